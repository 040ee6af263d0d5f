/*
 * Shows a list of Mail items, one row per entry, with title, content, creation time and reply.
 * getView reuses recycled rows through the ListItemView holder kept as the view tag. It rewrites
 * all four fields on every call, so a reused row never keeps an earlier mail's text. The list
 * passed in is kept by reference, not copied.
 */
package com.belvonix.bike.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvonix.bike.R;
import com.belvonix.bike.entity.Mail;

import java.util.ArrayList;

public class MailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Read from the "setting" preferences in private mode; getView never uses it.
	 */
	SharedPreferences settings1;
	/**
	 * Holds the four TextViews found once when a row is inflated, so later binds skip
	 * findViewById.
	 */
	private final class ListItemView {
		public TextView title;
		public TextView content;
		public TextView time;
		public TextView reply;

	}

	private ArrayList<Mail> list;

	public MailAdapter(Context context, ArrayList<Mail> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;

		// 函数，getSharedPreferences，用于取得应用本身的Preference。
		settings1 = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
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

		// 自定义视图
		ListItemView listItemView = null;
		// A row is inflated and its views looked up only when the list offers no recycled view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mail_list_item, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView
					.findViewById(R.id.title_tv);
			listItemView.content = (TextView) convertView
					.findViewById(R.id.content_tv);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.time_tv);
			listItemView.reply = (TextView) convertView
					.findViewById(R.id.reply_tv);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置数据
		listItemView.title.setText(list.get(position).getTitle());
		listItemView.content.setText(list.get(position).getContent());
		listItemView.time.setText(list.get(position).getCreateTime());

		// Only a reply equal to the literal text "null" is swapped for the placeholder; any other
		// value, including an empty string, is shown as it is.
		listItemView.reply.setText("null".equals(list.get(position).getReply()) ? "暂未回复"
				: list.get(position).getReply());
	
		return convertView;
	}

}
