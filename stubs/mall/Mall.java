/* Stand-in for the mall backend (api.example / mall.example): its one in-memory state, loaded from
   seed.json, with the helpers the API handlers share (members and tokens, SMS codes, wallet, score,
   messages, orders, and the rows the app parses). Every value is kept and sent as a string. */
package mall;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one in-memory store from seed.json when constructed: each top-level array becomes a list
 * of JSONObject rows, any *_time value written as a signed offset becomes Unix seconds from now,
 * seed files go into the path map, and seeded orders are completed by fillOrder. Handlers then use
 * find, get, where and add, reading values through s (missing or null gives "") and numbers
 * through dec (bad text gives zero). Every id from newId or add comes from one counter that starts
 * after 1000. setStatus, markPaid, cancel and expireOrders move an order's status and add member
 * messages, refunds and score rows.
 */
class Mall {

    static final int PAGE_SIZE = 10;
    static final String HOST = "http://mall.example";

    private final MallServer server;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** Site settings: phone, about texts, share texts, pictures, upgrade record, keyword and reason lists. */
    final JSONObject site;
    /** token → member_id ("" for an unbound third-party record). */
    private final Map<String, String> tokens = new HashMap<>();
    /** account|send_type → {code, expire}. */
    private final Map<String, JSONObject> smsCodes = new HashMap<>();
    /** path → bytes: uploads, pages and the update file. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private long seq = 1000;

    Mall(MallServer server) {
        this.server = server;
        JSONObject seed;
        try (InputStream in = Mall.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("mall/seed.json not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            seed = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        site = seed.optJSONObject("site");
        long now = now();
        Iterator<String> keys = seed.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray array = seed.optJSONArray(key);
            if (array == null) continue;
            List<JSONObject> rows = table(key);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.optJSONObject(i);
                // Times in the seed are relative to the start: "-3600" is an hour ago.
                Iterator<String> names = row.keys();
                List<String> timeKeys = new ArrayList<>();
                while (names.hasNext()) {
                    String name = names.next();
                    if (name.endsWith("_time") && row.optString(name).matches("[+-]\\d+")) timeKeys.add(name);
                }
                for (String name : timeKeys) set(row, name, String.valueOf(now + Long.parseLong(row.optString(name))));
                rows.add(row);
            }
        }
        JSONObject seedFiles = seed.optJSONObject("files");
        Iterator<String> paths = seedFiles.keys();
        while (paths.hasNext()) {
            String path = paths.next();
            files.put(path, seedFiles.optString(path).getBytes(StandardCharsets.UTF_8));
        }
        for (JSONObject sp : table("spikes")) {
            set(sp, "spike_time", new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(s(sp, "start_time")) * 1000)));
        }
        for (JSONObject o : table("orders")) fillOrder(o);
    }

    // ---------------------------------------------------------------- tables and values

    List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) tables.put(name, rows = new ArrayList<>());
        return rows;
    }

    JSONObject find(String table, String key, String value) {
        for (JSONObject row : table(table)) if (s(row, key).equals(value)) return row;
        return null;
    }

    /** The row, or a failure with message. */
    JSONObject get(String table, String key, String value, String message) {
        JSONObject row = value.isEmpty() ? null : find(table, key, value);
        if (row == null) throw new Req.Fail(message);
        return row;
    }

    List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) if (test.test(row)) rows.add(row);
        return rows;
    }

    /** A new row in table with a fresh id under idKey, filled from key/value pairs. */
    JSONObject add(String table, String idKey, Object... kv) {
        JSONObject row = obj(kv);
        set(row, idKey, newId());
        table(table).add(row);
        return row;
    }

    String newId() {
        return String.valueOf(++seq);
    }

    static String s(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    static JSONObject set(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) set(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** A copy of the row's listed keys, "" for a missing one. */
    static JSONObject pick(JSONObject row, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) set(o, k, row.has(k) ? row.opt(k) : "");
        return o;
    }

    /** The rows by create_time, newest first; among equal times the later added first. */
    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        Collections.reverse(rows);
        rows.sort(Comparator.comparingLong(row -> -time(row, "create_time")));
        return rows;
    }

    static <T> JSONArray arr(Collection<T> rows, Function<T, Object> map) {
        JSONArray a = new JSONArray();
        for (T row : rows) a.put(map.apply(row));
        return a;
    }

    /** Page r.page() of rows (PAGE_SIZE each); [] past the end. */
    static <T> JSONArray page(List<T> rows, Req r, Function<T, Object> map) {
        int from = Math.min(rows.size(), (r.page() - 1) * PAGE_SIZE);
        return arr(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)), map);
    }

    static BigDecimal dec(String v) {
        try {
            return v == null || v.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** A money amount as a 2-decimal string. */
    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static int integer(String v) {
        return dec(v).intValue();
    }

    /** A positive amount with at most 2 decimals, or a failure. */
    static BigDecimal amount(String v) {
        BigDecimal d = dec(v);
        if (d.signum() <= 0 || d.scale() > 2) throw new Req.Fail("请输入正确的金额");
        return d;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long time(JSONObject row, String key) {
        return dec(s(row, key)).longValue();
    }

    /** Unix seconds as text with "-", e.g. "2024-05-01 12:30". */
    static String text(String unix) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(dec(unix).longValue() * 1000));
    }

    static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void log(String line) {
        server.log(line);
    }

    byte[] file(String path) {
        return files.get(path);
    }

    /** Keeps an uploaded file under its own name and returns its URL. */
    String saveUpload(Req.Upload upload) {
        String id = newId();
        String name = upload.name.isEmpty() ? "file" : upload.name.replaceAll("[/\\\\]", "_");
        files.put("/upload/" + id + "/" + name, upload.bytes);
        try {
            return HOST + "/upload/" + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** URLs of the uploaded files whose part names start with prefix, in part order. */
    JSONArray saveUploads(Req r, String prefix) {
        JSONArray urls = new JSONArray();
        for (Map.Entry<String, Req.Upload> e : r.files.entrySet()) {
            if (e.getKey().startsWith(prefix)) urls.put(saveUpload(e.getValue()));
        }
        return urls;
    }

    // ---------------------------------------------------------------- members, tokens, SMS

    JSONObject memberOfToken(String token) {
        String id = tokens.get(token);
        return id == null || id.isEmpty() ? null : find("members", "member_id", id);
    }

    String newToken(String memberId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, memberId);
        return token;
    }

    void bindToken(String token, String memberId) {
        tokens.put(token, memberId);
    }

    JSONObject newMember(String account, String password) {
        return add("members", "member_id", "account", account, "password", password,
                "nickname", "用户" + account.substring(Math.max(0, account.length() - 4)), "head_pic", "",
                "age", "", "sex", "0", "score", "0", "balance", "0.00", "recharge_money", "0.00");
    }

    /** The user-info map the login replies carry. */
    static JSONObject userInfo(JSONObject m, String token) {
        JSONObject o = pick(m, "member_id", "account", "nickname", "head_pic", "sex", "age");
        return set(o, "token", token);
    }

    static String phone(Req r) {
        String account = r.need("account", "请输入手机号");
        if (!account.matches("1\\d{10}")) throw new Req.Fail("手机号格式不正确");
        return account;
    }

    /** Issues a code for (account, type) and writes it to the log, as an SMS to the phone. */
    void sendCode(String account, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(account + "|" + type, obj("code", code, "expire", String.valueOf(now() + 600)));
        log("SMS to " + account + ": " + code);
    }

    /** Checks the code sent to (account, type); a used code is gone. */
    void checkCode(String account, String type, String code, boolean consume) {
        if (code.isEmpty()) throw new Req.Fail("请输入验证码");
        JSONObject sent = smsCodes.get(account + "|" + type);
        if (sent == null || !s(sent, "code").equals(code)) throw new Req.Fail("验证码错误");
        if (time(sent, "expire") < now()) throw new Req.Fail("验证码已过期");
        if (consume) smsCodes.remove(account + "|" + type);
    }

    // ---------------------------------------------------------------- wallet, score, messages

    static BigDecimal allBalance(JSONObject m) {
        return dec(s(m, "balance")).add(dec(s(m, "recharge_money")));
    }

    /** Takes amount from the wallet, topped-up money first; a payLog "out" row. */
    void payFromWallet(JSONObject m, BigDecimal amount, String desc) {
        if (allBalance(m).compareTo(amount) < 0) throw new Req.Fail("余额不足");
        BigDecimal recharge = dec(s(m, "recharge_money"));
        BigDecimal fromRecharge = recharge.min(amount);
        set(m, "recharge_money", money(recharge.subtract(fromRecharge)));
        set(m, "balance", money(dec(s(m, "balance")).subtract(amount.subtract(fromRecharge))));
        payLog(m, desc, amount, "2");
    }

    /** Gives money back to the withdrawable balance; a payLog "in" row. */
    void refund(JSONObject m, BigDecimal amount, String desc) {
        set(m, "balance", money(dec(s(m, "balance")).add(amount)));
        payLog(m, desc, amount, "1");
    }

    void payLog(JSONObject m, String desc, BigDecimal amount, String type) {
        add("pay_logs", "log_id", "member_id", s(m, "member_id"), "log_desc", desc, "money", money(amount),
                "type", type, "create_time", String.valueOf(now()));
    }

    /** Adds delta points (negative = spent) with a scoreLog row. */
    void addScore(JSONObject m, int delta, String desc) {
        if (delta == 0) return;
        set(m, "score", String.valueOf(integer(s(m, "score")) + delta));
        add("score_logs", "log_id", "member_id", s(m, "member_id"), "log_desc", desc,
                "score", String.valueOf(Math.abs(delta)), "type", delta > 0 ? "1" : "2", "create_time", String.valueOf(now()));
    }

    /** A message to the member: type "1" system, "2" order (then with the order). */
    void message(String memberId, String type, String title, String content, JSONObject order) {
        add("messages", "msg_id", "member_id", memberId, "type", type, "title", title, "content", content,
                "create_time", String.valueOf(now()), "is_read", "0",
                "order_id", order == null ? "" : s(order, "order_id"), "order_type", order == null ? "" : s(order, "kind"));
    }

    boolean hasUnread(JSONObject m, String type) {
        if (m == null) return false;
        for (JSONObject msg : table("messages")) {
            if (s(msg, "member_id").equals(s(m, "member_id")) && s(msg, "is_read").equals("0")
                    && (type == null || s(msg, "type").equals(type))) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- merchants, goods, rows

    /** The merchant of that id, or the default (first) one. */
    JSONObject merchant(String id) {
        JSONObject m = find("merchants", "merchant_id", id);
        return m != null ? m : table("merchants").get(0);
    }

    JSONObject goods(String id) {
        return get("goods", "goods_id", id, "商品不存在");
    }

    /** The goods of merchant in type (a first-level type covers its second-level ones). */
    List<JSONObject> goodsOf(JSONObject merchant, String typeId) {
        return where("goods", g -> (merchant == null || s(g, "merchant_id").equals(s(merchant, "merchant_id")))
                && (typeId.isEmpty() || s(g, "goods_type_id").equals(typeId) || parentType(s(g, "goods_type_id")).equals(typeId)));
    }

    String parentType(String typeId) {
        JSONObject t = find("goods_types", "goods_type_id", typeId);
        return t == null ? "" : s(t, "parent_id");
    }

    static JSONObject goodsCard(JSONObject g) {
        return pick(g, "goods_id", "merchant_id", "goods_type_id", "goods_name", "goods_logo", "new_price", "goods_price", "sales");
    }

    JSONObject spikeCard(JSONObject sp) {
        JSONObject g = goods(s(sp, "goods_id"));
        JSONObject o = pick(sp, "spike_id", "goods_id", "spike_time", "spike_price", "start_time", "end_time", "stock");
        for (String k : new String[]{"merchant_id", "goods_name", "goods_logo", "goods_price", "sales"}) set(o, k, s(g, k));
        return o;
    }

    JSONObject groupCard(JSONObject gb) {
        JSONObject g = goods(s(gb, "goods_id"));
        JSONObject o = pick(gb, "group_buy_id", "goods_id", "group_price", "group_num", "start_time", "end_time");
        for (String k : new String[]{"merchant_id", "goods_name", "goods_logo", "goods_price", "sales"}) set(o, k, s(g, k));
        return o;
    }

    static JSONObject typeRow(JSONObject t) {
        return pick(t, "goods_type_id", "parent_id", "type_name", "type_pic");
    }

    static JSONObject advertRow(JSONObject a) {
        return pick(a, "advert_id", "pic", "jump_type", "goods_id", "link", "content");
    }

    JSONObject commentRow(JSONObject c) {
        return pick(c, "comment_id", "goods_id", "nickname", "head_pic", "score", "logistics_score",
                "service_score", "comment_content", "comment_pic", "create_time");
    }

    List<JSONObject> commentsOf(String goodsId) {
        return newestFirst(where("comments", c -> s(c, "goods_id").equals(goodsId)));
    }

    /** The goods-detail map: the goods, its carousel, comments and the member's collect flag. */
    JSONObject goodsInfo(JSONObject g, JSONObject member) {
        JSONObject o = pick(g, "goods_id", "merchant_id", "goods_name", "goods_logo", "goods_carousel", "goods_detail",
                "goods_price", "new_price", "sales", "handsel_score", "stock");
        List<JSONObject> comments = commentsOf(s(g, "goods_id"));
        set(o, "all_comment", String.valueOf(comments.size()));
        set(o, "comment_list", arr(comments.subList(0, Math.min(3, comments.size())), this::commentRow));
        boolean collected = member != null && !where("collections", c -> s(c, "member_id").equals(s(member, "member_id"))
                && s(c, "goods_id").equals(s(g, "goods_id"))).isEmpty();
        return set(o, "is_collect", collected ? "1" : "0");
    }

    static JSONObject addressRow(JSONObject a) {
        return pick(a, "address_id", "name", "mobile", "address_area", "address_detail", "lng", "lat", "is_default");
    }

    /** Usable now: unused and not expired. */
    static boolean usable(JSONObject memberCoupon) {
        return s(memberCoupon, "status").equals("0") && time(memberCoupon, "end_time") > now();
    }

    // ---------------------------------------------------------------- orders

    /**
     * Completes an order from its kind, lines [{goods_id, num}], merchant, address_id, m_cou_id and
     * use_score: goods_msg, goods_price, delivery_fee, cou_value, use_score_money, order_price,
     * address_msg, order_sn and the defaults of the other keys.
     */
    void fillOrder(JSONObject o) {
        String kind = s(o, "kind");
        JSONArray lines = o.optJSONArray("lines");
        JSONArray goodsMsg = new JSONArray();
        BigDecimal goodsPrice = BigDecimal.ZERO;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            JSONObject g = goods(s(line, "goods_id"));
            String price = s(g, "new_price");
            if (kind.equals("2")) price = s(get("spikes", "spike_id", s(o, "spike_id"), "秒杀不存在"), "spike_price");
            if (kind.equals("3")) price = s(get("group_buys", "group_buy_id", s(o, "group_buy_id"), "拼团不存在"), "group_price");
            JSONObject row = pick(g, "goods_id", "goods_name", "goods_logo", "goods_price", "handsel_score");
            set(row, "new_price", price);
            set(row, "num", s(line, "num"));
            goodsMsg.put(row);
            goodsPrice = goodsPrice.add(dec(price).multiply(dec(s(line, "num"))));
            if (s(o, "merchant_id").isEmpty()) set(o, "merchant_id", s(g, "merchant_id"));
        }
        JSONObject merchant = merchant(s(o, "merchant_id"));
        BigDecimal fee = goodsPrice.compareTo(dec(s(merchant, "free_delivery_fee_condition"))) >= 0
                ? BigDecimal.ZERO : dec(s(merchant, "delivery_fee"));
        BigDecimal couValue = BigDecimal.ZERO;
        JSONObject coupon = find("member_coupons", "m_cou_id", s(o, "m_cou_id"));
        if (coupon != null) couValue = dec(s(find("coupons", "cou_id", s(coupon, "cou_id")), "cou_value"));
        BigDecimal scoreMoney = dec(s(o, "use_score")).divide(new BigDecimal(100));
        BigDecimal price = goodsPrice.add(fee).subtract(couValue).subtract(scoreMoney).max(BigDecimal.ZERO);
        JSONObject address = get("addresses", "address_id", s(o, "address_id"), "请选择收货地址");
        JSONObject addressMsg = addressRow(address);
        set(addressMsg, "web_site_tel", s(site, "web_site_tel"));
        set(o, "goods_msg", goodsMsg);
        set(o, "goods_price", money(goodsPrice));
        set(o, "delivery_fee", money(fee));
        set(o, "cou_value", money(couValue));
        set(o, "use_score", String.valueOf(integer(s(o, "use_score"))));
        set(o, "use_score_money", money(scoreMoney));
        set(o, "order_price", money(price));
        set(o, "address_msg", addressMsg);
        if (s(o, "order_sn").isEmpty()) set(o, "order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s(o, "order_id"));
        for (String k : new String[]{"status", "pay_type", "paid", "get_time", "delivery_time", "commit_time", "create_time"}) {
            if (s(o, k).isEmpty()) set(o, k, "0");
        }
        if (!s(o, "pay_type").equals("0")) set(o, "paid", "1");
        for (String k : new String[]{"spike_id", "group_buy_id", "parent_order_id", "ask_delivery_time", "remark", "prev_status", "deleted"}) {
            if (!o.has(k)) set(o, k, "");
        }
    }

    /** The order row of the lists. */
    JSONObject orderRow(JSONObject o) {
        JSONObject row = pick(o, "order_id", "order_sn", "status", "order_price", "goods_msg", "create_time");
        set(row, "order_type", s(o, "kind"));
        return set(row, "web_site_tel", s(site, "web_site_tel"));
    }

    /** The order object of orderInfo, with the order's latest after-sale record. */
    JSONObject orderInfo(JSONObject o) {
        JSONObject info = orderRow(o);
        for (String k : new String[]{"address_msg", "ask_delivery_time", "goods_price", "delivery_fee", "cou_value", "use_score",
                "use_score_money", "pay_type", "get_time", "delivery_time", "commit_time", "remark", "spike_id", "group_buy_id"}) {
            set(info, k, o.opt(k));
        }
        for (JSONObject a : where("after_sales", a -> s(a, "order_id").equals(s(o, "order_id")))) {
            for (String k : new String[]{"after_sale_reason", "ask_return_price", "return_price_directions", "after_sale_picture"}) set(info, k, a.opt(k));
        }
        return info;
    }

    static final String[] STATUS = {"待付款", "待接单", "待发货", "待收货", "售后审核中", "售后审核中", "待评价", "已完成", "已取消", "售后完成"};

    /** Moves the order to status, with an order message. */
    void setStatus(JSONObject o, String status, String note) {
        set(o, "status", status);
        message(s(o, "member_id"), "2", note, "订单" + s(o, "order_sn") + "：" + note + "（" + STATUS[integer(status)] + "）", o);
    }

    /** Marks the order paid by pay_type, status 0 → 1. */
    void markPaid(JSONObject o, String payType) {
        set(o, "paid", "1");
        set(o, "pay_type", payType);
        setStatus(o, "1", "订单支付成功");
    }

    /** Cancels: refund if paid, points and coupon back; status 8. */
    void cancel(JSONObject o, String note) {
        JSONObject m = find("members", "member_id", s(o, "member_id"));
        if (s(o, "paid").equals("1")) refund(m, dec(s(o, "order_price")), "订单取消退款");
        addScore(m, integer(s(o, "use_score")), "订单取消退还云豆");
        JSONObject coupon = find("member_coupons", "m_cou_id", s(o, "m_cou_id"));
        if (coupon != null) set(coupon, "status", "0");
        setStatus(o, "8", note);
    }

    /** Unpaid orders are cancelled 30 minutes after they were placed. */
    void expireOrders() {
        for (JSONObject o : table("orders")) {
            if (s(o, "status").equals("0") && time(o, "create_time") + 1800 < now()) cancel(o, "订单超时未支付，已自动取消");
        }
    }

    /** The member's not-deleted order of that id. */
    JSONObject order(JSONObject m, String orderId) {
        JSONObject o = find("orders", "order_id", orderId);
        if (o == null || !s(o, "member_id").equals(s(m, "member_id")) || s(o, "deleted").equals("1")) {
            throw new Req.Fail("订单不存在");
        }
        return o;
    }
}
