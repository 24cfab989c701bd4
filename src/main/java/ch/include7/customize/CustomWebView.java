package ch.include7.customize;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

/**
 * The native side of WebViewProxy: an Android WebView that loads by GET or POST, asks
 * onShouldLoad before each navigation, reports load errors to onError and can open links that
 * ask for a new window in an external app.
 */
public class CustomWebView extends TiUIView
{
	// Set by WebViewProxy.load before load() runs
	public String url;
	public KrollDict postParams;
	public KrollFunction onShouldLoadCallback;
	public KrollFunction onErrorCallback;
	public boolean openTargetBlankExternally;

	private final WebView webView;

	public CustomWebView(TiViewProxy proxy)
	{
		super(proxy);
		webView = new WebView(proxy.getActivity());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// The url-string callbacks: WebViewClient's request forms hand on to them (the main frame's
		// errors only), and they are the only ones called below API 24 (23 for errors).
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String targetUrl)
			{
				return !shouldLoad(targetUrl);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				if (onErrorCallback != null) {
					HashMap<String, Object> args = new HashMap<String, Object>();
					args.put("url", failingUrl);
					args.put("error", description);
					args.put("code", errorCode);
					onErrorCallback.call(args);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
			{
				// A link with target="_blank": its url is the one under the touch.
				String targetUrl = view.getHitTestResult().getExtra();
				if (targetUrl == null) {
					return false;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(intent);
				return false;
			}
		});
		setNativeView(webView);
	}

	public WebView getWebView()
	{
		return webView;
	}

	/**
	 * Loads url, by POST with postParams form-encoded when they are given (even empty), else by GET.
	 */
	public void load()
	{
		webView.getSettings().setSupportMultipleWindows(openTargetBlankExternally);
		if (postParams != null) {
			webView.postUrl(url, encodeForm(postParams));
		} else {
			webView.loadUrl(url);
		}
	}

	public void evaluateJavaScript(String script)
	{
		webView.evaluateJavascript(script, null);
	}

	/**
	 * Goes back in the page history when there is one; otherwise the back press is not consumed.
	 */
	public boolean interceptOnBackPressed()
	{
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Asks onShouldLoad, with the url; without the callback every url loads.
	 */
	private boolean shouldLoad(String targetUrl)
	{
		if (onShouldLoadCallback == null) {
			return true;
		}
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("url", targetUrl);
		Object result = onShouldLoadCallback.call(args);
		return !(result instanceof Boolean) || (Boolean) result;
	}

	private static byte[] encodeForm(Map<String, Object> params)
	{
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				body.append('=');
				body.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
