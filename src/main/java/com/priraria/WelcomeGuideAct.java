/*
 * Shows the guide layout; its start button opens Login and finishes this activity, so back does
 * not return to the guide.
 */
package com.priraria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// 首次启动的引导页，之后进入登录
public class WelcomeGuideAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_guide);
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeGuideAct.this, Login.class));
				finish();
			}
		});
	}
}
