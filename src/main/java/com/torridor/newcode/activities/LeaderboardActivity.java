package com.torridor.newcode.activities;

import org.json.JSONObject;

/**
 * Lists a material's leaderboard (extra "resp": rows of name and best score, highest first).
 */
public class LeaderboardActivity extends PlainScreenActivity {

    public LeaderboardActivity() {
        super("Leaderboard");
    }

    @Override
    protected String row(JSONObject row, int index) {
        return (index + 1) + ". " + row.optString("name") + " — " + row.optString("score") + "%";
    }
}
