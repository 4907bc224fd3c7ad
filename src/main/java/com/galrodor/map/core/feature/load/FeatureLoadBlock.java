/*
 * Bundles a load job: optional object and name id arrays, an array of feature requests, and the
 * union of their bounding boxes plus their lowest and highest ppu. FeatureSource.filterBlock tests
 * these before a loader processes the block.
 */
package com.galrodor.map.core.feature.load;

import com.galrodor.geo.BoundingBoxList;

public class FeatureLoadBlock
{
  public long[] objectIds = null;
  public long[] nameIds = null;
  public FeatureRequest[] requests = null;
  public BoundingBoxList region = new BoundingBoxList();
  /**
   * The default range spans every ppu, so a block built without requests passes any ppu limit.
   */
  public double ppuLow = -Double.MAX_VALUE;
  public double ppuHigh = Double.MAX_VALUE;
  public int level = 0;

  public FeatureLoadBlock()
  {
  }


  public FeatureLoadBlock(FeatureRequest[] requests)
  {
    setRequests(requests);
  }


  public void setRequests(FeatureRequest[] requests)
  {
    this.requests = requests;
    // The region is cleared first so it reflects only the new requests; the array must be non-null
    // because its length is read.
    this.region.clear();
    // collect the ppu range covered by the requests
    this.ppuLow = Double.MAX_VALUE;
    // Starting inverted lets the first request set both ends; an empty array leaves ppuLow above
    // ppuHigh.
    this.ppuHigh = -Double.MAX_VALUE;
    for(int i = 0; i<requests.length; i++)
    {
      FeatureRequest req = requests[i];
      this.region.addAll(req.boundingBox);
      if (req.ppu<this.ppuLow) this.ppuLow = req.ppu;
      if (req.ppu>this.ppuHigh) this.ppuHigh = req.ppu;
    }
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("FeatureLoadBlock");

    buf.append("\n  object ids: ");
    if (this.objectIds!=null) buf.append(this.objectIds.length);
    else buf.append("null");

    buf.append("\n  name ids:   ");
    if (this.nameIds!=null) buf.append(this.nameIds.length);
    else buf.append("null");

    buf.append("\n  region:     ");
    buf.append(this.region.toString());
    buf.append("\n  ppu:        [").append(this.ppuLow).append(",").append(this.ppuHigh).append("]");
    buf.append("\n  level:      ").append(this.level);

    buf.append("\n  requests:");
    for(int i = 0; i<this.requests.length; i++)
    {
      FeatureRequest req  = this.requests[i];
      buf.append("\n  ---------- ").append(i).append(" ----------\n");
      buf.append(req.toString());
    }
    return buf.toString();
  }
}
