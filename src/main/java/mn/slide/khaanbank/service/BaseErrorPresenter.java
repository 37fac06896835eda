/*
 * Turns the end of an RxJava Completable into view calls: completion goes to the subclass's
 * onDone, and each error is sorted by its type into one of the BaseView display or session
 * callbacks.
 */
package mn.slide.khaanbank.service;

import java.io.IOException;
import java.net.SocketTimeoutException;

import mn.slide.khaanbank.ui.BaseView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class BaseErrorPresenter implements io.reactivex.CompletableObserver {

	private final BaseView view;

	public BaseErrorPresenter(BaseView view) {
		this.view = view;
	}

	/**
	 * The Disposable is not kept, so this observer cannot cancel its own subscription.
	 */
	@Override
	public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
	}

	@Override
	public void onComplete() {
		onDone();
	}

	@Override
	public void onError(Throwable t) {
		ResponseBody responseBody;

		// Order matters: SocketTimeoutException is an IOException, so it must be tested before the
		// IOException branch or timeouts would show as network errors.
		if (t instanceof HttpException) {
			HttpException e = (HttpException) t;
			if (e.code() == 401) {
				this.view.handleSessionExpired(e);
			} else if (e.code() >= 500) {
				responseBody = e.response().errorBody();
				this.view.showResponseError(responseBody);
			} else {
				responseBody = e.response().errorBody();
				this.view.showError(parseErrorMessage(responseBody));
			}
		} else if (t instanceof SocketTimeoutException) {
			this.view.showServerError();
		} else if (t instanceof IOException) {
			this.view.showNetworkError();
		} else {
			if (t.getMessage() == null) {
				this.view.showError("Түр хүлээгээд дахин оролдоно уу");
			} else {
				this.view.showError(t.getMessage());
			}
		}
	}

	/**
	 * Reads the body once and returns its JSON "message" field, so {"message":"Limit exceeded"}
	 * gives "Limit exceeded". A null body, non-JSON text or a missing key falls back to the
	 * default text.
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

	protected abstract void onDone();
}
