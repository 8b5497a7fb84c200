// Stand-in for the app's SOAP web service (SHTService.asmx), to the contract in
// shared/spec/service.md: SOAP 1.1 over HTTP on a loopback port, answers WebResult JSON computed
// from the in-memory state (ServiceMethods), and serves the files its answers link to, the pages of
// the app's third tab (/qiuba/) and the newest update package at the app's download path.
// Start in-process with WebServiceStub.start(port) (0 = a free port), or alone:
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stub.service.WebServiceStub -Dexec.args=8090
package stub.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WebServiceStub {

	/** The path of the app's WebData.serviceURL. */
	public static final String SERVICE_PATH = "/WebService/SHTService.asmx";

	/** The path of the app's update package (the string app_download_url). */
	public static final String DOWNLOAD_PATH = "/download/KnowingLife.apk";

	/** Methods whose content is sent zipped (Zip:true), as the contract suggests for large payloads. */
	private static final String ZIPPED = " GetSiteListV95 GetSiteInfoV95 GetSiteDataV95 GetRegionV95 GetRegionSiteV95"
			+ " GetPhoneBookV95 GetNoticeListV95 GetNoticeListRgnV95 ";

	private final HttpServer http;
	private final ExecutorService pool;
	private final ServiceMethods service;
	private final String base;

	private WebServiceStub(int port, String seedPath) throws Exception {
		service = new ServiceMethods();
		service.load(seedPath);
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "web-service-stub");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
		service.base = base;
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					route(ex);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			}
		});
		http.start();
		ServiceData.log("listening on " + url());
	}

	/** Starts the stand-in on 127.0.0.1:port (0 = a free port) with the default seed.json. */
	public static WebServiceStub start(int port) throws Exception {
		return new WebServiceStub(port, null);
	}

	/** Starts the stand-in with another seed file. */
	public static WebServiceStub start(int port, String seedPath) throws Exception {
		return new WebServiceStub(port, seedPath);
	}

	/** The full service URL for the app (the StoreVersion preference serviceURL). */
	public String url() {
		return base + SERVICE_PATH;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** How many clicks the app has reported through method for key (PostAdClickV95: the notice id). */
	public int clicks(String method, String key) {
		synchronized (service) {
			return ServiceData.i(service.find("clickCounts", "FMethod", method, "FKey", key), "FCount");
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8090;
		start(port, args.length > 1 ? args[1] : null);
		Thread.currentThread().join();
	}

	// ---- HTTP ---------------------------------------------------------------------------------

	private void route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		// Every POST is answered as a SOAP call, whatever its path or SOAPAction header, so a post
		// to any path other than SERVICE_PATH still runs the named method, unlike a server that
		// serves the service only at its .asmx path.
		if (ex.getRequestMethod().equals("POST")) {
			byte[] body = readAll(ex.getRequestBody());
			String xml = soap(body);
			if (xml == null)
				xml = fault("Bad request");
			send(ex, xml.contains("<soap:Fault>") ? 500 : 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.equals("/mail/confirm")) {
			String q = ex.getRequestURI().getRawQuery();
			String token = q != null && q.startsWith("token=") ? URLDecoder.decode(q.substring(6), "UTF-8") : "";
			String text;
			synchronized (service) {
				text = service.confirmEmail(token);
			}
			send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] file;
		synchronized (service) {
			file = path.equals(DOWNLOAD_PATH) ? service.newestPackage() : service.files.get(path);
		}
		if (file == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
				: path.endsWith("/") || path.endsWith(".html") ? "text/html; charset=utf-8"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, file);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	// ---- SOAP ---------------------------------------------------------------------------------

	/** Parses the envelope, runs the method and returns the answer envelope; null when unreadable. */
	private String soap(byte[] body) {
		Element call;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element env = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
			Element soapBody = child(env, "Body");
			call = soapBody == null ? null : child(soapBody, null);
		} catch (Exception e) {
			return null;
		}
		if (call == null)
			return null;
		String name = localName(call);
		Map<String, String> params = new HashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element p = (Element) n;
			params.put(localName(p), isNull(p) ? "" : p.getTextContent());
		}
		Method m;
		try {
			m = ServiceMethods.class.getMethod(name, ServiceData.Call.class);
		} catch (NoSuchMethodException e) {
			ServiceData.log("unknown method " + name);
			return fault("Unknown method " + name);
		}
		ServiceData.Call c = new ServiceData.Call(name, params);
		JsonObject result = new JsonObject();
		Object content = null;
		boolean ok = true;
		synchronized (service) {
			try {
				content = m.invoke(service, c);
			} catch (InvocationTargetException e) {
				ok = false;
				Throwable cause = e.getCause();
				if (cause instanceof ServiceData.Fail) {
					c.msg = cause.getMessage();
					if (((ServiceData.Fail) cause).password)
						content = 1001;
				} else {
					cause.printStackTrace();
					c.msg = "服务器内部错误";
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			ServiceData.log(name + " " + (ok ? "ok" : "failed: " + c.msg));
			result.addProperty("Success", ok);
			JsonElement value = ServiceData.el(content);
			boolean zip = ok && ZIPPED.contains(" " + name + " ") && !value.isJsonNull();
			result.addProperty("Zip", zip);
			result.addProperty("Msg", absolute(c.msg));
			if (zip)
				result.addProperty("Content", zip(absolute(new Gson().toJson(value))));
			else if (!value.isJsonNull())
				result.add("Content", value);
		}
		String json = absolute(new Gson().toJson(result));
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escape(json)
				+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
	}

	/** Stored file paths ("/files/...") become absolute URLs on this server's address. */
	private String absolute(String json) {
		return json.replace("\"/files/", "\"" + base + "/files/");
	}

	private static String fault(String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(text)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	private static Element child(Element parent, String local) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && (local == null || local.equals(localName(n))))
				return (Element) n;
		return null;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst("^.*:", "");
	}

	/** i:null="true" (ksoap2, SOAP 1.1) or i:nil="true". */
	private static boolean isNull(Element p) {
		NamedNodeMap attrs = p.getAttributes();
		for (int k = 0; k < attrs.getLength(); k++) {
			Node a = attrs.item(k);
			String ln = localName(a);
			if ((ln.equals("null") || ln.equals("nil")) && (a.getNodeValue().equals("true") || a.getNodeValue().equals("1")))
				return true;
		}
		return false;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- encodings ----------------------------------------------------------------------------

	/** The zipped content: Base64(4 bytes little-endian length + gzip(UTF-8 JSON)), one line. */
	static String zip(String json) {
		try {
			byte[] raw = json.getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int n = raw.length;
			bo.write(new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) });
			GZIPOutputStream gz = new GZIPOutputStream(bo);
			gz.write(raw);
			gz.close();
			return Base64.getEncoder().encodeToString(bo.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The update package a version row links to: a stand-in archive naming the release. */
	static byte[] pkg(String path) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bo);
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("Update package served by the web-service stand-in: " + path + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return bo.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small solid-colour PNG (with a lighter border), colour taken from seed. */
	static byte[] png(int w, int h, int seed) {
		int rgb = (seed & 0x7f7f7f) + 0x303030;
		int light = ((rgb >> 1) & 0x7f7f7f) + 0x808080;
		byte[] raw = new byte[h * (w * 3 + 1)];
		int p = 0;
		for (int y = 0; y < h; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				int c = x < 2 || y < 2 || x >= w - 2 || y >= h - 2 ? light : rgb;
				raw[p++] = (byte) (c >> 16);
				raw[p++] = (byte) (c >> 8);
				raw[p++] = (byte) c;
			}
		}
		Deflater def = new Deflater();
		def.setInput(raw);
		def.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!def.finished())
			z.write(buf, 0, def.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n }, 0, 4);
		out.write(t, 0, 4);
		out.write(data, 0, n);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long v = crc.getValue();
		out.write(new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v }, 0, 4);
	}
}
