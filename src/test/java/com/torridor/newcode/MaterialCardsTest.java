/*
 * Robolectric tests that log Asha in, build HomeActivity and check its list of material cards:
 * what chosen cards show, expanding a card, toggling a favourite, and where the result,
 * leaderboard and certificate links lead. The helpers text and click both go through card, which
 * forces a layout pass so that a view holder exists for the position before it is read or tapped.
 * started waits for the activity launched by a tap and consumes it, and body builds that activity
 * from the intent, snapshots it and returns its body text. The last test binds a MaterialAdapter
 * by hand to show that rebinding a holder clears what an earlier item set on it.
 */
package com.torridor.newcode;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.Backend;
import com.torridor.R;
import com.torridor.WebServices.WebServices;
import com.torridor.database.DataBase;
import com.torridor.newcode.activities.HomeActivity;
import com.torridor.newcode.activities.EvaluationActivity;
import com.torridor.newcode.activities.LeaderboardActivity;
import com.torridor.newcode.activities.VideoQuizHistory;
import com.torridor.newcode.adapters.MaterialAdapter;
import com.torridor.newcode.server.ApiCallUtils;
import com.torridor.newcode.utils.APIUtility;
import com.torridor.newcode.utils.Utils;
import com.torridor.quiz.SpecificHistoryActivity;
import com.torridor.utility.FlowingCourseUtils;
import com.torridor.utility.MeterialUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Material cards on HomeActivity's list (MaterialAdapter) and their links, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MaterialCardsTest {
    /**
     * Adapter positions of the cards the tests use; positions 7 to 10 and 12 to 14 exist (the list
     * holds 15) but no test names them.
     */
    static final int Q1 = 0, Q2 = 1, V1 = 2, P1 = 3, L1 = 4, Q3 = 5, T1 = 6, MM1 = 11;
    HomeActivity home;
    RecyclerView list;

    @Before
    public void setUp() {
        // Login comes before HomeActivity is built, so the activity is set up with Asha's session
        // and her materials.
        Backend.start();
        Backend.login("asha@example.com", "asha123");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.recycler_materials);
    }

    /** The card at the position, scrolled into view. */
    View card(int position) {
        // scrollToPosition only asks for a scroll. Measuring with EXACTLY specs at the list's own
        // size, laying out and then draining the main looper makes RecyclerView bind the card now.
        // Without this, findViewHolderForAdapterPosition can return null for a card off screen,
        // and reading itemView would then throw a NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(int position, int id) {
        return ((TextView) card(position).findViewById(id)).getText().toString();
    }

    void click(int position, int id) {
        card(position).findViewById(id).performClick();
    }

    Intent started() throws Exception {
        // peekNextStartedActivity leaves the intent queued while the wait polls, and
        // getNextStartedActivity then removes it, so the next call to started sees only a later
        // launch.
        Backend.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The body text of the screen the intent opens (saved as a PNG). */
    String body(Class<? extends android.app.Activity> screen, Intent intent) throws Exception {
        // Checks the target class first, so a wrong launch fails with both class names instead of
        // failing later while the screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        android.app.Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        Backend.snapshot(opened.getWindow().getDecorView(), screen.getSimpleName());
        return ((TextView) opened.findViewById(R.id.screen_body)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardsShowNumberTitleStatusAndExpand() throws Exception {
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("1", text(Q1, R.id.matnum_tv));
        assertEquals("Accounts Quiz", text(Q1, R.id.tv_name));
        assertEquals("Not Completed", text(Q1, R.id.tv_progress));
        // trim lets the label carry surrounding whitespace.
        assertEquals("Not Started", text(Q2, R.id.tv_progress).trim());
        assertEquals("0%", text(V1, R.id.tv_progress));
        assertEquals("10 Points", text(V1, R.id.tv_points));
        assertEquals("Completed", text(Q3, R.id.tv_progress));
        // The number shown is the position plus one: T1 at position 6 shows "7", just as Q1 at
        // position 0 shows "1".
        assertEquals("7", text(T1, R.id.matnum_tv));
        assertEquals("NOT STARTED", text(T1, R.id.tv_progress));
        // getCreatedFromResId gives the resource the drawable was loaded from, which shows that
        // P1's heart uses the filled icon.
        assertEquals(R.drawable.ic_favorite, shadowOf(((ImageView) card(P1).findViewById(R.id.iv_favorite)).getDrawable()).getCreatedFromResId());
        assertTrue(text(Q1, R.id.tv_completed_time).startsWith("Accessed On : 02 May 2024, 10:15 AM"));

        // The same view is read before and after the tap, so the expand has to change this card in
        // place rather than through a rebind into another holder.
        View first = card(Q1);
        assertEquals(View.GONE, first.findViewById(R.id.ll_more_data).getVisibility());
        click(Q1, R.id.iv_down);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_more_data).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_show_result).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_view_leaderboard).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_certificate).getVisibility());
        assertEquals("Failed", text(Q1, R.id.tv_result));
        // Scrolls back to the first card so the snapshot shows the top of the list.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        Backend.snapshot(home.getWindow().getDecorView(), "material_cards");
    }

    @Test
    public void heartTogglesInMemoryDatabaseAndServer() throws Exception {
        // One tap on the heart changes three copies: the WebServices favourite check, the local
        // database row for user 101 and material q1 (holding the type "QUIZ", or "" once removed),
        // and the server's copy.
        DataBase db = DataBase.getInstance(home);
        click(Q1, R.id.iv_favorite);
        assertTrue(WebServices.isFavouritesMaterial("q1"));
        assertEquals("QUIZ", db.getData("101", "q1", "Favourite"));
        Backend.idleUntil(() -> "Item has been added to your Favourites List.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favorite, shadowOf(((ImageView) card(Q1).findViewById(R.id.iv_favorite)).getDrawable()).getCreatedFromResId());
        // Checking again after a new login covers the copy kept beyond the tap itself.
        Backend.login("asha@example.com", "asha123");
        assertTrue(WebServices.isFavouritesMaterial("q1"));

        click(Q1, R.id.iv_favorite);
        assertTrue(!WebServices.isFavouritesMaterial("q1"));
        assertEquals("", db.getData("101", "q1", "Favourite"));
        Backend.idleUntil(() -> "Item has been removed from your Favourites List.".equals(ShadowToast.getTextOfLatestToast()));
        Backend.login("asha@example.com", "asha123");
        assertTrue(!WebServices.isFavouritesMaterial("q1"));
    }

    @Test
    public void showResultOpensHistoryOrSaysNotPublished() throws Exception {
        click(Q1, R.id.tv_show_result);
        String history = body(SpecificHistoryActivity.class, started());
        // 33% is 1 right out of 3 answers.
        assertEquals("Attempt 1: 33% (1 right, 2 wrong), 2024-05-02 10:15:00", history);

        click(Q2, R.id.tv_show_result);
        // String.valueOf turns a missing toast (null) into "null", so the check is simply false on
        // each poll instead of throwing.
        Backend.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Result has not been published"));

        click(MM1, R.id.tv_show_result);
        // The message is read only once a dialog exists, and String.valueOf keeps a null message
        // from throwing.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Evaluation is not completed yet".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void evaluationByResponseIdFindsItsMaterialOrListsAll() throws Exception {
        WebServices webServices = new WebServices();
        // The response id "none" is passed for q1; this first call opens EvaluationActivity
        // carrying q1's material.
        ApiCallUtils.quizEvaluateApiCall(home, webServices, "none", "q1");
        Intent one = started();
        assertEquals(EvaluationActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("q1", ((MeterialUtility) one.getSerializableExtra("meterial_utility")).getMaterial_id());
        // Submits a quiz attempt for user 101 directly through WebServices, without the UI, so the
        // server holds a further response for q1.
        webServices.getLogin(Arrays.<NameValuePair>asList(new BasicNameValuePair("user_id", "101"),
                new BasicNameValuePair("session_token", APIUtility.SESSION), new BasicNameValuePair("material_id", "q1")), APIUtility.SUBMIT_QUIZ);
        // Two responses, neither with that id: the history lists them.
        ApiCallUtils.quizEvaluateApiCall(home, webServices, "none", "q1");
        assertEquals(VideoQuizHistory.class.getName(), started().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leaderboardListsBestScores() throws Exception {
        click(Q1, R.id.tv_view_leaderboard);
        // Entries are ordered from best score down, each numbered and separated by a blank line.
        assertEquals("1. Ravi — 100%\n\n2. Asha — 33%", body(LeaderboardActivity.class, started()));
    }

    @Test
    public void certificateShowsStoredFileElseItsDetails() throws Exception {
        // With no certificate file stored, the tap shows a dialog with the certificate details.
        click(Q3, R.id.tv_certificate);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(details).getMessage().toString().contains("Asha has completed \"Payments Quiz\" with a score of 50%"));

        // Creates an empty file at the path the app looks up for this title; mkdirs is needed
        // because the folder may not exist yet.
        File stored = Utils.getStoredFile(home, "Payments Quiz");
        stored.getParentFile().mkdirs();
        stored.createNewFile();
        click(Q3, R.id.tv_certificate);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // With the file present the tap starts a chooser, and the view intent it wraps points at a
        // content URI from the app's file provider.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith("content://com.torridor.ippb.provider/"));
    }

    @Test
    public void aReusedCardShowsOnlyItsOwnItem() {
        // The adapter gets its own item list and is never attached to the list view; list only
        // serves as the parent for inflation.
        Backend.login("ravi@example.com", "ravi123");
        ArrayList<MeterialUtility> items = FlowingCourseUtils.getAllMaterials(true);
        MaterialAdapter adapter = new MaterialAdapter(items);
        MaterialAdapter.ViewHolder card = adapter.onCreateViewHolder(list, 0), other = adapter.onCreateViewHolder(list, 0);
        View view = card.itemView;
        // Each pair of binds puts one item into a holder that another item used first; every
        // assertion checks that the second bind undid what the first set.
        adapter.onBindViewHolder(card, L1);
        adapter.onBindViewHolder(card, Q1);
        assertEquals(View.VISIBLE, view.findViewById(R.id.flow_ll).getVisibility());
        // Binding a different holder to Q2 must leave this card's number badge at green_text, so a
        // badge colour set on one holder does not show on another.
        adapter.onBindViewHolder(other, Q2);
        assertEquals(ContextCompat.getColor(home, R.color.green_text),
                ((GradientDrawable) view.findViewById(R.id.matnum_tv).getBackground()).getColor().getDefaultColor());
        adapter.onBindViewHolder(card, MM1);
        adapter.onBindViewHolder(card, Q1);
        assertEquals("Show result", ((TextView) view.findViewById(R.id.tv_show_result)).getText().toString());
        adapter.onBindViewHolder(card, V1);
        adapter.onBindViewHolder(card, T1);
        assertEquals(View.GONE, view.findViewById(R.id.tv_size).getVisibility());
        // The open flag lives on the item, so the bind shows Q2 expanded, and rebinding Q1 in the
        // same holder collapses it again.
        items.get(Q2).setOpen(true);
        adapter.onBindViewHolder(card, Q2);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_more_data).getVisibility());
        adapter.onBindViewHolder(card, Q1);
        assertEquals(View.GONE, view.findViewById(R.id.ll_more_data).getVisibility());
        // Not in the list (no position), as while it is being removed: a tap does nothing.
        view.performClick();
        // No activity was started by the tap on the unattached card.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
