/*
 * Keeps the stored access and refresh tokens current in the background while the user is logged
 * in. The queued job starts a java.util.Timer. On each run the timer's task calls the refresh
 * endpoint with the first stored refresh token and writes the returned pair to the local database.
 * The task cancels the timer once the user is logged out or no tokens remain.
 */
package mn.slide.khaanbank.service;

import android.content.Intent;
import android.support.v4.app.JobIntentService;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.model.AccessToken;

import retrofit2.Response;

public final class RefreshTokenService extends JobIntentService {

	public static final Companion Companion = new Companion();

	private static final int ONE = 1;
	private Timer refreshTimer;

	public RefreshTokenService() {
	}

	@Override
	protected void onHandleWork(Intent intent) {
		refreshTimer = new Timer();
		// Nothing is scheduled unless a session and at least one stored token exist.
		if (KhanBankApplication.Companion.getInstance().isLoggedIn() && !KhanBankApplication.Companion.getDatabase().superDao().getAllAccessToken().isEmpty()) {
			long refreshTime = 0L;
			if (KhanBankApplication.Companion.getInstance().getUser2() != null) {
				refreshTime = (long) KhanBankApplication.Companion.getInstance().getUser2().getAccess_token_expires_in();
			}
			// The period is the token lifetime minus a 30 s margin: expires_in 300 gives
			// 300*1000-30000 = 270000 ms. With no user or a zero lifetime it falls back to 240000
			// ms (4 min).
			if (refreshTime != 0L) {
				refreshTime = (refreshTime * 1000) - 30000;
			} else {
				refreshTime = 240000;
			}
			if (refreshTimer != null) {
				refreshTimer.schedule(new RefreshTask(), refreshTime, refreshTime);
			}
		}
	}

	private final class RefreshTask extends TimerTask {

		RefreshTask() {
		}

		@Override
		public void run() {
			// This is checked again on every run, so logging out or clearing the tokens stops the
			// timer through the else branch.
			if (KhanBankApplication.Companion.getInstance().isLoggedIn() && !KhanBankApplication.Companion.getDatabase().superDao().getAllAccessToken().isEmpty()) {
				KhanBankApi api = ApiClient.Companion.getInstance().createClient();
				Response<AccessToken> response;
				try {
					response = api.refreshAccessToken("refresh_token", KhanBankApplication.Companion.getDatabase().superDao().getAllAccessToken().get(0).getRefresh_token()).execute();
				} catch (IOException e) {
					// Timer tasks cannot throw checked exceptions; this run is skipped and the next
					// scheduled run tries again.
					return;
				}
				// isLoggedIn is checked again because the user may log out while the blocking
				// request runs.
				if (response != null && response.isSuccessful() && response.body() != null && KhanBankApplication.Companion.getDatabase() != null && KhanBankApplication.Companion.getInstance().isLoggedIn()) {
					// Both updates find the row by the access token read from the first stored
					// entry. The refresh token is written first, so that access token has not yet
					// been replaced when it is matched.
					KhanBankApplication.Companion.getDatabase().superDao().updateRefreshToken(response.body().getRefresh_token(), KhanBankApplication.Companion.getDatabase().superDao().getAllAccessToken().get(0).getAccess_token());
					KhanBankApplication.Companion.getDatabase().superDao().updateAccessToken(response.body().getAccess_token(), KhanBankApplication.Companion.getDatabase().superDao().getAllAccessToken().get(0).getAccess_token());
				}
			} else {
				if (refreshTimer != null) {
					refreshTimer.cancel();
				}
			}
		}
	}

	public static final class Companion {

		private Companion() {
		}

		/** Queues the refresh job (id ONE); HomeActivity starts it once the user is in. */
		public static void enqueueWork(android.content.Context context, Intent work) {
			JobIntentService.enqueueWork(context, RefreshTokenService.class, ONE, work);
		}
	}
}
