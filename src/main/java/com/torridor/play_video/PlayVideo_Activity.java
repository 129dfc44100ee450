/*
 * A video screen whose only code passes the label "Video" to PlainScreenActivity.
 */
package com.torridor.play_video;

import com.torridor.newcode.activities.PlainScreenActivity;

/**
 * Plays a video material.
 */
public class PlayVideo_Activity extends PlainScreenActivity {

    public PlayVideo_Activity() {
        super("Video");
    }
}
