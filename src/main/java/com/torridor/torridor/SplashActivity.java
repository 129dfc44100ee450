/*
 * Launcher step that opens the "prefdata" preferences into a static field, reads the device's
 * Android ID into APIUtility.DEVICEID for later requests, then opens LoginActivity and finishes so
 * Back does not return here.
 */
package com.torridor.torridor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.torridor.newcode.utils.APIUtility;

/**
 * The launcher: opens the app's preferences and the device id, then the login screen.
 */
public class SplashActivity extends AppCompatActivity {
    public static SharedPreferences mPref;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = getSharedPreferences("prefdata", MODE_PRIVATE);
        // Set before LoginActivity starts, because its login request sends this value as
        // device_uuid.
        APIUtility.DEVICEID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
