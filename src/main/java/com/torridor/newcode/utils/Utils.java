package com.torridor.newcode.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.Toast;

import com.torridor.WebServices.WebServices;
import com.torridor.database.DataBase;
import com.torridor.newcode.server.ApiCallUtils;
import com.torridor.utility.MeterialUtility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: session renewal, material icons, dates and stored files.
 */
public class Utils {
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The server refused the session of a call to url: signs in again, so a retry succeeds. */
    public static void callInvalidSession(Context context, String url) {
        Toast.makeText(context, "Your session had expired. Signing in again, please retry.", Toast.LENGTH_LONG).show();
        ApiCallUtils.loginApiCall(context, new WebServices(), DataBase.getInstance(context), false);
    }

    /** A round badge coloured by the material's kind: quizzes, media, reading, the rest. */
    public static void setMaterialImage(Context context, MeterialUtility material, ImageView imageView) {
        String type = material.getMaterial_type().toUpperCase();
        int color = Color.parseColor("#78909C");
        if (type.contains("QUIZ") || type.equals("SURVEY")) {
            color = Color.parseColor("#1565C0");
        } else if (type.equals("VIDEO") || type.equals("AUDIO") || type.contains("SCROM") || type.equals("FLASH")) {
            color = Color.parseColor("#6A1B9A");
        } else if (type.equals("PDF") || type.equals("FULL TEXT") || type.equals("CONTENT") || type.equals("LINK")) {
            color = Color.parseColor("#00897B");
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        imageView.setImageDrawable(shape);
    }

    /** "2026-12-17 21:30:00" -> "17 Dec 2026, 09:30 PM"; text in another form comes back as it is. */
    public static String getQuizStartDateNewFormat(String date) {
        try {
            Date parsed = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /** The material's file as downloads store it: <external files>/.IPPBDB/<user>/<material id>. */
    public static File getStoredFile(Context context, String name) {
        return new File(context.getExternalFilesDir(null) + "/.IPPBDB/" + WebServices.mLoginUtility.getUser_id() + "/" + name);
    }

    /** True when the material's file has been downloaded. */
    public static boolean checkDownloadStatus(Context context, MeterialUtility material, DataBase db) {
        return getStoredFile(context, material.getMaterial_id()).length() > 0;
    }

    /** Drops the stored quiz, so the next opening fetches it again. */
    public static void deleteFile(Context context, MeterialUtility material, DataBase db) {
        db.removeData(WebServices.mLoginUtility.getUser_id(), material.getMaterial_id(), "MyQuiz");
    }

    /** The organisation's brand colour; 0 when it has none (the backend sends none). */
    public static int getColorPrimary() {
        return 0;
    }

    public static boolean isValidEmaillId(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getCurrentTimeStamp() {
        return new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH).format(new Date());
    }
}
