package com.dallelio.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start under Robolectric: launches MainActivity, then does the web page's part by
 * calling one plugin method through Capacitor's message handler and printing the answer.
 * mvn -B -q test -Dtest=StartApp [-Dplugin=Microblog] [-Dmethod=getInstallerPackageName] [-Doptions='{}']
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BridgeHost.Worker.class, BridgeHost.Page.class})
public class StartApp {
    @Test
    public void start() throws Exception {
        BridgeHost<MainActivity> app = BridgeHost.start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        String plugin = System.getProperty("plugin", "Microblog");
        String method = System.getProperty("method", "isDebugging");
        JSONObject answer = app.call(plugin, method, System.getProperty("options", "{}"));
        System.out.println("started " + app.webView().getUrl() + "; " + plugin + "." + method + " -> " + answer);
        assertTrue(answer.toString(), answer.getBoolean("success"));
    }
}
