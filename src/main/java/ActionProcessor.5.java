public final class ActionProcessor {
    public static void layoutCharacter(Text elementName, int elementType, int isSelected, int charIndex, GameObject character) {
        // Set before the branches below, which read the type back from ints[0].
        character.ints[0] = elementType;
        BoardLayout.setActive(true, character);
        if (character.ints[0] == 0) {
            BoardLayout.updateRoot((GameObject) character.refs[3]);
        } else if (character.ints[0] == 3 || character.ints[0] == 7 || character.ints[0] == 9 || character.ints[0] == 8) {
            GameObject characterGO = BlockCodec.selectChild((GameObject) character.refs[2]);
            int startY = getHeight(characterGO);
            // Types 3, 7, 8 and 9 shorten the refs[3] area by 26 pixels for index 0 or 1 and by 39
            // for index 2. Any other index keeps the full child height.
            switch (charIndex) {
                case 0:
                    startY = getHeight(characterGO) - 26;
                    break;
                case 1:
                    startY = getHeight(characterGO) - 26;
                    break;
                case 2:
                    startY = getHeight(characterGO) - 39;
                    break;
            }
            BoardLayout.applyState(true, (GameObject) character.refs[3]);
            BlockCodec.updateBounds((short) 0, (short) 0, BlockCodec.getLength(characterGO), (short) startY, (GameObject) character.refs[3]);
        }
        int startX = 0;
        // Types 0, 2, 3, 7, 8 and 9 are centred with the kind-2 width: a length of 200 and width
        // 120 give x 40. Type 4 is right-aligned with a 2-pixel margin. Types 1, 5 and 6 sit at x
        // 2, and any other type at x 0.
        switch (elementType) {
            case 0:
            case 2:
            case 3:
            case 7:
            case 8:
            case 9:
                startX = (BlockCodec.getLength(BlockCodec.selectChild((GameObject) character.refs[2])) - colorForKind(2, character)) / 2;
                break;
            case 1:
            case 5:
            case 6:
                startX = 2;
                break;
            case 4:
                startX = (BlockCodec.getLength(BlockCodec.selectChild((GameObject) character.refs[2])) - colorForKind(4, character)) - 2;
                break;
        }
        Assembler.setPosition((short) startX, BlockCodec.getOffset((GameObject) character.refs[2]), (GameObject) character.refs[2]);
        // Every inner width derives from this one. For layerLeft 150: depth 140, progress 27,
        // uiItem 143 wide and highlight at x 135.
        int layerLeft = colorForKind(elementType, character);
        int depth = layerLeft - 10;
        int progress = layerLeft - 122 - 1;
        GameObject uiItem = BoardLayout.getChildAt(2, (GameObject) character.refs[2]);
        GameObject arrowIcon = BoardLayout.getChildAt(3, (GameObject) character.refs[2]);
        GameObject spacer = BoardLayout.getChildAt(0, (GameObject) character.refs[2]);
        BlockCodec.setPosition((short) (layerLeft - 7), getHeight(uiItem), uiItem);
        Assembler.setPosition((short) 2, BlockCodec.getOffset(uiItem), uiItem);
        Assembler.setPosition(getSpan(uiItem), BlockCodec.getOffset(uiItem), arrowIcon);
        Assembler.setPosition((short) progress, (short) (getHeight(uiItem) + 8), spacer);
        GameObject highlight = BoardLayout.getChildAt(5, (GameObject) character.refs[2]);
        GameObject logo = BoardLayout.getChildAt(4, (GameObject) character.refs[2]);
        GameObject shadow = BoardLayout.getChildAt(0, logo);
        BlockCodec.setPosition((short) layerLeft, getHeight((GameObject) character.refs[2]), (GameObject) character.refs[2]);
        Assembler.setPosition((short) (layerLeft - 15), BlockCodec.getOffset(highlight), highlight);
        BlockCodec.setPosition((short) depth, getHeight(logo), logo);
        Assembler.setPosition((short) 3, (short) (BlockCodec.getOffset(logo) + 8), logo);
        BlockCodec.setPosition((short) depth, getHeight(shadow), shadow);
        character.refs[7] = (GameObject) nextItem(1, (GameObject) ((GameObject) character.refs[1]).refs[0]);
        BlockCodec.setPosition((short) depth, (short) 13, (GameObject) character.refs[7]);
        BoardLayout.setText(new Text(elementName), (GameObject) character.refs[7]);
        GameObject nameGO = BoardLayout.getChildAt(4, (GameObject) character.refs[2]);
        GameObject nameTextItem = BoardLayout.getChildAt(0, nameGO);
        short nameCellSize = ((GameObject) character.refs[7]).shorts[2];
        // short names are centred vertically in the 44-pixel name box
        if (nameCellSize * 13 < 44) {
            // Text lines are 13 pixels high. Two lines are 26 high at y (44 - 26) / 2 + 17 = 26.
            // Three lines are 39 high at y 19.
            int nameTextY = ((44 - (nameCellSize * 13)) / 2) + 17;
            BlockCodec.setPosition(BlockCodec.getLength(nameGO), (short) (nameCellSize * 13), nameGO);
            Assembler.setPosition(getX(nameGO), (short) nameTextY, nameGO);
            BlockCodec.setPosition(BlockCodec.getLength(nameTextItem), (short) (nameCellSize * 13), nameTextItem);
        } else {
            // Four or more lines would need 52 or more pixels. The box is capped at 39, three
            // lines, at y 17.
            Assembler.setPosition(getX(nameGO), (short) 17, nameGO);
            BlockCodec.setPosition(BlockCodec.getLength(nameGO), (short) 39, nameGO);
            BlockCodec.setPosition(BlockCodec.getLength(nameTextItem), (short) 39, nameTextItem);
        }
        GameObject textItem;
        GameObject imageItem;
        // Type 1 uses its own text and image items plus a frame chosen by isSelected + 13. Other
        // types share items 9 and 11.
        if (character.ints[0] != 1) {
            textItem = (GameObject) nextItem(9, (GameObject) ((GameObject) character.refs[1]).refs[0]);
            imageItem = (GameObject) nextItem(11, (GameObject) ((GameObject) character.refs[1]).refs[0]);
        } else {
            textItem = (GameObject) nextItem(10, (GameObject) ((GameObject) character.refs[1]).refs[0]);
            imageItem = (GameObject) nextItem(12, (GameObject) ((GameObject) character.refs[1]).refs[0]);
            GameObject frameItem = (GameObject) nextItem(isSelected + 13, (GameObject) ((GameObject) character.refs[1]).refs[0]);
            imageItem.refs[1] = frameItem;
        }
        BoardLayout.setOwner(textItem, (GameObject) character.refs[7]);
        GameObject textFM = (GameObject) character.refs[7];
        // Lines are rewrapped and bounds recomputed only when the image actually changes.
        if (((GameObject[]) textFM.refs[4])[1] != imageItem) {
            ((GameObject[]) textFM.refs[4])[1] = imageItem;
            BoardLayout.wrapLines(textFM);
            updateBounds(textFM);
        }
        BlockCodec.adjustScroll((GameObject) character.refs[6]);
        BlockCodec.setPaused(((GameObject) ((GameObject) character.refs[6]).refs[6]).shorts[1] == 0, (GameObject) ((GameObject) character.refs[6]).refs[6]);
        BlockCodec.setPaused(((GameObject) ((GameObject) character.refs[6]).refs[6]).shorts[1] == 0, (GameObject) ((GameObject) character.refs[6]).refs[6]);
        // The menu bytes depend on isSelected, except types 4, 5 and 6, which always use item 25.
        // Both refs[5] and refs[4] get the same bytes.
        int menuIndex = isSelected + 19;
        if (elementType == 4 || elementType == 5 || elementType == 6) {
            menuIndex = 25;
        }
        byte[] bytes = (byte[]) nextItem(menuIndex, (GameObject) ((GameObject) character.refs[1]).refs[0]);
        Assembler.applyBytes(bytes, (GameObject) character.refs[5]);
        Assembler.applyBytes(bytes, (GameObject) character.refs[4]);
        GameObject readyItem = BoardLayout.getChildAt(0, (GameObject) character.refs[8]);
        GameObject statusItem = BoardLayout.getChildAt(1, (GameObject) character.refs[8]);
        BoardLayout.applyState(true, (GameObject) character.refs[8]);
        // Type 0 hides both children but leaves the refs[8] group active. Types 2 and 3 hide the
        // whole group. Other types set the status text.
        switch (elementType) {
            case 0:
                BoardLayout.applyState(false, statusItem);
                BoardLayout.applyState(false, readyItem);
                break;
            case 1:
            case 4:
            case 5:
                // isSelected 7 maps to resource 28, and any other value to isSelected + 22, so 2
                // gives 24.
                BoardLayout.setText(Assembler.loadResource(isSelected != 7 ? isSelected + 22 : 28), statusItem);
                break;
            case 2:
            case 3:
                BoardLayout.applyState(false, (GameObject) character.refs[8]);
                break;
            case 6:
                BoardLayout.setText(BlockCodec.loadBuffer(119), statusItem);
                break;
            case 7:
                BoardLayout.setText((Text) nextItem(5, (GameObject) ((GameObject) character.refs[1]).refs[0]), statusItem);
                break;
            case 8:
                BoardLayout.setText((Text) nextItem(8, (GameObject) ((GameObject) character.refs[1]).refs[0]), statusItem);
                break;
            case 9:
                BoardLayout.setText((Text) nextItem(7, (GameObject) ((GameObject) character.refs[1]).refs[0]), statusItem);
                break;
        }
        BlockCodec.setPosition(((short[]) statusItem.refs[8])[0], getHeight(statusItem), statusItem);
        Assembler.setPosition((short) 2, BlockCodec.getOffset(statusItem), statusItem);
        // The ready item is 4 pixels wider and 2 taller than the status text. The group then takes
        // the ready item's size.
        BlockCodec.setPosition((short) (((short[]) statusItem.refs[8])[0] + 4), (short) (getHeight(statusItem) + 2), readyItem);
        BlockCodec.setPosition(BlockCodec.getLength(readyItem), getHeight(readyItem), (GameObject) character.refs[8]);
        Assembler.setPosition((short) 4, BlockCodec.getOffset((GameObject) character.refs[8]), (GameObject) character.refs[8]);
    }

    // Walks up through group items (status 33) to the first real parent.
    public static GameObject findNonGroupParent(GameObject item) {
        if (item.status != 33) {
            // The result is the refs[1] of the first non-group item, not that item itself. The
            // recursion goes one level per nested group.
            return (GameObject) item.refs[1];
        }
        return findNonGroupParent((GameObject) item.refs[0]);
    }

    public static void drawCellOutlines(int elementType, GameObject object2D) {
        short status = object2D.status;
        if (status != 141 && status != 65) {
            BoardLayout.clearChildren(object2D);
        } else {
            BoardLayout.clearChildren(object2D);
        }
        // ints[2] holds the last element type drawn, so the viewport is rebuilt only when the type
        // changes.
        if (object2D.ints[2] != elementType) {
            object2D.ints[2] = elementType;
            short status2 = object2D.status;
            if (status2 == 141 || status2 == 65) {
                BoardLayout.updateViewport(elementType, object2D);
                // Offsets refs[24] by the remainder of refs[12]'s position within one cell so the
                // grid lines up. With cell width 16 and x 37, the offset is -(16 - 37 % 16) = -11.
                Assembler.setPosition((short) (-(BlockCodec.getAltOpcodeB(object2D) - (getX((GameObject) object2D.refs[12]) % BlockCodec.getAltOpcodeB(object2D)))), (short) (-(BoardLayout.getItemSpacing(object2D) - (BlockCodec.getOffset((GameObject) object2D.refs[12]) % BoardLayout.getItemSpacing(object2D)))), (GameObject) object2D.refs[24]);
            } else {
                BoardLayout.updateViewport(elementType, object2D);
            }
        }
        if (object2D.status == 72) {
            for (int y = 0; y < ((GameObject) object2D.refs[5]).ints[0]; y++) {
                for (int x = 0; x < ((GameObject) object2D.refs[5]).ints[3]; x++) {
                    if (isSlotUsed(Assembler.lookupIndex(x, y, (GameObject) object2D.refs[5]), object2D)) {
                        // Row-major index into the per-cell arrays, where ints[3] is the row
                        // width. With width 8, x = 3 and y = 2 gives 19.
                        int cellIndex = x + (((GameObject) object2D.refs[5]).ints[3] * y);
                        // For each used slot, exactly one of the two per-cell objects is shown. If
                        // the flag is clear, the refs[24] cell is attached to refs[14] for a
                        // selected tile or refs[13] otherwise. If the flag is set, the refs[8]
                        // cell is tinted with refs[34] or white.
                        if (tileMatches(x, y, elementType, object2D)) {
                            if (!isEnabled(elementType, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) {
                                attachTo((GameObject) object2D.refs[14], ((GameObject[]) object2D.refs[24])[cellIndex]);
                                BoardLayout.applyState(true, ((GameObject[]) object2D.refs[24])[cellIndex]);
                                BoardLayout.applyState(false, ((GameObject[]) object2D.refs[8])[cellIndex]);
                            } else {
                                BoardLayout.applyState(false, ((GameObject[]) object2D.refs[24])[cellIndex]);
                                setPalette((short[]) object2D.refs[34], ((GameObject[]) object2D.refs[8])[cellIndex]);
                                BoardLayout.applyState(true, ((GameObject[]) object2D.refs[8])[cellIndex]);
                            }
                        } else if (!isEnabled(Assembler.lookupIndex(x, y, (GameObject) object2D.refs[5]), (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) {
                            attachTo((GameObject) object2D.refs[13], ((GameObject[]) object2D.refs[24])[cellIndex]);
                            BoardLayout.applyState(true, ((GameObject[]) object2D.refs[24])[cellIndex]);
                            BoardLayout.applyState(false, ((GameObject[]) object2D.refs[8])[cellIndex]);
                        } else {
                            BoardLayout.applyState(false, ((GameObject[]) object2D.refs[24])[cellIndex]);
                            setPalette(Assembler.pack3(255, 255, 255), ((GameObject[]) object2D.refs[8])[cellIndex]);
                            BoardLayout.applyState(true, ((GameObject[]) object2D.refs[8])[cellIndex]);
                        }
                    }
                }
            }
        } else if (object2D.status != 46 && !Assembler.isMarked(object2D)) {
            for (int y2 = 0; y2 < ((GameObject) object2D.refs[5]).ints[0]; y2++) {
                for (int x2 = 0; x2 < ((GameObject) object2D.refs[5]).ints[3]; x2++) {
                    if (tileMatches(x2, y2, elementType, object2D)) {
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) ((x2 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level), (short) ((y2 * BoardLayout.getItemSpacing(object2D)) + object2D.phase), BlockCodec.getAltOpcodeB(object2D), BoardLayout.getItemSpacing(object2D), Assembler.getShorts(object2D), object2D);
                    }
                }
            }
        }
        for (int y3 = 0; y3 < ((GameObject) object2D.refs[5]).ints[0]; y3++) {
            for (int x3 = 0; x3 < ((GameObject) object2D.refs[5]).ints[3]; x3++) {
                if (tileMatches(x3, y3, elementType, object2D)) {
                    // A side gets a frame when the neighbour is not in the selection and either
                    // the neighbour or this cell is unset. Side codes are 2 left, 3 right, 0 top,
                    // 1 bottom. The strip is getMaxArgs thick and centred on the cell edge, so
                    // with thickness 4 and cell width 16 the left strip starts at x*16 + level -
                    // 2. It is one thickness longer than the cell, so corners overlap.
                    if (!tileMatches(x3 - 1, y3, elementType, object2D) && (!BlockCodec.isSetAt(x3 - 1, y3, (GameObject) object2D.refs[5]) || !BlockCodec.isSetAt(x3, y3, (GameObject) object2D.refs[5]))) {
                        Assembler.drawCellFrame(x3, y3, 2, object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) (((x3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level) - (BlockCodec.getMaxArgs(object2D) / 2)), (short) (((y3 * BoardLayout.getItemSpacing(object2D)) + object2D.phase) - (BlockCodec.getMaxArgs(object2D) / 2)), BlockCodec.getMaxArgs(object2D), (short) (BoardLayout.getItemSpacing(object2D) + BlockCodec.getMaxArgs(object2D)), Assembler.pack3(255, 255, 255), object2D);
                    }
                    if (!tileMatches(x3 + 1, y3, elementType, object2D) && (!BlockCodec.isSetAt(x3 + 1, y3, (GameObject) object2D.refs[5]) || !BlockCodec.isSetAt(x3, y3, (GameObject) object2D.refs[5]))) {
                        Assembler.drawCellFrame(x3, y3, 3, object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) ((((x3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level) + BlockCodec.getAltOpcodeB(object2D)) - (BlockCodec.getMaxArgs(object2D) / 2)), (short) (((y3 * BoardLayout.getItemSpacing(object2D)) + object2D.phase) - (BlockCodec.getMaxArgs(object2D) / 2)), BlockCodec.getMaxArgs(object2D), (short) (BoardLayout.getItemSpacing(object2D) + BlockCodec.getMaxArgs(object2D)), Assembler.pack3(255, 255, 255), object2D);
                    }
                    if (!tileMatches(x3, y3 - 1, elementType, object2D) && (!BlockCodec.isSetAt(x3, y3 - 1, (GameObject) object2D.refs[5]) || !BlockCodec.isSetAt(x3, y3, (GameObject) object2D.refs[5]))) {
                        Assembler.drawCellFrame(x3, y3, 0, object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) (((x3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level) - (BlockCodec.getMaxArgs(object2D) / 2)), (short) (((y3 * BoardLayout.getItemSpacing(object2D)) + object2D.phase) - (BlockCodec.getMaxArgs(object2D) / 2)), (short) (BlockCodec.getAltOpcodeB(object2D) + BlockCodec.getMaxArgs(object2D)), BlockCodec.getMaxArgs(object2D), Assembler.pack3(255, 255, 255), object2D);
                    }
                    if (!tileMatches(x3, y3 + 1, elementType, object2D) && (!BlockCodec.isSetAt(x3, y3 + 1, (GameObject) object2D.refs[5]) || !BlockCodec.isSetAt(x3, y3, (GameObject) object2D.refs[5]))) {
                        Assembler.drawCellFrame(x3, y3, 1, object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) (((x3 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level) - (BlockCodec.getMaxArgs(object2D) / 2)), (short) (((y3 * BoardLayout.getItemSpacing(object2D)) + object2D.phase) + BoardLayout.getItemSpacing(object2D) + (-(BlockCodec.getMaxArgs(object2D) / 2))), (short) (BlockCodec.getAltOpcodeB(object2D) + BlockCodec.getMaxArgs(object2D)), BlockCodec.getMaxArgs(object2D), Assembler.pack3(255, 255, 255), object2D);
                    }
                    int y4 = y3;
                    int x4 = x3;
                    short status3 = object2D.status;
                    // marks the first side that borders a set cell outside the selection
                    if ((status3 == 141 || status3 == 65) && BlockCodec.isSetAt(x4, y4, (GameObject) object2D.refs[5])) {
                        int xOffset;
                        int yOffset;
                        boolean vertical;
                        // Only one neighbour is marked: the first set, unselected one in the order
                        // below, above, left, right. If there is none, the cell is skipped. Each
                        // mark is two end caps plus a one-pixel line along the shared edge.
                        if (BlockCodec.isSetAt(x4, y4 + 1, (GameObject) object2D.refs[5]) && !tileMatches(x4, y4 + 1, elementType, object2D)) {
                            xOffset = 0;
                            yOffset = BoardLayout.getItemSpacing(object2D);
                            vertical = true;
                        } else if (BlockCodec.isSetAt(x4, y4 - 1, (GameObject) object2D.refs[5]) && !tileMatches(x4, y4 - 1, elementType, object2D)) {
                            xOffset = 0;
                            yOffset = 0;
                            vertical = true;
                        } else if (BlockCodec.isSetAt(x4 - 1, y4, (GameObject) object2D.refs[5]) && !tileMatches(x4 - 1, y4, elementType, object2D)) {
                            xOffset = 0;
                            yOffset = BlockCodec.getMaxArgs(object2D) / 2;
                            vertical = false;
                        } else if (!BlockCodec.isSetAt(x4 + 1, y4, (GameObject) object2D.refs[5]) || tileMatches(x4 + 1, y4, elementType, object2D)) {
                            continue;
                        } else {
                            xOffset = BlockCodec.getAltOpcodeB(object2D);
                            yOffset = BlockCodec.getMaxArgs(object2D) / 2;
                            vertical = false;
                        }
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) ((x4 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level + xOffset + (vertical ? BlockCodec.getMaxArgs(object2D) : -getFixedSize(object2D)) / 2), (short) (((y4 * BoardLayout.getItemSpacing(object2D)) + object2D.phase) + yOffset + (-(vertical ? getFixedSize(object2D) : 0) / 2)), vertical ? BoardLayout.getStepSize(object2D) : getFixedSize(object2D), vertical ? getFixedSize(object2D) : BoardLayout.getStepSize(object2D), Assembler.pack3(255, 255, 255), object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) ((((x4 + (vertical ? 1 : 0)) * BlockCodec.getAltOpcodeB(object2D)) + object2D.level) + xOffset + (-(vertical ? BlockCodec.getMaxArgs(object2D) : getFixedSize(object2D)) / 2)), (short) ((((vertical ? 0 : 1) + y4) * BoardLayout.getItemSpacing(object2D)) + object2D.phase + yOffset + (-getFixedSize(object2D) / 2)), vertical ? BoardLayout.getStepSize(object2D) : getFixedSize(object2D), vertical ? getFixedSize(object2D) : BoardLayout.getStepSize(object2D), Assembler.pack3(255, 255, 255), object2D);
                        BlockCodec.addItem((GameObject) object2D.refs[12], (short) ((x4 * BlockCodec.getAltOpcodeB(object2D)) + object2D.level + xOffset), (short) ((y4 * BoardLayout.getItemSpacing(object2D)) + object2D.phase + yOffset), vertical ? BlockCodec.getAltOpcodeB(object2D) : 1, vertical ? 1 : BoardLayout.getItemSpacing(object2D), Assembler.pack3(255, 255, 255), object2D);
                    }
                }
            }
        }
        // The selection is drawn last so it sits above the frames added here.
        BoardLayout.drawSelection(elementType, object2D);
    }

    public static GameObject loadImage(int matchType, int situation, GameObject object3D) {
        // Only types 0 to 5 have an image. -1 means none, and 6 or above yields null.
        if (matchType == -1 || matchType >= 6) {
            return null;
        }
        // There are two layouts per type, so matchType 3 with situation 1 reads entry 7.
        byte[] layout = ((byte[][]) object3D.refs[3])[(matchType * 2) + situation];
        GameObject image = ((GameObject[]) object3D.refs[4])[matchType];
        Assembler.applyBytes(layout, image);
        // The same image object for the type is returned on every call, with the new layout
        // applied to it.
        return image;
    }
}
