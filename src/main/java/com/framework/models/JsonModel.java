/*
 * Database model that subclasses fill from JSON through parse; compose returns null unless
 * overridden.
 */
package com.framework.models;

import org.json.JSONObject;

public abstract class JsonModel extends DbModel {

    public abstract void parse(JSONObject json);

    public JSONObject compose() {
        return null;
    }

}
