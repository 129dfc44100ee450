package com.torridor.play_video;

import com.torridor.newcode.activities.PlainScreenActivity;

/**
 * Shows an image material (extras imgurl, title).
 */
public class FullScreenImageActivity extends PlainScreenActivity {

    public FullScreenImageActivity() {
        super("Image");
    }
}
