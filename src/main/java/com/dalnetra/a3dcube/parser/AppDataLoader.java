/*
 * Fetches the splash and exit app lists. Each call builds baseUrl + path + "/" + appId, queues a
 * GET on a shared Volley queue, caches the raw JSON in PreferenceStore, and turns the "data" array
 * into AppInfo objects. The result goes to the context, cast to DataCallback. The splash response
 * also sets AppConfig.privacyLink and acLink. Every failure path delivers null instead of a list,
 * so callers must treat null as "no data".
 */
package com.dalnetra.a3dcube.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetra.a3dcube.common.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDataLoader {
	
	/**
	 * All-or-nothing: an element that is not an object, or that lacks any of the three string
	 * keys, makes the whole result null rather than a partial list. An empty array gives an empty
	 * list. For example, [{"application_name":"A","application_link":"L","icon_link":"I"}] gives
	 * one AppInfo named "A".
	 */
	public ArrayList<AppInfo> parseApps(JSONArray jsonArray){
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		try{
        	for(int i=0;i<jsonArray.length();i++){
        		AppInfo info = new AppInfo();
        		info.setName(jsonArray.getJSONObject(i).getString("application_name"));
        		info.setLink(jsonArray.getJSONObject(i).getString("application_link"));
                info.setIconLink(jsonArray.getJSONObject(i).getString("icon_link"));
                apps.add(info);
        	}
        }catch(Exception e){
        	apps = null;
        }
        return apps;
	}
	
	/**
	 * Implemented by the Context passed to loadSplash and loadExit; each method receives either
	 * the parsed list or null.
	 */
	public interface DataCallback{
    	public void onSplashLoaded(ArrayList<AppInfo> apps);
        public void onExitLoaded(ArrayList<AppInfo> apps);
    }
	
	/**
	 * Static, so one queue serves every instance. It is created on first use from the application
	 * context rather than the caller's activity.
	 */
	private static RequestQueue requestQueue;
	private PreferenceStore prefs;
	/**
	 * Reassigned from the captured context on every delivery, so it always points at the context
	 * of the request being answered.
	 */
	AppDataLoader.DataCallback callback;
	
	public void loadSplash(final Context context, String path){
		// The listener below writes through this field when the response arrives. Because
		// getInstance returns a singleton, a later call that replaces it still points at the same
		// store.
		prefs = PreferenceStore.getInstance(context);
		try {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context.getApplicationContext());
			}
			String url = AppConfig.baseUrl+path+"/"+AppConfig.appId;
			requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A null response throws on toString here, before the null check,
                                // so it ends in the catch and is reported as null.
                                Log.e("reponse v splash", response.toString());
                                if (response != null) {

                                    // The raw JSON is cached before any field is read, so a
                                    // response that is missing keys is still stored.
                                    prefs.putValue("splash1_json",response.toString());

                                    // getString throws when a key is missing. That skips the
                                    // success path and sends null through the catch.
                                    AppConfig.privacyLink = response.getString("privacy_link");
                                    AppConfig.acLink = response.getString("ac_link");

                                    JSONArray arr = response.getJSONArray("data");
                                    // getJSONArray throws rather than returning null, so a missing
                                    // "data" also ends in the catch.
                                    if (arr != null) {
                                        callback = (DataCallback) context;
                                        // Can still deliver null if parseApps rejects a malformed
                                        // entry.
                                        callback.onSplashLoaded(parseApps(arr));
                                    }
                                }else{
                                    callback = (DataCallback) context;
                                    callback.onSplashLoaded(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback = (DataCallback) context;
                                callback.onSplashLoaded(null);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures and non-success HTTP responses arrive here and are
                            // reported as null.
                            Log.e("Error", "Error: " + error.getMessage());
                            callback = (DataCallback) context;
                            callback.onSplashLoaded(null);
                        }
                    }));
		} catch (Exception e) {
			e.printStackTrace();
			callback = (DataCallback) context;
    		callback.onSplashLoaded(null);
		}
	}
	
	/**
	 * Follows the same flow as loadSplash, but caches under "exit_json", sets no links, and
	 * reports through onExitLoaded.
	 */
	public void loadExit(final Context context, String path){
		prefs = PreferenceStore.getInstance(context);
		try {
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context.getApplicationContext());
			}
			String url = AppConfig.baseUrl+path+"/"+AppConfig.appId;
			requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponse v exit", response.toString());
                                if (response != null) {

                                    prefs.putValue("exit_json",response.toString());


                                    JSONArray arr = response.getJSONArray("data");
                                    if (arr != null) {
                                        callback = (DataCallback) context;
                                        callback.onExitLoaded(parseApps(arr));
                                    }
                                }else{
                                    callback = (DataCallback) context;
                                    callback.onExitLoaded(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback = (DataCallback) context;
                                callback.onExitLoaded(null);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error", "Error: " + error.getMessage());
                            callback = (DataCallback) context;
                            callback.onExitLoaded(null);
                        }
                    }));
		} catch (Exception e) {
			e.printStackTrace();
			callback = (DataCallback) context;
    		callback.onExitLoaded(null);
		}
	}
}
