/*
 * A survey screen whose only code passes the label "Survey" to PlainScreenActivity.
 */
package com.torridor.quiz;

import com.torridor.newcode.activities.PlainScreenActivity;

/**
 * Shows a survey material.
 */
public class SurveyActivity extends PlainScreenActivity {

    public SurveyActivity() {
        super("Survey");
    }
}
