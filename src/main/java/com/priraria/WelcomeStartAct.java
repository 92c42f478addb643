/*
 * Launch screen: shows the welcome layout, waits three seconds on a Timer thread, then opens the
 * guide while the welcome flag is false, otherwise MainActivity or Login depending on the stored
 * staff name, and closes itself.
 */
package com.priraria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import entity.SharedUtils;

import java.util.Timer;
import java.util.TimerTask;

// 欢迎启动页面
public class WelcomeStartAct extends Activity {
	String dengluming;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Intent intent=getIntent();
		// This flag means the intent only brought an existing task forward, so the screen closes
		// at once instead of repeating the flow.
		if((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT ) !=0){
		finish();
		}
		else {
			setContentView(R.layout.welcome);
		 // 设置3秒后执行
		 Timer time = new Timer();
		 // The delay is in milliseconds; the task runs on the Timer's own thread, not the main
		 // thread.
		 time.schedule(new task(), 3000);
		}
	}
	class task extends TimerTask {

		@Override
		public void run() {
			
			// The flag is set true right after the guide starts.
			if (!SharedUtils.getWelcomeBoolean(getBaseContext())) {
				
				Intent it = new Intent(WelcomeStartAct.this,
						WelcomeGuideAct.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				SharedUtils.putWelcomeBoolean(getBaseContext(), true);
			} else {
				Application application = getApplication();
				SharedPreferences preferences = application.getSharedPreferences("user", MODE_PRIVATE);  
			     dengluming = preferences.getString("StaffName", "default");  
				// A StaffName other than the 'default' fallback leads to MainActivity; otherwise
				// the user goes to Login.
				if(dengluming !="default"){
				Intent it = new Intent(getBaseContext(),
						MainActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				}else{
					Intent it = new Intent(getBaseContext(),
							Login.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
				}
			}
			// Finishing in every branch takes the splash off the back stack.
			finish();
		}

	}
}
