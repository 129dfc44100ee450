package com.torridor.newcode.quiz.activities.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.torridor.WebServices.WebServices;
import com.torridor.newcode.activities.BaseActivity;
import com.torridor.quiz.Data_util;
import com.torridor.utility.MeterialUtility;

import java.util.ArrayList;

/**
 * Base of the quiz screens: sets the layout, binds its views, takes the material from the
 * "meterial_utility" extra and the questions of the loaded quiz, notes the start time, then lets
 * the subclass set itself up in init().
 */
public abstract class QuizBaseActivity extends BaseActivity {
    protected ArrayList<Data_util> list;
    protected MeterialUtility meterialUtility;
    /** When the quiz was opened (ms); sent with each submission. */
    public long startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        meterialUtility = (MeterialUtility) getIntent().getSerializableExtra("meterial_utility");
        list = WebServices.questionUtility.getData_utils();
        startTime = System.currentTimeMillis();
        init();
    }

    public abstract int getLayoutId();

    public abstract void init();
}
