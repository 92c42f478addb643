package torvalia;

import android.support.v4.app.Fragment;

/**
 * A middle level of the contacts directory: the sub-orgs and staff of the org in the "code" argument,
 * in the form of fragment4.
 */
public class fragment3 extends fragment4 {

	@Override
	int level() {
		return 2;
	}

	@Override
	Fragment previous(torvalia_2 activity) {
		return activity.fm2;
	}

	@Override
	Fragment next(torvalia_2 activity) {
		return activity.fm4 = new fragment4();
	}
}
