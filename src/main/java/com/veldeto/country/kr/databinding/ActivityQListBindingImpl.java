// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.veldeto.country.kr.R;

/**
 * Concrete binding for this layout. It finds its views once, at construction, and has no variables
 * or expressions, so every update method below does nothing.
 */
public class ActivityQListBindingImpl extends ActivityQListBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps each view id to its slot in the lookup array. Slot 0 is reserved for the root, so the ids
   * start at 1.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.v_conBar, 1);
    sViewsWithIds.put(R.id.v_llGoBackContainer, 2);
    sViewsWithIds.put(R.id.v_btnQna, 3);
    sViewsWithIds.put(R.id.v_btnWhole, 4);
    sViewsWithIds.put(R.id.v_btnCompleted, 5);
    sViewsWithIds.put(R.id.v_btnWait, 6);
    sViewsWithIds.put(R.id.v_recyclerView, 7);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityQListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the array size: the root in slot 0 plus the seven ids above in slots 1 to 7. Adding an
    // id to the map means raising this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivityQListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each slot is cast to its field's type, e.g. slot 6 (v_btnWait) becomes vBtnWait. A view of
    // another type at that id fails here with ClassCastException.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.Button) bindings[3]
        , (android.widget.Button) bindings[4]
        , (android.widget.Button) bindings[5]
        , (android.widget.Button) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[7]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's tag once the lookup is done. setRootTag then attaches this binding to the
    // root view.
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
