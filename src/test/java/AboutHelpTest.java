/*
 * Opens the about page from title row 2 and help from row 4; a down key leaves about open, -7
 * returns to the title each time, and the cursor stays on row 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutHelpTest extends HeadlessGame {

    @Test
    public void aboutAndHelpOpenAndGoBack() {
        waitForMenu();
        select(2);
        assertEquals("about", 2, menu().screenId);
        press(-2);
        assertEquals("keys other than back stay on the page", 2, menu().screenId);
        press(-7);
        assertEquals(0, menu().screenId);
        select(4);
        assertEquals("help", 3, menu().screenId);
        press(-7);
        assertEquals(0, menu().screenId);
        assertEquals(4, menu().menuIndex);
    }
}
