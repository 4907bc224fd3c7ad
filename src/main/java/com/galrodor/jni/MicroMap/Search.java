/*
 * Wraps a native search handle; the public constructor allocates one it owns, and the two-argument
 * form can adopt or borrow an existing one.
 */
package com.galrodor.jni.MicroMap;

public class Search {
  protected boolean ownsNative;
  public long nativePtr;

  public Search() {
    this(MicroMapJNI.new_UMAP_Search(), true);
  }

  public Search(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  public static long getCPtr(Search obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  /**
   * Synchronized so that an explicit call and finalize cannot both free the handle.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        MicroMapJNI.delete_UMAP_Search(nativePtr);
      }
      
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
