/*
 * Simple holder pairing an index with a text string, tied to the MissionListFragment passed to its
 * constructor.
 */
package com.talnevex.android.scout.scoutlib;

public class ResultEntry {
    public int index;
    public String text;
    final MissionListFragment fragment;

    public ResultEntry(MissionListFragment missionListFragment) {
        this.fragment = missionListFragment;
    }
}
