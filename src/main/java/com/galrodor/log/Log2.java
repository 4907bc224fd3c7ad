package com.galrodor.log;

/**
 * Use this logging class as a central log point. It implements a basic logging lifecycle and level
 * support. A minimum level must be set in order to filter out lesser important messages. The
 * messages are multilevel: 1 error, 2 warning, 3 info, 4 debug, 5 verbose.
 * 
 */
public class Log2
{

   /**
    * Stores the time of zero (when this class was loaded).
    */
   private static final long startTime = System.currentTimeMillis();

   /**
    * Messages are dropped while the sink is null.
    */
   private static LogSink sink = new StreamLogger(System.out);

   /**
    * A message is written when its level is at most this value; 10 admits every level from 1 to 5.
    */
   private static int level = 10;

   /**
    * Returns the number of milliseconds since this class was loaded.
    * 
    * @return The zero seconds time is the loading of this class and does not
    *         correspond to the epoch time.
    */
   public static long elapsedMillis()
   {
      // Based on the wall clock, so a change to the system clock shifts the result and can make it
      // negative.
      return System.currentTimeMillis() - startTime;
   }

   /**
    * Write an informational message.
    * 
    * @param text to write.
    */
   public static void info(String text)
   {
      if (level >= 3) {
         if (sink != null) {
            sink.write(3, text, null);
         }
      }
   }

   /**
    * Write a warning message.
    * 
    * @param text to write.
    */
   public static void warning(String text)
   {
      if (level >= 2) {
         if (sink != null) {
            sink.write(2, text, null);
         }
      }
   }

   /**
    * Write an error message.
    * 
    * @param text to write.
    */
   public static void error(String text)
   {
      if (level >= 1) {
         if (sink != null) {
            sink.write(1, text, null);
         }
      }
   }

   /**
    * Write an error message with cause only if the level is at least 1.
    * 
    * @param text to write.
    * @param cause the cause of this error. May be null.
    */
   public static void errorWithCause(String text, Exception cause)
   {
      if (level >= 1) {
         if (sink != null) {
            sink.write(1, text, cause);
         }
      }
   }

   /**
    * Returns a text representation of the log messages class.
    * 
    * @param levelBis level to be encoded into a display string.
    * @return the corresponding human friendly string.
    */
   public static String levelName(int levelBis)
   {
      // 0 maps to an empty name and any value outside 0 to 5 to "all".
      switch (levelBis) {
      case 0:
         return "";
      case 1:
         return "error";
      case 2:
         return "warning";
      case 3:
         return "info";
      case 4:
         return "debug";
      case 5:
         return "verbose";
      default:
         return "all";
      }
   }

}
