/*
 * Displays one map store region, looked up by the product id in the fragment arguments. It shows
 * the title, subtitle, city list, size in megabytes and a preview image loaded in the background,
 * plus a button whose label and PurchaseClickListener depend on an optional voucher. When in-app
 * billing is enabled, it binds to the Play billing service. Purchases returned with request code
 * 1001, and redeemed vouchers, are registered with the map manager. As a ProductListener,
 * onProductReady records the error id and hands the product to a ProductDownloadRunnable on the UI
 * thread, while onResume and onPause switch the application's foreground state.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.talnevex.android.scout.core.Settings;
import com.talnevex.android.scout.map.MMTileBundle;
import com.talnevex.android.scout.map.MapStoreProduct;
import com.talnevex.android.scout.map.ProductListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MapStoreRegionInfoFragment extends Fragment implements ProductListener
{

    String             productId = null;
    Button             priceButton;
    /**
     * Error id of the last product passed to onProductReady.
     */
    private int        errorId   = 0;
    boolean            voucherPurchase = false;

    private String     voucherKey = null;
    private MMTileBundle tileBundle = null;

    /**
     * Arguments passed to Activity.showDialog by showProductDialog.
     */
    Bundle             dialogArgs;
    /**
     * Set on each resume after the first; lets refreshState skip one refresh while the fragment is
     * not visible.
     */
    private boolean    hiddenOnResume = false;
    private boolean    firstResume = true;
    
    private View regionView;

    /**
     * Returns false without contacting the map manager when the key is null or empty. Otherwise it
     * switches the map manager's shop to "voucher" and returns the result of registering the
     * product with the key, passing this fragment as the ProductListener.
     */
    final boolean registerVoucher(String productId, String voucherKey) {
        if (voucherKey != null && voucherKey.length() > 0) {
            MainApplication.getInstance().getMapManager().setShop("voucher");
            boolean registration = MainApplication.getInstance().getMapManager().registerPurchasedTileBundleTW(productId, voucherKey, this);
            return registration;
        } else {
            return false;
        }
    }

    /**
     * Acts only on products with action 1: error id 1 opens activity dialog 1, and any other error
     * id opens dialog 4, both with dialogArgs.
     */
    final void showProductDialog(MapStoreProduct product)
    {
        if (product.getAction() == 1) {
            if (product.getErrorID() != 1) {
                getActivity().showDialog(4, dialogArgs);
            } else {
                getActivity().showDialog(1, dialogArgs);
            }
        }

    }

    @Override
    public void onProductReady(MapStoreProduct product) {
        // The product is removed from the map manager before the runnable is posted; runOnUiThread
        // runs the runnable at once when called on the UI thread and queues it otherwise.
        if (productId != null) {
            MainApplication.getInstance().getMapManager().removeMapStoreProduct(productId);
        }
        errorId = product.getErrorID();
        ProductDownloadRunnable pdr = new ProductDownloadRunnable(this,product);
        getActivity().runOnUiThread(pdr);
    }

    public void refreshState()
    {
        // Trace: on the first resume hiddenOnResume stays false and the refresh runs. On later
        // resumes the flag is true, so a fragment that is not visible clears it and returns, while
        // a visible fragment refreshes and leaves the flag set.
        if ( !isVisible() && hiddenOnResume ) {
            hiddenOnResume = false;
            return;
        }

        MainApplication.getInstance().setCurrentActivity(getActivity());
        MainApplication.getInstance().setInForeground(true);
        MainApplication.getInstance().refreshState();
    }

    public void suspendState()
    {
        MainApplication.getInstance().setInForeground(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 is handled, and a purchase is registered only for a RESULT_OK
        // result whose RESPONSE_CODE extra is 0 and that carries both purchase data and a
        // signature.
        switch(requestCode) {
            case 1001:
                // Check if response is ok
                if (resultCode ==  Activity.RESULT_OK) {
                    if (data != null) {
                        Log.d("ShopFragment", "Purchase");
                        int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
                        if (responseCode == 0) {
                            String signedData = data.getStringExtra("INAPP_PURCHASE_DATA");
                            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                            if (signedData != null && signature != null) {
                                String productId = "";
                               
                                try {
                                    // The product id is read from the signed purchase JSON; if
                                    // parsing fails or the key is missing, the method returns
                                    // without registering anything.
                                    JSONObject jsonObject = new JSONObject(signedData);
                                    if (jsonObject != null) {
                                        productId = jsonObject.getString("productId");
                                    }
                                } catch (JSONException e) {
                                    return;
                                }
                                MainApplication.getInstance().getMapManager().registerPurchasedTileBundle(productId, "", this, signedData, signature, null, 0, null, null);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        regionView = inflater.inflate(LayoutIds.map_store_region_info, container, false);
        // Needs fragment arguments and a tile bundle known for the product id, since both are used
        // without a null check.
        Bundle bd = getArguments();
        productId =  bd.getString("com.talnevex.android.scout.ProductID");
        String voucherKey =  bd.getString("com.talnevex.android.scout.VoucherKey");
        voucherPurchase =  bd.getBoolean("com.talnevex.android.scout.VoucherPurchase", false);

        MMTileBundle tileBundle = MainApplication.getInstance().getMapManager().getTileBundleFromProductId(productId);
        String title = tileBundle.name;
        String subTitle = tileBundle.subtitle;
        String cities = tileBundle.citylist;
        // Integer division gives whole MiB, truncated: 52,428,800 bytes gives 50, and 1,572,864
        // bytes gives 1.
        long size = tileBundle.size / (1024 * 1024);
        
        // Set price button label
        String buttonText = getString(StringResources.dialog_button_purchase);
        // Label priority: purchase by default, redeem voucher for a non-empty key, and the
        // get-region text whenever voucherPurchase is set; with a null key, voucherPurchase has no
        // effect on the label.
        if (voucherKey != null) {
            if (voucherKey.length() > 0) {
                buttonText = getString(StringResources.settings_redeem_voucher);
            }
            if (voucherPurchase == true) {
                buttonText = getString(StringResources.mapstore_get_region_mm_text);
            }
        }

        TextView titleView = (TextView)regionView.findViewById(ResourceIds2.region_info_title);
        TextView subTitleView = (TextView)regionView.findViewById(ResourceIds2.region_info_text);
        TextView scaleView = (TextView)regionView.findViewById(ResourceIds2.region_info_scale);
        priceButton = (Button)regionView.findViewById(ResourceIds2.region_button_info_price);
        priceButton.setOnClickListener(new PurchaseClickListener(this, title, voucherKey));
        TextView sizeView = (TextView)regionView.findViewById(ResourceIds2.region_info_size);
        TextView contentView = (TextView)regionView.findViewById(ResourceIds2.region_info_content);
        
        titleView.setText(title);
        subTitleView.setText(subTitle);
        priceButton.setText(buttonText);
        sizeView.setText(String.valueOf(size)+" Mb");
        contentView.setText(cities);

        String imageUrl = Settings.getParameterString("PreviewImageStoreUrl");
        // The preview URL is the PreviewImageStoreUrl setting followed directly by the bundle's
        // preview file name, with nothing inserted between them.
        imageUrl += tileBundle.previewFilename;
        ImageView regionInfoMapView = (ImageView) regionView.findViewById(ResourceIds2.region_info_map);
        new ImageLoadTask(this, regionInfoMapView).execute(imageUrl);

        if (MainApplication.getInstance().isInAppBillingEnabled() == true) {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Setting the package makes the service intent explicit, which newer Android releases
            // require for bindService.
            serviceIntent.setPackage("com.android.vending");
            getActivity().bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
        }

        return regionView;
    }

    IInAppBillingService billingService = null;
    ServiceConnection billingConnection = new BillingServiceConnection(this);

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (productId != null) {
            MainApplication.getInstance().getMapManager().removeMapStoreProductListener(productId, this);
        }
        // Unbinds only once billingService is non-null.
        if (billingService != null) {
            getActivity().unbindService(billingConnection);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        suspendState();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!firstResume) {
            hiddenOnResume = true;
        } else {
            firstResume = false;
        }

        refreshState();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        // Hides the activity's indeterminate progress indicator when the fragment stops.
        getActivity().setProgressBarIndeterminateVisibility(Boolean.FALSE);
    }

    /**
     * Downloads and decodes an image over a blocking connection, so it must not run on the main
     * thread; returns null when an IOException occurs or the data cannot be decoded.
     */
    Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;

        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);

            bis.close();
            is.close();
        } catch (IOException e) {
            Log.e("MapStoreRegionInfo", "Error getting bitmap", e);
        }
        return bitmap;
    }
    
  
}
