/*
 * Callback pair: onSuccess receives a response string, onError receives an error string.
 */
package com.torridor.newcode.interfaces;

public interface SpecificResponseListener {
    void onSuccess(String response);

    void onError(String error);
}
