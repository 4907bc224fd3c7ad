/*
 * Serializes a PropertyTree as indented UTF-8 text. write wraps the stream in a buffered writer
 * and passes the top tree to writeEntries, which emits one "key = value" line per entry.
 * writeValue recurses into nested trees and Vectors with the depth raised by one. Strings are
 * quoted through writeEscaped, and each nesting level is indented by two spaces through
 * writeIndent.
 */
package com.galrodor.core;

import com.galrodor.text.NameValidator;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Utility functions to write a tree as text.
 */
public class TreeWriter
{

   /**
    * Write the tree into text.
    * 
    * @param out The output stream to write into. It is closed by this function.
    * @param tree the tree to write.
    * @throws IOException in case writing fails.
    */
   public static void write(OutputStream out, PropertyTree tree) throws IOException
   {
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF8"), 8192);
      writeEntries(writer, tree, 0);
      // Closing flushes the 8192-character buffer, and it also closes the caller's stream, as the
      // javadoc states.
      writer.close();
   }

   private static void writeValue(Writer writer, Object value, int depth)
         throws IOException
   {
      if (value instanceof String) {
         writer.write("\"");
         writeEscaped(writer, (String) value);
         writer.write("\"");
      } else if (value instanceof PropertyTree) {
         // A nested tree's entries are indented one level deeper, and the closing brace goes back
         // to the parent's indent, so depth 0 entries start at column 0 and depth 1 entries at
         // column 2.
         writer.write("{");
         writer.write('\n');
         writeEntries(writer, (PropertyTree) value, depth + 1);
         writeIndent(writer, depth);
         writer.write("}");
      } else if (value instanceof Vector) {
         writer.write("[");
         writer.write('\n');
         Vector v = (Vector) value;
         int length = v.size();
         for (int i = 0; i < length; i++) {
            writeIndent(writer, depth + 1);
            writeValue(writer, v.elementAt(i), depth + 1);
         }
         writeIndent(writer, depth);
         writer.write("]");
      }
      // Every value ends with a newline, so each entry and each Vector element takes its own line;
      // a value that is not a String, PropertyTree or Vector writes only this newline.
      writer.write('\n');
   }

   private static void writeEntries(Writer writer, PropertyTree tree, int depth)
         throws IOException
   {
      for (Enumeration e = tree.keys(); e.hasMoreElements();) {
         String key = (String) e.nextElement();
         Object value = tree.get(key);
         writeIndent(writer, depth);
         // Keys that NameValidator rejects are written quoted and escaped, and valid ones are
         // written bare.
         if (!NameValidator.isValidName(key)) {
            writer.write("\"");
            writeEscaped(writer, key);
            writer.write("\"");
         } else {
            writer.write(key);
         }
         writer.write(" ");
         writer.write("=");
         writer.write(" ");
         writeValue(writer, value, depth);
      }
   }

   private static void writeIndent(Writer writer, int depth) throws IOException
   {
      // Two spaces are written per level, so depth 3 writes six spaces; a depth of 0 or less
      // writes nothing.
      while (depth-- > 0) {
         writer.write(' ');
         writer.write(' ');
      }
   }

   private static void writeEscaped(Writer writer, String s) throws IOException
   {
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         // Only quote and backslash get a backslash prefix, so a"b is written as a\"b; other
         // characters, including newlines, pass through unchanged.
         if (c == '"' || c == '\\') {
            writer.write('\\');
         }
         writer.write(c);
      }
   }

}
