/*
 * Mutable static host and service names from which ConstService composes its request URLs;
 * ApplicationBaseModule overwrites HOST and SERVICE at startup.
 */
package com.melnevex.basemodule;

public class ConstHostConfig {
    /**
     * ConstService uses HOST_DEV instead of this when ApplicationInfo reports a dev build.
     */
    public static String HOST = "http://api.m.medapp.example";
    public static String HOST_DEV = "http://api.m.d.medapp.example";


    public static String HOST_PORTAL = "http://admin.clinicportal.example";
    public static String HOST_PORTAL_DEV = "http://admin.clinicportal.example";

    public static String SERVICE = "melnevex-service";
    public static String YSJPATIENT_SERVICE = "YSJPatient-service";
    public static String YSJDOCTOR_SERVICE = "YSJDoctor-service";
    public static String PICC_SERVICE = "picc-service";
    public static String SGZX_SERVICE = "sgzx-service";


}
