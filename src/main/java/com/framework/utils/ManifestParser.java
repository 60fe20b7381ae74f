/*
 * Walks the compiled AndroidManifest.xml of an AssetManager and maps each receiver, service and
 * activity name to a list. The first item of each list is the component name and the rest are the
 * action names inside that component. componentName carries the enclosing component from its start
 * tag to its end tag, so action tags outside a component are ignored. Any exception stops the walk
 * and returns the map built so far.
 */
package com.framework.utils;

import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManifestParser {

  public static Map<String, List<String>> getComponentActions(AssetManager assetManager, String packageName) {
    Map<String, List<String>> defaultActionMap = new HashMap<>();
    try {
      XmlResourceParser parseStream = assetManager.openXmlResourceParser("AndroidManifest.xml");
      if (parseStream == null) {
        return defaultActionMap;
      }
      int event = parseStream.getEventType();
      String componentName = null;
      while (event != XmlResourceParser.END_DOCUMENT) {
        switch (event) {
          case XmlResourceParser.START_TAG: {
            String eventName = parseStream.getName();
            if ("receiver".equals(eventName) || "service".equals(eventName) || "activity".equals(eventName)) {
              componentName = parseStream.getAttributeValue(
                  "http://schemas.android.com/apk/res/android", "name");
              // Only names starting with "." get packageName prefixed, so ".Main" in package p
              // becomes "p.Main".
              if (componentName.startsWith("."))
                componentName = packageName + componentName;
              List<String> actions = new ArrayList<>();
              actions.add(componentName);
              // A later component with the same name replaces the earlier list.
              defaultActionMap.put(componentName, actions);
            } else if ("action".equals(eventName) && componentName != null) {
              List<String> list = defaultActionMap.get(componentName);
              if (list != null)
                list.add(parseStream.getAttributeValue(
                    "http://schemas.android.com/apk/res/android", "name"));
            }
            break;
          }
          case XmlResourceParser.END_TAG: {
            String nodeName = parseStream.getName();
            if ("receiver".equals(nodeName) || "service".equals(nodeName) || "activity".equals(nodeName)) {
              componentName = null;
            }
            break;
          }
        }
        event = parseStream.next();
      }
      parseStream.close();
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return defaultActionMap;
  }

}
