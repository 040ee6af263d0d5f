/*
 * Shows one rental site's details and its docking piles, lets the user pick a pile, and requests a
 * bike from that pile. onCreate reads the Site and an optional preselected pile from the launching
 * Intent, binds the views and fills in the site text. It then loads pile occupancy from the
 * gateway asynchronously into a GridView. Tapping a cell recolours it and stores its pile key in
 * ischeckedpark. The rent button checks that key, the login state and the user's business status
 * before rentBike confirms the distance, calls the gateway, stores the rental details in
 * preferences on success and reloads the piles. parkinfo, ischeckedpark and ischeckedview are
 * shared by loading, selection and renting.
 */
package com.belvonix.bike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenrara.Bike;
import com.fenrara.NetConfig;
import com.fenrara.model.UserInfo;
import com.fenrara.util.SharedPreferencesUtil;
import com.syrotro.eap.util.StringUtils;
import com.belvonix.bike.R;
import com.belvonix.bike.adapter.ParksAdataper;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.entity.Site;
import com.belvonix.bike.util.DistanceUtils;
import com.belvonix.bike.view.CustomDialog;
import com.meldaza.webapi.bikemt.v1.RetGWRequest;
import com.meldaza.webapi.bikemt.v1.RetNetpointInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RentBikeActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {
    private TextView bikeicon_tv;
    private TextView sitename_tv;
    private TextView siteno_tv;
    private TextView bikenum_tv;
    private TextView parknum_tv;
    private TextView distance_tv;
    private TextView choseinfo_tv;
    private Button rentbike_btn;
    private GridView gridview;
    private Site site;

    // 车桩状态
    public String ischeckedpark = "0";
    /**
     * Background view of the highlighted grid cell, paired with ischeckedpark above. ischeckedpark
     * holds "0" when no pile is chosen and otherwise a parkinfo key such as "7". ischeckedview
     * stays null until the first tap, which tells onItemClick whether an earlier highlight needs
     * resetting.
     */
    public View ischeckedview;

    // 车桩信息
    private HashMap<String, String> parkinfo = new HashMap<String, String>();
    /**
     * parkinfo maps a pile number without leading zeros (pile "007" becomes key "7") to its
     * 8-character bike number, or "00000000" for an empty pile. Each loadpark call writes into the
     * same map, and this adapter is rebuilt on every load.
     */
    private ParksAdataper parkAdataper;
    public static HashMap<String, String> rentinfo = new HashMap<String, String>();

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView, and setFeatureInt after it,
        // for the custom title bar to take effect.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_rentbike);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        Bundle bundle = getIntent().getExtras();
        // An absent "park" extra falls back to "0", meaning no pile is preselected.
        ischeckedpark = getIntent().getStringExtra("park") == null ? "0" : getIntent().getStringExtra("park");
        site = (Site) bundle.getSerializable("site");

        // site must already be read, because initTitle shows its name. initBody must run before
        // loadSite and loadpark, since both write into the views it binds.
        initTitle(new TitleClick());
        initBody();
        loadSite();
        loadpark();
    }

    // 加载网点信息
    private void loadSite() {
        sitename_tv.setText(site.getName());
        siteno_tv.setText(String.valueOf(site.getNumber()));
        bikenum_tv.setText(String.valueOf(site.getRentcount()));
        parknum_tv.setText(String.valueOf(site.getRestorecount()));
        // Distance is measured from the last location kept by MapActivity to the site's
        // coordinates.
        distance_tv.setText(DistanceUtils.getdistance(MapActivity.mLocation, new LatLng(site.getLat(), site.getLon())));
        // A status of 9 only raises a toast; the screen still loads and the rent flow is not
        // blocked here.
        if (site.getStatus() == 9)
            ShowToast(R.string.hint_offline);
    }

    // 获取车桩信息
    private void loadpark() {
        // The gateway request runs on the io scheduler, and the result is delivered on the main
        // thread because the callback updates views.
        Bike.GwManager().getNetpointInfo(String.valueOf(site.getNumber()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RetNetpointInfo>() {
                    @Override
                    public void call(RetNetpointInfo retNetpointInfo) {
                        if (parkAdataper != null)
                            parkAdataper.notifyDataSetChanged();

                        String[] parks;
                        // 获取网点车桩信息，当桩中有车时，线程网关返回车桩信息和车编号
                        if (StringUtils.isEmpty(retNetpointInfo.getPosinfos())) {
                            // With no position list from the gateway, a grid of empty piles is
                            // built. The pile count is the site's total, or rent plus restore
                            // counts when the total is 0. For example, total 0, rent 6 and restore
                            // 4 give 10 piles, "001" to "010".
                            int totalcount;
                            if (site.getTotalcount() == 0)
                                totalcount = site.getRentcount() + site.getRestorecount();
                            else
                                totalcount = site.getTotalcount();
                            parks = new String[totalcount];
                            for (int i = 1; i <= totalcount; i++) {
                                String parkid;
                                // Pads the pile number to three digits: i=5 gives "005" and i=12
                                // gives "012".
                                if (i < 10)
                                    parkid = String.format("%s%s", "00", i);
                                else
                                    parkid = String.format("%s%s", "0", i);
                                parks[i - 1] = parkid;
                                // Keys here are unpadded numbers, the same form the other branch
                                // produces through Integer.valueOf.
                                parkinfo.put(String.valueOf(i), "00000000");
                            }
                        } else {
                            // Each comma-separated entry is either a 3-digit pile number alone (an
                            // empty pile) or a pile number followed by an 8-character bike number.
                            // For example, "00312345678" gives key "3" and value "12345678".
                            parks = retNetpointInfo.getPosinfos().split(",");
                            for (String park : parks) {
                                // An entry whose substring or number parse fails, such as one of 5
                                // characters, throws and is skipped after its stack trace is
                                // printed; the other entries still load.
                                try {
                                    // 车桩序号、车编号
                                    String key, value;
                                    if (park.length() == 3) {
                                        key = park;
                                        value = "00000000";
                                    } else {
                                        key = park.substring(0, 3);
                                        value = park.substring(3, 11);
                                    }
                                    parkinfo.put(Integer.valueOf(key).toString(), value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // parks decides which cells the grid shows, and parkinfo supplies each
                        // cell's bike state.
                        parkAdataper = new ParksAdataper(RentBikeActivity.this, parks, parkinfo);
                        // A transparent selector leaves the selection look to the backgrounds set
                        // in onItemClick.
                        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                        gridview.setAdapter(parkAdataper);
                        gridview.setOnItemClickListener(RentBikeActivity.this);

                        // 已选择桩
                        if (!ischeckedpark.equals("0"))
                            choseinfo_tv.setText(String.format("%s\t%s号", site.getName(), ischeckedpark));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    //===================================================
    // 车桩列表点击事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // current is the cell's park_bg view. Tapping the cell that is already highlighted does
        // nothing.
        View current = view.findViewById(R.id.park_bg);
        if (current.equals(ischeckedview)) return;

        // Blue drawables restore the previous cell and orange ones mark the new cell. The "have"
        // and dark-blue variants are used when the pile holds a bike.
        Drawable beforebike_bg = getResources().getDrawable(R.drawable.roll_blue);
        Drawable beforespace_bg = getResources().getDrawable(R.drawable.roll_light_blue);
        Drawable nowbike_bg = getResources().getDrawable(R.drawable.roll_orange_have);
        Drawable nowspace_bg = getResources().getDrawable(R.drawable.roll_orange);

        for (String key : parkinfo.keySet()) {
            // Grid positions are 0-based and pile keys 1-based, so position 0 matches key "1". If
            // no key matches, as for a pile missing from the gateway list, nothing changes.
            if (i + 1 == Integer.valueOf(key)) {
                // A pile preselected by the "park" extra has no view until its cell is drawn;
                // the rebind below then shows it in its normal colour.
                if (ischeckedview == null) {
                    if (isBikeId(parkinfo.get(key))) {
                        current.setBackground(nowbike_bg);
                    } else {
                        current.setBackground(nowspace_bg);
                    }
                } else {
                    // The previous cell's colour depends on whether its own pile, looked up by the
                    // old ischeckedpark, holds a bike.
                    if (isBikeId(parkinfo.get(ischeckedpark)))
                        ischeckedview.setBackground(beforebike_bg);
                    else
                        ischeckedview.setBackground(beforespace_bg);

                    if (isBikeId(parkinfo.get(key))) {
                        current.setBackground(nowbike_bg);
                    } else {
                        current.setBackground(nowspace_bg);
                    }
                }
                ischeckedview = current;
                ischeckedpark = key;
                // Rebinds the grid cells after the selection state has changed.
                parkAdataper.notifyDataSetChanged();
                choseinfo_tv.setText(String.format("%s\t%s号", site.getName(), ischeckedpark));
                break;
            }
        }
    }

    // 判断是否为车标识符
    public static Boolean isBikeId(String bikeid) {
        // Returns false for null or empty, "00000000" and "FFFFFFFF", and true for any other
        // string. For example, "00000000" is false.
        if (StringUtils.isEmpty(bikeid) || bikeid.equals("00000000") || bikeid.equals("FFFFFFFF"))
            return false;

        return true;
    }

    //===================================================
    @Override
    protected void initTitle(View.OnClickListener click) {
        // Requires site to be set, because the title shows the site name.
        super.initTitle(click);
        title_left.setText(R.string.back);
        title_name.setText(site.getName());
        title_right.setVisibility(View.GONE);
    }

    private void initBody() {
        bikeicon_tv = (TextView) findViewById(R.id.bikeicon_tv);
        sitename_tv = (TextView) findViewById(R.id.sitename_tv);
        siteno_tv = (TextView) findViewById(R.id.siteno_tv);
        bikenum_tv = (TextView) findViewById(R.id.bikenum_tv);
        parknum_tv = (TextView) findViewById(R.id.parknum_tv);
        distance_tv = (TextView) findViewById(R.id.distance_tv);
        choseinfo_tv = (TextView) findViewById(R.id.choseinfo_tv);
        rentbike_btn = (Button) findViewById(R.id.rentbike_btn);
        gridview = (GridView) findViewById(R.id.parks_gv);

        // iconfont comes from BaseActivity, so this label renders its text as an icon glyph.
        bikeicon_tv.setTypeface(iconfont);
        rentbike_btn.setOnClickListener(new BodyClick());
    }

    //=========================== 点击事件 ================================
    class TitleClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_left:
                    // Back closes this activity through ActivityController.
                    ActivityController.removeActivity(RentBikeActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    class BodyClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rentbike_btn:
                    // Renting requires both a stored access token for the current city ID and the
                    // login flag. Otherwise the user gets a toast and is sent to LoginActivity.
                    if (SharedPreferencesUtil.get("Accesstoken" + NetConfig.CITY_ID) != ""
                            && UserInfo.isLogin) {
                        // A pile must be chosen before the business status is looked at.
                        if ("0".equals(ischeckedpark)) {
                            ShowToast(R.string.show_check_parknum);
                            return;
                        } else if (StringUtils.isEmpty(UserInfo.getUser().bikeBizInfo.bizStatus)) {
                            rentBike();
                            return;
                        } else {
                            // 1003 rents. 1002 and 1005 open ListActivity with the pay_order_
                            // title. 1006 and 1001 open RentBizActivity. 1004, 1007 and 1008 only
                            // show a toast, and any other code does nothing.
                            switch (UserInfo.getUser().bikeBizInfo.bizStatus) {
                                case "1003":
                                    rentBike();
                                    break;
                                case "1004":
                                    ShowToast(R.string.rent_rented);
                                    break;
                                case "1002":
                                    ShowToast(R.string.rent_business_paying);
                                    intent = new Intent(getApplicationContext(), ListActivity.class);
                                    intent.putExtra("title", getString(R.string.pay_order_));
                                    startActivity(intent);
                                    break;
                                case "1008":
                                    ShowToast(R.string.rent_locked);
                                    break;
                                case "1006":
                                    ShowToast(R.string.rent_no_open);
                                    intent = new Intent(getApplicationContext(), RentBizActivity.class);
                                    startActivity(intent);
                                    break;
                                case "1007":
                                    ShowToast(R.string.rent_lost);
                                    break;
                                case "1005":
                                    ShowToast(R.string.rent_timeout);
                                    intent = new Intent(getApplicationContext(), ListActivity.class);
                                    intent.putExtra("title", getString(R.string.pay_order_));
                                    startActivity(intent);
                                    break;
                                case "1001":
                                    ShowToast(R.string.rent_open_);
                                    intent = new Intent(getApplicationContext(), RentBizActivity.class);
                                    startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        ShowToast(R.string.show_login);
                        intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Reached only after the status switch or an unmatched view ID. The paths that return
            // (no pile chosen, empty status, login redirect) skip this refresh.
            UserInfo.getUser().bikeBizInfo.refBikeBiz();
        }
    }

    // ========================== 租车 =====================================
    // 租车
    private void rentBike() {
        // Compares the DistanceUtil result with 500: 620 gives a toast and no dialog, while 480
        // opens the confirmation.
        double distance = DistanceUtil.getDistance(MapActivity.mLocation, new LatLng(site.getLat(), site.getLon()));
        if (distance > 500) {
            ShowToast(getString(R.string.rent_check_distance));
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.show_notice);
            // The message reuses the texts set by loadSite, so the distance shown dates from
            // screen load, not the value just computed.
            builder.setMessage(String.format("您距离\u0020%s的距离为:%s\n您确定要租车吗？",
                    sitename_tv.getText(), distance_tv.getText()));
            builder.setPositiveButton(getString(R.string.show_sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The button stays disabled while the request is in flight and is
                            // re-enabled in both the success and error handlers, which blocks
                            // repeat requests.
                            rentbike_btn.setEnabled(false);
                            // Sends the site number and the selected parkinfo key, for example
                            // "7", as the pile.
                            Bike.GwManager().getBike(String.valueOf(site.getNumber()), ischeckedpark)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<RetGWRequest>() {
                                        @Override
                                        public void call(RetGWRequest retGWRequest) {
                                            rentbike_btn.setEnabled(true);
                                            // A code not listed here shows no toast, but the pile
                                            // reload below still runs.
                                            switch (retGWRequest.getBizstatus()) {
                                                case "0": {
                                                    ShowToast(R.string.rent_request_success);

                                                    // On success, stores the site name, site number,
                                                    // current time as yyyy-MM-dd HH:mm:ss and the chosen
                                                    // pile's bike number. That bike number comes from
                                                    // parkinfo as of the last load.
                                                    SharedPreferencesUtil.put("rent_name", site.getName());
                                                    SharedPreferencesUtil.put("rent_number", String.valueOf(site.getNumber()));
                                                    SharedPreferencesUtil.put("rent_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                                            .format(new Date()));
                                                    SharedPreferencesUtil.put("rent_bikeno", parkinfo.get(ischeckedpark));
                                                    break;
                                                }
                                                case "2002":
                                                    ShowToast(R.string.rent_no_bike);
                                                    break;
                                                case "2003":
                                                    ShowToast(R.string.rent_open_lock_fail);
                                                    break;
                                                case "2004":
                                                    ShowToast(R.string.rent_site_offline);
                                                    break;
                                                case "2005":
                                                    ShowToast(R.string.rent_citycode_nomatch);
                                                    break;
                                                case "2006":
                                                    ShowToast(R.string.rent_park_noexit);
                                                    break;
                                                case "2007":
                                                    ShowToast(R.string.rent_site_noexit);
                                                    break;
                                                case "2008":
                                                    ShowToast(R.string.rent_try_otherpark);
                                                    break;
                                                case "2009":
                                                    ShowToast(R.string.rent_no_servicetime);
                                            }
                                            // Reloads the piles after every gateway reply so the
                                            // grid shows the new occupancy. The error path does
                                            // not reload.
                                            loadpark();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            ShowToast(R.string.error);
                                            rentbike_btn.setEnabled(true);
                                        }
                                    });
                            // The dialog closes right after the request is subscribed; the reply
                            // arrives later on the main thread.
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getString(R.string.show_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
