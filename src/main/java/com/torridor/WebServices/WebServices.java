/*
 * Sends form POSTs to the backend and turns the JSON replies into static state that other screens
 * read. getLogin posts URL-encoded fields and returns the raw reply, or a built FAILURE reply when
 * the connection fails; isValid and getMessage read status and message from any reply. isLogined,
 * parseQuiz, getAllHospitals and getImageFlashcardData then replace static fields here and in
 * APIUtility, Constants and HomeActivity, using fill to copy JSON values into model objects by
 * field name. isLogined resets the favourites map, and the add and remove methods edit it
 * afterwards. Every field is static, so the last reply parsed wins.
 */
package com.torridor.WebServices;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.torridor.newcode.activities.HomeActivity;
import com.torridor.newcode.models.OrganizationModel;
import com.torridor.newcode.models.VideoQuizAllResponseModel;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.newcode.utils.Constants;
import com.torridor.quiz.Data_util;
import com.torridor.utility.CourseUtility;
import com.torridor.utility.LoginUtility;
import com.torridor.utility.MeterialUtility;
import com.torridor.utility.ModulesUtility;
import com.torridor.utility.QuestionUtility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the backend and keeps what the login and the detail calls return: the user, the
 * current quiz, favourites and hospitals.
 */
public class WebServices {
    /**
     * Swapped for a fresh object on each successful isLogined, so a field missing from the new
     * reply goes back to its default rather than keeping the old user's value.
     */
    public static LoginUtility mLoginUtility = new LoginUtility();
    /**
     * Replaced by every parseQuiz call, even when the reply has no data, so a failed quiz reply
     * leaves an empty question set.
     */
    public static QuestionUtility questionUtility = new QuestionUtility();
    /** Favourite item id -> favourite id ("" until the server has answered). */
    private static final LinkedHashMap<String, String> favourites = new LinkedHashMap<>();
    /**
     * Never null: getAllHospitals stores an empty array when the reply has no data array.
     */
    public static JSONArray hospitals = new JSONArray();
    /**
     * Set by getImageFlashcardData; an empty object when the reply has no data object.
     */
    public static JSONObject imageFlashcardData = new JSONObject();

    /**
     * A null manager or no active network both give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Only checks for the key, so an item added locally with a still-empty favourite id already
     * counts.
     */
    public static boolean isFavouritesMaterial(String materialId) {
        return favourites.containsKey(materialId);
    }

    /**
     * The favourite id stays "" until the server's reply comes through the String overload.
     */
    public static void addFavoriteMaterial(MeterialUtility meterialUtility) {
        favourites.put(meterialUtility.getMaterial_id(), "");
    }

    /** Stores the favourite the add call answered with, so a later remove can name its id. */
    public static void addFavoriteMaterial(String response) {
        // Status is not checked here; a reply with no data object stores nothing, and unparsable
        // text also gives no data.
        JSONObject data = getData(response).optJSONObject("data");
        if (data != null) {
            favourites.put(data.optString("item_id"), data.optString("favourite_id"));
        }
    }

    public static void removeFavoriteMaterial(String materialId) {
        favourites.remove(materialId);
    }

    /**
     * Returns "" both for an unknown item and for one whose server id has not arrived.
     */
    public static String getFavouriteid(String materialId) {
        return favourites.containsKey(materialId) ? favourites.get(materialId) : "";
    }

    /** When the user last opened the material, or "" when never. */
    public static String getCompletedDate(MeterialUtility meterialUtility) {
        String lastplayed = meterialUtility.getLastplayed();
        // A zero timestamp counts as never opened, so "0000-00-00 00:00:00" gives "".
        return TextUtils.isEmpty(lastplayed) || lastplayed.equals("0000-00-00 00:00:00") ? "" : lastplayed;
    }

    /**
     * Null or unparsable text gives an empty object, so callers' opt lookups return their defaults
     * instead of throwing.
     */
    private static JSONObject getData(String resp) {
        try {
            return new JSONObject(resp);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public boolean isValid(String resp) {
        // Case-insensitive, so "success" passes; a reply that is not JSON never does.
        return getData(resp).optString("status").equalsIgnoreCase("SUCCESS");
    }

    public String getMessage(String resp) {
        // Uses the fallback text only when the reply has no message key.
        return getData(resp).optString("message", "Something went wrong");
    }

    /**
     * Posts the fields to the url and returns the reply. Blocks, so it runs off the main thread.
     * A failed connection gives a FAILURE reply with the error's text.
     */
    public String getLogin(List<NameValuePair> params, String url) {
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                // Pairs are joined with '&', none before the first.
                if (body.length() > 0) body.append('&');
                // A null value is sent as empty; for example, a name "a b" with a null value
                // becomes "a+b=".
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written and the stream closed before the reply is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // HttpURLConnection throws here for error statuses, so those also end up as the
            // FAILURE reply below.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            // Same status and message shape that isValid and getMessage read; an exception without
            // a message gives the text "null".
            JSONObject failure = new JSONObject();
            try {
                failure.put("status", "FAILURE").put("message", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
            return failure.toString();
        }
    }

    /**
     * Takes the login reply: the user, the session, the organisation, favourites and the courses
     * with their modules and materials.
     */
    public boolean isLogined(String resp) {
        // A rejected reply leaves all previously stored login state untouched.
        if (!isValid(resp)) {
            return false;
        }
        JSONObject data = getData(resp).optJSONObject("data");
        mLoginUtility = fill(new LoginUtility(), data.optJSONObject("user"));
        // These steps read mLoginUtility, so they must follow the line that fills it.
        APIUtility.SESSION = data.optString("session_token");
        APIUtility.SECOND_LANGUAGE_PREFERENCE = mLoginUtility.getSecond_language();
        APIUtility.organizationModel = fill(new OrganizationModel(), data.optJSONObject("organization"));
        Constants.ORGANIZATION_ID = mLoginUtility.getOrganization_id();
        Constants.BRANCH_ID = mLoginUtility.getBranch_id();
        // Cleared so a previous user's favourites do not carry over; a repeated item_id keeps the
        // last favourite id.
        favourites.clear();
        JSONArray favs = data.optJSONArray("favourites");
        for (int i = 0; favs != null && i < favs.length(); i++) {
            favourites.put(favs.optJSONObject(i).optString("item_id"), favs.optJSONObject(i).optString("favourite_id"));
        }
        // Each module object goes both into its course and into the flat list, so both views share
        // the same instances.
        ArrayList<CourseUtility> courses = new ArrayList<>();
        ArrayList<ModulesUtility> allModules = new ArrayList<>();
        JSONArray jsonCourses = data.optJSONArray("courses");
        for (int i = 0; jsonCourses != null && i < jsonCourses.length(); i++) {
            JSONObject jsonCourse = jsonCourses.optJSONObject(i);
            CourseUtility course = fill(new CourseUtility(), jsonCourse);
            // fill skips arrays, so modules and materials are built here by hand.
            JSONArray jsonModules = jsonCourse.optJSONArray("modules");
            for (int j = 0; jsonModules != null && j < jsonModules.length(); j++) {
                JSONObject jsonModule = jsonModules.optJSONObject(j);
                ModulesUtility module = fill(new ModulesUtility(), jsonModule);
                JSONArray jsonMaterials = jsonModule.optJSONArray("materials");
                for (int k = 0; jsonMaterials != null && k < jsonMaterials.length(); k++) {
                    module.getMaterials().add(fill(new MeterialUtility(), jsonMaterials.optJSONObject(k)));
                }
                course.getModules().add(module);
                allModules.add(module);
            }
            courses.add(course);
        }
        // The lists are published only once fully built.
        HomeActivity.courseUtilities = courses;
        HomeActivity.modulesUtilityArrayList = allModules;
        return true;
    }

    /** The data array of a result reply, or null. */
    public JSONArray isResultData(String resp) {
        // Null when data is missing or is not an array.
        return getData(resp).optJSONArray("data");
    }

    public String getScormStatusResponse(String resp) {
        JSONObject data = getData(resp).optJSONObject("data");
        // "" when there is no data object.
        return data == null ? "" : data.optString("status");
    }

    public ArrayList<VideoQuizAllResponseModel> parseVideoQuizAllResponse(String resp) {
        ArrayList<VideoQuizAllResponseModel> list = new ArrayList<>();
        JSONArray data = isResultData(resp);
        // Each data element becomes one model: its response_id plus a list of maps, each map
        // holding every key of one response as text.
        for (int i = 0; data != null && i < data.length(); i++) {
            ArrayList<HashMap<String, String>> answers = new ArrayList<>();
            JSONArray responses = data.optJSONObject(i).optJSONArray("responses");
            for (int j = 0; responses != null && j < responses.length(); j++) {
                answers.add(fill(new HashMap<String, String>(), responses.optJSONObject(j)));
            }
            list.add(new VideoQuizAllResponseModel(data.optJSONObject(i).optString("response_id"), answers));
        }
        return list;
    }

    /**
     * Puts the quiz's questions into questionUtility and returns the reply as it is to be
     * stored, so a stored quiz is parsed again the same way.
     */
    public String parseQuiz(String resp) {
        JSONObject data = getData(resp).optJSONObject("data");
        // Reset before parsing, so a reply without data leaves no questions from a previous quiz.
        questionUtility = new QuestionUtility();
        if (data != null) {
            questionUtility.setShow_answer(data.optString("show_answer"));
            JSONArray questions = data.optJSONArray("questions");
            for (int i = 0; questions != null && i < questions.length(); i++) {
                questionUtility.getData_utils().add(fill(new Data_util(), questions.optJSONObject(i)));
            }
        }
        // The input comes back unchanged.
        return resp;
    }

    public void getImageFlashcardData(String resp) {
        JSONObject data = getData(resp).optJSONObject("data");
        imageFlashcardData = data == null ? new JSONObject() : data;
    }

    public void getAllHospitals(String resp) {
        JSONArray data = isResultData(resp);
        hospitals = data == null ? new JSONArray() : data;
    }

    /** Copies the JSON values whose keys match the object's field names (every key for a map). */
    @SuppressWarnings("unchecked")
    private static <T> T fill(T target, JSONObject json) {
        // A null object leaves the target unchanged, so a missing section yields an object with
        // default fields.
        if (json == null) {
            return target;
        }
        // For a map every key is copied as a string, whatever its JSON type.
        if (target instanceof HashMap) {
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                ((HashMap<String, String>) target).put(key, json.optString(key));
            }
            return target;
        }
        // Only fields declared on the target's own class are seen, not inherited ones; static
        // fields and keys absent from the JSON are left as they are.
        for (Field field : target.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            try {
                Class<?> type = field.getType();
                // String, boolean and int fields take the value through the opt coercions; for
                // example {"age":"5"} sets an int field age to 5.
                if (type == String.class) {
                    field.set(target, json.optString(field.getName()));
                } else if (type == boolean.class) {
                    field.setBoolean(target, json.optBoolean(field.getName()));
                } else if (type == int.class) {
                    field.setInt(target, json.optInt(field.getName()));
                } else if (json.optJSONObject(field.getName()) != null && !List.class.isAssignableFrom(type)) {
                    field.set(target, fill(type.newInstance(), json.optJSONObject(field.getName())));
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return target;
    }
}
