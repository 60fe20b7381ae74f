package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void anImageFromTheServerIsShownInTheView() throws Exception {
        // A 48x48 placeholder of the app's own resources stands for the served picture.
        byte[] png = Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
                "../src/main/res/drawable/renvania_framework_png_background_default_icon.png"));
        StandInServer server = StandInServer.startForTests();
        server.handle("img.example/", exchange -> StandInServer.send(exchange, 200, "image/png", png));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ImageView view = new ImageView(activity);

            ImageLoader.with(activity).setUrl(server.url("http://img.example/cover/1.png")).into(view);

            long deadline = System.currentTimeMillis() + 10000;
            while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Drawable drawable = view.getDrawable();
            assertNotNull(drawable);
            assertEquals(48, drawable.getIntrinsicWidth());
            assertEquals("http://www.imagehost.example",
                    server.lastRequest("cover/1.png").headers.getFirst("referer"));
        } finally {
            server.stop();
        }
    }
}
