/*
 * Checks that the first activity the splash screen starts, as the base class's nextStarted reports
 * it, is WelcomeLogin, by comparing the intent's class name.
 */
package dating.ugandan.hafroar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import dating.ugandan.hafroar.Main.Activities.RegisterLogin.WelcomeLogin;
import dating.ugandan.hafroar.Main.Activities.SplashActivity;

public class StartTest extends AppTestBase {

    @Test
    public void loggedOutSplashOpensWelcome() {
        SplashActivity splash = start(SplashActivity.class, null);
        Intent next = nextStarted(splash);
        assertEquals(WelcomeLogin.class.getName(), next.getComponent().getClassName());
    }
}
