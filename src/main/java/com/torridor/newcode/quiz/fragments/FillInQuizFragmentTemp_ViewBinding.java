/*
 * Binds the quiz image and the question text of a FillInQuizFragmentTemp after the base
 * quiz-fragment binding has run. On unbind it clears both fields before handing over to the
 * superclass, so the base fields are cleared as well.
 */
package com.torridor.newcode.quiz.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.torridor.R;
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment_ViewBinding;

public class FillInQuizFragmentTemp_ViewBinding extends QuizBaseFragment_ViewBinding {
  private FillInQuizFragmentTemp target;

  @UiThread
  public FillInQuizFragmentTemp_ViewBinding(FillInQuizFragmentTemp target, View source) {
    super(target, source);

    this.target = target;

    target.imgQuiz = Utils.findRequiredViewAsType(source, R.id.imageQuiz, "field 'imgQuiz'", ImageView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.textQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    FillInQuizFragmentTemp target = this.target;
    // Guards against unbinding twice, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgQuiz = null;
    target.txtQuestion = null;

    super.unbind();
  }
}
