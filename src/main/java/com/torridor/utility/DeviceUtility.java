/*
 * Serializable holder of a device push token, read-only and empty by default.
 */
package com.torridor.utility;

import java.io.Serializable;

public class DeviceUtility implements Serializable {

    private String push_token = "";

    public String getPush_token() {
        return push_token;
    }

}
