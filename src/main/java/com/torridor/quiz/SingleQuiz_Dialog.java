package com.torridor.quiz;

import com.torridor.newcode.activities.PlainScreenActivity;

/**
 * Shows a promo quiz (extra meterial_Utility).
 */
public class SingleQuiz_Dialog extends PlainScreenActivity {

    public SingleQuiz_Dialog() {
        super("Quiz");
    }
}
