/*
 * Opens the tips dialog when the help area is tapped. helpShowing is set first, so
 * handleDecodeResult drops any result that arrives while the dialog is open;
 * HelpDialogConfirmListener clears the flag on OK. The message is HTML, so its <br/> tags become
 * line breaks.
 */
package com.qihoo.itag.barcode;

import android.text.Html;
import android.view.View;

import com.qihoo.itag.view.CustomAlertDialog;

final class HelpClickListener implements View.OnClickListener {
    
    final BarcodeActivity activity;
    
    HelpClickListener(BarcodeActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        activity.helpShowing.set(true);
        final CustomAlertDialog confirmDlg = new CustomAlertDialog(activity);
        confirmDlg.setTitleText("小贴士");
        confirmDlg.setMessage(Html.fromHtml("1. 扫描说明书上的防丢卫士二维码<br/><br/>2. 正确安装电池<br/><br/>3. 将防丢卫士放在手机附近<br/><br/>4. 确保防丢卫士当前未被其他手机连接"));
        confirmDlg.showSingleButton();
        confirmDlg.setOkListener(new HelpDialogConfirmListener(this, confirmDlg));
        confirmDlg.show();
    }
}
