/*
 * Extends FeatureInfo with whether to load shapes and which properties to load. The copy
 * constructor gives the copy its own property array holding the same strings, and
 * GridLevel.cullFeature uses it before replacing the copy's bounds.
 */
package com.galrodor.map.core.feature.load;

import com.galrodor.d.a.feature.FeatureInfo;

public class FeatureRequest extends FeatureInfo
{
  public boolean load_shape = false;
  public String[] loadProperties = null;


  public FeatureRequest()
  {
  }

  public FeatureRequest(FeatureRequest orgReq)
  {
    super(orgReq);
    if (orgReq.loadProperties!=null)
    {
      // Without a fresh array, edits to one request's property list would show in the other.
      this.loadProperties = new String[orgReq.loadProperties.length];
      for(int i = 0; i<this.loadProperties.length; i++)
      {
        this.loadProperties[i] = orgReq.loadProperties[i];
      }
    }

    this.load_shape = orgReq.load_shape;
  }

  public String toString()
  {
    String res = super.toString();
    res += "  load_shape = "+this.load_shape+"\n";
    if (this.loadProperties!=null)
    {
      res += "  load_properties = [";
      for(int i = 0; i<this.loadProperties.length; i++)
      {
        if (i>0) res += ",";
        res += this.loadProperties[i];
      }
      res += "]\n";
    }
    else
    {
      res += "  load_properties = null\n";
    }
    return res;
  }
}
