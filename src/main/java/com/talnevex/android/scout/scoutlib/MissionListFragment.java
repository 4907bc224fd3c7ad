/*
 * Shows enabled missions as groups of an expandable list, each with its visited stations as
 * children, rebuilt from the Bsfv singleton on every resume. When there are no missions, a text
 * view with the no-missions title and text takes the list's place. The views are looked up in
 * onActivityCreated, which must run before loadMissions. The fragment also acts as a gesture
 * listener whose only action is showing the soft keyboard on long press.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Mission;
import com.talnevex.android.scout.bsfv.Station;

import java.util.ArrayList;

public class MissionListFragment extends Fragment implements GestureDetector.OnGestureListener {
    private MissionExpandableListAdapter adapter = null;
    private ExpandableListView missionList = null;
    private TextView overviewText = null;
    /**
     * Group entries hold the mission title and id.
     */
    private ArrayList<ResultEntry> groups = new ArrayList<ResultEntry>();
    /**
     * One ArrayList of station entries per group, in group order, so index i here belongs to
     * groups.get(i).
     */
    private ArrayList<Object> childItems = new ArrayList<Object>();
    /** for detecting gestures */
    private GestureDetector gestureDetector;

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public void onLongPress (MotionEvent motionEvent) {
        // leeres Feld anfassen und halten, SoftKeyboard aufrufen
        InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(overviewText, 0);
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the mission data, then empties both lists so loadMissions does not append to the
        // previous results.
        Bsfv.getInstance().reload();
        groups.clear();
        childItems.clear();
        loadMissions();
    }

    public void loadMissions() {
        Mission[] missions = Bsfv.getInstance().missions;
        // A null or empty mission array shows the text and hides the list; INVISIBLE keeps the
        // list's space in the layout.
        if (missions == null || missions.length == 0) {
            if (overviewText != null)
                overviewText.setVisibility(View.VISIBLE);
            if (missionList != null)
                missionList.setVisibility(View.INVISIBLE);
            return;
        }
        else {
            if (overviewText != null)
                overviewText.setVisibility(View.INVISIBLE);
            if (missionList != null)
                missionList.setVisibility(View.VISIBLE);
        }

        // Missions that are disabled or have no stations get no group and therefore no child list
        // either.
        this.groups = new ArrayList<ResultEntry>();
        for (Mission mission : missions) {
            if (mission.isEnabled()) {
                Station[] stations = mission.getStations();
                if (stations != null && stations.length > 0) {
                    ResultEntry resultEntry = new ResultEntry(this);
                    resultEntry.text = mission.getTitle();
                    resultEntry.index = mission.getId();
                    this.groups.add(resultEntry);

                    ArrayList<ResultEntry> children = new ArrayList<ResultEntry>();
                    for (Station station : stations) {
                        // Only visited stations become children, so a group can be empty when none
                        // has been visited yet.
                        if (station.isVisited()) {
                            ResultEntry stationEntry = new ResultEntry(this);
                            stationEntry.text = station.getName();
                            stationEntry.index = station.getId();
                            children.add(stationEntry);
                        }
                    }

                    childItems.add(children);
                }
            }
        }

        // A new adapter is built on each load rather than the old one being updated.
        this.adapter = new MissionExpandableListAdapter(this.groups, childItems);
        LayoutInflater layoutInflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adapter.attachContext(layoutInflater, this.getActivity());
        missionList.setAdapter(this.adapter);

        // Expanding comes after setAdapter, since it walks the adapter's group count.
        expandAllGroups();
    }

    private void expandAllGroups() {
        if (this.adapter == null ||  missionList == null)
            return;
        int groupCount = this.adapter.getGroupCount();
        // With three groups, indices 0, 1 and 2 are expanded.
        for (int i=0; i<groupCount; ++i) {
            missionList.expandGroup(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(LayoutIds.activity_mission_overview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // onActivityCreated runs after onCreateView, so getView returns the inflated layout here.
        missionList = (ExpandableListView) getView().findViewById(ResourceIds2.mission_list);
        overviewText = (TextView) getView().findViewById(ResourceIds2.mission_overview);
        if(overviewText !=null)
            overviewText.setText(getString(StringResources.bsfv_no_missions_title) + "\n" + getString(StringResources.bsfv_no_missions_text));
        missionList.setDividerHeight(2);
        // A null indicator removes the default expand arrow; groups are kept open by
        // expandAllGroups instead.
        missionList.setGroupIndicator(null);
        missionList.setClickable(true);
        // für die Geste "Halten" auf der "Missions"-Liste, siehe "onLongPress()"
        gestureDetector = new GestureDetector(this);
    }

}
