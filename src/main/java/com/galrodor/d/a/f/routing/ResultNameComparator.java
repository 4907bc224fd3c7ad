/*
 * Orders address results by line2 text, placing results with a null line2 first; two nulls compare
 * equal.
 */
package com.galrodor.d.a.f.routing;

import com.galrodor.d.a.f.search.AddressResult;

class ResultNameComparator implements java.util.Comparator<AddressResult> {
  /**
   * Stateless, so one shared instance serves every sort.
   */
  static final ResultNameComparator INSTANCE = new ResultNameComparator();

  @Override
  public int compare(AddressResult o1, AddressResult o2) {
    if (o1.line2 != null) {
      if (o2.line2 != null)
        return o1.line2.compareTo(o2.line2);
      return 1;
    }
    else if (o2.line2 != null)
      return -1;
    return 0;
  }
}
