/*
 * Runs a house-number lookup off the UI thread for the street chosen in the routing search screen,
 * using that activity's static city, district, street and search index. The hits go to the
 * activity's result adapter. If a search was requested while this one ran, onPostExecute starts
 * one follow-up task with the current field text.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.AsyncTask;

import com.galrodor.android.droyd.search.Attributes2;
import com.galrodor.android.droyd.search.PathSupplier;
import com.galrodor.android.droyd.search.RouteQuery;

import java.util.ArrayList;

class HouseNumberSearchTask extends AsyncTask<String, Void, ArrayList<com.galrodor.android.droyd.search.Attributes2>>
{
	final RoutingSearchHouseActivity activity;

	HouseNumberSearchTask(RoutingSearchHouseActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	protected ArrayList<Attributes2> doInBackground(String... args)
	{

		ArrayList<Attributes2> results = new ArrayList<>();

		RouteQuery search = new RouteQuery();

		String autocompleteText;

		// Non-empty text builds a query where the district, when set, replaces the city. For
		// example, city A, street B and text 12 give
		// [city=^A$][street=^B$][housenumber=^12][auto=true][max-num=10].
		if ((args.length > 0) && (!"".equals(args[0])))
		{
			String hNumber = args[0];

			if (RoutingSearchHouseActivity.district == null)
			{
				autocompleteText = "[city=^" + RoutingSearchHouseActivity.city + "$][street=^" + RoutingSearchHouseActivity.street + "$][housenumber=^" + hNumber + "][auto=true][max-num=10]";
			}
			else
			{
				autocompleteText = "[district=^" + RoutingSearchHouseActivity.district + "$][street=^" + RoutingSearchHouseActivity.street + "$][housenumber=^" + hNumber + "][auto=true][max-num=10]";
			}
		}
		else
		{
			// Without text, every house number under the stored search index is asked for, up to
			// 15 instead of 10.
			autocompleteText = "[index=" + RoutingSearchHouseActivity.searchIndex + "][housenumber=*][max-num=15]";
		}

		search.setText(autocompleteText);

		MainApplication application = (MainApplication) activity.getApplication();
		PathSupplier ps = application.getSearchEngine().lookup(search);

		com.galrodor.android.droyd.search.Attributes2 a;
		// The supplier is read until it returns null.
		while ((a = ps.next()) != null)
		{
			results.add(a);
		}

		return  results;
	}

	@Override
	protected void onPostExecute(ArrayList<com.galrodor.android.droyd.search.Attributes2> arrayList)
	{
		activity.resultAdapter.setResults(arrayList);
		// Now we need to check if a new search has been requested.
		activity.searchTask = null;

		// searchTask was cleared first, so afterwards it points only to the task started here, or
		// stays null.
		if (activity.searchPending)
		{
			// Launch a new task.
			activity.searchPending = false;
			activity.searchTask = new HouseNumberSearchTask(activity);
			activity.searchTask.execute(activity.searchField.getText().toString());
		}
	}
}
