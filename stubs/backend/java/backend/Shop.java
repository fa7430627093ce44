/*
 * Serves the shop endpoints that `register` puts on the `Api` route table. Most handlers first
 * resolve the caller with `api.me` and answer `needLogin` when there is none; `packageInfo`,
 * `svipInfo`, `coinGoods` and `investor` do not. `item` turns a request into a keytype, id, title
 * and price tuple, which `orderVouchers`, `placeOrder` and `userVouchers` share. Orders, vouchers,
 * cash applications and messages are appended to `Store` lists. Coin balance, VIP end, bought
 * state and voucher status are worked out again from those lists by `Store` each time they are
 * read, so an order counts toward them only once its status is 1.
 */
package backend;

import backend.Api.Req;
import backend.Store.*;
import com.google.gson.JsonObject;

import java.util.*;

import static backend.Api.*;

/**
 * Coins, orders, vouchers, SVIP, packages, ambassador cash, feedback.
 * WeChat and Alipay orders are created unpaid and nothing here marks one paid: payment stays with the
 * billing stand-ins, and only test code may set {@code Order.status = 1} in the store. A C-coin order is
 * paid from the user's coins at once (coins are the app's own balance, kept here); a new user has none.
 */
final class Shop {
    private final Api api;
    private final Store st;
    private final Render re;

    private Shop(Api api) {
        this.api = api;
        this.st = api.st;
        this.re = api.re;
    }

    static void register(Api a) {
        Shop s = new Shop(a);
        String o = "other/api/", sys = "system_service.php?action=";
        a.route(o + "getCoinNum", s::coinNum);
        a.route(sys + "get_coin_goods_list", s::coinGoods);
        a.route(o + "getOrderVouchers", s::orderVouchers);
        a.route(o + "getOrderStatus", s::orderStatus);
        a.route(o + "getSpecialGoodsInfo", s::svipInfo);
        a.route(o + "getPackageInfo", s::packageInfo);
        a.route(sys + "ac_add_order", q -> s.placeOrder(q, "coin"));
        a.route(sys + "ac_apply_payment", q -> s.placeOrder(q, q.s("pay_type").isEmpty() ? "1" : q.s("pay_type")));
        a.route(sys + "add_wx_order", q -> s.recharge(q, "1"));
        a.route(sys + "add_ali_order", q -> s.recharge(q, "2"));
        a.route(o + "receiveBuyerVouchers", s::buyerVoucher);
        a.route(o + "getReceiveVouchers", s::receiveVoucher);
        a.route(o + "userVouchersList", s::userVouchers);
        a.route(o + "couponCodeActive", s::redeemCode);
        a.route(o + "getSpreadInfo", s::spreadInfo);
        a.route(o + "getSpreadList", s::spreadList);
        a.route(o + "cashApply", s::cashApply);
        a.route(o + "cashApplyList", s::cashApplyList);
        a.route(o + "setInvestor", s::investor);
        a.route(o + "resumeUpload", s::resume);
    }

    // ------------------------------------------------------------------ coins
    JsonObject coinNum(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        return ok(o("id", u.uid, "num", money(st.coins(u))));
    }

    JsonObject coinGoods(Req r) {
        List<CoinGood> l = new ArrayList<>(st.coin_goods);
        l.sort(Comparator.comparingInt(g -> g.coin_num));
        return ok(map(l, g -> o("id", g.id, "num", String.valueOf(g.coin_num), "coin_num", String.valueOf(g.coin_num),
                "price", String.format(Locale.ROOT, "%.2f", g.price), "recharge_tips", g.recharge_tips)));
    }

    // ------------------------------------------------------------------ what is being bought
    /** the item of a request: {voucher keytype ("1" subject, "2" package, "3" SVIP), id, title, price} or null */
    Object[] item(String keytype, String id, boolean large) {
        Pkg p = "2".equals(keytype) ? st.pkg(id) : null;
        if (p != null) return new Object[]{"2", p.id, p.title, p.price};
        Subject s = large ? null : st.subject(id);
        if (s != null) return new Object[]{"1", s.id, s.title, s.price};
        if (large || st.svip.id.equals(id) || "3".equals(keytype))
            return new Object[]{"3", st.svip.id, st.svip.title, st.svip.price};
        return null;
    }

    JsonObject orderVouchers(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        Object[] it = item(r.s("keytype"), r.s("keyid"), "LARGE".equals(r.s("appfrom")));
        if (it == null) return fail("商品不存在");
        Voucher v = st.best(u, (String) it[0], (String) it[1], (Double) it[3]);
        JsonObject d = v != null ? re.coupon(v) : o("id", "", "money", 0, "minmoney", "0", "name", "", "cut_type", "1",
                "rebate", "", "status", "", "keytype", it[0], "keyid", it[1], "is_due", 0, "may_buy", "");
        Subject s = "1".equals(it[0]) ? st.subject((String) it[1]) : null;
        d.add("specs", el(s == null ? List.of() : re.specs(s, u)));
        return ok(d);
    }

    JsonObject orderStatus(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        Order o = st.order(r.s("o_num"));
        if (o == null || !o.uid.equals(u.uid)) return fail("订单不存在");
        return ok(o("id", o.order_number, "status", String.valueOf(o.status), "name", o.subject_name, "money", money(o.price)));
    }

    JsonObject svipInfo(Req r) {
        User u = api.me(r);
        Svip s = st.svip;
        boolean vip = st.isVip(u);
        long end = st.vipEnd(u), from = vip ? end : Store.now();
        return ok(o("id", s.id, "title", s.title, "titledesc", s.titledesc, "img", s.img, "expire_days", String.valueOf(s.expire_days),
                "is_wxPay", 1, "original_price", (int) Math.round(s.original_price), "price", (int) Math.round(s.price),
                "regdate", String.valueOf(s.regdate), "lasttime", String.valueOf(s.regdate), "status", "1",
                "vip_start_time", vip && u.vip_start_time > 0 ? date(u.vip_start_time, "yyyy-MM-dd") : "",
                "vip_end_time", vip ? date(end, "yyyy-MM-dd") : "",
                "next_expire_time", date(from + s.expire_days * 86400L, "yyyy-MM-dd"), "is_vip", vip ? 1 : 0));
    }

    boolean packageBought(User u, Pkg p) {
        for (Order o : st.orders) if (o.status == 1 && o.uid.equals(u.uid) && "package".equals(o.kind) && o.target.equals(p.id)) return true;
        return false;
    }

    JsonObject packageInfo(Req r) {
        Pkg p = st.pkg(r.s("package_id"));
        if (p == null) return fail("套餐不存在");
        User u = api.me(r);
        JsonObject sp = new JsonObject();
        double all = 0;
        boolean allOwned = true;
        for (String sid : p.sids) {
            Subject s = st.subject(sid);
            if (s == null) continue;
            all += s.price;
            allOwned &= st.bought(u, s);
            sp.add(sid, re.subjectItem(s, u));
        }
        JsonObject d = o("has_buy", b(u != null && (packageBought(u, p) || allOwned)), "sids", String.join(",", p.sids),
                "save_price", money(Math.max(0, all - p.price)), "all_price", money(all), "price", money(p.price), "spList", sp);
        Voucher v = st.best(u, "2", p.id, p.price);
        if (v != null) d.add("vouchers", re.coupon(v));
        return ok(d);
    }

    // ------------------------------------------------------------------ orders (unpaid, but C-coin orders are paid from the coins)
    JsonObject placeOrder(Req r, String payType) {
        User u = api.me(r);
        if (u == null) return needLogin();
        Order o = new Order();
        o.uid = u.uid;
        o.pay_type = payType;
        boolean pkg = !r.s("package_id").isEmpty();
        Object[] it = item(pkg ? "2" : "1", pkg ? r.s("package_id") : r.s("sid"), "LARGE".equals(r.s("appfrom")));
        if (it == null) return fail("商品不存在");
        o.kind = "2".equals(it[0]) ? "package" : "1".equals(it[0]) ? "subject" : "svip";
        o.target = (String) it[1];
        o.subject_name = (String) it[2];
        double base = (Double) it[3];
        if ("subject".equals(o.kind)) {
            Subject s = st.subject(o.target);
            if (st.bought(u, s)) return fail("您已购买该专题");
            Spec sp = Store.find(s.specs, x -> x.title.equals(r.s("spec_title")));
            if (sp != null) {
                base = sp.price;
                o.spec_title = sp.title;
                o.spec_days = sp.valid_days.matches("\\d+") ? Integer.parseInt(sp.valid_days) : 0;
            }
        } else if ("package".equals(o.kind) && packageBought(u, st.pkg(o.target))) return fail("您已购买该套餐");
        double disc = 0;
        if (!r.s("vouchersid").isEmpty()) {
            Voucher v = Store.find(st.vouchers, x -> x.id.equals(r.s("vouchersid")) && x.uid.equals(u.uid));
            if (v == null || !st.applies(v, (String) it[0], o.target, base)) return fail("代金券不可用");
            disc = st.discount(st.tpl(v.tpl), base);
            o.voucher_id = v.id;
        }
        o.price = Math.max(0, Math.round((base - disc) * 100) / 100.0);
        if ("coin".equals(payType) && st.coins(u) < o.price) return fail("C点余额不足，请先充值");
        if ("coin".equals(payType)) o.status = 1;
        o.order_number = "SO" + date(Store.now(), "yyyyMMddHHmmss") + st.newId();
        o.created = Store.now();
        for (VoucherTpl t : st.voucher_templates) if (t.buyer_reward) o.rewards.add(t.id);
        st.orders.add(o);
        return ok(payInfo(o));
    }

    /** WxPayOrderInfo (missing class; keys from its getters) — pay parameters are made up, nothing can pay them */
    JsonObject payInfo(Order o) {
        List<Object> rewards = new ArrayList<>();
        for (String id : o.rewards) rewards.add(re.voucherBuy(st.tpl(id), null));
        String wx = st.init.getOrDefault("wx_app_id", "YOUR_WX_APP_ID");
        return o("order_number", o.order_number, "subject_name", o.subject_name, "price", money(o.price),
                "allVouchers", rewards, "all_vouchers", rewards, "appid", wx, "partnerid", "0000000000",
                "prepayid", "wx" + Store.random(28), "package", "Sign=WXPay", "packageName", "Sign=WXPay",
                "noncestr", Store.random(32), "timestamp", String.valueOf(Store.now()), "sign", Store.random(32),
                "order_string", "out_trade_no=" + o.order_number + "&total_amount=" + money(o.price) + "&subject=" + o.subject_name);
    }

    JsonObject recharge(Req r, String payType) {
        User u = api.me(r);
        if (u == null) return needLogin();
        CoinGood g = Store.find(st.coin_goods, x -> x.id.equals(r.s("coin_goods_id")));
        if (g == null) return fail("充值项不存在");
        Order o = new Order();
        o.uid = u.uid;
        o.kind = "coins";
        o.target = g.id;
        o.coin_num = g.coin_num;
        o.price = g.price;
        o.pay_type = payType;
        o.subject_name = g.coin_num + "C点";
        o.order_number = "CO" + date(Store.now(), "yyyyMMddHHmmss") + st.newId();
        o.created = Store.now();
        st.orders.add(o);
        // The Alipay order string here holds only `out_trade_no`, `total_amount` and `subject`.
        // Alipay's app payment order string also carries `app_id`, `biz_content` and `sign`, and
        // this one has none of them.
        return "2".equals(payType) ? infor(o("order_string", payInfo(o).get("order_string"), "order_number", o.order_number))
                : ok(payInfo(o));
    }

    // ------------------------------------------------------------------ vouchers
    /** the buyer reward of a paid order, once per order and template */
    JsonObject buyerVoucher(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        Order o = st.order(r.s("o_num"));
        if (o == null || !o.uid.equals(u.uid)) return fail("订单不存在");
        if (o.status != 1) return fail("订单未支付");
        VoucherTpl t = st.tpl(r.s("vid"));
        if (t == null || !o.rewards.contains(t.id)) return fail("该订单没有此代金券");
        if (o.rewardsTaken.contains(t.id)) return fail("已领取过");
        o.rewardsTaken.add(t.id);
        return ok(re.voucherBuy(t, st.grant(u, t, "order:" + o.order_number)));
    }

    JsonObject receiveVoucher(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        VoucherTpl t = st.tpl(r.s("vid"));
        if (t == null || t.newcomer || t.buyer_reward) return fail("代金券不存在");
        if (Store.find(st.vouchers, v -> v.uid.equals(u.uid) && v.tpl.equals(t.id)) != null) return fail("您已领取过该代金券");
        if (t.allnum > 0 && t.getednum >= t.allnum) return fail("代金券已领完");
        t.getednum++;
        return ok(re.voucherBuy(t, st.grant(u, t, "receive")));
    }

    /** status 1 unused / 2 used / 3 expired; with keyid (and price) only those usable for that item */
    JsonObject userVouchers(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        int status = r.i("status", 1);
        Object[] it = r.s("keyid").isEmpty() || "0".equals(r.s("keytype")) ? null : item(r.s("keytype"), r.s("keyid"), false);
        double price = r.d("price");
        List<Voucher> l = new ArrayList<>();
        for (Voucher v : st.vouchers) {
            if (!v.uid.equals(u.uid) || st.status(v) != status) continue;
            if (it != null && !st.applies(v, (String) it[0], (String) it[1], Double.isNaN(price) ? Double.MAX_VALUE : price)) continue;
            l.add(v);
        }
        l.sort(Comparator.comparingLong(v -> v.endtime));
        return ok(o("total", String.valueOf(l.size()), "list", map(l, re::coupon)));
    }

    /** a code is used once; it grants its coupon (tpl), and any subjects or VIP days test code gives it */
    JsonObject redeemCode(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        ExchangeCode c = Store.find(st.exchange_codes, x -> x.code.equalsIgnoreCase(r.s("code")));
        if (c == null || !c.used_by.isEmpty()) return fail(c == null ? "兑换码无效" : "兑换码已被使用");
        c.used_by = u.uid;
        c.used_time = Store.now();
        if (st.tpl(c.tpl) != null) st.grant(u, st.tpl(c.tpl), "code:" + c.code);
        String exp = c.vip_days > 0 ? date(st.vipEnd(u), "yyyy-MM-dd") : "";
        return ok(o("expire_time", exp, "next_expire_time", exp, "sid", c.sids));
    }

    // ------------------------------------------------------------------ ambassador / cash
    JsonObject spreadInfo(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        return ok(o("banner", st.init.getOrDefault("spread_banner", ""), "cash", num(st.cash(u)), "c_points", st.points(u),
                "spread_banner", st.init.getOrDefault("spread_banner", ""),
                "spread_url", st.init.getOrDefault("spread_url", BASE + "media/spread.png") + "?uid=" + u.uid));
    }

    JsonObject spreadList(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        List<Spread> l = new ArrayList<>();
        for (Spread s : st.spreads) if (s.uid.equals(u.uid)) l.add(s);
        l.sort((a, b) -> Long.compare(b.date, a.date));
        return ok(page(r, l, s -> o("title", s.title, "summery", s.summery, "money", money(s.money),
                "date", String.valueOf(s.date), "type", s.type)));
    }

    JsonObject cashApply(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        double m = r.d("money");
        if (!(m > 0)) return fail("请输入提现金额");
        if (m > st.cash(u)) return fail("可提现金额不足");
        if (r.s("username").isEmpty() || r.s("bank").isEmpty() || r.s("bank_num").isEmpty()) return fail("请填写收款信息");
        CashApply a = new CashApply();
        a.uid = u.uid;
        a.money = money(m);
        a.username = r.s("username");
        a.bank = r.s("bank");
        a.bank_num = r.s("bank_num");
        a.regdate = Store.now();
        st.cashApplies.add(a);
        return env(1, 0, "提交成功");
    }

    JsonObject cashApplyList(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        List<CashApply> l = new ArrayList<>();
        for (CashApply a : st.cashApplies) if (a.uid.equals(u.uid)) l.add(a);
        l.sort((a, b) -> Long.compare(b.regdate, a.regdate));
        return ok(page(r, l, a -> o("status", a.status, "money", a.money, "regdate", date(a.regdate, "yyyy-MM-dd HH:mm"),
                "bank_num", a.bank_num, "bank", a.bank, "username", a.username, "remark", a.remark)));
    }

    // ------------------------------------------------------------------ feedback / cooperation / jobs
    JsonObject investor(Req r) {
        if (r.s("content").isEmpty()) return fail("请输入内容");
        Map<String, String> m = new LinkedHashMap<>(r.p);
        User u = api.me(r);
        m.put("uid", u == null ? "" : u.uid);
        m.remove("token");
        st.addMessage("investor", m);
        return env(1, 0, "提交成功");
    }

    JsonObject resume(Req r) {
        User u = api.me(r);
        if (u == null) return needLogin();
        if (r.s("file_url").isEmpty()) return fail("请先上传简历");
        st.addMessage("resume", Map.of("uid", u.uid, "file_name", r.s("file_name"), "file_url", r.s("file_url")));
        return env(1, 0, "投递成功");
    }
}
