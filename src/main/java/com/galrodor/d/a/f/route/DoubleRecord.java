/*
 * Reads one double from an 8-byte block at the given offset, then opens the base record at the
 * position just after it, so the value comes before the record data.
 */
package com.galrodor.d.a.f.route;

import com.galrodor.d.a.b.query.tile.BaseRecord;
import com.galrodor.map.data.common.BinaryReader;
import com.galrodor.d.a.c.io.InputSource2;

class DoubleRecord extends BaseRecord {
    double value;

    public DoubleRecord(InputSource2 in, int offset)
        throws Exception
    {
        in.seek(offset);
        BinaryReader reader = new BinaryReader();
        reader.load(in, 8);
        value = reader.readDouble();
        open(in, in.position());
    }
}
