/*
 * Acts on a tapped media info row by its position, so the order of rows shown must line up with
 * these cases. Rows 0 to 2 each open a fixed web address with a view intent. Row 3 shows a short
 * toast and puts a fixed plain-text name on the clipboard. Any other position does nothing.
 */
package com.qihoo.itag.ui.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qihoo.itag.util.ToastUtils;

final class MediaInfoItemClickListener implements AdapterView.OnItemClickListener {
    final MediaInfoActivity activity;

    MediaInfoItemClickListener(MediaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                Uri uri = Uri.parse("http://product.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent is started from the activity, so no new task flag is needed here,
                // unlike starts from the application context.
                activity.startActivity(intent);
                break;
            case 1:
                Uri uri2 = Uri.parse("http://forum.example/forum-2374-1.html");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                activity.startActivity(intent2);
                break;
            case 2:
                Uri uri3 = Uri.parse("http://m.weibo.cn/0000000000");
                Intent intent3 = new Intent(Intent.ACTION_VIEW, uri3);
                activity.startActivity(intent3);
                break;
            case 3:
                ToastUtils.showToast("微信公众帐号名已复制到剪切板", Toast.LENGTH_SHORT);
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has a null label and carries only the plain text.
                ClipData clipData = ClipData.newPlainText(null, "示例公众号");
                clipboardManager.setPrimaryClip(clipData);
                break;
        }
    }
}
