/*
 * Exposes native map functions: the static block loads the native library when the class
 * initializes, and the native methods dispatch feature load requests and fetch feature
 * descriptions by map and object id.
 */
package com.galrodor.jni.MicroMap;

import com.galrodor.map.core.feature.load.FeatureLoadBlock;
import com.galrodor.map.core.feature.load.FeatureSource;

/**
 * Basic GeoMap functions
 */
public class GeoMapDirect
{
public static String apiVersion = "API-1|NavDroyd";

static
{
MicroMapLoader.loadNativeLibrary();
}

public static native void handleRequests(FeatureSource fs, long code, FeatureLoadBlock request);
public static native String getFeatureDescription(long mapId, long objectId, String format);
}
