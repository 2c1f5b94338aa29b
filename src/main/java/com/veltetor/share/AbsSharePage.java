/*
 * Base for share panels. The constructor stores the share data, registers the page as the dialog's
 * show listener, picks an icon bitmap by build flavor and reads the night-mode preference. It then
 * calls initData and initView, which fill a four-column grid with one item per index of three
 * parallel id, title and icon lists. The items, the close button, the background and the panel all
 * send clicks to the subclass's onClick, which tells them apart by view id. A subclass's share
 * call checks the activity and the share permission before reaching doShare.
 */
package com.veltetor.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.base.util.LogUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.compats.epermission.CommonPermissionSdkHelper;
import com.veltetor.utils.BuildFlavor;
import com.veltetor.utils.ServerUrlConfig;
import com.veltetor.widget.CustomToast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsSharePage implements View.OnClickListener, DialogInterface.OnShowListener {

    /**
     * These three values are computed once, when the class is initialised, from
     * ServerUrlConfig.getAppApiUrl(); basePath is also the fallback share URL.
     */
    static final String smallLogoPath = ServerUrlConfig.getAppApiUrl() + "/images/small_logo.png";
    static final String daohangLogoPath = ServerUrlConfig.getAppApiUrl() + "/images/share_logo_daohang.png";
    public static final String basePath = ServerUrlConfig.getAppApiUrl();
    /**
     * Held weakly, so the page does not keep the activity reachable; share checks the referent
     * before use.
     */
    final WeakReference<Activity> activityRef;
    final ShareDialog dialog;
    private View shareView;
    private View bgView;
    // 最后一次点击直接的时间
    private long lastClickTime;
    UMImage shareImage;
    protected Bitmap shareBitmap;
    protected String shareTitle;
    LayoutInflater inflater;
    final Bitmap appIconBitmap;
    protected final boolean nightMode;
    private RecyclerView shareGrid;
    private ImageView closeButton;
    protected final WebView webView;
    /**
     * Index i of shareItemIds, shareItemTitles and shareItemIcons describes one grid item, so the
     * three lists must keep the same length and order. The share_sina entry is added under the
     * same flavor test in each list, which gives seven items normally and six for the JS browser
     * flavor.
     */
    protected List<Integer> shareItemIds = new ArrayList<Integer>() {
        {
            add(R.id.share_wechat);
            add(R.id.share_wechat_circle);
            add(R.id.share_qq);
            add(R.id.share_qq_zone);
            if (!BuildFlavor.isJsBrowserFlavor()) {
                add(R.id.share_sina);
            }
            add(R.id.share_copy_link);
            add(R.id.share_more);
        }
    };
    protected List<Integer> shareItemTitles = new ArrayList<Integer>() {
        {
            add(R.string.umeng_share_wechat);
            add(R.string.umeng_share_wechat_circle);
            add(R.string.umeng_share_qq);
            add(R.string.umeng_share_qq_zone);
            if (!BuildFlavor.isJsBrowserFlavor()) add(R.string.umeng_share_sina);
            add(R.string.umeng_share_copy_link);
            add(R.string.umeng_share_system);
        }
    };

    protected List<Integer> shareItemIcons = new ArrayList<Integer>() {
        {
            add(R.drawable.share_weixin_selector);
            add(R.drawable.share_pyq_selector);
            add(R.drawable.share_qq_selector);
            add(R.drawable.share_qqkj_selector);
            if (!BuildFlavor.isJsBrowserFlavor()) add(R.drawable.share_xlwb_selector);
            add(R.drawable.share_fzlj_selector);
            add(R.drawable.share_more_selector);
        }
    };
    /**
     * This initialiser, like the shareSource one below, is always replaced by the constructor,
     * which substitutes basePath when the URL passed in is empty.
     */
    protected String shareUrl = basePath;
    protected String shareSource = CompatBrowser.getApplication().getString(R.string.share_from_2345browser);
    private View rootView;

    /**
     * Field initialisers run before this body, so the shareSource and shareUrl defaults above are
     * overwritten here. initData and initView run at the end, so subclass overrides of them and of
     * getLayoutId execute before the subclass's own field initialisers and constructor body.
     */
    AbsSharePage(Activity activity, ShareDialog dialog, String shareSource, String shareTitle,
                 Bitmap shareBitmap, String shareUrl, WebView webView) {
        this.activityRef = new WeakReference<>(activity);
        this.dialog = dialog;
        this.shareSource = shareSource;
        this.shareTitle = shareTitle;
        this.shareBitmap = shareBitmap;
        if (null != this.dialog) {
            this.dialog.setOnShowListener(this);
        }
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = basePath;
        }
        this.shareUrl = shareUrl;
        this.webView = webView;
        if (BuildFlavor.isDaohangFlavor()) {
            appIconBitmap = BitmapFactory.decodeResource(CompatBrowser.getApplication().getResources(), R.drawable.ic_launcher);
        } else {
            appIconBitmap = BitmapFactory.decodeResource(CompatBrowser.getApplication().getResources(), R.drawable.share_icon_show);
        }

        // A missing preference means day mode.
        nightMode = PreferenceManager.getDefaultSharedPreferences(CompatBrowser.getApplication()).getBoolean("reader_mode_night_53", false);

        initData();
        initView();
    }

    protected void initData() {

    }

    protected @LayoutRes
    int getLayoutId() {
        return R.layout.share_layout;
    }

    /**
     * 需要提示分享结果的平台
     */
    private boolean isImageShareMedia(SHARE_MEDIA share_media) {
        if (SHARE_MEDIA.WEIXIN_CIRCLE == share_media || SHARE_MEDIA.QZONE == share_media ||
                SHARE_MEDIA.SINA == share_media) {
            return true;
        }
        return false;
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public abstract void onClick(View v);

    private void applyNightTheme() {
        if(nightMode) {
            shareView.setBackgroundResource(R.drawable.share_bg_night);
            closeButton.setSelected(true);
            closeButton.setAlpha(0.5f);
        } else {
            shareView.setBackgroundResource(R.drawable.menu_bg);
            closeButton.setSelected(false);
            closeButton.setAlpha(1f);
        }
    }

    void captureWebImage() {
        try {
            // Destroying the cache first makes getDrawingCache build a fresh snapshot of the page
            // instead of returning an earlier one. If anything here throws, the share image falls
            // back to the app icon on a 144-pixel background.
            webView.destroyDrawingCache();
            shareBitmap = webView.getDrawingCache();
            shareImage = new UMImage(CompatBrowser.getApplication(), shareBitmap);
            shareImage.compressStyle = UMImage.CompressStyle.SCALE;
        } catch (Exception e) {
            shareImage = new UMImage(CompatBrowser.getApplication(), withBackground(appIconBitmap));
        }
    }

    void onShareFail(SHARE_MEDIA share_media) {
        if (isImageShareMedia(share_media)) {
            CustomToast.showShort(CompatBrowser.getApplication(), R.string.share_share_fail);
        }
    }

    void onShareSuccess(SHARE_MEDIA share_media) {
        if (isImageShareMedia(share_media)) {
            CustomToast.showShort(CompatBrowser.getApplication(), R.string.share_share_success);
        }
    }


    class ShareAdapter extends RecyclerView.Adapter<ShareItemHolder> {

        @Override
        public void onBindViewHolder(ShareItemHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // The item count follows shareItemIds, and bind reads the title and icon lists at the
            // same position.
            return shareItemIds.size();
        }

        @Override
        public ShareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.share_item_view, parent, false);
            return new ShareItemHolder(view);
        }
    }

    class ShareItemHolder extends RecyclerView.ViewHolder {

        TextView itemText;

        public ShareItemHolder(View itemView) {
            super(itemView);
            // The item layout's root is a TextView and is cast directly; every item click goes to
            // the page's onClick.
            this.itemText = (TextView) itemView;
            this.itemText.setOnClickListener(AbsSharePage.this);
        }

        public void bind(int position) {
            // All items share one listener, so the share item id set on the view here is how the
            // subclass's onClick recognises the tapped target. Recycled holders get their id set
            // again on every bind.
            itemText.setId(shareItemIds.get(position));
            itemText.setText(shareItemTitles.get(position));
            itemText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ResourceUtils.getDrawable(CompatBrowser.getApplication(), shareItemIcons.get(position)),
                    null,
                    null);
            // Night mode also marks the item selected, which switches any state-based drawable or
            // color of the item to its selected variant.
            if (nightMode) {
                int nightTextColor = CompatBrowser.getApplication().getResources().getColor(R.color.share_dialog_text);
                itemText.setTextColor(nightTextColor);
                itemText.setSelected(true);
            } else {
                int normalTextColor = CompatBrowser.getApplication().getResources().getColor(R.color.C010);
                itemText.setTextColor(normalTextColor);
                itemText.setSelected(false);
            }
        }
    }

    protected void initView() {
        inflater = LayoutInflater.from(CompatBrowser.getApplication());
        rootView = inflater.inflate(getLayoutId(), null);
        shareView = rootView.findViewById(R.id.ll_share_view);
        shareGrid = (RecyclerView) rootView.findViewById(R.id.share_grid_layout);
        // With four columns, seven items fill one full row and a row of three.
        GridLayoutManager layoutManager = new GridLayoutManager(CompatBrowser.getApplication(), 4);
        shareGrid.setLayoutManager(layoutManager);
        shareGrid.setAdapter(new ShareAdapter());
        shareGrid.setNestedScrollingEnabled(false);
        closeButton = (ImageView) rootView.findViewById(R.id.share_close);
        bgView = rootView.findViewById(R.id.ll_share_bg);
        // The close button, the background and the panel share the subclass's onClick, so that
        // method must tell them apart by view id alongside the share item ids.
        closeButton.setOnClickListener(this);
        bgView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        applyNightTheme();
    }


    /**
     * Returns true for a click within 1000 ms after the last accepted click, without updating the
     * time, so a burst is measured from its first click. If a click is accepted at 5000, one at
     * 5600 is a repeat and one at 6000 is accepted. A zero or negative gap counts as a new click.
     */
    boolean isRepeatClick() {
        long nowClickTime = System.currentTimeMillis();
        long lastTime = nowClickTime - lastClickTime;
        if ((0 < lastTime) && ((lastTime) < (1000))) {
            return true;
        }
        lastClickTime = nowClickTime;
        return false;
    }

    void recycleBitmap() {
        // The field is set to null after recycling, so a later call does nothing and the recycled
        // bitmap is not reached through this field again.
        if (null != shareBitmap && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    void showCopySuccess() {
        CustomToast.showShort(CompatBrowser.getApplication(), R.string.share_copy_success);
    }

    View getRootView() {
        return rootView;
    }

    void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    Bitmap withBackground(Bitmap src) {

        // The canvas is a fixed 144 by 144. The background color fills it and src is drawn
        // unscaled from the top-left corner, so a larger source is cut off at the right and bottom
        // and a smaller one leaves a colored margin.
        Bitmap output = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        // 先绘制背景色
        canvas.drawColor(CompatBrowser.getApplication().getResources().getColor(R.color.B010));

        Paint paint = new Paint();
        // 在 0，0坐标开始画入src
        canvas.drawBitmap(src, 0, 0, paint);

        return output;
    }


    protected void share(SHARE_MEDIA platform) {
        share(platform, null);
    }

    /**
     * The callback may be null, as when called from the one-argument overload, and failures are
     * reported to it with a message string. doShare runs only from the permission-success
     * callback, so a subclass's sharing code starts after the check.
     */
    protected void share(final SHARE_MEDIA platform, final ShareCallback callback) {
        if (null == activityRef) {
            if (callback != null) {
                callback.shareFailed("activity is not available");
            }
            return;
        }
        final Activity activity = activityRef.get();
        // Stops when the activity has been collected or ActivityUtil reports it unavailable.
        if (!ActivityUtil.isActivityAvailable(activity)) {
            if (callback != null) {
                callback.shareFailed("activity is not available");
            }
            return;
        }
        if (activity instanceof FragmentActivity) {
            CommonPermissionSdkHelper.checkSharePermission((FragmentActivity) activity, new CommonPermissionSdkHelper.PermissionCallback() {

                @Override
                public void onPermissionSuccess() {
                    doShare(platform, callback);
                }

                @Override
                public void onPermissionFail() {
                    LogUtil.log("log2345", "网页分享：失败授权成功");
                    if (callback != null) {
                        callback.shareFailed("permission check failed");
                    }
                }
            });
        }
    }

    /**
     * Overridden by subclasses to perform the share; it receives the same callback, which may be
     * null.
     */
    protected void doShare(SHARE_MEDIA platform, ShareCallback callback) {

    }
}
