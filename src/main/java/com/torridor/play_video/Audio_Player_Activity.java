package com.torridor.play_video;

import com.torridor.newcode.activities.PlainScreenActivity;

/**
 * Plays an audio or full-text material (extra file_path: the stored file, or null to stream).
 */
public class Audio_Player_Activity extends PlainScreenActivity {

    public Audio_Player_Activity() {
        super("Audio");
    }
}
