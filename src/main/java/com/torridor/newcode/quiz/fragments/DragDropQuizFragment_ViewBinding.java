/*
 * Binds the drop placeholder TextView of a DragDropQuizFragment after the base quiz-fragment
 * binding has run. unbind clears it and then calls the superclass; a second unbind throws
 * IllegalStateException.
 */
package com.torridor.newcode.quiz.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.torridor.R;
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment_ViewBinding;

public class DragDropQuizFragment_ViewBinding extends QuizBaseFragment_ViewBinding {
  private DragDropQuizFragment target;

  @UiThread
  public DragDropQuizFragment_ViewBinding(DragDropQuizFragment target, View source) {
    super(target, source);

    this.target = target;

    // The lookup fails if the layout has no dropPlaceholder view.
    target.txtPlaceHolder = Utils.findRequiredViewAsType(source, R.id.dropPlaceholder, "field 'txtPlaceHolder'", TextView.class);
  }

  @Override
  public void unbind() {
    DragDropQuizFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPlaceHolder = null;

    super.unbind();
  }
}
