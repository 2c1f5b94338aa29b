/*
 * Builds the advanced settings screen. On creation it reads stored preferences, notifier state,
 * the current search engine and account state into switches and labels, hides rows whose feature
 * is unavailable, and applies night styling. Clicking a row flips its switch, writes the new value
 * back and logs a statistics event, or opens another activity. The search-engine row opens a
 * dialog whose RecyclerView lists engines through the inner adapter; picking one saves it, updates
 * the status label here and closes the dialog. View fields are filled by ButterKnife in onCreate,
 * so nothing may touch them before that bind call.
 */
package com.veltetor.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltetor.R;
import com.veltetor.account.AccountCenter;
import com.veltetor.base.statistics.CommonTJUtils;
import com.veltetor.base.statistics.PropEvent;
import com.veltetor.base.statistics.TJUtils;
import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.base.widget.SwitchButton;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.hotwordnotify.HotWordNotifier;
import com.veltetor.search.searchengine.SearchEngineManager;
import com.veltetor.search.searchengine.model.SearchEngineBO;
import com.veltetor.switchlist.SwitchConfig;
import com.veltetor.utils.BuildFlavor;
import com.veltetor.view.TitleBarLayout;

import java.util.List;

public class AdvancedSettingsActivity extends SlidingActivity {

    /**
     * Preference key for the operate-ad switch; onCreate reads it with default true, so the switch
     * starts on when nothing is stored yet.
     */
    public static final String RECOMMEND_OPERATE_AD = "recommend_operate_ad";
    /**
     * Preference key for the gov-sites switch, read with default false; onGovSitesBarClick writes
     * the same key as a literal string, so both spellings must stay identical.
     */
    public static final String GOV_SITES_DISPLAY_PREF = "gov_sites_display_pref";
    /**
     * Passed to setAnimationDuration just before each click-driven toggle, so only user flips
     * animate and the initial setChecked calls in onCreate do not.
     */
    private static final int ANIMATION_DURATION = 300;

    @BindView(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;
    @BindView(R.id.shadow_top)
    View mShadowView;
    @BindView(R.id.advanced_settings_content)
    LinearLayout mAdvancedSettingsContent;
    @BindView(R.id.search_engine_status)
    TextView mSearchEngineStatus;
    @BindView(R.id.advanced_recommend_operate_ad)
    LinearLayout mOperateAd;
    @BindView(R.id.advanced_recommend_operate_ad_checkbox)
    SwitchButton mOperateAdCheckBox;
    @BindView(R.id.advanced_gov_sites_bar)
    LinearLayout mGovSitesBar;
    @BindView(R.id.advanced_gov_sites_checkbox)
    SwitchButton mGovSitesCheckBox;
    @BindView(R.id.notification_helper_bar)
    LinearLayout mNotifyHelperBar;
    @BindView(R.id.notification_helper_checkbox)
    SwitchButton mNotifyHelperCheckBox;
    @BindView(R.id.ll_advertising_switch_bar)
    LinearLayout mAdSwitchBar;
    @BindView(R.id.linear_account_manager)
    LinearLayout mLinearAccountManager;
    @BindView(R.id.divider_3)
    View mAccountManagerDivider;

    /**
     * Created on the first show and reused after that, while its content view and adapter are
     * rebuilt on every show.
     */
    private Dialog searchEngineDialog;
    private SearchEngineAdapter searchEngineAdapter;

    /**
     * Holds the binding returned by ButterKnife.bind in onCreate.
     */
    Unbinder unbinder;

    /**
     * Must run after setContentView, because findViewById only sees views of the dialog's current
     * layout; showSearchEngineDialog calls it after show. In day mode nothing changes, and
     * showView skips a missing masking view.
     */
    private void updateDialogNightMode() {
        if (mIsModeNight && searchEngineDialog != null) {
            searchEngineDialog.findViewById(R.id.root_view).setSelected(true);
            searchEngineDialog.findViewById(R.id.dialog_title_divider).setBackgroundColor(getResources().getColor(R.color.B051));
            showView(searchEngineDialog.findViewById(R.id.masking_view));
        }
    }

    /**
     * The isFinishing check keeps the dialog off an activity that is closing, and isShowing stops
     * a second click from rebuilding an open dialog. Each show creates a new adapter, which
     * rereads the engine list and the selected code, so the checkmark follows the last saved
     * engine.
     */
    private void showSearchEngineDialog() {
        if (searchEngineDialog == null) {
            searchEngineDialog = new Dialog(this, R.style.dialog);
        }
        if (!isFinishing() && !searchEngineDialog.isShowing()) {
            searchEngineDialog.setCanceledOnTouchOutside(true);
            searchEngineDialog.setContentView(R.layout.dialog_search_engine);
            RecyclerView rvEngine = (RecyclerView) searchEngineDialog.findViewById(R.id.search_engine_recyclerview);
            rvEngine.setLayoutManager(new LinearLayoutManager(AdvancedSettingsActivity.this));
            searchEngineAdapter = new SearchEngineAdapter(mIsModeNight);
            rvEngine.setAdapter(searchEngineAdapter);
            searchEngineDialog.show();
            updateDialogNightMode();
        }
    }

    @OnClick(R.id.ll_advertising_switch_bar)
    void onAdvertisingSwitchBar() {
        startActivity(new Intent(this, ProgrammedAdvertisingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_advanced);
        // Binding must come before any field access below; the returned Unbinder is kept in
        // unbinder.
        unbinder = ButterKnife.bind(this);
        updateImmersionBar();
        mTitleBarLayout.setTitle(R.string.advanced_setting_activity_title);
        // Gov sites default to off and operate ads to on when no preference has been stored.
        mGovSitesCheckBox.setChecked(PreferenceUtils.getBoolean(CompatBrowser.getApplication(), GOV_SITES_DISPLAY_PREF, false));
        mOperateAdCheckBox.setChecked(PreferenceUtils.getBoolean(CompatBrowser.getApplication(), RECOMMEND_OPERATE_AD, true));
        mSearchEngineStatus.setText(SearchEngineManager.getCurrentEngineName(this));
        setNightMode(mIsModeNight);
        createMask();
        // When the switch config disables the notification bar, the row is hidden and its switch
        // is never initialised.
        if (SwitchConfig.isNotificationBarEnabled()) {
            mNotifyHelperCheckBox.setChecked(HotWordNotifier.isNotifyEnabled());
        } else {
            mNotifyHelperBar.setVisibility(View.GONE);
        }
        // The account row and its divider are shown together, only for a valid session outside
        // both OEM flavors.
        if (AccountCenter.getInstance().isSessionValid() && !BuildFlavor.isOemFlavor() && !BuildFlavor.isXxOemFlavor()) {
            mLinearAccountManager.setVisibility(View.VISIBLE);
            mAccountManagerDivider.setVisibility(View.VISIBLE);
        } else {
            mLinearAccountManager.setVisibility(View.GONE);
            mAccountManagerDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.advanced_gov_sites_bar)
    void onGovSitesBarClick() {
        // Reads the old state, shows the inverse and persists the inverse; e.g. a checked switch
        // becomes unchecked and false is stored under the preference key.
        mGovSitesCheckBox.setAnimationDuration(ANIMATION_DURATION);
        boolean checked = mGovSitesCheckBox.isChecked();
        mGovSitesCheckBox.setChecked(!checked);
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(), "gov_sites_display_pref", !checked);
        // The event label comes from the old state: one fixed label when the switch was on and is
        // being turned off, the other when it was off.
        String onEvent = "";
        if (checked) {
            onEvent = "关闭";
        } else {
            onEvent = "开启";
        }
        TJUtils.logEvent(new String[]{"setting_govrecommend", onEvent});
    }

    @OnClick(R.id.linear_account_manager)
    public void onLogOffClick(){
        startActivity(new Intent(this,AccountManagerActivity.class));
    }

    @OnClick(R.id.notification_helper_bar)
    void onNotifyHelperBarClick() {
        mNotifyHelperCheckBox.setAnimationDuration(ANIMATION_DURATION);
        boolean checked = mNotifyHelperCheckBox.isChecked();
        mNotifyHelperCheckBox.setChecked(!checked);
        // The new state goes to HotWordNotifier rather than to a preference key here.
        HotWordNotifier.setNotifyEnabled(this, !checked);
    }

    @OnClick(R.id.advanced_recommend_operate_ad)
    void onOperateAdClick() {
        mOperateAdCheckBox.setAnimationDuration(ANIMATION_DURATION);
        boolean checked = mOperateAdCheckBox.isChecked();
        mOperateAdCheckBox.setChecked(!checked);
        PreferenceUtils.putBoolean(CompatBrowser.getApplication(), RECOMMEND_OPERATE_AD, !checked);
        // Was checked means the user just turned it off, so the close event is logged; otherwise
        // the open event.
        if (checked) {
            TJUtils.logEvent(new String[]{"weather_adclick_close"});
        } else {
            TJUtils.logEvent(new String[]{"weather_adclick_open"});
        }
    }

    @OnClick(R.id.search_engine)
    public void onViewClicked() {
        showSearchEngineDialog();
    }

    private void setNightMode(boolean isNight) {
        mTitleBarLayout.setNightMode(isNight);
        mAdvancedSettingsContent.setSelected(isNight);
        mShadowView.setSelected(isNight);
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the engine list and the selected code from SearchEngineManager at construction;
     * selectedCode is updated on each pick so rebinding marks the new choice.
     */
    class SearchEngineAdapter extends RecyclerView.Adapter<SearchEngineAdapter.SearchEngineViewHolder> {

        private List<SearchEngineBO> engines;
        private String selectedCode;
        private boolean nightMode;

        SearchEngineAdapter(boolean nightMode) {
            engines = SearchEngineManager.getEngineList(CompatBrowser.getApplication()).data;
            selectedCode = SearchEngineManager.getSelectedEngine(CompatBrowser.getApplication()).code;
            this.nightMode = nightMode;
        }

        @Override
        public int getItemCount() {
            return engines.size();
        }

        @Override
        public SearchEngineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(CompatBrowser.getApplication())
                    .inflate(R.layout.pop_search_engine_item, parent, false);
            // The listener reads the adapter position from the tag set in onBindViewHolder, so an
            // item must be bound before it can be clicked. Statistics are sent only when the pick
            // differs from the current code, but the engine is saved and the dialog dismissed on
            // every click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchEngineBO bo = engines.get((int) itemView.getTag());
                    if (!TextUtils.equals(selectedCode, bo.code)) {
                        TJUtils.logEvent(new String[]{"setting_search", bo.code});
                        CommonTJUtils.sendPropEvent(PropEvent.ofEventId("switch").type("search").pageName("engine").position("settings").picId(bo.code));
                    }
                    // Stored in whole seconds; integer division truncates, e.g. 12,345 ms gives
                    // 12.
                    bo.changeTimstamp = System.currentTimeMillis() / 1000;
                    SearchEngineManager.saveSearchEngine(CompatBrowser.getApplication(), bo);
                    mSearchEngineStatus.setText(bo.name);
                    selectedCode = bo.code;
                    // No notify call is needed, because the next showSearchEngineDialog builds a
                    // fresh adapter from the saved selection.
                    searchEngineDialog.dismiss();
                }
            });
            // Night mode is expressed through the selected state, which the item layout can style
            // on.
            if (nightMode) {
                itemView.setSelected(true);
            }
            return new SearchEngineViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SearchEngineViewHolder holder, int position) {
            if (holder != null) {
                CheckedTextView checkedTextView = holder.checkedTextView;
                checkedTextView.setText(engines.get(position).name);
                // TextUtils.equals also treats two null codes as equal, so a null code matches a
                // null selection.
                checkedTextView.setChecked(TextUtils.equals(engines.get(position).code, selectedCode));
                // Records the bound position for the click listener, which has no other way to
                // find its engine.
                holder.itemView.setTag(position);
            }
        }

        class SearchEngineViewHolder extends RecyclerView.ViewHolder {
            CheckedTextView checkedTextView;

            SearchEngineViewHolder(View itemView) {
                super(itemView);
                checkedTextView = (CheckedTextView) itemView.findViewById(R.id.search_engine_check);
            }
        }
    }
}
