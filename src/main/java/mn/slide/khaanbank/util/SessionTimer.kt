package mn.slide.khaanbank.util

import mn.slide.khaanbank.KhanBankApplication
import java.util.Timer
import java.util.TimerTask

/**
 * Inactivity timer of the logged-in session. start() arms it; after timeoutMillis without a
 * cancel() the listener's onTimeout() is called once, on the timer's own thread.
 */
class SessionTimer(private var timeoutMillis: Long) {

    private var listener: KhanBankApplication.SessionListener? = null
    private var timer: Timer? = null

    fun setTimeout(timeoutMillis: Long) {
        this.timeoutMillis = timeoutMillis
    }

    fun setListener(listener: KhanBankApplication.SessionListener?) {
        this.listener = listener
    }

    fun start() {
        cancel()
        val newTimer = Timer("SessionTimer", true)
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                listener?.onTimeout()
            }
        }, timeoutMillis)
        timer = newTimer
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
