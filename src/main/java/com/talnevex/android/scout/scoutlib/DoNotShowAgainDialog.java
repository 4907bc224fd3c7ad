/*
 * Shows an informational dialog whose text is read from an app asset, unless a stored preference
 * says it should be skipped. Callers set the preferences file name, asset path and title before
 * calling showIfNeeded; if any of the three is null, nothing is shown. The initial checkbox state
 * can also be set beforehand. PreferenceConfirmListener handles the positive button and
 * CancelListener handles cancel; both receive this object, so they can reach its cb and dialog
 * fields.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class DoNotShowAgainDialog {

	/**
	 * Boolean key in the preferences file; a stored true makes showIfNeeded skip the dialog.
	 */
	String prefKey = "do_not_show_again";
	
    /**
     * Reads the asset line by line and appends a newline after each, so a two-line file yields
     * "a\nb\n". An IOException yields an empty string, and the reader is closed in every case.
     */
    private CharSequence readAssetText(Activity activity) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open( messageAssetPath )));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            return buffer;
        } catch (IOException e) {
            return "";
        } finally {
        	closeQuietly(in);
        }
    }
    
    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }

	String prefsName = null;
	public void setPrefsName( String Name ) {
		this.prefsName = Name;
	}
	
	String messageAssetPath = null;
	public void  setMessageAssetPath( String Path ){
		this.messageAssetPath = Path; 
	}
	
	String title = null;
	public void setTitle( String Title ){
		this.title = Title;
	}
	
	AlertDialog dialog = null;
	CheckBox cb = null;

	boolean checked = false;
	public void setChecked( boolean _checked ){
		this.checked = _checked;
	}
	
	public boolean showIfNeeded( Activity activity ){
		
		if( (prefsName == null) || (messageAssetPath==null) || (title==null) )
			return false;
		
		final SharedPreferences prefs =  activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as false, so the dialog is shown on first use.
        boolean show_again = prefs.getBoolean(prefKey, false);
        // Returning true tells the caller the dialog was skipped and nothing is on screen.
        if( show_again == true ){
            return true;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        final View layout = LayoutInflater.from( activity ).inflate(LayoutIds.info_do_not_show_again, null);
        builder.setView(layout);
        cb = (CheckBox) layout.findViewById(ResourceIds2.do_not_show_again);
        builder.setTitle( title );
        builder.setCancelable(true);
        // The button label is the eula_accept string; the listener receives the preferences and
        // the activity along with this object.
        builder.setPositiveButton(StringResources.eula_accept, new PreferenceConfirmListener(this, prefs, activity));
        builder.setOnCancelListener(new CancelListener(this, activity));
        dialog = builder.create();
        
        // The text view and checkbox are filled after create() but before show(); a view missing
        // from the layout is simply skipped.
        TextView tv = (TextView) layout.findViewById(ResourceIds2.dialog_info_text);
        if( tv != null ){
        	tv.setText(readAssetText( activity ));
        }
        if( cb != null ){
        	cb.setChecked(checked);
        }
        
        dialog.show();
        // False here means the dialog is now showing, while the earlier false means setup was
        // incomplete.
        return false;
	}
    
}
