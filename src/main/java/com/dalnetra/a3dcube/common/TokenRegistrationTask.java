/*
 * Sends the device token and AppConfig.appId as form fields in a POST to a fixed endpoint on a
 * background thread. It then reads the response body into responseJson. Run execute(token):
 * doInBackground passes the parameters to sendDeviceToken, and onPostExecute calls onResult, which
 * does nothing beyond the default handling. All failures are only logged, and the result is always
 * null.
 */
package com.dalnetra.a3dcube.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TokenRegistrationTask extends AsyncTask<String, Void, Void> {
	int statusCode;
	InputStream responseStream;
	JSONObject responseJson;
	/**
	 * The field is set when the task is constructed, so changes to AppConfig.baseUrl made after
	 * that do not affect this instance.
	 */
	private String endpoint = AppConfig.baseUrl + "/Gstore/unique_photo_app";
	Context context;

	public TokenRegistrationTask(Context context) {
		this.context = context;
	}

	protected Void sendDeviceToken(String... params) {
		// The token must be the first execute argument; calling execute with no arguments throws
		// on the background thread.
		String deviceToken = params[0];
		Log.i("Token", deviceToken);
		HttpResponse response;

		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(endpoint);

		try {
			// Add request parameters
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("app_id", AppConfig.appId));
			nameValuePairs.add(new BasicNameValuePair("device_token", deviceToken));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = client.execute(post);
			// The status code is stored but never checked, so the body is read whatever the status
			// is.
			statusCode = response.getStatusLine().getStatusCode();
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
			return null;
		}
		try {
			responseStream = response.getEntity().getContent();
			// The body is decoded as ISO-8859-1 with an 8-character buffer. Lines are joined with
			// no separator, so "{\n}" becomes "{}".
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(responseStream, "iso-8859-1"), 8);
			StringBuilder stringBuilder = new StringBuilder();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
				System.out.println(stringBuilder);
			}
			responseStream.close();
			// A body that is not a single JSON object makes this throw. That is logged as "Fail
			// 2", and responseJson keeps its previous value.
			responseJson = new JSONObject(stringBuilder.toString());
			return null;
		} catch (Exception e) {
			Log.e("Fail 2", e.toString());
		} finally {
			// Runs after a response arrived, whether or not parsing worked; the early return in
			// the first catch skips it.
			client.getConnectionManager().shutdown();
		}
		return null;

	}

	protected void onResult(Void result) {
		super.onPostExecute(result);
		
	}

	@Override
	protected Void doInBackground(String... params) {
		return sendDeviceToken(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onResult(result);
	}

}
