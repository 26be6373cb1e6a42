/*
 * Drives the wallet screens under Robolectric: login, the wallet opened from the Mine tab,
 * recharge, withdrawal and choosing a card, the two detail lists, and card management with binding
 * and the bank list. Each screen is reached by taking the intent the previous one fired and
 * building the activity from it. The wallet's controller is kept in the field wallet, so back()
 * can replay a return that reloads its figures. Requests are seen through mall.log(): count and
 * last find lines by route, and ask runs an action that sends a request, then lets the answers
 * arrive. The first login account has one bound card, the second none.
 */
package com.obtenex.user.wallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.main.MainAty;
import com.obtenex.user.utils.Card;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class WalletJobsTest extends AppCase {

    /**
     * Set by openWallet; back(wallet) needs it to replay the return to the wallet screen.
     */
    private ActivityController<WalletAty> wallet;

    /** J78: Mine › ll_wallet shows the total, withdrawable and recharge figures (reload on return: J80). */
    @Test
    public void viewWallet() {
        WalletAty aty = openWallet("13800000001");
        assertEquals("我的钱包", text(aty, R.id.tv_title));
        assertEquals("150.00", text(aty, R.id.tv_account_money));
        assertEquals("100.00", text(aty, R.id.tv_withdrawal_money));
        assertEquals("¥ 50.00", text(aty, R.id.tv_recharge_money));
    }

    /** J79: tiles and typed amounts (two decimals), Alipay then WeChat; both stand-ins answer unpaid. */
    @Test
    public void recharge() {
        WalletAty aty = openWallet("13800000001");
        click(aty, R.id.tv_recharge);
        RechargeAty rc = follow(aty, RechargeAty.class);
        assertEquals("充值", text(rc, R.id.tv_title));
        assertEquals("30", text(rc, R.id.et_money));
        ((GridView) rc.findViewById(R.id.mgv_price)).getChildAt(2).performClick();
        assertEquals("100", text(rc, R.id.et_money));
        // Each pair is the typed text and what the field keeps: a third decimal is dropped, a lone
        // point gains a leading 0, and a digit typed after a leading 0 is refused.
        String[][] typed = {{"12.345", "12.34"}, {".", "0."}, {"05", "0"}};
        for (String[] t : typed) {
            type(rc, R.id.et_money, t[0]);
            assertEquals(t[1], text(rc, R.id.et_money));
        }
        type(rc, R.id.et_money, "");
        // The empty amount is still sent as a request, so ask waits for its answer before the
        // toast is read.
        ask(() -> click(rc, R.id.btn_submit));
        assertEquals("请输入正确的金额", toast()); // no check of its own: the server's message

        type(rc, R.id.et_money, "50");
        click(rc, R.id.btn_submit);
        // Waiting for findPayResult, one per submit, lets each request of the payment run finish
        // before the log and toast are checked.
        waitFor(() -> count("Pay/findPayResult") == 1);
        idleHttp();
        assertTrue(last("Member/recharge").contains("money=50"));
        assertEquals(1, count("Pay/getAlipayParam"));
        assertEquals("支付失败", toast());

        ((ListView) rc.findViewById(R.id.mlv_way)).getChildAt(1).performClick();
        click(rc, R.id.btn_submit);
        waitFor(() -> count("Pay/findPayResult") == 2);
        idleHttp();
        assertEquals(1, count("Pay/getWXParam"));
        assertEquals("支付失败", toast());
        assertFalse(rc.isFinishing());
        // Returning reloads the wallet, and the recharge figure stays the same because nothing was
        // paid.
        back(wallet);
        assertEquals("¥ 50.00", text(aty, R.id.tv_recharge_money));
    }

    /** J80: the form shows the withdrawable balance, first card; rejects empty/zero amounts; withdraws all. */
    @Test
    public void withdraw() {
        WalletAty aty = openWallet("13800000001");
        click(aty, R.id.tv_withdrawal);
        WithdrawalAty w = follow(aty, WithdrawalAty.class);
        assertEquals("提现", text(w, R.id.tv_title));
        assertEquals("钱包余额 100.00,", text(w, R.id.tv_balance));
        assertEquals("中国工商银行(0123)", text(w, R.id.tv_way));
        // Each of these amounts gets the same toast from expect, which clicks without waiting on
        // any request.
        for (String bad : new String[]{"", "0", "0.00"}) {
            type(w, R.id.et_price, bad);
            expect(w, R.id.btn_submit, "提现金额错误");
        }
        // tv_all copies the whole withdrawable balance, 100.00, into the field.
        click(w, R.id.tv_all);
        assertEquals("100.00", text(w, R.id.et_price));
        ask(() -> click(w, R.id.btn_submit));
        // The trailing space means last() only matches lines where the route is followed by a
        // space; bank_id=1 is the first card, shown by default.
        assertTrue(last("Member/withdraw ").contains("bank_id=1, money=100.00"));
        // Success finishes the form and opens the success screen, whose button finishes that
        // screen in turn.
        assertTrue(w.isFinishing());
        WithdrawalSucceedAty ok = follow(w, WithdrawalSucceedAty.class);
        assertEquals("提现成功", text(ok, R.id.tv_title));
        click(ok, R.id.btn_finish);
        assertTrue(ok.isFinishing());
        // After the return the wallet shows 0.00 withdrawable, all 100.00 having been withdrawn.
        back(wallet);
        assertEquals("0.00", text(aty, R.id.tv_withdrawal_money));
    }

    /** J80 without a card, and J118: the amount keeps two decimals, "." becomes "0.", "0x" becomes "0". */
    @Test
    public void withdrawRules() {
        // The second account has no card, so tv_way is empty and a submit asks for a way before
        // anything else.
        WalletAty aty = openWallet("13800000002");
        click(aty, R.id.tv_withdrawal);
        WithdrawalAty w = follow(aty, WithdrawalAty.class);
        assertEquals("", text(w, R.id.tv_way));
        type(w, R.id.et_price, "5");
        expect(w, R.id.btn_submit, "请选择提现方式");
        // The amount field follows the same input rules as the recharge field.
        String[][] typed = {{"12.345", "12.34"}, {".", "0."}, {"05", "0"}};
        for (String[] t : typed) {
            type(w, R.id.et_price, t[0]);
            assertEquals(t[1], text(w, R.id.et_price));
        }
    }

    /** J81: tv_way lists the cards, the chosen one checked; tv_new_car binds one; a row picks the card. */
    @Test
    public void chooseCard() {
        WalletAty aty = openWallet("13800000001");
        click(aty, R.id.tv_withdrawal);
        // open keeps the controller, so back(wc) can replay the return to this form after a card
        // is bound.
        ActivityController<WithdrawalAty> wc = open(aty, WithdrawalAty.class);
        WithdrawalAty w = wc.get();
        click(w, R.id.tv_way);
        Dialog d = ShadowDialog.getLatestDialog();
        // tv_new_car closes the dialog and starts the binding form that bind follows.
        d.findViewById(R.id.tv_new_car).performClick();
        assertFalse(d.isShowing());
        bind(w, "6217000011115678");
        back(wc);

        click(w, R.id.tv_way);
        Dialog d2 = ShadowDialog.getLatestDialog();
        ListView lv = d2.findViewById(R.id.lv_content);
        // The dialog's rows arrive from a request, so the test waits until both cards are laid
        // out.
        waitFor(() -> lv.getChildCount() == 2);
        assertEquals("中国工商银行(0123)", text(lv, 0, R.id.tv_name));
        // The card already in use is the checked row, and the other is not.
        assertTrue(checked(lv, 0));
        assertFalse(checked(lv, 1));
        lv.getChildAt(1).findViewById(R.id.tv_name).performClick();
        assertFalse(d2.isShowing());
        assertEquals("中国建设银行(5678)", text(w, R.id.tv_way));
        type(w, R.id.et_price, "10");
        ask(() -> click(w, R.id.btn_submit));
        // Picking the second card changes the bank_id the withdraw request carries.
        assertFalse(last("Member/withdraw ").contains("bank_id=1,"));
    }

    /** J82: three tabs of withdrawals (all / returned / paid out), newest first, failures green with "+". */
    @Test
    public void withdrawalHistory() {
        WalletAty aty = openWallet("13800000001");
        click(aty, R.id.tv_withdrawal_detail);
        WithdrawalDetailAty d = follow(aty, WithdrawalDetailAty.class);
        assertEquals("提现明细", text(d, R.id.tv_title));
        // page finds each tab's list by the position argument of its fragment.
        ListView all = page(d, 0);
        assertEquals(2, all.getAdapter().getCount());
        // A failed withdrawal is money returned, listed first with a plus sign.
        assertEquals("+20.00", text(all, 0, R.id.tv_money));
        assertEquals("提现失败", text(all, 0, R.id.tv_state));
        assertEquals("30.00", text(all, 1, R.id.tv_money));
        assertEquals("已到账", text(all, 1, R.id.tv_state));
        // The date starts with a four-digit year, month and day joined by slashes, followed by a
        // space and any text.
        assertTrue(text(all, 1, R.id.tv_date).matches("\\d{4}/\\d\\d/\\d\\d .*"));
        // idleHttp lets the tab's list answer arrive before its rows are read.
        click(d, R.id.rb_in);
        idleHttp();
        assertEquals("提现失败", text(page(d, 1), 0, R.id.tv_state));
        click(d, R.id.rb_out);
        idleHttp();
        assertEquals(1, page(d, 2).getAdapter().getCount());
        assertEquals("已到账", text(page(d, 2), 0, R.id.tv_state));
    }

    /** J83: three tabs of account entries (all / in / out); money in is green with "+". */
    @Test
    public void accountDetails() {
        WalletAty aty = openWallet("13800000001");
        click(aty, R.id.tv_account);
        AccountDetailAty a = follow(aty, AccountDetailAty.class);
        assertEquals("账户明细", text(a, R.id.tv_title));
        ListView all = page(a, 0);
        assertEquals(4, all.getAdapter().getCount());
        assertEquals("提现失败退回", text(all, 0, R.id.tv_name));
        assertEquals("+20.00", text(all, 0, R.id.tv_money));
        // Money going out is shown without a sign.
        assertEquals("20.00", text(all, 1, R.id.tv_money));
        click(a, R.id.rb_in);
        idleHttp();
        assertEquals("+50.00", text(page(a, 1), 1, R.id.tv_money));
        click(a, R.id.rb_out);
        idleHttp();
        assertEquals(2, page(a, 2).getAdapter().getCount());
        assertEquals("30.00", text(page(a, 2), 1, R.id.tv_money));
    }

    /** J84 (+J119): cards with masked numbers; a card bound from tv_menu shows on return. */
    @Test
    public void bankCards() {
        ActivityController<BankCardManagementAty> mc = openCards();
        BankCardManagementAty m = mc.get();
        assertEquals("银行卡管理", text(m, R.id.tv_title));
        ListView lv = m.findViewById(R.id.lv_content);
        assertEquals("中国工商银行", text(lv, 0, R.id.tv_bank_name));
        // Numbers keep their first and last four digits with two spaces between groups; the run of
        // stars is seven long for the first card and four for the 16-digit one.
        assertEquals("6222  ****  *******  0123", text(lv, 0, R.id.tv_card_id));
        click(m, R.id.tv_menu);
        bind(m, "6217000011115678");
        back(mc);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("6217  ****  ****  5678", text(lv, 1, R.id.tv_card_id));
        // secureValue is called directly: an 8-digit input gives an empty string.
        assertEquals("", Card.secureValue("12345678"));
        SwipeRefreshLayout srl = m.findViewById(R.id.srl);
        // The pull runs once through request and once through offline, and either way isRefreshing
        // is false afterwards.
        request(() -> pull(srl));
        assertFalse(srl.isRefreshing());
        offline(() -> pull(srl));
        assertFalse(srl.isRefreshing());
    }

    /** J85: 解绑 or a long press asks first; 取消 keeps the card, 确定 unbinds it and the empty view shows. */
    @Test
    public void unbindCard() {
        BankCardManagementAty m = openCards().get();
        ListView lv = m.findViewById(R.id.lv_content);
        // Tapping tv_delete and a long press on the row both open the same confirm dialog.
        lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(asked, "是否确定取消绑定银行卡？"));
        // Cancelling only closes the dialog; the card stays in the list.
        find(asked, "取消").performClick();
        assertFalse(asked.isShown());
        lv.getChildAt(0).performLongClick();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        request(() -> find(d, "确定").performClick());
        // The confirm sends the unbind and the list reloads, giving the second bankList request
        // after the one made on opening.
        waitFor(() -> count("Member/bankList") == 2);
        idleHttp();
        assertEquals(0, lv.getAdapter().getCount());
        assertTrue(m.findViewById(R.id.ll_empty).isShown());
    }

    /** J86: the checks in their order (name, bank, number, length 16, phone, length 11), then binding. */
    @Test
    public void bindCard() {
        BankCardManagementAty m = openCards().get();
        click(m, R.id.tv_menu);
        BindBankCardAty b = follow(m, BindBankCardAty.class);
        assertEquals("绑定银行卡", text(b, R.id.tv_title));
        // Each expect checks one rule in turn: the form stops at the first failing field, so
        // fields are filled one at a time.
        expect(b, R.id.btn_add, "请输入持卡人姓名");
        type(b, R.id.et_name, "李四");
        expect(b, R.id.btn_add, "请选择开户银行");
        chooseBank(b, 0);
        expect(b, R.id.btn_add, "请输入银行卡号");
        // 15 digits are too few; 16 pass.
        type(b, R.id.et_account, "621700001111567");
        expect(b, R.id.btn_add, "银行卡号位数太少");
        type(b, R.id.et_account, "6217000011115678");
        expect(b, R.id.btn_add, "请输入预留手机号");
        // A 10-digit phone fails the length check; 11 digits pass.
        type(b, R.id.et_phone, "1380000000");
        expect(b, R.id.btn_add, "请输入正确手机号位数");
        type(b, R.id.et_phone, "13800000002");
        ask(() -> click(b, R.id.btn_add));
        assertEquals("绑定成功", toast());
        assertTrue(b.isFinishing());
        // support_bank_id=1 comes from the bank row picked by chooseBank(b, 0).
        assertTrue(last("Member/addBank").contains("support_bank_id=1, bank_num=6217000011115678"));
    }

    /** J87: the bank list pre-checks the first row (确定 returns it), then the choice; a row returns the bank. */
    @Test
    public void chooseBank() {
        BankCardManagementAty m = openCards().get();
        click(m, R.id.tv_menu);
        BindBankCardAty b = follow(m, BindBankCardAty.class);
        click(b, R.id.tv_bank);
        BankListAty first = follow(b, BankListAty.class);
        assertEquals("开户行", text(first, R.id.tv_title));
        // Before any choice the first bank is checked, and btn_add returns its id 1.
        assertTrue(checked(first.findViewById(R.id.lv_content), 0));
        click(first, R.id.btn_add);
        assertEquals("1", shadowOf(first).getResultIntent().getStringExtra("support_bank_id"));
        // Row 2 returns id 3 and its name fills tv_bank; reopening the list checks that row
        // instead of the first.
        BankListAty banks = chooseBank(b, 2);
        assertEquals("3", shadowOf(banks).getResultIntent().getStringExtra("support_bank_id"));
        assertEquals("中国农业银行", text(b, R.id.tv_bank));
        click(b, R.id.tv_bank);
        ListView lv = follow(b, BankListAty.class).findViewById(R.id.lv_content);
        assertFalse(checked(lv, 0));
        assertTrue(checked(lv, 2));
    }

    // ------------------------------------------------------------ helpers

    private WalletAty openWallet(String account) {
        MainAty main = login(account);
        click(main, R.id.rb_mine);
        // idleHttp lets the Mine tab's requests finish before ll_wallet is tapped.
        idleHttp();
        click(main, R.id.ll_wallet);
        wallet = open(main, WalletAty.class);
        return wallet.get();
    }

    private ActivityController<BankCardManagementAty> openCards() {
        WalletAty aty = openWallet("13800000001");
        // Card management is always reached through the first account, which has one bound card.
        click(aty, R.id.tv_bank_car);
        return open(aty, BankCardManagementAty.class);
    }

    /** follow(), keeping the controller so that a return to the screen can be played. */
    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Checks the next started intent's target class, then builds the activity from that same
        // intent so its extras reach it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup() takes the screen through create, start and resume; idleHttp lets its opening
        // requests answer.
        ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
        idleHttp();
        return c;
    }

    /** The user comes back to the screen: it resumes and reloads. */
    private void back(ActivityController<?> c) {
        // Pause, stop, restart, start and resume replay a return from another screen; ask is used
        // because the resume sends reload requests.
        ask(() -> c.pause().stop().restart().start().resume());
    }

    private void expect(Activity aty, int button, String message) {
        click(aty, button);
        assertEquals(message, toast());
    }

    private void ask(Runnable action) {
        // request runs the action; idleHttp then lets the answers reach the views.
        request(action);
        idleHttp();
    }

    /** J86 through the form opened from `from` (bank: the second row). */
    private void bind(Activity from, String number) {
        // Fills each field with valid values, picks the second bank row, and expects the form to
        // finish once the add request is answered.
        BindBankCardAty b = follow(from, BindBankCardAty.class);
        type(b, R.id.et_name, "张三");
        chooseBank(b, 1);
        type(b, R.id.et_account, number);
        type(b, R.id.et_phone, "13800000001");
        ask(() -> click(b, R.id.btn_add));
        assertTrue(b.isFinishing());
    }

    /** tv_bank → BankListAty (request 111); the row's name is tapped and the result handed back. */
    private BankListAty chooseBank(BindBankCardAty b, int row) {
        click(b, R.id.tv_bank);
        BankListAty banks = follow(b, BankListAty.class);
        ((ListView) banks.findViewById(R.id.lv_content)).getChildAt(row).findViewById(R.id.tv_name).performClick();
        assertTrue(banks.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so the list's
        // result code and intent are passed to the form; the request intent names BankListAty so
        // receiveResult can match it to the start.
        shadowOf(b).receiveResult(new Intent(b, BankListAty.class), shadowOf(banks).getResultCode(),
                shadowOf(banks).getResultIntent());
        return banks;
    }

    /** The list of the pager's page `position`. */
    private static ListView page(FragmentActivity aty, int position) {
        // Every fragment in the manager must carry arguments, since getInt is called on each one.
        for (Fragment f : aty.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == position) return f.getView().findViewById(R.id.lv_content);
        }
        // fail throws, so null is never returned.
        fail("no page " + position);
        return null;
    }

    private int count(String route) {
        // Padding the route with spaces on both sides matches it only as a whole word of a log
        // line, not as the start of a longer route.
        return (int) mall.log().stream().filter(l -> l.contains(" " + route + " ")).count();
    }

    private String last(String route) {
        // Walks the whole log and keeps the latest matching line; with no match the result is
        // empty, so a contains check on it is false.
        String found = "";
        for (String l : mall.log()) if (l.contains(route)) found = l;
        return found;
    }

    private static View find(View v, String text) {
        // Depth-first search for the first TextView whose text equals the given string, going into
        // each ViewGroup; null if none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    /** Whether the row's check mark (iv_state) shows. */
    private static boolean checked(ListView lv, int row) {
        // A row counts as checked only when iv_state is VISIBLE; INVISIBLE and GONE both count as
        // unchecked.
        return lv.getChildAt(row).findViewById(R.id.iv_state).getVisibility() == View.VISIBLE;
    }

    private static String text(ListView lv, int row, int id) {
        // Reads a laid-out child row, so row must be on screen; where a full count matters the
        // tests read the adapter instead.
        return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
    }
}
