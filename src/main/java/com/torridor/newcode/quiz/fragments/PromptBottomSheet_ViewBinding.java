/*
 * Connects a PromptBottomSheet to the views of its inflated layout and later detaches them. The
 * constructor assigns each bound field by looking up its id in the source view. unbind clears
 * those same fields, so the sheet no longer holds the views.
 */
package com.torridor.newcode.quiz.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torridor.R;

public class PromptBottomSheet_ViewBinding implements Unbinder {
  private PromptBottomSheet target;

  @UiThread
  public PromptBottomSheet_ViewBinding(PromptBottomSheet target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is of another type, and the quoted field
    // name goes into that error.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'txtTitle'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.textDesc, "field 'txtDesc'", TextView.class);
    target.imgPrompt = Utils.findRequiredViewAsType(source, R.id.imagePrompt, "field 'imgPrompt'", ImageView.class);
    target.tvRightAns = Utils.findRequiredViewAsType(source, R.id.tv_right_ans, "field 'tvRightAns'", TextView.class);
    target.btnPrompt = Utils.findRequiredViewAsType(source, R.id.btnPrompt, "field 'btnPrompt'", Button.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rlRight'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromptBottomSheet target = this.target;
    // Clearing target here makes a second unbind call fail at this check instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtDesc = null;
    target.imgPrompt = null;
    target.tvRightAns = null;
    target.btnPrompt = null;
    target.rlRight = null;
  }
}
