package com.dallelio.app;

/**
 * Declares nothing of its own. Plugin registration and WebView setup come from MainActivity.
 */
public class SendIntentActivity extends MainActivity {
    // Behaves exactly like MainActivity
}
