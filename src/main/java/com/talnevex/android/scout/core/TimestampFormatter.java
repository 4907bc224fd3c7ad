package com.talnevex.android.scout.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public abstract class TimestampFormatter {
	
	// Formats milliseconds since epoch in the device's default time zone; tz is not used.
	public static String formatTimestamp(long ts, String tz) {
		// The calendar's zone does not change the Date instant; only the formatter's zone decides
		// the printed time.
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		gc.setTimeInMillis(ts);  
        Date d = gc.getTime();  
        // "kk" prints hours 1 to 24, so midnight shows as 24, not 00.
        SimpleDateFormat sd = new SimpleDateFormat("kk:mm:ss / dd.MM.yyyy");
        sd.setTimeZone(TimeZone.getDefault());
        return sd.format(d);
	}
}
