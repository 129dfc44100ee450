package com.torridor.play_video;

import com.torridor.newcode.activities.PlainScreenActivity;

/**
 * Shows a link or PDF material.
 */
public class Link_Activity extends PlainScreenActivity {

    public Link_Activity() {
        super("Link");
    }
}
