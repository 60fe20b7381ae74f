package com.download.test

import org.json.JSONObject

/**
 * A grayscale test of one game: within its time window a download of [packageName] may take the
 * test download type [implType] (a DownloadImplType name).
 */
class GTConfig(
    val packageName: String,
    val startTime: Long,
    val endTime: Long,
    val implType: String,
    private val previewEnabled: Boolean
) {
    fun isPreviewEnabled(): Boolean = previewEnabled

    override fun toString(): String = "GTConfig($packageName, $startTime-$endTime, $implType)"

    companion object parser {
        fun parse(json: JSONObject): GTConfig = GTConfig(
            json.optString("package"), json.optLong("start_time"), json.optLong("end_time"),
            json.optString("impl_type"), json.optBoolean("preview")
        )
    }
}
