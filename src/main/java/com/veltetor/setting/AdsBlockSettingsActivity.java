/*
 * Shows the ad-block settings screen: a master switch, a notification switch, a block-count row
 * that can be reset, and a list of hosts that have manually added rules. onCreate binds the views
 * and seeds both switches and the count from AdBlockManager. It then builds the host-list adapter
 * from AdBlockDataManager's rule map, and only after that applies night mode, because
 * applyNightMode calls into the adapter. Row taps flip the switches, and switch changes are
 * handled in onCheckedChanged, which saves the setting and logs an event; for the master switch it
 * also hides or shows the sub-switch area and redraws the list. Deleting a host removes it from
 * the adapter's list, from its map and from the stored rules.
 */
package com.veltetor.setting;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.structure.MultiValueMap;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.database.AdBlockDataManager;
import com.veltetor.js.adblock.AdBlockManager;
import com.veltetor.view.TitleBarLayout;
import com.veltetor.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and checked-change listener; callbacks tell their source apart by view
 * identity or view id.
 */
public class AdsBlockSettingsActivity extends SlidingActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;
    @BindView(R.id.shadow_top)
    View mShadowTop;
    @BindView(R.id.ads_block_content)
    View mAdsBlockViewGroup;
    @BindView(R.id.ads_block_toggle_bar)
    View mAdsBlockToggleBar;
    @BindView(R.id.ads_block_toggle_text)
    TextView mAdsBlockToggleText;
    @BindView(R.id.ads_block_toggle_checkbox)
    SwitchButton mAdsBlockToggleCheckbox;
    @BindView(R.id.ads_block_hint_bar)
    View mAdsBlockHintBar;
    @BindView(R.id.ads_block_hint_text)
    TextView mAdsBlockHintText;
    @BindView(R.id.ads_block_hint_checkbox)
    SwitchButton mAdsBlockHintCheckbox;
    @BindView(R.id.ads_block_stats_bar)
    View mAdsBlockStatusBar;
    @BindView(R.id.ads_block_stats_text)
    TextView mAdsBlockStatusText;
    @BindView(R.id.ads_block_stats_status)
    TextView mAdsBlockStatus;

    @BindView(R.id.manual_ad_block_bar)
    RelativeLayout mAdBlockBar;
    @BindView(R.id.manual_ad_block_text)
    TextView mAdBlockText;
    @BindView(R.id.manual_ad_block_detail)
    ListView mAdBlockView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;

    @BindViews({R.id.divider_1, R.id.divider_2})
    List<View> mDividers;
    @BindViews({R.id.line_short_1, R.id.line_short_2})
    List<View> mShortLines;

    /**
     * Created in loadAdBlockList and null until then, which is why onCheckedChanged checks it
     * before redrawing.
     */
    private AdBlockAdapter adapter;
    /**
     * Set by ButterKnife.bind in onCreate; holds the binding object whose unbind clears the view
     * fields.
     */
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adsblock_settings);

        updateImmersionBar();

        // Must run right after setContentView: the binding looks up every annotated view in the
        // inflated layout, so no bound field can be used before this line.
        unbinder = ButterKnife.bind(this);
        mTitleBarLayout.setTitle(R.string.adb_settings_text_title);

        mAdsBlockStatusBar.setOnClickListener(this);
        mAdsBlockToggleBar.setOnClickListener(this);
        mAdsBlockHintBar.setOnClickListener(this);

        mAdsBlockToggleCheckbox.setOnCheckedChangeListener(this);
        mAdsBlockHintCheckbox.setOnCheckedChangeListener(this);

        // The sub-switch layout follows the master switch and is visible only while ad blocking is
        // on, the same rule onCheckedChanged applies later.
        mAdsBlockToggleCheckbox.setChecked(AdBlockManager.isAdBlockEnabled());
        findViewById(R.id.sub_switch_layout).setVisibility(mAdsBlockToggleCheckbox.isChecked() ? View.VISIBLE : View.GONE);

        mAdsBlockHintCheckbox.setChecked(AdBlockManager.isNotifyEnabled());
        // Shows the stored total kept under the key all_calculate; the stats dialog clears that
        // same key.
        mAdsBlockStatus.setText(ResourceUtils.formatString(CompatBrowser.getApplication(), R.string.ads_block1_count, AdBlockManager.getBlockCount("all_calculate")));

        // Must come before applyNightMode, which calls adapter.setNightMode and would otherwise
        // find a null adapter.
        loadAdBlockList();
        applyNightMode(mIsModeNight);
        createMask();
    }

    /**
     * Re-themes the title bar, the list rows, the panel, the top shadow and the list divider; the
     * panel and shadow use their selected state as the night flag for their backgrounds.
     */
    private void applyNightMode(boolean night) {
        mTitleBarLayout.setNightMode(night);
        adapter.setNightMode(night);
        mAdsBlockViewGroup.setSelected(night);
        mShadowTop.setSelected(night);
        mAdBlockBar.setBackgroundColor(ResourceUtils.getColor(CompatBrowser.getApplication(), night ? R.color.B031 : R.color.B030));
        mAdBlockView.setDivider(ResourceUtils.getDrawable(CompatBrowser.getApplication(), night ? R.drawable.divider_night : R.drawable.divider));
    }

    // 加载手动拦截列表
    private void loadAdBlockList() {
        MultiValueMap<String, Pair<String, String>> adBlockMap = AdBlockDataManager.getInstance().getRuleMap();

        // The empty view appears whenever the adapter reports zero hosts, including after the last
        // host is deleted.
        mAdBlockView.setEmptyView(mEmptyView);
        adapter = new AdBlockAdapter(adBlockMap, mIsModeNight);
        mAdBlockView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The master switch saves the enabled flag, toggles the sub-switch area and redraws the rows.
     * The hint switch saves the notify flag and logs the change, sending an extra prop event only
     * when it is turned off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mAdsBlockToggleCheckbox) {
            mAdsBlockToggleCheckbox.setAnimationDuration(300L);
            if (isChecked) {
                TJUtils.logEvent(new String[]{"adblock_open"});
            } else {
                TJUtils.logEvent(new String[]{"adblock_close"});
            }

            AdBlockManager.setAdBlockEnabled(isChecked);
            findViewById(R.id.sub_switch_layout).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Rows read AdBlockManager.isAdBlockEnabled() each time they are drawn, so this redraw
            // is what greys out or re-enables their delete controls.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (buttonView == mAdsBlockHintCheckbox) {
            mAdsBlockHintCheckbox.setAnimationDuration(300L);
            AdBlockManager.setNotifyEnabled(isChecked);
            if (isChecked) {
                TJUtils.logEvent(new String[]{"adblock_notify_open"});
            } else {
                //统计广告卫士提醒开关是否关闭
                TJUtils.logEvent(new String[]{"adblock_notify_close"});
                CommonTJUtils.sendPropEvent(PropEvent.ofEventId("off")
                        .type("adblock")
                        .pageName("adbpage")
                        .position("notify"));
            }
        }
    }

    /**
     * Tapping the hint or toggle bar flips its switch, so the whole row works as the switch;
     * tapping the stats bar opens a confirmation dialog before anything is cleared.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ads_block_hint_bar:
                if (mAdsBlockHintCheckbox.isChecked()) {
                    mAdsBlockHintCheckbox.setChecked(false);
                } else {
                    mAdsBlockHintCheckbox.setChecked(true);
                }
                break;
            case R.id.ads_block_toggle_bar:
                if (mAdsBlockToggleCheckbox.isChecked()) {
                    mAdsBlockToggleCheckbox.setChecked(false);
                } else {
                    mAdsBlockToggleCheckbox.setChecked(true);
                }

                break;
            case R.id.ads_block_stats_bar:
                final CustomDialog dialog = new CustomDialog(this);
                dialog.show();
                dialog.setMessage(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.is_clear_ads_block_stats));
                dialog.setConfirmText(ResourceUtils.getString(CompatBrowser.getApplication(), R.string.ads_block_stats_clear));
                dialog.setConfirmTextColor(R.color.A02);
                dialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On confirm, the stored count is cleared and the label is set straight to
                        // 0 instead of being read back.
                        dialog.dismiss();
                        //统计广告卫士拦截统计一栏打开的清空弹框中点击清空统计次数
                        TJUtils.logEvent(new String[]{"adblock_calculate_clear"});
                        //调用清空广告卫士拦截次数的函数
                        AdBlockManager.clearBlockCount("all_calculate");
                        //改变状态值
                        mAdsBlockStatus.setText(ResourceUtils.formatString(CompatBrowser.getApplication(), R.string.ads_block1_count, 0));
                        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("click")
                                .type("adblock")
                                .pageName("adbpage")
                                .position("clear"));
                    }
                });

                break;
        }
    }

    /**
     * Lists the hosts from the rule map, one row per host with a delete control. The hosts field
     * is a snapshot of the map's keys, so a delete must remove the host from both the list and the
     * map to keep them in step.
     */
    private static class AdBlockAdapter extends BaseAdapter {

        private MultiValueMap<String, Pair<String, String>> adBlockMap;
        private List<String> hosts;
        private boolean nightMode;

        AdBlockAdapter(MultiValueMap<String, Pair<String, String>> adBlockMap, boolean nightMode) {
            this.adBlockMap = adBlockMap;
            // Copying the keys into a list gives getView and getItem the index-based access they
            // need.
            this.hosts = new ArrayList<>(adBlockMap.keySet());
            this.nightMode = nightMode;
        }

        @Override
        public int getCount() {
            return hosts.size();
        }

        @Override
        public Object getItem(int position) {
            return hosts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift after a delete.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the list does not supply layout params for the
                // row's root.
                convertView = LayoutInflater.from(CompatBrowser.getApplication()).inflate(R.layout.manual_ad_block_detail, null);
                holder.root = (LinearLayout) convertView.findViewById(R.id.ad_block_root);
                holder.host = (TextView) convertView.findViewById(R.id.ad_block_host);
                holder.status = (TextView) convertView.findViewById(R.id.ad_block_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.host.setText(hosts.get(position));
            // The listener is replaced on every bind because recycled rows change position. It
            // captures this position, removes that host from the list and the map, deletes its
            // stored rules, then redraws.
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String host = hosts.get(position);
                    hosts.remove(position);
                    adBlockMap.remove(host);
                    AdBlockDataManager.getInstance().deleteRulesByHost(host);
                    notifyDataSetChanged();
                }
            });

            // Setting a click listener above makes the view clickable again, so setClickable must
            // come after it for the disabled state to hold.
            if (AdBlockManager.isAdBlockEnabled()) {
                holder.status.setClickable(true);
                holder.status.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01));
                if (nightMode) {
                    holder.root.setSelected(true);
                    holder.host.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C011));
                } else {
                    holder.root.setSelected(false);
                    holder.host.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C010));
                }
            } else {
                holder.status.setClickable(false);
                holder.status.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.A01_80));
                if (nightMode) {
                    holder.root.setSelected(true);
                    holder.host.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C041));
                } else {
                    holder.root.setSelected(false);
                    holder.host.setTextColor(ResourceUtils.getColor(CompatBrowser.getApplication(), R.color.C040));
                }
            }

            return convertView;
        }

        /**
         * Called from applyNightMode; redraws so the rows pick up the new host text colour and
         * root selection.
         */
        public void setNightMode(boolean nightMode) {
            this.nightMode = nightMode;
            notifyDataSetChanged();
        }

        /**
         * Cached in the row's tag so that a recycled row skips findViewById.
         */
        private static class ViewHolder {
            public LinearLayout root;
            public TextView host;
            public TextView status;
        }
    }
}
