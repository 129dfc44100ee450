package com.torridor.newcode.quiz.fragments;

import android.content.ClipData;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment;
import com.torridor.newcode.quiz.model.MatchColumnModel;
import com.torridor.quiz.Data_util;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuizPagesTest {

    /** Hosts one page; remembers its last report (true: a choice, false: nothing selected). */
    public static class Host extends AppCompatActivity implements QuizBaseFragment.OptionSelectedListener {
        Boolean chosen;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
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

    private static Data_util question(int temp, String text, String correct) {
        new WebServices().parseQuiz("{\"status\":\"SUCCESS\",\"data\":{\"questions\":[{\"question_description\":\"" + text
                + "\",\"option1\":\"Red\",\"option2\":\"Blue\",\"option3\":\"Green\",\"option4\":\"Pink\",\"correct_option\":\""
                + correct + "\",\"temp\":" + temp + "}]}}");
        return WebServices.questionUtility.getData_utils().get(0);
    }

    private static Host host(Fragment page) {
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return host;
    }

    private static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void multipleStoresEveryTickedOption() throws Exception {
        Data_util q = question(3, "Which are primary colours?", "1,2");
        MultipleCorrectFragment page = MultipleCorrectFragment.newInstance(q, 0);
        Host host = host(page);
        assertEquals("Q. Which are primary colours?", text(row(page.recyclerView, 0), R.id.tv_qes));
        assertEquals("Pink", text(row(page.recyclerView, 3), R.id.checkOption));
        row(page.recyclerView, 0).findViewById(R.id.checkOption).performClick();
        row(page.recyclerView, 2).findViewById(R.id.checkOption).performClick();
        assertEquals(Arrays.asList("1", "3"), q.getUser_ans());
        assertTrue(host.chosen);
        Backend.snapshot(host.getWindow().getDecorView(), "page_multiple");
        row(page.recyclerView, 0).findViewById(R.id.checkOption).performClick();
        row(page.recyclerView, 2).findViewById(R.id.checkOption).performClick();
        assertTrue(q.getUser_ans().isEmpty());
        assertEquals(false, host.chosen);
    }

    @Test
    public void dragStoresTheDroppedOption() throws Exception {
        Data_util q = question(1, "The sky is?", "2");
        DragDropQuizFragment page = DragDropQuizFragment.newInstance(q, 0);
        Host host = host(page);
        assertEquals("Q. The sky is?", text(row(page.recyclerView, 0), R.id.tv_qes));
        row(page.recyclerView, 1).findViewById(R.id.textOption).performLongClick();
        ClipData clip = ClipData.newPlainText("option", "Blue");
        page.txtPlaceHolder.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(clip).setClipDescription(clip.getDescription()).build());
        assertEquals(Arrays.asList("2"), q.getUser_ans());
        assertEquals("Blue", page.txtPlaceHolder.getText().toString());
        assertTrue(host.chosen);
        Backend.snapshot(host.getWindow().getDecorView(), "page_drag");
    }

    @Test
    public void fillShowsTheBlankThenTheChosenWord() throws Exception {
        Data_util q = question(2, "The sky is $ today.", "2");
        FillInQuizFragmentTemp page = FillInQuizFragmentTemp.newInstance(q, 0);
        Host host = host(page);
        Spanned blank = (Spanned) page.txtQuestion.getText();
        assertEquals(1, blank.getSpans(0, blank.length(), ImageSpan.class).length);
        Backend.snapshot(host.getWindow().getDecorView(), "page_fill_blank");
        row(page.recyclerView, 1).performClick();
        assertEquals("The sky is Blue today.", page.txtQuestion.getText().toString());
        assertEquals(Arrays.asList("2"), q.getUser_ans());
        assertTrue(host.chosen);
        idle();
        Backend.snapshot(host.getWindow().getDecorView(), "page_fill");
    }

    @Test
    public void matchMovesRightPairsToTheEnd() throws Exception {
        MatchTheColumnFragment page = MatchTheColumnFragment.newInstance(question(4, "Match", ""), 0);
        LinkedList<MatchColumnModel> pairs = new LinkedList<>(Arrays.asList(new MatchColumnModel("Cat"),
                new MatchColumnModel("Dog"), new MatchColumnModel("Cow")));
        page.setQuestionList(pairs);
        Host host = host(page);
        assertEquals("Dog", ((TextView) row(page.ansRecycler, 1)).getText().toString());
        row(page.recyclerView, 0).performClick();
        row(page.ansRecycler, 1).performClick();
        assertEquals("Oops!", ShadowToast.getTextOfLatestToast());
        row(page.recyclerView, 0).performClick();
        row(page.ansRecycler, 0).performClick();
        assertEquals("Right Selected", ShadowToast.getTextOfLatestToast());
        assertTrue(host.chosen);
        assertEquals("Cat", pairs.getLast().getText());
        assertEquals("Cat", page.answerList.getLast().getText());
        assertEquals("Dog", ((TextView) row(page.recyclerView, 0)).getText().toString());
        Backend.snapshot(host.getWindow().getDecorView(), "page_match");
    }
}
