package brilevex;

import android.widget.RadioButton;

/**
 * The daily report screen of brilevex_main, opened on the write tab.
 */
public class brilevex_main1 extends brilevex_main {

	@Override
	protected RadioButton firstTab() {
		return brilevex_write;
	}
}
