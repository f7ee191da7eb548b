/*
 * Extends the standard view click listener with a setter that hands it an EditText.
 */
package com.pridavio.guanlibao.singleproject.listeners;

import android.view.View;
import android.widget.EditText;

public interface MyOnClickListener extends View.OnClickListener {
    public void setEt_1(EditText et_1);
}
