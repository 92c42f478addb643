/*
 * Lists rbxzr people with one checkbox per row. Selection state lives in the static isSelected map
 * keyed by row position, which the constructor resets to all false, and callers read or change it
 * through getIsSelected. getView only reads this map to set each checkbox, so a caller that
 * changes an entry must refresh the list to see it.
 */
package brilevex;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

import entity.rbxzr;

/** 多选人员列表：每行一个复选框，选中状态存在静态的 isSelected 中 */
public class MyAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by every instance: building a new adapter replaces the map that
	 * getIsSelected returns for all callers.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private List<rbxzr> list;
	private LayoutInflater inflater;

	public MyAdapter(List<rbxzr> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Protected so a subclass can supply its own holder object.
	 */
	protected ViewHolder1 newHolder() {
		return new ViewHolder1();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xzr_item, null);
			holder = newHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
		holder.tv.setText(list.get(position).getPerson());
		holder.id.setText(list.get(position).getID());
		Boolean selected = isSelected.get(position);
		// A position with no entry in the map shows unchecked rather than throwing on unboxing.
		holder.cb.setChecked(selected != null && selected);
		return convertView;
	}

	public static class ViewHolder1 {
		@ViewInject(R.id.cb)
		public CheckBox cb;
		@ViewInject(R.id.tv)
		public TextView tv;
		@ViewInject(R.id.id)
		public TextView id;
	}
}
