package com.galrodor.core.util;

/**
 * This class handles string and character tables occuring throughout the program.
 */
public class StringUtil
{

   private static final OpenHashtable cache = new OpenHashtable();

   private static char[] charBuffer = new char[256];

   /**
    * Replace all occurrences of a specific string.
    * 
    * @param text the portion of text to change.
    * @param what the string to replace in the first one.
    * @param by the corresponding result string.
    * @return the string with maching search string replaced.
    */
   public static String replaceAll(String text, String what, String by)
   {
      // A null text yields an empty string, not null.
      if (text == null) {
         return "";
      }
      int l = what.length();
      // an empty search string would never advance
      if (l == 0) {
         return text;
      }

      StringBuffer sb = new StringBuffer();
      int lastEnd = 0;
      while (true) {
         // The search resumes after the replaced text, so inserted text is never rescanned: "a" to
         // "aa" in "aa" gives "aaaa", and "aa" to "b" in "aaa" gives "ba".
         int newStart = text.indexOf(what, lastEnd);
         if (newStart == -1) {
            sb.append(text.substring(lastEnd));
            return sb.toString();
         }
         sb.append(text.substring(lastEnd, newStart));
         sb.append(by);
         lastEnd = newStart + l;
      }
   }

   /**
    * Indent every line of the text by the given number of spaces.
    */
   public static String indent(String text, int spaces)
   {
      // Each line, including a last one without '\n', gets the prefix: "a\nb" with 2 gives "  a\n
      // b". A trailing newline adds no indented empty line, and empty text gives "".
      StringBuffer sb = new StringBuffer();
      int start = 0;
      while (start < text.length()) {
         int end = text.indexOf('\n', start) + 1;
         if (end == 0) {
            end = text.length();
         }
         for (int i = 0; i < spaces; i++) {
            sb.append(' ');
         }
         sb.append(text, start, end);
         start = end;
      }
      return sb.toString();
   }

}
