package com.torridor.newcode.activities;

/**
 * Shows an image flash-card material.
 */
public class Image_Quiz_Activity extends PlainScreenActivity {

    public Image_Quiz_Activity() {
        super("Image cards");
    }
}
