package com.torridor.newcode.quiz.model;

/**
 * One entry of a match-the-column list. selected is 1 once matched, -1 after a wrong try, 0
 * before any.
 */
public class MatchColumnModel {
    private String text;
    private int selected;

    public MatchColumnModel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
