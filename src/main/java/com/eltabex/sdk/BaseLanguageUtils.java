package com.eltabex.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * UI texts by key, read from a "key=value" file in the assets. A key with no entry is shown as
 * itself, so a game without the file sees the texts as written.
 */
public class BaseLanguageUtils {
	private static final Map<String, String> values = new HashMap<String, String>();

	public static void loadLanguage(Context context, String fileName) {
		values.clear();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				int i = line.indexOf('=');
				if (i > 0) {
					values.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			DebugUtil.debug("language", fileName + " not loaded: " + e.getMessage());
		}
	}

	public static String getValue(String key) {
		String value = values.get(key);
		return value == null ? key : value;
	}
}
