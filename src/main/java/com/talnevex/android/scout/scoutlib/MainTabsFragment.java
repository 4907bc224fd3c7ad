/*
 * Hosts two tabs in a child-fragment tab host, the second getting a RegionId argument of "local",
 * and adds a settings menu entry that opens ContainerActivity with the action SETTINGS_FRAGMENT.
 * On resume and pause it tells the application singleton whether the tabs are active and which
 * activity is current.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/* MainTabsFragment
 *   - hat u.a. den Button für die Einstellungen
 */
public class MainTabsFragment extends Fragment {
    /**
     * Cleared in onDestroyView so the view hierarchy is not held past the view's life.
     */
    private FragmentTabHost tabHost;
    /**
     * Set on each resume after the first and consumed by refreshVisibleTab.
     */
    private boolean pendingShow = false;
    /**
     * True only until the first onResume.
     */
    private boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragment = inflater.inflate(LayoutIds.tab_fragment, container, false);

        Bundle arguments = new Bundle();
        arguments.putString("com.talnevex.android.scout.RegionId", "local");

        tabHost = (FragmentTabHost) fragment.findViewById(android.R.id.tabhost);
        // setup must run before addTab; the child fragment manager nests the tab fragments inside
        // this fragment.
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.addTab(tabHost.newTabSpec("tabAllRegions").setIndicator(getString(StringResources.store_menu_allregions)),
                ImageCache.class, null);
        tabHost.addTab(tabHost.newTabSpec("tabNeighbourhood").setIndicator(getString(StringResources.store_menu_neighbourhood)),
                RegionListFragment.class, arguments);

        return fragment;
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tabHost = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu is never called.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(LayoutIds2.toolbar, menu);
        MenuItem item = menu.findItem(ResourceIds2.action_settings);
        if (item != null) {
            item.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != ResourceIds2.action_settings) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.setAction("SETTINGS_FRAGMENT");
        startActivity(intent);
        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Example: the first resume sets firstResume false and leaves pendingShow false; a second
        // resume sets pendingShow true.
        if (!firstResume) {
            pendingShow = true;
        } else {
            firstResume = false;
        }
        refreshVisibleTab();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideVisibleTab();
    }

    public void refreshVisibleTab() {
        // A hidden fragment with a pending flag resets the flag and leaves the application state
        // unchanged; a hidden fragment without the flag, or a visible one, still reports tabs
        // active, and a visible one keeps pendingShow set.
        if(!isVisible() && pendingShow) {
            pendingShow = false;
            return;
        }
        MainApplication.getInstance().setCurrentActivity(getActivity());
        MainApplication.getInstance().setTabsActive(true);
    }

    public void hideVisibleTab() {
        MainApplication.getInstance().setTabsActive(false);
    }
}
