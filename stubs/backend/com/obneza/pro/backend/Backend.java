// Stand-in for the app's own web server at backend.example (its code is not part of this repository):
// an in-memory server on the JDK's HttpsServer that answers every endpoint of api/ApiUrls.java from its own state
// (users, device accounts, sessions, deals, votes, favourites, comments, follows, activity, watch settings),
// starting from seed.json. Identity: Basic auth "login:password" naming a session opened by loginAndroidFromPhone.
package com.obneza.pro.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

	public static final String HOST = "http://backend.example";
	static final String LOGIN = "error:login required";
	static final String[] ACTIONS = { "liked a deal", "saved a deal", "joined", "commented on a deal",
			"replied to a comment", "is now following", "posted a comment" };
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
	static final long HOUR = 3600000L, WEEK = 168 * HOUR;
	static final int PAGE = 20;
	static final Comparator<Deal> NEWEST = Comparator.comparingInt(d -> -d.id);
	// 96x96 PNGs of one colour, served for every picture nobody uploaded: light green for deals, lavender for people
	static final byte[] BLANK = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAIAAABt+uBvAAAAj0lEQVR42u3QMQ0AAAgDsPn3gRSE4AQHnFxNqqDpKQ5RIEiQIEGCBAkShCBBggQJ"
			+ "EiRIEIIECRIkSJAgQQgSJEiQIEGCBAlCkCBBggQJEiQIQYIECRIkSJAgBAkSJEiQIEGCBCFIkCBBggQJEoQgQYIECRIkSBCCBAkSJEiQIEGCECRI"
			+ "kCBBggQJQpAgQX8WUyOQz7hjf+4AAAAASUVORK5CYII=");
	static final byte[] BLANK_PERSON = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAIAAABt+uBvAAAAj0lEQVR42u3QMQ0AAAgDsPn3gArkYAYHnFxNqqDpGg5RIEiQIEGCBAkShCBBggQJ"
			+ "EiRIEIIECRIkSJAgQQgSJEiQIEGCBAlCkCBBggQJEiQIQYIECRIkSJAgBAkSJEiQIEGCBCFIkCBBggQJEoQgQYIECRIkSBCCBAkSJEiQIEGCECRI"
			+ "kCBBggQJQpAgQX8W6AQQkxuAouEAAAAASUVORK5CYII=");

	static class User {
		int id, score;
		boolean feed; // a deal feed: an account that posts deals, such as a shop
		String email, password, name = "", picture = "", location = "", gender = "Unspecified", birthday = "";
	}

	static class Deal {
		int id, forum, category, user;
		String title, description = "", company = "", img = "", buyurl = "", url = "";
		long date;
		boolean expired, deleted;
	}

	static class Comment {
		int id, deal, user;
		String text;
		long date;
	}

	// what one account ("u"+id) or anonymous device ("d"+udid) did to one deal
	static class Act {
		String actor;
		int deal, vote, views, clicks, min, max;
		boolean fav;
		long voted;
	}

	// other: the followed user (action 6) or the comment (action 4)
	static class Event {
		int user, action, deal, other;
		long date;
	}

	static class Session {
		final int user;
		final String udid;

		Session(int user, String udid) {
			this.user = user;
			this.udid = udid;
		}

		String actor() {
			return user > 0 ? "u" + user : "d" + udid;
		}
	}

	final int port;
	HttpServer server;
	HttpsServer tls;
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<Integer, Deal> deals = new LinkedHashMap<>();
	final Map<Integer, Comment> comments = new LinkedHashMap<>();
	final Map<String, Act> acts = new LinkedHashMap<>();
	final Set<String> follows = new LinkedHashSet<>(); // "follower>followed"
	final List<Event> events = new ArrayList<>();
	final Map<String, Map<String, String>> devices = new HashMap<>();
	final Map<String, Session> sessions = new HashMap<>(); // "login:password" -> session
	final Map<String, byte[]> images = new HashMap<>();
	final Map<String, String> mails = new HashMap<>();
	final List<Object> products = new ArrayList<>();

	public Backend() {
		this(80);
	}

	public Backend(int port) {
		this(port, Path.of("stubs/backend/seed.json"));
	}

	public Backend(int port, Path seed) {
		this.port = port;
		try {
			load(map(Json.parse(Files.readString(seed))));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 80,
				Path.of(args.length > 1 ? args[1] : "stubs/backend/seed.json"));
		b.start();
		System.out.println("backend stand-in listening on " + address().getHostAddress() + ":" + b.port
				+ " and, over TLS, :" + b.tls.getAddress().getPort());
	}

	// public API for tests and the start harness

	public synchronized void start() {
		try {
			server = HttpServer.create(new InetSocketAddress(address(), port), 0);
			tls = HttpsServer.create(new InetSocketAddress(address(), port == 80 ? 443 : port + 1), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		// the API answers over TLS only; pictures and shop pages over plain HTTP too
		tls.createContext("/", this::serve);
		server.createContext("/img/", this::serve);
		server.createContext("/products/", this::serve);
		server.start();
		tls.start();
	}

	// a key for backend.example, made once by the JDK's keytool; this JVM's HTTPS connections trust it, as a device
	// trusts the real server's certificate
	static SSLContext tlsContext() throws IOException, GeneralSecurityException {
		Path store = Path.of("target/backend.p12");
		String password = "stand-in";
		if (!Files.exists(store)) {
			Files.createDirectories(store.getParent());
			Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", store.toString(), "-storepass", password, "-alias", "backend",
					"-keyalg", "RSA", "-validity", "3650", "-dname", "CN=backend.example", "-ext",
					"san=dns:backend.example").inheritIO().start();
			try {
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		KeyStore keys = KeyStore.getInstance(store.toFile(), password.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		return context;
	}

	// listens where backend.example points (the JVM's hosts file), else on this machine's loopback
	static InetAddress address() {
		try {
			return InetAddress.getByName("backend.example");
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			tls.stop(0);
			server = null;
		}
	}

	public synchronized void forgetSessions() {
		sessions.clear();
	}

	public synchronized int addDeal(int forum, int category, String title, String description) {
		Deal d = new Deal();
		d.id = next(deals);
		d.forum = forum;
		d.category = category;
		d.title = title;
		d.description = description;
		d.img = HOST + "/img/deal" + d.id + ".png";
		d.date = now();
		deals.put(d.id, d);
		return d.id;
	}

	public synchronized int addUser(String email, String password, String name) {
		User u = new User();
		u.id = next(users);
		u.email = email;
		u.password = password;
		u.name = name;
		users.put(u.id, u);
		return u.id;
	}

	public synchronized int addComment(int dealId, int userId, String text) {
		return comment(dealId, userId, text, now());
	}

	/** The deal as the client gets it, plus "views" and "clicks"; null when unknown. */
	public synchronized Map<String, Object> deal(int id) {
		Deal d = deals.get(id);
		if (d == null) {
			return null;
		}
		Map<String, Object> m = deal(d);
		int[] st = stats(d);
		m.put("views", st[3]);
		m.put("clicks", st[4]);
		return m;
	}

	public synchronized int findDeal(String title) {
		return deals.values().stream().filter(d -> d.title.equals(title)).mapToInt(d -> d.id).max().orElse(-1);
	}

	/** The user as userInfo/2 answers it; null when unknown. */
	public synchronized Map<String, Object> user(int id) {
		return users.containsKey(id) ? user(users.get(id), null, true) : null;
	}

	public synchronized int findUser(String email) {
		User u = byEmail(email);
		return u == null ? -1 : u.id;
	}

	/** The device's fields from its last login and watch upload (udid, token, keywords, search_forum, ...). */
	public synchronized Map<String, String> watch(String udid) {
		return new LinkedHashMap<>(devices.getOrDefault(udid, Map.of()));
	}

	/** The last mail sent to this address (password reset), or null. */
	public synchronized String mail(String email) {
		return mails.get(email.toLowerCase());
	}

	// HTTP

	void serve(HttpExchange x) throws IOException {
		Object out;
		int code = 200;
		try {
			out = answer(x);
		} catch (RuntimeException e) {
			code = 500;
			out = "error: " + e;
		}
		if (out == null) {
			code = 404;
			out = "error: not found";
		}
		byte[] bytes;
		String type;
		if (out instanceof byte[]) {
			bytes = (byte[]) out;
			type = bytes.length > 0 && bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
		} else if (out instanceof String) {
			bytes = ((String) out).getBytes(UTF_8);
			type = ((String) out).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
		} else {
			bytes = Json.write(out).getBytes(UTF_8);
			type = "application/json; charset=utf-8";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		x.getResponseBody().write(bytes);
		x.close();
	}

	synchronized Object answer(HttpExchange x) throws IOException {
		String[] p = x.getRequestURI().getRawPath().split("/");
		for (int k = 0; k < p.length; k++) {
			p[k] = URLDecoder.decode(p[k], UTF_8);
		}
		String body = new String(x.getRequestBody().readAllBytes(), UTF_8).trim();
		String auth = x.getRequestHeaders().getFirst("Authorization");
		String key = auth != null && auth.startsWith("Basic ")
				? new String(Base64.getDecoder().decode(auth.substring(6).trim()), UTF_8) : "";
		Session s = sessions.get(key);
		User me = s == null ? null : users.get(s.user);
		Map<String, Object> in = body.startsWith("{") ? map(Json.parse(body)) : new HashMap<>();
		String a = p.length > 3 ? p[3] : "", b = p.length > 4 ? p[4] : "", c = p.length > 5 ? p[5] : "";
		if (p.length == 3 && p[1].equals("img")) {
			return images.getOrDefault(p[2], p[2].startsWith("user") ? BLANK_PERSON : BLANK);
		}
		if (p.length == 3 && p[1].equals("products")) {
			return page(i(p[2].replace(".html", "")));
		}
		if (p.length == 2 && p[1].equals("products")) {
			return index();
		}
		switch (p.length > 2 ? p[1] + "/" + p[2] : "") {
			case "users/loginAndroidFromPhone": return login(in);
			case "users/registrationFromPhone": return register(in);
			case "users/userInfo": return me == null ? LOGIN : user(me, null, true);
			case "users/accountFromPhone": return me == null ? LOGIN : account(me, map(in.get("User")));
			case "users/forgotPasswordFromPhone": return reset(str(map(in.get("User")).get("email")).trim());
			case "users/changePasswordFromPhone": return me == null ? LOGIN : password(me, map(in.get("User")));
			case "users/logoutFromPhone": return sessions.remove(key) == null ? LOGIN : "You are signed out.";
			case "users/userInfoPublicFromPhone":
				return users.containsKey(i(a)) ? user(users.get(i(a)), me, false) : "error: no such user";
			case "users/followersFromPhone":
				return users(u -> follows.contains(i(b) == 1 ? u.id + ">" + i(a) : i(a) + ">" + u.id), me);
			case "users/srchFromPhone":
				return users(u -> !a.isBlank() && u.name.toLowerCase().contains(a.trim().toLowerCase()), me);
			case "users/dealFeeds": return users(u -> u.feed, me);
			case "follows/followFromPhone": return me == null ? LOGIN : follow(me, users.get(i(a)), i(b) > 0);
			case "votes/leaderboardFromPhone":
				return users.values().stream().sorted(Comparator.comparingInt((User u) -> -score(u, 0))
						.thenComparingInt(u -> -score(u, now() - WEEK)).thenComparingInt(u -> u.id))
						.map(u -> user(u, me, false)).collect(Collectors.toList());
			case "Votes/submitFromPhone": return s == null ? LOGIN : votes(s, in);
			case "deals/forum": return forum(i(a), i(b), i(c) == 1);
			case "deals/ctgr": // a deal feed's deals, or a category's
				return deals(isFeed(i(a)) ? d -> d.user == i(a) : d -> d.category == i(a), NEWEST, 0, 50);
			case "deals/followingFromPhone": return following(me);
			case "deals/trendsFromPhone":
				return deals(d -> !d.deleted && d.date > now() - WEEK && weight(d) > 0,
						Comparator.comparingInt((Deal d) -> -weight(d)).thenComparing(NEWEST), 0, 10);
			case "deals/popularFromPhone":
				return deals(d -> !d.deleted && stats(d)[0] > 0,
						Comparator.comparingInt((Deal d) -> -stats(d)[0]).thenComparing(NEWEST), 0, 20);
			case "deals/srchFromPhone": return search(a);
			case "deals/userDealsFromPhone": return userDeals(i(a), i(b), s);
			case "deals/relFromPhone": return details(deals.get(i(a)), me);
			case "deals/activityFromPhone": return s == null ? LOGIN : activity(me);
			case "deals/parseProductFromPhone": return product(x.getRequestURI().getRawQuery());
			case "deals/addFromPhone": return me == null ? LOGIN : submit(me, map(in.get("Deal")));
			case "DealComments/addFromPhone":
			case "DealComments/editFromPhone":
			case "DealComments/deleteFromPhone": return me == null ? LOGIN : comment(me, p[2], in);
			case "UserAndroidDevices/updateWatchFromPhone": return watch(form(body));
		}
		return null;
	}

	// accounts

	Object login(Map<String, Object> in) {
		Map<String, Object> dev = map(in.get("UserAndroidDevice"));
		String udid = str(dev.get("udid"));
		if (udid.isEmpty()) {
			return "error: device missing";
		}
		Map<String, String> d = device(udid);
		dev.forEach((k, v) -> d.put(k, str(v)));
		if (in.get("User") instanceof Map) {
			Map<String, Object> u = map(in.get("User"));
			User user = byEmail(str(u.get("email")));
			if (user == null || !user.password.equals(str(u.get("password")))) {
				return "error: login failed";
			}
			d.put("user", String.valueOf(user.id));
			sessions.put(str(u.get("email")) + ":" + str(u.get("password")), new Session(user.id, udid));
			return "Signed in as " + user.name + ".";
		}
		sessions.put(udid + ":android" + str(dev.get("beam")), new Session(0, udid));
		return "Signed in.";
	}

	Object register(Map<String, Object> in) {
		Map<String, Object> u = map(in.get("User"));
		String email = str(u.get("email")).trim(), pw = str(u.get("password"));
		if (!email.contains("@")) {
			return "error: a valid email is required";
		}
		if (byEmail(email) != null) {
			return "error: this email is already registered";
		}
		if (pw.isEmpty()) {
			return "error: a password is required";
		}
		User user = users.get(addUser(email, pw, ""));
		profile(user, u);
		String udid = str(map(in.get("UserAndroidDevice")).get("udid"));
		if (!udid.isEmpty()) {
			map(in.get("UserAndroidDevice")).forEach((k, v) -> device(udid).put(k, str(v)));
			device(udid).put("user", String.valueOf(user.id));
		}
		event(user.id, 3, 0, 0, now());
		return "Welcome, " + user.name + "! Your account is ready.";
	}

	Object account(User me, Map<String, Object> in) {
		String email = str(in.get("email")).trim();
		if (!email.isEmpty() && !email.equalsIgnoreCase(me.email)) {
			if (!email.contains("@")) {
				return "error: a valid email is required";
			}
			if (byEmail(email) != null) {
				return "error: this email is already registered";
			}
			me.email = email;
		}
		profile(me, in);
		return "Your profile was saved.";
	}

	void profile(User u, Map<String, Object> in) {
		u.name = str(in.getOrDefault("name", u.name));
		u.location = str(in.getOrDefault("location", u.location));
		u.gender = str(in.getOrDefault("gender", u.gender));
		u.birthday = str(in.getOrDefault("birthday", u.birthday));
		u.picture = str(in.getOrDefault("picture", u.picture));
		if (in.containsKey("image")) {
			String name = "u" + u.id + "_" + images.size() + ".jpg";
			images.put(name, Base64.getMimeDecoder().decode(str(in.get("image"))));
			u.picture = HOST + "/img/" + name;
		} else if (in.containsKey("imagedelete")) {
			u.picture = "";
		}
	}

	Object reset(String email) {
		User u = byEmail(email);
		if (u == null) {
			return "error: no account uses this email";
		}
		u.password = "pw" + (100000 + (int) (Math.random() * 900000));
		mails.put(u.email.toLowerCase(), "Your new password: " + u.password);
		return "A new password was sent to " + u.email + ".";
	}

	Object password(User me, Map<String, Object> in) {
		String pw = str(in.get("new_password"));
		if (!me.password.equals(str(in.get("old_password")))) {
			return "error: the old password is wrong";
		}
		if (pw.isEmpty() || !pw.equals(str(in.get("confirm_password")))) {
			return "error: the new passwords are empty or differ";
		}
		me.password = pw;
		return "Your password was changed.";
	}

	Object watch(Map<String, String> form) {
		String udid = form.getOrDefault("udid", "");
		if (udid.isEmpty()) {
			return "error: device missing";
		}
		device(udid).putAll(form);
		return "Watch settings saved.";
	}

	// users and social

	Map<String, Object> user(User u, User viewer, boolean profile) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", u.id);
		m.put("picture", u.picture);
		m.put("name", u.name);
		m.put("location", u.location);
		List<Integer> fav = new ArrayList<>(), liked = new ArrayList<>(), sub = new ArrayList<>();
		for (Act x : acts.values()) {
			if (x.actor.equals("u" + u.id) && deals.containsKey(x.deal)) {
				if (x.fav) {
					fav.add(x.deal);
				}
				if (x.vote > 0) {
					liked.add(x.deal);
				}
			}
		}
		deals.values().stream().filter(d -> d.user == u.id).forEach(d -> sub.add(d.id));
		m.put("count_favorite", fav.size());
		m.put("favorites", fav);
		m.put("count_likes", liked.size());
		m.put("likes", liked);
		m.put("count_submitted", sub.size());
		m.put("submitted", sub);
		m.put("count_followers", follows.stream().filter(f -> f.endsWith(">" + u.id)).count());
		m.put("count_following", follows.stream().filter(f -> f.startsWith(u.id + ">")).count());
		m.put("count_score", score(u, 0));
		m.put("score7", score(u, now() - WEEK));
		if (profile) {
			m.put("email", u.email);
			m.put("gender", u.gender);
			m.put("birthday", u.birthday);
		} else {
			m.put("is_following", viewer != null && follows.contains(viewer.id + ">" + u.id));
		}
		return m;
	}

	// all time: the seeded score plus the net votes on the user's deals; since a time: the votes cast since then
	int score(User u, long since) {
		int score = since == 0 ? u.score : 0;
		for (Act x : acts.values()) {
			Deal d = deals.get(x.deal);
			if (d != null && d.user == u.id && x.voted >= since) {
				score += x.vote;
			}
		}
		return score;
	}

	List<Object> users(Predicate<User> filter, User viewer) {
		return users.values().stream().filter(filter).map(u -> user(u, viewer, false)).collect(Collectors.toList());
	}

	Object follow(User me, User u, boolean on) {
		if (u == null) {
			return "error: no such user";
		}
		if (u.id == me.id) {
			return "error: you cannot follow yourself";
		}
		if (on) {
			if (follows.add(me.id + ">" + u.id)) {
				event(me.id, 6, 0, u.id, now());
			}
			return "You are following " + u.name + ".";
		}
		follows.remove(me.id + ">" + u.id);
		events.removeIf(e -> e.action == 6 && e.user == me.id && e.other == u.id);
		return "You no longer follow " + u.name + ".";
	}

	boolean isFeed(int id) {
		return users.containsKey(id) && users.get(id).feed;
	}

	Object activity(User me) {
		if (me == null) {
			return List.of();
		}
		List<Event> l = new ArrayList<>(events);
		Collections.reverse(l);
		return l.stream().filter(e -> e.user == me.id || follows.contains(me.id + ">" + e.user))
				.sorted(Comparator.comparingLong(e -> -e.date)).limit(50).map(this::event).collect(Collectors.toList());
	}

	Map<String, Object> event(Event e) {
		Map<String, Object> m = new LinkedHashMap<>();
		User u = users.get(e.user), o = users.get(e.other);
		m.put("user_id", u.id);
		m.put("user_name", u.name);
		m.put("user_picture", u.picture);
		m.put("date", DATE.format(Instant.ofEpochMilli(e.date)));
		m.put("action_id", e.action);
		m.put("action_text", ACTIONS[e.action - 1]);
		if (e.action == 6 && o != null) {
			m.put("following_id", o.id);
			m.put("following_name", o.name);
			m.put("following_picture", o.picture);
		}
		Deal d = deals.get(e.deal);
		if (d != null) {
			m.put("deal_id", d.id);
			m.put("deal_title", d.title);
			m.put("deal_img", d.img);
		}
		if (e.action == 4 && comments.containsKey(e.other)) {
			m.put("comment_text", comments.get(e.other).text);
		}
		return m;
	}

	void event(int user, int action, int deal, int other, long date) {
		if (users.containsKey(user)) {
			Event e = new Event();
			e.user = user;
			e.action = action;
			e.deal = deal;
			e.other = other;
			e.date = date;
			events.add(e);
		}
	}

	// deals

	Map<String, Object> deal(Deal d) {
		int[] st = stats(d);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", d.id);
		m.put("title", d.title);
		m.put("description", d.description);
		m.put("company", d.company);
		m.put("img", d.img);
		m.put("buyurl", d.buyurl);
		m.put("forum", d.forum);
		m.put("category_id", d.category);
		m.put("dat", DATE.format(Instant.ofEpochMilli(d.date)));
		m.put("count_votes", st[0]);
		m.put("count_score", st[1]);
		m.put("count_favorite", st[2]);
		m.put("count_comments", st[5]);
		m.put("is_expired", d.expired);
		m.put("is_deleted", d.deleted);
		m.put("reldeals", related(d).stream().map(r -> String.valueOf(r.id)).collect(Collectors.joining(",")));
		return m;
	}

	// votes cast, net score, favourites, views, clicks, comments
	int[] stats(Deal d) {
		int[] st = new int[6];
		for (Act x : acts.values()) {
			if (x.deal == d.id) {
				st[0] += x.vote != 0 ? 1 : 0;
				st[1] += x.vote;
				st[2] += x.fav ? 1 : 0;
				st[3] += x.views;
				st[4] += x.clicks;
			}
		}
		st[5] = (int) comments.values().stream().filter(c -> c.deal == d.id).count();
		return st;
	}

	int weight(Deal d) {
		int[] st = stats(d);
		return st[0] + st[2] + st[3] + st[4] + st[5];
	}

	List<Deal> related(Deal d) {
		return deals.values().stream().filter(o -> o.id != d.id && !o.deleted && o.category == d.category)
				.sorted(NEWEST).limit(4).collect(Collectors.toList());
	}

	List<Object> deals(Predicate<Deal> filter, Comparator<Deal> order, int skip, int limit) {
		return deals.values().stream().filter(filter).sorted(order).skip(skip).limit(limit).map(this::deal)
				.collect(Collectors.toList());
	}

	// flag 0: page n of the newest deals (the client asks for page 0); flag 1: the backfill, every deal newer than
	// id n, the client's newest in the forum (n 0: all the forum's deals, older pages included), at most 5 pages
	List<Object> forum(int forum, int n, boolean backfill) {
		return backfill ? deals(d -> d.forum == forum && d.id > n, NEWEST, 0, 5 * PAGE)
				: deals(d -> d.forum == forum, NEWEST, n * PAGE, PAGE);
	}

	// deals submitted, liked or saved by the users the caller follows
	List<Object> following(User me) {
		if (me == null) {
			return List.of();
		}
		return deals(d -> follows.contains(me.id + ">" + d.user) || acts.values().stream().anyMatch(x -> x.deal == d.id
				&& (x.vote > 0 || x.fav) && follows.contains(me.id + ">" + x.actor.substring(1))), NEWEST, 0, 50);
	}

	List<Object> search(String q) {
		String[] words = q.toLowerCase().trim().split("\\s+");
		if (q.isBlank()) {
			return List.of();
		}
		return deals(d -> {
			String text = (d.title + " " + d.description + " " + d.company).toLowerCase();
			for (String w : words) {
				if (!text.contains(w)) {
					return false;
				}
			}
			return true;
		}, NEWEST, 0, 50);
	}

	// type 0 favourites, 1 liked, 2 submitted; an unknown user id means the caller's own (anonymous) account
	List<Object> userDeals(int userId, int type, Session s) {
		String actor = users.containsKey(userId) ? "u" + userId : s != null ? s.actor() : null;
		if (actor == null) {
			return List.of();
		}
		return deals(d -> {
			Act x = acts.get(actor + "/" + d.id);
			return type == 2 ? d.user == userId && userId > 0 : x != null && (type == 0 ? x.fav : x.vote > 0);
		}, NEWEST, 0, 100);
	}

	Map<String, Object> details(Deal d, User me) {
		Map<String, Object> m = new LinkedHashMap<>();
		List<Object> likes = new ArrayList<>(), notes = new ArrayList<>(), rel = new ArrayList<>();
		if (d != null) {
			for (Act x : acts.values()) {
				User u = x.deal == d.id && x.vote > 0 && x.actor.startsWith("u") ? users.get(i(x.actor.substring(1))) : null;
				if (u != null) {
					likes.add(Map.of("id", u.id, "picture", u.picture, "name", u.name));
				}
			}
			comments.values().stream().filter(c -> c.deal == d.id).sorted(Comparator.comparingLong(c -> c.date))
					.forEach(c -> {
						User u = users.get(c.user);
						Map<String, Object> cm = new LinkedHashMap<>();
						cm.put("id", c.id);
						cm.put("name", u.name);
						cm.put("picture", u.picture);
						cm.put("created", DATE.format(Instant.ofEpochMilli(c.date)));
						cm.put("user_id", u.id);
						cm.put("text", c.text);
						notes.add(cm);
					});
			rel.add(deal(d));
			related(d).forEach(r -> rel.add(deal(r)));
		}
		m.put("Likes", Json.write(likes));
		m.put("Comments", Json.write(notes));
		if (d != null && users.containsKey(d.user)) {
			m.put("User", Json.write(user(users.get(d.user), me, false)));
		}
		m.put("reldeals", Json.write(rel));
		return m;
	}

	// interactions: {"<deal id>": [vote, favourite 1/-1/0, viewed, clicked, min, max], ...}; a vote of 0 leaves it as it was
	Map<String, Object> votes(Session s, Map<String, Object> in) {
		int n = 0;
		for (Map.Entry<String, Object> e : in.entrySet()) {
			Deal d = deals.get(i(e.getKey()));
			if (d == null || !(e.getValue() instanceof List)) {
				continue;
			}
			List<?> v = (List<?>) e.getValue();
			int[] c = new int[6];
			for (int k = 0; k < 6 && k < v.size(); k++) {
				c[k] = i(v.get(k));
			}
			Act x = acts.computeIfAbsent(s.actor() + "/" + d.id, k -> new Act());
			x.actor = s.actor();
			x.deal = d.id;
			if (c[0] != 0 && Integer.signum(c[0]) != x.vote) {
				x.vote = Integer.signum(c[0]);
				x.voted = now();
				events.removeIf(ev -> ev.action == 1 && ev.user == s.user && ev.deal == d.id);
				if (x.vote > 0) {
					event(s.user, 1, d.id, 0, x.voted);
				}
			}
			if (c[1] != 0 && x.fav != c[1] > 0) {
				x.fav = c[1] > 0;
				events.removeIf(ev -> ev.action == 2 && ev.user == s.user && ev.deal == d.id);
				if (x.fav) {
					event(s.user, 2, d.id, 0, now());
				}
			}
			x.views += c[2] > 0 ? 1 : 0;
			x.clicks += c[3] > 0 ? 1 : 0;
			if (c[4] != 0 || c[5] != 0) {
				x.min = c[4];
				x.max = c[5];
			}
			n++;
		}
		return status("ok", n + " deals updated");
	}

	// failures answer as text ("error..."), which the client's checkResponse reads
	Object comment(User me, String op, Map<String, Object> in) {
		Map<String, Object> dc = map(in.get("DealComment"));
		String text = str(dc.get("text")).trim();
		if (op.equals("addFromPhone")) {
			if (!deals.containsKey(i(dc.get("deal_id")))) {
				return "error: no such deal";
			}
			if (text.isEmpty()) {
				return "error: the comment is empty";
			}
			Map<String, Object> m = status("ok", "Your comment was added.");
			m.put("id", comment(i(dc.get("deal_id")), me.id, text, now()));
			return m;
		}
		Comment c = comments.get(i(op.equals("deleteFromPhone") ? in.get("id") : dc.get("id")));
		if (c == null || c.user != me.id) {
			return "error: you can only change your own comments";
		}
		if (op.equals("deleteFromPhone")) {
			comments.remove(c.id);
			events.removeIf(e -> e.action == 4 && e.other == c.id);
			return status("ok", "Your comment was deleted.");
		}
		if (text.isEmpty()) {
			return "error: the comment is empty";
		}
		c.text = text;
		return status("ok", "Your comment was saved.");
	}

	int comment(int dealId, int userId, String text, long date) {
		Comment c = new Comment();
		c.id = next(comments);
		c.deal = dealId;
		c.user = userId;
		c.text = text;
		c.date = date;
		comments.put(c.id, c);
		event(userId, 4, dealId, c.id, date);
		return c.id;
	}

	// submitted deals go to forum 1 (hot deals), the "/1" of addFromPhone/1
	Object submit(User me, Map<String, Object> in) {
		String title = str(in.get("title")).trim(), description = str(in.get("description")).trim();
		if (title.length() < 5) {
			return "error: the title needs at least 5 characters";
		}
		if (description.isEmpty()) {
			return "error: the description is empty";
		}
		Deal d = deals.get(addDeal(1, i(in.get("category_id")), title, description));
		d.user = me.id;
		d.url = d.buyurl = str(in.get("url"));
		d.company = d.url.replaceFirst("^\\w+://(www\\.)?", "").replaceFirst("[/:?#].*", "");
		if (in.containsKey("imgbase64")) {
			images.put("deal" + d.id + ".jpg", Base64.getMimeDecoder().decode(str(in.get("imgbase64"))));
			d.img = HOST + "/img/deal" + d.id + ".jpg";
		}
		Map<String, Object> m = status("ok", "Your deal was submitted.");
		m.put("id", d.id);
		return m;
	}

	// product pages: the server's own pages under /products/<n>.html, or any other page fetched over HTTP
	String page(int n) {
		if (n < 1 || n > products.size()) {
			return null;
		}
		Map<String, Object> p = map(products.get(n - 1));
		String t = esc(str(p.get("title"))), d = esc(str(p.get("description")));
		return "<html><head><title>" + t + "</title><meta property=\"og:image\" content=\"" + HOST + "/img/product" + n
				+ ".png\"><meta name=\"description\" content=\"" + d + "\"><meta name=\"category\" content=\""
				+ i(p.get("category_id")) + "\"></head><body><h1>" + t + "</h1><p>" + d + "</p></body></html>";
	}

	// the list of product pages, where the app's web view starts
	String index() {
		StringBuilder b = new StringBuilder("<html><head><title>Products</title></head><body>");
		for (int n = 1; n <= products.size(); n++) {
			b.append("<p><a href=\"" + HOST + "/products/" + n + ".html\">" + esc(str(map(products.get(n - 1)).get("title"))) + "</a></p>");
		}
		return b.append("</body></html>").toString();
	}

	Map<String, Object> product(String query) {
		String u = query == null || !query.contains("u=") ? "" : query.substring(query.indexOf("u=") + 2);
		u = u.contains("://") ? u : URLDecoder.decode(u, UTF_8);
		String html = null;
		if (u.startsWith(HOST + "/products/")) {
			html = page(i(u.substring(HOST.length() + 10).replace(".html", "")));
		} else if (u.startsWith("http")) {
			try {
				URLConnection c = new URL(u).openConnection();
				c.setConnectTimeout(5000);
				c.setReadTimeout(5000);
				try (InputStream in = c.getInputStream()) {
					html = new String(in.readNBytes(1 << 20), UTF_8);
				}
			} catch (IOException | RuntimeException e) {
				html = null;
			}
		}
		Map<String, String> meta = new HashMap<>();
		Matcher m = Pattern.compile("(?is)<meta\\s[^>]*>|<title>(.*?)</title>").matcher(html == null ? "" : html);
		while (m.find()) {
			String tag = m.group();
			String k = m.group(1) != null ? "title" : attr(tag, "property") != null ? attr(tag, "property") : attr(tag, "name");
			meta.putIfAbsent(String.valueOf(k).toLowerCase(), m.group(1) != null ? m.group(1).trim() : attr(tag, "content"));
		}
		String title = meta.getOrDefault("og:title", meta.get("title"));
		if (title == null || title.isEmpty()) {
			return status("error", "The page could not be read.");
		}
		Map<String, Object> r = status("ok", null);
		r.put("url", u);
		r.put("title", unesc(title));
		r.put("description", unesc(meta.getOrDefault("description", meta.getOrDefault("og:description", ""))));
		r.put("img", unesc(meta.getOrDefault("og:image", "")));
		r.put("category_id", i(meta.get("category")));
		return r;
	}

	static String attr(String tag, String name) {
		Matcher m = Pattern.compile("(?i)\\s" + name + "\\s*=\\s*[\"']([^\"']*)").matcher(tag);
		return m.find() ? m.group(1) : null;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String unesc(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	// seed data

	void load(Map<String, Object> j) {
		long now = now();
		for (Object o : list(j.get("users"))) {
			Map<String, Object> m = map(o);
			User u = users.remove(addUser(str(m.get("email")), str(m.get("password")), ""));
			u.id = m.containsKey("id") ? i(m.get("id")) : u.id;
			users.put(u.id, u);
			u.score = i(m.get("score"));
			u.feed = Boolean.TRUE.equals(m.get("feed"));
			profile(u, m);
		}
		for (Object o : list(j.get("deals"))) {
			Map<String, Object> m = map(o);
			Deal d = deals.get(addDeal(i(m.get("forum")), i(m.get("category_id")), str(m.get("title")),
					str(m.get("description"))));
			d.company = str(m.get("company"));
			d.buyurl = str(m.get("buyurl"));
			d.user = i(m.get("user"));
			d.date = now - i(m.get("hours")) * HOUR;
			d.expired = Boolean.TRUE.equals(m.get("is_expired"));
		}
		for (Object o : list(j.get("comments"))) {
			Map<String, Object> m = map(o);
			comment(i(m.get("deal")), i(m.get("user")), str(m.get("text")), now - i(m.get("hours")) * HOUR);
		}
		for (Object o : list(j.get("follows"))) {
			Map<String, Object> m = map(o);
			follows.add(i(m.get("from")) + ">" + i(m.get("to")));
			event(i(m.get("from")), 6, 0, i(m.get("to")), now - i(m.get("hours")) * HOUR);
		}
		for (Object o : list(j.get("votes"))) {
			Map<String, Object> m = map(o);
			Act x = new Act();
			x.actor = "u" + i(m.get("user"));
			x.deal = i(m.get("deal"));
			x.vote = i(m.get("vote"));
			x.fav = Boolean.TRUE.equals(m.get("fav"));
			x.voted = now - i(m.get("hours")) * HOUR;
			acts.put(x.actor + "/" + x.deal, x);
			if (x.vote > 0) {
				event(i(m.get("user")), 1, x.deal, 0, x.voted);
			}
			if (x.fav) {
				event(i(m.get("user")), 2, x.deal, 0, x.voted);
			}
		}
		products.addAll(list(j.get("products")));
	}

	// helpers

	Map<String, String> device(String udid) {
		return devices.computeIfAbsent(udid, k -> new LinkedHashMap<>());
	}

	User byEmail(String email) {
		return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
	}

	static Map<String, Object> status(String status, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		if (message != null) {
			m.put("message", message);
		}
		return m;
	}

	static Map<String, String> form(String body) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		}
		return m;
	}

	static int next(Map<Integer, ?> m) {
		return m.keySet().stream().mapToInt(k -> k).max().orElse(0) + 1;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	static List<?> list(Object o) {
		return o instanceof List ? (List<?>) o : List.of();
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static int i(Object o) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		if (o instanceof Boolean) {
			return (Boolean) o ? 1 : 0;
		}
		try {
			return Integer.parseInt(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
