/*
 * Checks InAppBrowserDialog's back handling. With no browser attached, back dismisses the dialog.
 * With a browser attached, back goes back while the browser has history, and closes once history
 * runs out or the browser turns hardware back off.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;
import org.apache.cordova.inappbrowser.InAppBrowser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppBrowserDialogTest {
    /** Records what the dialog asks of the browser; its page history is a plain counter. */
    static class Browser extends InAppBrowser {
        int pages;
        boolean hardware = true;
        String calls = "";

        @Override public boolean hardwareBack() { return hardware; }
        @Override public boolean canGoBack() { return pages > 0; }
        @Override public void goBack() { pages--; calls += "back "; }
        @Override public void closeDialog() { calls += "close "; }
    }

    @Test
    public void backDismissesGoesBackOrCloses() {
        InAppBrowserDialog dialog = new InAppBrowserDialog(RuntimeEnvironment.getApplication(), 0);
        dialog.show();
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());

        Browser browser = new Browser();
        browser.pages = 1;
        dialog.setBrowser(browser);
        // With pages at 1 the first press goes back to 0 pages, so the second press finds no
        // history and closes.
        dialog.onBackPressed();
        dialog.onBackPressed();
        // There is history again, but hardwareBack is false, so back still closes instead of going
        // back.
        browser.pages = 3;
        browser.hardware = false;
        dialog.onBackPressed();
        assertEquals("back close close ", browser.calls);
    }
}
