import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the MIDlet as the README does, through MicroEmulator's MIDlet class loader, which serves
 * the data library to the program. The program's classes are that loader's, so their state is
 * read by reflection.
 */
public class StartUpTest {

    private static ClassLoader loader;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"clue"});
        long end = System.currentTimeMillis() + 20000;
        while (org.microemu.MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        loader = org.microemu.MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    static Object get(Object object, String name) throws Exception {
        Class<?> type = object instanceof Class ? (Class<?>) object : object.getClass();
        return type.getField(name).get(object instanceof Class ? null : object);
    }

    static Object ref(Object object, int index) throws Exception {
        return ((Object[]) get(object, "refs"))[index];
    }

    static Object session() throws Exception {
        return ref(get(loader.loadClass("Assembler"), "current"), 10);
    }

    // Waits until the start-up sequence (the session's refs[2]) has ended or the time is up.
    static void waitForStartUp() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (ref(session(), 2) != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void startUpReachesStageEightAndShowsTheLanguageList() throws Exception {
        waitForStartUp();
        assertNull("the start-up sequence did not reach stage 8", ref(session(), 2));
        Object controller = ref(session(), 7);
        Object head = ref(ref(controller, 0), 1);
        assertNotNull(head);
        // The host's locale is none of the program's languages: the language list (-6) is first.
        assertEquals((short) 80, get(head, "status"));
        assertEquals(1998909, ((int[]) get(head, "ints"))[1]);
        Object transition = ref(controller, 1);
        long end = System.currentTimeMillis() + 10000;
        while (ref(transition, 0) != head && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertSame("the language list is not on screen", head, ref(transition, 0));
        assertTrue(((Thread) get(get(loader.loadClass("Assembler"), "secondaryClue"), "thread")).isAlive());
    }

    @Test
    public void theLanguageListIsDrawnFromItsData() throws Exception {
        waitForStartUp();
        Object head = ref(ref(ref(session(), 7), 0), 1);
        long end = System.currentTimeMillis() + 10000;
        while (ref(ref(ref(session(), 7), 1), 0) != head && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Class<?> assembler = loader.loadClass("Assembler");
        Class<?> node = loader.loadClass("GameObject");
        Image screen = Image.createImage(176, 220);
        Method paint = loader.loadClass("Scene").getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        assembler.getMethod("acquireLock").invoke(null);
        try {
            assembler.getMethod("placeRect", short.class, short.class, short.class, short.class, node)
                    .invoke(null, (short) 0, (short) 0, (short) 176, (short) 220, get(assembler, "currentFrame"));
            paint.invoke(get(get(assembler, "secondaryClue"), "scene"), screen.getGraphics());
        } finally {
            assembler.getMethod("release").invoke(null);
        }
        // The first item's label lies at (2, 2) in the first item, at the top of the list at
        // (8, 40): its first glyph is a box 5 wide and 10 high from (10, 42), the next from (16, 42).
        // The first item is selected, so it is framed from (8, 40); the second, 20 lower, is not.
        assertEquals("#.#####.#####", row(screen, 46));
        assertEquals("..#####.#####", row(screen, 66));
    }

    private static String row(Image screen, int y) {
        int[] row = new int[13];
        screen.getRGB(row, 0, 13, 8, y, 13, 1);
        StringBuilder drawn = new StringBuilder();
        for (int pixel : row) {
            drawn.append(pixel == 0xff000000 ? '#' : '.');
        }
        return drawn.toString();
    }
}
