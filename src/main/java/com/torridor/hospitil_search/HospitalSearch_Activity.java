/*
 * Lists the hospitals that WebServices.getAllHospitals last stored, one line per row.
 */
package com.torridor.hospitil_search;

import android.os.Bundle;

import com.torridor.WebServices.WebServices;
import com.torridor.newcode.activities.PlainScreenActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the hospitals fetched for the user (WebServices.hospitals; extra "title").
 */
public class HospitalSearch_Activity extends PlainScreenActivity {

    public HospitalSearch_Activity() {
        super("Hospitals");
    }

    @Override
    protected JSONArray rows(Bundle extras) {
        // Reads the shared static array, so the list reflects the last fetch.
        return WebServices.hospitals;
    }

    @Override
    protected String row(JSONObject row, int index) {
        // Missing keys show as empty; for example {"name":"A"} gives "A,  — ".
        return row.optString("name") + ", " + row.optString("city") + " — " + row.optString("phone");
    }
}
