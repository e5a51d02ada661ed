/*
 * Shows a splash layout, then after three seconds opens either the intro screen or the tabbed main
 * screen, depending on the "isFirst" flag in the package-named SharedPreferences. The delay is a
 * Handler message posted in onCreate and removed in onDestroy. The routing runs only when the
 * package name equals the expected one. FireBaseManagement.setupConfig starts alongside the timer.
 */
package fentezo.smule.singdownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import firebaseUtils.FireBaseManagement;

import fentezo.smule.singdownloaderV2.MainTabV2Activity;

public class SplashActivity extends Activity {

    private Handler mHandler;
    /**
     * The message code tags the delayed launch, so onDestroy can remove exactly this pending
     * message.
     */
    private final int AUTO_START_APPLICATION = 100;
    /**
     * The delay is in milliseconds: 3000 is 3 seconds.
     */
    private final long TIMER_DELAY = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case AUTO_START_APPLICATION: {

                        // kiem tra de bat intro hay MainActivity
                        if (getPackageName().equals("fentezo.smule.singdownloader")){
                            // This reads the same package-named preferences file. A key that was
                            // never written returns false, so a fresh install goes to the intro.
                            Boolean isFirst = getBooleanSharedPreference(SplashActivity.this, "isFirst");
                            if (isFirst) {
                                Intent newActivity = new Intent(SplashActivity.this, MainTabV2Activity.class);
                                startActivity(newActivity);
                                finish();
                            } else {
                                // khong setBoolean -> intent moi lan
                                Intent newActivity = new Intent(SplashActivity.this, IntroActivity.class);
                                // The extra marks the launch as coming from the splash; finish()
                                // then drops the splash from the back stack.
                                newActivity.putExtra("isFromSplash", true);
                                startActivity(newActivity);
                                finish();
                            }
                        }
                        break;
                    }

                }
            }
        };
        // onDestroy removes this message, so a user who leaves the splash opens no other screen.
        mHandler.sendEmptyMessageDelayed(AUTO_START_APPLICATION, TIMER_DELAY);

        FireBaseManagement.setupConfig(SplashActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(AUTO_START_APPLICATION);
    }

    /**
     * Returns false whenever the key is absent, because false is the default passed to getBoolean.
     */
    public static Boolean getBooleanSharedPreference(Context context, String nameKey) {
        SharedPreferences pre = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pre.getBoolean(nameKey, false);
    }


}
