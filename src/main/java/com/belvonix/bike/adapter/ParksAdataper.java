/*
 * Draws a grid of parking slots for RentBikeActivity, one cell per entry of the given array, each
 * a square one sixth of the screen wide. For the cell at position p, getView searches parkinfo's
 * keys for the one whose number is p+1 and shows that id padded to two digits. It colours the cell
 * by whether RentBikeActivity.isBikeId accepts the mapped value and whether the id equals the
 * activity's ischeckedpark. The context must be a RentBikeActivity, because getView casts it.
 */
package com.belvonix.bike.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvonix.bike.R;
import com.belvonix.bike.activity.RentBikeActivity;

import java.util.HashMap;
import java.util.Iterator;

public class ParksAdataper extends BaseAdapter {

	private LayoutInflater layoutInflater; // 加载器
	private Context context;
	private String[] list;
	private HashMap<String, String> parkinfo;

	public ParksAdataper(Context context, String[] list,
			HashMap<String, String> parkinfo) {

		this.context = context;
		this.list = list;
		this.parkinfo=parkinfo;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Drawable isbikenockecked = context.getResources().getDrawable(
				R.drawable.roll_blue);
		Drawable nobikenockecked = context.getResources().getDrawable(
				R.drawable.roll_light_blue);
		Drawable isbikeckecked = context.getResources().getDrawable(
				R.drawable.roll_orange_have);
		Drawable nobikeckecked = context.getResources().getDrawable(
				R.drawable.roll_orange);
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = layoutInflater.inflate(R.layout.park_grid_item, null);

			// Size is set once, when the cell is inflated; a 1080 px wide screen gives 180 by 180
			// px cells.
			int screenwidth = context.getResources()
					.getDisplayMetrics().widthPixels;
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					screenwidth / 6, screenwidth / 6));

			listItemView.parkbg = (LinearLayout) convertView
					.findViewById(R.id.park_bg);
			
			listItemView.parkno = (TextView) convertView
					.findViewById(R.id.park_no);
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// This is a linear scan of all keys for every cell, stopped by the break once a match is
		// found.
		Iterator<String> iter = parkinfo.keySet().iterator();
		String parkid="";
		while (iter.hasNext()) {
			parkid=iter.next();
			
			// Keys must parse as integers, and "09" matches position 8 just as "9" does. A
			// position with no matching key keeps the number and background its recycled cell last
			// showed.
			if((position+1)==Integer.valueOf(parkid)){
				// Only one-character ids get a leading zero, so "7" shows as "07" and "12" as
				// "12".
				listItemView.parkno.setText(String.format(parkid.length()==1?"0%s":"%s", parkid));
				RentBikeActivity rentActivity = (RentBikeActivity) context;
				if (RentBikeActivity.isBikeId(parkinfo.get(parkid))) {
					listItemView.parkbg.setBackground(isbikenockecked);					
					// The selected cell gets the orange variant, and its background view is handed
					// to the activity as ischeckedview.
					if (parkid.equals(rentActivity.ischeckedpark)) {
						listItemView.parkbg.setBackground(isbikeckecked);
						rentActivity.ischeckedview = convertView
								.findViewById(R.id.park_bg);
					}
				} else {
					listItemView.parkbg.setBackground(nobikenockecked);
					if (parkid.equals(rentActivity.ischeckedpark)) {
						listItemView.parkbg.setBackground(nobikeckecked);
						rentActivity.ischeckedview = convertView
								.findViewById(R.id.park_bg);
					}
				}
				break;
			}			
		}		
			
		return convertView;
	}

	private final class ListItemView {
		public LinearLayout parkbg;
		public TextView parkno;
	}

}
