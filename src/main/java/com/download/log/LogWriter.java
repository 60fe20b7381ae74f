/*
 * Sink contract accepting either a JSON object or a plain string.
 */
package com.download.log;

import org.json.JSONObject;

public interface LogWriter {
  void writeJson(JSONObject json);

  void write(String value);
}
