/*
 * Shows the splash layout, waits two seconds on a background thread, then opens
 * ConversationActivity and closes the splash screen so it is not left behind in the back stack.
 */
package eu.pelnemex.conversations.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.ImageView;

import nu.bi.moya.R;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        ImageView imgSplash = (ImageView) findViewById(R.id.img_splash_logo);
        // Raises the logo above its sibling views so nothing else in the layout is drawn over it.
        imgSplash.bringToFront();

        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The navigation is in finally, so it still happens if the sleep is
                    // interrupted.
                    Intent openConvActivity = new Intent(SplashActivity.this, ConversationActivity.class);
                    SplashActivity.this.finish();
                    startActivity(openConvActivity);
                }
            }
        };
        timer.start();
    }
}
