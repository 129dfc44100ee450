package com.torridor.video_quiz;

import com.torridor.newcode.activities.PlainScreenActivity;

/**
 * Introduces a video quiz (multimedia quiz) material.
 */
public class AboutVideoQuizActivity extends PlainScreenActivity {

    public AboutVideoQuizActivity() {
        super("Video quiz");
    }
}
