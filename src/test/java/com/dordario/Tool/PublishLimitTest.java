/*
 * Walks PublishLimit's rules for the complaint action. After a use, the spacing blocks the next
 * one until Users.waitPast zeroes the stored last-use time. After three uses in a day the action
 * stays blocked, even once the spacing has passed. Writing an old "pbl_date" into the preferences
 * counts as a new day and lifts the cap, and an action with no limit is never enabled.
 */
package com.dordario.Tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordario.Data.State;
import com.dordario.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishLimitTest {

    @Before
    public void setUp() {
        // Clears the PublishLimit singleton, so counts from another test cannot leave the first
        // check disabled.
        Users.fresh();
    }

    @Test
    public void spacingThenDailyCapThenANewDay() {
        PublishLimit limit = PublishLimit.getInstance();
        assertTrue(limit.checkEnable(PublishLimit.STR_COMPLAINT));
        limit.increaseCount(PublishLimit.STR_COMPLAINT);
        // Within the 3 s spacing.
        assertFalse(limit.checkEnable(PublishLimit.STR_COMPLAINT));
        Users.waitPast(PublishLimit.STR_COMPLAINT);
        assertTrue(limit.checkEnable(PublishLimit.STR_COMPLAINT));

        // Three a day.
        limit.increaseCount(PublishLimit.STR_COMPLAINT);
        limit.increaseCount(PublishLimit.STR_COMPLAINT);
        Users.waitPast(PublishLimit.STR_COMPLAINT);
        // Trace: uses counted at three calls (one at the start, two here), spacing cleared, yet
        // still false, so the daily cap is what blocks it.
        assertFalse(limit.checkEnable(PublishLimit.STR_COMPLAINT));

        // commit() writes synchronously, so the very next check reads the old date.
        State.getInstance().configPreferences.edit().putString("pbl_date", "2000-01-01").commit();
        assertTrue(limit.checkEnable(PublishLimit.STR_COMPLAINT));
        // Actions without limits are never enabled.
        assertFalse(limit.checkEnable("unknown"));
    }
}
