/*
 * Converts navigation sites between the display model NavSite and the stored CommendSite bean, and
 * splits site lists into pages. updateLayoutConfig derives page size and page cap from the stored
 * row count and writes them into HomePageMainFragment's static fields. getPageCount, getPageSites
 * and getClampedPageCount read those fields. Site lists for display are cut to 83 sites plus one
 * add-more entry, 84 in all, which matches the 84-site figure used for the page cap.
 */
package com.veltetor.homepages;

import com.veltetor.base.util.PreferenceUtils;
import com.veltetor.commwebsite.CommendSite;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.model.NavSite;
import com.veltetor.homepages.model.NavSitesEnvelop;
import com.veltetor.homepages.navsiteutils.NavSiteDao;
import com.veltetor.jump.JumpBean;

import java.util.ArrayList;
import java.util.List;

public class NavSitesPager
{
    public static final int DEFAULT_ROW_COUNT = 1;

    /**
     * Updated only by updateLayoutConfig; setRowCount writes preferences alone, so a new count
     * takes effect on the next updateLayoutConfig.
     */
    public static int rowCount = DEFAULT_ROW_COUNT;

    public static int getClampedPageCount(List<NavSite> sites)
    {
        if (sites == null) {
            return 1;
        }
        int count = getPageCount(sites);
        // Example: 30 sites at 6 per page gives 5 pages, but with a cap of 2 pages the result is
        // 2.
        if (count > HomePageMainFragment.sMaxPageCount) {
            count = HomePageMainFragment.sMaxPageCount;
        }
        return count;
    }

    public static void updateLayoutConfig()
    {
        rowCount = getRowCount();
        // 84 sites at most, 6 sites per row
        HomePageMainFragment.sMaxPageCount = 84
            / (rowCount * 6);
        HomePageMainFragment.sSitesPerPage = rowCount * 6;
    }

    public static void setRowCount(int count)
    {
        PreferenceUtils.putInt(CompatBrowser.getApplication(), NavSitesCacheLoader.ROW_COUNT_KEY, count);
    }

    public static int getRowCount()
    {
        int result = PreferenceUtils.getInt(CompatBrowser.getApplication(), NavSitesCacheLoader.ROW_COUNT_KEY, DEFAULT_ROW_COUNT);

        // Zero or negative stored values fall back to 1 row.
        return result > 0 ? result : 1;
    }

    public static CommendSite toSiteBean(NavSite site)
    {
        if (site == null)
        {
            return null;
        }

        CommendSite bean = new CommendSite();

        bean.setSiteKey(site.id);
        bean.setTitle(site.title);
        bean.setIcon(site.iconUrl);
        bean.setIsAddByUser(site.isAddByUser);
        bean.setDeletable(site.isDelAbled);
        bean.setSiteId(site._ID);
        bean.setIsDeskTop(site.isDeskTop);
        // Several fields are stored under generic bean fields, such as locked in extraIndex and
        // the jump type in extraValue1; fromSiteBeans reads them back in exactly the reverse
        // mapping, so both must change together.
        bean.setExtraIndex(site.isLocked);
        bean.setSiteIndex(site.index);
        bean.setScriptType(site.scriptType);
        bean.setScriptShowState(site.isScriptShow);
        bean.setScriptDownUrl(site.scriptDownUrl);
        bean.setScriptFileMd5(site.scriptFileMd5);
        bean.setIconType(site.iconType);

        JumpBean jumpBean = site.jumpBean;
        if (jumpBean != null)
        {
            bean.setLink(jumpBean.url);
            bean.setExtraValue1(jumpBean.type);
            bean.setBackupTitle(jumpBean.backupUrl);
            bean.setBackupLink(jumpBean.channel);
            bean.setRemark(jumpBean.title);
            bean.setNote(jumpBean.toast);
            bean.setExtraValue2(jumpBean.loginStatus);
        }

        bean.setExtraValue3(site.movedByUser);

        return bean;
    }

    public static List<CommendSite> toSiteBeanList(List<NavSite> arrayList)
    {
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }

        List<CommendSite> siteList = new ArrayList<>();
        for (NavSite site : arrayList) {
            // Null sites are not skipped here, so a null entry becomes a null bean in the list.
            siteList.add(toSiteBean(site));
        }

        return siteList;
    }

    static List<CommendSite> toSiteBeansForEdit(List<NavSite> arrayList)
    {

        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }

        List<CommendSite> siteList = new ArrayList<>();
        for (NavSite site : arrayList) {
            if (site == null) {
                continue;
            }

            // unlocked sites may be deleted, locked ones may not
            if (site.isLocked == 0) {
                site.isDelAbled = 1;
            } else {
                site.isDelAbled = 0;
            }

            siteList.add(toSiteBean(site));
        }

        return siteList;
    }

    public static void saveSite(NavSite site)
    {

        if (site == null)
        {
            return;
        }

        CommendSite bean = toSiteBean(site);

        if (bean != null) {
            // The script-shown state is forced to 1 before the row is updated, whatever the site
            // held.
            bean.setScriptShowState(1);

            NavSiteDao.getInstance().updateSite(bean);
        }

    }

    public static NavSitesEnvelop fromSiteBeans(List<CommendSite> siteBeans)
    {
        NavSitesEnvelop envelop = new NavSitesEnvelop();
        envelop.data = new ArrayList<>();

        // The bundled defaults come first when there are no stored beans or the first bean was
        // added by the user; stored beans are then appended after them.
        if (siteBeans == null || (siteBeans != null && siteBeans.size() <= 0) || (siteBeans.get(0) != null && siteBeans.get(0).isUserAdded())) {
            NavSitesEnvelop allEnvelop = NavSitesCacheLoader.readCachedEnvelop();
            if (allEnvelop != null && envelop.data != null) {
                List list = allEnvelop.data;
                if (list != null)
                    envelop.data.addAll(list);
            }
        }

        if (siteBeans != null && !siteBeans.isEmpty() )
        {
            // Each bean gets a fresh JumpBean, so data is never null and every site has a jump
            // target, even if its fields are null.
            for (CommendSite bean : siteBeans) {
                NavSite site = new NavSite();
                site.jumpBean = new JumpBean();

                site._ID = bean.getSiteId();
                site.id = bean.getSiteKey();
                site.title = bean.getTitle();
                site.iconUrl = bean.getIcon();
                site.isAddByUser = bean.getIsAddByUser();
                site.isDelAbled = bean.getDeletable();
                site.isDeskTop = bean.getIsDeskTop();
                site.isLocked = bean.getExtraIndex();
                site.index = bean.getSiteIndex();
                site.scriptType = bean.getScriptType();
                site.isScriptShow = bean.getScriptShowState();
                site.scriptDownUrl = bean.getScriptDownUrl();
                site.scriptFileMd5 = bean.getScriptFileMd5();
                site.iconType = bean.getIconType();
                site.movedByUser = bean.getExtraValue3();

                site.jumpBean.url = bean.getLink();
                site.jumpBean.type = bean.getExtraValue1();
                site.jumpBean.backupUrl = bean.getBackupTitle();
                site.jumpBean.channel = bean.getBackupLink();
                site.jumpBean.title = bean.getRemark();
                site.jumpBean.toast = bean.getNote();
                site.jumpBean.loginStatus = bean.getExtraValue2();

                envelop.data.add(site);
            }

        }
        return envelop;
    }

    public static NavSitesEnvelop buildHomeEnvelop()
    {
        NavSitesEnvelop envelop = fromSiteBeans(NavSiteUpdateManager.getNavSites());
        List<NavSite> list = envelop.data;
        if (list == null) {
            list = new ArrayList<>();
        }
        // leave room for the "add more" entry
        while (list.size() > 83) {
            list.remove(list.size() - 1);
        }
        list.add(NavSite.createAddMoreLinksSite());

        envelop.data = list;
        return envelop;
    }

    public static List<NavSite> getDisplaySites(NavSitesEnvelop envelop)
    {
        List<NavSite> allSites = new ArrayList<>();

        if (envelop != null && envelop.data != null && envelop.data.size() > 0)
        {
            // Unlike buildHomeEnvelop, an empty or null envelope yields an empty list with no
            // add-more entry.
            if (envelop.data.size() > 83) {
                allSites.addAll(envelop.data.subList(0, 83));
            } else {
                allSites.addAll(envelop.data);
            }
            allSites.add(NavSite.createAddMoreLinksSite());
        }
        return allSites;
    }

    public static int getPageCount(List<NavSite> sites)
    {
        if (sites == null) {
            return 1;
        }
        // Example: 25 sites at 12 per page gives ceilDiv 25 / 12 = 3 pages, and an empty list
        // gives 0.
        return ceilDiv(sites.size(), HomePageMainFragment.sSitesPerPage);
    }

    private static int ceilDiv(int numerator, int denominator)
    {
        // A zero page size, seen when updateLayoutConfig has not set it, counts as one page
        // instead of dividing by zero.
        if (denominator == 0) {
            return 1;
        }
        if (numerator % denominator != 0) {
            return numerator / denominator + 1;
        }
        return numerator / denominator;
    }

    public static List<NavSite> getPageSites(int page, List<NavSite> sites)
    {
        List<NavSite> pageList = null;
        if (sites != null) {
            int size = sites.size();
            // Example: page 2 at 12 per page over 30 sites starts at 24; the end of 36 is past the
            // size, so sites 24 to 29 are returned. A page past the end gives an empty list.
            int startIndex = HomePageMainFragment.sSitesPerPage * page;
            if (startIndex < size) {
                int endIndex = startIndex + HomePageMainFragment.sSitesPerPage;
                if (endIndex < size) {
                    pageList = new ArrayList<>(sites.subList(startIndex, endIndex));
                } else {
                    pageList = new ArrayList<>(sites.subList(startIndex, size));
                }
            } else {
                pageList = new ArrayList<>();
            }
        } else {
            pageList = new ArrayList<>();
        }
        return pageList;
    }

    public static int rowsToPages(int count)
    {
        // Ceiling of count divided by 6: 12 gives 2, 13 gives 3.
        if (count % 6 == 0) {
            return count / 6;
        }
        return count / 6 + 1;
    }
}
