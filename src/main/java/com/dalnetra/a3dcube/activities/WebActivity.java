/*
 * Shows a web page in a WebView, loading the URL held in AppConfig.privacyLink, which
 * AppDataLoader fills in from the splash response. The custom WebViewClient keeps http and https
 * navigation inside the view, sends every other scheme to the system as an ACTION_VIEW intent, and
 * shows load errors as a short toast.
 */
package com.dalnetra.a3dcube.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalnetra.a3dcube.R;
import com.dalnetra.a3dcube.common.AppConfig;

public class WebActivity extends AppCompatActivity {
	
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		webView = findViewById(R.id.wvPrivacyPolicy);

		// Enable Javascript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Keep http(s) links in the WebView, hand other schemes to the system
		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				Intent i;
				// Any scheme other than http or https (for example mailto:) is handed to another
				// app. If no app can take it, the exception is dropped silently, and true is still
				// returned, so the WebView never tries to load it itself.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
					}
					result = true;
				}
				return result;
			}
		});

		// The link is read once, at creation, so loadSplash must already have stored it; later
		// changes to privacyLink do not reload this page.
		webView.loadUrl(AppConfig.privacyLink);
	}
	
}
