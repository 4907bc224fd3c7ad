/*
 * Wraps a native guide handle with an ownership flag that decides whether delete frees the handle
 * or only forgets it.
 */
package com.galrodor.jni.MicroMap;

public class Guide {
  protected boolean ownsNative;
  public long nativePtr;

  public Guide() {
    this(MicroMapJNI.new_UMAP_Guide(), true);
  }

  public Guide(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  public static long getCPtr(Guide obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        MicroMapJNI.delete_UMAP_Guide(nativePtr);
      }
      
      // This runs for owned and borrowed handles alike, so getCPtr returns 0 after delete in
      // either case.
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
