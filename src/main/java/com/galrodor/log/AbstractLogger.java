package com.galrodor.log;

/**
 * Use this logger to write into a stream or file so the messages are formatted. This class
 * format the messages and time stamp them. It does not handle any output, but the descendents
 * must implement the writeText() method.
 */
abstract public class AbstractLogger implements LogSink
{

   /**
    * Reused for every message and cleared at the start of write.
    */
   private StringBuffer buffer = null;

   AbstractLogger()
   {
      buffer = new StringBuffer();
   }

   /**
    * This method must perform the actual write.
    * 
    * @param text the text to write.
    * @param cause the cause of the text. May be null.
    */
   protected abstract void writeText(String text, Throwable cause);

   @Override
   public void write(int level, String text, Throwable cause)
   {
      // Elapsed time right-aligned in 10 columns, then "ms|", a blank 10-column field, the level
      // right-aligned in 15 columns, e.g. "        42ms|          |           info| text". Longer
      // values are not cut.
      buffer.setLength(0);
      String elapsed = String.valueOf(Log2.elapsedMillis());
      for (int j = elapsed.length(); j < 10; j++) {
         buffer.append(' ');
      }
      buffer.append(elapsed);
      buffer.append("ms|          |");
      String levelName = Log2.levelName(level);
      for (int l = levelName.length(); l < 15; l++) {
         buffer.append(' ');
      }
      buffer.append(levelName);
      buffer.append("| ");
      buffer.append(text);
      buffer.append('\n');
      writeText(buffer.toString(), cause);
   }

}
