import static org.junit.Assert.assertEquals;

import java.util.Vector;
import org.junit.Test;

/**
 * Starts a game from the main menu with the keys, through the canvas and the event queue: new
 * game loads the library's first level, the flow parses it onto the board and the ready screen
 * follows; its right soft key leaves the game for the main menu.
 */
public class NewGameTest {

    private static void key(Scene scene, int code) throws InterruptedException {
        scene.keyPressed(code);
        scene.keyReleased(code);
        Thread.sleep(300);
    }

    // Waits until the transition shows a screen of this kind and id at the head of the list.
    private static void shown(int status, int id) throws InterruptedException {
        GameObject controller = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[7];
        GameObject head = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            head = (GameObject) ((GameObject) controller.refs[0]).refs[1];
            if (head != null && head.status == status && head.ints[1] == id && ((GameObject) controller.refs[1]).refs[0] == head) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(status + "/" + id, head.status + "/" + head.ints[1]);
    }

    @Test
    public void newGameParsesTheLevelOntoTheBoardAndLeavingResetsTheFlow() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "clue"});
        long end = System.currentTimeMillis() + 20000;
        while ((Assembler.secondaryClue == null || Assembler.secondaryClue.thread == null) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Scene scene = Assembler.secondaryClue.scene;
        shown(80, 1998909);
        key(scene, -5);
        shown(137, 2228292);
        key(scene, -5);
        shown(75, 2162754);

        key(scene, -5);
        shown(110, 3014748);
        GameObject session = (GameObject) Assembler.getRoot().refs[10];
        GameObject progress = (GameObject) session.refs[14];
        GameObject board = (GameObject) session.refs[13];
        assertEquals(3, progress.ints[0]);
        assertEquals(6, BlockCodec.getCount(board));
        Vector columns = (Vector) ((GameObject) board.refs[10]).refs[3];
        assertEquals(2, columns.size());
        assertEquals(2, ((Vector) ((GameObject) columns.elementAt(1)).refs[2]).size());
        assertEquals(2, ((GameObject) board.refs[3]).status);
        assertEquals(true, Assembler.secondaryClue.thread.isAlive());

        key(scene, -7);
        shown(75, 2162754);
        assertEquals(0, progress.ints[0]);
    }
}
