package com.galrodor.core;

import java.io.ByteArrayOutputStream;

/**
 * A serializable hashtable. This structure is a HashTree and stores data key in string form.
 */
public class SerialTree extends PropertyTree
{

   /**
    * Generate a string that represent the current object contents.
    * @return a serialized property tree.
    */
   String serialize() throws Exception
   {
      // Closing a ByteArrayOutputStream has no effect, so its bytes are still readable after
      // TreeWriter closes it.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      TreeWriter.write(out, this);
      String s = out.toString();
      return s;
   }

   /*
    * Has the same semantic as Object.toString().
    * 
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      // Failures become an "ERROR: " text because toString cannot throw a checked exception.
      try {
         return this.serialize();
      } catch (Exception e) {
         return "ERROR: " + e.getMessage();
      }
   }

}
