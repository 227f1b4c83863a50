// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentZoomBinding extends ViewDataBinding {
  @NonNull
  public final ImageView vIvPictureContent;

  protected FragmentZoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView vIvPictureContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vIvPictureContent = vIvPictureContent;
  }
}
