// Stand-in for the Scout native engine (libscout), tile bundle data: the stand-in's tile database
// is empty, so there is no stored bundle data to fill in.
package com.talnevex.android.scout.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talnevex.android.scout.map.MMTileBundle", isInAndroidSdk = false)
public class ShadowMMTileBundle {

	@Implementation
	protected void nativeSetDataFromID(long bundle_id) {
	}
}
