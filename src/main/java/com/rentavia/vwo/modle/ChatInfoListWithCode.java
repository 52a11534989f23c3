/*
 * Response envelope whose data holds an integer surplusCount and two lists of
 * LiaoBaChatInfo.ChatInfo records, singleVoices and voiceList.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

public class ChatInfoListWithCode implements Serializable {
	public boolean success;
	public int code;
	public ChatInfoListNoCode data;

	public class ChatInfoListNoCode {
		public int surplusCount;
		public List<LiaoBaChatInfo.ChatInfo> singleVoices;
		public List<LiaoBaChatInfo.ChatInfo> voiceList;
	}
}
