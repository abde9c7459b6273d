/*
 * Gives each test its own local web service, and a way to wait for asynchronous work on the
 * Robolectric main looper.
 */
package com.dalnetra.a3dcube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalnetra.a3dcube.common.AppConfig;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

/** What the tests share: the web service stand-in on 127.0.0.1, and waiting on the main looper. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Runs the web service stand-in around each test, the app pointed at it by AppConfig.baseUrl. */
	public static class WebService extends ExternalResource {

		private WebServiceStub stub;

		@Override
		protected void before() throws IOException {
			serve("stubs/webservice/apps.tsv");
		}

		@Override
		protected void after() {
			stub.stop();
		}

		/** Serves another data file from now on. */
		public void serve(String dataFile) throws IOException {
			// Stops the running server first, so only one runs per test; repointing
			// AppConfig.baseUrl sends the app's next requests to the new data.
			if (stub != null) {
				stub.stop();
			}
			stub = new WebServiceStub(Paths.get(dataFile), 0);
			AppConfig.baseUrl = stub.baseUrl();
		}

		public String baseUrl() {
			return stub.baseUrl();
		}
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// Idling runs callbacks posted to the main thread, such as a load's result; the sleep
			// lets background threads progress between checks.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checked once more after the loop, so a timeout fails with the given description.
		assertTrue(what, condition.getAsBoolean());
	}

	public static String get(String url) throws IOException {
		// Reads the whole answer as UTF-8; the stream is closed even if reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
