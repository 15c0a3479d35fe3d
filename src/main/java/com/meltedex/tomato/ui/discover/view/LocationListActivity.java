/*
 * Builds a small list whose first row always means no location and whose second row, when the
 * session knows one, is the current address. A row tap or the confirm button ends the screen with
 * a RESULT_OK result, while the back icon ends it without one.
 */
package com.meltedex.tomato.ui.discover.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltedex.tomato.R;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the location shown with a new post: the current address, a typed place, or none. Returns
 * it as the result extra "location" ("" = don't show a location).
 */
public class LocationListActivity extends AppCompatActivity {
    /**
     * Shown as the first row and matched by its text when tapped, which turns it into "".
     */
    private static final String NO_LOCATION = "不显示位置";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_location_list);
        ((TextView) findViewById(R.id.tv_title)).setText("所在位置");
        final EditText etLocation = findViewById(R.id.et_location);
        final List<String> items = new ArrayList<>();
        items.add(NO_LOCATION);
        String address = UserSession.getInstance().getAddressInfo();
        // An unknown address adds no row, leaving the list with only the no-location row.
        if (!StringUtils.isEmpty(address)) {
            items.add(address);
        }
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = items.get(position);
                back(NO_LOCATION.equals(item) ? "" : item);
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is trimmed, so blank input returns "" just as choosing no
                // location does.
                back(etLocation.getText().toString().trim());
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no
                // location extra.
                finish();
            }
        });
    }

    private void back(String location) {
        Intent intent = new Intent();
        intent.putExtra("location", location);
        setResult(RESULT_OK, intent);
        finish();
    }
}
