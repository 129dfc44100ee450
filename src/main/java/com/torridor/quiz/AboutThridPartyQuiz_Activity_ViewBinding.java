/*
 * Looks up the four views of AboutThridPartyQuiz_Activity by id and assigns them to its fields,
 * then sets those fields back to null on unbind.
 */
package com.torridor.quiz;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torridor.R;

public class AboutThridPartyQuiz_Activity_ViewBinding implements Unbinder {
  private AboutThridPartyQuiz_Activity target;

  @UiThread
  public AboutThridPartyQuiz_Activity_ViewBinding(AboutThridPartyQuiz_Activity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutThridPartyQuiz_Activity_ViewBinding(AboutThridPartyQuiz_Activity target,
      View source) {
    this.target = target;

    // Fails when the id is absent from the layout or the view is not of the given class; the
    // quoted field name only labels that failure.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.start_ques_ll = Utils.findRequiredViewAsType(source, R.id.start_ques_ll, "field 'start_ques_ll'", Button.class);
    target.desc_ques_txt = Utils.findRequiredViewAsType(source, R.id.desc_ques_txt, "field 'desc_ques_txt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutThridPartyQuiz_Activity target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.back = null;
    target.start_ques_ll = null;
    target.desc_ques_txt = null;
  }
}
