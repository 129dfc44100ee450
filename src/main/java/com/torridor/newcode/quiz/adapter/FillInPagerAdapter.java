/*
 * Single-choice option list for a fill-in question. The adapter remembers the tapped position in
 * selected, and each holder hides empty options and marks its row when its position matches. A tap
 * updates selected and passes the option text, its 1-based number and the holder to
 * OptionsClickListener. It then rebinds every row, so the earlier choice is no longer marked.
 */
package com.torridor.newcode.quiz.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.newcode.models.QuestionSetModel;
import com.torridor.newcode.quiz.adapter.base.BaseOptionsAdapter;
import com.torridor.newcode.quiz.adapter.base.BaseOptionsHolder;
import com.torridor.newcode.quiz.adapter.base.BaseRecyclerListener;

import java.util.ArrayList;

/**
 * Options for the blank of a fill-in question. A tap marks the option and reports its text and
 * option number ("1" to "4").
 */
public class FillInPagerAdapter extends BaseOptionsAdapter<QuestionSetModel, FillInPagerAdapter.OptionsClickListener, FillInPagerAdapter.FillInOptionHolder> {

    /**
     * -1 means nothing is chosen yet, so no row starts marked.
     */
    private int selected = -1;

    public interface OptionsClickListener extends BaseRecyclerListener {
        void onOptionClicked(String option, int position, FillInOptionHolder holder);
    }

    public FillInPagerAdapter(ArrayList<QuestionSetModel> optionList, OptionsClickListener listener, LayoutInflater inflater) {
        super(optionList, listener, inflater);
    }

    @Override
    public FillInOptionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FillInOptionHolder(inflate(getLayoutID(viewType), viewGroup, false), listener);
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.item_quiz_text;
    }

    public class FillInOptionHolder extends BaseOptionsHolder<QuestionSetModel, OptionsClickListener> {
        public TextView txtOption;

        FillInOptionHolder(View view, OptionsClickListener listener) {
            super(view, listener);
            // The cast requires the row layout's root to be the TextView itself, which also takes
            // the taps.
            txtOption = (TextView) view;
            view.setOnClickListener(this);
        }

        @Override
        public void bind(QuestionSetModel question) {
            txtOption.setText(question.getOption());
            txtOption.setVisibility(TextUtils.isEmpty(question.getOption()) ? View.GONE : View.VISIBLE);
            txtOption.setSelected(getAdapterPosition() == selected);
        }

        @Override
        public void onClick(View v) {
            selected = getAdapterPosition();
            // The listener gets the 1-based number, so a tap on position 2 is reported as option
            // 3.
            listener.onOptionClicked(items.get(selected).getOption(), selected + 1, this);
            notifyDataSetChanged();
        }
    }
}
