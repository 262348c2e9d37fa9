package src;

import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Job 11: 退出 ends the program; in a MicroEmulator of its own, as nothing runs after it. */
public class ExitTest {
    @Test
    public void exitEndsTheProgram() throws Exception {
        Phone.start();
        Phone.search("beat");
        Phone.command("退出");
        java.lang.reflect.Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue((Boolean) destroyed.get(XDict.getInstance()));
    }
}
