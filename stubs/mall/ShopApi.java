/* Stand-in for the mall backend (api.example / mall.example): the shop side of its API. Index
   (nearest merchant, home page, goods types, goods lists and details, spikes, group buys, comments,
   coupons to claim, collections, scan-code payment) and Cart. */
package mall;

import static mall.Mall.allBalance;
import static mall.Mall.amount;
import static mall.Mall.arr;
import static mall.Mall.dec;
import static mall.Mall.integer;
import static mall.Mall.money;
import static mall.Mall.now;
import static mall.Mall.obj;
import static mall.Mall.page;
import static mall.Mall.pick;
import static mall.Mall.s;
import static mall.Mall.set;
import static mall.Mall.time;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopApi {

    static void register(Map<String, Req.Handler> t, Mall mall) {

        t.put("Index/getLocationMerchantId", r -> {
            double lng = dec(r.p("lng")).doubleValue();
            double lat = dec(r.p("lat")).doubleValue();
            JSONObject best = mall.merchant("");
            if (lng != 0 || lat != 0) {
                double bestDistance = Double.MAX_VALUE;
                for (JSONObject m : mall.table("merchants")) {
                    double dx = dec(s(m, "lng")).doubleValue() - lng;
                    double dy = dec(s(m, "lat")).doubleValue() - lat;
                    if (dx * dx + dy * dy < bestDistance) {
                        bestDistance = dx * dx + dy * dy;
                        best = m;
                    }
                }
            }
            return pick(best, "merchant_id", "merchant_name");
        });
        t.put("Index/index", r -> {
            JSONObject merchant = mall.merchant(r.p("merchant_id"));
            List<JSONObject> announcements = mall.table("announcements");
            JSONObject notice = announcements.isEmpty() ? null : announcements.get(announcements.size() - 1);
            return obj("is_no_read_msg", mall.hasUnread(r.member, null) ? "1" : "0",
                    "advert_list", adverts(mall, "0"),
                    "goods_type_list", arr(types(mall, "0"), Mall::typeRow),
                    "is_have_announcement", notice == null ? "0" : "1",
                    "announcement_id", notice == null ? "" : s(notice, "announcement_id"),
                    "announcement_title", notice == null ? "" : s(notice, "announcement_title"),
                    "spike_pic", s(mall.site, "spike_pic"),
                    "group_buy_pic", s(mall.site, "group_buy_pic"),
                    "spike_list", arr(limit(running(mall, "spikes", merchant), 4), mall::spikeCard),
                    "group_buy_list", arr(limit(running(mall, "group_buys", merchant), 4), mall::groupCard),
                    "recommend_goods_list", arr(mall.where("goods", g -> s(g, "merchant_id").equals(s(merchant, "merchant_id"))
                            && s(g, "is_recommend").equals("1")), Mall::goodsCard));
        });
        t.put("Index/announcementInfo", r ->
                pick(mall.get("announcements", "announcement_id", r.p("announcement_id"), "公告不存在"), "announcement_title", "content"));
        t.put("Index/couponList", r -> arr(mall.where("coupons", c -> integer(s(c, "num")) > 0 && (r.member == null
                || mall.where("member_coupons", mc -> s(mc, "cou_id").equals(s(c, "cou_id"))
                && s(mc, "member_id").equals(s(r.member, "member_id"))).isEmpty())), c -> pick(c, "cou_id", "cou_value", "condition")));
        t.put("Index/getCoupon", r -> {
            JSONObject m = r.member();
            JSONObject c = mall.get("coupons", "cou_id", r.p("cou_id"), "优惠券不存在");
            if (!mall.where("member_coupons", mc -> s(mc, "cou_id").equals(s(c, "cou_id"))
                    && s(mc, "member_id").equals(s(m, "member_id"))).isEmpty()) throw new Req.Fail("您已领取过该优惠券");
            if (integer(s(c, "num")) <= 0) throw new Req.Fail("优惠券已领完");
            set(c, "num", String.valueOf(integer(s(c, "num")) - 1));
            mall.add("member_coupons", "m_cou_id", "member_id", s(m, "member_id"), "cou_id", s(c, "cou_id"), "status", "0",
                    "end_time", String.valueOf(now() + 86400L * integer(s(c, "valid_days"))));
            r.msg = "领取成功";
            return null;
        });
        t.put("Index/searchHot", r -> arr(toList(mall.site.optJSONArray("hot_keywords")), k -> obj("keywords", k)));
        t.put("Index/goodsList", r -> {
            String keywords = r.p("keywords");
            List<JSONObject> rows = mall.goodsOf(mall.merchant(r.p("merchant_id")), r.p("goods_type_id"));
            rows.removeIf(g -> !s(g, "goods_name").contains(keywords));
            String sort = r.p("sort");
            if (sort.equals("2")) rows.sort(Comparator.comparing(g -> dec(s(g, "new_price"))));
            if (sort.equals("3")) rows.sort(Comparator.comparing(g -> dec(s(g, "new_price")).negate()));
            if (sort.equals("4")) rows.sort(Comparator.comparing(g -> -integer(s(g, "sales"))));
            return page(rows, r, Mall::goodsCard);
        });
        // With no first-level id, the second-level lists are those of the first type.
        t.put("Index/goodsType", r -> {
            JSONObject merchant = mall.merchant(r.p("merchant_id"));
            List<JSONObject> first = types(mall, "0");
            String firstId = r.p("fir_goods_type_id").isEmpty() && !first.isEmpty()
                    ? s(first.get(0), "goods_type_id") : r.p("fir_goods_type_id");
            List<JSONObject> second = types(mall, firstId);
            return obj("is_no_read_msg", mall.hasUnread(r.member, null) ? "1" : "0",
                    "fir_list", arr(first, Mall::typeRow),
                    "sec_list", arr(second, Mall::typeRow),
                    "list", arr(second, type -> set(Mall.typeRow(type), "goods_list",
                            arr(mall.goodsOf(merchant, s(type, "goods_type_id")), Mall::goodsCard))));
        });
        t.put("Index/goodsTypeIndex", r -> {
            JSONObject type = mall.get("goods_types", "goods_type_id", r.p("goods_type_id"), "分类不存在");
            String id = s(type, "goods_type_id");
            return obj("type_name", s(type, "type_name"),
                    "advert_list", adverts(mall, id),
                    "goods_type_list", arr(types(mall, id), Mall::typeRow),
                    "recommend_goods_list", arr(mall.goodsOf(mall.merchant(r.p("merchant_id")), id), Mall::goodsCard));
        });
        t.put("Index/goodsInfo", r -> mall.goodsInfo(mall.goods(r.p("goods_id")), r.member));
        // The spike and group-buy details carry their price as new_price too: it is the line price.
        t.put("Index/spikeGoodsInfo", r -> {
            JSONObject sp = mall.get("spikes", "spike_id", r.p("spike_id"), "秒杀不存在");
            JSONObject o = mall.goodsInfo(mall.goods(s(sp, "goods_id")), r.member);
            for (String k : new String[]{"spike_id", "spike_time", "spike_price", "start_time", "end_time", "stock"}) set(o, k, s(sp, k));
            set(o, "new_price", s(sp, "spike_price"));
            return set(o, "now_time", String.valueOf(now()));
        });
        t.put("Index/groupBuyInfo", r -> {
            JSONObject gb = mall.get("group_buys", "group_buy_id", r.p("group_buy_id"), "拼团不存在");
            JSONObject o = mall.goodsInfo(mall.goods(s(gb, "goods_id")), r.member);
            for (String k : new String[]{"group_buy_id", "group_price", "group_num", "start_time", "end_time"}) set(o, k, s(gb, k));
            set(o, "new_price", s(gb, "group_price"));
            set(o, "now_time", String.valueOf(now()));
            return set(o, "order_list", arr(openGroups(mall, gb), leader -> {
                JSONObject m = mall.find("members", "member_id", s(leader, "member_id"));
                return obj("order_id", s(leader, "order_id"), "nickname", s(m, "nickname"), "head_pic", s(m, "head_pic"),
                        "need_num", String.valueOf(Math.max(0, integer(s(gb, "group_num")) - 1 - joined(mall, leader))),
                        "end_time", s(gb, "end_time"));
            }));
        });
        t.put("Index/commentList", r -> obj("comment_list", page(mall.commentsOf(r.p("goods_id")), r, mall::commentRow)));
        t.put("Index/groupBuyList", r -> page(running(mall, "group_buys", null), r, mall::groupCard));
        t.put("Index/spikeListHead", r -> {
            JSONArray times = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (JSONObject sp : byStart(mall.table("spikes"))) {
                if (!seen.contains(s(sp, "spike_time"))) {
                    seen.add(s(sp, "spike_time"));
                    times.put(pick(sp, "spike_time", "start_time", "end_time"));
                }
            }
            return obj("spike_pic", s(mall.site, "spike_pic"), "spike_times", times);
        });
        t.put("Index/spikeListBody", r -> page(byStart(mall.where("spikes", sp -> s(sp, "spike_time").equals(r.p("spike_time")))),
                r, mall::spikeCard));
        t.put("Index/addCollect", r -> {
            JSONObject m = r.member();
            JSONObject g = mall.goods(r.p("goods_id"));
            if (collection(mall, m, g) != null) throw new Req.Fail("已收藏");
            mall.add("collections", "collect_id", "member_id", s(m, "member_id"), "merchant_id", s(g, "merchant_id"),
                    "goods_id", s(g, "goods_id"), "create_time", String.valueOf(now()));
            r.msg = "收藏成功";
            return null;
        });
        t.put("Index/delCollect", r -> {
            JSONObject c = collection(mall, r.member(), mall.goods(r.p("goods_id")));
            if (c == null) throw new Req.Fail("未收藏该商品");
            mall.table("collections").remove(c);
            r.msg = "已取消收藏";
            return null;
        });
        t.put("Index/scanCodePage", r -> {
            JSONObject m = r.member();
            JSONObject merchant = mall.get("merchants", "receipt_token", r.p("receipt_token"), "无效的收款码");
            return set(pick(merchant, "merchant_id", "merchant_name", "store_head_pic"), "balance", money(allBalance(m)));
        });
        t.put("Index/addScanCodeOrder", r -> {
            JSONObject m = r.member();
            JSONObject merchant = mall.get("merchants", "merchant_id", r.p("merchant_id"), "商家不存在");
            JSONObject so = mall.add("scan_orders", "scan_order_id", "member_id", s(m, "member_id"),
                    "merchant_id", s(merchant, "merchant_id"), "money", money(amount(r.p("money"))), "paid", "0");
            set(so, "sn", "S" + now() + s(so, "scan_order_id"));
            return pick(so, "sn");
        });
        t.put("Index/balancePayScanCodeOrder", r -> {
            JSONObject m = r.member();
            JSONObject so = mall.get("scan_orders", "sn", r.p("sn"), "收款单不存在");
            if (!s(so, "member_id").equals(s(m, "member_id"))) throw new Req.Fail("收款单不存在");
            if (s(so, "paid").equals("1")) throw new Req.Fail("该收款单已支付");
            mall.payFromWallet(m, dec(s(so, "money")), "扫码付款-" + s(mall.merchant(s(so, "merchant_id")), "merchant_name"));
            set(so, "paid", "1");
            set(so, "pay_type", "1");
            r.msg = "支付成功";
            return null;
        });

        // ------------------------------------------------------------ cart

        t.put("Cart/addCart", r -> {
            JSONObject m = r.member();
            JSONObject g = mall.goods(r.p("goods_id"));
            int num = Math.max(1, integer(r.p("num")));
            JSONObject row = null;
            for (JSONObject c : cart(mall, m)) if (s(c, "goods_id").equals(s(g, "goods_id"))) row = c;
            if (row == null) {
                row = mall.add("cart", "cart_id", "member_id", s(m, "member_id"), "merchant_id", s(g, "merchant_id"),
                        "goods_id", s(g, "goods_id"), "num", "0");
            }
            set(row, "num", String.valueOf(integer(s(row, "num")) + num));
            r.msg = "已加入购物车";
            return null;
        });
        t.put("Cart/cartList", r -> arr(cart(mall, r.member()), c -> {
            JSONObject o = Mall.goodsCard(mall.goods(s(c, "goods_id")));
            for (String k : new String[]{"cart_id", "merchant_id", "num"}) set(o, k, s(c, k));
            return set(o, "isCheck", "0");
        }));
        t.put("Cart/modCart", r -> {
            for (JSONObject item : cartItems(mall, r)) {
                set(cartRow(mall, r, s(item, "cart_id")), "num", String.valueOf(Math.max(1, integer(s(item, "num")))));
            }
            return null;
        });
        t.put("Cart/delCart", r -> {
            for (JSONObject item : cartItems(mall, r)) mall.table("cart").remove(cartRow(mall, r, s(item, "cart_id")));
            r.msg = "删除成功";
            return null;
        });
    }

    static List<JSONObject> types(Mall mall, String parentId) {
        return mall.where("goods_types", t -> s(t, "parent_id").equals(parentId));
    }

    private static JSONArray adverts(Mall mall, String typeId) {
        return arr(mall.where("adverts", a -> s(a, "goods_type_id").equals(typeId)), Mall::advertRow);
    }

    /** Spikes or group buys not yet ended, of merchant (any when null), by start time. */
    private static List<JSONObject> running(Mall mall, String table, JSONObject merchant) {
        return byStart(mall.where(table, x -> time(x, "end_time") > now()
                && (merchant == null || s(mall.goods(s(x, "goods_id")), "merchant_id").equals(s(merchant, "merchant_id")))));
    }

    private static List<JSONObject> byStart(List<JSONObject> rows) {
        rows.sort(Comparator.comparingLong(x -> time(x, "start_time")));
        return rows;
    }

    private static List<JSONObject> limit(List<JSONObject> rows, int n) {
        return rows.subList(0, Math.min(n, rows.size()));
    }

    /** Paid group orders of this group buy that started a group and are not yet full or closed. */
    private static List<JSONObject> openGroups(Mall mall, JSONObject gb) {
        return mall.where("orders", o -> s(o, "kind").equals("3") && s(o, "group_buy_id").equals(s(gb, "group_buy_id"))
                && s(o, "parent_order_id").isEmpty() && s(o, "status").matches("[123]") && joined(mall, o) < integer(s(gb, "group_num")) - 1);
    }

    /** Paid orders that joined the group that leader started. */
    private static int joined(Mall mall, JSONObject leader) {
        return mall.where("orders", x -> s(x, "parent_order_id").equals(s(leader, "order_id")) && s(x, "paid").equals("1")).size();
    }

    private static List<String> toList(JSONArray a) {
        List<String> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optString(i));
        return list;
    }

    private static JSONObject collection(Mall mall, JSONObject m, JSONObject g) {
        for (JSONObject c : mall.table("collections")) {
            if (s(c, "member_id").equals(s(m, "member_id")) && s(c, "goods_id").equals(s(g, "goods_id"))) return c;
        }
        return null;
    }

    static List<JSONObject> cart(Mall mall, JSONObject m) {
        return mall.where("cart", c -> s(c, "member_id").equals(s(m, "member_id")));
    }

    /** The member's cart row of that id. */
    static JSONObject cartRow(Mall mall, Req r, String cartId) {
        JSONObject c = mall.get("cart", "cart_id", cartId, "购物车商品不存在");
        if (!s(c, "member_id").equals(s(r.member(), "member_id"))) throw new Req.Fail("购物车商品不存在");
        return c;
    }

    /** The [{cart_id[, num]}] of cart_json. */
    static List<JSONObject> cartItems(Mall mall, Req r) throws Exception {
        r.member();
        JSONArray a = new JSONArray(r.need("cart_json", "请选择商品"));
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) items.add(a.getJSONObject(i));
        return items;
    }
}
