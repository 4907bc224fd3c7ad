package com.peltevio.android.woodpecker.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the same patterns and null placeholder as DateUtil. Each method gives the same output as
 * its namesake there.
 */
public class DateUtils {
	/**
	 * Locale and short style are fixed when the class loads; a later change of the default locale
	 * is not picked up.
	 */
	private static DateFormat formatter 	= DateFormat.getDateInstance(DateFormat.SHORT);
	private static SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.GERMAN);
	private static SimpleDateFormat jsonFormatter 	= new SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN);
	
	/**
	 * Formatiert das Datum im kurzen lokalen Stil, <br>
	 * Besonderheit ist, dass das <code>null</code> Datum als "TT.MM.JJJJ" dargestellt wird.
	 * @param date
	 * @return formatierter String
	 */
	public static String formatDate(Date date) {
		if (date == null) {
			return "TT.MM.JJJJ"; 
		} else {
			return formatter.format(date);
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
	 * Formatiert das Datum in SQL-Stil(JJJJ-MM-TT)
	 * @param date
	 * @return formatierter String
	 */
	public static String formatJSONDate(Date date) {
		// Null yields "TT.MM.JJJJ", which does not match the "yyyy-MM-dd" shape of non-null
		// output.
		if (date == null) {
			return "TT.MM.JJJJ"; 
		} else {
			return jsonFormatter.format(date);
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

}
