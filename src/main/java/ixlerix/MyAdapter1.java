/*
 * A brilevex.MyAdapter over rbxzr entries whose one change is that newHolder returns a
 * ViewHolder3, an empty ViewHolder1 subclass.
 */
package ixlerix;

import java.util.List;

import android.content.Context;
import brilevex.MyAdapter;
import entity.rbxzr;

/** 选择人员的多选列表 */
public class MyAdapter1 extends MyAdapter {

	public MyAdapter1(List<rbxzr> list, Context context) {
		super(list, context);
	}

	@Override
	protected ViewHolder1 newHolder() {
		return new ViewHolder3();
	}

	public static class ViewHolder3 extends ViewHolder1 {
	}
}
