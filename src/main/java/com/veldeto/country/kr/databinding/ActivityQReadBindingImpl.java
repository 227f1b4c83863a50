// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.veldeto.country.kr.R;

/**
 * Concrete binding for this layout. It finds all twelve views once, in the constructor, and
 * carries no variables or expressions, so invalidation, field changes and executeBindings have
 * nothing to do.
 */
public class ActivityQReadBindingImpl extends ActivityQReadBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps each view id to its slot in the lookup array. Slot 0 belongs to the root, so these ids
   * take slots 1 to 12.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.v_conBar, 1);
    sViewsWithIds.put(R.id.v_llGoBackContainer, 2);
    sViewsWithIds.put(R.id.v_tvAnswerState, 3);
    sViewsWithIds.put(R.id.v_tvTitle, 4);
    sViewsWithIds.put(R.id.v_tvQnaDate, 5);
    sViewsWithIds.put(R.id.v_tvContents, 6);
    sViewsWithIds.put(R.id.v_tvImgTitle, 7);
    sViewsWithIds.put(R.id.v_ivImg1, 8);
    sViewsWithIds.put(R.id.v_ivImg2, 9);
    sViewsWithIds.put(R.id.v_llAnswerContainer, 10);
    sViewsWithIds.put(R.id.v_tvAnswer, 11);
    sViewsWithIds.put(R.id.v_tvAnswerDate, 12);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityQReadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 is the array size: the root in slot 0 plus the twelve mapped ids. The count must grow
    // with the map, or a slot index falls outside the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private ActivityQReadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is cast to its field's type in order, e.g. slot 8 (v_ivImg1) becomes vIvImg1 as an
    // ImageView. A layout view of another type fails here with ClassCastException.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
   * No variable id is accepted, so every call returns false, and hasPendingBindings likewise never
   * reports work.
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
