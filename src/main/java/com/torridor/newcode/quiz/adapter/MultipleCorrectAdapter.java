/*
 * Checkbox option list for questions with several correct answers. The adapter keeps the ticked
 * 1-based option numbers in selected. Each bind shows the question on row 0, the option text when
 * present, and the tick taken from that list. A tap adds or removes the option's number according
 * to the checkbox's new state and sends the listener a copy of the whole list.
 */
package com.torridor.newcode.quiz.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.newcode.capsule.utils.TextSetter;
import com.torridor.newcode.models.QuestionSetModel;
import com.torridor.newcode.quiz.adapter.base.BaseOptionsAdapter;
import com.torridor.newcode.quiz.adapter.base.BaseOptionsHolder;
import com.torridor.newcode.quiz.adapter.base.BaseRecyclerListener;

import java.util.ArrayList;

/**
 * Option list in which any number of options may be ticked. Each tick or untick reports all
 * ticked option numbers ("1" to "4").
 */
public class MultipleCorrectAdapter extends BaseOptionsAdapter<QuestionSetModel, MultipleCorrectAdapter.OptionClickListener, MultipleCorrectAdapter.OptionHolder> {

    /**
     * Holds the option numbers as strings in tap order; for example, ticking rows 2 and then 0
     * gives ["3", "1"].
     */
    private ArrayList<String> selected = new ArrayList<>();

    public interface OptionClickListener extends BaseRecyclerListener {
        /**
         * Receives a fresh copy each time, so changing it leaves the adapter's list untouched.
         */
        void onOptionsClicked(ArrayList<String> userAnswers);
    }

    public MultipleCorrectAdapter(ArrayList<QuestionSetModel> optionList, OptionClickListener listener, LayoutInflater inflater) {
        super(optionList, listener, inflater);
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new OptionHolder(inflate(getLayoutID(viewType), viewGroup, false), listener);
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.item_option_multiple;
    }

    public class OptionHolder extends BaseOptionsHolder<QuestionSetModel, OptionClickListener> {
        TextView tvQues;
        public CheckBox checkOption;

        OptionHolder(View view, OptionClickListener listener) {
            super(view, listener);
            tvQues = view.findViewById(R.id.tv_qes);
            checkOption = view.findViewById(R.id.checkOption);
            // Only the checkbox takes taps; the rest of the row does not.
            checkOption.setOnClickListener(this);
        }

        @Override
        public void bind(QuestionSetModel question) {
            // Row 0 also shows the question; rows without option text stay hidden.
            if (getAdapterPosition() == 0) {
                tvQues.setVisibility(View.VISIBLE);
                TextSetter.setText(tvQues, "Q. " + question.getQues());
            }
            if (!TextUtils.isEmpty(question.getOption())) {
                TextSetter.setText(checkOption, question.getOption());
                checkOption.setVisibility(View.VISIBLE);
            }
            // Setting the tick from selected on every bind keeps a recycled row from showing
            // another row's tick.
            checkOption.setChecked(selected.contains(String.valueOf(getAdapterPosition() + 1)));
        }

        @Override
        public void onClick(View v) {
            String option = String.valueOf(getAdapterPosition() + 1);
            // The CheckBox has already toggled when onClick runs, so isChecked gives the new
            // state; unticking removes the one matching string.
            if (checkOption.isChecked()) {
                selected.add(option);
            } else {
                selected.remove(option);
            }
            listener.onOptionsClicked(new ArrayList<>(selected));
        }
    }
}
