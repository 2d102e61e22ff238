/*
 * Static helpers that act on GameObject nodes through their indexed refs, ints and shorts slots,
 * mostly reading a node's status or fields and forwarding to ActionProcessor, Assembler and
 * BoardLayout. syncRecords loads or saves a record-store stream: loading checks that the store
 * exists, reads a header value and a counter, then decodes each child node. Saving writes the same
 * header, bumps the counter and encodes every child, but only when some child has a non-zero
 * state. Several methods switch on a node's status to pick a routine, and every Player access
 * happens under Assembler's lock.
 */
import java.util.Vector;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Holds no state of its own; every method works only on its arguments or on nodes reached through
 * Assembler's root.
 */
public final class BlockCodec {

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
                RecordStore store = RecordStore.openRecordStore(ActionProcessor.readString((Text) owner.refs[1], 0, ActionProcessor.zeroTerminatedLength(((Text) owner.refs[1]).data)), false);
                store.closeRecordStore();
            } catch (Exception e) {
                // Any failure skips loading entirely and leaves the children and counter
                // untouched.
                opened = 0;
            }

            if (opened != 0) {
                byte openMode = 0;
                GameObject stream = new GameObject((Text) owner.refs[1], (byte) openMode, Assembler.sizeOf(owner));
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
                GameObject stream = new GameObject((Text) owner.refs[1], (byte) 1, Assembler.sizeOf(owner));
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
                } else if (mode == 1 && advanceState(ActionProcessor.findByKey(key, (GameObject) owner.refs[10])) == 2) {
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
        Assembler.setActive(5, (GameObject) owner.refs[2]);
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
                Assembler.swapChildren(owner, Assembler.getRoot());
                Assembler.swapChildren((GameObject) owner.refs[14], Assembler.getRoot());
                return;
            case 4:
            case 68:
                BoardLayout.updateLayout(owner);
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
                Assembler.swapChildren((GameObject) owner.refs[21], Assembler.getRoot());
                return;
            case 31:
                BoardLayout.updateLayout(owner);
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
                Assembler.swapChildren(owner, Assembler.getRoot());
                return;
            case 77:
                ActionProcessor.refreshLayout(owner);
                // Recurses on refs[20], so that node's own status picks the routine;
                // dispatchAction delegates 77 the same way.
                updateHandlers((GameObject) owner.refs[20]);
                return;
            case 117:
                BoardLayout.updateLayout(owner);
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
                    BoardLayout.setActive(true, (GameObject) owner.refs[1]);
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
        if (Assembler.isReady((GameObject) owner.refs[1]) && Assembler.isReady((GameObject) owner.refs[4])) {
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
                BoardLayout.setSibling((GameObject) null, ((GameObject[]) owner.refs[6])[i]);
                ((GameObject[]) owner.refs[6])[i] = null;
            }

            if (((GameObject[]) owner.refs[9])[i] != null) {
                BoardLayout.setSibling((GameObject) null, ((GameObject[]) owner.refs[9])[i]);
                ((GameObject[]) owner.refs[9])[i] = null;
            }
        }

        owner.refs[9] = null;
        owner.refs[6] = null;

        // Fixed lengths of 48 here and 12 below, so refs[7] and refs[10] need at least that many
        // entries.
        for (i = 0; i < 48; ++i) {
            if (((GameObject[]) owner.refs[7])[i] != null) {
                BoardLayout.setSibling((GameObject) null, ((GameObject[]) owner.refs[7])[i]);
                ((GameObject[]) owner.refs[7])[i] = null;
            }
        }

        // These arrays are emptied but stay referenced, unlike refs[6] and refs[9], which are
        // dropped.
        for (i = 0; i < 12; ++i) {
            if (((GameObject[]) owner.refs[10])[i] != null) {
                BoardLayout.setSibling((GameObject) null, ((GameObject[]) owner.refs[10])[i]);
                ((GameObject[]) owner.refs[10])[i] = null;
            }
        }

        if ((GameObject) owner.refs[2] != null) {
            BoardLayout.setSibling((GameObject) null, (GameObject) owner.refs[2]);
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
            if ((GameObject) target.refs[0] != null) {
                // updateState runs when the target is playing, or satisfied while the root's
                // refs[0].shorts[1] is 0.
                if (Assembler.isPlaying(target) || Assembler.isSatisfied(target) && ((GameObject) Assembler.root.refs[0]).shorts[1] == 0) {
                    BoardLayout.updateState(target);
                }

                // Reattaching the same source whose Player already exists stops after that update,
                // still releasing the lock.
                if ((GameObject) target.refs[1] == source && (Player) ((GameObject) target.refs[0]).refs[2] != null) {
                    Assembler.release();
                    return;
                }

                // The old media stays open when its Player state is 300 or it has no Player.
                if (getPlayerState((GameObject) target.refs[0]) != 300 && (Player) ((GameObject) target.refs[0]).refs[2] != null) {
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
            if ((GameObject) target.refs[1] != null) {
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
            ActionProcessor.copyRange(position, new Text(value), ActionProcessor.zeroTerminatedLength(marker.data), text);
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
            GameObject first = Assembler.getFirstVisible(view);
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
                    offset = (short) (-(ActionProcessor.getSpan(content) + getLeftEdge(first) - (short) (last.maxValue + last.index - 1)) / 2);
                } else {
                    // Length 80, top edge 5 and bottom edge 45 give -(80 + 5 - 45) / 2 = -20.
                    mode = (short) (-(getLength(content) + ActionProcessor.getTopEdge(first) - ActionProcessor.getBottomEdge(last)) / 2);
                }
            } else if (view.shorts[1] != 0) {
                offset = getLeftEdge(first);
            } else {
                mode = ActionProcessor.getTopEdge(first);
            }

            content.mode = mode;
            content.shorts[0] = offset;
            ActionProcessor.invalidate(content);
        }

        BoardLayout.updateBounds(view);
        updateIndicators(view);
    }

    /**
     * Invalidates before and after relayout, so invalidate sees the node at both its old and new
     * position.
     */
    public static void moveTo(short level, short index, GameObject node) {
        ActionProcessor.invalidate(node);
        node.level = level;
        node.index = index;
        Assembler.relayout(node);
        ActionProcessor.invalidate(node);
    }

    /**
     * Returns 0 when media.refs[2] holds no Player.
     */
    public static int getPlayerState(GameObject media) {
        int state = 0;
        Assembler.acquireLock();
        if ((Player) media.refs[2] != null) {
            state = ((Player) media.refs[2]).getState();
        }

        Assembler.release();
        return state;
    }

    /**
     * Always stores state in ints[0] and calls refreshState; 211 rewinds refs[6] after the
     * refresh, 151 rewinds refs[5] before it, and 76 resets refs[2] and selects the index taken
     * from the root's refs[10].refs[13] before storing.
     */
    public static void setState(int state, GameObject owner) {
        short status = owner.status;
        if (status == 211) {
            owner.ints[0] = state;
            refreshState(owner);
            BoardLayout.rewind((GameObject) owner.refs[6]);
            return;
        }

        if (status == 76) {
            ActionProcessor.setState(1, (GameObject) owner.refs[2]);
            BoardLayout.selectIndex(ActionProcessor.getIndex(Assembler.getSelected((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])), owner);
            owner.ints[0] = state;
            refreshState(owner);
            return;
        }

        if (status == 151) {
            BoardLayout.rewind((GameObject) owner.refs[5]);
        }

        owner.ints[0] = state;
        refreshState(owner);
    }

    /**
     * Draws only when the box at (x, y), shifted by clip's token and mode, overlaps the clip
     * rectangle given by maxValue, level, phase and count; nothing is drawn when the character at
     * start is 0.
     */
    public static void drawClipped(Text text, short x, short y, short width, short height, GameObject style, byte align, int start, int end, short textWidth, GameObject clip) {
        if (text.data[start] != 0) {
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
        int from = Assembler.lookupIndex(fromRow, fromColumn, graph);
        int to = Assembler.lookupIndex(toRow, toColumn, graph);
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

            // Front scan covers 0 to lastIndex - 1, back scan lastIndex down to 1; since -1 has
            // every bit set, first | last is -1 while either is unfound, so the loop stops only
            // once both are found.
            for (int i = 0; i < lastIndex; ++i) {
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
                    BoardLayout.buildChildren(focus, -121, alias, focus);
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
                BoardLayout.buildChildren(focus, -120, alias, focus);
                if ((GameObject) owner.refs[4] == focus) {
                    BoardLayout.buildChildren(focus, -119, alias, focus);
                }
            }

            return true;
        }
    }

    public static Text concat(short[] chars, Text text) {
        // Appending a buffer to itself returns at once unchanged.
        if (text.data == chars) {
            return text;
        }
        // Both lengths stop at the first zero, so chars land from textLength onward, overwriting
        // the old terminator.
        int textLength = ActionProcessor.zeroTerminatedLength(text.data);
        int charsLength = ActionProcessor.zeroTerminatedLength(chars);
        ActionProcessor.ensureCapacity(textLength + charsLength, text);
        // Copies the terminator as well.
        Assembler.copyChars(text.data, chars, textLength, 0, charsLength + 1);
        return text;
    }

}
