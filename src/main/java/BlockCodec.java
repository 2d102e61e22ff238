/*
 * Static helpers that drive GameObject nodes through layout, visibility, event dispatch and
 * resource loading by reading and writing their refs, ints and shorts slots, with the actual work
 * delegated to Assembler, ActionProcessor and NodeOps. Most entry points branch on a node's status
 * code and route the node to a fixup, a refresh, a recursion into a child or a draw call. Many
 * methods share the node at Assembler.getRoot().refs[10], and its refs[13] cell, as common
 * context. Byte helpers read big-endian ints from arrays or from a stream spread over numbered
 * segments. One method builds a realized media Player under an Assembler lock, and another maps a
 * text to a small locale code.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class BlockCodec {

    /**
     * The state reset, the hiding of root.refs[10].refs[9] and the styling always happen; drawing,
     * removal and fixup only happen when ints[1] is 3.
     */
    public static void updateState(GameObject obj) {
        obj.state = 0;
        ActionProcessor.updateList2(false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[9]);
        ActionProcessor.setStyle((GameObject) obj.refs[2]);
        if (obj.ints[1] == 3) {
            GameObject obj21 = NodeOps.nextCell((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
            // Mode 3 draws the next cell with kind 4 at its result slot and hides refs[1] and
            // refs[7]; mode 5 draws it with kind 1 at its index and hides nothing.
            if (findRootMode(obj21) == 3) {
                Text text = cloneWrapped(obj21);
                GameObject layer = (GameObject) obj.refs[0];
                ActionProcessor.drawFrame(text, 4, getResultSlot(obj21), layer);
                ActionProcessor.updateList2(false, (GameObject) obj.refs[1]);
                ActionProcessor.updateList2(false, (GameObject) obj.refs[7]);
            }
            else if (findRootMode(obj21) == 5) {
                Text text = cloneWrapped(obj21);
                GameObject layer = (GameObject) obj.refs[0];
                ActionProcessor.drawFrame(text, 1, NodeOps.getIndex(obj21), layer);
            }
            // These steps run for every mode once ints[1] is 3, so a cell whose mode is neither 3
            // nor 5 is removed and fixed up with nothing drawn.
            Assembler.removeFromList(obj);
            Assembler.emitFixup(obj);
        }
    }

    public static GameObject getCurrentEntry(GameObject obj) {
        return findLastBySlot(obj.ints[1], obj);
    }

    /**
     * Nothing happens when refs[10] is null. Id 14 flushes vectors and id 16 sets state 1 on every
     * element of refs[10].refs[3]. The event then descends through refs[3] while the status is
     * 200, and the first other child gets it through applyCode.
     */
    public static void handleMenuEvent(int id, GameObject obj) {
        if ((GameObject) obj.refs[10] != null) {
            if (id == 14) {
                Assembler.flushVectors(obj);
            } else if (id == 16) {
                Vector vec = (Vector) ((GameObject) obj.refs[10]).refs[3];
                for (int vi = 0; vi < vec.size(); vi++) {
                    ((GameObject) vec.elementAt(vi)).state = 1;
                }
            }
            GameObject child = (GameObject) obj.refs[3];
            if (child.status == 200) {
                handleMenuEvent(id, child);
            } else {
                applyCode(id, child);
            }
        }
    }

    /**
     * refs[3] is set before updateSlot is called with the child's ints[0] slot, so the update
     * receives the child with its data attached.
     */
    public static void attach(GameObject data, GameObject child) {
        child.refs[3] = data;
        Assembler.updateSlot(child.ints[0], child);
    }

    public static void onStatusUpdate(GameObject obj) {
        short s = obj.status;
        // Statuses 48, 4, 77, 134, 31, 68 and 117 reach the refresh below; 125 notifies
        // refs[10].refs[7] with -62; any other status returns with no effect.
        if (s != 48 && s != 4 && s != 77 && s != 134 && s != 31 && s != 68 && s != 117) {
            if (s != 125) {
                return;
            }
            NodeOps.notifyCell(-62, (GameObject) ((GameObject) obj.refs[10]).refs[7]);
            return;
        }
        // Refresh 25 is scheduled only when the shared cell exists and its kind is not 6.
        if ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13] != null
                && getCellKind((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]) != 6) {
            ActionProcessor.scheduleRefresh(25, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
        }
    }

    public static void handleAction(int cmd, GameObject obj) {
        boolean bl = false;
        short s = obj.status;
        // Statuses 48, 77 and 134 allow the branch below for any cmd, other statuses only when cmd
        // is not 2; status 4 with cmd 2 goes straight to dispatchAction.
        if (s == 48 || s == 77 || s == 134) {
            bl = true;
        } else if (cmd != 2) {
            bl = true;
        }
        if (bl && isPendingBranch(obj)) {
            ActionProcessor.setRange(7, 39, 8, -14, obj);
            Text text = new Text(Assembler.opcodeFor((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
            // Status is read again because setRange has just received obj; those three statuses
            // draw the opcode text, all others lay it out as a character.
            s = obj.status;
            if (s == 48 || s == 77 || s == 134) {
                GameObject layer = (GameObject) obj.refs[10];
                ActionProcessor.drawAt(text, Assembler.pickSlot(cmd), layer);
            } else {
                GameObject layer2 = (GameObject) obj.refs[10];
                NodeOps.layoutCharacter(text, Assembler.pickSlot(cmd), 6, 1, layer2);
            }
            Assembler.releaseRecursive((GameObject) obj.refs[10]);
            ActionProcessor.setEnabled(false, (GameObject) obj.refs[11]);
        }
        dispatchAction(cmd, obj);
    }

    private static void setFlag(boolean val, GameObject file) {
        if (val) {
            ActionProcessor.writeByte((byte) 1, file);
        } else {
            ActionProcessor.writeByte((byte) 0, file);
        }
    }

    public static boolean isLoaded(GameObject obj) {
        // True for every ints[6] below 6 except -1: 5 and -2 give true, 6 and -1 give false.
        return obj.ints[6] < 6 && obj.ints[6] != -1;
    }

    public static void onEvent(GameObject obj) {
        short s = obj.status;
        // 4, 31, 68 and 117 get a fixup and dispatchEvent2; 48 and 134 only a fixup; 77 forwards
        // to refs[20]; 151 runs the sequence below; anything else only calls resetAndRun.
        if (s != 4 && s != 31 && s != 68 && s != 117) {
            if (s != 48 && s != 134) {
                if (s == 77) {
                    // Recursion follows refs[20] until it reaches a node whose status is not 77.
                    onEvent((GameObject) obj.refs[20]);
                } else if (s == 151) {
                    ActionProcessor.updateList2(false, (GameObject) obj.refs[7]);
                    GameObject frame = (GameObject) obj.refs[2];
                    if (frame.ints[6] != 6) {
                        ActionProcessor.updateList2(true, (GameObject) frame.refs[12]);
                    }
                    NodeOps.setState(1, (GameObject) obj.refs[2]);
                    resetAndRun(obj);
                    stepState((GameObject) obj.refs[6]);
                    // refs[4] is processed with code 2 only when the shared cell is reported as
                    // paired.
                    if (!ActionProcessor.isNotPaired((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) {
                        NodeOps.process(2, (GameObject) obj.refs[4]);
                    }
                } else {
                    resetAndRun(obj);
                }
            } else {
                Assembler.emitFixup(obj);
            }
        } else {
            Assembler.emitFixup(obj);
            ActionProcessor.dispatchEvent2(obj);
        }
    }

    public static boolean checkVisible(GameObject frame) {
        return Assembler.matchesValue(NodeOps.getIndex((GameObject) frame.refs[8]), frame);
    }

    public static void setMode(int mode) {
        // A mode equal to the current one skips selectItem, so repeated calls do nothing.
        if (Assembler.current.ints[1] != mode) {
            selectItem(mode, false, Assembler.current);
        }
    }

    public static int countEmpty(GameObject slot) {
        // Counts zeros among the first three entries of the int array at refs[7], giving 0 to 3.
        int idx = 0;
        for (int i = 0; i < 3; i++) {
            if (((int[]) slot.refs[7])[i] == 0) {
                idx++;
            }
        }
        return idx;
    }

    public static void init(GameObject items) {
        // markDone runs before the fields are reset; the node registers itself at
        // Assembler.root.refs[0], points refs[4] at itself and takes its bounds from
        // Assembler.currentFrame.
        markDone(items);
        items.token = -1;
        items.refs[7] = new short[29];
        items.ints[1] = 0;
        items.shorts[3] = 1;
        items.shorts[4] = 0;
        items.refs[8] = new short[2];
        GameObject op = new GameObject(157);
        items.refs[6] = op;
        Assembler.root.refs[0] = items;
        items.refs[4] = items;
        short[] clip = NodeOps.getCoords(Assembler.currentFrame);
        NodeOps.setBounds(clip[0], clip[1], clip[2], clip[3], items);
        GameObject root = Assembler.root;
        // The GameObject(123) at root.refs[2] is only created when absent, so a second init keeps
        // the existing one.
        if ((GameObject) root.refs[2] == null) {
            GameObject stringpool = new GameObject(123);
            root.refs[2] = stringpool;
        }
    }

    public static int indexOfKey(short key, GameObject holder) {
        // Linear search of the first four keys at refs[0]; returns the first match or -1.
        for (int i = 0; i < 4; i++) {
            if (key == ((short[]) holder.refs[0])[i]) {
                return i;
            }
        }
        return -1;
    }

    public static void loadResources(GameObject state1) {
        state1.refs[9] = (GameObject) NodeOps.nextItem(0, (GameObject) state1.refs[6]);
        ((GameObject) state1.refs[6]).ints[1] = 3;
        state1.refs[11] = (Text) NodeOps.nextItem(-1, (GameObject) state1.refs[6]);
        state1.refs[10] = ActionProcessor.getEntry(65538);
        // refs[13] and refs[12] come from items 18 and 19 only when shorts[1] is nonzero;
        // otherwise they keep their earlier values.
        if (state1.shorts[1] != 0) {
            GameObject displays = (GameObject) ((GameObject) state1.refs[10]).refs[0];
            state1.refs[13] = (GameObject) NodeOps.nextItem(18, displays);
            state1.refs[12] = (GameObject) NodeOps.nextItem(19, displays);
        }
    }

    public static void setupGrid(GameObject grid) {
        GameObject entry = ActionProcessor.getEntry(294921);
        grid.refs[1] = entry;
        GameObject node = new GameObject((GameObject) grid.refs[3], 58);
        grid.refs[4] = node;
        Assembler.attachNode((GameObject) grid.refs[4]);
        // One slot per cell, the product of ints[3] and ints[0] of refs[5]: 4 and 3 give 12. New
        // Java arrays already hold null, so the loops leave them unchanged.
        int count = ((GameObject) grid.refs[5]).ints[3] * ((GameObject) grid.refs[5]).ints[0];
        grid.refs[9] = new GameObject[count];
        for (int i = 0; i < ((GameObject[]) grid.refs[9]).length; i++) {
            ((GameObject[]) grid.refs[9])[i] = null;
        }
        grid.refs[6] = new GameObject[count];
        for (int i = 0; i < ((GameObject[]) grid.refs[6]).length; i++) {
            ((GameObject[]) grid.refs[6])[i] = null;
        }
    }

    public static int findBucket(short value, GameObject table) {
        int i;
        // Stops at the first i with value below table[i + 1]; with boundaries {0, 10, 20, 30}, 15
        // gives 1 and 5 gives 0. table[0] is never compared and no length check exists, so the
        // array needs an entry above every value passed.
        for (i = 0; value >= ((short[]) table.refs[9])[i + 1]; i++) {}
        return i;
    }

    public static void dispatch(GameObject box) {
        GameObject bounds = Assembler.getRoot();
        int card1 = 1;
        // Resource 0 is loaded when refs[0].ints[0] is 2, resource 1 otherwise.
        if (((GameObject) box.refs[0]).ints[0] == 2) {
            card1 = 0;
        }
        GameObject color = Assembler.loadResource(card1, bounds);
        GameObject refGate = (GameObject) box.refs[1];
        GameObject viewport = (GameObject) box.refs[0];
        short s;
        s = color.status;
        // Status 17 only handles index 0; other statuses send 0, 1 and 2 to processRecord,
        // advanceState and updateMode, and other indexes do nothing.
        if (s == 17) {
            if (findRootIndex7(refGate) == 0) {
                processRecord(refGate, viewport, color);
            }
        } else {
            if (findRootIndex7(refGate) == 0) {
                processRecord(refGate, viewport, color);
            } else if (findRootIndex7(refGate) == 1) {
                NodeOps.advanceState(refGate, viewport, color);
            } else if (findRootIndex7(refGate) == 2) {
                updateMode(refGate, viewport, color);
            }
        }
    }

    public static void layoutItems(GameObject grid, int r, int op) {
        // The first child becomes the container at refs[7]; every row is taken to share child 0's
        // height f, with gap r between rows.
        GameObject gl = ActionProcessor.getChildAt(0, grid);
        short thisL = getLength(grid);
        int thisF = NodeOps.getF(grid);
        int y = 0;
        grid.refs[7] = gl;
        int count = grid.ints[1];
        int f = NodeOps.getF(NodeOps.getChild(0, grid));
        // If count rows and count - 1 gaps overflow the height, the height is cut to whole
        // pitches: f 20, r 5, count 5 and height 110 give 120, above 110, so 4 times 25, which is
        // 100.
        if (count * f + (count - 1) * r > thisF) {
            thisF = (thisF / (f + r)) * (f + r);
        }
        setSize(thisL, (short) thisF, gl);
        // Row idx is placed at idx * (f + r), so rows 0, 1 and 2 sit at 0, 25 and 50 with those
        // numbers.
        for (int idx = 0; idx < count; idx++, y += f + r) {
            GameObject frame = NodeOps.getChild(idx, grid);
            Assembler.setPosition((short) 0, (short) y, frame);
            ActionProcessor.setSibling(gl, frame);
        }

        // Scrolling is adjusted only after every row is placed, and event op is sent last.
        adjustScroll(grid);

        ActionProcessor.sendEvent(op, false, grid);
    }

    public static void addItem(GameObject beforeThis, short l, short t, short r, short c, short[] values, GameObject grid) {
        ((GameObject[]) grid.refs[9])[grid.ints[3]] = new GameObject(10);
        ActionProcessor.setSibling(beforeThis, ((GameObject[]) grid.refs[9])[grid.ints[3]]);
        Assembler.setPosition(l, t, ((GameObject[]) grid.refs[9])[grid.ints[3]]);
        setSize(r, c, ((GameObject[]) grid.refs[9])[grid.ints[3]]);
        NodeOps.setPalette(values, ((GameObject[]) grid.refs[9])[grid.ints[3]]);
        grid.ints[3]++;
    }

    public static void processOp(GameObject receiver) {
        // Every status gets a fixup first; only 14, 76, 215 and 223 add a further step.
        switch (receiver.status) {
            case 14:
                Assembler.emitFixup(receiver);
                Assembler.emitCall(receiver);
                break;
            case 76:
                Assembler.emitFixup(receiver);
                ActionProcessor.processAction(receiver);
                break;
            case 215:
                Assembler.emitFixup(receiver);
                ActionProcessor.rebuildList(receiver);
                break;
            case 223:
                Assembler.emitFixup(receiver);
                Assembler.resetPhase((GameObject) receiver.refs[0]);
                GameObject out = (GameObject) receiver.refs[7];
                // Settings 18 to 21 give x, y, width and height for the clip of refs[7].
                setClip(NodeOps.loadSettings(18, receiver), NodeOps.loadSettings(19, receiver), NodeOps.loadSettings(20, receiver), NodeOps.loadSettings(21, receiver),
                        out);
                break;
            default:
                Assembler.emitFixup(receiver);
        }
    }

    public static void setClip(int x, int y, int width, int height, GameObject canvas) {
        ((Graphics) canvas.refs[7]).setClip(x, y, width, height);
    }

    public static void setFrameBounds(short x, short y, short width, short height, GameObject frame) {
        // Nothing happens while refs[4] is null; refs[5][0] is shown only when index and state are
        // both nonzero, and only then are the position and size applied.
        if ((GameObject[]) frame.refs[4] != null) {
            GameObject first = ((GameObject[]) frame.refs[5])[0];
            boolean visible;
            if (frame.index != 0 && frame.state != 0) {
                visible = true;
            } else {
                visible = false;
            }
            ActionProcessor.updateList2(visible, first);
            if (frame.index != 0 && frame.state != 0) {
                Assembler.setPosition(x, y, ((GameObject[]) frame.refs[5])[0]);
                setSize(width, height, ((GameObject[]) frame.refs[5])[0]);
                setSize(width, height, ((GameObject[]) frame.refs[4])[0]);
            }
        }
    }

    // Finds the segment whose start key is the last one not above value; table[6] caches the
    // last hit, table[0] holds the segment count and the keys start at table[7].
    private static int findSegment(int value, short[] table) {
        if (table[6] != -1) {
            short cached = table[6];
            short next;
            // The cached segment is kept when value lies between its key and the next key; the
            // next index wraps to 0 at the last segment, and 0 then means no upper bound.
            if (cached < table[0] - 1) {
                next = (short) (cached + 1);
            } else {
                next = 0;
            }
            if (table[7 + cached] <= value && (next == 0 || table[7 + next] > value)) {
                return cached;
            }
            short afterNext;
            if (next < table[0] - 1) {
                afterNext = (short) (next + 1);
            } else {
                afterNext = 0;
            }
            // A value that moved one segment forward also skips the binary search and moves the
            // cache.
            if (table[7 + next] <= value && (afterNext == 0 || table[7 + afterNext] > value)) {
                table[6] = next;
                return next;
            }
        }
        // A smaller key raises low to mid and moves mid up by half the span, at least 1; an equal
        // key returns; a larger key drops high below mid. Keys {0, 10, 20, 30}, value 25: mid 2
        // holds 20, so low 2, mid 3; 30 is larger, so high 2 and 2 is returned.
        int mid = table[0] >> 1;
        int high = table[0] - 1;
        int low = 0;
        while (high != low) {
            short key = table[7 + mid];
            if (key < value) {
                low = mid;
                int step = high - mid >> 1;
                if (step <= 0) {
                    step = 1;
                }
                mid += step;
                continue;
            }
            if (key <= value) {
                table[6] = (short) mid;
                return mid;
            }
            high = mid - 1;
            mid = high - (high - low >> 1);
        }
        // A value below the first key clears the cache and retries once with table[5] when it is
        // nonzero and differs from value; otherwise -1 is returned.
        if (low == 0 && table[7] > value) {
            table[6] = -1;
            if (table[5] != 0 && table[5] != value) {
                return findSegment(table[5], table);
            }
            return -1;
        }
        table[6] = (short) low;
        return low;
    }

    public static void skipUntil(int kind, GameObject cursor) {
        // Advances at least once, then continues until peekNext gives null or an item of the
        // wanted kind.
        do {
            NodeOps.advance(cursor);
        } while (Assembler.peekNext(cursor) != null && Assembler.kindOf(Assembler.peekNext(cursor)) != kind);
    }

    private static boolean createPlayer(GameObject data) {
        // The catch covers every Throwable, so release always runs after the lock is taken.
        Assembler.acquireLock();
        try {
            // refs[0] holds the media bytes and refs[1] the content type; the listener is the root
            // node's refs[0], which must therefore be a PlayerListener.
            data.refs[2] = Manager.createPlayer(new ByteArrayInputStream((byte[]) data.refs[0]), (String) data.refs[1]);
            ((Player) data.refs[2]).addPlayerListener((GameObject) ActionProcessor.getRootNode().refs[0]);
            ((Player) data.refs[2]).realize();
        } catch (Throwable e) {
            // On failure a partly built player is closed and refs[2] cleared, so true means a
            // realized player is stored.
            if ((Player) data.refs[2] != null) {
                ((Player) data.refs[2]).close();
            }
            data.refs[2] = null;
        }
        Assembler.release();
        return (Player) data.refs[2] != null;
    }

    public static short[] packFour(short a, short b, short c, short d) {
        return new short[]{a, b, c, d};
    }

    public static void bindLabel(GameObject parent, int idx1, boolean bl, int idx2, GameObject ctx) {
        GameObject frame = ActionProcessor.getChildAt(0, NodeOps.getChild(idx1, parent));
        // Item 22 + idx2 is the default text; when bl is true item 20 + idx2 replaces it.
        Text text = (Text) NodeOps.nextItem(22 + idx2, (GameObject) ((GameObject) ctx.refs[4]).refs[0]);
        if (bl) {
            text = (Text) NodeOps.nextItem(20 + idx2, (GameObject) ((GameObject) ctx.refs[4]).refs[0]);
        }
        ActionProcessor.setText(text, frame);
    }

    public static Text wrapChar(short ch) {
        short[] chars = new short[2];
        chars[0] = ch;
        chars[1] = 0;
        return new Text(chars);
    }

    public static void buildMenu(GameObject host) {
        GameObject gf = ActionProcessor.getEntry(65538);
        GameObject sink = (GameObject) gf.refs[0];
        GameObject completer = NodeOps.findMatchingNode(host);
        GameObject menu = (GameObject) NodeOps.nextItem(26, sink);
        // The menu sits 8 units left of the host's right edge and 2 above its total offset, and is
        // shown only when the host is a child of the root.
        Assembler.setPosition((short) (NodeOps.getK(host) + getLength(host) - 8), (short) (Assembler.totalOffset(host) - 2), menu);
        ActionProcessor.updateList2(NodeOps.isChildOfRoot(host), menu);
        ActionProcessor.setSibling(completer, menu);
        updateScrollArrows(host, menu);
        // Entry 65538, fetched at the start, is released after the menu is placed.
        Assembler.releaseEntry(gf);
    }

    public static void dispatchLink(Text link, GameObject textBox) {
        if (textBox.status != 162) {
            Assembler.fitText(link, textBox);
        }
    }

    public static void setPaused(boolean paused, GameObject frame) {
        // shorts[1] holds 1 when paused and 0 otherwise, so passing the current value does
        // nothing.
        if ((paused ? 1 : 0) != frame.shorts[1]) {
            if (!paused) {
                // On resume with shorts[2] set, flag2 is cleared and command -125 with 3 is posted
                // before the panel is hidden.
                if (frame.shorts[2] != 0) {
                    Assembler.setFlag2(false, frame);
                    ActionProcessor.postCommand(frame, -125, 3, frame);
                }
                NodeOps.showPanel(false, false, frame);
            }
            // The value is stored before -126 is posted with it; on resume, a frame that is a
            // child of the root is then passed with the root to swapChildren.
            frame.shorts[1] = (short) (paused ? 1 : 0);
            ActionProcessor.postCommand(frame, -126, paused ? 1 : 0, frame);
            if (frame.shorts[1] == 0 && NodeOps.isChildOfRoot(frame)) {
                Assembler.swapChildren(frame, Assembler.getRoot());
            }
        }
    }

    /**
     * 0 to 3 come back unchanged; any other value, such as 4 or -2, gives -1.
     */
    public static int mapIndex(int index) {
        int mapped = -1;
        switch (index) {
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
            default:
                break;
        }
        return mapped;
    }

    public static void storeChild(int index, GameObject child, GameObject list) {
        ((GameObject[]) list.refs[4])[index] = child;
    }

    public static void resetState(GameObject canvas) {
        // token and mode take the K values of refs[14] and refs[15]; refs[8] and refs[16] are
        // shown and then released, and ints[1] is zeroed before registerPending.
        canvas.token = NodeOps.getK((GameObject) canvas.refs[14]);
        canvas.mode = NodeOps.getK((GameObject) canvas.refs[15]);
        canvas.index = 1;
        ActionProcessor.updateList2(false, (GameObject) canvas.refs[21]);
        ActionProcessor.updateList2(true, (GameObject) canvas.refs[8]);
        ActionProcessor.updateList2(true, (GameObject) canvas.refs[16]);
        Assembler.releaseRecursive((GameObject) canvas.refs[8]);
        Assembler.releaseRecursive((GameObject) canvas.refs[16]);
        canvas.ints[1] = 0;
        registerPending(canvas);
    }

    public static void setIntAt(int index, int value, GameObject holder) {
        ((int[]) holder.refs[6])[index] = value;
    }

    // Reads length bytes into dst at offset, moving on to the next segment whenever the current one is used up.
    public static int readFully(byte[] dst, int offset, int length, GameObject serial) {
        // ints[0] is the segment number, ints[2] the position in it, ints[4] its length and
        // refs[2] its stream; bytes land at dst[offset + length - remaining].
        int remaining = length;
        int end = offset + length;
        do {
            int available = serial.ints[4] - serial.ints[2];
            // An exhausted segment is closed and the next one opened; available is then taken as
            // the whole new length ints[4].
            if (available <= 0) {
                NodeOps.closeStream(serial);
                serial.ints[0]++;
                Assembler.openSegment(serial.ints[0], serial);
                available = serial.ints[4];
            }
            // Offset 0, length 4 and 3 bytes left: the first pass fills dst[0..2], the segment
            // changes, and the second pass fills dst[3].
            int n = available;
            if (remaining < available) {
                n = remaining;
            }
            readBlock: {
                try {
                    int t = 0;
                    do {
                        // read may return fewer bytes, so reading repeats until n arrive; once the
                        // total falls below zero an IOException is thrown and the catch swallows
                        // it.
                        t += ((InputStream) serial.refs[2]).read(dst, end - remaining + t, n - t);
                        if (t == n) {
                            break readBlock;
                        }
                    } while (t >= 0);
                    throw new IOException();
                } catch (Exception e) {
                }
            }
            // The counters advance by n even after a swallowed exception, so the method always
            // returns length.
            serial.ints[2] += n;
            remaining -= n;
        } while (remaining > 0);
        return length;
    }

    public static int getItemHeight(GameObject r) {
        return r.status == 82 ? 179 : 157;
    }

    public static int readInt(GameObject reader) {
        int value = 0;
        short kind = reader.status;
        // 109 reads four bytes from the segment stream, 153 delegates to refs[1], 187 joins two
        // shorts, and any other status reads the array at refs[0] at ints[1].
        if (kind != 109) {
            if (kind != 153) {
                if (kind != 187) {
                    byte[] bytes = (byte[]) reader.refs[0];
                    int pos = reader.ints[1];
                    // Big-endian, with each byte masked by 0xFF against sign extension: 0x12,
                    // 0x34, 0x56, 0x78 give 0x12345678.
                    value = (bytes[pos] & 0xFF) << 24 | (bytes[pos + 1] & 0xFF) << 16 | (bytes[pos + 2] & 0xFF) << 8
                            | bytes[pos + 3] & 0xFF;
                    reader.ints[1] += 4;
                    return value;
                } else {
                    int high = Assembler.readShort(reader);
                    int low = Assembler.readShort(reader);
                    // The low half is masked so its sign does not cover the high half: high 1 and
                    // low -1 give 0x0001FFFF.
                    return high << 16 | low & 0x0000FFFF;
                }
            } else {
                return readInt((GameObject) reader.refs[1]);
            }
        } else {
            byte[] bytes = (byte[]) reader.refs[0];
            // The first four bytes of refs[0] serve as a scratch buffer and are overwritten.
            readFully(bytes, 0, 4, reader);
            value = (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | bytes[3] & 0xFF;
            return value;
        }
    }

    public static void setActive(boolean active, GameObject slot) {
        NodeOps.refreshCells(!active, slot);
        slot.shorts[2] = (short) (active ? 1 : 0);
        // Marked slots call setAll(false) and draw the selection; the others release items and
        // refresh bounds. Both paths place refs[16][ints[2]], with 1 when marked and 0 otherwise.
        if (Assembler.isMarked(slot)) {
            Assembler.setAll(false, slot);
            ActionProcessor.setIndex(slot.ints[2], slot);
            ActionProcessor.drawSelection(slot.ints[2], slot);
            Assembler.placeNode(1, ((GameObject[]) slot.refs[16])[slot.ints[2]]);
        } else {
            NodeOps.releaseItems(slot);
            ActionProcessor.setIndex(slot.ints[2], slot);
            updateBounds(slot.ints[2], slot);
            ActionProcessor.refreshSlot(slot.ints[2], slot);
            Assembler.placeNode(0, ((GameObject[]) slot.refs[16])[slot.ints[2]]);
        }
    }

    public static void insertAt(GameObject list, GameObject op, int index) {
        ActionProcessor.updateList2(true, op);
        int sizeo = list.ints[1];
        list.ints[1]++;
        short move = NodeOps.getF(op);
        // Rows from the old end down to index move up one slot to y = idx * move, with op's height
        // as the row height. With 3 rows and index 1, slot 3 takes slot 2 and slot 2 takes slot 1,
        // then op goes into slot 1 at y = move.
        for (int idx = sizeo; idx > index; idx--) {
            storeChild(idx, ((GameObject[]) list.refs[4])[idx - 1], list);
            Assembler.setPosition((short) 0, (short) (idx * move), ((GameObject[]) list.refs[4])[idx]);
        }
        storeChild(index, op, list);
        Assembler.setPosition((short) 0, (short) (index * move), op);
        ActionProcessor.refreshVisibility(list);
        updateSpans(list);
    }

    public static short getDefaultSize() {
        return 4;
    }

    public static short getIdleState() {
        return 0;
    }

    public static void layoutRows(GameObject r) {
        GameObject grid = ActionProcessor.getChildAt(1, (GameObject) r.refs[1]);
        GameObject rL = ActionProcessor.getChildAt(0, grid);
        GameObject rR = ActionProcessor.getChildAt(1, grid);
        // The middle height is the grid's height minus those of its first two children.
        short len = (short) (NodeOps.getF(grid) - (NodeOps.getF(rL) + NodeOps.getF(rR)));
        setSize(getLength((GameObject) r.refs[2]), len, (GameObject) r.refs[2]);
        // r is shown and scrolled only when refs[1] has a nonzero ints[1] and an extent past its
        // target; otherwise it is hidden.
        if (((GameObject) r.refs[1]).ints[1] != 0 && getExtent((GameObject) r.refs[1]) > getTargetPos((GameObject) r.refs[1])) {
            ActionProcessor.updateList2(true, r);
            NodeOps.scrollTowardTarget(r);
        } else {
            ActionProcessor.updateList2(false, r);
        }
    }

    public static void applySelection(GameObject holder) {
        GameObject menu = null;
        short focused = ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]).state;
        menu = (GameObject) NodeOps.nextItem(5, (GameObject) holder.refs[6]);
        // -49 when the shared refs[11] node has a nonzero state, -48 otherwise.
        NodeOps.setStatus((short) ((focused != 0) ? -49 : -48), menu);
        ActionProcessor.updateHeaders(holder);
    }

    public static int computeSize(int[] body) {
        // All zeros in body[0..11] give 4; otherwise the first nonzero position i is passed as i -
        // 1, so body[3] gives getOperandCategory(2).
        int index = 4;
        for (int i = 0; i < 12; i++) {
            if (body[i] != 0) {
                index = getOperandCategory(i - 1);
                break;
            }
        }
        return index;
    }

    public static void drawOverlay(GameObject clock) {
        finishBlock(clock);
        // The linking and alignment 8 depend on shorts[2], while refs[15] is always released after
        // finishBlock.
        if (clock.shorts[2] != 0) {
            GameObject evh = (GameObject) NodeOps.nextItem(0, (GameObject) ((GameObject) clock.refs[14]).refs[0]);
            ActionProcessor.setSibling((GameObject) clock.refs[9], (GameObject) clock.refs[19]);
            NodeOps.attachTo((GameObject) evh.refs[2], (GameObject) clock.refs[17]);
            setAlignment((GameObject) clock.refs[17], 8);
        }
        Assembler.releaseRecursive((GameObject) clock.refs[15]);
    }

    public static short detectLocale(Text text) {
        // Texts under two characters return 1 without being normalized.
        if (NodeOps.lengthOf(text.chars) < 2) {
            return 1;
        }
        normalizeText(text);
        byte[] separators = new byte[3];
        separators[0] = 32;
        separators[1] = 95;
        separators[2] = 45;
        // Only the first occurrence of each separator is removed, so a text with the same
        // separator twice keeps the second.
        for (int i = 0; i < 3; i++) {
            short separator = (short) separators[i];
            int length = NodeOps.lengthOf(text.chars);
            int pos = 0;
            int found;
            while (true) {
                if (pos >= length) {
                    found = -1;
                    break;
                }
                if (text.chars[pos] == separator) {
                    found = pos;
                    break;
                }
                pos++;
            }
            if (found != -1) {
                ActionProcessor.removeAt(found, 1, text);
            }
        }
        // "menu" is checked on the whole text, so "menus" does not match, is cut to "me" and gives
        // 1.
        if (textEquals(NodeOps.textOf("menu"), text)) {
            return 2;
        }
        // Only the first two characters are compared below; unknown codes give 1.
        ActionProcessor.copyInto(ActionProcessor.substring(0, 2, text), text);
        if (textEquals(NodeOps.textOf("cs"), text)) {
            return 7;
        }
        if (textEquals(NodeOps.textOf("pl"), text)) {
            return 28;
        }
        if (textEquals(NodeOps.textOf("ru"), text)) {
            return 31;
        }
        if (textEquals(NodeOps.textOf("tr"), text)) {
            return 38;
        }
        return 1;
    }

}
