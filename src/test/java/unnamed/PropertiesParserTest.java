/*
 * Checks the INI reader on an inline text, then uses it to read sim_models.ini. The file's section
 * names are device models, and its keys are the values SimAdapter and SimExtras should give for
 * that model. For each section the build model is set and both classes' static instance fields are
 * cleared, so getInstance builds them anew for that model. check compares only the keys that the
 * section actually has.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** The INI reader, and the per-model keys of SimAdapter and SimExtras read against an INI file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PropertiesParserTest {

    private static PropertiesParser load(InputStream in) throws IOException {
        PropertiesParser ini = new PropertiesParser();
        ini.load(in);
        return ini;
    }

    @Test
    public void readsSectionsSkippingCommentsWithEscapesAndBothSeparators() throws IOException {
        // The text has a key before any section, CRLF and LF line ends, an escaped semicolon, a
        // trailing ; comment, a # line, and a colon separator whose value holds an equals sign.
        PropertiesParser ini = load(new ByteArrayInputStream(
                "top = 1\n[a]\r\nk = x\\;y ; comment\r\n# line\r\nurl: http=1\n[b]\nk=2".getBytes(StandardCharsets.UTF_8)));
        // The escaped semicolon stays in the value, while the text after the unescaped one is
        // dropped and the value trimmed, giving x;y.
        assertEquals("x;y", ini.getValue("a", "k"));
        assertEquals("http=1", ini.getValue("a", "url"));
        assertEquals("2", ini.getValue("b", "k"));
        // Keys belong to their own section: url is in a, not b, so b gives null.
        assertNull(ini.getValue("b", "url"));
    }

    @Test
    public void eachModelGetsTheKeysAndSlotNumbersOfTheIniFile() throws IOException {
        PropertiesParser ini = load(getClass().getResourceAsStream("sim_models.ini"));
        int models = 0;
        for (Iterator it = ini.getSectionNames(); it.hasNext(); models++) {
            String model = (String) it.next();
            ShadowBuild.setModel(model);
            // getInstance keeps the first instance it made; clearing the static field makes it
            // read the model just set.
            ReflectionHelpers.setStaticField(SimAdapter.class, "instance", null);
            ReflectionHelpers.setStaticField(SimExtras.class, "instance", null);
            SimAdapter adapter = SimAdapter.getInstance();
            SimExtras extras = SimExtras.getInstance();
            check(ini, model, "subIdKey", adapter.getSubIdKey());
            check(ini, model, "subIdExtraKey", adapter.getSubIdExtraKey());
            check(ini, model, "subscriptionKey", adapter.getSubscriptionKey());
            // Slot numbers are compared as strings, so the INI value must be written the way
            // String.valueOf prints the int.
            check(ini, model, "callSlot1", String.valueOf(adapter.fromSimSlot(RecordType.CALL, 1)));
            check(ini, model, "simIdKey", extras.getSimIdKey());
            check(ini, model, "simIdExtra", extras.getSimIdExtra());
            check(ini, model, "smsSimNum1", String.valueOf(extras.mapSimNum(RecordType.SMS, 1)));
        }
        // The file is expected to hold three model sections; the count also shows that the loop
        // ran at all.
        assertEquals(3, models);
    }

    private static void check(PropertiesParser ini, String model, String key, String actual) {
        String expected = ini.getValue(model, key);
        // A key missing from a model's section is skipped for that model, not treated as a
        // failure.
        if (expected != null) {
            assertEquals(model + " " + key, expected, actual);
        }
    }
}
