/*
 * Maps Template entities to rows of the SQLite table TEMPLATE through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues copies an entity's 33 fields into a
 * prepared insert or update statement, and the two readEntity methods and readKey turn cursor
 * columns back into an entity or its key. All these methods depend on one shared column order: the
 * position of each column in createTable, the ordinal of each Property, the cursor offset in
 * readEntity, and the statement bind index (ordinal plus one) must all agree. The key column is
 * "_id" INTEGER PRIMARY KEY, so SQLite makes it the rowid. If the entity's id is null on insert,
 * SQLite assigns a value, and updateKeyAfterInsert writes that value back into the entity.
 */
package mn.slide.khaanbank.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE".
*/
public class TemplateDao extends AbstractDao<mn.slide.khaanbank.database.Template, Long> {

    /**
     * The table name also appears as a literal 'TEMPLATE' inside createTable and dropTable rather
     * than being built from this constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "TEMPLATE";

    /**
     * Properties of entity Template.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal is the column's position in createTable and its cursor offset in
         * readEntity. Id is the only property flagged as primary key, and it maps to the column
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Amount is a String stored as TEXT, like every property from ordinal 1 through 29.
         * Sorting or comparing this column in SQL therefore uses text order, so for example "100"
         * sorts before "20".
         */
        public final static Property Amount = new Property(1, String.class, "amount", false, "AMOUNT");
        public final static Property FromAccountID = new Property(2, String.class, "fromAccountID", false, "FROM_ACCOUNT_ID");
        public final static Property ReciverName = new Property(3, String.class, "reciverName", false, "RECIVER_NAME");
        public final static Property ToAccountID = new Property(4, String.class, "toAccountID", false, "TO_ACCOUNT_ID");
        public final static Property ToBank = new Property(5, String.class, "toBank", false, "TO_BANK");
        public final static Property ToCurrency = new Property(6, String.class, "toCurrency", false, "TO_CURRENCY");
        public final static Property ToRegister = new Property(7, String.class, "toRegister", false, "TO_REGISTER");
        public final static Property TransferDescription = new Property(8, String.class, "transferDescription", false, "TRANSFER_DESCRIPTION");
        public final static Property TransferName = new Property(9, String.class, "transferName", false, "TRANSFER_NAME");
        public final static Property InterAccountID = new Property(10, String.class, "interAccountID", false, "INTER_ACCOUNT_ID");
        public final static Property InterAmount = new Property(11, String.class, "interAmount", false, "INTER_AMOUNT");
        public final static Property InterCurrencyT = new Property(12, String.class, "interCurrencyT", false, "INTER_CURRENCY_T");
        public final static Property InterCurrentS = new Property(13, String.class, "interCurrentS", false, "INTER_CURRENT_S");
        public final static Property InterSenderInfo = new Property(14, String.class, "interSenderInfo", false, "INTER_SENDER_INFO");
        public final static Property InterRecieverBankOption = new Property(15, String.class, "interRecieverBankOption", false, "INTER_RECIEVER_BANK_OPTION");
        public final static Property InterRecieverBankPartyId = new Property(16, String.class, "interRecieverBankPartyId", false, "INTER_RECIEVER_BANK_PARTY_ID");
        public final static Property InterRecieverBankSwiftCode = new Property(17, String.class, "interRecieverBankSwiftCode", false, "INTER_RECIEVER_BANK_SWIFT_CODE");
        public final static Property InterRecieverBankNameAddr = new Property(18, String.class, "interRecieverBankNameAddr", false, "INTER_RECIEVER_BANK_NAME_ADDR");
        public final static Property InterRecieverOption = new Property(19, String.class, "interRecieverOption", false, "INTER_RECIEVER_OPTION");
        public final static Property InterRecieverPartyId = new Property(20, String.class, "interRecieverPartyId", false, "INTER_RECIEVER_PARTY_ID");
        public final static Property InterRecieverSwiftCode = new Property(21, String.class, "interRecieverSwiftCode", false, "INTER_RECIEVER_SWIFT_CODE");
        public final static Property InterRecieverNameAddr = new Property(22, String.class, "interRecieverNameAddr", false, "INTER_RECIEVER_NAME_ADDR");
        public final static Property InterCorrespondentBankOption = new Property(23, String.class, "interCorrespondentBankOption", false, "INTER_CORRESPONDENT_BANK_OPTION");
        public final static Property InterCorrespondentParyId = new Property(24, String.class, "interCorrespondentParyId", false, "INTER_CORRESPONDENT_PARY_ID");
        public final static Property InterCorrespondentSwiftCode = new Property(25, String.class, "interCorrespondentSwiftCode", false, "INTER_CORRESPONDENT_SWIFT_CODE");
        public final static Property InterCorrespondentNameAddr = new Property(26, String.class, "interCorrespondentNameAddr", false, "INTER_CORRESPONDENT_NAME_ADDR");
        public final static Property InterRemitInfo = new Property(27, String.class, "interRemitInfo", false, "INTER_REMIT_INFO");
        public final static Property InterAddIndo = new Property(28, String.class, "interAddIndo", false, "INTER_ADD_INDO");
        public final static Property InterChargeType = new Property(29, String.class, "interChargeType", false, "INTER_CHARGE_TYPE");
        /**
         * Only the last three properties, ordinals 30 to 32, are Integer and stored as INTEGER
         * columns. They are written with bindLong and read back with getInt, so the two sides must
         * stay paired if a type changes.
         */
        public final static Property TransferType = new Property(30, Integer.class, "transferType", false, "TRANSFER_TYPE");
        public final static Property ValuteFrom = new Property(31, Integer.class, "valuteFrom", false, "VALUTE_FROM");
        public final static Property InterIndicator = new Property(32, Integer.class, "interIndicator", false, "INTER_INDICATOR");
    };


    /**
     * The config carries the table metadata and database handle; this constructor only hands it to
     * AbstractDao.
     */
    public TemplateDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'TEMPLATE'
        // (...)", so running it against an existing table does nothing. With false, SQLite raises
        // an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order of columns here fixes their positions for the rest of the class. There are 33
        // columns, and none of them has a NOT NULL or default constraint, so every field may be
        // stored as NULL. Only _id carries a constraint, and as INTEGER PRIMARY KEY it acts as the
        // table's rowid.
        db.execSQL("CREATE TABLE " + constraint + "'TEMPLATE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'AMOUNT' TEXT," + // 1: amount
                "'FROM_ACCOUNT_ID' TEXT," + // 2: fromAccountID
                "'RECIVER_NAME' TEXT," + // 3: reciverName
                "'TO_ACCOUNT_ID' TEXT," + // 4: toAccountID
                "'TO_BANK' TEXT," + // 5: toBank
                "'TO_CURRENCY' TEXT," + // 6: toCurrency
                "'TO_REGISTER' TEXT," + // 7: toRegister
                "'TRANSFER_DESCRIPTION' TEXT," + // 8: transferDescription
                "'TRANSFER_NAME' TEXT," + // 9: transferName
                "'INTER_ACCOUNT_ID' TEXT," + // 10: interAccountID
                "'INTER_AMOUNT' TEXT," + // 11: interAmount
                "'INTER_CURRENCY_T' TEXT," + // 12: interCurrencyT
                "'INTER_CURRENT_S' TEXT," + // 13: interCurrentS
                "'INTER_SENDER_INFO' TEXT," + // 14: interSenderInfo
                "'INTER_RECIEVER_BANK_OPTION' TEXT," + // 15: interRecieverBankOption
                "'INTER_RECIEVER_BANK_PARTY_ID' TEXT," + // 16: interRecieverBankPartyId
                "'INTER_RECIEVER_BANK_SWIFT_CODE' TEXT," + // 17: interRecieverBankSwiftCode
                "'INTER_RECIEVER_BANK_NAME_ADDR' TEXT," + // 18: interRecieverBankNameAddr
                "'INTER_RECIEVER_OPTION' TEXT," + // 19: interRecieverOption
                "'INTER_RECIEVER_PARTY_ID' TEXT," + // 20: interRecieverPartyId
                "'INTER_RECIEVER_SWIFT_CODE' TEXT," + // 21: interRecieverSwiftCode
                "'INTER_RECIEVER_NAME_ADDR' TEXT," + // 22: interRecieverNameAddr
                "'INTER_CORRESPONDENT_BANK_OPTION' TEXT," + // 23: interCorrespondentBankOption
                "'INTER_CORRESPONDENT_PARY_ID' TEXT," + // 24: interCorrespondentParyId
                "'INTER_CORRESPONDENT_SWIFT_CODE' TEXT," + // 25: interCorrespondentSwiftCode
                "'INTER_CORRESPONDENT_NAME_ADDR' TEXT," + // 26: interCorrespondentNameAddr
                "'INTER_REMIT_INFO' TEXT," + // 27: interRemitInfo
                "'INTER_ADD_INDO' TEXT," + // 28: interAddIndo
                "'INTER_CHARGE_TYPE' TEXT," + // 29: interChargeType
                "'TRANSFER_TYPE' INTEGER," + // 30: transferType
                "'VALUTE_FROM' INTEGER," + // 31: valuteFrom
                "'INTER_INDICATOR' INTEGER);"); // 32: interIndicator
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the SQL is "DROP TABLE 'TEMPLATE'", which fails if the table is
        // absent. With true, a missing table is ignored. Either way, every stored template row is
        // deleted with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TEMPLATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, mn.slide.khaanbank.database.Template entity) {
        // Clearing is needed because a statement may be reused across entities, and null fields
        // below are skipped rather than bound. Without this call, a null field would keep the
        // previous entity's value. After clearing, any unbound parameter is NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which on insert makes SQLite assign a new rowid
        // for the INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            // SQLiteStatement indices are 1-based, so each bind index is the Property ordinal plus
            // one. For example, Amount has ordinal 1 and is bound at index 2.
            stmt.bindString(2, amount);
        }
 
        String fromAccountID = entity.getFromAccountID();
        if (fromAccountID != null) {
            stmt.bindString(3, fromAccountID);
        }
 
        String reciverName = entity.getReciverName();
        if (reciverName != null) {
            stmt.bindString(4, reciverName);
        }
 
        String toAccountID = entity.getToAccountID();
        if (toAccountID != null) {
            stmt.bindString(5, toAccountID);
        }
 
        String toBank = entity.getToBank();
        if (toBank != null) {
            stmt.bindString(6, toBank);
        }
 
        String toCurrency = entity.getToCurrency();
        if (toCurrency != null) {
            stmt.bindString(7, toCurrency);
        }
 
        String toRegister = entity.getToRegister();
        if (toRegister != null) {
            stmt.bindString(8, toRegister);
        }
 
        String transferDescription = entity.getTransferDescription();
        if (transferDescription != null) {
            stmt.bindString(9, transferDescription);
        }
 
        String transferName = entity.getTransferName();
        if (transferName != null) {
            stmt.bindString(10, transferName);
        }
 
        // The fields from interAccountID to interChargeType follow the same pattern: each is bound
        // only when non-null, and its index is its ordinal plus one. For example, interAccountID
        // has ordinal 10 and is bound at index 11.
        String interAccountID = entity.getInterAccountID();
        if (interAccountID != null) {
            stmt.bindString(11, interAccountID);
        }
 
        String interAmount = entity.getInterAmount();
        if (interAmount != null) {
            stmt.bindString(12, interAmount);
        }
 
        String interCurrencyT = entity.getInterCurrencyT();
        if (interCurrencyT != null) {
            stmt.bindString(13, interCurrencyT);
        }
 
        String interCurrentS = entity.getInterCurrentS();
        if (interCurrentS != null) {
            stmt.bindString(14, interCurrentS);
        }
 
        String interSenderInfo = entity.getInterSenderInfo();
        if (interSenderInfo != null) {
            stmt.bindString(15, interSenderInfo);
        }
 
        String interRecieverBankOption = entity.getInterRecieverBankOption();
        if (interRecieverBankOption != null) {
            stmt.bindString(16, interRecieverBankOption);
        }
 
        String interRecieverBankPartyId = entity.getInterRecieverBankPartyId();
        if (interRecieverBankPartyId != null) {
            stmt.bindString(17, interRecieverBankPartyId);
        }
 
        String interRecieverBankSwiftCode = entity.getInterRecieverBankSwiftCode();
        if (interRecieverBankSwiftCode != null) {
            stmt.bindString(18, interRecieverBankSwiftCode);
        }
 
        String interRecieverBankNameAddr = entity.getInterRecieverBankNameAddr();
        if (interRecieverBankNameAddr != null) {
            stmt.bindString(19, interRecieverBankNameAddr);
        }
 
        String interRecieverOption = entity.getInterRecieverOption();
        if (interRecieverOption != null) {
            stmt.bindString(20, interRecieverOption);
        }
 
        String interRecieverPartyId = entity.getInterRecieverPartyId();
        if (interRecieverPartyId != null) {
            stmt.bindString(21, interRecieverPartyId);
        }
 
        String interRecieverSwiftCode = entity.getInterRecieverSwiftCode();
        if (interRecieverSwiftCode != null) {
            stmt.bindString(22, interRecieverSwiftCode);
        }
 
        String interRecieverNameAddr = entity.getInterRecieverNameAddr();
        if (interRecieverNameAddr != null) {
            stmt.bindString(23, interRecieverNameAddr);
        }
 
        String interCorrespondentBankOption = entity.getInterCorrespondentBankOption();
        if (interCorrespondentBankOption != null) {
            stmt.bindString(24, interCorrespondentBankOption);
        }
 
        String interCorrespondentParyId = entity.getInterCorrespondentParyId();
        if (interCorrespondentParyId != null) {
            stmt.bindString(25, interCorrespondentParyId);
        }
 
        String interCorrespondentSwiftCode = entity.getInterCorrespondentSwiftCode();
        if (interCorrespondentSwiftCode != null) {
            stmt.bindString(26, interCorrespondentSwiftCode);
        }
 
        String interCorrespondentNameAddr = entity.getInterCorrespondentNameAddr();
        if (interCorrespondentNameAddr != null) {
            stmt.bindString(27, interCorrespondentNameAddr);
        }
 
        String interRemitInfo = entity.getInterRemitInfo();
        if (interRemitInfo != null) {
            stmt.bindString(28, interRemitInfo);
        }
 
        String interAddIndo = entity.getInterAddIndo();
        if (interAddIndo != null) {
            stmt.bindString(29, interAddIndo);
        }
 
        String interChargeType = entity.getInterChargeType();
        if (interChargeType != null) {
            stmt.bindString(30, interChargeType);
        }
 
        Integer transferType = entity.getTransferType();
        if (transferType != null) {
            // The Integer is unboxed and widened to long for bindLong. The column is INTEGER, so
            // readEntity reads it back with getInt without loss for any int value.
            stmt.bindLong(31, transferType);
        }
 
        Integer valuteFrom = entity.getValuteFrom();
        if (valuteFrom != null) {
            stmt.bindLong(32, valuteFrom);
        }
 
        Integer interIndicator = entity.getInterIndicator();
        if (interIndicator != null) {
            // Index 33 is the last parameter and matches the 33 columns in createTable. Adding a
            // column needs a new bind here with the next index, plus matching reads in both
            // readEntity methods.
            stmt.bindLong(33, interIndicator);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(mn.slide.khaanbank.database.Template entity) {
        // A null entity yields a null key instead of throwing. A non-null entity yields its id as
        // is, which is itself null before the first insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the generated key back into the entity after an
        // insert through updateKeyAfterInsert.
        return true;
    }
    
    @Override 
    protected Long updateKeyAfterInsert(mn.slide.khaanbank.database.Template entity, long rowId) {
        // The rowid returned by the insert becomes the entity's id and is also returned as the
        // key. For example, an entity inserted with a null id that SQLite stores as row 5
        // afterwards reports getId() as 5, so later updates and deletes by key find that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public mn.slide.khaanbank.database.Template readEntity(Cursor cursor, int offset) {
        // Here offset is the cursor index of this entity's first column, so the same code can read
        // rows in which the Template columns do not start at 0. With offset 0, columns 0 to 32 are
        // read. Each isNull check turns a SQL NULL into a Java null rather than relying on
        // getLong, getString or getInt for a NULL column, whose result is implementation-defined.
        // The arguments are passed by position in column order.
        mn.slide.khaanbank.database.Template entity = new mn.slide.khaanbank.database.Template(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // amount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromAccountID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // reciverName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toAccountID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toBank
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toCurrency
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // toRegister
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // transferDescription
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // transferName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // interAccountID
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // interAmount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // interCurrencyT
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // interCurrentS
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // interSenderInfo
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // interRecieverBankOption
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // interRecieverBankPartyId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // interRecieverBankSwiftCode
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // interRecieverBankNameAddr
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // interRecieverOption
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // interRecieverPartyId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // interRecieverSwiftCode
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // interRecieverNameAddr
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // interCorrespondentBankOption
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // interCorrespondentParyId
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // interCorrespondentSwiftCode
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // interCorrespondentNameAddr
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // interRemitInfo
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // interAddIndo
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // interChargeType
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // transferType
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // valuteFrom
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32) // interIndicator
        );
        // A new instance is built on every call, so the returned entity shares no state with
        // earlier reads.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, mn.slide.khaanbank.database.Template entity, int offset) {
        // This overload refills an existing entity in place. Every field is assigned, including
        // with null when the column is NULL, so no value from the entity's previous state survives
        // the read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAmount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFromAccountID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReciverName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToAccountID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToBank(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToCurrency(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToRegister(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTransferDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTransferName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setInterAccountID(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInterAmount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setInterCurrencyT(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setInterCurrentS(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInterSenderInfo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setInterRecieverBankOption(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setInterRecieverBankPartyId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInterRecieverBankSwiftCode(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setInterRecieverBankNameAddr(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setInterRecieverOption(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setInterRecieverPartyId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setInterRecieverSwiftCode(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setInterRecieverNameAddr(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setInterCorrespondentBankOption(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setInterCorrespondentParyId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setInterCorrespondentSwiftCode(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setInterCorrespondentNameAddr(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setInterRemitInfo(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setInterAddIndo(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setInterChargeType(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // getInt returns an int that is autoboxed to Integer. The isNull check keeps a NULL column
        // as null rather than a number.
        entity.setTransferType(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setValuteFrom(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        entity.setInterIndicator(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset + 0 is read, so a key can be fetched without building the
        // whole entity. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
