/*
 * Renders a string as a black-and-white QR code bitmap using ZXing, returning null for null or
 * empty input or when encoding fails.
 */
package com.veltetor.planetsdk;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeGenerator {
    public static Bitmap generate(final String url, final int widthPix, final int heightPix) {
        try {
            if (url == null || "".equals(url)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 0); //设置二维码边框间隔
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 容错级别，H为最高
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // One ARGB int per pixel in row-major order at index y * widthPix + x; for example, x
            // = 2, y = 1 in a 100-wide image is index 102.
            int[] pixels = new int[widthPix * heightPix];
            // 逐行逐列将矩阵转换为黑白像素
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Set matrix bits become opaque black and all others opaque white, so the
                    // bitmap has no transparent pixels.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // 二维码图
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride equals widthPix because each row of the array is exactly one image row.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (Exception e) {
            // Any exception, such as encode rejecting invalid sizes, is printed and the method
            // returns null.
            e.printStackTrace();
        }

        return null;
    }
}
