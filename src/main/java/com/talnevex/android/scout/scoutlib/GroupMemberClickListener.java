/*
 * Dialog list handler that turns the chosen item index into a member name, then passes it to
 * native code and to the activity's group service.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.DialogInterface;

class GroupMemberClickListener implements DialogInterface.OnClickListener {
        final MapActivity activity;
        final String[] names;
        GroupMemberClickListener(MapActivity activity, String[] names){
            this.names = names;
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int item) {
            // The item index must be within names, so the array has to follow the dialog's item
            // order; an index outside it throws.
            MapActivity.nativeGroupMemberSelected(names[item]);
            activity.groupService.sendShowMemberActions(names[item]);
        }
    };
