/*
 * Serializable course record: id, name, position, the is_incremented text, completion percentage
 * as text, and its ordered modules, with getters only. FlowingCourseUtils matches courses by
 * getCourse_id with equals and walks getModules to reach modules and their materials.
 */
package com.torridor.utility;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseUtility implements Serializable {

    private String course_id = "";
    private String course_name = "";
    private int course_pos;
    private String is_incremented = "";
    private String completion_per = "";
    private ArrayList<ModulesUtility> modules = new ArrayList<>();

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getCourse_pos() {
        return course_pos;
    }

    public String getIs_incremented() {
        return is_incremented;
    }

    public String getCompletion_per() {
        return completion_per;
    }

    public ArrayList<ModulesUtility> getModules() {
        return modules;
    }

}
