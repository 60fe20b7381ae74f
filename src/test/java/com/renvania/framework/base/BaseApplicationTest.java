/*
 * Checks that BaseApplication follows its activities through their lifecycle: which activity is
 * current, whether the app is in the foreground, and the page trace that BaseActivity adds to the
 * intents it starts. A bare PageActivity is driven through these states by a Robolectric
 * controller.
 */
package com.renvania.framework.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import app.talnelio.ActivityPageTracer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

    /**
     * The smallest BaseActivity that can be built; its initView does nothing, so only the base
     * class's behaviour is seen.
     */
    public static class PageActivity extends BaseActivity {
        @Override
        protected void initView(Bundle savedInstanceState) {
        }
    }

    @Test
    public void theApplicationFollowsItsActivitiesAndTheirPagesTagWhereTheyLeadTo() {
        BaseApplication application = BaseApplication.getApplication();
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageActivity activity = controller.get();
        // After setup the activity is resumed, so the application holds it as current and reports
        // itself in the foreground.
        assertSame(activity, application.getCurrentActivity());
        assertTrue(application.isForeground());
        assertTrue(activity.isRunning());

        activity.setTitle("Home");
        activity.startActivity(new Intent(activity, PageActivity.class));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The trace extra is built from the title of the page that starts the activity, which was
        // set just before.
        assertEquals("-Home<P>", next.getStringExtra(ActivityPageTracer.TRACE_EXTRA_KEY));

        // Pausing and stopping the only activity puts the application in the background, and
        // destroying it clears the current activity.
        controller.pause().stop();
        assertFalse(application.isForeground());
        controller.destroy();
        assertNull(application.getCurrentActivity());
    }
}
