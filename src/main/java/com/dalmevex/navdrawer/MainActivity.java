/*
 * Hosts a spinning wheel with five modes and routes each spin's outcome to that mode's display.
 * The drawer sets status, shows or hides the judge, counter and progress panels, resets
 * PointCounter and MyProgressBar, and invalidates the toolbar menu so onCreateOptionsMenu inflates
 * the menu for the new mode. The rotate button spins RouletteCanvas to a random section, and its
 * rouletteResult callback either shows a toast or scores the current player. In the scoring modes
 * it then waits TIME ms before advancing the turn and progress bar, and isWaitingTurn blocks spins
 * until then. PointCounter reports a finished game through isGameEnd.
 */
package com.dalmevex.navdrawer;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/* perform some tasks based on the information from RouletteCanvas and MyListener.
This class also has MyProgressBar and PointCounter instances. */

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, MyListener {

    final String TAG = "MainActivity";
    int toast_vertical_margin;
    /**
     * Current mode. PointCounter and MyProgressBar switch on it in their initialize methods, so it
     * must be set before either one is built or reset.
     */
    Status status;

    RouletteCanvas roulette;
    RelativeLayout judge_layout;

    FrameLayout progress_bar;
    MyProgressBar progressBar;

    LinearLayout point_counters;
    PointCounter pointCounter;
    // Set while a Count Up or To 50 score waits for its turn to pass.
    boolean isWaitingTurn = false;

    TextView textView_explain;
    ImageView imageView_explain;

    /**
     * Rounds per player in each scoring mode. PointCounter ends a game after rounds × players
     * spins, and MyProgressBar uses the same value as its goal. With 3 players, Count Up ends
     * after 3 × 3 = 9 spins.
     */
    public final static int lotteryTurn = 1;
    public final static int countUpTurn = 3;
    public final static int to50Turn = 8;
    /**
     * Delay in milliseconds between a scored spin and the turn advancing. PointCounter also waits
     * this long after a reset.
     */
    public final static int TIME =1000;

    public static float textStrokeWidth = 10f;
    public static float textStrokeWidthSmall = 5f;
    public static float textSize = 100f;
    public static float textSizeSmall = 70f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imageView_explain = (ImageView) findViewById(R.id.image_explain);
        textView_explain = (TextView) findViewById(R.id.text_explain);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        roulette = (RouletteCanvas) findViewById(R.id.roulette);
        roulette.setListener(this);

        // Set before PointCounter and MyProgressBar are created below, because their constructors
        // call initialize, which switches on status and would throw on null.
        status = Status.Simple;

        judge_layout = (RelativeLayout) findViewById(R.id.judge_layout);

        point_counters = (LinearLayout) findViewById(R.id.point_counters);
        pointCounter = new PointCounter(this, point_counters);
        pointCounter.setListener(this);

        progress_bar = (FrameLayout) findViewById(R.id.progress_bar);
        progressBar = new MyProgressBar(this, progress_bar);

        float scale = getResources().getDisplayMetrics().density;
        toast_vertical_margin = (int) (getResources().getDimension(R.dimen.toast_vertical_margin) * scale);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Simple's menu is the fallback, and Count Up and To 50 share one game menu.
        int id = R.menu.simple;
        switch (status) {
            case Simple:
                id = R.menu.simple;
                break;
            case Judge:
                id = R.menu.judge;
                break;
            case Lottery:
                id = R.menu.lottery;
                break;
            case CountUp:
            case to50:
                id = R.menu.game;
                break;
        }
        getMenuInflater().inflate(id, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // num carries a section, player or counter count, and per carries a Judge percentage. Each
        // item sets one of them and leaves the other at 0.
        int id = item.getItemId();
        int num = 0;
        int per = 0;

        switch (id) {
            case R.id.player02:
                num = 2;
                break;
            case R.id.player03:
                num = 3;
                break;
            case R.id.player04:
                num = 4;
                break;
            case R.id.player05:
                num = 5;
                break;
            case R.id.player06:
                num = 6;
                break;
            case R.id.player07:
                num = 7;
                break;
            case R.id.player08:
                num = 8;
                break;
            case R.id.player09:
                num = 9;
                break;
            case R.id.player10:
                num = 10;
                break;
            case R.id.lottery_10:
                num = 1;
                break;
            case R.id.lottery_100:
                num = 2;
                break;
            case R.id.lottery_1000:
                num = 3;
                break;
            case R.id.lottery_10000:
                num = 4;
                break;
            case R.id.percent10:
                per = 10;
                break;
            case R.id.percent20:
                per = 20;
                break;
            case R.id.percent30:
                per = 30;
                break;
            case R.id.percent40:
                per = 40;
                break;
            case R.id.percent50:
                per = 50;
                break;
            case R.id.percent60:
                per = 60;
                break;
            case R.id.percent70:
                per = 70;
                break;
            case R.id.percent80:
                per = 80;
                break;
            case R.id.percent90:
                per = 90;
                break;
            // Any item not listed falls through to 10, which in Simple mode gives ten sections.
            default:
                num = 10;
                break;
        }

        // Chooses by mode. In Simple a count resizes the wheel, in Judge a percentage reweights
        // it, and in the other modes the count becomes the number of counters. The lottery items
        // give 1 to 4 counters, and player counts above 6 are clamped by PointCounter, so 10
        // players shows six circles.
        if (num > 0 & status == Status.Simple) {
            roulette.setNumberOfSection(num);
        } else if (per > 0 & status == Status.Judge) {
            setPercent(per);
        } else {
            if (status == Status.Lottery) {
                pointCounter.setPointCounterNumber(num);
            } else {
                pointCounter.setPointCounterNumber(num);
            }
            // A new count starts a new game of that length.
            pointCounter.initialize();
            progressBar.initialize();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each branch sets status, passes it to the wheel and shows only that mode's panels. The
        // scoring modes also reset the counters and the progress bar.
        switch (id) {
            case R.id.nav_simple:
                status = Status.Simple;
                roulette.setStatus(status);
                judge_layout.setVisibility(View.INVISIBLE);
                point_counters.setVisibility(View.INVISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                imageView_explain.setVisibility(View.INVISIBLE);
                textView_explain.setVisibility(View.INVISIBLE);
                break;
            case R.id.nav_judge:
                status = Status.Judge;
                roulette.setStatus(status);
                judge_layout.setVisibility(View.VISIBLE);
                point_counters.setVisibility(View.INVISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                imageView_explain.setVisibility(View.INVISIBLE);
                textView_explain.setVisibility(View.INVISIBLE);
                // Judge starts at an even 50% split, whatever percentage was chosen earlier.
                setPercent(50);
                break;
            case R.id.nav_lottery:
                status = Status.Lottery;
                roulette.setStatus(status);
                judge_layout.setVisibility(View.INVISIBLE);
                // Lottery starts with three counters. The count is set before initialize so that
                // turnEnd is computed from it.
                pointCounter.setPointCounterNumber(3);
                pointCounter.initialize();
                progressBar.initialize();
                point_counters.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
                imageView_explain.setImageResource(R.drawable.ic_lottery);
                textView_explain.setText(R.string.explain_lottery);
                imageView_explain.setVisibility(View.VISIBLE);
                textView_explain.setVisibility(View.VISIBLE);
                break;

            case R.id.nav_countUp:
                status = Status.CountUp;
                roulette.setStatus(status);
                judge_layout.setVisibility(View.INVISIBLE);
                // Count Up and To 50 keep whatever player count was chosen before.
                progressBar.initialize();
                pointCounter.initialize();
                point_counters.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.VISIBLE);
                imageView_explain.setImageResource(R.drawable.ic_up);
                textView_explain.setText(R.string.explain_count_up);
                imageView_explain.setVisibility(View.VISIBLE);
                textView_explain.setVisibility(View.VISIBLE);
                break;
            case R.id.nav_toFifty:
                status = Status.to50;
                roulette.setStatus(status);
                judge_layout.setVisibility(View.INVISIBLE);
                pointCounter.initialize();
                progressBar.initialize();
                point_counters.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.VISIBLE);
                imageView_explain.setImageResource(R.drawable.ic_goal);
                textView_explain.setText(R.string.explain_to50);
                imageView_explain.setVisibility(View.VISIBLE);
                textView_explain.setVisibility(View.VISIBLE);
                break;
        }
        // Rebuilds the toolbar menu so that onCreateOptionsMenu inflates the one for the new
        // status.
        invalidateOptionsMenu();
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

//Click handler of the rotate button
    public void onClickRotateBtn(View view) {
        // Simple and Judge keep no game, so they spin even after a scoring game has finished.
        if (pointCounter.isContinuable || status == Status.Simple || status == Status.Judge) {
            // Picks a section index uniformly from 0 to numberOfSection - 1. With 6 sections,
            // Math.random() * 6 truncates to 0..5.
            int numberOfRotate = (int) (Math.random() * roulette.numberOfSection);
            // A tap while the wheel is still turning, or before the turn passes, is ignored rather
            // than queued.
            if (!roulette.isRolling & !isWaitingTurn) {
                roulette.rotateRoulette(numberOfRotate);
            }
        } else {
            // After a finished game the tap does not spin but starts a new game in the same mode.
            showToast(" New Game ! ");
            pointCounter.initialize();
            progressBar.initialize();
        }
    }

    /**
     * Called by RouletteCanvas with the index of the section the wheel stopped on.
     */
    @Override
    public void rouletteResult(int result) {
        switch (status) {
            case Simple:
                showToast(roulette.getStrings()[result]);
                break;

            case Judge:
                String dodont;
                // Judge sections are told apart by colour resource id: a section coloured colorDo
                // reads Do, and any other reads Don't.
                if (roulette.getColors()[result] == R.color.colorDo) {
                    dodont = "Do";
                } else {
                    dodont = "Don't";
                }
                showToast(dodont);
                break;

            case Lottery:
                // Lottery writes the index on the counter for the current turn, outlines it and
                // moves on. With Lottery's single round, the game ends after one spin per counter.
                pointCounter.setText(pointCounter.getTurn(), Integer.toString(result));
                pointCounter.setOutline(pointCounter.getTurn(), true);
                pointCounter.setTurn(pointCounter.getTurn() + 1);
                break;

            case CountUp:
                // Count Up adds the section index itself as points to the current player, which is
                // turn modulo the player count.
                pointCounter.addPoint(pointCounter.getTurn() % pointCounter.pointCounterNumber, result);
                isWaitingTurn = true;
                // 1秒後に実行したい処理
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pointCounter.setOutlineForWinner();
                        pointCounter.setTurn(pointCounter.getTurn() + 1);
                        isWaitingTurn = false;
                        // Integer division gives completed rounds. With 3 players, turn 4 gives 1,
                        // which MyProgressBar shows as round 2.
                        progressBar.setProgress(pointCounter.getTurn() / pointCounter.pointCounterNumber, false);
                    }
                }, TIME);

                break;

            case to50:
                String rouletteResult = roulette.getStrings()[result];
                int player = pointCounter.getTurn() % pointCounter.pointCounterNumber;
                int point = 0;

                // A × section wipes the player's score by adding its negative. Any other label is
                // parsed as the points to add, so every other label must be an integer string.
                if (rouletteResult.equals("×")) {
                    point = -pointCounter.getPoint(player);
                } else {
                    point = Integer.parseInt(rouletteResult);
                }

                pointCounter.addPoint(player, point);
                isWaitingTurn = true;
                // 1秒後に実行したい処理
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pointCounter.setOutlineForWinner();
                        int turn = pointCounter.getTurn() + 1;
                        // Reaching 50 jumps the turn to that player's slot in the last round, so
                        // only the players after them get one more spin. Example with 8 rounds and
                        // 3 players, when player 1 reaches 50: turn = 7 × 3 + 1 + 1 = 23, player 2
                        // spins, and turn 24 then reaches turnEnd 24.
                        if (pointCounter.getPoint(player) >= 50) {
                            turn = (pointCounter.turnNum - 1) * pointCounter.pointCounterNumber + player + 1;
                        }
                        pointCounter.setTurn(turn);
                        isWaitingTurn = false;
                        // With 3 players, turn 23 / 3 = 7 completed rounds, shown as round 8, the
                        // goal.
                        progressBar.setProgress(turn / pointCounter.pointCounterNumber, false);
                    }
                }, TIME);
                break;
        }
    }

    @Override
    public void isGameEnd() {
        showToast(" Finish ! ");
    }

    public void showToast(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        // Shifts the toast down from the centre by half the wheel's width plus 10 pixels.
        toast.setGravity(Gravity.CENTER, 0, roulette.getWidth() / 2 + 10);
        toast.show();
    }

    /**
     * Shows the Do and Don't shares and passes p to the wheel. For example, p = 30 shows 30% and
     * 70%.
     */
    private void setPercent(int p) {
        ((TextView) judge_layout.findViewById(R.id.do_textView)).setText(Integer.toString(p) + "%");
        ((TextView) judge_layout.findViewById(R.id.dont_textView)).setText(Integer.toString(100 - p) + "%");
        roulette.setPercent(p);
    }
}
