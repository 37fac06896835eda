package mn.slide.khaanbank.service;

import java.io.IOException;
import java.util.List;

import mn.slide.khaanbank.KhanBankApplication;
import mn.slide.khaanbank.database.DaoAccess;
import mn.slide.khaanbank.database.KhanDatabase;
import mn.slide.khaanbank.model.AccessToken;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 from the API: renews the access token with the stored refresh token
 * (auth/refresh, grant refresh_token), stores the new pair in the accessToken row and retries
 * the request once with the new Bearer header. Returns null (give up) when there is no stored
 * token, the refresh fails, or the retried request was refused again.
 */
public final class AuthService implements Authenticator {

	public AuthService() {
	}

	@Override
	public Request authenticate(Route route, Response response) throws IOException {
		// A request that was already retried once with a renewed token is not retried again.
		if (response.priorResponse() != null) {
			return null;
		}
		KhanDatabase database = KhanBankApplication.getDatabase();
		if (database == null) {
			return null;
		}
		DaoAccess dao = database.superDao();
		synchronized (this) {
			List<AccessToken> tokens = dao.getAllAccessToken();
			if (tokens == null || tokens.isEmpty()) {
				return null;
			}
			AccessToken current = tokens.get(0);
			String sentHeader = response.request().header("Authorization");
			String currentHeader = "Bearer " + current.getAccess_token();
			// Another request renewed the token meanwhile: retry with the stored one.
			if (sentHeader != null && !sentHeader.equals(currentHeader)) {
				return response.request().newBuilder().header("Authorization", currentHeader).build();
			}
			if (current.getRefresh_token() == null || current.getRefresh_token().isEmpty()) {
				return null;
			}
			retrofit2.Response<AccessToken> refreshed;
			try {
				refreshed = ServiceModule.Companion.getGetInstance().createBasicAuthApi()
						.refreshAccessToken("refresh_token", current.getRefresh_token()).execute();
			} catch (IOException e) {
				return null;
			}
			if (!refreshed.isSuccessful() || refreshed.body() == null || refreshed.body().getAccess_token() == null) {
				return null;
			}
			AccessToken renewed = refreshed.body();
			// Same order as RefreshTokenService: refresh token first, keyed by the old access token.
			dao.updateRefreshToken(renewed.getRefresh_token(), current.getAccess_token());
			dao.updateAccessToken(renewed.getAccess_token(), current.getAccess_token());
			return response.request().newBuilder()
					.header("Authorization", "Bearer " + renewed.getAccess_token())
					.build();
		}
	}
}
