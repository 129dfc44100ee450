/*
 * Holds the signed-in user's profile, organisation and branch details plus a nested device record,
 * exposed only through getters. The profile tests read the first name, phone and photo from it
 * after a profile save.
 */
package com.torridor.utility;

import java.io.Serializable;

public class LoginUtility implements Serializable {

    /**
     * Every String field starts as an empty string, so a field that is never filled reads as ""
     * rather than null.
     */
    private String user_id = "";
    private String email = "";
    private String firstname = "";
    private String employee_id = "";
    private String branch_id = "";
    private String branch_name = "";
    private String circle = "";
    private String phone = "";
    private String organization_id = "";
    private String organization_name = "";
    private String photo = "";
    private String file_url = "";
    private String second_language = "";
    /**
     * Created eagerly, so getDevice returns an object even when no device details were supplied.
     */
    private DeviceUtility device = new DeviceUtility();

    public String getUser_id() {
        return user_id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public String getCircle() {
        return circle;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public String getOrganization_name() {
        return organization_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getSecond_language() {
        return second_language;
    }

    public DeviceUtility getDevice() {
        return device;
    }

}
