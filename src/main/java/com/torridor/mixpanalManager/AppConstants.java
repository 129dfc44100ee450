/*
 * Holds one shared Mixpanel handle in a static field.
 */
package com.torridor.mixpanalManager;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class AppConstants {
    public static MixpanelAPI mixpanelAPI;
}
