package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Student;

class BsfvLoginClickListener implements DialogInterface.OnClickListener {

    BsfvLoginClickListener( BsfvAccountClickListener _controller, EditText _passwordView, String _password ) {
        this.controller = _controller;  
        this.passwordView = _passwordView;  
        this.password = _password;  
    }
    
    final BsfvAccountClickListener controller;
    final EditText passwordView;
    final String password;
    
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        String passwordString = passwordView.getText().toString();
        int studentId = Student.findIdByName( password );
        Student student = new Student( studentId );
        String studentString = student.getPassword();
        if (com.talnevex.android.scout.core.PasswordUtils.matches(passwordString, studentString))
        {
            controller.activity.showSnackbar(controller.activity.getString(StringResources.toast_bsfv_login_successful_text), 0);
            controller.activity.username = password;
            Bsfv.getInstance().setUsername(controller.activity.username);
            Bsfv.getInstance().refresh();
            DialogController fragment_mission = (DialogController) controller.activity.getSupportFragmentManager().findFragmentByTag("Mission");
            if( fragment_mission != null && fragment_mission.isVisible() ) {
            	fragment_mission.refreshState();
            }
            MissionListFragment fragment_list = (MissionListFragment) controller.activity.getSupportFragmentManager().findFragmentByTag("MissionOverview");
            if( fragment_list != null && fragment_list.isVisible() ) {
            	fragment_list.loadMissions();
            }
            MapActivity fragment_map = (MapActivity) controller.activity.getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT");
            if( fragment_map != null && fragment_map.isVisible() ) {
            	fragment_map.refreshBsfvState();
            }
        	MainApplication.getInstance().setBsfvLoggedIn(true);
        	controller.activity.startBsfvStartup();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity);
            builder.setTitle(controller.activity.getString(StringResources.dialog_bsfv_password_error));
            builder.setMessage(controller.activity.getString(StringResources.dialog_bsfv_password_error_text));
            builder.setPositiveButton(controller.activity.getString(android.R.string.ok), new NoOpDialogClickListener2( this ));
            builder.show();
        	MainApplication.getInstance().setBsfvLoggedIn(false);
        }
    }    
}
