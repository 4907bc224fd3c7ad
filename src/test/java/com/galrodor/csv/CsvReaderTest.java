package com.galrodor.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class CsvReaderTest {
  /**
   * Feeds the text as UTF-8 bytes; the first line acts as the header row, as getColumnIndex
   * answers for its names.
   */
  private static CsvReader reader(String text) throws IOException {
    return new CsvReader(new ByteArrayInputStream(text.getBytes("UTF-8")), true);
  }

  @Test
  public void readsQuotedAndEmptyFields() throws IOException {
    // The second field is quoted, holds backslash-escaped quotes and a comma, and the line ends in
    // a comma; readRecord returns the field count 3, the trailing comma gives an empty third
    // field, getField past the end gives null, and -1 marks the end of input.
    CsvReader csv = reader("name,text,extra\nx,\"say \\\"hi\\\", ok\",\n");
    assertEquals(1, csv.getColumnIndex("text"));
    assertEquals(-1, csv.getColumnIndex("missing"));
    assertEquals(3, csv.readRecord());
    assertEquals("say \"hi\", ok", csv.getField(1));
    assertEquals("", csv.getField(2));
    assertNull(csv.getField(3));
    assertEquals(-1, csv.readRecord());
  }

  @Test
  public void wrongColumnCountIsAnError() throws IOException {
    CsvReader csv = reader("a,b\n1,2\n3\n");
    csv.readRecord();
    try {
      csv.readRecord();
      fail();
    } catch (IOException e) {
      assertEquals("Format error in line 3: different number of columns (header=2, data=1)", e.getMessage());
    }
  }
}
