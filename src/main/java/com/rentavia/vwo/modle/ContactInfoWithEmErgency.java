/*
 * Pairs one GolderYearContact with a further list of GolderYearContact entries held in emErgencys.
 */
package com.rentavia.vwo.modle;

import java.io.Serializable;
import java.util.List;

public class ContactInfoWithEmErgency implements Serializable{

	public GolderYearContact contact;
	public List<GolderYearContact> emErgencys;
}
