/*
 * Starts the MIDlet headless once for the class and shares it between both tests. The first test
 * checks that pausing, by pauseApp or by hideNotify, freezes the tick group's clock until startApp
 * or showNotify. The second sets a flag, ends the MIDlet, and checks that a fresh scene root
 * reading the save gets the flag back. Name order runs the pause test first, since the save test
 * kills the game thread. clock reads the root tick group's counter. readSaveAndEnd rewrites a new
 * root's start-up sequence so that a single update does the read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Pauses, resumes and ends the MIDlet in MicroEmulator without a window (its record stores are
 * kept in memory), and starts the next session on the save written at the exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifecycleTest {

    /**
     * Set once by start; both tests drive this same instance.
     */
    private static clue midlet;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "clue"});
        // Waits for the game thread as well as the MIDlet object, since the tests rely on the
        // clock running.
        waitFor(() -> Assembler.secondaryClue != null && Assembler.secondaryClue.thread != null);
        midlet = Assembler.secondaryClue;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Gives up silently after ten seconds; callers assert the condition themselves to report a
        // failure.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private static int clock() {
        // root.refs[6] is the tick group whose ints[2] ClueTest also watches grow while the
        // program runs.
        return ((GameObject) Assembler.getRoot().refs[6]).ints[2];
    }

    // Lets a new scene root's start-up sequence run only stage 4 (read the save pair) and stage 8.
    private static void readSaveAndEnd(GameObject root) {
        // The sequence sits at refs[2] of the session (root.refs[10]); Midlet.start and the save
        // test take its becoming null as start-up having ended.
        GameObject sequence = (GameObject) ((GameObject) root.refs[10]).refs[2];
        ((int[]) sequence.refs[0])[0] = 8;
        ((int[]) sequence.refs[0])[1] = 4;
        sequence.ints[0] = 1;
    }

    @Test
    public void pauseStopsTheClockUntilResumeAndKeysComeThroughAfterIt() throws Exception {
        Scene scene = midlet.scene;
        GameObject root = Assembler.current;
        // Pass 0 pauses the MIDlet itself, pass 1 only hides the canvas; each pass has to leave
        // the program running and taking keys for the next.
        for (int way = 0; way < 2; way++) {
            if (way == 0) {
                midlet.pauseApp();
            } else {
                scene.hideNotify();
            }
            // The pause travels through the event queue, so the clock is sampled only after the
            // queue has drained.
            waitFor(() -> midlet.queueSize == 0);
            int paused = clock();
            Thread.sleep(300);
            // Three hundred milliseconds with no change shows the clock is stopped, not merely
            // slow.
            assertEquals("the clock ran while paused", paused, clock());
            if (way == 0) {
                midlet.startApp();
            } else {
                scene.showNotify();
            }
            // A rise of more than 100 shows real ticking after the resume, not one leftover step.
            waitFor(() -> clock() > paused + 100);
            assertTrue("the clock did not run again", clock() > paused + 100);
            // A key round trip after each resume shows input is handled again, not just the clock.
            scene.keyPressed(Canvas.KEY_NUM5);
            waitFor(() -> root.ints[1] != 0);
            assertEquals(ActionProcessor.mapKeyToAction(Canvas.KEY_NUM5, scene), root.ints[1]);
            scene.keyReleased(Canvas.KEY_NUM5);
            waitFor(() -> root.ints[1] == 0);
            assertEquals(0, root.ints[1]);
        }
    }

    @Test
    public void saveWrittenOnExitIsReadBackByTheNextStart() throws Exception {
        GameObject root = Assembler.current;
        waitFor(() -> ((GameObject) root.refs[10]).refs[2] == null);
        // The flag is written under the program's lock so the game thread cannot run in between.
        Assembler.acquireLock();
        ((boolean[]) ((GameObject) ((GameObject) root.refs[10]).refs[0]).refs[0])[3] = true;
        Assembler.release();
        // destroyApp(true) writes the save to the in-memory record store and stops the game
        // thread, which the next assert confirms.
        midlet.destroyApp(true);
        assertFalse(midlet.thread.isAlive());

        // A root constructed directly starts with flag 3 false, so only reading the save can set
        // it.
        GameObject next = new GameObject(125);
        boolean[] restored = (boolean[]) ((GameObject) ((GameObject) next.refs[10]).refs[0]).refs[0];
        assertFalse(restored[3]);
        readSaveAndEnd(next);
        // One update of the new root runs its rewritten sequence against the save written above.
        BlockCodec.update(0, 0, next);
        assertTrue("the save was not read back", restored[3]);
    }
}
