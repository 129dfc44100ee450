/*
 * Runs a learning quiz in a view pager and repeats the wrongly answered questions until every one
 * is answered right. The check button opens a prompt sheet that says whether the chosen answer
 * matches, and the sheet's outcome comes back through onButtonClicked. That method files the
 * question into correctList or incorrectList and moves to the next page. At the end of a round
 * setTempList either submits or refills tempList, which the adapter shows, with the missed
 * questions. submitQuizResponse passes the score to savequizResponse each time it is called, and
 * opens the thank-you screen only when nothing is left wrong and the user did not quit.
 */
package com.torridor.newcode.quiz.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.torridor.CustomView.CustomTextView;
import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.mixpanalManager.MixPanelManager;
import com.torridor.newcode.quiz.SubmitQuizResponse;
import com.torridor.newcode.quiz.activities.base.LearningBaseActivity;
import com.torridor.newcode.quiz.adapter.QuizViewPagerAdapter;
import com.torridor.newcode.quiz.fragments.PromptBottomSheet;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.quiz.Data_util;
import com.torridor.quiz.ThankYou_Activity;
import com.torridor.utility.DialogUtils;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class LearningQuizActivity extends LearningBaseActivity {
    @BindView(R.id.progressLearn)
    ProgressBar progressBar;
    @BindView(R.id.btnCheck)
    protected Button checkAns;
    @BindView(R.id.iv_title)
    CustomTextView ivTitle;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    MixPanelManager mixPanelManager;
    /**
     * Questions answered right across all rounds; its size is the right-answer count every caller
     * passes to submitQuizResponse.
     */
    ArrayList<Data_util> correctList = new ArrayList<>();
    /**
     * Questions answered wrong in the current round only; it is emptied when the next retry round
     * is built from it.
     */
    ArrayList<Data_util> incorrectList = new ArrayList<>();
    /**
     * The list the pager adapter shows: the full quiz at first, then only the questions missed in
     * the previous round.
     */
    ArrayList<Data_util> tempList = new ArrayList<>();
    /**
     * Right answers over all rounds, shown on the progress bar whenever a page is selected.
     */
    int correct = 0;
    /**
     * Right answers in the first round only, used for the percentage reported when the quiz is
     * completed.
     */
    int correctOne = 0;
    /**
     * Set when the user quits, so submitQuizResponse reports a quit instead of checking for
     * completion.
     */
    boolean isCloseBt;
    /**
     * True during the first round and cleared when retries begin, so correctOne stops counting.
     */
    boolean firstAttempt = true;
    /**
     * Lets the end of round one save a result when it has misses; later rounds with misses do not
     * save.
     */
    boolean isFirstAttempt = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar is filled with the count of right answers, so with 10 questions the max is 9.
        progressBar.setMax(list.size() - 1);
        checkAns.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // The activity itself handles the check button's clicks and touches; the close icon only
        // needs clicks.
        checkAns.setOnTouchListener(this);
        if (meterialUtility != null) {
            ivTitle.setText(meterialUtility.getTitle());
        }
        mixPanelManager=APIUtility.getMixPanelManager(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_learn_quiz;
    }


    @Override
    public QuizViewPagerAdapter getAdapter() {
        // Copies the base list's items into tempList so retry rounds can clear and refill it
        // without touching list.
        tempList.addAll(list);
        return new QuizViewPagerAdapter(getSupportFragmentManager(), tempList);
    }

    @Override
    public void onPageSelected(int position) {
        // correct changes only in onButtonClicked, so the bar catches up when the next page is
        // shown.
        progressBar.setProgress(correct);
        // The new page starts with no choice; onOptionSelected selects the button again, and
        // onClick ignores it until then.
        checkAns.setSelected(false);
        fragmentModel = getFragmentInstance(adapter.getItem(position), position);
        findViewById(android.R.id.content).setBackground(ContextCompat.getDrawable(this, fragmentModel.getDrawable()));
    }

    @Override
    public void onBackPressed() {
        // The second runnable records a quit and submits what has been answered so far; the first
        // leaves the quiz running.
        DialogUtils.showDialogWithCustomBTN(this, "Are you sure to quit the Quiz?", new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {
                isCloseBt = true;
                submitQuizResponse(correctList, correctList.size(), incorrectList.size());
                finish();
            }
        });
    }

    /**
     * Gets the prompt's outcome: 0 files the current question as wrong, 1 as right, and any other
     * value files nothing but still advances. For example, answering page 9 of 10 moves to page
     * 10, and answering page 10 ends the round through setTempList.
     */
    public void onButtonClicked(int value) {
        int i = fillViewPager.getCurrentItem();
        switch (value) {
            case 0:
                tempList.get(i).setCorrect(false);
                incorrectList.add(tempList.get(i));
                break;
            case 1:
                tempList.get(i).setCorrect(true);
                // Right answers in retry rounds still raise correct, but not correctOne.
                if (firstAttempt) {
                    correctOne++;
                }
                correct = correct + 1;
                correctList.add(tempList.get(i));
                break;
        }
        if (i < tempList.size() - 1) {
            fillViewPager.setCurrentItem(i + 1, true);
        } else {
            setTempList(tempList);
        }
        promptBottomSheet.dismiss();
        checkAns.setSelected(false);
    }

    // Once the round is over, the wrongly answered questions are shown again until all are answered correctly
    private void setTempList(ArrayList<Data_util> tempList) {
        // No misses this round means the quiz is complete, and submitQuizResponse goes on to the
        // thank-you screen.
        if (incorrectList.isEmpty()) {
            submitQuizResponse(correctList, correctList.size(), incorrectList.size());
        } else {
            // With 7 right and 3 wrong in round one this saves 70 now; retry rounds that still
            // have misses save nothing more.
            if (isFirstAttempt) {
                submitQuizResponse(correctList, correctList.size(), incorrectList.size());
                isFirstAttempt = false;
            }
            firstAttempt = false;
            // tempList is the same object the old adapter holds, so a new adapter is set right
            // after it is refilled.
            tempList.clear();
            tempList.addAll(incorrectList);
            adapter = new QuizViewPagerAdapter(getSupportFragmentManager(), tempList);
            fillViewPager.setAdapter(adapter);
            fillViewPager.setOffscreenPageLimit(tempList.size());
            // Applies the first retry page's background here, since the pager is reset rather than
            // paged.
            fragmentModel = getFragmentInstance(adapter.getItem(0), 0);
            findViewById(android.R.id.content).setBackground(ContextCompat.getDrawable(this, fragmentModel.getDrawable()));
            // Cleared only after being copied, so the next round collects just its own misses.
            incorrectList.clear();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            DialogUtils.showDialogWithCustomBTN(this, "Are you sure to quit the Quiz?", new Runnable() {
                @Override
                public void run() {
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        // Empties the bar before the quit is submitted.
                        progressBar.setProgress(0);
                    }
                    isCloseBt = true;
                    submitQuizResponse(correctList, correctList.size(), incorrectList.size());
                    finish();
                }
            });
        } else {
            // Any other click comes from the check button.
            int currentItem = fillViewPager.getCurrentItem();
            Data_util util = tempList.get(currentItem);
            Bundle bundle = new Bundle();
            promptBottomSheet = new PromptBottomSheet();
            promptBottomSheet.setCancelable(false);
            fragmentModel = getFragmentInstance(adapter.getItem(currentItem), currentItem);
            // Only a button selected by onOptionSelected opens the prompt.
            if (v.isSelected()) {
                // "right" carries the text of the correct option, and "prompt" is 1 when
                // compareAns matches the question's temp value and 0 otherwise.
                bundle.putString("right", getRightOption(util));
                if (compareAns(tempList.get(currentItem).getTemp(), util)) {
                    bundle.putInt("prompt", 1);
                } else {
                    bundle.putInt("prompt", 0);
                }
                promptBottomSheet.setArguments(bundle);
                promptBottomSheet.show(getSupportFragmentManager(), "ex");
            }
        }
    }

    /**
     * Maps a correct_option of "1" to "4" onto that option's text; any other value gives an empty
     * string.
     */
    private String getRightOption(Data_util util) {
        if (util.getCorrect_option().equalsIgnoreCase("1")) {
            return util.getOption1();
        }
        if (util.getCorrect_option().equalsIgnoreCase("2")) {
            return util.getOption2();
        }
        if (util.getCorrect_option().equalsIgnoreCase("3")) {
            return util.getOption3();
        }
        if (util.getCorrect_option().equalsIgnoreCase("4")) {
            return util.getOption4();
        }
        return "";
    }

    @Override
    public void onOptionSelected() {
        checkAns.setSelected(true);
    }

    @Override
    public void onNothingSelected() {
        checkAns.setSelected(false);
    }

    /**
     * Saves the score, then either reports a quit or, once no misses remain, reports completion
     * and opens the thank-you screen. With misses left and no quit, only the save happens.
     */
    protected void submitQuizResponse(ArrayList<Data_util> list, int correct, int wrong) {
        quizResponse = new SubmitQuizResponse(meterialUtility, this, list);
        int per = 0;
        // The share of all the quiz's questions answered right so far: 7 of 10 right in round one
        // gives 70, and a quit during the retries of the other 3 after one more right gives 80.
        if (tempList != null && tempList.size() > 0) {
            per = (correct * 100) / WebServices.questionUtility.getData_utils().size();
        }
        // Caps the share at 100.
        if (per > 100) {
            per = 100;
        }
        quizResponse.savequizResponse("" + per, String.valueOf(correct), String.valueOf(wrong), true);
        if (!isCloseBt) {
            if (incorrectList.isEmpty()) {
                if (progressBar != null)
                    progressBar.setProgress(0);
                // The reported percentage counts first-round answers only: 7 of 10 right first
                // time gives 70, even after all 10 are right.
                per = (correctOne * 100) / WebServices.questionUtility.getData_utils().size();
                mixPanelManager.completematerial(this, WebServices.mLoginUtility.getEmail(), meterialUtility.getTitle(), "Quiz|" + per + "|" + correctOne + "|" + WebServices.questionUtility.getData_utils().size(), meterialUtility.getMaterial_id());

                // The thank-you screen receives that first-round percentage as "per", along with
                // the material and the start time.
                Intent intent = new Intent(this, ThankYou_Activity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("meterial_Utility", meterialUtility);
                extras.putString("time", "");
                extras.putBoolean("show_coins", true);
                extras.putInt("per", per);
                extras.putString("msg", "Thank you for submitting your response. Your result will be published soon.");
                extras.putLong("start_time", startTime);
                extras.putString("show_answer", WebServices.questionUtility.getShow_answer());
                extras.putString("test_pattern", "");
                extras.putString("isdone", "yes");
                intent.putExtras(extras);
                startActivity(intent);
                finish();
            }
        } else
            mixPanelManager.quitmaterial(this, WebServices.mLoginUtility.getEmail(), meterialUtility.getTitle(), "Quiz", per + "");

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

}
