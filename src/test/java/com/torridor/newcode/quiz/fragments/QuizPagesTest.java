/*
 * Tests of the quiz page fragments: single answer, multiple answer, drag and drop, fill in the
 * blank, and match the columns. quiz opens the mixed quiz "qm" through AboutQuiz_Activity's Start
 * into LearningQuizActivity; page finds the fragment whose "pos" argument equals the pager's
 * current item, check presses Check and returns the sheet tagged "ex" (null if none is shown), and
 * next presses the sheet's button. page, row, check and next are public so that LearningQuizTest
 * drives its quizzes with them too. Fragments built outside a quiz take one question from question
 * and are hosted by Host, which records the listener calls.
 */
package com.torridor.newcode.quiz.fragments;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.torridor.Backend;
import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.newcode.quiz.activities.LearningQuizActivity;
import com.torridor.newcode.quiz.activities.base.LearningBaseActivity;
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment;
import com.torridor.newcode.quiz.model.MatchColumnModel;
import com.torridor.quiz.AboutQuiz_Activity;
import com.torridor.quiz.Data_util;
import com.torridor.quiz.ThankYou_Activity;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class QuizPagesTest {

    /** Hosts the match page, which no question template builds; remembers its last report (true: a choice, false: nothing selected). */
    public static class Host extends AppCompatActivity implements QuizBaseFragment.OptionSelectedListener {
        /**
         * null until the page reports either a choice or nothing selected.
         */
        Boolean chosen;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate, which is where AppCompat reads it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        public void onOptionSelected() {
            chosen = true;
        }

        public void onNothingSelected() {
            chosen = false;
        }
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The JSON is built by concatenation, so text and correct must not contain a double quote.
     * Every question gets the options Red, Blue, Green and Pink; correct is an option number as
     * text, and temp picks the page template.
     */
    private static Data_util question(int temp, String text, String correct) {
        new WebServices().parseQuiz("{\"status\":\"SUCCESS\",\"data\":{\"questions\":[{\"question_description\":\"" + text
                + "\",\"option1\":\"Red\",\"option2\":\"Blue\",\"option3\":\"Green\",\"option4\":\"Pink\",\"correct_option\":\""
                + correct + "\",\"temp\":" + temp + "}]}}");
        return WebServices.questionUtility.getData_utils().get(0);
    }

    private static Host host(Fragment page) {
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        // commitNow adds the page at once, so its view exists when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return host;
    }

    public static View row(RecyclerView list, int position) {
        idle();
        // Idling first lets pending adapter updates bind; a position with no holder makes itemView
        // throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Opens the mixed quiz from its card: AboutQuiz_Activity's Start, then the quiz screen. */
    private static LearningQuizActivity quiz() throws Exception {
        AboutQuiz_Activity about = Robolectric.buildActivity(AboutQuiz_Activity.class, Backend.open("qm")).setup().get();
        about.findViewById(R.id.start_ques_ll).performClick();
        LearningQuizActivity a = Robolectric.buildActivity(LearningQuizActivity.class, shadowOf(about).getNextStartedActivity())
                .setup().visible().get();
        idle();
        return a;
    }

    /** The page the quiz shows; a positive index first swipes there. */
    public static QuizBaseFragment page(LearningBaseActivity a, int swipeTo) {
        ViewPager pager = a.findViewById(R.id.viewpagerFill);
        // Moves the pager without animation, then idles so the page for that item is created.
        if (swipeTo > 0) {
            pager.setCurrentItem(swipeTo, false);
            idle();
        }
        // The pager keeps neighbouring pages alive with views, so the page is chosen by its "pos"
        // argument, not just by having a view.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuizBaseFragment && f.getView() != null && f.getArguments().getInt("pos") == pager.getCurrentItem()) {
                return (QuizBaseFragment) f;
            }
        }
        throw new AssertionError("no page");
    }

    private static void tick(QuizBaseFragment page, int... options) {
        for (int option : options) {
            // Each tap toggles a box, so ticking the same option twice clears it.
            row(page.recyclerView, option).findViewById(R.id.checkOption).performClick();
        }
    }

    private static void drop(QuizBaseFragment page, int option) {
        // The long press starts the drag on the option, and the drop carrying that option's text
        // is then delivered to the placeholder directly.
        row(page.recyclerView, option).findViewById(R.id.textOption).performLongClick();
        ClipData clip = ClipData.newPlainText("option", text(row(page.recyclerView, option), R.id.textOption));
        ((DragDropQuizFragment) page).txtPlaceHolder.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(clip).setClipDescription(clip.getDescription()).build());
    }

    /** Presses Check; gives the sheet shown (green when it hides the right answer). */
    public static PromptBottomSheet check(LearningBaseActivity a) {
        a.findViewById(R.id.btnCheck).performClick();
        idle();
        // Returns null when the press showed no sheet.
        return (PromptBottomSheet) a.getSupportFragmentManager().findFragmentByTag("ex");
    }

    private static boolean green(PromptBottomSheet sheet) {
        return sheet.getView().findViewById(R.id.rl_right).getVisibility() == View.GONE;
    }

    public static void next(PromptBottomSheet sheet) {
        sheet.getView().findViewById(R.id.btnPrompt).performClick();
        idle();
    }

    @Before
    public void setUp() {
        Backend.start();
        Backend.login("ravi@example.com", "ravi123");
    }

    @Test
    public void mixedQuizShowsEachTypeOnItsPageAndAsksTheWrongOneAgain() throws Exception {
        LearningQuizActivity a = quiz();
        QuizBaseFragment page = page(a, 0);
        assertTrue(page instanceof SingleCorrectFragment);
        row(page.recyclerView, 1).findViewById(R.id.option_ll).performClick();
        // Option B is right for the single-answer question, and the pager moves on after the
        // sheet.
        next(check(a));
        page = page(a, 0);
        assertTrue(page instanceof MultipleCorrectFragment);
        tick(page, 0, 2);
        next(check(a));
        page = page(a, 0);
        assertTrue(page instanceof DragDropQuizFragment);
        drop(page, 1);
        next(check(a));
        page = page(a, 0);
        assertTrue(page instanceof FillInQuizFragmentTemp);
        row(page.recyclerView, 0).performClick();
        PromptBottomSheet sheet = check(a);
        assertFalse(green(sheet));
        // Only the fill-in answer was wrong, so round two holds just that question.
        next(sheet);
        // Round two: the fill-in question alone.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpagerFill)).getAdapter().getCount());
        row(page(a, 0).recyclerView, 2).performClick();
        next(check(a));
        Intent thanks = shadowOf(a).getNextStartedActivity();
        assertEquals(ThankYou_Activity.class.getName(), thanks.getComponent().getClassName());
        // 75 is 3 of the 4 questions right in round one.
        assertEquals(75, thanks.getIntExtra("per", 0));
    }

    @Test
    public void multipleNeedsEveryRightOptionTicked() throws Exception {
        LearningQuizActivity a = quiz();
        QuizBaseFragment page = page(a, 1);
        assertEquals("Q. Which are deposit accounts?", text(row(page.recyclerView, 0), R.id.tv_qes));
        assertEquals("Overdraft", text(row(page.recyclerView, 3), R.id.checkOption));
        tick(page, 0, 2);
        // Check looks active while a choice is made, and inactive again once both ticks are
        // cleared.
        assertTrue(a.findViewById(R.id.btnCheck).isSelected());
        Backend.snapshot(a.getWindow().getDecorView(), "page_multiple");
        tick(page, 0, 2);
        assertFalse(a.findViewById(R.id.btnCheck).isSelected());
        assertNull(check(a));
        tick(page, 0);
        // The user's answer holds 1-based option numbers; one right option out of the needed ones
        // still gives the red sheet.
        assertEquals(Arrays.asList("1"), WebServices.questionUtility.getData_utils().get(1).getUser_ans());
        assertFalse(green(check(a)));
    }

    @Test
    public void dragShowsTheDroppedOptionAndAWrongOneGetsTheRightText() throws Exception {
        LearningQuizActivity a = quiz();
        DragDropQuizFragment page = (DragDropQuizFragment) page(a, 2);
        drop(page, 0);
        assertEquals("Card back", page.txtPlaceHolder.getText().toString());
        // The placeholder takes the dropped option's text, and the answer is stored 1-based.
        assertEquals(Arrays.asList("1"), WebServices.questionUtility.getData_utils().get(2).getUser_ans());
        Backend.snapshot(a.getWindow().getDecorView(), "page_drag");
        PromptBottomSheet sheet = check(a);
        assertFalse(green(sheet));
        assertTrue(text(sheet.getView(), R.id.tv_right_ans).endsWith("\n\nMemory"));
    }

    @Test
    public void fillShowsTheBlankThenTheLastChosenWord() throws Exception {
        LearningQuizActivity a = quiz();
        FillInQuizFragmentTemp page = (FillInQuizFragmentTemp) page(a, 3);
        Spanned blank = (Spanned) page.txtQuestion.getText();
        // The blank in the question is a single image span.
        assertEquals(1, blank.getSpans(0, blank.length(), ImageSpan.class).length);
        Backend.snapshot(a.getWindow().getDecorView(), "page_fill_blank");
        row(page.recyclerView, 1).performClick();
        row(page.recyclerView, 2).performClick();
        // The blank shows the most recent word chosen, replacing the earlier one.
        assertEquals("Cheques are cleared through the clearing house.", page.txtQuestion.getText().toString());
        idle();
        Backend.snapshot(a.getWindow().getDecorView(), "page_fill");
        assertTrue(green(check(a)));
    }

    @Test
    public void aPageWhoseViewIsMadeAgainKeepsFourOptions() {
        SingleCorrectFragment page = SingleCorrectFragment.newInstance(question(0, "Sky?", "2"), 0);
        Host host = host(page);
        // Detaching and attaching again destroys and recreates the page's view, which must be
        // rebuilt with exactly the four options that question gives.
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(4, page.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void matchMovesRightPairsToTheEnd() throws Exception {
        MatchTheColumnFragment page = MatchTheColumnFragment.newInstance(question(4, "Match", ""), 0);
        LinkedList<MatchColumnModel> pairs = new LinkedList<>(Arrays.asList(new MatchColumnModel("Cat"),
                new MatchColumnModel("Dog"), new MatchColumnModel("Cow")));
        // The pairs are set before the page is hosted, so its lists are built from them; the
        // answer column starts in the same order.
        page.setQuestionList(pairs);
        Host host = host(page);
        assertEquals("Dog", ((TextView) row(page.ansRecycler, 1)).getText().toString());
        row(page.recyclerView, 0).performClick();
        row(page.ansRecycler, 1).performClick();
        // Cat on the left with Dog on the right is a wrong pair.
        assertEquals("Oops!", ShadowToast.getTextOfLatestToast());
        row(page.recyclerView, 0).performClick();
        row(page.ansRecycler, 0).performClick();
        assertEquals("Right Selected", ShadowToast.getTextOfLatestToast());
        // A right pair reports a choice to the host and moves Cat to the end of both the given
        // list and the answer list, so Dog becomes the first row on the left.
        assertTrue(host.chosen);
        assertEquals("Cat", pairs.getLast().getText());
        assertEquals("Cat", page.answerList.getLast().getText());
        assertEquals("Dog", ((TextView) row(page.recyclerView, 0)).getText().toString());
        Backend.snapshot(host.getWindow().getDecorView(), "page_match");
    }
}
