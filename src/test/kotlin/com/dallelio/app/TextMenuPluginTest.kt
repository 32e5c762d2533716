/*
 * A Robolectric test exercises the TextMenu plugin across one text-selection action mode. It
 * registers the open, click and close listeners, and checks that adding items fails before any
 * action mode exists. It then starts a floating action mode with a callback that plays the
 * system's Copy item. With the mode open, the test checks the open event, reads the items, adds a
 * custom item, clicks it and closes the menu. Finally it closes a second menu while the redraw for
 * newly added items is still queued, and checks that the pending call still resolves.
 */
package com.dallelio.app

import android.content.Intent
import android.os.Looper
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The TextMenu plugin as the web page calls it through MainActivity's bridge. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BridgeHost.Worker::class, BridgeHost.Page::class])
class TextMenuPluginTest {
    private fun ok(answer: JSONObject) = answer.also { assertTrue(it.toString(), it.getBoolean("success")) }.optJSONObject("data") ?: JSONObject()
    /**
     * Reads the error code rather than the message, because these answers are identified by code.
     */
    private fun code(answer: JSONObject) = answer.getJSONObject("error").getString("code")
    private fun titles(items: JSONArray) = (0 until items.length()).map { items.getJSONObject(it).getString("title") }

    @Test
    fun selectionMenuEventsItemsAndErrors() {
        val host = BridgeHost.start(MainActivity::class.java, Intent(Intent.ACTION_MAIN))
        // Maps each event name to its listener's callback id, for the awaits that follow.
        val events = listOf("open", "click", "close").associateWith { host.post("TextMenu", "addListener", "{\"eventName\":\"$it\"}") }
        // One item with id 7 and an SVG icon, quoted so it is valid inside the JSON string.
        val items = "{\"menuItems\":[{\"title\":\"Quote\",\"itemId\":7,\"order\":2,\"icon\":" +
            JSONObject.quote("<svg xmlns='http://www.w3.org/2000/svg' width='8' height='8'><rect width='8' height='8' fill='currentColor'/></svg>") + "}]}"
        // No action mode is open yet, so adding items fails.
        assertEquals("noActionMode", code(host.call("TextMenu", "addMenuItems", items)))
        assertEquals(false, ok(host.call("TextMenu", "isOpen", "{}")).getBoolean("isOpen"))

        // the user selects text: the WebView opens its action mode with the system's items
        val selection = object : ActionMode.Callback {
            // Adds the system-like Copy item and returns true, which lets the action mode be
            // created.
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = menu.add(0, 1, 1, "Copy").let { true }
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }
        val mode = host.webView().startActionMode(selection, ActionMode.TYPE_FLOATING)
        assertNotNull(mode)
        assertEquals(listOf("Copy"), titles(ok(host.await(events.getValue("open"), 0)).getJSONArray("menuItems")))
        assertEquals(true, ok(host.call("TextMenu", "isOpen", "{}")).getBoolean("isOpen"))
        assertEquals(listOf("Copy"), titles(ok(host.call("TextMenu", "getMenuItems", "{}")).getJSONArray("menuItems")))

        assertEquals("badParameters", code(host.call("TextMenu", "addMenuItems", "{}")))
        val added = ok(host.call("TextMenu", "addMenuItems", items))
        // newMenuItems lists the added item, while menuItems still reports only the system's Copy.
        assertEquals(listOf("Quote"), titles(added.getJSONArray("newMenuItems")))
        assertEquals(listOf("Copy"), titles(added.getJSONArray("menuItems")))
        val quote = mode!!.menu.findItem(7)
        assertNotNull(quote.icon)
        // Triggering id 7 raises the click event carrying that item's id.
        mode.menu.performIdentifierAction(7, 0)
        assertEquals(7, ok(host.await(events.getValue("click"), 0)).getJSONObject("menuItem").getInt("itemId"))

        ok(host.call("TextMenu", "close", "{}"))
        host.await(events.getValue("close"), 0)
        assertEquals(false, ok(host.call("TextMenu", "isOpen", "{}")).getBoolean("isOpen"))

        // the menu closes while the redraw for newly added items is still on its way to the UI thread
        val again = host.webView().startActionMode(selection, ActionMode.TYPE_FLOATING)!!
        val late = host.post("TextMenu", "addMenuItems", items.replace("\"itemId\":7", "\"itemId\":8"))
        // Spins until item 8 is in the menu and the main looper still has queued work. That is the
        // moment the follow-up redraw has been posted but not yet run.
        while (again.menu.findItem(8) == null || shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(5)
        again.finish()
        // The menu closed before the redraw ran, yet the posted call still resolves with the item
        // it added.
        assertEquals(listOf("Quote"), titles(ok(host.await(late, 0)).getJSONArray("newMenuItems")))
    }
}
