package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Mission;
import com.talnevex.android.scout.bsfv.Result;
import com.talnevex.android.scout.bsfv.Station;

import java.util.ArrayList;

public class MissionExpandableListAdapter extends BaseExpandableListAdapter {

	  private ArrayList<ResultEntry> missions;
	  private ArrayList<Object> stationGroups;
	  private LayoutInflater inflater;
	  Activity activity;
	 
	  public MissionExpandableListAdapter(ArrayList<ResultEntry> missions, ArrayList<Object> stationGroups  ) {
		this.missions = missions;
		this.stationGroups = stationGroups;
	  }
	 
	  public void attachContext( LayoutInflater inflater, Activity activity){
		  this.inflater = inflater;
		  this.activity = activity;
	  }
	  
	  @Override
	  public Object getChild(int groupPosition, int childPosition) {
	    return null;
	  }
	 
	  @Override
	  public long getChildId(int groupPosition, int childPosition) {
	    return 0;
	  }
	 
	  @Override
	  public View getChildView(int groupPosition, final int childPosition,
	      boolean isLastChild, View convertView, ViewGroup parent) {
	    ArrayList<ResultEntry> groups = ((ArrayList<ResultEntry>) stationGroups.get(groupPosition));
	    final String text =  groups.get(childPosition).text;  
        
	    View vi = convertView;
	    if (convertView == null) {
	      vi = inflater.inflate(LayoutIds.mission_group, null);
	    }

	    TextView stationText = (TextView) vi.findViewById(ResourceIds2.textViewStationText);
	    stationText.setText(text);
	    
	    if (Bsfv.getInstance().activeMission != null)
	    {
	        int iResultVectorId = Result.findResultId(Bsfv.getInstance().activeMission.getId(),groups.get(childPosition).index);
	        Result resultStation = new Result(iResultVectorId);
	        		
	        if( resultStation.getMissionName() != null )
	        	resultStation.getMissionName().length();
	        if( resultStation.getRole() != null )
	        	resultStation.getRole().length();

	        ImageView stationStatus = (ImageView) vi.findViewById(ResourceIds2.imageViewStationStatus);

	        Station station = Bsfv.getInstance().getStation(groups.get(childPosition).index);
	        if ((station != null) && (stationText != null)){
	        	if( station.isUnlocked() == false )
	        		stationText.setTextColor( Color.rgb(0, 0, 0) );
	        	else if( station != Bsfv.getInstance().getCurrentStation() ) 
	        		stationText.setTextColor( Color.rgb(255, 255, 255) );
	        	else
	        		stationText.setTextColor( Color.rgb(255, 55, 55) );
	        }
		    
	        if ((stationStatus != null) && (station != null)){
	        	if  ((station.isUnlocked() == false) || (station.isCompleted() == false))		            
	        			stationStatus.setBackgroundResource(R.drawable.treasure_chest_closed);
	        	else
		            	stationStatus.setBackgroundResource(R.drawable.treasure_chest_open);
	        }
	    }

	    vi.setOnClickListener(new StationListClickListener( this, groups, childPosition ) );
	    return vi;
	  }
	 
	  @Override
	  public int getChildrenCount(int groupPosition) {
	    return  ((ArrayList<ResultEntry>) stationGroups.get(groupPosition)).size();
	  }	  
	  
	  @Override
	  public Object getGroup(int groupPosition) {
	    return null;
	  }
	 
	  @Override
	  public int getGroupCount() {
	    return missions.size();
	  }
	 
	  @Override
	  public void onGroupCollapsed(int groupPosition) {
	    super.onGroupCollapsed(groupPosition);
	  }
	 
	  @Override
	  public void onGroupExpanded(int groupPosition) {
	    super.onGroupExpanded(groupPosition);
	  }
	 
	  @Override
	  public long getGroupId(int groupPosition) {
	    return 0;
	  }
	 
	  @Override
	  public View getGroupView(int groupPosition, boolean isExpanded,
	      View convertView, ViewGroup parent) {
	    
	    View vi = convertView;
	    
	    if (convertView == null) {
	      vi = inflater.inflate(LayoutIds.mission_row, null);
	    }
	    ResultEntry group = missions.get(groupPosition);
	    Mission mission = new Mission(group.index);
	   
	    
	    ((CheckedTextView) vi).setText( missions.get(groupPosition).text  );
        ((CheckedTextView) vi).setChecked(isExpanded);
        
        int missionType = mission.getType();
        if( missionType == Mission.TYPE_INDIVIDUAL )
        	vi.setBackgroundResource(R.drawable.mission_individual);
        else if( missionType == Mission.TYPE_LOCAL )
        	vi.setBackgroundResource(R.drawable.mission_local);
        else if( missionType == Mission.TYPE_PERSPECTIVE )
        	vi.setBackgroundResource(R.drawable.mission_perspective);
        
        return vi;
	  }
	 
	  @Override
	  public boolean hasStableIds() {
	    return false;
	  }
	 
	  @Override
	  public boolean isChildSelectable(int arg0, int arg1) {
	    return false;
	  }
}
