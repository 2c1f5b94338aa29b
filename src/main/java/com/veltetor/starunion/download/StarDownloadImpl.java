/*
 * Thin wrapper the page talks to: it keeps the start type, red money and page source given at
 * construction, and forwards install reports and refresh requests to its own
 * StarDownloadPresenter, which sends state scripts to the view.
 */
package com.veltetor.starunion.download;

/**
 * Object a star-union download page sees as {@code window.market}. It carries the page's start
 * parameters and passes install reports and re-shows to the {@link StarDownloadPresenter}.
 */
public class StarDownloadImpl {

    private final String startType;
    private final String redMoney;
    private final String pageFrom;
    private final StarDownloadPresenter presenter;

    public StarDownloadImpl(String startType, String redMoney, String pageFrom, StarDownloadPresenter.IStarDownloadView view) {
        this.startType = startType;
        this.redMoney = redMoney;
        this.pageFrom = pageFrom;
        // Each instance builds its own presenter, so the downloads it follows belong to this page
        // only.
        this.presenter = new StarDownloadPresenter(view);
    }

    /** An app was installed on the device; the page shows it as installed if it offered it. */
    public void reportPackageInstall(String packageName) {
        presenter.onPackageInstalled(packageName);
    }

    /** The page is visible again: bring its download buttons up to date. */
    public void updateServerUI() {
        presenter.refresh();
    }
}
