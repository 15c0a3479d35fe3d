/*
 * Supplies EditFieldActivity with the nickname field: extra key "name" but server key "nickname",
 * RESULT_OK, a three-rule check and a local save.
 */
package com.meltedex.tomato.ui.user.view.info;

import com.meltedex.tomato.shared.PrefsHelper;

/**
 * Edits the nickname (extra and result "name", RESULT_OK).
 */
public class EditNameAct extends EditFieldActivity {

    @Override
    protected String title() {
        return "修改昵称";
    }

    @Override
    protected String extraKey() {
        return "name";
    }

    @Override
    protected String serverKey() {
        return "nickname";
    }

    @Override
    protected int resultCode() {
        return RESULT_OK;
    }

    // The same rules as CompleteInfoActivity
    @Override
    protected String check(String value) {
        if (value.isEmpty()) {
            return "请输入昵称！";
        }
        // The rules run in order, so "123456789" fails on length (9 > 8) before the all-digits
        // test, "12345678" fails as all digits, and "abc123" passes.
        if (value.length() > 8) {
            return "您输入的昵称过长！";
        }
        if (value.matches("[0-9]+")) {
            return "昵称不能是纯数字！";
        }
        return null;
    }

    @Override
    protected void saved(String value) {
        PrefsHelper.setString("login_nickname", value);
    }
}
