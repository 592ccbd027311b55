/*
 * Stand-in for the AldeRen score and achievement server (a game's server, not rebuilt here).
 * It answers the POST requests that com.alderen.Connect sends, keeping what it is sent in memory:
 * scoreadd, scoreget, pro (avatar and Twitter), achget and achset. Start it with
 *   java stubs/AldeRenServer.java PORT [TITLE DESCRIPTION POINTS]...
 * where each triple adds an achievement to the game's list, or in-process with start(port).
 * Answers: success is "0000" and the data, an error three digits and text, as Connect reads them.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AldeRenServer {
	private final HttpServer server;
	private final List<Object[]> scores = new ArrayList<>(); // player, score, date
	private final StringBuilder achievements = new StringBuilder(); // title|description|points|...
	public final Map<String, String[]> twitter = new HashMap<>();
	public final Map<String, String> unlocked = new HashMap<>();

	private AldeRenServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static AldeRenServer start(int port) throws IOException {
		return new AldeRenServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addAchievement(String title, String description, int points) {
		achievements.append(title).append('|').append(description).append('|').append(points).append('|');
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		if (exchange.getRequestURI().getPath().equals("/avatar.png")) {
			BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 32 * 32; i++) image.setRGB(i % 32, i / 32, Color.ORANGE.getRGB());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			body = png.toByteArray();
		} else {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
				String[] nv = pair.split("=", 2);
				if (nv.length == 2) form.put(nv[0], URLDecoder.decode(nv[1], StandardCharsets.ISO_8859_1));
			}
			body = answer(form).getBytes(StandardCharsets.ISO_8859_1);
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	synchronized String answer(Map<String, String> form) {
		String player = form.get("pid");
		switch (String.valueOf(form.get("req"))) {
		case "scoreadd":
			scores.add(new Object[] {player, Integer.parseInt(form.get("score")), LocalDate.now()});
			return "0000";
		case "scoreget":
			// vw 1: today, 3: this month, 0: all time; best first, ranks start to end
			String view = form.get("vw");
			LocalDate today = LocalDate.now();
			List<Object[]> ranks = new ArrayList<>();
			for (Object[] s : scores) {
				LocalDate day = (LocalDate) s[2];
				if (view.equals("0") || (view.equals("1") && day.equals(today))
						|| (view.equals("3") && day.withDayOfMonth(1).equals(today.withDayOfMonth(1)))) ranks.add(s);
			}
			ranks.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
			StringBuilder table = new StringBuilder("0000");
			int end = Math.min(ranks.size(), Integer.parseInt(form.get("end")));
			for (int i = Integer.parseInt(form.get("start")); i < end; i++) table.append(ranks.get(i)[0]).append('|').append(ranks.get(i)[1]).append('|');
			return table.toString();
		case "pro":
			if (form.containsKey("twitname")) twitter.put(player, new String[] {form.get("twitname"), form.get("twitpass")});
			return "1".equals(form.get("avatar")) ? "0000http://127.0.0.1:" + port() + "/avatar.png" : "0000";
		case "achget":
			return "0000" + achievements;
		case "achset":
			unlocked.put(player, form.get("ach"));
			return "0000";
		default:
			return "300Unknown request";
		}
	}

	public static void main(String[] args) throws IOException {
		AldeRenServer server = start(Integer.parseInt(args[0]));
		for (int i = 1; i + 2 < args.length; i += 3) server.addAchievement(args[i], args[i + 1], Integer.parseInt(args[i + 2]));
		System.out.println("AldeRen stand-in on http://127.0.0.1:" + server.port() + "/rxapi.php");
	}
}
