/*
 * Shows the daily report screen, where a bottom RadioGroup switches main_content between a read
 * fragment and a write fragment. onCreate checks the tab that firstTab returns, which subclasses
 * override, and loads that tab's fragment. Each later change of the checked tab builds a fresh
 * fragment for that tab.
 */
package brilevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

/**
 * Daily report screen with two bottom tabs, one for reading and one for writing; it opens on the
 * read tab (all reports), brilevex_main1 on the write tab.
 */
public class brilevex_main extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private FragmentManager fragmentManager;
	public String curFragmentTag = "";
	@ViewInject(R.id.main_bottom_tabs)
	private RadioGroup group;
	@ViewInject(R.id.brilevex_write)
	protected RadioButton brilevex_write;
	@ViewInject(R.id.brilevex_read)
	protected RadioButton brilevex_read;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.brilevex_main);
		// ViewUtils.inject fills the @ViewInject fields from this layout, so it must come after
		// setContentView and before group or either tab is used.
		ViewUtils.inject(this);
		fragmentManager = getSupportFragmentManager();
		firstTab().setChecked(true);
		// The first tab was checked before any listener was attached, so no callback fired for it.
		// The next call loads its fragment by hand, and the listener then handles only later
		// switches.
		group.setOnCheckedChangeListener(this);
		onCheckedChanged(group, firstTab().getId());
	}

	/** The tab that the screen opens on. */
	protected RadioButton firstTab() {
		return brilevex_read;
	}

	public void changeFragment(Fragment targetFragment, boolean isInit) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_content, targetFragment);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		switch (checkId) {
		case R.id.brilevex_read:
			changeFragment(new brilevex_read(), true);
			break;
		case R.id.brilevex_write:
			changeFragment(new brilevex_write(), true);
			break;
		}
	}
}
