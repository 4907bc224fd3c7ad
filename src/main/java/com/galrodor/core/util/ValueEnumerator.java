/*
 * Walks an OpenHashtable's value array from the last slot down to slot 0. It uses the key array at
 * the same index to skip slots marked FREE or REMOVED. The index handling matches the key
 * enumeration: hasMoreElements leaves index on the next live slot, and nextElement returns that
 * slot's value and steps below it.
 */
package com.galrodor.core.util;

import java.util.Enumeration;

/**
 * Enumeration of the values of an OpenHashtable.
 */
class ValueEnumerator implements Enumeration
{

   final OpenHashtable owner;

   final Object[] keys;

   final Object[] values;

   final int length;

   int index;

   /**
    * @param owner the Hashtable over which to iterate.
    */
   ValueEnumerator(OpenHashtable owner, OpenHashtable host)
   {
      this.owner = owner;
      this.keys = host.keys;
      // Both arrays are captured together, so a slot judged live by its key yields the value at
      // the same index. A later rehash assigns new arrays to the table, and this enumeration does
      // not see them.
      this.values = host.values;
      this.length = host.keys.length;
      this.index = this.length;
   }

   /*
    * (non-Javadoc)
    * 
    * @see java.util.Enumeration#hasMoreElements()
    */
   public final boolean hasMoreElements()
   {
      Object removed = OpenHashtable.REMOVED_KEY, free = OpenHashtable.FREE_KEY;
      if (this.index >= 0 && this.index < length) {
         if (keys[index] != removed && keys[index] != free) {
            return true;
         }
      }
      while (this.index-- > 0) {
         if (keys[index] != removed && keys[index] != free) {
            return true;
         }
      }
      return false;
   }

   /*
    * (non-Javadoc)
    * 
    * @see java.util.Enumeration#nextElement()
    */
   public final Object nextElement()
   {
      Object removed = OpenHashtable.REMOVED_KEY, free = OpenHashtable.FREE_KEY;
      Object result = null;
      if (this.index >= 0 && this.index < length) {
         if (keys[index] != removed && keys[index] != free) {
            result = values[index];
            this.index--;
            return result;
         }
      }
      // Example with length 4 and a live key only at 2: index goes from 4 to 3 to 2 and values[2]
      // is returned. A further call scans down to -1 and returns null instead of throwing.
      while (this.index-- > 0) {
         if (keys[index] != removed && keys[index] != free) {
            break;
         }
      }
      if (this.index < 0 || this.index >= length) {
         return result;
      }
      if (keys[index] != removed && keys[index] != free) {
         result = values[index];
         this.index--;
         return result;
      }
      return result;
   }

}
