package com.galrodor.d.a.f.route;

import com.galrodor.d.a.b.query.tile.BaseRecord;
import com.galrodor.nav.engine.util.BinaryReader;
import com.galrodor.d.a.c.io.InputSource2;

class DoubleRecord extends BaseRecord {
    double value;

    public DoubleRecord(InputSource2 in, int offset)
        throws Exception
    {
        in.seek(offset);
        BinaryReader reader = new BinaryReader();
        reader.readFrom(in, 8);
        value = reader.readDouble();
        load(in, in.position());
    }
}
