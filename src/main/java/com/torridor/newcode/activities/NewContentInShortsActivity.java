package com.torridor.newcode.activities;

/**
 * Shows a content-in-short material, with its narration when stored.
 */
public class NewContentInShortsActivity extends PlainScreenActivity {

    public NewContentInShortsActivity() {
        super("Content in short");
    }
}
