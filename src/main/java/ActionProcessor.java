/*
 * Routes input and commands through generic GameObject nodes whose status code decides what their
 * refs, ints and shorts slots mean. Key codes become action codes in mapKeyToAction, and
 * dispatchEvent packs events into the bounded queue of a clue object. process and dispatchCommand
 * then send each command code to the rules for the target's status, handleOpcode runs menu and
 * settings commands, and writeOperands lists the codes a code expands to. Most methods share state
 * through Assembler.getRoot().refs[10], whose slot 13 holds the board, 11 the sound options, 14
 * the game flow and 17 the stats node. release tears a node's parts down by status, and the
 * stepping methods (stepState, setState, setDirty, setStateFlags) keep flags that findFreeSlot,
 * isEnabled and canAdvance read.
 */
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class ActionProcessor {
    /**
     * Type codes 0, 1 and 2 each build a fresh GameObject of a fixed status. Any other code falls
     * through every branch and returns null, so a caller that passes an unchecked code has to
     * handle null.
     */
    public static GameObject createByType(int i) {
        GameObject gameObject = null;
        if (i == 0) {
            gameObject = new GameObject(87);
        } else if (i == 1) {
            gameObject = new GameObject(229);
        } else if (i == 2) {
            gameObject = new GameObject(17);
        }
        return gameObject;
    }

    /**
     * Turns a unit on or off through two slots. refs[29] is the node BoardLayout starts or stops.
     * refs[20] is the target that the enable path binds item 41 to and that the disable path
     * switches off.
     */
    public static void applyState(boolean enable, GameObject gameObject) {
        if (enable) {
            // Item 41 comes from the list held in refs[1].refs[0]. Its ints[0] is saved before its
            // refs[0] is pointed at refs[20] and written back afterwards, and count and index
            // return to 0, so the rebound item begins again at position 0.
            GameObject item = (GameObject) nextItem(41, (GameObject) ((GameObject) gameObject.refs[1]).refs[0]);
            int v = item.ints[0];
            item.refs[0] = (GameObject) gameObject.refs[20];
            item.ints[0] = v;
            item.count = 0;
            item.index = 0;
            // refs[29] is started only after item 41 has been rebound, so it starts with the new
            // target already in place.
            BoardLayout.start((GameObject) gameObject.refs[29]);
            return;
        }
        ((GameObject) gameObject.refs[29]).ints[2] = 0;
        GameObject item = (GameObject) gameObject.refs[29];
        if (item != null) {
            BoardLayout.stop(item);
            Assembler.detach(item);
        }
        BoardLayout.setEnabled(false, (GameObject) gameObject.refs[20]);
    }

    /**
     * Status 162 units are left exactly as they are. Every other unit is detached from its list
     * first and then switched off with BoardLayout.applyState(false, ...).
     */
    public static void resetUnit(GameObject gameObject) {
        if (gameObject.status != 162) {
            Assembler.detach(gameObject);
            BoardLayout.applyState(false, gameObject);
            return;
        }
    }

    /**
     * Picks the text for the unit's current move. Status-90 units carry the string id directly in
     * ints[1]. Other units choose one of four ids from the int table in refs[1].refs[2], according
     * to the state of refs[1].
     */
    public static Text findMove(GameObject gameObject) {
        int i;
        if (gameObject.status != 90) {
            // Column choice: a non-zero BlockCodec.getPending gives column 2. Otherwise
            // Assembler.getState 0 gives column 0, state 1 gives column 3, and any other state
            // gives column 1. For example, getPending 0 with getState 5 loads the id stored at
            // index 1.
            if (BlockCodec.getPending((GameObject) gameObject.refs[1]) == 0) {
                if (Assembler.getState((GameObject) gameObject.refs[1]) == 0) {
                    i = 0;
                } else if (Assembler.getState((GameObject) gameObject.refs[1]) == 1) {
                    // Only column 3 records the choice, keyed by refs[1]'s index and the id in
                    // column 3. The other columns return their text without recording anything.
                    i = 3;
                    BoardLayout.recordChoice(getIndex((GameObject) gameObject.refs[1]), ((int[]) ((GameObject) gameObject.refs[1]).refs[2])[3]);
                } else {
                    i = 1;
                }
            } else {
                i = 2;
            }
            return BlockCodec.loadConstant(((int[]) ((GameObject) gameObject.refs[1]).refs[2])[i]);
        }
        // For status 90, the id in ints[1] is recorded under key -1, but only when state is
        // non-zero. The text is returned either way.
        Text text = BlockCodec.loadConstant(gameObject.ints[1]);
        if (gameObject.state != 0) {
            BoardLayout.recordChoice(-1, gameObject.ints[1]);
        }
        return text;
    }

    /**
     * Returns the index (0 to 2) of the first of the three entries in refs[0] whose flag is set,
     * or -1 when none is set. Each rule below is one that stepState clears: for the matching
     * status, stepState sets ints[3] to 8 or 10, state to 0, or ints[0] to 6, so a stepped entry
     * stops counting here.
     */
    public static int findFreeSlot(GameObject gameObject) {
        int i = -1;
        for (int i2 = 0; i2 < 3; i2++) {
            GameObject gameObject2 = ((GameObject[]) gameObject.refs[0])[i2];
            short s = gameObject2.status;
            short s2;
            // Status 233 counts only while its ints[0] is not 6 and the shared flag
            // root.refs[10].refs[17].state is set. Clearing that shared flag makes every 233 entry
            // read as not set at once.
            if (s != 233) {
                if (s != 158) {
                    if (s != 82) {
                        if (s != 6) {
                            // Unlisted statuses treat any ints[3] other than 8 as set. Status 82
                            // uses 10 instead, the value stepState gives it.
                            if (gameObject2.ints[3] != 8) {
                                s2 = 1;
                            } else {
                                s2 = 0;
                            }
                        } else {
                            s2 = gameObject2.state;
                        }
                    } else if (gameObject2.ints[3] != 10) {
                        s2 = 1;
                    } else {
                        s2 = 0;
                    }
                } else {
                    s2 = gameObject2.state;
                }
            } else if (gameObject2.ints[0] != 6 && ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).state != 0) {
                s2 = 1;
            } else {
                s2 = 0;
            }
            // The loop stops at the first set entry, so when several are set the lowest index
            // wins.
            if (s2 != 0) {
                i = i2;
                break;
            }
        }
        return i;
    }

    /**
     * Writes a rectangle into slots 4 to 7 of the int array in refs[1], widening each short to
     * int. applyAction's action 13 saves an owner's count, maxValue, level and index here.
     */
    public static void setCoords(short s, short s2, short s3, short s4, GameObject gameObject) {
        int[] iArr = (int[]) gameObject.refs[1];
        iArr[4] = s;
        iArr[5] = s2;
        iArr[6] = s3;
        iArr[7] = s4;
    }

    /**
     * Removes child i from the column in refs[4], whose live length is ints[1]. It closes the gap
     * by moving every later child up one slot and placing it again.
     */
    public static void removeAt(GameObject gameObject, int i) {
        // The removed child is switched off before the shift overwrites its slot, so it does not
        // stay visible after losing its place.
        BoardLayout.setEnabled(false, ((GameObject[]) gameObject.refs[4])[i]);
        int size = gameObject.ints[1];
        // Every row is assumed to have the removed child's height. Moved children are placed at y
        // = slot * height, so with height 20, removing slot 1 of 4 moves the old slots 2 and 3 to
        // y 20 and 40.
        short height = getHeight(((GameObject[]) gameObject.refs[4])[i]);
        while (i < size - 1) {
            BlockCodec.storeChild(i, ((GameObject[]) gameObject.refs[4])[i + 1], gameObject);
            Assembler.setPosition((short) 0, (short) (i * height), ((GameObject[]) gameObject.refs[4])[i]);
            i++;
        }
        // The live count drops by one only after the shift. Visibility and spans are then
        // recomputed from the new count.
        gameObject.ints[1] = size - 1;
        BoardLayout.refreshVisibility(gameObject);
        BlockCodec.updateSpans(gameObject);
    }

    /**
     * Only action 10 does anything: it plays option i2, without looping, on the options node
     * refs[11]. Every other action is ignored.
     */
    public static void handleAction(int i, int i2, GameObject gameObject) {
        if (i == 10) {
            ActionProcessor.applyOption(i2, false, (GameObject) gameObject.refs[11]);
        }
    }

    /**
     * Ends a phase by status and always leaves the node in BlockCodec state 4. Status 165 resets
     * its unit and steps refs[2]. Status 76 also reports a kind-6 selection before marking it
     * done. Any other status just marks the board's selection done.
     */
    private static void runPhase(GameObject gameObject) {
        short s = gameObject.status;
        if (s != 165) {
            if (s != 76) {
                // The selection is read from the board at root.refs[10].refs[13] each time it is
                // needed, not from the node itself.
                BlockCodec.markDone(Assembler.getSelected((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
                BlockCodec.setState(4, gameObject);
                return;
            }
            GameObject board = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
            // A kind-6 selection posts event 28 with the selection's index before markDone runs on
            // it.
            if (BlockCodec.computeKind(Assembler.getSelected(board)) == 6) {
                BoardLayout.postEvent(28, getIndex(Assembler.getSelected(board)), 0, board);
            }
            BlockCodec.markDone(Assembler.getSelected(board));
            // Only status 76 re-enables refs[1] here.
            BoardLayout.setEnabled(true, (GameObject) gameObject.refs[1]);
            BlockCodec.setState(4, gameObject);
            return;
        }
        // Status 165 first resets the unit in refs[3] and then moves refs[2] through setState 1 on
        // to 5. The step through 1 runs refreshFlags(true) and puts refs[5] in state 0. Leaving 1
        // for 5 then runs refreshFlags(false) and shows refs[6], provided refs[2] is not status
        // 202.
        resetUnit((GameObject) gameObject.refs[3]);
        setState(1, (GameObject) gameObject.refs[2]);
        ActionProcessor.setState(5, (GameObject) gameObject.refs[2]);
        BlockCodec.setState(4, gameObject);
    }

    /**
     * Frees the links of a node; release uses it as the fallback for most statuses. Each optional
     * reference is dropped only when present, and the node itself is detached last, after its
     * parts.
     */
    private static void releaseResources(GameObject gameObject) {
        // refs[15]'s ints[2] is saved into ints[5] before the reference is dropped, so that value
        // outlives the release.
        if (gameObject.refs[15] != null) {
            gameObject.ints[5] = ((GameObject) gameObject.refs[15]).ints[2];
            gameObject.refs[15] = null;
        }
        // The channel in refs[18] is stopped only when refs[19] is set, so this test must come
        // before refs[19] is cleared further down.
        if (gameObject.refs[19] != null) {
            GameObject channel = (GameObject) gameObject.refs[18];
            if (channel != null) {
                BoardLayout.stop(channel);
                Assembler.detach(channel);
            }
        }
        // refs[17] is unbound with attachTo(null, ...), which clears its parent link, before the
        // reference itself is dropped.
        if (gameObject.refs[17] != null) {
            attachTo(null, (GameObject) gameObject.refs[17]);
            gameObject.refs[17] = null;
        }
        if (gameObject.refs[19] != null) {
            BoardLayout.setSibling(null, (GameObject) gameObject.refs[19]);
            gameObject.refs[19] = null;
        }
        // refs[14] is released, but the reference is left in place on the node.
        if (gameObject.refs[14] != null) {
            Assembler.release((GameObject) gameObject.refs[14]);
        }
        Assembler.detach(gameObject);
    }

    /**
     * Returns child i of the array in refs[4]. There is no range check beyond the array's own, so
     * i must be below its length.
     */
    public static GameObject getChild(int i, GameObject gameObject) {
        return ((GameObject[]) gameObject.refs[4])[i];
    }

    /**
     * Looks up a string id in the table refs[0].refs[1], at row refs[1].ints[0] and column i, and
     * returns that text formatted for the node. Column 7 also records the choice under refs[1]'s
     * index; the other columns only read.
     */
    public static Text resolveMove(int i, GameObject gameObject) {
        if (i == 7) {
            BoardLayout.recordChoice(getIndex((GameObject) gameObject.refs[1]), ((int[][]) ((GameObject) gameObject.refs[0]).refs[1])[((GameObject) gameObject.refs[1]).ints[0]][i]);
        }
        Text c = BlockCodec.loadConstant(((int[][]) ((GameObject) gameObject.refs[0]).refs[1])[((GameObject) gameObject.refs[1]).ints[0]][i]);
        return BoardLayout.formatText(new Text(c), gameObject);
    }

    /**
     * Focuses the node under the root, redraws its box with updateBounds, and then lays it out.
     * The redraw therefore uses the bounds the node has before Assembler.layout runs.
     */
    public static void refreshLayout(GameObject gameObject) {
        Assembler.focus(gameObject, Assembler.getRoot());
        ActionProcessor.updateBounds(gameObject);
        Assembler.layout(gameObject);
    }

    /**
     * Finds the child whose getIndex equals key i. Status 200 delegates to refs[10]. Status 148
     * searches the Vector in refs[4] and stops at the first match. Every other status scans the
     * first ints[0] entries of the array in refs[0]. Null means there was no match.
     */
    public static GameObject findByKey(int i, GameObject gameObject) {
        short s = gameObject.status;
        if (s != 200) {
            if (s != 148) {
                GameObject found = null;
                // This scan has no break, so when two entries share the key, the later one is
                // returned.
                for (int i2 = 0; i2 < gameObject.ints[0]; i2++) {
                    if (getIndex(((GameObject[]) gameObject.refs[0])[i2]) == i) {
                        found = ((GameObject[]) gameObject.refs[0])[i2];
                    }
                }
                return found;
            }
            GameObject found = null;
            for (int i3 = 0; i3 < ((Vector) gameObject.refs[4]).size(); i3++) {
                if (getIndex((GameObject) ((Vector) gameObject.refs[4]).elementAt(i3)) == i) {
                    found = (GameObject) ((Vector) gameObject.refs[4]).elementAt(i3);
                    break;
                }
            }
            return found;
        }
        return findByKey(i, (GameObject) gameObject.refs[10]);
    }

    /**
     * Builds an overlay by appending parts from one shared entry's list. It appends part 0 when
     * first is set, else part 5 when even is set, else part 4; then part 0 again when odd is set,
     * and part 3 when extra is set. For example, first false, odd true and even false appends
     * parts 4 and 0.
     */
    public static void drawOverlay(GameObject gameObject, boolean first, boolean odd, boolean even, boolean extra) {
        GameObject c = BoardLayout.getEntry(5472423);
        GameObject gameObject2 = (GameObject) c.refs[0];
        // All four parts are fetched up front from the entry's list in c.refs[0], whether or not
        // they are appended.
        GameObject gameObject3 = (GameObject) nextItem(0, gameObject2);
        GameObject gameObject4 = (GameObject) nextItem(4, gameObject2);
        Object nextItem = nextItem(5, gameObject2);
        GameObject gameObject5 = (GameObject) nextItem(3, gameObject2);
        if (first) {
            BoardLayout.append(gameObject3, gameObject);
        } else if (even) {
            BoardLayout.append((GameObject) nextItem, gameObject);
        } else {
            BoardLayout.append(gameObject4, gameObject);
        }
        if (odd) {
            BoardLayout.append(gameObject3, gameObject);
        }
        if (extra) {
            BoardLayout.append(gameObject5, gameObject);
        }
        // After appending, the node moves to x 2 at its current y offset. The entry is released
        // only once its parts are in place.
        Assembler.setPosition((short) 2, BlockCodec.getOffset(gameObject), gameObject);
        Assembler.release(c);
    }

    /**
     * Replaces the first occurrence of pattern text2 in text with text3 and reports whether one
     * was found. Only one occurrence is replaced per call.
     */
    public static boolean tryApplyMove(Text text, Text text2, Text text3) {
        int a = BlockCodec.indexOfBytes(text2, text);
        if (a != -1) {
            // The length replaced is the pattern's own zero-terminated length, so copyRange grows
            // or shrinks text by the difference between text3's and text2's lengths.
            copyRange(a, text3, zeroTerminatedLength(text2.chars), text);
        }
        return a != -1;
    }

    /**
     * Marks which of the three values in refs[7] the board's current selection lacks. For each
     * value, the flag array refs[6].refs[7] gets 1 when the value is missing and 0 when present,
     * and slot i's int on refs[6] is set to 29 or 0 to match.
     */
    public static void updateFlags(GameObject gameObject) {
        ((GameObject) gameObject.refs[6]).index = 1;
        for (int i = 0; i < 3; i++) {
            boolean containsValue = containsValue(((int[]) gameObject.refs[7])[i], Assembler.getSelected((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
            ((int[]) ((GameObject) gameObject.refs[6]).refs[7])[i] = containsValue ? 0 : 1;
            BlockCodec.setIntAt(i, containsValue ? 0 : 29, (GameObject) gameObject.refs[6]);
        }
    }

    /**
     * Sets up gameObject3 as a fresh holder. refs[0] and refs[3] both point at gameObject and
     * refs[5] at gameObject2. New arrays of 48 and 12 entries go into refs[7] and refs[10], and
     * ints[2] records the 12. initSlot calls this before clearing its own part slots.
     */
    public static void initState(GameObject gameObject, GameObject gameObject2, GameObject gameObject3) {
        gameObject3.refs[0] = gameObject;
        gameObject3.refs[8] = null;
        gameObject3.refs[10] = new GameObject[12];
        gameObject3.refs[6] = null;
        gameObject3.refs[9] = null;
        gameObject3.refs[7] = new GameObject[48];
        gameObject3.refs[3] = gameObject;
        gameObject3.refs[5] = gameObject2;
        gameObject3.ints[2] = 12;
        gameObject3.state = 9999;
        gameObject3.index = 9999;
        gameObject3.shorts[0] = 9999;
        gameObject3.shorts[1] = 9999;
        for (int i = 0; i < 48; i++) {
            ((GameObject[]) gameObject3.refs[7])[i] = null;
        }
        for (int i2 = 0; i2 < 12; i2++) {
            ((GameObject[]) gameObject3.refs[10])[i2] = null;
        }
    }

    /**
     * True once ints[6] has reached ints[2]. When this holds for a disabled entry, fitLabelText
     * keeps refs[25] shown.
     */
    public static boolean isFull(GameObject gameObject) {
        return gameObject.ints[6] == gameObject.ints[2];
    }

    /**
     * Walks a node tree depth first and notifies each node with message -122, carrying z as 1 or
     * 0. Children are reached through refs[3] (first child) and refs[0] (next sibling), the links
     * insertBefore maintains, and each child's subtree is finished before its parent's message
     * goes out.
     */
    public static void clearTree(boolean z, GameObject gameObject) {
        short s = gameObject.status;
        // Statuses 216, 10, 55, 197 and 104 are leaves for this walk. They get only the refocus
        // step, with no recursion and no message.
        if (s != 216 && s != 10 && s != 55 && s != 197 && s != 104) {
            // When z is false and the root's refs[4] is this node, focus returns to the root
            // before any child is visited.
            if (!z) {
                GameObject c = Assembler.getRoot();
                if (((GameObject) c.refs[4]) == gameObject) {
                    Assembler.focus(c, Assembler.getRoot());
                }
            }
            for (GameObject gameObject2 = (GameObject) gameObject.refs[3]; gameObject2 != null; gameObject2 = (GameObject) gameObject2.refs[0]) {
                clearTree(z, gameObject2);
            }
            BoardLayout.sendMessage(gameObject, -122, z ? 1 : 0, gameObject);
            return;
        }
        if (!z) {
            GameObject c2 = Assembler.getRoot();
            if (((GameObject) c2.refs[4]) == gameObject) {
                Assembler.focus(c2, Assembler.getRoot());
            }
        }
    }

    /**
     * Sends message -128 to the node itself, with 1 for visible and 0 for hidden. hideNode is this
     * call with false.
     */
    public static void setVisible(boolean z, GameObject gameObject) {
        BoardLayout.sendMessage(gameObject, -128, z ? 1 : 0, gameObject);
    }

    /**
     * Places the cursor child of refs[4] near the bottom right of refs[2]. x is refs[2]'s length
     * minus 27. The cursor's bottom edge sits 4 above refs[11]'s offset plus refs[2]'s height.
     * With length 120, offset 10, height 50 and cursor height 12, the cursor goes to (93, 44).
     */
    public static void layoutItems(GameObject gameObject) {
        GameObject cursor = BlockCodec.getCursor((GameObject) gameObject.refs[4]);
        Assembler.setPosition((short) ((BlockCodec.getLength((GameObject) gameObject.refs[2]) - 27) + 0), (short) (((BlockCodec.getOffset((GameObject) gameObject.refs[11]) + getHeight((GameObject) gameObject.refs[2])) - 4) - getHeight(cursor) + 0), cursor);
    }

    /**
     * Calls setStateFlags with its third flag fixed to true, so any -124 event it posts carries
     * payload 1.
     */
    public static void showPanel(boolean z, boolean z2, GameObject gameObject) {
        setStateFlags(z, z2, true, gameObject);
    }

    /**
     * Posts event 26 to the board only when a board exists and its computeKind is not 6. handleKey
     * calls this for most of the statuses it handles.
     */
    private static void hideHighlight() {
        if (((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]) != null && BlockCodec.computeKind((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]) != 6) {
            BoardLayout.postEvent(26, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
        }
    }

    /**
     * Keeps a running maximum: iArr[i] is raised to i2 when i2 is larger and is left alone
     * otherwise. For example, iArr[i] 3 with i2 4 stores 4, and i2 2 leaves 3.
     */
    private static void maxAt(int i, int i2, int[] iArr) {
        int i3 = iArr[i];
        if (i2 <= i3) {
            i2 = iArr[i];
        }
        iArr[i] = i2;
    }

    /**
     * Resizes child i of refs[14] to height 32, keeping its length. It moves the child 16 up and
     * moves each of the child's own children 16 down, the opposite amount.
     */
    public static void arrangeChildren(int i, GameObject gameObject) {
        GameObject child = getChild(i, (GameObject) gameObject.refs[14]);
        BlockCodec.moveTo(BlockCodec.getLength(child), (short) 32, child);
        Assembler.setPosition(getLeft(child), (short) (BlockCodec.getOffset(child) - 16), child);
        for (int i2 = 0; i2 < Assembler.childCount(child); i2++) {
            GameObject item = BoardLayout.getChildAt(i2, child);
            Assembler.setPosition(getLeft(item), (short) (BlockCodec.getOffset(item) + 16), item);
        }
    }

    /**
     * Sets the menu item's code to the action that flips the current setting. When
     * BlockCodec.isChecked reports the settings on, item 6 gets -56, which handleOpcode turns into
     * setFlagGlobal(false). Otherwise it gets -55, which sets the flag to true.
     */
    public static void updateScore(GameObject gameObject) {
        short s;
        Object obj = null;
        boolean checked = BlockCodec.isChecked(Assembler.getSettings());
        GameObject gameObject2 = (GameObject) nextItem(6, (GameObject) gameObject.refs[6]);
        if (checked) {
            s = -56;
        } else {
            s = -55;
        }
        // The code is kept in the item's shorts[5]. The owning node is redrawn afterwards so the
        // changed item shows.
        setStatus(s, gameObject2);
        ActionProcessor.updateBounds(gameObject);
    }

    /**
     * Adds value i2 to the int list of the node whose key is i. findByKey returns null for an
     * unknown key, so i must exist in gameObject.
     */
    public static void relocate(int i, int i2, GameObject gameObject) {
        addUnique(i2, ActionProcessor.findByKey(i, gameObject));
    }

    /**
     * Shows text 100 + refs[6].ints[2] in refs[3], or settings text 11 when that entry is not
     * enabled on the board. For example, ints[2] 4 loads buffer 104.
     */
    public static void checkTarget(GameObject gameObject) {
        Text e = BlockCodec.loadBuffer(100 + ((GameObject) gameObject.refs[6]).ints[2]);
        GameObject gameObject2 = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
        if (!isEnabled(((GameObject) gameObject.refs[6]).ints[2], gameObject2)) {
            e = loadSettings(11, gameObject);
        }
        BlockCodec.setText(e, (GameObject) gameObject.refs[3]);
    }

    /**
     * Returns the last column the node covers. count is the left edge and level the width, as
     * setBounds stores them, so left 10 and width 5 give 14.
     */
    public static short getSpan(GameObject gameObject) {
        return (short) ((gameObject.count + gameObject.level) - 1);
    }

    /**
     * Replaces i2 characters of text2, starting at position i, with the whole of text. When text
     * is shorter than i2, the surplus characters are removed. When it is longer, the first i2
     * characters overwrite and the rest are inserted one at a time, shifting text2 to the right.
     */
    public static void copyRange(int i, Text text, int i2, Text text2) {
        short s;
        int maxIndex = zeroTerminatedLength(text.chars);
        // Shrinking case: replacing the two characters '%1' at position 2 of 'ab%1cd' with 'X'
        // writes X at 2 and removes 1 character at 3, giving 'abXcd'.
        if (maxIndex < i2) {
            for (int i3 = 0; i3 < maxIndex; i3++) {
                text2.chars[i + i3] = text.chars[i3];
            }
            BoardLayout.removeAt(i + maxIndex, i2 - maxIndex, text2);
            return;
        }
        // Growing or equal case: replacing the same two characters with 'XYZ' overwrites positions
        // 2 and 3 with X and Y and then inserts Z at 4, giving 'abXYZcd'. A replacement of equal
        // length only overwrites.
        for (int i4 = 0; i4 < i2; i4++) {
            text2.chars[i + i4] = text.chars[i4];
        }
        for (int i5 = i2; i5 < maxIndex; i5++) {
            int i6 = i + i5;
            s = text.chars[i5];
            // Each insertion re-measures text2 and makes room for one more character plus the
            // terminator. The shift loop starts at the terminator, so the 0 moves up along with
            // the text.
            int maxIndex2 = zeroTerminatedLength(text2.chars);
            // A position past the current end is skipped, so an insertion cannot leave a gap
            // before the terminator.
            if (i6 <= maxIndex2) {
                ensureCapacity(maxIndex2 + 1, text2);
                for (int i7 = maxIndex2 + 1; i7 > i6; i7--) {
                    text2.chars[i7] = text2.chars[i7 - 1];
                }
                text2.chars[i6] = s;
            }
        }
    }

    /**
     * Drops the rows built by initTable: the row objects in refs[14] and the text slots in
     * refs[22]. Both are sized ints[5], or 1 when ints[5] is 0, the same rule initTable uses. Each
     * row is detached and released, and each slot detached, before both arrays are dropped.
     */
    private static void clearSlots(GameObject gameObject) {
        if (((GameObject[]) gameObject.refs[14]) != null) {
            int i = gameObject.ints[5] == 0 ? 1 : gameObject.ints[5];
            for (int i2 = 0; i2 < i; i2++) {
                BoardLayout.setSibling(null, ((GameObject[]) gameObject.refs[14])[i2]);
                release(((GameObject[]) gameObject.refs[14])[i2]);
                ((GameObject[]) gameObject.refs[14])[i2] = null;
                BoardLayout.setSibling(null, ((GameObject[]) gameObject.refs[22])[i2]);
                ((GameObject[]) gameObject.refs[22])[i2] = null;
            }
            gameObject.refs[14] = null;
            gameObject.refs[22] = null;
        }
    }

    /**
     * Acts only when refs[9] is present. refs[8] and refs[7] get items 1 and 2 of refs[6]'s list
     * as their refs[0], and then BoardLayout.setSibling links refs[9] to this node.
     */
    public static void linkNeighbors(GameObject gameObject) {
        if (gameObject.refs[9] != null) {
            ((GameObject) gameObject.refs[8]).refs[0] = (GameObject) nextItem(1, (GameObject) gameObject.refs[6]);
            ((GameObject) gameObject.refs[7]).refs[0] = (GameObject) nextItem(2, (GameObject) gameObject.refs[6]);
            BoardLayout.setSibling(gameObject, (GameObject) gameObject.refs[9]);
        }
    }

    public static boolean isSet(int i, GameObject gameObject) {
        return ((boolean[]) gameObject.refs[0])[i];
    }

    /**
     * Follows a chain of nodes to the one at its end. Status 52 descends into the child chosen by
     * ints[2] and repeats, stopping when ints[2] is -1. Status 140 steps once into refs[4] when
     * shorts[1] is set and refs[4] exists. Anything else is itself the answer.
     */
    public static GameObject resolveTarget(GameObject gameObject) {
        short s = gameObject.status;
        if (s != 52) {
            if (s != 140) {
                return gameObject;
            }
            if (!(gameObject.shorts[1] == 0 || gameObject.refs[4] == null)) {
                gameObject = (GameObject) gameObject.refs[4];
            }
            return gameObject;
        }
        if (gameObject.ints[2] != -1) {
            gameObject = resolveTarget(((GameObject[]) gameObject.refs[4])[gameObject.ints[2]]);
        }
        return gameObject;
    }

    public static byte getCell(int i, int i2, GameObject gameObject) {
        return ((byte[][]) gameObject.refs[0])[i][i2];
    }

    // Maps a raw key code to an internal action code.
    public static int mapKeyToAction(int i, Scene scene) {
        // Explicit codes are tested before the Canvas is asked. 1, 6, 2 and 5 (the Canvas
        // game-action values UP, DOWN, LEFT and RIGHT) become actions 1, 2, 3 and 4. 42 and 35
        // (the characters '*' and '#') become 17 and 18. The digit characters 48 to 57 ('0' to
        // '9') become 7 to 16.
        if (i == 1) {
            return 1;
        }
        if (i == 6) {
            return 2;
        }
        if (i == 2) {
            return 3;
        }
        if (i == 5) {
            return 4;
        }
        if (i == 99999) {
            return 22;
        }
        if (i == 99999) {
            return 23;
        }
        if (i == 42) {
            return 17;
        }
        if (i == 35) {
            return 18;
        }
        // -5, -6 and -7 are handled before the game-action fallback. -5 gives 20, the same action
        // the fallback gives for FIRE.
        if (i == -5) {
            return 20;
        }
        if (i == -6) {
            return 26;
        }
        if (i == -7) {
            return 27;
        }
        if (i == 42) {
            return 17;
        }
        if (i == 35) {
            return 18;
        }
        if (i == 48) {
            return 7;
        }
        if (i == 49) {
            return 8;
        }
        if (i == 50) {
            return 9;
        }
        if (i == 51) {
            return 10;
        }
        if (i == 52) {
            return 11;
        }
        if (i == 53) {
            return 12;
        }
        if (i == 54) {
            return 13;
        }
        if (i == 55) {
            return 14;
        }
        if (i == 56) {
            return 15;
        }
        if (i == 57) {
            return 16;
        }
        if (i == -10) {
            return 0;
        }
        if (i == 99999) {
            return 0;
        }
        if (i == 99999) {
            return 0;
        }
        if (i == 99999) {
            return 0;
        }
        if (i == 99999) {
            return 0;
        }
        if (i == 99999) {
            return 0;
        }
        // Key 0 returns 0 without asking the Canvas.
        if (i == 0) {
            return 0;
        }
        // Any other code is passed to Canvas.getGameAction, so scene must be a Canvas. UP, LEFT,
        // RIGHT and DOWN give the same actions 1, 3, 4 and 2 as above, and FIRE (8) gives 20.
        // Anything else, including an exception thrown for an invalid key code, gives 0.
        try {
            switch (((Canvas) scene).getGameAction(i)) {
                case 1:
                    return 1;
                case 2:
                    return 3;
                case 5:
                    return 4;
                case 6:
                    return 2;
                case 8:
                    break;
                default:
                    return 0;
            }
            return 20;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns whichever of gameObject2's first two children is not gameObject, compared by
     * getIndex. When neither child matches, child 0 is returned.
     */
    public static GameObject pickOpponent(GameObject gameObject, GameObject gameObject2, GameObject gameObject3) {
        GameObject[] children = getChildren(gameObject2);
        return getIndex(gameObject) == getIndex(children[0]) ? children[1] : children[0];
    }

    /**
     * Replaces the first match of text2 in text with the label of the unit whose ints[0] is i,
     * among the first refs[0].ints[0] units of refs[0]. The label resource is 22 plus the unit's
     * index, except that index 7 uses 28. So index 3 gives 25, and index 6 also gives 28.
     */
    public static void applyMove(Text text, Text text2, int i, GameObject gameObject) {
        int a = BlockCodec.indexOfBytes(text2, text);
        if (a != -1) {
            int i2;
            GameObject gameObject2 = (GameObject) gameObject.refs[0];
            GameObject found = null;
            // The unit must exist: a missing i leaves found null, and getIndex then dereferences
            // it.
            for (int i3 = 0; i3 < gameObject2.ints[0]; i3++) {
                if (i == ((GameObject[]) gameObject2.refs[0])[i3].ints[0]) {
                    found = ((GameObject[]) gameObject2.refs[0])[i3];
                    break;
                }
            }
            int index = getIndex(found);
            if (index == 7) {
                i2 = 28;
            } else {
                i2 = 22 + index;
            }
            copyRange(a, Assembler.loadResource(i2), zeroTerminatedLength(text2.chars), text);
            return;
        }
    }

    /**
     * Accepts an input or control event into the clue's queue, where each slot packs the type and
     * data into one long. While the queue is blocked or locked only type 6 gets in, and nothing
     * gets in once done is set.
     */
    public static void dispatchEvent(int type, int data, clue msgQueue) {
        if ((!msgQueue.blocked && !msgQueue.locked) || type == 6) {
            if (!msgQueue.done) {
                switch (type) {
                    case 1:
                    case 2:
                        // A set pending flag affects the first type 1 or 2 event after it and is
                        // then cleared. A type 2 that does not follow a type 1 is dropped and only
                        // updates lastType. A type 1, or a 2 right after a 1, is still queued.
                        if (msgQueue.pending) {
                            msgQueue.pending = false;
                            if (type == 2 && msgQueue.lastType != 1) {
                                msgQueue.lastType = type;
                                return;
                            }
                        }
                        break;
                    // Type 5 blocks further events and empties the queue under the queue's lock.
                    // It is then queued itself into the now-empty queue.
                    case 5:
                        msgQueue.blocked = true;
                        synchronized (msgQueue.queue) {
                            msgQueue.queueSize = 0;
                        }
                        break;
                    // Type 6 shuts the board down and sets done, but is still queued below. It is
                    // therefore the last event that enters.
                    case 6:
                        BoardLayout.shutdown();
                        msgQueue.done = true;
                        break;
                    default:
                        break;
                }
                boolean accept = true;
                synchronized (msgQueue.queue) {
                    // The limits keep slots in reserve. Ordinary events stop at 6 queued and type
                    // 1 at 5, while 5 and 6 may fill up to 8. The queue array must hold at least
                    // 8, and a queue full of input still leaves two slots for those two types.
                    switch (type) {
                        case 1:
                            accept = msgQueue.queueSize < 5;
                            break;
                        case 5:
                        case 6:
                            accept = msgQueue.queueSize < 8;
                            break;
                        default:
                            accept = msgQueue.queueSize < 6;
                            break;
                    }
                    // A rejected event is dropped without notice and leaves lastType unchanged.
                    if (accept) {
                        msgQueue.lastType = type;
                        long[] queue = msgQueue.queue;
                        int size = msgQueue.queueSize;
                        msgQueue.queueSize = size + 1;
                        // High 32 bits hold the event type, low 32 bits its data.
                        queue[size] = (((long) type) << 32) | (((long) data) & 0xffffffffL);
                    }
                }
                return;
            }
            return;
        }
    }

    /**
     * Stores an item's code in shorts[5]; updateScore and setPanelState write menu codes here.
     */
    public static void setStatus(short s, GameObject gameObject) {
        gameObject.shorts[5] = s;
    }

    /**
     * Restyles slot i's children with one of three list items. It uses 3 when slot i's flag in
     * refs[3] is set, else 1 when i2 is 4, else 2 when i equals i2, else 3. Slot 1 has three
     * children to style; every other slot has two.
     */
    public static void refreshSlot(int i, int i2, GameObject gameObject) {
        int i3 = 3;
        if (!((boolean[]) gameObject.refs[3])[i]) {
            if (i2 == 4) {
                i3 = 1;
            } else if (i == i2) {
                i3 = 2;
            }
        }
        GameObject gameObject2 = (GameObject) nextItem(i3, (GameObject) ((GameObject) gameObject.refs[1]).refs[0]);
        GameObject slot = BoardLayout.slotAt(i, gameObject);
        int i4;
        if (i == 1) {
            i4 = 3;
        } else {
            i4 = 2;
        }
        for (int i5 = 0; i5 < i4; i5++) {
            BlockCodec.applyStyle(gameObject2, BoardLayout.getChildAt(i5, slot));
        }
    }

    public static GameObject[] getChildren(GameObject gameObject) {
        return (GameObject[]) gameObject.refs[0];
    }

    /**
     * Reads a node's box and one flag from the stream in a fixed order. Four shorts go into count,
     * maxValue, level and index (the x, y, width and height setBounds uses), then a byte whose bit
     * 0 alone becomes state. copyFlags and initLayout depend on this order before they read their
     * own fields.
     */
    public static void copyStats(GameObject gameObject, GameObject gameObject2) {
        gameObject2.count = Assembler.readShort(gameObject);
        gameObject2.maxValue = Assembler.readShort(gameObject);
        gameObject2.level = Assembler.readShort(gameObject);
        gameObject2.index = Assembler.readShort(gameObject);
        gameObject2.state = (short) ((Assembler.readByte(gameObject) & 1) != 0 ? 1 : 0);
    }

    public static short[] getCoords(GameObject gameObject) {
        return (short[]) gameObject.refs[6];
    }

    /**
     * Appends obj to the ring buffer in obj2. ints[0] is the count, ints[2] the slot of the newest
     * entry, and refs[0] the storage. The tail advances before the store, so with capacity 4 and
     * ints[2] at 3 the new item goes to slot 0. A full buffer returns false and changes nothing.
     */
    public static boolean tryAppend(GameObject obj, GameObject obj2) {
        boolean ok;
        if (obj2.ints[0] == ((GameObject[]) obj2.refs[0]).length) {
            ok = false;
        } else {
            ok = true;
        }
        if (ok) {
            obj2.ints[0] = obj2.ints[0] + 1;
            obj2.ints[2] = (obj2.ints[2] + 1) % ((GameObject[]) obj2.refs[0]).length;
            ((GameObject[]) obj2.refs[0])[obj2.ints[2]] = obj;
        }
        return ok;
    }

    /**
     * Returns bit 0 of shorts[3], which setStateFlags writes as 0 or 1. handleEvent uses it to
     * decide whether to skip items whose shorts[1] is clear.
     */
    public static boolean hasFlag(GameObject gameObject) {
        return (((byte) gameObject.shorts[3]) & 1) != 0;
    }

    /**
     * Reads a node's index from a slot that depends on its status. 167 keeps it in ints[8], 203
     * and 155 in ints[1], and 115 in element 0 of the int array in refs[0]. 85 asks refs[1], and
     * every other status uses ints[0]. setCount writes the matching slot for 167, 203, 115 and the
     * default.
     */
    public static int getIndex(GameObject gameObject) {
        short status = gameObject.status;
        if (status != 167) {
            if (status != 203) {
                if (status != 85) {
                    if (status != 115) {
                        if (status != 155) {
                            return gameObject.ints[0];
                        }
                        return gameObject.ints[1];
                    }
                    return ((int[]) gameObject.refs[0])[0];
                }
                return getIndex((GameObject) gameObject.refs[1]);
            }
            return gameObject.ints[1];
        }
        return gameObject.ints[8];
    }

    /**
     * Reads an entry after the fields copyStats takes. A tagged value (tag -20) goes into refs[2],
     * then one byte whose bits 0 to 3 become mode, shorts[0], phase and token, each 0 or 1.
     * attachTo writes the parent's state only when bits 0 and 1 were both clear.
     */
    public static void copyFlags(GameObject gameObject, GameObject gameObject2) {
        copyStats(gameObject, gameObject2);
        gameObject2.refs[2] = (GameObject) BlockCodec.readTaggedValue((byte) -20, true, false, gameObject);
        int i = Assembler.readByte(gameObject);
        gameObject2.mode = (short) ((i & 1) != 0 ? 1 : 0);
        gameObject2.shorts[0] = (short) ((i & 2) != 0 ? 1 : 0);
        gameObject2.phase = (short) ((i & 4) != 0 ? 1 : 0);
        gameObject2.token = (short) ((i & 8) != 0 ? 1 : 0);
    }

    /**
     * Focuses the node and then child ints[5] of refs[15], selects that child in refs[15], and
     * enables both refs[15] and refs[16].
     */
    public static void refreshPanels(GameObject gameObject) {
        Assembler.focus(gameObject, Assembler.getRoot());
        Assembler.focus(getChild(gameObject.ints[5], (GameObject) gameObject.refs[15]), Assembler.getRoot());
        BoardLayout.select(gameObject.ints[5], true, (GameObject) gameObject.refs[15]);
        BoardLayout.setEnabled(true, (GameObject) gameObject.refs[15]);
        BoardLayout.setEnabled(true, (GameObject) gameObject.refs[16]);
    }

    /**
     * Works like updateScore, but for the shared flag root.refs[10].refs[17].state. When the flag
     * is set, item 7 gets -58, which handleOpcode turns into clearing that flag. Otherwise it gets
     * -57, which sets the flag.
     */
    public static void setPanelState(GameObject gameObject) {
        short s;
        boolean z = ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).state != 0;
        GameObject gameObject2 = (GameObject) nextItem(7, (GameObject) gameObject.refs[6]);
        if (z) {
            s = -58;
        } else {
            s = -57;
        }
        setStatus(s, gameObject2);
        ActionProcessor.updateBounds(gameObject);
    }

    /**
     * The grid in refs[5] has ints[3] columns and ints[0] rows. With 5 columns and 4 rows, col 5
     * or row 4 lies outside and takes the wildcard branch below. Inside, a cell matches only when
     * it holds exactly tileVal.
     */
    public static boolean tileMatches(int col,int row, int tileVal, GameObject g){
        if(col>=0 && col < ((GameObject)g.refs[5]).ints[3]
        &&row>=0&&row<((GameObject)g.refs[5]).ints[0]){
            int actual=Assembler.getCell(col,row,(GameObject)g.refs[5]);
            return actual==tileVal;
        }
        // out of bounds only the wildcard (-1) matches
        return tileVal==-1;
    }

    /**
     * For each of the first ints[1] children of refs[14], sets the state of the child's third part
     * from Assembler.isPassable, passing true when the child is not passable.
     */
    public static void updateEntities(GameObject g) {
        int count = ((GameObject) g.refs[14]).ints[1];
        for (int i = 0; i < count; i++) {
            GameObject child = getChild(i, (GameObject) g.refs[14]);
            boolean passable = Assembler.isPassable(child);
            BoardLayout.applyItemState(child,
                BoardLayout.getChildAt(2, child), !passable);
        }
    }

    public static int getWidth(GameObject g)       {
        return g.ints[3];
    }

    /**
     * True as soon as an element of the Vector at refs[10].refs[3] has an Assembler.getLength
     * equal to type. An empty Vector gives false.
     */
    public static boolean hasItemOfType(int type, GameObject g) {
        for (int i = 0; i < ((Vector) ((GameObject) g.refs[10]).refs[3]).size(); i++) {
            if (Assembler.getLength((GameObject) ((Vector) ((GameObject) g.refs[10]).refs[3])
                    .elementAt(i)) == type) return true;
        }
        return false;
    }

    /**
     * Stores parent in refs[2]; a null parent just clears the link, and release relies on that.
     * With a parent, and only when mode and shorts[0] are both 0, the child's int at the slot
     * given by the parent's BlockCodec.getFlags is set to the parent's state.
     */
    public static void attachTo(GameObject parent, GameObject child) {
        child.refs[2] = parent;
        if (child.refs[2] != null) {
            if (child.mode == 0 && child.shorts[0] == 0) {
                BlockCodec.setIntAt(BlockCodec.getFlags((GameObject) child.refs[2]),
                        ((GameObject) child.refs[2]).state, child);
            }
        }
    }

    /**
     * Updates an item's enabled flag in shorts[3], but only for items whose shorts[1] is set;
     * other items are left alone. The -124 event carrying flag1 is posted whenever the item is
     * enabled and visible, even if shorts[3] did not change.
     */
    public static void setStateFlags(boolean enabled, boolean visible, boolean flag1, GameObject g) {
        if (g.shorts[1] != 0) {
            // Event -127 is posted, and the node redrawn, only when shorts[3] actually changes.
            if((enabled ? 1 : 0) != g.shorts[3]) {
                g.shorts[3] =(short) (enabled ? 1 : 0) ;
                // shorts[3] is written before the redraw and before event -127 goes out, so both
                // already see the new value.
                updateBounds(g);
                BoardLayout.postEvent(g,-127, enabled?1:0,g);
            }

            if (enabled && visible) {
                BoardLayout.postEvent(g,-124, flag1?1:0,g);
            }
        }
    }

    /**
     * count holds the node's x, as setBounds stores it.
     */
    public static short getLeft(GameObject g) {
        return g.count ;
    }

    /**
     * Copies a three-value palette into refs[2] only when some value differs, and redraws only
     * then. The caller's array is read, never stored, so the caller may reuse it.
     */
    public static void setPalette(short[] v, GameObject g) {
        if (!(((short[])g.refs[2])[0] == v[0]
                && ((short[])g.refs[2])[1] == v[1]
                && ((short[])g.refs[2])[2] == v[2])) {
            ((short[])g.refs[2])[0] = v[0];
            ((short[])g.refs[2])[1] = v[1];
            ((short[])g.refs[2])[2] = v[2];
            updateBounds(g);
        }
    }

    /**
     * index holds the node's height, as setBounds stores it.
     */
    public static short getHeight(GameObject g) {
        return g.index;
    }

    /**
     * Pops the front of a singly linked queue. refs[1] is the head, refs[0] the tail, each entry's
     * refs[4] its successor, and ints[0] the count. When head and tail are the same entry, both
     * ends are cleared. Otherwise the head moves to its successor and the old head's link is cut.
     * An empty queue is left as it is.
     */
    public static void unlinkNode(GameObject g) {
        GameObject first = (GameObject) g.refs[1];
        if (first != null) {
            if (first == g.refs[0]) {
                g.refs[1] = null;
                g.refs[0] = null;
            } else {
                g.refs[1] = (GameObject) first.refs[4];
                first.refs[4] = null;
            }
            g.ints[0]--;
        }
    }

    /**
     * Makes a status-95 node. Because 95 is not one of setCount's special statuses, length lands
     * in ints[0], and template goes to Assembler.setLength.
     */
    public static GameObject createSprite(int length, int template, GameObject g) {
        GameObject result = new GameObject(95);
        setCount(length, result);
        Assembler.setLength(template, result);
        return result;
    }

    /**
     * Posts event 22 with refs[2]'s last index to the board, resets refs[0]'s phase, and then ends
     * the phase through runPhase, which therefore runs after the reset.
     */
    private static void updateBoard(GameObject g) {
        GameObject player = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).
                refs[13];
        BoardLayout.postEvent(22, getLastIndex((GameObject) g.refs[2]), 0, player);
        Assembler.resetPhase((GameObject) g.refs[0]);
        runPhase(g);
    }

    /**
     * Maps 0 to 4 onto 0, 8, 16, 26 and 38, steps of 8, 8, 10 and 12; anything else gives -1.
     * process uses the result as a threshold on summed counts under status 207 and as a record
     * offset under status 192.
     */
    public static int indexToOffset(int index) {
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 8;
            case 2:
                return 16;
            case 3:
                return 26;
            case 4:
                return 38;
            default:
                return -1;
        }
    }

    /**
     * Fills in settings text 13 on a copy of it. scanMatches replaces one placeholder per call
     * with the label for the board selection's index, and the finished text goes to refs[3].
     */
    public static void runLoop(GameObject g) {
        Text array = new Text(loadSettings(13, g));
        int index = getIndex
                (Assembler.getSelected
                ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).
                refs[13]));
        // scanMatches returns false once no placeholder is found, so the empty loop body is
        // enough; each successful call replaces one placeholder.
        while (scanMatches(array, index)) {
        }
        BlockCodec.dispatchLink(array, (GameObject) g.refs[3]);
    }

    /**
     * Adds val to the int list in refs[0], whose length is ints[0], unless it is already present.
     * There is no capacity check, so the array must have room for one more entry.
     */
    public static void addUnique(int val, GameObject q) {
        boolean contains = false;
        for (int i = 0; i < q.ints[0]; i++) {
            if (((int[])q.refs[0])[i] == val) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            ((int[])q.refs[0])[q.ints[0] ++] = val;
        }
    }

    /**
     * Returns the first element of the Vector in refs[2] whose Assembler.getValue equals key, or
     * null when there is none.
     */
    public static GameObject findByKey2(int key, GameObject g) {
        GameObject g1 = null;
        for (int i = 0; i < ((Vector) g.refs[2]).size(); i++) {
            if (Assembler.getValue(((GameObject) ((Vector) g.refs[2]).elementAt(i))) == key) {
                g1 = (GameObject) ((Vector) g.refs[2]).elementAt(i);
                break;
            }
        }
        return g1;
    }

    /**
     * Clears the dirty bit of cell 4 in root.refs[10].refs[6].refs[0]. setDirty keeps that cell's
     * state set if the bit changed or state was already set.
     */
    public static void refresh() {
        setDirty(false, BoardLayout.getCell(4, (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).
                refs[6]).
                refs[0]));
    }

    /**
     * Follows the chain to a status-114 node and returns byte 2 of its table. Status 55 answers 0
     * when it has refs[2] and otherwise follows refs[3]. Other statuses follow refs[4]. The chain
     * must end in one of these answers.
     */
    public static byte getByteAt(GameObject g) {
        byte result = 0;
        switch (g.status) {
            case 55: {
                if (g.refs[2] != null) {
                    result = 0;
                } else {
                    result = getByteAt((GameObject) g.refs[3]);
                }
                break;
            }
            case 114: {
                result = ((byte[])g.refs[0])[2];
                break;
            }
            default : {
                result = getByteAt((GameObject) g.refs[4]);
                break;
            }
        }
        return result;
    }

    /**
     * Walks upward from head itself through BlockCodec.selectChild, comparing by identity. head
     * equal to target counts as found, and a null head gives false.
     */
    public static boolean containsInChain(GameObject head, GameObject target) {
        for (GameObject current=head; 
                null != current; 
                current= BlockCodec.selectChild(current)) {
            if (target == current) {
                return true;
            }
        }
        return false;
    }

    /**
     * Supplies a node for new data. When the pool in refs[0] is full, the oldest entry is taken
     * out with BlockCodec.dequeue and its buffers are cleared for reuse. Otherwise a new status-5
     * node is made. The new node is not added to the pool here.
     */
    public static GameObject allocateSlot(GameObject g) {
        GameObject list;
        if (((GameObject)g.refs[0]).ints[0] ==
                ((GameObject[])
                ((GameObject) g.refs[0]).refs[0]).length){
            list = BlockCodec.dequeue(
                    (GameObject) g.refs[0]);
            Assembler.clearBuffers(list);
        } else{
            list=new GameObject(5);
        }
        return list;
    }

    /**
     * Writes a node's index into the slot getIndex reads for statuses 203, 115, 167 and the
     * default.
     */
    public static void  setCount(int length, GameObject g) {
        switch (g.status) {
            case 203: {
                g.ints[1]=(length);
                break;
            }
            case 115: {
                ((int[])g.refs[0])[0]=length;
                break;
            }
            case 167: {
                g.ints[8]=(length);
                break;
            }
            default: {
                g.ints[0]=(length);
                break;
            }
        }
    }

    /**
     * Counts the characters before the first 0. The array must contain a 0, because the scan has
     * no upper bound. {'a', 'b', 0} gives 2.
     */
    public static int zeroTerminatedLength(short[] arr) {
        int i = 0;
        while (0 != arr[i]) ++i;
        return i;
    }

    /**
     * True unless ints[2] is 1 while refs[11].ints[1] is not 2.
     */
    private static boolean isSingleRow(GameObject g){
        return g.ints[2] != 1 || ((GameObject)g.refs[11]).ints[1] == 2;
    }

    /**
     * Status 51 keeps the flag in state and acts only when the flag changes, stopping itself when
     * it switches off. Every other status passes the same flag to refs[0], first through setPaused
     * and then through applyState.
     */
    public static void setVisible2(boolean visible, GameObject g) {
        if (g.status != 51) {
            BlockCodec.setPaused(visible, (GameObject) g.refs[0]);
            BoardLayout.applyState(visible, (GameObject) g.refs[0]);
        } else {
            if (g.state != (visible ? 1 : 0)) {
                g.state = (short) (visible ? 1 : 0);
                if (!visible) {
                    BoardLayout.stop(g);
                }
            }
        }
    }

    /**
     * Re-initialises a block. Its node is released first, ints[2] takes v, colour and index are
     * reset, BlockCodec.update runs with 0 and 0, and the block is registered as pending.
     */
    public static void initBlock(GameObject g, int v) {
        BlockCodec.releaseNode(g);
        g.ints[2]=(v);
        BoardLayout.setColor(0xffff0000, g);
        g.index =0;
        BlockCodec.update(0, 0, g);
        BlockCodec.registerPending(g);
    }

    /**
     * Picks the frame for value b. refs[3] is the default. When a byte table is present in
     * refs[2], BlockCodec.findBucket(b) indexes that table to choose an entry of the frame array
     * in refs[4].
     */
    public static GameObject getChild(short b, GameObject g) {
        GameObject frame = (GameObject) g.refs[3];
        if (g.refs[2] != null) {
            GameObject[] frames = (GameObject[]) g.refs[4];
            int bucket = BlockCodec.findBucket(b, g);
            frame = frames[((byte[])g.refs[2])[bucket]];
        }
        return frame;
    }

    public static void linkChild(GameObject value, GameObject g, GameObject g2) {
        GameObject guiAdapterObject = (GameObject) Assembler.getRoot();
        GameObject dbObject = (GameObject) Assembler.getRoot();
        Assembler.focus(guiAdapterObject, dbObject);
        g2.refs[1] =  value;
        g2.refs[3] = g;
        g2.refs[0] = null;
        BlockCodec.releaseNode((GameObject) (g2.refs[4]));
        if (g != null) {
            Assembler.refreshPanels(g);
        }
    }

    public static int nextRandom(boolean long_rand) {
        int random = Assembler.root.ints[0];
        if(long_rand) {
            random = (int) (214013 * random + 2531011);
            Assembler.root.ints[0] = random;
            random >>= 16;
            random &= 0x7FFF;

        } else {
            // 2^32 version
            long val = 214013L * random + 2531011;
            random = (int) (val >> 32) & 0x7FFFFFFF;
            Assembler.root.ints[0]=(int)val;

        }
        return random;
    }

    public static short getDamage(GameObject g) {
        short result = 0;
        switch (g.status) {
            case 65: {
                result =
                        (short) (getHeight((GameObject) g.refs[2]) - 18 - kindCode(g));
                break;
            }
            default: {
                result = getHeight((GameObject) g.refs[11]);
                break;
            }
        }
        return result;
    }

    private static int countMissing(GameObject g){
        int missing=3;
        for(int i=0;i<3;i++){
            GameObject root=(GameObject)Assembler.getRoot();
            GameObject db=(GameObject)((GameObject)root.refs[10]).refs[13];
            GameObject cell=nextCell(db);
            if(containsValue(((int[])g.refs[7])[i],cell)){
                missing--;
            }
        }
        return missing;
    }

    private static int colorForKind(int kind,GameObject g){
        switch(kind){
            case 0:case 2:case 3:case 7:
            case 8:case 9:return 124;
            case 1:case 6:return 99;
            case 4:case 5:return 99;
        }
        return 0;
    }

    public static int getOffsetSum(GameObject g) {
        int result = 0;
        switch (g.status) {
            case 114: {
                result =
                        ((byte[])g.refs[0])[15] + ((byte[])g.refs[0])[16];
                break;
            }
            case 24: {
                result = 0;
                break;
            }
            default:{
                result = getOffsetSum((GameObject) g.refs[4]);
                break;
            }
        }
        return result;
    }

    public static short getRootValue(GameObject frontend) {
        short result = 0;
        switch (frontend.status) {
            case 169: {
                result = frontend.index;
                break;
            }
            default: {
                result = getRootValue
                        ((GameObject)
                                ((GameObject) Assembler.getRoot().refs[10])
                                        .refs[10]);
                break;
            }
        }
        return result;
    }

    public static short placeSprite(GameObject list, GameObject g, int index, short x, short y, boolean mirror, GameObject g2) {
        int poff = index << 3;
        int width = ((short[])list.refs[1])[poff + 6];
        int height = ((short[])list.refs[1])[poff + 4];
        short drawX = (short) (mirror ? x - height : x);
        BoardLayout.layoutSegment(index, g, drawX, y, (short)
                width, ((short[])list.refs[1])[poff + 7], false, false, false, false, list);
        return (short)(drawX + width + height);
    }

    public static long crc32(byte[] data, int off, int len) {
        long[] tab = new long[256];
        for (int i = 0; i < 256; i++) {
            long c = i;
            for (int bi = 0; bi < 8; bi++) {
                if ((c & 0x1L) != 0L) {
                    c = 0xedb88320L ^ (c >> 1);
                } else {
                    c >>= 1;
                }
            }
            tab[i] = c;
        }
        long crc = 0xFFFFFFFFL;
        for (int i = off; i < len + off; i++) {
            crc = tab[((int) (crc ^ data[i])) & 0xFF] ^ (crc >> 8);
        }
        return crc ^ 0xFFFFFFFFL;
    }

    private static boolean isActiveBelow(GameObject g){
        return !(g.shorts[1]!=0&&((GameObject) g.refs[12]).ints[2] >0);
    }

    private static boolean isActiveAbove(GameObject g){
        return !(g.shorts[1]!=0&&((GameObject) g.refs[12]).ints[2] <833);
    }

    public static void handleKey(GameObject key) {
        switch (key.status) {
            case 4: {
                hideHighlight();
                break;
            }
            case 31: {
                hideHighlight();
                break;
            }
            case 48: {
                hideHighlight();
                break;
            }
            case 68: {
                hideHighlight();
                break;
            }
            case 77: {
                hideHighlight();
                break;
            }
            case 117: {
                hideHighlight();
                break;
            }
            case 125: {
                checkFlag(-61, (GameObject)
                        ((GameObject) key.refs[10]).refs[7]);
                break;
            }
            case 134: {
                hideHighlight();
                break;
            }
        }
    }

    public static short getFixedSize(GameObject g) {
        short result = 0;
        switch (g.status) {
            case 72: {
                result =
                        4;
                break;
            }
            default: {
                result = 4;
                break;
            }
        }
        return result;
    }

    public static int findIndex(short a, short b, GameObject g) {
        int key = b & 0xFFFF | (a << 16 & 0xFFFF0000);
        int lo = 0;
        int hi = g.state - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >> 1;
            int val = ((int[][])g.refs[1])[mid][0];
            if (key == val) {
                return mid;
            }
            if (key < val) {
                hi = mid - 1;
            } else {
                lo = mid + 1;
            }
        }
        return -1;
    }

    public static void loadChannel(GameObject g) {
        g.refs[5] = BoardLayout.getEntry(g.ints[1]);
        g.refs[6] = ((GameObject) (g.refs[5])).refs[0];
    }

    public static void setEnabled(boolean flag, GameObject window) {
        window.state = (short) (flag ? 1 : 0);
        window.index = (short) (flag ? 1 : 0);
        BoardLayout.applyState(flag, (GameObject) window.refs[3]);
        BoardLayout.applyState(flag, (GameObject) window.refs[4]);
    }

    public static void playSound(int targetIdx, GameObject g) {
        BlockCodec.alignContent((GameObject) ((GameObject) g.refs[16]).refs[17]);
        BoardLayout.applyState(true, (GameObject) g.refs[15]);
        BoardLayout.getValueForSlot(BlockCodec.loadBuffer(targetIdx), 6, (GameObject) g.refs[10]);
    }

    public static void insertBefore(GameObject g, GameObject g2) {
        GameObject tail = (GameObject) g2.refs[2];
        g.refs[0] = null;
        if (tail != null) {
            tail.refs[0] = g;
        } else {
            g2.refs[3] = g;
        }
        g2.refs[2] = g;
        updateBounds(g);
    }

    public static boolean isSlotUsed(int index, GameObject g) {
        if (g.status != 72) {
            return Assembler.hasValue(((GameObject[])g.refs[16])[index]);
        } else {
            if (index >= 0 && ((GameObject[])g.refs[33])[index] != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    private static void copyState(GameObject g2, GameObject g) {
        BoardLayout.assign(g2, (GameObject) g.refs[0]);
        BlockCodec.linkNode(g2, (GameObject) g.refs[1]);
    }

    public static void resetGame(GameObject g) {
        g.ints[0] =0;
        updateView((GameObject) ((GameObject) Assembler.getRoot().refs[10]).
                refs[13]);
        BlockCodec.releaseBuffer(g);
    }

    private static boolean containsValue(int value, GameObject g) {
        if(g.status != 167){
            return containsValue(value,(GameObject)g.refs[1]);
        }else{
            return ((int[])g.refs[0])[value]==5;
        }
    }

    public static int getPriority(GameObject g) {
        int result = 0;
        switch (g.status) {
            case 200: {
                result = getPriority((GameObject) g.refs[3]);
                break;
            }
            default: {
                result = g.ints[1] < 0 ? 0 : g.ints[1];
                break;
            }
        }
        return result;
    }

    private static void releaseNode(GameObject g) {
        GameObject head = (GameObject) g.refs[0];
        unlinkNode(head);
        GameObject childAsGO = Assembler.getChild(head);
        if (childAsGO != null) {
            BlockCodec.linkNode(childAsGO, (GameObject) g.refs[1]);
        }
    }

    public static GameObject findOwner(GameObject g) {
        GameObject result = null;
        switch (g.status) {
            case 135: {
                result = (GameObject) g.refs[5];
                break;
            }
            default: {
                result = findOwner
                        ((GameObject) ((GameObject) g.refs[10]).refs[16]);
                break;
            }
        }
        return result;
    }

    public static boolean checkFlag(int idx, GameObject obj) {
        switch (obj.status) {
            case 92: {
                return handleOpcode(idx, obj);
            }
            default: {
                return handleOpcode(idx, obj);
            }
        }
    }

    public static void setBounds(short x1, short y1, short x2, short y2, GameObject g) {
        updateBounds(g);
        g.count =x1;
        g.maxValue=y1;
        g.level=x2;
        g.index=y2;
        // update the frame
        Assembler.relayout(g);
        updateBounds(g);
    }

    public static boolean scanMatches(Text mixedDataArray, int poolIdx) {
        Text val = new Text(BlockCodec.makeRecord(
                (short) 177));
        int ival = BlockCodec.indexOfBytes(val, mixedDataArray);
        if(ival != -1) {
            int vkey = ((poolIdx==7)?28:(22+poolIdx));
            Text target = Assembler.loadResource(vkey);
            int timeout = zeroTerminatedLength(val.chars);
            Text watchedBytes = mixedDataArray;
            copyRange(ival, target, timeout, watchedBytes);

        }
        return ival != -1;
    }

    public static GameObject nextCell(GameObject g) {
        GameObject result = null;
        switch (g.status) {
            case 200: {
                result = nextCell((GameObject) g.refs[10]);
                break;
            }
            default: {
                GameObject cell = BlockCodec.getCurrentEntry(g);
                int cellIndex = getIndex(cell);
                switch (cellIndex) {
                    case 6: {
                        result = null;
                        break;
                    }
                    default: {
                        if (cellIndex == 6) {
                            result = null;
                        } else {
                            result = findByKey(cellIndex, g);
                        }
                        break;
                    }
                }
                break;
            }
        }
        return result;
    }

    public static void setDirty(boolean dirty, GameObject table) {
        if (table.index != (dirty ? 1 : 0) || table.state != 0) {
            table.state = 1;
        } else {
            table.state = 0;
        }
        table.index = (short) (dirty ? 1 : 0);
    }

    public static void ensureCapacity(int length, Text text) {
        if (length + 1 > text.chars.length) {
            short[] oldChars = text.chars;
            short[] newChars = new short[(((length+1) >> 4) + 1) << 4];
            text.chars = newChars;

            int i = 0;
            do{
                newChars[i] = oldChars[i];
            }
            while (0 != oldChars[i++]);
        }
    }

    public static Text readProperty(Text array) {
        String key = readString(array, 0, zeroTerminatedLength(array.chars));

        String property = "NULL";
        try {
            property = ((clue) Assembler.root.refs[6]).getAppProperty(key);
        } catch(NullPointerException ignored) { }
            if (property == null) property = "NULL";
        return makeText(property);
    }

    public static void setActive(boolean val, GameObject g) {
        g.state=(short) (val ? 1 : 0);
        if (g.state == 0) {
            for(int i = 0; i < 4; i++) {
                BoardLayout.applyState(false, (GameObject) ((GameObject[])g.refs[5])[i]);
            }
        }
    }

    public static Text loadSettings(int index, GameObject dest) {
        GameObject src = BoardLayout.getEntry(3080286);
        Text target = (Text) nextItem(
                index, (GameObject) src.refs[0]);
        Assembler.release(src);
        return target;
    }

    public static Text loadRecord(int value) {
        GameObject src = BoardLayout.getEntry(-2135064395);
        Text v = (Text) nextItem(
                value, (GameObject) src.refs[0]);
        Assembler.release(src);
        return v;
    }

    public static void clearState(GameObject g) {
        BoardLayout.stop(Assembler.getSingleton());
        BoardLayout.stop((GameObject) g.refs[0]);
        BlockCodec.reparent(null, (GameObject) g.refs[0]);
    }

    public static boolean hasParent(GameObject g) {
        boolean result = false;
        switch (g.status) {
            case 199: {
                result = g.state != 0;
                break;
            }
            default: {
                result = g.refs[0] != null;
                break;
            }
        }
        return result;
    }

    public static void assignSlot(GameObject[] val,int index, int id, GameObject g) {
        GameObject n = (GameObject) nextItem(id, (GameObject) g.refs[6]);
        attachTo(n, val[index]);
    }

    public static int getLastIndex(GameObject g) {
        return (byte) ((GameObject[]) g.refs[15])[g.ints[5]].count - 1;
    }

    public static void trimTrailingSpaces(Text slot) {
        int end = zeroTerminatedLength(slot.chars);
        Text copy = new Text(slot);

        while (end > 0 && slot.chars[end - 1] == 32) {
            BoardLayout.removeAt(end - 1, 1, slot);
            --end;
        }
    }


/**
 * Holds no state. Every decision reads and updates the GameObject passed in or objects reached
 * from Assembler.getRoot().
 */
    // Dispatches a command code to the handler for the object's current status.
    public static boolean process(final int gotoPos, final GameObject gameObject) {
        switch (gameObject.status) {
            case 4:
            case 48:
            case 117:
                return BlockCodec.applyOpcode(gotoPos, gameObject);
            case 8: {
                // All three checks are taken before the node leaves the tick group (GC clears its
                // node the same way before it acts), is hidden and redrawn. The return value is
                // the entry result, whatever the key.
                final boolean optionKey = gotoPos == -48;
                final boolean pauseKey = gotoPos == -55;
                final boolean entry = BlockCodec.hasEntry(gotoPos);
                Assembler.removeFromList(gameObject);
                hideNode(gameObject);
                redrawNode(gameObject);
                final GameObject options = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[11];
                if (optionKey) {
                    applyOption(1, false, options);
                }
                if (pauseKey) {
                    Assembler.waitFor(700);
                }
                return entry;
            }
            case 14:
                boolean handled = true;
                final GameObject panel = (GameObject)gameObject.refs[5];
                BoardLayout.applyState(true, (GameObject)panel.refs[3]);
                BoardLayout.applyState(true, (GameObject)panel.refs[5]);
                BlockCodec.stepState((GameObject)gameObject.refs[5]);
                final GameObject nextCell = nextCell((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                if (gotoPos == 30) {
                    BlockCodec.dispatch(nextCell);
                    BlockCodec.emitWithSlot(4, getIndex(nextCell), gameObject);
                }
                else if (gotoPos == 11) {
                    if (getLeafValue(nextCell) == 5) {
                        BlockCodec.dispatch(nextCell);
                    }
                    BlockCodec.setState(4, gameObject);
                }
                else if (gotoPos == 9) {
                    BlockCodec.dispatch(nextCell);
                    BlockCodec.emitWithSlot(5, getIndex(nextCell), gameObject);
                }
                else if (gotoPos == 31) {
                    BlockCodec.dispatch(nextCell);
                    ActionProcessor.enterView(gameObject);
                }
                else if (gotoPos == 29) {
                    final GameObject cell = nextCell((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                    if (getLeafValue(cell) == 2) {
                        int index = ((GameObject)gameObject.refs[6]).ints[0];
                        int value = ((int[])gameObject.refs[7])[index];
                        if (containsValue(value, cell)) {
                            if (countMissing(gameObject) == 2) {
                                value = ((int[])gameObject.refs[7])[2];
                            }
                            else if (countMissing(gameObject) == 1) {
                                for (index = 0; containsValue(value, cell); value = ((int[])gameObject.refs[7])[index]) {
                                    ++index;
                                }
                            }
                        }
                        BoardLayout.assignValue(value, cell);
                        ((int[])((GameObject)gameObject.refs[6]).refs[7])[index] = 0;
                        BlockCodec.setIntAt(index, 0, (GameObject)gameObject.refs[6]);
                        BlockCodec.arrangeBlocks((GameObject)gameObject.refs[6]);
                        int option;
                        if (value == 2) {
                            option = 18;
                        }
                        else {
                            option = 19;
                        }
                        applyOption(option, false, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[11]);
                        BoardLayout.postEvent(6, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                        BlockCodec.stepState((GameObject)gameObject.refs[5]);
                        BlockCodec.dispatch(cell);
                        ActionProcessor.enterView(gameObject);
                    }
                    else {
                        BlockCodec.dispatch(cell);
                        ActionProcessor.enterView(gameObject);
                    }
                }
                else {
                    handled = false;
                }
                return handled == true;
            case 18:
                return false;
            case 26:
                boolean found = false;
                final GameObject first = (GameObject)nextItem(6, (GameObject)gameObject.refs[6]);
                final GameObject second = (GameObject)nextItem(7, (GameObject)gameObject.refs[6]);
                if (gotoPos != 0 && (gotoPos == -45 || gotoPos == Assembler.getBottom(first) || gotoPos == Assembler.getBottom(second))) {
                    BoardLayout.copyArray((Text)((GameObject[])gameObject.refs[20])[((GameObject)gameObject.refs[15]).ints[2]].refs[1], (Text)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[12]).refs[1]);
                    if (((GameObject)gameObject.refs[21]).ints[1] > 0) {
                        found = BlockCodec.hasEntry(Assembler.getBottom(getChild(((GameObject)gameObject.refs[21]).ints[2], (GameObject)gameObject.refs[21])));
                    }
                }
                else {
                    found = BlockCodec.hasEntry(gotoPos);
                }
                return found == true;
            case 31:
                boolean toggled = false;
                final boolean[] primary = (boolean[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[1];
                final boolean[] secondary = (boolean[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[2];
                final boolean[] tertiary = (boolean[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[0];
                final GameObject target = BoardLayout.getChildAt(2, getChild(((GameObject)gameObject.refs[14]).ints[2], (GameObject)gameObject.refs[14]));
                final int slot = BoardLayout.findSlot((GameObject)gameObject.refs[14],gotoPos);
                if (gotoPos >= 56 && gotoPos <= 78) {
                    toggled = true;
                    if (gotoPos >= 56 && gotoPos <= 61) {
                        final boolean value = toggled = !primary[slot];

                        primary[slot] = value;
                    }
                    if (gotoPos >= 62 && gotoPos <= 70) {
                        toggled = (secondary[slot - 6] = !secondary[slot - 6]);
                        final GameObject board = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                        int cellIndex = slot - 6;
                        boolean on = true;
                        if (!toggled) on = false;
                        BoardLayout.postEvent(34, cellIndex, on ? 1 : 0, board);
                        ActionProcessor.updateBounds(gameObject);
                        if (gameObject.refs[13] != null) {
                            ActionProcessor.updateBounds((GameObject)gameObject.refs[13]);
                        }
                    }
                    if (gotoPos >= 71 && gotoPos <= 78) {
                        final boolean value = toggled = !tertiary[slot - 6 - 9];

                        tertiary[slot - 6 - 9] = value;
                    }
                    BoardLayout.setIndex(toggled ? 2 : 3, target);
                    toggled = true;
                }
                Assembler.generateCode(gameObject);
                if (!toggled && !BlockCodec.applyOpcode(gotoPos, gameObject)) {
                    return false;
                }
                return true;
            // The loading screen (34) sends itself code 4 once the level has loaded
            // (BlockCodec.updateHandlers); like the ready screen's, its code 4 steps the game flow
            // (which parses the level there) before the screen of the flow's next state opens.
            case 34:
            case 110:
                boolean forwarded = false;
                if (gotoPos == 4) {
                    BlockCodec.stepState(5, -1, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                }
                else if (gotoPos == 100) {
                    forwarded = process(Assembler.getBottom((GameObject)gameObject.refs[8]), gameObject);
                }
                if (!forwarded && !BlockCodec.hasEntry(gotoPos)) {
                    return false;
                }
                return true;
            case 165:
                boolean matched = true;
                switch (gotoPos) {
                    case 6: {
                        if (BlockCodec.getSize((GameObject)gameObject.refs[0]) == 2) {
                            updateBoard(gameObject);
                            break;
                        }
                        break;
                    }
                    case 11: {
                        runPhase(gameObject);
                        break;
                    }
                    case 16: {
                        final GameObject key = findByKey2(getCurrentValue((GameObject)gameObject.refs[2]), Assembler.getSelected((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]));
                        if (BlockCodec.isFlagSet(key)) {
                            descendToEnd((GameObject)gameObject.refs[2]);
                            break;
                        }
                        if (key.state != 0) {
                            applyOption(20, false, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[11]);
                        }
                        BoardLayout.setRange(7, 17, 8, -14, gameObject);
                        BoardLayout.alignTo(getMoveId(key), 2, (GameObject)gameObject.refs[0]);
                        break;
                    }
                    case 17: {
                        updateBoard(gameObject);
                        break;
                    }
                    case 35: {
                        Assembler.isApplicable(3, gameObject);
                        break;
                    }
                    case 36: {
                        Assembler.isApplicable(4, gameObject);
                        break;
                    }
                    default: {
                        matched = false;
                        break;
                    }
                }
                return matched == true;
            case 143:
                boolean delegated = false;
                if (gotoPos == 26 && ((int[])gameObject.refs[7])[gameObject.ints[0]] == 1) {
                    delegated = process(((int[])gameObject.refs[6])[gameObject.ints[0]], (GameObject)gameObject.refs[0]);
                }
                return delegated == true;
            case 80:
                boolean accepted = BlockCodec.hasEntry(gotoPos);
                if (!accepted && gotoPos <= -85 && gotoPos >= -127) {
                    final GameObject root = Assembler.getRoot();
                    final GameObject stats = (GameObject)((GameObject)root.refs[10]).refs[17];
                    Assembler.applyBytes(root,Assembler.getRoot());
                    final short code = (short)BoardLayout.getMaxArgs(gotoPos);
                    BlockCodec.writeShort(code);
                    BoardLayout.setFlag(code, stats);
                    accepted = BlockCodec.hasEntry(-75);
                }
                return accepted == true;
            case 68:
                boolean done = false;
                if (gotoPos == 80) {
                    BlockCodec.setActive(true, (GameObject)gameObject.refs[14]);
                    BoardLayout.setRange(7, 81, 3, 82, gameObject);
                    done = true;
                    Assembler.generateCode(gameObject);
                }
                else if (gotoPos == 81 || gotoPos == 82) {
                    ActionProcessor.refreshLayout(gameObject);
                    if (gotoPos == 81) {
                        final GameObject source = (GameObject)gameObject.refs[14];
                        for (int i = 0; i < 12; ++i) {
                            if (Assembler.containsId(i, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])) {
                                BoardLayout.setSlotValue(i, ((GameObject[])source.refs[16])[i].ints[0] - 1, (((GameObject[])source.refs[16])[i].ints[2] - 1), (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                            }
                        }
                        BoardLayout.postEvent(32, ((GameObject)gameObject.refs[14]).ints[2], 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                        ActionProcessor.updateBounds(gameObject);
                        if (gameObject.refs[13] != null) {
                            ActionProcessor.updateBounds((GameObject)gameObject.refs[13]);
                        }
                    }
                    BlockCodec.setActive(false, (GameObject)gameObject.refs[14]);
                    done = true;
                    Assembler.generateCode(gameObject);
                }
                if (!done && !BlockCodec.applyOpcode(gotoPos, gameObject)) {
                    return false;
                }
                return true;
            case 76:
                boolean acted = true;
                if (gotoPos == 27) {
                    if (BlockCodec.findRootMode(nextCell((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])) == 2) {
                        BlockCodec.registerPending(gameObject);
                    }
                    else {
                        BlockCodec.dispatch(nextCell((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]));
                        BoardLayout.processAction(gameObject);
                    }
                }
                else if (gotoPos == 32) {
                    runPhase(gameObject);
                }
                else {
                    acted = false;
                }
                return acted == true;
            case 151:
                boolean known = true;
                switch (gotoPos) {
                    case 7: {
                        BlockCodec.setState(1, gameObject);
                        break;
                    }
                    case 8: {
                        BlockCodec.setState(11, gameObject);
                        break;
                    }
                    case 9: {
                        BlockCodec.setState((BlockCodec.findRootIndex7(nextCell((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])) == 1) ? 5 : 10, gameObject);
                        break;
                    }
                    case 10: {
                        BlockCodec.setState(9, gameObject);
                        break;
                    }
                    case 12: {
                        BlockCodec.setState(2, gameObject);
                        break;
                    }
                    case 14: {
                        if (BlockCodec.isPendingBranch((GameObject)gameObject.refs[5])) {
                            if (Assembler.isActive((GameObject)gameObject.refs[5])) {
                                setState(1, (GameObject)gameObject.refs[2]);
                                BoardLayout.stop((GameObject)gameObject.refs[5]);
                                BoardLayout.setRange(0, 14, 8, -14, gameObject);
                                break;
                            }
                            setState(2, (GameObject)gameObject.refs[2]);
                            BlockCodec.resetNode((GameObject)gameObject.refs[5]);
                            BoardLayout.setRange(3, 14, 8, -14, gameObject);
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    case 33: {
                        Assembler.adjustCounter(1, (GameObject)gameObject.refs[2]);
                        break;
                    }
                    case 34: {
                        Assembler.adjustCounter(2, (GameObject)gameObject.refs[2]);
                        break;
                    }
                    default: {
                        known = false;
                        break;
                    }
                }
                return known == true;
            case 215:
                boolean performed = true;
                final GameObject active = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                if (gotoPos == 11) {
                    BoardLayout.postEvent(28, getIndex(nextCell(active)), 0, active);
                    BlockCodec.dispatch(nextCell(active));
                    runPhase(gameObject);
                }
                else if (gotoPos == 27) {
                    BlockCodec.dispatch(nextCell(active));
                    if (BlockCodec.findRootIndex7(nextCell(active)) == 1 && BlockCodec.findRootMode(nextCell(active)) == 2) {
                        BoardLayout.postEvent(28, getIndex(nextCell(active)), 0, active);
                        BlockCodec.setState(5, gameObject);
                    }
                    else {
                        BoardLayout.wrapLines(gameObject);
                    }
                }
                else {
                    performed = false;
                }
                return performed == true;
            case 192:
                boolean selected = false;
                int nextKey = gotoPos;
                if (gotoPos == 55) {
                    selected = true;
                    Assembler.applyBytes(gameObject, Assembler.getRoot());
                    BoardLayout.setRange(7, 39, 1, 39, gameObject);
                    final Text text = new Text((Text)nextItem(5, (GameObject)gameObject.refs[6]));
                    BoardLayout.setSelection(((GameObject)gameObject.refs[15]).ints[2], (GameObject)gameObject.refs[21]);
                    int category = BlockCodec.getOperandCategory(((GameObject) gameObject.refs[21]).ints[0]);
                    int offset = indexToOffset(category);

                    while (BlockCodec.appendRecord(text, offset)) {}
                    BoardLayout.drawAt(text, 0, (GameObject)gameObject.refs[20]);
                    BlockCodec.alignContent((GameObject)gameObject.refs[20]);
                }
                else if (gotoPos == 39) {
                    selected = true;
                    if (gameObject.status != 192) {
                        BlockCodec.resetNode(gameObject);
                    }
                    else {
                        ActionProcessor.refreshPanels(gameObject);
                    }
                }
                else {
                    switch (gotoPos) {
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52: {
                            int selection = 0;
                            switch (gotoPos) {
                                case 42: {
                                    selection = 1;
                                    break;
                                }
                                case 43: {
                                    selection = 2;
                                    break;
                                }
                                case 44: {
                                    selection = 3;
                                    break;
                                }
                                case 45: {
                                    selection = 4;
                                    break;
                                }
                                case 46: {
                                    selection = 5;
                                    break;
                                }
                                case 47: {
                                    selection = 6;
                                    break;
                                }
                                case 48: {
                                    selection = 7;
                                    break;
                                }
                                case 49: {
                                    selection = 8;
                                    break;
                                }
                                case 50: {
                                    selection = 9;
                                    break;
                                }
                                case 51: {
                                    selection = 10;
                                    break;
                                }
                                case 52: {
                                    selection = 11;
                                    break;
                                }
                            }
                            selected = true;
                            BoardLayout.setSelection(selection, (GameObject)gameObject.refs[21]);
                            if (!Assembler.isTrueBranch((GameObject)gameObject.refs[21])) {
                                BoardLayout.setIndexed(2, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                                nextKey = 4;
                                break;
                            }
                            break;
                        }
                    }
                }
                if (!BlockCodec.hasEntry(nextKey) && !selected) {
                    return false;
                }
                return true;
            case 134:
                boolean consumed = false;
                int forwardKey = gotoPos;
                if (gotoPos == 83) {
                    BoardLayout.setIndexed(10, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                    forwardKey = 4;
                }
                else if (gotoPos == 88) {
                    consumed = true;
                    gameObject.ints[5] = 1;
                    BoardLayout.applyState(false, (GameObject)gameObject.refs[15]);
                    Assembler.resetPhase((GameObject)gameObject.refs[10]);
                    Assembler.updateOutput(true, (GameObject)gameObject.refs[16]);
                    BoardLayout.setRange(7, 81, 3, 87, gameObject);
                }
                else if (gotoPos == 86 || gotoPos == 81) {
                    if (Assembler.isMarked((GameObject)gameObject.refs[16])) {
                        if (((GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[11]) != null) {
                            int i = Assembler.rowOf((GameObject) gameObject.refs[16]);
                            int j = Assembler.maxColumn((GameObject) gameObject.refs[16]);
                            int k = ((GameObject) gameObject.refs[16]).ints[2];
                            final Object none = null;
                            final GameObject board = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                            if (BoardLayout.isSlot(k, board) &&
                                    Assembler.matchesValue(i, board) &&
                                    BlockCodec.allIdle(j, board)) {
                                BlockCodec.configureIndices(j, k, i, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                                BoardLayout.setIndexed(11, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                                process(4, gameObject);
                            }
                            else {
                                ActionProcessor.refreshPanels(gameObject);
                                playSound(BlockCodec.getItemHeight((GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[11]), gameObject);
                                BoardLayout.setRange(7, 85, 1, 85, gameObject);
                            }
                        }
                        else {
                            int i = Assembler.rowOf((GameObject) gameObject.refs[16]);
                            int j = Assembler.maxColumn((GameObject) gameObject.refs[16]);
                            int k = ((GameObject) gameObject.refs[16]).ints[2];
                            if (i == -1 || j == -1) {
                                drawCellOutlines((i == -1) ? 1 : 2, (GameObject)gameObject.refs[16]);
                                playSound(48, gameObject);
                                BoardLayout.setRange(7, 85, 1, 85, gameObject);
                            }
                            else {
                                BoardLayout.applyState(true, (GameObject)gameObject.refs[15]);
                                gameObject.ints[5] = 0;
                                BlockCodec.configureIndices(j, k, i, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                                final Text message = new Text(BlockCodec.loadBuffer(47));
                                while (Assembler.addRecord(message, k)) {}
                                while (BlockCodec.searchAndPatch(message, j)) {}
                                while (BlockCodec.appendRecord(message, i)) {}
                                BlockCodec.alignContent((GameObject)((GameObject)gameObject.refs[16]).refs[17]);
                                BoardLayout.drawAt(message, 6, (GameObject)gameObject.refs[10]);
                                BoardLayout.setRange(11, 83, 12, 88, gameObject);
                            }
                        }
                    }
                    else {
                        final int row = Assembler.rowOf((GameObject)gameObject.refs[16]);
                        BoardLayout.applyState(false, (GameObject)gameObject.refs[15]);
                        gameObject.ints[5] = 1;
                        BlockCodec.setActive(true, (GameObject)gameObject.refs[16]);
                        drawCellOutlines((row == -1) ? 1 : 2, (GameObject)gameObject.refs[16]);
                        BoardLayout.setRange(7, 81, 3, 87, gameObject);
                    }
                    BlockCodec.dispatchLink(BlockCodec.loadBuffer(99), (GameObject)gameObject.refs[12]);
                    consumed = true;
                }
                else if (gotoPos == 85) {
                    Assembler.resetPhase((GameObject)gameObject.refs[10]);
                    if (Assembler.isMarked((GameObject)gameObject.refs[16])) {
                        BoardLayout.applyState(false, (GameObject)gameObject.refs[15]);
                        BoardLayout.setRange(7, 81, 3, 87, gameObject);
                    }
                    else {
                        if (gameObject.ints[5] != 2) {
                            BoardLayout.applyState(true, (GameObject)gameObject.refs[15]);
                        }
                        gameObject.ints[5] = 1;
                        ActionProcessor.refreshLayout(gameObject);
                    }
                    Assembler.updateOutput(true, (GameObject)gameObject.refs[16]);
                    consumed = true;
                }
                else if (gotoPos == 87) {
                    BoardLayout.applyState(true, (GameObject)gameObject.refs[15]);
                    Assembler.resetPhase((GameObject)gameObject.refs[10]);
                    ActionProcessor.refreshPanels(gameObject);
                    ActionProcessor.refreshLayout(gameObject);
                    BlockCodec.dispatchLink(BlockCodec.loadBuffer(99), (GameObject)gameObject.refs[12]);
                }
                else if (gotoPos == 18 || gotoPos == 19 || gotoPos == 20) {
                    gameObject.ints[2] = 1;
                    Assembler.selectLayout((gotoPos == 18) ? 0 : ((gotoPos == 19) ? 1 : ((gotoPos == 20) ? 2 : 4)), (GameObject)gameObject.refs[11]);
                }
                if (!consumed && !BlockCodec.applyOpcode(forwardKey, gameObject)) {
                    return false;
                }
                return true;
            case 207:
                int resultKey = gotoPos;
                boolean advanced = false;
                if (gotoPos == 96) {
                    if (gameObject.ints[5] >= 2) {
                        final GameObject progress = (GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]).refs[1];
                        maxAt(progress.ints[0], BlockCodec.mapIndex(BlockCodec.computeKind((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])), (int[])progress.refs[2]);
                        int level;
                        switch (BlockCodec.computeSize((int[])progress.refs[1])) {
                            case 0: {
                                level = 1;
                                break;
                            }
                            case 1: {
                                level = 2;
                                break;
                            }
                            case 2: {
                                level = 3;
                                break;
                            }
                            case 3: {
                                level = 4;
                                break;
                            }
                            default: {
                                level = -1;
                                break;
                            }
                        }
                        if (BoardLayout.sumCounts((int[])progress.refs[2]) >= indexToOffset(level)) {
                            Assembler.fillRange(level, 0, (int[])progress.refs[1]);
                        }
                        final GameObject records = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[0];
                        final GameObject board = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                        final int row = BoardLayout.readRow((GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]).refs[1]);
                        boolean allIdle = true;
                        final Vector vector = (Vector)((GameObject)board.refs[10]).refs[3];
                        for (int k = 0; k < vector.size(); ++k) {
                            if (!BlockCodec.allIdle(BlockCodec.getSlotIndex((GameObject)vector.elementAt(k)), board)) {
                                allIdle = false;
                                break;
                            }
                        }
                        boolean incomplete = true;
                        if (allIdle) {
                            boolean allReady = true;
                            for (int i = 0; i < ((Vector)((GameObject)board.refs[10]).refs[3]).size(); ++i) {
                                final int index = getIndex((GameObject)((Vector)((GameObject)board.refs[10]).refs[3]).elementAt(i));
                                if (index != 6) {
                                    final int leafValue = getLeafValue(findByKey(index, (GameObject)board.refs[10]));
                                    final boolean ready = leafValue == 1 || leafValue == 6;
                                    allReady = ready;
                                    if (!ready) {
                                        break;
                                    }
                                }
                            }
                            if (allReady) {
                                incomplete = false;
                                for (int l = 0; l < ((Vector)((GameObject)board.refs[10]).refs[3]).size(); ++l) {
                                    final int index = getIndex((GameObject)((Vector)((GameObject)board.refs[10]).refs[3]).elementAt(l));
                                    if (index != 6) {
                                        if (Assembler.getDepth(findByKey(index, (GameObject)board.refs[10])) == 2) {
                                            continue;
                                        }
                                        incomplete = true;
                                        break;
                                    }
                                }
                            }
                        }
                        ((boolean[])records.refs[2])[row] |= !incomplete;
                        if (!BlockCodec.isSixState(board) && !BoardLayout.isNotPaired(board) && !Assembler.isTopLevel(board)) {
                            ((boolean[])records.refs[3])[row] |= true;
                        }
                        if (!BlockCodec.isComplete(board)) {
                            boolean single = ((GameObject)board.refs[3]).ints[0] == 1;
                            ((boolean[])records.refs[4])[row] |= true;
                            if (!single) {
                                ((boolean[])records.refs[1])[row] |= true;
                            }
                        }
                        final GameObject unlocks = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[0];
                        for (int slotIndex = 0; slotIndex < 13; ++slotIndex) {
                            boolean earned = false;
                            if (!((boolean[])unlocks.refs[0])[slotIndex]) {
                                switch (slotIndex) {
                                    case 0: {
                                        earned = BlockCodec.computeSize((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[1]) > 0;
                                        break;
                                    }
                                    case 1: {
                                        earned = BlockCodec.computeSize((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[1]) > 1;
                                        break;
                                    }
                                    case 2: {
                                        earned = BlockCodec.computeSize((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[1]) > 2;
                                        break;
                                    }
                                    case 3: {
                                        earned = BlockCodec.computeSize((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[1]) > 3;
                                        break;
                                    }
                                    case 4: {
                                        final int[] counts = (int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4];
                                        earned = (counts[2] == 4 || counts[3] == 4 || counts[4] == 4);
                                        break;
                                    }
                                    case 5: {
                                        final int[] counts = (int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4];
                                        earned = (counts[5] == 4 || counts[6] == 4 || counts[7] == 4);
                                        break;
                                    }
                                    case 6: {
                                        final int[] counts = (int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4];
                                        earned = (counts[8] == 4 || counts[9] == 4 || counts[10] == 4);
                                        break;
                                    }
                                    case 7: {
                                        earned = (((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4])[11] == 4);
                                        break;
                                    }
                                    case 8: {
                                        final int[] counts = (int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4];
                                        earned = (counts[0] == 4 && counts[1] == 4 && counts[2] == 4 && counts[3] == 4 && counts[4] == 4 && counts[5] == 4 && counts[6] == 4 && counts[7] == 4 && counts[8] == 4 && counts[9] == 4 && counts[10] == 4 && counts[11] == 4);
                                        break;
                                    }
                                    case 9: {
                                        for (int k = 1; !earned && k < 12; ++k) {
                                            earned = ((boolean[])unlocks.refs[2])[k];
                                        }
                                        break;
                                    }
                                    case 10: {
                                        for (int k = 1; !earned && k < 12; ++k) {
                                            earned = ((boolean[])unlocks.refs[3])[k];
                                        }
                                        break;
                                    }
                                    case 11: {
                                        for (int k = 1; !earned && k < 12; ++k) {
                                            earned = ((boolean[])unlocks.refs[4])[k];
                                        }
                                        break;
                                    }
                                    case 12: {
                                        for (int k = 1; !earned && k < 12; ++k) {
                                            earned = ((boolean[])unlocks.refs[1])[k];
                                        }
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            if (earned) {
                                Assembler.markSlot(slotIndex, unlocks);
                            }
                        }
                        BoardLayout.setIndexed(7, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                        resultKey = -12;
                        final GameObject stats = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17];
                        final int rounds = stats.ints[0] + 1;
                        stats.ints[0] = rounds;
                        if (rounds == 5 && BlockCodec.checkFlag((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[12])) {
                            resultKey = -35;
                        }
                    }
                    else {
                        BoardLayout.alignTo(BoardLayout.currentLine(gameObject), 6, (GameObject)gameObject.refs[10]);
                        gameObject.ints[5] = gameObject.ints[5] + 1;
                        advanced = true;
                    }
                }
                else if (gotoPos == 100) {
                    advanced = process(Assembler.getBottom((GameObject)gameObject.refs[8]), gameObject);
                }
                if (!advanced && !BlockCodec.hasEntry(resultKey)) {
                    return false;
                }
                return true;
            case 208:
                if (gotoPos == 4) {
                    BoardLayout.setIndexed(11, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                }
                return BlockCodec.hasEntry(gotoPos);
            case 211: {
                boolean responded = true;
                switch (gotoPos) {
                    case 11: {
                        BlockCodec.closeDialog(gameObject);
                        break;
                    }
                    case 37: {
                        if (isConfirmed((GameObject)gameObject.refs[6])) {
                            final GameObject board = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                            BoardLayout.postEvent(31, BlockCodec.getSlotIndex((GameObject)gameObject.refs[2]), ((GameObject)gameObject.refs[6]).ints[2], board);
                            final GameObject refreshed = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                            BoardLayout.postEvent(9, ((GameObject)gameObject.refs[6]).ints[2], 0, refreshed);
                            BoardLayout.postEvent(12, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                            BoardLayout.stop(gameObject);
                            break;
                        }
                        if (BlockCodec.getSlotIndex(Assembler.getSelected((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])) == ((GameObject)gameObject.refs[6]).ints[2]) {
                            BlockCodec.closeDialog(gameObject);
                            break;
                        }
                        layoutCharacter(BlockCodec.loadBuffer(141), 3, 6, 2, (GameObject)gameObject.refs[0]);
                        BoardLayout.setRange(7, 38, 8, -14, gameObject);
                        break;
                    }
                    case 38: {
                        Assembler.resetPhase((GameObject)gameObject.refs[0]);
                        ActionProcessor.refreshLayout(gameObject);
                        break;
                    }
                    default: {
                        responded = false;
                        break;
                    }
                }
                return responded == true;
            }
            case 223: {
                boolean shown = false;
                final GameObject dialog = (GameObject)gameObject.refs[5];
                BoardLayout.applyState(true, (GameObject)dialog.refs[3]);
                BoardLayout.applyState(true, (GameObject)dialog.refs[5]);
                BlockCodec.stepState((GameObject)gameObject.refs[5]);
                if (gotoPos == 11) {
                    BlockCodec.setState(4, gameObject);
                    shown = true;
                }
                else if (gotoPos == 91) {
                    BoardLayout.postEvent(4, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                    Assembler.resetPhase((GameObject)gameObject.refs[7]);
                    final GameObject current = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                    Text message = BlockCodec.loadBuffer(58);
                    final int rank = BoardLayout.readRow((GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]).refs[1]);
                    if (rank == 0) {
                        message = BlockCodec.loadBuffer(160);
                    }
                    else if (rank == 1) {
                        message = BlockCodec.loadBuffer(182);
                    }
                    else if (BlockCodec.isInState(0, current)) {
                        message = BlockCodec.loadBuffer(53);
                    }
                    else if (BlockCodec.isInState(1, current)) {
                        final Text built = new Text(BlockCodec.loadBuffer(54));
                        message = built;
                        final int value = current.ints[2];
                        while (BlockCodec.appendRecord(built, value)) {}
                    }
                    else if (BlockCodec.isInState(2, current)) {
                        message = BlockCodec.loadBuffer(55);
                    }
                    else if (!BlockCodec.isInState(3, current)) {
                        message = BlockCodec.loadBuffer(56);
                    }
                    else if (BlockCodec.isInState(4, current)) {
                        final Text built = new Text(BlockCodec.loadBuffer(57));
                        message = built;
                        final int value = current.ints[0];
                        while (Assembler.addRecord(built, value)) {}
                        // Replace each placeholder token in the text until none is left
                        if (current.ints[3] != -1) {
                            final int extra = current.ints[3];
                            int position;
                            do {
                                final Text token = new Text(BlockCodec.makeRecord((short)181));
                                position = BlockCodec.indexOfBytes(token, built);
                                if (position != -1) {
                                    copyRange(position, BlockCodec.loadBuffer(193 + extra), zeroTerminatedLength(token.chars), built);
                                }
                            } while (position != -1);
                        }
                        else if (current.ints[2] != -1) {
                            final int extra = current.ints[2];
                            int position;
                            do {
                                final Text token = new Text(BlockCodec.makeRecord((short)181));
                                position = BlockCodec.indexOfBytes(token, built);
                                if (position != -1) {
                                    int labelIndex;
                                    if (extra == 7) {
                                        labelIndex = 28;
                                    }
                                    else {
                                        labelIndex = 22 + extra;
                                    }
                                    copyRange(position, BlockCodec.loadBuffer(labelIndex), zeroTerminatedLength(token.chars), built);
                                }
                            } while (position != -1);
                        }
                    }
                    BoardLayout.drawAt(message, 6, (GameObject)gameObject.refs[0]);
                    shown = true;
                    BoardLayout.setRange(7, 11, 1, 94, gameObject);
                    BoardLayout.applyState(true, (GameObject)gameObject.refs[6]);
                }
                else if (gotoPos == 92) {
                    Assembler.resetPhase((GameObject)gameObject.refs[7]);
                    BoardLayout.drawAt(BlockCodec.loadBuffer(43), 6, (GameObject)gameObject.refs[0]);
                    shown = true;
                    BoardLayout.setRange(11, 93, 12, 94, gameObject);
                    BoardLayout.applyState(true, (GameObject)gameObject.refs[6]);
                }
                else if (gotoPos == 94) {
                    Assembler.resetPhase((GameObject)gameObject.refs[5]);
                    BoardLayout.applyState(false, (GameObject)gameObject.refs[6]);
                    shown = true;
                    BlockCodec.closePanel(gameObject);
                }
                return shown == true;
            }
            case 137:
                boolean result = BlockCodec.hasEntry(gotoPos);
                if (gotoPos == -48 || gotoPos == -49) {
                    result = BlockCodec.hasEntry(-75);
                }
                return result == true;
            case 77:
                if (gotoPos != 18 && gotoPos != 19 && gotoPos != 20) {
                    if (gotoPos == -14) {
                        gameObject.ints[2] = 3;
                    }
                }
                else {
                    gameObject.ints[2] = 1;
                    setState(1, (GameObject)gameObject.refs[18]);
                    final GameObject linked = (GameObject)gameObject.refs[20];
                    if (linked.status == 165 && BlockCodec.getSize((GameObject)linked.refs[0]) == 2) {
                        updateBoard(linked);
                    }
                    Assembler.selectLayout((gotoPos == 18) ? 0 : ((gotoPos == 19) ? 1 : ((gotoPos == 20) ? 2 : 4)), (GameObject)gameObject.refs[11]);
                }
                if (!process(gotoPos, (GameObject)gameObject.refs[19]) && !process(gotoPos, (GameObject)gameObject.refs[20]) && !BlockCodec.applyOpcode(gotoPos, gameObject)) {
                    return false;
                }
                return true;
            case 89:
                boolean detached = false;
                if (gotoPos == 97) {
                    detached = true;
                    Assembler.detach(gameObject);
                }
                if (!detached && !BlockCodec.hasEntry(gotoPos)) {
                    return false;
                }
                return true;
        }
        return BlockCodec.hasEntry(gotoPos);
    }


	public static GameObject unwrap(GameObject x)
	{
		if (x.status != 200)
			return (GameObject) x.refs[0];
		else
			return ActionProcessor.unwrap((GameObject) x.refs[10]);
	}

	/**
	 * The object currently being released is cleared of its object branches. The path traversed
	 * is controlled by GameObject.status; unknown status codes fall back to releaseResources.
	 */
	public static void release(GameObject node)
	{
		GameObject obj, progress;
		int i;

		switch (node.status)
		{
			case 0:
			case 16:
			case 137:
				node.refs[14] = null;
				Assembler.shutdown(node);
				return;

			case 3:
				BoardLayout.setSibling( null, (GameObject) node.refs[4] );
				BoardLayout.setSibling( null, (GameObject) node.refs[5] );
				BoardLayout.setSibling( null, (GameObject) node.refs[6] );
				node.refs[4] = null;
				node.refs[5] = null;
				node.refs[6] = null;
				Assembler.release((GameObject) node.refs[7]);
				node.refs[7] = null;
				return;

			case 4:
				BoardLayout.refreshAll(node);
				return;

			case 22:
				Assembler.removeFromList(node);
				if ( node.refs[8] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[8] );
					node.refs[8] = null;
				}
				if ( node.refs[16] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[16] );
					node.refs[16] = null;
				}
				if ( node.refs[21] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[21] );
					node.refs[21] = null;
				}
				if ( node.refs[14] != null )
				{ 
					BoardLayout.setSibling( null, (GameObject) node.refs[14] );
					ActionProcessor.attachTo( null, (GameObject) node.refs[14] );
					node.refs[14] = null;
				}
				if ( node.refs[15] != null )
				{ 
					BoardLayout.setSibling( null, (GameObject) node.refs[15] );
					ActionProcessor.attachTo( null, (GameObject) node.refs[15] );
					node.refs[15] = null;
				}
				if ( node.refs[18] != null )
				{ 
					BoardLayout.setSibling( null, (GameObject) node.refs[18] );
					node.refs[18] = null;
				}
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				Assembler.release((GameObject) node.refs[4]);
				Assembler.release((GameObject) node.refs[5]);
				return;

			case 26:
				if ( (GameObject[]) node.refs[20] != null )
				{
					for (i = 0; i < node.ints[7]; i++)
						( (GameObject[]) node.refs[20]) [i] = null;
				}
				node.refs[20] = null;
				node.ints[7] = 0;
				node.refs[21] = null;
				releaseResources(node);
				return;

			case 31:
				BoardLayout.refreshAll(node);
				return;

			case 34:
				BoardLayout.clearRefs(node);
				progress = (GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[14];
				// release reads the status of its argument, so progress.refs[0] must be non-null here.
				// progress is found through the root's refs[10].refs[14], not through node.
				ActionProcessor.release( (GameObject) progress.refs[0]);
				if ( progress.refs[0] != null )
					progress.refs[0] = null;
				return;

			case 36:
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				return;

			case 39:
				if ( node.refs[10] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[10] );
					node.refs[10] = null;
				}
				if ( node.refs[13] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[13] );
					node.refs[13] = null;
				}
				if ( node.refs[14] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[14] );
					node.refs[14] = null;
				}
				if ( node.refs[4] != null )
				{
					release((GameObject) node.refs[4]);
					node.refs[4] = null;
				}
				Assembler.removeFromList(node);
				release( (GameObject) node.refs[6]);
				node.refs[6] = null;
				release( (GameObject) node.refs[5]);
				node.refs[5] = null;
				if ( node.refs[12] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[12] );
					node.refs[12] = null;
				}
				if ( node.refs[8] != null )
				{
					Assembler.release((GameObject) node.refs[8]);
				}
				node.refs[15] = null;
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[7]);
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 46:
				BlockCodec.releaseResources(node);
				return;

			// The level the loading screen loaded (Assembler.changeState) lets its entry go.
			case 139:
				Assembler.release((GameObject) node.refs[0]);
				return;

			case 47:
			case 162:
				Assembler.removeFromList(node);
				node.ints[1] = 0;
				node.refs[3] = null;
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 48:
				Assembler.releaseResources(node);
				return;

			case 49:
				if ( node.refs[18] != null )
					BoardLayout.setSibling( null, (GameObject) node.refs[18] );
				Assembler.release((GameObject) node.refs[17]);
				release( (GameObject) node.refs[15]);
				node.refs[15] = null;
				node.refs[14] = null;
				Assembler.shutdown(node);
				return;

			case 50:
				Assembler.shutdown(node);
				return;

			case 58:
				node.refs[4] = null;
				node.refs[3] = null;
				if ( node.refs[2] != null )
				{ 
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 65:
			case 141:
				for (i = 0; i < 4; i++)
					BoardLayout.setSibling(null, ((GameObject[]) node.refs[27]) [i]);
				node.refs[27] = null;
				Assembler.release((GameObject) node.refs[20]);
				if ( node.refs[23] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[23] );
					node.refs[23] = null;
				}
				if ( node.refs[22] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[22] );
					node.refs[22] = null;
				}
				node.refs[13] = null;
				node.refs[14] = null;
				if ( node.refs[21] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[21] );
					node.refs[21] = null;
				}
				node.refs[15] = null;
				BoardLayout.setSibling( null, (GameObject) node.refs[24] );
				node.refs[24] = null;
				if ( node.refs[25] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[25] );
					node.refs[25] = null;
				}
				for (i = 0; i < 12; i++)
				{
					if ( ( (GameObject[]) node.refs[16]) [i] != null )
					{
						release( ( (GameObject[]) node.refs[16]) [i]);
						( (GameObject[]) node.refs[16]) [i] = null;
					}
				}
				node.refs[16] = null;
				if ( node.refs[18] != null )
				{
					release( (GameObject) node.refs[18] );
					node.refs[18] = null;
				}
				for (i = 0; i < ( (GameObject) node.refs[5]).ints[3] * ( (GameObject) node.refs[5] ).ints[0]; i++)
				{
					if ( (GameObject[]) node.refs[26] != null && ( (GameObject[]) node.refs[26]) [i] != null )
					{
						ActionProcessor.attachTo( null, ( (GameObject[]) node.refs[26]) [i] );
						BoardLayout.setSibling( null, ( (GameObject[]) node.refs[26]) [i] );
						( (GameObject[]) node.refs[26]) [i] = null;
					}
				}
				node.refs[26] = null;
				if ( node.refs[17] != null )
				{
					release( (GameObject) node.refs[17] );
					node.refs[17] = null;
				}
				if ( node.refs[11] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[11] );
				}
				Assembler.release((GameObject) node.refs[19]);
				BlockCodec.releaseResources(node);
				return;

			case 68:
				if ( node.refs[14] != null )
				{
					release( (GameObject) node.refs[14] );
					node.refs[14] = null;
				}
				BoardLayout.refreshAll(node);
				return;

			case 72:
				obj = (GameObject) node.refs[28];
				if (obj != null)
				{
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				obj = (GameObject) node.refs[29];
				if (obj != null)
				{
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				if ( node.refs[21] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[21] );
					node.refs[21] = null;
				}
				if ( node.refs[32] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[32] );
					node.refs[32] = null; 
				}
				if ( node.refs[22] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[22] );
					node.refs[22] = null; 
				}
				for (i = 0; i < ( (GameObject) node.refs[5] ).ints[3] * ( (GameObject) node.refs[5] ).ints[0]; i++)
				{
					if ( (GameObject[]) node.refs[8] != null && ( (GameObject[]) node.refs[8]) [i] != null )
					{
						BoardLayout.setSibling(null, ( (GameObject[]) node.refs[8]) [i]);
						( (GameObject[]) node.refs[8]) [i] = null;
					}
					if ( (GameObject[]) node.refs[24] != null && ( (GameObject[]) node.refs[24]) [i] != null )
					{
						BoardLayout.setSibling(null, ( (GameObject[]) node.refs[24]) [i]);
						ActionProcessor.attachTo( null, ( (GameObject[]) node.refs[24]) [i] );
						( (GameObject[]) node.refs[24]) [i] = null;
					}
				}
				if ( (GameObject[]) node.refs[19] != null )
				{
					for (i = 0; i < ( (GameObject) node.refs[5] ).ints[3] * ( (GameObject) node.refs[5] ).ints[0]; i++)
					{
						if ( ( (GameObject[]) node.refs[19]) [i] != null )
						{
							BoardLayout.setSibling(null, ( (GameObject[]) node.refs[19]) [i]);
							( (GameObject[]) node.refs[19]) [i] = null;
						}
						node.ints[5] = 0;
					}
				}
				if ( (GameObject[]) node.refs[23] != null )
				{
					for (i=0; i<4; i++)
						if ( ( (GameObject[]) node.refs[23]) [i] != null)
						{
							BoardLayout.setSibling( null, ( (GameObject[]) node.refs[23]) [i]);
							( (GameObject[]) node.refs[23]) [i] = null;
						}
					node.refs[23] = null;
				}
				for (i = 0; i < 12; i++)
				{
					if ( (GameObject[]) node.refs[27] != null && ( (GameObject[]) node.refs[27]) [i] != null )
					{
						BoardLayout.setSibling( null, ( (GameObject[]) node.refs[27]) [i]);
						( (GameObject[]) node.refs[27]) [i] = null;
					}
					if ( (GameObject[]) node.refs[33] != null && ( (GameObject[]) node.refs[33]) [i] != null )
					{
						BoardLayout.setSibling( null, ( (GameObject[]) node.refs[33]) [i]);
						( (GameObject[]) node.refs[33]) [i] = null;
					}
				}
				node.refs[8] = null;
				node.refs[24] = null;
				node.refs[19] = null;
				node.refs[27] = null;
				node.refs[33] = null;
				if ( node.refs[11] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[11] );
				}
				Assembler.release((GameObject) node.refs[17]);
				BlockCodec.releaseResources(node);
				return;

			case 77:
				if ( node.refs[20] != null )
				{
					Assembler.release((GameObject) node.refs[20]);
					node.refs[20] = null;
				}
				release((GameObject) node.refs[14]);
				node.refs[14] = null;
				release((GameObject) node.refs[15]);
				node.refs[15] = null;
				release((GameObject) node.refs[19]);
				node.refs[19] = null;
				release((GameObject) node.refs[16]);
				node.refs[16] = null;
				release((GameObject) node.refs[17]);
				node.refs[17] = null;
				node.shorts[2] = ( (GameObject) node.refs[18]).state;
				release((GameObject) node.refs[18]);
				node.refs[18] = null;
				obj = (GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[11];
				BoardLayout.stop(Assembler.getRoot());
				clearState(obj);
				obj = (GameObject) node.refs[21];
				if (obj != null)
				{
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				if ( node.refs[22] != null )
					BoardLayout.applyState(false, (GameObject) node.refs[22]);
				node.refs[22] = null;
				node.refs[21] = null;
				Assembler.releaseResources(node);
				// The event goes out only after Assembler.releaseResources has run on node.
				BoardLayout.sendEvent(9, (GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[14]);
				return;

			case 79:
				obj = (GameObject) node.refs[4];
				if (obj != null)
				{
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				Assembler.removeFromList(node);
				node.refs[3] = null;
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 83:
				if ( node.refs[3] != null )
				{
					release( (GameObject) node.refs[3]);
					node.refs[3] = null;
				}
				((GameObject) nextItem(12, (GameObject) ( (GameObject) node.refs[1]).refs[0])).refs[1] = null;
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 84:
			case 101:
				BoardLayout.clearRefs(node);
				return;

			case 89:
				obj = (GameObject) node.refs[10];
				if (obj != null)
				{
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				clearState((GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[11]);
				BoardLayout.clearRefs(node);
				return;

			case 99:
			case 142:
			case 147:
			case 206:
				release( (GameObject) node.refs[15]);
				node.refs[15] = null;
				node.refs[14] = null;
				Assembler.shutdown(node);
				return;

			case 108:
				for (i = 0; i < 4; i++)
				{
					if ( ( (GameObject[]) node.refs[4]) [i] != null )
					{
						BoardLayout.setSibling( null, ( (GameObject[]) node.refs[4]) [i]);
						( (GameObject[]) node.refs[4]) [i] = null;
					}
					if ( ( (GameObject[]) node.refs[5]) [i] != null )
					{
						BoardLayout.setSibling( null, ( (GameObject[]) node.refs[5]) [i]);
						( (GameObject[]) node.refs[5]) [i] = null;
					}
				}
				node.refs[4] = null;
				node.refs[5] = null;
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 110:
				release( (GameObject) node.refs[10]);
				node.refs[10] = null;
				release( (GameObject) node.refs[11]);
				node.refs[11] = null;
				BoardLayout.clearRefs(node);
				clearState((GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[11]);
				return;

			case 117:
				release( (GameObject) node.refs[15]);
				node.refs[15] = null;
				obj = (GameObject) node.refs[23];
				if (obj != null)
				{
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				for (i = 0; i < 6; i++)
				{
					if ( ( (GameObject[]) node.refs[20]) [i] != null)
						BoardLayout.setSibling(null, ( (GameObject[]) node.refs[20]) [i]);
					if ( ( (GameObject[]) node.refs[21]) [i] != null)
					{
						BoardLayout.setSibling(null, ( (GameObject[]) node.refs[21]) [i]);
						( (GameObject[]) node.refs[21]) [i] = null;
					}
					Assembler.release( ( (GameObject[]) node.refs[16]) [i] );
				}
				node.refs[20] = null;
				node.refs[16] = null;
				node.refs[21] = null;
				clearSlots(node);
				node.refs[17] = null;
				BoardLayout.refreshAll(node);
				return;

			case 127:
				Assembler.release((GameObject) node.refs[0]);
				node.refs[0] = null;
				return;

			case 134:
				release( (GameObject) node.refs[14]);
				node.refs[14] = null;
				release( (GameObject) node.refs[16]);
				node.refs[16] = null;
				release( (GameObject) node.refs[15]);
				node.refs[15] = null;
				Assembler.releaseResources(node);
				return;

			case 138:
				if ( node.refs[20] != null )
				{
					release( (GameObject) node.refs[20] );
					node.refs[20] = null;
				}
				releaseResources(node);
				return;

			case 143:
				node.refs[3] = null;
				node.refs[4] = null;
				node.refs[5] = null;
				node.refs[7] = null;
				node.refs[6] = null;
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling(null, (GameObject) node.refs[2]);
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 152:
				Assembler.removeFromList(node);
				node.refs[3] = null;
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 153:
				if ( BlockCodec.isRegistered(node) )
				{
					((Vector) Assembler.root.refs[7]).removeElement(node);
					node.state = 0;
					return;
				}
				node.refs[3] = null;
				node.state = 0;
				return;

			case 171:
				obj = (GameObject) node.refs[10];
				if (obj != null)
				{
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				BoardLayout.clearRefs(node);
				return;

			case 172:
				node.refs[4] = null;
				node.refs[3] = null;
				if ( node.refs[2] != null )
				{ 
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 186:
				node.refs[3] = null;
				node.refs[5] = null;
				node.refs[4] = null;
				if ( node.refs[7] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[7] );
					node.refs[7] = null;
				}
				obj = (GameObject) node.refs[6];
				if (obj != null)
				{
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				node.refs[6] = null;
				Assembler.removeFromList(node);
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 191:
				// Unlike the other cases, this detaches node itself rather than one of its
				// children.
				BoardLayout.setSibling(null, node);
				node.refs[0] = null;
				node.refs[2] = null;
				node.refs[1] = null;
				return;

			case 192:
				release( (GameObject) node.refs[20] );
				node.refs[20] = null;
				releaseResources(node);
				return;

			case 202:
				node.refs[5] = null;
				node.refs[4] = null;
				node.refs[3] = null;
				node.refs[6] = null;
				node.refs[7] = null;
				obj = (GameObject) node.refs[8];
				if (obj != null)
				{
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				node.refs[8] = null;
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			case 207:
				release( (GameObject) node.refs[11]);
				node.refs[11] = null;
				release( (GameObject) node.refs[12]);
				node.refs[12] = null;
				release( (GameObject) node.refs[10]);
				node.refs[10] = null;
				BoardLayout.clearRefs(node);
				clearState((GameObject) ( (GameObject) Assembler.getRoot().refs[10] ).refs[11]);
				return;

			case 208:
				Assembler.removeFromList(node);
				release( (GameObject) node.refs[10]);
				node.refs[10] = null;
				for (i = 0; i < 3; i++)
				{
					( (GameObject[]) node.refs[13]) [i] = null;
					( (GameObject[]) node.refs[11]) [i] = null;
				}
				node.refs[13] = null;
				node.refs[11] = null;
				for (i = 0; i < 4; i++)
					( (GameObject[]) node.refs[12]) [i] = null;
				node.refs[12] = null;
				for (i = 0; i < 4; i++)
					node.refs[15] = null;
				obj = (GameObject) node.refs[14];
				if (obj != null)
				{ 
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				BoardLayout.clearRefs(node);
				clearState((GameObject) ( (GameObject) Assembler.getRoot().refs[10]).refs[11]);
				return;

			case 209:
				if ( node.refs[1] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[1] );
					node.refs[1] = null;
				}
				if ( node.refs[2] != null )
				{
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[0]);
				return;

			case 220:
				releaseResources(node);
				return;

			case 222:
				Assembler.removeFromList(node);
				obj = (GameObject) node.refs[3];
				if (obj != null)
				{
					BoardLayout.stop(obj);
					Assembler.removeFromList(obj);
				}
				node.refs[3] = null;
				if ( node.refs[2] != null )
				{ 
					BoardLayout.setSibling( null, (GameObject) node.refs[2] );
					node.refs[2] = null;
				}
				Assembler.release((GameObject) node.refs[1]);
				return;

			default:
				releaseResources(node);
				return;
		}
	}

    public static void layoutCharacter(Text elementName, int elementType, int isSelected, int charIndex, GameObject character) {
        character.ints[0] = elementType;
        ActionProcessor.setVisible2(true, character);
        if (character.ints[0] == 0) {
            BoardLayout.updateRoot((GameObject) character.refs[3]);
        } else if (character.ints[0] == 3 || character.ints[0] == 7 || character.ints[0] == 9 || character.ints[0] == 8) {
            GameObject characterGO = BlockCodec.selectChild((GameObject) character.refs[2]);
            int startY = getHeight(characterGO);
            switch (charIndex) {
                case 0:
                    startY = getHeight(characterGO) - 26;
                    break;
                case 1:
                    startY = getHeight(characterGO) - 26;
                    break;
                case 2:
                    startY = getHeight(characterGO) - 39;
                    break;
            }
            BoardLayout.applyState(true, (GameObject) character.refs[3]);
            BlockCodec.setFrameBounds((short) 0, (short) 0, BlockCodec.getLength(characterGO), (short) startY, (GameObject) character.refs[3]);
        }
        int startX = 0;
        switch (elementType) {
            case 0:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
                startX = (BlockCodec.getLength(BlockCodec.selectChild((GameObject) character.refs[2])) - colorForKind(2, character)) / 2;
                break;
            case 1:
            case 5:
            case 6:
                startX = 2;
                break;
            case 4:
                startX = (BlockCodec.getLength(BlockCodec.selectChild((GameObject) character.refs[2])) - colorForKind(4, character)) - 2;
                break;
        }
        Assembler.setPosition((short) startX, BlockCodec.getOffset((GameObject) character.refs[2]), (GameObject) character.refs[2]);
        int layerLeft = colorForKind(elementType, character);
        int depth = layerLeft - 10;
        int progress = layerLeft - 122 - 1;
        GameObject uiItem = BoardLayout.getChildAt(2, (GameObject) character.refs[2]);
        GameObject arrowIcon = BoardLayout.getChildAt(3, (GameObject) character.refs[2]);
        GameObject spacer = BoardLayout.getChildAt(0, (GameObject) character.refs[2]);
        BlockCodec.moveTo((short) (layerLeft - 7), getHeight(uiItem), uiItem);
        Assembler.setPosition((short) 2, BlockCodec.getOffset(uiItem), uiItem);
        Assembler.setPosition(getSpan(uiItem), BlockCodec.getOffset(uiItem), arrowIcon);
        Assembler.setPosition((short) progress, (short) (getHeight(uiItem) + 8), spacer);
        GameObject highlight = BoardLayout.getChildAt(5, (GameObject) character.refs[2]);
        GameObject logo = BoardLayout.getChildAt(4, (GameObject) character.refs[2]);
        GameObject shadow = BoardLayout.getChildAt(0, logo);
        BlockCodec.moveTo((short) layerLeft, getHeight((GameObject) character.refs[2]), (GameObject) character.refs[2]);
        Assembler.setPosition((short) (layerLeft - 15), BlockCodec.getOffset(highlight), highlight);
        BlockCodec.moveTo((short) depth, getHeight(logo), logo);
        Assembler.setPosition((short) 3, (short) (BlockCodec.getOffset(logo) + 8), logo);
        BlockCodec.moveTo((short) depth, getHeight(shadow), shadow);
        character.refs[7] = (GameObject) nextItem(1, (GameObject) ((GameObject) character.refs[1]).refs[0]);
        BlockCodec.moveTo((short) depth, (short) 13, (GameObject) character.refs[7]);
        BoardLayout.setText(new Text(elementName), (GameObject) character.refs[7]);
        GameObject nameGO = BoardLayout.getChildAt(4, (GameObject) character.refs[2]);
        GameObject nameTextItem = BoardLayout.getChildAt(0, nameGO);
        short nameCellSize = ((GameObject) character.refs[7]).shorts[2];
        // short names are centred vertically in the 44-pixel name box
        if (nameCellSize * 13 < 44) {
            int nameTextY = ((44 - (nameCellSize * 13)) / 2) + 17;
            BlockCodec.moveTo(BlockCodec.getLength(nameGO), (short) (nameCellSize * 13), nameGO);
            Assembler.setPosition(getLeft(nameGO), (short) nameTextY, nameGO);
            BlockCodec.moveTo(BlockCodec.getLength(nameTextItem), (short) (nameCellSize * 13), nameTextItem);
        } else {
            Assembler.setPosition(getLeft(nameGO), (short) 17, nameGO);
            BlockCodec.moveTo(BlockCodec.getLength(nameGO), (short) 39, nameGO);
            BlockCodec.moveTo(BlockCodec.getLength(nameTextItem), (short) 39, nameTextItem);
        }
        GameObject textItem;
        GameObject imageItem;
        if (character.ints[0] != 1) {
            textItem = (GameObject) nextItem(9, (GameObject) ((GameObject) character.refs[1]).refs[0]);
            imageItem = (GameObject) nextItem(11, (GameObject) ((GameObject) character.refs[1]).refs[0]);
        } else {
            textItem = (GameObject) nextItem(10, (GameObject) ((GameObject) character.refs[1]).refs[0]);
            imageItem = (GameObject) nextItem(12, (GameObject) ((GameObject) character.refs[1]).refs[0]);
            GameObject frameItem = (GameObject) nextItem(isSelected + 13, (GameObject) ((GameObject) character.refs[1]).refs[0]);
            imageItem.refs[1] = frameItem;
        }
        BoardLayout.setOwner(textItem, (GameObject) character.refs[7]);
        GameObject textFM = (GameObject) character.refs[7];
        if (((GameObject[]) textFM.refs[4])[1] != imageItem) {
            ((GameObject[]) textFM.refs[4])[1] = imageItem;
            BoardLayout.wrapLines(textFM);
            updateBounds(textFM);
        }
        BlockCodec.alignContent((GameObject) character.refs[6]);
        BlockCodec.setPaused(((GameObject) ((GameObject) character.refs[6]).refs[6]).shorts[1] == 0, (GameObject) ((GameObject) character.refs[6]).refs[6]);
        BlockCodec.setPaused(((GameObject) ((GameObject) character.refs[6]).refs[6]).shorts[1] == 0, (GameObject) ((GameObject) character.refs[6]).refs[6]);
        int menuIndex = isSelected + 19;
        if (elementType == 4 || elementType == 5 || elementType == 6) {
            menuIndex = 25;
        }
        byte[] bytes = (byte[]) nextItem(menuIndex, (GameObject) ((GameObject) character.refs[1]).refs[0]);
        Assembler.applyBytes(bytes, (GameObject) character.refs[5]);
        Assembler.applyBytes(bytes, (GameObject) character.refs[4]);
        GameObject readyItem = BoardLayout.getChildAt(0, (GameObject) character.refs[8]);
        GameObject statusItem = BoardLayout.getChildAt(1, (GameObject) character.refs[8]);
        BoardLayout.applyState(true, (GameObject) character.refs[8]);
        switch (elementType) {
            case 0:
                BoardLayout.applyState(false, statusItem);
                BoardLayout.applyState(false, readyItem);
                break;
            case 1:
            case 4:
            case 5:
                BoardLayout.setText(Assembler.loadResource(isSelected != 7 ? isSelected + 22 : 28), statusItem);
                break;
            case 2:
            case 3:
                BoardLayout.applyState(false, (GameObject) character.refs[8]);
                break;
            case 6:
                BoardLayout.setText(BlockCodec.loadBuffer(119), statusItem);
                break;
            case 7:
                BoardLayout.setText((Text) nextItem(5, (GameObject) ((GameObject) character.refs[1]).refs[0]), statusItem);
                break;
            case 8:
                BoardLayout.setText((Text) nextItem(8, (GameObject) ((GameObject) character.refs[1]).refs[0]), statusItem);
                break;
            case 9:
                BoardLayout.setText((Text) nextItem(7, (GameObject) ((GameObject) character.refs[1]).refs[0]), statusItem);
                break;
        }
        BlockCodec.moveTo(((short[]) statusItem.refs[8])[0], getHeight(statusItem), statusItem);
        Assembler.setPosition((short) 2, BlockCodec.getOffset(statusItem), statusItem);
        BlockCodec.moveTo((short) (((short[]) statusItem.refs[8])[0] + 4), (short) (getHeight(statusItem) + 2), readyItem);
        BlockCodec.moveTo(BlockCodec.getLength(readyItem), getHeight(readyItem), (GameObject) character.refs[8]);
        Assembler.setPosition((short) 4, BlockCodec.getOffset((GameObject) character.refs[8]), (GameObject) character.refs[8]);
    }

    // Walks up through group items (status 33) to the first real parent.
    public static GameObject findNonGroupParent(GameObject item) {
        if (item.status != 33) {
            return (GameObject) item.refs[1];
        }
        return findNonGroupParent((GameObject) item.refs[0]);
    }

    public static void drawCellOutlines(int elementType, GameObject object2D) {
        short status = object2D.status;
        if (status != 141 && status != 65) {
            BoardLayout.clearChildren(object2D);
        } else {
            BoardLayout.clearChildren(object2D);
        }
        if (object2D.ints[2] != elementType) {
            object2D.ints[2] = elementType;
            short status2 = object2D.status;
            if (status2 == 141 || status2 == 65) {
                BoardLayout.updateViewport(elementType, object2D);
                Assembler.setPosition((short) (-(BlockCodec.getAltOpcodeB(object2D) - (getLeft((GameObject) object2D.refs[12]) % BlockCodec.getAltOpcodeB(object2D)))), (short) (-(BlockCodec.getAltOpcodeB(object2D) - (BlockCodec.getOffset((GameObject) object2D.refs[12]) % BlockCodec.getAltOpcodeB(object2D)))), (GameObject) object2D.refs[24]);
            } else {
                BoardLayout.updateViewport(elementType, object2D);
            }
        }
        if (object2D.status == 72) {
            for (int y = 0; y < ((GameObject) object2D.refs[5]).ints[0]; y++) {
                for (int x = 0; x < ((GameObject) object2D.refs[5]).ints[3]; x++) {
                    if (isSlotUsed(Assembler.getCell(x, y, (GameObject) object2D.refs[5]), object2D)) {
                        int cellIndex = x + (((GameObject) object2D.refs[5]).ints[3] * y);
                        if (tileMatches(x, y, elementType, object2D)) {
                            if (!isEnabled(elementType, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) {
                                attachTo((GameObject) object2D.refs[14], ((GameObject[]) object2D.refs[24])[cellIndex]);
                                BoardLayout.applyState(true, ((GameObject[]) object2D.refs[24])[cellIndex]);
                                BoardLayout.applyState(false, ((GameObject[]) object2D.refs[8])[cellIndex]);
                            } else {
                                BoardLayout.applyState(false, ((GameObject[]) object2D.refs[24])[cellIndex]);
                                setPalette((short[]) object2D.refs[34], ((GameObject[]) object2D.refs[8])[cellIndex]);
                                BoardLayout.applyState(true, ((GameObject[]) object2D.refs[8])[cellIndex]);
                            }
                        } else if (!isEnabled(Assembler.getCell(x, y, (GameObject) object2D.refs[5]), (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) {
                            attachTo((GameObject) object2D.refs[13], ((GameObject[]) object2D.refs[24])[cellIndex]);
                            BoardLayout.applyState(true, ((GameObject[]) object2D.refs[24])[cellIndex]);
                            BoardLayout.applyState(false, ((GameObject[]) object2D.refs[8])[cellIndex]);
                        } else {
                            BoardLayout.applyState(false, ((GameObject[]) object2D.refs[24])[cellIndex]);
                            setPalette(Assembler.pack3(255, 255, 255), ((GameObject[]) object2D.refs[8])[cellIndex]);
                            BoardLayout.applyState(true, ((GameObject[]) object2D.refs[8])[cellIndex]);
                        }
                    }
                }
            }
        } else if (object2D.status != 46 && !Assembler.isMarked(object2D)) {
            for (int y2 = 0; y2 < ((GameObject) object2D.refs[5]).ints[0]; y2++) {
                for (int x2 = 0; x2 < ((GameObject) object2D.refs[5]).ints[3]; x2++) {
                    if (tileMatches(x2, y2, elementType, object2D)) {
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) ((x2 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level), (short) ((y2 * BlockCodec.getAltOpcodeB(object2D)) + object2D.phase), BlockCodec.getAltOpcodeB(object2D), BlockCodec.getAltOpcodeB(object2D), Assembler.getShorts(object2D), object2D);
                    }
                }
            }
        }
        for (int y3 = 0; y3 < ((GameObject) object2D.refs[5]).ints[0]; y3++) {
            for (int x3 = 0; x3 < ((GameObject) object2D.refs[5]).ints[3]; x3++) {
                if (tileMatches(x3, y3, elementType, object2D)) {
                    if (!tileMatches(x3 - 1, y3, elementType, object2D) && (!BlockCodec.isSetAt(x3 - 1, y3, (GameObject) object2D.refs[5]) || !BlockCodec.isSetAt(x3, y3, (GameObject) object2D.refs[5]))) {
                        Assembler.drawCellFrame(x3, y3, 2, object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) (((x3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level) - (BlockCodec.getMaxArgs(object2D) / 2)), (short) (((y3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.phase) - (BlockCodec.getMaxArgs(object2D) / 2)), BlockCodec.getMaxArgs(object2D), (short) (BlockCodec.getAltOpcodeB(object2D) + BlockCodec.getMaxArgs(object2D)), Assembler.pack3(255, 255, 255), object2D);
                    }
                    if (!tileMatches(x3 + 1, y3, elementType, object2D) && (!BlockCodec.isSetAt(x3 + 1, y3, (GameObject) object2D.refs[5]) || !BlockCodec.isSetAt(x3, y3, (GameObject) object2D.refs[5]))) {
                        Assembler.drawCellFrame(x3, y3, 3, object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) ((((x3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level) + BlockCodec.getAltOpcodeB(object2D)) - (BlockCodec.getMaxArgs(object2D) / 2)), (short) (((y3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.phase) - (BlockCodec.getMaxArgs(object2D) / 2)), BlockCodec.getMaxArgs(object2D), (short) (BlockCodec.getAltOpcodeB(object2D) + BlockCodec.getMaxArgs(object2D)), Assembler.pack3(255, 255, 255), object2D);
                    }
                    if (!tileMatches(x3, y3 - 1, elementType, object2D) && (!BlockCodec.isSetAt(x3, y3 - 1, (GameObject) object2D.refs[5]) || !BlockCodec.isSetAt(x3, y3, (GameObject) object2D.refs[5]))) {
                        Assembler.drawCellFrame(x3, y3, 0, object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) (((x3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level) - (BlockCodec.getMaxArgs(object2D) / 2)), (short) (((y3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.phase) - (BlockCodec.getMaxArgs(object2D) / 2)), (short) (BlockCodec.getAltOpcodeB(object2D) + BlockCodec.getMaxArgs(object2D)), BlockCodec.getMaxArgs(object2D), Assembler.pack3(255, 255, 255), object2D);
                    }
                    if (!tileMatches(x3, y3 + 1, elementType, object2D) && (!BlockCodec.isSetAt(x3, y3 + 1, (GameObject) object2D.refs[5]) || !BlockCodec.isSetAt(x3, y3, (GameObject) object2D.refs[5]))) {
                        Assembler.drawCellFrame(x3, y3, 1, object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) (((x3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level) - (BlockCodec.getMaxArgs(object2D) / 2)), (short) (((y3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.phase) + BlockCodec.getAltOpcodeB(object2D) + (-(BlockCodec.getMaxArgs(object2D) / 2))), (short) (BlockCodec.getAltOpcodeB(object2D) + BlockCodec.getMaxArgs(object2D)), BlockCodec.getMaxArgs(object2D), Assembler.pack3(255, 255, 255), object2D);
                    }
                    int y4 = y3;
                    int x4 = x3;
                    short status3 = object2D.status;
                    // marks the first side that borders a set cell outside the selection
                    if ((status3 == 141 || status3 == 65) && BlockCodec.isSetAt(x4, y4, (GameObject) object2D.refs[5])) {
                        int xOffset;
                        int yOffset;
                        boolean vertical;
                        if (BlockCodec.isSetAt(x4, y4 + 1, (GameObject) object2D.refs[5]) && !tileMatches(x4, y4 + 1, elementType, object2D)) {
                            xOffset = 0;
                            yOffset = BlockCodec.getAltOpcodeB(object2D);
                            vertical = true;
                        } else if (BlockCodec.isSetAt(x4, y4 - 1, (GameObject) object2D.refs[5]) && !tileMatches(x4, y4 - 1, elementType, object2D)) {
                            xOffset = 0;
                            yOffset = 0;
                            vertical = true;
                        } else if (BlockCodec.isSetAt(x4 - 1, y4, (GameObject) object2D.refs[5]) && !tileMatches(x4 - 1, y4, elementType, object2D)) {
                            xOffset = 0;
                            yOffset = BlockCodec.getMaxArgs(object2D) / 2;
                            vertical = false;
                        } else if (!BlockCodec.isSetAt(x4 + 1, y4, (GameObject) object2D.refs[5]) || tileMatches(x4 + 1, y4, elementType, object2D)) {
                            continue;
                        } else {
                            xOffset = BlockCodec.getAltOpcodeB(object2D);
                            yOffset = BlockCodec.getMaxArgs(object2D) / 2;
                            vertical = false;
                        }
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) ((x4 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level + xOffset + (vertical ? BlockCodec.getMaxArgs(object2D) : -getFixedSize(object2D)) / 2), (short) (((y4 * BlockCodec.getAltOpcodeB(object2D)) + object2D.phase) + yOffset + (-(vertical ? getFixedSize(object2D) : 0) / 2)), vertical ? BoardLayout.getStepSize(object2D) : getFixedSize(object2D), vertical ? getFixedSize(object2D) : BoardLayout.getStepSize(object2D), Assembler.pack3(255, 255, 255), object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) ((((x4 + (vertical ? 1 : 0)) * BlockCodec.getAltOpcodeB(object2D)) + object2D.level) + xOffset + (-(vertical ? BlockCodec.getMaxArgs(object2D) : getFixedSize(object2D)) / 2)), (short) ((((vertical ? 0 : 1) + y4) * BlockCodec.getAltOpcodeB(object2D)) + object2D.phase + yOffset + (-getFixedSize(object2D) / 2)), vertical ? BoardLayout.getStepSize(object2D) : getFixedSize(object2D), vertical ? getFixedSize(object2D) : BoardLayout.getStepSize(object2D), Assembler.pack3(255, 255, 255), object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) ((x4 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level + xOffset), (short) ((y4 * BlockCodec.getAltOpcodeB(object2D)) + object2D.phase + yOffset), vertical ? BlockCodec.getAltOpcodeB(object2D) : 1, vertical ? 1 : BlockCodec.getAltOpcodeB(object2D), Assembler.pack3(255, 255, 255), object2D);
                    }
                }
            }
        }
        BoardLayout.drawSelection(elementType, object2D);
    }

    public static GameObject loadImage(int matchType, int situation, GameObject object3D) {
        if (matchType == -1 || matchType >= 6) {
            return null;
        }
        byte[] layout = ((byte[][]) object3D.refs[3])[(matchType * 2) + situation];
        GameObject image = ((GameObject[]) object3D.refs[4])[matchType];
        Assembler.applyBytes(layout, image);
        return image;
    }

    public static boolean dispatchCommand(GameObject panel, int op, int payload, GameObject target) {
        boolean handled = false;

        if ((op == -127 || op == -126 || op == -128 || op == -125 || op == -122) && (op != -122 || payload != 0)) {
            BlockCodec.applyStyle(panel, op, payload, target);
        }

        switch (op) {
            case -125:
                handled = false;
                if (payload == 0) {
                    handled = process(Assembler.getBottom(panel), target);
                }
                break;
            case -121:
            case -120:
            case -119: {
                boolean reverse = op == -121;
                boolean scanMatched = false;
                if (op != -119) {
                    GameObject scan = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[3];
                    scanMatched = false;
                    if (!reverse) {
                        if (scan.state != 0) {
                            scan.ints[0] = 0;
                            boolean incomplete = true;
                            matching: {
                                // key codes 7..16 stand for the digits 0..9
                                if (payload >= 7 && payload <= 16) {
                                    int[] entered = (int[]) scan.refs[2];
                                    int pos = scan.ints[1];
                                    scan.ints[1] = pos + 1;
                                    entered[pos] = payload;
                                    GameObject[] candidates = (GameObject[]) ((GameObject) Assembler.getRoot().refs[10]).refs[4];
                                    for (int i = 0; i < 19; i++) {
                                        GameObject match = candidates[i];
                                        if (match != null) {
                                            int[] seq = (int[]) scan.refs[2];
                                            int slot1 = scan.ints[1];
                                            int[] matchSeq = (int[]) match.refs[0];
                                            int matchLen = match.ints[0];
                                            int adjust = match.ints[2];
                                            int cmp = slot1 < matchLen ? slot1 : matchLen;

                                            int result; // 0 = no match, 1 = prefix match, 2 = full match
                                            int j = 0;
                                            while (true) {
                                                if (j >= cmp) {
                                                    // A full match needs exactly the sequence plus
                                                    // ints[2] extra keys. For example, a 3-key sequence
                                                    // with adjust 2 matches fully on the 5th key. Any
                                                    // other length with an agreeing prefix counts as
                                                    // partial.
                                                    if (slot1 == matchLen + adjust) {
                                                        result = 2;
                                                    } else {
                                                        result = 1;
                                                    }
                                                    break;
                                                }
                                                if (seq[j] != matchSeq[j]) {
                                                    result = 0;
                                                    break;
                                                }
                                                j++;
                                            }
                                            if (result == 2) {
                                                if (match.state != 0) {
                                                    short val = match.status;
                                                    if (val != 184 && val != 133) {
                                                        match.state = 0;
                                                    }
                                                } else {
                                                    int[] digits = (int[]) scan.refs[2];
                                                    int slot1b = scan.ints[1];
                                                    int limit = match.ints[2];
                                                    int value = 0;
                                                    // the trailing digits typed after the sequence form a number
                                                    for (int k = limit - 1; k >= 0; k--) {
                                                        int key = digits[slot1b - 1 - k];
                                                        int digit;
                                                        if (key >= 7 && key <= 16) {
                                                            digit = key - 7;
                                                        } else {
                                                            digit = -1;
                                                        }
                                                        value = value * 10 + digit;
                                                    }
                                                    short val2 = match.status;
                                                    if (val2 != 228) {
                                                        if (val2 != 122) {
                                                            if (val2 != 184) {
                                                                if (val2 != 133) {
                                                                    GameObject routeTarget = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
                                                                    int code = Assembler.getSize(match);
                                                                    if (routeTarget.status != 200) {
                                                                        BlockCodec.handleMenuEvent(code, routeTarget);
                                                                    } else {
                                                                        BlockCodec.applyCode(code, routeTarget);
                                                                    }
                                                                } else {
                                                                    GameObject root = Assembler.getRoot();
                                                                    if (value < 4) {
                                                                        BlockCodec.applyPreset(((short[]) ((GameObject) ((GameObject) root.refs[10]).refs[10]).refs[0])[value]);
                                                                        checkFlag(-72, (GameObject) ((GameObject) root.refs[10]).refs[7]);
                                                                    }
                                                                }
                                                            } else {
                                                                int code = Assembler.getSize(match);
                                                                GameObject root = Assembler.getRoot();
                                                                GameObject entry = (GameObject) ((GameObject) root.refs[10]).refs[12];
                                                                if (code == 9) {
                                                                    // Code 9 only acts on values 0 to 3 that differ from
                                                                    // the current ints[4]. Re-entering the current
                                                                    // value changes nothing.
                                                                    if ((value == 0 || value == 1 || value == 2 || value == 3)
                                                                            && entry.ints[4] != value) {
                                                                        updateProductMatch(value, entry);
                                                                    }
                                                                } else if (code == 10) {
                                                                    if (value == 0 || value == 1 || value == 2) {
                                                                        entry.ints[0] = value;
                                                                    }
                                                                } else if (code == 11) {
                                                                    if (value == 0 || value == 1 || value == 2) {
                                                                        entry.ints[1] = value;
                                                                    }
                                                                } else if (code == 12) {
                                                                    // Code 12 clamps the value into 0..ints[5] before
                                                                    // storing it, then dispatches the entry even when
                                                                    // the stored value did not change.
                                                                    if (value < 0) {
                                                                        entry.ints[2] = 0;
                                                                    } else if (value > entry.ints[5]) {
                                                                        entry.ints[2] = entry.ints[5];
                                                                    } else {
                                                                        entry.ints[2] = value;
                                                                    }
                                                                    Assembler.dispatch(entry);
                                                                } else if (code == 13) {
                                                                    // Code 13 moves the first text to position
                                                                    // ints[2]-1 by swapping neighbours. For example,
                                                                    // ints[2] = 3 turns a,b,c into b,c,a. With ints[2]
                                                                    // at 0 or 1, nothing moves.
                                                                    int guard = entry.ints[2] - 1;
                                                                    for (int k = 0; k < guard; k++) {
                                                                        Text swap = ((Text[]) entry.refs[2])[k];
                                                                        ((Text[]) entry.refs[2])[k] = ((Text[]) entry.refs[2])[k + 1];
                                                                        ((Text[]) entry.refs[2])[k + 1] = swap;
                                                                    }
                                                                }
                                                                checkFlag(-73, (GameObject) ((GameObject) root.refs[10]).refs[7]);
                                                            }
                                                        } else if (value > 0 && value < 12) {
                                                            GameObject table = (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[14]).refs[1];
                                                            int count = value;
                                                            for (int k = 0; k < count; k++) {
                                                                maxAt(k, 4, (int[]) table.refs[2]);
                                                            }
                                                            int step = 0;
                                                            int stepLimit = BlockCodec.stepLimit(count);
                                                            while (step <= stepLimit && step != -1) {
                                                                Assembler.markSlot(step, 0, (int[]) table.refs[1]);
                                                                // steps run from 0 to 4 at most
                                                                step = step < 4 ? step + 1 : -1;
                                                            }
                                                        }
                                                    } else {
                                                        match.state = 1;
                                                    }
                                                }
                                                if (scan.state != 0) {
                                                    scan.state = 0;
                                                }
                                                scan.ints[1] = 0;
                                                Assembler.removeFromList((GameObject) scan.refs[0]);
                                                break matching;
                                            }
                                            if (result == 1) {
                                                incomplete = false;
                                            }
                                        }
                                    }
                                }
                                if (incomplete) {
                                    if (scan.state != 0) {
                                        scan.state = 0;
                                    }
                                    scan.ints[1] = 0;
                                    Assembler.removeFromList((GameObject) scan.refs[0]);
                                }
                            }
                            scanMatched = true;
                        } else if ((int[]) scan.refs[1] != null) {
                            int[] pattern = (int[]) scan.refs[1];
                            int idx = scan.ints[1];
                            scan.ints[1] = idx + 1;
                            if (payload == pattern[idx]) {
                                scan.ints[0] = 0;
                                BlockCodec.registerPending((GameObject) scan.refs[0]);
                                if (scan.ints[1] == scan.ints[2]) {
                                    scan.state = 1;
                                    scan.ints[1] = 0;
                                    scan.ints[0] = 0;
                                    scan.ints[1] = 0;
                                }
                            } else {
                                scan.ints[1] = 0;
                                Assembler.removeFromList((GameObject) scan.refs[0]);
                            }
                        } else {
                            scan.ints[1] = 0;
                            Assembler.removeFromList((GameObject) scan.refs[0]);
                        }
                    }
                }
                if (!scanMatched) {
                    if (reverse) {
                        scanMatched = Assembler.isApplicable(payload, target);
                    } else if (op == -119) {
                        scanMatched = Assembler.canApply(payload, target);
                    } else {
                        scanMatched = Assembler.isApplicable(payload, target);
                    }
                }
                if (!scanMatched) {
                    // Payloads 6 and 5 are consumed even when the check fails. They set the flag
                    // on target.refs[7] or [8] to true for -120 and -119 and to false for -121.
                    if (payload == 6) {
                        Assembler.setFlag2(!reverse, (GameObject) target.refs[7]);
                        handled = true;
                        break;
                    }
                    if (payload == 5) {
                        Assembler.setFlag2(!reverse, (GameObject) target.refs[8]);
                        handled = true;
                        break;
                    }
                }
                handled = scanMatched;
                break;
            }
            default:
                break;
        }

        return handled;
    }

    /**
     * Reports whether entry index of target.refs[10] has a non-zero state.
     */
    public static boolean isEnabled(int index, GameObject target) {
        return BlockCodec.getEntry(index, (GameObject) target.refs[10]).state != 0;
    }

    /**
     * Fills 'out' with the operand codes that belong to the given code.
     *
     *  @param op      the code to expand
     *  @param out     pre-allocated int[] that receives the operand codes
     *  @param size    selects the operand of code 5472423
     *  @return the number of codes written to 'out'
     */
    public static int writeOperands(int op, int[] out, short size, GameObject target) {
        int count = 0;
        switch (op) {
            case -2141487005:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2136637271;
                break;
            case -2141355931:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2136506198;
                break;
            case -2141224857:
            case -2141093783:
            case -2140962709:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2136375125;
                break;
            case -2140831635:
            case -2140700561:
            case -2140569487:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2136244052;
                break;
            case -2140438413:
            case -2140307339:
            case -2140176265:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2136112979;
                break;
            case -2140045191:
            case -2139914117:
            case -2139783043:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135981906;
                break;
            case -2139651969:
            case -2139520895:
            case -2139389821:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135850833;
                break;
            case -2139258747:
            case -2139127673:
            case -2138996599:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135719760;
                break;
            case -2138865525:
            case -2138734451:
            case -2138603377:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135588687;
                break;
            case -2138472303:
            case -2138341229:
            case -2138210155:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135457614;
                break;
            case -2138079081:
            case -2137948007:
            case -2137816933:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135326541;
                break;
            case -2137685859:
            case -2137554785:
            case -2137423711:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135195468;
                break;
            case -2137292637:
                count = 1;
                out[0] = -2136899418;
                break;
            case -2137161564:
            case -2137030491:
                count = 1;
                out[0] = -2137292637;
                break;
            case 65538:
            case 425997:
                out[0] = -2137292637;
                out[1] = 5472423;
                out[2] = 524304;
                count = 4;
                out[3] = 458766;
                break;
            case 163845:
                out[0] = 5472423;
                out[1] = -2137030491;
                count = 3;
                out[2] = 524304;
                break;
            case 196614:
                count = 1;
                out[0] = 5472423;
                break;
            case 229383:
                out[0] = 5472423;
                count = 2;
                out[1] = -2137030491;
                break;
            case 294921:
                out[0] = 131076;
                out[1] = 5472423;
                out[2] = 393228;
                out[3] = -2137030491;
                count = 5;
                out[4] = 65538;
                break;
            case 327690:
                count = 1;
                out[0] = 294921;
                break;
            case 360459:
                out[0] = 5472423;
                count = 2;
                out[1] = -2137030491;
                break;
            case 491535:
                out[0] = -2137292637;
                count = 2;
                out[1] = 5472423;
                break;
            case 753687:
                out[0] = 786456;
                out[1] = 819225;
                out[2] = 851994;
                out[3] = 884763;
                out[4] = 917532;
                count = 6;
                out[5] = 950301;
                break;
            case 786456:
            case 819225:
            case 851994:
            case 884763:
            case 917532:
            case 950301:
                count = 1;
                out[0] = 131076;
                break;
            case 1048608:
                out[0] = 131076;
                out[1] = 1081377;
                count = 3;
                out[2] = 2031678;
                break;
            case 1114146:
                out[0] = 131076;
                out[1] = 1146915;
                count = 3;
                out[2] = 2064447;
                break;
            case 1179684:
                out[0] = 131076;
                out[1] = 1212453;
                count = 3;
                out[2] = 2097216;
                break;
            case 1245222:
                out[0] = 131076;
                out[1] = 1277991;
                count = 3;
                out[2] = 2129985;
                break;
            case 1310760:
                out[0] = 131076;
                out[1] = 1343529;
                count = 3;
                out[2] = 2162754;
                break;
            case 1376298:
                out[0] = 131076;
                out[1] = 1409067;
                count = 3;
                out[2] = 2195523;
                break;
            case 1441836:
                out[0] = 131076;
                out[1] = 1474605;
                count = 3;
                out[2] = 2228292;
                break;
            case 1507374:
                out[0] = 131076;
                out[1] = 1540143;
                count = 3;
                out[2] = 2261061;
                break;
            case 1572912:
                out[0] = 524304;
                count = 2;
                out[1] = 393228;
                break;
            case 1605681:
                out[0] = 1638450;
                out[1] = 1671219;
                out[2] = 1703988;
                out[3] = 1736757;
                out[4] = 1769526;
                out[5] = 1802295;
                out[6] = 1835064;
                out[7] = 1867833;
                count = 9;
                out[8] = 1900602;
                break;
            case 2293830:
                out[0] = 524304;
                out[1] = 5472423;
                out[2] = -2137292637;
                out[3] = -2137161564;
                out[4] = 65538;
                out[5] = 2850903;
                out[6] = 458766;
                // The last seven operands are not fixed. They are computed from the current state
                // of root.refs[10].refs[17], so the same op can expand differently between
                // calls.
                out[7] = BlockCodec.codeFor(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).refs[3])[0]);
                out[8] = BlockCodec.codeFor(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).refs[3])[1]);
                out[9] = BlockCodec.codeFor(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).refs[3])[2]);
                out[10] = BoardLayout.map(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).refs[2])[0], 0);
                out[11] = BoardLayout.map(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).refs[2])[1], 0);
                out[12] = BoardLayout.map(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).refs[2])[2], 0);
                count = 14;
                out[13] = Assembler.encode(((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).ints[1]);
                break;
            case 2326599:
            case 2359368:
            case 2392137:
            case 2424906:
            case 2457675:
            case 2490444:
            case 2523213:
            case 2555982:
            case 2588751:
            case 2621520:
            case 2654289:
            case 2687058:
            case 2719827:
            case 2752596:
            case 2785365:
            case 2818134:
            case 2883672:
            case 5308578:
                out[0] = 524304;
                out[1] = 5472423;
                out[2] = -2137292637;
                out[3] = -2137161564;
                out[4] = 65538;
                out[5] = 2850903;
                count = 7;
                out[6] = 458766;
                break;
            case 2850903:
                out[0] = 5472423;
                count = 2;
                out[1] = -2136899418;
                break;
            case 2916441:
                count = 1;
                out[0] = 524304;
                // falls through: the following operands are appended
            case 2981979:
            case 3014748:
            case 3047517:
            case 3080286:
            case 3113055: {
                out[count++] = 5472423;
                out[count++] = -2137292637;
                out[count++] = -2137030491;
                out[count++] = 2850903;
                break;
            }
            case 2949210:
                out[0] = 131076;
                out[1] = 5472423;
                out[2] = -2137292637;
                out[3] = -2137030491;
                out[4] = 2850903;
                out[5] = 524304;
                count = 7;
                out[6] = 65538;
                break;
            case 3145824:
                out[0] = 524304;
                out[1] = 5472423;
                out[2] = -2137292637;
                out[3] = -2137030491;
                out[4] = 2850903;
                out[5] = 458766;
                count = 7;
                out[6] = 65538;
                break;
            case 3178593:
                out[0] = 5472423;
                out[1] = -2137292637;
                out[2] = -2137030491;
                out[3] = 2850903;
                out[4] = -2135064395;
                out[5] = 1998909;
                // The last three operands come from the current contents of
                // root.refs[10].refs[13].refs[8].
                out[6] = BoardLayout.map(getPrimaryValue((GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]).refs[8]), 1);
                out[7] = BlockCodec.codeFor(Assembler.getLength((GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]).refs[8]));
                count = 9;
                out[8] = Assembler.encode(BlockCodec.getLength((GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]).refs[8]));
                break;
            case 3211362:
                count = 1;
                out[0] = -2141487005;
                break;
            case 3276900:
                count = 1;
                out[0] = -2141355931;
                break;
            case 3342438:
                count = 1;
                out[0] = -2141224857;
                break;
            case 3407976:
                count = 1;
                out[0] = -2141093783;
                break;
            case 3473514:
                count = 1;
                out[0] = -2140962709;
                break;
            case 3539052:
                count = 1;
                out[0] = -2140831635;
                break;
            case 3604590:
                count = 1;
                out[0] = -2140700561;
                break;
            case 3670128:
                count = 1;
                out[0] = -2140569487;
                break;
            case 3735666:
                count = 1;
                out[0] = -2140438413;
                break;
            case 3801204:
                count = 1;
                out[0] = -2140307339;
                break;
            case 3866742:
                count = 1;
                out[0] = -2140176265;
                break;
            case 3932280:
                count = 1;
                out[0] = -2140045191;
                break;
            case 3997818:
                count = 1;
                out[0] = -2139914117;
                break;
            case 4063356:
                count = 1;
                out[0] = -2139783043;
                break;
            case 4128894:
                count = 1;
                out[0] = -2139651969;
                break;
            case 4194432:
                count = 1;
                out[0] = -2139520895;
                break;
            case 4259970:
                count = 1;
                out[0] = -2139389821;
                break;
            case 4325508:
                count = 1;
                out[0] = -2139258747;
                break;
            case 4391046:
                count = 1;
                out[0] = -2139127673;
                break;
            case 4456584:
                count = 1;
                out[0] = -2138996599;
                break;
            case 4522122:
                count = 1;
                out[0] = -2138865525;
                break;
            case 4587660:
                count = 1;
                out[0] = -2138734451;
                break;
            case 4653198:
                count = 1;
                out[0] = -2138603377;
                break;
            case 4718736:
                count = 1;
                out[0] = -2138472303;
                break;
            case 4784274:
                count = 1;
                out[0] = -2138341229;
                break;
            case 4849812:
                count = 1;
                out[0] = -2138210155;
                break;
            case 4915350:
                count = 1;
                out[0] = -2138079081;
                break;
            case 4980888:
                count = 1;
                out[0] = -2137948007;
                break;
            case 5046426:
                count = 1;
                out[0] = -2137816933;
                break;
            case 5111964:
                count = 1;
                out[0] = -2137685859;
                break;
            case 5177502:
                count = 1;
                out[0] = -2137554785;
                break;
            case 5243040:
                count = 1;
                out[0] = -2137423711;
                break;
            case 5472423: {
                count = 1;
                int valCommand = 1933371;
                if (size == 31) {
                    valCommand = 1966140;
                }
                out[0] = valCommand;
                break;
            }
            default:
                break;
        }
        return count;
    }

    public static void removeChild(GameObject child, GameObject container) {
        Assembler.acquireLock();
        for (int i = 0; i < 4; i++) {
            if (((GameObject[]) container.refs[0])[i] == child) {
                ((GameObject[]) container.refs[0])[i] = null;
                break;
            }
        }
        Assembler.release();
    }


    public static void initTable(int player, GameObject view) {
        clearSlots(view);
        GameObject level = getChild(player, (GameObject) view.refs[19]);
        if ((byte) level.token == 7) {
            player = 7;
        }
        int slotIndex;
        slotIndex = player;
        if (BoardLayout.hasChild(player, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]) || player == 7) {
            GameObject player2 = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
            GameObject model = BoardLayout.getFrame(slotIndex, (GameObject) player2.refs[4]);
            int count2 = BlockCodec.getBaseCount(model);
            view.ints[5] = count2;
        }
        boolean flag = false;

        short y = 0;

        GameObject sibling = (GameObject) (BoardLayout.getChildAt(0, (GameObject) view.refs[18]));
        GameObject message = (GameObject) nextItem(5, (GameObject) ((GameObject) view.refs[5]).refs[0]);

        int count = view.ints[5] == 0 ? 1 : view.ints[5];

        int n = count;
        GameObject arrayData = (GameObject) view.refs[18];

        arrayData.ints[0] = n;

        GameObject[] tmp = new GameObject[arrayData.ints[0]];
        int minCap = arrayData.ints[0] < arrayData.ints[1] ? arrayData.ints[0] : arrayData.ints[1];
        for (int i = 0; i < minCap; i++) {
            tmp[i] = ((GameObject[]) arrayData.refs[4])[i];
        }
        arrayData.refs[4] = tmp;

        ((GameObject) view.refs[18]).ints[1] = n;

        view.refs[14] = new GameObject[count];
        for (int i = 0; i < ((GameObject[])view.refs[14]).length; i++) {
            ((GameObject[])view.refs[14])[i] = null;
        }

        view.refs[22] = new GameObject[count];
        for (int i = 0; i < ((GameObject[])view.refs[22]).length; i++) {
            ((GameObject[])view.refs[22])[i] = null;
        }

        for (int i = 0; i < count; i++) {
            int code;
            code = player;

            Text name;
            if (view.ints[5] == 0) {
                int code2;
                if (player == 7) {
                    code2 = 36;
                } else {
                    code2 = 35;
                }
                Text text = new Text(((Text) nextItem(code2, (GameObject) ((GameObject) view.refs[5]).refs[0])));
                name = text;
                while (scanMatches(text, code)) {
                }
            } else {
                Text source = BlockCodec.loadConstant(((int[]) BoardLayout.getFrame(player, (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]).refs[4]).refs[0])[view.ints[5] - i - 1]);
                Text text = new Text(source);
                BlockCodec.tryMatchPrefix(text, player);

                if (player != 7) {
                    GameObject player3 = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
                    BoardLayout.formatText(text, findByKey(code, player3));
                }

                name = text;
            }

            GameObject slot = new GameObject(55);
            GameObject[] buf = new GameObject[2];

            buf[0] = (GameObject) nextItem(32, (GameObject) ((GameObject) view.refs[5]).refs[0]);
            buf[1] = (GameObject) nextItem(33, (GameObject) ((GameObject) view.refs[5]).refs[0]);

            GameObject[] tmp2;
            GameObject[] prevArr = (GameObject[]) slot.refs[4];

            if (prevArr != null) {
                tmp2 = null;
                slot.refs[4] = tmp2;
            }
            slot.refs[3] = buf[0];

            GameObject[] newArr = new GameObject[2];
            for (int j = 0; j < 2; j++) {
                newArr[j] = buf[j];
            }
            slot.refs[4] = newArr;
            BoardLayout.wrapLines(slot);
            updateBounds(slot);

            BlockCodec.moveTo(BlockCodec.makePair(BlockCodec.getLength(message), getHeight(message))[0], BlockCodec.makePair(BlockCodec.getLength(message), getHeight(message))[1], slot);

            if (1 != slot.token) {
                slot.token = 1;
                if (slot.token != 0) {
                    BoardLayout.wrapLines(slot);
                }
                updateBounds(slot);
            }

            BoardLayout.setText(name, slot);

            BlockCodec.storeChild(i, slot, (GameObject) view.refs[18]);

            ((GameObject[])view.refs[22])[i] = slot;

            GameObject os = new GameObject(slot.shorts[2], y, flag, 3);
            ((GameObject[])view.refs[14])[i] = os;

            Assembler.prepareEntry(os);
            Assembler.dispatch(os);

            Assembler.setPosition((short)0, y, os);
            BoardLayout.setSibling(sibling, os);

            BoardLayout.setSibling(sibling, slot);
            Assembler.setPosition(BlockCodec.getLength((GameObject) os.refs[4]), y, slot);

            if (!flag) { flag = true; } else { flag = false; }
            y += getHeight(os);
        }

        GameObject array = (GameObject) view.refs[18];
        BoardLayout.refreshVisibility(array);
        BlockCodec.updateSpans(array);

        BlockCodec.layoutRows((GameObject) view.refs[17]);
    }

    public static short kindCode(GameObject recRef) {
        return recRef.status != 65 ? (short) 0 : (short) 13;
    }

    public static void enterView(GameObject caller) {
        switch (caller.status) {
            case 165:
                Assembler.refreshState(caller);
                break;
            case 18:
                break;
            case 233:
                ((int[]) caller.refs[0])[0] = 1;
                ((int[]) caller.refs[0])[1] = 1;
                ((int[]) caller.refs[0])[2] = 1;
                ((int[]) caller.refs[0])[3] = 1;
                ((int[]) caller.refs[0])[4] = 1;
                ((int[]) caller.refs[0])[5] = 1;
                ((int[]) caller.refs[0])[6] = -1;
                caller.ints[0] = 6;
                break;
            case 76:
                caller.state = 0;
                runLoop(caller);
                caller.ints[1] = 3;
                BlockCodec.processOp(caller);
                break;
            case 211: {
                BoardLayout.applyState(true, (GameObject) caller.refs[6]);
                GameObject frame = (GameObject) ((GameObject) caller.refs[6]);
                int n = (BlockCodec.getSlotIndex(Assembler.getSelected((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])));
                BoardLayout.setIndex(n, frame);
                checkTarget(caller);
                BoardLayout.applyState(false, (GameObject) caller.refs[6]);
                break;
            }
            case 14: {
                Text message = new Text(loadSettings(13, caller));
                int n = getIndex(nextCell((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
                while (scanMatches(message, n)) {
                    ;
                }
                BlockCodec.dispatchLink(message, (GameObject) caller.refs[3]);
                BlockCodec.handleOpcode(caller);
                if (getLeafValue(nextCell((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) == 2) {
                    applyOption(17, false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]);
                }
                Assembler.resetPhase((GameObject) caller.refs[5]);
                break;
            }
            case 98: {
                GameObject root = new GameObject(153);
                root.refs[1] = (GameObject) caller.refs[0];
                BlockCodec.readInt(root);
                caller.ints[0] = 0;
                int n = BlockCodec.readInt(root);
                caller.ints[0] = n;
                short hops = BlockCodec.readVarInt(root);
                caller.refs[2] = new int[hops + 1];
                int idx2 = 0;
                while (idx2 < hops) {
                    n = BlockCodec.readInt(root);
                    ((int[]) caller.refs[2])[idx2] = n;
                    ++idx2;
                }
                break;
            }
            case 215: {
                Text message = new Text(loadSettings(13, caller));
                int n = getIndex(Assembler.getSelected((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
                while (scanMatches(message, n)) {
                    ;
                }
                BlockCodec.dispatchLink(message, (GameObject) caller.refs[3]);
                break;
            }
            case 223: {
                GameObject view2 = (GameObject) caller.refs[7];
                int idx = 0;
                while (idx < 3) {
                    BoardLayout.applyState(true, BoardLayout.getChildAt(2 * idx + 2, (GameObject) view2.refs[2]));
                    BoardLayout.applyState(true, BoardLayout.getChildAt(2 * idx + 1, (GameObject) view2.refs[2]));
                    ++idx;
                }
                GameObject view3 = (GameObject) caller.refs[7];
                view3.index = 0;
                view3.count = 0;
                ((int[]) ((GameObject) caller.refs[7]).refs[7])[0] = 1;
                BlockCodec.setIntAt(0, 2, (GameObject) ((GameObject) caller.refs[7]));
                ((int[]) ((GameObject) caller.refs[7]).refs[7])[1] = 1;
                BlockCodec.setIntAt(1, 91, (GameObject) ((GameObject) caller.refs[7]));
                ((int[]) ((GameObject) caller.refs[7]).refs[7])[2] = 1;
                BlockCodec.setIntAt(2, 92, (GameObject) ((GameObject) caller.refs[7]));
                GameObject message = (GameObject) caller.refs[3];
                BlockCodec.dispatchLink(BlockCodec.loadBuffer(98), message);
                Assembler.resetPhase((GameObject) caller.refs[5]);
                break;
            }
            default: {
                Text message = new Text(loadSettings(12, caller));
                int n = BlockCodec.getSlotIndex(Assembler.getSelected((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
                while (Assembler.advanceMatch(message, n)) {
                    ;
                }
                BlockCodec.dispatchLink(message, (GameObject) caller.refs[3]);
                ActionProcessor.setVisible2(true, (GameObject) caller.refs[1]);
                break;
            }
        }
    }

    public static void releasePlayer(GameObject product) {
        Assembler.acquireLock();
        try {
            GameObject input = (GameObject) BoardLayout.getRootNode().refs[0];
            syncState(product, input);
            Player player = (Player) product.refs[2];
            player.deallocate();
        } catch (Throwable t) {
        }
        Assembler.release();
    }

    public static void applyCommand(GameObject dialog2) {
        if (!(dialog2 instanceof GameObject)) return;
        if (!BoardLayout.isReachable(((GameObject) (GameObject) dialog2).status, (short)140)) {
            return;
        }
        byte cmd = (byte) dialog2.token;
        if (cmd == -1) {
            return;
        }
        if (cmd == -5) {
            BoardLayout.setHighlight(dialog2, true);
            return;
        }
        if (cmd == -4) {
            BoardLayout.setHighlight(dialog2, false);
            return;
        }
        if (cmd == -6) {
            if (dialog2.shorts[1] != 0) {
                short on = dialog2.shorts[3];

                if (on != 0) Assembler.drawPanel(dialog2, 115, 1, false, true);

                else Assembler.drawPanel(dialog2, 84, 1, false, true);

                GameObject panel2 = BoardLayout.getChildAt(3, dialog2);
                drawOverlay(panel2, on != 0, false, false, false);
                BlockCodec.buildMenu(dialog2);
            }
            return;
        }
        if (cmd == -10) {
            if (dialog2.shorts[1] != 0) {
                short on = dialog2.shorts[3];
                boolean right = Assembler.isPassable(dialog2);
                int img = on != 0 ? 0x78 : 0x45;
                BlockCodec.moveTo((short)0x78, BlockCodec.makePair(BlockCodec.getLength(dialog2), getHeight(dialog2))[1], dialog2);
                Assembler.drawPanel(dialog2, img, 0, right, false);
                GameObject panel = BoardLayout.getChildAt(1, dialog2);
                drawOverlay(panel, on != 0, right, false, false);
            }
            return;
        }
        if (cmd == -7) {
            boolean visible = (dialog2.shorts[1] != 0);
            BoardLayout.applyState(visible, dialog2);
            return;
        }
        if (cmd == -8 || cmd == -9) {
            GameObject panel = BoardLayout.getChildAt(0, dialog2);
            byte kind = (byte)dialog2.token;
            if (dialog2.shorts[1] != 0) {
                if (dialog2.shorts[2] != 0) {
                    if (kind == -8) {
                        Assembler.setFrame(1, panel);
                    } else {
                        Assembler.setFrame(3, panel);
                    }
                } else {
                    if (kind == -8) {
                        Assembler.setFrame(0, panel);
                    } else {
                        Assembler.setFrame(2, panel);
                    }
                }
            }
            boolean visible = (dialog2.shorts[1] != 0);
            BoardLayout.applyState(visible, dialog2);
            return;
        }
        if (cmd == -11 && dialog2.shorts[1] != 0) {
            short on = dialog2.shorts[3];
            int gfx = on != 0 ? 0x80 : 0x5A;
            GameObject panel1 = BoardLayout.getChildAt(1, dialog2);
            int small = 0;
            int used = 0;
            if (Assembler.getBottom(dialog2) == 55) {
                small = 1;
                used = 1;
            }
            Assembler.drawPanel(dialog2, gfx, 0, small != 0, false);
            drawOverlay(panel1, on != 0, false, used != 0, false);
            GameObject panel3 = BoardLayout.getChildAt(2, dialog2);
            Assembler.setPosition((short)(getLeft(panel1) + BlockCodec.getLength(panel1)), BlockCodec.getOffset(panel3), panel3);
            int base = on != 0 ? 1 : 0;
            for (int ci = 0; ci < Assembler.childCount(panel3); ++ci) {
                GameObject child = BoardLayout.getChildAt(ci, panel3);
                Assembler.setFrame(base, child);
            }
            BlockCodec.buildMenu(dialog2);
        }
    }

    public static int getLeafValue(GameObject record) {
        return record.status != 167
            ? getLeafValue((GameObject) record.refs[1])
            : record.ints[1];
    }

    private static boolean handleOpcode(int code, GameObject ctx) {
        boolean handled = false;
        GameObject actor = (GameObject) ctx.refs[0];
        if (code == -61) {
            GameObject actorChild = Assembler.getChild(actor);
            if (actorChild != null) {
                handleKey(actorChild);
            }
            handled = true;
        } else if (code == -62) {
            GameObject actorChild = Assembler.getChild(actor);
            if (actorChild != null) {
                BlockCodec.onStatusUpdate(actorChild);
            }
            handled = true;
        }

        if (!handled) {
            actor = (GameObject) ctx.refs[0];
            switch (code) {
                case -75:
                    releaseNode(ctx);
                    handled = true;
                    break;
                case -74: {
                    int[] pair = new int[6];
                    pair[0] = -11;
                    pair[1] = -10;
                    pair[2] = -4;
                    pair[3] = -9;
                    pair[4] = -6;
                    pair[5] = 0;
                    for (int i = 0; pair[i] != 0; i++) {
                        if (pair[i] == -6) {
                            GameObject settings = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[10];
                            short mode;
                            mode = settings.index;
                            if (mode == 2) {
                                mode = BoardLayout.getLocaleCode();
                            }
                            if (mode != 2 || getRootValue(settings) != 2) continue;
                        }
                        BoardLayout.attachNode(Assembler.makeNode(pair[i], ctx), (GameObject) ctx.refs[0]);
                    }
                    BlockCodec.linkNode(Assembler.getChild((GameObject) ctx.refs[0]), (GameObject) ctx.refs[1]);
                    handled = true;
                    break;
                }
                case -73:
                    BlockCodec.skipUntil(0, actor);
                    handled = true;
                    copyState(Assembler.makeNode(-11, ctx), ctx);
                    break;
                case -72: {
                    GameObject c = Assembler.getChild((GameObject) ctx.refs[0]);
                    if (c != null && Assembler.getSize(c) != 36) {
                        BlockCodec.linkNode(c, (GameObject) ctx.refs[1]);
                    }
                    handled = true;
                    break;
                }
                case -60:
                    releaseNode(ctx);
                    handled = true;
                    break;
                case -47:
                    BlockCodec.skipUntil(0, actor);
                    handled = true;
                    break;
                default: {
                    GameObject nodeResult = Assembler.makeNode(code, ctx);
                    if (nodeResult != null) {
                        handled = true;
                        copyState(nodeResult, ctx);
                    } else {
                        handled = false;
                    }
                }
            }

            if (!handled) {
                GameObject root = Assembler.getRoot();
                GameObject list = (GameObject) ((GameObject) root.refs[10]).refs[17];
                switch (code) {
                    case -81: {
                        GameObject cursor = (GameObject) ((GameObject) root.refs[10]).refs[14];
                        int pos;
                        pos = BoardLayout.findSelected(cursor);
                        if (pos != -1) {
                            checkFlag(-32, ctx);
                            handled = true;
                            break;
                        } else {
                            BoardLayout.setIndexed(0, (GameObject) ((GameObject) root.refs[10]).refs[14]);
                            checkFlag(4, ctx);
                            handled = true;
                            break;
                        }
                    }
                    case -66:
                        initState(root);
                        checkFlag(-73, ctx);
                        handled = true;
                        break;
                    case -65:
                        BoardLayout.setIndexed(1, (GameObject) ((GameObject) root.refs[10]).refs[14]);
                        checkFlag(4, ctx);
                        handled = true;
                        break;
                    case -64: {
                        GameObject child = Assembler.getChild((GameObject) ctx.refs[0]);
                        if (child != null) {
                            Assembler.refreshPanels(child);
                        }
                        handled = true;
                        break;
                    }
                    case -63:
                        BoardLayout.setIndexed(0, (GameObject) ((GameObject) root.refs[10]).refs[14]);
                        checkFlag(4, ctx);
                        handled = true;
                        break;
                    case -59:
                        BlockCodec.initialize(root);
                        handled = true;
                        break;
                    case -58:
                        list.state = 0;
                        handled = true;
                        break;
                    case -57:
                        list.state = 1;
                        handled = true;
                        break;
                    case -56:
                        BlockCodec.setFlagGlobal(false);
                        handled = true;
                        break;
                    case -55:
                        BlockCodec.setFlagGlobal(true);
                        handled = true;
                        break;
                    case -49:
                        setSoundOn(false);
                        handled = true;
                        break;
                    case -48:
                        setSoundOn(true);
                        handled = true;
                        break;
                    case 6:
                        resetGame((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[14]);
                        checkFlag(-47, ctx);
                        checkFlag(-11, ctx);
                        handled = true;
                        break;
                    case 54:
                        BoardLayout.setIndexed(3, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[14]);
                        checkFlag(-73, ctx);
                        handled = true;
                        break;
                    case 93:
                        BoardLayout.setIndexed(8, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[14]);
                        checkFlag(4, ctx);
                        handled = true;
                        break;
                }
            }
        }
        return handled;
    }

    private static void descendToEnd(GameObject viewRef) {
        switch (viewRef.status) {
            default:
                descendToEnd((GameObject) viewRef.refs[5]);
                return;
            case 202:
                BoardLayout.clearChildren((GameObject) viewRef.refs[8]);
                return;
        }
    }

    public static void fitLabelText(GameObject handle) {
        if (handle.ints[2] <= -1 || handle.ints[2] >= 12) return;

        Text text = new Text(BlockCodec.loadBuffer(Assembler.loadResource(handle.ints[2], false)));
        short minWidth = BlockCodec.getLength(BlockCodec.labelBox((GameObject) handle.refs[26]));

        GameObject availableSpace = (GameObject) ((GameObject) handle.refs[26]).refs[3];
        // Too wide: cut the text and end it with "..." until it fits
        if (Assembler.matchLength(text, availableSpace) > minWidth) {
            trimTrailingSpaces(text);

            if (text.chars[0] != 0) {
                Text ellipsis = makeText("...");
                BlockCodec.concat(ellipsis.chars, text);

                int textWidth = Assembler.matchLength(text, availableSpace);
                while (textWidth >= (int)minWidth) {
                    int position = zeroTerminatedLength(text.chars);
                    BoardLayout.removeAt(position - 4, 1, text);
                    textWidth = Assembler.matchLength(text, availableSpace);
                }

                // Repeats while the character at length - 4, just before the ellipsis, is a space.
                while (true) {
                    int endIndex = zeroTerminatedLength(text.chars) - 4;
                    if (endIndex < 0 || text.chars[endIndex] != ' ') break;
                    BoardLayout.removeAt(zeroTerminatedLength(text.chars) - 4, 1, text);
                }

            } else {
                Text space = makeText(" ");
                BlockCodec.concat(space.chars, text);
            }
        }

        BoardLayout.setText(text, (GameObject) handle.refs[26]);
        BoardLayout.applyState(true, (GameObject) handle.refs[25]);

        GameObject board = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
        GameObject info = (GameObject) board.refs[10];
        int id = handle.ints[2];

        if (isEnabled(id, board)) {
            int index = getIndex(BlockCodec.getEntry(id, info));
            if (index == -1 || index == 6) {
                BoardLayout.applyState(false, (GameObject) handle.refs[21]);
                BoardLayout.applyState(false, (GameObject) handle.refs[18]);
                applyState(false, handle);
                return;
            }

            short[] vals = (short[]) nextItem(20 + index, (GameObject) ((GameObject) handle.refs[1]).refs[0]);

            BoardLayout.applyState(true, (GameObject) handle.refs[18]);
            setPalette(vals, (GameObject) handle.refs[18]);

            GameObject img = loadImage(index, 0, (GameObject) handle.refs[4]);

            attachTo(img, (GameObject) handle.refs[21]);

            BoardLayout.applyState(true, (GameObject) handle.refs[21]);

            short x = (short) (getLeft((GameObject) handle.refs[30]) - getLeft((GameObject) handle.refs[31]));
            short w1 = BlockCodec.getLength((GameObject) handle.refs[30]);
            short w2 = BlockCodec.getLength((GameObject) handle.refs[21]);
            short cx = (short) ((w1 - w2) / 2);
            short cx2 = (short) BlockCodec.getOffset((GameObject) handle.refs[30]);
            short cy = (short) BlockCodec.getOffset((GameObject) handle.refs[31]);
            Assembler.setPosition((short) (x + cx), (short) (cx2 - cy), (GameObject) handle.refs[21]);

            applyState(BlockCodec.isSupported(id, board), handle);
        } else {
            if (!isFull(handle)) {
                BoardLayout.applyState(false, (GameObject) handle.refs[25]);
            }
            BoardLayout.applyState(false, (GameObject) handle.refs[21]);
            BoardLayout.applyState(false, (GameObject) handle.refs[18]);
            applyState(false, handle);
        }
    }

    public static void storeBytes(GameObject byteArr, byte[] intsArr, GameObject retSeg) {
        byte[] bytes = (byte[]) byteArr.refs[0];
        Assembler.applyBytes(bytes, intsArr, retSeg);
        retSeg.refs[0] = null;
    }

    public static void configureChannel(int target, GameObject root) {
        GameObject strip = BoardLayout.getChildAt(BlockCodec.mapIndex(target), (GameObject) root.refs[2]);
        boolean active = (root.ints[0] == target && ((int[]) root.refs[7])[target] == 1);
        int mode = active ? 0x80 : 0x78;
        int frameCode = 3;
        int itemCode = 5;

        if (((int[]) root.refs[7])[target] == 1) {
            frameCode = root.ints[0] == target ? 1 : 2;
            itemCode = root.ints[0] == target ? 5 : 6;
            BoardLayout.applyState(root.ints[0] == target, strip);
        } else {
            BoardLayout.applyState(false, strip);
        }

        GameObject frame = (GameObject) nextItem(frameCode, (GameObject) ((GameObject) root.refs[1]).refs[0]);
        GameObject item = (GameObject) nextItem(itemCode, (GameObject) ((GameObject) root.refs[1]).refs[0]);
        GameObject menu = BoardLayout.getChildAt(6, strip);

        BoardLayout.setOwner(item, menu);

        if (root.ints[0] == target) {
            int menuGap = BoardLayout.getSize(menu);
            short offsetFromTop = (short) (BlockCodec.getOffset(strip) + (2 * menuGap + 1 + 1));

            GameObject lbl1 = BoardLayout.getChildAt(3, (GameObject) root.refs[2]);
            short lbl1X = getLeft(lbl1);
            Assembler.setPosition(lbl1X, (short) (offsetFromTop), lbl1);
            BoardLayout.applyState(false, BoardLayout.getChildAt(5, (GameObject) root.refs[2]));

            GameObject lbl2 = BoardLayout.getChildAt(7, (GameObject) root.refs[2]);
            short lbl2X = getLeft(lbl2);
            Assembler.setPosition(lbl2X, (short) (offsetFromTop), lbl2);
        }

        BlockCodec.layoutCells(strip, mode, 0, frame);
    }

    public static boolean findNearestTarget(int direction, boolean updateState, GameObject context) {
        int stepSign = 1;
        int startX = 0;
        int limitX = 0;
        int axisCount;
        int bestAxisIndex = -1;
        int bestDistance = ((GameObject) context.refs[5]).ints[0];
        switch (direction) {
            case 0 -> {
                stepSign = -1;
                startX = ((GameObject) context.refs[5]).ints[0] - 1;
            }
            case 1 -> {
                limitX = ((GameObject) context.refs[5]).ints[0] - 1;
            }
            case 2 -> {
                stepSign = -1;
                startX = ((GameObject) context.refs[5]).ints[3] - 1;
                bestDistance = ((GameObject) context.refs[5]).ints[3];
            }
            case 3 -> {
                limitX = ((GameObject) context.refs[5]).ints[3] - 1;
                bestDistance = ((GameObject) context.refs[5]).ints[3];
            }
        }
        axisCount = (direction == 1 || direction == 0) ? ((GameObject) context.refs[5]).ints[3]
                : ((GameObject) context.refs[5]).ints[0];
        for (int axisIndex = 0; axisIndex < axisCount; ++axisIndex) {
            int startMarker = 0, currentMarker = -1;
            int innerBestDistance = (direction == 1 || direction == 0)
                    ? ((GameObject) context.refs[5]).ints[0]
                    : ((GameObject) context.refs[5]).ints[3];
            int foundSource = -1;
            int x = startX;
            do {
                int tileType = (direction == 1 || direction == 0)
                        ? Assembler.getCell(axisIndex, x, (GameObject) context.refs[5])
                        : Assembler.getCell(x, axisIndex, (GameObject) context.refs[5]);
                if (startMarker == 0) {
                    startMarker = tileType == context.ints[2] ? 1 : 0;
                } else if (tileType == context.ints[2]) {
                    currentMarker = x;
                    innerBestDistance = (direction == 1 || direction == 0)
                            ? ((GameObject) context.refs[5]).ints[0]
                            : ((GameObject) context.refs[5]).ints[3];
                    foundSource = -1;
                } else if (tileType != context.ints[2] && tileType != -1 && tileType != 8 && tileType != 9 &&
                        tileType != 10 && tileType != 11) {
                    int distance = x - currentMarker;
                    if (distance < 0) distance = -distance;
                    if (distance < innerBestDistance) {
                        foundSource = tileType;
                        distance = x - currentMarker;
                        if (distance < 0) distance = -distance;
                        innerBestDistance = distance;
                    }
                }
                x += stepSign;
            } while ((direction == 0 || direction == 2) ? x >= limitX : x <= limitX);
            if (innerBestDistance < bestDistance) {
                bestDistance = innerBestDistance;
                bestAxisIndex = foundSource;
            }
        }
        boolean result = bestAxisIndex != -1;
        if (result && updateState) {
            BoardLayout.selectTarget(bestAxisIndex, context);
        }
        return result;
    }

    public static Object nextItem(int index, GameObject context) {
        if (index == -1) {
            int value = context.ints[1];
            context.ints[1] = value + 1;
            index = value;
        }
        return ((Object[]) context.refs[3])[index];
    }

    public static void applyAction(int actionType, boolean reverse, GameObject context, GameObject owner) {
        switch (owner.status) {
            case 10 -> {
                switch (actionType) {
                    case 8 -> {
                        if (reverse) {
                            int[] source = (int[]) context.refs[1];
                            short[] destination = new short[3];
                            byte v0, v1, v2;
                            if ((byte) context.state != 0) {
                                v0 = (byte) (source[0] + source[4]);
                                v1 = (byte) (source[1] + source[5]);
                                v2 = (byte) (source[2] + source[6]);
                            } else {
                                v0 = (byte) source[0];
                                v1 = (byte) source[1];
                                v2 = (byte) source[2];
                            }
                            destination[0] = (short) (v0 & 0xFF);
                            destination[1] = (short) (v1 & 0xFF);
                            destination[2] = (short) (v2 & 0xFF);
                            setPalette(destination, owner);
                        } else {
                            short[] source = (short[]) owner.refs[2];
                            int[] destination = (int[]) context.refs[1];
                            destination[4] = source[0];
                            destination[5] = source[1];
                            destination[6] = source[2];
                        }
                    }
                    default -> BoardLayout.applyDefaultAction(actionType, reverse, context, owner);
                }
            }
            case 104 -> {
                if (actionType == 7) {
                    if (reverse) {
                        int[] destination = (int[]) owner.refs[4];
                        for (int i = 0; i < 1; ++i) {
                            destination[i] = ((int[]) context.refs[1])[i];
                            if ((byte) context.state != 0) {
                                destination[i] += ((int[]) context.refs[1])[4 + i];
                            }
                        }
                        Assembler.setValue(destination[0], owner);
                    } else {
                        int[] source = new int[1];
                        source[0] = owner.ints[0];
                        for (int i = 0; i < 1; ++i) {
                            ((int[]) context.refs[1])[4 + i] = source[i];
                        }
                    }
                } else {
                    BoardLayout.applyDefaultAction(actionType, reverse, context, owner);
                }
            }
            case 11, 14, 18, 22, 36, 39, 46, 47, 58, 59, 65, 72, 76, 79, 83, 108, 126,
                    141, 143, 151, 152, 157, 162, 165, 172, 186, 202, 209, 211, 215, 222, 223 -> {
            }
            case 55, 197, 216 -> BoardLayout.applyDefaultAction(actionType, reverse, context, owner);
            default -> {
                if (reverse) {
                    switch (actionType) {
                        case 13 -> {
                            short[] values = Assembler.getSumArray(context);
                            short x = values[0];
                            short y = values[1];
                            short width = values[2];
                            short height = values[3];
                            short oldX = owner.count;
                            short oldY = owner.maxValue;
                            setBounds(x, y, width, height, owner);
                            Assembler.addDelta((short) (x - oldX), (short) (y - oldY), owner);
                        }
                        default -> BoardLayout.applyDefaultAction(actionType, reverse, context, owner);
                    }
                } else {
                    switch (actionType) {
                        case 13 -> setCoords(owner.count, owner.maxValue, owner.level, owner.index, context);
                        default -> BoardLayout.applyDefaultAction(actionType, reverse, context, owner);
                    }
                }
            }
        }
    }

    public static void refreshLinkedState(GameObject context) {
        BlockCodec.prepare(context);
        GameObject nextObject = (GameObject) nextItem(-1, (GameObject) context.refs[6]);
        context.refs[14] = nextObject;
    }

    public static void advanceState(GameObject sourceObject, GameObject sourceChild,
                                    GameObject modifierInfo) {
        if (modifierInfo.status != 87) {
            int packetType = BlockCodec.findRootMode(sourceObject);
            if (packetType == 2) {
                sourceObject.ints[4] = 3;
                return;
            }
            if (packetType == 3) {
                sourceObject.ints[4] = 4;
                return;
            }
            if (packetType == 4) {
                sourceObject.ints[4] = 5;
                return;
            }
            if (packetType == 5) {
                GameObject networkHandler = (GameObject) ((GameObject) (GameObject) Assembler
                        .getRoot().refs[10]).refs[13];
                BoardLayout.postEvent(13, getIndex(Assembler.findRelated(getIndex(sourceObject), 3, sourceChild)),
                        getIndex(Assembler.findRelated(getIndex(sourceObject), 4, sourceChild)), networkHandler);
                sourceObject.ints[4] = 6;
                GameObject[] children = getChildren(sourceChild);
                for (int count = 0; count < BlockCodec.getBaseCount(sourceChild); ++count) {
                    GameObject child = children[count];
                    if (getIndex(child) != getIndex(sourceObject)) {
                        child.ints[7] = 2;
                        continue;
                    }
                    sourceObject.ints[7] = 1;
                    sourceObject.ints[1] = 1;
                }
            }
        } else {
            int packetType = BlockCodec.findRootMode(sourceObject);
            if (packetType == 2) {
                sourceObject.ints[4] = 3;
                return;
            }
            if (packetType == 3) {
                sourceObject.ints[4] = 5;
                return;
            }
            if (packetType == 5) {
                GameObject networkHandler = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
                BoardLayout.postEvent(14, getIndex(pickOpponent(sourceObject, sourceChild, modifierInfo)), 0,
                        networkHandler);
                sourceObject.ints[4] = 6;
                if (BlockCodec.findRootMode(pickOpponent(sourceObject, sourceChild, modifierInfo)) == 6) {
                    sourceObject.ints[7] = 3;
                    sourceObject.ints[2] = 0;
                }
                GameObject opponent = pickOpponent(sourceObject, sourceChild, modifierInfo);
                opponent.ints[7] = 2;
                opponent.ints[1] = 2;
            }
        }
    }

    public static int clampIndex(int position, short[] packedValues) {
        int length = packedValues[0];
        if (position < 0) {
            return ((packedValues[5] != 0) ? (length - 1) : 0);
        }
        if (position >= length) {
            return ((packedValues[5] != 0) ? 0 : (length - 1));
        }
        return position;
    }

    public static boolean handleEvent(GameObject buttonObject, int eventType, int eventCode, GameObject state) {
        if (eventType == -114) {
            BlockCodec.alignContent(state);
            return true;
        }
        if (eventType == -128) {
            if (state.refs[5] != null) {
                boolean selected = eventCode != 0;
                showPanel(selected, false, (GameObject) state.refs[5]);
                showPanel(selected, false, (GameObject) state.refs[6]);
            }
            return false;
        }
        if (eventType == -125) {
            boolean beforeFrame;
            boolean afterFrame = state.refs[5] != null &&
                    containsInChain(buttonObject, (GameObject) state.refs[5]);
            boolean frameSelected = state.refs[6] != null &&
                    containsInChain(buttonObject, (GameObject) state.refs[6]);
            if (0 != eventCode && 3 != eventCode) {
                beforeFrame = false;
            } else {
                beforeFrame = afterFrame || frameSelected;
            }
            if (beforeFrame) {
                BoardLayout.postEvent(state, -111, 1, state);
            }
        } else if (eventType == -121 || eventType == -120 || eventType == -119) {
            int direction = 0;
            if (state.shorts[1] != 0) {
                if (eventCode == 1) {
                    direction = -1;
                } else if (eventCode == 2) {
                    direction = 1;
                }
            } else if (eventCode == 3) {
                direction = -1;
            } else if (eventCode == 4) {
                direction = 1;
            }
            if (direction != 0) {
                if (state.ints[1] <= 0) {
                    return true;
                }
                if (state.refs[5] != null) {
                    GameObject container = direction == 1
                            ? (GameObject) state.refs[5]
                            : (GameObject) state.refs[6];
                    boolean useMatched = -121 != eventType;
                    BoardLayout.activate(useMatched, container);
                } else if (-121 == eventType) {
                    BoardLayout.postEvent(state, -111, 1, state);
                }
                if (eventType == -119) {
                    if (state.status != 52) {
                        BoardLayout.moveSelection(direction, true, state);
                    } else {
                        BoardLayout.moveSelection(direction, true, state);
                    }
                }
                return true;
            }
            if (state.status == 52) {
                boolean useLast = hasFlag(state);
                for (int index = 0; index < (state).ints[1]; ++index) {
                    GameObject container = ((GameObject[]) state.refs[4])[index];
                    if ((container.shorts[1] != 0 || !useLast) && eventCode == (byte) container.shorts[4]) {
                        BoardLayout.selectItem(index, true, true, true, state);
                        boolean useMatched = -121 != eventType;
                        BoardLayout.activate(useMatched, container);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void layoutBoard(GameObject boardObject) {
        if (boardObject.ints[3] == 0) {
            return;
        }
        Assembler.removeChildren((GameObject) boardObject.refs[21]);
        boolean twoPlayer = boardObject.ints[3] == 2;
        ActionProcessor.setVisible(twoPlayer, (GameObject) boardObject.refs[20]);
        ActionProcessor.setVisible(twoPlayer, (GameObject) boardObject.refs[10]);
        boolean onePlayer = boardObject.ints[3] == 1;
        ActionProcessor.setVisible(onePlayer, (GameObject) boardObject.refs[19]);
        ActionProcessor.setVisible(onePlayer, (GameObject) boardObject.refs[9]);
        Text randomText = new Text(BlockCodec.selectedLabel(((GameObject) boardObject.refs[18])));
        BoardLayout.setText(randomText, ((GameObject) boardObject.refs[17]));
        ActionProcessor.setVisible(false, ((GameObject) boardObject.refs[18]));
        ActionProcessor.setVisible(false, ((GameObject) boardObject.refs[11]));
        if (!Assembler.hasParent(((GameObject) boardObject.refs[12])) && !Assembler.hasParent((GameObject) boardObject.refs[13])) {
            BoardLayout.setSibling((GameObject) boardObject.refs[21], ((GameObject) boardObject.refs[12]));
            BoardLayout.setSibling((GameObject) boardObject.refs[21], ((GameObject) boardObject.refs[13]));
        }
        if (BlockCodec.selectChild((GameObject) boardObject.refs[12]) != (GameObject) boardObject.refs[21] ||
                BlockCodec.selectChild((GameObject) boardObject.refs[13]) != (GameObject) boardObject.refs[21]) {
            return;
        }
        BlockCodec.setLaidOut(true, boardObject);
        // Center both pieces horizontally in the board and vertically on row 19
        Assembler.setPosition((short) ((BlockCodec.getLength((GameObject) boardObject.refs[21]) -
                        BlockCodec.getLength((GameObject) boardObject.refs[12])) / 2),
                (short) (BlockCodec.getOffset(((GameObject) boardObject.refs[19])) +
                        (getHeight((GameObject) boardObject.refs[19]) - getHeight((GameObject) boardObject.refs[12])) /
                                2), (GameObject) boardObject.refs[12]);
        Assembler.setPosition((short) ((BlockCodec.getLength((GameObject) boardObject.refs[21]) -
                        BlockCodec.getLength((GameObject) boardObject.refs[13])) / 2),
                (short) (BlockCodec.getOffset(((GameObject) boardObject.refs[19])) +
                        (getHeight((GameObject) boardObject.refs[19]) - getHeight((GameObject) boardObject.refs[13])) /
                                2), (GameObject) boardObject.refs[13]);
    }

    public static short computeOffset(GameObject context) {
        GameObject scrollBoundary = Assembler.getLastVisible(context);
        short boundaryHeight = BlockCodec.getOffset(scrollBoundary);
        GameObject selector = Assembler.findActive(context);
        return (short) ((BlockCodec.getLength(scrollBoundary) + boundaryHeight) -
                BlockCodec.getOffset(selector));
    }

    public static void initState(GameObject context) {
        short status = context.status;
        switch (status) {
            case 103 -> {
                releaseAll((GameObject) ((GameObject) context.refs[6]).refs[0]);
                if (context.refs[13] != null) {
                    BlockCodec.release(((GameObject) context.refs[13]));
                    context.refs[13] = null;
                }
                context.refs[13] = new GameObject(200);
                if (context.refs[14] != null) {
                    BlockCodec.release(((GameObject) context.refs[14]));
                    context.refs[14] = null;
                }
                context.refs[14] = new GameObject(112);
                context.refs[0] = null;
                context.refs[0] = new GameObject(188);
                context.refs[18] = null;
                context.refs[18] = new GameObject(((GameObject) context.refs[14]), ((GameObject)
                        context.refs[13]), 231);
                context.refs[17] = null;
                context.refs[17] = new GameObject(150);
                BlockCodec.release(((GameObject) ((GameObject) context.refs[14]).refs[1]));
                ((GameObject) context.refs[14]).refs[1] = null;
                ((GameObject) context.refs[14]).refs[1] = (new GameObject(((int[]) ((GameObject)
                        ((GameObject) Assembler.getRoot().refs[10]).refs[17]).refs[1]),
                        ((int[]) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).refs[4])));
            }
            case 125 -> {
                initState(((GameObject) context.refs[10]));
            }
            default -> {
                for (int count = 0; count < ((int[]) context.refs[4]).length; ++count) {
                    ((int[]) context.refs[4])[count] = 0;
                }
                ((GameObject) context.refs[2]).ints[0] = 0;
            }
        }
    }

    public static void releaseAll(GameObject context) {
        int count = 0;
        for (; count < context.ints[0]; ++count) {
            setDirty(false, ((GameObject[]) context.refs[0])[count]);
        }
    }

    public static void scrollTowardTarget(GameObject context) {
        if (((GameObject) context.refs[1]).ints[1] != 0 && BlockCodec.getExtent((GameObject) context.refs[1]) >
                BlockCodec.getViewExtent((GameObject) context.refs[1])) {
            int distance = getHeight((GameObject) context.refs[2]) - getHeight((GameObject) context.refs[0]);
            GameObject scrollObject = (GameObject) context.refs[1];
            short[] offsets = new short[2];
            BoardLayout.computeOffset(offsets, Assembler.findActive(scrollObject), false, (GameObject) scrollObject.refs[7]);
            int proportion = 0;
            // Scroll progress as a 16.16 fixed-point fraction
            if (scrollObject.shorts[1] != 0) {
                short maxScroll = Assembler.getMaxScroll(scrollObject);
                if (getHeight((GameObject) scrollObject.refs[7]) < maxScroll) {
                    proportion = (int) (((long) -offsets[1] << 16) / (maxScroll -
                            getHeight((GameObject) scrollObject.refs[7])));
                }
            } else {
                short maxScroll = computeOffset(scrollObject);
                if (BlockCodec.getLength(((GameObject) scrollObject.refs[7])) < maxScroll) {
                    proportion = (int) (((long) -offsets[0] << 16) / (maxScroll -
                            BlockCodec.getLength(((GameObject) scrollObject.refs[7]))));
                }
            }
            short scrolledDistance = (short) ((proportion * distance) >> 16);
            if (scrolledDistance > distance) scrolledDistance = (short) distance;
            Assembler.setPosition(getLeft((GameObject) context.refs[0]), scrolledDistance,
                    ((GameObject) context.refs[0]));
        }
    }

    public static void setBounds2(short x, short y, short width, short height, GameObject context) {
        context.maxValue = x;
        context.level = y;
        context.phase = width;
        context.count = height;
    }

    public static void addMarker(int sourceRow, int sourceCol, int destRow, int destCol,
                                 GameObject context) {
        ((GameObject[]) context.refs[19])[context.ints[5]] = new GameObject(10);
        BoardLayout.setSibling((GameObject) context.refs[12], ((GameObject[]) context.refs[19])[context.ints[5]]);
        if (sourceRow == destRow) {
            Assembler.setPosition((short) (context.level + sourceRow * BlockCodec.getAltOpcodeB(context) +
                            (BlockCodec.getAltOpcodeB(context) - 3) / 2),
                    (short) (context.phase + (sourceCol < destCol ? sourceCol : destCol) *
                            BlockCodec.getAltOpcodeB(context) + (BlockCodec.getAltOpcodeB(context) - 4) / 2),
                    ((GameObject[]) context.refs[19])[context.ints[5]]);
            BlockCodec.moveTo((short) 3, (short) (((destCol - sourceCol) < 0
                            ? -(destCol - sourceCol)
                            : (destCol - sourceCol)) * BlockCodec.getAltOpcodeB(context) + 4),
                    ((GameObject[]) context.refs[19])[context.ints[5]]);
        } else if (sourceCol == destCol) {
            Assembler.setPosition((short) (context.level +
                            (sourceRow < destRow ? sourceRow : destRow) * BlockCodec.getAltOpcodeB(context) +
                            (BlockCodec.getAltOpcodeB(context) - 3) / 2),
                    (short) (context.phase + sourceCol * BlockCodec.getAltOpcodeB(context) +
                            (BlockCodec.getAltOpcodeB(context) - 4) / 2),
                    ((GameObject[]) context.refs[19])[context.ints[5]]);
            BlockCodec.moveTo((short) (((destRow - sourceRow) < 0
                            ? -(destRow - sourceRow)
                            : (destRow - sourceRow)) * BlockCodec.getAltOpcodeB(context) + 3),
                    (short) 4, ((GameObject[]) context.refs[19])[context.ints[5]]);
        }
        BoardLayout.setColor(Assembler.pack3(0, 0, 0), ((GameObject[])
                context.refs[19])[context.ints[5]]);
        context.ints[5] = context.ints[5] + 1;
    }

    public static String readString(Text source, int position, int count) {
        char[] characters = new char[count];
        int index = 0;
        for (; index < count; ++index) {
            characters[index] = (char) source.chars[position++];
        }
        return new String(characters);
    }

    public static void stepState(GameObject context) {
        switch (context.status) {
            case 233 -> {
                if (((int[]) context.refs[0])[context.ints[0]] > 0) {
                    ((int[]) context.refs[0])[context.ints[0]]--;
                }
                context.ints[0] = 6;
            }
            case 6 -> context.state = 0;
            case 82 -> {
                if (context.ints[3] == 0) {
                    BoardLayout.beginRound(context);
                }
                context.ints[3] = 10;
                context.ints[2] = context.ints[2] + 1;
            }
            case 158 -> {
                context.state = 0;
                if (context.ints[0] == 0) {
                    context.ints[0] = 1;
                    context.ints[1] = ((int[]) context.refs[0])[1];
                    BoardLayout.postEvent(21, 0, 0, (GameObject) ((GameObject)
                            Assembler.getRoot().refs[10]).refs[13]);
                } else {
                    context.ints[0] = 2;
                    BoardLayout.postEvent(10, 0, 0, (GameObject) ((GameObject)
                            Assembler.getRoot().refs[10]).refs[13]);
                }
            }
            case 182 -> {
                stepState(((GameObject[]) context.refs[0])[context.ints[0]]);
                context.ints[0] = -1;
            }
            default -> {
                GameObject target = context;
                target.ints[3] = 8;
                target.ints[2] = target.ints[2] + 1;
            }
        }
    }

    public static short mapCharCode(short charCode, boolean selected, GameObject context) {
        int code = charCode & '\uffff';
        return switch (code) {
            case 10, 13, 255, 31, 29 -> (short) 0;
            case 160, 30 -> (short) ' ';
            case 173 -> selected ? (short) '-' : (short) 0;
            default -> charCode;
        };
    }

    public static void updateProductMatch(int mode, GameObject context) {
        context.ints[4] = mode;
        if (!BlockCodec.isFlagSet(context)) {
            return;
        }
        if ((Text[]) context.refs[2] == null) {
            Text priceText = new Text(readProperty(makeText(("MG_PRODUCTS"))));
            int delimiterCount;
            if (Assembler.isValid(priceText)) {
                Text delimiter = new Text(makeText(","));
                GameObject splitInput = new GameObject(priceText, delimiter);
                delimiterCount = BoardLayout.countTokens(splitInput);
                context.refs[2] = Assembler.splitTokens(splitInput, delimiterCount, context);
            } else {
                delimiterCount = 0;
            }
            if (context.ints[4] == 2) {
                int index;
                int storageIndex = 0;
                Text[] newList = new Text[delimiterCount];
                index = 0;
                for (; index < delimiterCount; ++index) {
                    newList[index] = null;
                    newList[storageIndex++] = ((Text[]) context.refs[2])[index];
                }
                context.refs[2] = null;
                context.refs[2] = newList;
                delimiterCount = storageIndex;
            }
            context.ints[2] = delimiterCount;
            context.ints[5] = delimiterCount;
        }
        if ((Text[]) context.refs[3] == null) {
            Text emailText = (Text) nextItem(0, (GameObject) ((GameObject)
                    context.refs[0]).refs[0]);
            Text delimiter = new Text(makeText(","));
            GameObject splitInput = new GameObject(emailText, delimiter);
            context.ints[3] = BoardLayout.countTokens(splitInput);
            context.refs[3] = Assembler.splitTokens(splitInput, context.ints[3], context);
        }
        boolean found = false;
        if (context.ints[2] > 0) {
            int index = 0;
            for (; !found && index < context.ints[3]; ++index) {
                Text need = ((Text[]) context.refs[3])[index];
                int productIndex = 0;
                for (; productIndex < context.ints[2]; ++productIndex) {
                    if (BlockCodec.equalBytes(((Text[]) context.refs[2])[productIndex], need)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (!found) {
            context.ints[4] = 0;
        }
    }


// This excerpt is one section of the ActionProcessor class. It holds menu, board and
// sprite layout code and the state handling around it. Members used here but declared
// in other sections:
//   public static GameObject getChild(int index, GameObject obj)
//   public static void attachTo(GameObject node, GameObject target)
//   public static void loadChannel(GameObject obj)
//   public static Object nextItem(int index, GameObject obj)
//   public static boolean process(int code, GameObject obj)
//   public static boolean containsInChain(GameObject obj, GameObject other)
//   public static short getLeft(GameObject obj)
//   public static short getHeight(GameObject obj)
//   private static boolean isSingleRow(GameObject obj)
//   private static boolean isActiveBelow(GameObject obj)
//   private static boolean isActiveAbove(GameObject obj)
    public static int getFlagByte(GameObject obj) {
        return ((byte[])((GameObject)obj.refs[4]).refs[0])[1];
    }

    public static void createPanels(GameObject obj) {
        loadChannel(obj);
        GameObject panel = new GameObject(obj, 152);
        obj.refs[11] = panel;
        Assembler.arrangeNode((GameObject)obj.refs[11]);

        if((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13] == null || (GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[11] == null) {
            GameObject panel2 = new GameObject(obj, 47);
            obj.refs[12] = panel2;
        } else {
            GameObject panel2 = new GameObject(obj, 162);
            obj.refs[12] = panel2;
            GameObject panel3 = new GameObject(obj, (GameObject)obj.refs[12], 226);
            obj.refs[13] = panel3;
        }

        Assembler.arrangeNode((GameObject)obj.refs[12]);
        GameObject panel4 = new GameObject(obj, 83);
        obj.refs[10] = panel4;
        Assembler.arrangeNode((GameObject)obj.refs[10]);

        if((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13] != null && BlockCodec.getCount((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]) != 6) {
            BoardLayout.postEvent(25, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
        }
    }


    /**
     * Opens a product link (C makeCommand, GC createAction, -40): the product object
     * (the session's refs[12]) holds the chosen product's name in refs[1]; the name is resolved
     * as an application property.
     * "NULL" (no such property) or an empty value shows the -73 dialog instead. A link with
     * Browser-Launch-Enabled = 1 is kept as the MIDlet's url, openUrl is set and the program
     * quits: quitMidlet then asks the platform to open it. Anything else changes nothing.
     * Returns the node the command builds: none once the link is opened.
     */
    public static GameObject openProductLink(GameObject ctx) {
        GameObject product = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[12];
        Text name = new Text(new short[((Text) product.refs[1]).chars.length + 8]);
        BlockCodec.concat(((Text) product.refs[1]).chars, name);
        Text link = readProperty(name);
        boolean launched = false;
        if (!BlockCodec.equalBytes(makeText("NULL"), link) && link.chars[0] != 0) {
            Text enabled = readProperty(makeText("Browser-Launch-Enabled"));
            if ("1".equals(readString(enabled, 0, zeroTerminatedLength(enabled.chars)))) {
                clue midlet = (clue) Assembler.root.refs[6];
                midlet.url = readString(link, 0, zeroTerminatedLength(link.chars));
                midlet.openUrl = true;
                // The game thread saves and quits at its next event (as destroyApp asks it).
                dispatchEvent(6, 0, midlet);
                launched = true;
            }
        }
        if (launched) {
            return null;
        }
        GameObject dialog = Assembler.makeNode(-73, ctx);
        if (dialog == null) {
            // The program's -73 has no node of its own: its command runs (handleOpcode).
            checkFlag(-73, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[7]);
        }
        return dialog;
    }

    /**
     * The sound switch (-48 on, -49 off): the sound options (the session's refs[11]) keep it in
     * state, the flag applyOption, BlockCodec.applySelection and the save read; turning it off
     * stops the channel that plays.
     */
    public static void setSoundOn(boolean on) {
        GameObject options = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11];
        options.state = (short) (on ? 1 : 0);
        if (!on) {
            BoardLayout.stop((GameObject) options.refs[0]);
        }
    }

    public static void quitMidlet(clue clue) {
        clue.quitting = true;
        Assembler.refreshLevels(Assembler.current);
        BoardLayout.updateAll(BoardLayout.getRootNode());
        System.gc();

        if(clue.openUrl) {
            try {
                ((MIDlet)clue).platformRequest(clue.url);
            } catch (Exception ex) {}
        }
        ((MIDlet)clue).notifyDestroyed();
    }

    public static short getScrollPos(GameObject obj) {
        if(obj.status != 169) {
            return obj.index;
        } else {
            return obj.state;
        }
    }

    public static void setState(int newState, GameObject obj) {
        if(obj.status != 202) {
            if(obj.ints[4] != newState) {
                switch(obj.ints[4]) {
                    case 0:
                        BoardLayout.applyState(true, (GameObject)obj.refs[2]);
                        GameObject node = (GameObject)obj.refs[10];
                        GameObject sibling = (GameObject)node.refs[1];

                        if((GameObject)sibling.refs[2] != (GameObject)sibling.refs[3]) {
                            BlockCodec.unlinkNode(node, sibling);
                            node.refs[0] = (GameObject)sibling.refs[3];
                            sibling.refs[3] = node;
                        }

                        updateBounds(node);
                        break;
                    case 1:
                        BlockCodec.refreshFlags(false, obj);
                    case 2:
                    case 6:
                    case 7:
                    default:
                        break;
                    case 3:
                    case 4:
                    case 8:
                    case 9:
                        BoardLayout.applyState(false, (GameObject)obj.refs[6]);
                        break;
                    case 5:
                        Assembler.resetPhase((GameObject)obj.refs[4]);
                        BoardLayout.applyState(false, (GameObject)obj.refs[6]);
                }
            }

            switch(newState) {
                case 0:
                    BoardLayout.applyState(false, (GameObject)obj.refs[2]);
                    BlockCodec.alignContent((GameObject)obj.refs[10]);
                    break;
                case 1:
                    BlockCodec.refreshFlags(true, obj);
                case 2:
                    setState(0, (GameObject)obj.refs[5]);
                    break;
                case 3:
                    setState(1, (GameObject)obj.refs[5]);
                case 4:
                case 5:
                case 8:
                case 9:
                    BoardLayout.applyState(true, (GameObject)obj.refs[6]);
            }

            obj.ints[4] = newState;
        } else {
            obj.ints[0] = newState;

            if(obj.ints[0] == 0) {
                BoardLayout.applyState(false, (GameObject)obj.refs[2]);
            } else {
                BoardLayout.applyState(true, (GameObject)obj.refs[2]);
            }
        }
    }

    // Strips <0>..<9> and </> style tags from the text, recording each style change and
    // the plain-text offset where it starts.
    public static void parseTags(GameObject obj) {
        if((byte[])obj.refs[2] != null) {
            obj.refs[2] = null;
        }

        if((short[])obj.refs[9] != null) {
            obj.refs[9] = null;
        }

        int tagCount = obj.ints[0];
        if(tagCount > 3) {
            int size = (tagCount >> 2) + 2;
            byte[] tags = new byte[size];
            short[] offsets = new short[size];
            Text text = new Text((Text)obj.refs[6]);
            int depth = 0;
            int len = zeroTerminatedLength(text.chars);
            byte[] stack = new byte[size];
            short[] plain = new short[len];

            offsets[0] = 0;
            int tagIdx = 1;
            tags[0] = 0;
            stack[0] = 0;
            short plainCount = 0;

            for(short k = 0; k < (short)len; ++k) {
                boolean plainStartTag = false;
                if(k + 3 <= (short)len && text.chars[k] == 60 && text.chars[k + 2] == 62) {
                    if(text.chars[k + 1] == 47) {
                        --depth;
                        if(offsets[tagIdx - 1] != plainCount && tags[tagIdx - 1] != stack[depth]) {
                            offsets[tagIdx] = plainCount;
                            tags[tagIdx++] = stack[depth];
                        } else {
                            tags[tagIdx - 1] = stack[depth];
                        }
                        k += 2;
                    } else if(text.chars[k + 1] >= 48 && text.chars[k + 1] <= 57) {
                        byte tag = (byte)(text.chars[k + 1] - 48);
                        if(offsets[tagIdx - 1] != plainCount && tags[tagIdx - 1] != tag) {
                            offsets[tagIdx] = plainCount;
                            tags[tagIdx++] = tag;
                        } else {
                            tags[tagIdx - 1] = tag;
                        }
                        ++depth;
                        stack[depth] = tag;
                        k += 2;
                    } else {
                        plainStartTag = true;
                    }
                } else {
                    plainStartTag = true;
                }

                if(plainStartTag) {
                    plain[plainCount++] = text.chars[k];
                }
            }

            offsets[tagIdx] = (short)(plainCount + 1);
            tags[tagIdx++] = 0;
            if(tagIdx > 2) {
                Assembler.setBuffer(plain, 0, plainCount, text);
            }

            int kept = (short)tagIdx;
            obj.refs[6] = text;
            int len2 = zeroTerminatedLength(((Text)obj.refs[6]).chars);
            obj.ints[0] = len2;

            if(kept > 2) {
                byte[] tags2 = new byte[kept];
                short[] offsets2 = new short[kept];
                while(--kept >= 0) {
                    tags2[kept] = tags[kept];
                    offsets2[kept] = offsets[kept];
                }
                obj.refs[2] = tags2;
                obj.refs[9] = offsets2;
            }
        }
    }

    public static boolean isChildOfRoot(GameObject obj) {
        return containsInChain((GameObject)Assembler.getRoot().refs[4], obj);
    }

    public static boolean isEnabled(GameObject obj) {
        switch(obj.status) {
            case 0:
            case 16:
            case 49:
            case 50:
            case 99:
            case 137:
            case 142:
            case 147:
            case 206:
                return isActiveBelow(obj);
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
            case 33:
            case 34:
            case 36:
            case 37:
            case 38:
            case 39:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 66:
            case 67:
            case 69:
            case 70:
            case 71:
            case 73:
            case 74:
            case 78:
            case 79:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
            case 100:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 135:
            case 136:
            case 143:
            case 144:
            case 145:
            case 146:
            case 148:
            case 149:
            case 150:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 166:
            case 167:
            case 168:
            case 170:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
            case 187:
            case 188:
            case 189:
            case 190:
            case 191:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
            case 202:
            case 203:
            case 204:
            case 205:
            case 207:
            case 208:
            case 209:
            case 210:
            case 212:
            case 213:
            case 214:
            case 216:
            case 217:
            case 218:
            case 219:
            case 221:
            case 222:
            default:
                return true;
            case 4:
            case 31:
            case 48:
            case 117:
            case 134:
                return isSingleRow(obj);
            case 8:
            case 26:
            case 35:
            case 40:
            case 75:
            case 80:
            case 138:
            case 181:
            case 192:
            case 201:
            case 220:
                if(obj.shorts[2] != 0 && ((GameObject)obj.refs[18]).ints[2] > 0 || !isActiveBelow(obj)) {
                    return false;
                }

                return true;
            case 65:
            case 141:
                if(obj.ints[5] == 2) {
                    return true;
                }

                return false;
            case 68:
                return isEnabled((GameObject)obj.refs[14]);
            case 72:
                if(((GameObject)obj.refs[28]).ints[2] <= 0) {
                    return true;
                }

                return false;
            case 76:
                if(BlockCodec.hasContent(obj)) {
                    return true;
                }

                return false;
            case 77:
                boolean flag = true;
                if(obj.ints[2] == 3) {
                    if(((GameObject)obj.refs[21]).ints[2] > 958) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }

                if(!flag) {
                    return false;
                } else if(isEnabled((GameObject)obj.refs[20]) && isSingleRow(obj)) {
                    return true;
                }

                return false;
            case 151:
                return BlockCodec.isPendingBranch((GameObject)obj.refs[5]);
            case 211:
                if(isEnabled((GameObject)obj.refs[6]) && BlockCodec.isPendingBranch((GameObject)obj.refs[5])) {
                    return true;
                }

                return false;
        }
    }

    public static Text makeText(String s) {
        char[] chars = s.toCharArray();
		short[] buf = new short[chars.length+1];
		for(int i=0; i< chars.length; i++) 
		  buf[i] = (short)chars[i];
				
		buf[buf.length-1] = 0; // add zero terminator for end of string
		
        return new Text(buf);
    }


    public static void refreshCells(boolean flag, GameObject obj) {
        obj.shorts[3] = (short)(flag ? 1 : 0);
        int width = ((GameObject)obj.refs[5]).ints[3];

        for(int row = 0; row < ((GameObject)obj.refs[5]).ints[0]; ++row) {
            for(int col = 0; col < ((GameObject)obj.refs[5]).ints[3]; ++col) {
                int idx = Assembler.getCell(col, row, (GameObject)obj.refs[5]);
                if(idx > -1 && !BlockCodec.isSetAt(col, row, (GameObject)obj.refs[5])) {
                    GameObject cell = ((GameObject[])obj.refs[26])[col + width * row];
                    attachTo(BoardLayout.pickChild(idx, obj), cell);
                }
            }
        }

        for(int slot = 0; slot < 12; ++slot) {
            if(Assembler.containsId(slot, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])) {
                BlockCodec.updateBounds(slot, obj);
                BoardLayout.refreshSlot(slot, obj);
                BlockCodec.alignContent(((GameObject[])obj.refs[16])[slot]);
            }
        }
    }

    public static int getCurrentValue(GameObject obj) {
        return ((int[])obj.refs[2])[obj.ints[0]];
    }

    public static int formatInt(short[] buf, int value) {
        int neg = 0;
        if(value < 0) {
            neg = 1;
            value = -value;
        }

        int pos = 15;
        buf[15] = 0;

        do {
            --pos;
			buf[pos] = (short)(48 + value % 10);
            value /= 10;
        } while(value != 0);

        if(neg != 0) {
            --pos;
            buf[pos] = 45;
        }

        return pos;
    }

    public static void drawClippedImage(GameObject obj, short left, short top, short srcX, short srcY, short width, short height, boolean flipX, boolean flipY, GameObject target) {
        short originX = (short)(left + target.token);
        short originY = (short)(top + target.mode);
        short drawX = originX;
        short drawY = originY;
        short w = width;
        short h = height;

        if(target.state == 0) {
            short maxX = target.maxValue;
            short maxY = target.level;
            int endA = maxX + target.phase;
            int endB = originX + width;
            int endC = maxY + target.count;
            int endD = originY + height;

            if(maxX > originX) {
                drawX = maxX;
            }

            if(maxY > originY) {
                drawY = maxY;
            }

            if(endA < endB) {
                endB = endA;
            }

            if(endC < endD) {
                endD = endC;
            }

            w = (short)(endB - drawX);
            h = (short)(endD - drawY);
        }

        if(w > 0 && h > 0) {
            short px = drawX;
            short py = drawY;
            short pw = w;
            int flags = 0;
            int sx;
            if(flipX) {
                flags = 2;
                sx = srcX + (originX + width - (drawX + w));
            } else {
                sx = srcX + (drawX - originX);
            }

            int sy;
            if(flipY) {
                flags |= 1;
                sy = srcY + (originY + height - (py + h));
            } else {
                sy = srcY + (py - originY);
            }

            Image image = (Image)obj.refs[1];
            BlockCodec.setClip((int)px, (int)py, (int)pw, (int)h, target);
            if(flags != 0) {
                ((Graphics)target.refs[7]).drawRegion(image, sx, sy, pw, h, flags, px, py, 20);
            } else {
                ((Graphics)target.refs[7]).drawImage(image, px - sx, py - sy, 20);
            }
        }
    }

    public static void updateView(GameObject obj) {
        if(obj.status != 200) {
            process(Assembler.getBottom((GameObject)obj.refs[8]), obj);
        } else {
            BlockCodec.release(obj);
        }
    }

    public static void initLayout(GameObject obj, GameObject other) {
        ActionProcessor.copyStats(obj, other);
        GameObject item1 = (GameObject)BlockCodec.readTaggedValue((byte)97, true, false, obj);
        other.refs[5] = item1;
        GameObject item2 = (GameObject)BlockCodec.readTaggedValue((byte)97, true, false, obj);
        other.refs[6] = item2;
        GameObject item3 = (GameObject)BlockCodec.readTaggedValue((byte)68, true, false, obj);
        other.refs[7] = item3;
        short flag1 = (short)(Assembler.readBoolean(obj)?1:0);
        other.shorts[1] = flag1;
        short flag2 = (short)(Assembler.readBoolean(obj)?1:0);
        other.shorts[2] = flag2;
        int count1 = BlockCodec.readInt(obj);
        other.ints[1] = count1;
        int count2 = BlockCodec.readInt(obj);
        other.ints[0] = count2;
        other.refs[4] = new GameObject[other.ints[0]];

        for(int i = 0; i < other.ints[1]; ++i) {
            GameObject entry = (GameObject)BlockCodec.readTaggedValue((byte)-58, true, false, obj);
            ((GameObject[])other.refs[4])[i] = entry;
        }

        BlockCodec.alignContent(other);
    }

    public static void releaseItems(GameObject obj) {
        for(int i = 0; i < obj.ints[0]; ++i) {
            BlockCodec.alignContent(((GameObject[])obj.refs[6])[i]);
        }

    }

    private static void applyToCurrent(int index, GameObject obj) {
        Assembler.setFrame(index, ((GameObject[])obj.refs[16])[obj.ints[2]]);
    }

    public static void applyOption(int option, boolean flag, GameObject obj) {
        if(obj.state != 0) {
            GameObject first = (GameObject)obj.refs[0];
            GameObject second = (GameObject)obj.refs[1];
            int mapped = -1;

            switch(option) {
                case 0:
                    mapped = 0;
                    break;
                case 1:
                    mapped = 1;
                    break;
                case 2:
                    mapped = 2;
                    break;
                case 3:
                    mapped = 3;
                    break;
                case 4:
                    mapped = 4;
                    break;
                case 5:
                default:
                    break;
                case 6:
                    mapped = 8;
                    break;
                case 7:
                    mapped = 9;
                    break;
                case 8:
                    mapped = 10;
                    break;
                case 9:
                    mapped = 11;
                    break;
                case 10:
                    mapped = 7;
                    break;
                case 11:
                    mapped = 12;
                    break;
                case 12:
                    mapped = 13;
                    break;
                case 13:
                    mapped = 14;
                    break;
                case 14:
                    mapped = 17;
                    break;
                case 15:
                    mapped = 5;
                    break;
                case 16:
                    mapped = 6;
                    break;
                case 17:
                    mapped = 18;
                    break;
                case 18:
                    mapped = 19;
                    break;
                case 19:
                    mapped = 20;
                    break;
                case 20:
                    mapped = 15;
                    break;
                case 21:
                    mapped = 16;
            }

            BlockCodec.reparent((GameObject)nextItem(mapped, (GameObject)((GameObject)second.refs[0]).refs[0]), first);
            Assembler.setLoop(flag, (GameObject)obj.refs[0]);
            BlockCodec.startPlayer((GameObject)obj.refs[0]);
        }
    }

    public static GameObject findMatchingNode(GameObject obj) {
        GameObject candidate = BlockCodec.selectChild(obj);
        do {
            if((byte)candidate.token == -12) {
                return candidate;
            }
            candidate = BlockCodec.selectChild(candidate);
        } while(candidate != null);

        return null;
    }

    public static boolean canAdvance(GameObject obj) {
        switch(obj.status) {
            case 0:
            case 16:
            case 49:
            case 50:
            case 99:
            case 137:
            case 142:
            case 147:
            case 206:
                return isActiveAbove(obj);
            case 4:
            case 31:
            case 48:
            case 117:
            case 134:
                return BlockCodec.isSingleStep(obj);
            case 14:
            case 18:
            case 76:
            case 151:
            case 165:
            case 215:
            case 223:
                GameObject child = (GameObject)obj.refs[2];
                if(child.token == child.state) {
                    return true;
                }

                return false;
            case 34:
            case 84:
            case 89:
            case 101:
            case 110:
            case 171:
            case 207:
            case 208:
                return true;
            case 65:
            case 141:
                if(obj.ints[5] == 2) {
                    return true;
                }

                return false;
            case 68:
                return canAdvance((GameObject)obj.refs[14]);
            case 72:
                if(Assembler.isRegistered((GameObject)obj.refs[28]) && ((GameObject)obj.refs[28]).ints[2] < 916) {
                    return false;
                }

                return true;
            case 77:
                return BlockCodec.isSingleStep(obj);
            case 211:
                return canAdvance((GameObject)obj.refs[6]);
            default:
                if(obj.shorts[2] != 0 && ((GameObject)obj.refs[18]).ints[2] < 541 || !isActiveAbove(obj)) {
                    return false;
                }

                return true;
        }
    }

    public static Text buildOpcodes(GameObject obj) {
        Text text = makeText("");
        int kind = BlockCodec.getSize(obj);
        int code = -1;
        switch(kind) {
            case 0:
                code = 91;
                break;
            case 1:
                code = 92;
                break;
            case 2:
                code = 93;
                break;
            case 3:
                code = 94;
                break;
            case 4:
                code = 95;
                break;
            case 5:
                code = 96;
                break;
            case 6:
                code = 97;
		}
        BlockCodec.concat(BlockCodec.loadBuffer(code).chars, text);
		switch(BlockCodec.getSize(obj)) {
			case 0:
			case 1:
			case 3: {
				Text operand = new Text(BlockCodec.makeRecord((short)182));
				int count = ((int[])obj.refs[0])[1];
				int code2;
				if(count == 7) {
					code2 = 28;
				} else {
					code2 = 22 + count;
				}
				tryApplyMove(text, operand, Assembler.loadResource(code2));
				break;
			}

			case 2: {
				BlockCodec.appendRecord(text, Assembler.getValue(obj));
				break;
			}
			case 4: {
				Text operand = new Text(BlockCodec.makeRecord((short)182));
				int count = ((int[])obj.refs[0])[1];
				int code2;
				if(count == 7) {
					code2 = 28;
				} else {
					code2 = 22 + count;
				}
				tryApplyMove(text, operand, Assembler.loadResource(code2));
				Text operand2 = new Text(BlockCodec.makeRecord((short)183));
				int count2 = ((int[])obj.refs[0])[2];
				int code3;
				if(count2 == 7) {
					code3 = 28;
				} else {
					code3 = 22 + count2;
				}
				tryApplyMove(text, operand2, Assembler.loadResource(code3));
			}
		}

        return text;
    }

    public static boolean isCurrentSelected(GameObject obj) {
        return BoardLayout.isIdle(((GameObject[])obj.refs[16])[obj.ints[2]]);
    }

    public static void closeStream(GameObject obj) {
        try {
            ((InputStream)obj.refs[2]).close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        obj.refs[2] = null;
    }

    public static boolean shouldRepaint(int side, GameObject obj) {
        boolean result;
        switch(obj.status) {
            case 8:
            case 192:
                if(side == 1) {
                    result = BlockCodec.syncRecords(1, (GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[6]).refs[0]);
                } else {
                    result = true;
                }

                return result;
            case 220:
                if(side == 0) {
                    result = BlockCodec.syncRecords(1, (GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[6]).refs[0]);
                } else {
                    result = true;
                }

                return result;
            default:
                return true;
        }
    }

    public static void updateBounds(GameObject obj) {
        GameObject frame = Assembler.currentFrame;
        short u = getLeft(obj);
        short x = BlockCodec.getOffset(obj);
        short y = BlockCodec.getLength(obj);
        short v = getHeight(obj);
        GameObject next = BlockCodec.selectChild(obj);
        if(next != null) {
            GameObject last;
            short totalW = 0;
            short totalH = 0;
            for(last = obj; next != null; next = BlockCodec.selectChild(next)) {
                if(!Assembler.isActive(next)) {
                    return;
                }

                totalW += getLeft(next) - next.mode;
                totalH += BlockCodec.getOffset(next) - next.shorts[0];
                last = next;
            }

            if(Assembler.getRoot() != last) {
                return;
            }

            short bx = (short)(u + totalW);
            short by = (short)(x + totalH);
            short bw = (short)(totalW + BlockCodec.selectChild(obj).mode);
            short bh = (short)(totalH + BlockCodec.selectChild(obj).shorts[0]);
            int endW = bw + BlockCodec.getLength(BlockCodec.selectChild(obj));
            int endX = bx + y;
            int endH = bh + getHeight(BlockCodec.selectChild(obj));
            int endY = by + v;

            if(bw > bx) {
                bx = bw;
            }

            if(bh > by) {
                by = bh;
            }

            if(endW < endX) {
                endX = endW;
            }

            if(endH < endY) {
                endY = endH;
            }

            Assembler.placeRect(bx, by, (short)(endX - bx), (short)(endY - by), frame);
        } else {
            if(obj == Assembler.getRoot()) {
                Assembler.placeRect(u, x, y, v, frame);
            }

        }
    }

    public static void placeNode(GameObject obj) {
        int idx = ((GameObject)obj.refs[14]).ints[2];
        GameObject node = getChild(idx, (GameObject)obj.refs[14]);
        int offset = -2;
        GameObject target = (GameObject)nextItem(4, (GameObject)((GameObject)obj.refs[5]).refs[0]);
        if(idx == obj.ints[6] || idx == obj.ints[7] || idx == obj.ints[5]) {
            offset = 14;
        }

        Assembler.setPosition(getLeft(target), (short)(Assembler.totalOffset(node) + offset - 26), target);
        BlockCodec.updateScrollArrows(node, target);
    }

    // The x of the node's last column: left edge plus width, minus one.
    public static short getBottomEdge(GameObject g) {
        return (short) (getLeft(g) + BlockCodec.getLength(g) - 1);
    }

    /**
     * Ends the round and puts the flow back in state 0: the board is told with command 2 and
     * redrawn, and the node's buffer is released.
     */
    public static void returnToIdle(GameObject node) {
        GameObject board = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
        BoardLayout.postEvent(2, 0, 0, board);
        updateView(board);
        BlockCodec.releaseBuffer(node);
        node.ints[0] = 0;
    }

    // The state of entry index in the device's list, nonzero once that entry is confirmed.
    public static int getH(int index, GameObject device) {
        return ((GameObject) ((Vector) device.refs[2]).elementAt(index)).state;
    }

    // The node's first value.
    public static int getPrimaryValue(GameObject g) {
        return g.ints[0];
    }

    // The code stored with BoardLayout.setFlag.
    public static short getShortCode(GameObject node) {
        return (short) node.ints[1];
    }

    // The entry's label: the string whose id is the entry's value.
    public static Text getMoveId(GameObject entry) {
        return BlockCodec.loadConstant(Assembler.getValue(entry));
    }

    // Whether the slot chosen in ints[2] is enabled on the board.
    public static boolean isConfirmed(GameObject selector) {
        return isEnabled(selector.ints[2], (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
    }

    // Takes the listener off the product's player before it is deallocated.
    public static void syncState(GameObject product, GameObject listener) {
        ((Player) product.refs[2]).removePlayerListener(listener);
    }

    /**
     * Sets the flag that BlockCodec.moveToWaste reads: ints[4] for status 178, state for every
     * other status.
     */
    public static void setListVisible(boolean visible, GameObject node) {
        if (node.status != 178) {
            node.state = (short) (visible ? 1 : 0);
        } else {
            node.ints[4] = visible ? 1 : 0;
        }
    }

    // Hides the node.
    public static void hideNode(GameObject g) {
        setVisible(false, g);
    }

    // Redraws the node's box.
    public static void redrawNode(GameObject g) {
        updateBounds(g);
    }

    // Component j of an item's order: the lookup passes through refs[1] until it reaches the
    // status-167 object, whose refs[1] holds the shuffled order 0, 1, 2.
    public static int componentAt(int j, GameObject g) {
        if (g.status != 167) {
            return componentAt(j, (GameObject) g.refs[1]);
        }
        return ((int[]) g.refs[1])[j];
    }

    // A panel over two parts: the common setup, then the part slots refs[16], refs[26] and
    // refs[27] start empty and ints[5] at 2.
    public static void initSlot(GameObject target, GameObject root, GameObject source) {
        initState(target, root, source);
        source.refs[16] = null;
        source.refs[27] = null;
        source.refs[26] = null;
        source.ints[5] = 2;
    }
}
