/*
 * Joins non-empty labels into one pipe-separated string and tracks the largest value passed along
 * with them.
 */
package com.galrodor.d.a.f.routing;

class  LabelAccumulator
{
  private String labels = null;
  public String tag = null;
  private double maxValue = Double.NEGATIVE_INFINITY;
  
  public LabelAccumulator()
  {
  }
  
  public String getLabels()
  {
    return labels;
  }
  
  public double getMaxValue()
  {
    return maxValue;
  }
  
  /**
   * A null or empty label is skipped together with its value; for example, (2,"a") then (5,"b")
   * gives "a|b" and a max of 5.
   */
  public void addLabel( double value, String label)
  {
    if ( label == null || label.length() == 0)
      return;
    
    if ( labels == null || labels.length() == 0)
      labels = label;
    else
    {
      labels += "|";
      labels += label;
    }
    if ( value > maxValue)
      maxValue = value;
  }
  
  public void appendLabels( StringBuffer buffer)
  {
    buffer.append( labels);
  }
}
