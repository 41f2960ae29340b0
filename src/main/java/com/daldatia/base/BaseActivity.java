package com.daldatia.base;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daldatia.R;

/**
 * Base of the room screens (BaseActivity_YS, BaseActivityCH): the connection notices they share.
 * The subclasses set their own content view.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private TextView mReconnectView;

    /**
     * Shows (true) or hides (false) the "reconnecting" notice over the screen's content; shown
     * when the connection to the room drops, hidden when the room is joined again.
     */
    public void ShowOrHideReconnect(boolean show) {
        // Nothing is added to or removed from a finishing screen.
        if (isFinishing()) {
            return;
        }
        if (show) {
            // Built once and kept; later calls reuse the same view.
            if (mReconnectView == null) {
                mReconnectView = new TextView(this);
                mReconnectView.setText(R.string.daldatia_reconnecting);
                mReconnectView.setTextColor(Color.WHITE);
                // Alpha 0xB3 is 179 of 255, about 70% black.
                mReconnectView.setBackgroundColor(0xB3000000);
                mReconnectView.setGravity(Gravity.CENTER);
                // 12 dp in pixels: at density 2.0 this is 24 px.
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                mReconnectView.setPadding(padding, padding, padding, padding);
                // Clickable, so taps on the notice do not reach the views below it.
                mReconnectView.setClickable(true);
            }
            // Added only when not attached, so repeated show calls never add it twice.
            if (mReconnectView.getParent() == null) {
                ViewGroup content = findViewById(android.R.id.content);
                // Without a content view, nothing is shown.
                if (content == null) {
                    return;
                }
                content.addView(mReconnectView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            mReconnectView.setVisibility(View.VISIBLE);
            // Keeps the notice above views added to the content after it.
            mReconnectView.bringToFront();
        } else if (mReconnectView != null && mReconnectView.getParent() != null) {
            ((ViewGroup) mReconnectView.getParent()).removeView(mReconnectView);
        }
    }

    /**
     * The server asked the clients to change the media line (poor network): tells the user.
     */
    public void showNetWork() {
        // No toast for a finishing screen.
        if (!isFinishing()) {
            Toast.makeText(this, R.string.daldatia_network_line_changed, Toast.LENGTH_LONG).show();
        }
    }
}
