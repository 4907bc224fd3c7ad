package com.talnevex.android.scout.scoutlib;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Searches cities matching the entered prefix and shows the result.
 */
class CitySearchTask extends AsyncTask<String, Void, ArrayList<com.galrodor.android.droyd.c.c>> {
  final RoutingSearchCityActivity activity;

   CitySearchTask(RoutingSearchCityActivity activity) {
      super();
      this.activity = activity;
   }

   // I. "do in background"
   protected ArrayList<com.galrodor.android.droyd.c.c> doInBackground(String... params) {
      int i = 0;
      ArrayList<com.galrodor.android.droyd.c.c> results = new ArrayList<com.galrodor.android.droyd.c.c>();
      if ((params.length > 0) && (params[i] != null)
            && (params[i].length() >= MainApplication.getInstance().getMinSearchLength())) {
         com.galrodor.android.droyd.c.a pathSupplier;

         com.galrodor.android.droyd.c.b_2 q = new com.galrodor.android.droyd.c.b_2();
         q.b("[city=^" + params[i] + "][auto=true][max-num=10]");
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

   // II. "on Post Execute"
   protected void onPostExecute(ArrayList<com.galrodor.android.droyd.c.c> results) {
      activity.resultAdapter.setResults(results);
      activity.searchTask = null;
      if (activity.searchPending == true) {
         activity.searchPending = false;
         activity.searchTask = new CitySearchTask(activity);
         String text = activity.searchInput.getText().toString();
         activity.searchTask.execute(text);
      }

   }
}
