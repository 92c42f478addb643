/*
 * Hosts the organisation drill-down: its layout supplies the main_content container, the back
 * label and the breadcrumb bar linearLayout1 that the level fragments edit. The fragment fields
 * let each level's back handler show an earlier instance again. onCreate starts at fragment1 with
 * position "1", and the exit label finishes the activity.
 */
package torvalia;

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

public class torvalia_2 extends BaseFragmentActiviy {
	@ViewInject(R.id.exit)
	public TextView exit;

	@ViewInject(R.id.linearLayout1)
	public LinearLayout linearLayout1;

	public fragment3 fm3;

	public fragment4 fm4;

	/**
	 * fragment4 assigns fm5 when a row opens the last level, and fragment5's back handler reads
	 * fm4.
	 */
	public fragment5 fm5;

	public String curFragmentTag = "";

	/**
	 * Points at the most recently created instance; it is set in onCreate.
	 */
	public static torvalia_2 torvalia = null;
	Fragment home1, home2, home3, home4, home5;
	private FragmentManager fragmentManager;
	public fragment1 fm1;
	public fragment2 fm2;
	private ArrayList<Fragment> fragmentsList;
	private RadioButton main_home;
	public SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.torvalia_main);
		ViewUtils.inject(this);
		torvalia = this;

		preferences = getSharedPreferences("user", MODE_PRIVATE);

		// 初始化fragment管理器
		fragmentManager = getSupportFragmentManager();
		fm1 = new fragment1();
		Bundle bundle = new Bundle();
		bundle.putString("position", "1");
		fm1.setArguments(bundle);
		changeFragment(fm1, false);

	}

	@OnClick({ R.id.exit })
	public void btnreturn(View view) {
		this.finish();
	};

	// fragment框架与内容的切换
	public void changeFragment(Fragment targetFragment, boolean isInit) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_content, targetFragment);
		transaction.commit();
	}

}
