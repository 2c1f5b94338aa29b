package com.veltetor.database;

import com.veltetor.homepages.hotwords.db.HotWordsEntity;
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

    private final HotWordsEntityDao hotWordsEntityDao;
    private final StarRewardEntityDao starRewardEntityDao;

    public BrowserDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        hotWordsEntityDaoConfig = daoConfigMap.get(HotWordsEntityDao.class).clone();
        hotWordsEntityDaoConfig.initIdentityScope(type);

        starRewardEntityDaoConfig = daoConfigMap.get(StarRewardEntityDao.class).clone();
        starRewardEntityDaoConfig.initIdentityScope(type);

        hotWordsEntityDao = new HotWordsEntityDao(hotWordsEntityDaoConfig, this);
        starRewardEntityDao = new StarRewardEntityDao(starRewardEntityDaoConfig, this);

        registerDao(HotWordsEntity.class, hotWordsEntityDao);
        registerDao(RewardRecord.class, starRewardEntityDao);
    }

    public void clear() {
        hotWordsEntityDaoConfig.clearIdentityScope();
        starRewardEntityDaoConfig.clearIdentityScope();
    }

    public HotWordsEntityDao getHotWordsEntityDao() {
        return hotWordsEntityDao;
    }

    public StarRewardEntityDao getStarRewardEntityDao() {
        return starRewardEntityDao;
    }
}
