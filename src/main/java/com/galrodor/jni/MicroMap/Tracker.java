/*
 * Wraps a native tracker handle with an ownership flag; delete frees the handle once when owned,
 * and later calls find a zero pointer and return.
 */
package com.galrodor.jni.MicroMap;

public class Tracker {
  protected boolean ownsNative;
  public long nativePtr;

  public Tracker() {
    this(MicroMapJNI.new_UMAP_Tracker(), true);
  }

  public Tracker(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  public static long getCPtr(Tracker obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        // The flag is cleared before this call, so a repeated delete cannot free the handle a
        // second time.
        MicroMapJNI.delete_UMAP_Tracker(nativePtr);
      }
      
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
