/*
 * Stores properties in one flat array, with each name at an even index and its value right after
 * it. Lookups scan the pairs in order, setting an existing name overwrites its value in place, and
 * a new name grows the array by one pair at the end.
 */
package com.galrodor.properties;

/**
 * Property map stored as a flat array of alternating names and values.
 */
public class ArrayPropertyMap extends PropertyBase {
protected Object[] entries = null;

public ArrayPropertyMap() { }

@Override
public Object getProperty(String name)
{
Object[] eref = entries;
if (eref != null) for (int i = 0;i < eref.length;i += 2)
{
// Calls equals on the stored name, so the first matching pair wins.
if ((eref[i].equals(name))) { return(eref[i + 1]); }
}
return(null);
}

@Override
public void setProperty(String name, Object value)
{
Object[] eref = entries;
if (eref != null)
{
for (int i = 0;i < eref.length;i += 2)
{
if ((eref[i].equals(name))) { eref[i + 1] = value; return; }
}
// For a new name, copies into an array two slots longer, so 4 entries become 6; the new pair then
// fills the last two slots.
Object[] neref = new Object[eref.length + 2];
System.arraycopy(eref, 0, neref, 0, eref.length);
eref = neref;
}
else eref = new Object[2];
entries = eref;
eref[eref.length - 2] = name;
eref[eref.length - 1] = value;
}

@Override
public String toString()
{
Object[] eref = entries;
if (eref != null)
{
// Prints the pairs as [name:value,name:value]; a map with nothing set prints [].
StringBuffer out = new StringBuffer();
out.append('[');
for (int i = 0;i < (eref.length / 2);++i)
{
if (i > 0) out.append(',');
out.append(eref[2 * i]);
out.append(':');
out.append(eref[2 * i + 1]);
}
out.append(']');
return(out.toString());
}
return("[]");
}
}
