/*
 * Routes input events and per-object actions for a tree of GameObject nodes, choosing behaviour
 * from the tick value of the object involved and handing the actual work to CellPurger,
 * BytecodeEmitter and BlockCodec. dispatchAction and updateOnEvent branch on target.tick, while
 * chooseAction picks a setCells configuration from obj.tick. Several branches read shared state
 * through BlockCodec.getRoot(), especially the node at root.slots[10].slots[13] and the root's
 * slots[5] and flags[4]. Other methods lay out groups of child nodes, walk linked structures
 * through their slots, and turn buffer contents into strings. makeCommand builds GameObject
 * commands from an integer code and, for codes -40 and -41, reads a property buffer and may pass
 * its text to a launch routine.
 */
import javax.microedition.rms.RecordStore;

/**
 * Has only static methods and no fields of its own, so shared state is reached through the
 * arguments, BlockCodec.getRoot() and CellPurger.lockClue.
 */
public final class CommandDispatcher {

    /**
     * Returns true when the event was consumed. A target tick with no case returns false, and
     * ticks 77 and 176 return whatever CellPurger.processStage reports.
     */
    public static boolean dispatchAction(GameObject obj, int i, int event, GameObject target) {
        boolean handled;
        switch (target.tick) {
            case 77: // '\115'
                handled = CellPurger.processStage(obj, i, event, target);
                break;
            case 161: 
                // Accepts codes -121 to -119 only with event 5. Code -121 passes false to
                // setVisibility and -120 or -119 pass true, so i = -120 with event 5 returns true,
                // while i = -118 or event 4 returns false.
                int k = -121;
                if (i >= k && i <= k + 2 && event == 5) {
                    setVisibility(i != k, target);
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            case 171: 
                // Tick 171 handles four codes that act on chains linked through slots[4]. Any
                // other code is reported as not handled.
                switch (i) {
                    case -118:
                        // Code -118 detaches obj by linking it to a null parent.
                        CellPurger.linkParent(null, obj);
                        handled = true;
                        break;
                    case -116:
                        GameObject next;
                        // Walks from obj along slots[4] until it reaches target, so target must
                        // lie on that chain. The successor is read before slots[4] is cleared
                        // because the walk could not go on without it. Each node is then visited
                        // with -118 and its former successor.
                        for (GameObject node = obj; node != target; node = next) {
                            next = (GameObject) node.slots[4];
                            node.slots[4] = null;
                            BytecodeEmitter.visitChain(node, -118, -1, next);
                        }
                        handled = true;
                        break;
                    case -115:
                        // If target has a slots[4] successor, target is detached and the same code
                        // and event are forwarded to that successor. Otherwise target becomes the
                        // root's slots[5] entry.
                        if ((GameObject) target.slots[4] != null) {
                            CellPurger.linkParent(null, target);
                            BytecodeEmitter.visitChain(obj, i, event, (GameObject) target.slots[4]);
                        } else {
                            GameObject root = BlockCodec.getRoot();
                            // Visits the previous root.slots[5] chain with -116 up to target
                            // before target replaces it. flags[4] is then reset to mode 0.
                            BytecodeEmitter.visitChain((GameObject) root.slots[5], -116, -1, target);
                            root.slots[5] = target;
                            root.flags[4] = 0;
                            root = BlockCodec.getRoot();
                            GameObject current = (GameObject) root.slots[5];
                            GameObject parent = (GameObject) current.slots[4];
                            // A non-null successor sets root flags[4] to 1 before visiting it with
                            // -117. Case -117 reads that flag as its mode and then takes its
                            // source from root.slots[5] rather than from the target's own link.
                            if (parent != null) {
                                GameObject latestRoot = BlockCodec.getRoot();
                                latestRoot.flags[4] = 1;
                                BlockCodec.relinkChildren(latestRoot, BlockCodec.getRoot());
                                BytecodeEmitter.visitChain((GameObject) latestRoot.slots[5], -117, -3, parent);
                            } else {
                                // Without a successor, the root's children are relinked, slots[5]
                                // is cleared and current is detached, so no stale entry stays on
                                // the root.
                                BlockCodec.relinkChildren(root, BlockCodec.getRoot());
                                root.slots[5] = null;
                                CellPurger.linkParent(null, current);
                            }
                        }
                        handled = true;
                        break;
                    case -117:
                        // The mode comes from root flags[4]. Mode 1 takes the source from
                        // root.slots[5], and any other mode takes it from target.slots[4].
                        GameObject rootNode = BlockCodec.getRoot();
                        byte mode = (byte) rootNode.flags[4];
                        GameObject source = mode != 1 ? (GameObject) target.slots[4] : (GameObject) rootNode.slots[5];
                        GameObject sourceRef = source;
                        GameObject linked = null;
                        if (source != null) {
                            // linked is taken from the source only when target has no target of
                            // its own, so an existing one is never replaced.
                            if (BytecodeEmitter.getTarget(target) == null) {
                                linked = BytecodeEmitter.getTarget(source);
                            }
                            // Mode 1 visits the source chain with -116 and installs target in
                            // root.slots[5], while mode 2 detaches the source instead.
                            if (mode == 1) {
                                BytecodeEmitter.visitChain(sourceRef, -116, -1, target);
                                rootNode.slots[5] = target;
                            } else if (mode == 2) {
                                CellPurger.linkParent(null, sourceRef);
                            }
                            if (linked != null) {
                                CellPurger.linkParent(linked, target);
                            }
                        }
                        // The count in values[1] is zeroed and flags[4] is reset to 0 even when
                        // source was null, so the next -117 starts in mode 0 unless case -115 sets
                        // it again.
                        rootNode.values[1] = 0;
                        BlockCodec.relinkChildren(target, BlockCodec.getRoot());
                        rootNode.flags[4] = 0;
                        handled = true;
                        break;
                    default:
                        handled = false;
                        break;
                }
                break;
            case 176: 
                // For code -124, finds the first child that CellPurger.isFlagged reports for obj
                // and updates its side from bit value 4 of flags[3]. For example, flags[3] = 6
                // gives 6 & 4 = 4, which is true. Setting index to values[1] ends the loop after
                // that match, and every code still goes on to processStage.
                if (-124 == i) {
                    for (int index = 0; index < target.values[1]; index++) {
                        if (!CellPurger.isFlagged(obj, getChildNode(index, target)))
                            continue;
                        BytecodeEmitter.updateSide(index, ((byte) target.flags[3] & 4) != 0, target);
                        BytecodeEmitter.visitChain(target, -111, event, target);
                        // stop after the first match
                        index = target.values[1];
                    }

                }
                handled = CellPurger.processStage(obj, i, event, target);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * values[0] is the count and values[5] picks the behaviour. With values[5] = 0 the index is
     * clamped, so for count 5 an i of -1 becomes 0 and an i of 7 becomes 4. Otherwise it wraps, so
     * -1 becomes 4 and 5 becomes 0. Any too-large i wraps to 0, so 12 also gives 0. With count 0,
     * any index is clamped to -1.
     */
    public static int wrapIndex(int i, short values[]) {
        short count = values[0];
        if (i < 0) {
            i = values[5] == 0 ? 0 : count - 1;
        } else if (i >= count)
            i = values[5] == 0 ? count - 1 : 0;
        return i;
    }

    // Steps the active selector and repeats while the reached entry is not available.
    private static void adjustLength(boolean forward, GameObject obj) {
        // values[3] selects the active selector: 1 uses slots[6] and values[0], 2 uses slots[7]
        // and values[2], and 0 does nothing.
        if (obj.values[3] != 0) {
            // i is the position at which a step wraps, and k is where it wraps to. Going forward,
            // the last position (9 for selector 2, 6 otherwise) wraps to 0, and going backward, 0
            // wraps to the last. For example, selector 1 at 6 moving forward lands on 0.
            int i = forward ? (obj.values[3] == 2 ? 9 : 6) : 0;
            int j = forward ? 1 : -1;
            int k = forward ? 0 : (obj.values[3] == 2 ? 9 : 6);
            if (obj.values[3] == 1) {
                if (((GameObject) obj.slots[6]).values[2] != i)
                    BytecodeEmitter.updateSide(((GameObject) obj.slots[6]).values[2] + j, false, (GameObject) obj.slots[6]);
                else
                    BytecodeEmitter.updateSide(k, false, (GameObject) obj.slots[6]);
                obj.values[0] = ((GameObject) obj.slots[6]).values[2];
                GameObject owner = (GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[13];
                // Recursion continues while no entry exists for position minus one. Position 0
                // gives -1 and always stops it, so at most one lap of 7 or 10 steps is taken.
                if (!CellPurger.hasEntryAt(obj.values[0] - 1, owner) && obj.values[0] - 1 != -1)
                    adjustLength(forward, obj);
            } else if (obj.values[3] == 2) {
                if (((GameObject) obj.slots[7]).values[2] != i)
                    BytecodeEmitter.updateSide(((GameObject) obj.slots[7]).values[2] + j, false, (GameObject) obj.slots[7]);
                else
                    BytecodeEmitter.updateSide(k, false, (GameObject) obj.slots[7]);
                obj.values[2] = ((GameObject) obj.slots[7]).values[2];
                GameObject owner = (GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[13];
                // Same step-and-recheck as selector 1, but the check goes through hasEntryWithId
                // on the position stored in values[2].
                if (!hasEntryWithId(obj.values[2] - 1, owner) && obj.values[2] - 1 != -1)
                    adjustLength(forward, obj);
            }
        }
    }

    /**
     * Takes six consecutive nodes starting at index start. When size is positive, obj is sized and
     * the nodes are handled in pairs (1,2), (3,4) and (5,6).
     */
    public static void drawCellBorders(GameObject obj, int size, int start, GameObject parent) {
        int idx1 = start++;
        GameObject node1 = getNode(idx1, obj);
        int idx2 = start++;
        GameObject node2 = getNode(idx2, obj);
        int idx3 = start++;
        GameObject node3 = getNode(idx3, obj);
        int idx4 = start++;
        GameObject node4 = getNode(idx4, obj);
        int idx5 = start++;
        GameObject node5 = getNode(idx5, obj);
        int idx6 = start++;
        GameObject node6 = getNode(idx6, obj);
        if (size > 0) {
            BytecodeEmitter.setSize((short) size, CellPurger.getCellBounds(CellPurger.getPosX(obj), getStateFlag(obj))[1], obj);
            // Each odd node gets size minus bounds[0] of its even partner. The even node is then
            // positioned at the odd node's bounds[0], read after that resize. For example, size
            // 100 with node2 bounds[0] = 20 sizes node1 to 80.
            BytecodeEmitter.setSize((short) (size - CellPurger.getCellBounds(CellPurger.getPosX(node2), getStateFlag(node2))[0]), CellPurger.getCellBounds(CellPurger.getPosX(node1), getStateFlag(node1))[1], node1);
            setPosition(CellPurger.getCellBounds(CellPurger.getPosX(node1), getStateFlag(node1))[0], CellPurger.getCellBounds(BlockCodec.getKeyCode(node2), getStateD(node2))[1], node2);
            BytecodeEmitter.setSize((short) (size - CellPurger.getCellBounds(CellPurger.getPosX(node4), getStateFlag(node4))[0]), CellPurger.getCellBounds(CellPurger.getPosX(node3), getStateFlag(node3))[1], node3);
            setPosition(CellPurger.getCellBounds(CellPurger.getPosX(node3), getStateFlag(node3))[0], CellPurger.getCellBounds(BlockCodec.getKeyCode(node4), getStateD(node4))[1], node4);
            BytecodeEmitter.setSize((short) (size - CellPurger.getCellBounds(CellPurger.getPosX(node6), getStateFlag(node6))[0]), CellPurger.getCellBounds(CellPurger.getPosX(node5), getStateFlag(node5))[1], node5);
            setPosition(CellPurger.getCellBounds(CellPurger.getPosX(node5), getStateFlag(node5))[0], CellPurger.getCellBounds(BlockCodec.getKeyCode(node6), getStateD(node6))[1], node6);
        }
        // Attachment happens whether or not size was positive, always in node order one to six.
        if (parent != null) {
            CellPurger.attachChild(parent, node1);
            CellPurger.attachChild(parent, node2);
            CellPurger.attachChild(parent, node3);
            CellPurger.attachChild(parent, node4);
            CellPurger.attachChild(parent, node5);
            CellPurger.attachChild(parent, node6);
        }
    }

    public static void layoutWidgets(GameObject obj) {
        // values[3] = 2 shows slots 20 and 10 and hides 19 and 9, while values[3] = 1 does the
        // reverse. Slots 18 and 11 are always hidden, and 0 skips the whole layout.
        if (obj.values[3] != 0) {
            BlockCodec.layoutChildren((GameObject) obj.slots[21]);
            boolean visible = obj.values[3] == 2;
            BlockCodec.propagateFlag(visible, (GameObject) obj.slots[20]);
            BlockCodec.propagateFlag(visible, (GameObject) obj.slots[10]);
            visible = obj.values[3] == 1;
            BlockCodec.propagateFlag(visible, (GameObject) obj.slots[19]);
            BlockCodec.propagateFlag(visible, (GameObject) obj.slots[9]);
            // slots[17] receives a new Buffer built from slots[18]'s buffer, which selectBuffer
            // picks by speed.
            CellPurger.setSource(new Buffer(selectBuffer((GameObject) obj.slots[18])), (GameObject) obj.slots[17]);
            BlockCodec.propagateFlag(false, (GameObject) obj.slots[18]);
            BlockCodec.propagateFlag(false, (GameObject) obj.slots[11]);
            boolean attached = BytecodeEmitter.hasFlag((GameObject) obj.slots[12]);
            // The two nodes in slots 12 and 13 are linked under slots[21] only when neither is
            // flagged. This keeps a node that is already flagged where it is.
            if (!attached && !BytecodeEmitter.hasFlag((GameObject) obj.slots[13])) {
                CellPurger.linkParent((GameObject) obj.slots[21], (GameObject) obj.slots[12]);
                CellPurger.linkParent((GameObject) obj.slots[21], (GameObject) obj.slots[13]);
            }
            // Re-checked after the possible linking, so centring runs only when both nodes really
            // have slots[21] as target, whether they were just linked or already were.
            attached = BytecodeEmitter.getTarget((GameObject) obj.slots[12]) == obj.slots[21];
            attached = attached && BytecodeEmitter.getTarget((GameObject) obj.slots[13]) == obj.slots[21];
            if (attached) {
                BlockCodec.updatePair(true, obj);
                GameObject first = (GameObject) obj.slots[12];
                // Centres each node: x is half the difference between slots[21]'s getPosX and the
                // node's, and y is slots[19]'s getStateD plus half the difference in getStateFlag.
                // For example, 120 and 40 give x = 40. Integer division truncates toward zero.
                short x = (short) ((CellPurger.getPosX((GameObject) obj.slots[21]) - CellPurger.getPosX((GameObject) obj.slots[12])) / 2);
                short y = (short) (getStateD((GameObject) obj.slots[19]) + (getStateFlag((GameObject) obj.slots[19]) - getStateFlag((GameObject) obj.slots[12])) / 2);
                setPosition(x, y, first);
                GameObject second = (GameObject) obj.slots[13];
                x = (short) ((CellPurger.getPosX((GameObject) obj.slots[21]) - CellPurger.getPosX((GameObject) obj.slots[13])) / 2);
                y = (short) (getStateD((GameObject) obj.slots[19]) + (getStateFlag((GameObject) obj.slots[19]) - getStateFlag((GameObject) obj.slots[13])) / 2);
                setPosition(x, y, second);
            }
        }
    }

    // Follows the link table from the given index until the end marker 1000.
    private static void fillChain(int chain[], int index, int pos, GameObject obj) {
        // slots[1] is an int link table, and each call stores the next index at chain[pos] before
        // recursing. The marker is stored as the final entry, so a table with [2] = 5 and [5] =
        // 1000, started at index 2 and pos 0, fills chain with 5 then 1000. chain needs room for
        // every link plus the marker.
        int nextIndex = ((int[]) obj.slots[1])[index];
        int current = pos++;
        chain[current] = nextIndex;
        if (nextIndex == 1000) {
            return;
        } else {
            fillChain(chain, nextIndex, pos, obj);
            return;
        }
    }

    public static boolean isActiveState(GameObject obj) {
        // Only states 2 and 3 in values[4] count as active.
        return obj.values[4] == 2 || obj.values[4] == 3;
    }

    public static void chooseAction(GameObject obj) {
        // Each tick maps to four setCells arguments. Java matches case labels regardless of order,
        // so the default branch in the middle still covers only ticks without a case, and tick 61
        // leaves obj unchanged.
        switch (obj.tick) {
            case 31: // '\037'
                GameObject first = (GameObject) obj.slots[0];
                if (first.stage == 0)
                    BytecodeEmitter.setCells(0, 14, 8, -14, obj);
                break;

            case 34: // '"'
                BytecodeEmitter.setCells(4, 0, 1, -60, obj);
                break;

            case 49: // '1'
                GameObject panel = (GameObject) obj.slots[10];
                // A panel with non-zero stage uses the 7 and 85 pair, and stage 0 uses 10 and 86.
                // In both, the last two arguments are 1 and -13 when isNotPair holds, or 8 and -14
                // otherwise.
                if (panel.stage != 0) {
                    GameObject pairA = BlockCodec.getRoot();
                    pairA = (GameObject) pairA.slots[10];
                    pairA = (GameObject) pairA.slots[13];
                    boolean notPairA = BlockCodec.isNotPair(pairA);
                    if (notPairA)
                        BytecodeEmitter.setCells(7, 85, 1, -13, obj);
                    else
                        BytecodeEmitter.setCells(7, 85, 8, -14, obj);
                } else {
                    GameObject pairB = BlockCodec.getRoot();
                    pairB = (GameObject) pairB.slots[10];
                    pairB = (GameObject) pairB.slots[13];
                    boolean notPairB = BlockCodec.isNotPair(pairB);
                    if (notPairB)
                        BytecodeEmitter.setCells(10, 86, 1, -13, obj);
                    else
                        BytecodeEmitter.setCells(10, 86, 8, -14, obj);
                }
                break;

            case 104: // 'h'
                BytecodeEmitter.setCells(7, 56, 1, -60, obj);
                break;

            case 61: // '='
                break;

            case 183: // '\267'
                // A non-zero stage on obj itself skips the container check and uses the same
                // arguments as an unselectable default.
                if (obj.stage != 0) {
                    BytecodeEmitter.setCells(4, 0, 8, -14, obj);
                } else {
                    GameObject container = BlockCodec.getRoot();
                    container = (GameObject) container.slots[10];
                    container = (GameObject) container.slots[13];
                    container = BlockCodec.resolveContainer(container);
                    if (canMoveTo(container))
                        BytecodeEmitter.setCells(7, 27, 8, -14, obj);
                    else
                        BytecodeEmitter.setCells(7, 32, 8, -14, obj);
                }
                break;

            case 185: // '\271'
                GameObject holder = BlockCodec.getRoot();
                holder = (GameObject) holder.slots[10];
                holder = (GameObject) holder.slots[13];
                holder = BlockCodec.resolveContainer(holder);
                if (canMoveTo(holder))
                    BytecodeEmitter.setCells(7, 27, 8, -14, obj);
                else
                    BytecodeEmitter.setCells(7, 11, 8, -14, obj);
                break;

            default:
                if (BytecodeEmitter.isSelectable(obj))
                    BytecodeEmitter.setCells(6, 37, 1, 11, obj);
                else
                    BytecodeEmitter.setCells(4, 0, 8, -14, obj);
                break;

            case 95: // '_'
                BytecodeEmitter.setCells(7, 16, 1, 11, obj);
                break;

            case 197: 
                BytecodeEmitter.setCells(7, 26, 1, 11, obj);
                break;

            case 220: 
                BytecodeEmitter.setCells(10, 80, 1, -60, obj);
                break;

            case 157: 
                GameObject owner = BlockCodec.getRoot();
                owner = (GameObject) owner.slots[10];
                owner = (GameObject) owner.slots[13];
                owner = BlockCodec.resolveContainer(owner);
                // The checks run in priority order. For example, cursor 5 without canMoveTo
                // reaches the fifth branch and gets 30, while cursor 4 with canMoveTo gets 29.
                if (getCursorPos(owner) == 3)
                    BytecodeEmitter.setCells(7, 31, 8, -14, obj);
                else if (getCursorPos(owner) == 5 && canMoveTo(owner))
                    BytecodeEmitter.setCells(7, 9, 8, -14, obj);
                else if (getCursorPos(owner) == 2)
                    BytecodeEmitter.setCells(7, 26, 1, 11, obj);
                else if (canMoveTo(owner))
                    BytecodeEmitter.setCells(7, 29, 8, -14, obj);
                else if (getCursorPos(owner) == 5)
                    BytecodeEmitter.setCells(7, 30, 8, -14, obj);
                else
                    BytecodeEmitter.setCells(7, 11, 8, -14, obj);
                break;
        }
    }

    public static void updateOnEvent(GameObject obj, int i, int event, GameObject target) {
        // Ticks 231 and 98 and the default call handleCommand first and then adjust layout. Tick
        // 164 only repositions and never calls handleCommand.
        switch (target.tick) {
            case 164: 
                // obj already has type GameObject, so the instanceof test only rejects null.
                if (obj instanceof GameObject && BytecodeEmitter.isConnected(((GameObject) obj).tick, (short) 161)) {
                    GameObject node = getNode(0, getNode(0, (GameObject) target.slots[15]));
                    GameObject list = (GameObject) target.slots[15];
                    // Picks child 1 when the list's values[2] is positive, otherwise child 0. The
                    // nested node takes that child's key code as x and keeps its own getStateD as
                    // y.
                    int childIndex = ((GameObject) target.slots[15]).values[2] <= 0 ? 0 : 1;
                    setPosition(BlockCodec.getKeyCode(getChildNode(childIndex, list)), getStateD(node), node);
                    // The node's visibility follows obj.flags[1], where any non-zero value shows
                    // it.
                    boolean visible = obj.flags[1] != 0;
                    BlockCodec.propagateFlag(visible, obj);
                }
                break;

            case 231: 
                BytecodeEmitter.handleCommand(obj);
                // Only when the list's values[2] is 0 is the stack entry moved 14 past the first
                // child's total width, the screen refreshed and the child anchored to the entry.
                if (((GameObject) target.slots[15]).values[2] == 0) {
                    GameObject firstChild = getChildNode(0, (GameObject) target.slots[15]);
                    GameObject screen = BytecodeEmitter.lookupNode(65538);
                    GameObject entry = (GameObject) BytecodeEmitter.nextStackEntry(27, (GameObject) screen.slots[0]);
                    setPosition(BlockCodec.getKeyCode(entry), (short) (BlockCodec.getTotalWidth(firstChild) + 14), entry);
                    BlockCodec.refreshLayout(screen);
                    BlockCodec.anchorTo(firstChild, entry);
                }
                break;

            case 98: // 'b'
                BytecodeEmitter.handleCommand(obj);
                if ((GameObject) target.slots[22] != null) {
                    GameObject screen = BytecodeEmitter.lookupNode(65538);
                    GameObject entry = (GameObject) BytecodeEmitter.nextStackEntry(27, (GameObject) screen.slots[0]);
                    // The entry is shown only when slots[22] holds more than one item in
                    // values[1], so a count of 1 or 0 hides it.
                    if (((GameObject) target.slots[22]).values[1] > 1)
                        BlockCodec.propagateFlag(true, entry);
                    else
                        BlockCodec.propagateFlag(false, entry);
                    BlockCodec.refreshLayout(screen);
                }
                break;

            default:
                BytecodeEmitter.handleCommand(obj);
                break;
        }
    }

    public static String readString(Buffer buffer, int start, int length) {
        char[] chars = new char[length];
        for (int k = 0; k < length; k++) {
            // Each element is narrowed straight to char, so no character-set decoding takes place.
            // start + length must lie within data.
            chars[k] = (char) buffer.data[start++];
        }
        return new String(chars);
    }

    public static void syncSelection(int index, GameObject obj) {
        GameObject entry = ((GameObject[]) obj.slots[16])[index];
        int primary;
        // Primary and secondary come from lookups on the root's slots[10].slots[13] node unless
        // tick is 186 with flags[4] = 0. In that case the entry's own values minus one are used.
        if (obj.tick != 186) {
            primary = BlockCodec.lookupPrimary(index, 0, (GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[13]);
        } else if (obj.flags[4] != 0) {
            primary = BlockCodec.lookupPrimary(index, 0, (GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[13]);
        } else {
            primary = ((GameObject[]) obj.slots[16])[index].values[0] - 1;
        }
        int secondary;
        if (obj.tick != 186) {
            secondary = CellPurger.lookupSecondary(index, 0, (GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[13]);
        } else if (obj.flags[4] != 0) {
            secondary = CellPurger.lookupSecondary(index, 0, (GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[13]);
        } else {
            secondary = ((GameObject[]) obj.slots[16])[index].values[2] - 1;
        }
        int clamped = primary;
        // Primary values of 6 or more, and secondary values of 9 or more, become -1 and are stored
        // as 0. For example, primary 6 is stored as 0 and primary 2 as 3, matching the 6 and 9
        // limits used by adjustLength.
        if (primary >= 6) {
            clamped = -1;
        }
        if (secondary >= 9) {
            secondary = -1;
        }
        entry.values[0] = clamped + 1;
        entry.values[2] = secondary + 1;
    }

    public static void setShortSlot(int index, int value, GameObject obj) {
        // values[1] is cleared before the write. The cast keeps the low 16 bits, so a value of
        // 70000 is stored as 4464.
        obj.values[1] = 0;
        ((short[]) obj.slots[7])[index] = (short) value;
    }

    public static GameObject makeCommand(int i, GameObject obj) {
        GameObject result = null;
        GameObject panel = BlockCodec.getRoot();
        panel = (GameObject) panel.slots[10];
        GameObject source = (GameObject) panel.slots[12];
        // Codes -34, -38/-39 and -35 build fresh objects, and -33 recurses to give the same result
        // as -35. Code -38 passes -40 and code -39 passes -41 into the constructor, while any
        // unlisted code returns null.
        if (i == -34)
            result = new GameObject(21, 2719827, 11, 12, 0, 4, -60, 1, 163);
        else if (i == -38 || i == -39)
            result = new GameObject(23, 2785365, i != -39 ? -40 : -41, -60, 14, 164);

        else if (i == -35) 
            result = new GameObject(22, 5308578, 98);
        else if (i == -33) {
            result = makeCommand(-35, obj);
        } else if (i == -40 || i == -41) {
            Buffer value;
            BytecodeEmitter.getScratchNode();

            Buffer buffer = new Buffer();
            // The source is the root panel's slots[12]. Code -40 resolves its buffer through
            // BlockCodec and code -41 through the alternate resolver, and the result is copied
            // into a new buffer whose text is looked up with readAppProperty.
            if (i == -40)
                loadBuffer(BlockCodec.resolveBuffer((Buffer) source.slots[1], source), buffer);
            else
                loadBuffer(resolveAlternateBuffer((Buffer) source.slots[1], source), buffer);

            BytecodeEmitter.getScratchNode();

            value = readAppProperty(buffer);

            boolean launched;
            Buffer enabledValue;

            // A launch is tried only when the value is not the text NULL and its first element is
            // non-zero.
            if (BlockCodec.equalsChars(BytecodeEmitter.toShortText("NULL"), value))
            {
                launched = false;
            }
            else if (value.data[0] == 0)
            {
                launched = false;
            }
            else
            {
                clue lockedClue = CellPurger.lockClue;

                String s = readString(value, 0, BytecodeEmitter.shortStrLength(value.data));

                launched = false;

                enabledValue = readAppProperty(BytecodeEmitter.toShortText("Browser-Launch-Enabled"));

                String s1 = readString(enabledValue, 0, BytecodeEmitter.shortStrLength(enabledValue.data));

                // The Browser-Launch-Enabled property must read exactly "1"; any other text leaves
                // launched false.
                if (s1 != null && s1.equals("1"))
                {
                    try
                    {
                        // The URL and enable flag are placed on the shared lockClue before
                        // shutdown. launched becomes true only if shutdown returns normally,
                        // because any Throwable is swallowed and leads to the fallback.
                        lockedClue.launchEnabled = true;
                        lockedClue.url = s;
                        shutdown(lockedClue);
                        launched = true;
                    }
                    catch (Throwable exception)
                    {
                    }
                }
            }

            // A successful launch resets the cursor and returns null. Every other path through
            // this branch returns createActive(-73).
            if (launched)
            {
                BlockCodec.resetCursor((GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[11]);
            }
            else
            {
                result = CellPurger.createActive(-73, obj);
            }
        }
        return result;
    }

    public static Buffer selectBuffer(GameObject obj) {
        // A non-zero speed selects slots[5], and zero selects slots[6].
        if (obj.speed != 0) {
            return (Buffer) obj.slots[5];
        }
        return (Buffer) obj.slots[6];
    }

    public static void notifyChildren(GameObject context, GameObject parent) {
        // Children form a list that starts at parent.slots[3] and continues through each child's
        // slots[0]. Only children for which hasFlag is true are drawn, in list order.
        GameObject child = (GameObject) parent.slots[3];
        for (; child != null; child = (GameObject) child.slots[0]) {
            boolean visible = BytecodeEmitter.hasFlag(child);
            if (!visible)
                continue;
            CellPurger.drawNode(context, child);
        }
    }

}
