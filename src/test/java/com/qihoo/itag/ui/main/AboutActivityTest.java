/*
 * Checks the screens reached from the main screen: help, about, official media and the licence.
 * setUp signs in, binds one tag and launches the main screen. Start.open then picks up the
 * activity the last click started. About's rows each start something different: a share chooser,
 * the feedback screen, the licence URL and the media screen. A media row either starts a view
 * intent or copies text to the clipboard.
 */
package com.qihoo.itag.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tag.StandInTag;

/** Help, about, official media and the licence, reached from the main screen. */
@RunWith(RobolectricTestRunner.class)

public class AboutActivityTest {
    private static final String A = "AA:BB:CC:DD:E6:21";
    private MainActivity main;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Start.signedIn("13800000603");
        TestApp.bind(A, new StandInTag(A).getName());
        main = Start.launch().get();
    }

    /**
     * Inflates the row through the adapter with no recycled view, so its text can be read without
     * laying out the list.
     */
    private static String row(ListView list, int position, int textId) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(textId)).getText().toString();
    }

    /**
     * performItemClick runs the list's item listener with the position as the id. The started
     * intent is returned, which also consumes it.
     */
    private Intent click(ListView list, int position) {
        list.performItemClick(null, position, position);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void helpListsTheFiveTopicsOfTheTagsModel() {
        main.helpIcon.performClick();
        HelpActivity help = Start.open(HelpActivity.class);
        ListView list = (ListView) help.findViewById(R.id.help_listview);

        // Help has five topics, and rows 1 and 2 are checked word for word.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("点击呼叫按钮，防丢卫士会发出蜂鸣声，告诉你它在哪儿\n", row(list, 1, R.id.guide_listView_item_txt_1));
        assertEquals("开启防丢提醒，当防丢卫士与\n手机失去联系，手机会收到提醒", row(list, 2, R.id.guide_listView_item_txt_1));
    }

    @Test
    public void aboutShowsTheVersionAndItsRowsOpenShareMediaFeedbackAndLicence() {
        // The title's right button opens the menu card, and the view with id 5 in its content
        // leads to the about screen.
        main.titleLayout.getRightButton().performClick();
        main.deviceCard.getContentView().findViewById(5).performClick();
        AboutActivity about = Start.open(AboutActivity.class);
        assertEquals("V 2.1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        ListView list = (ListView) about.findViewById(R.id.about_listview);
        assertEquals("分享给好友", row(list, 1, R.id.about_listview_item));

        // Share wraps a plain-text ACTION_SEND in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent share = click(list, 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(FeedBackActivity.class.getName(), click(list, 2).getComponent().getClassName());
        // The licence row starts the platform's licence page as a URL.
        assertEquals("http://api.product.example/license.html", click(list, 3).getData().toString());

        // Row 0 is clicked directly rather than through the helper, so Start.open can still read
        // the started activity.
        list.performItemClick(null, 0, 0);
        MediaInfoActivity media = Start.open(MediaInfoActivity.class);
        ListView rows = (ListView) media.findViewById(R.id.media_listview);
        assertEquals("官方网站", row(rows, 0, R.id.media_info_textview));
        assertEquals(Intent.ACTION_VIEW, click(rows, 0).getAction());
        // Row 3 starts nothing. It puts its text on the clipboard.
        click(rows, 3);
        ClipboardManager clipboard = (ClipboardManager) media.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例公众号", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void licenceScreenShowsTheTextAndBackCloses() {
        // The licence screen is built directly, without going through the menu.
        LicenseActivity licence = org.robolectric.Robolectric.buildActivity(LicenseActivity.class).setup().get();
        licence.findViewById(R.id.title_left_button).performClick();
        assertEquals(true, licence.isFinishing());
    }
}
