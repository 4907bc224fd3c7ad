/*
 * Runs a CitySearchTask on the edited text, keeping at most one task at a time through the
 * activity's searchTask field.
 */
package com.talnevex.android.scout.scoutlib;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Starts a town search for the text entered in the search field.
 */
class CitySearchTextWatcher implements TextWatcher {
    
    final RoutingSearchCityActivity activity;

    CitySearchTextWatcher(RoutingSearchCityActivity searchActivity) {
        activity = searchActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // While a task is still set, non-empty text only sets searchPending on the activity
        // instead of starting a second task. Empty text sets nothing.
        if (activity.searchTask != null) {
            String s = editable.toString();
            if (s != null && !"".equals(s))
                activity.searchPending = true;
        } else {
            activity.searchTask = new CitySearchTask(activity);
            activity.searchTask.execute(new String[]{
                editable.toString()
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int i, int j, int k) {
    }
}
