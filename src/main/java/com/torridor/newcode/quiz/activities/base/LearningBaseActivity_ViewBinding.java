/*
 * Attaches the view pager of a LearningBaseActivity by id, using the window's decor view as the
 * source when none is given, and clears the field on unbind.
 */
package com.torridor.newcode.quiz.activities.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torridor.R;

public class LearningBaseActivity_ViewBinding implements Unbinder {
  private LearningBaseActivity target;

  @UiThread
  public LearningBaseActivity_ViewBinding(LearningBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LearningBaseActivity_ViewBinding(LearningBaseActivity target, View source) {
    this.target = target;

    target.fillViewPager = Utils.findRequiredViewAsType(source, R.id.viewpagerFill, "field 'fillViewPager'", ViewPager.class);
  }

  /**
   * Subclass bindings must call this after clearing their own fields; calling it twice throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    LearningBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fillViewPager = null;
  }
}
