/*
 * Shows one module's materials, taking the course and module id from the intent extras. The title
 * is the module's name, or the course's when no module matches the id. The profile button is
 * hidden.
 */
package com.torridor.newcode.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torridor.R;
import com.torridor.newcode.adapters.MaterialAdapter;
import com.torridor.utility.CourseUtility;
import com.torridor.utility.FlowingCourseUtils;
import com.torridor.utility.ModulesUtility;

/**
 * Lists the materials of one module (extras "course" and "mod_id").
 */
public class ModuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list);
        // The course extra must be present; the title fallback and the material query both read
        // it.
        CourseUtility course = (CourseUtility) getIntent().getSerializableExtra("course");
        String moduleId = getIntent().getStringExtra("mod_id");
        // The module is looked up by its id alone.
        ModulesUtility module = FlowingCourseUtils.getModuleFromCourse(moduleId);
        ((TextView) findViewById(R.id.list_title)).setText(module == null ? course.getCourse_name() : module.getModule_name());
        findViewById(R.id.profile_btn).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recycler_materials);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Materials are selected by both the course id and the module id.
        recyclerView.setAdapter(new MaterialAdapter(FlowingCourseUtils.getMaterialsFromModule(course.getCourse_id(), moduleId)));
    }
}
