/*
 * Backs a JavaScript-creatable web view whose native view is a CustomWebView. It also takes part
 * in the activity's back-press handling. load and evaluateJavaScript run directly on the UI
 * thread. From any other thread they post a message to the main handler, and handleMessage later
 * replays it on the view. For a load, the options are first copied into fields on the view, and
 * the view reads them when load() finally runs. Back presses are forwarded to the view once it
 * exists.
 */
package ch.include7.customize;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.TiLifecycle;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(
	creatableInModule = CustomizeModule.class,
	propertyAccessors = { "backgroundColor" })
public class WebViewProxy extends TiViewProxy implements Handler.Callback, TiLifecycle.interceptOnBackPressedEvent {
	// Message codes sit above this base, giving 1313 for load and 1314 for script evaluation;
	// handleMessage passes any other code to super.
	private static final int MSG_FIRST_ID = 1212;
	
	private static final int MSG_LOAD = MSG_FIRST_ID + 101;
	private static final int MSG_EVALUATE_JAVASCRIPT = MSG_FIRST_ID + 102;
	
	public WebViewProxy() {
		super();
	}
	
	@Override
	public TiUIView createView(Activity activity) {
		((TiBaseActivity) activity).addInterceptOnBackPressedEventListener(this);
		return new CustomWebView(this);
	}
	
	@Override
	public String getApiName()
	{
		return "ch.include7.customize.WebView";
	}
	
	public CustomWebView getWebView() {
		return (CustomWebView) getOrCreateView();
	}
	
	@Kroll.method
	public void load(KrollDict args) {
		String url = (String) args.get("url");
		KrollDict postParams = (KrollDict) args.getKrollDict("postParams");
		Object onShouldLoadCallback = args.get("onShouldLoad");
		Object onErrorCallback = args.get("onError");
		boolean openTargetBlankExternally = args.optBoolean("openTargetBlankExternally", false);
		
		CustomWebView webView = getWebView();
		// Options are stored on the view before loading, because the posted MSG_LOAD carries no
		// data of its own.
		webView.url = url;
		webView.postParams = postParams;
		// Callbacks are only replaced when a function is passed, so one set by an earlier load
		// stays in place if a later call omits it.
		if (onShouldLoadCallback instanceof KrollFunction) {
			webView.onShouldLoadCallback = (KrollFunction)onShouldLoadCallback;
		}
		if (onErrorCallback instanceof KrollFunction) {
			webView.onErrorCallback = (KrollFunction)onErrorCallback;
		}
		webView.openTargetBlankExternally = openTargetBlankExternally;
		
		if (TiApplication.isUIThread()) {
			webView.load();
		} else {
			getMainHandler().sendEmptyMessage(MSG_LOAD);
		}
	}
	
	@Kroll.method
	public void evaluateJavaScript(KrollDict args) {
		String script = (String) args.get("script");
		
		if (TiApplication.isUIThread()) {
			CustomWebView webView = getWebView();
			webView.evaluateJavaScript(script);
		} else {
			Handler handler = getMainHandler();
			Message message = handler.obtainMessage(MSG_EVALUATE_JAVASCRIPT, script);
			handler.sendMessage(message);
		}
	}
	
	@Override
	public boolean handleMessage(Message message) {
		// Queued messages are handled only if the view still exists; otherwise they fall through
		// to super.
		if (peekView() != null) {
			switch (message.what) {
				case MSG_LOAD:
					getWebView().load();
					return true;
				case MSG_EVALUATE_JAVASCRIPT:
					getWebView().evaluateJavaScript((String)message.obj);
					return true;
			}
		}
		
		return super.handleMessage(message);
	}
	
	@Override
	public boolean interceptOnBackPressed() {
		CustomWebView view = (CustomWebView) peekView();
		// Without a created view the back press is not intercepted.
		if (view == null) {
			return false;
		}
		return view.interceptOnBackPressed();
	}
	
}
