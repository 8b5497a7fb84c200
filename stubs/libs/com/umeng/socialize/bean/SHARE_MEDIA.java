// Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (not served by Maven
// Central): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, QZONE
}
