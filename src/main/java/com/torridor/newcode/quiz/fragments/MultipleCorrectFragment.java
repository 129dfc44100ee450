/*
 * Shows a multiple-correct question. setOptionsList fills the options and a MultipleCorrectAdapter
 * displays them, sending back the whole list of chosen answers on every tap. That list becomes the
 * stored user answer. The host is told either that something is selected or, when the list is
 * empty, that nothing is. LearningBaseActivity.compareAns checks temp 3 answers, the type this
 * page serves, as a list in which order does not matter.
 */
package com.torridor.newcode.quiz.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.torridor.R;
import com.torridor.newcode.quiz.adapter.MultipleCorrectAdapter;
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment;
import com.torridor.quiz.Data_util;

import java.util.ArrayList;

public class MultipleCorrectFragment extends QuizBaseFragment implements
        MultipleCorrectAdapter.OptionClickListener {

    public MultipleCorrectFragment() {
    }

    MultipleCorrectAdapter adapter;

    public static MultipleCorrectFragment newInstance(Data_util question, int position) {
        Bundle args = new Bundle();
        args.putSerializable(DATA_KEY, question);
        args.putSerializable(DATA_POSITION, position);
        MultipleCorrectFragment fragment = new MultipleCorrectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        setOptionsList(questionSetModelArrayList);
        adapter = new MultipleCorrectAdapter(questionSetModelArrayList, this, getLayoutInflater());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_multiple_correct_quiz;
    }

    @Override
    public void onOptionsClicked(ArrayList<String> userAnswers) {
        dataUtil.setUser_ans(userAnswers);
        // An empty list means every option was unticked, and onNothingSelected lets the host
        // respond to that.
        if (!dataUtil.getUser_ans().isEmpty()) {
            mListener.onOptionSelected();
        } else {
            mListener.onNothingSelected();
        }
    }
}
