package com.torridor.utility;

/**
 * A material whose certificate the user has earned: its name and id and the course it belongs to.
 */
public class Certificate_Utils {
    private String material_name;
    private String material_id;
    private String course_id;

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public void setMaterial_id(String material_id) {
        this.material_id = material_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }
}
