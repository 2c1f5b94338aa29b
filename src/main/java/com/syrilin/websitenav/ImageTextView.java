/*
 * Builds a vertical card for one NavSite: an image frame sized from the screen width, an optional
 * label over the frame's bottom-right corner, a single-line title, and an optional extra line
 * below it. initView must be called before the card shows anything. It runs mesure to compute
 * bitmapWidth and bitmapHeight, then builds the child views once through createContentView. Later
 * calls only resize the existing frame and leave its content as it was. setNightMode recolours the
 * background and whichever text views were created, so it only reaches views built by an earlier
 * initView.
 */
package com.syrilin.websitenav;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilin.INightInterface;
import com.syrilin.R;
import com.syrilin.utils.ApplicationUtils;
import com.syrilin.websitenav.model.NavSite;
import com.fedorvlasov.lazylist.ImageLoader;

/**
 * 图片和文字组合的View
 * 
 */
public class ImageTextView extends LinearLayout implements INightInterface {
    private final String TAG = ImageTextView.class.getSimpleName();
    
    private Context mContext;
    private FrameLayout frame;
    private ImageView mImageView;//显示视频图片
    private TextView titleTextView;//视频标题
    private TextView scoreTextView;//视频收看人数
    private TextView noteTextView;//集数
    /**
     * Pixel size of the image frame, recomputed by mesure on every initView and written into the
     * frame's layout params.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private NavSite mSite;
    /**
     * Height-to-width ratio of the image frame, so bitmapHeight = bitmapWidth * 1.33.
     */
    private final float WH_SCALE = 1.33f;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.website_item_bg);
    }

    public ImageTextView(Context context) {
        this(context, null);
    }

    /**
     * @description 方法描述：计算位图高度
     */
    private void mesure() {
        // Each dimension is doubled because it is applied on both sides.
        float padding = getResources().getDimension(
                R.dimen.wbs_nav_padding) * 2;
        float padding_lr = getResources().getDimension(
                R.dimen.wbs_nav_padding_left) * 2;
        float padding_lr_bitmap = getResources().getDimension(
                R.dimen.wbs_nav_bitmap_padding_lr) * 2;

        // 图片宽度约为可用宽度的1/3
        bitmapWidth = (int) ((ApplicationUtils.getScreenWidth(mContext) - (padding + padding_lr))
                / 3 - padding_lr_bitmap);
        // Example: screen 720 px, wbs_nav_padding 10, wbs_nav_padding_left 20 and bitmap padding 5
        // give (720 - (20 + 40)) / 3 - 10 = 210 px wide and (int)(210 * 1.33) = 279 px high.
        bitmapHeight = (int) (bitmapWidth * WH_SCALE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Adds children in this order: the frame (placeholder image plus optional label), then the
     * title, then the optional extra line. The vertical LinearLayout stacks them in that add
     * order.
     */
    private void createContentView(NavSite site) {
        float padding = 0;
        frame = new FrameLayout(mContext);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        frame.setLayoutParams(frameParams);

        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(mImageView);
        // The placeholder stays until the loader's success callback replaces it, and it remains on
        // load error.
        mImageView.setImageResource(R.drawable.nav_default_pic);
        // site must be non-null, since its icon field is read here directly.
        ImageLoader.getInstance(mContext).displayImage(site.icon, mImageView,
                true, new ImageLoader.OnBitmapLoadListener() {

                    @Override
                    public void onBitmapLoadSuccess(Bitmap bitmap, boolean root) {
                        // A null bitmap on success leaves the placeholder in place.
                        if(bitmap != null){
                            mImageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onBitmapLoadError() {
                    }
                });
        
        // set note
        if (site != null && !TextUtils.isEmpty(site.n)) {
            // The label exists only when site.n is non-empty. Otherwise noteTextView stays null
            // and setNightMode skips it.
            noteTextView = new TextView(mContext);
            noteTextView.setGravity(Gravity.CENTER_VERTICAL);
            noteTextView.setText(site.n.trim());
            noteTextView.setMaxLines(2);
            noteTextView.setMaxWidth((int)getResources().getDimension(R.dimen.wbs_nav_video_note_max_width));
            noteTextView.setPadding(5, 0, 5, 0);
            noteTextView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.video_note_bg));
            noteTextView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                            .getDimension(R.dimen.textsize_11));
            noteTextView.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            FrameLayout.LayoutParams nparams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Pinned to the frame's bottom-right corner over the image. The 5 px bottom margin and
            // side padding are raw pixels, not dimension resources.
            nparams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            nparams.rightMargin = nparams.leftMargin = 
                    (int)getResources().getDimension(R.dimen.wbs_nav_video_note_margin_right);
            nparams.bottomMargin = 5;
            frame.addView(noteTextView, nparams);
        }

        // The frame takes its size from mesure, so mesure must run first; initView keeps that
        // order.
        LayoutParams params = new LayoutParams(bitmapWidth, bitmapHeight);
        padding = getResources().getDimension(
                R.dimen.wbs_nav_video_frame_margin_bottom);
        params.bottomMargin = (int) padding;
        addView(frame, params);

        // set title
        titleTextView = new TextView(mContext);
        titleTextView.setGravity(Gravity.CENTER);
        setTextViewSingleLine(titleTextView);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.textsize_14));
        titleTextView.setTextColor(mContext.getResources().getColor(
                R.color.wbs_default_text_color));
        addView(titleTextView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The title row is always added, even when site.t is empty, so every card keeps a title
        // line.
        if (site != null && !TextUtils.isEmpty(site.t)) {
            titleTextView.setText(site.t);
        }

        // set score
        if (site != null && !TextUtils.isEmpty(site.s)) {
            scoreTextView = new TextView(mContext);
            scoreTextView.setGravity(Gravity.CENTER);
            setTextViewSingleLine(scoreTextView);
            scoreTextView.setEllipsize(TextUtils.TruncateAt.END);
            scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.textsize_12));
            scoreTextView.setTextColor(mContext.getResources().getColor(
                    R.color.wbs_video_score_text_color));
            LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            sparams.bottomMargin = 3;
            addView(scoreTextView, sparams);
            // Shows site.s followed by a fixed suffix.
            scoreTextView.setText(site.s + "的人爱看");
        }
    }

    private void setTextViewSingleLine(TextView textView) {
        if (ApplicationUtils.getSdkVersion() < 11) {
            textView.setSingleLine();
        } else {
            textView.setSingleLine();
        }
    }

    public void initView(NavSite site) {
        mSite = site;
        mesure();
        // frame serves as the built flag: null means the children were never created.
        if (frame == null) {
            createContentView(site);
        } else {
            // Reuses the existing frame's params so that a new screen width, for example after
            // rotation, resizes the image area. Only the size is updated here.
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) frame
                    .getLayoutParams();
            imgParams.width = bitmapWidth;
            imgParams.height = bitmapHeight;
            postInvalidate();
        }
    }

    @Override
    public void setNightMode(Boolean isToNight) {
        // Only the background and text colours change. The note switches to the same colour pair
        // as scoreTextView, not the white it was created with.
        setBackgroundResource(isToNight?R.drawable.website_item_night_bg:R.drawable.website_item_bg);
        //标题颜色修改
        if(titleTextView != null){
            titleTextView.setTextColor(getResources().getColor(
                    isToNight?R.color.wbs_title_night_color:R.color.wbs_default_text_color));
        }
        //集数
        if(noteTextView != null){
            noteTextView.setTextColor(getResources().getColor(
                    isToNight?R.color.wbs_video_score_text_color_night:R.color.wbs_video_score_text_color));
        }
        
        //人数
        if(scoreTextView != null){
            scoreTextView.setTextColor(getResources().getColor(
                    isToNight?R.color.wbs_video_score_text_color_night:R.color.wbs_video_score_text_color));
        }
    }

}
