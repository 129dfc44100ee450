/*
 * Builds a quiz submission and posts it through GenericApiCall to the SUBMIT_QUIZ endpoint. The
 * constructor stores the material, the quiz screen and the question list. savequizResponse turns
 * each question into a JSON answer object. It then adds the user, session, material ids, score
 * counts and the screen's start time as form parameters and runs the call. A successful reply
 * needs nothing further, while an error is either logged or shown as a toast, depending on the
 * inBackground flag.
 */
package com.torridor.newcode.quiz;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.torridor.WebServices.WebServices;
import com.torridor.newcode.quiz.activities.base.QuizBaseActivity;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.nomination.networks.api.BaseApiCall;
import com.torridor.nomination.networks.api.ErrorModel;
import com.torridor.nomination.networks.apiCalls.GenericApiCall;
import com.torridor.quiz.Data_util;
import com.torridor.utility.MeterialUtility;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a quiz attempt to the backend, which records it for the material's result and history.
 */
public class SubmitQuizResponse {
    private MeterialUtility meterialUtility;
    private Activity activity;
    private ArrayList<Data_util> list;

    /**
     * activity is the quiz screen (a QuizBaseActivity, for its start time); list holds the
     * questions whose answers are sent.
     */
    public SubmitQuizResponse(MeterialUtility meterialUtility, Activity activity, ArrayList<Data_util> list) {
        this.meterialUtility = meterialUtility;
        this.activity = activity;
        this.list = list;
    }

    /**
     * Posts score (per, 0 to 100), the counts and each question's answer. inBackground: the quiz
     * goes on or closes meanwhile, so a failure is only logged instead of shown.
     */
    public void savequizResponse(String per, String correct, String wrong, final boolean inBackground) {
        // Each entry becomes {question_description, user_ans as a JSON array, correct}. The try
        // surrounds the whole loop, so a JSONException is printed and ends the loop, leaving
        // answers with only the entries put before it; the post still goes ahead.
        JSONArray answers = new JSONArray();
        try {
            for (Data_util data_util : list) {
                answers.put(new JSONObject().put("question_description", data_util.getQuestion_description())
                        .put("user_ans", new JSONArray(data_util.getUser_ans())).put("correct", data_util.isCorrect()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_id", WebServices.mLoginUtility.getUser_id()));
        params.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
        params.add(new BasicNameValuePair("material_id", meterialUtility.getMaterial_id()));
        params.add(new BasicNameValuePair("assign_material_id", meterialUtility.getAssign_material_id()));
        params.add(new BasicNameValuePair("score", per));
        params.add(new BasicNameValuePair("correct", correct));
        params.add(new BasicNameValuePair("wrong", wrong));
        // The cast requires the activity to be a QuizBaseActivity; any other Activity throws
        // ClassCastException here, before the call is made.
        params.add(new BasicNameValuePair("start_time", String.valueOf(((QuizBaseActivity) activity).startTime)));
        params.add(new BasicNameValuePair("answers", answers.toString()));
        // The listener reads inBackground, which is why that parameter is final.
        new GenericApiCall(activity, APIUtility.SUBMIT_QUIZ, params, new BaseApiCall.OnApiCallCompleteListener() {
            @Override
            public boolean onSuccess(Object obj) {
                // The reply object is not read; success only returns true.
                return true;
            }

            @Override
            public void onError(ErrorModel errorModel) {
                // In the background the screen may be gone or busy, so the error goes to the log;
                // otherwise a long toast shows it on the activity.
                if (inBackground) {
                    Log.e("SubmitQuizResponse", errorModel.getErrorDescription());
                } else {
                    Toast.makeText(activity, errorModel.getErrorDescription(), Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }
}
