/*
 * Fills a photo grid from rows whose name is either a picture to load or the word "add". An "add"
 * cell hides the image, shows the add label and opens the host's image selector on click. A
 * picture cell loads its image and has no click action. The host owns the list and calls
 * notifyDataSetChanged(List) after changing it.
 */
package com.obtenex.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.annotation.ViewUtils;
import com.android.image.ImageSelector;
import com.android.utils.ListUtils;
import com.obtenex.user.R;
import com.obtenex.user.app.BaseAty;
import com.obtenex.user.utils.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Photo grid of the comment and after-sale forms. Each row's "name" is a picked picture, or "add"
 * for the placeholder cell the host keeps last while fewer than three photos are picked.
 */
public class ImageAdapter extends BaseAdapter {
    private BaseAty aty;
    /**
     * Held by reference from the host, which adds and removes rows itself.
     */
    private List<Map<String, String>> list;

    public ImageAdapter(BaseAty aty) {
        this.aty = aty;
    }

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
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_image, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every row must have a name, since a null name makes equals throw.
        String name = getItem(position).get("name");
        if (name.equals("add")) {
            // INVISIBLE rather than GONE keeps the room the image takes, so the add cell keeps the
            // same footprint.
            holder.iv_image.setVisibility(View.INVISIBLE);
            holder.tv_add.setVisibility(View.VISIBLE);
            // The picked picture comes back through the host's onImageSelectSucceed, which adds
            // it to the list and redraws.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageSelector.Builder builder = new ImageSelector.Builder(aty);
                    builder.crop(false);
                    aty.showImageSelector(builder);
                }
            });
        } else {
            // The add label is GONE here, not INVISIBLE, so it takes no room beside the picture.
            holder.tv_add.setVisibility(View.GONE);
            holder.iv_image.setVisibility(View.VISIBLE);
            ImageLoader.show(name, holder.iv_image);
            // Clearing the listener matters because a recycled view may have been an add cell.
            // Without this, tapping a photo would open the selector.
            convertView.setOnClickListener(null);
        }

        return convertView;
    }

    private class ViewHolder {
        @ViewInject(R.id.iv_image)
        private ImageView iv_image;
        @ViewInject(R.id.tv_add)
        private TextView tv_add;
    }
}
