package com.misarel.android.config.constant;

/**
 * Addresses that are not request URLs: the prefix of stored files and the web pages opened in a
 * WebView. Request URLs are written out where they are used.
 */
public class ApiUrls {

    /**
     * Prefix of every stored file path (images, voice, area/<adcode>.json); ends with '/'. The home
     * page replaces it with the image domain the server reports.
     */
    public static String imageBaseUrl = "https://files.clinic.example:8443/";

    public static String serviceAgreementUrl = "https://wap.clinic.example/html/app/service_agreement.html";
    public static String privacyPolicyUrl = "https://wap.clinic.example/html/app/privacy_policy.html";
    public static String payTreatyUrl = "https://wap.clinic.example/html/app/pay_treaty.html";
    public static String fyInquiryUrl = "https://wap.clinic.example/html/app/fy_inquiry.html";
    public static String appShopUrl = "https://wap.clinic.example/html/app/shop.html";
    /** Callers append the token, so these end with "token=". */
    public static String acupointUrl = "https://wap.clinic.example/html/app/acupoint.html?token=";
    public static String JINGROLU_ACUPOINT = "https://wap.clinic.example/html/app/jingluo_acupoint.html?token=";
}
