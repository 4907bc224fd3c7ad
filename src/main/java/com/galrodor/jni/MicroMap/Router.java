/*
 * Wraps a native router handle with an ownership flag; delete frees the handle only when owned and
 * always zeroes the pointer.
 */
package com.galrodor.jni.MicroMap;

public class Router {
  protected boolean ownsNative;
  public long nativePtr;

  public Router() {
    this(MicroMapJNI.new_UMAP_Router(), true);
  }

  public Router(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  public static long getCPtr(Router obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  public synchronized void delete() {
    if (nativePtr != 0) {
      // Borrowed handles skip the native free, leaving their lifetime to whoever created them.
      if (ownsNative) {
        ownsNative = false;
        MicroMapJNI.delete_UMAP_Router(nativePtr);
      }
      
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
