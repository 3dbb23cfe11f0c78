/*
 * initWidget attaches the menu fragment to its container and starts one POST for the package list.
 * getTaoCan fills tcList from the reply, and showTaoCan binds that list to the grid, where each
 * cell loads its picture through the shared Volley queue. A tap on a cell reads the same list by
 * position to open the package detail. showFragment and onBackPressed share the orderFragment
 * field: non-null means the order list is showing, and the visible views and the header title
 * follow that state.
 */
package com.welnelor.zhxc.newmain;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.welnelor.zhxc.MainActivity;
import com.welnelor.zhxc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.welnelor.zhxc.base.BaseActivity;
import com.welnelor.zhxc.jiekou.Utrls;
import com.welnelor.zhxc.menu.MenuFragment;
import com.welnelor.zhxc.myorder.MyOrderFragment;
import com.welnelor.zhxc.user.youmeng.MyApplication;
import com.welnelor.zhxc.utils.ToJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. The header button shows or hides the side menu (MenuFragment); the home view has
 * tiles to the map, coupon page, service intro, weather and group buys, and a grid of discount
 * packages. Menu row 4 swaps the home view for the order list (MyOrderFragment).
 */
public class NewMainActivity extends BaseActivity {
	/**
	 * menu holds MenuFragment; home holds the tiles and grid; framentcontent hosts the order list.
	 * showFragment keeps exactly one of home and framentcontent visible.
	 */
	private View menu, home, framentcontent;
	private TextView tv_headTile;
	private GridView gv_taocan;
	/**
	 * The click listener reads this list by grid position. It is cleared and refilled only right
	 * before showTaoCan sets a new adapter on it.
	 */
	private ArrayList<JSONObject> tcList = new ArrayList<JSONObject>();
	/**
	 * Set only while the order list is attached; onBackPressed uses this to decide whether Back
	 * returns home.
	 */
	private MyOrderFragment orderFragment;

	@Override
	public void initWidget() {
		setContentView(R.layout.newmainactivity);
		menu = findViewById(R.id.menu);
		home = findViewById(R.id.home);
		framentcontent = findViewById(R.id.framentcontent);
		tv_headTile = (TextView) findViewById(R.id.tv_headTile);
		findViewById(R.id.iv_menu).setOnClickListener(this);
		findViewById(R.id.xiche).setOnClickListener(this);
		findViewById(R.id.youhui).setOnClickListener(this);
		findViewById(R.id.fuwu).setOnClickListener(this);
		findViewById(R.id.ll_weather).setOnClickListener(this);
		findViewById(R.id.pintuan).setOnClickListener(this);
		gv_taocan = (GridView) findViewById(R.id.gv_taocan);
		gv_taocan.setOnItemClickListener(itemClickListener);

		// The menu fragment is added once here. Afterwards the menu is shown or hidden only by
		// changing its container's visibility, never by another fragment transaction.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.menu, new MenuFragment()).commit();
		getTaoCan();
	}

	/** Loads the discount packages into the grid. */
	private void getTaoCan() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The body is an empty map passed through ToJson.mapToJson under the "content" parameter,
		// the same envelope the other requests here use.
		Map<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("content", ToJson.mapToJson(map));
		client.post(Utrls.tao_can, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					// An error of "0" is success. Any other value is logged with the server's msg
					// and the grid is left as it was. A missing field throws JSONException, which
					// is caught below.
					if (obj.getString("error").equals("0")) {
						JSONArray array = obj.getJSONArray("data");
						// Clearing first means a repeated load replaces the packages instead of
						// appending duplicates.
						tcList.clear();
						for (int i = 0; i < array.length(); i++) {
							tcList.add(array.getJSONObject(i));
						}
						showTaoCan();
					} else {
						Log.e("error", obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(NewMainActivity.this, "网络异常，请检查网络!",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showTaoCan() {
		gv_taocan.setAdapter(new QuickAdapter<JSONObject>(this,
				R.layout.gv_taocan_item, tcList) {
			@Override
			protected void convert(final BaseAdapterHelper helper,
					JSONObject json) {
				helper.setText(R.id.tctitle, json.optString("title"));
				helper.setText(R.id.tv_dis_price,
						"¥" + json.optString("discount_price"));
				helper.setText(R.id.tv_price,
						"¥" + json.optString("fixed_price"));
				// Every bind of a cell sends a new image request. The URL is SERVER_ADDRESS1
				// joined with img_name. Max width and height of 0 ask Volley for the full-size
				// image, decoded as RGB_565, which uses 2 bytes per pixel.
				ImageRequest imageRequest = new ImageRequest(
						Utrls.SERVER_ADDRESS1 + json.optString("img_name"),
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap response) {
								// helper is final so this callback can still reach the cell's
								// image view after the download finishes.
								helper.setImageBitmap(R.id.tcpic, response);
							}
						}, 0, 0, Config.RGB_565, new Response.ErrorListener() {
							// A failed download leaves the cell's image as the item layout set it.
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				// mQueue is created in MyApplication.onCreate, which runs before any activity, so
				// it exists by the time cells are bound.
				MyApplication.mQueue.add(imageRequest);
			}
		});
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes tcList directly because the adapter was built from that list.
			JSONObject json = tcList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("did", json.optString("id"));
			bundle.putString("title", json.optString("title"));
			bundle.putString("fixedPrice", json.optString("fixed_price"));
			bundle.putString("discountPrice", json.optString("discount_price"));
			// The detail screen gets the package id as "did", plus the title and both prices as
			// raw strings, without the ¥ prefix the grid adds.
			startActivity(DiscoutDetailActivity.class, bundle);
		}
	};

	/**
	 * Shows a page in the content area: 4 is the order list (screens opened from it then go back
	 * to it, see MainActivity.CARADD); anything else is the home view.
	 */
	public void showFragment(int index) {
		// Any page switch closes the menu first.
		menu.setVisibility(View.GONE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (index == 4) {
			// The shared static is written on each switch to the order list and is not reset by
			// the home branch.
			MainActivity.CARADD = 3;
			// A new fragment is created each time; replace discards any earlier one in
			// framentcontent.
			orderFragment = new MyOrderFragment();
			ft.replace(R.id.framentcontent, orderFragment);
			home.setVisibility(View.GONE);
			framentcontent.setVisibility(View.VISIBLE);
			tv_headTile.setText("我的订单");
		} else {
			// Removing the fragment and clearing the field together keeps orderFragment non-null
			// only while an order list is attached.
			if (orderFragment != null) {
				ft.remove(orderFragment);
				orderFragment = null;
			}
			framentcontent.setVisibility(View.GONE);
			home.setVisibility(View.VISIBLE);
			tv_headTile.setText(R.string.app_name);
		}
		// A single commit covers both branches. In the home branch with no order fragment, the
		// transaction is empty.
		ft.commit();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu:
			// Toggles the menu. showFragment and onBackPressed are the other places that hide it.
			menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		case R.id.xiche:
			startActivity(MainActivity.class);
			break;
		case R.id.youhui:
			startActivity(DiscountActivity.class);
			break;
		case R.id.fuwu:
			startActivity(FuwuJieshao.class);
			break;
		case R.id.ll_weather:
			startActivity(FutureWeatherActivity.class);
			break;
		case R.id.pintuan:
			startActivity(PintuanActivity.class);
			break;
		}
	}

	/** Back closes the open menu first, then leaves the order list for home. */
	@Override
	public void onBackPressed() {
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
		} else if (orderFragment != null) {
			// Any index other than 4 shows home; 0 is used here.
			showFragment(0);
		} else {
			super.onBackPressed();
		}
	}
}
