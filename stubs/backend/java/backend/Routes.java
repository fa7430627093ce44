/*
 * Registers each endpoint path on Api and maps it to a handler. Each handler reads request
 * parameters, reads or changes the shared Store, and answers with Api's envelope helpers (ok,
 * fail, infor, env, needLogin) around JSON built by Render. Handlers that need a user resolve it
 * with api.me. Logging in issues a session token kept in st.tokens and a rand_password used for
 * automatic re-login. SMS codes are stored in the Store, printed to standard output, and accepted
 * once within ten minutes. Registration ends by handing on to Shop.register.
 */
package backend;

import backend.Api.Req;
import backend.Store.*;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.*;

import static backend.Api.*;

/** System, account, catalogue, playback, comment, favourite, video and search routes. */
final class Routes {
    private final Api api;
    private final Store st;
    private final Render re;

    private Routes(Api api) {
        this.api = api;
        this.st = api.st;
        this.re = api.re;
    }

    static void register(Api a) {
        Routes r = new Routes(a);
        String o = "other/api/", sys = "system_service.php?action=";
        // init / system
        a.route(o + "init", r::init);
        a.route(sys + "get_sts_detail", r::sts);
        a.route(sys + "upload_callback", q -> { r.st.addMessage("upload", q.p); return ok(); });
        a.route(o + "getPopup", r::getPopup);
        a.route(o + "countPopup", q -> r.count("popup:" + q.s("id") + ":" + q.s("keytype")));
        a.route(o + "countOpenAd", q -> r.count("ad:" + q.s("id") + ":" + q.s("keytype")));
        a.route(o + "getVouchersNewly", r::vouchersNewly);
        a.route(o + "getLastCourse", r::lastCourse);
        a.route(o + "setUserCancel", r::cancel);
        a.route(o + "usageLog", r::usageLog);
        a.route(o + "countPush", q -> r.count("push:" + q.s("id") + ":" + q.s("keytype")));
        a.route(o + "sendWxMsg", q -> { r.st.addMessage("wx_subscribe", q.p); return ok(); });
        a.route(o + "uploadLogErr", q -> { r.st.addMessage("crash", q.p); return ok(); });
        // account
        a.route("user/sms", r::sms);
        a.route("user/login", r::login);
        a.route("user/login/pwd", r::loginPwd);
        a.route("webservice.php?a=reg_qq", q -> r.thirdRegister(q, false));
        a.route("webservice.php?a=reg_weixin", q -> r.thirdRegister(q, true));
        a.route(o + "getAlibaMobile", r::alibaMobile);
        a.route("user/mobile/bind", r::bindMobile);
        a.route("user/info", r::userInfo);
        a.route("user/im/single", q -> r.count("im_single:" + q.s("uid")));
        a.route("user/token/refresh", r::tokenRefresh);
        a.route("user/oauth/token", r::oauthToken);
        a.route("user/auth/token", r::oauthToken);
        // the IM server of the RongCloud stand-in (stubs/java/io/rong), by the rc_token issued at login
        a.route("im/connect", q -> r.imUser(q) == null ? fail("token 无效") : ok(o("userId", r.imUser(q).uid)));
        a.route("im/send", r::imSend);
        a.route("im/pull", r::imPull);
        // subjects, directions, mates, writers, radio
        a.route(o + "spHotTags", r::spHotTags);
        a.route(o + "spList", r::spList);
        a.route(o + "spBoughtList", r::spBoughtList);
        a.route(o + "setSpLearn", r::setSpLearn);
        a.route(o + "landPageDetail", r::landPage);
        a.route(o + "writerInfo", r::writerInfo);
        a.route(o + "writerBizInfo", r::writerBiz);
        a.route(o + "directionList", q -> ok(page(q, r.directionsSorted(), d -> r.re.direction(d, a.me(q)))));
        a.route(o + "directionSpList", r::directionSpList);
        a.route(o + "ceoMateList", q -> ok(r.re.mates(a.me(q), null, 20)));
        a.route(o + "userViewList", r::userViewList);
        a.route(o + "operHide", r::operHide);
        a.route(o + "getNewRadio", r::radio);
        a.route(o + "radioClick", q -> r.count("radio:" + q.s("radioid")));
        // course details, playback, CEO years, history
        a.route(o + "subjectIntro", r::subjectIntro);
        a.route(o + "courseDetail", r::courseDetail);
        a.route(o + "getCeoYears", r::ceoYears);
        a.route(o + "getCeoCoursesByYears", r::ceoCoursesByYear);
        a.route(sys + "ac_course_detail", r::schoolCourse);
        a.route(o + "viewList", r::viewList);
        a.route(o + "spMouthList", r::monthList);
        a.route(o + "finishCourseLearn", q -> r.courseMark(q, r.st.finished));
        a.route(o + "studyGetScore", r::studyScore);
        // comments, likes, favourites
        a.route(o + "getCommentList", q -> ok(page(q, r.comments(c -> !c.school && c.cid.equals(q.s("cid"))), r.re::appraise)));
        a.route(o + "getMyCommentList", r::myComments);
        a.route(o + "getCommentInfo", r::commentInfo);
        a.route(o + "addComment", r::addComment);
        a.route(sys + "ac_course_comment_list", r::schoolComments);
        a.route(sys + "ac_add_comment", r::addSchoolComment);
        a.route(sys + "ac_colleague_list", r::colleagues);
        a.route(sys + "ac_set_like", q -> r.mark(q, r.st.likes, true));
        a.route(sys + "ac_cancel_like", q -> r.mark(q, r.st.likes, false));
        a.route(sys + "ac_add_favorite", q -> r.mark(q, r.st.courseFavs, true));
        a.route(sys + "ac_remove_favorite", q -> r.mark(q, r.st.courseFavs, false));
        a.route(o + "operCourseFav", r::operCourseFav);
        a.route(o + "userCourseFav", r::userCourseFav);
        a.route(sys + "click_message_broadcast", q -> r.count("broadcast:" + q.s("broadcast_id")));
        // short videos
        a.route(o + "videoList", q -> r.videos(q, v -> q.s("aid").isEmpty() || v.aid.equals(q.s("aid"))));
        a.route(o + "videoAnchorList", q -> r.videos(q, v -> v.aid.equals(q.s("aid"))));
        a.route(o + "videoFavList", r::videoFavList);
        a.route(o + "videoFav", r::videoFav);
        a.route(o + "videoPlay", q -> r.count("videoPlay:" + q.s("id")));
        a.route(o + "getVideoAnchorInfo", r::anchor);
        // search
        a.route(o + "hotTags", q -> ok(r.st.hot_tags));
        a.route(o + "collegeSearch", q -> r.search(q, q.s("key"), false));
        a.route(o + "collegeSearchTag", q -> r.search(q, q.s("tag"), true));
        Shop.register(a);
    }

    JsonObject count(String key) {
        st.count(key);
        return ok();
    }

    // ------------------------------------------------------------------ init / system
    static final String[] INIT_KEYS = {"is_spread", "is_meiqia", "is_new_subjectIntro", "is_video", "share_extend_minute",
            "update_log", "back1", "sys_default_avatar", "sys_default_avatarbig", "sys_website_url", "sys_bbs_url",
            "package_filesize", "sys_web_root", "sys_web_service", "activity_url", "dd_yearreport_show", "sys_service_uid",
            "dd_yearreport_url", "tab_order", "attendance_card_activity", "ceo_login_url", "msg_invite", "sys_pause_service",
            "android_update_url", "android_must_update", "android_last_version", "sys_service_phone", "sys_service_rongId"};

    JsonObject init(Req r) {
        JsonObject d = new JsonObject();
        for (String k : INIT_KEYS) d.addProperty(k, "");
        d.addProperty("sys_web_service", BASE);
        d.addProperty("sys_web_root", BASE);
        st.init.forEach(d::addProperty);
        d.addProperty("sys_pagesize", Integer.parseInt(st.init.getOrDefault("sys_pagesize", "10")));
        String[] api = {"login", "user/login", "login_auto", "user/login", "token_refresh", "user/token/refresh",
                "auth_token", "user/oauth/token", "user_mobile_bind", "user/mobile/bind", "user_info", "user/info",
                "user_sms", "user/sms", "user_im_single", "user/im/single"};
        JsonObject urls = new JsonObject();
        for (int i = 0; i < api.length; i += 2) urls.addProperty(api[i], BASE + api[i + 1]);
        d.add("api_url", urls);
        Ad ad = Store.find(st.ads, x -> x.active);
        if (ad != null)
            d.add("open_ad", o("id", ad.id, "name", ad.name, "ad_type", ad.ad_type, "isvideo", ad.isvideo, "isaudio", ad.isaudio,
                    "title", ad.title, "titledesc", ad.titledesc, "keyid", ad.keyid, "keytype", ad.keytype, "ad_url", ad.ad_url,
                    "course_slogan", ad.course_slogan));
        return ok(d);
    }

    /** OSS STS: new credentials per request for the user owning user_secret; the storage stand-in takes its key id */
    JsonObject sts(Req r) {
        User u = Store.find(st.users, x -> !x.cancelled && !x.user_secret.isEmpty() && x.user_secret.equals(r.s("user_secret")));
        if (u == null) return fail("user_secret 无效");
        String exp = java.time.Instant.ofEpochSecond(Store.now() + 3600).toString();
        String id = "STS." + Store.random(16);
        st.ossKeys.put(id, u.uid);
        JsonObject cred = o("AccessKeyId", id, "AccessKeySecret", Store.random(30),
                "SecurityToken", Store.random(64), "Expiration", exp);
        return infor(List.of(o("Credentials", cred)));
    }

    JsonObject getPopup(Req r) {
        List<Popup> l = new ArrayList<>(st.popups);
        l.removeIf(p -> !p.active);
        l.sort((a, b) -> Long.compare(b.regdate, a.regdate));
        if (l.isEmpty()) return ok();
        Popup p = l.get(0);
        return ok(o("id", p.id, "img", p.img, "name", p.name, "keytype", p.keytype, "keyid", p.keyid,
                "isaudio", p.isaudio, "isvideo", p.isvideo));
    }

    /** newcomer vouchers not yet shown: returned once, then marked notified */
    JsonObject vouchersNewly(Req r) {
        User u = api.me(r);
        if (u == null) return ok();
        List<Object> l = new ArrayList<>();
        for (Voucher v : st.vouchers)
            if (v.uid.equals(u.uid) && !v.notified && st.status(v) == 1) {
                v.notified = true;
                l.add(re.coupon(v));
            }
        return ok(l.isEmpty() ? null : l);
    }

    /** newest course of the CEO (keytype 2) subjects */
    JsonObject lastCourse(Req r) {
        Course last = null;
        for (Course c : st.courses) {
            Subject s = st.subject(c.sid);
            if (s != null && "2".equals(s.keytype) && (last == null || c.regdate > last.regdate)) last = c;
        }
        if (last == null) return ok();
        JsonObject w = re.writer(st.writer(st.subject(last.sid).writer));
        w.addProperty("id", last.id);
        return ok(w);
    }

    JsonObject cancel(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        u.cancelled = true;
        st.tokens.values().removeIf(u.uid::equals);
        st.accessTokens.values().removeIf(u.uid::equals);
        return ok();
    }

    /** usage_data = JSON array of {date, duration, course_view_list[{cid, end_time..}], radio_list}; views feed viewList */
    JsonObject usageLog(Req r) {
        User u = st.user(r.s("uid"));
        if (u == null) u = api.me(r);
        try {
            JsonArray a = JsonParser.parseString(r.s("usage_data")).getAsJsonArray();
            st.usage.add(a);
            if (u != null) for (var day : a) {
                JsonObject d = day.getAsJsonObject();
                if (!d.has("course_view_list") || !d.get("course_view_list").isJsonArray()) continue;
                for (var cv : d.getAsJsonArray("course_view_list")) {
                    JsonObject v = cv.getAsJsonObject();
                    String cid = v.has("cid") ? v.get("cid").getAsString() : "";
                    long t = Store.now();
                    try {
                        t = Long.parseLong(v.get("end_time").getAsString());
                        if (t > 100_000_000_000L) t /= 1000;
                    } catch (Exception ignored) {
                    }
                    if (st.course(cid) != null) {
                        st.set(st.views, u, cid, true);
                        for (Mark m : st.views) if (m.uid.equals(u.uid) && m.key.equals(cid)) m.time = t;
                    }
                }
            }
        } catch (Exception e) {
            return fail("usage_data 格式错误");
        }
        return ok();
    }

    // ------------------------------------------------------------------ account
    static boolean phone(String m) {
        return m.matches("1\\d{10}");
    }

    JsonObject sms(Req r) {
        String m = r.s("mobile");
        if (!phone(m)) return fail("请输入正确的手机号");
        User owner = st.userByMobile(m), me = api.me(r);
        if ("2".equals(r.s("type")) && owner != null && (me == null || !owner.uid.equals(me.uid)))
            return fail("该手机号已被其他账号使用");
        issueCode(m);
        return env(1, 0, "验证码已发送");
    }

    String issueCode(String mobile) {
        String code = String.format("%06d", Store.RND.nextInt(1_000_000));
        st.lastSmsCode.put(mobile, code);
        st.smsIssued.put(mobile, Store.now());
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** the last code issued to the phone, valid 10 minutes, used once (it stays readable in lastSmsCode) */
    boolean useCode(String mobile, String code) {
        String c = st.lastSmsCode.get(mobile);
        Long issued = st.smsIssued.get(mobile);
        if (c == null || issued == null || code.isEmpty() || !c.equals(code) || Store.now() - issued > 600) return false;
        st.smsIssued.remove(mobile);
        return true;
    }

    User newUser(String mobile) {
        User u = new User();
        u.uid = st.newId();
        u.mobile = mobile;
        u.nickname = mobile.length() >= 4 ? "学员" + mobile.substring(mobile.length() - 4) : "学员" + u.uid;
        u.reg_time = Store.now();
        st.users.add(u);
        for (VoucherTpl t : st.voucher_templates) if (t.newcomer) st.grant(u, t, "newcomer");
        return u;
    }

    /** issues a fresh session token and rand_password (old tokens stay valid) */
    JsonObject loggedIn(User u, Req r, boolean isNew) {
        u.token = Store.random(32);
        st.tokens.put(u.token, u.uid);
        u.rand_password = Store.random(16);
        if (u.user_secret.isEmpty()) u.user_secret = Store.random(24);
        if (u.rc_token.isEmpty()) u.rc_token = Store.random(32);
        if (!r.s("device_sn").isEmpty()) u.device_sn = r.s("device_sn");
        u.last_login = Store.now();
        return infor(re.user(u, isNew));
    }

    boolean wechat(Req r) {
        String t = r.s("type").toLowerCase();
        return t.contains("we") || (!t.contains("qq") && !r.s("unionid").isEmpty());
    }

    User byThird(Req r) {
        String id = r.s("openid"), union = r.s("unionid");
        boolean wx = wechat(r);
        return Store.find(st.users, u -> !u.cancelled && (wx ? (!id.isEmpty() && id.equals(u.openid_wx))
                || (!union.isEmpty() && union.equals(u.unionid)) : !id.isEmpty() && id.equals(u.openid_qq)));
    }

    void bindThird(User u, Req r, boolean wx) {
        if (wx) {
            u.openid_wx = r.s("openid");
            u.unionid = r.s("unionid");
        } else u.openid_qq = r.s("openid");
        if (u.nickname.startsWith("学员") && !r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
        if (u.avatar.isEmpty()) u.avatar = r.s("avatar_large");
    }

    /** user/login: mobile+code (SMS, registers) | +openid/unionid (bind third account) | openid (third) | uid+rand_password (auto) */
    JsonObject login(Req r) {
        String m = r.s("mobile"), openid = r.s("openid") + r.s("unionid");
        if (!m.isEmpty() || !r.s("code").isEmpty()) {
            if (!useCode(m, r.s("code"))) return fail("验证码错误或已过期");
            User u = st.userByMobile(m);
            boolean isNew = u == null;
            if (isNew) u = newUser(m);
            if (!openid.isEmpty()) bindThird(u, r, wechat(r));
            return loggedIn(u, r, isNew);
        }
        if (!openid.isEmpty()) {
            User u = byThird(r);
            return u == null ? fail(2, "该账号尚未绑定手机号") : loggedIn(u, r, false);
        }
        User u = st.user(r.s("uid"));
        String pw = !r.s("rand_password").isEmpty() ? r.s("rand_password") : !r.s("password").isEmpty() ? r.s("password") : r.s("temppwd");
        if (u == null || pw.isEmpty() || !pw.equals(u.rand_password)) return fail("登录信息已失效，请重新登录");
        return loggedIn(u, r, false);
    }

    JsonObject loginPwd(Req r) {
        User u = st.userByMobile(!r.s("mobile").isEmpty() ? r.s("mobile") : r.s("username"));
        if (u == null || u.password.isEmpty() || !u.password.equals(r.s("password"))) return fail("账号或密码错误");
        return loggedIn(u, r, false);
    }

    /** webservice.php reg_qq / reg_weixin: third account joins the user of temp_token, or a known account, or a new one */
    JsonObject thirdRegister(Req r, boolean wx) {
        if (r.s("openid").isEmpty()) return fail("缺少openid");
        User u = byThird(r);
        boolean isNew = false;
        if (u == null) u = st.userByToken(r.s("temp_token"));
        if (u == null) {
            u = newUser("");
            isNew = true;
        }
        bindThird(u, r, wx);
        return loggedIn(u, r, isNew);
    }

    /** one-click login offline: the "token" must be the phone number itself; a login code is issued for it */
    JsonObject alibaMobile(Req r) {
        String m = r.s("accessToken");
        if (!phone(m)) return fail("本机号码认证失败，请使用验证码登录");
        return ok(o("mobile", m, "code", issueCode(m)));
    }

    JsonObject bindMobile(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        String m = r.s("mobile");
        User owner = st.userByMobile(m);
        if (owner != null && owner != u) return fail("该手机号已被其他账号使用");
        if (!useCode(m, r.s("code"))) return fail("验证码错误或已过期");
        u.mobile = m;
        return env(1, 0, "绑定成功");
    }

    JsonObject userInfo(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        if (r.p.containsKey("nickname") && !r.s("nickname").isEmpty()) u.nickname = r.s("nickname");
        if (r.p.containsKey("company")) u.company = r.s("company");
        if (r.p.containsKey("job")) u.job = r.s("job");
        if (r.p.containsKey("profile")) u.profile = r.s("profile");
        if (r.p.containsKey("avatar")) u.avatar = r.s("avatar");  // an object key ("avatar/...jpg"), shown through getFileUrl
        return infor(re.user(u, false));
    }

    User imUser(Req r) {
        return Store.find(st.users, u -> !u.cancelled && !u.rc_token.isEmpty() && u.rc_token.equals(r.s("token")));
    }

    /** stores a message (kind "im") from the token's user to targetId */
    JsonObject imSend(Req r) {
        User u = imUser(r);
        if (u == null) return fail("token 无效");
        st.addMessage("im", Map.of("from", u.uid, "to", r.s("targetId"), "type", r.s("type"), "object", r.s("objectName"),
                "content", r.s("content")));
        return ok();
    }

    /** the messages to the token's user not handed out yet; waits up to 20 s for one (the store's lock released meanwhile) */
    JsonObject imPull(Req r) {
        User u = imUser(r);
        if (u == null) return fail("token 无效");
        List<Object> out = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; out.isEmpty() && System.currentTimeMillis() < end; ) {
            synchronized (st) {
                for (Map<String, String> m : st.messages)
                    if ("im".equals(m.get("kind")) && u.uid.equals(m.get("to")) && m.putIfAbsent("delivered", "1") == null)
                        out.add(new Gson().toJsonTree(m));
                if (out.isEmpty()) try { st.wait(200); } catch (InterruptedException e) { break; }
            }
        }
        return ok(out);
    }

    JsonObject tokenRefresh(Req r) {
        User u = st.user(r.s("uid"));
        String rp = r.s("rand_password"), us = r.s("user_secret");
        if (u == null || !((!rp.isEmpty() && rp.equals(u.rand_password)) || (!us.isEmpty() && us.equals(u.user_secret))))
            return fail("刷新失败");
        u.token = Store.random(32);
        st.tokens.put(u.token, u.uid);
        return infor(o("uid", u.uid, "token", u.token));
    }

    JsonObject oauthToken(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        String t = Store.random(40);
        st.accessTokens.put(t, u.uid);
        JsonObject j = env(1, 0, "ok");
        j.addProperty("access_token", t);
        j.addProperty("expires_in", 7200);
        j.addProperty("refresh_token", Store.random(40));
        return j;
    }

    // ------------------------------------------------------------------ subjects
    List<Subject> subjectsWhere(java.util.function.Predicate<Subject> p) {
        List<Subject> l = new ArrayList<>();
        for (Subject s : st.subjects) if (p.test(s)) l.add(s);
        l.sort((a, b) -> Long.compare(b.regdate, a.regdate));
        return l;
    }

    static boolean contains(String hay, String needle) {
        return hay != null && hay.toLowerCase().contains(needle.toLowerCase());
    }

    /** the most frequent subject tags */
    JsonObject spHotTags(Req r) {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (Subject s : st.subjects) for (String t : s.tags) n.merge(t, 1, Integer::sum);
        List<String> tags = new ArrayList<>(n.keySet());
        tags.sort((a, b) -> n.get(b) - n.get(a));
        return ok(tags.subList(0, Math.min(10, tags.size())));
    }

    JsonObject spList(Req r) {
        String k = r.s("keyword");
        List<Subject> l = subjectsWhere(s -> k.isEmpty() || contains(s.title, k) || contains(s.sname, k)
                || contains(s.titledesc, k) || s.tags.stream().anyMatch(t -> contains(t, k)));
        return ok(re.subjectData(r, api.me(r), "", k.isEmpty() ? "专题" : k, "", l));
    }

    JsonObject spBoughtList(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        return ok(page(r, subjectsWhere(s -> st.bought(u, s)), s -> re.subjectItem(s, u)));
    }

    JsonObject setSpLearn(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        if (st.subject(r.s("sid")) == null) return fail("专题不存在");
        st.set(st.learned, u, r.s("sid"), "1".equals(r.s("is_learn")));
        return ok();
    }

    /** a landing page is the subject page of the same id */
    JsonObject landPage(Req r) {
        Subject s = st.subject(r.s("id"));
        if (s == null) return fail("页面不存在");
        User u = api.me(r);
        StringBuilder html = new StringBuilder("<h3>" + s.title + "</h3><p>" + s.intro + "</p><ol>");
        for (Course c : st.coursesOf(s.id)) html.append("<li>").append(c.title).append("</li>");
        html.append("</ol>");
        for (VoucherTpl t : st.voucher_templates)
            if (!t.newcomer && !t.buyer_reward && ("0".equals(t.keytype) || ("1".equals(t.keytype) && (t.keyid.isEmpty() || t.keyid.equals(s.id)))))
                html.append("<p class=\"coupon\" data-vid=\"").append(t.id).append("\">").append(t.name).append("</p>");
        List<Course> cs = st.coursesOf(s.id);
        Course first = cs.isEmpty() ? null : cs.get(0);
        return ok(o("content", html.toString(), "band_recommend_info", re.subjectItem(s, u), "share_title", s.title,
                "top_frame", o("title", s.title, "img", s.img, "type", s.keytype, "isvideo", s.isvideo,
                        "cid", first == null ? "" : first.id, "id", s.id, "sid", s.id)));
    }

    JsonObject writerInfo(Req r) {
        Writer w = st.writer(r.s("author_uid"));
        return w == null ? fail("作者不存在") : ok(re.writer(w));
    }

    JsonObject writerBiz(Req r) {
        Writer w = st.writer(r.s("author_uid"));
        if (w == null) return fail("作者不存在");
        Subject s = Store.find(st.subjects, x -> w.id.equals(x.writer));
        List<Course> cs = s == null ? List.of() : st.coursesOf(s.id);
        JsonObject top = s == null ? o("title", w.name, "img", w.face, "type", "", "isvideo", "0", "cid", "", "id", "", "sid", "")
                : o("title", s.title, "img", s.img, "type", s.keytype, "isvideo", s.isvideo,
                "cid", cs.isEmpty() ? "" : cs.get(0).id, "id", s.id, "sid", s.id);
        return ok(o("writer_name", w.name, "writer_brief", w.brief, "has_biz", w.has_biz, "biz_content", w.biz_content,
                "writer_face", w.face, "biz_brief", w.biz_brief, "biz_button", w.biz_button, "share_title", w.name,
                "top_frame", top));
    }

    List<Direction> directionsSorted() {
        List<Direction> l = new ArrayList<>(st.directions);
        l.sort(Comparator.comparingInt(d -> d.sort));
        return l;
    }

    JsonObject directionSpList(Req r) {
        Direction d = Store.find(st.directions, x -> x.id.equals(r.s("did")));
        if (d == null) return fail("方向不存在");
        return ok(re.subjectData(r, api.me(r), d.id, d.title, d.titledesc, subjectsWhere(s -> s.directions.contains(d.id))));
    }

    /** a learner's public view history (CourseBean) */
    JsonObject userViewList(Req r) {
        User me = api.me(r);
        User m = r.s("uid").isEmpty() ? me : st.user(r.s("uid"));
        if (m == null) return fail("用户不存在");
        boolean self = me != null && me.uid.equals(m.uid);
        List<Mark> vs = m.is_hide == 1 && !self ? List.of() : st.marksOf(st.views, m);
        JsonObject p = page(r, vs, v -> re.courseBrief(st.course(v.key), me, v.time));
        return ok(o("uid", m.uid, "nickname", m.nickname, "avatar", Render.pick(m.avatar, st.init.getOrDefault("sys_default_avatar", "")),
                "ceoavatar", "", "company", m.company, "job", m.job, "profile", m.profile, "is_hide", String.valueOf(m.is_hide),
                "is_pay", b(st.isVip(m)), "totalcount", String.valueOf(vs.size()), "course_list", p.get("listItems")));
    }

    JsonObject operHide(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        u.is_hide = "1".equals(r.s("is_hide")) ? 1 : 0;
        return ok();
    }

    /** radio: the seed's slots play one after another around the clock; current item + next */
    JsonObject radio(Req r) {
        List<RadioSlot> slots = new ArrayList<>();
        for (RadioSlot s : st.radio) if (st.course(s.cid) != null) slots.add(s);
        if (slots.isEmpty()) return fail("暂无电台节目");
        long total = 0;
        for (RadioSlot s : slots) total += slotLength(s);
        long now = Store.now(), pos = now % total, start = now - pos;
        int i = 0;
        while (pos >= slotLength(slots.get(i))) {
            pos -= slotLength(slots.get(i));
            start += slotLength(slots.get(i));
            i++;
        }
        User u = api.me(r);
        RadioSlot cur = slots.get(i), next = slots.get((i + 1) % slots.size());
        JsonObject j = radioItem(cur, start, u);
        j.add("next", radioItem(next, start + slotLength(cur), u));
        return ok(j);
    }

    long slotLength(RadioSlot s) {
        return Math.max(60, st.course(s.cid).duration);
    }

    JsonObject radioItem(RadioSlot slot, long start, User u) {
        Course c = st.course(slot.cid);
        Subject s = st.subject(c.sid);
        return o("id", slot.id, "radioid", slot.id, "title", c.title, "keyid", c.id, "keytype", "2", "cid", c.id,
                "isvideo", b(re.hasVideo(c)), "isaudio", b(re.hasAudio(c)), "audio", c.audio_url, "img", c.img,
                "starttime", String.valueOf(start), "endtime", String.valueOf(start + slotLength(slot)), "sid", c.sid,
                "sname", s == null ? "" : s.sname, "duration", String.valueOf(c.duration), "view_percent", 0,
                "radio_flag", "1", "view_seconds", 0, "is_pay", st.access(u, s) ? 1 : 0, "cname", c.title);
    }

    // ------------------------------------------------------------------ course details
    JsonObject subjectIntro(Req r) {
        Subject s = st.subject(r.s("sid"));
        return s == null ? fail("专题不存在") : ok(re.subjectDetails(s, api.me(r), st.coursesOf(s.id)));
    }

    JsonObject courseDetail(Req r) {
        Course c = st.course(r.s("cid"));
        if (c == null) return fail("课程不存在");
        User u = api.me(r);
        JsonObject d = re.courseDetail(c, u);
        st.view(u, c.id);
        return ok(d);
    }

    JsonObject schoolCourse(Req r) {
        Course c = st.course(r.s("cid"));
        if (c == null) return fail("课程不存在");
        User u = api.me(r);
        JsonObject d = re.schoolCourse(c, u);
        st.view(u, c.id);
        return infor(d);
    }

    List<Course> ceoCourses() {
        List<Course> l = new ArrayList<>();
        for (Course c : st.courses) {
            Subject s = st.subject(c.sid);
            if (s != null && "2".equals(s.keytype)) l.add(c);
        }
        l.sort((a, b) -> Long.compare(b.regdate, a.regdate));
        return l;
    }

    JsonObject courseMark(Req r, List<Mark> list) {
        User u = api.me(r);
        if (u == null) return needLogin();
        if (st.course(r.s("cid")) == null) return fail("课程不存在");
        st.set(list, u, r.s("cid"), true);
        return ok();
    }

    /** study points: one per started minute of the course, the first time only ("0" afterwards) */
    JsonObject studyScore(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        Course c = st.course(r.s("cid"));
        if (c == null) return fail("课程不存在");
        boolean first = !st.has(st.scored, u, c.id);
        st.set(st.scored, u, c.id, true);
        return ok(first ? String.valueOf(Math.max(1, (c.duration + 59) / 60)) : "0");
    }

    /** the subject asked for (sid), else the CEO annual card: the app's code knows it as sid "3" */
    String ceoSid(Req r) {
        return r.s("sid").isEmpty() ? "3" : r.s("sid");
    }

    JsonObject ceoYears(Req r) {
        TreeSet<String> years = new TreeSet<>(Comparator.reverseOrder());
        for (Course c : st.coursesOf(ceoSid(r))) if (!c.year.isEmpty()) years.add(c.year);
        return ok(o("years", String.join(",", years)));
    }

    JsonObject ceoCoursesByYear(Req r) {
        List<Course> l = new ArrayList<>();
        for (Course c : st.coursesOf(ceoSid(r))) if (c.year.equals(r.s("year"))) l.add(c);
        if (l.isEmpty()) return fail("该年度暂无课程");
        return ok(re.subjectDetails(st.subject(l.get(0).sid), api.me(r), l));
    }

    /** rows paged, then grouped by month: {totalcount: rows, listItems:[{title, month, course_list}]} */
    JsonObject monthGroups(Req r, List<Course> cs, List<Long> times, User u) {
        int size = Math.max(1, r.i("pagesize", 10)), page = Math.max(0, r.i("page", 0));
        List<Object> groups = new ArrayList<>();
        JsonObject g = null;
        for (int i = page * size; i < Math.min(cs.size(), (page + 1) * size); i++) {
            String title = date(times.get(i), "yyyy年M月");
            if (g == null || !title.equals(g.get("title").getAsString())) {
                g = o("title", title, "month", Integer.parseInt(date(times.get(i), "M")), "course_list", new JsonArray());
                groups.add(g);
            }
            g.getAsJsonArray("course_list").add(re.courseBrief(cs.get(i), u, times.get(i)));
        }
        return o("totalcount", cs.size(), "listItems", groups);
    }

    JsonObject viewList(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        List<Course> cs = new ArrayList<>();
        List<Long> ts = new ArrayList<>();
        for (Mark m : st.marksOf(st.views, u)) {
            cs.add(st.course(m.key));
            ts.add(m.time);
        }
        return ok(monthGroups(r, cs, ts, u));
    }

    JsonObject monthList(Req r) {
        List<Course> cs = ceoCourses();
        List<Long> ts = new ArrayList<>();
        for (Course c : cs) ts.add(c.regdate);
        return ok(monthGroups(r, cs, ts, api.me(r)));
    }

    // ------------------------------------------------------------------ comments, likes, favourites
    List<Comment> comments(java.util.function.Predicate<Comment> p) {
        List<Comment> l = new ArrayList<>();
        for (int i = st.comments.size() - 1; i >= 0; i--) if (p.test(st.comments.get(i))) l.add(st.comments.get(i));
        l.sort((a, b) -> Long.compare(b.regdate, a.regdate));
        return l;
    }

    JsonObject myComments(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        String cid = r.s("cid");
        return ok(page(r, comments(c -> !c.school && c.uid.equals(u.uid) && (cid.isEmpty() || cid.equals(c.cid))), re::appraise));
    }

    Comment myComment(User u, String cid) {
        return Store.find(st.comments, c -> !c.school && c.uid.equals(u.uid) && c.cid.equals(cid));
    }

    JsonObject commentInfo(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        Comment c = myComment(u, r.s("cid"));
        return c == null ? ok() : ok(o("id", c.id, "is_hide", String.valueOf(c.is_hide), "content", c.content,
                "charm_score", String.valueOf(c.charm_score), "quality_score", String.valueOf(c.quality_score)));
    }

    /** one appraisal per user and course (scores 1..5, sent as "4.0") */
    JsonObject addComment(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        if (st.course(r.s("cid")) == null) return fail("课程不存在");
        double q = r.d("quality_score"), ch = r.d("charm_score");
        if (!(q >= 1 && q <= 5) || !(ch >= 1 && ch <= 5)) return fail("请为课程打分");
        Comment c = myComment(u, r.s("cid"));
        if (c == null) {
            c = new Comment();
            c.id = st.newId();
            c.uid = u.uid;
            c.cid = r.s("cid");
            st.comments.add(c);
        }
        c.quality_score = (int) Math.round(q);
        c.charm_score = (int) Math.round(ch);
        c.content = r.s("content");
        c.is_hide = "1".equals(r.s("is_hide")) ? 1 : 0;
        c.regdate = Store.now();
        return ok();
    }

    JsonObject schoolComments(Req r) {
        User u = api.me(r);
        List<Comment> l = comments(c -> c.school && c.cid.equals(r.s("cid")));
        int page = Math.max(0, r.i("page", 0));
        List<Object> out = new ArrayList<>();
        for (int i = page * 10; i < Math.min(l.size(), page * 10 + 10); i++) out.add(re.schoolComment(l.get(i), u));
        return infor(out);
    }

    JsonObject addSchoolComment(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        if (st.course(r.s("cid")) == null) return fail("课程不存在");
        if (r.s("content").isEmpty()) return fail("请输入评论内容");
        Comment c = new Comment();
        c.id = st.newId();
        c.uid = u.uid;
        c.cid = r.s("cid");
        c.content = r.s("content");
        c.school = true;
        c.regdate = Store.now();
        st.comments.add(c);
        return env(1, 0, "评论成功");
    }

    /** other learners of the course (their avatars) */
    JsonObject colleagues(Req r) {
        User me = api.me(r);
        List<Object> l = new ArrayList<>();
        for (Mark m : st.views) {
            User o = st.user(m.uid);
            if (!m.key.equals(r.s("cid")) || o == null || o.is_hide == 1 || (me != null && me.uid.equals(o.uid))) continue;
            Comment c = new Comment();
            c.id = "";
            c.uid = o.uid;
            c.regdate = m.time;
            l.add(re.schoolComment(c, me));
        }
        return infor(l);
    }

    JsonObject mark(Req r, List<Mark> list, boolean on) {
        User u = api.me(r);
        if (u == null) return needLogin();
        if (st.course(r.s("cid")) == null) return fail("课程不存在");
        st.set(list, u, r.s("cid"), on);
        return ok();
    }

    /** status 1 add, 2 remove; code 1001 when it was already so */
    JsonObject operCourseFav(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        if (st.course(r.s("cid")) == null) return fail("课程不存在");
        boolean on = "1".equals(r.s("status"));
        if (!st.set(st.courseFavs, u, r.s("cid"), on)) return fail(1001, on ? "已收藏" : "已取消收藏");
        return env(1, 0, on ? "收藏成功" : "已取消收藏");
    }

    JsonObject userCourseFav(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        return ok(page(r, st.marksOf(st.courseFavs, u), m -> re.courseBrief(st.course(m.key), u, m.time)));
    }

    // ------------------------------------------------------------------ videos
    JsonObject videos(Req r, java.util.function.Predicate<Video> p) {
        List<Video> l = new ArrayList<>();
        for (Video v : st.videos) if (p.test(v)) l.add(v);
        User u = api.me(r);
        return ok(page(r, l, v -> re.video(v, u)));
    }

    JsonObject videoFavList(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        List<Video> l = new ArrayList<>();
        for (Mark m : st.marksOf(st.videoFavs, u)) {
            Video v = Store.find(st.videos, x -> x.id.equals(m.key));
            if (v != null) l.add(v);
        }
        return ok(page(r, l, v -> re.video(v, u)));
    }

    /** status = the wanted state: "1" favourite, else not */
    JsonObject videoFav(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        if (Store.find(st.videos, v -> v.id.equals(r.s("id"))) == null) return fail("视频不存在");
        st.set(st.videoFavs, u, r.s("id"), "1".equals(r.s("status")));
        return ok();
    }

    JsonObject anchor(Req r) {
        Anchor a = Store.find(st.anchors, x -> x.id.equals(r.s("aid")));
        return a == null ? fail("作者不存在") : ok(o("id", a.id, "name", a.name, "dy_number", a.dy_number,
                "introduce", a.introduce, "avatar", a.avatar, "backdrop", a.backdrop));
    }

    // ------------------------------------------------------------------ search
    JsonObject search(Req r, String k, boolean tagOnly) {
        User u = api.me(r);
        List<Object> l = new ArrayList<>();
        if (!k.isEmpty()) for (Course c : st.courses) {
            Subject s = st.subject(c.sid);
            boolean hit = c.tags.contains(k) || (s != null && s.tags.contains(k));
            if (!tagOnly) hit = hit || contains(c.title, k) || contains(c.slogan, k) || (s != null && contains(s.title, k));
            if (hit) l.add(re.searchHit(c, u));
        }
        return ok(l);
    }
}
