/*
 * Shows a non-cancelable info dialog addressed to the current student of the Bsfv singleton. The
 * dialog has a do-not-show-again checkbox and a map button whose clicks go to a
 * DelegatingClickListener built around this object. The dialog and checkbox are kept in fields so
 * dismissDialog can close them. setPreferenceName must be called first, because showInfoDialog
 * does nothing while the preference name is null.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnevex.android.scout.bsfv.Bsfv;
import com.talnevex.android.scout.bsfv.Student;

public class BsfvInfoDialog
{
    String  	doNotShowAgainKey 	= 	"do_not_show_again";
    
    String 		preferenceName 		= 	null;
    AlertDialog dialog 				= 	null;	
    CheckBox 	doNotShowCheckBox 	=  	null;
    
    /**
     * Initial checked state given to the checkbox each time the dialog is built.
     */
    boolean		doNotShowDefault	=	false;
    
    public void setPreferenceName( String preference )
    {
    	this.preferenceName = preference;
    }
    
    /**
     * Clears both references after dismissing, so a second call does nothing and the next
     * showInfoDialog builds a new dialog.
     */
    public void dismissDialog()
    {
    	if (dialog != null){
    		doNotShowCheckBox = null;
    		dialog.dismiss();
    		dialog = null;
    	}
    }
    
    /**
     * Returns false with no dialog when the preference name or the student is missing. Returns
     * true with no dialog when the student has already dismissed the info. Otherwise it shows the
     * dialog and returns false, because result keeps its initial value.
     */
    public boolean showInfoDialog( Activity activity )
    {
    	boolean result = false;
    	
    	if (preferenceName != null){
    		if (Bsfv.getInstance().student == null)
    			return false;
    		activity.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    		if (Bsfv.getInstance().student.isInfoDismissed())
    			return true;
    	
    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    	
	    	// Get the layout inflater
	    	LayoutInflater inflater = LayoutInflater.from( activity );
	    	// Inflate and set the layout for the dialog
	    	// Pass null as the parent view because its going in the dialog layout
	    	View view = inflater.inflate(LayoutIds.bsfv_info_do_not_show_again, null);
	
	    	builder.setView( view );
	    	builder.setTitle( activity.getString(StringResources.dialog_bsfv_info_title) );
	    	builder.setCancelable(false);
	        dialog = builder.create();
	    	
	    	doNotShowCheckBox = (CheckBox)view.findViewById( ResourceIds2.do_not_show_again);
	    	
	    	// The name shown falls back from first name to last name to tag, and stays empty if
	    	// all are null; a student with only the last name "Lee" gets "Lee" formatted into the
	    	// text.
	    	String validName = "";
	    	Student student = Bsfv.getInstance().student;
	    	if (student != null){
		    	if (student.getFirstName() != null) {
	    			validName = student.getFirstName();
		    	} else if (student.getLastName() != null) {
	    			validName = student.getLastName();
		    	} else if (student.getTag() != null) {
	    			validName = student.getTag();
		    	}
	    	}
	    	    	
	    	String text = String.format( activity.getString(StringResources.dialog_bsfv_info_text), validName );
	    
	    	TextView textView = (TextView) view.findViewById( ResourceIds2.dialog_bsfv_info_text );
	    	if (textView != null)
	    		textView.setText(text);
	    	
	        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	        lp.copyFrom(dialog.getWindow().getAttributes());
	        lp.gravity   = Gravity.LEFT;
	        lp.width 	 = ViewGroup.LayoutParams.MATCH_PARENT; 		
	        lp.height	 = ViewGroup.LayoutParams.WRAP_CONTENT; 		
	        lp.horizontalMargin = (float) 0.6;		
	        
	    	if (doNotShowCheckBox != null)
	    		doNotShowCheckBox.setChecked( this.doNotShowDefault );
	    	
	    	Button mapButton = (Button) view.findViewById( ResourceIds2.button_bsfv_info_map);
	    	if (mapButton != null)
	    		mapButton.setOnClickListener( new DelegatingClickListener(this) );
	    	
	        // The layout params, copied from the window before showing, are applied only after
	        // show(), giving a full-width, wrap-height, left-gravity window.
	        dialog.show();
	        dialog.getWindow().setAttributes(lp);
	        
    	}
    	return result;
    }
}
