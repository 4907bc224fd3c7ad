package com.peltevio.android.woodpecker.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing helpers. All formatters except formatter are fixed to the German
 * locale. formatter takes the default locale and short style once, when the class loads.
 */
public class DateUtil {
	private static DateFormat formatter 	= DateFormat.getDateInstance(DateFormat.SHORT);
	private static SimpleDateFormat eldatFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.GERMAN);
	private static SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.GERMAN);
	private static SimpleDateFormat dateTimeFormatterGer = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.GERMAN);
	private static SimpleDateFormat dateFormatterGer = new SimpleDateFormat("dd.MM.yy", Locale.GERMAN);
	private static SimpleDateFormat timeFormatterGer = new SimpleDateFormat("HH:mm", Locale.GERMAN);

	private static SimpleDateFormat jsonFormatter 	= new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
	
	/**
	 * Formatiert das Datum im kurzen lokalen Stil, <br>
	 * Besonderheit ist, dass das <code>null</code> Datum als "TT.MM.JJJJ" dargestellt wird.
	 * @param date
	 * @return formatierter String
	 */
	public static String formatDate(Date date) {
		// Null yields the placeholder "TT.MM.JJJJ" rather than an empty string. The date-time and
		// JSON variants below return the same placeholder.
		if (date == null) {
			return "TT.MM.JJJJ";
		} else {
			return formatter.format(date);
		}		
	}

	/**
	 * Formatiert das Datum in lokalem Stil(TT.MM.JJ), <br>
	 * Besonderheit ist, dass das <code>null</code> Datum als "TT.MM.JJJJ" dargestellt wird.
	 * @param date
	 * @return formatierter String
	 */
	public static String formatDateGer(Date date) {
		if (date == null) {
			return "TT.MM.JJJJ";
		} else {
			return dateFormatterGer.format(date);
		}
	}

	/**
	 * Formatiert Datum und Uhrzeit im Format JJJJ-MM-TT HH:mm, <br>
	 * Besonderheit ist, dass das <code>null</code> Datum als "TT.MM.JJJJ" dargestellt wird.
	 * @param date
	 * @return formatierter String
	 */
	public static String formatDateTime(Date date) {
		if (date == null) {
			return "TT.MM.JJJJ";
		} else {
			return dateTimeFormatter.format(date);
		}		
	}

	/**
	 * Pattern "dd.MM.yy HH:mm" with a two-digit year. A null date gives "HH:mm", not the date
	 * placeholder used elsewhere.
	 */
	public static String formatDateTimeGer(Date date) {
		if (date == null) {
			return "HH:mm";
		} else {
			return dateTimeFormatterGer.format(date);
		}
	}
	
	/**
	 * Formatiert das Datum in SQL-Stil(JJJJ-MM-TT)
	 * @param date
	 * @return formatierter String
	 */
	public static String formatJSONDate(Date date) {
		if (date == null) {
			return "TT.MM.JJJJ";
		} else {
			return jsonFormatter.format(date);
		}		
	}

	/**
	 * Formatiert Datum und Uhrzeit im Format JJJJ-MM-TT HH:mm
	 * @param date
	 * @return formatierter String
	 */
	public static String formatJSONDateTime(Date date) {
		// Uses the same formatter as formatDateTime, so both give identical output.
		if (date == null) {
			return "TT.MM.JJJJ";
		} else {
			return dateTimeFormatter.format(date);
		}
	}

	/**
	 * Formatiert die Uhrzeit im Format HH:mm
	 * @param date
	 * @return formatierter String
	 */
	public static String formatTimeGer(Date date) {
		if (date == null) {
			return "HH:mm";
		} else {
			return timeFormatterGer.format(date);
		}
	}

	/**
	 * Erstellt eine String-Darstellung des aktuellen Datums im kurzen lokalen Format
	 * @return String Darstellung des aktuellen Datums
	 */
	public static String getCurrentDate() {
		Date currentTime = new Date();	
		return formatter.format(currentTime);		
		
	}

	/**
	 * Erstellt eine String-Darstellung des aktuellen Datums im Format JJJJ-MM-TT HH:mm
	 * @return String Darstellung des aktuellen Datums
	 */
	public static String getCurrentDateTime() {
		Date currentTime = new Date();	
		return dateTimeFormatter.format(currentTime);		
	}

	/**
	 * Erstellt eine String-Darstellung des aktuellen Datums im Eldat-Format YYYYMMDDHHMMSS
	 * @return String Darstellung des aktuellen Datums
	 */
	public static String getEldatDateTime() {
		// Fourteen digits, year through seconds, with no separators.
		Date currentTime = new Date();	
		return eldatFormatter.format(currentTime);
	}
	
	/**
	 * Erzeugt ein Datum aus einem gegebenen String, der dem ISO-Standard entsprechen muss (YYYY-MM-DD)
	 * @param dateString
	 */
	
	public static Date parseDate(String dateString) {
		// Null or blank input gives null. Any other text that fails to parse gives the current
		// date and time, so the result is never null for non-blank input.
		if (dateString == null || dateString.trim().isEmpty()) {
			return null;
		} else {
			try {
				// parse reads from the start and ignores trailing text, so a "yyyy-MM-dd HH:mm"
				// string yields midnight of that day in the default time zone.
				return new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
			} catch (ParseException e) {
				return new Date();
			}
		}
	}
	
	/**
	 * Erzeugt ein Datum und Uhrzeit aus einem gegebenen String, der dem ISO-Standard entsprechen muss (YYYY-MM-DD HH:MM)
	 * @param dateString
	 */
	
	public static Date parseDateTime(String dateString) {
		if (dateString == null || dateString.trim().isEmpty()) {
			return null;
		} else {
			try {
				// A date-only string fails this pattern and yields the current time, as in
				// parseDate.
				return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateString);
			} catch (ParseException e) {
				return new Date();
			}
		}
	}	

}
