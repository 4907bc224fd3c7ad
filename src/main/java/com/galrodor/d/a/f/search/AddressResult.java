/*
 * Holds one address as separate parts plus display lines. setField fills the parts by key,
 * classify derives kind from them, buildLines derives the two lines, and copyFrom duplicates a
 * result.
 */
package com.galrodor.d.a.f.search;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One address found by a search: its parts, two display lines, its kind and
 * the ids of its features. Fields of the geocoder without a part of their own
 * are kept as extras.
 */
public class AddressResult
{
	public String kind, line1, line2;
	public String country, state, county, zip, city, district, street, streetNumber, sight, other, houseNumber;
	public Object tag;
	public int fidCount;
	public long[] fids;
	/**
	 * Double.MAX_VALUE marks a result that has no position until a coordinate is set.
	 */
	public double longitude = Double.MAX_VALUE, latitude = Double.MAX_VALUE;
	private Hashtable<String, String> extras;

	public void copyFrom(AddressResult o)
	{
		kind = o.kind; line1 = o.line1; line2 = o.line2;
		country = o.country; state = o.state; county = o.county; zip = o.zip; city = o.city;
		district = o.district; street = o.street; streetNumber = o.streetNumber; sight = o.sight;
		other = o.other; houseNumber = o.houseNumber;
		// tag and fids are shared with the source; only extras gets its own table.
		tag = o.tag; fidCount = o.fidCount; fids = o.fids;
		longitude = o.longitude; latitude = o.latitude;
		extras = o.extras == null ? null : new Hashtable<String, String>(o.extras);
	}

	public void setField(String key, String value)
	{
		// Keys must match exactly in lower case, and a null key throws. Coordinates are parsed, so
		// a null or non-numeric value throws there.
		if (key.equals("country")) country = value;
		else if (key.equals("state")) state = value;
		else if (key.equals("county")) county = value;
		else if (key.equals("zip")) zip = value;
		else if (key.equals("city")) city = value;
		else if (key.equals("district")) district = value;
		else if (key.equals("street")) street = value;
		else if (key.equals("streetnumber")) streetNumber = value;
		else if (key.equals("housenumber")) houseNumber = value;
		else if (key.equals("sight")) sight = value;
		else if (key.equals("other")) other = value;
		else if (key.equals("longitude")) longitude = Double.parseDouble(value);
		else if (key.equals("latitude")) latitude = Double.parseDouble(value);
		else if (value != null)
		{
			// Unknown keys with a null value are dropped, since Hashtable rejects null values.
			if (extras == null) extras = new Hashtable<String, String>();
			extras.put(key, value);
		}
	}

	/**
	 * line1 is the most detailed part (unless set already), line2 the rest.
	 */
	public void buildLines()
	{
		String number = houseNumber != null ? houseNumber : streetNumber;
		// Parts run from most to least detailed. For example, street Main, houseNumber 5, zip 1010
		// and city Town give line1 "Main 5" and line2 "1010 Town".
		String[] parts = { sight, join(street, number, " "), district, join(zip, city, " "), county, state, country, other };
		String rest = null;
		for (int i = 0; i < parts.length; i++)
		{
			// A part equal to a preset line1 is skipped, so it is not repeated in line2.
			if (parts[i] == null || parts[i].equals(line1)) continue;
			if (line1 == null) line1 = parts[i];
			else rest = join(rest, parts[i], ", ");
		}
		if (line2 == null) line2 = rest;
	}

	private static String join(String a, String b, String sep)
	{
		return a == null ? b : b == null ? a : a + sep + b;
	}

	/**
	 * The kind is the most detailed level the result holds.
	 */
	public void classify()
	{
		// The first true test wins, so a result with both a street and a city is a street.
		if (houseNumber != null || streetNumber != null) kind = "number";
		else if (street != null) kind = "street";
		else if (sight != null) kind = "sight";
		else if (city != null || zip != null || district != null) kind = "settlement";
		else if (country != null || state != null || county != null) kind = "region";
		else kind = "other";
	}

	public boolean hasExtras()
	{
		return extras != null && !extras.isEmpty();
	}

	public Enumeration extraKeys()
	{
		// extras is null until setField stores an unknown key, so check hasExtras first.
		return extras.keys();
	}

	public String extra(String key)
	{
		return extras == null ? null : extras.get(key);
	}
}
