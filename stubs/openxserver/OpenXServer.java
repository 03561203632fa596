/*
 * Stand-in for the OpenX ad server (an ad server is not rebuilt here). For each zone of its own
 * table, GET /ad?zoneid=N&app=PKG answers {"url": click URL, "image": banner URL, "wait": ms}
 * ("wait" left out where the zone has none) and the banner URL gives a 320x50 PNG of the zone's
 * colour; any other zone gets 404. Run: java stubs/openxserver/OpenXServer.java [port]
 */
package openxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

import javax.imageio.ImageIO;

public class OpenXServer {
	/** The port of the app's openx_server setting. */
	public static final int PORT = 18765;

	record Zone(int rgb, String clickUrl, int waitMs) {
	}

	static final Map<String, Zone> ZONES = Map.of(
			"1", new Zone(0x1E64C8, "https://example.com/openx/zone1", 20000),
			"2", new Zone(0xC83C1E, "https://example.com/openx/zone2", 0));

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("OpenX stand-in listening on http://localhost:" + port + "/ad");
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", OpenXServer::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		String zoneId = null;
		String query = exchange.getRequestURI().getQuery();
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("zoneid=")) {
				zoneId = param.substring(7);
			}
		}
		Zone zone = zoneId == null ? null : ZONES.get(zoneId);
		if (zone == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body;
		if (exchange.getRequestURI().getPath().equals("/banner")) {
			BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 320; x++) {
				for (int y = 0; y < 50; y++) {
					image.setRGB(x, y, zone.rgb());
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			body = png.toByteArray();
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			String banner = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/banner?zoneid=" + zoneId;
			body = ("{\"url\": \"" + zone.clickUrl() + "\", \"image\": \"" + banner + "\""
					+ (zone.waitMs() > 0 ? ", \"wait\": " + zone.waitMs() : "") + "}").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
