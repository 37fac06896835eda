package mn.slide.khaanbank.database;

import android.arch.b.b.e;

public abstract class KhanDatabase extends e {


    /**
     * The implementing class returns one shared DaoAccess instance per database object.
     */
    public abstract DaoAccess superDao();

}
