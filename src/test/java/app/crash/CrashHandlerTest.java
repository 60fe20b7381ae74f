/*
 * Feeds one exception straight to the crash handler singleton with an interceptor registered. It
 * then checks that the interceptor was consulted exactly once and that a crash log holding the
 * exception's text was written to the app's files folder.
 */
package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.framework.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashIsWrittenToItsLogAndAnInterceptorCanIgnoreIt() {
        final IllegalStateException crash = new IllegalStateException("boom");
        // A one-element array lets the anonymous interceptor count its calls while the variable
        // stays effectively final.
        final int[] asked = {0};
        CrashHandler handler = CrashHandler.getInstance();
        handler.addInterceptor(new CrashInterceptor() {
            @Override
            public boolean matches(Throwable throwable, String errorMsg) {
                return errorMsg.contains("boom");
            }

            @Override
            public int getAction(Throwable throwable) {
                asked[0]++;
                // ignored, so the handler neither calls the previous handler nor ends the process
                return IGNORE;
            }
        });

        handler.uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, asked[0]);
        // Only files named Crash_*.log count, so other files in the folder don't disturb the
        // single-log check.
        File[] logs = RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.startsWith("Crash_") && name.endsWith(".log"));
        assertEquals(1, logs.length);
        assertTrue(FileUtils.readFileToString(logs[0].getPath()).contains("java.lang.IllegalStateException: boom"));
    }
}
