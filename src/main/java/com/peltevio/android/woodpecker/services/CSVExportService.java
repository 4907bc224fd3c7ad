/*
 * Exports the selected beet piles or woodpiles to a CSV file in the background, with a progress
 * dialog and a listener for the result. onPreExecute shows the dialog. doInBackground then checks
 * free space and passes the pile ids to the writer chosen by its first parameter. That writer
 * loads each pile through Repository and writes a German header row plus one row per pile. The
 * fields completeFileName and memoryErr are set during the background work and read by
 * onPostExecute, which picks the success callback or one of two error messages.
 */
package com.peltevio.android.woodpecker.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVWriter;
import com.j256.ormlite.dao.CloseableIterator;
import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.Track;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.interfaces.ExportFinishedListener;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.util.StorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CSVExportService extends AsyncTask<String, String, Boolean> {
	
	private Context context;
	private List<Long> pileIdsToExport;
	/**
	 * Set only by the free-space check in doInBackground; onPostExecute uses it to report "Nicht
	 * genügend Speicher." instead of the generic export error.
	 */
	boolean memoryErr = false;
	
	private ProgressDialog dialog = null;
	private ExportFinishedListener listener = null;
	/**
	 * Set to the target path before the file is opened, so it holds a path even when writing later
	 * fails; the listener receives it only on success.
	 */
	private String completeFileName = "";

	/**
	 * Formats dates as two-digit day, two-digit month and four-digit year separated by dots; the
	 * one static instance is shared by every export.
	 */
	private static final DateFormat dateFormater = new SimpleDateFormat("dd.MM.yyyy",Locale.GERMAN);
	
	public CSVExportService(List<Long> pileIdsToExport, Context context, ProgressDialog dialog,
			ExportFinishedListener listener) {
		this.context = context;
		this.dialog = dialog;
		this.listener = listener;
		this.pileIdsToExport = pileIdsToExport;
	}

	/**
	 * Loads every pile by id before opening the file, then writes the header and rows. An
	 * IOException is logged and gives false; other exceptions propagate to doInBackground.
	 */
	private boolean createBeetPileCSVFile(List<Long> pileIdsToExport) throws Exception {
	    try
	    {
	    	List<BeetPile> exportBeetPiles = new ArrayList<>(pileIdsToExport.size());
	    	
	    	for(Long id : pileIdsToExport){
	    		exportBeetPiles.add(Repository.getBeetPile(id));
	    	}
	    	
	        File csvWrite = StorageUtil.getCSVOutputFileBeetPiles();
	        completeFileName = csvWrite.getAbsolutePath();
	        CSVWriter csv = new CSVWriter(new FileWriter(csvWrite));
	        
	        // Nine columns; every row array below must keep this order.
	        csv.writeNext(new String[]{"Erstelldatum", "Maschinennr.", "Landwirt", "Anzahl Bunker", "Gewicht Bunker [t]", "Gesamtgewicht [t]",
	        		"Typ", "Übertragungsdatum", "Kommentar"});
	        
	        // An empty id list still produces a file containing only the header row.
	        if(!exportBeetPiles.isEmpty()){
	        	for(BeetPile beetPile : exportBeetPiles){
	        		// A null farmer, transmission date or comment becomes an empty cell, and type
	        		// 1 maps to "Konventionell" while any other value maps to "Bio"; the creation
	        		// date is formatted without a null check.
	        		csv.writeNext(new String[]{dateFormater.format(beetPile.getCreateDate()), beetPile.getMaschineNumber(), 
	        				(beetPile.getBeetFarmer() == null ? "" : beetPile.getBeetFarmer().getName()),
	        				String.valueOf(beetPile.getBunkerCount()), String.valueOf(beetPile.getBunkerWeight()), 
	        				String.valueOf(beetPile.getTotalWeight()), (beetPile.getType() == 1 ? "Konventionell" : "Bio"),
	        				(beetPile.getTransmissionDate() == null ? "" : dateFormater.format(beetPile.getTransmissionDate())), (beetPile.getComment() == null ? "" : beetPile.getComment()) });	
	        	}
	        }
	        
	        // Closing flushes the buffered rows to the file.
	        csv.close();
	        return true;
	    }
	    catch(IOException e)
	    {
	        Log.e("SearchResultActivity", e.getMessage(), e);
	        return false;
	    }       
	}
	
	/**
	 * Like the beet pile export, but each row also needs the pile's first Wood, its Track and its
	 * GeoPoint, which are fetched with separate repository queries per pile.
	 */
	private boolean createWoodpileCSVFile(List<Long> pileIdsToExport) throws Exception {
	    try
	    {
	    	
	    	List<Woodpile> exportWoodpiles = new ArrayList<>(pileIdsToExport.size());
	    	
	    	for(Long id : pileIdsToExport){
	    		exportWoodpiles.add(Repository.getWoodpile(id));
	    	}
	    	
	        File csvWrite = StorageUtil.getCSVOutputFileWoodpiles();
	        completeFileName = csvWrite.getAbsolutePath();
	        CSVWriter csv = new CSVWriter(new FileWriter(csvWrite));
	      
	        // 28 columns, matched by position to the 28 values written for each row below.
	        csv.writeNext(new String[]{"Erstelldatum", "Losnummer", "Listennummer", "Polter-ID", "Stammnummer", "Poltertyp", "Holzart", "Qualität", "Sorte",
	        		"Anzahl Stämme", "Länge [m]", "Durchmesser [cm]", "Stärkeklasse", "Volumen", "Volumeneinheit", "Lon", "Lat",
	        		"Track", "Orientierung", "Händler/WBV", "Abnehmer", "Forstamt", "Revier", "Abteilung", "Bereitstellungsdatum",
	        		"Abfuhrfrist", "Lieferung", "Kommentar"});
	        
	        if(!exportWoodpiles.isEmpty()){
	        	for(Woodpile woodpile : exportWoodpiles){
	        		
	        		// Only the first Wood of the pile is exported; a null result leaves all
	        		// wood-related cells empty.
	        		Wood wood = this.getWood(woodpile);
	        		Track track = Repository.getTrackByWoodpileId(woodpile.getId());
	        		GeoPoint geo = Repository.getGeoPointByWoodpileId(woodpile.getId());
	        		
	        		// Type 1 becomes "Rundholz" and anything else "Biomasse"; an
	        		// undelivered-duty-paid flag becomes "Frei Wald", otherwise "Frei Werk". The
	        		// GeoPoint and the volume unit are dereferenced without null checks, so a pile
	        		// lacking either throws, and doInBackground then reports failure.
	        		csv.writeNext(new String[]{dateFormater.format(woodpile.getCreateDate()), (woodpile.getLotNumber() == null ? "" : woodpile.getLotNumber()),
	        				(woodpile.getListNumber() == null ? "" : woodpile.getListNumber()), (woodpile.getPileId() == null ? "" : woodpile.getPileId().toString()), 
	        				(wood == null || wood.getWoodNumber() == null ? "" : wood.getWoodNumber()), 
	        				(woodpile.getType() == 1 ? "Rundholz" : "Biomasse"), 
	        				(wood == null || wood.getSpecies() == null ? "" : wood.getSpecies().getDisplayName()),
	        				(wood == null || wood.getQuality() == null ? "" : wood.getQuality().getDisplayName()),
	        				(wood == null || wood.getBrand() == null ? "" : wood.getBrand().getDisplayName()),
	        				
	        				(wood == null || wood.getLogCount() == null ? "" : wood.getLogCount().toString()), 
	        				(wood == null || wood.getAvgLength() == null ? "" : wood.getAvgLength().toString()), 
	        				(wood == null || wood.getDiameter() == null ? "" : wood.getDiameter().toString()), 
	        				(wood == null || wood.getDiameterClass() == null ? "" : wood.getDiameterClass().getDisplayName()), 
	        				(wood == null || wood.getVolume() == null ? "" : wood.getVolume().toString()), 
	        				woodpile.getVolumeUnit().getDisplayName(),
	        				
	        				String.valueOf(geo.getLon()),
	        				String.valueOf(geo.getLat()),
	        				(track == null ? "" : track.getTrackName()),
	        				(geo.getOrientation() == null ? "" : geo.getOrientation().getDisplayName()),
	        				(woodpile.getSupplier() == null ? "" : woodpile.getSupplier().getName()),
	        				(woodpile.getRecipient() == null ? "" : woodpile.getRecipient().getName()),
	        				(woodpile.getForestOffice() == null ? "" : woodpile.getForestOffice()),
	        				(woodpile.getDepartment() == null ? "" : woodpile.getDepartment()),
	        				(woodpile.getDistrict() == null ? "" : woodpile.getDistrict()),
	        				(woodpile.getProvisionDate() == null ? "" : dateFormater.format(woodpile.getProvisionDate())),
	        				(woodpile.getPickupDeadline() == null ? "" : dateFormater.format(woodpile.getPickupDeadline())),
	        				(woodpile.isDeliveredDutyPaid() == false ? "Frei Wald" : "Frei Werk"),
	        				(woodpile.getSupplierComment() == null ? "" : woodpile.getSupplierComment())
	        		});	
	        	}
	        }
	        
	        csv.close();
	        return true;
	    }
	    catch(IOException e)
	    {
	        Log.e("SearchResultActivity", e.getMessage(), e);
	        return false;
	    }       
	}
	
	//holzstapel kann col sein
	private Wood getWood(Woodpile woodpile) {
		
		// Returns the first element of the wood collection, or null when it is empty or iteration
		// throws; the finally block closes the iterator on every path, including the early
		// returns.
		CloseableIterator<Wood> it = woodpile.getWoods().closeableIterator();
		 
	    try {
	     	
	    	if(!it.hasNext()){
 	    		return null;
 	    	}
 	    	
 	    	Wood wood = it.next();
	     
	     	return wood;
	  	 }catch(Exception e) {
	     	
	           Log.e("WOODPECKER", String.valueOf(e.getMessage()));  
	   	 }finally {
	   		 try {
	   		     it.close();
	   		 } catch (SQLException e) {
	   		     Log.e("WOODPECKER", String.valueOf(e.getMessage()));  
	   		 }
	   	     
	   	 }
	    return null;
	}


	@Override
	protected Boolean doInBackground(String... params) {
		
		File file=new File(context.getFilesDir().getAbsoluteFile().toString());
		// Free space in bytes of the filesystem holding the app's files directory.
		long fs=file.getFreeSpace();
		// Integer division by 1024 × 1024 gives whole megabytes, e.g. 524288 bytes gives 0, so the
		// check below is true only when less than 1 MB is free.
		long megAvailable = fs / 1048576;
		boolean exportSuccess = false;
		
		if(megAvailable<0.1){
			
			System.out.println("Please check"+megAvailable);
			memoryErr = true;
			
		} else{

			try {
				// Any value other than "woodpile" or "beetpile" writes nothing and leaves the
				// result false, which is reported as the generic export error.
				String type = params[0];
				
				if(type.equals("woodpile")){
					exportSuccess = createWoodpileCSVFile(pileIdsToExport);
				} else if(type.equals("beetpile")){
					exportSuccess = createBeetPileCSVFile(pileIdsToExport);
				}
				
			} catch (IOException e) {
				Log.e("SearchResultActivity", e.getMessage(), e);
				return false;
			} catch (Exception e) {
				// Other exceptions, such as a null reference while building a row, are only
				// printed; exportSuccess stays false.
				e.printStackTrace();
			}
		}
		return exportSuccess;
	}
	
	@Override
	protected void onPostExecute(final Boolean success) {

		// Dismisses only a dialog that is still showing, since the user may already have closed
		// it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if (success) {
			
			listener.onExportFinishedSuccessfully(context,completeFileName);
			
		} else {
			// A false result without the memory flag means the export itself failed or the type
			// was unknown.
			if (!memoryErr) {
				listener.onExportFinishedWithError(context,"Problem beim CSV-Export.");
			} else {
				listener.onExportFinishedWithError(context,"Nicht genügend Speicher.");
			}
			
		}
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the dialog appears before any file work
		// starts.
		if (dialog != null) {
			dialog.setMessage("Exporting database...");
			dialog.show();
		}
	}
}
