package scratchapp;

import android.app.Application;
import android.widget.ImageView;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import static org.junit.Assert.*;
import mn.slide.khaanbank.*;
import mn.slide.khaanbank.model.KhanUser;

@RunWith(RobolectricTestRunner.class)
public class AppScratchTest {
    @Test
    public void all() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KhanBankApplication);
        KhanBankApplication k = (KhanBankApplication) app;
        assertSame(k, KhanBankApplication.getAuth());
        assertSame(k, KhanBankApplication.auth);
        assertNotNull(k.authService);
        assertFalse(k.isLoggedIn());
        KhanBankApplication.getDatabase().superDao().updateLoginData(new KhanUser("u", "p"));
        assertEquals("u", KhanBankApplication.database.superDao().khanUser().getUsername());
        assertNotNull(k.getAppDeviceId());
        System.out.println("device id " + k.getAppDeviceId());
        assertNotNull(k.buildAuthorizationQuestion());
        ImageRequestManager m = GlideProvider.with(app);
        assertNotNull(m);
        TypedRequestBuilder b = m.load("file:///nonexistent.png").placeholder(R.drawable.ic_boxing_broken_image).error(R.drawable.ic_boxing_broken_image).skipMemoryCache(true);
        assertTrue(b.clone() instanceof TypedRequestBuilder);
        assertTrue(m.asBitmap() instanceof TypedRequestBuilder);
        ImageView iv = new ImageView(app);
        new BoxingGlideLoader().displayThumbnail(iv, "/nonexistent.png", 10, 10);
        new BoxingGlideLoader().displayRaw(iv, "/nonexistent.png", 10, 10, null);
        GlideOptions o = new GlideOptions().placeholder(1).override(2, 3).error(4);
        assertTrue(o.clone() instanceof GlideOptions);
        assertEquals(1, o.getPlaceholderId());
        assertEquals(4, o.getErrorId());
        assertTrue(new GlideOptions().skipMemoryCache(true).isSkipMemoryCacheSet());
        assertTrue(com.bilibili.boxing.BoxingMediaLoader.getInstance().getLoader() instanceof BoxingGlideLoader);
        assertFalse(k.isMongolian() != k.isCustomLanguage());
        System.out.println("SCRATCH OK");
    }
}
