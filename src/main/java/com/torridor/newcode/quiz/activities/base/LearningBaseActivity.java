/*
 * Sets up a learning quiz screen. init puts the subclass's adapter on the ViewPager, keeps every
 * page alive, takes the window background from the first page's type and then listens for page
 * changes. compareAns checks a question's stored user answer against its correct option: for temp
 * 3 as a list in which order does not matter, and otherwise as one string compared without case.
 * Touches on views registered with this listener play a click sound and pass the event on.
 */
package com.torridor.newcode.quiz.activities.base;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import butterknife.BindView;

import com.torridor.R;
import com.torridor.newcode.quiz.SubmitQuizResponse;
import com.torridor.newcode.quiz.adapter.QuizViewPagerAdapter;
import com.torridor.newcode.quiz.fragments.PromptBottomSheet;
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment;
import com.torridor.newcode.quiz.model.FragmentModel;
import com.torridor.quiz.Data_util;
import com.torridor.quiz.QuizUtils;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("ClickableViewAccessibility")
public abstract class LearningBaseActivity extends QuizBaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener,
        QuizBaseFragment.OptionSelectedListener,
        PromptBottomSheet.OnPromptButtonClickListener,
        View.OnTouchListener {


    protected FragmentModel fragmentModel;

    protected QuizViewPagerAdapter adapter;
    protected SubmitQuizResponse quizResponse;
    @BindView(R.id.viewpagerFill)
    protected ViewPager fillViewPager;


    protected PromptBottomSheet promptBottomSheet;

    @Override
    public void init() {
        adapter = getAdapter();
        fillViewPager.setAdapter(adapter);
        // A limit equal to the question count keeps every page's fragment, and the answer state it
        // holds, from being destroyed when the user swipes away from it.
        fillViewPager.setOffscreenPageLimit(list.size());
        // Page 0 alone decides the background, so the question list needs at least one entry;
        // getFragmentInstance ignores the fragment and goes by the page title.
        fragmentModel = getFragmentInstance(adapter.getItem(0), 0);
        findViewById(android.R.id.content).setBackground(ContextCompat.getDrawable(this, fragmentModel.getDrawable()));
        fillViewPager.addOnPageChangeListener(this);
    }

    /**
     * Treats two nulls as equal and exactly one null as unequal.
     */
    public boolean equalLists(ArrayList<String> list1, ArrayList<String> list2) {
        boolean isEqual = true;
        if ((list1 == null) && (list2 == null)) {
            isEqual = true;
        } else {
            if ((list1 != null) && (list2 != null)) {
                if (list1.size() != list2.size()) {
                    isEqual = false;
                }
                // Sorting copies makes order irrelevant without reordering the caller's lists, and
                // this equals gives the result: ["3","1"] equals ["1","3"], but ["1","1"] does not
                // equal ["1"].
                ArrayList<String> copyList1 = new ArrayList<>(list1);
                ArrayList<String> copyList2 = new ArrayList<>(list2);
                Collections.sort(copyList1);
                Collections.sort(copyList2);
                isEqual = copyList1.equals(copyList2);
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    /**
     * Upper-cases the page title and maps it to a colour, drawable and index. Any title outside
     * the five cases, such as the empty title, gets a default FragmentModel; with
     * QuizViewPagerAdapter, temp 1 gives "drag" and so index 3.
     */
    public FragmentModel getFragmentInstance(Fragment instance, int position) {
        FragmentModel fragmentModel;
        switch (adapter.getPageTitle(position).toString().toUpperCase()) {
            case "SINGLE":
                fragmentModel = new FragmentModel("#01579B", R.drawable.result, 0);
                break;
            case "MULTIPLE":
                fragmentModel = new FragmentModel("#B388FF", R.drawable.result, 1);
                break;
            case "MATCH":
                fragmentModel = new FragmentModel("#651FFF", R.drawable.result, 2);
                break;
            case "DRAG":
                fragmentModel = new FragmentModel("#8300C5", R.drawable.result, 3);
                break;
            case "FILL":
                fragmentModel = new FragmentModel("#6A1B9A", R.drawable.result, 4);
                break;
            default:
                fragmentModel = new FragmentModel();
        }
        return fragmentModel;
    }

    public abstract QuizViewPagerAdapter getAdapter();

    /**
     * For temp 3 the correct option string is turned into a list and compared without regard to
     * order. Every other temp compares only the first user answer with the correct option,
     * ignoring case, so the user answer list must be non-empty: ["2"] against "2" gives true.
     */
    protected boolean compareAns(int temp, Data_util data_util) {
        boolean isAnsRight;
        switch (temp) {
            case 3:
                ArrayList<String> arrayList = QuizUtils.convertStringToAl(data_util.getCorrect_option());
                isAnsRight = equalLists(data_util.getUser_ans(), arrayList);
                break;
            default:
                isAnsRight = data_util.getUser_ans().get(0).equalsIgnoreCase(data_util.getCorrect_option());
        }
        return isAnsRight;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view's own touch and click handling run after the sound.
        v.playSoundEffect(SoundEffectConstants.CLICK);
        return false;
    }
}
