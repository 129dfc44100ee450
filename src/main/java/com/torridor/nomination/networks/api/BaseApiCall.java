package com.torridor.nomination.networks.api;

/**
 * Base of the background calls: the caller's listener gets the reply on the main thread.
 */
public abstract class BaseApiCall {

    public interface OnApiCallCompleteListener {
        boolean onSuccess(Object obj);

        void onError(ErrorModel errorModel);
    }
}
