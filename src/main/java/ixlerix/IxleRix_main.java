package ixlerix;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.priraria.R;

/**
 * All outings: only the read page (received and my own outings), for users who do not write.
 */
public class IxleRix_main extends BaseFragmentActiviy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ixlerix_main);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_content, new IxleRix_read());
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
