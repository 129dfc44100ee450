/*
 * Adapter for the answer column of a match-the-column page. Each holder shows an entry's text and
 * disables the entry once its selected value is 1. A tap passes the text, the position and the
 * holder to AnswerClickListener. Unlike the question column, this adapter keeps no record of a
 * selection, so any marking is left to the listener.
 */
package com.torridor.newcode.quiz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.newcode.quiz.adapter.base.BaseOptionsAdapter;
import com.torridor.newcode.quiz.adapter.base.BaseOptionsHolder;
import com.torridor.newcode.quiz.adapter.base.BaseRecyclerListener;
import com.torridor.newcode.quiz.model.MatchColumnModel;

import java.util.LinkedList;

/**
 * Right column of a match-the-column page; matched entries are shown as done.
 */
public class MatchAnswerAdapter extends BaseOptionsAdapter<MatchColumnModel, MatchAnswerAdapter.AnswerClickListener, MatchAnswerAdapter.MatchAnswerHolder> {

    public interface AnswerClickListener extends BaseRecyclerListener {
        void onAnswerClicked(String ans, int position, MatchAnswerHolder viewHolder);
    }

    public MatchAnswerAdapter(LinkedList<MatchColumnModel> answerList, AnswerClickListener listener, LayoutInflater inflater) {
        super(answerList, listener, inflater);
    }

    @Override
    public MatchAnswerHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MatchAnswerHolder(inflate(getLayoutID(viewType), viewGroup, false), listener);
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.item_quiz_text;
    }

    public class MatchAnswerHolder extends BaseOptionsHolder<MatchColumnModel, AnswerClickListener> {
        public TextView txtText;

        MatchAnswerHolder(View view, AnswerClickListener listener) {
            super(view, listener);
            txtText = (TextView) view;
            view.setOnClickListener(this);
        }

        @Override
        public void bind(MatchColumnModel model) {
            txtText.setText(model.getText());
            // Only selected == 1 disables the row; 0 or any other value leaves it tappable. A
            // disabled view does not run its click listener.
            txtText.setEnabled(model.getSelected() != 1);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it follows the row's current place in the list.
            listener.onAnswerClicked(items.get(getAdapterPosition()).getText(), getAdapterPosition(), this);
        }
    }
}
