/*
 * Hosts four tabs in a FragmentTabHost, each a ConfirmDialog built from its own argument bundle
 * naming a region, a type and a CustomMaps flag set to false. The lifecycle toggles the shared
 * application toolbar: onResume shows it through showTabs and onPause hides it through hideTabs. A
 * first-resume flag separates the initial resume from later ones, so a later resume while the
 * fragment is not visible skips the toolbar step once. refreshCurrentTab reaches the active tab
 * through the child fragment manager, so it needs tabHost, which exists only between onCreateView
 * and onDestroyView.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapTabsFragment extends Fragment {

    FragmentTabHost tabHost;
    ConfirmDialog currentTab;
    private boolean pendingVisible = false;
    private boolean firstResume = true;

    /**
     * Returns early only when the fragment is not visible and a later resume has set
     * pendingVisible, clearing the flag so the next call proceeds. Otherwise it registers the
     * hosting activity with the application and shows the toolbar.
     */
    public void showTabs() {
        if (!isVisible() && pendingVisible) {
            pendingVisible = false;
            return;
        }
        MainApplication.getInstance().setCurrentActivity(getActivity());
        MainApplication.getInstance().setToolbarVisible(true);
    }

    public void hideTabs() {
        MainApplication.getInstance().setToolbarVisible(false);
    }

    public void refreshCurrentTab(){
        // Tabs are added with tags, so the current tag finds the child fragment that
        // FragmentTabHost created for it. The cast relies on every tab using ConfirmDialog, as
        // onCreateView sets up.
        currentTab = (ConfirmDialog)getChildFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        currentTab.refreshInstalledRegions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup parent, Bundle savedInstanceState){
        super.onCreateView(lf, parent, savedInstanceState);

        View root = lf.inflate(LayoutIds.tab_fragment , parent, false);

        Bundle tabOfflineMaps = new Bundle();
        tabOfflineMaps.putString("Region", "tk50");
        tabOfflineMaps.putBoolean("com.talnevex.android.scout.CustomMaps", false);
        tabOfflineMaps.putString("type", "topo");

        Bundle tabOfflineFreeride = new Bundle();
        tabOfflineFreeride.putString("Region","tk25freeride");
        tabOfflineFreeride.putBoolean("com.talnevex.android.scout.CustomMaps", false);
        tabOfflineFreeride.putString("type", "freeride");

        Bundle tabOfflineSupertrail = new Bundle();
        tabOfflineSupertrail.putString("Region","tk25supertrail");
        tabOfflineSupertrail.putBoolean("com.talnevex.android.scout.CustomMaps", false);
        tabOfflineSupertrail.putString("type", "supertrail");

        Bundle tabOfflineKompass = new Bundle();
        tabOfflineKompass.putString("Region","kom50");
        tabOfflineKompass.putBoolean("com.talnevex.android.scout.CustomMaps", false);
        tabOfflineKompass.putString("type", "kompass");

        tabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
        // setup must run before any addTab; the tab fragments live in the child fragment manager
        // and are placed in the standard tabcontent container.
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);

        // The order of addTab calls is the display order: Topo, Kompass, Free ride, Super trail.
        // Each bundle becomes the arguments of its tab's fragment.
        tabHost.addTab(tabHost.newTabSpec("tabTopoRegions").setIndicator("Topo"), ConfirmDialog.class, tabOfflineMaps);
        tabHost.addTab(tabHost.newTabSpec("tabKompassRegions").setIndicator("Kompass"), ConfirmDialog.class, tabOfflineKompass);
        tabHost.addTab(tabHost.newTabSpec("tabFreerideRegions").setIndicator("Free- ride"), ConfirmDialog.class, tabOfflineFreeride);
        tabHost.addTab(tabHost.newTabSpec("tabSupertrailRegions").setIndicator("Super- trail"), ConfirmDialog.class, tabOfflineSupertrail);

        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        return root;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Dropped with the view so no stale tab host is kept after the view is destroyed.
        tabHost = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: the first resume only clears firstResume, so showTabs runs fully; every later
        // resume sets pendingVisible, which lets showTabs skip once if the fragment is not
        // visible.
        if (!firstResume)
            pendingVisible = true;
        else
            firstResume = false;
        showTabs();
    }
}
