/*
 * Binds LearningQuizActivity's check button, progress bar, title and close icon after the base
 * class binds its own views, and clears them again on unbind.
 */
package com.torridor.newcode.quiz.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.torridor.CustomView.CustomTextView;
import com.torridor.R;
import com.torridor.newcode.quiz.activities.base.LearningBaseActivity_ViewBinding;

public class LearningQuizActivity_ViewBinding extends LearningBaseActivity_ViewBinding {
  private LearningQuizActivity target;

  @UiThread
  public LearningQuizActivity_ViewBinding(LearningQuizActivity target) {
    // Looks the views up in the window's decor view, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LearningQuizActivity_ViewBinding(LearningQuizActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with the quoted field name when the id is missing or the view has another
    // type.
    target.checkAns = Utils.findRequiredViewAsType(source, R.id.btnCheck, "field 'checkAns'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressLearn, "field 'progressBar'", ProgressBar.class);
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", CustomTextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    LearningQuizActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkAns = null;
    target.progressBar = null;
    target.ivTitle = null;
    target.ivClose = null;

    // This class's fields are cleared before the base class clears its own.
    super.unbind();
  }
}
