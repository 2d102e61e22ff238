public final class ActionProcessor {

    /**
     * Scans every line of the grid in refs[5] and reports whether some cell lies after a cell
     * equal to context.ints[2] in its line. That cell must differ from ints[2] and must not be -1
     * or 8 to 11. Directions 0 and 2 walk backwards and 1 and 3 walk forwards. Directions 0 and 1
     * walk along ints[0], and 2 and 3 along ints[3].
     */
    public static boolean findNearestTarget(int direction, boolean updateState, GameObject context) {
        int stepSign = 1;
        int startX = 0;
        int limitX = 0;
        int axisCount;
        int bestAxisIndex = -1;
        int bestDistance = ((GameObject) context.refs[5]).ints[0];
        switch (direction) {
            case 0 -> {
                stepSign = -1;
                startX = ((GameObject) context.refs[5]).ints[0] - 1;
            }
            case 1 -> {
                limitX = ((GameObject) context.refs[5]).ints[0] - 1;
            }
            case 2 -> {
                stepSign = -1;
                startX = ((GameObject) context.refs[5]).ints[3] - 1;
                bestDistance = ((GameObject) context.refs[5]).ints[3];
            }
            case 3 -> {
                limitX = ((GameObject) context.refs[5]).ints[3] - 1;
                bestDistance = ((GameObject) context.refs[5]).ints[3];
            }
        }
        axisCount = (direction == 1 || direction == 0) ? ((GameObject) context.refs[5]).ints[3]
                : ((GameObject) context.refs[5]).ints[0];
        for (int axisIndex = 0; axisIndex < axisCount; ++axisIndex) {
            int startMarker = 0, currentMarker = -1;
            int innerBestDistance = (direction == 1 || direction == 0)
                    ? ((GameObject) context.refs[5]).ints[0]
                    : ((GameObject) context.refs[5]).ints[3];
            int foundSource = -1;
            int x = startX;
            do {
                int tileType = (direction == 1 || direction == 0)
                        ? Assembler.getCell(axisIndex, x, (GameObject) context.refs[5])
                        : Assembler.getCell(x, axisIndex, (GameObject) context.refs[5]);
                // Cells before the first match of ints[2] in a line are skipped. That first match
                // only arms the scan and leaves currentMarker at -1.
                if (startMarker == 0) {
                    startMarker = tileType == context.ints[2] ? 1 : 0;
                } else if (tileType == context.ints[2]) {
                    currentMarker = x;
                    innerBestDistance = (direction == 1 || direction == 0)
                            ? ((GameObject) context.refs[5]).ints[0]
                            : ((GameObject) context.refs[5]).ints[3];
                    foundSource = -1;
                } else if (tileType != context.ints[2] && tileType != -1 && tileType != 8 && tileType != 9 &&
                        tileType != 10 && tileType != 11) {
                    int distance = x - currentMarker;
                    if (distance < 0) distance = -distance;
                    if (distance < innerBestDistance) {
                        foundSource = tileType;
                        distance = x - currentMarker;
                        if (distance < 0) distance = -distance;
                        innerBestDistance = distance;
                    }
                }
                x += stepSign;
            } while ((direction == 0 || direction == 2) ? x > limitX : x < limitX);
            // Strict < lets the earlier line win a tie. A line with no candidate keeps the full
            // extent here, which equals the starting bestDistance, so it never wins.
            if (innerBestDistance < bestDistance) {
                bestDistance = innerBestDistance;
                // bestAxisIndex holds the winning cell value, not a line index, and that value is
                // what selectTarget receives.
                bestAxisIndex = foundSource;
            }
        }
        boolean result = bestAxisIndex != -1;
        if (result && updateState) {
            BoardLayout.selectTarget(bestAxisIndex, context);
        }
        return result;
    }

    public static Object nextItem(int index, GameObject context) {
        // -1 takes the cursor in ints[1] and advances it, while any other index reads without
        // moving the cursor. An index past the array throws ArrayIndexOutOfBoundsException.
        if (index == -1) {
            int value = context.ints[1];
            context.ints[1] = value + 1;
            index = value;
        }
        return ((Object[]) context.refs[3])[index];
    }

    public static void applyAction(int actionType, boolean reverse, GameObject context, GameObject owner) {
        switch (owner.status) {
            case 10 -> {
                switch (actionType) {
                    case 8 -> {
                        if (reverse) {
                            int[] source = (int[]) context.refs[1];
                            short[] destination = new short[3];
                            byte v0, v1, v2;
                            // With the low byte of state set, slots 4 to 6 are added as offsets.
                            // The sum is cut to a byte and read unsigned, so 200 + 100 gives 300,
                            // stored as 44.
                            if ((byte) context.state != 0) {
                                v0 = (byte) (source[0] + source[4]);
                                v1 = (byte) (source[1] + source[5]);
                                v2 = (byte) (source[2] + source[6]);
                            } else {
                                v0 = (byte) source[0];
                                v1 = (byte) source[1];
                                v2 = (byte) source[2];
                            }
                            destination[0] = (short) (v0 & 0xFF);
                            destination[1] = (short) (v1 & 0xFF);
                            destination[2] = (short) (v2 & 0xFF);
                            setPalette(destination, owner);
                        } else {
                            short[] source = (short[]) owner.refs[2];
                            int[] destination = (int[]) context.refs[1];
                            destination[4] = source[0];
                            destination[5] = source[1];
                            destination[6] = source[2];
                        }
                    }
                    default -> BoardLayout.applyDefaultAction(actionType, reverse, context, owner);
                }
            }
            case 104 -> {
                if (actionType == 7) {
                    // Same pattern as case 10 with one value: slot 0, plus slot 4 when the low
                    // byte of state is set.
                    if (reverse) {
                        int[] destination = (int[]) owner.refs[4];
                        for (int i = 0; i < 1; ++i) {
                            destination[i] = ((int[]) context.refs[1])[i];
                            if ((byte) context.state != 0) {
                                destination[i] += ((int[]) context.refs[1])[4 + i];
                            }
                        }
                        Assembler.setValue(destination[0], owner);
                    } else {
                        int[] source = new int[1];
                        source[0] = owner.ints[0];
                        for (int i = 0; i < 1; ++i) {
                            ((int[]) context.refs[1])[4 + i] = source[i];
                        }
                    }
                } else {
                    BoardLayout.applyDefaultAction(actionType, reverse, context, owner);
                }
            }
            // These statuses ignore every action, including the default handler.
            case 11, 14, 18, 22, 36, 39, 46, 47, 58, 59, 65, 72, 76, 79, 83, 108, 126,
                    141, 143, 151, 152, 157, 162, 165, 172, 186, 202, 209, 211, 215, 222, 223 -> {
            }
            case 55, 197, 216 -> BoardLayout.applyDefaultAction(actionType, reverse, context, owner);
            default -> {
                if (reverse) {
                    switch (actionType) {
                        case 13 -> {
                            short[] values = Assembler.getSumArray(context);
                            short x = values[0];
                            short y = values[1];
                            short width = values[2];
                            short height = values[3];
                            // Read before setBounds so addDelta gets the shift from the previous
                            // position; moving from (10, 5) to (30, 5) passes (20, 0).
                            short oldX = owner.count;
                            short oldY = owner.maxValue;
                            setBounds(x, y, width, height, owner);
                            Assembler.addDelta((short) (x - oldX), (short) (y - oldY), owner);
                        }
                        default -> BoardLayout.applyDefaultAction(actionType, reverse, context, owner);
                    }
                } else {
                    switch (actionType) {
                        case 13 -> setCoords(owner.count, owner.maxValue, owner.level, owner.index, context);
                        default -> BoardLayout.applyDefaultAction(actionType, reverse, context, owner);
                    }
                }
            }
        }
    }

    public static void refreshLinkedState(GameObject context) {
        BlockCodec.prepare(context);
        GameObject nextObject = (GameObject) nextItem(-1, (GameObject) context.refs[6]);
        context.refs[14] = nextObject;
    }

    public static void advanceState(GameObject sourceObject, GameObject sourceChild,
                                    GameObject modifierInfo) {
        // Status 87 follows its own table: mode 3 leads to 5 rather than 4, and mode 4 changes
        // nothing. Mode 5 sends code 14 for the opponent instead of code 13. Other modes leave
        // ints[4] unchanged in both tables.
        if (modifierInfo.status != 87) {
            int packetType = BlockCodec.findRootMode(sourceObject);
            if (packetType == 2) {
                sourceObject.ints[4] = 3;
                return;
            }
            if (packetType == 3) {
                sourceObject.ints[4] = 4;
                return;
            }
            if (packetType == 4) {
                sourceObject.ints[4] = 5;
                return;
            }
            if (packetType == 5) {
                GameObject networkHandler = (GameObject) ((GameObject) (GameObject) Assembler
                        .getRoot().refs[10]).refs[13];
                BoardLayout.sendValues(13, getIndex(Assembler.findRelated(getIndex(sourceObject), 3, sourceChild)),
                        getIndex(Assembler.findRelated(getIndex(sourceObject), 4, sourceChild)), networkHandler);
                sourceObject.ints[4] = 6;
                GameObject[] children = getChildren(sourceChild);
                // Children are compared by getIndex, not by reference. Every child other than the
                // source is marked 2, and the source is marked 1.
                for (int count = 0; count < BlockCodec.getBaseCount(sourceChild); ++count) {
                    GameObject child = children[count];
                    if (getIndex(child) != getIndex(sourceObject)) {
                        child.ints[7] = 2;
                        continue;
                    }
                    sourceObject.ints[7] = 1;
                    sourceObject.ints[1] = 1;
                }
            }
        } else {
            int packetType = BlockCodec.findRootMode(sourceObject);
            if (packetType == 2) {
                sourceObject.ints[4] = 3;
                return;
            }
            if (packetType == 3) {
                sourceObject.ints[4] = 5;
                return;
            }
            if (packetType == 5) {
                GameObject networkHandler = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
                BoardLayout.sendValues(14, getIndex(pickOpponent(sourceObject, sourceChild, modifierInfo)), 0,
                        networkHandler);
                sourceObject.ints[4] = 6;
                if (BlockCodec.findRootMode(pickOpponent(sourceObject, sourceChild, modifierInfo)) == 6) {
                    sourceObject.ints[7] = 3;
                    sourceObject.ints[2] = 0;
                }
                GameObject opponent = pickOpponent(sourceObject, sourceChild, modifierInfo);
                opponent.ints[7] = 2;
                opponent.ints[1] = 2;
            }
        }
    }

    /**
     * packedValues[0] is the length and packedValues[5] a wrap flag. With length 5, position -1
     * gives 4 when wrapping and 0 otherwise, and position 7 gives 0 when wrapping and 4 otherwise.
     * With length 0 and no wrap, an out-of-range position returns -1.
     */
    public static int clampIndex(int position, short[] packedValues) {
        int length = packedValues[0];
        if (position < 0) {
            return ((packedValues[5] != 0) ? (length - 1) : 0);
        }
        if (position >= length) {
            return ((packedValues[5] != 0) ? 0 : (length - 1));
        }
        return position;
    }

    /**
     * Returns true when the event is consumed.
     */
    public static boolean handleEvent(GameObject buttonObject, int eventType, int eventCode, GameObject state) {
        if (eventType == -114) {
            BlockCodec.handleBack(state);
            return true;
        }
        if (eventType == -128) {
            if ((GameObject) state.refs[5] != null) {
                boolean selected = eventCode != 0;
                showPanel(selected, false, (GameObject) state.refs[5]);
                showPanel(selected, false, (GameObject) state.refs[6]);
            }
            // A focus change updates both panels but returns false, leaving the event unconsumed.
            return false;
        }
        if (eventType == -125) {
            boolean beforeFrame;
            boolean afterFrame = ((GameObject) state.refs[5]) != null &&
                    containsInChain(buttonObject, (GameObject) state.refs[5]);
            boolean frameSelected = ((GameObject) state.refs[6]) != null &&
                    containsInChain(buttonObject, (GameObject) state.refs[6]);
            // Only codes 0 and 3 post -111, and only when the button sits in the chain of either
            // panel.
            if (0 != eventCode && 3 != eventCode) {
                beforeFrame = false;
            } else {
                beforeFrame = afterFrame || frameSelected;
            }
            if (beforeFrame) {
                BoardLayout.postEvent(state, -111, 1, state);
            }
        } else if (eventType == -121 || eventType == -120 || eventType == -119) {
            int direction = 0;
            // With shorts[1] set, codes 1 and 2 move the selection; otherwise codes 3 and 4 do.
            if (state.shorts[1] != 0) {
                if (eventCode == 1) {
                    direction = -1;
                } else if (eventCode == 2) {
                    direction = 1;
                }
            } else if (eventCode == 3) {
                direction = -1;
            } else if (eventCode == 4) {
                direction = 1;
            }
            if (direction != 0) {
                // With no items there is nothing to move to, yet the key is still reported as
                // consumed.
                if (state.ints[1] <= 0) {
                    return true;
                }
                if ((GameObject) state.refs[5] != null) {
                    GameObject container = direction == 1
                            ? (GameObject) state.refs[5]
                            : (GameObject) state.refs[6];
                    // Only -121 activates with false; -120 and -119 pass true.
                    boolean useMatched = -121 != eventType;
                    BoardLayout.activate(useMatched, container);
                } else if (-121 == eventType) {
                    BoardLayout.postEvent(state, -111, 1, state);
                }
                if (eventType == -119) {
                    if (state.status != 52) {
                        BoardLayout.moveSelection(direction, true, state);
                    } else {
                        BoardLayout.moveSelection(direction, true, state);
                    }
                }
                return true;
            }
            // Keys that are not moves are matched against the low byte of each item's shorts[4].
            // The first match is selected and activated. When hasFlag holds, items with shorts[1]
            // zero are skipped.
            if (state.status == 52) {
                boolean useLast = hasFlag(state);
                for (int index = 0; index < (state).ints[1]; ++index) {
                    GameObject container = ((GameObject[]) state.refs[4])[index];
                    if ((container.shorts[1] != 0 || !useLast) && eventCode == (byte) container.shorts[4]) {
                        BoardLayout.selectItem(index, true, true, true, state);
                        boolean useMatched = -121 != eventType;
                        BoardLayout.activate(useMatched, container);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void layoutBoard(GameObject boardObject) {
        // A value of 0 leaves the board untouched, while 1 and 2 switch between the two sets of
        // views.
        if (boardObject.ints[3] == 0) {
            return;
        }
        Assembler.removeChildren((GameObject) boardObject.refs[21]);
        boolean twoPlayer = boardObject.ints[3] == 2;
        BoardLayout.setVisible(twoPlayer, (GameObject) boardObject.refs[20]);
        BoardLayout.setVisible(twoPlayer, (GameObject) boardObject.refs[10]);
        boolean onePlayer = boardObject.ints[3] == 1;
        BoardLayout.setVisible(onePlayer, (GameObject) boardObject.refs[19]);
        BoardLayout.setVisible(onePlayer, (GameObject) boardObject.refs[9]);
        Text randomText = new Text(BlockCodec.getLabelData(((GameObject) boardObject.refs[18])));
        BoardLayout.setText(randomText, ((GameObject) boardObject.refs[17]));
        BoardLayout.setVisible(false, ((GameObject) boardObject.refs[18]));
        BoardLayout.setVisible(false, ((GameObject) boardObject.refs[11]));
        // The pieces are attached only when neither has a parent, so a piece already attached
        // elsewhere is not moved.
        if (!Assembler.hasParent(((GameObject) boardObject.refs[12])) && !Assembler.hasParent((GameObject) boardObject.refs[13])) {
            BoardLayout.addChild((GameObject) boardObject.refs[21], ((GameObject) boardObject.refs[12]));
            BoardLayout.addChild((GameObject) boardObject.refs[21], ((GameObject) boardObject.refs[13]));
        }
        // If either piece sits under another parent, setLaidOut is not called and no positions are
        // set.
        if (BlockCodec.getParent((GameObject) boardObject.refs[12]) != (GameObject) boardObject.refs[21] ||
                BlockCodec.getParent((GameObject) boardObject.refs[13]) != (GameObject) boardObject.refs[21]) {
            return;
        }
        BlockCodec.setLaidOut(true, boardObject);
        // Center both pieces horizontally in the board and vertically on row 19
        Assembler.setPosition((short) ((BlockCodec.getWidth((GameObject) boardObject.refs[21]) -
                        BlockCodec.getWidth((GameObject) boardObject.refs[12])) / 2),
                (short) (BlockCodec.getTop(((GameObject) boardObject.refs[19])) +
                        (getHeight((GameObject) boardObject.refs[19]) - getHeight((GameObject) boardObject.refs[12])) /
                                2), (GameObject) boardObject.refs[12]);
        // Board width 240 and piece width 100 give x 70. Row top 50, row height 40 and piece
        // height 20 give y 60.
        Assembler.setPosition((short) ((BlockCodec.getWidth((GameObject) boardObject.refs[21]) -
                        BlockCodec.getWidth((GameObject) boardObject.refs[13])) / 2),
                (short) (BlockCodec.getTop(((GameObject) boardObject.refs[19])) +
                        (getHeight((GameObject) boardObject.refs[19]) - getHeight((GameObject) boardObject.refs[13])) /
                                2), (GameObject) boardObject.refs[13]);
    }

    public static short computeOffset(GameObject context) {
        GameObject scrollBoundary = Assembler.getScrollBoundary(context);
        short boundaryHeight = BoardLayout.getOrigin(scrollBoundary);
        GameObject selector = Assembler.getSelector(context);
        // Right edge of the boundary minus the selector's origin, cut to a short. Width 200,
        // origin 10 and selector origin 30 give 180.
        return (short) ((BlockCodec.getWidth(scrollBoundary) + boundaryHeight) -
                BoardLayout.getOrigin(selector));
    }

    public static void initState(GameObject context) {
        short status = context.status;
        switch (status) {
            case 103 -> {
                // The old refs[13] and refs[14] are released before replacement. refs[18] is built
                // only after both new objects exist, because it takes them as arguments.
                releaseAll((GameObject) ((GameObject) context.refs[6]).refs[0]);
                if ((GameObject) context.refs[13] != null) {
                    BlockCodec.release(((GameObject) context.refs[13]));
                    context.refs[13] = null;
                }
                context.refs[13] = new GameObject(200);
                if ((GameObject) context.refs[14] != null) {
                    BlockCodec.release(((GameObject) context.refs[14]));
                    context.refs[14] = null;
                }
                context.refs[14] = new GameObject(112);
                context.refs[0] = null;
                context.refs[0] = new GameObject(188);
                context.refs[18] = null;
                context.refs[18] = new GameObject(((GameObject) context.refs[14]), ((GameObject)
                        context.refs[13]), 231);
                context.refs[17] = null;
                context.refs[17] = new GameObject(150);
                // The inner refs[1] of the new refs[14] is released, then rebuilt from the two
                // arrays of the root's refs[10].refs[17].
                BlockCodec.release(((GameObject) ((GameObject) context.refs[14]).refs[1]));
                ((GameObject) context.refs[14]).refs[1] = null;
                ((GameObject) context.refs[14]).refs[1] = (new GameObject(((int[]) ((GameObject)
                        ((GameObject) Assembler.getRoot().refs[10]).refs[17]).refs[1]),
                        ((int[]) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).refs[4])));
            }
            case 125 -> {
                initState(((GameObject) context.refs[10]));
            }
            default -> {
                // Every other status clears the whole refs[4] array and refs[2].ints[0].
                for (int count = 0; count < ((int[]) context.refs[4]).length; ++count) {
                    ((int[]) context.refs[4])[count] = 0;
                }
                ((GameObject) context.refs[2]).ints[0] = 0;
            }
        }
    }

    public static void releaseAll(GameObject context) {
        int count = 0;
        // Only the first ints[0] entries of refs[0] are touched.
        for (; count < context.ints[0]; ++count) {
            setDirty(false, ((GameObject[]) context.refs[0])[count]);
        }
    }

    public static void scrollTowardTarget(GameObject context) {
        // Does nothing unless ints[1] of refs[1] is set and the content is larger than the view.
        if (((GameObject) context.refs[1]).ints[1] != 0 && BlockCodec.getContentExtent((GameObject) context.refs[1]) >
                BlockCodec.getViewExtent((GameObject) context.refs[1])) {
            int distance = getHeight((GameObject) context.refs[2]) - getHeight((GameObject) context.refs[0]);
            GameObject scrollObject = (GameObject) context.refs[1];
            short[] offsets = new short[2];
            BoardLayout.computeOffset(offsets, Assembler.getSelector(scrollObject), false, (GameObject) scrollObject.refs[7]);
            int proportion = 0;
            // Scroll progress as a 16.16 fixed-point fraction
            if (scrollObject.shorts[1] != 0) {
                short maxScroll = Assembler.getMaxScroll(scrollObject);
                if (getHeight((GameObject) scrollObject.refs[7]) < maxScroll) {
                    // Offsets are negative when scrolled, hence the negation. The long shift
                    // matters because 32768 << 16 does not fit in an int. With offset -50,
                    // maxScroll 300 and view 200, (50 << 16) / 100 gives 32768, half of 65536.
                    proportion = (int) (((long) -offsets[1] << 16) / (maxScroll -
                            getHeight((GameObject) scrollObject.refs[7])));
                }
            } else {
                short maxScroll = computeOffset(scrollObject);
                if (BlockCodec.getWidth(((GameObject) scrollObject.refs[7])) < maxScroll) {
                    proportion = (int) (((long) -offsets[0] << 16) / (maxScroll -
                            BlockCodec.getWidth(((GameObject) scrollObject.refs[7]))));
                }
            }
            // With distance 80 and proportion 32768 the result is 40. The next line caps it at
            // distance when the offset runs past the range.
            short scrolledDistance = (short) ((proportion * distance) >> 16);
            if (scrolledDistance > distance) scrolledDistance = (short) distance;
            Assembler.setPosition(getLeft((GameObject) context.refs[0]), scrolledDistance,
                    ((GameObject) context.refs[0]));
        }
    }

    public static void setBounds2(short x, short y, short width, short height, GameObject context) {
        context.maxValue = x;
        context.level = y;
        context.phase = width;
        context.count = height;
    }

    public static void addMarker(int sourceRow, int sourceCol, int destRow, int destCol,
                                 GameObject context) {
        ((GameObject[]) context.refs[19])[context.ints[5]] = new GameObject(10);
        BoardLayout.addChild((GameObject) context.refs[12], ((GameObject[]) context.refs[19])[context.ints[5]]);
        // Equal rows give a marker 3 wide spanning the columns, and equal columns give one 4 high
        // spanning the rows. Each is centered in its cell, so a cell size of 20 puts a 3-wide
        // marker 8 in. Columns 2 and 5 with cell height 16 give a length of 3 * 16 + 4 = 52. When
        // neither matches, the marker is still added, colored and counted, but never placed or
        // sized.
        if (sourceRow == destRow) {
            Assembler.setPosition((short) (context.level + sourceRow * BlockCodec.getAltOpcodeB(context) +
                            (BlockCodec.getAltOpcodeB(context) - 3) / 2),
                    (short) (context.phase + (sourceCol < destCol ? sourceCol : destCol) *
                            BoardLayout.getCellHeight(context) + (BoardLayout.getCellHeight(context) - 4) / 2),
                    ((GameObject[]) context.refs[19])[context.ints[5]]);
            BlockCodec.setSize((short) 3, (short) (((destCol - sourceCol) < 0
                            ? -(destCol - sourceCol)
                            : (destCol - sourceCol)) * BoardLayout.getCellHeight(context) + 4),
                    ((GameObject[]) context.refs[19])[context.ints[5]]);
        } else if (sourceCol == destCol) {
            Assembler.setPosition((short) (context.level +
                            (sourceRow < destRow ? sourceRow : destRow) * BlockCodec.getAltOpcodeB(context) +
                            (BlockCodec.getAltOpcodeB(context) - 3) / 2),
                    (short) (context.phase + sourceCol * BoardLayout.getCellHeight(context) +
                            (BoardLayout.getCellHeight(context) - 4) / 2),
                    ((GameObject[]) context.refs[19])[context.ints[5]]);
            BlockCodec.setSize((short) (((destRow - sourceRow) < 0
                            ? -(destRow - sourceRow)
                            : (destRow - sourceRow)) * BlockCodec.getAltOpcodeB(context) + 3),
                    (short) 4, ((GameObject[]) context.refs[19])[context.ints[5]]);
        }
        resetUnit(Assembler.makeColor(0, 0, 0), ((GameObject[])
                context.refs[19])[context.ints[5]]);
        context.ints[5] = context.ints[5] + 1;
    }

    /**
     * position advances only locally, so the caller's value does not change. A position + count
     * past the data throws.
     */
    public static String readString(Text source, int position, int count) {
        char[] characters = new char[count];
        int index = 0;
        for (; index < count; ++index) {
            characters[index] = (char) source.data[position++];
        }
        return new String(characters);
    }

    public static void stepState(GameObject context) {
        switch (context.status) {
            // The counter at index ints[0] is decremented but never below 0, and the index is then
            // set to 6.
            case 233 -> {
                if (((int[]) context.refs[0])[context.ints[0]] > 0) {
                    ((int[]) context.refs[0])[context.ints[0]]--;
                }
                context.ints[0] = 6;
            }
            case 6 -> context.state = 0;
            case 82 -> {
                // beginRound runs only while ints[3] is 0, and ints[3] is set to 10 right after.
                if (context.ints[3] == 0) {
                    BoardLayout.beginRound(context);
                }
                context.ints[3] = 10;
                context.ints[2] = context.ints[2] + 1;
            }
            case 158 -> {
                context.state = 0;
                // The first step stores refs[0][1] and sends 21; every later step sends 10.
                if (context.ints[0] == 0) {
                    context.ints[0] = 1;
                    context.ints[1] = ((int[]) context.refs[0])[1];
                    BoardLayout.sendValues(21, 0, 0, (GameObject) ((GameObject)
                            Assembler.getRoot().refs[10]).refs[13]);
                } else {
                    context.ints[0] = 2;
                    BoardLayout.sendValues(10, 0, 0, (GameObject) ((GameObject)
                            Assembler.getRoot().refs[10]).refs[13]);
                }
            }
            case 182 -> {
                // Steps the selected child and then sets the index to -1, so a second call before
                // it is reset throws.
                stepState(((GameObject[]) context.refs[0])[context.ints[0]]);
                context.ints[0] = -1;
            }
            default -> {
                GameObject target = context;
                target.ints[3] = 8;
                target.ints[2] = target.ints[2] + 1;
            }
        }
    }

    public static short mapCharCode(short charCode, boolean selected, GameObject context) {
        // Masking reads the short as unsigned, so codes above 32767 still match the cases.
        int code = charCode & '\uffff';
        return switch (code) {
            case 10, 13, 255, 31, 29 -> (short) 0;
            // 160 is the Latin-1 no-break space. 173, the soft hyphen, shows as '-' only when
            // selected.
            case 160, 30 -> (short) ' ';
            case 173 -> selected ? (short) '-' : (short) 0;
            default -> charCode;
        };
    }

    public static void updateProductMatch(int mode, GameObject context) {
        // Stored first, so the mode is kept even when the flag check returns early.
        context.ints[4] = mode;
        if (!BlockCodec.isFlagSet(context)) {
            return;
        }
        // The product list is loaded once and cached in refs[2]. When the text is not valid it
        // stays null and is loaded again on the next call.
        if ((Text[]) context.refs[2] == null) {
            Text priceText = new Text(makeText(makeText(("MG_PRODUCTS"))));
            int delimiterCount;
            if (Assembler.isValid(priceText)) {
                Text delimiter = new Text(makeText(","));
                GameObject splitInput = new GameObject(priceText, delimiter);
                delimiterCount = BoardLayout.countTokens(splitInput);
                context.refs[2] = Assembler.splitTokens(splitInput, delimiterCount, context);
            } else {
                delimiterCount = 0;
            }
            // Mode 2 copies every entry in order, so storageIndex ends equal to delimiterCount.
            if (context.ints[4] == 2) {
                int index;
                int storageIndex = 0;
                Text[] newList = new Text[delimiterCount];
                index = 0;
                for (; index < delimiterCount; ++index) {
                    newList[index] = null;
                    newList[storageIndex++] = ((Text[]) context.refs[2])[index];
                }
                context.refs[2] = null;
                context.refs[2] = newList;
                delimiterCount = storageIndex;
            }
            context.ints[2] = delimiterCount;
            context.ints[5] = delimiterCount;
        }
        // The wanted list comes from the first item of refs[0].refs[0] and is cached the same way.
        if ((Text[]) context.refs[3] == null) {
            Text emailText = (Text) nextItem(0, (GameObject) ((GameObject)
                    context.refs[0]).refs[0]);
            Text delimiter = new Text(makeText(","));
            GameObject splitInput = new GameObject(emailText, delimiter);
            context.ints[3] = BoardLayout.countTokens(splitInput);
            context.refs[3] = Assembler.splitTokens(splitInput, context.ints[3], context);
        }
        boolean found = false;
        // Matches when any wanted token equals any product byte for byte. An empty product list
        // always resets the mode to 0.
        if (context.ints[2] > 0) {
            int index = 0;
            for (; !found && index < context.ints[3]; ++index) {
                Text need = ((Text[]) context.refs[3])[index];
                int productIndex = 0;
                for (; productIndex < context.ints[2]; ++productIndex) {
                    if (BlockCodec.equalBytes(((Text[]) context.refs[2])[productIndex], need)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (!found) {
            context.ints[4] = 0;
        }
    }

}
