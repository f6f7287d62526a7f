/*
 * Shows a route of places fetched for the user's position on a map and lets the user open
 * navigation to the route's last stop. Creation sets a fixed default center and starts the
 * location client and orientation sensor. The first fix with a positive latitude centers the map,
 * posts the position to the travel-location endpoint and stops the client. The response fills
 * infos and num, and addPolylines draws start, pass and end markers joined by a dotted line, fits
 * the view and restarts location. Later fixes and sensor readings update the my-location layer
 * through setLocationMode, and each marker carries its Info for the popup built on click.
 */
package cn.rentevio.finder.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.TravelLocationEntity;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.ImageUtil;
import cn.rentevio.finder.utils.MD5Util;
import cn.rentevio.finder.utils.MyOrientationListener;
import cn.rentevio.finder.utils.SharedPreferencesUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the map click listener in onCreate; its map-loaded callback does nothing.
 */
public class CurrentLocationActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;

    // 定位相关类
    private LocationClient mLocationClient;
    /**
     * Receives fixes from mLocationClient; the same instance is unregistered in onDestroy.
     */
    public MyLocationListener mMyLocationListener;
    private InfoWindow mInfoWindow;

    // 自定义定位图标
    private BitmapDescriptor mIconMaker;
    private MyOrientationListener myOrientationListener;
    /**
     * Radius of the last fix, reused when orientation changes rebuild location data between fixes.
     */
    private float mCurrentAccracy;
    /**
     * Last heading from the orientation sensor, truncated to int and fed into every location data
     * update.
     */
    private int mXDirection;
    /**
     * Current my-location display mode; the locate button cycles it and any map touch resets it to
     * NORMAL.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    /**
     * True until the route is first shown: it gates the first recenter and request in
     * MyLocationListener, the loading dialog in getData and the bounds fit in addPolylines. It is
     * cleared by initInfos or addPolylines.
     */
    private volatile boolean isFristLocation = true;
    /**
     * Zero means no fix yet: addPolylines returns early on it, and orientation updates and the
     * first request need a positive value.
     */
    private double mCurrentLantitude = 0;
    private double mCurrentLongitude = 0;
    private String mAddress;
    private String mCity = "郑州市";
    boolean useDefaultIcon = false;

    private TextView btn_right = null;
    private TextView btn_left = null;
    private TextView tv_distance = null;
    private TextView tv_daohang = null;

    private RelativeLayout rl_bottom = null;

    private BitmapDescriptor start_icon = null;
    private BitmapDescriptor end_icon = null;
    private BitmapDescriptor pass_icon = null;
    private BitmapDescriptor location_icon = null;

    /**
     * Route points from the last successful response, in route order; null until then.
     */
    private List<TravelLocationEntity.Data.Info> infos;
    /**
     * Positions of the drawn markers, rebuilt on each addPolylines call and passed as the
     * polyline's points.
     */
    private List<LatLng> pts = new ArrayList<LatLng>();
    /**
     * Number of route points, set from infos.size() in initInfos; 0 means nothing to draw, and num
     * - 1 indexes the navigation target.
     */
    private int num = 0;

    /**
     * Last marker added; used in the drawing loop to attach its bundle.
     */
    private Marker mMarker;
    private ImageView imageview = null;

    /**
     * Listeners are registered after initView because it assigns mBaiduMap; initMyLocation must
     * run before the isStarted check, and initOritationListener before
     * myOrientationListener.start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The map SDK is initialized before setContentView, which inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_current_location);
        initView();
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapLoadedCallback(this);
        initMyLocation();
        initOritationListener();
        initMarkerClickEvent();
        initMapClickEvent();

        mBaiduMap.setMyLocationEnabled(true);
        if (!(mLocationClient.isStarted()))
            mLocationClient.start();
        // 开启方向传感器
        myOrientationListener.start();

    }

    /**
     * Binds the header, bottom bar and mode button, loads the four marker icons, and sets a
     * starting view that the first fix replaces.
     */
    private void initView() {

        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = (TextView) findViewById(R.id.btn_right);
        btn_right.setText("导航");
        btn_right.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("沿途导航");

        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_daohang = (TextView) findViewById(R.id.tv_daohang);
        tv_daohang.setOnClickListener(this);
        imageview = (ImageView) findViewById(R.id.imageview);
        imageview.setOnClickListener(this);

        start_icon = BitmapDescriptorFactory.fromResource(R.drawable.start_icon);
        end_icon = BitmapDescriptorFactory.fromResource(R.drawable.end_icon);
        pass_icon = BitmapDescriptorFactory.fromResource(R.drawable.pass_icon);
        location_icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location);

        // 地图相关
        isFristLocation = true;
        mMapView = (MapView) findViewById(R.id.id_bmapView);
        mBaiduMap = mMapView.getMap();
        // Fixed default center at zoom 10, shown until MyLocationListener recenters on the first
        // fix.
        LatLng cenpt = new LatLng(34.768818, 113.688152);
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt).zoom(10).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Also dismisses any loading dialog left from getData or from starting navigation.
     */
    @Override
    protected void onPause() {
        mMapView.onPause();
        MobclickAgent.onPageEnd("CurrentLocationActivity");
        MobclickAgent.onPause(this);
        missDialog();
        super.onPause();
    }

    /**
     * Restarts the location client and orientation sensor that onStop stopped; the sensor starts
     * only when the client was not running, so both come back together.
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        mBaiduMap.setMyLocationEnabled(true);
        if (!(mLocationClient.isStarted())) {
            mLocationClient.start();
            // 开启方向传感器
            myOrientationListener.start();
        }
        MobclickAgent.onPageStart("CurrentLocationActivity");
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * The click listener hides the popup like onMapClick does. A map touch drops the mode back to
     * NORMAL with the custom icon and resets the mode button image, so panning ends FOLLOWING or
     * COMPASS.
     */
    private void initMapClickEvent() {

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {

                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }
        });

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        mCurrentMode, true, location_icon));
                imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.location_icon)));
            }
        });
    }

    /**
     * Each route marker carries its Info under "info", attached in addPolylines; a click builds a
     * popup from it, shows it above the marker and pans the map to the marker.
     */
    private void initMarkerClickEvent() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                TravelLocationEntity.Data.Info info = (TravelLocationEntity.Data.Info) marker.getExtraInfo().get("info");

                final ViewGroup view = (ViewGroup) LayoutInflater.from(CurrentLocationActivity.this).inflate(R.layout.map_pop, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText(info.getName());

                LatLng ll = marker.getPosition();
                InitInfoWindowView(view, info);

                // -87 is the popup's vertical offset from the marker position, as passed to the
                // InfoWindow constructor.
                mInfoWindow = new InfoWindow(view, ll, -87);
                mBaiduMap.showInfoWindow(mInfoWindow);
                ImageView image = (ImageView) view.findViewById(R.id.imageview);
                // The thumbnail loads asynchronously; once done, the window is hidden and shown
                // again so the map draws it with the new image. An empty URI gets the error image
                // instead.
                ImageLoader.getInstance().loadImage(info.getSmall(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View loadedView, Bitmap bitmap) {
                        if (imageUri.equals("")) {
                            image.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.ic_error)));
                        } else {
                            image.setImageBitmap(bitmap);
                        }
                        mBaiduMap.hideInfoWindow();
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                });

                center2myLoc(ll.latitude, ll.longitude);
                return true;
            }
        });
    }

    /**
     * Fills the popup: a price line chosen by type, the distance from the current fix, and title
     * and detail links that both open the detail screen.
     */
    private void InitInfoWindowView(View view, final TravelLocationEntity.Data.Info info) {
        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(info.getName());
        final TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        final TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        final TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);

        // 计算距离
        LatLng pt1 = new LatLng(mCurrentLantitude, mCurrentLongitude);
        LatLng pt2 = new LatLng(Double.parseDouble(info.getLat()), Double.parseDouble(info.getLng()));
        // DistanceUtil gives meters, and dividing by 1000 gives km. Example: 850 m gives 0.85,
        // shown below as "850 m"; 2340 m gives 2.34, shown as "2.3 km".
        Float distance = (float) DistanceUtil.getDistance(pt1, pt2) / 1000;

        StringBuilder sb = new StringBuilder();
        StringBuilder sbp = new StringBuilder();
        // Types 1 and 2 show the price truncated to a whole number, e.g. "128.5" gives "￥128起";
        // type 3 shows a one-decimal per-person price, e.g. "45" gives "人均:￥45.0"; type 4 clears
        // the line, and any other type keeps the layout's text. A price that is not a number makes
        // parseFloat throw.
        if (info.getType().equals("1")) {

            tv_address.setText(sbp.append("￥").append((int) Float.parseFloat(info.getPrice())).append("起"));

        } else if (info.getType().equals("2")) {

            tv_address.setText(sbp.append("￥").append((int) Float.parseFloat(info.getPrice())).append("起"));

        } else if (info.getType().equals("3")) {

            tv_address.setText(sbp.append("人均:￥").append(new DecimalFormat("0.0").format(Float.parseFloat(info.getPrice()))));

        } else if (info.getType().equals("4")) {

            tv_address.setText("");
        }

        // Under 1 km the distance is shown in whole meters, truncated rather than rounded.
        if (distance < 1) {

            tv_distance.setText(sb.append((int) (distance * 1000)).append(" m"));

        } else {

            tv_distance.setText(sb.append(new DecimalFormat("0.0").format(distance)).append(" km"));

        }

        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startScenicDetailActivity(info);

            }
        });
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startScenicDetailActivity(info);

            }
        });
    }

    /**
     * Passes the place id, name and coordinates, together with the current fix, to the detail
     * screen; Double.valueOf throws on coordinate text that is not a number.
     */
    private void startScenicDetailActivity(TravelLocationEntity.Data.Info info) {
        Bundle bundle = new Bundle();
        bundle.putString("id", info.getId());
        bundle.putDouble("lat", Double.valueOf(info.getLat()));
        bundle.putDouble("lng", Double.valueOf(info.getLng()));
        bundle.putString("name", info.getName());
        bundle.putDouble("mCurrentLantitude", mCurrentLantitude);
        bundle.putDouble("mCurrentLongitude", mCurrentLongitude);
        openActivity(ScenicDetailActivity.class, bundle);
    }

    /**
     * Configures GPS, bd09ll coordinates and a scan interval of 3000 ms without address lookup;
     * starting the client is left to onCreate, onResume and addPolylines.
     */
    private void initMyLocation() {

        // 初始化定位
        mLocationClient = new LocationClient(this);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        try {
            int span = 3000;
            span = Integer.valueOf(span);
            option.setScanSpan(span);
        } catch (Exception e) {

        }
        option.setIsNeedAddress(false);
        mLocationClient.setLocOption(option);

    }

    @Override
    public void onClick(View v) {

        // The navigate button targets infos.get(num - 1), the route's last point and so the end
        // marker; initInfos disables it when there are fewer than two points.
        switch (v.getId()) {
            case R.id.btn_left:

                finish();

                break;
            case R.id.tv_daohang:

                // The dialog is dismissed by onPause once navigation takes over the screen.
                loadingDialog();

                TravelLocationEntity.Data.Info info = infos.get(num - 1);
                startNavi(info);

                break;
            case R.id.imageview:

                updateLocationMode();

                break;

            default:
                break;
        }

    }

    /**
     * @effect 切换地图模式
     */
    private void updateLocationMode() {
        // Cycles NORMAL to FOLLOWING to COMPASS and then back to FOLLOWING; NORMAL comes back only
        // through a map touch. Only NORMAL uses the custom icon, the other modes pass null.
        switch (mCurrentMode) {
            case NORMAL:
                mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        mCurrentMode, true, null));
                imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.follow_icon)));
                break;
            case FOLLOWING:
                mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        mCurrentMode, true, null));
                imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.compass_icon)));
                break;
            case COMPASS:
                mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        mCurrentMode, true, null));
                imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.follow_icon)));
                break;
            default:
                break;
        }
    }

    /**
     * @param info
     * @effect 发起导航
     */
    public void startNavi(TravelLocationEntity.Data.Info info) {
        // Starts from the current fix and ends at the given place; if the installed map app cannot
        // navigate, the call throws and web navigation opens with the same parameters.
        LatLng pt1 = new LatLng(mCurrentLantitude, mCurrentLongitude);
        LatLng pt2 = new LatLng(Double.parseDouble(info.getLat()), Double.parseDouble(info.getLng()));
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption();
        para.startName("我的位置").startPoint(pt1);
        para.endName(info.getName()).endPoint(pt2);

        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            startWebNavi(para, info);
        }

    }

    /**
     * @param para
     * @param info
     * @effect 打开网页导航
     */
    public void startWebNavi(NaviParaOption para, TravelLocationEntity.Data.Info info) {

        BaiduMapNavigation.openWebBaiduMapNavi(para, this);

    }

    /**
     * @effect 添加线路
     */
    public void addPolylines() {
        // Without a fix or route points there is nothing to draw. clear removes every overlay, so
        // redrawing does not stack markers or lines.
        if (mCurrentLantitude == 0 || num == 0) {
            return;
        }

        mBaiduMap.clear();
        pts.clear();
        LatLngBounds.Builder bl = new LatLngBounds.Builder();
        // The first point gets the start icon, the last gets the end icon when there are at least
        // two, and the rest get the pass icon; with one point only a start marker is drawn.
        for (int i = 0; i < num; i++) {

            TravelLocationEntity.Data.Info info = infos.get(i);
            LatLng ll = new LatLng(Double.valueOf(info.getLat()), Double.valueOf(info.getLng()));
            if (i == 0) {

                OverlayOptions oo = new MarkerOptions().position(ll).icon(start_icon).perspective(false).zIndex(9)
                        .title(info.getName());
                mMarker = ((Marker) mBaiduMap.addOverlay(oo));

            } else if (i == num - 1 && num > 1) {

                OverlayOptions oo = new MarkerOptions().position(ll).icon(end_icon).perspective(false).zIndex(9)
                        .title(info.getName());
                mMarker = ((Marker) mBaiduMap.addOverlay(oo));

            } else {
                OverlayOptions oo = new MarkerOptions().position(ll).icon(pass_icon).perspective(false).zIndex(9)
                        .title(info.getName());
                mMarker = ((Marker) mBaiduMap.addOverlay(oo));

            }

            // The Info is attached so the marker click handler can read it back under "info".
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            mMarker.setExtraInfo(bundle);

            pts.add(ll);
            bl.include(ll);

        }
        // A line and a bounds fit need two or more points. On the first draw the flag is cleared
        // and the location client, stopped after the first fix, runs again so position updates
        // resume; the view is then fitted to include every marker.
        if (pts.size() > 1) {
            OverlayOptions polylineOptions = new PolylineOptions().dottedLine(true).width(5).color(0xAA3AC17B).points(pts);
            mBaiduMap.addOverlay(polylineOptions);
            if (isFristLocation) {
                isFristLocation = false;
                mLocationClient.start();
                // 构造地图状态
                LatLngBounds bounds = bl.build();

                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngBounds(bounds);
                mBaiduMap.setMapStatus(u);
            }
        }
    }

    /**
     * 设置地图模式
     */
    private void setLocationMode() {
        // 设置定位图层配置信息，只有先允许定位图层后设置定位图层配置信息才会生效，参见 setMyLocationEnabled(boolean)
        switch (mCurrentMode) {
            // Reapplies the current mode without changing it, on every fix and every sensor
            // update; only NORMAL uses the custom icon, and the button image follows the mode.
            case NORMAL:
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        mCurrentMode, true, location_icon));
                imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.location_icon)));
                break;
            case FOLLOWING:
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        mCurrentMode, true, null));
                imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.follow_icon)));
                break;
            case COMPASS:
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                        mCurrentMode, true, null));
                imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.compass_icon)));
                break;
            default:
                break;
        }
    }

    /**
     * Posts the current position with the stored session key and a signature; the loading dialog
     * appears only while isFristLocation is set.
     */
    private void getData() {

        if (isFristLocation) {
            loadingDialog();
        }

        mQueue = MyApplication.getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("session_key", SharedPreferencesUtils.getString(getApplicationContext(), Configs.SP_NAME, Configs.SESSION_KEY, ""));
        params.put("lat", String.valueOf(mCurrentLantitude));
        params.put("lng", String.valueOf(mCurrentLongitude));

        // The signature is computed over the three fields before it is added, so it is not part of
        // its own input.
        String sign = MD5Util.getMD5(params);
        params.put("sign", sign);
        MultipartGsonRequest<TravelLocationEntity> infoRequest = new MultipartGsonRequest<TravelLocationEntity>(
                HttpAPI.travel_location, params, TravelLocationEntity.class,
                new Response.Listener<TravelLocationEntity>() {

                    @Override
                    public void onResponse(
                            TravelLocationEntity response) {
                        // State 0 means success. Any other state shows the server message and
                        // passes it to CheckLogin.
                        if (response != null && response.getState() == 0) {
                            missDialog();
                            // A null info list leaves the bottom bar hidden and draws nothing.
                            // Otherwise the total distance and driving time go to the bottom bar
                            // before initInfos draws the route.
                            if (response.getData().getInfo() != null) {
                                infos = response.getData().getInfo();
                                StringBuilder sb = new StringBuilder();
                                sb.append("行程一共").append(response.getData().getDistance()).append("公里,").append("预计驾车时间").append(response.getData().getDuration()).append("");
                                tv_distance.setText(sb);
                                rl_bottom.setVisibility(View.VISIBLE);
                                initInfos();
                            }
                        } else {
                            missDialog();
                            if (response != null) {
                                showToast(response.getMsg(), Toast.LENGTH_LONG);
                                CheckLogin(response.getMsg());
                            }

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed here too; isFristLocation stays true, so the next fix
                // that reaches MyLocationListener sends the request again.
                showToast("网络异常，获取数据失败！", Toast.LENGTH_LONG);
                missDialog();
            }
        });
        mQueue.add(infoRequest);

    }

    private void startLineRoute() {

    }

    private void initInfos() {

        // num mirrors infos.size() and is the count used by addPolylines and the navigation
        // target. Fewer than two points greys out and disables navigation; with no line to fit,
        // the route is loaded and the location client that the first fix stopped runs again.
        num = infos.size();
        if (num > 1) {
            tv_daohang.setClickable(true);
        } else {
            tv_daohang.setClickable(false);
            tv_daohang.setTextColor(getResources().getColor(R.color.grey));
            isFristLocation = false;
            mLocationClient.start();
        }
        // Runs after num is set, since addPolylines returns early while num is 0.
        addPolylines();

    }

    /**
     * Animates the map center to the given point without changing the zoom.
     */
    private void center2myLoc(double lan, double lon) {
        LatLng ll = new LatLng(lan, lon);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Turns off the my-location layer, location updates and the sensor while hidden; onResume
     * turns them back on.
     */
    @Override
    protected void onStop() {

        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        // 关闭方向传感器
        myOrientationListener.stop();
        super.onStop();
    }

    /**
     * Setting mMapView to null makes MyLocationListener ignore any fix that still arrives. The
     * icons are recycled here, so no marker can be drawn after this point.
     */
    @Override
    protected void onDestroy() {

        // 退出时销毁地图
        mMapView.onDestroy();
        mMapView = null;
        start_icon.recycle();
        pass_icon.recycle();
        end_icon.recycle();
        location_icon.recycle();
        // 退出时销毁定位
        mLocationClient.unRegisterLocationListener(mMyLocationListener);

        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Tapping the map closes the marker popup.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        mBaiduMap.hideInfoWindow();

    }

    /**
     * Returning false leaves POI taps unhandled.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * 初始化方向传感器
     */
    private void initOritationListener() {
        // Each heading change re-pushes the last fix with the new direction, so the arrow turns
        // between fixes; nothing is pushed until a fix with positive latitude exists.
        myOrientationListener = new MyOrientationListener(getApplicationContext());
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        mXDirection = (int) x;

                        // 构造定位数据
                        if (mCurrentLantitude > 0) {
                            MyLocationData locData = new MyLocationData.Builder()
                                    .accuracy(mCurrentAccracy)
                                            // 此处设置开发者获取到的方向信息，顺时针0-360
                                    .direction(mXDirection)
                                    .latitude(mCurrentLantitude)
                                    .longitude(mCurrentLongitude).build();
                            // 设置定位数据
                            mBaiduMap.setMyLocationData(locData);

                            // 设置自定义图标
                            setLocationMode();
                        }

                    }
                });
    }

    /**
     * Handles each fix from the location client: it updates the my-location layer and stored
     * position, and on the first usable fix triggers the route request.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;

            // 构造定位数据
            final MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mXDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // The radius is kept because orientation updates rebuild location data from it.
            mCurrentAccracy = location.getRadius();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            mCurrentLantitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();

            setLocationMode();
            // On the first fix the map centers on the user at zoom 10; the request is sent only
            // when latitude is positive, so a zero fix leaves the flag set and the next fix tries
            // again.
            if (isFristLocation) {
                LatLng cenpt = new LatLng(mCurrentLantitude, mCurrentLongitude);
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(cenpt).zoom(10).build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
                if (mCurrentLantitude > 0) {

                    getData();

                    // Stopping here keeps a second fix from sending a duplicate request before the
                    // response arrives. isFristLocation is only cleared later, in initInfos or
                    // addPolylines.
                    mLocationClient.stop();
                }

            }

        }

    }

}
