/*
 * Shows a list of abilities and returns the tapped one to the caller. onCreate picks the JSON
 * source and either parses it at once or fetches it. showAbility turns the object into two
 * parallel lists, ids and names, whose shared index links a visible row to its id. The server
 * answer is cached in PrefsHelper, so later opens that find it there skip the request.
 */
package com.meltedex.tomato.ui.user.view.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the chat ability shown on the profile. The abilities are a JSON object {id: text} from the
 * extra "abilityJson", else the one kept as "key_chat_ability", else the server's; the choice goes
 * back as "abilityId" and "abilityText".
 */
public class GoddessAbilityActivity extends AppCompatActivity {
    /**
     * Kept in step with names: entry i of each list belongs to row i of the list view.
     */
    private List<String> ids = new ArrayList<>();
    private List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_pick_list);
        ((TextView) findViewById(R.id.tv_title)).setText("聊天技能");
        ListView listView = findViewById(R.id.list);
        // The adapter wraps names itself, so showAbility refreshes it by changing that list and
        // notifying.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes both lists, so a tap returns the id and text of the same
                // entry.
                intent.putExtra("abilityId", ids.get(position));
                intent.putExtra("abilityText", names.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String json = getIntent().getStringExtra("abilityJson");
        if (StringUtils.isEmpty(json)) {
            json = PrefsHelper.getString("key_chat_ability");
        }
        // The request runs only when both the extra and the cached value are empty; a non-empty
        // one is shown without asking the server.
        if (StringUtils.isEmpty(json)) {
            loadAbility();
        } else {
            showAbility(json);
        }
    }

    private void loadAbility() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", PrefsHelper.getString("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(this, ApiPaths.URL_PHOTO_CHECK_INFO, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // Reads the "ability" field of the response. If it is absent, optString gives
                    // "", which is cached and then fails to parse, leaving the list empty.
                    String ability = new JSONObject(result).optString("ability");
                    PrefsHelper.setString("key_chat_ability", ability);
                    showAbility(ability);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the list empty and shows no message.
            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    /**
     * Rebuilds both lists from the object's keys in iteration order; for example,
     * {"1":"a","2":"b"} gives ids [1, 2] and names [a, b]. A parse failure is only printed, the
     * lists keep whatever was added before it, and the adapter is notified either way.
     */
    private void showAbility(String json) {
        ids.clear();
        names.clear();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ids.add(key);
                names.add(object.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
