/*
 * Groups the row base class with the callback interfaces that connect rows to their list and the
 * list to the page that owns the player. A row can hold two listeners, one for video lists and one
 * for news lists. VideoListAdapter sets only the item listener on each bind, then calls setTheme
 * and bind. Its listener forwards clicks and player placement to a PlayerHostCallback.
 */
package com.veltetor.module.news.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltetor.homepages.dftoutiao.model.DfToutiaoNewsItem;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;

/**
 * Types shared by the holders of the news and video lists.
 */
public class CommonViewHolderContainer {

    /**
     * A list row: setTheme applies day or night colors, bind fills the row with its item. Clicks
     * go to the item listener (video list) or the news listener (news list), whichever is set.
     */
    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        /**
         * Null until the adapter sets it; VideoListAdapter sets it again on every bind.
         */
        protected ItemClickListener itemClickListener;
        protected ListItemListener newsClickListener;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * T is the type of item the row shows; VideoListAdapter passes a VideoResBean, or the
         * AdData for ad rows.
         */
        public abstract void bind(T item, int position);

        public abstract void setTheme(boolean nightModle, String id);

        public void setItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        public void setNewsClickListener(ListItemListener listener) {
            newsClickListener = listener;
        }
    }

    /** What a video row reports to its list. */
    public interface ItemClickListener {

        void onItemClick(View view, int position, VideoResBean item);

        /** The row at position shows its video area instead of the cover: the player goes in container. */
        void onBindVideoContainer(ViewGroup container, int position);
    }

    /** What a news row reports to its list; tag is the channel the row was themed for. */
    public interface ListItemListener {

        void onListItemClick(View view, DfToutiaoNewsItem item, String tag);
    }

    /** The page that owns the list's player. */
    public interface PlayerHostCallback {

        /** Puts the player into the container of the row at position. */
        void attachPlayer(ViewGroup parentView, int position);

        void onItemClick(View view, int position, VideoResBean itemData);
    }
}
