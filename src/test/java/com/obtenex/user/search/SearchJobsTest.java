/*
 * Drives the search screens through Robolectric: the search page opened from the home screen, its
 * hot words and the keyword history kept in the History table, and the goods result screen whose
 * pager tabs at positions 0 to 2 hold the result grids. Tests keep in step by counting the lines
 * of mall.log() that contain a route. Because of that, every lists(n) call and count check is a
 * running total that depends on each earlier request in the same test. The helpers open screens
 * from the intents fired, read views by id and read the adapter behind each tab's grid.
 */
package com.obtenex.user.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sqlite.SQLiteHelper;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.AppCase;
import com.obtenex.user.R;
import com.obtenex.user.main.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchJobsTest extends AppCase {

    /**
     * Matches part anywhere in a line, so a check is only as narrow as the text passed in; tests
     * compare the result with totals since the test began.
     */
    private int count(String part) {
        int n = 0;
        for (String line : mall.log()) if (line.contains(part)) n++;
        return n;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the keywords column of every History row in the order the query yields them, and
     * searchAndHistory compares that order with the search order.
     */
    private static List<String> history() {
        List<String> words = new ArrayList<>();
        for (Map<String, String> row : SQLiteHelper.with(RuntimeEnvironment.getApplication()).query("select * from History"))
            words.add(row.get("keywords"));
        return words;
    }

    /** SearchAty, opened from Home's iv_search, with its hot words loaded. */
    private ActivityController<SearchAty> openSearch() {
        // Waits until the home screen has logged Index/index before the search icon is tapped.
        MainAty main = start(MainAty.class, null);
        waitFor(() -> count("Index/index") > 0);
        click(main, R.id.iv_search);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchAty.class.getName(), next.getComponent().getClassName());
        // The activity is built from the intent the home screen really fired, so its extras
        // arrive; setup() takes it through create, start and resume.
        ActivityController<SearchAty> c = Robolectric.buildActivity(SearchAty.class, next).setup();
        // One searchHot request on first open; after a pause and resume the later tests expect the
        // total to reach 2.
        waitFor(() -> count("Index/searchHot") == 1);
        idleHttp();
        return c;
    }

    /** The goods names the result tab at position shows. */
    private static List<String> names(SearchGoodAty aty, int position) {
        // Uses the tag format FragmentPagerAdapter gives its pages, "android:switcher:" + pager id
        // + ":" + position; a page not yet created gives null here and the call throws.
        View page = aty.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position).getView();
        GridView grid = page.findViewById(R.id.gv_content);
        List<String> names = new ArrayList<>();
        // Reads the adapter, not the grid's child views, so items outside the laid-out area are
        // counted too; each item is a map that must hold goods_name.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            names.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("goods_name").toString());
        return names;
    }

    private static SwipeRequestLayout srl(SearchGoodAty aty, int position) {
        return aty.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position).getView().findViewById(R.id.srl);
    }

    /** Waits for n answers of goodsList in all. */
    private void lists(int n) {
        // n is the total of goodsList lines since the test began, not the number for this step;
        // idleHttp then lets the answer reach the views.
        waitFor(() -> count("Index/goodsList") >= n);
        idleHttp();
    }

    @Test
    public void openSearchPage() { // J26
        SearchAty aty = openSearch().get();
        ViewGroup hot = aty.findViewById(R.id.lv_hot);
        // Counts laid-out rows of the hot list: five hot words, with the expected word in the
        // first row.
        assertEquals(5, hot.getChildCount());
        assertEquals("苹果", text(hot.getChildAt(0), R.id.tv_name));
        assertEquals(0, ((ListView) aty.findViewById(R.id.lv_history)).getCount());
    }

    @Test
    public void searchAndHistory() { // J27, J26 (return)
        ActivityController<SearchAty> c = openSearch();
        SearchAty aty = c.get();
        // With the field empty, the button shows a toast and starts nothing.
        click(aty, R.id.tv_menu);
        assertEquals("请输入搜索关键词", toast());
        assertNull(shadowOf(aty).getNextStartedActivity());
        type(aty, R.id.et_search, "苹果");
        click(aty, R.id.tv_menu);
        assertEquals("苹果", shadowOf(aty).getNextStartedActivity().getStringExtra("keywords"));
        click(aty, R.id.tv_menu);
        ((ViewGroup) aty.findViewById(R.id.lv_hot)).getChildAt(1).findViewById(R.id.tv_name).performClick();
        assertEquals("橙", shadowOf(aty).getNextStartedActivity().getStringExtra("keywords"));
        // A hot word that is tapped is saved to History just as a typed word is, in the order
        // searched.
        assertEquals(List.of("苹果", "橙"), history());
        // Pausing and resuming reloads the page, seen as a second searchHot request, and the
        // history list is rebuilt from the table.
        c.pause().resume();
        waitFor(() -> count("Index/searchHot") == 2);
        ListView rows = aty.findViewById(R.id.lv_history);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.tv_name).performClick();
        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(SearchGoodAty.class.getName(), next.getComponent().getClassName());
        assertEquals("苹果", next.getStringExtra("keywords"));
        // Searching again from a history row leaves the table at two rows, so a word already
        // stored is not added twice.
        assertEquals(2, history().size());
    }

    @Test
    public void clearHistory() { // J28
        ActivityController<SearchAty> c = openSearch();
        SearchAty aty = c.get();
        type(aty, R.id.et_search, "橘");
        click(aty, R.id.tv_menu);
        c.pause().resume();
        waitFor(() -> count("Index/searchHot") == 2);
        assertEquals(1, ((ListView) aty.findViewById(R.id.lv_history)).getChildCount());
        // The delete icon empties both the visible list and the History table.
        click(aty, R.id.iv_delete);
        idleHttp();
        assertEquals(0, ((ListView) aty.findViewById(R.id.lv_history)).getChildCount());
        assertTrue(history().isEmpty());
    }

    @Test
    public void browseResults() throws Exception { // J29
        Bundle extras = new Bundle();
        extras.putString("keywords", "g");
        SearchGoodAty aty = start(SearchGoodAty.class, extras);
        // Opening the results screen logs three goodsList requests, so the total starts at 3 and
        // each later step adds one.
        lists(3);
        assertEquals("g", ((TextView) aty.findViewById(R.id.et_search)).getHint().toString());
        assertEquals(7, names(aty, 0).size());
        click(aty, R.id.rb_price);
        lists(4);
        assertEquals(4, count("Index/goodsList")); // one request a tap
        assertEquals(R.mipmap.ic_sort_up_check, shadowOf(((ImageView) aty.findViewById(R.id.iv_up)).getDrawable()).getCreatedFromResId());
        click(aty, R.id.rb_price);
        lists(5);
        assertEquals("赣南脐橙 1kg", names(aty, 1).get(0));
        assertEquals(R.mipmap.ic_sort_down_check, shadowOf(((ImageView) aty.findViewById(R.id.iv_down)).getDrawable()).getCreatedFromResId());
        // load is private in SwipeRequestLayout, so it is reached through reflection to play a
        // load of the next page; the log then shows p=2 with sort=3, the order set by the second
        // price tap.
        Method load = SwipeRequestLayout.class.getDeclaredMethod("load");
        load.setAccessible(true);
        load.invoke(srl(aty, 1));
        lists(6);
        assertEquals(1, count("keywords=g, sort=3, p=2}"));
        assertEquals(7, names(aty, 1).size()); // an empty page 2 is appended
        type(aty, R.id.et_search, "橘");
        lists(7);
        assertEquals(List.of("砂糖橘 500g"), names(aty, 1)); // new keywords start again at page 1
        pull(srl(aty, 1));
        lists(8);
        assertEquals(2, count("keywords=橘, sort=3, p=1}")); // the pull keeps the order chosen
        // A third price tap switches back to sort=2, the order the first tap used.
        click(aty, R.id.rb_price);
        lists(9);
        assertEquals(1, count("keywords=橘, sort=2, p=1}"));
        // The sales tab shows its result at pager position 2 for the same keywords.
        click(aty, R.id.rb_sale);
        lists(10);
        assertEquals(List.of("砂糖橘 500g"), names(aty, 2));
        click(aty, R.id.tv_menu); // 搜索
        lists(11);
        // The search button repeats the sales order's page-1 request, so that line now appears
        // twice.
        assertEquals(2, count("keywords=橘, sort=4, p=1}"));
    }

    @Test
    public void resultRules() { // J29: sales tab first, no match, category search
        Bundle extras = new Bundle();
        extras.putString("goods_type_id", "1");
        extras.putString("type_name", "新鲜水果");
        // Opened with a category, the field's hint shows type_name, since no keywords are given.
        SearchGoodAty aty = start(SearchGoodAty.class, extras);
        lists(3);
        assertEquals("新鲜水果", ((TextView) aty.findViewById(R.id.et_search)).getHint().toString());
        assertEquals(4, names(aty, 0).size());
        click(aty, R.id.rb_sale);
        lists(4);
        assertEquals("赣南脐橙 1kg", names(aty, 2).get(0));
        type(aty, R.id.et_search, "xyz");
        lists(5);
        assertTrue(names(aty, 2).isEmpty());
        // Clearing the field sends nothing, so the last result, the empty one for xyz, stays on
        // the tab.
        type(aty, R.id.et_search, "");
        idleHttp();
        assertEquals(5, count("Index/goodsList")); // clearing the field reloads nothing
        View page = aty.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":2").getView();
        // With no match on tab 2 its ll_empty view is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty).getVisibility());
    }
}
