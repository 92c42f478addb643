/*
 * A two-tab screen whose ViewPager holds a ReceiveFragment on page 0 and a SendFragment on page 1,
 * with two text tabs above it. onCreateView inflates the layout, injects the views, loads the
 * "user" preferences and resources, and only then wires the tabs and the pager, because both of
 * those steps read these fields. Tab taps move the pager, and each page change restyles the tabs
 * so that the tab for the current page is highlighted. The stored "Position" value picks which
 * page opens first.
 */
package ixlerix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.MainActivity;
import com.priraria.R;

import common.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class IxleRix_read extends Fragment {
	@ViewInject(R.id.btnreturn)
	private TextView back;

	/**
	 * Page order for the adapter: the list index is the pager index, which is also the index that
	 * MyOnClickListener and onPageSelected use.
	 */
	private ArrayList<Fragment> fragmentsList;
	Fragment home1,home2,home3;
	@ViewInject(R.id.tv_tab_1)
	private TextView tvTab1;
	@ViewInject(R.id.tv_tab_2)
	private TextView tvTab2;
	@ViewInject(R.id.vPager)
	private ViewPager vp;
	Resources resources;
	public SharedPreferences preferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ixlerix_read, null);
		// Injection must run before InitTextView and InitViewPager, because the tab and pager
		// fields stay null until it does.
		ViewUtils.inject(this, view);
		preferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Must be set before InitViewPager, which reads colors from it for the first tab styling.
		resources = getResources();
		InitTextView();
		InitViewPager();
		return view;
	}

	/**
	 * CLEAR_TOP removes the activities stacked above an existing MainActivity in the task, and
	 * finish() also closes the activity hosting this fragment.
	 */
	@OnClick(R.id.btnreturn)
	public void btnreturn(View v) {
		Intent intent=new Intent(getActivity(),MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}
	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public MyOnPageChangeListener() {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageSelected(int arg0) {

			// Page 0 gives tab 1 white text on a qianlan background and gives tab 2 the
			// textviewyuanjiao drawable with qianlan text; page 1 swaps the two. Other indexes
			// change nothing, since the adapter only has two pages.
			switch (arg0) {
			case 0:
				tvTab1.setTextColor(resources.getColor(R.color.white));
				tvTab1.setBackgroundColor(resources.getColor(R.color.qianlan));
				tvTab2.setBackgroundResource(R.drawable.textviewyuanjiao);
				tvTab2.setTextColor(resources.getColor(R.color.qianlan));
				break;
			case 1:
				tvTab1.setTextColor(resources.getColor(R.color.qianlan));
				tvTab1.setBackgroundResource(R.drawable.textviewyuanjiao);
				tvTab2.setTextColor(resources.getColor(R.color.white));
				tvTab2.setBackgroundColor(resources.getColor(R.color.qianlan));

				break;
			default:
				break;
			}
		}

	}
	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Pager index that this tab selects: 0 for tvTab1 and 1 for tvTab2.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// When this actually changes the page, the pager calls
			// MyOnPageChangeListener.onPageSelected, which restyles the tabs.
			vp.setCurrentItem(index);
		}
	}
	private void InitTextView() {
		tvTab1.setOnClickListener(new MyOnClickListener(0));
		tvTab2.setOnClickListener(new MyOnClickListener(1));
	}
	private void InitViewPager() {
		fragmentsList = new ArrayList<Fragment>();
		home1 = new ReceiveFragment();
		home2 = new SendFragment();
		fragmentsList.add(home1);
		fragmentsList.add(home2);
		vp.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		// A stored Position of "1" or "2" opens the Send page at index 1. Any other value,
		// including a missing key read as "default", opens index 0.
		if(preferences.getString("Position", "default").equals("2")|preferences.getString("Position", "default").equals("1"))
		{
	        // The tabs are styled here by hand because the page-change listener is only attached
	        // afterwards, so this setCurrentItem does not reach onPageSelected.
	        vp.setCurrentItem(1);
			tvTab1.setTextColor(resources.getColor(R.color.qianlan));
			tvTab1.setBackgroundResource(R.drawable.textviewyuanjiao);
			tvTab2.setTextColor(resources.getColor(R.color.white));
			tvTab2.setBackgroundColor(resources.getColor(R.color.qianlan));
		}
		else{
	        vp.setCurrentItem(0);
			tvTab1.setTextColor(resources.getColor(R.color.white));
			tvTab1.setBackgroundColor(resources.getColor(R.color.qianlan));
			tvTab2.setBackgroundResource(R.drawable.textviewyuanjiao);
			tvTab2.setTextColor(resources.getColor(R.color.qianlan));
		}
		vp.setOnPageChangeListener(new MyOnPageChangeListener());
	}

}
