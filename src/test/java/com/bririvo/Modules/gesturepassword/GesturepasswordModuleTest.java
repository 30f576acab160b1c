/*
 * Drives the gesture-password module through its script methods and a finger on its panel,
 * checking the callback each step returns. The steps cover free drawing, setting a password with
 * confirmation and a minimum length, checking against a stored or given pattern, clearing,
 * closing, temporary highlighting, and hiding and showing the panel. Each test gets a fresh
 * PageScript, and password storage goes through PasswordStore.
 */
package com.bririvo.Modules.gesturepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.bririvo.Modules.gesturepassword.util.PasswordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GesturepasswordModuleTest {
    /**
     * The plain success callback returned by open, close, clear, clearLocalPwd, setTempColor and
     * show.
     */
    private static final String OK = "success {\"result\":\"ok\"}";
    private final PageScript page = new PageScript();

    /** A dot's NodeState: 1 normal, 2 selected, 4 highlighted. */
    private int dotState(int node) throws Exception {
        // Reads the dot view's private state field by reflection; node is the child index, the
        // same index that draw takes.
        java.lang.reflect.Field state = page.panel().getChildAt(node).getClass().getDeclaredField("state");
        state.setAccessible(true);
        return state.getInt(page.panel().getChildAt(node));
    }

    @Test
    public void openReportsEachDrawnPattern() throws Exception {
        assertEquals(OK, page.call("open", "{}"));
        assertEquals("success {\"password\":\"0,1,2\"}", page.draw(0, 1, 2));
    }

    @Test
    public void setPasswordConfirmsAndStoresTheSamePattern() throws Exception {
        assertEquals(OK, page.call("openSetPassword", "{\"saveInLocal\":true}"));
        // State 1 marks a first entry that is waiting for confirmation, and state 2 marks an entry
        // that has been confirmed.
        assertEquals("success {\"state\":1,\"password\":\"0,1,2,5\"}", page.draw(0, 1, 2, 5));
        assertEquals("success {\"state\":2,\"password\":\"0,1,2,5\"}", page.draw(0, 1, 2, 5));
        assertEquals("success {\"result\":true}", page.call("isSettedPassword", "{}"));
    }

    @Test
    public void setPasswordRejectsShortAndMismatchedPatternsAndStoresOnlyWhenAsked() throws Exception {
        page.call("openSetPassword", "{\"minLength\":4}");
        // Three dots are fewer than minLength 4, so state 4 rejects this entry, and the next draw
        // still counts as a first entry.
        assertEquals("success {\"state\":4,\"password\":\"0,1,2\"}", page.draw(0, 1, 2));
        assertEquals("success {\"state\":1,\"password\":\"0,1,2,5\"}", page.draw(0, 1, 2, 5));
        // 0,1,2,4 differs from the first entry 0,1,2,5, so state 3 reports a mismatch.
        assertEquals("success {\"state\":3,\"password\":\"0,1,2,4\"}", page.draw(0, 1, 2, 4));
        // A mismatch starts over with a first entry.
        assertEquals("success {\"state\":1,\"password\":\"0,1,2,4\"}", page.draw(0, 1, 2, 4));
        assertEquals("success {\"state\":2,\"password\":\"0,1,2,4\"}", page.draw(0, 1, 2, 4));
        // Without saveInLocal the confirmed pattern is not stored, so the answer stays false.
        assertEquals("success {\"result\":false}", page.call("isSettedPassword", "{}"));
    }

    @Test
    public void checkPasswordComparesWithTheStoredPattern() throws Exception {
        // Stores the pattern directly so that mode 1 has something to compare with.
        PasswordStore.savePassword(page.activity, Arrays.asList(0, 1, 2, 5));
        assertEquals(OK, page.call("openCheckPassword", "{\"mode\":1}"));
        assertEquals("success {\"result\":\"success\"}", page.draw(0, 1, 2, 5));
        // A prefix of the stored pattern fails, so the whole sequence must match.
        assertEquals("success {\"result\":\"fail\"}", page.draw(0, 1, 2));
    }

    @Test
    public void checkPasswordWithNothingStoredFailsWithoutAPanel() throws Exception {
        // With nothing stored, mode 1 answers with an error and adds no panel.
        assertEquals("error {\"msg\":\"未设置手势密码\"}", page.call("openCheckPassword", "{\"mode\":1}"));
        assertNull(page.panel());
    }

    @Test
    public void checkPasswordInMode2ComparesWithComparePassword() throws Exception {
        assertEquals(OK, page.call("openCheckPassword", "{\"mode\":2,\"comparePassword\":\"3,4,5\"}"));
        assertEquals("success {\"result\":\"success\"}", page.draw(3, 4, 5));
        // The same dots in reverse order fail, so the order of the drawing counts.
        assertEquals("success {\"result\":\"fail\"}", page.draw(5, 4, 3));
        // Opening again replaces the panel, so close leaves none behind.
        page.call("openCheckPassword", "{\"mode\":2,\"comparePassword\":\"3,4,5\"}");
        page.call("close", "{}");
        assertNull(page.panel());
    }

    @Test
    public void clearLocalPwdForgetsTheStoredPattern() throws Exception {
        PasswordStore.savePassword(page.activity, Arrays.asList(0, 1, 2));
        assertEquals("success {\"result\":true}", page.call("isSettedPassword", "{}"));
        assertEquals(OK, page.call("clearLocalPwd", "{}"));
        assertEquals("success {\"result\":false}", page.call("isSettedPassword", "{}"));
    }

    @Test
    public void clearPutsTheDrawnDotsBackToNormal() throws Exception {
        page.call("open", "{}");
        page.draw(0, 4, 8);
        // After the drawing, node 4 is SELECTED (2).
        assertEquals(2, dotState(4));
        assertEquals(OK, page.call("clear", "{}"));
        // clear puts it back to NORMAL (1).
        assertEquals(1, dotState(4));
    }

    @Test
    public void closeTakesThePanelOffTheWindow() throws Exception {
        page.call("open", "{}");
        assertNotNull(page.panel());
        assertEquals(OK, page.call("close", "{}"));
        assertNull(page.panel());
    }

    @Test
    public void setTempColorHighlightsTheChosenDots() throws Exception {
        page.call("open", "{}");
        page.draw(0, 1, 2);
        assertEquals(OK, page.call("setTempColor", "{\"color\":\"#ff0000\"}"));
        // The drawn node 1 becomes HIGHLIGHT (4), while node 3, which was not drawn, stays NORMAL
        // (1).
        assertEquals(4, dotState(1));
        assertEquals(1, dotState(3));
    }

    @Test
    public void setTempColorNeedsAPanelAndAKnownColour() throws Exception {
        assertEquals("error {\"msg\":\"请先打开密码板\"}", page.call("setTempColor", "{\"color\":\"#ff0000\"}"));
        page.call("open", "{}");
        // A colour that cannot be parsed must come back as an error callback, not as an exception
        // from the call.
        assertEquals("error {\"msg\":\"Unknown color\"}", page.call("setTempColor", "{\"color\":\"blau\"}"));
    }

    @Test
    public void hideAndShowTheOpenPanel() throws Exception {
        page.call("open", "{}");
        // hide and show are invoked directly rather than through call, so their callback is read
        // afterwards with last.
        page.module.hide(page.context("{}"));
        assertEquals(View.GONE, page.panel().getVisibility());
        page.module.show(page.context("{}"));
        assertEquals(View.VISIBLE, page.panel().getVisibility());
        assertEquals(OK, page.last());
    }
}
