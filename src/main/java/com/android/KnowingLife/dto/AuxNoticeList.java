package com.android.KnowingLife.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of notices with the top ads. BufferStore keeps it by Java serialization.
 */
public class AuxNoticeList implements Serializable {
	private static final long serialVersionUID = 7427003536389525262L;
	private ArrayList<AuxNoticeRow> LBase;
	private ArrayList<AuxNoticeTopAd> LTopAd;
	public ArrayList<AuxNoticeRow> getLBase() {
		return LBase;
	}
	public void setLBase(ArrayList<AuxNoticeRow> lBase) {
		LBase = lBase;
	}
	public ArrayList<AuxNoticeTopAd> getLTopAd() {
		return LTopAd;
	}
	public void setLTopAd(ArrayList<AuxNoticeTopAd> lTopAd) {
		LTopAd = lTopAd;
	}
}
