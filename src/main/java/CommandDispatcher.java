/*
 * Static helpers that work on GameObject nodes, whose state lives in untyped slots, values and
 * flags arrays. They position and attach interface widgets, queue input events into a bounded
 * per-target queue, read bytes from and seek within resources split into fixed-size blocks, look
 * up segments in a sorted short table, adjust audio volume and looping, and map a text header to a
 * numeric code. Many methods branch on node.tick to pick behaviour per kind of node. For tick 101,
 * values[0] is the open block, values[1] the total length, values[2] the bytes consumed in that
 * block, values[3] the block size and values[4] the open block's length. The audio paths call
 * CellPurger.enterSection and then decrementCounter on the same path.
 */
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class CommandDispatcher {
    /**
     * Positions the renderer (stack entry 4) at its own x and at the selected widget's y plus yoff
     * minus 31, then binds the two. With widget y 100 the renderer lands at 69, or at 85 when the
     * index matches values[5], [6] or [7].
     */
    public static void refreshFrame(GameObject form) {
        final int index = ((GameObject) form.slots[14]).values[2];
        GameObject widget = getChildByIndex(index, (GameObject) form.slots[14]);
        int yoff = -3;
        GameObject renderer = (GameObject) BytecodeEmitter.nextStackEntry(4,
                (GameObject) ((GameObject) form.slots[5]).slots[0]);
        if (index == form.values[6] || index == form.values[7] || index == form.values[5]) {
            yoff = 16;
        }
        setPosition(BlockCodec.getX(renderer), (short) (BlockCodec.getY(widget) + yoff - 31), renderer);
        BlockCodec.bind(widget, renderer);
    }

    /**
     * board.values[0] is not advanced here, so a second call with the same value replaces the same
     * array entry. The height spans rows col to cell inclusive: with col 2, cell 4 and getIndexOf
     * 10 it is 10 * 3 plus getFixedOne.
     */
    private static void placeTile(final int data, final int col, final int cell,
                                  GameObject board) {
        ((GameObject[]) board.slots[6])[board.values[0]] = new GameObject(29);

        CellPurger.reparent((GameObject) board.slots[12],
                ((GameObject[]) board.slots[6])[board.values[0]]);
        setPosition((short) (data * getLengthOf(board) - getFixedOne(board) / 2 + board.radius),
                (short) (col * getIndexOf(board) - getFixedOne(board) / 2 + board.speed),
                ((GameObject[]) board.slots[6])[board.values[0]]);
        BytecodeEmitter.setSize(getFixedOne(board),
                (short) (getIndexOf(board) * (cell - col + 1) + getFixedOne(board)),
                ((GameObject[]) board.slots[6])[board.values[0]]);
        BytecodeEmitter.applyTriple(packTriple(0, 0, 0),
                ((GameObject[]) board.slots[6])[board.values[0]]);
    }

    public static void setCurrent(final int cur) {
        // Skips changeState when the screen is already in state cur, so repeated calls cause no
        // transition.
        if (CellPurger.activeScreen.values[1] != cur) {
            BytecodeEmitter.changeState(cur, false, CellPurger.activeScreen);
        }
    }

    public static boolean matchesSlot(final int target, GameObject node) {
        return getCounter(getSlotNode((GameObject) node.slots[10])) == target;
    }

    public static void drawStatus(GameObject event, boolean error,
                                  boolean warn, boolean info, boolean timer) {
        // Exactly one of errorItem, infoItem or normalItem is attached, with error taking
        // precedence over info. warn attaches errorItem again whatever that choice was, and timer
        // adds timerItem on top.
        final GameObject root = BytecodeEmitter.loadNode(5472423);
        GameObject panel = (GameObject) root.slots[0];
        GameObject errorItem = (GameObject) BytecodeEmitter.nextStackEntry(0, panel);
        GameObject normalItem = (GameObject) BytecodeEmitter.nextStackEntry(4, panel);
        GameObject infoItem = (GameObject) BytecodeEmitter.nextStackEntry(5, panel);
        GameObject timerItem = (GameObject) BytecodeEmitter.nextStackEntry(3, panel);

        if (error) {
            BytecodeEmitter.attach(errorItem, event);
        }
        else if (info) {
            BytecodeEmitter.attach(infoItem, event);
        }
        else {
            BytecodeEmitter.attach(normalItem, event);
        }

        if (warn) {
            BytecodeEmitter.attach(errorItem, event);
        }

        if (timer) {
            BytecodeEmitter.attach(timerItem, event);
        }

        // x is 18 when error is set and 4 otherwise. The root is committed only after every attach
        // and the move.
        setPosition((short) (error ? 18 : 4), getOffsetY(event), event);
        BlockCodec.commit(root);
    }

    public static short[] packTriple(
            final int f0, final int f1, final int f2) {
        // Each int is narrowed to short, so values outside -32768..32767 wrap.
        return new short[] {
            (short) (f0), (short) (f1), (short) (f2)
        };
    }

    public static void updateFlags(GameObject node) {
        // Nothing is done when slots[5] is null. When values[1] is not positive, both slots end up
        // with setVisible(false).
        if ((GameObject) node.slots[5] != null) {
            boolean zeroSize = false;

            if (node.values[1] > 0) {
                short[] scratch = new short[2];
                GameObject tracker = (GameObject) node.slots[7];

                // The same scratch pair is reused: the frame node is measured first, then the
                // parent node, and each result is read before the next call overwrites it.
                BytecodeEmitter.measure(scratch, BlockCodec.getFrameNode(node), false, tracker);

                final boolean w = scratch[0] == 0;
                final boolean h = scratch[1] == 0;
                GameObject tracker2 = (GameObject) node.slots[7];

                BytecodeEmitter.measure(scratch, getParentNode(node), true, tracker2);
                final boolean pw = scratch[0] == 0;
                final boolean ph = scratch[1] == 0;
                // Despite its name, zeroSize is true when any of the four measured dimensions is
                // non-zero.
                zeroSize = (!w || !h || !pw || !ph);
            }
            BlockCodec.setVisible(zeroSize, (GameObject) node.slots[5]);
            BlockCodec.setVisible(zeroSize, (GameObject) node.slots[6]);
        }
    }

    public static GameObject getChildByIndex(int idx, GameObject source) {
        // An idx outside slots[4] throws ArrayIndexOutOfBoundsException; setNodeSlot writes the
        // same array.
        return ((GameObject[]) source.slots[4])[idx];
    }

    public static void dispatchClue(final int subject, final int arg0,
                                    clue dest) {
        // && binds tighter than ||, so subject 6 passes even when the target is stopped or
        // suspended. Once finished is set, every later event is dropped.
        if (!dest.stopped && !dest.suspended || subject == 6) {
            if (dest.finished) {
                return;
            }
            switch (subject) {
                case 1:
                case 2:
                    // Subject 2 arriving while armed, and not right after a subject 1, only
                    // records lastEvent and is not queued.
                    if (dest.armed) {
                        dest.armed = false;
                        if (subject == 2 && dest.lastEvent != 1) {
                            dest.lastEvent = subject;
                            return;
                        }
                    }
                    break;

                case 5:
                    dest.stopped = true;
                    // Stopping empties the queue under its lock, so the subject 5 event queued
                    // below becomes its only entry.
                    synchronized (dest.queue) {
                        dest.queueSize = 0;
                    }
                    break;

                case 6:
                    if (BytecodeEmitter.getContext().count != 0) {
                        GameObject ch = BytecodeEmitter.getContext();
                        CellPurger.enterSection();

                        // The loop runs for i == 0 only, so just the first entry of ch.slots[1] is
                        // checked and stopped. decrementCounter afterwards follows the
                        // enterSection call.
                        for (int i = 0; i < 1; i++) {
                            if (CellPurger.isRunning(((GameObject[]) ch.slots[1])[i])) {
                                CellPurger.stop(((GameObject[]) ch.slots[1])[i]);
                            }
                        }
                        decrementCounter();
                    }
                    // finished is set before queueing, so this subject 6 event is still added
                    // while later ones return early.
                    dest.finished = true;
                    break;

                default:
                    break;
            }

            boolean add = true;
            synchronized (dest.queue) {
                // The caps keep room in reserve: with queueSize 5, a subject 1 is dropped, a
                // subject 3 is accepted (limit 6), and a subject 5 or 6 is accepted (limit 8).
                // lastEvent changes only when the event is actually added.
                switch (subject) {
                    case 1:
                        add = dest.queueSize < 5;
                        break;

                    case 5:
                    case 6:
                        add = dest.queueSize < 8;
                        break;

                    default:
                        add = dest.queueSize < 6;
                        break;
                }

                if (add) {
                    dest.lastEvent = subject;

                    // event type in the high word, argument in the low word
                    dest.queue[dest.queueSize++] = (long) subject << 32 | (long) arg0 & 4294967295L;
                }
            }
        }
    }

    public static void updateVisuals(GameObject holder) {
        // updateState always runs first; the extra work below runs only when flags[2] is set.
        updateState(holder);

        if (holder.flags[2] != 0) {
            GameObject tracker = (GameObject) BytecodeEmitter.nextStackEntry(0,
                    (GameObject) ((GameObject) holder.slots[14]).slots[0]);

            CellPurger.reparent((GameObject) holder.slots[9], (GameObject) holder.slots[20]);
            BytecodeEmitter.copyInto((GameObject) tracker.slots[2], (GameObject) holder.slots[17]);
            BytecodeEmitter.setOption((GameObject) holder.slots[17], 8);
            final int style = holder.values[6];
            // Style 7 maps to buffer 28 and any other style to 22 plus style, so style 3 uses
            // buffer 25.
            final int bufferId = style == 7 ? 28 : 22 + style;
            CellPurger.setText(new Buffer(getBuffer(bufferId)), (GameObject) holder.slots[18]);
        }
        BlockCodec.refresh((GameObject) holder.slots[15]);
    }

    public static void decrementCounter() {
        // Index 1 is used on the engine thread and index 0 on any other thread, so a call must
        // happen on the same thread as the matching enterSection.
        CellPurger.lockCounts[Thread.currentThread() == CellPurger.engine.thread ? 1 : 0]--;
    }

    public static boolean matchesCurrent(GameObject node) {
        return matchesValue(CellPurger.getValue((GameObject) node.slots[8]), node);
    }

    public static byte readByteValue(GameObject node) {
        switch (node.tick) {
            case 101:
                // When the open block is used up, the next block is opened. loadResource resets
                // values[2] to 0 and sets values[4] to the new block's length.
                if (node.values[2] >= node.values[4]) {
                    CellPurger.closeStream(node);
                    node.values[0] = node.values[0] + 1;
                    loadResource(node.values[0], node);
                }

                final byte[] scratch = (byte[]) node.slots[0];

                try {
                    int bytesRead;
                    // read returning 0 is retried. End of stream (-1) is raised as IOException
                    // and, like a null stream in slots[2], leaves as a RuntimeException carrying
                    // the original message.
                    do {
                        bytesRead = ((InputStream) node.slots[2]).read(scratch, 0, 1);
                    }
                    while (bytesRead == 0);

                    if (bytesRead < 0) {
                        throw new IOException();
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex.toString());
                }

                node.values[2] = node.values[2] + 1;
                return scratch[0];

            case 102:
                // Tick 102 delegates to the wrapped node in slots[1].
                return readByteValue((GameObject) node.slots[1]);

            default:
                // In-memory source: reads at cursor values[1] and advances it. Reading past the
                // end throws ArrayIndexOutOfBoundsException.
                return ((byte[]) node.slots[0])[node.values[1]++];
        }
    }

    public static void drawLayer(final int index, GameObject dest,
                                 final short xOff, final short yOff, final short clipX1,
                                 final short clipY1, final boolean flipH, final boolean flipV,
                                 final boolean outer, final boolean inner, GameObject source) {
        // Each layer has 8 shorts, so index 3 reads frames[24..31]. Entries 0 to 3 go to the draw
        // call, 4 and 5 are the offset, and 6 and 7 the full extent used for mirroring.
        final int base = index << 3;
        final short[] frames = (short[]) source.slots[1];
        // Flipping mirrors the offset inside the full extent: with xOff 100, full width 40, offset
        // 5 and entry 2 of 20, x is 105 unflipped and 115 flipped.
        final short x = (short) (flipH
                ? (xOff + frames[base + 6] - frames[base + 4] - frames[base + 2])
                : (xOff + frames[base + 4]));
        final short y = (short) (flipV
                ? (yOff + frames[base + 7] - frames[base + 5] - frames[base + 3])
                : (yOff + frames[base + 5]));

        if (!outer && !inner) {
            drawRect((GameObject) source.slots[0], x, y, frames[base + 0],
                    frames[base + 1], frames[base + 2], frames[base + 3], flipH, flipV,
                    dest);
            return;
        }
        // The clipped path receives positions relative to xOff and yOff plus the clip corner.
        BytecodeEmitter.drawClipped((GameObject) source.slots[0], frames[base + 6], frames[base + 7],
                (short) (x - xOff), (short) (y - yOff), frames[base + 0],
                frames[base + 1], frames[base + 2], frames[base + 3], xOff, yOff, clipX1, clipY1,
                dest);
    }

    public static void setFlags(final boolean a, final boolean b,
                                GameObject handle) {
        CellPurger.applyFlags(a, b, true, handle);
    }

    public static GameObject getNode(final int id, GameObject tree) {
        // The id goes through maskIndex with 32767 before indexing slots[1], so it is not used as
        // a raw array index.
        return ((GameObject[]) tree.slots[1])[BytecodeEmitter.maskIndex(id, 32767, 0)];
    }

    /**
     * src needs at least three entries. They are copied into a new array, so later changes to src
     * do not reach the sprite; values[1] starts at src[0].
     */
    public static void initSprite(final int[] src, GameObject dest) {
        dest.slots[3] = (new short[3]);
        dest.slots[4] = (new short[3]);
        dest.slots[5] = (new short[3]);
        dest.slots[2] = (new short[3]);
        dest.slots[0] = (new int[3]);
        dest.values[0] = -1;
        dest.count = 1;
        final int[] size = new int[3];
        size[0] = src[0];
        size[1] = src[1];
        size[2] = src[2];
        dest.slots[1] = size;
        dest.slots[6] = BlockCodec.makeRect((short) 0, (short) 0, (short) src[0], (short) src[1]);
        dest.values[1] = src[0];
    }

    public static void moveTo(final int pos, GameObject target) {
        switch (target.tick) {
            case 101:
                int k = BytecodeEmitter.measureSize(target);
                final int blockSize = target.values[3];
                int block, offset;

                // A position past the end k clamps to the end of the last block. With k 250 and
                // block size 100, pos 300 gives block 2 and offset 50, while pos 130 gives block 1
                // and offset 30.
                if (pos >= k) {
                    block = (k - 1) / blockSize;
                    offset = k - block * blockSize;
                }
                else {
                    block = pos / blockSize;
                    offset = pos % blockSize;
                }

                // The existing stream is reused only for a forward move inside the open block. Any
                // other target reopens the block from its start.
                if (block == target.values[0] && offset >= target.values[2]) {
                    // still in the open block ahead of the read position
                    offset -= target.values[2];
                }
                else {
                    target.values[0] = block;
                    CellPurger.closeStream(target);
                    loadResource(target.values[0], target);
                }

                k = 0;

                int x = -1;

                try {
                    // x starts at -1 so the loop runs at least once. It stops when skip returns 0,
                    // so a stream that makes no progress cannot loop forever.
                    while (k < offset && x != 0) {
                        x = (int) ((InputStream) target.slots[2]).skip(offset - k);
                        k += x;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // If skip throws, values[2] still counts the bytes skipped before the failure.
                target.values[2] = target.values[2] + k;
                break;

            default:
                // For other ticks the position is just the byte cursor that readByteValue uses.
                target.values[1] = pos;
                break;
        }
    }

    public static void detachTree(final boolean inTree, GameObject node) {
        switch (node.tick) {
            // These ticks are handled without visiting children or posting an event; only focus is
            // moved off the node when inTree is false.
            case 167:
            case 29:
            case 41:
            case 74:
            case 44:
                if (!inTree) {
                    GameObject db = BlockCodec.getRoot();
                    if ((GameObject) db.slots[4] == node) {
                        BlockCodec.setFocus(db, BlockCodec.getRoot());
                    }
                }
                return;

            default:
                if (!inTree) {
                    GameObject db = BlockCodec.getRoot();
                    if ((GameObject) db.slots[4] == node) {
                        BlockCodec.setFocus(db, BlockCodec.getRoot());
                    }
                }

                // Children form a linked list (first child in slots[3], next sibling in slots[0]).
                // All of them are processed before the node posts its own -122 event, so the
                // deepest nodes are notified first.
                for (GameObject child = (GameObject) node.slots[3]; child != null;
                     child = (GameObject) child.slots[0]) {
                    detachTree(inTree, child);
                }

                BytecodeEmitter.postEvent(node, -122, (inTree ? 1 : 0), node);
                return;
        }
    }

    public static short getLengthValue(GameObject sequence) {
        // The size is narrowed to short, so values above 32767 wrap.
        return (short) CellPurger.getSize((GameObject) sequence.slots[3]);
    }

    public static void placeCursor(GameObject cursor) {
        final GameObject node = BytecodeEmitter.resolveNode((GameObject) cursor.slots[4]);
        // x sits 57 left of slots[2]'s left edge. y is converted into node's own offset by
        // subtracting getOffsetX(node).
        setPosition((short) (CellPurger.getLeft((GameObject) cursor.slots[2]) - 57),
                (short) (getOffsetY((GameObject) cursor.slots[11])
                        + getOffsetX((GameObject) cursor.slots[2]) - 3
                        - getOffsetX(node)),
                node);
    }

    public static void setHighlightFlag(final boolean state, GameObject target) {
        target.flags[4] = (short) (state ? 1 : 0);
    }

    public static void clearBuffers(GameObject node) {
        switch (node.tick) {
            // Tick 83 fills the whole array with -1. Tick 137 fills only the first values[1]
            // entries of both arrays with 1000. Other ticks zero the whole array and reset the
            // count in values[0].
            case 83:
                for (int i = 0; i < ((int[]) node.slots[0]).length; i++) {
                    ((int[]) node.slots[0])[i] = -1;
                }
                break;

            case 137:
                for (int i = 0; i < node.values[1]; i++) {
                    ((int[]) node.slots[0])[i] = 1000;
                }

                for (int i = 0; i < node.values[1]; i++) {
                    ((int[]) node.slots[1])[i] = 1000;
                }
                break;

            default:
                for (int i = 0; i < ((int[]) node.slots[0]).length; i++) {
                    ((int[]) node.slots[0])[i] = 0;
                }

                node.values[0] = 0;
                break;
        }
    }

    public static void resetStateTree(final GameObject root) {
        // Only tick 117 nodes are reset; others return untouched.
        if (root.tick != 117) {
            return;
        }

        resetStateTree2(-64, (GameObject) ((GameObject) root.slots[10]).slots[7]);
        final GameObject ctx = (GameObject) ((GameObject) root.slots[10]).slots[6];

        int i = 0;

        while (i < 4) {
            CellPurger.resetSlot(i++, ctx);
        }

        // The selection update targets the global root from BlockCodec.getRoot(), not the root
        // passed in.
        BytecodeEmitter.updateSelection(1,
                (GameObject) ((GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[6]).slots[0]);
    }

    public static void releaseAudio(GameObject node) {
        switch (node.tick) {
            case 82:
                // Tick 82 delegates to the inner node in slots[0] and returns before enterSection,
                // so the counter is handled once, in the inner call.
                releaseAudio((GameObject) node.slots[0]);
                return;

            default:
                CellPurger.enterSection();
                break;
        }

        try {
            final GameObject player = (GameObject) node.slots[0];
            if (player != null) {
                final VolumeControl vc =
                        (VolumeControl) ((Player) player.slots[2]).getControl("VolumeControl");
                if (vc != null) {
                    BytecodeEmitter.getContext();
                    // The shift binds looser than the multiplications, so the whole product is
                    // divided by 65536: limits of 256 and 256 give level 100, and 128 and 256 give
                    // 50.
                    vc.setLevel(100 * node.limit * ((GameObject) CellPurger.settings.slots[4]).limit >> 16);
                }
            }
        } catch (Exception ex) {}
        decrementCounter();
    }

    public static int findSegment(final int value, final short[] data) {
        // data[0]: segment count, data[5]: value to retry with, data[6]: last hit,
        // data[7..]: sorted segment starts
        final short offset = 7;

        // Fast path: try the cached hit, then its successor. next is 0 when pos is the last
        // segment, which then has no upper bound.
        if (data[6] != -1) {
            final short pos = data[6];
            final short next = pos < data[0] - 1 ? (short) (pos + 1) : 0;

            if (data[offset + pos] <= value && (next == 0 || data[offset + next] > value)) {
                return pos;
            }
            final short afterNext = next < data[0] - 1 ? (short) (next + 1) : 0;
            if (data[offset + next] <= value && (afterNext == 0 || data[offset + afterNext] > value)) {
                data[6] = next;
                return next;
            }
        }

        // Binary search for the last start not above value. For starts 0, 10, 20, 30 and value 25:
        // mid 2 (20) moves from to 2 and mid to 3; 30 is too large so to becomes 2; the loop ends
        // and 2 is returned.
        int mid = data[0] >> 1;
        int to = data[0] - 1;
        int from = 0;

        while (to != from) {
            final short start = data[offset + mid];

            // step is at least 1 so mid always moves and the search cannot stall.
            if (start < value) {
                from = mid;
                int step = to - mid >> 1;
                if (step <= 0) {
                    step = 1;
                }
                mid += step;
                continue;
            }
            if (start <= value) {
                data[6] = (short) mid;
                return mid;
            }
            to = mid - 1;
            mid = to - (to - from >> 1);
        }

        // value lies before the first segment: the cache is cleared, and a single retry with
        // data[5] is made when that is set and differs from value, which ends the recursion after
        // one level.
        if (from == 0 && data[offset] > value) {
            data[6] = -1;
            if (data[5] != 0 && data[5] != value) {
                return findSegment(data[5], data);
            }
            return -1;
        }

        data[6] = (short) from;
        return from;
    }

    public static GameObject getSlotNode(GameObject ctx) {
        return BlockCodec.getItem(ctx.values[2], ctx);
    }

    public static void loadResource(final int nr, GameObject ctx) {
        final int blockSize = ctx.values[3];

        if (blockSize > 0) {
            final int maxChunks = ctx.values[1] / blockSize;
            // Every block has blockSize bytes except the tail: with total 250 and block size 100,
            // blocks 0 and 1 get 100 and block 2 gets 50. values[4] is left as it was when
            // blockSize is not positive.
            ctx.values[4] = nr < maxChunks
                    ? blockSize
                    : ctx.values[1] - maxChunks * blockSize;
        }
        ctx.values[2] = 0;

        final Buffer ptr = (Buffer) ctx.slots[1];
        // The resource name is built from the block number and the buffer in slots[1].
        final Buffer arr = BytecodeEmitter.concat(new Buffer(nr).data, ptr);
        String target = readString(arr, 0, BytecodeEmitter.textLength(arr.data));

        // Class.getResourceAsStream is used on System.out's class. When nothing is found slots[2]
        // becomes null, and later reads through readByteValue fail.
        final InputStream is = System.out.getClass().getResourceAsStream(target);
        if (is == null) {
            ctx.slots[2] = (null);
            return;
        }
        ctx.slots[2] = (is);
    }

    public static int getDisplayCode(GameObject text) {
        return text.tick == 50
                ? 178
                : 156;
    }

    public static void sendAction(GameObject item) {
        // Mode 1 clears both values of the item's payload to -1 before they are copied into
        // argument child 2.
        if (item.values[0] == 1) {
            ((GameObject) item.slots[1]).values[0] = -1;
            ((GameObject) item.slots[1]).values[1] = -1;
        }
        GameObject args = BlockCodec.getChild(2,
                (GameObject) ((GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[6]).slots[0]);

        BlockCodec.copyValues(args, (GameObject) item.slots[1]);
        CellPurger.setActive(true, args);
    }

    public static GameObject getOtherNode(GameObject item) {
        return BlockCodec.getItem(item.values[1], item);
    }

    public static void releaseRefs(GameObject node) {
        // References in slots[8] and slots[7] are cleared after dispose. slots[9] is detached from
        // its parent before the reference is dropped.
        CellPurger.dispose(node);
        ((GameObject) node.slots[8]).slots[0] = null;
        ((GameObject) node.slots[7]).slots[0] = null;
        if ((GameObject) node.slots[9] != null) {
            CellPurger.reparent(null, (GameObject) node.slots[9]);
            node.slots[9] = (null);
        }

        // slots[5] is committed only when slots[6] is present, and both are cleared together.
        if ((GameObject) node.slots[6] != null) {
            BlockCodec.commit((GameObject) node.slots[5]);
            node.slots[5] = (null);
            node.slots[6] = (null);
        }
    }

    public static void setLoopingFlag(final boolean flag, GameObject target) {
        switch (target.tick) {
            case 82:
                setLoopingFlag(flag, (GameObject) target.slots[0]);
                return;

            default:
                CellPurger.enterSection();
                try {
                    // stage records the flag even when no Player exists. With a Player, a loop
                    // count of -1 repeats indefinitely and 1 plays once.
                    target.stage = (short) (flag ? 1 : 0);

                    if ((GameObject) target.slots[0] != null
                            && (Player) ((GameObject) target.slots[0]).slots[2] != null) {
                        ((Player) ((GameObject) target.slots[0]).slots[2]).setLoopCount(flag ? -1 : 1);
                    }
                } finally {
                    // finally makes the counter release run even when setLoopCount throws.
                    decrementCounter();
                }
                return;
        }
    }

    public static void setActiveFlag(final boolean value, GameObject handle) {
        // Nothing happens when the flag already has the requested value, so activate and
        // deactivate are not repeated.
        if (handle.flags[1] != (value ? 1 : 0)) {
            handle.flags[1] = (short) (value ? 1 : 0);

            if (value) {
                BytecodeEmitter.changeState(handle.values[1], true, handle);
                // The converted point is written into the existing slots[8] array in place, not
                // into a new array.
                final short[] position = (short[]) handle.slots[8];
                final short[] converted = CellPurger.convertPoint(CellPurger.getLeft(handle),
                        getOffsetX(handle));
                position[0] = converted[0];
                position[1] = converted[1];
                CellPurger.activate(handle);
                return;
            }
            CellPurger.deactivate(handle);
        }
    }

    public static void clearData(GameObject data) {
        data.slots[0] = (null);
    }

    public static void playAction(GameObject player) {
        GameObject stm = BlockCodec.getSelected(
                (GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[13]);

        Buffer data = new Buffer(BlockCodec.getText(stm));

        // Only type 1 selections schedule job 20 and store the value; every selection is stored
        // under entry 1 and triggers a relayout.
        if (BlockCodec.getType(stm) == 1) {
            CellPurger.schedule(20, false,
                    (GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[11]);

            BytecodeEmitter.storeValue(data, CellPurger.getValue(stm));
        }

        BytecodeEmitter.storeEntry(data, 1, CellPurger.getValue(stm), (GameObject) player.slots[0]);

        refreshLayout(player);
    }

    public static void setNodeSlot(final int idx, GameObject node,
                                   GameObject source) {
        ((GameObject[]) source.slots[4])[idx] = node;
    }

    public static short detectLanguage(Buffer header) {
        // Headers shorter than 2 characters map to 1, the default.
        if (BytecodeEmitter.textLength(header.data) < 2) {
            return 1;
        }

        BlockCodec.normalize(header);
        final byte[] separatorChars = {
            ' ', '_', '-'
        };

        // drop the first occurrence of each separator
        for (int i = 0; i < 3; i++) {
            final short stop = (short) (separatorChars[i]);
            final int dataLen = BytecodeEmitter.textLength(header.data);
            int pos = 0;
            int found;

            while (true) {
                if (pos >= dataLen) {
                    found = -1;
                    break;
                }
                if (header.data[pos] == stop) {
                    found = pos;
                    break;
                }
                pos++;
            }

            if (found != -1) {
                CellPurger.deleteChars(found, 1, header);
            }
        }

        if (BlockCodec.textEquals(BytecodeEmitter.fromString("menu"), header)) {
            return 2;
        }
        // The first two characters are copied back into header, which the code checks below then
        // test. A header reading ru-RU after normalize loses its hyphen, becomes ru and returns
        // 31.
        copyLabel(BlockCodec.substring(0, 2, header), header);
        if (BlockCodec.textEquals(BytecodeEmitter.fromString("cs"), header)) {
            return 7;
        }
        else if (BlockCodec.textEquals(BytecodeEmitter.fromString("pl"), header)) {
            return 28;
        }
        else if (BlockCodec.textEquals(BytecodeEmitter.fromString("ru"), header)) {
            return 31;
        }
        else if (BlockCodec.textEquals(BytecodeEmitter.fromString("tr"), header)) {
            return 38;
        }
        return 1;
    }

    public static Buffer copyLabel(Buffer source, Buffer dest) {
        // Returns dest so the call can be used inside an expression.
        copyChars(source.data, 0, BytecodeEmitter.textLength(source.data), dest);
        return dest;
    }

    private static void readHeaderInto(GameObject entry, GameObject snapshot) {
        // The reads are sequential on the same entry stream: base data, then the object, then one
        // flag byte.
        CellPurger.readBase(entry, snapshot);

        snapshot.slots[2] = (GameObject) CellPurger.readObject((byte) -20, true, false, entry);

        final byte temp = readByteValue(entry);

        // Bits 0 to 3 set mode, flags[0], speed and index in turn: a byte of 5 sets mode and speed
        // to 1 and the other two to 0.
        snapshot.mode = (short) ((temp & 1) != 0 ? 1 : 0);
        snapshot.flags[0] = (short) ((temp & 2) != 0 ? 1 : 0);
        snapshot.speed = (short) ((temp & 4) != 0 ? 1 : 0);
        snapshot.index = (short) ((temp & 8) != 0 ? 1 : 0);
    }

    public static GameObject selectChildByFlag(final int idx,
                                               GameObject source) {
        // slots[15] is chosen only when the global table entry at idx is false and flags[3] is
        // set; otherwise slots[14] is chosen.
        return !((boolean[]) ((GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[13]).slots[0])[idx]
                && source.flags[3] != 0
                ? (GameObject) source.slots[15]
                : (GameObject) source.slots[14];
    }

    public static void updateState(GameObject document) {
        // prepare runs before reparenting. The text written to stack entry 16 is a new Buffer
        // built from slots[11].
        CellPurger.prepare(document);

        if (document.flags[1] != 0) {
            CellPurger.reparent((GameObject) document.slots[9],
                    (GameObject) document.slots[13]);
        }

        final GameObject root = (GameObject) BytecodeEmitter.nextStackEntry(16,
                (GameObject) ((GameObject) document.slots[10]).slots[0]);

        CellPurger.setText(new Buffer((Buffer) document.slots[11]), root);
    }
}
