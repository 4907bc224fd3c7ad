package com.galrodor.map.core.feature.load;

/**
 * Ascending list of longs without duplicates, valid in values[0..size). Starts with room for 2 and
 * doubles as needed.
 */
public class SortedLongList
{
  public long[] values = null;
  public int size = 0;

  public SortedLongList()
  {
    values = new long[2];
  }

  protected static final int highInt(long lval)
  {
    // upper 32 bits of the value
    return (int)((lval >>> 32)&0xFFFFFFFFl);
  }

  protected static final int lowInt(long lval)
  {
    // lower 32 bits of the value
    return (int)(lval&0xFFFFFFFFl);
  }

  /**
   * Doubles from the current length; e.g. length 2, capacity 5 gives 4, then 8.
   */
  protected final void ensureCapacity(int capacity)
  {
    if (this.values.length<capacity)
    {
      int newLen = this.values.length;
      while(newLen<capacity) newLen<<=1;
      this.setCapacity(newLen);
    }
  }

  /**
   * Shrinking below size drops the values at the end.
   */
  protected final void setCapacity(int capacity)
  {
    if (capacity==this.values.length) return;

    long[] newVal = new long[capacity];
    if (this.size>capacity) this.size = capacity;
    if ((this.values!=null)&&(this.size>0)) System.arraycopy(this.values, 0, newVal, 0, this.size);
    this.values = newVal;
  }


  /**
   * Binary search keeps values[low] < value <= values[last], with -1 and size as sentinels; last
   * ends as the insert position.
   */
  public void add(long value)
  {
    int last = this.size;
    int low = -1;

    // binary search for the insert position; existing values are not added twice
    while((low+1)!=last)
    {
      int mid = (low+last)/2;
      if (this.values[mid]==value) return;
      if (this.values[mid]>=value) last = mid;
      else low = mid;
    }
    this.insertAt(last, value);
  }


  protected void insertAt(int index, long value)
  {
    int newSize = (this.size>index)?(this.size):(index);
         newSize +=1;
    if (this.values.length<newSize)
    {
      this.ensureCapacity(newSize);
    }

    if (index<this.size)
    {
      System.arraycopy(this.values, index, this.values, index+1, this.size-index);
    }
    this.size = newSize;
    this.values[index] = value;
  }


  /**
   * Merge pass over both sorted lists, compacting in place; this works because the write position
   * never passes the read position. The other list must be sorted too.
   */
  public void removeAll(SortedLongList other)
  {
    int otherCursor = 0;
    int newSize = 0;
    for(int thisCursor = 0; thisCursor<this.size; thisCursor++)
    {
      long flashbackDt = this.values[thisCursor];

      if (otherCursor<other.size) // check if we are already done with the "other" array
      {
        for(;;)
        {
          long flashbackDs = other.values[otherCursor];
          if (flashbackDt==flashbackDs) break;  // found - do not add this value
          if (flashbackDs>flashbackDt)
          {  // not found - add value
            this.values[newSize] = flashbackDt;
            newSize++;
            break;
          }
          otherCursor++;
          if (otherCursor>=other.size)
          {  // "other" is done now - value not found, add it
            this.values[newSize] = flashbackDt;
            newSize++;
            break;
          }
        }
      }
      else
      {  // "other" is already done - add the remaining "this" values to array
        this.values[newSize] = flashbackDt;
        newSize++;
      }
    }
    this.size = newSize;
  }


  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append('[');
    for(int i = 0; i<this.size; i++)
    {
      if (i>0) buf.append(", ");
      buf.append(this.values[i]);
    }
    buf.append(']');
    return buf.toString();
  }

}
