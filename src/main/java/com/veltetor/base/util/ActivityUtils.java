package com.veltetor.base.util;

/**
 * {@link ActivityUtil} 的另一个名字，行为完全相同。
 */
public class ActivityUtils extends ActivityUtil {
}
