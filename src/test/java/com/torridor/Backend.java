package com.torridor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torridor.WebServices.WebServices;
import com.torridor.database.DataBase;
import com.torridor.mixpanalManager.MixPanelManager;
import com.torridor.newcode.server.MaterialOpenController;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.torridor.SplashActivity;
import com.torridor.utility.FlowingCourseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the backend replacement once (fresh seed state for each test) and points
 * the app at it, signs a seeded user in as LoginActivity does, opens a material as its card does,
 * waits for background calls, and saves views as PNGs.
 */
public final class Backend {
    private static StubServer server;

    /** Starts the server on first use; later calls put its state back to the seed's. */
    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("torridor.base_url", server.baseUrl());
        } else {
            try {
                server.reset();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static void login(String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        SplashActivity.mPref = context.getSharedPreferences("prefdata", 0);
        SplashActivity.mPref.edit().putString("id", email).putString("pass", password).apply();
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        WebServices webServices = new WebServices();
        String resp = webServices.getLogin(params, APIUtility.LOGIN);
        if (!webServices.isLogined(resp)) {
            throw new AssertionError("login failed: " + resp);
        }
    }

    /** Opens the material as a tap on its card does; gives the intent of the screen it starts. */
    public static Intent open(String materialId) throws Exception {
        AppCompatActivity card = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new MaterialOpenController(card, MixPanelManager.getInstance(), DataBase.getInstance(card))
                .openMaterial(FlowingCourseUtils.getMaterialByMaterialId(materialId), true, false, true);
        idleUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
        return shadowOf(card).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (background calls finish for real). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Saves the view as target/screens/NAME.png (real pixels under @GraphicsMode(NATIVE)). */
    public static void snapshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
