// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * Holds typed, final references to this layout's six views that have ids, with the pager first.
 * ActivityZoomBindingImpl finds them and passes them in, so each field is set once.
 */
public abstract class ActivityZoomBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager vVpPager;

  @NonNull
  public final LinearLayout vLlActionBar;

  @NonNull
  public final LinearLayout vLlBack;

  @NonNull
  public final TextView vTvTitle;

  @NonNull
  public final TextView vTvQnaDate;

  @NonNull
  public final TextView vTvPhotoGuide;

  /**
   * Views arrive in field order. The two LinearLayouts and the three TextViews share types, so
   * swapping two of them compiles but binds the wrong view.
   */
  protected ActivityZoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager vVpPager,
      LinearLayout vLlActionBar,
      LinearLayout vLlBack,
      TextView vTvTitle,
      TextView vTvQnaDate,
      TextView vTvPhotoGuide) {
    // The base class is initialised first, before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.vVpPager = vVpPager;
    this.vLlActionBar = vLlActionBar;
    this.vLlBack = vLlBack;
    this.vTvTitle = vTvTitle;
    this.vTvQnaDate = vTvQnaDate;
    this.vTvPhotoGuide = vTvPhotoGuide;
  }
}
