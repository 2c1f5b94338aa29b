/*
 * Shows a video channel screen: a header with four category shortcuts and a banner gallery, above
 * an expandable list of recommended videos grouped by category. When the fragment is shown and
 * visible to the user and no groups are loaded, it posts one request. getVideoDataResponseHandler
 * parses the "focus" array into banners and the "recommend" array into groups plus a map keyed by
 * category code. It then attaches the header and a VideoListAdapter and expands the groups. The
 * adapter reads recommendVideoGroups, mapVideo and the tile sizes computed in onActivityCreated,
 * so all of these must be set before it is installed.
 */
package com.syrilin.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.syrilin.R;
import com.syrilin.bean.Banner;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.utils.LoadUrlUtil;
import com.syrilin.utils.Utils;
import com.syrilin.video.model.RecommendVideo;
import com.syrilin.video.model.VideoBanner;
import com.syrilin.video.model.VideoGroup;
import com.syrilin.widget.BannerGalleryView;
import com.fedorvlasov.lazylist.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频频道的界面
 */
public class VideoFragment extends Fragment implements View.OnClickListener {
    /**
     * Endpoint posted to both by setUserVisibleHint and by the empty-view retry in onClick; both
     * hand the JSON reply to getVideoDataResponseHandler.
     */
    private static final String VideoRequestURL = "http://movies.videoportal.example/moviecore/server/mversion/app/api.php?ctl=index&api_ver=v3&vcode=3.0&from=nav&sign=YOUR_SIGN_HERE";
    private Activity mActivity;

    private Toast toast = null;

    private View videoLoadingView;
    private View emptyView;

    private Toast mToast;

    /**
     * Lives inside mHeadView rather than the fragment layout; setUserVisibleHint starts and stops
     * it as visibility changes, and onDestroyView stops it.
     */
    public BannerGalleryView mBannerGalleryView;

    /**
     * Inflated without a parent in onCreateView and added to the list as a header only after a
     * load that yields both banners and groups.
     */
    private LinearLayout mHeadView;

    /**
     * Checked together with recommendVideoGroups == null before sending the first request;
     * onDestroyView resets it to false.
     */
    private boolean isInit = false;

    /**
     * Static reference that onDestroyView sets back to null.
     */
    public static VideoFragment mVideoFragment;

    private ExpandableListView videoExpandableListView;

    /**
     * SCALE is handed to the banner gallery's initView; WH_SCALE_1 divides the 4-tile width to get
     * its height, and WH_SCALE_2 multiplies the 6-tile width to get its height.
     */
    private final float SCALE = 2.11F;
    private final float WH_SCALE_1 = 1.8F;
    private final float WH_SCALE_2 = 1.3F;
    /**
     * Pixel sizes of the image tiles, filled in onActivityCreated; they stay 0 if no activity was
     * attached at that point.
     */
    private int bitmapHeight_1, bitmapWidth_1;
    private int bitmapHeight_2, bitmapWidth_2;

    /**
     * Pages opened by the four header shortcuts in onClick, one per category.
     */
    private final String TVURL = "http://tv.videoportal.example/m/?from=nav";
    private final String DYURL = "http://movies.videoportal.example/m/?from=nav";
    private final String DMURL = "http://anime.videoportal.example/m/?from=nav";
    private final String ZYURL = "http://v.videoportal.example/zongyi/m/?from=nav";

    /**
     * banners holds the parsed "focus" items; recommendVideoGroups holds the parsed "recommend"
     * groups and, being null or not, also decides whether setUserVisibleHint sends a request.
     */
    private List<VideoBanner> banners;
    List<VideoGroup> recommendVideoGroups;

    /**
     * Built by VideoGroup.changMap from the groups; getChildView looks it up with the keys "news",
     * "tv", "dy", "dm" and "zy".
     */
    private Map<String, ArrayList<RecommendVideo>> mapVideo;

    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        return fragment;
    }

    public VideoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_vide, null);

        // The header is inflated on its own so it can be attached to the list later; its four
        // shortcut areas all route to this fragment's onClick.
        mHeadView = (LinearLayout) inflater.inflate(R.layout.fragment_vide_head, null);
        mHeadView.findViewById(R.id.layoutTV).setOnClickListener(this);
        mHeadView.findViewById(R.id.layoutDY).setOnClickListener(this);
        mHeadView.findViewById(R.id.layoutDM).setOnClickListener(this);
        mHeadView.findViewById(R.id.layoutZY).setOnClickListener(this);


        // Must be assigned before initView, because initView passes the list view to this gallery.
        mBannerGalleryView = (BannerGalleryView) mHeadView.findViewById(R.id.video_banner);

        initView(view);
        return view;
    }

    private void initView(View view) {
        videoExpandableListView = (ExpandableListView) view.findViewById(R.id.videoExpandableListView);

        mBannerGalleryView.setListView(videoExpandableListView);


        // Consuming every group click keeps groups from collapsing, so the groups expanded after
        // loading stay open.
        videoExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });


        videoLoadingView = view.findViewById(R.id.videoLoadingView);
        emptyView = view.findViewById(R.id.news_emptyview);
        // A tap on the empty view reaches onClick, which re-sends the request.
        emptyView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();

        // Two tiles per row: screen width minus the side padding twice and 16 px, halved. For a
        // 1080 px screen and 24 px padding: (1080 - 48 - 16) / 2 = 508 wide, and 508 / 1.8
        // truncates to 282 high.
        if (mActivity != null) {
            // 下面图片的宽高度
            bitmapWidth_1 = (ApplicationUtils.getScreenWidth(mActivity) - getResources().getDimensionPixelOffset(R.dimen.wbs_nav_padding) * 2 - 16) / 2;
            bitmapHeight_1 = (int) (bitmapWidth_1 / WH_SCALE_1);

            // Three tiles per row with five paddings of spacing. With the same numbers the spacing
            // is 120, the width is (1080 - 48 - 120) / 3 = 304, and the height is 304 * 1.3,
            // truncated to 395.
            int bitmapSpace_2 = getResources().getDimensionPixelOffset(R.dimen.wbs_nav_padding) * 5;
            bitmapWidth_2 = (ApplicationUtils.getScreenWidth(mActivity) - getResources().getDimensionPixelOffset(R.dimen.wbs_nav_padding) * 2 - bitmapSpace_2) / 3;
            bitmapHeight_2 = (int) (bitmapWidth_2 * WH_SCALE_2);
        }


    }

    /**
     * One handler instance is shared by every request, so an initial load and a retry both end in
     * the same parsing and list setup.
     */
    private JsonHttpResponseHandler getVideoDataResponseHandler = new JsonHttpResponseHandler() {

        @Override
        public void onStart() {
            // Shows the loading indicator and hides the empty view before the request goes out.
            videoLoadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(JSONObject response) {
            // Reads info.focus and info.recommend separately; each is a JSON array string parsed
            // with fastjson into model objects.
            if (response != null) {
                JSONObject info = response.optJSONObject("info");
                if (info != null) {
                    if (info.has("focus")) {
                        String focus = info.optString("focus");
                        if (!TextUtils.isEmpty(focus)) {
                            // The old list is emptied before it is replaced. If parsing then
                            // throws, banners keeps that emptied list, or stays null if there was
                            // none.
                            if (banners != null) {
                                banners.clear();
                            }

                            try {
                                // The gallery is initialized only for a non-empty result;
                                // VideoBanner.changBanner converts the items into the Banner type
                                // the gallery takes, tagged with the event name "yingshibanner".
                                banners = JSONArray.parseArray(focus, VideoBanner.class);

                                if (banners != null && banners.size() > 0) {
                                    List<Banner> mBanners = VideoBanner.changBanner(banners);
                                    mBannerGalleryView.initView(SCALE, mBanners, "yingshibanner");
                                }
                            } catch (Exception e) {
                                // A parse failure hides the loader, shows the tappable empty view
                                // and a data-error toast when an activity is attached.
                                e.printStackTrace();

                                videoLoadingView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                if (mActivity != null) {
                                    Toast.makeText(mActivity, R.string.base_data_error, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }

                    if (info.has("recommend")) {
                        String recommend = info.optString("recommend");
                        if (!TextUtils.isEmpty(recommend)) {

                            // Same clear-then-replace pattern as for banners; mapVideo is rebuilt
                            // from the new groups only when parsing succeeds.
                            if (recommendVideoGroups != null) {
                                recommendVideoGroups.clear();
                            }

                            try {
                                recommendVideoGroups = JSONArray.parseArray(recommend, VideoGroup.class);
                                // getChildView depends on this map to fill each group's tiles.
                                mapVideo = VideoGroup.changMap(recommendVideoGroups);
                            } catch (Exception e) {
                                e.printStackTrace();

                                videoLoadingView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                if (mActivity != null) {
                                    Toast.makeText(mActivity, R.string.base_data_error, Toast.LENGTH_SHORT).show();
                                }
                            }


                        }
                    }

                    // The list is installed only when both banners and groups are non-null;
                    // otherwise the loading view stays up unless a parse failure above already
                    // replaced it with the empty view.
                    if (banners != null && recommendVideoGroups != null) {
                        // addHeaderView is called before setAdapter, an order older ListView
                        // versions enforce.
                        videoExpandableListView.addHeaderView(mHeadView);
                        videoExpandableListView.setAdapter(new VideoListAdapter());// 设置适配器

                        videoLoadingView.setVisibility(View.GONE);

                        // 展开所有group
                        for (int i = 0; i < videoExpandableListView.getCount(); i++) {
                            videoExpandableListView.expandGroup(i);
                        }
                    }
                }


            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            emptyView.setVisibility(View.VISIBLE);
            videoLoadingView.setVisibility(View.GONE);
            if (mActivity != null) {
                if (!ApplicationUtils.isNetworkAvailable(false)) {
                    Toast.makeText(mActivity, R.string.base_net_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, R.string.base_data_error, Toast.LENGTH_SHORT).show();
                }
            }

        }

    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility hints can arrive before the fragment is added and shown; returning early then
        // means neither the request nor the gallery calls happen.
        if (!isVisible()) return;
        // The request is sent only when the fragment becomes visible and no groups are loaded yet.
        if (isVisibleToUser && !isInit) {
            if (recommendVideoGroups == null) {
                AsyncHttpClient.getInstance().post(VideoRequestURL, getVideoDataResponseHandler);
            }
        }

        // Keeps the banner gallery running only while the fragment is visible to the user.
        if (mBannerGalleryView != null) {
            if (isVisibleToUser) {
                mBannerGalleryView.onStart();
            } else {
                mBannerGalleryView.onStop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A fast repeat tap on the empty view only shows a toast and does not send a second
        // request.
        if (v == emptyView) {
            if (Utils.isFastDoubleClick()) {
                Utils.showTextToast(getActivity(), "网络不给力");
                return;
            }

            AsyncHttpClient.getInstance().post(VideoRequestURL, getVideoDataResponseHandler);
        }

        // Each header shortcut opens its category page through LoadUrlUtil and logs its own event
        // name; other views match no case.
        switch (v.getId()) {
            case R.id.layoutTV: {
                LoadUrlUtil.loadUrl(getActivity(), TVURL);
                Statistics.onEvent(getActivity(), "yingshilianj1");
                break;
            }
            case R.id.layoutDY: {
                LoadUrlUtil.loadUrl(getActivity(), DYURL);
                Statistics.onEvent(getActivity(), "yingshilianj2");
                break;
            }
            case R.id.layoutDM: {
                LoadUrlUtil.loadUrl(getActivity(), DMURL);
                Statistics.onEvent(getActivity(), "yingshilianj3");
                break;
            }
            case R.id.layoutZY: {
                LoadUrlUtil.loadUrl(getActivity(), ZYURL);
                Statistics.onEvent(getActivity(), "yingshilianj4");
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the groups here means that when the view is recreated and shown,
        // setUserVisibleHint sends the request again.
        super.onDestroyView();
        if (mBannerGalleryView != null) {
            mBannerGalleryView.onStop();
        }
        isInit = false;
        recommendVideoGroups = null;
        mVideoFragment = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelToast();
    }

    /**
     * Cancels mToast if it is set; called from onDestroy.
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Each group has at most one child row. Group 0 uses a 4-tile layout and groups 1 to 4 a
     * 6-tile layout, filled from mapVideo by position.
     */
    class VideoListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return recommendVideoGroups != null ? recommendVideoGroups.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 1 when the group exists and has a non-null list, else 0; both branches of
            // the py check give the same result.
            int size = 0;
            if (recommendVideoGroups != null && recommendVideoGroups.size() > groupPosition) {
                String py = recommendVideoGroups.get(groupPosition).py;
                if (py != null && py.equals("news")) {
                    if (recommendVideoGroups.get(groupPosition).list != null) {
                        size = 1;
                    }
                } else {
                    if (recommendVideoGroups.get(groupPosition).list != null) {
                        size = 1;
                    }
                }
            }
            return size;
        }

        @Override
        public String getGroup(int groupPosition) {
            // Returns the group's name, or "" when the groups are not loaded or the position is
            // out of range.
            String name = "";
            if (recommendVideoGroups != null
                    && recommendVideoGroups.size() > groupPosition) {
                VideoGroup recommendVideo = recommendVideoGroups
                        .get(groupPosition);
                name = recommendVideo.name;
            }
            return name;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children carry no data object or ids; getChildView reads mapVideo directly, and
            // hasStableIds reports false to match.
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled view is reused as is, so the top padding is set only when a new view is
            // inflated.
            if (convertView == null) {
                if (mActivity != null) {
                    convertView = LayoutInflater.from(mActivity).inflate(R.layout.video_group, null);
                }
                int padding_t = getResources().getDimensionPixelOffset(R.dimen.wbs_video_group_padding_t);
                convertView.setPadding(0, padding_t, 0, 0);
            }

            TextView group_title = (TextView) convertView.findViewById(R.id.group_title);
            TextView textMore = (TextView) convertView.findViewById(R.id.txt_more);

            // Titles and "more" links are chosen by position 0 to 4, not taken from getGroup; each
            // tag holds the page opened when the header row is tapped.
            if (groupPosition == 0) {
                group_title.setText("娱乐头条");
                textMore.setVisibility(View.GONE);
                // The tag is cleared so a recycled row from another position carries no link into
                // group 0.
                convertView.setTag(null);
                convertView.setClickable(false);
            } else if (groupPosition == 1) {
                group_title.setText("电视剧");
                textMore.setVisibility(View.VISIBLE);
                convertView.setTag("http://tv.videoportal.example/m/");
            } else if (groupPosition == 2) {
                group_title.setText("电影");
                textMore.setVisibility(View.VISIBLE);
                convertView.setTag("http://movies.videoportal.example/m/");
            } else if (groupPosition == 3) {
                group_title.setText("动漫");
                textMore.setVisibility(View.VISIBLE);
                convertView.setTag("http://anime.videoportal.example/m/");
            } else if (groupPosition == 4) {
                group_title.setText("综艺");
                textMore.setVisibility(View.VISIBLE);
                convertView.setTag("http://v.videoportal.example/zongyi/m/");
            }

            // Rows other than group 0 open the tagged page and log "grouptitle" plus the position,
            // for example "grouptitle2", and get a pressable background; group 0 gets the plain
            // one.
            if (groupPosition != 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            LoadUrlUtil.loadUrl(mActivity, v.getTag().toString());
                            Statistics.onEvent(mActivity, "grouptitle" + String.valueOf(groupPosition));
                        }
                    }
                });

                convertView.findViewById(R.id.layout_video_group).setBackgroundResource(R.drawable.video_group_item_bg_selector);
            } else {
                convertView.findViewById(R.id.layout_video_group).setBackgroundResource(R.drawable.video_group_item_bg);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The child type picks the layout, and because getChildTypeCount reports two types, a
            // recycled view always matches the layout chosen here.
            if (getChildType(groupPosition, childPosition) == 0) {
                if (convertView == null) {
                    if (mActivity != null) {
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.video_item_1, null);
                    }
                }
            } else {
                if (convertView == null) {
                    if (mActivity != null) {
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.video_item_2, null);
                    }
                }
            }

            if (getChildType(groupPosition, childPosition) == 0) {
                // Group 0 fills up to four tiles from the "news" list in mapVideo.
                if (groupPosition == 0) {
                    // 下面4张图片，4个TextView
                    ArrayList<TextView> mTextViews = new ArrayList<TextView>();
                    ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
                    ArrayList<View> mconvertViews = new ArrayList<View>();

                    // 将下面图片的高度设置
                    ImageView imgOne = (ImageView) convertView.findViewById(R.id.image_top_one);
                    ImageView imgTwo = (ImageView) convertView.findViewById(R.id.image_top_two);
                    ImageView imgThree = (ImageView) convertView.findViewById(R.id.image_top_three);
                    ImageView imgFour = (ImageView) convertView.findViewById(R.id.image_top_four);
                    // One LayoutParams instance sized from bitmapWidth_1 and bitmapHeight_1 is
                    // shared by all four images.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmapWidth_1, bitmapHeight_1);
                    imgOne.setLayoutParams(params);
                    imgTwo.setLayoutParams(params);
                    imgThree.setLayoutParams(params);
                    imgFour.setLayoutParams(params);
                    mImageViews.add(imgOne);
                    mImageViews.add(imgTwo);
                    mImageViews.add(imgThree);
                    mImageViews.add(imgFour);

                    // 获取下面TextView，4个
                    TextView desOne = (TextView) convertView.findViewById(R.id.txt_more_description_one);
                    TextView desTwo = (TextView) convertView.findViewById(R.id.txt_more_description_two);
                    TextView desThree = (TextView) convertView.findViewById(R.id.txt_more_description_three);
                    TextView desFour = (TextView) convertView.findViewById(R.id.txt_more_description_four);
                    mTextViews.add(desOne);
                    mTextViews.add(desTwo);
                    mTextViews.add(desThree);
                    mTextViews.add(desFour);

                    // 获取下面的4个条目View
                    mconvertViews.add(convertView.findViewById(R.id.layout_video_one));
                    mconvertViews.add(convertView.findViewById(R.id.layout_video_two));
                    mconvertViews.add(convertView.findViewById(R.id.layout_video_three));
                    mconvertViews.add(convertView.findViewById(R.id.layout_video_four));


                    if (mapVideo.containsKey("news")) {
                        ArrayList<RecommendVideo> mRecommendVideos = mapVideo.get("news");

                        int size;

                        // size is the smaller of 4 and the number of news items: 6 items fill 4
                        // tiles, while 3 items fill 3 and leave the fourth untouched.
                        if (mTextViews.size() >= mRecommendVideos.size()) {
                            size = mRecommendVideos.size();
                        } else {
                            size = mTextViews.size();
                        }

                        if (mRecommendVideos != null && mRecommendVideos.size() > 0) {
                            for (int i = 0; i < size; ++i) {
                                mTextViews.get(i).setText(mRecommendVideos.get(i).title);
                                if (mActivity != null) {
                                    ImageLoader.getInstance(mActivity).displayImage(mRecommendVideos.get(i).pic, mImageViews.get(i), false);
                                }


                                // The tile's tag holds its video URL, which
                                // VideoItemOnClickListener opens, logging "yulemk".
                                mconvertViews.get(i).setTag(mRecommendVideos.get(i).url);
                                mconvertViews.get(i).setOnClickListener(new VideoItemOnClickListener("yulemk"));
                            }
                        }
                    }
                }
            } else if (getChildType(groupPosition, childPosition) == 1) {
                // 下面6张图片，12个TextView
                ArrayList<TextView> mTextViews = new ArrayList<TextView>();
                ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
                ArrayList<TextView> mTextScore = new ArrayList<TextView>();
                ArrayList<View> mconvertViews = new ArrayList<View>();

                // 将下面图片的高度设置
                ImageView imgOne = (ImageView) convertView.findViewById(R.id.image_top_one);
                ImageView imgTwo = (ImageView) convertView.findViewById(R.id.image_top_two);
                ImageView imgThree = (ImageView) convertView.findViewById(R.id.image_top_three);
                ImageView imgFour = (ImageView) convertView.findViewById(R.id.image_top_four);
                ImageView imgFive = (ImageView) convertView.findViewById(R.id.image_top_five);
                ImageView imgSix = (ImageView) convertView.findViewById(R.id.image_top_six);
                // All six images share one LayoutParams sized from bitmapWidth_2 and
                // bitmapHeight_2.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmapWidth_2, bitmapHeight_2);
                imgOne.setLayoutParams(params);
                imgTwo.setLayoutParams(params);
                imgThree.setLayoutParams(params);
                imgFour.setLayoutParams(params);
                imgFive.setLayoutParams(params);
                imgSix.setLayoutParams(params);
                mImageViews.add(imgOne);
                mImageViews.add(imgTwo);
                mImageViews.add(imgThree);
                mImageViews.add(imgFour);
                mImageViews.add(imgFive);
                mImageViews.add(imgSix);

                // 获取下面TextView，6个
                TextView desOne = (TextView) convertView.findViewById(R.id.txt_more_description_one);
                TextView desTwo = (TextView) convertView.findViewById(R.id.txt_more_description_two);
                TextView desThree = (TextView) convertView.findViewById(R.id.txt_more_description_three);
                TextView desFour = (TextView) convertView.findViewById(R.id.txt_more_description_four);
                TextView desFive = (TextView) convertView.findViewById(R.id.txt_more_description_five);
                TextView desSix = (TextView) convertView.findViewById(R.id.txt_more_description_six);
                mTextViews.add(desOne);
                mTextViews.add(desTwo);
                mTextViews.add(desThree);
                mTextViews.add(desFour);
                mTextViews.add(desFive);
                mTextViews.add(desSix);

                // These second text views under each tile show either a score or the
                // latest-episode text, depending on the group.
                TextView mediaOne = (TextView) convertView.findViewById(R.id.txt_media_one);
                TextView mediaTwo = (TextView) convertView.findViewById(R.id.txt_media_two);
                TextView mediaThree = (TextView) convertView.findViewById(R.id.txt_media_three);
                TextView mediaFour = (TextView) convertView.findViewById(R.id.txt_media_four);
                TextView mediaFive = (TextView) convertView.findViewById(R.id.txt_media_five);
                TextView mediaSix = (TextView) convertView.findViewById(R.id.txt_media_six);
                mTextScore.add(mediaOne);
                mTextScore.add(mediaTwo);
                mTextScore.add(mediaThree);
                mTextScore.add(mediaFour);
                mTextScore.add(mediaFive);
                mTextScore.add(mediaSix);

                // 获取下面的6个条目View
                mconvertViews.add(convertView.findViewById(R.id.layout_video_one));
                mconvertViews.add(convertView.findViewById(R.id.layout_video_two));
                mconvertViews.add(convertView.findViewById(R.id.layout_video_three));
                mconvertViews.add(convertView.findViewById(R.id.layout_video_four));
                mconvertViews.add(convertView.findViewById(R.id.layout_video_five));
                mconvertViews.add(convertView.findViewById(R.id.layout_video_six));

                // Maps group positions to keys: 1 "tv", 2 "dy", 3 "dm", 4 "zy"; any other position
                // leaves the list null and fills nothing.
                ArrayList<RecommendVideo> mRecommendVideos = null;
                if (groupPosition == 1) {
                    mRecommendVideos = mapVideo.get("tv");
                } else if (groupPosition == 2) {
                    mRecommendVideos = mapVideo.get("dy");
                } else if (groupPosition == 3) {
                    mRecommendVideos = mapVideo.get("dm");
                } else if (groupPosition == 4) {
                    mRecommendVideos = mapVideo.get("zy");
                }

                // size is the smaller of 6 and the list length, or 0 when no list was found.
                int size = 0;

                if (mRecommendVideos != null) {
                    if (mTextViews.size() >= mRecommendVideos.size()) {
                        size = mRecommendVideos.size();
                    } else {
                        size = mTextViews.size();
                    }
                }

                if (mRecommendVideos != null && mRecommendVideos.size() > 0) {
                    for (int i = 0; i < size; ++i) {
                        mTextViews.get(i).setText(mRecommendVideos.get(i).title);
                        if (mActivity != null) {
                            ImageLoader.getInstance(mActivity).displayImage(mRecommendVideos.get(i).pic, mImageViews.get(i), false);
                        }

                        // Group 2 shows the score followed by 分; the other groups show the latest
                        // field.
                        if (groupPosition == 2) {// 电影修改为分数
                            mTextScore.get(i).setText(mRecommendVideos.get(i).score + "分");
                        } else {
                            mTextScore.get(i).setText(mRecommendVideos.get(i).latest);
                        }


                        mconvertViews.get(i).setTag(mRecommendVideos.get(i).url);
                        // Each group logs its own event name when one of its tiles is tapped.
                        if (groupPosition == 1) {
                            mconvertViews.get(i).setOnClickListener(new VideoItemOnClickListener("dianshimk"));
                        } else if (groupPosition == 2) {
                            mconvertViews.get(i).setOnClickListener(new VideoItemOnClickListener("dianyingmk"));
                        } else if (groupPosition == 3) {
                            mconvertViews.get(i).setOnClickListener(new VideoItemOnClickListener("dongmanmk"));
                        } else if (groupPosition == 4) {
                            mconvertViews.get(i).setOnClickListener(new VideoItemOnClickListener("zongyimk"));
                        }

                        // When the last filled tile is reached, a bottom padding equal to the
                        // group top padding is applied, and the child's top padding is set to 0.
                        if (i == size - 1) {
                            int padding_b = getResources().getDimensionPixelOffset(R.dimen.wbs_video_group_padding_t);
                            convertView.setPadding(0, 0, 0, padding_b);
                        }
                    }
                }

            }

            return convertView;
        }

        @Override
        public int getChildTypeCount() {
            // Two types, matching the video_item_1 and video_item_2 layouts.
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Type 1 applies to every position except 0 once groups are loaded; before that, every
            // child is type 0.
            return recommendVideoGroups != null && groupPosition != 0 ? 1 : 0;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows themselves are not selectable; taps are handled by the tile listeners set
            // in getChildView.
            return false;
        }

    }

    /**
     * Opens the URL stored in the clicked view's tag and logs the event name given at
     * construction; a view without a tag does nothing.
     */
    public class VideoItemOnClickListener implements View.OnClickListener {
        private String statistics;

        public VideoItemOnClickListener(String statistics) {
            this.statistics = statistics;
        }

        @Override
        public void onClick(View v) {
            String tagUrl = (String) v.getTag();
            if (tagUrl != null) {
                LoadUrlUtil.loadUrl(getActivity(), tagUrl);
                Statistics.onEvent(getActivity(), statistics);
            }
        }
    }
}
