/*
 * Robolectric checks of the sign-in path and the first screens. The splash screen hands over to
 * LoginActivity, and a correct login stores the password and leads to HomeActivity listing every
 * material. A module screen lists its own materials, and bad input keeps the user on the login
 * screen. An API call made with a stale session token first fails with INVALID_SESSION, then
 * succeeds once the session has changed. Backend.start() runs before each test, and the helpers
 * openLogin and type drive the splash and login screens so each test starts from the same point.
 */
package com.torridor.torridor;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.torridor.Backend;
import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.newcode.activities.HomeActivity;
import com.torridor.newcode.activities.ModuleActivity;
import com.torridor.newcode.interfaces.SpecificResponseListener;
import com.torridor.newcode.server.ApiCallUtils;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.utility.FlowingCourseUtils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Reaches the login screen the way the app does. SplashActivity is set up and must have
     * started LoginActivity, and that same intent builds the login activity.
     */
    private LoginActivity openLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * Fills both fields and presses login, leaving the outcome to the caller: a toast, a dialog or
     * a finished activity.
     */
    private void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_edit)).setText(email);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void loginListsTheSeededMaterials() throws Exception {
        final LoginActivity login = openLogin();
        type(login, "asha@example.com", "asha123");
        // Login does not finish within one looper pass, so idleUntil polls until LoginActivity is
        // finishing. After that the password is expected in SplashActivity.mPref under the key
        // pass.
        Backend.idleUntil(() -> login.isFinishing());
        assertEquals("asha123", SplashActivity.mPref.getString("pass", ""));

        // HomeActivity is built from the very intent LoginActivity started, so it gets whatever
        // extras login passed on.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_materials);
        // The row count is compared with FlowingCourseUtils.getAllMaterials(true), so it follows
        // the data rather than a fixed number.
        assertEquals(FlowingCourseUtils.getAllMaterials(true).size(), list.getAdapter().getItemCount());
        // Idling lets the RecyclerView lay out its rows before the first row's title is read
        // through getChildAt(0).
        shadowOf(Looper.getMainLooper()).idle();
        TextView firstTitle = list.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("Accounts Quiz", firstTitle.getText().toString());
        Backend.snapshot(home.getWindow().getDecorView(), "home");
    }

    @Test
    public void moduleScreenListsThatModule() {
        Backend.login("asha@example.com", "asha123");
        // The module screen gets course 1, mod_id 12 and is_link false. With this data it shows
        // the title Payments and two materials.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class)
                .putExtra("course", FlowingCourseUtils.getCourseByCourseId("1")).putExtra("mod_id", "12").putExtra("is_link", false);
        ModuleActivity module = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        assertEquals("Payments", ((TextView) module.findViewById(R.id.list_title)).getText().toString());
        assertEquals(2, ((RecyclerView) module.findViewById(R.id.recycler_materials)).getAdapter().getItemCount());
    }

    @Test
    public void emptyFieldOrWrongPasswordStays() throws Exception {
        LoginActivity login = openLogin();
        type(login, "asha@example.com", "");
        // The empty-field toast is read without idling or polling, so it appears straight from the
        // click.
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());

        type(login, "asha@example.com", "wrong");
        // The wrong-password dialog does not appear at once, so the test polls until one exists.
        // No next screen may have been started.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid email or password", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void invalidSessionLogsInAgain() throws Exception {
        Backend.login("asha@example.com", "asha123");
        // Replacing APIUtility.SESSION with a value that is not the live token makes the next call
        // arrive as if from an expired session.
        APIUtility.SESSION = "stale";
        final ArrayList<String> replies = new ArrayList<>();
        // Records each reply as text prefixed ok: or error:, in arrival order, so the two calls
        // below can be told apart by index.
        SpecificResponseListener listener = new SpecificResponseListener() {
            @Override
            public void onSuccess(String response) {
                replies.add("ok:" + response);
            }

            @Override
            public void onError(String error) {
                replies.add("error:" + error);
            }
        };
        // A set-up LoginActivity serves only as the activity argument that
        // getSpecificResponseApiCall takes.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ApiCallUtils.getSpecificResponseApiCall(activity, new WebServices(), FlowingCourseUtils.getMaterialByMaterialId("t1"), listener);
        // Waits both for the error reply and for SESSION to change from stale, which shows the
        // session was replaced after the failure.
        Backend.idleUntil(() -> !replies.isEmpty() && !APIUtility.SESSION.equals("stale"));
        assertEquals("error:INVALID_SESSION", replies.get(0));

        // The same call, repeated once SESSION has changed, must now get a success reply.
        ApiCallUtils.getSpecificResponseApiCall(activity, new WebServices(), FlowingCourseUtils.getMaterialByMaterialId("t1"), listener);
        Backend.idleUntil(() -> replies.size() == 2);
        // The reply is passed as the assertion message, so a failed run shows what actually came
        // back.
        assertTrue(replies.get(1), replies.get(1).startsWith("ok:"));
    }
}
