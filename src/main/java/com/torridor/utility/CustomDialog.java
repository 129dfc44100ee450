/*
 * Rating dialog for one material. setParamCustomDialog must run before the dialog is shown,
 * because the view's click handler and the request read the activity, material id, flag and
 * listener it stores. Submit sends the whole-star rating with user id, session token and device id
 * through GenericApiCall, keeping the button disabled while the request is open.
 */
package com.torridor.utility;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.newcode.interfaces.RatingListener;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.nomination.networks.api.BaseApiCall;
import com.torridor.nomination.networks.api.ErrorModel;
import com.torridor.nomination.networks.apiCalls.GenericApiCall;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for a star rating of a material and sends it to the backend. Once the server has it, the
 * rating is kept on the material; then the activity finishes when Back opened the dialog, else the
 * listener goes on with its navigation.
 */
public class CustomDialog extends DialogFragment {
    /**
     * Set only through setParamCustomDialog; isBackPressed chooses, after a successful rating,
     * between finishing the activity and calling ratingListener.
     */
    private Activity activity;
    private String materialId;
    private boolean isBackPressed;
    private RatingListener ratingListener;

    public void setParamCustomDialog(Activity activity, String materialId, boolean isBackPressed, RatingListener ratingListener) {
        this.activity = activity;
        this.materialId = materialId;
        this.isBackPressed = isBackPressed;
        this.ratingListener = ratingListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rating, container, false);
        final RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        final Button submit = view.findViewById(R.id.btn_submit_rating);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RatingBar can report 0 or fractions; anything under one star is refused before
                // any request.
                if (ratingBar.getRating() < 1) {
                    Toast.makeText(activity, "Please choose a rating", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before the request so a second tap cannot send a duplicate rating;
                // onError enables it again.
                submit.setEnabled(false);
                // The int cast truncates, so a half-star value such as 3.5 is sent as "3".
                rateMaterial(String.valueOf((int) ratingBar.getRating()), submit);
            }
        });
        return view;
    }

    private void rateMaterial(final String rating, final Button submit) {
        ArrayList<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
        pairs.add(new BasicNameValuePair("device_type", "Android"));
        pairs.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
        pairs.add(new BasicNameValuePair("user_id", WebServices.mLoginUtility.getUser_id()));
        pairs.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
        pairs.add(new BasicNameValuePair("material_id", materialId));
        pairs.add(new BasicNameValuePair("rating", rating));
        new GenericApiCall(activity, APIUtility.RATE_MATERIAL, pairs, new BaseApiCall.OnApiCallCompleteListener() {
            @Override
            public boolean onSuccess(Object obj) {
                // Searches every material of every course in HomeActivity.courseUtilities; when
                // none has this id, the rating exists only on the server.
                MeterialUtility material = FlowingCourseUtils.getMaterialByMaterialId(materialId);
                if (material != null) {
                    material.setRateNum(rating);
                }
                // dismissAllowingStateLoss lets the dialog close even when the activity's state
                // was saved while the request ran.
                dismissAllowingStateLoss();
                // When isBackPressed is false, ratingListener is called without a null check, so
                // it must have been supplied.
                if (isBackPressed) {
                    activity.finish();
                } else {
                    ratingListener.onRatingBack();
                }
                return true;
            }

            @Override
            public void onError(ErrorModel errorModel) {
                submit.setEnabled(true);
                Toast.makeText(activity, errorModel.getErrorDescription(), Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }
}
