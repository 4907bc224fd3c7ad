/*
 * Holds layout identifiers as literal integer constants, so callers get exactly these numbers
 * rather than values looked up at runtime. The nineteen values run consecutively from 2131755008
 * to 2131755026.
 */
package com.talnevex.android.scout.scoutlib;

public final class LayoutIds2
{
  /**
   * Declaration order does not follow numeric order: these first two entries carry higher numbers
   * than the action bar entries below them.
   */
  public static final int activity_drawer = 2131755013;
	  
  public static final int activity_drawer_magicmapper = 2131755014;
  
  public static final int actionbar_drivermission = 2131755008;

  public static final int actionbarbeetscoutdetail = 2131755009;

  public static final int actionbarbeetscoutlist = 2131755010;

  public static final int actionbareditview = 2131755011;

  public static final int actionbarlistview = 2131755012;

  public static final int cab_beetpilelist = 2131755015;

  public static final int cab_pilelist = 2131755016;

  public static final int custom_maps = 2131755017;

  public static final int login = 2131755018;

  public static final int main = 2131755019;

  public static final int main_no_group = 2131755020;

  public static final int mission = 2131755021;

  public static final int regions_nav_items = 2131755022;

  public static final int routing = 2131755023;

  public static final int toolbar = 2131755024;

  public static final int topo_maps = 2131755025;

  public static final int track = 2131755026;
}
