/*
 * Stores a JSONObject as a single length-prefixed JSON string and parses it back with JsonUtils on
 * read; a null object is written as an empty string.
 */
package com.framework.storage;

import com.framework.utils.JsonUtils;

import org.json.JSONObject;

public class JsonStorable implements Storable {

    private JSONObject json;

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    @Override
    public void write(StorageWriter writer) {
        if (json == null) {
            writer.writeString("");
            return;
        }
        writer.writeString(json.toString());
    }

    @Override
    public void read(StorageReader reader) {
        json = JsonUtils.parseJsonObject(reader.readString());
    }

}
