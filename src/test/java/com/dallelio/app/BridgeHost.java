package com.dallelio.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import com.getcapacitor.MessageHandler;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts a shell activity under Robolectric and speaks to its Capacitor bridge the way the web
 * page's native-bridge.js does: JSON messages to the "androidBridge" interface, answers read back
 * from the JavaScript the bridge evaluates. Tests using it need
 * {@code @Config(shadows = {BridgeHost.Worker.class, BridgeHost.Page.class})}.
 */
public final class BridgeHost<T extends MainActivity> {

    /** Robolectric has no WebView provider; Capacitor's Bridge asks for a service-worker controller. */
    @Implements(ServiceWorkerController.class)
    public static class Worker {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            return new ServiceWorkerController() {
                @Override public ServiceWorkerWebSettings getServiceWorkerWebSettings() { return null; }
                @Override public void setServiceWorkerClient(ServiceWorkerClient client) { }
            };
        }
    }

    /** The page side: keeps every script the bridge evaluates, not only the last. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            synchronized (scripts) {
                scripts.add(script);
            }
            super.evaluateJavascript(script, callback);
        }
    }

    public final ActivityController<T> controller;
    public final T activity;
    private int nextId = 1;

    private BridgeHost(ActivityController<T> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    public static <T extends MainActivity> BridgeHost<T> start(Class<T> type, Intent intent) {
        // Capacitor checks the WebView's version before it loads the page.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "124.0.6367.82";
        ShadowWebView.setCurrentWebViewPackage(webView);
        synchronized (Page.scripts) {
            Page.scripts.clear();
        }
        return new BridgeHost<>(Robolectric.buildActivity(type, intent).setup());
    }

    public WebView webView() {
        return activity.getBridge().getWebView();
    }

    /** Posts a plugin call; returns its callback id. */
    public String post(String plugin, String method, String options) {
        String id = "cb" + nextId++;
        MessageHandler handler = (MessageHandler) shadowOf(webView()).getJavascriptInterface("androidBridge");
        handler.postMessage("{\"type\":\"message\",\"callbackId\":\"" + id + "\",\"pluginId\":\"" + plugin
                + "\",\"methodName\":\"" + method + "\",\"options\":" + options + "}");
        return id;
    }

    /** Calls a plugin method and waits for its answer: {success, data} or {success:false, error}. */
    public JSONObject call(String plugin, String method, String options) throws Exception {
        return await(post(plugin, method, options), 0);
    }

    /** Waits for the n-th answer (0 = first) the bridge sends for a callback id. */
    public JSONObject await(String callbackId, int n) throws Exception {
        String key = "\"callbackId\":\"" + callbackId + "\"";
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int seen = 0;
            synchronized (Page.scripts) {
                for (String script : Page.scripts) {
                    if (script.startsWith("window.Capacitor.fromNative(") && script.contains(key) && seen++ == n) {
                        return new JSONObject(script.substring("window.Capacitor.fromNative(".length(), script.length() - 1));
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer " + n + " for " + callbackId);
    }
}
