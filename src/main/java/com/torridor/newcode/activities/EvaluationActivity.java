package com.torridor.newcode.activities;

/**
 * Shows the evaluation of a video quiz attempt (extras res, res_list).
 */
public class EvaluationActivity extends PlainScreenActivity {

    public EvaluationActivity() {
        super("Evaluation");
    }
}
