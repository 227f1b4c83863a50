// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Holds typed, final references to this layout's twelve views that have ids.
 * ActivityQReadBindingImpl finds them in the inflated tree and passes them to the constructor, so
 * each field is set once and never changes.
 */
public abstract class ActivityQReadBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout vConBar;

  @NonNull
  public final LinearLayout vLlGoBackContainer;

  @NonNull
  public final TextView vTvAnswerState;

  @NonNull
  public final TextView vTvTitle;

  @NonNull
  public final TextView vTvQnaDate;

  @NonNull
  public final TextView vTvContents;

  @NonNull
  public final TextView vTvImgTitle;

  @NonNull
  public final ImageView vIvImg1;

  @NonNull
  public final ImageView vIvImg2;

  @NonNull
  public final LinearLayout vLlAnswerContainer;

  @NonNull
  public final TextView vTvAnswer;

  @NonNull
  public final TextView vTvAnswerDate;

  /**
   * Views arrive in field order. Seven parameters are TextViews and two are ImageViews, so
   * swapping any two of the same type still compiles but binds text or images to the wrong field.
   */
  protected ActivityQReadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout vConBar,
      LinearLayout vLlGoBackContainer,
      TextView vTvAnswerState,
      TextView vTvTitle,
      TextView vTvQnaDate,
      TextView vTvContents,
      TextView vTvImgTitle,
      ImageView vIvImg1,
      ImageView vIvImg2,
      LinearLayout vLlAnswerContainer,
      TextView vTvAnswer,
      TextView vTvAnswerDate) {
    // The base class is initialised first, before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.vConBar = vConBar;
    this.vLlGoBackContainer = vLlGoBackContainer;
    this.vTvAnswerState = vTvAnswerState;
    this.vTvTitle = vTvTitle;
    this.vTvQnaDate = vTvQnaDate;
    this.vTvContents = vTvContents;
    this.vTvImgTitle = vTvImgTitle;
    this.vIvImg1 = vIvImg1;
    this.vIvImg2 = vIvImg2;
    this.vLlAnswerContainer = vLlAnswerContainer;
    this.vTvAnswer = vTvAnswer;
    this.vTvAnswerDate = vTvAnswerDate;
  }
}
