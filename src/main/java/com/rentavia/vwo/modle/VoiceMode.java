package com.rentavia.vwo.modle;

/**
 * Holds a clip's length, its amplitude and a progress bar value.
 */
public class VoiceMode {
	public float length;//音频长度
	public double amplitude;//振幅
	public int progressbarValue;//音频时间
	
}
