/*
 * Declares the two outcomes of an ad request: a list of items, or the Throwable that ended it.
 */
package com.common.interactive.tool.mod;

import java.util.List;

/**
 * Result of an ad request made through IBusinessDelegator.
 */
public interface FetchAdDataLoadListener {

    void fetchAdSuccess(List<IDataEntityDelegator> list);

    void fetchAdFail(Throwable throwable);
}
