/*
 * Static helpers that read and change shared GameObject nodes, whose slots, values, flags, count,
 * tick and stage fields carry all the state they work on. Many accessors switch on a node's tick
 * to choose which field holds a value. Other groups cover grid cell tests, text lookup and
 * placeholder substitution, node set-up and reset, layout and drawing offsets, and app shutdown
 * through the MIDlet API. Several methods reach the same locale object through
 * BlockCodec.detectLocale() and its slots[10] child. setupMode and setStateFlag depend on
 * initState, which rebuilds a node's fields before they apply their own values.
 */
import java.util.Vector;
import javax.microedition.midlet.MIDlet;

public final class CommandDispatcher {


    /**
     * The grid is slots[5], with x bounded by its values[3] and y by its values[0]. An in-range
     * cell matches only if it equals expected. An out-of-range position matches only when expected
     * is -1, so -1 tests for "outside the grid". For example, with values[3] of 10, x=10 is
     * outside and returns expected == -1.
     */
    public static boolean matchesCell(int x, int y, int expected, GameObject target) {
        return x >= 0 && x < ((GameObject) target.slots[5]).values[3] && y >= 0 && y < ((GameObject) target.slots[5]).values[0]
                ? CellPurger.getCell(x, y, (GameObject) target.slots[5]) == expected
                : expected == -1;
    }

    /**
     * Appends the bytes of source onto a freshly built prefix text and returns whatever
     * appendBytesOf gives back.
     */
    public static Buffer buildCaturiUrl(Buffer source, GameObject owner) {
        Buffer prefix = BytecodeEmitter.toShortText("MG_CATURI_");
        return appendBytesOf(source.stage, prefix);
    }

    /**
     * Tries pattern string 180 first and pattern 186 only if 180 is absent, so at most one match
     * is handled per call. The replacement id is the pattern's base plus offset: offset 2 gives
     * 185 for the first pattern or 194 for the second. The result tells whether either pattern was
     * found.
     */
    public static boolean appendSegment(Buffer text, int offset) {
        int position = -1;
        Buffer pattern = new Buffer(CellPurger.lookupString((short) 180));
        // The search result is kept in position so the same value serves both the call below and
        // the final return.
        if ((position = BytecodeEmitter.indexOfSequence(pattern, text)) != -1) {
            BlockCodec.alignPanel(position, BlockCodec.loadStringById(183 + offset),
                    BytecodeEmitter.bufferLength(pattern.stage), text);
        } else {
            pattern = new Buffer(CellPurger.lookupString((short) 186));
            position = BytecodeEmitter.indexOfSequence(pattern, text);
            if (position != -1) {
                BlockCodec.alignPanel(position, BlockCodec.loadStringById(192 + offset),
                        BytecodeEmitter.bufferLength(pattern.stage), text);
            }
        }

        return position != -1;
    }



    /**
     * Builds the table key from the magic and variant of the settings node under the locale, then
     * takes entry id from the table's slots[0]. The entry is read before releaseTexts is called on
     * the table.
     */
    public static Buffer getStringResource(int id) {
        GameObject settings = (GameObject) ((GameObject) BlockCodec.detectLocale().slots[10]).slots[14];
        GameObject table = BytecodeEmitter.loadTarget(
                CellPurger.resourceKey(CellPurger.getMagic(settings), BytecodeEmitter.getVariant(settings)));
        Buffer text = (Buffer) BytecodeEmitter.nextStackEntry(id, (GameObject) table.slots[0]);
        BlockCodec.releaseTexts(table);
        return text;
    }

    public static short getStateFlag(GameObject node) {
        return node.count;
    }

    /**
     * Stores the first entry of the tables object in slots[9] and sets the tables' values[1] to 3.
     * It then loads child nodes 11, 12 and 10 in that order.
     */
    private static void initTables(GameObject node) {
        GameObject tables = (GameObject) node.slots[6];
        GameObject first = (GameObject) BytecodeEmitter.nextStackEntry(0, tables);
        node.slots[9] = first;
        tables.values[1] = 3;
        loadNode((GameObject) node.slots[11]);
        loadNode((GameObject) node.slots[12]);
        loadNode((GameObject) node.slots[10]);
    }

    public static short getStateD(GameObject node) {
        return node.limit;
    }

    /**
     * Stores the new count, then rebuilds child slots[3] with initState, passing the count as its
     * first value and the child's limit as its second. A count below the negated extent sets
     * values[0] to 2000 and stage to 1. With an extent of 50, a count of -51 triggers this and -50
     * does not.
     */
    public static void setStateFlag(short value, GameObject target) {
        target.count = value;
        GameObject child = (GameObject) target.slots[3];
        initState(target.count, getStateD((GameObject) target.slots[3]), child);
        if (target.count < -CellPurger.getExtent((GameObject) target.slots[3], target)) {
            target.values[0] = 2000;
            target.stage = 1;
        }

    }

    public static void writeHeader(Buffer text, int value, GameObject target) {
        BytecodeEmitter.writeField(text, value, 6, target);
    }

    /**
     * Order matters: the slots[10] node is reset and command 18 is sent before the node is
     * stopped. Re-enabling slots[11] and committing the state come last.
     */
    public static void shutdownGame(GameObject node) {
        CellPurger.resetNode((GameObject) node.slots[10]);
        applyCommand(18, 0, 0, (GameObject) ((GameObject) BlockCodec.detectLocale().slots[10]).slots[13]);
        BlockCodec.stopNode(node);
        BlockCodec.setEnabled(true, (GameObject) node.slots[11]);
        CellPurger.commitState(node);
    }

    /**
     * Acts only on children whose stage is 0. An unlocked child is attached under the parent. A
     * locked child just records the parent in its slots[2].
     */
    public static void linkChild(GameObject parent, GameObject child) {
        if (child.stage == 0) {
            if (!BlockCodec.isLocked(child)) {
                BytecodeEmitter.attachChild(parent, (GameObject) child.slots[0], child);
            } else if ((GameObject) child.slots[2] != null) {
                child.slots[2] = parent;
            } else {
                child.slots[2] = parent;
            }
        }

    }

    /**
     * Every call replaces slots[7] and slots[8] with new type-228 objects, so anything held there
     * before is dropped. values[0..4] and index are set to known starting values.
     */
    public static void initState(int first, int second, GameObject node) {
        BytecodeEmitter.clearState(node);
        node.index = -1;
        node.values[1] = second;
        node.values[4] = 0;
        node.values[2] = 0;
        node.values[0] = first;
        node.values[3] = 0;
        GameObject primary = new GameObject(228);
        node.slots[8] = primary;
        GameObject secondary = new GameObject(228);
        node.slots[7] = secondary;
    }

    /**
     * The last entry of slots[6] is kept in slots[16], and a type-199 sprite node is built from
     * child 2 of slots[14] before it is loaded.
     */
    private static void initSprites(GameObject node) {
        CellPurger.initNode(node);
        GameObject last = (GameObject) BytecodeEmitter.nextStackEntry(-1, (GameObject) node.slots[6]);
        node.slots[16] = last;
        GameObject sprites = new GameObject(getChild(2, (GameObject) node.slots[14]),
                199);
        node.slots[15] = sprites;
        loadNode((GameObject) node.slots[15]);
    }

    /**
     * The label value under the locale's slots[10].slots[13] is read once, and the same number is
     * used for every substitution.
     */
    public static void writeEntries(GameObject node) {
        Buffer text = new Buffer(loadString(12, node));
        int value = readLength(BlockCodec.getLabel((GameObject) ((GameObject) BlockCodec.detectLocale().slots[10]).slots[13]));

        // replace every placeholder in the text
        while (appendIntPart(text, value)) {
            // All the work happens in the loop condition; the loop stops the first time
            // appendIntPart returns false.
            ;
        }

        BlockCodec.assignText(text, (GameObject) node.slots[3]);
    }

    /**
     * Scans the tiles array downward from index values[1]-1. It returns the first tile that has
     * its flag set and whose target lies in slots[7]. If none qualifies, it falls back to
     * tiles[values[1]-1]; with values[1]=3, it checks 2, 1 and 0 and then returns tiles[2].
     */
    public static GameObject findSolidTile(GameObject node) {
        GameObject[] tiles = (GameObject[]) node.slots[4];
        int index = node.values[1];

        do {
            --index;
            if (index < 0) {
                return ((GameObject[]) node.slots[4])[node.values[1] - 1];
            }
        } while (!BytecodeEmitter.isFlagSet(tiles[index])
                || !CellPurger.containsNode(BytecodeEmitter.getTarget(tiles[index]), (GameObject) node.slots[7]));

        return tiles[index];
    }

    /**
     * Stage 3 resets the existing child in slots[1] to -1 values and sets values[0] to 0. Any
     * other stage sets values[0] to 2 and puts a new type-191 child into slots[0], a different
     * slot.
     */
    public static void setStage(int stage, GameObject node) {
        GameObject child;
        if (stage == 3) {
            child = (GameObject) node.slots[1];
            child.values[0] = -1;
            child.values[1] = -1;
            node.values[0] = 0;
        } else {
            node.values[0] = 2;
            child = new GameObject(CellPurger.getMagic(node),
                    BytecodeEmitter.getVariant(node), 191);
            node.slots[0] = child;
        }

    }

    /**
     * After resetting slots[21] and posting event 7, shows the string resource whose id is
     * values[2] of slots[15].
     */
    public static void startNewGame(GameObject node) {
        CellPurger.resetNode((GameObject) node.slots[21]);
        BytecodeEmitter.postEvent(7, -1, 1, 54, node);
        BlockCodec.showText(getStringResource(((GameObject) node.slots[15]).values[2]),
                BlockCodec.detectLocale());
    }

    /**
     * Ticks in the first group take the width from values[1]. Ticks 50, 56 and 181 are fixed at 4
     * and tick 88 at 0. Tick 224 and every unlisted tick use values[0].
     */
    public static int getOpcodeWidth(GameObject node) {
        switch (node.tick) {
            case 2:
            case 11:
            case 18:
            case 39:
            case 65:
            case 67:
            case 71:
            case 170:
                return node.values[1];
            case 50:
            case 56:
            case 181:
                return 4;
            case 73:
                return 1;
            case 88:
                return 0;
            case 206:
                return 2;
            case 224:
                return node.values[0];
            default:
                return node.values[0];
        }
    }

    /**
     * Chooses the field by tick. Tick 150 writes element 0 of the int array in slots[0], tick 130
     * writes values[8], tick 217 writes values[1], and every other tick writes values[0].
     */
    public static void setOperand(int value, GameObject node) {
        switch (node.tick) {
            case 130:
                node.values[8] = value;
                break;
            case 150:
                ((int[]) node.slots[0])[0] = value;
                break;
            case 217:
                node.values[1] = value;
                break;
            default:
                node.values[0] = value;
        }

    }

    /**
     * Codes the three checks into 0 to 6. All three give 6 when the node is complete and 5
     * otherwise. Primary and dirty give 3, primary and active give 2, and dirty and active give 4.
     * Any single one gives 1 and none gives 0; for example, primary and dirty without active gives
     * 3.
     */
    public static int computeMask(GameObject node) {
        boolean primary = BlockCodec.isPrimary(node);
        boolean dirty = isDirty(node);
        boolean active = BytecodeEmitter.isActive(node);
        int mask = 0;
        if (primary && dirty && active) {
            if (BytecodeEmitter.isComplete(node)) {
                mask = 6;
            } else {
                mask = 5;
            }
        } else if (primary && dirty) {
            mask = 3;
        } else if (primary && active) {
            mask = 2;
        } else if (dirty && active) {
            mask = 4;
        } else if (primary || dirty || active) {
            mask = 1;
        }

        return mask;
    }

    /**
     * Tick 90 tests values[0] for zero, and tick 121 tests that slots[4] is not empty. Every other
     * tick needs the node to be both idle and ready.
     */
    public static boolean isBranchOp(GameObject node) {
        switch (node.tick) {
            case 90:
                return node.values[0] == 0;
            case 121:
                return !BytecodeEmitter.isEmpty((GameObject) node.slots[4]);
            default:
                return BytecodeEmitter.isIdle(node) && CellPurger.isReady(node);
        }
    }

    /**
     * When slots[10] holds a child, it is released and detached before the node itself is detached
     * and event -75 is sent.
     */
    public static void releaseNode(GameObject node) {
        if (node.tick != 218) {
            GameObject child = (GameObject) node.slots[10];
            if (child != null) {
                BytecodeEmitter.release(child);
                CellPurger.detach(child);
            }

            CellPurger.detach(node);
            CellPurger.sendEvent(-75, node);
            return;
        }

        GameObject child = (GameObject) node.slots[10];
        if (child != null) {
            BytecodeEmitter.release(child);
            CellPurger.detach(child);
        }

        CellPurger.detach(node);
        CellPurger.sendEvent(-75, node);
    }

    /**
     * values[1] acts as the phase: 1 activates an idle node, and 4 finishes a ready node. Other
     * phases do nothing. Only tick 183 also calls notifyDone, after finishStep.
     */
    public static void handleStep(GameObject node) {
        switch (node.values[1]) {
            case 1:
                if (BytecodeEmitter.isIdle(node)) {
                    CellPurger.activate(node);
                }
                break;
            case 4:
                if (CellPurger.isReady(node)) {
                    if (node.tick == 183) {
                        CellPurger.detach(node);
                        finishStep(node);
                        BytecodeEmitter.notifyDone(node);
                    } else {
                        CellPurger.detach(node);
                        finishStep(node);
                    }
                }
        }

    }

    /**
     * Falls back to slots[3] when there is no byte map in slots[2]. Otherwise the key is turned
     * into an index, mapped through the byte table, and used to pick from the children array in
     * slots[4].
     */
    public static GameObject selectChild(short key, GameObject node) {
        Object selected = (GameObject) node.slots[3];
        if ((byte[]) node.slots[2] != null) {
            GameObject[] children = (GameObject[]) node.slots[4];
            int index = BlockCodec.indexOf(key, node);
            selected = children[((byte[]) node.slots[2])[index]];
        }

        return (GameObject) selected;
    }

    public static void resetState(GameObject node) {
        CellPurger.resetPosition(node);
        node.values[2] = 0;
        BlockCodec.setScale(65536, node);
        node.count = 0;
        BlockCodec.setPosition(0, 0, node);
        BlockCodec.resetAnimation(node);
    }

    /**
     * A nonzero stage adds the offsets in box[4..7] to box[0..3]. For example,
     * {10,20,30,40,1,2,3,4} gives 11, 22, 33, 44. The short casts wrap any sum beyond the short
     * range.
     */
    public static short[] getBounds(GameObject node) {
        int[] box = (int[]) node.slots[1];
        if ((byte) node.stage != 0) {
            return BlockCodec.makeRect((short) (box[0] + box[4]),
                    (short) (box[1] + box[5]), (short) (box[2] + box[6]), (short) (box[3] + box[7]));
        } else {
            return BlockCodec.makeRect((short) box[0], (short) box[1], (short) box[2], (short) box[3]);
        }
    }

    // writes "major:minor" with minor padded to two digits
    public static void appendNumber(GameObject label, int major, int minor,
            GameObject owner) {
        Buffer text = new Buffer(major);
        appendBytesOf(BytecodeEmitter.toShortText(":").stage, text);
        // Any minor value below 10, negatives included, gets a leading zero, so major 3 and minor
        // 5 produce "3:05".
        if (minor < 10) {
            appendBytesOf(new Buffer(0).stage, text);
        }

        appendBytesOf((new Buffer(minor)).stage, text);
        CellPurger.setText(new Buffer(text), label);
    }

    /**
     * Returns count only once the node's tick is 16; otherwise it recurses on the locale's
     * slots[10].slots[10] node. The recursion ends only if that node has tick 16.
     */
    public static short findRoot(GameObject node) {
        return node.tick != 16 ? findRoot((GameObject) ((GameObject) BlockCodec
                .detectLocale().slots[10]).slots[10])
                : node.count;
    }

    /**
     * Tick 66 uses values[0] as an index into the int array in slots[0]. Tick 178 reads values[1],
     * and the rest read values[0].
     */
    public static int readIndex(GameObject node) {
        switch (node.tick) {
            case 66:
                return ((int[]) node.slots[0])[node.values[0]];
            case 178:
                return node.values[1];
            default:
                return node.values[0];
        }
    }

    /**
     * Kinds 5, 6 and 7 increment the element with the same index in the int array in slots[4]; any
     * other kind is ignored.
     */
    private static void bumpCounter(int kind, GameObject node) {
        if (kind == 5) {
            ((int[]) node.slots[4])[5]++;
        } else if (kind == 6) {
            ((int[]) node.slots[4])[6]++;
        } else if (kind == 7) {
            ((int[]) node.slots[4])[7]++;
        }

    }

    /**
     * Each row takes 8 shorts in cells, so base is row*8. Element 6 is the width, 4 the margin and
     * 7 is passed to drawCell. With row 2 (base 16), x=100, width 30, margin 5 and alignRight,
     * left becomes 95 and the returned next x is 130.
     */
    public static short layoutRow(GameObject layout, GameObject target,
            int row, short x, short y, boolean alignRight, GameObject extra) {
        short left = x;
        short[] cells = (short[]) layout.slots[1];
        int base = row << 3;
        short width = cells[base + 6];
        short margin = cells[base + 4];
        if (alignRight) {
            left = (short) (x - margin);
        }

        drawCell(row, target, left, y, width,
                cells[base + 7], false, false, false,
                false, layout);
        return (short) (left + width + margin);
    }

    /**
     * Layer 2 targets slots[15] and every other layer targets slots[14]. A null source only hides
     * the target; otherwise the target is bound, styled, shown and attached, in that order.
     */
    public static void updateLayer(int layer, GameObject source, GameObject owner) {
        GameObject target = (GameObject) owner.slots[14];
        if (layer == 2) {
            target = (GameObject) owner.slots[15];
        }

        if (source != null) {
            BytecodeEmitter.bindTo(source, target);
            CellPurger.copyStyle((GameObject) owner.slots[2], target);
            BlockCodec.setShown(true, target);
            BlockCodec.attachLayer(layer, target, owner);
        } else {
            BlockCodec.setShown(false, target);
        }

    }

    /**
     * True unless values[2] is 2; in that case the result depends on whether slots[11] has
     * values[1] equal to 2.
     */
    public static boolean isFull(GameObject node) {
        boolean full = true;
        if (node.values[2] == 2) {
            full = ((GameObject) node.slots[11]).values[1] == 2;
        }

        return full;
    }

    /**
     * Tick 81 selects the smaller pair (2 and size 8); all other ticks get 3 and size 20.
     */
    public static short getTypeA(GameObject node) {
        return node.tick != 81 ? (short) 3 : 2;
    }

    private static short getTypeB(GameObject node) {
        return node.tick != 186 ? (short) 149 : 169;
    }

    public static short getSizeA(GameObject node) {
        return node.tick != 81 ? (short) 20 : 8;
    }

    public static short getSizeB(GameObject node) {
        return node.tick != 81 ? (short) 20 : 8;
    }

    /**
     * Sets exiting first, then persists the main scene and stops everything before releasing
     * display resources. The loop releases only entry 0. Exceptions from platformRequest are
     * swallowed so that notifyDestroyed, which tells the platform the MIDlet is finished, still
     * runs.
     */
    public static void shutdown(clue app) {
        app.exiting = true;
        persist(CellPurger.mainScene);
        GameObject display = BytecodeEmitter.getDisplay();
        CellPurger.stopAll();

        for (int index = 0; index < 1; ++index) {
            BytecodeEmitter.release(((GameObject[]) display.slots[1])[index]);
        }

        forceRefreshAll();
        System.gc();
        if (app.openUrlOnExit) {
            try {
                ((MIDlet) app).platformRequest(app.exitUrl);
            } catch (Exception ignored) {
                ;
            }
        }

        ((MIDlet) app).notifyDestroyed();
    }

    /**
     * Does nothing unless flags[1] is set and the requested visibility differs from flags[2].
     * Message -125 then carries 1 or 0.
     */
    public static void setVisibility(boolean visible, GameObject node) {
        if (node.flags[1] != 0 && (visible ? 1 : 0) != node.flags[2]) {
            BlockCodec.setVisibleFlag(visible, node);
            BytecodeEmitter.sendMessage(node, -125, visible ? 1 : 0, node);
        }

    }

    /**
     * Tick 150 reads element 1 of the int array in slots[0], tick 217 reads values[0], and others
     * read values[1].
     */
    public static int readLength(GameObject node) {
        switch (node.tick) {
            case 150:
                return ((int[]) node.slots[0])[1];
            case 217:
                return node.values[0];
            default:
                return node.values[1];
        }
    }

    public static void forceRefresh(boolean flag) {
        BlockCodec.setDirty(flag, BytecodeEmitter.getCurrentScreen());
    }

    /**
     * True for cell values 8 through 11 inclusive; getCell may be called up to four times for one
     * position.
     */
    public static boolean isSpecialKind(int x, int y, GameObject grid) {
        return CellPurger.getCell(x, y, grid) == 8 || CellPurger.getCell(x, y, grid) == 9 || CellPurger.getCell(x, y, grid) == 10 || CellPurger.getCell(x, y, grid) == 11;
    }

    private static boolean hasPendingRef(int id, GameObject node) {
        return isBranchOp(node) && (hasReference(id, (GameObject) node.slots[10]) || hasReference(id, (GameObject) node.slots[11]));
    }

    /**
     * Only tick 37 uses the length of the int array in slots[0], treating a null array as length
     * 0. Every other tick returns values[0].
     */
    public static int getArrayLength(GameObject node) {
        return node.tick != 37 ? node.values[0] : (((int[]) node.slots[0]) == null ? 0 : ((int[]) node.slots[0]).length);
    }

    /**
     * Every tick, listed or not, returns values[0].
     */
    public static int getCount(GameObject node) {
        switch (node.tick) {
            case 7:
                return node.values[0];
            case 47:
                return node.values[0];
            default:
                return node.values[0];
        }
    }

    /**
     * Runs initState first, then overrides values[4] with 2, sets values[6] to -1 and stores flag
     * as 1 or 0 in flags[2].
     */
    public static void setupMode(int first, int second, boolean flag, GameObject node) {
        initState(first, second, node);
        node.flags[1] = 1;
        node.values[4] = 2;
        node.values[6] = -1;
        node.flags[2] = (short) (flag ? 1 : 0);
    }

    /**
     * Both outcomes are 10.
     */
    public static int getMaxRows(GameObject node) {
        return node.values[6] == 5 ? 10 : 10;
    }

    /**
     * A nonpositive steps unmarks from and moves it one target forward. It also marks to when that
     * move reaches it, and adds 1 to remaining. A nonnegative steps remembers to, moves it forward
     * and subtracts 1. At steps 0 both happen, so remaining stays 0. Recursion stops when from
     * equals to, and remembered nodes are marked while the calls unwind.
     */
    public static void moveNode(GameObject from, GameObject to, int steps) {
        int remaining = steps;
        if (from != to) {
            GameObject marked = null;
            GameObject next;
            if (steps <= 0) {
                BlockCodec.setMarked(false, from);
                next = BytecodeEmitter.getTarget(from);
                remaining = steps + 1;
                if (next == to) {
                    BlockCodec.setMarked(true, to);
                }

                from = next;
            }

            if (steps >= 0) {
                marked = to;
                next = BytecodeEmitter.getTarget(to);
                --remaining;
                to = next;
            }

            moveNode(from, to, remaining);
            if (marked != null) {
                BlockCodec.setMarked(true, marked);
            }
        }

    }

    /**
     * The result is hasQueued(id, node) for every tick.
     */
    public static boolean checkQueue(int id, GameObject node) {
        return node.tick != 195 ? BytecodeEmitter.hasQueued(id, node)
                : BytecodeEmitter.hasQueued(id, node);
    }

    /**
     * Allocates exactly length bytes and fills them from the stream node in slots[1]; a length of
     * 0 yields an empty array.
     */
    public static byte[] readBytes(int length, GameObject node) {
        byte[] data = new byte[length];
        CellPurger.readFully(data, 0, length, (GameObject) node.slots[1]);
        return data;
    }

    /**
     * Shifts x by the node's horizontal offset and y by its level; the short casts wrap sums
     * beyond the short range.
     */
    public static void drawRect(short x, short y, short width, short height, GameObject node) {
        CellPurger.fillRect((short) (x + CellPurger.getOffsetX(node)),
                (short) (y + node.level), width, height, node);
    }

    public static void refreshDisplay(GameObject node) {
        CellPurger.refresh((GameObject) ((GameObject) BlockCodec.detectLocale().slots[10]).slots[11]);
        CellPurger.redraw(node);
    }

    public static boolean matchesType(int type, GameObject node) {
        return CellPurger.getType((GameObject) getOwner((GameObject) node.slots[10]).slots[1]) == type;
    }

    /**
     * getAppProperty returns null for an absent key. A NullPointerException is caught when no app
     * is stored in slots[6]. Both cases give the text "NULL".
     */
    public static Buffer readAppProperty(Buffer name) {
        String key = extractString(name, 0, BytecodeEmitter.bufferLength(name.stage));
        String value = "NULL";

        try {
            value = ((clue) CellPurger.appState.slots[6]).getAppProperty(key);
        } catch (NullPointerException ignored) {
            ;
        }
        if (value == null) {
            value = "NULL";
        }

        return BytecodeEmitter.toShortText(value);
    }

    public static void applyUpdate(GameObject node) {
        BlockCodec.setHighlight(true, (GameObject) ((GameObject) node.slots[2]).slots[6]);
        BlockCodec.update(node);
    }

    /**
     * The table key is a fixed constant, so this and loadStringById read different tables with the
     * same lookup-then-release order.
     */
    public static Buffer loadString(int id, GameObject node) {
        GameObject table = BytecodeEmitter.loadTarget(3080286);
        Buffer text = (Buffer) BytecodeEmitter.nextStackEntry(id, (GameObject) table.slots[0]);
        BlockCodec.releaseTexts(table);
        return text;
    }

    public static Buffer loadStringById(int id) {
        GameObject table = BytecodeEmitter.loadTarget(-2137292637);
        Buffer text = (Buffer) BytecodeEmitter.nextStackEntry(id, (GameObject) table.slots[0]);
        BlockCodec.releaseTexts(table);
        return text;
    }

    /**
     * Kind and code are set on the slots[8] object before the operand, and setOperand picks its
     * field by that object's tick.
     */
    public static void writeRecord(int code, int kind, int operand, GameObject node) {
        BytecodeEmitter.setKind(kind, (GameObject) node.slots[8]);
        BytecodeEmitter.setCode(code, (GameObject) node.slots[8]);
        setOperand(operand, (GameObject) node.slots[8]);
    }

    public static short getConstant21() {
        return 21;
    }

    /**
     * The index of the entry at values[5] is cast to byte before 1 is subtracted, so index values
     * above 127 wrap negative.
     */
    public static int getPrevLen(GameObject node) {
        return (byte) ((GameObject[]) node.slots[15])[node.values[5]].index - 1;
    }

    public static void trimTrailingSpaces(Buffer text) {
        int length = BytecodeEmitter.bufferLength(text.stage);
        new Buffer(text);

        // Removes one trailing space (byte 32) at a time from the end, so "ab  " of length 4 ends
        // at length 2. An all-space text becomes empty.
        while (length > 0 && text.stage[length - 1] == 32) {
            CellPurger.deleteRange(length - 1, 1, text);
            --length;
        }

    }
}
