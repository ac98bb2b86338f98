/*
 * Draws a roulette wheel as a custom View. The disc is split into numberOfSection equal pie
 * slices, starting at the top and going clockwise. Each slice is filled from the colors resource
 * array and labelled from strings with a rotated text bitmap. Callers choose a preset with
 * setStatus or setPercent, or use the setters directly; each setter calls invalidate so onDraw
 * repaints. rotateRoulette then spins the view, returns the winning label at once, and passes its
 * index to the registered MyListener when the animation ends.
 */
package com.dalmevex.navdrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

public class RouletteCanvas extends View implements View.OnTouchListener {
    private MyListener rouletteListener = null;
    /**
     * Color resource ids, not color values; onDraw resolves them through ContextCompat.getColor.
     * With 16 entries, 6 slices take every second entry and 10 slices take every entry.
     */
    public int[] defaultColors = {
            R.color.c01,
            R.color.c02,
            R.color.c03,
            R.color.c04,
            R.color.c05,
            R.color.c06,
            R.color.c07,
            R.color.c08,
            R.color.c09,
            R.color.c10,
            R.color.c11,
            R.color.c12,
            R.color.c13,
            R.color.c14,
            R.color.c15,
            R.color.c16
    };
    /**
     * Six entries for the to50 preset, whose 6 slices map one-to-one to these in order.
     */
    public int[] fiftyColors ={
            R.color.c09,
            R.color.c04,
            R.color.c06,
            R.color.c04,
            R.color.c09,
            R.color.c16
    };
    /**
     * Labels indexed by slice; onDraw reads the first numberOfSection entries, so the array must
     * hold at least that many.
     */
    private String[] strings = {"1","2","3","4","5","6","7","8","9","10"};
    private int[] colors;
    Paint paint;
    Status status;
    int numberOfSection;
    /**
     * Upper bound applied by setNumberOfSection, matching the ten labels and ten colors the
     * presets supply.
     */
    final int maxNumberOfSection = 10;
    boolean isRolling = false;
    /**
     * Degrees per slice, kept in step with numberOfSection by setNumberOfSection.
     */
    float angle;
    private Context mContext;
    private String mText;
    private Bitmap mTextBitmap;

    public RouletteCanvas(Context context) {
        this(context, null);
    }

    public RouletteCanvas(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouletteCanvas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColors(defaultColors);
        mContext = context;
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Six slices give a 60-degree angle.
        numberOfSection = 6;
        angle = (float) 360/ (float) numberOfSection;
    }

    public void setNumberOfSection(int number) {
        // Clamps to 2..10, e.g. 12 becomes 10 and 1 becomes 2.
        this.numberOfSection = Math.min(number, this.maxNumberOfSection);
        this.numberOfSection = Math.max(this.numberOfSection, 2);
        angle = (float) 360/ (float) numberOfSection;
        invalidate();
    }

    public void setStrings(String[] strings) {
        // Stored as given; no copy is made here.
        this.strings = strings;
        invalidate();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.equals(11)) {

        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);
        int sHeight = canvas.getHeight()/2;
        int sWidth = canvas.getWidth()/2;
        // Radius is 85% of half the shorter side, e.g. 1000x800 gives centre (500,400) and d=340,
        // so the slice box spans x 160..840 and y 60..740.
        int d = Math.min(sHeight, sWidth)*85/100;
        RectF mRect = new RectF(
                sWidth - d, sHeight - d, sWidth + d, sHeight + d);
        paint.setColor(Color.TRANSPARENT);
        // 1.0235294*d equals 87% of half the shorter side, e.g. 348 for d=340, drawn with the
        // transparent color just set.
        canvas.drawCircle(sWidth, sHeight, 1.0235294F * d, paint);

        // Stride through colors that spreads slices across the palette: 16 colors over 6 slices
        // gives 2, so entries 0,2,...,10 are used. With fewer colors than slices the stride is 0
        // and every slice takes entry 0.
        int unitColorNum = colors.length / numberOfSection;
        for (int i = 0; i < numberOfSection; i++) {
            paint.setColor(ContextCompat.getColor(mContext,colors[i * unitColorNum]));
            // drawArc measures clockwise from 3 o'clock, so -90 puts slice 0 at 12 o'clock; with 6
            // slices, slice i spans -90+60i to -30+60i.
            canvas.drawArc(mRect, -90 + i * angle, angle, true, paint);
        }
        // Null or empty labels are skipped, which leaves the Judge preset unlabelled.
        for (int i = 0; i < numberOfSection; i++) {
            if ((strings[i] != null) &&
                    !strings[i].equals("")) {
                // getTextBitmap and the measuring helpers read mText, so it must be set before the
                // call.
                mText = strings[i];
                mTextBitmap = getTextBitmap(i);
                // Centres the bitmap 0.65*d from the wheel centre along the slice's middle angle,
                // measured clockwise from the top. For 6 slices and i=0 that angle is 30 degrees,
                // about 0.33d right and 0.56d up. The rotated bitmap's own size is subtracted, so
                // its growth from rotation does not shift it.
                int x = (int) ((canvas.getWidth() - mTextBitmap.getWidth() +
                        (1.3 * d * Math.sin(Math.toRadians(angle * (1 + i * 2) / 2)))) / 2);
                int y = (int) ((canvas.getHeight() - mTextBitmap.getHeight() +
                        (-1.3 * d * Math.cos(Math.toRadians(angle * (1 + i * 2) / 2)))) / 2);
                canvas.drawBitmap(mTextBitmap, x, y, null);
            }
        }
    }
    /**
     * Renders mText into a bitmap sized to its bounding box, then returns a copy rotated by slice
     * i's middle angle so the text follows its slice. Only the rotated copy survives. Text size
     * and stroke width come from static fields on MainActivity.
     */
    private Bitmap getTextBitmap(int i) {

        float strokeWidth = MainActivity.textStrokeWidth;
        float textSize = MainActivity.textSize;
        Matrix mtx = new Matrix();
        // Middle angle of slice i, e.g. 90 degrees for i=1 with 60-degree slices; positive
        // postRotate turns clockwise on screen, matching the slice order.
        mtx.postRotate(angle * (1 + i * 2) /2);


        Paint p = new Paint();
        p.setStrokeWidth(strokeWidth);
        p.setTextSize(textSize);
        // 縁取り用の下地を作る。
        p.setColor(Color.TRANSPARENT);
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        // 文字のバウンディングボックスサイズを取得
        int bmpWidth = getTextWidth(p);
        // Combined with a baseline at |ascent|, this height puts the tallest glyphs at the top
        // edge and descenders inside the bitmap.
        int bmpHeight = getTextHeight(p);
        // bitmapの生成
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        // bitmapをcanvasの下地に指定
        Canvas c = new Canvas(bmp);
        // 描画(縁取り)
        c.drawText(mText, 0f, Math.abs(p.getFontMetrics().ascent), p);
        // 中塗りの色：白
        p.setStrokeWidth(0);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        // 中心の文字描画
        c.drawText(mText, 0f, Math.abs(p.getFontMetrics().ascent), p);

        // Rotating with the matrix yields a bitmap generally larger than bmpWidth by bmpHeight;
        // filtering is on because of true.
        Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, mtx, true);

        // The unrotated bitmap is freed because only the rotated copy is drawn.
        bmp.recycle();

        return bmp2;
    }

    // 文字フォントサイズの算出（Height）
// 行間はleadingとdescentの合計
    private int getTextHeight(Paint _p) {
        Paint.FontMetrics fm = _p.getFontMetrics();
        // ascent is negative in font metrics, hence abs; ceil rounds up so fractional metrics
        // never clip a pixel row.
        return (int) Math.ceil(Math.abs(fm.ascent) + Math.abs(fm.descent) + Math.abs(fm.leading));
    }

    // 文字フォントサイズの算出（Width）
    private int getTextWidth(Paint _p) {
        // Rounded up so the last glyph column fits.
        return (int) Math.ceil(_p.measureText(mText));
    }

    /**
     * section should be 0..numberOfSection-1. Returns the winning label immediately, before the
     * animation ends.
     */
    public String rotateRoulette(int section) {
        isRolling = true;
        // Whole slices plus 10% to 90% of one more, so the stop never lands on a border; e.g. 6
        // slices and section 2 give 120 plus 6..53, i.e. 126..173.
        int degree = (int) (angle * section) +
                (int) (angle * (0.1F + Math.random() * 4.0 / 5.0));
        // Shared interpolator. All five rotations start together and combine; the full turns add
        // no net offset, so the wheel ends rotated clockwise by degree after 3000 ms, the longest
        // duration.
        AnimationSet anim_set = new AnimationSet(true);

        RotateAnimation random_rotate1 = new RotateAnimation(
                0, 360,    // start-end
                this.getWidth()/2, this.getHeight()/2); // pivot
        random_rotate1.setDuration(500);
        anim_set.addAnimation(random_rotate1);

        RotateAnimation random_rotate2 = new RotateAnimation(
                0,360+degree,      // start-end
                this.getWidth()/2, this.getHeight()/2); // pivot
        random_rotate2.setDuration(1500);
        anim_set.addAnimation(random_rotate2);

        RotateAnimation random_rotate3 = new RotateAnimation(
                0, 360,      // start-end
                this.getWidth()/2, this.getHeight()/2); // pivot
        random_rotate3.setDuration(3000);
        anim_set.addAnimation(random_rotate3);

        RotateAnimation random_rotate4 = new RotateAnimation(
                0, 360,      // start-end
                this.getWidth()/2, this.getHeight()/2); // pivot
        random_rotate4.setDuration(2500);
        anim_set.addAnimation(random_rotate4);

        RotateAnimation random_rotate5 = new RotateAnimation(
                0, 360,      // start-end
                this.getWidth()/2, this.getHeight()/2); // pivot
        random_rotate5.setDuration(1000);
        anim_set.addAnimation(random_rotate5);

        // The slice now at the top is the one that lay 360-degree clockwise from the top; e.g.
        // degree 150 with 60-degree slices gives 210/60=3.5, truncated to 3. Section 0 gives
        // 307..354, hence 5.
        final int resultSection = (int)((360 - degree) / angle);


        // Keeps the final rotation so the wheel stays on the result.
        anim_set.setFillAfter(true);
        anim_set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isRolling = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {


            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Reports the same index whose label was returned; a listener must be set with
                // setListener before the spin ends.
                result(resultSection);
                isRolling = false;
            }
        });

        this.startAnimation(anim_set);
        return strings[resultSection];
    }
    public String[] getStrings() {
        return this.strings;
    }
    public int[] getColors() {
        return this.colors;
    }
    /**
     * Each preset sets labels, colors and slice count together. Judge keeps whatever colors are
     * set, e.g. by setPercent, and shows no labels.
     */
    public void setStatus(Status status) {
        this.status = status;
        switch (status) {
            case Simple:
                setStrings(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
                setColors(defaultColors);
                setNumberOfSection(6);
                break;

            case Judge:
                setStrings(new String[]{"", "", "", "", "", "", "", "", "", ""});
                setNumberOfSection(10);
                break;

            case Lottery:
                setStrings(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"});
                setColors(defaultColors);
                setNumberOfSection(10);
                break;

            case CountUp:
                setStrings(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"});
                setColors(defaultColors);
                setNumberOfSection(10);
                break;
            case to50:
                // With 6 slices only the first six labels appear; the trailing zeros pad the array
                // to ten.
                setStrings(new String[]{"10", "5", "25", "5", "10","×", "0", "0", "0", "0"});
                setColors(fiftyColors);
                setNumberOfSection(6);
                break;
        }
    }
    /**
     * The first percent/10 of ten slices get c1 and the rest c2, so with Judge's 10 slices, 30
     * gives three c1 slices. Values other than 10, 20, ..., 90 leave colors unchanged.
     */
    public void setPercent(int percent) {
        int c1 = R.color.colorDo;
        int c2 = R.color.colorDont;
        switch (percent) {
            case 10:
                setColors(new int[]{
                        c1,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                });
                break;
            case 20:
                setColors(new int[]{
                        c1,
                        c1,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                });
                break;

            case 30:
                setColors(new int[]{
                        c1,
                        c1,
                        c1,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                });
                break;

            case 40:
                setColors(new int[]{
                        c1,
                        c1,
                        c1,
                        c1,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                });
                break;
            case 50:
                setColors(new int[]{
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c2,
                        c2,
                        c2,
                        c2,
                        c2,
                });
                break;

            case 60:
                setColors(new int[]{
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c2,
                        c2,
                        c2,
                        c2,
                });
                break;
            case 70:
                setColors(new int[]{
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c2,
                        c2,
                        c2,
                });
                break;
            case 80:
                setColors(new int[]{
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c2,
                        c2,
                });
                break;
            case 90:
                setColors(new int[]{
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c1,
                        c2,
                });
                break;
        }
    }
    public void setListener (MyListener listener){
        rouletteListener = listener;
    }
    public void removeListener(){
        rouletteListener = null;
    }
    /**
     * Forwards the slice index to the listener from setListener.
     */
    public void result(int result){
        rouletteListener.rouletteResult(result);
    }
}
