/*
 * Hosts the organization level fragments in main_content and picks the starting level from the
 * saved Position: "6" starts at fragment1, "5" at fragment2, "4" at fragment3 and "3" at
 * fragment4. The fm fields hold the current instance of each level so the fragments' back buttons
 * can return to them. linearLayout1 holds the crumbs those fragments add and remove. The exit view
 * finishes the activity.
 */
package kaoQin;

import android.app.Activity;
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

    /**
     * Set to the running instance in onCreate, so it refers to the last activity created.
     */
    public static fragment_activity fragment_activity = null;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragmentsList;
    Fragment home1, home2, home3,home4,home5;
    private RadioButton main_home;
    public String curFragmentTag = "";
    public SharedPreferences preferences;
    public fragment1 fm1;
    public fragment2 fm2;
    public fragment3 fm3;
    public fragment4 fm4;
    @ViewInject(R.id.exit) public TextView exit;
    @ViewInject(R.id.linearLayout1) public LinearLayout linearLayout1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		ViewUtils.inject(this);
		fragment_activity = this;
		

		preferences =getSharedPreferences("user", Activity.MODE_PRIVATE);
		// Only one of these equality tests can match. fragmentManager is assigned only inside
		// them, so for any other Position no fragment is shown.
		if(preferences.getString("Position", "default").equals("6")){
			fragmentManager = getSupportFragmentManager();
			fm1=new fragment1();
			
			Bundle bundle = new Bundle();
			// Each starting level gets its number under the key "position", from "1" for fragment1
			// to "4" for fragment4.
			bundle.putString("position", "1");
			fm1.setArguments(bundle);
			changeFragment(fm1, false);
		}
		if(preferences.getString("Position", "default").equals("5")){
			fragmentManager = getSupportFragmentManager();
			fm2=new fragment2();
			
			Bundle bundle = new Bundle();
			bundle.putString("position", "2");
			fm2.setArguments(bundle);
			changeFragment(fm2, false);
		}
		if(preferences.getString("Position", "default").equals("4")){
			fragmentManager = getSupportFragmentManager();
			fm3=new fragment3();
			
			Bundle bundle = new Bundle();
			bundle.putString("position", "3");
			fm3.setArguments(bundle);
			changeFragment(fm3, false);
		}
		if(preferences.getString("Position", "default").equals("3")){
			fragmentManager = getSupportFragmentManager();
			fm4=new fragment4();
			
			Bundle bundle = new Bundle();
			bundle.putString("position", "4");
			fm4.setArguments(bundle);
			changeFragment(fm4, false);
		}
		
	}

    

    @OnClick({R.id.exit})
    public void btnreturn(View v) { 
    	finish();
    }   

	/**
	 * Requires fragmentManager to have been set by onCreate. replace swaps out whatever is in
	 * main_content, and the transaction is not added to the back stack.
	 */
	public void changeFragment(Fragment fragment, boolean isInit) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_content, fragment);

		transaction.commit();

	}


}
