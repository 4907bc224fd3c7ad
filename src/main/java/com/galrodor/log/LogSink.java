package com.galrodor.log;

/**
 * This is the generic interface that attempts to standardize all write operations.
 */
public interface LogSink
{

   /**
    * @param level the log level. See Log2 for this.
    * @param text the text to write.
    * @param cause some exception that caused this log.
    */
   public void write(int level, String text, Throwable cause);

}
