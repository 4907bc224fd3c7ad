/*
 * Holds the integer IDs of string-array resources as public constants for use in resource lookups.
 * Fields given a value at their declaration are compile-time constants that javac copies into
 * calling classes. The blank finals set in the static block are read from this class at run time,
 * and reading one triggers its initialization. Both kinds must match the IDs in the resource table
 * the app is built with, because a wrong value yields another array or a
 * Resources.NotFoundException.
 */
package com.talnevex.android.scout.scoutlib;

/**
 * Fields of this class enumerate array resources in the application.
 * Access is typically by getResources().getStringArray(arrayID).
 */
public final class ArrayResourceIds {

    /**
     * Changing one of these inline values requires recompiling every class that uses it, because
     * callers hold their own copy of the number.
     */
    public static final int qualified_list_keys = 2131296259;
    public static final int qualified_list_values = 2131296260;

    /**
     * These are declared without a value; Java requires each of these blank finals to be assigned
     * exactly once, and the static block below does that.
     */
    public static final int micromap_s_names;
    public static final int micromap_s_keys;
    public static final int country_list_names;

    public static final int settings_avatar_size_s_values = 2131296261;
    public static final int settings_avatar_size_value_s_keys = 2131296262;

    public static final int settings_common_display_keys = 2131296263;
    public static final int settings_common_display_values = 2131296264;
    public static final int settings_common_record_keys = 2131296265;
    public static final int settings_common_record_values = 2131296266;
    public static final int settings_common_units_keys = 2131296267;
    public static final int settings_common_units_values = 2131296268;
    public static final int settings_map_display_keys;
    public static final int settings_map_display_keys_mapQuest;
    public static final int settings_map_display_values;
    public static final int settings_map_display_values_mapQuest;
    public static final int settings_navigation_distance_warning_keys = 2131296273;
    public static final int settings_navigation_distance_warning_values = 2131296274;
    public static final int settings_orientation_values = 2131296275;
    public static final int settings_routing_parameter_bike_optimization_keys;
    public static final int settings_routing_parameter_bike_optimization_values;
    public static final int settings_routing_parameter_optimization_keys;
    public static final int settings_routing_parameter_optimization_values;
    public static final int settings_routing_parameter_vehicle_keys;
    public static final int settings_routing_parameter_vehicle_values;
    public static final int settings_routing_parameter_vehicle_type = 2131296280;
    public static final int settings_routing_parameter_vehicle_type_name = 2131296281;
    public static final int settings_routing_paramter_vehicle_keys = 2131296283;
    public static final int array_share_dropdownvalues = 2131296284;
    public static final int dropdown_pilelist = 2131296288;

    public static final int country_list_flags;
    public static final int country_list_keys;
    public static final int country_list_types;
    public static final int editview_layout_entries_array = 2131296289;

    public static final int empty_array = 2131296290;
    public static final int gplus_colors = 2131296291;
    public static final int pocket_bar_colors = 2131296298;
    public static final int help_file_names;
    public static final int help_res_names;
    public static final int interpolators = 2131296294;
    public static final int maptype_short_name;
    public static final int maptype_short_name_key;
    public static final int mm_shop_url_country;
    public static final int reduce_image_quality_array = 2131296299;
    public static final int reduce_image_size_array = 2131296300;

    /**
     * In this group the values fields are listed before the keys fields, but the IDs put keys
     * first, so code must select an ID by field name, never by a neighbouring number.
     */
    public static final int settings_common_record_value_m_values = 2131296302;
    public static final int settings_common_record_value_m_keys = 2131296301;
    public static final int settings_common_record_value_s_values = 2131296304;
    public static final int settings_common_record_value_s_keys = 2131296303;
    public static final int settings_orientation_keys = 2131296305;
    public static final int share_items_array = 2131296307;

    static {
        // Assignments here are not constant expressions for callers, so changing one needs only
        // this class recompiled; deleting one is a compile error because its blank final would
        // stay unassigned.
        country_list_flags = 2131296285;
        country_list_keys = 2131296286;
        country_list_names = 2131296256;
        country_list_types = 2131296287;
        help_file_names = 2131296292;
        help_res_names = 2131296293;
        maptype_short_name = 2131296295;
        maptype_short_name_key = 2131296296;
        micromap_s_keys = 2131296257;
        micromap_s_names = 2131296258;
        mm_shop_url_country = 2131296297;
        settings_map_display_keys = 2131296269;
        settings_map_display_keys_mapQuest = 2131296270;
        settings_map_display_values = 2131296271;
        settings_map_display_values_mapQuest = 2131296272;
        settings_routing_parameter_bike_optimization_keys = 2131296276;
        settings_routing_parameter_bike_optimization_values = 2131296277;
        settings_routing_parameter_optimization_keys = 2131296278;
        settings_routing_parameter_optimization_values = 2131296279;
        settings_routing_parameter_vehicle_keys = 2131296306;
        settings_routing_parameter_vehicle_values = 2131296282;
    }
}
