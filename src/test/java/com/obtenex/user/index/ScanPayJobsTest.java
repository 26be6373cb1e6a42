/*
 * Drives the home tab's scan-to-pay flow under Robolectric. A QR image is written to a temporary
 * PNG, and its path is put in the capture.file system property. The scan button on IndexFgt then
 * starts CaptureActivity, and that activity's result is handed back to MainAty by hand, which may
 * in turn start ScanPayAty. The tests read the payment screen's labels, tap pay, and check the
 * toasts, whether the screen is finishing, and which routes appear in the mall server's log. Each
 * test calls qr before scan whenever a code is meant to be read.
 */
package com.obtenex.user.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.zxing.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.main.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ScanPayJobsTest extends AppCase {

    /** A picture of a QR code holding text, handed to the scanner. */
    private void qr(String text) throws Exception {
        // Encodes text into a 240×240 matrix, and the image below uses the same size, so each
        // matrix cell maps to exactly one pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // Set cells become black (0) and unset ones white (0xFFFFFF), giving dark-on-light
        // contrast; x and y index the matrix and the image the same way.
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File f = File.createTempFile("code", ".png");
        // The PNG is removed only when the JVM exits, so files from several qr calls pile up until
        // then.
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        // The path goes into a JVM-wide system property, so it stays set for every later scan
        // until another qr call replaces it.
        System.setProperty("capture.file", f.getAbsolutePath());
    }

    /** Taps the home tab's scan button and lets the scanner answer; the screen it opens, or null. */
    private ActivityController<ScanPayAty> scan(MainAty main) {
        // Right after login the fragment may not yet be attached, so the test waits for its tag
        // before reaching into its view.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(IndexFgt.class.getName()) != null);
        main.getSupportFragmentManager().findFragmentByTag(IndexFgt.class.getName()).getView()
                .findViewById(R.id.iv_scan).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after receiveResult
        // sees only what MainAty starts in answer to the scan.
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), asked.getComponent().getClassName());
        // CaptureActivity is only created, not resumed; the result code and intent it holds after
        // onCreate are delivered to MainAty as if it had returned.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, asked).create().get();
        shadowOf(main).receiveResult(asked, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent next = shadowOf(main).getNextStartedActivity();
        // MainAty started nothing after the result, as with a cancelled scan, so callers get null
        // instead of a controller.
        if (next == null) return null;
        assertEquals(ScanPayAty.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen sends its loading request, and
        // idleHttp lets that answer in before the caller reads the labels.
        ActivityController<ScanPayAty> c = Robolectric.buildActivity(ScanPayAty.class, next).setup();
        idleHttp();
        return c;
    }

    private static String text(ScanPayAty aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    /**
     * Substring search over every line logged so far in the test, so a route counts if any earlier
     * request contained it.
     */
    private boolean logged(String part) {
        for (String line : mall.log()) if (line.contains(part)) return true;
        return false;
    }

    @Test
    public void scanAndPayFromWallet() throws Exception { // J104, J105
        MainAty main = login("13800000001");
        qr("receipt-store-1");
        ScanPayAty pay = scan(main).get();
        assertEquals("付款", text(pay, R.id.tv_title));
        assertEquals("文三路生鲜店", text(pay, R.id.tv_name));
        assertEquals("钱包余额 150.00", text(pay, R.id.tv_balance));
        // Three payment ways are listed; the wallet is used without any tap, because the pay below
        // goes to balancePayScanCodeOrder.
        assertEquals(3, ((ListView) pay.findViewById(R.id.lv_way)).getCount());

        // With no amount, pay stops at validation: a toast, no order request in the log, and no
        // loading dialog left showing.
        click(pay, R.id.btn_pay);
        assertEquals("请输入支付金额", toast());
        assertFalse(logged("addScanCodeOrder"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading == null || !loading.isShowing());

        // The amount field keeps two decimals: typing 12.345 leaves 12.34, and that is the amount
        // the balance drops by.
        type(pay, R.id.et_price, "12.345");
        assertEquals("12.34", text(pay, R.id.et_price));
        request(() -> click(pay, R.id.btn_pay));
        waitFor(() -> logged("balancePayScanCodeOrder"));
        idleHttp();
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());

        // The wallet now holds 150.00 - 12.34.
        qr("receipt-store-2");
        // A second scan goes through MainAty again; this works because scan took the earlier
        // started intents off the queue.
        ScanPayAty again = scan(main).get();
        assertEquals("南京路果蔬店", text(again, R.id.tv_name));
        assertEquals("钱包余额 137.66", text(again, R.id.tv_balance));
    }

    @Test
    public void billingAnswersUnpaid() throws Exception { // J105, Alipay and WeChat
        MainAty main = login("13800000001");
        qr("receipt-store-1");
        // The controller is kept so the test can pause and resume the screen, as when the user
        // comes back from the payment app.
        ActivityController<ScanPayAty> c = scan(main);
        ScanPayAty pay = c.get();
        ListView way = pay.findViewById(R.id.lv_way);
        type(pay, R.id.et_price, "8");

        // WeChat: the first return to the screen asks the server, which has nothing paid.
        way.getChildAt(2).performClick();
        request(() -> click(pay, R.id.btn_pay));
        waitFor(() -> logged("Pay/getWXParam"));
        idleHttp();
        // One pause/resume pair is enough for the WeChat path to send Pay/findPayResult, and an
        // unpaid answer shows 支付失败.
        c.pause().resume();
        waitFor(() -> logged("Pay/findPayResult"));
        idleHttp();
        assertEquals("支付失败", toast());

        // Alipay: it takes two returns before the query.
        way.getChildAt(1).performClick();
        request(() -> click(pay, R.id.btn_pay));
        waitFor(() -> logged("Pay/getAlipayParam"));
        idleHttp();
        // The log size is taken before the first return, so the next check can prove that this
        // resume sends nothing for Alipay.
        int asked = mall.log().size();
        c.pause().resume();
        idleHttp();
        assertEquals(asked, mall.log().size());
        c.pause().resume();
        // The second return sends the query, and it must be the very last line in the log.
        waitFor(() -> mall.log().size() > asked);
        idleHttp();
        assertTrue(mall.log().get(mall.log().size() - 1).contains("Pay/findPayResult"));
        assertEquals("支付失败", toast());
        // A failed payment leaves the screen open for another try.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void unreadableOrUnknownCodes() throws Exception { // J104, J105 errors
        MainAty main = login("13800000001");
        // No picture with a code: the scanner is cancelled and nothing opens.
        assertNull(scan(main));
        // A code that is no merchant's: the server's message.
        qr("receipt-unknown");
        // The return value is not used; only the toast carrying the server's message is checked.
        scan(main);
        assertEquals("无效的收款码", toast());
        // Wallet too small.
        qr("receipt-store-3");
        ScanPayAty pay = scan(main).get();
        // The request still reaches balancePayScanCodeOrder, so 余额不足 is the server's refusal, not
        // a check made in the app before sending.
        type(pay, R.id.et_price, "200");
        request(() -> click(pay, R.id.btn_pay));
        waitFor(() -> logged("balancePayScanCodeOrder"));
        idleHttp();
        assertEquals("余额不足", toast());
        assertFalse(pay.isFinishing());
    }
}
