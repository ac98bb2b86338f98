/*
 * Animates a round indicator for the scoring modes: a progress bar, a marker that slides along it,
 * and a text showing the current round beside the goal. The bar's maximum is goal × TIME, so each
 * round spans 1000 units that the animator runs through in one second. initialize picks the goal
 * from the activity's mode and restarts at round 1, and setProgress then takes the number of
 * completed rounds.
 */
package com.dalmevex.navdrawer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

//update the progress bar

public class MyProgressBar {

    private final String TAG = "MyProgressBar";

    private MainActivity activity;
    private FrameLayout mainLayout;
    private ProgressBar progressBar;
    private FrameLayout frameLayout;
    private TextView textView_progress;
    /**
     * Round last animated to. It is 0 only before the first animation.
     */
    private int progress;
    private int goal;

    private final int TIME = 1000;
    private Interpolator interpolator;

    MyProgressBar(MainActivity activity, FrameLayout mainLayout){
        this.activity = activity;
        this.mainLayout = mainLayout;

        frameLayout = (FrameLayout) this.mainLayout.findViewById(R.id.frame_layout_progress);
        progressBar = (ProgressBar) this.mainLayout.findViewById(R.id.progressbar);
        progress = 0;
        // Default goal until initialize picks one by mode. Simple and Judge keep whatever goal was
        // last set.
        setGoal(3);

        interpolator = new AccelerateDecelerateInterpolator();

        textView_progress = (TextView)mainLayout.findViewById(R.id.text_progress);
        initialize();
    }

    public void setGoal(int goal){
        this.goal = goal;
        progressBar.setMax(goal * TIME);
        ((TextView)mainLayout.findViewById(R.id.text_goal)).setText(Integer.toString(goal));
    }

    public void initialize() {
        ((TextView) mainLayout.findViewById(R.id.text_progress)).setText("1");
        switch (activity.status) {
            case Lottery:
                setGoal(MainActivity.lotteryTurn);
                break;
            case CountUp:
                setGoal(MainActivity.countUpTurn);
                break;
            case to50:
                setGoal(MainActivity.to50Turn);
                break;
            default:
                break;
        }
        setProgress(0, true);
    }

    public void setProgress(int progress_, boolean isRestart) {
        // Converts completed rounds to a 1-based round capped at goal. With goal 3, 0 gives 1 and
        // 5 gives 3.
        int newProgress = Math.min(progress_ + 1, goal);
        // A repeat call for the same round does nothing unless a restart is asked for.
        if (newProgress != progress | isRestart) {
            // Round 1 animates from an empty bar, even when coming down from a later round.
            if (newProgress == 1) progress = 0;

            final int oldProgressValue = progress * TIME;
            progress = newProgress;
            final int newProgressValue = progress * TIME;

            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", oldProgressValue, newProgressValue);
            animation.setDuration(TIME);
            animation.setInterpolator(interpolator);
            animation.start();
            animation.addListener(new ObjectAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The round text changes only when the bar animation ends.
                    textView_progress.setText(Integer.toString(progress));
                }
            });

            TranslateAnimation anim;

            // Slides the marker by the same fraction of the parent's width. With goal 3, going
            // from round 1 to 2 moves it from 1000/3000 to 2000/3000, a third to two thirds, and
            // fillAfter keeps it there.
            anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, (float) oldProgressValue / progressBar.getMax(),
                    Animation.RELATIVE_TO_PARENT, (float) newProgressValue / progressBar.getMax(),
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            anim.setInterpolator(interpolator);
            anim.setDuration(TIME);
            anim.setFillAfter(true);
            frameLayout.startAnimation(anim);
        }
    }
}
