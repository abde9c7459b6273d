/*
 * Shows the apps fetched for the exit screen in a grid, and closes the whole task on Exit.
 * onCreate starts a load only while online, and the answer comes back through the DataCallback
 * methods. Only onExitLoaded acts: it stores the list in AppConfig.exitApps and gives the grid an
 * adapter. A receiver is registered from onResume to onPause, so a connectivity change can start
 * the load later.
 */
package com.dalnetra.a3dcube.activities;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.dalnetra.a3dcube.R;
import com.dalnetra.a3dcube.appstore.AppGridAdapter;
import com.dalnetra.a3dcube.common.AppConfig;
import com.dalnetra.a3dcube.parser.AppDataLoader;
import com.dalnetra.a3dcube.parser.AppInfo;
import com.dalnetra.a3dcube.parser.NetworkChangeReceiver;

import java.util.ArrayList;

/**
 * Shown on leaving the start screen: a grid of promoted apps and an Exit button that closes the
 * app. Back returns to the start screen.
 */
public class ExitActivity extends AppCompatActivity implements AppDataLoader.DataCallback {

	private GridView appGrid;
	private NetworkChangeReceiver networkReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);

		appGrid = findViewById(R.id.gvApps);
		findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finishAffinity also finishes the start screen beneath this one in the same task,
				// so Exit leaves no screen to return to.
				finishAffinity();
			}
		});

		checkConnectionAndLoad();
	}

	/**
	 * Asks the web service for the exit screen's apps while the device is online.
	 */
	public void checkConnectionAndLoad() {
		if (AppConfig.isNetworkAvailable(this)) {
			new AppDataLoader().loadExit(this, AppConfig.exitPath);
		}
	}

	@Override
	public void onSplashLoaded(ArrayList<AppInfo> apps) {
	}

	@Override
	public void onExitLoaded(ArrayList<AppInfo> apps) {
		// A null answer leaves the grid without an adapter, so the grid stays empty.
		if (apps != null) {
			AppConfig.exitApps = apps;
			appGrid.setAdapter(new AppGridAdapter(this, apps));
		}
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
