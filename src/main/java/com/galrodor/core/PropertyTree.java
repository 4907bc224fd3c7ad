package com.galrodor.core;

import com.galrodor.core.util.OpenHashtable;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;

/**
 * A hashtable that uses string as key and object as contents.
 */
public class PropertyTree
{

   /**
    * Starts with 5 slots and grows at 90% load: 5 * 90 / 100 = 4, so the fifth new key doubles the
    * table to 10 slots.
    */
   private final OpenHashtable entries = new OpenHashtable(5, 90);

   private String label = null;

   private int index = -1;

   private String prefix = "";

   private String suffix = "";

   /**
    * Returns a keys enumeration.
    * 
    * @return an enumeration of the entries keys.
    */
   public final Enumeration keys()
   {
      return entries.keys();
   }

   /**
    * Looks up a value; a dotted key descends into nested trees.
    * 
    * @param key the name of the field sought.
    * @return the object associated to the key wanted. Null is also returned if the key is not
    *         found.
    */
   public final Object get(String key)
   {
      // For "a.b.c", "a" is looked up here and must hold a PropertyTree, which then resolves
      // "b.c". A missing or non-tree step yields null, and a key that itself contains a dot can
      // never be read back through this method.
      int index = key.indexOf(".");
      if (index != -1) {
         String subkey = key.substring(0, index);
         String remaining = key.substring(index + 1);
         Object subresult = this.get(subkey);
         if (subresult != null && subresult instanceof PropertyTree) {
            return ((PropertyTree) subresult).get(remaining);
         }
         return null;
      }
      return entries.get(key);
   }

   /**
    * @param o a object that could be a mapping.
    * @return true if the two objects have the same content.
    */
   public boolean equals(Object o)
   {
      // Trees are equal when they have the same number of entries and every key of this tree maps
      // to an equal value in the other; nested trees compare through this same method.
      if (o instanceof PropertyTree) {
         PropertyTree otherTree = (PropertyTree) o;
         int size = otherTree.entries.size();
         if (size != entries.size()) {
            return false;
         }
         Enumeration keys = entries.keys();
         while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Object compOther = otherTree.entries.get(key);
            if (compOther == null) {
               return false;
            }
            if (!compOther.equals(entries.get(key))) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   /**
    * @return the serialized form of this tree.
    */
   public String toString()
   {
      // Serialization errors are printed and reported as "<error>" instead of being thrown.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         TreeWriter.write(out, this);
      } catch (Exception e) {
         e.printStackTrace();
         return "<error>";
      }
      return new String(out.toByteArray());
   }

}
