/*
 * Fills the holder's view fields from a row view and clears them again. The constructor looks up
 * each id in the row and throws if a view is missing or has another type. unbind works only once,
 * because a second call finds the target already cleared and throws.
 */
package com.torridor.newcode.quiz.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torridor.R;

public class SingleOptionsAdapter$AnswersViewHolder_ViewBinding implements Unbinder {
  private SingleOptionsAdapter.AnswersViewHolder target;

  @UiThread
  public SingleOptionsAdapter$AnswersViewHolder_ViewBinding(
      SingleOptionsAdapter.AnswersViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the view is absent or of the
    // wrong type.
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton3, "field 'radioButton'", RadioButton.class);
    target.textOptionNumber = Utils.findRequiredViewAsType(source, R.id.textOptionNumber, "field 'textOptionNumber'", TextView.class);
    target.txtOption = Utils.findRequiredViewAsType(source, R.id.textOption, "field 'txtOption'", TextView.class);
    target.tvQues = Utils.findRequiredViewAsType(source, R.id.tv_qes, "field 'tvQues'", TextView.class);
    target.optionLL = Utils.findRequiredViewAsType(source, R.id.option_ll, "field 'optionLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleOptionsAdapter.AnswersViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any later unbind hit the IllegalStateException above.
    this.target = null;

    target.radioButton = null;
    target.textOptionNumber = null;
    target.txtOption = null;
    target.tvQues = null;
    target.optionLL = null;
  }
}
