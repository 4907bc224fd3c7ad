/*
 * Downloads one URL into a file and looks up map products in a JSON voucher file, with both paths
 * resolved against the directory set by setDownloadDir. startDownload opens a buffered stream on
 * "<name>_temp" and passes itself to an HttpHandler as the listener. The handler thread then calls
 * UpdateData for each chunk and finally Success, Error or Cancel. Success closes the stream and
 * renames the temp file, while Error and Cancel delete it. The voucher JSON is read on the first
 * lookup and kept for later calls.
 */
package com.talnevex.android.scout.map;

import com.talnevex.android.scout.scoutlib.HttpHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapVoucherDownloader implements TileDownloadListener {

	private BufferedOutputStream outputStream = null;
	private HttpHandler httpHandler = null;
	private String downloadDir = null;
	private String fileName = null;
	private File tempFile = null;
	/**
	 * Parsed voucher file, null until loadVoucherFile succeeds; both lookup methods load it lazily
	 * on first use.
	 */
	private JSONObject voucherJson;
	
	
	public void Cancel(){
		File delFile = new File(downloadDir, fileName + "_temp");
		if (delFile.exists())
			delFile.delete();
	}

	public void Error() {
		File delFile = new File(downloadDir, fileName + "_temp");
		if (delFile.exists())
			delFile.delete();
	}
	
	public void Success() {
		if (outputStream != null){
			try {
				outputStream.close();
				File tmpFile = new File(downloadDir, fileName + "_temp");
				File lclFile = new File(downloadDir, fileName);
				tmpFile.renameTo(lclFile);
			} catch (IOException e) {
			}
		}
	}
	/**
	 * Progress counts from the handler are ignored; only the bytes passed to UpdateData are
	 * written.
	 */
	public void Update(int cnt, int requiredLen) {
	
	}
	public void UpdateData(byte[] data) {
		if (outputStream != null){
			try {
				outputStream.write(data, 0, data.length);
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Returns false without sending a request when no directory was set, when either argument is
	 * null, or when the temp file cannot be opened. On true the request runs on its own thread, so
	 * completion arrives later through Success, Error or Cancel.
	 */
	public boolean startDownload(String destinationFile, String sourceUrl){
		//check if output directory is set
		if (downloadDir == null)
			return false;
		if (destinationFile == null || sourceUrl == null)
			return false;
		
		httpHandler = new HttpHandler();
		httpHandler.setMethodUrlBody("GET", sourceUrl, null);
		this.downloadDir = downloadDir;
		this.fileName = destinationFile;
		//create a temp file
		String tmpFile = fileName + "_temp";
		tempFile = new File(downloadDir, tmpFile);

		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
		}
		catch (FileNotFoundException e) {
			return false;
		}
				
		//set listener
		httpHandler.doRequest(this);
		return true;
	}

	
	//Voucher loading and checking
	public void setDownloadDir(String dir) {
		downloadDir = dir;
	}
	
	/**
	 * Reads the file in 1024-byte blocks into one string and parses it as a JSON object. Any
	 * failure, including a parse error, returns false and leaves voucherJson unchanged.
	 */
	public boolean loadVoucherFile(String fileName) {
		try {
			if (downloadDir == null)
				return false;
			File file = new File(downloadDir, fileName);
			if (!file.exists()) {
				return false;
			}
			FileInputStream fis = new FileInputStream(file);
	
			//Read the voucher file as string
			String buffer = new String();
			String entry = new String();
			byte[] inBuf = new byte[1024];
			
			while ((fis.read(inBuf) != -1)) {
				entry = new String(inBuf);
				buffer += entry;
			}
			fis.close();
			
			voucherJson = new JSONObject(buffer);
			
		    return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Builds a ProductGroup from the first VoucherList entry whose SubType equals type. Each
	 * element of the entry's Map array becomes a ProductItem, with CountryID as productId and
	 * MapType as productName. Type 0, an unloadable file, no match or a missing key all give null.
	 */
	public ProductGroup getVoucherProduct(int type) { 
		if (type == 0)
			return null;
		
		if (voucherJson == null) {
			loadVoucherFile("MapVoucher.txt");
			if (voucherJson == null)
				return null;
		}

		try {
			JSONArray arr = voucherJson.getJSONArray("VoucherList");
			String sVer = voucherJson.getString("Version");
			// For example, Version "1.02" parses to 1.02, which is below 1.03, so no ProductId is
			// read and the group name stays null.
			float version = Float.valueOf(sVer);
			
			for (int i=0; i<arr.length(); i++){
				JSONObject obj = arr.getJSONObject(i);
				if (obj == null)
					continue;
				
				int iType = obj.getInt("SubType");
				if (iType != type)
					continue;
				String productId = null;
				if (version >= 1.03F)
					productId = obj.getString("ProductId");
				JSONArray mapArr = obj.getJSONArray("Map");
				
				ProductGroup group = new ProductGroup();
				group.setGroupId(iType);
				group.setGroupName(productId);
				
				for (int j=0; j<mapArr.length(); j++){
					JSONObject	mapObj = mapArr.getJSONObject(j);
					if (mapObj == null)
						continue;
					ProductItem item = new ProductItem(Objects.requireNonNull(group));
					String countryId = mapObj.getString("CountryID");
					String mapType = mapObj.getString("MapType");
					item.productId = countryId;
					item.productName = mapType;
					group.addProduct(item);
				}
				
				return group;
			}
			
		} catch (JSONException ex) {
		}
		
		return null;
	}
	
	/**
	 * Returns the ProductId of the entry whose only map matches both the country and the map type;
	 * entries listing more than one map are skipped. Gives null for a Version below 1.03.
	 */
	public String getProductId(String countryId, String mapType) { 
		if (countryId == null || mapType == null)
			return null;
		
		if (voucherJson == null) {
			loadVoucherFile("MapVoucher.txt");
			if (voucherJson == null)
				return null;
		}

		try {
			JSONArray arr = voucherJson.getJSONArray("VoucherList");
			String sVer = voucherJson.getString("Version");
			float version = Float.valueOf(sVer);
			
			for (int i=0; i<arr.length(); i++){
				String productId = null;
				JSONObject obj = arr.getJSONObject(i);
				if (obj == null)
					continue;
				
				// getInt throws JSONException when SubType is missing or not a number, and that
				// ends the whole search with null even if a later entry would match.
				obj.getInt("SubType");
				if (version >= 1.03F)
					productId = obj.getString("ProductId");
				
				JSONArray mapArr = obj.getJSONArray("Map");
				if (mapArr.length() > 1)
					continue;
				
				for (int j=0; j<mapArr.length(); j++){
					JSONObject	mapObj = mapArr.getJSONObject(j);
					if (mapObj == null)
						continue;
					String vCountryId = mapObj.getString("CountryID");
					String vMapType = mapObj.getString("MapType");
					
					if (countryId.equals(vCountryId) && mapType.equals(vMapType)){
						return productId;
					}
				}
			}
			
		} catch (JSONException ex) {
		}
		
		return null;
	}
}
