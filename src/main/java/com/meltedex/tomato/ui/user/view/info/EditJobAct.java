/*
 * Supplies EditFieldActivity with the job field's title, extra and server key (both "job"), result
 * code 3 and input check.
 */
package com.meltedex.tomato.ui.user.view.info;

/**
 * Edits the job (extra and result "job", result code 3).
 */
public class EditJobAct extends EditFieldActivity {

    @Override
    protected String title() {
        return "修改职业";
    }

    @Override
    protected String extraKey() {
        return "job";
    }

    @Override
    protected String serverKey() {
        return "job";
    }

    @Override
    protected int resultCode() {
        return 3;
    }

    @Override
    protected String check(String value) {
        if (value.isEmpty()) {
            return "请输入职业";
        }
        return null;
    }
}
