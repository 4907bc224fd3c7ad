package com.talnevex.android.scout.scoutlib;

import pkginfo.PackageInfoReader;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class AboutFragment extends Fragment
{
    /**
     * Reads assets/opensource.txt line by line and rejoins the lines with '\n', so every line, the
     * last one included, ends in a newline whatever line endings the file had; for example
     * "a\r\nb" becomes "a\nb\n". Any IOException, such as a missing asset, makes the method return
     * an empty string.
     */
    private String readOpenSourceText()
    {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("opensource.txt")));
            StringBuilder buf = new StringBuilder();
            String str = null;
            while ((str = in.readLine()) != null) {
                buf.append(str).append('\n');
            }
            return buf.toString();
        }
        catch (IOException e) {
        }
        finally {
            // Runs on both the success and the failure path, so the reader is closed after the
            // returned string has already been built.
            closeQuietly(in);
        }
        return "";
    }

    private void closeQuietly(Closeable closeable)
    {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        super.onCreateView(inflater, container, bundle);

        View aboutView = inflater.inflate(LayoutIds.about, container, false);
        TextView  sftextView = (TextView) aboutView.findViewById(ResourceIds2.textViewSoftwareHeader);
        TextView  dttextView = (TextView) aboutView.findViewById(ResourceIds2.textViewDataHeader);
        
        TextView  stextView = (TextView) aboutView.findViewById(ResourceIds2.textViewSoftwareText);
        TextView  dtextView = (TextView) aboutView.findViewById(ResourceIds2.textViewDataText);

        String  aboutText = getString(StringResources.copyright_software) + "\n\n" 
                          + readOpenSourceText();
    	// Only these editions get the "label version" line; for example, label "App" and version
    	// "1.0" make the text start with "App 1.0\n".
    	if (MainApplication.getInstance().isCustomEdition() || 
    		MainApplication.getInstance().isPartnerEdition() || 
    		MainApplication.getInstance().isSpecialEdition() || 
    		MainApplication.getInstance().isBundledEdition()
    		) {
            try {
                if (false) {
                    throw (PackageManager.NameNotFoundException) null;
                }
                PackageInfo packageInfo = null;
                packageInfo = PackageInfoReader.getPackageInfo(getActivity().getPackageManager(), getActivity().getPackageName(), 0);

                String app_ver = packageInfo.versionName;
                aboutText = getActivity().getPackageManager().getApplicationLabel(packageInfo.applicationInfo) + " " + app_ver + "\n" + aboutText;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        String  dataText = getString(StringResources.copyright_data);
        String  sftext = getString(StringResources.copyright_software_header);
        String  dtext = getString(StringResources.copyright_data_header);
       
        // aboutText always holds at least the two newlines added above, so for the software views
        // the header string alone decides whether they are set.
        if ((sftextView != null) && (!"".equals(aboutText)) && !"".equals(sftext))
        	sftextView.setText(sftext);
        if ((dttextView != null) && (!"".equals(dataText)) && !"".equals(dtext))
        	dttextView.setText(dtext);
        
        if ((stextView != null) && (!"".equals(aboutText)) && !"".equals(sftext))
        	stextView.setText(aboutText);
        if ((dtextView != null) && (!"".equals(dataText)) && !"".equals(dtext))
        	dtextView.setText(dataText);

        return aboutView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, marking this fragment's activity as the current one and the
        // application as in the foreground.
        MainApplication.getInstance().setCurrentActivity(getActivity());
        MainApplication.getInstance().setInForeground(true);
    }
    
}
