/*
 * Table of 141 public int constants, one per name. Names are in ASCII sort order, and values rise
 * in that same order from 2130903040 to 2130903181. Nothing here reads them. Each is a
 * compile-time constant, so Java copies its literal value into every class that uses it, and a
 * changed value only reaches code that is recompiled. A new name keeps both orders only if its
 * value falls between those of its neighbours.
 */
package com.talnevex.android.scout.scoutlib;

public final class LayoutIds {

    /**
     * First of 27 abc_ names, whose values run one apart from 2130903040 to 2130903066; this is
     * the lowest value in the table.
     */
    public static final int abc_action_bar_title_item = 2130903040;

    public static final int abc_action_bar_up_container = 2130903041;

    public static final int abc_action_bar_view_list_nav_layout = 2130903042;

    public static final int abc_action_menu_item_layout = 2130903043;

    public static final int abc_action_menu_layout = 2130903044;

    public static final int abc_action_mode_bar = 2130903045;

    public static final int abc_action_mode_close_item_material = 2130903046;

    public static final int abc_activity_chooser_view = 2130903047;

    public static final int abc_activity_chooser_view_list_item = 2130903048;

    public static final int abc_alert_dialog_button_bar_material = 2130903049;

    public static final int abc_alert_dialog_material = 2130903050;

    public static final int abc_alert_dialog_title_material = 2130903051;

    public static final int abc_dialog_title_material = 2130903052;

    public static final int abc_expanded_menu_layout = 2130903053;

    public static final int abc_list_menu_item_checkbox = 2130903054;

    public static final int abc_list_menu_item_icon = 2130903055;

    public static final int abc_list_menu_item_layout = 2130903056;

    public static final int abc_list_menu_item_radio = 2130903057;

    public static final int abc_popup_menu_header_item_layout = 2130903058;

    public static final int abc_popup_menu_item_layout = 2130903059;

    public static final int abc_screen_content_include = 2130903060;

    public static final int abc_screen_simple = 2130903061;

    public static final int abc_screen_simple_overlay_action_mode = 2130903062;

    public static final int abc_screen_toolbar = 2130903063;

    public static final int abc_search_dropdown_item_icons_2line = 2130903064;

    public static final int abc_search_view = 2130903065;

    public static final int abc_select_dialog_material = 2130903066;

    /**
     * Entries after the abc_ block continue with 2130903067, one above the last abc_ value.
     */
    public static final int about = 2130903067;

    public static final int action_bar = 2130903068;

    /**
     * The 12 activity_ names take consecutive values 2130903069 to 2130903080.
     */
    public static final int activity_beetpile_detail = 2130903069;

    public static final int activity_beetpile_list = 2130903070;

    public static final int activity_beetpile_twopane = 2130903071;

    public static final int activity_driver_mission = 2130903072;

    public static final int activity_main = 2130903073;

    public static final int activity_main_appmode_view = 2130903074;

    public static final int activity_main_beet_scout = 2130903075;

    public static final int activity_main_driver_app = 2130903076;

    public static final int activity_main_layout = 2130903077;

    public static final int activity_mission = 2130903078;

    public static final int activity_mission_overview = 2130903079;

    public static final int activity_wasp_intro = 2130903080;

    public static final int bluetooth_gps_settings = 2130903081;

    public static final int bsfv_info_do_not_show_again = 2130903082;

    public static final int bsfv_username_password = 2130903083;

    public static final int coord_geo_deg_decmin = 2130903084;

    public static final int default_list = 2130903085;

    /**
     * The 14 design_ names run one apart from 2130903086 to 2130903099.
     */
    public static final int design_bottom_navigation_item = 2130903086;

    public static final int design_bottom_sheet_dialog = 2130903087;

    public static final int design_layout_snackbar = 2130903088;

    public static final int design_layout_snackbar_include = 2130903089;

    public static final int design_layout_tab_icon = 2130903090;

    public static final int design_layout_tab_text = 2130903091;

    public static final int design_menu_item_action_area = 2130903092;

    public static final int design_navigation_item = 2130903093;

    public static final int design_navigation_item_header = 2130903094;

    public static final int design_navigation_item_separator = 2130903095;

    public static final int design_navigation_item_subheader = 2130903096;

    public static final int design_navigation_menu = 2130903097;

    public static final int design_navigation_menu_item = 2130903098;

    public static final int design_text_input_password_icon = 2130903099;

    /**
     * The dialog_ names hold 2130903100 to 2130903104, followed directly by directory_chooser at
     * 2130903105.
     */
    public static final int dialog_freeride_disclaimer = 2130903100;

    public static final int dialog_freeride_legend = 2130903101;

    public static final int dialog_supertrail_disclaimer = 2130903102;

    public static final int dialog_supertrail_legend = 2130903103;

    public static final int dialog_wasp_intro = 2130903104;

    public static final int directory_chooser = 2130903105;

    public static final int edit_text_layout = 2130903106;

    /**
     * The 8 fragment_ names take 2130903107 to 2130903114. Each landscape variant sits right after
     * its base name because a longer name with the same prefix sorts later.
     */
    public static final int fragment_beetpile_detail = 2130903107;

    public static final int fragment_driver_mission = 2130903108;

    public static final int fragment_main = 2130903109;

    public static final int fragment_main_appmode = 2130903110;

    public static final int fragment_main_appmode_landscape = 2130903111;

    public static final int fragment_main_beet_scout = 2130903112;

    public static final int fragment_main_beet_scout_landscape = 2130903113;

    public static final int fragment_main_driver_app = 2130903114;

    public static final int graph_layout = 2130903115;

    public static final int help_layout = 2130903116;

    public static final int info_do_not_show_again = 2130903117;

    public static final int info_list_item_values = 2130903118;

    /**
     * listelement_beetpile comes before listelementlayout because the underscore sorts before
     * lowercase letters in ASCII.
     */
    public static final int listelement_beetpile = 2130903119;

    public static final int listelement_drivermission = 2130903120;

    public static final int listelementlayout = 2130903121;

    public static final int login = 2130903122;

    public static final int main = 2130903123;

    public static final int map = 2130903124;

    public static final int map_list_item = 2130903125;

    public static final int map_store_list_item = 2130903126;

    public static final int map_store_region_info = 2130903127;

    public static final int map_store_region_list_item = 2130903128;

    public static final int micro_map_dialog = 2130903129;

    public static final int micro_map_list_item = 2130903130;

    public static final int mission_group = 2130903131;

    public static final int mission_row = 2130903132;

    public static final int nav_header = 2130903133;

    /**
     * The 15 notification_ names span 2130903134 to 2130903148.
     */
    public static final int notification_action = 2130903134;

    public static final int notification_action_tombstone = 2130903135;

    public static final int notification_media_action = 2130903136;

    public static final int notification_media_cancel_action = 2130903137;

    public static final int notification_template_big_media = 2130903138;

    public static final int notification_template_big_media_custom = 2130903139;

    public static final int notification_template_big_media_narrow = 2130903140;

    public static final int notification_template_big_media_narrow_custom = 2130903141;

    public static final int notification_template_custom_big = 2130903142;

    public static final int notification_template_icon_group = 2130903143;

    public static final int notification_template_lines_media = 2130903144;

    public static final int notification_template_media = 2130903145;

    public static final int notification_template_media_custom = 2130903146;

    public static final int notification_template_part_chronometer = 2130903147;

    public static final int notification_template_part_time = 2130903148;

    public static final int pileeditview = 2130903149;

    public static final int pileeditviewstraight = 2130903150;

    public static final int pilelistelement = 2130903151;

    public static final int pilelistview = 2130903152;

    public static final int preference_list_fragment = 2130903153;

    public static final int progress_dialog = 2130903154;

    public static final int redbull_info = 2130903155;

    public static final int region_info = 2130903156;

    /**
     * The 8 routing_ names span 2130903157 to 2130903164.
     */
    public static final int routing_citylistitem = 2130903157;

    public static final int routing_houselistitem = 2130903158;

    public static final int routing_main = 2130903159;

    public static final int routing_searchcity = 2130903160;

    public static final int routing_searchhouse = 2130903161;

    public static final int routing_searchstreet = 2130903162;

    public static final int routing_settings = 2130903163;

    public static final int routing_streetlistitem = 2130903164;

    public static final int select_dialog_item_material = 2130903165;

    public static final int select_dialog_multichoice_material = 2130903166;

    public static final int select_dialog_singlechoice_material = 2130903167;

    public static final int spinnerelementlayout = 2130903168;

    public static final int support_simple_spinner_dropdown_item = 2130903170;

    public static final int tab_fragment = 2130903171;

    public static final int tacho = 2130903172;

    public static final int tour_explorer_connect = 2130903173;

    public static final int tour_info = 2130903174;

    public static final int tour_info_list_item_rating = 2130903175;

    /**
     * tours_list_item follows tour_info_list_item_rating because the underscore sorts before s.
     */
    public static final int tours_list_item = 2130903176;

    public static final int tracks_list = 2130903177;

    public static final int voucher = 2130903178;

    public static final int waypoint_info = 2130903179;

    public static final int waypoint_list = 2130903180;

    /**
     * Last name in sort order and the highest value in the table, 2130903181.
     */
    public static final int waypoints_list_item = 2130903181;

}
