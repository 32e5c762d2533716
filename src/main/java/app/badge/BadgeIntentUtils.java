/*
 * Sends a badge-count broadcast to every package that has a receiver for it. Each broadcast goes
 * to exactly one package. sendBadge first tries, on API 26 and later, a copy of the intent
 * carrying the ShortcutBadger update action. If no receiver resolves that copy, it falls back to
 * the caller's intent. sendToReceivers resolves receivers through queryReceivers and throws
 * ShortcutBadgeException when the list is empty.
 */
package app.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import me.leolin.shortcutbadger.ShortcutBadgeException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BadgeIntentUtils {

    /**
     * A null result from the package manager becomes an empty list, so callers can test size()
     * without a null check.
     */
    public static List queryReceivers(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, 0);
        if (list == null) {
            return Collections.emptyList();
        }
        else {
            return list;
        }
    }

    public static void sendBadge(Context context, Intent intent) throws ShortcutBadgeException {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            //Oreo and later
            Intent newIntent = new Intent(intent);
            // Only the action changes on the copy; extras and data carry over, and the caller's
            // intent stays intact for the fallback below.
            newIntent.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");
            // A ShortcutBadgeException here only means nothing resolved the new action, so it is
            // swallowed and the original intent is tried.
            try {
                sendToReceivers(context, newIntent);
                return;
            } catch (ShortcutBadgeException e) {
                //no action necessary
            }
        }
        // If this also finds no receiver, the exception propagates to the caller.
        sendToReceivers(context, intent);
    }

    public static void sendToReceivers(Context context, Intent intent) throws ShortcutBadgeException {
        List receivers = queryReceivers(context, intent);
        if (receivers.size() == 0) {
            throw new ShortcutBadgeException("unable to resolve intent: " + intent.toString());
        }
        else {
            Iterator iterator = receivers.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo)iterator.next();
                // A fresh copy per receiver keeps each setPackage from leaking into the next
                // broadcast.
                Intent explicitIntent = new Intent(intent);
                if (resolveInfo != null) {
                    explicitIntent.setPackage(resolveInfo.activityInfo.packageName);
                    context.sendBroadcast(explicitIntent);
                }
            }
        }
    }
}
