package com.torridor.newcode.models;

/**
 * One option row of a quiz page; the first row also carries the question.
 */
public class QuestionSetModel {
    private String option;
    private String ques;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getQues() {
        return ques;
    }

    public void setQues(String ques) {
        this.ques = ques;
    }
}
