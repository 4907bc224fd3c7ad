/*
 * On each tab change, ignores the tab tag and posts a TabChangeRunnable to run 100 ms later on the
 * calling thread's Looper.
 */
package com.talnevex.android.scout.scoutlib;

import android.os.Handler;
import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener
{
    final MapTabsFragment tabActivity;

    TabChangeListener(MapTabsFragment tabActivity)
    {
        this.tabActivity = tabActivity;
    }

    @Override
    public void onTabChanged(String s) {
        new Handler().postDelayed(new TabChangeRunnable(this), 100);
    }
}
