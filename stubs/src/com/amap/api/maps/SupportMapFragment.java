/* Stand-in for the AMap map SDK's SupportMapFragment: a support-library Fragment showing a MapView. */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment whose view is a MapView (subclasses may inflate their own layout instead). */
public class SupportMapFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapView mapView = new MapView(getActivity());
		mapView.onCreate(savedInstanceState);
		return mapView;
	}
}
