/*
 * Drives MainActivity under Robolectric with native graphics, acting through the toolbar menu, the
 * navigation drawer and the Rotate button, then checking toasts, counters and the wheel's own
 * state. Every action helper is followed by frames, which draws the window and advances the main
 * looper in 100 ms steps so animations and posted turn changes run as they would on a device.
 * topSlice turns the wheel animation's final matrix into a slice index, and most spin checks
 * compare that slice's label with what the activity reported. results skips the drawn spin and
 * feeds slice indices to rouletteResult, so scoring rules can be set up with exact numbers.
 */
package com.dalmevex.navdrawer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/* Each mode through MainActivity as a person uses it, then the rules the modes rest on. Like a
   device, the tests draw frames while time passes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Rebuilt by start before each test, so no state carries over between tests.
     */
    private MainActivity activity;
    private RouletteCanvas roulette;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        roulette = activity.findViewById(R.id.roulette);
        // Each test begins after 1.5 s of drawn frames rather than on the first layout.
        frames(1500);
    }

    /**
     * Draws at t = 0, 100, … millis, so frames(1500) makes 16 draws and moves the clock 1.6 s in
     * total.
     */
    private void frames(long millis) {
        View screen = activity.getWindow().getDecorView();
        // The draws need a target sized to the window; the bitmap itself is never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t <= millis; t += 100) {
            // View animations take their time from the attach info's mDrawingTime, so it is set to
            // the current clock before each draw; otherwise every frame would sample the animation
            // at the same stale time.
            ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            screen.draw(canvas);
            // Advancing the looper also runs any handler messages that fall due, such as delayed
            // turn changes, between draws.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private View find(String text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, flags);
        // Takes the first match and throws IndexOutOfBoundsException when nothing matches.
        return found.get(0);
    }

    private void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        frames(1500);
    }

    private void drawer(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        frames(1500);
    }

    /* Taps rotate and waits past the spin, the counting and the turn change. */
    private void spin() {
        find("Rotate", View.FIND_VIEWS_WITH_TEXT).performClick();
        // 4.5 s covers the spin, the counting and the turn change.
        frames(4500);
    }

    /* The matrix values that a view's animation leaves once it has ended. */
    private float[] end(View view) {
        Transformation end = new Transformation();
        // A time far past any end, so the transformation holds the animation's final matrix; the
        // view must have an animation set.
        view.getAnimation().getTransformation(Long.MAX_VALUE / 2, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        return m;
    }

    /* The slice that the wheel shows at the top once its spin has ended. */
    private int topSlice() {
        float[] m = end(roulette);
        // For a pure rotation by θ, MSCALE_X is cos θ and MSKEW_Y is sin θ, so atan2 gives θ in
        // (−180, 180]; adding 360 and taking the remainder maps −90 to 270.
        double turned = (Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) + 360) % 360;
        // With 4 slices of 90°, turned 270 gives 90 / 90 = slice 1, and turned 0 gives slice 0
        // because the inner remainder turns 360 back into 0.
        return (int) (((360 - turned) % 360) / (360.0 / roulette.numberOfSection));
    }

    private String text(int parent, int id) {
        // Searching inside the parent tells apart counters that share the child id R.id.text.
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast().trim();
    }

    @Test
    public void startsInSimpleModeWithItsWheelMenuAndBanner() {
        assertEquals(Status.Simple, activity.status);
        assertEquals(6, roulette.numberOfSection);
        assertEquals("6", roulette.getStrings()[5]);
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.player10));
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        for (int id : new int[]{R.id.judge_layout, R.id.point_counters, R.id.progress_bar, R.id.image_explain, R.id.text_explain}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        // The banner only has text once loadAd has run.
        assertFalse(((TextView) activity.findViewById(R.id.adView)).getText().toString().isEmpty());
    }

    @Test
    public void drawerSwitchesTheModeAndMenuAndBackClosesIt() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer toggle has no text, so it is found by its content description.
        find(activity.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        frames(1500);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(5, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());

        drawer(R.id.nav_toFifty);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(Status.to50, activity.status);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        // In the to-50 mode the last slice carries the cross label.
        assertEquals("×", roulette.getStrings()[5]);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.player06));
        assertEquals(null, toolbar.getMenu().findItem(R.id.player10));

        drawer.openDrawer(GravityCompat.START);
        frames(1500);
        // With the drawer open, back only closes the drawer and leaves the activity running.
        activity.onBackPressed();
        frames(1500);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void simpleSpinToastsTheLabelAtTheTop() {
        menu(R.id.player04);
        assertEquals(4, roulette.numberOfSection);
        spin();
        assertEquals(roulette.getStrings()[topSlice()], toast());
        roulette.setStrings(new String[]{"1", null, "3", "4"});
        // Passes as long as drawing the wheel with a null label does not throw.
        frames(100);   // a null label is skipped
    }

    @Test
    public void judgeSetsThePercentAndSpinMatchesTheSliceColour() {
        drawer(R.id.nav_judge);
        assertEquals("50%", text(R.id.judge_layout, R.id.do_textView));
        menu(R.id.percent30);
        assertEquals("30%", text(R.id.judge_layout, R.id.do_textView));
        assertEquals("70%", text(R.id.judge_layout, R.id.dont_textView));
        for (int i = 0; i < 10; i++) {
            // At 30%, the first 3 of the 10 slices take the Do colour and the other 7 take Don't.
            assertEquals(i < 3 ? R.color.colorDo : R.color.colorDont, roulette.getColors()[i]);
        }
        spin();
        assertEquals(topSlice() < 3 ? "Do" : "Don't", toast());
    }

    @Test
    public void lotteryDrawsTheChosenDigitsThenFinishesAndStartsAnew() {
        drawer(R.id.nav_lottery);
        // Lottery starts with three digit counters; choosing lottery_10000 brings in the fourth.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_3_point).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player_4_point).getVisibility());
        menu(R.id.lottery_10000);
        int[] counters = {R.id.player_1_point, R.id.player_2_point, R.id.player_3_point, R.id.player_4_point};
        for (int i = 0; i < 4; i++) {
            int shown = ShadowToast.shownToastCount();
            spin();
            assertEquals(roulette.getStrings()[topSlice()], text(counters[i], R.id.text));
            // Only the fourth digit ends the draw, so only that spin adds a toast.
            assertEquals(i == 3, ShadowToast.shownToastCount() > shown);
        }
        assertEquals("Finish !", toast());
        spin();
        assertEquals("New Game !", toast());
        // The spin after Finish starts a new game and clears the first digit.
        assertEquals("", text(counters[0], R.id.text));
    }

    @Test
    public void countUpAddsEachDrawnNumberOverThreeRounds() {
        drawer(R.id.nav_countUp);
        int[] scores = new int[2];
        for (int turn = 0; turn < 6; turn++) {
            spin();
            // Turns alternate between two players, and the number drawn is the slice index itself.
            scores[turn % 2] += topSlice();
            assertEquals(Integer.toString(scores[turn % 2]), text(turn % 2 == 0 ? R.id.player_1_point : R.id.player_2_point, R.id.text));
            // The round shown after each turn runs 1, 2, 2, 3, 3, 3: (turn + 1) / 2 + 1, capped at
            // 3 rounds.
            assertEquals(Integer.toString(Math.min((turn + 1) / 2 + 1, 3)), text(R.id.progress_bar, R.id.text_progress));
        }
        assertEquals("Finish !", toast());
        spin();
        assertEquals("New Game !", toast());
        assertEquals("0", text(R.id.player_1_point, R.id.text));
    }

    @Test
    public void toFiftySpinScoresTheSliceValue() {
        drawer(R.id.nav_toFifty);
        find("Rotate", View.FIND_VIEWS_WITH_TEXT).performClick();
        frames(3200);
        // Tapped again at 3.2 s, before the turn change, and the wheel must not start a second
        // spin.
        find("Rotate", View.FIND_VIEWS_WITH_TEXT).performClick();   // before the turn passes
        assertFalse(roulette.isRolling);
        frames(1300);
        String label = roulette.getStrings()[topSlice()];
        // A cross scores nothing, so the first player's counter stays at "0".
        assertEquals(label.equals("×") ? "0" : label, text(R.id.player_1_point, R.id.text));
        assertEquals("8", text(R.id.progress_bar, R.id.text_goal));
    }

    @Test
    public void sliceCountIsClampedToTwoThroughTen() {
        roulette.setNumberOfSection(1);
        assertEquals(2, roulette.numberOfSection);
        roulette.setNumberOfSection(12);
        assertEquals(10, roulette.numberOfSection);
    }

    @Test
    public void rotateReportsTheSliceThatStopsAtTheTop() {
        for (int n = 2; n <= 10; n++) {
            menu(new int[]{R.id.player02, R.id.player03, R.id.player04, R.id.player05, R.id.player06,
                    R.id.player07, R.id.player08, R.id.player09, R.id.player10}[n - 2]);
            for (int section = 0; section < n; section++) {
                String reported = roulette.rotateRoulette(section);
                // 3.1 s lets the wheel animation finish so topSlice reads its final angle.
                frames(3100);
                assertEquals(roulette.getStrings()[topSlice()], reported);
                assertEquals(reported, toast());
            }
        }
    }

    /* The wheel reports slice indices straight to the activity, as RouletteCanvas does. */
    private void results(int... slices) {
        for (int slice : slices) {
            activity.rouletteResult(slice);
            // 1.1 s without drawing lets the posted turn change run before the next result.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
    }

    @Test
    public void toFiftyCrossResetsAndFiftyJumpsToTheLastRound() {
        drawer(R.id.nav_toFifty);
        results(2, 0, 5);   // 25 and 10, then × for the first player
        assertEquals("0", text(R.id.player_1_point, R.id.text));
        results(0, 2, 2, 2);   // 10, 25, 25, 25: the second player has 45, the first reaches 50
        assertEquals("50", text(R.id.player_1_point, R.id.text));
        // Reaching 50 moves the round straight to 8, the goal, so only the second player's turn
        // remains.
        assertEquals("8", text(R.id.progress_bar, R.id.text_progress));
        int shown = ShadowToast.shownToastCount();
        results(1);   // the second player's last turn
        // That single turn adds exactly one toast, the finish.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("Finish !", toast());
    }

    @Test
    public void chosenPlayerCountSetsTheGameLength() {
        drawer(R.id.nav_countUp);
        menu(R.id.player04);
        int shown = ShadowToast.shownToastCount();
        // With four players, 4 × 3 rounds = 12 turns, so 11 results must not end the game.
        results(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        assertEquals(shown, ShadowToast.shownToastCount());
        results(1);
        assertEquals("Finish !", toast());
    }

    @Test
    public void aNewGameDropsTheLastWinnersOutline() {
        drawer(R.id.nav_countUp);
        // Player one draws 9 and player two 0 over three rounds each, so player one wins.
        results(9, 0, 0, 0, 0, 0);
        // The tap after the finish starts a new game.
        activity.onClickRotateBtn(null);
        frames(1500);
        // Player one's outline must end its animation at an x scale of 0.75, within 0.01.
        assertEquals(0.75f, end(activity.findViewById(R.id.player_1_point).findViewById(R.id.outline))[Matrix.MSCALE_X], 0.01f);
    }
}
