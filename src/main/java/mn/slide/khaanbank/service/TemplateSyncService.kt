/*
 * Uploads locally stored transfer templates to the server and removes local copies that no longer
 * need keeping. The service first checks that templates exist, then hands off to TemplateSyncTask.
 * The task reads them again, builds a TemplateCreate request for each type 0 or type 1 template
 * and sends it synchronously. A template is deleted locally unless its upload was attempted and
 * failed, so failed ones remain for the next run.
 */
package mn.slide.khaanbank.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import mn.slide.khaanbank.KhanBankApplication
import mn.slide.khaanbank.database.Database
import mn.slide.khaanbank.database.Template
import mn.slide.khaanbank.model.OldBank
import mn.slide.khaanbank.model.transfer.Bank
import mn.slide.khaanbank.model.transfer.TemplateCreate
import mn.slide.khaanbank.model.transfer.Trandata

class TemplateSyncService : IntentService("TemplateSync") {


    /**
     * Starts the upload task only when the database holds at least one template; a null or empty
     * list ends the intent with no work.
     */
    override fun onHandleIntent(intent: Intent?) {
        val database = Database(this)

        if (database.allTemplate != null && database.allTemplate.size > 0) {
            TemplateSyncTask().execute(this)
        }
    }

    /**
     * Runs the uploads off the main thread; the Context passed to execute is used only to open the
     * database.
     */
    class TemplateSyncTask : io.fabric.sdk.android.services.concurrency.AsyncTask<Context, Void, Boolean>() {
        private val api = ServiceModule.getInstance.createApi()
        override fun doInBackground(vararg context: Context?): Boolean {
            // Opens its own Database from the first argument rather than sharing the service's
            // instance.
            val database = Database(context[0])

            if (database.allTemplate != null && database.allTemplate.size > 0) {
                // Copies the list so the loop walks a fixed snapshot while deleteTemplate removes
                // rows.
                val templates: MutableList<Template> = ArrayList(database.allTemplate)
                for (template in templates) {
                    // Reset for each template. Types other than 0 and 1 never set it, so they are
                    // deleted without any upload.
                    var uploadFailed = false
                    if (template.transferType == 0 || template.transferType == 1) {
                        if (template.transferType == 1) {
                            // Maps the stored valuteFrom index to a bank code through OldBank,
                            // then looks for that code in Bank.banklist.
                            val from = OldBank.getEnumByIndex(template.valuteFrom).value

                            var toBank: Bank? = null
                            // Stays false when no bank matches; such a type 1 template gets no
                            // upload yet is still deleted below.
                            var isSafe = false

                            for (bank in Bank.banklist) {
                                if (from == bank.bankCode) {
                                    toBank = bank
                                    isSafe = true
                                    break
                                }
                            }
                            if (isSafe) {
                                try {
                                    var result: TemplateCreate? = TemplateCreate()
                                    result?.trandata = Trandata()
                                    result?.templatename = template.transferName
                                    // Type 1 templates are sent with transaction code "91046",
                                    // while type 0 ones below use "91045".
                                    result?.trandata?.txncode = "91046"
                                    // Keeps the first two characters of the bank code, so "050000"
                                    // becomes "05". A code shorter than two characters throws, and
                                    // the catch counts that as a failed upload.
                                    result?.trandata?.tobank = toBank!!.bankCode.substring(0, 2)
                                    // Uses the Mongolian bank name when the app runs its custom
                                    // language, otherwise the English name.
                                    result?.trandata?.tobankname = if (KhanBankApplication.instance.isCustomLanguage()) toBank!!.mongoliaName else toBank!!.englishName
                                    result?.trandata?.acntno1 = template.fromAccountID
                                    result?.trandata?.acntcur1 = template.interCurrencyT
                                    // Both amount and rate fields on each side get the constant
                                    // 1000.0 instead of values from the template.
                                    result?.trandata?.amount1 = 1000.0
                                    result?.trandata?.currate1 = 1000.0
                                    result?.trandata?.acntno2 = template.toAccountID
                                    result?.trandata?.acntname2 = template.reciverName
                                    result?.trandata?.acntcur2 = template.interCurrencyT
                                    result?.trandata?.amount2 = 1000.0
                                    result?.trandata?.currate2 = 1000.0
                                    result?.trandata?.desc = template.transferDescription
                                    // An interIndicator of 0 sends "F", and any other value sends
                                    // "T".
                                    result?.trandata?.fort = if (template.interIndicator == 0) "F" else "T"

                                    // execute() blocks until the server replies. A non-2xx
                                    // response counts as a failure, as does any exception caught
                                    // below.
                                    uploadFailed = !api.createTemplateResponse(result!!).execute().isSuccessful
                                } catch (e: Exception) {
                                    // a failed upload keeps the local template
                                    uploadFailed = true
                                }
                            }

                        } else if (template.transferType == 0) {
                            try {
                                var result: TemplateCreate? = TemplateCreate()
                                result?.trandata = Trandata()
                                result?.templatename = template.transferName
                                // Builds the same request as type 1 but leaves out the destination
                                // bank fields.
                                result?.trandata?.txncode = "91045"
                                result?.trandata?.acntno1 = template.fromAccountID
                                result?.trandata?.acntcur1 = template.interCurrencyT
                                result?.trandata?.amount1 = 1000.0
                                result?.trandata?.currate1 = 1000.0
                                result?.trandata?.acntno2 = template.toAccountID
                                result?.trandata?.acntname2 = template.reciverName
                                result?.trandata?.acntcur2 = template.interCurrencyT
                                result?.trandata?.amount2 = 1000.0
                                result?.trandata?.currate2 = 1000.0
                                result?.trandata?.desc = template.transferDescription
                                result?.trandata?.fort = if (template.interIndicator == 0) "F" else "T"

                                uploadFailed = !api.createTemplateResponse(result!!).execute().isSuccessful
                            } catch (e: Exception) {
                                // a failed upload keeps the local template
                                uploadFailed = true
                            }

                        }
                    }
                    // Runs for every template except those whose upload failed, so those
                    // are tried again on a later sync.
                    if (!uploadFailed) {
                        database.deleteTemplate(template)
                    }
                }
            }
            // Always returns true, whatever the individual uploads returned.
            return true
        }
    }

}
