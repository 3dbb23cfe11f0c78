/*
 * Shows an AMap map with a fixed centre pin that the user drags the map under to choose a service
 * spot, and draws nearby service cars as markers. Location fixes arrive through activate and
 * onLocationChanged. Until the user picks a point, each fix sets the shared latitude, longitude,
 * address, city and cityCode and reloads the cars through getData, whose reply also sets hasCar. A
 * point is picked by touching tv_choose, which reads the map point under the view centre, or by
 * returning from SearchActivity with result code 113; the reverse-geocode callback then refreshes
 * address, city and cityCode. The buttons pass those shared values to the next screen, which
 * depends on login state and hasCar, and the MapView gets the fragment's lifecycle calls through
 * the overrides.
 */
package com.welnelor.zhxc.map;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welnelor.zhxc.MainActivity;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.car.BrandListActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.login.WelcomActivity;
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

/**
 * Acts as its own location source, location listener and geocode listener, so the map, the
 * location manager and the geocoder all call back into this one instance.
 */
@TargetApi(11)
public class MainMapFragment extends SupportMapFragment implements LocationSource, AMapLocationListener,GeocodeSearch.OnGeocodeSearchListener {
	private AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/** True until the user picks a point (drag and pick, or search); until then fixes set it. */
	private boolean flage = true;
	private LinearLayout mLayAddress;
	private TextView tv_address,tv_choose;
	private ImageView iv_center;
	private int screenWidth,screenHeight;
	/**
	 * A longitude of 0.0 doubles as "no location yet": the click handler opens no screen while
	 * longitude is still 0.0.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private static final int UPDATE = 0;
	/**
	 * Holds the server's string flag. Only "0" sends the buttons to BrandListActivity, so the
	 * default "-1" and any other value open the cleaning screens.
	 */
	private String hasCar = "-1";
	private Dialog loadingDialog;
	private GeocodeSearch geocoderSearch;
	private List<MarkersModel> mListMarkers;
	private MapModel mapModel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getAddress queries go through this geocoder, and their answers come back to
		// onRegeocodeSearched on this fragment.
		geocoderSearch = new GeocodeSearch(getActivity());  
		geocoderSearch.setOnGeocodeSearchListener(this);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The whole display size is stored, not the map view's, and onCreateView uses half of each
		// as the pin's pivot; a 1080x1920 display gives a pivot of (540, 960).
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		Log.e("onCreate", screenWidth+"||"+screenHeight);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("onActivityCreated", screenWidth+"||"+screenHeight);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map, null);
		mapView = (MapView) view.findViewById(R.id.map);
		// MapView needs onCreate with the saved state before init() reads its map, and init() also
		// starts locating.
		mapView.onCreate(savedInstanceState);
		init();
		Log.e("onCreateView", screenWidth+"||"+screenHeight);
		Button btn_now = (Button) view.findViewById(R.id.btn_now);
		Button btn_yuyue = (Button) view.findViewById(R.id.btn_yuyue);
		btn_now.setOnClickListener(listener);
		btn_yuyue.setOnClickListener(listener);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_choose = (TextView) view.findViewById(R.id.tv_choose);
		iv_center = (ImageView) view.findViewById(R.id.iv_center);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth/2, screenHeight/2);
		iv_center.setPivotX(screenWidth/2);
		iv_center.setPivotY(screenHeight/2);
		tv_choose.setOnTouchListener(new View.OnTouchListener() {   
			 @Override
			 public boolean onTouch(View view, MotionEvent motionevent) {
		         // Every touch action reaches the pick code below, not only down and up, and
		         // returning true consumes the event.
		         if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
		         {
		          // button按下
		        	 tv_choose.setTextColor(Color.WHITE);
		        	 tv_choose.setBackgroundResource(R.drawable.shape_donghua2);
		        	 Log.e("tag", "^&*(");
		         }
		         //button松开
		       if(MotionEvent.ACTION_UP == motionevent.getAction())
		       {
		    	   Log.e("tag", "^&*(&&");
		    		RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams)tv_choose.getLayoutParams(); //取控件textView当前的布局参数
		    		linearParams.height = 20;// 控件的高强制设成20
		    		linearParams.width = 30;// 控件的宽强制设成30

		    		tv_choose.setLayoutParams(linearParams); //使设置好的布局参数应用到控件tv_choose
		       }
		        // The pick uses the map centre under the pin rather than the touch position.
		        Projection myProjection = aMap.getProjection();
				// The map point under the map view's centre, where the pin is, is taken as the
				// chosen spot.
				Point centerPoint = new Point(mapView.getWidth()/2,mapView.getHeight()/2);
				LatLng centerLatLng = myProjection.fromScreenLocation(centerPoint);
				LatLonPoint latLonPoint = new LatLonPoint(centerLatLng.latitude,centerLatLng.longitude);
				getAddress(latLonPoint);
				// Clearing flage stops later location fixes from overwriting this pick and moving
				// the camera away from it.
				flage = false;
				latitude = centerLatLng.latitude;
				longitude = centerLatLng.longitude;
				// getData sends the coordinates, so it must run after latitude and longitude are
				// set.
				getData();		   
				Log.e("tag", latitude+"||"+longitude);
				return true;
			 }
			});
		
		mLayAddress = (LinearLayout) view.findViewById(R.id.lay);
		mLayAddress.setOnClickListener(listener);
		return view;
	}
	
	/**
	 * 获取附近司机
	 */
	private void getData() {
		// Each reply empties this list before it fills it, and setUpMapMarkers clears the map's
		// markers, so only the newest reply's drivers are shown.
		mListMarkers = new ArrayList<MarkersModel>();
		// userId and token default to empty strings when they are not stored, and they are sent as
		// they are.
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE); 
		String userId = preferences.getString("userId", "");
		String token = preferences.getString("token", "");
		String url = Utrls.myOrderListMap;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "getServiceCar");
		map.put("userID", userId);
		map.put("token", token);
		// x_code carries longitude and y_code carries latitude; setUpMapMarkers reads the returned
		// cars the same way.
		map.put("x_code", longitude+"");
		map.put("y_code", latitude+"");	
		String json = ToJson.mapToJson(map);
		RequestParams params = new RequestParams();
		params.put("content", json);
		AsyncHttpClient asyncHttp = new AsyncHttpClient();
		asyncHttp.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, String responseString) {
				try {
					
					Log.e("tag", responseString);
					// The screen may have been left while the request was on its way.
					if (!isAdded()) return;
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JSONObject jsonObject = new JSONObject(responseString);
					// An "error" of "0" marks success. Any other value shows "msg" and leaves the
					// markers and hasCar unchanged.
					if (jsonObject.getString("error").equals("0")) {
						// A success reply has the form
						// {"error":"0","data":{"serviceCar":[...],"hasCar":...}}, and each array
						// item is mapped to MarkersModel through Gson.
						JSONArray serviceCar = jsonObject.getJSONObject("data").getJSONArray("serviceCar");
						mListMarkers.clear();
						for (int i = 0; i < serviceCar.length(); i++) {
							JSONObject object = serviceCar.getJSONObject(i);
							MarkersModel markersModel = GsonUtils.getPerson(object.toString(), MarkersModel.class);
							mListMarkers.add(markersModel);
						}
						// Markers are drawn before hasCar is read, so a reply without hasCar still
						// shows the cars, then ends in the JSONException catch and keeps the old
						// hasCar.
						setUpMapMarkers();
						hasCar = jsonObject.getJSONObject("data").getString("hasCar");
					} else {
						String msg = jsonObject.getString("msg");
						Log.e("error", msg);
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				// A failure leaves the previous markers and hasCar in place and only shows a
				// network error toast.
				if (!isAdded()) return;
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getActivity(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/*
	 * 创建一个事项监听实现onclicklistener
	 * 
	 * 
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A user who is not logged in is sent to WelcomActivity for every button. A logged-in
			// user must also have a location, an address, a city and a cityCode before any screen
			// opens.
			if (StatusUtil.isLogin(getActivity())) {
				// When any of these is missing, the tap only calls init(), which does its work
				// only while aMap is still null.
				if (longitude == 0.0 || tv_address.getText().length() == 0 || city.length() == 0 || cityCode.length() == 0) {
					init();
				} else {
					// Every target screen gets the same extras: address, x_code as longitude,
					// y_code as latitude, city and cityCode.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("address", tv_address.getText().toString());
					bundle.putString("x_code", longitude+"");
					bundle.putString("y_code", latitude+"");
					bundle.putString("city", city+"");
					bundle.putString("cityCode", cityCode+"");
					intent.putExtras(bundle);
					switch (v.getId()) {
					case R.id.lay:
						if (tv_address.getText().length() != 0) {
							intent.setClass(getActivity(), SearchActivity.class);
							intent.putExtra("address", tv_address.getText().toString().trim());
							// 112 is the request code that onActivityResult checks, together with
							// the search screen's result code 113.
							startActivityForResult(intent, 112);
						} else {
							init();
						}
						break;
					case R.id.btn_now:
						// With hasCar "0" both buttons open BrandListActivity. With "1" or the
						// default "-1" they open NowCleanActivity or AppointmentActivity.
						if (hasCar.equals("0")) {
							intent.setClass(getActivity(),BrandListActivity.class);
						} else {
							intent.setClass(getActivity(), NowCleanActivity.class);
						}
						startActivity(intent);
						break;
					case R.id.btn_yuyue:
						if (hasCar.equals("0")) {
							intent.setClass(getActivity(),BrandListActivity.class);
						} else {
							intent.setClass(getActivity(), AppointmentActivity.class);
						}
						startActivity(intent);
						break;
					case R.id.tv_choose:
						Log.e("tag", "%%%%%%");
						tv_choose.setVisibility(View.GONE);
						Projection myProjection = aMap.getProjection();
						Point centerPoint = new Point(mapView.getWidth()/2,mapView.getHeight()/2);
						LatLng centerLatLng = myProjection.fromScreenLocation(centerPoint);
						LatLonPoint latLonPoint = new LatLonPoint(centerLatLng.latitude,centerLatLng.longitude);
						getAddress(latLonPoint);
						flage = false;
						latitude = centerLatLng.latitude;
						longitude = centerLatLng.longitude;
						getData();		   
						Log.e("tag", latitude+"||"+longitude);
						break;

					default:
						break;
					}

				}
			} else {
				// 如果没登录
				Intent intent = new Intent(getActivity(), WelcomActivity.class);
				startActivity(intent);
			}

		}
	};
	/*
	 * 处理地址搜索页返回的结果
	 * 
	 * 
	 */
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Any other result, such as a cancelled search, is ignored. data is read without a null
		// check, and only after both codes match.
		if (resultCode == 113 && requestCode == 112) {
			Log.e("tag", "fsdf");
			Bundle bundle = data.getExtras();
			String address = bundle.getString("address");
			Log.e("tag", address+ "|||||");
			// Setting flage false keeps the next location fix from replacing the searched place.
			flage = false;
			latitude = bundle.getDouble("lat");
			longitude = bundle.getDouble("lon");
			city = bundle.getString("city");
			tv_address.setText(address);
			LatLonPoint latLonPoint = new LatLonPoint(latitude,longitude);
			// The address from the search shows at once, then onRegeocodeSearched replaces it with
			// the reverse-geocoded address, city and cityCode; cityCode is set only there.
			getAddress(latLonPoint);
			LatLng marker1 = new LatLng(latitude,longitude);
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
			Log.e("tag", address);
		}
	}
	/**
	 * 在地图上添加makers
	 */
	private void setUpMapMarkers() {
		ArrayList<MarkerOptions> mList = new ArrayList<MarkerOptions>();
		for(int i = 0;i < mListMarkers.size();i++){
		MarkerOptions markerOption = new MarkerOptions();
		MarkersModel marker = mListMarkers.get(i);
		// The server's y_code is latitude and its x_code is longitude, matching getData's request
		// fields.
		LatLng lng =new LatLng(marker.getY_code(),marker.getX_code());
		markerOption.position(lng);
		// The icon bitmap is decoded again for each car.
		markerOption.icon(
				BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
						getResources(),
						R.drawable.mapsanlun))
				 );
			mList.add(markerOption);
		
		}

		// clear() removes the overlays added earlier before the new set goes on. false keeps the
		// camera where it is instead of fitting it to the markers.
		aMap.clear();
		aMap.addMarkers(mList,false);
		// getData's callbacks have already closed the loading dialog from init, whatever the reply.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check makes the dialog and setUpMap happen only on the first call, so later
		// calls from the click handler do nothing.
		if (aMap == null) {
			aMap = mapView.getMap();
			// The dialog stays up until the first getData reply or failure, since the first fix
			// calls getData.
			loadingDialog = CustomDialog.createLoadingDialog(getActivity(),
					"正在定位，请稍后..");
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
		// Zoom 18 is set before locating, and onLocationChanged keeps the same zoom when it
		// recentres.
		CameraUpdate mUpdate = CameraUpdateFactory.zoomTo(18);
		aMap.moveCamera(mUpdate);
		// 自定义系统定位小蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location));// 设置小蓝点的图标
		 // A fill of 0 and a fully transparent stroke hide the accuracy circle and leave only the
		 // custom icon.
		 myLocationStyle.radiusFillColor(0);
		 myLocationStyle.strokeColor(Color.parseColor("#00000000"));// 设置圆形的边框颜色
		aMap.setMyLocationStyle(myLocationStyle);
		// With this fragment as location source, the map calls activate(), which starts the
		// location requests.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		Log.e("map", "mapmapmap");

		AMapOptions aMapOptions = new AMapOptions();
		Log.e("tag", latitude+"^&*("+"&&"+longitude);
		
		// While the camera moves, the prompt is hidden. When it settles, the prompt is restored
		// and animated and the pin jumps, ready for a new pick.
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
						
						@Override
						public void onCameraChangeFinish(final CameraPosition position) {
							// This colour and shape_donghua1 undo the pressed look set on
							// ACTION_DOWN, and WRAP_CONTENT undoes the 20x30 size set on
							// ACTION_UP.
							tv_choose.setTextColor(Color.parseColor("#FFF65724"));
			        	 tv_choose.setBackgroundResource(R.drawable.shape_donghua1);
			        	 Log.e("tag", "^&*(&&");
			        	 RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams)tv_choose.getLayoutParams(); //取控件textView当前的布局参数
				    		linearParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;// 控件的高恢复为自适应
				    		linearParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;// 控件的宽恢复为自适应

				    		tv_choose.setLayoutParams(linearParams); //使设置好的布局参数应用到控件tv_choose
			        	Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.jump);
						iv_center.startAnimation(animation);
			        	 tv_choose.setVisibility(View.VISIBLE);
			        	 Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.move);
			        	 // fillAfter keeps tv_choose at the end position of the move animation.
			        	 animation2.setFillAfter(true);
			        	 tv_choose.startAnimation(animation2);
			        	 ((MainActivity)getActivity()).showTile("待洗车", 2);
						}
						
						@Override
						public void onCameraChange(CameraPosition position) {
							// INVISIBLE rather than GONE keeps the prompt's space in the layout
							// during the move.
							tv_choose.setVisibility(View.INVISIBLE);
							((MainActivity)getActivity()).showTile("移至标志物前后左右", 10);
						}
					});
	}
	
	
	
	
	
	/**
	 * Location fixes and reverse geocoding fill these, and the click handler blocks every screen
	 * while either one is empty.
	 */
	private String cityCode = "";
	private String city = "";
	// 定位
	@Override
	public void onLocationChanged(AMapLocation aLocation) {

		Log.e("error", "eeeee");
		Log.e("onLocationChanged", screenWidth+"||"+screenHeight);
		// mListener is null after deactivate, so a fix that arrives later is dropped.
		if (mListener != null && aLocation != null) {
			Log.e("onLocationChanged", screenWidth+"||"+screenHeight);
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			Log.e("error", "cccccc");
			// Once the user has picked a point, fixes only move the location dot.
			if (!flage) {
				return;
			}
			// Before any pick, each fix sets the coordinates, requests cars, then shows the fix's
			// own address text, city code and city.
			latitude = aLocation.getLatitude();
			longitude = aLocation.getLongitude();
			String address = aLocation.getAddress();
			
			Log.e("tag444", latitude+"||"+longitude+"||"+address+"||"+aLocation.getAdCode()+"||"+aLocation.getCityCode()+"||"+aLocation.getCity());
			Bundle bundle = new Bundle();
			bundle.putString("latitude", latitude + "");
			bundle.putString("longitude", longitude + "");
			bundle.putString("city", "");
			// getData reads only latitude and longitude, so calling it before city and cityCode
			// are set does not change the request.
			getData();
			tv_address.setText(address);
			cityCode = aLocation.getCityCode();
			city = aLocation.getCity();
			LatLonPoint latLonPoint = new LatLonPoint(latitude,longitude);
			int Zoom = 18;
			CameraUpdate mUpdate = CameraUpdateFactory.zoomTo(18);
			 CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), Zoom);
		     // Each fix before a pick recentres the camera at zoom 18. Fixes come at most every 60 s
		     // or 10 m.
		     aMap.moveCamera(cameraUpdate);
			String city = aLocation.getCityCode();

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		Log.e("error", "aaaaa");
		Log.e("activate", screenWidth+"||"+screenHeight);
		// Only one location manager exists at a time. deactivate nulls it so that a later activate
		// builds a fresh one.
		if (mAMapLocationManager == null) {
			Log.e("error", "ddddddd");
			Log.e("activate", screenWidth+"||"+screenHeight);
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
			// 网络定位，最短间隔60秒，距离间隔10米
			mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 60*1000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		Log.e("deactivate", screenWidth+"||"+screenHeight);
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
			Log.e("deactivate", screenWidth+"||"+screenHeight);
		}
		// The field is cleared even when it was already null, which leaves activate to create a
		// new manager.
		mAMapLocationManager = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("onStart", screenWidth+"||"+screenHeight);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView does not follow the fragment lifecycle by itself, so resume, pause, save and
		// destroy are forwarded to it.
		mapView.onResume();
		Log.e("onResume", screenWidth+"||"+screenHeight);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		Log.e("onPause", screenWidth+"||"+screenHeight);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		Log.e("onDestroy", screenWidth+"||"+screenHeight);
	}

	/**
	 * These Android LocationListener methods must exist to satisfy the interface; fixes arrive
	 * through the AMapLocation overload instead.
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


	public void getAddress(final LatLonPoint latLonPoint) {
		
	     // The query asks for the address around the point within a radius of 10000, in AMap
	     // coordinates, and the answer arrives in onRegeocodeSearched.
	     RegeocodeQuery query = new RegeocodeQuery(latLonPoint,10000,GeocodeSearch.AMAP);
	    		 geocoderSearch.getFromLocationAsyn(query);
	     
	}
	/**
	地理编码查询回调
	*/
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Forward geocoding is never requested in this class, so this callback only logs the first
		// result if one comes.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				String addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				Log.e("tag==============================", addressName);
			}
		}
	}
	
	/**
	逆地理编码回调
	*/

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 0 updates the screen. Other codes and empty results leave the address, city
		// and cityCode as they were.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress().getFormatAddress();
				tv_address.setText(addressName);
				cityCode = result.getRegeocodeAddress().getCityCode();
				city = result.getRegeocodeAddress().getCity();
				String province = result.getRegeocodeAddress().getProvince();
				Log.e("tag22", addressName+"||"+city+"||"+province);
				// An empty city falls back to the province name, so the click handler's city check
				// can pass.
				if (city.length() == 0) {
					city = province;
				}
			}
		}
	}

}
