/*
 * Holds one color-adjustment setting read from JSON, as per-channel scales plus hue, saturation
 * and lightness, each on a 0..255 scale where 128 is neutral. isValiable checks ranges and
 * isMatrixClose detects the neutral matrix.
 */
package com.veltetor.uimatrix;

import com.alibaba.fastjson.annotation.JSONField;
import com.veltetor.base.model.INoProGuard;

/**
 * R,G,B,A :128, Hue:128: rotate,Sat,Ligt:scale
 */
public class MatrixBean implements INoProGuard {
    public static final float DEFAULT_MATRIX_VALUE = 128f;
    public static final float MAX_MATRIX_VALUE = 255f;

    @JSONField(name = "version")
    public String mVersion;

    @JSONField(name = "ailse")
    public MatrixAilse mAilse;

    /**
     * -1 marks a missing key, which makes isValiable false.
     */
    @JSONField(name = "Hue")
    public int mHue = -1;

    @JSONField(name = "Sat")
    public int mSat = -1;

    @JSONField(name = "Ligt")
    public int mLigt = -1;

    /**
     * True only when hue, saturation and lightness are 128 and the channel block is absent or all
     * 128.
     */
    public boolean isMatrixClose() {
        return (mAilse == null || mAilse.isMatrixClose()) &&
                mHue == DEFAULT_MATRIX_VALUE &&
                mSat == DEFAULT_MATRIX_VALUE &&
                mLigt == DEFAULT_MATRIX_VALUE;
    }

    /**
     * The version is not checked; a missing channel block still counts as valid.
     */
    public boolean isValiable() {
        return mHue >= 0 && mHue <= MAX_MATRIX_VALUE &&
                mSat >= 0 && mSat <= MAX_MATRIX_VALUE &&
                mLigt >= 0 && mLigt <= MAX_MATRIX_VALUE &&
                (mAilse == null || mAilse.isValiable());
    }

    public static class MatrixAilse implements INoProGuard {
        @JSONField(name = "R")
        public int mR = -1;
        @JSONField(name = "G")
        public int mG = -1;
        @JSONField(name = "B")
        public int mB = -1;
        @JSONField(name = "A")
        public int mA = -1;

        public boolean isMatrixClose() {
            return mR == DEFAULT_MATRIX_VALUE &&
                    mG == DEFAULT_MATRIX_VALUE &&
                    mB == DEFAULT_MATRIX_VALUE &&
                    mA == DEFAULT_MATRIX_VALUE;
        }

        /**
         * All four channels must be in 0..255, so any missing channel, left at -1, fails.
         */
        boolean isValiable() {
            return mR >= 0 && mR <= MAX_MATRIX_VALUE &&
                    mG >= 0 && mG <= MAX_MATRIX_VALUE &&
                    mB >= 0 && mB <= MAX_MATRIX_VALUE &&
                    mA >= 0 && mA <= MAX_MATRIX_VALUE;
        }
    }
}
