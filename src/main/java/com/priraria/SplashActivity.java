/*
 * Activity that only runs the base onCreate; it sets no layout and starts nothing.
 */
package com.priraria;

import android.app.Activity;
import android.os.Bundle;

public class SplashActivity extends Activity {

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState); 
 }
}
