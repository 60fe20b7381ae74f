/*
 * Common view of an upgrade offer, shared by AppUpgradeModel and PluginModel, that adds patch,
 * plugin, description, channel, version and force-update queries to the download-side interfaces.
 */
package com.ralterix.models;

import com.download.AppInfoProvider;
import com.download.Checkable2;
import com.download.Ranked;
import com.download.Versioned;

public interface UpgradeInfo extends AppInfoProvider, Checkable2, Versioned, Ranked {


    void clearPatch();

    boolean hasPlugin();

    String getDescription();

    String getInformImage();

    String getReleaseChannel();

    String getVersionName();

    int getVersionCode();

    boolean isForceUpdate();
}
