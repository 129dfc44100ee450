/*
 * Robolectric checks of ThankYou_Activity, the result screen opened with a material looked up by
 * id and per set to 100. The first test covers a quiz (q2) and p1: the title, the message, which
 * navigation buttons show, and where next, retake and next-module lead, including the rating asked
 * for before p1 moves on. The second checks that back asks for a rating, that the screen closes
 * once the rating is submitted, and that the rating is still reported after logging in again.
 * Backend.start() runs before each test, and each test logs in before opening the screen.
 */
package com.torridor.quiz;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torridor.Backend;
import com.torridor.R;
import com.torridor.newcode.activities.ModuleActivity;
import com.torridor.utility.CustomDialog;
import com.torridor.utility.FlowingCourseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThankYouActivityTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Opens the screen for one material id with per fixed at 100, then runs the main looper so
     * work posted during setup has finished before any view is read.
     */
    private ThankYou_Activity open(String materialId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThankYou_Activity.class)
                .putExtra("meterial_Utility", FlowingCourseUtils.getMaterialByMaterialId(materialId)).putExtra("per", 100);
        ThankYou_Activity activity = Robolectric.buildActivity(ThankYou_Activity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsResultAndOpensNeighboursRetakeAndNextModule() throws Exception {
        Backend.login("asha@example.com", "asha123");
        ThankYou_Activity activity = open("q2");
        assertEquals("Deposits Quiz", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Excellent !!", ((TextView) activity.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_prev).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_next_course).getVisibility());
        Backend.snapshot(activity.getWindow().getDecorView(), "thankyou");

        // Next is v1, a video not stored yet: download or stream is asked.
        activity.findViewById(R.id.btn_next).performClick();
        // Idles the looper so the download-or-stream dialog raised by the click has been shown
        // before ShadowAlertDialog is asked for it.
        shadowOf(getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.offline_or_stream), shadowOf(ask).getMessage().toString());

        activity.findViewById(R.id.btn_retake_quiz).performClick();
        Intent retake = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutQuiz_Activity.class.getName(), retake.getComponent().getClassName());
        // The retake intent must carry resume set to "no", as read back here.
        assertEquals("no", retake.getStringExtra("resume"));

        // p1 is opened because its screen shows the next-course button, which is hidden for q2 as
        // asserted above.
        ThankYou_Activity last = open("p1");
        assertEquals(View.VISIBLE, last.findViewById(R.id.btn_next_course).getVisibility());
        last.findViewById(R.id.btn_next_course).performClick();
        shadowOf(getMainLooper()).idle();
        // p1 asks for a rating first; once it is given, next-module goes on to the next module.
        CustomDialog rating = (CustomDialog) last.getSupportFragmentManager().findFragmentByTag("");
        ((RatingBar) rating.getView().findViewById(R.id.rating_bar)).setRating(5);
        rating.getView().findViewById(R.id.btn_submit_rating).performClick();
        // The module screen is not started within one looper pass after submitting, so idleUntil
        // keeps running until a started activity is queued. Peek leaves that intent in place for
        // getNextStartedActivity below.
        Backend.idleUntil(() -> shadowOf(last).peekNextStartedActivity() != null);
        Intent module = shadowOf(last).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), module.getComponent().getClassName());
        // From p1 the next-module button leads to module 12 in this data.
        assertEquals("12", module.getStringExtra("mod_id"));
    }

    @Test
    public void backAsksForRatingAndClosesOnceRated() throws Exception {
        Backend.login("ravi@example.com", "ravi123");
        final ThankYou_Activity activity = open("q1");
        activity.findViewById(R.id.back).performClick();
        shadowOf(getMainLooper()).idle();
        // The rating dialog is found as the fragment added with an empty tag.
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        ((RatingBar) dialog.getView().findViewById(R.id.rating_bar)).setRating(4);
        Backend.snapshot(dialog.getDialog().getWindow().getDecorView(), "rating_dialog");
        dialog.getView().findViewById(R.id.btn_submit_rating).performClick();
        // The screen does not finish at once after submitting, so the test polls until isFinishing
        // is true.
        Backend.idleUntil(() -> activity.isFinishing());
        assertEquals("4", FlowingCourseUtils.getMaterialByMaterialId("q1").getRateNum());
        // The same check after a fresh login shows the rating of 4 is still reported then, and not
        // only on the material read before.
        Backend.login("ravi@example.com", "ravi123");
        assertEquals("4", FlowingCourseUtils.getMaterialByMaterialId("q1").getRateNum());
    }
}
