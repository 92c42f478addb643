/*
 * Hosts a write tab and a read tab from a bottom RadioGroup, and swaps the fragment in
 * main_content when the checked tab changes.
 */
package ixlerix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

public class IxleRix_main1 extends BaseFragmentActiviy implements
		RadioGroup.OnCheckedChangeListener {
	private FragmentManager fragmentManager;
	public String curFragmentTag = "";
	@ViewInject(R.id.main_bottom_tabs)
	private RadioGroup group;
	@ViewInject(R.id.ixlerix_write)
	private RadioButton ixlerix_write;
	@ViewInject(R.id.ixlerix_read)
	private RadioButton ixlerix_read;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ixlerix_main1);
		ViewUtils.inject(this);
		fragmentManager = getSupportFragmentManager();
		// The tab is checked before the listener is attached, so this does not trigger
		// onCheckedChanged, and the first fragment is added by hand below.
		ixlerix_write.setChecked(true);
		group.setOnCheckedChangeListener(this);
		changeFragment(new ixlerix_2(), false);
	}

	public void changeFragment(Fragment targetFragment, boolean isInit) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Each switch commits a newly created fragment, so a tab's earlier state is not kept.
		transaction.replace(R.id.main_content, targetFragment);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// Back simply closes this screen and returns to whatever activity lies below it.
		this.finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		switch (checkId) {
		case R.id.ixlerix_read:
			changeFragment(new IxleRix_read(), true);
			break;
		case R.id.ixlerix_write:
			changeFragment(new ixlerix_2(), true);
			break;
		}
	}
}
