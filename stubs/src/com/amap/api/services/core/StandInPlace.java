/* Stand-in helper for the AMap SDKs (no SDK class of its own): reads the stand-ins' data files under amap/
 * on the class path and holds the place list that the geocoder and location stand-ins answer from. */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * One place of amap/places.txt, plus the reader of the data files and the nearest-place lookup.
 */
public class StandInPlace {
	public final String name, province, city, cityCode, district, adCode;
	public final double latitude, longitude;
	private static List<StandInPlace> places;

	private StandInPlace(String[] f) {
		name = f[0];
		latitude = Double.parseDouble(f[1]);
		longitude = Double.parseDouble(f[2]);
		province = f[3];
		city = f[4];
		cityCode = f[5];
		district = f[6];
		adCode = f[7];
	}

	/** Province, city (unless it is the province), district and name, e.g. 上海市嘉定区安亭镇. */
	public String formatAddress() {
		return province + (city.equals(province) ? "" : city) + district + name;
	}

	/** The rows of a data file split at '|', leaving out blank lines and lines starting with '#'. */
	public static List<String[]> read(String resource) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					StandInPlace.class.getClassLoader().getResourceAsStream(resource), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					rows.add(line.split("\\|"));
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return rows;
	}

	public static synchronized List<StandInPlace> all() {
		if (places == null) {
			places = new ArrayList<StandInPlace>();
			for (String[] f : read("amap/places.txt")) {
				places.add(new StandInPlace(f));
			}
		}
		return places;
	}

	/** The place closest to the point (flat-earth distance, fine at these scales). */
	public static StandInPlace nearest(double lat, double lon) {
		StandInPlace best = null;
		double bestD = 0;
		for (StandInPlace p : all()) {
			double dx = (p.longitude - lon) * Math.cos(Math.toRadians(lat));
			double dy = p.latitude - lat;
			if (best == null || dx * dx + dy * dy < bestD) {
				best = p;
				bestD = dx * dx + dy * dy;
			}
		}
		return best;
	}
}
