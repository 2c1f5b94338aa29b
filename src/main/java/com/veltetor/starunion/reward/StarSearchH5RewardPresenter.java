package com.veltetor.starunion.reward;

/**
 * The star-union reward of a search results page (H5) opened in a tab; the tab keeps the one of
 * its current page (see {@code Tab#setStarSearchH5RewardPresenter}).
 */
public class StarSearchH5RewardPresenter {
}
