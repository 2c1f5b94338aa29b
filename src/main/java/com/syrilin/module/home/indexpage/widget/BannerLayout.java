/*
 * Shows one home-page banner image, the first item of NavBean.banner, and records in default
 * shared preferences the last banner url and whether the user closed it. updateBanner runs
 * loadBanner, which asks saveBannerIcon whether the image may be shown before loading it into a
 * new RoundedImageView through ImageLoader. An optional external divider from setBannerLine is
 * hidden along with the banner.
 */
package com.syrilin.module.home.indexpage.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrilin.NightModeable;
import com.syrilin.R;
import com.syrilin.common.util.ClickStatistics;
import com.syrilin.common.util.UrlOpener;
import com.syrilin.common.lazylist.ImageLoader;
import com.syrilin.module.home.indexpage.model.FirstPageBanner;
import com.syrilin.module.home.indexpage.model.FirstPageBanner$BannerData;
import com.syrilin.module.home.indexpage.model.NavBean;

public class BannerLayout extends RelativeLayout implements View.OnClickListener, NightModeable {
    private View bannerLine ;
    private boolean nightMode;
    public BannerLayout(Context context) {
        super(context);
        this.context = context;
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    RoundedImageView imageView;
    ImageView closeButton;
    /**
     * bannerLine comes from setBannerLine and may be null, in which case only the banner itself
     * changes.
     */
    private void setLineVisible(boolean visible){
        if(bannerLine != null){
            bannerLine.setVisibility(visible ? VISIBLE : GONE);
        }
    }
    /**
     * Returns false when there is no banner item; the entry used is always the first one.
     */
    private boolean loadBanner(NavBean data) {
        if (data.banner == null || data.banner.data == null || data.banner.data.size() < 1){
            return false;
        }
        FirstPageBanner banner = data.banner;
        if( banner == null || banner.data == null || banner.data.size() <= 0){
            if(banner.shouldRefresh){
                setVisibility(View.GONE);
                setLineVisible(false);
                removeAllViews();
                return false;
            }
            return true;
        }

        final FirstPageBanner$BannerData bannerData = banner.data.get(0);
        // A null entry, an empty img or a banner the user closed (see saveBannerIcon) hides this
        // layout and its divider and drops all children.
        if(bannerData == null || !saveBannerIcon(bannerData.img)){
            setVisibility(GONE);
            setLineVisible(false);
            removeAllViews();
            return false;
        }
        // A new image view is built on each accepted load and handed with the entry to
        // BannerImageCallback; true is returned as soon as the load is requested.
        imageView = new RoundedImageView(context);
        imageView.setCornerRadius(0f);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.dimen_100));
        if(getChildCount() == 0){
            setLineVisible(false);
        }
        ImageLoader.getInstance().loadImage(bannerData.img, imageView, false, new BannerImageCallback(this, bannerData));
        return true;
    }
    public boolean updateBanner(NavBean data){
        boolean updated = false;
        updated = loadBanner(data);
        return updated;
    }

    /**
     * Returns false only for an empty url or for the same url after the user closed it. Example:
     * stored X with status false and new X gives false; new Y gives true and resets status to
     * true. It also creates prefsEditor, which the close handler writes through.
     */
    public boolean saveBannerIcon(String url) {
        boolean hasnew = false;
        if (!TextUtils.isEmpty(url)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefsEditor = prefs.edit();
            String oldIconUrl = prefs.getString("BannerIcon", null);
            boolean status = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("BannerStatus", true);
            if(oldIconUrl == null // 不存在旧的图片
                    || !url.equals(oldIconUrl) // 图片地址前后不一致(可能图片发生变化)
                    || (url.equals(oldIconUrl) && status) // 地址没发生变化，且用户没有关闭广告
                    ){
                prefsEditor.putString("BannerIcon", url);
                prefsEditor.putBoolean("BannerStatus", true);// 新的banner图片，用户默认看见
                prefsEditor.commit();
                hasnew = true;
            }
        }
        return hasnew;
    }

    @Override
    public void onClick(View view) {
        // Persists BannerStatus false, so saveBannerIcon rejects the same url on later loads until
        // a different url arrives.
        if(view == closeButton){
            ClickStatistics.onEvent("close_banner");
            prefsEditor.putBoolean("BannerStatus", false)
                    .commit();
            this.setVisibility(View.GONE);
            setLineVisible(false);
        }else if(view == imageView){
            // Opened only when the tagged url is non-empty and valid per URLUtil; the statistics
            // event is logged with the url either way.
            String url = (String)view.getTag(R.id.website_nav_url);
            if(!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)){
                UrlOpener.open(context, url);
            }
            ClickStatistics.onEvent(url);
        }


    }

    public void setBannerLine(View bannerLine) {
        this.bannerLine = bannerLine;
    }

    @Override
    public void setNightMode(Boolean isNightMode) {
        this.nightMode = isNightMode;
        setBackgroundResource(nightMode ? R.drawable.wbs_item_background_night: R.drawable.wbs_content_noline_bg);
    }
}
