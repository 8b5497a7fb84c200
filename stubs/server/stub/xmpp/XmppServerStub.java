/*
 * Stand-in for the push server: a small XMPP server on a loopback port that smack 3.1.0 can
 * connect and log in to (plain socket, no TLS and no SASL offered, so the client logs in with
 * jabber:iq:auth), that answers the roster with an empty one, and that delivers the messages
 * handed to push() to the logged-in user. It records the MSGSTATE DELETE answers the app sends.
 * Plain JDK only. Run alone: java stub.xmpp.XmppServerStub [port], then type "user message text".
 */
package stub.xmpp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class XmppServerStub {

	private final ServerSocket serverSocket;
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final List<Session> sessions = new ArrayList<Session>();
	private final List<String> acks = new ArrayList<String>();
	private int nextId = 1;
	private volatile boolean stopped;

	private XmppServerStub(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts the server on the given loopback port (0 = any free port). */
	public static XmppServerStub start(int port) throws IOException {
		final XmppServerStub server = new XmppServerStub(port);
		Thread t = new Thread(new Runnable() {
			public void run() {
				server.acceptLoop();
			}
		}, "xmpp-stub-accept");
		t.setDaemon(true);
		t.start();
		return server;
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/**
	 * Registers an account. While none is registered any user name logs in with any password;
	 * once one is, only registered names with their password do.
	 */
	public synchronized void addUser(String name, String password) {
		passwords.put(name.toLowerCase().trim(), password);
	}

	/** The user names (lower case, as smack sends them) that are logged in and available. */
	public synchronized List<String> users() {
		List<String> list = new ArrayList<String>();
		for (Session s : sessions) {
			if (s.available && !list.contains(s.user)) {
				list.add(s.user);
			}
		}
		return list;
	}

	/** Waits until the user is logged in and has sent its presence. */
	public synchronized boolean awaitUser(String user, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!users().contains(user.toLowerCase())) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			wait(left);
		}
		return true;
	}

	public boolean push(String user, String body) {
		return push(user, body, null);
	}

	/**
	 * Sends a message to every available session of the user. The message id and its subject
	 * are "push-N" (N counts from 1 per server); type, when not null, goes into
	 * &lt;extend&gt;&lt;type&gt;..&lt;/type&gt;&lt;/extend&gt; ("0" tells the app to switch port, and the body is
	 * then "host:port"). Returns false when the user is not online.
	 */
	public boolean push(String user, String body, String type) {
		List<Session> targets = new ArrayList<Session>();
		String id;
		synchronized (this) {
			id = "push-" + nextId++;
			for (Session s : sessions) {
				if (s.available && s.user.equals(user.toLowerCase())) {
					targets.add(s);
				}
			}
		}
		boolean sent = false;
		for (Session s : targets) {
			StringBuilder xml = new StringBuilder();
			xml.append("<message id=\"").append(id).append("\" to=\"").append(esc(s.jid()))
					.append("\" from=\"").append(esc(s.domain)).append("\" type=\"normal\">")
					.append("<subject>").append(id).append("</subject>")
					.append("<body>").append(esc(body)).append("</body>");
			if (type != null) {
				xml.append("<extend><type>").append(esc(type)).append("</type></extend>");
			}
			xml.append("</message>");
			sent |= s.send(xml.toString());
		}
		return sent;
	}

	/** The ids of the MSGSTATE DELETE messages received, in order (the app echoes the subject). */
	public synchronized List<String> acks() {
		return new ArrayList<String>(acks);
	}

	/** Waits until at least count acks have been received. */
	public synchronized boolean awaitAcks(int count, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (acks.size() < count) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			wait(left);
		}
		return true;
	}

	public void stop() {
		stopped = true;
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		List<Session> all;
		synchronized (this) {
			all = new ArrayList<Session>(sessions);
		}
		for (Session s : all) {
			s.close();
		}
	}

	private void acceptLoop() {
		while (!stopped) {
			try {
				final Session s = new Session(serverSocket.accept());
				Thread t = new Thread(new Runnable() {
					public void run() {
						s.run();
					}
				}, "xmpp-stub-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private synchronized void changed() {
		notifyAll();
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&apos;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/** One element read from the stream, with its attributes, children and text. */
	static final class Node {
		String name;
		String ns;
		Map<String, String> attrs = new HashMap<String, String>();
		List<Node> children = new ArrayList<Node>();
		StringBuilder text = new StringBuilder();

		static Node read(XMLStreamReader r) throws Exception {
			Node n = new Node();
			n.name = r.getLocalName();
			n.ns = r.getNamespaceURI();
			for (int i = 0; i < r.getAttributeCount(); i++) {
				n.attrs.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
			}
			while (true) {
				int e = r.next();
				if (e == XMLStreamConstants.START_ELEMENT) {
					n.children.add(read(r));
				} else if (e == XMLStreamConstants.CHARACTERS || e == XMLStreamConstants.CDATA) {
					n.text.append(r.getText());
				} else if (e == XMLStreamConstants.END_ELEMENT) {
					return n;
				}
			}
		}

		Node child(String childName) {
			for (Node c : children) {
				if (c.name.equals(childName)) {
					return c;
				}
			}
			return null;
		}

		String childText(String childName) {
			Node c = child(childName);
			return c == null ? null : c.text.toString();
		}
	}

	/** One client connection. */
	final class Session {
		final Socket socket;
		Writer out;
		String domain = "localhost";
		String user;
		String resource;
		volatile boolean available;

		Session(Socket socket) {
			this.socket = socket;
		}

		String jid() {
			return user + "@" + domain + (resource == null ? "" : "/" + resource);
		}

		synchronized boolean send(String xml) {
			try {
				out.write(xml);
				out.flush();
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		void close() {
			available = false;
			try {
				socket.close();
			} catch (IOException e) {
			}
			synchronized (XmppServerStub.this) {
				sessions.remove(this);
				XmppServerStub.this.notifyAll();
			}
		}

		void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				XMLStreamReader r = XMLInputFactory.newInstance()
						.createXMLStreamReader(socket.getInputStream(), "UTF-8");
				while (r.next() != XMLStreamConstants.START_ELEMENT) {
				}
				if (r.getAttributeValue(null, "to") != null) {
					domain = r.getAttributeValue(null, "to");
				}
				send("<?xml version='1.0' encoding='UTF-8'?>"
						+ "<stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\""
						+ " id=\"" + Integer.toHexString(System.identityHashCode(this)) + "\" from=\""
						+ esc(domain) + "\" version=\"1.0\"><stream:features></stream:features>");
				while (true) {
					int e = r.next();
					if (e == XMLStreamConstants.START_ELEMENT) {
						handle(Node.read(r));
					} else if (e == XMLStreamConstants.END_ELEMENT) {
						send("</stream:stream>");
						break;
					}
				}
			} catch (Exception e) {
				// the client went away
			}
			close();
		}

		void handle(Node stanza) {
			if (stanza.name.equals("iq")) {
				handleIq(stanza);
			} else if (stanza.name.equals("presence")) {
				if (user != null && stanza.attrs.get("to") == null) {
					String type = stanza.attrs.get("type");
					available = type == null || type.equals("available");
					changed();
				}
			} else if (stanza.name.equals("message")) {
				if (user != null && "DELETE".equals(stanza.childText("MSGSTATE"))) {
					synchronized (XmppServerStub.this) {
						acks.add(stanza.attrs.get("id"));
						XmppServerStub.this.notifyAll();
					}
				}
			}
		}

		void handleIq(Node iq) {
			String id = esc(iq.attrs.get("id"));
			String type = iq.attrs.get("type");
			Node query = iq.child("query");
			String ns = query == null ? "" : query.ns;
			if (!"get".equals(type) && !"set".equals(type)) {
				return;
			}
			if (ns.equals("jabber:iq:auth")) {
				String name = query.childText("username");
				if ("get".equals(type)) {
					send("<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:auth\"><username>"
							+ esc(name) + "</username><password/><resource/></query></iq>");
					return;
				}
				String password = query.childText("password");
				boolean ok = name != null && name.trim().length() > 0 && password != null;
				if (ok) {
					name = name.toLowerCase().trim();
					synchronized (XmppServerStub.this) {
						ok = passwords.isEmpty() || password.equals(passwords.get(name));
					}
				}
				if (!ok) {
					send("<iq type=\"error\" id=\"" + id + "\"><error code=\"401\" type=\"auth\">"
							+ "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
					return;
				}
				user = name;
				resource = query.childText("resource");
				synchronized (XmppServerStub.this) {
					sessions.add(this);
				}
				send("<iq type=\"result\" id=\"" + id + "\" to=\"" + esc(jid()) + "\"/>");
			} else if (user == null) {
				send("<iq type=\"error\" id=\"" + id + "\"><error code=\"401\" type=\"auth\">"
						+ "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
			} else if (ns.equals("jabber:iq:roster")) {
				send("<iq type=\"result\" id=\"" + id + "\" to=\"" + esc(jid()) + "\">"
						+ ("get".equals(type) ? "<query xmlns=\"jabber:iq:roster\"/>" : "") + "</iq>");
			} else {
				send("<iq type=\"error\" id=\"" + id + "\" to=\"" + esc(jid()) + "\">"
						+ "<error code=\"503\" type=\"cancel\"><service-unavailable"
						+ " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
			}
		}
	}

	/** Runs until killed; each console line "user message text" is pushed to that user. */
	public static void main(String[] args) throws Exception {
		XmppServerStub server = start(args.length > 0 ? Integer.parseInt(args[0]) : 5222);
		System.out.println("XMPP push stand-in on 127.0.0.1:" + server.port()
				+ "; type \"user message text\" to push");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			String[] parts = line.trim().split("\\s+", 2);
			if (parts.length < 2) {
				System.out.println("online: " + server.users());
			} else if (server.push(parts[0], parts[1])) {
				System.out.println("delivered to " + parts[0]);
			} else {
				System.out.println(parts[0] + " is not online; online: " + server.users());
			}
		}
		synchronized (server) {
			while (!server.stopped) {
				server.wait();
			}
		}
	}
}
