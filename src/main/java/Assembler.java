import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Assembler {
    // The global object: refs[0] the scene root, refs[2] the string pool, refs[4] the sound
    // manager, refs[6] the MIDlet, refs[7] the streams waiting to load; ints[0] the random seed.
    public static GameObject root;

    // The object that owns the keys.
    public static GameObject current;

    // The frame: refs[6] the screen rectangle, refs[7] the Graphics.
    public static GameObject currentFrame;

    public static clue secondaryClue;

    // Scratch pool for the key interpolation of status-11 objects: two keys of four ints.
    public static int[] offsets = new int[8];

    public static GameObject getRoot() {
        return (GameObject) root.refs[0];
    }

    /**
     * Moves node to x, y. The dirty area is taken before and after the move, so both the old and
     * the new position are redrawn.
     */
    public static void setPosition(int x, int y, GameObject node) {
        ActionProcessor.updateBounds(node);
        node.count = (short) x;
        node.maxValue = (short) y;
        relayout(node);
        ActionProcessor.updateBounds(node);
    }

    public static int getConstant() {
        // Height of the scroll bar track that the two halves share.
        return 101;
    }

    /**
     * First entry of a list kept as refs[1] head, refs[0] tail and refs[4] next link; null when
     * the list is empty.
     */
    public static GameObject getChild(GameObject list) {
        return (GameObject) list.refs[1];
    }

    /**
     * The board keeps one int[12] per side in refs[7] (side 0 the current values, side 1 the
     * previous ones); -1 means no value.
     */
    public static int getSlotValue(int index, int side, GameObject board) {
        return ((int[][]) board.refs[7])[side][index];
    }

    /**
     * Length of the array in refs[0]: a byte buffer or an int table.
     */
    public static int countOf(GameObject node) {
        if (node.refs[0] instanceof byte[]) {
            return ((byte[]) node.refs[0]).length;
        }
        return ((int[]) node.refs[0]).length;
    }

    /**
     * Sizes a panel to width, keeping its height, and dresses child index with the frame pieces:
     * highlighted picks the lit piece, alternate adds the second one.
     */
    public static void drawPanel(GameObject panel, int width, int index, boolean alternate, boolean highlighted) {
        BlockCodec.moveTo((short) width, ActionProcessor.getHeight(panel), panel);
        GameObject frame = BoardLayout.getChildAt(index, panel);
        BlockCodec.moveTo((short) width, ActionProcessor.getHeight(frame), frame);
        ActionProcessor.drawOverlay(frame, highlighted, alternate, false, false);
    }

    /**
     * Size of a node's data: a record set is 8 bytes of header plus its records, a byte buffer
     * its 4-byte flag plus the bytes, and any other node the size it keeps in ints[1].
     */
    public static int getSize(GameObject node) {
        if (node.status == 187) {
            return 4 + countOf(node);
        }
        if (node.refs[0] instanceof GameObject[]) {
            int size = 8;
            for (int i = 0; i < node.ints[0]; i++) {
                size += getSize(((GameObject[]) node.refs[0])[i]);
            }
            return size;
        }
        return node.ints[1];
    }

    /**
     * The current value of an entry of the editing slot refs[16], stored one higher; -1 when
     * unset.
     */
    public static int rowOf(GameObject slot) {
        return ((GameObject[]) slot.refs[16])[slot.ints[2]].ints[0] - 1;
    }

    /**
     * Scrolls a pane whose content (refs[8]) is wider than its view (refs[2]): 1 steps back, 2
     * steps forward, 0 stops, 4 goes to the start and 5 to the end.
     */
    public static void adjustCounter(int mode, GameObject pane) {
        if (BlockCodec.getLength((GameObject) pane.refs[8]) > BlockCodec.getLength((GameObject) pane.refs[2])) {
            switch (mode) {
                case 0:
                    pane.ints[2] = 0;
                    return;
                case 1:
                    pane.ints[2] = -1;
                    return;
                case 2:
                    pane.ints[2] = 1;
                    return;
                case 4:
                    pane.count = 0;
                    return;
                case 5:
                    pane.count = (short) (BlockCodec.getLength((GameObject) pane.refs[8]) - BlockCodec.getLength((GameObject) pane.refs[2]));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Number of children, walked from refs[3] (first) through refs[0] (next).
     */
    public static int childCount(GameObject parent) {
        int count = 0;
        for (GameObject child = (GameObject) parent.refs[3]; child != null; child = (GameObject) child.refs[0]) {
            count++;
        }
        return count;
    }

    /**
     * Cell of a grid at column, row: refs[4] holds ints[2] ints per cell, rows ints[3] wide. The
     * table stores the value + 1, so an empty cell gives -1.
     */
    public static int getCell(int column, int row, GameObject grid) {
        int cell = ((int[]) grid.refs[4])[grid.ints[2] * (row * grid.ints[3] + column)];
        if (cell == 0) {
            return -1;
        }
        return cell - 1;
    }

    // Whether the node is attached to a parent (refs[1]).
    public static boolean hasParent(GameObject node) {
        return node.refs[1] != null;
    }

    /**
     * Whether a node is shown (state, as BoardLayout.applyState sets it); read under the lock
     * because the event thread changes it.
     */
    public static boolean isActive(GameObject node) {
        acquireLock();
        short shown = node.state;
        release();
        return shown != 0;
    }

    /**
     * Sets the flag in state and returns the previous one.
     */
    public static boolean swapFlag(boolean flag, GameObject node) {
        boolean previous = node.state != 0;
        node.state = (short) (flag ? 1 : 0);
        return previous;
    }

    /**
     * Moves a view's content by dx, dy after the view itself moved.
     */
    public static void addDelta(short dx, short dy, GameObject view) {
        view.token += dx;
        view.mode += dy;
        ActionProcessor.updateBounds(view);
    }

    /**
     * Empties a label: its text and the length used.
     */
    public static void clearContent(GameObject label) {
        label.refs[3] = null;
        label.ints[0] = 0;
        relayout(label);
    }

    /**
     * Last item of a list (refs[4], ints[1] of them) that is shown and lies inside the view in
     * refs[7]; the last item when none does.
     */
    public static GameObject findLastActive(GameObject list) {
        GameObject[] items = (GameObject[]) list.refs[4];
        for (int i = list.ints[1] - 1; i >= 0; i--) {
            if (isActive(items[i]) && ActionProcessor.containsInChain((GameObject) items[i].refs[1], (GameObject) list.refs[7])) {
                return items[i];
            }
        }
        return ((GameObject[]) list.refs[4])[list.ints[1] - 1];
    }

    /**
     * Entry id of a resource: bits 15-29 the resource number, bits 0-14 the cache slot.
     */
    public static int entryId(int resource, int slot) {
        return (resource << 15) | (slot & 32767);
    }

    /**
     * The session's sound and vibration switch (refs[10].refs[8]).
     */
    public static GameObject getSingleton() {
        return (GameObject) ((GameObject) getRoot().refs[10]).refs[8];
    }

    /**
     * The session's settings (refs[10].refs[10]).
     */
    public static GameObject getSettings() {
        return (GameObject) ((GameObject) getRoot().refs[10]).refs[10];
    }

    public static short[] getShorts(GameObject grid) {
        return (short[]) grid.refs[34];
    }

    public static void markSlot(int index, int value, int[] table) {
        table[index] = value;
    }

    /**
     * Makes an entry playable: an unset position (-1) becomes 0.
     */
    public static void prepareEntry(GameObject entry) {
        entry.ints[0] = entry.ints[0] == -1 ? 0 : entry.ints[0];
    }

    /**
     * Replaces text's characters with the first count of source (from start), zero-terminated.
     */
    public static void setBuffer(short[] source, int start, short count, Text text) {
        if (text.chars == source) {
            return;
        }
        text.chars = null;
        text.chars = new short[count + 1];
        for (int i = 0; i < count; i++) {
            text.chars[i] = source[start + i];
        }
        text.chars[text.chars.length - 1] = 0;
    }


    /**
     * Gives a newly made node its resources. Panels take their layout entry in refs[1]; a screen
     * with three panels builds them; any other node loads the entry named by ints[1].
     */
    public static void arrangeNode(GameObject node) {
        switch (node.status) {
            case 152:
                node.refs[1] = BoardLayout.getEntry(294921);
                return;
            case 47:
            case 162:
                node.refs[1] = BoardLayout.getEntry(360459);
                return;
            case 83:
                node.refs[1] = BoardLayout.getEntry(196614);
                return;
            case 207:
                ActionProcessor.createPanels(node);
                return;
            case 178:
                node.refs[0] = BoardLayout.getEntry(0);
                return;
            // The loading screen loads the progress's level as well (GC createResources 18): the
            // level list's entries follow one another from 2326599 (ActionProcessor
            // .writeOperands gives them the same dependencies).
            case 34: {
                ActionProcessor.loadChannel(node);
                GameObject level = (GameObject) ((GameObject) ((GameObject) getRoot().refs[10]).refs[14]).refs[0];
                level.refs[0] = BoardLayout.getEntry(2326599 + 32769 * level.ints[2]);
                return;
            }
            case 110:
                ActionProcessor.loadChannel(node);
                node.refs[11] = new GameObject(node, 47);
                arrangeNode((GameObject) node.refs[11]);
                node.refs[10] = new GameObject(node, 83);
                arrangeNode((GameObject) node.refs[10]);
                return;
            default:
                ActionProcessor.loadChannel(node);
                return;
        }
    }

    /**
     * Sets the slot index: the second int of refs[0] for 115, ints[0] for a column (203), ints[1]
     * otherwise (the fields getSlotIndex reads).
     */
    public static void setLength(int index, GameObject node) {
        switch (node.status) {
            case 115:
                ((int[]) node.refs[0])[1] = index;
                break;
            case 203:
                node.ints[0] = index;
                break;
            default:
                node.ints[1] = index;
                break;
        }
    }

    /**
     * Redraws the node's current view and, when it has one, its linked view (refs[13]).
     */
    public static void generateCode(GameObject node) {
        ActionProcessor.updateBounds(node);
        if (node.refs[13] != null) {
            ActionProcessor.updateBounds((GameObject) node.refs[13]);
        }
    }

    /**
     * The entry of node's current slot (ints[1]).
     */
    public static GameObject getOffsetState(GameObject node) {
        return BlockCodec.getCurrentEntry(node);
    }

    /**
     * The language index kept in the session's settings.
     */
    public static short getGlobalValue() {
        return getSettings().index;
    }

    /**
     * Runs a node's action at once: the bottom element of its refs[8] is processed for it.
     */
    public static void handleAction(GameObject node) {
        ActionProcessor.process(getBottom((GameObject) node.refs[8]), node);
    }

    /**
     * Hands the finished deck tree to the board: the board keeps the deck in refs[3], where
     * getPriority reads it, and the tree, with its layout A in refs[0], in refs[10].
     */
    public static void initNode(GameObject tree, GameObject deck, GameObject board) {
        board.refs[3] = deck;
        board.refs[10] = tree;
    }

    /**
     * A command counts as connected when it exists and its state flag is set.
     */
    public static boolean isConnected(GameObject command) {
        return command != null && command.state != 0;
    }

    /**
     * Whether a board is the outermost one: boards (200) can hold a nested board in refs[10].
     */
    public static boolean isTopLevel(GameObject board) {
        return board.status == 200 && ((GameObject) board.refs[10]).status != 200;
    }

    /**
     * Whether the selection just made leads somewhere: the node must be enabled and its current
     * entry set.
     */
    public static boolean isTrueBranch(GameObject node) {
        return ActionProcessor.isEnabled(node) && BlockCodec.getCurrentEntry(node) != null;
    }

    /**
     * First target (refs[0], ints[0] of them) whose index differs from index; null when there is
     * none. stage 2 searches from the last target instead.
     */
    public static GameObject pickOther(int index, int stage, GameObject targets) {
        GameObject[] list = (GameObject[]) targets.refs[0];
        for (int i = 0; i < targets.ints[0]; i++) {
            GameObject t = list[stage == 2 ? targets.ints[0] - 1 - i : i];
            if (t != null && ActionProcessor.getIndex(t) != index) {
                return t;
            }
        }
        return null;
    }

    /**
     * Lays the view out again and redraws it.
     */
    public static void refreshView(GameObject view) {
        relayout(view);
        ActionProcessor.updateBounds(view);
    }

    /**
     * Before quitting or on resume: a scene root (125) tells its session's screen controller
     * (refs[10].refs[7], the one checkFlag takes the other screen codes on) to refresh the
     * current screen (-64) and, once its start-up sequence (refs[2]) has read the save pair
     * back, saves: each saved object goes into its cell of the newer record in the order stage 4
     * reads them back, the board of a game in play (progress state 4) into cell 4, and the
     * record is written.
     */
    public static void refreshLevels(GameObject root) {
        if (root.status != 125) {
            return;
        }
        GameObject session = (GameObject) root.refs[10];
        ActionProcessor.checkFlag(-64, (GameObject) session.refs[7]);
        if (session.refs[2] != null) {
            return;
        }
        GameObject record = (GameObject) ((GameObject) session.refs[6]).refs[0];
        GameObject progress = (GameObject) session.refs[14];
        Object[] saved = {session.refs[17], session.refs[18], progress.refs[1], session.refs[0], session.refs[13]};
        for (int i = 0; i < (progress.ints[0] == 4 ? 5 : 4); i++) {
            GameObject cell = BoardLayout.getCell(i, record);
            BlockCodec.writeNode(cell, (GameObject) saved[i]);
            // The cell holds data (index) and has changed since the record was written (state).
            ActionProcessor.setDirty(true, cell);
            cell.state = 1;
        }
        BlockCodec.syncRecords(1, record);
    }

    /**
     * Once a panel has finished closing it is hidden.
     */
    public static void updateHighlight(GameObject panel) {
        BoardLayout.applyState(false, panel);
    }

    /**
     * Fills node from the object stream by its kind. Nested values come from
     * BlockCodec.readTaggedValue on the same stream; kinds not listed read only the base fields.
     */
    public static void executeInstruction(GameObject stream, GameObject node) {
        switch (node.status) {
            case 163: {
                // A sound: the content type by number, then the media bytes.
                String type;
                switch (BlockCodec.readInt(stream)) {
                    case 0:
                        type = "audio/x-wav";
                        break;
                    case 1:
                        type = "audio/midi";
                        break;
                    case 2:
                        type = "Undefined";
                        break;
                    case 3:
                        type = "";
                        break;
                    case 4:
                        type = "audio/aac";
                        break;
                    case 5:
                        type = "audio/x-tone-seq";
                        break;
                    case 6:
                        type = "application/x-smaf";
                        break;
                    case 7:
                        type = "text/x-imelody";
                        break;
                    case 8:
                        type = "audio/mpeg";
                        break;
                    case 10:
                        type = "audio/amr";
                        break;
                    default:
                        type = "Undefined";
                        break;
                }
                GameObject media = new GameObject(132);
                node.refs[0] = media;
                media.refs[1] = type;
                media.refs[0] = readBytes(BlockCodec.readInt(stream), stream);
                return;
            }

            case 140:
                ActionProcessor.copyStats(stream, node);
                node.refs[4] = (GameObject) BlockCodec.readTaggedValue((byte) -58, true, false, stream);
                node.shorts[1] = (short) (readBoolean(stream) ? 1 : 0);
                node.shorts[4] = (short) readByte(stream);
                node.shorts[5] = readShort(stream);
                return;

            case 197:
                readChildren(stream, node);
                return;

            case 55:
                // A text label: its text, its font, alignment byte and wrap flag, then laid out.
                readHeader(stream, node);
                node.refs[3] = null;
                node.refs[3] = (Text) BlockCodec.readTaggedValue((byte) 35, false, false, stream);
                node.ints[0] = ActionProcessor.zeroTerminatedLength(((Text) node.refs[3]).chars);
                node.refs[2] = (GameObject) BlockCodec.readTaggedValue((byte) 36, false, false, stream);
                node.token = (short) readByte(stream);
                readShort(stream);
                node.phase = (short) (readBoolean(stream) ? 1 : 0);
                relayout(node);
                return;

            case 69:
                ActionProcessor.initLayout(stream, node);
                return;

            case 157: {
                // A tick group: clock, hold flag, rate and its members.
                node.ints[2] = BlockCodec.readInt(stream);
                node.index = (short) (readBoolean(stream) ? 1 : 0);
                node.ints[1] = BlockCodec.readInt(stream);
                Vector members = (Vector) node.refs[0];
                int count = BlockCodec.readInt(stream);
                members.removeAllElements();
                members.ensureCapacity(count);
                for (int i = 0; i < count; i++) {
                    members.addElement((GameObject) BlockCodec.readTaggedValue((byte) -1, true, false, stream));
                }
                node.state = 0;
                return;
            }

            case 198: {
                node.refs[1] = (GameObject) BlockCodec.readTaggedValue((byte) -90, true, false, stream);
                node.refs[0] = (GameObject) BlockCodec.readTaggedValue((byte) 37, true, false, stream);
                GameObject source = (GameObject) node.refs[1];
                // A record source lends its short table to the target.
                if (source instanceof GameObject && BoardLayout.isReachable(source.status, (short) 114)) {
                    ((GameObject) node.refs[0]).refs[1] = (short[]) ((GameObject) node.refs[1]).refs[2];
                }
                return;
            }

            case 52: {
                ActionProcessor.initLayout(stream, node);
                int selected = BlockCodec.readInt(stream);
                node.shorts[3] = (short) readByte(stream);
                if (selected >= 0) {
                    BoardLayout.select(selected, false, node);
                }
                return;
            }

            case 194:
                node.refs[1] = (short[]) BlockCodec.readTaggedValue((byte) 52, false, false, stream);
                node.refs[0] = (GameObject) BlockCodec.readTaggedValue((byte) -20, true, false, stream);
                return;

            case 10:
                readHeader(stream, node);
                BoardLayout.readInto(stream, (short[]) node.refs[2]);
                return;

            case 132: {
                // An image: its header object gives the size, the bytes are decoded into node.
                GameObject image = (GameObject) BlockCodec.readTaggedValue((byte) -20, true, false, stream);
                node.index = image.index;
                node.level = image.level;
                byte[] data = (byte[]) BlockCodec.readTaggedValue((byte) 33, false, false, stream);
                applyBytes((byte[]) image.refs[0], data, node);
                node.refs[0] = null;
                return;
            }

            case 104:
                node.refs[2] = null;
                readChildren(stream, node);
                node.refs[3] = (GameObject) BlockCodec.readTaggedValue((byte) 37, true, false, stream);
                node.ints[0] = BlockCodec.readInt(stream);
                setFrame(node.ints[0], node);
                return;

            case 11:
                readExtended(stream, node);
                node.refs[2] = (short[]) BlockCodec.readTaggedValue((byte) 89, false, false, stream);
                return;

            case 128: {
                // A table of big-endian ints.
                node.ints[1] = BlockCodec.readInt(stream);
                int count = node.ints[1];
                byte[] buf = new byte[count * 4];
                BlockCodec.readFully(buf, 0, count * 4, (GameObject) stream.refs[1]);
                int[] values = new int[count];
                int index = 0;
                int pos = 0;
                int end = count << 2;
                while (pos < end) {
                    int value = buf[pos] << 24 | (buf[pos + 1] & 0xff) << 16 | (buf[pos + 2] & 0xff) << 8;
                    values[index] = value | buf[pos + 3] & 0xff;
                    pos += 4;
                    index++;
                }
                node.refs[0] = values;
                return;
            }

            case 176: {
                // An image file rebuilt from its stored chunks, then decoded.
                int total = BlockCodec.readInt(stream);
                int dataLength = total;
                short paletteCount = readShort(stream);
                short alphaLength = readShort(stream);
                boolean keep = readBoolean(stream);
                int headerLength = 33;
                int extra = paletteCount * 3;
                if (paletteCount > 0) {
                    extra += 12;
                    headerLength = 33 + extra;
                }
                if (alphaLength > 0) {
                    headerLength += alphaLength + 12;
                    dataLength = total - (alphaLength + 4);
                }
                byte[] buf = new byte[headerLength + (4 + dataLength - 21 + 10 + 4)];
                int pos = writeSegment(stream, 17, buf, writeUtf16("", buf, 0)) + extra;
                if (alphaLength > 0) {
                    buf[pos++] = 0;
                    buf[pos++] = 0;
                    buf[pos++] = (byte) (alphaLength >>> 8);
                    buf[pos++] = (byte) (alphaLength & 0xff);
                    pos = writeSegment(stream, alphaLength + 4, buf, writeUtf16("", buf, pos));
                }
                writeUtf16("", buf, writeSegment(stream, dataLength - 21, buf, writeUtf16("", buf, writeSegment(stream, 4, buf, pos))));
                applyBytes(buf, (byte[]) BlockCodec.readTaggedValue((byte) 33, false, false, stream), node);
                if (!keep) {
                    buf = null;
                }
                node.refs[0] = buf;
                return;
            }

            default:
                ActionProcessor.copyStats(stream, node);
                return;
        }
    }

    // The shared header of a styled node: base fields, style object (refs[2]) and two flag bits.
    private static void readChildren(GameObject stream, GameObject node) {
        readHeader(stream, node);
        GameObject style = (GameObject) BlockCodec.readTaggedValue((byte) -20, true, false, stream);
        node.refs[2] = style;
        byte bits = (byte) readByte(stream);
        node.phase = (short) ((bits & 1) != 0 ? 1 : 0);
        node.mode = (short) ((bits & 2) != 0 ? 1 : 0);
    }

    // Base fields of a node that carries a header.
    private static void readHeader(GameObject stream, GameObject node) {
        ActionProcessor.copyStats(stream, node);
    }

    // Base fields of a node that carries a short table after them.
    private static void readExtended(GameObject stream, GameObject node) {
        ActionProcessor.copyStats(stream, node);
    }

    // Copies length bytes of the underlying stream into buf at offset; returns the end offset.
    private static int writeSegment(GameObject stream, int length, byte[] buf, int offset) {
        BlockCodec.readFully(buf, offset, length, (GameObject) stream.refs[1]);
        return offset + length;
    }

    // Writes the characters of s as big-endian 16-bit units; returns the end offset.
    private static int writeUtf16(String s, byte[] buf, int position) {
        for (int i = 0; i < s.length(); i++) {
            int value = s.charAt(i);
            buf[position++] = (byte) (value >>> 8);
            buf[position++] = (byte) (value & 0xff);
        }
        return position;
    }

    // Hold counts of the lock: [1] the game thread, [0] any other thread.
    private static int[] lockCounts = new int[2];
    // The side that waits when both want the lock.
    private static int lockTurn;

    // Re-entrant lock shared by the game thread and the system's thread.
    public static void acquireLock() {
        Thread current = Thread.currentThread();
        int self;
        if (current == secondaryClue.thread) {
            self = 1;
        } else {
            self = 0;
        }
        if (lockCounts[self] <= 0) {
            int other;
            if (current == secondaryClue.thread) {
                other = 0;
            } else {
                other = 1;
            }
            synchronized (lockCounts) {
                lockCounts[self] = 1;
                lockTurn = other;
            }
            while (otherHolds(other, self)) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            }
        } else {
            ++lockCounts[self];
        }
    }

    // Whether the other side holds the lock and this side has to wait for it.
    private static boolean otherHolds(int other, int self) {
        synchronized (lockCounts) {
            return lockCounts[other] > 0 && lockTurn != self;
        }
    }

    // Gives up one hold of the lock taken by acquireLock.
    public static void release() {
        int self;
        if (Thread.currentThread() == secondaryClue.thread) {
            self = 1;
        } else {
            self = 0;
        }
        synchronized (lockCounts) {
            lockCounts[self]--;
        }
    }

    // Drops a node from the tick group's member list; the slot is nulled and the group compacts
    // its list on its next tick.
    public static void removeFromList(GameObject node) {
        GameObject group = (GameObject) getRoot().refs[6];
        int i = ((Vector) group.refs[0]).indexOf(node);
        if (i >= 0) {
            ((Vector) group.refs[0]).setElementAt(null, i);
            group.state = 1;
        }
    }

    // Whether the node is a member of the tick group.
    public static boolean isRegistered(GameObject node) {
        return ((Vector) ((GameObject) getRoot().refs[6]).refs[0]).indexOf(node) >= 0;
    }

    // Drops one use of a resource entry; the last use frees the loaded resource in refs[0].
    public static void release(GameObject entry) {
        if (entry == null) {
            return;
        }
        entry.ints[1] = entry.ints[1] - 1;
        if (entry.ints[1] <= 0) {
            entry.refs[0] = null;
            entry.ints[1] = 0;
        }
    }

    // Last step of a node's teardown: it leaves the tick group and is destroyed.
    public static void shutdown(GameObject node) {
        removeFromList(node);
        detach(node);
    }

    // A text is valid when it is not empty and not "NULL" or "null" (a missing property).
    public static boolean isValid(Text text) {
        if (ActionProcessor.zeroTerminatedLength(text.chars) <= 0) {
            return false;
        }
        if (BlockCodec.equalBytes(ActionProcessor.makeText("NULL"), text)) {
            return false;
        }
        return !BlockCodec.equalBytes(ActionProcessor.makeText("null"), text);
    }

    // Vibrates for the given number of milliseconds.
    public static void waitFor(int ms) {
        Display.getDisplay(secondaryClue).vibrate(ms);
    }

    // Sets the volume of a sound channel from its own level and the sound manager's; status 33
    // passes the call on to refs[0].
    public static void setVolume(GameObject channel) {
        if (channel.status == 33) {
            setVolume((GameObject) channel.refs[0]);
            return;
        }
        acquireLock();
        try {
            if (channel.refs[0] != null) {
                VolumeControl vc = (VolumeControl) ((Player) ((GameObject) channel.refs[0]).refs[2]).getControl("VolumeControl");
                if (vc != null) {
                    // Makes sure the sound manager exists before its level is read. Levels 255
                    // and 255 give 99.
                    GameObject manager = BoardLayout.getRootNode();
                    vc.setLevel(100 * channel.maxValue * manager.maxValue >> 16);
                }
            }
        } catch (Exception e) {
        }
        release();
    }

    // Sets the sound manager's volume, kept within 0..255, and applies it to its channel.
    public static void setClamped(short level, GameObject manager) {
        if (level > 255) {
            level = 255;
        }
        if (level < 0) {
            level = 0;
        }
        manager.index = level;
        manager.maxValue = manager.index;
        for (int j = 0; j < 1; j++) {
            setVolume(((GameObject[]) manager.refs[1])[j]);
        }
    }

    // Keeps the loop flag in state and passes it to the Player: -1 loops without end, 1 plays
    // once. Status 33 passes the call on to refs[0].
    public static void setLoop(boolean looping, GameObject sound) {
        if (sound.status == 33) {
            setLoop(looping, (GameObject) sound.refs[0]);
            return;
        }
        acquireLock();
        try {
            sound.state = (short) (looping ? 1 : 0);
            if (sound.refs[0] != null && ((GameObject) sound.refs[0]).refs[2] != null) {
                Player player = (Player) ((GameObject) sound.refs[0]).refs[2];
                player.setLoopCount(looping ? -1 : 1);
            }
        } finally {
            release();
        }
    }

    // Whether the channel's Player is started.
    public static boolean isPlaying(GameObject channel) {
        GameObject media = (GameObject) channel.refs[0];
        if (media != null && media.refs[2] != null) {
            acquireLock();
            boolean playing = BlockCodec.getPlayerState(media) == Player.STARTED;
            release();
            return playing;
        }
        return false;
    }

    // An RGB colour as three shorts.
    public static short[] pack3(int r, int g, int b) {
        return new short[] {(short) r, (short) g, (short) b};
    }

    // Shift of a text inside its box: 0 left, 1 centred, 2 right.
    public static int computeDelta(byte align, short outer, short inner) {
        int offset = 0;
        if (align != 0) {
            offset = (short) (outer - inner);
            if (align == 1) {
                offset >>= 1;
            }
        }
        return (short) offset;
    }

    // Key press or release: containers pass the key to the child that has the focus; other nodes
    // take none here.
    public static boolean isApplicable(int key, GameObject node) {
        switch (node.status) {
            case 77: {
                boolean handled = false;
                if (((GameObject) node.refs[20]).ints[1] == 3) {
                    handled = ((GameObject) node.refs[10]).state != 0 && isApplicable(key, (GameObject) node.refs[10]);
                    if (!handled) {
                        handled = isApplicable(key, (GameObject) node.refs[20]);
                    }
                    if (!handled) {
                        handled = isApplicable(key, (GameObject) node.refs[11]);
                    }
                }
                return handled;
            }
            case 110:
            case 207:
                return ((GameObject) node.refs[10]).state != 0 && isApplicable(key, (GameObject) node.refs[10]);
            case 138:
            case 192:
                return isApplicable(key, (GameObject) node.refs[20]);
            default:
                return false;
        }
    }

    // Key repeat: containers pass the key to the child that has the focus; the other nodes that
    // take keys treat a repeat as another press.
    public static boolean canApply(int key, GameObject node) {
        switch (node.status) {
            case 4:
            case 31:
            case 48:
            case 68:
            case 117:
            case 134:
                return dispatchKey(key, node);
            case 77: {
                boolean handled = false;
                if (((GameObject) node.refs[20]).ints[1] == 3) {
                    handled = ((GameObject) node.refs[10]).state != 0 && canApply(key, (GameObject) node.refs[10]);
                    if (!handled) {
                        handled = canApply(key, (GameObject) node.refs[20]);
                    }
                    if (!handled) {
                        handled = canApply(key, (GameObject) node.refs[11]);
                    }
                }
                return handled || dispatchKey(key, node);
            }
            case 110:
            case 207:
                return ((GameObject) node.refs[10]).state != 0 && canApply(key, (GameObject) node.refs[10]);
            case 138:
            case 192:
                return canApply(key, (GameObject) node.refs[20]);
            default:
                return false;
        }
    }

    // Default handling of a pressed key: the node gets it as command -120.
    public static boolean dispatchKey(int key, GameObject node) {
        return BlockCodec.handleCommand(node, -120, key, node);
    }

    // Sets flag 2 (shorts[2]) of a node. A holder (87, a screen's soft key) presses or lets go
    // of the button it holds instead, as GC setHasFocus does for its holder kind.
    public static void setFlag2(boolean value, GameObject node) {
        if (node.status == 87) {
            if (node.refs[0] != null) {
                BoardLayout.setEnabled(value, (GameObject) node.refs[0]);
            }
            return;
        }
        node.shorts[2] = (short) (value ? 1 : 0);
    }

    // Whether a node is marked (shorts[2]).
    public static boolean isMarked(GameObject node) {
        return node.shorts[2] != 0;
    }

    // Distance of a node from the top of the screen: its own position plus its parents', less
    // each parent's scroll offset in shorts[0].
    public static short totalOffset(GameObject node) {
        GameObject parent = BlockCodec.selectChild(node);
        if (parent != null) {
            return (short) (BlockCodec.getOffset(node) + totalOffset(parent) - parent.shorts[0]);
        }
        return BlockCodec.getOffset(node);
    }

    // The last item of a list view (refs[4], ints[1] of them) that is shown inside its content
    // refs[7]; the last item when none is.
    public static GameObject getLastVisible(GameObject view) {
        GameObject[] items = (GameObject[]) view.refs[4];
        for (int i = view.ints[1] - 1; i >= 0; i--) {
            if (isActive(items[i])) {
                GameObject content = (GameObject) view.refs[7];
                for (GameObject p = BlockCodec.selectChild(items[i]); p != null; p = BlockCodec.selectChild(p)) {
                    if (p == content) {
                        return items[i];
                    }
                }
            }
        }
        return ((GameObject[]) view.refs[4])[view.ints[1] - 1];
    }

    // Extent of the shown items of a list view on its vertical axis: from the top of the first
    // shown item to the bottom of the last.
    public static short computeOffset(GameObject view) {
        GameObject last = getLastVisible(view);
        return (short) (ActionProcessor.getHeight(last) + totalOffset(last) - totalOffset(findActive(view)));
    }

    // Position and size of a region: the base rectangle in refs[1][0..3], plus the offsets in
    // [4..7] when the low byte of state is set.
    public static short[] getSumArray(GameObject node) {
        int[] region = (int[]) node.refs[1];
        if ((byte) node.state != 0) {
            return new short[] {(short) (region[0] + region[4]), (short) (region[1] + region[5]),
                    (short) (region[2] + region[6]), (short) (region[3] + region[7])};
        }
        return new short[] {(short) region[0], (short) region[1], (short) region[2], (short) region[3]};
    }

    // Fills one band of the progress array: level 0 entries 0..2, level 1 entries 3..5, level 2
    // entries 6..7.
    public static void fillRange(int level, int value, int[] array) {
        int i = 0;
        int l = 0;
        switch (level) {
            case 0:
                i = 0;
                l = 3;
                break;
            case 1:
                i = 3;
                l = 6;
                break;
            case 2:
                i = 6;
                l = 8;
                break;
        }
        for (; i < l; array[i++] = value) {
            ;
        }
    }

    // Whether the list can scroll: 0 forward (ints[4] below the last of ints[1]), 1 back.
    public static boolean canMove(int direction, GameObject list) {
        switch (direction) {
            case 0:
                if (list.ints[4] < list.ints[1] - 1) {
                    return true;
                }
                break;
            case 1:
                if (list.ints[4] > 0) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    // Replaces one placeholder (text 175, else text 176) in text with the number; callers loop
    // until it returns false.
    public static boolean advanceMatch(Text text, int value) {
        int position;
        Text pattern = new Text(BlockCodec.makeRecord((short) 175));
        if ((position = BlockCodec.indexOfBytes(pattern, text)) != -1) {
            ActionProcessor.copyRange(position, new Text(value), ActionProcessor.zeroTerminatedLength(pattern.chars), text);
        } else {
            BoardLayout.copyArray(BlockCodec.makeRecord((short) 176), pattern);
            position = BlockCodec.indexOfBytes(pattern, text);
            if (position != -1) {
                ActionProcessor.copyRange(position, new Text(value), ActionProcessor.zeroTerminatedLength(pattern.chars), text);
            }
        }
        return position != -1;
    }

    // Second field of a column: ints[2].
    public static void assignSecondary(int value, GameObject column) {
        column.ints[2] = value;
    }

    // Sets a node's value: the session's settings (root.refs[10].refs[10]) keep it in index (the
    // language); any other node shows frame value.
    public static void setValue(int value, GameObject node) {
        if (node == ((GameObject) getRoot().refs[10]).refs[10]) {
            node.index = (short) value;
        } else {
            setFrame(value, node);
        }
    }

    // Moves a flow to another state; the next step runs it.
    public static void changeState(int state, GameObject node) {
        node.ints[0] = state;
        // The level to load (refs[0], what state 2 parses) is the level the progress's table
        // (refs[1]) points at; the loading screen (34) loads its entry.
        if (state == 2) {
            GameObject level = new GameObject(139);
            level.ints[2] = ((GameObject) node.refs[1]).ints[0];
            node.refs[0] = level;
        }
    }

    // Depth of a record, read from the leaf that refs[1] leads to (status 167), in ints[2].
    public static int getDepth(GameObject record) {
        if (record.status != 167) {
            return getDepth((GameObject) record.refs[1]);
        }
        return record.ints[2];
    }

    // Far stop of a slider's marker.
    public static int getCounter(GameObject slider) {
        return slider.shorts[3];
    }

    // State of a node.
    public static int getState(GameObject node) {
        return node.state;
    }

    // Whether an item holds a value.
    public static boolean hasValue(GameObject item) {
        return item.state != 0;
    }

    // Whether a node can be passed.
    public static boolean isPassable(GameObject node) {
        return node.state != 0;
    }

    // Whether value is the board's active slot (ints[1]).
    public static boolean matchesValue(int value, GameObject board) {
        return board.ints[1] == value;
    }

    // Kind of a stack item: its index.
    public static int kindOf(Object item) {
        return ActionProcessor.getIndex((GameObject) item);
    }

    // Element type used to draw a command's text.
    public static int pickSlot(int cmd) {
        return cmd;
    }

    // Text for the board's current cell: its number, counted from 1.
    public static Text opcodeFor(GameObject board) {
        return new Text(BlockCodec.getSlotIndex(getSelected(board)) + 1);
    }

    /**
     * Takes a screen's parts out of its loaded resource, once isValid holds (GC bindResources; its
     * default, buildDefault, is missing in every build, so the parts are those that the default
     * screen's readers use): BlockCodec.loadResources gives the layout root (element 0), the title
     * (element 3) and the shared parts; the list (element 4), the part focused with it (5) and the
     * opening animation (6) follow, as refreshPanels, canAdvance, resetNode and releaseResources
     * read them. A list screen (137; GC buildList) takes its list (element 4) into refs[14], where
     * updateHandlers focuses it (ActionProcessor.refreshLinkedState); so does a question (16). A
     * panel (84, 171; GC buildPanel, Engine.initSlotRefs) takes only its layout root; 171 (GC 59)
     * takes its animation (element 3) into refs[10], whose clock update reads. Every screen shows
     * its soft keys and its list.
     */
    public static void bindResources(GameObject screen) {
        switch (screen.status) {
            case 8:
            case 75:
            case 80:
            case 138:
            case 181:
                BlockCodec.loadResources(screen);
                screen.refs[15] = ActionProcessor.nextItem(-1, (GameObject) screen.refs[6]);
                screen.refs[16] = ActionProcessor.nextItem(-1, (GameObject) screen.refs[6]);
                screen.refs[18] = ActionProcessor.nextItem(-1, (GameObject) screen.refs[6]);
                showList(screen, (GameObject) screen.refs[15]);
                return;
            case 16:
            case 137:
                BlockCodec.loadResources(screen);
                ActionProcessor.refreshLinkedState(screen);
                showList(screen, (GameObject) screen.refs[14]);
                // A question (the 9-argument constructor) puts its answers on the soft keys: text
                // ints[8] with code ints[7] on the left, text ints[10] with code ints[9] on the
                // right (-9: 11 with -48 and 12 with -49, the texts setRange gives yes and no).
                if (screen.ints.length > 10) {
                    BoardLayout.setRange(screen.ints[8], screen.ints[7], screen.ints[10], screen.ints[9], screen);
                }
                return;
            // The timed panels and the game's ready screen (110): the layout root and the soft
            // keys.
            case 84:
            case 110:
            case 171:
                screen.refs[9] = ActionProcessor.nextItem(0, (GameObject) screen.refs[6]);
                ((GameObject) screen.refs[6]).ints[1] = 3;
                if (screen.status == 171) {
                    screen.refs[10] = ActionProcessor.nextItem(3, (GameObject) screen.refs[6]);
                    BlockCodec.registerPending((GameObject) screen.refs[10]);
                }
                showList(screen, null);
                return;
        }
    }

    /**
     * ActionProcessor.linkNeighbors puts the soft keys (elements 1 and 2) into the screen's
     * holders (refs[8] left, refs[7] right, as setRange and dispatchCommand read them) and shows
     * the layout root (refs[9]) on the screen; the soft keys and the list, if any, are shown
     * under it: the list's box (refs[7], the node alignContent scrolls) under the list and each
     * item under the box (as findActive finds them).
     */
    private static void showList(GameObject screen, GameObject list) {
        screen.refs[7] = new GameObject(87);
        screen.refs[8] = new GameObject(87);
        ActionProcessor.linkNeighbors(screen);
        showButton((GameObject) ((GameObject) screen.refs[8]).refs[0], (GameObject) screen.refs[9]);
        showButton((GameObject) ((GameObject) screen.refs[7]).refs[0], (GameObject) screen.refs[9]);
        if (list != null) {
            BoardLayout.setSibling((GameObject) screen.refs[9], list);
            BoardLayout.setSibling(list, (GameObject) list.refs[7]);
            for (int i = 0; i < list.ints[1]; i++) {
                showButton(((GameObject[]) list.refs[4])[i], (GameObject) list.refs[7]);
            }
        }
    }

    // A button is shown under parent, and its label (refs[4], where resolveTarget takes the
    // focus) under it.
    private static void showButton(GameObject button, GameObject parent) {
        BoardLayout.setSibling(parent, button);
        BoardLayout.setSibling(button, (GameObject) button.refs[4]);
    }

    // Places item at cell (col, row) of a grid whose cells have the item's size.
    public static void placeAt(GameObject item, int col, int row, GameObject grid) {
        setPosition((short) (col * BlockCodec.getLength(item)), (short) (row * ActionProcessor.getHeight(item)), item);
    }

    // Starts a screen: it joins the tick group and is shown. The product page (178) only holds
    // its loaded entry.
    public static void dispatch(GameObject screen) {
        if (screen.status == 178) {
            return;
        }
        BlockCodec.registerPending(screen);
        BoardLayout.applyState(true, screen);
    }

    // Stops a node (its running flag in state is cleared) and moves it to phase 4 in ints[0].
    public static void resetPhase(GameObject node) {
        node.state = 0;
        node.ints[0] = 4;
    }

    // Builds the menu entry for a command code; codes without an entry give null.
    public static GameObject makeNode(int code, GameObject ctx) {
        GameObject entry = null;
        switch (code) {
            case -11:
                entry = new GameObject(8, 2162754, 75);
                break;
            case -10:
                entry = new GameObject(3, 1933371, 3000, 84);
                break;
            case -29:
                entry = new GameObject(9, 2031678, 137);
                break;
            case -28:
                entry = new GameObject(10, 2097216, 137);
                break;
            case -27:
                entry = new GameObject(11, 2064447, 137);
                break;
            case -26:
                entry = new GameObject(14, 2129985, 181);
                break;
            case -15:
                entry = new GameObject(15, 2195523, 8);
                break;
            case -14:
                ActionProcessor.checkFlag(-47, ctx);
                entry = new GameObject(17, 2261061, 138);
                break;
            case -9:
                entry = new GameObject(5, 2228292, -48, 11, -49, 12, 3, 14, 137);
                break;
            case -7:
                entry = new GameObject(16, 1998909, 80);
                break;
            case -6:
                entry = new GameObject(6, 1998909, 80);
                break;
            case -4:
                entry = new GameObject(2, 1966140, 6000, 171);
                break;
            // The game's screens, after GC findMenuItem and BL getItemAt2: the question whether
            // to continue the game in progress (-32, on the dialogs' resource) is a question
            // (137) with continue (-65) and a new game (-63) on its soft keys and its message
            // (text 9) where -9 keeps its own; the game screen (-13 and phase 4, GC 21) is
            // 77, the loading screen (1 and phase 2, GC 18) 34, the board screen (2, GC 77) 134,
            // the ready screen (phase 3, GC 100) 110, the summary (phase 6, GC 69) 207 and the
            // level list (phases 1 and 5, GC 142, made on the progress's table) 201; 18 (GC 105)
            // is 68 and 19 (GC 50) 31, and 22/23 drop the screen on top before them.
            case -32:
                entry = new GameObject(24, 2293830, -65, 11, -63, 12, 9, 0, 137);
                break;
            // The other questions on the dialogs' resource, the same way: -43 clears the progress
            // (-66), -31 leaves the game for the main menu (6) and -30 starts the program again
            // (-59), each or back (-60).
            case -43:
                entry = new GameObject(25, 2293830, -66, 11, -60, 12, 10, 0, 137);
                break;
            case -31:
                entry = new GameObject(23, 2293830, 6, 11, -60, 12, 8, 0, 137);
                break;
            case -30:
                entry = new GameObject(22, 2293830, -59, 11, -60, 12, 7, 0, 137);
                break;
            case -13:
                ActionProcessor.checkFlag(-47, ctx);
                entry = new GameObject(77);
                break;
            case 1:
                entry = new GameObject(34);
                break;
            case 2:
                ActionProcessor.checkFlag(-47, ctx);
                entry = new GameObject(134);
                break;
            case 4: {
                ActionProcessor.checkFlag(-47, ctx);
                GameObject progress = (GameObject) ((GameObject) getRoot().refs[10]).refs[14];
                if (progress.ints[0] != 1 && progress.ints[0] != 5) {
                    if (progress.ints[0] == 2)
                        entry = new GameObject(34);
                    else if (progress.ints[0] == 3)
                        entry = new GameObject(110);
                    else if (progress.ints[0] == 4)
                        entry = new GameObject(77);
                    else if (progress.ints[0] == 6)
                        entry = new GameObject(207);
                } else
                    entry = new GameObject((GameObject) progress.refs[1], 201);
                break;
            }
            case 18:
                entry = new GameObject(68);
                break;
            case 19:
                entry = new GameObject(31);
                break;
            case 22:
                ActionProcessor.unlinkNode((GameObject) ctx.refs[0]);
                entry = makeNode(18, ctx);
                break;
            case 23:
                ActionProcessor.unlinkNode((GameObject) ctx.refs[0]);
                entry = makeNode(19, ctx);
                break;
            // The product links, from the other builds' second factory (C makeCommand, GC
            // createAction): -33 is the product page as -35 builds it; -34 a question that only
            // goes back (-60); -38 and -39 ask whether to open the link (-40 or -41) or go back,
            // as the questions above; -40 opens the product's link (ActionProcessor
            // .openProductLink).
            case -33:
                entry = makeNode(-35, ctx);
                break;
            case -34:
                entry = new GameObject(21, 2719827, 11, 12, 0, 4, -60, 1, 16);
                break;
            case -38:
            case -39:
                entry = new GameObject(23, 2785365, code != -39 ? -40 : -41, 11, -60, 12, 14, 0, 137);
                break;
            case -40:
                entry = ActionProcessor.openProductLink(ctx);
                break;
        }
        return entry;
    }

    /**
     * A node is valid once what arrangeNode loaded for it has loaded: a resource (153) when its
     * state is 6, an entry (139) when it holds a loaded resource, the parts with an entry in
     * refs[1] when that entry is, and a screen when its entry (refs[5], loadChannel) and the
     * panels arrangeNode made for it are.
     */
    public static boolean isValid(GameObject node) {
        switch (node.status) {
            case 153:
                return (byte) node.state == 6;
            case 139:
            case 178:
                return node.refs[0] != null && isValid((GameObject) node.refs[0]);
            case 34:
                return isValid((GameObject) ((GameObject) ((GameObject) getRoot().refs[10]).refs[14]).refs[0])
                        && node.refs[5] != null && isValid((GameObject) node.refs[5]);
            case 47:
            case 83:
            case 152:
            case 162:
                return isValid((GameObject) node.refs[1]);
            case 110:
                return node.refs[5] != null && isValid((GameObject) node.refs[5])
                        && isValid((GameObject) node.refs[11]) && isValid((GameObject) node.refs[10]);
            case 207:
                return node.refs[5] != null && isValid((GameObject) node.refs[5])
                        && isValid((GameObject) node.refs[11]) && isValid((GameObject) node.refs[12]);
            default:
                return node.refs[5] != null && isValid((GameObject) node.refs[5]);
        }
    }

    // Redraws a node's panels.
    public static void refreshPanels(GameObject node) {
        ActionProcessor.updateBounds(node);
    }

    // Redraws a screen.
    public static void refreshScreen(GameObject screen) {
        ActionProcessor.updateBounds(screen);
    }

    // Lays a view out again: panes 152 and 83 hand it on to the view they hold in refs[2].
    public static void removeChildren(GameObject view) {
        switch (view.status) {
            case 152:
            case 83:
                removeChildren((GameObject) view.refs[2]);
                break;
            default:
                relayout(view);
        }
    }

    // Lays a node out again after its size changed.
    public static void relayout(GameObject node) {
        ActionProcessor.updateBounds(node);
    }

    // Selects entry mode of a node.
    public static void selectMode(int mode, GameObject node) {
        BoardLayout.setIndex(mode, node);
    }

    // Enables or disables a label.
    public static void setEnabled(boolean enabled, GameObject label) {
        label.state = (short) (enabled ? 1 : 0);
        ActionProcessor.updateBounds(label);
    }

    // Moves the scrolling label (refs[3]) of a pane to x.
    public static void setRate(short x, GameObject pane) {
        GameObject label = (GameObject) pane.refs[3];
        setPosition(x, BlockCodec.getOffset(label), label);
    }

    // Redraws the target just connected to a node.
    public static void update(int index, GameObject target, GameObject node) {
        ActionProcessor.updateBounds(target);
    }

    // Shows or hides a node's output.
    public static void updateOutput(boolean shown, GameObject output) {
        BoardLayout.applyState(shown, output);
    }

    // Writes a counter value on a label, which sits level pixels below its place.
    public static void writeLabel(GameObject label, int value, int level, GameObject owner) {
        if (label != null) {
            BoardLayout.setText(new Text(value), label);
            setPosition(ActionProcessor.getLeft(label), (short) level, label);
        }
    }

    // Puts child into parent's children just before 'before': the children from 'before' on are
    // appended again after child.
    public static void insertBefore(GameObject child, GameObject before, GameObject parent) {
        BoardLayout.setSibling(null, child);
        int n = childCount(parent);
        GameObject[] tail = new GameObject[n];
        int m = 0;
        boolean found = false;
        for (int i = 0; i < n; i++) {
            GameObject c = BoardLayout.getChildAt(i, parent);
            if (c == before) {
                found = true;
            }
            if (found) {
                tail[m++] = c;
            }
        }
        for (int j = 0; j < m; j++) {
            BoardLayout.setSibling(null, tail[j]);
        }
        BoardLayout.setSibling(parent, child);
        for (int j = 0; j < m; j++) {
            BoardLayout.setSibling(parent, tail[j]);
        }
    }

    // Reads one byte: 109 from the segmented resource stream, where a failed read is passed on,
    // 153 through its inner stream in refs[1], any other kind from the byte array in refs[0] at
    // ints[1].
    public static byte readByte(GameObject stream) {
        switch (stream.status) {
            case 109: {
                // A used-up segment is closed and the next one opened before the read.
                if (stream.ints[2] >= stream.ints[4]) {
                    ActionProcessor.closeStream(stream);
                    stream.ints[0]++;
                    openSegment(stream.ints[0], stream);
                }
                byte[] buffer = (byte[]) stream.refs[0];
                try {
                    int read;
                    do {
                        read = ((InputStream) stream.refs[2]).read(buffer, 0, 1);
                        if (read >= 1) {
                            break;
                        }
                    } while (read >= 0);
                    if (read < 0) {
                        throw new IOException();
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e.toString());
                }
                stream.ints[2]++;
                return buffer[0];
            }
            case 153:
                return readByte((GameObject) stream.refs[1]);
            default:
                return ((byte[]) stream.refs[0])[stream.ints[1]++];
        }
    }

    // Big-endian: high byte first.
    public static short readShort(GameObject stream) {
        return (short) (readByte(stream) << 8 | readByte(stream) & 0xff);
    }

    public static boolean readBoolean(GameObject stream) {
        return readByte(stream) != 0;
    }

    // Reads count bytes from the stream held in refs[1].
    public static byte[] readBytes(int count, GameObject stream) {
        byte[] result = new byte[count];
        BlockCodec.readFully(result, 0, count, (GameObject) stream.refs[1]);
        return result;
    }

    // Status 187 only records the position in ints[1]; segmented streams of ints[3]-byte
    // segments reopen the segment holding the position and skip to it.
    public static void seek(int position, GameObject stream) {
        if (stream.status == 187) {
            stream.ints[1] = position;
            return;
        }
        int total = stream.ints[1];
        int size = stream.ints[3];
        int segment;
        int offset;
        // Positions past the end go to the end of the last segment.
        if (position >= total) {
            segment = (total - 1) / size;
            offset = total - segment * size;
        } else {
            segment = position / size;
            offset = position % size;
        }
        // A forward seek inside the open segment skips only the difference.
        if (segment == stream.ints[0] && offset >= stream.ints[2]) {
            offset -= stream.ints[2];
        } else {
            stream.ints[0] = segment;
            ActionProcessor.closeStream(stream);
            openSegment(stream.ints[0], stream);
        }
        int skipped = 0;
        int last = -1;
        try {
            while (skipped < offset && last != 0) {
                last = (int) ((InputStream) stream.refs[2]).skip(offset - skipped);
                skipped += last;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stream.ints[2] += skipped;
    }

    // Big-endian: high byte first, as readShort reads it back.
    public static void writeShort(short value, GameObject stream) {
        BoardLayout.writeByte((byte) (value >> 8), stream);
        BoardLayout.writeByte((byte) (value & 0xff), stream);
    }

    // Opens segment n of the data resource: ints[1] is the total length, ints[3] the segment
    // size; the segment's length goes to ints[4], the position ints[2] restarts at 0 and the
    // stream (null when the resource is missing) goes to refs[2].
    public static void openSegment(int n, GameObject stream) {
        int size = stream.ints[3];
        if (size > 0) {
            int full = stream.ints[1] / size;
            stream.ints[4] = n < full ? size : stream.ints[1] - full * size;
        }
        stream.ints[2] = 0;
        stream.refs[2] = System.out.getClass().getResourceAsStream("/d" + n);
    }

    // A record buffer opened for writing (mode not 0) is stored: the CRC-32 of the bytes after
    // the 4-byte header goes into the header, and the store named by refs[2] is replaced by a
    // single record of the first ints[2] bytes. The buffer and the name are dropped either way.
    public static void flushBuffer(GameObject buffer) {
        if ((byte) buffer.mode != 0) {
            byte[] data = (byte[]) buffer.refs[0];
            int crc = (int) ActionProcessor.crc32(data, 4, buffer.ints[2] - 4);
            data[0] = (byte) (crc >> 24);
            data[1] = (byte) (crc >> 16);
            data[2] = (byte) (crc >> 8);
            data[3] = (byte) crc;
            BlockCodec.readWriteRecord((Text) buffer.refs[2], data, buffer.ints[2], true);
        }
        buffer.refs[0] = null;
        buffer.refs[2] = null;
    }

    // Holders (87, a soft key) pass the question to the button in refs[0]; others keep the code
    // in shorts[5].
    public static int getBottom(GameObject node) {
        if (node.status != 87) {
            return node.shorts[5];
        }
        return getBottom((GameObject) node.refs[0]);
    }

    // The board's current entry: a board (200) asks its column group in refs[10]; a group gives
    // the column whose slot index is its ints[1].
    public static GameObject getSelected(GameObject board) {
        if (board.status == 200) {
            return getSelected((GameObject) board.refs[10]);
        }
        return BlockCodec.getCurrentEntry(board);
    }

    // Takes the node out of its list, unhooks refs[12] from its parent and releases refs[10]. An
    // animation (157), and a screen's refs[12] when it is one, has no parent to leave.
    public static void detach(GameObject node) {
        removeFromList(node);
        if (node.status == 157) {
            return;
        }
        if (node.refs[12] != null && ((GameObject) node.refs[12]).status != 157) {
            BoardLayout.setSibling(null, (GameObject) node.refs[12]);
        }
        if (node.refs[10] != null) {
            release((GameObject) node.refs[10]);
        }
    }

    // Gives the key focus (root.refs[4]) to the node target resolves to. Nodes on the old focus's
    // parent chain (BlockCodec.selectChild) that are not on the new one lose the focus, then
    // nodes on the new chain that were not on the old one take it (ActionProcessor.setVisible,
    // which tells them with the focus message -128).
    public static void focus(GameObject target, GameObject root) {
        GameObject node = ActionProcessor.resolveTarget(target);
        GameObject old = (GameObject) root.refs[4];
        root.refs[4] = node;
        for (GameObject o = old; o != null; o = BlockCodec.selectChild(o)) {
            if (!ActionProcessor.containsInChain(node, o)) {
                ActionProcessor.setVisible(false, o);
            }
        }
        for (GameObject n = node; n != null; n = BlockCodec.selectChild(n)) {
            if (!ActionProcessor.containsInChain(old, n)) {
                ActionProcessor.setVisible(true, n);
            }
        }
    }

    // Puts the text into text slot `slot` (0 to 2) of the panel: child `slot` of the footer,
    // which is child 1 of refs[2].
    public static void placeSubtree(int slot, Text text, GameObject panel) {
        GameObject footer = BoardLayout.getChildAt(1, (GameObject) panel.refs[2]);
        BoardLayout.setText(new Text(text), BoardLayout.getChildAt(slot, footer));
    }

    // Enables item first of the panel's item list (refs[1].refs[0]), and shows and enables item
    // second, or the reverse when enabled is false.
    public static void applyToPair(int first, int second, boolean enabled, GameObject panel) {
        GameObject items = (GameObject) ((GameObject) panel.refs[1]).refs[0];
        BlockCodec.setPaused(enabled, (GameObject) ActionProcessor.nextItem(first, items));
        GameObject item = (GameObject) ActionProcessor.nextItem(second, items);
        BoardLayout.applyState(enabled, item);
        BlockCodec.setPaused(enabled, item);
    }

    // Status 72 boards get a black strip along one side of cell (col, row): 0 top, 1 bottom,
    // 2 left, 3 right. The strip is getMaxArgs thick, centred on the edge and one thickness
    // longer than the cell.
    public static void drawCellFrame(int col, int row, int side, GameObject board) {
        if (board.status != 72) {
            return;
        }
        short w = BlockCodec.getAltOpcodeB(board);
        short h = (short) BlockCodec.getAltOpcodeB(board);
        short t = BlockCodec.getMaxArgs(board);
        switch (side) {
            case 0:
                BlockCodec.addItem((GameObject) board.refs[12], (short) (board.level + col * w - t / 2), (short) (board.phase + row * h - t / 2), (short) (w + t), t, pack3(0, 0, 0), board);
                break;
            case 1:
                BlockCodec.addItem((GameObject) board.refs[12], (short) (board.level + col * w - t / 2), (short) (board.phase + h + row * h - t / 2), (short) (w + t), t, pack3(0, 0, 0), board);
                break;
            case 2:
                BlockCodec.addItem((GameObject) board.refs[12], (short) (board.level + col * w - t / 2), (short) (board.phase + row * h - t / 2), t, (short) (h + t), pack3(0, 0, 0), board);
                break;
            case 3:
                BlockCodec.addItem((GameObject) board.refs[12], (short) (board.level + col * w + w - t / 2), (short) (board.phase + row * h - t / 2), t, (short) (h + t), pack3(0, 0, 0), board);
                break;
        }
    }

    // Width of the whole text in the font (glyphs in refs[0], metrics in refs[1]): the advance
    // of each glyph plus the kerning of each pair when the font version (first header byte)
    // is above 3. Trailing line ends and characters without a glyph do not count.
    public static int matchLength(Text text, GameObject font) {
        GameObject glyphs = (GameObject) font.refs[0];
        GameObject metrics = (GameObject) font.refs[1];
        int remaining = ActionProcessor.zeroTerminatedLength(text.chars);
        int total = 0;
        if (remaining > 0) {
            short last;
            do {
                last = text.chars[remaining - 1];
            } while ((last == 255 || last == 10 || BlockCodec.binarySearch(ActionProcessor.mapCharCode(last, false, metrics), metrics) == 0xffff) && --remaining > 0);
            boolean first = true;
            int pos = 1;
            short next = text.chars[0];
            while (remaining-- > 1) {
                short current = next;
                next = text.chars[pos++];
                total += BlockCodec.lookupValue(glyphs, current, first, false, true, metrics);
                if (((byte[]) metrics.refs[0])[0] > 3) {
                    int pair = ActionProcessor.findIndex(ActionProcessor.mapCharCode(current, false, metrics), ActionProcessor.mapCharCode(next, remaining == 1, metrics), metrics);
                    if (pair != -1) {
                        total += (short) ((int[][]) metrics.refs[1])[pair][1];
                    }
                }
                first = false;
            }
            total += BlockCodec.lookupValue(glyphs, next, first, true, true, metrics);
        }
        return total;
    }

    // Draws characters start to end - 1 of the text with the font's glyph frames into the frame
    // object, from x, y; each glyph advances x by its width and the pair's kerning.
    public static void emitBranches(GameObject frame, Text text, short x, short y, short textWidth, int start, int end, GameObject font) {
        GameObject glyphs = (GameObject) font.refs[0];
        GameObject metrics = (GameObject) font.refs[1];
        boolean kerning = ((byte[]) metrics.refs[0])[0] > 3;
        short penX = x;
        for (int i = start; i < end && text.chars[i] != 0; i++) {
            short c = text.chars[i];
            boolean lastChar = i + 1 >= end || text.chars[i + 1] == 0;
            int index = BlockCodec.binarySearch(ActionProcessor.mapCharCode(c, lastChar, metrics), metrics);
            if (index == 0xffff) {
                continue;
            }
            BoardLayout.layoutSegment(index, frame, penX, y, (short) 0, (short) 0, false, false, false, false, glyphs);
            penX += BlockCodec.lookupValue(glyphs, c, i == start, lastChar, true, metrics);
            if (kerning && !lastChar) {
                int pair = ActionProcessor.findIndex(ActionProcessor.mapCharCode(c, false, metrics), ActionProcessor.mapCharCode(text.chars[i + 1], i + 2 >= end || text.chars[i + 2] == 0, metrics), metrics);
                if (pair != -1) {
                    penX += (short) ((int[][]) metrics.refs[1])[pair][1];
                }
            }
        }
    }

    // Third value of a column record: element 2 of refs[0] for status 115, ints[2] otherwise
    // (getIndex and BlockCodec.getSlotIndex read the first two).
    public static int getLength(GameObject node) {
        if (node.status == 115) {
            return ((int[]) node.refs[0])[2];
        }
        return node.ints[2];
    }

    // A tick group (157) is held unless index is 0 and its rate ints[1] is not 0; any other
    // object is held while its count flag is set, read under the lock.
    public static boolean isSatisfied(GameObject node) {
        if (node.status != 157) {
            acquireLock();
            short held = node.count;
            release();
            return held != 0;
        }
        if (node.index == 0 && node.ints[1] != 0) {
            return false;
        }
        return true;
    }

    // Shows frame `frame` (taken modulo the frame count) of the sheet in refs[3]: ints[0] keeps
    // the frame and the node takes the frame's size (shorts 6 and 7 of its 8-short record).
    public static void setFrame(int frame, GameObject node) {
        GameObject sheet = (GameObject) node.refs[3];
        if (sheet != null) {
            short[] frames = (short[]) sheet.refs[1];
            int f = frame % (frames.length >> 3);
            node.ints[0] = f;
            BlockCodec.moveTo(frames[(f << 3) + 6], frames[(f << 3) + 7], node);
        }
    }

    // Selects item index of the list without moving the focus (BoardLayout.select).
    public static void selectLayout(int index, GameObject list) {
        BoardLayout.select(index, false, list);
    }

    // Replaces the first "[NB]" placeholder in the message with the decimal value; false when
    // none is left.
    public static boolean addRecord(Text message, int value) {
        Text marker = new Text(ActionProcessor.makeText("[NB]"));
        int position = BlockCodec.indexOfBytes(marker, message);
        if (position != -1) {
            ActionProcessor.copyRange(position, new Text(value), ActionProcessor.zeroTerminatedLength(marker.chars), message);
            return true;
        }
        return false;
    }

    // Text `index` of the game's text table (BlockCodec.loadBuffer), e.g. 22 to 28 the names
    // of the piece kinds.
    public static Text loadResource(int index) {
        return BlockCodec.loadBuffer(index);
    }

    // The language in use: index of the settings object (the session's refs[10]).
    public static short getCurrentIndex() {
        return ((GameObject) ((GameObject) getRoot().refs[10]).refs[10]).index;
    }

    // Key of a record: element 1 of refs[0] for status 115, ints[0] otherwise.
    public static int getValue(GameObject node) {
        if (node.status == 115) {
            return ((int[]) node.refs[0])[1];
        }
        return node.ints[0];
    }

    // Position of the node among its parent's children (first in refs[3], next in refs[0]), or
    // -1 when it has no parent or is not found there.
    public static int indexInParent(GameObject node) {
        GameObject parent = BlockCodec.selectChild(node);
        if (parent == null) {
            return -1;
        }
        int i = 0;
        for (GameObject child = (GameObject) parent.refs[3]; child != null; child = (GameObject) child.refs[0]) {
            if (child == node) {
                return i;
            }
            i++;
        }
        return -1;
    }

    // Moves node, a child of parent, to just before the child `before`.
    public static void relink(GameObject node, GameObject before, GameObject parent) {
        if (node == before || before == null) {
            return;
        }
        BlockCodec.unlinkNode(node, parent);
        GameObject previous = BlockCodec.findPrevious(before, parent);
        node.refs[0] = before;
        if (previous != null) {
            previous.refs[0] = node;
        } else {
            parent.refs[3] = node;
        }
        ActionProcessor.updateBounds(node);
    }

    // The second coordinate of the editing slot's current entry (refs[16] at ints[2]), stored
    // one higher in ints[2]; -1 when unset.
    public static int maxColumn(GameObject slot) {
        return ((GameObject[]) slot.refs[16])[slot.ints[2]].ints[2] - 1;
    }

    // Whether one of the board's columns (the Vector refs[3] of its refs[10]) sits in slot id; a
    // column group itself is searched directly.
    public static boolean containsId(int id, GameObject board) {
        GameObject group = board.status == 200 ? (GameObject) board.refs[10] : board;
        Vector columns = (Vector) group.refs[3];
        for (int i = 0; i < columns.size(); i++) {
            if (BlockCodec.getSlotIndex((GameObject) columns.elementAt(i)) == id) {
                return true;
            }
        }
        return false;
    }

    // Third of the reader's checks (with isMatch and checkVersion): its refs[12] is valid.
    public static boolean checkDone(GameObject reader) {
        return isValid((GameObject) reader.refs[12]);
    }

    // The child of the group (children array refs[0], count getBaseCount) other than the one
    // with this index whose turn mode is `mode`; the child with the index itself when none is.
    public static GameObject findRelated(int index, int mode, GameObject group) {
        GameObject[] children = ActionProcessor.getChildren(group);
        GameObject self = null;
        for (int i = 0; i < BlockCodec.getBaseCount(group); i++) {
            GameObject child = children[i];
            if (ActionProcessor.getIndex(child) == index) {
                self = child;
            } else if (BlockCodec.findRootMode(child) == mode) {
                return child;
            }
        }
        return self;
    }

    // Adds a dirty rectangle to the frame's list of at most three (x, y, width, height in
    // refs[3], refs[4], refs[5], refs[2], each area in the int array refs[0], the count in
    // ints[2]). It joins the first rectangle whose union wastes at most ints[1] of area; with
    // three already, the cheapest pair is merged to make room. Empty sizes are ignored.
    public static void placeRect(short x, short y, short w, short h, GameObject frame) {
        if (w <= 0 || h <= 0) {
            return;
        }
        short[] xs = (short[]) frame.refs[3];
        short[] ys = (short[]) frame.refs[4];
        short[] ws = (short[]) frame.refs[5];
        short[] hs = (short[]) frame.refs[2];
        int[] areas = (int[]) frame.refs[0];
        int count = frame.ints[2];
        int area = w * h;
        for (int i = 0; i < count; i++) {
            short left = xs[i] < x ? xs[i] : x;
            short top = ys[i] < y ? ys[i] : y;
            short right = (short) Math.max(xs[i] + ws[i], x + w);
            short bottom = (short) Math.max(ys[i] + hs[i], y + h);
            int unionArea = (right - left) * (bottom - top);
            if (unionArea - (areas[i] + area) <= frame.ints[1]) {
                xs[i] = left;
                ys[i] = top;
                ws[i] = (short) (right - left);
                hs[i] = (short) (bottom - top);
                areas[i] = unionArea;
                return;
            }
        }
        if (count < 3) {
            xs[count] = x;
            ys[count] = y;
            ws[count] = w;
            hs[count] = h;
            areas[count] = area;
            frame.ints[2]++;
            return;
        }
        // Three rectangles and no cheap join: merge the pair whose union is smallest and put the
        // new rectangle in the freed place, or, when the new one joined with any rectangle is
        // smaller still, merge it into that one.
        int bestArea = 2000000;
        short bestX = 0;
        short bestY = 0;
        short bestW = 0;
        short bestH = 0;
        int bestIndex = 0;
        int secondIndex = 1;
        boolean merged = false;
        for (int i = 0; i < 3; i++) {
            short left = xs[i] < x ? xs[i] : x;
            short top = ys[i] < y ? ys[i] : y;
            short right = (short) Math.max(xs[i] + ws[i], x + w);
            short bottom = (short) Math.max(ys[i] + hs[i], y + h);
            int unionArea = (right - left) * (bottom - top);
            if (unionArea < bestArea) {
                bestArea = unionArea;
                bestX = left;
                bestY = top;
                bestW = (short) (right - left);
                bestH = (short) (bottom - top);
                bestIndex = i;
            }
        }
        for (int first = 0; first < 2; first++) {
            for (int second = first + 1; second < 3; second++) {
                short left = xs[first] < xs[second] ? xs[first] : xs[second];
                short top = ys[first] < ys[second] ? ys[first] : ys[second];
                short right = (short) Math.max(xs[first] + ws[first], xs[second] + ws[second]);
                short bottom = (short) Math.max(ys[first] + hs[first], ys[second] + hs[second]);
                int unionArea = (right - left) * (bottom - top);
                if (unionArea < bestArea) {
                    merged = true;
                    bestArea = unionArea;
                    bestX = left;
                    bestY = top;
                    bestW = (short) (right - left);
                    bestH = (short) (bottom - top);
                    bestIndex = first;
                    secondIndex = second;
                }
            }
        }
        xs[bestIndex] = bestX;
        ys[bestIndex] = bestY;
        ws[bestIndex] = bestW;
        hs[bestIndex] = bestH;
        areas[bestIndex] = bestArea;
        if (merged) {
            xs[secondIndex] = x;
            ys[secondIndex] = y;
            ws[secondIndex] = w;
            hs[secondIndex] = h;
            areas[secondIndex] = area;
        }
    }

    // Copies count characters from src at srcPos to dst at dstPos.
    public static void copyChars(short[] dst, short[] src, int dstPos, int srcPos, int count) {
        System.arraycopy(src, srcPos, dst, dstPos, count);
    }

    // Reads count tokens from the token reader (refs[1] the text, refs[0] the separator, ints[0]
    // the read position) into new texts. A separator at the position is skipped first; with
    // state 0 every separator in a row is, so no empty tokens come out.
    public static Text[] splitTokens(GameObject reader, int count, GameObject context) {
        Text[] tokens = new Text[count];
        short[] source = ((Text) reader.refs[1]).chars;
        short[] separator = ((Text) reader.refs[0]).chars;
        int separatorLength = ActionProcessor.zeroTerminatedLength(separator);
        int length = ActionProcessor.zeroTerminatedLength(source);
        for (int k = 0; k < count; k++) {
            int i = reader.ints[0] - 1;
            boolean skipLeading = true;
            while (i < length) {
                i++;
                boolean match = true;
                for (int j = 0; j < separatorLength; j++) {
                    if (source[i + j] != separator[j]) {
                        match = false;
                        break;
                    }
                }
                if (!match) {
                    continue;
                }
                if (reader.ints[0] != i || !skipLeading) {
                    break;
                }
                skipLeading = reader.state == 0;
                reader.ints[0] += separatorLength;
                i += separatorLength - 1;
            }
            int start = reader.ints[0];
            short[] chars = new short[i - start + 1];
            System.arraycopy(source, start, chars, 0, i - start);
            tokens[k] = new Text(chars);
            reader.ints[0] = i;
        }
        return tokens;
    }

    // Sets the owner's label text.
    public static void setLabel(Text text, GameObject owner) {
        BoardLayout.setText(new Text(text), owner);
    }

    // Item setup for kind and id: index -1, kind in ints[0], id in ints[1], counters ints[2] to
    // ints[4] at 0.
    public static void initCounters(int kind, int id, GameObject node) {
        node.index = -1;
        node.ints[1] = id;
        node.ints[4] = 0;
        node.ints[2] = 0;
        node.ints[0] = kind;
        node.ints[3] = 0;
    }

    // Second value of a record, the one BlockCodec.getSlotIndex reads: element 1 of refs[0] for
    // status 115, ints[0] for 203, ints[1] otherwise.
    public static void setResult(int value, GameObject node) {
        switch (node.status) {
            case 115:
                ((int[]) node.refs[0])[1] = value;
                break;
            case 203:
                node.ints[0] = value;
                break;
            default:
                node.ints[1] = value;
                break;
        }
    }

    // The first item (of ints[1] in refs[4]) that is active and lies inside the track refs[7];
    // the first item when none does.
    public static GameObject findActive(GameObject list) {
        GameObject[] items = (GameObject[]) list.refs[4];
        for (int i = 0; i < list.ints[1]; i++) {
            if (isActive(items[i]) && ActionProcessor.containsInChain((GameObject) items[i].refs[1], (GameObject) list.refs[7])) {
                return items[i];
            }
        }
        return items[0];
    }

    // Full extent of the scrolled content along the view's axis.
    public static short getMaxScroll(GameObject view) {
        return (short) computeOffset(view);
    }

    // Whether both tables of the board are empty at slot: BoardLayout.getValueForSlot 9 or -1
    // and getSlotValue 6 or -1, on both sides.
    public static boolean allIdle(int slot, GameObject board) {
        for (int side = 0; side < 2; side++) {
            int boardValue = BoardLayout.getValueForSlot(slot, side, board);
            int slotValue = getSlotValue(slot, side, board);
            if (boardValue != 9 && boardValue != -1 || slotValue != 6 && slotValue != -1) {
                return false;
            }
        }
        return true;
    }

    // Hangs a new node under its owner (refs[0]).
    public static void attachNode(GameObject node) {
        BoardLayout.setSibling((GameObject) node.refs[0], node);
    }

    // A reused record starts empty: its int array in refs[0] zeroed and its count ints[0] at 0.
    public static void clearBuffers(GameObject node) {
        int[] values = (int[]) node.refs[0];
        for (int i = 0; i < values.length; i++) {
            values[i] = 0;
        }
        node.ints[0] = 0;
    }

    // Settles the node's columns (the Vector refs[3] of refs[10]): a column marked pending
    // (state set, as menu event 16 does) goes back to 0.
    public static void flushVectors(GameObject node) {
        Vector columns = (Vector) ((GameObject) node.refs[10]).refs[3];
        for (int i = 0; i < columns.size(); i++) {
            ((GameObject) columns.elementAt(i)).state = 0;
        }
    }

    // Records an earned unlock: its flag in refs[0].
    public static void markSlot(int slot, GameObject unlocks) {
        ((boolean[]) unlocks.refs[0])[slot] = true;
    }

    // Closing step of a screen: the session's sound options (refs[11]) are cleared, then the
    // screen's own resources are released.
    public static void refreshState(GameObject node) {
        ActionProcessor.clearState((GameObject) ((GameObject) getRoot().refs[10]).refs[11]);
        releaseResources(node);
    }

    // Releases the entries a screen holds in refs[11], refs[12] and refs[10] and takes it out of
    // its list.
    public static void releaseResources(GameObject node) {
        release((GameObject) node.refs[11]);
        node.refs[11] = null;
        release((GameObject) node.refs[12]);
        node.refs[12] = null;
        release((GameObject) node.refs[10]);
        node.refs[10] = null;
        removeFromList(node);
    }

    // Shows (or hides) the four pieces the slot keeps in refs[27].
    public static void setAll(boolean shown, GameObject slot) {
        for (int i = 0; i < 4; i++) {
            BoardLayout.applyState(shown, ((GameObject[]) slot.refs[27])[i]);
        }
    }

    // Marks every child of the node (first in refs[3], next in refs[0]) for redrawing.
    public static void updateChildren(GameObject node) {
        for (GameObject child = (GameObject) node.refs[3]; child != null; child = (GameObject) child.refs[0]) {
            ActionProcessor.updateBounds(child);
        }
    }

    // A player that has not finished (turn mode other than 6) may still move.
    public static boolean isSafeMove(GameObject node, GameObject parent, GameObject context) {
        return BlockCodec.findRootMode(node) != 6;
    }

    // A player that is still playing waits: ints[7] 2 (1 is the active player, 3 a finished
    // one) and ints[2] back to 0.
    public static void updateVisibility(GameObject node, GameObject parent, GameObject context) {
        node.ints[7] = 2;
        node.ints[2] = 0;
    }

    // Index of the name of slot id (0 to 11) in the text table (BlockCodec.loadBuffer): 100 + id,
    // as ActionProcessor.checkTarget reads it. The program asks only for the plain form.
    public static int loadResource(int id, boolean alternate) {
        return 100 + id;
    }

    // The rules object of kind 0 or 1 (ActionProcessor.createByType).
    public static GameObject loadResource(int kind, GameObject root) {
        return ActionProcessor.createByType(kind);
    }

    // Entry id of resource n: the number in bits 15 to 29 and the same number as cache slot.
    public static int encode(int n) {
        return entryId(n, n);
    }

    // Lays the node out again: it and every node under it (first child in refs[3], next sibling
    // in refs[0]; a label keeps its text in refs[3]) are marked for redrawing.
    public static void layout(GameObject node) {
        if (node.refs.length > 3 && node.refs[3] instanceof GameObject) {
            for (GameObject child = (GameObject) node.refs[3]; child != null; child = (GameObject) child.refs[0]) {
                layout(child);
            }
        }
        ActionProcessor.updateBounds(node);
    }

    // Rebuilds the node's image (refs[1]) from PNG bytes, with the palette (its colours and the
    // chunk's CRC) written over the PLTE data, which starts at 41 after the signature, the IHDR
    // chunk and the PLTE length and type.
    public static void applyBytes(byte[] png, byte[] palette, GameObject node) {
        if (palette != null) {
            System.arraycopy(palette, 0, png, 41, palette.length);
        }
        try {
            node.refs[1] = Image.createImage(png, 0, png.length);
        } catch (Exception e) {
        }
    }

    // Recolours an image from the PNG bytes it keeps in refs[0].
    public static void applyBytes(byte[] palette, GameObject image) {
        applyBytes((byte[]) image.refs[0], palette, image);
    }

    // Gives the key focus to target (the same as focus).
    public static void applyBytes(GameObject target, GameObject root) {
        focus(target, root);
    }

    // Shows frame `frame` of the sprite held in refs[slot].
    public static void applyRef(int slot, int frame, GameObject node) {
        setFrame(frame, (GameObject) node.refs[slot]);
    }

    // Gives o its kind and its three arrays: nRefs objects, nShorts shorts and nInts ints. A
    // count of 0 leaves that array null.
    public static void allocate(short tag, int nRefs, int nShorts, int nInts, GameObject o) {
        o.status = tag;
        if (nRefs != 0)
            o.refs = new Object[nRefs];
        if (nShorts != 0)
            o.shorts = new short[nShorts];
        if (nInts != 0)
            o.ints = new int[nInts];
    }

    /**
     * Fills a new session (103) with the objects the scene root's start-up sequence and the game
     * read from it: the step sequence (refs[2], first stage 2), the key-code scan (refs[3]) and
     * its candidates (refs[4]), the save pair (refs[6]), the screen controller (refs[7], 92) and
     * its transition (also refs[16], where ActionProcessor.findOwner and BlockCodec.getLevel
     * read it), the loading panel (refs[9]), the vibration switch (refs[8]), the settings
     * (refs[10]), the sound options (refs[11]) and the product page (refs[12]); then the game
     * objects refs[13], refs[14], refs[0], refs[18] and refs[17] through initState.
     */
    public static void initialize(GameObject session) {
        session.refs[2] = new GameObject(190);
        session.refs[3] = new GameObject(189);
        session.refs[4] = new GameObject[19];
        session.refs[6] = new GameObject(253);
        session.refs[7] = new GameObject(92);
        session.refs[16] = ((GameObject) session.refs[7]).refs[1];
        // The loading panel shows resource 0, which the transition keeps loaded between screens.
        session.refs[9] = new GameObject(0, 0, 89);
        // The sound options read the switch through getSingleton while they are built.
        session.refs[8] = new GameObject(247);
        session.refs[10] = new GameObject(169);
        session.refs[11] = new GameObject(224);
        session.refs[12] = new GameObject(178);
        // The progress object (112) that initState builds reads refs[17] while it is made, so a
        // first stats object must exist before initState replaces it.
        session.refs[17] = new GameObject(150);
        ActionProcessor.initState(session);
    }

    /**
     * The five cells of one record of the save pair: byte buffers (187) that the stats, the
     * progress, its table, the list and the board are written into and read back from.
     */
    public static GameObject[] makeCells(GameObject pair) {
        GameObject[] cells = new GameObject[5];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new GameObject(1024, 187);
        }
        return cells;
    }
}
