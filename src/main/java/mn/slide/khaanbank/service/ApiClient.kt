package mn.slide.khaanbank.service

import c.ac
import c.u
import c.x
import com.google.a.g
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiClient {

    companion object {
        private var instance: ApiClient? = null

        /**
         * Creates the shared instance on the first call and reuses it afterwards.
         */
        fun getInstance(): ApiClient {
            if (instance == null) {
                instance = ApiClient()
            }
            return instance as ApiClient
        }
    }

    private var retrofit: Retrofit? = null

    private object RequestInterceptor : u {
        override fun a(chain: u.a_2): ac {
            val original = chain.a()
            val request = original.e().a()
            return chain.a(request)
        }
    }

    /**
     * Each call builds a new Retrofit and client. The Scalars converter is added before Gson, so
     * plain string bodies take precedence.
     */
    fun createClient(): KhanBankApi {
        val gson = g().a("yyyy-MM-dd'T'HH:mm:ss").a()
        return Retrofit.Builder().client(x.a_2().a(RequestInterceptor).a())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://api.bank.example/api/")
                .build().apply {
                    retrofit = this
                }.create(KhanBankApi::class.java)
    }


}
