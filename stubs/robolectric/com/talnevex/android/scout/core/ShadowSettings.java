// Stand-in for the Scout native engine (libscout), settings part: keeps the engine's settings
// parameters in memory by key; an unset parameter reads as "".
package com.talnevex.android.scout.core;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnevex.android.scout.core.Settings", isInAndroidSdk = false)
public class ShadowSettings {

	static final Map<String, String> PARAMETERS = new HashMap<String, String>();

	@Implementation
	protected static synchronized void setParameterInt(String key, int value) {
		PARAMETERS.put(key, String.valueOf(value));
	}

	@Implementation
	protected static synchronized void setParameterString(String key, String value) {
		PARAMETERS.put(key, value);
	}

	@Implementation
	protected static synchronized String getParameterString(String key) {
		String value = PARAMETERS.get(key);
		return value == null ? "" : value;
	}
}
