/*
 * A snapshot of every setting of a BubbleSeekBar, copied field by field from the bar when built.
 * Changing a field here changes only the snapshot, and this class writes nothing back. The caller
 * copies the values onto seekBar and calls applyConfig. Since applyConfig does not resize the
 * bubble, the caller also calls measureBubble when the range, float formatting, bubble text size
 * or dragged thumb radius change.
 */
package com.jalravex.ads.omoshiroilib.ui.seekbar;

/**
 * The settings of a {@link BubbleSeekBar}, handed out by {@link BubbleSeekBar#getConfigBuilder()}
 * filled with the bar's current values. The caller changes fields, copies them back onto
 * {@link #seekBar} and calls its {@code applyConfig()}.
 */
public class BubbleConfigBuilder {

    /**
     * The bar the values came from, and the one they are copied back onto.
     */
    public BubbleSeekBar seekBar;

    /**
     * Values as the bar held them at build time; later changes on the bar do not show up here.
     */
    public float min;
    public float max;
    public float progress;
    public boolean floatType;
    public int trackSize;
    public int secondTrackSize;
    public int thumbRadius;
    public int thumbRadiusOnDragging;
    public int trackColor;
    public int secondTrackColor;
    public int thumbColor;
    public int sectionCount;
    public boolean showSectionMark;
    public boolean autoAdjustSectionMark;
    public boolean showSectionText;
    public int sectionTextSize;
    public int sectionTextColor;
    public int sectionTextPosition;
    public int sectionTextInterval;
    public boolean showThumbText;
    public int thumbTextSize;
    public int thumbTextColor;
    public boolean showProgressInFloat;
    public long animDuration;
    public boolean touchToSeek;
    public boolean seekBySection;
    public int bubbleColor;
    public int bubbleTextSize;
    public int bubbleTextColor;
    public boolean alwaysShowBubble;
    public long alwaysShowBubbleDelay;
    public boolean hideBubble;
    public boolean rtl;
    public boolean seekStepSection;

    /**
     * Package-private, so it is made by BubbleSeekBar.getConfigBuilder, which also keeps it as the
     * bar's pendingConfig.
     */
    BubbleConfigBuilder(BubbleSeekBar seekBar) {
        this.seekBar = seekBar;
        min = seekBar.min;
        max = seekBar.max;
        progress = seekBar.progress;
        floatType = seekBar.floatType;
        trackSize = seekBar.trackSize;
        secondTrackSize = seekBar.secondTrackSize;
        thumbRadius = seekBar.thumbRadius;
        thumbRadiusOnDragging = seekBar.thumbRadiusOnDragging;
        trackColor = seekBar.trackColor;
        secondTrackColor = seekBar.secondTrackColor;
        thumbColor = seekBar.thumbColor;
        sectionCount = seekBar.sectionCount;
        showSectionMark = seekBar.showSectionMark;
        autoAdjustSectionMark = seekBar.autoAdjustSectionMark;
        showSectionText = seekBar.showSectionText;
        sectionTextSize = seekBar.sectionTextSize;
        sectionTextColor = seekBar.sectionTextColor;
        sectionTextPosition = seekBar.sectionTextPosition;
        sectionTextInterval = seekBar.sectionTextInterval;
        showThumbText = seekBar.showThumbText;
        thumbTextSize = seekBar.thumbTextSize;
        thumbTextColor = seekBar.thumbTextColor;
        showProgressInFloat = seekBar.showProgressInFloat;
        animDuration = seekBar.animDuration;
        touchToSeek = seekBar.touchToSeek;
        seekBySection = seekBar.seekBySection;
        bubbleColor = seekBar.bubbleColor;
        bubbleTextSize = seekBar.bubbleTextSize;
        bubbleTextColor = seekBar.bubbleTextColor;
        alwaysShowBubble = seekBar.alwaysShowBubble;
        alwaysShowBubbleDelay = seekBar.alwaysShowBubbleDelay;
        hideBubble = seekBar.hideBubble;
        rtl = seekBar.rtl;
        seekStepSection = seekBar.seekStepSection;
    }
}
