/*
 * Shows a block of up to two recommended apps under a download list, with a header, a "change"
 * control and a load-more control. Child views are looked up once in onFinishInflate, so the class
 * works only when inflated from a layout that holds every referenced id. Until then every view
 * field is null, and the bind and theme methods would throw. Callers fill the two slots with
 * bindFirstApp and bindSecondApp, switch colours with setNightMode, and receive taps through one
 * OnRecommendAppActionListener. The presenter and the hasBindData flag are only stored here for
 * callers to read back.
 */
package com.veltetor.download.ui.recommendapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.R;
import com.veltetor.base.util.ImageLoadUtil;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.download.ui.DownloadListObserver.DownloadListPresenter;
import com.veltetor.qqstore.model.QQAppBodyBO;
import com.veltetor.utils.AppHelper;

public class RecommendAppView extends LinearLayout
        implements View.OnClickListener {

    public TextView loadMoreView;
    private ImageView firstIcon;

    private TextView firstAppName;
    private TextView firstCount;
    private TextView firstSize;
    private TextView firstDownloadButton;
    private ImageView secondIcon;
    private TextView secondAppName;
    private TextView secondCount;
    private TextView secondSize;
    private TextView secondDownloadButton;

    /**
     * These layout fields are public so callers can change slot and divider visibility directly,
     * besides the bind and hide methods.
     */
    public View secondDivider;
    public View firstLayout;
    public View secondLayout;

    /**
     * Root of the two app slots; initViews hides it, and only callers, through this public field,
     * can show it again.
     */
    public View recommendLayout;
    public ImageView changeIcon;
    private View changeLayout;

    private DownloadListPresenter recommendManager;

    /**
     * When null, onClick ignores every tap, so the view can be used before a listener is set.
     */
    private OnRecommendAppActionListener actionListener;

    /**
     * Nothing in this class reads the flag; it is kept for callers through isHasBindData and
     * setHasBindData.
     */
    private boolean hasBindData;

    public RecommendAppView(Context context) {
        super(context);
    }

    public RecommendAppView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendAppView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once from onFinishInflate. All slot views are searched under recommendLayout, so their
     * ids must be descendants of it. Three controls get this view as click listener: the two
     * download buttons and the change layout, plus the load-more view.
     */
    private void initViews() {
        loadMoreView = this.findViewById(R.id.download_list_load_more);
        loadMoreView.setOnClickListener(this);

        recommendLayout = this.findViewById(R.id.download_recommend_layout);
        recommendLayout.setVisibility(View.GONE);

        firstLayout = recommendLayout.findViewById(R.id.recommend_first_layout);
        secondLayout = recommendLayout.findViewById(R.id.recommend_second_layout);
        secondDivider = recommendLayout.findViewById(R.id.recommend_divider_two);

        firstIcon = recommendLayout.findViewById(R.id.download_record_icon_one);
        firstAppName = recommendLayout.findViewById(R.id.download_recommend_name_one);
        firstCount = recommendLayout.findViewById(R.id.download_recommend_count_one);
        firstSize = recommendLayout.findViewById(R.id.download_recommend_size_one);
        firstDownloadButton = recommendLayout.findViewById(R.id.download_recommend_download_one);
        firstDownloadButton.setOnClickListener(this);

        secondIcon = recommendLayout.findViewById(R.id.download_record_icon_two);
        secondAppName = recommendLayout.findViewById(R.id.download_recommend_name_two);
        secondCount = recommendLayout.findViewById(R.id.download_recommend_count_two);
        secondSize = recommendLayout.findViewById(R.id.download_recommend_size_two);
        secondDownloadButton = recommendLayout.findViewById(R.id.download_recommend_download_two);
        secondDownloadButton.setOnClickListener(this);

        changeIcon = recommendLayout.findViewById(R.id.download_recommend_change);
        changeLayout = recommendLayout.findViewById(R.id.download_recommend_change_layout);
        changeLayout.setOnClickListener(this);
    }



    /**
     * A null app hides the slot instead of binding, so a caller can pass a list entry that may be
     * missing. A non-null app makes the slot visible again and fills icon, name, size and download
     * count from its fields.
     */
    public void bindFirstApp(QQAppBodyBO.QQAppInfoBO qaib) {
        if(qaib==null){
            hideFirstApp();
            return;
        }
        firstLayout.setVisibility(VISIBLE);
        // The app object is kept as the tag on both the slot and its button. The tap handler then
        // gets the button view and can read the app back from it.
        firstLayout.setTag(qaib);

        // 设置应用图标
        ImageLoadUtil.getInstance(CompatBrowser.getApplication()).displayImage(qaib.iconUrl, firstIcon);
        // 设置app名
        firstAppName.setText(qaib.appName);
        // 设置文件大小
        firstSize.setText(AppHelper.formatFileSize(qaib.fileSize));
        // 设置下载次数
        firstCount.setText(AppHelper.formatDownloadCount("" + qaib.totalDownloadTimes));
        // onRecommendAppClick receives this button, so this tag is what identifies which app was
        // tapped.
        firstDownloadButton.setTag(qaib);
    }

    public void bindSecondApp(QQAppBodyBO.QQAppInfoBO qaib) {
        if(qaib==null){
            hideSecondApp();
            return;
        }
        secondLayout.setVisibility(VISIBLE);
        // The second divider is shown and hidden together with the second slot, so no separator
        // line is left when only one app is bound.
        secondDivider.setVisibility(VISIBLE);
        secondLayout.setTag(qaib);

        // 设置应用图标
        ImageLoadUtil.getInstance(CompatBrowser.getApplication()).displayImage(qaib.iconUrl, secondIcon);
        // 设置app名
        secondAppName.setText(qaib.appName);
        // 设置文件大小
        secondSize.setText(AppHelper.formatFileSize(qaib.fileSize));
        // 设置下载次数
        secondCount.setText(AppHelper.formatDownloadCount("" + qaib.totalDownloadTimes));
        secondDownloadButton.setTag(qaib);
    }

    /**
     * Only the first slot is hidden; the first divider is left as it is.
     */
    public void hideFirstApp(){
        firstLayout.setVisibility(GONE);
    }

    public void hideSecondApp(){
        secondLayout.setVisibility(GONE);
        secondDivider.setVisibility(GONE);
    }

    /**
     * Returns the flag as last set through setHasBindData; it starts false.
     */
    public boolean isHasBindData() {
        return hasBindData;
    }

    public DownloadListPresenter getRecommendManager() {
        return recommendManager;
    }


    /**
     * One handler serves all four click targets and tells them apart by id. Both download buttons
     * go to onRecommendAppClick with the tapped view. Ids not listed, and any tap while no
     * listener is set, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.download_recommend_download_one:
            case R.id.download_recommend_download_two:
                if(actionListener!=null)
                    actionListener.onRecommendAppClick(v);
                break;
            case R.id.download_recommend_change_layout:
                if(actionListener!=null)
                    actionListener.onChangeViewClick();
                break;
            case R.id.download_list_load_more:
                if(actionListener!=null)
                    actionListener.onMoreViewClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so the lookups cannot move into the
        // constructors.
        initViews();
    }

    public void setHasBindData(boolean hasBindData) {
        this.hasBindData = hasBindData;
    }

    /**
     * Each view gets one of a day/night resource pair, chosen by isNightMode. Views that are not
     * cached as fields are looked up by id on every call, so their ids must be in the inflated
     * layout too.
     */
    public void setNightMode(boolean isNightMode) {
        loadMoreView.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.B011 :  R.color.B010));
        ((View) findViewById(R.id.middle_split_bar)).setBackgroundColor(
                ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.B031 : R.color.B030));

        ((View) findViewById(R.id.download_recommend_header_layout)).setBackgroundColor(
                ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.B011 : R.color.B010));
        ((TextView) findViewById(R.id.download_recommend_text)).setTextColor(
                ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.C021 : R.color.C020));

        changeIcon.setImageResource(isNightMode ? R.drawable.download_change_night : R.drawable.download_change);
        ((TextView) findViewById(R.id.download_recommend_change_text)).setTextColor(
                ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.C021 : R.color.C020));

        findViewById(R.id.recommend_divider_one).setBackgroundResource(
                isNightMode ? R.drawable.divider_line_shape_night : R.drawable.divider_line_shape);


        firstLayout.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.B011 : R.color.B010));
        firstAppName.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.C011 : R.color.C010));
        firstCount.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.C031 : R.color.C030));
        firstSize.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.C031 : R.color.C030));

        // recommend_divider_two is the same view as secondDivider; only its background changes
        // here, not its visibility.
        findViewById(R.id.recommend_divider_two).setBackgroundResource(
                isNightMode ? R.drawable.divider_line_shape_night : R.drawable.divider_line_shape);

        secondLayout.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.B011 : R.color.B010));
        secondAppName.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.C011 : R.color.C010));
        secondCount.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.C031 : R.color.C030));
        secondSize.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.C031 : R.color.C030));

        findViewById(R.id.bottom_split_bar).setBackgroundColor(
                ResourceUtils.getColor(CompatBrowser.getApplication(), isNightMode ? R.color.B031 : R.color.B030));
    }

    /**
     * Replaces any earlier listener; passing null turns off all tap callbacks.
     */
    public void setOnRecommendAppActionListener(OnRecommendAppActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setRecommendAppManager(DownloadListPresenter recommendManager) {
        this.recommendManager = recommendManager;
    }

    /**
     * Callbacks for the three kinds of tap; the first passes the tapped download button, whose tag
     * holds the bound app.
     */
    public interface OnRecommendAppActionListener {
        void onRecommendAppClick(View view);
        void onChangeViewClick();
        void onMoreViewClick();
    }
}
