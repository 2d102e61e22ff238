/*
 * Provides static helpers that read and write fields of shared Node records by fixed slot numbers
 * in refs, ints and shorts, with behaviour often chosen by a node's status code. Some helpers
 * decode raw data: a variable-length short from a reader, big-endian ints, zero-terminated short
 * arrays, and sorted tables of eight-short rows. Others update shared state reached through
 * Engine.getRoot(), such as the pending Vector in root.refs[6] and the prompt node in
 * root.refs[10]. Several methods read a value and then pass it straight to Engine, Ops or Logic,
 * so the slot layout used here must match theirs.
 */
import java.util.Vector;

public final class BlockCodec {

    public static void refreshFlags(boolean flag, Node node) {
        // The first target, refs[13], is enabled only when flag is set and state is nonzero; it is
        // released recursively before its state is applied.
        boolean enable = false;
        if (flag && node.state != 0) {
            enable = true;
        }
        Engine.releaseRecursive((Node) node.refs[13]);
        Ops.applyState(enable, (Node) node.refs[13]);
        enable = false;
        // The second target, refs[14], is enabled when state differs from the level of refs[11]
        // minus the level of refs[2]; with levels 9 and 4, any state other than 5 enables it.
        if (flag && node.state != (short) (getLength((Node) node.refs[11]) - getLength((Node) node.refs[2]))) {
            enable = true;
        }
        Engine.releaseRecursive((Node) node.refs[14]);
        Ops.applyState(enable, (Node) node.refs[14]);
    }

    public static int getAlignment() {
        return 4;
    }

    public static void ensureArrayCapacity(Node node, int count) {
        // The target size is the larger of the current count and count * 3; for example, current
        // 10 and count 5 give 15.
        int current = Engine.countOf(node);
        int wanted = count * 3;
        if (current <= wanted) {
            current = wanted;
        }
        int newCount = current;
        int capacity = current;
        current = Engine.countOf(node);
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

    public static void setBranchFlags(boolean flag, Node node) {
        // Flags change only when refs[12] and refs[13] both select refs[21]; otherwise neither
        // child is touched.
        if (selectChild((Node) node.refs[12]) != (Node) node.refs[21] || selectChild((Node) node.refs[13]) != (Node) node.refs[21]) {
            return;
        }
        Node child = (Node) node.refs[13];
        boolean enable = false;
        // ints[3] picks the enabled child: 1 enables refs[13] and 2 enables refs[12], while any
        // other value disables both.
        if (flag && node.ints[3] == 1) {
            enable = true;
        }
        Ops.applyState(enable, child);
        child = (Node) node.refs[12];
        enable = false;
        if (flag && node.ints[3] == 2) {
            enable = true;
        }
        Ops.applyState(enable, child);
    }

    private static void flushPending(Node node) {
        // ints[5] is post-incremented, so the slot uses the old value and the option index 6 +
        // ints[5] - 1 also equals 6 + old value; an old value of 2 fills slot 2, leaves ints[5] at
        // 3 and sets option 8.
        Logic.assignSlot((Node[]) node.refs[12], node.ints[5]++, 15, node);
        Logic.applyOption(
                6 + node.ints[5] - 1,
                false,
                (Node) ((Node) Engine.getRoot().refs[10]).refs[11]
        );
    }

    public static void finishBlock(Node node) {
        Logic.linkNeighbors(node);
        // The sibling link is set only when shorts[1] is nonzero.
        if (node.shorts[1] != 0) {
            Ops.setSibling((Node) node.refs[9], (Node) node.refs[13]);
        }
        Node item = (Node) Logic.nextItem(
                16,
                (Node) ((Node) node.refs[10]).refs[0]
        );
        Ops.setText(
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
            // handed to Logic.copyRange, which works on key.
            Logic.copyRange(
                    pos,
                    loadBuffer(184 + offset),
                    Logic.zeroTerminatedLength(candidate.chars),
                    key
            );
        } else {
            // The first candidate object is reused: record 186 is copied into it before the second
            // search.
            Ops.copyTo(
                    makeRecord((short) 186),
                    candidate
            );
            pos = indexOfBytes(candidate, key);
            if (pos != -1) {
                Logic.copyRange(
                        pos,
                        loadBuffer(193 + offset),
                        Logic.zeroTerminatedLength(candidate.chars),
                        key
                );
            }
        }
        return pos != -1;
    }

    public static boolean hasPendingFlag(Node node) {
        return node.index != 0;
    }

    public static void handleOpcode(Node node) {
        Ops.setRange(4, 0, 8, -14, node);
        boolean needPend = false;
        // Statuses 76 and 211 always pend, and 151 pends only when refs[5].ints[0] is nonzero;
        // every other status goes straight to Engine.handleAction.
        switch (node.status) {
            case 76:
            case 211:
                needPend = true;
                break;
            case 151:
                needPend = ((Node) node.refs[5]).ints[0] != 0;
                break;
        }
        if (needPend) {
            registerPending(node);
            // A pended node is added to the shared list once and gets ints[1] = 4.
            node.ints[1] = 4;
        } else {
            Engine.handleAction(node);
        }
    }

    public static short[] makePair(short first, short second) {
        short[] pair = new short[2];
        pair[0] = first;
        pair[1] = second;
        return pair;
    }

    public static Text loadConstant(int ref) {
        Node node = (Node) ((Node) Engine.getRoot().refs[10]).refs[14];
        // The record entry is keyed by the prompt's slot key and next cycle; the text is read out
        // of it before the record node is released.
        Node recordNode = Ops.getEntry(Engine.entryId(
                Ops.getSlotKey(node),
                Ops.nextCycle(node)
        ));
        Text text = (Text) Logic.nextItem(ref, (Node) recordNode.refs[0]);
        Engine.release(recordNode);
        return text;
    }

    public static boolean applyOpcode(int opcode, Node ctx) {
        boolean flag = false;
        switch (opcode) {
            case -60:
                // Opcode -60 acts only when refs[10] has a nonzero state, while 39 always acts and
                // always reports true; both reset the node unless its status is 192, which is
                // refreshed instead.
                if (((Node) ctx.refs[10]).state != 0) {
                    if (ctx.status != 192) {
                        Ops.reset(ctx);
                    } else {
                        Ops.refreshStatus(ctx);
                    }
                }
                break;
            case 39:
                flag = true;
                if (ctx.status != 192) {
                    Ops.reset(ctx);
                } else {
                    Ops.refreshStatus(ctx);
                }
                break;
            case 100:
                flag = Logic.process(Engine.peekValue((Node) ctx.refs[8]), ctx);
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
    public static short readVarInt(Node reader) {
        byte first = Engine.readByte(reader);
        // Bytes are signed, so first >> 1 keeps seven payload bits from bits 1 to 7 of the first
        // byte, sign-extended when the byte is negative.
        int value = first >> 1;
        if ((first & 0x1) != 0) {
            byte second = Engine.readByte(reader);
            // Bits 1 to 7 of the second byte land at bits 7 to 13, and the mask drops its
            // continuation bit; first 0x05 and second 0x04 give 2 | 256 = 258.
            value = ((second << 6) & ~127) | (value & 127);
            if ((second & 0x1) != 0) {
                byte third = Engine.readByte(reader);
                // Bits from the third byte start at bit 14, so the result can need more than 16
                // bits and is truncated by the cast to short.
                value = ((third << 13) & ~16383) | (value & 16383);
            }
        }
        return (short) value;
    }

    public static short getOffset(Node node) {
        return node.maxValue;
    }

    public static short getLength(Node node) {
        return node.level;
    }

    public static void jumpToExit(Node node) {
        Node root = Engine.getRoot();
        Node prompt = (Node) root.refs[10];
        Node ctx = (Node) prompt.refs[13];
        // A selected value other than -1 activates that index on refs[4]; otherwise the node is
        // set to phase 3, processed and given a fixup.
        if (Ops.getSelectedValue(ctx) != -1) {
            Node refNode = (Node) node.refs[4];
            activateIndex(Ops.getSelectedValue(ctx), refNode);
        } else {
            node.ints[1] = 3;
            processOp(node);
            Engine.emitFixup(node);
        }
    }

    public static short getFlags(Node node) {
        return node.index;
    }

    public static void linkNode(Node parent, Node child) {
        // Nodes with a nonzero state are left as they are.
        if (child.state == 0) {
            boolean flag = isDetached(child);
            // A node that is not detached is linked through Logic.linkChild with its own refs[0];
            // a detached one only records parent in refs[2].
            if (!flag) {
                Logic.linkChild(parent, (Node) child.refs[0], child);
            } else if ((Node) child.refs[2] != null) {
                child.refs[2] = parent;
            } else {
                child.refs[2] = parent;
            }
        }
    }

    public static void registerPending(Node node) {
        Vector list = (Vector) ((Node) Engine.getRoot().refs[6]).refs[0];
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

    public static void writeInt(int value, Node node) {
        // Status 187 writes the int as two shorts, high half first; other nodes get four
        // big-endian bytes in the buffer at refs[1], which must hold at least four.
        if (node.status != 187) {
            byte[] buffer = (byte[]) node.refs[1];
            buffer[0] = (byte) (255 & (value >> 24));
            buffer[1] = (byte) (255 & (value >> 16));
            buffer[2] = (byte) (255 & (value >> 8));
            buffer[3] = (byte) (255 & value);
            Ops.writeBytes(buffer, 4, node);
        } else {
            Engine.writeShort((short) (value >> 16), node);
            Engine.writeShort((short) (value & 0xffff), node);
        }
    }

    public static void expandLocals(Node node) {
        // Only a nonzero phase with a text in refs[6] does anything: that text moves to refs[5]
        // and refs[6] gets a new pool.
        if (node.phase != 0 && (Text) node.refs[6] != null) {
            node.refs[5] = (Text) node.refs[6];
            Text pool = new Text();
            Text template = makeRecord((short) 42);
            // Template 42 is passed to copyArray ints[0] times; with ints[0] at zero the pool
            // stays new and empty.
            for (int i = 0; i < node.ints[0]; i++) {
                copyArray(template.chars, pool);
            }
            node.refs[6] = pool;
        }
    }

    public static int lookupValue(Node node, short key, boolean omitExtra, boolean altMode, boolean preferAlt, Node state) {
        short[] data = (short[]) node.refs[1];
        // The mapped key is searched in state's table, but the result is read from node.refs[1] at
        // the same row, so both tables use the same row order and eight-short rows.
        int index = binarySearch(Logic.mapCharCode(key, altMode, state), state);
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

    public static Node findByIndex(int index, Node parent) {
        Node found = null;
        // The first element whose index matches is returned, or null if none matches.
        for (int i = 0; i < ((Vector) parent.refs[0]).size(); i++) {
            if (Logic.getIndex((Node) ((Vector) parent.refs[0]).elementAt(i)) == index) {
                found = (Node) ((Vector) parent.refs[0]).elementAt(i);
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

    public static void markDone(Node node) {
        node.state = 1;
    }

    public static Node findLastBySlot(int slotId, Node parent) {
        Node found = null;
        // The loop does not stop at a match, so the last matching element in refs[3] is returned,
        // or null.
        for (int i = 0; i < ((Vector) parent.refs[3]).size(); i++) {
            if (getSlotIndex((Node) ((Vector) parent.refs[3]).elementAt(i)) == slotId) {
                found = (Node) ((Vector) parent.refs[3]).elementAt(i);
            }
        }
        return found;
    }

    public static boolean isReady(Node node) {
        // All three of refs[10], refs[11] and refs[12] must be valid, and refs[5] must be non-null
        // and valid.
        if (Engine.isValid((Node) node.refs[10])
                && Engine.isValid((Node) node.refs[11])
                && Engine.isValid((Node) node.refs[12])) {
            Node other = (Node) node.refs[5];
            if (other != null && Engine.isValid(other)) {
                return true;
            }
        }
        return false;
    }

    public static int computeKind(Node reader) {
        boolean hasRecord = Ops.isMatch(reader);
        boolean hasVersion = checkVersion(reader);
        boolean hasSession = Engine.checkDone(reader);
        int kind = 0;
        // All three checks give 5 or 6, with 6 only for top-level readers; two checks give 2, 3 or
        // 4 depending on which pair holds; one gives 1; none gives 0.
        if (hasRecord && hasVersion && hasSession) {
            if (Engine.isTopLevel(reader)) {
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

    public static Node dequeue(Node chain) {
        // The queue is circular, with ints[0] as the count and ints[1] as the head; ints[0] must
        // be positive on entry, since nothing here checks it.
        chain.ints[0]--;
        Node value = ((Node[]) chain.refs[0])[chain.ints[1]];
        // The head wraps around: with length 4 and head 3, slot 3 is returned and the head becomes
        // 0.
        chain.ints[1] = (chain.ints[1] + 1) % ((Node[]) chain.refs[0]).length;
        return value;
    }

    public static boolean isPendingBranch(Node node) {
        boolean result = false;
        // Status 186 is pending when ints[0] is 0, and 79 when refs[4] is not registered; any
        // other status needs both canAdvance and isEnabled, which is not called if canAdvance is
        // false.
        switch (node.status) {
            case 186:
                result = node.ints[0] == 0;
                break;
            case 79:
                result = !Engine.isRegistered((Node) node.refs[4]);
                break;
            default:
                result = Logic.canAdvance(node) && Logic.isEnabled(node);
                break;
        }
        return result;
    }

    public static boolean isSetAt(int col, int row, Node node) {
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

    public static void initialize(Node instance) {
        Engine.bindRoot(
                instance,
                Engine.getRoot()
        );
        Engine.refreshLevels(instance);
        Node node = Engine.getRoot();
        // shorts[2] on the root makes event -115 run only once; later calls skip it, while the
        // bind, the level refresh and the final call still run every time.
        if (node.shorts[2] == 0) {
            Node record = (Node) node.refs[5];
            if (record != null) {
                Ops.processEvent(
                        record,
                        -115,
                        -1,
                        record
                );
            }
            node.shorts[2] = 1;
        }
        Logic.quitMidlet(Engine.secondaryClue);
    }

    public static void releaseBuffer(Node node) {
        Node root;
        // The owner's buffer is released only for a slot key other than -1; clearing refs[0]
        // afterwards makes a second call do nothing.
        if (Ops.getSlotKey(node) != -1) {
            root = Engine.getRoot();
            root = Logic.findOwner(root);
            if ((Node) root.refs[0] != null) {
                Engine.release((Node) root.refs[0]);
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
        Text needle = new Text(Engine.loadLabel(offset));
        Text delim = Logic.makeText(": ");
        copyArray(delim.chars, needle);
        // The label with the ": " delimiter is searched in key, and a match is passed to
        // Logic.copyRange with an empty text.
        int pos = indexOfBytes(needle, key);
        if (pos != -1) {
            Logic.copyRange(
                    pos,
                    new Text(Logic.makeText("")),
                    Logic.zeroTerminatedLength(needle.chars),
                    key
            );
        }
        return pos != -1;
    }

    public static void unlinkNode(Node parent, Node child) {
        Node next = (Node) parent.refs[0];
        Node prev = findPrevious(parent, child);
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
        Logic.updateBounds(parent);
    }

    public static int getCount(Node node) {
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
    public static int binarySearch(short key, Node node) {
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

    public static int getSize(Node node) {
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

    public static void incrementCounter(int kind, Node node) {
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

    public static int getResultSlot(Node node) {
        int stage = findRootMode((Node) node.refs[1]);
        Node targets = (Node) node.refs[0];
        Node next = Engine.pickOther(Logic.getIndex((Node) node.refs[1]), stage, targets);
        int slotId = Logic.getIndex(next);
        return slotId;
    }

    public static void connectNode(int index, Node linkedItem, Node node) {
        Node target = (Node) node.refs[14];
        // Index 2 uses refs[15]; every other index uses refs[14].
        if (index == 2) {
            target = (Node) node.refs[15];
        }
        // A null item only disables the target; otherwise it is attached, given refs[2] as
        // sibling, enabled and passed to Engine.update.
        if (linkedItem != null) {
            Logic.attachTo(linkedItem, target);
            Ops.setSibling((Node) node.refs[2], target);
            Ops.applyState(true, target);
            Engine.update(index, target, node);
        } else {
            Ops.applyState(false, target);
        }
    }

    public static boolean isSingleStep(Node node) {
        boolean single = true;
        // The answer depends on refs[11].ints[1] only when ints[2] is 2; every other mode counts
        // as a single step.
        if (node.ints[2] == 2) {
            single = ((Node) node.refs[11]).ints[1] == 2;
        }
        return single;
    }

    public static short getAltOpcodeA(Node node) {
        return (short) (node.status != 65 ? 107 : 121);
    }

    public static short getAltOpcodeB(Node node) {
        return (short) (node.status != 72 ? 12 : 6);
    }

    public static void emitWithSlot(int op, int selector, Node target) {
        Node root = Engine.getRoot();
        Node prompt = (Node) root.refs[10];
        Node ctx = (Node) prompt.refs[13];
        Ops.setChannelValue(5, selector, 0, ctx);
        setState(op, target);
    }

    public static short getMaxArgs(Node node) {
        return (short) (node.status != 72 ? 3 : 2);
    }

    public static boolean isActiveEntry(Node node) {
        if (node.status != 135) {
            // Only the low byte of state is checked, so a state of 256 counts as 0 and is
            // inactive.
            return (byte) node.state != 6
                    && (byte) node.state != 0;
        } else {
            return (Node) node.refs[1] != null;
        }
    }

    // Values are stored either as whole shorts (width 2) or packed two bytes per short.
    private static void decodeTable(int index, int[] out, int pos, short[] table) {
        // The header is seven shorts plus table[0] more, so data starts at 7 + table[0]; table[1]
        // is the number of values per entry and table[2] is the width.
        int offset = 7 + table[0];
        int width = table[2];
        int entries = table[1];
        int bit = Logic.clampIndex(index, table) * width * entries;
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

    public static int getSlotIndex(Node node) {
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

    private static void processRecord(Node parent, Node child, Node ctx) {
        int depth = Engine.getDepth(parent);
        // Depth 0 sets mode 1 and depth 1 sets mode 2 and may update visibility; any deeper node
        // keeps its mode.
        if (depth == 0) {
            parent.ints[5] = 1;
        } else if (depth == 1) {
            parent.ints[5] = 2;
            if (Engine.isSafeMove(parent, child, ctx)) {
                Engine.updateVisibility(parent, child, ctx);
            }
        }
    }

    public static void setFlagGlobal(boolean flag) {
        Logic.setDisplayed(
                flag,
                Engine.getSingleton()
        );
    }

    public static boolean isCovered(int key, Node node) {
        boolean result;
        // The key is checked against refs[10] and refs[11] only while the node is a pending
        // branch; otherwise the result is false.
        if (isPendingBranch(node)) {
            result = Engine.isApplicable(key, (Node) node.refs[10])
                    || Engine.isApplicable(key, (Node) node.refs[11]);
        } else {
            result = false;
        }
        return result;
    }

    public static void setupState(int key, int minKey, boolean enabled, Node node) {
        Engine.initCounters(key, minKey, node);
        // These fields are set after Engine.initCounters, so their values are the ones left
        // whatever that call writes.
        node.shorts[1] = 1;
        node.ints[4] = 2;
        node.ints[6] = -1;
        node.shorts[2] = (short) (enabled ? 1 : 0);
    }

    public static int getBaseCount(Node node) {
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
        Node root = Engine.getRoot();
        Node prompt = (Node) root.refs[10];
        Node ctx = (Node) prompt.refs[13];
        int value = Ops.getChannelValue(1, 0, ctx);
        return value == 6;
    }

    private static int getLimit(Node node) {
        // ints[6] set to 5 gives a limit of 8; every other value gives 13.
        if (node.ints[6] == 5) {
            return 8;
        }
        return 13;
    }

    public static void transferLink(Node from, Node to, int delta) {
        // The recursion ends when both sides reach the same node.
        if (from == to) {
            return;
        }
        int nextDelta = delta;
        Node source = from;
        // A delta of zero or less hides from and steps it down one child, raising delta; if that
        // reaches to, to is shown at once.
        if (delta <= 0) {
            Logic.setVisible(false, from);
            source = selectChild(from);
            nextDelta = delta + 1;
            if (source == to) {
                Logic.setVisible(true, to);
            }
        }
        Node target = to;
        Node restore = null;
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
            Logic.setVisible(true, restore);
        }
    }

    public static void findEnclosing(Node node) {
        // The search follows refs[5] until it finds a status 202 node; only that node's owner in
        // refs[8] is detached and discarded.
        if (node.status != 202) {
            findEnclosing((Node) node.refs[5]);
            return;
        }

        Node owner = (Node) node.refs[8];
        if (owner != null) {
            Ops.detach(owner);
            Engine.discard(owner);
        }
    }

    public static void toLowerCase(Text key) {
        short[] chars = key.chars;
        int len = Logic.zeroTerminatedLength(chars);
        for (int i = 0; i < len; i++) {
            short ch = chars[i];
            // Only ASCII A to Z change, so 'Q' (81) becomes 'q' (113); other values stay the same.
            if (ch >= 65 && ch <= 90) {
                chars[i] = (short) (ch - 65 + 97);
            }
        }
    }

    public static boolean matchesTypeAt(int value, Node node) {
        boolean result = false;
        Node parent = (Node) node.refs[10];
        Node table = (Node) Engine.getOffsetState(parent).refs[1];
        int key = Engine.sizeOf(table);
        if (key == value) {
            result = true;
        }
        return result;
    }

    public static boolean isSupported(int ref, Node node) {
        Node root = (Node) node.refs[10];
        Node active = findLastBySlot(ref, root);
        int delta = Logic.getIndex(active);
        // A last slot match whose index is 6 is unsupported; any other index is looked up by key
        // and counts only if that command is connected.
        if (delta != 6) {
            Node command = Logic.findByKey(delta, (Node) node.refs[10]);
            return Engine.isConnected(command);
        }
        return false;
    }

    private static boolean isDetached(Node node) {
        return (Node) node.refs[0] == null
                && (isActiveEntry(node)
                || (Node) node.refs[3] != null);
    }

    public static void scheduleWrite(clue ctx) {
        long now = System.currentTimeMillis();

        int nowMillis = (int) now;
        // The start time is recorded once, as the low 32 bits of the current milliseconds, and is
        // kept on later calls.
        if (ctx.startTime == -1) {
            ctx.startTime = nowMillis;
        }
        // An event is queued only when the context is not suspended, busy, stopping or closed;
        // otherwise nothing changes except the start time.
        boolean canWrite = !ctx.suspended && !ctx.busy && !ctx.stopping && !ctx.closed;
        if (canWrite) {
            ctx.running = true;
            Logic.queueEvent(5, 0, ctx);
        }
    }

    public static boolean isNonZeroAt(Node node) {
        // Status 33 nodes are followed through refs[0] until another status appears; that node's
        // state is read while the lock is held.
        if (node.status != 33) {
            Engine.acquireLock();
            short value = node.state;
            Engine.releaseLock();
            return value != 0;
        } else {
            return isNonZeroAt((Node) node.refs[0]);
        }
    }

    private static void resetAndRun(Node node) {
        Logic.setActive(true, (Node) ((Node) node.refs[2]).refs[6]);
        jumpToExit(node);
    }

    public static Text loadBuffer(int index) {
        // The entry for the fixed id is released only after the indexed text is read from its
        // refs[0].
        Node node = Ops.getEntry(-2137030491);
        Text value = (Text) Logic.nextItem(index, (Node) node.refs[0]);
        Engine.release(node);
        return value;
    }

    public static void configureIndices(int count, int size, int base, Node node) {
        Engine.setResult(size, (Node) node.refs[8]);
        Engine.setLength(count, (Node) node.refs[8]);
        Logic.setCount(base, (Node) node.refs[8]);
    }

    public static void writeShort(short value) {
        Engine.setValue(value, (Node) ((Node) Engine.getRoot().refs[10]).refs[10]);
    }

    public static boolean hasEntry(int ref) {
        return Logic.checkFlag(
                ref,
                (Node) ((Node) Engine.getRoot().refs[10]).refs[7]
        );
    }

    public static boolean equalBytes(Text left, Text right) {
        int len = Logic.zeroTerminatedLength(right.chars);
        // Different lengths fail at once; equal lengths are compared entry by entry up to the
        // terminator.
        if (Logic.zeroTerminatedLength(left.chars) != len) {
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

}
