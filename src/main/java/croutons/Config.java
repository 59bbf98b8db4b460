/*
 * Holds immutable styling values for a crouton message: background drawable, text color and size,
 * in and out animations, duration and the id of the parent view. Values are collected in the
 * mutable Builder and copied once into final fields by build(), and a Builder can also start from
 * an existing Config to derive a variant. Of the two presets, WARNING keeps every default and
 * NOTIFICATION changes only the background.
 */
package croutons;

import android.graphics.Color;

import de.torvivex.android.lochmannprojects.R;

public class Config {
    public static final Config WARNING = new Builder().setBackgroundDrawable(R.drawable.background_warning).build();
    public static final Config NOTIFICATION = new Builder().setBackgroundDrawable(R.drawable.background_notification).build();
    public final int backgroundDrawable;
    public final int textColor;
    public final int textSize;
    public final int inAnim;
    public final int outAnim;
    public final int duration;
    public final int viewGroup;

    /**
     * Reachable only through Builder.build(), which passes itself in.
     */
    private Config(final Builder builder) {
        backgroundDrawable = builder.backgroundDrawable;
        textColor = builder.textColor;
        textSize = builder.textSize;
        inAnim = builder.inAnim;
        outAnim = builder.outAnim;
        duration = builder.duration;
        viewGroup = builder.viewGroup;
    }

    public static class Builder {
        private int backgroundDrawable;
        private int textColor;
        private int textSize;
        private int inAnim;
        private int outAnim;
        private int viewGroup;
        private int duration;

        /**
         * The defaults are resource ids for the drawable, the animations and the duration, white
         * text at size 14, and the activity's content view as parent.
         */
        public Builder() {
            backgroundDrawable = R.drawable.background_warning;
            textColor = Color.WHITE;
            textSize = 14;
            inAnim = R.anim.fade_in;
            outAnim = R.anim.fade_out;
            viewGroup = android.R.id.content;
            duration = R.integer.crouton_duration;
        }

        /**
         * Copies every field of the given style, so the setters need change only what differs.
         */
        public Builder(final Config baseStyle) {
            backgroundDrawable = baseStyle.backgroundDrawable;
            textColor = baseStyle.textColor;
            textSize = baseStyle.textSize;
            inAnim = baseStyle.inAnim;
            outAnim = baseStyle.outAnim;
            viewGroup = baseStyle.viewGroup;
            duration = baseStyle.duration;
        }

        public Builder setBackgroundDrawable(final int res) {
            backgroundDrawable = res;
            return this;
        }

        public Builder setTextColor(final int color) {
            textColor = color;
            return this;
        }

        public Builder setTextSize(final int size) {
            textSize = size;
            return this;
        }

        public Builder setInAnimation(final int animRes) {
            inAnim = animRes;
            return this;
        }

        public Builder setOutAnimation(final int animRes) {
            outAnim = animRes;
            return this;
        }

        public Builder setViewGroup(final int viewRes) {
            viewGroup = viewRes;
            return this;
        }

        public Builder setDuration(final int duration) {
            this.duration = duration;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
