// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Exposes the six views of the search fragment as public final fields, so callers reach them
 * without findViewById; FragmentSearchBindingImpl finds them in the inflated root and passes them
 * up through the constructor.
 */
public abstract class FragmentSearchBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout vConSearchContainer;

  @NonNull
  public final LinearLayout vLlBarContainer;

  @NonNull
  public final LinearLayout vLlBack;

  @NonNull
  public final SearchView vSvSearch;

  @NonNull
  public final LinearLayout vLlSearch;

  @NonNull
  public final RecyclerView vRecyclerView;

  /**
   * Java requires the super call first, so the base binding gets its component, root and count of
   * observed fields before the views are stored; the Impl subclass passes 0 for that count because
   * the layout has no variables.
   */
  protected FragmentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout vConSearchContainer,
      LinearLayout vLlBarContainer,
      LinearLayout vLlBack,
      SearchView vSvSearch,
      LinearLayout vLlSearch,
      RecyclerView vRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.vConSearchContainer = vConSearchContainer;
    this.vLlBarContainer = vLlBarContainer;
    this.vLlBack = vLlBack;
    this.vSvSearch = vSvSearch;
    this.vLlSearch = vLlSearch;
    this.vRecyclerView = vRecyclerView;
  }
}
