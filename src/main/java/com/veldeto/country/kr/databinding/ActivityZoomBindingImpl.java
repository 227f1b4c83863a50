// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.veldeto.country.kr.R;

/**
 * Concrete binding for this layout, whose root is a FrameLayout rather than a LinearLayout. It
 * finds its six views once, at construction, and has no variables, so every update method does
 * nothing.
 */
public class ActivityZoomBindingImpl extends ActivityZoomBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps each view id to its slot in the lookup array. Slot 0 is the root, so these ids take slots
   * 1 to 6. The back view is looked up by the id vLlBack.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.v_vpPager, 1);
    sViewsWithIds.put(R.id.v_llActionBar, 2);
    sViewsWithIds.put(R.id.vLlBack, 3);
    sViewsWithIds.put(R.id.v_tvTitle, 4);
    sViewsWithIds.put(R.id.v_tvQnaDate, 5);
    sViewsWithIds.put(R.id.v_tvPhotoGuide, 6);
  }

  // views
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public ActivityZoomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the array size: the root plus six mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ActivityZoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is cast to its field's type, e.g. slot 1 (v_vpPager) becomes vVpPager as a
    // ViewPager. A mismatched view fails here with ClassCastException.
    super(bindingComponent, root, 0
        , (androidx.viewpager.widget.ViewPager) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the root's tag after the lookup; setRootTag then attaches this binding to the root
    // view.
    this.mboundView0.setTag(null);
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  /**
   * No variable id is accepted, so every call returns false.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
