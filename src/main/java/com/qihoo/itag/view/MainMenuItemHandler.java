/*
 * Builds and handles the rows of the main popup menu, keyed by MenuItemData id. createView
 * inflates one row per item: the logout row is taller and shows the user id as a hint, and id 4
 * becomes an update check with a badge. onClick dispatches on the row's view id, set by
 * CustomPopupMenu from the same item id, to start scanning, logout, FAQ, the update check or
 * About.
 */
package com.qihoo.itag.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.UserSession;
import com.qihoo.itag.barcode.BarcodeActivity;
import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.login.LoginHelper;
import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;
import com.qihoo.itag.ui.faq.FAQActivity;
import com.qihoo.itag.ui.main.AboutActivity;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.BluetoothUtils;
import com.qihoo.itag.util.NetworkUtils;
import com.qihoo.itag.util.VersionPrefs;

final class MainMenuItemHandler implements ViewCreatingClickListener {

    final CustomPopupMenu menu;
    final BleVersion user;


    MainMenuItemHandler(CustomPopupMenu menu, BleVersion user) {
        this.menu = menu;
        this.user = user;
    }

    @Override
    public final void onClick(View widget) {
        // Ids outside 1 to 5 match no case and do nothing.
        switch (widget.getId()) {
            case 1:
                // Scanning needs Bluetooth, so a warning is shown instead when it is off.
                if (!BluetoothUtils.isBluetoothEnabled()) {
                    BluetoothNotifier.getInstance().showBluetoothWarning();
                } else {
                    BarcodeActivity.launch(this.menu.activity);
                }
                break;
            case 2:
                // Logout happens only after the user confirms; LogoutConfirmListener does the work
                // and dismisses this dialog.
                CustomAlertDialog dialog = new CustomAlertDialog(this.menu.activity);
                dialog.setTitleText("提示");
                dialog.setMessage("退出登录后将无法使用防丢卫士，确定退出吗？");
                dialog.setOkListener(new LogoutConfirmListener(this, dialog));
                dialog.show();
                break;
            case 3:
                FAQActivity.launch(this.menu.activity);
                break;
            case 4:
                // When offline, a single-button notice is shown whose OK only closes it; when
                // online, LoginHelper.checkVersion runs.
                if (!NetworkUtils.isNetworkAvailable()) {
                    CustomAlertDialog dialog1 = new CustomAlertDialog(this.menu.activity);
                    dialog1.setTitleText("提示");
                    dialog1.showSingleButton();
                    dialog1.setMessage("网络连接不可用, 请稍后重试");
                    dialog1.setOkListener(new RetryDismissListener(this, dialog1));
                    dialog1.show();
                } else {
                    LoginHelper.checkVersion(true);
                }
                break;
            case 5:
                AboutActivity.start(this.menu.activity, this.user);
                break;
        }

    }

    @Override
    public final View createView(MenuItemData itemData, LayoutInflater inflater) {
        LinearLayout menuItem = (LinearLayout) inflater.inflate(R.layout.main_menu_item, null);
        TextView itemTitle = (TextView) menuItem.findViewById(R.id.item_title);
        TextView hint = (TextView) menuItem.findViewById(R.id.item_hint);
        ImageView itemImg = (ImageView) menuItem.findViewById(R.id.item_img);
        // An empty title leaves the layout's default text; id 4 has an empty title and gets its
        // text below.
        if (!TextUtils.isEmpty(itemData.getTitle())) {
            itemTitle.setText(itemData.getTitle());
        }

        menuItem.setBackgroundResource(R.drawable.menu_item_bg);
        // Id 2 is the logout row: 65dp tall, with the user id shown as a hint. Other rows are
        // 49dp.
        if (itemData.getId() != 2) {
            menuItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(49.0F)));
            if (itemData.getId() == 4) {
                itemTitle.setText("检查更新");
                int currentVersionCode = AppUtils.getVersionCode(MainApplication.getInstance());
                VersionPrefs versionPrefs = VersionPrefs.getInstance();
                // The badge shows only when the stored version code is higher than the installed
                // one, for example stored 12 against installed 10; an equal or lower code leaves
                // it as laid out.
                if (versionPrefs.getVersionCode() > currentVersionCode) {
                    itemImg.setVisibility(View.VISIBLE);
                }
            }
        } else {
            menuItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(65.0F)));
            hint.setVisibility(View.VISIBLE);
            hint.setText(UserSession.getUid());
        }

        return menuItem;
    }
}
