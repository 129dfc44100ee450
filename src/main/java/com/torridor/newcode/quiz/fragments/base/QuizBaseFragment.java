/*
 * Provides the shared setup for quiz question pages that list their options in a RecyclerView.
 * onAttach takes the host as the selection listener, and onCreate reads the question data and page
 * position from the arguments. onCreateView inflates the subclass layout, binds the views, sets
 * the subclass layout manager and only then calls init. Subclasses supply the layout, the layout
 * manager and init, and can use setOptionsList to turn the question into four option rows.
 */
package com.torridor.newcode.quiz.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.torridor.R;
import com.torridor.newcode.models.QuestionSetModel;
import com.torridor.quiz.Data_util;

import java.util.ArrayList;

public abstract class QuizBaseFragment extends Fragment {
    /**
     * Argument keys shared by the factory methods and onCreate.
     */
    public static final String DATA_KEY = "questionData";
    public static final String DATA_POSITION = "pos";

    @BindView(R.id.recyclerQuestions)
    public RecyclerView recyclerView;

    /**
     * Text size in whole pixels, filled in when the views are bound.
     */
    @BindDimen(R.dimen.text_size)
    int textSize;

    protected Data_util dataUtil;

    protected ArrayList<QuestionSetModel> questionSetModelArrayList = new ArrayList<>();

    protected OptionSelectedListener mListener;
    protected int pos;
    protected Bundle bundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Left null when the host activity does not implement OptionSelectedListener.
            mListener = (OptionSelectedListener) context;

        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation, as SingleCorrectFragment.newInstance does.
        bundle = getArguments();
        dataUtil = (Data_util) bundle.getSerializable(DATA_KEY);
        pos = bundle.getInt(DATA_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 means no view is created, so no binding or init happens.
        if (getLayoutID() != 0) {
            View view = inflater.inflate(getLayoutID(), container, false);
            ButterKnife.bind(this, view);
            // The order matters: bind fills recyclerView, the view then gets its layout manager,
            // and after that init can attach an adapter.
            recyclerView.setLayoutManager(getLayoutManager());
            init();
            return view;
        } else {
            return null;
        }
    }

    /**
     * Fills the given list with exactly four entries, in place of what it held, so a page whose
     * view is made again still has four. The list also becomes this fragment's list. Only the
     * first entry carries the question text. An empty option 3 or 4 still adds an entry, just
     * without option text.
     */
    public void setOptionsList(ArrayList<QuestionSetModel> optionsList) {
        QuestionSetModel  optionsModel;
        this.questionSetModelArrayList = optionsList;
        // Clearing comes after the assignment, so when a caller passes this fragment's own list,
        // as init does, its old entries are dropped rather than kept.
        optionsList.clear();

        for (int i = 0; i < 4; i++) {
            optionsModel = new QuestionSetModel();
            if (i == 0) {
                optionsModel.setOption(dataUtil.getOption1());
                optionsModel.setQues(dataUtil.getQuestion_description());
            } else if (i == 1)
                optionsModel.setOption(dataUtil.getOption2());
            else if(i ==2 && !TextUtils.isEmpty(dataUtil.getOption3()))
                optionsModel.setOption(dataUtil.getOption3());
            else if(i ==3 && !TextUtils.isEmpty(dataUtil.getOption4()))
                optionsModel.setOption(dataUtil.getOption4());
            optionsList.add(optionsModel);
        }
    }

    /**
     * Implemented by the host activity to hear when an option is chosen or when none is.
     */
    public interface OptionSelectedListener {
        void onOptionSelected();

        void onNothingSelected();
    }

    public abstract int getLayoutID();

    public abstract LinearLayoutManager getLayoutManager();

    public abstract void init();

}
