import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

public final class BoardLayout {
    // Resource entries by cache slot (the low 15 bits of an entry id).
    private static Hashtable entries = new Hashtable();

    // Resources by number, loaded or waiting; an entry released to no use takes its resource back
    // from here.
    private static Hashtable resources = new Hashtable();

    // The data library the resources are read from, opened on first use.
    private static GameObject library;

    // The last line recorded by recordChoice: whose it was (-1 none) and its text id.
    private static int[] lastChoice = {-1, -1};

    // ---- sound manager (the global object's refs[4]) ----

    /**
     * The sound manager, made on first use and kept in the global object's refs[4]: refs[0] the
     * player pool, refs[1] the channels, index the volume, count the pause flag.
     */
    public static GameObject getRootNode() {
        if (Assembler.root.refs[4] == null) {
            GameObject root = Assembler.root;
            GameObject manager = new GameObject(6);
            root.refs[4] = manager;
        }
        return (GameObject) Assembler.root.refs[4];
    }

    /**
     * Stops every channel of the sound manager.
     */
    public static void updateAll(GameObject manager) {
        Assembler.acquireLock();
        for (int i = 0; i < 1; i++) {
            stop(((GameObject[]) manager.refs[1])[i]);
        }
        Assembler.release();
    }

    /**
     * On exit: the sound manager's channels are stopped.
     */
    public static void shutdown() {
        updateAll(getRootNode());
    }

    /**
     * Closes the Player of a media node. Close errors are ignored, and refs[2] is cleared in every
     * case.
     */
    public static void closePlayer(GameObject media) {
        if (media.refs[2] == null) {
            return;
        }
        Assembler.acquireLock();
        // The media leaves the player pool (refs[0] its four slots) before its Player is closed.
        GameObject pool = (GameObject) getRootNode().refs[0];
        ActionProcessor.syncState(media, pool);
        for (int i = 0; i < 4; i++) {
            if (((GameObject[]) pool.refs[0])[i] == media) {
                ((GameObject[]) pool.refs[0])[i] = null;
            }
        }
        try {
            ((Player) media.refs[2]).close();
        } catch (Exception e) {
        }
        media.refs[2] = null;
        Assembler.release();
    }

    /**
     * Status 33 forwards to refs[0]. A tick group (157) is reset to time 0 and paused (index 1).
     * A channel (268) stops its Player when it is playing or queued. Any other object is the
     * vibration switch: a running vibration (state set) is ended.
     */
    public static void stop(GameObject obj) {
        switch (obj.status) {
            case 33:
                stop((GameObject) obj.refs[0]);
                return;
            case 157:
                obj.ints[2] = 0;
                obj.index = 1;
                return;
            // A screen that leaves stops the opening animations that resetNode started (BL stops
            // a leaving screen at the same step); isEnabled waits for them. The default screens
            // also have the one in refs[18].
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
                if (obj.shorts[2] != 0) {
                    stop((GameObject) obj.refs[18]);
                }
                // falls through
            case 0:
            case 16:
            case 49:
            case 50:
            case 99:
            case 137:
            case 142:
            case 147:
            case 206:
                if (obj.shorts[1] != 0) {
                    stop((GameObject) obj.refs[12]);
                }
                return;
            case 268: {
                GameObject media = (GameObject) obj.refs[0];
                if (media != null) {
                    // Without a player there is nothing to stop, and this return comes before
                    // the lock is taken.
                    if (media.refs[2] == null) {
                        return;
                    }
                    Assembler.acquireLock();
                    if (!Assembler.isPlaying(obj) && !Assembler.isSatisfied(obj)) {
                        Assembler.release();
                        return;
                    }
                    try {
                        ((Player) media.refs[2]).stop();
                    } catch (Exception e) {
                    }
                    Assembler.release();
                }
                return;
            }
            default:
                if (obj.state != 0) {
                    // vibrate(0) ends any vibration in progress.
                    Display.getDisplay(Assembler.secondaryClue).vibrate(0);
                }
        }
    }

    /**
     * The reverse of stop: status 33 forwards to refs[0], a tick group is unpaused and joins the
     * root's tick group again, and a channel (268) starts its player.
     */
    public static void start(GameObject obj) {
        switch (obj.status) {
            case 33:
                start((GameObject) obj.refs[0]);
                return;
            case 157:
                obj.index = 0;
                BlockCodec.registerPending(obj);
                return;
            default:
                BlockCodec.startPlayer(obj);
        }
    }

    // ---- nodes ----

    /**
     * Follows refs[0] links n times from the first child in refs[3].
     */
    public static GameObject getChildAt(int n, GameObject parent) {
        GameObject child = (GameObject) parent.refs[3];
        for (int i = 0; i < n; i++) {
            child = (GameObject) child.refs[0];
        }
        return child;
    }

    /**
     * Shows (1) or hides (0) a node; the flag is state, which markDone sets for a new node. On a
     * change the node's area is redrawn and the subtree is told (-122), which moves the focus off
     * a hidden node.
     */
    public static void applyState(boolean visible, GameObject node) {
        short flag = (short) (visible ? 1 : 0);
        if (node.state != flag) {
            ActionProcessor.updateBounds(node);
            node.state = flag;
            ActionProcessor.updateBounds(node);
            ActionProcessor.clearTree(visible, node);
        }
    }

    /**
     * An item of a list is enabled unless blocked; its marker is shown only when blocked.
     */
    public static void applyItemState(GameObject item, GameObject marker, boolean blocked) {
        BlockCodec.setPaused(!blocked, item);
        applyState(blocked, marker);
    }

    /**
     * Adds item as the last child of parent.
     */
    public static void append(GameObject item, GameObject parent) {
        setSibling(parent, item);
    }

    /**
     * Detaches the items addItem put in refs[9] (ints[3] of them) and empties that list.
     */
    public static void clearChildren(GameObject grid) {
        for (int i = 0; i < grid.ints[3]; i++) {
            setSibling(null, ((GameObject[]) grid.refs[9])[i]);
            ((GameObject[]) grid.refs[9])[i] = null;
        }
        grid.ints[3] = 0;
    }

    /**
     * Releases the first n entries of array and empties them.
     */
    public static void releaseArray(GameObject[] array, int n, GameObject owner) {
        for (int i = 0; i < n; i++) {
            if (array[i] != null) {
                Assembler.release(array[i]);
                array[i] = null;
            }
        }
    }

    /**
     * The base part of an item's teardown: it leaves the tick group and its resource entry
     * (refs[1]) is released.
     */
    public static void clearRefs(GameObject item) {
        Assembler.removeFromList(item);
        Assembler.release((GameObject) item.refs[1]);
        item.refs[1] = null;
    }

    /**
     * Teardown of a screen item: its three parts (refs[10] to refs[12]) are released, then the
     * base part.
     */
    public static void refreshAll(GameObject item) {
        ActionProcessor.release((GameObject) item.refs[11]);
        item.refs[11] = null;
        ActionProcessor.release((GameObject) item.refs[12]);
        item.refs[12] = null;
        ActionProcessor.release((GameObject) item.refs[10]);
        item.refs[10] = null;
        clearRefs(item);
    }

    /**
     * A screen whose linked pane (refs[13]) exists brings it to the front and gives it the focus.
     */
    public static void dispatchEvent2(GameObject screen) {
        if ((screen.status == 31 || screen.status == 68) && screen.refs[13] != null) {
            Assembler.focus((GameObject) screen.refs[13], Assembler.getRoot());
        }
    }

    /**
     * A shown node takes the focus under the root.
     */
    public static void updateRoot(GameObject node) {
        Assembler.focus(node, Assembler.getRoot());
    }

    /**
     * General update of a container: every child is updated with the same time.
     */
    public static void update(int time, int dt, GameObject node) {
        for (GameObject child = (GameObject) node.refs[3]; child != null; child = (GameObject) child.refs[0]) {
            BlockCodec.update(time, dt, child);
        }
    }

    /**
     * Sets the stage counter of a step sequence back by one, clears its per-stage flag and returns
     * the stage now current.
     */
    public static int stepBack(GameObject sequence) {
        sequence.state = 0;
        sequence.ints[0] = sequence.ints[0] - 1;
        return BlockCodec.getCount(sequence);
    }

    /**
     * Makes entry n the current one (ints[2]) and redraws the node.
     */
    public static void setIndex(int n, GameObject node) {
        node.ints[2] = n;
        ActionProcessor.updateBounds(node);
    }

    /**
     * Stores the chosen operand (ints[0]).
     */
    public static void setSelection(int value, GameObject node) {
        node.ints[0] = value;
    }

    /**
     * Marks entry index of a slot grid (refs[16]) as the selected one: it takes the white
     * selection colour.
     */
    public static void drawSelection(int index, GameObject grid) {
        ActionProcessor.setPalette(Assembler.pack3(255, 255, 255), ((GameObject[]) grid.refs[16])[index]);
    }

    /**
     * A dialog's highlight is its pressed flag (shorts[3]); a change is posted as -127.
     */
    public static void setHighlight(GameObject dialog, boolean on) {
        ActionProcessor.setStateFlags(on, false, false, dialog);
    }

    /**
     * Redraws a holder after its menu entry changed.
     */
    public static void updateHeaders(GameObject holder) {
        ActionProcessor.updateBounds(holder);
    }

    /**
     * Places node inside its anchor (refs[2]): horizontally 0 at the left, 1 centred and 2 at the
     * right; vertically 3 at the top, 2 centred and 4 at the bottom.
     */
    public static void alignTo(GameObject node, int horizontal, int vertical) {
        GameObject anchor = (GameObject) node.refs[2];
        int x = ActionProcessor.getLeft(anchor) + Assembler.computeDelta((byte) horizontal, BlockCodec.getLength(anchor), BlockCodec.getLength(node));
        int free = ActionProcessor.getHeight(anchor) - ActionProcessor.getHeight(node);
        int y = BlockCodec.getOffset(anchor);
        if (vertical == 2) {
            y += free / 2;
        } else if (vertical == 4) {
            y += free;
        }
        Assembler.setPosition(x, y, node);
    }

    /**
     * Shows text as a message of the given type on layer.
     */
    public static void alignTo(Text text, int type, GameObject layer) {
        drawAt(text, type, layer);
    }

    /**
     * Screen width, from the frame's rectangle {x, y, w, h}.
     */
    public static short getLimit() {
        return ((short[]) Assembler.currentFrame.refs[6])[2];
    }

    /**
     * Screen top, from the frame's rectangle {x, y, w, h}.
     */
    public static short getMaxIndex() {
        return ((short[]) Assembler.currentFrame.refs[6])[1];
    }

    /**
     * Cell mode of m: the child of its container (refs[2]) at that position.
     */
    public static GameObject lookupCell(int mode, GameObject m) {
        return getChildAt(mode, (GameObject) m.refs[2]);
    }

    /**
     * The panel (refs[2]) grows or shrinks by the change of its row's height.
     */
    public static void renderCell(int height, short oldHeight, GameObject m) {
        GameObject panel = (GameObject) m.refs[2];
        BlockCodec.moveTo(BlockCodec.getLength(panel), (short) (ActionProcessor.getHeight(panel) + height - oldHeight), panel);
    }

    /**
     * Draws frame index of a sprite sheet: the sheet's image is list.refs[0], its frames eight
     * shorts each in list.refs[1]: the frame's rectangle in the image, its offset from (x, y) and
     * the size of the whole frame, which a mirrored frame's offset counts from. Every caller
     * draws the frame whole, so width, height, rotate and fixed go unused.
     */
    public static void layoutSegment(int index, GameObject frame, short x, short y, short width, short height,
                                     boolean flipX, boolean flipY, boolean rotate, boolean fixed, GameObject list) {
        short[] frames = (short[]) list.refs[1];
        int offset = index << 3;
        short left = (short) (flipX ? x + frames[offset + 6] - frames[offset + 4] - frames[offset + 2] : x + frames[offset + 4]);
        short top = (short) (flipY ? y + frames[offset + 7] - frames[offset + 5] - frames[offset + 3] : y + frames[offset + 5]);
        ActionProcessor.drawClippedImage((GameObject) list.refs[0], left, top, frames[offset], frames[offset + 1], frames[offset + 2], frames[offset + 3], flipX, flipY, frame);
    }

    /**
     * Whether a node of kind status counts as kind kind (the kind itself).
     */
    public static boolean isReachable(short status, short kind) {
        return status == kind;
    }

    // ---- lists ----

    /**
     * Whether the list wraps around: bit value 2 of the low byte of shorts[3].
     */
    public static boolean hasFlagBit(GameObject list) {
        return ((byte) list.shorts[3] & 2) != 0;
    }

    /**
     * Shows both scroll arrows (refs[5], refs[6]) when the first or the last item sticks out of
     * the viewport (refs[7]).
     */
    public static void refreshVisibility(GameObject list) {
        if (list.refs[5] == null) {
            return;
        }
        boolean overflow = false;
        if (list.ints[1] > 0) {
            GameObject[] items = (GameObject[]) list.refs[4];
            short[] offset = new short[2];
            computeOffset(offset, items[0], false, (GameObject) list.refs[7]);
            overflow = offset[0] != 0 || offset[1] != 0;
            computeOffset(offset, items[list.ints[1] - 1], true, (GameObject) list.refs[7]);
            overflow = overflow || offset[0] != 0 || offset[1] != 0;
        }
        applyState(overflow, (GameObject) list.refs[5]);
        applyState(overflow, (GameObject) list.refs[6]);
    }

    /**
     * Selects item index (ints[2]): the old item is switched off (shorts[1]), the new one is
     * pressed with setStateFlags (fire and value as given), the arrows follow, and with notify
     * the item takes the focus. ints[3] keeps the selection.
     */
    public static void selectItem(int index, boolean notify, boolean fire, boolean value, GameObject list) {
        int old = list.ints[2];
        list.ints[2] = index;
        if (old >= 0 && old != index && old < list.ints[1]) {
            ActionProcessor.setStateFlags(false, false, false, ((GameObject[]) list.refs[4])[old]);
        }
        GameObject item = ((GameObject[]) list.refs[4])[index];
        ActionProcessor.setStateFlags(true, fire, value, item);
        BlockCodec.updateSpans(list);
        if (notify) {
            Assembler.focus(item, Assembler.getRoot());
        }
        list.ints[3] = list.ints[2];
    }

    /**
     * Selects item index without firing it.
     */
    public static void select(int index, boolean notify, GameObject list) {
        selectItem(index, notify, false, true, list);
    }

    /**
     * Steps the selection by direction. With wrap (hasFlagBit) the index cycles and stops when it
     * comes back to the start; without it, it stops at the first or last item. Disabled items
     * (shorts[1] 0) are skipped when the list says so (ActionProcessor.hasFlag).
     */
    public static void moveSelection(int direction, boolean select, GameObject list) {
        int start = list.ints[2];
        int index = start;
        int count = list.ints[1];
        boolean wrap = hasFlagBit(list);
        boolean skipDisabled = ActionProcessor.hasFlag(list);
        do {
            index += direction;
            int unwrapped = index;
            if (index < 0) {
                index = count - 1;
            }
            if (index >= count) {
                index = 0;
            }
            if (wrap) {
                if (index == start) {
                    break;
                }
            } else if (index != unwrapped) {
                index = unwrapped - direction;
                if (skipDisabled && ((GameObject[]) list.refs[4])[index].shorts[1] == 0) {
                    index = list.ints[2];
                }
                break;
            }
        } while (skipDisabled && ((GameObject[]) list.refs[4])[index].shorts[1] == 0);
        // With select, ints[2] is first reset from ints[3], then selectItem moves to the new
        // index.
        if (select) {
            if (list.ints[3] != list.ints[2]) {
                list.ints[2] = list.ints[3];
            }
            selectItem(index, true, true, false, list);
            return;
        }
        list.ints[2] = index;
    }

    /**
     * Position in the list (refs[4], ints[1] items) of the item whose key (low byte of shorts[4])
     * is code, or -1.
     */
    public static int findSlot(GameObject list, int code) {
        for (int i = 0; i < list.ints[1]; i++) {
            if ((byte) ((GameObject[]) list.refs[4])[i].shorts[4] == code) {
                return i;
            }
        }
        return -1;
    }

    // ---- board (root.refs[10].refs[13]) ----

    /**
     * The board's value at index of its ints: ints[1] is the stage getCount reads (6 at the end).
     */
    public static int getChannelValue(int index, int side, GameObject board) {
        return board.ints[index];
    }

    /**
     * The first value of the last command (ints[2]), -1 when none.
     */
    public static int getSelectedValue(GameObject board) {
        return board.ints[2];
    }

    /**
     * Stores both values of a slot on side 0: the first in the table at refs[7], the second in
     * the one at refs[8] (what getSlotValue and getValueForSlot read).
     */
    public static void setSlotValue(int slot, int first, int second, GameObject board) {
        ((int[][]) board.refs[7])[0][slot] = first;
        ((int[][]) board.refs[8])[0][slot] = second;
    }

    /**
     * Whether the board's cell table (refs[10]) holds an entry for slot.
     */
    public static boolean isSlot(int slot, GameObject board) {
        return BlockCodec.findLastBySlot(slot, (GameObject) board.refs[10]) != null;
    }

    /**
     * Whether value i of the first kind is available (refs[1]).
     */
    public static boolean isAvailable(int i, GameObject board) {
        return ((boolean[]) board.refs[1])[i];
    }

    /**
     * Whether the board has no partner yet (count -1, as built).
     */
    public static boolean isNotPaired(GameObject board) {
        return board.count == -1;
    }

    /**
     * Puts value into the cell: its status-167 holder (found up refs[1]) marks it 5 in refs[0],
     * the mark containsValue looks for.
     */
    public static void assignValue(int value, GameObject cell) {
        if (cell.status != 167) {
            assignValue(value, (GameObject) cell.refs[1]);
            return;
        }
        ((int[]) cell.refs[0])[value] = 5;
    }

    /**
     * A new round keeps the value it starts from (ints[0] into ints[1]).
     */
    public static void beginRound(GameObject context) {
        context.ints[1] = context.ints[0];
    }

    /**
     * Row of a tracker record: its ints[0], -1 when none.
     */
    public static int readRow(GameObject record) {
        return record.ints[0];
    }

    /**
     * The card's value (ints[0]).
     */
    public static void setValue(int value, GameObject card) {
        card.ints[0] = value;
    }

    /**
     * What the save keeps of the sound options' channel (33 forwards to its 268): its level
     * (maxValue, as Assembler.setVolume reads it). The load reads it and drops it.
     */
    public static short getShortId(GameObject node) {
        if (node.status == 33) {
            return getShortId((GameObject) node.refs[0]);
        }
        return node.maxValue;
    }

    /**
     * The level key of the session's level record (ints[0], -1 for none).
     */
    public static int getSlotKey(GameObject level) {
        return level.ints[0];
    }

    /**
     * The level record's text slot (ints[1]).
     */
    public static int nextCycle(GameObject level) {
        return level.ints[1];
    }

    /**
     * Records the line just shown: whose it was (-1 for none) and its text id.
     */
    public static void recordChoice(int index, int textId) {
        lastChoice[0] = index;
        lastChoice[1] = textId;
    }

    /**
     * Replaces the resource entry a panel holds in refs[0]: the old one is released, and entry id
     * is loaded in its place unless id is 182, the code for none. The sound options (224) keep
     * their bank in the holder in refs[1], beside the channel in refs[0].
     */
    public static void resetChild(int id, GameObject panel) {
        if (panel.status == 224) {
            resetChild(id, (GameObject) panel.refs[1]);
            return;
        }
        if (panel.refs[0] != null) {
            Assembler.release((GameObject) panel.refs[0]);
            panel.refs[0] = null;
        }
        if (id != 182) {
            panel.refs[0] = getEntry(id);
        }
    }

    /**
     * Rewinds a script: the read cursor (ints[1]) goes back to its first element.
     */
    public static void processState(GameObject script) {
        script.ints[1] = 0;
    }

    /**
     * The playback rate of an animation (ints[1], 16.16), given negated: ActionProcessor.initBlock
     * passes 0xffff0000 where its twin (C resetState) sets the normal rate 65536.
     */
    public static void setColor(int rate, GameObject node) {
        node.ints[1] = -rate;
    }

    /**
     * A node's colour: the three shorts of its palette.
     */
    public static void setColor(short[] rgb, GameObject node) {
        ActionProcessor.setPalette(rgb, node);
    }

    // ---- streams ----

    /**
     * Whether a stored cell holds data (index, which ActionProcessor.setDirty sets and the load
     * keeps; state only tells that the cell changed since it was last written).
     */
    public static boolean hasPending(GameObject cell) {
        return cell.index != 0;
    }

    /**
     * Record cell index of a save pair (refs[0]), rewound to its start.
     */
    public static GameObject getCell(int index, GameObject records) {
        GameObject cell = ((GameObject[]) records.refs[0])[index];
        Assembler.seek(0, cell);
        return cell;
    }

    /**
     * Copies length bytes of data into the stream's buffer (refs[0]) at its cursor (ints[1]); the
     * buffer never grows. ints[2] and ints[3] track the furthest position written.
     */
    public static void writeBytes(byte[] data, int length, GameObject stream) {
        System.arraycopy(data, 0, (byte[]) stream.refs[0], stream.ints[1], length);
        stream.ints[1] += length;
        if (stream.ints[1] > stream.ints[2]) {
            stream.ints[2] = stream.ints[1];
            stream.ints[3] = stream.ints[1];
        }
    }

    /**
     * Reads a colour: one unsigned byte per entry.
     */
    public static void readInto(GameObject stream, short[] values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = (short) (Assembler.readByte(stream) & 0xff);
        }
    }

    // ---- texts ----

    /**
     * dst takes a copy of src's characters, terminator included.
     */
    public static void copyArray(Text src, Text dst) {
        int length = ActionProcessor.zeroTerminatedLength(src.chars);
        ActionProcessor.ensureCapacity(length, dst);
        System.arraycopy(src.chars, 0, dst.chars, 0, length + 1);
    }

    /**
     * length characters of text from start. A start at or past the end gives an empty text, and
     * a negative or too large length takes the rest. Example: "abcdef" with start 2 and length
     * 10 gives "cdef".
     */
    public static Text substring(int start, int length, Text text) {
        int size = ActionProcessor.zeroTerminatedLength(text.chars);
        if (start >= size) {
            return new Text();
        }
        int remaining = size - start;
        if (length < 0 || length > remaining) {
            length = remaining;
        }
        short[] chars = new short[length + 1];
        System.arraycopy(text.chars, start, chars, 0, length);
        return new Text(chars);
    }

    /**
     * A label shows text: the text is kept in refs[5], its width measured with the label's font
     * (refs[3]) into refs[8][0], and the label is redrawn. A soft key (87) passes the text to
     * the label of the button it holds, and a data label (55) keeps it in refs[3] and its length
     * in ints[0] (BL setText with its holder kind 19).
     */
    public static void setText(Text text, GameObject label) {
        if (label.status == 87) {
            setText(text, (GameObject) ((GameObject) label.refs[0]).refs[4]);
            return;
        }
        if (label.status == 55) {
            label.refs[3] = text;
            label.ints[0] = ActionProcessor.zeroTerminatedLength(text.chars);
            Assembler.relayout(label);
            return;
        }
        ActionProcessor.updateBounds(label);
        label.refs[5] = text;
        ((short[]) label.refs[8])[0] = (short) Assembler.matchLength(text, (GameObject) label.refs[3]);
        ActionProcessor.updateBounds(label);
    }

    // ---- resources ----

    /**
     * Entry id of a value's resource: variant 0 gives the composite entry 32 + 2 * value (which
     * expands to its parts), variant 1 its first part 33 + 2 * value. Values outside 0 to 7 give
     * 182, as codeFor does.
     */
    public static int map(int value, int variant) {
        if (value < 0 || value > 7) {
            return 182;
        }
        int number = 32 + 2 * value + variant;
        return number << 15 | number;
    }

    /**
     * Loads or reuses the resource entry for id, with the entries it depends on (writeOperands).
     * Bits 15 to 29 of id give the resource number, offset by the index of the language in use (the
     * settings) when bit 31 is set; bits 0 to 14 the entry's cache slot. The entry holds the
     * resource in refs[0], the id in ints[0], the language it was taken for in ints[2] (one taken
     * for another language is taken again, GC loadEntry) and its use count in ints[1], which every
     * call raises (Assembler.release lowers it and drops the resource at 0; the next call takes it
     * back from the known resources). A resource (153, its number in ints[0]) that is neither
     * loaded (state 6) nor waiting is put, with state 1, in the global object's queue (refs[7]),
     * from which the game thread loads one per frame (loadNow).
     */
    public static GameObject getEntry(int id) {
        short language = Assembler.getCurrentIndex();
        int[] dependencies = new int[14];
        int count = ActionProcessor.writeOperands(id, dependencies, language, null);
        GameObject[] required = new GameObject[count];
        for (int i = 0; i < count; i++) {
            required[i] = (GameObject) getEntry(dependencies[i]).refs[0];
        }
        Integer slot = new Integer(id & 32767);
        GameObject entry = (GameObject) entries.get(slot);
        if (entry == null || entry.ints[0] != id || entry.refs[0] == null || (id & 0x80000000) != 0 && entry.ints[2] != language) {
            int number = (id & 1073709056) >>> 15;
            if ((id & 0x80000000) != 0) {
                number += BlockCodec.indexOfKey(language, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[10]);
            }
            if (entry == null) {
                entry = new GameObject(139);
                entries.put(slot, entry);
            }
            GameObject resource = (GameObject) resources.get(new Integer(number));
            if (resource == null) {
                // Its back-references count through the resources it depends on first.
                resource = new GameObject(153);
                resource.ints[0] = number;
                resource.ints[5] = count;
                resource.refs[2] = required;
                resources.put(new Integer(number), resource);
            }
            entry.refs[0] = resource;
            entry.ints[0] = id;
            entry.ints[1] = 0;
            entry.ints[2] = language;
        }
        GameObject resource = (GameObject) entry.refs[0];
        if ((byte) resource.state != 6 && !BlockCodec.isRegistered(resource)) {
            resource.state = 1;
            ((Vector) Assembler.root.refs[7]).addElement(resource);
        }
        entry.ints[1] = entry.ints[1] + 1;
        return entry;
    }

    /**
     * Reads a resource (153, its number in ints[0]) from the data library: a flag (set for an
     * empty resource), a count of shorts to skip, the element count and the size of the
     * back-reference table, then the elements as tagged values. The resource reads through
     * refs[1] while it loads; its elements end in refs[3] with the cursor ints[1] at 0, and its
     * state becomes 6 (loaded). Without a library to read it stays as it is, not loaded.
     */
    public static void loadNow(GameObject resource) {
        if (library == null) {
            openLibrary();
            if (library == null) {
                return;
            }
        }
        Assembler.seek(((int[]) library.refs[1])[resource.ints[0]], library);
        resource.refs[1] = library;
        int elements = 0;
        if (!Assembler.readBoolean(resource)) {
            int skip = BlockCodec.readInt(resource);
            for (int i = 0; i < skip; i++) {
                Assembler.readShort(resource);
            }
            elements = BlockCodec.readInt(resource);
            resource.ints[4] = BlockCodec.readInt(resource);
            resource.refs[4] = new Object[resource.ints[4]];
        }
        resource.ints[3] = elements;
        resource.refs[3] = new Object[elements];
        resource.ints[2] = 0;
        for (int i = 0; i < elements; i++) {
            ((Object[]) resource.refs[3])[i] = BlockCodec.readTaggedValue((byte) 0, true, true, resource);
        }
        resource.ints[1] = 0;
        resource.refs[4] = null;
        resource.refs[1] = null;
        resource.state = 6;
    }

    /**
     * Opens the data library as a segmented stream (109: refs[0] a 4-byte buffer, refs[2] the
     * open segment, ints[0] its number, ints[1] the total length, ints[2] the position in the
     * segment, ints[3] the segment size, ints[4] this segment's length). Its header holds the
     * segment size and the total length, then the number of resources and the offset of each,
     * which refs[1] keeps.
     */
    private static void openLibrary() {
        // Built here rather than with the (Text, 109) constructor, whose name lookup reads texts
        // through getEntry.
        GameObject stream = new GameObject(109);
        Assembler.allocate((short) 109, 3, 0, 5, stream);
        stream.refs[0] = new byte[4];
        stream.ints[1] = 4096;
        stream.ints[3] = 4096;
        stream.ints[4] = 4096;
        Assembler.openSegment(0, stream);
        // Without its first segment the library stays unopened.
        if (stream.refs[2] == null) {
            return;
        }
        int size = BlockCodec.readInt(stream);
        int total = BlockCodec.readInt(stream);
        if (size == 0 || total < size) {
            size = total;
        }
        stream.ints[1] = total;
        stream.ints[3] = size;
        stream.ints[4] = size;
        int count = BlockCodec.readInt(stream);
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = BlockCodec.readInt(stream);
        }
        stream.refs[1] = offsets;
        library = stream;
    }

    // Language code, 0 until getLocaleCode has resolved it.
    public static short localeCode = 0;

    // Delivers message event with arg from source to target. The target's own handler
    // (BlockCodec.handleCommand) runs first, then, on a screen (a node shown on the scene root),
    // the common one (ActionProcessor.dispatchCommand); a message neither consumes climbs to the
    // parent (BlockCodec.selectChild) until one does.
    public static void sendMessage(GameObject source, int event, int arg, GameObject target) {
        for (GameObject node = target; node != null; node = BlockCodec.selectChild(node)) {
            if (BlockCodec.handleCommand(source, event, arg, node)) {
                return;
            }
            // The common handler is the screens' (the nodes shown on the scene root): it runs
            // their commands and reads their soft keys.
            if (BlockCodec.selectChild(node) == Assembler.getRoot() && ActionProcessor.dispatchCommand(source, event, arg, node)) {
                return;
            }
        }
    }

    // Maps an action key to the code the key handlers act on: the owner's alias table (refs[7],
    // one short per action, filled by putFlag) when it holds one, else the key itself.
    public static int resolveAlias(int key, GameObject owner) {
        short alias = ((short[]) owner.refs[7])[key];
        if (alias != 0) {
            return alias;
        }
        return key;
    }

    // Resolves the language once: the JAD property Force-Locale, else the platform's
    // microedition.locale; "auto-xx" takes the code after the prefix, and an unknown language
    // (1) becomes 2, the language menu.
    public static short getLocaleCode() {
        if (localeCode != 0) {
            return localeCode;
        }
        Text forced = new Text(ActionProcessor.readProperty(ActionProcessor.makeText("Force-Locale")));
        localeCode = BlockCodec.detectLocale(new Text(forced));
        if (localeCode == 2) {
            return localeCode;
        }
        if (localeCode == 1) {
            String locale = "NULL";
            try {
                locale = System.getProperty("microedition.locale");
            } catch (Exception e) {
            }
            if (locale == null) {
                locale = "NULL";
            }
            localeCode = BlockCodec.detectLocale(ActionProcessor.makeText(locale));
        }
        if (localeCode == 1) {
            Text prefix = substring(0, 5, forced);
            if (BlockCodec.equalBytes(ActionProcessor.makeText("auto-"), prefix)) {
                localeCode = BlockCodec.detectLocale(substring(5, -1, forced));
            }
        }
        if (localeCode == 1) {
            localeCode = 2;
        }
        return localeCode;
    }

    // Moves node under parent: it leaves its old parent's child list (refs[3] head, refs[2]
    // tail, refs[0] link) and, for a non-null parent, is appended at the tail of the new one.
    public static void setSibling(GameObject parent, GameObject node) {
        GameObject old = (GameObject) node.refs[1];
        if (old != null) {
            BlockCodec.unlinkNode(node, old);
        }
        node.refs[1] = parent;
        if (parent != null) {
            ActionProcessor.insertBefore(node, parent);
        }
    }

    // Writes one byte through the stream's buffer (refs[1]).
    public static void writeByte(byte value, GameObject out) {
        // A cell (187) takes the byte at its cursor, where Assembler.readByte reads it back.
        if (out.status == 187) {
            ((byte[]) out.refs[0])[out.ints[1]++] = value;
            return;
        }
        byte[] buffer = (byte[]) out.refs[1];
        buffer[0] = value;
        writeBytes(buffer, 1, out);
    }

    // Sets the two soft-key labels: text leftText with code leftCode on refs[8], text rightText
    // with code rightCode on refs[7], each code where the soft key's press reads it
    // (Assembler.getBottom: the held button's). The screens that keep their panel in refs[4]
    // forward to it.
    public static void setRange(int leftText, int leftCode, int rightText, int rightCode, GameObject node) {
        switch (node.status) {
            case 14:
            case 18:
            case 76:
            case 151:
            case 165:
            case 211:
            case 215:
            case 223:
                setRange(leftText, leftCode, rightText, rightCode, (GameObject) node.refs[4]);
                return;
        }
        Text left = BlockCodec.loadBuffer(leftText);
        Text right = BlockCodec.loadBuffer(rightText);
        setText(left, (GameObject) node.refs[8]);
        ActionProcessor.setStatus((short) leftCode, (GameObject) ((GameObject) node.refs[8]).refs[0]);
        setText(right, (GameObject) node.refs[7]);
        ActionProcessor.setStatus((short) rightCode, (GameObject) ((GameObject) node.refs[7]).refs[0]);
    }

    // Reads element i of a script's int sequence (refs[0]).
    public static int getMetric(int i, GameObject script) {
        return ((int[]) script.refs[0])[i];
    }

    public static short clamp(int value, int min, int max) {
        if (value < min) {
            return (short) min;
        }
        if (value > max) {
            return (short) max;
        }
        return (short) value;
    }

    // Sets how far viewport must scroll to show item on each axis: negative when it starts before
    // the view, positive when it ends past it, 0 when visible. An item larger than the view aligns
    // its end (toEnd) or its start. If viewport is not an ancestor, both values are 0.
    public static void computeOffset(short[] offset, GameObject item, boolean toEnd, GameObject viewport) {
        int offsetX = 0;
        int offsetY = 0;
        int parentX = 0;
        int parentY = 0;
        GameObject parent;
        for (parent = BlockCodec.selectChild(item); parent != null && parent != viewport; parent = BlockCodec.selectChild(parent)) {
            parentX += ActionProcessor.getLeft(parent) - parent.mode;
            parentY += BlockCodec.getOffset(parent) - parent.shorts[0];
        }
        if (parent == null) {
            offset[0] = 0;
            offset[1] = 0;
            return;
        }
        int left = parentX + ActionProcessor.getLeft(item) - viewport.mode;
        int top = parentY + BlockCodec.getOffset(item) - viewport.shorts[0];
        int right = left + BlockCodec.getLength(item) - BlockCodec.getLength(viewport);
        int bottom = top + ActionProcessor.getHeight(item) - ActionProcessor.getHeight(viewport);
        boolean wider = BlockCodec.getLength(item) > BlockCodec.getLength(viewport);
        boolean taller = ActionProcessor.getHeight(item) > ActionProcessor.getHeight(viewport);
        if (wider) {
            offsetX = toEnd ? right : left;
        } else {
            if (left < 0) {
                offsetX = left;
            }
            if (right > 0) {
                offsetX = right;
            }
        }
        if (taller) {
            offsetY = toEnd ? bottom : top;
        } else {
            if (top < 0) {
                offsetY = top;
            }
            if (bottom > 0) {
                offsetY = bottom;
            }
        }
        offset[0] = (short) offsetX;
        offset[1] = (short) offsetY;
    }

    // A message posted to an object goes out through sendMessage.
    public static void postEvent(GameObject source, int event, int arg, GameObject target) {
        sendMessage(source, event, arg, target);
    }

    // A command from the game to the board (root.refs[10].refs[13]). The game flow's commands
    // move the board's stage (ints[1], what the flow reads back): 17 a new game and 0 or 2 the
    // next one leave it at 6, as built; 16 starts the play (1), 1 decides the game (0) and 20
    // ends it (7); 24 follows a board restored from its save. Any other command is kept in
    // ints[0] with its two values in ints[2] and ints[3] (-1 while none has come).
    public static void postEvent(int command, int a, int b, GameObject board) {
        switch (command) {
            case 0:
            case 2:
            case 17:
                board.ints[1] = 6;
                return;
            case 16:
                board.ints[1] = 1;
                return;
            case 1:
                board.ints[1] = 0;
                return;
            case 20:
                board.ints[1] = 7;
                return;
            case 24:
                return;
        }
        board.ints[0] = command;
        board.ints[2] = a;
        board.ints[3] = b;
    }

    // A button takes (true) or loses (false) the focus, only while it is enabled (shorts[1]) and
    // only on a change; -125 tells it, and losing the focus (0) runs the button's command.
    public static void setEnabled(boolean focused, GameObject obj) {
        if (obj.shorts[1] != 0 && (focused ? 1 : 0) != obj.shorts[2]) {
            Assembler.setFlag2(focused, obj);
            sendMessage(obj, -125, focused ? 1 : 0, obj);
        }
    }

    // Selects item index of a list, wrapping at the ends when wrap is set.
    public static void sendEvent(int index, boolean wrap, GameObject list) {
        selectItem(index, wrap, false, true, list);
    }

    // Records an outcome code on the session's progress tracker.
    public static void sendEvent(int code, GameObject tracker) {
        setIndexed(code, tracker);
    }

    // The session's progress tracker (root.refs[10].refs[14]) keeps the code of the last outcome
    // in index and hands it to the game flow as its event (BlockCodec.stepState: 0 a new game, 1
    // the saved game, 2 a level chosen, 7 to 11 the play's outcomes), where GC's handlers call
    // Engine.addEvent on the same progress.
    public static void setIndexed(int code, GameObject tracker) {
        tracker.index = (short) code;
        BlockCodec.stepState(code, -1, tracker);
    }

    // Board value of a slot on one side (0 or 1): the table in the board's refs[8], 9 or -1 when
    // empty.
    public static int getValueForSlot(int slot, int side, GameObject board) {
        return ((int[][]) board.refs[8])[side][slot];
    }

    // A message text shown on a layer.
    public static void getValueForSlot(Text text, int type, GameObject layer) {
        drawAt(text, type, layer);
    }

    // Shows text as a message of the given type on layer.
    public static void drawAt(Text text, int type, GameObject layer) {
        ActionProcessor.layoutCharacter(text, type, 6, 1, layer);
    }

    // Shows text as a message of the given type on layer, laid out for line index.
    public static void drawFrame(Text text, int type, int index, GameObject layer) {
        ActionProcessor.layoutCharacter(text, type, 6, index, layer);
    }

    // The action every object shares, its shown flag (state): saved into the action's values
    // (refs[1], slot 4) or restored from slot 0, plus slot 4 when the low byte of the action's
    // state is set.
    public static void applyDefaultAction(int actionType, boolean reverse, GameObject context, GameObject owner) {
        int[] values = (int[]) context.refs[1];
        if (reverse) {
            int shown = values[0];
            if ((byte) context.state != 0) {
                shown += values[4];
            }
            applyState(shown != 0, owner);
        } else {
            values[4] = owner.state;
        }
    }

    // Height of one cell of a grid, the same as its width.
    // Length of the end caps drawn across a cell edge: the grid's line thickness.
    public static short getStepSize(GameObject grid) {
        return BlockCodec.getMaxArgs(grid);
    }

    // The grid's picture changes with the element type drawn: its area is redrawn.
    public static void updateViewport(int elementType, GameObject grid) {
        ActionProcessor.updateBounds(grid);
    }

    // Resets an animation to its start: time 0, full rate.
    public static void resetAll(GameObject animation) {
        ActionProcessor.initBlock(animation, 0);
    }

    public static int sumCounts(int[] counts) {
        int sum = 0;
        for (int i = 0; i < counts.length; i++) {
            sum += counts[i];
        }
        return sum;
    }

    // Counts the tokens of a token reader (refs[1] the text, refs[0] the separator, ints[0] the
    // position); with state set, empty tokens between separators count too.
    public static int countTokens(GameObject reader) {
        int count = 0;
        Text source = (Text) reader.refs[1];
        short[] separator = ((Text) reader.refs[0]).chars;
        int sourceLength = ActionProcessor.zeroTerminatedLength(source.chars);
        int separatorLength = ActionProcessor.zeroTerminatedLength(separator);
        int inSeparator = 0;
        for (int i = 1; i < sourceLength + 1; ++i) {
            int pos = reader.ints[0] + i;
            if (source.chars[pos] == 0 && inSeparator == 0) {
                ++count;
                break;
            }
            boolean match = true;
            for (int j = 0; j < separatorLength; j++) {
                if (source.chars[pos + j] != separator[j]) {
                    match = false;
                    break;
                }
            }
            if (match) {
                if (inSeparator == 0 || reader.state != 0) {
                    ++count;
                }
                inSeparator = 1;
                i += separatorLength - 1;
            } else {
                inSeparator = 0;
            }
        }
        return count;
    }

    // Removes count characters at start, moving the rest (terminator included) down.
    public static void removeAt(int start, int count, Text text) {
        do {
            text.chars[start] = text.chars[start + count];
        } while (text.chars[start++] != 0);
    }

    // Settings commands -125, -115, -111 and -92 choose the languages tr, ru, pl and cs; any
    // other command gives 1.
    public static short getMaxArgs(int command) {
        switch (command) {
            case -125:
                return 38;
            case -115:
                return 31;
            case -111:
                return 28;
            case -92:
                return 7;
        }
        return 1;
    }

    // A button is pressed (true) or released (false): its pressed flag changes and, while it is
    // pressed, it is reported as used (-124).
    public static void activate(boolean pressed, GameObject button) {
        ActionProcessor.setStateFlags(pressed, pressed, true, button);
    }

    // Sets the font of a text object (refs[4][0]); a change rewraps its lines and redraws it.
    public static void setOwner(GameObject font, GameObject text) {
        if (((GameObject[]) text.refs[4])[0] != font) {
            ((GameObject[]) text.refs[4])[0] = font;
            wrapLines(text);
            ActionProcessor.updateBounds(text);
        }
    }

    // Pushes node onto a list (refs[1] head, refs[0] tail, ints[0] count, each node's refs[4] the
    // next): node becomes the head, the one ActionProcessor.unlinkNode pops first.
    public static void attachNode(GameObject node, GameObject list) {
        node.refs[4] = list.refs[1];
        list.refs[1] = node;
        if (list.refs[0] == null) {
            list.refs[0] = node;
        }
        list.ints[0]++;
    }

    // Counts the lines of a text object's text (refs[0]) into shorts[2]: one, plus one per line
    // break.
    public static void wrapLines(GameObject text) {
        short[] chars = ((Text) text.refs[0]).chars;
        int lines = 1;
        for (int i = 0; chars[i] != 0; i++) {
            if (chars[i] == 10) {
                lines++;
            }
        }
        text.shorts[2] = (short) lines;
    }

    // Picture for cell index idx, from the widget's resource (refs[1]).
    public static GameObject pickChild(int idx, GameObject widget) {
        return (GameObject) ActionProcessor.nextItem(idx, (GameObject) ((GameObject) widget.refs[1]).refs[0]);
    }

    // Slot item i of a widget (refs[16]).
    public static GameObject slotAt(int i, GameObject widget) {
        return ((GameObject[]) widget.refs[16])[i];
    }

    // Restyles slot i against the widget's current selection (ints[2]).
    public static void refreshSlot(int slot, GameObject widget) {
        ActionProcessor.refreshSlot(slot, widget.ints[2], widget);
    }

    // A slot item is idle while its state is 0.
    public static boolean isIdle(GameObject item) {
        return item.state == 0;
    }

    // Model i of a player's frame list.
    public static GameObject getFrame(int i, GameObject frames) {
        return ActionProcessor.getChild(i, frames);
    }

    // Whether the board holds an entry with key i.
    public static boolean hasChild(int i, GameObject board) {
        return ActionProcessor.findByKey(i, board) != null;
    }

    // Whether a reader's record (refs[10]) is valid; the version (refs[11]) is checked apart.
    public static boolean isMatch(GameObject reader) {
        return Assembler.isValid((GameObject) reader.refs[10]);
    }

    // Size of a menu item or cell: its height.
    public static int getSize(GameObject node) {
        return ActionProcessor.getHeight(node);
    }

    // Selects entry value of a status-76 owner: the item at ints[0] of refs[11] takes it as
    // its state.
    public static void selectIndex(int value, GameObject owner) {
        ActionProcessor.setState(value, ((GameObject[]) owner.refs[11])[owner.ints[0]]);
    }

    // Takes the chosen cell value into ints[0].
    public static void selectTarget(int value, GameObject context) {
        context.ints[0] = value;
    }

    // The session's stats (root.refs[10].refs[17]) keep a stored setting in ints[1].
    public static void setFlag(short value, GameObject stats) {
        stats.ints[1] = value;
    }

    // A step of the summary sequence that earned nothing plays the miss sound (option 0).
    public static void nextStep() {
        ActionProcessor.applyOption(0, false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]);
    }

    // Refreshes a screen from the board by setting its current state again.
    public static void processAction(GameObject screen) {
        BlockCodec.setState(screen.ints[0], screen);
    }

    // While a screen waits (state 0) and has no content yet, it starts waiting for it (state 1);
    // its update then shows the content once it is there.
    public static void updateFlow(GameObject screen) {
        if (!BlockCodec.hasContent(screen)) {
            screen.state = 1;
        }
    }

    // Before a record (status 231) is saved its timer (refs[2].ints[0]) is kept at 0 or above.
    public static void adjustOffset(GameObject record) {
        GameObject timer = (GameObject) record.refs[2];
        if (timer.ints[0] < 0) {
            timer.ints[0] = 0;
        }
    }

    // A screen opened from another goes on the screen list (the controller's refs[0]) above it,
    // so that going back (-75) shows the one under it again.
    public static void assign(GameObject node, GameObject value) {
        attachNode(node, value);
    }

    // The text of the current step (ints[5]) from the screen's resource (refs[1]).
    public static Text currentLine(GameObject screen) {
        return (Text) ActionProcessor.nextItem(screen.ints[5], (GameObject) ((GameObject) screen.refs[1]).refs[0]);
    }

    // The game left in play, which a new game asks about first: the save's board cell (4) while
    // it holds a board (Assembler.refreshLevels writes it during play, a new game's flow clears
    // it), -1 when there is none.
    public static int findSelected(GameObject tracker) {
        GameObject session = (GameObject) Assembler.getRoot().refs[10];
        return hasPending(getCell(4, (GameObject) ((GameObject) session.refs[6]).refs[0])) ? 4 : -1;
    }

    // Fills the number placeholders of a move's text with the move's index.
    public static Text formatText(Text text, GameObject move) {
        while (BlockCodec.appendRecord(text, ActionProcessor.getIndex((GameObject) move.refs[1]))) {
        }
        return text;
    }

    // Which deck a game flow uses: the index of its data node (refs[0]).
    public static int readCode(GameObject flow) {
        return ActionProcessor.getIndex((GameObject) flow.refs[0]);
    }

    // Drops a list screen's content (refs[0]) and detaches it.
    public static void rebuildList(GameObject screen) {
        BlockCodec.alignContent((GameObject) screen.refs[0]);
        ActionProcessor.attachTo(null, (GameObject) screen.refs[0]);
    }

    // Selects entry i of a player's entries.
    public static void resetEntry(int i, GameObject entry) {
        entry.ints[0] = i;
    }

    // Places the highlight frame (refs[5]) at x, y with size w, h.
    public static void setFrame(short x, short y, short w, short h, GameObject owner) {
        ActionProcessor.setBounds(x, y, w, h, (GameObject) owner.refs[5]);
    }

    // Puts a screen's panel back into its normal state (0).
    public static void setStyle(GameObject panel) {
        ActionProcessor.setState(0, panel);
    }

    // Links node into its group: first in refs[0], second in refs[2], third in refs[3], the link
    // in refs[1] and the owner in refs[4]. ints[0] starts at 8, the value a repaint skips, so a
    // new node shows no frame until it is changed.
    public static void initNode(GameObject owner, GameObject first, GameObject second, GameObject third, GameObject link, GameObject node) {
        node.refs[0] = first;
        node.refs[2] = second;
        node.refs[3] = third;
        node.refs[1] = link;
        node.ints[0] = 8;
        node.ints[1] = 0;
        node.refs[4] = owner;
    }

    // Keeps the map data by reference with a read cursor: refs[0] the data, ints[0] the cursor
    // and ints[1] the number of entries.
    public static void loadMap(int[] data, GameObject o) {
        o.refs[0] = data;
        o.ints[0] = 0;
        o.ints[1] = data.length;
    }

    // Sets the alias of an action key in the owner's alias table refs[7], one short per action
    // (resolveAlias reads it), and drops the held key in ints[1]. Codes past the table's end have
    // no entry there and are skipped.
    public static void putFlag(int key, int alias, GameObject owner) {
        owner.ints[1] = 0;
        short[] table = (short[]) owner.refs[7];
        if (key < table.length)
            table[key] = (short) alias;
    }

    // A cell of the map that can be walked: inside ints[3] columns and ints[0] rows, with a
    // nonzero second int in its record (1 an open cell, 2 the start).
    public static boolean isWalkable(int x, int y, GameObject map) {
        if (y < 0 || y >= map.ints[0] || x < 0 || x >= map.ints[3])
            return false;
        return ((int[]) map.refs[4])[map.ints[2] * (y * map.ints[3] + x) + 1] != 0;
    }

    // Whether the two cells are already linked in the adjacency matrix refs[5]; a cell with no
    // index is never linked.
    public static boolean isLinked(int x1, int y1, int x2, int y2, GameObject map) {
        int from = Assembler.getCell(x1, y1, map);
        int to = Assembler.getCell(x2, y2, map);
        if (from < 0 || to < 0)
            return false;
        return ((int[][]) map.refs[5])[from][to] == 1;
    }

    // The selection in ints[0] starts past the last of the slots in refs[0], meaning none.
    public static void initSlots(GameObject o) {
        o.ints[0] = ((int[]) o.refs[0]).length - 1;
    }

    // Pushes i on the int stack in refs[0]; ints[0] is the index of the top entry.
    public static void appendIndex(int i, GameObject target) {
        ((int[]) target.refs[0])[++target.ints[0]] = i;
    }

    // A new board's flag arrays, all false: refs[0] 12 entries, refs[1] 6 and refs[2] 9.
    public static void clearBoard(GameObject board) {
        board.refs[0] = new boolean[12];
        board.refs[1] = new boolean[6];
        board.refs[2] = new boolean[9];
    }

    // An empty list: refs[0] the Vector of entries, ints[0] the selected entry (none).
    public static void initList(GameObject o) {
        o.refs[0] = new Vector();
        o.ints[0] = -1;
    }

    // A token reader: refs[1] a copy of the text, refs[0] a copy of the separator; state 1
    // counts empty tokens between separators too.
    public static void initTokens(Text key, Text value, boolean flag, GameObject msg) {
        msg.refs[1] = new Text(key);
        msg.refs[0] = new Text(value);
        msg.state = (short) (flag ? 1 : 0);
    }

    // An item with a rectangle: the item setup for kind and id, then the six values in ints[5]
    // to ints[10].
    public static void initRect(int kind, int id, int a, int b, int c, int d, int e, int f, GameObject o) {
        Assembler.initCounters(kind, id, o);
        o.shorts[1] = 1;
        o.ints[4] = 2;
        o.ints[5] = a;
        o.ints[6] = b;
        o.ints[7] = c;
        o.ints[8] = d;
        o.ints[9] = e;
        o.ints[10] = f;
    }

    // Starts every object slot of o empty.
    public static void clearSlots(GameObject o) {
        for (int i = 0; i < o.refs.length; i++)
            o.refs[i] = null;
    }

    // Starts a result record over its two inputs: the counters in refs[2] and refs[3] and the
    // eight entries of refs[4] at 0, state 0 (no result yet).
    public static void resetRecord(GameObject o) {
        ((GameObject) o.refs[2]).ints[0] = 0;
        ((GameObject) o.refs[3]).ints[0] = 0;
        int[] entries = (int[]) o.refs[4];
        for (int i = 0; i < entries.length; i++)
            entries[i] = 0;
        o.state = 0;
    }
}
