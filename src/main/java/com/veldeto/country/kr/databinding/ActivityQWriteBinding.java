// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds typed, final references to this layout's six views that have ids.
 * ActivityQWriteBindingImpl looks them up and passes them to the constructor, so each field is set
 * once.
 */
public abstract class ActivityQWriteBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout vConBar;

  @NonNull
  public final LinearLayout vLlGoBackContainer;

  @NonNull
  public final Button vBtnUpload;

  @NonNull
  public final EditText vEtTitle;

  @NonNull
  public final EditText vEtContents;

  @NonNull
  public final RecyclerView vRecyclerViewPicture;

  /**
   * Views arrive in field order. The two EditText parameters share a type, so swapping them
   * compiles but puts title and contents in each other's field.
   */
  protected ActivityQWriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout vConBar,
      LinearLayout vLlGoBackContainer,
      Button vBtnUpload,
      EditText vEtTitle,
      EditText vEtContents,
      RecyclerView vRecyclerViewPicture) {
    // The base class is initialised first, before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.vConBar = vConBar;
    this.vLlGoBackContainer = vLlGoBackContainer;
    this.vBtnUpload = vBtnUpload;
    this.vEtTitle = vEtTitle;
    this.vEtContents = vEtContents;
    this.vRecyclerViewPicture = vRecyclerViewPicture;
  }
}
