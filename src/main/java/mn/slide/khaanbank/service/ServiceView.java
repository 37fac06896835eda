/*
 * Callbacks for a screen that shows an OTP dialog and hides progress.
 */
package mn.slide.khaanbank.service;

import mn.slide.khaanbank.widget.OtpVerifyDialog;

public interface ServiceView {

	void showDialog(String phone, OtpVerifyDialog dialog);

	void hideProgress();
}
