/*
 * Runs the app's quiz-result, leaderboard, SCORM-status, video-quiz evaluation and re-login
 * requests, and sends each result to a screen, a dialog, a callback or the local database. Each
 * network method checks connectivity first and only shows a toast when offline. It then builds a
 * list of name/value form fields from the logged-in user in WebServices.mLoginUtility and the
 * session and device ids in APIUtility, and runs a GenericApiCall whose listener does the
 * follow-up work. Most error listeners handle failures the same way: an INVALID_SESSION
 * description goes to Utils.callInvalidSession, and any other description is shown in a dialog.
 * resultPublishApiCall chains two requests, the evaluation overloads all funnel into one method
 * that picks one of three screens, and showCertificate works only from local files and the
 * material object.
 */
package com.torridor.newcode.server;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.torridor.SplashActivity;
import com.torridor.database.DataBase;
import com.torridor.mixpanalManager.MixPanelManager;
import com.torridor.newcode.activities.EvaluationActivity;
import com.torridor.newcode.activities.LeaderboardActivity;
import com.torridor.newcode.activities.VideoQuizHistory;
import com.torridor.newcode.interfaces.SpecificResponseListener;
import com.torridor.newcode.models.VideoQuizAllResponseModel;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.newcode.utils.Utils;
import com.torridor.nomination.networks.api.BaseApiCall;
import com.torridor.nomination.networks.api.ErrorModel;
import com.torridor.nomination.networks.apiCalls.GenericApiCall;
import com.torridor.quiz.SpecificHistoryActivity;
import com.torridor.utility.DialogUtils;
import com.torridor.utility.FlowingCourseUtils;
import com.torridor.utility.MeterialUtility;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Holds no state of its own; every method is static and reads the shared login holder and the
 * APIUtility session and device values at call time, so these must be filled in (normally by a
 * successful login) before any of these calls.
 */
public class ApiCallUtils {

    /**
     * Fetches quiz details, saves them to the database under the user and material ids, and only
     * then asks for the user's quiz history. It opens SpecificHistoryActivity when that history
     * holds at least one result row. The one progress dialog stays up across both requests and is
     * closed by whichever callback ends the chain.
     */
    public static void resultPublishApiCall(final Context mContext
            , final WebServices webServices
            , final DataBase mDatabase
            , final MeterialUtility meterialUtility) {
        if (WebServices.isNetworkAvailable(mContext)) {
            // Shown before any request starts; each success and error branch below dismisses it,
            // so a new exit path must do the same or the screen stays blocked.
            final ProgressDialog dialog = ProgressDialog.show(mContext, "", "Please wait...");
            dialog.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
            final ArrayList<NameValuePair> webRequest = new ArrayList<>();
            webRequest.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
            webRequest.add(new BasicNameValuePair("device_type", "Android"));
            webRequest.add(new BasicNameValuePair("user_id", WebServices.mLoginUtility.getUser_id()));
            webRequest.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
            webRequest.add(new BasicNameValuePair("material_id", meterialUtility.getMaterial_id()));
            webRequest.add(new BasicNameValuePair("push_tokenn", "Android"));
            webRequest.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
            webRequest.add(new BasicNameValuePair("organization_id", WebServices.mLoginUtility.getOrganization_id()));
            webRequest.add(new BasicNameValuePair("branch_id", WebServices.mLoginUtility.getBranch_id()));
            webRequest.add(new BasicNameValuePair("assign_material_id", meterialUtility.getAssign_material_id()));
            // First step of the chain; the history request is only issued from inside this success
            // handler, so the two calls never overlap.
            new GenericApiCall(mContext, APIUtility.QUIZ_DETAILS, webRequest, new BaseApiCall.OnApiCallCompleteListener() {
                @Override
                public boolean onSuccess(Object obj) {
                    String resp = (String) obj;
                    if (webServices.isValid(resp)) {
                        // The details are stored before the second request runs, so they stay
                        // cached even if the history call fails afterwards.
                        mDatabase.addQuizData(WebServices.mLoginUtility.getUser_id(), meterialUtility.getMaterial_id(), resp);
                        // Reuses the same webRequest list, so the history request carries the same
                        // material and assignment ids as the details request.
                        new GenericApiCall(mContext, APIUtility.GETSPECIFICQUIZHISTORY2, webRequest, new BaseApiCall.OnApiCallCompleteListener() {
                            @Override
                            public boolean onSuccess(Object obj) {
                                if (dialog != null)
                                    dialog.dismiss();
                                String resp = (String) obj;
                                if (webServices.isValid(resp)) {

                                    // A null or empty result array is treated as "not published
                                    // yet" and shown as a long toast rather than opening an empty
                                    // history screen.
                                    JSONArray resultArray = webServices.isResultData(resp);
                                    if (resultArray != null && resultArray.length() > 0) {
                                        Intent intent = new Intent(mContext, SpecificHistoryActivity.class);
                                        intent.putExtra("resp", resp);
                                        intent.putExtra("meterial_utility", meterialUtility);
                                        mContext.startActivity(intent);
                                    } else {
                                        Toast.makeText(mContext, "Result has not been published for this Quiz, Please contact your Admin to know more.", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                } else {

                                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                                }
                                return false;
                            }

                            @Override
                            public void onError(ErrorModel errorModel) {
                                if (dialog != null)
                                    dialog.dismiss();
                                if (errorModel.getErrorDescription()
                                        .equalsIgnoreCase("INVALID_SESSION")) {

                                    Utils.callInvalidSession(mContext, APIUtility.GETSPECIFICQUIZHISTORY2);
                                } else {
                                    DialogUtils.showDialog(mContext, errorModel.getErrorDescription());
                                }
                            }
                        }).execute();
                    } else {
                        // A details response that fails validation ends the chain here: the dialog
                        // closes, no history request is made and no message is shown.
                        if (dialog != null)
                            dialog.dismiss();
                    }
                    return false;
                }

                @Override
                public void onError(ErrorModel errorModel) {
                    if (dialog != null)
                        dialog.dismiss();
                    if (errorModel.getErrorDescription()
                            .equalsIgnoreCase("INVALID_SESSION")) {

                        Utils.callInvalidSession(mContext, APIUtility.GETSPECIFICQUIZHISTORY2);
                    } else {
                        DialogUtils.showDialog(mContext, errorModel.getErrorDescription());
                    }
                }
            }).execute();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Makes a single history request and passes the raw response string to LeaderboardActivity
     * with show_details set to false. Unlike the other calls, the parameter list has no
     * assign_material_id.
     */
    public static void leaderboardApiCall(final Context mContext, final WebServices webServices,
                                          final DataBase mDatabase, final MeterialUtility meterialUtility) {
        if (WebServices.isNetworkAvailable(mContext)) {
            final ProgressDialog dialog = ProgressDialog.show(mContext, "", "Please wait...");
            dialog.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
            final ArrayList<NameValuePair> webRequest = new ArrayList<>();
            webRequest.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
            webRequest.add(new BasicNameValuePair("device_type", "Android"));
            webRequest.add(new BasicNameValuePair("user_id", WebServices.mLoginUtility.getUser_id()));
            webRequest.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
            webRequest.add(new BasicNameValuePair("material_id", meterialUtility.getMaterial_id()));
            webRequest.add(new BasicNameValuePair("push_tokenn", "Android"));
            webRequest.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
            webRequest.add(new BasicNameValuePair("organization_id", WebServices.mLoginUtility.getOrganization_id()));
            webRequest.add(new BasicNameValuePair("branch_id", WebServices.mLoginUtility.getBranch_id()));
            new GenericApiCall(mContext, APIUtility.GETSPECIFICQUIZHISTORY, webRequest, new BaseApiCall.OnApiCallCompleteListener() {
                @Override
                public boolean onSuccess(Object obj) {
                    if (dialog != null)
                        dialog.dismiss();
                    String resp = (String) obj;
                    // The response is not run through isValid here, so any successful reply opens
                    // the leaderboard screen, which must cope with the raw string itself.
                    Intent intent = new Intent(mContext, LeaderboardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("resp", resp);
                    bundle.putBoolean("show_details", false);
                    bundle.putSerializable("meterial_utility", meterialUtility);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    return false;
                }

                @Override
                public void onError(ErrorModel errorModel) {
                    if (dialog != null)
                        dialog.dismiss();
                    if (errorModel.getErrorDescription()
                            .equalsIgnoreCase("INVALID_SESSION")) {

                        Utils.callInvalidSession(mContext, APIUtility.GETSPECIFICQUIZHISTORY2);
                    } else {
                        DialogUtils.showDialog(mContext, errorModel.getErrorDescription());
                    }
                }
            }).execute();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Asks for the SCORM status of one material and reports it through SpecificResponseListener
     * rather than opening a screen. A non-empty reply is reduced by getScormStatusResponse and
     * passed to onSuccess, while an empty reply calls onError with an empty string. When offline
     * only the toast appears and the listener is never called, so a caller waiting on it must not
     * rely on a callback.
     */
    public static void getSpecificResponseApiCall(final Context mContext, final WebServices webServices, MeterialUtility meterialUtility, SpecificResponseListener responseListener) {
        if (WebServices.isNetworkAvailable(mContext)) {
            // No custom indeterminate drawable is set here, so this dialog uses the default
            // spinner.
            final ProgressDialog dialog = ProgressDialog.show(mContext, "", "Please wait...");
            final ArrayList<NameValuePair> webRequest = new ArrayList<>();
            webRequest.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
            webRequest.add(new BasicNameValuePair("device_type", "Android"));
            webRequest.add(new BasicNameValuePair("user_id", WebServices.mLoginUtility.getUser_id()));
            webRequest.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
            webRequest.add(new BasicNameValuePair("material_id", meterialUtility.getMaterial_id()));
            webRequest.add(new BasicNameValuePair("assign_material_id", meterialUtility.getAssign_material_id()));
            webRequest.add(new BasicNameValuePair("push_token", "Android"));
            webRequest.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
            webRequest.add(new BasicNameValuePair("organization_id", WebServices.mLoginUtility.getOrganization_id()));
            webRequest.add(new BasicNameValuePair("branch_id", WebServices.mLoginUtility.getBranch_id()));
            new GenericApiCall(mContext, APIUtility.GETMATERIALSCORMSTATUS, webRequest, new BaseApiCall.OnApiCallCompleteListener() {
                @Override
                public boolean onSuccess(Object obj) {
                    String resp = (String) obj;
                    if (!TextUtils.isEmpty(resp)) {
                        // The dialog is closed before the listener runs, so any screen the
                        // listener opens is not covered by it; the check after the if-else closes
                        // it in the empty-reply case too.
                        String score = webServices.getScormStatusResponse(resp);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        responseListener.onSuccess(score);
                    }else{
                        responseListener.onError("");
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return false;
                }

                @Override
                public void onError(ErrorModel errorModel) {
                    if (dialog != null)
                        dialog.dismiss();
                    if (errorModel.getErrorDescription()
                            .equalsIgnoreCase("INVALID_SESSION")) {
                        Utils.callInvalidSession(mContext, APIUtility.GETSPECIFICQUIZHISTORY2);
                    } else {
                        DialogUtils.showDialog(mContext, errorModel.getErrorDescription());
                    }
                    // The listener hears about every failure, including an invalid session, after
                    // the session handling or error dialog has already run, so it should not show
                    // a second message.
                    responseListener.onError(errorModel.getErrorDescription());
                }
            }).execute();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Opens a downloaded certificate PDF if one exists on the device. The file path is the app's
     * external files dir, then ".IPPBDB", the user id and the material title. For example, user
     * "42" and title "Safety Basics" give <external dir>/.IPPBDB/42/Safety Basics.
     */
    public static void showCertificate(Context mContext, MixPanelManager mixpanel,
                                       DataBase dataBase, MeterialUtility meterialUtility) {
        File dbfile = new File(mContext.getExternalFilesDir(null)
                + "/.IPPBDB/" + WebServices.mLoginUtility.getUser_id() + "/"
                + meterialUtility.getTitle());
        // A certificate stored on the device opens in a viewer; otherwise its details are shown.
        if (dbfile.exists()) {
            // FileProvider.getUriForFile needs the authority to match a provider declared in the
            // manifest and the file to lie under its configured paths, otherwise it throws
            // IllegalArgumentException; the read-grant flag lets the chosen viewer open the
            // content URI.
            Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setDataAndType(FileProvider.getUriForFile(mContext, "com.torridor.ippb.provider", dbfile), "application/pdf");
            mContext.startActivity(Intent.createChooser(intent, meterialUtility.getTitle()));
        } else {
            // The text is built only from the user's first name, the title and the material's max
            // result; for example, a max result of 80 gives "...with a score of 80%."
            DialogUtils.showDialog(mContext, "Certificate\n\nThis certifies that " + WebServices.mLoginUtility.getFirstname()
                    + " has completed \"" + meterialUtility.getTitle() + "\" with a score of " + meterialUtility.getMax_result() + "%.");
        }
    }

    /**
     * Entry point when only a response id and material id are known; passing a null material makes
     * the core method send just material_id and look the material up by id when opening a screen.
     */
    public static void quizEvaluateApiCall(final Context mContext
            , final WebServices webServices
            , String response_id, String material_id) {
        quizEvaluateApiCall(mContext, webServices, null, response_id, material_id);
    }

    /**
     * Entry point with a full material object; the empty response id means that, when several
     * responses come back, the history list is shown rather than a single evaluation.
     */
    public static void quizEvaluateApiCall(final Context mContext
            , final WebServices webServices
            , final MeterialUtility meterialUtility) {
        quizEvaluateApiCall(mContext, webServices, meterialUtility, "", "");
    }

    /**
     * Requests every evaluated video-quiz response and chooses where to go. If there is exactly
     * one response, it opens EvaluationActivity. If there are several and one matches response_id,
     * it opens EvaluationActivity for that response. Otherwise it opens VideoQuizHistory with the
     * full list. An empty or unparsable list shows "Evaluation is not completed yet".
     */
    public static void quizEvaluateApiCall(final Context mContext
            , final WebServices webServices
            , final MeterialUtility meterialUtility, final String response_id, String material_id) {
        if (WebServices.isNetworkAvailable(mContext)) {
            final ArrayList<NameValuePair> webRequest = new ArrayList<NameValuePair>();
            webRequest.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
            webRequest.add(new BasicNameValuePair("device_type", "Android"));
            webRequest.add(new BasicNameValuePair("user_id", WebServices.mLoginUtility.getUser_id()));
            webRequest.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
            // With a material object both assignment and material ids are sent; without one only
            // the plain material_id string is sent, so the server gets no assignment id in that
            // case.
            if (meterialUtility != null) {
                webRequest.add(new BasicNameValuePair("assign_material_id", meterialUtility.getAssign_material_id()));
                webRequest.add(new BasicNameValuePair("material_id", meterialUtility.getMaterial_id()));
            } else {
                webRequest.add(new BasicNameValuePair("material_id", material_id));
            }
            webRequest.add(new BasicNameValuePair("push_tokenn", "Android"));
            webRequest.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
            webRequest.add(new BasicNameValuePair("branch_id", WebServices.mLoginUtility.getBranch_id()));
            webRequest.add(new BasicNameValuePair("organization_id", WebServices.mLoginUtility.getOrganization_id()));

            final ProgressDialog dialog = ProgressDialog.show(mContext, "", "Please wait...");
            dialog.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
            new GenericApiCall(mContext, APIUtility.VIDEO_QUIZ_EVALLUATE, webRequest, new BaseApiCall.OnApiCallCompleteListener() {
                @Override
                public boolean onSuccess(Object obj) {
                    if (dialog != null)
                        dialog.dismiss();
                    String resp = (String) obj;
                    // A reply that fails isValid ends silently, because the dialog has already
                    // been dismissed above and no message is shown.
                    if (webServices.isValid(resp)) {
                        ArrayList<VideoQuizAllResponseModel> alVideoQuizResponses = webServices.parseVideoQuizAllResponse(resp);
                        if (alVideoQuizResponses != null && alVideoQuizResponses.size() > 0) {
                            Bundle bundle = new Bundle();
                            // Without a material object, the material is looked up by its id.
                            bundle.putSerializable("meterial_utility", meterialUtility != null ? meterialUtility : FlowingCourseUtils.getMaterialByMaterialId(material_id));
                            if (alVideoQuizResponses.size() == 1) {
                                // "res" carries the chosen response's inner answer list, while
                                // "res_list" carries the whole list, so EvaluationActivity
                                // receives both the selected response and its siblings.
                                bundle.putSerializable("res", alVideoQuizResponses.get(0).getAlVideoQuizResponse());
                                bundle.putSerializable("res_list", alVideoQuizResponses);
                                Intent intent = new Intent(mContext, EvaluationActivity.class);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            } else {
                                // A response id that none of the responses has lists them all.
                                if (!TextUtils.isEmpty(response_id) && getVideoResponse(alVideoQuizResponses, response_id) != null) {
                                    bundle.putSerializable("res", getVideoResponse(alVideoQuizResponses, response_id).getAlVideoQuizResponse());
                                    bundle.putSerializable("res_list", alVideoQuizResponses);
                                    Intent intent = new Intent(mContext, EvaluationActivity.class);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                } else {
                                    bundle.putSerializable("res_list", alVideoQuizResponses);
                                    Intent intent = new Intent(mContext, VideoQuizHistory.class);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            }
                        } else {
                            DialogUtils.showDialog(mContext, "Evaluation is not completed yet");
                        }
                    }

                    return false;
                }

                @Override
                public void onError(ErrorModel errorModel) {
                    if (dialog != null)
                        dialog.dismiss();
                    if (errorModel.getErrorDescription()
                            .equalsIgnoreCase("INVALID_SESSION")) {
                        Utils.callInvalidSession(mContext, APIUtility.VIDEO_QUIZ_EVALLUATE);
                    } else {
                        DialogUtils.showDialog(mContext, errorModel.getErrorDescription());
                    }
                }
            }).execute();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Logs in again with the stored email and the password saved under "pass" in
     * SplashActivity.mPref, along with the current push token, device id and session token. There
     * is no connectivity check and no progress dialog, so a failure appears only as a toast.
     */
    public static void loginApiCall(final Context mContext
            , final WebServices webServices
            , final DataBase dataBase
            , boolean isDialog) {

        final ArrayList<NameValuePair> webRequest = new ArrayList<>();
        webRequest.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
        webRequest.add(new BasicNameValuePair("email", WebServices.mLoginUtility.getEmail()));
        webRequest.add(new BasicNameValuePair("password", SplashActivity.mPref.getString("pass", "")));
        webRequest.add(new BasicNameValuePair("push_token", WebServices.mLoginUtility.getDevice().getPush_token()));
        webRequest.add(new BasicNameValuePair("device_type", "Android"));
        webRequest.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
        webRequest.add(new BasicNameValuePair("session_token", APIUtility.SESSION));

        new GenericApiCall(mContext, APIUtility.LOGIN, webRequest, new BaseApiCall.OnApiCallCompleteListener() {
            @Override
            public boolean onSuccess(Object obj) {

                String resp = (String) obj;
                // A successful login is cached under the preference "id": a new Login row is added
                // when none exists for that id, otherwise the existing row is updated, so each id
                // keeps a single cached response.
                if (webServices.isLogined(resp)) {
                    if (!dataBase.isData(SplashActivity.mPref.getString("id", ""), "Login")) {
                        dataBase.addLoginData(SplashActivity.mPref.getString("id", ""), SplashActivity.mPref.getString("pass", ""), resp);
                    } else {
                        dataBase.updateLoginData(SplashActivity.mPref.getString("id", ""), SplashActivity.mPref.getString("pass", ""), resp);
                    }
                    // True is returned only when the login reply is accepted; a rejected reply
                    // shows a toast and falls through to false.
                    return true;
                } else {
                    Toast.makeText(mContext, "Something went wrong! Please contact to Admin.", Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            @Override
            public void onError(ErrorModel errorModel) {
                // Every error, including an invalid session, is only shown as a short toast;
                // nothing here redirects the user.
                Toast.makeText(mContext, errorModel.getErrorDescription(), Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }

    /**
     * Linear search that returns the first response whose id equals response_id, comparing with
     * equals so the match is exact and case-sensitive. A null or empty list, an empty id or no
     * match all give null, which callers treat as "no specific response".
     */
    private static VideoQuizAllResponseModel getVideoResponse(ArrayList<VideoQuizAllResponseModel> responseList, String response_id) {
        if (responseList != null && responseList.size() > 0) {
            if (!TextUtils.isEmpty(response_id)) {
                for (int i = 0; i < responseList.size(); i++) {
                    if (responseList.get(i).getResponseId().equals(response_id))
                        return responseList.get(i);
                }
            }
        }
        return null;
    }
}
