/*
 * Robolectric tests of BaseApplication, run with the App subclass that @Config installs as the
 * application. The first test checks that the application becomes the global context, that
 * app.core.ServiceRegistry takes its components from it and keeps the first one it gets, and that
 * the application tracks a started activity. The second registers a proxy in
 * app.registry.ServiceRegistry, a different registry, whose binder provider fails once: the proxy
 * fetches again, converts Thread.State to Data and back, and the registry hands out the same proxy
 * each time.
 */
package com.m4399.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.framework.utils.AppContextHolder;
import com.m4399.gamecenter.service.aidl.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import app.core.ServiceRegistry;
import app.core.api.HttpAgent;
import app.core.api.ServerHostManager;
import app.core.api.StartupConfig;
import app.core.api.StatEvent;
import app.core.api.impl.ServerHostManagerImpl;
import app.core.api.impl.StartupConfigImpl;
import app.core.api.impl.StatEventImpl;
import app.registry.fetch.Fetcher;
import app.registry.fetch.binder.BinderProvider;
import app.registry.proxy.impl.DefaultProxyFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.App.class)
public class BaseApplicationTest {

    /**
     * Fixed test components; each getter returns a new object, which the registry caching test
     * depends on.
     */
    public static class App extends BaseApplication {
        @Override
        public HttpAgent getHttpAgent() {
            return new HttpAgent() {
                @Override
                public String getUserAgent() {
                    return "TestAgent/1";
                }

                @Override
                public String getBaseUrl() {
                    return "";
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };
        }

        @Override
        public String getRootPath() {
            return "/testroot";
        }

        @Override
        public ServerHostManager getServerHostManager() {
            return new ServerHostManagerImpl();
        }

        @Override
        public StartupConfig getStartupConfig() {
            return new StartupConfigImpl();
        }

        @Override
        public StatEvent getStatEvent() {
            return new StatEventImpl();
        }
    }

    @Test
    public void theApplicationSuppliesTheFrameworkItsComponentsAndTracksActivities() {
        // The cast holds because @Config makes App the runtime application.
        App app = (App) RuntimeEnvironment.getApplication();
        ServiceRegistry registry = ServiceRegistry.getInstance();

        assertSame(app, BaseApplication.getApplication());
        assertSame(app, AppContextHolder.getContext());
        assertEquals("TestAgent/1", registry.getHttpAgent().getUserAgent());
        // each getter of the application makes a new object; the registry asks once and keeps it
        assertSame(registry.getServerHostManager(), registry.getServerHostManager());
        assertEquals("/testroot", registry.getRootPath());
        // The startup config's app key comes out as the package name.
        assertEquals(app.getPackageName(), registry.getStartupConfig().getAppKey());

        // setup() runs the lifecycle callbacks the application observes to mark itself foreground
        // and record the activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(app.isForeground());
        assertSame(activity, app.getCurActivity());
        assertTrue(app.getCacheActivities().contains(activity));
    }

    /**
     * The local interface takes a Thread.State, while the remote side's matching method takes and
     * returns Data.
     */
    public interface Greeter {
        String greet(String name, int times);

        Thread.State next(Thread.State state);
    }

    /** The remote side: overloads that take Data stand for the parameters AIDL can't carry. */
    public static class RemoteGreeter {
        public String greet(String name, int times) {
            return name + " x" + times;
        }

        /**
         * Steps to the next state by ordinal: NEW (0) gives RUNNABLE (1); the test only passes
         * NEW.
         */
        public Data next(Data state) {
            Thread.State value = state.getValue();
            return new Data(Thread.State.values()[value.ordinal() + 1]);
        }
    }

    @Test
    public void theRegistryHandsOutAProxyThatRetriesWrapsAndUnwraps() {
        // A one-element array so the anonymous provider can count its calls.
        final int[] fetches = {0};
        final BinderProvider<Object> remote = new BinderProvider<Object>() {
            @Override
            public Object get() {
                // the first bind fails, as a service not yet connected does
                return ++fetches[0] == 1 ? null : new RemoteGreeter();
            }

            @Override
            public void error(Throwable throwable) {
            }
        };
        // The fetcher is only stored here; the proxy is made when get is first called with a
        // context.
        app.registry.ServiceRegistry.register("greeter", new Fetcher<Greeter>() {
            @Override
            public Greeter fetch(Context context) {
                return new DefaultProxyFactory().createProxy(context, Greeter.class, remote);
            }
        });

        Greeter greeter = app.registry.ServiceRegistry.get(RuntimeEnvironment.getApplication(), "greeter");
        assertEquals("bob x3", greeter.greet("bob", 3));
        // Two fetches: the first returned null and the proxy fetched again before the call went
        // through.
        assertEquals(2, fetches[0]);
        // NEW is wrapped into Data, passed to RemoteGreeter.next and unwrapped: RUNNABLE.
        assertEquals(Thread.State.RUNNABLE, greeter.next(Thread.State.NEW));
        // A second get returns the cached proxy, not a new one.
        assertSame(greeter, app.registry.ServiceRegistry.get(RuntimeEnvironment.getApplication(), "greeter"));
    }
}
