/*
 * Starts LocationServices each time this receiver gets a broadcast. The intent's action and extras
 * are not read, so any broadcast delivered here triggers it.
 */
package com.priraria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.demo.LocationServices;

public class AlarmReceiver extends BroadcastReceiver {
     
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceInt=new Intent(context,LocationServices.class);
        
        context.startService(serviceInt);
         
    }
 
}
