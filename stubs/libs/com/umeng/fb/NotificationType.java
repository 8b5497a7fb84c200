// Stand-in for the Umeng feedback SDK's com.umeng.fb.NotificationType (not served by Maven
// Central): how a developer reply is announced.
package com.umeng.fb;

public enum NotificationType {
	AlertDialog
}
