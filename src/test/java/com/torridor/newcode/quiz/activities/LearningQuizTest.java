/*
 * Robolectric tests of the learning quiz screens, with Ravi logged in. reply posts user 102, the
 * session token and a material id to an API address and returns the raw answer, and data parses it
 * into a JSONArray. Tests count history or evaluation records before acting and use waitFor to
 * idle until the count grows by the expected amount. open parses the quiz details into
 * WebServices.questionUtility before building the activity, so the questions are there when it
 * starts. answer and next, built on the QuizPagesTest helpers, choose an option, press Check and
 * move on from the sheet shown.
 */
package com.torridor.newcode.quiz.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torridor.Backend;
import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.database.DataBase;
import com.torridor.newcode.quiz.activities.base.LearningBaseActivity;
import com.torridor.newcode.quiz.fragments.PromptBottomSheet;
import com.torridor.newcode.quiz.fragments.QuizPagesTest;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.quiz.AboutQuiz_Activity;
import com.torridor.quiz.SingleQuiz_Dialog;
import com.torridor.quiz.ThankYou_Activity;
import com.torridor.utility.FlowingCourseUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torridor.newcode.quiz.fragments.QuizPagesTest.next;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LearningQuizTest {

    @Before
    public void setUp() {
        Backend.start();
        // Ravi: submissions change the user's material status, which other tests read for Asha.
        Backend.login("ravi@example.com", "ravi123");
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sends a fixed user id (102) and APIUtility.SESSION along with the material id.
     */
    private static String reply(String url, String materialId) {
        ArrayList<NameValuePair> p = new ArrayList<>();
        p.add(new BasicNameValuePair("user_id", "102"));
        p.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
        p.add(new BasicNameValuePair("material_id", materialId));
        return new WebServices().getLogin(p, url);
    }

    private static JSONArray data(String url, String materialId) {
        // isResultData pulls the data array out of the reply; tests compare its length before and
        // after a submission.
        return new WebServices().isResultData(reply(url, materialId));
    }

    private static Intent intent(Class<?> type, String materialId) {
        // Screens read the material from the "meterial_utility" extra, looked up here by id.
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("meterial_utility", FlowingCourseUtils.getMaterialByMaterialId(materialId));
    }

    private static <T extends Activity> T open(Class<T> type, String materialId) {
        // Parsing must come first: the activity takes its questions from
        // WebServices.questionUtility while it is set up.
        new WebServices().parseQuiz(reply(APIUtility.QUIZ_DETAILS, materialId));
        T activity = Robolectric.buildActivity(type, intent(type, materialId)).setup().visible().get();
        idle();
        return activity;
    }

    private static View row(LearningBaseActivity a, int option) {
        // Page 0 is always the current page; the row index counts options from 0.
        return QuizPagesTest.row(QuizPagesTest.page(a, 0).recyclerView, option);
    }

    /** Chooses option (0 = A), presses Check and returns the sheet shown. */
    private static PromptBottomSheet answer(LearningBaseActivity a, int option) {
        row(a, option).findViewById(R.id.option_ll).performClick();
        return QuizPagesTest.check(a);
    }

    private static int right(int question) {
        // correct_option is 1-based text, so "4" gives index 3.
        return Integer.parseInt(WebServices.questionUtility.getData_utils().get(question).getCorrect_option()) - 1;
    }

    private static void waitFor(String url, String materialId, int count) throws Exception {
        // Polls the server until the array has exactly count entries; a higher count never ends
        // the wait.
        Backend.idleUntil(() -> data(url, materialId).length() == count);
    }

    @Test
    public void asksWrongOnesAgainThenSubmitsAndThanks() throws Exception {
        int before = data(APIUtility.GETSPECIFICQUIZHISTORY2, "q1").length();
        // Opening the material stores its quiz; AboutQuiz_Activity's Start loads it.
        DataBase.getInstance(RuntimeEnvironment.getApplication()).addQuizData("102", "q1", reply(APIUtility.QUIZ_DETAILS, "q1"));
        AboutQuiz_Activity about = Robolectric.buildActivity(AboutQuiz_Activity.class, intent(AboutQuiz_Activity.class, "q1")).setup().get();
        assertEquals("Three questions on savings accounts.", text(about.getWindow().getDecorView(), R.id.desc_ques_txt));
        about.findViewById(R.id.start_ques_ll).performClick();
        // Start closes AboutQuiz_Activity and queues the quiz screen, having loaded three
        // questions from the stored data.
        assertTrue(about.isFinishing());
        Intent quiz = shadowOf(about).getNextStartedActivity();
        assertEquals(3, WebServices.questionUtility.getData_utils().size());
        LearningQuizActivity a = Robolectric.buildActivity(LearningQuizActivity.class, quiz).setup().visible().get();
        idle();
        assertEquals("Q. Minimum age to open a savings account alone?", text(row(a, 0), R.id.tv_qes));
        assertEquals("D. ", text(row(a, 3), R.id.textOptionNumber));
        // Check with no option chosen shows no sheet.
        a.findViewById(R.id.btnCheck).performClick();
        idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("ex"));
        Backend.snapshot(a.getWindow().getDecorView(), "quiz_learning");

        PromptBottomSheet sheet = answer(a, 0);
        // A wrong answer gives the red sheet, which ends with the right option's text.
        assertTrue(text(sheet.getView(), R.id.tv_right_ans).endsWith("\n\n10"));
        Backend.snapshot(sheet.getDialog().getWindow().getDecorView(), "quiz_sheet_red");
        next(sheet);
        sheet = answer(a, 3);
        // A right answer gives the green sheet, which hides the right-answer block.
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.rl_right).getVisibility());
        Backend.snapshot(sheet.getDialog().getWindow().getDecorView(), "quiz_sheet_green");
        next(sheet);
        // Question three answered with A counts as right, since only question one comes back in
        // round two.
        next(answer(a, 0));
        // Round two: only the wrongly answered question.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpagerFill)).getAdapter().getCount());
        assertEquals("Q. Minimum age to open a savings account alone?", text(row(a, 0), R.id.tv_qes));
        next(answer(a, 1));

        Intent thanks = shadowOf(a).getNextStartedActivity();
        assertEquals(ThankYou_Activity.class.getName(), thanks.getComponent().getClassName());
        // 66 is 2 of 3 right in round one, with the fraction cut off (66.67 is not rounded up to
        // 67).
        assertEquals(66, thanks.getIntExtra("per", 0));
        // Two new history entries: round one scored 66, and the retry round, all right, scored
        // 100.
        waitFor(APIUtility.GETSPECIFICQUIZHISTORY2, "q1", before + 2);
        JSONArray history = data(APIUtility.GETSPECIFICQUIZHISTORY2, "q1");
        assertEquals("66", history.getJSONObject(before).getString("score"));
        assertEquals("100", history.getJSONObject(before + 1).getString("score"));
    }

    @Test
    public void closeAsksSubmitsAndCloses() throws Exception {
        // Counts evaluation records for q1 so the new ones can be found by index.
        int before = data(APIUtility.VIDEO_QUIZ_EVALLUATE, "q1").length();
        LearningQuizActivity a = open(LearningQuizActivity.class, "q1");
        // Right, wrong, right: round one's result is submitted and the retry round asks the second again.
        next(answer(a, right(0)));
        // Adding 1 modulo 4 picks any option but the right one, wrapping 3 to 0.
        next(answer(a, (right(1) + 1) % 4));
        next(answer(a, right(2)));
        a.findViewById(R.id.iv_close).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to quit the Quiz?", shadowOf(ask).getMessage().toString());
        // Confirming the dialog submits before the screen finishes.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        waitFor(APIUtility.VIDEO_QUIZ_EVALLUATE, "q1", before + 2);
        JSONArray sent = data(APIUtility.VIDEO_QUIZ_EVALLUATE, "q1").getJSONObject(before + 1).getJSONArray("responses");
        // Two of the quiz's three questions answered right: 66, not a full score.
        assertEquals("66", data(APIUtility.GETSPECIFICQUIZHISTORY2, "q1").getJSONObject(before + 1).getString("score"));
        assertEquals(2, sent.length());
        // Answers are sent 1-based, so index 0 is sent as "1".
        assertEquals(String.valueOf(right(0) + 1), sent.getJSONObject(0).getString("answer"));
    }

    @Test
    public void promoQuizOpensTheStrictQuizWhichStaysOnWrongAnswerAndEndsWithResult() throws Exception {
        int before = data(APIUtility.VIDEO_QUIZ_EVALLUATE, "pq").length();
        // Opening the promo material "pq" leads to SingleQuiz_Dialog, which finishes itself at
        // once and starts the strict quiz.
        Intent promo = Backend.open("pq");
        assertEquals(SingleQuiz_Dialog.class.getName(), promo.getComponent().getClassName());
        SingleQuiz_Dialog dialog = Robolectric.buildActivity(SingleQuiz_Dialog.class, promo).setup().get();
        assertTrue(dialog.isFinishing());
        LearningQuizActivityNot a = Robolectric.buildActivity(LearningQuizActivityNot.class, shadowOf(dialog).getNextStartedActivity())
                .setup().visible().get();
        idle();
        TabLayout tabs = a.findViewById(R.id.progressFill);
        // One tab per question.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Q. ATM stands for?", text(row(a, 0), R.id.tv_qes));
        Backend.snapshot(a.getWindow().getDecorView(), "quiz_strict");
        // The tab strip is the TabLayout's first child and holds one view per tab; the tap lands
        // on the middle of the second tab, with x measured from the strip's left edge.
        View second = ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getHeight() / 2f;
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // Tapping a tab does not change the question.
        assertEquals(0, tabs.getSelectedTabPosition());
        next(answer(a, 0));
        // A wrong answer keeps the quiz on the same question; only the right one moves it on.
        assertEquals(0, tabs.getSelectedTabPosition());
        next(answer(a, 1));
        assertEquals(1, tabs.getSelectedTabPosition());
        next(answer(a, 2));

        Intent result = shadowOf(a).getNextStartedActivity();
        // The result gets the number of questions, and a question answered wrongly first still
        // counts as answered correctly.
        assertEquals(2, result.getIntExtra("size", 0));
        ResultActivity r = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("2 of 2 questions answered correctly", text(r.getWindow().getDecorView(), R.id.screen_body));
        Backend.snapshot(r.getWindow().getDecorView(), "quiz_result");
        // Exactly one new evaluation record for pq.
        waitFor(APIUtility.VIDEO_QUIZ_EVALLUATE, "pq", before + 1);
    }
}
