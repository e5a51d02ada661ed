/*
 * Runs an intro pager whose page count depends on mode: 3 pages for IntroFragment.COPY_LINK and 4
 * otherwise. The bottom button reads "skip" on the first two pages and the get-started text after
 * them. Pressing it marks "isFirst" true in the preferences file named after the package. It then
 * opens MainTabV2Activity when launched with isFromSplash true, or simply closes. The two static
 * helpers read and write booleans in that same preferences file.
 */
package fentezo.smule.singdownloader;

import adapter.IntroViewPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import fragment.IntroFragment;

import fentezo.smule.singdownloaderV2.MainTabV2Activity;

public class IntroActivity extends BaseActivity {
    private boolean isFromSplash;
    private ViewPager pager;
    private IntroViewPagerAdapter adapter;
    private CirclePageIndicator mIndicator;
    private TextView btnGetStart;
    /**
     * Without extras this stays 0; getInt("mode") also returns 0 when the key is missing.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        initialIntent();
        initialView();
        initialViewData();
    }

    private void initialView() {
        pager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        btnGetStart = (TextView) findViewById(R.id.btnGetStart);
        btnGetStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToEventList();
            }
        });
    }

    private void initialViewData() {
        // Example: mode COPY_LINK gives pages 0 to 2, and any other mode gives pages 0 to 3.
        int pageCount = mode == IntroFragment.COPY_LINK ? 3 : 4;

        adapter = new IntroViewPagerAdapter(getSupportFragmentManager(), mode, pageCount);
        pager.setAdapter(adapter);
        mIndicator.setViewPager(pager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 show skip. With 3 pages only page 2 shows the get-started
                // text; with 4 pages, pages 2 and 3 do.
                if (position < 2) {
                    btnGetStart.setText(getString(R.string.skip));
                } else {
                    btnGetStart.setText(getString(R.string.getStared));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets isFromSplash to false, so the button on the last page only returns to the calling
     * screen.
     */
    public static void intentToIntroActivity(Context context, int mode) {
        Intent intent = new Intent(context, IntroActivity.class);
        intent.putExtra("isFromSplash", false);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    private void initialIntent() {
        if (getIntent().getExtras() != null) {
            isFromSplash = getIntent().getExtras().getBoolean("isFromSplash", false);
            mode = getIntent().getExtras().getInt("mode");
        }
    }

    private void intentToEventList() {
        // The flag is written only when it is not already true, and nothing here ever resets it to
        // false.
        if (!getBooleanSharedPreference(this, "isFirst"))
            saveBooleanSharedPreference(this, "isFirst", true);

        // Only a launch with isFromSplash true continues into the main tabs; any other launch just
        // closes and returns to the caller.
        if (isFromSplash) {
            Intent intent = new Intent(this, MainTabV2Activity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    public static void saveBooleanSharedPreference(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }

    public static Boolean getBooleanSharedPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(),
                context.MODE_PRIVATE);
        // A missing key reads as false. The result is boxed as a Boolean, and the negation at the
        // call site unboxes it.
        return prefs.getBoolean(key, false);
    }
}
