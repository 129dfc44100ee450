package com.torridor.nomination.networks.api;

/**
 * The error a call reports: the server's message, or the failure's text.
 */
public class ErrorModel {
    private String errorDescription;

    public ErrorModel(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
