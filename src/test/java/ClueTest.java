import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the MIDlet in MicroEmulator without a window, as a phone would, and follows it through
 * its start-up and a key press.
 */
public class ClueTest {

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The system class loader keeps the MIDlet's classes the ones this test reads.
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "clue"});
        long end = System.currentTimeMillis() + 20000;
        while ((Assembler.secondaryClue == null || Assembler.secondaryClue.thread == null) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotNull("the MIDlet did not start", Assembler.secondaryClue);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void startUpMakesTheSceneRootCurrentAndItsClockRuns() throws Exception {
        GameObject root = Assembler.current;
        assertEquals(125, root.status);
        assertSame(root, Assembler.getRoot());
        GameObject group = (GameObject) root.refs[6];
        int before = group.ints[2];
        waitFor(() -> group.ints[2] > before + 100);
        assertTrue("the tick group's clock did not advance", group.ints[2] > before + 100);
        assertTrue(Assembler.secondaryClue.thread.isAlive());
    }

    @Test
    public void aKeyPressReachesTheSceneRootAndItsReleaseLetsGo() throws Exception {
        Scene scene = Assembler.secondaryClue.scene;
        GameObject root = Assembler.current;
        scene.keyPressed(Canvas.KEY_NUM5);
        waitFor(() -> root.ints[1] != 0);
        assertEquals(ActionProcessor.mapKeyToAction(Canvas.KEY_NUM5, scene), root.ints[1]);
        scene.keyReleased(Canvas.KEY_NUM5);
        waitFor(() -> root.ints[1] == 0);
        assertEquals(0, root.ints[1]);
    }
}
