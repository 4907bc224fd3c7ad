/*
 * Background task that turns a collection of routing points into a GPX 1.1 track, saves it through
 * the routing activity, and finishes that activity with the resulting id. doInBackground builds
 * the XML off the UI thread. onPostExecute then runs on the UI thread to flag a created tour and
 * return the id to the caller.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.galrodor.android.droyd.map.Point;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Iterator;

class TrackExportTask extends AsyncTask<Collection<Point>, Void, Long> {
    final RoutingActivity activity;

    TrackExportTask(RoutingActivity activity) {

        this.activity = activity;
    }

    @Override
    protected Long doInBackground(Collection<Point>... points) {
        DecimalFormat numberFormat = new DecimalFormat("0000");
        // Coordinates get six decimals, and forcing '.' as separator keeps the GPX valid in comma
        // locales; for example, 8.5 becomes 8.500000 rather than 8,500000.
        DecimalFormat numberFormat2 = new DecimalFormat("0.000000");
        DecimalFormatSymbols symbols = numberFormat2.getDecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        numberFormat2.setDecimalFormatSymbols(symbols);

        // Only the first collection passed to execute is exported; any others are ignored.
        Iterator<Point> iterator = points[0].iterator();
        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>").append(' ')
                .append("<gpx version=\"1.1\" creator=\" " + MainApplication.getInstance().getGpxCreator() + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.topografix.com/GPX/1/1\">").append('\n')
                .append("<trk>").append(' ').append("<name>")
                .append("Routing")
                .append("</name>").append(' ').append('\n')
                .append(" <trkseg>").append('\n');
        while (iterator.hasNext()) {

            final Point p = iterator.next();
            // coordY is written as lat and coordX as lon.
            sb.append("<trkpt lat=\"" + numberFormat2.format(p.coordY) + "\" " +
                    "lon=\"" + numberFormat2.format(p.coordX) + "\"> " +
                    "</trkpt>").append(' ').append('\n');



        }
        sb.append("</trkseg>").append('\n')
                .append("</trk>").append('\n')
                .append("</gpx>").append('\n');

        String gpx = sb.toString();
        // The saved tour's id goes to onPostExecute, where a value of -1 or lower counts as
        // failure.
        return activity.saveRoutingTour(gpx);


    }


    @Override
    protected void onPostExecute(Long result) {
        final Intent intent = new Intent();
        boolean select = true;
        // Example: a save result of -1 leaves select false, so the tour-created flag is not set,
        // yet the id is still returned with RESULT_OK.
        if (result <= -1) {
            select = false;
        }

        if (select) {
            MainApplication.getInstance().setRoutingTourCreated(true);
        }

        intent.putExtra("routingTourId", result);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        activity.setProgressBarIndeterminateVisibility(false);
        activity.setProgressBarVisibility(false);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // Passing 0 and 0 disables the transition animation for this finish.
        activity.overridePendingTransition(0, 0);
    }
}
