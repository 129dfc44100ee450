package com.torridor.newcode.utils;

/**
 * The signed-in user's organisation and branch, set at login.
 */
public class Constants {
    public static String ORGANIZATION_ID = "";
    public static String BRANCH_ID = "";
}
