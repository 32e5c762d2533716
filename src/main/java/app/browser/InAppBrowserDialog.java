/*
 * Routes the back button for a dialog that hosts an in-app browser. With no browser attached the
 * dialog simply dismisses. Once setBrowser has been called, the browser either steps back in its
 * history or closes the dialog.
 */
package app.browser;

import android.app.Dialog;
import android.content.Context;

import org.apache.cordova.inappbrowser.InAppBrowser;

public class InAppBrowserDialog extends Dialog {

    /**
     * Kept from the constructor and not read again in this class.
     */
    Context context;
    /**
     * Stays null until setBrowser is called, and onBackPressed checks for that.
     */
    InAppBrowser browser = null;

    public InAppBrowserDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setBrowser(InAppBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onBackPressed() {
        // The browser closes the dialog when hardware back is turned off or it has no history to
        // go back to. Otherwise it navigates back one page and the dialog stays open.
        if (this.browser == null) {
            this.dismiss();
        } else {
            if (!browser.hardwareBack() || !browser.canGoBack()) {
                browser.closeDialog();
            } else {
                browser.goBack();
            }
        }
    }
}
