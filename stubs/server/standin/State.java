// Stand-in for the app's backend: the stand-in server's data in memory, seeded from stubs/server/standin/seed.json.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import com.google.gson.Gson;

public class State {
	public static class User {
		public String name, password, nick, signature = "", head = "http://img.example/head/0.png", sex = "0", birthday = "", mobile = "";
		public int uid, points, headReward = 1, mobileReward = 1, regNum, growth, medal;
		public long lastSign, lastShare;
	}

	public static class Game {
		public int id;
		public String name, pic, img, terrace;
	}

	public static class Gift {
		public int id, game, count, given, fh_type = 1, points, top, type;
		public String card_name, content, url;
		public long begin, end;
		public Long tao;
		public Lottery lottery;
		public List<String> codes = new ArrayList<>();
	}

	public static class Lottery {
		public int free, cost;
		public String rule;
		public List<Prize> prizes;
	}

	public static class Prize {
		public int type, amount, weight;
	}

	public static class Win {
		public int wid, gid, type, amount;
		public String user, code;
		public boolean claimed;
	}

	public static class Taken {
		public String user, code, mac;
		public int gid;
		public long time;
	}

	public static class Pool {
		public int id, gid, target, num;
		public String title, content, pic, img;
		public long end;
	}

	public static class Wish {
		public String user, mac;
		public int pool;
		public long time;
	}

	public static class Bar {
		public int fid, game;
		public String name, icon, moderators;
		public Set<String> followers = new LinkedHashSet<>();
	}

	public static class Topic {
		public int tid, fid, pid, sticky;
		public String user, subject, message;
		public long time;
	}

	public static class Reply {
		public int pid, tid;
		public String user, message;
		public long time;
	}

	public static class Comment {
		public int pid;
		public String user, comment;
		public long time;
	}

	public static class Notice {
		public int id;
		public String title, content;
		public long time;
	}

	public static class Sms {
		public String phone, code;
		public long time, day;
		public int sent;
	}

	public static class Version {
		public String ver, url;
		public int iv, forced;
	}

	public Map<String, User> users = new LinkedHashMap<>();
	public Map<String, String> sessions = new HashMap<>();
	public List<Game> games = new ArrayList<>();
	public List<Gift> gifts = new ArrayList<>();
	public List<Taken> takenCodes = new ArrayList<>();
	public Map<String, Set<Integer>> follows = new HashMap<>();
	public List<Pool> pools = new ArrayList<>();
	public List<Wish> wishes = new ArrayList<>();
	public List<Bar> bars = new ArrayList<>();
	public List<Topic> topics = new ArrayList<>();
	public List<Reply> replies = new ArrayList<>();
	public List<Comment> comments = new ArrayList<>();
	public List<Notice> notices = new ArrayList<>();
	public Map<String, Sms> smsCodes = new HashMap<>();
	public List<Map<String, String>> feedback = new ArrayList<>();
	public Map<Integer, Win> wins = new HashMap<>();
	/** free scratches used, key user/gid/day */
	public Map<String, Integer> freeUsed = new HashMap<>();
	public Map<String, byte[]> uploads = new HashMap<>();
	public Version version;
	public String direction;
	public transient Random random = new Random(1);
	public int nextPid = 10000;

	public static State load(Path seed) throws IOException {
		State state = new Gson().fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), State.class);
		long now = now(), today = today();
		for (Map.Entry<String, User> e : state.users.entrySet()) {
			e.getValue().name = e.getKey();
			e.getValue().lastSign += today;
		}
		for (Gift g : state.gifts) {
			g.begin += now;
			g.end += now;
			if (g.tao != null) {
				g.tao += now;
			}
			Random random = new Random(g.id);
			for (int i = 0; i < g.count; i++) {
				StringBuilder code = new StringBuilder("LB" + g.id + "-");
				for (int k = 0; k < 8; k++) {
					code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
				}
				g.codes.add(code.toString());
			}
		}
		for (Taken t : state.takenCodes) {
			t.code = state.gift(t.gid).codes.get(state.gift(t.gid).given++);
			t.time += now;
		}
		for (Pool p : state.pools) {
			p.end += now;
		}
		for (Topic t : state.topics) {
			t.time += now;
			t.pid = t.tid;
		}
		for (Reply r : state.replies) {
			r.time += now;
		}
		for (Comment c : state.comments) {
			c.time += now;
		}
		for (Notice n : state.notices) {
			n.time += now;
		}
		return state;
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public static long today() {
		return LocalDate.now().toEpochDay();
	}

	public String newSession(String userName) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, userName);
		return sid;
	}

	public User bySid(String sid) {
		String name = sid == null ? null : sessions.get(sid);
		return name == null ? null : users.get(name);
	}

	public User addUser(String name, String password) {
		User user = new User();
		user.name = name;
		user.nick = name;
		user.password = password;
		user.uid = users.size() + 1;
		users.put(name, user);
		return user;
	}

	public Set<Integer> follows(String user) {
		return follows.computeIfAbsent(user, k -> new LinkedHashSet<>());
	}

	public Game game(int id) {
		for (Game g : games) if (g.id == id) return g;
		return null;
	}

	public Gift gift(int id) {
		for (Gift g : gifts) if (g.id == id) return g;
		return null;
	}

	public Pool pool(int id) {
		for (Pool p : pools) if (p.id == id) return p;
		return null;
	}

	public Bar bar(int fid) {
		for (Bar b : bars) if (b.fid == fid) return b;
		return null;
	}

	public Bar barOfGame(int game) {
		for (Bar b : bars) if (b.game == game) return b;
		return null;
	}

	public Topic topic(int tid) {
		for (Topic t : topics) if (t.tid == tid) return t;
		return null;
	}

	public Taken taken(String user, int gid) {
		for (Taken t : takenCodes) if (t.gid == gid && t.user.equals(user)) return t;
		return null;
	}
}
