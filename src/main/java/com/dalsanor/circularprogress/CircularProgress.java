/*
 * Draws a square circular progress view: a full background ring, a round-capped arc whose sweep
 * follows an animated value toward progress out of max, and a centred number with an optional
 * caption below it. Construction runs init, which fills defaults, reads XML attributes and
 * configures every paint. setProgress clamps at max and starts progressAnimator; each update
 * stores displayedProgress and mainText and invalidates, and onDraw renders from those fields.
 * When the animated value ends at max, a short glow sweep runs; while progress has reached max and
 * greetings are allowed, onDraw draws a growing filled circle with an optional icon and calls the
 * end listener. Glow and greeting animators both run from 0 to max, so their drawing code divides
 * by getMax() to get a fraction.
 */
package com.dalsanor.circularprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import graphics.GraphicsUtils;
import com.dalsanor.vitalitytoday.R;
import app.navigation.FontManager;

public class CircularProgress extends View {
    public static final String TAG = CircularProgress.class.getCanonicalName();

    public static final int DEFAULT_PROGRESS_COLOR = Color.rgb(44, 212, 213);

    public static final int DEFAULT_GREETING_BACKGROUND = Color.rgb(44, 202, 110);

    public static final int DEFAULT_SECONDARY_TEXT_COLOR = Color.rgb(128, 129, 130);

    public int greetingBackgroundColor;

    /**
     * Fallback sizes and colours filled by initDefaults and used by readAttributes when an
     * attribute is absent.
     */
    public float defaultStrokeWidth;

    public float defaultMainTextSize;

    public float defaultSecondaryTextSize;

    public float defaultSecondaryTextPadding;

    public float defaultGreetingPadding;

    public int defaultProgressColor;

    public int defaultSecondaryTextColor;

    public int defaultGreetingBackground;

    /**
     * Current values, in pixels or colour ints; updatePaints copies them into the paints.
     */
    public float strokeWidth;

    public float mainTextSize;

    public float secondaryTextSize;

    public float secondaryTextPadding;

    public float greetingPadding;

    public int progressColor;

    public int secondaryTextColor;

    /**
     * Set in onMeasure and inset by padding plus half the stroke, so the whole stroke lies inside
     * the square.
     */
    public final RectF circleBounds = new RectF();

    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public final Paint trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public final Paint mainTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public final Paint secondaryTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public final Paint greetingPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * When null, drawGlow rebuilds both gradients on its next pass; resetShaders clears it for
     * that reason.
     */
    public LinearGradient primaryShader;

    public LinearGradient secondaryShader;

    public final Interpolator linearInterpolator = new LinearInterpolator();

    public final Interpolator glowInterpolator = new DecelerateInterpolator(1.25F);

    public final Interpolator greetingInterpolator = new DecelerateInterpolator(1.25F);

    public int circleColor = Color.rgb(245, 245, 245);

    public final int shadowColor = Color.argb(50, 0, 0, 0);

    /**
     * Start value of the next progress animation; the animation end and cancel callbacks move it
     * to the target.
     */
    public float previousProgress = 0F;

    /**
     * Value the arc and number are drawn from, moving between previousProgress and progress.
     */
    public float displayedProgress = 0F;

    /**
     * Target value; setProgress caps it at max.
     */
    public float progress = 0F;

    /**
     * Denominator for every sweep and size fraction; setMax ignores values of zero or less, but
     * readAttributes assigns the attribute directly.
     */
    public float max = 0F;

    public float glowProgress = 0F;

    public ValueAnimator progressAnimator;

    public ValueAnimator glowAnimator;

    public ValueAnimator greetingAnimator;

    /**
     * The share of the circle that equals max; with 360 the arc starts at 90 - 180 = -90, the top
     * of the circle.
     */
    public float sweepAngle = 360F;

    public String secondaryText;

    public float greetingProgress = 0F;

    public Drawable greetingIcon;

    public String mainText = "0";

    /**
     * Id of the last loaded icon, so loadGreetingIcon skips a reload of the same id.
     */
    public int greetingIconResId;

    /**
     * drawProgressArc draws and starts animations only while this is true.
     */
    public boolean attached = false;

    /**
     * Duration of the progress animation in milliseconds.
     */
    public int animationDuration = 2500;

    public boolean canDisplayGreeting= true;

    public ProgressEndListener onProgressEndListener;

    public CircularProgress(Context context) {
        this(context, null);
    }

    public CircularProgress(Context context,
                            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgress(Context context,
                            AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    public final void init(Context context,
                           AttributeSet attrs,
                           int defStyleAttr) {
        initDefaults();
        readAttributes(context, attrs, defStyleAttr);
        updatePaints();
    }

    public final void initDefaults() {
        // Density-based sizes need getResources(), which is available here because the super
        // constructor has already run.
        defaultStrokeWidth = GraphicsUtils.dpToPx(getResources(), 32);
        defaultMainTextSize = GraphicsUtils.spToPx(getResources(), 100);
        defaultSecondaryTextSize = GraphicsUtils.spToPx(getResources(), 20);
        defaultSecondaryTextPadding = GraphicsUtils.dpToPx(getResources(), 8);
        defaultGreetingPadding = GraphicsUtils.dpToPx(getResources(), 2);
        defaultSecondaryTextColor = DEFAULT_SECONDARY_TEXT_COLOR;
        defaultProgressColor = DEFAULT_PROGRESS_COLOR;
        defaultGreetingBackground = DEFAULT_GREETING_BACKGROUND;
    }

    @SuppressWarnings("deprecation")
    public final void readAttributes(Context context,
                                     AttributeSet attrs,
                                     int defStyleAttr) {
        // Theme-aware lookup, so values from a style given through defStyleAttr also apply.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgress, defStyleAttr, 0);
        strokeWidth = a.getDimension(R.styleable.CircularProgress_stroke_width, defaultStrokeWidth);
        mainTextSize = a.getDimension(R.styleable.CircularProgress_main_text_size, defaultMainTextSize);
        secondaryTextSize = a.getDimension(R.styleable.CircularProgress_secondary_text_size,
                defaultSecondaryTextSize);
        progressColor = a.getColor(R.styleable.CircularProgress_progress_color, defaultProgressColor);
        secondaryTextColor = a.getColor(R.styleable.CircularProgress_secondary_text_color,
                defaultSecondaryTextColor);
        // Max is read before setProgress so that the clamp inside it uses the attribute value;
        // with max 10 and a progress attribute of 15, progress becomes 10.
        max = a.getInteger(R.styleable.CircularProgress_max_value, 0);
        circleColor = a.getColor(R.styleable.CircularProgress_circle_color, circleColor);
        setProgress(a.getInteger(R.styleable.CircularProgress_progress_value, 0));
        secondaryText = a.getString(R.styleable.CircularProgress_secondary_text);
        secondaryTextPadding = a.getDimension(R.styleable.CircularProgress_secondary_text_padding, defaultSecondaryTextPadding);
        greetingBackgroundColor = a.getColor(R.styleable.CircularProgress_greeting_background, defaultGreetingBackground);
        greetingIcon=a.getDrawable(R.styleable.CircularProgress_greeting_src);
        greetingPadding=a.getDimension(R.styleable.CircularProgress_greeting_padding, defaultGreetingPadding);

        // Returns the TypedArray to the framework pool; it must not be read after this.
        a.recycle();
    }

    /**
     * Called again after any size or colour change; all four stroke paints share strokeWidth so
     * the arcs drawn with them line up exactly.
     */
    public final void updatePaints() {
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(circleColor);
        circlePaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setColor(progressColor);
        glowPaint.setStrokeWidth(strokeWidth);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);

        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setColor(progressColor);
        trailPaint.setStrokeWidth(strokeWidth);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Puts the view on a software layer with glowPaint as its layer paint, on API 11 and
            // above.
            setLayerType(View.LAYER_TYPE_SOFTWARE, glowPaint);
        }

        mainTextPaint.setColor(progressColor);
        mainTextPaint.setTextSize(mainTextSize);
        mainTextPaint.setAntiAlias(true);
        mainTextPaint.setTypeface(FontManager.getTypeface(getContext().getAssets(), 4));

        secondaryTextPaint.setColor(secondaryTextColor);
        secondaryTextPaint.setTextSize(secondaryTextSize);
        secondaryTextPaint.setAntiAlias(true);

        greetingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        greetingPaint.setColor(greetingBackgroundColor);
        greetingPaint.setAntiAlias(true);
    }

    public final void startProgressAnimation() {
        // cancelProgressAnimation fires the old animator's cancel callback, which overwrites
        // previousProgress with progress; saving and restoring it keeps the new animation starting
        // from the old value.
        final float startProgress = previousProgress;
        cancelProgressAnimation();
        previousProgress = startProgress;

        // Animates from previousProgress to progress, e.g. from 30 to 50 when the target changes
        // mid-run.
        progressAnimator = ValueAnimator.ofFloat(previousProgress, progress);
        progressAnimator.setInterpolator(linearInterpolator);
        progressAnimator.setDuration(animationDuration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                displayedProgress = (float) animation.getAnimatedValue();
                // The int cast truncates, so 49.7 shows as "49".
                mainText = String.valueOf((int) displayedProgress);

                invalidate();
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                previousProgress = progress;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Rounding lets a value such as 9.6 count as reaching a max of 10; the glow starts
                // only if none exists, and setProgress clears it when the target hits max.
                if (Math.round(displayedProgress) == max) {
                    if (glowAnimator == null) {
                        previousProgress = max;
                        mainText = String.valueOf((int) previousProgress);
                        startGlowAnimation();
                    }
                } else {
                    // Keeps the next animation starting from where this one finished.
                    previousProgress = progress;
                    mainText = String.valueOf((int) previousProgress);
                }
            }
        });

        // A changed target waits 500 ms before animating; an unchanged one, such as the first
        // start from drawProgressArc, runs at once.
        if (previousProgress != progress) {
            progressAnimator.setStartDelay(500);
        } else {
            progressAnimator.setStartDelay(0);
        }

        progressAnimator.start();
    }

    public final void startGlowAnimation() {
        cancelGlowAnimation();

        // Runs from 0 to max over 200 ms; drawGlow turns glowProgress/max into sweeps of up to 90
        // and 20 degrees.
        glowAnimator = ValueAnimator.ofFloat(0, getMax());
        glowAnimator.setInterpolator(glowInterpolator);
        glowAnimator.setDuration(200);
        glowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                glowProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        glowAnimator.start();
    }

    public final void startGreetingAnimation() {
        cancelGreetingAnimation();

        // Runs from 0 to max over 2500 ms after a 500 ms delay; drawGreetingCircle and
        // drawGreetingIcon scale by greetingProgress/max.
        greetingAnimator = ValueAnimator.ofFloat(0F, getMax());
        greetingAnimator.setInterpolator(greetingInterpolator);
        greetingAnimator.setDuration(2500);
        greetingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                greetingProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        greetingAnimator.setStartDelay(500);
        greetingAnimator.start();
    }

    /**
     * Also zeroes greetingProgress, so nothing of the greeting is drawn until it starts again.
     */
    public final void cancelGreetingAnimation() {
        if (greetingAnimator != null) {
            if (greetingAnimator.isRunning()) {
                greetingAnimator.cancel();
            }
            greetingAnimator = null;
        }
        greetingProgress = 0F;
    }

    public final void cancelProgressAnimation() {
        if (progressAnimator != null) {
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            // Listeners are removed only after cancel, so the cancel and end callbacks still run
            // once for the discarded animator; after that it can no longer change the view's
            // state.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator = null;
        }
    }

    /**
     * Zeroes glowProgress so the glow arcs shrink to nothing until the next start.
     */
    public final void cancelGlowAnimation() {
        if (glowAnimator != null) {
            if (glowAnimator.isRunning()) {
                glowAnimator.cancel();
            }

            glowAnimator = null;
        }
        glowProgress = 0F;
    }

    /**
     * Forces drawGlow to rebuild the gradients with the current colours, and sets previousProgress
     * to the target so a later animation starts from there.
     */
    public final void resetShaders() {
        primaryShader = null;
        previousProgress = progress;
        updatePaints();
    }

    /**
     * The largest of the four paddings is used on every side to keep the circle centred; left 4
     * and top 10 give 10.
     */
    private int getPadding() {
        return Math.max(Math.max(getPaddingLeft(), getPaddingRight()), Math.max(getPaddingTop(), getPaddingBottom()));
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attached = false;
    }

    /**
     * The glow is drawn after the arc so it lies on top, and the greeting replaces the text once
     * progress has reached max.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBackgroundCircle(canvas);
        drawProgressArc(canvas);
        drawGlow(canvas);

        if (progress >= max && canDisplayGreeting) {
            drawGreeting(canvas);
            // Runs on every draw pass while the condition holds, not only once.
            if(null!=onProgressEndListener){
                onProgressEndListener.onProgressEnd();
            }
        } else {
            drawText(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int squareLength;
        // Both sizes positive gives the smaller one, e.g. 400 by 300 gives 300; otherwise an exact
        // positive side is used, and otherwise the smaller of the two.
        if (widthSize > 0 && heightSize > 0) {
            squareLength = Math.min(widthSize, heightSize);
        } else if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            squareLength = widthSize;
        } else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            squareLength = heightSize;
        } else {
            squareLength = Math.min(widthSize, heightSize);
        }

        final int MeasuredDimension = MeasureSpec.makeMeasureSpec(squareLength,
                MeasureSpec.EXACTLY);
        // The same exact spec for both axes makes the view square.
        super.onMeasure(MeasuredDimension, MeasuredDimension);

        // With a 300 side, padding 8 and stroke 32, the bounds run from 24 to 276 on each axis.
        circleBounds.set(getPadding() + strokeWidth / 2F, getPadding() + strokeWidth / 2F, squareLength - getPadding() - strokeWidth / 2F, squareLength - getPadding() - strokeWidth / 2F);
    }

    public void setCanDisplayGreeting(boolean canDisplay){
        this.canDisplayGreeting=canDisplay;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        circlePaint.setColor(circleColor);

        resetShaders();

        invalidate();
    }

    public void setGreetingBackground(int greetingBackground) {
        this.greetingBackgroundColor = greetingBackground;

        updatePaints();

        invalidate();
    }

    /**
     * Takes a drawable resource id; an id of 0 or the id already loaded leaves the icon unchanged.
     */
    public void setGreetingIcon(int drawable) {
        loadGreetingIcon(drawable);
        invalidate();
    }

    public void setGreetingIcon(Drawable drawable) {
        greetingIcon = drawable;
        invalidate();
    }

    @SuppressWarnings("deprecation")
    public final void loadGreetingIcon(int iconResId){
        if (iconResId == 0)
            return;
        if(greetingIconResId==iconResId)
            return;
        greetingIconResId=iconResId;
        // The theme-aware overload exists only from API 21; older versions use the one without a
        // theme.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            greetingIcon=getResources().getDrawable(iconResId,getContext().getTheme());
        }else {
            greetingIcon = getResources().getDrawable(iconResId);
        }
    }

    /**
     * Only a positive, changed value is stored; progress is not re-clamped and no animation
     * restarts.
     */
    public synchronized void setMax(float max) {
        if (max != this.max) {
            String message = "Call set max = " + max + " and view max was = " + this.max;

            if (max > 0) {
                this.max = max;
                invalidate();
            }
        }
    }

    public void setOnProgressEndListener(ProgressEndListener listener) {
        this.onProgressEndListener = listener;
    }

    public synchronized void setProgress(float progress) {
        // An unchanged value only requests a redraw and does not restart the animation.
        if (progress == this.progress) {
            invalidate();

            return;
        }

        String message = "Call set progress = " + progress + " and view progress was = " + this.progress;

        previousProgress = this.progress;
        this.progress = progress;

        // A value above max is capped, e.g. 120 with max 100 becomes 100; glow and greeting are
        // cleared so they play again once this animation ends at max.
        if (this.progress >= getMax()) {
            this.progress = getMax();

            cancelGlowAnimation();
            cancelGreetingAnimation();
        }

        // Restarts from the old value saved in previousProgress.
        startProgressAnimation();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;

        resetShaders();

        invalidate();
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public void setSecondaryText(int secondaryTextResourceId) {
        this.secondaryText = getResources().getString(secondaryTextResourceId);
        invalidate();
    }

    public void setSecondaryTextColor(int color) {
        this.secondaryTextColor = color;
        secondaryTextPaint.setColor(color);
        invalidate();
    }

    public void setSecondaryTextPadding(float secondaryTextPadding) {
        // Takes dp and stores pixels.
        this.secondaryTextPadding=GraphicsUtils.dpToPx(getResources(),secondaryTextPadding);
        invalidate();
    }

    public void setSecondaryTextSize(int secondaryTextSize) {
        // Sizes passed here are in sp and stored in pixels, and updatePaints hands them to the
        // text paints.
        this.secondaryTextSize = GraphicsUtils.spToPx(getResources(), secondaryTextSize);
        updatePaints();
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        // Taken in pixels without conversion; circleBounds keeps its old inset until the next
        // onMeasure.
        this.strokeWidth = strokeWidth;

        updatePaints();

        invalidate();
    }

    public void setTextSize(int mainTextSize) {
        // Takes sp and stores pixels.
        this.mainTextSize = GraphicsUtils.spToPx(getResources(), mainTextSize);
        updatePaints();
        invalidate();
    }

    public final void drawBackgroundCircle(Canvas canvas) {
        canvas.drawArc(circleBounds, 0, 360, false, circlePaint);
    }

    public final void drawProgressArc(Canvas canvas) {
        // The first draw with no animator only starts the animation, so nothing is drawn that
        // frame.
        if (attached) {
            if (progressAnimator == null) {
                startProgressAnimation();
            } else {
                float startAngle = 90F - sweepAngle / 2F;
                // Sweep is the fraction of max times sweepAngle; 25 of 100 gives 90 degrees,
                // clockwise from the top.
                float sweep = displayedProgress / getMax() * sweepAngle;
                canvas.drawArc(circleBounds, startAngle, sweep, false, progressPaint);
            }
        }
    }

    public final void drawGreeting(Canvas canvas) {

        // The circle is drawn in both branches; an icon, when present, goes on top of it.
        if (greetingIcon == null) {
            drawGreetingCircle(canvas);
        } else {
            drawGreetingCircle(canvas);
            drawGreetingIcon(canvas);
        }
    }

    public final void drawText(Canvas canvas) {
        if (TextUtils.isEmpty(secondaryText)) {
            // Ascent is negative, so this sum is negative, and subtracting it centres the glyph
            // box; height 400, ascent -90 and descent 20 give a baseline at 235.
            final float mainTextHeight = mainTextPaint.descent() + mainTextPaint.ascent();
            final float mainTextYPosition = (getHeight() - mainTextHeight) / 2;
            canvas.drawText(mainText, (getWidth() - mainTextPaint.measureText(mainText)) / 2, mainTextYPosition, mainTextPaint);
        } else {
            // Draw main and the secondary text below
            final float mainTextHeight = mainTextPaint.descent() + mainTextPaint.ascent();
            final float secondaryTextHeight = secondaryTextPaint.descent() + secondaryTextPaint.ascent();
            // Adding the negative caption height lifts the number; the caption baseline then
            // returns to the centred baseline plus padding, e.g. 222 for the number and 235 + 8 =
            // 243 for the caption with caption ascent -18 and descent 5.
            final float mainTextYPosition = (getHeight() - mainTextHeight) / 2 + secondaryTextHeight;

            final float mainTextXPosition = (getWidth() - mainTextPaint.measureText(mainText)) / 2;
            final float secondaryTextXPosition = (getWidth() - secondaryTextPaint.measureText(secondaryText)) / 2;
            canvas.drawText(mainText, mainTextXPosition, mainTextYPosition, mainTextPaint);

            // Add padding under the big number.
            canvas.drawText(secondaryText, secondaryTextXPosition, mainTextYPosition - secondaryTextHeight + secondaryTextPadding, secondaryTextPaint);
        }
    }

    public final void drawGreetingCircle(Canvas canvas) {
        // The first call only starts the greeting animation; the circle appears from the next
        // frame.
        if (greetingAnimator == null) {
            startGreetingAnimation();
        } else {
            // The full radius is half the space inside padding, ring and greetingPadding; width
            // 300, no padding, stroke 32 and greetingPadding 2 give (300 - 64 - 4) / 2 = 116,
            // scaled by greetingProgress/max.
            final float radius = (getWidth() - getPadding() * 2 - strokeWidth * 2 - greetingPadding* 2) / 2f / getMax() * greetingProgress;
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, greetingPaint);
        }
    }

    public final void drawGreetingIcon(Canvas canvas) {
        // The cast applies before the integer division, and the full icon side equals the greeting
        // circle's full radius, 116 in the example above.
        final int drawableSize = (int) (getWidth() - getPadding() * 2 - strokeWidth * 2 - greetingPadding* 2) / 2;
        final float currentSize = (float) drawableSize / getMax() * greetingProgress;
        final Bitmap bmp = GraphicsUtils.drawableToBitmap(greetingIcon);
        final Bitmap dest = Bitmap.createScaledBitmap(bmp, drawableSize, drawableSize, false);

        if (bmp != null) {
            // The icon is pre-scaled to its full size, and the matrix then shrinks it to the same
            // greetingProgress/max fraction as the circle and moves it toward the centre.
            final float scale = currentSize / drawableSize;
            final Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - currentSize) / 2 + greetingPadding / 2, (getHeight() - currentSize) / 2 + greetingPadding / 2);
            canvas.drawBitmap(dest, matrix, greetingPaint);
        }
    }

    public final void drawGlow(Canvas canvas) {
        // Glow shows only once the displayed value rounds to max, matching the check that starts
        // the glow animation.
        if (Math.round(displayedProgress) == max) {
            // The gradients are built once from the measured size and reused until resetShaders
            // clears them.
            if (primaryShader == null) {
                primaryShader = new LinearGradient(0, getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth(), shadowColor, Color.TRANSPARENT, Shader.TileMode.CLAMP);
                glowPaint.setShader(primaryShader);

                final float trailX = (float) (getMeasuredWidth() / 2) * (float) (1 - Math.cos(0.3490658529996091));
                secondaryShader = new LinearGradient(0, getMeasuredWidth() / 2, getMeasuredHeight() / 2, trailX, GraphicsUtils.blendWithWhite(progressColor, .2F), progressColor, Shader.TileMode.CLAMP);
                trailPaint.setShader(secondaryShader);
            }

            // Both arcs start at the top (-90) and grow to 90 and 20 degrees as glowProgress
            // reaches max.
            final float glowSweep = glowProgress / getMax() * 90F;
            final float trailSweep = glowProgress / getMax() * 20F;

            canvas.drawArc(circleBounds, -90, glowSweep, false, glowPaint);
            canvas.drawArc(circleBounds, -90, trailSweep, false, trailPaint);
        }
    }

    /**
     * Called from onDraw while progress is at or above max and greetings are enabled.
     */
    public interface ProgressEndListener {
        void onProgressEnd();
    }
}
