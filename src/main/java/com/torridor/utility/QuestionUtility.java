/*
 * Pairs a show-answer setting, kept as text, with a list of question data items.
 */
package com.torridor.utility;

import com.torridor.quiz.Data_util;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionUtility implements Serializable {

    private String show_answer = "";
    /**
     * Starts empty; the getter returns the live list, so callers fill it in place.
     */
    private ArrayList<Data_util> data_utils = new ArrayList<>();

    public String getShow_answer() {
        return show_answer;
    }

    public void setShow_answer(String show_answer) {
        this.show_answer = show_answer;
    }

    public ArrayList<Data_util> getData_utils() {
        return data_utils;
    }

}
