/*
 * Declares the persistence operations on the stored access token, login user and counter records;
 * the table work itself lives in an implementation of this interface. DefaultImpls supplies bodies
 * for updateData, updateLoginData and updateUserCounter. Each is a static method that takes the
 * DaoAccess to act on and is built from that object's own delete and insert calls.
 */
package mn.slide.khaanbank.database;

import java.util.List;

import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.KhanUser;
import mn.slide.khaanbank.model.otp.UserCounter;

public interface DaoAccess {

    void insertAccessToken(AccessToken accessToken);

    void insertUserCounter(UserCounter userCounter);

    void updateAccessToken(String accessToken, String refreshToken);

    void deleteKhanUser();

    void deleteAllAccessToken();

    void deleteUserCounter();

    void updateRefreshToken(String access_token, String token);

    void updateData(AccessToken accessToken);

    void updateUserName(String userName);

    void updateMail(String token, String mail);

    void updateChangePass(String username ,String changePass);

    void updateAccount(String token, String byName);

    void updatePhone(String token, String phone);

    void updateLoginName(String token, String loginName);

    void updateMailMask(String token, String mailMask);

    void updatePhoneMask(String token, String phoneMask);

    void insertKhanUser(KhanUser khanUser);

    List<AccessToken> getAllAccessToken();

    void updateLoginData(KhanUser khanUser);

    void updateUserCounter(UserCounter userCounter);

    AccessToken getUser();

    UserCounter userCounter();

    KhanUser khanUser();

    void updatePassword(String pass);

    /** Default bodies: each replaces the stored row with the given one. */
    final class DefaultImpls {
        public static void updateData(DaoAccess access, AccessToken accessToken) {
            // Deleting first means the insert never meets a row that the delete removed. No
            // transaction wraps the pair here, so if the insert throws, the table is left with
            // neither the old row nor the new one.
            access.deleteAllAccessToken();
            access.insertAccessToken(accessToken);
        }

        public static void updateLoginData(DaoAccess access, KhanUser khanUser) {
            access.deleteKhanUser();
            access.insertKhanUser(khanUser);
        }

        public static void updateUserCounter(DaoAccess access, UserCounter userCounter) {
            access.deleteUserCounter();
            access.insertUserCounter(userCounter);
        }
    }

}
