/*
 * Factory BeamAppCompatActivity calls once per onCreate; returning null leaves getExpansion null
 * for that activity.
 */
package com.gx.dfttsdk.news.core.common.infrastructure.expansion.delegate;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.BeamAppCompatActivity;

public interface ExpansionDelegateProvider {
    ExpansionDelegate createExpansionDelegate(BeamAppCompatActivity activity);
}
