/*
 * Lists the user's saved items a page at a time and lets them remove one by swiping its row or all
 * of them from the title menu. collectList and delALLCollect go through the User API object and
 * single removal through the Index API object. All three reply to onHttpSucceed, which tells them
 * apart by substrings of the request URL. A single removal reloads from page 1, while a full
 * removal empties the list locally. The list field is the object last handed to the adapter, so
 * swipe-menu positions index straight into it.
 */
package com.obtenex.user.mine;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.AlertDialog;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Screen;
import com.android.view.SwipeMenuListView;
import com.android.view.SwipeMenuView;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.MineCollectionAdapter;
import com.obtenex.user.api.Index;
import com.obtenex.user.api.User;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 **/
public class MineCollectionAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener, SwipeMenuListView.OnMenuItemClickListener{

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.smlv_content)
    private SwipeMenuListView smlv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;

    /**
     * Used only for delCollect; in onMenuItemClick an int parameter named index hides this field,
     * so it is reached there as this.index.
     */
    private Index index;
    private User user;
    private MineCollectionAdapter adapter;
    private List<Map<String, String>> list;

    /**
     * Page of the latest collectList request, shared by refresh, load-more, the reload after a
     * removal and the failure rollback.
     */
    private int page = 1;

    /**
     * Gives every row the same single swipe action: a 60 dp wide item with a two-line white title
     * on the colorCyan background.
     */
    private SwipeMenuListView.SwipeMenuCreator swipeMenuCreator = new SwipeMenuListView.SwipeMenuCreator() {
        @Override
        public void create(SwipeMenuView.SwipeMenu menu) {
            SwipeMenuListView.SwipeMenuItem item = new SwipeMenuListView.SwipeMenuItem(MineCollectionAty.this);
            item.setTitle("取消\n收藏");
            item.setTitleSize(14);
            item.setTitleColor(Color.WHITE);
            item.setBackground(R.color.colorCyan);
            // The cast truncates the converted pixel width to a whole number.
            item.setWidth((int) Screen.dpToPx(60));
            menu.addMenuItem(item);
        }
    };

    @Override
    protected void onPrepare() {
        super.onPrepare();

        setStatusBarColor(R.color.color_white);

        tv_title.setText("我的收藏");

        index = new Index();

        smlv_content.setMenuCreator(swipeMenuCreator);
        smlv_content.setOnMenuItemClickListener(this);

        list = new ArrayList<>();
        adapter = new MineCollectionAdapter(this);
        smlv_content.setAdapter(adapter);
        adapter.notifyDataSetChanged(list);

        user = new User();

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_menu})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:
                // With no rows shown, no dialog opens and no request is sent.
                if(adapter.getCount() == 0){
                    showToast("您没有需要清除的数据");
                    return;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.msg("是否全部清除 ？");
                builder.cancel("否");
                builder.confirm("是");
                builder.translucent(true);
                builder.listener(new AlertDialog.OnAlertDialogListener() {
                    @Override
                    public void onAlertDialogCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onAlertDialogConfirm(Dialog dialog) {
                        dialog.dismiss();

                        // delALLCollect is sent only after the user confirms; cancelling just
                        // dismisses the dialog.
                        showLoadingDialog(LoadingMode.DIALOG);
                        user.delALLCollect(MineCollectionAty.this);
                    }
                });
                builder.build().show();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();

        showLoadingDialog(LoadingMode.DIALOG);
        user.collectList(page+"", this);
    }

    @Override
    public void onHttpSucceed(HttpResponse httpResponse) {
        super.onHttpSucceed(httpResponse);

        Body body = JsonParser.parseJSONObject(Body.class, httpResponse.body());
        if(body.getCode().equals("1")){
            if(httpResponse.url().contains("collectList")){
                // Page 1 replaces the list and later pages append to it. The empty view is toggled
                // by hand here because ll_empty is never attached to the list view.
                if(page == 1){
                    list = JsonParser.parseJSONArray(body.getData());
                }else{
                    list.addAll(JsonParser.parseJSONArray(body.getData()));
                }
                adapter.notifyDataSetChanged(list);

                ll_empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE: View.GONE);
            }

            if(httpResponse.url().contains("delALLCollect")){
                // The held list is emptied with the adapter, so a later page is appended to no
                // deleted rows.
                list.clear();
                adapter.notifyDataSetChanged(list);

                ll_empty.setVisibility(View.VISIBLE);
            }

            // A single removal reloads from page 1 instead of dropping the row locally, so paging
            // restarts from the server's current list, e.g. with pages 1 to 3 loaded only page 1
            // is shown again.
            if(httpResponse.url().contains("delCollect")){
                page = 1;
                user.collectList(page + "", this);
            }
        }else{
            showToast(body.getMessage());
            // Only a rejected collectList rolls the page back; a rejected removal leaves it as it
            // was.
            if (httpResponse.url().contains("collectList") && page > 1) page--;
        }

        // Cleared after removals too, since every request shares this one callback.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse httpResponse) {
        super.onHttpFailure(httpResponse);
        // A failed load-more takes its page back, so the next load asks for it again.
        if (httpResponse.url().contains("collectList") && page > 1) page--;

        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeLoad() {
        page++;
        user.collectList(page + "", this);
    }

    @Override
    public void onSwipeRefresh() {
        page = 1;
        user.collectList(page + "", this);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenuView.SwipeMenu menu, int index) {
        showLoadingDialog(LoadingMode.DIALOG);

        String merchantId = list.get(position).get("merchant_id");
        String goodsId = list.get(position).get("goods_id");
        this.index.delCollect(merchantId, goodsId, this);
        return false;
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_collection;
    }
}
