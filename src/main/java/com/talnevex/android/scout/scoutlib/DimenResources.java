/*
 * Integer resource ids stored as static final int fields. Code such as BasemapSizeClickListener
 * passes them to getResources().getInteger.
 */
package com.talnevex.android.scout.scoutlib;

/**
 * Integer resource ids.
 */
public final class DimenResources {
    /**
     * Fields that get their value in the declaration are compile-time constants, which the Java
     * compiler copies into every class that uses them. A change to one of them reaches those
     * callers only after they are recompiled.
     */
    public static final int abc_config_activityDefaultDur = 2131558401;
    public static final int abc_config_activityShortDur = 2131558402;
    public static final int app_bar_elevation_anim_duration = 2131558403;
    public static final int bottom_sheet_slide_duration = 2131558404;
    public static final int breadcrumb_length;
    public static final int breadcrumb_marker_distance;
    public static final int breadcrumb_marker_size;
    public static final int cancel_button_image_alpha = 2131558408;
    public static final int checkdate_day;
    public static final int checkdate_month;
    public static final int checkdate_year;
    public static final int design_snackbar_text_max_lines = 2131558400;
    public static final int google_play_services_version = 2131558412;
    public static final int hide_password_duration = 2131558413;
    public static final int micromap_basemap_processing_size;
    public static final int micromap_basemap_size;
    public static final int preference_fragment_scrollbarStyle = 2131558416;
    public static final int show_password_duration = 2131558417;
    public static final int spb_default_interpolator = 2131558418;
    public static final int spb_default_sections_count = 2131558419;
    public static final int status_bar_notification_info_maxnum = 2131558420;
    public static final int trial_time;

    static {
        // Blank finals assigned in this static block are not constant expressions, so callers read
        // them from this class at run time. Each one must be assigned exactly once here, or the
        // class will not compile.
        breadcrumb_length = 2131558405;
        breadcrumb_marker_distance = 2131558406;
        breadcrumb_marker_size = 2131558407;
        checkdate_day = 2131558409;
        checkdate_month = 2131558410;
        checkdate_year = 2131558411;
        micromap_basemap_processing_size = 2131558414;
        micromap_basemap_size = 2131558415;
        trial_time = 2131558421;
    }
}
