/*
 * Tracks which grid cells of each level are already loaded for one feature type, on a grid
 * spanning -180 to 180 in x and y whose level n has 2^n cells per side. selectLevel picks the
 * level from a ppu and sets the cell size that the following calls use. indexFeature records the
 * cells a request covers. cullFeature returns a copy of a request restricted to unrecorded cells,
 * or null when none remain.
 */
package com.galrodor.map.core.feature.load;

import com.galrodor.geo.BoundingBox;
import com.galrodor.geo.BoundingBoxList;
import com.galrodor.d.a.feature.FeatureInfo;

public class GridLevel
{
  int index = 0;
  SortedLongList  currentCell = null;
  int     cellsPerSide = 1;
  double  scale        = 1.0;
  double  cellWidth    = 360.0;
  double  cellHeight   = 360.0;
  double  originX      = -180.0;
  double  originY      = -180.0;

  /**
   * One sorted set of packed cell keys per level, created when that level is first indexed.
   */
  SortedLongList[] cells = null;

  public GridLevel()
  {
    this.cells = new SortedLongList[32];
  }

  protected int selectLevel(double ppu)
  {
    double  level_cellSize  = 1.0;
    this.index = 0;
    this.cellsPerSide = 1;
    this.scale = 1.0;

    for(;;)
    {
      // Worked example: ppu 5 raises scale to 2, then 4; since 6 is not below 5 it stops at level
      // 2, with 4 cells of 90 units. Any ppu up to 1.5 stays at level 0.
      if (!((this.scale*1.5)<ppu)) break;
      if (this.index>=(this.cells.length-1)) break;
      this.scale *= 2.0;
      level_cellSize /= 2.0;
      this.cellsPerSide *= 2;
      this.index++;
    }

    this.cellWidth  = 360.0*level_cellSize;
    this.cellHeight = level_cellSize*360.0;
    this.originX = -180.0;
    this.originY = -180.0;
    this.currentCell = this.cells[this.index];
    return this.index;
  }

  public FeatureRequest cullFeature(FeatureRequest req)
  {
    this.selectLevel(req.ppu);

    // check which cells in this level are covered by this request
    SortedLongList newCell = new SortedLongList();
    this.indexRegions(req, newCell);

    // A level never indexed has no list, so every covered cell counts as missing.
    if (this.currentCell!=null) newCell.removeAll(this.currentCell);

    // only request features on non-empty cells missing
    if (newCell.size==0) return null;

    // make a copy of the feature and replace bounds
    FeatureRequest missReq = new FeatureRequest(req);
    // Cleared before adding, so the copy asks only for the missing cells.
    missReq.boundingBox.clear();

    addCellRects(newCell, missReq.boundingBox);

    return missReq;
  }

  protected void addCellRects(SortedLongList cells, BoundingBoxList rset)
  {
    for(int i = 0; i<cells.size; i++)
    {
      long curCell = cells.values[i];
      int cX = SortedLongList.highInt(curCell);
      int cY = SortedLongList.lowInt(curCell);

      rset.addBox(cX*this.cellWidth+this.originX,
                  cY*this.cellHeight+this.originY,
                  this.cellWidth, this.cellHeight);
    }
  }

  public void indexFeature(FeatureRequest req)
  {
    this.selectLevel(req.ppu);

    // group all bounding boxes to grid cells
    this.indexRegions(req, null);
  }

  protected final void indexRegions(FeatureInfo req, SortedLongList res)
  {
     int rCount = req.boundingBox.size();
     for (int mrCnt = 0; mrCnt<rCount; mrCnt++)
     {
       BoundingBox region = req.boundingBox.get(mrCnt);
       indexExtent(region, res);
     }
  }

  protected final void indexExtent(BoundingBox region, SortedLongList res)
  {
    // get the start cell for this level
    double  drx1 = Math.floor((region.minX-this.originX)/this.cellWidth);
    double  dry1 = Math.floor((region.minY-this.originY)/this.cellHeight);
    // Example at level 2: x from -100 to -70 gives columns floor(80/90)=0 through floor(110/90)=1;
    // an upper edge exactly on a boundary also takes the next cell.
    double  drx2 = Math.floor(((region.minX+region.width)-this.originX)/
      this.cellWidth);
    double  dry2 = Math.floor(((region.minY+region.height)-this.originY)/
      this.cellHeight);

    // Boxes wholly outside the grid add nothing; partial overlaps are clamped to 0..cellsPerSide-1
    // below.
    if ((drx1>=this.cellsPerSide)||(dry1>=this.cellsPerSide)) return;
    if ((drx2<0.0)||(dry2<0.0)) return;

    int srx1 = (drx1>=0.0)?((int)drx1):(0);
    int sry1 = (dry1>=0.0)?((int)dry1):(0);
    int srx2 = (drx2<this.cellsPerSide)?((int)drx2):(this.cellsPerSide-1);
    int sry2 = (dry2<this.cellsPerSide)?((int)dry2):(this.cellsPerSide-1);
    // cell keys pack the column into the upper and the row into the lower 32 bits
    for(int rx = srx1; rx<=srx2; rx++) for(int ry = sry1; ry<=sry2; ry++)
    {
      if (res==null)
      {
        SortedLongList buf = this.cells[this.index];
        if (buf==null)
        {
          buf = new SortedLongList();
          this.cells[this.index] = buf;
        }
        buf.add(((long)rx << 32)|ry);
      }
      else
      {
        res.add(((long)rx << 32)|ry);
      }
    }
  }

}
