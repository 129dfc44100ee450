/*
 * Describes one course module: its id, name, position, completion flag and the ordered list of
 * materials it contains.
 */
package com.torridor.utility;

import java.io.Serializable;
import java.util.ArrayList;

public class ModulesUtility implements Serializable {

    private String module_id = "";
    private String module_name = "";
    private int module_pos;
    private String is_incremented = "";
    private boolean isCompleted;
    /**
     * Starts as an empty list rather than null. getMaterials returns this live list, so callers
     * that add or remove items change the module itself.
     */
    private ArrayList<MeterialUtility> materials = new ArrayList<>();

    public String getModule_id() {
        return module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public int getModule_pos() {
        return module_pos;
    }

    public String getIs_incremented() {
        return is_incremented;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public ArrayList<MeterialUtility> getMaterials() {
        return materials;
    }

}
