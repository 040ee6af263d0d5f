/*
 * Lists orders, one row per Order, with subject, body, creation time, amount and a status image.
 * Each bind first resets the pay link and the image, then picks them from the order's status
 * string. Orders in status "1" or "2" get a visible pay link whose tag holds the row position.
 * GoPayClick reads that tag back, looks up the order in the same list and starts DetailActivity
 * with the order in the extras under "order". The list is kept by reference, so its positions must
 * still match the rows when a pay link is tapped.
 */
package com.belvonix.bike.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvonix.bike.R;
import com.belvonix.bike.activity.DetailActivity;
import com.belvonix.bike.entity.Order;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<Order> list;

	public OrderAdapter(Context context, List<Order> list) {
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

		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_list_item, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.subject = (TextView) convertView
					.findViewById(R.id.subject_tv);
			listItemView.statusimg = (ImageView) convertView
					.findViewById(R.id.status_img);
			listItemView.body = (TextView) convertView
					.findViewById(R.id.body_tv);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.time_tv);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.money_tv);
			listItemView.gopay = (TextView) convertView
					.findViewById(R.id.gopay_tv);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置数据
		// A reused row is first set back to the layout's state: no pay link, the unpaid image.
		listItemView.gopay.setVisibility(View.GONE);
		listItemView.statusimg.setImageDrawable(context.getResources()
				.getDrawable(R.drawable.no_pay));
		// Status "3" shows the paid image and "4" sets the unpaid image again. Any other value
		// keeps the reset state with no pay link. A null status throws from the string switch.
		switch (list.get(position).getOrderstatus()) {
		case "1":
		case "2":
			listItemView.gopay.setVisibility(View.VISIBLE);
			// The listener is only told which view was clicked, so the position travels in the
			// tag. A reused row overwrites it with the current position on each bind.
			listItemView.gopay.setTag(position);
			listItemView.gopay.setOnClickListener(new GoPayClick());
			break;
		case "3":
			listItemView.statusimg.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.is_pay));
			break;
		case "4":
			listItemView.statusimg.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.no_pay));
			break;
		}

		try {
			listItemView.subject.setText(list.get(position).getSubject());
			listItemView.body.setText(list.get(position).getBody());

			listItemView.time.setText(list.get(position).getCreatetime());

			// The amount is stored in cents, so "1250" shows as ￥12.5. A value that is not a
			// number throws here: the error is printed and the amount left empty.
			listItemView.money.setText("￥"
					+ Double.valueOf(list.get(position).getOrdermoney())
					/ 100);
		} catch (Exception e) {
			e.printStackTrace();
			listItemView.money.setText("");
		}

		return convertView;
	}

	class GoPayClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag holds an Integer; toString and parseInt turn it back into an index, so tag 3
			// gives list.get(3).
			int position = Integer.parseInt(v.getTag().toString());
			Order order = list.get(position);
			// 跳转到订单详情页面
			Intent intent = new Intent(context, DetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			intent.putExtras(bundle);
			context.startActivity(intent);

		}

	}

	private final class ListItemView {
		public TextView subject;
		public TextView body;
		public TextView time;
		public TextView gopay;
		public TextView money;
		public ImageView statusimg;

	}

}
