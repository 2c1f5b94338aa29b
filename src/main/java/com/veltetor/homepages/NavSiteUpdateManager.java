/*
 * Merges a server-supplied list of home desktop sites with the locally stored list and saves the
 * result through NavSiteDao. reorderAndSaveSites drives the flow. It splits the server list into
 * pinned sites (extraIndex 1) and ordinary ones, then reads the stored list with getNavSites and
 * drops sites the user deleted. It sorts the local sites into locked, deletable and keyless
 * user-added groups, and mergeSiteLists orders the ordinary groups by siteIndex. Pinned sites go
 * first, and persistSites replaces the stored list with at most 83 entries; the CommendSite
 * objects passed in are changed along the way.
 */
package com.veltetor.homepages;

import android.text.TextUtils;

import com.veltetor.base.util.CollectionUtils;
import com.veltetor.commwebsite.CommWebsiteUtil;
import com.veltetor.commwebsite.CommendSite;
import com.veltetor.compats.CompatBrowser;
import com.veltetor.homepages.navsiteutils.NavSiteDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 主页桌面站点配置管理
 */
public class NavSiteUpdateManager {

    private static final String TAG = "NavSiteUpdateManager";

    /**
     * 从服务器站点列表和本地站点列表中移除已被用户删除的系统站点，同时移除空元素
     */
    private static void removeDuplicateSites(List<CommendSite> serverConfig, List<CommendSite> navSites) {
        // Nothing is pruned when the user has deleted no system sites, so in that case null
        // entries in both lists are kept too.
        List<CommendSite> removedList = CommWebsiteUtil.getDeletedSystemSites(CompatBrowser.getApplication());
        if (CollectionUtils.isEmpty(removedList)) return;
        for (CommendSite commendSite : removedList) {
            // Deleted entries without a site key cannot match anything and are skipped.
            if (commendSite == null || TextUtils.isEmpty(commendSite.getSiteKey())) continue;

            if (!CollectionUtils.isEmpty(serverConfig)) {
                // Removal goes through the iterator so the list can shrink while it is walked;
                // null entries are dropped on the first pass as a side effect.
                Iterator<CommendSite> iterator = serverConfig.iterator();
                while (iterator.hasNext()) {
                    CommendSite site = iterator.next();
                    if (site == null) {
                        iterator.remove();
                        continue;
                    }
                    if (TextUtils.equals(commendSite.getSiteKey(), site.getSiteKey())) {
                        iterator.remove();
                    }
                }
            }

            if (!CollectionUtils.isEmpty(navSites)) {
                Iterator<CommendSite> iterator = navSites.iterator();
                while (iterator.hasNext()) {
                    CommendSite site = iterator.next();
                    if (site == null) {
                        iterator.remove();
                        continue;
                    }
                    if (TextUtils.equals(commendSite.getSiteKey(), site.getSiteKey())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * A null or empty server list returns at once and leaves the stored sites untouched; otherwise
     * the siteIndex of the input sites is rewritten.
     */
    protected static void reorderAndSaveSites(List<CommendSite> sites) {
        if (CollectionUtils.isEmpty(sites)) return;

        try {
            List<CommendSite> totalList = new ArrayList<>();
            List<CommendSite> stickSites = new ArrayList<>();
            List<CommendSite> serverSites = new ArrayList<>();
            //服务器站点index从0开始，扩展标记不为1则放入serverSites
            for (int j = 0, stickIndex = 0; j < sites.size(); j++) {
                CommendSite site = sites.get(j);
                if (site == null) continue;
                if (site.getExtraIndex() == 1) {
                    stickSites.add(site);
                } else {
                    site.setSiteIndex(stickIndex);
                    serverSites.add(site);
                    stickIndex++;
                }
            }
            // One counter numbers both deletable local sites and keyless user-added sites, so they
            // share a single index sequence in stored order.
            int index = 0;
            //服务器下发的网址列表与本地列表合并
            List<CommendSite> oldSites = getNavSites();
            if (oldSites == null) {
                oldSites = new ArrayList<CommendSite>();
            }
            removeDuplicateSites(serverSites, oldSites);
            List<CommendSite> localLockedSites = new ArrayList<>();
            List<CommendSite> localLiveSites = new ArrayList<>();
            List<CommendSite> localUserAddedSites = new ArrayList<>();
            for (int i = 0; i < oldSites.size(); i++) {
                CommendSite site = oldSites.get(i);
                if (site == null) continue;
                if (TextUtils.isEmpty(site.getSiteKey()) && site.isUserAdded()) {
                    //无siteKey的用户添加站点
                    site.setSiteIndex(index++);
                    localUserAddedSites.add(site);
                } else if (!site.isDeletable()) {
                    //不可删除的本地站点
                    localLockedSites.add(site);
                } else {
                    //可删除的本地站点
                    site.setSiteIndex(index++);
                    localLiveSites.add(site);
                }
            }
            // Locked local sites serve only as a source of rank fields: a pinned server site with
            // the same key takes scriptShowState and extraValue3 from the local copy. Locked sites
            // are not added to the saved list themselves.
            for (CommendSite stick : stickSites) {
                if (stick == null) continue;
                for (CommendSite lock : localLockedSites) {
                    if (lock == null) continue;
                    if (TextUtils.equals(stick.getSiteKey(), lock.getSiteKey())) {
                        // 沿用本地站点的显示状态和排序标记
                        copyRankFields(stick, lock);
                    }
                }
            }
            // Pinned sites come first, in server order, so the 83-entry cap in persistSites cuts
            // merged sites before them.
            totalList.addAll(stickSites);
            List<CommendSite> normalList = mergeSiteLists(serverSites, localLiveSites, localUserAddedSites);
            if (!CollectionUtils.isEmpty(normalList))
                totalList.addAll(normalList);
            persistSites(totalList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a local deletable site only when the server list holds a site with the same key,
     * refreshing it with the server fields; local sites missing online are dropped. Matched
     * entries are removed from onlines, which changes the caller's list. Unmatched server sites
     * and user-added sites are then appended and everything is sorted by siteIndex.
     */
    private static List<CommendSite> mergeSiteLists(List<CommendSite> onlines,
                                                    List<CommendSite> localSystems, List<CommendSite> navUserAddedSites) {
        List<CommendSite> finalLists = new ArrayList<>();
        if (!CollectionUtils.isEmpty(localSystems)) {
            for (CommendSite site : localSystems) {
                if (site == null || TextUtils.isEmpty(site.getSiteKey())) continue;
                CommendSite commendSite = findSiteByUrl(site.getSiteKey(), onlines);
                if (commendSite != null) {
                    onlines.remove(commendSite);
                    copySiteFields(commendSite, site);
                    // With extraValue3 0 the local site takes the server index, otherwise it keeps
                    // its local counter index: local X at 2 matched with server X at 5 ends at 5
                    // when extraValue3 is 0.
                    if (site.getExtraValue3() == 0) {
                        site.setSiteIndex(commendSite.getSiteIndex());
                    }
                    finalLists.add(site);
                }
            }
        }

        if (!CollectionUtils.isEmpty(onlines)) {
            for (CommendSite site : onlines) {
                // Adding 10000 places new server sites behind matched and user-added sites, whose
                // counter indices stay far below that; server index 3 becomes 10003, so their
                // server order is kept among themselves.
                site.setSiteIndex(site.getSiteIndex() + 10000);
            }
            finalLists.addAll(onlines);
        }

        if (!CollectionUtils.isEmpty(navUserAddedSites)) {
            finalLists.addAll(navUserAddedSites);
        }

        // Bubble sort by ascending siteIndex; null entries are never swapped. On equal indices a
        // site that is not user-added and whose extraValue3 is not 1 moves one step back, so
        // user-added sites and sites with extraValue3 1 win ties.
        for (int i = 0; i < finalLists.size(); i++) {
            for (int j = 0; j < finalLists.size() - i - 1; j++) {
                CommendSite s1 = finalLists.get(j);
                CommendSite s2 = finalLists.get(j + 1);
                if (s1 == null || s2 == null) continue;
                if (s1.getSiteIndex() > s2.getSiteIndex()) {
                    finalLists.set(j, s2);
                    finalLists.set(j + 1, s1);
                } else if (s1.getSiteIndex() == s2.getSiteIndex()) {
                    //index相同时，非用户添加且extraValue3不为1的站点后移
                    if (!s1.isUserAdded() && s1.getExtraValue3() != 1) {
                        finalLists.set(j, s2);
                        finalLists.set(j + 1, s1);
                    }
                }
            }
        }

        return finalLists;
    }

    /**
     * 拷贝站点网址模型
     *
     * @param dstSite 被复制的地址对象
     * @param srcSite 复制并使用的地址对象
     */
    private static void copySiteFields(CommendSite dstSite, CommendSite srcSite) {
        if (dstSite == null || srcSite == null) return;
        srcSite.setTitle(dstSite.getTitle());
        srcSite.setLink(dstSite.getLink());
        srcSite.setIcon(dstSite.getIcon());
        srcSite.setDeletable(dstSite.getDeletable());
        srcSite.setExtraIndex(dstSite.getExtraIndex());
        srcSite.setScriptType(dstSite.getScriptType());
        srcSite.setScriptDownUrl(dstSite.getScriptDownUrl());
        srcSite.setScriptFileMd5(dstSite.getScriptFileMd5());
        srcSite.setIconType(dstSite.getIconType());
        srcSite.setExtraValue1(dstSite.getExtraValue1());
        srcSite.setBackupTitle(dstSite.getBackupTitle());
        srcSite.setBackupLink(dstSite.getBackupLink());
        srcSite.setExtraValue2(dstSite.getExtraValue2());
        srcSite.setRemark(dstSite.getRemark());
        srcSite.setNote(dstSite.getNote());
        // The index is copied only for keyed, non-user-added sites with extraValue3 0.
        if (!TextUtils.isEmpty(srcSite.getSiteKey()) && !srcSite.isUserAdded()
                && srcSite.getExtraValue3() == 0)
            srcSite.setSiteIndex(dstSite.getSiteIndex());
    }

    /**
     * An empty list returns without clearing storage, and nothing is written when no DAO instance
     * exists; otherwise the stored desktop sites are cleared before the new list is written.
     */
    private static void persistSites(List<CommendSite> totalList) {
        if (CollectionUtils.isEmpty(totalList)) return;

        if (totalList.size() > 83) {
            // subList gives a view of the first 83 entries, so later entries are not saved.
            totalList = totalList.subList(0, 83);
        }

        NavSiteDao dao = NavSiteDao.getInstance();
        if (dao != null) {
            dao.clearDesktopSites();
            dao.replaceAll(totalList);
        }
    }

    public static List<CommendSite> getNavSites() {
        NavSiteDao dao = NavSiteDao.getInstance();
        return dao == null ? new ArrayList<>() : dao.getDesktopSites();
    }

    /**
     * 拷贝显示状态和排序标记
     *
     * @param destSite 被写入的网址对象
     * @param srcSite  提供数据的网址对象
     */
    private static void copyRankFields(CommendSite destSite, CommendSite srcSite) {
        if (destSite == null || srcSite == null) return;
        destSite.setScriptShowState(srcSite.getScriptShowState());
        destSite.setExtraValue3(srcSite.getExtraValue3());
    }

    /**
     * The url argument is compared with each site's siteKey; the first match wins, and null is
     * returned for an empty key, an empty list or no match.
     */
    private static CommendSite findSiteByUrl(String url, List<CommendSite> serverConfig) {
        if (TextUtils.isEmpty(url) || CollectionUtils.isEmpty(serverConfig)) return null;
        CommendSite result = null;
        for (CommendSite site : serverConfig) {
            if (site != null && !TextUtils.isEmpty(site.getSiteKey())) {
                if (TextUtils.equals(url, site.getSiteKey())) {
                    result = site;
                    break;
                }
            }
        }

        return result;
    }
}
