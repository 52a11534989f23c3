/*
 * Performs one reverse-geocode lookup with the AMap services SDK and hands the formatted address
 * back to the caller through an Android Handler. The constructor stores the point and registers
 * this object as the listener on a new GeocodeSearch. getaddress then starts the asynchronous
 * query, and onRegeocodeSearched receives the result and posts a Message whose obj is the address
 * string. Nothing is sent when the result code is not 0 or no formatted address comes back.
 */
package com.rentavia.vwo.modle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.gaode.AMapUtil;

public class GetAddressbyGeo implements GeocodeSearch.OnGeocodeSearchListener{

	private int status;
	private Handler handler;
	private double lng;
	private double lat;
	private GeocodeSearch geocoderSearch;
	private Context context;

	private LatLng latLng;

	/**
	 * Arguments arrive as longitude then latitude, but LatLng takes latitude first, so the order
	 * is swapped when latLng is built. status is kept for the result callback.
	 */
	public GetAddressbyGeo(double lng, double lat, int status, Handler handler,
			Context context) {
		this.context = context;
		this.lng = lng;
		this.lat = lat;
		this.status = status;
		this.handler = handler;
		this.latLng = new LatLng(lat,lng);
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * Queries with a radius of 200 and the autonavi coordinate type. The call returns at once, and
	 * the answer arrives later in onRegeocodeSearched.
	 */
	public void getaddress() {
		RegeocodeQuery query = new RegeocodeQuery(
				AMapUtil.convertToLatLonPoint(latLng), 200,
				"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * This class only issues reverse queries, so the forward-geocode callback does nothing.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		String statusString = "";
		String addressName;
		// Both a result code of 0 and a non-null result, address and formatted address are
		// required; otherwise the handler receives nothing.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				switch (status) {
				case 0:
					statusString = context.getResources().getString(
							R.string.notenabled)
							+ " " + status;
					break;
				case 1:
					statusString = context.getResources().getString(
							R.string.movement)
							+ " " + status;
					break;
				case 2:
					statusString = context.getResources().getString(
							R.string.stationary)
							+ " " + status;
					break;
				case 3:
					statusString = context.getResources().getString(
							R.string.offline)
							+ " " + status;
					break;
				case 4:
					statusString = context.getResources().getString(
							R.string.arrears)
							+ " " + status;
					break;

				}
				addressName = result.getRegeocodeAddress().getFormatAddress();

				// Message.obtain takes a message from Android's pool. The handler has to match
				// what against 234 to pick out this reply, and obj carries the address string.
				Message message = Message.obtain();
				message.what = 234;
				message.obj = addressName;
				handler.sendMessage(message);
			}
		}
	}
}
