package com.torridor.newcode.quiz.model;

import com.torridor.R;

/**
 * Look of a quiz page: its colour, background drawable and type index. The no-argument form is
 * the plain look for a page of unknown type.
 */
public class FragmentModel {
    private String colour;
    private int drawable;
    private int index;

    public FragmentModel(String colour, int drawable, int index) {
        this.colour = colour;
        this.drawable = drawable;
        this.index = index;
    }

    public FragmentModel() {
        this("#01579B", R.drawable.result, -1);
    }

    public int getDrawable() {
        return drawable;
    }
}
