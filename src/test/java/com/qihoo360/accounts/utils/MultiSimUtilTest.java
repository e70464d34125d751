package com.qihoo360.accounts.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The account SDK finds the multi-SIM library, which the build compiles on its own, in the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiSimUtilTest {

    @Test
    public void multiSimLibraryIsThere() {
        assertTrue(MultiSimUtil.isMultiSimLibExist(RuntimeEnvironment.getApplication()));
    }
}
