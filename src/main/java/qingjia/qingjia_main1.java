/*
 * Hosts two bottom tabs, each loading a new fragment into main_content: qingjia_2 for the write
 * tab and qingjia_read for the read tab. The write tab starts checked and its fragment is loaded
 * directly in onCreate.
 */
package qingjia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

public class qingjia_main1 extends BaseFragmentActiviy implements RadioGroup.OnCheckedChangeListener{

    private FragmentManager fragmentManager;
    public String curFragmentTag = "";
    @ViewInject(R.id.main_bottom_tabs)
    private RadioGroup group;

    @ViewInject(R.id.qingjia_write)
    private RadioButton qingjia_write;
    @ViewInject(R.id.qingjia_read)
    private RadioButton qingjia_read;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingjia_main1);
        ViewUtils.inject(this);
        fragmentManager = getSupportFragmentManager();
        // Checked before the listener is attached, so this does not reach onCheckedChanged; the
        // explicit changeFragment call below loads the first page instead.
        qingjia_write.setChecked(true);
        group.setOnCheckedChangeListener(this);
        changeFragment(new qingjia_2(), false);
    }


    public void changeFragment(Fragment frameA,boolean isInit){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content,frameA);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each switch builds a fresh fragment, so a tab does not keep its previous fragment's
        // state.
        switch (checkedId) {

            case R.id.qingjia_read:
                changeFragment(new qingjia_read(), true);
                break;
            case R.id.qingjia_write:
                changeFragment(new qingjia_2(),true);
                break;
        }
    }
}
