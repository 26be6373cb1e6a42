/*
 * Drives the Mine tab and the screens reached from it under Robolectric: profile, bound phone,
 * password, points, coupons, collection, settings, advice, service calls and common problems. open
 * logs in and stores the MainAty and MineFgt in main and mine, which openFromMine and several
 * tests reuse, so open must run first in any test that uses those fields. Server-side effects are
 * checked through mall.log(): answered waits until a route's log count grows, last returns its
 * newest line, and api calls the app's API classes directly to seed or read data. Dialogs are
 * driven by dialogClick, which searches the newest dialog for a view with exact text.
 */
package com.obtenex.user.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.api.Index;
import com.obtenex.user.api.User;
import com.obtenex.user.entity.Body;
import com.obtenex.user.main.BingPhoneAty;
import com.obtenex.user.main.MainAty;
import com.obtenex.user.wallet.BankListAty;
import com.obtenex.user.wallet.CommonProblemsAty;
import com.obtenex.user.wallet.CommonQuestionDetailAty;
import com.obtenex.user.web.WebAty;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;


public class MineJobsTest extends AppCase {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; it holds the PNG used as the
     * head picture.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both fields are set by open and stay null until it runs.
     */
    private MainAty main;
    private MineFgt mine;

    @Test
    public void viewPersonalCentre() { // J88
        open("13800000002");
        View v = mine.getView();
        // Seven fields are joined with spaces so a single assertion checks them all and its
        // message shows every value when any one differs.
        assertEquals("小蒙 200 20.00 可提现：20.00 5 3 3", text(v, R.id.tv_nickname) + " " + text(v, R.id.tv_integral) + " "
                + text(v, R.id.tv_price) + " " + text(v, R.id.tv_can_draw) + " " + text(v, R.id.tv_order_normal_num) + " "
                + text(v, R.id.tv_group_order_num) + " " + text(v, R.id.tv_skill_order_num));
    }

    @Test
    public void editProfile() throws Exception { // J89
        open("13800000001");
        PersonalInfoAty info = openFromMine(R.id.iv_head, PersonalInfoAty.class);
        assertEquals("小云", text(info, R.id.et_nickname));
        assertEquals("28", text(info, R.id.et_age));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("138****0001", text(info, R.id.tv_phone));

        // An 8x8 RGB PNG is written, and its path is put in the image.selector.file system
        // property before the tap that starts picking a head picture.
        File png = tmp.newFile("head.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        System.setProperty("image.selector.file", png.getAbsolutePath());
        click(info, R.id.iv_head);
        // An empty nickname is refused on save with the toast 昵称为空.
        type(info, R.id.et_nickname, "");
        click(info, R.id.tv_menu);
        assertEquals("昵称为空", toast());

        type(info, R.id.et_nickname, "云朵");
        click(info, R.id.tv_sex);
        dialogClick("女");
        assertEquals("女", text(info, R.id.tv_sex));
        // answered runs the save and waits until a modMemberBaseData request is logged, so the
        // toast and finishing state can be read.
        answered(() -> click(info, R.id.tv_menu), "modMemberBaseData");
        assertEquals("保存成功", toast());
        assertTrue(info.isFinishing());
        // Choosing 女 in the dialog sends sex=2.
        assertTrue(last("Member/modMemberBaseData").contains("sex=2"));

        back(main);
        // Returning to Home shows the saved nickname on the Mine view.
        assertEquals("云朵", text(mine.getView(), R.id.tv_nickname));
        // The profile is read back through the API; a head_pic containing /upload/ shows that the
        // picked picture was stored.
        assertTrue(api(l -> new User().memberBaseData(l)).get("head_pic").contains("/upload/"));
    }

    @Test
    public void changeBoundPhone() { // J90, J91
        open("13800000001");
        PersonalInfoAty info = openFromMine(R.id.iv_head, PersonalInfoAty.class);
        click(info, R.id.tv_phone);
        AuthenticateAty auth = follow(info, AuthenticateAty.class);
        // The verify screen shows the full number, unlike the masked 138****0001 on the profile.
        assertEquals("13800000001", text(auth, R.id.tv_phone));
        click(auth, R.id.btn_next);
        // Pressing next with no code typed is refused with 验证码为空.
        assertEquals("验证码为空", toast());
        answered(() -> click(auth, R.id.tv_code), "sendVerify");
        // smsCode returns the code sent to that number, so the real code is typed.
        type(auth, R.id.et_code, smsCode("13800000001"));
        answered(() -> click(auth, R.id.btn_next), "checkVerify");
        BingPhoneAty bind = follow(auth, BingPhoneAty.class);

        click(bind, R.id.btn_ok);
        // With no new account typed, binding is refused with 账号为空.
        assertEquals("账号为空", toast());
        type(bind, R.id.et_account, "13900000009");
        answered(() -> click(bind, R.id.tv_code), "sendVerify");
        type(bind, R.id.et_code, smsCode("13900000009"));
        answered(() -> click(bind, R.id.btn_ok), "bindAccount");
        assertEquals("手机号绑定成功", toast());
        // A successful bind finishes both the bind screen and the verify screen behind it.
        assertTrue(bind.isFinishing());
        assertTrue(auth.isFinishing());
        // The server now holds the new account.
        assertEquals("13900000009", api(l -> new User().memberBaseData(l)).get("account"));
        back(info);
        // The profile shows the new number masked, keeping the first 3 and last 4 digits:
        // 139****0009.
        assertEquals("139****0009", text(info, R.id.tv_phone));
        click(info, R.id.tv_modify_pwd);
        ModifyPasswordAty pwd = follow(info, ModifyPasswordAty.class);
        // The password screen picks up the new account, and a code can be sent to it.
        assertEquals("13900000009", text(pwd, R.id.tv_now_account));
        answered(() -> click(pwd, R.id.tv_code), "sendVerify");
        assertEquals("验证码已发送", toast());
    }

    @Test
    public void changePassword() { // J91
        open("13800000001");
        PersonalInfoAty info = openFromMine(R.id.iv_head, PersonalInfoAty.class);
        click(info, R.id.tv_modify_pwd);
        ModifyPasswordAty pwd = follow(info, ModifyPasswordAty.class);
        assertEquals("13800000001", text(pwd, R.id.tv_now_account));
        click(pwd, R.id.btn_ok);
        // With no code typed, saving is refused first with 请输入验证码.
        assertEquals("请输入验证码", toast());
        click(pwd, R.id.cb_pwd);
        // Ticking cb_pwd switches the field to visible-password text input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) pwd.findViewById(R.id.et_pwd)).getInputType());
        answered(() -> click(pwd, R.id.tv_code), "sendVerify");
        type(pwd, R.id.et_code, smsCode("13800000001"));
        type(pwd, R.id.et_pwd, "654321");
        answered(() -> click(pwd, R.id.btn_ok), "modPassword");
        assertEquals("密码修改成功", toast());
        // A successful change finishes the screen.
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void viewPoints() throws Exception { // J92
        open("13800000001");
        MineIntegralAty points = openFromMine(R.id.ll_integral, MineIntegralAty.class);
        assertEquals("500", text(points, R.id.tv_integral));
        click(points, R.id.tv_detail);
        IntegralDetailAty detail = follow(points, IntegralDetailAty.class);
        // pageList picks the page fragment by its position argument; position 0 lists all entries.
        ListView all = pageList(detail, 0);
        assertEquals(2, all.getAdapter().getCount());
        View row = all.getAdapter().getView(0, null, all);
        assertEquals("购物赠送云豆", text(row, R.id.tv_name));
        assertEquals("+200", text(row, R.id.tv_num));
        // The load-more asks for page 2 with type 0 (p=2), but the count stays 2, so page 1
        // already held every entry.
        answered(() -> loadMore(((View) all.getParent()), all), "scoreLog");
        assertTrue(last("Member/scoreLog").contains("type=0, p=2"));
        assertEquals(2, all.getAdapter().getCount());

        // Tapping rb_out reloads with type=2, and that data shows on the page with position 2.
        answered(() -> click(detail, R.id.rb_out), "scoreLog");
        assertTrue(last("Member/scoreLog").contains("type=2"));
        ListView out = pageList(detail, 2);
        assertEquals(0, out.getAdapter().getCount());
        // The list sits inside the refresh layout, which sits inside the page view holding
        // ll_empty, hence two getParent calls.
        View page = (View) out.getParent().getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
        // On an empty list a load-more sends no scoreLog request: the count of scoreLog lines is
        // the same after idleHttp.
        long asked = mall.log().stream().filter(l -> l.contains("scoreLog")).count();
        loadMore((View) out.getParent(), out);
        idleHttp();
        assertEquals(asked, mall.log().stream().filter(l -> l.contains("scoreLog")).count());
    }

    @Test
    public void viewCoupons() throws Exception { // J93
        open("13800000002");
        MineCouponsAty coupons = openFromMine(R.id.tv_coupons, MineCouponsAty.class);
        // Account 13800000002 starts with no coupons.
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.ll_empty).getVisibility());

        // Two coupons are claimed through Index.getCoupon, and a swipe refresh then reloads the
        // list.
        api(l -> new Index().getCoupon("1", l));
        api(l -> new Index().getCoupon("2", l));
        answered(coupons::onSwipeRefresh, "memberCouponList");
        ListView lv = coupons.findViewById(R.id.lv_content);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(View.GONE, coupons.findViewById(R.id.ll_empty).getVisibility());
        View row = lv.getAdapter().getView(1, null, lv);
        // Row 1 is the 满100减15 coupon. Its price is formatted with two decimals, its date as
        // yyyy/MM/dd, and no state mark shows.
        assertEquals("¥ 15.00", text(row, R.id.tv_price));
        assertEquals("满100减15", text(row, R.id.tv_name));
        assertTrue(text(row, R.id.tv_date).matches("有效期至：\\d{4}/\\d{2}/\\d{2}"));
        assertEquals(View.GONE, row.findViewById(R.id.iv_state).getVisibility());

        // Coupon 1 is given status 1 and coupon 2 an end_time of 1000, which renders as
        // 1970/01/01. After the refresh, both rows show iv_state.
        for (JSONObject c : table("member_coupons")) {
            if (c.getString("cou_id").equals("1")) c.put("status", "1");
            if (c.getString("cou_id").equals("2")) c.put("end_time", "1000");
        }
        answered(coupons::onSwipeRefresh, "memberCouponList");
        row = lv.getAdapter().getView(1, null, lv);
        assertEquals("有效期至：1970/01/01", text(row, R.id.tv_date));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_state).getVisibility());
        assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_state).getVisibility());
    }

    @Test
    public void manageCollection() throws Exception { // J94
        open("13800000001");
        // Goods 1 to 12 are collected; id copies i because the lambda needs an effectively final
        // value.
        for (int i = 1; i <= 12; i++) {
            String id = "" + i;
            api(l -> new Index().addCollect("1", id, l));
        }
        MineCollectionAty coll = openFromMine(R.id.tv_collection, MineCollectionAty.class);
        ListView lv = coll.findViewById(R.id.smlv_content);
        // The collection loads ten per page: 10 rows at first, and 12 after one load-more.
        assertEquals(10, lv.getAdapter().getCount());
        answered(() -> loadMore(coll.findViewById(R.id.srl), lv), "collectList");
        assertEquals(12, lv.getAdapter().getCount());

        // The user swipes the last row open and taps its menu item (the list scrolled up again, so
        // that the reload does not reach its end and load page 2 at once).
        lv.setSelection(0);
        // Position 11 is the last row. Child 1 of its view is the swipe menu item, whose label
        // holds a line break.
        ViewGroup row = (ViewGroup) lv.getAdapter().getView(11, null, lv);
        // The goods id is read from the adapter's item map before the delete so it can be looked
        // for afterwards.
        String goods = ((Map<?, ?>) lv.getAdapter().getItem(11)).get("goods_id").toString();
        assertEquals("取消\n收藏", ((TextView) row.getChildAt(1)).getText().toString());
        // Deleting reloads the list, so answered waits on collectList rather than on delCollect.
        answered(() -> row.getChildAt(1).performClick(), "collectList");
        List<String> log = mall.log();
        // The line right after delCollect is a collectList request for p=1: a delete reloads from
        // page 1, and the list drops back to 10 rows without the removed goods.
        int del = log.indexOf(last("Index/delCollect"));
        assertTrue(log.get(del).contains("goods_id=" + goods + "}"));
        assertTrue(log.get(del + 1).contains("Member/collectList {p=1}"));
        assertEquals(10, lv.getAdapter().getCount());
        for (int i = 0; i < 10; i++) assertNotEquals(goods, ((Map<?, ?>) lv.getAdapter().getItem(i)).get("goods_id"));

        ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0).performClick();
        assertEquals(((Map<?, ?>) lv.getAdapter().getItem(0)).get("goods_id"),
                shadowOf(coll).getNextStartedActivity().getStringExtra("goods_id"));

        click(coll, R.id.tv_menu);
        dialogClick("是");
        // After 是, waitFor polls until the adapter is empty.
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, coll.findViewById(R.id.ll_empty).getVisibility());
        // A load-more on the empty list still asks collectList and leaves it empty.
        answered(() -> loadMore(coll.findViewById(R.id.srl), lv), "collectList");
        assertEquals(0, lv.getAdapter().getCount());
        click(coll, R.id.tv_menu);
        // Clearing an empty collection shows a toast instead of the confirm dialog.
        assertEquals("您没有需要清除的数据", toast());
        answered(coll::onSwipeRefresh, "collectList");
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void callService() { // J95, J120
        open("13800000001");
        click(mine.getView(), R.id.tv_service);
        // The service entry asks first. 拨打 starts ACTION_CALL, which places the call directly,
        // unlike the ACTION_DIAL intents elsewhere.
        dialogClick("拨打");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    @Test
    public void seeAndClearCache() throws Exception { // J99
        open("13800000001");
        SettingAty setting = openFromMine(R.id.tv_setting, SettingAty.class);
        // With no cache files the size reads 0M, and clearing only toasts.
        assertEquals("0M", text(setting, R.id.tv_cache));
        click(setting, R.id.ll_clear);
        assertEquals("您没有缓存需要清理", toast());

        // A 2048-byte file is written under ImageSelector on external storage. Settings is then
        // opened afresh so the size is read again, and shows 2048 / 1024 = 2.00KB.
        File dir = new File(Environment.getExternalStorageDirectory(), "ImageSelector");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.jpg"))) {
            out.write(new byte[2048]);
        }
        setting = openFromMine(R.id.tv_setting, SettingAty.class);
        assertEquals("2.00KB", text(setting, R.id.tv_cache));
        click(setting, R.id.ll_clear);
        // Confirming deletes the ImageSelector directory itself, not just its files, and the label
        // returns to 0M.
        dialogClick("确定");
        assertEquals("0M", text(setting, R.id.tv_cache));
        assertFalse(dir.exists());
    }

    @Test
    public void aboutUs() { // J100
        open("13800000001");
        SettingAty setting = openFromMine(R.id.tv_setting, SettingAty.class);
        click(setting, R.id.tv_about);
        AboutUsAty about = follow(setting, AboutUsAty.class);
        assertEquals("示例商城科技有限公司 4008001234 800012345", text(about, R.id.tv_company) + " "
                + text(about, R.id.tv_tel) + " " + text(about, R.id.tv_qq));
        assertTrue(text(about, R.id.tv_copy).startsWith("Copyright"));
        // The name shown matches the app_name string resource.
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_name));
        assertEquals("v1.0", text(about, R.id.tv_version));
        click(about, R.id.ll_tel);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4008001234", dial.getAction() + " " + dial.getDataString());
        click(about, R.id.tv_responsibility);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebAty.class.getName(), web.getComponent().getClassName());
        // The liability link opens WebAty with the type extra 4.
        assertEquals("4", web.getStringExtra("type"));
    }

    @Test
    public void sendAdvice() { // J101
        open("13800000001");
        SettingAty setting = openFromMine(R.id.tv_setting, SettingAty.class);
        click(setting, R.id.tv_advice);
        AdviceAty advice = follow(setting, AdviceAty.class);
        click(advice, R.id.btn_submit);
        // Submitting with no feedback type picked is refused before the content is checked.
        assertEquals("请选择反馈建议类型", toast());
        click(advice, R.id.tv_type);
        // The type picker is the app's own Dialog, whose contentView field holds the list.
        // Position 1 is 商品问题, which is sent as f_type_id=2.
        ListView types = ((com.android.app.dialog.Dialog) ShadowDialog.getLatestDialog()).contentView.findViewById(R.id.lv_content);
        assertEquals(4, types.getAdapter().getCount());
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertEquals("商品问题", text(advice, R.id.tv_type));
        click(advice, R.id.btn_submit);
        assertEquals("请输入您的宝贵建议", toast());
        type(advice, R.id.et_content, "配送很快");
        answered(() -> click(advice, R.id.btn_submit), "addFeedback");
        assertEquals("感谢您的反馈", toast());
        assertTrue(advice.isFinishing());
        assertTrue(last("Feedback/addFeedback").contains("f_type_id=2"));
    }

    @Test
    public void commonProblems() { // J103, J120
        login("13800000001");
        // Common problems is reached from the bank list's menu icon; the bank list is started
        // directly with no extras.
        BankListAty banks = start(BankListAty.class, null);
        click(banks, R.id.iv_menu);
        CommonProblemsAty problems = follow(banks, CommonProblemsAty.class);
        ListView lv = problems.findViewById(R.id.lv_content);
        assertEquals(3, lv.getAdapter().getCount());

        click(problems, R.id.iv_menu);
        dialogClick("拨打");
        Intent call = shadowOf(problems).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        // Row 1 opens the 如何绑定银行卡？ question, whose answer is loaded into the WebView as HTML.
        lv.getAdapter().getView(1, null, lv).performClick();
        CommonQuestionDetailAty detail = follow(problems, CommonQuestionDetailAty.class);
        assertEquals("如何绑定银行卡？", text(detail, R.id.tv_question));
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("银行卡管理"));
    }

    /** Logs in and opens the Mine tab. */
    private void open(String account) {
        // Tapping rb_mine makes the fragment load the profile. The fragment is found by its
        // class-name tag, and waitFor polls until the nickname is filled so callers can read the
        // Mine view at once.
        main = login(account);
        click(main, R.id.rb_mine);
        idleHttp();
        mine = (MineFgt) main.getSupportFragmentManager().findFragmentByTag(MineFgt.class.getName());
        waitFor(() -> !text(mine.getView(), R.id.tv_nickname).isEmpty());
    }

    /**
     * Taps an entry on the Mine fragment's view, then follows the activity that main started.
     */
    private <T extends Activity> T openFromMine(int id, Class<T> cls) {
        click(mine.getView(), id);
        return follow(main, cls);
    }

    private ListView pageList(IntegralDetailAty aty, int position) {
        for (Fragment f : aty.getSupportFragmentManager().getFragments()) {
            // Page fragments carry their index in the position argument. fail throws
            // AssertionError, so the return after it is never reached.
            if (f.getArguments().getInt("position") == position) return f.getView().findViewById(R.id.lv_content);
        }
        fail("no page " + position);
        return null;
    }

    /** Taps the button or row of the dialog on top that shows text. */
    private void dialogClick(String text) {
        // Searches the newest dialog's whole window for an exact text match. assertNotNull names
        // the missing text when nothing matches.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
        idleHttp();
    }

    /**
     * Depth-first search that returns the first TextView, buttons included, whose text equals the
     * argument exactly, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Asks the stand-in through the app's API, as a step before the job; returns the data of a success. */
    private Map<String, String> api(Consumer<OnHttpListener> call) {
        // The one-element array lets the anonymous listener hand back a result. null means no
        // answer yet, and an empty string marks a failure.
        String[] body = new String[1];
        call.accept(new OnHttpListener() {
            @Override
            public void onHttpSucceed(HttpResponse response) {
                body[0] = response.body();
            }

            @Override
            public void onHttpFailure(HttpResponse response) {
                body[0] = "";
            }
        });
        // Polls until either callback has run. The answer's code must be 1, and its data object is
        // returned as a string map.
        waitFor(() -> body[0] != null);
        Body b = JsonParser.parseJSONObject(Body.class, body[0]);
        assertEquals("1", b.getCode());
        return JsonParser.parseJSONObject(b.getData());
    }

    /** Runs action and waits until the stand-in has answered one more request of route and the answer is shown. */
    private void answered(Runnable action, String route) {
        // Lines are counted before and after the action, so a route that was requested earlier
        // still needs one more line. The match is by substring.
        long before = mall.log().stream().filter(l -> l.contains(route)).count();
        action.run();
        waitFor(() -> mall.log().stream().filter(l -> l.contains(route)).count() > before);
        idleHttp();
    }

    private String last(String route) {
        // Scans from the end so the newest matching line is returned. fail throws, so null is
        // never returned.
        for (int i = mall.log().size() - 1; i >= 0; i--) if (mall.log().get(i).contains(route)) return mall.log().get(i);
        fail("no " + route);
        return null;
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view with that id under any root view, such as the Mine fragment's view.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }
}
