/*
 * Stand-in for the app's cloud service, which can't be had here. It is not the service's own code:
 * it does the same jobs from what it is sent, in memory, with the accounts of a small text file
 * (accounts.txt beside it). Every reply is {"result": "0" or an error code, "message": ...,
 * "data": ...}.
 *
 * Run it with `java stubs/cloud/CloudServer.java [port] [accounts file]` from the project's root
 * (port 8765 and stubs/cloud/accounts.txt unless given); tests start it with start(port, file).
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {
	private static final String UNKNOWN_ACCOUNT = "1101", WRONG_PASSWORD = "1103", BAD_CODE = "1201", BAD_DATA = "1301";
	private static final Pattern FIELD = Pattern.compile("\"(\\w+)\":\"?([^\",}\\]]*)");
	private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");

	/** An account: account password userId email watchId and the five goals. */
	private static class Account {
		String[] f;

		Account(String line) {
			f = line.trim().split("\\s+");
		}
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String> applyCodes = new HashMap<>();
	/** Sport values (start time in s, steps, cal, dist) by watch id. */
	private final Map<String, List<double[]>> sport = new HashMap<>();
	/** Sleep sessions (end time in ms, sleep, light, deep minutes) by person id. */
	private final Map<String, List<double[]>> sleep = new HashMap<>();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port, Paths.get(args.length > 1 ? args[1] : "stubs/cloud/accounts.txt"));
		System.out.println("cloud stand-in on http://127.0.0.1:" + port);
	}

	public static CloudServer start(int port, Path accountsFile) throws IOException {
		CloudServer cloud = new CloudServer();
		for (String line : Files.readAllLines(accountsFile)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				Account a = new Account(line);
				cloud.accounts.put(a.f[0], a);
			}
		}
		cloud.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		cloud.server.createContext("/", cloud::handle);
		cloud.server.start();
		return cloud;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = form(ex.getRequestURI().getRawQuery());
		form.putAll(form(body));
		String reply;
		try {
			synchronized (this) {
				reply = answer(path, form, body);
			}
		} catch (RuntimeException | ParseException e) {
			reply = reply(BAD_DATA, "bad request: " + e, "\"\"");
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		boolean page = path.startsWith("/wap/");
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String path, Map<String, String> form, String body) throws ParseException {
		if (path.equals("/sport/api/login")) {
			Account a = accounts.get(form.get("account"));
			if (a == null) {
				return reply(UNKNOWN_ACCOUNT, "unknown account", "\"\"");
			}
			if (!a.f[1].equals(form.get("password"))) {
				return reply(WRONG_PASSWORD, "wrong password", "\"\"");
			}
			String code = UUID.randomUUID().toString();
			applyCodes.put(a.f[2], code);
			return reply("0", "ok", String.format("{\"userId\":\"%s\",\"email\":\"%s\",\"watchId\":\"%s\",\"code\":\"%s\"}",
					a.f[2], a.f[3], a.f[4], code));
		}
		if (path.startsWith("/cloud/api/token/")) {
			String code = applyCodes.get(path.substring("/cloud/api/token/".length()));
			if (code == null || !code.equals(form.get("applyCode"))) {
				return reply(BAD_CODE, "invalid apply code", "\"\"");
			}
			return reply("0", "ok", "\"" + UUID.randomUUID() + "\"");
		}
		if (path.startsWith("/cloud/api/sport-info/target/")) {
			Account a = byUserId(path.substring("/cloud/api/sport-info/target/".length()));
			if (a == null) {
				return reply(UNKNOWN_ACCOUNT, "unknown user", "\"\"");
			}
			return reply("0", "ok", String.format("{\"step\":%s,\"dis\":%s,\"cal\":%s,\"activity\":%s,\"sleep\":%s}",
					a.f[5], a.f[6], a.f[7], a.f[8], a.f[9]));
		}
		if (path.equals("/sport/api/get_remind_info")) {
			return reply("0", "ok", "[]");
		}
		if (path.equals("/comm/api/sportdataupload")) {
			String data = form.get("sportDatas");
			String watchId = fields(data.substring(0, data.indexOf('['))).get("watchId");
			List<double[]> values = sport.computeIfAbsent(watchId, k -> new ArrayList<>());
			Matcher m = OBJECT.matcher(data.substring(data.indexOf('[')));
			while (m.find()) {
				Map<String, String> v = fields(m.group());
				values.add(new double[] { Double.parseDouble(v.get("startTime")), Double.parseDouble(v.get("steps")),
						Double.parseDouble(v.get("cal")), Double.parseDouble(v.get("dist")) });
			}
			return reply("0", "ok", "\"\"");
		}
		if (path.equals("/sport/api/get_sport_total")) {
			SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long from = time.parse(form.get("startTime")).getTime() / 1000, until = time.parse(form.get("endTime")).getTime() / 1000;
			double[] total = new double[4];
			boolean any = false;
			for (double[] v : sport.getOrDefault(form.get("watchId"), List.of())) {
				if (v[0] >= from && v[0] <= until) {
					any = true;
					for (int i = 1; i < 4; i++) {
						total[i] += v[i];
					}
				}
			}
			return reply("0", "ok", !any ? "[]" : String.format("[{\"days\":\"%s\",\"steps\":%d,\"cal\":%d,\"dist\":%.2f}]",
					new SimpleDateFormat("yyyyMMdd").format(from * 1000), (long) total[1], (long) total[2], total[3]));
		}
		if (path.equals("/api/sleep/record/upload")) {
			Map<String, String> s = fields(body.substring(0, body.indexOf("\"details\"")));
			sleep.computeIfAbsent(s.get("personId"), k -> new ArrayList<>()).add(new double[] {
					Double.parseDouble(s.get("endTime")), Double.parseDouble(s.get("sleepDuration")),
					Double.parseDouble(s.get("lightDuration")), Double.parseDouble(s.get("deepDuration")) });
			return reply("0", "ok", "\"\"");
		}
		if (path.equals("/api/sleep/total")) {
			long from = Long.parseLong(form.get("startDate")), until = Long.parseLong(form.get("endDate"));
			SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
			Map<String, double[]> days = new TreeMap<>();
			for (double[] s : sleep.getOrDefault(form.get("personId"), List.of())) {
				if (s[0] >= from && s[0] < until) {
					double[] d = days.computeIfAbsent(day.format((long) s[0]), k -> new double[3]);
					for (int i = 0; i < 3; i++) {
						d[i] += s[i + 1] / 60;
					}
				}
			}
			List<String> list = new ArrayList<>();
			days.forEach((k, d) -> list.add(String.format("{\"days\":\"%s\",\"sleepDuration\":%.2f,\"lightDuration\":%.2f,\"deepDuration\":%.2f}",
					k, d[0], d[1], d[2])));
			return reply("0", "ok", "[" + String.join(",", list) + "]");
		}
		if (path.equals("/wap/login/submit")) {
			Account a = accounts.get(form.get("username"));
			boolean in = a != null && a.f[1].equals(form.get("password"));
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Web portal</title></head><body><h1>Web portal</h1><p>"
					+ (in ? "Signed in as " + a.f[0] : "Wrong account or password") + "</p></body></html>";
		}
		return null;
	}

	private Account byUserId(String userId) {
		for (Account a : accounts.values()) {
			if (a.f[2].equals(userId)) {
				return a;
			}
		}
		return null;
	}

	private static String reply(String result, String message, String data) {
		return "{\"result\":\"" + result + "\",\"message\":\"" + message + "\",\"data\":" + data + "}";
	}

	/** The key=value pairs of a query or form body. */
	private static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<>();
		if (text != null && !text.startsWith("{")) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	/** The flat "key": value fields of a piece of JSON. */
	private static Map<String, String> fields(String json) {
		Map<String, String> map = new HashMap<>();
		Matcher m = FIELD.matcher(json);
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}
}
