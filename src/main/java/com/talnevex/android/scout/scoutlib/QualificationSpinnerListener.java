/*
 * Keeps the tour's qualification and its label in step with a spinner whose first entry means not
 * specified and whose later entries follow Qualification.loadAll() in order.
 */
package com.talnevex.android.scout.scoutlib;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talnevex.android.scout.core.Qualification;

class QualificationSpinnerListener implements AdapterView.OnItemSelectedListener {
    final TourInfoFragment host;
    final TextView qualificationLabel;

    QualificationSpinnerListener(TourInfoFragment host, TextView qualificationLabel) {
        this.host = host;
        this.qualificationLabel = qualificationLabel;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Qualification qualification = null;
        Qualification[] qualifications = Qualification.loadAll();
        TextView label = qualificationLabel;

        // Positions are offset by one for the leading entry: position 3 picks qualifications[2],
        // while position 0 clears the qualification and shows the not-specified text.
        if (position != 0) {
            qualification = qualifications[position -1];
            label.setText(qualification.getName());
            host.tour.setQualification(qualification);
        } else {
            label.setText(host.getString(StringResources.notSpecified));
            host.tour.setQualification(null);
        }
    }

    /**
     * Clears only the tour's qualification; the label text is left unchanged.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
        host.tour.setQualification(null);
    }

   }
