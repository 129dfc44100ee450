package com.torridor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * What the app keeps on the device, per user: fetched quiz, survey and flash-card data, the
 * hospitals, favourites and the last login reply. One table holds them all, keyed by kind, user
 * and item; storing a key again replaces its row.
 */
public class DataBase extends SQLiteOpenHelper {
    private static final String TABLE = "store";
    private static final String WHERE = "kind=? AND user=? AND item=?";
    private static DataBase instance;

    private DataBase(Context context) {
        super(context, "torridor.db", null, 1);
    }

    public static synchronized DataBase getInstance(Context context) {
        if (instance == null) {
            instance = new DataBase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (kind TEXT, user TEXT, item TEXT, data TEXT, PRIMARY KEY (kind, user, item))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /** Stores a material's data under kind "MyQuiz", "MySurvey" or "MyFlashCard". */
    public void addDataToDb(String userId, String materialId, String data, String kind) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("user", userId);
        values.put("item", materialId);
        values.put("data", data);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored data, or "" when there is none. */
    public String getData(String userId, String materialId, String kind) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, WHERE, new String[]{kind, userId, materialId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public void removeData(String userId, String materialId, String kind) {
        getWritableDatabase().delete(TABLE, WHERE, new String[]{kind, userId, materialId});
    }

    public void addQuizData(String userId, String materialId, String data) {
        addDataToDb(userId, materialId, data, "MyQuiz");
    }

    public String getQuizData(String userId, String materialId) {
        return getData(userId, materialId, "MyQuiz");
    }

    public String getSurveyData(String userId, String materialId) {
        return getData(userId, materialId, "MySurvey");
    }

    public String getFlashCardData(String userId, String materialId) {
        return getData(userId, materialId, "MyFlashCard");
    }

    public void addHospitalsData(String userId, String data) {
        addDataToDb(userId, "", data, "Hospitals");
    }

    public String getHospitalsData(String userId) {
        return getData(userId, "", "Hospitals");
    }

    /**
     * Marks the item a favourite of the user, keeping its type; the favourite's id lives in
     * WebServices once the server has answered.
     */
    public void addFData(String userId, String itemId, String itemType, String favouriteId, String isFavourite) {
        addDataToDb(userId, itemId, itemType, "Favourite");
    }

    public void RemoveFav(String userId, String itemId) {
        removeData(userId, itemId, "Favourite");
    }

    /** True when a row of that kind ("Login") is stored for the id. */
    public boolean isData(String id, String kind) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, "kind=? AND user=?", new String[]{kind, id}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** Stores the login reply for the id (the password is not kept); a later login replaces it. */
    public void addLoginData(String id, String password, String response) {
        addDataToDb(id, "", response, "Login");
    }

    public void updateLoginData(String id, String password, String response) {
        addLoginData(id, password, response);
    }
}
