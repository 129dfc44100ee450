package com.torridor.nomination.networks.apiCalls;

import android.content.Context;
import android.os.AsyncTask;

import com.torridor.WebServices.WebServices;
import com.torridor.nomination.networks.api.BaseApiCall;
import com.torridor.nomination.networks.api.ErrorModel;

import java.util.List;

import org.apache.http.NameValuePair;
/**
 * Posts the form fields to the url off the main thread. A SUCCESS reply goes to onSuccess as its
 * text, anything else to onError with the server's message.
 */
public class GenericApiCall extends AsyncTask<Void, Void, String> {
    private final String url;
    private final List<NameValuePair> params;
    private final BaseApiCall.OnApiCallCompleteListener listener;
    private final WebServices webServices = new WebServices();

    public GenericApiCall(Context context, String url, List<NameValuePair> params, BaseApiCall.OnApiCallCompleteListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return webServices.getLogin(params, url);
    }

    @Override
    protected void onPostExecute(String resp) {
        if (webServices.isValid(resp)) {
            listener.onSuccess(resp);
        } else {
            listener.onError(new ErrorModel(webServices.getMessage(resp)));
        }
    }
}
