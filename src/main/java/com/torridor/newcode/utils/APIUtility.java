/*
 * Holds the backend endpoint addresses, each made by appending a path to one base url, plus
 * session values that other screens read and write. SplashActivity fills DEVICEID, and requests
 * such as CustomDialog's send DEVICEID and SESSION with their fields. The two helpers set up the
 * Mixpanel-backed analytics manager and delete a material's downloaded file.
 */
package com.torridor.newcode.utils;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.torridor.R;
import com.torridor.mixpanalManager.AppConstants;
import com.torridor.mixpanalManager.MixPanelManager;
import com.torridor.newcode.models.OrganizationModel;

import java.io.IOException;

/**
 * The backend's addresses, all built from one base url (the system property torridor.base_url
 * overrides the default), and the session values the calls send.
 */
public class APIUtility {
    /**
     * Read once when the class initialises, and every endpoint below is concatenated at that
     * moment, so setting the property later changes none of them; the base must end with a slash,
     * because each path is appended directly.
     */
    public static final String BASE_URL = System.getProperty("torridor.base_url", "http://localhost:8080/");
    public static final String LOGIN = BASE_URL + "login";
    public static final String LOGOUT = BASE_URL + "logout";
    public static final String UPDATE_PROFILE = BASE_URL + "update_profile";
    public static final String UPLOAD_FILE = BASE_URL + "upload_file";
    public static final String QUIZ_DETAILS = BASE_URL + "quiz_details";
    public static final String VIDEO_QUIZ_DETAILS = BASE_URL + "video_quiz_details";
    public static final String SURVEY_DETAILS = BASE_URL + "survey_details";
    public static final String FLASHCARD_DETAILS = BASE_URL + "flashcard_details";
    public static final String CONTENTINSHORTS_DETAILS = BASE_URL + "contentinshorts_details";
    public static final String IMAGE_FLASHCARD_DETAILS = BASE_URL + "image_flashcard_details";
    public static final String GET_All_HOSPITALS = BASE_URL + "get_all_hospitals";
    public static final String GETSPECIFICQUIZHISTORY = BASE_URL + "leaderboard";
    public static final String GETSPECIFICQUIZHISTORY2 = BASE_URL + "quiz_history";
    public static final String GETMATERIALSCORMSTATUS = BASE_URL + "scorm_status";
    public static final String VIDEO_QUIZ_EVALLUATE = BASE_URL + "video_quiz_evaluate";
    public static final String ADD_FAVORITES = BASE_URL + "add_favorites";
    public static final String REMOVE_FAVORITES = BASE_URL + "remove_favorites";
    public static final String SUBMIT_QUIZ = BASE_URL + "submit_quiz";
    public static final String RATE_MATERIAL = BASE_URL + "rate_material";

    /**
     * Empty until set, and read at request time; CustomDialog sends SESSION as session_token and
     * DEVICEID as device_uuid.
     */
    public static String SESSION = "";
    public static String DEVICEID = "";
    public static String SECOND_LANGUAGE_PREFERENCE = "";
    public static OrganizationModel organizationModel = new OrganizationModel();

    /**
     * Points the shared AppConstants.mixpanelAPI at the instance for the token in string resources
     * on every call, then returns the manager singleton.
     */
    public static MixPanelManager getMixPanelManager(Context context) {
        AppConstants.mixpanelAPI = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token));
        return MixPanelManager.getInstance();
    }

    /** Deletes the user's stored copy of a material's file; true when one was deleted. */
    public static boolean isDeletedFileFromURL(Context context, String fileName) throws IOException {
        // File.delete returns false when no stored file exists, so a material that was never
        // downloaded gives false rather than an error.
        return Utils.getStoredFile(context, fileName).delete();
    }
}
