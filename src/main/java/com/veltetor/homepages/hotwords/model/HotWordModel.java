/*
 * Holds a parsed hot-word response and turns its content items into HotWordsEntity rows that all
 * share one type. Items without a title are dropped, jump details are copied only when a jump bean
 * is present, titles found in the shield set are flagged, and icon URL lists are stored as JSON
 * text.
 */
package com.veltetor.homepages.hotwords.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.veltetor.base.model.INoProGuard;
import com.veltetor.base.util.CollectionUtils;
import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.jump.JumpBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HotWordModel implements INoProGuard {
    public List<HotWordContentModel> content;
    public int status;

    public List<HotWordsEntity> convert(int type, Set<String> shieldWords) {

        // Returns null, not an empty list, when content is null or empty; if every item lacks a
        // title the result is an empty list instead.
        if (content == null || content.isEmpty()) {
            return null;
        }

        List<HotWordsEntity> entities = new ArrayList<>();
        for (HotWordContentModel cm : content) {

            // An item with a null or empty title produces no entity.
            if (TextUtils.isEmpty(cm.title)) {
                continue;
            }

            HotWordsEntity entity = new HotWordsEntity();
            entity.setTitle(cm.title);
            entity.setType(type);
            entity.setIcon(cm.icon);
            entity.setIsStatistics(cm.isStatistics);
            entity.setDisplay(0);

            JumpBean jumpBean = cm.jumpBean;
            // Without a jump bean, every jump field keeps the entity's default value.
            if (jumpBean != null) {
                entity.setJumpType(jumpBean.type);
                entity.setJumpTitle(cm.jumpBean.title);
                entity.setLoginStatus(cm.jumpBean.loginStatus);
                entity.setJumpToast(cm.jumpBean.toast);
                entity.setJumpChannel(cm.jumpBean.channel);
                entity.setJumpBackupUrl(cm.jumpBean.backupUrl);
                entity.setJumpUrl(cm.jumpBean.url);
            }

            // The search flag is 1 only for a title in shieldWords, e.g. a set holding "news" and
            // title "news" gives 1; a null set gives 0 for every title.
            if (shieldWords != null && shieldWords.contains(cm.title)) {
                entity.setSearch(1);
            } else {
                entity.setSearch(0);
            }
            entity.setColor(cm.color);
            entity.setPreIconUrl(cm.preIconUrl);
            // Set only for a non-empty list, as a JSON array string such as ["a","b"]; otherwise
            // the field is left unset.
            if (!CollectionUtils.isEmpty(cm.iconUrl)) {
                entity.setIconUrls(JSON.toJSONString(cm.iconUrl));
            }
            entities.add(entity);
        }

        return entities;
    }
}
