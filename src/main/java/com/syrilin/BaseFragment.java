package com.syrilin;

/**
 * Base of the old version's fragments: the current version's
 * {@link com.veltetor.base.BaseFragment} (night-mode flag {@code nightMode}, page statistics)
 * under the old name.
 */
public class BaseFragment extends com.veltetor.base.BaseFragment implements NightModeable {
}
