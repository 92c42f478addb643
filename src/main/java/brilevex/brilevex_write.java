/*
 * A fragment that shows a grid of navigation tiles and can swap fragments in the activity.
 * onCreateView injects the views and sets NavAdapter on the grid. NavAdapter.getView reuses item
 * views through a NavHolder stored in each view's tag. It fills each tile's text and icon by
 * position and gives the last four tiles click listeners, of which only one does anything.
 * switchFragment hides one fragment and adds or shows another in the activity's main_content
 * container. The return button starts MainActivity.
 */
package brilevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.MainActivity;
import com.priraria.R;

import entity.MyUtils;
import renmeza.renmeza_2;

/**
 * Shows a grid built from MyUtils.brilevex with icons from MyUtils.rizhiimages. getView indexes both
 * arrays by the same position, so rizhiimages needs at least as many entries as brilevex.
 */
public class brilevex_write extends Fragment 
{
	@ViewInject(R.id.home_nav_sort)
	private GridView navSort;
	@ViewInject(R.id.btnreturn)
	private TextView back;


	@ViewInject(R.id.saoyisao)
	private TextView saoyisao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.brilevex_write, null);
		ViewUtils.inject(this,view);
		// The adapter can only be set after injection, since navSort is null until then.
		navSort.setAdapter(new NavAdapter());
		return view;
		
	}
	@OnClick(R.id.btnreturn)
	public void btnreturn(View view)
	{
		startActivity(new Intent(getActivity(),MainActivity.class));
	}
	/**
	 * This uses the activity's support fragment manager, so both fragments belong to the
	 * activity's main_content container and not to this fragment's child manager. fromFragment is
	 * hidden rather than removed, so its state survives the switch.
	 */
	public void switchFragment(Fragment fromFragment, Fragment toFragment) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// Adding an instance that is already added throws IllegalStateException. So toFragment is
		// added only on its first switch and merely shown afterward.
		if (!toFragment.isAdded()) {
			transaction.hide(fromFragment)
					.add(R.id.main_content, toFragment);
			// commit schedules the transaction, and it runs on a later pass of the main thread,
			// not immediately.
			transaction.commit();
		} else {
			transaction.hide(fromFragment).show(toFragment);
			transaction.commit();
		}
	}
	
	/** 分类导航的GridView的Adapter */
	public class NavAdapter<MyHolder> extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// There is one tile per entry in MyUtils.brilevex.
			return MyUtils.brilevex.length;
		}

		@Override
		public Object getItem(int position)
		{
			// The grid uses only positions, so getItem and getItemId return placeholders.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			NavHolder myHolder;
			// A null convertView means there is no view to recycle. A new tile is then inflated,
			// its holder is filled by injection, and the holder is stored in the tag so recycled
			// tiles skip the lookup.
			if (convertView == null) 
			{
				myHolder = new NavHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.home_index_nav_item, null);
				ViewUtils.inject(myHolder, convertView);
				convertView.setTag(myHolder);
			}
			else 
			{
				myHolder = (NavHolder) convertView.getTag();
			}

			myHolder.textview.setText(MyUtils.brilevex[position]);
			myHolder.imageView.setImageResource(MyUtils.rizhiimages[position]);
			// Click targets are counted from the end of the array: length-3 (the 日报 tile) opens
			// the writer, and the other tiles get listeners with empty bodies.
			if (position==MyUtils.brilevex.length-3)
			{
				myHolder.imageView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						startActivity(new Intent(getActivity(),renmeza_2.class));
					}
				});
			}
			// With 6 entries this is position 2, and the checks below match positions 4 and 5.
			// Positions 0 and 1 get no listener here.
			if (position==MyUtils.brilevex.length-4)
			{
				myHolder.imageView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v) 
					{
					}
				});
			}
			if (position==MyUtils.brilevex.length-2)
			{
				myHolder.imageView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v) 
					{
					}
				});
			}
			if (position==MyUtils.brilevex.length-1)
			{
				myHolder.imageView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
					}
				});
			}
			return convertView;
		}

	}
	
	/**
	 * ViewUtils.inject fills these fields from the ids in home_index_nav_item.
	 */
	public class NavHolder
	{

		@ViewInject(R.id.home_nav_item_image)
		public ImageView imageView;
		
		@ViewInject(R.id.home_nav_item_desc)
		public TextView textview;
		

	}

}
