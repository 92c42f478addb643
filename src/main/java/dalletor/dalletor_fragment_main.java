/*
 * Shows the detail pages of one household as fragments placed in the main_content container,
 * choosing each fragment class from the user record in the "user" SharedPreferences. onCreate
 * shows the first page before any tab is touched. Each later change in the bottom RadioGroup
 * builds a new fragment and replaces the current one. The role check reads Position, then the
 * first six characters of Org, then JiBie. The same check picks both the first page and the base
 * tab page, so the two copies must be changed together.
 */
package dalletor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

import java.util.ArrayList;

/**
 *贫困户各fragment页面
 */
public class dalletor_fragment_main extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	//fragment对应变量
	Fragment home1,home2,home3,home4,home5;
	/**
	 * ViewUtils.inject in onCreate fills this group and the buttons below by their ids, so they
	 * are null until that call has run.
	 */
	@ViewInject(R.id.main_bottom_tabs)
	private RadioGroup group;//数据一定要和view绑定，使用viewutils插件
	@ViewInject(R.id.base)//数据和组件绑定
	private RadioButton base;//按钮
	@ViewInject(R.id.zerenren)
	private RadioButton zerenren;
	@ViewInject(R.id.record)
	private RadioButton record;
	@ViewInject(R.id.cuoshi)
	private RadioButton cuoshi;
	@ViewInject(R.id.btnreturn)
	private TextView btnreturn;
	
	
	
	private FragmentManager fragmentManager;//fragment管理器
	private int currIndex = 0;//当期页面索引值
	public static final int num = 2;
	private ArrayList<Fragment> fragmentsList;
	// SharedPreferences是一个轻量级的存储类，用来保存应用的一些常用的配置，比如Activity状态，
	// Activity暂停或重启时来保存一些临时性的数据（即character状态的等等）。
	public SharedPreferences preferences;
	Resources resources;//资源
	
	public String aa = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinkuhu_main);//绑定fragment业务中首页布局文件
		// The injection must follow setContentView, because the annotated views are looked up in
		// the layout set on the line above.
		ViewUtils.inject(this);
		// This "user" file supplies the Position, Org and JiBie values that onCreate and
		// onCheckedChanged use to pick a fragment.
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);//获取相应SharedPreferences对象
		// 初始化fragemtn管理器
		fragmentManager = getSupportFragmentManager();
		//首次进入直接到第一页
		base.setChecked(true);
		// The listener is attached only after base is checked, so that check fires no callback.
		// The first fragment is chosen by the branches below instead.
		group.setOnCheckedChangeListener(this);
		// A Position of 7 or 9 goes straight to the ShiXian base page. The single | evaluates both
		// sides, but the result matches ||.
		if (preferences.getString("Position", "default").equals("7")|preferences.getString("Position", "default").equals("9")) {
			changeFragment(new BaseFragment_ShiXian(), true);
		} else {
			// If Org has fewer than six characters, no branch matches and the container stays
			// empty. A missing Org reads as "default", which has seven characters; its first six
			// do not equal the prefix, so BaseFragment is shown.
			if (preferences.getString("Org", "default").length()>=6) {
				if (preferences.getString("Org", "default").substring(0,6).equals("230623")) {
					// Inside the prefix, a JiBie of 2 or 3 picks BaseFragment_ShiXian. Any other
					// value, including the "default" fallback, gives BaseFragment.
					if (preferences.getString("JiBie", "default").equals("2")|preferences.getString("JiBie", "default").equals("3")) {
						changeFragment(new BaseFragment_ShiXian(), true);
					}else{
						changeFragment(new BaseFragment(), true);
					}
				}else{
					changeFragment(new BaseFragment(), true);
				}
			}
		}
		

	}
	 /**使用FragmentManager更换显示
     * @param fragment
     */
		public void changeFragment(Fragment fragment, boolean isInit) {
	        // Each call replaces whatever main_content holds and commits right away. Nothing is
	        // added to the back stack, so Back leaves the activity instead of returning to the
	        // previous tab.
	        FragmentTransaction transaction = fragmentManager
	                .beginTransaction();
	     // 执行替换
	        transaction.replace(R.id.main_content, fragment);
	        // 对事物进行管理
	        transaction.commit();
	    }		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// Same routing as in onCreate, so tapping base again rebuilds the same kind of page
			// from scratch.
			case R.id.base:
				if (preferences.getString("Position", "default").equals("7")|preferences.getString("Position", "default").equals("9")) {
					changeFragment(new BaseFragment_ShiXian(), true);
				} else {
					if (preferences.getString("Org", "default").length()>=6) {
						if (preferences.getString("Org", "default").substring(0,6).equals("230623")) {
							if (preferences.getString("JiBie", "default").equals("2")|preferences.getString("JiBie", "default").equals("3")) {
								changeFragment(new BaseFragment_ShiXian(), true);
							}else{
								changeFragment(new BaseFragment(), true);
							}
						}else{
							changeFragment(new BaseFragment(), true);
						}
					}
				}
				break;
			// Only Position 7 gets the _BangFuGanBu page here. Unlike the base tab, Position 9
			// falls through to the Org and JiBie checks. For example, Position 9 with an Org
			// starting with the prefix and JiBie 3 gives BangFuPersonFragment_ShiXian.
			case R.id.zerenren:
				if (preferences.getString("Position", "default").equals("7")) {
					changeFragment(new BangFuPersonFragment_BangFuGanBu(), true);
				} else {
					if (preferences.getString("Org", "default").length()>=6) {
						if (preferences.getString("Org", "default").substring(0,6).equals("230623")) {
							if (preferences.getString("JiBie", "default").equals("2")|preferences.getString("JiBie", "default").equals("3")) {
								changeFragment(new BangFuPersonFragment_ShiXian(), true);
							}else{
								changeFragment(new BangFuPersonFragment(), true);
							}
						}else{
							changeFragment(new BangFuPersonFragment(), true);
						}
					}
				}
				break;
			// The record page is the same for every user and does not depend on the stored role.
			case R.id.record:
				changeFragment(new BangFuRecordFragment(), true);
				break;
			// cuoshi and any other id end here and leave the current fragment on screen.
			default:
				break;
			}
		}	
}
