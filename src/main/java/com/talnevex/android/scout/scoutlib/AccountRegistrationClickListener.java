/*
 * Opens the account registration URL from the string resources in whatever app handles
 * ACTION_VIEW, started from the login fragment.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AccountRegistrationClickListener implements View.OnClickListener {
    final LoginFragment host;

    AccountRegistrationClickListener(LoginFragment host) {
        this.host = host;
    }

    @Override
	public void onClick(View v) {
        String registerUrl = host.getString(StringResources.mm_account_registration_url);
        // The intent is sent only when the resource lookup gives a non-null string; the URL is
        // parsed and rebuilt into a Uri before it is set as the intent data.
        if (registerUrl != null) {
            Intent launchbrowserIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri  = Uri.parse(registerUrl);
            uri = uri.buildUpon().build();
            launchbrowserIntent.setData(Uri.parse(uri.toString()));
            launchbrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            launchbrowserIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            host.startActivity(launchbrowserIntent);
        }
    }

   }
