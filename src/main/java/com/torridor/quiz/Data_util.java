/*
 * Serializable record of one quiz question: its text, four option strings and the correct option
 * as text, all starting empty rather than null and readable only through getters. The user's
 * chosen answers and the correctness flag are the only settable parts, so a screen records answers
 * with setUser_ans and marks the result with setCorrect. user_ans starts as an empty list, not
 * null.
 */
package com.torridor.quiz;

import java.io.Serializable;
import java.util.ArrayList;

public class Data_util implements Serializable {

    private String question_description = "";
    private String option1 = "";
    private String option2 = "";
    private String option3 = "";
    private String option4 = "";
    private String correct_option = "";
    private int temp;
    private ArrayList<String> user_ans = new ArrayList<>();
    private boolean correct;

    public String getQuestion_description() {
        return question_description;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getCorrect_option() {
        return correct_option;
    }

    public int getTemp() {
        return temp;
    }

    public ArrayList<String> getUser_ans() {
        return user_ans;
    }

    public void setUser_ans(ArrayList<String> user_ans) {
        this.user_ans = user_ans;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

}
