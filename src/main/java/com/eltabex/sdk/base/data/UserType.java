/*
 * Holds one process-wide user type string, set by each UserInfo parse, and checks it with exact,
 * case-sensitive comparisons against five codes. It starts empty, so every check returns false
 * until setUserType is called.
 */
package com.eltabex.sdk.base.data;

public class UserType {
    private static final String TMP = "TMP";
    private static final String TEL = "TEL";
    private static final String TMP2TEL = "TMP2TEL";
    private static final String WX = "WX";
    private static final String QQ = "QQ";
    private static String currentUserType = "";

    public static void setUserType(String userType) {
        currentUserType = userType;
    }

    public static String getUserType() {
        return currentUserType;
    }

    public static boolean isQQUser() {
        return getUserType().equals(QQ);
    }

    public static boolean isWxchatUser() {
        return getUserType().equals(WX);
    }

    public static boolean isTelUser() {
        return getUserType().equals(TEL);
    }

    public static boolean isTemporaryUser() {
        return getUserType().equals(TMP);
    }

    /**
     * TMP2TEL is its own code, so a user of that type does not count as temporary in
     * isTemporaryUser.
     */
    public static boolean isTemporaryBindTelUser() {
        return getUserType().equals(TMP2TEL);
    }

    public static boolean isThirdPlatformUser() {
        return isWxchatUser() || isQQUser();
    }
}
