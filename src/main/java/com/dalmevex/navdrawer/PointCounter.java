/*
 * Tracks scores and turns for up to six player circles and animates them. turn counts spins across
 * all players, the active circle is turn modulo pointCounterNumber, and a game lasts turnNum ×
 * pointCounterNumber spins. setTurn enlarges the active circle and shrinks the rest, and its
 * isContinuable check notifies the listener once the end is reached. addPoint counts the displayed
 * score up over one second, setOutlineForWinner outlines the leaders, and initialize resets
 * everything for the activity's current mode. isSmall and isOutLine record each circle's scale, so
 * an animation starts only when that state changes.
 */
package com.dalmevex.navdrawer;

import android.animation.LayoutTransition;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//update each point and display colors, text and scale animation of point circles

public class PointCounter {

    private final String TAG = "PointCounter";

    private MainActivity activity;
    private LinearLayout mainLayout;
    /**
     * Number of visible circles, from 1 to 6.
     */
    public int pointCounterNumber;
    private int turn;

    private final  int[] layout_ids = {R.id.player_1_point, R.id.player_2_point, R.id.player_3_point,
            R.id.player_4_point, R.id.player_5_point, R.id.player_6_point};
    /**
     * Colour resource ids for each circle. colors holds the set in use, copied from one of the
     * other two.
     */
    private int[] defaultColors = {R.color.c01, R.color.c03, R.color.c05, R.color.c07, R.color.c09, R.color.c11};
    private int[] monoColors = {R.color.c05, R.color.c05, R.color.c05, R.color.c05, R.color.c05, R.color.c05};
    private int[] colors = {R.color.c01, R.color.c03, R.color.c05, R.color.c07, R.color.c09, R.color.c11};

    public final int MaxPointCounterNumber = 6;
    private int[] points;
    private boolean[] isSmall = new boolean[MaxPointCounterNumber];
    private boolean[] isOutLine = new boolean[MaxPointCounterNumber];
    private float textSize;
    /**
     * Rounds per player. initialize sets it by mode before computing turnEnd.
     */
    int turnNum = 3;
    /**
     * Spin count at which the game ends.
     */
    private int turnEnd;
    private ScaleAnimation[] scaleAnimations = new ScaleAnimation[MaxPointCounterNumber];
    private ScaleAnimation[] scaleAnimationsOutline = new ScaleAnimation[MaxPointCounterNumber];

    private final int TIME = 1000;
    /**
     * Read directly by MainActivity. It is refreshed each time isContinuable() runs inside
     * setTurn.
     */
    public boolean isContinuable = true;
    /**
     * Elapsed milliseconds of the count animation. It is static, so it is shared across calls, and
     * each Counting call resets it.
     */
    private static int time;

    private MyListener pointCounterListener = null;

    PointCounter(MainActivity activity, LinearLayout mainLayout) {
        this.activity = activity;
        this.mainLayout = mainLayout;
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(TIME);
        mainLayout.setLayoutTransition(layoutTransition);
        // Starts with two circles. status must already be set, because initialize switches on it.
        setPointCounterNumber(2);
        initialize();
    }

    public void setPointCounterNumber(int n) {
        // Clamps n to 1..6, so 10 gives 6 and 0 gives 1. Circles past the count become GONE, and
        // the layout transition animates the change over one second.
        pointCounterNumber = Math.max(1, Math.min(MaxPointCounterNumber, n));

        for (int i = 0; i < layout_ids.length; i++) {
            View v = mainLayout.findViewById(layout_ids[i]);
            if (i < pointCounterNumber) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void setColors(boolean isUseMonoColor) {
        if (isUseMonoColor) {
            // Copied, so later changes to colors leave the source arrays unchanged.
            colors = monoColors.clone();
        } else {
            colors = defaultColors.clone();
        }
        for (int i = 0; i < MaxPointCounterNumber; i++) {
            View v = mainLayout.findViewById(layout_ids[i]);
            ImageView image = (ImageView) v.findViewById(R.id.image);
            // Tints both the fill and the outline image of all six circles, hidden ones included.
            image.setColorFilter(ContextCompat.getColor(activity, colors[i]));
            ImageView imageOutline = (ImageView) v.findViewById(R.id.outline);
            imageOutline.setColorFilter(ContextCompat.getColor(activity, colors[i]));
        }
    }

    public boolean isContinuable() {
        // Ends the game once turn reaches turnEnd, and every call at or past the end notifies the
        // listener again. A listener must therefore be set before the end is reached.
        if (turn < turnEnd) {
            isContinuable = true;
        } else {
            isContinuable = false;
            pointCounterListener.isGameEnd();
        }
        return isContinuable;
    }

    public void initialize() {
        switch (activity.status) {
            case Lottery:
                setColors(true);
                for (int i = 0; i < MaxPointCounterNumber; i++) setText(i, "");
                setTurnNum(MainActivity.lotteryTurn);
                break;
            case CountUp:
                setColors(false);
                for (int i = 0; i < MaxPointCounterNumber; i++) setText(i, "0");
                setTurnNum(MainActivity.countUpTurn);
                break;
            case to50:
                setColors(false);
                for (int i = 0; i < MaxPointCounterNumber; i++) setText(i, "0");
                setTurnNum(MainActivity.to50Turn);
                break;
            default:
                break;
        }
        // Resets the turn, scores and end spin using the counter number set beforehand. For
        // example, 3 players × 8 rounds gives turnEnd 24.
        turn = 0;
        points = new int[MaxPointCounterNumber];
        turnEnd = turnNum * pointCounterNumber;
        isContinuable = true;

        // After one second, grows the circle for turn and clears all outlines. turn is read when
        // the task runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTurn(turn);
                for (int i = 0; i < MaxPointCounterNumber; i++) setOutline(i, false);
            }
        }, MainActivity.TIME);
    }

    public int getPoint(int p) {
        // p must be 0 to 5, since points always has six slots.
        return points[p];
    }

    /**
     * Builds a one-second scale between 75% and full size around the circle's centre and stores it
     * in the outline or fill slot for circle p. fillAfter keeps the final scale.
     */
    private void setAnimation(int p, boolean isOutline, boolean isUp) {
        ScaleAnimation scaleAnimation;
        if (isUp) {
            scaleAnimation = new ScaleAnimation(0.75f, 1f, 0.75f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            scaleAnimation = new ScaleAnimation(1f, 0.75f, 1f, 0.75f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(TIME);
        scaleAnimation.setFillAfter(true);
        if (isOutline) {
            scaleAnimationsOutline[p] = scaleAnimation;
        } else {
            scaleAnimations[p] = scaleAnimation;
        }
    }

    public void setTurn(int t) {
        for (int i = 0; i < MaxPointCounterNumber; i++) {
            // Shrinks each circle whose index is not t and that is not already small. An outlined
            // circle keeps its outline at full size.
            if (i != t & !isSmall[i]) {
                ImageView image = (ImageView) mainLayout.findViewById(layout_ids[i]).findViewById(R.id.image);
                setAnimation(i, false, false);
                image.startAnimation(scaleAnimations[i]);
                if (!isOutLine[i]) {
                    ImageView imageOutline = (ImageView) mainLayout.findViewById(layout_ids[i]).findViewById(R.id.outline);
                    setAnimation(i, true, false);
                    imageOutline.startAnimation(scaleAnimationsOutline[i]);
                }
                isSmall[i] = true;
            }
        }

        turn = t;

        // Grows the active circle, turn modulo the count, only while the game continues, so at the
        // end no circle is grown.
        if (isContinuable()) {
            int i = turn % pointCounterNumber;
            if (isSmall[i]) {
                ImageView image = (ImageView) mainLayout.findViewById(layout_ids[i]).findViewById(R.id.image);
                setAnimation(i, false, true);
                image.startAnimation(scaleAnimations[i]);
                ImageView imageOutline = (ImageView) mainLayout.findViewById(layout_ids[i]).findViewById(R.id.outline);
                setAnimation(i, true, true);
                imageOutline.startAnimation(scaleAnimationsOutline[i]);
                isSmall[i] = false;
            }
        }
    }

    //t:turn[0-5], b:is displayed?(true:displayed, false:not displayed)
    public void setOutline(int t, boolean b) {
        ImageView imageOutline = (ImageView) mainLayout.findViewById(layout_ids[t]).findViewById(R.id.outline);
        // Animates only when b differs from the stored state, so a repeat call changes nothing.
        if ((!isOutLine[t] & b) | (isOutLine[t] & !b)) {
            setAnimation(t, true, b);
            imageOutline.startAnimation(scaleAnimationsOutline[t]);
            isOutLine[t] = b;
        }
    }

    public void setOutlineForWinner() {
        // Every circle holding the top score is outlined, so ties share it: points 5, 9, 9 outline
        // circles 1 and 2. The top starts at 0, so when all scores are 0, all six circles are
        // outlined.
        int winPoint = 0;
        for (int i = 0; i < MaxPointCounterNumber; i++) {
            winPoint = Math.max(points[i], winPoint);
        }
        for (int i = 0; i < MaxPointCounterNumber; i++) {
            boolean isWinner = points[i] == winPoint;
            setOutline(i, isWinner);
        }
    }

    public void addPoint(int player, int point) {
        FrameLayout frame_layout = (FrameLayout) mainLayout.findViewById(layout_ids[player]);
        TextView text = (TextView) frame_layout.findViewById(R.id.text);
        // The text counts from the old score to the new one, while the stored score updates at
        // once.
        int oldPoint = points[player];
        int newPoint = points[player] + point;
        Counting(text, oldPoint, newPoint);
        points[player] += point;
    }

    public void Counting(final TextView view, int from_, int to_) {
        final float from = from_;
        final float to = to_;
        final Handler handler = new Handler();
        time = 0;

        final Runnable counting = new Runnable() {
            @Override
            public void run() {
                // Interpolates over TIME in 100 ms steps, 11 updates in all. For example, 4 to 9
                // shows 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9.
                int showNumber = Math.round(from + (to - from) * time / TIME);
                view.setText(Integer.toString(showNumber));
                if (time < TIME) {
                    handler.postDelayed(this, 100);
                    time += 100;
                }
            }
        };
        handler.removeCallbacks(counting);
        handler.post(counting);
    }

    /**
     * i is a circle index from 0 to 5, and the text is set even on hidden circles.
     */
    public void setText(int i, String s) {
        FrameLayout frame_layout = (FrameLayout) mainLayout.findViewById(layout_ids[i]);
        TextView text = (TextView) frame_layout.findViewById(R.id.text);
        text.setText(s);
    }

    public int getTurn() {
        return turn;
    }

    public void setTurnNum(int num) {
        turnNum = num;
    }

    public void setListener(MyListener listener){
        pointCounterListener = listener;
    }

    public void removeListener(){
        pointCounterListener = null;
    }
}
