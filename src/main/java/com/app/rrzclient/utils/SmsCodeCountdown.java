/*
 * Countdown shown on an SMS-code button. start posts a runnable that fires every second on a
 * handler bound to the constructing thread's looper; each tick lowers secondsLeft and updates the
 * button text. When the count reaches zero, the handler's message calls reset, which removes the
 * runnable, restores 60 seconds and the original label, and makes the button clickable again.
 */
package com.app.rrzclient.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.app.rrzclient.R;

public class SmsCodeCountdown {
    private TextView button;
    private Context context;
    /**
     * Counts down from 60, and reset restores it to 60.
     */
    private int secondsLeft = 60;
    final Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Messages with what 1 only refresh the label, while what 0 ends the countdown.
                case 1:
                    button.setText(String.valueOf(secondsLeft) + context.getResources().getString(R.string.info_sregetcode));
                    break;
                case 0:
                    reset();
            }
            super.handleMessage(msg);
        };
    };

    public SmsCodeCountdown(TextView button, Context context) {
        this.button =  button;
        this.context = context;
    }

    private Runnable ticker = new Runnable() {

        public void run() {
            Message message = new Message();
            message.what = 1;
            secondsLeft -= 1;
            // When the count reaches 0, the message switches to 0 so that handling it runs reset.
            // The runnable still reposts itself below, but reset removes that pending post.
            if (secondsLeft == 0) {
                message.what = 0;
            }
            handler.sendMessage(message);
            button.setText(String.valueOf(secondsLeft) + context.getResources().getString(R.string.info_sregetcode));
            handler.postDelayed(this, 1000L);
        }
    };

    public void start() {
        // The first tick arrives one second after start, so the button keeps its previous text
        // until then.
        this.handler.postDelayed(this.ticker, 1000L);
    }

    public void reset() {
        // Removes any pending tick so the countdown stops before the count and label are restored.
        this.handler.removeCallbacks(this.ticker);
        this.secondsLeft = 60;
        this.button.setText(R.string.info_regetcode);
        this.button.setClickable(true);
    }
}
