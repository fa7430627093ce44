package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;

/**
 * The backend stand-in's data store: the seed file (catalogue, templates, settings) plus everything
 * that requests change (users, tokens, SMS codes, marks, comments, orders, vouchers ...).
 * All collections are plain public fields so that test code can read and change them directly,
 * e.g. mark an order paid with {@code order.status = 1}. Hold the lock ({@code synchronized (store)})
 * while changing it; the server handles each request under the same lock.
 * The seed holds no purchase, VIP, coin balance or paid flag: access to a priced item comes only
 * from a paid order, a VIP window or a redeemed exchange code, all of which only test code can set up
 * (a C-coin order is paid from coins, which only test code gives; the seed's exchange code grants a coupon).
 */
public class Store {
    // ------------------------------------------------------------------ seed
    public Map<String, String> init = new LinkedHashMap<>();
    public List<Writer> writers = new ArrayList<>();
    public List<Direction> directions = new ArrayList<>();
    public List<Subject> subjects = new ArrayList<>();
    public List<Course> courses = new ArrayList<>();
    public List<Pkg> packages = new ArrayList<>();
    public Svip svip = new Svip();
    public List<Video> videos = new ArrayList<>();
    public List<Anchor> anchors = new ArrayList<>();
    public List<RadioSlot> radio = new ArrayList<>();
    public List<Popup> popups = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();
    public List<VoucherTpl> voucher_templates = new ArrayList<>();
    public List<CoinGood> coin_goods = new ArrayList<>();
    public List<String> hot_tags = new ArrayList<>();
    public List<ExchangeCode> exchange_codes = new ArrayList<>();

    // ------------------------------------------------------------------ changed by requests
    public List<User> users = new ArrayList<>();
    /** session token -> uid (tokens never expire; removed only when the account is cancelled) */
    public Map<String, String> tokens = new HashMap<>();
    /** OAuth access token -> uid */
    public Map<String, String> accessTokens = new HashMap<>();
    /** phone -> last issued SMS code (kept after use), and when it was issued (unix s; removed once the code is used) */
    public Map<String, String> lastSmsCode = new HashMap<>();
    public Map<String, Long> smsIssued = new HashMap<>();
    public List<Order> orders = new ArrayList<>();
    public List<Voucher> vouchers = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Mark> likes = new ArrayList<>(), courseFavs = new ArrayList<>(), videoFavs = new ArrayList<>(),
            learned = new ArrayList<>(), views = new ArrayList<>(), finished = new ArrayList<>(), scored = new ArrayList<>();
    public List<Spread> spreads = new ArrayList<>();
    public List<CashApply> cashApplies = new ArrayList<>();
    /** feedback/cooperation messages, resumes, usage logs, upload callbacks, IM messages (kind "im"): each a map of the fields sent */
    public List<Map<String, String>> messages = new ArrayList<>();
    public Map<String, Integer> counters = new HashMap<>();
    /** object storage ({@link Storage}): access key id -> uid it was issued to (STS), "bucket/key" -> the object's bytes */
    public Map<String, String> ossKeys = new HashMap<>();
    public Map<String, byte[]> objects = new HashMap<>();
    public int nextId = 1000;

    // ------------------------------------------------------------------ records
    public static class Writer { public String id, uid, name = "", brief = "", intro = "", face = "", has_biz = "0",
            biz_content = "", biz_brief = "", biz_button = ""; public long regdate; }
    public static class Direction { public String id, title = "", titledesc = ""; public int sort; public long lasttime; }
    public static class Spec { public String title = "", valid_days = "", days_text = "", discount_text = "", is_default = "0";
            public double price; }
    public static class Subject { public String id, title = "", sname = "", titledesc = "", intro = "", cover = "", img = "",
            keytype = "1", writer = "", isaudio = "1", isvideo = "0";
            public double price, original_price, ceo_original_price; public long regdate;
            public List<String> directions = new ArrayList<>(), tags = new ArrayList<>(); public List<Spec> specs = new ArrayList<>(); }
    public static class Course { public String id, sid, title = "", slogan = "", intro = "", img = "", audio_url = "", video_url = "", year = "";
            public int order, duration, audio_freetime, video_freetime; public long regdate; public List<String> tags = new ArrayList<>(); }
    public static class Pkg { public String id, title = ""; public double price; public List<String> sids = new ArrayList<>(); }
    public static class Svip { public String id = "1", title = "", titledesc = "", img = ""; public int expire_days = 365;
            public double price, original_price; public long regdate; }
    public static class Video { public String id, aid = "", title = "", video_url = "", cover = "", keytype = "", keyid = "", keyname = ""; }
    public static class Anchor { public String id, name = "", dy_number = "", introduce = "", avatar = "", backdrop = ""; }
    public static class RadioSlot { public String id, cid; }
    public static class Popup { public String id, img = "", name = "", keytype = "", keyid = "", isaudio = "0", isvideo = "0";
            public boolean active = true; public long regdate; }
    public static class Ad { public String id, name = "", ad_type = "", isvideo = "0", isaudio = "0", title = "", titledesc = "",
            keyid = "", keytype = "", ad_url = "", course_slogan = ""; public boolean active = true; }
    /** keytype: "0" any item, "1" subject, "2" package, "3" SVIP; keyid "" = any of that type; cut_type "1" money off, "2" discount */
    public static class VoucherTpl { public String id, name = "", cut_type = "1", rebate = "", keytype = "0", keyid = "", may_buy = "";
            public double money, minmoney; public int valid_days = 30, allnum, getednum; public boolean newcomer, buyer_reward; public long regdate; }
    public static class CoinGood { public String id, recharge_tips = ""; public int coin_num; public double price; }
    public static class ExchangeCode { public String code, tpl = ""; public List<String> sids = new ArrayList<>(); public int vip_days;
            public String used_by = ""; public long used_time; }

    public static class User { public String uid, mobile = "", nickname = "", job = "", company = "", profile = "", avatar = "",
            password = "", rand_password = "", user_secret = "", device_sn = "", openid_qq = "", openid_wx = "", unionid = "", token = "",
            rc_token = "";
            public int is_vip, c_points, is_hide; public long vip_start_time, vip_end_time, reg_time, last_login;
            public double coins, cash; public boolean cancelled; }
    /** kind: subject | package | svip | coins (recharge); pay_type: coin | 1 (WeChat) | 2 (Alipay); status 0 unpaid, 1 paid */
    public static class Order { public String order_number, uid, kind, target, subject_name = "", spec_title = "", pay_type = "", voucher_id = "";
            public double price; public int coin_num, spec_days, status; public long created;
            public List<String> rewards = new ArrayList<>(), rewardsTaken = new ArrayList<>(); }
    public static class Voucher { public String id, uid, tpl, source = ""; public long starttime, endtime, regdate; public boolean notified; }
    public static class Comment { public String id, cid, uid, content = ""; public int charm_score, quality_score, is_hide;
            public long regdate; public boolean school; }
    /** a per-user mark on an item (like, favourite, learn flag, view); key = course/video/subject id */
    public static class Mark { public String uid, key; public long time;
            public Mark(String uid, String key, long time) { this.uid = uid; this.key = key; this.time = time; } }
    public static class Spread { public String uid, title = "", summery = ""; public double money; public int type, points; public long date; }
    public static class CashApply { public String uid, money, username, bank, bank_num, remark = ""; public int status; public long regdate; }

    // ------------------------------------------------------------------ loading
    public static Store load(Path seed) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(r, Store.class);
            return s == null ? new Store() : s;
        }
    }

    // ------------------------------------------------------------------ look-ups
    static final SecureRandom RND = new SecureRandom();
    public static long now() { return System.currentTimeMillis() / 1000; }
    public synchronized String newId() { return String.valueOf(++nextId); }
    public static String random(int n) {
        String a = "abcdefghijkmnpqrstuvwxyz23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(a.charAt(RND.nextInt(a.length())));
        return b.toString();
    }

    static <T> T find(List<T> list, java.util.function.Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }
    public User user(String uid) { return uid == null ? null : find(users, u -> u.uid.equals(uid) && !u.cancelled); }
    public User userByToken(String token) { return token == null || token.isEmpty() ? null : user(tokens.get(token)); }
    public User userByMobile(String m) { return m == null || m.isEmpty() ? null : find(users, u -> m.equals(u.mobile) && !u.cancelled); }
    public Subject subject(String id) { return id == null ? null : find(subjects, s -> s.id.equals(id)); }
    public Course course(String id) { return id == null ? null : find(courses, c -> c.id.equals(id)); }
    public Writer writer(String id) { return id == null ? null : find(writers, w -> id.equals(w.id) || id.equals(w.uid)); }
    public Pkg pkg(String id) { return id == null ? null : find(packages, p -> p.id.equals(id)); }
    public VoucherTpl tpl(String id) { return id == null ? null : find(voucher_templates, t -> t.id.equals(id)); }
    public Order order(String num) { return num == null ? null : find(orders, o -> o.order_number.equals(num)); }
    public List<Course> coursesOf(String sid) {
        List<Course> l = new ArrayList<>();
        for (Course c : courses) if (c.sid.equals(sid)) l.add(c);
        l.sort(Comparator.comparingInt(c -> c.order));
        return l;
    }

    public void count(String key) { counters.merge(key, 1, Integer::sum); }

    // marks
    public boolean has(List<Mark> l, User u, String key) { return u != null && find(l, m -> m.uid.equals(u.uid) && m.key.equals(key)) != null; }
    /** sets or clears a mark; returns false when it was already in that state */
    public boolean set(List<Mark> l, User u, String key, boolean on) {
        boolean had = l.removeIf(m -> m.uid.equals(u.uid) && m.key.equals(key));
        if (on) l.add(new Mark(u.uid, key, now()));
        return had != on;
    }
    public int countKey(List<Mark> l, String key) { int n = 0; for (Mark m : l) if (m.key.equals(key)) n++; return n; }
    /** marks of one user, newest first */
    public List<Mark> marksOf(List<Mark> l, User u) {
        List<Mark> r = new ArrayList<>();
        if (u != null) for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).uid.equals(u.uid)) r.add(l.get(i));
        r.sort((a, b) -> Long.compare(b.time, a.time)); // stable: equal times stay newest-added first
        return r;
    }
    public void view(User u, String cid) { if (u != null && course(cid) != null) set(views, u, cid, true); }

    // ------------------------------------------------------------------ derived: access, VIP, balances
    public long vipEnd(User u) {
        if (u == null) return 0;
        long end = u.is_vip == 1 ? u.vip_end_time : 0;
        for (Order o : orders)
            if (o.status == 1 && o.uid.equals(u.uid) && "svip".equals(o.kind))
                end = Math.max(end, Math.max(end, o.created) + (long) svip.expire_days * 86400);
        for (ExchangeCode c : exchange_codes)
            if (u.uid.equals(c.used_by) && c.vip_days > 0) end = Math.max(end, c.used_time + (long) c.vip_days * 86400);
        return end;
    }
    public boolean isVip(User u) { return vipEnd(u) > now(); }

    /** bought: a paid order for the subject or a package holding it, or a redeemed exchange code */
    public boolean bought(User u, Subject s) {
        if (u == null) return false;
        for (Order o : orders) {
            if (o.status != 1 || !o.uid.equals(u.uid)) continue;
            if ("subject".equals(o.kind) && o.target.equals(s.id)) return true;
            Pkg p = "package".equals(o.kind) ? pkg(o.target) : null;
            if (p != null && p.sids.contains(s.id)) return true;
        }
        for (ExchangeCode c : exchange_codes) if (u.uid.equals(c.used_by) && c.sids.contains(s.id)) return true;
        return false;
    }
    /** may the user play the subject's courses in full: free (price 0), bought, or VIP */
    public boolean access(User u, Subject s) { return s != null && (s.price <= 0 || bought(u, s) || isVip(u)); }
    public int buyers(Subject s) {
        Set<String> b = new HashSet<>();
        for (User u : users) if (bought(u, s)) b.add(u.uid);
        return b.size();
    }

    /** seed coins (0) + paid recharges - paid coin orders */
    public double coins(User u) {
        if (u == null) return 0;
        double c = u.coins;
        for (Order o : orders) {
            if (o.status != 1 || !o.uid.equals(u.uid)) continue;
            if ("coins".equals(o.kind)) c += o.coin_num;
            else if ("coin".equals(o.pay_type)) c -= o.price;
        }
        return c;
    }
    /** cash from spread rewards minus cash applications that are not failed */
    public double cash(User u) {
        if (u == null) return 0;
        double c = u.cash;
        for (Spread s : spreads) if (s.uid.equals(u.uid)) c += s.money;
        for (CashApply a : cashApplies) if (a.uid.equals(u.uid) && a.status != 2) c -= Double.parseDouble(a.money);
        return Math.round(c * 100) / 100.0;
    }
    public int points(User u) {
        int p = u == null ? 0 : u.c_points;
        if (u != null) for (Spread s : spreads) if (s.uid.equals(u.uid)) p += s.points;
        return p;
    }

    // ------------------------------------------------------------------ derived: vouchers
    /** 1 unused, 2 used (a paid order used it), 3 expired */
    public int status(Voucher v) {
        for (Order o : orders) if (o.status == 1 && v.id.equals(o.voucher_id)) return 2;
        return v.endtime < now() ? 3 : 1;
    }
    public double discount(VoucherTpl t, double price) {
        if ("2".equals(t.cut_type)) {
            double r = t.rebate.isEmpty() ? 10 : Double.parseDouble(t.rebate);
            return Math.round(price * (10 - r) * 10) / 100.0;
        }
        return Math.min(price, t.money);
    }
    public boolean applies(Voucher v, String keytype, String keyid, double price) {
        VoucherTpl t = tpl(v.tpl);
        if (t == null || status(v) != 1 || v.starttime > now() || price < t.minmoney) return false;
        if ("0".equals(t.keytype) || t.keytype.isEmpty()) return true;
        return t.keytype.equals(keytype) && (t.keyid.isEmpty() || t.keyid.equals(keyid));
    }
    /** the user's usable voucher with the largest discount for an item, or null */
    public Voucher best(User u, String keytype, String keyid, double price) {
        Voucher best = null;
        double bd = 0;
        if (u != null) for (Voucher v : vouchers) {
            if (!v.uid.equals(u.uid) || !applies(v, keytype, keyid, price)) continue;
            double d = discount(tpl(v.tpl), price);
            if (best == null || d > bd) { best = v; bd = d; }
        }
        return best;
    }
    public Voucher grant(User u, VoucherTpl t, String source) {
        Voucher v = new Voucher();
        v.id = newId(); v.uid = u.uid; v.tpl = t.id; v.source = source;
        v.regdate = v.starttime = now();
        v.endtime = v.starttime + (long) t.valid_days * 86400;
        vouchers.add(v);
        return v;
    }

    public void addMessage(String kind, Map<String, String> fields) {
        Map<String, String> m = new LinkedHashMap<>(fields);
        m.put("kind", kind);
        m.put("time", String.valueOf(now()));
        messages.add(m);
    }

    /** usage logs as sent (kept as parsed JSON) */
    public List<JsonElement> usage = new ArrayList<>();
}
