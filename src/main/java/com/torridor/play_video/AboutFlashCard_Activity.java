/*
 * A flash-card screen whose only code passes the label "Flash cards" to PlainScreenActivity.
 */
package com.torridor.play_video;

import com.torridor.newcode.activities.PlainScreenActivity;

/**
 * Shows a flash-card material.
 */
public class AboutFlashCard_Activity extends PlainScreenActivity {

    public AboutFlashCard_Activity() {
        super("Flash cards");
    }
}
