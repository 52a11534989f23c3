package com.rentavia.vwo.fragment.main;

import android.graphics.Point;

import com.rentavia.vwo.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out where the devices that are outside the visible map belong on the map's edges: the
 * line from the map centre to the device is cut at the map border. The result is posted on
 * EventBus as a List<EdgePoint>, or as NoOutMapPoint when every device is visible.
 */
public class CalcEdgePointUtils {

	/** An off-screen device's marker position on the map border. */
	public static class EdgePoint {
		/** Index of the device in the list given to setData. */
		public int index;
		/** 1 = top, 2 = left, 3 = right, 4 = bottom edge. */
		public int type;
		/**
		 * Top/bottom: x is the marker's left side, y is 0 / the map height. Left/right: y is the
		 * marker's top side, x is 0 / the map width.
		 */
		public Point point;
	}

	/** Posted when no device lies outside the map. */
	public static class NoOutMapPoint {
	}

	private final MapHelper mapHelper;
	private List<DeviceContentInfoList.DeviceContentInfo> data = new ArrayList<>();

	public CalcEdgePointUtils(MapHelper mapHelper) {
		this.mapHelper = mapHelper;
	}

	public void setData(List<DeviceContentInfoList.DeviceContentInfo> data) {
		this.data = data;
	}

	/** Computes the edge points now, on the calling thread (the map's projection needs the UI thread). */
	public void calcEdgePointSync() {
		int width = mapHelper.getMapWidth();
		int height = mapHelper.getMapHeight();
		int size = (int) mapHelper.context.getResources().getDimension(R.dimen.width_28);
		float cx = width / 2f, cy = height / 2f;
		List<EdgePoint> edgePoints = new ArrayList<>();
		for (int i = 0; data != null && i < data.size(); i++) {
			Point p = mapHelper.toScreenLocation(data.get(i).getLatlng());
			if (p == null || (p.x > 0 && p.x < width && p.y > 0 && p.y < height)) {
				continue;
			}
			float dx = p.x - cx, dy = p.y - cy;
			// scale factors that bring the centre-to-device line onto a vertical / horizontal border
			float tx = dx == 0 ? Float.MAX_VALUE : cx / Math.abs(dx);
			float ty = dy == 0 ? Float.MAX_VALUE : cy / Math.abs(dy);
			EdgePoint edge = new EdgePoint();
			edge.index = i;
			if (ty <= tx) {
				edge.type = dy < 0 ? 1 : 4;
				int x = clamp((int) (cx + dx * ty) - size / 2, width - size);
				edge.point = new Point(x, dy < 0 ? 0 : height);
			} else {
				edge.type = dx < 0 ? 2 : 3;
				int y = clamp((int) (cy + dy * tx) - size / 2, height - size);
				edge.point = new Point(dx < 0 ? 0 : width, y);
			}
			edgePoints.add(edge);
		}
		if (edgePoints.isEmpty()) {
			EventBus.getDefault().post(new NoOutMapPoint());
		} else {
			EventBus.getDefault().post(edgePoints);
		}
	}

	private static int clamp(int value, int max) {
		return Math.max(0, Math.min(value, max));
	}
}
