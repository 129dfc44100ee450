package com.torridor.newcode.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One evaluated attempt of a multimedia quiz: its id and each answer's question, answer and
 * evaluation.
 */
public class VideoQuizAllResponseModel implements Serializable {
    private String responseId;
    private ArrayList<HashMap<String, String>> alVideoQuizResponse;

    public VideoQuizAllResponseModel(String responseId, ArrayList<HashMap<String, String>> alVideoQuizResponse) {
        this.responseId = responseId;
        this.alVideoQuizResponse = alVideoQuizResponse;
    }

    public String getResponseId() {
        return responseId;
    }

    public ArrayList<HashMap<String, String>> getAlVideoQuizResponse() {
        return alVideoQuizResponse;
    }
}
