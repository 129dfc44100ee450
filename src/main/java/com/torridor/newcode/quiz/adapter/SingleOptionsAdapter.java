/*
 * RecyclerView adapter for a single-choice question: each QuestionSetModel is one option row, and
 * row 0 also shows the question. A tap anywhere on a row stores that row's 1-based number in
 * selected, reports it to the listener and redraws every row, so bind checks only the row whose
 * position matches. The choice is kept in the adapter, not in the models, and starts out unset.
 */
package com.torridor.newcode.quiz.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.torridor.R;
import com.torridor.newcode.capsule.utils.TextSetter;
import com.torridor.newcode.models.QuestionSetModel;
import com.torridor.newcode.quiz.adapter.base.BaseOptionsAdapter;
import com.torridor.newcode.quiz.adapter.base.BaseOptionsHolder;
import com.torridor.newcode.quiz.adapter.base.BaseRecyclerListener;

import java.util.ArrayList;

public class SingleOptionsAdapter extends BaseOptionsAdapter<QuestionSetModel, SingleOptionsAdapter.OnOptionSelectedListener, SingleOptionsAdapter.AnswersViewHolder> {

    /**
     * The 1-based number of the chosen row as text, or null before any tap; bind turns it back
     * into a position with parseInt.
     */
    private String selected = null;
    private ArrayList<QuestionSetModel> questionSetModelArrayList;

    public interface OnOptionSelectedListener extends BaseRecyclerListener {
        void onOptionSelected(String option);
    }

    public SingleOptionsAdapter(ArrayList<QuestionSetModel> optionList, OnOptionSelectedListener listener, LayoutInflater inflater) {
        super(optionList, listener, inflater);
        this.questionSetModelArrayList = optionList;
    }

    @Override
    public AnswersViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflate(getLayoutID(viewType), viewGroup, false);
        return new AnswersViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(AnswersViewHolder answersViewHolder, int position) {
        answersViewHolder.bind(questionSetModelArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return questionSetModelArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the item id.
        return position;
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.item_options_learning_quiz;
    }


    public class AnswersViewHolder extends BaseOptionsHolder<QuestionSetModel, OnOptionSelectedListener> {
        @BindView(R.id.radioButton3)
        RadioButton radioButton;

        @BindView(R.id.textOptionNumber)
        TextView textOptionNumber;

        @BindView(R.id.textOption)
        public TextView txtOption;
        @BindView(R.id.tv_qes)
        TextView tvQues;
        @BindView(R.id.option_ll)
        LinearLayout optionLL;

        /**
         * The click listeners below need optionLL and txtOption to be non-null once super returns;
         * only radioButton is looked up here.
         */
        AnswersViewHolder(View view, OnOptionSelectedListener itemListener) {
            super(view, itemListener);
            radioButton = view.findViewById(R.id.radioButton3);
            // All three views share one handler, so tapping the row, its text or its radio button
            // selects the same option.
            optionLL.setOnClickListener(this);
            txtOption.setOnClickListener(this);
            radioButton.setOnClickListener(this);

        }

        @Override
        public void bind(QuestionSetModel question) {
            // The option row is visible only when the option has text.
            if (!TextUtils.isEmpty(question.getOption())) {
                TextSetter.setText(txtOption, question.getOption());
                optionLL.setVisibility(View.VISIBLE);
            } else {
                optionLL.setVisibility(View.GONE);
            }
            // Row 0 alone shows the question. Rows 0 to 3 get the labels A to D, and later rows
            // get no label.
            tvQues.setVisibility(View.GONE);
            switch (getAdapterPosition()) {
                case 0:
                    tvQues.setVisibility(View.VISIBLE);
                    TextSetter.setText(tvQues, "Q. " + question.getQues());
                    textOptionNumber.setText("A. ");
                    break;
                case 1:
                    textOptionNumber.setText("B. ");
                    break;
                case 2:
                    textOptionNumber.setText("C. ");
                    break;
                case 3:
                    textOptionNumber.setText("D. ");
                    break;
                default:
                    break;
            }
            // Example: a tap on row 2 stores "3", so on redraw only position 2 equals 3 - 1 and
            // gets checked. Every other row is reset, which also clears leftover state in recycled
            // holders.
            if (!TextUtils.isEmpty(selected) && getAdapterPosition() == Integer.parseInt(selected) - 1) {
                itemView.setSelected(true);
                txtOption.setSelected(true);
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
                itemView.setSelected(false);
                txtOption.setSelected(false);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout is pending;
            // in that case "0" is stored and no row matches it.
            selected = String.valueOf(getAdapterPosition() + 1);
            if (!selected.isEmpty()) {
                listener.onOptionSelected(selected);
            }
            // Redraws all rows so that the previously checked row is cleared.
            notifyDataSetChanged();
        }
    }
}
