/*
 * Home screen: greets the signed-in user and lists every material from the courses that the last
 * login stored. The list is rebuilt in onResume, so it reflects state changed on other screens.
 * The profile button opens the photo editor.
 */
package com.torridor.newcode.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.myprofile.EditPhotoDialog_Activity;
import com.torridor.newcode.adapters.MaterialAdapter;
import com.torridor.utility.CourseUtility;
import com.torridor.utility.FlowingCourseUtils;
import com.torridor.utility.ModulesUtility;

import java.util.ArrayList;

/**
 * Lists every material of the signed-in user's courses; the profile opens from here.
 */
public class HomeActivity extends BaseActivity {
    /**
     * Replaced by WebServices.isLogined after a successful login; empty until then.
     */
    public static ArrayList<CourseUtility> courseUtilities = new ArrayList<>();
    public static ArrayList<ModulesUtility> modulesUtilityArrayList = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list);
        ((TextView) findViewById(R.id.list_title)).setText("Hello " + WebServices.mLoginUtility.getFirstname());
        // Only the layout manager is set here; onResume, which always follows onCreate, attaches
        // the adapter.
        recyclerView = findViewById(R.id.recycler_materials);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.profile_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, EditPhotoDialog_Activity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on return, so statuses changed by a quiz or a new login show.
        recyclerView.setAdapter(new MaterialAdapter(FlowingCourseUtils.getAllMaterials(true), true));
    }
}
