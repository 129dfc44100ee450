/*
 * Shows a fill-in-the-blank question whose description marks the blank with a '$'. setIndices
 * finds the '$' and setSpan draws it as an image until an option is chosen. The options sit in a
 * two-column grid. Choosing one stores its position as the user's answer, rebuilds the question
 * with the option in place of the '$', highlights it and tells the host. Each choice starts again
 * from the original description, so a new pick replaces the earlier one instead of adding to it.
 */
package com.torridor.newcode.quiz.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torridor.R;
import com.torridor.newcode.quiz.adapter.FillInPagerAdapter;
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment;
import com.torridor.quiz.Data_util;

import java.util.ArrayList;
import java.util.Collections;

public class FillInQuizFragmentTemp extends QuizBaseFragment
        implements FillInPagerAdapter.OptionsClickListener {

    FillInPagerAdapter adapter;
    String text;

    @BindView(R.id.imageQuiz)
    ImageView imgQuiz;
    @BindView(R.id.textQuestion)
    TextView txtQuestion;

    public FillInQuizFragmentTemp() {
    }

    /**
     * The range of the '$' blank in the description, -1 when there is none; init sets it once and
     * every choice reuses it.
     */
    int startIndex = -1, endIndex = -1;
    boolean filled = false;


    public static FillInQuizFragmentTemp newInstance(Data_util question, int position) {
        Bundle args = new Bundle();
        args.putSerializable(DATA_KEY, question);
        args.putInt(DATA_POSITION, position);
        FillInQuizFragmentTemp fragment = new FillInQuizFragmentTemp();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void init() {
        text = dataUtil.getQuestion_description();
        setOptionsList(questionSetModelArrayList);
        adapter = new FillInPagerAdapter(questionSetModelArrayList, this, getLayoutInflater());
        recyclerView.setAdapter(adapter);
        imgQuiz.setImageResource(R.drawable.user_exp);
        // The indices must be known before setSpan, which uses them to place the image.
        setIndices(text);
        setSpan(dataUtil.getQuestion_description());
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so a two-column grid still fits the base
        // method's return type.
        return new GridLayoutManager(getContext(), 2);
    }

    private void setSpan(String text) {
        Spannable span = Spannable.Factory.getInstance().newSpannable(text);
        ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.blank_selected);
        // A question without a '$' has no blank to mark.
        if (startIndex != -1)
            span.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtQuestion.setText(span);
    }

    @Override
    public int getLayoutID() {
        return R.layout.item_fill_in_quiz;
    }

    @Override
    public void onOptionClicked(String option, int position, FillInPagerAdapter.FillInOptionHolder holder) {
        text = dataUtil.getQuestion_description();
        // The answer list holds only the adapter position as text, for example ["1"] for position
        // 1.
        dataUtil.setUser_ans(new ArrayList<>(Collections.singleton(String.valueOf(position))));
        // Example: "Sky is $." gives startIndex 7 and endIndex 8, and the option "blue" yields
        // "Sky is blue." with the spans on 7 to 11. Without a '$' the question text stays as it is.
        if (startIndex != -1) {
            String first = text.substring(0, startIndex);
            String second = text.substring(endIndex);
            text = first.concat(option).concat(second);
            Spannable sp = Spannable.Factory.getInstance().newSpannable(text);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
            sp.setSpan(sizeSpan, startIndex, startIndex + option.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#69F0AE"));
            sp.setSpan(colorSpan, startIndex, startIndex + option.length(), 0);
            txtQuestion.setText(sp);
        }
        filled = true;
        mListener.onOptionSelected();
    }

    /**
     * When several '$' occur, the loop leaves the indices on the last one: "$ and $" gives 6 and
     * 7.
     */
    private void setIndices(String question_description) {
        if (question_description.contains("$")) {
            for (int i = 0; i < question_description.length(); i++) {
                if (question_description.charAt(i) == '$') {
                    startIndex = i;
                    endIndex = i + 1;
                }

            }
        }
    }
}
