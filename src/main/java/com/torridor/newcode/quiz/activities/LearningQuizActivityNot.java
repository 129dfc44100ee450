/*
 * Runs a quiz in a view pager where a wrong answer keeps the user on the same question until it is
 * answered right. A TabLayout tied to the pager shows one icon per question and ignores touches.
 * The check button opens a prompt sheet, and the sheet's outcome comes back through
 * onButtonClicked. That method either advances or, after the last question, submits a full score
 * and opens ResultActivity.
 */
package com.torridor.newcode.quiz.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.torridor.R;
import com.torridor.newcode.quiz.SubmitQuizResponse;
import com.torridor.newcode.quiz.activities.base.LearningBaseActivity;
import com.torridor.newcode.quiz.adapter.QuizViewPagerAdapter;
import com.torridor.newcode.quiz.fragments.PromptBottomSheet;
import com.torridor.quiz.Data_util;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class LearningQuizActivityNot extends LearningBaseActivity {


    @BindView(R.id.progressFill)
    TabLayout progress;
    @BindView(R.id.btnCheck)
    protected Button checkAns;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setTabs, which reads the tabs this call creates from the pager's pages.
        progress.setupWithViewPager(fillViewPager);
        setTabs();
        disableTabs();
        checkAns.setOnClickListener(this);
        checkAns.setOnTouchListener(this);
    }

    private void setTabs() {
        // One tab per item in list, matching the adapter built over list; getTabAt returns null
        // past the tab count.
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tabAt = progress.getTabAt(i);
            tabAt.setIcon(R.drawable.tab_quiz_selector);
        }
    }

    // Tabs only show progress; touches on them are consumed
    private void disableTabs() {
        // Runs after setTabs. The TabLayout's only child is the LinearLayout strip that holds the
        // tab views, and each of those gets the listener.
        LinearLayout tabStrip = (LinearLayout) progress.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_blank_fill_quiz;
    }

    @Override
    public QuizViewPagerAdapter getAdapter() {
        // Uses list directly, since wrong answers are retried in place rather than in a later
        // round.
        return new QuizViewPagerAdapter(getSupportFragmentManager(), list);
    }

    @Override
    public void onPageSelected(int position) {
        checkAns.setSelected(false);
        fragmentModel = getFragmentInstance(adapter.getItem(position), position);
        findViewById(android.R.id.content).setBackground(ContextCompat.getDrawable(this, fragmentModel.getDrawable()));
    }

    /**
     * Outcome 0 only closes the prompt, so the user stays on the question; 1 moves on or, on the
     * last page, submits.
     */
    public void onButtonClicked(int value) {
        int i = fillViewPager.getCurrentItem();
        switch (value) {
            case 0:
                promptBottomSheet.dismiss();
                break;
            case 1:
                promptBottomSheet.dismiss();
                if (i < list.size() - 1) {
                    fillViewPager.setCurrentItem(i + 1, true);
                    checkAns.setSelected(false);
                } else {
                    // Reaching the end means every question was passed, so all count as right and
                    // none as wrong.
                    submitQuizResponse(list, list.size(), 0);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Builds the prompt for the current page; it is shown only when onOptionSelected has
        // selected the button.
        int i = fillViewPager.getCurrentItem();
        Data_util util = list.get(i);
        Bundle bundle = new Bundle();
        promptBottomSheet = new PromptBottomSheet();
        promptBottomSheet.setCancelable(false);
        fragmentModel = getFragmentInstance(adapter.getItem(i), i);
        if (v.isSelected()) {
            if (compareAns(list.get(i).getTemp(), util)) {
                bundle.putInt("prompt", 1);
                // Unlike LearningQuizActivity, "right" carries the raw correct_option value here,
                // not the option text.
                bundle.putString("right", util.getCorrect_option());
            } else {
                bundle.putInt("prompt", 0);
                bundle.putString("right", util.getCorrect_option());
            }
            promptBottomSheet.setArguments(bundle);
            promptBottomSheet.show(getSupportFragmentManager(), "ex");
        }
    }


    @Override
    public void onOptionSelected() {
        checkAns.setSelected(true);
    }

    @Override
    public void onNothingSelected() {
        checkAns.setSelected(false);
    }

    protected void submitQuizResponse(ArrayList<Data_util> list, int correct, int wrong) {
        quizResponse = new SubmitQuizResponse(meterialUtility, this, list);
        // The share is always sent as 100, since only a fully passed quiz reaches this point.
        quizResponse.savequizResponse("100", String.valueOf(correct), String.valueOf(wrong), true);
        // ResultActivity gets the question count as "size".
        startActivity(new Intent(this, ResultActivity.class).putExtra("size",list.size()));
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
