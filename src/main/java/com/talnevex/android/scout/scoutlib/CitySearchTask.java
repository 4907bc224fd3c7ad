/*
 * Runs a city prefix lookup through the application's search engine off the UI thread, then hands
 * the matches to the activity's result adapter. On finishing, the task clears the activity's
 * searchTask field and, if searchPending is set, chains one new search on the input's current
 * text.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Searches cities matching the entered prefix and shows the result.
 */
class CitySearchTask extends AsyncTask<String, Void, ArrayList<com.galrodor.android.droyd.search.Attributes2>> {
  final RoutingSearchCityActivity activity;

   CitySearchTask(RoutingSearchCityActivity activity) {
      super();
      this.activity = activity;
   }

   // I. "do in background"
   protected ArrayList<com.galrodor.android.droyd.search.Attributes2> doInBackground(String... params) {
      int i = 0;
      ArrayList<com.galrodor.android.droyd.search.Attributes2> results = new ArrayList<com.galrodor.android.droyd.search.Attributes2>();
      // No parameter, a null one, or text shorter than the minimum search length yields an empty
      // list, which still replaces the adapter's results.
      if ((params.length > 0) && (params[i] != null)
            && (params[i].length() >= MainApplication.getInstance().getMinSearchLength())) {
         com.galrodor.android.droyd.search.PathSupplier pathSupplier;

         com.galrodor.android.droyd.search.RouteQuery q = new com.galrodor.android.droyd.search.RouteQuery();
         // Typed text "Ber" becomes the query "[city=^Ber][auto=true][max-num=10]".
         q.setText("[city=^" + params[i] + "][auto=true][max-num=10]");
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

   // II. "on Post Execute"
   protected void onPostExecute(ArrayList<com.galrodor.android.droyd.search.Attributes2> results) {
      activity.resultAdapter.setResults(results);
      activity.searchTask = null;
      if (activity.searchPending == true) {
         activity.searchPending = false;
         // A finished AsyncTask cannot be executed again, so a fresh instance runs the pending
         // search.
         activity.searchTask = new CitySearchTask(activity);
         String text = activity.searchInput.getText().toString();
         activity.searchTask.execute(text);
      }

   }
}
