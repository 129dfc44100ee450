/*
 * Sends Mixpanel events for material actions. Each public method passes its event name and
 * alternating property names and values to track. track adds the email as a property, identifies
 * the user by it and sends the map. The methods differ only in event name and properties.
 */
package com.torridor.mixpanalManager;

import android.app.Activity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.torridor.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the learner's material events through Mixpanel.
 */
public class MixPanelManager {
    /**
     * Created eagerly, one per process; getInstance returns it.
     */
    private static final MixPanelManager instance = new MixPanelManager();

    public static MixPanelManager getInstance() {
        return instance;
    }

    private void track(Activity activity, String event, String email, String... pairs) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("aa_Email", email);
        // Reads names and values two at a time; a trailing name without a value is dropped, so
        // five strings give two properties besides aa_Email.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            properties.put(pairs[i], pairs[i + 1]);
        }
        // Fetched on every event with the token from the app's string resources.
        MixpanelAPI api = MixpanelAPI.getInstance(activity, activity.getString(R.string.mixpanel_token));
        // Identify comes first so the event is attributed to the email.
        api.identify(email);
        api.trackMap(event, properties);
    }

    public void completematerial(Activity activity, String email, String title, String result, String materialId) {
        track(activity, "aa_Complete Material", email, "aa_Material Title", title, "aa_Result", result, "aa_Material Id", materialId);
    }

    public void quitmaterial(Activity activity, String email, String title, String type, String per) {
        track(activity, "aa_Quit Material", email, "aa_Material Title", title, "aa_Material Type", type, "aa_Percentage", per);
    }

    public void selectmaterialNoAttempts(Activity activity, String email, String materialId, String title, String type) {
        track(activity, "aa_No Attempts Left", email, "aa_Material Id", materialId, "aa_Material Title", title, "aa_Material Type", type);
    }

    public void selectDownloadmaterial(Activity activity, String email, String courseName, String title, String type) {
        track(activity, "aa_Download Material", email, "aa_Course Name", courseName, "aa_Material Title", title, "aa_Material Type", type);
    }

    public void selectmaterial(Activity activity, String email, String courseName, String title, String type, boolean isOffline) {
        // The flag is sent as the text "true" or "false".
        track(activity, "aa_Select Material", email, "aa_Course Name", courseName, "aa_Material Title", title, "aa_Material Type", type, "aa_Offline", String.valueOf(isOffline));
    }

    public void startquizflash(Activity activity, String email, String title, String type) {
        track(activity, "aa_Start Material", email, "aa_Material Title", title, "aa_Material Type", type);
    }
}
