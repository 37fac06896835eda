/*
 * Wraps one greenDAO session on the file khaanbank.sqlite, opened writable in the constructor
 * through DevOpenHelper; each public method passes straight through to TemplateDao.
 */
package mn.slide.khaanbank.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class Database {

    private TemplateDao templateDao;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    SQLiteDatabase db;
    Context context;


    public void deleteTemplate(Template template) {
        templateDao.delete(template);

    }


    public void updateTemplate(Template template) {
        templateDao.update(template);

    }

    public void deleteAllTemplate() {
        templateDao.deleteAll();
    }


    public Database(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "khaanbank" +
                ".sqlite", null);
        this.context = context;
        // getWritableDatabase opens or creates the file on the calling thread and runs onCreate or
        // onUpgrade if needed, so construction does disk work.
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        templateDao = daoSession.getTemplateDao();

    }

    public List<Template> getAllTemplate() {
        return templateDao.loadAll();

    }

    public void insertTemplate(Template template) {
        templateDao.insert(template);
    }

    public Template getTemplate(long id) {
        // load returns null when no row has this key.
        return templateDao.load(id);
    }

}
