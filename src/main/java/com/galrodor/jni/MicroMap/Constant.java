/*
 * Holds a native constant handle with a flag saying whether this object owns it; delete frees an
 * owned handle at most once, and finalize calls delete as a fallback.
 */
package com.galrodor.jni.MicroMap;

public class Constant {
  protected boolean ownsNative;
  public long nativePtr;

  public Constant() {
    this(MicroMapJNI.new_UMAP_Constant(), true);
  }

  /**
   * Passing false wraps a borrowed handle, so delete only zeroes the pointer.
   */
  public Constant(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  public static long getCPtr(Constant obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        MicroMapJNI.delete_UMAP_Constant(nativePtr);
      }
      
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
