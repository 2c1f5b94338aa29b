package com.syrilin.common.util;

import com.veltetor.base.util.LogUtil;

/**
 * Old-version name of the log helper; {@code log} and {@code debug} are {@link LogUtil}'s.
 */
public class AppLog extends LogUtil {
}
