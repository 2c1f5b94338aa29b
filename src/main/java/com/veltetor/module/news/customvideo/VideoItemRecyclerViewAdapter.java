/*
 * Feeds a RecyclerView with VideoResBean rows that mix playable videos, ads, a refresh hint, a
 * position marker and loading or error footers. getItemViewType maps each bean's mItemModeType to
 * a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder dispatches on
 * the holder's class to the bind helpers. A shared ListItemHolderBehavior loads images, shows or
 * hides ad rows and holds the night-mode colours. The nightMode flag is read from Preferences at
 * construction and changed through setNightMode, which rebinds every row. setVideoUtil must run
 * before any video row binds, because bindVideo hands each video container to that ListVideoUtil.
 */
package com.veltetor.module.news.customvideo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.veltetor.adhome.AdBinder;
import com.veltetor.adhome.AdData;
import com.veltetor.adhome.AdManager;
import com.veltetor.adhome.cpm.model.CpmAdData;
import com.veltetor.adhome.sdk.model.AdDataModel;
import com.veltetor.adhome.guess2345.model.GuessAdModel;
import com.veltetor.adhome.snsad.model.SnsAdModel;
import com.veltetor.module.news.customvideo.mdoel.VideoExtraBean;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;
import com.veltetor.utils.Preferences;
import com.veltetor.utils.ScreenUtils;
import com.veltetor.webframe.StringUtils;
import com.shuyu.gsyvideoplayer.utils.ListVideoUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 视频RecyclerView的列表Adapter
 */
public class VideoItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing rows, held by reference. Positions passed to get() in onBindViewHolder and
     * getItemViewType index straight into it, and a null list counts as zero rows.
     */
    private List<VideoResBean> videoList;
    /**
     * Must be set through setVideoUtil before bindVideo runs, since bindVideo calls it for every
     * bound video row.
     */
    private ListVideoUtil listVideoUtil;
    /**
     * Receives clicks from video, ad, refresh-hint and position-marker rows; it is fixed at
     * construction.
     */
    private final ListItemHolderBehavior.OnItemClickListener itemClickListener;

    /**
     * Shared by all rows for image loading, ad binding and showing or hiding holders; setNightMode
     * keeps it in step with nightMode and bgColor.
     */
    private ListItemHolderBehavior holderBehavior;
    /**
     * Holds a colour resource id, not a resolved colour: B031 in night mode and B030 otherwise.
     */
    private int bgColor;
    /**
     * Boxed flag. Every read calls booleanValue(), so it must never be set to null.
     */
    private Boolean nightMode = false;

    /**
     * These pixel sizes are filled once by initSizes from the screen width at construction, and
     * nothing here recomputes them later.
     */
    private int contentWidth;
    private int videoWidth;
    private int videoHeight;
    private int picWidth;
    private int picHeight;
    private int adHeight;

    public VideoItemRecyclerViewAdapter(Context context, List<VideoResBean> videoBeanList,
                                        ListItemHolderBehavior.OnItemClickListener listener) {
        // Reads the stored night-mode flag before building holderBehavior, because that object is
        // created with the flag and the colour derived from it.
        this.videoList = videoBeanList;
        this.itemClickListener = listener;

        // Night mode defaults to off when the preference has never been written.
        nightMode = Preferences.getBoolean("reader_mode_night_53", false);
        bgColor = nightMode.booleanValue() ? R.color.B031 : R.color.B030;

        initSizes(context);

        holderBehavior = new ListItemHolderBehavior(nightMode, bgColor, 0, 0);
    }

    /**
     * Derives every row size from the screen width minus the item margin on both sides, with
     * integer division truncating each result. For example, a 1080 px screen with a 30 px margin
     * and a 10 px three-picture gap gives contentWidth 1020, adHeight 1020*14/33 = 432,
     * videoHeight 1020*9/16 = 573, picWidth (1080-60-20)/3 = 333 and picHeight 333*3/4 = 249.
     */
    private void initSizes(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth();
        final int marginSize = context.getResources().getDimensionPixelSize(R.dimen.news_item_margin_dimens);
        final int pic3Size = context.getResources().getDimensionPixelSize(R.dimen.news_item_3pic_margin_dimens);

        contentWidth = screenWidth - marginSize * 2;
        // The ad height keeps a 33:14 width-to-height ratio of the content width.
        adHeight = contentWidth * 14 / 33;

        videoWidth = contentWidth;
        // The video frame is 16:9 across the full content width.
        videoHeight = videoWidth * 9 / 16;

        // Three pictures share the width left after both outer margins and the two gaps between
        // them.
        picWidth = (screenWidth - marginSize * 2 - pic3Size * 2) / 3;
        // Thumbnails are 4:3.
        picHeight = picWidth * 3 / 4;
    }


    /**
     * 创建页面视图
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null only until the switch; every path below assigns one, so null is
        // never returned.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The numeric cases must stay in step with the values returned by getItemViewType,
        // including the view types that ad beans report through getViewType.
        switch (viewType) {
            case 2:
                View holderViewText = inflater.inflate(R.layout.video_item_layout, parent, false);
                holder = new ListItemHolderBehavior.TextViewHolder(holderViewText);
                break;
            case 5:
                View holderView3 = inflater.inflate(R.layout.video_item_3pic_layout, parent, false);
                holder = new ListItemHolderBehavior.Text3PicViewHolder(holderView3);
                break;
            case 3:
                View holderView1 = inflater.inflate(R.layout.video_item_pic_layout, parent, false);
                holder = new ListItemHolderBehavior.TextPicViewHolder(holderView1);
                break;
            case 4:
                View holderViewAd = inflater.inflate(R.layout.fragment_video_ad_item, parent, false);
                holder = new VideoAdViewHolder(holderViewAd);
                break;
            case 11:
                View holderViewCustomVideo = inflater.inflate(R.layout.fragment_video_item, parent, false);
                holder = new VideoItemHolder(holderViewCustomVideo);
                break;
            case 12:
                // 加载更多
                View footView = inflater.inflate(R.layout.footer, parent, false);
                holder = new FootRefreshViewHolder(footView);
                break;
            case 15:
                View holderView2 = inflater.inflate(R.layout.news_item_refresh_hint_layout, parent, false);
                holder = new ListItemHolderBehavior.RefreshHintViewHolder(holderView2);
                break;
            case 14:
                View positionView = inflater.inflate(R.layout.video_pre_read_position_layout, parent, false);
                holder = new ListItemHolderBehavior.SignViewHolder(positionView);
                break;
            case 13:
                View holderViewError = inflater.inflate(R.layout.foot_error, parent, false);
                holder = new FootErrorViewHolder(holderViewError);
                break;
            // Any unlisted type gets an empty holder with a blank view.
            default:
                // A view type such as -1 from an ad bean lands here, and onBindViewHolder then
                // hides that holder through holderBehavior.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;

        }
        return holder;
    }

    /**
     * 绑定viewHolder和显示数据
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // RecyclerView only binds positions below getItemCount, so get() stays in range. A null
        // bean returns early and leaves the holder showing whatever it last held.
        final VideoResBean videoBean = videoList.get(position);
        if (videoBean == null) {
            return;
        }

        // Dispatch goes by holder class first. Only holders that match none of these classes fall
        // through to the check for ad mode type 97.
        if (holder instanceof ListItemHolderBehavior.RefreshHintViewHolder) {
            ((ListItemHolderBehavior.RefreshHintViewHolder) holder).rootView.setTag(videoBean);
            ((ListItemHolderBehavior.RefreshHintViewHolder) holder).setItemClickListener(itemClickListener);
            ((ListItemHolderBehavior.RefreshHintViewHolder) holder).applyNightMode(nightMode.booleanValue(), "360video");
        } else if (holder instanceof VideoItemHolder) {
            // A video row whose bean has no extra data is left unbound, since bindVideo reads
            // getVideoExtra() for the cover, link, play count and duration.
            if (videoBean.mVideoExtraBean != null) {
                ((VideoItemHolder) holder).rootView.setTag(videoBean);
                bindVideo((VideoItemHolder) holder, position, videoBean);
            }
        } else if (holder instanceof FootRefreshViewHolder) {
            ((FootRefreshViewHolder) holder).rootView.setTag(videoBean);
            // Footer rows carry no data of their own, so binding only reapplies the night-mode
            // colours.
            bindFooter((FootRefreshViewHolder) holder);
        } else if (holder instanceof FootErrorViewHolder) {
            ((FootErrorViewHolder) holder).rootView.setTag(videoBean);
            bindFooterError((FootErrorViewHolder) holder);
        } else if (holder instanceof ListItemHolderBehavior.SignViewHolder) {
            ((ListItemHolderBehavior.SignViewHolder) holder).rootView.setTag(videoBean);
            ((ListItemHolderBehavior.SignViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it stays correct after rows are inserted or removed above it.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition(), videoBean);
                }
            });
            ((ListItemHolderBehavior.SignViewHolder) holder).applyNightMode(nightMode.booleanValue(), "7999");

            // findViewById returns null when the layout has no divider id, and the tinting is then
            // skipped.
            View divider = ((ListItemHolderBehavior.SignViewHolder) holder).rootView.findViewById(R.id.divider);
            if (divider != null) {
                divider.setBackgroundColor(divider.getResources().getColor(
                        nightMode.booleanValue() ? R.color.share_dialog_bg_night : R.color.B040));
            }
        } else if (videoBean.mItemModeType == 97) {
            // An ad bean with no ad data, or whose view type is -1, is hidden rather than removed,
            // so list positions stay unchanged.
            if (videoBean.adBean == null || videoBean.getViewType() == -1) {
                holderBehavior.hideHolder(holder);
            } else {
                holderBehavior.showHolder(holder);

                // VideoAdViewHolder's click handler reads the bean back from this tag and casts it
                // to VideoResBean.
                holder.itemView.setTag(videoBean);

                // An ad uses either the dedicated VideoAdViewHolder (view type 4) or one of the
                // ListItemHolderBehavior news-style holders, depending on the type the ad bean
                // reports.
                if (holder instanceof VideoAdViewHolder) {
                    bindAd((VideoAdViewHolder) holder, videoBean.adBean);
                    ((VideoAdViewHolder) holder).setClickListener(itemClickListener);
                } else if (holder instanceof ListItemHolderBehavior.MyViewHolder) {
                    // holderBehavior fills the news-style holder, and then its divider and title
                    // are recoloured here for the current night mode.
                    holderBehavior.bindAdData(holder, videoBean.adBean, "360video");

                    View divider = holder.itemView.findViewById(R.id.divider);
                    if (divider != null) {
                        divider.setBackgroundColor(divider.getResources().getColor(
                                nightMode.booleanValue() ? R.color.share_dialog_bg_night : R.color.B040));
                    }

                    TextView title = (TextView) holder.itemView.findViewById(R.id.news_title);
                    if (title != null) {
                        title.setTextColor(nightMode.booleanValue() ? title.getResources().getColor(R.color.news_title_night_color)
                                : title.getResources().getColor(R.color.news_title_color));
                    }

                    ((ListItemHolderBehavior.MyViewHolder) holder).setItemClickListener(itemClickListener);
                }
            }
        }
    }

    /**
     * 数据总数
     */
    @Override
    public int getItemCount() {
        // A null list reports zero rows, which also keeps onBindViewHolder and getItemViewType
        // from calling get() on it.
        return null == videoList ? 0 : videoList.size();
    }

    /**
     * 页面类型
     */
    @Override
    public int getItemViewType(int position) {
        // A null bean, or any mode type not listed, falls back to 11, the video holder.
        // onBindViewHolder then skips null beans and binds a video row only when its extra data
        // exists.
        VideoResBean videoBean = videoList.get(position);
        if (videoBean != null) {
            int uiType = videoBean.mItemModeType;
            if (uiType == 97) { // 广告
                // The ad is fetched lazily and stored on the bean, so later calls for the same
                // position reuse it instead of requesting another; this call changes the list's
                // data.
                if (videoBean.adBean == null) {
                    AdData data = AdManager.getInstance().getAdData("7999", 0, "7999");
                    videoBean.adBean = data;
                }
                // The ad's view type comes from the bean. A value of -1 reaches
                // onCreateViewHolder's blank default holder and is hidden in onBindViewHolder.
                int viewType = videoBean.getViewType();
                return viewType;
            } else if (uiType == 100) { //视频类型
                return 11;
            } else if (uiType == 98) {//error
                return 13;
            } else if (uiType == 99) {//更多footer
                return 12;
            } else if (uiType == 95) {
                return 15;
            } else if (uiType == 96) {
                return 14;
            }
        }
        return 11;
    }


    public void setNightMode(Boolean nightMode) {
        // Recomputes bgColor and passes both values to holderBehavior. notifyDataSetChanged then
        // rebinds every row so each bind helper reapplies the new colours. The argument must not
        // be null, since it is unboxed at once.
        this.nightMode = nightMode;
        this.bgColor = nightMode.booleanValue() ? R.color.B031 : R.color.B030;
        holderBehavior.setNightMode(nightMode, this.bgColor);
        notifyDataSetChanged();
    }

    /**
     * 绑定view和显示数据
     *
     * @param videoItemHolder 页面控件
     * @param position        内容列表中的位置,从0开始
     * @param videoBean       数据
     */
    private void bindVideo(final VideoItemHolder videoItemHolder, final int position, final VideoResBean videoBean) {
        // Fills the row from the bean and its extras, then hands the row's container and position
        // to listVideoUtil under the adapter's simple class name. The cover frame is switched by
        // showCover between VISIBLE and INVISIBLE, so it keeps its layout space while hidden. The
        // guard also returns early when the helper is called directly with a null holder or bean.
        if (videoItemHolder == null || videoBean == null) {
            return;
        }

        videoItemHolder.title.setText(videoBean.mVideoTitle);

        // Logo and cover are loaded only for valid URLs; otherwise the recycled image view keeps
        // its previous picture.
        if (StringUtils.isValid(videoBean.mFromIcon) && holderBehavior != null) {
            holderBehavior.loadImage(videoBean.mFromIcon, videoItemHolder.fromLogo);
        }
        videoItemHolder.fromName.setText(videoBean.mFromName);

        VideoExtraBean videoExtraBean = videoBean.getVideoExtra();
        if (StringUtils.isValid(videoExtraBean.picUrl) && holderBehavior != null) {
            holderBehavior.loadImage(videoExtraBean.picUrl, videoItemHolder.coverImage);
        }
        // An invalid link leaves playLink as it was, so a recycled holder keeps its earlier value.
        if (StringUtils.isValid(videoExtraBean.playLink)) {
            videoItemHolder.playLink = videoExtraBean.playLink;
        }

        // 播放数
        videoItemHolder.playedCount.setText(formatPlayCount(videoExtraBean.playCnt));

        // 时长
        if (!TextUtils.isEmpty(videoExtraBean.totalTimeStr)) {
            // An empty duration string leaves the earlier text in place.
            videoItemHolder.durationText.setText(videoExtraBean.totalTimeStr);
        }

        // 视频转圈
        videoItemHolder.loadingBar.setVisibility(videoBean.showLoading ? View.VISIBLE : View.GONE);
        // The spinner and the play icon are mutually exclusive, and showLoading picks which one is
        // visible.
        videoItemHolder.playImage.setVisibility(videoBean.showLoading ? View.GONE : View.VISIBLE);
        videoItemHolder.applyNightMode(nightMode);

        // 添加视频播放的容器
        listVideoUtil.addVideoPlayer(position, VideoItemRecyclerViewAdapter.class.getSimpleName(),
                videoItemHolder.videoContainer);

        // 控制封面视图是否显示
        videoItemHolder.videoView.setVisibility(videoBean.showCover
                ? View.VISIBLE : View.INVISIBLE);

        // 点击视频区域
        videoItemHolder.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at click time, and a click does nothing when no
                // listener was given.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, videoItemHolder.getAdapterPosition(), videoBean);
                }
            }
        });
    }

    /**
     * 绑定广告
     *
     * @param videoAdHolder
     * @param adData
     */
    private void bindAd(VideoAdViewHolder videoAdHolder, AdData adData) {
        // Returns with nothing bound when the holder or the ad is null.
        if (videoAdHolder == null || adData == null) {
            return;
        }

        // Each supported ad model fills these locals in its own branch. An ad of any other class
        // leaves them null and zero with timeOutFlag false, so the shared block below still runs,
        // keeping the old texts and passing 0 by 0 to setImageSize.
        String desc = null;
        String desTag = null;
        String title = null;
        String imgUrl = null;
        int width = 0;
        int height = 0;
        boolean timeOutFlag = false; //广告是否超时
        // CpmAdData puts the ad's title into the description line and its description into the
        // title line. The other three branches map title to title and description to description.
        if (adData instanceof CpmAdData) {
            timeOutFlag = adData.isAdTimeout();
            if (!timeOutFlag) {
                desc = adData.getTitle();
                desTag = videoAdHolder.rootView.getResources().getString(adData.isDownloadAd() ? R.string.Ad_download_app_txt : R.string.Ad_txt);
                title = adData.getDesc();
                imgUrl = adData.getImageUrl();
                width = ((CpmAdData) adData).getImgWidth();
                height = ((CpmAdData) adData).getImgHeight();
            }
        } else if (adData instanceof GuessAdModel) {
            timeOutFlag = adData.isAdTimeout();
            if (!timeOutFlag) {
                desc = adData.getDesc();
                desTag = videoAdHolder.rootView.getResources().getString(adData.isDownloadAd() ? R.string.Ad_download_app_txt : R.string.Ad_txt);
                title = adData.getTitle();
                imgUrl = adData.getImageUrl();
                width = ((GuessAdModel) adData).getBigImgWidth();
                height = ((GuessAdModel) adData).getBigImgHeight();
            }
        } else if (adData instanceof AdDataModel) {
            timeOutFlag = adData.isAdTimeout();
            if (!timeOutFlag) {
                desc = adData.getDesc();
                desTag = videoAdHolder.rootView.getResources().getString(adData.isDownloadAd() ? R.string.Ad_download_app_txt : R.string.Ad_txt);
                title = adData.getTitle();
                imgUrl = adData.getImageUrl();
                width = ((AdDataModel) adData).getImgWidth();
                height = ((AdDataModel) adData).getImgHeight();
            }
        } else if (adData instanceof SnsAdModel) {
            timeOutFlag = adData.isAdTimeout();
            if (!timeOutFlag) {
                desc = adData.getDesc();
                desTag = videoAdHolder.rootView.getResources().getString(adData.isDownloadAd() ? R.string.Ad_download_app_txt : R.string.Ad_txt);
                title = adData.getTitle();
                imgUrl = adData.getImageUrl();
                width = ((SnsAdModel) adData).getBigImgWidth();
                height = ((SnsAdModel) adData).getBigImgHeight();
            }
        }

        // Only non-empty texts and valid image URLs overwrite the views, so a recycled holder
        // keeps earlier values for missing fields.
        if (!timeOutFlag) {
            if (!TextUtils.isEmpty(desc)) {
                videoAdHolder.mItemDesc.setText(desc);
            }

            if (!TextUtils.isEmpty(desTag)) {
                videoAdHolder.mItemTag.setText(desTag);
            }

            if (!TextUtils.isEmpty(title)) {
                videoAdHolder.mTitleTv.setText(title);
            }

            if (StringUtils.isValid(imgUrl)) {
                holderBehavior.loadImage(imgUrl, videoAdHolder.mImageView);
            }
            // The image size is applied even when no URL was loaded.
            holderBehavior.setImageSize(videoAdHolder.mImageView, width, height);

            videoAdHolder.applyNightMode(nightMode);
            // AdBinder.bindView runs after the texts, image and colours are in place.
            AdBinder.bindView(adData, videoAdHolder.rootView, 0, "360video");
        } else {
            // A timed-out ad hides the whole row through holderBehavior instead of showing empty
            // fields.
            holderBehavior.hideHolder(videoAdHolder);
        }
    }


    /**
     * 格式化播放次数
     *
     * @param count
     * @return
     */
    private String formatPlayCount(int count) {
        // Counts above 10000 are shown in units of 10000 with one decimal digit, followed by the 万
        // suffix. For example, 12345 becomes 1.2345 and formats as "1.2", and 20000 formats as
        // "2.0" because the pattern always keeps one fraction digit. A count of exactly 10000 or
        // less is shown whole, so 10000 becomes "10000次播放".
        String countStr = "";
        DecimalFormat playCountFormat = new DecimalFormat("###.0");
        if (count > 10000) {
            countStr = playCountFormat.format(count / 10000.0) + "万次播放";
        } else {
            countStr = count + "次播放";
        }
        return countStr;
    }

    private void bindFooter(FootRefreshViewHolder viewHolder) {
        viewHolder.applyNightMode(nightMode);
    }

    private void bindFooterError(FootErrorViewHolder viewHolder) {
        viewHolder.applyNightMode(nightMode);
    }

    public void setVideoUtil(ListVideoUtil videoUtil) {
        // Must be called before the first video row binds.
        listVideoUtil = videoUtil;
    }

    /**
     * Holds the ad row's views, filled by ButterKnife.bind in the constructor. It reports clicks
     * together with the VideoResBean that onBindViewHolder stored as the item view's tag.
     */
    public static class VideoAdViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_video_ad_des_parent)
        RelativeLayout mDesRlyt;
        @BindView(R.id.item_video_divider)
        View mItemDivider;
        @BindView(R.id.item_video_ad_pic)
        ImageView mImageView;
        @BindView(R.id.item_video_ad_title)
        TextView mTitleTv;
        @BindView(R.id.item_video_ad_tag)
        TextView mItemTag;
        @BindView(R.id.item_video_ad_des)
        TextView mItemDesc;

        /**
         * This is the same view as itemView; bindAd reads resources from it and passes it to
         * AdBinder.
         */
        View rootView;
        private ListItemHolderBehavior.OnItemClickListener clickListener;

        public VideoAdViewHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this, view);
            // The click handler is attached once here and reads the listener field at click time,
            // so setClickListener can replace the listener on every bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition() is -1 (RecyclerView.NO_POSITION) for a holder that is
                    // not laid out, and such clicks are dropped.
                    if (clickListener != null && getLayoutPosition() != -1) {
                        clickListener.onItemClick(v, getAdapterPosition(), (VideoResBean) v.getTag());
                    }
                }
            });
        }


        public void setClickListener(ListItemHolderBehavior.OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void applyNightMode(boolean nightMode) {
            // Each view is null-checked before recolouring because unbind clears these fields.
            if (mDesRlyt != null) {
                mDesRlyt.setBackgroundColor(mDesRlyt.getResources().getColor(nightMode ? R.color.B011 : R.color.B010));
            }
            if (mItemDivider != null) {
                mItemDivider.setBackgroundColor(mItemDivider.getResources()
                        .getColor(nightMode ? R.color.B041 : R.color.B040));
            }
            if (mItemTag != null) {
                mItemTag.setTextColor(mItemTag.getResources().getColor
                        (nightMode ? R.color.C031 : R.color.C030));
            }
            if (mItemDesc != null) {
                mItemDesc.setTextColor(mItemDesc.getResources().getColor
                        (nightMode ? R.color.C031 : R.color.C030));
            }
            if (mTitleTv != null) {
                mTitleTv.setTextColor(mTitleTv.getResources().getColor
                        (nightMode ? R.color.B081 : R.color.B010));
            }
        }
    }

    /**
     * Looks up the video row's views by id rather than through ButterKnife. As a non-static inner
     * class, it holds a reference to the adapter.
     */
    public class VideoItemHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final FrameLayout videoContainer;
        public final FrameLayout videoView;
        public final View titleBg;
        public final TextView title;
        private final RelativeLayout descLayout;
        public final CircleImageView fromLogo;
        public final TextView fromName;
        public final TextView playedCount;
        public final ImageView coverImage;
        public final ImageView playImage;
        public final TextView durationText;
        private final View divider;
        public final ProgressBar loadingBar;
        public final TextView bufferText;

        //视频播放地址
        public String playLink;

        public VideoItemHolder(View view) {
            super(view);
            rootView = view;
            // findViewById returns null for an id missing from the layout, and applyNightMode
            // null-checks the views it recolours.
            videoContainer = (FrameLayout) rootView.findViewById(R.id.item_video_container);
            videoView = (FrameLayout) rootView.findViewById(R.id.item_video_view);
            titleBg = rootView.findViewById(R.id.item_video_title_bg);
            title = (TextView) rootView.findViewById(R.id.item_video_title);
            descLayout = (RelativeLayout) rootView.findViewById(R.id.item_video_des);
            fromLogo = (CircleImageView) rootView.findViewById(R.id.item_video_from_logo);
            fromName = (TextView) rootView.findViewById(R.id.item_video_from);
            playedCount = (TextView) rootView.findViewById(R.id.item_video_played_count);
            coverImage = (ImageView) rootView.findViewById(R.id.item_video_pic);
            playImage = (ImageView) rootView.findViewById(R.id.item_video_play_img);
            durationText = (TextView) rootView.findViewById(R.id.item_video_duration);
            divider = rootView.findViewById(R.id.item_video_divider);
            loadingBar = (ProgressBar) rootView.findViewById(R.id.item_video_play_waiting);
            bufferText = (TextView) rootView.findViewById(R.id.item_video_play_buffer);
        }


        @Override
        public String toString() {
            // Appends the title, source name, play count and duration, each in quotes, to the
            // default holder description.
            String str = super.toString();
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(" '" + title.getText() + "'");
            sb.append(" '" + fromName.getText() + "'");
            sb.append(" '" + playedCount.getText() + "'");
            sb.append(" '" + durationText.getText() + "'");

            return sb.toString();
        }

        public void applyNightMode(boolean nightMode) {
            // Uses the same day and night colour pairs as VideoAdViewHolder.applyNightMode for the
            // matching views.
            if (descLayout != null) {
                descLayout.setBackgroundColor(descLayout.getResources().getColor(nightMode ? R.color.B011 : R.color.B010));
            }
            if (divider != null) {
                divider.setBackgroundColor(divider.getResources()
                        .getColor(nightMode ? R.color.B041 : R.color.B040));
            }
            if (fromName != null) {
                fromName.setTextColor(fromName.getResources().getColor
                        (nightMode ? R.color.C031 : R.color.C030));
            }
            if (playedCount != null) {
                playedCount.setTextColor(playedCount.getResources().getColor
                        (nightMode ? R.color.C031 : R.color.C030));
            }
            if (title != null) {
                title.setTextColor(title.getResources().getColor
                        (nightMode ? R.color.B081 : R.color.B010));
            }
        }
    }

    /**
     * Loading footer. ButterKnife.bind fills its three views, and applyNightMode swaps their
     * colours and the spinner drawable.
     */
    public static class FootRefreshViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.footer)
        public LinearLayout mFooterView;
        @BindView(R.id.txt_footer_loading)
        public TextView mTextView;
        @BindView(R.id.progress_bar)
        public ProgressBar mProgressBar;

        View rootView;

        public FootRefreshViewHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this, view);
        }


        public void applyNightMode(boolean nightMode) {
            Resources resources = itemView.getResources();
            int imageWidth = resources.getDimensionPixelOffset(R.dimen.dimens_20dp);
            if (nightMode) {
                Drawable loadingDrawable = resources.getDrawable(R.drawable.news_list_footer_progress_style_night);
                // The spinner drawable is sized as a square with the 20dp dimension in pixels
                // before it becomes the indeterminate drawable.
                loadingDrawable.setBounds(0, 0, imageWidth, imageWidth);
                mProgressBar.setIndeterminateDrawable(loadingDrawable);
                // The background is set from a colour resource id, which the view resolves itself.
                mFooterView.setBackgroundResource(R.color.B011);
                mTextView.setTextColor(resources.getColor(R.color.news_list_loading_color_n));
            } else {
                Drawable loadingDrawable = resources.getDrawable(R.drawable.news_list_footer_progress_style);
                loadingDrawable.setBounds(0, 0, imageWidth, imageWidth);
                mProgressBar.setIndeterminateDrawable(loadingDrawable);
                mFooterView.setBackgroundResource(R.color.B010);
                mTextView.setTextColor(resources.getColor(R.color.news_list_loading_color));
            }
        }
    }

    /**
     * Error footer for mode type 98. applyNightMode sets its background and text colour for the
     * current mode.
     */
    public static class FootErrorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.footer)
        public LinearLayout mFooterView;
        @BindView(R.id.txt_foot_error)
        public TextView mTextView;
        View rootView;

        public FootErrorViewHolder(View view) {
            super(view);
            rootView = view;
            ButterKnife.bind(this, view);
        }


        public void applyNightMode(boolean nightMode) {
            Resources resources = itemView.getResources();
            int imageWidth = resources.getDimensionPixelOffset(R.dimen.dimens_20dp);
            if (nightMode) {
                Drawable loadingDrawable = resources.getDrawable(R.drawable.news_list_footer_progress_style_night);
                loadingDrawable.setBounds(0, 0, imageWidth, imageWidth);
                // Uses the same background and text colours as the loading footer in the matching
                // mode.
                mFooterView.setBackgroundResource(R.color.B011);
                mTextView.setTextColor(resources.getColor(R.color.news_list_loading_color_n));

            } else {
                Drawable loadingDrawable = resources.getDrawable(R.drawable.news_list_footer_progress_style);
                loadingDrawable.setBounds(0, 0, imageWidth, imageWidth);
                mFooterView.setBackgroundResource(R.color.B010);
                mTextView.setTextColor(resources.getColor(R.color.news_list_loading_color));
            }
        }
    }
}
