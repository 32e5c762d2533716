/*
 * Capacitor host activity that registers the app's three plugins and tunes the WebView on start.
 * On resume and on configuration changes it keeps the WebView's forced-dark setting in step with
 * the system night mode. It also forwards text-selection action mode events to TextMenuPlugin.
 */
package com.dallelio.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    /**
     * With this strategy, dark rendering comes only from the page's own dark theme; force_dark is
     * FORCE_DARK_ON or FORCE_DARK_OFF.
     */
    private void applyForceDarkSetting(int force_dark) {
        // Each WebView setting is applied only when the WebView supports that feature;
        // otherwise it is skipped.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
            WebSettingsCompat.setForceDarkStrategy(this.getBridge().getWebView().getSettings(), WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY);
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(this.getBridge().getWebView().getSettings(), force_dark);
        }
    }

    private void applyUiModeDarkness(Configuration newConfig) {
        // Masking keeps only the night bits; UNDEFINED leaves the current WebView setting
        // untouched.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                applyForceDarkSetting(WebSettingsCompat.FORCE_DARK_ON);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                applyForceDarkSetting(WebSettingsCompat.FORCE_DARK_OFF);
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Plugins are registered before super.onCreate so the bridge it creates includes them.
        registerPlugin(Microblog.class);
        registerPlugin(AudioSwitchPlugin.class);
        registerPlugin(TextMenuPlugin.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        WebView webView = this.getBridge().getWebView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // LOAD_NO_CACHE makes the WebView load from the network instead of its cache, and it is
        // set again on every start.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyUiModeDarkness(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume reapplies the current night mode, which picks up a change made while the activity
        // was in the background.
        applyUiModeDarkness(this.getResources().getConfiguration());
    }

    /**
     * Both action mode hooks look up TextMenuPlugin by its registered name and call it before the
     * superclass, so its actionMode field follows the menu.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        ((TextMenuPlugin) this.getBridge().getPlugin("TextMenu").getInstance()).onTextMenuOpen(mode);
        super.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        ((TextMenuPlugin) this.getBridge().getPlugin("TextMenu").getInstance()).onTextMenuClosed();
        super.onActionModeFinished(mode);
    }
}
