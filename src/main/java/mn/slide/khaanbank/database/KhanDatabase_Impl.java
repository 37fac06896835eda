/*
 * Backs KhanDatabase with the three Room tables accessToken, khanUser and userCounter.
 * createOpenHelper wraps a RoomOpenHelper.Delegate that creates, drops and checks those tables
 * inside an SQLite open helper built by the configured factory. The delegate's onOpen stores the
 * database and starts the invalidation tracker, whose table list comes from
 * createInvalidationTracker. clearAllTables empties the same three tables, and superDao lazily
 * builds one shared DaoAccess_Impl bound to this database. Table names and column lists must stay
 * in step across createAllTables, validateMigration and createInvalidationTracker.
 */
package mn.slide.khaanbank.database;

import android.arch.persistence.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class KhanDatabase_Impl extends KhanDatabase {
  /**
   * volatile so that a thread which sees a non-null value in superDao's unlocked check also sees
   * the fully built object.
   */
  private volatile DaoAccess _daoAccess;

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Lists the tables watched for change notifications; a table left out here would not signal
    // observers when it is written.
    return new android.arch.persistence.room.InvalidationTracker(this, "accessToken","khanUser","userCounter");
  }

  @Override
  public void clearAllTables() {
    // Room's check rejects the main thread unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    // Getting the writable database opens the file if it is not open yet, which runs the
    // delegate's create or migration steps before the deletes.
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction. If any of them throws, setTransactionSuccessful
      // is skipped and endTransaction rolls all of them back, so the tables are emptied together
      // or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `accessToken`");
      _db.execSQL("DELETE FROM `khanUser`");
      _db.execSQL("DELETE FROM `userCounter`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally whether or not the deletes succeeded. The checkpoint copies the
      // write-ahead log into the main file, and close releases the cursor that query returns.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so this step is skipped while the caller still
      // holds an outer one; in that case the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // 11 is the schema version this delegate reports; the open helper compares it with the version
    // stored in the file to choose between creating, upgrading or just opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // access_token is the single primary key, so two rows with the same token cannot coexist.
        // Only access_token, last_name_en and device_is_permanent are NOT NULL, and inserting a
        // row with any of them null fails. These columns must match the entries in
        // validateMigration one for one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `accessToken` (`access_token` TEXT NOT NULL, `access_token_expires_in` INTEGER, `refresh_token` TEXT, `refresh_token_status` TEXT, `refresh_token_expires_in` INTEGER, `organization_name` TEXT, `token_type` TEXT, `default_account` TEXT, `business` TEXT, `business2` TEXT, `birthday` TEXT, `register_no` TEXT, `lang` TEXT, `send_email` TEXT, `send_sms` TEXT, `last_ip` TEXT, `login_count` TEXT, `last_date` TEXT, `auto_ext` TEXT, `address` TEXT, `bill_custid` TEXT, `connected_time` TEXT, `option_login_name` TEXT, `show_access_confirm` TEXT, `segment` TEXT, `display_name` TEXT, `department` TEXT, `email` TEXT, `show_sec_aq_alert` TEXT, `create_sec_aq` TEXT, `change_pass` TEXT, `mobile` TEXT, `last_name_en` TEXT NOT NULL, `first_name_en` TEXT, `last_name` TEXT, `first_name` TEXT, `role_id` TEXT, `customer_type` TEXT, `email_masked` TEXT, `mobile_masked` TEXT, `last_name_masked` TEXT, `feedback` INTEGER, `last_name_en_masked` TEXT, `connection_id` TEXT, `device_is_permanent` INTEGER NOT NULL, `device_confirmtype` TEXT, `sec_qa_confirmed` TEXT, `device_confirm_option` TEXT, `system_settings` TEXT, `device_confirm_blocked` INTEGER, PRIMARY KEY(`access_token`))");
        // username is the primary key, so khanUser allows one row per username, and userCounter
        // below works the same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `khanUser` (`username` TEXT NOT NULL, `password` TEXT, PRIMARY KEY(`username`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userCounter` (`username` TEXT NOT NULL, `counter` INTEGER, PRIMARY KEY(`username`))");
        // Created with IF NOT EXISTS like the entity tables, so running createAllTables against a
        // file that already has it does not fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash is the same string as the first hash passed to RoomOpenHelper below, and the two
        // must stay equal. INSERT OR REPLACE keeps a single row if table creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c6e2501068166a007cfab407c8d7c195\")");
      }

      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `accessToken`");
        _db.execSQL("DROP TABLE IF EXISTS `khanUser`");
        _db.execSQL("DROP TABLE IF EXISTS `userCounter`");
      }

      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered. Otherwise each callback gets
        // onCreate(_db) in list order.
        if (mCallbacks != null) {
          // The size is read once before looping, so the loop covers the callbacks present when it
          // starts.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before any callback's onOpen(_db)
        // runs.
        mDatabase = _db;
        // The open database is passed to the tracker here; createInvalidationTracker only names
        // the tables to watch.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Capacity 50 equals the number of columns put below. Each Column takes a name, a type, a
        // NOT NULL flag and a primary key position. For example, access_token is (TEXT, true, 1),
        // the first and only key column, while last_name_en is (TEXT, true, 0), required but not
        // part of the key.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsAccessToken = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(50);
        _columnsAccessToken.put("access_token", new android.arch.persistence.room.util.TableInfo.Column("access_token", "TEXT", true, 1));
        _columnsAccessToken.put("access_token_expires_in", new android.arch.persistence.room.util.TableInfo.Column("access_token_expires_in", "INTEGER", false, 0));
        _columnsAccessToken.put("refresh_token", new android.arch.persistence.room.util.TableInfo.Column("refresh_token", "TEXT", false, 0));
        _columnsAccessToken.put("refresh_token_status", new android.arch.persistence.room.util.TableInfo.Column("refresh_token_status", "TEXT", false, 0));
        _columnsAccessToken.put("refresh_token_expires_in", new android.arch.persistence.room.util.TableInfo.Column("refresh_token_expires_in", "INTEGER", false, 0));
        _columnsAccessToken.put("organization_name", new android.arch.persistence.room.util.TableInfo.Column("organization_name", "TEXT", false, 0));
        _columnsAccessToken.put("token_type", new android.arch.persistence.room.util.TableInfo.Column("token_type", "TEXT", false, 0));
        _columnsAccessToken.put("default_account", new android.arch.persistence.room.util.TableInfo.Column("default_account", "TEXT", false, 0));
        _columnsAccessToken.put("business", new android.arch.persistence.room.util.TableInfo.Column("business", "TEXT", false, 0));
        _columnsAccessToken.put("business2", new android.arch.persistence.room.util.TableInfo.Column("business2", "TEXT", false, 0));
        _columnsAccessToken.put("birthday", new android.arch.persistence.room.util.TableInfo.Column("birthday", "TEXT", false, 0));
        _columnsAccessToken.put("register_no", new android.arch.persistence.room.util.TableInfo.Column("register_no", "TEXT", false, 0));
        _columnsAccessToken.put("lang", new android.arch.persistence.room.util.TableInfo.Column("lang", "TEXT", false, 0));
        _columnsAccessToken.put("send_email", new android.arch.persistence.room.util.TableInfo.Column("send_email", "TEXT", false, 0));
        _columnsAccessToken.put("send_sms", new android.arch.persistence.room.util.TableInfo.Column("send_sms", "TEXT", false, 0));
        _columnsAccessToken.put("last_ip", new android.arch.persistence.room.util.TableInfo.Column("last_ip", "TEXT", false, 0));
        _columnsAccessToken.put("login_count", new android.arch.persistence.room.util.TableInfo.Column("login_count", "TEXT", false, 0));
        _columnsAccessToken.put("last_date", new android.arch.persistence.room.util.TableInfo.Column("last_date", "TEXT", false, 0));
        _columnsAccessToken.put("auto_ext", new android.arch.persistence.room.util.TableInfo.Column("auto_ext", "TEXT", false, 0));
        _columnsAccessToken.put("address", new android.arch.persistence.room.util.TableInfo.Column("address", "TEXT", false, 0));
        _columnsAccessToken.put("bill_custid", new android.arch.persistence.room.util.TableInfo.Column("bill_custid", "TEXT", false, 0));
        _columnsAccessToken.put("connected_time", new android.arch.persistence.room.util.TableInfo.Column("connected_time", "TEXT", false, 0));
        _columnsAccessToken.put("option_login_name", new android.arch.persistence.room.util.TableInfo.Column("option_login_name", "TEXT", false, 0));
        _columnsAccessToken.put("show_access_confirm", new android.arch.persistence.room.util.TableInfo.Column("show_access_confirm", "TEXT", false, 0));
        _columnsAccessToken.put("segment", new android.arch.persistence.room.util.TableInfo.Column("segment", "TEXT", false, 0));
        _columnsAccessToken.put("display_name", new android.arch.persistence.room.util.TableInfo.Column("display_name", "TEXT", false, 0));
        _columnsAccessToken.put("department", new android.arch.persistence.room.util.TableInfo.Column("department", "TEXT", false, 0));
        _columnsAccessToken.put("email", new android.arch.persistence.room.util.TableInfo.Column("email", "TEXT", false, 0));
        _columnsAccessToken.put("show_sec_aq_alert", new android.arch.persistence.room.util.TableInfo.Column("show_sec_aq_alert", "TEXT", false, 0));
        _columnsAccessToken.put("create_sec_aq", new android.arch.persistence.room.util.TableInfo.Column("create_sec_aq", "TEXT", false, 0));
        _columnsAccessToken.put("change_pass", new android.arch.persistence.room.util.TableInfo.Column("change_pass", "TEXT", false, 0));
        _columnsAccessToken.put("mobile", new android.arch.persistence.room.util.TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsAccessToken.put("last_name_en", new android.arch.persistence.room.util.TableInfo.Column("last_name_en", "TEXT", true, 0));
        _columnsAccessToken.put("first_name_en", new android.arch.persistence.room.util.TableInfo.Column("first_name_en", "TEXT", false, 0));
        _columnsAccessToken.put("last_name", new android.arch.persistence.room.util.TableInfo.Column("last_name", "TEXT", false, 0));
        _columnsAccessToken.put("first_name", new android.arch.persistence.room.util.TableInfo.Column("first_name", "TEXT", false, 0));
        _columnsAccessToken.put("role_id", new android.arch.persistence.room.util.TableInfo.Column("role_id", "TEXT", false, 0));
        _columnsAccessToken.put("customer_type", new android.arch.persistence.room.util.TableInfo.Column("customer_type", "TEXT", false, 0));
        _columnsAccessToken.put("email_masked", new android.arch.persistence.room.util.TableInfo.Column("email_masked", "TEXT", false, 0));
        _columnsAccessToken.put("mobile_masked", new android.arch.persistence.room.util.TableInfo.Column("mobile_masked", "TEXT", false, 0));
        _columnsAccessToken.put("last_name_masked", new android.arch.persistence.room.util.TableInfo.Column("last_name_masked", "TEXT", false, 0));
        // INTEGER here matches the CREATE statement; if the file stored this column with another
        // type, equals would fail.
        _columnsAccessToken.put("feedback", new android.arch.persistence.room.util.TableInfo.Column("feedback", "INTEGER", false, 0));
        _columnsAccessToken.put("last_name_en_masked", new android.arch.persistence.room.util.TableInfo.Column("last_name_en_masked", "TEXT", false, 0));
        _columnsAccessToken.put("connection_id", new android.arch.persistence.room.util.TableInfo.Column("connection_id", "TEXT", false, 0));
        // device_is_permanent is the one INTEGER column marked NOT NULL, matching its definition
        // in createAllTables.
        _columnsAccessToken.put("device_is_permanent", new android.arch.persistence.room.util.TableInfo.Column("device_is_permanent", "INTEGER", true, 0));
        _columnsAccessToken.put("device_confirmtype", new android.arch.persistence.room.util.TableInfo.Column("device_confirmtype", "TEXT", false, 0));
        _columnsAccessToken.put("sec_qa_confirmed", new android.arch.persistence.room.util.TableInfo.Column("sec_qa_confirmed", "TEXT", false, 0));
        _columnsAccessToken.put("device_confirm_option", new android.arch.persistence.room.util.TableInfo.Column("device_confirm_option", "TEXT", false, 0));
        _columnsAccessToken.put("system_settings", new android.arch.persistence.room.util.TableInfo.Column("system_settings", "TEXT", false, 0));
        _columnsAccessToken.put("device_confirm_blocked", new android.arch.persistence.room.util.TableInfo.Column("device_confirm_blocked", "INTEGER", false, 0));
        // Both sets are empty because the tables declare no foreign keys or indices. Adding either
        // to a CREATE statement needs a matching entry here, or validation fails.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysAccessToken = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesAccessToken = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoAccessToken = new android.arch.persistence.room.util.TableInfo("accessToken", _columnsAccessToken, _foreignKeysAccessToken, _indicesAccessToken);
        final android.arch.persistence.room.util.TableInfo _existingAccessToken = android.arch.persistence.room.util.TableInfo.read(_db, "accessToken");
        // equals compares the name, columns, foreign keys and indices, so any extra, missing or
        // retyped column counts as a mismatch.
        if (! _infoAccessToken.equals(_existingAccessToken)) {
          throw new IllegalStateException("Migration didn't properly handle accessToken(mn.slide.khaanbank.model.AccessToken).\n"
                  + " Expected:\n" + _infoAccessToken + "\n"
                  + " Found:\n" + _existingAccessToken);
        }
        // khanUser expects exactly two columns: username as the key and a nullable password.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsKhanUser = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsKhanUser.put("username", new android.arch.persistence.room.util.TableInfo.Column("username", "TEXT", true, 1));
        _columnsKhanUser.put("password", new android.arch.persistence.room.util.TableInfo.Column("password", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysKhanUser = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesKhanUser = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoKhanUser = new android.arch.persistence.room.util.TableInfo("khanUser", _columnsKhanUser, _foreignKeysKhanUser, _indicesKhanUser);
        final android.arch.persistence.room.util.TableInfo _existingKhanUser = android.arch.persistence.room.util.TableInfo.read(_db, "khanUser");
        if (! _infoKhanUser.equals(_existingKhanUser)) {
          throw new IllegalStateException("Migration didn't properly handle khanUser(mn.slide.khaanbank.model.KhanUser).\n"
                  + " Expected:\n" + _infoKhanUser + "\n"
                  + " Found:\n" + _existingKhanUser);
        }
        // userCounter has khanUser's shape, with an INTEGER counter in place of password.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsUserCounter = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsUserCounter.put("username", new android.arch.persistence.room.util.TableInfo.Column("username", "TEXT", true, 1));
        _columnsUserCounter.put("counter", new android.arch.persistence.room.util.TableInfo.Column("counter", "INTEGER", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysUserCounter = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesUserCounter = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoUserCounter = new android.arch.persistence.room.util.TableInfo("userCounter", _columnsUserCounter, _foreignKeysUserCounter, _indicesUserCounter);
        final android.arch.persistence.room.util.TableInfo _existingUserCounter = android.arch.persistence.room.util.TableInfo.read(_db, "userCounter");
        if (! _infoUserCounter.equals(_existingUserCounter)) {
          throw new IllegalStateException("Migration didn't properly handle userCounter(mn.slide.khaanbank.model.otp.UserCounter).\n"
                  + " Expected:\n" + _infoUserCounter + "\n"
                  + " Found:\n" + _existingUserCounter);
        }
      }
    }, "c6e2501068166a007cfab407c8d7c195", "3d9c5d0596ed8bcfd4506cc848db3478");
    // The file name comes from the caller's configuration, and the only callback is the
    // RoomOpenHelper above, so every create, upgrade and open of that file goes through the
    // delegate.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides the concrete helper; this method returns it
    // without calling getWritableDatabase.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public DaoAccess superDao() {
    // Fast path without locking once the instance exists.
    if (_daoAccess != null) {
      return _daoAccess;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads that both saw null create only one
        // DaoAccess_Impl, which every later call returns.
        if(_daoAccess == null) {
          _daoAccess = new DaoAccess_Impl(this);
        }
        // Returned inside the lock, so a caller that took this path gets the instance that the
        // check just ensured exists.
        return _daoAccess;
      }
    }
  }
}
