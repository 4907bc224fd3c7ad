/*
 * Holds travel values for one segment and writes them in a compact or a labelled form.
 */
package com.galrodor.d.a.f.routing;

class SegmentAttributes
{
  private int oneway = 0;
  private double speed = 0;
  private double etaOffset = 0;
  private boolean uTurnAllowed = true;
  private double turnDuration = 0;
  
  public SegmentAttributes( int oneway, double speed, double etaOffset, boolean uTurnAllowed, double turnDuration)
  {
    this.oneway = oneway;
    this.speed = speed;
    this.etaOffset = etaOffset;
    this.uTurnAllowed = uTurnAllowed;
    this.turnDuration = turnDuration;
  }
  
  /**
   * Negative etaOffset and zero turnDuration are left out; for example, speed 50, etaOffset -1,
   * oneway 1, no u-turn and turnDuration 0 give "v=50.0,o=1,u=0".
   */
  public void appendSummary( StringBuffer buffer)
  {
    buffer.append( "v=").append( speed);
    if (etaOffset >= 0)
      buffer.append( ',').append( "s=").append( etaOffset);
    buffer.append( ",o=").append( oneway);
    buffer.append( ",u=").append( uTurnAllowed ? 1 : 0);
    if ( turnDuration != 0)
      buffer.append( ',').append( "k=").append( turnDuration);
  }

  /**
   * Starts with ", ", so it is meant to follow text already in the buffer.
   */
  public void appendDetails( StringBuffer buffer)
  {
    buffer.append( ", oneway=").append( oneway);
    buffer.append( ", speed=").append( speed);
    buffer.append( ", etaOffset=").append( etaOffset);
    buffer.append( ", uTurnAllowed=").append( uTurnAllowed);
    buffer.append( ", turnDuration=").append( turnDuration);
  }
  
  /**
   * Any non-zero oneway value counts as one-way.
   */
  public boolean isOneway()
  {
    return oneway != 0;
  }
  
  public double getSpeed()
  {
    return speed;
  }

  public double getEtaOffset()
  {
    return etaOffset;
  }
  
}
