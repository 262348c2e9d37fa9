package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Job 1: the start, in a MicroEmulator of its own so that nothing has run before. */
public class StartTest {
    @Test
    public void startLoadsTheDictionaryAndShowsTheSearchFormOverTheMainScreen() throws Exception {
        Phone.start();
        Form form = (Form) Phone.waitFor(SearchForm.class);
        assertEquals("行動字典", form.getTitle());
        TextField field = (TextField) form.get(0);
        assertEquals("請輸入查詢字串", field.getLabel());
        assertEquals("", field.getString());
        // the loading screen was shown with the decoding table's progress
        assertTrue((Integer) Phone.field(XDict.mainScreen, "progress") >= 60);
        // behind the form, the main screen was filled from "a" and its field left empty
        assertEquals("a", Phone.rows()[0].label);
        assertEquals("", ((SearchField) Phone.field(XDict.screen, "searchField")).getText());
    }
}
