/*
 * Lists the sites passed in the "sites" extra and returns the one the user taps. Tapping a row
 * sets result RESULTCODE_SITE with that Site in the extras and closes the screen. The back button
 * closes the screen without setting a result.
 */
package com.belvonix.bike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belvonix.bike.R;
import com.belvonix.bike.adapter.SiteAdapter;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.entity.Site;

import java.util.List;

public class SitesActivity extends BaseActivity {
	public static int RESULTCODE_GUIDE = 1;
	/**
	 * Result code sent back with the chosen site, for the calling screen to compare against.
	 */
	public static int RESULTCODE_SITE = 2;
	Intent intent;

	List<Site> sites;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_sites);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		initTitle(new TitleClick());
		intent = new Intent();
		initBody();
	}

	private void initBody() {
		// The extra must hold a serialized List of Site; the adapter and the click handler share
		// this same list, so a row's position indexes the matching site.
		sites = (List<Site>) getIntent().getSerializableExtra("sites");
		sites_lv = (ListView) findViewById(R.id.sites_lv);
		sites_lv.setDividerHeight(0);
		BaseAdapter adapter = new SiteAdapter(this, sites);
		sites_lv.setAdapter(adapter);
		sites_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This intent only carries the result back to the caller through setResult;
				// MapActivity is named in it but not started here.
				Intent intent = new Intent();
				intent.setClass(SitesActivity.this, MapActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("site", sites.get(position));
				intent.putExtras(bd);
				setResult(SitesActivity.RESULTCODE_SITE, intent);
				ActivityController.removeActivity(SitesActivity.this);
			}
		});

	}

	@Override
	protected void initTitle(View.OnClickListener click) {
		super.initTitle(click);
		title_left.setText(R.string.back);
		title_left.setTag(1);
		title_name.setText(R.string.nearsites);
		// The search text is set, but the right title button is hidden just after.
		title_right.setText(R.string.search);
		title_right.setVisibility(View.GONE);
	}

	private ListView sites_lv;

	class TitleClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (Integer.valueOf(v.getTag().toString())) {
			case 1:
				ActivityController.removeActivity(SitesActivity.this);
				break;

			default:
				break;
			}
		}
	}
}
