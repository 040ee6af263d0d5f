/*
 * Shows the bike-station map screen. A location listener centres the map on the first fix and
 * loads nearby stations, and getRoundSite turns them into markers coloured by the share of
 * rentable bikes. Tapping a marker enlarges it and fills the station card through siteChecked,
 * which also sets the site field that the card's rent, favourite and route buttons act on. Map
 * clicks and pans close panels, undo the enlargement, clear routes and reload stations once the
 * centre drifts far enough. Search, the station list screen and a startup version and announcement
 * check feed the same flow, and the lifecycle methods start and stop location, the map view and a
 * rental timer.
 */
package com.belvonix.bike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenrara.Bike;
import com.fenrara.util.SharedPreferencesUtil;
import com.belvonix.bike.R;
import com.belvonix.bike.adapter.SearchSiteAdapater;
import com.belvonix.bike.control.ActivityController;
import com.belvonix.bike.control.FavouriteController;
import com.belvonix.bike.control.LocationManager;
import com.belvonix.bike.control.LoginHelper;
import com.belvonix.bike.control.MapController;
import com.belvonix.bike.control.TimerController;
import com.belvonix.bike.entity.Site;
import com.belvonix.bike.util.AppUtils;
import com.belvonix.bike.util.BitmapUtils;
import com.belvonix.bike.util.DistanceUtils;
import com.belvonix.bike.view.CustomDialog;
import com.meldaza.webapi.bikemt.v1.retNearStationStatus;
import com.meldaza.webapi.bikemt.v1.retNetpointQuery;
import com.meldaza.webapi.bikemt.v1.retSysInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MapActivity extends BaseActivity {
    /**
     * One Intent is reused for every screen this activity opens, so extras put on it earlier stay
     * on it for later launches: a title, a site, or the nearby station list stored by
     * getRoundSite.
     */
    private Intent intent = new Intent();
    /**
     * Rows shown in the search result list. SearchItemclick indexes into it by list position, so
     * it must stay the same list the adapter was built from in search.
     */
    private List<Site> searchlistsite;
    public BaiduMap mMap;
    MapView mMapView = null;
    private LinearLayout collected_ll;
    private LinearLayout location_ll;
    private LinearLayout bottomcollect_ll;
    private LinearLayout goscan_ll;
    private LinearLayout shownotic_ll;
    public ListView collected_lv, searchrs_lv;
    /**
     * Markers added by getRoundSite; the next load removes each of them from the map before it
     * draws new ones.
     */
    private List<Marker> sitemarker = new ArrayList<Marker>();
    /**
     * The marker currently shown enlarged by 1.5, or null. Every path that deselects it shrinks it
     * by 0.67, which brings it back to about its first size (1.5 × 0.67 ≈ 1.005).
     */
    private Marker ischecked;
    private View siteview;
    private Animation down;
    /**
     * Station the bottom buttons act on. Marker taps, search picks and results from the station
     * list set it, and it stays null until one of those happens.
     */
    private Site site = null;
    private TextView location_tv, bottomcollect_tv, clricon_tv, guide_tv,
            clrclt_tv, sitecollect_tv;
    private TextView tab_tv, goscan_tv, user_tv, gorent_tv;
    private RelativeLayout clrcoll_rl,menu_myinfo_rl;
    private EditText search_et;
    private LinearLayout timer_ll;
    private TextView showtitle_tv,showcontent_tv;
    private TextView timericon_tv, getit_tv;
    /**
     * One listener serves every clickable view and tells them apart by view id.
     */
    private BodyClick clk = new BodyClick();
    /**
     * Station number of the drawn route, or 0 for none; any non-zero value makes the next map
     * click clear the map and reload stations.
     */
    private int isguide = 0;

    /**
     * Request code for the station list screen, matched again in onActivityResult.
     */
    public static final int SITELIST = 2;
    private FavouriteController favouriteController;
    private MapController mapController;
    /**
     * Stays 0 until the first location fix has been handled and is then 1, so only that first fix
     * moves the map and loads stations.
     */
    private int checklocation = 0;
    /**
     * Latest location fix, held in a static field; null until the listener receives one.
     */
    public static LatLng mLocation = null;
    /**
     * Map point around which stations were last loaded; the status-change listener measures how
     * far the centre has moved from it.
     */
    private static LatLng lastLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK must be initialised before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map);
        initView();
        initAnim();
        // initMap must run before MapController is built, because it fills mMap, which the
        // controller is handed.
        initMap();
        favouriteController = new FavouriteController(this);
        mapController = new MapController(this, mMap);
        // The version and announcement check runs once per creation, after the views it writes
        // into exist.
        checkSysinfo();
    }

    protected void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        user_tv = (TextView) findViewById(R.id.user_tv);
        tab_tv = (TextView) findViewById(R.id.tab_tv);
        location_tv = (TextView) findViewById(R.id.location_tv);
        bottomcollect_tv = (TextView) findViewById(R.id.bottomcollect_tv);
        clricon_tv = (TextView) findViewById(R.id.clricon_tv);
        gorent_tv = (TextView) findViewById(R.id.gorent_tv);
        collected_ll = (LinearLayout) findViewById(R.id.collected_ll);
        collected_lv = (ListView) findViewById(R.id.collected_lv);
        clrcoll_rl = (RelativeLayout) findViewById(R.id.clrcoll_rl);
        clrclt_tv = (TextView) findViewById(R.id.clrclt_tv);
        guide_tv = (TextView) findViewById(R.id.guide_tv);
        goscan_tv = (TextView) findViewById(R.id.goscan_tv);
        timer_ll = (LinearLayout) findViewById(R.id.timer_ll);
        timericon_tv = (TextView) findViewById(R.id.timericon_tv);
        showtitle_tv = (TextView) findViewById(R.id.showtitle_tv);
        showcontent_tv = (TextView) findViewById(R.id.showcontent_tv);
        getit_tv = (TextView) findViewById(R.id.getit_tv);
        shownotic_ll = (LinearLayout) findViewById(R.id.shownotic_ll);
        searchrs_lv = (ListView) findViewById(R.id.searchrs_lv);
        // Lets long announcement text scroll inside its own TextView.
        showcontent_tv.setMovementMethod(new ScrollingMovementMethod());
        search_et = (EditText) findViewById(R.id.search_et);
        siteview = findViewById(R.id.siteview);
        location_ll = (LinearLayout) findViewById(R.id.location_ll);
        bottomcollect_ll = (LinearLayout) findViewById(R.id.bottomcollect_ll);
        goscan_ll = (LinearLayout) findViewById(R.id.goscan_ll);

        // These views show glyphs from the icon font, so their text renders as icons.
        goscan_tv.setTypeface(iconfont);
        location_tv.setTypeface(iconfont);
        bottomcollect_tv.setTypeface(iconfont);
        clricon_tv.setTypeface(iconfont);
        user_tv.setTypeface(iconfont);
        tab_tv.setTypeface(iconfont);
        timericon_tv.setTypeface(iconfont);

        searchrs_lv.setOnItemClickListener(new SearchItemclick());
        search_et.setOnEditorActionListener(new SearchKeyDownListenner());
        tab_tv.setOnClickListener(clk);
        user_tv.setOnClickListener(clk);
        guide_tv.setOnClickListener(clk);
        clrclt_tv.setOnClickListener(clk);
        clricon_tv.setOnClickListener(clk);
        clrcoll_rl.setOnClickListener(clk);
        gorent_tv.setOnClickListener(clk);
        location_ll.setOnClickListener(clk);
        bottomcollect_ll.setOnClickListener(clk);
        timer_ll.setOnClickListener(clk);
        getit_tv.setOnClickListener(clk);
        goscan_ll.setOnClickListener(clk);
    }

    /**
     * Routes clicks from the main screen and from the station card to the matching actions. The
     * card's buttons are registered here again each time siteChecked fills the card.
     */
    class BodyClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_tv:
                    intent.setClass(MapActivity.this, MyAboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tab_tv:
                    intent.setClass(MapActivity.this, SitesActivity.class);
                    startActivityForResult(intent, SITELIST);
                    break;
                case R.id.clricon_tv:
                case R.id.clrclt_tv:
                    clrfav();
                    break;
                case R.id.location_ll:
                    // mLocation stays null until the first location fix arrives; a tap before it
                    // does nothing.
                    if (mLocation == null)
                        break;
                    // Reloads stations around the user before panning, so markers appear for the
                    // place the map moves to.
                    getRoundSite(mLocation.longitude, mLocation.latitude);
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(mLocation);
                    mMap.animateMapStatus(u);
                    break;
                case R.id.goscan_ll:
                    goscan();
                    break;
                case R.id.bottomcollect_ll:
                    sitecollectClick();
                    break;
                case R.id.getit_tv:
                    shownotic_ll.setVisibility(View.GONE);
                    break;
                case R.id.timer_ll:
                    // The tag chooses the list screen's title. A tag that is neither value leaves
                    // in place any title extra already on the shared intent.
                    if ("time".equals(v.getTag())) {
                        intent.putExtra("title",getString(R.string.rent_reocrds));
                    } else if ("money".equals(v.getTag())) {
                        intent.putExtra("title",getString(R.string.order_info));
                    }
                    intent.setClass(MapActivity.this,ListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.gorent_tv:
                    gorent();
                    break;
                case R.id.sitecollect_tv:
                    coloruncol();
                    break;
                case R.id.guide_tv:
                    guide();
                    break;
                default:
                    break;
            }
        }

        private void goscan() {
            intent.setClass(
                    getApplicationContext(),
                    CaptureActivity.class);
            startActivity(intent);
        }

        private void gorent() {
            // Does nothing until a station has been selected; the chosen station goes to the
            // rental screen as a serializable extra.
            if (site != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("site", site);
                intent.putExtras(bundle);
                intent.setClass(getApplicationContext(), RentBikeActivity.class);
                startActivity(intent);
            }
        }

        private void coloruncol() {
            if (site != null) {
                // Toggles membership first, then reads it back, so the label and colour show the
                // state after the change.
                favouriteController.addOrRemoveFavSite(site);
                if (favouriteController.isFav(site.getNumber())) {
                    sitecollect_tv.setText(R.string.collected);
                    sitecollect_tv.setTextColor(getApplicationContext()
                            .getResources().getColor(R.color.gorent_orange));
                } else {
                    sitecollect_tv.setText(R.string.collect);
                    sitecollect_tv.setTextColor(getApplicationContext()
                            .getResources().getColor(R.color.font_gray2));
                }
            }
            // The favourites list is rebuilt here only while its panel is open; sitecollectClick
            // refreshes it again whenever the panel is opened.
            if (collected_ll.getVisibility() == View.VISIBLE) {
                favouriteController.refresh(collected_lv);
            }
        }

        private void clrfav() {
            // After every favourite is removed, the open card's label is read back from the
            // controller rather than set directly.
            favouriteController.removeAll();
            favouriteController.refresh(collected_lv);
            if (site != null) {
                if (favouriteController.isFav(site.getNumber())) {
                    sitecollect_tv.setText(R.string.collected);
                    sitecollect_tv.setTextColor(getApplicationContext()
                            .getResources().getColor(R.color.gorent_orange));
                } else {
                    sitecollect_tv.setText(R.string.collect);
                    sitecollect_tv.setTextColor(getApplicationContext()
                            .getResources().getColor(R.color.font_gray2));
                }
            }
        }

        /**
         * isguide holds the number of the site being routed to, with 0 meaning no route (as before
         * the first location fix, when none can be drawn). A second tap clears the route by
         * clearing the whole map and then reloading nearby sites.
         */
        private void guide() {
            if (isguide == 0) {
                mapController.SearchRoute(mLocation,
                        new LatLng(site.getLat(), site.getLon()));
                // SearchRoute is called even when there is no fix yet. In that case isguide stays
                // 0, so the next tap tries the route again instead of clearing the map.
                isguide = mLocation == null ? 0 : site.getNumber();
            } else {
                isguide = 0;
                mMap.clear();
                getRoundSite(mLocation.longitude,
                        mLocation.latitude);
            }

        }

        private void sitecollectClick() {
            // Opening shows the list and its clear button together and refreshes the list; closing
            // hides both.
            if (collected_ll.getVisibility() == View.GONE) {
                collected_ll.setVisibility(View.VISIBLE);
                clrcoll_rl.setVisibility(View.VISIBLE);
                favouriteController.refresh(collected_lv);
            } else {
                collected_ll.setVisibility(View.GONE);
                clrcoll_rl.setVisibility(View.GONE);
            }
        }
    }

    private void initAnim() {
        // Animation replayed on the station card each time siteChecked shows it.
        down = AnimationUtils.loadAnimation(this, R.anim.anim_sitedown);
    }

    private void initMap() {
        mMap = mMapView.getMap();
        mMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Fixed starting point at zoom 18, shown until the first location fix pans the map.
        LatLng point = new LatLng(30.598426, 114.311831);
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mMap.setMapStatus(mMapStatusUpdate);
        // 开启定位图层
        mMap.setMyLocationEnabled(true);

        // 定位初始化
        LocationManager.getInstantce().initLocation(getApplicationContext(),
                new MyLocationListenner());
        // NORMAL mode draws the location dot without making the map follow it; the listener pans
        // the map itself, and only on the first fix.
        mMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // 去掉缩放控件
        mMapView.showZoomControls(false);

        mMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {

                // A tap on empty map closes each open overlay: the station card, the search
                // results and the favourites panel.
                if (siteview != null
                        && siteview.getVisibility() == View.VISIBLE) {
                    siteview.setVisibility(View.GONE);
                }
                searchrs_lv.setVisibility(View.GONE);
                if (clrcoll_rl.getVisibility() == View.VISIBLE) {
                    collected_ll.setVisibility(View.GONE);
                    clrcoll_rl.setVisibility(View.GONE);
                }
                // Shrinks the enlarged marker back so that no marker stays highlighted once the
                // card is gone.
                if (ischecked != null) {
                    Bitmap bitmap = BitmapUtils.changeSize(ischecked.getIcon()
                            .getBitmap(), 0.67f);
                    ischecked.setIcon(BitmapDescriptorFactory
                            .fromBitmap(bitmap));
                    ischecked = null;
                }
                // The drawn route goes away with everything else on the map, and stations are then
                // reloaded around the user. isguide becomes non-zero only after a route was
                // requested with a fix present, so mLocation is set by the time this runs.
                if (isguide != 0) {
                    isguide = 0;
                    mMap.clear();
                    getRoundSite(mLocation.longitude,
                            mLocation.latitude);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
        });
        mMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng mCenterLatLng = mapStatus.target;
                // Distance is measured from lastLocation, not from the previous frame, so small
                // pans add up. Moving 600 and then another 600 in the same direction gives 1200 on
                // the second finish and triggers a reload.
                double distance = DistanceUtil.getDistance(lastLocation,
                        mapStatus.target);

                if (siteview != null) {
                }
                // No reload happens while the station card is open. Otherwise a centre more than
                // 1000 away from lastLocation loads stations around the new centre and moves
                // lastLocation there.
                if (distance > 1000
                        && siteview.getVisibility() == View.GONE) {
                    getRoundSite(mCenterLatLng.longitude,
                            mCenterLatLng.latitude);
                    lastLocation = mapStatus.target;
                    // The old markers are about to be replaced, so the highlighted one is shrunk
                    // and forgotten.
                    if (ischecked != null) {
                        Bitmap bitmap = BitmapUtils.changeSize(ischecked
                                .getIcon().getBitmap(), 0.67f);
                        ischecked.setIcon(BitmapDescriptorFactory
                                .fromBitmap(bitmap));
                        ischecked = null;
                    }
                }
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }
        });
        mMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                // Markers without extra info are ignored; those made by getRoundSite carry the
                // Site under "site".
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    site = (Site) bundle.getSerializable("site");
                    Bitmap markermap = marker.getIcon().getBitmap();
                    // Three cases. If another marker was highlighted, the enlargement moves to
                    // this one. If this marker was already highlighted, it shrinks and the card
                    // closes. If nothing was highlighted, this marker is enlarged and the card
                    // opens.
                    if (ischecked != null) {
                        Bitmap checkmap = ischecked.getIcon().getBitmap();
                        if (ischecked != marker) {
                            marker.setIcon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapUtils.changeSize(
                                            markermap, 1.5f)));
                            ischecked.setIcon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapUtils.changeSize(
                                            checkmap, 0.67f)));
                            ischecked = marker;
                            siteChecked(site);
                        } else {

                            marker.setIcon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapUtils.changeSize(
                                            markermap, 0.67f)));
                            siteview.setVisibility(View.GONE);
                            ischecked = null;
                        }
                    } else {

                        marker.setIcon(BitmapDescriptorFactory
                                .fromBitmap(BitmapUtils.changeSize(markermap,
                                        1.5f)));
                        ischecked = marker;
                        siteChecked(site);
                    }
                }
                return false;
            }
        });
    }

    private void checkSysinfo(){
        // The request runs on an IO thread and its result arrives on the main thread, where the
        // notice views are written.
        Bike.MtManager().getSysInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<retSysInfo>() {
                    @Override
                    public void call(retSysInfo retSysInfo) {
                        // The notice text is filled in every time, but only checkNewAnnc makes the
                        // panel visible.
                        showtitle_tv.setText(retSysInfo.getTitle());
                        showcontent_tv.setText(Html.fromHtml(retSysInfo
                                .getContent()));
                        // The announcement is checked only when checkVersion finds the app not
                        // older than the server's version; an older app gets the update dialog
                        // instead.
                        if(checkVersion(retSysInfo.getAppver()))
                        {
                            checkNewAnnc(retSysInfo.getAnncId());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ShowToast(R.string.error);
                    }
                });
    }

    /**
     * Shows the notice panel and stores the new id when no id was stored yet or the stored one
     * differs. An unchanged id keeps the panel hidden, so a given announcement appears once until
     * a different id arrives.
     */
    private void checkNewAnnc(String anncid){
        String oldanncid = SharedPreferencesUtil.get("anncid");
        if(!"".equals(oldanncid)){
            if(!oldanncid.equals(anncid)){
                shownotic_ll.setVisibility(View.VISIBLE);
                SharedPreferencesUtil.put("anncid",anncid);
            }
        }else{
            shownotic_ll.setVisibility(View.VISIBLE);
            SharedPreferencesUtil.put("anncid",anncid);
        }
    }

    private boolean checkVersion(String ver){
        boolean isnew = true;
        // The version string is split on ':'. Index 1 is compared with the installed version name
        // part by part as numbers, so "1.10" is newer than "1.9", and index 2 equal to "1" marks
        // the installed version as deprecated.
        String[] verinfo = ver.split(":");
        String versionName = AppUtils.getAppVersionName(getApplicationContext());
        String[] installed = versionName.split("\\."), latest = verinfo[1].split("\\.");
        int diff = 0;
        // Missing parts count as 0. Installed 2.3 against 2.3.1 gives 0, then 0, then 0 − 1 = −1,
        // so the app counts as older. The loop stops at the first unequal part.
        for (int i = 0; diff == 0 && i < Math.max(installed.length, latest.length); i++) {
            diff = (i < installed.length ? Integer.parseInt(installed[i]) : 0) - (i < latest.length ? Integer.parseInt(latest[i]) : 0);
        }
        // Only an older installed version opens the dialog and returns false; equal or newer
        // versions return true.
        if(diff < 0){
            isnew =false;
            CustomDialog.Builder builder = new CustomDialog.Builder(MapActivity.this);
            builder.setTitle(getString(R.string.show_notice));
            // Deprecated versions get a different message, and cancelling then finishes every
            // activity instead of only closing the dialog.
            if("1".equals(verinfo[2])){
                builder.setMessage(getString(R.string.ver_deprecated));
            }else{
                builder.setMessage(getString(R.string.ver_updated));
            }
            builder.setPositiveButton(getString(R.string.show_sure),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Confirming hands a fixed web address to whatever app handles
                            // ACTION_VIEW.
                            MapActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/download/index.htm")));
                        }
                    });
            builder.setNegativeButton(getString(R.string.show_cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if("1".equals(verinfo[2])){
                                ActivityController.finishAll();
                            }
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
        return isnew;
    }

    /**
     * Makes the given station current and fills the card with its details. sitecollect_tv is
     * looked up here, so coloruncol and clrfav can only update it after this has run.
     */
    public void siteChecked(Site site) {

        this.site = site;
        // Hiding the card, starting the animation and then showing it replays the drop-in even
        // when the card is already visible.
        siteview.setVisibility(View.GONE);
        siteview.startAnimation(down);
        siteview.setVisibility(View.VISIBLE);
        TextView bikeicon_tv = (TextView) siteview
                .findViewById(R.id.bikeicon_tv);
        sitecollect_tv = (TextView) siteview
                .findViewById(R.id.sitecollect_tv);
        TextView guide_tv = (TextView) siteview.findViewById(R.id.guide_tv);

        bikeicon_tv.setTypeface(iconfont);
        sitecollect_tv.setTypeface(iconfont);
        guide_tv.setTypeface(iconfont);

        // The favourite state decides the label and colour, using the same pair that coloruncol
        // and clrfav set.
        if (favouriteController.isFav(site.getNumber())) {
            sitecollect_tv.setText(R.string.collected);
            sitecollect_tv.setTextColor(getApplicationContext().getResources()
                    .getColor(R.color.gorent_orange));
        } else {
            sitecollect_tv.setText(R.string.collect);
            sitecollect_tv.setTextColor(getApplicationContext().getResources()
                    .getColor(R.color.font_gray2));
        }

        // The card's buttons go to the shared BodyClick, which reads the site field set above.
        sitecollect_tv.setOnClickListener(clk);
        guide_tv.setOnClickListener(clk);
        sitecollect_tv.setOnClickListener(clk);

        TextView sitename = (TextView) siteview.findViewById(R.id.sitename_tv);
        TextView siteaddress_tv = (TextView) siteview
                .findViewById(R.id.siteaddress_tv);
        TextView siteno_tv = (TextView) siteview.findViewById(R.id.siteno_tv);
        TextView bikenum_tv = (TextView) siteview.findViewById(R.id.bikenum_tv);
        TextView parknum_tv = (TextView) siteview.findViewById(R.id.parknum_tv);
        TextView distance_tv = (TextView) siteview
                .findViewById(R.id.distance_tv);
        // Distance runs from the latest fix to the station.
        String dis = DistanceUtils.getdistance(mLocation, new LatLng(site
                .getLat(), site.getLon()));
        sitename.setText(site.getName());
        siteaddress_tv.setText(site.getAddress());
        siteno_tv.setText(String.valueOf(site.getNumber()));
        bikenum_tv.setText(String.valueOf(site.getRentcount()));
        parknum_tv.setText(String.valueOf(site.getRestorecount()));
        distance_tv.setText(dis);
    }


    /**
     * Asks the server for stations near the given point, longitude first. On the main thread it
     * replaces the station markers with new ones, and each marker's extra info holds the Site that
     * marker taps read back.
     */
    public void getRoundSite(double lon, double lat) {

        Bike.GwManager().getNearStation(String.valueOf(lon), String.valueOf(lat)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<retNearStationStatus>() {
                    @Override
                    public void call(retNearStationStatus nearStationStatus) {
                        // Markers from the previous load are removed before the new ones are
                        // drawn.
                        Iterator<Marker> i = sitemarker.iterator();
                        while (i.hasNext()) {
                            Marker marker = i.next();
                            marker.remove();
                        }
                        List<Site> sites = new ArrayList<Site>();
                        // Server fields arrive as strings and are parsed into numbers here.
                        for (retNearStationStatus.StationInfoAndStatus item : nearStationStatus.getStationInfoAndStatus()) {
                            Site site = new Site();
                            site.setLat(Double.valueOf(item.getLat()));
                            site.setLon(Double.valueOf(item.getLon()));
                            site.setName(item.getName());
                            site.setNumber(Integer.valueOf(item.getNumber()));
                            site.setRentcount(Integer.valueOf(item.getRentcount()));
                            site.setRestorecount(Integer.valueOf(item.getRestorecount()));
                            site.setStatus(Integer.valueOf(item.getStatus()));
                            site.setTotalcount(Integer.valueOf(item.getTotalcount()));
                            site.setUpdatetime(item.getUpdatetime());
                            site.setAddress(item.getAddress());
                            sites.add(site);
                        }
                        Bundle bundle = new Bundle();
                        // The whole list also goes onto the shared intent, so screens opened with
                        // it later receive these stations.
                        bundle.putSerializable("sites", (Serializable) sites);
                        intent.putExtras(bundle);
                        Iterator<Site> it = sites.iterator();
                        while (it.hasNext()) {
                            Site site = it.next();
                            double allcount = site.getRentcount()
                                    + site.getRestorecount();
                            double totalcount;
                            // The capacity used is the larger of the reported total and bikes plus
                            // free docks. A reported total of 0 also falls back to that sum, so
                            // the share of bikes does not go above 100.
                            if (site.getTotalcount() == 0
                                    || site.getTotalcount() < allcount) {
                                totalcount = allcount;
                            } else {
                                totalcount = site.getTotalcount();
                            }

                            BitmapDescriptor bitmap;
                            LatLng latLng = new LatLng(site.getLat(),
                                    site.getLon());
                            // Example: 3 bikes and 5 free docks with a total of 0 give a capacity
                            // of 8 and 37.5 percent, which picks iconfont_map4. Any station with 0
                            // bikes and a positive capacity gets iconfont_map2.
                            double percent = site.getRentcount() / totalcount
                                    * 100;
                            if (percent == 0) {
                                bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.iconfont_map2);
                            } else if (percent <= 30) {
                                bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.iconfont_map3);
                            } else if (percent > 30 && percent <= 60) {
                                bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.iconfont_map4);
                            } else if (percent > 60 && percent <= 90) {
                                bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.iconfont_map5);
                            } else {
                                bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.iconfont_map6);
                            }
                            // Status 9 replaces whichever icon the share chose.
                            if (site.getStatus() == 9) {
                                bitmap = BitmapDescriptorFactory
                                        .fromResource(R.drawable.iconfont_map7);
                            }

                            MarkerOptions option = new MarkerOptions()
                                    .position(latLng).icon(bitmap).zIndex(0)
                                    .period(10).flat(false).perspective(true);
                            option.animateType(MarkerOptions.MarkerAnimateType.grow);
                            Marker marker = (Marker) mMap.addOverlay(option);
                            sitemarker.add(marker);
                            Bundle b = new Bundle();
                            b.putSerializable("site", site);
                            // The Site is stored on the marker so that onMarkerClick can read it
                            // back.
                            marker.setExtraInfo(b);
                        }
                        Collections.sort(sites);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ShowToast(R.string.error);
                    }
                });


    }
    @Override
    protected void onDestroy() {
        // Location updates stop first. mMapView is then set to null, which makes any late location
        // callback return early.
        LocationManager.getInstantce().stop();
        mMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Auto-login runs on each resume, and the rental timer view starts only when it reports
        // success; onStop stops the timer again.
        LoginHelper.autoLogin().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if(aBoolean) {
                    TimerController.setTimer(timer_ll);
                }
            }
        });
        super.onResume();
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TimerController.stoptimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The station list returns either a station to route to or a station to show.
        if (requestCode == SITELIST) {
            if (resultCode == SitesActivity.RESULTCODE_GUIDE) {
                site = (Site) data.getSerializableExtra("site");
                mapController.SearchRoute(mLocation,
                        new LatLng(site.getLat(), site.getLon()));
                // As in guide, isguide stays 0 when there is no fix yet.
                isguide = mLocation == null ? 0 : site.getNumber();
            }
            if (resultCode== SitesActivity.RESULTCODE_SITE){
                site = (Site) data.getSerializableExtra("site");
                // Loads stations around the chosen station, pans to it and opens its card, without
                // highlighting any marker.
                getRoundSite(site.getLon(), site.getLat());
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(new LatLng(site.getLat(), site.getLon()));
                mMap.animateMapStatus(u);
                siteChecked(site);
            }
        }
    }

    /**
     * Receives each fix from LocationManager. Every fix moves the location dot and mLocation, and
     * the first fix also centres the map and loads nearby stations.
     */
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A null mMapView means onDestroy has already run.
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            mMap.setMyLocationData(locData);
            mLocation = new LatLng(location.getLatitude(), location.getLongitude());

            if (checklocation == 0) {
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(mLocation);
                getRoundSite(location.getLongitude(), location.getLatitude());
                mMap.animateMapStatus(u);
                // Recording the fix as lastLocation keeps the camera move above from triggering a
                // second load in the status-change listener.
                lastLocation = mLocation;
                checklocation = 1;
            }
        }
    }

    class SearchItemclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position indexes searchlistsite, the sorted list the result adapter was built
            // from.
            Site site = searchlistsite.get(position);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
                    site.getLat(), site.getLon()));
            mMap.animateMapStatus(u);
            // Loads the stations around the pick and opens its card; the result list is then
            // hidden.
            getRoundSite(site.getLon(), site.getLat());
            siteChecked(site);
            searchrs_lv.setVisibility(View.GONE);
        }
    }

    class SearchKeyDownListenner implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action starts a query. Returning false leaves any other
            // handling of the action to the system.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                search(search_et.getText().toString());
            }
            return false;
        }
    }

    private void search(final String searchstr) {
        // Empty input shows a toast and sends no request.
        if (searchstr.isEmpty()) {
            ShowToast("请输入搜索信息");
            return;
        }
        Bike.GwManager().getNetpointQuery(searchstr).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<retNetpointQuery>() {
                    @Override
                    public void call(retNetpointQuery response) {
                        // Retcode "0" is treated as success; any other code shows the server's
                        // message.
                        if ("0".equals(response.getRetcode())) {
                            if (response.getNetpointBaseInfo() == null
                                    || response.getNetpointBaseInfo().size() == 0) {
                                ShowToast("未搜索到结果");
                            } else {
                                if (siteview.getVisibility() == View.VISIBLE) {
                                    siteview.setVisibility(View.GONE);
                                }
                                searchlistsite = new ArrayList<Site>();
                                searchrs_lv.setVisibility(View.VISIBLE);
                                for (retNetpointQuery.NetpointBaseInfo item : response
                                        .getNetpointBaseInfo()) {
                                    Site site = new Site();
                                    site.setName(item.getName());
                                    site.setNumber(Integer.valueOf(item.getNumber()));
                                    double lat = Double.valueOf(item.getLat());
                                    double lon = Double.valueOf(item.getLon());
                                    // Results with a latitude or longitude of 0 are left out, so
                                    // searchlistsite can end up empty even when the server
                                    // returned rows.
                                    if (lat != 0 && lon != 0) {
                                        site.setLat(lat);
                                        site.setLon(lon);
                                        site.setAddress(item.getAddress());
                                        searchlistsite.add(site);
                                    }
                                }
                                if (searchlistsite.size() <= 0) {
                                    ShowToast("站点信息不完整");
                                }else {
                                    // Sorting before building the adapter keeps the shown order
                                    // matching the indexes SearchItemclick uses.
                                    Collections.sort(searchlistsite);
                                    SearchSiteAdapater searchAdapter = new SearchSiteAdapater(MapActivity.this, searchlistsite);
                                    searchAdapter.notifyDataSetChanged();
                                    searchrs_lv.setDividerHeight(0);
                                    searchrs_lv.setAdapter(searchAdapter);
                                    SearchSiteAdapater adapter = (SearchSiteAdapater) searchrs_lv.getAdapter();
                                    if (adapter != null) {
                                        // Measures the first row with no size limits, so the list
                                        // can be sized in whole rows.
                                        View item = adapter.getView(0, null, searchrs_lv);
                                        item.measure(0, 0);
                                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) searchrs_lv.getLayoutParams();
                                        // Height is capped at six rows. With rows measured at 120
                                        // pixels, 4 results give 480 and 10 give 720, and the rest
                                        // scroll.
                                        if (searchlistsite.size() >= 6) {
                                            linearParams.height = item.getMeasuredHeight() * 6;
                                        } else {
                                            linearParams.height = item.getMeasuredHeight() * searchlistsite.size();
                                        }
                                        searchrs_lv.setLayoutParams(linearParams);
                                    }
                                }
                            }
                        } else {
                            ShowToast(response.getRetmsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ShowToast(R.string.error);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the two-press exit check; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * Static, so it is shared across instances of this activity. The first back press sets it and
     * a timer resets it.
     */
    private static Boolean isExit = false;

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            ShowToast("再按一次退出程序");
            // The Timer runs its task on its own thread 2000 ms later, resetting the flag so that
            // a later single press warns again.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
                // A second press inside that window finishes every activity and ends the process.
                ActivityController.finishAll();
                System.exit(0);
        }
    }
}
