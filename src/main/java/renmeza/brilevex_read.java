/*
 * Hosts two child fragments, ReceiveFragment at position 0 and SendFragment at position 1, in a
 * ViewPager with two tab labels above it. Tapping a label moves the pager to that label's page.
 * Each page change restyles both labels: the selected one gets white text on the filled
 * background, and the other gets the drawable background with colored text. The return button
 * opens MainActivity.
 */
package renmeza;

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


   @ViewInject(R.id.tv_tab_1) private TextView tvTab1;
   @ViewInject(R.id.tv_tab_2)private TextView tvTab2;
   @ViewInject(R.id.vPager)private ViewPager vp;
    @ViewInject(R.id.btnreturn)private  TextView back;
    /**
     * Pager contents in page order; indexes 0 and 1 match the indexes given to the label listeners
     * in InitTextView and the cases in onPageSelected.
     */
    private ArrayList<Fragment> fragmentsList;
    Resources resources;

    Fragment receiveFragment;
    Fragment sendFragment;
    Fragment home3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brilevex_read, null);
        // Injection has to come before InitTextView and InitViewPager, which dereference the
        // injected views. resources must also be set before any page change reaches
        // onPageSelected.
        ViewUtils.inject(this,view);
        resources = getResources();
        InitTextView();
        InitViewPager();
        return view;
    }
    @OnClick(R.id.btnreturn)public void btnreturn(View v)
    {
        startActivity(new Intent(getActivity(), MainActivity.class));
    }
    private void InitTextView() {
        tvTab1.setOnClickListener(new MyOnClickListener(0));
        tvTab2.setOnClickListener(new MyOnClickListener(1));
    }

    private void InitViewPager() {

        fragmentsList = new ArrayList<Fragment>();
        receiveFragment = new ReceiveFragment();
        sendFragment = new SendFragment();
        fragmentsList.add(receiveFragment);
        fragmentsList.add(sendFragment);
        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        vp.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        vp.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so the initial selection never reaches
        // onPageSelected. The labels keep their prior styling until the first real page change.
        vp.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    /**
     * Each label gets its own instance holding the fixed page index it selects, 0 for tvTab1 and 1
     * for tvTab2.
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

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // highlight the tab of the selected page
            switch (arg0) {
                // Positions other than 0 and 1 match no case and leave the labels unchanged.
                case 0:
                    tvTab1.setTextColor(  resources.getColor(R.color.white));
                    tvTab1.setBackgroundColor(resources.getColor(R.color.qianlan));
                    tvTab2.setBackgroundResource(R.drawable.textviewyuanjiao);
                    tvTab2.setTextColor(resources.getColor(R.color.qianlan));

                    break;

                case 1:
                    tvTab1.setTextColor(  resources.getColor(R.color.qianlan));
                    tvTab1.setBackgroundResource(R.drawable.textviewyuanjiao);
                    tvTab2.setTextColor(resources.getColor(R.color.white));
                    tvTab2.setBackgroundColor(resources.getColor(R.color.qianlan));
                    break;

            }
        }

    }

}
