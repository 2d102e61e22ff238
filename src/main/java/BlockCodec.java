/*
 * Static helpers that drive GameObject nodes through layout, visibility, event dispatch and
 * resource loading by reading and writing their refs, ints and shorts slots, with the actual work
 * delegated to Assembler, BoardLayout and ActionProcessor. Most entry points branch on a node's status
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
import javax.microedition.rms.RecordStore;

public final class BlockCodec {
    /**
     * The state reset, the hiding of root.refs[10].refs[9] and the styling always happen; drawing,
     * removal and fixup only happen when ints[1] is 3.
     */
    public static void updateState(GameObject obj) {
        obj.state = 0;
        BoardLayout.applyState(false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[9]);
        BoardLayout.setStyle((GameObject) obj.refs[2]);
        if (obj.ints[1] == 3) {
            GameObject obj21 = ActionProcessor.nextCell((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
            // Mode 3 draws the next cell with kind 4 at its result slot and hides refs[1] and
            // refs[7]; mode 5 draws it with kind 1 at its index and hides nothing.
            if (findRootMode(obj21) == 3) {
                Text text = cloneWrapped(obj21);
                GameObject layer = (GameObject) obj.refs[0];
                BoardLayout.drawFrame(text, 4, getResultSlot(obj21), layer);
                BoardLayout.applyState(false, (GameObject) obj.refs[1]);
                BoardLayout.applyState(false, (GameObject) obj.refs[7]);
            }
            else if (findRootMode(obj21) == 5) {
                Text text = cloneWrapped(obj21);
                GameObject layer = (GameObject) obj.refs[0];
                BoardLayout.drawFrame(text, 1, ActionProcessor.getIndex(obj21), layer);
            }
            // These steps run for every mode once ints[1] is 3, so a cell whose mode is neither 3
            // nor 5 is removed and fixed up with nothing drawn.
            Assembler.removeFromList(obj);
            ActionProcessor.refreshLayout(obj);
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
        if (obj.refs[10] != null) {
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
        Assembler.setFrame(child.ints[0], child);
    }

    public static void onStatusUpdate(GameObject obj) {
        short s = obj.status;
        // Statuses 48, 4, 77, 134, 31, 68 and 117 reach the refresh below; 125 notifies
        // refs[10].refs[7] with -62; any other status returns with no effect.
        if (s != 48 && s != 4 && s != 77 && s != 134 && s != 31 && s != 68 && s != 117) {
            if (s != 125) {
                return;
            }
            ActionProcessor.checkFlag(-62, (GameObject) ((GameObject) obj.refs[10]).refs[7]);
            return;
        }
        // Refresh 25 is scheduled only when the shared cell exists and its kind is not 6.
        if ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13] != null
                && computeKind((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]) != 6) {
            BoardLayout.postEvent(25, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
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
            BoardLayout.setRange(7, 39, 8, -14, obj);
            Text text = new Text(Assembler.opcodeFor((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
            // Status is read again because setRange has just received obj; those three statuses
            // draw the opcode text, all others lay it out as a character.
            s = obj.status;
            if (s == 48 || s == 77 || s == 134) {
                GameObject layer = (GameObject) obj.refs[10];
                BoardLayout.drawAt(text, Assembler.pickSlot(cmd), layer);
            } else {
                GameObject layer2 = (GameObject) obj.refs[10];
                ActionProcessor.layoutCharacter(text, Assembler.pickSlot(cmd), 6, 1, layer2);
            }
            BlockCodec.alignContent((GameObject) obj.refs[10]);
            BoardLayout.setEnabled(false, (GameObject) obj.refs[11]);
        }
        dispatchAction(cmd, obj);
    }

    private static void setFlag(boolean val, GameObject file) {
        if (val) {
            BoardLayout.writeByte((byte) 1, file);
        } else {
            BoardLayout.writeByte((byte) 0, file);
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
                    BoardLayout.applyState(false, (GameObject) obj.refs[7]);
                    GameObject frame = (GameObject) obj.refs[2];
                    if (frame.ints[6] != 6) {
                        BoardLayout.applyState(true, (GameObject) frame.refs[12]);
                    }
                    ActionProcessor.setState(1, (GameObject) obj.refs[2]);
                    resetAndRun(obj);
                    stepState((GameObject) obj.refs[6]);
                    // refs[4] is processed with code 2 only when the shared cell is reported as
                    // paired.
                    if (!BoardLayout.isNotPaired((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) {
                        ActionProcessor.process(2, (GameObject) obj.refs[4]);
                    }
                } else {
                    resetAndRun(obj);
                }
            } else {
                ActionProcessor.refreshLayout(obj);
            }
        } else {
            ActionProcessor.refreshLayout(obj);
            BoardLayout.dispatchEvent2(obj);
        }
    }

    public static boolean checkVisible(GameObject frame) {
        return Assembler.matchesValue(ActionProcessor.getIndex((GameObject) frame.refs[8]), frame);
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
        short[] clip = ActionProcessor.getCoords(Assembler.currentFrame);
        ActionProcessor.setBounds(clip[0], clip[1], clip[2], clip[3], items);
        GameObject root = Assembler.root;
        // The GameObject(123) at root.refs[2] is only created when absent, so a second init keeps
        // the existing one.
        if (root.refs[2] == null) {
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
        state1.refs[9] = (GameObject) ActionProcessor.nextItem(0, (GameObject) state1.refs[6]);
        ((GameObject) state1.refs[6]).ints[1] = 3;
        state1.refs[11] = (Text) ActionProcessor.nextItem(-1, (GameObject) state1.refs[6]);
        state1.refs[10] = BoardLayout.getEntry(65538);
        // refs[13] and refs[12] come from items 18 and 19 only when shorts[1] is nonzero;
        // otherwise they keep their earlier values.
        if (state1.shorts[1] != 0) {
            GameObject displays = (GameObject) ((GameObject) state1.refs[10]).refs[0];
            state1.refs[13] = (GameObject) ActionProcessor.nextItem(18, displays);
            state1.refs[12] = (GameObject) ActionProcessor.nextItem(19, displays);
        }
    }

    public static void setupGrid(GameObject grid) {
        GameObject entry = BoardLayout.getEntry(294921);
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
                ActionProcessor.advanceState(refGate, viewport, color);
            } else if (findRootIndex7(refGate) == 2) {
                updateMode(refGate, viewport, color);
            }
        }
    }

    public static void layoutItems(GameObject grid, int r, int op) {
        // The first child becomes the container at refs[7]; every row is taken to share child 0's
        // height f, with gap r between rows.
        GameObject gl = BoardLayout.getChildAt(0, grid);
        short thisL = getLength(grid);
        int thisF = ActionProcessor.getHeight(grid);
        int y = 0;
        grid.refs[7] = gl;
        int count = grid.ints[1];
        int f = ActionProcessor.getHeight(ActionProcessor.getChild(0, grid));
        // If count rows and count - 1 gaps overflow the height, the height is cut to whole
        // pitches: f 20, r 5, count 5 and height 110 give 120, above 110, so 4 times 25, which is
        // 100.
        if (count * f + (count - 1) * r > thisF) {
            thisF = (thisF / (f + r)) * (f + r);
        }
        moveTo(thisL, (short) thisF, gl);
        // Row idx is placed at idx * (f + r), so rows 0, 1 and 2 sit at 0, 25 and 50 with those
        // numbers.
        for (int idx = 0; idx < count; idx++, y += f + r) {
            GameObject frame = ActionProcessor.getChild(idx, grid);
            Assembler.setPosition((short) 0, (short) y, frame);
            BoardLayout.setSibling(gl, frame);
        }

        // Scrolling is adjusted only after every row is placed, and event op is sent last.
        alignContent(grid);

        BoardLayout.sendEvent(op, false, grid);
    }

    public static void addItem(GameObject beforeThis, short l, short t, short r, short c, short[] values, GameObject grid) {
        ((GameObject[]) grid.refs[9])[grid.ints[3]] = new GameObject(10);
        BoardLayout.setSibling(beforeThis, ((GameObject[]) grid.refs[9])[grid.ints[3]]);
        Assembler.setPosition(l, t, ((GameObject[]) grid.refs[9])[grid.ints[3]]);
        moveTo(r, c, ((GameObject[]) grid.refs[9])[grid.ints[3]]);
        ActionProcessor.setPalette(values, ((GameObject[]) grid.refs[9])[grid.ints[3]]);
        grid.ints[3]++;
    }

    public static void processOp(GameObject receiver) {
        // Every status gets a fixup first; only 14, 76, 215 and 223 add a further step. Those take
        // the focus themselves; any other screen is laid out again and keeps the focus that
        // updateHandlers gave its list when it was put on screen.
        switch (receiver.status) {
            case 14:
                ActionProcessor.refreshLayout(receiver);
                ActionProcessor.enterView(receiver);
                break;
            case 76:
                ActionProcessor.refreshLayout(receiver);
                BoardLayout.processAction(receiver);
                break;
            case 215:
                ActionProcessor.refreshLayout(receiver);
                BoardLayout.rebuildList(receiver);
                break;
            case 223:
                ActionProcessor.refreshLayout(receiver);
                Assembler.resetPhase((GameObject) receiver.refs[0]);
                GameObject out = (GameObject) receiver.refs[7];
                // Settings 18 to 21 give x, y, width and height for the clip of refs[7].
                setClip(BoardLayout.getMetric(18, receiver), BoardLayout.getMetric(19, receiver), BoardLayout.getMetric(20, receiver), BoardLayout.getMetric(21, receiver),
                        out);
                break;
            default:
                Assembler.layout(receiver);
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
            BoardLayout.applyState(visible, first);
            if (frame.index != 0 && frame.state != 0) {
                Assembler.setPosition(x, y, ((GameObject[]) frame.refs[5])[0]);
                moveTo(width, height, ((GameObject[]) frame.refs[5])[0]);
                moveTo(width, height, ((GameObject[]) frame.refs[4])[0]);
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
            ActionProcessor.unlinkNode(cursor);
        } while (Assembler.getChild(cursor) != null && Assembler.kindOf(Assembler.getChild(cursor)) != kind);
    }

    private static boolean createPlayer(GameObject data) {
        // The catch covers every Throwable, so release always runs after the lock is taken.
        Assembler.acquireLock();
        try {
            // refs[0] holds the media bytes and refs[1] the content type; the listener is the root
            // node's refs[0], which must therefore be a PlayerListener.
            data.refs[2] = Manager.createPlayer(new ByteArrayInputStream((byte[]) data.refs[0]), (String) data.refs[1]);
            ((Player) data.refs[2]).addPlayerListener((GameObject) BoardLayout.getRootNode().refs[0]);
            ((Player) data.refs[2]).realize();
        } catch (Throwable e) {
            // On failure a partly built player is closed and refs[2] cleared, so true means a
            // realized player is stored.
            if (data.refs[2] != null) {
                ((Player) data.refs[2]).close();
            }
            data.refs[2] = null;
        }
        Assembler.release();
        return data.refs[2] != null;
    }

    public static short[] packFour(short a, short b, short c, short d) {
        return new short[]{a, b, c, d};
    }

    public static void bindLabel(GameObject parent, int idx1, boolean bl, int idx2, GameObject ctx) {
        GameObject frame = BoardLayout.getChildAt(0, ActionProcessor.getChild(idx1, parent));
        // Item 22 + idx2 is the default text; when bl is true item 20 + idx2 replaces it.
        Text text = (Text) ActionProcessor.nextItem(22 + idx2, (GameObject) ((GameObject) ctx.refs[4]).refs[0]);
        if (bl) {
            text = (Text) ActionProcessor.nextItem(20 + idx2, (GameObject) ((GameObject) ctx.refs[4]).refs[0]);
        }
        BoardLayout.setText(text, frame);
    }

    public static Text wrapChar(short ch) {
        short[] chars = new short[2];
        chars[0] = ch;
        chars[1] = 0;
        return new Text(chars);
    }

    public static void buildMenu(GameObject host) {
        GameObject gf = BoardLayout.getEntry(65538);
        GameObject sink = (GameObject) gf.refs[0];
        GameObject completer = ActionProcessor.findMatchingNode(host);
        GameObject menu = (GameObject) ActionProcessor.nextItem(26, sink);
        // The menu sits 8 units left of the host's right edge and 2 above its total offset, and is
        // shown only when the host is a child of the root.
        Assembler.setPosition((short) (ActionProcessor.getLeft(host) + getLength(host) - 8), (short) (Assembler.totalOffset(host) - 2), menu);
        BoardLayout.applyState(ActionProcessor.isChildOfRoot(host), menu);
        BoardLayout.setSibling(completer, menu);
        updateScrollArrows(host, menu);
        // Entry 65538, fetched at the start, is released after the menu is placed.
        Assembler.release(gf);
    }

    public static void dispatchLink(Text link, GameObject textBox) {
        if (textBox.status != 162) {
            BlockCodec.setText(link, textBox);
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
                    BoardLayout.sendMessage(frame, -125, 3, frame);
                }
                ActionProcessor.showPanel(false, false, frame);
            }
            // The value is stored before -126 is posted with it; on resume, a frame that is a
            // child of the root is then passed with the root to swapChildren.
            frame.shorts[1] = (short) (paused ? 1 : 0);
            BoardLayout.sendMessage(frame, -126, paused ? 1 : 0, frame);
            if (frame.shorts[1] == 0 && ActionProcessor.isChildOfRoot(frame)) {
                Assembler.focus(frame, Assembler.getRoot());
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
        canvas.token = ActionProcessor.getLeft((GameObject) canvas.refs[14]);
        canvas.mode = ActionProcessor.getLeft((GameObject) canvas.refs[15]);
        canvas.index = 1;
        BoardLayout.applyState(false, (GameObject) canvas.refs[21]);
        BoardLayout.applyState(true, (GameObject) canvas.refs[8]);
        BoardLayout.applyState(true, (GameObject) canvas.refs[16]);
        BlockCodec.alignContent((GameObject) canvas.refs[8]);
        BlockCodec.alignContent((GameObject) canvas.refs[16]);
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
                ActionProcessor.closeStream(serial);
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
                        // total falls below zero an IOException is thrown, and the catch passes
                        // the failure on so that no caller reads a partly filled dst.
                        t += ((InputStream) serial.refs[2]).read(dst, end - remaining + t, n - t);
                        if (t == n) {
                            break readBlock;
                        }
                    } while (t >= 0);
                    throw new IOException();
                } catch (Exception e) {
                    throw new RuntimeException(e.toString());
                }
            }
            // The counters advance by n only after the whole block has arrived.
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
        ActionProcessor.refreshCells(!active, slot);
        slot.shorts[2] = (short) (active ? 1 : 0);
        // Marked slots call setAll(false) and draw the selection; the others release items and
        // refresh bounds. Both paths place refs[16][ints[2]], with 1 when marked and 0 otherwise.
        if (Assembler.isMarked(slot)) {
            Assembler.setAll(false, slot);
            BoardLayout.setIndex(slot.ints[2], slot);
            BoardLayout.drawSelection(slot.ints[2], slot);
            Assembler.setFrame(1, ((GameObject[]) slot.refs[16])[slot.ints[2]]);
        } else {
            ActionProcessor.releaseItems(slot);
            BoardLayout.setIndex(slot.ints[2], slot);
            updateBounds(slot.ints[2], slot);
            BoardLayout.refreshSlot(slot.ints[2], slot);
            Assembler.setFrame(0, ((GameObject[]) slot.refs[16])[slot.ints[2]]);
        }
    }

    public static void insertAt(GameObject list, GameObject op, int index) {
        BoardLayout.applyState(true, op);
        int sizeo = list.ints[1];
        list.ints[1]++;
        short move = ActionProcessor.getHeight(op);
        // Rows from the old end down to index move up one slot to y = idx * move, with op's height
        // as the row height. With 3 rows and index 1, slot 3 takes slot 2 and slot 2 takes slot 1,
        // then op goes into slot 1 at y = move.
        for (int idx = sizeo; idx > index; idx--) {
            storeChild(idx, ((GameObject[]) list.refs[4])[idx - 1], list);
            Assembler.setPosition((short) 0, (short) (idx * move), ((GameObject[]) list.refs[4])[idx]);
        }
        storeChild(index, op, list);
        Assembler.setPosition((short) 0, (short) (index * move), op);
        BoardLayout.refreshVisibility(list);
        updateSpans(list);
    }

    public static short getDefaultSize() {
        return 4;
    }

    public static short getIdleState() {
        return 0;
    }

    public static void layoutRows(GameObject r) {
        GameObject grid = BoardLayout.getChildAt(1, (GameObject) r.refs[1]);
        GameObject rL = BoardLayout.getChildAt(0, grid);
        GameObject rR = BoardLayout.getChildAt(1, grid);
        // The middle height is the grid's height minus those of its first two children.
        short len = (short) (ActionProcessor.getHeight(grid) - (ActionProcessor.getHeight(rL) + ActionProcessor.getHeight(rR)));
        moveTo(getLength((GameObject) r.refs[2]), len, (GameObject) r.refs[2]);
        // r is shown and scrolled only when refs[1] has a nonzero ints[1] and an extent past its
        // target; otherwise it is hidden.
        if (((GameObject) r.refs[1]).ints[1] != 0 && getExtent((GameObject) r.refs[1]) > getTargetPos((GameObject) r.refs[1])) {
            BoardLayout.applyState(true, r);
            ActionProcessor.scrollTowardTarget(r);
        } else {
            BoardLayout.applyState(false, r);
        }
    }

    public static void applySelection(GameObject holder) {
        GameObject menu = null;
        short focused = ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]).state;
        menu = (GameObject) ActionProcessor.nextItem(5, (GameObject) holder.refs[6]);
        // -49 when the shared refs[11] node has a nonzero state, -48 otherwise.
        ActionProcessor.setStatus((short) ((focused != 0) ? -49 : -48), menu);
        BoardLayout.updateHeaders(holder);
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
            GameObject evh = (GameObject) ActionProcessor.nextItem(0, (GameObject) ((GameObject) clock.refs[14]).refs[0]);
            BoardLayout.setSibling((GameObject) clock.refs[9], (GameObject) clock.refs[19]);
            ActionProcessor.attachTo((GameObject) evh.refs[2], (GameObject) clock.refs[17]);
            setAlignment((GameObject) clock.refs[17], 8);
        }
        BlockCodec.alignContent((GameObject) clock.refs[15]);
    }

    public static short detectLocale(Text text) {
        // Texts under two characters return 1 without being normalized.
        if (ActionProcessor.zeroTerminatedLength(text.chars) < 2) {
            return 1;
        }
        toLowerCase(text);
        byte[] separators = new byte[3];
        separators[0] = 32;
        separators[1] = 95;
        separators[2] = 45;
        // Only the first occurrence of each separator is removed, so a text with the same
        // separator twice keeps the second.
        for (int i = 0; i < 3; i++) {
            short separator = (short) separators[i];
            int length = ActionProcessor.zeroTerminatedLength(text.chars);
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
                BoardLayout.removeAt(found, 1, text);
            }
        }
        // "menu" is checked on the whole text, so "menus" does not match, is cut to "me" and gives
        // 1.
        if (equalBytes(ActionProcessor.makeText("menu"), text)) {
            return 2;
        }
        // Only the first two characters are compared below; unknown codes give 1.
        BoardLayout.copyArray(BoardLayout.substring(0, 2, text), text);
        if (equalBytes(ActionProcessor.makeText("cs"), text)) {
            return 7;
        }
        if (equalBytes(ActionProcessor.makeText("pl"), text)) {
            return 28;
        }
        if (equalBytes(ActionProcessor.makeText("ru"), text)) {
            return 31;
        }
        if (equalBytes(ActionProcessor.makeText("tr"), text)) {
            return 38;
        }
        return 1;
    }


/*
 * Provides static helpers that read and write fields of shared GameObject records by fixed slot numbers
 * in refs, ints and shorts, with behaviour often chosen by a node's status code. Some helpers
 * decode raw data: a variable-length short from a reader, big-endian ints, zero-terminated short
 * arrays, and sorted tables of eight-short rows. Others update shared state reached through
 * Assembler.getRoot(), such as the pending Vector in root.refs[6] and the prompt node in
 * root.refs[10]. Several methods read a value and then pass it straight to Assembler, BoardLayout or ActionProcessor,
 * so the slot layout used here must match theirs.
 */
    public static void refreshFlags(boolean flag, GameObject node) {
        // The first target, refs[13], is enabled only when flag is set and state is nonzero; it is
        // released recursively before its state is applied.
        boolean enable = false;
        if (flag && node.state != 0) {
            enable = true;
        }
        BlockCodec.alignContent((GameObject) node.refs[13]);
        BoardLayout.applyState(enable, (GameObject) node.refs[13]);
        enable = false;
        // The second target, refs[14], is enabled when state differs from the level of refs[11]
        // minus the level of refs[2]; with levels 9 and 4, any state other than 5 enables it.
        if (flag && node.state != (short) (getLength((GameObject) node.refs[11]) - getLength((GameObject) node.refs[2]))) {
            enable = true;
        }
        BlockCodec.alignContent((GameObject) node.refs[14]);
        BoardLayout.applyState(enable, (GameObject) node.refs[14]);
    }

    public static int getAlignment() {
        return 4;
    }

    public static void ensureArrayCapacity(GameObject node, int count) {
        // The target size is the larger of the current count and count * 3; for example, current
        // 10 and count 5 give 15.
        int current = Assembler.countOf(node);
        int wanted = count * 3;
        if (current <= wanted) {
            current = wanted;
        }
        int newCount = current;
        int capacity = current;
        current = Assembler.countOf(node);
        if (current < capacity) {
            // Growth is at least node.ints[0] slots: with current 10, target 15 and ints[0] 8, the
            // array grows to 18 rather than 15.
            if (capacity - current < node.ints[0]) {
                capacity = current + node.ints[0];
            }
            int[] grown = new int[capacity];
            // Only the first ints[1] entries are copied, so the old array must hold at least that
            // many.
            for (int idx = 0; idx < node.ints[1]; idx++) {
                grown[idx] = ((int[]) node.refs[0])[idx];
            }
            node.refs[0] = grown;
        }
        // The logical count becomes the target size even when no reallocation happened.
        node.ints[1] = newCount;
    }

    public static void setBranchFlags(boolean flag, GameObject node) {
        // Flags change only when refs[12] and refs[13] both select refs[21]; otherwise neither
        // child is touched.
        if (selectChild((GameObject) node.refs[12]) != (GameObject) node.refs[21] || selectChild((GameObject) node.refs[13]) != (GameObject) node.refs[21]) {
            return;
        }
        GameObject child = (GameObject) node.refs[13];
        boolean enable = false;
        // ints[3] picks the enabled child: 1 enables refs[13] and 2 enables refs[12], while any
        // other value disables both.
        if (flag && node.ints[3] == 1) {
            enable = true;
        }
        BoardLayout.applyState(enable, child);
        child = (GameObject) node.refs[12];
        enable = false;
        if (flag && node.ints[3] == 2) {
            enable = true;
        }
        BoardLayout.applyState(enable, child);
    }

    private static void flushPending(GameObject node) {
        // ints[5] is post-incremented, so the slot uses the old value and the option index 6 +
        // ints[5] - 1 also equals 6 + old value; an old value of 2 fills slot 2, leaves ints[5] at
        // 3 and sets option 8.
        ActionProcessor.assignSlot((GameObject[]) node.refs[12], node.ints[5]++, 15, node);
        ActionProcessor.applyOption(
                6 + node.ints[5] - 1,
                false,
                (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]
        );
    }

    public static void finishBlock(GameObject node) {
        ActionProcessor.linkNeighbors(node);
        // The sibling link is set only when shorts[1] is nonzero.
        if (node.shorts[1] != 0) {
            BoardLayout.setSibling((GameObject) node.refs[9], (GameObject) node.refs[13]);
        }
        GameObject item = (GameObject) ActionProcessor.nextItem(
                16,
                (GameObject) ((GameObject) node.refs[10]).refs[0]
        );
        BoardLayout.setText(
                new Text((Text) node.refs[11]),
                item
        );
    }

    public static boolean searchAndPatch(Text key, int offset) {
        // Two candidate records are tried in order, 180 then 186; each has its own buffer base,
        // 184 or 193, shifted by offset.
        Text candidate = new Text(makeRecord((short) 180));
        int pos = indexOfBytes(candidate, key);
        if (pos != -1) {
            // The match position, the buffer text and the candidate's zero-terminated length are
            // handed to ActionProcessor.copyRange, which works on key.
            ActionProcessor.copyRange(
                    pos,
                    loadBuffer(184 + offset),
                    ActionProcessor.zeroTerminatedLength(candidate.chars),
                    key
            );
        } else {
            // The first candidate object is reused: record 186 is copied into it before the second
            // search.
            BoardLayout.copyArray(
                    makeRecord((short) 186),
                    candidate
            );
            pos = indexOfBytes(candidate, key);
            if (pos != -1) {
                ActionProcessor.copyRange(
                        pos,
                        loadBuffer(193 + offset),
                        ActionProcessor.zeroTerminatedLength(candidate.chars),
                        key
                );
            }
        }
        return pos != -1;
    }

    public static boolean hasPendingFlag(GameObject node) {
        return node.index != 0;
    }

    public static void handleOpcode(GameObject node) {
        BoardLayout.setRange(4, 0, 8, -14, node);
        boolean needPend = false;
        // Statuses 76 and 211 always pend, and 151 pends only when refs[5].ints[0] is nonzero;
        // every other status goes straight to Assembler.handleAction.
        switch (node.status) {
            case 76:
            case 211:
                needPend = true;
                break;
            case 151:
                needPend = ((GameObject) node.refs[5]).ints[0] != 0;
                break;
        }
        if (needPend) {
            registerPending(node);
            // A pended node is added to the shared list once and gets ints[1] = 4.
            node.ints[1] = 4;
        } else {
            Assembler.handleAction(node);
        }
    }

    public static short[] makePair(short first, short second) {
        short[] pair = new short[2];
        pair[0] = first;
        pair[1] = second;
        return pair;
    }

    public static Text loadConstant(int ref) {
        GameObject node = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[14];
        // The record entry is keyed by the prompt's slot key and next cycle; the text is read out
        // of it before the record node is released.
        GameObject recordNode = BoardLayout.getEntry(Assembler.entryId(
                BoardLayout.getSlotKey(node),
                BoardLayout.nextCycle(node)
        ));
        Text text = (Text) ActionProcessor.nextItem(ref, (GameObject) recordNode.refs[0]);
        Assembler.release(recordNode);
        return text;
    }

    public static boolean applyOpcode(int opcode, GameObject ctx) {
        boolean flag = false;
        switch (opcode) {
            case -60:
                // Opcode -60 acts only when refs[10] has a nonzero state, while 39 always acts and
                // always reports true; both reset the node unless its status is 192, which is
                // refreshed instead.
                if (((GameObject) ctx.refs[10]).state != 0) {
                    if (ctx.status != 192) {
                        BlockCodec.resetNode(ctx);
                    } else {
                        ActionProcessor.refreshPanels(ctx);
                    }
                }
                break;
            case 39:
                flag = true;
                if (ctx.status != 192) {
                    BlockCodec.resetNode(ctx);
                } else {
                    ActionProcessor.refreshPanels(ctx);
                }
                break;
            case 100:
                flag = ActionProcessor.process(Assembler.getBottom((GameObject) ctx.refs[8]), ctx);
                break;
        }
        // Opcodes not handled above, or handled with a false result, fall back to the flag lookup
        // in hasEntry.
        if (!flag) {
            flag = hasEntry(opcode);
        }
        return flag;
    }

    // Up to three bytes; the low bit of each byte says whether another byte follows.
    public static short readVarInt(GameObject reader) {
        byte first = Assembler.readByte(reader);
        // Bytes are signed, so first >> 1 keeps seven payload bits from bits 1 to 7 of the first
        // byte, sign-extended when the byte is negative.
        int value = first >> 1;
        if ((first & 0x1) != 0) {
            byte second = Assembler.readByte(reader);
            // Bits 1 to 7 of the second byte land at bits 7 to 13, and the mask drops its
            // continuation bit; first 0x05 and second 0x04 give 2 | 256 = 258.
            value = ((second << 6) & ~127) | (value & 127);
            if ((second & 0x1) != 0) {
                byte third = Assembler.readByte(reader);
                // Bits from the third byte start at bit 14, so the result can need more than 16
                // bits and is truncated by the cast to short.
                value = ((third << 13) & ~16383) | (value & 16383);
            }
        }
        return (short) value;
    }

    public static short getOffset(GameObject node) {
        return node.maxValue;
    }

    public static short getLength(GameObject node) {
        return node.level;
    }

    public static void jumpToExit(GameObject node) {
        GameObject root = Assembler.getRoot();
        GameObject prompt = (GameObject) root.refs[10];
        GameObject ctx = (GameObject) prompt.refs[13];
        // A selected value other than -1 activates that index on refs[4]; otherwise the node is
        // set to phase 3, processed and given a fixup.
        if (BoardLayout.getSelectedValue(ctx) != -1) {
            GameObject refNode = (GameObject) node.refs[4];
            activateIndex(BoardLayout.getSelectedValue(ctx), refNode);
        } else {
            node.ints[1] = 3;
            processOp(node);
            ActionProcessor.refreshLayout(node);
        }
    }

    public static short getFlags(GameObject node) {
        return node.index;
    }

    public static void linkNode(GameObject parent, GameObject child) {
        // Nodes with a nonzero state are left as they are.
        if (child.state == 0) {
            boolean flag = isDetached(child);
            // A node that is not detached is linked through ActionProcessor.linkChild with its own refs[0];
            // a detached one only records parent in refs[2].
            if (!flag) {
                ActionProcessor.linkChild(parent, (GameObject) child.refs[0], child);
            } else if (child.refs[2] != null) {
                child.refs[2] = parent;
            } else {
                child.refs[2] = parent;
            }
        }
    }

    // Lets a node run again: it rejoins the tick group.
    public static void releaseNode(GameObject node) {
        registerPending(node);
    }

    public static void registerPending(GameObject node) {
        Vector list = (Vector) ((GameObject) Assembler.getRoot().refs[6]).refs[0];
        // Vector.indexOf compares with equals, so a node already present is not added twice.
        boolean exists = list.indexOf(node) >= 0;
        if (!exists) {
            list.addElement(node);
        }
    }

    public static int getOperandCategory(int operand) {
        // Operands 0 to 11 fall into five groups, 0 to 4; any other operand returns -1.
        switch (operand) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
            case 4:
                return 1;
            case 5:
            case 6:
            case 7:
                return 2;
            case 8:
            case 9:
            case 10:
                return 3;
            case 11:
                return 4;
            default:
                return -1;
        }
    }

    public static void writeInt(int value, GameObject node) {
        // Status 187 writes the int as two shorts, high half first; other nodes get four
        // big-endian bytes in the buffer at refs[1], which must hold at least four.
        if (node.status != 187) {
            byte[] buffer = (byte[]) node.refs[1];
            buffer[0] = (byte) (255 & (value >> 24));
            buffer[1] = (byte) (255 & (value >> 16));
            buffer[2] = (byte) (255 & (value >> 8));
            buffer[3] = (byte) (255 & value);
            BoardLayout.writeBytes(buffer, 4, node);
        } else {
            Assembler.writeShort((short) (value >> 16), node);
            Assembler.writeShort((short) (value & 0xffff), node);
        }
    }

    public static void expandLocals(GameObject node) {
        // Only a nonzero phase with a text in refs[6] does anything: that text moves to refs[5]
        // and refs[6] gets a new pool.
        if (node.phase != 0 && node.refs[6] != null) {
            node.refs[5] = (Text) node.refs[6];
            Text pool = new Text();
            Text template = makeRecord((short) 42);
            // Template 42 is passed to copyArray ints[0] times; with ints[0] at zero the pool
            // stays new and empty.
            for (int i = 0; i < node.ints[0]; i++) {
                concat(template.chars, pool);
            }
            node.refs[6] = pool;
        }
    }

    public static int lookupValue(GameObject node, short key, boolean omitExtra, boolean altMode, boolean preferAlt, GameObject state) {
        short[] data = (short[]) node.refs[1];
        // The mapped key is searched in state's table, but the result is read from node.refs[1] at
        // the same row, so both tables use the same row order and eight-short rows.
        int index = binarySearch(ActionProcessor.mapCharCode(key, altMode, state), state);
        if (index == 0xffff) {
            return 0;
        }
        int result;
        // Row 3 starts at offset 24; short 2 is used when both alt flags are set, otherwise short
        // 6, and short 4 is added unless omitExtra is set.
        int offset = index << 3;
        if (altMode && preferAlt) {
            result = data[offset + 2];
        } else {
            result = data[offset + 6];
        }
        if (!omitExtra) {
            result += data[offset + 4];
        }
        return result;
    }

    public static GameObject findByIndex(int index, GameObject parent) {
        GameObject found = null;
        // The first element whose index matches is returned, or null if none matches.
        for (int i = 0; i < ((Vector) parent.refs[0]).size(); i++) {
            if (ActionProcessor.getIndex((GameObject) ((Vector) parent.refs[0]).elementAt(i)) == index) {
                found = (GameObject) ((Vector) parent.refs[0]).elementAt(i);
                break;
            }
        }
        return found;
    }

    // Position of the zero-terminated target inside the zero-terminated key, or -1.
    public static int indexOfBytes(Text target, Text key) {
        short[] text = key.chars;
        short[] pattern = target.chars;
        int matched = 0;
        int result;
        // An empty pattern matches at 0; an empty key with a non-empty pattern gives -1.
        if (pattern[0] == 0) {
            result = 0;
        } else {
            for (int start = 0; text[start] != 0; start++) {
                if (text[start] == pattern[0]) {
                    int pos = start;
                    // The terminator check runs before each comparison, so a full match is seen as
                    // soon as pattern[matched] is 0; key "abcd" and target "bc" return 1.
                    do {
                        if (pattern[matched] == 0) {
                            return start;
                        }
                    } while (text[pos++] == pattern[matched++]);
                    // On a mismatch the scan restarts at the next start position, so overlapping
                    // matches are still found.
                    matched = 0;
                }
            }
            result = -1;
        }
        return result;
    }

    public static void markDone(GameObject node) {
        node.state = 1;
    }

    public static GameObject findLastBySlot(int slotId, GameObject parent) {
        GameObject found = null;
        // The loop does not stop at a match, so the last matching element in refs[3] is returned,
        // or null.
        for (int i = 0; i < ((Vector) parent.refs[3]).size(); i++) {
            if (getSlotIndex((GameObject) ((Vector) parent.refs[3]).elementAt(i)) == slotId) {
                found = (GameObject) ((Vector) parent.refs[3]).elementAt(i);
            }
        }
        return found;
    }

    public static boolean isReady(GameObject node) {
        // All three of refs[10], refs[11] and refs[12] must be valid, and refs[5] must be non-null
        // and valid.
        if (Assembler.isValid((GameObject) node.refs[10])
                && Assembler.isValid((GameObject) node.refs[11])
                && Assembler.isValid((GameObject) node.refs[12])) {
            GameObject other = (GameObject) node.refs[5];
            if (other != null && Assembler.isValid(other)) {
                return true;
            }
        }
        return false;
    }

    public static int computeKind(GameObject reader) {
        boolean hasRecord = BoardLayout.isMatch(reader);
        boolean hasVersion = checkVersion(reader);
        boolean hasSession = Assembler.checkDone(reader);
        int kind = 0;
        // All three checks give 5 or 6, with 6 only for top-level readers; two checks give 2, 3 or
        // 4 depending on which pair holds; one gives 1; none gives 0.
        if (hasRecord && hasVersion && hasSession) {
            if (Assembler.isTopLevel(reader)) {
                kind = 6;
            } else {
                kind = 5;
            }
        } else if (hasRecord && hasVersion) {
            kind = 3;
        } else if (hasRecord && hasSession) {
            kind = 2;
        } else if (hasVersion && hasSession) {
            kind = 4;
        } else if (hasRecord || hasVersion || hasSession) {
            kind = 1;
        }
        return kind;
    }

    public static GameObject dequeue(GameObject chain) {
        // The queue is circular, with ints[0] as the count and ints[1] as the head; ints[0] must
        // be positive on entry, since nothing here checks it.
        chain.ints[0]--;
        GameObject value = ((GameObject[]) chain.refs[0])[chain.ints[1]];
        // The head wraps around: with length 4 and head 3, slot 3 is returned and the head becomes
        // 0.
        chain.ints[1] = (chain.ints[1] + 1) % ((GameObject[]) chain.refs[0]).length;
        return value;
    }

    public static boolean isPendingBranch(GameObject node) {
        boolean result = false;
        // Status 186 is pending when ints[0] is 0, and 79 when refs[4] is not registered; any
        // other status needs both canAdvance and isEnabled, which is not called if canAdvance is
        // false.
        switch (node.status) {
            case 186:
                result = node.ints[0] == 0;
                break;
            case 79:
                result = !Assembler.isRegistered((GameObject) node.refs[4]);
                break;
            default:
                result = ActionProcessor.canAdvance(node) && ActionProcessor.isEnabled(node);
                break;
        }
        return result;
    }

    public static boolean isSetAt(int col, int row, GameObject node) {
        // Indices outside ints[0] rows or ints[3] columns return false instead of reading the
        // array.
        if (row < 0 || row >= node.ints[0]
                || col < 0 || col >= node.ints[3]) {
            return false;
        }
        // Cells are stored row by row, ints[2] ints each; with 3 ints per cell and 5 columns, row
        // 2, column 1 starts at 33 and its flag is at 34.
        int offset = node.ints[2] * (row * node.ints[3] + col);
        return ((int[]) node.refs[4])[offset + 1] == 1;
    }

    public static void initialize(GameObject instance) {
        Assembler.focus(
                instance,
                Assembler.getRoot()
        );
        Assembler.refreshLevels(instance);
        GameObject node = Assembler.getRoot();
        // shorts[2] on the root makes event -115 run only once; later calls skip it, while the
        // bind, the level refresh and the final call still run every time.
        if (node.shorts[2] == 0) {
            GameObject record = (GameObject) node.refs[5];
            if (record != null) {
                BoardLayout.sendMessage(
                        record,
                        -115,
                        -1,
                        record
                );
            }
            node.shorts[2] = 1;
        }
        Assembler.secondaryClue.updateDisplay();
    }

    public static void releaseBuffer(GameObject node) {
        GameObject root;
        // The owner's buffer is released only for a slot key other than -1; clearing refs[0]
        // afterwards makes a second call do nothing.
        if (BoardLayout.getSlotKey(node) != -1) {
            root = Assembler.getRoot();
            root = ActionProcessor.findOwner(root);
            if (root.refs[0] != null) {
                Assembler.release((GameObject) root.refs[0]);
                root.refs[0] = null;
            }
        }
    }

    public static boolean tryMatchPrefix(Text key, int id) {
        int offset;
        // Ids map to label 22 + id, except 7, which maps to 28, the same label as id 6.
        if (id == 7) {
            offset = 28;
        } else {
            offset = 22 + id;
        }
        Text needle = new Text(BlockCodec.loadBuffer(offset));
        Text delim = ActionProcessor.makeText(": ");
        concat(delim.chars, needle);
        // The label with the ": " delimiter is searched in key, and a match is passed to
        // ActionProcessor.copyRange with an empty text.
        int pos = indexOfBytes(needle, key);
        if (pos != -1) {
            ActionProcessor.copyRange(
                    pos,
                    new Text(ActionProcessor.makeText("")),
                    ActionProcessor.zeroTerminatedLength(needle.chars),
                    key
            );
        }
        return pos != -1;
    }

    public static void unlinkNode(GameObject parent, GameObject child) {
        GameObject next = (GameObject) parent.refs[0];
        GameObject prev = findPrevious(parent, child);
        // When parent has no successor, child.refs[2] is set to the predecessor.
        if (next == null) {
            child.refs[2] = prev;
        }
        // The predecessor's refs[0] is pointed past parent; with no predecessor, child.refs[3]
        // takes the successor instead.
        if (prev != null) {
            prev.refs[0] = next;
        } else {
            child.refs[3] = next;
        }
        parent.refs[0] = null;
        ActionProcessor.updateBounds(parent);
    }

    public static int getCount(GameObject node) {
        int result;
        switch (node.status) {
            // Status 200 reads ints[1] and 190 reads the int array entry at index ints[0]; all
            // others use ints[0].
            case 200:
                result = node.ints[1];
                break;
            case 190:
                result = ((int[]) node.refs[0])[node.ints[0]];
                break;
            default:
                result = node.ints[0];
                break;
        }
        return result;
    }

    // Entries are 8 shorts wide and sorted by their last short; 0xffff means not found.
    public static int binarySearch(short key, GameObject node) {
        int lo = 0;
        // hi is the last row index, so the table length must be a multiple of 8, and an empty
        // table returns 0xffff at once.
        int hi = (((short[]) node.refs[2]).length >> 3) - 1;
        // Keys and row values are compared as unsigned 16-bit numbers, so a short of -1 sorts as
        // 65535, after all positive keys.
        int needle = key & 0xffff;
        int mid;
        int val;
        for (; lo <= hi; ) {
            mid = (lo + hi) >> 1;
            // With rows keyed 10, 20 and 30, key 30 checks row 1, then moves lo to 2 and returns
            // 2.
            val = ((short[]) node.refs[2])[(mid << 3) + 7] & 0xffff;
            if (needle == val) {
                return mid;
            }
            if (needle < val) {
                hi = mid - 1;
            } else {
                lo = mid + 1;
            }
        }
        return 0xffff;
    }

    public static int getSize(GameObject node) {
        int result;
        switch (node.status) {
            // Statuses 229, 17 and 87 have fixed sizes 1, 2 and 0; status 5 reads the first int in
            // refs[0]; all others use ints[0].
            case 229:
                result = 1;
                break;
            case 17:
                result = 2;
                break;
            case 5:
                result = ((int[]) node.refs[0])[0];
                break;
            case 87:
                result = 0;
                break;
            default:
                result = node.ints[0];
                break;
        }
        return result;
    }

    public static void incrementCounter(int kind, GameObject node) {
        // Kinds 5, 6 and 7 each bump the counter at the same index in refs[4]; any other kind
        // changes nothing.
        if (kind == 5) {
            ((int[]) node.refs[4])[5]++;
        } else if (kind == 6) {
            ((int[]) node.refs[4])[6]++;
        } else if (kind == 7) {
            ((int[]) node.refs[4])[7]++;
        }
    }

    public static int getResultSlot(GameObject node) {
        int stage = findRootMode((GameObject) node.refs[1]);
        GameObject targets = (GameObject) node.refs[0];
        GameObject next = Assembler.pickOther(ActionProcessor.getIndex((GameObject) node.refs[1]), stage, targets);
        int slotId = ActionProcessor.getIndex(next);
        return slotId;
    }

    public static void connectNode(int index, GameObject linkedItem, GameObject node) {
        GameObject target = (GameObject) node.refs[14];
        // Index 2 uses refs[15]; every other index uses refs[14].
        if (index == 2) {
            target = (GameObject) node.refs[15];
        }
        // A null item only disables the target; otherwise it is attached, given refs[2] as
        // sibling, enabled and passed to Assembler.update.
        if (linkedItem != null) {
            ActionProcessor.attachTo(linkedItem, target);
            BoardLayout.setSibling((GameObject) node.refs[2], target);
            BoardLayout.applyState(true, target);
            Assembler.update(index, target, node);
        } else {
            BoardLayout.applyState(false, target);
        }
    }

    public static boolean isSingleStep(GameObject node) {
        boolean single = true;
        // The answer depends on refs[11].ints[1] only when ints[2] is 2; every other mode counts
        // as a single step.
        if (node.ints[2] == 2) {
            single = ((GameObject) node.refs[11]).ints[1] == 2;
        }
        return single;
    }

    public static short getAltOpcodeA(GameObject node) {
        return (short) (node.status != 65 ? 107 : 121);
    }

    public static short getAltOpcodeB(GameObject node) {
        return (short) (node.status != 72 ? 12 : 6);
    }

    public static void emitWithSlot(int op, int selector, GameObject target) {
        GameObject root = Assembler.getRoot();
        GameObject prompt = (GameObject) root.refs[10];
        GameObject ctx = (GameObject) prompt.refs[13];
        BoardLayout.postEvent(5, selector, 0, ctx);
        setState(op, target);
    }

    public static short getMaxArgs(GameObject node) {
        return (short) (node.status != 72 ? 3 : 2);
    }

    public static boolean isActiveEntry(GameObject node) {
        if (node.status != 135) {
            // Only the low byte of state is checked, so a state of 256 counts as 0 and is
            // inactive.
            return (byte) node.state != 6
                    && (byte) node.state != 0;
        } else {
            return node.refs[1] != null;
        }
    }

    // Values are stored either as whole shorts (width 2) or packed two bytes per short.
    private static void decodeTable(int index, int[] out, int pos, short[] table) {
        // The header is seven shorts plus table[0] more, so data starts at 7 + table[0]; table[1]
        // is the number of values per entry and table[2] is the width.
        int offset = 7 + table[0];
        int width = table[2];
        int entries = table[1];
        int bit = ActionProcessor.clampIndex(index, table) * width * entries;
        if (width > 1) {
            // For width 2 the value count becomes a short offset: entries 3 and clamped index 4
            // give 24 >> 1 = 12, so shorts offset + 12 to offset + 14 are read.
            bit = (bit >> 1) + offset;
        }
        for (int i = 0; i < entries; i++) {
            int value = 0;
            if (width == 2) {
                value = table[bit];
            } else {
                // For width 1, an even value count takes the high byte of its short and an odd one
                // the low byte, each sign-extended; a count of 12 reads the high byte of
                // table[offset + 6].
                value = (byte) (table[offset + (bit >> 1)] >> ((~bit & 1) << 3));
            }
            bit++;
            out[pos + i] = value;
        }
    }

    public static int getSlotIndex(GameObject node) {
        int result = 0;
        switch (node.status) {
            // Status 115 reads the second int of refs[0], 203 reads ints[0], and every other
            // status reads ints[1].
            case 115:
                result = ((int[]) node.refs[0])[1];
                break;
            case 203:
                result = node.ints[0];
                break;
            default:
                result = node.ints[1];
                break;
        }
        return result;
    }

    private static void processRecord(GameObject parent, GameObject child, GameObject ctx) {
        int depth = Assembler.getDepth(parent);
        // Depth 0 sets mode 1 and depth 1 sets mode 2 and may update visibility; any deeper node
        // keeps its mode.
        if (depth == 0) {
            parent.ints[5] = 1;
        } else if (depth == 1) {
            parent.ints[5] = 2;
            if (Assembler.isSafeMove(parent, child, ctx)) {
                Assembler.updateVisibility(parent, child, ctx);
            }
        }
    }

    public static void setFlagGlobal(boolean flag) {
        ActionProcessor.setListVisible(
                flag,
                Assembler.getSingleton()
        );
    }

    public static boolean isCovered(int key, GameObject node) {
        boolean result;
        // The key is checked against refs[10] and refs[11] only while the node is a pending
        // branch; otherwise the result is false.
        if (isPendingBranch(node)) {
            result = Assembler.isApplicable(key, (GameObject) node.refs[10])
                    || Assembler.isApplicable(key, (GameObject) node.refs[11]);
        } else {
            result = false;
        }
        return result;
    }

    public static void setupState(int key, int minKey, boolean enabled, GameObject node) {
        Assembler.initCounters(key, minKey, node);
        // These fields are set after Assembler.initCounters, so their values are the ones left
        // whatever that call writes.
        node.shorts[1] = 1;
        node.ints[4] = 2;
        node.ints[6] = -1;
        node.shorts[2] = (short) (enabled ? 1 : 0);
    }

    public static int getBaseCount(GameObject node) {
        int kind = 0;
        switch (node.status) {
            default:
                kind = node.ints[0];
                break;
            case 212:
            case 96:
                kind = node.ints[0];
                break;
        }
        return kind;
    }

    public static boolean isSixState() {
        GameObject root = Assembler.getRoot();
        GameObject prompt = (GameObject) root.refs[10];
        GameObject ctx = (GameObject) prompt.refs[13];
        int value = BoardLayout.getChannelValue(1, 0, ctx);
        return value == 6;
    }

    private static int getLimit(GameObject node) {
        // ints[6] set to 5 gives a limit of 8; every other value gives 13.
        if (node.ints[6] == 5) {
            return 8;
        }
        return 13;
    }

    public static void transferLink(GameObject from, GameObject to, int delta) {
        // The recursion ends when both sides reach the same node.
        if (from == to) {
            return;
        }
        int nextDelta = delta;
        GameObject source = from;
        // A delta of zero or less hides from and steps it down one child, raising delta; if that
        // reaches to, to is shown at once.
        if (delta <= 0) {
            ActionProcessor.setVisible(false, from);
            source = selectChild(from);
            nextDelta = delta + 1;
            if (source == to) {
                ActionProcessor.setVisible(true, to);
            }
        }
        GameObject target = to;
        GameObject restore = null;
        // A delta of zero or more steps to down one child and lowers delta, so 0 steps both sides
        // and keeps delta at 0, while 2 steps only to.
        if (delta >= 0) {
            restore = to;
            target = selectChild(to);
            nextDelta--;
        }
        transferLink(source, target, nextDelta);
        // Each stepped to node is shown again after the deeper calls return, so nodes are shown
        // from the deepest level up.
        if (restore != null) {
            ActionProcessor.setVisible(true, restore);
        }
    }

    public static void findEnclosing(GameObject node) {
        // The search follows refs[5] until it finds a status 202 node; only that node's owner in
        // refs[8] is detached and discarded.
        if (node.status != 202) {
            findEnclosing((GameObject) node.refs[5]);
            return;
        }

        GameObject owner = (GameObject) node.refs[8];
        if (owner != null) {
            BoardLayout.stop(owner);
            ActionProcessor.release(owner);
        }
    }

    public static void toLowerCase(Text key) {
        short[] chars = key.chars;
        int len = ActionProcessor.zeroTerminatedLength(chars);
        for (int i = 0; i < len; i++) {
            short ch = chars[i];
            // Only ASCII A to Z change, so 'Q' (81) becomes 'q' (113); other values stay the same.
            if (ch >= 65 && ch <= 90) {
                chars[i] = (short) (ch - 65 + 97);
            }
        }
    }

    public static boolean matchesTypeAt(int value, GameObject node) {
        boolean result = false;
        GameObject parent = (GameObject) node.refs[10];
        GameObject table = (GameObject) Assembler.getOffsetState(parent).refs[1];
        int key = Assembler.getSize(table);
        if (key == value) {
            result = true;
        }
        return result;
    }

    public static boolean isSupported(int ref, GameObject node) {
        GameObject root = (GameObject) node.refs[10];
        GameObject active = findLastBySlot(ref, root);
        int delta = ActionProcessor.getIndex(active);
        // A last slot match whose index is 6 is unsupported; any other index is looked up by key
        // and counts only if that command is connected.
        if (delta != 6) {
            GameObject command = ActionProcessor.findByKey(delta, (GameObject) node.refs[10]);
            return Assembler.isConnected(command);
        }
        return false;
    }

    private static boolean isDetached(GameObject node) {
        return node.refs[0] == null
                && (isActiveEntry(node)
                || node.refs[3] != null);
    }

    public static void scheduleWrite(clue ctx) {
        long now = System.currentTimeMillis();

        int nowMillis = (int) now;
        // The start time is recorded once, as the low 32 bits of the current milliseconds, and is
        // kept on later calls.
        if (ctx.startTime == -1) {
            ctx.startTime = nowMillis;
        }
        // An event is queued only when the context is not blocked, locked, quitting or done;
        // otherwise nothing changes except the start time.
        boolean canWrite = !ctx.blocked && !ctx.locked && !ctx.quitting && !ctx.done;
        if (canWrite) {
            ctx.running = true;
            ActionProcessor.dispatchEvent(5, 0, ctx);
        }
    }

    public static boolean isNonZeroAt(GameObject node) {
        // Status 33 nodes are followed through refs[0] until another status appears; that node's
        // state is read while the lock is held.
        if (node.status != 33) {
            Assembler.acquireLock();
            short value = node.state;
            Assembler.release();
            return value != 0;
        } else {
            return isNonZeroAt((GameObject) node.refs[0]);
        }
    }

    private static void resetAndRun(GameObject node) {
        ActionProcessor.setActive(true, (GameObject) ((GameObject) node.refs[2]).refs[6]);
        jumpToExit(node);
    }

    public static Text loadBuffer(int index) {
        // The entry for the fixed id is released only after the indexed text is read from its
        // refs[0].
        GameObject node = BoardLayout.getEntry(-2137030491);
        Text value = (Text) ActionProcessor.nextItem(index, (GameObject) node.refs[0]);
        Assembler.release(node);
        return value;
    }

    public static void configureIndices(int count, int size, int base, GameObject node) {
        Assembler.setResult(size, (GameObject) node.refs[8]);
        Assembler.setLength(count, (GameObject) node.refs[8]);
        ActionProcessor.setCount(base, (GameObject) node.refs[8]);
    }

    public static void writeShort(short value) {
        Assembler.setValue(value, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[10]);
    }

    public static boolean hasEntry(int ref) {
        return ActionProcessor.checkFlag(
                ref,
                (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[7]
        );
    }

    public static boolean equalBytes(Text left, Text right) {
        int len = ActionProcessor.zeroTerminatedLength(right.chars);
        // Different lengths fail at once; equal lengths are compared entry by entry up to the
        // terminator.
        if (ActionProcessor.zeroTerminatedLength(left.chars) != len) {
            return false;
        }
        short[] leftChars = left.chars;
        for (int i = 0; i < len; i++) {
            if (right.chars[i] != leftChars[i]) {
                return false;
            }
        }
        return true;
    }


/*
 * Advances one game object by one tick. A single static method switches on the object's status and
 * runs that kind's timer, interpolation or state-machine step, reading and writing the object's
 * refs, ints and shorts slots. Most kinds add dt to an elapsed-time slot, clamp it at a fixed
 * duration, derive positions or sizes from elapsed/duration, and then unlist themselves with
 * Assembler.removeFromList. Status 157 is a group: it calls update recursively on every member of
 * its Vector using its own scaled clock, so nested objects run through the same entry point.
 * Status-11 objects share the static scratch array Assembler.offsets, and all layout and action
 * work goes to BoardLayout, Assembler and ActionProcessor.
 */

/**
 * Holds no fields. All per-object data lives in the GameObject passed in, apart from the shared
 * Assembler.offsets buffer.
 */
    /** Advances one object by {@code dt} according to its kind ({@code status}). */
    public static void update(int time, int dt, GameObject callID) {
        // Each arm handles one status and arms never fall through. A break inside an arm leaves
        // the whole switch, which ends the call for that object.
        switch (callID.status) {
            // Samples keyed data from the descriptor in refs[2] into the int array in refs[1].
            // Nothing is sampled while refs[0] is null.
            case 11 -> {
                if (callID.refs[0] == null) break;
                short[] edge = (short[]) callID.refs[2];
                int[] blend = (int[]) callID.refs[1];
                int gateIdx = time;
                short id = edge[1];
                short mod = edge[5];
                // pool is the shared Assembler.offsets array. Slots 0..3 take one key and slots
                // 4..7 the next, so it needs at least 8 ints, and edge[1] above 4 would make the
                // two keys overlap. Its contents are only meaningful until the next status-11
                // object runs.
                int[] pool = Assembler.offsets;
                // With a nonzero period, time wraps into 0..mod-1. Java's % keeps the sign of the
                // dividend, so a negative remainder is shifted up: time -3 with mod 10 gives -3,
                // then 7. A zero period leaves the raw time and never divides by zero.
                if (mod != 0) {
                    int v = time % mod; if (v < 0) v += mod;
                    gateIdx = v;
                }
                // searchSlot picks the key index for gateIdx, and decodeTable unpacks that key's
                // values into pool from slot 0. Without interpolation these values are used
                // unchanged.
                int top = findSegment(gateIdx, edge);
                decodeTable(top, pool, 0, edge);
                // edge[4] equal to 1 selects linear interpolation toward the following key, whose
                // values are decoded into pool from slot 4.
                if (edge[4] == 1) {
                    decodeTable(top + 1, pool, 4, edge);
                    int lowGated = ActionProcessor.clampIndex(top, edge);
                    int highGated = ActionProcessor.clampIndex(top + 1, edge);
                    // The two keys' times are read from edge at offset 7 plus each clamped index.
                    short lowV = edge[7 + lowGated], highV = edge[7 + highGated];
                    int t = gateIdx, t2 = highV;
                    // When the low index is past the high one, the segment wraps past the end of
                    // the period, so the next key's time is moved up by mod, and a sample taken
                    // after the wrap is moved up too. Example with mod 100 and keys at 90 and 10:
                    // t 95 stays 95, t 5 becomes 105, t2 becomes 110, so delta is 20.
                    if (lowGated > highGated) { if (t < t2) t += mod; t2 += mod; }
                    int delta = t2 - lowV;
                    // A zero-length segment skips the blend, and pool keeps the low key's values.
                    if (delta != 0) {
                        // bias is half the segment length. It is added before the integer division
                        // so the result is rounded instead of truncated.
                        int bias = delta >> 1;
                        if (bias < 0) { bias = -bias; }
                        int su = bias;
                        for (int d = 0; d < id; d++) {
                            // The low key is weighted by t2 - t and the high key by t - lowV.
                            // Example: lowV 10, t2 20, t 15, key values 100 and 200 give inter =
                            // 5*100 + 5*200 = 1500, round 5, and (1500 + 5) / 10 = 150.
                            int inter = (t2 - t) * pool[d] + (t - lowV) * pool[4 + d];
                            // rounds half away from zero
                            int round;
                            if (inter < 0) { round = -su + 1; } else { round = su; }
                            // The result overwrites the low key's slot, so in both paths
                            // pool[0..id-1] ends up holding the sampled values.
                            pool[d] = (inter + round) / delta;
                        }
                    }
                }
                // Only the first id values are copied; later slots of the array in refs[1] keep
                // what they held.
                for (int d = 0; d < id; d++) blend[d] = pool[d];
                if (callID.refs[0] == null) break;
                // The low byte of count records that the one-time applyAction call with false has
                // been made. Setting it to 1 right after makes later ticks skip that call.
                if ((byte) callID.count == 0) {
                    ActionProcessor.applyAction(callID.ints[0], false, callID, (GameObject) callID.refs[0]);
                    callID.count = 1;
                }
                // The call with true runs on the first tick (low byte of index still 0) or when
                // any of slots 0..3 differs from the copy kept in slots 8..11. The array in
                // refs[1] therefore needs at least 12 slots, and repeated identical samples make
                // no call.
                boolean mm = (byte) callID.index == 0;
                if (!mm) for (int d = 0; d < 4; d++) {
                    if (((int[]) callID.refs[1])[8 + d] != ((int[]) callID.refs[1])[d]) { mm = true; break; }
                }
                if (mm) {
                    ActionProcessor.applyAction(callID.ints[0], true, callID, (GameObject) callID.refs[0]);
                    // Caches the values just applied so the next tick can detect a change.
                    for (int d = 0; d < 4; d++) ((int[]) callID.refs[1])[8 + d] = ((int[]) callID.refs[1])[0 + d];
                    callID.index = 1;
                }
            }
            case 39 -> {
                // Only mode 3 of ints[4] runs this layout; ints[5] indexes the target in the array
                // at refs[15].
                if (callID.ints[4] == 3) {
                    // token is the target's K minus half of the room left in a 128-wide span,
                    // clamped to 0..(length of refs[11] - length of refs[2]). Example: target K
                    // 200 and length 40 give 200 - 88/2 = 156 before clamping.
                    callID.token = (short) BoardLayout.clamp(ActionProcessor.getLeft(((GameObject[]) callID.refs[15])[callID.ints[5]]) - (128 - getLength(((GameObject[]) callID.refs[15])[callID.ints[5]])) / 2, 0, getLength((GameObject) callID.refs[11]) - getLength((GameObject) callID.refs[2]));
                    // The animated rectangle (length in shorts[0], F in mode, K in shorts[1],
                    // offset in shorts[2]) is touched only while it differs from the target or the
                    // target index has changed.
                    if (callID.shorts[0] != getLength(((GameObject[]) callID.refs[15])[callID.ints[5]]) || callID.mode != ActionProcessor.getHeight(((GameObject[]) callID.refs[15])[callID.ints[5]]) || callID.shorts[1] != ActionProcessor.getLeft(((GameObject[]) callID.refs[15])[callID.ints[5]]) || callID.shorts[2] != getOffset(((GameObject[]) callID.refs[15])[callID.ints[5]]) || callID.ints[0] != callID.ints[5]) {
                        // A new target restarts the 500 ms transition. ints[0] remembers the
                        // target index, ints[8] is cleared, and refs[5] is disabled.
                        if (callID.ints[0] != callID.ints[5]) {
                            callID.ints[0] = callID.ints[5];
                            callID.ints[8] = 0;
                            ActionProcessor.setEnabled(false, (GameObject) callID.refs[5]);
                            // If no rectangle has been shown yet (zero length and zero mode), the
                            // start is a zero-sized rectangle at the target's centre, so it grows
                            // outward. Otherwise the start is the rectangle currently shown,
                            // copied into maxValue, count, level and phase.
                            if (callID.shorts[0] == 0 && callID.mode == 0) {
                                callID.maxValue = 0;
                                callID.count = 0;
                                callID.level = (short) (ActionProcessor.getLeft(((GameObject[]) callID.refs[15])[callID.ints[5]]) + (getLength(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.maxValue) / 2);
                                callID.phase = (short) (getOffset(((GameObject[]) callID.refs[15])[callID.ints[5]]) + (ActionProcessor.getHeight(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.count) / 2);
                            } else {
                                callID.level = callID.shorts[1];
                                callID.phase = callID.shorts[2];
                                callID.maxValue = callID.shorts[0];
                                callID.count = callID.mode;
                            }
                        } else {
                            // ints[8] is capped at 500, and refs[5] is enabled only from the tick
                            // that reaches the cap.
                            if (callID.ints[8] + dt < 500) {
                                callID.ints[8] += dt;
                                ActionProcessor.setEnabled(false, (GameObject) callID.refs[5]);
                            } else {
                                callID.ints[8] = 500;
                                ActionProcessor.setEnabled(true, (GameObject) callID.refs[5]);
                            }
                            // Each value moves as start + (target - start) * ints[8] / 500.
                            // Example: start 10, target 110 and ints[8] 250 give 60. At 500 the
                            // value equals the target exactly.
                            callID.shorts[0] = (short) ((getLength(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.maxValue) * callID.ints[8] / 500 + callID.maxValue);
                            callID.mode = (short) ((ActionProcessor.getHeight(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.count) * callID.ints[8] / 500 + callID.count);
                            callID.shorts[1] = (short) ((ActionProcessor.getLeft(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.level) * callID.ints[8] / 500 + callID.level);
                            callID.shorts[2] = (short) ((getOffset(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.phase) * callID.ints[8] / 500 + callID.phase);
                        }
                    }
                    // blend decides which of refs[3] and refs[4] are shown: 0 for both, 2 when
                    // canMove(1) fails, 1 when canMove(0) fails. The later test wins when both
                    // fail.
                    int blend = 0;
                    if (!Assembler.canMove(1, callID)) blend = 2;
                    if (!Assembler.canMove(0, callID)) blend = 1;
                    GameObject root = Assembler.getRoot();
                    GameObject flow = (GameObject) ((GameObject) root.refs[10]).refs[13];
                    GameObject device = Assembler.getSelected(flow);
                    // residue is the isConfirmed result for this object's last index within the
                    // device object found under the root's refs[10].refs[13].
                    boolean residue = isConfirmed(ActionProcessor.getH(ActionProcessor.getLastIndex(callID), device));
                    // ints[7] cycles through 0..999 ms, and a confirmed state holds it at 0.
                    callID.ints[7] = (callID.ints[7] + dt) % 1000;
                    if (residue) {
                        callID.ints[7] = 0;
                    }
                    int samp = callID.ints[7];
                    // impact runs from 3 down to -3 over the cycle, and ageSpeed is its absolute
                    // value, giving a pulse 3,2,1,0,1,2,3. Example: ints[7] 500 gives 3 -
                    // 3500/1000 = 0, and 999 gives 3 - 6 = -3, hence 3. While residue holds it
                    // stays at 3.
                    int impact = 3 - samp * 7 / 1000;
                    int worstCase = impact;
                    if (worstCase < 0) worstCase = -worstCase;
                    int ageSpeed = worstCase;
                    GameObject marker = (GameObject) callID.refs[5];
                    // Set to 1 only when the animated rectangle equals the target on all four
                    // values.
                    marker.count = (short) ((ActionProcessor.getLeft(((GameObject[]) callID.refs[15])[callID.ints[5]]) == callID.shorts[1] && getOffset(((GameObject[]) callID.refs[15])[callID.ints[5]]) == callID.shorts[2]
                            && getLength(((GameObject[]) callID.refs[15])[callID.ints[5]]) == callID.shorts[0] && ActionProcessor.getHeight(((GameObject[]) callID.refs[15])[callID.ints[5]]) == callID.mode) ? 1 : 0);
                    // The frame is the animated rectangle shifted left by state and down by the
                    // offset of refs[11], then grown by 7 + ageSpeed on every side.
                    BoardLayout.setFrame((short) (callID.shorts[1] - callID.state - ageSpeed - 7), (short) (callID.shorts[2] + getOffset((GameObject) callID.refs[11]) - ageSpeed - 7), (short) (callID.shorts[0] + 2 * (7 + ageSpeed)), (short) (callID.mode + 2 * (7 + ageSpeed)), callID);
                    GameObject fobj = (GameObject) callID.refs[5];
                    // These four values are the pulsing rectangle without the 7 margin; every
                    // piece placed below is positioned relative to them.
                    short handler_classReference = (short) (callID.shorts[1] - callID.state - ageSpeed);
                    short incomingYPos = (short) (callID.shorts[2] + getOffset((GameObject) callID.refs[11]) - ageSpeed);
                    short finarg = (short) (callID.shorts[0] + 2 * ageSpeed);
                    short finarg2 = (short) (callID.mode + 2 * ageSpeed);
                    // Pieces are placed only when fobj.ints[0] is 1.
                    if (fobj.ints[0] == 1) {
                        short y = incomingYPos;
                        GameObject child = selectChild((GameObject) fobj.refs[2]);
                        // If the child of refs[2] would land above 0 at this y, y is moved so that
                        // the child starts at the offset of refs[2].
                        if (getOffset(child) + incomingYPos < 0) {
                            y = (short) (-getOffset(child) + getOffset((GameObject) fobj.refs[2]));
                        }
                        // refs[3] ends one unit inside the left edge and refs[4] starts at the
                        // right edge, both at the same y.
                        Assembler.setPosition((short) (handler_classReference - getLength((GameObject) fobj.refs[3]) + 1), y, (GameObject) fobj.refs[3]);
                        Assembler.setPosition((short) (handler_classReference + finarg + 0), y, (GameObject) fobj.refs[4]);
                        // Visibility follows blend only when fobj.state is nonzero; otherwise both
                        // keep their previous state.
                        if (fobj.state != 0) {
                            switch (blend) {
                                case 0 -> {
                                    BoardLayout.applyState(true, (GameObject) fobj.refs[3]);
                                    BoardLayout.applyState(true, (GameObject) fobj.refs[4]);
                                }
                                case 1 -> {
                                    BoardLayout.applyState(true, (GameObject) fobj.refs[3]);
                                    BoardLayout.applyState(false, (GameObject) fobj.refs[4]);
                                }
                                case 2 -> {
                                    BoardLayout.applyState(false, (GameObject) fobj.refs[3]);
                                    BoardLayout.applyState(true, (GameObject) fobj.refs[4]);
                                }
                                default -> {
                                }
                            }
                        }
                        // The eight pieces in refs[7] are released, then laid out as a border.
                        // Pieces 0, 1, 2 form the top row, with 1 stretched between 0 and 2.
                        // Pieces 3 and 4 form the left and right sides, stretched to the height
                        // left after 0 (or 2) and 7. Pieces 5, 6, 7 form the bottom row, with 6
                        // stretched between 5 and 7.
                        for (int i = 0; i < 8; i++) {
                            BlockCodec.alignContent(((GameObject[]) fobj.refs[7])[i]);
                        }
                        Assembler.setPosition(handler_classReference, incomingYPos, ((GameObject[]) fobj.refs[7])[0]);
                        Assembler.setPosition((short) (handler_classReference + getLength(((GameObject[]) fobj.refs[7])[0])), incomingYPos, ((GameObject[]) fobj.refs[7])[1]);
                        // Example: finarg 100 with pieces 0 and 2 each 8 wide sets piece 1 to 84
                        // wide.
                        moveTo((short) (finarg - getLength(((GameObject[]) fobj.refs[7])[0]) - getLength(((GameObject[]) fobj.refs[7])[2])), ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[1]), ((GameObject[]) fobj.refs[7])[1]);
                        Assembler.setPosition((short) (handler_classReference + getLength(((GameObject[]) fobj.refs[7])[0]) + getLength(((GameObject[]) fobj.refs[7])[1])), incomingYPos, ((GameObject[]) fobj.refs[7])[2]);
                        Assembler.setPosition(handler_classReference, (short) (incomingYPos + ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[0])), ((GameObject[]) fobj.refs[7])[3]);
                        moveTo(getLength(((GameObject[]) fobj.refs[7])[3]), (short) (finarg2 - ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[0]) - ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[7])), ((GameObject[]) fobj.refs[7])[3]);
                        Assembler.setPosition((short) (handler_classReference + finarg - getLength(((GameObject[]) fobj.refs[7])[4])), (short) (incomingYPos + ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[2])), ((GameObject[]) fobj.refs[7])[4]);
                        moveTo(getLength(((GameObject[]) fobj.refs[7])[4]), (short) (finarg2 - ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[2]) - ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[7])), ((GameObject[]) fobj.refs[7])[4]);
                        Assembler.setPosition(handler_classReference, (short) (incomingYPos + ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[0]) + ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[3])), ((GameObject[]) fobj.refs[7])[5]);
                        Assembler.setPosition((short) (handler_classReference + getLength(((GameObject[]) fobj.refs[7])[5])), (short) (incomingYPos + ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[0]) + ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[3])), ((GameObject[]) fobj.refs[7])[6]);
                        moveTo((short) (finarg - getLength(((GameObject[]) fobj.refs[7])[5]) - getLength(((GameObject[]) fobj.refs[7])[7])), ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[6]), ((GameObject[]) fobj.refs[7])[6]);
                        Assembler.setPosition((short) (handler_classReference + getLength(((GameObject[]) fobj.refs[7])[5]) + getLength(((GameObject[]) fobj.refs[7])[6])), (short) (incomingYPos + ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[0]) + ActionProcessor.getHeight(((GameObject[]) fobj.refs[7])[3])), ((GameObject[]) fobj.refs[7])[7]);
                        BlockCodec.alignContent((GameObject) fobj.refs[5]);
                        // index stays 1 only while it was already nonzero and residue is false.
                        // This code never sets it back to 1, and refs[5] is shown to match it.
                        fobj.index = (short) ((!residue && fobj.index != 0) ? 1 : 0);
                        BoardLayout.applyState(fobj.index != 0, (GameObject) fobj.refs[5]);
                        // refs[5] is placed 7 above the bottom minus the height of refs[3], but
                        // never above the bottom of refs[3]. Its x is 7 left of the rectangle,
                        // clamped at 0.
                        short py = (short) (incomingYPos + finarg2 - (ActionProcessor.getHeight((GameObject) fobj.refs[3]) + 7));
                        if (py < (short) (incomingYPos + ActionProcessor.getHeight((GameObject) fobj.refs[3]))) py = (short) (incomingYPos + ActionProcessor.getHeight((GameObject) fobj.refs[3]));
                        short px = (short) (handler_classReference - 7);
                        if (px < 0) {
                            px = 0;
                        }
                        Assembler.setPosition(px, py, (GameObject) fobj.refs[5]);
                        GameObject rowObj = (GameObject) fobj.refs[6];
                        // refs[6] is linked to the child of refs[5]. It is shown only when
                        // fobj.count is set, residue holds and refs[8].ints[2] is 0, and it is
                        // centred in the rectangle.
                        BoardLayout.setSibling(selectChild((GameObject) fobj.refs[5]), rowObj);
                        BlockCodec.alignContent((GameObject) fobj.refs[6]);
                        BoardLayout.applyState(fobj.count != 0 && residue && ((GameObject) fobj.refs[8]).ints[2] == 0, (GameObject) fobj.refs[6]);
                        Assembler.setPosition((short) (handler_classReference + (finarg - getLength((GameObject) fobj.refs[6])) / 2), (short) (incomingYPos + (finarg2 - ActionProcessor.getHeight((GameObject) fobj.refs[6])) / 2), (GameObject) fobj.refs[6]);
                    }
                    // refs[2] is released even when fobj.ints[0] is not 1.
                    BlockCodec.alignContent((GameObject) fobj.refs[2]);
                    // Once refs[8].ints[2] of refs[5] reaches 500, findEnclosing runs on every
                    // tick.
                    if (((GameObject) ((GameObject) callID.refs[5]).refs[8]).ints[2] >= 500) {
                        findEnclosing((GameObject) callID.refs[5]);
                    }
                }
                // Runs for every nonzero ints[4] mode, after the layout above when the mode is 3.
                if (callID.ints[4] != 0) {
                    advanceTime(dt, callID);
                }
                // refreshFlags runs on every tick, receiving true only in mode 1.
                refreshFlags(callID.ints[4] == 1, callID);
            }
            case 46 -> BoardLayout.update(time, dt, callID);
            case 47, 162 -> {
                // Only state 2 of ints[1] animates. ints[0] accumulates elapsed ms, the rate stays
                // 2 for the first 2000 ms, then falls from its start value by the length of
                // refs[4] every 2560 ms.
                if (callID.ints[1] == 2) {
                    short w;
                    callID.ints[0] += dt;
                    if (callID.ints[0] >= 2000) {
                        // The start value is 2 when state is 0, otherwise the length of refs[4].
                        // Example: length 128, nonzero state, ints[0] 3280 gives 128 -
                        // 1280*128/2560 = 64.
                        w = (callID.state == 0) ? 2 : getLength((GameObject) callID.refs[4]);
                        w -= (callID.ints[0] - 2000) * getLength((GameObject) callID.refs[4]) / 2560;
                    } else {
                        w = 2;
                    }
                    Assembler.setRate(w, callID);
                    ActionProcessor.updateBounds((GameObject) callID.refs[4]);
                }
            }
            case 65, 141 -> {
                // After the general update, ints[5] 0 or 1 drives a 500 ms animation of refs[23]
                // and refs[22] timed by ints[6]. ints[5] becomes 2 at the end, which stops it.
                BoardLayout.update(time, dt, callID);
                if (callID.ints[5] == 0 || callID.ints[5] == 1) {
                    // The elapsed time is capped at 500, so the last tick lands exactly on the end
                    // values.
                    if (callID.ints[6] + dt < 500) {
                        callID.ints[6] += dt;
                    } else {
                        callID.ints[6] = 500;
                        // Only the phase-0 direction hides both pieces at the end.
                        if (callID.ints[5] == 0) {
                            BoardLayout.applyState(false, (GameObject) callID.refs[23]);
                            BoardLayout.applyState(false, (GameObject) callID.refs[22]);
                        }
                    }
                    // In phase 0, refs[23] shrinks from half of getConstant to 0, while refs[22]
                    // moves from halfway to the full extent below getMaxIndex and shrinks to the
                    // odd remainder. With getConstant 101 and ints[6] 250, the step is
                    // 250*101/2/500 = 25, so refs[23] is 25 high and refs[22] is 26 high.
                    if (callID.ints[5] == 0) {
                        moveTo(BoardLayout.getLimit(), (short) (Assembler.getConstant() / 2 - callID.ints[6] * Assembler.getConstant() / 2 / 500), (GameObject) callID.refs[23]);
                        Assembler.setPosition(getBaseX(), (short) (BoardLayout.getMaxIndex() + Assembler.getConstant() / 2 + callID.ints[6] * Assembler.getConstant() / 2 / 500), (GameObject) callID.refs[22]);
                        moveTo(BoardLayout.getLimit(), (short) (Assembler.getConstant() % 2 + Assembler.getConstant() / 2 - callID.ints[6] * Assembler.getConstant() / 2 / 500), (GameObject) callID.refs[22]);
                    } else if (callID.ints[5] == 1) {
                        moveTo(BoardLayout.getLimit(), (short) (callID.ints[6] * Assembler.getConstant() / 2 / 500 + Assembler.getConstant() % 2), (GameObject) callID.refs[23]);
                        Assembler.setPosition(getBaseX(), (short) (BoardLayout.getMaxIndex() + Assembler.getConstant() - callID.ints[6] * Assembler.getConstant() / 2 / 500), (GameObject) callID.refs[22]);
                        moveTo(BoardLayout.getLimit(), (short) (Assembler.getConstant() % 2 + callID.ints[6] * Assembler.getConstant() / 2 / 500), (GameObject) callID.refs[22]);
                    }
                    if (callID.ints[6] == 500) {
                        callID.ints[5] = 2;
                    }
                }
            }
            case 72 -> {
                // While refs[28] is not satisfied, refs[21] is centred horizontally over refs[30]
                // at the same offset, in coordinates relative to refs[31]. Once it is satisfied,
                // the general update takes over.
                if (!Assembler.isSatisfied((GameObject) callID.refs[28])) {
                    Assembler.setPosition((short) (ActionProcessor.getLeft((GameObject) callID.refs[30]) - ActionProcessor.getLeft((GameObject) callID.refs[31]) + (getLength((GameObject) callID.refs[30]) - getLength((GameObject) callID.refs[21])) / 2), (short) (getOffset((GameObject) callID.refs[30]) - getOffset((GameObject) callID.refs[31])), (GameObject) callID.refs[21]);
                } else {
                    BoardLayout.update(time, dt, callID);
                }
            }
            case 76 -> {
                // Every branch depends on findRootMode for the cell after the root's
                // refs[10].refs[13].
                GameObject root = Assembler.getRoot();
                GameObject flowObj = ActionProcessor.nextCell((GameObject) ((GameObject) root.refs[10]).refs[13]);
                if (findRootMode(flowObj) == 2) {
                    // On each tick in which refs[6] is not registered, refs[7] is shown and
                    // released. Each child of its child 1 gets the palette from item 26 of
                    // refs[5].refs[0], flag 14 of the root's refs[10].refs[11] is cleared, and
                    // refs[6] is reset.
                    if (!Assembler.isRegistered((GameObject) callID.refs[6])) {
                        BoardLayout.applyState(true, (GameObject) callID.refs[7]);
                        BlockCodec.alignContent((GameObject) callID.refs[7]);
                        short[] targets = (short[]) ActionProcessor.nextItem(26, (GameObject) ((GameObject) callID.refs[5]).refs[0]);
                        GameObject firstChild = BoardLayout.getChildAt(1, (GameObject) callID.refs[7]);
                        for (int i = 0; i < Assembler.childCount(firstChild); i++) {
                            ActionProcessor.setPalette(targets, BoardLayout.getChildAt(i, firstChild));
                        }
                        ActionProcessor.applyOption(14, false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]);
                        BoardLayout.resetAll((GameObject) callID.refs[6]);
                    } else if (((GameObject) callID.refs[6]).ints[2] >= 750) {
                        GameObject oldObg = (GameObject) callID.refs[6];
                        if (oldObg != null) {
                            BoardLayout.stop(oldObg);
                            Assembler.removeFromList(oldObg);
                        }
                        dispatch(flowObj);
                        BoardLayout.processAction(callID);
                    }
                } else if (callID.state != 0) {
                    if (hasContent(callID)) {
                        updateState(callID);
                    }
                } else {
                    BoardLayout.updateFlow(callID);
                }
            }
            case 79 -> {
                // ints[0] is a state. In 1 it waits for refs[4].ints[2] to pass 708, and in 3 for
                // it to drop to 0 or below. Each ending unlists refs[4] and then this object,
                // moving to state 2 or 0 respectively.
                if (callID.ints[0] == 1) {
                    if (((GameObject) callID.refs[4]).ints[2] > 708) {
                        GameObject oldOb = (GameObject) callID.refs[4];
                        if (oldOb != null) {
                            BoardLayout.stop(oldOb);
                            Assembler.removeFromList(oldOb);
                        }
                        callID.ints[0] = 2;
                        Assembler.removeFromList(callID);
                    }
                } else if (callID.ints[0] == 3 && ((GameObject) callID.refs[4]).ints[2] <= 0) {
                    GameObject oldOb = (GameObject) callID.refs[4];
                    if (oldOb != null) {
                        BoardLayout.stop(oldOb);
                        Assembler.removeFromList(oldOb);
                    }
                    callID.ints[0] = 0;
                    // Only the return to state 0 calls updateHighlight.
                    Assembler.updateHighlight(callID);
                    Assembler.removeFromList(callID);
                }
            }
            case 84 -> {
                // Elapsed time in ints[6] fires once it is strictly greater than ints[5], so a
                // delay of 1000 reached exactly at 1000 waits one more tick. The object is
                // unlisted before process(-75) runs.
                callID.ints[6] += dt;
                if (callID.ints[6] > callID.ints[5]) {
                    Assembler.removeFromList(callID);
                    ActionProcessor.process(-75, callID);
                }
            }
            case 89 -> {
                // Detaches once refs[10].ints[2] exceeds 24562. Until then, refs 4, 10 and 14 are
                // applied on every tick.
                if (((GameObject) callID.refs[10]).ints[2] > 24562) {
                    Assembler.detach(callID);
                } else {
                    Assembler.applyRef(4, 0, callID);
                    Assembler.applyRef(10, 2, callID);
                    Assembler.applyRef(14, 1, callID);
                }
            }
            case 125 -> {
                // parent, the object in refs[10].refs[2], owns the sequence. getCount reads its
                // current stage, and stepBack moves it on and returns the new stage.
                GameObject parent = (GameObject) ((GameObject) callID.refs[10]).refs[2];
                GameObject baseObject = Assembler.getRoot();
                int stage = getCount(parent);
                // a stage that completes hands over to the following ones in the same tick
                if (stage == 2) {
                    // Stage 2 initializes dlg once, using parent.state as the done flag, and moves
                    // on only once dlg is valid. stepBack's result is not kept here, so the later
                    // stages start on a following tick.
                    GameObject dlg = (GameObject) ((GameObject) baseObject.refs[10]).refs[9];
                    if (parent.state == 0) {
                        Assembler.arrangeNode(dlg);
                        parent.state = 1;
                    }
                    if (Assembler.isValid(dlg)) { BoardLayout.applyState(true, dlg); BoardLayout.stepBack(parent); }
                } else if (stage == 4) {
                    // Stage 4 syncs both records of dlg and keeps the one with the larger ints[1]
                    // in refs[0], clearing refs[1]; a tie keeps refs[0]. In both branches,
                    // copyArray receives the discarded record's Text first and the kept record's
                    // Text second.
                    GameObject dlg = (GameObject) ((GameObject) baseObject.refs[10]).refs[6];
                    syncRecords(0, (GameObject) dlg.refs[0]);
                    syncRecords(0, (GameObject) dlg.refs[1]);
                    if (((GameObject) dlg.refs[1]).ints[1] > ((GameObject) dlg.refs[0]).ints[1]) {
                        BoardLayout.copyArray((Text) ((GameObject) dlg.refs[0]).refs[1], (Text) ((GameObject) dlg.refs[1]).refs[1]);
                        dlg.refs[0] = null;
                        dlg.refs[0] = (GameObject) dlg.refs[1]; dlg.refs[1] = null;
                    } else { BoardLayout.copyArray((Text) ((GameObject) dlg.refs[1]).refs[1], (Text) ((GameObject) dlg.refs[0]).refs[1]); dlg.refs[1] = null; }
                    // The kept record's cells 0, 1 and 3 are decoded into nodes 17, 18 and 0 of
                    // the root's refs[10]. host is cell 2 of that same record, and it is decoded
                    // into refs[1] of node 14 only when it has pending data.
                    for (int i = 0; i < 4; i++) {
                        GameObject record = (GameObject) dlg.refs[0];
                        GameObject lid = Assembler.getRoot();
                        switch (i) {
                            case 0 -> { GameObject hash = (GameObject) ((GameObject) lid.refs[10]).refs[17]; decodeNode(BoardLayout.getCell(0, record), hash); }
                            case 1 -> { GameObject hash = (GameObject) ((GameObject) lid.refs[10]).refs[18]; decodeNode(BoardLayout.getCell(1, record), hash); }
                            case 2 -> { GameObject hash = (GameObject) ((GameObject) lid.refs[10]).refs[14];
                                GameObject host = BoardLayout.getCell(2, (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[6]).refs[0]);
                                if (BoardLayout.hasPending(host)) decodeNode(host, (GameObject) hash.refs[1]);
                            }
                            case 3 -> { GameObject hash = (GameObject) ((GameObject) lid.refs[10]).refs[0]; decodeNode(BoardLayout.getCell(3, record), hash); }
                        }
                    }
                    stage = BoardLayout.stepBack(parent);
                }
                if (stage == 5) {
                    // Stage 5 reads index from the root's refs[10].refs[10], and 2 is replaced by
                    // getLocaleCode. writeShort runs only for a value other than 1 or 2 that
                    // differs from getCurrentIndex. (BL's twin compares a stored setting with a
                    // separate current value; the program has no such separate field: the stats'
                    // ints[1] is a random pick 0..7, the settings' state starts at 31.)
                    short status = ((GameObject) ((GameObject) baseObject.refs[10]).refs[10]).index;
                    if (status == 2) status = BoardLayout.getLocaleCode();
                    if (status != 2 && status != 1 && status != Assembler.getCurrentIndex()) writeShort(status);
                    stage = BoardLayout.stepBack(parent);
                }
                if (stage == 6) {
                    // Stage 6 initializes its dlg only while parent.state is 0, then dispatches it
                    // and moves on once it is valid.
                    GameObject dlg = (GameObject) ((GameObject) baseObject.refs[10]).refs[12];
                    if (parent.state == 0) {
                        Assembler.arrangeNode(dlg);
                        parent.state = 1;
                    }
                    if (Assembler.isValid(dlg)) {
                        Assembler.dispatch(dlg); stage = BoardLayout.stepBack(parent);
                    }
                }
                if (stage == 7) {
                    // Stage 7 checks flag -74 on the root's refs[10].refs[7] and moves on in the
                    // same tick.
                    ActionProcessor.checkFlag(-74, (GameObject) ((GameObject) baseObject.refs[10]).refs[7]);
                    stage = BoardLayout.stepBack(parent);
                }
                // Stage 8 ends the sequence: this object is unlisted and its link to parent in
                // refs[10].refs[2] is cleared.
                if (stage == 8) { Assembler.removeFromList(callID); ((GameObject) callID.refs[10]).refs[2] = null; }
            }
            case 152 -> {
                // ints[1] 0 grows refs[2] and 1 shrinks it over 300 ms of ints[0]. Past 300 the
                // end value is forced, the object is unlisted and ints[1] becomes 2, so later
                // ticks do nothing.
                if (callID.ints[1] == 0 || callID.ints[1] == 1) {
                    callID.ints[0] += dt;
                    int w = callID.ints[0];
                    if (callID.ints[1] == 1) w = 300 - w;
                    if (callID.ints[0] > 300) {
                        w = callID.ints[1] == 1 ? 0 : 300;
                        Assembler.removeFromList(callID);
                        callID.ints[1] = 2;
                    }
                    // hmm runs from 13 to 134 as w goes from 0 to 300, and y is 121 - (hmm - 13),
                    // so the bottom edge stays at 134 while the top moves. Example: w 150 gives
                    // hmm = 13 + 18150/300 = 73 and y = 61, and 61 + 73 = 134.
                    int hmm = 13 + w * 121 / 300;
                    Assembler.setPosition(ActionProcessor.getLeft((GameObject) callID.refs[2]), (short) (121 - (hmm - 13)), (GameObject) callID.refs[2]);
                    moveTo(getLength((GameObject) callID.refs[2]), (short) hmm, (GameObject) callID.refs[2]);
                    // The first child of refs[2] gets bounds at 0,0 matching the new size.
                    ActionProcessor.setBounds((short) 0, (short) 0, getLength((GameObject) callID.refs[2]), (short) hmm, BoardLayout.getChildAt(0, (GameObject) callID.refs[2]));
                }
            }
            case 157 -> {
                // delta is how far this group's clock moves; it equals dt unless ints[1] holds a
                // rate other than 65536.
                int delta = dt;
                // A satisfied group advances nothing, but its null entries are still compacted
                // below.
                if (!Assembler.isSatisfied(callID)) {
                    boolean smallRate = callID.ints[1] == 65536;
                    if (!smallRate) {
                        // 16.16 fixed-point rate; the fraction is carried over in ints[0]
                        int advance = (int) ((long) (dt << 16) * callID.ints[1] >> 16);
                        // Example: rate 32768 and dt 33 give an advance of 16.5 in 16.16 form, so
                        // delta is 16 and the half is kept in ints[0]. The next such tick then
                        // yields 17.
                        callID.ints[0] += advance; delta = callID.ints[0] >> 16; callID.ints[0] -= delta << 16;
                    }
                    // ints[2] is the group's own clock, passed to every member as its time.
                    callID.ints[2] += delta;
                    int newTime = callID.ints[2];
                    // lim is the size before the loop, so members added while it runs are still
                    // visited but get dt 0 on this tick.
                    int lim = ((Vector) callID.refs[0]).size();
                    for (int i = 0; i < ((Vector) callID.refs[0]).size(); i++) {
                        Object obj = ((Vector) callID.refs[0]).elementAt(i);
                        if (obj != null) {
                            int dt0 = i >= lim ? 0 : delta;
                            // Members are updated recursively with the group's clock. An
                            // IllegalArgumentException from one member is dropped so the rest
                            // still run.
                            try { update(newTime, dt0, (GameObject) obj); } catch (IllegalArgumentException e) { }
                        }
                    }
                }
                // A nonzero state marks that entries were nulled. Each null is replaced by the
                // current last element and the last slot removed, so member order is not kept; the
                // flag is then cleared.
                if (callID.state != 0) {
                    Vector animations = (Vector) callID.refs[0];
                    for (int i; (i = animations.indexOf(null)) != -1;) {
                        animations.setElementAt((GameObject) animations.elementAt(animations.size() - 1), i);
                        animations.removeElementAt(animations.size() - 1);
                    }
                    callID.state = 0;
                }
            }
            // Closes once its animation's clock (refs[10].ints[2]) passes 6000, unlisted first as 84.
            case 171 ->
                { if (((GameObject) callID.refs[10]).ints[2] > 6000) { Assembler.removeFromList(callID); ActionProcessor.process(-75, callID); } }
            case 186 -> {
                // ints[0] is a three-state sequence. obj is what writeLabel receives and stays
                // null outside states 1..3, while gradientLevel scales from 59 down to 0.
                GameObject obj = null;
                int gradientLevel = 0;
                // State 1 hides refs[4] and waits for refs[6].ints[2] to reach 208, then unlists
                // refs[6] and moves to state 2.
                if (callID.ints[0] == 1) {
                    obj = (GameObject) callID.refs[5];
                    BoardLayout.applyState(false, (GameObject) callID.refs[4]);
                    if (((GameObject) callID.refs[6]).ints[2] >= 208) {
                        GameObject oldOb = (GameObject) callID.refs[6];
                        if (oldOb != null) {
                            BoardLayout.stop(oldOb);
                            Assembler.removeFromList(oldOb);
                        }
                        callID.ints[0] = 2;
                    }
                    gradientLevel = 59;
                } else if (callID.ints[0] == 2) {
                    obj = (GameObject) callID.refs[4];
                    BoardLayout.applyState(false, (GameObject) callID.refs[5]); BoardLayout.applyState(true, (GameObject) callID.refs[4]);
                    // ints[3] accumulates time within 400 ms steps. jump counts the full steps in
                    // it, the remainder is kept, and the counter ints[2] drops by jump. At or
                    // below the floor ints[1], it is clamped, state 3 begins and refs[6] is
                    // restarted with initBlock and 208.
                    callID.ints[3] += dt;
                    if (callID.ints[3] + dt > 400) {
                        int jump = callID.ints[3] / 400;
                        callID.ints[3] %= 400;
                        callID.ints[2] -= jump;
                        if (callID.ints[2] <= callID.ints[1]) {
                            callID.ints[2] = callID.ints[1];
                            callID.ints[0] = 3;
                            ActionProcessor.initBlock((GameObject) callID.refs[6], 208);
                        }
                    }
                    // Example: ints[3] 100 gives 300 * 59 / 400 = 44.
                    gradientLevel = (400 - callID.ints[3]) * 59 / 400;
                } else if (callID.ints[0] == 3) {
                    // State 3 shows refs[5] and waits for refs[6].ints[2] to drop below 0. It then
                    // unlists refs[6] and this object, returns to state 0, hides refs[7] and shows
                    // refs[3].
                    obj = (GameObject) callID.refs[5];
                    BoardLayout.applyState(true, (GameObject) callID.refs[5]); BoardLayout.applyState(false, (GameObject) callID.refs[4]);
                    if (((GameObject) callID.refs[6]).ints[2] < 0) {
                        GameObject oldOb = (GameObject) callID.refs[6];
                        if (oldOb != null) {
                            BoardLayout.stop(oldOb);
                            Assembler.removeFromList(oldOb);
                        }
                        callID.ints[0] = 0;
                        Assembler.removeFromList(callID);
                        BoardLayout.applyState(false, (GameObject) callID.refs[7]);
                        BoardLayout.applyState(true, (GameObject) callID.refs[3]);
                    }
                }
                // Called on every tick, including state 0 with a null obj and level 0.
                Assembler.writeLabel(obj, callID.ints[2], gradientLevel, callID);
            }
            case 208 -> {
                // ints[7] is elapsed time and ints[6] the step. Each step fires once when its
                // deadline (4600, 11700, 18600, 24000, 27000) is reached. Because the inner switch
                // runs one step per tick, a dt that passes two deadlines fires them on consecutive
                // ticks.
                callID.ints[7] += dt;
                switch (callID.ints[6]) {
                    case 0 -> {
                        if (callID.ints[7] >= 4600) {
                            // Each step calls flushPending when its check on the root's
                            // refs[10].refs[13] holds, and nextStep otherwise; steps 0 and 2 also
                            // assign a slot from refs[11] first.
                            if (checkVisible((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) { flushPending(callID); }
                            else { ActionProcessor.assignSlot((GameObject[]) callID.refs[11], 0, 17, callID); BoardLayout.nextStep(); }
                            callID.ints[6] = 1;
                        }
                    }
                    case 1 -> {
                        if (callID.ints[7] >= 11700) {
                            if (BoardLayout.isMatch((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) { flushPending(callID); }
                            else { BoardLayout.nextStep(); }
                            callID.ints[6] = 2;
                        }
                    }
                    case 2 -> {
                        if (callID.ints[7] >= 18600) {
                            GameObject flow = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
                            if (Assembler.checkDone(flow)) { flushPending(callID); }
                            else { ActionProcessor.assignSlot((GameObject[]) callID.refs[11], 2, 18, callID); BoardLayout.nextStep(); }
                            // Kind 6 links records 3 and 4 to items 19 and 20 of refs[6]. Any kind
                            // other than 5 links records 0 and 1. Kind 5 links none.
                            int actionType = computeKind(flow);
                            if (actionType == 6) {
                                for (int i = 0; i < 2; i++) {
                                    GameObject item = (GameObject) ActionProcessor.nextItem(19 + i, (GameObject) callID.refs[6]);
                                    BoardLayout.setText(ActionProcessor.loadRecord(3 + i), item);
                                }
                            } else if (computeKind(flow) != 5) {
                                for (int i = 0; i < 2; i++) {
                                    GameObject item = (GameObject) ActionProcessor.nextItem(19 + i, (GameObject) callID.refs[6]);
                                    BoardLayout.setText(ActionProcessor.loadRecord(0 + i), item);
                                }
                            }
                            callID.ints[6] = 3;
                        }
                    }
                    case 3 -> {
                        if (callID.ints[7] >= 24000) {
                            boolean pick = computeKind((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]) == 6;
                            if (pick) { flushPending(callID); } else { BoardLayout.nextStep(); }
                            callID.ints[6] = 4;
                        }
                    }
                    case 4 -> {
                        if (callID.ints[7] >= 27000) {
                            // The last step updates the view and unlists the object without
                            // changing ints[6].
                            ActionProcessor.updateView(callID);
                            Assembler.removeFromList(callID);
                        }
                    }
                }
            }
            // These kinds only run the flow update.
            case 14, 18, 151, 165, 211, 215, 223
                    -> BoardLayout.updateFlow(callID);
            case 22 -> {
                    // ints[1] counts up to 200 ms. The tick that reaches it also applies the end
                    // state, clears index and unlists the object, and the interpolation below
                    // still runs on that tick with the full ratio.
                    if (callID.ints[1] + dt < 200) { callID.ints[1] += dt; }
                    else {
                        callID.ints[1] = 200;
                        // ints[3] 0 unlinks refs[21], shows and releases refs[18] and refs[11],
                        // and clears branch flags. Any other value shows refs[21]. Both branches
                        // hide refs[8] and refs[16].
                        boolean darkened = callID.ints[3] == 0;
                        if (darkened) {
                            BoardLayout.setSibling(null, (GameObject) callID.refs[21]);
                            BoardLayout.applyState(true, (GameObject) callID.refs[18]);
                            BoardLayout.applyState(true, (GameObject) callID.refs[11]);
                            setBranchFlags(false, callID);
                            BlockCodec.alignContent((GameObject) callID.refs[11]);
                            BlockCodec.alignContent((GameObject) callID.refs[18]);
                            BoardLayout.applyState(false, (GameObject) callID.refs[8]);
                            BoardLayout.applyState(false, (GameObject) callID.refs[16]);
                        } else {
                            BoardLayout.applyState(true, (GameObject) callID.refs[21]);
                            BoardLayout.applyState(false, (GameObject) callID.refs[8]);
                            BoardLayout.applyState(false, (GameObject) callID.refs[16]);
                        }
                        callID.index = 0;
                        Assembler.removeFromList(callID);
                    }
                    GameObject tmp = (GameObject) callID.refs[14];
                    // Each value moves as start - (start - end) * ints[1] / 200. The starts are
                    // token, mode, maxValue, level, phase and count; the ends are shorts[4], [5],
                    // [1], [2], [3] and [0]. Example: start 40, end 100, ints[1] 50 gives 40 +
                    // 60*50/200 = 55.
                    Assembler.setPosition((short) (callID.token - (callID.token - callID.shorts[4]) * callID.ints[1] / 200), (short) Math.max(-36 + ActionProcessor.getHeight((GameObject) callID.refs[2]), -13 + ActionProcessor.getHeight((GameObject) callID.refs[2]) - ActionProcessor.getHeight((GameObject) callID.refs[14])), tmp);
                    tmp = (GameObject) callID.refs[15];
                    // As for refs[14], the y is the larger of two values: the F of refs[2] less
                    // 36, or the F of refs[2] less 13 and less this piece's own F.
                    Assembler.setPosition((short) (callID.mode - (callID.mode - callID.shorts[5]) * callID.ints[1] / 200), (short) Math.max(-36 + ActionProcessor.getHeight((GameObject) callID.refs[2]), -13 + ActionProcessor.getHeight((GameObject) callID.refs[2]) - ActionProcessor.getHeight((GameObject) callID.refs[15])), tmp);
                    tmp = (GameObject) callID.refs[8];
                    Assembler.setPosition((short) (callID.maxValue - (callID.maxValue - callID.shorts[1]) * callID.ints[1] / 200), (short) (callID.level - (callID.level - callID.shorts[2]) * callID.ints[1] / 200), tmp);
                    tmp = (GameObject) callID.refs[8];
                    moveTo((short) (callID.phase - (callID.phase - callID.shorts[3]) * callID.ints[1] / 200), (short) (callID.count - (callID.count - callID.shorts[0]) * callID.ints[1] / 200), tmp);
                    tmp = (GameObject) callID.refs[16];
                    // refs[16] keeps its x, and its y plus its F equals the interpolated level
                    // plus the F of refs[8].
                    Assembler.setPosition(ActionProcessor.getLeft((GameObject) callID.refs[16]), (short) (callID.level - (callID.level - callID.shorts[2]) * callID.ints[1] / 200 + ActionProcessor.getHeight((GameObject) callID.refs[8]) - ActionProcessor.getHeight((GameObject) callID.refs[16])), tmp);
            }
            case 225 -> {
                // The work depends on the status of the object at refs[4], not on this object's
                // own slots.
                GameObject obj = (GameObject) callID.refs[4];
                switch (obj.status) {
                    case 189 -> {
                        // Status 189 counts to 3000 ms in ints[0], then clears state and ints[1]
                        // and unlists its refs[0].
                        obj.ints[0] += dt;
                        if (obj.ints[0] >= 3000) {
                            if (obj.state != 0) obj.state = 0;
                            obj.ints[1] = 0;
                            Assembler.removeFromList((GameObject) obj.refs[0]);
                        }
                    }
                    case 135 -> {
                        GameObject juman = Assembler.getRoot();
                        // Status 135 runs two staged actions. refs[3] is the outgoing action,
                        // refs[1] the incoming one, refs[2] a queued action and refs[0] the
                        // current one. Each action's step is read with getWidth and written to its
                        // ints[3].
                        GameObject activeAction = (GameObject) obj.refs[3];
                        if (activeAction != null) {
                            GameObject action = activeAction;
                            GameObject actionAsNext = action;
                            // Outgoing steps: 5 stops the action and becomes 6. Step 6, once
                            // enabled, shows the root's refs[10].refs[9], becomes 7 and stores its
                            // size in obj.ints[0]. Step 7 becomes 2, and 2 becomes 8 once
                            // shouldRepaint(1) holds. The checks run in sequence, so several steps
                            // can pass in one tick.
                            if (ActionProcessor.getWidth(action) == 5) {
                                BoardLayout.stop(action);
                                action.ints[3] = 6;
                            }
                            if (ActionProcessor.getWidth(action) == 6 && ActionProcessor.isEnabled(action)) {
                                BoardLayout.applyState(true, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[9]);
                                action.ints[3] = 7;
                                int size = Assembler.getSize(action);
                                obj.ints[0] = size;
                            } else if (ActionProcessor.getWidth(action) == 7) {
                                action.ints[3] = 2;
                            }
                            if (ActionProcessor.getWidth(action) == 2 && ActionProcessor.shouldRepaint(1, action)) {
                                action.ints[3] = 8;
                            }
                            // Step 8 unlinks and releases the outgoing action, resets its step to
                            // 0 and clears refs[3].
                            if (ActionProcessor.getWidth(action) == 8) {
                                action = (GameObject) obj.refs[3];
                                BoardLayout.setSibling(null, action);
                                if (ActionProcessor.getWidth(action) != 0) {
                                    ActionProcessor.release(action);
                                }
                                action.ints[3] = 0;
                                obj.refs[3] = null;
                                actionAsNext = null;
                            }
                            // Only on the tick the outgoing action finishes does a queued refs[2]
                            // move to the incoming slot refs[1].
                            if (actionAsNext == null && obj.refs[2] != null) {
                                obj.refs[1] = (GameObject) obj.refs[2];
                                obj.refs[2] = null;
                            }
                        }
                        // Incoming work runs only while an incoming action waits and no outgoing action
                        // remains.
                        if (isActiveEntry(obj)) {
                            boolean actionAvailable = obj.refs[3] != null;
                            if (!actionAvailable) {
                                activeAction = (GameObject) obj.refs[1];
                                // Step 0 prepares the incoming action while the flag set by
                                // swapFlag(true, ...) is held, restores the previous flag
                                // afterwards, and sets step 1.
                                if (ActionProcessor.getWidth(activeAction) == 0) {
                                    GameObject audioVibe = (GameObject) ((GameObject) juman.refs[10]).refs[8];
                                    boolean interlude = Assembler.swapFlag(true, audioVibe);
                                    boolean turning = false;
                                    short forSound = Assembler.getCurrentIndex();
                                    // When getCurrentIndex differs from the value stored in
                                    // refs[5].ints[0], the new value is stored and both entry
                                    // arrays are released.
                                    if (((GameObject) obj.refs[5]).ints[0] != forSound) {
                                        turning = true;
                                        ((GameObject) obj.refs[5]).ints[0] = forSound;
                                    }
                                    if (turning) {
                                        GameObject prop = (GameObject) obj.refs[5];
                                        BoardLayout.releaseArray((GameObject[]) prop.refs[2], 4, prop);
                                        GameObject prop2 = (GameObject) obj.refs[5];
                                        GameObject pause = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11];
                                        BoardLayout.resetChild(182, pause);
                                        BoardLayout.releaseArray((GameObject[]) prop2.refs[1], 9, prop2);
                                    }
                                    GameObject[] methodsList = (GameObject[]) ((GameObject) obj.refs[5]).refs[1];
                                    // Entry arrays are filled only while their first slot is null,
                                    // so a filled array is left as it is.
                                    if (methodsList[0] == null) {
                                        methodsList[0] = BoardLayout.getEntry(0);
                                        methodsList[1] = BoardLayout.getEntry(-2137292637);
                                        methodsList[2] = BoardLayout.getEntry(-2137030491);
                                        methodsList[3] = BoardLayout.getEntry(5472423);
                                        methodsList[4] = BoardLayout.getEntry(2850903);
                                        methodsList[5] = BoardLayout.getEntry(753687);
                                        methodsList[6] = BoardLayout.getEntry(983070);
                                        methodsList[7] = BoardLayout.getEntry(1605681);
                                        methodsList[8] = BoardLayout.getEntry(294921);
                                        GameObject pause = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11];
                                        BoardLayout.resetChild(98307, pause);
                                    }
                                    int type = activeAction.ints[4];
                                    // Bit 4 of the action's ints[4] releases the second array
                                    // instead of filling it.
                                    if ((type & 4) != 0) {
                                        GameObject prop = (GameObject) obj.refs[5];
                                        BoardLayout.releaseArray((GameObject[]) prop.refs[2], 4, prop);
                                    } else {
                                        GameObject[] lastMethodsList = (GameObject[]) ((GameObject) obj.refs[5]).refs[2];
                                        if (lastMethodsList[0] == null) {
                                            lastMethodsList[0] = BoardLayout.getEntry(65538);
                                            lastMethodsList[1] = BoardLayout.getEntry(-2137161564);
                                        }
                                    }
                                    Assembler.arrangeNode(activeAction);
                                    activeAction.ints[3] = 1;
                                    Assembler.swapFlag(interlude, audioVibe);
                                }
                                // Incoming steps: 1 becomes 2 once valid. After that, only one of
                                // step 2 (to 3 once shouldRepaint(0) holds), step 3 and step 4
                                // runs per tick.
                                if (ActionProcessor.getWidth(activeAction) == 1 && Assembler.isValid(activeAction)) {
                                    Assembler.bindResources(activeAction);
                                    activeAction.ints[3] = 2;
                                }
                                if (ActionProcessor.getWidth(activeAction) == 2 && ActionProcessor.shouldRepaint(0, activeAction)) {
                                    activeAction.ints[3] = 3;
                                } else if (ActionProcessor.getWidth(activeAction) == 3) {
                                    // Step 3 sets the action's bounds to the root's, processes it,
                                    // attaches it to the root unless its status is 34, dispatches
                                    // it, hides the root's refs[10].refs[9] and moves to step 4.
                                    ActionProcessor.setBounds(ActionProcessor.getLeft(juman), getOffset(juman), getLength(juman), ActionProcessor.getHeight(juman), activeAction);
                                    BlockCodec.updateHandlers(activeAction);
                                    if (activeAction.status != 34) {
                                        BoardLayout.setSibling(Assembler.getRoot(), activeAction);
                                    }
                                    Assembler.dispatch(activeAction);
                                    BoardLayout.applyState(false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[9]);
                                    activeAction.ints[3] = 4;
                                    resetNode(activeAction);
                                } else if (ActionProcessor.getWidth(activeAction) == 4 && ActionProcessor.canAdvance(activeAction)) {
                                    juman.ints[1] = 0;
                                    obj.refs[0] = activeAction;
                                    obj.refs[1] = null;
                                    activeAction.ints[3] = 5;
                                    if (obj.refs[2] != null) {
                                        ActionProcessor.linkChild((GameObject) obj.refs[2], activeAction, obj);
                                        obj.refs[2] = null;
                                    } else {
                                        processOp(activeAction);
                                    }
                                }
                            }
                        }
                        // Unless obj is detached, its refs[4] is unlisted at the end of every
                        // status-135 tick.
                        if (!isDetached(obj)) {
                            Assembler.removeFromList((GameObject) obj.refs[4]);
                        }
                    }
                }
            }
        }
    }


/*
 * Drives a multi-state flow kept in node.ints[0], and in its parse step builds a deck tree from a
 * flat list of integer items read by position from node.refs[0].refs[0].refs[0]. stepState is
 * called repeatedly with an event; each call acts only on the current state and usually sets the
 * next one. State 2 always leaves ints[0] at 3, 4, 5 or 7, so the parse runs once each time the
 * flow reaches it. writeNode serializes object trees by recursing on each object's status into a
 * byte output, and moveToWaste supplies one flag of the status-150 record. Shared objects are
 * reached through Assembler.getRoot().refs[10], whose refs[13] is the board that receives commands.
 */
	public static void stepState(int event, int param, GameObject node) {
		switch (node.ints[0]) {
		case 0:
			// Event 0 prepares the entry in node.refs[1]; if its count array sums to zero the
			// entry is reset and control goes straight to changeState(2), otherwise the flow waits
			// in state 1. Any other event also hands off to changeState(2).
			if (event == 0) {
				Assembler.prepareEntry((GameObject) node.refs[1]);
				ActionProcessor.refresh();
				if (BoardLayout.sumCounts((int[]) ((GameObject) node.refs[1]).refs[2]) == 0) {
					BoardLayout.resetEntry(0, (GameObject) node.refs[1]);
					Assembler.changeState(2, node);
					return;
				}
				node.ints[0] = 1;
				return;
			}
			Assembler.changeState(2, node);
			return;
		case 1:
			// State 1 passes the raw event to changeState as its target.
			Assembler.changeState(event, node);
			return;
		case 2: {
			// readCode picks the deck object: 0 gives GameObject(2), 1 gives GameObject(82), and
			// any other code leaves deck null when it reaches initNode.
			int code = BoardLayout.readCode(node);
			GameObject deck = null;
			if (code == 0) {
				deck = new GameObject(2);
			} else if (code == 1) {
				deck = new GameObject(82);
			}
			GameObject board = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];

			GameObject data = (GameObject) node.refs[0];
			GameObject deckResult = new GameObject(148);

			// === parse core deck params ===
			int[] origin = new int[2];
			for (int i = 0; i < origin.length; i++) {
				origin[i] = -1;
			}
			// Items are read by absolute position: 0 and 1 fill the origin pair, 2 and 4 go to
			// deckResult.ints[0] and ints[2], 3 is the column count, and column data starts at
			// item 5.
			int baseDeckSize = (Integer) ActionProcessor.nextItem(0, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			int cardsPerColumn = (Integer) ActionProcessor.nextItem(1, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			origin[0] = baseDeckSize;
			origin[1] = cardsPerColumn;
			deckResult.refs[1] = origin;
			int deckLayoutWidth = (Integer) ActionProcessor.nextItem(2, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			deckResult.ints[0] = deckLayoutWidth;

			int columnCount = (Integer) ActionProcessor.nextItem(3, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			GameObject itemList = (GameObject) ((GameObject) data.refs[0]).refs[0];
			int idx = 5;
			int deckOption = (Integer) ActionProcessor.nextItem(4, itemList);
			deckResult.ints[2] = deckOption;

			// === parse columns ===
			for (int col = 0; col < columnCount; col++) {
				// Each column takes four items (primary, secondary, count, card count) followed by
				// three items per card, so a column with n cards spans 4 + 3n items; a first
				// column with two cards uses items 5 to 14 and the next column starts at 15.
				GameObject column = new GameObject(203);
				for (int field = 0; field < 4; field++) {
					int value = (Integer) ActionProcessor.nextItem(idx, (GameObject) ((GameObject) data.refs[0]).refs[0]);
					idx++;
					switch (field) {
					case 0:
						Assembler.setLength(value, column);
						break;
					case 1:
						Assembler.assignSecondary(value, column);
						break;
					case 2:
						ActionProcessor.setCount(value, column);
						break;
					case 3:
						// === parse cards in column ===
						if (value != 0) {
							for (int i = 0; i < value; i++) {
								// cardStart equals idx because idx only advances after the card's
								// three items are read: a value, a flag stored as 1 only when the
								// item is exactly 1 (any other value gives 0), and a position.
								int cardStart = idx;
								GameObject card = new GameObject(90);
								BoardLayout.setValue(((Integer) ActionProcessor.nextItem(idx, (GameObject) ((GameObject) data.refs[0]).refs[0])).intValue(), card);
								int flag;
								if (((Integer) ActionProcessor.nextItem(idx + 1, (GameObject) ((GameObject) data.refs[0]).refs[0])).intValue() == 1) {
									flag = 1;
								} else {
									flag = 0;
								}
								card.state = (short) flag;
								int cardPos = (Integer) ActionProcessor.nextItem(cardStart + 2, (GameObject) ((GameObject) data.refs[0]).refs[0]);
								card.ints[1] = cardPos;
								((Vector) column.refs[2]).addElement(card);
								idx += 3;
							}
						}
						break;
					default:
						break;
					}
				}
				((Vector) deckResult.refs[3]).addElement(column);
			}

			// pos marks where layout A starts, so the slot section can be located from it
			// afterwards.
			int pos = idx;

			// === parse layout A ===
			int numRows = (Integer) ActionProcessor.nextItem(idx, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			int afterRows = idx + 1;
			int numCols = (Integer) ActionProcessor.nextItem(afterRows, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			GameObject layoutAFlags = (GameObject) ActionProcessor.nextItem(afterRows + 1, (GameObject) ((GameObject) data.refs[0]).refs[0]);

			// The flag array holds two entries per cell; 3 rows by 4 columns copies 24 ints. The
			// -1 prefill is fully overwritten, and a source array shorter than this makes the copy
			// throw ArrayIndexOutOfBoundsException.
			int layoutAArraySize = numRows * numCols * 2;
			int[] layoutAExtractedFlags = new int[layoutAArraySize];
			for (int i = 0; i < layoutAExtractedFlags.length; i++)
				layoutAExtractedFlags[i] = -1;
			for (int i = 0; i < layoutAArraySize; i++)
				layoutAExtractedFlags[i] = ((int[]) layoutAFlags.refs[0])[i];
			GameObject layoutA = new GameObject(layoutAExtractedFlags, 2, numCols, numRows);

			deckResult.refs[0] = layoutA;

			// === parse slot states ===
			int slotCountPos = pos + 3;
			int slotPos = slotCountPos + 1;
			int slotRowCount = (Integer) ActionProcessor.nextItem(slotCountPos, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			for (int row = 0; row < slotRowCount; row++) {
				GameObject slot = new GameObject(((Integer) ActionProcessor.nextItem(slotPos, (GameObject) ((GameObject) data.refs[0]).refs[0])).intValue(), 212);
				((Vector) deckResult.refs[2]).addElement(slot);
				int cursor = slotPos + 1;
				int layoutBCount;
				// A slot whose base count is 2 stores two boards of 5 items; any other base count
				// stores one board of 6 items. Both are spread into 7-entry arrays whose skipped
				// positions stay -1.
				if (getBaseCount(slot) == 2) {
					layoutBCount = 2;
				} else {
					layoutBCount = 1;
				}
				for (int layoutBIndex = 0; layoutBIndex < layoutBCount; layoutBIndex++) {
					int columnsPerBoardCount;
					if (getBaseCount(slot) == 2) {
						columnsPerBoardCount = 5;
					} else {
						columnsPerBoardCount = 6;
					}

					int base = cursor;
					boolean isLayoutA = (layoutBCount == 1) ? true : false;

					int[] slotCards = new int[7];
					for (int k = 0; k < slotCards.length; k++) {
						slotCards[k] = -1;
					}
					int readIndex = -1;
					int writeIndex = -1;
					// single-board slots skip position 1, double-board slots skip positions 4 and 5
					while (++readIndex < columnsPerBoardCount && ++writeIndex < 7) {
						int card = (Integer) ActionProcessor.nextItem(base + readIndex, (GameObject) ((GameObject) data.refs[0]).refs[0]);
						if (isLayoutA) {
							if (writeIndex == 1) {
								writeIndex = 2;
							}
						} else if (writeIndex == 4) {
							writeIndex = 6;
						}
						slotCards[writeIndex] = card;
					}
					((int[][]) slot.refs[2])[layoutBIndex] = slotCards;
					cursor += columnsPerBoardCount;
				}

				// Each of the slot's base-count columns then takes five items, a count and four
				// details; every column state is also wrapped with its slot in a link appended to
				// deckResult.refs[4].
				int colCount = cursor;
				for (int colIndex = 0; colIndex < getBaseCount(slot); colIndex++) {
					GameObject columnState = new GameObject(167);
					int detailStart = colCount + 1;
					ActionProcessor.setCount(((Integer) ActionProcessor.nextItem(colCount, (GameObject) ((GameObject) data.refs[0]).refs[0])).intValue(), columnState);
					for (int j = 0; j < 4; j++) {
						int detail = (Integer) ActionProcessor.nextItem(detailStart + j, (GameObject) ((GameObject) data.refs[0]).refs[0]);
						((int[]) columnState.refs[2])[j] = detail;
					}
					((GameObject[]) slot.refs[0])[colIndex] = columnState;
					GameObject link = new GameObject(slot, columnState, 85);
					((Vector) deckResult.refs[4]).addElement(link);
					colCount += 5;
				}

				// Two blocks of eight items always follow, so a slot with base count 2 spans 1 +
				// 10 + 10 + 16 = 37 items, and slotPos moves past them to the next slot.
				int layoutBStart = colCount;
				for (int layoutBIndex = 0; layoutBIndex < 2; layoutBIndex++) {
					int startOfSlot = layoutBStart;
					int[] globalModifier = new int[8];
					for (int k = 0; k < globalModifier.length; k++) {
						globalModifier[k] = -1;
					}
					for (int globalModIndex = 0; globalModIndex < 8; globalModIndex++) {
						globalModifier[globalModIndex] = (Integer) ActionProcessor.nextItem(startOfSlot + globalModIndex, (GameObject) ((GameObject) data.refs[0]).refs[0]);
					}
					((int[][]) slot.refs[1])[layoutBIndex] = globalModifier;
					layoutBStart += 8;
				}
				slotPos = layoutBStart;
			}

			// === apply state modifiers ===
			for (int i = 0; i < ((Vector) deckResult.refs[3]).size(); i++) {
				// Every column gets refs[0] from the fixed modifyState(6, 9, data) call; the
				// second pass derives refs[1] from the column's own index and length.
				GameObject column = (GameObject) ((Vector) deckResult.refs[3]).elementAt(i);
				GameObject columnState = ActionProcessor.createSprite(6, 9, data);
				column.refs[0] = columnState;
			}
			for (int i = 0; i < ((Vector) deckResult.refs[3]).size(); i++) {
				GameObject column = (GameObject) ((Vector) deckResult.refs[3]).elementAt(i);
				GameObject columnState = ActionProcessor.createSprite(ActionProcessor.getIndex(column), Assembler.getLength(column), data);
				column.refs[1] = columnState;
			}

			// data.ints[0] selects the count adjustment: mode 0 sets columns with slot index 1 or
			// 3 to that same count, mode 1 marks every card with index 1 and gives slot index 1 a
			// count of 3 and slot index 2 a count of 1, and any other mode scrambles the values.
			if (data.ints[0] == 0) {
				Vector columns = (Vector) deckResult.refs[3];
				int size = columns.size();
				for (int i = 0; i < size; i++) {
					GameObject column = (GameObject) columns.elementAt(i);
					if (getSlotIndex(column) == 1) {
						ActionProcessor.setCount(1, column);
					} else if (getSlotIndex(column) == 3) {
						ActionProcessor.setCount(3, column);
					}
				}
			} else if (data.ints[0] == 1) {
				Vector columns = (Vector) deckResult.refs[3];
				int size = columns.size();
				for (int i = 0; i < size; i++) {
					GameObject column = (GameObject) columns.elementAt(i);
					Vector cards = (Vector) column.refs[2];
					int cardCount = cards.size();
					for (int j = 0; j < cardCount; j++) {
						((GameObject) cards.elementAt(j)).index = 1;
					}
					if (getSlotIndex(column) == 1) {
						ActionProcessor.setCount(3, column);
					} else if (getSlotIndex(column) == 2) {
						ActionProcessor.setCount(1, column);
					}
				}
			} else {
				Vector columns = (Vector) deckResult.refs[3];
				for (int i = 0; i < columns.size(); i++) {
					int index = ActionProcessor.getIndex((GameObject) columns.elementAt(i));
					// Column i takes the getIndex value of a randomly chosen column, and that
					// column takes the value column i had before.
					int other = ActionProcessor.nextRandom(false) % columns.size();
					GameObject column = (GameObject) columns.elementAt(i);
					ActionProcessor.setCount(ActionProcessor.getIndex((GameObject) columns.elementAt(other)), column);
					ActionProcessor.setCount(index, (GameObject) columns.elementAt(other));
				}
			}
			// Modes 2, 3 and 4 choose the active slot at random instead of copying it from layout
			// A's ints[1].
			if (data.ints[0] != 2 && data.ints[0] != 3 && data.ints[0] != 4) {
				deckResult.ints[1] = ((GameObject) deckResult.refs[0]).ints[1];
				activeEntry(deckResult);
			} else {
				int slotIndex = -1;
				int size = ((Vector) deckResult.refs[3]).size();
				// The cursor advances before the first check, so a random start of 3 with four
				// columns examines column 0 first. The loop ends only once a column whose getIndex
				// is not 6 yields a slot index other than -1, and an empty column list makes the
				// modulo throw ArithmeticException.
				int cursor = ActionProcessor.nextRandom(false) % size;
				while (slotIndex == -1) {
					cursor = (cursor + 1) % size;
					if (ActionProcessor.getIndex((GameObject) ((Vector) deckResult.refs[3]).elementAt(cursor)) != 6) {
						slotIndex = getSlotIndex((GameObject) ((Vector) deckResult.refs[3]).elementAt(cursor));
					}
				}
				deckResult.ints[1] = slotIndex;
				activeEntry(deckResult);
			}
			// activeEntry is read again after ints[1] is set, and the returned entry is flagged
			// with state 1.
			activeEntry(deckResult).state = 1;

			// For slots with base count 2, the entries found by each child's index get ints[0] and
			// ints[3] set to that child's position, 0 or 1.
			for (int i = 0; i < ((Vector) deckResult.refs[2]).size(); i++) {
				GameObject slot = (GameObject) ((Vector) deckResult.refs[2]).elementAt(i);
				if (getBaseCount(slot) == 2) {
					GameObject[] children = ActionProcessor.getChildren(slot);
					for (int j = 0; j < 2; j++) {
						ActionProcessor.findByKey(ActionProcessor.getIndex(children[j]), slot).ints[0] = j;
						ActionProcessor.findByKey(ActionProcessor.getIndex(children[j]), slot).ints[3] = j;
					}
				}
			}

			// initNode receives the finished tree; then a pending cell is decoded into the board
			// before command 24 is sent, and otherwise command 17 is sent.
			Assembler.initNode(deckResult, deck, board);
			GameObject cell = BoardLayout.getCell(4, (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[6]).refs[0]);

			if (BoardLayout.hasPending(cell)) {
				decodeNode(cell, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
				BoardLayout.postEvent(24, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
			} else {
				BoardLayout.postEvent(17, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
			}

			// The board count picks the next state: 6 leads to state 3, 0 to 5, 7 to 7, and any
			// other count to 4.
			if (getCount(board) == 6) {
				node.ints[0] = 3;
				return;
			}
			if (getCount(board) == 0) {
				node.ints[0] = 5;
				return;
			}
			if (getCount(board) == 7) {
				node.ints[0] = 7;
				return;
			}
			node.ints[0] = 4;
			return;
		}
		case 3:
			// State 3 moves on to state 4 and sends command 16 in a single step.
			node.ints[0] = 4;
			BoardLayout.postEvent(16, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
			return;
		case 4:
			// Event 7 clears the player pair but does not return, so it also reaches returnToIdle
			// below. Event 9 is the only event that leaves state 4 with no action.
			if (event == 7) {
				GameObject player = (GameObject) node.refs[1];
				player.ints[0] = -1;
				player.ints[1] = -1;
			}
			if (event == 8) {
				node.ints[0] = 6;
				return;
			}
			if (event == 10) {
				node.ints[0] = 5;
				BoardLayout.postEvent(1, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
				return;
			}
			if (event == 11) {
				node.ints[0] = 7;
				BoardLayout.postEvent(20, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
				return;
			}
			if ((event != 9) && (event != 10)) {
				ActionProcessor.returnToIdle(node);
			}
			return;
		case 5:
			// State 5 reacts only to event 11.
			if (event == 11) {
				node.ints[0] = 7;
				BoardLayout.postEvent(20, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
			}
			return;
		case 6:
			// If the counts under refs[10].refs[14].refs[1] sum to zero or less, the flow returns
			// to idle and the player pair is cleared without ints[0] being set here; otherwise it
			// moves to state 1, sends command 0 and releases the node's buffer.
			if (BoardLayout.sumCounts((int[]) ((GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[14])
					.refs[1]).refs[2]) <= 0) {
				ActionProcessor.refresh();
				ActionProcessor.returnToIdle(node);
				GameObject player = (GameObject) node.refs[1];
				player.ints[0] = -1;
				player.ints[1] = -1;
				return;
			}
			node.ints[0] = 1;
			BoardLayout.postEvent(0, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
			ActionProcessor.updateView((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
			ActionProcessor.refresh();
			releaseBuffer(node);
			return;
		case 7:
			// Event 7 closes out state 7 and restarts the flow at state 0; any other event is
			// ignored.
			if (event == 7) {
				BoardLayout.postEvent(2, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
				ActionProcessor.updateView((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
				ActionProcessor.refresh();
				releaseBuffer(node);
				GameObject player = (GameObject) node.refs[1];
				player.ints[0] = -1;
				player.ints[1] = -1;
				node.ints[0] = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * applyState always runs on node.refs[17]; only when active is true is the same object then
	 * passed to updateRoot and then releaseRecursive.
	 */
	public static void applyNodeState(boolean active, GameObject node) {
		BoardLayout.applyState(active, (GameObject) node.refs[17]);
		if (active) {
			BoardLayout.updateRoot((GameObject) node.refs[17]);
			BlockCodec.alignContent((GameObject) node.refs[17]);
		}
	}

	// Serializes a node to the output according to its type.
	public static void writeNode(GameObject out, GameObject node) {
		// Every (byte) cast keeps only the low eight bits, so a value of 200 goes out as -56 and
		// 300 as 44.
		switch (node.status) {
		case 2:
			writeInt(node.ints[0], out);
			BoardLayout.writeByte((byte) node.ints[2], out);
			BoardLayout.writeByte((byte) node.ints[3], out);
			return;
		case 5:
			for (int i = 0; i < 4; i++)
				BoardLayout.writeByte((byte) ((int[]) node.refs[0])[i], out);
			return;
		case 6: {
			// The count byte comes first; children are then taken one at a time with nextChild,
			// and each is handed back with putBack right after it is written, before the next is
			// fetched.
			int count = getBaseCount((GameObject) node.refs[0]);
			BoardLayout.writeByte((byte) count, out);
			for (int i = 0; i < count; i++) {
				GameObject child = dequeue((GameObject) node.refs[0]);
				writeNode(out, child);
				ActionProcessor.tryAppend(child, (GameObject) node.refs[0]);
			}
			return;
		}
		case 82:
			writeInt(node.ints[0], out);
			BoardLayout.writeByte((byte) node.ints[2], out);
			BoardLayout.writeByte((byte) node.ints[3], out);
			return;
		case 85:
			writeNode(out, (GameObject) node.refs[1]);
			return;
		case 90:
			BoardLayout.writeByte((byte) node.ints[0], out);
			writeBoolean(node.index != 0, out);
			return;
		case 95:
			// Status 95 writes ints[1] before ints[0].
			BoardLayout.writeByte((byte) node.ints[1], out);
			BoardLayout.writeByte((byte) node.ints[0], out);
			return;
		case 115:
			for (int i = 0; i < 3; i++)
				BoardLayout.writeByte((byte) ((int[]) node.refs[0])[i], out);
			return;
		case 116:
			writeInt(node.ints[0], out);
			return;
		case 148:
			// Only ints[1] and the elements of the two lists are written; no list length precedes
			// either list.
			BoardLayout.writeByte((byte) node.ints[1], out);
			for (int i = 0; i < ((Vector) node.refs[3]).size(); i++)
				writeNode(out, (GameObject) ((Vector) node.refs[3]).elementAt(i));
			for (int i = 0; i < ((Vector) node.refs[4]).size(); i++)
				writeNode(out, (GameObject) ((Vector) node.refs[4]).elementAt(i));
			return;
		case 150: {
			GameObject settings = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11];
			short settingsFlag = settings.state;
			short settingsId = BoardLayout.getShortId((GameObject) settings.refs[0]);
			short globalValue = Assembler.getGlobalValue();
			short nodeCode = ActionProcessor.getShortCode(node);
			// moveToWaste reads the vibration switch, which the load restores, before any byte is
			// written; the header mixes real values with fixed zero and false fields in a set
			// order, followed by refs[0] and two 12-byte arrays, refs[4] before refs[1].
			boolean waste = moveToWaste(Assembler.getSingleton());
			writeBoolean(settingsFlag != 0, out);
			Assembler.writeShort(settingsId, out);
			BoardLayout.writeByte((byte) 0, out);
			writeBoolean(false, out);
			Assembler.writeShort((short) 0, out);
			Assembler.writeShort((short) 0, out);
			writeBoolean(waste, out);
			writeInt(globalValue, out);
			writeInt(nodeCode, out);
			writeBoolean(node.state != 0, out);
			writeNode(out, (GameObject) node.refs[0]);
			int[] firstValues = (int[]) node.refs[4];
			for (int i = 0; i < 12; i++)
				BoardLayout.writeByte((byte) firstValues[i], out);
			int[] secondValues = (int[]) node.refs[1];
			for (int i = 0; i < 12; i++)
				BoardLayout.writeByte((byte) secondValues[i], out);
			ActionProcessor.setDirty(true, out);
			return;
		}
		case 155:
			// ints[0] serves both as the count byte and as the number of ints written after it.
			writeInt(node.ints[1], out);
			BoardLayout.writeByte((byte) node.ints[0], out);
			for (int i = 0; i < node.ints[0]; i++)
				writeInt(((int[]) node.refs[0])[i], out);
			return;
		case 158:
			writeInt(node.ints[1], out);
			BoardLayout.writeByte((byte) node.ints[0], out);
			writeBoolean(node.state != 0, out);
			return;
		case 167:
			// The eight ints go out in the order 7, 5, 4, 1, 2, 6, 0, 3, then three bytes from
			// refs[0].
			BoardLayout.writeByte((byte) node.ints[7], out);
			BoardLayout.writeByte((byte) node.ints[5], out);
			BoardLayout.writeByte((byte) node.ints[4], out);
			BoardLayout.writeByte((byte) node.ints[1], out);
			BoardLayout.writeByte((byte) node.ints[2], out);
			BoardLayout.writeByte((byte) node.ints[6], out);
			BoardLayout.writeByte((byte) node.ints[0], out);
			BoardLayout.writeByte((byte) node.ints[3], out);
			for (int i = 0; i < 3; i++)
				BoardLayout.writeByte((byte) ((int[]) node.refs[0])[i], out);
			return;
		case 177:
			BoardLayout.writeByte((byte) node.ints[0], out);
			for (int i = 0; i < 12; i++)
				BoardLayout.writeByte((byte) ((int[]) node.refs[0])[i], out);
			return;
		case 182:
			BoardLayout.writeByte((byte) node.ints[0], out);
			return;
		case 187: {
			// seek runs before the pending check and the write; the pending flag goes out as a
			// full int, 1 or 0, and state is cleared once the bytes are written.
			Assembler.seek(0, node);
			int pending;
			if (BoardLayout.hasPending(node)) {
				pending = 1;
			} else {
				pending = 0;
			}
			writeInt(pending, out);
			BoardLayout.writeBytes((byte[]) node.refs[0], Assembler.countOf(node), out);
			node.state = 0;
			return;
		}
		case 188:
			// Each boolean becomes one byte, 1 or 0: 13 come from refs[0], then 12 each from
			// refs[2], refs[3], refs[4] and refs[1].
			for (int i = 0; i < 13; i++)
				BoardLayout.writeByte((byte) (((boolean[]) node.refs[0])[i] ? 1 : 0), out);
			for (int i = 0; i < 12; i++)
				BoardLayout.writeByte((byte) (((boolean[]) node.refs[2])[i] ? 1 : 0), out);
			for (int i = 0; i < 12; i++)
				BoardLayout.writeByte((byte) (((boolean[]) node.refs[3])[i] ? 1 : 0), out);
			for (int i = 0; i < 12; i++)
				BoardLayout.writeByte((byte) (((boolean[]) node.refs[4])[i] ? 1 : 0), out);
			for (int i = 0; i < 12; i++)
				BoardLayout.writeByte((byte) (((boolean[]) node.refs[1])[i] ? 1 : 0), out);
			ActionProcessor.setDirty(true, out);
			return;
		case 193:
			for (int i = 0; i < ((Vector) node.refs[0]).size(); i++)
				writeNode(out, (GameObject) ((Vector) node.refs[0]).elementAt(i));
			return;
		case 203:
			// Status 203 writes refs[0], then every element of refs[2] with no count before them,
			// then ints[1] and a state flag.
			writeNode(out, (GameObject) node.refs[0]);
			for (int i = 0; i < ((Vector) node.refs[2]).size(); i++)
				writeNode(out, (GameObject) ((Vector) node.refs[2]).elementAt(i));
			BoardLayout.writeByte((byte) node.ints[1], out);
			writeBoolean(node.state != 0, out);
			return;
		case 231:
			// adjustOffset runs before any field is read.
			BoardLayout.adjustOffset(node);
			BoardLayout.writeByte((byte) node.state, out);
			writeInt(((GameObject) node.refs[2]).ints[0], out);
			for (int i = 0; i < 8; i++)
				writeInt(((int[]) node.refs[4])[i], out);
			ActionProcessor.setDirty(true, out);
			return;
		case 233:
			for (int i = 0; i < 7; i++)
				BoardLayout.writeByte((byte) ((int[]) node.refs[0])[i], out);
			BoardLayout.writeByte((byte) node.ints[0], out);
			return;
		default: {
			// The default layout recurses into refs[10] and refs[3], writes 27 booleans from
			// refs[1], refs[2] and refs[0], then refs 4, 5, 9 and 8; only refs[11] is checked for
			// null, so a null in any other child slot fails when its status is read.
			writeNode(out, (GameObject) node.refs[10]);
			BoardLayout.writeByte((byte) node.ints[1], out);
			BoardLayout.writeByte((byte) node.state, out);
			BoardLayout.writeByte((byte) node.count, out);
			BoardLayout.writeByte((byte) node.index, out);
			writeNode(out, (GameObject) node.refs[3]);
			boolean[] firstFlags = (boolean[]) node.refs[1];
			for (int i = 0; i < 6; i++)
				writeBoolean(firstFlags[i], out);
			boolean[] secondFlags = (boolean[]) node.refs[2];
			for (int i = 0; i < 9; i++)
				writeBoolean(secondFlags[i], out);
			boolean[] thirdFlags = (boolean[]) node.refs[0];
			for (int i = 0; i < 12; i++)
				writeBoolean(thirdFlags[i], out);
			writeNode(out, (GameObject) node.refs[4]);
			writeNode(out, (GameObject) node.refs[5]);
			writeNode(out, (GameObject) node.refs[9]);
			writeNode(out, (GameObject) node.refs[8]);
			if (node.refs[11] != null)
				writeNode(out, (GameObject) node.refs[11]);
			return;
		}
		}
	}

	public static boolean moveToWaste(GameObject node) {
		// Objects whose status is not 178 report whether their state is non-zero; status 178
		// reports whether ints[4] is non-zero instead.
		if (node.status != 178) {
			return node.state != 0;
		}
		if (node.ints[4] != 0) {
			return true;
		}
		return false;
	}


/*
 * Restores game objects from a byte stream and tears them down again, choosing the work by each
 * object's status code. decodeNode reads through a cursor object whose refs[0] holds the bytes and
 * ints[1] the read position. It fills the target's fields and arrays and recurses into child
 * objects and Vector members in a fixed order. release walks similar child links, clearing arrays,
 * emptying Vectors and unlinking objects from their list. arrangeBlocks reorders three slot flags
 * and their Text values, then lays out a panel and an optional marker around the selected slot.
 */
	// Reads the saved state of a node from the stream held by the first argument, by node type.
	private static void decodeNode(GameObject node, GameObject target) {
		// Every case reads by position, so the count, width and order of reads for each status
		// must match the stream exactly. One missing or extra read shifts every later value,
		// including those a parent reads after a recursive call returns.
		switch (target.status) {
			case 2: {
				target.ints[0] = readInt( node);
				// ints[1] takes the same stored value as ints[0], so both start equal after
				// loading; statuses 82 and 116 do the same.
				target.ints[1] = target.ints[0];
				target.ints[2] = Assembler.readByte(node);
				target.ints[3] = Assembler.readByte(node);
				return;
			}
			case 5: {
				// Fills the first four entries of the int array already held in refs[0], which
				// must have at least four slots.
				for (int i = 0; i < 4; i++) {
					((int[]) target.refs[0])[i] = Assembler.readByte(node);
				}
				return;
			}
			case 6: {
				// The item count is one byte; each item is built as a status-5 object, filled by
				// the status-5 case, then passed to tryAppend with the object in refs[0].
				int count = Assembler.readByte(node);
				for (int i = 0; i < count; i++) {
					GameObject item = new GameObject(5);
					decodeNode( node, item);
					ActionProcessor.tryAppend( item, (GameObject) target.refs[0]);
				}
				return;
			}
			case 82: {
				target.ints[0] = readInt( node);
				target.ints[1] = target.ints[0];
				target.ints[2] = Assembler.readByte(node);
				target.ints[3] = Assembler.readByte(node);
				return;
			}
			case 95: {
				// The two bytes come in reverse field order: the first goes to ints[1], the second
				// to ints[0].
				target.ints[1] = Assembler.readByte(node);
				target.ints[0] = Assembler.readByte(node);
				return;
			}
			case 115: {
				for (int i = 0; i < 3; i++) {
					((int[]) target.refs[0])[i] = Assembler.readByte(node);
				}
				return;
			}
			case 158: {
				target.ints[1] = readInt( node);
				target.ints[0] = Assembler.readByte(node);
				// Any byte other than 1 yields 0, so the stored flag becomes 0 or 1.
				target.state = (short) (Assembler.readByte(node) == 1 ? 1 : 0);
				return;
			}
			case 116: {
				target.ints[0] = readInt( node);
				target.ints[1] = target.ints[0];
				return;
			}
			case 203: {
				// Decodes refs[0] first, then each member of the Vector in refs[2] in index order,
				// before the two trailing bytes; the Vector must already hold as many members as
				// the stream has records.
				decodeNode( node, (GameObject) target.refs[0]);
				for (int i = 0; i < ((Vector) target.refs[2]).size(); i++) {
					decodeNode(node, (GameObject) ((Vector) target.refs[2]).elementAt(i));
				}
				target.ints[1] = Assembler.readByte(node);
				target.state = (short) (Assembler.readByte(node) == 1 ? 1 : 0);
				return;
			}
			case 188: {
				// When hasPending is false nothing is read, so the stream position stays put and
				// the arrays keep their current values; statuses 150 and 231 follow the same rule.
				if (!BoardLayout.hasPending(node)) {
					return;
				}
				// Reads 61 bytes: 13 into refs[0], then 12 each into refs[2], refs[3], refs[4] and
				// refs[1]; only a byte equal to 1 becomes true.
				for (int i = 0; i < 13; i++) {
					((boolean[]) target.refs[0])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 12; i++) {
					((boolean[]) target.refs[2])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 12; i++) {
					((boolean[]) target.refs[3])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 12; i++) {
					((boolean[]) target.refs[4])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 12; i++) {
					((boolean[]) target.refs[1])[i] = Assembler.readByte(node) == 1;
				}
				return;
			}
			case 85: {
				GameObject child = (GameObject) target.refs[1];
				decodeNode(node, child);
				return;
			}
			case 150: {
				if (!BoardLayout.hasPending(node)) {
					return;
				}
				// The marker is read first but applied to the session object only after the rest
				// of the record is decoded.
				short marker = (short) (Assembler.readByte(node) == 1 ? 1 : 0);
				// values stored in the stream but not used here
				Assembler.readShort( node);
				Assembler.readByte(node);
				Assembler.readByte(node);
				Assembler.readShort( node);
				Assembler.readShort( node);
				boolean drawListVisible = Assembler.readByte(node) == 1;
				// currentScreen and levelIndex are read as ints but later narrowed to short, so
				// values outside the short range wrap.
				int currentScreen = readInt( node);
				int levelIndex = readInt( node);
				target.state = (short) (Assembler.readByte(node) == 1 ? 1 : 0);
				decodeNode( node, (GameObject) target.refs[0]);
				for (int i = 0; i < 12; i++) {
					((int[]) target.refs[4])[i] = Assembler.readByte(node);
				}
				for (int i = 0; i < 12; i++) {
					((int[]) target.refs[1])[i] = Assembler.readByte(node);
				}
				// The session object is reached from the root through refs[10] then refs[11]; a
				// null link at either step throws NullPointerException.
				GameObject session = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11];
				session.state = marker;
				// Only a marker of 0 triggers updateState on the session's refs[0] object.
				if (marker == 0) {
					BoardLayout.stop( (GameObject) session.refs[0]);
				}
				ActionProcessor.setListVisible(drawListVisible, Assembler.getSingleton( ));
				writeShort((short) currentScreen);
				BoardLayout.setFlag((short) levelIndex, target);
				return;
			}
			case 167: {
				target.ints[7] = Assembler.readByte(node);
				target.ints[5] = Assembler.readByte(node);
				target.ints[4] = Assembler.readByte(node);
				target.ints[1] = Assembler.readByte(node);
				target.ints[2] = Assembler.readByte(node);
				target.ints[6] = Assembler.readByte(node);
				target.ints[0] = Assembler.readByte(node);
				target.ints[3] = Assembler.readByte(node);
				for (int i = 0; i < 3; i++) {
					((int[]) target.refs[0])[i] = Assembler.readByte(node);
				}
				return;
			}
			case 148: {
				target.ints[1] = Assembler.readByte(node);
				for (int i = 0; i < ((Vector) target.refs[3]).size(); i++) {
					decodeNode(node, (GameObject) ((Vector) target.refs[3]).elementAt(i));
				}
				for (int i = 0; i < ((Vector) target.refs[4]).size(); i++) {
					decodeNode(node, (GameObject) ((Vector) target.refs[4]).elementAt(i));
				}
				return;
			}
			case 187: {
				// The target is reset with seek(0) and its dirty flag set from the stored int
				// before countOf is taken. That many raw bytes are then copied straight from the
				// stream buffer at the current position.
				Assembler.seek(0, target);
				ActionProcessor.setDirty(readInt( node) == 1, target);
				byte[] output = (byte[]) target.refs[0];
				int length = Assembler.countOf( target);
				// arraycopy throws IndexOutOfBoundsException if fewer than length bytes remain or
				// the output array is shorter than length. The cursor in node.ints[1] is advanced
				// here by hand because no read helper is used.
				System.arraycopy((byte[]) node.refs[0], node.ints[1], output, 0, length);
				node.ints[1] += length;
				target.state = 0;
				return;
			}
			case 177: {
				target.ints[0] = Assembler.readByte(node);
				for (int i = 0; i < 12; i++) {
					((int[]) target.refs[0])[i] = Assembler.readByte(node);
				}
				// ints[0] is an index into the 12-entry array, with -1 meaning none, and ints[1]
				// caches the chosen entry. For example, 3 gives ints[1] = array[3] and -1 gives
				// -1; any other value outside 0..11 throws ArrayIndexOutOfBoundsException.
				if (target.ints[0] != -1) {
					target.ints[1] = ((int[]) target.refs[0])[target.ints[0]];
				} else {
					target.ints[1] = -1;
				}
				return;
			}
			case 231: {
				if (!BoardLayout.hasPending(node)) {
					return;
				}
				// Unlike the other cases, state keeps the raw byte instead of being reduced to 0
				// or 1.
				target.state = (short) (Assembler.readByte(node));
				((GameObject) target.refs[2]).ints[0] = readInt( node);
				for (int i = 0; i < 8; i++) {
					((int[]) target.refs[4])[i] = readInt( node);
				}
				return;
			}
			case 182: {
				target.ints[0] = Assembler.readByte(node);
				return;
			}
			case 155: {
				target.ints[1] = readInt( node);
				// The count is one byte, followed by that many ints, each passed to addUnique in
				// stream order.
				int count = Assembler.readByte(node);
				for (int i = 0; i < count; i++) {
					ActionProcessor.addUnique(readInt(node), target);
				}
				return;
			}
			case 193: {
				// Has no fields of its own; the Vector's member count must match the number of
				// records in the stream.
				for (int i = 0; i < ((Vector) target.refs[0]).size(); i++) {
					decodeNode(node, (GameObject) ((Vector) target.refs[0]).elementAt(i));
				}
				return;
			}
			case 233: {
				for (int i = 0; i < 7; i++) {
					((int[]) target.refs[0])[i] = Assembler.readByte(node);
				}
				target.ints[0] = Assembler.readByte(node);
				return;
			}
			case 90: {
				target.ints[0] = Assembler.readByte(node);
				// This flag goes into index, not into state as in the other cases.
				target.index = (short) (Assembler.readByte(node) == 1 ? 1 : 0);
				return;
			}
			default: {
				// Any other status is read as a composite in this fixed order: child refs[10],
				// four bytes, the refs[3] child, 6, 9 and 12 flags, then children refs[4],
				// refs[5], refs[9] and refs[8]. refs[9] is read before refs[8].
				decodeNode( node, (GameObject) target.refs[10]);
				target.ints[1] = Assembler.readByte(node);
				target.state = (short) Assembler.readByte(node);
				target.count = (short) Assembler.readByte(node);
				target.index = (short) Assembler.readByte(node);
				decodeNode( node, (GameObject) target.refs[3]);
				for (int i = 0; i < 6; i++) {
					((boolean[]) target.refs[1])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 9; i++) {
					((boolean[]) target.refs[2])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 12; i++) {
					((boolean[]) target.refs[0])[i] = Assembler.readByte(node) == 1;
				}
				decodeNode( node, (GameObject) target.refs[4]);
				decodeNode( node, (GameObject) target.refs[5]);
				decodeNode( node, (GameObject) target.refs[9]);
				decodeNode( node, (GameObject) target.refs[8]);
				// refs[11] is optional: when it is null nothing is read for it, so the stream
				// holds its data only when the object exists.
				if (target.refs[11] != null) {
					decodeNode( node, (GameObject) target.refs[11]);
				}
				return;
			}
		}
	}

	/**
	 * Reads count values with readVarInt in stream order; a count of 0 gives an empty array and a
	 * negative count throws NegativeArraySizeException.
	 */
	private static short[] readShorts( int count, GameObject node) {
		short[] values = new short[count];
		for (int i = 0; i < count; i++) {
			values[i] = readVarInt(node);
		}
		return values;
	}

	// Drops the references held by a node, by node type.
	public static void release( GameObject node) {
		switch (node.status) {
			case 5: {
				node.refs[0] = null;
				return;
			}
			case 6: {
				// Drains the queue in refs[0] while its ints[0] count is nonzero, releasing each
				// dequeued item before releasing the queue object itself.
				while (((GameObject) node.refs[0]).ints[0] != 0) {
					GameObject item = dequeue( (GameObject) node.refs[0]);
					release(item);
				}
				release((GameObject) node.refs[0]);
				node.refs[0] = null;
				node.refs[1] = null;
				return;
			}
			case 18:
			case 151: {
				Assembler.removeFromList(node);
				return;
			}
			case 14: {
				node.refs[7] = null;
				Assembler.removeFromList(node);
				return;
			}
			case 193: {
				for (int i = 0; i < ((Vector) node.refs[0]).size(); i++) {
					release((GameObject) ((Vector) node.refs[0]).elementAt(i));
				}
				((Vector) node.refs[0]).removeAllElements();
				return;
			}
			case 96: {
				node.refs[0] = null;
				return;
			}
			case 66: {
				if ((int[]) node.refs[0] != null) {
					node.refs[0] = null;
				}
				if ((int[]) node.refs[1] != null) {
					node.refs[1] = null;
				}
				return;
			}
			case 212: {
				for (int i = 0; i < 2; i++) {
					if (((int[][]) node.refs[1])[i] != null) {
						((int[][]) node.refs[1])[i] = null;
					}
				}
				node.refs[1] = null;
				for (int i = 0; i < 7; i++) {
					if (((int[][]) node.refs[2])[i] != null) {
						((int[][]) node.refs[2])[i] = null;
					}
				}
				node.refs[2] = null;
				// node.ints[0] sets how many entries of the refs[0] array are released and must
				// not exceed its length.
				for (int i = 0; i < node.ints[0]; i++) {
					release( ((GameObject[]) node.refs[0])[i]);
					((GameObject[]) node.refs[0])[i] = null;
				}
				node.refs[0] = null;
				return;
			}
			case 167: {
				node.refs[0] = null;
				node.refs[1] = null;
				node.refs[2] = null;
				return;
			}
			case 148: {
				node.refs[1] = null;
				// Members of refs[3] and refs[2] are released before their Vectors are emptied,
				// and refs[0] is released last.
				for (int i = 0; i < ((Vector) node.refs[3]).size(); i++) {
					release((GameObject) ((Vector) node.refs[3]).elementAt(i));
				}
				((Vector) node.refs[3]).removeAllElements();
				for (int i = 0; i < ((Vector) node.refs[4]).size(); i++) {
					((Vector) node.refs[4]).elementAt(i);
				}
				((Vector) node.refs[4]).removeAllElements();
				for (int i = 0; i < ((Vector) node.refs[2]).size(); i++) {
					release( (GameObject) ((Vector) node.refs[2]).elementAt(i));
				}
				((Vector) node.refs[2]).removeAllElements();
				node.refs[2] = null;
				release((GameObject) node.refs[0]);
				node.refs[0] = null;
				return;
			}
			case 203: {
				node.refs[0] = null;
				node.refs[1] = null;
				for (int i = 0; i < ((Vector) node.refs[2]).size(); i++) {
					((Vector) node.refs[2]).elementAt(i);
				}
				((Vector) node.refs[2]).removeAllElements();
				return;
			}
			case 200: {
				// Children refs[10], refs[4], refs[5] and refs[9] are released recursively, while
				// refs[3], refs[6], refs[8] and refs[11] are only unlinked. Each flag array is
				// reset to false before it is dropped.
				if (node.refs[10] != null) {
					release( (GameObject) node.refs[10]);
					node.refs[10] = null;
				}
				if (node.refs[3] != null) {
					node.refs[3] = null;
				}
				if ((boolean[]) node.refs[1] != null) {
					boolean[] flags = (boolean[]) node.refs[1];
					for (int i = 0; i < 6; i++) {
						flags[i] = false;
					}
					node.refs[1] = null;
				}
				if ((boolean[]) node.refs[2] != null) {
					boolean[] flags = (boolean[]) node.refs[2];
					for (int i = 0; i < 9; i++) {
						flags[i] = false;
					}
					node.refs[2] = null;
				}
				if ((boolean[]) node.refs[0] != null) {
					boolean[] flags = (boolean[]) node.refs[0];
					for (int i = 0; i < 12; i++) {
						flags[i] = false;
					}
					node.refs[0] = null;
				}
				if (node.refs[4] != null) {
					release( (GameObject) node.refs[4]);
					node.refs[4] = null;
				}
				if (node.refs[5] != null) {
					release( (GameObject) node.refs[5]);
					node.refs[5] = null;
				}
				if (node.refs[9] != null) {
					release( (GameObject) node.refs[9]);
					node.refs[9] = null;
				}
				if (node.refs[6] != null) {
					node.refs[6] = null;
				}
				node.refs[7] = null;
				if (node.refs[8] != null) {
					node.refs[8] = null;
				}
				if (node.refs[11] != null) {
					node.refs[11] = null;
				}
				return;
			}
			case 76: {
				// The refs[6] child gets updateState and leaves its list before the link is
				// dropped; refs[5] goes to Assembler.release, not to this method.
				GameObject child = (GameObject) node.refs[6];
				if (child != null) {
					BoardLayout.stop(child);
					Assembler.removeFromList(child);
				}
				node.refs[6] = null;
				node.refs[6] = null;
				node.refs[7] = null;
				Assembler.release((GameObject) node.refs[5]);
				node.refs[5] = null;
				Assembler.removeFromList(node);
				return;
			}
			case 38: {
				node.refs[4] = null;
				// Only refs[5] is tested, so when it is set the arrays in refs[0] to refs[3] must
				// also exist with at least 12 rows.
				if ((int[][]) node.refs[5] != null) {
					for (int i = 0; i < 12; i++) {
						((int[][]) node.refs[5])[i] = null;
						((byte[][]) node.refs[0])[i] = null;
						((byte[][]) node.refs[1])[i] = null;
						((byte[][]) node.refs[2])[i] = null;
						((byte[][]) node.refs[3])[i] = null;
					}
					node.refs[5] = (int[][]) null;
					node.refs[0] = (byte[][]) null;
					node.refs[1] = (byte[][]) null;
					node.refs[2] = (byte[][]) null;
					node.refs[3] = (byte[][]) null;
				}
				return;
			}
			case 177: {
				node.refs[0] = null;
				return;
			}
			case 155: {
				node.refs[0] = null;
				return;
			}
			case 112: {
				if (node.refs[0] != null) {
					node.refs[0] = null;
				}
				// refs[1] is released without a null check, so it must be set here.
				release((GameObject) node.refs[1]);
				node.refs[1] = null;
				return;
			}
			case 182: {
				node.refs[0] = null;
				return;
			}
			default: {
				Assembler.removeFromList(node);
			}
		}
	}

	public static int getLevel( GameObject node) {
		// Follows refs[10] then refs[16] and returns ints[0] of that object; a null link throws
		// NullPointerException.
		return ((GameObject) ((GameObject) node.refs[10]).refs[16]).ints[0];
	}

	public static void arrangeBlocks( GameObject node) {
		// countEmpty is checked again on every pass because the flags in refs[7] change inside the
		// loop. Slots 0, 1 and 2 pair with the Text values in refs[3], refs[4] and refs[5].
		for (int i = 0; i < 3; i++) {
			if (countEmpty( node) == 1 && ((int[]) node.refs[7])[i] == 0) {
				// With a count of 1 and slot i unset, i below 2: for i=1, slot 2 is cleared and
				// slot 1 set. refs[4] is placed at position 2 and refs[5] at 1, then the two
				// fields are swapped so they follow their positions.
				if (i != 2) {
					((int[]) node.refs[7])[2] = 0;
					((int[]) node.refs[7])[i] = 1;
					setIntAt(2, 0, node);
					setIntAt(i, 29, node);
					Text value = i == 0 ? (Text) node.refs[3] : (Text) node.refs[4];
					Assembler.placeSubtree(2, value, node);
					Assembler.placeSubtree(i, (Text) node.refs[5], node);
					Text temp;
					if (i == 0) {
						temp = (Text) node.refs[3];
						node.refs[3] = (Text) node.refs[5];
						node.refs[5] = temp;
					} else {
						temp = (Text) node.refs[4];
						node.refs[4] = (Text) node.refs[5];
						node.refs[5] = temp;
					}
				}
			} else if (countEmpty( node) == 2 && ((int[]) node.refs[7])[i] == 1) {
				// With a count of 2 and slot i set, i above 0, the flags become 1,0,0 and slot i's
				// Text is placed at position 0. That is refs[4] for i=1 and refs[5] for i=2; the
				// fields are not swapped here.
				if (i != 0) {
					((int[]) node.refs[7])[0] = 1;
					((int[]) node.refs[7])[1] = 0;
					((int[]) node.refs[7])[2] = 0;
					setIntAt(0, 29, node);
					setIntAt(1, 0, node);
					setIntAt(2, 0, node);
					Text value = i == 0 ? (Text) node.refs[3] : (Text) node.refs[4];
					if (i == 2) {
						value = (Text) node.refs[5];
					}
					Assembler.placeSubtree(0, value, node);
				}
			}
		}
		ActionProcessor.configureChannel(0, node);
		ActionProcessor.configureChannel(1, node);
		ActionProcessor.configureChannel(2, node);
		// Keeps entry 0 of the refs[2] position pair and centres entry 1 in a 121-unit span: a
		// size entry of 81 gives (121-81)/2 = 20, and integer division drops any half.
		Assembler.setPosition(makePair(ActionProcessor.getLeft( (GameObject) node.refs[2]), getOffset( (GameObject) node.refs[2]))[0], (short) ((121 - makePair(getLength( (GameObject) node.refs[2]), ActionProcessor.getHeight( (GameObject) node.refs[2]))[1]) / 2), (GameObject) node.refs[2]);
		// node.ints[0] must be 0..2; the marker is laid out only when that slot's flag is nonzero.
		if (((int[]) node.refs[7])[node.ints[0]] != 0) {
			GameObject selected = BoardLayout.getChildAt( BlockCodec.mapIndex(node.ints[0]), (GameObject) node.refs[2]);
			int anchor = makePair(getLength( selected), ActionProcessor.getHeight( selected))[1];
			GameObject marker = BoardLayout.getChildAt( 8, (GameObject) node.refs[2]);
			// The marker's second size entry is the selected child's plus 8, and its position sits
			// 4 before the child. A child at 30 with size 20 gives a marker at 26 with size 28,
			// overlapping it by 4 on each side.
			moveTo(makePair(getLength( marker), ActionProcessor.getHeight( marker))[0], (short) (anchor + 8), marker);
			Assembler.setPosition(makePair(ActionProcessor.getLeft( marker), getOffset( marker))[0], (short) (makePair(ActionProcessor.getLeft( selected), getOffset( selected))[1] - 4), marker);
			GameObject label = BoardLayout.getChildAt( 1, marker);
			// The label's second position entry is the marker's size entry minus its own, for
			// example 28 - 10 = 18, placing it against the marker's far edge.
			Assembler.setPosition(makePair(ActionProcessor.getLeft( label), getOffset( label))[0], (short) (makePair(getLength( marker), ActionProcessor.getHeight( marker))[1] - makePair(getLength( label), ActionProcessor.getHeight( label))[1]), label);
		}
		// updateChildren runs last, after every slot, panel and marker change.
		Assembler.updateChildren(node);
	}

	public static GameObject selectChild( GameObject node) {
		// Status 209 keeps the wanted child in refs[2]; every other status uses refs[1].
		if (node.status != 209) {
			return (GameObject) node.refs[1];
		}
		return (GameObject) node.refs[2];
	}


/**
 * Drives per-frame state and layout for GameObject nodes, and decodes tagged values from a stream
 * into them. stepState and resetNode branch on a node's status code. They show or hide child
 * objects, replay a script of key/value and label opcodes, or update option flags. resetNode calls
 * stepState for status 79 and recurses into child nodes for some statuses. advanceTime turns
 * elapsed ticks into whole steps that move a scroll position toward a target, then places content
 * and a marker. readTaggedValue either decodes a new value by type into the next slot of m's table
 * or returns an earlier value, and several helpers climb the refs[1] parent chain to the
 * status-167 ancestor to read its shared fields.
 */
    /**
     * Branches on status: 79 updates option flags, 226 replays a script, 158 recomputes state, and
     * every other status runs the selection-tracking branch that comes first.
     */
    public static void stepState(GameObject m) {
        short status = m.status;
        if (status != 79) {
            if (status != 226) {
                if (status != 158) {
                    // ints[2] keeps the previous selection and ints[1] the new one read from the
                    // shared panel at root refs[10].refs[13], so a step back is found by comparing
                    // the two.
                    m.ints[2] = m.ints[1];
                    int selected = BoardLayout.getSelectedValue((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
                    m.ints[1] = selected;
                    // Taken only when a previous selection exists (not -1) and the new index is
                    // lower. For example, previous 4 and new 2 store 3 in ints[2], show refs[7],
                    // hide refs[3], set ints[0] to 1 and ints[3] to 0, and re-register the
                    // handler. Otherwise refs[4] is hidden and refs[5] is placed at the new index.
                    if (m.ints[2] != -1 && m.ints[2] > m.ints[1]) {
                        m.ints[2] = m.ints[2] - 1;
                        BoardLayout.applyState(true, (GameObject) m.refs[7]);
                        BoardLayout.applyState(false, (GameObject) m.refs[3]);
                        m.ints[0] = 1;
                        BoardLayout.resetAll((GameObject) m.refs[6]);
                        m.ints[3] = 0;
                        registerPending(m);
                        return;
                    }
                    BoardLayout.applyState(false, (GameObject) m.refs[4]);
                    Assembler.placeAt((GameObject) m.refs[5], m.ints[1], 0, m);
                    return;
                }
                int idle;
                // state becomes 1 only when ints[0] is 0 or 1 and ints[1] is not positive. For
                // example, ints[0]=1 and ints[1]=0 give 1, while ints[1]=3 gives 0.
                if (m.ints[0] != 0 && m.ints[0] != 1 || m.ints[1] > 0) {
                    idle = 0;
                } else {
                    idle = 1;
                }
                m.state = (short) idle;
                return;
            }
            // Replays the queued script until its end marker (-124)
            BoardLayout.resetAll((GameObject) m.refs[0]);
            // The script is the shared panel's refs[11], and its ints[1] is the read cursor. Each
            // step moves the cursor before reading, so it always points at the last element
            // consumed, and the loop test checks that element.
            GameObject script = (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]).refs[11];
            BoardLayout.processState(script);
            while (BoardLayout.getMetric(script.ints[1], script) != -124) {
                script.ints[1] = script.ints[1] + 1;
                int opcode = BoardLayout.getMetric(script.ints[1], script);
                // -125 carries two operands, a key and a value, which are applied to refs[0]. When
                // that target has status 77, key 0 also sets the frame of its refs[14] and key 13
                // that of its refs[19].
                if (opcode == -125) {
                    script.ints[1] = script.ints[1] + 1;
                    int key = BoardLayout.getMetric(script.ints[1], script);
                    script.ints[1] = script.ints[1] + 1;
                    int value = BoardLayout.getMetric(script.ints[1], script);
                    GameObject target = (GameObject) m.refs[0];
                    if (target.status != 77) {
                        ActionProcessor.handleAction(key, value, target);
                        continue;
                    }
                    ActionProcessor.handleAction(key, value, target);
                    if (key == 0) {
                        Assembler.setFrame(value, (GameObject) target.refs[14]);
                        continue;
                    }
                    if (key == 13) {
                        Assembler.setFrame(value, (GameObject) target.refs[19]);
                    }
                    continue;
                }
                // -126 clears and disables the label owner refs[1], then reads one operand and
                // sets the owner's label to textFor of it. Opcodes other than -125 and -126
                // consume no operands and are skipped.
                if (opcode == -126) {
                    GameObject labelOwner = (GameObject) m.refs[1];
                    Assembler.clearContent(labelOwner);
                    Assembler.setEnabled(false, labelOwner);
                    GameObject currentOwner = (GameObject) m.refs[1];
                    script.ints[1] = script.ints[1] + 1;
                    Assembler.setLabel(loadBuffer(BoardLayout.getMetric(script.ints[1], script)), currentOwner);
                }
            }
            return;
        }
        // For status 79, the four option objects and the badge are looked up by keys 10 to 13 and
        // 4 in refs[1].refs[0]. refs[3] holds a boolean array whose entries 0 to 3 turn options
        // off.
        GameObject firstOption = (GameObject) ActionProcessor.nextItem(10, (GameObject) ((GameObject) m.refs[1]).refs[0]);
        GameObject secondOption = (GameObject) ActionProcessor.nextItem(11, (GameObject) ((GameObject) m.refs[1]).refs[0]);
        GameObject thirdOption = (GameObject) ActionProcessor.nextItem(12, (GameObject) ((GameObject) m.refs[1]).refs[0]);
        GameObject fourthOption = (GameObject) ActionProcessor.nextItem(13, (GameObject) ((GameObject) m.refs[1]).refs[0]);
        GameObject badge = (GameObject) ActionProcessor.nextItem(4, (GameObject) ((GameObject) m.refs[1]).refs[0]);
        GameObject panel = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
        boolean linkedIsTwo;
        // The linked object of the panel's refs[10] decides the first option. If its status-167
        // ancestor has ints[7] equal to 2, showTwo applies; any other value gives showOther; no
        // link gives neither. Entry 1 of refs[3] clears both.
        if (Assembler.getSelected((GameObject) panel.refs[10]) == null) {
            linkedIsTwo = false;
        } else if (findRootIndex7(Assembler.getSelected((GameObject) panel.refs[10])) == 2) {
            linkedIsTwo = true;
        } else {
            linkedIsTwo = false;
        }
        boolean showTwo = linkedIsTwo && !((boolean[]) m.refs[3])[1];
        // The same shared panel is read again, so showTwo and showOther can never both be true.
        GameObject otherPanel = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
        boolean linkedIsOther;
        if (Assembler.getSelected((GameObject) otherPanel.refs[10]) == null) {
            linkedIsOther = false;
        } else if (findRootIndex7(Assembler.getSelected((GameObject) otherPanel.refs[10])) != 2) {
            linkedIsOther = true;
        } else {
            linkedIsOther = false;
        }
        boolean showOther = linkedIsOther && !((boolean[]) m.refs[3])[1];
        boolean secondEnabled = !((boolean[]) m.refs[3])[2];
        boolean thirdEnabled = !((boolean[]) m.refs[3])[3];
        boolean fourthEnabled = !((boolean[]) m.refs[3])[0];
        // The first option is enabled when either case holds. The badge gets status 12 for the
        // value-2 case and 9 for the other, and is left unchanged when neither holds.
        boolean firstEnabled = showTwo || showOther;
        BoardLayout.applyState(firstEnabled, firstOption);
        BoardLayout.applyState(secondEnabled, secondOption);
        BoardLayout.applyState(thirdEnabled, thirdOption);
        BoardLayout.applyState(fourthEnabled, fourthOption);
        if (showTwo) {
            ActionProcessor.setStatus((short) 12, badge);
        } else if (showOther) {
            ActionProcessor.setStatus((short) 9, badge);
        }
        boolean pairEnabled = showOther || showTwo;
        // Each option's flag is also applied to a pair of indices on m itself: 4/5 for the first
        // option, 8/9 for the third, 6/7 for the second and 2/3 for the fourth.
        Assembler.applyToPair(4, 5, pairEnabled, m);
        Assembler.applyToPair(8, 9, thirdEnabled, m);
        Assembler.applyToPair(6, 7, secondEnabled, m);
        Assembler.applyToPair(2, 3, fourthEnabled, m);
    }

    /**
     * Climbs refs[1] parents until it reaches an object with status 167 and returns that object's
     * ints[7]. The chain must reach such an object, since nothing here stops at null.
     */
    public static int findRootIndex7(GameObject m) {
        if (m.status != 167) {
            return findRootIndex7((GameObject) m.refs[1]);
        }
        return m.ints[7];
    }

    /**
     * Turns elapsed ticks into whole steps of 6 ticks and carries the rest in ints[9]. For
     * example, a carry of 4 plus 5 ticks gives 1 step and a new carry of 3. Zero or negative ticks
     * count as 1.
     */
    public static void advanceTime(int ticks, GameObject m) {
        if (ticks <= 0) {
            ticks = 1;
        }
        m.ints[9] = m.ints[9] + ticks;
        int steps = m.ints[9] / 6;
        int remainder = m.ints[9] % 6;
        m.ints[9] = remainder;
        // In mode 1 (ints[4]), the target token itself advances by steps times ints[3], clamped to
        // 0 through getOffsetDelta.
        if (m.ints[4] == 1) {
            m.token = (short) BoardLayout.clamp(m.token + steps * m.ints[3], 0, getOffsetDelta(m));
        }
        // state moves toward token by at most steps per call and snaps to token if it would pass
        // it. For example, state 10, token 12 and 5 steps give 12 rather than 15.
        if (m.state != m.token) {
            int sign;
            if (m.token < m.state) {
                sign = -1;
            } else {
                sign = 1;
            }
            short direction = (short) sign;
            m.state += direction * steps;
            if (direction > 0 && m.state > m.token || direction < 0 && m.state < m.token) {
                m.state = m.token;
            }
        }
        // The final clamp keeps state within 0 through getOffsetDelta even when token does not
        // move. Content refs[11] is then shifted left by state and keeps its vertical offset.
        m.state = (short) BoardLayout.clamp(m.state, 0, getOffsetDelta(m));
        GameObject content = (GameObject) m.refs[11];
        Assembler.setPosition((short) -m.state, getOffset((GameObject) m.refs[11]), content);
        // Modes 6 and 7 count as sliding and make refs[9] visible; every other mode hides it.
        boolean sliding = m.ints[4] == 6 || m.ints[4] == 7;
        BoardLayout.applyState(sliding, (GameObject) m.refs[9]);
        if (m.refs[12] != null) {
            // The marker refs[12] is bottom-aligned to refs[2] in every mode, and only its x
            // differs. Modes 6 and 7 place it from getCounter, with mode 7 mirrored against 128.
            if (m.ints[4] != 1 && m.ints[4] != 2) {
                if (m.ints[4] == 6) {
                    GameObject marker = (GameObject) m.refs[12];
                    Assembler.setPosition((short) (Assembler.getCounter(m) - getLength((GameObject) m.refs[12]) + getOffsetDelta(m)),
                            (short) (ActionProcessor.getHeight((GameObject) m.refs[2]) - ActionProcessor.getHeight((GameObject) m.refs[12])),
                            marker);
                } else if (m.ints[4] == 7) {
                    GameObject marker = (GameObject) m.refs[12];
                    Assembler.setPosition((short) (128 - Assembler.getCounter(m) - getOffsetDelta(m)),
                            (short) (ActionProcessor.getHeight((GameObject) m.refs[2]) - ActionProcessor.getHeight((GameObject) m.refs[12])),
                            marker);
                }
            } else {
                GameObject marker = (GameObject) m.refs[12];
                int range = getOffsetDelta(m);
                short x;
                // Modes 1 and 2 move x from shorts[3] at state 0 toward m.index at full range,
                // minus the scroll and half the marker length. For example, index 10, shorts[3]
                // 50, range 40 and state 10 give 10 + 40*30/40 - 10 = 30 before the half length. A
                // zero range uses the midpoint, which avoids dividing by zero.
                if (range == 0) {
                    x = (short) ((m.index + m.shorts[3]) / 2 - m.state - getLength((GameObject) m.refs[12]) / 2);
                } else {
                    x = (short) (m.index + (m.shorts[3] - m.index) * (range - m.state) / range - m.state
                            - getLength((GameObject) m.refs[12]) / 2);
                }
                Assembler.setPosition(x,
                        (short) (ActionProcessor.getHeight((GameObject) m.refs[2]) - ActionProcessor.getHeight((GameObject) m.refs[12])),
                        marker);
            }
            // The marker is shown only in modes 1, 2, 6 and 7. In other modes it keeps its last
            // position and is hidden.
            GameObject marker = (GameObject) m.refs[12];
            boolean showMarker = m.ints[4] == 1 || sliding || m.ints[4] == 2;
            BoardLayout.applyState(showMarker, marker);
            // While sliding, refs[9] takes the short array stored under key 6 in refs[1].refs[0]
            // as its palette.
            if (sliding) {
                ActionProcessor.setPalette((short[]) ActionProcessor.nextItem(6, (GameObject) ((GameObject) m.refs[1]).refs[0]),
                        (GameObject) m.refs[9]);
            }
        }
        // Modes 4, 5, 8 and 9 also update the root.
        if (m.ints[4] == 9 || m.ints[4] == 5 || m.ints[4] == 4 || m.ints[4] == 8) {
            BoardLayout.updateRoot(m);
        }
        // Once isLoaded holds, items are laid out. Popup refs[4] then has its refs[2] shown and
        // released in mode 5, and its phase reset in any other mode.
        if (isLoaded(m)) {
            ActionProcessor.layoutItems(m);
            if (m.ints[4] == 5) {
                GameObject popup = (GameObject) m.refs[4];
                BoardLayout.applyState(true, (GameObject) popup.refs[2]);
                BlockCodec.alignContent((GameObject) popup.refs[2]);
            } else {
                Assembler.resetPhase((GameObject) m.refs[4]);
            }
        }
        // The bounds of refs[2] are always updated last, after every position above has been set.
        ActionProcessor.updateBounds((GameObject) m.refs[2]);
    }

    /**
     * Uses the same climb as findRootIndex7 and returns the status-167 ancestor's ints[4], the
     * mode that cloneWrapped uses.
     */
    public static int findRootMode(GameObject m) {
        if (m.status != 167) {
            return findRootMode((GameObject) m.refs[1]);
        }
        return m.ints[4];
    }

    // Reference 0 reads a new value and stores it in the next table slot, 1 is null,
    // higher references index values read earlier.
    public static Object readTaggedValue(byte type, boolean readTag, boolean unusedFlag, GameObject m) {
        // The reference is read first, so every value, whether new or earlier, costs at least this
        // one read from m.
        short reference = BlockCodec.readVarInt(m);
        Object result;
        // The slot number is taken from ints[2] and bumped before decoding. Nested values read
        // during decoding (case 51 and executeInstruction children) therefore get later slots, and
        // the outer value keeps this one. The table entry is written only after decoding ends.
        if (reference == 0) {
            // With readTag false, the caller's type is used and no type byte is read, as case 51
            // does for its nested header and entries.
            if (readTag) {
                type = Assembler.readByte(m);
            }
            int slot = m.ints[2];
            m.ints[2] = slot + 1;
            Object[] table = (Object[]) m.refs[4];
            switch (type) {
                case -4:
                    result = new Short(BlockCodec.readVarInt(m));
                    break;
                case -3:
                    result = new Byte(Assembler.readByte(m));
                    break;
                case -2:
                    result = new Boolean(Assembler.readBoolean(m));
                    break;
                case 5:
                    result = new Integer(readInt(m));
                    break;
                case 20:
                    BoardLayout.readInto(m, (short[]) (result = new short[3]));
                    break;
                case 33:
                    // The byte payload length is three times the level plus 4. For example, level
                    // 2 reads 10 bytes.
                    result = Assembler.readBytes(BlockCodec.readVarInt(m) * 3 + 4, m);
                    break;
                case 35:
                    {
                        Text text = new Text();
                        result = text;
                        short count = BlockCodec.readVarInt(m);
                        text.chars = null;
                        text.chars = readShorts(count, m);
                        break;
                    }
                case 36:
                    {
                        // Object-valued types create a GameObject of a fixed kind and let
                        // executeInstruction fill it from the same stream.
                        GameObject child = new GameObject(198);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 37:
                    {
                        GameObject child = new GameObject(194);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 43:
                    {
                        GameObject child = new GameObject(132);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 51:
                    {
                        // A record reads, in order: a short header as type 52, an int that is
                        // discarded, and a 17-byte body. When the first body byte exceeds 3, it
                        // then reads a count followed by that many int-array entries, each read as
                        // type -89 with no tag.
                        GameObject record = new GameObject(114);
                        result = record;
                        short[] header = (short[]) readTaggedValue((byte) 52, false, false, m);
                        record.refs[2] = header;
                        readInt(m);
                        byte[] body = Assembler.readBytes(17, m);
                        record.refs[0] = body;
                        if (((byte[]) record.refs[0])[0] > 3) {
                            record.state = BlockCodec.readVarInt(m);
                            // A count of zero or less allocates no array and reads no entries.
                            if (record.state > 0) {
                                record.refs[1] = new int[record.state][];
                            }
                            for (int k = 0; k < record.state; k++) {
                                ((int[][]) record.refs[1])[k] = (int[]) readTaggedValue((byte) -89, false, false, m);
                            }
                        }
                        break;
                    }
                case 52:
                    // Reads eight shorts per level. For example, level 3 reads 24 shorts.
                    result = readShorts(BlockCodec.readVarInt(m) << 3, m);
                    break;
                case 53:
                    {
                        GameObject child = new GameObject(197);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 68:
                    {
                        GameObject child = new GameObject(44);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 71:
                    {
                        GameObject child = new GameObject(55);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 76:
                    {
                        GameObject child = new GameObject(10);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 83:
                    {
                        GameObject child = new GameObject(163);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 85:
                    {
                        GameObject child = new GameObject(157);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 88:
                    {
                        GameObject child = new GameObject(11);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 89:
                    result = readShorts(BlockCodec.readVarInt(m), m);
                    break;
                case 90:
                    {
                        GameObject child = new GameObject(104);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 91:
                    {
                        GameObject child = new GameObject(176);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 93:
                    {
                        GameObject child = new GameObject(128);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 96:
                    {
                        GameObject child = new GameObject(52);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 97:
                    {
                        GameObject child = new GameObject(140);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 98:
                    {
                        GameObject child = new GameObject(69);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                // Unknown types decode to null, but the slot is still used up and filled with
                // null.
                default:
                    result = null;
                    break;
            }
            table[slot] = result;
        } else if (reference == 1) {
            result = null;
        } else {
            // Back-references start at 2. The index walks the chunks in refs[2] (ints[5] of them),
            // subtracting each chunk's size ints[3], then falls through to m's own table bounded
            // by ints[4]. For example, chunk sizes 5 and 3 with reference 10 give index 8, then 3,
            // then 0, so table slot 0 is returned.
            short index = (short) (reference - 2);
            int chunkCount = m.ints[5];
            for (int k = 0; k < chunkCount; k++) {
                GameObject chunk = ((GameObject[]) m.refs[2])[k];
                // Null chunks are skipped and take up no indices.
                if (chunk != null) {
                    if (index < chunk.ints[3]) {
                        return ((Object[]) chunk.refs[3])[index];
                    }
                    index -= chunk.ints[3];
                }
            }
            if (index < m.ints[4]) {
                result = ((Object[]) m.refs[4])[index];
            } else {
                // An index past ints[4] yields null instead of reading the table.
                result = null;
            }
        }
        return result;
    }

    /**
     * Puts a node back to its starting presentation according to its status. Several groups of
     * statuses share one treatment, and the default also resets refs[18] when shorts[2] is
     * nonzero.
     */
    public static void resetNode(GameObject m) {
        switch (m.status) {
            case 0:
            case 16:
            case 49:
            case 50:
            case 99:
            case 137:
            case 142:
            case 147:
            case 206:
                // Only nodes with a nonzero shorts[1] have refs[12] reset.
                if (m.shorts[1] != 0) {
                    BoardLayout.resetAll((GameObject) m.refs[12]);
                }
                return;
            case 4:
            case 31:
            case 48:
            case 117:
                BoardLayout.setRange(4, 0, 4, 0, m);
                return;
            case 14:
            case 18:
            case 76:
            case 151:
            case 165:
            case 215:
            case 223:
                // These statuses get the range (4, 0, 8, -14), re-register their handler and set
                // ints[1] to 1.
                BoardLayout.setRange(4, 0, 8, -14, m);
                registerPending(m);
                m.ints[1] = 1;
                return;
            case 34:
            case 84:
            case 89:
            case 101:
            case 110:
            case 171:
            case 207:
            case 208:
                // These statuses need no reset.
                return;
            case 65:
            case 141:
                BoardLayout.applyState(true, (GameObject) m.refs[23]);
                BoardLayout.applyState(true, (GameObject) m.refs[22]);
                m.ints[6] = 0;
                m.ints[5] = 0;
                return;
            case 68:
                BoardLayout.setRange(4, 0, 4, 0, m);
                // Recurses into refs[14], so that child is reset according to its own status.
                resetNode((GameObject) m.refs[14]);
                return;
            case 72:
                BoardLayout.applyState(false, (GameObject) m.refs[11]);
                BoardLayout.applyState(true, (GameObject) m.refs[32]);
                BoardLayout.applyState(false, (GameObject) m.refs[25]);
                BoardLayout.resetAll((GameObject) m.refs[28]);
                return;
            case 77:
                {
                    // The root is evaluated once per mode compared. Layout 0, 1 or 2 follows
                    // whichever of modes 30, 31 or 37 matches, and nothing changes in any other
                    // mode.
                    boolean isMode30 = evaluate(Assembler.getRoot()) == 30;
                    boolean isMode31 = evaluate(Assembler.getRoot()) == 31;
                    boolean isMode37 = evaluate(Assembler.getRoot()) == 37;
                    if (isMode30 || isMode31 || isMode37) {
                        BoardLayout.setRange(4, 0, 4, 0, m);
                        m.ints[2] = 2;
                        int layout = 3;
                        if (isMode30) {
                            layout = 0;
                        } else if (isMode31) {
                            layout = 1;
                        } else if (isMode37) {
                            layout = 2;
                        }
                        BoardLayout.setIndex(layout, (GameObject) m.refs[11]);
                        // Status 77 differs from 134 only by this recursive release of refs[11]
                        // after its layout is set.
                        BlockCodec.alignContent((GameObject) m.refs[11]);
                        GameObject panel = (GameObject) m.refs[11];
                        panel.ints[1] = 1;
                        panel.ints[0] = 0;
                        // The panel's handler is registered after its ints[1] is set to 1 and its
                        // ints[0] to 0.
                        registerPending(panel);
                    }
                    return;
                }
            case 79:
                // Runs only while ints[0] is 0 and then sets it to 1, so repeated resets do
                // nothing until ints[0] returns to 0. stepState takes its status-79 branch here
                // and updates the option flags.
                if (m.ints[0] == 0) {
                    ActionProcessor.applyOption(15, false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]);
                    stepState(m);
                    registerPending(m);
                    BoardLayout.resetAll((GameObject) m.refs[4]);
                    m.ints[0] = 1;
                    Assembler.refreshScreen(m);
                }
                return;
            case 134:
                {
                    boolean isMode30 = evaluate(Assembler.getRoot()) == 30;
                    boolean isMode31 = evaluate(Assembler.getRoot()) == 31;
                    boolean isMode37 = evaluate(Assembler.getRoot()) == 37;
                    if (isMode30 || isMode31 || isMode37) {
                        BoardLayout.setRange(4, 0, 4, 0, m);
                        m.ints[2] = 2;
                        int layout = 3;
                        if (isMode30) {
                            layout = 0;
                        } else if (isMode31) {
                            layout = 1;
                        } else if (isMode37) {
                            layout = 2;
                        }
                        BoardLayout.setIndex(layout, (GameObject) m.refs[11]);
                        GameObject panel = (GameObject) m.refs[11];
                        panel.ints[1] = 1;
                        panel.ints[0] = 0;
                        registerPending(panel);
                    }
                    return;
                }
            case 211:
                BoardLayout.applyState(true, (GameObject) m.refs[6]);
                BoardLayout.setRange(4, 0, 8, -14, m);
                registerPending(m);
                m.ints[1] = 1;
                // refs[6] is made visible before it is reset according to its own status.
                resetNode((GameObject) m.refs[6]);
                Assembler.resetPhase((GameObject) m.refs[5]);
                return;
            case 222:
                registerPending(m);
                BoardLayout.resetAll((GameObject) m.refs[3]);
                m.ints[0] = 0;
                // ints[1] restarts at 250 and ints[0] at 0.
                m.ints[1] = 250;
                BoardLayout.applyState(true, (GameObject) m.refs[2]);
                return;
            default:
                if (m.shorts[1] != 0) {
                    BoardLayout.resetAll((GameObject) m.refs[12]);
                }
                if (m.shorts[2] != 0) {
                    BoardLayout.resetAll((GameObject) m.refs[18]);
                }
                return;
        }
    }

    /**
     * Measures refs[7] by height when shorts[1] is nonzero and by length otherwise.
     */
    public static short getTargetPos(GameObject m) {
        if (m.shorts[1] != 0) {
            return ActionProcessor.getHeight((GameObject) m.refs[7]);
        }
        return getLength((GameObject) m.refs[7]);
    }

    /**
     * Uses the same climb and returns the status-167 ancestor's ints[6].
     */
    public static int findRootCount(GameObject m) {
        if (m.status != 167) {
            return findRootCount((GameObject) m.refs[1]);
        }
        return m.ints[6];
    }

    /**
     * Fits a row to the cell text text1 and places text2 to text4 in slots 0 to 2. The row is
     * child 0 and the footer child 1 of refs[2], and the cell is child 4 of the row.
     */
    public static void layoutThreeChildren(Text text1, Text text2, Text text3, Text text4, GameObject m) {
        ActionProcessor.setVisible2(true, m);
        GameObject row = BoardLayout.getChildAt(0, (GameObject) m.refs[2]);
        GameObject cell = BoardLayout.getChildAt(4, row);
        // The cell's index and parent are saved so it can be detached while its text is set and
        // then put back in the same place.
        int cellIndex = Assembler.indexInParent(cell);
        GameObject cellParent = selectChild(cell);
        BoardLayout.setSibling(null, cell);
        BoardLayout.setText(new Text(text1), cell);
        short rowHeight = makePair(getLength(row), ActionProcessor.getHeight(row))[1];
        // Row height is four times the cell size plus 2; for example, size 10 gives 42. renderCell
        // receives it together with the row's previous height.
        int height = 4 * BoardLayout.getSize(cell) + 1 + 1;
        BoardLayout.renderCell(height, rowHeight, m);
        moveTo(makePair(getLength(row), ActionProcessor.getHeight(row))[0], (short) height, row);
        GameObject first = BoardLayout.getChildAt(0, row);
        GameObject second = BoardLayout.getChildAt(1, row);
        GameObject third = BoardLayout.getChildAt(2, row);
        GameObject fourth = BoardLayout.getChildAt(3, row);
        // Children 2 and 3 are stretched to fill the row below children 0 and 1. Child 2 is also
        // moved down by child 0's height and keeps its x.
        moveTo(makePair(getLength(third), ActionProcessor.getHeight(third))[0],
                (short) (height - makePair(getLength(first), ActionProcessor.getHeight(first))[1]), third);
        Assembler.setPosition(makePair(ActionProcessor.getLeft(third), getOffset(third))[0],
                makePair(getLength(first), ActionProcessor.getHeight(first))[1], third);
        moveTo(makePair(getLength(fourth), ActionProcessor.getHeight(fourth))[0],
                (short) (height - makePair(getLength(second), ActionProcessor.getHeight(second))[1]), fourth);
        BoardLayout.setSibling(cellParent, cell);
        // Reattaching may leave the cell at the end, so relink moves it before the child now at
        // its old index. This is skipped when that index was -1 or is the last position.
        if (cellIndex != -1 && cellIndex != Assembler.childCount(cellParent) - 1) {
            Assembler.relink(cell, BoardLayout.getChildAt(cellIndex, cellParent), cellParent);
        }
        // The cell is centered vertically. For example, row height 42 and cell height 20 give y
        // 11.
        Assembler.setPosition(makePair(ActionProcessor.getLeft(cell), getOffset(cell))[0],
                (short) ((height - makePair(getLength(cell), ActionProcessor.getHeight(cell))[1]) / 2), cell);
        GameObject footer = BoardLayout.getChildAt(1, (GameObject) m.refs[2]);
        // The footer starts right under the row, at a y equal to the row's new height.
        Assembler.setPosition(makePair(ActionProcessor.getLeft(footer), getOffset(footer))[0], (short) height, footer);
        Assembler.placeSubtree(0, text2, m);
        Assembler.placeSubtree(1, text3, m);
        Assembler.placeSubtree(2, text4, m);
        // With a nonzero index, new Text objects built from text2 to text4 are stored in refs[3]
        // to refs[5].
        if (m.index != 0) {
            m.refs[3] = null;
            m.refs[4] = null;
            m.refs[5] = null;
            Text copy2 = new Text(text2);
            m.refs[3] = copy2;
            Text copy3 = new Text(text3);
            m.refs[4] = copy3;
            Text copy4 = new Text(text4);
            m.refs[5] = copy4;
        }
        ActionProcessor.refreshLayout(m);
    }

    /**
     * Finds the prefix built from record 179 inside text. It passes copyRange that position, the
     * text for 67 plus level (level 2 gives 69) and the prefix length up to its zero terminator,
     * and copyRange works on text.
     */
    public static void emitBranch(Text text, int level) {
        Text prefix = new Text(makeRecord((short) 179));
        ActionProcessor.copyRange(indexOfBytes(prefix, text), loadBuffer(67 + level), ActionProcessor.zeroTerminatedLength(prefix.chars), text);
    }

    /**
     * Looks up a cell by the mode of the status-167 ancestor above m's parent refs[1], wraps that
     * cell's text in a new Text and pairs it with m.
     */
    public static Text cloneWrapped(GameObject m) {
        return BoardLayout.formatText(new Text(ActionProcessor.findMove(BoardLayout.lookupCell(findRootMode((GameObject) m.refs[1]), m))), m);
    }


/*
 * Routes events and key presses to GameObject nodes by their status code, and keeps a chain of
 * nodes linked through refs[4]. It also cycles list selections, lays out rows of cells, refreshes
 * checkbox labels with text that is cut to fit, and keeps a four-slot cache of media players
 * before starting playback. The chain handlers share state on the object returned by
 * Assembler.getRoot: shorts[4] holds a mode, refs[5] holds the current chain head and ints[1] is
 * reset with it. Player-cache changes run between matching Assembler.acquireLock and release
 * calls, and they may nest.
 */
    /**
     * Switches first on sourceSlot.status and then on event. It returns true when the event was
     * consumed and false so a caller can fall back. Statuses 52 and 69 always end in
     * ActionProcessor.handleEvent.
     */
    public static boolean handleCommand(GameObject node, int event, int arg, GameObject sourceSlot) {
        switch (sourceSlot.status) {
            case 19:
                switch (event) {
                    case -118:
                        // Event -118 is the one the -116 unlink loop sends to each node it
                        // detaches; here it only clears node's sibling link.
                        BoardLayout.setSibling(null, node);
                        return true;
                    case -117: {
                        GameObject root = Assembler.getRoot();
                        // Mode 1 takes the target from the root's chain head (refs[5]); any other
                        // mode takes sourceSlot's own predecessor in refs[4].
                        byte mode = (byte) root.shorts[4];
                        GameObject target;
                        if (mode == 1) {
                            target = (GameObject) root.refs[5];
                        } else {
                            target = (GameObject) sourceSlot.refs[4];
                        }
                        GameObject child = null;
                        if (target != null) {
                            // A child is taken from target only when sourceSlot has none of its
                            // own, and it is handed to sourceSlot after target has been processed.
                            if (selectChild(sourceSlot) == null) {
                                child = selectChild(target);
                            }
                            if (mode == 1) {
                                // In mode 1 the old head gets -116, which unlinks the chain from
                                // it back to sourceSlot, and then sourceSlot becomes the new head.
                                BoardLayout.sendMessage(target, -116, -1, sourceSlot);
                                root.refs[5] = sourceSlot;
                            } else if (mode == 2) {
                                BoardLayout.setSibling(null, target);
                            }
                            if (child != null) {
                                BoardLayout.setSibling(child, sourceSlot);
                            }
                        }
                        // Resetting ints[1] and shorts[4] puts the root back in mode 0 so a later
                        // -117 does not reuse the previous mode.
                        root.ints[1] = 0;
                        Assembler.focus(sourceSlot, Assembler.getRoot());
                        root.shorts[4] = 0;
                        return true;
                    }
                    case -116: {
                        // Walk the chain from node up to sourceSlot, unlinking each step
                        GameObject next;
                        // sourceSlot must be reachable from node through refs[4], or current
                        // becomes null and the loop throws. Each link is cleared before its -118
                        // is sent. For a chain A->B->C with node A and sourceSlot C, A and then B
                        // are detached, and the loop stops at C.
                        for (GameObject current = node; current != sourceSlot; current = next) {
                            next = (GameObject) current.refs[4];
                            current.refs[4] = null;
                            BoardLayout.sendMessage(current, -118, -1, next);
                        }
                        return true;
                    }
                    case -115:
                        // While sourceSlot has a predecessor, it is detached and the same event is
                        // sent on to that predecessor, so -115 climbs the chain until it reaches a
                        // slot with an empty refs[4].
                        if (sourceSlot.refs[4] != null) {
                            BoardLayout.setSibling(null, sourceSlot);
                            BoardLayout.sendMessage(node, event, arg, (GameObject) sourceSlot.refs[4]);
                        } else {
                            GameObject root = Assembler.getRoot();
                            // At the top of the chain, everything from the current head down to
                            // sourceSlot is unlinked, sourceSlot becomes the head and the mode is
                            // reset.
                            BoardLayout.sendMessage((GameObject) root.refs[5], -116, -1, sourceSlot);
                            root.refs[5] = sourceSlot;
                            root.shorts[4] = 0;
                            GameObject currentRoot = Assembler.getRoot();
                            GameObject current = (GameObject) currentRoot.refs[5];
                            // previous is the new head's own predecessor, and it decides whether
                            // the chain keeps going or is cleared.
                            GameObject previous = (GameObject) current.refs[4];
                            if (previous != null) {
                                GameObject activeRoot = Assembler.getRoot();
                                // Setting mode 1 before sending -117 makes that handler take its
                                // target from root.refs[5], which is the head just stored.
                                activeRoot.shorts[4] = 1;
                                Assembler.focus(activeRoot, Assembler.getRoot());
                                BoardLayout.sendMessage((GameObject) activeRoot.refs[5], -117, -3, previous);
                            } else {
                                // With no predecessor, the root drops its head and the head node
                                // is detached.
                                Assembler.focus(currentRoot, Assembler.getRoot());
                                currentRoot.refs[5] = null;
                                BoardLayout.setSibling(null, current);
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            case 52: {
                // Finds the first child index, among ints[1] children, whose chain contains node.
                // It selects that index using bit 4 of shorts[3] and follows with -111. Setting
                // index to ints[1] ends the scan after the first match. The event is still passed
                // on to ActionProcessor.handleEvent afterwards.
                if (-124 == event) {
                    int index = 0;
                    while (index < sourceSlot.ints[1]) {
                        if (ActionProcessor.containsInChain(node, ActionProcessor.getChild(index, sourceSlot))) {
                            BoardLayout.sendEvent(index, ((byte) sourceSlot.shorts[3] & 4) != 0, sourceSlot);
                            BoardLayout.sendMessage(sourceSlot, -111, arg, sourceSlot);
                            index = sourceSlot.ints[1];
                        }
                        index++;
                    }
                }
                return ActionProcessor.handleEvent(node, event, arg, sourceSlot);
            }
            case 69:
                return ActionProcessor.handleEvent(node, event, arg, sourceSlot);
            case 140:
                switch (event) {
                    case -121:
                    case -120:
                    case -119:
                        // Only arg 5 is handled: -121 passes false to setEnabled, while -120 and
                        // -119 pass true. Other args fall through to false.
                        if (arg == 5) {
                            boolean flag = false;
                            if (event != -121) {
                                flag = true;
                            }
                            BoardLayout.setEnabled(flag, sourceSlot);
                            return true;
                        }
                        break;
                }
                return false;
        }
        return false;
    }

    /**
     * A mode value of 12 is never forwarded to Assembler.selectMode.
     */
    public static void syncMode(GameObject slot) {
        if (slot.ints[0] != 12) {
            Assembler.selectMode(slot.ints[0], (GameObject) slot.refs[4]);
        }
    }

    /**
     * ints[3] picks the list. Value 1 steps refs[6] over 0..6 and stores the result in ints[0];
     * value 2 steps refs[7] over 0..9 and stores it in ints[2]; value 0 does nothing. Going back
     * from 0 wraps to the top (6 or 9), and going forward from the top wraps to 0. For example, in
     * list 1, forward from 6 gives 0 and backward from 3 gives 2.
     */
    public static void cycleSelection(boolean forward, GameObject slot) {
        if (slot.ints[3] != 0) {
            int limit = 0;
            int step = -1;
            int wrapTo;
            if (slot.ints[3] == 2) {
                wrapTo = 9;
            } else {
                wrapTo = 6;
            }
            if (forward) {
                int last;
                if (slot.ints[3] == 2) {
                    last = 9;
                } else {
                    last = 6;
                }
                limit = last;
                step = 1;
                wrapTo = 0;
            }
            // When moving backward, limit stays 0 and wrapTo is the top value, so reaching the
            // limit wraps down-to-up; the forward branch swaps these roles.
            if (slot.ints[3] == 1) {
                if (((GameObject) slot.refs[6]).ints[2] != limit) {
                    BoardLayout.sendEvent(((GameObject) slot.refs[6]).ints[2] + step, false, (GameObject) slot.refs[6]);
                } else {
                    BoardLayout.sendEvent(wrapTo, false, (GameObject) slot.refs[6]);
                }
                slot.ints[0] = ((GameObject) slot.refs[6]).ints[2];
                // The progress object sits at root.refs[10].refs[13], and availability is checked
                // at value minus 1.
                GameObject progress = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
                // Skip entries that are not available
                if (!BoardLayout.isAvailable(slot.ints[0] - 1, progress) && slot.ints[0] - 1 != -1) {
                    cycleSelection(forward, slot);
                    return;
                }
            } else if (slot.ints[3] == 2) {
                if (((GameObject) slot.refs[7]).ints[2] != limit) {
                    BoardLayout.sendEvent(((GameObject) slot.refs[7]).ints[2] + step, false, (GameObject) slot.refs[7]);
                } else {
                    BoardLayout.sendEvent(wrapTo, false, (GameObject) slot.refs[7]);
                }
                slot.ints[2] = ((GameObject) slot.refs[7]).ints[2];
                GameObject progress = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
                // Uses the same skip rule as list 1, but with the unlock check. Value 0 again
                // always stops the recursion.
                if (!ActionProcessor.hasItemOfType(slot.ints[2] - 1, progress) && slot.ints[2] - 1 != -1) {
                    cycleSelection(forward, slot);
                }
            }
        }
    }

    /**
     * Works on six consecutive children of row starting at index first, treated as three pairs.
     * When width is positive, the row gets that width. The left cell of each pair is sized so
     * that, together with its partner, it spans the width, and the partner is moved to start where
     * the left cell ends while keeping its y. For example, with width 100 and a right cell 30
     * wide, the left cell becomes 70 wide and the right cell moves to x 70.
     */
    public static void layoutRow(GameObject row, int width, int first, GameObject parent) {
        int second = first + 1;
        GameObject firstCell = BoardLayout.getChildAt(first, row);
        int third = second + 1;
        GameObject secondCell = BoardLayout.getChildAt(second, row);
        int fourth = third + 1;
        GameObject thirdCell = BoardLayout.getChildAt(third, row);
        int fifth = fourth + 1;
        GameObject fourthCell = BoardLayout.getChildAt(fourth, row);
        GameObject fifthCell = BoardLayout.getChildAt(fifth, row);
        GameObject sixthCell = BoardLayout.getChildAt(fifth + 1, row);
        if (width > 0) {
            // Each pair of cells together spans the given width
            moveTo((short) width, makePair(getLength(row), ActionProcessor.getHeight(row))[1], row);
            // The left cell must be resized before the next line reads its width to place the
            // right cell, so these lines must stay in this order.
            moveTo((short) (width - makePair(getLength(secondCell), ActionProcessor.getHeight(secondCell))[0]), makePair(getLength(firstCell), ActionProcessor.getHeight(firstCell))[1], firstCell);
            Assembler.setPosition(makePair(getLength(firstCell), ActionProcessor.getHeight(firstCell))[0], makePair(ActionProcessor.getLeft(secondCell), getOffset(secondCell))[1], secondCell);
            moveTo((short) (width - makePair(getLength(fourthCell), ActionProcessor.getHeight(fourthCell))[0]), makePair(getLength(thirdCell), ActionProcessor.getHeight(thirdCell))[1], thirdCell);
            Assembler.setPosition(makePair(getLength(thirdCell), ActionProcessor.getHeight(thirdCell))[0], makePair(ActionProcessor.getLeft(fourthCell), getOffset(fourthCell))[1], fourthCell);
            moveTo((short) (width - makePair(getLength(sixthCell), ActionProcessor.getHeight(sixthCell))[0]), makePair(getLength(fifthCell), ActionProcessor.getHeight(fifthCell))[1], fifthCell);
            Assembler.setPosition(makePair(getLength(fifthCell), ActionProcessor.getHeight(fifthCell))[0], makePair(ActionProcessor.getLeft(sixthCell), getOffset(sixthCell))[1], sixthCell);
        }
        // A null parent only skips attaching; the sizing above still takes effect.
        if (parent != null) {
            attach(parent, firstCell);
            attach(parent, secondCell);
            attach(parent, thirdCell);
            attach(parent, fourthCell);
            attach(parent, fifthCell);
            attach(parent, sixthCell);
        }
    }

    /**
     * Returns whether the key was consumed. Container statuses pass the key to the child in
     * refs[20] or refs[10], and several other statuses go straight to Assembler.dispatchKey.
     */
    public static boolean handleKey(int key, GameObject slot) {
        switch (slot.status) {
            case 4:
            case 31:
            case 48:
            case 68:
            case 117:
            case 134:
                return Assembler.dispatchKey(key, slot);
            case 77: {
                boolean handled = false;
                // The children are tried only when refs[20].ints[1] is 3, in this order: refs[10]
                // (only if its state is nonzero), then refs[20], then refs[11]. The slot itself is
                // the last resort.
                if (((GameObject) slot.refs[20]).ints[1] == 3) {
                    boolean childHandled = ((GameObject) slot.refs[10]).state != 0 && handleKey(key, (GameObject) slot.refs[10]);
                    handled = childHandled;
                    if (!childHandled) {
                        handled = handleKey(key, (GameObject) slot.refs[20]);
                    }
                    if (!handled) {
                        handled = handleKey(key, (GameObject) slot.refs[11]);
                    }
                }
                if (!handled && !Assembler.dispatchKey(key, slot)) {
                    return false;
                }
                return true;
            }
            case 83: {
                boolean handled = false;
                if (slot.state != 0) {
                    // While the state is nonzero, keys other than 1, 2, 5 and 6 are swallowed.
                    // Those four become command -120 on refs[6], which a status-140 target enables
                    // only for key 5. With state 0, nothing is consumed.
                    if (key != 1 && key != 2 && key != 5 && key != 6) {
                        handled = true;
                    } else {
                        handled = handleCommand((GameObject) slot.refs[2], -120, key, (GameObject) slot.refs[6]);
                    }
                }
                return handled;
            }
            case 110:
                return ((GameObject) slot.refs[10]).state != 0 && handleKey(key, (GameObject) slot.refs[10]);
            case 138:
                return handleKey(key, (GameObject) slot.refs[20]);
            case 151: {
                // Keys 3 and 4 become process codes 33 and 34, and only while refs[5].ints[0] is
                // 0.
                if (((GameObject) slot.refs[5]).ints[0] == 0) {
                    switch (key) {
                        case 3: {
                            ActionProcessor.process(33, slot);
                            return true;
                        }
                        case 4: {
                            ActionProcessor.process(34, slot);
                            return true;
                        }
                    }
                }
                return false;
            }
            case 192:
                return handleKey(key, (GameObject) slot.refs[20]);
            case 207:
                return ((GameObject) slot.refs[10]).state != 0 && handleKey(key, (GameObject) slot.refs[10]);
            default:
                return false;
        }
    }

    public static boolean isActive(GameObject sourceSlot) {
        // True only when ints[4] is 2 or 3.
        if (sourceSlot.ints[4] != 2 && sourceSlot.ints[4] != 3) {
            return false;
        }
        return true;
    }

    /**
     * Stores the flag in the boolean array at refs[3] and then rebuilds the matching row. The row
     * is found through toIndex in child 1 of refs[2]. For indices 0 and 2 the label sits one child
     * earlier (child 2 rather than 3), and the mark always follows the label. The mark gets the
     * inverted flag, and the label text becomes "?" or " ".
     */
    public static void updateCheckbox(int index, boolean checked, GameObject slot) {
        ((boolean[]) slot.refs[3])[index] = checked;
        ActionProcessor.refreshSlot(index, slot.ints[2], slot);
        GameObject list = BoardLayout.getChildAt(1, (GameObject) slot.refs[2]);
        GameObject row = BoardLayout.getChildAt(toIndex(index), list);
        int offset = 0;
        if (index == 0 || index == 2) {
            offset = -1;
        }
        GameObject label = BoardLayout.getChildAt(3 + offset, row);
        GameObject mark = BoardLayout.getChildAt(3 + offset + 1, row);
        boolean unchecked = !((boolean[]) slot.refs[3])[index];

        BoardLayout.applyState(unchecked, mark);
        Text text = new Text();
        if (((boolean[]) slot.refs[3])[index]) {
            BoardLayout.copyArray(ActionProcessor.makeText("?"), text);
        } else {
            BoardLayout.copyArray(ActionProcessor.makeText(" "), text);
        }
        // The label's width at this point is the limit the new text must fit within. The label's
        // text width is read back from label.refs[8][0] after each setText.
        short maxWidth = makePair(getLength(label), ActionProcessor.getHeight(label))[0];
        Text fitted = new Text(text);
        // The label is detached while its text changes, and its parent and index are kept so it
        // can be put back in the same place.
        GameObject parent = selectChild(label);
        int position = Assembler.indexInParent(label);
        BoardLayout.setSibling(null, label);
        BoardLayout.setText(new Text(fitted), label);
        // Shorten the text with "..." until it fits the label width
        fit: if (((short[]) label.refs[8])[0] > maxWidth) {
            // Text that is all spaces becomes a single space, and the rest of the shortening is
            // skipped.
            ActionProcessor.trimTrailingSpaces(fitted);
            if (fitted.chars[0] == 0) {
                concat(ActionProcessor.makeText(" ").chars, fitted);
                break fit;
            }
            concat(ActionProcessor.makeText("...").chars, fitted);
            BoardLayout.setText(new Text(fitted), label);
            // Each pass removes the byte at zeroTerminatedLength minus 4 and measures again. The
            // loop stops only when the width is strictly below maxWidth.
            for (short textWidth = ((short[]) label.refs[8])[0]; textWidth >= maxWidth; textWidth = ((short[]) label.refs[8])[0]) {
                BoardLayout.removeAt(ActionProcessor.zeroTerminatedLength(fitted.chars) - 4, 1, fitted);
                BoardLayout.setText(new Text(fitted), label);
            }
            // Removes the byte at length minus 4, just before the dots, for as long as that byte
            // is a space (32).
            while (true) {
                int beforeDots = ActionProcessor.zeroTerminatedLength(fitted.chars) - 4;
                if (beforeDots < 0 || fitted.chars[beforeDots] != 32) {
                    break;
                }
                BoardLayout.removeAt(ActionProcessor.zeroTerminatedLength(fitted.chars) - 4, 1, fitted);
            }
        }
        BoardLayout.setText(new Text(fitted), label);
        BoardLayout.setSibling(parent, label);
        // An index of -1 or the last position needs no move. Otherwise the label is put back
        // before the child now at its old index, which keeps the sibling order.
        if (position != -1 && position != Assembler.childCount(parent) - 1) {
            Assembler.insertBefore(label, BoardLayout.getChildAt(position, parent), parent);
        }
    }

    public static void refresh(GameObject slot) {
        BoardLayout.stop((GameObject) slot.refs[0]);
        reparent(null, (GameObject) slot.refs[0]);
    }

    /**
     * Code 15 clears ints[1], code 17 sets ints[0] to 3, and every other code is ignored.
     */
    public static void applyCode(int code, GameObject slot) {
        if (code == 15) {
            slot.ints[1] = 0;
        } else if (code == 17) {
            slot.ints[0] = 3;
        }
    }

    /**
     * A status-33 slot passes the request to refs[0]. Otherwise refs[0] is the sound, with its
     * name in refs[1] and its Player in refs[2]. If needed, the Player is prefetched into a slot
     * of the shared four-entry pool before start is tried.
     */
    public static void startPlayer(GameObject slot) {
        if (slot.status == 33) {
            startPlayer((GameObject) slot.refs[0]);
            return;
        }
        GameObject sound = (GameObject) slot.refs[0];
        if (getPlayerState(sound) == Player.REALIZED && (sound.refs[2] != null || createPlayer(sound))) {
            GameObject cache = BoardLayout.getRootNode();
            int retry = 1;
            boolean done = false;
            // The loop repeats until the Player reports Player.PREFETCHED. If an
            // attempt throws, retry is set to 0, and the next pass may not take a free slot, so it
            // has to evict an existing player.
            while (!done) {
                Assembler.acquireLock();
                prefetched: {
                    try {
                        if (((Player) sound.refs[2]).getState() != Player.PREFETCHED) {
                            GameObject pool = (GameObject) cache.refs[0];
                            String name = (String) sound.refs[1];
                            int allowFree = retry;
                            int bestScore = Integer.MAX_VALUE;
                            int bestSlot = -1;
                            // The pool keeps the players in refs[0] (four slots), their age stamps
                            // in refs[1], and the next stamp in ints[0].
                            GameObject[] slots = (GameObject[]) pool.refs[0];
                            Assembler.acquireLock();
                            int index = 0;
                            while (true) {
                                int chosen;
                                found: {
                                    if (index < 4) {
                                        if (slots[index] != null) {
                                            // Prefer evicting the oldest player, and one with the same name first
                                            int age = ((int[]) pool.refs[1])[index];
                                            int penalty;
                                            // Names are compared by reference. A player with a
                                            // different name gets a large penalty, so the oldest
                                            // same-name player is evicted before any other. For
                                            // example, ages 5 (same name) and 2 (other name) score
                                            // 5 and 1879048194, so the first one is chosen.
                                            if ((String) slots[index].refs[1] == name) {
                                                penalty = 0;
                                            } else {
                                                penalty = 1879048192;
                                            }
                                            int score = age + penalty;
                                            if (score < bestScore) {
                                                bestScore = score;
                                                bestSlot = index;
                                            }
                                            index++;
                                            continue;
                                        }
                                        // While retry is nonzero, the first empty slot is taken at
                                        // once. Otherwise empty slots are skipped.
                                        if (allowFree == 0) {
                                            index++;
                                            continue;
                                        }
                                        // Every branch releases the inner lock before prefetch, so
                                        // prefetch runs while holding only the outer lock.
                                        Assembler.release();
                                        chosen = index;
                                    } else if (bestSlot != -1) {
                                        GameObject victim = slots[bestSlot];
                                        for (int k = 0; k < 1; k++) {
                                            // If the victim belongs to the entry found through the
                                            // root's refs[1][0], it goes through
                                            // ActionProcessor.releasePlayer. Otherwise it is
                                            // closed, or flushed when its status is 199.
                                            if ((GameObject) ActionProcessor.findNonGroupParent(((GameObject[]) BoardLayout.getRootNode().refs[1])[k]).refs[0] == victim) {
                                                ActionProcessor.releasePlayer(victim);
                                                Assembler.release();
                                                chosen = bestSlot;
                                                break found;
                                            }
                                        }
                                        if (victim.status != 199) {
                                            BoardLayout.closePlayer(victim);
                                        } else {
                                            Assembler.flushBuffer(victim);
                                        }
                                        Assembler.release();
                                        chosen = bestSlot;
                                    } else {
                                        Assembler.release();
                                        chosen = bestSlot;
                                    }
                                }
                                // With no slot chosen, the loop ends and done is set, so no
                                // prefetch happens.
                                if (chosen == -1) {
                                    break;
                                }
                                ((Player) sound.refs[2]).prefetch();
                                GameObject target = (GameObject) cache.refs[0];
                                Assembler.acquireLock();
                                ((GameObject[]) target.refs[0])[chosen] = sound;
                                int[] ages = (int[]) target.refs[1];
                                int stamp = target.ints[0];
                                target.ints[0] = stamp + 1;
                                ages[chosen] = stamp;
                                Assembler.release();
                                // Breaking out of prefetched skips done, so the loop checks the
                                // Player state again on its next pass.
                                break prefetched;
                            }
                        }
                        done = true;
                    } catch (Throwable th) {
                        retry = 0;
                    }
                }
                Assembler.release();
            }
        }
        Assembler.acquireLock();
        try {
            // Playback starts only when the sound is prefetched, slot.index is 0 and the root node
            // is not paused. Any exception is ignored, and the lock is always released.
            if (getPlayerState(sound) == Player.PREFETCHED && slot.index == 0 && !Assembler.isSatisfied(BoardLayout.getRootNode())) {
                Assembler.setVolume(slot);
                if (slot.count != 0) {
                    slot.count = 0;
                }
                ((Player) sound.refs[2]).start();
            }
        } catch (Throwable th2) {
        }
        Assembler.release();
    }

    /**
     * Maps values 0 to 8 to fixed constants and any other value to 182.
     */
    public static int codeFor(int value) {
        switch (value) {
            case 0:
                return 1638450;
            case 1:
                return 1769526;
            case 2:
                return 1835064;
            case 3:
                return 1671219;
            case 4:
                return 1900602;
            case 5:
                return 1703988;
            case 6:
                return 1802295;
            case 7:
                return 1867833;
            case 8:
                return 1736757;
            default:
                return 182;
        }
    }

    /**
     * Every status except 138 applies the selection through ActionProcessor.applyCommand first.
     */
    public static void applyStyle(GameObject selection, int code, int arg, GameObject slot) {
        switch (slot.status) {
            case 26: {
                ActionProcessor.applyCommand(selection);
                if (slot.refs[21] != null) {
                    GameObject entry = BoardLayout.getEntry(65538);
                    GameObject item = (GameObject) ActionProcessor.nextItem(26, (GameObject) entry.refs[0]);
                    // The item from entry 65538 gets state false when refs[21].ints[1] is at most
                    // 1 and true otherwise. The entry is released afterwards.
                    if (((GameObject) slot.refs[21]).ints[1] <= 1) {
                        BoardLayout.applyState(false, item);
                    } else {
                        BoardLayout.applyState(true, item);
                    }
                    Assembler.release(entry);
                }
                break;
            }
            case 138: {
                if (selection instanceof GameObject && BoardLayout.isReachable(selection.status, (short) 140)) {
                    GameObject marker = BoardLayout.getChildAt(0, BoardLayout.getChildAt(0, (GameObject) slot.refs[15]));
                    GameObject list = (GameObject) slot.refs[15];
                    int selected;
                    // The marker moves to the x of child 1 when the list's ints[2] is positive, or
                    // to child 0 otherwise, and it keeps its own y.
                    if (((GameObject) slot.refs[15]).ints[2] > 0) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    Assembler.setPosition(ActionProcessor.getLeft(ActionProcessor.getChild(selected, list)), getOffset(marker), marker);
                    BoardLayout.applyState(selection.shorts[1] != 0, selection);
                }
                break;
            }
            case 192: {
                ActionProcessor.applyCommand(selection);
                if (((GameObject) slot.refs[15]).ints[2] == 0) {
                    GameObject first = ActionProcessor.getChild(0, (GameObject) slot.refs[15]);
                    GameObject entry = BoardLayout.getEntry(65538);
                    GameObject item = (GameObject) ActionProcessor.nextItem(26, (GameObject) entry.refs[0]);
                    // The item is placed 14 units below the total offset of the list's first
                    // child, keeping its x.
                    Assembler.setPosition(ActionProcessor.getLeft(item), (short) (Assembler.totalOffset(first) + 14), item);
                    Assembler.release(entry);
                    updateScrollArrows(first, item);
                }
                break;
            }
            default: {
                ActionProcessor.applyCommand(selection);
                break;
            }
        }
    }

    /**
     * Status 65 with shorts[4] equal to 0 reads the bounds object's own stored values minus 1.
     * Every other case reads from the shared progress store. Values outside 0..5 and 0..8 become
     * -1, and everything is stored plus 1, so 0 means none. For example, 3 is stored as 4 and 6 is
     * stored as 0.
     */
    public static void updateBounds(int index, GameObject slot) {
        int first, second;
        GameObject bounds = ((GameObject[]) slot.refs[16])[index];
        if (slot.status != 65) {
            first = Assembler.getSlotValue(index, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
        } else if (slot.shorts[4] != 0) {
            first = Assembler.getSlotValue(index, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
        } else {
            first = ((GameObject[]) slot.refs[16])[index].ints[0] - 1;
        }
        if (slot.status != 65) {
            second = BoardLayout.getValueForSlot(index, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
        } else if (slot.shorts[4] != 0) {
            second = BoardLayout.getValueForSlot(index, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
        } else {
            second = ((GameObject[]) slot.refs[16])[index].ints[2] - 1;
        }
        if (first >= 6) {
            first = -1;
        }
        if (second >= 9) {
            second = -1;
        }
        bounds.ints[0] = first + 1;
        bounds.ints[2] = second + 1;
    }

    /**
     * The value divided by 3 picks the first argument (0, 2 or 1), and the remainder picks the
     * second (3, 2 or 4). For example, 5 gives alignTo(slot, 2, 4). Values outside 0..8 are
     * ignored.
     */
    public static void setAlignment(GameObject slot, int value) {
        switch (value) {
            case 0:
                BoardLayout.alignTo(slot, 0, 3);
                return;
            case 1:
                BoardLayout.alignTo(slot, 0, 2);
                return;
            case 2:
                BoardLayout.alignTo(slot, 0, 4);
                return;
            case 3:
                BoardLayout.alignTo(slot, 2, 3);
                return;
            case 4:
                BoardLayout.alignTo(slot, 2, 2);
                return;
            case 5:
                BoardLayout.alignTo(slot, 2, 4);
                return;
            case 6:
                BoardLayout.alignTo(slot, 1, 3);
                return;
            case 7:
                BoardLayout.alignTo(slot, 1, 2);
                return;
            case 8:
                BoardLayout.alignTo(slot, 1, 4);
                return;
            default:
                return;
        }
    }

    public static void updateSpans(GameObject slot) {
        // For status 52, refs[5] is the next arrow and refs[6] is the previous arrow. When the
        // flag bit is set, both get true.
        if (slot.status == 52) {
            if (slot.refs[5] != null) {
                if (BoardLayout.hasFlagBit(slot)) {
                    setPaused(true, (GameObject) slot.refs[5]);
                    setPaused(true, (GameObject) slot.refs[6]);
                    return;
                }
                int selected = slot.ints[2];
                int last = slot.ints[1] - 1;
                int lastVisible = -1;
                int firstVisible = -1;
                // Find the first and last visible entries
                for (int index = 0; index < slot.ints[1]; index++) {
                    if (firstVisible == -1 && ((GameObject[]) slot.refs[4])[index].shorts[1] != 0) {
                        firstVisible = index;
                    }
                    if (lastVisible == -1 && ((GameObject[]) slot.refs[4])[last - index].shorts[1] != 0) {
                        lastVisible = last - index;
                    }
                    if ((firstVisible | lastVisible) != -1) {
                        break;
                    }
                }
                GameObject nextArrow = (GameObject) slot.refs[5];
                // The next arrow gets true when a visible entry lies after the selected one, and
                // the previous arrow when one lies before it.
                setPaused(selected < lastVisible, nextArrow);
                GameObject previousArrow = (GameObject) slot.refs[6];
                setPaused(selected > firstVisible, previousArrow);
            }
            return;
        }
        // For other statuses the arrow flags come from the offsets of the first and last active
        // entries on the track in refs[7]. A negative y offset sets the previous arrow, and a
        // positive one sets the next arrow.
        if (slot.refs[5] != null && slot.ints[1] > 0) {
            short[] offset = new short[2];
            GameObject track = (GameObject) slot.refs[7];
            BoardLayout.computeOffset(offset, Assembler.findActive(slot), false, track);
            GameObject previousArrow = (GameObject) slot.refs[6];
            setPaused(offset[1] < 0, previousArrow);
            GameObject lastTrack = (GameObject) slot.refs[7];
            BoardLayout.computeOffset(offset, Assembler.findLastActive(slot), true, lastTrack);
            GameObject nextArrow = (GameObject) slot.refs[5];
            setPaused(offset[1] > 0, nextArrow);
        }
    }

    public static Text selectedLabel(GameObject slot) {
        // A nonzero phase returns refs[5]; phase 0 returns refs[6].
        if (slot.phase != 0) {
            return (Text) slot.refs[5];
        }
        return (Text) slot.refs[6];
    }

    public static boolean hasContent(GameObject slot) {
        return Assembler.isValid((GameObject) ((GameObject) slot.refs[2]).refs[8]);
    }


/*
 * Static helpers that act on GameObject nodes through their indexed refs, ints and shorts slots,
 * mostly reading a node's status or fields and forwarding to ActionProcessor, Assembler and
 * BoardLayout. syncRecords loads or saves a record-store stream: loading checks that the store
 * exists, reads a header value and a counter, then decodes each child node. Saving writes the same
 * header, bumps the counter and encodes every child, but only when some child has a non-zero
 * state. Several methods switch on a node's status to pick a routine, and every Player access
 * happens under Assembler's lock.
 */

/**
 * Holds no state of its own; every method works only on its arguments or on nodes reached through
 * Assembler's root.
 */
    /**
     * Mode 0 loads and any other mode saves, and both paths return true, so the result carries no
     * success information. refs[0] holds the child array, ints[0] its count, ints[1] a save
     * counter and refs[1] the Text naming the store.
     */
    public static boolean syncRecords(int mode, GameObject owner) {
        int index;
        if (mode == 0) {
            int opened = 1;

            try {
                // Opening with createIfNecessary false throws when the store is missing, so this
                // probe decides whether to load at all; the store is closed at once because
                // reading goes through the stream object below.
                RecordStore store = RecordStore.openRecordStore(ActionProcessor.readString((Text) owner.refs[1], 0, ActionProcessor.zeroTerminatedLength(((Text) owner.refs[1]).chars)), false);
                store.closeRecordStore();
            } catch (Exception e) {
                // Any failure skips loading entirely and leaves the children and counter
                // untouched.
                opened = 0;
            }

            if (opened != 0) {
                byte openMode = 0;
                GameObject stream = new GameObject((Text) owner.refs[1], (byte) openMode, Assembler.getSize(owner));
                // Runs before the header check, so it happens even when the stream turns out to
                // have no parent or a different header.
                ActionProcessor.releaseAll(owner);
                // Decoding happens only when the first int equals the constant the save path
                // writes first; reading it advances the stream so the next readInt yields the
                // counter.
                if (ActionProcessor.hasParent(stream) && readInt(stream) == 808243200) {
                    owner.ints[1] = readInt(stream);

                    // Children are decoded in index order 0 to ints[0] - 1, which must match the
                    // order writeNode uses on save.
                    for (index = 0; index < owner.ints[0]; ++index) {
                        decodeNode(stream, ((GameObject[]) owner.refs[0])[index]);
                    }
                }

                // Status 199 selects flushBuffer instead of closePlayer to finish with the stream;
                // the save path and reparent make the same split.
                if (stream.status != 199) {
                    BoardLayout.closePlayer(stream);
                } else {
                    Assembler.flushBuffer(stream);
                }
            }

            index = 0;
            return true;
        } else {
            // If every child has state 0, or ints[0] is 0, nothing is written and the counter is
            // not bumped.
            byte dirty = 0;
            index = 0;

            while (index < owner.ints[0]) {
                if (((GameObject[]) owner.refs[0])[index].state != 0) {
                    dirty = 1;
                    break;
                }

                ++index;
            }

            if (dirty != 0) {
                GameObject stream = new GameObject((Text) owner.refs[1], (byte) 1, Assembler.getSize(owner));
                // Header, then counter, then each child: the same layout the load path checks and
                // reads back.
                writeInt(808243200, stream);
                int[] ints = owner.ints;
                // Incremented before writing, so after loading a store saved with counter 4, one
                // save makes both ints[1] and the stored value 5.
                ints[1] += 1;
                writeInt(owner.ints[1], stream);

                for (index = 0; index < owner.ints[0]; ++index) {
                    // Every child is written, not only those with non-zero state, so the record
                    // holds a full snapshot.
                    writeNode(stream, ((GameObject[]) owner.refs[0])[index]);
                }

                if (stream.status != 199) {
                    BoardLayout.closePlayer(stream);
                } else {
                    Assembler.flushBuffer(stream);
                }
            }

            index = 0;
            return true;
        }
    }

    /**
     * Clears ints[3], ints[0] and ints[2] to -1, then walks the slot Vector at refs[10].refs[3]
     * and returns true at the first slot passing the test chosen by mode; false means no slot
     * matched and those fields stay -1. Only modes 1 and 4 record what they found.
     */
    public static boolean findNextTarget(int mode, GameObject owner) {
        owner.ints[3] = -1;
        owner.ints[0] = -1;
        owner.ints[2] = -1;

        // The Vector size is re-read on every pass, so the bound follows the list if it changes.
        for (int i = 0; i < ((Vector) ((GameObject) owner.refs[10]).refs[3]).size(); ++i) {
            GameObject slot = (GameObject) ((Vector) ((GameObject) owner.refs[10]).refs[3]).elementAt(i);
            int key = ActionProcessor.getIndex(slot);
            // Key 6 skips the mode 0 and 1 tests, but the slot still reaches the mode 2 to 4 tests
            // below.
            if (key != 6) {
                if (mode == 0) {
                    boolean deep;
                    // Mode 0 succeeds at the first slot whose looked-up node does not have depth
                    // 2, and records nothing.
                    if (Assembler.getDepth(ActionProcessor.findByKey(key, (GameObject) owner.refs[10])) == 2) {
                        deep = true;
                    } else {
                        deep = false;
                    }

                    if (!deep) {
                        return true;
                    }
                } else if (mode == 1 && ActionProcessor.getLeafValue(ActionProcessor.findByKey(key, (GameObject) owner.refs[10])) == 2) {
                    owner.ints[2] = key;
                    return true;
                }
            }

            if (mode == 2) {
                if (!Assembler.allIdle(getSlotIndex(slot), owner)) {
                    return true;
                }
            } else if (mode == 3) {
                int boardValue = BoardLayout.getValueForSlot(getSlotIndex(slot), 0, owner);
                int slotValue = Assembler.getSlotValue(getSlotIndex(slot), 0, owner);
                // Board value 9 or -1 and slot value 6 or -1 count as empty; anything else in
                // either succeeds. Board 9 with slot 3 returns true, board -1 with slot 6 keeps
                // looking.
                if (boardValue != 9 && boardValue != -1 || slotValue != 6 && slotValue != -1) {
                    return true;
                }
            } else if (mode == 4) {
                int boardValue = BoardLayout.getValueForSlot(getSlotIndex(slot), 0, owner);
                int slotValue = Assembler.getSlotValue(getSlotIndex(slot), 0, owner);
                // Mode 4 compares second argument 0 against 1: a non-empty board value that
                // differs wins first, and the slot value is tried only if it did not. Board 2 and
                // 2 with slot 4 and 1 fails the board test and stores 4 in ints[2].
                if (boardValue != 9 && boardValue != -1 && boardValue != BoardLayout.getValueForSlot(getSlotIndex(slot), 1, owner)) {
                    owner.ints[3] = boardValue;
                    owner.ints[0] = getSlotIndex(slot);
                    return true;
                }

                if (slotValue != 6 && slotValue != -1 && slotValue != Assembler.getSlotValue(getSlotIndex(slot), 1, owner)) {
                    owner.ints[2] = slotValue;
                    owner.ints[0] = getSlotIndex(slot);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Ends by routing through setState with 4, so any status-specific steps there also run.
     */
    public static void resetStats(GameObject owner) {
        ActionProcessor.setState(1, (GameObject) owner.refs[2]);
        Assembler.adjustCounter(5, (GameObject) owner.refs[2]);
        setState(4, owner);
    }

    /**
     * Picks a routine purely from owner.status, with unlisted statuses falling to refreshPanels; a
     * new status must be placed in the group whose routine it needs.
     */
    public static void updateHandlers(GameObject owner) {
        switch (owner.status) {
            case 0:
            case 16:
            case 49:
            case 99:
            case 137:
            case 142:
            case 147:
            case 206:
                // The owner is swapped with the root first, then the node at refs[14].
                Assembler.focus(owner, Assembler.getRoot());
                Assembler.focus((GameObject) owner.refs[14], Assembler.getRoot());
                return;
            case 4:
            case 68:
                ActionProcessor.refreshLayout(owner);
                return;
            case 8:
                ActionProcessor.refreshPanels(owner);
                BoardLayout.updateHeaders(owner);
                return;
            case 14:
            case 18:
            case 76:
            case 151:
            case 165:
            case 211:
            case 215:
            case 223:
                // Statuses 76 and 215 reset only when refs[2]'s token differs from its state, 223
                // never resets and always takes jumpToExit, and the rest of this group always
                // reset.
                boolean reset = false;
                if (owner.status != 76 && owner.status != 215) {
                    if (owner.status != 223) {
                        reset = true;
                    }
                } else if (((GameObject) owner.refs[2]).token != ((GameObject) owner.refs[2]).state) {
                    reset = true;
                }

                if (reset) {
                    resetNode(owner);
                    return;
                }

                jumpToExit(owner);
                return;
            case 26:
                ActionProcessor.refreshPanels(owner);
                Assembler.focus((GameObject) owner.refs[21], Assembler.getRoot());
                return;
            case 31:
                ActionProcessor.refreshLayout(owner);
                ActionProcessor.updateEntities(owner);
                // Unlike 117, status 31 also updates entities; it ends with break, which has the
                // same effect as return since nothing follows the switch.
                if (((GameObject) owner.refs[10]).state == 0) {
                    BoardLayout.dispatchEvent2(owner);
                }
                break;
            case 34:
                ActionProcessor.process(4, owner);
                return;
            case 48:
            case 134:
                ActionProcessor.refreshLayout(owner);
                return;
            case 50:
            case 84:
            case 89:
            case 101:
            case 110:
            case 171:
            case 207:
            case 208:
                Assembler.focus(owner, Assembler.getRoot());
                return;
            case 77:
                ActionProcessor.refreshLayout(owner);
                // Recurses on refs[20], so that node's own status picks the routine;
                // dispatchAction delegates 77 the same way.
                updateHandlers((GameObject) owner.refs[20]);
                return;
            case 117:
                ActionProcessor.refreshLayout(owner);
                if (((GameObject) owner.refs[10]).state == 0) {
                    BoardLayout.dispatchEvent2(owner);
                }
                return;
            default:
                ActionProcessor.refreshPanels(owner);
        }

    }

    /**
     * Statuses 4, 31, 48, 68, 117 and 134 ignore the action, and 77 delegates to refs[20] then
     * refreshes refs[15]. All others set ints[1] to 2 and activate refs[2].refs[6], with action 2
     * first activating refs[1].
     */
    private static void dispatchAction(int action, GameObject owner) {
        switch (owner.status) {
            case 4:
            case 31:
            case 48:
            case 68:
            case 117:
            case 134:
                return;
            case 77:
                dispatchAction(action, (GameObject) owner.refs[20]);
                Assembler.refreshView((GameObject) owner.refs[15]);
                return;
            default:
                if (action == 2) {
                    ActionProcessor.setVisible2(true, (GameObject) owner.refs[1]);
                    // Status 151 on action 2 also clears option 21 on the root's
                    // refs[10].refs[11], applies false to refs[2].refs[12] unless refs[2].ints[6]
                    // is 6, sets refs[2] to state 4 and applies true to refs[7].
                    if (owner.status == 151) {
                        ActionProcessor.applyOption(21, false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]);
                        if (((GameObject) owner.refs[2]).ints[6] != 6) {
                            BoardLayout.applyState(false, (GameObject) ((GameObject) owner.refs[2]).refs[12]);
                        }

                        ActionProcessor.setState(4, (GameObject) owner.refs[2]);
                        BoardLayout.applyState(true, (GameObject) owner.refs[7]);
                    }
                }

                owner.ints[1] = 2;
                ActionProcessor.setActive(true, (GameObject) ((GameObject) owner.refs[2]).refs[6]);
        }
    }

    /**
     * refs[4] is checked only when refs[1] is already ready.
     */
    public static boolean isComplete(GameObject owner) {
        if (Assembler.isValid((GameObject) owner.refs[1]) && Assembler.isValid((GameObject) owner.refs[4])) {
            return true;
        }
        return false;
    }

    /**
     * Removes the owner from the list, releases refs[4], gives each entry of the arrays at
     * refs[6], refs[9], refs[7] and refs[10] and the node at refs[2] a null sibling before
     * clearing it, and releases refs[1] last.
     */
    public static void releaseResources(GameObject owner) {
        Assembler.removeFromList(owner);
        ActionProcessor.release((GameObject) owner.refs[4]);
        owner.refs[4] = null;

        int i;
        // Both arrays are sized by refs[5].ints[3] times refs[5].ints[0], so refs[5] must still
        // hold those dimensions and both arrays must be present.
        for (i = 0; i < ((GameObject) owner.refs[5]).ints[3] * ((GameObject) owner.refs[5]).ints[0]; ++i) {
            if (((GameObject[]) owner.refs[6])[i] != null) {
                BoardLayout.setSibling(null, ((GameObject[]) owner.refs[6])[i]);
                ((GameObject[]) owner.refs[6])[i] = null;
            }

            if (((GameObject[]) owner.refs[9])[i] != null) {
                BoardLayout.setSibling(null, ((GameObject[]) owner.refs[9])[i]);
                ((GameObject[]) owner.refs[9])[i] = null;
            }
        }

        owner.refs[9] = null;
        owner.refs[6] = null;

        // Fixed lengths of 48 here and 12 below, so refs[7] and refs[10] need at least that many
        // entries.
        for (i = 0; i < 48; ++i) {
            if (((GameObject[]) owner.refs[7])[i] != null) {
                BoardLayout.setSibling(null, ((GameObject[]) owner.refs[7])[i]);
                ((GameObject[]) owner.refs[7])[i] = null;
            }
        }

        // These arrays are emptied but stay referenced, unlike refs[6] and refs[9], which are
        // dropped.
        for (i = 0; i < 12; ++i) {
            if (((GameObject[]) owner.refs[10])[i] != null) {
                BoardLayout.setSibling(null, ((GameObject[]) owner.refs[10])[i]);
                ((GameObject[]) owner.refs[10])[i] = null;
            }
        }

        if (owner.refs[2] != null) {
            BoardLayout.setSibling(null, (GameObject) owner.refs[2]);
            owner.refs[2] = null;
        }

        Assembler.release((GameObject) owner.refs[1]);
    }

    /**
     * Follows refs[0] links from list.refs[3] and returns the node before target, or null when
     * target is the head or the list is empty. A target not in the chain yields the last node.
     */
    public static GameObject findPrevious(GameObject target, GameObject list) {
        GameObject previous = null;

        for (GameObject node = (GameObject) list.refs[3]; node != null && target != node; node = (GameObject) node.refs[0]) {
            previous = node;
        }

        return previous;
    }

    /**
     * Status 33 passes the call on to refs[0] until another status is reached. Otherwise, under
     * the lock, the old media node in refs[0] is updated and possibly closed, then refs[1] takes
     * source and refs[0] takes source's media node, gaining a Player if it has none.
     */
    public static void reparent(GameObject source, GameObject target) {
        if (target.status == 33) {
            reparent(source, (GameObject) target.refs[0]);
        } else {
            Assembler.acquireLock();
            Player player;
            if (target.refs[0] != null) {
                // updateState runs when the target is playing, or satisfied while the root's
                // refs[0].shorts[1] is 0.
                if (Assembler.isPlaying(target) || Assembler.isSatisfied(target) && ((GameObject) Assembler.root.refs[0]).shorts[1] == 0) {
                    BoardLayout.stop(target);
                }

                // Reattaching the same source whose Player already exists stops after that update,
                // still releasing the lock.
                if ((GameObject) target.refs[1] == source && (Player) ((GameObject) target.refs[0]).refs[2] != null) {
                    Assembler.release();
                    return;
                }

                // The old media stays open when its Player is prefetched or it has no Player.
                if (getPlayerState((GameObject) target.refs[0]) != Player.PREFETCHED && (Player) ((GameObject) target.refs[0]).refs[2] != null) {
                    GameObject current = (GameObject) target.refs[0];
                    if (current.status != 199) {
                        BoardLayout.closePlayer(current);
                    } else {
                        Assembler.flushBuffer(current);
                    }
                }
            }

            // A null source clears both links; otherwise the target shares source.refs[0], so
            // several targets may point at one media node.
            target.refs[1] = source;
            if (target.refs[1] != null) {
                target.refs[0] = (GameObject) source.refs[0];
                player = (Player) ((GameObject) target.refs[0]).refs[2];
                if (player == null) {
                    createPlayer((GameObject) target.refs[0]);
                }

                Assembler.setLoop(target.state != 0, target);
            } else {
                target.refs[0] = null;
            }

            Assembler.release();
        }
    }

    /**
     * Replaces the first marker occurrence with a Text built from value, the marker's length
     * measured up to its terminator; returns whether it was found, leaving text unchanged when
     * not.
     */
    public static boolean appendRecord(Text text, int value) {
        Text marker = new Text(ActionProcessor.makeText("[NB]"));
        int position = indexOfBytes(marker, text);
        if (position != -1) {
            ActionProcessor.copyRange(position, new Text(value), ActionProcessor.zeroTerminatedLength(marker.chars), text);
        }

        if (position != -1) {
            return true;
        }
        return false;
    }

    /**
     * Maps the leaf value to a mode in ints[1]: 2 gives 4 or 3 by findRootCount, 3 gives 2, 4
     * gives 5 and 5 gives 6; other values leave the node untouched.
     */
    private static void updateMode(GameObject node, GameObject parent, GameObject root) {
        int leafValue = ActionProcessor.getLeafValue(node);
        if (leafValue == 2) {
            if (findRootCount(node) == 2) {
                node.ints[1] = 4;
            } else {
                node.ints[1] = 3;
            }
        } else if (leafValue == 3) {
            node.ints[1] = 2;
        } else if (leafValue == 4) {
            // The int array at refs[0] needs at least three entries.
            for (int i = 0; i < 3; ++i) {
                ((int[]) node.refs[0])[i] = 4;
            }

            node.ints[6] = -1;
            node.ints[1] = 5;
        } else if (leafValue == 5) {
            node.ints[1] = 6;
            // For root statuses other than 87 and 17, ints[7] becomes 3 and ints[2] 0; 17 sets
            // neither, and 87 sets them only when findRootMode gives 6, otherwise passing the node
            // to updateVisibility.
            short rootStatus = root.status;
            if (rootStatus != 87) {
                if (rootStatus != 17) {
                    node.ints[7] = 3;
                    node.ints[2] = 0;
                }
            } else if (findRootMode(node) == 6) {
                node.ints[7] = 3;
                node.ints[2] = 0;
            } else {
                Assembler.updateVisibility(node, parent, root);
            }
        }

    }

    /**
     * With items present (ints[1] > 0), positions the content node at refs[7] on one axis:
     * shorts[1] non-zero moves shorts[0] using spans and left edges, zero moves mode using lengths
     * and top/bottom edges. Bounds and indicators update even when there are no items.
     */
    public static void alignContent(GameObject view) {
        if (view.ints[1] > 0) {
            GameObject first = Assembler.findActive(view);
            GameObject last = Assembler.getLastVisible(view);
            GameObject content = (GameObject) view.refs[7];
            boolean overflows;
            // Overflow compares the view's total offset with the content's size on the chosen
            // axis.
            if (view.shorts[1] != 0) {
                overflows = Assembler.computeOffset(view) > ActionProcessor.getSpan(content);
            } else {
                overflows = ActionProcessor.computeOffset(view) > getLength(content);
            }

            // Both start from the content's current values, so only the chosen axis changes.
            short mode = content.mode;
            short offset = content.shorts[0];
            // Content that fits is centred, otherwise it is aligned to the first visible item.
            if (view.shorts[2] != 0 && !overflows) {
                if (view.shorts[1] != 0) {
                    // Span 100, first left edge 10 and last far edge (maxValue + index - 1) 69
                    // give -(100 + 10 - 69) / 2, which is -20 after integer division.
                    offset = (short) (-(ActionProcessor.getSpan(content) + getOffset(first) - (short) (last.maxValue + last.index - 1)) / 2);
                } else {
                    // Length 80, top edge 5 and bottom edge 45 give -(80 + 5 - 45) / 2 = -20.
                    mode = (short) (-(getLength(content) + ActionProcessor.getLeft(first) - ActionProcessor.getBottomEdge(last)) / 2);
                }
            } else if (view.shorts[1] != 0) {
                offset = getOffset(first);
            } else {
                mode = ActionProcessor.getLeft(first);
            }

            content.mode = mode;
            content.shorts[0] = offset;
            ActionProcessor.updateBounds(content);
        }

        ActionProcessor.updateBounds(view);
        updateSpans(view);
    }

    /**
     * Invalidates before and after relayout, so invalidate sees the node at both its old and new
     * position.
     */
    public static void moveTo(short level, short index, GameObject node) {
        ActionProcessor.updateBounds(node);
        node.level = level;
        node.index = index;
        Assembler.relayout(node);
        ActionProcessor.updateBounds(node);
    }

    /**
     * Returns 0 when media.refs[2] holds no Player.
     */
    public static int getPlayerState(GameObject media) {
        int state = 0;
        Assembler.acquireLock();
        if (media.refs[2] != null) {
            state = ((Player) media.refs[2]).getState();
        }

        Assembler.release();
        return state;
    }

    /**
     * Always stores state in ints[0] and calls processOp; 211 rewinds refs[6] after the
     * refresh, 151 rewinds refs[5] before it, and 76 resets refs[2] and selects the index taken
     * from the root's refs[10].refs[13] before storing.
     */
    public static void setState(int state, GameObject owner) {
        short status = owner.status;
        if (status == 211) {
            owner.ints[0] = state;
            processOp(owner);
            BoardLayout.resetAll((GameObject) owner.refs[6]);
            return;
        }

        if (status == 76) {
            ActionProcessor.setState(1, (GameObject) owner.refs[2]);
            BoardLayout.selectIndex(ActionProcessor.getIndex(Assembler.getSelected((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])), owner);
            owner.ints[0] = state;
            processOp(owner);
            return;
        }

        if (status == 151) {
            BoardLayout.resetAll((GameObject) owner.refs[5]);
        }

        owner.ints[0] = state;
        processOp(owner);
    }

    /**
     * Draws only when the box at (x, y), shifted by clip's token and mode, overlaps the clip
     * rectangle given by maxValue, level, phase and count; nothing is drawn when the character at
     * start is 0.
     */
    public static void drawClipped(Text text, short x, short y, short width, short height, GameObject style, byte align, int start, int end, short textWidth, GameObject clip) {
        if (text.chars[start] != 0) {
            short left = (short) (x + clip.token);
            short top = (short) (y + clip.mode);
            short clipLeft = clip.maxValue;
            short clipTop = clip.level;
            short clipWidth = clip.phase;
            short clipHeight = clip.count;
            boolean visible = false;
            // Fully inside the clip area: the area is flagged for the duration of the draw.
            if (left >= clipLeft && top >= clipTop && (short) (left + width - 1) <= (short) (clipLeft + clipWidth - 1) && (short) (top + height - 1) <= (short) (clipTop + clipHeight - 1)) {
                visible = true;
                clip.state = 1;
            } else if (left + width > clipLeft && top + height > clipTop && clipLeft + clipWidth > left && clipTop + clipHeight > top) {
                visible = true;
            }

            if (visible) {
                // x shifts by computeDelta from align, width and textWidth; state returns to 0
                // afterwards, so the flag lasts only for this draw.
                Assembler.emitBranches(clip, text, (short) (x + Assembler.computeDelta(align, width, textWidth)), y, textWidth, start, end, style);
                clip.state = 0;
            }
        }
    }

    /**
     * Narrowed to short before widening back to int, so differences outside the short range wrap.
     */
    private static int getOffsetDelta(GameObject owner) {
        return (short) (getLength((GameObject) owner.refs[11]) - getLength((GameObject) owner.refs[2]));
    }

    /**
     * Sets the adjacency matrix refs[5] in both directions. refs[0] and refs[1] always take the
     * latest link's rows and columns, while refs[2] and refs[3] are written only while still -1,
     * so they keep the first; values must fit in a byte.
     */
    public static void linkNodes(int fromRow, int fromColumn, int toRow, int toColumn, GameObject graph) {
        int from = Assembler.getCell(fromRow, fromColumn, graph);
        int to = Assembler.getCell(toRow, toColumn, graph);
        ((int[][]) graph.refs[5])[from][to] = 1;
        ((int[][]) graph.refs[5])[to][from] = 1;
        if (((byte[][]) graph.refs[2])[from][to] == -1) {
            ((byte[][]) graph.refs[2])[from][to] = (byte) fromRow;
        }

        if (((byte[][]) graph.refs[2])[to][from] == -1) {
            ((byte[][]) graph.refs[2])[to][from] = (byte) toRow;
        }

        ((byte[][]) graph.refs[0])[from][to] = (byte) fromRow;
        ((byte[][]) graph.refs[0])[to][from] = (byte) toRow;
        if (((byte[][]) graph.refs[3])[from][to] == -1) {
            ((byte[][]) graph.refs[3])[from][to] = (byte) fromColumn;
        }

        if (((byte[][]) graph.refs[3])[to][from] == -1) {
            ((byte[][]) graph.refs[3])[to][from] = (byte) toColumn;
        }

        ((byte[][]) graph.refs[1])[from][to] = (byte) fromColumn;
        ((byte[][]) graph.refs[1])[to][from] = (byte) toColumn;
    }

    /**
     * Writes each char high byte first and returns the offset past the last byte; the buffer needs
     * 2 * length bytes from offset. 'A' becomes 0x00, 0x41, and an empty string returns offset
     * unchanged.
     */
    public static int writeChars(String text, byte[] buffer, int offset) {
        int length = text.length();

        int i;
        for (i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            buffer[offset++] = (byte) (ch >>> 8);
            buffer[offset++] = (byte) (ch & 255);
        }

        return offset;
    }

    /**
     * Finds the first node along selectChild from start whose status isReachable from 52, then
     * applies true or false to arrow children 0 and 1 by whether its current index ints[2] sits at
     * the first or last child with non-zero shorts[1].
     */
    public static void updateScrollArrows(GameObject start, GameObject arrows) {
        GameObject list = null;

        for (GameObject node = start; node != null; node = selectChild(node)) {
            if (node instanceof GameObject && BoardLayout.isReachable(((GameObject) node).status, (short) 52)) {
                list = node;
                break;
            }
        }

        if (list != null) {
            int first = -1;
            int last = -1;
            int lastIndex = list.ints[1] - 1;

            // Front scan covers 0 to lastIndex, back scan lastIndex down to 0; since -1 has
            // every bit set, first | last is -1 while either is unfound, so the loop stops only
            // once both are found.
            for (int i = 0; i <= lastIndex; ++i) {
                if (first == -1 && ActionProcessor.getChild(i, list).shorts[1] != 0) {
                    first = i;
                }

                if (last == -1 && ActionProcessor.getChild(lastIndex - i, list).shorts[1] != 0) {
                    last = lastIndex - i;
                }

                if ((first | last) != -1) {
                    break;
                }
            }

            boolean showUp;
            // With one or no marked children, first equals last (both -1 if none), so both arrows
            // get false.
            if (list.ints[2] != first && first != last) {
                showUp = true;
            } else {
                showUp = false;
            }

            BoardLayout.applyState(showUp, BoardLayout.getChildAt(0, arrows));
            boolean showDown;
            if (list.ints[2] != last && first != last) {
                showDown = true;
            } else {
                showDown = false;
            }

            BoardLayout.applyState(showDown, BoardLayout.getChildAt(1, arrows));
        }
    }

    /**
     * Same axis choice as alignContent.
     */
    public static short getExtent(GameObject view) {
        short extent;
        if (view.shorts[1] != 0) {
            extent = Assembler.computeOffset(view);
        } else {
            extent = ActionProcessor.computeOffset(view);
        }

        return extent;
    }

    /**
     * Key 0 returns false and every other key true. Keys 24 and 25 move the root's refs[4] by 51
     * on press and ignore release. Other keys track one held key in ints[1]: a press with none
     * held stores it and builds with -120, then -119 if refs[4] still points at the same focus;
     * releasing it clears ints[1] and builds with -121.
     */
    public static boolean selectItem(int key, boolean released, GameObject owner) {
        if (key == 0) {
            return false;
        } else if (key == 24) {
            if (!released) {
                GameObject target = (GameObject) Assembler.root.refs[4];
                Assembler.setClamped((short) (target.index + 51), target);
            }

            return true;
        } else if (key == 25) {
            if (!released) {
                GameObject target = (GameObject) Assembler.root.refs[4];
                Assembler.setClamped((short) (target.index - 51), target);
            }

            return true;
        } else {
            int alias = BoardLayout.resolveAlias(key, owner);
            int current = owner.ints[1];
            GameObject focus = (GameObject) owner.refs[4];
            if (released) {
                if (current == key) {
                    owner.ints[1] = 0;
                    BoardLayout.sendMessage(focus, -121, alias, focus);
                } else if (owner.shorts[3] != 0) {
                    selectItem(current, true, owner);
                }
            } else if (current != 0) {
                selectItem(current, true, owner);
                if (owner.shorts[3] == 0) {
                    selectItem(key, false, owner);
                }
            } else {
                owner.ints[1] = key;
                owner.ints[0] = Integer.MAX_VALUE;
                BoardLayout.sendMessage(focus, -120, alias, focus);
                if ((GameObject) owner.refs[4] == focus) {
                    BoardLayout.sendMessage(focus, -119, alias, focus);
                }
            }

            return true;
        }
    }

    public static Text concat(short[] chars, Text text) {
        // Appending a buffer to itself returns at once unchanged.
        if (text.chars == chars) {
            return text;
        }
        // Both lengths stop at the first zero, so chars land from textLength onward, overwriting
        // the old terminator.
        int textLength = ActionProcessor.zeroTerminatedLength(text.chars);
        int charsLength = ActionProcessor.zeroTerminatedLength(chars);
        ActionProcessor.ensureCapacity(textLength + charsLength, text);
        // Copies the terminator as well.
        Assembler.copyChars(text.chars, chars, textLength, 0, charsLength + 1);
        return text;
    }

    // Writes a flag as one byte, 1 for true and 0 for false.
    public static void writeBoolean(boolean value, GameObject out) {
        BoardLayout.writeByte((byte) (value ? 1 : 0), out);
    }

    // Reads text id from the fixed table -2137292637; the entry is released once the text is out.
    public static Text makeRecord(short id) {
        GameObject node = BoardLayout.getEntry(-2137292637);
        Text value = (Text) ActionProcessor.nextItem(id, (GameObject) node.refs[0]);
        Assembler.release(node);
        return value;
    }

    // The language code kept in the settings at root.refs[10].refs[10].
    public static int evaluate(GameObject root) {
        return ((GameObject) ((GameObject) root.refs[10]).refs[10]).index;
    }

    // Whether entry state of channel 0 of the board is set.
    public static boolean isInState(int state, GameObject board) {
        return BoardLayout.getChannelValue(0, state, board) != 0;
    }

    // Left edge of the screen rectangle held by the current frame.
    public static short getBaseX() {
        return ActionProcessor.getCoords(Assembler.currentFrame)[0];
    }

    // Ends the dialog: state 4.
    public static void closeDialog(GameObject node) {
        setState(4, node);
    }

    // Ends the panel: state 4.
    public static void closePanel(GameObject node) {
        setState(4, node);
    }

    // Whether a node's flag is set: the product object (178) keeps its match mode in ints[4]
    // (updateProductMatch stores it first, setListVisible and moveToWaste use the same slot),
    // every other node its mode.
    public static boolean isFlagSet(GameObject node) {
        if (node.status == 178) {
            return node.ints[4] != 0;
        }
        return node.mode != 0;
    }

    // Selects index on the node.
    public static void activateIndex(int index, GameObject node) {
        BoardLayout.selectIndex(index, node);
    }

    // True when no entry of the board's table that belongs to slot has a nonzero state.
    public static boolean allIdle(int slot, GameObject board) {
        GameObject table = (GameObject) board.refs[10];
        for (int i = 0; i < table.ints[0]; i++) {
            GameObject entry = getEntry(i, table);
            if (getSlotIndex(entry) == slot && entry.state != 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkFlag(GameObject node) {
        return node.state != 0;
    }

    // The reader's second part (refs[11]) is valid.
    public static boolean checkVersion(GameObject reader) {
        return Assembler.isValid((GameObject) reader.refs[11]);
    }

    // The selected child of a list: refs[4] at index ints[2].
    public static GameObject getCursor(GameObject list) {
        return ActionProcessor.getChild(list.ints[2], list);
    }

    // Entry index of a table: refs[0] holds the entries.
    public static GameObject getEntry(int index, GameObject table) {
        return ((GameObject[]) table.refs[0])[index];
    }

    // The column in refs[3] whose slot index is the active one in ints[1], or null.
    public static GameObject activeEntry(GameObject deck) {
        Vector columns = (Vector) deck.refs[3];
        for (int i = 0; i < columns.size(); i++) {
            GameObject column = (GameObject) columns.elementAt(i);
            if (getSlotIndex(column) == deck.ints[1]) {
                return column;
            }
        }
        return null;
    }

    public static int getPending(GameObject node) {
        return node.ints[0];
    }

    // Size of the view's content on the axis alignContent uses.
    public static int getViewExtent(GameObject view) {
        GameObject content = (GameObject) view.refs[7];
        if (view.shorts[1] != 0) {
            return ActionProcessor.getSpan(content);
        }
        return getLength(content);
    }

    public static boolean isChecked(GameObject settings) {
        return settings.state != 0;
    }

    public static boolean isConfirmed(int value) {
        return value != 0;
    }

    // Whether the node is in the registry's list of waiting streams.
    public static boolean isRegistered(GameObject node) {
        return ((Vector) Assembler.root.refs[7]).contains(node);
    }

    // Whether the board's kind in channel 1 is 6.
    public static boolean isSixState(GameObject board) {
        return BoardLayout.getChannelValue(1, 0, board) == 6;
    }

    public static GameObject labelBox(GameObject node) {
        return (GameObject) node.refs[1];
    }

    // Gives cell first of the strip its frame and draws the strip with the image code.
    public static void layoutCells(GameObject strip, int image, int first, GameObject frame) {
        BoardLayout.setOwner(frame, BoardLayout.getChildAt(first, strip));
        Assembler.drawPanel(strip, image, first, false, false);
    }

    // An unset value (-1) in ints[0] becomes 0.
    public static void prepare(GameObject node) {
        if (node.ints[0] == -1) {
            node.ints[0] = 0;
        }
    }

    public static void setLaidOut(boolean laidOut, GameObject node) {
        node.state = (short) (laidOut ? 1 : 0);
    }

    // Highest of the five steps reached by count marks out of 11.
    public static int stepLimit(int count) {
        return count * 4 / 11;
    }

    // Row of the list that shows item index.
    public static int toIndex(int index) {
        return index;
    }

    // Sets the pane's label text and sizes the label to it. Text wider than refs[4] scrolls from
    // offset 0 (mode 2); otherwise it is centred (mode 1).
    public static void setText(Text text, GameObject pane) {
        pane.state = 0;
        GameObject label = (GameObject) pane.refs[3];
        BoardLayout.setText(new Text(text), label);
        short textWidth = ((short[]) label.refs[8])[0];
        moveTo(textWidth, ((short[]) label.refs[8])[1], label);
        short boxWidth = getLength((GameObject) pane.refs[4]);
        if (textWidth > boxWidth) {
            pane.ints[1] = 2;
        } else {
            pane.ints[1] = 1;
        }
        if (pane.ints[1] == 2) {
            pane.ints[0] = 0;
            registerPending(pane);
        } else {
            // A box 100 wide and text 60 wide give an offset of 20.
            pane.state = (short) ((boxWidth - textWidth) / 2);
        }
        BoardLayout.setEnabled(pane.ints[1] != 0, label);
    }

    // Sets the language setting: a known code is kept, any other falls back to 31.
    public static void applyPreset(short value) {
        GameObject node = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[10];
        if (indexOfKey(value, node) != -1) {
            node.state = value;
        } else {
            node.state = 31;
        }
    }

    // Hands the style item to the child.
    public static void applyStyle(GameObject style, GameObject child) {
        BoardLayout.setOwner(style, child);
    }

    // A new text holding head followed by tail; neither input changes.
    public static Text join(short[] head, Text tail) {
        Text joined = new Text();
        concat(head, joined);
        concat(tail.chars, joined);
        return joined;
    }

    /**
     * Opens the record store named by name as a stream object: refs[0] the bytes, refs[1] a
     * 4-byte scratch buffer, refs[2] the name, ints[0] capacity, ints[1] cursor, ints[2] data
     * end, ints[3] size, mode the open mode. Mode 0 loads the last record and sets state to 1
     * only when the CRC-32 in its 4-byte header matches the bytes after it; modes 1 and 2 start
     * an empty buffer of size bytes after the header.
     */
    public static void openStore(Text source, byte mode, int size, boolean flag, GameObject obj) {
        obj.refs[1] = new byte[4];
        obj.mode = mode;
        obj.ints[3] = -1;
        Text copy = new Text(source);
        obj.refs[2] = copy;
        switch ((byte) obj.mode) {
            default:
                break;

            case 0:
                if (obj.ints[3] < 0) {
                    Text storeName = (Text) obj.refs[2];
                    int len = 0;
                    RecordStore recordstore = null;
                    try {
                        recordstore = RecordStore.openRecordStore(ActionProcessor.readString(storeName, 0, ActionProcessor.zeroTerminatedLength(storeName.chars)), true);
                        len = recordstore.getRecordSize(recordstore.getNextRecordID() - 1);
                    } catch (Exception ignored) {
                    }
                    try {
                        if (recordstore != null)
                            recordstore.closeRecordStore();
                    } catch (Exception ignored) {
                    }
                    if (len > 0)
                        obj.ints[3] = len;
                }
                obj.ints[0] = obj.ints[3];
                if (obj.ints[0] > 0)
                    obj.refs[0] = new byte[obj.ints[0]];
                if ((byte[]) obj.refs[0] == null) {
                    obj.state = 0;
                    break;
                }
                byte data[] = readWriteRecord((Text) obj.refs[2], null, 0, false);
                obj.refs[0] = data;
                int k = (byte[]) obj.refs[0] != null ? ((byte[]) obj.refs[0]).length : -1;
                if (k == -1) {
                    obj.state = 0;
                    break;
                }
                obj.ints[0] = ((byte[]) obj.refs[0]).length;
                obj.ints[3] = obj.ints[0];
                obj.ints[2] = k;
                // The header is the 4-byte CRC-32 of the data after it.
                obj.ints[1] = 4;
                // the stored data is valid only if its checksum matches the header
                boolean valid = false;
                if (obj.ints[3] > 4) {
                    int checksum = (int) ActionProcessor.crc32((byte[]) obj.refs[0], 4, obj.ints[2] - 4);
                    obj.ints[1] = 0;
                    int stored = readInt(obj);
                    obj.ints[1] = 4;
                    valid = checksum == stored;
                }
                obj.state = valid ? (short) 1 : (short) 0;
                break;

            case 1:
            case 2:
                obj.ints[0] = size + 4;
                obj.refs[0] = new byte[obj.ints[0]];
                obj.ints[3] = 4;
                obj.ints[1] = 4;
                obj.ints[2] = 4;
                obj.state = 1;
                break;
        }
    }

    // Reads the last record of the store (write false) or replaces the store by one record of
    // the first length bytes of data (write true, -1 for all of it).
    public static byte[] readWriteRecord(Text name, byte[] data, int length, boolean write) {
        String storeName = ActionProcessor.readString(name, 0, ActionProcessor.zeroTerminatedLength(name.chars));
        RecordStore store = null;
        if (write) {
            try {
                RecordStore.deleteRecordStore(storeName);
            } catch (Exception e) {
            }
        }
        try {
            store = RecordStore.openRecordStore(storeName, write);
            if (write) {
                if (length == -1) {
                    length = data.length;
                }
                store.addRecord(data, 0, length);
            } else {
                data = store.getRecord(store.getNextRecordID() - 1);
            }
        } catch (Exception e) {
            if (write) {
                data = null;
            }
        }
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        return data;
    }

    // Opens the resource named by lib.refs[1] as lib.refs[2], null when it is missing; ints[0]
    // counts the bytes read from it.
    public static void openLibrary(GameObject lib) {
        Text name = (Text) lib.refs[1];
        lib.refs[2] = System.out.getClass().getResourceAsStream("/" + ActionProcessor.readString(name, 0, ActionProcessor.zeroTerminatedLength(name.chars)));
        lib.ints[0] = 0;
    }
}
