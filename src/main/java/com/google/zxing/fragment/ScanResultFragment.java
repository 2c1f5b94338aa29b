/*
 * Shows the decoded text from a ScanFragment, styles itself for night or day mode, and posts
 * ScanResultBean events for its buttons: 2 with the text for search, 3 with the text for copy, and
 * 7 once each time the view is created. Arguments are read in onCreate and the text in
 * onViewCreated. The toolbar returns to scanning either through the inherited adapter or by
 * replacing this fragment with a new ScanFragment that carries the same container, night-mode and
 * layout arguments.
 */
package com.google.zxing.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetor.base.bus.BusProvider;
import com.veltetor.compats.CompatBrowser;
import com.google.zxinglib.R;
import com.google.zxinglib.base.BaseFragment;
import com.google.zxinglib.bean.ScanResultBean;

public class ScanResultFragment extends BaseFragment implements View.OnClickListener {

    protected static final String IS_FROM_DESKTOP = "is_from_desktop";

    /**
     * Decoded text from the "text" argument; both the search and copy events carry it.
     */
    private String textCode;
    private LinearLayout mToolBar;
    private TextView mResultTextView;
    private LinearLayout mBtnContainer;
    private View mDivierView;
    private View mBlankView;
    private ImageView mBackBtn;
    private TextView mBackText;

    protected int mContainId;

    protected boolean isNight;

    private boolean isdesktop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mContainId = bundle.getInt("containers_id");
            isNight  = bundle.getBoolean("is_night_mode");
            // mScanResId and mScanResultResId are inherited fields; keeping them here lets
            // loadScanFragment pass them on to the next scanner.
            mScanResId = bundle.getInt("scan_fragment_id");
            mScanResultResId = bundle.getInt("scan_result_fragment_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout id that ScanFragment passed under "scan_result_fragment_id".
        return inflater.inflate(mScanResultResId,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textCode =  getArguments().getString("text");
        // Defaults to false when the bundle has no "isdesktop" entry.
        isdesktop = getArguments().getBoolean("isdesktop",false);
        mDivierView = view.findViewById(R.id.divider_1);
        mBackBtn = (ImageView) view.findViewById(R.id.qr_back_iv);
        mResultTextView = (TextView) view.findViewById(R.id.qr_result_text);
        mBackText = (TextView) view.findViewById(R.id.qr_toolbar_text);
        mBtnContainer = (LinearLayout) view.findViewById(R.id.qr_result_btn_container);
        mBlankView = view.findViewById(R.id.white_view);
        mToolBar = (LinearLayout) view.findViewById(R.id.qr_tool_view);
        mToolBar.setOnClickListener(this);

        mResultTextView.setText(textCode);
        view.findViewById(R.id.qr_search).setOnClickListener(this);
        view.findViewById(R.id.qr_copy).setOnClickListener(this);
        initNightMode(isNight);
        // Called from onViewCreated, so code type 7 is posted each time the view is created.
        uploadTJEvent();
    }

    private void initNightMode(boolean isNightMode) {
        // The views' selected state carries the mode, so their state-dependent backgrounds can
        // switch between night and day.
        mToolBar.setSelected(isNightMode);
        mDivierView.setSelected(isNightMode);
        mResultTextView.setSelected(isNightMode);
        mBlankView.setSelected(isNightMode);
        mResultTextView.setSelected(isNightMode);
        if (isNightMode) {
            mBackBtn.setImageResource(R.drawable.actionbar_back_src_night);
            // Colours are read through the application context from CompatBrowser rather than the
            // fragment's own context.
            mBackText.setTextColor(ContextCompat
                    .getColorStateList(CompatBrowser.getApplication(), R.color.text_color_title_night));
        } else {
            mBackBtn.setImageResource(R.drawable.actionbar_back_src_light);
            mBackText.setTextColor(ContextCompat
                    .getColorStateList(CompatBrowser.getApplication(), R.color.text_color_title));
        }
    }

    @Override
    public void onClick(View v) {
        // A single bean is created per click; the toolbar branch never posts it.
        ScanResultBean bean = new ScanResultBean();
        int id = v.getId();
        if (id == R.id.qr_tool_view) {
            // 重新返回到扫一扫. A host that set an adapter shows its own scanner, so it knows the
            // result page is gone.
            if (mAdapter != null) {
                mAdapter.onBackClick();
            } else {
                loadScanFragment();
            }
        } else if (id == R.id.qr_search) {
            bean.setIsSuccess(true);
            bean.setCodeType(2);
            bean.setCodeString(textCode);
            BusProvider.getInstance().post(bean);
        } else if (id == R.id.qr_copy) {
            bean.setIsSuccess(true);
            bean.setCodeType(3);
            bean.setCodeString(textCode);
            BusProvider.getInstance().post(bean);
        }
    }

    /**
     * The permission dialog layout id is not passed on, so the new scanner reads 0 for it.
     */
    private void loadScanFragment() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ScanFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FROM_DESKTOP, isdesktop);
        bundle.putInt("containers_id",mContainId);
        bundle.putBoolean("is_night_mode",isNight);
        bundle.putInt("scan_fragment_id",mScanResId);
        bundle.putInt("scan_result_fragment_id",mScanResultResId);
        fragment.setArguments(bundle);
        // No check for a zero container id is made here, unlike the switch to this page in
        // ScanFragment.
        ft.replace(mContainId, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 打开页面统计
     */
    private void uploadTJEvent() {
       // Code type 7 carries no code string.
       ScanResultBean bean = new ScanResultBean();
       bean.setIsSuccess(true);
       bean.setCodeType(7);
       BusProvider.getInstance().post(bean);
    }

}
