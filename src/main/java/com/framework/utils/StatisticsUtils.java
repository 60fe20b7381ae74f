/*
 * Forwards page, activity and custom events to the StatEvent held by the ServiceRegistry, but only
 * while the registry's startup config has auto-tracking enabled; a null StatEvent makes each call
 * a no-op. onPageStart/onPageEnd and onResume/onPause form pairs, mapping to track and end calls
 * on the same name or activity.
 */
package com.framework.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

import app.core.ServiceRegistry;
import app.core.api.StatEvent;
import logging.core.Logger;

public class StatisticsUtils {
	/**
	 * Fetched once when the class loads; the startup config and StatEvent are still looked up on
	 * every call, so later changes to them take effect.
	 */
	static ServiceRegistry registry = ServiceRegistry.getInstance();

	public static void onPageStart(String string) {
		// Empty or null page names are ignored, unlike the onEvent overloads, which forward any
		// id.
		if (!TextUtils.isEmpty(string)) {
			Logger.info("onPageStart:string===" + string);
			if (registry.getStartupConfig().isAutoTrack()) {
				StatEvent event = registry.getStatEvent();
				if (event != null)
					event.trackEvent(string);
			}

		}

	}

	public static void onPageEnd(String string) {
		if (TextUtils.isEmpty(string))
			return;
		Logger.info("onPageEnd:string===" + string);
		if (registry.getStartupConfig().isAutoTrack()) {
			StatEvent event = registry.getStatEvent();
			if (event != null)
				event.endEvent(string);
		}
	}

	public static void onEvent(String eventId, String label) {
		if (registry.getStartupConfig().isAutoTrack()) {
			StatEvent event = registry.getStatEvent();
			if (event != null)
				event.trackEventWithLabel(eventId, label);
		}
	}

	public static void onResume(Activity activity) {
		Logger.info("onResume:activity===" + activity);
		if (registry.getStartupConfig().isAutoTrack()){
			StatEvent event = registry.getStatEvent();
			if (event != null)
				event.trackActivity(activity);
		}
	}

	/**
	 * onEvent(id, "x") binds to the (String, String) label overload and onEvent(id) to the
	 * single-argument one, since Java prefers fixed-arity methods; this one runs for two or more
	 * values or an explicit array.
	 */
	public static void onEvent(String eventId, String... values) {
		if (registry.getStartupConfig().isAutoTrack()) {
			StatEvent event = registry.getStatEvent();
			if (event != null)
				event.trackEventWithValues(eventId, values);
		}
	}

	public static void onEvent(String eventId, Map<String, String> params) {
		if (registry.getStartupConfig().isAutoTrack()) {
			StatEvent event = registry.getStatEvent();
			if (event != null)
				event.trackEventWithParams(eventId,params);
		}
	}

	public static void onEvent(String eventId, String label,
			Map<String, String> params) {
		if (registry.getStartupConfig().isAutoTrack()) {
			StatEvent event = registry.getStatEvent();
			if (event != null)
				event.trackEventWithLabelAndParams(eventId, label, params);
		}
	}
	public static void onPause(Activity activity) {
		Logger.info("onPause:activity===" + activity);
		if (registry.getStartupConfig().isAutoTrack()){
			StatEvent event = registry.getStatEvent();
			if (event != null)
				event.endActivity(activity);
		}
	}
	/**
	 * With a single argument, the id is tracked as a plain event.
	 */
	public static void onEvent(String eventId) {
		// The id is logged before the auto-track check, so it appears in logs even when tracking
		// is off.
		Logger.info(eventId);
		if (registry.getStartupConfig().isAutoTrack()) {
			StatEvent event = registry.getStatEvent();
			if (event != null) {
				event.trackEvent(eventId);
			}
		}
	}

}
