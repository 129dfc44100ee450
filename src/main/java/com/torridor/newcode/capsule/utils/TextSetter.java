package com.torridor.newcode.capsule.utils;

import android.text.Html;
import android.widget.TextView;

public class TextSetter {

    /**
     * Shows text that may hold HTML markup, e.g. "<b>Paris</b>" in bold.
     */
    public static void setText(TextView textView, String text) {
        textView.setText(Html.fromHtml(text));
    }
}
