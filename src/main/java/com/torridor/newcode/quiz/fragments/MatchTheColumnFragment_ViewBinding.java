/*
 * Adds the answers RecyclerView of a MatchTheColumnFragment to the base quiz-fragment binding.
 * unbind sets it to null and then lets the superclass clear its own fields; calling unbind again
 * throws.
 */
package com.torridor.newcode.quiz.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import butterknife.internal.Utils;

import com.torridor.R;
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment_ViewBinding;

public class MatchTheColumnFragment_ViewBinding extends QuizBaseFragment_ViewBinding {
  private MatchTheColumnFragment target;

  @UiThread
  public MatchTheColumnFragment_ViewBinding(MatchTheColumnFragment target, View source) {
    super(target, source);

    this.target = target;

    // The view with id recyclerAnswers must exist and be a RecyclerView, or the lookup fails.
    target.ansRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerAnswers, "field 'ansRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MatchTheColumnFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ansRecycler = null;

    super.unbind();
  }
}
