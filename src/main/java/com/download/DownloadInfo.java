/*
 * Combines the app, version, check and rank views of a download with its listing attributes.
 */
package com.download;

public interface DownloadInfo extends AppInfoProvider, Versioned, Checkable2, Ranked {

    int getCategory();

    String getStatFlag();


    int getFlags();

    boolean isEnabled();

    String getLabel();

    boolean isVisible();


    int getCount();

    boolean isSelected();


    int getOrder();

    boolean isSupported();
}
