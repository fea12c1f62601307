/*
 * Builds one shared table from smiley codes to PNG file names and keeps a static list of open
 * activities. setup fills the table once and then registers the activity, and each registration
 * first drops activities that are already finishing, so the list never grows with closed screens.
 */
package com.brivafen.mobile.giftbag.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Forum screens kept together, and the emotion table: code -> file name under assets/smileys.
 */
public class ActivityUtils {

	/**
	 * Paired with EMOTION_NAMES by index, so both arrays must keep the same order and length; each
	 * holds 24 entries.
	 */
	private static final String[] EMOTION_CODES = { ":)", ":(", ":D", ":'(", ":@", ":o", ":P", ":$", ";P", ":L",
			":Q", ":lol", ":loveliness:", ":funk:", ":curse:", ":dizzy:", ":shutup:", ":sleepy:", ":hug:",
			":victory:", ":time:", ":kiss:", ":handshake:", ":call:" };
	private static final String[] EMOTION_NAMES = { "smile", "sad", "biggrin", "cry", "huffy", "shocked", "tongue",
			"shy", "titter", "sweat", "mad", "lol", "loveliness", "funk", "curse", "dizzy", "shutup", "sleepy",
			"hug", "victory", "time", "kiss", "handshake", "call" };

	/**
	 * LinkedHashMap keeps the table in array order, for example ":)" first, mapping to
	 * "smile.png".
	 */
	public static Map<String, String> emotionMap = new LinkedHashMap<String, String>();

	private static List<Activity> activities = new ArrayList<Activity>();

	public static void loadEmotions(Context context) {
		// Filled only while empty, so repeated calls from every screen add nothing.
		if (emotionMap.isEmpty()) {
			for (int i = 0; i < EMOTION_CODES.length; i++) {
				emotionMap.put(EMOTION_CODES[i], EMOTION_NAMES[i] + ".png");
			}
		}
	}

	public static void addActivity(Activity activity) {
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	public static void setup(Activity activity) {
		loadEmotions(activity);
		addActivity(activity);
	}
}
