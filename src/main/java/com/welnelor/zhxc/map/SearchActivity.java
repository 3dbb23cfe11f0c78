/*
 * A search tap checks that the trimmed text is not empty, then starts an asynchronous geocode
 * query limited to the caller's city. onGeocodeSearched replaces addresses and rebuilds the
 * visible names in the same order, so a tapped position indexes addresses directly. The
 * reverse-geocode callback does nothing here.
 */
package com.welnelor.zhxc.map;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welnelor.zhxc.R;
import com.welnelor.zhxc.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Address search for the map screen: geocodes the typed text within the caller's "city" and
 * lists the places found. A tap answers result 113 with address, lat, lon and city.
 */
public class SearchActivity extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	private EditText edit_search;
	private ListView lv_search;
	private GeocodeSearch geocodeSearch;
	/**
	 * Taken from the caller's "city" extra, used in each query, and returned unchanged in the
	 * result. It is null if the caller sent none.
	 */
	private String city;
	/**
	 * Holds the last search's results, in the same order as the listed names.
	 */
	private List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_search);
		city = getIntent().getStringExtra("city");
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.search_text).setOnClickListener(this);
		edit_search = (EditText) findViewById(R.id.edit_search);
		lv_search = (ListView) findViewById(R.id.lv_search);
		lv_search.setOnItemClickListener(listener);
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.search_text:
			String text = edit_search.getText().toString().trim();
			if (text.length() == 0) {
				showToast(this, "请输入地址");
			} else {
				// The query is asynchronous, and its answer arrives in onGeocodeSearched.
				geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(text, city));
			}
			break;
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Clearing first makes a failed search empty the list rather than leaving old rows whose
		// positions no longer match.
		addresses.clear();
		// Only rCode 0 with a non-null address list is taken as a result. Any other code gives no
		// addresses.
		if (rCode == 0 && result != null && result.getGeocodeAddressList() != null) {
			addresses.addAll(result.getGeocodeAddressList());
		}
		if (addresses.size() == 0) {
			// The toast is shown on an empty result, and the list is still reset below to an empty
			// adapter.
			showToast(this, getString(R.string.no_result));
		}
		List<String> names = new ArrayList<String>();
		for (GeocodeAddress address : addresses) {
			names.add(address.getFormatAddress());
		}
		// Names are added in the order of addresses, so the tap handler can look up by position.
		lv_search.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_lv_search, names));
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			GeocodeAddress address = addresses.get(position);
			Intent intent = new Intent();
			intent.putExtra("address", address.getFormatAddress());
			// Latitude and longitude are put as doubles, read from the chosen address's
			// LatLonPoint.
			intent.putExtra("lat", address.getLatLonPoint().getLatitude());
			intent.putExtra("lon", address.getLatLonPoint().getLongitude());
			intent.putExtra("city", city);
			setResult(113, intent);
			finish();
		}
	};
}
