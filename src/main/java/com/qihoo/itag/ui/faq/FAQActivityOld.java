/*
 * Shows a fixed list of ten question-and-answer pairs in a ListView, under a title bar whose left
 * button closes the screen. onCreate fills the faqItems array and then passes that same array to
 * FaqListAdapter. The adapter's getView reads entries back through this activity's faqItems field,
 * so the array must be filled before the adapter is set. Clicks on the title's left side go to
 * FinishOldFaqClickListener, which finishes this activity.
 */
package com.qihoo.itag.ui.faq;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.qihoo.itag.R;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.view.CustomTitleLayout;

public class FAQActivityOld extends BaseActivity {

    /**
     * Filled once in onCreate and read by position in FaqListAdapter.getView; it stays null until
     * onCreate runs.
     */
    FaqEntry[] faqItems; //faq item

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_faq);

        // init data
        faqItems = new FaqEntry[10];
        // The array index sets the display order, so the entry at index 0 is the first row of the
        // list.
        faqItems[0] = new FaqEntry("防丢卫士是如何防丢的？",
                "防丢卫士通过蓝牙4.0与手机相连，并通过蓝牙信号强弱判断防丢卫士与手机间的距离。\n"
                        + "当信号断开时，说明防丢卫士可能离手机比较远了，这时防丢卫士和手机会同时发出提醒。");
        faqItems[1] = new FaqEntry("能不能防止手机丢失呢？",
                "在一定程度上是可以滴~\n"
                        + "当手机和防丢卫士连接断开，即距离比较远时，防丢卫士会发出蜂鸣提示，警示你手机可能不在身边。");
        faqItems[2] = new FaqEntry("是装电池还是充电？可以用多久？",
                "防丢卫士是装电池使用的哦，一块纽扣电池可支持防丢卫士使用3-6个月之久。");
        faqItems[3] = new FaqEntry("需要使用的电池是什么型号的？到哪里可以买到？如何更换？",
                "防丢卫士使用的是CR2016电池，在大型超市、钟表店及网上都可以买到。"
                        + " 打开防丢卫士后盖即可进行更换。");
        faqItems[4] = new FaqEntry("能同时绑定多个防丢卫士吗？",
                "可以。防丢卫士客户端目前支持最多同时绑定5个防丢卫士哦！~");
        faqItems[5] = new FaqEntry("绑定多个防丢卫士后，怎么区分它们呢？",
                "防丢卫士客户端会根据防丢卫士的实际外壳颜色用不同色彩主题显示相应的界面，"
                        + "并且还可以给每个防丢卫士设置不同的名称和标签，"
                        + "如“钱包”、“钥匙”，这样就能根据颜色和名称轻轻松松区分开不同的防丢卫士啦！");
        faqItems[6] = new FaqEntry("更换手机登录账号后，原来的防丢卫士没有了？",
                "需要重新添加之前的防丢卫士");
        faqItems[7] = new FaqEntry("在自己的手机上卸载重装客户端或者清空缓存后，原来的防丢卫士没有了？",
                "需要重新添加之前的防丢卫士");
        faqItems[8] = new FaqEntry("为什么在“搜索周围的防丢卫士”找不到自己要绑定的防丢卫士？",
                "1. 检查电池正确启用\n"
                        +"2. 确定防丢卫士在手机附近\n"
                        +"3. 确定手机系统蓝牙已开启\n"
                        +"4. 确定当前防丢卫士未被其他手机连接\n"
                        +"5. 使用右上角“刷新”按钮多次搜索");
        faqItems[9] = new FaqEntry("绑定一个防丢器时，一直提示“该防丢卫士已被他人绑定”？",
                "您的防丢卫士是之前其他人使用过的话，请先让之前的用户在防丢卫士与手机连接时，删除防丢卫士。\n" +
                        "如对方在未连接时删除防丢卫士，客户端视为该防丢卫士已被主人丢失，无法被他人再次使用。");




        // init title
        CustomTitleLayout titleLayout = (CustomTitleLayout) findViewById(R.id.title);
        titleLayout.setLeftClickListener(new FinishOldFaqClickListener(this));


        // init list view
        ListView listView = (ListView)findViewById(R.id.faq_listview);
        // The activity is passed both as owner, for faqItems lookups in getView, and as the
        // Context used to inflate rows.
        FaqListAdapter adapter = new FaqListAdapter(this, this, faqItems);
        listView.setAdapter(adapter);
    }
}
