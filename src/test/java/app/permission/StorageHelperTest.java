/*
 * Drives StorageHelper's permission builder against a Robolectric activity. A storage request asks
 * for READ_MEDIA_IMAGES and runs onGranted with true when the results are granted. A camera
 * request whose result is denied runs onDenied. Once CAMERA is already held, start runs onGranted
 * without any result being fed back. The log string records the order of callbacks across all
 * three requests.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import androidx.fragment.app.FragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {
    @Test
    public void grantedOrDeniedCallbackRuns() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StringBuilder log = new StringBuilder();

        StorageHelper.Companion.requestStorage(activity).build()
                .onGranted(granted -> log.append("granted:").append(granted).append(' '))
                .onDenied(() -> log.append("denied "))
                .start(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission name is checked.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        // Results are fed back by hand with the recorded request code, as the system would deliver
        // them to the activity.
        StorageHelper.Companion.handlePermissionResult(activity, asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        StorageHelper.Companion.requestCamera(activity).build()
                .onGranted(granted -> log.append("camera "))
                .onDenied(() -> log.append("denied "))
                .start(activity);
        asked = shadowOf(activity).getLastRequestedPermission();
        StorageHelper.Companion.handlePermissionResult(activity, asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("granted:true denied ", log.toString());

        // Granting CAMERA up front lets start run onGranted at once, with no result fed back.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StorageHelper.Companion.requestCamera(activity).build().onGranted(granted -> log.append("now")).start(activity);
        assertEquals("granted:true denied now", log.toString());
    }
}
