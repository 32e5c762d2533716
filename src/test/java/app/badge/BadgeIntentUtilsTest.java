/*
 * Checks that BadgeIntentUtils.sendBadge throws ShortcutBadgeException when no receiver answers
 * the badge action. It also checks that once two receivers are registered, it sends one broadcast
 * to each, addressed by package, in registration order. Robolectric's shadow PackageManager
 * answers the receiver query, and the shadow Application records the broadcasts.
 */
package app.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import org.robolectric.RuntimeEnvironment;
import java.util.List;
import me.leolin.shortcutbadger.ShortcutBadgeException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgeIntentUtilsTest {
    private static final String BADGE = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";

    @Test
    public void sendsOneExplicitBroadcastPerReceiverElseThrows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Its action differs from BADGE, yet the sent intents carry BADGE, so sendBadge sends with
        // that action and not the one passed in.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // No receiver is registered yet, so the lookup is empty and the call must throw.
        assertThrows(ShortcutBadgeException.class, () -> BadgeIntentUtils.sendBadge(context, intent));

        for (String pkg : new String[] {"com.launcher.one", "com.launcher.two"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".BadgeReceiver";
            // Both entries are added for the same BADGE intent, so the query returns two
            // receivers.
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), info);
        }
        BadgeIntentUtils.sendBadge(context, intent);

        List<Intent> sent = shadowOf((android.app.Application) context).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals("com.launcher.one", sent.get(0).getPackage());
        assertEquals("com.launcher.two", sent.get(1).getPackage());
        assertEquals(BADGE, sent.get(1).getAction());
    }
}
