/*
 * Accepts file names ending in ".gpx" in any case, such as "Trip.GPX"; the directory argument and
 * owning fragment are not consulted.
 */
package com.talnevex.android.scout.scoutlib;

import java.io.File;
import java.io.FilenameFilter;

class GpxFileFilter implements FilenameFilter {
    final TrackListFragment owner;

    GpxFileFilter(TrackListFragment owner) {
        this.owner = owner;
    }

    public boolean accept(File file, String filename) {
        boolean bTest = filename.toLowerCase().endsWith(".gpx");
        return bTest;
    }
}
