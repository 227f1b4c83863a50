// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentCountryBinding extends ViewDataBinding {
  protected FragmentCountryBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
