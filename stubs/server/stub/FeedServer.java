package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app reads (the market feed, the version check and the Xiti hit
 * collector), which can't be had here. Plain JDK HTTP server on 127.0.0.1:80; every answer is
 * computed from the request and the data file feed-data.txt beside this file: filtering, sorting,
 * paging and per-member lists that the app's adds and deletes change. Feed answers are XML in
 * ISO-8859-1, images are solid-colour PNGs made here, and every request is logged to stdout.
 */
public class FeedServer {

	public static final String DATA = "stubs/server/feed-data.txt";
	private static final String FEED = "/services/mobiles/iphone/feed/";
	private static final String HOST = "http://www.market-feed.example";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

	/** Every request received, as "host path?query", oldest first. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The version code published by the version check. */
	public static int versionCode;
	/** While true the feed answers 503, as a server that is down. */
	public static boolean down;

	private static HttpServer server;
	private static LocalDateTime now;
	private static String[] version, member, dayTrader;
	private static String legal;
	private static Map<Integer, String[]> instruments;
	private static List<String[]> articles, videos, companies, shareholders, contacts;
	/** Member lists: list id -> {user id, name, instrument ids (comma separated)}. */
	private static Map<String, String[]> lists;
	private static int nextListId;

	public static void main(String[] args) throws Exception {
		start();
	}

	/** Starts the server once per JVM, with the data freshly loaded. */
	public static synchronized void start() throws IOException {
		reset();
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			System.out.println("FeedServer: port 80 already in use, using the server that holds it");
			return;
		}
		server.createContext("/", FeedServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Reloads the data file: lists, version and the request log come back to their first state. */
	public static synchronized void reset() throws IOException {
		now = LocalDateTime.now().withNano(0);
		instruments = new LinkedHashMap<Integer, String[]>();
		articles = new ArrayList<String[]>();
		videos = new ArrayList<String[]>();
		companies = new ArrayList<String[]>();
		shareholders = new ArrayList<String[]>();
		contacts = new ArrayList<String[]>();
		lists = new LinkedHashMap<String, String[]>();
		requests.clear();
		down = false;
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty())
				record(line);
		}
		nextListId = 100;
	}

	/** Adds one record, written as a line of the data file, to what the server publishes. */
	public static synchronized void record(String line) throws IOException {
		String[] f = line.split("\\|", -1);
		switch (f[0]) {
		case "version": version = f; versionCode = Integer.parseInt(f[1]); break;
		case "member": member = f; break;
		case "list": lists.put(f[2], new String[] {f[1], f[3], f[4]}); break;
		case "legal": legal = f[1]; break;
		case "daytrader": dayTrader = f; break;
		case "instrument": instruments.put(Integer.parseInt(f[1]), f); break;
		case "article":
			articles.add(f);
			// newest first
			articles.sort(Comparator.comparingInt(a -> Integer.parseInt(a[3])));
			break;
		case "video": videos.add(f); break;
		case "company": companies.add(f); break;
		case "shareholder": shareholders.add(f); break;
		case "contact": contacts.add(f); break;
		default: throw new IOException("unknown record " + f[0]);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String request = ex.getRequestHeaders().getFirst("Host") + " " + path + (query == null ? "" : "?" + query);
		System.out.println(ex.getRequestMethod() + " " + request);
		requests.add(request);
		Map<String, String> q = parse(query);
		byte[] body;
		String type = "text/xml; charset=ISO-8859-1";
		synchronized (FeedServer.class) {
			if (path.equals("/hit.xitif")) {
				body = new byte[0];
			} else if (down) {
				body = null;
			} else if (path.endsWith(".png")) {
				body = png(path);
				type = "image/png";
			} else if (path.endsWith("/version.json")) {
				body = versionJson().getBytes(StandardCharsets.UTF_8);
				type = "application/json";
			} else if (path.startsWith(FEED)) {
				String xml = feed(path.substring(FEED.length()), q);
				body = xml == null ? null : ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + xml).getBytes(StandardCharsets.ISO_8859_1);
			} else {
				body = null;
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(down ? 503 : 404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
		ex.close();
	}

	private static String feed(String page, Map<String, String> q) {
		StringBuilder sb = new StringBuilder();
		switch (page) {
		case "v1.1/topnewslist.asp": return topNews(q);
		case "v1.1/newslist.asp": {
			String[] i = byIsin(q.get("code"));
			sb.append("<news>");
			if (i != null) {
				block(sb, i, "");
				for (String[] a : articles)
					if (a[4].equals(i[1]))
						article(sb, a, false);
			}
			return sb.append("</news>").toString();
		}
		case "v1.1/news.asp": {
			sb.append("<news>");
			for (String[] a : articles) {
				if (!a[1].equals(q.get("news")))
					continue;
				sb.append("<article>");
				tag(sb, "id", a[1]); tag(sb, "title", a[5]); tag(sb, "date", date(a[3])); tag(sb, "author", a[6]);
				tag(sb, "image_url", HOST + "/img/article_" + a[1] + ".png"); tag(sb, "url", HOST + "/news/" + a[1] + ".html");
				tag(sb, "content", a[8].replace("\\n", "\n"));
				sb.append("</article>");
				if (instruments.containsKey(Integer.parseInt(a[4])))
					block(sb, instruments.get(Integer.parseInt(a[4])), "");
			}
			return sb.append("</news>").toString();
		}
		case "v1.1/topcac.asp":
			return "<cac>" + group("CAC 40", tagged("cac40")) + "</cac>";
		case "legal.asp":
			return "<legal><resume>" + esc(legal) + "</resume></legal>";
		case "v1.1/videoslist.asp":
			sb.append("<videos>");
			for (String[] v : videos) {
				sb.append("<video>");
				tag(sb, "id", v[1]); tag(sb, "video_url", HOST + "/videos/" + v[1] + ".mp4");
				tag(sb, "thumb_url", HOST + "/img/video_thumb_" + v[1] + ".png"); tag(sb, "image_url", HOST + "/img/video_" + v[1] + ".png");
				tag(sb, "date", date(v[2])); tag(sb, "title", v[5]); tag(sb, "description", v[6]);
				sb.append("<type code=\"").append(v[3]).append("\">").append(esc(v[4])).append("</type></video>");
			}
			return sb.append("</videos>").toString();
		case "connect.aspx": {
			String login = q.getOrDefault("l", ""), password = q.getOrDefault("p", "");
			if (login.isEmpty() || password.isEmpty())
				return "<connect><message>Saisissez votre identifiant et votre mot de passe.</message></connect>";
			if (!login.equals(member[2]) || !password.equals(member[3]))
				return "<connect><message>Identifiant ou mot de passe inconnu.</message></connect>";
			return "<connect><user_id>" + member[1] + "</user_id><key>" + key() + "</key></connect>";
		}
		case "v1.1/list/lists.asp": {
			if (!logged(q))
				return "<lists><message>Session expirée, identifiez-vous à nouveau.</message></lists>";
			if ("new".equals(q.get("mode")))
				lists.put(String.valueOf(nextListId++), new String[] {member[1], q.get("name"), ""});
			else if ("del".equals(q.get("mode")))
				lists.remove(q.get("list"));
			sb.append("<lists>");
			for (Map.Entry<String, String[]> l : lists.entrySet())
				if (l.getValue()[0].equals(member[1]))
					sb.append("<list><id>").append(l.getKey()).append("</id><name>").append(esc(l.getValue()[1])).append("</name></list>");
			return sb.append("</lists>").toString();
		}
		case "v1.1/list/list.asp": return list(q);
		case "v1.1/company.asp": return company(q.get("code"));
		case "v1.1/toplive40.asp":
			sb.append("<live40><title>").append(esc(instruments.get(3)[2])).append("</title><resume>").append(esc(dayTrader[4])).append("</resume>");
			block(sb, instruments.get(3), "");
			return sb.append(group("Composants du Live 40", tagged("live40"))).append("</live40>").toString();
		case "v1.1/search.asp": {
			String w = q.getOrDefault("w", "").toLowerCase(Locale.ROOT);
			sb.append("<search>");
			for (String[] i : instruments.values())
				if (i[5].equals(q.get("place")) && !i[6].equals("live")
						&& (i[2] + " " + i[3] + " " + i[4]).toLowerCase(Locale.ROOT).contains(w))
					block(sb, i, "");
			return sb.append("</search>").toString();
		}
		case "v1.1/instrument.asp": return instrument(byIsin(q.get("code")));
		case "v1.1/topindexe.asp":
			return "<indices>" + group("Indices France", tagged("idx-fr")) + group("Indices Europe", tagged("idx-eu"))
					+ group("Indices Etats-Unis", tagged("idx-us")) + "</indices>";
		case "v1.1/topquote.asp": {
			// modes: fr 512 SRD, 1 CAC 40, 4 SBF 250; us 1 Dow Jones, 16 Nasdaq 100, 4 Nasdaq
			String[][] modes = {{"fr512", "srd"}, {"fr1", "cac40"}, {"fr4", "sbf250"}, {"us1", "dowjones"}, {"us16", "nasdaq100"}, {"us4", "nasdaq"}};
			String groupTag = null;
			for (String[] m : modes)
				if (m[0].equals(q.get("place") + q.get("mode")))
					groupTag = m[1];
			List<String[]> members = groupTag == null ? new ArrayList<String[]>() : tagged(groupTag);
			return "<palmares><dayTraderButtonTitle>" + esc(dayTrader[3]) + "</dayTraderButtonTitle>"
					+ group("Plus fortes hausses", sorted(members, 1)) + group("Plus fortes baisses", sorted(members, -1)) + "</palmares>";
		}
		case "v1.1/topquoteout.asp": {
			String mode = q.getOrDefault("mode", "0");
			List<String[]> members = tagged("daytrader");
			sb.append("<palmares><title>").append(esc(dayTrader[1])).append("</title><resume>").append(esc(dayTrader[2]))
					.append("</resume><showLive40Button>true</showLive40Button>");
			if (mode.equals("1"))
				sb.append(group("Hausses", sorted(members, 1)));
			else if (mode.equals("2"))
				sb.append(group("Baisses", sorted(members, -1)));
			else
				sb.append(group("Palmarès", sorted(members, 0)));
			return sb.append("</palmares>").toString();
		}
		default:
			return null;
		}
	}

	/** The home list (no cn) or a page of the "more news" list: at most cn articles older than fr. */
	private static String topNews(Map<String, String> q) {
		StringBuilder sb = new StringBuilder("<news>");
		String cat = q.getOrDefault("type", "0");
		boolean page = q.containsKey("cn");
		LocalDateTime before = !page || "day".equals(q.get("fr")) ? null : LocalDateTime.parse(q.get("fr"), DATE);
		int max = page ? Integer.parseInt(q.get("cn")) : 20;
		if (!page)
			block(sb, instruments.get(1), "");
		int n = 0;
		for (String[] a : articles) {
			if (n == max)
				break;
			if (!cat.equals("0") && !a[2].equals(cat))
				continue;
			if (before != null && !now.minusMinutes(Integer.parseInt(a[3])).isBefore(before))
				continue;
			article(sb, a, !page && n == 0);
			n++;
		}
		if (!page)
			sb.append("<buttonTradeOutTitle>").append(esc(dayTrader[3])).append("</buttonTradeOutTitle>");
		return sb.append("</news>").toString();
	}

	private static void article(StringBuilder sb, String[] a, boolean first) {
		sb.append("<article>");
		tag(sb, "id", a[1]); tag(sb, "title", a[5]); tag(sb, "date", date(a[3]));
		if (first) {
			tag(sb, "chapo", a[7]);
			tag(sb, "image_url", HOST + "/img/article_" + a[1] + ".png");
		}
		sb.append("</article>");
	}

	/** A member list (read, add or delete first), or the on-device list given by q. */
	private static String list(Map<String, String> q) {
		StringBuilder sb = new StringBuilder("<list>");
		if ("0".equals(q.get("list"))) {
			List<String[]> members = new ArrayList<String[]>();
			for (String item : q.getOrDefault("q", "").split(";")) {
				String[] code = item.split(",");
				for (String[] i : instruments.values())
					if (code.length == 2 && i[3].equals(code[0]) && i[5].equals(code[1]))
						members.add(i);
			}
			return sb.append(group("Ma liste", members)).append("</list>").toString();
		}
		String[] l = lists.get(q.get("list"));
		if (!logged(q) || l == null || !l[0].equals(member[1]))
			return sb.append("<message>Liste inconnue.</message></list>").toString();
		List<String> ids = new ArrayList<String>();
		for (String id : l[2].split(","))
			if (!id.isEmpty())
				ids.add(id);
		String[] i = instruments.get(Integer.parseInt(q.getOrDefault("id", "-1")));
		if ("add".equals(q.get("mode")) && i != null) {
			if (ids.contains(i[1]))
				sb.append("<message>").append(esc(i[2])).append(" est déjà dans la liste ").append(esc(l[1])).append(".</message>");
			else
				ids.add(i[1]);
		} else if ("del".equals(q.get("mode")) && i != null) {
			ids.remove(i[1]);
		}
		l[2] = String.join(",", ids);
		List<String[]> members = new ArrayList<String[]>();
		for (String id : ids)
			members.add(instruments.get(Integer.parseInt(id)));
		return sb.append(group(l[1], members)).append("</list>").toString();
	}

	private static String company(String isin) {
		String[] c = null;
		for (String[] f : companies)
			if (f[1].equals(isin))
				c = f;
		if (c == null)
			return "<instrument_company/>";
		StringBuilder sb = new StringBuilder("<instrument_company>");
		tag(sb, "logo", HOST + "/img/logo_" + isin + ".png"); tag(sb, "srd", c[11]); tag(sb, "pea", c[12]);
		sb.append("<identification>");
		String[] names = {"companyname", "addr", "addr2", "zip", "city", "country", "tel", "fax", "website"};
		for (int k = 0; k < names.length; k++)
			tag(sb, names[k], c[k + 2]);
		sb.append("</identification><shareholders>");
		for (String[] s : shareholders)
			if (s[1].equals(isin)) {
				sb.append("<shareholder>");
				tag(sb, "typeshareholder", s[2]); tag(sb, "firstnameshareholder", s[3]); tag(sb, "lastnameshareholder", s[4]);
				tag(sb, "companynameshareholder", s[5]); tag(sb, "interestshareholder", s[6]);
				sb.append("</shareholder>");
			}
		sb.append("</shareholders><contacts>");
		for (String[] s : contacts)
			if (s[1].equals(isin)) {
				sb.append("<contact>");
				tag(sb, "firstnamecontact", s[2]); tag(sb, "lastnamecontact", s[3]); tag(sb, "titlefunction", s[4]);
				sb.append("</contact>");
			}
		sb.append("</contacts>");
		tag(sb, "profile", c[13].replace("\\n", "\n"));
		return sb.append("</instrument_company>").toString();
	}

	/** The instrument page: quote details, then the order book for a stock, then its eight graphs. */
	private static String instrument(String[] i) {
		if (i == null)
			return "<instrument/>";
		double quote = Double.parseDouble(i[8]), var = Double.parseDouble(i[9]);
		double previous = quote / (1 + var / 100);
		StringBuilder extra = new StringBuilder();
		tag(extra, "last_date", now.format(DATE));
		tag(extra, "verylast_quote", number(previous));
		tag(extra, "open_val", number(previous));
		tag(extra, "higher_val", number(Math.max(quote, previous) * 1.004));
		tag(extra, "lower_val", number(Math.min(quote, previous) * 0.996));
		if (!i[11].isEmpty())
			tag(extra, "capi", " " + i[11]);
		if (!i[12].isEmpty())
			extra.append("<alternative class=\"").append(varClass(i[12])).append("\" title=\"Variation 1 an\">").append(variation(i[12])).append("</alternative>");
		if (i[6].equals("cours")) {
			double tick = quote < 50 ? 0.01 : 0.05;
			int id = Integer.parseInt(i[1]);
			for (int k = 1; k <= 5; k++)
				extra.append("<ask><order>").append(k + id % 3).append("</order><qty>").append((id * 37 + k * 113) % 900 + 100)
						.append("</qty><price>").append(number(quote - k * tick)).append("</price></ask>");
			for (int k = 1; k <= 5; k++)
				extra.append("<bid><order>").append(k + id % 2).append("</order><qty>").append((id * 53 + k * 71) % 900 + 100)
						.append("</qty><price>").append(number(quote + k * tick)).append("</price></bid>");
		}
		extra.append("<graph>");
		for (String period : new String[] {"intraday", "1an", "rotate_intraday", "rotate_1mois", "rotate_3mois", "rotate_1an", "rotate_10ans", "rotate_20ans"})
			tag(extra, "cours", HOST + "/graph/" + i[3] + "_" + period + ".png");
		extra.append("</graph>");
		StringBuilder sb = new StringBuilder();
		block(sb, i, extra.toString());
		return sb.toString();
	}

	private static void block(StringBuilder sb, String[] i, String extra) {
		sb.append("<instrument>");
		tag(sb, "id", i[1]); tag(sb, "name", i[2]); tag(sb, "isin_code", i[3]); tag(sb, "mnemo_code", i[4]);
		tag(sb, "iso_place", i[5]); tag(sb, "type", i[6]); tag(sb, "currency", i[7]); tag(sb, "last_quote", number(Double.parseDouble(i[8])));
		sb.append("<variation class=\"").append(varClass(i[9])).append("\">").append(variation(i[9])).append("</variation>");
		tag(sb, "volume", i[10]);
		sb.append(extra).append("</instrument>");
	}

	private static String group(String name, List<String[]> members) {
		StringBuilder sb = new StringBuilder("<group name=\"" + esc(name) + "\">");
		for (String[] i : members)
			block(sb, i, "");
		return sb.append("</group>").toString();
	}

	private static List<String[]> tagged(String groupTag) {
		List<String[]> l = new ArrayList<String[]>();
		for (String[] i : instruments.values())
			if (("," + i[13] + ",").contains("," + groupTag + ","))
				l.add(i);
		return l;
	}

	/** sign 1: rises, highest first; -1: falls, lowest first; 0: all, highest first. */
	private static List<String[]> sorted(List<String[]> members, int sign) {
		List<String[]> l = new ArrayList<String[]>();
		for (String[] i : members)
			if (sign == 0 || Math.signum(Double.parseDouble(i[9])) == sign)
				l.add(i);
		l.sort(Comparator.comparingDouble(i -> (sign == -1 ? 1 : -1) * Double.parseDouble(i[9])));
		return l;
	}

	private static String[] byIsin(String isin) {
		for (String[] i : instruments.values())
			if (i[3].equals(isin))
				return i;
		return null;
	}

	private static boolean logged(Map<String, String> q) {
		return member[1].equals(q.get("_ui")) && key().equals(q.get("_uk"));
	}

	private static String key() {
		return Integer.toHexString((member[2] + ":" + member[3]).hashCode());
	}

	private static String versionJson() {
		return "{\"exception\":false,\"versionCode\":" + versionCode + ",\"marketLink\":\"" + version[2]
				+ "\",\"langue\":{\"fr_FR\":{\"alertText\":\"" + version[4].replace("\"", "\\\"") + "\",\"alertTitle\":\""
				+ version[3].replace("\"", "\\\"") + "\"}},\"voting\":[{\"minUseTime\":" + version[5] + "}]}";
	}

	/** A small PNG of one colour, taken from the path, so each image differs. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 12; y++)
				img.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ImageIO.write(img, "png", os);
		return os.toByteArray();
	}

	private static String date(String ageMinutes) {
		return now.minusMinutes(Integer.parseInt(ageMinutes)).format(DATE);
	}

	private static String number(double value) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.FRANCE);
		symbols.setGroupingSeparator(' ');
		return new DecimalFormat("#,##0.00", symbols).format(value);
	}

	private static String varClass(String var) {
		double v = Double.parseDouble(var);
		return v > 0 ? "var-up" : v < 0 ? "var-down" : "var-none";
	}

	private static String variation(String var) {
		double v = Double.parseDouble(var);
		return (v > 0 ? "+" : "") + number(v).replace(" ", "") + "%";
	}

	private static void tag(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> q = new HashMap<String, String>();
		if (query != null)
			for (String p : query.split("&")) {
				int eq = p.indexOf('=');
				if (eq > 0)
					q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}
}
