package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in replacement of the app's server: the data and the answers of every comic.php action.
 * It starts from seed.json and keeps in memory what requests store (comments, replies, likes,
 * subscriptions, feedback, users and their profile and password), so later requests see it.
 * Answers follow what the app parses: "code" 200 means success; image fields are paths under
 * img/ that the app prefixes with its image base, so ComicServer serves them as placeholders.
 * The newer version's (F3) sendcode sends no message: the code is kept in memory by phone number
 * and a test reads it with SentCode(tel) (see the F3 part at the end).
 * The answers of the older version F1 stand together in the F1 part.
 */
public class ComicStore {

	static final int COMIC_PAGE = 3;	// comics per page of a paged list
	static final int COMMENT_PAGE = 10;
	static final int TOPIC_PAGE = 10;
	static final int HOME_LIST = 6;	// comics in the hot and like lists of the home page
	static final int PAGE_W = 720, PAGE_H = 1040;

	static class Comic {
		int id, over, weekday, likes;
		long hits;
		String name, desc, painter, script;
		int painterId, scriptId;
		List<Integer> sorts = new ArrayList<Integer>();
		List<String> tags = new ArrayList<String>();
		List<Chapter> chapters = new ArrayList<Chapter>();
		Set<String> likedBy = new HashSet<String>();
	}

	static class Chapter {
		int idx, pages;
		String name, date;
		Set<String> likedBy = new HashSet<String>();	// F3's praisechapter
	}

	static class Topic {
		int id;
		String name;
		List<String> tags = new ArrayList<String>();
		List<Integer> comics = new ArrayList<Integer>();
	}

	static class Active {
		int id, type, rank;
		boolean head;
		String name, info, comicId, orderIdx;
		List<Integer> comics = new ArrayList<Integer>();
		JSONObject shares;	// F1: share score by comic id
		JSONArray rounds;	// F1: rounds of winners
	}

	/** A user of the user centre; pic is a path under userimg/ or a full http URL. */
	static class User {
		String id, account, password, nickname, pic, target = "qualaria", openid = "";
		String desc = "", session = "", token = "", weibo = "", weixin = "", qq = "", mobile = "", email = "", city = "";
	}

	static class Comment {
		int id, comicId, parentId, orderIdx;
		String userId, text;
		long time;
		Set<String> likedBy = new HashSet<String>();
		int replies;
	}

	private final String m_sBase;	// http://127.0.0.1:<port>/
	private final Map<Integer, Comic> m_zComics = new LinkedHashMap<Integer, Comic>();
	private final JSONArray m_oTypes;
	private final List<Integer> m_zRecommend = new ArrayList<Integer>();
	private final List<Topic> m_zTopics = new ArrayList<Topic>();
	private final List<Active> m_zActives = new ArrayList<Active>();
	final Map<String, User> m_zUsers = new LinkedHashMap<String, User>();
	final Map<String, byte[]> m_zHeads = new LinkedHashMap<String, byte[]>();	// uploaded head pictures by path
	private final List<Comment> m_zComments = new ArrayList<Comment>();
	private final Map<String, List<Integer>> m_zSubscriptions = new LinkedHashMap<String, List<Integer>>();
	final List<JSONObject> m_zFeedback = new ArrayList<JSONObject>();
	final Map<String, Integer> m_zAdEvents = new LinkedHashMap<String, Integer>();
	private final int m_nStartupDate;
	private final JSONObject m_oNewVersion;
	private final JSONObject m_oAbout;
	private final JSONObject m_oSeed;	// F3's entries (app, feedback_labels, games, contact, agreement) are read from it
	private int m_nNextCommentId = 1;
	private int m_nNextUserId = 1;
	// F1, the older version of the app
	private final Map<String, LinkedHashMap<Integer, Integer>> m_zProgress = new LinkedHashMap<String, LinkedHashMap<Integer, Integer>>();	// uid: comic -> chapter last read, oldest first
	private final JSONArray m_oRankTypes, m_oWinnerTypes, m_oNews, m_oVideos;
	private final JSONObject m_oShare;

	public ComicStore(String base) {
		m_sBase = base;
		try {
			JSONObject seed = new JSONObject(ReadSeed());
			JSONArray arr = seed.getJSONArray("comics");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Comic c = new Comic();
				c.id = o.getInt("id");
				c.name = o.getString("name");
				c.desc = o.optString("desc");
				c.painterId = o.getJSONObject("painter").getInt("id");
				c.painter = o.getJSONObject("painter").getString("name");
				c.scriptId = o.getJSONObject("script").getInt("id");
				c.script = o.getJSONObject("script").getString("name");
				c.over = o.optInt("over");
				c.weekday = o.optInt("weekday");
				c.hits = o.optLong("hits");
				c.likes = o.optInt("likes");
				JSONArray a = o.getJSONArray("sorts");
				for (int j = 0; j < a.length(); j++) c.sorts.add(a.getInt(j));
				a = o.getJSONArray("tags");
				for (int j = 0; j < a.length(); j++) c.tags.add(a.getString(j));
				a = o.getJSONArray("chapters");
				for (int j = 0; j < a.length(); j++) {
					Chapter ch = new Chapter();
					ch.idx = j + 1;
					ch.name = a.getJSONObject(j).getString("name");
					ch.date = a.getJSONObject(j).getString("date");
					ch.pages = a.getJSONObject(j).getInt("pages");
					c.chapters.add(ch);
				}
				m_zComics.put(c.id, c);
			}
			m_oTypes = seed.getJSONArray("types");
			arr = seed.getJSONArray("recommend");
			for (int i = 0; i < arr.length(); i++) m_zRecommend.add(arr.getInt(i));
			arr = seed.getJSONArray("topics");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Topic t = new Topic();
				t.id = o.getInt("id");
				t.name = o.getString("name");
				for (int j = 0; j < o.getJSONArray("tags").length(); j++) t.tags.add(o.getJSONArray("tags").getString(j));
				for (int j = 0; j < o.getJSONArray("comics").length(); j++) t.comics.add(o.getJSONArray("comics").getInt(j));
				m_zTopics.add(t);
			}
			arr = seed.getJSONArray("actives");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Active a = new Active();
				a.id = o.getInt("id");
				a.name = o.getString("name");
				a.info = o.optString("info");
				a.type = o.getInt("type");
				a.rank = o.optInt("rank");
				a.head = o.optInt("is_head") == 1;
				a.comicId = o.optString("comic_id");
				a.orderIdx = o.optString("order_idx");
				for (int j = 0; j < o.getJSONArray("comics").length(); j++) a.comics.add(o.getJSONArray("comics").getInt(j));
				a.shares = o.has("shares") ? o.getJSONObject("shares") : new JSONObject();
				a.rounds = o.has("winners") ? o.getJSONArray("winners") : new JSONArray();
				m_zActives.add(a);
			}
			arr = seed.getJSONArray("users");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				User u = NewUser(o.getString("account"), o.getString("password"), o.getString("nickname"));
				if (!u.id.equals(o.getString("id"))) throw new IllegalStateException("seed user ids must count up from 1");
			}
			arr = seed.getJSONArray("comments");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				User u = m_zUsers.get(o.getString("user_id"));
				Comment cm = NewComment(u, o.getInt("comic_id"), 0, o.optInt("order_idx"), o.getString("content"));
				cm.time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(o.getString("time")).getTime();
			}
			m_nStartupDate = seed.getJSONObject("startup").getInt("date");
			m_oNewVersion = seed.getJSONObject("new_version");
			m_oAbout = seed.getJSONObject("about");
			m_oSeed = seed;
			m_oRankTypes = seed.getJSONArray("rank_types");
			m_oWinnerTypes = seed.getJSONArray("winner_types");
			m_oShare = seed.getJSONObject("share");
			m_oNews = seed.getJSONArray("news");
			m_oVideos = seed.getJSONArray("videos");
		} catch (JSONException e) {
			throw new IllegalStateException("bad seed.json", e);
		} catch (ParseException e) {
			throw new IllegalStateException("bad date in seed.json", e);
		}
	}

	/** seed.json: System property comic.server.seed (a file), else the class path, else stubs/server/. */
	private static String ReadSeed() {
		try {
			String path = System.getProperty("comic.server.seed");
			InputStream in = path != null ? new FileInputStream(path) : ComicStore.class.getResourceAsStream("seed.json");
			if (in == null) in = new FileInputStream(new File("stubs/server/seed.json"));
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("seed.json not found", e);
		}
	}

	// ---------------------------------------------------------------- answers

	static JSONObject Ok(JSONObject data) throws JSONException {
		JSONObject o = new JSONObject().put("code", 200).put("message", "ok");
		if (data != null) o.put("data", data);
		return o;
	}

	static JSONObject Err(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	static int Page(String s) {
		try {
			return Math.max(0, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static <T> List<T> Slice(List<T> list, int page, int size) {
		int from = Math.min(list.size(), page * size);
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	static int Int(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	Comic GetComic(String id) {
		return m_zComics.get(Int(id, -1));
	}

	User GetUser(String uid) {
		return uid == null ? null : m_zUsers.get(uid);
	}

	// ---------------------------------------------------------------- JSON of the data

	static String Cover(Comic c, int w, int h) {
		return "comic/" + c.id + "/cover_" + w + "x" + h + ".png";
	}

	static String PagePic(Comic c, Chapter ch, int page) {
		return "comic/" + c.id + "/" + ch.idx + "/" + page + "_" + PAGE_W + "x" + PAGE_H + ".png";
	}

	private int CommentCount(int comicId) {
		int n = 0;
		for (Comment cm : m_zComments) if (cm.comicId == comicId && cm.parentId == 0) n++;
		return n;
	}

	/** The keys ComicBasicsData.SetData reads. */
	JSONObject ComicJson(Comic c) throws JSONException {
		Chapter last = c.chapters.get(c.chapters.size() - 1);
		StringBuilder sorts = new StringBuilder();
		for (Integer s : c.sorts) sorts.append(sorts.length() > 0 ? "," : "").append(s);
		return new JSONObject()
				.put("id", c.id)
				.put("comic_name", c.name)
				.put("painter_user_id", c.painterId)
				.put("painter_user_nickname", c.painter)
				.put("script_user_id", c.scriptId)
				.put("script_user_nickname", c.script)
				.put("music_user_id", "")
				.put("music_user_nickname", "")
				.put("score", String.valueOf(c.hits))
				.put("comic_pic_720_520", Cover(c, 720, 520))
				.put("comic_pic_240_320", Cover(c, 240, 320))
				.put("comic_pic_300_300", Cover(c, 300, 300))
				.put("comic_update_time", last.date)
				.put("comic_desc", c.desc)
				.put("comic_last_orderidx", last.idx)
				.put("comic_isover", String.valueOf(c.over))
				.put("comic_sort_id", sorts.toString())
				.put("comic_comment_num", String.valueOf(CommentCount(c.id)))
				.put("comic_like_num", String.valueOf(c.likes + c.likedBy.size()));
	}

	JSONArray ComicArr(List<Comic> list) throws JSONException {
		JSONArray a = new JSONArray();
		for (Comic c : list) a.put(ComicJson(c));
		return a;
	}

	List<Comic> ComicsByIds(List<Integer> ids) {
		List<Comic> list = new ArrayList<Comic>();
		for (Integer id : ids) if (m_zComics.containsKey(id)) list.add(m_zComics.get(id));
		return list;
	}

	List<Comic> Sorted(Comparator<Comic> cmp) {
		List<Comic> list = new ArrayList<Comic>(m_zComics.values());
		Collections.sort(list, cmp);
		return list;
	}

	static final Comparator<Comic> BY_HITS = new Comparator<Comic>() {
		public int compare(Comic a, Comic b) {
			return a.hits == b.hits ? a.id - b.id : (a.hits > b.hits ? -1 : 1);
		}
	};
	static final Comparator<Comic> BY_LIKES = new Comparator<Comic>() {
		public int compare(Comic a, Comic b) {
			int la = a.likes + a.likedBy.size(), lb = b.likes + b.likedBy.size();
			return la == lb ? a.id - b.id : lb - la;
		}
	};
	static final Comparator<Comic> BY_UPDATE = new Comparator<Comic>() {
		public int compare(Comic a, Comic b) {
			int d = b.chapters.get(b.chapters.size() - 1).date.compareTo(a.chapters.get(a.chapters.size() - 1).date);
			return d != 0 ? d : a.id - b.id;
		}
	};

	/** The keys OrderData.SetData reads; order_size is the chapter's image bytes in KB. */
	JSONObject OrderJson(Comic c, Chapter ch) throws JSONException {
		long bytes = 0;
		for (int p = 1; p <= ch.pages; p++) bytes += PlaceholderPng.Image(PagePic(c, ch, p)).length;
		String[] ymd = ch.date.split("-");
		return new JSONObject()
				.put("order_idx", ch.idx)
				.put("order_name", ch.name)
				.put("order_title", "第" + ch.idx + "话")
				.put("order_size", String.valueOf((bytes + 1023) / 1024))
				.put("year", ymd[0])
				.put("month", String.valueOf(Integer.parseInt(ymd[1])))
				.put("day", String.valueOf(Integer.parseInt(ymd[2])))
				.put("is_lock", "0")
				.put("thumbs", ch.likedBy.size());
	}

	/** The keys ActData.SetData reads. Each activity's page (active_desc_url) is one this server serves. */
	JSONObject ActJson(Active a) throws JSONException {
		Comic c = GetComic(a.comicId);
		return new JSONObject()
				.put("id", a.id)
				.put("active_name", a.name)
				.put("active_info", a.info)
				.put("active_type", a.type)
				.put("rank", a.rank)
				.put("active_pic_url_1", "act/" + a.id + "_small_200x200.png")
				.put("active_pic_url_2", "act/" + a.id + "_big_720x360.png")
				.put("is_show", "1")
				.put("active_desc_url", m_sBase + "web/act/" + a.id + ".html")
				.put("is_head", a.head ? "1" : "0")
				.put("comic_id", a.comicId)
				.put("comic_name", c != null ? c.name : "")
				.put("order_idx", a.orderIdx);
	}

	/** The keys ToPicData and the topic list read. */
	JSONObject TopicJson(Topic t) throws JSONException {
		return new JSONObject()
				.put("id", t.id)
				.put("topic_name", t.name)
				.put("topic_pic_url", "topic/" + t.id + "_720x300.png")
				.put("topic_tag_name", new JSONArray(t.tags));
	}

	/** The keys CommentData.SetData reads, with the writer's current profile; is_hot = this user liked the comment. */
	JSONObject CommentJson(Comment cm, String uid) throws JSONException {
		Comic c = m_zComics.get(cm.comicId);
		User u = m_zUsers.get(cm.userId);
		return new JSONObject()
				.put("id", cm.id)
				.put("comic_id", cm.comicId)
				.put("comic_name", c != null ? c.name : "")
				.put("order_idx", cm.orderIdx)
				.put("father_id", cm.parentId)
				.put("user_id", cm.userId)
				.put("user_nickname", u.nickname)
				.put("user_pic", u.pic)
				.put("order_comment_msg", cm.text)
				.put("order_comment_time", String.valueOf(cm.time))
				.put("reply_number", String.valueOf(cm.replies))
				.put("hot_number", String.valueOf(cm.likedBy.size()))
				.put("is_hot", uid != null && cm.likedBy.contains(uid) ? "1" : "0");
	}

	private Comment NewComment(User u, int comicId, int parentId, int orderIdx, String text) {
		Comment cm = new Comment();
		cm.id = m_nNextCommentId++;
		cm.comicId = comicId;
		cm.parentId = parentId;
		cm.orderIdx = orderIdx;
		cm.userId = u.id;
		cm.text = text;
		cm.time = System.currentTimeMillis();
		m_zComments.add(cm);
		return cm;
	}

	private Comment FindComment(String id) {
		int n = Int(id, -1);
		for (Comment cm : m_zComments) if (cm.id == n) return cm;
		return null;
	}

	// ---------------------------------------------------------------- actions

	public synchronized JSONObject AppIndex() throws JSONException {
		JSONObject lists = new JSONObject()
				.put("recommend_title_pic_url", "home/recommend_720x80.png")
				.put("weekfollow_pic_url", "home/week_720x80.png")
				.put("hot_title_pic_url", "home/hot_720x80.png")
				.put("like_title_pic_url", "home/like_720x80.png")
				.put("recommend_comic_arr", ComicArr(ComicsByIds(m_zRecommend)))
				.put("hot_comic_arr", ComicArr(Slice(Sorted(BY_HITS), 0, HOME_LIST)))
				.put("like_comic_arr", ComicArr(Slice(Sorted(BY_LIKES), 0, HOME_LIST)));
		JSONArray heads = new JSONArray();
		for (Active a : ActivesByRank()) if (a.head) heads.put(ActJson(a));
		JSONArray topics = new JSONArray();
		for (Topic t : m_zTopics) topics.put(TopicJson(t));
		return Ok(new JSONObject().put("index_comic_arr", lists).put("index_head_arr", heads).put("index_topic_arr", topics));
	}

	private List<Active> ActivesByRank() {
		List<Active> list = new ArrayList<Active>(m_zActives);
		Collections.sort(list, new Comparator<Active>() {
			public int compare(Active a, Active b) {
				return a.rank - b.rank;
			}
		});
		return list;
	}

	/** Rankings sit beside "code", not under "data" (RankingExclusiveAgent). */
	public synchronized JSONObject MonthRank() throws JSONException {
		return Ok(null).put("rank_comic_info", ComicArr(Sorted(BY_HITS))).put("newest_comic_list", ComicArr(Sorted(BY_UPDATE)));
	}

	/** Seven groups, Monday first, of the running comics updated on that weekday. */
	public synchronized JSONObject WeekUpdateList() throws JSONException {
		JSONArray pics = new JSONArray(), groups = new JSONArray();
		for (int d = 1; d <= 7; d++) {
			pics.put("week/" + d + "_160x160.png");
			List<Comic> day = new ArrayList<Comic>();
			for (Comic c : Sorted(BY_HITS)) if (c.weekday == d && c.over == 0) day.add(c);
			groups.put(ComicArr(day));
		}
		return Ok(new JSONObject().put("week_update_pic_arr", pics).put("week_update_comic_arr", groups));
	}

	public synchronized JSONObject TopicList(String page) throws JSONException {
		JSONArray a = new JSONArray();
		for (Topic t : Slice(m_zTopics, Page(page), TOPIC_PAGE)) a.put(TopicJson(t));
		return Ok(new JSONObject().put("topic_list", a));
	}

	public synchronized JSONObject TopicComicList(String topicId) throws JSONException {
		for (Topic t : m_zTopics) {
			if (String.valueOf(t.id).equals(topicId)) {
				return Ok(new JSONObject().put("topic_name", t.name).put("comic_arr", ComicArr(ComicsByIds(t.comics))));
			}
		}
		return Err(404, "no such topic");
	}

	/** Top levels in seed order; each item's tbl_tag names the comic field appclasscomic filters. */
	public synchronized JSONObject AppClass() throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < m_oTypes.length(); i++) {
			JSONObject t = m_oTypes.getJSONObject(i);
			JSONArray items = new JSONArray();
			for (int j = 0; j < t.getJSONArray("items").length(); j++) {
				JSONObject it = t.getJSONArray("items").getJSONObject(j);
				items.put(new JSONObject()
						.put("id", it.getInt("id"))
						.put("tbl_tag", t.getString("tag"))
						.put("str_name", it.getString("name"))
						.put("pic_url", "type/" + t.getString("tag") + "_" + it.getInt("id") + "_160x160.png"));
			}
			out.put(new JSONObject()
					.put("str_name", t.getString("name"))
					.put("title_pic_url", "type/" + i + "_title_300x60.png")
					.put("arr", items));
		}
		return Ok(new JSONObject().put("type_arr", out));
	}

	public synchronized JSONObject AppClassComic(String id, String tag, String page) throws JSONException {
		return Ok(new JSONObject().put("comicVos", ComicArr(Slice(TypeComics(id, tag), Page(page), COMIC_PAGE))));
	}

	/** The comics of a type item, the most read first. */
	List<Comic> TypeComics(String id, String tag) {
		int n = Int(id, -1);
		List<Comic> list = new ArrayList<Comic>();
		for (Comic c : Sorted(BY_HITS)) {
			if ("sort".equals(tag) ? c.sorts.contains(n) : "isover".equals(tag) && c.over == n) list.add(c);
		}
		return list;
	}

	/** Tags of all comics, the most read first. */
	public synchronized JSONObject SearchTag() throws JSONException {
		JSONArray a = new JSONArray();
		for (String t : TagsByHits(TagHits())) a.put(new JSONObject().put("tag_name", t));
		return Ok(new JSONObject().put("tag_arr", a));
	}

	/** Each tag with the hits of its comics, in the order the tags first appear. */
	Map<String, Long> TagHits() {
		Map<String, Long> hits = new LinkedHashMap<String, Long>();
		for (Comic c : m_zComics.values()) {
			for (String t : c.tags) hits.put(t, (hits.containsKey(t) ? hits.get(t) : 0L) + c.hits);
		}
		return hits;
	}

	static List<String> TagsByHits(final Map<String, Long> hits) {
		List<String> tags = new ArrayList<String>(hits.keySet());
		Collections.sort(tags, new Comparator<String>() {
			public int compare(String a, String b) {
				return hits.get(b).compareTo(hits.get(a));
			}
		});
		return tags;
	}

	/**
	 * Name, author or tag containing the keyword. With no match the message is not "ok" and the
	 * first page carries the most read comics, which SearchListUI shows as recommendations.
	 */
	public synchronized JSONObject SearchComic(String keyword, String page) throws JSONException {
		List<Comic> found = Found(keyword);
		if (found.isEmpty()) {
			List<Comic> rec = Page(page) == 0 ? Slice(Sorted(BY_HITS), 0, COMIC_PAGE) : new ArrayList<Comic>();
			return Ok(new JSONObject().put("comic_arr", ComicArr(rec))).put("message", "no_result");
		}
		return Ok(new JSONObject().put("comic_arr", ComicArr(Slice(found, Page(page), COMIC_PAGE))));
	}

	/** The comics whose name, author or tag contains the keyword, the most read first. */
	List<Comic> Found(String keyword) {
		String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
		List<Comic> found = new ArrayList<Comic>();
		if (!k.equals("")) {
			for (Comic c : Sorted(BY_HITS)) {
				boolean hit = c.name.toLowerCase(Locale.ROOT).contains(k) || c.painter.toLowerCase(Locale.ROOT).contains(k)
						|| c.script.toLowerCase(Locale.ROOT).contains(k);
				for (String t : c.tags) hit |= t.toLowerCase(Locale.ROOT).contains(k);
				if (hit) found.add(c);
			}
		}
		return found;
	}

	/** Chapters newest first, as the catalogue shows them. */
	public synchronized JSONObject ComicInfo(String comicId, String uid) throws JSONException {
		Comic c = GetComic(comicId);
		if (c == null) return Err(404, "no such comic");
		JSONObject data = ComicJson(c);
		JSONArray orders = new JSONArray();
		for (int i = c.chapters.size() - 1; i >= 0; i--) orders.put(OrderJson(c, c.chapters.get(i)));
		data.put("comic_order_arr", orders);
		List<Integer> subs = m_zSubscriptions.get(uid);
		JSONObject info = new JSONObject()
				.put("is_comic_like", c.likedBy.contains(uid) ? "1" : "0")
				.put("is_comic_subscribe", subs != null && subs.contains(c.id) ? "1" : "0")
				.put("comment_count", CommentCount(c.id))
				.put("comic_data", data);
		return Ok(new JSONObject().put("comic_info", info));
	}

	/** The chapter's pages; each read counts as a hit of the comic. */
	public synchronized JSONObject ComicContent(String comicId, String orderIdx) throws JSONException {
		Comic c = GetComic(comicId);
		int n = Int(orderIdx, -1);
		if (c == null || n < 1 || n > c.chapters.size()) return Err(404, "no such chapter");
		Chapter ch = c.chapters.get(n - 1);
		JSONArray pages = new JSONArray();
		for (int p = 1; p <= ch.pages; p++) {
			pages.put(new JSONObject()
					.put("pager_idx", p)
					.put("pager_pic", PagePic(c, ch, p))
					.put("pager_pic_width", PAGE_W)
					.put("pager_pic_height", PAGE_H));
		}
		c.hits++;
		return Ok(new JSONObject().put("order_idx", ch.idx).put("order_title", "第" + ch.idx + "话").put("order_name", ch.name).put("content_arr", pages));
	}

	/** Top-level comments of a comic, newest first. */
	public synchronized JSONObject ComicComment(String comicId, String uid, String page) throws JSONException {
		Comic c = GetComic(comicId);
		if (c == null) return Err(404, "no such comic");
		List<Comment> list = new ArrayList<Comment>();
		for (int i = m_zComments.size() - 1; i >= 0; i--) {
			Comment cm = m_zComments.get(i);
			if (cm.comicId == c.id && cm.parentId == 0) list.add(cm);
		}
		return CommentPage(list, uid, page);
	}

	private JSONObject CommentPage(List<Comment> list, String uid, String page) throws JSONException {
		JSONArray a = new JSONArray();
		for (Comment cm : Slice(list, Page(page), COMMENT_PAGE)) a.put(CommentJson(cm, uid));
		return Ok(new JSONObject().put("comment_arr", a));
	}

	/** Replies of a comment, newest first, as ReplyCommentUI puts a new reply on top. */
	public synchronized JSONObject ReplyComment(String commentId, String uid, String page) throws JSONException {
		Comment parent = FindComment(commentId);
		if (parent == null) return Err(404, "no such comment");
		List<Comment> list = new ArrayList<Comment>();
		for (Comment cm : m_zComments) if (cm.parentId == parent.id) list.add(0, cm);
		return CommentPage(list, uid, page);
	}

	public synchronized JSONObject WriteComment(String comicId, String orderIdx, String uid, String content) throws JSONException {
		User u = GetUser(uid);
		Comic c = GetComic(comicId);
		if (u == null) return Err(401, "not logged in");
		if (c == null) return Err(404, "no such comic");
		if (content == null || content.trim().equals("")) return Err(400, "empty comment");
		Comment cm = NewComment(u, c.id, 0, Int(orderIdx, 0), content);
		return Ok(new JSONObject().put("new_comment", CommentJson(cm, uid)));
	}

	public synchronized JSONObject WriteReplyComment(String commentId, String uid, String content) throws JSONException {
		User u = GetUser(uid);
		Comment parent = FindComment(commentId);
		if (u == null) return Err(401, "not logged in");
		if (parent == null) return Err(404, "no such comment");
		if (content == null || content.trim().equals("")) return Err(400, "empty comment");
		Comment cm = NewComment(u, parent.comicId, parent.id, parent.orderIdx, content);
		parent.replies++;
		return Ok(new JSONObject().put("new_comment", CommentJson(cm, uid)));
	}

	/** A like counts once per user. */
	public synchronized JSONObject UpComment(String commentId, String uid) throws JSONException {
		Comment cm = FindComment(commentId);
		if (GetUser(uid) == null) return Err(401, "not logged in");
		if (cm == null) return Err(404, "no such comment");
		if (!cm.likedBy.add(uid)) return Err(409, "already liked");
		return Ok(new JSONObject().put("hot_number", String.valueOf(cm.likedBy.size())));
	}

	/** The user's comments and replies, newest first. */
	public synchronized JSONObject UserComment(String uid, String page) throws JSONException {
		if (GetUser(uid) == null) return Err(401, "not logged in");
		List<Comment> list = new ArrayList<Comment>();
		for (int i = m_zComments.size() - 1; i >= 0; i--) {
			if (m_zComments.get(i).userId.equals(uid)) list.add(m_zComments.get(i));
		}
		return CommentPage(list, uid, page);
	}

	/** Only the writer deletes a comment; its replies go with it. */
	public synchronized JSONObject DeleteComment(String uid, String commentId) throws JSONException {
		Comment cm = FindComment(commentId);
		if (GetUser(uid) == null) return Err(401, "not logged in");
		if (cm == null) return Err(404, "no such comment");
		if (!cm.userId.equals(uid)) return Err(403, "not your comment");
		List<Comment> gone = new ArrayList<Comment>();
		for (Comment r : m_zComments) if (r == cm || r.parentId == cm.id) gone.add(r);
		m_zComments.removeAll(gone);
		Comment parent = FindComment(String.valueOf(cm.parentId));
		if (parent != null) parent.replies--;
		return Ok(null);
	}

	public synchronized JSONObject UserLikeComic(String comicId, String uid) throws JSONException {
		Comic c = GetComic(comicId);
		if (GetUser(uid) == null) return Err(401, "not logged in");
		if (c == null) return Err(404, "no such comic");
		if (!c.likedBy.add(uid)) return Err(409, "already liked");
		return Ok(new JSONObject().put("comic_like_num", String.valueOf(c.likes + c.likedBy.size())));
	}

	private List<Integer> Subs(String uid) {
		if (!m_zSubscriptions.containsKey(uid)) m_zSubscriptions.put(uid, new ArrayList<Integer>());
		return m_zSubscriptions.get(uid);
	}

	/** Newest subscription first. */
	public synchronized JSONObject SubscribeComic(String comicId, String uid) throws JSONException {
		Comic c = GetComic(comicId);
		if (GetUser(uid) == null) return Err(401, "not logged in");
		if (c == null) return Err(404, "no such comic");
		Subs(uid).remove(Integer.valueOf(c.id));
		Subs(uid).add(0, c.id);
		return Ok(null);
	}

	public synchronized JSONObject DelUserComicCollect(String comicId, String uid) throws JSONException {
		if (GetUser(uid) == null) return Err(401, "not logged in");
		if (!Subs(uid).remove(Integer.valueOf(Int(comicId, -1)))) return Err(404, "not subscribed");
		return Ok(null);
	}

	/** comicids as ManageBookUI joins them: "3,5,". */
	public synchronized JSONObject CancelSubscribeForIds(String comicIds, String uid) throws JSONException {
		if (GetUser(uid) == null) return Err(401, "not logged in");
		int n = 0;
		for (String id : (comicIds == null ? "" : comicIds).split(",")) {
			if (Subs(uid).remove(Integer.valueOf(Int(id, -1)))) n++;
		}
		return Ok(new JSONObject().put("cancel_num", n));
	}

	public synchronized JSONObject UserComicCollect(String uid, String page) throws JSONException {
		if (GetUser(uid) == null) return Err(401, "not logged in");
		return Ok(new JSONObject().put("comic_arr", ComicArr(Slice(ComicsByIds(Subs(uid)), Page(page), COMIC_PAGE))));
	}

	public synchronized JSONObject ComicActive() throws JSONException {
		JSONArray a = new JSONArray();
		for (Active act : ActivesByRank()) a.put(ActJson(act));
		return Ok(new JSONObject().put("active_arr", a));
	}

	public synchronized JSONObject ActiveNewComic(String activeId, String page) throws JSONException {
		for (Active a : m_zActives) {
			if (String.valueOf(a.id).equals(activeId)) {
				return Ok(new JSONObject().put("active_new_comic_arr", ComicArr(Slice(ComicsByIds(a.comics), Page(page), COMIC_PAGE))));
			}
		}
		return Err(404, "no such active");
	}

	Active GetActive(String id) {
		for (Active a : m_zActives) if (String.valueOf(a.id).equals(id)) return a;
		return null;
	}

	/**
	 * "code" "0" = no newer version, "1" = newer, "2" = newer and forced. The newer version of
	 * the seed is offered only when System property comic.server.newversion is 1 or 2 and the
	 * app's version_code is lower.
	 */
	public synchronized JSONObject CheckVersion(String versionCode) throws JSONException {
		String mode = System.getProperty("comic.server.newversion", "0");
		int newer = Int(m_oNewVersion.getString("version_code"), 0);
		if (!(mode.equals("1") || mode.equals("2")) || Int(versionCode, 0) >= newer) {
			return new JSONObject().put("code", "0").put("message", "already the newest version");
		}
		JSONObject info = new JSONObject()
				.put("is_alert", "1")
				.put("version_code", m_oNewVersion.getString("version_code"))
				.put("version_name", m_oNewVersion.getString("version_name"))
				.put("title", m_oNewVersion.getString("title"))
				.put("content", m_oNewVersion.getString("content"))
				.put("version_download_url", m_sBase + "download/" + m_oNewVersion.getString("file"));
		return new JSONObject().put("code", mode).put("message", "newer version").put("softvare_info", info);
	}

	String UpdateFile() throws JSONException {
		return m_oNewVersion.getString("file");
	}

	/** The about page (comic.php?m=ComicAndroid&a=about): "title" and "text". */
	public JSONObject About() {
		return m_oAbout;
	}

	public synchronized JSONObject AddFeedback(String info, String contact, String uid) throws JSONException {
		if (info == null || info.trim().equals("")) return Err(400, "empty feedback");
		JSONObject f = new JSONObject()
				.put("id", m_zFeedback.size() + 1)
				.put("feedback_info", info)
				.put("contact_info", contact == null ? "" : contact)
				.put("uid", uid == null ? "0" : uid)
				.put("time", System.currentTimeMillis());
		m_zFeedback.add(f);
		return Ok(new JSONObject().put("feedback_id", f.getInt("id")));
	}

	/** The feedback stored so far, oldest first. */
	public synchronized List<JSONObject> Feedback() {
		return new ArrayList<JSONObject>(m_zFeedback);
	}

	public synchronized JSONObject ChangePassword(String uid, String oldPwd, String newPwd) throws JSONException {
		User u = GetUser(uid);
		if (u == null) return Err(401, "not logged in");
		if (!u.password.equals(oldPwd)) return Err(403, "wrong old password");
		if (newPwd == null || newPwd.equals("")) return Err(400, "empty new password");
		u.password = newPwd;
		return Ok(null);
	}

	/**
	 * The app's "sync the profile" call after a head upload. User centre and comics share this
	 * store and comment answers read the writer's current profile, so it only checks the user.
	 */
	public synchronized JSONObject UpdateUserInfo(String uid) throws JSONException {
		if (GetUser(uid) == null) return Err(401, "not logged in");
		return Ok(null);
	}

	/** The app sends the date of the picture it has; the same date is answered "not modified". */
	public synchronized JSONObject StartupPic(String time) throws JSONException {
		if (Int(time, 0) == m_nStartupDate) return Err(304, "not modified");
		return Ok(new JSONObject().put("startuppic", "startup/" + m_nStartupDate + "_720x1280.png").put("date", m_nStartupDate));
	}

	public synchronized JSONObject AdvertisementChance() throws JSONException {
		return new JSONObject().put("code", 200).put("is_show", "1");
	}

	/**
	 * A plain stand-in ad in the shape AdvertisementOP reads: one ad per requested slot, its
	 * picture sized as the slot asks; its tracking URLs count impressions and clicks here.
	 */
	public synchronized JSONObject Ads(JSONObject req) throws JSONException {
		JSONArray slots = req.getJSONArray("adslots");
		JSONArray ads = new JSONArray();
		for (int i = 0; i < slots.length(); i++) {
			JSONObject slot = slots.getJSONObject(i);
			JSONObject size = slot.optJSONObject("size");
			int w = size != null ? size.optInt("width", 600) : 600, h = size != null ? size.optInt("height", 100) : 100;
			String id = String.valueOf(i + 1);
			JSONObject meta = new JSONObject()
					.put("clk_url", m_sBase + "ad/click?id=" + id)
					.put("media", m_sBase + "img/ad/" + id + "_" + w + "x" + h + ".png");
			ads.put(new JSONObject()
					.put("adslot_id", slot.optString("id"))
					.put("material_meta", meta)
					.put("impr_track", new JSONArray().put(m_sBase + "ad/track?id=" + id + "&e=impr"))
					.put("clk_track", new JSONArray().put(m_sBase + "ad/track?id=" + id + "&e=clk")));
		}
		return new JSONObject().put("request_id", req.optString("request_id")).put("ads", ads);
	}

	// ---------------------------------------------------------------- user centre (user.php)

	/** Answers of user.php: "code" is a string; "-1"/"-2" as the protocol names them, other failures "-3". */
	static JSONObject UserErr(String code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private User NewUser(String account, String password, String nickname) {
		User u = new User();
		u.id = String.valueOf(m_nNextUserId++);
		u.account = account;
		u.password = password;
		u.nickname = nickname;
		u.pic = "head/" + u.id + ".jpg";
		if (account.contains("@")) u.email = account;
		else u.mobile = account;
		m_zUsers.put(u.id, u);
		return u;
	}

	/** The user JSON the client keeps, with a fresh session and token. */
	private JSONObject LogIn(User u) throws JSONException {
		u.session = UUID.randomUUID().toString();
		u.token = UUID.randomUUID().toString();
		return UserJson(u);
	}

	/** The user JSON of a login answer, with the user's current session and token. */
	private JSONObject UserJson(User u) throws JSONException {
		return new JSONObject()
				.put("code", "200")
				.put("result", u.id)
				.put("user_id", u.id)
				.put("account", u.account)
				.put("user_nickname", u.nickname)
				.put("user_pic", u.pic)
				.put("user_desc", u.desc)
				.put("session", u.session)
				.put("token", u.token)
				.put("target", u.target)
				.put("weibo", u.weibo)
				.put("weixin", u.weixin)
				.put("qq", u.qq)
				.put("mobile", u.mobile)
				.put("email", u.email)
				.put("city", u.city);
	}

	private User FindAccount(String account) {
		for (User u : m_zUsers.values()) if (u.target.equals("qualaria") && u.account.equals(account)) return u;
		return null;
	}

	/** The user whose current token this is. */
	private User Authorised(String uid, String token) {
		User u = GetUser(uid);
		return u != null && !u.token.equals("") && u.token.equals(token) ? u : null;
	}

	public synchronized JSONObject Login(String account, String password) throws JSONException {
		User u = FindAccount(account == null ? "" : account);
		if (u == null) return UserErr("-1", "unknown account");
		if (!u.password.equals(password)) return UserErr("-2", "wrong password");
		return LogIn(u);
	}

	/** account: a phone number of 11 digits or an e-mail, at least 11 characters; password at least 6. */
	public synchronized JSONObject Register(String account, String password) throws JSONException {
		if (account == null || account.length() < 11 || !(account.matches("\\d{11}") || account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
			return UserErr("-3", "account must be a phone number or an e-mail");
		}
		if (password == null || password.length() < 6) return UserErr("-3", "password too short");
		if (FindAccount(account) != null) return UserErr("-1", "account exists");
		return LogIn(NewUser(account, password, "用户" + m_nNextUserId));
	}

	/** The QQ or WeiXin user of this openid, made on first use. */
	public synchronized JSONObject OtherLogin(String openid, String nickname, String pic, String target) throws JSONException {
		if (!"qq".equals(target) && !"weixin".equals(target)) return UserErr("-3", "unknown target");
		if (openid == null || openid.equals("")) return UserErr("-3", "missing openid");
		for (User u : m_zUsers.values()) if (u.target.equals(target) && u.openid.equals(openid)) return LogIn(u);
		User u = NewUser("", "", nickname == null || nickname.equals("") ? "用户" + m_nNextUserId : nickname);
		u.target = target;
		u.openid = openid;
		if (pic != null && pic.startsWith("http")) u.pic = pic;
		return LogIn(u);
	}

	/** The app sends the whole profile; every field is stored. */
	public synchronized JSONObject EditUserInfo(Map<String, String> p) throws JSONException {
		User u = Authorised(p.get("uid"), p.get("token"));
		if (u == null) return UserErr("-3", "unknown user or bad token");
		if (p.get("nickname") != null && !p.get("nickname").trim().equals("")) u.nickname = p.get("nickname");
		if (p.get("desc") != null) u.desc = p.get("desc");
		if (p.get("mobile") != null) u.mobile = p.get("mobile");
		if (p.get("email") != null) u.email = p.get("email");
		if (p.get("weixin") != null) u.weixin = p.get("weixin");
		if (p.get("weibo") != null) u.weibo = p.get("weibo");
		if (p.get("qq") != null) u.qq = p.get("qq");
		if (p.get("city") != null) u.city = p.get("city");
		return new JSONObject().put("code", "200");
	}

	/** Stores the picture under head/<uid>.jpg; answers code "1" as the client expects. */
	public synchronized JSONObject UploadHead(String uid, String token, byte[] jpeg) throws JSONException {
		User u = Authorised(uid, token);
		if (u == null) return UserErr("-1", "unknown user or bad token");
		if (jpeg.length == 0) return UserErr("-1", "no picture");
		u.pic = "head/" + u.id + ".jpg";
		m_zHeads.put(u.pic, jpeg);
		return new JSONObject().put("code", "1").put("user_pic", u.pic);
	}

	/** The uploaded picture, or null when none was uploaded for this path. */
	public synchronized byte[] UploadedHead(String path) {
		return m_zHeads.get(path);
	}

	/** Whether path is the head picture path of a user (a placeholder is served until an upload). */
	public synchronized boolean IsHeadPath(String path) {
		for (User u : m_zUsers.values()) if (u.pic.equals(path)) return true;
		return false;
	}

	public synchronized void AdEvent(String id, String event) {
		String key = id + "_" + event;
		m_zAdEvents.put(key, (m_zAdEvents.containsKey(key) ? m_zAdEvents.get(key) : 0) + 1);
	}

	// ---------------------------------------------------------------- F3, the newer version: its new actions
	// (comic.php appinfo, feedbacklabels, nearcomics, praisechapter; user.php sendcode, resetpwd,
	// boundphone, userinfo, register with a code). Answers carry the result codes F3's screens test:
	// 3 already done / phone taken, 4 no such account, 5 not logged in, 20 wrong code, 33 bad login.

	static final int NEAR_COMICS = 4;
	private final Map<String, String> m_zCodes = new LinkedHashMap<String, String>();	// phone -> code sendcode made
	private final Random m_oRandom = new Random();

	/** The app to share: name, desc, icon, and url = the H5 download page. */
	public synchronized JSONObject AppInfo() throws JSONException {
		JSONObject app = m_oSeed.getJSONObject("app");
		return Ok(new JSONObject()
				.put("name", app.getString("name"))
				.put("desc", app.getString("desc"))
				.put("icon", m_sBase + "img/app/icon_144x144.png")
				.put("url", m_sBase + "h5/download.html"));
	}

	public synchronized JSONObject FeedbackLabels() throws JSONException {
		return Ok(new JSONObject().put("label_arr", m_oSeed.getJSONArray("feedback_labels")));
	}

	/** The other comics, those sharing the most types and tags with this one first, then the most read. */
	public synchronized JSONObject NearComics(String comicId) throws JSONException {
		final Comic c = GetComic(comicId);
		if (c == null) return Err(404, "no such comic");
		List<Comic> list = Sorted(new Comparator<Comic>() {
			public int compare(Comic a, Comic b) {
				int d = Shared(c, b) - Shared(c, a);
				return d != 0 ? d : BY_HITS.compare(a, b);
			}
		});
		list.remove(c);
		JSONArray a = new JSONArray();
		for (Comic n : Slice(list, 0, NEAR_COMICS)) {
			a.put(new JSONObject().put("id", String.valueOf(n.id)).put("name", n.name).put("resource", m_sBase + "img/" + Cover(n, 240, 320)));
		}
		return Ok(new JSONObject().put("near_arr", a));
	}

	private static int Shared(Comic a, Comic b) {
		int n = 0;
		for (Integer s : a.sorts) if (b.sorts.contains(s)) n++;
		for (String t : a.tags) if (b.tags.contains(t)) n++;
		return n;
	}

	/** A chapter's like counts once per user. */
	public synchronized JSONObject PraiseChapter(String comicId, String orderIdx, String uid) throws JSONException {
		Comic c = GetComic(comicId);
		int n = Int(orderIdx, -1);
		if (GetUser(uid) == null) return Err(5, "not logged in");
		if (c == null || n < 1 || n > c.chapters.size()) return Err(404, "no such chapter");
		Chapter ch = c.chapters.get(n - 1);
		if (!ch.likedBy.add(uid)) return Err(3, "already praised");
		return Ok(new JSONObject().put("comicid", String.valueOf(c.id)).put("orderidx", ch.idx).put("thumbs", ch.likedBy.size()));
	}

	/**
	 * Sends no message: the 4-digit code is kept here by phone number, where a test reads it with
	 * SentCode(tel). A newer code replaces the older one; a code is used up when it is accepted.
	 */
	public synchronized JSONObject SendCode(String tel) throws JSONException {
		if (tel == null || !tel.matches("\\d{11}")) return UserErr("-3", "not a phone number");
		m_zCodes.put(tel, String.format(Locale.ROOT, "%04d", m_oRandom.nextInt(10000)));
		return new JSONObject().put("code", "200").put("msg", "code sent");
	}

	/** The code last sent to tel and not used yet, or null. */
	public synchronized String SentCode(String tel) {
		return m_zCodes.get(tel);
	}

	private boolean CodeOk(String tel, String code) {
		return tel != null && code != null && code.equals(m_zCodes.get(tel));
	}

	/** Register with the code sent to the account's phone number: a wrong code is refused with "20". */
	public synchronized JSONObject RegisterWithCode(String account, String password, String code) throws JSONException {
		if (!CodeOk(account, code)) return UserErr("20", "wrong code");
		JSONObject answer = Register(account, password);
		if (answer.getString("code").equals("200")) m_zCodes.remove(account);
		return answer;
	}

	public synchronized JSONObject ResetPwd(String tel, String password, String code) throws JSONException {
		User u = FindAccount(tel == null ? "" : tel);
		if (u == null) return UserErr("4", "unknown account");
		if (!CodeOk(tel, code)) return UserErr("20", "wrong code");
		if (password == null || password.length() < 6) return UserErr("-3", "password too short");
		u.password = password;
		m_zCodes.remove(tel);
		return new JSONObject().put("code", "200");
	}

	/** Binds the phone to the logged-in user; a phone another user has is refused with "3". Answers the user JSON. */
	public synchronized JSONObject BoundPhone(String uid, String token, String phone, String code) throws JSONException {
		User u = Authorised(uid, token);
		if (u == null) return UserErr("33", "unknown user or bad token");
		if (!CodeOk(phone, code)) return UserErr("20", "wrong code");
		for (User o : m_zUsers.values()) {
			if (o != u && (phone.equals(o.mobile) || phone.equals(o.account))) return UserErr("3", "phone belongs to another account");
		}
		u.mobile = phone;
		m_zCodes.remove(phone);
		return UserJson(u);
	}

	/** The logged-in user's JSON as login answers it, session and token unchanged. */
	public synchronized JSONObject UserInfo(String uid, String token) throws JSONException {
		User u = Authorised(uid, token);
		return u == null ? UserErr("33", "unknown user or bad token") : UserJson(u);
	}

	// ---------------------------------------------------------------- F3's H5 pages (h5/<name>.html) and download files

	static final String BRIDGE = "comic";	// the name F3's web.js.JsBridge registers its methods under

	/**
	 * The page h5/<name>.html (recommend, category, game, download, contact, agreement), or null.
	 * Its links call the app's bridge: comic.openComic(comicId), comic.openReader(comicId,
	 * chapterId) with the chapter's order_idx, comic.openLogin(); game and app links are files
	 * under download/.
	 */
	public synchronized String H5Page(String name) throws JSONException {
		StringBuilder b = new StringBuilder();
		String title;
		if (name.equals("recommend")) {
			title = "推荐";
			b.append("<p id=\"login\">").append(Call("openLogin()", "登录")).append(" 后书架随账号保存</p><script>if (window.")
					.append(BRIDGE).append(" && ").append(BRIDGE).append(".isLogin()) document.getElementById('login').style.display = 'none';</script>");
			H5Comics(b, "编辑推荐", ComicsByIds(m_zRecommend));
			H5Comics(b, "热门", Sorted(BY_HITS));
		} else if (name.equals("category")) {
			title = "分类";
			StringBuilder nav = new StringBuilder("<p>");
			for (int i = 0; i < m_oTypes.length(); i++) {
				JSONObject t = m_oTypes.getJSONObject(i);
				b.append("<h2>").append(ComicServer.Html(t.getString("name"))).append("</h2>");
				for (int j = 0; j < t.getJSONArray("items").length(); j++) {
					JSONObject it = t.getJSONArray("items").getJSONObject(j);
					String tag = t.getString("tag"), anchor = tag + "_" + it.getInt("id");
					nav.append("<a href=\"#").append(anchor).append("\">").append(ComicServer.Html(it.getString("name"))).append("</a> ");
					List<Comic> list = new ArrayList<Comic>();
					for (Comic c : Sorted(BY_HITS)) {
						if ("sort".equals(tag) ? c.sorts.contains(it.getInt("id")) : "isover".equals(tag) && c.over == it.getInt("id")) list.add(c);
					}
					b.append("<h3 id=\"").append(anchor).append("\">").append(ComicServer.Html(it.getString("name"))).append("</h3>");
					H5Comics(b, null, list);
				}
			}
			b.insert(0, nav.append("</p>"));
		} else if (name.equals("game")) {
			title = "游戏";
			JSONArray games = m_oSeed.getJSONArray("games");
			for (int i = 0; i < games.length(); i++) {
				JSONObject g = games.getJSONObject(i);
				H5File(b, "game/" + g.getInt("id") + "_icon_96x96.png", g, "下载游戏");
			}
		} else if (name.equals("download")) {
			title = "下载";
			H5File(b, "app/icon_144x144.png", m_oSeed.getJSONObject("app"), "下载应用");
			H5Comics(b, "下载漫画，离线阅读", Sorted(BY_UPDATE));
		} else if (name.equals("contact") || name.equals("agreement")) {
			JSONObject t = m_oSeed.getJSONObject(name);
			title = t.getString("title");
			for (int i = 0; i < t.getJSONArray("lines").length(); i++) {
				b.append("<p>").append(ComicServer.Html(t.getJSONArray("lines").getString(i))).append("</p>");
			}
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + ComicServer.Html(title) + "</title><style>body{font-family:sans-serif;margin:8px;color:#222;background:#fff}"
				+ "h2{font-size:18px;border-bottom:1px solid #ccc}h3{font-size:16px}a{color:#b02020;margin-right:8px}"
				+ ".item{display:flex;margin:8px 0}.item img{width:72px;height:96px;margin-right:8px}</style></head><body><h1>"
				+ ComicServer.Html(title) + "</h1>" + b + "</body></html>";
	}

	private static String Call(String js, String text) {
		return "<a href=\"javascript:void(0)\" onclick=\"" + BRIDGE + "." + js + "; return false\">" + ComicServer.Html(text) + "</a>";
	}

	private void H5Comics(StringBuilder b, String heading, List<Comic> list) {
		if (heading != null) b.append("<h2>").append(ComicServer.Html(heading)).append("</h2>");
		for (Comic c : list) {
			Chapter last = c.chapters.get(c.chapters.size() - 1);
			b.append("<div class=\"item\"><img src=\"").append(m_sBase).append("img/").append(Cover(c, 240, 320)).append("\" alt=\"\"><div><b>")
					.append(ComicServer.Html(c.name)).append("</b><br><small>").append(ComicServer.Html(c.painter)).append(" · ")
					.append(c.over == 1 ? "已完结" : "连载中").append(" · ").append(c.chapters.size()).append("话</small><br><small>")
					.append(ComicServer.Html(c.desc)).append("</small><br>")
					.append(Call("openComic('" + c.id + "')", "详情"))
					.append(Call("openReader('" + c.id + "', '1')", "从第1话读"))
					.append(Call("openReader('" + c.id + "', '" + last.idx + "')", "最新：第" + last.idx + "话 " + last.name))
					.append("</div></div>");
		}
	}

	private void H5File(StringBuilder b, String icon, JSONObject o, String link) throws JSONException {
		b.append("<div class=\"item\"><img src=\"").append(m_sBase).append("img/").append(icon).append("\" alt=\"\"><div><b>")
				.append(ComicServer.Html(o.getString("name"))).append("</b><br><small>").append(ComicServer.Html(o.getString("desc")))
				.append("</small><br><a href=\"").append(m_sBase).append("download/").append(o.getString("file")).append("\">")
				.append(link).append("</a></div></div>");
	}

	/** Whether name is the file of the app or of a game, which download/ serves as placeholder bytes. */
	public synchronized boolean IsF3File(String name) throws JSONException {
		if (m_oSeed.getJSONObject("app").getString("file").equals(name)) return true;
		JSONArray games = m_oSeed.getJSONArray("games");
		for (int i = 0; i < games.length(); i++) if (games.getJSONObject(i).getString("file").equals(name)) return true;
		return false;
	}

	// ---------------------------------------------------------------- F1, the older version of the app

	/*
	 * F1 (comic.http.ReqHttpData; read by comic.http.CBackHttpData, manage.* and data.*) reads its
	 * keys at the top level of an answer, so on the actions the program sends too they stand beside
	 * the program's "code" and "data". F1's lists page by offset (the number of items it already
	 * holds) and read page_count as the number of all items.
	 */

	static final int F1_TAG_PAGE = 10;	// hot tags per block: SearchActivity asks by tens
	static final int F1_WEB_PAGE = 10;	// news and videos per page, p counts from 1
	static final int F1_SUB_PAGE = 20;	// subscriptions per request: CollectionActivity steps its offset by 20
	static final String F1_RANK_TAG = "comic_rank_type";	// TypeActivity opens RankListActivity for it

	static <T> List<T> FromOffset(List<T> list, String offset, int size) {
		return Slice(list.subList(Math.min(list.size(), Page(offset)), list.size()), 0, size);
	}

	/** page_count and the comics from offset under key. */
	JSONObject F1List(JSONObject o, String key, List<Comic> list, String offset) throws JSONException {
		return o.put("page_count", list.size()).put(key, ComicArr(FromOffset(list, offset, COMIC_PAGE)));
	}

	private LinkedHashMap<Integer, Integer> Progress(String uid) {
		if (!m_zProgress.containsKey(uid)) m_zProgress.put(uid, new LinkedHashMap<Integer, Integer>());
		return m_zProgress.get(uid);
	}

	/** The keys ShareState.SetData reads, the same text for every target. */
	static JSONObject ShareJson(JSONObject o, String txt, String desc, String url, String pic) throws JSONException {
		o.put("copy_url", url);
		for (String t : new String[] {"weibo", "weixin", "weixin_friend", "qq_friend", "qzone"}) {
			o.put(t + "_share_txt", txt).put(t + "_share_desc", desc).put(t + "_share_url", url).put(t + "_share_pic_url", pic);
		}
		return o;
	}

	public synchronized JSONObject F1AppIndex(JSONObject answer) throws JSONException {
		JSONObject lists = answer.getJSONObject("data").getJSONObject("index_comic_arr");
		return answer.put("recommend_comic_arr", lists.get("recommend_comic_arr")).put("like_comic_arr", lists.get("like_comic_arr"))
				.put("hot_comic_arr", lists.get("hot_comic_arr")).put("new_comic_arr", ComicArr(Slice(Sorted(BY_UPDATE), 0, HOME_LIST)));
	}

	/** index_tag "new" (latest update first) or "hot" (most read first). */
	public synchronized JSONObject F1MoreComic(String tag, String offset) throws JSONException {
		if (!"new".equals(tag) && !"hot".equals(tag)) return Err(404, "no such list");
		return F1List(Ok(null), "comic_arr", Sorted("new".equals(tag) ? BY_UPDATE : BY_HITS), offset);
	}

	/**
	 * The week before the newest update, grouped by day (offset = days before it, week_number its
	 * weekday 1-7) on the first page (is_first 1); then the earlier comics from offset, one group
	 * with week_number and offset -1.
	 */
	public synchronized JSONObject F1Timeline(String isFirst, String offset) throws JSONException {
		List<Comic> all = Sorted(BY_UPDATE), earlier = new ArrayList<Comic>();
		LocalDate newest = LocalDate.parse(Last(all.get(0)).date);
		Map<Long, List<Comic>> days = new LinkedHashMap<Long, List<Comic>>();
		for (Comic c : all) {
			long ago = ChronoUnit.DAYS.between(LocalDate.parse(Last(c).date), newest);
			if (ago > 6) earlier.add(c);
			else {
				if (!days.containsKey(ago)) days.put(ago, new ArrayList<Comic>());
				days.get(ago).add(c);
			}
		}
		JSONArray groups = new JSONArray();
		if ("1".equals(isFirst)) {
			for (Map.Entry<Long, List<Comic>> d : days.entrySet()) {
				LocalDate day = newest.minusDays(d.getKey());
				groups.put(new JSONObject().put("week_number", String.valueOf(day.getDayOfWeek().getValue())).put("show_time", day.toString())
						.put("is_first", "1").put("offset", String.valueOf(d.getKey())).put("comic_arr", ComicArr(d.getValue())));
			}
		} else {
			groups.put(new JSONObject().put("week_number", "-1").put("show_time", "").put("is_first", "0").put("offset", "-1")
					.put("comic_arr", ComicArr(FromOffset(earlier, offset, COMIC_PAGE))));
		}
		return Ok(null).put("page_count", all.size()).put("new_comic_arr", groups);
	}

	static Chapter Last(Comic c) {
		return c.chapters.get(c.chapters.size() - 1);
	}

	/** comic_data with the chapter this user read last (1 when none), its chapters and its share text. */
	public synchronized JSONObject F1ComicInfo(String comicId, String uid, JSONObject answer) throws JSONException {
		Comic c = GetComic(comicId);
		JSONArray orders = new JSONArray();
		for (int i = c.chapters.size() - 1; i >= 0; i--) {
			Chapter ch = c.chapters.get(i);
			orders.put(OrderJson(c, ch).put("comic_id", c.id).put("comic_order_pic_240_240", "comic/" + c.id + "/" + ch.idx + "/cover_240x240.png"));
		}
		Integer read = GetUser(uid) == null ? null : Progress(uid).get(c.id);
		return answer.put("comic_id", c.id).put("comic_data", ComicJson(c).put("next_comic_orderidx", String.valueOf(read == null ? 1 : read)))
				.put("comic_order_arr", orders)
				.put("comic_share_data", ShareJson(new JSONObject(), c.name, c.desc, m_sBase + "web/comic/" + c.id + ".html", Cover(c, 300, 300)));
	}

	/** comic_pager_arr with the pictures' full addresses, as F1 loads them; a logged-in user's read is kept as the reading progress. */
	public synchronized JSONObject F1ComicContent(String comicId, String orderIdx, String uid, JSONObject answer) throws JSONException {
		if (GetUser(uid) != null) {
			Progress(uid).remove(GetComic(comicId).id);
			Progress(uid).put(GetComic(comicId).id, Int(orderIdx, 1));
		}
		JSONArray pages = new JSONArray(answer.getJSONObject("data").getJSONArray("content_arr").toString());
		for (int i = 0; i < pages.length(); i++) pages.getJSONObject(i).put("pager_pic", m_sBase + "img/" + pages.getJSONObject(i).getString("pager_pic"));
		return answer.put("comic_pager_arr", pages);
	}

	/** The program's groups with F1's "name", and the rankings group; a top-level array. */
	public synchronized JSONArray F1AppClass(JSONObject answer) throws JSONException {
		JSONArray groups = answer.getJSONObject("data").getJSONArray("type_arr");
		for (int i = 0; i < groups.length(); i++) groups.getJSONObject(i).put("name", groups.getJSONObject(i).getString("str_name"));
		JSONArray ranks = new JSONArray();
		for (int i = 0; i < m_oRankTypes.length(); i++) {
			JSONObject r = m_oRankTypes.getJSONObject(i);
			ranks.put(new JSONObject().put("id", r.getInt("id")).put("str_name", r.getString("name")).put("tbl_tag", F1_RANK_TAG)
					.put("pic_url", "type/rank_" + r.getInt("id") + "_160x160.png"));
		}
		return groups.put(new JSONObject().put("name", "排行").put("str_name", "排行").put("arr", ranks));
	}

	/** A type's comics, or with tbl_tag comic_rank_type a ranking sorted as rank_types names it. */
	public synchronized JSONObject F1TypeComic(String id, String tag, String offset, JSONObject answer) throws JSONException {
		List<Comic> list = new ArrayList<Comic>();
		String by = "hits";
		if (F1_RANK_TAG.equals(tag)) {
			for (int i = 0; i < m_oRankTypes.length(); i++) {
				String order = m_oRankTypes.getJSONObject(i).getString("order");
				if (m_oRankTypes.getJSONObject(i).getInt("id") == Int(id, -1)) {
					list = Sorted(order.equals("likes") ? BY_LIKES : order.equals("update") ? BY_UPDATE : BY_HITS);
					by = order;
				}
			}
		} else {
			list = TypeComics(id, tag);
		}
		JSONObject o = F1List(answer, "comic_arr", list, offset);
		// each row's score is the figure the ranking is sorted by: likes, the newest chapter's date or hits
		for (int i = 0; i < o.getJSONArray("comic_arr").length(); i++) {
			JSONObject c = o.getJSONArray("comic_arr").getJSONObject(i);
			c.put("score", c.getString(by.equals("likes") ? "comic_like_num" : by.equals("update") ? "comic_update_time" : "score"));
		}
		return o;
	}

	public synchronized JSONObject F1SearchComic(String keyword, String offset, JSONObject answer) throws JSONException {
		return F1List(answer, "comic_arr", Found(keyword), offset);
	}

	/** Ten tags from offset, most read first, starting over past the last; search_number is their comics' hits. */
	public synchronized JSONObject F1SearchTag(String offset, JSONObject answer) throws JSONException {
		Map<String, Long> hits = TagHits();
		List<String> ids = new ArrayList<String>(hits.keySet()), tags = TagsByHits(hits);
		JSONArray a = new JSONArray();
		for (int i = 0; i < Math.min(F1_TAG_PAGE, tags.size()); i++) {
			String t = tags.get((Page(offset) + i) % tags.size());
			a.put(new JSONObject().put("id", String.valueOf(ids.indexOf(t) + 1)).put("tag_name", t).put("search_number", String.valueOf(hits.get(t))));
		}
		return answer.put("hot_search_tag_arr", a);
	}

	/** A chapter's comments (all the comic's without orderidx), newest first, from offset. */
	public synchronized JSONObject F1Comments(String comicId, String orderIdx, String uid, String offset, JSONObject answer) throws JSONException {
		List<Comment> list = new ArrayList<Comment>();
		for (int i = m_zComments.size() - 1; i >= 0; i--) {
			Comment cm = m_zComments.get(i);
			if (cm.comicId == GetComic(comicId).id && cm.parentId == 0 && (Int(orderIdx, 0) < 1 || cm.orderIdx == Int(orderIdx, 0))) list.add(cm);
		}
		JSONArray a = new JSONArray();
		for (Comment cm : FromOffset(list, offset, COMMENT_PAGE)) a.put(CommentJson(cm, uid));
		return answer.put("comment_count", list.size()).put("order_comment_arr", a);
	}

	/** UpVersionManage reads the update's keys at the top level. */
	public synchronized JSONObject F1CheckVersion(JSONObject answer) throws JSONException {
		JSONObject info = answer.optJSONObject("softvare_info");
		if (info == null) return answer;
		for (Iterator<String> k = info.keys(); k.hasNext(); ) {
			String key = k.next();
			answer.put(key, info.get(key));
		}
		return answer;
	}

	/** The rounds of an activity, newest first, in the keys of activewinner and of data.ActivitiesRecommendState. */
	JSONArray RoundsJson(Active act) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = act.rounds.length() - 1; i >= 0; i--) {
			JSONObject r = act.rounds.getJSONObject(i);
			JSONArray winners = new JSONArray();
			for (int j = 0; j < r.getJSONArray("winners").length(); j++) {
				JSONObject w = r.getJSONArray("winners").getJSONObject(j);
				Comic c = m_zComics.get(w.getInt("comic"));
				String name = "";
				for (int k = 0; k < m_oWinnerTypes.length(); k++) {
					if (m_oWinnerTypes.getJSONObject(k).getInt("type") == w.getInt("type")) name = m_oWinnerTypes.getJSONObject(k).getString("name");
				}
				winners.put(ComicJson(c).put("comic_id", c.id).put("winner_type", String.valueOf(w.getInt("type"))).put("winner_type_name", name)
						.put("winner_type_icon", "act/winner_" + w.getInt("type") + "_64x64.png"));
			}
			out.put(new JSONObject().put("round_number", String.valueOf(r.getInt("round"))).put("begin_time", r.getString("begin"))
					.put("end_time", r.getString("end")).put("active_round_end_time", r.getString("end")).put("winner_arr", winners));
		}
		return out;
	}

	/** active_arr at the top level, each activity with its winners. */
	public synchronized JSONObject F1ComicActive(JSONObject answer) throws JSONException {
		JSONArray a = new JSONArray();
		for (Active act : ActivesByRank()) a.put(ActJson(act).put("winner", RoundsJson(act)));
		return answer.put("active_arr", a);
	}

	/**
	 * An activity's comics from offset: "activecomic" in the activity's order, "activeclickrankcomic"
	 * by reads (click_score), "activesharerankcomic" by the seed's share score (share_score).
	 */
	public synchronized JSONObject F1ActiveComics(String action, String activeId, String offset) throws JSONException {
		final Active act = GetActive(activeId);
		if (act == null) return Err(404, "no such active");
		List<Comic> list = ComicsByIds(act.comics);
		String key = "active_comic_arr", score = null;
		if (action.equals("activeclickrankcomic")) {
			Collections.sort(list, BY_HITS);
			key = "active_click_comic_arr";
			score = "click_score";
		} else if (action.equals("activesharerankcomic")) {
			Collections.sort(list, new Comparator<Comic>() {
				public int compare(Comic a, Comic b) {
					return act.shares.optInt(String.valueOf(b.id)) - act.shares.optInt(String.valueOf(a.id));
				}
			});
			key = "active_share_comic_arr";
			score = "share_score";
		}
		JSONObject o = F1List(Ok(null), key, list, offset);
		for (int i = 0; score != null && i < o.getJSONArray(key).length(); i++) {
			JSONObject c = o.getJSONArray(key).getJSONObject(i);
			c.put(score, String.valueOf(score.equals("click_score") ? m_zComics.get(c.getInt("id")).hits : act.shares.optInt(c.getString("id"))));
		}
		return o;
	}

	public synchronized JSONObject F1ActiveWinner(String activeId) throws JSONException {
		Active act = GetActive(activeId);
		if (act == null) return Err(404, "no such active");
		return Ok(null).put("winner", RoundsJson(act));
	}

	/** The comics this user read (latest first) and subscribed to. */
	public synchronized JSONObject F1UserComic(String uid) throws JSONException {
		if (GetUser(uid) == null) return Err(401, "not logged in");
		List<Integer> read = new ArrayList<Integer>(Progress(uid).keySet());
		Collections.reverse(read);
		return Ok(null).put("progress_comic_arr", ComicArr(ComicsByIds(read))).put("sub_comic_arr", ComicArr(ComicsByIds(Subs(uid))));
	}

	public synchronized JSONObject F1CancelSubscribe(String comicId, String uid) throws JSONException {
		if (GetUser(uid) == null) return Err(401, "not logged in").put("result", "0");
		if (!Subs(uid).remove(Integer.valueOf(Int(comicId, -1)))) return Err(404, "not subscribed").put("result", "0");
		return Ok(null).put("result", "1");
	}

	public synchronized JSONObject F1AppShare() throws JSONException {
		return ShareJson(Ok(null), m_oShare.getString("txt"), m_oShare.getString("desc"), m_sBase + "comic.php?m=ComicAndroid&a=about", "share/app_200x200.png");
	}

	/** F1's subscriptions (sent without from_os): comic_arr from the offset it sends as pagenum. */
	public synchronized JSONObject F1UserComicCollect(String uid, String offset, JSONObject answer) throws JSONException {
		return answer.put("comic_arr", ComicArr(FromOffset(ComicsByIds(Subs(uid)), offset, F1_SUB_PAGE)));
	}

	/** index.php?m=mkapi&a=information: a page of news (counted from 1) in seed order; page_count and pageCount = all items. */
	public synchronized JSONObject F1Information(String page) throws JSONException {
		JSONArray a = new JSONArray();
		int from = (Math.max(1, Int(page, 1)) - 1) * F1_WEB_PAGE;
		for (int i = from; i < Math.min(m_oNews.length(), from + F1_WEB_PAGE); i++) {
			JSONObject n = m_oNews.getJSONObject(i);
			a.put(new JSONObject().put("id", String.valueOf(n.getInt("id"))).put("title", n.getString("title")).put("add_time", n.getString("date"))
					.put("pic_url", m_sBase + "img/news/" + n.getInt("id") + "_300x200.png").put("hits", String.valueOf(n.getInt("hits")))
					.put("html_url", m_sBase + "web/news/" + n.getInt("id") + ".html").put("type_name", n.getString("type")));
		}
		return new JSONObject().put("success", "1").put("page_count", m_oNews.length()).put("pageCount", m_oNews.length()).put("data", a);
	}

	/** A news item (each read counts a hit), or null. */
	public synchronized JSONObject F1NewsPage(String id) throws JSONException {
		for (int i = 0; i < m_oNews.length(); i++) {
			JSONObject n = m_oNews.getJSONObject(i);
			if (String.valueOf(n.getInt("id")).equals(id)) return n.put("hits", n.getInt("hits") + 1);
		}
		return null;
	}

	/** index.php?m=mkapi&a=getVideoList: a page of videos (p from 1); page = all items; videourl a placeholder here. */
	public synchronized JSONObject F1VideoList(String page) throws JSONException {
		JSONArray a = new JSONArray();
		int from = (Math.max(1, Int(page, 1)) - 1) * F1_WEB_PAGE;
		for (int i = from; i < Math.min(m_oVideos.length(), from + F1_WEB_PAGE); i++) {
			JSONObject v = m_oVideos.getJSONObject(i);
			a.put(new JSONObject().put("id", String.valueOf(v.getInt("id"))).put("videourl", m_sBase + "video/" + v.getInt("id") + ".mp4")
					.put("title", v.getString("title")).put("posttime", v.getString("date"))
					.put("thumb", m_sBase + "img/video/" + v.getInt("id") + "_320x180.png").put("desc", v.getString("desc")));
		}
		return new JSONObject().put("status", "1").put("page", m_oVideos.length()).put("data", a);
	}

	public synchronized boolean F1IsVideo(String id) throws JSONException {
		for (int i = 0; i < m_oVideos.length(); i++) if (String.valueOf(m_oVideos.getJSONObject(i).getInt("id")).equals(id)) return true;
		return false;
	}
}
