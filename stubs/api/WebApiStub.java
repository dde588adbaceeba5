/*
 * Stand-in for the company's web API (the .../api/*.php endpoints the app calls), which can't be
 * had here. JDK only; everything lives in memory. Start it with
 *     java stubs/api/WebApiStub.java [PORT]
 * and point the app at it with the setting -Dapi.url=http://127.0.0.1:PORT/api/.
 * What the real API would mail (passwords, quotes, bids) goes to the outbox, printed on standard
 * output. The request line is read leniently, as a PHP host does: the app sends raw JSON in its
 * GET queries.
 *
 * Quote rule, for each market asked (unknown markets get no row):
 *   Cost_Per_Interview   = rate(market) x type factor (b2b 2.5, b2c 1, mob 1.2) x (1 + LOI/10) x (2 - IR/100)
 *   Sample_size_feasible = min(sample size asked, panel(market) x IR/100)
 *   Total_Cost           = Cost_Per_Interview x Sample_size_feasible
 */
package api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class WebApiStub {
	/** market: rate in dollars per interview, panel size, flag colour */
	static final Object[][] MARKETS = {
		{"India", 6.0, 40000, 0xFF9933}, {"Brazil", 8.0, 12000, 0x009C3B}, {"China", 7.0, 30000, 0xDE2910},
		{"Russia", 9.0, 6000, 0x0039A6}, {"Mexico", 7.5, 3000, 0x6A1B9A}, {"Nigeria", 5.0, 2000, 0xFFC107}};

	/** email: first name, last name, company, password */
	final Map<String, String[]> accounts = new ConcurrentHashMap<>();
	/** what the API mailed, oldest first: to, subject, body (and from, req, res for finalMail.php) */
	public final List<Map<String, String>> outbox = new CopyOnWriteArrayList<>();
	/** the request lines it was sent, as a web server's access log keeps them */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	final AtomicInteger quoteId = new AtomicInteger(1000);
	final SecureRandom random = new SecureRandom();
	final ServerSocket server;

	public WebApiStub(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		WebApiStub stub = new WebApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Web API stand-in at http://127.0.0.1:" + stub.server.getLocalPort() + "/api/");
		stub.serve();
	}

	/** Serves in the background, for the tests. */
	public WebApiStub start() {
		Thread t = new Thread(this::serve, "web-api-stub");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() throws IOException {
		server.close();
	}

	void serve() {
		while (true) {
			try {
				Socket s = server.accept();
				new Thread(() -> answer(s)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	void answer(Socket s) {
		try (s; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
			String line = readLine(in);
			requests.add(line);
			int length = 0;
			String host = "127.0.0.1:" + server.getLocalPort();
			for (String h; !(h = readLine(in)).isEmpty(); ) {
				String name = h.substring(0, Math.max(h.indexOf(':'), 0)).trim().toLowerCase(Locale.ROOT);
				String value = h.substring(h.indexOf(':') + 1).trim();
				if (name.equals("content-length")) length = Integer.parseInt(value);
				if (name.equals("host")) host = value;
			}
			String target = line.substring(line.indexOf(' ') + 1, Math.max(line.lastIndexOf(" HTTP/"), line.indexOf(' ') + 1));
			int q = target.indexOf('?');
			Map<String, String> params = new LinkedHashMap<>();
			form(q < 0 ? "" : target.substring(q + 1), params);
			form(new String(in.readNBytes(length), StandardCharsets.UTF_8), params);
			String path = q < 0 ? target : target.substring(0, q);
			byte[] body;
			String type = "application/json";
			String status = "200 OK";
			if (path.contains("/flag/")) {
				Object[] market = market(URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8").replace(".png", ""));
				body = market == null ? new byte[0] : png((Integer) market[3]);
				type = "image/png";
				if (market == null) status = "404 Not Found";
			} else {
				body = json(route(path.substring(path.lastIndexOf('/') + 1), params, host)).getBytes(StandardCharsets.UTF_8);
			}
			out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(body);
		} catch (Exception e) {
			System.err.println("stand-in: " + e);
		}
	}

	Object route(String endpoint, Map<String, String> p, String host) {
		try {
			switch (endpoint) {
			case "registration.php": {
				Map<?, ?> r = (Map<?, ?>) request(p).get("req");
				String email = text(r, "email_id");
				if (accounts.containsKey(email)) return status("0", "This Email Id is already registered.");
				String password = newPassword();
				accounts.put(email, new String[] {text(r, "first_name"), text(r, "last_name"), text(r, "company"), password});
				mail(email, "Your password", "Dear " + text(r, "first_name") + ",\nYour password is " + password);
				return status("1", "Registration successful. Your password has been mailed to " + email + ".");
			}
			case "login.php": {
				Map<?, ?> r = (Map<?, ?>) request(p).get("login");
				String[] a = accounts.get(text(r, "email_id"));
				if (a == null || !a[3].equals(text(r, "password"))) return status("0", "Invalid Email Id or Password.");
				Map<String, Object> answer = status("1", "Login successful.");
				@SuppressWarnings("unchecked")
				Map<String, Object> res = (Map<String, Object>) answer.get("res");
				res.put("welcomeMsg", "Welcome " + a[0] + ", quotes for " + MARKETS.length + " markets are ready.");
				res.put("client", a[2]);
				res.put("first_name", a[0]);
				res.put("last_name", a[1]);
				return answer;
			}
			case "forgotPassword.php": {
				String email = text((Map<?, ?>) request(p).get("req"), "email_id");
				String[] a = accounts.get(email);
				if (a == null) return status("0", "This Email Id is not registered.");
				a[3] = newPassword();
				mail(email, "Your new password", "Dear " + a[0] + ",\nYour password is " + a[3]);
				return status("1", "A new password has been mailed to " + email + ".");
			}
			case "changepassword.php": {
				Map<?, ?> r = (Map<?, ?>) request(p).get("req");
				String[] a = accounts.get(text(r, "email_id"));
				if (a == null || !a[3].equals(text(r, "old_password"))) return status("0", "Existing password is wrong.");
				a[3] = text(r, "new_password");
				return status("1", "Password changed successfully.");
			}
			case "welcome.php":
				return status("1", "Welcome " + p.getOrDefault("client", "") + ": instant quotes in " + MARKETS.length + " markets.");
			case "country.php": {
				if (p.containsKey("email_id") && !accounts.containsKey(p.get("email_id"))) return deleted();
				List<Object> res = new ArrayList<>();
				for (Object[] m : MARKETS)
					res.add(Map.of("country_name", m[0], "country_flag", "http://" + host + "/api/flag/" + m[0] + ".png"));
				return Map.of("res", res);
			}
			case "getinstantquote.php": {
				Map<?, ?> r = (Map<?, ?>) request(p).get("req");
				if (!accounts.containsKey(text(r, "email_id"))) return deleted();
				double factor = Map.of("b2b", 2.5, "b2c", 1.0, "mob", 1.2).getOrDefault(text(r, "type"), 1.0);
				List<Object> res = new ArrayList<>();
				for (Object o : (List<?>) r.get("markets")) {
					Map<?, ?> asked = (Map<?, ?>) o;
					Object[] m = market(text(asked, "market"));
					if (m == null) continue;
					double loi = Double.parseDouble(text(asked, "LOI"));
					double ir = Double.parseDouble(text(asked, "IR").replace("%", ""));
					long feasible = Math.min(Long.parseLong(text(asked, "sample_size")), Math.round((Integer) m[2] * ir / 100));
					double cpi = Math.round((Double) m[1] * factor * (1 + loi / 10) * (2 - ir / 100) * 100) / 100.0;
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("market", m[0]);
					row.put("Cost_Per_Interview", String.format(Locale.ROOT, "%.2f", cpi));
					row.put("Sample_size_feasible", String.valueOf(feasible));
					row.put("Total_Cost", String.format(Locale.ROOT, "%.2f", cpi * feasible));
					res.add(row);
				}
				Map<String, Object> quote = new LinkedHashMap<>();
				quote.put("id", String.valueOf(quoteId.incrementAndGet()));
				quote.put("res", res);
				return quote;
			}
			case "finalMail.php": {
				Map<String, String> m = new LinkedHashMap<>(p);
				outbox.add(m);
				System.out.println("MAIL to " + m.get("to") + ": " + m.get("subject") + "\n" + m.get("body") + "\n" + m.get("res"));
				return status("1", "Mail sent.");
			}
			default:
				return status("0", "No such endpoint: " + endpoint);
			}
		} catch (RuntimeException e) {
			return status("0", "Bad request: " + e);
		}
	}

	static Object[] market(String name) {
		for (Object[] m : MARKETS)
			if (((String) m[0]).equalsIgnoreCase(name)) return m;
		return null;
	}

	static Map<?, ?> request(Map<String, String> p) {
		return (Map<?, ?>) new Json(p.getOrDefault("str", "{}")).value();
	}

	static String text(Map<?, ?> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : v.toString().trim();
	}

	static Map<String, Object> status(String status, String msg) {
		Map<String, Object> res = new LinkedHashMap<>();
		res.put("status", status);
		res.put("msg", msg);
		return Map.of("res", res);
	}

	static Map<String, Object> deleted() {
		return Map.of("res", Map.of("isDeleted", "1", "msg", "This account no longer exists."));
	}

	String newPassword() {
		String chars = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 8; i++) b.append(chars.charAt(random.nextInt(chars.length())));
		return b.toString();
	}

	void mail(String to, String subject, String body) {
		outbox.add(Map.of("to", to, "subject", subject, "body", body));
		System.out.println("MAIL to " + to + ": " + subject + "\n" + body);
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.write(c);
		return b.toString(StandardCharsets.UTF_8);
	}

	/** Form fields and query parameters, decoded as PHP does; a value it can't decode stays raw. */
	static void form(String s, Map<String, String> into) {
		// Field names are used exactly as sent and are never URL-decoded, unlike PHP, which
		// decodes names as well as values when it builds its request arrays.
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				// A malformed escape makes URLDecoder reject the whole value, so the entire value
				// is kept raw, whereas PHP's decoding leaves only the bad sequence as it is and
				// still decodes the rest.
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// keep it raw
			}
			into.put(key, value);
		}
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringBuilder b = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return b.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder b = new StringBuilder("[");
			for (Object e : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(json(e));
			return b.append(']').toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	/** Reads the JSON the app sends: objects, arrays, strings; other values as their text. */
	static final class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> map = new LinkedHashMap<>();
				List<Object> list = new ArrayList<>();
				i++;
				skip();
				if (s.charAt(i) == '}' || s.charAt(i) == ']') i++;
				else do {
					if (c == '{') {
						String key = (String) value();
						skip();
						i++; // ':'
						map.put(key, value());
					} else list.add(value());
					skip();
				} while (s.charAt(i++) == ',');
				return c == '{' ? map : list;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"'; ) {
					if (c == '\\') {
						c = s.charAt(i++);
						// Only the u, n, t and r escapes are translated. An escaped b or f comes
						// out as that letter, unlike the JSON standard, which reads them as
						// backspace and form feed; any other escaped character stands for itself.
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if (c == 'n') c = '\n';
						else if (c == 't') c = '\t';
						else if (c == 'r') c = '\r';
					}
					b.append(c);
				}
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String word = s.substring(start, i);
			return word.equals("null") ? null : word;
		}

		void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}
	}

	static byte[] png(int rgb) throws IOException {
		int w = 24, h = 16;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			pixels.write(0);
			for (int x = 0; x < w; x++) pixels.writeBytes(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(pixels.toByteArray());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
