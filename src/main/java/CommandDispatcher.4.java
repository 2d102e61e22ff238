/**
 * Builds the visual layout of a grid panel under a parent node. It sizes and centres the content
 * node, then scans the cell grid in refs[5] to find the bounding box of all occupied cells and of
 * each of 12 groups. From that it places group frames and labels, creates one tile or colour box
 * per cell, and emits runs of horizontal and vertical border pieces. The steps in layoutBoard must
 * run in their written order, because the originX and originY values computed from the bounding
 * box feed every later placement. panel.values[0] is shared by both border passes as a running
 * count of emitted pieces, and for kind 81 it also indexes refs[6]. resolveOwner walks refs[0]
 * links up through nodes of kind 82 and returns refs[1] of the first node of any other kind.
 */
public final class CommandDispatcher {

    /**
     * Precondition: refs[5] is the grid, with its row count in values[0] and column count in
     * values[3]. refs[11] is the outer node and refs[12] the content node placed inside it. Kind
     * 81 uses the refs[33], refs[27], refs[8] and refs[24] arrays, while the other kinds use
     * refs[16] and refs[26].
     */
    public static void layoutBoard(final GameObject parent, final GameObject panel) {
        // The panel's node refs[2] is attached under the parent first, so that everything built
        // below hangs from a node that is already in the parent's tree.
        CellPurger.attachChildNode(parent, (GameObject) panel.refs[2]);
        BlockCodec.propagateFlag(false, panel);
        CellPurger.flushState(panel);
        final short tick = panel.kind;
        // Kind 186 first enlarges the content node, adding 72 to its getWidthOf value and 76 to
        // its getStateFlag value, then arranges slots and calls propagateFlag(false) on refs[25].
        // Kind 203 only arranges slots, and every other kind skips both steps.
        if (tick != 186) { if (tick == 203) {
            arrangeSlots(panel);
        }} else {
            final GameObject slot = (GameObject) panel.refs[12];
            BytecodeEmitter.setSize((short) (CellPurger.getWidthOf((GameObject) panel.refs[12]) + 72),
                    (short) (getStateFlag((GameObject) panel.refs[12]) + 76), slot);
            arrangeSlots(panel);
            BlockCodec.propagateFlag(false, (GameObject) panel.refs[25]);
        }
        final GameObject slot = (GameObject) panel.refs[12];
        // Centres the content node in the outer node by taking half of each size difference. For
        // example, an outer width of 400 and an inner width of 300 give x = 50.
        setPosition((short) ((CellPurger.getWidthOf((GameObject) panel.refs[11]) - CellPurger.getWidthOf((GameObject) panel.refs[12])) / 2),
                (short) ((getStateFlag((GameObject) panel.refs[11]) - getStateFlag((GameObject) panel.refs[12])) / 2), slot);
        // Bounding box of all occupied cells, and of each of the 12 groups
        short minX = (short) ((GameObject) panel.refs[5]).values[3];
        // The minimum starts at the grid size and the maximum at 0, so the first occupied cell
        // overwrites both. If no cell is occupied, the bounds keep these starting values and the
        // arithmetic below uses them unchanged.
        short maxX = 0;
        short minY = (short) ((GameObject) panel.refs[5]).values[0];
        short maxY = 0;
        // Holds per-group bounds indexed by group number 0 to 11, all seeded the same way as the
        // overall bounds.
        final int[] minXs = new int[12];
        final int[] maxXs = new int[12];
        final int[] minYs = new int[12];
        final int[] maxYs = new int[12];
        for (int idx = 0; idx < 12; ++idx) {
            minXs[idx] = ((GameObject) panel.refs[5]).values[3];
            minYs[idx] = ((GameObject) panel.refs[5]).values[0];
            maxXs[idx] = 0;
            maxYs[idx] = 0;
        }
        // This is a row-major scan over every cell of the grid.
        for (short row = 0; row < ((GameObject) panel.refs[5]).values[0]; ++row) { for (short col = 0; col < ((GameObject) panel.refs[5]).values[3]; ++col) {
            final int group = CellPurger.lookupIndex(col, row, (GameObject) panel.refs[5]);
            // A negative lookup marks a cell with no group, and such a cell affects no bounds.
            if (group <= -1) { continue; }
            if (col < minX) { minX = col; }
            if (row < minY) { minY = row; }
            if (col > maxX) { maxX = col; }
            if (row > maxY) { maxY = row; }
            // For an occupied cell that is not special, work is done only while hasEntry reports
            // false for its group. Kind 81 then creates a fresh node in refs[33][group] under the
            // content node, and the other kinds apply applyKindLayout to the group's item in
            // refs[16].
            if (!isSpecialKind(col, row, (GameObject) panel.refs[5]) && !CellPurger.hasEntry(group, panel)) {
                if (panel.kind != 81) {
                    BytecodeEmitter.applyKindLayout((GameObject) panel.refs[12], ((GameObject[]) panel.refs[16])[group]);
                } else {
                    ((GameObject[]) panel.refs[33])[group] = new GameObject(0);
                    CellPurger.attachChildNode((GameObject) panel.refs[12], ((GameObject[]) panel.refs[33])[group]);
                }
            }
            if (col < minXs[group]) { minXs[group] = col; }
            if (row < minYs[group]) { minYs[group] = row; }
            if (col > maxXs[group]) { maxXs[group] = col; }
            if (row > maxYs[group]) { maxYs[group] = row; }
        }}
        // Content size is the cell span times the cell size, with getSizeB per column and getSizeA
        // per row. For example, occupied columns 2 to 5 with getSizeB 20 give (5-2+1)*20 = 80.
        panel.contentWidth = (short) ((maxX - minX + 1) * getSizeB(panel));
        panel.contentHeight = (short) ((maxY - minY + 1) * getSizeA(panel));
        // This centres the occupied columns horizontally. For example, with content width 200,
        // getSizeB 20, minX 2 and maxX 5, originX = (200-20*8)/2 = 20. Column 2 then starts at 60
        // and column 5 ends at 140, which leaves 60 on both sides.
        panel.originX = (short) ((CellPurger.getWidthOf((GameObject) panel.refs[12]) - getSizeB(panel) * (maxX + minX + 1)) / 2);
        // This centres the occupied rows in the same way. Before halving, it also subtracts the
        // difference between getAdjustedKey and contentHeight from the height. After halving, it
        // adds getSentinel.
        panel.originY = (short) ((getStateFlag((GameObject) panel.refs[12]) - (BlockCodec.getAdjustedKey(panel) - panel.contentHeight) - getSizeA(panel) * (maxY + minY + 1)) / 2
                + BlockCodec.getSentinel(panel));
        // Records the top-left occupied cell for later use.
        panel.firstCol = minX;
        panel.firstRow = minY;
        // Repeats the centring offsets computed for refs[12] and mirrors them into offsets[0] and
        // offsets[1].
        panel.offsetX = (short) ((CellPurger.getWidthOf((GameObject) panel.refs[11]) - CellPurger.getWidthOf((GameObject) panel.refs[12])) / 2);
        panel.offsetY = (short) ((getStateFlag((GameObject) panel.refs[11]) - getStateFlag((GameObject) panel.refs[12])) / 2);
        panel.offsets[0] = panel.offsetX;
        panel.offsets[1] = panel.offsetY;
        // This second pass uses the per-group bounds to size each group's visuals. A group that
        // was never seen keeps its inverted starting bounds.
        for (int idx = 0; idx < 12; ++idx) {
            final int groupMinX = minXs[idx];
            final int groupMinY = minYs[idx];
            final int groupMaxX = maxXs[idx];
            final int groupMaxY = maxYs[idx];
            if (panel.kind != 81) {
                if (CellPurger.hasEntry(idx, panel)) {
                    final GameObject item = ((GameObject[]) panel.refs[16])[idx];
                    // The frame extends 56 pixels past the cells on the left and right, which is
                    // why the width adds 112. It also starts 5 pixels above the first row, which
                    // is why the height adds 5, so its bottom edge lands exactly on the group's
                    // last row line.
                    final short x0 = (short) (groupMinX * getSizeB(panel) + panel.originX - 56);
                    final short y0 = (short) (groupMinY * getSizeA(panel) + panel.originY - 5);
                    final short w = (short) ((groupMaxX - groupMinX + 1) * getSizeB(panel) + 112);
                    final short h = (short) ((groupMaxY - groupMinY + 1) * getSizeA(panel) + 5);
                    setPosition(x0, y0, (GameObject) item.refs[2]);
                    BytecodeEmitter.setSize(w, h, (GameObject) item.refs[2]);
                    // The sprite and slot are refreshed only after the frame refs[2] has its final
                    // position and size.
                    updateSprite(idx, panel);
                    BytecodeEmitter.renderSlot(idx, panel);
                    final GameObject item2 = ((GameObject[]) panel.refs[16])[idx];
                    // The label text is loaded on every call, but it is used only when the label
                    // nodes do not exist yet.
                    final Buffer labelBuf = BlockCodec.loadStringById(CellPurger.resolveKey(idx, false));
                    // A null refs[18] means this item has never received its label. On later
                    // layouts the whole creation block is skipped, and only the frame is moved and
                    // resized.
                    if ((GameObject) item2.refs[18] == null) {
                        // The label width is measured with the font node refs[3], so the label can
                        // be centred inside the strip below.
                        final int labelWidth = BytecodeEmitter.readStoredValue(labelBuf, (GameObject) item2.refs[3]);
                        final GameObject newBox = new GameObject(29);
                        item2.refs[11] = newBox;
                        CellPurger.attachChildNode((GameObject) item2.refs[2], (GameObject) item2.refs[11]);
                        final GameObject boxToColor = (GameObject) item2.refs[11];
                        BytecodeEmitter.setVector3(makeColor(0, 0, 0), boxToColor);
                        final GameObject boxToPlace = (GameObject) item2.refs[11];
                        // The black box sits in a strip at the bottom of the frame, starting at x
                        // 56 and placed one row height plus 4 above the frame's bottom. Its width
                        // is the frame width minus 112, so it spans exactly the group's cell
                        // columns. For example, a frame 192 wide gives a box 80 wide.
                        setPosition((short) 56, (short) (getStateFlag((GameObject) item2.refs[2]) - (CellPurger.getRowHeight((GameObject) item2.refs[3]) + 4)), boxToPlace);
                        final GameObject boxToSize = (GameObject) item2.refs[11];
                        BytecodeEmitter.setSize((short) (CellPurger.getWidthOf((GameObject) item2.refs[2]) - 112), (short) CellPurger.getRowHeight((GameObject) item2.refs[3]), boxToSize);
                        final GameObject newLabel = new GameObject(74);
                        item2.refs[18] = newLabel;
                        BytecodeEmitter.setOwner((GameObject) item2.refs[3], (GameObject) item2.refs[18]);
                        CellPurger.setSource(labelBuf, (GameObject) item2.refs[18]);
                        CellPurger.attachChildNode((GameObject) item2.refs[2], (GameObject) item2.refs[18]);
                        final GameObject labelToPlace = (GameObject) item2.refs[18];
                        // This centres the label inside that strip. For example, a frame width of
                        // 192 and a label width of 50 give x = 56 + (192-112-50)/2 = 71.
                        setPosition((short) (56 + (CellPurger.getWidthOf((GameObject) item2.refs[2]) - 112 - labelWidth) / 2),
                                (short) (getStateFlag((GameObject) item2.refs[2]) - (CellPurger.getRowHeight((GameObject) item2.refs[3]) + 4)), labelToPlace);
                        final GameObject labelToSize = (GameObject) item2.refs[18];
                        BytecodeEmitter.setSize(CellPurger.getWidthOf((GameObject) item2.refs[2]), (short) CellPurger.getRowHeight((GameObject) item2.refs[3]), labelToSize);
                        // A second box and label pair is attached to the node returned by
                        // getTarget for the frame and switched off with propagateFlag(false). Each
                        // copy is placed at the sum of the frame's and the original child's
                        // getKeyCode and getStateD values.
                        final GameObject newOverlayBox = new GameObject(29);
                        item2.refs[8] = newOverlayBox;
                        final GameObject overlayBoxToAttach = (GameObject) item2.refs[8];
                        CellPurger.attachChildNode(BytecodeEmitter.getTarget((GameObject) item2.refs[2]), overlayBoxToAttach);
                        BlockCodec.propagateFlag(false, (GameObject) item2.refs[8]);
                        final GameObject overlayBoxToColor = (GameObject) item2.refs[8];
                        BytecodeEmitter.setVector3(makeColor(0, 0, 0), overlayBoxToColor);
                        final GameObject overlayBoxToPlace = (GameObject) item2.refs[8];
                        setPosition((short) (BlockCodec.getKeyCode((GameObject) item2.refs[2]) + BlockCodec.getKeyCode((GameObject) item2.refs[11])),
                                (short) (getStateD((GameObject) item2.refs[2]) + getStateD((GameObject) item2.refs[11])), overlayBoxToPlace);
                        final GameObject overlayBoxToSize = (GameObject) item2.refs[8];
                        BytecodeEmitter.setSize(CellPurger.getWidthOf((GameObject) item2.refs[11]), getStateFlag((GameObject) item2.refs[11]), overlayBoxToSize);
                        final GameObject newOverlayLabel = new GameObject(74);
                        item2.refs[16] = newOverlayLabel;
                        BytecodeEmitter.setOwner((GameObject) item2.refs[3], (GameObject) item2.refs[16]);
                        CellPurger.setSource(labelBuf, (GameObject) item2.refs[16]);
                        final GameObject overlayLabelToAttach = (GameObject) item2.refs[16];
                        CellPurger.attachChildNode(BytecodeEmitter.getTarget((GameObject) item2.refs[2]), overlayLabelToAttach);
                        BlockCodec.propagateFlag(false, (GameObject) item2.refs[16]);
                        final GameObject overlayLabelToPlace = (GameObject) item2.refs[16];
                        setPosition((short) (BlockCodec.getKeyCode((GameObject) item2.refs[2]) + BlockCodec.getKeyCode((GameObject) item2.refs[18])),
                                (short) (getStateD((GameObject) item2.refs[2]) + getStateD((GameObject) item2.refs[18])), overlayLabelToPlace);
                        final GameObject overlayLabelToSize = (GameObject) item2.refs[16];
                        // The overlay label takes its width from the first label and its height
                        // from getSpanY, not from the row height.
                        BytecodeEmitter.setSize(CellPurger.getWidthOf((GameObject) item2.refs[18]), getSpanY((GameObject) item2.refs[18]), overlayLabelToSize);
                    }
                }
            } else { final int idx6 = idx;
                // Under kind 81 the group node covers exactly the group's cells, with no margin.
                if (CellPurger.hasEntry(idx, panel)) {
                    final GameObject item3 = ((GameObject[]) panel.refs[33])[idx];
                    setPosition((short) (groupMinX * getSizeB(panel) + panel.originX), (short) (groupMinY * getSizeA(panel) + panel.originY), item3);
                    final GameObject item4 = ((GameObject[]) panel.refs[33])[idx];
                    BytecodeEmitter.setSize((short) ((groupMaxX - groupMinX + 1) * getSizeB(panel)), (short) ((groupMaxY - groupMinY + 1) * getSizeA(panel)), item4);
                    // A group whose flag is set, and which is not the group numbered by
                    // readLength, only has replaceDefaultCode applied and gets no label.
                    if (BytecodeEmitter.testFlag(idx, (GameObject) ((GameObject) BlockCodec.getRoot().refs[10]).refs[13])
                            && idx != readLength(BlockCodec.getParentPanel((GameObject) ((GameObject) BlockCodec.getRoot().refs[10]).refs[13]))) {
                        BlockCodec.replaceDefaultCode(idx, (GameObject) panel.refs[5]);
                    } else {
                        ((GameObject[]) panel.refs[27])[idx6] = new GameObject(74);
                        CellPurger.attachChildNode(((GameObject[]) panel.refs[33])[idx6], ((GameObject[]) panel.refs[27])[idx6]);
                        final Buffer labelBuf2;
                        // The group matching readLength is labelled with string 139 in font
                        // refs[15]. Every other group is labelled "?" in font refs[16].
                        if (idx6 == readLength(BlockCodec.getParentPanel((GameObject) ((GameObject) BlockCodec.getRoot().refs[10]).refs[13]))) {
                            BytecodeEmitter.setOwner((GameObject) panel.refs[15], ((GameObject[]) panel.refs[27])[idx6]);
                            labelBuf2 = BlockCodec.loadStringById(139);
                            BlockCodec.replaceDefaultCode(idx6, (GameObject) panel.refs[5]);
                        } else {
                            BytecodeEmitter.setOwner((GameObject) panel.refs[16], ((GameObject[]) panel.refs[27])[idx6]);
                            labelBuf2 = BytecodeEmitter.toShortText("?");
                            final GameObject counts = (GameObject) panel.refs[5];
                            // Sweeps the 12 entries of this group's row in counts.refs[5], turning
                            // every entry equal to 1 into 100.
                            for (int k = 0; k < 12; ++k) {
                                if (((int[][]) counts.refs[5])[idx6][k] == 1) { ((int[][]) counts.refs[5])[idx6][k] = 100; }
                            }
                        }
                        // The width is always measured with refs[16], even for the label whose
                        // owner is refs[15].
                        final int labelWidth2 = BytecodeEmitter.readStoredValue(labelBuf2, (GameObject) panel.refs[16]);
                        CellPurger.setSource(labelBuf2, ((GameObject[]) panel.refs[27])[idx6]);
                        final GameObject labelToPlace = ((GameObject[]) panel.refs[27])[idx6];
                        // This centres the label in the group node. For example, a node 80 by 40
                        // with a label width of 30 and a row height of 12 places the label at (25,
                        // 14).
                        setPosition((short) ((CellPurger.getWidthOf(((GameObject[]) panel.refs[33])[idx6]) - labelWidth2) / 2),
                                (short) ((getStateFlag(((GameObject[]) panel.refs[33])[idx6]) - CellPurger.getRowHeight((GameObject) panel.refs[16])) / 2), labelToPlace);
                        final GameObject labelToSize = ((GameObject[]) panel.refs[27])[idx6];
                        BytecodeEmitter.setSize((short) labelWidth2, (short) CellPurger.getRowHeight((GameObject) panel.refs[16]), labelToSize);
                    }
                }
            }
        }
        // Horizontal borders: one pass per row boundary, collecting runs of cells
        for (int row = 0; row <= ((GameObject) panel.refs[5]).values[0]; ++row) {
            int runStart = -1;
            int runEnd = -1;
            for (int col = 0; col < ((GameObject) panel.refs[5]).values[3]; ++col) {
                int code;
                if (row == ((GameObject) panel.refs[5]).values[0]) {
                    code = -1;
                } else {
                    code = CellPurger.lookupIndex(col, row, (GameObject) panel.refs[5]);
                }
                // When this condition is false, the column extends the current run. When it is
                // true, the run collected so far is drawn by placeItem and then cleared. In row 0
                // the condition can hold only for code -1 or 12, so any other top-row cell always
                // joins a run.
                if ((row != 0 || code == -1 || code == 12)
                        && (isBlocked(col, row - 1, code, panel)
                        || (BlockCodec.isValidCell(col, row, (GameObject) panel.refs[5]) && BlockCodec.isValidCell(col, row - 1, (GameObject) panel.refs[5]))
                        || (isSpecialKind(col, row, (GameObject) panel.refs[5]) && isSpecialKind(col, row - 1, (GameObject) panel.refs[5])))) {
                    // For kind 81 only, a vertical pair of special cells that is not blocked also
                    // gets a grey bar on the row line between them. The bar is stored at refs[6]
                    // using panel.values[0] as its index, and the same counter then advances.
                    if (panel.kind == 81 && row < ((GameObject) panel.refs[5]).values[0]
                            && isSpecialKind(col, row, (GameObject) panel.refs[5])
                            && isSpecialKind(col, row - 1, (GameObject) panel.refs[5])
                            && !isBlocked(col, row - 1, code, panel)) {
                        ((GameObject[]) panel.refs[6])[panel.values[0]] = new GameObject(29);
                        CellPurger.attachChildNode((GameObject) panel.refs[12], ((GameObject[]) panel.refs[6])[panel.values[0]]);
                        final GameObject item = ((GameObject[]) panel.refs[6])[panel.values[0]];
                        // The bar is centred on the grid line and overhangs the cell on each side.
                        // With a getDefaultLevel of 3 it starts 1 pixel before the cell, since 3/2
                        // is 1, and ends 2 pixels after it.
                        setPosition((short) (col * getSizeB(panel) - BytecodeEmitter.getDefaultLevel() / 2 + panel.originX),
                                (short) (row * getSizeA(panel) - BytecodeEmitter.getDefaultLevel() / 2 + panel.originY), item);
                        final GameObject item2 = ((GameObject[]) panel.refs[6])[panel.values[0]];
                        BytecodeEmitter.setSize((short) (getSizeB(panel) + BytecodeEmitter.getDefaultLevel()), BytecodeEmitter.getDefaultLevel(), item2);
                        final GameObject item3 = ((GameObject[]) panel.refs[6])[panel.values[0]];
                        BytecodeEmitter.setVector3(makeColor(64, 64, 64), item3);
                        final int[] counters = panel.values;
                        final short first = 0;
                        ++counters[first];
                    }
                    // Flushes any pending run before the break resets it, and counts the run as
                    // one piece.
                    if (runStart >= 0 && runEnd >= 0) {
                        BytecodeEmitter.placeItem(row, runStart, runEnd, panel);
                        final int[] counters = panel.values;
                        final short first = 0;
                        ++counters[first];
                    }
                    runStart = -1;
                    runEnd = -1;
                } else {
                    // The second test is always true once runStart is set, so runEnd simply
                    // follows the latest column in the run.
                    if (runStart < 0) { runStart = col; }
                    if (runStart >= 0) { runEnd = col; }
                }
                // For real rows, a cell with any code other than -1 gets joint sprites and a tile.
                if (row != ((GameObject) panel.refs[5]).values[0] && code != -1) {
                    if (BlockCodec.isValidCell(col, row, (GameObject) panel.refs[5])) {
                        // When the cell below is valid and not blocked, three sprites go on the
                        // shared row line: one offset by getTypeA % 2, one ending at the right
                        // edge less half of getTypeA, and one with the first flag set.
                        if (BlockCodec.isValidCell(col, row + 1, (GameObject) panel.refs[5]) && !isBlocked(col, row + 1, code, panel)) {
                            BytecodeEmitter.addChildSprite((short) (col * getSizeB(panel) + panel.originX + getTypeA(panel) % 2),
                                    (short) ((row + 1) * getSizeA(panel) + panel.originY), false, false, panel);
                            BytecodeEmitter.addChildSprite((short) ((col + 1) * getSizeB(panel) + panel.originX - getTypeA(panel) / 2),
                                    (short) ((row + 1) * getSizeA(panel) + panel.originY), false, false, panel);
                            BytecodeEmitter.addChildSprite((short) (col * getSizeB(panel) + panel.originX - getTypeA(panel) / 2),
                                    (short) ((row + 1) * getSizeA(panel) + panel.originY), true, false, panel);
                        }
                        // Repeats the same idea for the column line to the right, with the last
                        // flag set and the offsets applied vertically.
                        if (BlockCodec.isValidCell(col + 1, row, (GameObject) panel.refs[5]) && !isBlocked(col + 1, row, code, panel)) {
                            BytecodeEmitter.addChildSprite((short) ((col + 1) * getSizeB(panel) + panel.originX),
                                    (short) (row * getSizeA(panel) + panel.originY + getTypeA(panel) / 2), false, true, panel);
                            BytecodeEmitter.addChildSprite((short) ((col + 1) * getSizeB(panel) + panel.originX),
                                    (short) ((row + 1) * getSizeA(panel) + panel.originY - getTypeA(panel) / 2), false, true, panel);
                            BytecodeEmitter.addChildSprite((short) ((col + 1) * getSizeB(panel) + panel.originX),
                                    (short) (row * getSizeA(panel) + panel.originY), true, true, panel);
                        }
                    }
                    // Kind 140 creates no tiles here. Kind 81 creates a colour box per cell
                    // instead of a sprite tile.
                    final short tickType = panel.kind;
                    if (tickType != 81) {
                        if (tickType != 140) {
                            // The cell index is row-major. For example, with width 8, column 3 in
                            // row 2 gives 3 + 8*2 = 19.
                            final int cell = col + ((GameObject) panel.refs[5]).values[3] * row;
                            ((GameObject[]) panel.refs[26])[cell] = new GameObject(41);
                            CellPurger.attachChildNode((GameObject) panel.refs[12], ((GameObject[]) panel.refs[26])[cell]);
                            final GameObject item = ((GameObject[]) panel.refs[26])[cell];
                            setPosition((short) (col * getSizeB(panel) + panel.originX), (short) (row * getSizeA(panel) + panel.originY), item);
                            final GameObject item2 = ((GameObject[]) panel.refs[26])[cell];
                            BytecodeEmitter.setSize(getSizeB(panel), getSizeA(panel), item2);
                            CellPurger.setActive(true, ((GameObject[]) panel.refs[26])[cell]);
                            final GameObject tile;
                            // A special cell uses the shared sprite refs[13], and any other cell
                            // gets the sprite chosen for its code.
                            if (isSpecialKind(col, row, (GameObject) panel.refs[5])) {
                                tile = (GameObject) panel.refs[13];
                            } else {
                                tile = getTileSprite(code, panel);
                            }
                            BytecodeEmitter.attachChild(tile, ((GameObject[]) panel.refs[26])[cell]);
                        }
                    } else {
                        final int cell = col + ((GameObject) panel.refs[5]).values[3] * row;
                        final int cell2 = col + ((GameObject) panel.refs[5]).values[3] * row;
                        ((GameObject[]) panel.refs[8])[cell2] = new GameObject(29);
                        CellPurger.attachChildNode((GameObject) panel.refs[12], ((GameObject[]) panel.refs[8])[cell2]);
                        final GameObject item = ((GameObject[]) panel.refs[8])[cell2];
                        setPosition((short) (col * getSizeB(panel) + panel.originX), (short) (row * getSizeA(panel) + panel.originY), item);
                        final GameObject item2 = ((GameObject[]) panel.refs[8])[cell2];
                        BytecodeEmitter.setSize(getSizeB(panel), getSizeA(panel), item2);
                        // A cell that is not special gets a white box with the refs[13] sprite
                        // laid on top of it in refs[24]. A special cell instead takes its colour
                        // from refs[10][code].refs[2].
                        if (!isSpecialKind(col, row, (GameObject) panel.refs[5])) {
                            final GameObject item3 = ((GameObject[]) panel.refs[8])[cell];
                            BytecodeEmitter.setVector3(makeColor(255, 255, 255), item3);
                            ((GameObject[]) panel.refs[24])[cell] = new GameObject(41);
                            CellPurger.attachChildNode((GameObject) panel.refs[12], ((GameObject[]) panel.refs[24])[cell]);
                            final GameObject item4 = ((GameObject[]) panel.refs[24])[cell];
                            setPosition((short) (col * getSizeB(panel) + panel.originX), (short) (row * getSizeA(panel) + panel.originY), item4);
                            final GameObject item5 = ((GameObject[]) panel.refs[24])[cell];
                            BytecodeEmitter.setSize(getSizeB(panel), getSizeA(panel), item5);
                            CellPurger.setActive(true, ((GameObject[]) panel.refs[24])[cell]);
                            BytecodeEmitter.attachChild((GameObject) panel.refs[13], ((GameObject[]) panel.refs[24])[cell]);
                        } else {
                            BytecodeEmitter.setVector3((short[]) ((GameObject[]) panel.refs[10])[code].refs[2], ((GameObject[]) panel.refs[8])[cell]);
                        }
                    }
                }
            }
            // Draws any run that was still open when the row ended at the last column.
            if (runStart >= 0 && runEnd >= 0) {
                BytecodeEmitter.placeItem(row, runStart, runEnd, panel);
                final int[] counters = panel.values;
                final short first = 0;
                ++counters[first];
            }
        }
        // Vertical borders: one pass per column boundary
        for (int col = 0; col <= ((GameObject) panel.refs[5]).values[3]; ++col) {
            int runStart = -1;
            int runEnd = -1;
            for (int row = 0; row < ((GameObject) panel.refs[5]).values[0]; ++row) {
                int code;
                if (col == ((GameObject) panel.refs[5]).values[3]) {
                    code = -1;
                } else {
                    code = CellPurger.lookupIndex(col, row, (GameObject) panel.refs[5]);
                }
                if ((col != 0 || code == -1 || code == 12)
                        && (isBlocked(col - 1, row, code, panel)
                        || (BlockCodec.isValidCell(col, row, (GameObject) panel.refs[5]) && BlockCodec.isValidCell(col - 1, row, (GameObject) panel.refs[5]))
                        || (isSpecialKind(col, row, (GameObject) panel.refs[5]) && isSpecialKind(col - 1, row, (GameObject) panel.refs[5])))) {
                    // This pass checks col against col+1, the column to its right, and requires
                    // col+1 to lie inside the grid. The bar is getDefaultLevel wide, sits on the
                    // line after column col, and is one cell height plus getDefaultLevel tall.
                    if (panel.kind == 81 && row < ((GameObject) panel.refs[5]).values[0]
                            && col + 1 < ((GameObject) panel.refs[5]).values[3]
                            && isSpecialKind(col, row, (GameObject) panel.refs[5])
                            && isSpecialKind(col + 1, row, (GameObject) panel.refs[5])
                            && !isBlocked(col + 1, row, code, panel)) {
                        ((GameObject[]) panel.refs[6])[panel.values[0]] = new GameObject(29);
                        CellPurger.attachChildNode((GameObject) panel.refs[12], ((GameObject[]) panel.refs[6])[panel.values[0]]);
                        final GameObject item = ((GameObject[]) panel.refs[6])[panel.values[0]];
                        setPosition((short) ((col + 1) * getSizeB(panel) - BytecodeEmitter.getDefaultLevel() / 2 + panel.originX),
                                (short) (row * getSizeA(panel) + BytecodeEmitter.getDefaultLevel() / 2 + BytecodeEmitter.getDefaultLevel() % 2 + panel.originY), item);
                        final GameObject item2 = ((GameObject[]) panel.refs[6])[panel.values[0]];
                        BytecodeEmitter.setSize(BytecodeEmitter.getDefaultLevel(), (short) (getSizeA(panel) + BytecodeEmitter.getDefaultLevel()), item2);
                        final GameObject item3 = ((GameObject[]) panel.refs[6])[panel.values[0]];
                        BytecodeEmitter.setVector3(makeColor(64, 64, 64), item3);
                        final int[] counters = panel.values;
                        final short first = 0;
                        ++counters[first];
                    }
                    if (runStart >= 0 && runEnd >= 0) {
                        emitRun(col, runStart, runEnd, panel);
                        final int[] counters = panel.values;
                        final short first = 0;
                        ++counters[first];
                    }
                    runStart = -1;
                    runEnd = -1;
                } else {
                    if (runStart < 0) { runStart = row; }
                    if (runStart >= 0) { runEnd = row; }
                }
            }
            if (runStart >= 0 && runEnd >= 0) {
                emitRun(col, runStart, runEnd, panel);
                final int[] counters = panel.values;
                final short first = 0;
                ++counters[first];
            }
        }
        // Releases are done only after both border passes have finished using the panel's items.
        BlockCodec.releaseAll(panel);
        CellPurger.releaseItems(panel);
        // Only kind 81 goes on to lay out the children of each group node that has an entry.
        if (panel.kind != 81) { return; }
        for (int idx = 0; idx < 12; ++idx) {
            if (CellPurger.hasEntry(idx, panel)) {
                BlockCodec.layoutChildren(((GameObject[]) panel.refs[33])[idx]);
            }
        }
    }

    /**
     * This is recursive, so a long chain of kind-82 nodes deepens the stack by one frame per link.
     * A cycle of kind-82 nodes recurses until the stack overflows, and a null refs[0] on a kind-82
     * node throws a NullPointerException.
     */
    public static GameObject resolveOwner(final GameObject node) {
        if (node.kind != 82) { return (GameObject) node.refs[1]; }
        return resolveOwner((GameObject) node.refs[0]);
    }

}
