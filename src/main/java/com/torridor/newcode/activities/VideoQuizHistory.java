package com.torridor.newcode.activities;

/**
 * Lists a video quiz's evaluated attempts (extra res_list).
 */
public class VideoQuizHistory extends PlainScreenActivity {

    public VideoQuizHistory() {
        super("Video quiz history");
    }
}
