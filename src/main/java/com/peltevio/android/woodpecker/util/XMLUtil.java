/*
 * Exports a list of woodpiles as an XML file at the location given by
 * StorageUtil.getEldatOutputFile. writeXMLString opens the file and drives one XmlSerializer
 * through the piles. Each pile that has at least one wood produces an ADA element that encloses an
 * ADL element and an HLK element, and HLK in turn encloses HLA and HLE. Every leaf value goes
 * through writeSimpleXMLValue. Only the first wood of a pile feeds the HLE values. Failures while
 * opening the file or during serialization are logged and give a null result.
 */
package com.peltevio.android.woodpecker.util;

import android.util.Log;
import android.util.Xml;

import com.j256.ormlite.dao.CloseableIterator;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class XMLUtil {
	
	private final static String DEBUG_TAG = "WOODPECKER";
	
	/**
	 * Writes one leaf element named key that holds value. A null serializer, or a null or empty
	 * key, writes nothing. A null or empty value is written as "-", so a pile with no forest
	 * office still gets <Forstamt_Name>-</Forstamt_Name>. Exceptions from the serializer are
	 * caught here and never reach the caller, so a failing leaf is simply absent and writing
	 * carries on.
	 */
	private static void writeSimpleXMLValue(XmlSerializer xmlSerializer, String key, String value)
	{		
		if(xmlSerializer==null)
		{
			return;
		}
		
		if(key==null || key.equals(""))
		{
			return;
		}
		
		if(value==null || value.equals(""))
		{
			value = "-";
		}
				
		try
		{
			xmlSerializer.startTag("", key);
			xmlSerializer.text(value);
			xmlSerializer.endTag("", key);
		} catch (Exception e)
		{
			//TODO: Exception loggen.
		}
	}
	
	/**
	 * Returns the written file, or null if the file cannot be opened or any serializer call
	 * outside the leaf helper throws. Opening a FileOutputStream truncates the file, so each call
	 * replaces the previous export. Piles without woods are skipped entirely.
	 */
	public static File writeXMLString(List<Woodpile> woodpiles) throws Exception {
		
		FileOutputStream fileOutput = null;
		File xmlFile = StorageUtil.getEldatOutputFile();

		try {
			fileOutput = new FileOutputStream(xmlFile);
		} catch (FileNotFoundException e) {
			Log.e(DEBUG_TAG,String.valueOf(e.getMessage()));
			return null;
		}
		
		try {		
			XmlSerializer xml = Xml.newSerializer();
			// Indentation is a serializer feature and must be set before output starts. setOutput
			// has to precede startDocument, which declares UTF-8 and standalone="yes".
			xml.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",true);
			xml.setOutput(fileOutput, "UTF-8");
			xml.startDocument("UTF-8", true);
			
			// Running number written as Laufende_Nr in every record, shared across all piles. The
			// first exported pile uses 0 to 4 for ADA, ADL, HLK, HLA and HLE, and the next pile
			// starts at 5. Skipped piles consume no numbers.
			int lineCount = 0;
			for (Woodpile woodpile : woodpiles)
			{
				
				// Only the first wood is needed. The ORMLite iterator is closed on both paths so
				// its underlying database resources are released before writing continues.
				CloseableIterator<Wood> iterator = woodpile.getWoods().closeableIterator();
				if(!iterator.hasNext())
				{
					iterator.close();
					continue;
				}
				Wood defaultWood = iterator.first();
				iterator.close();
				
				// Fallbacks used when the pile has no recipient or supplier: a placeholder name
				// and the id "0".
				String woodpileRecipientName = "<Kein Abnehmer>";
				String woodpileRecipientId = "0";
				
				String woodpileSupplierId = "0";
				
				if(woodpile.getRecipient()!=null)
				{
					woodpileRecipientName = woodpile.getRecipient().getName();
					woodpileRecipientId = woodpile.getRecipient().getId().toString();
				}
				
				if(woodpile.getSupplier()!=null)
				{
					woodpileSupplierId = woodpile.getSupplier().getId().toString();
				}
				
				//ADA
				xml.startTag("", "ADA");
				// The ADA tag opened just above stays open until after HLK has ended, so ADL and
				// HLK become children of ADA.
				writeSimpleXMLValue(xml, "Satzart", "ADA");
				writeSimpleXMLValue(xml, "Staatenschluessel", "D");
				writeSimpleXMLValue(xml, "Landesschluessel", "BY");
				writeSimpleXMLValue(xml, "Identifikationsschluessel", "-");
				writeSimpleXMLValue(xml, "Schnittstellenkennung", "WASP");
				// Incremented after use, so each record gets the current value and the next record
				// gets one more.
				writeSimpleXMLValue(xml, "Laufende_Nr", String.valueOf(lineCount));				
				lineCount++;
				writeSimpleXMLValue(xml, "Holzabnehmer_Name", woodpileRecipientName);
				writeSimpleXMLValue(xml, "Holzabnehmer_Adressdaten_ID", woodpileRecipientId);
				writeSimpleXMLValue(xml, "Versand_Nr", DateUtil.getEldatDateTime());
				writeSimpleXMLValue(xml, "Satzart_ADL", "1");
				writeSimpleXMLValue(xml, "Satzart_INF", "0");
				writeSimpleXMLValue(xml, "Satzart_HLK", "1");
				writeSimpleXMLValue(xml, "Satzart_HLE", "1");
				writeSimpleXMLValue(xml, "Satzart_HLA", "1");
				writeSimpleXMLValue(xml, "Satzart_WO", "0");
				writeSimpleXMLValue(xml, "Satzart_V", "0");
				writeSimpleXMLValue(xml, "Satzart_LA", "0");
				writeSimpleXMLValue(xml, "Satzart_RK", "0");
				writeSimpleXMLValue(xml, "Satzart_RP", "0");
				writeSimpleXMLValue(xml, "Satzart_WDK", "0");
				writeSimpleXMLValue(xml, "Satzart_WDE", "0");	
				writeSimpleXMLValue(xml, "Satzart_WDA", "0");
				writeSimpleXMLValue(xml, "Satzart_WDG", "0");
				writeSimpleXMLValue(xml, "Satzart_ADK", "0");
				writeSimpleXMLValue(xml, "Satzart_TA", "0");
				writeSimpleXMLValue(xml, "Satzart_AFK", "0");
				writeSimpleXMLValue(xml, "Satzart_PTR", "0");
				writeSimpleXMLValue(xml, "Satzart_LSK", "0");
				writeSimpleXMLValue(xml, "Satzart_LSP", "0");
				writeSimpleXMLValue(xml, "Satzart_LSN", "0");
				writeSimpleXMLValue(xml, "Satzart_RIK", "0");
				writeSimpleXMLValue(xml, "Satzart_RIP", "0");
				writeSimpleXMLValue(xml, "Anzahl_Dateien", "1");
				writeSimpleXMLValue(xml, "Versions_ID", "2.1");
				writeSimpleXMLValue(xml, "Codeset","De_DE.88591");
				writeSimpleXMLValue(xml, "Zeitzoneninfo", "MEZ");
				
				//ADL
				xml.startTag("", "ADL");
				writeSimpleXMLValue(xml, "Satzart", "ADL");
				writeSimpleXMLValue(xml, "Staatenschluessel", "D");
				writeSimpleXMLValue(xml, "Landesschluessel", "BY");
				writeSimpleXMLValue(xml, "Identifikationsschluessel", "-");
				writeSimpleXMLValue(xml, "Schnittstellenkennung", "WASP");
				writeSimpleXMLValue(xml, "Laufende_Nr", String.valueOf(lineCount));
				lineCount++;
				// ADL is closed right away, unlike ADA and HLK, which stay open around their
				// children.
				writeSimpleXMLValue(xml, "Holzlieferseite_Adressdaten_ID", woodpileSupplierId);
				writeSimpleXMLValue(xml, "Liefer_ADR_ID_Lfd_Nr", "0");
				writeSimpleXMLValue(xml, "Holzabnehmer_Adressdaten_ID", woodpileRecipientId);
				writeSimpleXMLValue(xml, "Forstamt_Name", woodpile.getForestOffice());
				writeSimpleXMLValue(xml, "Forstrevier_Name", woodpile.getDepartment());
				writeSimpleXMLValue(xml, "Betrieb_Name", woodpile.getDistrict());
				xml.endTag("", "ADL");
				
				//HLK
				xml.startTag("", "HLK");
				writeSimpleXMLValue(xml, "Satzart", "HLK");
				writeSimpleXMLValue(xml, "Staatenschluessel", "D");
				writeSimpleXMLValue(xml, "Landesschluessel", "BY");
				writeSimpleXMLValue(xml, "Identifikationsschluessel", "-");
				writeSimpleXMLValue(xml, "Schnittstellenkennung", "WASP");
				writeSimpleXMLValue(xml, "Laufende_Nr", String.valueOf(lineCount));
				lineCount++;
				writeSimpleXMLValue(xml, "Holzlieferseite_Adressdaten_ID", woodpileSupplierId);
				writeSimpleXMLValue(xml, "Holzabnehmer_Adressdaten_ID", woodpileRecipientId);
				// The lot number fills both Los_Kopf_ID and Los_Nr here, and again in HLA and HLE.
				writeSimpleXMLValue(xml, "Los_Kopf_ID", woodpile.getLotNumber());
				writeSimpleXMLValue(xml, "Los_Nr", woodpile.getLotNumber());
				
				//HLA
				xml.startTag("", "HLA");
				// HLA and HLE are opened and closed inside the still-open HLK element.
				writeSimpleXMLValue(xml, "Satzart", "HLA");
				writeSimpleXMLValue(xml, "Staatenschluessel", "D");
				writeSimpleXMLValue(xml, "Landesschluessel", "BY");
				writeSimpleXMLValue(xml, "Identifikationsschluessel", "-");
				writeSimpleXMLValue(xml, "Schnittstellenkennung", "WASP");
				writeSimpleXMLValue(xml, "Laufende_Nr", String.valueOf(lineCount));
				lineCount++;
				writeSimpleXMLValue(xml, "Los_Kopf_ID", woodpile.getLotNumber());
				writeSimpleXMLValue(xml, "Los_Nr", woodpile.getLotNumber());
				writeSimpleXMLValue(xml, "Aggregationsstufe", "Polter");
				// A missing pile id is passed as null, which the helper writes as "-".
				writeSimpleXMLValue(xml, "Polter_Nr", woodpile.getPileId() == null ? null : woodpile.getPileId().toString());				
				xml.endTag("", "HLA");
				
				//HLE
				xml.startTag("", "HLE");
				writeSimpleXMLValue(xml, "Satzart", "HLE");
				writeSimpleXMLValue(xml, "Staatenschluessel", "D");
				writeSimpleXMLValue(xml, "Landesschluessel", "BY");
				writeSimpleXMLValue(xml, "Identifikationsschluessel", "-");
				writeSimpleXMLValue(xml, "Schnittstellenkennung", "WASP");
				writeSimpleXMLValue(xml, "Laufende_Nr", String.valueOf(lineCount));
				lineCount++;
				
				writeSimpleXMLValue(xml, "Los_Kopf_ID", woodpile.getLotNumber());
				writeSimpleXMLValue(xml, "Los_Nr", woodpile.getLotNumber());
				// Every wood value comes from the first wood only. The toString calls on brand,
				// species, quality, length, diameter, diameter class, volume, log count and the
				// pile's volume unit run outside the helper's try. A null among them therefore
				// lands in the outer catch and the method returns null.
				writeSimpleXMLValue(xml, "WaldNr_HolzNr", defaultWood.getWoodNumber());
				writeSimpleXMLValue(xml, "Sorte", defaultWood.getBrand().toString());
				writeSimpleXMLValue(xml, "Holzart", defaultWood.getSpecies().toString());
				writeSimpleXMLValue(xml, "Guete", defaultWood.getQuality().toString());
				writeSimpleXMLValue(xml, "Laenge_Wert", defaultWood.getAvgLength().toString());
				writeSimpleXMLValue(xml, "Laenge_Einheit", "m");
				writeSimpleXMLValue(xml, "Durchmesser_Wert", defaultWood.getDiameter().toString());
				writeSimpleXMLValue(xml, "Durchmesser_Einheit", "cm");
				writeSimpleXMLValue(xml, "Staerkeklasse",  defaultWood.getDiameterClass().toString());
				writeSimpleXMLValue(xml, "Masse_Wert", defaultWood.getVolume().toString());
				writeSimpleXMLValue(xml, "Masse_Einheit", woodpile.getVolumeUnit().toString());
				writeSimpleXMLValue(xml, "Stueckzahl", defaultWood.getLogCount().toString());
				// The geometry keys and the coordinate system are constant strings, identical for
				// every pile.
				writeSimpleXMLValue(xml, "Geometrieschluessel_X", "E110.56.37,4");
				writeSimpleXMLValue(xml, "Geometrieschluessel_Y", "N56.38.24,8");
				writeSimpleXMLValue(xml, "Koordinatensystem", "EPSG_4326");
				
				xml.endTag("", "HLE");
				
				//End HLK
				xml.endTag("", "HLK");
				
				//End ADA
				xml.endTag("", "ADA");
			}
			
			// endDocument finishes the document; every element the loop opened has already been
			// closed by then. flush pushes the remaining output into the file stream.
			xml.endDocument();
			xml.flush();		
		} catch (Exception e) {
			// The partly written file stays on disk, but the caller receives null.
			Log.e(DEBUG_TAG, "Exception occured in writing:" + e.getMessage());
			return null;
		}
		
		return xmlFile;
	}


}
