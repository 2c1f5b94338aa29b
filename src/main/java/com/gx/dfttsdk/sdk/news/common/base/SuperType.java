package com.gx.dfttsdk.sdk.news.common.base;

import java.io.Serializable;

/**
 * Common base of the SDK's list items (news, column tags, ...), so one list can hold them all.
 */
public class SuperType implements Serializable {
}
