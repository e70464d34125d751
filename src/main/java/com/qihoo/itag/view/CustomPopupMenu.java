/*
 * Drop-down main menu shown as a PopupWindow that holds a vertical list of rows. The constructor
 * builds the layout, creates a MainMenuItemHandler and passes it a fixed list of MenuItemData.
 * populateItems asks the handler to build each row and tags the row with the item's id. Each row
 * sends its clicks back to this popup, which hands them to the handler and then closes the menu.
 * The responseListener field is read by the logout flow when it sends its request.
 */
package com.qihoo.itag.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.qihoo.itag.R;
import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CustomPopupMenu extends PopupWindow implements View.OnClickListener {

    Activity activity;
    private RelativeLayout rootLayout;
    private LinearLayout menuLayout;

    Response.Listener responseListener = new LogoutResponseListener(this);

    ViewCreatingClickListener itemHandler;


    private LayoutInflater inflater;

    public CustomPopupMenu(Activity activity, BleVersion user) {
        super(activity);
        this.activity = activity;
        this.rootLayout = new RelativeLayout(this.activity);
        this.menuLayout = new LinearLayout(this.activity);
        this.menuLayout.setOrientation(LinearLayout.VERTICAL);
        // The list is 159dp wide inside a popup set to 167dp below, leaving 8dp of the popup width
        // outside the list.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this.activity, 159.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(9);
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.menuLayout = new LinearLayout(this.activity);
        this.menuLayout.setOrientation(LinearLayout.VERTICAL);
        this.menuLayout.setFocusable(true);
        this.menuLayout.setFocusableInTouchMode(true);
        this.menuLayout.setBackgroundResource(R.drawable.pop_up_menu_bg);
        this.rootLayout.addView(this.menuLayout, param);
        // Focusable and outside-touchable let the popup take focus and react to touches outside
        // its content.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(this.rootLayout);
        this.setWidth(AppUtils.dpToPx(this.activity, 167.0F));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.itemHandler = new MainMenuItemHandler(this, user);
        // List order is display order. The ids are the values MainMenuItemHandler switches on, and
        // id 4 gets its title from the handler, so its title is empty here.
        List<MenuItemData> itemDatas = new ArrayList<MenuItemData>();
        itemDatas.add(new MenuItemData("添加防丢卫士", 1));
        itemDatas.add(new MenuItemData("常见问题", 3));
        itemDatas.add(new MenuItemData("", 4));
        itemDatas.add(new MenuItemData("关于我们", 5));
        itemDatas.add(new MenuItemData("退出登录", 2));
        this.populateItems(itemDatas);
    }

    private void populateItems(List<MenuItemData> itemDatas) {
        this.menuLayout.removeAllViews();
        Iterator i = itemDatas.iterator();

        while (i.hasNext()) {
            MenuItemData menuItem = (MenuItemData) i.next();
            // A 2px divider goes before every row except the first, so n items produce n-1
            // dividers.
            if (this.menuLayout.getChildCount() > 0) {
                View line = new View(this.activity);
                line.setBackgroundResource(R.color.menu_item_divider);
                this.menuLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            }

            View itemView = this.itemHandler.createView(menuItem, this.inflater);
            // The view id carries the item id, so the handler's onClick can tell which row was
            // tapped.
            itemView.setId(menuItem.getId());
            itemView.setOnClickListener(this);
            // Layout params set by the handler are kept; rows without them fall back to
            // wrap-content.
            if (itemView.getLayoutParams() != null) {
                this.menuLayout.addView(itemView, itemView.getLayoutParams());
            } else {
                this.menuLayout.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The handler runs before dismiss, so anything it opens is started while the menu is still
        // attached.
        this.itemHandler.onClick(v);
        this.dismiss();
    }
}
