package com.torridor.newcode.quiz.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.newcode.activities.PlainScreenActivity;

/**
 * End of the strict learning quiz, where every question was answered correctly in the end
 * (extra "size": how many questions).
 */
public class ResultActivity extends PlainScreenActivity {

    public ResultActivity() {
        super("Quiz result");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int size = getIntent().getIntExtra("size", 0);
        ((TextView) findViewById(R.id.screen_body)).setText(size + " of " + size + " questions answered correctly");
    }
}
