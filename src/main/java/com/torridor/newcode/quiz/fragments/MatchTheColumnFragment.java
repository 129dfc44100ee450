/*
 * Shows a match-the-column question in two lists: questions on recyclerView and answers on
 * ansRecycler. Tapping a question remembers its text and position; tapping an answer then compares
 * the two texts, ignoring case. A match marks both items, moves them to the ends of their lists
 * and clears the remembered question. A mismatch shows a toast and resets the question's mark.
 * setAnswerList puts the same MatchColumnModel objects that are in the question list into the
 * answer list, so the two lists share instances.
 */
package com.torridor.newcode.quiz.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;

import com.torridor.R;
import com.torridor.newcode.quiz.adapter.MatchAnswerAdapter;
import com.torridor.newcode.quiz.adapter.MatchQuestionAdapter;
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment;
import com.torridor.newcode.quiz.model.MatchColumnModel;
import com.torridor.quiz.Data_util;

import java.util.LinkedList;

public class MatchTheColumnFragment extends QuizBaseFragment implements MatchQuestionAdapter.QuestionClickListener,
        MatchAnswerAdapter.AnswerClickListener {


    MatchAnswerAdapter ansAdapter;

    @BindView(R.id.recyclerAnswers)
    public RecyclerView ansRecycler;
    /**
     * The text and position of the last question tapped. An empty text or -1 means none is
     * pending, and an answer tap then does nothing.
     */
    String selected;
    LinkedList<MatchColumnModel> questionList = new LinkedList<>();
    LinkedList<MatchColumnModel> answerList = new LinkedList<>();
    MatchQuestionAdapter questAdapter;
    int positionSelected = -1;

    public static MatchTheColumnFragment newInstance(Data_util question, int position) {
        Bundle args = new Bundle();
        args.putSerializable(DATA_KEY, question);
        args.putInt(DATA_POSITION, position);
        MatchTheColumnFragment fragment = new MatchTheColumnFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void init() {
        setQuestionList(questionList);
        setAnswerList(answerList);
        questAdapter = new MatchQuestionAdapter(questionList, this, getLayoutInflater());
        recyclerView.setAdapter(questAdapter);
        ansAdapter = new MatchAnswerAdapter(answerList, this, getLayoutInflater());
        ansRecycler.setAdapter(ansAdapter);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_match_column_quiz;
    }


    public void setQuestionList(LinkedList<MatchColumnModel> questionList) {
        this.questionList = questionList;
    }

    public void setAnswerList(LinkedList<MatchColumnModel> answerList) {
        this.answerList = answerList;
        // Appends the items questionList holds at this moment, so setQuestionList must run first;
        // init keeps that order.
        answerList.addAll(questionList);
    }


    @Override
    public void onQuestionClicked(String ques, Integer position, MatchQuestionAdapter.MatchQuestionHolder viewHolder) {
        positionSelected = position;
        selected = ques;
        Log.e("QuestClicked", ques);
    }

    @Override
    public void onAnswerClicked(String ans, int position, MatchAnswerAdapter.MatchAnswerHolder viewHolder) {
        if (!TextUtils.isEmpty(selected) && positionSelected != -1) {
            if (selected.equalsIgnoreCase(ans)) {
                Toast.makeText(getContext(), "Right Selected", Toast.LENGTH_SHORT).show();
                setAdapter(questionList, answerList, position);
                mListener.onOptionSelected();
            } else {
                Toast.makeText(getContext(), "Oops!", Toast.LENGTH_SHORT).show();
                // On a mismatch the tapped answer row is marked activated and the question's mark
                // is reset to -1. The pending question stays remembered, so the user can try
                // another answer.
                questionList.get(positionSelected).setSelected(-1);
                viewHolder.itemView.setActivated(true);
                ansAdapter.notifyDataSetChanged();
                questionList.get(positionSelected).setSelected(-1);
                questAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Example: with question 0 pending and answer 2 tapped, both models get selected 1 and move to
     * the ends of their lists, and the later rows move up by one. Resetting the static
     * MatchQuestionAdapter.SELECTED affects every instance of that adapter.
     */
    private void setAdapter(LinkedList<MatchColumnModel> questionList, LinkedList<MatchColumnModel> answerList, int position) {
        MatchColumnModel questionModel = questionList.get(positionSelected);
        questionModel.setSelected(1);
        MatchColumnModel ansModel = answerList.get(position);
        ansModel.setSelected(1);
        // remove(Object) takes out the first element equal to the model, then addLast puts the
        // model back at the end.
        questionList.remove(questionList.get(positionSelected));
        questionList.addLast(questionModel);
        answerList.remove(answerList.get(position));
        answerList.addLast(ansModel);
        MatchQuestionAdapter.SELECTED = -1;
        questAdapter.notifyDataSetChanged();
        ansAdapter.notifyDataSetChanged();
        selected = "";
        positionSelected = -1;
    }
}
