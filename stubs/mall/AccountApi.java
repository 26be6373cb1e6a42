/* Stand-in for the mall backend (api.example / mall.example): the member side of its API. Member
   (accounts, third-party login, profile, addresses, coupons, collections, score, wallet, bank
   cards), Sms, Msg, Article, Feedback, CommonProblem and Upgrade. */
package mall;

import static mall.Mall.addressRow;
import static mall.Mall.allBalance;
import static mall.Mall.amount;
import static mall.Mall.arr;
import static mall.Mall.dec;
import static mall.Mall.money;
import static mall.Mall.now;
import static mall.Mall.obj;
import static mall.Mall.page;
import static mall.Mall.phone;
import static mall.Mall.pick;
import static mall.Mall.s;
import static mall.Mall.set;
import static mall.Mall.text;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class AccountApi {

    static void register(Map<String, Req.Handler> t, Mall mall) {

        // ------------------------------------------------------------ accounts

        t.put("Sms/sendVerify", r -> {
            String account = phone(r);
            String type = r.need("send_type", "发送类型错误");
            boolean exists = mall.find("members", "account", account) != null;
            if (type.equals("register") && exists) throw new Req.Fail("该手机号已注册");
            if ((type.equals("login") || type.equals("reset") || type.equals("mod")) && !exists) {
                throw new Req.Fail("该手机号未注册");
            }
            if (!type.matches("register|login|reset|mod|bind_account")) throw new Req.Fail("发送类型错误");
            mall.sendCode(account, type);
            r.msg = "验证码已发送";
            return null;
        });
        t.put("Sms/checkVerify", r -> {
            mall.checkCode(phone(r), r.p("send_type"), r.p("verify"), false);
            r.msg = "验证成功";
            return null;
        });
        t.put("Member/register", r -> {
            String account = phone(r);
            String password = r.need("password", "请输入密码");
            if (mall.find("members", "account", account) != null) throw new Req.Fail("该手机号已注册");
            mall.checkCode(account, "register", r.p("verify"), true);
            mall.newMember(account, password);
            r.msg = "注册成功";
            return null;
        });
        t.put("Member/login", r -> {
            String account = phone(r);
            String password = r.need("password", "请输入密码");
            JSONObject m = mall.find("members", "account", account);
            if (m == null) throw new Req.Fail("该手机号未注册");
            if (!s(m, "password").equals(password)) throw new Req.Fail("密码错误");
            r.msg = "登录成功";
            return Mall.userInfo(m, mall.newToken(s(m, "member_id")));
        });
        t.put("Member/smsLogin", r -> {
            String account = phone(r);
            JSONObject m = mall.find("members", "account", account);
            if (m == null) throw new Req.Fail("该手机号未注册");
            mall.checkCode(account, "login", r.p("verify"), true);
            r.msg = "登录成功";
            return Mall.userInfo(m, mall.newToken(s(m, "member_id")));
        });
        t.put("Member/threeLogin", r -> {
            String type = r.need("type", "登录类型错误");
            String openid = r.need("openid", "授权失败");
            JSONObject bind = mall.find("binds", "m_bind_id", openid);
            if (bind == null) {
                for (JSONObject b : mall.table("binds")) {
                    if (s(b, "type").equals(type) && s(b, "openid").equals(openid)) bind = b;
                }
            }
            if (bind == null) {
                String token = mall.newToken("");
                bind = mall.add("binds", "m_bind_id", "type", type, "openid", openid, "nickname", r.p("nickname"),
                        "head_pic", r.p("head_pic"), "token", token, "member_id", "");
                set(bind, "m_bind_id", "bind" + s(bind, "m_bind_id"));
            }
            JSONObject m = mall.find("members", "member_id", s(bind, "member_id"));
            JSONObject data = m == null ? new JSONObject() : Mall.userInfo(m, s(bind, "token"));
            set(data, "is_bind_account", m == null ? "0" : "1");
            set(data, "m_bind_id", s(bind, "m_bind_id"));
            set(data, "token", s(bind, "token"));
            if (m == null) {
                set(data, "nickname", s(bind, "nickname"));
                set(data, "head_pic", s(bind, "head_pic"));
            }
            r.msg = m == null ? "请绑定手机号" : "登录成功";
            return data;
        });
        t.put("Member/threeBindAccount", r -> {
            String account = phone(r);
            JSONObject bind = mall.get("binds", "m_bind_id", r.p("m_bind_id"), "绑定信息不存在");
            if (!s(bind, "member_id").isEmpty()) throw new Req.Fail("该账号已绑定手机号");
            mall.checkCode(account, "bind_account", r.p("verify"), true);
            JSONObject m = mall.find("members", "account", account);
            if (m == null) {
                m = mall.newMember(account, "");
                if (!s(bind, "nickname").isEmpty()) set(m, "nickname", s(bind, "nickname"));
                set(m, "head_pic", s(bind, "head_pic"));
            }
            set(bind, "member_id", s(m, "member_id"));
            mall.bindToken(s(bind, "token"), s(m, "member_id"));
            r.msg = "绑定成功";
            return null;
        });
        t.put("Member/resetPassword", r -> {
            String account = phone(r);
            JSONObject m = mall.find("members", "account", account);
            if (m == null) throw new Req.Fail("该手机号未注册");
            String password = r.need("password", "请输入密码");
            mall.checkCode(account, "reset", r.p("verify"), true);
            set(m, "password", password);
            r.msg = "密码重置成功";
            return null;
        });

        // ------------------------------------------------------------ profile

        t.put("Member/memberCenter", r -> {
            JSONObject m = r.member();
            JSONObject o = pick(m, "head_pic", "nickname", "score", "balance");
            set(o, "all_balance", money(allBalance(m)));
            String[] kinds = {"0", "3", "2"};
            String[] keys = {"order_num", "group_buy_num", "spike_num"};
            for (int i = 0; i < kinds.length; i++) {
                String kind = kinds[i];
                set(o, keys[i], String.valueOf(mall.where("orders", x -> s(x, "member_id").equals(s(m, "member_id"))
                        && s(x, "kind").equals(kind) && !s(x, "deleted").equals("1")).size()));
            }
            return set(o, "web_site_tel", s(mall.site, "web_site_tel"));
        });
        t.put("Member/memberBaseData", r -> pick(r.member(), "head_pic", "nickname", "age", "sex", "account"));
        t.put("Member/modMemberBaseData", r -> {
            JSONObject m = r.member();
            set(m, "nickname", r.need("nickname", "请输入昵称"));
            set(m, "age", r.p("age"));
            if (r.p("sex").matches("[12]")) set(m, "sex", r.p("sex"));
            Req.Upload head = r.files.get("head_pic");
            if (head != null) set(m, "head_pic", mall.saveUpload(head));
            r.msg = "保存成功";
            return null;
        });
        t.put("Member/modPassword", r -> {
            JSONObject m = r.member();
            String password = r.need("password", "请输入密码");
            mall.checkCode(s(m, "account"), "mod", r.p("verify"), true);
            set(m, "password", password);
            r.msg = "密码修改成功";
            return null;
        });
        t.put("Member/bindAccount", r -> {
            JSONObject m = r.member();
            String account = phone(r);
            JSONObject other = mall.find("members", "account", account);
            if (other != null) throw new Req.Fail(other == m ? "已绑定该手机号" : "该手机号已被使用");
            mall.checkCode(account, "bind_account", r.p("verify"), true);
            set(m, "account", account);
            r.msg = "手机号绑定成功";
            return null;
        });

        // ------------------------------------------------------------ addresses

        t.put("Member/addAddress", r -> {
            JSONObject m = r.member();
            JSONObject a = mall.add("addresses", "address_id", "member_id", s(m, "member_id"), "is_default", "0");
            editAddress(a, r);
            if (defaultAddress(mall, m) == null) set(a, "is_default", "1");
            r.msg = "添加成功";
            return null;
        });
        t.put("Member/modAddress", r -> {
            editAddress(address(mall, r), r);
            r.msg = "修改成功";
            return null;
        });
        t.put("Member/addressList", r -> arr(addresses(mall, r.member()), Mall::addressRow));
        t.put("Member/addressInfo", r -> addressRow(address(mall, r)));
        t.put("Member/setDefaultAddress", r -> {
            JSONObject a = address(mall, r);
            for (JSONObject x : addresses(mall, r.member())) set(x, "is_default", "0");
            set(a, "is_default", "1");
            r.msg = "设置成功";
            return null;
        });
        t.put("Member/deleteAddress", r -> {
            mall.table("addresses").remove(address(mall, r));
            r.msg = "删除成功";
            return null;
        });
        t.put("Member/getDefaultAddress", r -> {
            JSONObject a = defaultAddress(mall, r.member());
            return a == null ? new JSONObject() : addressRow(a);
        });

        // ------------------------------------------------------------ coupons, collections, score

        t.put("Member/memberCouponList", r -> {
            JSONObject m = r.member();
            boolean usableOnly = r.p("type").equals("1");
            List<JSONObject> rows = mall.where("member_coupons", c -> s(c, "member_id").equals(s(m, "member_id"))
                    && (!usableOnly || Mall.usable(c)));
            return arr(rows, c -> {
                JSONObject cou = mall.find("coupons", "cou_id", s(c, "cou_id"));
                JSONObject o = pick(c, "m_cou_id", "cou_id", "end_time", "status");
                set(o, "cou_value", s(cou, "cou_value"));
                return set(o, "condition", s(cou, "condition"));
            });
        });
        t.put("Member/collectList", r -> {
            JSONObject m = r.member();
            List<JSONObject> rows = Mall.newestFirst(mall.where("collections", c -> s(c, "member_id").equals(s(m, "member_id"))));
            return page(rows, r, c -> Mall.goodsCard(mall.goods(s(c, "goods_id"))));
        });
        t.put("Member/delALLCollect", r -> {
            JSONObject m = r.member();
            mall.table("collections").removeAll(mall.where("collections", c -> s(c, "member_id").equals(s(m, "member_id"))));
            r.msg = "已清空收藏";
            return null;
        });
        t.put("Member/myScore", r -> pick(r.member(), "score"));
        t.put("Member/scoreLog", r -> logs(mall, r, "score_logs", "score"));

        // ------------------------------------------------------------ wallet and bank cards

        t.put("Member/myWallet", r -> {
            JSONObject m = r.member();
            return set(pick(m, "recharge_money", "balance"), "all_balance", money(allBalance(m)));
        });
        t.put("Member/recharge", r -> {
            JSONObject m = r.member();
            String money = money(amount(r.p("money")));
            JSONObject rc = mall.add("recharges", "recharge_id", "member_id", s(m, "member_id"), "money", money, "paid", "0");
            set(rc, "sn", "R" + now() + s(rc, "recharge_id"));
            return pick(rc, "sn");
        });
        t.put("Member/supportBankList", r -> arr(mall.table("banks"), b -> pick(b, "support_bank_id", "bank_name", "bank_icon")));
        t.put("Member/addBank", r -> {
            JSONObject m = r.member();
            String name = r.need("name", "请输入持卡人姓名");
            JSONObject bank = mall.get("banks", "support_bank_id", r.p("support_bank_id"), "请选择银行");
            String num = r.need("bank_num", "请输入银行卡号");
            if (!num.matches("\\d{16,19}")) throw new Req.Fail("银行卡号格式不正确");
            String mobile = r.need("mobile", "请输入手机号");
            mall.add("bank_cards", "bank_id", "member_id", s(m, "member_id"), "name", name,
                    "support_bank_id", s(bank, "support_bank_id"), "bank_num", num, "mobile", mobile);
            r.msg = "绑定成功";
            return null;
        });
        t.put("Member/bankList", r -> arr(cards(mall, r.member()), c -> bankRow(mall, c)));
        t.put("Member/deleteBank", r -> {
            mall.table("bank_cards").remove(card(mall, r));
            r.msg = "解绑成功";
            return null;
        });
        t.put("Member/withdraw", r -> {
            JSONObject m = r.member();
            JSONObject c = card(mall, r);
            BigDecimal amount = amount(r.p("money"));
            if (dec(s(m, "balance")).compareTo(amount) < 0) throw new Req.Fail("可提现余额不足");
            set(m, "balance", money(dec(s(m, "balance")).subtract(amount)));
            String num = s(c, "bank_num");
            String desc = "提现到" + s(bankRow(mall, c), "bank_name") + "(" + num.substring(num.length() - 4) + ")";
            mall.add("withdraw_logs", "log_id", "member_id", s(m, "member_id"), "bank_id", s(c, "bank_id"), "log_desc", desc,
                    "money", money(amount), "status", "0", "create_time", String.valueOf(now()));
            mall.payLog(m, desc, amount, "2");
            r.msg = "提现申请已提交";
            return null;
        });
        // type "0" all, "1" 支出 (pending or paid out), "2" 收入 (failed, money returned).
        t.put("Member/withdrawLog", r -> {
            JSONObject m = r.member();
            String type = r.p("type");
            List<JSONObject> rows = Mall.newestFirst(mall.where("withdraw_logs", w -> s(w, "member_id").equals(s(m, "member_id"))
                    && (type.equals("1") ? !s(w, "status").equals("2") : !type.equals("2") || s(w, "status").equals("2"))));
            return page(rows, r, w -> set(pick(w, "log_id", "log_desc", "money", "status"), "create_time", text(s(w, "create_time"))));
        });
        t.put("Member/payLog", r -> logs(mall, r, "pay_logs", "money"));

        // ------------------------------------------------------------ messages

        t.put("Msg/msgIndex", r -> {
            JSONObject o = new JSONObject();
            String[][] kinds = {{"1", "sys"}, {"2", "order"}};
            for (String[] k : kinds) {
                List<JSONObject> rows = messages(mall, r.member, k[0]);
                JSONObject last = rows.isEmpty() ? null : rows.get(0);
                set(o, "is_have_" + k[1] + "_msg", mall.hasUnread(r.member, k[0]) ? "1" : "0");
                set(o, k[1] + "_msg_title", last == null ? "" : s(last, "title"));
                set(o, k[1] + "_msg_create_time", last == null ? "" : text(s(last, "create_time")));
            }
            return o;
        });
        t.put("Msg/msgList", r -> page(messages(mall, r.member(), "1"), r, AccountApi::messageRow));
        t.put("Msg/orderMsgList", r -> page(messages(mall, r.member(), "2"), r, AccountApi::messageRow));
        t.put("Msg/msgInfo", r -> {
            JSONObject msg = message(mall, r);
            set(msg, "is_read", "1");
            return pick(msg, "msg_id", "title", "content");
        });
        t.put("Msg/setReadStatus", r -> {
            set(message(mall, r), "is_read", "1");
            return null;
        });

        // ------------------------------------------------------------ articles, feedback, problems, upgrade

        t.put("Article/getArticle", r -> pick(mall.get("articles", "article_type", r.p("article_type"), "文章不存在"), "title", "content"));
        t.put("Article/aboutUs", r -> pick(mall.site, "company_name", "web_site_tel", "service_qq", "copyright"));
        t.put("Article/getShareContent", r -> pick(mall.site, "share_title", "share_content", "invite_logo", "invite_link"));
        t.put("Feedback/feedbackTypeList", r -> obj("f_type_list", arr(mall.table("feedback_types"), f -> pick(f, "f_type_id", "f_type_name"))));
        t.put("Feedback/addFeedback", r -> {
            JSONObject m = r.member();
            mall.get("feedback_types", "f_type_id", r.p("f_type_id"), "请选择反馈类型");
            String content = r.need("content", "请输入反馈内容");
            mall.add("feedbacks", "feedback_id", "member_id", s(m, "member_id"), "f_type_id", r.p("f_type_id"),
                    "content", content, "create_time", String.valueOf(now()));
            r.msg = "感谢您的反馈";
            return null;
        });
        t.put("CommonProblem/problemList", r -> obj("web_site_tel", s(mall.site, "web_site_tel"),
                "problem_list", arr(mall.table("problems"), p -> pick(p, "problem_id", "question"))));
        t.put("CommonProblem/problemInfo", r -> pick(mall.get("problems", "problem_id", r.p("problem_id"), "问题不存在"), "question", "answer"));
        t.put("Upgrade/upgrade", r -> pick(mall.site.optJSONObject("upgrade"), "code", "uri", "message", "name"));
    }

    private static void editAddress(JSONObject a, Req r) {
        set(a, "name", r.need("name", "请输入收货人"));
        set(a, "mobile", r.need("mobile", "请输入联系电话"));
        set(a, "address_area", r.need("address_area", "请选择所在地区"));
        set(a, "address_detail", r.need("address_detail", "请输入详细地址"));
        set(a, "lng", r.p("lng"));
        set(a, "lat", r.p("lat"));
    }

    private static List<JSONObject> addresses(Mall mall, JSONObject m) {
        return mall.where("addresses", a -> s(a, "member_id").equals(s(m, "member_id")));
    }

    private static JSONObject defaultAddress(Mall mall, JSONObject m) {
        for (JSONObject a : addresses(mall, m)) if (s(a, "is_default").equals("1")) return a;
        return null;
    }

    private static JSONObject address(Mall mall, Req r) {
        JSONObject a = mall.get("addresses", "address_id", r.p("address_id"), "地址不存在");
        if (!s(a, "member_id").equals(s(r.member(), "member_id"))) throw new Req.Fail("地址不存在");
        return a;
    }

    private static List<JSONObject> cards(Mall mall, JSONObject m) {
        return mall.where("bank_cards", c -> s(c, "member_id").equals(s(m, "member_id")));
    }

    private static JSONObject card(Mall mall, Req r) {
        JSONObject c = mall.get("bank_cards", "bank_id", r.p("bank_id"), "请选择银行卡");
        if (!s(c, "member_id").equals(s(r.member(), "member_id"))) throw new Req.Fail("请选择银行卡");
        return c;
    }

    private static JSONObject bankRow(Mall mall, JSONObject c) {
        JSONObject bank = mall.find("banks", "support_bank_id", s(c, "support_bank_id"));
        JSONObject o = pick(c, "bank_id", "name", "bank_num", "mobile", "support_bank_id");
        set(o, "bank_name", s(bank, "bank_name"));
        return set(o, "bank_icon", s(bank, "bank_icon"));
    }

    /** payLog / scoreLog: type "0" all, "1" in, "2" out; newest first, create_time as text. */
    private static Object logs(Mall mall, Req r, String table, String amountKey) {
        JSONObject m = r.member();
        String type = r.p("type");
        List<JSONObject> rows = Mall.newestFirst(mall.where(table, l -> s(l, "member_id").equals(s(m, "member_id"))
                && (!type.matches("[12]") || s(l, "type").equals(type))));
        return page(rows, r, l -> set(pick(l, "log_id", "log_desc", amountKey, "type"), "create_time", text(s(l, "create_time"))));
    }

    /** The member's messages of type, newest first; none for a guest. */
    private static List<JSONObject> messages(Mall mall, JSONObject m, String type) {
        return Mall.newestFirst(mall.where("messages", x -> m != null && s(x, "member_id").equals(s(m, "member_id"))
                && s(x, "type").equals(type)));
    }

    private static JSONObject message(Mall mall, Req r) {
        JSONObject msg = mall.get("messages", "msg_id", r.p("msg_id"), "消息不存在");
        if (!s(msg, "member_id").equals(s(r.member(), "member_id"))) throw new Req.Fail("消息不存在");
        return msg;
    }

    private static Object messageRow(JSONObject x) {
        JSONObject o = pick(x, "msg_id", "title", "content", "is_read", "order_id", "order_type");
        return set(o, "create_time", text(s(x, "create_time")));
    }
}
