/*
 * Shows a drag-and-drop question. setOptionsList fills the options, a DragDropQuizAdapter displays
 * them and reports through onDragStart which row a drag began on. The placeholder view receives
 * drag events and grows while a drag hovers over it. On a drop it shows the dropped text, stores
 * the remembered row number, 1-based, as the user's answer and tells the host. onDragStart must
 * run before the drop, because the drop event carries only text.
 */
package com.torridor.newcode.quiz.fragments;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.torridor.R;
import com.torridor.newcode.quiz.adapter.DragDropQuizAdapter;
import com.torridor.newcode.quiz.fragments.base.QuizBaseFragment;
import com.torridor.quiz.Data_util;

import java.util.ArrayList;
import java.util.Collections;

public class DragDropQuizFragment extends QuizBaseFragment
        implements DragDropQuizAdapter.OnDragItemListener, View.OnDragListener {


    @BindView(R.id.dropPlaceholder)
    public TextView txtPlaceHolder;


    int itemPosition = 0;
    DragDropQuizAdapter adapter;

    public static DragDropQuizFragment newInstance(Data_util questionData, int position) {
        Bundle args = new Bundle();
        args.putSerializable(DATA_KEY, questionData);
        args.putSerializable(DATA_POSITION, position);
        DragDropQuizFragment fragment = new DragDropQuizFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void init() {
        // A drop is accepted only while this tag, the correct option, is non-empty.
        txtPlaceHolder.setTag(dataUtil.getCorrect_option());
        setOptionsList(questionSetModelArrayList);
        adapter = new DragDropQuizAdapter(questionSetModelArrayList, this, getLayoutInflater());
        recyclerView.setAdapter(adapter);
        txtPlaceHolder.setOnDragListener(this);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onDragStart(int position) {
        // Kept for the drop, which stores itemPosition + 1 as the answer, and for the end of the
        // drag, which redraws this row.
        itemPosition = position;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        String droppedText;
        // Handles each of the expected events
        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:
                // Determines if this View can accept the dragged data
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    return true;
                }
                return false;


            case DragEvent.ACTION_DRAG_LOCATION:
                // Ignore the event
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                v.setScaleX(1.2f);
                v.setScaleY(1.2f);
                v.invalidate();
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                v.setScaleX(1.0f);
                v.setScaleY(1.0f);
                v.invalidate();
                return true;

            case DragEvent.ACTION_DROP:
                // Example: dropping the text of row 2 puts that text in the placeholder and stores
                // ["3"] as the user answer.
                ClipData.Item item = event.getClipData().getItemAt(0);
                droppedText = item.getText().toString();

                String tag = (String) v.getTag();
                if (!TextUtils.isEmpty(tag)) {
                     ((TextView) v).clearComposingText();
                    ((TextView) v).setText(droppedText);

                    dataUtil.setUser_ans(new ArrayList<>(Collections.singleton(String.valueOf(itemPosition + 1))));

                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                    v.invalidate();

                    mListener.onOptionSelected();
                }
                return true;

            // Every listener that accepted the drag receives this, whether or not a drop happened;
            // the dragged row is redrawn so it shows normally again.
            case DragEvent.ACTION_DRAG_ENDED:
                v.invalidate();
                adapter.notifyItemChanged(itemPosition);
                return true;

            // An unknown action type was received.
            default:
                // Unknown actions are logged and end with the return false below.
                Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                break;
        }
        return false;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_drag_drop_quiz;
    }

}
