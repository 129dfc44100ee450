/*
 * Signs the user in with email and password. onCreate makes sure the shared preferences are open
 * and prefills the last saved email. A click checks both inputs and connectivity, then posts the
 * credentials and device id to the login endpoint through GenericApiCall. When the reply passes
 * isLogined, the credentials go to preferences, the login row in the local database is inserted or
 * updated with the raw reply, and HomeActivity opens; a server error appears in a dialog.
 */
package com.torridor.torridor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.database.DataBase;
import com.torridor.newcode.activities.BaseActivity;
import com.torridor.newcode.activities.HomeActivity;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.nomination.networks.api.BaseApiCall;
import com.torridor.nomination.networks.api.ErrorModel;
import com.torridor.nomination.networks.apiCalls.GenericApiCall;
import com.torridor.utility.DialogUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Signs the user in; the login reply fills WebServices and is stored, then the materials open.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailEdit, passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // SplashActivity normally sets mPref, but this screen does not rely on that and opens the
        // same "prefdata" file itself before reading from it.
        if (SplashActivity.mPref == null) {
            SplashActivity.mPref = getSharedPreferences("prefdata", MODE_PRIVATE);
        }
        emailEdit = findViewById(R.id.email_edit);
        passwordEdit = findViewById(R.id.password_edit);
        // Reads the "id" key that the success handler below writes, so the last accepted email
        // comes back.
        emailEdit.setText(SplashActivity.mPref.getString("id", ""));
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The email is trimmed but the password is not, so spaces inside or around a password are
        // sent as typed.
        final String email = emailEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Please enter your email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked before any request is built, so no call starts offline.
        if (!WebServices.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<NameValuePair> webRequest = new ArrayList<>();
        webRequest.add(new BasicNameValuePair("api_key", "YOUR_API_KEY"));
        webRequest.add(new BasicNameValuePair("email", email));
        webRequest.add(new BasicNameValuePair("password", password));
        webRequest.add(new BasicNameValuePair("push_token", "Android"));
        webRequest.add(new BasicNameValuePair("device_type", "Android"));
        // The value SplashActivity read; empty when that screen has not run in this process.
        webRequest.add(new BasicNameValuePair("device_uuid", APIUtility.DEVICEID));
        new GenericApiCall(this, APIUtility.LOGIN, webRequest, new BaseApiCall.OnApiCallCompleteListener() {
            @Override
            public boolean onSuccess(Object obj) {
                String resp = (String) obj;
                // A reply reaches onSuccess only after GenericApiCall's isValid check; isLogined
                // applies a further check, and returning false leaves the user on this form with
                // no dialog shown.
                if (!new WebServices().isLogined(resp)) {
                    return false;
                }
                // Preferences are written only after the login is accepted, so a failed attempt
                // keeps the previously saved email.
                SplashActivity.mPref.edit().putString("id", email).putString("pass", password).apply();
                DataBase dataBase = DataBase.getInstance(LoginActivity.this);
                // Keyed by email: the first login inserts the "Login" row and later logins update
                // it with the newest reply, so one row per email remains.
                if (!dataBase.isData(email, "Login")) {
                    dataBase.addLoginData(email, password, resp);
                } else {
                    dataBase.updateLoginData(email, password, resp);
                }
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                // Finishing keeps Back from returning to the login form.
                finish();
                return true;
            }

            @Override
            public void onError(ErrorModel errorModel) {
                DialogUtils.showDialog(LoginActivity.this, errorModel.getErrorDescription());
            }
        }).execute();
    }
}
