package com.veltetor.database;

import com.veltetor.homepages.hotwords.db.HotWordsEntity;
import com.veltetor.js.appwhite.AppJumpRule;
import com.veltetor.js.appwhite.AppJumpUserRule;
import com.veltetor.module.novel.model.db.NovelsBookshelfEntity;
import com.veltetor.module.novel.model.db.NovelsSearchHistoryEntity;
import com.veltetor.module.novel.model.db.NovelsSearchHotWordEntity;
import com.veltetor.module.novel.model.db.NovelHomeDataEntity;
import com.veltetor.starunion.reward.db.RewardRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class BrowserDaoSession extends AbstractDaoSession {

    private final DaoConfig hotWordsEntityDaoConfig;
    private final DaoConfig starRewardEntityDaoConfig;
    private final DaoConfig novelsBookshelfEntityDaoConfig;
    private final DaoConfig novelsSearchHistoryEntityDaoConfig;
    private final DaoConfig novelsSearchHotWordEntityDaoConfig;
    private final DaoConfig novelHomeDataEntityDaoConfig;
    private final DaoConfig manualAdBlockRuleDaoConfig;
    private final DaoConfig appJumpRuleDaoConfig;
    private final DaoConfig appJumpUserRuleDaoConfig;

    private final HotWordsEntityDao hotWordsEntityDao;
    private final StarRewardEntityDao starRewardEntityDao;
    private final NovelsBookshelfEntityDao novelsBookshelfEntityDao;
    private final NovelsSearchHistoryEntityDao novelsSearchHistoryEntityDao;
    private final NovelsSearchHotWordEntityDao novelsSearchHotWordEntityDao;
    private final NovelHomeDataEntityDao novelHomeDataEntityDao;
    private final ManualAdBlockRuleDao manualAdBlockRuleDao;
    private final AppJumpRuleDao appJumpRuleDao;
    private final AppJumpUserRuleDao appJumpUserRuleDao;

    public BrowserDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        hotWordsEntityDaoConfig = daoConfigMap.get(HotWordsEntityDao.class).clone();
        hotWordsEntityDaoConfig.initIdentityScope(type);

        starRewardEntityDaoConfig = daoConfigMap.get(StarRewardEntityDao.class).clone();
        starRewardEntityDaoConfig.initIdentityScope(type);

        novelsBookshelfEntityDaoConfig = daoConfigMap.get(NovelsBookshelfEntityDao.class).clone();
        novelsBookshelfEntityDaoConfig.initIdentityScope(type);

        novelsSearchHistoryEntityDaoConfig = daoConfigMap.get(NovelsSearchHistoryEntityDao.class).clone();
        novelsSearchHistoryEntityDaoConfig.initIdentityScope(type);

        novelsSearchHotWordEntityDaoConfig = daoConfigMap.get(NovelsSearchHotWordEntityDao.class).clone();
        novelsSearchHotWordEntityDaoConfig.initIdentityScope(type);

        novelHomeDataEntityDaoConfig = daoConfigMap.get(NovelHomeDataEntityDao.class).clone();
        novelHomeDataEntityDaoConfig.initIdentityScope(type);

        manualAdBlockRuleDaoConfig = daoConfigMap.get(ManualAdBlockRuleDao.class).clone();
        manualAdBlockRuleDaoConfig.initIdentityScope(type);

        appJumpRuleDaoConfig = daoConfigMap.get(AppJumpRuleDao.class).clone();
        appJumpRuleDaoConfig.initIdentityScope(type);

        appJumpUserRuleDaoConfig = daoConfigMap.get(AppJumpUserRuleDao.class).clone();
        appJumpUserRuleDaoConfig.initIdentityScope(type);

        hotWordsEntityDao = new HotWordsEntityDao(hotWordsEntityDaoConfig, this);
        starRewardEntityDao = new StarRewardEntityDao(starRewardEntityDaoConfig, this);
        novelsBookshelfEntityDao = new NovelsBookshelfEntityDao(novelsBookshelfEntityDaoConfig, this);
        novelsSearchHistoryEntityDao = new NovelsSearchHistoryEntityDao(novelsSearchHistoryEntityDaoConfig, this);
        novelsSearchHotWordEntityDao = new NovelsSearchHotWordEntityDao(novelsSearchHotWordEntityDaoConfig, this);
        novelHomeDataEntityDao = new NovelHomeDataEntityDao(novelHomeDataEntityDaoConfig, this);
        manualAdBlockRuleDao = new ManualAdBlockRuleDao(manualAdBlockRuleDaoConfig, this);
        appJumpRuleDao = new AppJumpRuleDao(appJumpRuleDaoConfig, this);
        appJumpUserRuleDao = new AppJumpUserRuleDao(appJumpUserRuleDaoConfig, this);

        registerDao(HotWordsEntity.class, hotWordsEntityDao);
        registerDao(RewardRecord.class, starRewardEntityDao);
        registerDao(NovelsBookshelfEntity.class, novelsBookshelfEntityDao);
        registerDao(NovelsSearchHistoryEntity.class, novelsSearchHistoryEntityDao);
        registerDao(NovelsSearchHotWordEntity.class, novelsSearchHotWordEntityDao);
        registerDao(NovelHomeDataEntity.class, novelHomeDataEntityDao);
        registerDao(ManualAdBlockRule.class, manualAdBlockRuleDao);
        registerDao(AppJumpRule.class, appJumpRuleDao);
        registerDao(AppJumpUserRule.class, appJumpUserRuleDao);
    }

    public void clear() {
        hotWordsEntityDaoConfig.clearIdentityScope();
        starRewardEntityDaoConfig.clearIdentityScope();
        novelsBookshelfEntityDaoConfig.clearIdentityScope();
        novelsSearchHistoryEntityDaoConfig.clearIdentityScope();
        novelsSearchHotWordEntityDaoConfig.clearIdentityScope();
        novelHomeDataEntityDaoConfig.clearIdentityScope();
        manualAdBlockRuleDaoConfig.clearIdentityScope();
        appJumpRuleDaoConfig.clearIdentityScope();
        appJumpUserRuleDaoConfig.clearIdentityScope();
    }

    public HotWordsEntityDao getHotWordsEntityDao() {
        return hotWordsEntityDao;
    }

    public StarRewardEntityDao getStarRewardEntityDao() {
        return starRewardEntityDao;
    }

    public NovelsBookshelfEntityDao getNovelsBookshelfEntityDao() {
        return novelsBookshelfEntityDao;
    }

    public NovelsSearchHistoryEntityDao getNovelsSearchHistoryEntityDao() {
        return novelsSearchHistoryEntityDao;
    }

    public NovelsSearchHotWordEntityDao getNovelsSearchHotWordEntityDao() {
        return novelsSearchHotWordEntityDao;
    }

    public NovelHomeDataEntityDao getNovelHomeDataEntityDao() {
        return novelHomeDataEntityDao;
    }

    public ManualAdBlockRuleDao getManualAdBlockRuleDao() {
        return manualAdBlockRuleDao;
    }

    public AppJumpRuleDao getAppJumpRuleDao() {
        return appJumpRuleDao;
    }

    public AppJumpUserRuleDao getAppJumpUserRuleDao() {
        return appJumpUserRuleDao;
    }
}
