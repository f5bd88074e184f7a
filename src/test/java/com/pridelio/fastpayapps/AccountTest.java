/*
 * Drives the sign-in, sign-up and activation screens under Robolectric against the stub API
 * server, clicking and typing as a user would. Network steps run on the app's own threads, so the
 * tests poll with untilStarted or untilToast. Empty-field refusals need no server, and their
 * toasts are read at once. Fresh names from name() keep tests apart on the shared server.
 */
package com.pridelio.fastpayapps;

import android.content.Intent;
import android.os.Looper;

import com.pridelio.fastpayapps.a.ActivateActivity;
import com.pridelio.fastpayapps.l.LoginActivity;
import com.pridelio.fastpayapps.r.RegisterActivity;
import com.pridelio.fastpayapps.s.PayoutService;
import com.pridelio.fastpayapps.s.SyncService;
import com.pridelio.fastpayapps.s.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, sign in, register, activate, join. */
public class AccountTest extends ApiTestBase {

    private static String pref(String key) {
        return PrefSet.getStringPreferenceValue(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * Sets what a completed sign-in leaves behind: the token, and the login as both the full name
     * and the login name.
     */
    private static void signIn(String login, String token) {
        signIn(token);
        PrefSet.setPreferenceValue(RuntimeEnvironment.getApplication(), PrefSet.FULL_NAME, login);
        PrefSet.setPreferenceValue(RuntimeEnvironment.getApplication(), PrefSet.LOGIN_NAME, login);
    }

    @Test
    public void splashStartsServicesThenOpensLoginOrHome() throws Exception {
        SliderActivity splash = Robolectric.buildActivity(SliderActivity.class).setup().get();
        // getNextStartedService pops services in start order, so these lines check that the splash
        // starts sync, update and payout in that order.
        assertEquals(SyncService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        assertEquals(UpdateService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        assertEquals(PayoutService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        // With no stored token the splash goes to sign-in; the same splash built after signIn goes
        // home instead.
        assertEquals(LoginActivity.class.getName(), untilStarted(splash).getComponent().getClassName());

        signIn("root", "root-token");
        splash = Robolectric.buildActivity(SliderActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), untilStarted(splash).getComponent().getClassName());
    }

    @Test
    public void signInStoresTheMemberAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_in).performClick();
        // The empty checks run before any post, so the toast is there at once, in field order:
        // user name first, then password.
        assertEquals("Please enter your user name", ShadowToast.getTextOfLatestToast());
        type(login, R.id.txt_username, "root");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.txt_password, "wrong");
        login.findViewById(R.id.btn_sign_in).performClick();
        untilToast("Incorrect username or password.");
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.txt_password, "root");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(HomeActivity.class.getName(), untilStarted(login).getComponent().getClassName());
        assertEquals("root-token", pref(PrefSet.USER_TOKEN));
        // The full name comes from the server's reply for root, not from what was typed.
        assertEquals("Root Member", pref(PrefSet.FULL_NAME));
        assertEquals("root", pref(PrefSet.LOGIN_NAME));
    }

    @Test
    public void signInBeforeActivationOpensActivateWithTheToken() throws Exception {
        String name = name();
        // register posts straight to the API, which leaves the member unactivated with the
        // password "pw".
        String token = register("root", name);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txt_username, name);
        type(login, R.id.txt_password, "pw");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(ActivateActivity.class.getName(), untilStarted(login).getComponent().getClassName());
        assertEquals(token, pref(PrefSet.USER_TOKEN));
        // Only the token is stored before activation; the login name stays empty.
        assertEquals("", pref(PrefSet.LOGIN_NAME));

        // A reply with no token row leaves nothing to activate: its message alone is shown.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The main looper is then idled so that any work the callback posted runs before the toast
        // is read.
        login.onFinishLogin(reply("{\"Status\":-1,\"Message\":\"Your account is not activated yet.\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your account is not activated yet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerRefusesEachEmptyField() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        int[] fields = {R.id.txt_sponsor, R.id.txt_full_name, R.id.txt_email, R.id.txt_mobile, R.id.txt_pin_code, R.id.txt_password};
        String[] toasts = {"sponsor", "full name", "email address", "mobile number", "login name", "password"};
        // Each pass clicks with the fields from i onward still empty. The toast names the first of
        // them and that field takes focus; it is then filled so the next pass moves on. The login
        // name goes into txt_pin_code.
        for (int i = 0; i < fields.length; i++) {
            register.findViewById(R.id.btn_sign_up).performClick();
            assertEquals("Please enter your " + toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(register.findViewById(fields[i]).hasFocus());
            type(register, fields[i], "root");
        }
        register.findViewById(R.id.txtAlreadyMember).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills all six fields, with the login in txt_pin_code, and clicks sign up; callers wait on
     * the returned activity for the outcome.
     */
    private static RegisterActivity signUp(String sponsor, String login) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.txt_sponsor, sponsor);
        type(register, R.id.txt_full_name, "New Member");
        type(register, R.id.txt_email, "new@example.com");
        type(register, R.id.txt_mobile, "5550100");
        type(register, R.id.txt_pin_code, login);
        type(register, R.id.txt_password, "secret");
        register.findViewById(R.id.btn_sign_up).performClick();
        return register;
    }

    @Test
    public void registerActivateThenSignIn() throws Exception {
        String name = name();
        Intent next = untilStarted(signUp("root", name));
        assertEquals(ActivateActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so the activity runs as it would after that sign-up.
        ActivateActivity activate = Robolectric.buildActivity(ActivateActivity.class, next).setup().get();
        activate.findViewById(R.id.btn_activate).performClick();
        assertEquals("Please enter activation code.", ShadowToast.getTextOfLatestToast());
        // code(name) finds the code the stub printed for this login; the "x" prefix makes a code
        // that cannot match.
        type(activate, R.id.txt_pin_code, "x" + code(name));
        activate.findViewById(R.id.btn_activate).performClick();
        untilToast("Incorrect activation code.");
        type(activate, R.id.txt_pin_code, code(name));
        activate.findViewById(R.id.btn_activate).performClick();
        // After activation the user still signs in, with the password "secret" typed at sign-up.
        assertEquals(LoginActivity.class.getName(), untilStarted(activate).getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txt_username, name);
        type(login, R.id.txt_password, "secret");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(HomeActivity.class.getName(), untilStarted(login).getComponent().getClassName());
        assertEquals(name, pref(PrefSet.LOGIN_NAME));
    }

    @Test
    public void registerRefusesATakenLoginNameAndAnUnknownSponsor() throws Exception {
        // root is taken, and a sponsor made of "nobody" plus a fresh name matches no member.
        RegisterActivity register = signUp("root", "root");
        untilToast("This login name is taken.");
        signUp("nobody" + name(), name());
        untilToast("No member has the sponsor's login name.");
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void joinAMemberThenActivateThem() throws Exception {
        String sponsor = name();
        // member registers and activates through the API, so this sponsor can sign in and join
        // others.
        String token = member("root", sponsor);
        signIn(sponsor, token);
        HomeActivity home = home(token);
        // With no joined member waiting for activation, the join item shows the join form.
        assertTrue(shown(home, R.id.action_join) instanceof JoinFragment);

        int[] fields = {R.id.txt_full_name, R.id.txt_email, R.id.txt_mobile, R.id.txt_pin_code, R.id.txt_password};
        String[] toasts = {"full name", "email address", "mobile number", "login name", "password"};
        String name = name();
        // The same empty-field walk as at sign-up, with no sponsor field. The fourth field,
        // txt_pin_code, gets the unique login, and every other field gets "joined", which
        // therefore becomes the password.
        for (int i = 0; i < fields.length; i++) {
            home.findViewById(R.id.btn_sign_up).performClick();
            assertEquals("Please enter your " + toasts[i], ShadowToast.getTextOfLatestToast());
            type(home, fields[i], i == 3 ? name : "joined");
        }
        home.findViewById(R.id.btn_sign_up).performClick();
        untilToast("Member registration completed successfully.");
        // The join form gives way to the activation form, and the new member's token is kept in
        // JOINED_USER_TOKEN.
        assertTrue(shown(home, 0) instanceof ActivateFragment);
        String joined = pref(PrefSet.JOINED_USER_TOKEN);

        home.findViewById(R.id.btn_activate).performClick();
        assertEquals("Please enter activation code.", ShadowToast.getTextOfLatestToast());
        type(home, R.id.txt_pin_code, "x");
        home.findViewById(R.id.btn_activate).performClick();
        untilToast("Incorrect activation code.");
        type(home, R.id.txt_pin_code, code(name));
        home.findViewById(R.id.btn_activate).performClick();
        untilToast("Account activated successfully.");
        // Success clears the pending token, so the join form comes back.
        assertTrue(shown(home, 0) instanceof JoinFragment);
        assertEquals("", pref(PrefSet.JOINED_USER_TOKEN));
        // Signing in through the API as the joined member shows the activation went to that
        // member, whose token matches the one kept after joining.
        assertEquals(1, post("login", "UserName", name, "Password", "joined").getStatus());
        assertEquals(joined, first(post("login", "UserName", name, "Password", "joined"), "Token"));

        PrefSet.setPreferenceValue(home, PrefSet.JOINED_USER_TOKEN, joined);
        // A stored joined token alone makes the join item open activation, and back abandons it by
        // clearing the token.
        assertTrue(shown(home, R.id.action_join) instanceof ActivateFragment);
        home.findViewById(R.id.btn_back).performClick();
        assertTrue(shown(home, 0) instanceof JoinFragment);
        assertEquals("", pref(PrefSet.JOINED_USER_TOKEN));
    }
}
