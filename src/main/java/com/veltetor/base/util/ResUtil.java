package com.veltetor.base.util;

/**
 * {@link ResourceUtils} 的另一个名字，行为完全相同。
 */
public class ResUtil extends ResourceUtils {
}
