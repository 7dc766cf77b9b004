/*
 * Drives OnBoardingActivity through its pager pages, language, mobile number and OTP, against the
 * backend from Backend.start(), which records sent OTPs in an outbox. Helpers chain the steps:
 * startOnMobilePage saves a language so the activity opens on page 1, toOtpPage submits the number
 * and waits for page 2, and typeAndSubmit fills the four code boxes. Started services do not run
 * by themselves here, so runStartedServices builds and handles each one after an action that talks
 * to the server. Outcomes are read from Preferences, the latest toast and the next started
 * activity.
 */
package com.fendaza.gooday.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendaza.gooday.R;
import com.fendaza.gooday.dialog.LanguageFragment;
import com.fendaza.gooday.dialog.MobileNumberFragment;
import com.fendaza.gooday.dialog.OtpFragment;
import com.fendaza.gooday.responses.AppuserResponse;
import com.google.android.gms.common.api.Status;
import com.vellaza.baselib.model.Appuser;
import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.util.Preferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import testsupport.Backend;
import testsupport.Wait;

/** Onboarding through the real pages against the backend stand-in: language, number, OTP. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    /**
     * KNOWN signs in straight to MainActivity; FIRST_TIMER is sent to ProfileActivity after
     * sign-in.
     */
    private static final String KNOWN = "+919876500001";
    private static final String FIRST_TIMER = "+919876500003";

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    /**
     * Replaced by each call to start().
     */
    private OnBoardingActivity activity;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @Test
    public void firstStartChoosesTheLanguageThenOpensOnTheMobilePage() {
        // With no language saved yet, the pager opens on page 0.
        start();
        assertEquals(0, pager().getCurrentItem());
        View english = find(page(LanguageFragment.class), "English");
        // Both language choices must be listed on the language page.
        assertNotNull(find(page(LanguageFragment.class), "हिन्दी"));

        english.performClick();

        assertTrue(new Preferences(app).isLanguageSelected());
        // Picking a language restarts OnBoardingActivity itself; calling start() again plays that
        // restart and lands on page 1.
        assertEquals(OnBoardingActivity.class.getName(), nextStarted().getComponent().getClassName());
        start();
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void knownNumberMovesToTheOtpPageWithTheCodeSent() {
        toOtpPage(KNOWN);

        // A non-null code means the backend issued one for this number.
        assertNotNull(backend.lastOtp(KNOWN));
        assertEquals(KNOWN, ((TextView) page(OtpFragment.class).findViewById(R.id.edtUneditableMobile)).getText().toString());
    }

    @Test
    public void mobileNumberErrors() {
        startOnMobilePage();
        View mobilePage = page(MobileNumberFragment.class);
        TextView error = mobilePage.findViewById(R.id.txtError);

        // Next with an empty number shows the error and must send nothing.
        mobilePage.findViewById(R.id.imgNext).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(backend.outbox().isEmpty());

        // A number the backend does not know brings up the request-access link and keeps the pager
        // on page 1.
        submitNumber("9123456789");
        Wait.until(() -> mobilePage.findViewById(R.id.llRequestAccess).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.unauthorise_access_on_this_number), error.getText().toString());
        assertEquals(1, pager().getCurrentItem());

        mobilePage.findViewById(R.id.txtRequestAccess).performClick();
        assertEquals(RequestAccessActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void typedCodeSignsInAfterAWrongOneAndOpensHome() {
        toOtpPage(KNOWN);
        // The real code comes from the backend's records, not from the screen.
        String code = backend.lastOtp(KNOWN);
        // The boxes are disabled until the countdown ends, so typing earlier would not take.
        waitForCountdown();

        // Chooses a wrong code that can never equal the real one: "4321" when the real code is
        // "1234", else "1234".
        typeAndSubmit(code.equals("1234") ? "4321" : "1234");
        Wait.until(() -> "Wrong OTP, Please enter again".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave the session signed out.
        assertFalse(new Preferences(app).isLoggedIn());

        typeAndSubmit(code);
        // The activity finishes once the right code is accepted.
        Wait.until(() -> activity.isFinishing());
        Preferences session = new Preferences(app);
        assertTrue(session.isLoggedIn());
        assertEquals(KNOWN, session.getMobileNumber());
        assertEquals("Asha Rao", session.getUserInfo().get("name"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void retrievedSmsSignsInAndAFirstTimerGetsTheProfileWizard() {
        toOtpPage(FIRST_TIMER);
        // An SMS_RETRIEVED broadcast with status 0 and a message containing the code, shaped like
        // the SMS retriever's result.
        Intent sms = new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", new Status(0))
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "Gooday: Your OTP is "
                        + backend.lastOtp(FIRST_TIMER) + ". Do not share it.");

        app.sendBroadcast(sms);
        // Draining the looper lets the receiver handle the broadcast and start its service;
        // running the services sends the code to the backend.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();

        Wait.until(() -> activity.isFinishing());
        assertTrue(new Preferences(app).isLoggedIn());
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void smsWithoutACodeSendsNothing() {
        toOtpPage(KNOWN);
        // A message with no code in it must not start any service.
        app.sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", new Status(0))
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "Welcome to Gooday"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void resendIssuesANewCodeAndEditNumberGoesBack() {
        toOtpPage(KNOWN);
        View otpPage = page(OtpFragment.class);
        waitForCountdown();

        // Resend adds a second entry to the outbox and shows its toast.
        otpPage.findViewById(R.id.txtResendOtp).performClick();
        Wait.until(() -> backend.outbox().size() == 2 && "Requested OTP again".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(backend.lastOtp(KNOWN));

        View number = otpPage.findViewById(R.id.edtUneditableMobile);
        // The number field becomes enabled after resend; tapping it returns to page 1 to edit the
        // number.
        Wait.until(number::isEnabled);
        number.performClick();
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void codeWithALeadingZeroFillsTheBoxes() {
        toOtpPage(KNOWN);
        AppuserInfo info = new AppuserInfo();
        info.setAuthToken("token");
        info.setMobileNumber(KNOWN);
        // The code is the number 482, posted as if the server had answered with it.
        info.setCode(482);
        Appuser appuser = new Appuser();
        appuser.setAppuser(info);

        EventBus.getDefault().post(new AppuserResponse(appuser, 200));

        View otpPage = page(OtpFragment.class);
        // The four boxes show the code padded to four digits: 482 becomes "0482".
        assertEquals("0482", text(otpPage, R.id.edtInput1) + text(otpPage, R.id.edtInput2)
                + text(otpPage, R.id.edtInput3) + text(otpPage, R.id.edtInput4));
        // After this response the pager moves past the OTP page to index 3.
        assertEquals(3, pager().getCurrentItem());
    }

    // ---- the host's part and the user's steps ----

    private void start() {
        // Each call builds a new activity and takes it through create, start and resume.
        activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
    }

    private void startOnMobilePage() {
        // Marks a language as chosen, so the activity opens on the mobile page instead of page 0.
        new Preferences(app).saveLanguage(true, "0");
        start();
    }

    private void toOtpPage(String number) {
        startOnMobilePage();
        // substring(3) drops the three-character country prefix, e.g. "+91", so only the national
        // digits are typed.
        submitNumber(number.substring(3));
        Wait.until(() -> pager().getCurrentItem() == 2);
    }

    /** The boxes take input once the SMS countdown is over. */
    private void waitForCountdown() {
        View input = page(OtpFragment.class).findViewById(R.id.edtInput1);
        // The boxes are disabled during the SMS countdown.
        Wait.until(input::isEnabled);
    }

    private void submitNumber(String digits) {
        View mobilePage = page(MobileNumberFragment.class);
        ((EditText) mobilePage.findViewById(R.id.edtMobileNumber)).setText(digits);
        mobilePage.findViewById(R.id.imgNext).performClick();
    }

    private void typeAndSubmit(String code) {
        View otpPage = page(OtpFragment.class);
        int[] boxes = {R.id.edtInput1, R.id.edtInput2, R.id.edtInput3, R.id.edtInput4};
        // One character per box; the code must have at least four characters.
        for (int i = 0; i < 4; i++) {
            ((EditText) otpPage.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        otpPage.findViewById(R.id.imgNext).performClick();
        // Submitting starts a service for the request, which has to be run here for the code to
        // reach the backend.
        runStartedServices();
    }

    /** As the host does: each service the app started runs (HttpService). */
    @SuppressWarnings("unchecked")
    private void runStartedServices() {
        Intent intent;
        // getNextStartedService removes each intent it returns. Services started while another is
        // handled are picked up too, until the queue is empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> type =
                        (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildIntentService(type, intent).create().handleIntent();
            } catch (ClassNotFoundException e) {
                // A started service class that cannot be loaded fails the test.
                throw new AssertionError(e);
            }
        }
    }

    private Intent nextStarted() {
        // Consumes the next started activity and fails when none was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.viewPagerOnboarding);
    }

    private View page(Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type, or fails the test when no such
        // page exists.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same depth-first text search as in MainActivityTest: the first TextView whose whole text
     * matches, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
