/*
 * Shows one message at a time in a TextView docked at the bottom of a screen's content frame, and
 * queues the rest. Builder.show finds the screen's bar by its view tag, creating one if needed. It
 * then displays the message at once when none is current, or appends it to the waiting list.
 * display schedules hideRunnable after the message's duration, and hide then shows the next
 * waiting message, so messages appear in the order they were shown.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.snackbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * 界面底部的提示条; 同一界面的消息依次显示
 */
public class SnackBar {

    public enum Style {
        DEFAULT(Color.WHITE);

        final int textColor;

        Style(int textColor) {
            this.textColor = textColor;
        }
    }

    public interface OnMessageClickListener {
        void onMessageClick(Parcelable token);
    }

    private final TextView view;
    private final LinkedList<Builder> waiting = new LinkedList<>();
    /**
     * The message on screen, or null while the bar is hidden; show uses this to choose between
     * displaying now and queuing.
     */
    private Builder current;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private SnackBar(Activity activity) {
        view = new TextView(activity);
        // The tag lets of() find this bar again among the content frame's children, so each screen
        // keeps a single bar and a single queue.
        view.setTag(this);
        view.setPadding(48, 36, 48, 36);
        view.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes to the current message's listener only; the token passed is always
                // null, and with no current message the tap does nothing.
                if (current != null && current.listener != null) {
                    current.listener.onMessageClick(null);
                }
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * 界面已有的提示条, 没有则新建
     */
    private static SnackBar of(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getTag() instanceof SnackBar) {
                return (SnackBar) content.getChildAt(i).getTag();
            }
        }
        return new SnackBar(activity);
    }

    private void display(Builder message) {
        current = message;
        view.setText(message.message);
        view.setTextColor(message.style.textColor);
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), message.backgroundColorId));
        view.setVisibility(View.VISIBLE);
        // Raises the bar above views added to the frame after it, which would otherwise cover it.
        view.bringToFront();
        // Duration is in milliseconds and held in a short, so it is at most 32767; an unset
        // duration is 0, and the hide runs on the next pass of the looper.
        view.postDelayed(hideRunnable, message.duration);
    }

    /**
     * 丢掉还在等待显示的消息
     */
    public void clear() {
        // Only the queue is emptied; the message on screen stays until its timed hide or a hide
        // call.
        waiting.clear();
    }

    /**
     * 收起当前消息, 有等待的消息则接着显示
     */
    public void hide() {
        // Dropping the pending hide first keeps an early hide from leaving a timer behind that
        // would cut the next message short.
        view.removeCallbacks(hideRunnable);
        view.setVisibility(View.GONE);
        current = null;
        if (!waiting.isEmpty()) {
            display(waiting.poll());
        }
    }

    public static class Builder {
        private final Activity activity;
        private OnMessageClickListener listener;
        private String message;
        private Style style = Style.DEFAULT;
        private int backgroundColorId;
        private short duration;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withOnClickListener(OnMessageClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder withBackgroundColorId(int backgroundColorId) {
            this.backgroundColorId = backgroundColorId;
            return this;
        }

        public Builder withDuration(short duration) {
            this.duration = duration;
            return this;
        }

        public SnackBar show() {
            SnackBar snackBar = of(activity);
            // Example: show A, B, C in a row gives A now while B and C wait; each timed hide then
            // brings up the next one.
            if (snackBar.current == null) {
                snackBar.display(this);
            } else {
                snackBar.waiting.add(this);
            }
            return snackBar;
        }
    }
}
