/*
 * Defines the callback that receives a plugin patch result status.
 */
package com.ralterix;

public interface PluginStatusListener {
    void onStatusChanged(PluginStatus status);
}
