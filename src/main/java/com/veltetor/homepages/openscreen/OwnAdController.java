/*
 * Shows a self-hosted splash image. setupAd calls prepareAdData, which collects cached images that
 * are inside their time window and match their MD5, and chooseImage picks one at random along with
 * its click URL. The image is loaded into a GifView and the content is attached. Click and skip
 * handlers are wired, and a countdown clamped to 3 through 10 seconds is started. The show time
 * and today's own-ad count are written to the same preference keys that OpenScreenManager reads
 * when it throttles later launches. dismissAd is the single exit path and stops the countdown.
 */
package com.veltetor.homepages.openscreen;

import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.FileMd5Util;
import com.veltetor.base.util.FileUtil;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.GifView;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.insertscreen.OperationADNetData;
import com.veltetor.homepages.insertscreen.OperationAdDataPersistenceManager;
import com.veltetor.utils.Constants;
import com.veltetor.utils.HotOpenScreenScheduled;
import com.veltetor.utils.eventmodel.OpenScreenEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnAdController extends BaseOpenScreen {
    /**
     * Created and started in setupAd; dismissAd cancels it so the end listener cannot hide the ad
     * a second time.
     */
    private HotOpenScreenScheduled countdown;
    private String imagePath;
    private String clickUrl;

    private String getImagePath() {
        return this.imagePath;
    }

    private String getClickUrl() {
        return clickUrl;
    }

    private void dismissAd(boolean isClick) {
        if (countdown != null) {
            countdown.cancel();
        }
        // The isShowing check means the close event is posted once, even if a click, a skip and
        // the countdown end all call dismissAd.
        if (isShowing()) {
            hideContent();
            BusProvider.getInstance().post(new OpenScreenEvent(1003, 2001, isClick));
        }
    }

    /**准备广告数据--检查本地数据并选择一条手动添加的图片广告数据 如当前无满足的广告数据返回false 反之返回true*/
    private boolean prepareAdData(){
        // This preference value serves only as a presence check. Its contents are never parsed,
        // and the items themselves come from the operation data.
        String adDataStr = PreferenceUtils.getString(CompatBrowser.getApplication(), "open_screen_ad_data", null);
        if (TextUtils.isEmpty(adDataStr)) {
            return false;
        }
        List<String> list = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        boolean validAdDataFlag = false;//默认无开屏数据
        OperationADNetData operationADNetData = OperationAdDataPersistenceManager.getInstance().getOperationData();
        if (operationADNetData != null && operationADNetData.kaiping != null && operationADNetData.kaiping.data != null) {
            long time = System.currentTimeMillis()/1000;
            for (OperationADNetData.AdBean.OperationDataBean item : operationADNetData.kaiping.data) {
                String url = item.img;
                // Items with an empty or invalid image URL are skipped entirely: they are neither
                // downloaded nor deleted.
                if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                    if (time >= item.sdate && time < item.edate) {
                        //当前时间已经过了开始时间 且没有超过截止时间 允许展示
                        String imageDir = Constants.AdPositionIds.getImageDir();
                        String filePath = FileUtil.getFilePath(imageDir, url);
                        if (!TextUtils.isEmpty(filePath) && TextUtils.equals(FileMd5Util.getFileMd5(new File(filePath)), item.md5)) {
                            // The click URL is stored under the local file path so that
                            // chooseImage can look it up after picking a path.
                            list.add(filePath);
                            map.put(filePath, item.url);
                            validAdDataFlag = true;
                        } else {
                            OperationAdDataPersistenceManager.getInstance().downloadImage(url, Constants.AdPositionIds.getImageDir(), false);
                        }
                    } else {
                        FileUtil.deleteFile(Constants.AdPositionIds.getImageDir() + FileUtil.getFileName(url));
                    }
                }
            }
            // Called even when no item qualified, in which case chooseImage resets imagePath and
            // clickUrl to empty strings.
            chooseImage(list, map);
        }
        return validAdDataFlag;
    }

    private void reportFailure() {
        TJUtils.logEvent(new String[]{"kaiping_failure_2345"});
    }

    @Override
    public void setupAd() {
        //本地无开屏数据 取消开屏广告展示
        if (!prepareAdData()) {
            return;
        }
        //本地无有效图片 退出显示
        if (TextUtils.isEmpty(getImagePath())) {
            return;
        }
        // Loading happens before attachContent, so an unreadable file, a failed setGifFile call or
        // running out of memory on a large image ends the ad and logs a failure.
        GifView gifView = (GifView) contentView.findViewById(R.id.open_screen_image);
        try {
            File imageFile = new File(this.getImagePath());
            //判定图片有效性 若无效则挂掉开屏广告
            if (!imageFile.exists() || !imageFile.isFile() || !gifView.setGifFile(imageFile)) {
                dismissAd(false);
                this.reportFailure();
                return;
            }
        } catch (Exception e) {
            dismissAd(false);
            this.reportFailure();
            return;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            dismissAd(false);
            this.reportFailure();
            return;
        }
        //展示开屏视图
        attachContent();
        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without a click URL the tap is ignored, and the ad stays until it is skipped or
                // the countdown ends.
                if ( !TextUtils.isEmpty(getClickUrl()) ) {//有效地址
                    //挂掉开屏广告 用于下次启动时的数据选择
                    dismissAd(true);
                    //发送通知跳转到广告详情页
                    BusProvider.getInstance().post(new OpenScreenEvent(1004, 2001, getClickUrl()));
                    //通用--点击量
                    TJUtils.logEvent(new String[]{"kaiping_click"});
                    //自有开屏--点击量
                    TJUtils.logEvent(new String[]{"kaiping_click_2345"});
                    //通用--点击量 url 追查有效性
                    TJUtils.logEvent(new String[]{"kaiping_click_2345_url", getClickUrl()});
                    //Alien统计 -点击量
                    CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click")
                            .type("openad").pageName("clod")
                            .adsource("operate"));
                }
            }
        });
        //设置跳过按钮
        TextView jumpButton = (TextView) contentView.findViewById(R.id.open_screen_jump);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //通用--跳过量
                TJUtils.logEvent(new String[]{"kaiping_skip"});
                //自有开屏--跳过量
                TJUtils.logEvent(new String[]{"kaiping_skip_2345"});
                //挂掉开屏广告 用于下次启动时的数据选择
                dismissAd(false);
                //Alien统计 -跳过量
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("skip")
                        .type("openad").pageName("clod")
                        .adsource("operate"));
            }
        });
        //设置跳过倒计时
        OperationADNetData operationADNetData = OperationAdDataPersistenceManager.getInstance().getOperationData();
        int endTime = 4;//默认时长4秒
        if (operationADNetData != null && operationADNetData.kaiping != null) {
            endTime = operationADNetData.kaiping.duration;
        }
        //对数据进行合法性判定 不小于最小值 不大于最大值
        endTime = endTime < 3 ? 3 : endTime;
        endTime = endTime > 10 ? 10 : endTime;
        countdown = new HotOpenScreenScheduled(endTime, 1, jumpButton);
        countdown.start();
        //开屏倒计时结束 取消开屏广告视图
        countdown.setEndListener(new HotOpenScreenScheduled.EndListener() {
            public void onScheduleEnd() {
                dismissAd(false);
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("done")
                        .type("openad").pageName("clod")
                        .adsource("operate"));
            }
        });
        //更新开屏显示时间
        PreferenceUtils.put(CompatBrowser.getApplication(), "open_screen_ad_show_time", System.currentTimeMillis());
        //更新开屏显示次数(当日)
        int count = PreferenceUtils.getInt(CompatBrowser.getApplication(), "open_screen_own_ad_count", 0);
        PreferenceUtils.put(CompatBrowser.getApplication(), "open_screen_own_ad_count", ++count);
        //通用--曝光量
        TJUtils.logEvent(new String[]{"kaiping_baoguang"});
        //自有开屏--曝光量
        TJUtils.logEvent(new String[]{"kaiping_baoguang_2345"});
        //通用--曝光量 url 追查有效性
        TJUtils.logEvent(new String[]{"kaiping_baoguang_2345_url", getClickUrl()});
        //Alien统计 -曝光量
        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("show")
                .type("openad").pageName("clod")
                .adsource("operate"));
    }

    /**
     * Shuffling the list and taking the first element picks one valid image uniformly at random;
     * for example, with paths a and b each has an even chance. If two items share a file path, the
     * later item's click URL has overwritten the earlier one in the map.
     */
    private void chooseImage(List<String> pathList, Map<String, String> urlMaps){
        if (pathList == null || urlMaps == null) {
            return;
        }
        if(pathList.size() > 0) {
            Collections.shuffle(pathList);
            imagePath = pathList.get(0);
            if(!TextUtils.isEmpty(imagePath)){
                clickUrl = urlMaps.get(imagePath);
            }
        } else {
            imagePath = "";
            clickUrl = "";
        }
    }
}
