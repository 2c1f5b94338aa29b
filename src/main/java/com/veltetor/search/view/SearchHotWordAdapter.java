/*
 * Shows a list of hot-word entities as RecyclerView rows, each with a title, an optional leading
 * icon, extra trailing icons parsed from a JSON array, and a divider. The owner passes a whole
 * list to setHotWords, which swaps the reference and rebinds every row. onBindViewHolder gives
 * each entity and its position to HotWordViewHolder.bind. bind applies night or day colours, wires
 * the row click to the listener given at construction, and loads the icons. The night flag is
 * fixed once the adapter is built; in day mode the title colour comes from the entity's own color
 * string.
 */
package com.veltetor.search.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.veltetor.R;
import com.veltetor.base.structure.Callback;
import com.veltetor.base.util.CollectionUtils;
import com.veltetor.base.util.DensityUtil;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchHotWordAdapter extends RecyclerView.Adapter {

    /**
     * Used only to place dividers, treating rows as groups of two: the last row in each group
     * hides its divider.
     */
    private static final int SPAN_COUNT = 2;

    private LayoutInflater inflater;

    private OnHotWordClickListener clickListener;

    private Context context;

    /**
     * Starts empty, so getItemCount returns 0 before setHotWords is called. setHotWords may later
     * store null, which is why the readers below check for null.
     */
    private List<HotWordsEntity> hotWords = new ArrayList<>();

    private boolean nightMode;

    public SearchHotWordAdapter(Context context,boolean nightMode,OnHotWordClickListener clickListener){
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.nightMode = nightMode;
    }

    public interface OnHotWordClickListener {
        void onClickHotWord(HotWordsEntity hotWord, int position);
    }

    @Override
    public int getItemCount() {
        
        return hotWords != null ? hotWords.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,int position) {
        // Ignores positions that fall outside the current list, which can happen after the list
        // has been swapped.
        if (position < 0) {
            return;
        }
        if (hotWords == null || position >= hotWords.size()) {
            return;
        }
        if (viewHolder instanceof HotWordViewHolder) {
            // Marks the holder non-recyclable so it is not put back in the shared pool and handed
            // to another row. loadIcons adds views to contentContainer and never clears the ones
            // added before.
            viewHolder.setIsRecyclable(false);
            HotWordsEntity hotWord = hotWords.get(position);
            ((HotWordViewHolder) viewHolder).bind(hotWord, position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching; RecyclerView attaches the row itself, and the parent is
        // passed only so layout params are built for it.
        return new HotWordViewHolder(inflater.inflate(R.layout.layout_search_hot_word_item,parent,false));
    }

    /**
     * Stores the caller's list by reference rather than copying it, so later changes the caller
     * makes to that list show up on the next bind.
     */
    public void setHotWords(List<HotWordsEntity> hotWords) {
        this.hotWords = hotWords;
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so it reads the adapter's nightMode, context and clickListener
     * directly.
     */
    class HotWordViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup itemContainer;

        private ViewGroup contentContainer;

        private ImageView leftIcon;

        private TextView titleView;

        private View dividerView;

        public HotWordViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.search_hot_word_item);
            contentContainer = itemView.findViewById(R.id.ll_hot_word_content);
            leftIcon = itemView.findViewById(R.id.iv_search_hot_word_left_icon);
            titleView = itemView.findViewById(R.id.tv_search_hot_word);
            dividerView = itemView.findViewById(R.id.view_hot_word_divider);
        }

        /**
         * In night mode a fixed palette is used. In day mode the first text colour comes from
         * parsing hotWords.color; a null or malformed string makes Color.parseColor throw, and the
         * catch falls back to R.color.C010. Either way the colour pair is completed with
         * color_999999.
         */
        private void applyTheme(HotWordsEntity hotWords){
            if (hotWords == null) {
                return;
            }
            if (nightMode) {
                itemContainer.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_2b2640));
                titleView.setTextColor(ResourceUtils.createColorStateList(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_a9a8c6),
                        ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_6e6b88)));
                dividerView.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_3c3852));
            }else {
                itemContainer.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_FFFFFFFF));
                try {
                    titleView.setTextColor(ResourceUtils.createColorStateList(Color.parseColor(hotWords.color),
                            ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_999999)));
                } catch (Exception e) {
                    e.printStackTrace();
                    titleView.setTextColor(ResourceUtils.createColorStateList(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.C010),
                            ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_999999)));
                }
                dividerView.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(),R.color.color_e6e6e6));
            }
        }

        /**
         * position is captured at bind time and reported unchanged to the listener on click.
         */
        public void bind(final HotWordsEntity hotWords,final int position){
            if (hotWords == null) {
                return;
            }
            applyTheme(hotWords);
            // The title is set and the click listener wired only when the title is non-empty;
            // otherwise the row keeps whatever text and listener it already had.
            if (!TextUtils.isEmpty(hotWords.title)) {
                titleView.setText(hotWords.title);
                itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onClickHotWord(hotWords,position);
                        }
                    }
                });
            }

            // The leading icon is shown only when preIconUrl is set, with
            // R.drawable.icon_hotsearch passed to the loader as its placeholder/error drawable.
            if (!TextUtils.isEmpty(hotWords.preIconUrl)) {
                leftIcon.setVisibility(View.VISIBLE);
                ImageLoadUtil.getInstance(context).displayWithPlaceholderError(hotWords.preIconUrl,R.drawable.icon_hotsearch,leftIcon);
            }else {
                leftIcon.setVisibility(View.GONE);
            }

            // With SPAN_COUNT 2 the check is position % 2 == 1. Positions 0 and 2 keep their
            // divider, while positions 1 and 3 hide it.
            if (position % SPAN_COUNT == SPAN_COUNT-1) {
                dividerView.setVisibility(View.GONE);
            }else {
                dividerView.setVisibility(View.VISIBLE);
            }

            loadIcons(hotWords);
        }

        /**
         * iconUrls holds a JSON array of URL strings, which fastjson parses. Each non-empty URL
         * gets a 14dp square ImageView with a 3dp left margin. The view is appended hidden to
         * contentContainer, then shown when its image loads or removed if loading fails. If
         * parsing throws, the error is caught and printed.
         */
        private void loadIcons(HotWordsEntity hotWords) {

            if (hotWords == null || TextUtils.isEmpty(hotWords.iconUrls)) {
                return;
            }
            try {
                List<String> iconUrls = JSON.parseArray(hotWords.iconUrls, String.class);
                if (CollectionUtils.isEmpty(iconUrls)) {
                    return;
                }
                for (String iconUrl: iconUrls) {
                    if (TextUtils.isEmpty(iconUrl)) {
                        continue;
                    }
                    final ImageView iconView = new ImageView(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(context,14f),DensityUtil.dp2px(context,14f));
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    layoutParams.leftMargin = DensityUtil.dp2px(context,3f);
                    iconView.setLayoutParams(layoutParams);
                    // GONE while loading, so a pending or failed image takes up no space in the
                    // row.
                    iconView.setVisibility(View.GONE);
                    contentContainer.addView(iconView);
                    ImageLoadUtil.getInstance(context).displayWithCallback(iconUrl, iconView, new Callback() {
                        @Override
                        public void onError() {
                            // Posting moves the change onto contentContainer's UI thread queue,
                            // whatever thread the loader calls back on. The parent check skips
                            // views that are no longer in this container.
                            contentContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (iconView != null && iconView.getParent() == contentContainer) {
                                        contentContainer.removeView(iconView);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            contentContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (iconView != null && iconView.getParent() == contentContainer) {
                                        iconView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
