// Stand-in for com.fenchtose.tooltip.Tooltip with its Builder and Tip (fenchtose Tooltip, not served by any
// registry here), written from the app's calls only: Builder(context).anchor(view, 3).animate(..).autoAdjust(..)
// .withPadding(..).content(view).cancelable(..).withTip(new Tip(w, h, color, radius)).into(container)
// .checkForPreDraw(..).show(), then dismiss(true). The tooltip is a view laid over the whole container that
// places the content view beside its anchor and draws a plain triangular tip pointing at the anchor.
package com.fenchtose.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Tooltip extends ViewGroup {
    /** The position the app asks for (3): the content goes below the anchor; any other value puts it above. */
    private static final int BOTTOM = 3;

    private final View anchor;
    private final int position;
    private final View content;
    private final Tip tip;
    private final int padding;
    private final boolean autoAdjust;
    private final boolean cancelable;
    private final TooltipAnimation animation;

    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tipPath = new Path();
    private final int[] ownLocation = new int[2];
    private final int[] anchorLocation = new int[2];

    private Tooltip(Builder builder) {
        super(builder.context);
        anchor = builder.anchor;
        position = builder.position;
        content = builder.content;
        tip = builder.tip;
        padding = builder.padding;
        autoAdjust = builder.autoAdjust;
        cancelable = builder.cancelable;
        animation = builder.animation;
        setWillNotDraw(false);
        if (tip != null) {
            tipPaint.setColor(tip.color);
            tipPaint.setPathEffect(new CornerPathEffect(tip.radius));
        }
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(content.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // the container's place, not this view's own: the show and dismiss animations scale this view
        ((View) getParent()).getLocationInWindow(ownLocation);
        anchor.getLocationInWindow(anchorLocation);
        int anchorLeft = anchorLocation[0] - ownLocation[0] - l;
        int anchorTop = anchorLocation[1] - ownLocation[1] - t;
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int tipHeight = tip == null ? 0 : tip.height;
        int tipX = anchorLeft + anchor.getWidth() / 2;

        int left = tipX - width / 2;
        int top;
        int tipY;
        // Only above or below: a position the library would use for left or right also lands above
        // here.
        if (position == BOTTOM) {
            tipY = anchorTop + anchor.getHeight() + padding;
            top = tipY + tipHeight;
        } else {
            tipY = anchorTop - padding;
            top = tipY - tipHeight - height;
        }
        if (autoAdjust) {
            left = Math.max(0, Math.min(left, (r - l) - width));
        }
        content.layout(left, top, left + width, top + height);

        tipPath.reset();
        if (tip != null) {
            int half = tip.width / 2;
            int baseY = position == BOTTOM ? top : top + height;
            tipPath.moveTo(tipX, tipY);
            tipPath.lineTo(tipX - half, baseY);
            tipPath.lineTo(tipX + half, baseY);
            tipPath.close();
        }
        setPivotX(tipX);
        setPivotY(tipY);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawPath(tipPath, tipPaint);
        super.dispatchDraw(canvas);
    }

    /** Touches outside the content dismiss a cancelable tooltip; otherwise they go to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean outside = x < content.getLeft() || x >= content.getRight() || y < content.getTop() || y >= content.getBottom();
        if (cancelable && outside && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dismiss(true);
            return true;
        }
        return false;
    }

    private void start() {
        if (animation == null) {
            return;
        }
        setAlpha(0f);
        if (animation.type == TooltipAnimation.SCALE_AND_FADE) {
            setScaleX(0f);
            setScaleY(0f);
        }
        animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(animation.duration);
    }

    /** Removes the tooltip from its container, after the dismiss animation when animate is true. */
    public void dismiss(boolean animate) {
        if (animate && animation != null) {
            float scale = animation.type == TooltipAnimation.SCALE_AND_FADE ? 0f : 1f;
            animate().alpha(0f).scaleX(scale).scaleY(scale).setDuration(animation.duration)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            remove();
                        }
                    });
        } else {
            remove();
        }
    }

    private void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private int position;
        private View content;
        private Tip tip;
        private int padding;
        private boolean autoAdjust;
        private boolean cancelable = true;
        private TooltipAnimation animation;
        private ViewGroup container;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View view, int position) {
            this.anchor = view;
            this.position = position;
            return this;
        }

        public Builder animate(TooltipAnimation animation) {
            this.animation = animation;
            return this;
        }

        /** Keeps the content inside the container's width. */
        public Builder autoAdjust(boolean adjust) {
            this.autoAdjust = adjust;
            return this;
        }

        /** Distance between the anchor and the tip. */
        public Builder withPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder content(View view) {
            this.content = view;
            return this;
        }

        /** Whether a touch outside the content dismisses the tooltip. */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder withTip(Tip tip) {
            this.tip = tip;
            return this;
        }

        /** The view group the tooltip is added to; it contains the anchor. */
        public Builder into(ViewGroup viewGroup) {
            this.container = viewGroup;
            return this;
        }

        /** The stand-in places the content again at every layout of the container, so this needs nothing more. */
        public Builder checkForPreDraw(boolean check) {
            return this;
        }

        /** Adds the tooltip over the container and starts its show animation. */
        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            container.addView(tooltip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tooltip.start();
            return tooltip;
        }
    }

    /** The triangle between the anchor and the content: base width, height, colour and corner radius in px. */
    public static class Tip {
        final int width;
        final int height;
        final int color;
        final int radius;

        public Tip(int width, int height, int color, int radius) {
            this.width = width;
            this.height = height;
            this.color = color;
            this.radius = radius;
        }
    }
}
