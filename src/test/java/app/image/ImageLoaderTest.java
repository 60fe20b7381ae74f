/*
 * Drives the two image front ends, ImageLoader and ImageProvide, against a StandInServer that
 * serves one PNG. Each load test idles the main looper until the ImageView gets a drawable, then
 * checks its size and, for ImageLoader, the referer it sent. The last two tests put a file in
 * Glide's disk cache folder and check that both clear paths remove it.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.renvania.media.library.glide.ImageProvide;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void anImageFromTheServerIsShownInTheView() throws Exception {
        // A 48x48 placeholder of the app's own resources stands for the served picture.
        byte[] png = Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
                "../src/main/res/drawable/renvania_framework_png_background_default_icon.png"));
        StandInServer server = StandInServer.startForTests();
        // Any path under img.example gets the same picture with status 200.
        server.handle("img.example/", exchange -> StandInServer.send(exchange, 200, "image/png", png));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);

            // server.url routes the address to the StandInServer; lastRequest below finds the
            // request by its path.
            ImageLoader.with(activity).setUrl(server.url("http://img.example/cover/1.png")).into(view);

            // Waits up to 10 seconds, idling the main looper so the loaded result can be set on
            // the view.
            long deadline = System.currentTimeMillis() + 10000;
            while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Drawable drawable = view.getDrawable();
            assertNotNull(drawable);
            assertEquals(48, drawable.getIntrinsicWidth());
            // The loader adds a fixed referer header to its request.
            assertEquals("http://www.imagehost.example",
                    server.lastRequest("cover/1.png").headers.getFirst("referer"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCenterCroppedPictureWithRoundCornersKeepsItsCrop() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
                "../src/main/res/drawable/renvania_framework_png_background_default_icon.png"));
        StandInServer server = StandInServer.startForTests();
        server.handle("img.example/", exchange -> StandInServer.send(exchange, 200, "image/png", png));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);

            // Center crop, then a round-corner transform with 4, at a forced size of 24 by 12; a
            // rounding step that rescaled the bitmap would change that size.
            ImageProvide.with(activity).load(server.url("http://img.example/cover/2.png"))
                    .centerCrop().roundTransform(4).override(24, 12).into(view);

            long deadline = System.currentTimeMillis() + 10000;
            while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // The final bitmap must be exactly the 24x12 asked for by override.
            assertEquals("24x12", bitmap.getWidth() + "x" + bitmap.getHeight());
        } finally {
            server.stop();
        }
    }

    @Test
    public void clearingImageProvideEmptiesTheDiskCache() throws Exception {
        // ImageProvide.clear receives the application context and must empty the folder.
        assertEmptiesTheDiskCache(ImageProvide::clear);
    }

    @Test
    public void clearingAllCachesEmptiesTheDiskCache() throws Exception {
        // The same check through ImageLoader.clearAllCache.
        assertEmptiesTheDiskCache(ImageLoader::clearAllCache);
    }

    private static void assertEmptiesTheDiskCache(Consumer<Context> clear) throws Exception {
        Glide.tearDown(); // a singleton, it may still hold an earlier test's app and its cache folder
        Context context = RuntimeEnvironment.getApplication();
        // image_manager_disk_cache is Glide's default internal disk cache folder, so a file placed
        // there looks like a cached entry.
        File cached = new File(context.getCacheDir(), "image_manager_disk_cache/cover.0");
        cached.getParentFile().mkdirs();
        cached.createNewFile();

        clear.accept(context);

        // Polls for up to 10 seconds, because the file may be removed on another thread after
        // clear returns.
        long deadline = System.currentTimeMillis() + 10000;
        while (cached.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(cached.exists());
    }
}
