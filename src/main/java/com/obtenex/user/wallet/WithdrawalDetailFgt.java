/*
 * Lists one kind of withdrawal record, chosen by the "position" argument, with paging through
 * Wallet.withdrawLog. Each request carries the current page, and onHttpSucceed replaces the list
 * on page 1 or appends on later pages, then refreshes the adapter. Swipe-to-refresh resets page to
 * 1 and swipe-to-load advances it; both swipe indicators are stopped after every reply, success or
 * failure.
 */
package com.obtenex.user.wallet;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.obtenex.user.R;
import com.obtenex.user.adapter.WithdrawalDetailAdapter;
import com.obtenex.user.api.Wallet;
import com.obtenex.user.app.BaseFgt;
import com.obtenex.user.entity.Body;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WithdrawalDetailFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener,
                                                            SwipeRequestLayout.OnSwipeLoadListener
{

    @ViewInject (R.id.lv_content)
    private          ListView                lv_content;

    @ViewInject (R.id.ll_empty)
    private LinearLayout            ll_empty;

    @ViewInject (R.id.srl)
    private SwipeRequestLayout      srl;

    private WithdrawalDetailAdapter adapter;

    private Wallet                  wallet;
    private int                     position;
    private String                  type;

    /**
     * Page number sent to withdrawLog, starting at 1; it only goes down again on refresh or on a
     * later page that fails.
     */
    private int                     page = 1;
    private List<Map<String, String>> list;



    @Override
    protected int setContentLayoutById()
    {
        return R.layout.fgt_withdrawal_detail;
    }



    @Override
    protected void onPrepare()
    {
        super.onPrepare();
        lv_content.setEmptyView(ll_empty);

        // Positions 0, 1 and 2 send type "0", "2" and "1"; any other position leaves type null.
        position = getArguments().getInt("position", 0);
        //0:全部 1:支出 2:收入
        if (position == 0) type = "0";
        if (position == 1) type = "2";
        if (position == 2) type = "1";

        list = new ArrayList<Map<String, String>>();
        adapter = new WithdrawalDetailAdapter(this);
        lv_content.setAdapter(adapter);
        // Binds an empty list first so the empty view shows until the first reply.
        adapter.notifyDataSetChanged(list);

        wallet = new Wallet();

        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }



    @Override
    public void onHttpRequest()
    {
        super.onHttpRequest();

        showLoadingDialog(LoadingMode.DIALOG);
        wallet.withdrawLog(type, page + "", this);
    }



    @Override
    public void onHttpSucceed(HttpResponse value)
    {
        super.onHttpSucceed(value);

        Body body = JsonParser.parseJSONObject(Body.class, value.body());
        if (body.getCode().equals("1"))
        {
            if (value.url().contains("withdrawLog"))
            {
                if (page == 1)
                {
                    list = JsonParser.parseJSONArray(body.getData());
                }
                else
                {
                    list.addAll(JsonParser.parseJSONArray(body.getData()));
                }

                adapter.notifyDataSetChanged(list);
                // Loading more is turned off only when the adapter holds no rows at all, not when
                // a later page comes back short.
                srl.setLoadEnable(adapter.getCount() == 0 ? false : true);
            }
        }
        else
        {
            showToast(body.getMessage());
            // A refused later page is taken back so the next swipe asks for the same page again;
            // page 1 is never decremented.
            if (page > 1) page--;
        }

        srl.setRefreshing(false);
        srl.setLoading(false);
    }



    @Override
    public void onHttpFailure(HttpResponse value)
    {
        super.onHttpFailure(value);
        // A failed load-more takes its page back, so the next load asks for it again.
        if (page > 1) page--;
        srl.setRefreshing(false);
        srl.setLoading(false);
    }



    @Override
    public void onSwipeLoad()
    {
        page++;
        wallet.withdrawLog(type, page + "", this);
    }



    @Override
    public void onSwipeRefresh()
    {
        // Restarting at 1 makes the reply replace the list instead of appending to it.
        page = 1;
        wallet.withdrawLog(type, page + "", this);
    }

}
