/*
 * Holds one account's login fields and converts them in several directions. It reads from server
 * JSON with snake_case keys, and from local JSON or a Bundle with camelCase keys. It writes back
 * out to local JSON and to a Bundle. Every parse method also copies the parsed user type into the
 * static UserType, so UserType's checks follow the most recently parsed user. A separate static
 * slot holds the current user.
 */
package com.eltabex.sdk.base.data;

import android.os.Bundle;

import com.eltabex.sdk.base.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    /**
     * Every field starts as an empty string or false, so a fresh instance fails isAvailable.
     */
    public String userId = "";
    public String username = "";
    public String oauthToken = "";
    public String autoLoginStr = "";
    public String expiration = "";
    public String sydid = "";
    public String source = "";
    public String userType = "";
    public boolean needNameAuth = false;
    public boolean forceNameAuth = false;
    public boolean isFirstLogin = false;
    public boolean isNeedToBindCall = false;

    /**
     * Process-wide current user; it stays null until setCurrentUser is called.
     */
    private static UserInfo mCurrentUser = null;

    public boolean isTempAccount() {
        return isTmpUser();
    }

    /**
     * True only when both userId and username pass TextUtil.isNotEmpty.
     */
    public boolean isAvailable() {
        return (TextUtil.isNotEmpty(userId) && TextUtil.isNotEmpty(username));
    }

    public boolean isTmpUser() {
        // Compares against the same literal codes that UserType uses, case-sensitively.
        return userType.equals("TMP");
    }

    public boolean isWxchatUser() {
        return userType.equals("WX");
    }

    public boolean isQQUser() {
        return userType.equals("QQ");
    }

    /**
     * Goes by userType; isThirdParty instead looks at the username text.
     */
    public boolean isThirdPlatform() {
        return isWxchatUser() || isQQUser();
    }

    public boolean isNeedToBindCall() {
        return isNeedToBindCall;
    }

    public static UserInfo getCurrentUser() {
        return mCurrentUser;
    }

    public static void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    /**
     * Reads the server's snake_case keys. A missing key gives "" or false through the helpers,
     * while a present value of the wrong type throws and the method returns null. Example:
     * {"user_id":"7"} yields userId "7", username "" and every flag false.
     */
    public static UserInfo parseFromServer(JSONObject json) {
        UserInfo user = new UserInfo();
        if (json == null) {
            user = null;
        } else {
            try {
                user.isFirstLogin = getBoolean(json, "is_first_login");
                user.needNameAuth = getBoolean(json, "need_name_auth");
                user.forceNameAuth = getBoolean(json, "force_name_auth");
                user.username = getString(json, "username");
                user.source = getString(json, "source");
                user.userType = getString(json, "user_type");
                user.userId = getString(json, "user_id");
                user.oauthToken = getString(json, "oauth_token");
                user.autoLoginStr = getString(json, "auto_login_str");
                user.expiration = getString(json, "expiration");
                user.sydid = getString(json, "sydid");
                user.isNeedToBindCall = getBoolean(json, "need_bind");
                // Side effect: UserType now reflects this user even if the caller never sets it as
                // the current user.
                UserType.setUserType(user.userType);
            } catch (JSONException e) {
                e.printStackTrace();
                user = null;
            }
        }
        return user;
    }

    /**
     * Reads the camelCase keys that toJson writes, so toJson followed by parse gives back the same
     * field values.
     */
    public static UserInfo parse(JSONObject json) {
        UserInfo user = new UserInfo();
        if (json == null) {
            user = null;
        } else {
            try {
                user.isFirstLogin = getBoolean(json, "isFirstLogin");
                user.needNameAuth = getBoolean(json, "needNameAuth");
                user.forceNameAuth = getBoolean(json, "forceNameAuth");
                user.username = getString(json, "username");
                user.source = getString(json, "source");
                user.userType = getString(json, "userType");
                user.userId = getString(json, "userId");
                user.oauthToken = getString(json, "oauthToken");
                user.autoLoginStr = getString(json, "autoLoginStr");
                user.expiration = getString(json, "expiration");
                user.sydid = getString(json, "sydid");
                user.isNeedToBindCall = getBoolean(json, "isNeedToBindCall");
                UserType.setUserType(user.userType);
            } catch (JSONException e) {
                e.printStackTrace();
                user = null;
            }
        }
        return user;
    }

    /**
     * Uses the keys written by toBundle. A missing string key gives null rather than "", and a
     * missing boolean gives false.
     */
    public static UserInfo parse(Bundle bundle) {
        UserInfo user = new UserInfo();
        if (bundle == null) {
            user = null;
        } else {
            user.userId = bundle.getString("userId");
            user.username = bundle.getString("username");
            user.oauthToken = bundle.getString("oauthToken");
            user.autoLoginStr = bundle.getString("autoLoginStr");
            user.userType = bundle.getString("userType");
            user.expiration = bundle.getString("expiration");
            user.source = bundle.getString("source");
            user.sydid = bundle.getString("sydid");
            user.needNameAuth = bundle.getBoolean("needNameAuth");
            user.forceNameAuth = bundle.getBoolean("forceNameAuth");
            user.isFirstLogin = bundle.getBoolean("isFirstLogin");
            user.isNeedToBindCall = bundle.getBoolean("isNeedToBindCall");
            UserType.setUserType(user.userType);
        }
        return user;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Prefixing with "" writes a null field as the text "null" instead of leaving the key
            // out.
            json.put("userId", "" + userId);
            json.put("username", "" + username);
            json.put("oauthToken", "" + oauthToken);
            json.put("autoLoginStr", "" + autoLoginStr);
            json.put("expiration", "" + expiration);
            json.put("source", "" + source);
            json.put("userType", "" + userType);
            json.put("sydid", "" + sydid);
            json.put("needNameAuth", needNameAuth);
            json.put("forceNameAuth", forceNameAuth);
            json.put("isFirstLogin", isFirstLogin);
            json.put("isNeedToBindCall", isNeedToBindCall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the object is returned holding only the keys added before the failure.
        return json;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // These keys match the ones parse(Bundle) reads.
        bundle.putString("userId", "" + userId);
        bundle.putString("username", "" + username);
        bundle.putString("oauthToken", "" + oauthToken);
        bundle.putString("autoLoginStr", "" + autoLoginStr);
        bundle.putString("expiration", "" + expiration);
        bundle.putString("source", "" + source);
        bundle.putString("userType", "" + userType);
        bundle.putString("sydid", "" + sydid);
        bundle.putBoolean("needNameAuth", needNameAuth);
        bundle.putBoolean("forceNameAuth", forceNameAuth);
        bundle.putBoolean("isFirstLogin", isFirstLogin);
        bundle.putBoolean("isNeedToBindCall", isNeedToBindCall);
        return bundle;
    }

    private static String getString(JSONObject json, String key) throws JSONException {
        // An absent key gives an empty string instead of throwing.
        return json.has(key) ? json.getString(key) : "";
    }

    private static boolean getBoolean(JSONObject json, String key) throws JSONException {
        // An absent key gives false without calling getBoolean.
        return json.has(key) && json.getBoolean(key);
    }

    /**
     * True when "wx" or "qq" appears anywhere in the username, case-sensitively, whatever the
     * userType.
     */
    public boolean isThirdParty() {
        return username.contains("wx") || username.contains("qq");
    }
}
