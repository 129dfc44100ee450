package com.torridor.quiz;

import com.torridor.newcode.activities.PlainScreenActivity;

import org.json.JSONObject;

/**
 * Lists the user's published results of a quiz (extra "resp": one row per attempt).
 */
public class SpecificHistoryActivity extends PlainScreenActivity {

    public SpecificHistoryActivity() {
        super("Result history");
    }

    @Override
    protected String row(JSONObject row, int index) {
        return "Attempt " + row.optString("attempt") + ": " + row.optString("score") + "% (" + row.optString("correct")
                + " right, " + row.optString("wrong") + " wrong), " + row.optString("date");
    }
}
