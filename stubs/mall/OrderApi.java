/* Stand-in for the mall backend (api.example / mall.example): orders of the three kinds (Order,
   SpikeOrder, GroupBuyOrder: the same actions, one id space) and Pay. Alipay and WeChat Pay are
   billing: their parameters are answered, but nothing here marks such a payment paid, so
   findPayResult reports it unpaid. Only the wallet (balancePay) really pays. */
package mall;

import static mall.Mall.dec;
import static mall.Mall.integer;
import static mall.Mall.money;
import static mall.Mall.now;
import static mall.Mall.obj;
import static mall.Mall.page;
import static mall.Mall.s;
import static mall.Mall.set;
import static mall.Mall.time;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderApi {

    /** Order tab `type` → the statuses it lists (null = all). */
    private static final Map<String, String> TABS = Map.of("1", "0", "7", "1", "2", "2", "3", "3", "4", "6", "8", "[459]");

    static void register(Map<String, Req.Handler> t, Mall mall) {
        String[][] controllers = {{"Order", "0"}, {"SpikeOrder", "2"}, {"GroupBuyOrder", "3"}};
        for (String[] c : controllers) {
            String kind = c[1];
            String prefix = c[0] + "/";
            t.put(prefix + "getOtherMsg", r -> {
                JSONObject m = r.member();
                JSONObject merchant = mall.merchant(r.p("merchant_id"));
                boolean coupon = !mall.where("member_coupons", x -> s(x, "member_id").equals(s(m, "member_id")) && Mall.usable(x)).isEmpty();
                return obj("delivery_fee", s(merchant, "delivery_fee"),
                        "free_delivery_fee_condition", s(merchant, "free_delivery_fee_condition"),
                        "score", String.valueOf(integer(s(m, "score"))), "have_coupon", coupon ? "1" : "0");
            });
            t.put(prefix + "balancePay", r -> {
                JSONObject m = r.member();
                JSONObject o = mall.find("orders", "order_sn", r.p("sn"));
                if (o == null || !s(o, "member_id").equals(s(m, "member_id")) || s(o, "deleted").equals("1")) {
                    throw new Req.Fail("订单不存在");
                }
                if (!s(o, "status").equals("0")) throw new Req.Fail("订单不是待付款状态");
                mall.payFromWallet(m, dec(s(o, "order_price")), "订单支付");
                mall.markPaid(o, "1");
                r.msg = "支付成功";
                return null;
            });
            t.put(prefix + "orderList", r -> {
                JSONObject m = r.member();
                String statuses = TABS.get(r.p("type"));
                List<JSONObject> rows = Mall.newestFirst(mall.where("orders", o -> s(o, "member_id").equals(s(m, "member_id"))
                        && s(o, "kind").equals(kind) && !s(o, "deleted").equals("1")
                        && (statuses == null || s(o, "status").matches(statuses))));
                return page(rows, r, mall::orderRow);
            });
            t.put(prefix + "orderInfo", r -> mall.orderInfo(mall.order(r.member(), r.p("order_id"))));
            t.put(prefix + "cancelOrder", r -> {
                JSONObject o = order(mall, r, "[01]", "该订单不能取消");
                mall.cancel(o, "订单已取消");
                r.msg = "订单已取消";
                return null;
            });
            t.put(prefix + "deleteOrder", r -> {
                set(order(mall, r, "[789]", "该订单不能删除"), "deleted", "1");
                r.msg = "订单已删除";
                return null;
            });
            t.put(prefix + "commitOrder", r -> {
                JSONObject o = order(mall, r, "3", "该订单不能确认收货");
                set(o, "commit_time", String.valueOf(now()));
                mall.setStatus(o, "6", "已确认收货");
                JSONArray lines = o.optJSONArray("goods_msg");
                int score = 0;
                for (int i = 0; i < lines.length(); i++) {
                    score += integer(s(lines.optJSONObject(i), "handsel_score")) * integer(s(lines.optJSONObject(i), "num"));
                }
                mall.addScore(mall.find("members", "member_id", s(o, "member_id")), score, "购物赠送云豆");
                r.msg = "已确认收货";
                return null;
            });
            t.put(prefix + "cancelAfterSale", r -> {
                JSONObject o = order(mall, r, "[45]", "该订单不在售后中");
                for (JSONObject a : mall.where("after_sales", a -> s(a, "order_id").equals(s(o, "order_id")) && s(a, "result").equals("0"))) {
                    set(a, "result", "2");
                }
                mall.setStatus(o, s(o, "prev_status"), "已取消售后申请");
                r.msg = "已取消售后";
                return null;
            });
            t.put(prefix + "afterSaleGoodsReason", r -> reasons(mall, "goods_reasons"));
            t.put(prefix + "afterSaleMoneyReason", r -> reasons(mall, "money_reasons"));
            t.put(prefix + "afterSaleOne", r -> afterSale(mall, r, "1"));
            t.put(prefix + "afterSaleTwo", r -> afterSale(mall, r, "2"));
            t.put(prefix + "commentOrder", r -> {
                JSONObject m = r.member();
                JSONObject o = order(mall, r, "6", "该订单不能评价");
                String content = r.need("comment_content", "请输入评价内容");
                JSONArray pics = mall.saveUploads(r, "comment_pic");
                JSONArray lines = o.optJSONArray("goods_msg");
                for (int i = 0; i < lines.length(); i++) {
                    mall.add("comments", "comment_id", "order_id", s(o, "order_id"), "goods_id", s(lines.optJSONObject(i), "goods_id"),
                            "merchant_id", s(o, "merchant_id"), "member_id", s(m, "member_id"),
                            "nickname", s(m, "nickname"), "head_pic", s(m, "head_pic"),
                            "score", stars(r.p("score")), "logistics_score", stars(r.p("logistics_score")),
                            "service_score", stars(r.p("service_score")), "comment_content", content,
                            "comment_pic", pics, "create_time", String.valueOf(now()));
                }
                mall.setStatus(o, "7", "评价成功");
                r.msg = "评价成功";
                return null;
            });
        }

        t.put("Order/addDirectOrder", r -> {
            JSONObject g = mall.goods(r.p("goods_id"));
            return place(mall, r, obj("kind", "0", "merchant_id", s(g, "merchant_id"),
                    "lines", new JSONArray().put(obj("goods_id", s(g, "goods_id"), "num", r.p("num")))));
        });
        t.put("Order/addCartOrder", r -> {
            JSONArray lines = new JSONArray();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject item : ShopApi.cartItems(mall, r)) {
                JSONObject row = ShopApi.cartRow(mall, r, s(item, "cart_id"));
                rows.add(row);
                lines.put(obj("goods_id", s(row, "goods_id"), "num", s(item, "num").isEmpty() ? s(row, "num") : s(item, "num")));
            }
            if (rows.isEmpty()) throw new Req.Fail("请选择商品");
            Object data = place(mall, r, obj("kind", "0", "merchant_id", s(rows.get(0), "merchant_id"), "lines", lines));
            mall.table("cart").removeAll(rows);
            return data;
        });
        t.put("SpikeOrder/addOrder", r -> {
            JSONObject sp = mall.get("spikes", "spike_id", r.p("spike_id"), "秒杀不存在");
            if (time(sp, "start_time") > now()) throw new Req.Fail("秒杀尚未开始");
            if (time(sp, "end_time") <= now()) throw new Req.Fail("秒杀已结束");
            if (integer(s(sp, "stock")) < Math.max(1, integer(r.p("num")))) throw new Req.Fail("已抢光");
            Object data = place(mall, r, obj("kind", "2", "spike_id", s(sp, "spike_id"),
                    "lines", new JSONArray().put(obj("goods_id", s(sp, "goods_id"), "num", r.p("num")))));
            set(sp, "stock", String.valueOf(integer(s(sp, "stock")) - Math.max(1, integer(r.p("num")))));
            return data;
        });
        t.put("GroupBuyOrder/addOrder", r -> {
            JSONObject gb = mall.get("group_buys", "group_buy_id", r.p("group_buy_id"), "拼团不存在");
            if (time(gb, "start_time") > now()) throw new Req.Fail("拼团尚未开始");
            if (time(gb, "end_time") <= now()) throw new Req.Fail("拼团已结束");
            String parent = r.p("parent_order_id");
            if (!parent.isEmpty()) {
                JSONObject leader = mall.find("orders", "order_id", parent);
                if (leader == null || !s(leader, "group_buy_id").equals(s(gb, "group_buy_id")) || !s(leader, "parent_order_id").isEmpty()) {
                    throw new Req.Fail("该团不存在");
                }
            }
            return place(mall, r, obj("kind", "3", "group_buy_id", s(gb, "group_buy_id"), "parent_order_id", parent,
                    "lines", new JSONArray().put(obj("goods_id", s(gb, "goods_id"), "num", r.p("num")))));
        });

        // ------------------------------------------------------------ pay

        t.put("Pay/getAlipayParam", r -> {
            JSONObject target = unpaidTarget(mall, r);
            String biz = "{\"out_trade_no\":\"" + r.p("sn") + "\",\"total_amount\":\"" + amountOf(target)
                    + "\",\"subject\":\"mall " + r.p("type") + "\"}";
            // Alipay's app order string takes timestamp as a yyyy-MM-dd HH:mm:ss date-time, but
            // this stub puts in the bare now() value.
            String content = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&timestamp="
                    + now() + "&version=1.0&biz_content=" + biz;
            mall.log("pending Alipay payment " + r.p("sn") + " " + amountOf(target));
            return obj("pay_string", content + "&sign=" + Mall.sign(content));
        });
        t.put("Pay/getWXParam", r -> {
            JSONObject target = unpaidTarget(mall, r);
            String nonce = Mall.sign(r.p("sn") + System.nanoTime()).substring(0, 32);
            // In WeChat Pay a prepay_id is issued by WeChat's unified order call, but this stub
            // builds it locally from the sn, so no real WeChat client can pay with it.
            String prepay = "wx" + r.p("sn");
            String stamp = String.valueOf(now());
            mall.log("pending WeChat payment " + r.p("sn") + " " + amountOf(target));
            // WeChat Pay signs the app payment parameters (appid, partnerid, prepayid, package,
            // noncestr, timestamp) with the merchant key, but this stub signs only prepay_id,
            // nonce and timestamp, and keeps the first 32 characters.
            return obj("appid", "wx0000000000000000", "mch_id", "1900000000", "prepay_id", prepay, "nonce_str", nonce,
                    "time_stamp", stamp, "package_value", "Sign=WXPay", "package", "Sign=WXPay",
                    "sign", Mall.sign(prepay + nonce + stamp).substring(0, 32));
        });
        t.put("Pay/findPayResult", r -> obj("status", s(target(mall, r), "paid").equals("1") ? "1" : "0"));
    }

    /** Creates the order (kind, lines, ids) for the member with the request's address, coupon, points and remark. */
    private static Object place(Mall mall, Req r, JSONObject o) {
        JSONObject m = r.member();
        JSONObject address = mall.get("addresses", "address_id", r.p("address_id"), "请选择收货地址");
        if (!s(address, "member_id").equals(s(m, "member_id"))) throw new Req.Fail("请选择收货地址");
        JSONArray lines = o.optJSONArray("lines");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.optJSONObject(i);
            int num = integer(s(line, "num"));
            if (num < 1) throw new Req.Fail("购买数量有误");
            if (!s(o, "kind").equals("2") && integer(s(mall.goods(s(line, "goods_id")), "stock")) < num) throw new Req.Fail("库存不足");
        }
        int useScore = integer(r.p("use_score"));
        if (useScore < 0 || useScore > integer(s(m, "score"))) throw new Req.Fail("云豆不足");
        JSONObject coupon = null;
        if (!r.p("m_cou_id").isEmpty()) {
            coupon = mall.find("member_coupons", "m_cou_id", r.p("m_cou_id"));
            if (coupon == null || !s(coupon, "member_id").equals(s(m, "member_id")) || !Mall.usable(coupon)) {
                throw new Req.Fail("优惠券不可用");
            }
        }
        set(o, "order_id", mall.newId());
        set(o, "member_id", s(m, "member_id"));
        set(o, "address_id", s(address, "address_id"));
        set(o, "m_cou_id", coupon == null ? "" : s(coupon, "m_cou_id"));
        set(o, "use_score", String.valueOf(useScore));
        set(o, "ask_delivery_time", r.p("ask_delivery_time"));
        set(o, "remark", r.p("remark"));
        set(o, "create_time", String.valueOf(now()));
        mall.fillOrder(o);
        if (coupon != null) {
            BigDecimal condition = dec(s(mall.find("coupons", "cou_id", s(coupon, "cou_id")), "condition"));
            if (dec(s(o, "goods_price")).add(dec(s(o, "delivery_fee"))).compareTo(condition) < 0) throw new Req.Fail("未满足优惠券使用条件");
            set(coupon, "status", "1");
        }
        for (int i = 0; i < lines.length(); i++) {
            JSONObject g = mall.goods(s(lines.optJSONObject(i), "goods_id"));
            int num = integer(s(lines.optJSONObject(i), "num"));
            set(g, "stock", String.valueOf(integer(s(g, "stock")) - num));
            set(g, "sales", String.valueOf(integer(s(g, "sales")) + num));
        }
        mall.addScore(m, -useScore, "订单抵扣云豆");
        mall.table("orders").add(o);
        mall.message(s(m, "member_id"), "2", "订单已提交", "订单" + s(o, "order_sn") + "已提交", o);
        boolean free = dec(s(o, "order_price")).signum() == 0;
        if (free) mall.markPaid(o, "0");
        r.msg = "下单成功";
        return obj("sn", s(o, "order_sn"), "order_id", s(o, "order_id"), "order_price", s(o, "order_price"),
                "is_need_pay", free ? "0" : "1");
    }

    /** The member's not-deleted order of order_id, whose status matches statuses. */
    private static JSONObject order(Mall mall, Req r, String statuses, String message) {
        JSONObject o = mall.order(r.member(), r.p("order_id"));
        if (!s(o, "status").matches(statuses)) throw new Req.Fail(message);
        return o;
    }

    private static Object reasons(Mall mall, String key) {
        JSONArray list = mall.site.optJSONArray(key);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < list.length(); i++) rows.put(obj("reason", list.optString(i)));
        return rows;
    }

    /** An after-sale request: type "1" 退货退款 (status 4), "2" 仅退款 (status 5), from 2, 3 or 6. */
    private static Object afterSale(Mall mall, Req r, String type) {
        JSONObject o = order(mall, r, "[236]", "该订单不能申请售后");
        String directions = r.need("return_price_directions", "请填写退款说明");
        BigDecimal ask = dec(r.p("ask_return_price"));
        if (ask.signum() <= 0 || ask.compareTo(dec(s(o, "order_price"))) > 0) throw new Req.Fail("退款金额有误");
        mall.add("after_sales", "after_sale_id", "order_id", s(o, "order_id"), "type", type,
                "after_sale_reason", r.p("after_sale_reason"), "ask_return_price", money(ask),
                "return_price_directions", directions, "after_sale_picture", mall.saveUploads(r, "after_sale_picture"),
                "prev_status", s(o, "status"), "result", "0", "create_time", String.valueOf(now()));
        set(o, "prev_status", s(o, "status"));
        mall.setStatus(o, type.equals("1") ? "4" : "5", "已提交售后申请");
        r.msg = "申请已提交，请等待审核";
        return null;
    }

    private static String stars(String v) {
        return String.valueOf(Math.min(5, Math.max(1, integer(v.isEmpty() ? "5" : v))));
    }

    /** What sn names: the member's order, recharge or scan-code order. */
    private static JSONObject target(Mall mall, Req r) {
        JSONObject m = r.member();
        String sn = r.need("sn", "订单不存在");
        JSONObject x = mall.find("orders", "order_sn", sn);
        if (x == null) x = mall.find("recharges", "sn", sn);
        if (x == null) x = mall.find("scan_orders", "sn", sn);
        if (x == null || !s(x, "member_id").equals(s(m, "member_id"))) throw new Req.Fail("订单不存在");
        return x;
    }

    private static JSONObject unpaidTarget(Mall mall, Req r) {
        JSONObject x = target(mall, r);
        if (s(x, "paid").equals("1")) throw new Req.Fail("该订单已支付");
        if (x.has("status") && !s(x, "status").equals("0")) throw new Req.Fail("订单不是待付款状态");
        return x;
    }

    private static String amountOf(JSONObject target) {
        return target.has("order_price") ? s(target, "order_price") : s(target, "money");
    }
}
