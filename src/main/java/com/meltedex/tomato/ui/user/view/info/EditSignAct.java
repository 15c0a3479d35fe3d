/*
 * Supplies EditFieldActivity with the signature field: extra key "sign", server key "txtsign",
 * result code 4, and a check that rejects only an empty value.
 */
package com.meltedex.tomato.ui.user.view.info;

/**
 * Edits the signature (extra and result "sign", result code 4).
 */
public class EditSignAct extends EditFieldActivity {

    @Override
    protected String title() {
        return "个性签名";
    }

    @Override
    protected String extraKey() {
        return "sign";
    }

    @Override
    protected String serverKey() {
        return "txtsign";
    }

    @Override
    protected int resultCode() {
        return 4;
    }

    @Override
    protected String check(String value) {
        if (value.isEmpty()) {
            return "请输入个性签名";
        }
        return null;
    }
}
