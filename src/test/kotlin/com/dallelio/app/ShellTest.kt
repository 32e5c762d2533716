/*
 * A Robolectric test launches the shell activities under the night qualifier. It checks the
 * registered plugins, the start page, the WebView's over-scroll and cache settings, and whether
 * force-dark follows the day or night configuration. BridgeHost starts each activity through its
 * controller and exposes the activity and its WebView. The same settings are also checked on
 * SendIntentActivity opened from a text share.
 */
package com.dallelio.app

import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's start: the shell activities with their plugins, page and WebView settings. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BridgeHost.Worker::class, BridgeHost.Page::class], qualifiers = "night")
class ShellTest {
    @Suppress("DEPRECATION")
    private fun forceDark(host: BridgeHost<*>) = WebSettingsCompat.getForceDark(host.webView().settings)

    @Test
    fun startsWithPluginsPageAndWebViewSettings() {
        val host = BridgeHost.start(MainActivity::class.java, Intent(Intent.ACTION_MAIN))
        listOf("Microblog", "AudioSwitch", "TextMenu").forEach { assertNotNull(it, host.activity.bridge.getPlugin(it)) }
        assertEquals("https://localhost", shadowOf(host.webView()).lastLoadedUrl)
        assertEquals(View.OVER_SCROLL_NEVER, host.webView().overScrollMode)
        assertEquals(WebSettings.LOAD_NO_CACHE, host.webView().settings.cacheMode)
        // resumed at night: forced dark; day and night changes switch it
        assertEquals(WebSettingsCompat.FORCE_DARK_ON, forceDark(host))
        // The qualifier alone does not reach the running activity. configurationChange delivers
        // it, and force-dark then follows.
        RuntimeEnvironment.setQualifiers("notnight")
        host.controller.configurationChange()
        assertEquals(WebSettingsCompat.FORCE_DARK_OFF, forceDark(host))
        RuntimeEnvironment.setQualifiers("night")
        host.controller.configurationChange()
        assertEquals(WebSettingsCompat.FORCE_DARK_ON, forceDark(host))

        // A plain-text share starts the second shell activity, which gets the same plugin, cache
        // mode and dark setting.
        val shared = BridgeHost.start(SendIntentActivity::class.java, Intent(Intent.ACTION_SEND).setType("text/plain"))
        assertNotNull(shared.activity.bridge.getPlugin("TextMenu"))
        assertEquals(WebSettings.LOAD_NO_CACHE, shared.webView().settings.cacheMode)
        assertEquals(WebSettingsCompat.FORCE_DARK_ON, forceDark(shared))
    }
}
