/*
 * Closes the soft keyboard for an activity; Java callers reach it as static methods of
 * KeyboardUtils.
 */
@file:JvmName("KeyboardUtils")

package app.core

import android.content.Context
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ComponentActivity

/**
 * Hides the soft keyboard for this activity.
 */
fun ComponentActivity.hideKeyboard() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val contentView = findViewById<ViewGroup>(android.R.id.content)
    // The content root's window token identifies this activity's window, and flag 0 adds no hide
    // conditions.
    inputMethodManager.hideSoftInputFromWindow(contentView.windowToken, 0)
}
