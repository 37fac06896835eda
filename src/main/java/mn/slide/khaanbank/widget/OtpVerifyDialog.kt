/*
 * Shows a non-cancelable dialog for entering a six-character verification code as soon as it is
 * constructed. It runs two java.util.Timer countdowns that tick once a second. The main countdown
 * starts when the dialog appears and, at zero, cancels both timers and closes the dialog. The
 * resend countdown disables the try-send text for 60 seconds and then lets a tap restart it. Ticks
 * run on a timer thread and post view updates through runOnUiThread, so the context must be an
 * Activity.
 */
package mn.slide.khaanbank.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.chaos.view.PinView
import mn.slide.khaanbank.R
import mn.slide.khaanbank.service.ServiceView
import java.util.Timer
import java.util.TimerTask

open class OtpVerifyDialog(context: Context, titleText: String, cb: ServiceView, btnTxt: String, withDeviceSave: Boolean) {


    /**
     * These fields are exposed read-only, so code holding this object can read the checkbox,
     * cancel the timers or close the dialog.
     */
    var deviceSaveCb: CheckBox? = null
        private set
    var dialog: MaterialDialog? = null
        private set
    var countdownTimer: Timer? = null
        private set
    var resendTimer: Timer? = null
        private set
    var callback: ServiceView? = null
        private set

    init {
        // Main countdown length in seconds: 300, or 900 when the device-save checkbox is shown.
        var count = 300
        if (countdownTimer != null) {
            countdownTimer?.cancel()
        }
        countdownTimer = Timer()
        callback = cb
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_verify_settings, null)
        val pinView = v.findViewById<PinView>(R.id.pinView)
        val declineBtn = v.findViewById<Button>(R.id.declineBtn)
        val verifyBtn = v.findViewById<Button>(R.id.verifyBtn)
        val timerTv = v.findViewById<TextView>(R.id.timerTv)
        val titleTv = v.findViewById<TextView>(R.id.titleTv)
        deviceSaveCb = v.findViewById(R.id.deviceSave)
        val trySendBtn = v.findViewById<TextView>(R.id.trySendBtn)

        if (withDeviceSave) {
            deviceSaveCb!!.visibility = View.VISIBLE
            count = 900
        }
        verifyBtn.text = btnTxt
        pinView.addTextChangedListener(OtpInputWatcher(context))
        titleTv.text =  Html.fromHtml(titleText)
        dialog = MaterialDialog.Builder(context)
                .customView(v, true)
                .cancelable(false)
                .showListener {
                    // Scheduled in the show listener, so the countdown starts only when the dialog
                    // appears. With no initial delay, the first tick already decrements, so 300
                    // first shows as 4 minutes and "59".
                    countdownTimer?.schedule(object : TimerTask() {
                        @SuppressLint("SetTextI18n")
                        override fun run() {
                            (context as Activity).runOnUiThread(object : Runnable {
                                override fun run() {
                                    count--
                                    var seconds = (count % 60).toString()
                                    if ( seconds.length== 1) {
                                        seconds = "0$seconds"
                                    }
                                    if (count / 60 > 0) {
                                        val text = String.format(context.getString(R.string.otp_timeline), count / 60, seconds)
                                        timerTv.text = Html.fromHtml(text)
                                        timerTv.setTextColor((context as Activity).resources.getColor(R.color.textColor))
                                        timerTv.setOnClickListener(null)
                                    } else if (count > 0) {
                                        timerTv.text = Html.fromHtml(String.format(context.getString(R.string.otp_timeline_length), seconds))
                                        timerTv.setTextColor((context as Activity).resources.getColor(R.color.textColor))
                                    } else {
                                        countdownTimer?.cancel()
                                        resendTimer?.cancel()
                                        if (dialog != null) {
                                            if (dialog!!.isShowing) {
                                                dialog!!.dismiss()
                                            }
                                        }
                                    }
                                }
                            })
                        }
                    }, 0, 1000)
                }
                .build()
        // Started straight from the constructor rather than from the show listener.
        startResendCountdown(trySendBtn, context)
        // Declining cancels both timers before dismissing, so neither keeps ticking after the
        // dialog closes.
        declineBtn.setOnClickListener {
            resendTimer?.cancel()
            countdownTimer?.cancel()
            dialog!!.dismiss()
        }
        verifyBtn.setOnClickListener {
            // The trimmed code must be exactly six characters, or a toast shows error_activeCode
            // and nothing is sent. Inside this lambda, this is the OtpVerifyDialog, which goes to
            // showDialog with the code.
            if (pinView.text.toString().trim().length != 6) {
                com.muddzdev.styleabletoast.StyleableToast.makeText(context, context.getString(R.string.error_activeCode), R.style.iconStart).show()
            } else
                callback!!.showDialog(pinView.text.toString().trim(), this)
        }
        // Showing the dialog here fires the show listener above, which starts the main countdown.
        dialog!!.show()
    }


    /**
     * Any earlier resend timer is cancelled first, so each call restarts the 60-second wait with
     * its own count.
     */
    fun startResendCountdown(trySendBtn: TextView, context: Context) {
        if (resendTimer != null)
            resendTimer?.cancel()

        resendTimer = Timer()
        var count = 60
        resendTimer?.schedule(object : TimerTask() {
            @SuppressLint("SetTextI18n")
            override fun run() {
                (context as Activity).runOnUiThread {
                    // The count drops before it is shown, so the first tick displays 59; values
                    // under ten are padded, so 7 becomes "07".
                    count -= 1
                    if (count > 0) {
                        val seconds = (count % 60).toString()
                        var afterSec = seconds
                        if (afterSec.length == 1) afterSec = "0$count"
                        trySendBtn.text = Html.fromHtml("${context.getString(R.string.trySend)} <font color='#40b057'> $afterSec </font>")
                        trySendBtn.setTextColor((context as Activity).resources.getColor(R.color.md_grey_400))
                        // Reset on every tick, because the click listener set below stays attached
                        // after a restart and setOnClickListener makes the view clickable.
                        trySendBtn.isClickable = false
                    } else {
                        // At zero the timer stops and the text becomes underlined and clickable.
                        resendTimer?.cancel()
                        trySendBtn.isClickable = true
                        val spanString = SpannableString(context.getString(R.string.trySend))
                        spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                        trySendBtn.setTextColor((context as Activity).resources.getColor(R.color.buttonColor))
                        trySendBtn.text = spanString
                        // A tap restarts the 60-second wait and calls hideProgress on the
                        // callback.
                        trySendBtn.setOnClickListener {
                            startResendCountdown(trySendBtn, context)
                            callback!!.hideProgress()
                        }
                    }
                }
            }
        }, 0, 1000)

    }
}
