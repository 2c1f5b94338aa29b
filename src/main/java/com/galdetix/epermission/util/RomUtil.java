/*
 * Identifies the device ROM once and answers vendor checks by substring matching against the
 * cached name. romContains does the work: on its first call it probes vendor system properties in
 * a fixed order through getprop, then the build display string, then the manufacturer. It stores
 * both romName and romVersion, and later calls only test the cached name. getRomName and
 * getRomVersion trigger that probe when their field is still null.
 */
package com.galdetix.epermission.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 系统工具类
 *
 * @Description: 判断 ROM
 */
public class RomUtil {
    private static final String TAG = "RomUtil";

    public static final String XIAOMI = "XIAOMI";
    public static final String MEIZU = "MEIZU";
    public static final String HUAWEI = "HUAWEI";
    public static final String OPPO = "OPPO";
    public static final String VIVO = "VIVO";
    public static final String QIKU = "QIKU";

    public static final String SMARTISAN = "SMARTISAN";
    public static final String SONY = "SONY";

    public static final String SAMSUNG = "SAMSUNG";

    public static final String LETV = "LETV";
    public static final String ZTE = "ZTE";
    public static final String ONEPLUS = "ONEPLUS";

    public static final String LENOVO = "LENOVO";
    public static final String YULONG = "YULONG";

    public static final String LG = "LG";

    public static final String GIONEE = "GIONEE";

    private static final String PROP_MIUI = "ro.miui.ui.version.name";
    private static final String PROP_EMUI = "ro.build.version.emui";
    private static final String PROP_OPPO = "ro.build.version.opporom";
    private static final String PROP_VIVO = "ro.vivo.os.version";
    private static final String PROP_SMARTISAN = "ro.smartisan.version";
    private static final String PROP_DISPLAY_ID = "ro.build.display.id";
    private static final String PROP_LETV = "ro.letv.release.version";
    private static final String PROP_LENOVO = "ro.lenovo.lvp.version";
    private static final String PROP_GN_SV="ro.gn.sv.version";
    private static final String PROP_GN_ROM_VERSION="ro.gn.gnromvernumber";

    private static String romName;
    private static String romVersion;

    public static String getRomName() {
        if (romName == null) {
            // romContains is called here only to fill the cache; its boolean is discarded.
            romContains("");
        }
        return romName;
    }

    public static String getRomVersion() {
        if (romVersion == null) {
            romContains("");
        }
        return romVersion;
    }

    public static boolean isMeizu() {
        return romContains(MEIZU);
    }

    public static boolean isHuawei() {
        return romContains(HUAWEI);
    }

    public static boolean isGionee() {
        return romContains(GIONEE);
    }

    public static boolean isYulong() {
        return romContains(YULONG);
    }

    public static boolean isLg() {
        // Substring test: any cached name containing the letters LG answers true.
        return romContains(LG);
    }

    public static boolean isLenovo() {
        return romContains(LENOVO);
    }

    public static boolean isXiaomi() {
        return romContains(XIAOMI);
    }

    public static boolean isLetv() {
        return romContains(LETV);
    }

    public static boolean isOnePlus() {
        return romContains(ONEPLUS);
    }

    public static boolean isOppo() {
        return romContains(OPPO);
    }

    public static boolean isVivo() {
        return romContains(VIVO);
    }

    public static boolean isSamsung() {
        return romContains(SAMSUNG);
    }

    public static boolean isQiku() {
        // Matches either the QIKU constant or any cached name containing 360, which can only come
        // from the manufacturer fallback.
        return romContains(QIKU) || romContains("360");
    }

    public static boolean isSmartisan() {
        return romContains(SMARTISAN);
    }

    public static boolean isSony() {
        return romContains(SONY);
    }

   public static boolean isZte() {
        return romContains(ZTE);
    }

    public static boolean romContains(String key) {
        // Each return below follows setting romName, so the probes run once unless they throw.
        if (romName != null) {
            return romName.contains(key);
        }
        // Order matters: the first property with a non-empty value decides the vendor, and
        // romVersion keeps that value. If both MIUI and EMUI answered, the device would be
        // reported as XIAOMI.
        romVersion = getProp(PROP_MIUI);
        if (!TextUtils.isEmpty(romVersion)) {
            romName = XIAOMI;
            return romName.contains(key);
        }

        romVersion = getProp(PROP_EMUI);
        if (!TextUtils.isEmpty(romVersion)) {
            romName = HUAWEI;
            return romName.contains(key);
        }
        romVersion = getProp(PROP_OPPO);
        if (!TextUtils.isEmpty(romVersion)) {
            romName = OPPO;
            return romName.contains(key);
        }
        romVersion = getProp(PROP_VIVO);
        if (!TextUtils.isEmpty(romVersion)) {
            romName = VIVO;
            return romName.contains(key);
        }
        romVersion = getProp(PROP_SMARTISAN);
        if (!TextUtils.isEmpty(romVersion)) {
            romName = SMARTISAN;
            return romName.contains(key);
        }
        // With no vendor property, a build display string containing MEIZU in any case selects
        // MEIZU and keeps the display string as the version.
        romVersion = Build.DISPLAY;
        if (romVersion.toUpperCase().contains(MEIZU)) {
            romName = MEIZU;
            return romName.contains(key);
        } else {
            // In the fallback, the version becomes Build.UNKNOWN and the name is the upper-cased
            // manufacturer, so a manufacturer of Sony yields SONY and isSony returns true.
            romVersion = Build.UNKNOWN;
            romName = Build.MANUFACTURER.toUpperCase();
            return romName.contains(key);
        }
    }

    public static String getProp(String property) {
        String line = null;
        BufferedReader input = null;
        try {
            // Each probe starts a separate getprop process, so a first call can spawn up to five
            // of them.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(
                    p.getInputStream()), 1024);
            // Only the first output line is read. An exception leaves line null, and no output
            // also gives null from readLine; the caller's TextUtils.isEmpty treats both as empty.
            line = input.readLine();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Returns null on failure, so callers must handle null as well as an empty string.
        return line;

    }
}
