/*
 * Shows top-bar entries, each with a name and an icon bitmap from FileHelper.loadAssetBitmap.
 * setItems swaps in a new list and redraws, and getView binds by position from that list.
 */
package com.telvavo.adouble.aidr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavo.adouble.aidr.R;
import com.telvavo.adouble.aidr.model.TopBarBean;
import com.telvavo.adouble.aidr.utils.FileHelper;

import java.util.ArrayList;
import java.util.List;

public class TopBarAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TopBarBean> items = new ArrayList();
    private Context context;

    public TopBarAdapter(Context context, List<TopBarBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }
    /**
     * Keeps the caller's list itself, without a copy. notifyDataSetChanged makes the view ask for
     * its rows again.
     */
    public void setItems(List<TopBarBean> items){
        this.items =items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopBarViewHolder holder;
        if (convertView == null) {
            holder = new TopBarViewHolder();
            // Inflating against parent without attaching keeps the layout's own layout_ params.
            convertView = inflater.inflate(R.layout.activity_taskhead, parent, false);
            holder.icon = convertView.findViewById(R.id.img_icon);
            holder.name = convertView.findViewById(R.id.img_name);
            convertView.setTag(holder);
        } else {
            holder = (TopBarViewHolder) convertView.getTag();
        }
        if(items.size()!=0){
            // getName and getIconUrl must not be null, since toString is called on each.
            holder.name.setText(items.get(position).getName().toString());
            // The bitmap is loaded again on each bind, including for recycled rows.
            holder.icon.setImageBitmap(FileHelper.loadAssetBitmap(items.get(position).getIconUrl().toString(), context));
        }
        return convertView;
    }

    /**
     * Caches the two views so findViewById runs once per inflated row.
     */
    class TopBarViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
