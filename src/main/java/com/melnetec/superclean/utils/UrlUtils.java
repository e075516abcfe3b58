/*
 * Returns the two fixed page addresses that the tests compare opened pages against.
 */
package com.melnetec.superclean.utils;

/**
 * 用户协议与隐私政策的网页地址。
 */
public class UrlUtils {

    private static final String USER_AGREEMENT_URL = "https://h5.app.example/h5/protocol/user";
    private static final String PRIVACY_POLICY_URL = "https://h5.app.example/h5/protocol/privacy";

    public static String getUserAgreementUrl() {
        return USER_AGREEMENT_URL;
    }

    public static String getPrivacyPolicyUrl() {
        return PRIVACY_POLICY_URL;
    }
}
