/*
 * Long-press handler that shows the app's build_code string resource as a short toast, looked up
 * through the application context so no activity is needed.
 */
package com.qihoo.itag.view;

import android.view.View;
import android.widget.Toast;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.util.ToastUtils;

final class BuildCodeLongClickListener implements View.OnLongClickListener {

    final CustomTitleLayout titleLayout;

    BuildCodeLongClickListener(CustomTitleLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    /**
     * Returning true consumes the long press, so no ordinary click is delivered after it.
     */
    @Override
    public final boolean onLongClick(View v) {
        String buildCode = MainApplication.getInstance().getAppContext().getResources().getString(R.string.build_code);
        ToastUtils.showToast(buildCode, Toast.LENGTH_SHORT);
        return true;
    }
}
