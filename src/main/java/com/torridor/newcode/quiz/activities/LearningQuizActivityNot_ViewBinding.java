/*
 * Binds and clears the views of LearningQuizActivityNot on top of the base learning-activity
 * binding. The constructor lets the superclass bind fillViewPager first, then looks up the
 * progress TabLayout and the check button by id. unbind clears these two fields and then calls the
 * superclass, so its fields are cleared too.
 */
package com.torridor.newcode.quiz.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.torridor.R;
import com.torridor.newcode.quiz.activities.base.LearningBaseActivity_ViewBinding;

public class LearningQuizActivityNot_ViewBinding extends LearningBaseActivity_ViewBinding {
  private LearningQuizActivityNot target;

  @UiThread
  public LearningQuizActivityNot_ViewBinding(LearningQuizActivityNot target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LearningQuizActivityNot_ViewBinding(LearningQuizActivityNot target, View source) {
    super(target, source);

    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progressFill, "field 'progress'", TabLayout.class);
    target.checkAns = Utils.findRequiredViewAsType(source, R.id.btnCheck, "field 'checkAns'", Button.class);
  }

  @Override
  public void unbind() {
    LearningQuizActivityNot target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.checkAns = null;

    super.unbind();
  }
}
