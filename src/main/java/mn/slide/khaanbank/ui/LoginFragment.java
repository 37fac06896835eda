package mn.slide.khaanbank.ui;

/**
 * Marks a fragment of the login flow: there a 401 carries the server's message, which is shown
 * instead of the "session ended" dialog.
 */
public interface LoginFragment {
}
