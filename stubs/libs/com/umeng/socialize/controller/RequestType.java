// Stand-in for the Umeng share SDK's com.umeng.socialize.controller.RequestType (not served by
// Maven Central).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
