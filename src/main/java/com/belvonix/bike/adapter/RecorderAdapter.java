/*
 * Lists ride records, one row per Recoder, with bike number, start station name and id, and rent
 * time. Once the bike is returned, a row also shows the end station, return time, ride duration
 * and money. Recycled rows keep their views in a ListItemView tag, and every field is rewritten on
 * each bind, so what a row shows depends only on its own record.
 */
package com.belvonix.bike.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvonix.bike.R;
import com.belvonix.bike.entity.Recoder;
import com.belvonix.bike.util.DateUtils;

import java.util.List;

public class RecorderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Recoder> list;
	private Context context;

	public RecorderAdapter(Context context, List<Recoder> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The icon font is loaded from the asset path on each bind and applied only to the "to"
		// view.
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(),
				"ux/iconfont.ttf");

		ListItemView listItemView = null;
		// A new row is inflated and its ten TextViews are looked up once; reused rows take them
		// from the tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = mInflater.inflate(R.layout.recoder_list_item, null);
			listItemView.bikeno = (TextView) convertView
					.findViewById(R.id.bikeno_tv);
			listItemView.startname = (TextView) convertView
					.findViewById(R.id.startname_tv);
			listItemView.endname = (TextView) convertView
					.findViewById(R.id.endname_tv);
			listItemView.startno = (TextView) convertView
					.findViewById(R.id.startno_tv);
			listItemView.endno = (TextView) convertView
					.findViewById(R.id.endno_tv);
			listItemView.starttime = (TextView) convertView
					.findViewById(R.id.starttime_tv);
			listItemView.endtime = (TextView) convertView
					.findViewById(R.id.endtime_tv);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.time_tv);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.money_tv);
			listItemView.to = (TextView) convertView.findViewById(R.id.to_tv);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置数据
		listItemView.startname.setText(list.get(position).getHirestationnm());
		listItemView.startno.setText(list.get(position).getHirestationid());
		listItemView.starttime.setText(list.get(position).getRenttime());
		// The bike id is put after a fixed label, so id 1024 shows as the label followed by 1024.
		listItemView.bikeno.setText(String.format("车号：%s", list.get(position).getBikeid()));
		listItemView.to.setTypeface(iconfont);

		// An empty return time means the bike is still out: the placeholder is set and the end
		// fields and money are cleared, as a reused row may hold an earlier record's. A null
		// return time takes the first branch.
		if (!"".equals(list.get(position).getRestoretime())) {
			// Duration comes from DateUtils.getDateDiff, given the return time first and the rent
			// time second; its format is set there.
			listItemView.time.setText(String.format("用时：%s",
					DateUtils.getDateDiff(list.get(position).getRestoretime(),
							list.get(position).getRenttime())));
			// Money is shown as given, after a currency sign and a space, so "3" becomes "￥ 3",
			// with no unit conversion.
			listItemView.money.setText(String.format("￥ %s", list.get(position)
					.getMoney()));
			listItemView.endname
					.setText(list.get(position).getRestorestationnm());
			listItemView.endno
					.setText(list.get(position).getRestorestationid());
			listItemView.endtime.setText(list.get(position).getRestoretime());
		} else {
			listItemView.time.setText("暂未还车");
			listItemView.money.setText("");
			listItemView.endname.setText("");
			listItemView.endno.setText("");
			listItemView.endtime.setText("");
		}

		return convertView;
	}

	private final class ListItemView {
		public TextView startname;
		public TextView endname;
		public TextView startno;
		public TextView endno;
		public TextView starttime;
		public TextView endtime;
		public TextView bikeno;
		public TextView time;
		public TextView money;
		public TextView to;

	}

}
