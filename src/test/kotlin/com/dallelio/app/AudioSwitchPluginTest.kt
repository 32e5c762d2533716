/*
 * Robolectric tests exercise the AudioSwitch plugin through BridgeHost. The tests call methods
 * with JSON options and read the JSON answers the bridge returns. call waits for a method's
 * answer. post only returns a callback id, which await later resolves; listeners and permission
 * requests use post because their answers come later. The test follows one session: it starts the
 * plugin, reads the device list from the first changed event, selects a device, switches the
 * session on and off, and then answers a Bluetooth permission request twice.
 */
package com.dallelio.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The AudioSwitch plugin as the web page calls it through MainActivity's bridge. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BridgeHost.Worker::class, BridgeHost.Page::class])
class AudioSwitchPluginTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Asserts success, with the whole answer as the failure message, and returns its data object,
     * or an empty one if there is none.
     */
    private fun ok(answer: JSONObject) = answer.also { assertTrue(it.toString(), it.getBoolean("success")) }.optJSONObject("data") ?: JSONObject()

    @Test
    fun devicesSelectionAndPermission() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true) // a phone: earpiece too
        val host = BridgeHost.start(MainActivity::class.java, Intent(Intent.ACTION_MAIN))
        // The listener is registered before start so that the changed event raised on start is
        // caught by this callback id.
        val changed = host.post("AudioSwitch", "addListener", "{\"eventName\":\"changed\"}")
        ok(host.call("AudioSwitch", "start", "{}"))
        val event = ok(host.await(changed, 0))
        val devices = event.getJSONArray("devices")
        // Devices are keyed by type so that the test can pick one without depending on list order.
        val listed = (0 until devices.length()).associate { devices.getJSONObject(it).getString("type") to devices.getJSONObject(it) }
        assertEquals(setOf("earpiece", "speaker"), listed.keys)
        assertEquals("earpiece", event.getJSONObject("selectedDevice").getString("type"))
        // The list returned on request must equal, in order and content, the list carried by the
        // event.
        assertEquals(devices.toString(), ok(host.call("AudioSwitch", "getAvailableAudioDevices", "{}")).getJSONArray("list").toString())

        val speaker = listed.getValue("speaker")
        ok(host.call("AudioSwitch", "selectDevice", JSONObject().put("id", speaker.getInt("id")).toString()))
        assertEquals(speaker.toString(), ok(host.call("AudioSwitch", "getSelectedAudioDevice", "{}")).getJSONObject("device").toString())
        // The test expects no device to have id 1, so selecting it fails.
        val missing = host.call("AudioSwitch", "selectDevice", "{\"id\":1}")
        assertEquals("device not found", missing.getJSONObject("error").getString("message"))
        listOf("activate", "deactivate", "stop").forEach { ok(host.call("AudioSwitch", it, "{}")) }

        // Bluetooth: refused, then granted
        fun answerPermission(granted: Boolean): JSONObject {
            // The request is posted, not called, because its answer arrives only after the
            // permission result. The loop idles the main looper until the activity starts its
            // permission request, for at most 3000 rounds.
            val id = host.post("AudioSwitch", "requestBluetoothConnectPermission", "{}")
            var ask: Intent? = null
            repeat(3000) { if (ask == null) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); ask = shadowOf(host.activity).nextStartedActivityForResult?.intent; Thread.sleep(10) } }
            val names = ask!!.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
            assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT), names.toList())
            // The grant is recorded in the shadow application before the result is delivered, so a
            // later permission check agrees with the result.
            if (granted) shadowOf(app).grantPermissions(*names)
            val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // The result Intent carries the names and results arrays in the shape the platform's
            // permission request returns.
            shadowOf(host.activity).receiveResult(ask, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result)))
            return host.await(id, 0)
        }
        val refused = answerPermission(false)
        assertFalse(refused.getBoolean("success"))
        assertEquals("Permission Denied", refused.getJSONObject("error").getString("message"))
        ok(answerPermission(true))
    }
}
