/*
 * Common base for the app's screens. onCreate sets the Mixpanel manager for subclasses. It also
 * gives them a permission check, a drawable builder and the next-module button logic.
 * checkCameraPermission only starts a request; the user's answer arrives later through the
 * activity's permission result callback. setModuleFlowingCourse decides the button's visibility
 * from positions in the material and module lists.
 */
package com.torridor.newcode.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.torridor.mixpanalManager.MixPanelManager;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.utility.MeterialUtility;
import com.torridor.utility.ModulesUtility;

import java.util.ArrayList;

/**
 * Base of the app's screens: analytics, the camera permission, shapes and the next-module button.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code passed with the permission request and returned in the result callback.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 101;
    protected MixPanelManager mixPanelManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; subclasses must call super.onCreate before tracking events.
        mixPanelManager = APIUtility.getMixPanelManager(this);
    }

    /** Asks for the camera and storage permissions when missing; true when all are granted. */
    public boolean checkCameraPermission(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            // At the first missing permission both are requested and false is returned at once;
            // the caller has to act again once the user answers.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, CAMERA_PERMISSION_REQUEST);
                return false;
            }
        }
        return true;
    }

    /**
     * Radius and stroke width are in pixels.
     */
    public GradientDrawable createShapeByColor(int color, float radius, int stroke, int strokeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        shape.setStroke(stroke, strokeColor);
        return shape;
    }

    /**
     * Shows the next-module button on the last material of a module that has a next module; the
     * activity handles its click.
     */
    public void setModuleFlowingCourse(View.OnClickListener activity, int position, ArrayList<MeterialUtility> materials,
                                       Button btnNextCourse, int modulePos, ArrayList<ModulesUtility> modules) {
        // Visible only on the last material when a later module exists; for example 5 materials at
        // position 4 with 3 modules shows it for modulePos 1, hides it for 2, and -1 always hides
        // it.
        boolean hasNextModule = materials != null && position == materials.size() - 1
                && modules != null && modulePos != -1 && modulePos < modules.size() - 1;
        btnNextCourse.setVisibility(hasNextModule ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden.
        btnNextCourse.setOnClickListener(activity);
    }
}
