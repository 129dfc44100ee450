/*
 * Searches the signed-in user's course tree in HomeActivity.courseUtilities (courses, then
 * modules, then materials) by id with linear scans and equals, returning the first match. Lookups
 * give null, -1 or an empty list when nothing matches. The flowing-course moves open the
 * neighbouring material of a given list through MaterialOpenController, or open ModuleActivity for
 * the neighbouring module of the same course and finish the current activity.
 */
package com.torridor.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.torridor.database.DataBase;
import com.torridor.mixpanalManager.MixPanelManager;
import com.torridor.newcode.activities.HomeActivity;
import com.torridor.newcode.activities.ModuleActivity;
import com.torridor.newcode.server.MaterialOpenController;

import java.util.ArrayList;

/**
 * Lookups over the signed-in user's courses (HomeActivity.courseUtilities) and the moves to the
 * previous or next material or module of a flowing course.
 */
public class FlowingCourseUtils {

    /**
     * First course whose id equals courseId, or null; a null courseId matches none, because
     * equals(null) is false.
     */
    public static CourseUtility getCourseByCourseId(String courseId) {
        for (CourseUtility course : HomeActivity.courseUtilities) {
            if (course.getCourse_id().equals(courseId)) {
                return course;
            }
        }
        return null;
    }

    /** The course holding the module, or null. */
    public static CourseUtility getCourseFromModuleId(String moduleId) {
        for (CourseUtility course : HomeActivity.courseUtilities) {
            // If a module id appears in more than one course, the first such course wins.
            if (getModulePositionFromModuleList(course.getModules(), moduleId) != -1) {
                return course;
            }
        }
        return null;
    }

    public static ModulesUtility getModuleFromCourse(String moduleId) {
        CourseUtility course = getCourseFromModuleId(moduleId);
        // The position is searched a second time here; it cannot be -1, because that same search
        // is how the course was found.
        return course == null ? null : course.getModules().get(getModulePositionFromModuleList(course.getModules(), moduleId));
    }

    /** The modules of the module's course, or null. */
    public static ArrayList<ModulesUtility> getModuleListFromModuleId(String moduleId) {
        CourseUtility course = getCourseFromModuleId(moduleId);
        return course == null ? null : course.getModules();
    }

    public static int getModulePositionFromModuleList(ArrayList<ModulesUtility> modules, String moduleId) {
        // The null check in the loop condition makes a null list give -1 instead of an exception.
        for (int i = 0; modules != null && i < modules.size(); i++) {
            if (modules.get(i).getModule_id().equals(moduleId)) {
                return i;
            }
        }
        return -1;
    }

    /** The module's materials (the course's own list), or an empty list. */
    public static ArrayList<MeterialUtility> getMaterialsFromModule(String courseId, String moduleId) {
        CourseUtility course = getCourseByCourseId(courseId);
        int position = course == null ? -1 : getModulePositionFromModuleList(course.getModules(), moduleId);
        // Example: a known course without that module gives position -1 and a fresh empty list, as
        // does an unknown course.
        return position == -1 ? new ArrayList<MeterialUtility>() : course.getModules().get(position).getMaterials();
    }

    public static int getPositionOfMeterial(String materialId, ArrayList<MeterialUtility> materials) {
        for (int i = 0; materials != null && i < materials.size(); i++) {
            if (materials.get(i).getMaterial_id().equals(materialId)) {
                return i;
            }
        }
        return -1;
    }

    public static MeterialUtility getMaterialByMaterialId(String materialId) {
        // Builds the full list of every material on each call; the first material with that id is
        // returned.
        ArrayList<MeterialUtility> all = getAllMaterials(true);
        int position = getPositionOfMeterial(materialId, all);
        return position == -1 ? null : all.get(position);
    }

    /** Every material of every course in order; with all false, only the completed ones. */
    public static ArrayList<MeterialUtility> getAllMaterials(boolean all) {
        ArrayList<MeterialUtility> materials = new ArrayList<>();
        for (CourseUtility course : HomeActivity.courseUtilities) {
            for (ModulesUtility module : course.getModules()) {
                for (MeterialUtility material : module.getMaterials()) {
                    // With all true, getIsComplete is never consulted.
                    if (all || material.getIsComplete()) {
                        materials.add(material);
                    }
                }
            }
        }
        return materials;
    }

    /** Index 0: 1 when a previous material exists, else 0; index 1: the same for the next one. */
    public static int[] showPrevNextButtonStatus(Context context, int position, ArrayList<MeterialUtility> materials) {
        // Example: position 0 of 3 gives {0, 1}, position 2 gives {1, 0}, and a one-item list
        // gives {0, 0}; an empty list with position 0 also gives {0, 0}, since 0 < -1 is false.
        return new int[]{position > 0 ? 1 : 0, position < materials.size() - 1 ? 1 : 0};
    }

    public static void setVisibilityOfButton(int status, Button button) {
        // GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
        button.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
    }

    /** Opens the material after (next) or before the position, under the usual gates. */
    public static void callFlowingCourseMaterial(Activity activity, ArrayList<MeterialUtility> materials, int position, boolean next) {
        // Example: position 2 with next gives target 3, which opens only when the list has at
        // least 4 items; an out-of-range target does nothing.
        int target = next ? position + 1 : position - 1;
        if (materials != null && target >= 0 && target < materials.size()) {
            new MaterialOpenController(activity, MixPanelManager.getInstance(), DataBase.getInstance(activity))
                    .openMaterial(materials.get(target), true, true, false);
        }
    }

    /** Opens the module after (next) or before the material's module and closes the activity. */
    public static void callFlowingCourseModule(Activity activity, MeterialUtility material, boolean next) {
        ArrayList<ModulesUtility> modules = getModuleListFromModuleId(material.getModule_id());
        // When the module is in no course, modules is null and the position -1, so target becomes
        // 0 or -2; the null check below stops that case.
        int target = getModulePositionFromModuleList(modules, material.getModule_id()) + (next ? 1 : -1);
        if (modules != null && target >= 0 && target < modules.size()) {
            Intent intent = new Intent(activity, ModuleActivity.class);
            // Looks the course up again; it is the same course whose module list was used above.
            intent.putExtra("course", getCourseFromModuleId(material.getModule_id()));
            intent.putExtra("mod_id", modules.get(target).getModule_id());
            intent.putExtra("is_link", false);
            activity.startActivity(intent);
            // The current activity closes, so Back from the new module does not return here.
            activity.finish();
        }
    }
}
