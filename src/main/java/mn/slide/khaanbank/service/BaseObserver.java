/*
 * Handles an RxJava Observable for a BaseView. Each emitted item goes to the subclass's
 * onSuccess2, and completion is ignored. Errors map to view calls the same way as in
 * BaseErrorPresenter, plus one extra rule for a specific message text.
 */
package mn.slide.khaanbank.service;

import java.io.IOException;
import java.net.SocketTimeoutException;

import mn.slide.khaanbank.ui.BaseView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends io.reactivex.observers.DisposableObserver<T> {

	private final BaseView view;

	public BaseObserver(BaseView view) {
		this.view = view;
	}

	@Override
	public void onNext(T t) {
		onSuccess2(t);
	}

	@Override
	public void onError(Throwable t) {
		String errorMessage = "Түр хүлээгээд дахин оролдоно уу";

		if (!(t instanceof HttpException)) {
			// Timeout is checked first because SocketTimeoutException is itself an IOException.
			if (t instanceof SocketTimeoutException) {
				view.showServerError();
			} else if (t instanceof IOException) {
				view.showNetworkError();
			} else {
				if (t.getMessage() == null) {
					view.showError(errorMessage);
				} else if (t.getMessage() != null && !kotlin.text.StringsKt.equals(t.getMessage(), "Null is not a valid element", false)) {
					this.view.showError(t.getMessage());
				} else {
					view.showError("");
				}
			}
		} else {
			HttpException hError = ((HttpException) t);
			if (hError.code() == 401) {
				this.view.handleSessionExpired(hError);
			} else if (hError.code() >= 500) {
				// A 5xx error body goes to the view unparsed. A 401 goes to handleSessionExpired.
				ResponseBody responseBody = hError.response().errorBody();
				this.view.showResponseError(responseBody);
			} else {
				ResponseBody responseBody = hError.response().errorBody();
				this.view.showError(parseErrorMessage(responseBody));
			}
		}
	}

	/**
	 * Any exception from reading or parsing the body, including a null body or a missing "message"
	 * key, leaves the default text.
	 */
	protected final String parseErrorMessage(ResponseBody responseBody) {
		String errorMessage = "Түр хүлээгээд дахин оролдоно уу";
		try {
			JSONObject jsonObject = new JSONObject(responseBody.string());
			errorMessage = jsonObject.getString("message");
		} catch (Exception ignored) {
		}
		return errorMessage;
	}

	/**
	 * Receives every item passed to onNext.
	 */
	protected abstract void onSuccess2(T t);

	@Override
	public void onComplete() {
	}
}
