package com.talnevex.android.scout.scoutlib;

import android.os.AsyncTask;

/**
 * Deletes the OSM micro map cache in the background.
 *
 */
class MicroMapCacheCleaner extends AsyncTask<Void, Void, Void> {
    /** Application instance to use the map engine by. */
    final MainApplication application;

    /**
     * Constructor.
     *
     * @param application Application instance to use.
     */
    MicroMapCacheCleaner(final MainApplication application) {
        super();

        this.application = application;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Void doInBackground(final Void... voids) {
        // Runs only while the application's clear flag is set and a map engine exists. The flag is
        // not reset here.
        if ((application.clearMicroMapCache) && (application.mapEngine != null)) {
            application.mapEngine.deleteOsmMicroMapCache();
        }
        return null;
    }
}
