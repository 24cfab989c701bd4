/*
 * Drives WebViewProxy's WebView under Robolectric. The Config annotation installs
 * PostRecordingWebView as the shadow of every WebView, and each assertion reads from that shadow
 * what the view was asked to load, post, evaluate or go back to. Navigation and error events are
 * fired by calling the WebViewClient and WebChromeClient that the proxy installed. The proxy's
 * callbacks are given a lambda KrollFunction that records each argument map into calls. Every test
 * builds SupercardActivity first and then a fresh proxy.
 */
package ch.include7.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewProxyTest.PostRecordingWebView.class)
public class WebViewProxyTest {
	/**
	 * A loopback URL; nothing is fetched, because the shadow only records the requests.
	 */
	private static final String URL = "http://127.0.0.1:8080/page";

	/** Robolectric's ShadowWebView does not record postUrl; this one does. */
	@Implements(WebView.class)
	public static class PostRecordingWebView extends ShadowWebView {
		/**
		 * The arguments of the last postUrl call; each later call overwrites them.
		 */
		String postedUrl;
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	private Activity activity;
	private WebViewProxy proxy;
	/**
	 * Every argument map the function receives, in call order, for tests to count and read.
	 */
	private final List<HashMap> calls = new ArrayList<>();
	// Stands for the app's JavaScript function: records its argument, refuses urls with "blocked".
	private final KrollFunction function = args -> {
		calls.add(args);
		// Returns false for a url containing "blocked"; the client's shouldOverrideUrlLoading then
		// returns true, which cancels that navigation in a WebView. A missing url becomes "null"
		// through String.valueOf.
		return !String.valueOf(args.get("url")).contains("blocked");
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(ch.coop.supercard.SupercardActivity.class).setup().get();
		proxy = new WebViewProxy();
	}

	private WebView webView() {
		return (WebView) proxy.getOrCreateView().getNativeView();
	}

	private PostRecordingWebView shadow() {
		// Shadow.extract gives a PostRecordingWebView because the class-level Config installs it
		// for WebView.
		return Shadow.extract(webView());
	}

	private static KrollDict dict(Object... keysAndValues) {
		KrollDict dict = new KrollDict();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			dict.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return dict;
	}

	/**
	 * A main-frame GET with a gesture and no redirect; only the url varies from call to call.
	 */
	private static WebResourceRequest request(String url) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		};
	}

	@Test
	public void loadsByGetAndPostAndRunsScripts() {
		assertTrue(proxy.getOrCreateView() instanceof CustomWebView);
		WebView webView = webView();

		// A url alone loads by GET, which shows as the shadow's last loaded url.
		proxy.load(dict("url", URL));
		assertEquals(URL, shadow().getLastLoadedUrl());
		// Without onShouldLoad every navigation goes ahead.
		assertFalse(shadow().getWebViewClient().shouldOverrideUrlLoading(webView, request(URL + "2")));
		// Multiple windows stay off unless openTargetBlankExternally is set.
		assertFalse(webView.getSettings().supportMultipleWindows());

		// With postParams, the load goes through postUrl and the values are form-encoded: a space
		// becomes +, & becomes %26 and = becomes %3D, with the pair for a expected before the pair
		// for b.
		proxy.load(dict("url", URL + "/form", "postParams", dict("a", "A B", "b", "x&y=1")));
		assertEquals(URL + "/form", shadow().postedUrl);
		assertEquals("a=A+B&b=x%26y%3D1", new String(shadow().postedData, StandardCharsets.UTF_8));

		proxy.evaluateJavaScript(dict("script", "document.title"));
		assertEquals("document.title", shadow().getLastEvaluatedJavascript());
	}

	@Test
	public void onShouldLoadDecidesEachNavigation() {
		// An onShouldLoad given with the load is asked about each later navigation through the
		// WebViewClient.
		proxy.load(dict("url", URL, "onShouldLoad", function));
		WebView webView = webView();

		assertFalse(shadow().getWebViewClient().shouldOverrideUrlLoading(webView, request(URL + "/next")));
		assertTrue(shadow().getWebViewClient().shouldOverrideUrlLoading(webView, request(URL + "/blocked")));
		// There is one call per navigation, so both /next and /blocked reached the function.
		assertEquals(2, calls.size());
		assertEquals(URL + "/next", calls.get(0).get("url"));

		// A callback that is not a function keeps the previous one.
		proxy.load(dict("url", URL, "onShouldLoad", "not a function"));
		assertTrue(shadow().getWebViewClient().shouldOverrideUrlLoading(webView, request(URL + "/blocked")));
		// The third call shows that the earlier function still answered.
		assertEquals(3, calls.size());
	}

	@Test
	public void onErrorGetsTheFailedUrlAndError() {
		proxy.load(dict("url", URL, "onError", function));
		WebResourceError error = new WebResourceError() {
			public int getErrorCode() { return -6; }
			public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
		};

		// Only the url and the description text are checked; the error code -6 is not.
		shadow().getWebViewClient().onReceivedError(webView(), request(URL), error);

		assertEquals(1, calls.size());
		assertEquals(URL, calls.get(0).get("url"));
		assertEquals("net::ERR_CONNECTION_REFUSED", calls.get(0).get("error"));
	}

	@Test
	public void openTargetBlankExternallyStartsAViewIntent() {
		// The option is expected to switch on multiple windows, which a real WebView needs before
		// it calls onCreateWindow.
		proxy.load(dict("url", URL, "openTargetBlankExternally", true));
		assertTrue(webView().getSettings().supportMultipleWindows());
		// The new window's link is taken from the hit test result, so an anchor hit pointing at
		// URL/new is planted here.
		shadow().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, URL + "/new"));

		// Returning false means no WebView window is made; the link leaves the app as an
		// ACTION_VIEW intent instead.
		assertFalse(shadow().getWebChromeClient().onCreateWindow(webView(), false, true, null));

		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(URL + "/new", intent.getDataString());
	}

	@Test
	public void backPressGoesBackOnlyWithHistoryAndAView() {
		// Before any load there is no view to go back in, so the press is not intercepted.
		assertFalse(proxy.interceptOnBackPressed());

		proxy.load(dict("url", URL));
		// After a load but with an empty history, back is still not intercepted.
		assertFalse(proxy.interceptOnBackPressed());
		shadow().pushEntryToHistory(URL);
		shadow().pushEntryToHistory(URL + "/next");

		// The press goes through the activity; a single goBack and an activity that is not
		// finishing show that the proxy consumed it.
		activity.onBackPressed();
		assertEquals(1, shadow().getGoBackInvocations());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void callsFromAnotherThreadGoThroughTheMainHandler() throws InterruptedException {
		// load and evaluateJavaScript are called off the main thread, so their work has to be
		// posted to the main looper.
		Thread thread = new Thread(() -> {
			proxy.load(dict("url", URL));
			proxy.evaluateJavaScript(dict("script", "go()"));
		});
		thread.start();
		// the first load waits for its view, made on the main thread, one task at a time
		while (proxy.peekView() == null && thread.isAlive()) {
			Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
		}
		thread.join();
		// After join, the load and the script are queued but have not run yet, so nothing is
		// loaded.
		assertNull(shadow().getLastLoadedUrl());

		// Draining the main looper runs the queued load and then the script, in the order they
		// were called.
		ShadowLooper.idleMainLooper();
		assertEquals(URL, shadow().getLastLoadedUrl());
		assertEquals("go()", shadow().getLastEvaluatedJavascript());
	}
}
