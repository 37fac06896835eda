/*
 * Holds one session's TemplateDao, built from a copy of the master's config with its own identity
 * scope, so cached entities belong to this session.
 */
package mn.slide.khaanbank.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig templateDaoConfig;
    private final TemplateDao templateDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig >
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope off the shared config; if TemplateDao was
        // never registered, get returns null and clone throws.
        templateDaoConfig = daoConfigMap.get(TemplateDao.class).clone();
        templateDaoConfig.initIdentityScope(type);

        templateDao = new TemplateDao(templateDaoConfig);

        registerDao(Template.class, templateDao);
    }

    public void clear() {
        templateDaoConfig.getIdentityScope().clear();
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

}
