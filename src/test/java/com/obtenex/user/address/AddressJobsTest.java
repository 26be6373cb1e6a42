/*
 * Drives the address screens as a user would: each test logs in, opens Mine, then the address
 * list, and from there the edit form, the place picker and the city picker, checking shown texts,
 * toasts and the requests logged by the mall server. The list's ActivityController is kept in a
 * field so back can run it from pause to resume, which must make it ask the server again. A
 * picker's result is handed to the screen below with receiveResult, and ask waits until an action
 * has produced a logged request and its answer has arrived.
 */
package com.obtenex.user.address;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.main.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AddressJobsTest extends AppCase {

    /**
     * Set by openList; JUnit builds a new test object for each test, so it starts null in each
     * one.
     */
    private ActivityController<AddressListAty> list;

    /** J71: Mine › tv_address opens the list; rows show name, masked phone, area+detail, default mark. */
    @Test
    public void viewAddresses() {
        AddressListAty aty = openList();
        assertEquals("收货地址管理", text(aty, R.id.tv_title));
        assertEquals(1, count(aty));
        View row = row(aty, 0);
        assertEquals("张三", text(row, R.id.tv_name));
        // The phone 13800000001 shows with its middle four digits masked.
        assertEquals("138****0001", text(row, R.id.tv_phone));
        assertEquals("浙江省 杭州市 西湖区 文三路电子信息街区 文三路100号1单元101", text(row, R.id.tv_address));
        assertTrue(checked(aty, 0));
        // a pull asks again and stops the spinner on the answer
        com.android.widget.SwipeRequestLayout srl = aty.findViewById(R.id.srl);
        // Starting the spinner first lets the assertion below show that the answer stopped it.
        srl.setRefreshing(true);
        // Calls the refresh method directly, as a pull would.
        ask(aty::onSwipeRefresh);
        assertFalse(srl.isRefreshing());
    }

    /** J72 (+J76 via tv_area): the form checks each empty field in order, adds at the place's lng/lat; list reloads. */
    @Test
    public void addAddress() {
        AddressListAty aty = openList();
        click(aty, R.id.btn_add);
        AddressEditAty edit = follow(aty, AddressEditAty.class);
        assertEquals("收货地址编辑", text(edit, R.id.tv_title));
        // Each empty-field check runs with all earlier fields filled, which proves the order:
        // name, phone, area, then detail.
        expect(edit, "收货人姓名为空");
        type(edit, R.id.et_name, "王五");
        expect(edit, "手机号为空");
        type(edit, R.id.et_phone, "13912345678");
        expect(edit, "所在地区为空");
        pickPlace(edit, 0);
        // The area text is built from the first place listed near the fix.
        assertEquals("浙江省 杭州市 西湖区 文三路259号", text(edit, R.id.tv_area));
        expect(edit, "详细地址为空");
        type(edit, R.id.et_address, "2幢301");
        ask(() -> click(edit, R.id.btn_add));
        assertEquals("添加成功", toast());
        assertTrue(edit.isFinishing());
        // These coordinates carry more digits than the fix, so they come from the picked place,
        // not the device position.
        assertTrue(last("Member/addAddress").contains("lng=120.135512, lat=30.277318"));

        // The list reloads on return, so the new address shows as a second row.
        back();
        assertEquals(2, count(aty));
        assertEquals("139****5678", text(row(aty, 1), R.id.tv_phone));
        assertEquals("浙江省 杭州市 西湖区 文三路259号 2幢301", text(row(aty, 1), R.id.tv_address));
        // A newly added address is not the default.
        assertFalse(checked(aty, 1));
    }

    /** J73: tv_edit opens the form filled from the row; the same checks; saved (row's lng/lat kept) and shown. */
    @Test
    public void editAddress() {
        AddressListAty aty = openList();
        row(aty, 0).findViewById(R.id.tv_edit).performClick();
        AddressEditAty edit = follow(aty, AddressEditAty.class);
        assertEquals("张三", text(edit, R.id.et_name));
        assertEquals("13800000001", text(edit, R.id.et_phone));
        assertEquals("浙江省 杭州市 西湖区 文三路电子信息街区", text(edit, R.id.tv_area));
        assertEquals("文三路100号1单元101", text(edit, R.id.et_address));
        // Only the detail field is empty here, so only its message can appear.
        type(edit, R.id.et_address, "");
        expect(edit, "详细地址为空");
        type(edit, R.id.et_name, "张三丰");
        type(edit, R.id.et_address, "文三路100号3单元303");
        ask(() -> click(edit, R.id.btn_add));
        assertEquals("修改成功", toast());
        assertTrue(edit.isFinishing());
        assertTrue(last("Member/modAddress").contains("address_id=1"));
        // The area was not picked again, so the coordinates sent are those of the row being
        // edited.
        assertTrue(last("Member/modAddress").contains("lng=120.13215, lat=30.27795"));

        back();
        assertEquals(1, count(aty));
        assertEquals("张三丰", text(row(aty, 0), R.id.tv_name));
        assertTrue(text(row(aty, 0), R.id.tv_address).endsWith("文三路100号3单元303"));
    }

    /** J74: ticking a row's cb_setting makes it the only default, here and on the server. */
    @Test
    public void setDefault() {
        AddressListAty aty = openList();
        // Adds a second, non-default address through the form.
        addAddress(aty, "王五");
        // ask waits for the request the checkbox sends.
        ask(() -> row(aty, 1).findViewById(R.id.cb_setting).performClick());
        assertFalse(checked(aty, 0));
        assertTrue(checked(aty, 1));
        // After a reload the server's answer shows the same single default.
        back();
        assertFalse(checked(aty, 0));
        assertTrue(checked(aty, 1));
    }

    /** J75: tv_delete removes its row at once; with none left the empty view shows, also after a reload. */
    @Test
    public void deleteAddress() {
        AddressListAty aty = openList();
        addAddress(aty, "王五");
        ask(() -> row(aty, 0).findViewById(R.id.tv_delete).performClick());
        assertEquals(1, count(aty));
        assertEquals("王五", text(row(aty, 0), R.id.tv_name));
        // Deleting the last row leaves the list empty.
        ask(() -> row(aty, 0).findViewById(R.id.tv_delete).performClick());
        assertEquals(0, count(aty));
        View empty = aty.findViewById(R.id.ll_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // A height above zero shows the empty view was laid out, not only made visible.
        assertTrue(empty.getHeight() > 0);
        // The reload from the server also returns no rows.
        back();
        assertEquals(0, count(aty));
    }

    /** J76 (+J121 PoiQuery, 10 a page): the fix's places are listed; typing searches; a row returns. */
    @Test
    public void pickPlace() {
        SelectAddressAty sel = openPicker();
        assertEquals("选择所在地址", text(sel, R.id.tv_title));
        assertEquals("浙江省", text(sel, R.id.tv_location));
        // Two places lie near the fix.
        assertEquals(2, count(sel));
        assertEquals("社区生鲜便利店(文三路店)", text(row(sel, 0), R.id.tv_name));
        assertEquals("浙江省杭州市西湖区文三路259号", text(row(sel, 0), R.id.tv_address));
        assertEquals("文三路电子信息街区", text(row(sel, 1), R.id.tv_name));

        type(sel, R.id.et_address, "杭州");
        idleHttp();
        // A wide keyword fills one page of ten.
        assertEquals(10, count(sel));
        type(sel, R.id.et_address, "黄龙");
        idleHttp();
        assertEquals(1, count(sel));
        // clearing the text searches the last keyword again
        type(sel, R.id.et_address, "");
        idleHttp();
        assertEquals(1, count(sel));

        // iv_location goes back to the places around the fix.
        click(sel, R.id.iv_location);
        idleHttp();
        assertEquals(2, count(sel));

        ((ListView) sel.findViewById(R.id.lv_content)).performItemClick(row(sel, 1), 1, 1);
        assertTrue(sel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
        Intent result = shadowOf(sel).getResultIntent();
        // The address joins province, city, district and street with spaces.
        assertEquals("浙江省 杭州市 西湖区 文三路", result.getStringExtra("address"));
        // The extra key is read as the app writes it.
        assertEquals("文三路", result.getStringExtra("snipet"));
        assertEquals("文三路电子信息街区", result.getStringExtra("title"));
        assertEquals("120.13215", result.getStringExtra("lng"));
        assertEquals("30.27795", result.getStringExtra("lat"));
    }

    /** J76 rules: no search before a fix; a municipality's name is written once. */
    @Test
    public void pickPlaceRules() {
        // With no fix set, typing a keyword finds nothing.
        System.clearProperty("amap.location");
        SelectAddressAty sel = openPicker();
        type(sel, R.id.et_address, "杭州");
        idleHttp();
        assertEquals(0, count(sel));
        // Closing this picker lets openPicker open a fresh one from the same list.
        sel.finish();

        System.setProperty("amap.location", "121.4998,31.2397,上海市,上海市,浦东新区,世纪大道,上海市浦东新区世纪大道1号");
        sel = openPicker();
        assertEquals("上海市浦东新区世纪大道1号", text(row(sel, 0), R.id.tv_address));
        ((ListView) sel.findViewById(R.id.lv_content)).performItemClick(row(sel, 0), 0, 0);
        // With province and city both 上海市 in this fix, the name is written only once in the
        // address.
        assertEquals("上海市 浦东新区 世纪大道1号", shadowOf(sel).getResultIntent().getStringExtra("address"));
    }

    /** J77: the place picker's tv_location lists the cities; a row returns its city, searched there. */
    @Test
    public void selectCity() {
        SelectAddressAty sel = openPicker();
        click(sel, R.id.tv_location);
        SelectCityAty aty = follow(sel, SelectCityAty.class);
        assertEquals("选择城市", text(aty, R.id.tv_title));
        // Three cities are listed, the third being 上海市.
        assertEquals(3, count(aty));
        assertEquals("上海市", text(row(aty, 2), R.id.tv_name));
        ((ListView) aty.findViewById(R.id.lv_content)).performItemClick(row(aty, 2), 2, 2);
        // The Intent naming SelectCityAty lets receiveResult match the picker's earlier request
        // for that screen, so the picker gets the city row's result.
        shadowOf(sel).receiveResult(new Intent(sel, SelectCityAty.class), shadowOf(aty).getResultCode(),
                shadowOf(aty).getResultIntent());
        idleHttp();
        assertEquals("上海市", text(sel, R.id.tv_location));
        // The picker then searches in the chosen city, which gives eight places.
        assertEquals(8, count(sel));
        assertEquals("东方明珠广播电视塔", text(row(sel, 0), R.id.tv_name));
    }

    // ------------------------------------------------------------ helpers

    private AddressListAty openList() {
        // This account holds the one seeded default address.
        MainAty main = login("13800000001");
        click(main, R.id.rb_mine);
        idleHttp();
        click(main, R.id.tv_address);
        // The intent is taken by hand instead of through follow so the controller can be kept in
        // list.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressListAty.class.getName(), next.getComponent().getClassName());
        list = Robolectric.buildActivity(AddressListAty.class, next).setup();
        idleHttp();
        return list.get();
    }

    /** Returns to the list, as after a closed form: it reloads. */
    private void back() {
        // request needs a new logged request, so this times out and fails if the list did not
        // reload on resume.
        ask(() -> list.pause().stop().restart().start().resume());
    }

    private SelectAddressAty openPicker() {
        // Reuses an open list, otherwise logs in and opens one.
        AddressListAty aty = list == null ? openList() : list.get();
        click(aty, R.id.btn_add);
        AddressEditAty edit = follow(aty, AddressEditAty.class);
        click(edit, R.id.tv_area);
        return follow(edit, SelectAddressAty.class);
    }

    /** tv_area → SelectAddressAty (request 111); the row is tapped and its result handed back. */
    private void pickPlace(AddressEditAty edit, int index) {
        click(edit, R.id.tv_area);
        SelectAddressAty sel = follow(edit, SelectAddressAty.class);
        ((ListView) sel.findViewById(R.id.lv_content)).performItemClick(row(sel, index), index, index);
        // The Intent naming SelectAddressAty lets receiveResult match the form's request for that
        // screen.
        shadowOf(edit).receiveResult(new Intent(edit, SelectAddressAty.class), shadowOf(sel).getResultCode(),
                shadowOf(sel).getResultIntent());
    }

    /** J72 through the form, as a second address for J74/J75. */
    private void addAddress(AddressListAty aty, String name) {
        click(aty, R.id.btn_add);
        AddressEditAty edit = follow(aty, AddressEditAty.class);
        type(edit, R.id.et_name, name);
        type(edit, R.id.et_phone, "13912345678");
        // Picks the second place.
        pickPlace(edit, 1);
        type(edit, R.id.et_address, "1号");
        ask(() -> click(edit, R.id.btn_add));
        back();
        // The list must now hold the seeded address and this one.
        assertEquals(2, count(aty));
    }

    private static View row(Activity aty, int i) {
        // Rows are the ListView's child views, so i indexes the rows laid out on screen.
        return ((ListView) aty.findViewById(R.id.lv_content)).getChildAt(i);
    }

    private static boolean checked(Activity aty, int i) {
        return ((CheckBox) row(aty, i).findViewById(R.id.cb_setting)).isChecked();
    }

    private static int count(Activity aty) {
        // Counts from the adapter, so rows not laid out are counted too.
        return ((ListView) aty.findViewById(R.id.lv_content)).getAdapter().getCount();
    }

    private void expect(AddressEditAty edit, String message) {
        click(edit, R.id.btn_add);
        // Reads the most recent toast, which the click just showed.
        assertEquals(message, toast());
    }

    private void ask(Runnable action) {
        request(action);
        // request has waited for the answer to arrive; the extra idle lets the screen update from
        // it.
        idleHttp();
    }

    private String last(String route) {
        String found = "";
        // Keeps the last matching log line, so a route never requested fails the caller's contains
        // check.
        for (String l : mall.log()) if (l.contains(route)) found = l;
        return found;
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
