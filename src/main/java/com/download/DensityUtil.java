package com.download;

/**
 * Names the folder that holds a task's files, by the task's source (DownloadTask.getSource):
 * 2 plugins, 4 the app's own upgrade, -1 other files; games and anything else share one folder.
 */
class DensityUtil {

    static String toDirName(int source) {
        switch (source) {
            case 2:
                return "plugins";
            case 4:
                return "upgrade";
            case -1:
                return "files";
            default:
                return "downloads";
        }
    }
}
