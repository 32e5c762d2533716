/*
 * Capacitor plugin named TextMenu that lets JavaScript read and extend the text-selection action
 * menu. MainActivity calls onTextMenuOpen and onTextMenuClosed from its action mode hooks. These
 * set or clear the shared actionMode field and send "open" and "close" events. The plugin methods
 * read that field, and addMenuItems appends items whose clicks come back as "click" events.
 * Invalidating and finishing the live menu are posted to the UI thread.
 */
package com.dallelio.app;

import android.graphics.drawable.PictureDrawable;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.caverock.androidsvg.SVG;

import org.json.JSONArray;
import org.json.JSONObject;

@CapacitorPlugin(name = "TextMenu")
public class TextMenuPlugin extends Plugin {
    /**
     * Non-null only between onTextMenuOpen and onTextMenuClosed; every method treats null as no
     * menu shown.
     */
    ActionMode actionMode;

    /**
     * This same shape describes menu items in getMenuItems, the open event, addMenuItems results
     * and click events.
     */
    private JSObject menuItemToJson(MenuItem menuItem) {
        JSObject resultJson = new JSObject();
        resultJson.put("title", menuItem.getTitle());
        resultJson.put("itemId", menuItem.getItemId());
        resultJson.put("groupId", menuItem.getGroupId());
        resultJson.put("order", menuItem.getOrder());
        resultJson.put("visible", menuItem.isVisible());
        resultJson.put("enabled", menuItem.isEnabled());
        resultJson.put("hasSubmenu", menuItem.hasSubMenu());
        return resultJson;
    }

    private JSArray getJsonMenuItems() {
        JSArray items = new JSArray();
        // With no open menu this returns an empty array instead of failing.
        if (actionMode == null) return items;
        Menu menu = actionMode.getMenu();
        int len = menu.size();
        for (int i = 0; i < len; i++) {
            MenuItem menuItem = menu.getItem(i);
            items.put(menuItemToJson(menuItem));
        }
        return items;
    }

    @PluginMethod
    public void getMenuItems(PluginCall call) {
        JSObject resultJson = new JSObject();
        resultJson.put("isOpened", actionMode != null);
        resultJson.put("menuItems", getJsonMenuItems());
        call.resolve(resultJson);
    }

    @PluginMethod
    public void isOpen(PluginCall call) {
        JSObject resultJson = new JSObject();
        resultJson.put("isOpen", actionMode != null);
        call.resolve(resultJson);
    }

    @PluginMethod
    public void addMenuItems(PluginCall call) {
        try {
            JSONArray items = call.getArray("menuItems");
            if (items == null) {
                call.reject("`items` is required!", "badParameters");
                return;
            }
            if (actionMode == null) {
                call.reject("Menu is not opened!", "noActionMode");
                return;
            }

            JSObject resultJson = new JSObject();
            JSArray newMenuItems = new JSArray();
            resultJson.put("newMenuItems", newMenuItems);
            // This snapshot is taken before the loop, so menuItems lists only the items already
            // there. newMenuItems was put by reference, so it fills in as the loop runs.
            resultJson.put("menuItems", getJsonMenuItems());
            resultJson.put("isOpened", actionMode != null);

            int len = items.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = items.getJSONObject(i);
                // Missing keys fall back to an empty title and to 0 for order, groupId and itemId.
                String title = "";
                String icon = "";
                int order = 0;
                int groupId = 0;
                int itemId = 0;

                if (item.has("title")) title = item.getString("title");
                if (item.has("icon")) icon = item.getString("icon");
                if (item.has("order")) order = item.getInt("order");
                if (item.has("groupId")) groupId = item.getInt("groupId");
                if (item.has("itemId")) itemId = item.getInt("itemId");

                MenuItem menuItem = actionMode.getMenu()
                        .add(groupId, itemId, order, title)
                        .setVisible(true)
                        .setEnabled(true)
                        .setOnMenuItemClickListener(selected -> {
                            JSObject result = new JSObject();
                            result.put("menuItem",menuItemToJson(selected));
                            notifyListeners("click", result);
                            // Returning true marks the click as handled once the "click" event is
                            // sent.
                            return true;
                        });

                // Icons are SVG markup; a parse or render failure is logged and the item is kept
                // without an icon.
                if (!icon.isBlank()) {
                    try {
                        // currentColor in the SVG icon is replaced with a fixed gray
                        SVG svg = SVG.getFromString(icon.replaceAll("currentColor", "#808080"));
                        menuItem.setIcon(new PictureDrawable(svg.renderToPicture()));
                    } catch (Exception ex) {
                        String errorMessage = ex.getMessage();
                        if (errorMessage == null) errorMessage = "Can not apply menuItem icon";
                        Log.e("TextMenu", errorMessage);
                    }
                }

                newMenuItems.put(menuItemToJson(menuItem));
            }

            // The menu is redrawn on the UI thread; the null check is repeated because the menu
            // may close before the runnable runs.
            getActivity().runOnUiThread(() -> {
                if (actionMode != null)
                    actionMode.invalidate();
            });

            call.resolve(resultJson);
        } catch (Exception ex) {
            // A malformed entry, such as a non-integer order, makes getInt throw and the call
            // reject with "javaError"; items added before that entry stay in the menu.
            call.reject(ex.getMessage(), "javaError");
        }
    }

    @PluginMethod
    public void close(PluginCall call) {
        if (actionMode != null)
            getActivity().runOnUiThread(() -> {
                if (actionMode != null)
                    actionMode.finish();
            });
        // Resolves at once, without waiting for the menu to finish.
        call.resolve();
    }


    public void onTextMenuOpen(ActionMode mode) {
        Log.d("TextMenu", "text menu opened!");
        actionMode = mode;
        notifyListeners("open", new JSObject().put("menuItems", getJsonMenuItems()));
    }

    public void onTextMenuClosed() {
        Log.d("TextMenu", "text menu closed!");
        actionMode = null;
        notifyListeners("close", null);
    }
}
