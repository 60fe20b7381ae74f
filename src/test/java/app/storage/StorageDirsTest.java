/*
 * With external storage reported as mounted, asks StorageDirs for a nested folder. It checks that
 * the folder exists, that it sits under the preferred app folder, and that this folder ends with
 * the storage root path from ServiceRegistry.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import app.core.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class StorageDirsTest {

    @Test
    public void directoriesAreMadeUnderTheAppFolderOfThePreferredVolume() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The leading slash of "/images" doesn't escape the app folder; the result is
        // images/thumbs inside it.
        File dir = StorageDirs.getOrCreateDir("/images", "thumbs");

        String appDir = StorageDirs.getPreferredAppDirPath();
        assertTrue(dir.isDirectory());
        assertEquals(new File(appDir, "images/thumbs"), dir);
        assertTrue(appDir, appDir.endsWith(ServiceRegistry.getInstance().getStorage().getRootPath()));
    }
}
