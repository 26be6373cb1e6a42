/*
 * Renders a good's comments, one row per comment, each with the author's avatar and name, a star
 * rating, a date, the text and a picture grid. The host passes the rows via
 * notifyDataSetChanged(list). Each bind fills the row views from the map and hands comment_pic to
 * NegotiationImageAdapter.pictures to build the grid's rows. The grid is hidden when a comment has
 * no pictures.
 */
package com.obtenex.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.DateUtils;
import com.android.utils.ListUtils;
import com.android.view.MeasureGridView;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.utils.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Comments of a good (comment_list rows): member nickname and head_pic, score, comment_content,
 * create_time (Unix seconds) and comment_pic, a JSON array of picture URLs shown in a grid whose
 * pictures open full screen.
 */
public class GoodCommentAdapter extends BaseAdapter {
    private BaseAty aty;
    private List<Map<String, String>> list;

    public GoodCommentAdapter(BaseAty aty) {
        this.aty = aty;
    }

    /**
     * Keeps the caller's list and asks the list view to redraw its visible rows.
     */
    public void notifyDataSetChanged(List<Map<String, String>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    public Map<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_good_comment, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.showHead(getItem(position).get("head_pic"), holder.iv_head);
        holder.tv_name.setText(getItem(position).get("nickname"));
        // The score goes through Number.format and then Integer.parseInt, so the formatted text
        // must be a whole number or parseInt throws NumberFormatException. The rating bar
        // therefore only gets whole stars.
        holder.rb_score.setRating(Integer.parseInt(com.obtenex.user.utils.Number.format(getItem(position).get("score"))));
        // The timestamp becomes a yyyy-MM-dd date, and every dash is then swapped for a slash,
        // giving yyyy/MM/dd.
        holder.tv_date.setText(DateUtils.parseFromTimestamp(getItem(position).get("create_time"), "yyyy-MM-dd").replace("-", "/"));
        holder.tv_content.setText(getItem(position).get("comment_content"));

        // A new inner adapter on every bind, so a recycled row never keeps another comment's
        // pictures.
        List<Map<String, String>> picList = NegotiationImageAdapter.pictures(getItem(position).get("comment_pic"));
        NegotiationImageAdapter adapter = new NegotiationImageAdapter(aty);
        holder.mgv_pic.setAdapter(adapter);
        adapter.notifyDataSetChanged(picList);
        // picList must not be null, since its size decides whether the grid is shown. An empty
        // list hides the grid with GONE, so the row collapses.
        holder.mgv_pic.setVisibility(picList.size() == 0 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_head)
        private ImageView iv_head;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.rb_score)
        private RatingBar rb_score;
        @ViewInject(R.id.tv_date)
        private TextView tv_date;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.mgv_pic)
        private MeasureGridView mgv_pic;
    }
}
