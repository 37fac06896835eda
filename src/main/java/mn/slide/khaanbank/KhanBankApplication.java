/*
 * Acts as the app's Application object. At startup it creates the auth service, initialises
 * Firebase, registers the Glide-backed Boxing loader, publishes itself through the static instance
 * and auth fields and opens the Room database. The logged-in user is read from that database on
 * each call, and the name, default account and authorization question are derived from it. The
 * class also keeps the session timer and its listener, wraps contexts for locale, works out a
 * device identifier and checks for root. The static accessors, getAuthService and the user lookups
 * only return values after onCreate has run.
 */
package mn.slide.khaanbank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.FirebaseApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import mn.slide.khaanbank.util.AppHelper;
import mn.slide.khaanbank.util.SessionTimer;
import mn.slide.khaanbank.database.KhanDatabase;
import mn.slide.khaanbank.language.LocaleContextProvider;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.Branch;
import mn.slide.khaanbank.model.Province;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.ebilling.Category;
import mn.slide.khaanbank.model.otp.request.AutherizationQeustion;
import mn.slide.khaanbank.model.otp.request.DeviceOptions;
import mn.slide.khaanbank.service.AuthService;

import org.json.JSONObject;

public final class KhanBankApplication extends android.support.multidex.MultiDexApplication {
    /**
     * Assigned in onCreate, so it stays null until the application has been created.
     */
    public static KhanBankApplication instance;
    /** The same application object as instance, under the name most callers use. */
    public static KhanBankApplication auth;
    /**
     * Forwards to the static accessors, giving Kotlin-style callers a Companion entry point.
     */
    public static final Companion Companion = new Companion(null);
    public AuthService authService;
    /**
     * Changed only by markConnected and markDisconnected. Nothing in this class reads it apart
     * from isConnected.
     */
    private boolean connected;
    private Account account;
    /**
     * Kept so that restartTimer can attach it to each new SessionTimer. A timer that already
     * exists gets it through setListener.
     */
    private SessionListener listener;
    /**
     * Supplies the locale-wrapped context returned from getApplicationContext and reapplies the
     * locale on configuration changes.
     */
    private LocaleContextProvider localeWrapper = new LocaleContextProvider(this);
    private final String qwTag = "qw";
    private final String mnTag = "mn";
    /**
     * Starts at Integer.MAX_VALUE milliseconds, about 24.8 days, until setTimeoutMillis sets a
     * real value.
     */
    private long timeoutMillis = Integer.MAX_VALUE;
    /**
     * Created lazily by setTimeoutMillis and replaced on each restartTimer, so it is null until
     * one of these runs.
     */
    private SessionTimer timer;
    /**
     * Built in onCreate. While it is null, isLoggedIn returns false.
     */
    public static KhanDatabase database;
    public static List<Category> categories;
    public static boolean initialized;
    /**
     * Shared caches that start empty. The getters return the maps themselves, so callers fill and
     * read the same instances.
     */
    private static HashMap<String, Branch> branches = new HashMap<>();
    private static HashMap<String, Province> provincesByCode = new HashMap<>();
    private static HashMap<String, Province> provincesByName = new HashMap<>();

    public static final HashMap getBranches() {
        return branches;
    }

    public static final HashMap getProvincesByCode() {
        return provincesByCode;
    }

    public static final HashMap getProvincesByName() {
        return provincesByName;
    }

    // Reads the options either from a JSON object or from a four character flag string ("1" = enabled)
    private final DeviceOptions parseDeviceOptions(String deviceOptions, boolean isJson) {
        // When the input does not match the expected form, the fresh object is returned with its
        // own defaults.
        DeviceOptions defaultOptions = new DeviceOptions();
        try {
            if (isJson) {
                JSONObject obj = new JSONObject(deviceOptions);
                // All three keys must be present. A JSON object missing any of them falls through
                // to the defaults rather than setting only some flags.
                if (obj.has("bysa") && obj.has("byotpemail") && obj.has("byotpsms")) {
                    DeviceOptions options = defaultOptions;
                    options.setByotpemail(obj.getBoolean("byotpemail"));
                    options.setByotpsms(obj.getBoolean("byotpsms"));
                    options.setBysa(obj.getBoolean("bysa"));
                    return options;
                }
            } else {
                // Only a string of exactly four characters is read, and just the first three
                // positions are used. For example, "1010" sets bysa and byotpemail and leaves
                // byotpsms at its default. A null value passed through String.valueOf arrives as
                // "null", which has four characters and no '1', so every flag keeps its default.
                if (deviceOptions.length() > 0 && deviceOptions.length() == 4) {
                    DeviceOptions options = defaultOptions;
                    if ("1".equals(String.valueOf(deviceOptions.charAt(0)))) {
                        options.setBysa(true);
                    }

                    if ("1".equals(String.valueOf(deviceOptions.charAt(1)))) {
                        options.setByotpsms(true);
                    }

                    if ("1".equals(String.valueOf(deviceOptions.charAt(2)))) {
                        options.setByotpemail(true);
                    }

                    return options;
                }
            }

            return defaultOptions;
        } catch (Throwable throwable) {
            // A JSONException from malformed input propagates unchecked through sneakyThrow
            // instead of falling back to defaults.
            throw sneakyThrow(throwable);
        }
    }

    public static final void setCategories(List categories) {
        KhanBankApplication.categories = categories;
    }

    public static final void setInitialized(boolean initalized) {
        initialized = initalized;
    }

    public static final KhanBankApplication getInstance() {
        return instance;
    }

    public static final KhanBankApplication instance() {
        return instance;
    }

    public static final KhanBankApplication getAuth() {
        return instance;
    }

    public static final KhanDatabase getDatabase() {
        return database;
    }

    public static final List getCategories() {
        return categories;
    }

    public static final boolean isInitialized() {
        return initialized;
    }

    /**
     * Throws if accessed before onCreate has assigned the service.
     */
    public final AuthService getAuthService() {
        AuthService authService = this.authService;
        if (authService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("authService");
        }

        return authService;
    }

    /**
     * If no timer exists yet, one is first created with the previous timeout and then given the
     * new value. The stored value also applies to timers created later by restartTimer.
     */
    public final void setTimeoutMillis(long timeoutMillis) {
        if (this.timer == null) {
            this.timer = new SessionTimer(this.timeoutMillis);
        }

        this.timeoutMillis = timeoutMillis;
        SessionTimer sessionTimer = this.timer;
        if (sessionTimer == null) {
            Intrinsics.throwNpe();
        }

        sessionTimer.setTimeout(timeoutMillis);
    }

    public final void setListener(SessionListener listener) {
        this.listener = listener;
        if (this.timer != null) {
            SessionTimer sessionTimer = this.timer;
            if (sessionTimer == null) {
                Intrinsics.throwNpe();
            }

            sessionTimer.setListener(listener);
        }

    }

    public final Account getAccount() {
        return this.account;
    }

    public final void setAccount(Account account) {
        this.account = account;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final void markConnected() {
        this.connected = true;
    }

    public final void markDisconnected() {
        this.connected = false;
    }

    /**
     * Needs the database, a stored access token and a stored user. Before onCreate, or after the
     * user row is removed, it returns false.
     */
    public final boolean isLoggedIn() {
        return database != null && database.superDao().getAllAccessToken() != null && database.superDao().getUser() != null;
    }

    // Named getUser2 because Context.getUser() (a UserHandle) takes the plain name.
    public final AccessToken getUser2() {
        // Reads from the database on each call, so the result follows the latest stored user. It
        // throws if called before onCreate has built the database.
        return database.superDao().getUser();
    }

    public final AccessToken getToken() {
        return getUser2();
    }

    public final String getFullName() {
        String response = "";
        if (this.isLoggedIn()) {
            AccessToken user = database.superDao().getUser();
            if (user == null) {
                Intrinsics.throwNpe();
            }

            // Joins last name and first name with one space, for example last "A" and first "B"
            // give "A B". A null part is appended as the text "null".
            response = (new StringBuilder()).append(user.getLast_name()).append(" ").append(user.getFirst_name()).toString();
        }
        return response;
    }

    /**
     * Returns an empty string when no user is logged in or the stored last name is null.
     * getFirstName below follows the same rule for the first name.
     */
    public final String getLastName() {
        if (this.isLoggedIn()) {
            AccessToken user = database.superDao().getUser();
            if (user == null) {
                Intrinsics.throwNpe();
            }

            if (user.getLast_name() != null) {
                String lastName = user.getLast_name();
                if (lastName == null) {
                    Intrinsics.throwNpe();
                }

                return lastName;
            }
        }

        return "";
    }

    public final String getFirstName() {
        if (this.isLoggedIn()) {
            AccessToken user = database.superDao().getUser();
            if (user == null) {
                Intrinsics.throwNpe();
            }

            if (user.getFirst_name() != null) {
                String firstName = user.getFirst_name();
                if (firstName == null) {
                    Intrinsics.throwNpe();
                }

                return firstName;
            }
        }

        return "";
    }

    /**
     * Returns null, not an empty string, when no user is logged in.
     */
    public final String getDefaultAccount() {
        String response = null;
        if (this.isLoggedIn()) {
            AccessToken user = database.superDao().getUser();
            if (user != null) {
                response = user.getDefault_account();
            }
        }

        return response;
    }

    /**
     * Delegates the language test to AppHelper.isLanguageNotQw. isMongolian returns the same
     * result.
     */
    public final boolean isCustomLanguage() {
        return AppHelper.INSTANCE.isLanguageNotQw((Context) this);
    }

    public final boolean isMongolian() {
        return isCustomLanguage();
    }

    public final void applyLanguage() {
        AppHelper localHelper = AppHelper.INSTANCE;
        Context localInstance = (Context) this;
        // Switches between the two tags: when the current language is not qw it sets qw, otherwise
        // it sets mn.
        localHelper.setLanguage(localInstance, localHelper.isLanguageNotQw(localInstance) ? qwTag : mnTag);
    }

    public final String getVersionName() {
        try {
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            Intrinsics.checkExpressionValueIsNotNull(versionName, "pInfo.versionName");
            return versionName;
        } catch (Throwable throwable) {
            // A NameNotFoundException for the app's own package is rethrown unchecked instead of
            // being declared.
            throw sneakyThrow(throwable);
        }
    }

    // Named getAppDeviceId because Context.getDeviceId() (an int, API 34) takes the plain name.
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public final String getAppDeviceId() {
        Context context = (Context) this;
        // A non-empty value stored under "deviceID" is returned before any telephony lookup. An
        // empty stored value is treated as absent.
        String savedDeviceID = AppHelper.INSTANCE.getStringPreference(context, "deviceID");
        if (savedDeviceID != null) {
            String storedId = AppHelper.INSTANCE.getStringPreference(context, "deviceID");
            if (storedId == null) {
                Intrinsics.throwNpe();
            }

            if (storedId.length() > 0) {
                storedId = AppHelper.INSTANCE.getStringPreference(context, "deviceID");
                if (storedId == null) {
                    Intrinsics.throwNpe();
                }

                return storedId;
            }
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService("phone");
            String deviceUniqueIdentifier;
            // On API 26 and later the IMEI is read, and on older levels the legacy device id is
            // read.
            if (Build.VERSION.SDK_INT >= 26) {
                if (telephonyManager == null) {
                    Intrinsics.throwNpe();
                }

                deviceUniqueIdentifier = telephonyManager.getImei();
            } else {
                if (telephonyManager == null) {
                    Intrinsics.throwNpe();
                }

                deviceUniqueIdentifier = telephonyManager.getDeviceId();
            }
            // A null or empty telephony id falls back to the Settings.Secure Android id.
            if (deviceUniqueIdentifier == null || deviceUniqueIdentifier.length() == 0) {
                deviceUniqueIdentifier = Settings.Secure.getString(this.getContentResolver(), "android_id");
            }

            Intrinsics.checkExpressionValueIsNotNull(deviceUniqueIdentifier, "deviceUniqueIdentifier");
            return deviceUniqueIdentifier;
        } catch (Exception exception) {
            // Fall back to a generated identifier that is kept in the preferences
            if (AppHelper.INSTANCE.getStringPreference(context, "DEVICE_ID") != null) {
                // When the telephony path throws, for example without the phone permission, a
                // non-empty id saved under "DEVICE_ID" is reused.
                String currentDeviceID = AppHelper.INSTANCE.getStringPreference(context, "DEVICE_ID");
                if (currentDeviceID == null) {
                    Intrinsics.throwNpe();
                }

                if (currentDeviceID.length() > 0) {
                    currentDeviceID = AppHelper.INSTANCE.getStringPreference(context, "DEVICE_ID");
                    if (currentDeviceID == null) {
                        Intrinsics.throwNpe();
                    }

                    return currentDeviceID;
                }
            }

            // Otherwise a random UUID is generated and saved under "DEVICE_ID", so later failures
            // on the telephony path return this same value.
            String uuid = UUID.randomUUID().toString();
            AppHelper helper = AppHelper.INSTANCE;
            Intrinsics.checkExpressionValueIsNotNull(uuid, "uniqueID");
            helper.savePreferenceString(context, "DEVICE_ID", uuid);
            return uuid;
        }
    }

    /**
     * Every caller that asks for the application context gets it wrapped by the locale provider
     * rather than the raw base context.
     */
    @Override
    public Context getApplicationContext() {
        LocaleContextProvider provider = this.localeWrapper;
        Context applicationContext = super.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "super.getApplicationContext()");
        return provider.wrapContext(applicationContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkParameterIsNotNull(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Runs after super so the locale is reapplied on top of the new configuration.
        this.localeWrapper.applyLocale((Context) this);
    }


    /**
     * The order matters. The auth service and the image loader exist before the static instance
     * fields are published, and the database is built last. Until onCreate finishes, isLoggedIn
     * and the static getters see null.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        authService = new AuthService();

        Context context = this;
        FirebaseApp.initializeApp(context);

        BoxingGlideLoader loader = new BoxingGlideLoader();
        // Registers the Glide-backed loader as Boxing's global media loader, so Boxing's picker
        // draws images through BoxingGlideLoader.
        com.bilibili.boxing.BoxingMediaLoader.getInstance().init((com.bilibili.boxing.loader.IBoxingMediaLoader) loader);
        instance = this;
        auth = this;
        // Main-thread queries are allowed, so the user lookups above run synchronously. The
        // destructive fallback drops stored data when the schema version changes and no migration
        // is given.
        database = (KhanDatabase) android.arch.persistence.room.Room.databaseBuilder(context, KhanDatabase.class, "khanbank").allowMainThreadQueries().fallbackToDestructiveMigration().build();
    }

    public final void stopTimer() {
        if (this.timer != null) {
            SessionTimer sessionTimer = this.timer;
            if (sessionTimer == null) {
                Intrinsics.throwNpe();
            }

            sessionTimer.cancel();
        }

    }

    /**
     * Cancels any running timer and starts a fresh one with the stored timeout and listener, so
     * each call restarts the full countdown.
     */
    public final void restartTimer() {
        if (this.timer != null) {
            this.stopTimer();
        }

        this.timer = new SessionTimer(this.timeoutMillis);
        SessionTimer sessionTimer = this.timer;
        if (sessionTimer == null) {
            Intrinsics.throwNpe();
        }

        sessionTimer.setListener(this.listener);
        sessionTimer.start();
    }

    /**
     * Short-circuits in order, so the su process in canRunSu is started only when the tag and file
     * checks both find nothing.
     */
    public final boolean isDeviceRooted() {
        return this.hasTestKeys() || this.hasSuFile() || this.canRunSu();
    }

    public final boolean hasTestKeys() {
        String tags = Build.TAGS;
        // The match is case-sensitive, because the last argument turns off ignore-case.
        return tags != null && kotlin.text.StringsKt.contains((CharSequence) tags, (CharSequence) "test-keys", false);
    }

    public final boolean hasSuFile() {
        String suDirectories[] = new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

        // Returns as soon as any listed path exists.
        for (String dir : suDirectories) {
            File file = new File(dir);
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    public final boolean canRunSu() {
        boolean found = false;
        Process process = (Process) null;

        try {
            String commandName[] = new String[]{"/system/xbin/which", "su"};
            // Runs "which su". Any line of output counts as su being found.
            process = Runtime.getRuntime().exec(commandName);
            if (process == null) {
                Intrinsics.throwNpe();
            }

            InputStream inputStream = process.getInputStream();
            InputStreamReader in = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(in);
            if (br.readLine() != null) {
                found = true;
            }
        } catch (Throwable throwable) {
            // Any failure, including a missing which binary, is reported as not found, and the
            // process is destroyed when it was started.
            if (process != null) {
                process.destroy();
            }

            return false;
        }

        process.destroy();
        return found;
    }

    /**
     * Returns an empty question when no user is logged in. Otherwise it fills in the language,
     * connection id, last IP, device id, user-agent name and confirmation options from the stored
     * user.
     */
    public final AutherizationQeustion buildAuthorizationQuestion() {
        AutherizationQeustion question = new AutherizationQeustion();
        KhanBankApplication app = instance;
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instance");
        }

        if (app.isLoggedIn()) {
            app = instance;
            if (app == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
            }

            // The language is set to 1 only when isCustomLanguage is false. In the other case it
            // keeps the question's default.
            if (!app.isCustomLanguage()) {
                question.setLang(1);
            }

            app = instance;
            if (app == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
            }

            AccessToken token = app.getUser2();
            if (token == null) {
                Intrinsics.throwNpe();
            }

            question.setConnectionid(String.valueOf(token.getConnection_id()));
            app = instance;
            if (app == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
            }

            token = app.getUser2();
            if (token == null) {
                Intrinsics.throwNpe();
            }

            question.setDeviceaddress(String.valueOf(token.getLast_ip()));
            app = instance;
            if (app == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
            }

            question.setDeviceid(app.getAppDeviceId());
            question.setDevicename(AppHelper.INSTANCE.buildUserAgent());
            DeviceOptions options = null;
            app = instance;
            if (app == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instance");
            }

            token = app.getUser2();
            if (token == null) {
                Intrinsics.throwNpe();
            }

            // A stored device_confirm_option that is null throws here, before either parse is
            // tried.
            String confirmOption = token.getDevice_confirm_option();
            if (confirmOption == null) {
                Intrinsics.throwNpe();
            }

            if (confirmOption.length() > 0) {
                app = instance;
                if (app == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                }

                token = app.getUser2();
                if (token == null) {
                    Intrinsics.throwNpe();
                }

                // The "=" signs are replaced with ":" before the JSON parse, so text like
                // {bysa=true, byotpemail=false, byotpsms=false} reads as JSON.
                options = this.parseDeviceOptions(kotlin.text.StringsKt.replace(String.valueOf(token.getDevice_confirm_option()), "=", ":", false), true);
                Boolean enabled = options.getByotpemail();
                if (enabled == null) {
                    Intrinsics.throwNpe();
                }

                // The JSON result is kept when at least one of email, authenticator or SMS is
                // enabled. Only when all three are false is device_confirmtype parsed as a flag
                // string instead.
                if (!enabled) {
                    enabled = options.getBysa();
                    if (enabled == null) {
                        Intrinsics.throwNpe();
                    }

                    if (!enabled) {
                        enabled = options.getByotpsms();
                        if (enabled == null) {
                            Intrinsics.throwNpe();
                        }

                        if (!enabled) {
                            app = instance;
                            if (app == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("instance");
                            }

                            token = app.getUser2();
                            if (token == null) {
                                Intrinsics.throwNpe();
                            }

                            options = this.parseDeviceOptions(String.valueOf(token.getDevice_confirmtype()), false);
                        }
                    }
                }
            } else {
                app = instance;
                if (app == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("instance");
                }

                token = app.getUser2();
                if (token == null) {
                    Intrinsics.throwNpe();
                }

                // When there is no confirm-option text, the four-character confirm-type string is
                // the only source for the options.
                options = this.parseDeviceOptions(String.valueOf(token.getDevice_confirmtype()), false);
            }

            question.setOptions(options);
        }

        return question;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, and the cast is erased, so a
        // checked exception leaves unchanged without a throws clause. Callers write "throw
        // sneakyThrow(...)" so the compiler sees the branch end.
        throw (T) thrown;
    }

    /**
     * Implemented by whoever calls setListener. The listener is handed to each SessionTimer to
     * report the warning and the timeout.
     */
    public interface SessionListener {
        void onWarning();

        void onTimeout();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final KhanBankApplication getInstance() {
            return KhanBankApplication.getInstance();
        }

        public final KhanBankApplication getAuth() {
            return KhanBankApplication.getAuth();
        }

        public final void setCategories(List<Category> categories) {
            KhanBankApplication.setCategories(categories);
        }

        public final void setInitialized(boolean initialized) {
            KhanBankApplication.setInitialized(initialized);
        }

        public final KhanDatabase getDatabase() {
            return KhanBankApplication.getDatabase();
        }

        public final List<Category> getCategories() {
            return KhanBankApplication.getCategories();
        }

        public final boolean isInitialized() {
            return KhanBankApplication.isInitialized();
        }

        public final HashMap<String, Branch> getBranches() {
            return KhanBankApplication.getBranches();
        }

        public final HashMap<String, Province> getProvincesByCode() {
            return KhanBankApplication.getProvincesByCode();
        }

        public final HashMap<String, Province> getProvincesByName() {
            return KhanBankApplication.getProvincesByName();
        }
    }
}
