/*
 * Keeps the list's display settings (placeholder color and a fixed picture size) and applies them
 * to rows. bindAdData fills an ad row with a title and pictures and then reports the exposure;
 * hideHolder and showHolder collapse or restore any row. MyViewHolder collects every ImageView of
 * its layout once, when it is built, so bindAdData can fill them all without knowing the layout.
 * Its click handler reads the item from the row's tag, so whoever binds a row must set that tag
 * before the row can be tapped. setNightMode affects only later loads; rows already shown keep
 * their old placeholder until they are bound again.
 */
package com.veltetor.module.news.customvideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.adhome.AdData;
import com.veltetor.adhome.AdExposureReporter;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;
import com.veltetor.module.news.viewholder.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * What the rows of a list adapter share: showing and hiding a row, loading its pictures with the
 * theme's placeholder color, filling an ad row, and the plain holders for text, one-picture and
 * three-picture ad rows, the refresh hint and the sign row.
 */
public class ListItemHolderBehavior {

    /** A row was tapped; the item is the one the row was bound to. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, VideoResBean item);
    }

    private boolean nightMode;
    /** Color resource id used as the picture placeholder. */
    private int placeholderColor;
    /**
     * Fixed size in pixels that bindAdData gives every ad picture; if either value is 0 or less,
     * the layout's own size is kept.
     */
    private final int picWidth;
    private final int picHeight;

    public ListItemHolderBehavior(Boolean nightMode, int placeholderColor, int picWidth, int picHeight) {
        // A null Boolean is taken as day mode instead of being unboxed, which would throw.
        this.nightMode = nightMode != null && nightMode.booleanValue();
        this.placeholderColor = placeholderColor;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
    }

    public void setNightMode(Boolean nightMode, int placeholderColor) {
        this.nightMode = nightMode != null && nightMode.booleanValue();
        this.placeholderColor = placeholderColor;
    }

    public void loadImage(String url, ImageView view) {
        // placeholderColor is read at call time, so a load made after setNightMode uses the new
        // color.
        ImageLoader.load(url, view, placeholderColor);
    }

    /** Keeps the picture's width:height ratio at the view's width. */
    public void setImageSize(ImageView view, int width, int height) {
        // Delegates without checks; a size that is not positive, or a view whose width is not
        // known yet, leaves the view unchanged.
        ImageLoader.adjustSize(view, width, height);
    }

    /** The row takes no space. */
    public void hideHolder(RecyclerView.ViewHolder holder) {
        setShown(holder, false);
    }

    public void showHolder(RecyclerView.ViewHolder holder) {
        setShown(holder, true);
    }

    /**
     * Shared by hide and show; showing sets the height to WRAP_CONTENT, so any fixed height the
     * layout gave the row is replaced after one hide and show.
     */
    private static void setShown(RecyclerView.ViewHolder holder, boolean shown) {
        // A null holder is ignored, so callers may pass a row that does not exist yet.
        if (holder == null) {
            return;
        }
        holder.itemView.setVisibility(shown ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // A view that is not attached yet may have no layout params; then only its visibility
        // changes.
        if (params != null) {
            params.height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            holder.itemView.setLayoutParams(params);
        }
    }

    /**
     * Fills an ad row of the text, picture or three-picture kind: the title, the picture in each
     * picture of the row (at the list's picture size when one was given), and reports it shown.
     */
    public void bindAdData(RecyclerView.ViewHolder holder, AdData adData, String from) {
        // Rows that are not a MyViewHolder, and a missing ad, leave the row untouched and report
        // no exposure.
        if (!(holder instanceof MyViewHolder) || adData == null) {
            return;
        }
        MyViewHolder row = (MyViewHolder) holder;
        // The title view is optional: layouts without news_title only get pictures.
        TextView title = (TextView) row.rootView.findViewById(R.id.news_title);
        if (title != null) {
            title.setText(adData.getTitle());
        }
        // images comes from collectImages, so this covers every ImageView in the row's layout, in
        // layout order, and each one gets adData's single image URL.
        for (ImageView image : row.images) {
            // The size is written only when both dimensions are positive and the picture already
            // has layout params; the params object is changed in place, without setLayoutParams.
            if (picWidth > 0 && picHeight > 0 && image.getLayoutParams() != null) {
                image.getLayoutParams().width = picWidth;
                image.getLayoutParams().height = picHeight;
            }
            loadImage(adData.getImageUrl(), image);
        }
        // Reported on every call, so binding the same row again reports it again.
        AdExposureReporter.reportExposure(adData, row.rootView, 0, from);
    }

    /** A clickable row; a tap reports the item kept in the row's tag. */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        /** The row's pictures in layout order. */
        final List<ImageView> images = new ArrayList<>();
        /**
         * Read at each tap, so setting or replacing it after construction takes effect at the next
         * tap; null makes taps do nothing.
         */
        private OnItemClickListener itemClickListener;

        public MyViewHolder(View view) {
            super(view);
            rootView = view;
            collectImages(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row was removed or is not laid out yet; the tap is
                    // dropped rather than reported with a stale index.
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The tag must be a VideoResBean or null; a tag of any other type throws
                        // ClassCastException here.
                        itemClickListener.onItemClick(v, getAdapterPosition(), (VideoResBean) v.getTag());
                    }
                }
            });
        }

        /**
         * Depth-first, so nested groups are included in layout order; it runs only from the
         * constructor, so pictures added to the row later are not picked up.
         */
        private void collectImages(View view) {
            if (view instanceof ImageView) {
                images.add((ImageView) view);
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    collectImages(group.getChildAt(i));
                }
            }
        }

        public void setItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }
    }

    public static class TextViewHolder extends MyViewHolder {
        public TextViewHolder(View view) {
            super(view);
        }
    }

    public static class TextPicViewHolder extends MyViewHolder {
        public TextPicViewHolder(View view) {
            super(view);
        }
    }

    public static class Text3PicViewHolder extends MyViewHolder {
        public Text3PicViewHolder(View view) {
            super(view);
        }
    }

    /** "Tap to refresh" row on top of the list. */
    public static class RefreshHintViewHolder extends MyViewHolder {
        public RefreshHintViewHolder(View view) {
            super(view);
        }

        /**
         * Changes only the row's background: B041 in night mode, B040 by day.
         */
        public void applyNightMode(boolean nightMode, String channel) {
            rootView.setBackgroundColor(rootView.getResources().getColor(nightMode ? R.color.B041 : R.color.B040));
        }
    }

    /** "Read up to here" row. */
    public static class SignViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;

        public SignViewHolder(View view) {
            super(view);
            rootView = view;
        }

        public void applyNightMode(boolean nightMode, String channel) {
            rootView.setBackgroundColor(rootView.getResources().getColor(nightMode ? R.color.B041 : R.color.B040));
        }
    }
}
