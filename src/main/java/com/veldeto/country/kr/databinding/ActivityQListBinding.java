// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds typed, final references to this layout's views that have ids. ActivityQListBindingImpl
 * finds them in the inflated tree and passes them in, so each field is set exactly once.
 */
public abstract class ActivityQListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout vConBar;

  @NonNull
  public final LinearLayout vLlGoBackContainer;

  @NonNull
  public final Button vBtnQna;

  @NonNull
  public final Button vBtnWhole;

  @NonNull
  public final Button vBtnCompleted;

  @NonNull
  public final Button vBtnWait;

  @NonNull
  public final RecyclerView vRecyclerView;

  /**
   * Views arrive in field order. The four Button parameters share a type, so swapping two of them
   * still compiles but wires the wrong button to the field.
   */
  protected ActivityQListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout vConBar,
      LinearLayout vLlGoBackContainer,
      Button vBtnQna,
      Button vBtnWhole,
      Button vBtnCompleted,
      Button vBtnWait,
      RecyclerView vRecyclerView) {
    // The base class is initialised before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.vConBar = vConBar;
    this.vLlGoBackContainer = vLlGoBackContainer;
    this.vBtnQna = vBtnQna;
    this.vBtnWhole = vBtnWhole;
    this.vBtnCompleted = vBtnCompleted;
    this.vBtnWait = vBtnWait;
    this.vRecyclerView = vRecyclerView;
  }
}
