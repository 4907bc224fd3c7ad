/*
 * Wraps a native path handle; delete frees it only when this object owns it, zeroes the pointer,
 * and finalize calls delete as a fallback.
 */
package com.galrodor.jni.MicroMap;

public class Path {
  protected boolean ownsNative;
  public long nativePtr;

  public Path() {
    this(MicroMapJNI.new_UMAP_Path(), true);
  }

  public Path(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  public static long getCPtr(Path obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        MicroMapJNI.delete_UMAP_Path(nativePtr);
      }
      
      nativePtr = 0;
    }
  }

  /**
   * Since delete is idempotent, finalize is harmless after an explicit delete.
   */
  @Override
  protected void finalize() {
    delete();
  }

}
