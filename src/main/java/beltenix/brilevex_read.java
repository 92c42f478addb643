/*
 * Shows two swipeable pages with a pair of tab labels above them. onCreateView inflates the layout
 * and lets xUtils inject the annotated views and the return click handler. It then wires the tab
 * labels and fills the ViewPager with a receive page and a send page through
 * MyFragmentPagerAdapter on the child fragment manager. Tapping a label moves the pager to that
 * index, and the page-change listener recolors both labels so the selected one shows white text on
 * qianlan. The return button starts MainActivity.
 */
package beltenix;

import android.content.Intent;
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

public class brilevex_read extends Fragment {
	@ViewInject(R.id.btnreturn)
	private TextView back;
	@ViewInject(R.id.tv_tab_1)
	private TextView tvTab1;
	@ViewInject(R.id.tv_tab_2)
	private TextView tvTab2;
	@ViewInject(R.id.vPager)
	private ViewPager vp;

	private ArrayList<Fragment> fragmentsList;
	/** 各个界面的标识 */
	Fragment receiveFragment, sendFragment, home3;
	Resources resources;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.brilevex_read, null);
		// Injection must run before InitTextView and InitViewPager, since both dereference the
		// injected fields, which stay null until this call.
		ViewUtils.inject(this, view);
		// Cached so the page-change listener can look up colors on every page switch.
		resources = this.getResources();
		InitTextView();
		InitViewPager();
		return view;
	}

	@OnClick({ R.id.btnreturn })
	public void btnreturn(View view) {
		// Starts a new MainActivity instance rather than popping this fragment.
		startActivity(new Intent(getActivity(), MainActivity.class));
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		// The indices passed here must match the order of fragmentsList: 0 is the receive page and
		// 1 is the send page.
		tvTab1.setOnClickListener(new MyOnClickListener(0));
		tvTab2.setOnClickListener(new MyOnClickListener(1));

	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		fragmentsList = new ArrayList<Fragment>();

		// 初始化各个界面并放入fragmentsList列表中
		receiveFragment = new ReceiveFragment();
		sendFragment = new SendFragment();

		// 将Fragment界面放入Fragment列表中
		fragmentsList.add(receiveFragment);
		// Insertion order fixes the page indices used by the tab listeners and by onPageSelected:
		// receiveFragment is 0 and sendFragment is 1.
		fragmentsList.add(sendFragment);

		// 为viewpager设置适配器
		vp.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentsList));
		// 设置viewpager的初始界面为第一个界面
		vp.setCurrentItem(0);
		// 设置滑动监听事件
		vp.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index fixed at construction; each tab label gets its own listener instance.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			vp.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Only positions 0 and 1 are handled, matching the two pages; each case swaps the text
			// color and background of both labels.
			switch (position) {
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

			}
		}
	}
}
