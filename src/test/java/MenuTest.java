import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Walks the screens with the keys as a user does, through the canvas and the event queue: the
 * language list, the sound question, the timed screens, the main menu, one of its screens and
 * back.
 */
public class MenuTest {

    private static Scene scene;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "clue"});
        long end = System.currentTimeMillis() + 20000;
        while ((Assembler.secondaryClue == null || Assembler.secondaryClue.thread == null) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        scene = Assembler.secondaryClue.scene;
    }

    // The screen on show once the transition has put the head of the screen list on screen.
    private static GameObject shown(int status, int id) throws InterruptedException {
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
        assertEquals(status, head.status);
        assertEquals(id, head.ints[1]);
        assertSame(head, ((GameObject) controller.refs[1]).refs[0]);
        return head;
    }

    private static void key(int code) throws InterruptedException {
        scene.keyPressed(code);
        scene.keyReleased(code);
        Thread.sleep(300);
    }

    @Test
    public void theKeysPickALanguageAndOpenAMenuScreenAndGoBack() throws Exception {
        GameObject languages = shown(80, 1998909);
        key(-2);
        assertEquals(1, ((GameObject) languages.refs[15]).ints[2]);
        key(-5);
        GameObject question = shown(137, 2228292);
        assertEquals(28, Assembler.getCurrentIndex());
        // Its answers are on the soft keys, in the language just chosen (Polish).
        Text no = (Text) ((GameObject) ((GameObject) ((GameObject) question.refs[7]).refs[0]).refs[4]).refs[3];
        assertEquals("319/pl/12", ActionProcessor.readString(no, 0, ActionProcessor.zeroTerminatedLength(no.chars)));
        key(-5);
        GameObject menu = shown(75, 2162754);
        key(-2);
        key(-2);
        key(-5);
        shown(137, 2064447);
        // The right soft key goes back to the main menu.
        key(-7);
        assertSame(menu, shown(75, 2162754));
        // The last item opens -15 (kind 8), whose handler runs for its back command too.
        key(-2);
        key(-2);
        key(-2);
        key(-5);
        shown(8, 2195523);
        key(-7);
        assertSame(menu, shown(75, 2162754));
    }
}
