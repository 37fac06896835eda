/*
 * Checks how KhanBankApplication.buildAuthorizationQuestion builds DeviceOptions from the device
 * confirmation fields of the stored access token. Each case stores a token parsed by Gson through
 * the DAO, replacing the one before it, and then reads the resulting options back.
 */
package mn.slide.khaanbank;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import mn.slide.khaanbank.database.DaoAccess;
import mn.slide.khaanbank.model.AccessToken;
import mn.slide.khaanbank.model.otp.request.DeviceOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KhanBankApplicationTest {

    private KhanBankApplication app;
    private DaoAccess dao;

    @Before
    public void setUp() {
        app = (KhanBankApplication) RuntimeEnvironment.getApplication();
        dao = KhanBankApplication.getDatabase().superDao();
    }

    /**
     * Gson.fromJson reads leniently, which lets the test JSON use unquoted keys and single-quoted
     * strings.
     */
    private void storeToken(String json) {
        dao.updateData(new Gson().fromJson(json, AccessToken.class));
    }

    @Test
    public void deviceConfirmOptionsComeFromJsonOrTheFourCharacterForm() {
        // When the brace form with name=value pairs is filled in, the options are read from it.
        storeToken("{last_name_en:'Bat', access_token:'a', device_confirm_option:'{bysa=false, byotpemail=true, byotpsms=false}'}");
        DeviceOptions json = app.buildAuthorizationQuestion().getOptions();
        assertEquals(Boolean.TRUE, json.getByotpemail());
        assertEquals(Boolean.FALSE, json.getBysa());

        // Here the brace form is empty, so device_confirmtype decides. For 1010 the test expects
        // bysa and byotpemail set and byotpsms clear, which means position 0 gives bysa, position
        // 1 gives byotpsms and position 2 gives byotpemail.
        storeToken("{last_name_en:'Bat', access_token:'a', device_confirm_option:'', device_confirmtype:'1010'}");
        DeviceOptions flags = app.buildAuthorizationQuestion().getOptions();
        assertEquals(Boolean.TRUE, flags.getBysa());
        assertEquals(Boolean.FALSE, flags.getByotpsms());
        assertEquals(Boolean.TRUE, flags.getByotpemail());

        // all three JSON flags off: the four-character form decides
        storeToken("{last_name_en:'Bat', access_token:'a', device_confirm_option:'{bysa=false, byotpemail=false, byotpsms=false}', device_confirmtype:'0100'}");
        // 0100 sets only position 1, so byotpsms comes out true even though the JSON form has it
        // false.
        assertEquals(Boolean.TRUE, app.buildAuthorizationQuestion().getOptions().getByotpsms());
    }
}
