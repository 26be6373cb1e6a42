/*
 * Shows a grid of pictures and opens any picture full screen when it is tapped. The caller can
 * build the rows with pictures() from a JSON array of URLs and then pass them in through
 * notifyDataSetChanged(List). getView reads each row's "name" entry. It either loads that URL into
 * the cell and binds a tap that opens ImageZoomAty with the URL as the "url" extra, or treats the
 * value "add" as a blank cell.
 */
package com.obtenex.user.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.good.ImageZoomAty;
import com.obtenex.user.utils.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picture grid whose rows hold a picture URL under "name"; "add" is an empty placeholder cell. A
 * picture opens full screen. Used by the negotiation record and, per comment, by
 * GoodCommentAdapter.
 */
public class NegotiationImageAdapter extends BaseAdapter {
    /**
     * Used both to inflate the cells and to start the zoom screen.
     */
    private BaseAty aty;
    private List<Map<String, String>> list;

    public NegotiationImageAdapter(BaseAty aty) {
        this.aty = aty;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws the grid; a null list shows
     * an empty grid because getCount goes through ListUtils.getSize.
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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_negotiation_image, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured as final so the click listener below opens the URL of this row, not of whatever
        // row the recycled view shows later.
        final String name = getItem(position).get("name");
        if (name.equals("add")) {
            // INVISIBLE keeps the cell's space, so the placeholder still takes its place.
            holder.iv_image.setVisibility(View.INVISIBLE);
            // A recycled cell may still carry the listener of an earlier picture row, so it is
            // cleared here; otherwise tapping the blank cell would open that old picture.
            convertView.setOnClickListener(null);
        } else {
            holder.iv_image.setVisibility(View.VISIBLE);
            ImageLoader.show(name, holder.iv_image);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", name);
                    aty.startActivity(ImageZoomAty.class, bundle);
                }
            });
        }

        return convertView;
    }

    /** The grid's rows for a JSON array of picture URLs; none for an empty text. */
    public static List<Map<String, String>> pictures(String json) {
        // Always returns a list, never null, so the result can go straight into
        // notifyDataSetChanged.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (!TextUtils.isEmpty(json)) {
            try {
                // Example: '["a.jpg","b.jpg"]' gives two rows, {name=a.jpg} and {name=b.jpg}, in
                // array order.
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", array.getString(i));
                    list.add(map);
                }
            } catch (JSONException e) {
                // On bad JSON the rows added before the failure are kept and returned, which is
                // none when the text is not an array at all.
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Filled by ViewUtils.inject from the item_negotiation_image layout and stored as the cell's
     * tag, so a recycled cell is not searched again.
     */
    private class ViewHolder {
        @ViewInject(R.id.iv_image)
        private ImageView iv_image;
    }
}
