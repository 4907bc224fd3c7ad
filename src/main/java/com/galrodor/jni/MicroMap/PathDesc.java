/*
 * Wraps a native path-description handle plus an ownership flag; delete frees an owned handle once
 * and zeroes the pointer.
 */
package com.galrodor.jni.MicroMap;

public class PathDesc {
  protected boolean ownsNative;
  public long nativePtr;

  public PathDesc() {
    this(MicroMapJNI.new_UMAP_PathDesc(), true);
  }

  public PathDesc(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  /**
   * Maps null to 0, the same value that a deleted wrapper holds.
   */
  public static long getCPtr(PathDesc obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        MicroMapJNI.delete_UMAP_PathDesc(nativePtr);
      }
      
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
