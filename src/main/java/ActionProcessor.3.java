import java.util.Vector;

/**
 * Holds no state. Every decision reads and updates the GameObject passed in or objects reached
 * from Assembler.getRoot().
 */
public final class ActionProcessor
{
    // Dispatches a command code to the handler for the object's current status.
    public static boolean process(final int gotoPos, final GameObject gameObject) {
        // Statuses not listed fall through to BlockCodec.hasEntry(gotoPos). Handlers that answer
        // for several codes return false for codes they do not know, so the caller can try
        // elsewhere.
        switch (gameObject.status) {
            case 4:
            case 48:
            case 117:
                return BlockCodec.applyOpcode(gotoPos, gameObject);
            case 8: {
                // All three checks are taken before the node is cleared, hidden and redrawn. The
                // return value is the entry result, whatever the key.
                final boolean optionKey = gotoPos == -48;
                final boolean pauseKey = gotoPos == -55;
                final boolean entry = BlockCodec.hasEntry(gotoPos);
                BlockCodec.clearNode(gameObject);
                hideNode(gameObject);
                redrawNode(gameObject);
                final GameObject options = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[11];
                if (optionKey) {
                    applyOption(1, false, options);
                }
                if (pauseKey) {
                    Assembler.waitFor(700);
                }
                return entry;
            }
            case 14:
                // The panel reset and stepState run for every code, even codes that end up
                // returning false.
                boolean handled = true;
                final GameObject panel = (GameObject)gameObject.refs[5];
                BoardLayout.applyState(true, (GameObject)panel.refs[3]);
                BoardLayout.applyState(true, (GameObject)panel.refs[5]);
                BlockCodec.stepState((GameObject)gameObject.refs[5]);
                final GameObject nextCell = nextCell((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                // Codes 30 and 9 differ only in the slot kind passed to emitWithSlot: 4 for 30 and
                // 5 for 9.
                if (gotoPos == 30) {
                    BlockCodec.dispatch(nextCell);
                    BlockCodec.emitWithSlot(4, getIndex(nextCell), gameObject);
                }
                else if (gotoPos == 11) {
                    // Code 11 dispatches the cell only when its leaf value is 5, but always sets
                    // state 4.
                    if (getLeafValue(nextCell) == 5) {
                        BlockCodec.dispatch(nextCell);
                    }
                    BlockCodec.setState(4, gameObject);
                }
                else if (gotoPos == 9) {
                    BlockCodec.dispatch(nextCell);
                    BlockCodec.emitWithSlot(5, getIndex(nextCell), gameObject);
                }
                else if (gotoPos == 31) {
                    BlockCodec.dispatch(nextCell);
                    Assembler.emitCall(gameObject);
                }
                else if (gotoPos == 29) {
                    final GameObject cell = nextCell((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                    if (getLeafValue(cell) == 2) {
                        // index selects the candidate value. The same index is later cleared in
                        // refs[6], both in its int array and through setAt.
                        int index = ((GameObject)gameObject.refs[6]).ints[0];
                        int value = ((int[])gameObject.refs[7])[index];
                        if (containsValue(value, cell)) {
                            // With two entries missing, the value is taken from entry 2 but index
                            // keeps the original slot. That original slot is the one cleared at
                            // 71.
                            if (countMissing(gameObject) == 2) {
                                value = ((int[])gameObject.refs[7])[2];
                            }
                            else if (countMissing(gameObject) == 1) {
                                // The first value tested is the one already found in the cell, so
                                // the loop always steps at least once. The first replacement tried
                                // is entry 1, not entry 0. At least one later entry must be absent
                                // from the cell, otherwise index runs past the end of refs[7] and
                                // an ArrayIndexOutOfBoundsException is thrown.
                                for (index = 0; containsValue(value, cell); value = ((int[])gameObject.refs[7])[index]) {
                                    ++index;
                                }
                            }
                        }
                        BoardLayout.assignValue(value, cell);
                        ((int[])((GameObject)gameObject.refs[6]).refs[7])[index] = 0;
                        BlockCodec.setAt(index, 0, (GameObject)gameObject.refs[6]);
                        BlockCodec.arrangeBlocks((GameObject)gameObject.refs[6]);
                        int option;
                        // Option 18 is applied when the placed value is 2, and option 19 for any
                        // other value.
                        if (value == 2) {
                            option = 18;
                        }
                        else {
                            option = 19;
                        }
                        applyOption(option, false, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[11]);
                        BoardLayout.setCellState(6, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                        BlockCodec.stepState((GameObject)gameObject.refs[5]);
                        BlockCodec.dispatch(cell);
                        Assembler.emitCall(gameObject);
                    }
                    else {
                        BlockCodec.dispatch(cell);
                        Assembler.emitCall(gameObject);
                    }
                }
                else {
                    handled = false;
                }
                return handled == true;
            case 18:
                return false;
            case 26:
                boolean found = false;
                final GameObject first = (GameObject)getElement(6, (GameObject)gameObject.refs[6]);
                final GameObject second = (GameObject)getElement(7, (GameObject)gameObject.refs[6]);
                // A code of 0 is excluded so it cannot match a getBottom result of 0. -45 always
                // takes this path.
                if (gotoPos != 0 && (gotoPos == -45 || gotoPos == Assembler.getBottom(first) || gotoPos == Assembler.getBottom(second))) {
                    BoardLayout.copyArray((Text)((GameObject[])gameObject.refs[20])[((GameObject)gameObject.refs[15]).ints[2]].refs[1], (Text)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[12]).refs[1]);
                    // hasEntry is consulted only when refs[21] has a positive count. Otherwise
                    // found stays false after the copy.
                    if (((GameObject)gameObject.refs[21]).ints[1] > 0) {
                        found = BlockCodec.hasEntry(Assembler.getBottom(getChild(((GameObject)gameObject.refs[21]).ints[2], (GameObject)gameObject.refs[21])));
                    }
                }
                else {
                    found = BlockCodec.hasEntry(gotoPos);
                }
                return found == true;
            case 31:
                boolean toggled = false;
                final boolean[] primary = (boolean[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[1];
                final boolean[] secondary = (boolean[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[2];
                final boolean[] tertiary = (boolean[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[0];
                // target and slot are computed for every code, including codes outside 56 to 78.
                final GameObject target = BoardLayout.getChildAt(2, getChild(((GameObject)gameObject.refs[14]).ints[2], (GameObject)gameObject.refs[14]));
                final int slot = BoardLayout.findSlot((GameObject)gameObject.refs[14],gotoPos);
                // Codes 56 to 78 toggle one flag each. Primary uses slot directly, secondary uses
                // slot minus 6, and tertiary uses slot minus 15. So findSlot must return 0 to 5, 6
                // to 14 or 15 and up for the three bands. For example, slot 6 maps to secondary[0]
                // and slot 15 to tertiary[0].
                if (gotoPos >= 56 && gotoPos <= 78) {
                    toggled = true;
                    if (gotoPos >= 56 && gotoPos <= 61) {
                        final boolean value = toggled = !primary[slot];

                        primary[slot] = value;
                    }
                    if (gotoPos >= 62 && gotoPos <= 70) {
                        // Only the secondary band also updates board cell state 34 and refreshes
                        // the current and linked views.
                        toggled = (secondary[slot - 6] = !secondary[slot - 6]);
                        final GameObject board = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                        int cellIndex = slot - 6;
                        boolean on = true;
                        if (!toggled) on = false;
                        BoardLayout.setCellState(34, cellIndex, on ? 1 : 0, board);
                        BoardLayout.refreshCurrent(gameObject);
                        if ((GameObject)gameObject.refs[13] != null) {
                            BoardLayout.refreshLinked((GameObject)gameObject.refs[13]);
                        }
                    }
                    if (gotoPos >= 71 && gotoPos <= 78) {
                        final boolean value = toggled = !tertiary[slot - 6 - 9];

                        tertiary[slot - 6 - 9] = value;
                    }
                    // Layout 2 shows the flag now set and layout 3 shows it cleared.
                    Assembler.setLayout(toggled ? 2 : 3, target);
                    // toggled is forced true here so that codes 56 to 78 are never passed on to
                    // applyOpcode, whichever way the flag went.
                    toggled = true;
                }
                // generateCode runs for every code, toggled or not, before any forwarding.
                Assembler.generateCode(gameObject);
                if (!toggled && !BlockCodec.applyOpcode(gotoPos, gameObject)) {
                    return false;
                }
                return true;
            case 110:
                boolean forwarded = false;
                if (gotoPos == 4) {
                    BlockCodec.setStep(5, -1, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                }
                else if (gotoPos == 100) {
                    // Code 100 reprocesses this object with the bottom code of refs[8]. Code 4
                    // only sets the step and falls through to the lookup.
                    forwarded = process(Assembler.getBottom((GameObject)gameObject.refs[8]), gameObject);
                }
                if (!forwarded && !BlockCodec.hasEntry(gotoPos)) {
                    return false;
                }
                return true;
            case 165:
                boolean matched = true;
                switch (gotoPos) {
                    case 6: {
                        // The board is updated only when refs[0] has size 2. Code 6 otherwise does
                        // nothing but still reports handled.
                        if (BlockCodec.getSize((GameObject)gameObject.refs[0]) == 2) {
                            updateBoard(gameObject);
                            break;
                        }
                        break;
                    }
                    case 11: {
                        runPhase(gameObject);
                        break;
                    }
                    case 16: {
                        final GameObject key = findByKey2(findMove((GameObject)gameObject.refs[2]), Assembler.getChild2((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]));
                        // A set flag ends the branch right after descending. Option 20 applies
                        // only when the key's state is nonzero.
                        if (BlockCodec.isFlagSet(key)) {
                            descendToEnd((GameObject)gameObject.refs[2]);
                            break;
                        }
                        if (key.state != 0) {
                            applyOption(20, false, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[11]);
                        }
                        BoardLayout.setRange(7, 17, 8, -14, gameObject);
                        BoardLayout.alignTo(getMoveId(key), 2, (GameObject)gameObject.refs[0]);
                        break;
                    }
                    case 17: {
                        updateBoard(gameObject);
                        break;
                    }
                    case 35: {
                        // The result of isApplicable is ignored, and codes 35 and 36 report
                        // handled regardless.
                        Assembler.isApplicable(3, gameObject);
                        break;
                    }
                    case 36: {
                        Assembler.isApplicable(4, gameObject);
                        break;
                    }
                    default: {
                        matched = false;
                        break;
                    }
                }
                return matched == true;
            case 143:
                boolean delegated = false;
                // Code 26 is delegated only when the flag at the current index (ints[0]) is 1. The
                // mapped code from refs[6] is then processed against refs[0].
                if (gotoPos == 26 && ((int[])gameObject.refs[7])[gameObject.ints[0]] == 1) {
                    delegated = process(((int[])gameObject.refs[6])[gameObject.ints[0]], (GameObject)gameObject.refs[0]);
                }
                return delegated == true;
            case 80:
                boolean accepted = BlockCodec.hasEntry(gotoPos);
                // Only codes from -127 to -85 with no entry of their own are rerouted. They then
                // report the entry for -75.
                if (!accepted && gotoPos <= -85 && gotoPos >= -127) {
                    final GameObject root = Assembler.getRoot();
                    final GameObject stats = (GameObject)((GameObject)root.refs[10]).refs[17];
                    Assembler.applyBytes(root,Assembler.getRoot());
                    // The cast keeps the low 16 bits, and the same short is written and flagged.
                    final short code = (short)BoardLayout.getMaxArgs(gotoPos);
                    BlockCodec.writeShort(code);
                    BoardLayout.setFlag(code, stats);
                    accepted = BlockCodec.hasEntry(-75);
                }
                return accepted == true;
            case 68:
                boolean done = false;
                if (gotoPos == 80) {
                    BlockCodec.setActive(true, (GameObject)gameObject.refs[14]);
                    BoardLayout.setRange(7, 81, 3, 82, gameObject);
                    done = true;
                    Assembler.generateCode(gameObject);
                }
                else if (gotoPos == 81 || gotoPos == 82) {
                    Assembler.emitFixup(gameObject);
                    if (gotoPos == 81) {
                        final GameObject source = (GameObject)gameObject.refs[14];
                        // Covers ids 0 to 11. Stored values are one lower than those in source, so
                        // ints[0] of 3 is passed as 2.
                        for (int i = 0; i < 12; ++i) {
                            if (Assembler.containsId(i, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])) {
                                BoardLayout.setSlotValue(i, ((GameObject[])source.refs[16])[i].ints[0] - 1, (((GameObject[])source.refs[16])[i].ints[2] - 1), (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                            }
                        }
                        BoardLayout.setCellState(32, ((GameObject)gameObject.refs[14]).ints[2], 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                        BoardLayout.refreshCurrent(gameObject);
                        if ((GameObject)gameObject.refs[13] != null) {
                            BoardLayout.refreshLinked((GameObject)gameObject.refs[13]);
                        }
                    }
                    // Both 81 and 82 end by deactivating refs[14] and generating code. Only 81
                    // also copies slot values into the board.
                    BlockCodec.setActive(false, (GameObject)gameObject.refs[14]);
                    done = true;
                    Assembler.generateCode(gameObject);
                }
                if (!done && !BlockCodec.applyOpcode(gotoPos, gameObject)) {
                    return false;
                }
                return true;
            case 76:
                boolean acted = true;
                if (gotoPos == 27) {
                    if (BlockCodec.findRootMode(nextCell((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])) == 2) {
                        BlockCodec.registerPending(gameObject);
                    }
                    else {
                        BlockCodec.dispatch(nextCell((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]));
                        BoardLayout.processAction(gameObject);
                    }
                }
                else if (gotoPos == 32) {
                    runPhase(gameObject);
                }
                else {
                    acted = false;
                }
                return acted == true;
            case 151:
                boolean known = true;
                switch (gotoPos) {
                    case 7: {
                        BlockCodec.setState(1, gameObject);
                        break;
                    }
                    case 8: {
                        BlockCodec.setState(11, gameObject);
                        break;
                    }
                    case 9: {
                        // State 5 is chosen when findRootIndex7 of the next cell is 1, otherwise
                        // state 10.
                        BlockCodec.setState((BlockCodec.findRootIndex7(nextCell((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])) == 1) ? 5 : 10, gameObject);
                        break;
                    }
                    case 10: {
                        BlockCodec.setState(9, gameObject);
                        break;
                    }
                    case 12: {
                        BlockCodec.setState(2, gameObject);
                        break;
                    }
                    case 14: {
                        // Without a pending branch, code 14 does nothing yet still reports known.
                        if (BlockCodec.isPendingBranch((GameObject)gameObject.refs[5])) {
                            if (Assembler.isActive((GameObject)gameObject.refs[5])) {
                                setState(1, (GameObject)gameObject.refs[2]);
                                BoardLayout.handleEvent((GameObject)gameObject.refs[5]);
                                BoardLayout.setRange(0, 14, 8, -14, gameObject);
                                break;
                            }
                            setState(2, (GameObject)gameObject.refs[2]);
                            BlockCodec.resetNode((GameObject)gameObject.refs[5]);
                            BoardLayout.setRange(3, 14, 8, -14, gameObject);
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    case 33: {
                        Assembler.adjustCounter(1, (GameObject)gameObject.refs[2]);
                        break;
                    }
                    case 34: {
                        Assembler.adjustCounter(2, (GameObject)gameObject.refs[2]);
                        break;
                    }
                    default: {
                        known = false;
                        break;
                    }
                }
                return known == true;
            case 215:
                boolean performed = true;
                final GameObject active = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                if (gotoPos == 11) {
                    // The cell index is read and state 28 applied before the cell is dispatched.
                    BoardLayout.setCellState(28, getIndex(nextCell(active)), 0, active);
                    BlockCodec.dispatch(nextCell(active));
                    runPhase(gameObject);
                }
                else if (gotoPos == 27) {
                    BlockCodec.dispatch(nextCell(active));
                    // The conditions reread the next cell after dispatch.
                    if (BlockCodec.findRootIndex7(nextCell(active)) == 1 && BlockCodec.findRootMode(nextCell(active)) == 2) {
                        BoardLayout.setCellState(28, getIndex(nextCell(active)), 0, active);
                        BlockCodec.setState(5, gameObject);
                    }
                    else {
                        BoardLayout.wrapLines(gameObject);
                    }
                }
                else {
                    performed = false;
                }
                return performed == true;
            case 192:
                boolean selected = false;
                int nextKey = gotoPos;
                if (gotoPos == 55) {
                    selected = true;
                    Assembler.applyBytes(gameObject, Assembler.getRoot());
                    BoardLayout.setRange(7, 39, 1, 39, gameObject);
                    final Text text = new Text((Text)getElement(5, (GameObject)gameObject.refs[6]));
                    BoardLayout.setSelection(((GameObject)gameObject.refs[15]).ints[2], (GameObject)gameObject.refs[21]);
                    int category = BlockCodec.getOperandCategory(((GameObject) gameObject.refs[21]).ints[0]);
                    int offset = indexToOffset(category);

                    // Repeats until appendRecord returns false. offset comes from the operand
                    // category of refs[21].
                    while (BlockCodec.appendRecord(text, offset)) {}
                    BoardLayout.drawAt(text, 0, (GameObject)gameObject.refs[20]);
                    Assembler.releaseRecursive((GameObject)gameObject.refs[20]);
                }
                else if (gotoPos == 39) {
                    selected = true;
                    if (gameObject.status != 192) {
                        BoardLayout.reset(gameObject);
                    }
                    else {
                        BoardLayout.refreshStatus(gameObject);
                    }
                }
                else {
                    switch (gotoPos) {
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52: {
                            // selection is gotoPos minus 41, so 41 gives 0 and 52 gives 11.
                            int selection = 0;
                            switch (gotoPos) {
                                case 42: {
                                    selection = 1;
                                    break;
                                }
                                case 43: {
                                    selection = 2;
                                    break;
                                }
                                case 44: {
                                    selection = 3;
                                    break;
                                }
                                case 45: {
                                    selection = 4;
                                    break;
                                }
                                case 46: {
                                    selection = 5;
                                    break;
                                }
                                case 47: {
                                    selection = 6;
                                    break;
                                }
                                case 48: {
                                    selection = 7;
                                    break;
                                }
                                case 49: {
                                    selection = 8;
                                    break;
                                }
                                case 50: {
                                    selection = 9;
                                    break;
                                }
                                case 51: {
                                    selection = 10;
                                    break;
                                }
                                case 52: {
                                    selection = 11;
                                    break;
                                }
                            }
                            selected = true;
                            BoardLayout.setSelection(selection, (GameObject)gameObject.refs[21]);
                            // When the branch test fails, the lookup at 447 uses code 4 instead of
                            // the original code.
                            if (!Assembler.isTrueBranch((GameObject)gameObject.refs[21])) {
                                BoardLayout.setIndexed(2, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                                nextKey = 4;
                                break;
                            }
                            break;
                        }
                    }
                }
                // hasEntry(nextKey) is evaluated before selected is tested, so it runs for every
                // code, including codes already handled above. The other handlers test their flag
                // first and skip the lookup.
                if (!BlockCodec.hasEntry(nextKey) && !selected) {
                    return false;
                }
                return true;
            case 134:
                boolean consumed = false;
                int forwardKey = gotoPos;
                // Code 83 is not consumed. After setIndexed it is forwarded to applyOpcode as code
                // 4.
                if (gotoPos == 83) {
                    BoardLayout.setIndexed(10, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                    forwardKey = 4;
                }
                else if (gotoPos == 88) {
                    consumed = true;
                    gameObject.ints[5] = 1;
                    BoardLayout.applyState(false, (GameObject)gameObject.refs[15]);
                    Assembler.resetPhase((GameObject)gameObject.refs[10]);
                    Assembler.updateOutput(true, (GameObject)gameObject.refs[16]);
                    BoardLayout.setRange(7, 81, 3, 87, gameObject);
                }
                else if (gotoPos == 86 || gotoPos == 81) {
                    if (Assembler.isMarked((GameObject)gameObject.refs[16])) {
                        // Whether the board's refs[11] is null picks between the validated path
                        // and the plain entry path.
                        if (((GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[11]) != null) {
                            int i = Assembler.rowOf((GameObject) gameObject.refs[16]);
                            int j = Assembler.maxColumn((GameObject) gameObject.refs[16]);
                            int k = ((GameObject) gameObject.refs[16]).ints[2];
                            final Object none = null;
                            final GameObject board = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                            if (BoardLayout.isSlot(k, board) &&
                                    Assembler.matchesValue(i, board) &&
                                    BlockCodec.allIdle(j, board)) {
                                BlockCodec.configureIndices(j, k, i, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                                BoardLayout.setIndexed(11, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                                // This recursive call still has status 134, and code 4 matches no
                                // branch here, so it reaches applyOpcode(4). Afterwards 518 still
                                // runs.
                                process(4, gameObject);
                            }
                            else {
                                BoardLayout.resetControls(gameObject);
                                playSound(BlockCodec.getItemHeight((GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]).refs[11]), gameObject);
                                BoardLayout.setRange(7, 85, 1, 85, gameObject);
                            }
                        }
                        else {
                            int i = Assembler.rowOf((GameObject) gameObject.refs[16]);
                            int j = Assembler.maxColumn((GameObject) gameObject.refs[16]);
                            int k = ((GameObject) gameObject.refs[16]).ints[2];
                            // A row or column of -1 leaves the entry open. Marker 1 means the row
                            // is missing and 2 means only the column is.
                            if (i == -1 || j == -1) {
                                setMarker((i == -1) ? 1 : 2, (GameObject)gameObject.refs[16]);
                                playSound(48, gameObject);
                                BoardLayout.setRange(7, 85, 1, 85, gameObject);
                            }
                            else {
                                BoardLayout.applyState(true, (GameObject)gameObject.refs[15]);
                                gameObject.ints[5] = 0;
                                BlockCodec.configureIndices(j, k, i, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                                final Text message = new Text(BlockCodec.getText(47));
                                // Placeholders are filled in the order k, j, i. Each loop repeats
                                // until its call returns false.
                                while (Assembler.addRecord(message, k)) {}
                                while (BlockCodec.searchAndPatch(message, j)) {}
                                while (patchText(message, i)) {}
                                Assembler.releaseRecursive((GameObject)((GameObject)gameObject.refs[16]).refs[17]);
                                BoardLayout.drawAt(message, 6, (GameObject)gameObject.refs[10]);
                                BoardLayout.setRange(11, 83, 12, 88, gameObject);
                            }
                        }
                    }
                    else {
                        final int row = Assembler.rowOf((GameObject)gameObject.refs[16]);
                        BoardLayout.applyState(false, (GameObject)gameObject.refs[15]);
                        gameObject.ints[5] = 1;
                        BlockCodec.setActive(true, (GameObject)gameObject.refs[16]);
                        setMarker((row == -1) ? 1 : 2, (GameObject)gameObject.refs[16]);
                        BoardLayout.setRange(7, 81, 3, 87, gameObject);
                    }
                    // Every 81 or 86 path ends here and is consumed, so it is never forwarded.
                    BlockCodec.dispatchLink(BlockCodec.getText(99), (GameObject)gameObject.refs[12]);
                    consumed = true;
                }
                else if (gotoPos == 85) {
                    Assembler.resetPhase((GameObject)gameObject.refs[10]);
                    if (Assembler.isMarked((GameObject)gameObject.refs[16])) {
                        BoardLayout.applyState(false, (GameObject)gameObject.refs[15]);
                        BoardLayout.setRange(7, 81, 3, 87, gameObject);
                    }
                    else {
                        // ints[5] takes the values 0, 1 or 2 in this handler. The state is
                        // reapplied only when ints[5] is not 2, and it is then set to 1.
                        if (gameObject.ints[5] != 2) {
                            BoardLayout.applyState(true, (GameObject)gameObject.refs[15]);
                        }
                        gameObject.ints[5] = 1;
                        Assembler.emitFixup(gameObject);
                    }
                    Assembler.updateOutput(true, (GameObject)gameObject.refs[16]);
                    consumed = true;
                }
                else if (gotoPos == 87) {
                    // Code 87 is not marked consumed, so after this work it is also passed to
                    // applyOpcode.
                    BoardLayout.applyState(true, (GameObject)gameObject.refs[15]);
                    Assembler.resetPhase((GameObject)gameObject.refs[10]);
                    BoardLayout.resetControls(gameObject);
                    Assembler.emitFixup(gameObject);
                    BlockCodec.dispatchLink(BlockCodec.getText(99), (GameObject)gameObject.refs[12]);
                }
                else if (gotoPos == 18 || gotoPos == 19 || gotoPos == 20) {
                    // Codes 18 to 20 are not consumed either. They select a layout and are then
                    // also forwarded.
                    gameObject.ints[2] = 1;
                    // The mapping is 18 to 0, 19 to 1 and 20 to 2.
                    Assembler.selectLayout((gotoPos == 18) ? 0 : ((gotoPos == 19) ? 1 : ((gotoPos == 20) ? 2 : 4)), (GameObject)gameObject.refs[11]);
                }
                if (!consumed && !BlockCodec.applyOpcode(forwardKey, gameObject)) {
                    return false;
                }
                return true;
            case 207:
                int resultKey = gotoPos;
                boolean advanced = false;
                if (gotoPos == 96) {
                    // Each 96 with ints[5] below 2 aligns to the current line, increments ints[5]
                    // and counts as handled. Once ints[5] is 2 or more, the next 96 runs the full
                    // summary instead.
                    if (gameObject.ints[5] >= 2) {
                        final GameObject progress = (GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]).refs[1];
                        setAt(progress.ints[0], BoardLayout.mapIndex(BlockCodec.computeKind((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])), (int[])progress.refs[2]);
                        int level;
                        // computeSize values 0 to 3 map to levels 1 to 4, so a size of 2 gives
                        // level 3. Any other size gives -1, and that -1 is still passed to
                        // indexToOffset and fillRange.
                        switch (BlockCodec.computeSize((int[])progress.refs[1])) {
                            case 0: {
                                level = 1;
                                break;
                            }
                            case 1: {
                                level = 2;
                                break;
                            }
                            case 2: {
                                level = 3;
                                break;
                            }
                            case 3: {
                                level = 4;
                                break;
                            }
                            default: {
                                level = -1;
                                break;
                            }
                        }
                        // fillRange runs only when the summed counts reach the offset for the
                        // level.
                        if (BoardLayout.sumCounts((int[])progress.refs[2]) >= indexToOffset(level)) {
                            Assembler.fillRange(level, 0, (int[])progress.refs[1]);
                        }
                        final GameObject records = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[0];
                        final GameObject board = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                        final int row = BoardLayout.readRow((GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]).refs[1]);
                        boolean allIdle = true;
                        final Vector vector = (Vector)((GameObject)board.refs[10]).refs[3];
                        for (int k = 0; k < vector.size(); ++k) {
                            if (!Assembler.isIdle(BlockCodec.getSlotIndex((GameObject)vector.elementAt(k)), board)) {
                                allIdle = false;
                                break;
                            }
                        }
                        // incomplete stays true unless every non-6 entry is idle, ready and at
                        // depth 2. An empty vector passes all three loops, so the row is marked.
                        // The flag is OR-ed into records.refs[2][row], so a row once marked is
                        // never cleared here, and neither are the other flags set below.
                        boolean incomplete = true;
                        if (allIdle) {
                            boolean allReady = true;
                            // allReady holds the result for the most recent non-6 entry and the
                            // loop stops at the first entry that is not ready. It ends true only
                            // if every checked entry's leaf value is 1 or 6. Entries whose index
                            // is 6 are skipped in this loop and in the next one.
                            for (int i = 0; i < ((Vector)((GameObject)board.refs[10]).refs[3]).size(); ++i) {
                                final int index = getIndex((GameObject)((Vector)((GameObject)board.refs[10]).refs[3]).elementAt(i));
                                if (index != 6) {
                                    final int leafValue = getLeafValue(findByKey(index, (GameObject)board.refs[10]));
                                    final boolean ready = leafValue == 1 || leafValue == 6;
                                    allReady = ready;
                                    if (!ready) {
                                        break;
                                    }
                                }
                            }
                            if (allReady) {
                                incomplete = false;
                                for (int l = 0; l < ((Vector)((GameObject)board.refs[10]).refs[3]).size(); ++l) {
                                    final int index = getIndex((GameObject)((Vector)((GameObject)board.refs[10]).refs[3]).elementAt(l));
                                    if (index != 6) {
                                        if (Assembler.getDepth(findByKey(index, (GameObject)board.refs[10])) == 2) {
                                            continue;
                                        }
                                        incomplete = true;
                                        break;
                                    }
                                }
                            }
                        }
                        ((boolean[])records.refs[2])[row] |= !incomplete;
                        if (!BlockCodec.isSixState(board) && !BoardLayout.isNotPaired(board) && !Assembler.isTopLevel(board)) {
                            ((boolean[])records.refs[3])[row] |= true;
                        }
                        if (!Assembler.isComplete(board)) {
                            boolean single = ((GameObject)board.refs[3]).ints[0] == 1;
                            ((boolean[])records.refs[4])[row] |= true;
                            if (!single) {
                                ((boolean[])records.refs[1])[row] |= true;
                            }
                        }
                        // This is the same object as records, so slots 9 to 12 see the flags OR-ed
                        // into records.refs[1] to refs[4] earlier in this same pass.
                        final GameObject unlocks = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[0];
                        for (int slotIndex = 0; slotIndex < 13; ++slotIndex) {
                            boolean earned = false;
                            // Slots already set in unlocks.refs[0] are skipped, so markSlot runs
                            // at most once per slot over all passes.
                            if (!((boolean[])unlocks.refs[0])[slotIndex]) {
                                switch (slotIndex) {
                                    case 0: {
                                        // Slots 0 to 3 unlock at increasing thresholds of the same
                                        // size value. For example, a size of 2 earns slots 0 and
                                        // 1.
                                        earned = BlockCodec.computeSize((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[1]) > 0;
                                        break;
                                    }
                                    case 1: {
                                        earned = BlockCodec.computeSize((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[1]) > 1;
                                        break;
                                    }
                                    case 2: {
                                        earned = BlockCodec.computeSize((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[1]) > 2;
                                        break;
                                    }
                                    case 3: {
                                        earned = BlockCodec.computeSize((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[1]) > 3;
                                        break;
                                    }
                                    case 4: {
                                        // Slots 4 to 6 each need any one of three consecutive
                                        // counts to equal exactly 4. Slot 7 needs count 11, and
                                        // slot 8 needs all twelve counts.
                                        final int[] counts = (int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4];
                                        earned = (counts[2] == 4 || counts[3] == 4 || counts[4] == 4);
                                        break;
                                    }
                                    case 5: {
                                        final int[] counts = (int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4];
                                        earned = (counts[5] == 4 || counts[6] == 4 || counts[7] == 4);
                                        break;
                                    }
                                    case 6: {
                                        final int[] counts = (int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4];
                                        earned = (counts[8] == 4 || counts[9] == 4 || counts[10] == 4);
                                        break;
                                    }
                                    case 7: {
                                        earned = (((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4])[11] == 4);
                                        break;
                                    }
                                    case 8: {
                                        final int[] counts = (int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4];
                                        earned = (counts[0] == 4 && counts[1] == 4 && counts[2] == 4 && counts[3] == 4 && counts[4] == 4 && counts[5] == 4 && counts[6] == 4 && counts[7] == 4 && counts[8] == 4 && counts[9] == 4 && counts[10] == 4 && counts[11] == 4);
                                        break;
                                    }
                                    case 9: {
                                        // Slots 9 to 12 each look at rows 1 to 11 of one flag
                                        // array. Row 0 is never consulted, and the scan stops at
                                        // the first true flag.
                                        for (int k = 1; !earned && k < 12; ++k) {
                                            earned = ((boolean[])unlocks.refs[2])[k];
                                        }
                                        break;
                                    }
                                    case 10: {
                                        for (int k = 1; !earned && k < 12; ++k) {
                                            earned = ((boolean[])unlocks.refs[3])[k];
                                        }
                                        break;
                                    }
                                    case 11: {
                                        for (int k = 1; !earned && k < 12; ++k) {
                                            earned = ((boolean[])unlocks.refs[4])[k];
                                        }
                                        break;
                                    }
                                    case 12: {
                                        for (int k = 1; !earned && k < 12; ++k) {
                                            earned = ((boolean[])unlocks.refs[1])[k];
                                        }
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                            if (earned) {
                                Assembler.markSlot(slotIndex, unlocks);
                            }
                        }
                        BoardLayout.setIndexed(7, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                        resultKey = -12;
                        final GameObject stats = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17];
                        // The counter is incremented once per completed summary, before the check
                        // for exactly 5.
                        final int rounds = stats.ints[0] + 1;
                        stats.ints[0] = rounds;
                        // Only the pass that brings the counter to exactly 5 can yield -35. Every
                        // other pass reports -12.
                        if (rounds == 5 && BlockCodec.checkFlag((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[12])) {
                            resultKey = -35;
                        }
                    }
                    else {
                        BoardLayout.alignTo(BoardLayout.currentLine(gameObject), 6, (GameObject)gameObject.refs[10]);
                        gameObject.ints[5] = gameObject.ints[5] + 1;
                        advanced = true;
                    }
                }
                else if (gotoPos == 100) {
                    // As for status 110, code 100 reprocesses with the bottom code of refs[8]. The
                    // recursion ends only if that code is not 100 again.
                    advanced = process(Assembler.getBottom((GameObject)gameObject.refs[8]), gameObject);
                }
                if (!advanced && !BlockCodec.hasEntry(resultKey)) {
                    return false;
                }
                return true;
            case 208:
                // Code 4 also sets index 11, but the answer is always the lookup for the code
                // itself.
                if (gotoPos == 4) {
                    BoardLayout.setIndexed(11, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]);
                }
                return BlockCodec.hasEntry(gotoPos);
            case 211: {
                boolean responded = true;
                switch (gotoPos) {
                    case 11: {
                        BlockCodec.closeDialog(gameObject);
                        break;
                    }
                    case 37: {
                        // A confirmed dialog applies states 31, 9 and 12 in that order. Otherwise
                        // it closes if the current child already uses the chosen slot, or shows
                        // text 141 and waits for code 38.
                        if (isConfirmed((GameObject)gameObject.refs[6])) {
                            final GameObject board = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                            BoardLayout.setCellState(31, BlockCodec.getSlotIndex((GameObject)gameObject.refs[2]), ((GameObject)gameObject.refs[6]).ints[2], board);
                            final GameObject refreshed = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                            BoardLayout.setCellState(9, ((GameObject)gameObject.refs[6]).ints[2], 0, refreshed);
                            BoardLayout.setCellState(12, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                            BoardLayout.handleEvent(gameObject);
                            break;
                        }
                        if (BlockCodec.getSlotIndex(Assembler.getChild2((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])) == ((GameObject)gameObject.refs[6]).ints[2]) {
                            BlockCodec.closeDialog(gameObject);
                            break;
                        }
                        showText(BlockCodec.getText(141), 3, 6, 2, (GameObject)gameObject.refs[0]);
                        BoardLayout.setRange(7, 38, 8, -14, gameObject);
                        break;
                    }
                    case 38: {
                        Assembler.resetPhase((GameObject)gameObject.refs[0]);
                        Assembler.emitFixup(gameObject);
                        break;
                    }
                    default: {
                        responded = false;
                        break;
                    }
                }
                return responded == true;
            }
            case 223: {
                boolean shown = false;
                // The dialog is reset and stepped for every code, before the branch is known.
                // Unhandled codes still change state and then return false.
                final GameObject dialog = (GameObject)gameObject.refs[5];
                BoardLayout.applyState(true, (GameObject)dialog.refs[3]);
                BoardLayout.applyState(true, (GameObject)dialog.refs[5]);
                BlockCodec.stepState((GameObject)gameObject.refs[5]);
                if (gotoPos == 11) {
                    BlockCodec.setState(4, gameObject);
                    shown = true;
                }
                else if (gotoPos == 91) {
                    BoardLayout.setCellState(4, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
                    Assembler.resetPhase((GameObject)gameObject.refs[7]);
                    final GameObject current = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
                    Text message = BlockCodec.getText(58);
                    final int rank = BoardLayout.readRow((GameObject)((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[14]).refs[1]);
                    // The message is picked by priority: rank 0, then rank 1, then the state
                    // checks in order. If none applies, text 58 stays.
                    if (rank == 0) {
                        message = BlockCodec.getText(160);
                    }
                    else if (rank == 1) {
                        message = BlockCodec.getText(182);
                    }
                    else if (BlockCodec.isInState(0, current)) {
                        message = BlockCodec.getText(53);
                    }
                    else if (BlockCodec.isInState(1, current)) {
                        final Text built = new Text(BlockCodec.getText(54));
                        message = built;
                        final int value = current.ints[2];
                        while (patchText(built, value)) {}
                    }
                    else if (BlockCodec.isInState(2, current)) {
                        message = BlockCodec.getText(55);
                    }
                    else if (!BlockCodec.isInState(3, current)) {
                        message = BlockCodec.getText(56);
                    }
                    else if (BlockCodec.isInState(4, current)) {
                        final Text built = new Text(BlockCodec.getText(57));
                        message = built;
                        final int value = current.ints[0];
                        while (Assembler.addRecord(built, value)) {}
                        // Replace each placeholder token in the text until none is left
                        if (current.ints[3] != -1) {
                            final int extra = current.ints[3];
                            int position;
                            do {
                                // The token is reloaded and searched afresh each round. The loop
                                // ends only when indexOf reports -1, so each replaceAt must remove
                                // the token it found or the loop never ends.
                                final Text token = new Text(BlockCodec.loadText((short)181));
                                position = BlockCodec.indexOf(token, built);
                                if (position != -1) {
                                    // The replacement text index is offset by extra. For example,
                                    // extra 3 uses text 196.
                                    replaceAt(position, BlockCodec.getText(193 + extra), createByType(token.id), built);
                                }
                            } while (position != -1);
                        }
                        else if (current.ints[2] != -1) {
                            final int extra = current.ints[2];
                            int position;
                            do {
                                final Text token = new Text(BlockCodec.loadText((short)181));
                                position = BlockCodec.indexOf(token, built);
                                if (position != -1) {
                                    int labelIndex;
                                    // labelIndex is 22 plus extra, except that extra 7 uses 28
                                    // instead of 29. For example, extra 2 gives label 24.
                                    if (extra == 7) {
                                        labelIndex = 28;
                                    }
                                    else {
                                        labelIndex = 22 + extra;
                                    }
                                    replaceAt(position, Assembler.getLabel(labelIndex), createByType(token.id), built);
                                }
                            } while (position != -1);
                        }
                    }
                    BoardLayout.drawAt(message, 6, (GameObject)gameObject.refs[0]);
                    shown = true;
                    BoardLayout.setRange(7, 11, 1, 94, gameObject);
                    BoardLayout.applyState(true, (GameObject)gameObject.refs[6]);
                }
                else if (gotoPos == 92) {
                    Assembler.resetPhase((GameObject)gameObject.refs[7]);
                    BoardLayout.drawAt(BlockCodec.getText(43), 6, (GameObject)gameObject.refs[0]);
                    shown = true;
                    BoardLayout.setRange(11, 93, 12, 94, gameObject);
                    BoardLayout.applyState(true, (GameObject)gameObject.refs[6]);
                }
                else if (gotoPos == 94) {
                    Assembler.resetPhase((GameObject)gameObject.refs[5]);
                    BoardLayout.applyState(false, (GameObject)gameObject.refs[6]);
                    shown = true;
                    BlockCodec.closePanel(gameObject);
                }
                return shown == true;
            }
            case 137:
                boolean result = BlockCodec.hasEntry(gotoPos);
                // Codes -48 and -49 report the entry for -75 instead of their own.
                if (gotoPos == -48 || gotoPos == -49) {
                    result = BlockCodec.hasEntry(-75);
                }
                return result == true;
            case 77:
                // Code -14 sets ints[2] to 3 but, like every code, is still offered to the chain
                // below.
                if (gotoPos != 18 && gotoPos != 19 && gotoPos != 20) {
                    if (gotoPos == -14) {
                        gameObject.ints[2] = 3;
                    }
                }
                else {
                    gameObject.ints[2] = 1;
                    setState(1, (GameObject)gameObject.refs[18]);
                    final GameObject linked = (GameObject)gameObject.refs[20];
                    // Mirrors status 165 code 6: the linked board updates only when it has status
                    // 165 and size 2.
                    if (linked.status == 165 && BlockCodec.getSize((GameObject)linked.refs[0]) == 2) {
                        updateBoard(linked);
                    }
                    // Same layout mapping as for status 134: 18 to 0, 19 to 1 and 20 to 2.
                    Assembler.selectLayout((gotoPos == 18) ? 0 : ((gotoPos == 19) ? 1 : ((gotoPos == 20) ? 2 : 4)), (GameObject)gameObject.refs[11]);
                }
                // Tried in order: refs[19], then refs[20], then applyOpcode. The first that
                // returns true stops the chain.
                if (!process(gotoPos, (GameObject)gameObject.refs[19]) && !process(gotoPos, (GameObject)gameObject.refs[20]) && !BlockCodec.applyOpcode(gotoPos, gameObject)) {
                    return false;
                }
                return true;
            case 89:
                boolean detached = false;
                // Code 97 detaches and reports handled without consulting hasEntry.
                if (gotoPos == 97) {
                    detached = true;
                    Assembler.detach(gameObject);
                }
                if (!detached && !BlockCodec.hasEntry(gotoPos)) {
                    return false;
                }
                return true;
        }
        return BlockCodec.hasEntry(gotoPos);
    }
}
