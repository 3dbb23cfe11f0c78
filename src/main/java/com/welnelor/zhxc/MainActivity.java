/*
 * Shows an AMap map centred on the device's network location, lets the user pick a service address
 * with a centre pin or a search screen, and asks the server for service cars at that point so they
 * can be drawn as markers. Fixes arrive through activate and onLocationChanged. Picks come from
 * the tv_choose touch handler or the search result in onActivityResult, and both set latitude and
 * longitude before calling getData and getAddress. The coordinates, city, cityCode, the address
 * text and hasCar are shared state that the order buttons check and pass on to the booking
 * screens. map() must run before any getAddress call, because it creates geocoderSearch.
 */
package com.welnelor.zhxc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.car.BrandListActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.login.WelcomActivity;
import com.welnelor.zhxc.map.MapModel;
import com.welnelor.zhxc.map.MarkersModel;
import com.welnelor.zhxc.map.SearchActivity;
import com.welnelor.zhxc.myview.CustomDialog;
import com.welnelor.zhxc.util.StatusUtil;
import com.welnelor.zhxc.utils.GsonUtils;
import com.welnelor.zhxc.utils.ToJson;
import com.welnelor.zhxc.yuyue.AppointmentActivity;
import com.welnelor.zhxc.yuyue.NowCleanActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements LocationSource, AMapLocationListener, OnGeocodeSearchListener{
	
	private AMap aMap;
	private MapView mapView;
	private UMSocialService mController;
	
	private Dialog loadingDialog;

	private int screenHeight;
	private int screenWidth;

	/**
	 * Read in onCreate before setContentView, because requestWindowFeature only works before
	 * content is set, so setAllowFullScreen has an effect only when called before onCreate.
	 */
	private boolean mAllowFullScreen = true;
	
	private LinearLayout mLayAddress;

	/**
	 * Public and static, so other screens can read it; the add-car icon sets it to 2 before
	 * opening the brand list, and nothing in this class sets it back to 1.
	 */
	public static int CARADD = 1;
	private ImageView back;
	private TextView tv_headTile;
	private ImageView iv_addCar;
	public void setAllowFullScreen(boolean allowFullScreen) { 
	        this.mAllowFullScreen = allowFullScreen; 
	} 

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mAllowFullScreen) { 
            this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	} 
		setContentView(R.layout.activity_main);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		iv_addCar=(ImageView) findViewById(R.id.iv_addCar);
		back=(ImageView) findViewById(R.id.iv_menu);
		back.setBackgroundResource(R.drawable.selector_lv_back);
		back.setOnClickListener(listener1);
		iv_addCar.setOnClickListener(listener1);
		tv_headTile=(TextView) findViewById(R.id.tv_headTile);
		// findView runs init, which fetches aMap and wires the location source, before map()
		// creates the geocoder and reads the screen size.
		findView();
		map();
	}
	
	@SuppressLint("NewApi")
	private void findView(){

		init();
		Log.e("onCreateView", screenWidth+"||"+screenHeight);
		Button btn_now=(Button) findViewById(R.id.btn_now);
		Button btn_yuyue=(Button) findViewById(R.id.btn_yuyue);

		
		btn_now.setOnClickListener(listener);
		btn_yuyue.setOnClickListener(listener);
		tv_address=(TextView) findViewById(R.id.tv_address);		
		tv_choose=(TextView) findViewById(R.id.tv_choose);
		iv_center=(ImageView) findViewById(R.id.iv_center);
		
		LayoutParams layoutParams = new LayoutParams(screenWidth/2, screenHeight/2);
		iv_center.setPivotX(screenWidth/2);//以屏幕中心为变换中心（x轴）
		iv_center.setPivotY(screenHeight/2);//y轴
		// The pick runs on every touch event, not only on release. Each event reads the map point
		// under the view centre, starts reverse geocoding, marks it picked and requests service
		// cars there. Down recolours the label; up shrinks it to 30 by 20 until
		// onCameraChangeFinish restores wrap-content size.
		tv_choose.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv_choose.setTextColor(Color.WHITE);
					tv_choose.setBackgroundResource(R.drawable.shape_donghua2);

				}
				if (MotionEvent.ACTION_UP == event.getAction()) {
					Log.e("tag", "^&*(&&");
					LayoutParams linearParams =(LayoutParams) tv_choose.getLayoutParams(); //取tv_choose当前的布局参数                
					linearParams.height = 20;// 控件的高强制设成20  
					linearParams.width =30;// 控件的宽强制设成30  
					tv_choose.setLayoutParams(linearParams); //使该设置好的布局参数应用到tv_choose 
				}
				
				Projection myProjection = aMap.getProjection();  
		        // The map view's centre is taken as the picked point, under the centre pin.
		        Point centerPoint = new Point(mapView.getWidth()/2,mapView.getHeight()/2);
		        LatLng centerLatLng = myProjection.fromScreenLocation(centerPoint);
		        
		        LatLonPoint latLonPoint=new LatLonPoint(centerLatLng.latitude, centerLatLng.longitude);
		        getAddress(latLonPoint);
		        // Once picked is set, later location fixes no longer overwrite this point, its
		        // address or its markers.
		        picked=true;
		        latitude=centerLatLng.latitude;
		        longitude=centerLatLng.longitude;
		        getData();
		        Log.e("tag",latitude+"||"+longitude);
				// Returning true consumes the event, so the view's own click handling never
				// receives it.
				return true;
			}
		});
		
		mLayAddress=(LinearLayout) findViewById(R.id.lay);
		mLayAddress.setOnClickListener(listener);
	}
	private void map(){
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
		 screenWidth = window.getDefaultDisplay().getWidth();//手机宽度
		 screenHeight = window.getDefaultDisplay().getHeight();//手机高度
		 Log.e("onCreate", screenWidth+"||"+screenHeight);
	}
	/**
	 * Only the value 1 hides the back icon, as used while the camera moves; any other value shows
	 * it.
	 */
	public void showTile(String tile,int visibility){
		tv_headTile.setText(tile);
		if (visibility==1) {
			back.setVisibility(View.GONE);
		}else{
			back.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Handles the header icons: adding a car opens the brand list, and the back icon closes this
	 * screen.
	 */
	private OnClickListener listener1=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 switch (v.getId()) {
			 case R.id.iv_addCar:
				 CARADD = 2;
				 startActivity(new Intent(MainActivity.this,BrandListActivity.class));
				 break;

			 case R.id.iv_menu:
				 finish();
				 break;
			}
		}
	};
	private OnClickListener listener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The address bar and order buttons act only once a location is known. Longitude stays
			// 0 until the first fix or pick, and address, city and cityCode are filled by the fix
			// or by reverse geocoding. Otherwise init() is called, which does nothing once aMap is
			// set.
			if (longitude!=0 && tv_address.getText().length()!=0 && city.length()!=0 && cityCode.length()!=0) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("address", tv_address.getText().toString());
				bundle.putString("x_code", longitude+"");
				bundle.putString("y_code", latitude+"");
				bundle.putString("city", city+"");
				bundle.putString("cityCode", cityCode+"");
				intent.putExtras(bundle);
				switch (v.getId()) {
				case R.id.lay:
					if (tv_address.getText().length()!=0) {
						intent.setClass(MainActivity.this, SearchActivity.class);
						intent.putExtra("address", tv_address.getText().toString().trim());
						// Request code 112 pairs with result code 113 in onActivityResult, which
						// applies the searched point.
						startActivityForResult(intent, 112);
					}else {
						init();
					}
					break;
				case R.id.btn_now:
					// When the user is not logged in, the login screen replaces this one. A hasCar
					// of "0" means the server reported no car, so the brand list opens first. The
					// initial "-1" falls through to the order screen.
					if (!StatusUtil.isLogin(MainActivity.this)) {
						startActivity(new Intent(MainActivity.this, WelcomActivity.class));
						finish();
					}else if (hasCar.equals("0")) {
						intent.setClass(MainActivity.this, BrandListActivity.class);
						startActivity(intent);
					}else {
						// A fresh intent repeats the shared extras and adds type "location";
						// x_code carries longitude and y_code latitude, matching the server
						// fields.
						Intent nowIntent=new Intent();
						Bundle nowBundle=new Bundle();
						nowBundle.putString("address", tv_address.getText().toString());
						nowBundle.putString("x_code", longitude+"");
						nowBundle.putString("y_code", latitude+"");
						nowBundle.putString("city", city+"");
						nowBundle.putString("cityCode", cityCode+"");
						nowBundle.putString("type", "location");
						nowIntent.putExtras(nowBundle);
						nowIntent.setClass(MainActivity.this, NowCleanActivity.class);
						startActivity(nowIntent);
					}
					break;
				case R.id.btn_yuyue:
					if (!StatusUtil.isLogin(MainActivity.this)) {
						startActivity(new Intent(MainActivity.this, WelcomActivity.class));
						finish();
					}else if (hasCar.equals("0")) {
						intent.setClass(MainActivity.this, BrandListActivity.class);
						startActivity(intent);
					}else {
						// Same extras as the immediate order, sent to the appointment screen
						// instead.
						Intent appointIntent=new Intent(MainActivity.this, AppointmentActivity.class);
						Bundle appointBundle=new Bundle();
						appointBundle.putString("address", tv_address.getText().toString());
						appointBundle.putString("x_code", longitude+"");
						appointBundle.putString("y_code", latitude+"");
						appointBundle.putString("city", city+"");
						appointBundle.putString("cityCode", cityCode+"");
						appointBundle.putString("type", "location");
						appointIntent.putExtras(appointBundle);
						startActivity(appointIntent);
					}
					break;
				case R.id.tv_choose:
					tv_choose.setVisibility(View.GONE);
					Projection myProjection = aMap.getProjection();  
			        Point centerPoint = new Point(mapView.getWidth()/2,mapView.getHeight()/2);
			        LatLng centerLatLng = myProjection.fromScreenLocation(centerPoint);
			        LatLonPoint latLonPoint=new LatLonPoint(centerLatLng.latitude, centerLatLng.longitude);
			        getAddress(latLonPoint);
			        picked=true;
			        latitude=centerLatLng.latitude;
			        longitude=centerLatLng.longitude;
			        getData();
			        Log.e("tag",latitude+"||"+longitude);
					break;
				}
			}else {
				// 位置信息不完整时重新初始化地图定位
				init();
			}
		}
	};
	private TextView tv_address;
	private TextView tv_choose;
	private ImageView iv_center;
	
	
	private List<MarkersModel> mListMarkers;
	private GeocodeSearch geocoderSearch;
	private MapModel mapModel;
	/**
	 * 0 means no position yet, which the click guard tests through longitude.
	 */
	private double latitude=0;
	private double longitude=0;
	/** Set once the user picks a point (drag and pick, or search); later fixes then only move the location dot. */
	private boolean picked=false;
	private String cityCode="";//城市编码
	private String city="";
	/**
	 * Stays "-1" until a successful service-car answer replaces it with the server's data.hasCar.
	 */
	private String hasCar="-1";//是否已添加车辆（0代表无）
	private void getData(){
		// Each answer empties this list before it fills it, and setUpMapMarkers clears the map's
		// markers, so only the latest answer is drawn.
		mListMarkers=new ArrayList<MarkersModel>();
		
		// The user id and token come from the "userInfo" preferences; missing keys are sent as
		// empty strings.
		SharedPreferences sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String userId=sp.getString("userId", "");
		String token=sp.getString("token", "");
		String url=Utrls.myOrderListMap;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "getServiceCar");
		params.put("userID", userId);
		params.put("token", token);
		params.put("x_code", longitude+"");
		params.put("y_code", latitude+"");
		// The whole request is one JSON string posted as the form field content; for example,
		// longitude 116.4 goes out as x_code "116.4".
		String content=ToJson.mapToJson(params);
		Log.e("tag", content);
		RequestParams requestParams = new RequestParams();
		requestParams.put("content", content);
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(url, requestParams, new TextHttpResponseHandler() {
		@Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {
				Log.e("tag", responseString);
				JSONObject json=new JSONObject(responseString);
				String error=json.getString("error");
				// An error value of "0" means success. An empty serviceCar array shows the toast,
				// then still clears the map's old markers through setUpMapMarkers.
				if (error.equals("0")) {
					JSONObject jsonData=json.getJSONObject("data");
					JSONArray arry=jsonData.getJSONArray("serviceCar");
					if (arry.length()==0) {
						Toast.makeText(MainActivity.this, "抱歉，该区域暂时还无法为您提供服务！", Toast.LENGTH_SHORT).show();
					}
					mListMarkers.clear();
					for(int i=0;i<arry.length();i++){
						JSONObject jsonO=arry.getJSONObject(i);
						MarkersModel gps=null;
						gps = GsonUtils.getPerson(jsonO.toString(),MarkersModel.class);
						mListMarkers.add(gps);
					}
					setUpMapMarkers();
					// hasCar is read only after the markers are drawn, so a reply without it lands
					// in the catch with the markers already on the map.
					hasCar=json.getJSONObject("data").getString("hasCar");

				}else {
					// Error replies and parse failures both dismiss the loading dialog and toast,
					// because setUpMapMarkers, which would otherwise close the dialog, is not
					// reached.
					String msg=json.getString("msg");
					Log.e("error", msg);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(MainActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
        }  
        @Override  
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        	if (loadingDialog != null) {
        		loadingDialog.dismiss();
        	}
        	Toast.makeText(MainActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
        }  
	});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 113 from request 112 is treated as a search pick. City is set now, but city,
		// cityCode and the address are overwritten when the reverse geocode started below returns,
		// because the search result carries no cityCode.
		if (resultCode==113) {
			if (requestCode == 112) {
				Bundle bundle=data.getExtras();
				String address=bundle.getString("address");
				
				Log.e("tag",address+"|||||");
				picked=true;
				latitude=bundle.getDouble("lat");
				longitude=bundle.getDouble("lon");
				city=bundle.getString("city");
				tv_address.setText(address);
				 LatLonPoint latLonPoint=new LatLonPoint(latitude, longitude);
			     getAddress(latLonPoint);

			     LatLng marker1 = new LatLng(latitude, longitude);
			     aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));

				Log.e("tag", address);
			}
		}else {
			// Other results go to the social SSO handler for that result code, when a share
			// controller exists, before the default handling.
			if (mController != null) {
				UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(resultCode) ;
		        if(ssoHandler != null){
		           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		        }
			}
	        super.onActivityResult(requestCode, resultCode, data);
		}
       /**使用SSO授权必须添加如下代码 */
	}

	private void setUpMapMarkers(){

		MarkerOptions markerOption = null;
		MarkersModel carMarker = null;
		ArrayList<MarkerOptions> mList = new ArrayList<MarkerOptions>();
		

		for (int i = 0; i < mListMarkers.size(); i++) {
			markerOption = new MarkerOptions();
			carMarker = mListMarkers.get(i);
			// Server y_code holds latitude and x_code longitude, so they are swapped into LatLng's
			// (latitude, longitude) order.
			LatLng marker1 = new LatLng(carMarker.getY_code(), carMarker.getX_code());
			markerOption.position(marker1);
			markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.mapsanlun)));
			mList.add(markerOption);
		}
		// false keeps the camera where it is. Markers from earlier calls are removed first.
		aMap.clear();
		aMap.addMarkers(mList, false);
		
		// The dialog opened in init() stays up until the first service-car answer or failure
		// (or the screen's destroy).
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private void init() {
		// The body runs once: later calls, such as from the click guard, find aMap already set and
		// return.
		if (aMap == null) {
			aMap = mapView.getMap();
			loadingDialog = CustomDialog.createLoadingDialog(this, "正在定位，请稍后..");
			loadingDialog.show();
			
			Log.e("init", screenWidth+"||"+screenHeight);


			setUpMap();
			 
		}
	} 

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		Log.e("setUpMap", screenWidth+"||"+screenHeight);
		// Starts at zoom 18, the same level that onLocationChanged uses when it recentres.
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(18);
		aMap.moveCamera(zoom);

        
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location));
        // A fill colour of 0 and a fully transparent stroke hide the accuracy circle, leaving only
        // the location icon.
        myLocationStyle.radiusFillColor(0);
        myLocationStyle.strokeColor(Color.parseColor("#00000000"));
        aMap.setMyLocationStyle(myLocationStyle);
		// Registering this activity as the location source makes the map call activate, which
		// starts the location requests.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		AMapOptions mAMapOptions=new AMapOptions();
		Log.e("tag", latitude+"^&*(&&"+longitude);
		// While the camera moves, the pick label is hidden and the header asks the user to move
		// next to a landmark, with no back icon. When it stops, the label gets its orange style
		// and wrap-content size back, undoing the 30 by 20 set on touch release, and the pin and
		// label animations play.
		aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				tv_choose.setTextColor(Color.parseColor("#FFF65724"));
				tv_choose.setBackgroundResource(R.drawable.shape_donghua1);
				Log.e("tag", "^&*(&&");
				LayoutParams linearParams =(LayoutParams) tv_choose.getLayoutParams(); //取tv_choose当前的布局参数                
				linearParams.height = LayoutParams.WRAP_CONTENT;// 高度自适应内容  
				linearParams.width =LayoutParams.WRAP_CONTENT;// 宽度自适应内容  
				tv_choose.setLayoutParams(linearParams); //使该设置好的布局参数应用到tv_choose 
				
				Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.jump);		
				iv_center.startAnimation(animation);
				tv_choose.setVisibility(View.VISIBLE);
				Animation animation2 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.move);
				  // fillAfter keeps the label at the animation's end position instead of snapping
				  // back.
				  animation2.setFillAfter(true);
				  tv_choose.startAnimation(animation2);
				  showTile("宅美车", 2);
				



			}

			@Override
			public void onCameraChange(CameraPosition arg0) {
				tv_choose.setVisibility(View.INVISIBLE);
				showTile("移至标志物前后左右", 1);
			}
		});

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The MapView depends on receiving the activity lifecycle calls; onResume, onPause,
		// onSaveInstanceState and onDestroy each forward theirs.
		mapView.onResume();
		Log.e("onResume", screenWidth+"||"+screenHeight);

	}
	@Override
	public void onStart() {
		super.onStart();
		Log.e("onStart", screenWidth+"||"+screenHeight);

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		Log.e("onPause", screenWidth+"||"+screenHeight);

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		Log.e("onDestroy", screenWidth+"||"+screenHeight);

	}

	/**
	 * The plain android.location callbacks are left empty; fixes are handled in the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		Log.e("error", "eeeee");
		Log.e("onLocationChanged", screenWidth+"||"+screenHeight);

		// Fixes are ignored while no map listener is stored, that is, before activate or after
		// deactivate.
		if (mListener != null && aLocation != null) {
			Log.e("onLocationChanged", screenWidth+"||"+screenHeight);

			mListener.onLocationChanged(aLocation);// 显示系统定位的位置
			// After a pick, the location dot still moves, but the picked coordinates, address and
			// markers stay.
			if (picked) {
				return;
			}
			latitude=aLocation.getLatitude();
			longitude=aLocation.getLongitude();
			String adress=aLocation.getAddress();
			Log.e("tag444", latitude+"||"+longitude+"||"+adress+"||"+aLocation.getAdCode()+"||"+aLocation.getCityCode()+"||"+aLocation.getCity());

			Bundle bundle=new Bundle();
			bundle.putString("latitude", latitude+"");
			bundle.putString("longitude", longitude+"");
			bundle.putString("city", "");
			
			// getData reads the coordinates just set above, so they must be assigned before the
			// call.
			getData();
			tv_address.setText(adress);
			// Unlike picks, a fix takes its address, city and cityCode from the location result
			// itself rather than from reverse geocoding.
			cityCode=aLocation.getCityCode();
			city=aLocation.getCity();
			     LatLonPoint latLonPoint=new LatLonPoint(latitude, longitude);
				//定位到初始地点
			    
				CameraUpdate zoom = CameraUpdateFactory.zoomTo(18);
				LatLng mapCenter = new LatLng(latitude, longitude); 
		        // Every fix before a pick, about once a minute, moves the map back to the device
		        // position at zoom 18.
		        CameraUpdate mUpdate=CameraUpdateFactory.newLatLngZoom(mapCenter, 18);
				aMap.moveCamera(mUpdate);
				
				
				cityCode=aLocation.getCityCode();
			
		}
	}

	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;

	/**
	 * 激活定位
	 */
	@Override
	@SuppressLint("NewApi")
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		Log.e("activate", screenWidth+"||"+screenHeight);

		// Only the first activate creates the proxy. Network fixes are requested with a 60*1000 ms
		// interval and a 10 m minimum distance and are delivered to onLocationChanged.
		if (mAMapLocationManager == null) {
			Log.e("error", "ddddddd");
			Log.e("activate", screenWidth+"||"+screenHeight);

			mAMapLocationManager = LocationManagerProxy.getInstance(this);

			 mAMapLocationManager.requestLocationData(
			 LocationProviderProxy.AMapNetwork, 60*1000, 10, this);
		}

	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the listener stops fix handling, and nulling the proxy below lets a later
		// activate start a new one.
		mListener = null;
		Log.e("deactivate", screenWidth+"||"+screenHeight);

		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
			Log.e("deactivate", screenWidth+"||"+screenHeight);

		}
		mAMapLocationManager = null;
	}
	/**
	 * 坐标转地址
	 * @param latLonPoint 坐标
	 */
	public void getAddress(LatLonPoint latLonPoint) {//坐标转地址
		// 200 is the search radius in metres around the point, and AMAP marks the point as AMap
		// coordinates. The answer arrives asynchronously in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Forward-geocode answers are only logged; a code of 0 is the success case.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				String addressName= "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				Log.e("tag", addressName);
			}
			
		} 
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 0 updates state. On any other code the address, city and cityCode stay as they
		// were, which can keep the click guard from passing.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress().getFormatAddress();//得到文字描述
				tv_address.setText(addressName);
				cityCode=result.getRegeocodeAddress().getCityCode();	
				city=result.getRegeocodeAddress().getCity();
				String province=result.getRegeocodeAddress().getProvince();

				Log.e("tag22",addressName+"||"+city+"||"+province);
				// An empty city is replaced by the province, so the non-empty city check in the
				// click guard can pass.
				if (city.length()==0) {
					city=province;
				}
				
			} 
		}
		
	}

}
