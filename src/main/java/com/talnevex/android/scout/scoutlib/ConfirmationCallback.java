package com.talnevex.android.scout.scoutlib;

/**
 * Callback that lets an activity react when a "Don't show again" dialog
 * was confirmed with "Ok".
 */
interface ConfirmationCallback 
{
    /**
     * PreferenceConfirmListener always passes true here, whether or not the checkbox was ticked.
     */
    void onConfirmed(boolean b);
}
