package com.rentavia.vwo.fragment.map;

/**
 * Lets the host ask either map fragment to reload the device location without knowing which map is
 * in use.
 */
public interface IMapCallback {

	/**
	 * 刷新地图
	 */
	void refreshMap();
}
