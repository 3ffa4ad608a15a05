package tr.gallaza.gloriajeanscoffeesturkey.app;

/**
 * The password recovery screen as LoginMain opens it; it works as PasswordRecovery does.
 */
public class PasswordRecovery2 extends PasswordRecovery {
}
