/*
 * Declares the shared services the app reads: HTTP settings, host management, startup
 * configuration, event tracking and storage, plus a deprecated root path.
 */
package app.core;

import app.core.api.HttpAgent;
import app.core.api.ServerHostManager;
import app.core.api.StartupConfig;
import app.core.api.StatEvent;
import app.core.api.Storage;

public interface AppComponents {

    HttpAgent getHttpAgent();

    @Deprecated
    String getRootPath();

    ServerHostManager getServerHostManager();

    StartupConfig getStartupConfig();

    StatEvent getStatEvent();

    Storage getStorage();

}
