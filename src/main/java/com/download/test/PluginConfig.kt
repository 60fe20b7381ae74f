package com.download.test

import org.json.JSONObject

/**
 * A P2P plugin version to delete; [removeTrShare] also drops the TRShare downloads.
 */
class PluginConfig(val pluginVersion: Int, val removeTrShare: Boolean) {
    companion object parser {
        fun parse(json: JSONObject): PluginConfig =
            PluginConfig(json.optInt("plugin_version"), json.optBoolean("remove_tr_share"))
    }
}
