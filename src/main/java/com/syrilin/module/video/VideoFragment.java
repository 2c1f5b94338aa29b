/*
 * Shows a video home tab: a header with four category shortcuts and a focus banner, above an
 * expandable list of recommended video groups. The first time the tab becomes visible,
 * setUserVisibleHint builds the views, shows any cached VideoBean from LogUploader and requests
 * fresh data from the API. handleResponse parses the "focus" and "recommend" arrays, caches them,
 * and either refreshes the existing adapter or builds the list through showVideoData. Night mode
 * is applied to the header by setHeaderNightStyle and to single rows by updateGroupTheme and
 * updateChildNightTheme. The banner is started and stopped with visibility, onResume and onPause.
 */
package com.syrilin.module.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.syrilin.BaseFragment;
import com.syrilin.R;
import com.syrilin.common.util.ScreenUtils;
import com.syrilin.common.util.ToastUtils;
import com.syrilin.common.util.UrlOpener;
import com.syrilin.common.http.HttpCallback;
import com.syrilin.common.http.HttpClient;
import com.syrilin.module.game.model.Banner;
import com.syrilin.module.video.model.VideoBanner;
import com.syrilin.module.video.model.VideoBean;
import com.syrilin.module.video.model.VideoGroup;
import com.syrilin.widget.BannerGalleryView;
import com.syrilin.widget.CustomExpandableListView;
import com.pelvivia.log.Statistics;

import java.util.List;

import org.json.JSONObject;

public class VideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static reference that onDestroyView sets back to null.
     */
    public static VideoFragment currentInstance;
    
    Activity activity;
    /**
     * Pixel sizes computed once in initViews from the screen width and the ratio fields; they stay
     * 0 if initViews ran with no attached activity.
     */
    int bannerWidth, bannerHeight,itemWidth,itemHeight;
    /**
     * Screen width divided by this gives focusHeight in onResume, e.g. 1080 / 2.11 = 511 after the
     * int cast.
     */
    private final float focusRatio = 2.11f;
    private final float bannerRatio = 1.8f;
    private final float itemRatio = 1.3f;
    private LayoutInflater inflater;
    /**
     * Starts at zero and is written only by the hourly branch of setUserVisibleHint, so the first
     * visible-hint call after the initial load already passes the one-hour test.
     */
    private long lastRefreshTime;
    
    /**
     * Null means the views and data have not been set up yet; setUserVisibleHint uses that to
     * choose first-time setup, and onDestroyView resets it so setup runs again.
     */
    List<VideoGroup> videoGroups;
    public BannerGalleryView banner;
    LinearLayout tvLayout, movieLayout, animeLayout, varietyLayout;
    TextView tvText, movieText, animeText, varietyText;
    View divider1, divider2, divider3, categoryView;
    /**
     * Chooses the row background in updateGroupTheme: nonzero uses the item drawables, zero uses
     * the plain background.
     */
    int groupStyle;
    private CustomExpandableListView listView;
    View loadingView, emptyView;
    private List<VideoBanner> focusBanners;
    VideoBean cachedBean;
    /**
     * Set to true once showVideoData has bound an adapter.
     */
    boolean loaded = false;
    private VideoGroupAdapter adapter;
    private LinearLayout headerView;
    private View footerView;
    /**
     * Height passed to the banner with each banner list; it stays 0 until onResume has run.
     */
    private int focusHeight=0;
    
    /**
     * Category pages opened by onClick, one for each header shortcut.
     */
    private final String tvUrl = "http://tv.video.example/m/?from=app";
    private final String movieUrl = "http://movie.video.example/m/?from=app";
    private final String animeUrl = "http://anime.video.example/m/?from=app";
    private final String varietyUrl = "http://video.example/variety/m/?from=app";

    public VideoFragment() {
        // Created here so that every request, including the first one in setUserVisibleHint, can
        // share the same callback bound to this fragment.
        requestCallback = new RequestCallback(this);
    }
    
    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        return fragment;
    }

    /**
     * Needs the inflater stored by onCreateView and the activity stored by onAttach, so it can
     * only run after both; setUserVisibleHint passes getView() as v.
     */
    private void initViews(View v) {
        if(activity!=null){
            // Half of the width left after two nav paddings and 16 px of gaps, e.g. width 1080 and
            // padding 20 give (1080-40-16)/2 = 512, and height 512/1.8 = 284.
            bannerWidth = (ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.wbs_nav_padding)*2 - 8*2)/2;
            bannerHeight = (int) (bannerWidth/bannerRatio);
            
            int padding = activity.getResources().getDimensionPixelOffset(R.dimen.wbs_nav_padding)*5;
            // A third of the width left after the outer padding and five more paddings, e.g.
            // (1080-40-100)/3 = 313, and height 313*1.3 = 406.
            itemWidth = (ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.wbs_nav_padding)*2 - padding)/3;
            itemHeight = (int)(itemWidth*itemRatio);
        }
        
        
        // Inflated with no parent because showVideoData adds it to the list as a header view.
        headerView = (LinearLayout) inflater.inflate(R.layout.fragment_vide_head, null);
        tvLayout = (LinearLayout) headerView.findViewById(R.id.layoutTV);
        movieLayout = (LinearLayout) headerView.findViewById(R.id.layoutDY);
        animeLayout = (LinearLayout) headerView.findViewById(R.id.layoutDM);
        varietyLayout = (LinearLayout) headerView.findViewById(R.id.layoutZY);

        tvLayout.setOnClickListener(this);
        movieLayout.setOnClickListener(this);
        animeLayout.setOnClickListener(this);
        varietyLayout.setOnClickListener(this);

        tvText = (TextView) headerView.findViewById(R.id.layoutTVText);
        movieText = (TextView) headerView.findViewById(R.id.layoutDYText);
        animeText = (TextView) headerView.findViewById(R.id.layoutDMText);
        varietyText = (TextView) headerView.findViewById(R.id.layoutZYText);

        divider1 = headerView.findViewById(R.id.video_divider1);
        divider2 = headerView.findViewById(R.id.video_divider2);
        divider3 = headerView.findViewById(R.id.video_divider3);
        categoryView = headerView.findViewById(R.id.video_category);

        // banner
        banner = (BannerGalleryView) headerView.findViewById(R.id.video_banner);

        // Empty spacer whose only job is the bottom gap; its height comes from
        // wbs_video_group_padding_t.
        footerView = new View(getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
        		AbsListView.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelOffset(R.dimen.wbs_video_group_padding_t));
        footerView.setLayoutParams(lp);
        
        listView = (CustomExpandableListView) v.findViewById(R.id.videoExpandableListView);
        banner.setListView(listView);
        listView.setOnGroupClickListener(new GroupClickListener(this));
        loadingView = v.findViewById(R.id.videoLoadingView);
        emptyView = v.findViewById(R.id.news_emptyview);
        emptyView.setOnClickListener(this);

        // Brings the new header in line with the night mode that is in effect when it is built.
        setHeaderNightStyle(nightMode);
    }

    /**
     * Restyles one group row for day or night. The holder is read from the tag keyed by
     * R.layout.video_group, and nothing changes when the view has no holder or the fragment has no
     * activity. It also records the mode in nightMode.
     */
    final void updateGroupTheme(View v, boolean nightMode) {
        this.nightMode = nightMode;
        GroupHolder holder = null;
        if(v!=null){
            holder = (GroupHolder) v.getTag(R.layout.video_group);
        }
        if (holder != null && activity !=null) {
            if (holder.container != null) {
                if (nightMode) {
                    // Here nightMode is the parameter, so the background follows the mode asked
                    // for even before the field is read elsewhere.
                    if(groupStyle!=0){
                        holder.container.setBackgroundResource(R.drawable.website_item_videofragment_nightbg);
                    }else{
                        holder.container.setBackgroundResource(R.color.wbs_background_night_light);
                    }
                } else {
                    if(groupStyle!=0){
                        holder.container.setBackgroundResource(R.drawable.video_group_item_bg_selector);
                    }else{
                        holder.container.setBackgroundResource(R.drawable.video_group_item_bg);
                    }
                }
            }
            if (holder.titleView != null) {
                holder.titleView.setTextColor(activity.getResources().getColor(
                        nightMode ? R.color.txt_title_night : R.color.video_group_title_day));
            }
            if (holder.moreView != null) {
                holder.moreView.setTextColor(activity.getResources().getColor(
                        nightMode ? R.color.txt_title_night : R.color.video_group_more_day));
                Drawable arrow = activity.getResources()
                        .getDrawable(nightMode ? R.drawable.arrow_right_night : R.drawable.arrow_right);
                holder.moreView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
            }
            if (holder.divider != null) {
                // The group divider is only shown in night mode.
                holder.divider.setVisibility(nightMode ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Only restyles the header; the list rows are refreshed separately by setNightMode.
     */
    private void applyNightMode(boolean b) {
        if(activity!=null){
            setHeaderNightStyle(b);
        }
    }

    /**
     * Restyles one child row. The holder comes from the view's default tag; the four shared text
     * fields are coloured first, then extra fields by holder subtype: SimpleViewHolder gets a
     * container background, DetailViewHolder gets its cover background and detail text colours.
     */
    final void updateChildNightTheme(View v, boolean nightMode) {
        this.nightMode = nightMode;
        ViewHolder holder = null;
        if(v!=null){
            holder = (ViewHolder) v.getTag();
        }
        if (holder != null && activity !=null) {
            if (holder.titleText != null) {
                holder.titleText.setTextColor(activity.getResources().getColor(
                        nightMode ? R.color.video_title_night_color : R.color.video_description_day));
            }
            if (holder.descText != null) {
                holder.descText.setTextColor(activity.getResources().getColor(
                        nightMode ? R.color.video_title_night_color : R.color.video_description_day));
            }
            if (holder.timeText != null) {
                holder.timeText.setTextColor(activity.getResources().getColor(
                        nightMode ? R.color.video_title_night_color : R.color.video_description_day));
            }
            if (holder.countText != null) {
                holder.countText.setTextColor(activity.getResources().getColor(
                        nightMode ? R.color.video_title_night_color : R.color.video_description_day));
            }
            if(holder instanceof SimpleViewHolder){
                if(holder.container !=null){
                    holder.container.setBackgroundResource(nightMode?R.drawable.wbs_title_bg_night_2:
                        R.drawable.wbs_content_noline_bg);
                }
            }
            // Detail text on the cover uses score or white colours, while name and intro below use
            // the title and description colours.
            if(holder instanceof DetailViewHolder){
                if(((DetailViewHolder) holder).coverBg !=null){
                    ((DetailViewHolder) holder).coverBg.setBackgroundResource(nightMode?R.drawable.wbs_title_bg_night_2:
                        R.drawable.wbs_title_bg);
                }
                if(((DetailViewHolder) holder).scoreText!=null){
                    ((DetailViewHolder) holder).scoreText.setTextColor(activity.getResources().getColor(
                            nightMode ? R.color.txt_score_yanse : R.color.txt_white));
                }
                if(((DetailViewHolder) holder).actorText!=null){
                    ((DetailViewHolder) holder).actorText.setTextColor(activity.getResources().getColor(
                            nightMode ? R.color.txt_score_yanse : R.color.txt_white));
                }
                if(((DetailViewHolder) holder).directorText!=null){
                    ((DetailViewHolder) holder).directorText.setTextColor(activity.getResources().getColor(
                            nightMode ? R.color.txt_score_yanse : R.color.txt_white));
                }
                if(((DetailViewHolder) holder).typeText!=null){
                    ((DetailViewHolder) holder).typeText.setTextColor(activity.getResources().getColor(
                            nightMode ? R.color.txt_score_yanse : R.color.txt_white));
                }
                if(((DetailViewHolder) holder).areaText!=null){
                    ((DetailViewHolder) holder).areaText.setTextColor(activity.getResources().getColor(
                            nightMode ? R.color.txt_score_yanse : R.color.txt_white));
                }
                if(((DetailViewHolder) holder).yearText!=null){
                    ((DetailViewHolder) holder).yearText.setTextColor(activity.getResources().getColor(
                            nightMode ? R.color.txt_score_yanse : R.color.txt_white));
                }
                
                if(((DetailViewHolder) holder).nameText!=null){
                    ((DetailViewHolder) holder).nameText.setTextColor(activity.getResources().getColor(
                            nightMode ? R.color.video_title_night_color:R.color.video_description_day));
                }
                if(((DetailViewHolder) holder).introText!=null){
                    ((DetailViewHolder) holder).introText.setTextColor(activity.getResources().getColor(
                            nightMode ? R.color.video_title_night_color:R.color.video_description_day));
                }
            }
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that resource lookups can run; most methods skip their work while it is null.
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each header shortcut opens its page and logs its own event name; tapping the empty view
        // asks for the data again with the shared callback.
        switch (v.getId()) {
            case R.id.layoutTV:
                UrlOpener.open(getActivity(), tvUrl);
                Statistics.onEvent(getActivity(), "yingshilianj1");
                break;
            case R.id.layoutDY:
                UrlOpener.open(getActivity(), movieUrl);
                Statistics.onEvent(getActivity(), "yingshilianj2");
                break;
            case R.id.layoutDM:
                UrlOpener.open(getActivity(), animeUrl);
                Statistics.onEvent(getActivity(), "yingshilianj3");
                break;
            case R.id.layoutZY:
                UrlOpener.open(getActivity(), varietyUrl);
                Statistics.onEvent(getActivity(), "yingshilianj4");
                break;

            case R.id.news_emptyview:
                // Retry uses POST, while the visible-hint loads use GET on the same URL.
                HttpClient.getInstance().post("http://api.video.example/api.php?ctl=message&api_channel=app&api_ver=v4.3&from=app&vcode=1000&sign=YOUR_SIGN_HERE", requestCallback);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for initViews, which inflates the header later, when the tab first becomes
        // visible.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the banner and drops the list state. With videoGroups null the next visible hint
        // builds everything again, and with adapter null handleResponse takes the showVideoData
        // path.
        super.onDestroyView();
        if(banner!=null){
            banner.stop();
        }
        currentInstance = null;
        videoGroups = null;
        adapter = null;
    }

    @Override
    public void onPause() {
        // Banner scrolling pauses with the fragment.
        if (banner != null) {
            banner.stop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Any exception here is printed and ignored, so super.onResume always runs.
        try {
            if (banner != null) {
                banner.start();
            }
            // Computed on every resume, so banner lists set before the first resume get a height
            // of 0.
            focusHeight = (int) (ScreenUtils.getScreenWidth(activity) / focusRatio);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onResume();
    }
    
    @SuppressLint("ResourceAsColor")
    @Override
    public void setNightMode(Boolean nightMode) {
        this.nightMode = nightMode;
        applyNightMode(nightMode);
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only acts when the fragment is visible; both loading and banner start/stop are skipped
        // otherwise.
        if(isVisible()){
            long current = System.currentTimeMillis();
            // First visible call: views are built, cached data is shown if it has both parts, and
            // a network load always follows.
            if (isVisibleToUser && videoGroups==null) {
                initViews(getView());
                
              // The cached bean is shown at once only when both focus and recommend exist;
              // otherwise the loading view stays up until a response arrives.
              cachedBean = LogUploader.load(activity);
              if (cachedBean.focus != null && cachedBean.recommend != null){
                  emptyView.setVisibility(View.GONE);
                  loadingView.setVisibility(View.GONE);
                  showVideoData(cachedBean);
              }else {
                  loadingView.setVisibility(View.VISIBLE);
                  emptyView.setVisibility(View.GONE);
              }
                HttpClient.getInstance().get("http://api.video.example/api.php?ctl=message&api_channel=app&api_ver=v4.3&from=app&vcode=1000&sign=YOUR_SIGN_HERE", requestCallback);
            }else if(current-lastRefreshTime>3600*1000 && isVisibleToUser && videoGroups!=null){
                // reload at most once an hour
                HttpClient.getInstance().get("http://api.video.example/api.php?ctl=message&api_channel=app&api_ver=v4.3&from=app&vcode=1000&sign=YOUR_SIGN_HERE", requestCallback);
                // Stamped only when the hourly refresh is sent, so the next refresh waits another
                // 3 600 000 ms.
                lastRefreshTime = current;
            }
            
            // The banner runs only while the tab is visible to the user.
            if(banner != null){
                if (isVisibleToUser) {
                    banner.start();
                } else {
                    banner.stop();
                }
            }
            
        }
    }

    /**
     * Every view is checked for null because applyNightMode can call this before initViews has
     * looked the header views up.
     */
    private void setHeaderNightStyle(boolean nightmode) {
        if (activity != null) {
            if (tvLayout != null) {
                tvLayout.setBackgroundResource(nightmode ? R.drawable.website_item_videofragment_nightbg : R.drawable.website_item_bg);
            }
            if (movieLayout != null) {
                movieLayout.setBackgroundResource(nightmode ? R.drawable.website_item_videofragment_nightbg : R.drawable.website_item_bg);
            }
            if (animeLayout != null) {
                animeLayout.setBackgroundResource(nightmode ? R.drawable.website_item_videofragment_nightbg  : R.drawable.website_item_bg);
            }
            if (varietyLayout != null) {
                varietyLayout.setBackgroundResource(nightmode ? R.drawable.website_item_videofragment_nightbg : R.drawable.website_item_bg);
            }
            if (categoryView != null) {
                // The category strip uses a separate night drawable and falls back to the group
                // background by day.
                if(nightmode){
                    categoryView.setBackgroundResource(R.drawable.wbs_title_bg_night);
                }else{
                    categoryView.setBackgroundResource(R.drawable.video_group_item_bg);
                }
            }
            if (divider1 != null) {
                divider1.setBackgroundColor(activity.getResources().getColor(
                        nightmode ? R.color.game_line : R.color.video_category_divider_day));
            }
            if (divider2 != null) {
                divider2.setBackgroundColor(activity.getResources().getColor(
                        nightmode ? R.color.game_line : R.color.video_category_divider_day));
            }
            if (divider3 != null) {
                divider3.setBackgroundColor(activity.getResources().getColor(
                        nightmode ? R.color.game_line : R.color.video_category_divider_day));
            }
            if(tvText !=null){
                tvText.setTextColor(activity.getResources().getColor(nightmode ? R.color.txt_header_color:
                    R.color.txt_black));
            }
            if(movieText !=null){
                movieText.setTextColor(activity.getResources().getColor(nightmode ? R.color.txt_header_color:
                    R.color.txt_black));
            }
            if(animeText !=null){
                animeText.setTextColor(activity.getResources().getColor(nightmode ? R.color.txt_header_color:
                    R.color.txt_black));
            }
            if(varietyText !=null){
                varietyText.setTextColor(activity.getResources().getColor(nightmode ? R.color.txt_header_color:
                    R.color.txt_black));
            }
        }

    }
    
    /**
     * Binds a bean to the list; it depends on initViews having set banner, listView, headerView
     * and footerView. The banner is replaced only when focus is non-empty, and videoGroups keeps
     * its old value when recommend is null.
     */
    protected void showVideoData(VideoBean bean) {
        if(bean.focus !=null && bean.focus.size()>0){
            List<Banner> bannerList = VideoBanner.changBanner(bean.focus);
            banner.setBanners(focusHeight, bannerList,"yingshibanner");
        }
        if (bean.recommend != null) {
            videoGroups = bean.recommend;
        }
        adapter = new VideoGroupAdapter(this, videoGroups);
        // Header and footer are added before setAdapter, which older Android versions require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        loadingView.setVisibility(View.GONE);
        loaded = true;
        // Every group is expanded so that all children show without a tap.
        int groupCount = adapter.getGroupCount();
          for (int i = 0; i < groupCount; i++) {
              listView.expandGroup(i);
          }
    }
    
    private HttpCallback requestCallback;
    
    /**
     * Processes a response whose "info" object carries the data. Each array is parsed only when
     * its key is present and non-empty, so a missing key leaves the old list in place.
     */
    protected void handleResponse(JSONObject response) {
        JSONObject info;
        if (response!=null && (info = response.optJSONObject("info")) != null) {
            emptyView.setVisibility(View.GONE);
            if (info.has("focus")) {
                String focusJson = info.optString("focus");
                if (!TextUtils.isEmpty(focusJson)) {
                    if(focusBanners!=null){
                        // The old list is cleared before parsing; if parsing then fails, the field
                        // still points at the emptied list, so the check below fails and nothing
                        // is cached or shown.
                        focusBanners.clear();
                    }
                    try {
                        focusBanners = JSONArray.parseArray(focusJson, VideoBanner.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingView.setVisibility(View.GONE);
                        if (activity != null) {
                            ToastUtils.showToast(activity, R.string.base_net_error);
                        }
                    }
                }
            }
            if (info.has("recommend")) {
                String recommendJson = info.optString("recommend");
                if (!TextUtils.isEmpty(recommendJson)) {
                    if(videoGroups!=null){
                        videoGroups.clear();
                    }
                    try {
                        videoGroups = JSONArray.parseArray(recommendJson, VideoGroup.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingView.setVisibility(View.GONE);
                        if (activity != null) {
                            ToastUtils.showToast(activity, R.string.base_net_error);
                        }
                    }
                }
            }
            // Data is cached and shown only when there is at least one banner and a non-null group
            // list, which may be empty.
            if (focusBanners != null && focusBanners.size() > 0 && videoGroups != null) {
                VideoBean bean = new VideoBean();
                bean.focus = focusBanners;
                bean.recommend = videoGroups;
                LogUploader.save(activity, bean);
                // A non-null adapter means the list is already built, so the banner and groups are
                // replaced in place instead of adding the header again.
                if (adapter != null) {
                    List<Banner> bannerList = VideoBanner.changBanner(focusBanners);
                    banner.setBanners(focusHeight, bannerList,"yingshibanner");
                    adapter.setGroups(videoGroups);
                } else {
                    showVideoData(bean);
                }
            }
        }
    }
    
}
