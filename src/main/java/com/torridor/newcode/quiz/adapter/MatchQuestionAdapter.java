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
 * Left column of a match-the-column page. The tapped question is marked until it is matched;
 * matched entries are shown as done and take no more taps.
 */
public class MatchQuestionAdapter extends BaseOptionsAdapter<MatchColumnModel, MatchQuestionAdapter.QuestionClickListener, MatchQuestionAdapter.MatchQuestionHolder> {

    /**
     * Position of the tapped question, -1 when none.
     */
    public static int SELECTED = -1;

    public interface QuestionClickListener extends BaseRecyclerListener {
        void onQuestionClicked(String ques, Integer position, MatchQuestionHolder viewHolder);
    }

    public MatchQuestionAdapter(LinkedList<MatchColumnModel> questionList, QuestionClickListener listener, LayoutInflater inflater) {
        super(questionList, listener, inflater);
        SELECTED = -1;
    }

    @Override
    public MatchQuestionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MatchQuestionHolder(inflate(getLayoutID(viewType), viewGroup, false), listener);
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.item_quiz_text;
    }

    public class MatchQuestionHolder extends BaseOptionsHolder<MatchColumnModel, QuestionClickListener> {
        public TextView txtText;

        MatchQuestionHolder(View view, QuestionClickListener listener) {
            super(view, listener);
            txtText = (TextView) view;
            view.setOnClickListener(this);
        }

        @Override
        public void bind(MatchColumnModel model) {
            txtText.setText(model.getText());
            txtText.setSelected(getAdapterPosition() == SELECTED);
            // A matched entry is disabled, so it shows as done and takes no more taps.
            txtText.setEnabled(model.getSelected() != 1);
        }

        @Override
        public void onClick(View v) {
            SELECTED = getAdapterPosition();
            listener.onQuestionClicked(items.get(SELECTED).getText(), SELECTED, this);
            notifyDataSetChanged();
        }
    }
}
