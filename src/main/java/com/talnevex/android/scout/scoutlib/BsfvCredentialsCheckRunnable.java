/*
 * Checks the credentials held by the Bsfv singleton and picks an outcome. The first branch starts
 * a download or shows a snackbar asking for credentials. The second branch acts only when the
 * username is exactly "Delete" and both fields are non-empty: it either clears the username or
 * asks the user to confirm deleting everything.
 */
package com.talnevex.android.scout.scoutlib;

import android.support.v7.app.AlertDialog;

import com.talnevex.android.scout.bsfv.Bsfv;

class BsfvCredentialsCheckRunnable implements Runnable {

    BsfvCredentialsCheckRunnable( MainActivity _this ) {
        thisObj = _this;  
    }
    final MainActivity thisObj;
    
    @Override
    public void run() {
        // A download starts only when both fields are non-empty and the username is not the
        // literal "Delete"; false is passed to startBsfvDownload.
        if( ( Bsfv.getInstance().getUsername().length() > 0 ) && ( Bsfv.getInstance().getPassword().length() > 0 ) && ( Bsfv.getInstance().getUsername().equals("Delete") != true) )
            thisObj.startBsfvDownload(false);
        else {
            // The "Delete" username suppresses the snackbar, so username "Delete" with an empty
            // password does nothing at all.
            if( Bsfv.getInstance().getUsername().equals("Delete") != true )
            	thisObj.showSnackbar(thisObj.getString(StringResources.toast_bsfv_username_password_text), 0);
        }
        if ((Bsfv.getInstance().getUsername().length() > 0) && (Bsfv.getInstance().getPassword().length() > 0) && (Bsfv.getInstance().getUsername().equals("Delete") == true))
        {
        	// With username "Delete", any password other than "delete" (case-sensitive) just
        	// clears the username; only "delete" opens the confirmation dialog.
        	if (Bsfv.getInstance().getPassword().equals("delete") != true){
        		Bsfv.getInstance().setUsername("");
        	}
        	else
        	{
        		AlertDialog.Builder builder = new AlertDialog.Builder(thisObj);
        		builder.setTitle(thisObj.getString(StringResources.dialog_bsfv_delete_all_title));
        		builder.setMessage(thisObj.getString(StringResources.dialog_bsfv_delete_all_text));
        		builder.setCancelable(true);
        		// Yes is bound to the activity through DialogCloseClickListener, while No and
        		// cancel get listeners bound to this runnable.
        		builder.setPositiveButton(android.R.string.yes,new DialogCloseClickListener( thisObj ));
        		builder.setNegativeButton(android.R.string.no,new BsfvResetClickListener( this ));
        		builder.setOnCancelListener(new DeleteDialogCancelListener( this ));
        		builder.show();
        	}
        }
    }

}
