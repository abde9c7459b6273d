/*
 * Checks the start, privacy and exit screens against the local web service's default data. It
 * covers what the lists show, what taps start, and what the loads store in AppConfig and
 * PreferenceStore. It also covers a connectivity change, a malformed answer and a failed token
 * registration. Every list is read only after waitUntil sees it filled, because loading is
 * asynchronous.
 */
package com.dalnetra.a3dcube.activities;

import static com.dalnetra.a3dcube.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnetra.a3dcube.AppTestSupport;
import com.dalnetra.a3dcube.R;
import com.dalnetra.a3dcube.common.AppConfig;
import com.dalnetra.a3dcube.common.TokenRegistrationTask;
import com.dalnetra.a3dcube.parser.PreferenceStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Rule
	public final AppTestSupport.WebService webService = new AppTestSupport.WebService();

	private static String name(View row) {
		// Reads the app name that a list or grid row shows.
		return ((TextView) row.findViewById(R.id.txtName)).getText().toString();
	}

	private static RecyclerView loadedList(MainActivity start) throws InterruptedException {
		RecyclerView list = start.findViewById(R.id.rvApps);
		// A first child means the adapter is set and a layout pass has run.
		waitUntil("the promoted apps show", () -> list.getChildCount() > 0);
		return list;
	}

	@Test
	public void startScreenListsThePromotedAppsAndKeepsTheLinks() throws Exception {
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView list = loadedList(start);

		// The served data has three splash apps; only the first row is checked by name.
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("Photo Editor", name(list.getChildAt(0)));
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imgLogo)).getDrawable());
		assertEquals(3, AppConfig.splashApps.size());
		// The policy and account links come back under the server's own base URL, so they follow
		// whatever port it got.
		assertEquals(webService.baseUrl() + "/privacy", AppConfig.privacyLink);
		assertEquals(webService.baseUrl() + "/account", AppConfig.acLink);
		// The raw answer is also kept in PreferenceStore under "splash1_json".
		assertTrue(PreferenceStore.getInstance(start).getValue("splash1_json").contains("Neon Clock"));
	}

	@Test
	public void tappingACardOpensItsLinkOrToastsWithoutAnAppForIt() throws Exception {
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView list = loadedList(start);

		list.getChildAt(1).performClick();
		// Row 1 opens its market link with ACTION_VIEW, for whatever store app resolves it.
		Intent opened = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=com.example.collage", opened.getDataString());

		// From here on, an intent that nothing resolves throws, and the card answers with a toast
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		list.getChildAt(0).performClick();
		assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privacyLoadsThePolicyAndHandsOtherSchemesToTheSystem() throws Exception {
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		loadedList(start);
		start.findViewById(R.id.btnPrivacy).performClick();

		WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		WebView view = web.findViewById(R.id.wvPrivacyPolicy);
		// The page loaded is the privacyLink that the start screen's load stored.
		assertEquals(webService.baseUrl() + "/privacy", shadowOf(view).getLastLoadedUrl());

		WebViewClient client = shadowOf(view).getWebViewClient();
		// false lets the WebView load https itself, with no activity started.
		assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/terms"));
		assertNull(shadowOf(web).getNextStartedActivity());
		// true means the client handled mailto by passing it to another app.
		assertTrue(client.shouldOverrideUrlLoading(view, "mailto:privacy@example.com"));
		assertEquals("mailto:privacy@example.com", shadowOf(web).getNextStartedActivity().getDataString());

		// A scheme that no installed app handles leaves the page open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(view, "unknownscheme:page"));
		assertFalse(web.isFinishing());
	}

	@Test
	public void backOpensTheExitScreenWhoseGridFillsAndWhoseExitClosesTheApp() throws Exception {
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Called directly, since no Back key event is needed to reach this override.
		start.onBackPressed();
		Intent exitIntent = shadowOf(start).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());

		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
		GridView grid = exit.findViewById(R.id.gvApps);
		// Two exit apps in the served data; the grid's children appear once its adapter is set and
		// laid out.
		waitUntil("the exit grid fills", () -> grid.getChildCount() == 2);
		assertEquals("Sticker Studio", name(grid.getChildAt(1)));
		assertEquals(2, AppConfig.exitApps.size());
		assertTrue(PreferenceStore.getInstance(exit).getValue("exit_json").contains("Video Cutter"));

		grid.getChildAt(0).performClick();
		assertEquals("market://details?id=com.example.videocutter", shadowOf(exit).getNextStartedActivity().getDataString());

		exit.findViewById(R.id.btnExit).performClick();
		// finishAffinity marks this screen as finishing, along with the screens beneath it.
		assertTrue(exit.isFinishing());
	}

	@Test
	public void aConnectivityBroadcastMakesEachRegisteredScreenLoad() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline at creation, neither screen loads, so both start without adapters.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		RecyclerView list = start.findViewById(R.id.rvApps);
		GridView grid = exit.findViewById(R.id.gvApps);
		assertNull(list.getAdapter());
		assertNull(grid.getAdapter());

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// One broadcast from the application reaches the receivers that both resumed screens
		// registered.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil("both screens load", () -> list.getAdapter() != null && grid.getAdapter() != null);
	}

	@Test
	public void aMalformedAnswerLeavesTheListEmpty() throws Exception {
		File data = File.createTempFile("apps", ".tsv");
		// A one-row data file that the loader cannot turn into a list.
		Files.write(data.toPath(), "splash\tNo Links\tmarket://details?id=x\t{base}/x.png\n".getBytes(StandardCharsets.UTF_8));
		webService.serve(data.getPath());

		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for the stored raw answer shows that the request finished before the adapter is
		// checked.
		waitUntil("the answer arrives", () -> !PreferenceStore.getInstance(start).getValue("splash1_json").isEmpty());
		assertNull(((RecyclerView) start.findViewById(R.id.rvApps)).getAdapter());
	}

	@Test
	public void aRegisteredTokenReachesTheServiceAndAFailureIsNotThrown() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// get waits up to ten seconds and rethrows anything the task threw, wrapped in an
		// ExecutionException.
		new TokenRegistrationTask(context).execute("device-token-1").get(10, TimeUnit.SECONDS);
		// The path's answer must contain the exact JSON body the task sent, with this app's id and
		// the token.
		assertTrue(AppTestSupport.get(webService.baseUrl() + "/Gstore/unique_photo_app")
				.contains("{\"app_id\":\"" + AppConfig.appId + "\",\"device_token\":\"device-token-1\"}"));

		int closedPort;
		// Binding to port 0 takes a free port; closing the socket leaves a port on which a
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		AppConfig.baseUrl = "http://127.0.0.1:" + closedPort;
		// Must return normally: the failed connection is handled inside the task, not thrown from
		// get.
		new TokenRegistrationTask(context).execute("device-token-2").get(10, TimeUnit.SECONDS);
	}
}
