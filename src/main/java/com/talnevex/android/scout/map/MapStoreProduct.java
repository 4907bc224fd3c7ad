/*
 * Wraps one native store-product object and submits purchase receipts to it. saveReceipt and
 * saveReceiptTW build a JSON or voucher payload, encrypt it with DES in CBC mode under a key
 * derived from the session, Base64-encode it and pass it to nativeSaveReceipt. setSession must
 * come first, otherwise both return false. Outcomes arrive through Success or Error, which record
 * errorID and hand this object to the listener's onProductReady.
 */
package com.talnevex.android.scout.map;

import android.util.Base64;

import com.talnevex.android.scout.core.Logger;
import com.talnevex.android.scout.scoutlib.MainApplication;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MapStoreProduct
{
	private static final String TAG = "MapStoreProduct";
	public static final int ERRORCODE_ERROR = 0;
	public static final int ERRORCODE_SUCCESS = 1;
	public static final int ERRORCODE_NOTVERIFIED = -11;

	public static final int ACTION_SAVE_RECEIPT = 1;

	private String session;
	private ProductListener listener = null;
	/**
	 * Handle returned by nativeCreate, passed to every native call and released in finalize when
	 * non-zero.
	 */
	private int nativePTR = 0;
	//id about last command
	private int action = 0;
	/**
	 * Set to 1, the value of ERRORCODE_SUCCESS, by Success, or to the given code by Error.
	 * Listeners read it through getErrorID to tell the two outcomes apart.
	 */
	private int errorID = 0;
	private String voucher = null;
	private String productId = null;
	private String[] receiptProductIds = null;
	private String notificationId = null;
	private String signedData = null;
	
	/**
	 * Stored only so that getStartId can return it.
	 */
	private int startId = 0;

	public MapStoreProduct()
	{
		nativePTR = nativeCreate();
	}

	public void finalize()
	{
		if (nativePTR != 0)
			nativeDestroy(nativePTR);
	}

	/**
	 * Clears the listener only when the same instance is passed, so a stale caller cannot detach a
	 * newer listener.
	 */
	public void removeListener(ProductListener listener)
	{
		if (listener == this.listener)
		{
			this.listener = null;
		}
	}

	/**
	 * Success and Error both report through onProductReady; only errorID differs.
	 */
	public void Success()
	{
		Logger.log(TAG, "Save receipt successfull:");
		errorID = 1;
		if (listener != null)
		{
			listener.onProductReady(this);
		}
	}
	public void setStartId(int id){
		startId = id;
	}
	
	public void Error(int error)
	{
		Logger.log(TAG, "Save receipt Error");
		errorID = error;
		if (listener != null)
		{
			listener.onProductReady(this);
		}
	}

	public int getErrorID(){
		return errorID;
	}
	
	public String getProductId()
	{
		return productId;
	}

	public String getNotificationId()
	{
		return notificationId;
	}
	
	public String getSignedData(){
		return signedData;
	}
	
	public int getStartId(){
		return startId;
	}
	
	public int getAction(){
		return action;
	}
	
	public void restoreMyMaps()
	{
		nativeRestoreMyMaps(nativePTR);
	}

	/**
	 * Backslash-escapes double quotes and backslashes so the value can sit inside a JSON string.
	 * For example, a"b\ becomes a\"b\\.
	 */
	private String escapeString(String str){
		String result = new String();
		for(int i=0; i<str.length(); i++){
			char token = str.charAt(i);
			if(token == '"'){
				result += "\\\"";
			}
			else if(token == '\\'){
				result += "\\\\";
			}
			else{
				result += token;
			}
		}
		return result;
	}
	
	/**
	 * Swaps each decimal digit for the letter at the same index in the second array and leaves
	 * every other character as it is.
	 */
	private String replaceDigits(String str){
		char[] normal = new char[]{'0','1','2','3','4','5','6','7','8','9'};
		char[] crypt = new char[]{'z','j','k','u','i','l','n','m','w','q'};
		for(int i=0; i< normal.length; i++){
			str = str.replace(normal[i], crypt[i]);
		}
		return str;
	}
	
	
	/**
	 * Every failure path removes productId from MapManager's product map before returning false.
	 * Returns true as soon as the payload is handed to native code, whatever nativeSaveReceipt
	 * reports.
	 */
	public boolean saveReceipt(String shop, String productId, String signedData, String signature, String notificationId, String[] receiptSignedData, String[] receiptSignatures)
	{
		if (session != null)
		{
			String cryptoKey = replaceDigits(session);
			String receiptData = null;
			
			// The signature at the same index pairs with each signed entry, so receiptSignatures
			// must be at least as long as receiptSignedData. If either array is null or empty, the
			// single signedData and signature entry is used instead.
			if(receiptSignedData != null && receiptSignatures != null &&
					receiptSignedData.length != 0 && receiptSignatures.length != 0){
				receiptData = "{\"DataV3\":[";
				for(int i = 0; i< receiptSignedData.length; i++){
					if(i != 0){
						receiptData += ", ";
					}
					String s = receiptSignedData[i];
					String sig = receiptSignatures[i];
					receiptData += "{\"Data\":\""+escapeString(s)+"\", \"Signature\":\""+escapeString(sig)+"\"}";
				}
				receiptData += "]}";
			}
			else{
				receiptData = "{\"DataV3\":[{\"Data\":\"" + escapeString(signedData) + "\", \"Signature\":\"" + escapeString(signature) + "\"}]}";
			}
	                
			// A non-empty voucher replaces the whole receipt payload and forces the shop name to
			// "voucher".
			if (voucher != null && voucher.length() > 0)
			{
				shop = "voucher";
				receiptData = "{ \"ProductID\":\"" + productId + "\", \"Voucher\":\"" + voucher + "\"}";
			}
			Logger.log(TAG, "saveReceipt");
			this.productId = productId;
			this.notificationId = notificationId;
			String hashstring = cryptoKey;
			byte[] hash = null;
			try
			{
				hash = hashstring.getBytes("UTF8");
			}
			catch (UnsupportedEncodingException e)
			{
				MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
				return false;
			}
			DESKeySpec keySpec;
			try
			{
				// DESKeySpec needs at least 8 key bytes and uses only the first 8. A 6-character
				// ASCII session gives 6 bytes, fails here and returns false.
				keySpec = new DESKeySpec(hash);
			}
			catch (InvalidKeyException e)
			{
				MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
				return false;
			}
			SecretKeyFactory keyFactory;
			try
			{
				keyFactory = SecretKeyFactory.getInstance("DES");
				SecretKey key = keyFactory.generateSecret(keySpec);
				// the iv is a zero block of 8 bytes
				byte[] iv = new byte[]
				{ 0, 0, 0, 0, 0, 0, 0, 0 };
				IvParameterSpec ivspec = new IvParameterSpec(iv);
				Cipher cipher;
				try
				{
					// PKCS5 padding rounds up to a multiple of 8. For example, a 20-byte payload
					// encrypts to 24 bytes, which NO_WRAP Base64 turns into one 32-character line.
					cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
					byte[] string2Crypt;

					try
					{
						string2Crypt = receiptData.getBytes("UTF8");

					}
					catch (UnsupportedEncodingException e)
					{
						MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
						return false;
					}

					try
					{
						byte[] result = cipher.doFinal(string2Crypt);
						// Base64 android
						String s = Base64.encodeToString(result, Base64.NO_WRAP);
						action = ACTION_SAVE_RECEIPT;
						this.signedData = signedData;
						nativeSaveReceipt(shop, s, nativePTR);
						return true;
					}
					catch (IllegalBlockSizeException e)
					{
						MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
						return false;
					}
					catch (BadPaddingException e)
					{
						MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
						return false;
					}
				}
				catch (NoSuchAlgorithmException e)
				{
					MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
					return false;
				}
				catch (NoSuchPaddingException e)
				{
					MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
					return false;
				}
				catch (InvalidAlgorithmParameterException e)
				{
					MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
					return false;
				}
			}
			catch (InvalidKeyException e)
			{
				MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
				return false;
			}
			catch (InvalidKeySpecException e)
			{
				MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
				return false;
			}
			catch (NoSuchAlgorithmException e)
			{
				MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
				return false;
			}
		}
		else
		{
			MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
			return false;
		}
	}
	
	/**
	 * Encrypts the data string itself unless a voucher is set. Unlike saveReceipt, it removes
	 * nothing from MapManager on failure and does not record productId or signedData.
	 */
	public boolean saveReceiptTW(String shop, String data)
	{
		if (session != null)
		{
			String cryptoKey = replaceDigits(session);
			String receiptData = data;
			if (voucher != null && voucher.length() > 0)
			{
				receiptData = "{ \"ProductID\":\"" + data + "\", \"Voucher\":\"" + voucher + "\"}";
			}
			String hashstring = cryptoKey;
			byte[] hash = null;
			try
			{
				hash = hashstring.getBytes("UTF8");
			}
			catch (UnsupportedEncodingException e)
			{
				return false;
			}
			DESKeySpec keySpec;
			try
			{
				keySpec = new DESKeySpec(hash);
			}
			catch (InvalidKeyException e)
			{
				return false;
			}
			SecretKeyFactory keyFactory;
			try
			{
				keyFactory = SecretKeyFactory.getInstance("DES");
				SecretKey key = keyFactory.generateSecret(keySpec);
				// the iv is a zero block of 8 bytes
				byte[] iv = new byte[]
				{ 0, 0, 0, 0, 0, 0, 0, 0 };
				IvParameterSpec ivspec = new IvParameterSpec(iv);
				Cipher cipher;
				try
				{
					cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
					byte[] string2Crypt;

					try
					{
						string2Crypt = receiptData.getBytes("UTF8");

					}
					catch (UnsupportedEncodingException e)
					{
						return false;
					}

					try
					{
						byte[] result = cipher.doFinal(string2Crypt);
						// Base64 android
						String s = Base64.encodeToString(result, Base64.NO_WRAP);
						action = ACTION_SAVE_RECEIPT;
						nativeSaveReceipt(shop, s, nativePTR);
						return true;
					}
					catch (IllegalBlockSizeException e)
					{
						return false;
					}
					catch (BadPaddingException e)
					{
						return false;
					}
				}
				catch (NoSuchAlgorithmException e)
				{
					return false;
				}
				catch (NoSuchPaddingException e)
				{
					return false;
				}
				catch (InvalidAlgorithmParameterException e)
				{
					return false;
				}
			}
			catch (InvalidKeyException e)
			{
				return false;
			}
			catch (InvalidKeySpecException e)
			{
				return false;
			}
			catch (NoSuchAlgorithmException e)
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public void setListener(ProductListener listener)
	{
		this.listener = listener;
	}
	private native int nativeCreate();

	private native void nativeDestroy(int nativePTR);

	private native boolean nativeRestoreMyMaps(int nativePTR);

	private native boolean nativeSaveReceipt(String shop, String msg, int nativePTR);

	public void setSession(String session){
		this.session = session;
	}

	public void setVoucher(String voucher){
		this.voucher = voucher;
	}
}
