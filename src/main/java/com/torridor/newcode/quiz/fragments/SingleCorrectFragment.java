/*
 * Shows a single-answer question as a list of options and records the one the user picks. The base
 * fragment reads the arguments and inflates the layout. init then fills four option rows and hands
 * them to a SingleOptionsAdapter, which reports picks back through onOptionSelected.
 */
package com.torridor.newcode.quiz.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.torridor.R;
import com.torridor.newcode.quiz.adapter.SingleOptionsAdapter;
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment;
import com.torridor.quiz.Data_util;

import java.util.ArrayList;
import java.util.Collections;

public class SingleCorrectFragment extends QuizBaseFragment implements SingleOptionsAdapter.OnOptionSelectedListener {

    SingleOptionsAdapter adapter;

    /**
     * The base class reads these keys in onCreate. The int is boxed, so getInt still reads it.
     */
    public static SingleCorrectFragment newInstance(Data_util dataUtil, int pos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA_KEY, dataUtil);
        bundle.putSerializable(DATA_POSITION, pos);
        SingleCorrectFragment fragment = new SingleCorrectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_single_correct;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void init() {
        setOptionsList(questionSetModelArrayList);
        // The adapter gets the same list object that setOptionsList just filled, so it shows the
        // four entries built there.
        adapter = new SingleOptionsAdapter(questionSetModelArrayList, this, getLayoutInflater());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onOptionSelected(String pos) {
        mListener.onOptionSelected();
        dataUtil.setUser_ans(new ArrayList<String>(Collections.singleton(pos)));
    }
}
