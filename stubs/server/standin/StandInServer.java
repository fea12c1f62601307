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
	private static final String APP = "/api_app_v2_2/", BBS = "/api_bbs_v2_4/";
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
		// Every image path that was not uploaded here gets this same plain 48 by 48 square, where
		// the real image hosts serve the stored picture.
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, 0xF0A030);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		png = out.toByteArray();
		// Every .apk path gets these same counting bytes, which are not an installable package,
		// where the real download serves the app file.
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
	}

	public static StandInServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			StandInServer server = new StandInServer(http, State.load(Paths.get("stubs/server/standin/seed.json")));
			http.createContext("/", server);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void useAsProxy() {
		// With these properties set, the JVM sends every plain HTTP request through this server
		// whatever its host, and the empty non-proxy list lets no host bypass it, so the real
		// hosts are never reached.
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
			Map<String, String> params = new HashMap<>();
			List<Object[]> files = new ArrayList<>();
			form(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/")) {
				multipart(body, contentType, params, files);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), params);
			}
			Object res;
			synchronized (state) {
				res = route(path, params, files);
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

	private Object route(String path, Map<String, String> params, List<Object[]> files) {
		if (path.matches("(?i).*\\.(png|jpe?g|gif)")) {
			return state.uploads.getOrDefault(path, png);
		}
		if (path.endsWith(".apk")) {
			return apk;
		}
		Matcher pathMatcher = PATH.matcher(path);
		pathMatcher.matches();
		int arg = pathMatcher.group(2) == null ? 1 : Integer.parseInt(pathMatcher.group(2));
		User user = state.bySid(params.get("sid"));
		return switch (pathMatcher.group(1)) {
			case "/appapi/login.html" -> login(params);
			case "/appapi/register.html" -> register(params);
			case APP + "getHomeList" -> home(params);
			case APP + "getHotActivities" -> data(giftPage(gifts(g -> g.end > now(), Comparator.comparingInt((Gift g) -> -g.given)), params, null));
			case APP + "getSearchList" -> search(params);
			case APP + "getMyBox" -> box(user, params);
			case APP + "getView" -> detail(user, params);
			case APP + "getCodeAnd" -> takeCode(user, params);
			case APP + "tao" -> tao(params);
			case APP + "watch" -> watch(user, intParam(params, "game_id", 0), true);
			case APP + "delWatch" -> watch(user, intParam(params, "game_id", 0), false);
			case APP + "getTagIds" -> user == null ? statusMap(0, 0) : data(tags(user));
			case APP + "myWatch" -> myWatch(user);
			case APP + "myMessage" -> user == null ? statusMap(0, 0)
					: list(gifts(g -> g.end > now() && state.follows(user.name).contains(g.game), null).stream().map(g -> gift(g, user)).toList());
			case APP + "myWishingMessage" -> myWishes(user);
			case APP + "myInfo" -> user == null ? statusMap(0, 0) : data(map("nick", user.nick, "signature", user.signature, "integral", user.points, "head", user.head));
			case APP + "getMember" -> user == null ? statusMap(0, 0) : data(map("nick", user.nick, "signature", user.signature, "integral", user.points, "head", user.head,
					"head_reward", user.headReward, "mobile_reward", user.mobileReward, "sex", user.sex, "birthday", user.birthday, "mobile", user.mobile));
			case APP + "editSex" -> editSex(user, params);
			case APP + "editBirthday" -> editBirthday(user, params);
			case APP + "editNick" -> editNick(user, params);
			case APP + "editSignature" -> editSignature(user, params);
			case APP + "editHead" -> editHead(user, params, files);
			case APP + "sendPhoneCode" -> sendPhoneCode(user, params);
			case APP + "bindMobileReward" -> bindMobile(user, params);
			case APP + "getRegistrationInfo" -> signInfo(user);
			case APP + "registration" -> signIn(user);
			case APP + "getRegistrationReward" -> treeReward(user);
			case APP + "getWishingBeing" -> pools(params, true);
			case APP + "getWishingEnd" -> pools(params, false);
			case APP + "getWishingInfo" -> state.pool(intParam(params, "id", 0)) == null ? statusMap(-1, 0) : data(vow(state.pool(intParam(params, "id", 0))));
			case APP + "wishingAnd" -> wish(user, params);
			case APP + "getAppDown" -> intParam(params, "iv", 0) < state.version.iv
					? data(map("url", state.version.url, "ver", state.version.ver, "iv", state.version.iv, "is_forced", state.version.forced)) : statusMap(0, 0);
			case APP + "lottery_info" -> lotteryInfo(user, params);
			case APP + "lottery_scratch" -> scratch(user, params);
			case APP + "lottery_award" -> award(user, params);
			case APP + "notice_list" -> notices(params);
			case APP + "notice_info" -> notice(params);
			case APP + "share_reward" -> shareReward(user);
			case "/welcome/postcontent" -> feedback(params);
			case BBS + "hot_forums" -> bbs(100, bars(b -> true).stream().limit(7).map(b -> bar(b, ICONS)).toList());
			case BBS + "search_forums" -> bbs(100, page(bars(b -> b.name.contains(params.getOrDefault("keyword", ""))), intParam(params, "page", 1), 10)
					.stream().map(b -> bar(b, ICONS)).toList());
			case BBS + "recommend_forums" -> bbs(100, bars(b -> user == null || !b.followers.contains(user.name)).stream().map(b -> bar(b, ICONS)).toList());
			case BBS + "my_games" -> user == null ? statusMap(0, 0) : data(bars(b -> b.followers.contains(user.name)).stream().map(b -> bar(b, ICONS)).toList());
			case BBS + "forum" -> forum(user, params);
			case BBS + "attention" -> followBar(user, arg, true);
			case BBS + "del_attention" -> followBar(user, arg, false);
			case BBS + "my_thread" -> myThreads(user, arg);
			case BBS + "thread" -> thread(params);
			case BBS + "post_comments" -> post(intParam(params, "pid", 0)) == null ? bbs(80, null)
					: bbs(100, map("cmt", comments(intParam(params, "pid", 0), Integer.MAX_VALUE, true)));
			case BBS + "reply" -> reply(user, params, files);
			case BBS + "post_comment" -> comment(user, params);
			case BBS + "new_thread" -> newThread(user, params, files);
			case BBS + "forum_messages" -> user == null ? bbs(98, null) : bbs(100, map("list", forumMessages(user)));
			case "/forum", "/thread" -> webPage(pathMatcher.group(1), arg);
			default -> null;
		};
	}

	// ---- passport

	private Object login(Map<String, String> params) {
		User user = state.users.get(params.get("username"));
		if (user == null || !user.password.equalsIgnoreCase(params.getOrDefault("password", ""))) {
			return map("status", 0, "msg", "用户名或密码错误");
		}
		return map("status", 1, "sid", state.newSession(user.name), "msg", "登录成功");
	}

	private Object register(Map<String, String> params) {
		String name = params.getOrDefault("username", ""), password = params.getOrDefault("password", "");
		if (name.isEmpty() || password.isEmpty()) {
			return map("status", 0, "msg", "用户名和密码不能为空");
		}
		if (state.users.containsKey(name)) {
			return map("status", 0, "msg", "该用户名已被注册");
		}
		state.addUser(name, password);
		return map("status", 1, "sid", state.newSession(name), "msg", "注册成功");
	}

	// ---- gifts

	private Map<String, Object> gift(Gift g, User user) {
		return gift(g, user, user == null ? null : state.taken(user.name, g.id));
	}

	private Map<String, Object> gift(Gift g, User user, Taken t) {
		Game game = state.game(g.game);
		Bar bar = state.barOfGame(g.game);
		int surplus = g.codes.size() - g.given, isEnd = g.end <= now() ? 1 : g.begin > now() ? -1 : 0;
		return map("id", g.id, "gift_id", g.id, "aid", g.id, "game_id", g.game, "name", game.name + g.card_name, "card_name", g.card_name,
				"gamename", game.name, "game_name", game.name, "pic", game.pic, "game_pic", game.pic, "img", game.img, "yy_terrace", game.terrace,
				"content", g.content, "direction", state.direction, "begin_date", g.begin + "", "end_date", g.end + "",
				"tao_time", g.tao == null ? "" : g.tao + "", "is_tao", g.tao != null && g.tao <= now() ? 1 : 0, "is_end", isEnd,
				"card_count", g.codes.size(), "card_surplus", surplus, "status", isEnd != 1 && surplus > 0 ? 2 : 3, "type", g.type, "url", g.url,
				"fh_type", g.fh_type, "points_needed", g.points, "is_lottery", g.lottery == null ? 0 : 1,
				"is_get", t == null ? 0 : 1, "code", t == null ? "" : t.code,
				"is_watch", user != null && state.follows(user.name).contains(g.game) ? 1 : 0,
				"forum_url", bar == null ? "" : "http://bbs.forum.example/forum/" + bar.fid, "fid", bar == null ? 0 : bar.fid);
	}

	private List<Gift> gifts(Predicate<Gift> filter, Comparator<Gift> order) {
		return state.gifts.stream().filter(filter).sorted(order != null ? order : Comparator.comparingLong((Gift g) -> -g.begin)).toList();
	}

	private Map<String, Object> giftPage(List<Gift> all, Map<String, String> params, User user) {
		int size = intParam(params, "pagesize", 20);
		return map("pageTotal", pages(all.size(), size), "list", page(all, intParam(params, "page", 1), size).stream().map(g -> gift(g, user)).toList());
	}

	private Object home(Map<String, String> params) {
		int type = intParam(params, "type", 1);
		List<Gift> all = gifts(g -> g.end > now() && (type == 2 ? g.given < g.codes.size()
				: type != 3 || g.tao != null && g.tao <= now() && g.given > 0), null);
		if (all.isEmpty()) {
			return statusMap(-2, 0);
		}
		return data(map("top", gifts(g -> g.top == 1 && g.end > now(), null).stream().map(g -> gift(g, null)).toList(), "list", giftPage(all, params, null)));
	}

	private Object search(Map<String, String> params) {
		String key = params.getOrDefault("keyword", "").toLowerCase();
		List<Gift> all = gifts(g -> (state.game(g.game).name + g.card_name).toLowerCase().contains(key), null);
		return all.isEmpty() ? statusMap(-2, 0) : data(giftPage(all, params, null));
	}

	private Object box(User user, Map<String, String> params) {
		if (user == null) {
			return statusMap(-8, 0);
		}
		List<Taken> all = state.takenCodes.stream().filter(t -> t.user.equals(user.name))
				.sorted(Comparator.comparingLong((Taken t) -> -t.time)).toList();
		int size = intParam(params, "pagesize", 10);
		return all.isEmpty() ? statusMap(-2, 0) : data(map("pageTotal", pages(all.size(), size), "list",
				page(all, intParam(params, "page", 1), size).stream().map(t -> gift(state.gift(t.gid), user, t)).toList()));
	}

	private Object detail(User user, Map<String, String> params) {
		if (user == null && !params.getOrDefault("sid", "").isEmpty()) {
			return statusMap(-8, 0);
		}
		Gift g = state.gift(intParam(params, "gid", 0));
		return g == null ? statusMap(-1, 0) : data(gift(g, user));
	}

	private Object takeCode(User user, Map<String, String> params) {
		Gift g = state.gift(intParam(params, "gid", 0));
		String mac = params.getOrDefault("mac", "");
		int refusal = user == null ? 0 : g == null ? -1 : g.begin > now() ? -6 : g.end <= now() ? -2 : state.taken(user.name, g.id) != null ? -4
				: state.pools.stream().anyMatch(pl -> pl.gid == g.id) && state.wishes.stream()
						.noneMatch(w -> w.user.equals(user.name) && state.pool(w.pool).gid == g.id) ? -7
				: user.mobile.isEmpty() ? -8 : g.given >= g.codes.size() ? -3
				: state.takenCodes.stream().anyMatch(t -> t.gid == g.id && !mac.isEmpty() && mac.equals(t.mac)) ? -5
				: g.fh_type == 2 && user.points < g.points ? -11 : 1;
		if (refusal != 1) {
			return statusMap(0, refusal);
		}
		if (g.fh_type == 2) {
			user.points -= g.points;
		}
		return map("status", 1, "code", give(user, g.id, g.codes.get(g.given++), mac));
	}

	private String give(User user, int gid, String code, String mac) {
		Taken t = new Taken();
		t.user = user.name;
		t.gid = gid;
		t.code = code;
		t.mac = mac;
		t.time = now();
		state.takenCodes.add(t);
		return code;
	}

	private Object tao(Map<String, String> params) {
		Gift g = state.gift(intParam(params, "gid", 0));
		int refusal = g == null ? -1 : g.end <= now() ? -2 : g.tao == null || g.tao > now() ? -3 : g.given == 0 ? -10 : 1;
		return refusal != 1 ? statusMap(0, refusal) : map("status", 1, "code", g.codes.get(state.random.nextInt(g.given)));
	}

	private Object watch(User user, int gameId, boolean on) {
		if (user == null) {
			return statusMap(0, 0);
		}
		if (state.game(gameId) == null) {
			return statusMap(-1, 0);
		}
		Set<Integer> follows = state.follows(user.name);
		if (on && follows.contains(gameId)) {
			return statusMap(0, -1);
		}
		if (on && follows.size() >= 20) {
			return statusMap(0, -2);
		}
		if (on) {
			follows.add(gameId);
		} else {
			follows.remove(gameId);
		}
		return data(tags(user));
	}

	private Map<String, Object> tags(User user) {
		return map("g", state.follows(user.name).stream().map(String::valueOf).toList(), "w", state.wishes.stream()
				.filter(w -> w.user.equals(user.name) && state.pool(w.pool).end > now()).map(w -> w.pool + "").toList());
	}

	private Object myWatch(User user) {
		if (user == null) {
			return statusMap(0, 0);
		}
		return data(state.follows(user.name).stream().map(id -> map("uid", user.uid, "game_id", id, "game_name", state.game(id).name,
				"game_pic", state.game(id).pic, "watch_num", state.follows.values().stream().filter(s -> s.contains(id)).count())).toList());
	}

	// ---- user

	private Object editSex(User user, Map<String, String> params) {
		String sex = params.getOrDefault("sex", "");
		if (user == null || !sex.matches("[12]")) {
			return statusMap(user == null ? 0 : -1, 0);
		}
		user.sex = sex;
		return statusMap(1, 0);
	}

	private Object editBirthday(User user, Map<String, String> params) {
		if (user == null) {
			return statusMap(0, 0);
		}
		try {
			user.birthday = LocalDate.of(intParam(params, "y", 0), intParam(params, "m", 0), intParam(params, "d", 0)).toString();
			return statusMap(1, 0);
		} catch (RuntimeException e) {
			return statusMap(-1, 0);
		}
	}

	private Object editNick(User user, Map<String, String> params) {
		String nick = params.getOrDefault("nick", "");
		int status = user == null ? -2 : nick.length() < 4 || nick.length() > 14 ? -3 : !NICK.matcher(nick).matches() ? -5 : 1;
		if (status == 1) {
			user.nick = nick;
		}
		return statusMap(status, 0);
	}

	private Object editSignature(User user, Map<String, String> params) {
		String sign = params.getOrDefault("sign", "");
		int status = user == null ? -2 : sign.isEmpty() || sign.length() > 20 ? -3 : 1;
		if (status == 1) {
			user.signature = sign;
		}
		return statusMap(status, 0);
	}

	private Object editHead(User user, Map<String, String> params, List<Object[]> files) {
		if (user == null) {
			return statusMap(0, 0);
		}
		List<String> urls = store(files, "head");
		if (urls.isEmpty()) {
			return statusMap(-1, 0);
		}
		user.head = urls.get(0);
		if (user.headReward == 1) {
			user.headReward = 0;
			user.points += 5;
		}
		return statusMap(1, 0);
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

	private Object sendPhoneCode(User user, Map<String, String> params) {
		String phone = params.getOrDefault("pnumber", "");
		Sms last = user == null ? null : state.smsCodes.get(user.name);
		int refusal = user == null ? 0 : !phone.matches("1\\d{10}") ? -1 : boundByOther(user, phone) ? -2
				: last != null && last.day == today() && last.sent >= 5 ? -3 : last != null && now() - last.time < 60 ? -4 : 1;
		if (refusal != 1) {
			return statusMap(0, refusal);
		}
		Sms sms = new Sms();
		sms.phone = phone;
		sms.code = String.format("%06d", state.random.nextInt(1000000));
		sms.time = now();
		sms.day = today();
		sms.sent = last != null && last.day == sms.day ? last.sent + 1 : 1;
		state.smsCodes.put(user.name, sms);
		// The code is only printed here and no text message goes out, where the real backend sends
		// the code to the phone.
		System.out.println("stand-in SMS to " + phone + ": " + sms.code);
		return statusMap(1, 0);
	}

	private boolean boundByOther(User user, String phone) {
		return state.users.values().stream().anyMatch(o -> o != user && phone.equals(o.mobile));
	}

	private Object bindMobile(User user, Map<String, String> params) {
		String phone = params.getOrDefault("pnumber", "");
		Sms sms = user == null ? null : state.smsCodes.get(user.name);
		int refusal = user == null ? 0 : !phone.matches("1\\d{10}") ? -1 : boundByOther(user, phone) ? -2 : !user.mobile.isEmpty() ? -3
				: sms == null || !sms.phone.equals(phone) || !sms.code.equals(params.get("code")) ? -4 : now() - sms.time > 600 ? -5 : 1;
		if (refusal != 1) {
			return statusMap(0, refusal);
		}
		user.mobile = phone;
		state.smsCodes.remove(user.name);
		if (user.mobileReward == 1) {
			user.mobileReward = 0;
			user.points += 5;
		}
		return statusMap(1, 0);
	}

	// ---- sign-in tree

	private static int coins(int day) {
		return 5 * Math.min(day, 6);
	}

	private static int treeLevel(int growth) {
		return growth >= 30 ? 4 : growth >= 20 ? 3 : growth >= 10 ? 2 : 1;
	}

	private Object signInfo(User user) {
		if (user == null) {
			return statusMap(0, 0);
		}
		boolean signed = user.lastSign == today();
		int streak = signed || user.lastSign == today() - 1 ? user.regNum : 0;
		return data(map("is_regi", signed ? 0 : 1, "is_growth_value", signed ? 1 : 0, "medal", user.medal, "growth_value", user.growth,
				"today_coins", coins(signed ? streak : streak + 1), "tomorrow_coins", coins(streak + (signed ? 1 : 2)), "reg_num", streak,
				"tree_level", treeLevel(user.growth)));
	}

	private Object signIn(User user) {
		int refusal = user == null ? 0 : user.mobile.isEmpty() ? -6 : user.lastSign == today() ? -1 : 1;
		if (refusal != 1) {
			return statusMap(0, refusal);
		}
		if (user.lastSign == today() - 1) {
			user.regNum++;
		} else {
			user.regNum = 1;
			user.growth = Math.max(0, user.growth - 1);
		}
		user.growth = Math.min(30, user.growth + 1);
		user.lastSign = today();
		user.points += coins(user.regNum);
		return statusMap(1, 0);
	}

	private Object treeReward(User user) {
		if (user == null || treeLevel(user.growth) != 4) {
			return statusMap(0, user == null ? 0 : -1);
		}
		user.points += 500;
		user.growth = 0;
		user.medal++;
		return statusMap(1, 0);
	}

	private Object shareReward(User user) {
		if (user == null || user.lastShare == today()) {
			return statusMap(0, user == null ? 0 : -1);
		}
		user.lastShare = today();
		user.points += 10;
		return statusMap(1, 0);
	}

	// ---- wishing pools

	private Map<String, Object> vow(Pool pl) {
		return map("id", pl.id, "title", pl.title, "content", pl.content, "pic", pl.pic, "img", pl.img, "num", pl.num, "w_num", pl.target,
				"need_num", Math.max(0, pl.target - pl.num), "is_ok", pl.num >= pl.target ? 1 : 0, "g_id", pl.gid, "end_date", pl.end + "");
	}

	private Object pools(Map<String, String> params, boolean running) {
		List<Pool> all = state.pools.stream().filter(pl -> pl.end > now() == running).toList();
		int size = intParam(params, "pagesize", 10);
		List<Pool> rows = page(all, intParam(params, "page", 1), size);
		return rows.isEmpty() ? statusMap(0, 0) : map("status", 1, "pageTotal", pages(all.size(), size), "data", rows.stream().map(this::vow).toList());
	}

	private Object wish(User user, Map<String, String> params) {
		Pool pl = state.pool(intParam(params, "w_id", 0));
		String mac = params.getOrDefault("mac", "");
		if (user != null && pl == null) {
			return statusMap(-1, 0);
		}
		int refusal = user == null ? 0 : user.mobile.isEmpty() ? -6 : pl.end <= now() ? -3 : pl.num >= pl.target ? -2
				: state.wishes.stream().anyMatch(w -> w.pool == pl.id && w.user.equals(user.name)) ? -1
				: state.wishes.stream().anyMatch(w -> w.pool == pl.id && !mac.isEmpty() && mac.equals(w.mac)) ? -4 : 1;
		if (refusal != 1) {
			return statusMap(0, refusal);
		}
		Wish w = new Wish();
		w.user = user.name;
		w.pool = pl.id;
		w.mac = mac;
		w.time = now();
		state.wishes.add(w);
		pl.num++;
		return data(tags(user));
	}

	private Object myWishes(User user) {
		if (user == null) {
			return statusMap(0, 0);
		}
		return list(state.wishes.stream().filter(w -> w.user.equals(user.name)).sorted(Comparator.comparingLong((Wish w) -> -w.time))
				.map(w -> map("w_id", w.pool, "title", state.pool(w.pool).title, "game_pic", state.pool(w.pool).pic)).toList());
	}

	// ---- lottery

	private int freeLeft(User user, Gift g) {
		return g.lottery.free - state.freeUsed.getOrDefault(user.name + "/" + g.id + "/" + today(), 0);
	}

	private Object lotteryInfo(User user, Map<String, String> params) {
		Gift g = state.gift(intParam(params, "gid", 0));
		if (user == null || g == null || g.lottery == null) {
			return statusMap(user == null ? 0 : -1, 0);
		}
		Game game = state.game(g.game);
		return data(map("id", g.id + "", "card_name", g.card_name, "img", game.img, "gamename", game.name, "yy_terrace", game.terrace,
				"end_date", g.end + "", "integral", user.points + "", "surp_free_num", freeLeft(user, g), "pay_integ_num", g.lottery.cost,
				"rule_desc", g.lottery.rule));
	}

	private Object scratch(User user, Map<String, String> params) {
		Gift g = state.gift(intParam(params, "gid", 0));
		if (user == null || g == null || g.lottery == null) {
			return statusMap(user == null ? 0 : -1, 0);
		}
		if (freeLeft(user, g) > 0) {
			state.freeUsed.merge(user.name + "/" + g.id + "/" + today(), 1, Integer::sum);
		} else if (user.points >= g.lottery.cost) {
			user.points -= g.lottery.cost;
		} else {
			return statusMap(0, -11);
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
			return map("status", 1, "wid", "0", "msg", "谢谢惠顾");
		}
		Win w = new Win();
		w.wid = state.wins.size() + 1;
		w.user = user.name;
		w.gid = g.id;
		w.type = prize.type;
		w.amount = prize.amount;
		if (prize.type == 2) {
			w.code = g.codes.get(g.given++);
		}
		state.wins.put(w.wid, w);
		return map("status", 1, "wid", w.wid + "", "msg", prize.type == 1 ? w.amount + "" : w.code, "pid", prize.type);
	}

	private Object award(User user, Map<String, String> params) {
		Win w = state.wins.get(intParam(params, "wid", 0));
		if (user == null || w == null || w.claimed || !w.user.equals(user.name)) {
			return statusMap(user == null ? 0 : -100, 0);
		}
		w.claimed = true;
		if (w.type == 1) {
			user.points += w.amount;
		} else {
			give(user, w.gid, w.code, params.getOrDefault("mac", ""));
		}
		return statusMap(1, 0);
	}

	// ---- notices, feedback

	private Object notices(Map<String, String> params) {
		List<Notice> all = state.notices.stream().sorted(Comparator.comparingLong((Notice n) -> -n.time)).toList();
		return map("status", 1, "pageTotal", pages(all.size(), 10), "data", page(all, intParam(params, "page", 1), 10).stream()
				.map(n -> map("id", n.id, "title", n.title, "content", n.content, "pubdate", n.time)).toList());
	}

	private Object notice(Map<String, String> params) {
		for (Notice n : state.notices) {
			if (n.id == intParam(params, "id", 0)) {
				return data(map("title", n.title, "content", n.content, "pubdate", n.time));
			}
		}
		return statusMap(0, 0);
	}

	private Object feedback(Map<String, String> params) {
		if (params.getOrDefault("content", "").trim().isEmpty()) {
			return statusMap(0, 0);
		}
		Map<String, String> row = new LinkedHashMap<>();
		for (String k : new String[] { "pid", "content", "qqcode" }) {
			row.put(k, params.getOrDefault(k, ""));
		}
		state.feedback.add(row);
		return statusMap(1, 0);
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
		return map("fid", b.fid, "name", b.name, "icon", iconBase + b.icon, "moderators", b.moderators, "threads", topics.size(),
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
		Map<String, Object> map = post(t.pid);
		map.putAll(map("fid", t.fid, "subject", t.subject, "title", t.subject, "replies", replies(t.tid).size(), "share_url", url,
				"thread_url", url, "icon", ICONS + b.icon, "name", b.name, "gameid", b.game + ""));
		return map;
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
		return map("tid", tid, "pid", pid, "user", user, "nick", state.users.get(user).nick, "user_img", state.users.get(user).head, "message", message,
				"dateline", time, "position", position, "rpost", comments(pid, Integer.MAX_VALUE, false).size(),
				"postcomment", comments(pid, 5, false));
	}

	private List<Map<String, Object>> comments(int pid, int max, boolean full) {
		return state.comments.stream().filter(c -> c.pid == pid).limit(max).map(c -> {
			User author = state.users.get(c.user);
			return full ? map("pid", pid, "nick", author.nick, "user_img", author.head, "message", c.comment, "comment", c.comment, "dateline", c.time)
					: map("nick", author.nick, "comment", c.comment, "dateline", c.time);
		}).collect(Collectors.toList());
	}

	private Object forum(User user, Map<String, String> params) {
		if (user == null && !params.getOrDefault("sid", "").isEmpty()) {
			return bbs(89, null);
		}
		Bar b = state.bar(intParam(params, "fid", 0));
		if (b == null) {
			return bbs(80, null);
		}
		List<Topic> list = threads(b).stream().filter(t -> t.sticky == 0).sorted(Comparator.comparingLong(t -> -lastActivity(t))).toList();
		int page = intParam(params, "page", 1);
		return bbs(100, map("forum", bar(b, ""), "attention", user != null && b.followers.contains(user.name) ? "1" : "0",
				"count_attention", b.followers.size(), "gift", gifts(g -> g.game == b.game && g.end > now(), null).size(),
				"total", list.size(), "paper", pages(list.size(), 10), "page", page, "uid", user == null ? 0 : user.uid, "sid", params.getOrDefault("sid", ""),
				"list", page(list, page, 10).stream().map(this::topic).toList(),
				"stick", threads(b).stream().filter(t -> t.sticky == 1).map(this::topic).toList()));
	}

	private Object followBar(User user, int fid, boolean on) {
		Bar b = state.bar(fid);
		int status = user == null ? -3 : b == null ? -2 : on && b.followers.contains(user.name) ? -4
				: on && state.bars.stream().filter(x -> x.followers.contains(user.name)).count() >= 20 ? -1
				: !on && !b.followers.contains(user.name) ? -2 : 1;
		if (status == 1 && on) {
			b.followers.add(user.name);
		} else if (status == 1) {
			b.followers.remove(user.name);
		}
		return map("status", status);
	}

	private Object myThreads(User user, int page) {
		if (user == null) {
			return statusMap(0, 0);
		}
		List<Topic> all = state.topics.stream().filter(t -> t.user.equals(user.name)).sorted(Comparator.comparingLong(t -> -t.time)).toList();
		return all.isEmpty() ? data(List.of()) : data(map("threads", page(all, page, 10).stream().map(this::topic).toList(),
				"paper", pages(all.size(), 10), "page", page, "total", all.size()));
	}

	private Object thread(Map<String, String> params) {
		Topic t = state.topic(intParam(params, "tid", 0));
		if (t == null) {
			return bbs(80, map("total_page", 0));
		}
		if (params.containsKey("pid")) {
			Map<String, Object> post = post(intParam(params, "pid", 0));
			return post == null ? bbs(80, map("total_page", 0)) : bbs(100, map("thread", topic(t), "rpost", post));
		}
		List<Reply> all = replies(t.tid);
		return bbs(100, map("total_page", Math.max(1, pages(all.size(), 10)), "thread", topic(t),
				"posts", page(all, intParam(params, "page", 1), 10).stream().map(r -> post(r.pid)).toList()));
	}

	private String withImages(String text, List<String> urls) {
		StringBuilder sb = new StringBuilder(text);
		for (String url : urls) {
			sb.append("<br /><img src=\"").append(url).append("\" />");
		}
		return sb.toString();
	}

	private Object reply(User user, Map<String, String> params, List<Object[]> files) {
		Topic t = state.topic(intParam(params, "tid", 0));
		String content = params.getOrDefault("content", "").trim();
		if (user == null || t == null || content.isEmpty() && files.isEmpty()) {
			return map("code", user == null ? 89 : 61);
		}
		Reply r = new Reply();
		r.pid = state.nextPid++;
		r.tid = t.tid;
		r.user = user.name;
		r.message = withImages(content, store(files, "files[]"));
		r.time = now();
		state.replies.add(r);
		user.points += 2;
		return map("code", 100);
	}

	private Object comment(User user, Map<String, String> params) {
		String text = params.getOrDefault("comment", "").trim();
		if (user == null || post(intParam(params, "pid", 0)) == null || text.isEmpty()) {
			return map("code", user == null ? 89 : 61);
		}
		Comment c = new Comment();
		c.pid = intParam(params, "pid", 0);
		c.user = user.name;
		c.comment = text;
		c.time = now();
		state.comments.add(c);
		return map("code", 100);
	}

	private Object newThread(User user, Map<String, String> params, List<Object[]> files) {
		Bar b = state.bar(intParam(params, "fid", 0));
		String subject = params.getOrDefault("subject", "").trim(), content = params.getOrDefault("content", "").trim();
		if (user == null || b == null || subject.isEmpty() || content.isEmpty()) {
			return map("code", user == null ? 89 : b == null ? 80 : 60);
		}
		Topic t = new Topic();
		t.tid = state.topics.stream().mapToInt(x -> x.tid).max().orElse(0) + 1;
		t.pid = state.nextPid++;
		t.fid = b.fid;
		t.user = user.name;
		t.subject = subject;
		t.message = withImages(content, store(files, "files[]"));
		t.time = now();
		state.topics.add(t);
		user.points += 5;
		return map("code", 100);
	}

	private List<Map<String, Object>> forumMessages(User user) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Reply r : state.replies) {
			Topic t = state.topic(r.tid);
			if (t.user.equals(user.name) && !r.user.equals(user.name)) {
				list.add(message("r" + r.pid, r.user, t, r.time, r.message, r.pid));
			}
		}
		for (int i = 0; i < state.comments.size(); i++) {
			Comment c = state.comments.get(i);
			Map<String, Object> post = post(c.pid);
			Topic t = state.topic((Integer) post.get("tid"));
			if (!c.user.equals(user.name) && user.name.equals(post.get("user"))) {
				list.add(message("c" + (i + 1), c.user, t, c.time, c.comment, c.pid));
			}
		}
		list.sort(Comparator.comparingLong((Map<String, Object> x) -> -(Long) x.get("dateline")));
		return list;
	}

	private Map<String, Object> message(String id, String from, Topic t, long time, String text, int pid) {
		User sender = state.users.get(from);
		return map("id", id, "nick", sender.nick, "user_img", sender.head, "tid", t.tid, "subject", t.subject, "dateline", time, "message", text, "pid", pid);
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

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> statusMap(int status, int message) {
		return map("status", status, "message", message);
	}

	private static Map<String, Object> data(Object data) {
		return map("status", 1, "data", data);
	}

	/** status 1 without data for an empty list, as the message screens expect */
	private static Map<String, Object> list(List<?> data) {
		return data.isEmpty() ? statusMap(1, 0) : data(data);
	}

	private static Map<String, Object> bbs(int code, Object result) {
		return map("code", code, "result", result);
	}

	private static int intParam(Map<String, String> params, String key, int def) {
		try {
			return Integer.parseInt(params.getOrDefault(key, "").trim());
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

	private static void form(String encoded, Map<String, String> params) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** text parts go to params; file parts to files as {name, filename, bytes} */
	private static void multipart(byte[] body, String contentType, Map<String, String> params, List<Object[]> files) {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!boundary.find()) {
			return;
		}
		String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary.group(1);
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
				params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
