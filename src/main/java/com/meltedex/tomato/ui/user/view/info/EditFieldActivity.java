/*
 * Subclasses supply the title, the two keys, the result code and the check for one profile field.
 * onCreate fills the input from the intent, and Save trims the text and runs check first. A valid
 * value is sent to the update service under serverKey(), with a loading dialog showing meanwhile.
 * On success saved runs, then the value is returned under extraKey() with resultCode() and the
 * screen finishes.
 */
package com.meltedex.tomato.ui.user.view.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzy.okgo.OkGo;
import com.meltedex.tomato.R;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.utils.ToastUtils;
import com.meltedex.tomato.wdiget.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits one text field of the own profile for EditPersonalAct: the current value comes in the
 * extra named extraKey(), is saved to the server under serverKey(), and goes back under
 * extraKey() with resultCode().
 */
abstract class EditFieldActivity extends AppCompatActivity {
    private EditText etContent;

    /**
     * Text shown in the title bar.
     */
    protected abstract String title();

    /**
     * Intent extra key used both to read the current value and to return the saved one.
     */
    protected abstract String extraKey();

    /**
     * Parameter name the update service receives the value under.
     */
    protected abstract String serverKey();

    /**
     * Passed to setResult on success, so the caller can tell which field came back.
     */
    protected abstract int resultCode();

    /** The message of a value that can't be saved, or null when it can. */
    protected abstract String check(String value);

    /** Called after the value is saved on the server. */
    protected void saved(String value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_edit_field);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        etContent = findViewById(R.id.et_content);
        String value = getIntent().getStringExtra(extraKey());
        if (value != null) {
            etContent.setText(value);
            // Puts the cursor after the existing text.
            etContent.setSelection(value.length());
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is trimmed before checking and sending, so surrounding spaces are
                // never saved.
                save(etContent.getText().toString().trim());
            }
        });
    }

    private void save(final String value) {
        // A non-null message stops the save before any request is made.
        String error = check(value);
        if (error != null) {
            ToastUtils.show(this, error);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(serverKey(), value);
        // The dialog is dismissed on both success and error, and again in onDestroy.
        LoadingDialog.show(this);
        // Sends a single form field to the update service, with an empty string as the fourth
        // argument.
        HttpClient.getInstance().upload(this, ApiPaths.URL_USERS_UPDATE_SET, params, "", new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                LoadingDialog.dismiss(EditFieldActivity.this);
                // saved runs before the result is set, so a subclass's own updates happen before
                // control returns to the caller.
                saved(value);
                Intent intent = new Intent();
                intent.putExtra(extraKey(), value);
                setResult(resultCode(), intent);
                finish();
            }

            @Override
            protected void onError(String msg) {
                LoadingDialog.dismiss(EditFieldActivity.this);
                ToastUtils.show(EditFieldActivity.this, msg);
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        // Covers leaving the screen while the request is still running.
        LoadingDialog.dismiss(this);
        super.onDestroy();
    }
}
