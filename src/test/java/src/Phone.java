package src;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.app.Headless;

/**
 * Runs XDict in headless MicroEmulator and works it as its user does: soft-key commands by their
 * labels, keys and taps on the current screen. Each test class runs in a JVM of its own.
 */
class Phone {
    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "src.XDict"});
        waitFor(SearchForm.class);
    }

    /** The screen shown once the display has caught up. */
    static Displayable current() throws InterruptedException {
        Thread.sleep(150);
        return Display.getDisplay(XDict.getInstance()).getCurrent();
    }

    static Displayable waitFor(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Displayable d = current();
            if (type.isInstance(d)) {
                return d;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown but " + current());
    }

    /** The labels of the current screen's commands. */
    static String labels() throws Exception {
        StringBuffer s = new StringBuffer();
        for (Object c : commands(current())) {
            s.append(((Command) c).getLabel()).append(' ');
        }
        return s.toString();
    }

    /** Presses the soft key that shows this label on the current screen. */
    static void command(String label) throws Exception {
        Displayable d = current();
        for (Object c : commands(d)) {
            if (((Command) c).getLabel().equals(label)) {
                Method m = Displayable.class.getDeclaredMethod("getCommandListener");
                m.setAccessible(true);
                ((CommandListener) m.invoke(d)).commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError(label + " not offered on " + d + ": " + labels());
    }

    private static Vector commands(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    static void key(BaseCanvas c, int keyCode) {
        c.keyPressed(keyCode);
        c.keyReleased(keyCode);
    }

    /** The device's code for a game action such as Canvas.FIRE. */
    static int action(int gameAction) {
        return XDict.screen.getKeyCode(gameAction);
    }

    static void tap(BaseCanvas c, int x, int y) {
        c.pointerPressed(x, y);
        c.pointerReleased(x, y);
    }

    /** Searches from the search form, as its 輸入 command and 確定 do. */
    static DictionaryCanvas search(String query) throws Exception {
        XDict.mainController.focusInput();
        ((TextField) ((Form) waitFor(SearchForm.class)).get(0)).setString(query);
        command("確定");
        return (DictionaryCanvas) waitFor(DictionaryCanvas.class);
    }

    /** The main screen's result rows, top to bottom. */
    static ListItem[] rows() throws Exception {
        return ((ItemListView) field(XDict.screen, "resultList")).getRows();
    }

    /** The highlighted row's text on the main screen. */
    static String selected() throws Exception {
        ItemListView list = (ItemListView) field(XDict.screen, "resultList");
        return list.getRows()[list.getSelected()].label;
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
