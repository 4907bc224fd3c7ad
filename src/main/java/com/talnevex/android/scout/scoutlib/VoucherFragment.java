/*
 * Store screen for redeeming a map voucher. On creation it reads the voucher subtype and key from
 * its arguments, then looks at the hosting activity's intent: a voucher MIME type is read from a
 * local stream or fetched over http, and otherwise a content or file URI is read if it parses as a
 * voucher list. A valid region voucher fills subtype, key and validity. An http download arrives
 * through the TileDownloadListener callbacks, is buffered in UpdateData and parsed in Success,
 * which then hands the result to the region list. Two RegionListFragment tabs carry the voucher
 * details in their arguments.
 */
package com.talnevex.android.scout.scoutlib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talnevex.android.scout.map.TileDownloadListener;
import com.talnevex.android.scout.map.Voucher;
import com.talnevex.android.scout.map.VoucherItem;
import com.talnevex.android.scout.map.VoucherList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class VoucherFragment extends Fragment implements TileDownloadListener {
	private FragmentTabHost tabHost;
	/**
	 * True from the start of an http request until Success, Error or Cancel; Success ignores
	 * incoming data unless it is set.
	 */
	private boolean requestPending = false;
	/**
	 * Collects http response chunks from UpdateData; created on the first chunk and dropped by
	 * Cancel, Error and a handled Success.
	 */
	private ByteArrayOutputStream responseBuffer = null;
	private HttpHandler httpHandler = null;
	/**
	 * Region id of the voucher; 0 until the arguments or a valid voucher supply one.
	 */
	int voucherSubtype = 0;
	String voucherKey = null;
	/**
	 * Set to true only by parseVoucher after a voucher passes every check; no code in this class
	 * sets it back to false.
	 */
	boolean voucherValid = false;
	/**
	 * Set after a downloaded voucher is parsed; callers can read and clear it through getDataReady
	 * and setDataReady.
	 */
	boolean dataReady = false;


	/**
	 * Any scheme other than plain http, including https, content and file, is read locally through
	 * the content resolver; only http starts a download.
	 */
	private void handleIntent(Intent intent) {
		String scheme = intent.getScheme();
		if(!"http".equals(scheme)) {
			readVoucherFile(intent);
		} else {
			requestVoucherFromUrl(intent);
		}
	}

	/**
	 * Reads the whole stream into memory in 1 KB chunks and parses it; any exception is printed
	 * and the voucher stays unparsed.
	 */
	private void readVoucherFile(Intent intent) {
		Uri uri = intent.getData();
		ContentResolver cr = getActivity().getContentResolver();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream in;
		try {
			//-- open the file stream
			in = cr.openInputStream(uri);
			byte[] bData = new byte[1024];
			while (true) {
				int bytesRead = in.read(bData);
				if(bytesRead == -1)
					break;
				buffer.write(bData, 0, bytesRead);
			}
			in.close();

			parseVoucher(buffer.toByteArray());
			buffer.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void requestVoucherFromUrl(Intent intent) {
		Uri uri = intent.getData();
		String urlString = uri.toString();
		httpHandler = new HttpHandler();
		httpHandler.setMethodUrlBody("GET", urlString, null);

		// from now on wait for feedback through the TileDownloadListener callbacks
		requestPending = true;
		// requestPending is set before doRequest so that a callback arriving straight away is not
		// ignored by Success.
		httpHandler.doRequest(this);
	}

	/**
	 * Decodes the bytes with the platform default charset, parses them as a voucher list and
	 * checks only the first entry.
	 */
	private void parseVoucher(byte[] bufferArray) {
		Intent intent = new Intent();
		Context context = this.getActivity();
		intent.setClass(context, VoucherFragment.class);

		String s = new String(bufferArray);
		VoucherList vouchers = new VoucherList();

		// parse input
		vouchers.parse(s);

		VoucherItem item1 = vouchers.getVoucher(0);

		if(item1.getData() != null) {
			// normalize the voucher key
			String key = item1.getData().replace("-", "");

			Voucher voucher = new Voucher();
			voucher.setKey(key);
			// A voucher that is invalid, not type 1, has a region id of 0 or less or has no usages
			// left shows an error toast and leaves the stored voucher fields unchanged.
			if((!voucher.isValid()) || 	//-> if voucher is not valid
				(voucher.getType() != 1) || //-> or voucher type is not region
				(voucher.getRegionId() <= 0) ||	//-> or region id is <= 0
				(voucher.getUsages() <= 0)) { //-> or usages <= 0
				Toast toast = Toast.makeText(getActivity().getApplicationContext(),
					this.getString(StringResources.voucher_error), Toast.LENGTH_LONG);
				// The toast sits at the top of the screen, offset 150 pixels downward.
				toast.setGravity(Gravity.TOP, 0, 150);
				toast.show();
			} else {
				voucherSubtype = voucher.getRegionId();
				voucherKey = key;
				voucherValid = true;
			}
		}
	}

	private boolean hasVoucherContent(Intent in) {
		if(in != null) {
			String intentData = in.getDataString();
			if(intentData != null && (intentData.contains("content://") || intentData.contains("file://"))) {
				Uri uri = in.getData();
				ContentResolver cr = getActivity().getContentResolver();
				InputStream is;
				boolean result = false;
				try {
					is = cr.openInputStream(uri);

					String s = new String();
					byte[] bData = new byte[1024];

					int bytesRead;
					while ((bytesRead = is.read(bData)) != -1) {
						s += new String(bData, 0, bytesRead);
					}

					VoucherList vouchers = new VoucherList();
					result = vouchers.parse(s);
					is.close();
					if(result)
						return true;
				}
				catch (Exception e) {
					// An exception returns the parse result reached so far, which is false unless
					// parsing had already succeeded.
					e.printStackTrace();
					return result;
				}
			}
		}
		return false;
	}

	@Override
	public void Cancel() {
		responseBuffer = null;
		requestPending = false;
		return;
	}

	@Override
	public void Error() {
		responseBuffer = null;
		requestPending = false;
		return;
	}

	@Override
	public void Success() {
		// the answer arrives on the request's thread: the voucher is read on the UI thread
		if(Looper.myLooper() != Looper.getMainLooper()) {
			// Re-posts itself to the UI thread and returns, so the rest of the method runs only on
			// the main looper; the fragment must still have an activity at this point.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Success();
				}
			});
			return;
		}
		// Only a request started by requestVoucherFromUrl and not yet cancelled or failed is
		// processed; a Success without any received data just clears the pending flag.
		if(requestPending) {
			if(responseBuffer != null) {
				// now everything is in one buffer, we go for a parse ...
				parseVoucher(responseBuffer.toByteArray());
				dataReady = true;

				FragmentManager fm = getActivity().getSupportFragmentManager();
				int containerId = ResourceIds2.flContent;	// this is the container id of the regions fragment
				Fragment parentFragment = fm.findFragmentById(containerId);
				// The region list is updated only when the fragment in flContent is a
				// RegionListFragment; otherwise the parsed values stay in the fields for the
				// getters.
				if(parentFragment instanceof RegionListFragment) {
					((RegionListFragment) parentFragment).loadRegion(voucherSubtype, voucherKey, voucherValid);
				}

				responseBuffer = null;
			}
			requestPending = false;
		}
	}

	@Override
	public void Update(int a, int b) {
		// Progress updates are ignored.
		return;
	}

	@Override
	public void UpdateData(byte[] updateData) {
		// The buffer is created lazily, so a request that delivers no data leaves it null and
		// Success skips parsing; chunks are appended in arrival order.
		if(responseBuffer == null)
			responseBuffer = new ByteArrayOutputStream();

		responseBuffer.write(updateData, 0, updateData.length);
	}

	public int getVoucherSubtype() {
		return voucherSubtype;
	}

	public String getVoucherKey() {
		return voucherKey;
	}

	public boolean getVoucherValid() {
		return voucherValid;
	}

	public boolean getDataReady() {
		return dataReady;
	}

	public void setDataReady(boolean state) {
		dataReady = state;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Voucher data is taken from the hosting activity's intent, not from the fragment
		// arguments.
		Intent intent = getActivity().getIntent();

		// retrieve data from the fragment arguments
		Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
		// Defaults are subtype 0 and an empty key when the fragment has no arguments or they lack
		// these entries.
		voucherSubtype = arguments.getInt("com.talnevex.android.scout.VoucherSubtype", 0);
		voucherKey = arguments.getString("com.talnevex.android.scout.VoucherKey", "");

		//-- Set a voucher Intent and download the data
		//-- in case there is one
		tabHost = new FragmentTabHost(getActivity());
		// The tab host uses the child fragment manager, with flContent as the container for the
		// tab fragments.
		tabHost.setup(this.getActivity(), this.getChildFragmentManager(), ResourceIds2.flContent);
		String contentType = intent.getType();
		// An intent of type application/mmvoucher goes through handleIntent; for other types
		// hasVoucherContent opens and parses the stream as a check, and readVoucherFile then reads
		// it a second time.
		if("application/mmvoucher".equals(contentType)) {
			handleIntent(intent);
		} else {
			// otherwise check for voucher data in a content or file uri
			if(hasVoucherContent(intent))
				readVoucherFile(intent);
		}

		// Tab arguments capture subtype and key as they are now: a locally read voucher is
		// included, while an http download finishes later and reaches the region list through
		// Success instead.
		Bundle args = new Bundle();
		args.putString("com.talnevex.android.scout.PurchaseType", "voucher");
		args.putInt("com.talnevex.android.scout.VoucherSubtype", voucherSubtype);
		args.putString("com.talnevex.android.scout.VoucherKey", voucherKey);
		tabHost.addTab(this.tabHost.newTabSpec("tabAllRegions").setIndicator(getString(StringResources.store_menu_allregions)), RegionListFragment.class, args);

		Bundle args2 = new Bundle();
		args2.putString("com.talnevex.android.scout.PurchaseType", "voucher");
		args2.putInt("com.talnevex.android.scout.VoucherSubtype", voucherSubtype);
		// The second tab differs from the first only by RegionId set to local.
		args2.putString("com.talnevex.android.scout.RegionId", "local");
		args2.putString("com.talnevex.android.scout.VoucherKey", voucherKey);
		tabHost.addTab(this.tabHost.newTabSpec("tabNeighbourhood").setIndicator(getString(StringResources.store_menu_neighbourhood)), RegionListFragment.class, args2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the tab host built in onCreate, which the fragment lifecycle runs before this;
		// no layout is inflated.
		super.onCreateView(inflater, container, savedInstanceState);

		// the tabs of the regions the voucher is good for
		return tabHost;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		//-- Set the activity that is currently running
		MainApplication.getInstance().setCurrentActivity(getActivity());
		MainApplication.getInstance().setStoreActive(true);
	}
}
