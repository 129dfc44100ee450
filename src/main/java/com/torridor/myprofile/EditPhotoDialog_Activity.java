/*
 * Lets a signed-in user review their profile, replace or remove the profile photo, pick a second
 * language and save, or log out. A photo comes from the camera (request 100) or the gallery
 * (IMG_RESULT) and goes through the CropImage cropper. submitDialog then confirms it, scales it so
 * its longer side is 500 px, writes it to private storage and hands it to File_Uploader, whose
 * complete callback stores MEDIA_ID and shows the save button again. Saving runs ProfileUpdate on
 * a worker thread, which posts the profile, logs in again to refresh the stored login reply and
 * reports back through a main-thread Handler. Logout calls the logout API, records a tracking
 * event, clears the shared preferences and restarts at the login screen. The callbacks share state
 * through fields such as file, FILENAME, MEDIA_ID, SELECTED_LANGUAGE, removeImage and isUpdated,
 * and through static globals on WebServices, APIUtility and SplashActivity.
 */
package com.torridor.myprofile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torridor.R;
import com.torridor.Suggestions.File_Uploader;
import com.torridor.WebServices.WebServices;
import com.torridor.torridor.LoginActivity;
import com.torridor.torridor.SplashActivity;
import com.torridor.database.DataBase;
import com.torridor.discussions.UploadListener;
import com.torridor.mixpanalManager.AppConstants;
import com.torridor.newcode.activities.BaseActivity;
import com.torridor.newcode.activities.HomeActivity;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.newcode.utils.Constants;
import com.torridor.newcode.utils.Utils;
import com.torridor.nomination.networks.api.BaseApiCall;
import com.torridor.nomination.networks.api.ErrorModel;
import com.torridor.nomination.networks.apiCalls.GenericApiCall;
import com.torridor.utility.Certificate_Utils;
import com.torridor.utility.FlowingCourseUtils;
import com.torridor.utility.MeterialUtility;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UploadListener so that File_Uploader reports each photo upload back through error or
 * complete on this activity.
 */
public class EditPhotoDialog_Activity extends BaseActivity implements UploadListener {
    /**
     * Request code EditPicDialog passes when it starts the platform crop action with
     * startActivityForResult.
     */
    final int PIC_CROP = 2;

    /**
     * Request code for the gallery pick. It is static but not final, so it cannot be a switch
     * label; onActivityResult tests it with an if.
     */
    private static int IMG_RESULT = 1;
    /**
     * CAMERA and GALLERY are passed from ChooserDialog to checkPermission and reused as the
     * permission request codes matched in onRequestPermissionsResult.
     */
    private static final int CAMERA = 101;
    private static final int GALLERY = 102;

    private ImageView profile_image;
    private AppCompatCheckBox tvPhotoCheckBox;
    private ImageView statistic_img;
    private RelativeLayout pic_edit_ll;
    private TextView profile_name, tvLogout;
    private TextView email_txt;
    private TextView mobile_txt, sec_lag_txt;
    private AppCompatButton save_profile_txt;
    String ImageDecode;
    /**
     * Holds the last gallery ACTION_PICK intent built in checkPermission or
     * onRequestPermissionsResult.
     */
    Intent intent;
    String[] FILE;

    private DataBase dataBase;
    private WebServices webServices;
    /**
     * Set to a timestamp name ending in .jpg for each camera capture and empty until the first
     * one. It is passed to File_Uploader as the upload's name and read by complete() to delete the
     * captured file.
     */
    private String FILENAME = "";
    /**
     * Text of the spinner row last selected, sent as second_language_preference; it can be the
     * placeholder text "Select Second Language" when the user keeps that row.
     */
    private String SELECTED_LANGUAGE = "";
    private Spinner query_spinner;
    /**
     * Rows of the language spinner; the adapter holds this same list, not a copy.
     */
    private ArrayList<String> languages = new ArrayList<String>();
    private Spinner_Adapter adapter;
    /**
     * Index in languages of the stored preference, 0 by default; Spinner_Adapter shows the check
     * mark on this row, and onCreate selects it.
     */
    private int Selected_Lang = 0;
    private LayoutInflater mInflater;

    /**
     * Set by the Remove option in ChooserDialog; the next ProfileUpdate sends a fixed media_id in
     * place of MEDIA_ID and clears it again.
     */
    private boolean removeImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close this screen; together with the empty
        // onBackPressed, the screen is left only through its own buttons and handlers.
        setFinishOnTouchOutside(false);
        // Portrait is requested only below API 26; from API 26 on, the orientation is left to the
        // manifest and the system.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.dialog_my_profile_activity);

        profile_image = findViewById(R.id.profile_image);
        tvPhotoCheckBox = findViewById(R.id.tv_photo);
        statistic_img = findViewById(R.id.statistic_img);
        pic_edit_ll = findViewById(R.id.pic_edit_ll);
        profile_name = findViewById(R.id.profile_name);
        tvLogout = findViewById(R.id.tv_logout);
        mobile_txt = findViewById(R.id.mobile_txt);
        save_profile_txt = findViewById(R.id.save_profile_txt);
        sec_lag_txt = findViewById(R.id.sec_lag_txt);
        query_spinner = findViewById(R.id.query_spinner);

        TextView name_txt = findViewById(R.id.name_txt);
        // Shows the first name in bold followed by the employee id in brackets, for example
        // "<b>Name</b>  (E100)".
        name_txt.setText(Html.fromHtml("<b>" + WebServices.mLoginUtility.getFirstname() + "</b>  (" + WebServices.mLoginUtility.getEmployee_id() + ")"));
        profile_name.setText(WebServices.mLoginUtility.getFirstname());
       // Without a phone number only the circle is shown; with one the line reads "branch,circle,
       // (M) phone".
       if (TextUtils.isEmpty(WebServices.mLoginUtility.getPhone())) {
            mobile_txt.setText(WebServices.mLoginUtility.getCircle());
        } else {
            mobile_txt.setText(WebServices.mLoginUtility.getBranch_name() + "," + WebServices.mLoginUtility.getCircle() + ", (M) " + WebServices.mLoginUtility.getPhone());
        }

        // This instance is used later by ProfileUpdate's worker thread for both the update and the
        // login request.
        webServices = new WebServices();
        // Must run after the views above are looked up, since it changes save_profile_txt and
        // pic_edit_ll.
        viewAdminUploadedPic();
        // The logout confirmation reuses the logout_dialog layout; its OK button runs
        // logoutApiCall.
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(EditPhotoDialog_Activity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.logout_dialog);
                Button cancel_btn = dialog.findViewById(R.id.cancel_btn);
                Button ok_btn = dialog.findViewById(R.id.ok_btn);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing is skipped once the activity is finishing, because the
                        // dialog's window belongs to it.
                        if (!EditPhotoDialog_Activity.this.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!EditPhotoDialog_Activity.this.isFinishing()) {
                            dialog.dismiss();
                        }
                        // Runs whether or not the dismiss above took place.
                        logoutApiCall();

                    }
                });
                dialog.show();
            }
        });

        // ORGANIZATION_ID "34" hides the statistic image; TextUtils.isEmpty also covers a null id
        // here.
        if (!TextUtils.isEmpty(Constants.ORGANIZATION_ID) && Constants.ORGANIZATION_ID.equalsIgnoreCase("34")) {
            statistic_img.setVisibility(View.GONE);

        }
        // Unlike the check above, equals is called on ORGANIZATION_ID directly, so the id must be
        // non-null at this point. Ids "19" and "29" hide the image too.
        if (Constants.ORGANIZATION_ID.equals("19") || Constants.ORGANIZATION_ID.equals("29")) {
            statistic_img.setVisibility(View.GONE);
        } else {
            // A primary color of 0 means none is set, and the layout's own background is then
            // kept.
            if (Utils.getColorPrimary() != 0) {
                statistic_img.setBackground(createShapeByColor(Utils.getColorPrimary(), 50, 0, Utils.getColorPrimary()));
            }
        }

        // Kept in a field because Spinner_Adapter.getView inflates each row with it.
        mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The placeholder row is added only when no preference is stored, and a stored placeholder
        // text is turned back into "". With no preference and an organization list "Hindi,Tamil"
        // the rows are [Select Second Language, Hindi, Tamil]; with preference "Tamil" they are
        // [Hindi, Tamil].
        if (APIUtility.SECOND_LANGUAGE_PREFERENCE.equalsIgnoreCase("") || APIUtility.SECOND_LANGUAGE_PREFERENCE.equalsIgnoreCase("Select Second Language")) {
            APIUtility.SECOND_LANGUAGE_PREFERENCE = "";
            languages.add("Select Second Language");
        }
        // The organization's languages arrive comma-separated, and blank entries are skipped.
        // Selected_Lang keeps the index of the stored preference within languages, the spinner's
        // rows.
        String[] mlang = APIUtility.organizationModel.getLanguagePreference().split(",");
        for (int i = 0; i < mlang.length; i++) {
            if (!mlang[i].equalsIgnoreCase("")) {
                languages.add(mlang[i]);
                // The match ignores case, and indexOf uses the exact entry just added. With
                // preference "Tamil" and list "Hindi,,Tamil", the blank entry is skipped and
                // Selected_Lang becomes 1.
                if (mlang[i].equalsIgnoreCase(APIUtility.SECOND_LANGUAGE_PREFERENCE))
                    Selected_Lang = languages.indexOf(mlang[i]);
            }
        }

        // The adapter receives the same list object, so it shows the rows built above.
        adapter = new Spinner_Adapter(languages);
        query_spinner.setAdapter(adapter);
        // A selection is set only when a preference exists; otherwise the spinner starts on row 0,
        // the placeholder.
        if (!APIUtility.SECOND_LANGUAGE_PREFERENCE.equalsIgnoreCase("")) {
            query_spinner.setSelection(Selected_Lang);

            // The label is skipped for the literal text "null", which the preference can hold.
            if (!TextUtils.isEmpty(APIUtility.SECOND_LANGUAGE_PREFERENCE) && !APIUtility.SECOND_LANGUAGE_PREFERENCE.equalsIgnoreCase("null")) {
                sec_lag_txt.setText("Current Second Language: " + APIUtility.SECOND_LANGUAGE_PREFERENCE);
            }
        }


        // Android also calls onItemSelected for the first selection after layout, so
        // SELECTED_LANGUAGE is filled even if the user never touches the spinner.
        query_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SELECTED_LANGUAGE = languages.get(position);
                // The view can be null. Hiding the check mark on the selected view keeps it
                // visible only in the drop-down rows, which come from the same getView.
                if (view != null) {
                    View view1 = view.findViewById(R.id.selected_lan_img);
                    view1.setVisibility(View.GONE);
                }
                // isUpdated becomes true when the choice differs from the stored preference, or,
                // with none stored, when a real language rather than the placeholder is chosen. It
                // is not reset here when the user goes back to the original choice.
                if (!APIUtility.SECOND_LANGUAGE_PREFERENCE.equalsIgnoreCase("")) {
                    if (!APIUtility.SECOND_LANGUAGE_PREFERENCE.equalsIgnoreCase(SELECTED_LANGUAGE)) {
                        isUpdated = true;
                    }
                } else {
                    if (!"Select Second Language".equalsIgnoreCase(SELECTED_LANGUAGE)) {
                        isUpdated = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Saving needs a network connection and the photo verification box ticked; otherwise only
        // a Toast is shown.
        save_profile_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WebServices.isNetworkAvailable(EditPhotoDialog_Activity.this)) {
                    if (tvPhotoCheckBox.isChecked()) {
                        ProfileUpdate();
                    } else {
                        Toast.makeText(EditPhotoDialog_Activity.this, "Please first verify your photo", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(EditPhotoDialog_Activity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });
        // dataBase is read by ProfileUpdate's worker thread to store the refreshed login reply.
        dataBase = DataBase.getInstance(this);

        // The click is ignored when viewAdminUploadedPic has disabled this view, because a
        // disabled view does not deliver clicks.
        pic_edit_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooserDialog();
            }
        });

        // clearData and ProfileUpdate read the static SplashActivity.mPref, which may not be set
        // when this screen starts.
        if (SplashActivity.mPref == null) {
            SplashActivity.mPref = getSharedPreferences("prefdata", MODE_PRIVATE);
        }

        // Picasso loads the photo only when the URL is non-empty and contains neither "no_image"
        // nor "null"; both the placeholder and the error image are the default profile drawable.
        if (!TextUtils.isEmpty(WebServices.mLoginUtility.getPhoto()) && !WebServices.mLoginUtility.getPhoto().contains("no_image") && !WebServices.mLoginUtility.getPhoto().contains("null")) {


            Picasso.with(this).load(WebServices.mLoginUtility.getPhoto()).placeholder(R.drawable.profile).error(R.drawable.profile).into(profile_image);
        }
    }

    /**
     * The local logout always happens. Offline it runs at once; online it runs after the logout
     * call either succeeds or fails.
     */
    private void logoutApiCall() {
        if (WebServices.isNetworkAvailable(this)) {
            final ProgressDialog dialog = ProgressDialog.show(this, "", "Please wait...");
            dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));
            Calendar cal = Calendar.getInstance();
            // The logout time is sent as local time in the form yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTimestamp = df.format(cal.getTime());
            ArrayList<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
            pairs.add(new BasicNameValuePair("device_type", "Android"));
            pairs.add(new BasicNameValuePair("user_id", WebServices.mLoginUtility.getUser_id()));
            pairs.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
            pairs.add(new BasicNameValuePair("push_tokenn", "Android"));
            pairs.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
            pairs.add(new BasicNameValuePair("logout_time", currentTimestamp));

            new GenericApiCall(EditPhotoDialog_Activity.this, APIUtility.LOGOUT, pairs, new BaseApiCall.OnApiCallCompleteListener() {
                @Override
                public boolean onSuccess(Object data) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    clearData();
                    return false;
                }

                @Override
                public void onError(ErrorModel apiError) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    clearData();
                }
            }).execute();
        } else {
            clearData();
        }
    }

    /**
     * The user id, the stored "id" and the first name are read for the tracking event before the
     * preferences are cleared, because clearing them erases "id". Afterwards the static course
     * lists are emptied and LoginActivity starts in a new task.
     */
    private void clearData() {
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // Called before userLogout, which uses AppConstants.mixpanelAPI.
        APIUtility.getMixPanelManager(EditPhotoDialog_Activity.this);
        userLogout(EditPhotoDialog_Activity.this, WebServices.mLoginUtility.getUser_id(), SplashActivity.mPref.getString("id", ""), WebServices.mLoginUtility.getFirstname(), ip);

        SharedPreferences.Editor mEditor = SplashActivity.mPref.edit();
        mEditor.clear();
        // commit writes synchronously, so the preferences are already empty when LoginActivity
        // starts.
        mEditor.commit();
        HomeActivity.courseUtilities = new ArrayList<>();
        HomeActivity.modulesUtilityArrayList = new ArrayList<>();
        Intent mIntent = new Intent(this, LoginActivity.class);
        mIntent.putExtra("sms_url", "");
        // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so back
        // cannot return to this screen or the one before it.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
    }

    /**
     * Records a logout event and people properties for userId, and does nothing when userId is
     * null. emailId carries the stored login id: a valid email goes under $aa_email, anything else
     * under $aa_phone. activity is used only to show a survey if one is available.
     */
    public void userLogout(Activity activity, String userId, String emailId, String firstName, String ipAddress) {
        // The device id is read before the null check, so it is read even when the method then
        // returns early.
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (userId == null) {
            return;
        }
        MixpanelAPI.People people = AppConstants.mixpanelAPI.getPeople();
        JSONObject properties = new JSONObject();
        try {
            if (Utils.isValidEmaillId(emailId)) {
                properties.put("$aa_email", emailId);
            } else {
                properties.put("$aa_phone", emailId);
            }
            properties.put("aa_Device Type", "aa_Android");
            properties.put("aa_Logout Time", Utils.getCurrentTimeStamp());
            properties.put("$first_name", firstName);
            properties.put("aa_Device ID", android_id);
            properties.put("aa_IP Address", ipAddress);
            properties.put("aa_Organization Name", WebServices.mLoginUtility.getOrganization_name());
        } catch (JSONException e) {
        }
        AppConstants.mixpanelAPI.identify(userId);
        people.identify(userId);
        AppConstants.mixpanelAPI.track("aa_User Logout", properties);
        AppConstants.mixpanelAPI.getPeople().showSurveyIfAvailable(activity);

        people.set(properties);
    }

    /**
     * When a photo is already on record, the photo area is locked, the save button reads
     * "Continue", and the edit and upload hints are hidden. Without a photo, the layout's defaults
     * remain.
     */
    private void viewAdminUploadedPic() {
        if (!TextUtils.isEmpty(WebServices.mLoginUtility.getPhoto())) {
            pic_edit_ll.setEnabled(false);
            save_profile_txt.setText("Continue");
            save_profile_txt.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_edit).setVisibility(View.GONE);
            findViewById(R.id.txt_view_upload).setVisibility(View.GONE);
        }
    }

    /**
     * Turns a read-only TextView into a focused, editable single-type text field with black text.
     */
    private void onEditableMode(TextView v) {
        // make editable mode
        v.setCursorVisible(true);
        v.setFocusableInTouchMode(true);
        v.setInputType(InputType.TYPE_CLASS_TEXT);
        v.requestFocus();
        v.setTextColor(Color.BLACK);
    }

    /**
     * The progress dialog is dismissed by the handler on both the success and the failure message.
     */
    private void ProfileUpdate() {
        final ProgressDialog dialog = ProgressDialog.show(EditPhotoDialog_Activity.this, "", "Please wait...");
        dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar));

        // Bound to the calling thread's looper, the main one here, so handleMessage may touch
        // views. After a successful update (message 0) it shows the new language, recomputes
        // Selected_Lang from the stored preference, clears isUpdated and closes with RESULT_OK.
        // Any other message carries the reply's error, which is shown while the screen stays open.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    dialog.dismiss();
                    Toast.makeText(EditPhotoDialog_Activity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!TextUtils.isEmpty(SELECTED_LANGUAGE) && !SELECTED_LANGUAGE.equalsIgnoreCase("null")) {
                    sec_lag_txt.setText("Current Second Language: " + SELECTED_LANGUAGE);
                }
                String[] mlang = APIUtility.organizationModel.getLanguagePreference().split(",");
                for (int i = 0; i < mlang.length; i++) {
                    if (!mlang[i].equalsIgnoreCase("")) {
                        if (mlang[i].equalsIgnoreCase(APIUtility.SECOND_LANGUAGE_PREFERENCE))
                            Selected_Lang = languages.indexOf(mlang[i]);
                    }
                }
                isUpdated = false;
                Toast.makeText(EditPhotoDialog_Activity.this, "Profile Updated Successfully!", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
                setResult(RESULT_OK);
                finish();
            }
        };
        // Both network calls run on this thread, off the main thread, and results go back only
        // through the handler.
        new Thread() {
            public void run() {

                List<NameValuePair> mList = new ArrayList<>();
                mList.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
                mList.add(new BasicNameValuePair("user_id", WebServices.mLoginUtility.getUser_id()));
                // The fixed media id is sent once, and clearing the flag makes a later save send
                // MEDIA_ID again. MEDIA_ID is 0 until complete() runs, so a save without a new
                // upload sends "0".
                if (removeImage) {
                    mList.add(new BasicNameValuePair("media_id", "7908"));
                    removeImage = false;
                } else {
                    mList.add(new BasicNameValuePair("media_id", "" + MEDIA_ID));
                }
                // This can be the placeholder text when the user kept that row.
                mList.add(new BasicNameValuePair("second_language_preference", SELECTED_LANGUAGE));
                mList.add(new BasicNameValuePair("push_token", "Android"));
                // The photo field sends the file URL already on the login record; the new upload
                // is referenced only through media_id.
                mList.add(new BasicNameValuePair("photo", WebServices.mLoginUtility.getFile_url()));
                mList.add(new BasicNameValuePair("device_type", "Android"));
                mList.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
                mList.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
                mList.add(new BasicNameValuePair("firstname", profile_name.getText().toString()));
                mList.add(new BasicNameValuePair("organization_id", Constants.ORGANIZATION_ID));
                mList.add(new BasicNameValuePair("mobile_no", WebServices.mLoginUtility.getPhone()));


                // getLogin posts the pairs to the endpoint given, here the profile update, and
                // returns the reply text that isValid then checks.
                String update = webServices.getLogin(mList, APIUtility.UPDATE_PROFILE);
                if (webServices.isValid(update)) {
                    // After a successful update, the user logs in again with the stored employee
                    // id and the password saved in preferences, to get a fresh login reply.
                    List<NameValuePair> mLoginList = new ArrayList<NameValuePair>();
                    mLoginList.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
                    mLoginList.add(new BasicNameValuePair("email", WebServices.mLoginUtility.getEmployee_id()));
                    mLoginList.add(new BasicNameValuePair("password", SplashActivity.mPref.getString("pass", "")));
                    mLoginList.add(new BasicNameValuePair("push_token", WebServices.mLoginUtility.getDevice().getPush_token()));
                    mLoginList.add(new BasicNameValuePair("device_type", "Android"));
                    mLoginList.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
                    mLoginList.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
                    mLoginList.add(new BasicNameValuePair("session_token", APIUtility.SESSION));
                    mLoginList.add(new BasicNameValuePair("organization_id", Constants.ORGANIZATION_ID));
                    mLoginList.add(new BasicNameValuePair("branch_id", Constants.BRANCH_ID));

                    String login = webServices.getLogin(mLoginList, APIUtility.LOGIN);
                    Log.d(" Response:", login);
                    // Only a reply that isLogined accepts is stored, under the stored "id": a new
                    // row is added when no "Login" row exists, otherwise the row is updated.
                    if (webServices.isLogined(login)) {

                        if (!dataBase.isData(SplashActivity.mPref.getString("id", ""), "Login")) {
                            dataBase.addLoginData(SplashActivity.mPref.getString("id", ""), SplashActivity.mPref.getString("pass", ""),
                                    login);
                        } else {
                            dataBase.updateLoginData(SplashActivity.mPref.getString("id", ""), SplashActivity.mPref.getString("pass", ""),
                                    login);
                        }
                    }

                } else {
                    // Message 1 carries the server's message text as obj, and returning here keeps
                    // message 0 from being sent.
                    handler.sendMessage(handler.obtainMessage(1, webServices.getMessage(update)));
                    return;
                }
                // Sent after a successful update, so the handler's Toast, setResult(RESULT_OK) and
                // finish run whether or not the re-login succeeded.
                handler.sendEmptyMessage(0);

            }

            ;
        }.start();
    }

    /**
     * Each option dismisses the chooser first. Camera and gallery go through checkPermission.
     * Remove only sets removeImage and shows the default drawable, and the removal reaches the
     * server on the next save.
     */
    private void ChooserDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.chooser_dialog);
        Button cancel_btn = dialog.findViewById(R.id.cancel_btn);
        LinearLayout camera_ll = dialog.findViewById(R.id.camera_ll);
        LinearLayout gallery_ll = dialog.findViewById(R.id.gallery_ll);
        LinearLayout ll_remove = dialog.findViewById(R.id.Ll_remove);

        camera_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkPermission(CAMERA);
            }
        });

        gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkPermission(GALLERY);
            }
        });

        ll_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage=true;
                profile_image.setImageResource(R.drawable.profile);
                dialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The cancel button is set to GONE, so OK is the option offered. Its handler tries the
     * platform crop action, and its fallback uploads a resized copy directly.
     */
    private void EditPicDialog(final Uri imgUri) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_dialog);
        Button cancel_btn = dialog.findViewById(R.id.cancel_btn);
        Button ok_btn = dialog.findViewById(R.id.ok_btn);
        TextView title = dialog.findViewById(R.id.title_dialog);
        TextView desc = dialog.findViewById(R.id.desc_dialog);
        title.setText("Edit");
        cancel_btn.setText("Not this time");
        cancel_btn.setVisibility(View.GONE);
        ok_btn.setText("OK");
        desc.setText("Enhance this picture ");
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // The cancel path saves the full-size bitmap without resizing; filelength is
                    // the bitmap's in-memory byte count, not the size of the saved file.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), imgUri);
                    long filelength = sizeOf(bitmap);
                    String imgPath = saveToInternalStorage(bitmap);
                    profile_image.setImageURI(imgUri);
                    new File_Uploader(EditPhotoDialog_Activity.this, imgPath, APIUtility.UPLOAD_FILE,
                            FILENAME, filelength, "IMAGE", false, EditPhotoDialog_Activity.this);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(EditPhotoDialog_Activity.this, "Please try again", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Uri picUri = imgUri;
                try {
                    // When no activity handles this action, startActivityForResult throws, and the
                    // catch below resizes and uploads the image without cropping.
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    // indicate image type and Uri of image
                    cropIntent.setDataAndType(picUri, "image/*");
                    // set crop properties
                    cropIntent.putExtra("Done", "true");
                    // indicate aspect of desired crop
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    // indicate output X and Y
                    cropIntent.putExtra("outputX", 80);
                    cropIntent.putExtra("outputY", 80);
                    // retrieve data on return
                    cropIntent.putExtra("return-data", true);
                    // start the activity - we handle returning in onActivityResult
                    EditPhotoDialog_Activity.this.startActivityForResult(cropIntent, PIC_CROP);

                } catch (Exception anfe) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                getContentResolver(), picUri);
                        // Fallback path: for a 500×375 ARGB_8888 bitmap, sizeOf reports 500×4×375
                        // = 750000 bytes as the upload length.
                        Bitmap resized = getResizedBitmap(bitmap, 500);
                        long filelength = sizeOf(resized);
                        String imgPath = saveToInternalStorage(resized);
                        profile_image.setImageURI(picUri);
                        new File_Uploader(EditPhotoDialog_Activity.this, imgPath, APIUtility.UPLOAD_FILE,
                                FILENAME, filelength, "IMAGE", false, EditPhotoDialog_Activity.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(EditPhotoDialog_Activity.this, "Please try again", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Scales so the longer side becomes newHeight and the other side keeps the aspect ratio,
     * truncated. 4000×3000 gives ratio 1.333 and 500×375; 3000×4000 gives 375×500; a square takes
     * the else branch and becomes 500×500. Smaller images are enlarged.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float aspectRatio = width / (float) height;
        if (aspectRatio > 1) {
            width = newHeight;
            height = (int) (width / aspectRatio);
        } else {
            height = newHeight;
            width = (int) (height * aspectRatio);
        }
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * "Not this time" closes the screen without saving. "Yes" saves when online; offline it shows
     * a Toast and the screen stays open.
     */
    private void SaveChangesDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_dialog);
        Button cancel_btn = dialog.findViewById(R.id.cancel_btn);
        Button ok_btn = dialog.findViewById(R.id.ok_btn);
        TextView title = dialog.findViewById(R.id.title_dialog);
        TextView desc = dialog.findViewById(R.id.desc_dialog);
        title.setText("Save");
        cancel_btn.setText("Not this time");
        ok_btn.setText("Yes");
        desc.setText("Would you like to save changes ");
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (WebServices.isNetworkAvailable(EditPhotoDialog_Activity.this)) {
                    ProfileUpdate();
                } else {
                    Toast.makeText(EditPhotoDialog_Activity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Returns the bitmap's pixel memory in bytes: rowBytes × height before API 12, getByteCount
     * from API 12 on. A 500×375 ARGB_8888 bitmap gives 2000 × 375 = 750000.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected int sizeOf(Bitmap data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    /**
     * Each call overwrites the same profile.jpg in the app-private directory that getDir returns,
     * so only the latest image is kept there.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // path to /data/data/yourapp/app_data/imageDir
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to
            // the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned whether or not the write succeeded; submitDialog checks that the
        // file exists before uploading it.
        return mypath.getAbsolutePath();
    }

    /**
     * The current image Uri: first the FileProvider Uri of the camera target or the gallery
     * content Uri, then the cropper's output Uri that submitDialog reads.
     */
    private Uri file;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the camera capture. The decoded bitmap is discarded; if decoding throws
        // IOException, the cropper is not started.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    MediaStore.Images.Media.getBitmap(getContentResolver(), file);
                    startCropImageActivity(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // On RESULT_OK the cropped Uri replaces file and submitDialog asks for confirmation. A
            // cancelled crop matches neither branch and changes nothing.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                file = resultUri;
                submitDialog();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The error object is fetched but not used; only a retry Toast is shown.
                result.getError();
                Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
            }
        }


        //  data.getData return the content URI for the selected Image
        try {
            // This is a separate if rather than part of the chain above, so it is tested for every
            // result; it acts only on a gallery pick that returned data.
            if (requestCode == IMG_RESULT && resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                file = selectedImage;


                // Asks the media provider for the file-system path column of the picked image.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // The DATA path is kept in ImageDecode when the provider has that column, but the
                // cropper works from the content Uri, not from this path.
                ImageDecode = columnIndex < 0 ? null : cursor.getString(columnIndex);
                // The cursor is closed before the cropper starts; a null cursor from query throws
                // and ends in the catch below.
                cursor.close();
                startCropImageActivity(file);
            }
        } catch (Exception e) {
            // Any failure in the gallery branch, such as a null cursor, ends in this Toast, and
            // the cropper is not started.
            Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the cropper with guidelines shown; its result comes back to onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);

    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void setListener() {
    }

    /**
     * After a failed upload, saving is hidden and the upload hint is shown, so the user has to
     * pick a photo again.
     */
    @Override
    public void error(String msg) {
        save_profile_txt.setVisibility(View.GONE);
        findViewById(R.id.txt_view_upload).setVisibility(View.VISIBLE);
        Toast.makeText(EditPhotoDialog_Activity.this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * After a successful upload, saving is shown again and the media id is stored for
     * ProfileUpdate. isUpdated is also set when the language differs from the stored preference.
     */
    @Override
    public void complete(int media, String url, String message) {
        save_profile_txt.setVisibility(View.VISIBLE);
        findViewById(R.id.txt_view_upload).setVisibility(View.GONE);


        MEDIA_ID = media;

        // A camera capture is stored in the user's folder under FILENAME (see getFileFromURL).
        File captured = new File(getExternalFilesDir(null) + "/.IPPBDB/" + WebServices.mLoginUtility.getUser_id(), FILENAME);
        // After a gallery pick FILENAME can be empty, and the File then names the folder itself;
        // isFile is false for it, so nothing is deleted.
        if (captured.isFile())
            captured.delete();
        System.out.println("==================image Uploaded===============" + media);
        if (!APIUtility.SECOND_LANGUAGE_PREFERENCE.equalsIgnoreCase(SELECTED_LANGUAGE)) {
            isUpdated = true;
        }

    }

    /**
     * Media id from the last successful upload; 0 until complete() runs.
     */
    private int MEDIA_ID;

    /*Dialog confirming the captured photo, which then gets uploaded*/
    private void submitDialog() {
        // The dialog cannot be cancelled and has only a DONE button, so confirming is the only way
        // out of it.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setCancelable(false)
                .setMessage("Congratulation.!! Your photo has been captured.")
                .setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        try {
                            // file holds the cropped image's Uri at this point.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), file);

                            Bitmap resized = getResizedBitmap(bitmap, 500);
                            String imgPath = saveToInternalStorage(resized);
                            // The preview shows the cropped Uri, while the upload uses the resized
                            // copy on disk.
                            profile_image.setImageURI(file);
                            File mfile = new File(imgPath);
                            if (mfile.exists()) {
                                if (WebServices.isNetworkAvailable(EditPhotoDialog_Activity.this)) {
                                    // Unlike EditPicDialog, the length here is the saved file's
                                    // size on disk, not the bitmap's memory size.
                                    long filelength = mfile.length();
                                    new File_Uploader(EditPhotoDialog_Activity.this, imgPath, APIUtility.UPLOAD_FILE,
                                            FILENAME, filelength, "IMAGE", true, EditPhotoDialog_Activity.this);
                                    // Save waits for complete(), which has the uploaded media id.
                                    save_profile_txt.setVisibility(View.GONE);
                                    findViewById(R.id.txt_view_upload).setVisibility(View.GONE);
                                } else {
                                    // Offline, saving is hidden and the upload hint is shown, so
                                    // the user must pick the photo again once a connection is
                                    // back.
                                    save_profile_txt.setVisibility(View.GONE);
                                    findViewById(R.id.txt_view_upload).setVisibility(View.VISIBLE);
                                    Toast.makeText(EditPhotoDialog_Activity.this, "Can't proceed. No internet connection.", Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(EditPhotoDialog_Activity.this, "Please try again", Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(EditPhotoDialog_Activity.this, "Please try again", Toast.LENGTH_LONG)
                                    .show();
                        }


                    }
                })
                .show();
    }

    /**
     * Filled by passInQuiz with one entry per material that qualifies for a certificate.
     */
    private ArrayList<Certificate_Utils> certificateList = new ArrayList<>();

    /**
     * isPassed is decided anew for each material. A QUIZ for organization "19" passes when
     * show_certificate is "yes" and max_result is at least passing_percentage_certificate; for
     * other organizations it needs show_certificate "yes", isPassed, and a published result when
     * publishing is required. TINCAN-SCROM needs "yes", status COMPLETED and isPassed. Any other
     * type never passes.
     */
    private void passInQuiz() {
        boolean isPassed = false;
        ArrayList<MeterialUtility> mCompletedMaterials = FlowingCourseUtils.getAllMaterials(false);
        for (int i = 0; i < mCompletedMaterials.size(); i++) {
            MeterialUtility meterialUtility = mCompletedMaterials.get(i);
            // A null entry leaves isPassed false, so the add below is skipped and no getter is
            // called on it.
            if (meterialUtility == null) {
                isPassed = false;
            } else if (meterialUtility.getMaterial_type().equalsIgnoreCase("QUIZ")) {
                if (Constants.ORGANIZATION_ID.equalsIgnoreCase("19")) {
                    if (TextUtils.isEmpty(meterialUtility.getShow_certificate()) || !meterialUtility.getShow_certificate().equalsIgnoreCase("yes") || TextUtils.isEmpty(meterialUtility.getMax_result()) || TextUtils.isEmpty(meterialUtility.getPassing_percentage_certificate())) {
                        isPassed = false;
                    } else {
                        // Both values are parsed as integers, for example 72 against 60 passes.
                        // Text that is not a number throws NumberFormatException, which this
                        // method does not catch.
                        if (Integer.parseInt(meterialUtility.getMax_result()) >= Integer.parseInt(meterialUtility.getPassing_percentage_certificate())) {
                            isPassed = true;
                        } else {
                            isPassed = false;
                        }
                    }

                } else {
                    // For organizations other than "19", getShow_certificate and
                    // getIsResultPublishRequired are called directly, so both must be non-null.
                    if (meterialUtility.getShow_certificate().equalsIgnoreCase("yes") && meterialUtility.isPassed()) {
                        if (meterialUtility.getIsResultPublishRequired().equalsIgnoreCase("YES") && !meterialUtility.getIs_result_published().equalsIgnoreCase("yes")) {
                            isPassed = false;
                        } else {
                            isPassed = true;
                        }

                    } else {
                        isPassed = false;
                    }
                }

            } else if (meterialUtility.getMaterial_type().equalsIgnoreCase("TINCAN-SCROM")) {

                if (meterialUtility.getShow_certificate().equalsIgnoreCase("yes") && !TextUtils.isEmpty(meterialUtility.getScrom_status()) && meterialUtility.getScrom_status().equalsIgnoreCase("COMPLETED") && meterialUtility.isPassed()) {
                    isPassed = true;
                } else {
                    isPassed = false;
                }
            } else {
                isPassed = false;
            }

            if (isPassed) {
                Certificate_Utils certificate_utils = new Certificate_Utils();
                certificate_utils.setMaterial_name(meterialUtility.getTitle());
                certificate_utils.setMaterial_id(meterialUtility.getMaterial_id());
                certificate_utils.setCourse_id(meterialUtility.getCourse_id());
                certificateList.add(certificate_utils);
            }


        }

    }

    /**
     * isDownload is false while waiting for the first chunk, or after an abort or a timeout. It
     * turns true once the read loop starts, and the watchdog counts down only while it is false.
     */
    private boolean isDownload = true;
    private Dialog mDialog;
    private ProgressBar mBar;
    private TextView title_txt, total_file_txt, totalPer_txt;
    private Button abort_btn = null;
    String MSG = "Download Sucessfully!";
    private String FILEPATH = null;
    /**
     * Content length of the current download; -1 when the server does not send one.
     */
    private int totalLengthOfFile = 0;
    private boolean isUpdated;

    /**
     * Percent done as text. It starts at "-1", and a negative value, as happens when the length is
     * unknown, leaves the progress bar unchanged.
     */
    private String totalVal = "-1";

    /**
     * Main-thread handler that receives the watchdog's countdown messages.
     */
    Handler timeout = null;

    /**
     * Runs three parts together. A result handler cleans up on failure or abort. A watchdog thread
     * counts down 30 one-second steps and reports each through timeout, which gives up at zero. A
     * download thread streams mUrl into the user's folder and updates the progress dialog.
     * FILEPATH is set only when the whole file is written.
     */
    private void DownloadELearning(final Context context, final String mUrl, final String filename) {
        isDownload = false;
        timeout = null;
        // Budget of 30 one-second steps before the download is given up for lack of data.
        count = new int[]{30};
        istimeout = true;
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Every message dismisses the dialog. What 0 means success and does nothing more
                // here. Any other value deletes the partial file and its "zip" counterpart. What
                // 5, a timeout, shows no Toast here because the timeout handler already shows one;
                // the others show MSG.
                mDialog.dismiss();
                if (msg.what != 0) {
                    if (msg.what == 5) {
                        try {
                            boolean state = new File(getExternalFilesDir(null) + "/.IPPBDB/" + WebServices.mLoginUtility.getUser_id() + "/" + filename).delete();
                            System.out.println("=isdelete===" + state + "===" + filename);
                            APIUtility.isDeletedFileFromURL(context, filename + "zip");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {

                            boolean state = new File(getExternalFilesDir(null) + "/.IPPBDB/" + WebServices.mLoginUtility.getUser_id() + "/" + filename).delete();

                            System.out.println("=isdelete===" + state + "===" + filename);
                            APIUtility.isDeletedFileFromURL(context, filename + "zip");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(EditPhotoDialog_Activity.this, MSG, Toast.LENGTH_LONG).show();
                    }

                }
            }
        };

        timeout = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("value of count=" + msg.getData().getLong("count"));
                if (msg.getData().getBoolean("valid")) {
                    if (msg.getData().getLong("count") == 0) {
                        // Acts only while the dialog is showing and istimeout is still true, so no
                        // timeout fires after data has arrived or after an abort.
                        if (mDialog != null && mDialog.isShowing() && istimeout) {

                            try {
                                isDownload = false;
                                FILEPATH = null;
                                mDialog.dismiss();
                                handler.sendEmptyMessage(5);

                                Toast.makeText(EditPhotoDialog_Activity.this, "Internet too slow to download", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
        timeout.postDelayed(null, 0);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // While isDownload is false, the loop sleeps one second per step and reports each
                // step. Once istimeout is false, from the first chunk or an abort, it drains count
                // without sleeping and ends.
                while (count[0] > 0) {
                    if (!isDownload) {
                        if (istimeout) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                            Message myMessage = new Message();
                            Bundle valueBundle = new Bundle();
                            valueBundle.putBoolean("valid", true);
                            // The counter is decremented before it is sent, so the first message
                            // carries 29 and the thirtieth carries 0, which triggers the timeout.
                            valueBundle.putLong("count", --count[0]);
                            myMessage.setData(valueBundle);
                            timeout.sendMessage(myMessage);
                        } else {
                            count[0]--;
                        }
                    }
                }
            }
        }).start();


        // The abort button stays disabled until the first chunk arrives; the download loop enables
        // it on the UI thread.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.mprogressbar);
        mBar = mDialog.findViewById(R.id.download_progressbar);
        mBar.setMax(100);
        title_txt = mDialog.findViewById(R.id.title_txt);
        total_file_txt = mDialog.findViewById(R.id.total_file_txt);
        totalPer_txt = mDialog.findViewById(R.id.total_progress_txt);
        abort_btn = mDialog.findViewById(R.id.abort_btn);
        abort_btn.setEnabled(false);
        abort_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isDownload to false makes the download loop close its streams and return
                // at the next chunk; istimeout false stops the watchdog messages; message 1
                // deletes the file and shows MSG.
                isDownload = false;
                FILEPATH = null;
                istimeout = false;
                MSG = "You have aborted the Download";
                mDialog.dismiss();
                handler.sendEmptyMessage(1);

            }
        });

        mDialog.show();
        new Thread() {
            public void run() {
                int lengthOfFile;
                File mFile;
                try {
                    URL mFileUrl = new URL(mUrl);
                    URLConnection mUrlConnection = mFileUrl.openConnection();
                    // Connect and read timeouts are 10 seconds each; a failure lands in the catch
                    // below, which sends message 2 with the time-out MSG.
                    mUrlConnection.setConnectTimeout(10000);
                    mUrlConnection.setReadTimeout(10000);
                    mUrlConnection.connect();
                    // getContentLength gives -1 when the length is unknown; the log divides by
                    // 1048576, giving whole megabytes.
                    lengthOfFile = mUrlConnection.getContentLength();
                    System.out.println("=====file length===" + lengthOfFile / 1048576);

                    // The data is read from a second stream opened with openStream; the first
                    // connection is used only for the length.
                    InputStream input = new BufferedInputStream(mFileUrl.openStream(), 8192);
                    // getFileFromURL creates the user folder and an empty file with this name when
                    // they are missing.
                    mFile = getFileFromURL(context, filename);
                    OutputStream output = new FileOutputStream(mFile);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    // From here on the watchdog stops counting down.
                    isDownload = true;
                    while ((count = input.read(data)) != -1) {
                        istimeout = false;
                        if (!isDownload) {
                            output.flush();
                            output.close();
                            input.close();
                            return;
                        }
                        total += count;
                        // Percentage uses integer division, for example 512000 bytes of 2048000
                        // gives 25.
                        totalVal = ((int) (total * 100 / lengthOfFile)) + "";
                        totalLengthOfFile = lengthOfFile;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                abort_btn.setEnabled(true);
                                if (totalLengthOfFile != -1) {
                                    // The size uses 1024000 bytes per MB and keeps the first two
                                    // decimal digits without rounding; 1234567 gives 1.2056318 and
                                    // shows "1.20 MB".
                                    String[] str = (totalLengthOfFile / 1024000f + "").split("\\.");
                                    total_file_txt.setText(str[0] + "." + str[1].substring(0, 2) + " MB");
                                } else {
                                    total_file_txt.setText("0 MB");
                                }
                                title_txt.setText("Fetching... Please wait!");
                                // A negative percentage from an unknown length is skipped, so the
                                // bar is not updated.
                                if (!totalVal.contains("-")) {
                                    mBar.setProgress(Integer.parseInt(totalVal));
                                    totalPer_txt.setText(Integer.valueOf(totalVal) + " %");
                                }
                            }
                        });

                        // writing data to file
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    MSG = "Network issues.. You have been Timed-out";
                    FILEPATH = null;
                    handler.sendEmptyMessage(2);
                    return;
                }
                // FILEPATH is set only after every byte has been written and the streams are
                // closed, just before message 0.
                FILEPATH = mFile.getAbsolutePath();
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Reset to 30 each time DownloadELearning starts; kept in a one-element array that both
     * threads share.
     */
    int[] count = new int[]{10};
    /**
     * True until the first chunk arrives or the user aborts; while it stays true, a countdown
     * reaching zero ends the download.
     */
    boolean istimeout = true;

    /**
     * Makes sure the folder .IPPBDB/<user id> exists under the app's external files directory,
     * creates an empty file with the given name there if it is missing, and returns that File. It
     * reads the current user id from the static login record and passes on IOException from
     * createNewFile.
     */
    public static File getFileFromURL(Context context, String filePath) throws IOException {
        File myFilePath = new File(context.getExternalFilesDir(null) + "/.IPPBDB/");
        if (myFilePath.exists()) {
            myFilePath.renameTo(new File(context.getExternalFilesDir(null) + "/.IPPBDB/"));
        }
        // Each user gets a separate subfolder named by the user id.
        myFilePath = new File(context.getExternalFilesDir(null) + "/.IPPBDB/" + WebServices.mLoginUtility.getUser_id());
        if (!myFilePath.exists()) {
            myFilePath.mkdirs();
        }
        myFilePath = new File(myFilePath, filePath);
        if (!myFilePath.exists()) {
            myFilePath.createNewFile();
        }
        return myFilePath;
    }

    /**
     * Adapter over the shared languages list. getItem returns null and getItemId returns 0, so
     * callers read rows from languages directly. getView inflates a fresh row each time, ignoring
     * convertView.
     */
    private class Spinner_Adapter extends BaseAdapter {
        ArrayList<String> mStrings = new ArrayList<>();

        public Spinner_Adapter(ArrayList<String> strings) {
            this.mStrings = strings;
        }

        @Override
        public int getCount() {
            return mStrings.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = mInflater.inflate(R.layout.query_spinner_row, null);
            TextView query_spinner_row_txt = row.findViewById(R.id.query_spinner_row_txt);
            query_spinner_row_txt.setText(mStrings.get(position));

            LinearLayout row_ll = row.findViewById(R.id.row_ll);
            ImageView selected_lan_img = row.findViewById(R.id.selected_lan_img);

            // The check mark appears only when a preference is stored and this row is
            // Selected_Lang; with none stored, no row is marked.
            if (!APIUtility.SECOND_LANGUAGE_PREFERENCE.equalsIgnoreCase("") && !mStrings.get(position).equalsIgnoreCase("")) {
                if (Selected_Lang == position) {
                    selected_lan_img.setVisibility(View.VISIBLE);
                }
            }
            return row;
        }
    }

    /**
     * Camera, read and write storage must all be granted; then the camera or gallery is opened at
     * once. Otherwise all three are requested with requestcode, which onRequestPermissionsResult
     * uses to resume the right action; both request branches make the same call.
     */
    private void checkPermission(int requestcode) {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (requestcode == CAMERA) {
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // A new name in the form yyyyMMdd_HHmmss.jpg for each capture, so earlier captures
                // are not overwritten.
                FILENAME = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                try {
                    // The empty target file is created first so that FileProvider can produce a
                    // content Uri for the camera app to write into; if creation fails, file keeps
                    // its earlier value.
                    file = getFileUri(getFileFromURL(EditPhotoDialog_Activity.this, FILENAME));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                // The front-camera extras are hints that only some camera apps read.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                // Request code 100 matches the first branch of onActivityResult.
                startActivityForResult(intent, 100);
            } else {
                this.intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(this.intent, IMG_RESULT);
            }

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestcode);

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestcode);
        }


    }

    /**
     * The grant results come in the order requested: camera, read, write. CAMERA needs all three
     * granted. GALLERY checks only indexes 1 and 2, so a denied camera permission does not block
     * the gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED
                        ) {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    FILENAME = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                    try {
                        file = getFileUri(getFileFromURL(EditPhotoDialog_Activity.this, FILENAME));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, file);
                    // Unlike checkPermission, this path adds no read-grant flag and no
                    // front-camera extras.
                    startActivityForResult(intent, 100);
                }
                break;
            }
            case GALLERY: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED
                        ) {
                    this.intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(this.intent, IMG_RESULT);
                }
                break;
            }
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a content Uri through FileProvider. The authority must match a provider declared in
     * the manifest, and its paths must cover the .IPPBDB folder, or getUriForFile throws.
     */
    private Uri getFileUri(File path) {


       return FileProvider.getUriForFile(this,
                "com.torridor.ippb.provider",
                path);
    }

}
