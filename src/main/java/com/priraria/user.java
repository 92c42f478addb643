/*
 * Shows one person's name and picture from the starting intent's 'uname' and 'img' extras, loading
 * the image by URL with Picasso.
 */
package com.priraria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

public class user extends Activity {
@ViewInject(R.id.imgurl)
private ImageView imgurl;
@ViewInject(R.id.name)
private TextView  name;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.user);
	ViewUtils.inject(this); // 注入view和事件
	Intent it=getIntent();
	String uanme= it.getStringExtra("uname");
	String uimgurl= it.getStringExtra("img");
	// Picasso loads asynchronously, showing title_background until the image arrives.
	Picasso.with(this)
    .load(uimgurl)
    .placeholder(R.drawable.title_background)
    .into(imgurl);
	name.setText(uanme);
}
}
