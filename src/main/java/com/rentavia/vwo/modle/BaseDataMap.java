/*
 * Wraps a string-keyed generic map together with the epoch-millisecond time at which the wrapper
 * was constructed.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.Map;

public class BaseDataMap<T> implements Serializable{

	public long createTime = System.currentTimeMillis();
	
	public Map<String, T> content;
}
