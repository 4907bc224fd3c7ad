/*
 * Activity whose onCreate only calls the base implementation and sets no content view.
 */
package com.talnevex.android.scout.scoutlib;

import android.app.Activity;
import android.os.Bundle;

public class IntroActivity extends Activity {
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
