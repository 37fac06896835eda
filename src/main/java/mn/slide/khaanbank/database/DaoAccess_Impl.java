/*
 * Keeps the app's local records in three SQLite tables through the RoomDatabase given to the
 * constructor: khanUser holds a username and password, userCounter holds a username and an integer
 * counter, and accessToken holds 50 columns of token and profile data. The constructor builds one
 * insertion adapter per table and one reusable statement per fixed DELETE or UPDATE. The write
 * methods bind their arguments into these, run them inside a transaction on the database and hand
 * each statement back afterwards. The read methods run a one-off query, map columns by name into
 * model objects, and close the cursor and release the query in a finally block. The accessToken
 * updates find their row by its current access_token value, so once updateAccessToken changes that
 * value, later keyed calls must pass the new value as their key.
 */
package mn.slide.khaanbank.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.KhanUser;
import mn.slide.khaanbank.model.otp.UserCounter;

/**
 * Implements each DaoAccess operation directly against __db. The insertion adapter fields are
 * declared without type arguments, so calling insert on them with model objects is an unchecked
 * call, and the class-wide suppression covers those calls.
 */
@SuppressWarnings("unchecked")
public class DaoAccess_Impl implements DaoAccess {
  /**
   * The one database that every adapter, statement and query in this class is tied to. Each write
   * method opens and closes its own transaction on it, while the read methods query it without
   * opening one.
   */
  private final RoomDatabase __db;

  /**
   * Inserts one KhanUser as a new khanUser row, binding username at position 1 and password at
   * position 2.
   */
  private final EntityInsertionAdapter __insertionAdapterOfKhanUser;

  /**
   * Inserts one UserCounter as a new userCounter row. The counter is a boxed Integer, so null is
   * stored as NULL rather than 0.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserCounter;

  /**
   * Inserts one AccessToken as a full 50-column accessToken row, using the column order fixed in
   * its createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAccessToken;

  /**
   * Reusable DELETE for the whole khanUser table. acquire lends the compiled statement out and
   * release hands it back, so every method that borrows it releases it in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteKhanUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserCounter;

  /**
   * UPDATE with no row filter, so it rewrites one column in every khanUser row;
   * __preparedStmtOfUpdatePassword below has the same shape for password.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserName;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePassword;

  /**
   * From here through __preparedStmtOfUpdateAccount, each statement changes one accessToken
   * column. The new value is bound at position 1 and the access_token to match is bound at
   * position 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAccessToken;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRefreshToken;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLoginName;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePhone;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePhoneMask;

  private final SharedSQLiteStatement __preparedStmtOfUpdateChangePass;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMail;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMailMask;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAccount;

  /**
   * Empties accessToken, which also removes every key the keyed updates could match.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAccessToken;

  /**
   * Supplies only SQL text and bind logic to the adapters and statements; nothing in this
   * constructor executes SQL. Every adapter and statement receives the same __db, so they share
   * its connection and its transaction state.
   */
  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    // createQuery gives the INSERT text, and bind fills its placeholders from the object each time
    // insert is called on this adapter.
    this.__insertionAdapterOfKhanUser = new EntityInsertionAdapter<KhanUser>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks any constraint the khanUser table declares makes SQLite
        // abort the statement and the insert throws. insertKhanUser then never reaches
        // setTransactionSuccessful, so its transaction is rolled back.
        return "INSERT OR ABORT INTO `khanUser`(`username`,`password`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KhanUser value) {
        // Placeholder indices are 1-based and follow the column list above: 1 is username, 2 is
        // password. A null getter result goes to the bindNull(index) call instead of the
        // two-argument form.
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPassword());
        }
      }
    };
    this.__insertionAdapterOfUserCounter = new EntityInsertionAdapter<UserCounter>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbering used in bind below: username is 1
        // and counter is 2.
        return "INSERT OR ABORT INTO `userCounter`(`username`,`counter`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserCounter value) {
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        // counter is a boxed Integer, so null is checked here and routed to bindNull(2). This keeps a
        // null counter from being passed on as a value.
        if (value.getCounter() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCounter());
        }
      }
    };
    // Maps one AccessToken object to one 50-column row. The adapter's insert calls bind with the
    // object before the statement runs.
    this.__insertionAdapterOfAccessToken = new EntityInsertionAdapter<AccessToken>(__db) {
      @Override
      public String createQuery() {
        // The 50 column names and the 50 placeholders must stay in the same order as the bind
        // indices below. Adding a column means adding its name, one more '?', and a bind call with
        // the next index; if any of these is missed, values land in the wrong columns.
        return "INSERT OR ABORT INTO `accessToken`(`access_token`,`access_token_expires_in`,`refresh_token`,`refresh_token_status`,`refresh_token_expires_in`,`organization_name`,`token_type`,`default_account`,`business`,`business2`,`birthday`,`register_no`,`lang`,`send_email`,`send_sms`,`last_ip`,`login_count`,`last_date`,`auto_ext`,`address`,`bill_custid`,`connected_time`,`option_login_name`,`show_access_confirm`,`segment`,`display_name`,`department`,`email`,`show_sec_aq_alert`,`create_sec_aq`,`change_pass`,`mobile`,`last_name_en`,`first_name_en`,`last_name`,`first_name`,`role_id`,`customer_type`,`email_masked`,`mobile_masked`,`last_name_masked`,`feedback`,`last_name_en_masked`,`connection_id`,`device_is_permanent`,`device_confirmtype`,`sec_qa_confirmed`,`device_confirm_option`,`system_settings`,`device_confirm_blocked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccessToken value) {
        // All 50 binds follow one rule: a null getter result goes to the bindNull(n), and
        // anything else goes to bindString or bindLong(n, value).
        if (value.getAccess_token() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccess_token());
        }
        if (value.getAccess_token_expires_in() == null) {
          stmt.bindNull(2);
        } else {
          // The two expires-in values are boxed Integers written with bindLong, so they are stored
          // as SQLite integers. The token strings at positions 1 and 3 are written as text.
          stmt.bindLong(2, value.getAccess_token_expires_in());
        }
        if (value.getRefresh_token() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRefresh_token());
        }
        if (value.getRefresh_token_status() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRefresh_token_status());
        }
        if (value.getRefresh_token_expires_in() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRefresh_token_expires_in());
        }
        if (value.getOrganization_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrganization_name());
        }
        if (value.getToken_type() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getToken_type());
        }
        if (value.getDefault_account() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDefault_account());
        }
        if (value.getBusiness() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBusiness());
        }
        if (value.getBusiness2() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBusiness2());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBirthday());
        }
        if (value.getRegister_no() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRegister_no());
        }
        if (value.getLang() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLang());
        }
        if (value.getSend_email() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getSend_email());
        }
        if (value.getSend_sms() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSend_sms());
        }
        if (value.getLast_ip() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLast_ip());
        }
        // login_count is written with bindString, so the column holds text here. Both readers
        // below read it back with getString to match.
        if (value.getLogin_count() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLogin_count());
        }
        if (value.getLast_date() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLast_date());
        }
        if (value.getAuto_ext() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getAuto_ext());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAddress());
        }
        if (value.getBill_custid() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getBill_custid());
        }
        if (value.getConnected_time() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getConnected_time());
        }
        if (value.getOption_login_name() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOption_login_name());
        }
        if (value.getShow_access_confirm() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getShow_access_confirm());
        }
        if (value.getSegment() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSegment());
        }
        if (value.getDisplay_name() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getDisplay_name());
        }
        if (value.getDepartment() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDepartment());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getEmail());
        }
        if (value.getShow_sec_aq_alert() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getShow_sec_aq_alert());
        }
        if (value.getCreate_sec_aq() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCreate_sec_aq());
        }
        if (value.getChange_pass() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getChange_pass());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getMobile());
        }
        if (value.getLast_name_en() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getLast_name_en());
        }
        if (value.getFirst_name_en() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getFirst_name_en());
        }
        if (value.getLast_name() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getLast_name());
        }
        if (value.getFirst_name() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getFirst_name());
        }
        if (value.getRole_id() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getRole_id());
        }
        if (value.getCustomer_type() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getCustomer_type());
        }
        if (value.getEmail_masked() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getEmail_masked());
        }
        if (value.getMobile_masked() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getMobile_masked());
        }
        if (value.getLast_name_masked() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getLast_name_masked());
        }
        if (value.getFeedback() == null) {
          stmt.bindNull(42);
        } else {
          // feedback is the only integer among the profile fields. A value of 3 is stored as the
          // integer 3, and null is stored as NULL.
          stmt.bindLong(42, value.getFeedback());
        }
        if (value.getLast_name_en_masked() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getLast_name_en_masked());
        }
        if (value.getConnection_id() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getConnection_id());
        }
        // device_is_permanent is a primitive boolean, so it has no null case: true binds 1 and
        // false binds 0. Both readers turn any nonzero integer back into true.
        final int _tmp = value.getDevice_is_permanent() ? 1 : 0;
        stmt.bindLong(45, _tmp);
        if (value.getDevice_confirmtype() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getDevice_confirmtype());
        }
        if (value.getSec_qa_confirmed() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getSec_qa_confirmed());
        }
        if (value.getDevice_confirm_option() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getDevice_confirm_option());
        }
        if (value.getSystem_settings() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getSystem_settings());
        }
        // device_confirm_blocked is a nullable Boolean with three states: null binds NULL, true
        // binds 1 and false binds 0. Checking for null first keeps a null value from reaching the
        // ternary, which would unbox it and throw a NullPointerException.
        final Integer _tmp_1;
        if (value.getDevice_confirm_blocked() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getDevice_confirm_blocked() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindLong(50, _tmp_1);
        }
      }
    };
    // Each SharedSQLiteStatement from here on supplies fixed SQL text. acquire lends out a
    // compiled statement and release returns it, so repeated calls can reuse the compiled
    // statement instead of compiling it each time.
    this.__preparedStmtOfDeleteKhanUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every khanUser row is removed.
        final String _query = "DELETE from khanUser";
        return _query;
      }
    };
    // Empties userCounter. userCounter() then returns null until insertUserCounter adds a row
    // again.
    this.__preparedStmtOfDeleteUserCounter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from userCounter";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE khanUser SET username = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePassword = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE khanUser SET password = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAccessToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // access_token is both the column being set and the column being matched. Example: binding
        // ('b', 'a') changes a row holding 'a' into 'b', and any later keyed update on that row
        // must then pass 'b'.
        final String _query = "UPDATE accessToken SET access_token = ?  WHERE access_token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRefreshToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only refresh_token changes; the row keeps its access_token, so the same key keeps
        // working afterwards.
        final String _query = "UPDATE accessToken SET refresh_token = ?  WHERE access_token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLoginName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statements from here to default_account share one shape: one column is set from
        // position 1 on the rows whose access_token equals position 2. A key that matches no row
        // changes nothing and raises no error.
        final String _query = "UPDATE accessToken SET option_login_name = ?  WHERE access_token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePhone = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE accessToken SET mobile = ?  WHERE access_token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePhoneMask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE accessToken SET mobile_masked = ?  WHERE access_token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChangePass = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE accessToken SET change_pass = ?  WHERE access_token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE accessToken SET email = ?  WHERE access_token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMailMask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE accessToken SET email_masked = ?  WHERE access_token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAccount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE accessToken SET default_account = ?  WHERE access_token = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllAccessToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every accessToken row, whatever its access_token holds.
        final String _query = "DELETE from accessToken";
        return _query;
      }
    };
  }

  @Override
  public void insertKhanUser(KhanUser khanUser) {
    // setTransactionSuccessful runs only after insert returns. If insert throws, that call is
    // skipped, and endTransaction in finally rolls the write back before the exception reaches the
    // caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfKhanUser.insert(khanUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUserCounter(UserCounter userCounter) {
    // Uses the same transaction shape as insertKhanUser. A UserCounter whose counter is null is
    // stored with counter NULL, not 0.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserCounter.insert(userCounter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAccessToken(AccessToken accessToken) {
    // The insert never replaces an existing row. Depending on the table's constraints, storing a
    // new AccessToken beside an old one either adds a second row or fails. getUser then returns
    // only one of the rows.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAccessToken.insert(accessToken);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(AccessToken accessToken) {
    // The method body lives in DaoAccess.DefaultImpls, where a Kotlin interface keeps its default
    // method bodies. Running it between beginTransaction and setTransactionSuccessful puts
    // whatever it does through this object into one transaction. If that work calls methods here
    // that open their own transactions, those nest inside this one and commit only when it does.
    __db.beginTransaction();
    try {
      // Passing this lets the default body call the concrete methods of this class. An exception
      // from any of those calls skips the commit and rolls back the whole group.
      DaoAccess.DefaultImpls.updateData(this, accessToken);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateLoginData(KhanUser khanUser) {
    __db.beginTransaction();
    try {
      // Wraps the KhanUser default body in one transaction, so its writes commit together or not
      // at all.
      DaoAccess.DefaultImpls.updateLoginData(this, khanUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUserCounter(UserCounter userCounter) {
    __db.beginTransaction();
    try {
      // Same pattern for the UserCounter default body: everything it does through this object
      // commits together, or rolls back if anything throws.
      DaoAccess.DefaultImpls.updateUserCounter(this, userCounter);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteKhanUser() {
    // The statement is acquired before the transaction opens. It is released in finally after
    // endTransaction, so it is handed back whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteKhanUser.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, and that count is discarded.
      // Deleting from an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteKhanUser.release(_stmt);
    }
  }

  @Override
  public void deleteUserCounter() {
    // Same acquire, transaction and release order as deleteKhanUser, applied to userCounter.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserCounter.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserCounter.release(_stmt);
    }
  }

  /**
   * Because the UPDATE has no WHERE clause, every khanUser row receives this name. A null name
   * goes to the bindNull(1).
   */
  @Override
  public void updateUserName(String userName) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserName.acquire();
    __db.beginTransaction();
    try {
      if (userName == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, userName);
      }
      // The count of updated rows is ignored, so on an empty khanUser table this does nothing and
      // reports nothing. A row must first exist through insertKhanUser.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserName.release(_stmt);
    }
  }

  /**
   * Every khanUser row receives this password, since the UPDATE has no WHERE clause. A null
   * password goes to bindNull(1).
   */
  @Override
  public void updatePassword(String password) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePassword.acquire();
    __db.beginTransaction();
    try {
      if (password == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, password);
      }
      // As with updateUserName, an empty table stays empty and the count of changed rows is
      // dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePassword.release(_stmt);
    }
  }

  /**
   * Changes the stored token in place, and only on rows whose access_token equals currentToken.
   * After this commits, keyed methods such as updateRefreshToken must receive updatedToken as
   * their key, because currentToken no longer matches any row.
   */
  @Override
  public void updateAccessToken(String updatedToken, String currentToken) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccessToken.acquire();
    __db.beginTransaction();
    try {
      if (updatedToken == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, updatedToken);
      }
      // A null currentToken binds NULL. In SQL, access_token = NULL is never true, so no row is
      // updated, even a row whose token is NULL.
      if (currentToken == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, currentToken);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAccessToken.release(_stmt);
    }
  }

  /**
   * value goes to refresh_token at position 1 and key selects by access_token at position 2. If
   * the arguments are swapped, the refresh value is looked up as an access token, and no row
   * changes unless some access_token happens to equal it.
   */
  @Override
  public void updateRefreshToken(String value, String key) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRefreshToken.acquire();
    __db.beginTransaction();
    try {
      if (value == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, value);
      }
      if (key == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, key);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRefreshToken.release(_stmt);
    }
  }

  /**
   * Sets option_login_name. As with every keyed setter here, a null val stores NULL, while a null
   * key matches no row.
   */
  @Override
  public void updateLoginName(String val, String key) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLoginName.acquire();
    __db.beginTransaction();
    try {
      if (val == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, val);
      }
      if (key == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, key);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLoginName.release(_stmt);
    }
  }

  /**
   * Writes only mobile. mobile_masked is set separately by updatePhoneMask, so changing both needs
   * two calls, and each call commits in its own transaction.
   */
  @Override
  public void updatePhone(String val, String key) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePhone.acquire();
    __db.beginTransaction();
    try {
      if (val == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, val);
      }
      if (key == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, key);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePhone.release(_stmt);
    }
  }

  /**
   * Counterpart of updatePhone for mobile_masked. If the second of the two calls fails, the first
   * has already committed, so mobile holds the new value while mobile_masked keeps the old one.
   */
  @Override
  public void updatePhoneMask(String val, String key) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePhoneMask.acquire();
    __db.beginTransaction();
    try {
      if (val == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, val);
      }
      if (key == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, key);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePhoneMask.release(_stmt);
    }
  }

  /**
   * change_pass is a text column, so the string in val is stored as given. Both readers return it
   * through getString without converting it.
   */
  @Override
  public void updateChangePass(String val, String key) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChangePass.acquire();
    __db.beginTransaction();
    try {
      if (val == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, val);
      }
      if (key == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, key);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateChangePass.release(_stmt);
    }
  }

  /**
   * Writes only email. email_masked is set by updateMailMask in a separate transaction, the same
   * split as the phone pair.
   */
  @Override
  public void updateMail(String val, String key) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMail.acquire();
    __db.beginTransaction();
    try {
      if (val == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, val);
      }
      if (key == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, key);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMail.release(_stmt);
    }
  }

  /**
   * Counterpart of updateMail. As with the phone pair, the two calls do not commit together.
   */
  @Override
  public void updateMailMask(String val, String key) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMailMask.acquire();
    __db.beginTransaction();
    try {
      if (val == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, val);
      }
      if (key == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, key);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMailMask.release(_stmt);
    }
  }

  /**
   * Sets default_account, the column at insert position 8, on the rows whose access_token equals
   * key.
   */
  @Override
  public void updateAccount(String val, String key) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccount.acquire();
    __db.beginTransaction();
    try {
      if (val == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, val);
      }
      if (key == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, key);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAccount.release(_stmt);
    }
  }

  @Override
  public void deleteAllAccessToken() {
    // After this commits, getUser returns null and getAllAccessToken returns an empty list until
    // insertAccessToken runs again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAccessToken.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAccessToken.release(_stmt);
    }
  }

  /**
   * Reads without a transaction. Because 'limit 1' has no ORDER BY, SQLite decides which row comes
   * back when there are several. When there are none, moveToFirst returns false and the result is
   * null.
   */
  @Override
  public KhanUser khanUser() {
    final String _sql = "select * from khanUser limit 1";
    // The 0 is the number of bind arguments, since this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow looks each column up by name, so the table's column order does not
      // matter. A missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final KhanUser _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUsername;
        // getString yields null for a NULL cell, so a stored NULL username or password comes back
        // as null in the KhanUser.
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result = new KhanUser(_tmpUsername,_tmpPassword);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first and the query is then released back to its pool. Both happen
      // even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserCounter userCounter() {
    final String _sql = "select * from userCounter  limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfCounter = _cursor.getColumnIndexOrThrow("counter");
      final UserCounter _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        final Integer _tmpCounter;
        // The isNull check is needed because getInt returns 0 for NULL. A stored NULL counter
        // becomes null and a stored 0 becomes 0, so callers can tell the two apart.
        if (_cursor.isNull(_cursorIndexOfCounter)) {
          _tmpCounter = null;
        } else {
          _tmpCounter = _cursor.getInt(_cursorIndexOfCounter);
        }
        _result = new UserCounter(_tmpUsername,_tmpCounter);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps the first accessToken row into an AccessToken, or returns null for an empty table.
   * getAllAccessToken repeats the same per-column mapping, so any column change has to be made in
   * both methods and in the insert adapter.
   */
  @Override
  public AccessToken getUser() {
    final String _sql = "select * from accessToken limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // All 50 indices are looked up once, before the cursor moves. A column that is renamed in
      // the table but not here makes this lookup throw.
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
      final int _cursorIndexOfAccessTokenExpiresIn = _cursor.getColumnIndexOrThrow("access_token_expires_in");
      final int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("refresh_token");
      final int _cursorIndexOfRefreshTokenStatus = _cursor.getColumnIndexOrThrow("refresh_token_status");
      final int _cursorIndexOfRefreshTokenExpiresIn = _cursor.getColumnIndexOrThrow("refresh_token_expires_in");
      final int _cursorIndexOfOrganizationName = _cursor.getColumnIndexOrThrow("organization_name");
      final int _cursorIndexOfTokenType = _cursor.getColumnIndexOrThrow("token_type");
      final int _cursorIndexOfDefaultAccount = _cursor.getColumnIndexOrThrow("default_account");
      final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
      final int _cursorIndexOfBusiness2 = _cursor.getColumnIndexOrThrow("business2");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfRegisterNo = _cursor.getColumnIndexOrThrow("register_no");
      final int _cursorIndexOfLang = _cursor.getColumnIndexOrThrow("lang");
      final int _cursorIndexOfSendEmail = _cursor.getColumnIndexOrThrow("send_email");
      final int _cursorIndexOfSendSms = _cursor.getColumnIndexOrThrow("send_sms");
      final int _cursorIndexOfLastIp = _cursor.getColumnIndexOrThrow("last_ip");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("login_count");
      final int _cursorIndexOfLastDate = _cursor.getColumnIndexOrThrow("last_date");
      final int _cursorIndexOfAutoExt = _cursor.getColumnIndexOrThrow("auto_ext");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfBillCustid = _cursor.getColumnIndexOrThrow("bill_custid");
      final int _cursorIndexOfConnectedTime = _cursor.getColumnIndexOrThrow("connected_time");
      final int _cursorIndexOfOptionLoginName = _cursor.getColumnIndexOrThrow("option_login_name");
      final int _cursorIndexOfShowAccessConfirm = _cursor.getColumnIndexOrThrow("show_access_confirm");
      final int _cursorIndexOfSegment = _cursor.getColumnIndexOrThrow("segment");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfDepartment = _cursor.getColumnIndexOrThrow("department");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfShowSecAqAlert = _cursor.getColumnIndexOrThrow("show_sec_aq_alert");
      final int _cursorIndexOfCreateSecAq = _cursor.getColumnIndexOrThrow("create_sec_aq");
      final int _cursorIndexOfChangePass = _cursor.getColumnIndexOrThrow("change_pass");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfLastNameEn = _cursor.getColumnIndexOrThrow("last_name_en");
      final int _cursorIndexOfFirstNameEn = _cursor.getColumnIndexOrThrow("first_name_en");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
      final int _cursorIndexOfCustomerType = _cursor.getColumnIndexOrThrow("customer_type");
      final int _cursorIndexOfEmailMasked = _cursor.getColumnIndexOrThrow("email_masked");
      final int _cursorIndexOfMobileMasked = _cursor.getColumnIndexOrThrow("mobile_masked");
      final int _cursorIndexOfLastNameMasked = _cursor.getColumnIndexOrThrow("last_name_masked");
      final int _cursorIndexOfFeedback = _cursor.getColumnIndexOrThrow("feedback");
      final int _cursorIndexOfLastNameEnMasked = _cursor.getColumnIndexOrThrow("last_name_en_masked");
      final int _cursorIndexOfConnectionId = _cursor.getColumnIndexOrThrow("connection_id");
      final int _cursorIndexOfDevicePermanent = _cursor.getColumnIndexOrThrow("device_is_permanent");
      final int _cursorIndexOfDeviceConfirmtype = _cursor.getColumnIndexOrThrow("device_confirmtype");
      final int _cursorIndexOfSecQaConfirmed = _cursor.getColumnIndexOrThrow("sec_qa_confirmed");
      final int _cursorIndexOfDeviceConfirmOption = _cursor.getColumnIndexOrThrow("device_confirm_option");
      final int _cursorIndexOfSystemSettings = _cursor.getColumnIndexOrThrow("system_settings");
      final int _cursorIndexOfDeviceConfirmBlocked = _cursor.getColumnIndexOrThrow("device_confirm_blocked");
      final AccessToken _result;
      if(_cursor.moveToFirst()) {
        final String _tmpAccess_token;
        _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
        final Integer _tmpAccess_token_expires_in;
        // The integer columns (the two expires-in values and feedback) go through isNull first, so
        // NULL stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfAccessTokenExpiresIn)) {
          _tmpAccess_token_expires_in = null;
        } else {
          _tmpAccess_token_expires_in = _cursor.getInt(_cursorIndexOfAccessTokenExpiresIn);
        }
        final String _tmpRefresh_token;
        _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefreshToken);
        final String _tmpRefresh_token_status;
        _tmpRefresh_token_status = _cursor.getString(_cursorIndexOfRefreshTokenStatus);
        final Integer _tmpRefresh_token_expires_in;
        if (_cursor.isNull(_cursorIndexOfRefreshTokenExpiresIn)) {
          _tmpRefresh_token_expires_in = null;
        } else {
          _tmpRefresh_token_expires_in = _cursor.getInt(_cursorIndexOfRefreshTokenExpiresIn);
        }
        final String _tmpOrganization_name;
        _tmpOrganization_name = _cursor.getString(_cursorIndexOfOrganizationName);
        final String _tmpToken_type;
        _tmpToken_type = _cursor.getString(_cursorIndexOfTokenType);
        final String _tmpDefault_account;
        _tmpDefault_account = _cursor.getString(_cursorIndexOfDefaultAccount);
        final String _tmpBusiness;
        _tmpBusiness = _cursor.getString(_cursorIndexOfBusiness);
        final String _tmpBusiness2;
        _tmpBusiness2 = _cursor.getString(_cursorIndexOfBusiness2);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        final String _tmpRegister_no;
        _tmpRegister_no = _cursor.getString(_cursorIndexOfRegisterNo);
        final String _tmpLang;
        _tmpLang = _cursor.getString(_cursorIndexOfLang);
        final String _tmpSend_email;
        _tmpSend_email = _cursor.getString(_cursorIndexOfSendEmail);
        final String _tmpSend_sms;
        _tmpSend_sms = _cursor.getString(_cursorIndexOfSendSms);
        final String _tmpLast_ip;
        _tmpLast_ip = _cursor.getString(_cursorIndexOfLastIp);
        final String _tmpLogin_count;
        _tmpLogin_count = _cursor.getString(_cursorIndexOfLoginCount);
        final String _tmpLast_date;
        _tmpLast_date = _cursor.getString(_cursorIndexOfLastDate);
        final String _tmpAuto_ext;
        _tmpAuto_ext = _cursor.getString(_cursorIndexOfAutoExt);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpBill_custid;
        _tmpBill_custid = _cursor.getString(_cursorIndexOfBillCustid);
        final String _tmpConnected_time;
        _tmpConnected_time = _cursor.getString(_cursorIndexOfConnectedTime);
        final String _tmpOption_login_name;
        _tmpOption_login_name = _cursor.getString(_cursorIndexOfOptionLoginName);
        final String _tmpShow_access_confirm;
        _tmpShow_access_confirm = _cursor.getString(_cursorIndexOfShowAccessConfirm);
        final String _tmpSegment;
        _tmpSegment = _cursor.getString(_cursorIndexOfSegment);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        final String _tmpDepartment;
        _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpShow_sec_aq_alert;
        _tmpShow_sec_aq_alert = _cursor.getString(_cursorIndexOfShowSecAqAlert);
        final String _tmpCreate_sec_aq;
        _tmpCreate_sec_aq = _cursor.getString(_cursorIndexOfCreateSecAq);
        final String _tmpChange_pass;
        _tmpChange_pass = _cursor.getString(_cursorIndexOfChangePass);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        final String _tmpLast_name_en;
        _tmpLast_name_en = _cursor.getString(_cursorIndexOfLastNameEn);
        final String _tmpFirst_name_en;
        _tmpFirst_name_en = _cursor.getString(_cursorIndexOfFirstNameEn);
        final String _tmpLast_name;
        _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
        final String _tmpFirst_name;
        _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpRole_id;
        _tmpRole_id = _cursor.getString(_cursorIndexOfRoleId);
        final String _tmpCustomer_type;
        _tmpCustomer_type = _cursor.getString(_cursorIndexOfCustomerType);
        final String _tmpEmail_masked;
        _tmpEmail_masked = _cursor.getString(_cursorIndexOfEmailMasked);
        final String _tmpMobile_masked;
        _tmpMobile_masked = _cursor.getString(_cursorIndexOfMobileMasked);
        final String _tmpLast_name_masked;
        _tmpLast_name_masked = _cursor.getString(_cursorIndexOfLastNameMasked);
        final Integer _tmpFeedback;
        if (_cursor.isNull(_cursorIndexOfFeedback)) {
          _tmpFeedback = null;
        } else {
          _tmpFeedback = _cursor.getInt(_cursorIndexOfFeedback);
        }
        final String _tmpLast_name_en_masked;
        _tmpLast_name_en_masked = _cursor.getString(_cursorIndexOfLastNameEnMasked);
        final String _tmpConnection_id;
        _tmpConnection_id = _cursor.getString(_cursorIndexOfConnectionId);
        // getInt reads a NULL device_is_permanent as 0, which becomes false; the primitive field
        // cannot hold null.
        final boolean _tmpDevice_is_permanent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDevicePermanent);
        _tmpDevice_is_permanent = _tmp != 0;
        final String _tmpDevice_confirmtype;
        _tmpDevice_confirmtype = _cursor.getString(_cursorIndexOfDeviceConfirmtype);
        final String _tmpSec_qa_confirmed;
        _tmpSec_qa_confirmed = _cursor.getString(_cursorIndexOfSecQaConfirmed);
        final String _tmpDevice_confirm_option;
        _tmpDevice_confirm_option = _cursor.getString(_cursorIndexOfDeviceConfirmOption);
        final String _tmpSystem_settings;
        _tmpSystem_settings = _cursor.getString(_cursorIndexOfSystemSettings);
        final Boolean _tmpDevice_confirm_blocked;
        // Mirrors the write side: NULL gives null, 0 gives false, and any other integer, such as
        // 1, gives true.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDeviceConfirmBlocked)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceConfirmBlocked);
        }
        if(_tmp_1 == null) {
          _tmpDevice_confirm_blocked = null;
        } else {
          _tmpDevice_confirm_blocked = _tmp_1 != 0;
        }
        // The arguments must follow the order of AccessToken's constructor parameters exactly.
        // Most of them are Strings, so swapping two String arguments still compiles and quietly
        // mixes up those fields.
        _result = new AccessToken(_tmpAccess_token,_tmpAccess_token_expires_in,_tmpRefresh_token,_tmpRefresh_token_status,_tmpRefresh_token_expires_in,_tmpOrganization_name,_tmpToken_type,_tmpDefault_account,_tmpBusiness,_tmpBusiness2,_tmpBirthday,_tmpRegister_no,_tmpLang,_tmpSend_email,_tmpSend_sms,_tmpLast_ip,_tmpLogin_count,_tmpLast_date,_tmpAuto_ext,_tmpAddress,_tmpBill_custid,_tmpConnected_time,_tmpOption_login_name,_tmpShow_access_confirm,_tmpSegment,_tmpDisplay_name,_tmpDepartment,_tmpEmail,_tmpShow_sec_aq_alert,_tmpCreate_sec_aq,_tmpChange_pass,_tmpMobile,_tmpLast_name_en,_tmpFirst_name_en,_tmpLast_name,_tmpFirst_name,_tmpRole_id,_tmpCustomer_type,_tmpEmail_masked,_tmpMobile_masked,_tmpLast_name_masked,_tmpFeedback,_tmpLast_name_en_masked,_tmpConnection_id,_tmpDevice_is_permanent,_tmpDevice_confirmtype,_tmpSec_qa_confirmed,_tmpDevice_confirm_option,_tmpSystem_settings,_tmpDevice_confirm_blocked);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every accessToken row, with no transaction and no ordering. An empty table gives an
   * empty list, never null.
   */
  @Override
  public List<AccessToken> getAllAccessToken() {
    final String _sql = "SELECT * FROM accessToken";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("access_token");
      final int _cursorIndexOfAccessTokenExpiresIn = _cursor.getColumnIndexOrThrow("access_token_expires_in");
      final int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("refresh_token");
      final int _cursorIndexOfRefreshTokenStatus = _cursor.getColumnIndexOrThrow("refresh_token_status");
      final int _cursorIndexOfRefreshTokenExpiresIn = _cursor.getColumnIndexOrThrow("refresh_token_expires_in");
      final int _cursorIndexOfOrganizationName = _cursor.getColumnIndexOrThrow("organization_name");
      final int _cursorIndexOfTokenType = _cursor.getColumnIndexOrThrow("token_type");
      final int _cursorIndexOfDefaultAccount = _cursor.getColumnIndexOrThrow("default_account");
      final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
      final int _cursorIndexOfBusiness2 = _cursor.getColumnIndexOrThrow("business2");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfRegisterNo = _cursor.getColumnIndexOrThrow("register_no");
      final int _cursorIndexOfLang = _cursor.getColumnIndexOrThrow("lang");
      final int _cursorIndexOfSendEmail = _cursor.getColumnIndexOrThrow("send_email");
      final int _cursorIndexOfSendSms = _cursor.getColumnIndexOrThrow("send_sms");
      final int _cursorIndexOfLastIp = _cursor.getColumnIndexOrThrow("last_ip");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("login_count");
      final int _cursorIndexOfLastDate = _cursor.getColumnIndexOrThrow("last_date");
      final int _cursorIndexOfAutoExt = _cursor.getColumnIndexOrThrow("auto_ext");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfBillCustid = _cursor.getColumnIndexOrThrow("bill_custid");
      final int _cursorIndexOfConnectedTime = _cursor.getColumnIndexOrThrow("connected_time");
      final int _cursorIndexOfOptionLoginName = _cursor.getColumnIndexOrThrow("option_login_name");
      final int _cursorIndexOfShowAccessConfirm = _cursor.getColumnIndexOrThrow("show_access_confirm");
      final int _cursorIndexOfSegment = _cursor.getColumnIndexOrThrow("segment");
      final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("display_name");
      final int _cursorIndexOfDepartment = _cursor.getColumnIndexOrThrow("department");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfShowSecAqAlert = _cursor.getColumnIndexOrThrow("show_sec_aq_alert");
      final int _cursorIndexOfCreateSecAq = _cursor.getColumnIndexOrThrow("create_sec_aq");
      final int _cursorIndexOfChangePass = _cursor.getColumnIndexOrThrow("change_pass");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfLastNameEn = _cursor.getColumnIndexOrThrow("last_name_en");
      final int _cursorIndexOfFirstNameEn = _cursor.getColumnIndexOrThrow("first_name_en");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
      final int _cursorIndexOfCustomerType = _cursor.getColumnIndexOrThrow("customer_type");
      final int _cursorIndexOfEmailMasked = _cursor.getColumnIndexOrThrow("email_masked");
      final int _cursorIndexOfMobileMasked = _cursor.getColumnIndexOrThrow("mobile_masked");
      final int _cursorIndexOfLastNameMasked = _cursor.getColumnIndexOrThrow("last_name_masked");
      final int _cursorIndexOfFeedback = _cursor.getColumnIndexOrThrow("feedback");
      final int _cursorIndexOfLastNameEnMasked = _cursor.getColumnIndexOrThrow("last_name_en_masked");
      final int _cursorIndexOfConnectionId = _cursor.getColumnIndexOrThrow("connection_id");
      final int _cursorIndexOfDevicePermanent = _cursor.getColumnIndexOrThrow("device_is_permanent");
      final int _cursorIndexOfDeviceConfirmtype = _cursor.getColumnIndexOrThrow("device_confirmtype");
      final int _cursorIndexOfSecQaConfirmed = _cursor.getColumnIndexOrThrow("sec_qa_confirmed");
      final int _cursorIndexOfDeviceConfirmOption = _cursor.getColumnIndexOrThrow("device_confirm_option");
      final int _cursorIndexOfSystemSettings = _cursor.getColumnIndexOrThrow("system_settings");
      final int _cursorIndexOfDeviceConfirmBlocked = _cursor.getColumnIndexOrThrow("device_confirm_blocked");
      // getCount sizes the list up front. For example, 3 rows give a capacity of 3 and three
      // passes of the loop. The cursor starts before the first row, so the first moveToNext lands
      // on row 0.
      final List<AccessToken> _result = new ArrayList<AccessToken>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccessToken _item;
        final String _tmpAccess_token;
        _tmpAccess_token = _cursor.getString(_cursorIndexOfAccessToken);
        final Integer _tmpAccess_token_expires_in;
        // Same null handling as in getUser: isNull is checked before getInt so that NULL is kept
        // apart from 0.
        if (_cursor.isNull(_cursorIndexOfAccessTokenExpiresIn)) {
          _tmpAccess_token_expires_in = null;
        } else {
          _tmpAccess_token_expires_in = _cursor.getInt(_cursorIndexOfAccessTokenExpiresIn);
        }
        final String _tmpRefresh_token;
        _tmpRefresh_token = _cursor.getString(_cursorIndexOfRefreshToken);
        final String _tmpRefresh_token_status;
        _tmpRefresh_token_status = _cursor.getString(_cursorIndexOfRefreshTokenStatus);
        final Integer _tmpRefresh_token_expires_in;
        if (_cursor.isNull(_cursorIndexOfRefreshTokenExpiresIn)) {
          _tmpRefresh_token_expires_in = null;
        } else {
          _tmpRefresh_token_expires_in = _cursor.getInt(_cursorIndexOfRefreshTokenExpiresIn);
        }
        final String _tmpOrganization_name;
        _tmpOrganization_name = _cursor.getString(_cursorIndexOfOrganizationName);
        final String _tmpToken_type;
        _tmpToken_type = _cursor.getString(_cursorIndexOfTokenType);
        final String _tmpDefault_account;
        _tmpDefault_account = _cursor.getString(_cursorIndexOfDefaultAccount);
        final String _tmpBusiness;
        _tmpBusiness = _cursor.getString(_cursorIndexOfBusiness);
        final String _tmpBusiness2;
        _tmpBusiness2 = _cursor.getString(_cursorIndexOfBusiness2);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        final String _tmpRegister_no;
        _tmpRegister_no = _cursor.getString(_cursorIndexOfRegisterNo);
        final String _tmpLang;
        _tmpLang = _cursor.getString(_cursorIndexOfLang);
        final String _tmpSend_email;
        _tmpSend_email = _cursor.getString(_cursorIndexOfSendEmail);
        final String _tmpSend_sms;
        _tmpSend_sms = _cursor.getString(_cursorIndexOfSendSms);
        final String _tmpLast_ip;
        _tmpLast_ip = _cursor.getString(_cursorIndexOfLastIp);
        final String _tmpLogin_count;
        _tmpLogin_count = _cursor.getString(_cursorIndexOfLoginCount);
        final String _tmpLast_date;
        _tmpLast_date = _cursor.getString(_cursorIndexOfLastDate);
        final String _tmpAuto_ext;
        _tmpAuto_ext = _cursor.getString(_cursorIndexOfAutoExt);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final String _tmpBill_custid;
        _tmpBill_custid = _cursor.getString(_cursorIndexOfBillCustid);
        final String _tmpConnected_time;
        _tmpConnected_time = _cursor.getString(_cursorIndexOfConnectedTime);
        final String _tmpOption_login_name;
        _tmpOption_login_name = _cursor.getString(_cursorIndexOfOptionLoginName);
        final String _tmpShow_access_confirm;
        _tmpShow_access_confirm = _cursor.getString(_cursorIndexOfShowAccessConfirm);
        final String _tmpSegment;
        _tmpSegment = _cursor.getString(_cursorIndexOfSegment);
        final String _tmpDisplay_name;
        _tmpDisplay_name = _cursor.getString(_cursorIndexOfDisplayName);
        final String _tmpDepartment;
        _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpShow_sec_aq_alert;
        _tmpShow_sec_aq_alert = _cursor.getString(_cursorIndexOfShowSecAqAlert);
        final String _tmpCreate_sec_aq;
        _tmpCreate_sec_aq = _cursor.getString(_cursorIndexOfCreateSecAq);
        final String _tmpChange_pass;
        _tmpChange_pass = _cursor.getString(_cursorIndexOfChangePass);
        final String _tmpMobile;
        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        final String _tmpLast_name_en;
        _tmpLast_name_en = _cursor.getString(_cursorIndexOfLastNameEn);
        final String _tmpFirst_name_en;
        _tmpFirst_name_en = _cursor.getString(_cursorIndexOfFirstNameEn);
        final String _tmpLast_name;
        _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
        final String _tmpFirst_name;
        _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmpRole_id;
        _tmpRole_id = _cursor.getString(_cursorIndexOfRoleId);
        final String _tmpCustomer_type;
        _tmpCustomer_type = _cursor.getString(_cursorIndexOfCustomerType);
        final String _tmpEmail_masked;
        _tmpEmail_masked = _cursor.getString(_cursorIndexOfEmailMasked);
        final String _tmpMobile_masked;
        _tmpMobile_masked = _cursor.getString(_cursorIndexOfMobileMasked);
        final String _tmpLast_name_masked;
        _tmpLast_name_masked = _cursor.getString(_cursorIndexOfLastNameMasked);
        final Integer _tmpFeedback;
        if (_cursor.isNull(_cursorIndexOfFeedback)) {
          _tmpFeedback = null;
        } else {
          _tmpFeedback = _cursor.getInt(_cursorIndexOfFeedback);
        }
        final String _tmpLast_name_en_masked;
        _tmpLast_name_en_masked = _cursor.getString(_cursorIndexOfLastNameEnMasked);
        final String _tmpConnection_id;
        _tmpConnection_id = _cursor.getString(_cursorIndexOfConnectionId);
        final boolean _tmpDevice_is_permanent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDevicePermanent);
        // A NULL device_is_permanent turns into false here too, exactly as in getUser.
        _tmpDevice_is_permanent = _tmp != 0;
        final String _tmpDevice_confirmtype;
        _tmpDevice_confirmtype = _cursor.getString(_cursorIndexOfDeviceConfirmtype);
        final String _tmpSec_qa_confirmed;
        _tmpSec_qa_confirmed = _cursor.getString(_cursorIndexOfSecQaConfirmed);
        final String _tmpDevice_confirm_option;
        _tmpDevice_confirm_option = _cursor.getString(_cursorIndexOfDeviceConfirmOption);
        final String _tmpSystem_settings;
        _tmpSystem_settings = _cursor.getString(_cursorIndexOfSystemSettings);
        final Boolean _tmpDevice_confirm_blocked;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDeviceConfirmBlocked)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfDeviceConfirmBlocked);
        }
        if(_tmp_1 == null) {
          _tmpDevice_confirm_blocked = null;
        } else {
          _tmpDevice_confirm_blocked = _tmp_1 != 0;
        }
        // Each row gets its own new AccessToken, so items in the list share no state.
        _item = new AccessToken(_tmpAccess_token,_tmpAccess_token_expires_in,_tmpRefresh_token,_tmpRefresh_token_status,_tmpRefresh_token_expires_in,_tmpOrganization_name,_tmpToken_type,_tmpDefault_account,_tmpBusiness,_tmpBusiness2,_tmpBirthday,_tmpRegister_no,_tmpLang,_tmpSend_email,_tmpSend_sms,_tmpLast_ip,_tmpLogin_count,_tmpLast_date,_tmpAuto_ext,_tmpAddress,_tmpBill_custid,_tmpConnected_time,_tmpOption_login_name,_tmpShow_access_confirm,_tmpSegment,_tmpDisplay_name,_tmpDepartment,_tmpEmail,_tmpShow_sec_aq_alert,_tmpCreate_sec_aq,_tmpChange_pass,_tmpMobile,_tmpLast_name_en,_tmpFirst_name_en,_tmpLast_name,_tmpFirst_name,_tmpRole_id,_tmpCustomer_type,_tmpEmail_masked,_tmpMobile_masked,_tmpLast_name_masked,_tmpFeedback,_tmpLast_name_en_masked,_tmpConnection_id,_tmpDevice_is_permanent,_tmpDevice_confirmtype,_tmpSec_qa_confirmed,_tmpDevice_confirm_option,_tmpSystem_settings,_tmpDevice_confirm_blocked);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs in finally, so an exception while mapping any row still closes the cursor and
      // releases the query. The partly built list is lost along with the exception.
      _cursor.close();
      _statement.release();
    }
  }

}
