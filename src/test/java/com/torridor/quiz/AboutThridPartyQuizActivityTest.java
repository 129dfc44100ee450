/*
 * Robolectric check of AboutThridPartyQuiz_Activity. Each case builds the activity from an intent
 * carrying an HTML description, a course type and a URL, clicks the start row, and checks which
 * screen starts and whether the activity finishes. With EXTERNAL_OPEN_ASSESM and a URL, a browser
 * view opens and the screen stays. With SCORM, Link_Activity opens flagged as third party and the
 * screen finishes. With EXTERNAL_OPEN_ASSESM and no URL, nothing starts.
 */
package com.torridor.quiz;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.torridor.Backend;
import com.torridor.R;
import com.torridor.play_video.Link_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutThridPartyQuizActivityTest {

    /**
     * Builds a fresh, fully set-up activity on every call. Backend.start() and the granted CAMERA
     * and storage permissions come first, so each case is created under the same conditions. The
     * type and url are passed through as given, so url may be null.
     */
    private AboutThridPartyQuiz_Activity start(String type, String url) {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutThridPartyQuiz_Activity.class)
                .putExtra("course_about", "<b>Ten</b> questions in 20 minutes.")
                .putExtra("course_type", type).putExtra("url", url);
        return Robolectric.buildActivity(AboutThridPartyQuiz_Activity.class, intent).setup().get();
    }

    @Test
    public void startOpensBrowserForOpenAssessmentElseLinkScreen() throws Exception {
        AboutThridPartyQuiz_Activity activity = start("EXTERNAL_OPEN_ASSESM", "http://localhost/exam");
        // The description extra holds HTML, so this shows the bold tags are rendered away and only
        // the plain text remains in the view.
        assertEquals("Ten questions in 20 minutes.", ((TextView) activity.findViewById(R.id.desc_ques_txt)).getText().toString());
        Backend.snapshot(activity.getWindow().getDecorView(), "about_third_party_quiz");
        activity.findViewById(R.id.start_ques_ll).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/exam", browser.getDataString());
        // Opening the browser leaves this screen open behind it, unlike the SCORM path below,
        // which finishes it.
        assertFalse(activity.isFinishing());

        activity = start("SCORM", "http://localhost/exam");
        activity.findViewById(R.id.start_ques_ll).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Link_Activity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getBooleanExtra("third", false));
        assertTrue(activity.isFinishing());

        activity = start("EXTERNAL_OPEN_ASSESM", null);
        activity.findViewById(R.id.start_ques_ll).performClick();
        // With a null url the click starts no screen and leaves this one open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
