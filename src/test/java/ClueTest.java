import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the MIDlet in MicroEmulator without a window, as a phone would, and follows it through
 * its start-up, a key press and the drawing of nodes read from the data library's encoding.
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

    // The bytes that src/main/data/library.py's helpers give for a Python expression. The script
    // writes its library when loaded; here it writes it nowhere.
    private static byte[] library(String expression) throws Exception {
        Process python = new ProcessBuilder("python3", "-c", "import sys; sys.argv = ['', '/dev/null']; sys.path.insert(0, 'src/main/data'); "
                + "from library import *; sys.stdout.buffer.write(" + expression + ")").start();
        byte[] bytes = python.getInputStream().readAllBytes();
        assertEquals(0, python.waitFor());
        return bytes;
    }

    // Reads one tagged value from bytes through a resource, as BoardLayout.loadNow reads its
    // elements from the library (a 109 stream).
    private static Object read(byte[] bytes, int slots) {
        GameObject stream = new GameObject(109);
        Assembler.allocate((short) 109, 3, 0, 5, stream);
        stream.refs[0] = new byte[4];
        stream.refs[2] = new ByteArrayInputStream(bytes);
        stream.ints[4] = bytes.length;
        GameObject resource = new GameObject(153);
        Assembler.allocate((short) 153, 5, 0, 3, resource);
        resource.refs[1] = stream;
        resource.refs[4] = new Object[slots];
        return BlockCodec.readTaggedValue((byte) 0, true, true, resource);
    }

    @Test
    public void aLabelDrawsItsGlyphBoxesAndASpriteItsFrame() throws Exception {
        GameObject label = (GameObject) read(library("label(2, 3, 40, 8, 't0', font('t0', 4, 6, (0, 0, 255), False))"), 8);
        GameObject sprite = new GameObject(104);
        sprite.refs[3] = read(library("sheet([[0, 0, 5, 5, 0, 0, 5, 5]], 5, 5, (255, 0, 0))"), 3);
        Assembler.setFrame(0, sprite);
        Assembler.setPosition(30, 3, sprite);
        Image screen = Image.createImage(50, 12);
        GameObject root = Assembler.getRoot();
        Assembler.acquireLock();
        try {
            BoardLayout.setSibling(root, label);
            BoardLayout.setSibling(root, sprite);
            Assembler.placeRect((short) 0, (short) 0, (short) 50, (short) 12, Assembler.currentFrame);
            Assembler.secondaryClue.scene.paint(screen.getGraphics());
            BoardLayout.setSibling(null, label);
            BoardLayout.setSibling(null, sprite);
        } finally {
            Assembler.release();
        }
        int[] row = new int[50];
        screen.getRGB(row, 0, 50, 0, 5, 50, 1);
        StringBuilder drawn = new StringBuilder();
        for (int pixel : row) {
            drawn.append(pixel == 0xff0000ff ? 'b' : pixel == 0xffff0000 ? 'r' : pixel == -1 ? '.' : '?');
        }
        // Two glyph boxes 3 wide, a pixel apart, from the label's x; the 5-wide frame from the sprite's.
        assertEquals("..bbb.bbb.....................rrrrr...............", drawn.toString());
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
