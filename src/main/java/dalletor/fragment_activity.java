/*
 * Hosts the drill-down fragments in main_content and picks the first one from the "Position" value
 * in the "user" preferences: "6" shows fragment1, "5" fragment2, "4" fragment3 and "3" fragment4.
 * The public fm fields let the fragments store new instances when moving down and reuse them when
 * going back. linearLayout1 holds the breadcrumb views that the fragments add and remove by index.
 * changeFragment swaps main_content through fragmentManager, which onCreate sets only in the
 * branch that shows a fragment.
 */
package dalletor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import java.util.ArrayList;

public class fragment_activity extends BaseFragmentActiviy {
		private RadioButton main_home;
		public fragment1 fm1;
		public fragment2 fm2;
		public fragment3 fm3;
		public fragment4 fm4;
		public BaseFragment fm5;
		public SharedPreferences preferences;
		@ViewInject(R.id.linearLayout1)
		public LinearLayout linearLayout1;
		@ViewInject(R.id.exit)
		public TextView exit;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.fragment_activity);
			ViewUtils.inject(this);
			// Publishes this instance in a static field. Each onCreate overwrites it with the
			// newest instance.
			fragment_activity = this;
			preferences = getSharedPreferences(
					"user", MODE_PRIVATE);
			// fragmentManager is assigned only inside these four branches, each just before
			// changeFragment uses it. The values differ, so at most one branch runs.
			if(preferences.getString("Position", "default").equals("6")){
				fragmentManager = getSupportFragmentManager();
		        fm1 = new fragment1();
	            Bundle bundle = new Bundle();//该函数为了把第一个页面的数据传送到第二个页面
	            // fragment2 to fragment4 read only "code" from their arguments, never this
	            // "position" key. When one of them is the start level, it loads from the "Org"
	            // preference instead.
	            bundle.putString("position", "1");
	            fm1.setArguments(bundle);//bundle是存储Activity的值，只需要改写Fragment，可以直接通过 getArguments得到值
		        changeFragment(fm1,false);
	
			}
			if(preferences.getString("Position", "default").equals("5")){
				fragmentManager = getSupportFragmentManager();
		        fm2 = new fragment2();
	            Bundle bundle = new Bundle();//该函数为了把第一个页面的数据传送到第二个页面
	            bundle.putString("position", "2");
	            fm2.setArguments(bundle);//bundle是存储Activity的值，只需要改写Fragment，可以直接通过 getArguments得到值
		        changeFragment(fm2,false);
	
			}
			if(preferences.getString("Position", "default").equals("4")){
				fragmentManager = getSupportFragmentManager();
		        fm3 = new fragment3();
	            Bundle bundle = new Bundle();//该函数为了把第一个页面的数据传送到第二个页面
	            bundle.putString("position", "3");
	            fm3.setArguments(bundle);//bundle是存储Activity的值，只需要改写Fragment，可以直接通过 getArguments得到值
		        changeFragment(fm3,false);
				}
			if(preferences.getString("Position", "default").equals("3")){
				fragmentManager = getSupportFragmentManager();
	            fm4 = new fragment4();
	            Bundle bundle = new Bundle();//该函数为了把第一个页面的数据传送到第二个页面
	            bundle.putString("position", "4");
	            fm4.setArguments(bundle);//bundle是存储Activity的值，只需要改写Fragment，可以直接通过 getArguments得到值
	            changeFragment(fm4,false);
				}
			// Positions "1", "2" and "7" start dalletor_main without finishing this activity. Any
			// other value, including a missing one, places no fragment.
			if(preferences.getString("Position", "default").equals("2")){
				startActivity(new Intent(this, dalletor_main.class));
			 }
			if(preferences.getString("Position", "default").equals("1")){
				startActivity(new Intent(this, dalletor_main.class));
			 }
			if(preferences.getString("Position", "default").equals("7")){
				startActivity(new Intent(this, dalletor_main.class));
			 }
		}	
		private FragmentManager fragmentManager;
		private ArrayList<Fragment> fragmentsList;
		// fragment界面
		Fragment home1,home2,home3,home4,home5;
		public static fragment_activity fragment_activity = null;
		
		// 切换Fragment的方法
	    public void changeFragment(Fragment targetFragment, boolean bIsInit) {
	        FragmentTransaction transaction = fragmentManager.beginTransaction();
		        // 2、把这些显示的Fragment添加到transaction
	           transaction.replace(R.id.main_content, targetFragment);
	           transaction.commit();   
	    }

		public String curFragmentTag = "";
		/**
		 * Fragments below the starting level call setOnClickListener on back, replacing this
		 * handler there while they are shown; exit keeps it.
		 */
		@OnClick({R.id.back, R.id.exit})
		public void btnreturn(View view) {
			finish();
		} 
}
