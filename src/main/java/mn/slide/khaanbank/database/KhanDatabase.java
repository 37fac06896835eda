/*
 * Room database whose data access goes through the DaoAccess returned by superDao.
 */
package mn.slide.khaanbank.database;

import android.arch.persistence.room.RoomDatabase;

public abstract class KhanDatabase extends RoomDatabase {


    public abstract DaoAccess superDao();

}
