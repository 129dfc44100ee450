/*
 * RecyclerView adapter for drag-and-drop quiz options, built on BaseOptionsAdapter. Each row's
 * holder shows the question on row 0 and the option text when present. A long press on an option
 * reports its position to OnDragItemListener and then starts a drag carrying the option text as
 * plain-text clip data for the drop target to read. Every row uses the same item_option_drag
 * layout.
 */
package com.torridor.newcode.quiz.adapter;

import android.content.ClipData;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.newcode.capsule.utils.TextSetter;
import com.torridor.newcode.models.QuestionSetModel;
import com.torridor.newcode.quiz.adapter.base.BaseOptionsAdapter;
import com.torridor.newcode.quiz.adapter.base.BaseOptionsHolder;
import com.torridor.newcode.quiz.adapter.base.BaseRecyclerListener;

import java.util.ArrayList;

/**
 * Options that are dragged onto the page's placeholder: a long press picks one up, carrying its
 * text as plain-text clip data.
 */
public class DragDropQuizAdapter extends BaseOptionsAdapter<QuestionSetModel, DragDropQuizAdapter.OnDragItemListener, DragDropQuizAdapter.DragHolder> {

    public interface OnDragItemListener extends BaseRecyclerListener {
        /**
         * Receives the adapter position of the option about to be dragged, before the drag begins.
         */
        void onDragStart(int position);
    }

    public DragDropQuizAdapter(ArrayList<QuestionSetModel> optionList, OnDragItemListener listener, LayoutInflater inflater) {
        super(optionList, listener, inflater);
    }

    @Override
    public DragHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DragHolder(inflate(getLayoutID(viewType), viewGroup, false), listener);
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.item_option_drag;
    }

    public class DragHolder extends BaseOptionsHolder<QuestionSetModel, OnDragItemListener> {
        TextView tvQues;
        public TextView txtOption;

        DragHolder(View view, OnDragItemListener listener) {
            super(view, listener);
            tvQues = view.findViewById(R.id.tv_qes);
            txtOption = view.findViewById(R.id.textOption);
            // A long press, not a tap, begins a drag; returning true consumes the event, so no
            // ordinary click follows it.
            txtOption.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onClick(v);
                    return true;
                }
            });
        }

        @Override
        public void bind(QuestionSetModel question) {
            // Only row 0 shows the question, prefixed with "Q. "; other rows leave tvQues as the
            // layout sets it.
            if (getAdapterPosition() == 0) {
                tvQues.setVisibility(View.VISIBLE);
                TextSetter.setText(tvQues, "Q. " + question.getQues());
            }
            // A row whose option text is null or empty gets neither text nor a visibility change.
            if (!TextUtils.isEmpty(question.getOption())) {
                TextSetter.setText(txtOption, question.getOption());
                txtOption.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Starts dragging this option (called on a long press, while the finger is down).
         */
        @Override
        public void onClick(View v) {
            listener.onDragStart(getAdapterPosition());
            // The label "option" only describes the clip; the drop side receives the option text
            // itself.
            ClipData data = ClipData.newPlainText("option", txtOption.getText());
            // DragShadowBuilder(v) uses the pressed view as the drag shadow; there is no local
            // state and no flags are set.
            ViewCompat.startDragAndDrop(v, data, new View.DragShadowBuilder(v), null, 0);
        }
    }
}
