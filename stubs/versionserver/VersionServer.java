package versionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's version server, which can't be had here. It listens on 127.0.0.1 and
 * answers GET /General/GetVersionInfo with the latest version it was started with, in the shape the
 * app reads: {"state", "code", "message", "data"}, with data the version's JSON as text (name,
 * IsForced, content, link). The link points at /download/ on this server, where it serves that
 * version's package file; any other file there is a 404.
 */
public class VersionServer {
	private final HttpServer mServer;

	/**
	 * @param port 0 for any free port
	 */
	public VersionServer(int port, String name, int isForced, String content, final File packageFile)
			throws IOException, JSONException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final String downloadPath = "/download/" + packageFile.getName();
		JSONObject version = new JSONObject().put("name", name).put("IsForced", isForced)
				.put("content", content).put("link", getBaseUrl() + downloadPath);
		final byte[] versionInfo = new JSONObject().put("state", 1).put("code", 0).put("message", "")
				.put("data", version.toString()).toString().getBytes("UTF-8");
		mServer.createContext("/General/GetVersionInfo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				send(exchange, 200, versionInfo);
			}
		});
		mServer.createContext("/download/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if (downloadPath.equals(exchange.getRequestURI().getPath()) && packageFile.isFile()) {
					send(exchange, 200, Files.readAllBytes(packageFile.toPath()));
				} else {
					send(exchange, 404, "Not Found".getBytes("UTF-8"));
				}
			}
		});
		mServer.start();
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	/**
	 * What ProtocolConst.SYSTEM_VERSION_UPGRADE is set to so that the app asks this server.
	 */
	public String getUpgradeUrl() {
		return getBaseUrl() + "/General/GetVersionInfo?appType=RJ&type=Android&name=";
	}

	public void stop() {
		mServer.stop(0);
	}
}
