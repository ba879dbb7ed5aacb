/*
 * Shows a map with a fixed marker at a target point taken from the launching intent, keeps a "my
 * location" dot updated from a location client, and opens turn-by-turn navigation from the device
 * position to that target when the marker's popup is tapped. The target lives in
 * latitude1/longitude1 and the device fix in latitudeMy/longitudeMy, which the location listener
 * writes and startNavi reads. onCreate must find the MapView before initData uses its map, and
 * initData must set mBaiduMap before initListener registers the marker click handler.
 */
package com.melraro.base.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.utils.LogUtil;
import com.melraro.patients.picc.R;

public class ActivityLocation extends BaseNavigateActivity {
	private static final String TAG = "ActivityLocation";
	private MapView location_mapview;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	private Marker mMarkerA;
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	// 定位相关
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Created and started in getLocation and stopped in onDestroy, which checks it for null first.
	 */
	private LocationClient mLocClient;
	/**
	 * Lets setAnimateMapStatus recentre the map only on its first call.
	 */
	private boolean isFirstLoc = true;

	/**
	 * Intent extra keys under which a caller passes the target as doubles; a missing extra reads
	 * as 0.
	 */
	public static final String latitude = "latitude";
	public static final String longitude = "longitude";
	/**
	 * Target point: filled once in initData, then used for the marker and as the navigation end
	 * point.
	 */
	double longitude1, latitude1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initView();
		initData();
		initListener();
		getLocation();
	}

	private void initView() {
		location_mapview = (MapView) findViewById(R.id.location_mapview);
	}

	private void initData() {
		Intent intent = getIntent();
		latitude1 = intent.getDoubleExtra(latitude, 0);
		longitude1 = intent.getDoubleExtra(longitude, 0);
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.location_ico);
		mBaiduMap = location_mapview.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

		LogUtil.v(TAG, "##-->>Latitudel:<" + latitude1 + "> longitudel:<" + longitude1 + ">");
		// 未传入坐标时使用默认位置
		if (latitude1 == 0 || longitude1 == 0) {
			latitude1 = 39.914970;
			longitude1 = 116.487149;
		}
		addMarker(latitude1, longitude1);
		setAnimateMapStatus(latitude1, longitude1);
	}

	// 增加图标
	private void addMarker(double lat, double lon) {
		// 定义Maker坐标点
		LatLng llA = new LatLng(lat, lon);
		// 构建Marker图标
		MarkerOptions ooA = new MarkerOptions().position(llA).icon(mCurrentMarker).zIndex(9).draggable(false);
		// 在地图上添加Marker，并显示
		ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
		// Kept so the click listener can tell this marker apart from other overlays by identity.
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
	}

	// 设置用户位置，地图中心
	private void setAnimateMapStatus(double lat, double lon) {
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng llA = new LatLng(lat, lon);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
			mBaiduMap.animateMapStatus(u);
		}
	}

	private void initListener() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				if (marker == mMarkerA) {
					showView(marker);
				}
				// Returning true consumes clicks on every marker, including ones that are not
				// mMarkerA.
				return true;
			}
		});
	}

	private void showView(Marker marker) {
		// A fresh popup view is inflated on each click, and tapping anywhere on it starts
		// navigation.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_activity_location, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNavi();
			}
		});
		LatLng ll = marker.getPosition();
		// The popup is shifted by -67 pixels vertically from the marker position.
		mInfoWindow = new InfoWindow(view, ll, -67);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	// 启动导航功能
	public void startNavi() {

		LatLng pt1 = new LatLng(latitude1, longitude1);
		// These hold 0.0 until the first location callback arrives, so navigation waits for a
		// fix.
		if (latitudeMy == 0 && longitudeMy == 0) {
			return;
		}
		LatLng pt2 = new LatLng(latitudeMy, longitudeMy);

		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt2).endPoint(pt1);

		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// When the map app can't navigate, the user is offered an install instead.
			showDialog();
		}
	}

	private void getLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 不打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		option.setPriority(2); // 定位优先级
		option.disableCache(true); // 禁止启用缓存定位
		mLocClient.setLocOption(option);
		mLocClient.start();
		// After start, this asks for a fix right away, which arrives later through myListener.
		mLocClient.requestLocation();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// location_mapview is set to null in onDestroy, so a callback arriving after
			// destruction is ignored.
			if (location != null && location_mapview != null) {
				// Overwrites the start point that startNavi reads; each later fix replaces the
				// previous one.
				latitudeMy = location.getLatitude();
				longitudeMy = location.getLongitude();
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
						.latitude(latitudeMy).longitude(longitudeMy).build();
				mBaiduMap.setMyLocationData(locData);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// The MapView is forwarded the lifecycle calls so it can pause and resume its own
		// rendering.
		location_mapview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		location_mapview.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Updates stop first, then the marker bitmap is recycled and the MapView destroyed, after
		// which the listener's null check blocks further map access.
		BaiduMapNavigation.finish(this);
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mCurrentMarker.recycle();
		location_mapview.onDestroy();
		location_mapview = null;
		super.onDestroy();
	}

	/**
	 * Device fix; stays 0.0 until the first callback, which is what startNavi tests.
	 */
	double latitudeMy, longitudeMy;

	public void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLocation.this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");

		builder.setTitle("提示");

		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Dismisses the dialog and then opens the route to get the latest map app.
				OpenClientUtil.getLatestBaiduMapApp(ActivityLocation.this);
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 不启动导航
			}
		});
		builder.create().show();
	}
}
