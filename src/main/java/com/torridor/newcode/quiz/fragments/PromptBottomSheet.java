/*
 * Shows a bottom sheet that tells the quiz taker whether the chosen answer was right. onCreate
 * reads the prompt code and the correct answer text from the arguments, and onAttach takes the
 * host activity as the click listener. onCreateView turns the prompt code into a DataModel of
 * texts, colours and drawables that styles the bound views. Prompt 0 is the wrong-answer case and
 * also reveals the correct answer, while prompt 1 is the correct-answer case. Pressing the button
 * hands the same prompt code back to the host.
 */
package com.torridor.newcode.quiz.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torridor.R;
import com.torridor.newcode.quiz.model.DataModel;

public class PromptBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host, and stays null when the host does not implement the
     * interface.
     */
    OnPromptButtonClickListener mListener;
    @BindView(R.id.textTitle)
    TextView txtTitle;
    @BindView(R.id.textDesc)
    TextView txtDesc;
    @BindView(R.id.imagePrompt)
    ImageView imgPrompt;
    @BindView(R.id.tv_right_ans)
    TextView tvRightAns;
    @BindView(R.id.btnPrompt)
    Button btnPrompt;
    @BindView(R.id.rl_right)
    LinearLayout rlRight;

    Bundle bundle;
    int prompt;

    String correct;

    /**
     * Passes the prompt code back, so the host can tell which outcome's button was pressed.
     */
    @Override
    public void onClick(View view) {
        mListener.onButtonClicked(prompt);
    }

    public interface OnPromptButtonClickListener {
        void onButtonClicked(int prompt);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // A missing prompt key reads as 0, the wrong-answer case. The catch covers absent
        // arguments, which leaves prompt at 0 and correct null.
        try {
            prompt = bundle.getInt("prompt");
            correct = bundle.getString("right");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnPromptButtonClickListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_prompt, container, false);
        ButterKnife.bind(this, view);
        // Binding must come first, since every field styled below is filled in by it.
        DataModel dataModel = setData(prompt);
        txtTitle.setText(dataModel.getTitle());
        txtTitle.setTextColor(Color.parseColor(dataModel.getTextColor()));

        if(prompt==0) {
            tvRightAns.setTextColor(Color.parseColor("#2f741a"));
            // fromHtml wraps the answer in bold, and concat keeps that styling behind the plain
            // label and two line breaks. For example, a correct value of Paris shows the label, a
            // blank line, then Paris in bold.
            tvRightAns.setText(TextUtils.concat("Correct answer is:"+"\n\n", Html.fromHtml("<b>" + correct + "</b>")));
            rlRight.setVisibility(View.VISIBLE);
        } else {
            rlRight.setVisibility(View.GONE);
        }

        txtDesc.setText(dataModel.getDesc());
        txtDesc.setTextColor(Color.parseColor(dataModel.getTextColor()));

        // getBtn and getDrawable hold drawable resource ids, not colours.
        btnPrompt.setBackground(ContextCompat.getDrawable(getContext(), dataModel.getBtn()));
        btnPrompt.setTextColor(Color.WHITE);

        imgPrompt.setBackgroundResource(dataModel.getDrawable());
        view.setBackgroundColor(Color.parseColor(dataModel.getBgColor()));

        btnPrompt.setOnClickListener(this);
        return view;
    }

    /**
     * Maps the prompt code to the sheet's look: 0 gives red texts and a close icon, 1 gives green
     * texts and a tick icon, and any other value gives an empty DataModel. The colours come from
     * string resources, so they have to be strings that Color.parseColor accepts.
     */
    private DataModel setData(int prompt) {

        switch (prompt) {
            case 0:
                return new DataModel("Oops! Wrong Answer", "This is the wrong answer", getString(R.string.red_text), getString(R.string.red_bg), R.drawable.ic_close_red, R.drawable.bg_incorrect_btn);

            case 1:
                return new DataModel("Congrats! You've chosen the correct answer", "This is the correct answer ", getString(R.string.green_text), getString(R.string.green_bg), R.drawable.ic_tick_green, R.drawable.bg_correct_btn);
            default:
                return new DataModel();
        }

    }
}
