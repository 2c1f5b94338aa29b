/*
 * Supplies the rows of a list of search engines, where each row shows an engine's name and, when
 * known, its icon. Rows are recycled through a ViewHolder kept in the view tag. A night-mode flag
 * fixed at construction picks the text and divider colours. Icons are looked up by the engine's
 * img key in the map from SearchEngineManager.
 */
package com.veltetor.setting.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.search.searchengine.SearchEngineManager;
import com.veltetor.search.searchengine.model.SearchEngineBO;

import java.util.ArrayList;
import java.util.List;

public class SearchEngineAdapter extends BaseAdapter {
    private List<SearchEngineBO> engines;
    private LayoutInflater inflater;
    private Context context;
    private boolean nightMode = false;

    /**
     * A null list is replaced with an empty one, so engines is never null after construction and
     * the list shows no rows.
     */
    public SearchEngineAdapter(Context context, List<SearchEngineBO> engines, boolean isNightMode) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (engines != null) {
            this.engines = engines;
        } else {
            this.engines = new ArrayList<>();
        }

        this.context = context;
        this.nightMode = isNightMode;
    }

    @Override
    public int getCount() {
        return engines != null ? engines.size() : 0;
    }

    @Override
    public SearchEngineBO getItem(int position) {
        // Positions at or past the end return null instead of throwing. A negative position still
        // reaches List.get.
        if (engines == null || engines.size() <= position) {
            return null;
        }
        return engines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated with no parent and its views are cached in a holder. Recycled
        // rows skip the lookups and reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_engine_list_item,
                    null);
            holder = new ViewHolder();
            holder.layout = (View) convertView
                    .findViewById(R.id.search_engine_layout);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.engine_item_img);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.engine_item_text);
            holder.divider = convertView.findViewById(R.id.engine_item_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (nightMode) {
            holder.divider.setBackgroundColor(context.getResources().getColor(R.color.B041));
        }
        SearchEngineBO bo = engines.get(position);
        // The icon is set only when the engine's img key is in the icon map. The map value is
        // unboxed to the drawable resource ID.
        if (SearchEngineManager.getEngineIconMap().containsKey(bo.img)) {
            ImageLoadUtil.getInstance(context).displayResourceRgb(((Integer) SearchEngineManager.getEngineIconMap().get(bo.img)).intValue(), holder.icon);
        }
        holder.nameText.setText(bo.name);
        // Text colour is set on both branches, so a recycled row always gets the colour for the
        // current mode.
        if (nightMode) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.C011));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.C010));
        }
        return convertView;
    }

    class ViewHolder {
        public View layout;
        public ImageView icon;
        public TextView nameText;
        public View divider;
    }

}
