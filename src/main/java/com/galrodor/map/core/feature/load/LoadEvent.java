/*
 * Notification from a FeatureSource to its load listeners. Type codes 1 to 6 map to names in
 * toString, and any other code prints as INVALID with the number.
 */
package com.galrodor.map.core.feature.load;

public class LoadEvent
{
  public int type = 0;
  public FeatureSource source = null;

  public LoadEvent()
  {
  }

  public LoadEvent(FeatureSource source, int eventType)
  {
    this.source = source;
    this.type = eventType;
  }

  public String toString()
  {
    String name = "INVALID ("+type+")";
    switch (this.type)
    {
      case 1: { name = "IMPORT STARTED";  break; }
      case 2: { name = "IMPORT DONE";     break; }
      case 3: { name = "LOADING STARTED"; break; }
      case 4: { name = "LOADING STEP";    break; }
      case 5: { name = "LOADING DONE";    break; }
      case 6: { name = "MODIFIED";        break; }
    }
    return name;
  }
}
