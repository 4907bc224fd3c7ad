/*
 * Wraps a native point handle allocated through new_UMAP_Point; delete frees it once when owned,
 * and finalize calls delete as a fallback.
 */
package com.galrodor.jni.MicroMap;

public class Point2 {
  protected boolean ownsNative;
  public long nativePtr;

  public Point2() {
    this(MicroMapJNI.new_UMAP_Point(), true);
  }

  /**
   * With ownsNative false, the handle belongs to other code and delete never frees it.
   */
  public Point2(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  public static long getCPtr(Point2 obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        MicroMapJNI.delete_UMAP_Point(nativePtr);
      }
      
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
