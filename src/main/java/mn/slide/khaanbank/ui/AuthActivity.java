package mn.slide.khaanbank.ui;

/**
 * Marks the login screen: there a 401 carries the server's message (wrong user name or password),
 * which is shown instead of the "session ended" dialog.
 */
public interface AuthActivity {
}
