package ch.coop.mdls.supercard.shakeandwin;

/**
 * The layouts of the shake-and-win header: with the counter text, plain, or with the login button.
 */
public enum LayoutType {
    Counter,
    Default,
    Login
}
