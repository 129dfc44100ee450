/*
 * Drives the profile screen end to end under Robolectric against the stub backend. Each test signs
 * a seeded user in, builds the screen, clicks its views, and checks text, visibility, toasts and
 * what the server kept. The picture tests feed the screen a generated image, either through a fake
 * gallery provider or a faked camera write. They then play the crop screen's DONE, confirm, and
 * wait for the upload to set the screen's private media id. Native graphics mode gives real
 * pixels, and the shadow below makes MediaStore decode the image bytes instead of returning a
 * blank bitmap.
 */
package com.torridor.myprofile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.torridor.Backend;
import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.torridor.LoginActivity;
import com.torridor.torridor.SplashActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditPhotoDialogTest.DecodingMedia.class)
public class EditPhotoDialogTest {
    /** A 300x200 picture, red at the sides and blue in its centred 200x200 square. */
    static File picture;
    /**
     * Replaced by each open call, so the helpers always act on the screen built last.
     */
    private EditPhotoDialog_Activity activity;

    @Before
    public void setUp() throws Exception {
        // Starts the stub server on first use and otherwise resets it to its seed, so a profile
        // change in one test does not leak into the next.
        Backend.start();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to x 50..250 before painting blue leaves 50-pixel red strips on each side of a
        // centred 200x200 blue square.
        canvas.clipRect(50, 0, 250, 200);
        canvas.drawColor(Color.BLUE);
        // Written to a real file so that both the gallery provider and the camera test can hand
        // out the same PNG bytes.
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Signs in before building the screen, since the details it shows come from that login; setup
     * runs the full create, start and resume cycle.
     */
    private void open(String email, String password) {
        Backend.login(email, password);
        activity = Robolectric.buildActivity(EditPhotoDialog_Activity.class).setup().get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private Intent next() {
        // Takes and removes the latest startActivityForResult request, so each call consumes one
        // request.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Opens the photo chooser dialog, then clicks the given option in whichever dialog was shown
     * last.
     */
    private void choose(int item) {
        view(R.id.pic_edit_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** Plays the crop screen's DONE, hands its result back and confirms with DONE; the upload starts. */
    private void cropAndConfirm() throws Exception {
        // Builds the crop screen from the very request the profile screen sent, so it gets the
        // same source image and options.
        Intent request = next();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        ArrayList<View> done = new ArrayList<>();
        // Finds the DONE button by its text and uses the first match.
        crop.getWindow().getDecorView().findViewsWithText(done, "DONE", View.FIND_VIEWS_WITH_TEXT);
        Backend.snapshot(crop.getWindow().getDecorView(), "crop");
        done.get(0).performClick();
        // Hands the crop result back as the system would when the crop screen finishes; the
        // profile screen then shows a confirmation dialog whose positive button starts the upload.
        shadowOf(activity).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads the screen's private MEDIA_ID by reflection; the tests treat 0 as meaning no upload
     * has finished yet.
     */
    private int media() {
        return ReflectionHelpers.getField(activity, "MEDIA_ID");
    }

    /**
     * Saving without the tick only shows a toast, as the second test shows; waiting for the screen
     * to finish covers the background save.
     */
    private void tickAndSave() throws Exception {
        ((CheckBox) view(R.id.tv_photo)).setChecked(true);
        view(R.id.save_profile_txt).performClick();
        Backend.idleUntil(() -> activity.isFinishing());
    }

    @Test
    public void showsDetailsAndLocksAnExistingPhoto() throws Exception {
        open("asha@example.com", "asha123");
        assertEquals("Asha (EMP101)", ((TextView) view(R.id.name_txt)).getText().toString());
        String line = ((TextView) view(R.id.mobile_txt)).getText().toString();
        // Only the start and the end of the line are fixed; the text between them is not checked.
        assertTrue(line, line.startsWith("Pune Main,Maharashtra, (M) ") && line.endsWith("9800000101"));
        assertEquals("Current Second Language: Hindi", ((TextView) view(R.id.sec_lag_txt)).getText().toString());
        Spinner languages = view(R.id.query_spinner);
        assertEquals(0, languages.getSelectedItemPosition());
        // Asks the spinner adapter for the view of item 0, to check that the current language
        // carries the selected marker.
        assertEquals(View.VISIBLE, languages.getAdapter().getView(0, null, languages).findViewById(R.id.selected_lan_img).getVisibility());
        assertEquals(View.GONE, view(R.id.save_profile_txt).getVisibility());
        Backend.snapshot(activity.getWindow().getDecorView(), "profile");

        // Signing in as a second user builds a fresh screen; for this user the photo area is
        // disabled and the save button reads Continue.
        open("ravi@example.com", "ravi123");
        assertFalse(view(R.id.pic_edit_ll).isEnabled());
        assertEquals("Continue", ((TextView) view(R.id.save_profile_txt)).getText().toString());
    }

    @Test
    public void saveNeedsTheTickThenUpdatesAndLogsInAgain() throws Exception {
        open("ravi@example.com", "ravi123");
        // Kept so it can be restored after the stale-session attempt, and so the final save can be
        // shown to sign in again with a new session.
        String session = APIUtility.SESSION;
        ((Spinner) view(R.id.query_spinner)).setSelection(2);
        // The spinner's selection is delivered through the main looper, so the looper is drained
        // before saving.
        shadowOf(activity.getMainLooper()).idle();
        view(R.id.save_profile_txt).performClick();
        assertEquals("Please first verify your photo", ShadowToast.getTextOfLatestToast());
        // A stale token makes the server reject the save; the screen shows that message as a toast
        // and stays open.
        APIUtility.SESSION = "stale";
        ((CheckBox) view(R.id.tv_photo)).setChecked(true);
        view(R.id.save_profile_txt).performClick();
        Backend.idleUntil(() -> "INVALID_SESSION".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        APIUtility.SESSION = session;
        // With the real token back, the save goes through. Item 2 lands as the Marathi preference,
        // the stored profile reads Ravi with that phone, and a new session token replaces the old
        // one.
        tickAndSave();
        assertEquals("Marathi", APIUtility.SECOND_LANGUAGE_PREFERENCE);
        assertEquals("Ravi", WebServices.mLoginUtility.getFirstname());
        assertEquals("9800000102", WebServices.mLoginUtility.getPhone());
        assertNotEquals(session, APIUtility.SESSION);
    }

    @Test
    public void logoutConfirmedEndsTheSessionAndOpensLogin() throws Exception {
        open("asha@example.com", "asha123");
        String session = APIUtility.SESSION;
        view(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Backend.idleUntil(() -> activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The preferences that Backend.login filled are wiped by the logout.
        assertTrue(SplashActivity.mPref.getAll().isEmpty());
        WebServices ws = new WebServices();
        // Replaying the logout with the old token is refused, which shows the server ended that
        // session.
        assertEquals("INVALID_SESSION", ws.getMessage(ws.getLogin(Arrays.<NameValuePair>asList(
                new BasicNameValuePair("user_id", "101"), new BasicNameValuePair("session_token", session)), APIUtility.LOGOUT)));
    }

    @Test
    public void galleryPickIsCroppedAndUploadedAfterAFailedTry() throws Exception {
        open("asha@example.com", "asha123");
        Robolectric.setupContentProvider(Gallery.class, "media");
        view(R.id.pic_edit_ll).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Drains the looper so the chooser is laid out before its snapshot.
        shadowOf(activity.getMainLooper()).idle();
        Backend.snapshot(chooser.getWindow().getDecorView(), "chooser");
        chooser.findViewById(R.id.gallery_ll).performClick();
        // The row for item 1 carries a file path in its DATA column.
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(activity).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(picked));
        String session = APIUtility.SESSION;
        // A stale token makes this first upload fail: the screen shows INVALID_SESSION, keeps save
        // hidden and shows txt_view_upload.
        APIUtility.SESSION = "stale";
        cropAndConfirm();
        Backend.idleUntil(() -> "INVALID_SESSION".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(R.id.save_profile_txt).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.txt_view_upload).getVisibility());

        APIUtility.SESSION = session;
        choose(R.id.gallery_ll);
        // The second pick uses item 2, whose row has no DATA column, covering a pick that comes
        // without a file path.
        shadowOf(activity).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        cropAndConfirm();
        // Success shows up as a non-zero media id, after which the save button appears.
        Backend.idleUntil(() -> media() != 0);
        assertEquals(View.VISIBLE, view(R.id.save_profile_txt).getVisibility());
        // Downloads the stored JPEG from the stub server using that id.
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(APIUtility.BASE_URL + "media/uploads/" + media() + ".jpg").openStream());
        // A 500x500 result from the 300x200 source shows the crop was resized before upload.
        assertEquals(500, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
        // A blue pixel near the corner, rather than a red one, shows the red side strips were cut
        // away; the loose bounds allow for JPEG error.
        assertTrue(Color.blue(uploaded.getPixel(3, 3)) > 200 && Color.red(uploaded.getPixel(3, 3)) < 60);
    }

    @Test
    public void cameraCaptureUploadsAndRemoveSendsTheDefault() throws Exception {
        open("asha@example.com", "asha123");
        choose(R.id.camera_ll);
        Intent capture = next();
        // Plays the camera app by writing the picture's bytes to the output URI the screen asked
        // for.
        try (OutputStream out = activity.getContentResolver().openOutputStream(
                (Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(java.nio.file.Files.readAllBytes(picture.toPath()));
        }
        // No data intent is passed, because the capture already sits at the output URI.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        ArrayList<Runnable> upload = new ArrayList<>();
        // Holds background tasks in a list instead of running them, so the screen can be checked
        // in the middle of the upload.
        ShadowPausedAsyncTask.overrideExecutor(upload::add);
        cropAndConfirm();
        shadowOf(activity.getMainLooper()).idle();
        // Uploading: no save until the media id is in.
        assertEquals(View.GONE, view(R.id.save_profile_txt).getVisibility());
        // Runs the first held task, the upload, then waits for its media id.
        upload.get(0).run();
        Backend.idleUntil(() -> media() != 0);
        // Choosing remove and then saving leaves the stored profile photo empty.
        choose(R.id.Ll_remove);
        tickAndSave();
        assertEquals("", WebServices.mLoginUtility.getPhoto());
    }

    @Test
    public void cropOfAnUnreadableImageAnswersTheError() {
        // A bare activity launches the crop screen for a file that does not exist.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CropImage.activity(Uri.fromFile(new File("missing.png"))).start(caller);
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Only create is run: the crop screen finishes during create when it cannot read its
        // source, reporting the error code and a FileNotFoundException.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).create().get();
        assertTrue(crop.isFinishing());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(crop).getResultCode());
        assertTrue(CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getError() instanceof FileNotFoundException);
    }

    /** The gallery: one picture; item 1 has its file path in the DATA column, item 2 only its name. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // Picks the column from the last path segment: item 1 gets DATA and any other id gets
            // DISPLAY_NAME, while both rows hold the picture's path.
            String column = uri.getLastPathSegment().equals("1") ? MediaStore.Images.Media.DATA : MediaStore.Images.Media.DISPLAY_NAME;
            MatrixCursor cursor = new MatrixCursor(new String[]{column});
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same picture read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** Robolectric's MediaStore answers a blank bitmap; this one decodes the image's bytes. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Decodes the real bytes behind the URI; try-with-resources closes the stream
            // afterwards.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
