import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The game flow (the session's progress, root.refs[10].refs[14]) driven as the program drives it:
 * code 4 on a screen of kind 110 steps it, and the board's stage follows the flow's commands.
 */
public class GameTest {

    @Test
    public void codeFourStepsTheFlowThroughTheLevelIntoPlay() {
        clue midlet = new clue();
        Assembler.root = new GameObject(292);
        Assembler.root.refs[6] = midlet;
        Assembler.secondaryClue = midlet;
        Assembler.currentFrame = new GameObject(299);
        Assembler.currentFrame.refs[6] = new short[] {0, 0, 176, 220};
        Assembler.current = new GameObject(125);
        GameObject session = (GameObject) Assembler.getRoot().refs[10];
        GameObject progress = (GameObject) session.refs[14];
        GameObject board = (GameObject) session.refs[13];
        GameObject screen = new GameObject(110);

        ActionProcessor.process(4, screen);
        assertEquals(2, progress.ints[0]);

        // The plainest level the parse reads: deck code and mode 0, one column (slot -1, the one
        // layout A's slot picks) with one card, a 1x1 layout A and no slot rows.
        GameObject flags = new GameObject(new int[] {0, 0}, 158);
        GameObject items = new GameObject(153);
        items.refs[3] = new Object[] {1, 1, 1, 1, 0, -1, 9, 0, 1, 0, 1, 0, 1, 1, flags, 0};
        GameObject entry = new GameObject(139);
        entry.refs[0] = items;
        GameObject level = new GameObject(139);
        level.refs[0] = entry;
        progress.refs[0] = level;

        ActionProcessor.process(4, screen);
        assertEquals(3, progress.ints[0]);
        assertEquals(6, BlockCodec.getCount(board));
        GameObject tree = (GameObject) board.refs[10];
        assertEquals(1, ((java.util.Vector) tree.refs[3]).size());
        assertEquals(38, ((GameObject) tree.refs[0]).status);
        assertEquals(2, ((GameObject) board.refs[3]).status);

        ActionProcessor.process(4, screen);
        assertEquals(4, progress.ints[0]);
        assertEquals(1, BlockCodec.getCount(board));
    }
}
