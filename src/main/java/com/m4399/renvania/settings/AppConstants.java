/*
 * Holds app-wide string constants; crashLogDirectory resolves to "/4399RenvaNia/crash/".
 */
package com.m4399.renvania.settings;

import java.io.File;

public interface AppConstants {
    String appId = "YOUR_APP_ID";


    String appDirectory = "/4399RenvaNia";
    String crashLogDirectory = appDirectory + "/crash/";
    String adDataFileName = "ad.data";
    /**
     * With the "/" separator this is "/4399RenvaNia/ad.data".
     */
    String adDataPath = appDirectory + File.separator + adDataFileName;
}
