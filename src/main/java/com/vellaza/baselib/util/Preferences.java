/*
 * Wraps one private SharedPreferences file. Every setter writes with apply(), so later reads see
 * the value at once while the disk write finishes in the background. Login details are stored
 * together with the logged-in flag, and clearAll wipes session, settings and caller-keyed flags
 * alike. Keys passed in by callers share the file with the fixed keys below.
 */
package com.vellaza.baselib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The signed-in user's session and the app's settings, kept in one private preferences file.
 * Keyed flags read by getBoolean default to true (guides show until confirmed); those read by
 * getFlag default to false.
 */
public class Preferences {

    private static final String FILE = "gooday_session";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String MOBILE_NUMBER = "mobileNumber";
    private static final String NAME = "name";
    private static final String LOGGED_IN = "is_logged_in";
    private static final String OWNER = "is_owner";
    private static final String PROFILE_FIRST_TIME = "is_profile_first_time";
    private static final String WAITING_FOR_SMS = "is_waiting_for_sms";
    private static final String LANGUAGE = "language";
    private static final String LANGUAGE_SELECTED = "is_language_selected";

    private final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * One editor applies all four values together, so the logged-in flag is never stored without
     * the token and number.
     */
    public void saveLoginDetails(String authToken, String mobileNumber, String name) {
        prefs.edit().putString(AUTH_TOKEN, authToken).putString(MOBILE_NUMBER, mobileNumber)
                .putString(NAME, name).putBoolean(LOGGED_IN, true).apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(LOGGED_IN, false);
    }

    /**
     * Null until saveLoginDetails has run, and again after clearAll.
     */
    public String getAuthKey() {
        return prefs.getString(AUTH_TOKEN, null);
    }

    public String getAuthToken() {
        return getAuthKey();
    }

    public String getToken() {
        return getAuthKey();
    }

    public String getMobileNumber() {
        return prefs.getString(MOBILE_NUMBER, null);
    }

    public void setMobileNumber(String mobileNumber) {
        prefs.edit().putString(MOBILE_NUMBER, mobileNumber).apply();
    }

    public void setName(String name) {
        prefs.edit().putString(NAME, name).apply();
    }

    public void setUserName(String name) {
        setName(name);
    }

    /**
     * The user's "name" and "mobileNumber".
     */
    public HashMap<String, String> getUserInfo() {
        // Either value is null when it has not been saved yet.
        HashMap<String, String> user = new HashMap<>();
        user.put(NAME, prefs.getString(NAME, null));
        user.put(MOBILE_NUMBER, getMobileNumber());
        return user;
    }

    public boolean isOwner() {
        return prefs.getBoolean(OWNER, false);
    }

    public void setOwner(boolean owner) {
        prefs.edit().putBoolean(OWNER, owner).apply();
    }

    public void setProfileFirstTime(boolean firstTime) {
        prefs.edit().putBoolean(PROFILE_FIRST_TIME, firstTime).apply();
    }

    /**
     * A user signing up for the first time has not filled in the profile yet.
     */
    public boolean isProfileIncomplete() {
        // Reads the flag written by setProfileFirstTime; false when that was never called.
        return prefs.getBoolean(PROFILE_FIRST_TIME, false);
    }

    public boolean isOnboardingCompleted() {
        // Being logged in counts as onboarding done; no separate flag is stored.
        return isLoggedIn();
    }

    public void setWaitingForSms(boolean waiting) {
        prefs.edit().putBoolean(WAITING_FOR_SMS, waiting).apply();
    }

    /**
     * @param index the chosen Language's position in Language.values(), as a string
     */
    public void saveLanguage(boolean selected, String index) {
        // Both values go in one edit, so the selected flag and the index always change together.
        prefs.edit().putBoolean(LANGUAGE_SELECTED, selected).putString(LANGUAGE, index).apply();
    }

    public String getLanguage() {
        return prefs.getString(LANGUAGE, null);
    }

    public boolean isLanguageSelected() {
        return prefs.getBoolean(LANGUAGE_SELECTED, false);
    }

    public boolean getBoolean(String key) {
        // Defaults to true, unlike getFlag, so a key never written reads true here and false
        // there.
        return prefs.getBoolean(key, true);
    }

    public void setBoolean(String key, boolean value) {
        // Caller keys must differ from the fixed keys above, or they overwrite session values.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBoolean2(String key, boolean value) {
        setBoolean(key, value);
    }

    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void clearAll() {
        // Removes every key in the file, including login and language, so isLoggedIn reads false
        // afterwards.
        prefs.edit().clear().apply();
    }
}
