/*
 * Base for dialogs whose layout is set on create: subclasses supply the layout id.
 */
package com.valrera.android.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs after setContentView so that subclasses can look up their views here.
        initWidget();
    }

    protected abstract int getLayoutId();

    protected void initWidget() {
    }
}
