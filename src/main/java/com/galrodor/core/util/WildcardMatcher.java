package com.galrodor.core.util;

import java.util.Vector;

/**
 * This class is designed to match a given set of patterns. The pattern can contain "*" to mean
 * multiple occurances and "?" to mean only one occurance. The exclaimation "!" allows to match an
 * ereased string. For performance and thread safety, the class is immutable.
 * 
 * This is a complete spec of the pattern syntax.
 * 
 * <pre>
 * String       ::= Word ('|' Word)*
 * Word         ::= Condition ('&amp;' Condition)*
 * Condition    ::= Unit ('*' Unit | '?' Unit | !Unit)*
 * Unit         ::= [^*?&amp;|]+
 * </pre>
 * 
 * Note that the special characters like the star, ampersand, vertical bar cannot be used as
 * proposed, only in the first position, the exclamation must be used so. However, the character can
 * be reached with a proper use of stars and question marks.
 */
public class WildcardMatcher
{

   private static final String OR_SEPARATOR = String.valueOf('|');

   private static final String AND_SEPARATOR = String.valueOf('&');

   private static final String NEGATION = String.valueOf('!');

   private static final String STAR_TOKEN = String.valueOf('*');

   private static final String QUESTION_TOKEN = String.valueOf('?');

   private String pattern = null;

   /**
    * Compiled version of the pattern given when object is initilized.
    */
   private final String[][][] compiled;

   private final boolean caseSensitive;

   /**
    * Initialize a case sensitive matcher with a given pattern.
    * 
    * @param pattern The wildcard expression to check with.
    */
   public WildcardMatcher(String pattern)
   {
      this(pattern, true);
   }

   /**
    * Initialize the matcher to funcion with a given pattern.
    * 
    * @param pattern The wildcard expression to check with.
    * @param caseSensitive when set to true, the matching is case sensitive.
    */
   public WildcardMatcher(String pattern, boolean caseSensitive)
   {
      this.pattern = pattern;
      // Compiled once here; matches only reads the arrays.
      this.compiled = compile(pattern);
      this.caseSensitive = caseSensitive;
   }

   /**
    * <pre>
    * String       ::= Word ('|' Word)*
    * compiled     ::= String[words]
    * words        ::= Word[letters]
    * letters      ::= Condition[poses]
    * poses        ::= POSE[ampersands]
    * </pre>
    * 
    * @param s the string to compile.
    */
   private String[][][] compile(String s)
   {
      Vector groups = new Vector();
      PooledTokenizer pt = PooledTokenizer.obtain();
      // The tokenizer skips empty pieces, so "a||b" gives two groups and an empty pattern gives
      // none, which then matches nothing.
      pt.init(s, WildcardMatcher.OR_SEPARATOR);
      while (pt.hasMoreTokens()) {
         String todo = pt.nextToken();
         String[][] compiled = compileGroup(todo);
         groups.addElement(compiled);
      }
      // Recycled only after the loop; compileGroup obtains its own tokenizer inside it, and an
      // instance still in use must not be back in the pool.
      pt.recycle();
      String[][][] result = new String[groups.size()][][];
      groups.copyInto(result);
      return result;
   }

   /**
    * <pre>
    * Word         ::= Condition ('&amp;' Condition)*
    * </pre>
    * 
    * @param g the string to compile.
    */
   private String[][] compileGroup(String g)
   {
      Vector words = new Vector();
      PooledTokenizer pt = PooledTokenizer.obtain();
      pt.init(g, WildcardMatcher.AND_SEPARATOR);
      while (pt.hasMoreTokens()) {
         String todo = pt.nextToken();
         String[] compiled = compileToken(todo);
         words.addElement(compiled);
      }
      pt.recycle();
      String[][] result = new String[words.size()][];
      words.copyInto(result);
      return result;
   }

   /**
    * Compiles one expression as a list of patterns.
    * 
    * <pre>
    * Condition    ::= Unit ('*' Unit | '?' Unit | !Unit)*
    * </pre>
    * 
    * @param wantedString the string to compile.
    */
   private String[] compileToken(String wantedString)
   {
      Vector store = new Vector();
      int cursor;
      int st;
      int len;
      char c;
      len = wantedString.length();
      // cursor: on the current character.
      // st: start of current substring.
      for (cursor = 0, st = 0; cursor < len; cursor++) {
         c = wantedString.charAt(cursor);
         // '!' is special only as the first character, while '*' and '?' are special anywhere:
         // "!a*b?" compiles to "!", "a", "*", "b", "?".
         if (c == '*' || c == '?' || (cursor == 0 && c == '!')) {
            if (st < cursor) {
               store.addElement(wantedString.substring(st, cursor));
            }
            switch (c) {
            case '!':
               store.addElement(WildcardMatcher.NEGATION);
               break;
            case '*':
               store.addElement(WildcardMatcher.STAR_TOKEN);
               break;
            case '?':
               store.addElement(WildcardMatcher.QUESTION_TOKEN);
               break;
            }
            st = cursor + 1;
         }
      }
      // Keeps the literal after the last special character.
      if (st < cursor) {
         store.addElement(wantedString.substring(st));
      }
      String[] result = new String[store.size()];
      store.copyInto(result);
      return result;
   }

   /**
    * Perform a match of one token at a time.
    * 
    * @param value the value to check for match.
    * @param compiledToken the pattern to match agains.
    * @param currentPos the index where the match begins.
    * @param currentToken the token to match from.
    * @return true if the value matches the tokens from the given positions.
    */
   private boolean matchFrom(String value, String[] compiledToken, int currentPos,
         int currentToken)
   {
      // A match succeeds only when the tokens and the value end together, so literals are anchored
      // at both ends.
      int lgOfValue = value.length();
      if (currentToken == compiledToken.length) {
         return currentPos == lgOfValue;
      }
      String tok = compiledToken[currentToken];
      // an empty token is treated as a plain literal
      char type = tok.length() != 0 ? tok.charAt(0) : '/';
      // a leading negation inverts the match of the remaining tokens.
      if (currentToken == 0 && type == '!') {
         return !this.matchFrom(value, compiledToken, currentPos, currentToken + 1);
      }
      switch (type) {
      case '?':
         return currentPos != lgOfValue
               && this.matchFrom(value, compiledToken, currentPos + 1, currentToken + 1);
      // Shortcut for a star followed by one final literal: only the suffix needs checking. A final
      // "?" is excluded because it would be compared as a literal question mark.
      case '*':
         // it is the end.
         if ((currentToken + 2) == compiledToken.length
               && !compiledToken[currentToken + 1].equals(WildcardMatcher.QUESTION_TOKEN)) {
            String end = compiledToken[currentToken + 1];
            int lengthEnd = end.length();
            return lgOfValue - lengthEnd >= currentPos
                  && value.regionMatches(!this.caseSensitive, lgOfValue - lengthEnd, end, 0,
                  lengthEnd);
         } else {
            // Otherwise the star tries every length from zero upwards, and each further star
            // multiplies the number of attempts.
            for (; currentPos <= lgOfValue; currentPos++) {
               if (this.matchFrom(value, compiledToken, currentPos, currentToken + 1)) {
                  return true;
               }
            }
            return false;
         }
      default:
         // regionMatches ignores case when the matcher is not case sensitive.
         return value.regionMatches(!this.caseSensitive, currentPos, tok, 0, tok.length())
               && this.matchFrom(value, compiledToken, currentPos + tok.length(),
                     currentToken + 1);
      }
   }

   /**
    * String       ::= Word ('|' Word)* <br>
    * compiled     ::= String[groups] <br>
    * 
    * @param value to check for match.
    * @return true if the match is possible, and false otherwise.
    */
   public boolean matches(String value)
   {
      // Groups are alternatives and the conditions of a group must all hold: "*.txt&!a*|b" matches
      // "x.txt" and "b" but not "a.txt".
      int lengthGroups = compiled.length;
      String[][][] groups = this.compiled;
      boolean group;
      // for each group.
      for (int ig = 0; ig < lengthGroups; ig++) {
         group = true;
         int lengthWords = groups[ig].length;
         String[][] gcomp = this.compiled[ig];
         // every words should match.
         for (int j = 0; j < lengthWords; j++) {
            if (!this.matchFrom(value, gcomp[j], 0, 0)) {
               group = false;
               break;
            }
         }
         if (group) {
            return true;
         }
      }
      return false;
   }

   /**
    * Overriden method.
    * 
    * @return string representation of this object internal data.
    */
   public String toString()
   {
      String result = new String();
      for (int igroups = 0; igroups < compiled.length; igroups++) {
         String[][] group = compiled[igroups];
         result = result + String.valueOf(igroups) + ": ";
         for (int iwords = 0; iwords < group.length; iwords++) {
            result = result + ">" + group[iwords] + "< ";
         }
         result = result + "\n\r";
      }
      return result;
   }

}
