package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Start address for routing when there is no GPS position: chosen through the address search (request 20),
 * applied back to the routing screen as its start.
 */
public class RoutingSettingActivity extends Activity {
	Intent address;
	TextView addressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.routing_settings);
		addressText = (TextView) findViewById(ResourceIds2.txtStartAdress);
		findViewById(ResourceIds2.frameLayout1).setOnClickListener(new RoutingCityPickListener(this));
		findViewById(ResourceIds2.btnDone).setOnClickListener(new RoutingSettingClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 20 && resultCode == RESULT_OK && data != null) {
			address = data;
			addressText.setText(data.getStringExtra("address"));
		}
	}

	void applySettings() {
		if (address != null) {
			address.putExtra("target", 0);
			setResult(RESULT_OK, address);
		}
		finish();
	}
}
