package com.commonsware.cwac.pager;

import android.os.Parcelable;

/**
 * Describes one page of an {@link ArrayPagerAdapter}; parcelled along with the page's fragment state.
 */
public interface PageDescriptor extends Parcelable {
}
