/*
 * Activity that only shows the alertdialog layout and runs xUtils injection on itself; it defines
 * no handlers or data.
 */
package com.priraria;

import android.app.Activity;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;

public class AlertDialog1 extends Activity {
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	   super.onCreate(savedInstanceState);
	          setContentView(R.layout.alertdialog);
	          
	          ViewUtils.inject(this);
	          
	    }
}
