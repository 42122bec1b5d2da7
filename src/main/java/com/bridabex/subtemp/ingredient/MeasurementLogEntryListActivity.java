/*
 * Hosts an ingredient list in pick mode and hands the chosen measurement log entry id back to
 * whichever activity launched it. create packs an IngredientListDataBuilder under "ListBuilder",
 * and onCreate reads it back and passes it on to an IngredientFragment together with PickMode
 * true. The fragment is placed in measurement_frame. dismissWithChooseItem finishes with RESULT_OK
 * and the id under "MeasurementLogEntryId", while back press and dismissWithCancel finish with
 * RESULT_CANCELED.
 */
package com.bridabex.subtemp.ingredient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bridabex.subtemp.R;
import com.bridabex.subtemp.main.BaseActivity;

public class MeasurementLogEntryListActivity extends BaseActivity {

    public static Intent create(Activity activity, IngredientListDataBuilder indexDataBuilder) {
        Intent intent = new Intent(activity, MeasurementLogEntryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ListBuilder", indexDataBuilder);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The result intent is the activity's own launching intent, so any extras it was started with,
     * including ListBuilder, are returned to the caller as well.
     */
    public void dismissWithCancel() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Puts the id on the same launching intent before setting the result, so the caller reads it
     * from the returned data under "MeasurementLogEntryId".
     */
    public void dismissWithChooseItem(String measureLogEntryId) {
        getIntent().putExtra("MeasurementLogEntryId", measureLogEntryId);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public void onBackPressed() {
        dismissWithCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurement_log_entry_list);

        Bundle bundle = getIntent().getExtras();
        // When the activity is started without extras, no fragment is added and measurement_frame
        // stays empty.
        if (bundle != null) {
            IngredientListDataBuilder indexDataBuilder = (IngredientListDataBuilder) bundle.getParcelable("ListBuilder");
            Fragment frag = new IngredientFragment();

            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putParcelable("ListBuilder", indexDataBuilder);
            fragmentArgs.putBoolean("PickMode", true);
            frag.setArguments(fragmentArgs);


            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.measurement_frame, frag);
            fragmentTransaction.commitAllowingStateLoss();
        }
        findViewById(R.id.rootLayout).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
