/*
 * A fragment with two tabs over a ViewPager. onCreateView inflates the layout and injects the
 * annotated views, then wires the two tab labels and builds the pager with two child fragments.
 * Tapping a tab label moves the pager to that page. MyOnPageChangeListener restyles both labels so
 * the selected one is highlighted. The return button starts MainActivity.
 */
package brilevex;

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

	@ViewInject(R.id.vPager)
	private ViewPager vp;
	@ViewInject(R.id.btnreturn)
	private TextView back;
	@ViewInject(R.id.tv_tab_1)
	private TextView tvTab1;
	@ViewInject(R.id.tv_tab_2)
	private TextView tvTab2;

	private ArrayList<Fragment> fragmentsList;
	Resources resources;

	Fragment receiveFragment;
	Fragment sendFragment;
	Fragment home3;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brilevex_read, null);
		// Injection has to come before InitTextView and InitViewPager, because both dereference
		// the annotated fields, which are null until this call fills them.
		ViewUtils.inject(this,view);

		// The resources are cached here so that onPageSelected can look up colors.
		resources = getResources();
		InitTextView();

		InitViewPager();

		return view;
	}

	@OnClick(R.id.btnreturn)
	public void btnreturn(View view)
	{
		startActivity(new Intent(getActivity(),MainActivity.class));
	}
	// 初始化头标

	private void InitTextView() {
		// Each listener's index is a pager position: 0 is the first entry added to fragmentsList
		// and 1 is the second.
		tvTab1.setOnClickListener(new MyOnClickListener(0));
		tvTab2.setOnClickListener(new MyOnClickListener(1));

	}

	// 初始化ViewPager
	private void InitViewPager() {

		// The order of the adds fixes the page indices that the tab listeners and onPageSelected
		// depend on.
		fragmentsList = new ArrayList<Fragment>();
		receiveFragment = new ReceiveFragment();
		sendFragment = new SendFragment();
		fragmentsList.add(receiveFragment);
		fragmentsList.add(sendFragment);
		// The child fragment manager is used because the pages are nested inside this fragment,
		// not the activity.
		vp.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragmentsList));
		// The page listener is attached only after this call, so the initial selection does not
		// restyle the tabs and their starting look comes from the layout.
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			vp.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The selected tab gets white text on a qianlan fill and the other tab gets qianlan
			// text on the textviewyuanjiao drawable. Any position other than 0 or 1 leaves both
			// tabs unchanged.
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
}
