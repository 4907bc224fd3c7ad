package com.galrodor.d.a.c.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrodor.d.a.b.geometry.ShapeView;
import com.galrodor.geo.BoundingBox;
import com.galrodor.geo.CoordPath;
import com.galrodor.map.data.common.BinaryReader;

import org.junit.Test;

public class VarintCodecTest {
  @Test
  public void varintsRoundTrip() {
    BinaryReader b = new BinaryReader(4);
    // The values straddle the 7-bit group edge of a varint, 127 against 128, and include the large
    // value 1 << 28.
    int[] values = {0, 127, 128, 300, 1 << 28};
    for (int v : values) VarintCodec.writeUnsigned(b, v);
    VarintCodec.writeSigned(b, -5);
    VarintCodec.writeSigned(b, 70000);
    b.finish();
    for (int v : values) assertEquals(v, VarintCodec.readUnsigned(b));
    assertEquals(-5, VarintCodec.readSigned(b));
    // 70000 is still unread here; once it is read back as a long the buffer must be empty, so the
    // writes and reads used the same bytes.
    assertTrue(b.hasRemaining());
    assertEquals(70000L, VarintCodec.readSignedLong(b));
    assertFalse(b.hasRemaining());
  }

  @Test
  public void fixedWidthReads() {
    BinaryReader b = new BinaryReader();
    long bits = Double.doubleToLongBits(0.25);
    for (int v : new int[] {0, 1, 2, 3, 0x9f, 1}) b.writeByte(v);
    // Writes the double's eight bytes high byte first: i = 56 shifts the top byte down, and i = 0
    // takes the lowest.
    for (int i = 56; i >= 0; i -= 8) b.writeByte((int) (bits >> i));
    b.finish();
    // The reads expect 0, 1, 2, 3 as the big-endian value 0x010203, then the single byte 0x9f,
    // then 1 as true, then the eight bytes of the double.
    assertEquals(0x010203, b.readIndex());
    assertEquals(0x9f, b.readInt());
    assertTrue(b.readBoolean());
    assertEquals(0.25, b.readDouble(), 0);
  }

  @Test
  public void shapeViewKeepsBounds() {
    CoordPath path = new CoordPath();
    path.addCurvePoint(10.5, 48.25);
    path.addCurvePoint(10.75, 48.0);
    BoundingBox box = new BoundingBox();
    new ShapeView(0.25, path).toEnvelope(box);
    // The minimum x and y of the two points lead the expected text, and the test pins the exact
    // string.
    assertEquals("10.5, 48.0, 0.5, 0.5", box.toString());
  }
}
