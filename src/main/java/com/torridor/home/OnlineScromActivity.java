package com.torridor.home;

import com.torridor.newcode.activities.PlainScreenActivity;

/**
 * Shows an online (SCORM / Tincan) material (extra url).
 */
public class OnlineScromActivity extends PlainScreenActivity {

    public OnlineScromActivity() {
        super("Online course");
    }
}
