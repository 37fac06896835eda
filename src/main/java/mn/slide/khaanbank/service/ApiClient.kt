/*
 * Builds the Retrofit implementation of KhanBankApi behind a lazily created shared ApiClient. Each
 * createClient call assembles a fresh OkHttp client and Retrofit instance, reading the base URL
 * from stored preferences, and keeps the most recently built Retrofit in a private field.
 */
package mn.slide.khaanbank.service

import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.util.AppHelper
import okhttp3.Response
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient {

    companion object {
        private var instance: ApiClient? = null

        /**
         * Creates the instance on the first call and returns that same object on later calls.
         */
        fun getInstance(): ApiClient {
            if (instance == null) {
                instance = ApiClient()
            }
            return instance as ApiClient
        }
    }

    private var retrofit: Retrofit? = null

    private object RequestInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            // Rebuilds the request with no changes, so every call goes through as it was made.
            val request = original.newBuilder().build()
            return chain.proceed(request)
        }
    }

    fun createClient(): KhanBankApi {
        // Gson reads and writes Date fields in this pattern, which has no time zone part.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
        // Scalars is added before Gson because Retrofit asks converter factories in order, so
        // String and primitive bodies go as plain text and everything else as JSON. The RxJava2
        // adapter lets KhanBankApi methods return Rx types. The base URL is the stored "link"
        // preference when it is non-empty, otherwise the built-in default.
        return Retrofit.Builder().client(OkHttpClient.Builder().addInterceptor(RequestInterceptor).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(AppHelper.getStringPreference(KhanBankApplication.instance, "link").takeUnless { it.isNullOrEmpty() } ?: "https://api.bank.example/api/")
                .build().apply {
                    // Only the latest Retrofit is kept, and each new call replaces the previous
                    // one.
                    retrofit = this
                }.create(KhanBankApi::class.java)
    }


}
