package com.m4399.renvania.upgrade.models;

import com.ralterix.models.AppUpgradeModel;

/**
 * The app's upgrade answer for one release channel; the fields and parsing are AppUpgradeModel's.
 */
public class MyAppUpgradeModel extends AppUpgradeModel {

    public MyAppUpgradeModel(String releaseChannel) {
        super(releaseChannel);
    }
}
