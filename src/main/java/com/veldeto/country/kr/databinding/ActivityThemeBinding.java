// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Holds typed, final references to this layout's nine views that have ids.
 * ActivityThemeBindingImpl looks them up and passes them to the constructor, so each field is set
 * once and stays fixed.
 */
public abstract class ActivityThemeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout vConBar;

  @NonNull
  public final LinearLayout vLlGoBackContainer;

  @NonNull
  public final ConstraintLayout vConShowBackground;

  @NonNull
  public final LinearLayout vLlShowBar;

  @NonNull
  public final ConstraintLayout vConRadioContainer;

  @NonNull
  public final FrameLayout vFlThemeBasic;

  @NonNull
  public final ImageView vIvBasicCheck;

  @NonNull
  public final FrameLayout vFlThemeDark;

  @NonNull
  public final ImageView vIvDarkCheck;

  /**
   * Views arrive in field order. Three parameters are ConstraintLayouts, two are LinearLayouts,
   * two are FrameLayouts and two are ImageViews, so swapping two of the same type compiles but
   * binds the wrong view, e.g. the basic and dark check marks.
   */
  protected ActivityThemeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout vConBar,
      LinearLayout vLlGoBackContainer,
      ConstraintLayout vConShowBackground,
      LinearLayout vLlShowBar,
      ConstraintLayout vConRadioContainer,
      FrameLayout vFlThemeBasic,
      ImageView vIvBasicCheck,
      FrameLayout vFlThemeDark,
      ImageView vIvDarkCheck) {
    // The base class is initialised first, before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.vConBar = vConBar;
    this.vLlGoBackContainer = vLlGoBackContainer;
    this.vConShowBackground = vConShowBackground;
    this.vLlShowBar = vLlShowBar;
    this.vConRadioContainer = vConRadioContainer;
    this.vFlThemeBasic = vFlThemeBasic;
    this.vIvBasicCheck = vIvBasicCheck;
    this.vFlThemeDark = vFlThemeDark;
    this.vIvDarkCheck = vIvDarkCheck;
  }
}
