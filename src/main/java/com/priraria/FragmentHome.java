/*
 * Home screen of the app. On view creation it injects views and click handlers, loads the "user"
 * preferences, labels the user by the stored Position code and shows the app version. Each click
 * handler opens one activity, and paired ids such as b3 and b33 usually lead to the same screen,
 * so an icon and its caption act as one button. The attendance, leave and IxleRix handlers choose
 * between two activities by Position code, while logout clears StaffName and returns to Login.
 * switchFragment swaps fragments inside the host activity's main_content container.
 */
package com.priraria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cyrafen.CyraFen;

import baobiaoUpdate.baobiaoshujuchaxun;

import brilevex.brilevex_main;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import fupindianshang.fupindianshang_2;

import gongqiu.gongqiu_2;

import kaoQin.KaoQin;
import kaoQin.kaoqinbuqian;

import prinonex.prinonex_main;

import zennefen.zennefen_main;

import dalletor.fragment_activity;

import qingjia.qingjia_main;
import qingjia.qingjia_main1;

import torvalia.torvalia_2;

import ixlerix.IxleRix_main;
import ixlerix.IxleRix_main1;

import ellatec.ellatec_main;

import garletix.yijian_main;

public class FragmentHome extends Fragment {
	
			private LocationManager locationManager;
			private String CityName;
			@ViewInject(R.id.version)
			private TextView version;
			/**
			 * Assigned in onCreateView; every Position-based click handler reads it, and those
			 * handlers are only bound by the injection in that same method.
			 */
			public SharedPreferences preferences;
			private String dengluming;
	
	// 获取控件
	@ViewInject(R.id.RealName)
	private TextView RealName;
			
	@ViewInject(R.id.back)
	private TextView back;
	
	@OnClick(R.id.back)
    public void click(View view){
   	
				// Putting a null value clears the StaffName key, so later reads of it, such as the
				// notice request, fall back to their default. commit writes synchronously before
				// the Login screen is opened.
				SharedPreferences mySharedPreferences=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("StaffName", null);
				editor.commit();
				
				Toast.makeText(this.getActivity(), "退出成功",Toast.LENGTH_SHORT).show();
				
				Intent intent=new Intent(this.getActivity(),Login.class);
		        // If Login is already in the task, the activities above it are closed, so Back
		        // does not lead to this home screen.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		
	}
	
	@ViewInject(R.id.a2)
	private ImageView a2;
    
	@OnClick(R.id.a2)
    public void a2(View view){
    	// The non-short-circuit | evaluates all three comparisons and is true when Position is 1,
    	// 2 or 7. For example, Position "3" fails this test and passes the next, opening
    	// kaoqinbuqian; a missing Position reads "default", matches neither test and shows the
    	// toast.
    	if(preferences.getString("Position", "default").equals("1")|preferences.getString("Position", "default").equals("2")|preferences.getString("Position", "default").equals("7")){
			startActivity(new Intent(this.getActivity(),KaoQin.class));	
			
		  }
    	else if(preferences.getString("Position", "default").equals("4")|preferences.getString("Position", "default").equals("3")){
    		  startActivity(new Intent(this.getActivity(),kaoqinbuqian.class));

		  }
    	else{
    		  Toast.makeText(this.getActivity(), "建设中",
   				  Toast.LENGTH_SHORT).show();
			
		 }
    	
    }
    
	@ViewInject(R.id.a22)
	private TextView a22;
    
	@OnClick(R.id.a22)
    public void a22(View view){
    	
  	// Unlike the a2 icon, this caption also sends codes 8 and 9 to kaoqinbuqian. With Position
  	// "8", the caption opens that screen while the icon shows the toast.
  	if(preferences.getString("Position", "default").equals("1")|preferences.getString("Position", "default").equals("2")|preferences.getString("Position", "default").equals("7")){
			startActivity(new Intent(this.getActivity(),KaoQin.class));	
			
		  }else if(preferences.getString("Position", "default").equals("4")|preferences.getString("Position", "default").equals("3")|preferences.getString("Position", "default").equals("8")|preferences.getString("Position", "default").equals("9")){
    		  startActivity(new Intent(this.getActivity(),kaoqinbuqian.class));

		  }else{
    		  Toast.makeText(this.getActivity(), "建设中",
   				  Toast.LENGTH_SHORT).show();
			
		 }
    	
    	
    	
    }
	
	@ViewInject(R.id.a3)
	private ImageView a3;
    
	@OnClick(R.id.a3)
    public void a3(View view){
    	
		// Codes 1, 2 and 7 open qingjia_main1; any other value, including "default" for a missing
		// Position, opens qingjia_main.
		if(preferences.getString("Position", "default").equals("1")|preferences.getString("Position", "default").equals("2")|preferences.getString("Position", "default").equals("7")){
			startActivity(new Intent(this.getActivity(),qingjia_main1.class));	
			
		  }else{
    	startActivity(new Intent(this.getActivity(),qingjia_main.class));
		  }
    	
    }
	
	@ViewInject(R.id.a33)
	private TextView a33;
    
	@OnClick(R.id.a33)
    public void a33(View view){
    	
		if(preferences.getString("Position", "default").equals("1")|preferences.getString("Position", "default").equals("2")|preferences.getString("Position", "default").equals("7")){
			startActivity(new Intent(this.getActivity(),qingjia_main1.class));	
					
		  }else{
	    	startActivity(new Intent(this.getActivity(),qingjia_main.class));
		  }
    }
	
	@ViewInject(R.id.a4)
	private ImageView a4;
    
	@OnClick(R.id.a4)
    public void a4(View view){
    	// Same split as the leave handlers: 1, 2 and 7 go to IxleRix_main1, everything else to
    	// IxleRix_main.
    	if(preferences.getString("Position", "default").equals("1")|preferences.getString("Position", "default").equals("2")|preferences.getString("Position", "default").equals("7")){
			startActivity(new Intent(this.getActivity(),IxleRix_main1.class));	
					
		  }else{
    	startActivity(new Intent(this.getActivity(),IxleRix_main.class));
		  }
    	
    }
	
	@ViewInject(R.id.a44)
	private TextView a44;
    
	@OnClick(R.id.a44)
    public void a44(View view){
    	
		if(preferences.getString("Position", "default").equals("1")|preferences.getString("Position", "default").equals("2")|preferences.getString("Position", "default").equals("7")){
			startActivity(new Intent(this.getActivity(),IxleRix_main1.class));	
					
		  }else{
	    	startActivity(new Intent(this.getActivity(),IxleRix_main.class));
		  }
    	
    	
    }
	
	//需求反馈
    
	@OnClick(R.id.b1)
    public void b1(View view){
		// b1, b11, e2 and e22 all open ellatec_main without checking Position.
		startActivity(new Intent(this.getActivity(),ellatec_main.class));	
    }
    
	@OnClick(R.id.b11)
    public void b11(View view){
    	startActivity(new Intent(this.getActivity(),ellatec_main.class));	
    }
	
	
	//贫困户
    
	@OnClick(R.id.b2)
    public void b2(View view){
		// b2 and b22 open fragment_activity for any user.
		startActivity(new Intent(this.getActivity(), fragment_activity.class));
    }
    
	@OnClick(R.id.b22)
    public void b22(View view){
		 startActivity(new Intent(this.getActivity(), fragment_activity.class));
    }
	
	//拜访记录
	
	@ViewInject(R.id.b3)
	private ImageView b3;
    
	@OnClick(R.id.b3)
    public void b3(View view){
    	startActivity(new Intent(this.getActivity(),CyraFen.class));
    }
	
	@ViewInject(R.id.b33)
	private TextView b33;
    
	@OnClick(R.id.b33)
    public void b33(View view){
    	startActivity(new Intent(this.getActivity(),CyraFen.class));
    }
	
	//报表数据查询
	
	@ViewInject(R.id.b4)
	private ImageView b4;
    
	@OnClick(R.id.b4)
    public void b4(View view){ 
		
		// b4 and b44 both open baobiaoshujuchaxun; no role check is made here.
		startActivity(new Intent(this.getActivity(), baobiaoshujuchaxun.class));
    	
    }
	
	@ViewInject(R.id.b44)
	private TextView b44;
    
	@OnClick(R.id.b44)
    public void b44(View view){ 
		startActivity(new Intent(this.getActivity(), baobiaoshujuchaxun.class));
    	
    }
	
	
	//领导
	
	@ViewInject(R.id.c1)
	private ImageView c1;
    
	@OnClick(R.id.c1)
    public void c1(View view){ 
		// c1 and c11 open prinonex_main for any Position.
		startActivity(new Intent(this.getActivity(),prinonex_main.class));
    }
	
	@ViewInject(R.id.c11)
	private TextView c11;
    
	@OnClick(R.id.c11)
    public void c11(View view){
		 startActivity(new Intent(this.getActivity(), prinonex_main.class));
    }
	
	//通讯录
    
	@OnClick(R.id.d1)
    public void d1(View view){ 
		
		startActivity(new Intent(this.getActivity(), torvalia_2.class));
    }
    
	@OnClick(R.id.d11)
    public void d11(View view){
		
		
		 startActivity(new Intent(this.getActivity(), torvalia_2.class));
    }
	
	//意见反馈
    
	@OnClick(R.id.d2)
    public void d2(View view){ 
		
		startActivity(new Intent(this.getActivity(), yijian_main.class));
    }
    
	@OnClick(R.id.d22)
    public void d22(View view){
		
		
		 startActivity(new Intent(this.getActivity(), yijian_main.class));
    }
	
	//农产品
    
	@OnClick(R.id.d3)
    public void d3(View view){ 
		
		startActivity(new Intent(this.getActivity(), zennefen_main.class));
    }
    
	@OnClick(R.id.d33)
    public void d33(View view){ 
		
		startActivity(new Intent(this.getActivity(), zennefen_main.class));
    }	
	
	//扶贫电商
    
	@OnClick(R.id.d4)
    public void d4(View view){ 
		
		// d4, d44, e1 and e11 all open fupindianshang_2.
		startActivity(new Intent(this.getActivity(), fupindianshang_2.class));
    }
    
	@OnClick(R.id.d44)
    public void d44(View view){ 
		
		startActivity(new Intent(this.getActivity(), fupindianshang_2.class));
    }
	
	//需求反馈
	@OnClick(R.id.e2)
    public void e2(View view){ 
		
		startActivity(new Intent(this.getActivity(), ellatec_main.class));
    }
	
	@OnClick(R.id.e22)
    public void e22(View view){ 
		
		startActivity(new Intent(this.getActivity(), ellatec_main.class));
    }
	
	//供求
	@OnClick(R.id.e3)
    public void e3(View view){ 
		
		startActivity(new Intent(this.getActivity(), gongqiu_2.class));
    }
	
	@OnClick(R.id.e33)
    public void e33(View view){ 
		
		startActivity(new Intent(this.getActivity(), gongqiu_2.class));
    }
	
	//扶贫电商
	    
		@OnClick(R.id.e1)
	    public void e1(View view){ 
			startActivity(new Intent(this.getActivity(), fupindianshang_2.class));
	    }
	    
		@OnClick(R.id.e11)
	    public void e11(View view){ 
			startActivity(new Intent(this.getActivity(), fupindianshang_2.class));
	    }
	
	//日报
	    
		@OnClick(R.id.e4)
	    public void e4(View view){ 
			// e4 and e44 open brilevex_main.
			startActivity(new Intent(this.getActivity(), brilevex_main.class));
	    }
	    
		@OnClick(R.id.e44)
	    public void e44(View view){ 
			startActivity(new Intent(this.getActivity(), brilevex_main.class));
	    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.home_index, null);

		// Must run before RealName, version or preferences-dependent clicks are used, because the
		// @ViewInject fields stay null and the @OnClick handlers stay unbound until then.
		ViewUtils.inject(this, view); // 注入view和事件
		
		preferences=this.getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
		// Picks the header label from Position. 4 and 8 share one label, and 3 and 9 share
		// another. For example, Position "5" with RealName "X" gives "市级管理员  >> X". An unmatched
		// code, including "default", leaves RealName with its layout text.
		if(preferences.getString("Position", "default").equals("6")){
			RealName.setText("省级管理员  >> "+preferences.getString("RealName", "default"));
			
		}else if(preferences.getString("Position", "default").equals("5")){
			RealName.setText("市级管理员  >> "+preferences.getString("RealName", "default"));
			
		}else if(preferences.getString("Position", "default").equals("4")|preferences.getString("Position", "default").equals("8")){
			RealName.setText("县级管理员  >> "+preferences.getString("RealName", "default"));
			
		}else if(preferences.getString("Position", "default").equals("3")|preferences.getString("Position", "default").equals("9")){
			RealName.setText("镇级管理员  >> "+preferences.getString("RealName", "default"));
		}else if(preferences.getString("Position", "default").equals("2")){
			RealName.setText("队长  >> "+preferences.getString("RealName", "default"));
		}else if(preferences.getString("Position", "default").equals("1")){
			RealName.setText("队员  >> "+preferences.getString("RealName", "default"));
		}else if(preferences.getString("Position", "default").equals("7")){
			RealName.setText("帮扶责任人  >> "+preferences.getString("RealName", "default"));
		}
		
		 
			
	 
		// Shows "版本号:V" followed by whatever UpdateManager.getAndroidversion returns for the host
		// activity.
		version.setText("版本号:V"+new UpdateManager(this.getActivity()).getAndroidversion());
		
		

		return view;

	}

	/**
	 * Holds the injected image and caption of one home_nav_item row, for use with ViewUtils.inject
	 * in the same way MyHolder is used in the notice list.
	 */
	public class MyHolder1 {
		@ViewInject(R.id.home_nav_item_image)
		public ImageView imageView;

		@ViewInject(R.id.home_nav_item_desc)
		public TextView textview;
	}

	/* 切换fragment */
	public void switchFragment(Fragment from, Fragment to) {
		// The host must be a support FragmentActivity whose layout contains main_content, and
		// commit only schedules the change, so it is not applied by the time this method returns.
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();

		// A fragment is added only the first time; later switches show the existing instance,
		// which keeps its views and state, and avoid adding it to the container twice.
		if (!to.isAdded()) { // 先判断是否被add过
			transaction.hide(from).add(R.id.main_content, to);
			transaction.commit(); // 隐藏当前的fragment，add下一个到Activity中

		} else {
			transaction.hide(from).show(to);
			transaction.commit(); // 隐藏当前的fragment，显示下一个
		}
	}
}
