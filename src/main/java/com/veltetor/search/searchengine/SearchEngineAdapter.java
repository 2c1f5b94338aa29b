/*
 * Fills list rows with search engines, each showing the engine's icon and name, and tints the
 * default engine's name in a highlight color. The constructor reads the engine list and the
 * default engine once from SearchEngineManager. getView then compares each row's code against that
 * default to choose the text color. Night mode is fixed at construction and changes the divider
 * color and the color of non-selected names.
 */
package com.veltetor.search.searchengine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.search.searchengine.model.SearchEngineBO;

import java.util.List;

public class SearchEngineAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SearchEngineBO> engines;
    private SearchEngineBO currentEngine = null;
    private Context context;
    private boolean nightMode = false;

    public SearchEngineAdapter(Context context, boolean nightMode) {
        super();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getCount treats a null list as empty, so the list framework asks getItem and getView for
        // rows only when this list exists.
        engines = SearchEngineManager.getSearchContent(context).data;
        this.context = context;
        this.nightMode = nightMode;
        loadDefaultEngine(context);
    }

    /**
     * Protected so a subclass can pick a different engine to highlight; getView reads
     * currentEngine.code for every row it binds.
     */
    protected void loadDefaultEngine(Context context) {
        currentEngine = SearchEngineManager.getDefaultEngine(context);
    }

    @Override
    public int getCount() {
        if (engines != null)
            return engines.size();
        else
            return 0;
    }

    @Override
    public SearchEngineBO getItem(int position) {
        return engines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the engine order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows carry their ViewHolder as the tag, so the view lookups happen only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_engine_list_item,null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.search_engine_layout);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.engine_item_img);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.engine_item_text);
            holder.divider = convertView.findViewById(R.id.engine_item_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The divider is recolored only in night mode; because nightMode is fixed per adapter, a
        // recycled row never needs resetting to the day color.
        if (nightMode) {
            holder.divider.setBackgroundColor(context.getResources().getColor(
                    R.color.B041));
        }

        SearchEngineBO engine = engines.get(position);
        // An img key found in the local icon map is shown from a bundled resource; any other value
        // goes to the image loader as an image address.
        if (SearchEngineManager.getLocalIconMap().containsKey(engine.img)) {
            ImageLoadUtil
                    .getInstance(context)
                    .displayResourceRgb(
                            SearchEngineManager.getLocalIconMap().get(
                                    engine.img), holder.icon);
        } else {
            ImageLoadUtil.getInstance(context).displayImage(engine.img,
                    holder.icon);
        }
        holder.nameView.setText(engine.name);

        // TextUtils.equals treats two null codes as equal, so an engine without a code is
        // highlighted when the default has none either.
        if (TextUtils.equals(currentEngine.code, engine.code)) {
            holder.nameView.setTextColor(context.getResources().getColor(
                    R.color.A01));
        } else {
            if (nightMode)
                holder.nameView.setTextColor(context.getResources().getColor(
                        R.color.C011));
            else
                holder.nameView.setTextColor(context.getResources().getColor(
                        R.color.C010));
        }

        return convertView;
    }

    class ViewHolder {
        public View layout;
        public ImageView icon;
        public TextView nameView;
        public View divider;

    }


}
