/*
 * Shows the licence agreement until the "eula.accepted" flag in the "eula" shared preferences is
 * set. showEulaIfNeeded returns true at once when the flag is set. Otherwise it shows a dialog
 * whose text is read from an asset and returns false, so the caller must not carry on yet.
 * acceptEula writes the flag. shutdown stops the application and finishes the activity, and the
 * refuse button reaches it through ExitOnClickListener.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

class EulaHelper {
    /**
     * A true result means already accepted; false means the dialog is now on screen.
     */
    static boolean showEulaIfNeeded(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("eula", 0);

        if (preferences.getBoolean("eula.accepted", false)) {
            return true;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle(StringResources.eula_title);
        alertBuilder.setCancelable(true);
        alertBuilder.setPositiveButton(StringResources.eula_accept, new PreferencesResetClickListener(preferences, activity));
        alertBuilder.setNegativeButton(StringResources.eula_refuse, new ExitOnClickListener(activity));
        alertBuilder.setOnCancelListener(new CancelDialogDismissListener(activity));

        CharSequence message = loadEulaText(activity);
        alertBuilder.setMessage(message);

        AlertDialog eulaDialog = alertBuilder.create();
        eulaDialog.show();
        return false;
    }

    static void acceptEula(SharedPreferences preferences) {
        // commit() writes synchronously, so the flag is stored before this returns.
        preferences.edit().putBoolean("eula.accepted", true).commit();
    }

    static void shutdown(Activity activity) {
        MainApplication.getInstance().shutdown();
        activity.finish();
    }

    /**
     * Every line, including the last, gets a trailing '\n'; an IOException yields an empty message
     * rather than an error.
     */
    private static CharSequence loadEulaText(Activity activity) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    activity.getAssets().open(activity.getString(StringResources.eula_asset))));

            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append('\n');
            }
            return result;
        } catch (IOException e) {
            return "";
        } finally {
            // Runs on success and on failure; reader is still null if opening the asset threw.
            closeQuietly(reader);
        }
    }

    private static void closeQuietly(Closeable s) {
        if (s != null) try {
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
