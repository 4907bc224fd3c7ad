package com.talnevex.android.scout.scoutlib;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * This AsyncTask performs the search for Streets and shows the result.
 */
class StreetSearchTask extends AsyncTask<String, Void, ArrayList<com.galrodor.android.droyd.c.c>> {
  final RoutingSearchStreetActivity activity;

    StreetSearchTask(RoutingSearchStreetActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * In this method the actual search is performed.
     */
    protected ArrayList<com.galrodor.android.droyd.c.c> doInBackground(String... params) {
        //params[0] is the query the user entered. For example: "St"
        int i = 0;
        ArrayList<com.galrodor.android.droyd.c.c> results = new ArrayList<com.galrodor.android.droyd.c.c>();
        if ((params.length > 0) && (params[i] != null)
                && (params[i].length() >= MainApplication.getInstance().getMinSearchLength())) {
            com.galrodor.android.droyd.c.a pathSupplier;

            com.galrodor.android.droyd.c.b_2 q = new com.galrodor.android.droyd.c.b_2();

            if (RoutingSearchStreetActivity.districtName == null) {
                //search within the city
                q.b("[city=^" + RoutingSearchStreetActivity.cityName + "$][street=^" + params[i] + "][auto=true][max-num=10]");
            } else {
                //search within the district
                q.b("[district=^" + RoutingSearchStreetActivity.districtName + "$][street=^" + params[i] + "][auto=true][max-num=10]");
            }
            MainApplication app = (MainApplication) activity.getApplication();
            pathSupplier = app.getSearchEngine()
                    .c(q);
            com.galrodor.android.droyd.c.c attr;
            while ((attr = pathSupplier.a()) != null) {
              results.add(attr);
            }
      }
      return results;
    }

    /**
     * Update the GUI with the results.
     */
    protected void onPostExecute(ArrayList<com.galrodor.android.droyd.c.c> results) {
        activity.resultAdapter.setResults(results);
        activity.searchTask = null;
        if (activity.searchPending == true) {
            activity.searchPending = false;
            activity.searchTask = new StreetSearchTask(activity);
            String text = activity.searchInput.getText().toString();
            activity.searchTask.execute(text);
        }

    }
}
