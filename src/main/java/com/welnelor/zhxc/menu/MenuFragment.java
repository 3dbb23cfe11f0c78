/*
 * Builds the app's side menu: a list of entries, a header with the user's avatar and name, and two
 * shortcut rows, each opening another screen. onCreateView binds every view and listener.
 * onActivityCreated and onStart then fill in the name and avatar from the "userInfo" preferences,
 * so menuName and menuImgHeadPortrait must already exist when they run. Most destinations first
 * check StatusUtil.isLogin. When that check fails, they open WelcomActivity and finish the host
 * activity instead. List entry 4 is handled by asking the host, cast to NewMainActivity, to show a
 * fragment.
 */
package com.welnelor.zhxc.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.address.MyAdressActivity;
import com.welnelor.zhxc.carman.CarManagementActivity;
import com.welnelor.zhxc.login.WelcomActivity;
import com.welnelor.zhxc.newmain.NewMainActivity;
import com.welnelor.zhxc.newmain.PrizesActivity;
import com.welnelor.zhxc.newmain.RedPacketActivity;
import com.welnelor.zhxc.newmain.YouHuisActivity;
import com.welnelor.zhxc.pay.PayActivity;
import com.welnelor.zhxc.setting.PersonInfoActivity;
import com.welnelor.zhxc.setting.SettingActivity;
import com.welnelor.zhxc.user.youmeng.MyApplication;
import com.welnelor.zhxc.util.StatusUtil;
import com.welnelor.zhxc.utils.CircleImageView;

public class MenuFragment extends Fragment {

	private ListView lv_menu;
	LinearLayout left_hongbao, left_youhui;

	private CircleImageView menuImgHeadPortrait;
	private TextView menuName;
	private String userName;

	/**
	 * Avatar click: a logged-out user goes to WelcomActivity and the host activity is finished,
	 * while a logged-in user gets PersonInfoActivity on top.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menuImgHeadPortrait:
				if (!StatusUtil.isLogin(getActivity())) {
					Intent intent = new Intent(getActivity(),
							WelcomActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(),
							PersonInfoActivity.class);
					startActivity(intent);
				}

				break;

			default:
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Every row view is cast to LinearLayout, so the menu adapter's rows must be
			// LinearLayouts or the click throws ClassCastException.
			LinearLayout lay = (LinearLayout) view;

			lay.setBackgroundColor(Color.parseColor("#DF0001"));

			// getChildCount covers only the rows currently laid out, so only visible rows lose
			// their highlight. For example, with six visible rows, tapping row 2 leaves rows 0, 1,
			// 3, 4 and 5 with no background.
			for (int i = 0; i < lv_menu.getChildCount(); i++) {
				if (lay != lv_menu.getChildAt(i)) {
					((LinearLayout) lv_menu.getChildAt(i))
							.setBackgroundResource(0);
				}
			}

			// Positions 0 to 4 share one login gate. Position 5 (settings) skips it, and any
			// position past 5 only gets the highlight.
			switch (position) {
			case 0:
				if (!StatusUtil.isLogin(getActivity())) {
					Intent intent = new Intent(getActivity(),
							WelcomActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					startActivity(new Intent(getActivity(), PayActivity.class));
					// 缴费
				}

				break;
			case 1:
				if (!StatusUtil.isLogin(getActivity())) {
					Intent intent = new Intent(getActivity(),
							WelcomActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {

					startActivity(new Intent(getActivity(),
							CarManagementActivity.class));
					// 车辆管理
				}
				break;
			case 2:
				if (!StatusUtil.isLogin(getActivity())) {
					Intent intent = new Intent(getActivity(),
							WelcomActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {

					Intent adr_intent = new Intent(getActivity(),
							MyAdressActivity.class);
					// MyAdressActivity receives the string "adress" under the key "type".
					adr_intent.putExtra("type", "adress");
					startActivity(adr_intent);
				}
				break;
			case 3:
				if (!StatusUtil.isLogin(getActivity())) {
					Intent intent = new Intent(getActivity(),
							WelcomActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {

					startActivity(new Intent(getActivity(), PrizesActivity.class));

				}
				break;

			case 4:

				// The host must be NewMainActivity or the cast throws; showFragment receives the
				// list position, which here is 4.
				if (!StatusUtil.isLogin(getActivity())) {
					Intent intent = new Intent(getActivity(),
							WelcomActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					((NewMainActivity) getActivity()).showFragment(position);
				}

				break;
			case 5:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				// 设置
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the header views are bound; missing keys read as empty
		// strings.
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		String avatar = preferences.getString("avatar", "");
		userName = preferences.getString("userName", "");
		menuName.setText(userName);
		loadImageByVolley(avatar);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null root means the layout's root parameters are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.layout_menu, null);
		lv_menu = (ListView) view.findViewById(R.id.lv_menu);
		
		left_hongbao = (LinearLayout) view.findViewById(R.id.left_hongbao);
		left_youhui = (LinearLayout) view.findViewById(R.id.left_youhui);

		left_hongbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("left_hongbao.............");

				startActivity(new Intent(getActivity(), RedPacketActivity.class));

			}
		});

		left_youhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				System.out.println("left_youhui............");

				startActivity(new Intent(getActivity(), YouHuisActivity.class));

			}
		});
	
		left_hongbao = (LinearLayout) view.findViewById(R.id.left_hongbao);
		left_youhui = (LinearLayout) view.findViewById(R.id.left_youhui);

		// These listeners replace the ones set above and require a login
		left_hongbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!StatusUtil.isLogin(getActivity())) {
					Intent intent = new Intent(getActivity(),
							WelcomActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					startActivity(new Intent(getActivity(), RedPacketActivity.class));
				}

			}
		});

		// When the user is logged in, this shortcut opens PrizesActivity.
		left_youhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!StatusUtil.isLogin(getActivity())) {
					Intent intent = new Intent(getActivity(),
							WelcomActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					startActivity(new Intent(getActivity(), PrizesActivity.class));
				}

			}
		});


		// The item listener reads lv_menu on each click, so it is attached only after lv_menu is
		// bound.
		MenuAdapter menuAdapter = new MenuAdapter(getActivity());
		lv_menu.setAdapter(menuAdapter);
		lv_menu.setOnItemClickListener(itemClickListener);

		// The header views are bound last, but still before onActivityCreated and onStart use
		// them.
		menuImgHeadPortrait = (CircleImageView) view
				.findViewById(R.id.menuImgHeadPortrait);

		menuImgHeadPortrait.setOnClickListener(listener);

		menuName = (TextView) view.findViewById(R.id.menuName);

		Log.e("fraag", "%^&*(");

		return view;
	}

	/**
	 * Each call uses the app's shared request queue and builds a new 20-entry cache, so nothing is
	 * cached between calls. The default sizeOf counts entries, so at most 20 bitmaps are kept.
	 */
	private void loadImageByVolley(String imageUrl) {
		RequestQueue requestQueue = MyApplication.mQueue;
		final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
				20);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				lruCache.put(key, value);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		};
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		// The avatar view shows touxiangnil while the image loads and again if the request fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(menuImgHeadPortrait,
				R.drawable.touxiangnil, R.drawable.touxiangnil);
		imageLoader.get(imageUrl, listener);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Repeats the preference read from onActivityCreated each time the fragment starts, so a
		// changed avatar or name shows on return. On first display both methods run, so the avatar
		// is requested twice.
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		String avatar = preferences.getString("avatar", "");
		loadImageByVolley(avatar);
		userName = preferences.getString("userName", "");
		menuName.setText(userName);
	}

}
