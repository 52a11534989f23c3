package com.rentavia.vwo.modle;

/**
 * A watch song. type: "1" word, "2" music, "3" story. ishome: "0" for the latest (home) song,
 * "1" for songs of the full list. isplaying is UI state only (not stored).
 */
public class Song {

	public int id;
	public int deviceId;
	public String name;
	public String createDate;
	public String type;
	public String ishome;
	public boolean isplaying;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getisIshome() {
		return ishome;
	}

	public boolean isIsplaying() {
		return isplaying;
	}

	public void setIsplaying(boolean isplaying) {
		this.isplaying = isplaying;
	}
}
