/*
 * Lets the user choose the app language from a list and apply it. The list highlight and the
 * pending choice both start from the stored language code. Tapping a row only changes the
 * in-memory choice, and nothing is saved until the save button is pressed. Saving stores the code,
 * applies it to the application context and restarts the app at SplashActivity in a fresh task, so
 * every screen is rebuilt in the new language.
 */
package fentezo.smule.singdownloader;

import adapter.LanguageAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import utils.UserManager;

public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {
    private Button btnSaveChange;
    private RecyclerView rcvLanguageList;
    /**
     * Pending language code: it starts as the stored code, is replaced on each row tap, and only
     * buttonSaveChange persists it.
     */
    private String selectedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        initialView();
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored code, not the pending selection, each time the screen comes back,
        // so an unsaved tap never changes the locale.
        changeLanguage(this, UserManager.getUserLanguageCode(this));
    }

    private void initialView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.changeLanguage));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        rcvLanguageList = (RecyclerView) findViewById(R.id.languageListRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcvLanguageList.setLayoutManager(mLayoutManager);

        btnSaveChange = (Button) findViewById(R.id.btnSaveChange);
        btnSaveChange.setOnClickListener(this);
    }

    private void setAdapter() {
        // The adapter receives the same stored code, so its initial highlight matches the value
        // save would write if no row is tapped.
        selectedLanguage = UserManager.getUserLanguageCode(this);

        LanguageAdapter adapter = new LanguageAdapter(this, selectedLanguage);
        rcvLanguageList.setAdapter(adapter);
        adapter.setOnItemClickView(new LanguageAdapter.OnItemClickView() {
            @Override
            public void onItemClickListener(int position, String lngCode) {
                // Kept only in memory; leaving through the Up button discards it.
                selectedLanguage = lngCode;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSaveChange:
                buttonSaveChange();
                break;
        }
    }

    private void buttonSaveChange() {
        UserManager.setUserLanguageCode(this, selectedLanguage);
        // Applied to the application context rather than this activity, so activities created
        // afterwards start in the new language.
        changeLanguage(getApplicationContext(), selectedLanguage);
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so no
        // earlier screen survives with resources in the old language.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
