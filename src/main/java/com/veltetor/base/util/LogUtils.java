package com.veltetor.base.util;

/**
 * {@link LogUtil} 的另一个名字，行为完全相同。
 */
public class LogUtils extends LogUtil {
}
