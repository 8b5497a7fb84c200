/*
 * Pairs a site code with the time it was last fetched. Both are kept as strings, so no date
 * parsing happens here.
 */
package com.android.KnowingLife.dto;

public class AuxSiteGetTime {
	// 站点数据上次同步时间
    private String FSCode;
    private String FLastGetTime;
	public String getFSCode() {
		return FSCode;
	}
	public void setFSCode(String fSCode) {
		FSCode = fSCode;
	}
	public String getFLastGetTime() {
		return FLastGetTime;
	}
	public void setFLastGetTime(String fLastGetTime) {
		FLastGetTime = fLastGetTime;
	}  
}
