/*
 * Shows the license text layout, with the title bar's left button wired to a LicenseCloseListener
 * built with this activity.
 */
package com.qihoo.itag.ui.main;

import android.os.Bundle;
import android.view.Window;

import com.qihoo.itag.R;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.view.CustomTitleLayout;

/**
 * app使用license协议
 * 
 */
public class LicenseActivity extends BaseActivity {
    // 标题栏
    private CustomTitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_license);

        titleLayout = (CustomTitleLayout) findViewById(R.id.title);
        titleLayout.setLeftClickListener(new LicenseCloseListener(this));

    }

}
