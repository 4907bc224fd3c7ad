/*
 * Wraps a native filter handle and records whether this object must free it; delete frees only
 * owned handles and then zeroes the pointer.
 */
package com.galrodor.jni.MicroMap;

public class Filter {
  protected boolean ownsNative;
  public long nativePtr;

  public Filter() {
    this(MicroMapJNI.new_UMAP_Filter(), true);
  }

  public Filter(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  /**
   * Maps null to 0, the same value that a deleted wrapper holds.
   */
  public static long getCPtr(Filter obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        MicroMapJNI.delete_UMAP_Filter(nativePtr);
      }
      
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
