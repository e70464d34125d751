/*
 * Validates and saves the tag and name chosen in the device icon and name popup. It reads the
 * adapter's selected type and the name field, and rejects a type whose code is zero or below with
 * a long toast asking for a tag. The name then goes through NameValidator, and its message is
 * shown on failure. On success it stores the type and name in DeviceManager under the device
 * address, closes the popup and runs its callback when one was given.
 */
package com.qihoo.itag.view;

import android.view.View;
import android.widget.Toast;

import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.DeviceType;
import com.qihoo.itag.util.NameValidator;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.result.Result;

final class ConfirmClickListener implements View.OnClickListener {

    final DeviceIconNamePopup popup;

    ConfirmClickListener(DeviceIconNamePopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View widget) {
        DeviceType type = this.popup.iconAdapter.getSelectedIcon();
        String name = this.popup.nameInput.getText().toString();
        if (type.getCode() <= 0) {
            ToastUtils.showToast("请为防丢卫士选择一个标签吧~", Toast.LENGTH_LONG);
        } else {
            Result result = NameValidator.validateName(name);
            if (!result.getStatus().isOk()) {
                ToastUtils.showToast(result.getMessage(), Toast.LENGTH_LONG);
            } else {
                DeviceManager.getInstance().setDeviceType(this.popup.device.getAddress(), type);
                DeviceManager.getInstance().renameDevice(this.popup.device.getAddress(), name);
                this.popup.dismiss();
                if (this.popup.callback != null) {
                    this.popup.callback.execute();
                }

            }
        }
    }
}
