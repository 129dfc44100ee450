package com.torridor.newcode.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.utility.MeterialUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;

/**
 * The plainest form of a screen the app opens: a header with the material's title (or the
 * "title" extra) and the screen's name, then what it was given — the rows of the "resp" reply,
 * or else the material's type and media and the other extras. Back closes it.
 */
public class PlainScreenActivity extends BaseActivity {
    private final String label;

    public PlainScreenActivity(String label) {
        this.label = label;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_screen);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        MeterialUtility material = (MeterialUtility) extras.getSerializable("meterial_utility");
        ((TextView) findViewById(R.id.screen_title)).setText(material != null ? material.getTitle() : extras.getString("title", getString(R.string.app_name)));
        ((TextView) findViewById(R.id.screen_label)).setText(label);
        StringBuilder text = new StringBuilder();
        JSONArray rows = rows(extras);
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                text.append(row(rows.optJSONObject(i), i)).append("\n\n");
            }
            if (rows.length() == 0) {
                text.append("Nothing to show yet.");
            }
        } else {
            if (material != null) {
                text.append("Type: ").append(material.getMaterial_type()).append('\n');
                if (!TextUtils.isEmpty(material.getMaterial_media_file_url())) {
                    text.append("Media: ").append(material.getMaterial_media_file_url()).append('\n');
                }
            }
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof MeterialUtility)) {
                    text.append(key).append(": ").append(value instanceof Collection ? ((Collection) value).size() + " entries" : value).append('\n');
                }
            }
        }
        ((TextView) findViewById(R.id.screen_body)).setText(text.toString().trim());
    }

    /** The rows to list: the data array of the "resp" extra; null shows the extras instead. */
    protected JSONArray rows(Bundle extras) {
        return extras.containsKey("resp") ? new WebServices().isResultData(extras.getString("resp")) : null;
    }

    /** One row as text: its values, joined. */
    protected String row(JSONObject row, int index) {
        StringBuilder text = new StringBuilder();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            text.append(text.length() == 0 ? "" : " · ").append(row.optString(keys.next()));
        }
        return text.toString();
    }
}
