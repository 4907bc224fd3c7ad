/*
 * Mutable point record with position, altitude, timestamp, index, distance and visited/selected
 * flags, bound to the BarometricHeightCorrector given at construction; both flags start false.
 */
package com.talnevex.android.scout.scoutlib;

/**
 * Internal catcher for barometric height corrections
 * 
 */
class MapPoint {
  final BarometricHeightCorrector owner;
  public double longitude;
  public double latitude;
  public double altitude;
  public long timestamp;
  public int index;
  public boolean visited;
  public boolean selected;
  public double distance;

  public MapPoint(BarometricHeightCorrector barometricHeightCorrector) {
    owner = barometricHeightCorrector;
    visited=false;
    selected=false;
  }
}
