/*
 * Builds, once per class, a table that folds characters below 1024 to lower-case unaccented forms,
 * with '#', '-' and '/' becoming spaces. Each instance reads a name directory from its source: a
 * varint byte count, then records of name, type and size. The sizes are turned into absolute
 * offsets of data stored back to back after the directory, and the entries are kept in a hashtable
 * keyed by name.
 */
package com.galrodor.d.a.f.route;

import com.galrodor.map.data.common.BinaryReader;
import com.galrodor.d.a.c.codec.VarintCodec;
import com.galrodor.core.util.OpenHashtable;
import com.galrodor.d.a.c.io.InputSource2;

public class NameIndex {
    // Pairs of (accented character, replacement)
    static char accentTable[] = null;
    static
    {
	// The 148 slots hold 74 pairs: the source character at an even index and its replacement at
	// the next odd one. This block must stay above the foldTable block, since static initialisers
	// run in text order and foldTable reads this array.
	accentTable = new char[148];
	accentTable[0] = 0x5e;
	accentTable[1] = 0x20;
	accentTable[2] = 0x5f;
	accentTable[3] = 0x20;
	accentTable[4] = 0x60;
	accentTable[5] = 0x20;
	accentTable[6] = 0xa0;
	accentTable[7] = 0x20;
	accentTable[8] = 0xa8;
	accentTable[9] = 0x20;
	accentTable[10] = 0xaa;
	accentTable[11] = 0x61;
	accentTable[12] = 0xaf;
	accentTable[13] = 0x20;
	accentTable[14] = 0xb2;
	accentTable[15] = 0x32;
	accentTable[16] = 0xb3;
	accentTable[17] = 0x33;
	accentTable[18] = 0xb4;
	accentTable[19] = 0x20;
	accentTable[20] = 0xb5;
	accentTable[21] = 0x3bc;
	accentTable[22] = 0xb8;
	accentTable[23] = 0x20;
	accentTable[24] = 0xb9;
	accentTable[25] = 0x31;
	accentTable[26] = 0xba;
	accentTable[27] = 0x6f;
	accentTable[28] = 0xbc;
	accentTable[29] = 0x31;
	accentTable[30] = 0xbd;
	accentTable[31] = 0x31;
	accentTable[32] = 0xbe;
	accentTable[33] = 0x33;
	accentTable[34] = 0xc0;
	accentTable[35] = 0x41;
	accentTable[36] = 0xc1;
	accentTable[37] = 0x41;
	accentTable[38] = 0xc2;
	accentTable[39] = 0x41;
	accentTable[40] = 0xc3;
	accentTable[41] = 0x41;
	accentTable[42] = 0xc4;
	accentTable[43] = 0x41;
	accentTable[44] = 0xc5;
	accentTable[45] = 0x41;
	accentTable[46] = 0xc7;
	accentTable[47] = 0x43;
	accentTable[48] = 0xc8;
	accentTable[49] = 0x45;
	accentTable[50] = 0xc9;
	accentTable[51] = 0x45;
	accentTable[52] = 0xca;
	accentTable[53] = 0x45;
	accentTable[54] = 0xcb;
	accentTable[55] = 0x45;
	accentTable[56] = 0xcc;
	accentTable[57] = 0x49;
	accentTable[58] = 0xcd;
	accentTable[59] = 0x49;
	accentTable[60] = 0xce;
	accentTable[61] = 0x49;
	accentTable[62] = 0xcf;
	accentTable[63] = 0x49;
	accentTable[64] = 0xd1;
	accentTable[65] = 0x4e;
	accentTable[66] = 0xd2;
	accentTable[67] = 0x4f;
	accentTable[68] = 0xd3;
	accentTable[69] = 0x4f;
	accentTable[70] = 0xd4;
	accentTable[71] = 0x4f;
	accentTable[72] = 0xd5;
	accentTable[73] = 0x4f;
	accentTable[74] = 0xd6;
	accentTable[75] = 0x4f;
	accentTable[76] = 0xd9;
	accentTable[77] = 0x55;
	accentTable[78] = 0xda;
	accentTable[79] = 0x55;
	accentTable[80] = 0xdb;
	accentTable[81] = 0x55;
	accentTable[82] = 0xdc;
	accentTable[83] = 0x55;
	accentTable[84] = 0xdd;
	accentTable[85] = 0x59;
	accentTable[86] = 0xe0;
	accentTable[87] = 0x61;
	accentTable[88] = 0xe1;
	accentTable[89] = 0x61;
	accentTable[90] = 0xe2;
	accentTable[91] = 0x61;
	accentTable[92] = 0xe3;
	accentTable[93] = 0x61;
	accentTable[94] = 0xe4;
	accentTable[95] = 0x61;
	accentTable[96] = 0xe5;
	accentTable[97] = 0x61;
	accentTable[98] = 0xe7;
	accentTable[99] = 0x63;
	accentTable[100] = 0xe8;
	accentTable[101] = 0x65;
	accentTable[102] = 0xe9;
	accentTable[103] = 0x65;
	accentTable[104] = 0xea;
	accentTable[105] = 0x65;
	accentTable[106] = 0xeb;
	accentTable[107] = 0x65;
	accentTable[108] = 0xec;
	accentTable[109] = 0x69;
	accentTable[110] = 0xed;
	accentTable[111] = 0x69;
	accentTable[112] = 0xee;
	accentTable[113] = 0x69;
	accentTable[114] = 0xef;
	accentTable[115] = 0x69;
	accentTable[116] = 0xf1;
	accentTable[117] = 0x6e;
	accentTable[118] = 0xf2;
	accentTable[119] = 0x6f;
	accentTable[120] = 0xf3;
	accentTable[121] = 0x6f;
	accentTable[122] = 0xf4;
	accentTable[123] = 0x6f;
	accentTable[124] = 0xf5;
	accentTable[125] = 0x6f;
	accentTable[126] = 0xf6;
	accentTable[127] = 0x6f;
	accentTable[128] = 0xf9;
	accentTable[129] = 0x75;
	accentTable[130] = 0xfa;
	accentTable[131] = 0x75;
	accentTable[132] = 0xfb;
	accentTable[133] = 0x75;
	accentTable[134] = 0xfc;
	accentTable[135] = 0x75;
	accentTable[136] = 0xfd;
	accentTable[137] = 0x79;
	accentTable[138] = 0x15f;
	accentTable[139] = 0x73;
	accentTable[140] = 0x1ea4;
	accentTable[141] = 0xc2;
	accentTable[142] = 0x1ea5;
	accentTable[143] = 0xe2;
	accentTable[144] = 0x1ea6;
	accentTable[145] = 0xc2;
	accentTable[146] = 0x1ea7;
	accentTable[147] = 0xe2;
    }

    // Maps each character to its lower-case, unaccented form
    static final char foldTable[] = new char[1024];
    static
    {
	// Step one maps every character to itself, so characters with no other rule stay unchanged.
	for (char i=0; i<foldTable.length; i++) foldTable[i] = i;

	for (int i=0; i<accentTable.length; i += 2) {
	    int letter = accentTable[i];
	    // Pairs whose source is 1024 or above have no slot and are skipped.
	    if (letter < foldTable.length) 
		foldTable[letter] = accentTable[i+1];
	}

	// Step three routes each character through its lower-case form: for 'A', toLowerCase gives
	// 'a', so 'A' takes whatever the slot for 'a' holds, accent pairs included. When the
	// lower-case form is 1024 or above, the character's own entry is lower-cased instead.
	for (char i=0; i<foldTable.length; i++) {
	    char letter = Character.toLowerCase(i);
	    if (letter >= foldTable.length)
		foldTable[i] = Character.toLowerCase(foldTable[i]);
	    else
		foldTable[i] = foldTable[letter];
	}

	// Set last so these three override every earlier step.
	foldTable['#'] = ' ';
	foldTable['-'] = ' ';
	foldTable['/'] = ' ';
    }

    int kind = 0;
    InputSource2 source;
    OpenHashtable entries = new OpenHashtable();

    public NameIndex(InputSource2 source, int kind)
	throws Exception
    {
	this.source = source;
	this.kind = kind;
	// Fields are set before load runs, so a subclass overriding load can use source and kind.
	load();
    }

    protected void load()
	throws Exception
    {
	// dataSize counts directory bytes only; zero gives an empty index.
	int dataSize = VarintCodec.readVarintFrom(source);
	BinaryReader reader = new BinaryReader(dataSize);
	reader.load(source, dataSize);

	// Taken after the directory is loaded, so the first entry's data starts right after it.
	int offset = source.position();
	while (reader.pos < dataSize) {
	    String name = VarintCodec.readString(reader);
	    int type = VarintCodec.readUnsigned(reader);
	    int size = VarintCodec.readUnsigned(reader);

	    NameEntry entry = new NameEntry();
	    entry.name = name;
	    entry.type = type;
	    entry.offset = offset;
	    // Offsets accumulate: if the directory ends at 100 and the sizes are 40 and 25, the
	    // entries get 100 and 140, and the next would start at 165.
	    offset += size;
	    entries.put(entry.name, entry);
	}
    }
}
