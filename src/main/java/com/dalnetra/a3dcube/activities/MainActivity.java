/*
 * Lists the promoted apps in a horizontal row and routes the buttons: Start opens the cube app's
 * own MainActivity and Privacy opens WebActivity. setupAds asks for the list only when online.
 * onSplashLoaded keeps the list in AppConfig.splashApps and shows it, and onExitLoaded is left
 * empty. A fresh NetworkChangeReceiver is registered on each onResume and removed on onPause, so
 * one is registered only while the screen is in front.
 */
package com.dalnetra.a3dcube.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnetra.a3dcube.R;
import com.dalnetra.a3dcube.appstore.AppListAdapter;
import com.dalnetra.a3dcube.common.AppConfig;
import com.dalnetra.a3dcube.parser.AppDataLoader;
import com.dalnetra.a3dcube.parser.AppInfo;
import com.dalnetra.a3dcube.parser.NetworkChangeReceiver;

import java.util.ArrayList;

/**
 * The start screen: promoted apps from the web service, and the way into the cube app and the
 * privacy policy. Back leads to ExitActivity.
 */
public class MainActivity extends AppCompatActivity implements AppDataLoader.DataCallback, View.OnClickListener {

	private RecyclerView appList;
	private NetworkChangeReceiver networkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		appList = findViewById(R.id.rvApps);
		appList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		findViewById(R.id.btnStart).setOnClickListener(this);
		findViewById(R.id.btnPrivacy).setOnClickListener(this);

		setupAds();
	}

	/**
	 * Asks the web service for the promoted apps while the device is online.
	 */
	public void setupAds() {
		if (AppConfig.isNetworkAvailable(this)) {
			new AppDataLoader().loadSplash(this, AppConfig.splashPath);
		}
	}

	@Override
	public void onSplashLoaded(ArrayList<AppInfo> apps) {
		// A null answer leaves the list without an adapter, which StartScreenTest expects for a
		// malformed answer.
		if (apps != null) {
			AppConfig.splashApps = apps;
			appList.setAdapter(new AppListAdapter(this, apps));
		}
	}

	@Override
	public void onExitLoaded(ArrayList<AppInfo> apps) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			// The cube screen has the same simple name as this class, so it is named in full.
			startActivity(new Intent(this, com.dalnetra.a3dcube.MainActivity.class));
			break;
		case R.id.btnPrivacy:
			startActivity(new Intent(this, WebActivity.class));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this screen is not finished and stays beneath the exit screen.
		startActivity(new Intent(this, ExitActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		networkReceiver = new NetworkChangeReceiver(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(networkReceiver);
	}
}
