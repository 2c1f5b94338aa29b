/*
 * Draws a speech-bubble background behind its children: a rounded rectangle and a small triangular
 * leg are added to one path, which is painted twice, first with a solid fill and then with an
 * 80%-alpha vertical gradient. Construction reads optional XML sizes, sets up both paints, builds
 * the leg triangle once and pads the top and bottom by the leg height so the children sit inside
 * the body. At draw time the body rectangle and the leg's rotate-then-translate matrix are worked
 * out from the canvas size on first use and cached.
 */
package com.veltetor.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.veltetor.R;
import com.veltetor.base.util.ResourceUtils;
import com.veltetor.compats.CompatBrowser;

public class BubbleRelativeLayout extends RelativeLayout {

    public int legHeight = ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.star_home_bubble_leg_height);

    public int legWidth = ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.star_home_bubble_leg_width);

    public int bodyOffset = 30;

    public float strokeWidth = 2f;

    public float cornerRadius  = ResourceUtils.getDimensionPixelSize(CompatBrowser.getApplication(), R.dimen.star_home_bubble_radius);

    private int gradientStartColor;

    private int gradientEndColor;

    /**
     * Space kept between the leg and a body corner. The initializer works because legHeight and
     * bodyOffset are declared above it; it is recomputed once the XML values are read.
     */
    public float legExtent = legHeight + bodyOffset;

    private Paint gradientPaint = null;

    private final Path bodyPath = new Path();

    private RectF bubbleRect;
    
    private Matrix legMatrix;

    /**
     * Set through setLegOrientation; getLegMatrix uses the larger of this value and legExtent, so
     * with the default 0.75 the leg sits legExtent from the corner.
     */
    private float legPosition = 0.75f;

    private BubbleLegOrientation legOrientation = BubbleLegOrientation.BOTTOM;

    private final Path legPath = new Path();

    private final Paint fillPaint = new Paint(Paint.DITHER_FLAG);

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.BubbleRelativeLayout);
            try {
                // bubble leg size
                legHeight = a.getDimensionPixelSize(R.styleable.BubbleRelativeLayout_legHeight,legHeight);

                // bubble body offset
                bodyOffset = a.getDimensionPixelSize(R.styleable.BubbleRelativeLayout_bodyOffset,bodyOffset);
                // Must follow both reads above, or legExtent would keep the resource default for
                // legHeight.
                legExtent = legHeight + bodyOffset;

                // stroke width
                strokeWidth = a.getFloat(
                        R.styleable.BubbleRelativeLayout_strokeWidth,
                        strokeWidth);
            } finally {
                if (a!=null){
                    a.recycle();
                }
            }
        }

        initPaints();

        // pre-compute the bubble leg path
        buildLegPath();

        // pad the view
        setPadding(0, legHeight, 0, legHeight);
        // ViewGroups skip onDraw by default; clearing the flag lets the bubble be painted.
        setWillNotDraw(false);
    }
    
    private void buildLegPath() {
    	// triangle with its tip at the origin, at 0 rotation
        legPath.moveTo(0, 0);
        // The tip is at the origin and the base lies 45 px along x, spanning y -35 to 35; the
        // matrix rotates it so the tip points outward at the chosen edge.
        legPath.lineTo(45, -35);
        legPath.lineTo(45, 35);
        legPath.close();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        bodyPath.rewind();
        bodyPath.addRoundRect(getBubbleRect(width, height), cornerRadius, cornerRadius, Path.Direction.CW);
        // The leg is added through the matrix, so it is moved into place while legPath itself
        // stays unchanged.
        bodyPath.addPath(legPath,getLegMatrix(width,height));

        canvas.drawPath(bodyPath, fillPaint);
        canvas.drawPath(bodyPath, gradientPaint);
    }

    private Matrix getLegMatrix(float width,float height){
        // Cached after the first draw, so later size or orientation changes reuse the first
        // result; setLegOrientation only takes effect if it is called before the first draw.
        if (legMatrix != null){
            return legMatrix;
        }
        float left = 0f;
        float top = 0f;
        float minSpaceX = Math.max(legPosition,legExtent);
        float maxSpaceXY = Math.min(minSpaceX, height - legExtent);

        legMatrix = new Matrix();
        switch (legOrientation) {
            case TOP:
                left = minSpaceX;
                legMatrix.postRotate(90);
                break;
            case RIGHT:
                left = width;
                top = Math.min(minSpaceX, height - legExtent);
                legMatrix.postRotate(180);
                break;
            case BOTTOM:
                // Example: with legHeight 20, legExtent is 50; on a 300x200 canvas, left =
                // min(max(0.75, 50), 300 - 50) = 50 and top = 200. Rotating by 270 sends the base
                // corner (45,-35) to (-35,-45), so the tip lands on the bottom edge at x 50, with
                // its base 45 px higher.
                left = Math.min(minSpaceX, width - legExtent);
                top = height;
                legMatrix.postRotate(270);
                break;
            default:
            case LEFT:
                top = maxSpaceXY;
                break;
        }
        legMatrix.postTranslate(left, top);
        return legMatrix;
    }

    private void initPaints() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);

        gradientPaint = new Paint(fillPaint);
        // Vertical gradient from y 0 to y 200 in canvas units, clamped to the end colours outside
        // that band; it uses the colour fields as they stand during construction.
        gradientPaint.setShader(new LinearGradient(100, 0, 100, 200,gradientStartColor,gradientEndColor, Shader.TileMode.CLAMP));
        // 80 * 255 / 100 is 204 in integer arithmetic, about 80% opacity over the fill.
        gradientPaint.setAlpha(80 * 255 / 100);
        // Replaces the layer paint set above, so the software layer is composited with
        // gradientPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);
    }

    public void setGradientColors(int startColor,int endColor){
        // Only stores the colours; the shader was already built by initPaints during construction.
        gradientStartColor = startColor;
        gradientEndColor = endColor;
    }

    /**
     * Set the orientation of the speech bubble
     */
    public void setLegOrientation(BubbleLegOrientation originatingFrom, float position) {
        legPosition = position;
        legOrientation = originatingFrom;
    }

    /**
     * The orientation of the speech bubble
     */
    public enum BubbleLegOrientation {
        TOP, LEFT, RIGHT, BOTTOM
    }

    private RectF getBubbleRect(float width, float height){
        if (bubbleRect == null){
            // Built once from the first draw's size. The body runs from legHeight below the top to
            // legHeight above the bottom, matching the padding.
            bubbleRect = new RectF(0, legHeight,width, height - legHeight);
        }
        return bubbleRect;
    }
}
