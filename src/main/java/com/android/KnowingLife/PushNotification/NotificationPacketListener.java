/*
 * Handles incoming XMPP message packets, with a type read from an "extend" extension choosing the
 * path. Type "0" stores a new port from the body and restarts the notification service. Any other
 * type broadcasts SHOW_NOTIFICATION for logged-in users, then sends back a DELETE state message
 * keyed by the incoming subject.
 */
package com.android.KnowingLife.PushNotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;

import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class NotificationPacketListener implements PacketListener {

	private static final String LOGTAG = LogUtil
			.makeLogTag(NotificationPacketListener.class);
	private final XmppManager xmppManager;
	private Context context;

	public NotificationPacketListener(Context context, XmppManager xmppManager) {

		this.context = context;
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
	
		Log.d(LOGTAG, "NotificationPacketListener.processPacket()...");
		Log.d(LOGTAG, "packet.toXML()=" + packet.toXML());

		if (packet instanceof Message) {

			Message notification = (Message) packet;
			String str = notification.getBody();
			// Messages without the extension are treated as type "1", the notification path.
			String notiType = "1";
		
			if (notification.getExtension("extend", "jabber:client") != null) {
				
				// Html.fromHtml drops the tags, so only the extension's text, such as "0", is
				// compared.
				notiType = Html.fromHtml(notification.getExtension("extend", "jabber:client").toXML()).toString();
			}

			String subject = notification.getSubject();

			// 用户更换线路
			if (notiType.equals("0")) {
			
				Intent intent = new Intent();
				intent.setAction("NotificationService");
				// A service intent that names neither class nor package is refused (Android 5 on).
				intent.setPackage(context.getPackageName());
				
				SharedPreferences preferences = context.getSharedPreferences("client_preferences", 0);
				// The body is split on ':' and its second field is the port, so "host:5222" gives
				// 5222; commit() writes synchronously, so the values are stored before the service
				// is restarted.
				preferences.edit().
					putInt("FIRST_LOGIN", 1).
					putString("XMPP_HOSTV1", 
						"www.xmpp-server.example").
					putInt("XMPP_PORTV1", 
						Integer.valueOf(str.split(":", -1)[1])).
					commit();
				
				// Stopping first makes the start a fresh one rather than a new command to a
				// running service.
				context.stopService(intent);
				context.startService(intent);

			} else {
		
				if (Globals.isLogin(context) && str != null && !str.equals("")) {
					
					Intent intent = new Intent("SHOW_NOTIFICATION");				
					Message.Type type = notification.getType();
					
					String notificationTitle = context.getString(R.string.app_name) + "-" + "智媒体";
				
					intent.putExtra("NOTIFICATION_TITLE",notificationTitle);
					intent.putExtra("NOTIFICATION_MESSAGE", str);
					intent.putExtra("NOTIFICATION_TYPE", type.name());
					// The packet ID travels as the subject extra that NotificationReceiver passes
					// to Notifier.
					intent.putExtra("NOTIFICATION_SUBJECT",notification.getPacketID());
					
					xmppManager.getContext().sendBroadcast(intent);
				}
				
				// This reply is sent whether or not the broadcast went out; its packet ID is the
				// incoming message's subject.
				final Message message = new Message();
				
				message.addExtension(new PacketExtension(){
					
					@Override
					public String toXML() {
						return "<MSGSTATE>DELETE</MSGSTATE>";
					}
					
					@Override
					public String getNamespace() {
						return null;
					}
					
					@Override
					public String getElementName() {
						return "MSGSTATE";
					}});
				
				message.setType(Message.Type.normal);
				message.setPacketID(subject);
				xmppManager.getConnection().sendPacket(message);
			}
		}
	}
}
