/*
 * Holds a table of turn rules and a set of shortcut codes, and turns a decoded rule string into
 * direction text or an instruction reference. Rules are Segment objects kept in a Vector by
 * position, starting at 1. findRule returns the first rule whose code or decoded code matches the
 * string, as a signed position: positive for a code match, negative for a decoded-code match.
 * directionAt and instructionTextAt use that sign to pick which text to return. Shortcuts map a
 * code and a character to a Shortcut with a string of parent characters, which the '<' and '>'
 * patterns and canFollow consult. The constructor installs defaults, and the load methods replace
 * shortcuts or rules from CSV input.
 */
package com.galrodor.d.a.f.guidance;

import com.galrodor.log.Log2;
import com.galrodor.csv.CsvReader;
import com.galrodor.core.util.OpenHashtable;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.DataFormatException;

public class TurnRules {
    private final boolean strict = false;
    
    /**
     * Slot 0 is reserved and never returned by ruleAt. setRule can leave null gaps, which findRule
     * and toString skip.
     */
    private Vector rules = null;
    /**
     * Holds the same Shortcut objects as shortcutsByChar. filterShortcuts can narrow only this
     * map, so the two may come to differ.
     */
    private OpenHashtable shortcutsByCode = null;
    private OpenHashtable shortcutsByChar = null;
    /**
     * findRule returns 0 when the matched rule's type exceeds this. Integer.MAX_VALUE means no
     * rule is suppressed by default.
     */
    private int verbosity = Integer.MAX_VALUE;
    private boolean enabled = true;
    private double minDistance = 0;
    /**
     * Every Segment receives this Vector at creation, and loadFilteredTable clears it and refills
     * it from 's' lines.
     */
    private Vector directionWords; // words used for left/right directions
    
    /**
     * Throws when the header has no column with this name, so loadTable fails before reading any
     * record.
     */
    private int columnIndex(CsvReader cr, String name) throws DataFormatException {
        int res = cr.getColumnIndex(name);
        if (res < 0) {
            throw new DataFormatException("no column '" + name + "' found");
        }
        return res;
    }
    
    /**
     * The collections must exist before the defaults run, because addDefaultRules writes to both
     * rules and directionWords.
     */
    public TurnRules() {
	rules = new Vector();
	shortcutsByCode = new OpenHashtable();
	shortcutsByChar = new OpenHashtable();
        directionWords = new Vector();
	addDefaultShortcuts();
        addDefaultRules();
    }
    
    /**
     * Returns null for a character that has no shortcut. The '<' and '>' patterns in matches treat
     * that as a failed match.
     */
    private Shortcut findShortcut(char ch) {
        return (Shortcut)(shortcutsByChar.get(new Character(ch)));
    }
    
    private void finish() {
        // nothing to do...
    }
    
    public void setVerbosity(int verbosity) {
        this.verbosity = verbosity;
    }
    
    public int getVerbosity() {
        return(verbosity);
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isEnabled() {
        return(enabled);
    }
    
    public void setMinDistance(double minDistance) {
        this.minDistance = minDistance;
    }
    
    public double getMinDistance() {
        return(minDistance);   
    }
    
    public void loadStream(InputStream is)
            throws Exception {
        loadTable(new CsvReader(is, true));
    }
    
    /**
     * Both shortcut maps are cleared first, so the defaults are replaced rather than merged. Only
     * the first character of each Shortcut field is used, and an empty field throws out of this
     * method because nothing here catches it.
     */
    public void loadTable(CsvReader cr)
            throws Exception {
	shortcutsByCode.clear();
	shortcutsByChar.clear();
        int shortCodeColumn = columnIndex(cr, "Shortcut");
        int typeCodeColumn = columnIndex(cr, "TypeCode");
        int parentsColumn = columnIndex(cr, "Parents");
        while (cr.readRecord() > 0) {
            String shortCode = cr.getField(shortCodeColumn).trim();
            String typeCode = cr.getField(typeCodeColumn).trim();
            String parents = cr.getField(parentsColumn).trim();
            addShortcut(shortCode.charAt(0), typeCode, parents);
        }
        cr.close();
        finish();
    }
    
    public void loadFiltered(InputStream is, String country, String lang)
            throws Exception {
        loadFilteredTable(new CsvReader(is, false), country, lang);
    }
    
    /**
     * Rules are placed by their numeric priority, not by file order, and the list is not seeded
     * with a null at 0. A bad line is logged and skipped, and the loop goes on to the next record.
     */
    public void loadFilteredTable(CsvReader cr, String country, String lang)
            throws Exception {
        rules.clear();
        directionWords.clear();
        // Used as is when no header line appears or no header names the requested country.
        int textColumn = 23;
        while (cr.readRecord() > 0) {
            try {
                String priorityField = cr.getField(0).trim();
                if (priorityField.length() == 0) {
                    continue;
                }
                else if (priorityField.equals("Pri")) {
                    // header line: select the text column for the country,
                    // stopping at an exact country and language match
                    String cc, ll;
                    int count = cr.getFieldCount();
                    // Example with country "US" and lang "es", and headers "US", "US_en", "US_es"
                    // from column 23: column 23 sets 23, column 24 sets 24 with no break, and
                    // column 25 sets 25 and breaks. Without a language match, the last column for
                    // that country wins. A null country leaves 23.
                    for (int i = 23; i < count; i++) {
                        String s = cr.getField(i);
                        int pos = s.indexOf('_');
                        if (pos < 0) {
                            cc = s;
                            ll = null;
                        }
                        else {
                            cc = s.substring(0, pos);
                            ll = s.substring(pos + 1);
                        }
                        if (country != null
                        && country.equals(cc)) {
                            textColumn = i;
                            if (ll != null && ll.equals(lang)) {
                                break;
                            }
                        }
                    }
                }
                else if (priorityField.equals("d")) {
                    // Expects "key=value" in the selected text column. Only key E is read. A value
                    // that does not parse is logged, and the previous minDistance is kept.
                    String s = cr.getField(textColumn);
                    int p = s.indexOf('=');
                    if (p >= 0) {
                        String key = s.substring(0, p).trim();
                        String value = s.substring(p + 1).trim();
                        if (key.equals("E")) {
                            try {
                                minDistance = Double.parseDouble(value);
                            }
                            catch(Exception ex) {
                                Log2.error("invalid value for declaration 'E': " + value);
                            }
                        }
                    }
                    
                }
                else if (priorityField.equals("s")) {
                    // A "word;word" entry appends two words. Further 's' lines append more pairs
                    // after the first.
                    String s = cr.getField(textColumn);
                    int p = s.indexOf(';');
                    if (p >= 0) {
                        directionWords.addElement(s.substring(0, p).trim());
                        directionWords.addElement(s.substring(p + 1).trim());
                    }
                }
                else {
                    int priority;
                    try {
                        priority = Integer.parseInt(priorityField);
                    }
                    catch(Exception ex){
                        // A first field that is neither a marker nor an integer marks the line as
                        // ignored, and nothing is logged.
                        continue;
                    }
                    int cols;
                    StringBuffer code = new StringBuffer();
                    // Takes the first character of columns 1 to 16. The loop leaves cols at 17, so
                    // the next reads are columns 18 and 19, type comes from 20 and the ref from
                    // 21, giving an 18-character code like the default patterns. An empty field
                    // makes charAt throw, and the outer catch logs that line.
                    for (cols = 1; cols <= 16; cols++) {
                        String fld = cr.getField(cols);
                        code.append(fld.charAt(0));
                    }
                    // column 17 is not part of the code
                    code.append(cr.getField(cols + 1).charAt(0));
                    code.append(cr.getField(cols + 2).charAt(0));
                    int type = Integer.parseInt(cr.getField(cols + 3));
                    OptionalText text = new OptionalText();
                    text.setValue(cr.getField(textColumn));
                    setRule(priority, code.toString(), type, text, cr.getField(cols + 4));
                }
            }
            catch(Exception ex) {
                Log2.errorWithCause("Parse error in line "
                    + cr.getLineNumber(), ex);
            }
        }
        cr.close();
    }
    
    /**
     * Each level-1 letter lists all earlier letters as parents; for example, 'C' has parents "AB".
     * The level-2 and level-6 entries have no parents.
     */
    public void addDefaultShortcuts() {
	shortcutsByCode.clear();
	shortcutsByChar.clear();
	// Level 1:
        addShortcut('A', "31011010", "");
        addShortcut('B', "31011020", "A");
        addShortcut('C', "31011030", "AB");
        addShortcut('D', "31011130", "ABC");
        addShortcut('E', "31011040", "ABCD");
        addShortcut('F', "31011140", "ABCDE");
        addShortcut('G', "31011050", "ABCDEF");
        addShortcut('H', "31011060", "ABCDEFG");
        addShortcut('I', "31011070", "ABCDEFGH");
        addShortcut('J', "31011080", "ABCDEFGHI");
        addShortcut('K', "31011090", "ABCDEFGHIJ");
        addShortcut('L', "31011100", "ABCDEFGHIJK");
        addShortcut('M', "31011110", "ABCDEFGHIJKL");
        addShortcut('N', "31011111", "ABCDEFGHIJKLM");
        addShortcut('O', "31011150", "ABCDEFGHIJKLMN");
        // Level 2:
        addShortcut('a', "3102001", "");
        addShortcut('b', "3102002", "");
        addShortcut('c', "3102003", "");
        addShortcut('d', "3102004", "");
        addShortcut('e', "3102005", "");
        addShortcut('f', "3102006", "");
        addShortcut('g', "3102007", "");
        addShortcut('h', "3102008", "");
        addShortcut('i', "3102009", "");
        addShortcut('j', "3102010", "");
        addShortcut('k', "3102011", "");
        addShortcut('l', "3102012", "");
        addShortcut('m', "3102013", "");
	// Level 6:
        addShortcut('n', "9113000", "");
	finish();
    }
    
    /**
     * A repeated code or character overwrites the earlier entry in that map only.
     */
    public void addShortcut(char c, String code, String parents) {
        Shortcut sc = new Shortcut(c, parents);
        shortcutsByCode.put(code, sc);
        shortcutsByChar.put(new Character(c), sc);
    }
    
    /**
     * Codes not already present are skipped. shortcutsByChar is left alone, so matches still sees
     * every character while canFollow sees only the kept codes.
     */
    public void filterShortcuts(String[] codes) {
        OpenHashtable cbc = new OpenHashtable();
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            Object sc = shortcutsByCode.get(code);
            if (sc != null) {
                cbc.put(code, sc);
            }
        }
        shortcutsByCode = cbc;
    }

    /**
     * The null at 0 makes the first rule land at position 1, as findRule expects. findRule takes
     * the first match, so the specific patterns come before the all-'*' catch-all. The last
     * character picks the text: 0 gives back, 1 to 3 sharp left, 4 left, 5 to 7 slight left, 8
     * straight. Any other final character falls to the catch-all, whose text is null. The words
     * are appended without clearing directionWords.
     */
    public void addDefaultRules() {
        rules.clear();
        rules.addElement(null);
        OptionalText t0 = new OptionalText("turn back");
        OptionalText t8 = new OptionalText("keep straight");
        OptionalText t1 = new OptionalText("turn sharp left");
        OptionalText t4 = new OptionalText("turn left");
        OptionalText t5 = new OptionalText("turn slight left");
        directionWords.add("left");
        directionWords.add("right");
        addRule("*****************0", 1, t0, null);
        addRule("*****************1", 1, t1, null);
        addRule("*****************2", 1, t1, null);
        addRule("*****************3", 1, t1, null);
        addRule("*****************4", 1, t4, null);
        addRule("*****************5", 1, t5, null);
        addRule("*****************6", 1, t5, null);
        addRule("*****************7", 1, t5, null);
        addRule("*****************8", 1, t8, null);
        addRule("******************", 1, null, null);
    }
    
    /**
     * The new rule's position is the list size before the call.
     */
    public void addRule(String rule, int type, OptionalText dir, String ref) {
        Segment seg = new Segment(rule, type, dir, ref, directionWords);
        rules.addElement(seg);
    }
    
    /**
     * Grows the list with nulls as needed. For example, with size 1, setRule(5, ...) gives size 6,
     * with positions 1 to 4 null.
     */
    public void setRule(int i, String rule, int type, OptionalText dir, String ref) {
        if (rules.size() <= i) {
            rules.setSize(i + 1);
        }
        Segment seg = new Segment(rule, type, dir, ref, directionWords);
        rules.setElementAt(seg, i);
    }
    
    /**
     * Returns null when no rule matches, because findRule gives 0 and directionAt(0) is null.
     */
    public OptionalText directionFor(String decodedRawRule) {
        return(directionAt(findRule(decodedRawRule)));
    }
    
    /**
     * With 10 entries, 10 and -10 give null, -9 gives rule 9, and a null slot also gives null.
     */
    private Segment ruleAt(int pos) {
        // mapping:
        //     5  ->  rule 5
        //     0  ->  null
        //    -5  ->  rule 5
        if (pos == 0) {
            return(null);
        }
        else if (pos >= rules.size()) {
            return(null);
        }
        else if (pos <= -rules.size()) {
            return(null);
        }
        else {
            if (pos < 0) {
                pos = -pos;
            }
            return((Segment)(rules.elementAt(pos)));
        }
    }
    
    public OptionalText directionAt(int pos) {
        // mapping:
        //     5  ->  .getText()
        //     0  ->  null
        //    -5  ->  .getExpandedText()
	Segment seg = ruleAt(pos);
	if (seg != null) {
	    return(pos >= 0 ? seg.getText() : seg.getExpandedText());
	}
	return(null);
    }

    public String instructionTextAt(int pos) {
        // mapping:
        //     5  ->  .getRef()
        //     0  ->  null
        //    -5  ->  .normalizedRef()
	Segment seg = ruleAt(pos);
	if (seg != null) {
	    return(pos >= 0 ? seg.getRef() : seg.normalizedRef());
	}
	return(null);
    }
    
    /**
     * Only the first min(r.length(), c.length()) characters are compared. A short pattern
     * therefore works as a prefix, and characters beyond the end of c are never checked. An empty
     * overlap or a null r is no match. "Current" means the first character of c, and p holds its
     * shortcut's parents, or null if it has none.
     */
    private boolean matches(int n, String r, String c) {
        String p = null;
        if (r != null) {
            int rl = r.length();
            int cl = c.length();
            int ml = (rl < cl) ? rl : cl;
            if (ml == 0) return(false);
            char first = c.charAt(0);
            if (findShortcut(first) != null) {
                p = findShortcut(first).parents;
            }
            for (int i = 0; i < ml; i++) {
                // rule characters:
                //    *  any
                //    ?  anything except '-'
                //    !  only '-' or 'X'
                //    x  same as X
                //    =  same as current
                //    <x just OK if current is parent of x
                //    >x just OK if x is parent of current
                //    anything else must match exactly
                switch (r.charAt(i)) {
                    case '*':
                    break;
                    case 'X':
                    case 'x': {
                        char ch = c.charAt(i);
                        if (ch != 'X') {
                            return(false);
                        }
                    }
                    break;
                    case '!': {
                        char ch = c.charAt(i);
                        if (ch != '-' && ch != 'X') {
                            return(false);
                        }
                    }
                    break;
                    case '?': {
                        char ch = c.charAt(i);
                        if (ch == '-') {
                            return(false);
                        }
                    }
                    break;
                    case '=': {
                        char ch = c.charAt(i);
                        if (first != ch) {
                            return(false);
                        }
                    }
                    break;
                    // With the defaults, if the first character is 'B' and this one is 'C', 'C'
                    // has parents "AB", so the check passes.
                    case '<': {
                        char ch = c.charAt(i);
                        Shortcut s = findShortcut(ch);
                        if (s == null) {
                            return(false);
                        }
                        if (s.parents.indexOf(first) < 0) {
                            return(false);
                        }
                    }
                    break;
                    // With the defaults, if the first character is 'C' and this one is 'A', 'C'
                    // has parents "AB", which contain 'A', so the check passes.
                    case '>': {
                        char ch = c.charAt(i);
                        if (p == null) {
                            return(false);
                        }
                        if (p.indexOf(ch) < 0) {
                            return(false);
                        }
                    }
                    break;
                    default: {
                        // match exact character
                        char cri = r.charAt(i);
                        char cci = c.charAt(i);
                        if (cci != cri) {
                            return(false);
                        }
                    }
                }
            }
            return(true);
        }
        return(false);
    }

    /**
     * Scans from position 1 upward and stops at the first match. A matched rule with type above
     * verbosity returns 0 without trying later rules. With verbosity 0, every default rule (type
     * 1) yields 0.
     */
    public int findRule(String ddr) {
        // normal:    1..n
        // inverted: -1..-n
        // invalid:  0
        int match = 0;
        int n = rules.size();
        for (int i = 1; i < n; i++) {
            Segment seg = (Segment)(rules.elementAt(i));
            if (seg != null) {
                if (matches(i, seg.getCode(), ddr)) {
                    match = i;
                }
                else if (matches(i, seg.getDecodedCode(), ddr)) {
                    match = -i;
                }
                if (match != 0 && seg.getType() > verbosity) {
                    return(0);
                }
                if (match != 0) {
                    break;
                }
            }
        }
        return(match);
    }

    /**
     * Both codes must be in shortcutsByCode. With the defaults, "31011030" ('C') then "31011020"
     * ('B') is true, and the reverse is false because 'B' has only "A" as parents.
     */
    public boolean canFollow(String current, String next) {
        Shortcut scnc = (Shortcut)(shortcutsByCode.get(current));
        if (scnc != null) {
            Shortcut scn = (Shortcut)(shortcutsByCode.get(next));
            if (scn != null) {
                return(scnc.parents.indexOf(scn.shortcut) >= 0);
            }
        }
        return(false);
    }
    
    /**
     * Shortcuts appear in the table's enumeration order. Rules show their positions, and null
     * slots are left out.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("VERBOSITY: ");
        sb.append(verbosity);
        sb.append('\n');
        sb.append("MIN DISTANCE: ");
        sb.append(minDistance);
        sb.append('\n');
        sb.append("SHORTCUTS:\n");
        Enumeration e = shortcutsByCode.keys();
        while (e.hasMoreElements()) {
            String key = (String)(e.nextElement());
            Shortcut sc = (Shortcut)(shortcutsByCode.get(key));
            sb.append("  ");
            sb.append(sc.toString());
            sb.append(',');
            sb.append(key);
            sb.append('\n');
        }
        sb.append("RULES:\n");
        int n = rules.size();
        for (int i = 0; i < n; i++) {
            Segment r = (Segment)(rules.elementAt(i));
            if (r != null) {
                sb.append("  ");
                sb.append(i);
                sb.append(": ");
                sb.append(r.toString());
                sb.append('\n');
            }
        }
        return(sb.toString());
    }
}
