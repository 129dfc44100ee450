package com.torridor.Suggestions;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torridor.WebServices.WebServices;
import com.torridor.discussions.UploadListener;
import com.torridor.newcode.utils.APIUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one file as soon as it is made: a multipart/form-data POST with the file in part "file"
 * and the user's user_id and session_token, off the main thread. The reply reaches the listener
 * on the main thread: complete(media id, url, message) on success, else error(message). The
 * length and the flag are the callers' figures; the upload sends the file as it is on disk.
 */
public class File_Uploader extends AsyncTask<Void, Void, String> {
    private static final String LINE = "\r\n";

    private final String path;
    private final String url;
    private final String filename;
    private final String type;
    private final String userId = WebServices.mLoginUtility.getUser_id();
    private final String session = APIUtility.SESSION;
    private final UploadListener listener;
    private final WebServices webServices = new WebServices();

    public File_Uploader(Context context, String path, String url, String filename, long length, String type,
                         boolean flag, UploadListener listener) {
        this.path = path;
        this.url = url;
        // Without a name of its own the file goes up under its name on disk.
        this.filename = TextUtils.isEmpty(filename) ? new File(path).getName() : filename;
        this.type = type;
        this.listener = listener;
        execute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        String boundary = "----FileUploader" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream(); InputStream file = new FileInputStream(path)) {
                write(out, field(boundary, "user_id", userId) + field(boundary, "session_token", session)
                        + field(boundary, "type", type) + "--" + boundary + LINE
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + filename + "\"" + LINE
                        + "Content-Type: application/octet-stream" + LINE + LINE);
                byte[] buffer = new byte[8192];
                for (int n; (n = file.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                write(out, LINE + "--" + boundary + "--" + LINE);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            try {
                return new JSONObject().put("status", "FAILURE").put("message", String.valueOf(e.getMessage())).toString();
            } catch (JSONException ignored) {
                return "";
            }
        }
    }

    private static String field(String boundary, String name, String value) {
        return "--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE + LINE
                + (value == null ? "" : value) + LINE;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    /** The media id arrives as text such as "m12" or "12"; its digits make the int id. */
    @Override
    protected void onPostExecute(String resp) {
        if (!webServices.isValid(resp)) {
            listener.error(webServices.getMessage(resp));
            return;
        }
        try {
            JSONObject data = new JSONObject(resp).getJSONObject("data");
            listener.complete(Integer.parseInt(data.getString("media_id").replaceAll("\\D", "")),
                    data.getString("url"), webServices.getMessage(resp));
        } catch (JSONException | NumberFormatException e) {
            listener.error("Upload failed: " + e.getMessage());
        }
    }
}
