package com.galrodor.core.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This is a bootstrap implementation of StringTokenizer. an important improvement over the JDK
 * implementation is the re-use capability of this class (recycling).
 */
public class PooledTokenizer implements Enumeration
{

   /**
    * Guards only the pool. A tokenizer itself has no locking, so one caller uses it from obtain
    * until recycle.
    */
   private static final Object POOL_LOCK = new Object();

   /**
    * The recycled tokenizers.
    */
   private static PooledTokenizer[] pool = new PooledTokenizer[1];

   /**
    * The number of valid entries in the pool.
    */
   private static int poolSize = 0;

   private int position = 0;

   /**
    * Reused across init calls and may be longer than the current text; only the first length
    * characters are valid.
    */
   private char[] chars = null;

   private int length = 0;

   /**
    * The list of delimiters.
    */
   private char[] delimiters = null;

   /**
    * The number of valid entries in delimiters.
    */
   private int delimiterCount;

   /**
    * Flag indicating whether to return the delimiters as tokens.
    */
   private boolean returnDelimiters = false;

   /**
    * Skips delimiters starting from the current position, leaving the position on the first
    * non-delimiter.
    */
   private void skipDelimiters()
   {
      // Each character is compared against every delimiter, so the cost is text length times
      // delimiter count.
      while (position < length) {
         char c = chars[position];
         int j = 0;
         while (j < delimiterCount) {
            if (delimiters[j] == c)
               break;
            j++;
         }
         if (j < delimiterCount)
            position++;
         else
            return;
      }
   }

   /**
    * Obtains a tokenizer. If there is a recycled one available, it returns. Otherwise, creates one.
    * 
    * @return a tokenizer that can be used for further processes.
    */
   public static PooledTokenizer obtain()
   {
      // Returns the most recently recycled tokenizer, with its old buffers and state, so init must
      // be called before use.
      synchronized (POOL_LOCK) {
         if (PooledTokenizer.poolSize > 0) {
            PooledTokenizer.poolSize--;
            PooledTokenizer cPooledTokenizer = PooledTokenizer.pool[PooledTokenizer.poolSize];
            PooledTokenizer.pool[PooledTokenizer.poolSize] = null;
            return cPooledTokenizer;
         } else
            return new PooledTokenizer();
      }
   }

   /**
    * Prepares this tokenizer for the given string and given delimeters.
    * 
    * @param value a string to be parsed.
    * @param delim the delimiters.
    */
   public void init(String value, String delim)
   {
      initWithFlag(value, delim, false);
   }

   /**
    * @param value the string to parse.
    * @param delim a set of delimitors.
    * @param flag return delimeters also?
    */
   final void initWithFlag(String value, String delim, boolean flag)
   {
      // The buffers only grow, so a recycled tokenizer keeps its largest arrays. Leading
      // delimiters are skipped unless delimiters are returned as tokens.
      this.returnDelimiters = flag;
      this.length = value.length();
      if (this.chars == null || this.chars.length < this.length) {
         this.chars = new char[this.length];
      }
      value.getChars(0, this.length, this.chars, 0);
      this.delimiterCount = delim.length();
      if (this.delimiters == null || this.delimiters.length < this.delimiterCount) {
         this.delimiters = new char[this.delimiterCount];
      }
      delim.getChars(0, this.delimiterCount, this.delimiters, 0);
      this.position = 0;
      if (!flag) {
         skipDelimiters();
      }
   }

   /**
    * @see java.util.StringTokenizer#hasMoreTokens()
    * @return true if there is at least one more token
    */
   public final boolean hasMoreTokens()
   {
      // Holds because init and nextToken leave position past any delimiters when they are not
      // returned: after "a" in "a,,", nothing remains.
      return position < length;
   }

   /**
    * @return the next tokens
    * @throws NoSuchElementException in case there is no token left.
    */
   public final String nextToken()
   {
      if (position >= length) {
         throw new NoSuchElementException();
      }
      int start = position;
      while (position < length) {
         char c = chars[position];
         int j = 0;
         while (j < delimiterCount) {
            if (delimiters[j] == c)
               break;
            j++;
         }
         if (j < delimiterCount)
            break;
         position++;
      }
      // When delimiters are returned, a token that starts on a delimiter is that single character:
      // "a,b" yields "a", ",", "b".
      if (returnDelimiters && start == position) {
         position++;
      }
      int end = position;
      // Trailing delimiters are consumed now so that hasMoreTokens turns false as soon as the last
      // token is taken.
      if (!returnDelimiters) {
         skipDelimiters();
      }
      return new String(chars, start, end - start);
   }

   /**
    * @see java.util.StringTokenizer#countTokens()
    * @return the remaining number of tokens
    */
   public final int countTokens()
   {
      // Counts without moving position: ",a,,b" with "," and no returned delimiters gives 2.
      int count = 0;
      int delimiterCount = this.delimiterCount;
      int tokenPosition = position;
      while (tokenPosition < length) {
         // skip the delimiters
         while (tokenPosition < length) {
            char c = chars[tokenPosition];
            int j = 0;
            while (j < delimiterCount) {
               if (delimiters[j] == c)
                  break;
               j++;
            }
            if (j >= delimiterCount)
               break;
            tokenPosition++;
         }
         if (returnDelimiters && tokenPosition > position) {
            count++;
         }
         if (tokenPosition >= length)
            break;
         while (tokenPosition < length) {
            char c = chars[tokenPosition];
            int j = 0;
            while (j < delimiterCount) {
               if (delimiters[j] == c)
                  break;
               j++;
            }
            if (j < delimiterCount)
               break;
            tokenPosition++;
            if (returnDelimiters) {
               count++;
            }
         }
         count++;
      }
      return count;
   }

   /**
    * Sends the current pooled tokenizer in pool, so that it can be re-sued.
    */
   public final void recycle()
   {
      synchronized (PooledTokenizer.POOL_LOCK) {
         // The pool doubles when full (1, 2, 4, ...) and is never trimmed. After recycle the
         // caller must drop the instance, because obtain may hand it to someone else.
         if (PooledTokenizer.poolSize == PooledTokenizer.pool.length) {
            PooledTokenizer[] temp = new PooledTokenizer[PooledTokenizer.poolSize * 2];
            System.arraycopy(PooledTokenizer.pool, 0, temp, 0, PooledTokenizer.poolSize);
            PooledTokenizer.pool = temp;
         }
         PooledTokenizer.pool[PooledTokenizer.poolSize++] = this;
      }
   }

   /**
    * @see Enumeration#hasMoreElements()
    */
   public final boolean hasMoreElements()
   {
      // Enumeration view; nextElement throws NoSuchElementException once the tokens are exhausted.
      return hasMoreTokens();
   }

   /**
    * @see java.util.Enumeration#nextElement()
    */
   public final Object nextElement()
   {
      return nextToken();
   }

}
