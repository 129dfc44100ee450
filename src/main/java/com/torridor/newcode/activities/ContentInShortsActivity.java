package com.torridor.newcode.activities;

/**
 * Shows a content material (extra file_path).
 */
public class ContentInShortsActivity extends PlainScreenActivity {

    public ContentInShortsActivity() {
        super("Content");
    }
}
