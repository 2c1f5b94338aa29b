/*
 * Turns the shared VideoResBean list into rows. getItemViewType maps each item's mode to a view
 * type and fetches an ad row's ad on first use; onCreateViewHolder inflates the matching holder.
 * onBindViewHolder tags the row with its item, routes clicks and player placement to the host,
 * applies the theme, and binds either the item or its ad. onAutoRefresh and onPullRefresh add or
 * remove the refresh prompt at index 0 and notify at once, so adapter positions stay in step with
 * the list.
 */
package com.veltetor.module.news.customvideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltetor.R;
import com.veltetor.adhome.AdManager;
import com.veltetor.module.news.customvideo.mdoel.VideoResBean;
import com.veltetor.module.news.viewholder.CommonViewHolderContainer;
import com.veltetor.module.news.viewholder.VideoViewHolderContainer;
import com.veltetor.utils.Preferences;

import java.util.List;

/**
 * Rows of the video list, one holder of VideoViewHolderContainer per item mode: 100 video, 97 ad,
 * 99 load-more footer, 98 error footer, 96 refresh button, 95 refresh prompt. The list is shared
 * with the fragment, which notifies after changing it.
 */
public class VideoListAdapter extends RecyclerView.Adapter<CommonViewHolderContainer.BaseViewHolder> {

    /**
     * The caller's own list object; any change made elsewhere must be followed by a notify call.
     */
    private final List<VideoResBean> videoList;
    /**
     * May be null; the listener then drops clicks and player requests.
     */
    private final CommonViewHolderContainer.PlayerHostCallback host;
    private boolean nightMode;

    /**
     * A single listener shared by every row, forwarding to the host when there is one.
     */
    private final CommonViewHolderContainer.ItemClickListener itemListener =
            new CommonViewHolderContainer.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position, VideoResBean item) {
                    if (host != null) {
                        host.onItemClick(view, position, item);
                    }
                }

                @Override
                public void onBindVideoContainer(ViewGroup container, int position) {
                    if (host != null) {
                        host.attachPlayer(container, position);
                    }
                }
            };

    public VideoListAdapter(Context context, List<VideoResBean> videoList, CommonViewHolderContainer.PlayerHostCallback host) {
        this.videoList = videoList;
        this.host = host;
        // The night flag as stored at creation; later changes arrive only through setNightMode.
        nightMode = Preferences.getBoolean("reader_mode_night_53", false);
    }

    @Override
    public int getItemViewType(int position) {
        VideoResBean bean = videoList.get(position);
        // A null entry is shown as a video row, and onBindViewHolder then leaves it unbound.
        if (bean == null) {
            return 100;
        }
        // Fetching here, before binding, means the ad is present when onBindViewHolder decides
        // whether to show the row; a null result is tried again on the next call.
        if (bean.mItemModeType == 97 && bean.adBean == null) {
            // the ad is fetched once per row and kept on it
            bean.adBean = AdManager.getInstance().getAdData("7999", 0, "7999");
        }
        // Only the known modes keep their own type; any other value, for example 0 on a server
        // item with no mode set, becomes a video row (100).
        switch (bean.mItemModeType) {
            case 95:
            case 96:
            case 97:
            case 98:
            case 99:
                return bean.mItemModeType;
            default:
                return 100;
        }
    }

    @Override
    public CommonViewHolderContainer.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each case must match a type that getItemViewType returns; the default handles 100.
        switch (viewType) {
            case 95:
                return new VideoViewHolderContainer.SignThemeViewHolder(
                        inflater.inflate(R.layout.news_item_refresh_hint_layout, parent, false));
            case 96:
                return new VideoViewHolderContainer.SignViewHolder(
                        inflater.inflate(R.layout.video_pre_read_position_layout, parent, false));
            case 97:
                return new VideoViewHolderContainer.VideoAdViewHolder(
                        inflater.inflate(R.layout.fragment_video_ad_item, parent, false));
            case 98:
                return new VideoViewHolderContainer.FootErrorViewHolder(inflater.inflate(R.layout.foot_error, parent, false));
            case 99:
                return new VideoViewHolderContainer.FootRefreshViewHolder(inflater.inflate(R.layout.footer, parent, false));
            default:
                return new VideoViewHolderContainer.VideoItemViewHolder(
                        inflater.inflate(R.layout.fragment_video_item, parent, false));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(CommonViewHolderContainer.BaseViewHolder holder, int position) {
        VideoResBean bean = videoList.get(position);
        if (bean == null) {
            return;
        }
        // the sign and ad rows read their item back from the row's tag when clicked
        holder.itemView.setTag(bean);
        // Set on every bind because holders are reused for other positions.
        holder.setItemClickListener(itemListener);
        // Every row is themed with the same fixed channel name.
        holder.setTheme(nightMode, "360video");
        if (holder instanceof VideoViewHolderContainer.VideoAdViewHolder) {
            // an ad row without an ad takes no space
            boolean show = bean.adBean != null && bean.adBean.isAvailable();
            holder.itemView.setVisibility(show ? View.VISIBLE : View.GONE);
            // Height 0 as well as GONE; a later bind with an available ad puts back WRAP_CONTENT.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null) {
                params.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                holder.itemView.setLayoutParams(params);
            }
            // An ad row is bound with the AdData itself, which is null when no ad was fetched;
            // every other row gets the VideoResBean.
            holder.bind(bean.adBean, position);
        } else {
            holder.bind(bean, position);
        }
    }

    @Override
    public int getItemCount() {
        return videoList == null ? 0 : videoList.size();
    }

    public void setNightMode(Boolean nightMode) {
        this.nightMode = nightMode != null && nightMode.booleanValue();
        // Rebinds every row so setTheme runs again with the new flag.
        notifyDataSetChanged();
    }

    /** An automatic refresh starts: the refresh prompt (95) goes on top, once. */
    public void onAutoRefresh() {
        if (videoList == null) {
            return;
        }
        // Only one prompt at a time: a 95 already at index 0 is left in place.
        if (!videoList.isEmpty() && videoList.get(0) != null && videoList.get(0).mItemModeType == 95) {
            return;
        }
        // The prompt is a bare VideoResBean with only its mode set.
        VideoResBean prompt = new VideoResBean();
        prompt.mItemModeType = 95;
        videoList.add(0, prompt);
        // A single insert notification shifts the other rows' positions by one without rebinding
        // them all.
        notifyItemInserted(0);
    }

    /** The user pulled to refresh: the refresh prompt on top is no longer needed. */
    public void onPullRefresh() {
        // Removes only a prompt at index 0; a 95 anywhere else in the list stays.
        if (videoList != null && !videoList.isEmpty() && videoList.get(0) != null
                && videoList.get(0).mItemModeType == 95) {
            videoList.remove(0);
            notifyItemRemoved(0);
        }
    }
}
