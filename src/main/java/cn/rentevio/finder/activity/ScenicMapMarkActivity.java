/*
 * Shows nearby places of four kinds as map markers around the device's position, fetched from a
 * server by kind and optional search keyword. onCreate reads the kind and page count from the
 * intent, wires views and map listeners, and starts the location client and orientation sensor.
 * The first fix in MyLocationListener centres the map, calls getData and stops the client. The
 * response fills infos, and addInfosOverlay redraws one marker per recognised item with its Info
 * attached. Tab changes and searches change type or keyword and fetch again, while all these paths
 * share the current coordinates, type, keyword, infos and mCurrentMode.
 */
package cn.rentevio.finder.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.rentevio.finder.R;
import cn.rentevio.finder.base.BaseActivity;
import cn.rentevio.finder.base.MyApplication;
import cn.rentevio.finder.configs.Configs;
import cn.rentevio.finder.datas.NearbyEntity;
import cn.rentevio.finder.datas.NearbyEntity.Data.Info;
import cn.rentevio.finder.net.HttpAPI;
import cn.rentevio.finder.net.MultipartGsonRequest;
import cn.rentevio.finder.utils.ImageUtil;
import cn.rentevio.finder.utils.LogUtil;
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
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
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
 * The activity itself handles the button and image clicks, map clicks, the map-loaded callback and
 * tab changes on the radio group.
 */
public class ScenicMapMarkActivity extends BaseActivity implements  OnClickListener,OnMapClickListener,OnMapLoadedCallback, OnCheckedChangeListener{

	private  MapView mMapView = null;
	private  BaiduMap mBaiduMap;
	private  LocationMode mCurrentMode = LocationMode.NORMAL;
	/**
	 * Read by the location callback and addInfosOverlay. It stays true until addInfosOverlay draws
	 * at least one item while type is 0.
	 */
	private volatile boolean isFristLocation = true;
	
	/**
	 * 0.0 means no fix has arrived yet; initData and the orientation callback test for it before
	 * using the position.
	 */
	private double mCurrentLantitude = 0.0;
	private double mCurrentLongitude = 0.0;
	private String mCity = "郑州市";
	private float mCurrentAccracy;
	private String mAddress;
	
	private MyOrientationListener myOrientationListener;
	/**
	 * Last heading from the orientation sensor, truncated to whole degrees, fed into every
	 * location update sent to the map layer.
	 */
	private int mXDirection;
	
	/**
	 * Own-location icon, used only in NORMAL mode; FOLLOWING and COMPASS pass no custom icon.
	 */
	BitmapDescriptor mCurrentMarker;
	/**
	 * Marker icons chosen by item type in addInfosOverlay: s for "1", h for "2", c for "3", b for
	 * "4". All are recycled in onDestroy.
	 */
	private BitmapDescriptor sIconMaker ;
	private BitmapDescriptor cIconMaker;
	private BitmapDescriptor hIconMaker;
	private BitmapDescriptor bIconMaker;
	
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	
	/**
	 * Items from the latest successful response. Cleared before each fetch and on tab change, then
	 * iterated by addInfosOverlay.
	 */
	public List<NearbyEntity.Data.Info> infos = new ArrayList<NearbyEntity.Data.Info>();
	InfoWindow mInfoWindow;
	
	RadioGroup radioGroup = null;
	
	
	EditText et_keyword;
	TextView btn_right = null;
	TextView btn_left = null;
	
	private ImageView imageview = null;
	
	/**
	 * type 0 sends no type parameter, so all kinds come back; 1 to 4 match the tabs. page is
	 * always 1 when a request goes out.
	 */
	int type = 0;
	int page = 1;
	int pagesize = 100;
	String keyword;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 SDKInitializer.initialize(getApplicationContext());
		 setContentView(R.layout.activity_scenic_map_mark);
		 type = getIntent().getIntExtra("type", 0);
		 //获取传过来的页码
		 page = getIntent().getIntExtra("page", 1);
		 // Widens the single request to cover page*10 items. Intent page 15 gives 150 > 100, so
		 // pagesize becomes 150; page 5 gives 50, which keeps 100.
		 if(page*10>pagesize)
		 {
			 pagesize =  page*10;
		 }
		 // Reset so the one widened request starts from the first item.
		 page = 1;//从第一页开始加载数据
		 //初始化view
		 initView();


		 mBaiduMap.setOnMapClickListener(this);
		 mBaiduMap.setOnMapLoadedCallback(this);

		 //初始化我的位置
		 initMyLocation();
		 // 初始化方向传感器		
		 initOritationListener();
		 //初始化marker点击事件
		 initMarkerClickEvent();
		 //初始化map点击事件
		 initMapClickEvent();
		 //开始在地图上定位我的位置
		 mBaiduMap.setMyLocationEnabled(true);
		 //开始定位
       	 if (!mLocationClient.isStarted())
			mLocationClient.start();
       	//开始监听方向传感器
		 myOrientationListener.start();
		 //加载地图定位数据		
		 initData();
	}




	/**
	 * Must run before any use of mBaiduMap, since it assigns mMapView and mBaiduMap; onCreate sets
	 * map listeners right after this call.
	 */
	private void initView() {
				btn_left = (TextView) findViewById(R.id.btn_left);
				btn_left.setOnClickListener(this);
				
				btn_right = (TextView) findViewById(R.id.btn_right);
				btn_right.setOnClickListener(this);
				
				et_keyword = (EditText) findViewById(R.id.et_keyword);
				et_keyword.setOnEditorActionListener(mOnEditorActionListener);
				
				imageview = (ImageView) findViewById(R.id.imageview);
				imageview.setOnClickListener(this);
				
				//初始化标记Marker图标
				sIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_jingdian);
				cIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_meishi);
				hIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_jiudian);
				bIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_server);
				mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location);
				
				radioGroup = (RadioGroup) findViewById(R.id.navigation_tab);
				// Runs before the checked-change listener is attached at the next step, so ticking
				// the tab from the intent type does not trigger onCheckedChanged and a fetch
				// before the map exists.
				updateRadioCheck();
				
				radioGroup.setOnCheckedChangeListener(this);
				isFristLocation = true;
				//获取地图控件引用
				mMapView = (MapView) findViewById(R.id.id_bmapView);
				// The map opens on a fixed centre at zoom 14 until the first location fix moves
				// it.
				mBaiduMap = mMapView.getMap();
				//设置初始中心点和缩放比例
				LatLng cenpt = new LatLng(34.768818, 113.688152);
			    //定义地图状态
			    MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(14f).build();
			    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			    //改变地图状态
			    mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	/**
	 * Maps type to its tab. Type 2 is rb_jiudian and 3 is rb_meishi, the same pairing
	 * onCheckedChanged uses in reverse; 0 or unknown values leave no tab checked.
	 */
	private void updateRadioCheck() {
		switch (type) {
		case 1:
			radioGroup.check(R.id.rb_jingdian);
			break;
		case 2:
			radioGroup.check(R.id.rb_jiudian);
			break;
		case 3:
			radioGroup.check(R.id.rb_meishi);
			break;
		case 4:
			radioGroup.check(R.id.rb_server);
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches only after a fix. Before that, MyLocationListener calls getData itself on the first
	 * fix.
	 */
	private void initData() {
		if(mCurrentLantitude !=0.0)
		{
			getData();
		}
	}
	/**
	 * Builds the request from the current type, keyword, page, pagesize and position, signs it,
	 * and queues it; the response path fills infos and redraws markers.
	 */
	private void getData() {
		 // Dropping old items here means the redraw after the response shows only this request's
		 // items.
		 infos.clear();//清除上一次的数据
		
	 	loadingDialog();
		
		mQueue = MyApplication.getRequestQueue();
		Map<String,String> params = new HashMap<String, String>();
		params.put("session_key", 
				SharedPreferencesUtils.getString(getApplicationContext(),Configs.SP_NAME, Configs.SESSION_KEY, ""));
		if(type>0){
			params.put("type", String.valueOf(type));			
		}
		params.put("page",String.valueOf(page));
		params.put("pagesize",String.valueOf(pagesize));
		params.put("lat",String.valueOf(mCurrentLantitude));			
		params.put("lng",String.valueOf(mCurrentLongitude));
		params.put("range", "5");
		// keyword is never cleared once a search sets it, so later tab changes keep filtering by
		// the last search.
		if(keyword!=null)
		{
			params.put("search", keyword);
		}
		//生成sign校验数据
		String sign = MD5Util.getMD5(params);	
		
		// The signature is computed over every other parameter first, so it must be added last and
		// is not part of its own input.
		params.put("sign", sign);
	
		
		//请求附近数据 HttpAPI.travel_nearby
		MultipartGsonRequest<NearbyEntity> infoRequest = new MultipartGsonRequest<NearbyEntity>(HttpAPI.travel_nearby, params,
				 NearbyEntity.class,new Response.Listener<NearbyEntity>() {
						@Override
						public void onResponse(NearbyEntity response) {
							// State 0 is success: items are appended and all markers are redrawn.
							// Any other state shows the server message and passes it to
							// CheckLogin.
							if (response != null && response.getState() == 0) {
								missDialog();
								infos.addAll(response.getData().getInfo());
								addInfosOverlay();//在地图上标出信息
							} else {
								missDialog();
								showToast(response.getMsg(), Toast.LENGTH_LONG);
								CheckLogin(response.getMsg());
							}
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On network failure infos stays empty, but markers from the previous
							// draw remain on the map because addInfosOverlay is not called.
							showToast("网络异常，获取数据失败！", Toast.LENGTH_LONG);
							missDialog();
						}
					});
		//加入请求队列
		mQueue.add(infoRequest);
	}
	/**
	 * The map view is paused in step with the activity, and the analytics page is closed before
	 * super.onPause.
	 */
	@Override
	protected void onPause() {
		//界面暂停时，onPause必须暂停地图的生命周期
	
		mMapView.onPause();
		MobclickAgent.onPageEnd("ScenicMapMarkActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		//界面恢复时，onResume必须恢复地图的生命周期
	
		mMapView.onResume();
		//开始在地图上定位我的位置
		mBaiduMap.setMyLocationEnabled(true);
		//开始定位
       	 if (!mLocationClient.isStarted())
       	 {
			// The guard avoids starting an already running client. After onStop has stopped it,
			// returning to the screen restarts both location updates and the heading sensor here.
			mLocationClient.start();
			//开始监听方向传感器
			 myOrientationListener.start();
       	 }
		MobclickAgent.onPageStart("ScenicMapMarkActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}	
	
	/**
	 * 设置地图的touch事件监听，当发生touch时，设置为普通模式，并修改显示图标
	 */
	private void initMapClickEvent()
	{
		// A plain map click closes any open info window; returning false leaves POI clicks
		// unconsumed.
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				mBaiduMap.hideInfoWindow();
			}
		});
		// Any touch on the map drops back to NORMAL mode with the own-location icon, so the view
		// stops following the user after a drag. The mode button then restarts its cycle from
		// NORMAL.
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				mCurrentMode = LocationMode.NORMAL;
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
				//更改显示图片	
				imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.location_icon)));
			}
			
		});
	}
	/**
	 * 设置Marker的点击事件
	 */
	private void initMarkerClickEvent()
	{
	    // 对Marker的点击
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			// The Info comes from the extra bundle that addInfosOverlay stores under the key
			// "info" on each marker.
			@Override
			public boolean onMarkerClick(Marker marker) {
				// 获得marker中的数据
				final NearbyEntity.Data.Info info = (Info) marker.getExtraInfo().get("info");
				final LatLng ll = marker.getPosition();
				//生成一个View用于在地图中显示infoWindow
				ViewGroup v = (ViewGroup) LayoutInflater.from(ScenicMapMarkActivity.this).inflate(R.layout.map_pop, null);
				
				// The popup must be filled before the InfoWindow is built from it.
				InitInfoWindowView(v, info);	
				// Anchored at the marker's position with a vertical offset of -87, and shown at
				// once before its image has loaded.
				mInfoWindow = new InfoWindow(
						v, ll, 
						-87);
				// 显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				final ImageView image = (ImageView) v.findViewById(R.id.imageview);
				// The small image loads asynchronously. On completion the window is hidden and
				// shown again so it is redrawn with the bitmap. mInfoWindow is a field, so this
				// re-shows whichever window was opened last.
				ImageLoader.getInstance().loadImage(
						info.getSmall(),
						new SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(
										String imageUri, View view, Bitmap loadedImage) {
									image.setImageBitmap(loadedImage);
									
									mBaiduMap.hideInfoWindow();
									mBaiduMap.showInfoWindow(mInfoWindow);
								}
						});
				//地图显示在mark点上
				center2myLoc(ll.latitude,ll.longitude);
				
				// Returning true consumes the click after the map has been animated onto the
				// marker.
				return true;
			}
		});
	}

	/**
	 * Fills the popup's title, price line and distance, and links the title and detail views to
	 * the detail screen. Price text depends on type: "1" and "2" show the integer part, so 128.9
	 * shows 128; "3" shows one decimal per person; "4" clears it; other types leave the layout
	 * text unchanged.
	 */
	private void InitInfoWindowView(View view ,final Info info)
	{
		
		
		
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(info.getName());
		
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		
		TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		
		StringBuilder sb = new StringBuilder();
		StringBuilder sbp = new StringBuilder();
		if(info.getType().equals("1"))//景点
		{
			tv_address.setText(sbp.append("￥").append((int)Float.parseFloat(info.getPrice())).append("起"));
		}else 
			if(info.getType().equals("2"))//酒店
		{
			tv_address.setText(sbp.append("￥").append((int)Float.parseFloat(info.getPrice())).append("起"));
		}else 
			if(info.getType().equals("3"))//美食
		{
			tv_address.setText(sbp.append("人均:￥").append(new DecimalFormat("0.0").format(Float.parseFloat(info.getPrice()))));
		}else 
			if(info.getType().equals("4"))//服务
		{
			tv_address.setText("");
		}
		
		LatLng pt1 = new LatLng(mCurrentLantitude,mCurrentLongitude);	
		LatLng pt2 = new LatLng(Double.parseDouble(info.getLat()), Double.parseDouble(info.getLng()));		
		// Metres are converted to kilometres. 600 m gives 0.6 < 1 and shows "600 m"; 2380 m gives
		// 2.38 and shows "2.4 km".
		Float distance = (float) DistanceUtil.getDistance(pt1, pt2)/1000f;		
		if(distance < 1){			
			tv_distance.setText(sb.append((int)(distance*1000)).append(" m"));		
		}else
		{			
			tv_distance.setText(sb.append(new DecimalFormat("0.0").format(distance)).append(" km"));
		}		
		// The title and the detail view both open the detail screen for this same item.
		tv_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startScenicDetailActivity(info);
			}
		});
		tv_detail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startScenicDetailActivity(info);
			}
		});
	}

	
	
	
	/**
	 * 初始化我的位置
	 */
	private void initMyLocation() {
		// Registers MyLocationListener and asks for GPS, coordinates in the map's own bd09ll type,
		// and no address lookup.
		mLocationClient = new LocationClient(this);	
		mMyLocationListener = new MyLocationListener();		
		mLocationClient.registerLocationListener(mMyLocationListener);		
		LocationClientOption lmOption = new LocationClientOption();		
		lmOption.setOpenGps(true);  		
		lmOption.setCoorType("bd09ll");		
		
		int	interTime = 3000;
		try {
			interTime = Integer.valueOf(interTime);
		} catch (Exception e) {
		}
		// While started, the client reports a fix about every 3000 ms.
		lmOption.setScanSpan(interTime);    
		lmOption.setIsNeedAddress(false);     
		mLocationClient.setLocOption(lmOption);
	}

	@Override
	public void onClick(View view) {
		// The image button cycles the location mode; the left button closes the screen; the right
		// one opens the list screen and then closes this one.
		switch (view.getId()) {
		
		case R.id.imageview:
			
			// 更新定位模式，定位示例图标
			updateLocationMode();
			break;
			
		case R.id.btn_left:
			finish();
			break;
	
		case R.id.btn_right:
			startScenicListActivity();
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 更新定位模式，定位示例图标
	 */
	private void updateLocationMode()
	{
		// Cycles NORMAL to FOLLOWING to COMPASS and back to FOLLOWING; only a map touch returns to
		// NORMAL. Each step updates both the map configuration and the button image.
		switch (mCurrentMode) {
		// 普通模式，切换后应该跟随
		case NORMAL:
			mCurrentMode = LocationMode.FOLLOWING;
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, null));
			imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.follow_icon)));
			break;
		// 跟随模式，切换后罗盘
		case FOLLOWING:
			mCurrentMode = LocationMode.COMPASS;
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, null));
			imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.compass_icon)));
			break;
		// 罗盘模式，切换后应该跟随
		case COMPASS:
			mCurrentMode = LocationMode.FOLLOWING;
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, null));
			imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.follow_icon)));
			break;
		default:
			break;
		}
		
	}
	/**
	 * Despite its name, it animates to whatever point is passed in at zoom 19; marker clicks use
	 * it to centre on the marker.
	 */
	private void center2myLoc(double lan,double lon)
	{
		LatLng cenpt = new LatLng(lan,lon);
	    //定义地图状态
	    MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(19f).build();
	    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
	    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
	    //改变地图状态
	    mBaiduMap.animateMapStatus(mMapStatusUpdate);
	    
	}
	@Override
	protected void onStart() {
		super.onStart();	
	}
	/**
	 * Hides the own-location layer and stops both location and the heading sensor while the screen
	 * is not visible; onResume restarts them.
	 */
	@Override
	protected void onStop() {
		//关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		
		//关闭方向传感器
		myOrientationListener.stop();
		super.onStop();
	}
	
	/**
	 * The map is destroyed before the icons are recycled. Setting mMapView to null makes any late
	 * location callback return early.
	 */
	@Override
	protected void onDestroy() {
		//在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
		mMapView.onDestroy();
		
		//回收bitmap资源
		
		sIconMaker.recycle();
		cIconMaker.recycle();
		hIconMaker.recycle();
		bIconMaker.recycle();
		mCurrentMarker.recycle();
		mMapView = null;
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		super.onDestroy();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Each fix updates the location layer with its accuracy radius and the last heading, and
		 * stores the coordinates used for requests and distances. setLocationMode reapplies the
		 * current mode on every fix.
		 */
		@Override	
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			//设置定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(mXDirection)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mCurrentAccracy = location.getRadius();
			//更新定位图层的数据
			mBaiduMap.setMyLocationData(locData);				 		
			//更新当前位置的经纬度信息
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();

			LogUtil.i("finder","onReceiveLocation|CurrentLantitude:"+mCurrentLantitude +" mCurrentLongitude:"+ mCurrentLongitude);
			//更改显示图片
			setLocationMode();
			// Until isFristLocation is cleared, each fix recentres the map without changing zoom.
			if(isFristLocation)//初次定位，首先移动地图到我的位置
			{
				LatLng cenpt = new LatLng(mCurrentLantitude, mCurrentLongitude);
			    //定义地图状态
			    MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).build();
			    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			    //改变地图状态
			    mBaiduMap.setMapStatus(mMapStatusUpdate);
			   
			    //获取到位置之后获取附近数据
			    if(mCurrentLantitude>0)
			    {
			    	// Only a positive latitude triggers the fetch, since 0.0 is the no-fix value.
			    	// Stopping the client afterwards ends further fixes until onResume or
			    	// addInfosOverlay restarts it.
			    	getData();
					mLocationClient.stop();
			    }
			}
			
		}

	}
	/**
	 * Closes any open info window on a plain map click; POI clicks are not consumed, and the
	 * map-loaded callback does nothing.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		mBaiduMap.hideInfoWindow();
	}
	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}
	@Override
	public void onMapLoaded() {
	
	}
	/**
	 * Tab ids map to type 1, 3, 2 and 4. Items are cleared and refetched only if a fix exists; the
	 * keyword and page are left as they are.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_jingdian:
			type = 1;
			infos.clear();
			initData();
			break;
		case R.id.rb_meishi:
			type = 3;
			infos.clear();
			initData();
			break;
		case R.id.rb_jiudian:
			type = 2;
			infos.clear();
			initData();
			break;
		case R.id.rb_server:
			type = 4;
			infos.clear();
			initData();
			break;
		default:
			break;
		}
	}
	//启动 景点列表 界面
	private void startScenicListActivity()
	{
		// Passes the current position, type and page to the list screen; page is 1 here.
		Bundle bundle = new Bundle();
		bundle.putDouble("mCurrentLantitude", mCurrentLantitude);
		bundle.putDouble("mCurrentLongitude", mCurrentLongitude);
		bundle.putInt("type", type);
		bundle.putInt("page", page);
		openActivity(ScenicListActivity.class, bundle);
	}	

	private void startScenicDetailActivity(Info info)
	{
		// The latitude and longitude strings from the item are parsed to doubles for the detail
		// screen, along with the user's current position.
		Bundle bundle = new Bundle();
		bundle.putString("id",info.getId());
		bundle.putDouble("lat",Double.valueOf(info.getLat()));
		bundle.putDouble("lng",Double.valueOf(info.getLng()));
		bundle.putString("name", info.getName());
		bundle.putDouble("mCurrentLantitude",mCurrentLantitude);
		bundle.putDouble("mCurrentLongitude",mCurrentLongitude);

		openActivity(ScenicDetailActivity.class, bundle);
	}
	
	  /**
     * 添加覆盖物
     */
    public void addInfosOverlay(){
        
        //先清除图层
        mBaiduMap.clear();
        // Clearing the map removes every overlay, including an open info window, before markers
        // are rebuilt from infos. marker holds the most recently added one.
        Marker marker = null; 
       
        int count = 0;//有效点的个数
        //循环数据，建立overlay
        LatLngBounds.Builder  bl = new LatLngBounds.Builder();
        for (NearbyEntity.Data.Info info : infos) {
        	// 经纬度 
        	LatLng latLng = new LatLng(Double.parseDouble(info.getLat()),Double.parseDouble(info.getLng()));
        	OverlayOptions overlayOptions = null;
        	// The type string chooses the icon; items of any other type get no marker and are not
        	// counted.
        	if(info.getType().equals("1"))//景点
        	{
        		overlayOptions = new 
        				MarkerOptions().position(latLng).icon(sIconMaker).zIndex(5);
        	}else if(info.getType().equals("2"))//酒店
        	{
        		
        		overlayOptions = new 
        				MarkerOptions().position(latLng).icon(hIconMaker).zIndex(5);
        	}else if(info.getType().equals("3"))//餐饮
        	{
        		
        		overlayOptions = new 
        				MarkerOptions().position(latLng).icon(cIconMaker).zIndex(5);
        	}else if(info.getType().equals("4"))//服务
        	{
        		
        		overlayOptions = new 
        				MarkerOptions().position(latLng).icon(bIconMaker).zIndex(5);
        	}
        	if(overlayOptions!=null)//对象不为空
        	{	
        		try {
        			//向地图上添加mark
        			marker = (Marker)mBaiduMap.addOverlay(overlayOptions);
				} catch (Exception e) {
				}
                // Attaching the Info lets the marker click handler read it back under the key
                // "info".
                Bundle bundle = new Bundle();  
                bundle.putSerializable("info", info);  
                marker.setExtraInfo(bundle);
                //当前点存储到边界
                bl.include(latLng);
                //添加有效点计数
                ++count;
        	}	
        }
        
        // Runs once, when at least one item is drawn in all-kinds mode. It clears the flag,
        // restarts the location client stopped after the first fetch, and recentres at zoom 15;
        // later fixes only update the location layer.
        if(count>0&&type==0&&isFristLocation)//有覆盖物，并且是初次刷新
        { 
        	//初次定位
			isFristLocation = false;
        	//定位
			mLocationClient.start();
			 LatLng cenpt = new LatLng(mCurrentLantitude, mCurrentLongitude);
			    //定义地图状态
			    MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15f).build();
			    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			    //改变地图状态
			    mBaiduMap.setMapStatus(mMapStatusUpdate);
           
        }
        
    }
    public void showInfoWindow(Marker marker){
    	
    }
    
    /**
     * 设置定位图标
     */
    private void setLocationMode()
	{
		// Reapplies the current mode without changing it, unlike updateLocationMode. It is called
		// on every fix and every heading change.
		switch (mCurrentMode) {
		// 普通模式
		case NORMAL:
			
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, mCurrentMarker));
			imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.location_icon)));
			break;
		// 跟随模式
		case FOLLOWING:
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, null));
			imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.follow_icon)));
			break;
		// 罗盘模式
		case COMPASS:
			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, true, null));
			imageview.setImageDrawable(ImageUtil.bitmapToDrawable(ImageUtil.readBitMap(getApplicationContext(), R.drawable.compass_icon)));
			break;
		default:
			break;
		}
	}

    /**
     * 初始化方向传感器，方向变化时更新定位数据
     */
	private void initOritationListener()
	{
		// Each heading change is truncated to whole degrees. Once a fix exists, the last known
		// position is resent with the new heading so the location arrow turns between fixes.
		myOrientationListener = new MyOrientationListener(getApplicationContext());
		myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
			@Override
			public void onOrientationChanged(float x) {
				mXDirection = (int) x;
				if (mCurrentLantitude > 0.0) {
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(mCurrentAccracy)
							.direction(mXDirection)
							.latitude(mCurrentLantitude)
							.longitude(mCurrentLongitude).build();
					mBaiduMap.setMyLocationData(locData);
					setLocationMode();
				}
			}
		});
	}
	 /***
		 * EditText 搜索监听
		 */
		OnEditorActionListener mOnEditorActionListener = new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled. Non-empty text becomes the keyword, page is
				// reset, and a fetch starts without the fix check that initData makes. Empty text
				// keeps the previous keyword but still consumes the action; other actions return
				// false for default handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(!TextUtils.isEmpty(et_keyword.getText().toString())){
						keyword = et_keyword.getText().toString();					
						page =1;
						getData();
					}			
					handled=true;	
				}			
				return handled;
			}   
		};
}
