/*
 * Runs a loop on one background thread. The loop connects, adds listeners for a closed connection
 * and for message packets, logs in with the stored user id and password, then sleeps until the
 * link drops or disconnect is called. running, lost and worker are guarded by this object's
 * monitor. disconnect clears running and wakes the thread, which then closes the socket itself.
 * After each failure the loop waits before trying again; the wait doubles from 10 s up to a 5 min
 * cap and goes back to 10 s after a successful login.
 */
package com.android.KnowingLife.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.KnowingLife.util.UserUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

/**
 * Keeps one XMPP connection for the logged-in user on a background thread, and makes a new
 * one (after 10 s, doubling up to 5 min) when it fails or is lost.
 */
public class XmppManager {

	private static final String LOGTAG = LogUtil.makeLogTag(XmppManager.class);
	private static final String XMPP_RESOURCE_NAME = "KnowingLife";
	private static final long MIN_DELAY = 10000;
	private static final long MAX_DELAY = 300000;

	private Context context;
	/**
	 * volatile so that readers on other threads see the worker's latest connection, or null
	 * between attempts.
	 */
	private volatile XMPPConnection connection;
	private Thread worker;
	private boolean running;
	private boolean lost;

	public XmppManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public synchronized void connect() {
		if (worker != null) {
			return;
		}
		running = true;
		worker = new Thread(new Runnable() {
			public void run() {
				keepConnected();
			}
		}, "XmppManager");
		worker.start();
	}

	public synchronized void disconnect() {
		// The worker thread closes the connection: no network work on the caller's thread.
		running = false;
		worker = null;
		notifyAll();
	}

	/**
	 * With connected true, this blocks until connectionLost or disconnect wakes it; otherwise it
	 * sleeps up to delay unless disconnect wakes it sooner. An interrupt counts as a stop, and the
	 * result says whether the loop should go on.
	 */
	private synchronized boolean waitWhile(boolean connected, long delay) {
		try {
			if (connected) {
				while (running && !lost) {
					wait();
				}
			} else if (running) {
				wait(delay);
			}
		} catch (InterruptedException e) {
			running = false;
		}
		return running;
	}

	private synchronized void connectionLost() {
		lost = true;
		notifyAll();
	}

	private void keepConnected() {
		long delay = MIN_DELAY;
		boolean again = true;
		while (again) {
			XMPPConnection conn = null;
			synchronized (this) {
				// lost is cleared before each attempt so that a drop of the previous connection
				// does not end the wait on the new one at once.
				lost = false;
			}
			try {
				SharedPreferences sp = context.getSharedPreferences(
						ServiceNotificationManager.SHARED_PREFERENCE_NAME, 0);
				ConnectionConfiguration config = new ConnectionConfiguration(
						sp.getString("XMPP_HOSTV1", ServiceNotificationManager.DEFAULT_XMPP_HOST),
						sp.getInt("XMPP_PORTV1", ServiceNotificationManager.DEFAULT_XMPP_PORT));
				// TLS and SASL are used when the server offers them; one that offers neither is
				// still reached.
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
				config.setSASLAuthenticationEnabled(true);
				// Smack's own reconnection is off because this loop makes each new connection
				// itself.
				config.setReconnectionAllowed(false);
				conn = new XMPPConnection(config);
				conn.connect();
				connection = conn;
				conn.addConnectionListener(new ConnectionListener() {
					public void connectionClosed() {
						connectionLost();
					}

					public void connectionClosedOnError(Exception e) {
						connectionLost();
					}

					public void reconnectingIn(int seconds) {
					}

					public void reconnectionSuccessful() {
					}

					public void reconnectionFailed(Exception e) {
					}
				});
				conn.addPacketListener(new NotificationPacketListener(context, this),
						new PacketTypeFilter(Message.class));
				conn.login(UserUtil.getFUID(), UserUtil.getFPassword(), XMPP_RESOURCE_NAME);
				Log.i(LOGTAG, "logged in as " + conn.getUser());
				delay = MIN_DELAY;
				again = waitWhile(true, 0);
			} catch (Exception e) {
				Log.e(LOGTAG, "XMPP connection failed", e);
			}
			if (conn != null && conn.isConnected()) {
				conn.disconnect();
			}
			connection = null;
			if (again) {
				again = waitWhile(false, delay);
				// Successive waits run 10 s, 20 s, 40 s, 80 s, 160 s, then 300 s from then on.
				delay = Math.min(delay * 2, MAX_DELAY);
			}
		}
	}
}
