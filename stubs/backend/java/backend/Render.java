/*
 * Builds Gson JSON objects from Store records for one calling user, with field names matching the
 * app's entity classes; the handlers in Routes call these builders and wrap the results. Fields
 * that depend on the user, such as is_bought, is_learn, is_fav or lasttime_text, are worked out at
 * render time from Store lookups (access, has, marksOf, countKey). Missing records are handled in
 * one of two ways. A missing writer, subject or voucher template is replaced by an empty record. A
 * missing course or user gives empty strings or "0" instead.
 */
package backend;

import backend.Store.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.*;

import static backend.Api.*;

/** Writes store records as the JSON entities the app's parsers read, for one calling user. */
final class Render {
    final Store st;

    Render(Store st) {
        this.st = st;
    }

    static String pick(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }

    /** the object key of a user's avatar before any upload (the storage holds it, Backend): an avatar is a key */
    static final String DEFAULT_AVATAR = "avatar.png";

    /** User */
    JsonObject user(User u, boolean isNew) {
        long vipEnd = st.vipEnd(u);
        boolean vip = st.isVip(u);
        return o("uid", u.uid, "username", u.mobile, "nickname", u.nickname, "job", u.job, "mobile", u.mobile, "email", "",
                "is_qq_binded", u.openid_qq.isEmpty() ? 0 : 1, "is_wechat_binded", u.openid_wx.isEmpty() ? 0 : 1,
                "avatar", pick(u.avatar, DEFAULT_AVATAR), "avatar_large",
                pick(u.avatar, st.init.getOrDefault("sys_default_avatarbig", "")), "profile", u.profile, "company", u.company,
                "lng", "", "lat", "", "rc_token", u.rc_token, "usercode", u.uid, "deviceid", u.device_sn,
                "lastlogintime", String.valueOf(u.last_login), "lastloginversion", "", "reg_time", String.valueOf(u.reg_time),
                "token", u.token, "workmate_time", "", "is_reg", b(isNew), "device_sn", u.device_sn, "user_secret", u.user_secret,
                "is_set_password", b(!u.password.isEmpty()), "rand_password", u.rand_password,
                "vip_start_time", vip ? date(u.vip_start_time > 0 ? u.vip_start_time : Store.now(), "yyyy-MM-dd") : "",
                "vip_end_time", vip ? date(vipEnd, "yyyy-MM-dd") : "", "is_vip", vip ? 1 : 0);
    }

    /** WriterInfo; top_frame is a string here */
    JsonObject writer(Writer w) {
        if (w == null) w = new Writer();
        StringBuilder html = new StringBuilder();
        List<String> sids = new ArrayList<>(), cids = new ArrayList<>();
        for (Subject s : st.subjects)
            if (w.id != null && w.id.equals(s.writer)) {
                sids.add(s.id);
                html.append("<p>").append(s.title).append("</p>");
                for (Course c : st.coursesOf(s.id)) cids.add(c.id);
            }
        return o("id", w.id, "uid", w.uid, "writer_name", w.name, "writer_brief", w.brief, "writer_intro", w.intro,
                "writer_face", w.face, "writer_courses", html.toString(), "regdate", date(w.regdate, "yyyy-MM-dd"),
                "has_biz", w.has_biz, "biz_content", w.biz_content, "biz_brief", w.biz_brief, "biz_button", w.biz_button,
                "ddid", w.uid, "cids", String.join(",", cids), "top_frame", "", "sids", String.join(",", sids));
    }

    int learnCount(Subject s) {
        return st.countKey(st.learned, s.id);
    }

    /** SubjectData.ListItemsBean + SubjectRecommandData.ListItemsBean + SubjectBoughtData item */
    JsonObject subjectItem(Subject s, User u) {
        long lastView = 0;
        for (Mark m : st.marksOf(st.views, u)) {
            Course c = st.course(m.key);
            if (c != null && c.sid.equals(s.id)) lastView = Math.max(lastView, m.time);
        }
        return o("id", s.id, "sid", s.id, "title", s.title, "sname", s.sname, "titledesc", s.titledesc,
                "ceoimg", s.img, "ceo_inimg", s.cover, "img", s.img, "price", money(s.price),
                "original_price", money(s.original_price), "ceo_original_price", money(s.ceo_original_price),
                "is_bought", b(st.access(u, s)), "is_learn", b(st.has(st.learned, u, s.id)),
                "is_new", Store.now() - s.regdate < 30L * 86400 ? 1 : 0, "isaudio", s.isaudio, "isvideo", s.isvideo,
                "keytype", s.keytype, "keyid", s.id, "status", "1", "sort", "0", "img_type", "1", "color_type", "1",
                "regdate", String.valueOf(s.regdate), "lasttime", String.valueOf(s.regdate),
                "lasttime_text", lastView > 0 ? "上次学习 " + date(lastView, "yyyy-MM-dd") : "未学习",
                "preview_uids", "", "preview_time", "", "preview_mobiles", "", "video_url", "", "video_header", "",
                "learn_num", learnCount(s), "tags", s.tags);
    }

    /** CourseOrientationEntity: all_num subjects in the direction, learn_num of them marked learnt by the user */
    JsonObject direction(Direction d, User u) {
        int all = 0, learnt = 0;
        for (Subject s : st.subjects)
            if (s.directions.contains(d.id)) {
                all++;
                if (st.has(st.learned, u, s.id)) learnt++;
            }
        return o("id", d.id, "title", d.title, "titledesc", d.titledesc, "all_num", all, "learn_num", learnt,
                "sort", String.valueOf(d.sort), "lasttime", String.valueOf(d.lasttime));
    }

    /** SubjectData: header + direction tiles + one page of subjects */
    JsonObject subjectData(Req r, User u, String id, String title, String titledesc, List<Subject> list) {
        JsonObject j = page(r, list, s -> subjectItem(s, u));
        int learnt = 0;
        for (Subject s : list) if (st.has(st.learned, u, s.id)) learnt++;
        j.addProperty("id", id);
        j.addProperty("title", title);
        j.addProperty("titledesc", titledesc);
        j.addProperty("all_num", list.size());
        j.addProperty("learn_num", learnt);
        List<Direction> ds = new ArrayList<>(st.directions);
        ds.sort(Comparator.comparingInt(d -> d.sort));
        j.add("direction_list", el(map(ds, d -> direction(d, u))));
        return j;
    }

    boolean hasAudio(Course c) {
        return !c.audio_url.isEmpty();
    }

    boolean hasVideo(Course c) {
        return !c.video_url.isEmpty();
    }

    /** a course in a short list: CourseBean.CourseListBean, CoursePlayHisInfo, month feed, mate history */
    JsonObject courseBrief(Course c, User u, long time) {
        Subject s = st.subject(c.sid);
        return o("cid", c.id, "id", c.id, "sid", c.sid, "sname", s == null ? "" : s.sname, "title", c.title,
                "titledesc", c.slogan, "img", c.img, "isaudio", b(hasAudio(c)), "isvideo", b(hasVideo(c)), "isebook", "0",
                "duration", String.valueOf(c.duration), "regdate", String.valueOf(time), "view_time", String.valueOf(time),
                "audio_url", c.audio_url, "play_num", st.countKey(st.views, c.id), "is_finish", st.has(st.finished, u, c.id) ? 1 : 0, "status", "1",
                "tags", c.tags, "is_bought", b(st.access(u, s)));
    }

    /** SearchCollegeListData */
    JsonObject searchHit(Course c, User u) {
        Subject s = st.subject(c.sid);
        return o("id", c.id, "cid", c.id, "title", c.title, "sid", c.sid, "sname", s == null ? "" : s.sname, "img", c.img,
                "isaudio", b(hasAudio(c)), "isvideo", b(hasVideo(c)), "isebook", "0", "duration", String.valueOf(c.duration),
                "play_num", st.countKey(st.views, c.id), "is_bought", st.access(u, s) ? 1 : 0,
                "learn_status", st.has(st.views, u, c.id) ? 1 : 0, "tags", c.tags, "audio_url", c.audio_url,
                "titledesc", c.slogan, "status", "1", "update_time_format", date(c.regdate, "yyyy-MM-dd"),
                "lasttime", String.valueOf(c.regdate), "regdate", String.valueOf(c.regdate),
                "regdate_title", date(c.regdate, "yyyy年M月d日"), "length", String.valueOf(c.duration), "status_online", "1");
    }

    /** MateInfo: what another learner viewed last */
    JsonObject mate(User m, Course c) {
        return o("ddid", m.uid, "cid", c.id, "title", c.title, "titledesc", c.slogan, "isvideo", b(hasVideo(c)),
                "isaudio", b(hasAudio(c)), "sid", c.sid, "nickname", pick(m.nickname, "学员" + m.uid),
                "avatar", pick(m.avatar, st.init.getOrDefault("sys_default_avatar", "")), "view_text", "学习了《" + c.title + "》");
    }

    /** latest viewed course per other (not hidden) learner, optionally only courses of one subject */
    List<JsonObject> mates(User me, String sid, int max) {
        List<Mark> vs = new ArrayList<>(st.views);
        vs.sort((a, b) -> Long.compare(b.time, a.time));
        Set<String> seen = new HashSet<>();
        List<JsonObject> out = new ArrayList<>();
        for (Mark m : vs) {
            User o = st.user(m.uid);
            Course c = st.course(m.key);
            if (o == null || c == null || o.is_hide == 1 || (me != null && o.uid.equals(me.uid))) continue;
            if ((sid != null && !sid.equals(c.sid)) || !seen.add(o.uid)) continue;
            out.add(mate(o, c));
            if (out.size() >= max) break;
        }
        return out;
    }

    /** CouponEntity of a user voucher */
    JsonObject coupon(Voucher v) {
        VoucherTpl t = st.tpl(v.tpl);
        if (t == null) t = new VoucherTpl();
        return o("id", v.id, "money", (int) Math.round(t.money), "minmoney", money(t.minmoney),
                "regdate", String.valueOf(v.regdate), "starttime", String.valueOf(v.starttime), "endtime", date(v.endtime, "yyyy.MM.dd"),
                "status", String.valueOf(st.status(v)), "given_device", "", "keytype", t.keytype, "keyid", t.keyid,
                "specs", new JsonArray(), "is_due", v.endtime - Store.now() < 3 * 86400 ? 1 : 0, "cut_type", t.cut_type,
                "rebate", t.rebate, "name", t.name, "may_buy", t.may_buy);
    }

    /** VoucherBuy of a template, or of a granted voucher when v != null */
    JsonObject voucherBuy(VoucherTpl t, Voucher v) {
        long start = v == null ? Store.now() : v.starttime, end = v == null ? start + t.valid_days * 86400L : v.endtime;
        return o("id", v == null ? t.id : v.id, "starttime", String.valueOf(start), "endtime", String.valueOf(end),
                "tel_last_num", "", "cut_type", t.cut_type, "rebate", t.rebate, "usable_type", t.keytype, "name", t.name,
                "money", money(t.money), "status", v == null ? "1" : String.valueOf(st.status(v)), "v_type", "1",
                "keytype", t.keytype, "keyid", t.keyid, "push_content", t.may_buy, "usadle_days", String.valueOf(t.valid_days),
                "allnum", String.valueOf(t.allnum), "getednum", String.valueOf(t.getednum),
                "lastnum", String.valueOf(Math.max(0, t.allnum - t.getednum)), "usednum", String.valueOf(used(t)),
                "minmoney", money(t.minmoney), "given_device", "", "given_user_type", "", "given_users", "", "given_type", "",
                "regdate", String.valueOf(t.regdate), "lasttime", String.valueOf(t.regdate));
    }

    int used(VoucherTpl t) {
        int n = 0;
        for (Voucher v : st.vouchers) if (v.tpl.equals(t.id) && st.status(v) == 2) n++;
        return n;
    }

    /** CEOPriceEntity list of a subject, each with its best voucher */
    List<Object> specs(Subject s, User u) {
        List<Object> l = new ArrayList<>();
        for (Spec p : s.specs) {
            JsonObject j = o("title", p.title, "price", num(p.price), "valid_days", p.valid_days, "days_text", p.days_text,
                    "discount_text", p.discount_text, "is_default", p.is_default,
                    "next_expire_time", p.valid_days.matches("\\d+")
                            ? date(Store.now() + Long.parseLong(p.valid_days) * 86400, "yyyy-MM-dd") : "");
            Voucher v = st.best(u, "1", s.id, p.price);
            if (v != null) j.add("vouchers", coupon(v));
            l.add(j);
        }
        return l;
    }

    /** SubjectDetailsData; course_list may be narrowed (CEO year lists) */
    JsonObject subjectDetails(Subject s, User u, List<Course> courses) {
        Writer w = st.writer(s.writer);
        boolean access = st.access(u, s);
        List<Object> list = new ArrayList<>();
        for (Course c : courses)
            list.add(o("cid", c.id, "course_title", c.title, "course_slogan", c.slogan, "img", c.img,
                    "duration", String.valueOf(c.duration), "isaudio", b(hasAudio(c)), "isvideo", b(hasVideo(c)), "isebook", "0",
                    "audio_freetime", String.valueOf(c.audio_freetime), "video_freetime", String.valueOf(c.video_freetime),
                    "ebook_freetime", "0", "is_buy", b(access), "play_num", st.countKey(st.views, c.id),
                    "audio_num", b(hasAudio(c)), "video_num", b(hasVideo(c))));
        Voucher v = st.best(u, "1", s.id, s.price);
        int days = s.specs.isEmpty() ? 0 : s.specs.get(0).valid_days.matches("\\d+") ? Integer.parseInt(s.specs.get(0).valid_days) : 0;
        return o("sid", s.id, "subject_name", s.sname, "subject_title", s.title, "intro", s.intro, "subject_cover", s.cover,
                "course_list_cover", s.img, "author_uid", w == null ? "" : w.uid, "price", num(s.price),
                "original_price", num(s.original_price), "ceo_original_price", num(s.ceo_original_price),
                "posted_price", money(s.price), "rate", "", "is_pay", b(access), "isaudio", s.isaudio, "isvideo", s.isvideo,
                "keytype", s.keytype, "expire_time", "",
                "next_expire_time", days > 0 ? date(Store.now() + days * 86400L, "yyyy-MM-dd") : "",
                "subscribe_num", String.valueOf(st.buyers(s)), "specs", specs(s, u),
                "vouchers", v == null ? new JsonArray() : coupon(v), "writerInfo", writer(w),
                "mateList", mates(u, s.id, 10), "course_list", list);
    }

    /** neighbours of a course in its subject: {prev, next} ids, "0" when none */
    String[] neighbours(Course c) {
        List<Course> l = st.coursesOf(c.sid);
        int i = l.indexOf(c);
        return new String[]{i > 0 ? l.get(i - 1).id : "0", i >= 0 && i + 1 < l.size() ? l.get(i + 1).id : "0"};
    }

    /** CurriculumDetailsData */
    JsonObject courseDetail(Course c, User u) {
        Subject s = st.subject(c.sid);
        if (s == null) s = new Subject();
        Writer w = st.writer(s.writer);
        String[] nb = neighbours(c);
        boolean fav = st.has(st.courseFavs, u, c.id);
        List<Object> rec = new ArrayList<>();
        for (Subject o : st.subjects) if (!o.id.equals(s.id) && rec.size() < 3) rec.add(subjectItem(o, u));
        return o("cid", c.id, "sid", c.sid, "course_title", c.title, "course_slogan", c.slogan, "course_cover", c.img,
                "course_intro", c.intro, "isaudio", b(hasAudio(c)), "isvideo", b(hasVideo(c)), "isebook", "0",
                "video_url", c.video_url, "video_freetime", String.valueOf(c.video_freetime), "ebook_name", "",
                "ebook_freetime", "0", "audio_url", c.audio_url, "audio_freetime", String.valueOf(c.audio_freetime),
                "zan_num", String.valueOf(st.countKey(st.likes, c.id)), "favorite_num", String.valueOf(st.countKey(st.courseFavs, c.id)),
                "keytype", s.keytype, "subject_title", s.title, "subject_name", s.sname, "price", money(s.price),
                "original_price", money(s.original_price), "ceo_original_price", (int) Math.round(s.ceo_original_price),
                "subscribe_num", String.valueOf(st.buyers(s)), "subject_cover", s.cover, "course_list_cover", s.img,
                "posted_price", money(s.price), "posted_original_price", money(s.original_price), "is_pay", b(st.access(u, s)),
                "is_zan", b(st.has(st.likes, u, c.id)), "is_favorite", b(fav), "prev_cid", nb[0], "next_cid", nb[1],
                "learn_status", b(st.has(st.views, u, c.id)), "play_status", "0", "next_expire_time", "",
                "duration", String.valueOf(c.duration), "writerInfo", writer(w), "author_uid", w == null ? "" : w.uid,
                "comment_status", "1", "new_comment_type", 1, "recommendCourse", rec, "video_ceo", "2".equals(s.keytype) ? c.video_url : "", "year", c.year,
                "is_fav", fav ? 1 : 0);
    }

    /** SchoolCourseInfo */
    JsonObject schoolCourse(Course c, User u) {
        JsonObject d = courseDetail(c, u);
        d.addProperty("video_freetime", c.video_freetime);
        d.addProperty("audio_freetime", c.audio_freetime);
        d.addProperty("is_read", b(st.has(st.views, u, c.id)));
        return d;
    }

    /** AppraiseHisEntity */
    JsonObject appraise(Comment cm) {
        Course c = st.course(cm.cid);
        Subject s = c == null ? null : st.subject(c.sid);
        User a = st.user(cm.uid);
        boolean hide = cm.is_hide == 1 || a == null;
        return o("id", cm.id, "charm_score", String.valueOf(cm.charm_score), "quality_score", String.valueOf(cm.quality_score),
                "is_hide", String.valueOf(cm.is_hide), "content", cm.content, "title", c == null ? "" : c.title,
                "img", c == null ? "" : c.img, "isvideo", c == null ? "0" : b(hasVideo(c)), "isaudio", c == null ? "0" : b(hasAudio(c)),
                "nickname", hide ? "匿名用户" : pick(a.nickname, "学员" + a.uid),
                "avatar", hide ? st.init.getOrDefault("sys_default_avatar", "") : pick(a.avatar, st.init.getOrDefault("sys_default_avatar", "")),
                "cid", cm.cid, "regdate", date(cm.regdate, "yyyy-MM-dd HH:mm"), "sname", s == null ? "" : s.sname);
    }

    /** SchoolCourseComment */
    JsonObject schoolComment(Comment cm, User u) {
        User a = st.user(cm.uid);
        return o("comment_id", cm.id, "uid", cm.uid, "is_hide", String.valueOf(cm.is_hide), "content", cm.content,
                "zan_num", "0", "create_time", date(cm.regdate, "yyyy-MM-dd HH:mm"),
                "image_url", a == null ? "" : pick(a.avatar, st.init.getOrDefault("sys_default_avatar", "")),
                "nickname", a == null || cm.is_hide == 1 ? "匿名用户" : pick(a.nickname, "学员" + a.uid), "is_zan", "0");
    }

    /** TiktokBean (class missing in the app; getters named getVideoDownloadUrl/getCoverImgUrl): several spellings */
    JsonObject video(Video v, User u) {
        return o("id", v.id, "aid", v.aid, "title", v.title, "is_fav", b(st.has(st.videoFavs, u, v.id)),
                "keytype", v.keytype, "keyid", v.keyid, "keyname", v.keyname,
                "video_url", v.video_url, "url", v.video_url, "videoDownloadUrl", v.video_url, "video_download_url", v.video_url,
                "cover", v.cover, "cover_img", v.cover, "coverImgUrl", v.cover, "cover_img_url", v.cover, "img", v.cover,
                "play_num", st.counters.getOrDefault("videoPlay:" + v.id, 0), "fav_num", st.countKey(st.videoFavs, v.id));
    }
}
