package com.dalnetra.a3dcube.activities;

import static com.dalnetra.a3dcube.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.dalnetra.a3dcube.AppTestSupport;
import com.dalnetra.a3dcube.R;
import com.dalnetra.a3dcube.common.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	private WebServiceStub webService;

	@Before
	public void startWebService() throws Exception {
		webService = AppTestSupport.startWebService("stubs/webservice/apps.tsv");
		AppConfig.baseUrl = webService.baseUrl();
	}

	@After
	public void stopWebService() {
		webService.stop();
	}

	@Test
	public void startScreenListsThePromotedApps() throws Exception {
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView list = (RecyclerView) start.findViewById(R.id.rvApps);
		waitUntil("the list shows", () -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getItemCount());
	}
}
