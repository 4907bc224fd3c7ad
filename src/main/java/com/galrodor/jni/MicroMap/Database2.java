/*
 * Wraps a native database handle that the no-argument constructor allocates and owns; delete frees
 * it once, and later calls do nothing because the pointer is then 0.
 */
package com.galrodor.jni.MicroMap;

public class Database2 {
  protected boolean ownsNative;
  public long nativePtr;

  public Database2() {
    this(MicroMapJNI.new_UMAP_Database(), true);
  }

  public Database2(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  public static long getCPtr(Database2 obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        // Clearing the flag before the native call means a repeated delete cannot free the same
        // handle twice.
        ownsNative = false;
        MicroMapJNI.delete_UMAP_Database(nativePtr);
      }
      
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
