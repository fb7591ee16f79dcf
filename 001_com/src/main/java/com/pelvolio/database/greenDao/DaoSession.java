/*
 * Builds one DAO per entity class for this session from the shared configs and registers each one,
 * so generic calls such as insert(entity) or loadAll(Class) reach the right table.
 */
package com.pelvolio.database.greenDao;

import java.util.Map;

import com.pelvolio.database.album.model.AlbumSortHistory;
import com.pelvolio.database.album.model.ListenHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of DAOs (schema version 1): knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig albumSortHistoryDaoConfig;
    private final DaoConfig listenHistoryDaoConfig;

    private final AlbumSortHistoryDao albumSortHistoryDao;
    private final ListenHistoryDao listenHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so entities cached here are not
        // shared with other sessions built from the same config map.
        albumSortHistoryDaoConfig = daoConfigMap.get(AlbumSortHistoryDao.class).clone();
        albumSortHistoryDaoConfig.initIdentityScope(type);

        listenHistoryDaoConfig = daoConfigMap.get(ListenHistoryDao.class).clone();
        listenHistoryDaoConfig.initIdentityScope(type);

        albumSortHistoryDao = new AlbumSortHistoryDao(albumSortHistoryDaoConfig, this);
        listenHistoryDao = new ListenHistoryDao(listenHistoryDaoConfig, this);

        // Registration is keyed by entity class, which is how the session routes an entity to its
        // DAO.
        registerDao(AlbumSortHistory.class, albumSortHistoryDao);
        registerDao(ListenHistory.class, listenHistoryDao);

    }

}
