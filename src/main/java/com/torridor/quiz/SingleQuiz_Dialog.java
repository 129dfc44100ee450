package com.torridor.quiz;

import android.content.Intent;
import android.os.Bundle;

import com.torridor.WebServices.WebServices;
import com.torridor.database.DataBase;
import com.torridor.newcode.activities.BaseActivity;
import com.torridor.newcode.quiz.activities.LearningQuizActivityNot;
import com.torridor.utility.MeterialUtility;

/**
 * Shows a promo quiz (extra meterial_Utility): loads the quiz stored when the material was opened
 * and opens it as the quiz in which only a right answer moves on.
 */
public class SingleQuiz_Dialog extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeterialUtility meterialUtility = (MeterialUtility) getIntent().getSerializableExtra("meterial_Utility");
        new WebServices().parseQuiz(DataBase.getInstance(this)
                .getQuizData(WebServices.mLoginUtility.getUser_id(), meterialUtility.getMaterial_id()));
        startActivity(new Intent(this, LearningQuizActivityNot.class).putExtra("meterial_utility", meterialUtility));
        finish();
    }
}
