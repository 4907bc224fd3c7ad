package com.galrodor.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WildcardMatcherTest {
  @Test
  public void andWithNegation() {
    // & joins patterns that must all match and ! negates one, so a .smd name passes only without
    // World in it; the .ebmd name fails the first part.
    WildcardMatcher m = new WildcardMatcher("*.smd&!*World*.smd");
    assertTrue(m.matches("Bayern.smd"));
    assertFalse(m.matches("WorldRoadCity.smd"));
    assertFalse(m.matches("Bayern.ebmd"));
  }

  @Test
  public void alternativesAndCase() {
    WildcardMatcher m = new WildcardMatcher("*OVERVIEW.ebmd|*.umap");
    assertTrue(m.matches("DE_OVERVIEW.ebmd"));
    assertTrue(m.matches("alps.umap"));
    // Matching keeps case by default; passing false as the constructor's second argument lets the
    // lower-case pattern match the upper-case name.
    assertFalse(m.matches("de_overview.ebmd"));
    assertTrue(new WildcardMatcher("*overview.EBMD", false).matches("DE_OVERVIEW.ebmd"));
  }

  @Test
  public void trailingStarPatterns() {
    // The star may match nothing, but the leading and trailing ab cannot share characters, so ab
    // fails while abab passes.
    assertFalse(new WildcardMatcher("ab*ab").matches("ab"));
    assertTrue(new WildcardMatcher("ab*ab").matches("abab"));
    assertTrue(new WildcardMatcher("a?c*").matches("abc"));
    assertFalse(new WildcardMatcher("a*?").matches("a"));
    assertTrue(new WildcardMatcher("a*?").matches("ax"));
  }
}
