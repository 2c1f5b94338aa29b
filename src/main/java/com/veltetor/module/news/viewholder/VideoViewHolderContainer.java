/*
 * Holds the view holders for a video list: playable video rows, a loading footer, an error footer,
 * a sign row with a recolored variant, and ad rows. Each holder extends a shared base holder and
 * is driven by two calls: setTheme applies day or night colors and bind fills views from an item
 * and its position. In the video and ad rows, setTheme should run before bind, because it stores
 * the placeholder color that bind passes to image loading. Clicks go to listeners held by the base
 * holder, with a position and either the bound bean or the clicked view's tag.
 */
package com.veltetor.module.news.viewholder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetor.R;
import com.veltetor.account.view.CircleImageView;
import com.veltetor.adhome.AdExposureReporter;
import com.veltetor.homepages.dftoutiao.model.DfToutiaoNewsItem;
import com.veltetor.module.news.entity.NewsItem;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;
import com.veltetor.utils.ColorUtils;
import com.veltetor.webframe.UrlUtil;

import java.text.DecimalFormat;

public class VideoViewHolderContainer {

    /**
     * Row for a playable video. Views are looked up once in the constructor. bind fills them from
     * a VideoResBean and can hand the video container to the item listener.
     */
    public static class VideoItemViewHolder extends CommonViewHolderContainer.BaseViewHolder<VideoResBean> {
        public final View rootView;
        public final FrameLayout containerLayout;
        public final FrameLayout videoView;
        public final View titleBackground;
        public final TextView titleView;
        private final RelativeLayout descLayout;
        public final TextView fromText;
        public final TextView playCountView;
        public final TextView durationView;
        public final CircleImageView fromLogo;
        public final ImageView coverView;
        public final ImageView playButton;
        public final ProgressBar loadingProgress;
        public final TextView bufferView;
        private final View dividerView;
        /**
         * Holds a color resource id, not a resolved color. setTheme picks it and bind passes it as
         * the image placeholder; it stays 0 until setTheme runs.
         */
        public int placeholderColor;

        /**
         * Plain findViewById lookups. A view missing from the layout leaves its field null, so the
         * layout must contain every view that bind uses without a null check.
         */
        public VideoItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            containerLayout = (FrameLayout) rootView.findViewById(R.id.item_video_container);
            videoView = (FrameLayout) rootView.findViewById(R.id.item_video_view);
            titleBackground = rootView.findViewById(R.id.item_video_title_bg);
            titleView = (TextView) rootView.findViewById(R.id.item_video_title);
            descLayout = (RelativeLayout) rootView.findViewById(R.id.item_video_des);
            fromLogo = (CircleImageView) rootView.findViewById(R.id.item_video_from_logo);
            fromText = (TextView) rootView.findViewById(R.id.item_video_from);
            playCountView = (TextView) rootView.findViewById(R.id.item_video_played_count);
            coverView = (ImageView) rootView.findViewById(R.id.item_video_pic);
            playButton = (ImageView) rootView.findViewById(R.id.item_video_play_img);
            durationView = (TextView) rootView.findViewById(R.id.item_video_duration);
            dividerView = rootView.findViewById(R.id.item_video_divider);
            loadingProgress = (ProgressBar) rootView.findViewById(R.id.item_video_play_waiting);
            bufferView = (TextView) rootView.findViewById(R.id.item_video_play_buffer);
        }

        /**
         * Counts above 10000 are shown in units of 万 with one decimal place, e.g. 12345 → 1.2345 →
         * "1.2万次播放", and 20000 → "2.0万次播放" because the .0 in the pattern keeps one decimal. Counts
         * of 10000 or less are printed as the raw number, e.g. 10000 → "10000次播放".
         */
        private String formatPlayCount(int playCount) {

            DecimalFormat decimalFormat = new DecimalFormat("###.0");
            if (playCount > 10000) {
                return decimalFormat.format(playCount / 10000.0) + "万次播放";
            }
            return playCount + "次播放";
        }

        @Override
        public void setTheme(boolean nightModle, String id) {

            placeholderColor = nightModle ? R.color.B031 : R.color.B030;

            // Views are null-checked before coloring, so theming still works on a layout without
            // them.
            if (descLayout != null) {
                int backColor = descLayout.getResources().getColor(nightModle ? R.color.B011 : R.color.B010);
                descLayout.setBackgroundColor(backColor);
            }


            if (dividerView != null) {
                dividerView.setBackgroundColor(dividerView.getResources().getColor(nightModle ? R.color.B041 : R.color.B040));
            }


            if (fromText != null) {
                fromText.setTextColor(fromText.getResources().getColor(nightModle ? R.color.C031 : R.color.C030));
            }
            if (playCountView != null) {
                playCountView.setTextColor(playCountView.getResources().getColor(nightModle ? R.color.C031 : R.color.C030));
            }

            if (titleView != null) {
                titleView.setTextColor(titleView.getResources().getColor(nightModle ? R.color.B081 : R.color.B010));
            }
        }

        @Override
        public void bind(final VideoResBean bean, final int position) {
            // A bean without an author is skipped entirely, so a recycled row keeps whatever the
            // previous bind put into its views.
            if (bean == null || bean.mAuthor == null) {
                return;
            }
            titleView.setText(bean.mVideoTitle);

            // Avatar and cover are loaded only for URLs that UrlUtil accepts. Otherwise that image
            // view is left as it was.
            if (UrlUtil.isValidUrl(bean.mAuthor.mAuthorAvatar)) {
                ImageLoader.load(bean.mAuthor.mAuthorAvatar, fromLogo, placeholderColor);
            }

            fromText.setText(bean.mAuthor.mAuthorName);

            if (UrlUtil.isValidUrl(bean.mPic)) {
                ImageLoader.load(bean.mPic, coverView, placeholderColor);
            }
            playCountView.setText(formatPlayCount(bean.mPlayCount));
            // An empty duration leaves durationView's earlier text in place rather than clearing
            // it.
            if (!TextUtils.isEmpty(bean.mVideoDuration)) {
                durationView.setText(bean.mVideoDuration);
            }
            // The spinner and the play button are never both visible: showLoading shows the
            // spinner and hides the button, otherwise the reverse.
            loadingProgress.setVisibility(bean.showLoading ? View.VISIBLE : View.GONE);
            playButton.setVisibility(bean.showLoading ? View.GONE : View.VISIBLE);

            // 不显示封面时，把视频容器交给监听器处理
            if (!bean.showCover&&itemClickListener!=null) {
                itemClickListener.onBindVideoContainer(containerLayout,position);
            }
            // When showCover is false, INVISIBLE rather than GONE keeps the video view's space in
            // the layout.
            videoView.setVisibility(bean.showCover ? View.VISIBLE : View.INVISIBLE);

            // A new listener is set on every bind and captures this bind's position and bean, so a
            // recycled row reports its current item. containerLayout, not the clicked view, is
            // passed to the listener.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener!=null ){
                        itemClickListener.onItemClick(containerLayout,position,bean);
                    }
                }
            });
        }

        @Override
        public String toString() {
            // Debug text built from the current contents of the title, source, play count and
            // duration views.
            return super.toString() + " '" + titleView.getText() + "'" + " '" + fromText.getText() + "'" + " '"
                    + playCountView.getText() + "'" + " '" + durationView.getText() + "'";
        }

    }

    /**
     * Footer shown while more items load. Its views come from ButterKnife, and bind does nothing
     * because the footer shows no item data.
     */
    public static class FootRefreshViewHolder extends CommonViewHolderContainer.BaseViewHolder<VideoResBean> {
        @BindView(R.id.footer)
        public LinearLayout mFooterView;
        @BindView(R.id.progress_bar)
        public ProgressBar mProgressBar;
        @BindView(R.id.txt_footer_loading)
        public TextView mTextView;
        View rootView;

        public FootRefreshViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Fills the @BindView fields from rootView. setTheme uses them without null checks, so
            // it relies on this binding having succeeded.
            ButterKnife.bind(this, rootView);
        }

        @Override
        public void bind(VideoResBean bean, int position) {

        }

        /**
         * Chooses the night or day progress drawable and sizes it to the dimens_20dp offset. It
         * then sets it as the spinner's indeterminate drawable and colors the footer background
         * and text to match.
         */
        @Override
        public void setTheme(boolean nightModle, String id) {
            Resources res = itemView.getResources();
            int size = res.getDimensionPixelOffset(R.dimen.dimens_20dp);
            if (nightModle) {
                Drawable needsDrawable = res.getDrawable(R.drawable.news_list_footer_progress_style_night);
                // The bounds are set to a size × size square, so the spinner draws at that size.
                needsDrawable.setBounds(0, 0, size, size);
                mProgressBar.setIndeterminateDrawable(needsDrawable);
                mFooterView.setBackgroundResource(R.color.B011);
                mTextView.setTextColor(res.getColor(R.color.news_list_loading_color_n));
            } else {
                Drawable needsDrawable = res.getDrawable(R.drawable.news_list_footer_progress_style);
                needsDrawable.setBounds(0, 0, size, size);
                mProgressBar.setIndeterminateDrawable(needsDrawable);
                mFooterView.setBackgroundResource(R.color.B010);
                mTextView.setTextColor(res.getColor(R.color.news_list_loading_color));
            }
        }

    }


    /**
     * Footer shown in the error state. Like the loading footer it has no item data, so bind is
     * empty and only setTheme changes its look.
     */
    public static class FootErrorViewHolder extends CommonViewHolderContainer.BaseViewHolder<VideoResBean> {
        @BindView(R.id.footer)
        public LinearLayout mFooterView;
        @BindView(R.id.txt_foot_error)
        public TextView mTextView;
        View rootView;

        public FootErrorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);
        }

        @Override
        public void bind(VideoResBean bean, int position) {

        }

        /**
         * The footer background and message color follow the mode, using the same resources as the
         * loading footer.
         */
        @Override
        public void setTheme(boolean nightModle, String id) {
            Resources res = itemView.getResources();
            int size = res.getDimensionPixelOffset(R.dimen.dimens_20dp);
            if (nightModle) {
                Drawable needsDrawable = res.getDrawable(R.drawable.news_list_footer_progress_style_night);
                needsDrawable.setBounds(0, 0, size, size);
                mFooterView.setBackgroundResource(R.color.B011);
                mTextView.setTextColor(res.getColor(R.color.news_list_loading_color_n));
            } else {
                Drawable needsDrawable = res.getDrawable(R.drawable.news_list_footer_progress_style);
                needsDrawable.setBounds(0, 0, size, size);
                mFooterView.setBackgroundResource(R.color.B010);
                mTextView.setTextColor(res.getColor(R.color.news_list_loading_color));
            }
        }

    }

    /**
     * Clickable row. bind is empty, so the data reported on a click comes from the root view's
     * tag, which must be set before the user taps.
     */
    public static class SignViewHolder extends CommonViewHolderContainer.BaseViewHolder<VideoResBean> {
        @BindView(R.id.root_view)
        public RelativeLayout mRootView;
        @BindView(R.id.text1)
        public TextView mText1;
        @BindView(R.id.text2)
        public TextView mText2;
        /**
         * Copied from setTheme's id argument and sent with every news click. It is null until
         * setTheme runs.
         */
        private String clickTag;
        View rootView;

        public SignViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A layout position of -1 means the holder currently has no position, and such
                    // clicks are not sent to the news listener.
                    if (newsClickListener!=null && getLayoutPosition()!=-1) {
                        newsClickListener.onListItemClick(v, (DfToutiaoNewsItem) v.getTag(), clickTag);
                    }
                    // The item listener is called separately from the news listener, without the
                    // position check, and gets the adapter position.
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(v,getAdapterPosition(), (VideoResBean) v.getTag());
                    }

                }
            });

        }

        @Override
        public void bind(VideoResBean bean, int position) {

        }

        @Override
        public void setTheme(boolean nightModle, String id) {


            clickTag = id;


            // Only the background and the first text line change with the mode. mText2 keeps its
            // color.
            Resources res = this.rootView.getResources();
            if (nightModle) {
                mRootView.setBackgroundColor(res.getColor(R.color.B041));
                mText1.setTextColor(res.getColor(R.color.C021));
            } else {
                mRootView.setBackgroundColor(res.getColor(R.color.B040));
                mText1.setTextColor(res.getColor(R.color.C020));
            }

            // The divider is looked up on each call rather than bound and is skipped when the
            // layout has none. Its color comes from ColorUtils rather than from res.
            View itemDivider = rootView.findViewById(R.id.divider);
            if (itemDivider != null) {
                itemDivider.setBackgroundColor(ColorUtils.getColor(nightModle ? R.color.B041 : R.color.B040));
            }
        }

    }

    /**
     * Sign row with other colors. It keeps the parent's constructor, click handling and empty
     * bind.
     */
    public static class SignThemeViewHolder extends SignViewHolder {
        public SignThemeViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Overrides without calling super, so clickTag is never set from id and the divider is not
         * recolored. mText2 gets A01 in both modes.
         */
        @Override
        public void setTheme(boolean nightModle, String id) {
            Resources res = this.rootView.getResources();
            if (nightModle) {
                mRootView.setBackgroundColor(res.getColor(R.color.B021));
                mText1.setTextColor(res.getColor(R.color.C021));
                mText2.setTextColor(res.getColor(R.color.A01));
            } else {
                mRootView.setBackgroundColor(res.getColor(R.color.B020));
                mText1.setTextColor(res.getColor(R.color.C020));
                mText2.setTextColor(res.getColor(R.color.A01));
            }
        }
    }

    /**
     * 视频列表中的广告条目
     */
    public static class VideoAdViewHolder extends CommonViewHolderContainer.BaseViewHolder<NewsItem> {
        View rootView;
        @BindView(R.id.item_video_ad_des_parent)
        RelativeLayout mDesRlyt;
        @BindView(R.id.item_video_divider)
        View mItemDivider;
        @BindView(R.id.item_video_ad_title)
        TextView mTitleTv;
        @BindView(R.id.item_video_ad_tag)
        TextView mItemTag;
        @BindView(R.id.item_video_ad_des)
        TextView mItemDesc;
        @BindView(R.id.item_video_ad_pic)
        ImageView mImageView;
        /**
         * Color resource id chosen in setTheme and passed as the placeholder when bind loads the
         * picture. It stays 0 until setTheme runs.
         */
        private int placeholderColor;

        public VideoAdViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are forwarded only while the holder has a layout position, with the
                    // adapter position and the root view's tag.
                    if (itemClickListener!=null &&getLayoutPosition()!=-1) {
                        itemClickListener.onItemClick(view,getAdapterPosition(),(VideoResBean) view.getTag());
                    }
                }
            });
        }

        @Override
        public void bind(NewsItem item, int position) {


            // Null or unavailable items are skipped before any view is touched, so the row keeps
            // its previous contents.
            if (item == null || !item.isAvailable()) {
                return;
            }
            // Each optional text is shown only when non-empty; otherwise it is set GONE and takes
            // no space. The item's title goes into mItemDesc and its description into mTitleTv.
            if (!TextUtils.isEmpty(item.getTitle())) {
                mItemDesc.setText(item.getTitle());
                mItemDesc.setVisibility(View.VISIBLE);
            } else {
                mItemDesc.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getTag())) {
                mItemTag.setText(item.getTag());
                mItemTag.setVisibility(View.VISIBLE);
            } else {
                mItemTag.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getDesc())) {
                mTitleTv.setText(item.getDesc());
                mTitleTv.setVisibility(View.VISIBLE);
            } else {
                mTitleTv.setVisibility(View.GONE);
            }


            // With an image URL, the picture is loaded, resized from the item's big-image width
            // and height, and shown. Without one, the image view is hidden.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                ImageLoader.load(item.getImageUrl(), mImageView, placeholderColor);
                ImageLoader.adjustSize(mImageView, item.getBigImgWidth(), item.getBigImgHeight());
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.GONE);
            }


            // An exposure report is sent on every bind of an available item, including rebinds of
            // the same row, with the root view, 0 and a fixed source label.
            AdExposureReporter.reportExposure(item, rootView, 0, "360kan");
        }

        @Override
        public void setTheme(boolean nightModle, String id) {
            // Uses the same resources as the video row's setTheme: placeholder id, description
            // background, divider, secondary text colors and title color, each view null-checked
            // first.
            placeholderColor = nightModle ? R.color.B031 : R.color.B030;

            if (mDesRlyt != null) {
                int backColor = mDesRlyt.getResources().getColor(nightModle ? R.color.B011 : R.color.B010);
                mDesRlyt.setBackgroundColor(backColor);
            }


            if (mItemDivider != null) {
                mItemDivider.setBackgroundColor(mItemDivider.getResources().getColor(nightModle ? R.color.B041 : R.color.B040));
            }


            if (mItemTag != null) {
                mItemTag.setTextColor(mItemTag.getResources().getColor(nightModle ? R.color.C031 : R.color.C030));
            }
            if (mItemDesc != null) {
                mItemDesc.setTextColor(mItemDesc.getResources().getColor(nightModle ? R.color.C031 : R.color.C030));
            }

            if (mTitleTv != null) {
                mTitleTv.setTextColor(mTitleTv.getResources().getColor(nightModle ? R.color.B081 : R.color.B010));
            }
        }

    }
}
