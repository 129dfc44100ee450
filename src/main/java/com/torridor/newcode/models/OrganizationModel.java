/*
 * Serializable model holding a language preference string that starts empty and is read through
 * its getter.
 */
package com.torridor.newcode.models;

import java.io.Serializable;

public class OrganizationModel implements Serializable {

    private String language_preference = "";

    public String getLanguagePreference() {
        return language_preference;
    }

}
