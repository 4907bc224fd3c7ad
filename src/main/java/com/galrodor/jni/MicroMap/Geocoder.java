/*
 * Wraps a native geocoder handle; the public constructor allocates one it owns, while the
 * two-argument form can adopt or borrow an existing handle.
 */
package com.galrodor.jni.MicroMap;

public class Geocoder {
  protected boolean ownsNative;
  public long nativePtr;

  public Geocoder() {
    this(MicroMapJNI.new_UMAP_Geocoder(), true);
  }

  public Geocoder(long nativePtr, boolean ownsNative) {
    this.ownsNative = ownsNative;
    this.nativePtr = nativePtr;
  }

  public static long getCPtr(Geocoder obj) {
    return ((obj == null) ? 0 : obj.nativePtr);
  }

  /**
   * Synchronized so that an explicit call and finalize cannot interleave; the zeroed pointer turns
   * later calls into no-ops.
   */
  public synchronized void delete() {
    if (nativePtr != 0) {
      if (ownsNative) {
        ownsNative = false;
        MicroMapJNI.delete_UMAP_Geocoder(nativePtr);
      }
      
      nativePtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

}
