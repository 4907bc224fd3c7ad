/*
 * Handles a pick from a dialog that lists Bsfv students followed by one extra entry. The extra
 * entry logs out; any other index opens a password prompt for that student. Logging out clears the
 * username on the activity and on the Bsfv singleton and reloads the singleton. It then refreshes
 * each of four fragments that is found by tag and is visible, and finally marks the application as
 * logged out. The login path passes the password field and the student tag to
 * BsfvLoginClickListener, and Cancel goes to DisableGpsListener.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Student;

/**
 * Dialog action listener for bsfv accounts 
 */

class BsfvAccountClickListener implements DialogInterface.OnClickListener
{
	BsfvAccountClickListener(MainActivity activity, final Student[] students)
	{
		this.activity = activity;
		this.students = students;
	}

	public void onClick(DialogInterface dialog, int item) 
	{
		// The index one past the last student is the logout entry. For example, with three
		// students, indices 0 to 2 log in and index 3 logs out, so the dialog list needs
		// students.length + 1 items in that order.
		if(item == students.length)
		{
			// Log out

    		activity.showToast(activity.getString(StringResources.toast_bsfv_logout_successful_text), Toast.LENGTH_SHORT);
    		activity.username = "";
    		// The singleton gets the same empty username before reload, so the reload runs with no
    		// user set.
    		Bsfv.getInstance().setUsername(activity.username);
    		Bsfv.getInstance().reload();
    		
    		// Reload the mission fragment
    		DialogController missionFragment = (DialogController) activity.getSupportFragmentManager().findFragmentByTag("Mission");
    		// A fragment that is missing or not visible is skipped, so only views on screen are
    		// refreshed here.
    		if(missionFragment != null && missionFragment.isVisible())
    		{
    			missionFragment.refreshState();
    		}
    		
    		// Reload the mission overview fragment
    		MissionListFragment missionOverviewFragment = (MissionListFragment) activity.getSupportFragmentManager().findFragmentByTag("MissionOverview");
    		if(missionOverviewFragment != null && missionOverviewFragment.isVisible())
    		{
    			missionOverviewFragment.loadMissions();
    		}
    		
    		// Refresh the map fragment
    		MapActivity mapFragment = (MapActivity) activity.getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT");
    		if(mapFragment != null && mapFragment.isVisible())
    		{
    			mapFragment.refreshWaypoints();
    		}
    		
    		// Reload the poi list
    		WaypointListFragment waypointListFragment = 
    				(WaypointListFragment) activity.getSupportFragmentManager().findFragmentByTag("POI_FRAGMENT");
    		if(waypointListFragment != null && waypointListFragment.isVisible())
    		{
    			waypointListFragment.reloadPois();
    		}
    		
    		MainApplication.getInstance().setBsfvLoggedIn(false);
			
			// Returning here keeps the logout path from falling through into the login prompt
			// below.
			return;
		}
		
		// Login

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        // The chosen student's tag becomes the dialog message and is also handed to the login
        // listener.
        String title = students[item].getTag();
        
        // Title

        alert.setTitle(activity.getString(StringResources.dialog_bsfv_enter_password));
        alert.setMessage(title);
        
        // Password field

        final EditText input = new EditText(activity);
        // Combining the text class with the password variation masks the typed characters.
        input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        alert.setView(input);

        // Ok action

        alert.setPositiveButton(activity.getString(android.R.string.ok), new BsfvLoginClickListener(this, input, title));

        // Cancel action

        alert.setNegativeButton(activity.getString(android.R.string.cancel), new DisableGpsListener(this));

        alert.show();
	}
	
	final Student[] students;
	final MainActivity activity;
}
