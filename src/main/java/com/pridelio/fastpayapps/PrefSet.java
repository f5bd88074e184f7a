/*
 * Static helpers and constants shared across the app. They cover preference keys and read/write
 * helpers for the private SharedPreferences file named by NAME, and relative endpoint names that
 * HttpRequests.Post appends to API_SERVER. They also hold process-wide status flags and small
 * utilities that read a stream into text, test connectivity and hide the keyboard. The class holds
 * no instance state, and every method is given the Context or Activity it needs.
 */
package com.pridelio.fastpayapps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PrefSet {

    public static final String FULL_NAME = "FULL_NAME";
    public static final String LOGIN_NAME = "LOGIN_NAME";
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final String JOINED_USER_TOKEN = "JOINED_USER_TOKEN";
    /**
     * Not final, so reassigning it sends every later read and write to another preferences file.
     */
    public static String NAME = "com.pridelio.fastpayapps";

    /**
     * Plain static fields: one copy is shared by every class in the process, nothing is saved, and
     * they are false again after the process restarts.
     */
    public static boolean SYNC_STATUS = false;
    public static boolean UPDATE_STATUS = false;

    public static boolean INSTPAYOUT_STATUS = false;

    public static final int PageSize = 30;

    /**
     * The JVM system property fastpayapps.api_server points the app at another API server.
     */
    public static final String API_SERVER = System.getProperty("fastpayapps.api_server", "https://api.payservice.example/api/");
    public static final String website_url = "http://payservice.example/";

    /**
     * HttpRequests.Post joins these straight onto API_SERVER with no separator, so an API_SERVER
     * override must end with a slash.
     */
    public static final String urlLogin = "login";
    public static final String urlRegister = "register";
    public static final String urlActivation = "activate";

    public static final String urlapkreq = "apkreq";
    public static final String urlapkinst = "apkinst";
    public static final String urlapklist = "apklist";


    public static final String dataused = "dataused";
    public static final String levelincome = "levelincome";
    public static final String directincome = "directincome";
    public static final String instpayout = "instpayout";
    public static final String apkuninst = "apkuninst";
    public static final String instlist = "instlist";


    /**
     * commit writes synchronously and blocks the calling thread until the value is stored, and its
     * success result is dropped. The int and boolean overloads work the same way.
     */
    public static void setPreferenceValue(Context mContext, String key, String value) {
        SharedPreferences sharedPrefrences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefrences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setPreferenceValue(Context mContext, String key, int value) {
        SharedPreferences sharedPrefrences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefrences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPreferenceValue(Context mContext, String key, boolean value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key returns a default: an empty string here, -1 for ints and false for booleans. A
     * stored empty string, -1 or false therefore looks the same as an absent key.
     */
    public static String getStringPreferenceValue(Context mContext, String key) {
        SharedPreferences sharedPrefrences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPrefrences.getString(key, "");
    }

    public static int getIntPreferenceValue(Context mContext, String key) {
        SharedPreferences sharedPrefrences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPrefrences.getInt(key, -1);
    }

    public static boolean getBooleanPreferenceValue(Context mContext, String key) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * No charset is given, so the platform default is used. readLine drops each line terminator
     * and the loop appends a newline, so every line ends with a newline, including the last, and
     * CRLF input comes out as LF. For example, a CRLF b becomes a, newline, b, newline.
     */
    public static String convertStreamToString(InputStream inStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * False when there is no active network or when any exception is thrown. Otherwise true for a
     * network that is connected or still connecting.
     */
    public static boolean HasNetwork(Context context) {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null) {
                status = cm.getActiveNetworkInfo().isConnectedOrConnecting();
            } else {
                status = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    public static boolean hideKeyboard(Activity mContext) {
        InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from getCurrentFocus, so some view must hold focus.
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
        return inputMgr.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
