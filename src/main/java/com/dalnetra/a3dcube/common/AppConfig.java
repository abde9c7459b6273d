/*
 * Holds app-wide static state: the server base URL and paths that AppDataLoader joins with appId,
 * the privacy and ac links copied from the splash response, and a connectivity check.
 */
package com.dalnetra.a3dcube.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalnetra.a3dcube.parser.AppInfo;

import java.util.ArrayList;

public class AppConfig {

    public static ArrayList<AppInfo> splashApps = new ArrayList<AppInfo>();
    public static ArrayList<AppInfo> exitApps = new ArrayList<>();
    /**
     * Every request URL is this base plus a path, for example baseUrl + splashPath + "/" + appId.
     */
    public static String baseUrl = "http://api.example/service";
    public static String splashPath = "/app_link/unique_splash";
    public static String exitPath = "/app_link/unique_exit";
    public static String privacyLink = "";
    public static String acLink = "";
    public static ArrayList<String> urlList = new ArrayList<>();
    public static String appId = "YOUR_APP_ID";

    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Reports false when there is no active network at all, and also when a network exists but
        // is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
