package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.RadioButton;

import com.talnevex.android.scout.map.SessionListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

class CoordinateEditor {
    EditText latDegEdit = null;
    EditText lonDegEdit = null;
    EditText latMinEdit = null;
    EditText lonMinEdit = null;
    private RadioButton northButton = null;
    private RadioButton southButton = null;
    private RadioButton eastButton = null;
    private RadioButton westButton = null;
    SessionListener sessionListener = null;
    final WaypointInfoFragment controller;
    boolean hintsEnabled;
    int activeIndex;

    public CoordinateEditor(WaypointInfoFragment viewController, Activity activity) {
        this.hintsEnabled = true;
        this.activeIndex = -1;
        this.controller = viewController;
        this.latDegEdit = (EditText) viewController.contentView.findViewById(R.id.wp_info_coord0_deg_edit);
        if (this.latDegEdit != null) {
            this.latDegEdit.setFilters(new InputFilter[]{new DoubleRangeInputFilter(viewController, 0.0d, 90.0d)});
        }
        this.lonDegEdit = (EditText) viewController.contentView.findViewById(R.id.wp_info_coord1_deg_edit);
        if (this.lonDegEdit != null) {
            this.lonDegEdit.setFilters(new InputFilter[]{new DoubleRangeInputFilter(viewController, 0.0d, 180.0d)});
        }
        this.latMinEdit = (EditText) viewController.contentView.findViewById(R.id.wp_info_coord0_min_edit);
        InputFilter[] inputFilterArr = {new DecimalInputFilter(this, 3, 5), new DoubleRangeInputFilter(viewController, 0.0d, 60.0d)};
        if (this.latMinEdit != null) {
            this.latMinEdit.setFilters(inputFilterArr);
        }
        this.lonMinEdit = (EditText) viewController.contentView.findViewById(R.id.wp_info_coord1_min_edit);
        if (this.lonMinEdit != null) {
            this.lonMinEdit.setFilters(inputFilterArr);
        }
        this.northButton = (RadioButton) viewController.contentView.findViewById(R.id.wp_north);
        this.southButton = (RadioButton) viewController.contentView.findViewById(R.id.wp_south);
        this.eastButton = (RadioButton) viewController.contentView.findViewById(R.id.wp_east);
        this.westButton = (RadioButton) viewController.contentView.findViewById(R.id.wp_west);
        if (this.southButton != null) {
            this.southButton.setOnClickListener(new ToggleClickListener2(this, viewController));
        }
        if (this.northButton != null) {
            this.northButton.setOnClickListener(new RefreshOnClickListener(this, viewController));
        }
        if (this.eastButton != null) {
            this.eastButton.setOnClickListener(new TriggerClickListener(this, viewController));
        }
        if (this.westButton != null) {
            this.westButton.setOnClickListener(new ToggleClickListener(this, viewController));
        }
        this.latDegEdit.addTextChangedListener(new ResetTextWatcher(this, viewController));
        this.latMinEdit.addTextChangedListener(new SearchTextWatcher3(this, viewController));
        this.lonDegEdit.addTextChangedListener(new SearchTextWatcher2(this, viewController));
        this.lonMinEdit.addTextChangedListener(new TrackingTextWatcher(this, viewController));
        this.latDegEdit.setOnFocusChangeListener(new LatDegFocusListener(this, viewController));
        this.lonDegEdit.setOnFocusChangeListener(new TimeFieldFocusListener(this, viewController));
        this.latMinEdit.setOnFocusChangeListener(new HintRestoreFocusListener(this, viewController));
        this.lonMinEdit.setOnFocusChangeListener(new SearchFocusListener(this, viewController));
    }

    private void setLatitudeHemisphere(double latitude) {
        if (!this.hintsEnabled) {
            return;
        }
        if (latitude < 0.0d) {
            this.southButton.setChecked(true);
        } else {
            this.northButton.setChecked(true);
        }
    }

    private void setLongitudeHemisphere(double longitude) {
        if (!this.hintsEnabled) {
            return;
        }
        if (longitude < 0.0d) {
            this.westButton.setChecked(true);
        } else {
            this.eastButton.setChecked(true);
        }
    }

    // Splits a coordinate into zero-padded whole degrees and decimal minutes.
    private String[] formatCoordinate(double value, int padding) {
        int count = 1;
        double abs = Math.abs(value);
        int degrees = (int) Math.floor(abs);
        double minutes = 60.0d * (abs - degrees);
        DecimalFormat decimalFormat = new DecimalFormat("0.00000");
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        String[] parts = new String[2];
        String prefix = "";
        if (degrees < 10) {
            for (int k = 0; k < padding; k++) {
                prefix = prefix + "0";
            }
        } else if (degrees < 100) {
            while (count < padding) {
                prefix = prefix + "0";
                count++;
            }
        }
        parts[0] = prefix + String.valueOf(degrees);
        parts[1] = decimalFormat.format(minutes);
        return parts;
    }

    // Returns -1000000.0 when the entered latitude is invalid.
    public double getLatitude() {
        if (this.latDegEdit == null || this.latMinEdit == null) {
            return -1000000.0d;
        }
        String degreesText = this.latDegEdit.getText().toString();
        if (degreesText.length() == 0) {
            degreesText = this.latDegEdit.getHint().toString();
        }
        String minutesText = this.latMinEdit.getText().toString();
        if (minutesText.length() == 0) {
            minutesText = this.latMinEdit.getHint().toString();
        }
        double minutes;
        double degrees;
        try {
            minutes = Double.parseDouble(minutesText) / 60.0d;
            if (minutes < 0.0d) {
                return -1000000.0d;
            }
            degrees = Double.parseDouble(degreesText);
        } catch (Exception e) {
            return -1000000.0d;
        }
        if (degrees < 0.0d) {
            return -1000000.0d;
        }
        double latitude = degrees + minutes;
        if (this.southButton.isChecked()) {
            latitude = -latitude;
        }
        if (latitude < -90.0d || latitude > 90.0d) {
            return -1000000.0d;
        }
        return latitude;
    }

    // Returns -1000000.0 when the entered longitude is invalid.
    public double getLongitude() {
        if (this.lonDegEdit == null || this.lonMinEdit == null) {
            return -1000000.0d;
        }
        String degreesText = this.lonDegEdit.getText().toString();
        if (degreesText.length() == 0) {
            degreesText = this.lonDegEdit.getHint().toString();
        }
        String minutesText = this.lonMinEdit.getText().toString();
        if (minutesText.length() == 0) {
            minutesText = this.lonMinEdit.getHint().toString();
        }
        double minutes;
        double degrees;
        try {
            minutes = Double.parseDouble(minutesText) / 60.0d;
            if (minutes < 0.0d) {
                return -1000000.0d;
            }
            degrees = Double.parseDouble(degreesText);
        } catch (Exception e) {
            return -1000000.0d;
        }
        if (degrees < 0.0d) {
            return -1000000.0d;
        }
        double longitude = degrees + minutes;
        if (this.westButton.isChecked()) {
            longitude = -longitude;
        }
        if (longitude < -180.0d || longitude > 180.0d) {
            return -1000000.0d;
        }
        return longitude;
    }

    public void setLatitude(double latitude) {
        if (latitude < -90.0d || latitude > 90.0d) {
            return;
        }
        if (this.hintsEnabled) {
            String[] formatCoordinate = formatCoordinate(latitude, 1);
            setLatitudeHemisphere(latitude);
            this.latDegEdit.setHint(formatCoordinate[0]);
            this.latDegEdit.setSelection(0);
            this.latMinEdit.setHint(formatCoordinate[1]);
            this.latMinEdit.setSelection(0);
        }
    }

    public void setLongitude(double longitude) {
        if (longitude < -180.0d || longitude > 180.0d) {
            return;
        }
        if (this.hintsEnabled) {
            String[] formatCoordinate = formatCoordinate(longitude, 2);
            setLongitudeHemisphere(longitude);
            this.lonDegEdit.setHint(formatCoordinate[0]);
            this.lonDegEdit.setSelection(0);
            this.lonMinEdit.setHint(formatCoordinate[1]);
            this.lonMinEdit.setSelection(0);
        }
    }

    public void setMap(SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void clearMap(SessionListener sessionListener) {
        if (this.sessionListener == sessionListener) {
            this.sessionListener = null;
        }
    }

    public void setLatitudeEnabled(boolean enabled) {
        this.latDegEdit.setEnabled(enabled);
        this.latMinEdit.setEnabled(enabled);
        this.northButton.setEnabled(enabled);
        this.southButton.setEnabled(enabled);
    }

    public void setLongitudeEnabled(boolean enabled) {
        this.lonDegEdit.setEnabled(enabled);
        this.lonMinEdit.setEnabled(enabled);
        this.eastButton.setEnabled(enabled);
        this.westButton.setEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        setLatitudeEnabled(enabled);
        setLongitudeEnabled(enabled);
    }
}
