/*
 * Shows the qr_root page and, when its view is created, replaces the contents of the configured
 * container with a ScanFragment. The container id and the night flag come from the arguments and
 * are passed on, along with the layout ids. Leaving the page, through the back text view or the
 * back key in a dialog, posts a ScanResultBean with code 0 on the bus. The fragment is registered
 * on the bus from onCreate until onDestroy.
 */
package com.google.zxinglib;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltetor.base.bus.BusProvider;
import com.google.zxing.fragment.ScanFragment;
import com.google.zxinglib.bean.ScanResultBean;

public class CaptureFragment extends Fragment implements DialogInterface.OnKeyListener {

    private static final String TAG = "Browser_Capture";
    /**
     * 是否从桌面进入的扫描
     */
    public static final String IS_FROM_DESKTOP = "is_from_desktop";

    private boolean isdesktop = true;
    /**
     * Set true in initView, false on back, and mirrors the visibility hint otherwise.
     */
    private boolean isCaptureVisible = false;

    private Context mContext;

    private View mRootView;

    private TextView mBackTv;

    private int mContainerId;
    private boolean isNight;


    /**
     * Runs from onCreateView; the ctx it receives is the context stored in onAttach.
     */
    private void initView(Context ctx) {
        isCaptureVisible = true;
        mContext = ctx;
        mBackTv = mRootView.findViewById(R.id.activity_back_tv);

        mBackTv.setOnClickListener((v) -> {
            CaptureFragment.this.onBackPressed();
        });

        showScanFragment();
    }

    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    public void onBackPressed() {
        ScanResultBean result = new ScanResultBean();
        // Code 0 with success is the close signal; PluginManager's bridge answers it by calling
        // the activity's onBackPressed.
        result.mCodeType = 0;
        result.mIsSuccess = true;
        BusProvider.getInstance().post(result);

        isCaptureVisible = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // These are the keys PluginManager.startScan writes. Without arguments the fields keep
            // 0 and false.
            mContainerId = bundle.getInt("containers_id");
            isNight = bundle.getBoolean("is_night_mode");
        }
        // Paired with the unregister call in onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.CaptureStyle));
        mRootView = inflater.inflate(R.layout.qr_root, container, false);
        initView(mContext);

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Dialog按键监听，返回键时关闭扫描页
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            // Back returns false, so the dialog still handles it itself; every other key is
            // consumed by returning true.
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 当前界面是否显示
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCaptureVisible = isVisibleToUser;
    }


    public void showScanFragment() {

        FragmentActivity context = getActivity();
        // No transaction is started when the activity is gone or finishing, or when this fragment
        // is not added.
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return;
        }
        if (!this.isAdded()) {
            return;
        }

        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FROM_DESKTOP, isdesktop);
        bundle.putInt("containers_id", mContainerId);
        bundle.putBoolean("is_night_mode", isNight);

        //下面是直接替换想要显示的fragment即可
        bundle.putInt("permission_dialog_res_id", R.layout.qr_permission_dialog);
        // The layout ids travel under the same keys that BaseFragment.onCreate fills in when a
        // host leaves them out.
        bundle.putInt("scan_fragment_id", R.layout.qr_code_scan);
        bundle.putInt("scan_result_fragment_id", R.layout.qr_text_result);
        Fragment fragment = ScanFragment.newInstance(bundle);
        // replace removes the fragments currently in that container before adding the scan page.
        transaction.replace(mContainerId, fragment);

        // Does not throw if the activity's state was already saved, but the change may then be
        // lost when the activity is restored.
        transaction.commitAllowingStateLoss();


    }


}
