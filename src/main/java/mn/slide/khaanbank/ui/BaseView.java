package mn.slide.khaanbank.ui;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Error callbacks of a screen, called by BaseObserver and BaseErrorPresenter. The names are the
 * ones BaseActivity and BaseFragment implement.
 */
public interface BaseView {

	/**
	 * HTTP 401: the session is no longer valid.
	 */
	void handleSessionExpired(HttpException error);

	/**
	 * HTTP 5xx: the error body, read once by the view.
	 */
	void showResponseError(ResponseBody responseBody);

	/**
	 * The server did not answer in time (socket timeout).
	 */
	void showServerError();

	/**
	 * Any other I/O failure.
	 */
	void showNetworkError();

	void showError(String error);
}
