package com.galrodor.log;

import java.io.PrintStream;

/**
 * Use this logger to write into a stream.
 */
public class StreamLogger extends AbstractLogger
{

   /**
    * The constructor always replaces this default; a null stream fails on the first write.
    */
   private PrintStream out = System.out;

   /**
    * This constructor takes the PrintStream to output the log into.
    * 
    * @param out The stream to write into.
    */
   public StreamLogger(PrintStream out)
   {
      this.out = out;
   }

   @Override
   public void writeText(String text, Throwable cause)
   {
      // The stack trace follows the formatted line on the same stream.
      out.print(text);
      if (cause != null) {
         cause.printStackTrace(out);
      }
   }

}
