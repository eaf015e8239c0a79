/*
 * Draws a horizontal seek bar and maps touches to a value between min and max. Public fields hold
 * the settings. applyConfig derives the section size, clamps progress and reloads custom section
 * texts, and measureBubble sizes the bubble from the formatted min and max. onMeasure, onDraw and
 * the touch path read these results. Positions go through valueToX and xToValue, which inset the
 * track by the bubble radius on each side and mirror it when rtl is set. Each value change from a
 * drag or tap goes through setProgressAndReport, which clamps, stores and tells the listener only
 * when the value differs.
 */
package com.jalravex.ads.omoshiroilib.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A seek bar drawn by hand: a track, the covered part of it in a second colour, section marks with
 * texts, a thumb, and a bubble above the thumb that shows the value while it is dragged. The
 * settings are public fields; after changing them call {@link #applyConfig()}.
 */
public class BubbleSeekBar extends View {

    /** The min text left of the track and the max text right of it. */
    public static final int TEXT_POSITION_SIDES = 0;
    /** The min and max texts under the two ends of the track. */
    public static final int TEXT_POSITION_BOTTOM_SIDES = 1;
    /** A text below each section mark. */
    public static final int TEXT_POSITION_BELOW_SECTION_MARK = 2;

    /** Maps a section index to the text drawn under its mark; indexes left out get no text. */
    public interface CustomSectionTextArray {
        /**
         * Called by setCustomSectionTextArray and by each applyConfig. A non-null result replaces
         * the interval-based texts entirely.
         */
        SparseArray<String> onCustomize();
    }

    public interface OnProgressChangedListener {
        /**
         * Gets the new progress rounded to one decimal, and only when the stored value actually
         * changed.
         */
        void onProgressChanged(float progress);
    }

    /**
     * Range of values. When max is not above min, valueToX puts the thumb at the start of the
     * track.
     */
    public float min;
    public float max = 100;
    public float progress;
    public boolean floatType;
    public int trackSize;
    public int secondTrackSize;
    public int thumbRadius;
    public int thumbRadiusOnDragging;
    public int trackColor = 0xFF9E9E9E;
    public int secondTrackColor = 0xFFFFC107;
    public int thumbColor = 0xFFFFC107;
    /**
     * Number of equal steps between min and max; applyConfig raises values below 1 to 1.
     */
    public int sectionCount = 10;
    public boolean showSectionMark;
    public boolean autoAdjustSectionMark;
    public boolean showSectionText;
    public int sectionTextSize;
    public int sectionTextColor = Color.WHITE;
    public int sectionTextPosition = TEXT_POSITION_SIDES;
    /**
     * Only every nth section gets its generated text, e.g. 2 labels sections 0, 2, 4; applyConfig
     * raises values below 1 to 1.
     */
    public int sectionTextInterval = 1;
    public boolean showThumbText;
    public int thumbTextSize;
    public int thumbTextColor = 0xFFFFC107;
    public boolean showProgressInFloat;
    /** Kept with the settings; the thumb moves without animation. */
    public long animDuration;
    public boolean touchToSeek;
    public boolean seekBySection;
    public int bubbleColor = 0xFFFFC107;
    public int bubbleTextSize;
    public int bubbleTextColor = Color.BLACK;
    public boolean alwaysShowBubble;
    /** Kept with the settings; an always-shown bubble shows at once. */
    public long alwaysShowBubbleDelay;
    public boolean hideBubble;
    public boolean rtl;
    /** With touchToSeek, a tap beside the thumb moves it one section towards the tap. */
    public boolean seekStepSection;

    /** The builder last handed out by getConfigBuilder and not yet applied. */
    public BubbleConfigBuilder pendingConfig;
    public OnProgressChangedListener progressListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CustomSectionTextArray customTexts;
    /**
     * Texts from customTexts. When non-null, they replace the generated section texts.
     */
    private SparseArray<String> sectionTexts;
    /**
     * Value span of one section, (max - min) / sectionCount, e.g. 0 to 100 with 10 sections gives
     * 10.
     */
    private float sectionValue;
    /**
     * Set by measureBubble. It is also the inset of the track from each side, so the bubble over
     * the thumb stays inside the view at either end.
     */
    private int bubbleRadius;
    /**
     * True from a down that grabbed or moved the thumb until the up or cancel; it enlarges the
     * thumb and shows the bubble.
     */
    private boolean dragging;
    /**
     * Distance from the finger to the thumb centre when grabbed, added on each move so the thumb
     * does not jump under the finger.
     */
    private float dragOffset;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default sizes must be set before applyConfig and measureBubble below, which read them.
        trackSize = dp(2);
        secondTrackSize = dp(4);
        thumbRadius = dp(8);
        thumbRadiusOnDragging = dp(12);
        sectionTextSize = sp(12);
        thumbTextSize = sp(14);
        bubbleTextSize = sp(14);
        paint.setTextAlign(Paint.Align.CENTER);
        // Runs with the field defaults: 0 to 100 in 10 sections, giving sectionValue 10.
        applyConfig();
        measureBubble();
    }

    public BubbleConfigBuilder getConfigBuilder() {
        // Each call makes a fresh snapshot and replaces the stored one.
        pendingConfig = new BubbleConfigBuilder(this);
        return pendingConfig;
    }

    /** Recomputes what drawing needs from the fields. */
    public void applyConfig() {
        // Keeps sectionValue finite and the modulo in sectionText away from zero.
        if (sectionCount < 1) {
            sectionCount = 1;
        }
        if (sectionTextInterval < 1) {
            sectionTextInterval = 1;
        }
        sectionValue = (max - min) / sectionCount;
        // Also pulls progress back into range after a range change; no listener is told.
        progress = Math.max(min, Math.min(max, progress));
        if (customTexts != null) {
            sectionTexts = customTexts.onCustomize();
        }
        invalidate();
    }

    /** Sizes the bubble so the widest value fits in it. */
    public void measureBubble() {
        paint.setTextSize(bubbleTextSize);
        // Widest of the two end values at bubble text size, e.g. "100" rather than "0" for an
        // integer range of 0 to 100.
        float width = Math.max(paint.measureText(format(min)), paint.measureText(format(max)));
        // At least the dragged thumb radius, otherwise half the text width plus 6 dp.
        bubbleRadius = Math.max(thumbRadiusOnDragging, (int) (width / 2) + dp(6));
        // The measured height and the track insets depend on bubbleRadius, so layout is requested
        // again.
        requestLayout();
    }

    public int getProgress() {
        // Rounded to the nearest integer, halves upwards, by Math.round.
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return oneDecimal(progress);
    }

    private static float oneDecimal(float value) {
        // Rounds half up to one decimal, e.g. 2.25 gives 2.3 and 2.24 gives 2.2. The float is
        // widened to double first, so its binary value is what gets rounded.
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    public void setCustomSectionTextArray(CustomSectionTextArray array) {
        customTexts = array;
        // Texts are fetched here and again on each applyConfig, not on every draw.
        sectionTexts = array.onCustomize();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Vertical space is the dragged thumb diameter, plus the bubble diameter and a 4 dp gap
        // unless the bubble is hidden, plus one text line if any text shows.
        int height = getPaddingTop() + getPaddingBottom() + 2 * thumbRadiusOnDragging;
        if (!hideBubble) {
            height += 2 * bubbleRadius + dp(4);
        }
        if (showSectionText || showThumbText) {
            height += Math.max(sectionTextSize, thumbTextSize) + dp(4);
        }
        // Asks for 180 dp of width unless the parent's spec says otherwise.
        setMeasuredDimension(resolveSize(dp(180), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        // The track starts one bubble radius in from the padding, so the bubble over the thumb
        // fits at either end.
        return getPaddingLeft() + bubbleRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - bubbleRadius;
    }

    private float trackY() {
        // The track centre lies below the bubble area, one dragged thumb radius down, so the
        // larger thumb fits.
        int bubble = hideBubble ? 0 : 2 * bubbleRadius + dp(4);
        return getPaddingTop() + bubble + thumbRadiusOnDragging;
    }

    private float valueToX(float value) {
        // Fraction along the range, e.g. range 0 to 100, value 25 and track 100 to 500 px give x
        // 200, or 400 with rtl.
        float share = max > min ? (value - min) / (max - min) : 0;
        float length = trackRight() - trackLeft();
        return rtl ? trackRight() - share * length : trackLeft() + share * length;
    }

    private float xToValue(float x) {
        float length = trackRight() - trackLeft();
        // Inverse of valueToX, clamped so touches past the ends give min or max. A zero-length
        // track maps to min, or to max with rtl.
        float share = length > 0 ? (x - trackLeft()) / length : 0;
        share = Math.max(0, Math.min(1, rtl ? 1 - share : share));
        return min + share * (max - min);
    }

    private float nearestSection(float value) {
        if (sectionValue <= 0) {
            return min;
        }
        // Snaps to the closest section boundary, e.g. min 0, sectionValue 10 and value 37 give 40.
        // There is no clamp here; callers clamp through setProgressAndReport.
        return min + Math.round((value - min) / sectionValue) * sectionValue;
    }

    private String format(float value) {
        // One decimal when either float flag is set, otherwise a whole number.
        if (floatType || showProgressInFloat) {
            return String.valueOf(oneDecimal(value));
        }
        return String.valueOf(Math.round(value));
    }

    private String sectionText(int index) {
        if (sectionTexts != null) {
            return sectionTexts.get(index);
        }
        // Custom texts win even where an index has none. Otherwise every sectionTextInterval-th
        // boundary gets its formatted value.
        return index % sectionTextInterval == 0 ? format(min + index * sectionValue) : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float y = trackY();
        float thumbX = valueToX(progress);
        // Baseline for texts under the track: below the largest thumb plus 2 dp, lowered by the
        // text size.
        float textY = y + thumbRadiusOnDragging + dp(2) + sectionTextSize;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackSize);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(secondTrackColor);
        paint.setStrokeWidth(secondTrackSize);
        // The covered part runs from the start side to the thumb, and the start side is on the
        // right with rtl.
        canvas.drawLine(rtl ? thumbX : left, y, rtl ? right : thumbX, y, paint);

        paint.setTextSize(sectionTextSize);
        // sectionCount + 1 boundaries, including both ends.
        for (int i = 0; i <= sectionCount; i++) {
            float value = min + i * sectionValue;
            float x = valueToX(value);
            if (showSectionMark) {
                // Marks at or below the current value take the covered colour.
                paint.setColor(value <= progress ? secondTrackColor : trackColor);
                canvas.drawCircle(x, y, secondTrackSize, paint);
            }
            String text = sectionText(i);
            // Per-mark texts are drawn only in the below-mark position; the other positions draw
            // just the two end texts below.
            if (showSectionText && sectionTextPosition == TEXT_POSITION_BELOW_SECTION_MARK
                    && text != null) {
                paint.setColor(sectionTextColor);
                canvas.drawText(text, x, textY, paint);
            }
        }
        if (showSectionText && sectionTextPosition != TEXT_POSITION_BELOW_SECTION_MARK) {
            paint.setColor(sectionTextColor);
            boolean sides = sectionTextPosition == TEXT_POSITION_SIDES;
            // In the sides position, the baseline sits a third of the text size below the track
            // centre so the text lines up with the track. In the bottom-sides position it shares
            // the line of the below-mark texts.
            float endY = sides ? y + sectionTextSize / 3f : textY;
            // A negative inset in the sides position moves the end texts half a bubble radius
            // outwards, into the margin kept for the bubble.
            float inset = sides ? -bubbleRadius / 2f : 0;
            canvas.drawText(format(rtl ? max : min), left + inset, endY, paint);
            canvas.drawText(format(rtl ? min : max), right - inset, endY, paint);
        }

        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, y, dragging ? thumbRadiusOnDragging : thumbRadius, paint);
        // The thumb text is hidden while dragging, when the bubble shows the value unless the
        // bubble is hidden.
        if (showThumbText && !dragging) {
            paint.setColor(thumbTextColor);
            paint.setTextSize(thumbTextSize);
            float thumbTextY = y + thumbRadiusOnDragging + dp(2) + thumbTextSize;
            canvas.drawText(format(progress), thumbX, thumbTextY, paint);
        }
        if (!hideBubble && (dragging || alwaysShowBubble)) {
            // The bubble sits in the top area reserved by onMeasure, centred on the thumb.
            float bubbleY = getPaddingTop() + bubbleRadius;
            paint.setColor(bubbleColor);
            canvas.drawCircle(thumbX, bubbleY, bubbleRadius, paint);
            paint.setColor(bubbleTextColor);
            paint.setTextSize(bubbleTextSize);
            canvas.drawText(format(progress), thumbX, bubbleY + bubbleTextSize / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float thumbX = valueToX(progress);
                // The grab zone reaches twice the dragged radius on either side of the thumb
                // centre.
                if (Math.abs(x - thumbX) <= 2 * thumbRadiusOnDragging) {
                    dragOffset = thumbX - x;
                } else if (touchToSeek) {
                    dragOffset = 0;
                    if (seekStepSection) {
                        // Steps towards the tap: a tap right of the thumb steps up, or down with
                        // rtl. E.g. progress 40, section size 10 and a tap to the right give 50.
                        float step = x > thumbX != rtl ? sectionValue : -sectionValue;
                        setProgressAndReport(nearestSection(progress + step));
                        // A step tap does not start a drag, so the moves of this gesture are not
                        // consumed.
                        return true;
                    }
                    // Otherwise the thumb jumps under the finger and the drag goes on from there.
                    moveTo(x);
                } else {
                    // A tap away from the thumb without touchToSeek is declined, so the parent can
                    // handle it.
                    return false;
                }
                dragging = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(x + dragOffset);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On release, the value snaps to the nearest section when either flag asks for
                    // it.
                    if (autoAdjustSectionMark || seekBySection) {
                        setProgressAndReport(nearestSection(progress));
                    }
                    invalidate();
                }
                return true;
            default:
                return dragging;
        }
    }

    private void moveTo(float x) {
        float value = xToValue(x);
        // With seekBySection, the value snaps during the drag as well, not only on release.
        setProgressAndReport(seekBySection ? nearestSection(value) : value);
    }

    private void setProgressAndReport(float value) {
        value = Math.max(min, Math.min(max, value));
        // Exact float comparison, so a move that lands on the same value does not report again.
        // The listener gets the one-decimal value, not the raw one.
        if (value != progress) {
            progress = value;
            if (progressListener != null) {
                progressListener.onProgressChanged(getProgressFloat());
            }
        }
        // Redraws even when the value is unchanged, e.g. so the enlarged thumb shows at the start
        // of a drag.
        invalidate();
    }

    private int dp(float value) {
        // Rounded to whole pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private int sp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics()));
    }
}
