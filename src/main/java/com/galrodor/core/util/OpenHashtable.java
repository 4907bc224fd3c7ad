package com.galrodor.core.util;

import java.util.Enumeration;

/**
 * A Hashtable that uses open addressing in order to increase performances. However, it is to be
 * noted that the object that are put inside this container must have a coherent hashCode function.
 * It is also supposed that all objects inserted are not null. Neither for key nor values.
 */
public class OpenHashtable
{

   /**
    * Never return Objects originating from this class.
    */
   protected static final String REMOVED_KEY = new String("REMOVED");

   /**
    * Never return Objects originating from this class.
    */
   protected static final String FREE_KEY = new String("FREE");

   /**
    * Key are placed in this array. The key must have coherent hashCode() function. This array is
    * never null and never empty.
    */
   protected Object[] keys;

   /**
    * Values are places in this array. Values are non null elements.
    */
   protected Object[] values;

   /**
    * In percent, not as a fraction: 75 means grow once the count reaches three quarters of the
    * slots.
    */
   private int loadFactor;

   /**
    * Counts live keys only; slots marked REMOVED are not included.
    */
   private int count;

   /**
    * loadFactor * capacity / 100 with integer division: 11 slots at 75 gives 8.
    */
   private int threshold;

   /**
    * Constructs a new, empty hashtable with the specified initial capacity and the specified load
    * factor.
    * 
    * @param initialCapacity the initial number of buckets
    * @param loadFactor the load factor of the hashtable, in percent
    */
   public OpenHashtable(int initialCapacity, int loadFactor)
   {
      super();
      // A capacity of zero would make hashIndex divide by zero.
      if (initialCapacity <= 0)
         throw new Error("Initial capacity is <= 0");
      if (loadFactor <= 0)
         throw new Error("Load Factor is <= 0");
      this.loadFactor = loadFactor;
      this.keys = new Object[initialCapacity];
      // Slots must hold FREE_KEY rather than null: probes stop only at FREE_KEY, and put would
      // never store a key in a null slot.
      for (int j = 0; j < initialCapacity; j++) {
         this.keys[j] = OpenHashtable.FREE_KEY;
      }
      this.values = new Object[initialCapacity];
      this.count = 0;
      this.threshold = loadFactor * initialCapacity / 100;
   }

   /**
    * Use this function to create a new Hastable with the same contents as the one given.
    * 
    * @param hashTable the Hashtable to copy.
    */
   public OpenHashtable(OpenHashtable hashTable)
   {
      super();
      // Copies the slot arrays, so later puts and removes on either table leave the other
      // unchanged; the keys and values themselves are shared.
      this.keys = new Object[hashTable.keys.length];
      System.arraycopy(hashTable.keys, 0, this.keys, 0, hashTable.keys.length);
      this.values = new Object[hashTable.values.length];
      System.arraycopy(hashTable.values, 0, this.values, 0, hashTable.values.length);
      this.loadFactor = hashTable.loadFactor;
      this.count = hashTable.count;
      this.threshold = hashTable.threshold;
   }

   /**
    * Constructs a new, empty hashtable with 11 buckets and default load factor (0.75).
    */
   public OpenHashtable()
   {
      this(11, 75);
   }

   /**
    * A negative hash is made positive before the modulo: hash -23 with 11 slots gives 23 % 11 = 1.
    */
   private int hashIndex(Object key)
   {
      int keyHash = key.hashCode();
      if (keyHash < 0)
         keyHash = -keyHash;
      return keyHash % this.keys.length;
   }

   /**
    * @return the number of keys in this hashtable.
    */
   public int size()
   {
      return this.count;
   }

   /**
    * Tests if some key maps into the specified value in this hashtable.
    * 
    * @param value a value to search for
    * @return true if some key maps to the value argument in this hashtable as determined by the
    *         equals method
    * @exception NullPointerException if the value is null
    */
   public boolean containsValue(Object value)
   {
      // Every slot is scanned, including free ones whose value is null; a null argument throws
      // NullPointerException.
      Object[] values = this.values;

      int j = values.length;
      while (--j >= 0) {
         if (value.equals(values[j])) {
            return true;
         }
      }
      return false;
   }

   /**
    * Returns the value to which the specified key is mapped in this hashtable.
    * 
    * @param key a key in the hashtable
    * @return the value to which the key is mapped in this hashtable; null if the key is not mapped
    *         to any value in this hashtable
    * @see #put(Object, Object)
    */
   public Object get(Object key)
   {
      // Linear probing from the hash slot to the end, then from slot 0 back to it. A FREE slot
      // ends the search because put never stores a key beyond one; REMOVED slots are passed over
      // because a key may sit further along.
      int index = hashIndex(key);
      int length = this.keys.length;
      Object[] keys = this.keys;
      Object[] values = this.values;
      for (int i = index; i < length; i++) {
         Object k = keys[i];
         if (k == OpenHashtable.FREE_KEY) {
            return null;
         }
         if (key.equals(k)) {
            return values[i];
         }
      }
      for (int i = 0; i < index; i++) {
         Object k = keys[i];
         if (k == OpenHashtable.FREE_KEY) {
            return null;
         }
         if (key.equals(k)) {
            return values[i];
         }
      }
      return null;
   }

   /**
    * An internal operation, called by put() when the map needs to grow.
    */
   void rehash()
   {
      // Doubles the capacity and reinserts only live entries, so REMOVED markers are dropped as
      // well. The threshold is updated and count reset first, because the nested puts check and
      // increment them again.
      int newLength = 2 * this.keys.length;
      int oldLength = this.keys.length;
      Object[] oldKeys = this.keys;
      Object[] oldValues = this.values;
      this.keys = new Object[newLength];
      for (int j = 0; j < newLength; j++) {
         this.keys[j] = OpenHashtable.FREE_KEY;
      }
      this.values = new Object[newLength];
      this.threshold = this.loadFactor * newLength / 100;
      this.count = 0;
      for (int i = oldLength - 1; i >= 0; i--) {
         if (oldKeys[i] != OpenHashtable.FREE_KEY && oldKeys[i] != OpenHashtable.REMOVED_KEY) {
            this.put(oldKeys[i], oldValues[i]);
         }
      }
   }

   /**
    * Maps the specified key to the specified value in this hashtable. The key cannot be null. <br>
    * The value can be retrieved by calling the get method with a key that is equal to the original
    * key.
    * 
    * @param key the hashtable key
    * @param value the value
    * @return the previous value to which the key was mapped in this hashtable, or null if
    *         the key did not have a previous mapping.
    * @exception NullPointerException if the key is null
    * @see Object#equals(Object)
    * @see #get(Object)
    */
   public Object put(Object key, Object value)
   {
      // Growth is checked before the search, so even replacing an existing key can trigger a
      // rehash.
      if (this.count >= this.threshold) {
         rehash();
      }
      Object[] keys = this.keys;
      Object[] values = this.values;
      int keyIndex = hashIndex(key);
      int length = this.keys.length;
      // Remembers the first REMOVED slot so a new key can reuse it, while the search goes on past
      // it to find an equal key stored further along, which would otherwise be stored twice.
      int firstRestart = -1;
      for (int i = keyIndex; i < length; i++) {
         Object k = keys[i];
         if (k == OpenHashtable.REMOVED_KEY) {
            firstRestart = firstRestart == -1 ? i : firstRestart;
            continue;
         }
         if (k == OpenHashtable.FREE_KEY) {
            firstRestart = firstRestart == -1 ? i : firstRestart;
            // The key is absent: it goes into the earliest reusable slot, either a REMOVED one
            // seen earlier or this FREE one.
            keys[firstRestart] = key;
            values[firstRestart] = value;
            this.count++;
            return null;
         }
         if (key.equals(k)) {
            Object old = values[i];
            values[i] = value;
            return old;
         }
      }
      for (int i = 0; i < keyIndex; i++) {
         Object k = keys[i];
         if (k == OpenHashtable.REMOVED_KEY) {
            firstRestart = firstRestart == -1 ? i : firstRestart;
            continue;
         }
         if (k == OpenHashtable.FREE_KEY) {
            firstRestart = firstRestart == -1 ? i : firstRestart;
            keys[firstRestart] = key;
            values[firstRestart] = value;
            this.count++;
            return null;
         }
         if (key.equals(k)) {
            Object old = values[i];
            values[i] = value;
            return old;
         }
      }
      // Every slot was scanned without finding a FREE slot; the key takes the first REMOVED slot,
      // and with none either there is no room left.
      if (firstRestart == -1) {
         throw new Error("Inconsistent Hashtable");
      }
      keys[firstRestart] = key;
      values[firstRestart] = value;
      this.count++;
      return null;
   }

   /**
    * Removes the key (and its corresponding value) from this hashtable. This method does nothing if
    * the key is not in the hashtable.
    * 
    * @param key the key that needs to be removed
    * @return the value to which the key had been mapped in this hashtable, or null if the
    *         key did not have a mapping
    * @exception NullPointerException if the key is null
    */
   public Object remove(Object key)
   {
      // The slot becomes REMOVED_KEY, not FREE_KEY, because a FREE slot would end later probes
      // early and hide keys stored after it.
      int index = hashIndex(key);
      int length = this.keys.length;
      Object[] keys = this.keys;
      Object[] values = this.values;
      for (int i = index; i < length; i++) {
         Object k = keys[i];
         if (k == OpenHashtable.FREE_KEY) {
            return null;
         }
         if (!key.equals(k)) {
            continue;
         }
         Object value = values[i];
         values[i] = null;
         keys[i] = OpenHashtable.REMOVED_KEY;
         this.count--;
         return value;
      }
      for (int i = 0; i < index; i++) {
         Object k = keys[i];
         if (k == OpenHashtable.FREE_KEY) {
            return null;
         }
         if (!key.equals(k)) {
            continue;
         }
         Object value = values[i];
         values[i] = null;
         keys[i] = OpenHashtable.REMOVED_KEY;
         this.count--;
         return value;
      }
      return null;
   }

   /**
    * Clears this hashtable so that it contains no keys.
    */
   public void clear()
   {
      // Capacity and threshold are kept; only the slots are reset.
      Object[] keys = this.keys;
      Object[] values = this.values;
      int i = this.keys.length;
      while (--i >= 0) {
         keys[i] = OpenHashtable.FREE_KEY;
         values[i] = null;
      }
      this.count = 0;
   }

   /**
    * Returns an enumeration of the keys in this hashtable.
    * 
    * @return an enumeration of the keys in this hashtable
    * @see Enumeration
    */
   public Enumeration keys()
   {
      // The enumeration reads the arrays current at this call; see KeyEnumerator.
      return new KeyEnumerator(this, this);
   }

   /**
    * Returns an enumeration of the values in this hashtable. Use the Enumeration methods on the
    * returned object to fetch the elements sequentially.
    * 
    * @return an enumeration of the values in this hashtable
    * @see java.util.Enumeration
    */
   public Enumeration values()
   {
      return new ValueEnumerator(this, this);
   }

   /**
    * Returns a string representation of this <tt>Hashtable</tt> object in the form of a set of
    * entries, enclosed in braces and separated by the ASCII characters "<tt>,&nbsp;</tt>" (comma
    * and space). Each entry is rendered as the key, an equals sign <tt>=</tt>, and the associated
    * element, where the <tt>toString</tt> method is used to convert the key and element to strings.
    * 
    * @return a string representation of this Hashtable.
    */
   public String toString()
   {
      // The first loop writes the first live entry without a separator, and the second continues
      // after it with ", " before each entry, e.g. "{a=1, b=2}".
      StringBuffer sb = new StringBuffer();
      Object[] keys = this.keys;
      Object[] values = this.values;
      sb.append('{');
      int i = 0;
      for (i = 0; i < keys.length; i++) {
         if (keys[i] != OpenHashtable.FREE_KEY && keys[i] != OpenHashtable.REMOVED_KEY) {
            sb.append(keys[i]);
            sb.append("=");
            sb.append(values[i]);
            break;
         }
      }
      for (i++; i < keys.length; i++) {
         if (keys[i] != OpenHashtable.FREE_KEY && keys[i] != OpenHashtable.REMOVED_KEY) {
            sb.append(", ");
            sb.append(keys[i]);
            sb.append("=");
            sb.append(values[i]);
         }
      }
      sb.append('}');
      return sb.toString();
   }
}
