package com.talnevex.android.scout.scoutlib;

import android.view.View;

class TachoFieldClickListener implements View.OnClickListener {

    final MapActivity activity;

    TachoFieldClickListener(MapActivity mapActivity) {
        activity = mapActivity;
    }

    @Override
    public void onClick(View clickedView) {

        int cfUnmapped;

        if (clickedView == activity.tachoFieldBar.findViewById(ResourceIds2.tachoFieldBoxMap01)) {
            cfUnmapped = 0;
        } else if (clickedView == activity.tachoFieldBar.findViewById(ResourceIds2.tachoFieldBoxMap02)) {
            cfUnmapped = 1;
        } else {
            cfUnmapped = -1;
        }

        activity.selectedTachoField = cfUnmapped;
        activity.selectTachoField(cfUnmapped);
    }
}
