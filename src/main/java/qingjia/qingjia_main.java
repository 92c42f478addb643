/*
 * Opens straight onto the qingjia_read page, which is placed in main_content when the activity is
 * created; back closes the activity.
 */
package qingjia;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.priraria.R;

/**
 * 所有请假：只有查看页（收到的和我的请假），给不写请假的用户
 */
public class qingjia_main extends BaseFragmentActiviy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingjia_main);
        // replace removes any fragment already in main_content, so only one read page is shown
        // there.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_content, new qingjia_read());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
