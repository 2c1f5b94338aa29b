/*
 * Runs a camera QR/barcode scan screen and also decodes QR codes from gallery images, reporting
 * outcomes as ScanResultBean events on the shared bus. Creating the surface opens the camera
 * through CameraManager, sets up the flash button and scan line, and creates the
 * CaptureActivityHandler; destroying the surface quits that handler and closes the camera. A
 * decoded Result, whether from the camera or a gallery image, goes through handleDecode. URI,
 * product and ISBN results are posted as beans; any other text replaces this fragment with a
 * ScanResultFragment in the container whose id came in the arguments. A weakly held
 * ScanLineHandler moves the scan line down the framing rectangle every few milliseconds while the
 * screen is resumed and the camera is open.
 */
package com.google.zxing.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetor.base.bus.BusProvider;
import com.veltetor.base.util.ActivityUtil;
import com.veltetor.compats.epermission.CommonPermissionSdkHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FileUtils;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.view.CameraPermissionDialog;
import com.google.zxing.view.Utils;
import com.google.zxing.view.ViewfinderView;
import com.google.zxinglib.R;
import com.google.zxinglib.base.BaseFragment;
import com.google.zxinglib.bean.ScanResultBean;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

public class ScanFragment extends BaseFragment implements SurfaceHolder.Callback ,View.OnClickListener{

    private static final String TAG = ScanFragment.class.getSimpleName();

    /**
     * Passed to startActivityForResult when the gallery picker is launched; onActivityResult does
     * not compare it with requestCode.
     */
    private static final int PIC_REQUEST_CODE = 1; //从相册获取图片的requestCode
    /**
     * Length of each vibration pulse in milliseconds, used on both API paths in
     * playBeepSoundAndVibrate.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Argument key carrying isDesktop into the result fragment.
     */
    protected static final String IS_FROM_DESKTOP = "is_from_desktop";

    //用于连续的识别动画
    private static class ScanLineHandler extends Handler {
        private static final int MSG_SCAN_ANIM = 0;
        private static final int LINE_SCAN_DELAY = 6; // 每次移动间隔6ms
        private static final int LINE_SCAN_DISTANCE = 1;// 每次移动1dp

        /**
         * Current Y translation of the scan line in pixels; 0 means no position has been set yet.
         */
        private float start;
        private WeakReference<ScanFragment> wr;

        public ScanLineHandler(ScanFragment fragment) {
            wr = new WeakReference<>(fragment);
        }

        /**
         * With density 2 and a frame from 100 to 600 px, the line starts at 132, moves 2 px each
         * tick and jumps back to 132 once it reaches 540, 60 px above the bottom.
         */
        private void animateScanLine() {
            ScanFragment scanFragment = wr.get();
            // Stops the loop without re-posting if the fragment is gone or the frame or line is
            // not ready.
            if (scanFragment == null ||
                    scanFragment.frame == null ||
                    scanFragment.scanLine == null) {
                return;
            }

            if (start == 0) {
                start = scanFragment.frame.top + 16 * scanFragment.density;
            } else if (start >= scanFragment.frame.bottom - 30 * scanFragment.density) {
                start = scanFragment.frame.top + 16 * scanFragment.density;
            } else {
                start = start + LINE_SCAN_DISTANCE * scanFragment.density;
            }

            // Translation is used instead of layout changes, which matches the hardware layer set
            // on the line in initControl.
            scanFragment.scanLine.setTranslationY(start);
            if (scanFragment.scanLine.getVisibility() != View.VISIBLE) {
                scanFragment.scanLine.setVisibility(View.VISIBLE);
            }

            // Re-posting here is what keeps the animation running; removing MSG_SCAN_ANIM
            // elsewhere is the only way it stops.
            sendEmptyMessageDelayed(MSG_SCAN_ANIM, ScanLineHandler.LINE_SCAN_DELAY);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wr == null || wr.get() == null) {
                return;
            }
            ScanFragment scanFragment = wr.get();
            // A tick that arrives after the fragment is detached is dropped, which also ends the
            // loop.
            if (!scanFragment.isAdded()) {
                return;
            }

            switch (msg.what) {
                case MSG_SCAN_ANIM:
                    animateScanLine();
                    break;
            }
        }
    }

    /**
     * Non-null only between a successful initCamera and destroyCamera, so onResume uses it to tell
     * whether the camera is open.
     */
    private CaptureActivityHandler handler;

    //扫描界面
    private ViewfinderView viewfinderView;

    // 扫描横线
    private ImageView scanLine;

    /**
     * Set to true in onViewCreated; it gates the vibration on each decode.
     */
    private boolean vibrate;
    private InactivityTimer inactivityTimer;

    /**
     * Both remain null, so the CaptureActivityHandler receives no format or charset restriction
     * from here.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    //Surfaceview
    private SurfaceView surfaceView;

    //闪关灯按钮
    private ImageView flashIv;

    // 返回按钮
    private ImageView mBackView;

    //扫描线的handler
    private ScanLineHandler scanLineHandler;

    //扫描框的rect
    private Rect frame;

    /**
     * Screen density used to convert the dp offsets of the scan line into pixels; 1 until
     * initControl reads the real value.
     */
    private float density = 1f;

    private SurfaceHolder surfaceHolder;

    /**
     * Layout for the camera-failure dialog, read from the arguments; 0 when the key is absent.
     */
    private int dialogLayoutRes = 0;

    //从相册读取文件路径
    private String photoPath;
    private boolean isDesktop;


    private TextView mLocalPicBtn;

    /**
     * Container that result and scan fragments replace each other in; when it is 0 the result
     * fragment is never shown.
     */
    protected int mContainId;

    protected boolean isNight;

    /**
     * The bundle should carry the layout ids and container id that onCreate reads, because
     * onCreateView inflates mScanResId.
     */
    public static ScanFragment newInstance(Bundle bundle) {
        ScanFragment fragment = new ScanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public void drawViewfinder() {
        if (viewfinderView !=null){
            viewfinderView.drawViewfinder();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mScanResId is inherited and set in onCreate from "scan_fragment_id".
        return inflater.inflate(mScanResId,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The timer and animation handler are created per view and dropped in onDestroy.
        inactivityTimer = new InactivityTimer(getActivity(),this);
        //扫描线动画handler
        scanLineHandler = new ScanLineHandler(this);
        decodeFormats = null;
        characterSet = null;
        vibrate = true;
        initControl(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the camera is not open yet, the scan line animation and translucent background are
        // started later by initScanLine after surfaceCreated.
        if (handler == null) return;
        if (scanLineHandler != null) {
            // The 300 ms delay matches the start delay used in initScanLine.
            scanLineHandler.sendEmptyMessageDelayed(ScanLineHandler.MSG_SCAN_ANIM, 300);
        }
        if (surfaceView != null) {
            surfaceView.setBackgroundResource(R.color.qr_translucent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanLineHandler = null;
        inactivityTimer = null;
    }

    /**
     * 页面暂停的时候，surfaceView的黑色背景
     */
    @Override
    public void onPause() {
        super.onPause();
        if (surfaceView != null) {
            // Black is shown while paused; onResume and initScanLine switch back to translucent.
            surfaceView.setBackgroundResource(R.color.qr_black);
        }
        if (flashIv != null) {
            //关闭闪关灯
            if(flashIv.isSelected()) {
                closeLight();
            }
        }
        if (scanLineHandler != null) {
            // Stops the scan line loop; it restarts from onResume if the camera is still open.
            scanLineHandler.removeMessages(ScanLineHandler.MSG_SCAN_ANIM);
        }
    }

    private void initControl(View view) {
        surfaceView = (SurfaceView) view.findViewById(R.id.qr_preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceView.setBackgroundResource(R.color.qr_black);
        surfaceHolder.addCallback(this);
        // Push-buffer type is requested for the camera preview surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Must run before any scan line tick, since every offset in ScanLineHandler is multiplied
        // by it.
        density = Utils.getScreenDensity(getActivity());

        FrameLayout frameContain = (FrameLayout) view.findViewById(R.id.qr_findercontain);
        viewfinderView = new ViewfinderView(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The viewfinder is built in code and added to the container rather than inflated from the
        // layout.
        frameContain.addView(viewfinderView, layoutParams);

        flashIv = (ImageView) view.findViewById(R.id.qr_flash_iv);
        mBackView = (ImageView) view.findViewById(R.id.qr_back_iv);

        mLocalPicBtn = (TextView) view.findViewById(R.id.qr_local_phone);
        mLocalPicBtn.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        flashIv.setOnClickListener(this);

        scanLine = (ImageView) view.findViewById(R.id.qr_scan_line_iv);

        // A hardware layer lets the 6 ms translation updates redraw without re-rendering the
        // image.
        scanLine.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Handler scan result
     *
     * @param result
     */

    public void handleDecode(Result result) {
        // reset inactivity timer
        if (inactivityTimer != null){
            inactivityTimer.onActivity();
        }

        //shock for scanning
        playBeepSoundAndVibrate();
        //close flash
        closeLight();
        //停止扫描线动画
        if (scanLineHandler != null) {
            scanLineHandler.removeMessages(ScanLineHandler.MSG_SCAN_ANIM);
        }

        ParsedResult twoDResult = ResultParser.parseResult(result);
        ParsedResultType type = twoDResult.getType();
        ScanResultBean bean = new ScanResultBean();
        String mlocalstring;
        // An empty display result returns here, after feedback and stopping the animation but
        // before the inactivity timer is shut down.
        if (TextUtils.isEmpty(twoDResult.getDisplayResult())) {
            return;
        }
        if (type.equals(ParsedResultType.URI)) {
            mlocalstring = result.getText();

            bean.setIsSuccess(true);
            if (mlocalstring != null && !URLUtil.isNetworkUrl(mlocalstring)) {
                mlocalstring = "http://" + mlocalstring;
            }

            // A non-empty "stamp" query parameter gives code type 1; every other URI gives 2.
            if (!TextUtils.isEmpty(Uri.parse(mlocalstring).getQueryParameter("stamp"))) {
                bean.setCodeType(1);
            } else {
                bean.setCodeType(2);
            }
            bean.setCodeString(mlocalstring);
            BusProvider.getInstance().post(bean);
        } else if (type.equals(ParsedResultType.PRODUCT) || type.equals(ParsedResultType.ISBN)) {
            mlocalstring = result.getText();

            bean.setIsSuccess(true);
            bean.setCodeType(5);
            bean.setCodeString(mlocalstring);
            BusProvider.getInstance().post(bean);
        } else {
            // Text that is neither URI, product nor ISBN is shown on its own page instead of being
            // posted.
            loadScanResultFragment(result.getText());
        }

        // Reached for all three result kinds, so the inactivity timer stops once a result has been
        // handled.
        destoryTimer();
    }

    /**
     * Passes the container and night-mode values on, so that the result page can later rebuild
     * this scanner with the same settings.
     */
    public void loadScanResultFragment(String text) {
        Fragment fragment = new ScanResultFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FROM_DESKTOP, isDesktop);
        bundle.putString("text", text);
        bundle.putInt("containers_id",mContainId);
        bundle.putBoolean("is_night_mode",isNight);
        bundle.putInt("scan_fragment_id",R.layout.qr_code_scan);
        bundle.putInt("scan_result_fragment_id",R.layout.qr_text_result);
        fragment.setArguments(bundle);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Without a container id the transaction is neither used nor committed, and the scanner
        // stays on screen.
        if (mContainId != 0) {
            ft.replace(mContainId, fragment);
            // Committing with state loss allowed lets the switch happen even when the activity has
            // already saved its state, as with a decode after the screen went away.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        // The camera is opened only once the preview surface exists.
        initCamera(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        // Surface loss always releases the camera, whether through pause, view destruction or
        // navigation.
        destroyCamera();
    }

    private void playBeepSoundAndVibrate() {

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if(vibrator != null && vibrator.hasVibrator()){
                // API 26 and later use VibrationEffect; older versions use the duration-only call.
                if(android.os.Build.VERSION.SDK_INT >= 26){
                    vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION,
                            VibrationEffect.DEFAULT_AMPLITUDE));
                }else{
                    vibrator.vibrate(VIBRATE_DURATION);
                }
            }

        }
    }

    /**
     * 初始化相机
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Without an activity there is no context to give CameraManager, so nothing is opened.
        if(getActivity() == null) {
            return;
        }
        if (surfaceHolder == null) {
            return;
        }
        // Flash and scan line setup run inside the same try, so an exception from any of them also
        // shows the camera-failure dialog.
        try {
            CameraManager.getInstance(getActivity()).openDriver(surfaceHolder);
            //闪关灯
            initFlash();
            initScanLine();
            // A single decoding handler is kept while the surface lives; destroyCamera clears it
            // so the next surface gets a new one.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats,
                        characterSet);
            }
        } catch (Exception e) {
            Log.e(TAG,"注意，相机调起失败 exception");
            e.printStackTrace();
            // 开启摄像头失败
            createCameraFailDialog();
        }
    }


    /*初始化扫描线*/
    private void initScanLine() {
        // The framing rectangle is stored for the animation; when it is null the line and its
        // animation are never started.
        frame = CameraManager.getInstance(getActivity()).getFramingRect();
        if (frame == null) {
            return;
        }

        ViewGroup.LayoutParams ivScanLineLayoutParams = scanLine.getLayoutParams();
        // The line is 20 dp shorter than the frame on each side; for a 600 px frame at density 2
        // its width is 520 px.
        ivScanLineLayoutParams.width = frame.width() - (int) (40 * density);
        if (scanLine != null) {
            scanLine.setLayoutParams(ivScanLineLayoutParams);
        }
        if (surfaceView != null) {
            surfaceView.setBackgroundResource(R.color.qr_translucent);
        }
        if (scanLineHandler != null) {
            scanLineHandler.sendEmptyMessageDelayed(ScanLineHandler.MSG_SCAN_ANIM, 300);
        }
    }

    private void initFlash() {
        if (flashIv == null) {
            return;
        }
        // The flash button is shown only when CameraManager reports a touch-controlled flash mode,
        // and its selected state mirrors the current flash state.
        if (isFlashModeTouch()) {
            flashIv.setVisibility(View.VISIBLE);
            flashIv.setSelected(isFlashModeOn());
        } else {
            flashIv.setVisibility(View.GONE);
        }

    }

    private boolean isFlashModeOn(){
        if(getActivity() == null) {
            return false;
        }
        return CameraManager.getInstance(getActivity()).isFlashModeOn();
    }

    private boolean isFlashModeTouch() {
        if(getActivity() == null) {
            return false;
        }
        return CameraManager.getInstance(getActivity()).isFlashModeTouch();
    }

    /**
     * 创建开启相机失败提醒窗
     */
    private void createCameraFailDialog() {
        // Uses the layout id from the arguments; the message and button are set after show().
        CameraPermissionDialog builder = new CameraPermissionDialog(getContext(), dialogLayoutRes);
        builder.show();
        builder.setMessage("调用相机出现问题，您可能需要为应用设置摄像机权限");
        builder.setPositiveButtonText("确定");
        builder.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Below API 23 the dialog exits the scanner; on 23 and later it opens this app's
                // system details page so the camera permission can be granted.
                if (android.os.Build.VERSION.SDK_INT < 23) {
                    quitQrModel();
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    private void destroyCamera() {
        if (handler != null) {
            // Quits the decode loop before the camera is closed.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.getInstance(getActivity()).closeDriver();
    }

    /*退出扫码*/
    private void quitQrModel() {
        if (getActivity() != null) {
            ScanResultBean bean = new ScanResultBean();
            bean.mCodeType = 0;
            bean.mIsSuccess = true;
            BusProvider.getInstance().post(bean);
        }
        destoryTimer();
    }

    private void destoryTimer() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
    }

    /*关闭闪关灯*/
    private void closeLight() {
        if(getActivity() == null) {
            return;
        }
        CameraManager.getInstance(getActivity()).closeFlash();
        if (flashIv != null) {
            flashIv.setSelected(false);
        }
    }

    /*打开闪光灯*/
    private void openLight() {
        if(getActivity() == null) {
            return;
        }
        CameraManager.getInstance(getActivity()).openFlash();
        if (flashIv != null) {
            flashIv.setSelected(true);
        }

        // Every switch-on posts code type 8; switching off posts nothing.
        ScanResultBean bean = new ScanResultBean();
        bean.setCodeType(8);
        bean.mIsSuccess = true;
        BusProvider.getInstance().post(bean);
    }

    /*调用手机相册选取图片*/
    private void loadLocalPhotos() {
        // Code type 6 is posted before the picker opens, whatever image is picked afterwards.
        ScanResultBean bean = new ScanResultBean();
        bean.setIsSuccess(true);
        bean.setCodeType(6);
        BusProvider.getInstance().post(bean);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PIC_REQUEST_CODE);
    }


    /*授权查看从相册选取图片*/
    private void checkPermissionAndToPhotos() {
        FragmentActivity activity = getActivity();
        if (!ActivityUtil.isActivityAlive(activity)) {
            return;
        }
        CommonPermissionSdkHelper.requestPermission(activity, new CommonPermissionSdkHelper.PermissionCallback() {
            @Override
            public void onPermissionSuccess() {
                // The permission result may arrive after the activity has gone, so it is checked
                // again.
                if (!ActivityUtil.isActivityAlive(getActivity())) {
                    return;
                }
                loadLocalPhotos();
            }
            @Override
            public void onPermissionFail() {
                // nothing
            }
        });
    }


    // 相册选取图片后的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data is ignored and scanning continues.
        if (resultCode == FragmentActivity.RESULT_OK && data != null) {
            decodeLocalPhoto(data.getData());
        }
    }

    /*在子线程中识别相册图片*/
    private void decodeLocalPhoto(final Uri uri) {
        photoPath = FileUtils.getRealPathFromUri(getContext(), uri);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = scanningImage(photoPath);
                if (result == null) {
                    ScanResultBean bean = new ScanResultBean();
                    bean.setIsSuccess(true);
                    bean.setCodeType(4);
                    BusProvider.getInstance().post(bean);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been removed while decoding ran, in which case
                            // the result is dropped.
                            if (isAdded()) {
                                handleDecode(result);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 开始识别图片
     */
    public Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 先获取原大小
            // With inJustDecodeBounds set this call loads no pixels; it only fills outHeight and
            // outWidth.
            Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false; // 获取新的大小
            // The image is scaled toward a height of about 400 px: 1200 px high gives a sample
            // size of 3, and 300 px gives 0, which is raised to 1.
            int sampleSize = (int) (options.outHeight / (float) 400);

            if (sampleSize <= 0) {
                sampleSize = 1;
            }
            options.inSampleSize = sampleSize;
            scanBitmap = BitmapFactory.decodeFile(path, options);
            if (scanBitmap == null) {
                return null;
            }
            int width = scanBitmap.getWidth();
            int height = scanBitmap.getHeight();
            // The pixel buffer holds width × height ints, which is why the image is scaled down
            // first.
            int[] pixels = new int[width * height];

            scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            // Only the QR code reader is tried here, with UTF-8 as the character set hint.
            Result result = reader.decode(bitmap1, hints);

            return result;
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.qr_back_iv) {
            quitQrModel();
        } else if (id == R.id.qr_flash_iv) {
            // The button's selected state stands for the flash state, so it decides which way to
            // toggle.
            if (flashIv.isSelected()) {
                closeLight();
            } else {
                openLight();
            }
        } else if (id == R.id.qr_local_phone) {
            checkPermissionAndToPhotos();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give 0 or false; a container id of 0 turns off the switch to the result
            // page.
            mContainId = bundle.getInt("containers_id");
            isNight  = bundle.getBoolean("is_night_mode");
            dialogLayoutRes = bundle.getInt("permission_dialog_res_id");
            mScanResId = bundle.getInt("scan_fragment_id");
            mScanResultResId = bundle.getInt("scan_result_fragment_id");
        }
    }
}
