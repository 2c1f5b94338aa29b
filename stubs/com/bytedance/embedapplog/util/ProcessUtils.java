// Stand-in for the ByteDance embed applog SDK (com.bytedance.embedapplog.util.ProcessUtils), not
// on Maven Central. Finds the name of the current process ("" when it cannot be found).
package com.bytedance.embedapplog.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {
    private static String processName;

    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        String name = null;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
            if (infos != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info != null && info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
            if (name == null) {
                name = context.getApplicationInfo() != null ? context.getApplicationInfo().processName : null;
            }
        }
        if (name == null) {
            return "";
        }
        processName = name;
        return name;
    }
}
