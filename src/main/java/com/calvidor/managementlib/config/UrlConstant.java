/*
 * Holds public, non-final static strings and a map, so any code may change them at run time; the
 * eleven strings from OAuthAPI to GuidePages share one prefix.
 */
package com.calvidor.managementlib.config;

import java.util.HashMap;

public class UrlConstant {
    public static String service = "";
    /**
     * A plain HashMap that starts empty and has no synchronization, so writes from several threads
     * need outside locking.
     */
    public static HashMap<String, String> urlMap = new HashMap<>();

    public static String OAuthAPI = "HealthBaodingOAuthAPI";
    public static String IMAPI    = "HealthBaodingIMAPI";
    public static String SrvPlanWebApi = "HealthBaodingSrvPlanWebApi";
    public static String UserWebApi = "HealthBaodingUserWebApi";
    public static String NHMessageWebAPI = "HealthBaodingMessageWebAPI";
    public static String ChronicDiseaseH5 = "HealthBaodingH5";
    public static String ChronicDiseaseH5Version = "HealthBaodingH5Version";
    public static String GuidePagesVersion="HealthBaodingGPVersion";
    public static String AdUrl="HealthBaodingAdUrl";
    public static String CDH5UpgradeUrl = "HealthBaodingH5UpgradeUrl";
    public static String GuidePages="HealthBaodingGuidePagesID";
    public static String URL_USERIMG_UPLOAD = "";
}
