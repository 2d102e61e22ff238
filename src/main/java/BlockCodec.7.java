/*
 * Routes events and key presses to GameObject nodes by their status code, and keeps a chain of
 * nodes linked through refs[4]. It also cycles list selections, lays out rows of cells, refreshes
 * checkbox labels with text that is cut to fit, and keeps a four-slot cache of media players
 * before starting playback. The chain handlers share state on the object returned by
 * Assembler.getRoot: shorts[4] holds a mode, refs[5] holds the current chain head and ints[1] is
 * reset with it. Player-cache changes run between matching Assembler.acquireLock and release
 * calls, and they may nest.
 */
import javax.microedition.media.Player;

public final class BlockCodec {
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
                                BoardLayout.processEvent(target, -116, -1, sourceSlot);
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
                        Assembler.link(sourceSlot, Assembler.getRoot());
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
                            BoardLayout.processEvent(current, -118, -1, next);
                        }
                        return true;
                    }
                    case -115:
                        // While sourceSlot has a predecessor, it is detached and the same event is
                        // sent on to that predecessor, so -115 climbs the chain until it reaches a
                        // slot with an empty refs[4].
                        if ((GameObject) sourceSlot.refs[4] != null) {
                            BoardLayout.setSibling(null, sourceSlot);
                            BoardLayout.processEvent(node, event, arg, (GameObject) sourceSlot.refs[4]);
                        } else {
                            GameObject root = Assembler.getRoot();
                            // At the top of the chain, everything from the current head down to
                            // sourceSlot is unlinked, sourceSlot becomes the head and the mode is
                            // reset.
                            BoardLayout.processEvent((GameObject) root.refs[5], -116, -1, sourceSlot);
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
                                Assembler.link(activeRoot, Assembler.getRoot());
                                BoardLayout.processEvent((GameObject) activeRoot.refs[5], -117, -3, previous);
                            } else {
                                // With no predecessor, the root drops its head and the head node
                                // is detached.
                                Assembler.link(currentRoot, Assembler.getRoot());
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
                            BoardLayout.processEvent(sourceSlot, -111, arg, sourceSlot);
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
                if (!ActionProcessor.isUnlocked(slot.ints[2] - 1, progress) && slot.ints[2] - 1 != -1) {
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
            setSize((short) width, toPair(getWidth(row), ActionProcessor.getHeight(row))[1], row);
            // The left cell must be resized before the next line reads its width to place the
            // right cell, so these lines must stay in this order.
            setSize((short) (width - toPair(getWidth(secondCell), ActionProcessor.getHeight(secondCell))[0]), toPair(getWidth(firstCell), ActionProcessor.getHeight(firstCell))[1], firstCell);
            Assembler.setPosition(toPair(getWidth(firstCell), ActionProcessor.getHeight(firstCell))[0], toPair(ActionProcessor.getK(secondCell), getPosY(secondCell))[1], secondCell);
            setSize((short) (width - toPair(getWidth(fourthCell), ActionProcessor.getHeight(fourthCell))[0]), toPair(getWidth(thirdCell), ActionProcessor.getHeight(thirdCell))[1], thirdCell);
            Assembler.setPosition(toPair(getWidth(thirdCell), ActionProcessor.getHeight(thirdCell))[0], toPair(ActionProcessor.getK(fourthCell), getPosY(fourthCell))[1], fourthCell);
            setSize((short) (width - toPair(getWidth(sixthCell), ActionProcessor.getHeight(sixthCell))[0]), toPair(getWidth(fifthCell), ActionProcessor.getHeight(fifthCell))[1], fifthCell);
            Assembler.setPosition(toPair(getWidth(fifthCell), ActionProcessor.getHeight(fifthCell))[0], toPair(ActionProcessor.getK(sixthCell), getPosY(sixthCell))[1], sixthCell);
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
        short maxWidth = toPair(getWidth(label), ActionProcessor.getHeight(label))[0];
        Text fitted = new Text(text);
        // The label is detached while its text changes, and its parent and index are kept so it
        // can be put back in the same place.
        GameObject parent = selectChild(label);
        int position = Assembler.indexInParent(label);
        BoardLayout.setSibling(null, label);
        BoardLayout.setText(new Text(fitted), label);
        // Shorten the text with "..." until it fits the label width
        if (((short[]) label.refs[8])[0] > maxWidth) {
            // Text that is all spaces becomes a single space, and the method returns at that
            // point.
            ActionProcessor.trimTrailingSpaces(fitted);
            if (fitted.chars[0] == 0) {
                setChars(ActionProcessor.makeText(" ").chars, fitted);
                return;
            }
            setChars(ActionProcessor.makeText("...").chars, fitted);
            BoardLayout.setText(new Text(fitted), label);
            // Each pass removes the byte at zeroTerminatedLength minus 4 and measures again. The
            // loop stops only when the width is strictly below maxWidth.
            for (short textWidth = ((short[]) label.refs[8])[0]; textWidth >= maxWidth; textWidth = ((short[]) label.refs[8])[0]) {
                BoardLayout.shiftBytes(ActionProcessor.zeroTerminatedLength(fitted.chars) - 4, 1, fitted);
                BoardLayout.setText(new Text(fitted), label);
            }
            // Removes the byte at length minus 2 for as long as that byte is a space (32).
            while (true) {
                int beforeDots = ActionProcessor.zeroTerminatedLength(fitted.chars) - 2;
                if (fitted.chars[beforeDots] != 32) {
                    break;
                }
                BoardLayout.shiftBytes(ActionProcessor.zeroTerminatedLength(fitted.chars) - 2, 1, fitted);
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
        BoardLayout.updateState((GameObject) slot.refs[0]);
        stepBack(null, (GameObject) slot.refs[0]);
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
        if (getPlayerSession(sound) == 200 && ((Player) sound.refs[2] != null || createPlayer(sound))) {
            GameObject cache = BoardLayout.getRootNode();
            int retry = 1;
            boolean done = false;
            // The loop repeats until the Player reports state 300, Player.PREFETCHED. If an
            // attempt throws, retry is set to 0, and the next pass may not take a free slot, so it
            // has to evict an existing player.
            while (!done) {
                Assembler.acquireLock();
                prefetched: {
                    try {
                        if (((Player) sound.refs[2]).getState() != 300) {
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
            // Playback starts only when the sound reports 300, slot.index is 0 and the root node
            // is not paused. Any exception is ignored, and the lock is always released.
            if (getPlayerSession(sound) == 300 && slot.index == 0 && !BoardLayout.isPaused(BoardLayout.getRootNode())) {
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
                if ((GameObject) slot.refs[21] != null) {
                    GameObject entry = BoardLayout.getEntry(65538);
                    GameObject item = (GameObject) ActionProcessor.nextItem(26, (GameObject) entry.refs[0]);
                    // The item from entry 65538 gets state false when refs[21].ints[1] is at most
                    // 1 and true otherwise. The entry is released afterwards.
                    if (((GameObject) slot.refs[21]).ints[1] <= 1) {
                        BoardLayout.applyState(false, item);
                    } else {
                        BoardLayout.applyState(true, item);
                    }
                    Assembler.releaseEntry(entry);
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
                    Assembler.setPosition(ActionProcessor.getK(ActionProcessor.getChild(selected, list)), getPosY(marker), marker);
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
                    Assembler.setPosition(ActionProcessor.getK(item), (short) (Assembler.totalOffset(first) + 14), item);
                    Assembler.releaseEntry(entry);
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
            if ((GameObject) slot.refs[5] != null) {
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
        if ((GameObject) slot.refs[5] != null && slot.ints[1] > 0) {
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
}
