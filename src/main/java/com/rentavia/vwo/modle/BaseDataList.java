/*
 * Wraps a generic list together with the creation time in epoch milliseconds, stamped when the
 * wrapper is constructed.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

public class BaseDataList<T> implements Serializable{

	
	public long createTime = System.currentTimeMillis();
	
	public List<T> content;    
}
