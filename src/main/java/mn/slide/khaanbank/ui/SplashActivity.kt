package mn.slide.khaanbank.ui

import android.content.Intent
import android.os.Bundle
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.language.LocalizedActivity

/**
 * The launcher, and the screen that logout, session expiry and every 401 restart as a new task:
 * goes on to home when a user is logged in, else to the login screen, and closes itself.
 */
class SplashActivity : LocalizedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = if (KhanBankApplication.getInstance().isLoggedIn) HomeActivity_::class.java else MainActivity_::class.java
        startActivity(Intent(this, next))
        finish()
    }
}
