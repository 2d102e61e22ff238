/**
 * Answers questions about trees of GameObject nodes and drives their controls, with the node's
 * tick value selecting how each node is handled. Children are reached through the untyped slots
 * array, and most walks follow slots[1] or slots[5] recursively until a node with a terminal tick
 * is found. isFullyDefined and isActionEnabled recurse into child slots to combine child results,
 * while execute, clearControls and arrangeSlots change child nodes through the BlockCodec,
 * BytecodeEmitter and CellPurger helpers. Several paths read a shared node found through
 * BlockCodec.getRoot().slots[10] and then its slot 13 or 14, so those root slots must be set
 * before these methods run.
 */
public final class CommandDispatcher {

    /**
     * Decides whether a node and the children it depends on are complete by switching on tick and
     * recursing into the slots that tick uses. Any tick not listed falls to the default, which
     * requires a non-null slots[5] that is itself fully defined. The && chains short-circuit, so
     * later children are not visited once one check fails.
     */
    public static boolean isFullyDefined(GameObject node) {
        switch (node.tick) {
            case 6:
            case 60:
                // Only checks that slots[2] is set, without recursing into it.
                return node.slots[2] != null;

            case 13:
            case 30:
            case 38:
            case 64:
            case 70:
            case 90:
            case 106:
            case 121:
            case 189:
            case 219:
                // Unlike the slots[5] cases, slots[1] gets no null check here, so it must hold a
                // node; a null throws NullPointerException when its tick is read.
                return isFullyDefined((GameObject) node.slots[1]);

            case 14:
            case 91:
            case 127:
            case 218: {
                // A missing slots[5] child makes the node incomplete rather than throwing.
                GameObject childNode = (GameObject) node.slots[5];
                return childNode != null && isFullyDefined(childNode);
            }

            case 26: {
                GameObject childNode = (GameObject) node.slots[5];
                // The non-null slots[5] child is tested first, then slots[11], slots[12] and
                // slots[10]; each of those three must be non-null because they are recursed into
                // without a check.
                return childNode != null && isFullyDefined(childNode) && isFullyDefined((GameObject) node.slots[11])
                        && isFullyDefined((GameObject) node.slots[12]) && isFullyDefined((GameObject) node.slots[10]);
            }

            case 33: {
                // This depends on shared state and not only on the node: the first slot of the
                // root's slots[10].slots[14] node must be fully defined before the node's own
                // slots[5] child is even looked at.
                if (!isFullyDefined((GameObject) ((GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[14]).slots[0])) {
                    return false;
                }
                GameObject childNode = (GameObject) node.slots[5];
                return childNode != null && isFullyDefined(childNode);
            }

            case 34: {
                boolean defined = true;
                // slots[16] is a GameObject array of at least six entries, and the loop stops at
                // the first entry that is not fully defined because `defined` is part of the loop
                // condition.
                for (int i = 0; defined && i < 6; ++i) {
                    defined &= isFullyDefined(((GameObject[]) node.slots[16])[i]);
                }
                // All six array entries must pass before the emitter readiness check and the
                // slots[15] child are tested.
                return defined && BytecodeEmitter.isReady(node) && isFullyDefined((GameObject) node.slots[15]);
            }

            case 45:
                return isFullyDefined((GameObject) node.slots[1]) && isFullyDefined((GameObject) node.slots[3]);

            case 49:
                return BytecodeEmitter.isReady(node) && isFullyDefined((GameObject) node.slots[14])
                        && isFullyDefined((GameObject) node.slots[15]) && isFullyDefined((GameObject) node.slots[16]);

            case 53:
            case 104:
            case 126:
                // These ticks do not look at children at all; only the emitter's readiness for the
                // node counts.
                return BytecodeEmitter.isReady(node);

            case 61:
                return BytecodeEmitter.isReady(node) && isFullyDefined((GameObject) node.slots[14])
                        && isFullyDefined((GameObject) node.slots[15]) && isFullyDefined((GameObject) node.slots[19])
                        && isFullyDefined((GameObject) node.slots[16]) && isFullyDefined((GameObject) node.slots[17])
                        && isFullyDefined((GameObject) node.slots[18]);

            case 81:
            case 140:
                // Readiness here uses the emitter's two-part check instead of isReady.
                return BytecodeEmitter.isBothReady(node);

            case 102:
                // Only the low eight bits of stage are compared, so a stage of 262 also counts as
                // 6 after the byte cast (262 - 256 = 6).
                return (byte) node.stage == 6;

            case 160: {
                GameObject childNode = (GameObject) node.slots[0];
                return childNode != null && isFullyDefined(childNode);
            }

            case 164: {
                // slots[21] must pass before slots[5] is checked; ticks 164 and 231 follow the
                // same sequence.
                if (!isFullyDefined((GameObject) node.slots[21])) {
                    return false;
                }
                GameObject childNode = (GameObject) node.slots[5];
                return childNode != null && isFullyDefined(childNode);
            }

            case 165:
                return isFullyDefined((GameObject) node.slots[1]) && isFullyDefined((GameObject) node.slots[5])
                        && isFullyDefined((GameObject) node.slots[6]);

            case 175: {
                // Both slots[10] and slots[11] must be complete, and only then is the optional
                // slots[5] child consulted.
                if (!isFullyDefined((GameObject) node.slots[10]) || !isFullyDefined((GameObject) node.slots[11])) {
                    return false;
                }
                GameObject childNode = (GameObject) node.slots[5];
                return childNode != null && isFullyDefined(childNode);
            }

            case 186:
            case 203:
                // Ticks 186 and 203 use the two-part readiness check and then require slots[18],
                // slots[17] and slots[19] in that order.
                return BytecodeEmitter.isBothReady(node) && isFullyDefined((GameObject) node.slots[18])
                        && isFullyDefined((GameObject) node.slots[17]) && isFullyDefined((GameObject) node.slots[19]);

            case 191:
                return isFullyDefined((GameObject) node.slots[0]);

            case 194:
                return isFullyDefined((GameObject) node.slots[1]) && isFullyDefined((GameObject) node.slots[4])
                        && isFullyDefined((GameObject) node.slots[5]);

            case 202: {
                GameObject childNode = (GameObject) node.slots[0];
                return childNode != null && isFullyDefined(childNode);
            }

            case 220:
                return isFullyDefined((GameObject) node.slots[14]) && BytecodeEmitter.isReady(node);

            case 224:
                // Same shape as ticks 160 and 202, but slots[0] is read twice instead of being
                // held in a local.
                return (GameObject) node.slots[0] != null && isFullyDefined((GameObject) node.slots[0]);

            case 231: {
                if (!isFullyDefined((GameObject) node.slots[21])) {
                    return false;
                }
                GameObject childNode = (GameObject) node.slots[5];
                return childNode != null && isFullyDefined(childNode);
            }

            // The fallback for every tick not listed above, which makes slots[5] the usual child
            // link in this tree.
            default: {
                GameObject childNode = (GameObject) node.slots[5];
                return childNode != null && isFullyDefined(childNode);
            }
        }
    }

    public static int getCursorPos(GameObject node) {
        // Follows slots[1] down from node to node until it reaches a node with tick 130 and
        // returns that node's values[1]. For example, a tick-5 node whose slots[1] is a tick-130
        // node with values[1] = 7 yields 7. The chain must reach a tick-130 node, or the walk ends
        // on a null slot.
        return node.tick != 130 ? getCursorPos((GameObject) node.slots[1]) : node.values[1];
    }

    private static void arrangeSlots(GameObject node) {
        // Lays out the children of a node of tick 186 or a similar tick: it reparents, positions
        // and sizes slots 2, 11, 24, 23, 22 and 25 in a fixed order. Later steps read positions
        // and targets set by earlier ones, so the order matters.
        CellPurger.setOwner((GameObject) node.slots[2], (GameObject) node.slots[11]);
        // Slot 2 sits at vertical offset 0 for tick 186 and at 23 for every other tick.
        setPosition((short) 0, node.tick != 186 ? (short) 23 : (short) 0, (GameObject) node.slots[2]);
        BytecodeEmitter.setSize(CellPurger.getConstant(node), getStateFlag(node), (GameObject) node.slots[2]);
        setPosition((short) 0, (short) 0, (GameObject) node.slots[11]);
        BytecodeEmitter.setSize(CellPurger.getConstant(node), getStateFlag(node), (GameObject) node.slots[11]);
        CellPurger.setOwner((GameObject) node.slots[2], (GameObject) node.slots[24]);
        setPosition((short) 0, (short) 23, (GameObject) node.slots[24]);
        CellPurger.setOwner((GameObject) node.slots[12], (GameObject) node.slots[21]);
        CellPurger.setOwner(
                BytecodeEmitter.getTarget((GameObject) node.slots[2]),
                (GameObject) node.slots[23]
        );
        setPosition(
                CellPurger.getBaseValue(),
                getBaseOffset(),
                (GameObject) node.slots[23]
        );
        BytecodeEmitter.setSize(
                CellPurger.getMarker(),
                (short) (CellPurger.getMagic() / 2),
                (GameObject) node.slots[23]
        );
        BytecodeEmitter.handleEvent(
                BlockCodec.getShortArrayData(node),
                (GameObject) node.slots[23]
        );
        BlockCodec.propagateFlag(false, (GameObject) node.slots[23]);
        CellPurger.setOwner(
                BytecodeEmitter.getTarget((GameObject) node.slots[2]),
                (GameObject) node.slots[22]
        );
        setPosition(
                CellPurger.getBaseValue(),
                (short) (getBaseOffset() + CellPurger.getMagic() / 2),
                (GameObject) node.slots[22]
        );
        BytecodeEmitter.setSize(
                CellPurger.getMarker(),
                (short) (CellPurger.getMagic() / 2 + CellPurger.getMagic() % 2),
                (GameObject) node.slots[22]
        );
        BytecodeEmitter.handleEvent(
                BlockCodec.getShortArrayData(node),
                (GameObject) node.slots[22]
        );
        BlockCodec.propagateFlag(false, (GameObject) node.slots[22]);
        // Only relinks slot 11 under slot 2 when slot 2's own slots[2] and slots[3] references
        // differ.
        applyIfChanged((GameObject) node.slots[11], (GameObject) node.slots[2]);
        BytecodeEmitter.emitBlockRange(
                (GameObject) node.slots[12],
                2,
                (GameObject) node.slots[17]
        );
        CellPurger.setOwner((GameObject) node.slots[2], (GameObject) node.slots[25]);
        // Places slot 25 by the difference between slot 2's coordinates and its own current
        // coordinates, with 10 more subtracted from the y difference. Both positions are read
        // before the call, so the result depends on where slot 25 was before.
        setPosition(
                (short) (CellPurger.getPosX((GameObject) node.slots[2])
                        - CellPurger.getPosX((GameObject) node.slots[25]) - 0),
                (short) (getPosY((GameObject) node.slots[2])
                        - getPosY((GameObject) node.slots[25]) - 10),
                (GameObject) node.slots[25]
        );
    }

    private static void resetMode(GameObject node) {
        // A values[0] of 12 leaves slots[4] untouched; any other value is passed to
        // replaceChildByKind as the kind to use.
        if (node.values[0] != 12) {
            BlockCodec.replaceChildByKind(node.values[0], (GameObject) node.slots[4]);
        }
    }

    public static void execute(GameObject node) {
        // Three ticks get special handling (121, 68 and 206), and every other tick takes the
        // general counter update in the innermost branch.
        short tick = node.tick;
        if (tick != 121) {
            if (tick != 68) {
                if (tick != 206) {
                    // The previous values[1] is kept in values[2] before values[1] is refreshed
                    // from the shared root's slots[10].slots[13] node.
                    node.values[2] = node.values[1];
                    GameObject lit = (GameObject) BlockCodec.getRoot().slots[10];
                    GameObject lit1 = (GameObject) lit.slots[13];

                    node.values[1] = BytecodeEmitter.getIndexOrZero(lit1);
                    // A previous value of -1 or a value that did not go down counts as normal
                    // progress: slots[4] is hidden and the new number is appended to slots[5]. For
                    // example, a previous value of 3 and a new value of 5 takes this branch.
                    if (node.values[2] == -1 || node.values[2] <= node.values[1]) {
                        BlockCodec.propagateFlag(false, (GameObject) node.slots[4]);
                        appendNumber((GameObject) node.slots[5], node.values[1], 0, node);
                    } else {
                        // When the value went down, say from 5 to 3, values[2] becomes 4. The node
                        // then sets values[0] to 1, clears values[3] and resets slots[6], with
                        // slots[7] shown and slots[3] hidden.
                        --node.values[2];
                        BlockCodec.propagateFlag(true, (GameObject) node.slots[7]);
                        BlockCodec.propagateFlag(false, (GameObject) node.slots[3]);
                        node.values[0] = 1;
                        resetState((GameObject) node.slots[6]);
                        node.values[3] = 0;
                        CellPurger.clearSlot(node);
                    }
                } else {
                    // stage becomes 1 only when values[0] is 0 or 1 and values[1] is at most 0;
                    // otherwise it becomes 0.
                    int flag = (node.values[0] == 0 || node.values[0] == 1) && node.values[1] <= 0 ? 1 : 0;
                    node.stage = (short) flag;
                }
            } else {
                // Tick 68 resets its slots[0] node and then replays an encoded sequence held by
                // the shared root's slots[10].slots[13].slots[11] node. That node's values[1] is
                // used as the read cursor.
                CellPurger.resetState((GameObject) node.slots[0]);
                GameObject lit = (GameObject) BlockCodec.getRoot().slots[10];
                GameObject node12 = (GameObject) lit.slots[13];
                GameObject lit2 = (GameObject) node12.slots[11];
                BlockCodec.applyStateChange(lit2);
                // Walk the encoded sequence until its end marker (-124)
                while (BlockCodec.getCostAt(lit2.values[1], lit2) != -124) {
                    // The loop tests the value at the cursor, then steps forward and reads the
                    // opcode, so the opcode always comes from the position after the one just
                    // checked for the end marker.
                    ++lit2.values[1];
                    int opcode = BlockCodec.getCostAt(lit2.values[1], lit2);
                    int arg1;
                    int sideFlag;
                    // Opcode -125 takes two operands, a selection index and a side flag, and moves
                    // the cursor past both. Opcodes other than -125 and -126 take no operands.
                    if (opcode == -125) {
                        ++lit2.values[1];
                        arg1 = BlockCodec.getCostAt(lit2.values[1], lit2);
                        ++lit2.values[1];
                        sideFlag = BlockCodec.getCostAt(lit2.values[1], lit2);
                        // get 0
                        GameObject littt = (GameObject) node.slots[0];
                        // Every target gets applySelection; a tick-61 target also has the side
                        // flag copied into one of its children.
                        if (littt.tick != 61) {
                            BlockCodec.applySelection(arg1, sideFlag, littt);
                            continue;
                        }
                        BlockCodec.applySelection(arg1, sideFlag, littt);
                        // Index 0 writes the side flag to slots[14] and index 13 writes it to
                        // slots[19]; other indices change nothing more.
                        if (arg1 == 0) {
                            CellPurger.setValue(sideFlag, (GameObject) littt.slots[14]);
                        } else if (arg1 == 13) {
                            CellPurger.setValue(sideFlag, (GameObject) littt.slots[19]);
                        }
                    } else if (opcode == -126) {
                        // Opcode -126 clears slots[1] and deactivates it, then reads one operand,
                        // a string id, whose loaded string updates the pair on slots[1].
                        GameObject lit3 = (GameObject) node.slots[1];
                        CellPurger.clearFlags(lit3);
                        BytecodeEmitter.setActiveState(false, lit3);
                        GameObject newnewb = (GameObject) node.slots[1];
                        ++lit2.values[1];
                        arg1 = BlockCodec.getCostAt(lit2.values[1], lit2);
                        BlockCodec.updatePair(BlockCodec.loadStringById(arg1), newnewb);
                    }
                }
            }
        } else {
            // Tick 121 updates the visibility of controls found by stack entries 10, 11, 12, 13
            // and 4 of slots[1].slots[0]. It does this from the shared container's span count and
            // the boolean array in slots[3].
            GameObject lit1 = (GameObject) node.slots[1];
            GameObject lnode0 = (GameObject) lit1.slots[0];
            GameObject loop10 = (GameObject) BytecodeEmitter.nextStackEntry(10, lnode0);
            GameObject loop11 = (GameObject) BytecodeEmitter.nextStackEntry(11, lnode0);
            GameObject loop12 = (GameObject) BytecodeEmitter.nextStackEntry(12, lnode0);
            GameObject loop13 = (GameObject) BytecodeEmitter.nextStackEntry(13, lnode0);
            GameObject loop4 = (GameObject) BytecodeEmitter.nextStackEntry(4, lnode0);

            GameObject lit10 = (GameObject) BlockCodec.getRoot().slots[10];
            GameObject lit13 = (GameObject) lit10.slots[13];

            // old2 and old3 both need a resolved container but differ on whether its span count is
            // exactly 2, so at most one of them is true.
            boolean old2 = BlockCodec.resolveContainer((GameObject) lit13.slots[10]) != null
                    && getSpanCount(BlockCodec.resolveContainer((GameObject) lit13.slots[10])) == 2;
            // Element 1 of the slots[3] boolean array blocks both span-based cases when it is set.
            boolean new2 = old2 && !((boolean[]) node.slots[3])[1];
            GameObject currentLeft = (GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[13];
            // currentLeft is the same root path as lit13, read again after the old2 computation.
            boolean old3 = BlockCodec.resolveContainer((GameObject) currentLeft.slots[10]) != null
                    && getSpanCount(BlockCodec.resolveContainer((GameObject) currentLeft.slots[10])) != 2;
            boolean new3 = old3 && !((boolean[]) node.slots[3])[1];

            boolean sk2old = !((boolean[]) node.slots[3])[2];
            boolean sk3old = !((boolean[]) node.slots[3])[3];
            boolean sk1old = !((boolean[]) node.slots[3])[0];

            // Entry 10 shows when either span case applies. Entries 11, 12 and 13 show when
            // boolean elements 2, 3 and 0 respectively are false.
            BlockCodec.propagateFlag(new2 || new3, loop10);
            BlockCodec.propagateFlag(sk2old, loop11);
            BlockCodec.propagateFlag(sk3old, loop12);
            BlockCodec.propagateFlag(sk1old, loop13);
            // Entry 4 gets delta 12 for the two-span case and 9 for the other case, and is left
            // unchanged when neither applies.
            if (new2) {
                CellPurger.setDelta((short) 12, loop4);
            } else if (new3) {
                CellPurger.setDelta((short) 9, loop4);
            }
            boolean new5 = new3 || new2;
            // Each slot pair is refreshed with the same condition as its matching entry: (4,5)
            // with entry 10, (8,9) with 12, (6,7) with 11 and (2,3) with 13.
            BlockCodec.refreshPair(4, 5, new5, node);
            BlockCodec.refreshPair(8, 9, sk3old, node);
            BlockCodec.refreshPair(6, 7, sk2old, node);
            BlockCodec.refreshPair(2, 3, sk1old, node);
            return;
        }
    }

    public static void applyIfChanged(GameObject node, GameObject container) {
        // The comparison is by reference, so two distinct objects with equal contents still count
        // as changed; when both slots hold the same object, including both being null, nothing
        // happens.
        if ((GameObject) container.slots[2] != (GameObject) container.slots[3]) {
            BytecodeEmitter.unlinkNode(node, container);
            BlockCodec.attachAfter(node, container);
        }

    }

    public static int getSpanCount(GameObject root) {
        // Walks slots[1] exactly like getCursorPos but returns values[7] of the first tick-130
        // node.
        return root.tick != 130 ? getSpanCount((GameObject) root.slots[1]) : root.values[7];
    }

    public static void clearControls(GameObject node) {
        // Resets a node's controls by tick. Ticks 14, 26, 33, 91, 127, 175, 218 and 232 do
        // nothing, and any tick not listed uses the default at the end.
        switch (node.tick) {
            case 9:
            case 105:
            case 177:
            case 198:
                // flags[1] decides whether the slots[12] timer starts; slots[16] is hidden in
                // either case.
                if (node.flags[1] != 0) {
                    CellPurger.startTimer((GameObject) node.slots[12], 833);
                }
                BlockCodec.propagateFlag(false, (GameObject) node.slots[16]);
                break;
            case 14:
            case 26:
            case 33:
            case 91:
            case 127:
            case 175:
            case 218:
            case 232:
                break;
            case 31:
            case 95:
            case 157:
            case 183:
            case 185:
            case 197:
            case 208:
                // These ticks only resolve their emitter state.
                BytecodeEmitter.resolveState(node);
                break;
            case 34:
            case 53:
            case 104:
            case 126:
                BytecodeEmitter.setCells(4, 0, 4, 0, node);
                break;
            case 49:
                // A tick-49 node is reset only when values[2] is 1. Its slots[11] child then has
                // values[0] and values[1] zeroed and its slot cleared.
                if (node.values[2] == 1) {
                    BytecodeEmitter.setCells(4, 0, 4, 0, node);
                    GameObject child = (GameObject) node.slots[11];
                    child.values[1] = 0;
                    child.values[0] = 0;
                    CellPurger.clearSlot(child);
                }
                break;
            case 58:
            case 100:
            case 112:
            case 163:
                if (node.flags[1] != 0) {
                    CellPurger.startTimer((GameObject) node.slots[12], 833);
                }
                break;
            case 61:
                // Tick 61 has two reset modes. Mode 1 matches tick 49 but also lays out slots[11]
                // first, and mode 3 lays out and shows slots[22], resets slots[21] and deactivates
                // slots[12].
                if (node.values[2] == 1) {
                    BytecodeEmitter.setCells(4, 0, 4, 0, node);
                    BlockCodec.layoutChildren((GameObject) node.slots[11]);
                    GameObject child = (GameObject) node.slots[11];
                    child.values[1] = 0;
                    child.values[0] = 0;
                    CellPurger.clearSlot(child);
                } else if (node.values[2] == 3) {
                    BlockCodec.layoutChildren((GameObject) node.slots[22]);
                    BlockCodec.propagateFlag(true, (GameObject) node.slots[22]);
                    resetState((GameObject) node.slots[21]);
                    deactivate((GameObject) node.slots[12]);
                }
                break;
            case 64:
                CellPurger.clearSlot(node);
                CellPurger.startTimer((GameObject) node.slots[3], 250);
                // After the node's slot is cleared and the slots[3] timer is started with 250,
                // values[0] is set to -250 and values[1] to 0.
                node.values[0] = -250;
                node.values[1] = 0;
                break;
            case 81:
                BlockCodec.propagateFlag(false, (GameObject) node.slots[11]);
                BlockCodec.propagateFlag(false, (GameObject) node.slots[25]);
                CellPurger.startTimer((GameObject) node.slots[28], 916);
                break;
            case 121:
                // Only mode 2 advances: index 16 of the shared root's slots[10].slots[11] is
                // changed, the slots[4] timer starts, and values[0] moves to 3, so a second call
                // makes no change.
                if (node.values[0] == 2) {
                    CellPurger.applyIndexChange(16, false, (GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[11]);
                    CellPurger.clearSlot(node);
                    CellPurger.startTimer((GameObject) node.slots[4], 708);
                    node.values[0] = 3;
                    BlockCodec.applyLoopFlag(node);
                }
                break;
            case 128:
                // Resolves this node, then resets the slots[6] node and runs execute on slots[5],
                // in that order.
                BytecodeEmitter.resolveState(node);
                clearControls((GameObject) node.slots[6]);
                execute((GameObject) node.slots[5]);
                break;
            case 186:
            case 203:
                BlockCodec.propagateFlag(true, (GameObject) node.slots[23]);
                BlockCodec.propagateFlag(true, (GameObject) node.slots[22]);
                // Both halves at slots 22 and 23 are shown, with values[6] set to 0 and values[5]
                // to 1.
                node.values[6] = 0;
                node.values[5] = 1;
                break;
            case 188:
                if (node.flags[1] != 0) {
                    CellPurger.startTimer((GameObject) node.slots[12], 833);
                }
                BlockCodec.propagateFlag(false, (GameObject) node.slots[16]);
                BlockCodec.propagateFlag(false, (GameObject) node.slots[15]);
                break;
            case 220:
                BytecodeEmitter.setCells(4, 0, 4, 0, node);
                // After its own cells are set, the slots[14] child is reset recursively.
                clearControls((GameObject) node.slots[14]);
                break;
            default:
                // flags[1] and flags[2] are checked independently, so a node can start both the
                // slots[12] and slots[19] timers.
                if (node.flags[1] != 0) {
                    CellPurger.startTimer((GameObject) node.slots[12], 833);
                }

                if (node.flags[2] != 0) {
                    BlockCodec.propagateFlag(false, (GameObject) node.slots[16]);
                    BlockCodec.propagateFlag(false, (GameObject) node.slots[15]);
                    CellPurger.startTimer((GameObject) node.slots[19], 750);
                }
                break;
        }
    }

    public static boolean hasRoomToMove(int dir, GameObject node) {
        // Direction 0 needs values[5] below values[2] - 1 and direction 1 needs values[5] above 0,
        // the same bounds that clamp the tick-95 selection step in isActionEnabled. Any other
        // direction returns false.
        switch (dir) {
            case 0:
                if (node.values[5] < node.values[2] - 1) {
                    return true;
                }
                break;
            case 1:
                if (node.values[5] > 0) {
                    return true;
                }
        }

        return false;
    }

    /**
     * Reports whether the node can take the action, and for several ticks also performs it while
     * checking by dispatching or handling an event. Calling it is therefore not free of side
     * effects, and unknown ticks return false.
     */
    public static boolean isActionEnabled(int action, GameObject node) {

        switch (node.tick) {
            case 14:
            case 91:
            case 218:
                return false;
            case 26: {
                boolean result = ((GameObject) node.slots[10]).stage != 0 && isActionEnabled(action, (GameObject) node.slots[10]);
                return result;
            }
            case 31: {
                // When the slots[5] child's values[0] is 0, actions 3 and 4 first dispatch event 0
                // to slots[2]. The result still comes only from the child.
                if (((GameObject) node.slots[5]).values[0] == 0) {
                    switch (action) {
                        case 3:
                        case 4: {
                            GameObject ble = (GameObject) node.slots[2];
                            CellPurger.dispatchEvent(0, ble);
                        }
                    }
                }

                boolean result = isActionEnabled(action, (GameObject) node.slots[5]);
                return result;
            }
            case 34:
            case 49:
            case 53:
            case 104:
            case 126:
            case 220:
                return hasPendingRef(action, node);
            case 38: {
                if (node.stage == 0) {
                    return false;
                }

                switch (action) {
                    case 8:
                    case 9:
                    case 10:
                        // Actions 8, 9 and 10 map to indices 0, 1 and 2 of the slots[3] boolean
                        // array. The event is sent only when that entry is false, but the action
                        // counts as handled either way.
                        if (!((boolean[]) node.slots[3])[action - 8]) {
                            GameObject ble = (GameObject) node.slots[0];
                            CellPurger.handleEvent(CellPurger.getSlotCode(BlockCodec.getOffsetNode(action - 8, node)), ble);
                        }

                        return true;
                    default:
                        return false;
                }
            }
            case 45: {
                boolean result = false;
                if (node.stage != 0) {
                    switch (action) {
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                            // Actions 1, 2, 5 and 6 are forwarded to dispatchAction with -121.
                            // Other actions, or a node with stage 0, yield false.
                            result = dispatchAction((GameObject) node.slots[2], -121, action, (GameObject) node.slots[6]);
                    }
                }

                return result;
            }
            case 61: {
                boolean result = false;
                // Child delegation is tried only when slots[20] is in mode 3 or slots[16] is
                // flagged. The order is slots[10] (only if it is active and slots[16] is not
                // flagged), then slots[20], then slots[11].
                if ((((GameObject) node.slots[20]).values[1] == 3 || BytecodeEmitter.hasFlag((GameObject) node.slots[16]))) {
                    result = ((GameObject) node.slots[10]).stage != 0 && isActionEnabled(action, (GameObject) node.slots[10]) && !BytecodeEmitter.hasFlag((GameObject) node.slots[16]);
                    if (!result) {
                        result = isActionEnabled(action, (GameObject) node.slots[20]);
                    }

                    if (!result) {
                        result = isActionEnabled(action, (GameObject) node.slots[11]);
                    }
                }

                // hasPendingRef is the fallback whenever no child accepted the action, including
                // when the delegation block was skipped.
                return result || hasPendingRef(action, node);
            }
            case 95: {
                // The selection can move only when slots[0]'s count is not 2 and its stage is 0.
                boolean flag = BlockCodec.getCountValue((GameObject) node.slots[0]) != 2 && ((GameObject) node.slots[0]).stage == 0;
                if (!flag) {
                    return false;
                }

                switch (action) {
                    case 3:
                    case 4:
                        CellPurger.clearNodes((GameObject) node.slots[2]);
                        GameObject listNode = (GameObject) node.slots[2];
                        // Action 4 moves the selection forward, action 3 moves it back
                        int step = action == 4 ? 0 : 1;
                        // Forward moves clamp to values[2] - 1 and backward moves clamp to 0. For
                        // example, with values[2] = 5 and values[5] = 4, a forward move stays at
                        // 4.
                        switch (step) {
                            case 0:
                                ++listNode.values[5];
                                if (listNode.values[5] >= listNode.values[2]) {
                                    listNode.values[5] = listNode.values[2] - 1;
                                }
                                break;
                            case 1:
                                --listNode.values[5];
                                if (listNode.values[5] < 0) {
                                    listNode.values[5] = 0;
                                }
                                break;
                        }

                        BytecodeEmitter.emitNodeOutput(node);
                        return true;
                    default:
                        return false;
                }
            }
            case 121:
                // Without the node's flag, every action is refused.
                if (BytecodeEmitter.hasFlag(node)) {
                    int slot = -1;
                    switch (action) {
                        case 1:
                            slot = 2;
                            break;
                        case 2:
                            slot = 6;
                            break;
                        case 3:
                            slot = 8;
                            break;
                        case 4:
                            slot = 4;
                    }

                    // Actions 1 to 4 map to stack entries 2, 6, 8 and 4; any other action leaves
                    // slot at -1 and returns false.
                    if (slot != -1) {
                        GameObject child = (GameObject) ((GameObject) node.slots[1]).slots[0];
                        GameObject loop = (GameObject) BytecodeEmitter.nextStackEntry(slot, child);
                        // The result is whatever handleEvent returns, and only when the chosen
                        // entry has flags[1] set.
                        if (loop.flags[1] != 0) {
                            GameObject target = (GameObject) node.slots[0];
                            int slotCode = CellPurger.getSlotCode(loop);
                            return CellPurger.handleEvent(slotCode, target);
                        }
                    }
                }

                return false;
            case 164: {
                boolean result = isActionEnabled(action, (GameObject) node.slots[21]);
                return result;
            }
            case 175: {
                boolean result = ((GameObject) node.slots[10]).stage != 0 && isActionEnabled(action, (GameObject) node.slots[10]);
                return result;
            }
            case 231: {
                boolean result = isActionEnabled(action, (GameObject) node.slots[21]);
                return result;
            }
            default:
                return false;
        }
    }

    public static void descendToBlock(GameObject currentNode) {
        // Follows slots[5] down until it reaches a tick-13 node, then resets that node's slots[8].
        // Every node on the way must have a non-null slots[5].
        if (currentNode.tick != 13) {
            descendToBlock((GameObject) currentNode.slots[5]);
        } else {
            resetState((GameObject) currentNode.slots[8]);
        }

    }
}
