/*
 * Looks up streets by typed prefix within the chosen city, or within the chosen district when one
 * is set, off the UI thread, and shows the matches through the activity's result adapter. City and
 * district come from static fields of the street search activity, read when the background work
 * runs. Finishing clears the activity's searchTask and, if searchPending is set, chains one new
 * search on the current input.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * This AsyncTask performs the search for Streets and shows the result.
 */
class StreetSearchTask extends AsyncTask<String, Void, ArrayList<com.galrodor.android.droyd.search.Attributes2>> {
  final RoutingSearchStreetActivity activity;

    StreetSearchTask(RoutingSearchStreetActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * In this method the actual search is performed.
     */
    protected ArrayList<com.galrodor.android.droyd.search.Attributes2> doInBackground(String... params) {
        //params[0] is the query the user entered. For example: "St"
        int i = 0;
        ArrayList<com.galrodor.android.droyd.search.Attributes2> results = new ArrayList<com.galrodor.android.droyd.search.Attributes2>();
        // Missing, null or too-short input skips the lookup and returns an empty list, clearing
        // the shown results.
        if ((params.length > 0) && (params[i] != null)
                && (params[i].length() >= MainApplication.getInstance().getMinSearchLength())) {
            com.galrodor.android.droyd.search.PathSupplier pathSupplier;

            com.galrodor.android.droyd.search.RouteQuery q = new com.galrodor.android.droyd.search.RouteQuery();

            // With cityName "Springfield", no district and input "Ma", the query is
            // "[city=^Springfield$][street=^Ma][auto=true][max-num=10]"; a set district replaces
            // the city term.
            if (RoutingSearchStreetActivity.districtName == null) {
                //search within the city
                q.setText("[city=^" + RoutingSearchStreetActivity.cityName + "$][street=^" + params[i] + "][auto=true][max-num=10]");
            } else {
                //search within the district
                q.setText("[district=^" + RoutingSearchStreetActivity.districtName + "$][street=^" + params[i] + "][auto=true][max-num=10]");
            }
            MainApplication app = (MainApplication) activity.getApplication();
            pathSupplier = app.getSearchEngine()
                    .lookup(q);
            com.galrodor.android.droyd.search.Attributes2 attr;
            // The supplier is drained until next returns null.
            while ((attr = pathSupplier.next()) != null) {
              results.add(attr);
            }
      }
      return results;
    }

    /**
     * Update the GUI with the results.
     */
    protected void onPostExecute(ArrayList<com.galrodor.android.droyd.search.Attributes2> results) {
        activity.resultAdapter.setResults(results);
        // Cleared first so the activity sees no running task; a fresh instance follows because an
        // AsyncTask runs only once.
        activity.searchTask = null;
        if (activity.searchPending == true) {
            activity.searchPending = false;
            activity.searchTask = new StreetSearchTask(activity);
            String text = activity.searchInput.getText().toString();
            activity.searchTask.execute(text);
        }

    }
}
