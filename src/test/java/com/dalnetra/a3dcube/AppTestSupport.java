package com.dalnetra.a3dcube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

	public static WebServiceStub startWebService(String dataFile) throws IOException {
		return new WebServiceStub(Paths.get(dataFile), 0);
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	public static String get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
