/*
 * Tests AlarmConfig quiet-hour schedules: how they persist in the tag's database row and how
 * isEnabled decides whether the alarm may sound at a given time. Changes made through a config
 * read from the row are checked by reading the row again, with no explicit save between. The
 * schedule helper builds a schedule from a start slot, a length in hours and a weekday bit mask.
 * Going by the tests' comments, a slot is half an hour (44 * 30 min = 22:00, 18 gives 09:00). Bit
 * 16 is Friday, and 31 = 1+2+4+8+16 covers Monday to Friday.
 */
package com.qihoo.itag.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.db.dao.DeviceDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Quiet hours: stored with the tag's row and read back; when they hold off the alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmConfigTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:03";

    @Before
    public void setUp() {
        TestApp.reset();
    }

    @Test
    public void schedulesAreStoredInTheRowAndReadBack() {
        DeviceDao.getInstance().saveDevice(new DeviceInfo(ADDRESS).toDevice());
        AlarmConfig config = DeviceInfo.fromDevice(DeviceDao.getInstance().findByAddress(ADDRESS)).getAlarmConfig();
        AlarmSchedule night = schedule(44, 8, 16);
        config.addSchedule(night);
        config.addSchedule(schedule(18, 9, 31));
        // Disables index 1 and then removes index 0, which leaves only the workday schedule,
        // disabled.
        config.setScheduleEnabled(1, false);
        config.removeSchedule(0);

        // Reading the row again shows the changes were written back through the config itself.
        AlarmConfig read = DeviceInfo.fromDevice(DeviceDao.getInstance().findByAddress(ADDRESS)).getAlarmConfig();
        assertEquals(1, read.getSchedules().size());
        AlarmSchedule workdays = schedule(18, 9, 31);
        workdays.enabled = false;
        assertTrue(workdays.isSameAs(read.getSchedules().get(0)));
        // The avoid-disturb time read back equals that of a new DeviceInfo for the same address.
        assertEquals(read.getAvoidDisturbTime(), new DeviceInfo(ADDRESS).getAlarmConfig().getAvoidDisturbTime());
    }

    @Test
    public void alarmIsHeldOffInsideAnEnabledPeriodOnItsDaysOnly() {
        // Fridays 22:00 for 8 hours, into Saturday 06:00; 2026-01-02 is a Friday.
        AlarmConfig config = new AlarmConfig(ADDRESS, "[]");
        config.getSchedules().add(schedule(44, 8, 16));

        // isEnabled is false inside quiet hours. The period starts at 22:00, runs past midnight to
        // 05:59, and ends exclusively at 06:00. Saturday evening and the Thursday before are
        // outside it, since only the Friday bit is set.
        assertTrue(config.isEnabled(at(2, 21, 59)));
        assertFalse(config.isEnabled(at(2, 22, 0)));
        assertFalse(config.isEnabled(at(3, 5, 59)));
        assertTrue(config.isEnabled(at(3, 6, 0)));
        assertTrue(config.isEnabled(at(3, 22, 30)));
        assertTrue(config.isEnabled(at(1, 23, 0)));

        config.getSchedules().get(0).enabled = false;
        // A disabled schedule no longer holds the alarm off.
        assertTrue(config.isEnabled(at(2, 23, 0)));
    }

    @Test
    public void workdaySchedulesSpareTheWeekend() {
        // Every workday 09:00 to 18:00 (repeat 31 = Monday..Friday); 2026-01-04 is a Sunday.
        AlarmConfig config = new AlarmConfig(ADDRESS, AlarmConfigTest.json(schedule(18, 9, 31)));

        // Monday 09:00 is inside the workday period and 18:00 is its exclusive end; the Sunday is
        // not in the 31 mask.
        assertFalse(config.isEnabled(at(5, 9, 0)));
        assertTrue(config.isEnabled(at(5, 18, 0)));
        assertTrue(config.isEnabled(at(4, 12, 0)));
    }

    private static String json(AlarmSchedule schedule) {
        // Wraps one schedule in a JSON array, the form the AlarmConfig constructor takes.
        return "[" + AlarmSchedule.toJson(schedule) + "]";
    }

    private static AlarmSchedule schedule(int startSlot, int hours, int repeat) {
        AlarmSchedule schedule = new AlarmSchedule();
        schedule.startTime = startSlot;
        schedule.length = hours;
        schedule.repeat = repeat;
        schedule.enabled = true;
        schedule.type = 4;
        return schedule;
    }

    private static Calendar at(int dayOfJanuary2026, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so each time falls exactly on the minute.
        calendar.clear();
        calendar.set(2026, Calendar.JANUARY, dayOfJanuary2026, hour, minute);
        return calendar;
    }
}
