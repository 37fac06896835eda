/*
 * Builds Retrofit clients for KhanBankApi over OkHttp, with three kinds of request authorisation:
 * createApi sends a stored bearer token or falls back to basic client credentials,
 * createBasicAuthApi always sends basic credentials, and createPublicApi sends none. All three
 * take the base URL from the "link" preference or a default. Each adds language, user-agent and
 * device headers per request, logs at BASIC level, and passes its builder through enableTls12
 * last. Every call builds a fresh client and overwrites the retrofit field. The companion exposes
 * one lazily created ServiceModule.
 */
package mn.slide.khaanbank.service

import android.os.Build
import android.util.Base64
import android.util.Log
import com.google.gson.GsonBuilder
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.util.AppHelper
import mn.slide.khaanbank.database.KhanDatabase
import okhttp3.ConnectionSpec
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

class ServiceModule {
    /**
     * Holds only the most recently built Retrofit; each create call replaces it, and nothing reads
     * it after the call returns.
     */
    private lateinit var retrofit: Retrofit

    /**
     * Produces, for example, "LenderApp/2.1 (Android 5.0; SM-G900; samsung klte;)". Locale.US
     * keeps the formatting independent of the device locale. The interceptors call it on every
     * request.
     */
    private fun buildUserAgent(): String {
        return String.format(
            Locale.US, "%s/%s (Android %s; %s; %s %s;)", "LenderApp",
            KhanBankApplication.instance.versionName, Build.VERSION.RELEASE, Build.MODEL,
            Build.BRAND, Build.DEVICE
        )
    }

    // TLS 1.2 is supported but not enabled by default on these API levels.
    fun enableTls12(client: OkHttpClient.Builder): OkHttpClient.Builder {
        // JELLY_BEAN is API 16 and LOLLIPOP_MR1 is 22, so only API 16 through 21 are changed; any
        // other level gets the builder back untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                val sc = SSLContext.getInstance("TLSv1.2")
                // Null arguments make the context use the default key managers, trust managers and
                // random source.
                sc.init(null, null, null)
                client.sslSocketFactory(TlsSocketFactory(sc.socketFactory))
                val cs: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build()
                // CLEARTEXT is included so plain http base URLs still work; OkHttp refuses
                // cleartext calls when no spec allows them.
                val specs: MutableList<ConnectionSpec> = ArrayList()
                specs.add(cs)
                specs.add(ConnectionSpec.COMPATIBLE_TLS)
                specs.add(ConnectionSpec.CLEARTEXT)
                client.connectionSpecs(specs)
            } catch (exc: Exception) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc)
            }
        }
        return client
    }

    fun createApi(): KhanBankApi {
        // Retrofit's baseUrl requires a trailing slash, so a stored link must end with "/" or
        // building Retrofit throws IllegalArgumentException.
        val baseUrl: String = if (AppHelper.getStringPreference(
                KhanBankApplication.instance, "link"
            ).isNullOrEmpty()
        ) "https://api.lender.example/v1/" else {
            AppHelper.getStringPreference(KhanBankApplication.instance, "link")!!
        }
        // The pair is chosen by substring: the default URL contains "lender", while a stored link
        // without that text gets the second pair.
        val credentials =
            if (baseUrl.contains("lender")) "CLIENT_ID:CLIENT_SECRET" else "TEST_CLIENT_ID:TEST_CLIENT_SECRET"
        // NO_WRAP keeps the encoded text on one line; a line break would be an invalid header
        // value.
        val basic = "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        // The quoted 'Z' is written and matched as a literal letter, so the pattern itself does no
        // time-zone conversion.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val dispatcher = Dispatcher()
        // Limits this client to one running asynchronous call at a time; further enqueued calls
        // wait their turn.
        dispatcher.maxRequests = 1
        val httpClient =
            OkHttpClient.Builder().authenticator(KhanBankApplication.instance.authService)
                .addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): Response {
                        // header() replaces any existing value of that name, so these headers
                        // override ones set per method on the interface.
                        val request: Request.Builder = chain.request().newBuilder()
                        // The database is queried on every request; a null database ends the call
                        // with a NullPointerException.
                        val db: KhanDatabase = KhanBankApplication.getDatabase()!!
                        // Stored access token if there is one, otherwise the basic client credentials.
                        if (db.superDao()!!.allAccessToken != null && db.superDao()!!
                                .allAccessToken!!.isNotEmpty()
                        )
                            // Only the first row's token is used; an empty or null list falls back
                            // to the basic header.
                            request.header(
                                "Authorization",
                                "Bearer " + db.superDao()!!.allAccessToken!![0].access_token
                            ) else
                            request.header(
                                "Authorization",
                                basic,
                            )
                        // The language flag is read per request, so a language change applies to
                        // the next call without rebuilding the client.
                        request.header(
                            "Accept-Language",
                            if (KhanBankApplication.instance.isCustomLanguage) "mn-MN" else "en-US"
                        )
                        request.header(
                            "User-Agent", buildUserAgent()
                        )
                        request.header(
                            "device_id", KhanBankApplication.instance.getAppDeviceId()
                        )
                        // The logging interceptor is added after this one, so what it logs already
                        // carries these headers.
                        return chain.proceed(request.build())
                    }
                }).addInterceptor(logging)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .dispatcher(dispatcher)
        // Applied after every other setting, so on API 16 to 21 its socket factory and connection
        // specs take effect.
        val client = enableTls12(
            httpClient
        ).build()
        // Retrofit tries converters in the order added; putting Scalars first makes String and
        // primitive bodies plain text, which Gson would otherwise claim.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
        // Each call creates its own connection pool and dispatcher, so returned instances share no
        // connections.
        return retrofit.create(KhanBankApi::class.java)
    }

    /**
     * Has no authenticator, so a 401 is returned to the caller, and it uses OkHttp's default
     * dispatcher rather than the single-request one.
     */
    fun createBasicAuthApi(): KhanBankApi {
        val baseUrl: String = if (AppHelper.getStringPreference(
                KhanBankApplication.instance, "link"
            ).isNullOrEmpty()
        ) "https://api.lender.example/v1/" else {
            AppHelper.getStringPreference(KhanBankApplication.instance, "link")!!
        }
        val credentials =
            if (baseUrl.contains("lender")) "CLIENT_ID:CLIENT_SECRET" else "TEST_CLIENT_ID:TEST_CLIENT_SECRET"
        val basic = "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val httpClient =
            OkHttpClient.Builder().addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request: Request.Builder = chain.request().newBuilder()
                    request.header(
                        "Accept-Language",
                        if (KhanBankApplication.instance.isCustomLanguage) "mn-MN" else "en-US"
                    )
                    // Always sends the client credentials, even when an access token is stored.
                    request.header(
                        "Authorization",
                        basic,
                    )
                    request.header(
                        "User-Agent", buildUserAgent()
                    )
                    request.header(
                        "device_id", KhanBankApplication.instance.getAppDeviceId()
                    )
                    return chain.proceed(request.build())
                }
            }).addInterceptor(logging)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
        val client = enableTls12(
            httpClient
        ).build()
        retrofit = Retrofit.Builder().client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build()
        return retrofit.create(KhanBankApi::class.java)
    }

    /**
     * No Authorization header is added here; any set by an interface annotation passes through
     * unchanged.
     */
    fun createPublicApi(): KhanBankApi {
        val baseUrl: String = if (AppHelper.getStringPreference(
                KhanBankApplication.instance, "link"
            ).isNullOrEmpty()
        ) "https://api.lender.example/v1/" else {
            AppHelper.getStringPreference(KhanBankApplication.instance, "link")!!
        }
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val httpClient =
            OkHttpClient.Builder().addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request: Request.Builder = chain.request().newBuilder()
                    request.header(
                        "Accept-Language",
                        if (KhanBankApplication.instance.isCustomLanguage) "mn-MN" else "en-US"
                    )
                    request.header(
                        "User-Agent", buildUserAgent()
                    )
                    request.header(
                        "device_id", KhanBankApplication.instance.getAppDeviceId()
                    )
                    return chain.proceed(request.build())
                }
            }).addInterceptor(logging)
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
        val client = enableTls12(
            httpClient
        ).build()
        retrofit = Retrofit.Builder().client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build()
        return retrofit.create(KhanBankApi::class.java)
    }

    companion object {
        /**
         * Stays null until getInstance is first read.
         */
        private var instance: ServiceModule? = null
        private fun setInstance(instance: ServiceModule?) {
            Companion.instance = instance
        }

        /**
         * A property, read as ServiceModule.getInstance without parentheses; the first read
         * creates the module and later reads return that same object.
         */
        val getInstance : ServiceModule get() {
                if (instance == null)
                    setInstance(ServiceModule())
                return instance as ServiceModule
        }

    }
}
