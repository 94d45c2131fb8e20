/*
 * Shows a maps screen with three tab labels and a fragment container. Tapping a label turns it red
 * and the other two back to the accent color. The service and system tabs also swap a PDF fragment
 * into the container, passing the file name under the "page" argument. Tab swaps go on the
 * fragment back stack, so Back first undoes tab changes and then leaves the activity. The subway
 * tab only changes the colors.
 */
package com.bravitix.washingtondctransitapp.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravitix.washingtondctransitapp.R;
import com.bravitix.washingtondctransitapp.controller.utils.Utils;
import com.bravitix.washingtondctransitapp.view.fragment.PdfRendererBasicFragment;
import com.bravitix.washingtondctransitapp.view.fragment.SystemMapFragment;

public class SystemMaps extends AppCompatActivity {

    RelativeLayout rl_notification ,rl_home;
    TextView tv_title , servicem ,subwaym,systemm;
    boolean isLoaded = false,isLoadedDef = false;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_maps);
        tv_title=(TextView) findViewById(R.id.tv_title);
        rl_notification=(RelativeLayout)findViewById(R.id.rl_notification);
        rl_home=(RelativeLayout)findViewById(R.id.rl_home);
        tv_title.setText("DC Maps");
        // The notification button from the shared toolbar layout has no use on this screen, so it
        // is hidden.
        rl_notification.setVisibility(View.GONE);
        servicem=(TextView)findViewById(R.id.servicem);
        subwaym=(TextView)findViewById(R.id.subwaym);
        systemm=(TextView)findViewById(R.id.systemm);

        // The home button finishes this activity rather than starting a new one, so the user
        // returns to the screen that opened it.
        rl_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        servicem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e("55","");
                // Every tab handler sets all three colors, not just its own, so exactly one label
                // is red after any tap.
                servicem.setBackgroundColor(getResources().getColor(R.color.red));
                subwaym.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                systemm.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                PdfRendererBasicFragment fragment = new PdfRendererBasicFragment();
                Bundle b = new Bundle();
                // Both map fragments read their file name from the "page" key, so the key must
                // match what the fragments look up.
                b.putString("page", "metro.pdf");
                fragment.setArguments(b);

                // Each tap pushes a new back-stack entry, even for the tab already showing. Three
                // taps on this tab need three Backs before the activity closes.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            }
        });

        // This tab never touches the container, so whatever map was last shown stays visible under
        // the red subway label.
        subwaym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e("62","");
                servicem.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                subwaym.setBackgroundColor(getResources().getColor(R.color.red));
                systemm.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        });

        systemm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e("62","");
                servicem.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                subwaym.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                systemm.setBackgroundColor(getResources().getColor(R.color.red));

                // The system map uses its own fragment class, so its class name becomes both the
                // transaction tag and the back-stack name.
                SystemMapFragment fragment = new SystemMapFragment();
                Bundle b = new Bundle();
                b.putString("page", "page_1.pdf");
                fragment.setArguments(b);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                        .addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
            }
        });


        // Opens the service map on start, off the back stack, so Back on it leaves. No tab color
        // is set here, so the labels start with their layout colors.
        PdfRendererBasicFragment fragment = new PdfRendererBasicFragment();
        Bundle b = new Bundle();
        b.putString("page", "metro.pdf");
        fragment.setArguments(b);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, fragment.getClass().getSimpleName())
                .commit();
    }
}
