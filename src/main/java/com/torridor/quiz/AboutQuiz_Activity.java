/*
 * Shows the intro of the quiz passed in the "meterial_utility" extra and starts it on request.
 * Start reads the quiz text stored in the local database for the signed-in user and this material,
 * has WebServices parse it into shared quiz state, then opens LearningQuizActivity with the same
 * material. The intro then closes itself.
 */
package com.torridor.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.database.DataBase;
import com.torridor.newcode.activities.BaseActivity;
import com.torridor.newcode.capsule.utils.TextSetter;
import com.torridor.newcode.quiz.activities.LearningQuizActivity;
import com.torridor.utility.MeterialUtility;

/**
 * Intro of a quiz (extra "meterial_utility"): its title and about text. Start loads the stored
 * quiz and opens it; back closes.
 */
public class AboutQuiz_Activity extends BaseActivity {
    private MeterialUtility meterialUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_quiz);
        // The extra is required: without it the title lookup on the next line fails.
        meterialUtility = (MeterialUtility) getIntent().getSerializableExtra("meterial_utility");
        ((TextView) findViewById(R.id.title)).setText(meterialUtility.getTitle());
        TextSetter.setText(findViewById(R.id.desc_ques_txt), meterialUtility.getAbout_course());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.start_ques_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quiz was stored when the material was opened; parsing fills questionUtility,
                // which the quiz screen reads.
                String stored = DataBase.getInstance(AboutQuiz_Activity.this)
                        .getQuizData(WebServices.mLoginUtility.getUser_id(), meterialUtility.getMaterial_id());
                new WebServices().parseQuiz(stored);
                startActivity(new Intent(AboutQuiz_Activity.this, LearningQuizActivity.class)
                        .putExtra("meterial_utility", meterialUtility));
                // Finishing removes the intro from the back stack, so Back from the quiz skips it.
                finish();
            }
        });
    }
}
