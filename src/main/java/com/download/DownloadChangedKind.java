package com.download;

/**
 * What changed on a task, handed to DownloadChangeListener.
 */
public enum DownloadChangedKind {
    Add, Remove, Status, Progess, Installing, Installed, PatchFail, PatchFailToFull
}
