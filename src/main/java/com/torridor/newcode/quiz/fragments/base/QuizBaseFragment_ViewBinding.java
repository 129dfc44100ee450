/*
 * Connects a QuizBaseFragment to its RecyclerView and reads the text size dimension, then detaches
 * the view when unbind is called.
 */
package com.torridor.newcode.quiz.fragments.base;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torridor.R;

public class QuizBaseFragment_ViewBinding implements Unbinder {
  private QuizBaseFragment target;

  @UiThread
  public QuizBaseFragment_ViewBinding(QuizBaseFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerQuestions, "field 'recyclerView'", RecyclerView.class);
    Context context = source.getContext();
    // getDimensionPixelSize converts the dimension to whole pixels for the int field.
    target.textSize = context.getResources().getDimensionPixelSize(R.dimen.text_size);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view is cleared, because textSize is a plain number and keeps its value.
    target.recyclerView = null;
  }
}
