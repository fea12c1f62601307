// Stand-in for the app's backend (passport, gift, forum, help and image hosts): answers every request from State.
package standin;

import static standin.State.now;
import static standin.State.today;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import standin.State.*;

public class StandInServer implements HttpHandler {
	private static final String A = "/api_app_v2_2/", B = "/api_bbs_v2_4/";
	private static final String ICONS = "http://bbs.forum.example/data/attachment/common/";
	private static final Pattern PATH = Pattern.compile("^(.*?)(?:/(\\d+))?/?$");
	private static final Pattern NICK = Pattern.compile("[\\u4E00-\\u9FA5A-Za-z0-9_]+");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final State state;
	private final byte[] png, apk = new byte[64 * 1024];

	private StandInServer(HttpServer http, State state) throws IOException {
		this.http = http;
		this.state = state;
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, 0xF0A030);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		png = out.toByteArray();
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
	}

	public static StandInServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			StandInServer s = new StandInServer(http, State.load(Paths.get("stubs/server/standin/seed.json")));
			http.createContext("/", s);
			http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", getPort() + "");
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		http.stop(0);
	}

	public State state() {
		return state;
	}

	public static void main(String[] args) {
		System.out.println("stand-in server on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getPort());
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out = null;
		try {
			Map<String, String> p = new HashMap<>();
			List<Object[]> files = new ArrayList<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) {
				multipart(body, ct, p, files);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			Object res;
			synchronized (state) {
				res = route(path, p, files);
			}
			if (res instanceof byte[]) {
				out = (byte[]) res;
				type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
			} else if (res instanceof String) {
				out = ((String) res).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (res != null) {
				out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		if (out != null) {
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	private Object route(String path, Map<String, String> p, List<Object[]> files) {
		if (path.matches("(?i).*\\.(png|jpe?g|gif)")) {
			return state.uploads.getOrDefault(path, png);
		}
		if (path.endsWith(".apk")) {
			return apk;
		}
		Matcher pm = PATH.matcher(path);
		pm.matches();
		int arg = pm.group(2) == null ? 1 : Integer.parseInt(pm.group(2));
		User u = state.bySid(p.get("sid"));
		return switch (pm.group(1)) {
			case "/appapi/login.html" -> login(p);
			case "/appapi/register.html" -> register(p);
			case A + "getHomeList" -> home(p);
			case A + "getHotActivities" -> data(giftPage(gifts(g -> g.end > now(), Comparator.comparingInt((Gift g) -> -g.given)), p, null));
			case A + "getSearchList" -> search(p);
			case A + "getMyBox" -> box(u, p);
			case A + "getView" -> detail(u, p);
			case A + "getCodeAnd" -> takeCode(u, p);
			case A + "tao" -> tao(p);
			case A + "watch" -> watch(u, i(p, "game_id", 0), true);
			case A + "delWatch" -> watch(u, i(p, "game_id", 0), false);
			case A + "getTagIds" -> u == null ? st(0, 0) : data(tags(u));
			case A + "myWatch" -> myWatch(u);
			case A + "myMessage" -> u == null ? st(0, 0)
					: list(gifts(g -> g.end > now() && state.follows(u.name).contains(g.game), null).stream().map(g -> gift(g, u)).toList());
			case A + "myWishingMessage" -> myWishes(u);
			case A + "myInfo" -> u == null ? st(0, 0) : data(m("nick", u.nick, "signature", u.signature, "integral", u.points, "head", u.head));
			case A + "getMember" -> u == null ? st(0, 0) : data(m("nick", u.nick, "signature", u.signature, "integral", u.points, "head", u.head,
					"head_reward", u.headReward, "mobile_reward", u.mobileReward, "sex", u.sex, "birthday", u.birthday, "mobile", u.mobile));
			case A + "editSex" -> editSex(u, p);
			case A + "editBirthday" -> editBirthday(u, p);
			case A + "editNick" -> editNick(u, p);
			case A + "editSignature" -> editSignature(u, p);
			case A + "editHead" -> editHead(u, p, files);
			case A + "sendPhoneCode" -> sendPhoneCode(u, p);
			case A + "bindMobileReward" -> bindMobile(u, p);
			case A + "getRegistrationInfo" -> signInfo(u);
			case A + "registration" -> signIn(u);
			case A + "getRegistrationReward" -> treeReward(u);
			case A + "getWishingBeing" -> pools(p, true);
			case A + "getWishingEnd" -> pools(p, false);
			case A + "getWishingInfo" -> state.pool(i(p, "id", 0)) == null ? st(-1, 0) : data(vow(state.pool(i(p, "id", 0))));
			case A + "wishingAnd" -> wish(u, p);
			case A + "getAppDown" -> i(p, "iv", 0) < state.version.iv
					? data(m("url", state.version.url, "ver", state.version.ver, "iv", state.version.iv, "is_forced", state.version.forced)) : st(0, 0);
			case A + "lottery_info" -> lotteryInfo(u, p);
			case A + "lottery_scratch" -> scratch(u, p);
			case A + "lottery_award" -> award(u, p);
			case A + "notice_list" -> notices(p);
			case A + "notice_info" -> notice(p);
			case A + "share_reward" -> shareReward(u);
			case "/welcome/postcontent" -> feedback(p);
			case B + "hot_forums" -> bbs(100, bars(b -> true).stream().limit(7).map(b -> bar(b, ICONS)).toList());
			case B + "search_forums" -> bbs(100, page(bars(b -> b.name.contains(p.getOrDefault("keyword", ""))), i(p, "page", 1), 10)
					.stream().map(b -> bar(b, ICONS)).toList());
			case B + "recommend_forums" -> bbs(100, bars(b -> u == null || !b.followers.contains(u.name)).stream().map(b -> bar(b, ICONS)).toList());
			case B + "my_games" -> u == null ? st(0, 0) : data(bars(b -> b.followers.contains(u.name)).stream().map(b -> bar(b, ICONS)).toList());
			case B + "forum" -> forum(u, p);
			case B + "attention" -> followBar(u, arg, true);
			case B + "del_attention" -> followBar(u, arg, false);
			case B + "my_thread" -> myThreads(u, arg);
			case B + "thread" -> thread(p);
			case B + "post_comments" -> post(i(p, "pid", 0)) == null ? bbs(80, null)
					: bbs(100, m("cmt", comments(i(p, "pid", 0), Integer.MAX_VALUE, true)));
			case B + "reply" -> reply(u, p, files);
			case B + "post_comment" -> comment(u, p);
			case B + "new_thread" -> newThread(u, p, files);
			case B + "forum_messages" -> u == null ? bbs(98, null) : bbs(100, m("list", forumMessages(u)));
			case "/forum", "/thread" -> webPage(pm.group(1), arg);
			default -> null;
		};
	}

	// ---- passport

	private Object login(Map<String, String> p) {
		User u = state.users.get(p.get("username"));
		if (u == null || !u.password.equalsIgnoreCase(p.getOrDefault("password", ""))) {
			return m("status", 0, "msg", "用户名或密码错误");
		}
		return m("status", 1, "sid", state.newSession(u.name), "msg", "登录成功");
	}

	private Object register(Map<String, String> p) {
		String name = p.getOrDefault("username", ""), password = p.getOrDefault("password", "");
		if (name.isEmpty() || password.isEmpty()) {
			return m("status", 0, "msg", "用户名和密码不能为空");
		}
		if (state.users.containsKey(name)) {
			return m("status", 0, "msg", "该用户名已被注册");
		}
		state.addUser(name, password);
		return m("status", 1, "sid", state.newSession(name), "msg", "注册成功");
	}

	// ---- gifts

	private Map<String, Object> gift(Gift g, User u) {
		return gift(g, u, u == null ? null : state.taken(u.name, g.id));
	}

	private Map<String, Object> gift(Gift g, User u, Taken t) {
		Game game = state.game(g.game);
		Bar bar = state.barOfGame(g.game);
		int surplus = g.codes.size() - g.given, isEnd = g.end <= now() ? 1 : g.begin > now() ? -1 : 0;
		return m("id", g.id, "gift_id", g.id, "aid", g.id, "game_id", g.game, "name", game.name + g.card_name, "card_name", g.card_name,
				"gamename", game.name, "game_name", game.name, "pic", game.pic, "game_pic", game.pic, "img", game.img, "yy_terrace", game.terrace,
				"content", g.content, "direction", state.direction, "begin_date", g.begin + "", "end_date", g.end + "",
				"tao_time", g.tao == null ? "" : g.tao + "", "is_tao", g.tao != null && g.tao <= now() ? 1 : 0, "is_end", isEnd,
				"card_count", g.codes.size(), "card_surplus", surplus, "status", isEnd != 1 && surplus > 0 ? 2 : 3, "type", g.type, "url", g.url,
				"fh_type", g.fh_type, "points_needed", g.points, "is_lottery", g.lottery == null ? 0 : 1,
				"is_get", t == null ? 0 : 1, "code", t == null ? "" : t.code,
				"is_watch", u != null && state.follows(u.name).contains(g.game) ? 1 : 0,
				"forum_url", bar == null ? "" : "http://bbs.forum.example/forum/" + bar.fid, "fid", bar == null ? 0 : bar.fid);
	}

	private List<Gift> gifts(Predicate<Gift> filter, Comparator<Gift> order) {
		return state.gifts.stream().filter(filter).sorted(order != null ? order : Comparator.comparingLong((Gift g) -> -g.begin)).toList();
	}

	private Map<String, Object> giftPage(List<Gift> all, Map<String, String> p, User u) {
		int size = i(p, "pagesize", 20);
		return m("pageTotal", pages(all.size(), size), "list", page(all, i(p, "page", 1), size).stream().map(g -> gift(g, u)).toList());
	}

	private Object home(Map<String, String> p) {
		int type = i(p, "type", 1);
		List<Gift> all = gifts(g -> g.end > now() && (type == 2 ? g.given < g.codes.size()
				: type != 3 || g.tao != null && g.tao <= now() && g.given > 0), null);
		if (all.isEmpty()) {
			return st(-2, 0);
		}
		return data(m("top", gifts(g -> g.top == 1 && g.end > now(), null).stream().map(g -> gift(g, null)).toList(), "list", giftPage(all, p, null)));
	}

	private Object search(Map<String, String> p) {
		String key = p.getOrDefault("keyword", "").toLowerCase();
		List<Gift> all = gifts(g -> (state.game(g.game).name + g.card_name).toLowerCase().contains(key), null);
		return all.isEmpty() ? st(-2, 0) : data(giftPage(all, p, null));
	}

	private Object box(User u, Map<String, String> p) {
		if (u == null) {
			return st(-8, 0);
		}
		List<Taken> all = state.takenCodes.stream().filter(t -> t.user.equals(u.name))
				.sorted(Comparator.comparingLong((Taken t) -> -t.time)).toList();
		int size = i(p, "pagesize", 10);
		return all.isEmpty() ? st(-2, 0) : data(m("pageTotal", pages(all.size(), size), "list",
				page(all, i(p, "page", 1), size).stream().map(t -> gift(state.gift(t.gid), u, t)).toList()));
	}

	private Object detail(User u, Map<String, String> p) {
		if (u == null && !p.getOrDefault("sid", "").isEmpty()) {
			return st(-8, 0);
		}
		Gift g = state.gift(i(p, "gid", 0));
		return g == null ? st(-1, 0) : data(gift(g, u));
	}

	private Object takeCode(User u, Map<String, String> p) {
		Gift g = state.gift(i(p, "gid", 0));
		String mac = p.getOrDefault("mac", "");
		int refusal = u == null ? 0 : g == null ? -1 : g.begin > now() ? -6 : g.end <= now() ? -2 : state.taken(u.name, g.id) != null ? -4
				: state.pools.stream().anyMatch(pl -> pl.gid == g.id) && state.wishes.stream()
						.noneMatch(w -> w.user.equals(u.name) && state.pool(w.pool).gid == g.id) ? -7
				: u.mobile.isEmpty() ? -8 : g.given >= g.codes.size() ? -3
				: state.takenCodes.stream().anyMatch(t -> t.gid == g.id && !mac.isEmpty() && mac.equals(t.mac)) ? -5
				: g.fh_type == 2 && u.points < g.points ? -11 : 1;
		if (refusal != 1) {
			return st(0, refusal);
		}
		if (g.fh_type == 2) {
			u.points -= g.points;
		}
		return m("status", 1, "code", give(u, g.id, g.codes.get(g.given++), mac));
	}

	private String give(User u, int gid, String code, String mac) {
		Taken t = new Taken();
		t.user = u.name;
		t.gid = gid;
		t.code = code;
		t.mac = mac;
		t.time = now();
		state.takenCodes.add(t);
		return code;
	}

	private Object tao(Map<String, String> p) {
		Gift g = state.gift(i(p, "gid", 0));
		int refusal = g == null ? -1 : g.end <= now() ? -2 : g.tao == null || g.tao > now() ? -3 : g.given == 0 ? -10 : 1;
		return refusal != 1 ? st(0, refusal) : m("status", 1, "code", g.codes.get(state.random.nextInt(g.given)));
	}

	private Object watch(User u, int gameId, boolean on) {
		if (u == null) {
			return st(0, 0);
		}
		if (state.game(gameId) == null) {
			return st(-1, 0);
		}
		Set<Integer> follows = state.follows(u.name);
		if (on && follows.contains(gameId)) {
			return st(0, -1);
		}
		if (on && follows.size() >= 20) {
			return st(0, -2);
		}
		if (on) {
			follows.add(gameId);
		} else {
			follows.remove(gameId);
		}
		return data(tags(u));
	}

	private Map<String, Object> tags(User u) {
		return m("g", state.follows(u.name).stream().map(String::valueOf).toList(), "w", state.wishes.stream()
				.filter(w -> w.user.equals(u.name) && state.pool(w.pool).end > now()).map(w -> w.pool + "").toList());
	}

	private Object myWatch(User u) {
		if (u == null) {
			return st(0, 0);
		}
		return data(state.follows(u.name).stream().map(id -> m("uid", u.uid, "game_id", id, "game_name", state.game(id).name,
				"game_pic", state.game(id).pic, "watch_num", state.follows.values().stream().filter(s -> s.contains(id)).count())).toList());
	}

	// ---- user

	private Object editSex(User u, Map<String, String> p) {
		String sex = p.getOrDefault("sex", "");
		if (u == null || !sex.matches("[12]")) {
			return st(u == null ? 0 : -1, 0);
		}
		u.sex = sex;
		return st(1, 0);
	}

	private Object editBirthday(User u, Map<String, String> p) {
		if (u == null) {
			return st(0, 0);
		}
		try {
			u.birthday = LocalDate.of(i(p, "y", 0), i(p, "m", 0), i(p, "d", 0)).toString();
			return st(1, 0);
		} catch (RuntimeException e) {
			return st(-1, 0);
		}
	}

	private Object editNick(User u, Map<String, String> p) {
		String nick = p.getOrDefault("nick", "");
		int status = u == null ? -2 : nick.length() < 4 || nick.length() > 14 ? -3 : !NICK.matcher(nick).matches() ? -5 : 1;
		if (status == 1) {
			u.nick = nick;
		}
		return st(status, 0);
	}

	private Object editSignature(User u, Map<String, String> p) {
		String sign = p.getOrDefault("sign", "");
		int status = u == null ? -2 : sign.isEmpty() || sign.length() > 20 ? -3 : 1;
		if (status == 1) {
			u.signature = sign;
		}
		return st(status, 0);
	}

	private Object editHead(User u, Map<String, String> p, List<Object[]> files) {
		if (u == null) {
			return st(0, 0);
		}
		List<String> urls = store(files, "head");
		if (urls.isEmpty()) {
			return st(-1, 0);
		}
		u.head = urls.get(0);
		if (u.headReward == 1) {
			u.headReward = 0;
			u.points += 5;
		}
		return st(1, 0);
	}

	private List<String> store(List<Object[]> files, String field) {
		List<String> urls = new ArrayList<>();
		for (Object[] f : files) {
			if (field.equals(f[0])) {
				String name = (String) f[1], path = "/upload/" + (state.uploads.size() + 1) + name.substring(Math.max(0, name.lastIndexOf('.')));
				state.uploads.put(path, (byte[]) f[2]);
				urls.add("http://img.example" + path);
			}
		}
		return urls;
	}

	private Object sendPhoneCode(User u, Map<String, String> p) {
		String phone = p.getOrDefault("pnumber", "");
		Sms last = u == null ? null : state.smsCodes.get(u.name);
		int refusal = u == null ? 0 : !phone.matches("1\\d{10}") ? -1 : boundByOther(u, phone) ? -2
				: last != null && last.day == today() && last.sent >= 5 ? -3 : last != null && now() - last.time < 60 ? -4 : 1;
		if (refusal != 1) {
			return st(0, refusal);
		}
		Sms sms = new Sms();
		sms.phone = phone;
		sms.code = String.format("%06d", state.random.nextInt(1000000));
		sms.time = now();
		sms.day = today();
		sms.sent = last != null && last.day == sms.day ? last.sent + 1 : 1;
		state.smsCodes.put(u.name, sms);
		System.out.println("stand-in SMS to " + phone + ": " + sms.code);
		return st(1, 0);
	}

	private boolean boundByOther(User u, String phone) {
		return state.users.values().stream().anyMatch(o -> o != u && phone.equals(o.mobile));
	}

	private Object bindMobile(User u, Map<String, String> p) {
		String phone = p.getOrDefault("pnumber", "");
		Sms sms = u == null ? null : state.smsCodes.get(u.name);
		int refusal = u == null ? 0 : !phone.matches("1\\d{10}") ? -1 : boundByOther(u, phone) ? -2 : !u.mobile.isEmpty() ? -3
				: sms == null || !sms.phone.equals(phone) || !sms.code.equals(p.get("code")) ? -4 : now() - sms.time > 600 ? -5 : 1;
		if (refusal != 1) {
			return st(0, refusal);
		}
		u.mobile = phone;
		state.smsCodes.remove(u.name);
		if (u.mobileReward == 1) {
			u.mobileReward = 0;
			u.points += 5;
		}
		return st(1, 0);
	}

	// ---- sign-in tree

	private static int coins(int day) {
		return 5 * Math.min(day, 6);
	}

	private static int treeLevel(int growth) {
		return growth >= 30 ? 4 : growth >= 20 ? 3 : growth >= 10 ? 2 : 1;
	}

	private Object signInfo(User u) {
		if (u == null) {
			return st(0, 0);
		}
		boolean signed = u.lastSign == today();
		int streak = signed || u.lastSign == today() - 1 ? u.regNum : 0;
		return data(m("is_regi", signed ? 0 : 1, "is_growth_value", signed ? 1 : 0, "medal", u.medal, "growth_value", u.growth,
				"today_coins", coins(signed ? streak : streak + 1), "tomorrow_coins", coins(streak + (signed ? 1 : 2)), "reg_num", streak,
				"tree_level", treeLevel(u.growth)));
	}

	private Object signIn(User u) {
		int refusal = u == null ? 0 : u.mobile.isEmpty() ? -6 : u.lastSign == today() ? -1 : 1;
		if (refusal != 1) {
			return st(0, refusal);
		}
		if (u.lastSign == today() - 1) {
			u.regNum++;
		} else {
			u.regNum = 1;
			u.growth = Math.max(0, u.growth - 1);
		}
		u.growth = Math.min(30, u.growth + 1);
		u.lastSign = today();
		u.points += coins(u.regNum);
		return st(1, 0);
	}

	private Object treeReward(User u) {
		if (u == null || treeLevel(u.growth) != 4) {
			return st(0, u == null ? 0 : -1);
		}
		u.points += 500;
		u.growth = 0;
		u.medal++;
		return st(1, 0);
	}

	private Object shareReward(User u) {
		if (u == null || u.lastShare == today()) {
			return st(0, u == null ? 0 : -1);
		}
		u.lastShare = today();
		u.points += 10;
		return st(1, 0);
	}

	// ---- wishing pools

	private Map<String, Object> vow(Pool pl) {
		return m("id", pl.id, "title", pl.title, "content", pl.content, "pic", pl.pic, "img", pl.img, "num", pl.num, "w_num", pl.target,
				"need_num", Math.max(0, pl.target - pl.num), "is_ok", pl.num >= pl.target ? 1 : 0, "g_id", pl.gid, "end_date", pl.end + "");
	}

	private Object pools(Map<String, String> p, boolean running) {
		List<Pool> all = state.pools.stream().filter(pl -> pl.end > now() == running).toList();
		int size = i(p, "pagesize", 10);
		List<Pool> rows = page(all, i(p, "page", 1), size);
		return rows.isEmpty() ? st(0, 0) : m("status", 1, "pageTotal", pages(all.size(), size), "data", rows.stream().map(this::vow).toList());
	}

	private Object wish(User u, Map<String, String> p) {
		Pool pl = state.pool(i(p, "w_id", 0));
		String mac = p.getOrDefault("mac", "");
		if (u != null && pl == null) {
			return st(-1, 0);
		}
		int refusal = u == null ? 0 : u.mobile.isEmpty() ? -6 : pl.end <= now() ? -3 : pl.num >= pl.target ? -2
				: state.wishes.stream().anyMatch(w -> w.pool == pl.id && w.user.equals(u.name)) ? -1
				: state.wishes.stream().anyMatch(w -> w.pool == pl.id && !mac.isEmpty() && mac.equals(w.mac)) ? -4 : 1;
		if (refusal != 1) {
			return st(0, refusal);
		}
		Wish w = new Wish();
		w.user = u.name;
		w.pool = pl.id;
		w.mac = mac;
		w.time = now();
		state.wishes.add(w);
		pl.num++;
		return data(tags(u));
	}

	private Object myWishes(User u) {
		if (u == null) {
			return st(0, 0);
		}
		return list(state.wishes.stream().filter(w -> w.user.equals(u.name)).sorted(Comparator.comparingLong((Wish w) -> -w.time))
				.map(w -> m("w_id", w.pool, "title", state.pool(w.pool).title, "game_pic", state.pool(w.pool).pic)).toList());
	}

	// ---- lottery

	private int freeLeft(User u, Gift g) {
		return g.lottery.free - state.freeUsed.getOrDefault(u.name + "/" + g.id + "/" + today(), 0);
	}

	private Object lotteryInfo(User u, Map<String, String> p) {
		Gift g = state.gift(i(p, "gid", 0));
		if (u == null || g == null || g.lottery == null) {
			return st(u == null ? 0 : -1, 0);
		}
		Game game = state.game(g.game);
		return data(m("id", g.id + "", "card_name", g.card_name, "img", game.img, "gamename", game.name, "yy_terrace", game.terrace,
				"end_date", g.end + "", "integral", u.points + "", "surp_free_num", freeLeft(u, g), "pay_integ_num", g.lottery.cost,
				"rule_desc", g.lottery.rule));
	}

	private Object scratch(User u, Map<String, String> p) {
		Gift g = state.gift(i(p, "gid", 0));
		if (u == null || g == null || g.lottery == null) {
			return st(u == null ? 0 : -1, 0);
		}
		if (freeLeft(u, g) > 0) {
			state.freeUsed.merge(u.name + "/" + g.id + "/" + today(), 1, Integer::sum);
		} else if (u.points >= g.lottery.cost) {
			u.points -= g.lottery.cost;
		} else {
			return st(0, -11);
		}
		int roll = state.random.nextInt(g.lottery.prizes.stream().mapToInt(pr -> pr.weight).sum());
		Prize prize = null;
		for (Prize pr : g.lottery.prizes) {
			if ((roll -= pr.weight) < 0) {
				prize = pr;
				break;
			}
		}
		if (prize.type == 0 || prize.type == 2 && g.given >= g.codes.size()) {
			return m("status", 1, "wid", "0", "msg", "谢谢惠顾");
		}
		Win w = new Win();
		w.wid = state.wins.size() + 1;
		w.user = u.name;
		w.gid = g.id;
		w.type = prize.type;
		w.amount = prize.amount;
		if (prize.type == 2) {
			w.code = g.codes.get(g.given++);
		}
		state.wins.put(w.wid, w);
		return m("status", 1, "wid", w.wid + "", "msg", prize.type == 1 ? w.amount + "" : w.code, "pid", prize.type);
	}

	private Object award(User u, Map<String, String> p) {
		Win w = state.wins.get(i(p, "wid", 0));
		if (u == null || w == null || w.claimed || !w.user.equals(u.name)) {
			return st(u == null ? 0 : -100, 0);
		}
		w.claimed = true;
		if (w.type == 1) {
			u.points += w.amount;
		} else {
			give(u, w.gid, w.code, p.getOrDefault("mac", ""));
		}
		return st(1, 0);
	}

	// ---- notices, feedback

	private Object notices(Map<String, String> p) {
		List<Notice> all = state.notices.stream().sorted(Comparator.comparingLong((Notice n) -> -n.time)).toList();
		return m("status", 1, "pageTotal", pages(all.size(), 10), "data", page(all, i(p, "page", 1), 10).stream()
				.map(n -> m("id", n.id, "title", n.title, "content", n.content, "pubdate", n.time)).toList());
	}

	private Object notice(Map<String, String> p) {
		for (Notice n : state.notices) {
			if (n.id == i(p, "id", 0)) {
				return data(m("title", n.title, "content", n.content, "pubdate", n.time));
			}
		}
		return st(0, 0);
	}

	private Object feedback(Map<String, String> p) {
		if (p.getOrDefault("content", "").trim().isEmpty()) {
			return st(0, 0);
		}
		Map<String, String> row = new LinkedHashMap<>();
		for (String k : new String[] { "pid", "content", "qqcode" }) {
			row.put(k, p.getOrDefault(k, ""));
		}
		state.feedback.add(row);
		return st(1, 0);
	}

	// ---- forum

	private List<Bar> bars(Predicate<Bar> filter) {
		return state.bars.stream().filter(filter).sorted(Comparator.comparingLong((Bar b) -> -threads(b).size())).toList();
	}

	private List<Topic> threads(Bar b) {
		return state.topics.stream().filter(t -> t.fid == b.fid).toList();
	}

	private Map<String, Object> bar(Bar b, String iconBase) {
		List<Topic> topics = threads(b);
		long posts = topics.size() + state.replies.stream().filter(r -> topics.stream().anyMatch(t -> t.tid == r.tid)).count();
		return m("fid", b.fid, "name", b.name, "icon", iconBase + b.icon, "moderators", b.moderators, "threads", topics.size(),
				"posts", posts + "", "attention", b.followers.size() + "", "gameid", b.game + "",
				"forum_url", "http://bbs.forum.example/forum/" + b.fid);
	}

	private List<Reply> replies(int tid) {
		return state.replies.stream().filter(r -> r.tid == tid).toList();
	}

	private long lastActivity(Topic t) {
		return replies(t.tid).stream().mapToLong(r -> r.time).max().orElse(t.time);
	}

	private Map<String, Object> topic(Topic t) {
		Bar b = state.bar(t.fid);
		String url = "http://bbs.forum.example/thread/" + t.tid;
		Map<String, Object> m = post(t.pid);
		m.putAll(m("fid", t.fid, "subject", t.subject, "title", t.subject, "replies", replies(t.tid).size(), "share_url", url,
				"thread_url", url, "icon", ICONS + b.icon, "name", b.name, "gameid", b.game + ""));
		return m;
	}

	/** a post by pid: a reply, or the first post of a topic (floor 1) */
	private Map<String, Object> post(int pid) {
		for (Topic t : state.topics) {
			if (t.pid == pid) {
				return postMap(t.tid, pid, t.user, t.message, t.time, 1);
			}
		}
		for (Reply r : state.replies) {
			if (r.pid == pid) {
				return postMap(r.tid, pid, r.user, r.message, r.time, replies(r.tid).indexOf(r) + 2);
			}
		}
		return null;
	}

	private Map<String, Object> postMap(int tid, int pid, String user, String message, long time, int position) {
		return m("tid", tid, "pid", pid, "user", user, "nick", state.users.get(user).nick, "user_img", state.users.get(user).head, "message", message,
				"dateline", time, "position", position, "rpost", comments(pid, Integer.MAX_VALUE, false).size(),
				"postcomment", comments(pid, 5, false));
	}

	private List<Map<String, Object>> comments(int pid, int max, boolean full) {
		return state.comments.stream().filter(c -> c.pid == pid).limit(max).map(c -> {
			User cu = state.users.get(c.user);
			return full ? m("pid", pid, "nick", cu.nick, "user_img", cu.head, "message", c.comment, "comment", c.comment, "dateline", c.time)
					: m("nick", cu.nick, "comment", c.comment, "dateline", c.time);
		}).collect(Collectors.toList());
	}

	private Object forum(User u, Map<String, String> p) {
		if (u == null && !p.getOrDefault("sid", "").isEmpty()) {
			return bbs(89, null);
		}
		Bar b = state.bar(i(p, "fid", 0));
		if (b == null) {
			return bbs(80, null);
		}
		List<Topic> list = threads(b).stream().filter(t -> t.sticky == 0).sorted(Comparator.comparingLong(t -> -lastActivity(t))).toList();
		int page = i(p, "page", 1);
		return bbs(100, m("forum", bar(b, ""), "attention", u != null && b.followers.contains(u.name) ? "1" : "0",
				"count_attention", b.followers.size(), "gift", gifts(g -> g.game == b.game && g.end > now(), null).size(),
				"total", list.size(), "paper", pages(list.size(), 10), "page", page, "uid", u == null ? 0 : u.uid, "sid", p.getOrDefault("sid", ""),
				"list", page(list, page, 10).stream().map(this::topic).toList(),
				"stick", threads(b).stream().filter(t -> t.sticky == 1).map(this::topic).toList()));
	}

	private Object followBar(User u, int fid, boolean on) {
		Bar b = state.bar(fid);
		int status = u == null ? -3 : b == null ? -2 : on && b.followers.contains(u.name) ? -4
				: on && state.bars.stream().filter(x -> x.followers.contains(u.name)).count() >= 20 ? -1
				: !on && !b.followers.contains(u.name) ? -2 : 1;
		if (status == 1 && on) {
			b.followers.add(u.name);
		} else if (status == 1) {
			b.followers.remove(u.name);
		}
		return m("status", status);
	}

	private Object myThreads(User u, int page) {
		if (u == null) {
			return st(0, 0);
		}
		List<Topic> all = state.topics.stream().filter(t -> t.user.equals(u.name)).sorted(Comparator.comparingLong(t -> -t.time)).toList();
		return all.isEmpty() ? data(List.of()) : data(m("threads", page(all, page, 10).stream().map(this::topic).toList(),
				"paper", pages(all.size(), 10), "page", page, "total", all.size()));
	}

	private Object thread(Map<String, String> p) {
		Topic t = state.topic(i(p, "tid", 0));
		if (t == null) {
			return bbs(80, m("total_page", 0));
		}
		if (p.containsKey("pid")) {
			Map<String, Object> post = post(i(p, "pid", 0));
			return post == null ? bbs(80, m("total_page", 0)) : bbs(100, m("thread", topic(t), "rpost", post));
		}
		List<Reply> all = replies(t.tid);
		return bbs(100, m("total_page", Math.max(1, pages(all.size(), 10)), "thread", topic(t),
				"posts", page(all, i(p, "page", 1), 10).stream().map(r -> post(r.pid)).toList()));
	}

	private String withImages(String text, List<String> urls) {
		StringBuilder sb = new StringBuilder(text);
		for (String url : urls) {
			sb.append("<br /><img src=\"").append(url).append("\" />");
		}
		return sb.toString();
	}

	private Object reply(User u, Map<String, String> p, List<Object[]> files) {
		Topic t = state.topic(i(p, "tid", 0));
		String content = p.getOrDefault("content", "").trim();
		if (u == null || t == null || content.isEmpty() && files.isEmpty()) {
			return m("code", u == null ? 89 : 61);
		}
		Reply r = new Reply();
		r.pid = state.nextPid++;
		r.tid = t.tid;
		r.user = u.name;
		r.message = withImages(content, store(files, "files[]"));
		r.time = now();
		state.replies.add(r);
		u.points += 2;
		return m("code", 100);
	}

	private Object comment(User u, Map<String, String> p) {
		String text = p.getOrDefault("comment", "").trim();
		if (u == null || post(i(p, "pid", 0)) == null || text.isEmpty()) {
			return m("code", u == null ? 89 : 61);
		}
		Comment c = new Comment();
		c.pid = i(p, "pid", 0);
		c.user = u.name;
		c.comment = text;
		c.time = now();
		state.comments.add(c);
		return m("code", 100);
	}

	private Object newThread(User u, Map<String, String> p, List<Object[]> files) {
		Bar b = state.bar(i(p, "fid", 0));
		String subject = p.getOrDefault("subject", "").trim(), content = p.getOrDefault("content", "").trim();
		if (u == null || b == null || subject.isEmpty() || content.isEmpty()) {
			return m("code", u == null ? 89 : b == null ? 80 : 60);
		}
		Topic t = new Topic();
		t.tid = state.topics.stream().mapToInt(x -> x.tid).max().orElse(0) + 1;
		t.pid = state.nextPid++;
		t.fid = b.fid;
		t.user = u.name;
		t.subject = subject;
		t.message = withImages(content, store(files, "files[]"));
		t.time = now();
		state.topics.add(t);
		u.points += 5;
		return m("code", 100);
	}

	private List<Map<String, Object>> forumMessages(User u) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Reply r : state.replies) {
			Topic t = state.topic(r.tid);
			if (t.user.equals(u.name) && !r.user.equals(u.name)) {
				list.add(message("r" + r.pid, r.user, t, r.time, r.message, r.pid));
			}
		}
		for (int i = 0; i < state.comments.size(); i++) {
			Comment c = state.comments.get(i);
			Map<String, Object> post = post(c.pid);
			Topic t = state.topic((Integer) post.get("tid"));
			if (!c.user.equals(u.name) && u.name.equals(post.get("user"))) {
				list.add(message("c" + (i + 1), c.user, t, c.time, c.comment, c.pid));
			}
		}
		list.sort(Comparator.comparingLong((Map<String, Object> x) -> -(Long) x.get("dateline")));
		return list;
	}

	private Map<String, Object> message(String id, String from, Topic t, long time, String text, int pid) {
		User fu = state.users.get(from);
		return m("id", id, "nick", fu.nick, "user_img", fu.head, "tid", t.tid, "subject", t.subject, "dateline", time, "message", text, "pid", pid);
	}

	/** the web page behind forum_url and thread_url */
	private String webPage(String kind, int id) {
		Topic t = "/thread".equals(kind) ? state.topic(id) : null;
		Bar b = t != null ? state.bar(t.fid) : "/forum".equals(kind) ? state.bar(id) : null;
		if (b == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("<html><body><h2>" + b.name + "</h2>");
		if (t != null) {
			sb.append("<h3>").append(t.subject).append("</h3><p>").append(t.message).append("</p>");
			replies(t.tid).forEach(r -> sb.append("<p>").append(state.users.get(r.user).nick).append("：").append(r.message).append("</p>"));
		} else {
			threads(b).forEach(x -> sb.append("<p><a href=\"/thread/").append(x.tid).append("\">").append(x.subject).append("</a></p>"));
		}
		return sb.append("</body></html>").toString();
	}

	// ---- plumbing

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> st(int status, int message) {
		return m("status", status, "message", message);
	}

	private static Map<String, Object> data(Object data) {
		return m("status", 1, "data", data);
	}

	/** status 1 without data for an empty list, as the message screens expect */
	private static Map<String, Object> list(List<?> data) {
		return data.isEmpty() ? st(1, 0) : data(data);
	}

	private static Map<String, Object> bbs(int code, Object result) {
		return m("code", code, "result", result);
	}

	private static int i(Map<String, String> p, String key, int def) {
		try {
			return Integer.parseInt(p.getOrDefault(key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static int pages(int count, int size) {
		return (count + size - 1) / size;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** text parts go to p; file parts to files as {name, filename, bytes} */
	private static void multipart(byte[] body, String contentType, Map<String, String> p, List<Object[]> files) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!bm.find()) {
			return;
		}
		String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + bm.group(1);
		for (String part : all.split(Pattern.quote(sep))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split), value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) {
				files.add(new Object[] { name.group(1), file.group(1), bytes });
			} else {
				p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
