package com.torridor.newcode.quiz.model;

import com.torridor.R;

/**
 * What a prompt sheet shows: title, description, text and background colours (as "#RRGGBB"),
 * icon and button drawable. The no-argument form is black text on white.
 */
public class DataModel {
    private String title;
    private String desc;
    private String textColor;
    private String bgColor;
    private int drawable;
    private int btn;

    public DataModel(String title, String desc, String textColor, String bgColor, int drawable, int btn) {
        this.title = title;
        this.desc = desc;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.drawable = drawable;
        this.btn = btn;
    }

    public DataModel() {
        this("", "", "#000000", "#FFFFFF", R.drawable.result, R.drawable.bg_correct_btn);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getBtn() {
        return btn;
    }
}
