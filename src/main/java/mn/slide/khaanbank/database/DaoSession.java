package mn.slide.khaanbank.database;

import android.database.sqlite.SQLiteDatabase;

import de.a.a.a_2;
import de.a.a.c_2;
import de.a.a.d_2;
import de.a.a.k;

import java.util.Map;

public class DaoSession extends c_2 {

    private final d_2 templateDaoConfig;
    private final TemplateDao templateDao;

    public DaoSession(SQLiteDatabase db, k type, Map<Class<? extends a_2<?, ?>>,
            d_2 >
            daoConfigMap) {
        super(db);

        // Throws NullPointerException if DaoMaster did not register TemplateDao in daoConfigMap.
        templateDaoConfig = daoConfigMap.get(TemplateDao.class).a();
        templateDaoConfig.a(type);

        templateDao = new TemplateDao(templateDaoConfig);

        registerDao(Template.class, templateDao);
    }

    /**
     * Acts through templateDaoConfig, the same config the session's TemplateDao was built from.
     */
    public void clear() {
        templateDaoConfig.b().a();
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

}
