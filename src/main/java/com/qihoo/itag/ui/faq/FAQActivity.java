package com.qihoo.itag.ui.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import com.qihoo.itag.R;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.view.CustomTitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a static, three-section question-and-answer list in code and renders it in a scroll view.
 * Each section is a titled FaqSection holding QaItem pairs in display order. The whole list is
 * handed to FaqContentView.populate, and the result becomes the scroll view's only content.
 */
public class FAQActivity extends BaseActivity {

    /**
     * Raw list of FaqSection objects, filled in display order during onCreate; appending here
     * without clearing means a second onCreate on the same instance would duplicate sections.
     */
    private List faqSections = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        CustomTitleLayout titleLayout = (CustomTitleLayout) findViewById(R.id.title);
        // The title bar's left button is wired to a listener that takes this activity, used to
        // close the screen.
        titleLayout.setLeftClickListener(new FinishFaqClickListener(this));

        // First section covers how the tag works and whether it protects the phone; the numbering
        // is part of each question string, not generated.
        List section1Items = new ArrayList();

        QaItem section1QaItem1 = new QaItem("1. 防丢卫士是如何防丢的？", "防丢卫士通过蓝牙4.0与手机相连，并通过蓝牙信号强弱判断防丢卫士与手机间的距离。当信号断开时，说明防丢卫士可能离手机比较远了，这时防丢卫士和手机会同时发出提醒。");

        QaItem section1QaItem2 = new QaItem("2. 能不能防止手机丢失呢？", "在一定程度上是可以滴~ 当手机和防丢卫士连接断开，即距离比较远时，防丢卫士会发出蜂鸣提示，警示你手机可能不在身边。");

        section1Items.add(section1QaItem1);
        section1Items.add(section1QaItem2);

        FaqSection section1 = new FaqSection("工作原理相关", section1Items);

        faqSections.add(section1);

        // 硬件相关

        List section2Items = new ArrayList();

        // Second section covers the battery type, its life and how to replace it.
        QaItem section2QaItem1 = new QaItem("1. 是装电池还是充电？可以用多久？", "防丢卫士是装电池使用的哦，一块纽扣电池可支持防丢卫士使用3-6个月之久。");

        QaItem section2QaItem2 = new QaItem("2. 需要使用的电池是什么型号的？到哪里可以买到？如何更换？", "防丢卫士使用的是CR2016电池，在大型超市、钟表店及网上都可以买到。 打开防丢卫士后盖即可进行更换。");

        section2Items.add(section2QaItem1);
        section2Items.add(section2QaItem2);

        FaqSection section2 = new FaqSection("硬件或电池相关", section2Items);

        faqSections.add(section2);

        // 客户端使用疑问相关

        List section3Items = new ArrayList();

        // Third section covers using the client: how many tags can be bound, telling them apart,
        // reinstalling and binding failures; its items must stay numbered 1 to 5 by hand if
        // entries are added or removed.
        QaItem section3QaItem1 = new QaItem("1. 能同时绑定多个防丢卫士吗？", "可以。防丢卫士客户端目前支持最多同时绑定5个防丢卫士哦！~");

        QaItem section3QaItem2 = new QaItem("2. 绑定多个防丢卫士后，怎么区分它们呢？", "防丢卫士客户端会根据防丢卫士的实际外壳颜色，用不同色彩主题显示相应的界面，并且还可以给每个防丢卫士设置不同的名称和标签，如“钱包”、“钥匙”，这样就能根据颜色和名称轻轻松松区分开不同的防丢卫士啦！");

        QaItem section3QaItem3 = new QaItem("3. 更换手机登录账号，或卸载重装客户端(包括清空程序缓存)后，原来的防丢卫士没有了怎么办？", "需要重新添加之前的防丢卫士");

        QaItem section3QaItem4 = new QaItem("4. 为什么在“搜索周围的防丢卫士”界面，找不到要绑定的防丢卫士？", "请确认\n· 电池已正确启用\n· 防丢卫士在手机附近\n· 手机蓝牙已开启\n· 当前防丢卫士未被其他手机连接\n· 或者点击右上角的“刷新”按钮，多次搜索");

        QaItem section3QaItem5 = new QaItem("5. 绑定一个防丢器时，为什么一直提示“该防丢卫士已被他人绑定”？", "· 如果您的防丢卫士之前被其他人使用过，请先让之前的用户在防丢卫士与他的手机保持连接时，删除防丢卫士。\n· 如对方在未连接时删除防丢卫士，客户端视为该防丢卫士已被主人丢失，无法被他人再次使用。");

        section3Items.add(section3QaItem1);
        section3Items.add(section3QaItem2);
        section3Items.add(section3QaItem3);
        section3Items.add(section3QaItem4);
        section3Items.add(section3QaItem5);

        FaqSection section3 = new FaqSection("客户端使用疑问相关", section3Items);

        faqSections.add(section3);

        ScrollView faqScrollView = (ScrollView) findViewById(R.id.faq_scroll_view);
        // Scrolling to the top happens before any content is added, so it only resets the position
        // of the empty view.
        faqScrollView.fullScroll(ScrollView.FOCUS_UP);
        FaqContentView faqContentView = new FaqContentView(this);
        // populate builds the child views from faqSections, so the sections must be complete
        // before this call; the view is then added as the ScrollView's single child.
        faqContentView.populate(this, faqSections);
        faqScrollView.addView(faqContentView);
    }

    /**
     * Static entry point that starts this activity from any Context; a non-activity context would
     * need FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FAQActivity.class);
        context.startActivity(intent);
    }
}
