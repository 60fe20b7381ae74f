/*
 * Holds DNS settings parsed from a JSON object: the "dns" array joined into one comma-separated
 * string, and a "cli" string. Both fields start as empty strings, and DnsConfigLoader builds a
 * fresh instance for each response.
 */
package com.download.dns;

import android.text.TextUtils;

import com.framework.models.JsonModel;
import com.framework.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnsConfig extends JsonModel {

    private String dnsServers = "";
    private String cli = "";

    protected DnsConfig() {
    }

    public String getDnsServers() {
        return dnsServers;
    }

    public String getCli() {
        return cli;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray dns = jsonObject.optJSONArray("dns");
            if (dns != null) {
                // A comma is added only once something is already stored, so ["a","b"] gives
                // "a,b". Because entries are appended to the current value, a second parse on the
                // same object would extend it rather than replace it.
                for (int i = 0; i < dns.length(); i++) {
                    if (!TextUtils.isEmpty(dnsServers)) {
                        dnsServers += ",";
                    }
                    dnsServers += JsonUtils.getStringAt(i, dns);
                }
            }
        }
        cli = JsonUtils.getStringValue("cli", jsonObject);
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
