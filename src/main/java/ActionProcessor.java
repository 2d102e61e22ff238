import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class ActionProcessor {

    public static GameObject createByType(int i) {
        GameObject gameObject = null;
        if (i == 0) {
            gameObject = new GameObject(87);
        } else if (i == 1) {
            gameObject = new GameObject(229);
        } else if (i == 2) {
            gameObject = new GameObject(17);
        }
        return gameObject;
    }

    public static void applyState(boolean enable, GameObject gameObject) {
        if (enable) {
            GameObject item = (GameObject) nextItem(41, (GameObject) ((GameObject) gameObject.refs[1]).refs[0]);
            int v = item.ints[0];
            item.refs[0] = (GameObject) gameObject.refs[20];
            item.ints[0] = v;
            item.count = 0;
            item.index = 0;
            BoardLayout.start((GameObject) gameObject.refs[29]);
            return;
        }
        ((GameObject) gameObject.refs[29]).ints[2] = 0;
        GameObject item = (GameObject) gameObject.refs[29];
        if (item != null) {
            BoardLayout.stop(item);
            Assembler.detach(item);
        }
        BoardLayout.setEnabled(false, (GameObject) gameObject.refs[20]);
    }

    public static void resetUnit(GameObject gameObject) {
        if (gameObject.status != 162) {
            Assembler.detach(gameObject);
            Assembler.setActive(false, gameObject);
            return;
        }
    }

    /**
     * Status 90 returns its own string and records the choice only when flag is set. Other
     * statuses choose string slot 0 to 3 from the pending and state values, and only slot 3
     * records a choice.
     */
    public static Text findMove(GameObject gameObject) {
        int i;
        if (gameObject.status != 90) {
            if (BlockCodec.getPending((GameObject) gameObject.refs[1]) == 0) {
                if (Assembler.getState((GameObject) gameObject.refs[1]) == 0) {
                    i = 0;
                } else if (Assembler.getState((GameObject) gameObject.refs[1]) == 1) {
                    i = 3;
                    BoardLayout.recordChoice(getIndex((GameObject) gameObject.refs[1]), ((int[]) ((GameObject) gameObject.refs[1]).refs[2])[3]);
                } else {
                    i = 1;
                }
            } else {
                i = 2;
            }
            return BlockCodec.getString(((int[]) ((GameObject) gameObject.refs[1]).refs[2])[i]);
        }
        Text text = BlockCodec.getString(gameObject.ints[1]);
        if (gameObject.flag != 0) {
            BoardLayout.recordChoice(-1, gameObject.ints[1]);
        }
        return text;
    }

    /**
     * Returns the first of the three children that is available under its status-specific rule, or
     * -1 when none is.
     */
    public static int findFreeSlot(GameObject gameObject) {
        int i = -1;
        for (int i2 = 0; i2 < 3; i2++) {
            GameObject gameObject2 = ((GameObject[]) gameObject.refs[0])[i2];
            short s = gameObject2.status;
            short s2;
            if (s != 233) {
                if (s != 158) {
                    if (s != 82) {
                        if (s != 6) {
                            if (gameObject2.ints[3] != 8) {
                                s2 = 1;
                            } else {
                                s2 = 0;
                            }
                        } else {
                            s2 = gameObject2.flag;
                        }
                    } else if (gameObject2.ints[3] != 10) {
                        s2 = 1;
                    } else {
                        s2 = 0;
                    }
                } else {
                    s2 = gameObject2.flag;
                }
            } else if (gameObject2.ints[0] != 6 && ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).flag != 0) {
                s2 = 1;
            } else {
                s2 = 0;
            }
            if (s2 != 0) {
                i = i2;
                break;
            }
        }
        return i;
    }

    public static void setCoords(short s, short s2, short s3, short s4, GameObject gameObject) {
        int[] iArr = (int[]) gameObject.refs[1];
        iArr[4] = s;
        iArr[5] = s2;
        iArr[6] = s3;
        iArr[7] = s4;
    }

    /**
     * Removes entry i by shifting later entries down one place. Each is repositioned at y = index
     * × the removed entry's height, so entries are expected to share one height.
     */
    public static void removeAt(GameObject gameObject, int i) {
        BoardLayout.setEnabled(false, ((GameObject[]) gameObject.refs[4])[i]);
        int size = gameObject.ints[1];
        short height = getHeight(((GameObject[]) gameObject.refs[4])[i]);
        while (i < size - 1) {
            BlockCodec.setItem(i, ((GameObject[]) gameObject.refs[4])[i + 1], gameObject);
            Assembler.setPosition((short) 0, (short) (i * height), ((GameObject[]) gameObject.refs[4])[i]);
            i++;
        }
        // ints[1] holds the entry count.
        gameObject.ints[1] = size - 1;
        BoardLayout.refresh(gameObject);
        BlockCodec.updateLayout(gameObject);
    }

    public static void handleAction(int i, int i2, GameObject gameObject) {
        if (i == 10) {
            BlockCodec.setOption(i2, false, (GameObject) gameObject.refs[11]);
        }
    }

    /**
     * Every branch ends in phase 4.
     */
    private static void runPhase(GameObject gameObject) {
        short s = gameObject.status;
        if (s != 165) {
            if (s != 76) {
                BlockCodec.finish(getActive((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
                BlockCodec.setPhase(4, gameObject);
                return;
            }
            GameObject gameObject2 = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
            if (BlockCodec.getKind(getActive(gameObject2)) == 6) {
                BoardLayout.postEvent(28, getIndex(getActive(gameObject2)), 0, gameObject2);
            }
            BlockCodec.finish(getActive(gameObject2));
            BoardLayout.setEnabled(true, (GameObject) gameObject.refs[1]);
            BlockCodec.setPhase(4, gameObject);
            return;
        }
        resetUnit((GameObject) gameObject.refs[3]);
        setSelection(1, (GameObject) gameObject.refs[2]);
        Assembler.setMode(5, (GameObject) gameObject.refs[2]);
        BlockCodec.setPhase(4, gameObject);
    }

    /**
     * The value in refs[15] must be copied into ints[5] before the reference is dropped.
     */
    private static void releaseResources(GameObject gameObject) {
        if (((GameObject) gameObject.refs[15]) != null) {
            gameObject.ints[5] = ((GameObject) gameObject.refs[15]).ints[2];
            gameObject.refs[15] = (Object) null;
        }
        // refs[18] is stopped only while refs[19] is still set, so this has to run before refs[19]
        // is cleared below. The object itself is destroyed last.
        if (((GameObject) gameObject.refs[19]) != null) {
            GameObject gameObject2 = (GameObject) gameObject.refs[18];
            if (gameObject2 != null) {
                BoardLayout.stop(gameObject2);
                Assembler.detach(gameObject2);
            }
        }
        if (((GameObject) gameObject.refs[17]) != null) {
            attachTo(null, (GameObject) gameObject.refs[17]);
            gameObject.refs[17] = (Object) null;
        }
        if (((GameObject) gameObject.refs[19]) != null) {
            BoardLayout.attach((GameObject) null, (GameObject) gameObject.refs[19]);
            gameObject.refs[19] = (Object) null;
        }
        if (((GameObject) gameObject.refs[14]) != null) {
            Assembler.release((GameObject) gameObject.refs[14]);
        }
        Assembler.destroy(gameObject);
    }

    public static GameObject getChild(int i, GameObject gameObject) {
        return ((GameObject[]) gameObject.refs[4])[i];
    }

    public static Text resolveMove(int i, GameObject gameObject) {
        if (i == 7) {
            BoardLayout.recordChoice(getIndex((GameObject) gameObject.refs[1]), ((int[][]) ((GameObject) gameObject.refs[0]).refs[1])[((GameObject) gameObject.refs[1]).ints[0]][i]);
        }
        Text c = BlockCodec.getString(((int[][]) ((GameObject) gameObject.refs[0]).refs[1])[((GameObject) gameObject.refs[1]).ints[0]][i]);
        return BoardLayout.formatText(new Text(c), gameObject);
    }

    public static void refreshLayout(GameObject gameObject) {
        Assembler.focus(gameObject, Assembler.getRoot());
        BoardLayout.invalidate(gameObject);
        Assembler.layout(gameObject);
    }

    /**
     * Status 200 delegates to refs[10]. Status 148 searches a Vector and stops at the first match.
     * Every other status scans the array to the end, so the last match wins. All paths return null
     * when nothing matches.
     */
    public static GameObject findByKey(int i, GameObject gameObject) {
        short s = gameObject.status;
        if (s != 200) {
            if (s != 148) {
                GameObject gameObject2 = null;
                for (int i2 = 0; i2 < gameObject.ints[0]; i2++) {
                    if (getIndex(((GameObject[]) gameObject.refs[0])[i2]) == i) {
                        gameObject2 = ((GameObject[]) gameObject.refs[0])[i2];
                    }
                }
                return gameObject2;
            }
            Object obj = null;
            for (int i3 = 0; i3 < ((Vector) gameObject.refs[4]).size(); i3++) {
                if (getIndex((GameObject) ((Vector) gameObject.refs[4]).elementAt(i3)) == i) {
                    obj = (GameObject) ((Vector) gameObject.refs[4]).elementAt(i3);
                    break;
                }
            }
            return (GameObject) obj;
        }
        return findByKey(i, (GameObject) gameObject.refs[10]);
    }

    public static void drawOverlay(GameObject gameObject, boolean first, boolean odd, boolean even, boolean extra) {
        GameObject c = BoardLayout.loadResource(5472423);
        GameObject gameObject2 = (GameObject) c.refs[0];
        GameObject gameObject3 = (GameObject) nextItem(0, gameObject2);
        GameObject gameObject4 = (GameObject) nextItem(4, gameObject2);
        Object nextItem = nextItem(5, gameObject2);
        GameObject gameObject5 = (GameObject) nextItem(3, gameObject2);
        // first takes precedence over even. odd appends item 0 a second time after the first
        // append, and the loaded resource is released once positioning is done.
        if (first) {
            BoardLayout.append(gameObject3, gameObject);
        } else if (even) {
            BoardLayout.append((GameObject) nextItem, gameObject);
        } else {
            BoardLayout.append(gameObject4, gameObject);
        }
        if (odd) {
            BoardLayout.append(gameObject3, gameObject);
        }
        if (extra) {
            BoardLayout.append(gameObject5, gameObject);
        }
        Assembler.setPosition((short) 2, BlockCodec.getTop(gameObject), gameObject);
        Assembler.release(c);
    }

    /**
     * Replaces the first occurrence of text2 in text with text3, padded or extended to text2's
     * length by copyRange. Returns whether a match was found.
     */
    public static boolean tryApplyMove(Text text, Text text2, Text text3) {
        int a = BlockCodec.indexOf(text2, text);
        if (a != -1) {
            copyRange(a, text3, getMaxIndex(text2.data), text);
        }
        return a != -1;
    }

    public static void updateFlags(GameObject gameObject) {
        ((GameObject) gameObject.refs[6]).index = 1;
        for (int i = 0; i < 3; i++) {
            // A value found in the active object clears the entry and shows icon 0. A missing
            // value sets it to 1 with icon 29.
            boolean containsValue = containsValue(((int[]) gameObject.refs[7])[i], getActive((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
            ((int[]) ((GameObject) gameObject.refs[6]).refs[7])[i] = containsValue ? 0 : 1;
            BlockCodec.setIcon(i, containsValue ? 0 : 29, (GameObject) gameObject.refs[6]);
        }
    }

    /**
     * refs[10] has 12 entries, matching ints[2]. Four fields start at 9999.
     */
    public static void initState(GameObject gameObject, GameObject gameObject2, GameObject gameObject3) {
        gameObject3.refs[0] = gameObject;
        gameObject3.refs[8] = (Object) null;
        gameObject3.refs[10] = new GameObject[12];
        gameObject3.refs[6] = (Object) null;
        gameObject3.refs[9] = (Object) null;
        gameObject3.refs[7] = new GameObject[48];
        gameObject3.refs[3] = gameObject;
        gameObject3.refs[5] = gameObject2;
        gameObject3.ints[2] = 12;
        gameObject3.flag = 9999;
        gameObject3.index = 9999;
        gameObject3.shorts[0] = 9999;
        gameObject3.shorts[1] = 9999;
        for (int i = 0; i < 48; i++) {
            ((GameObject[]) gameObject3.refs[7])[i] = (GameObject) null;
        }
        for (int i2 = 0; i2 < 12; i2++) {
            ((GameObject[]) gameObject3.refs[10])[i2] = (GameObject) null;
        }
    }

    public static boolean isFull(GameObject gameObject) {
        return gameObject.ints[6] == gameObject.ints[2];
    }

    /**
     * The five listed statuses are leaves: they are neither recursed into nor sent message -122.
     * Children are walked through refs[3] (first) and refs[0] (next), and each is cleared before
     * its parent is messaged.
     */
    public static void clearTree(boolean z, GameObject gameObject) {
        short s = gameObject.status;
        if (s != 216 && s != 10 && s != 55 && s != 197 && s != 104) {
            // When z is false and this object is the root's refs[4], focus moves back to the root.
            if (!z) {
                GameObject c = Assembler.getRoot();
                if (((GameObject) c.refs[4]) == gameObject) {
                    Assembler.focus(c, Assembler.getRoot());
                }
            }
            for (GameObject gameObject2 = (GameObject) gameObject.refs[3]; gameObject2 != null; gameObject2 = (GameObject) gameObject2.refs[0]) {
                clearTree(z, gameObject2);
            }
            BoardLayout.sendMessage(gameObject, -122, z ? 1 : 0, gameObject);
            return;
        }
        if (!z) {
            GameObject c2 = Assembler.getRoot();
            if (((GameObject) c2.refs[4]) == gameObject) {
                Assembler.focus(c2, Assembler.getRoot());
            }
        }
    }

    public static void setVisible(boolean z, GameObject gameObject) {
        BoardLayout.sendMessage(gameObject, -128, z ? 1 : 0, gameObject);
    }

    public static void layoutItems(GameObject gameObject) {
        GameObject cursor = BlockCodec.getCursor((GameObject) gameObject.refs[4]);
        // Example: a width of 100, top 10, height 50 and cursor height 8 place the cursor at (73,
        // 48).
        Assembler.setPosition((short) ((BlockCodec.getWidth((GameObject) gameObject.refs[2]) - 27) + 0), (short) (((BlockCodec.getTop((GameObject) gameObject.refs[11]) + getHeight((GameObject) gameObject.refs[2])) - 4) - getHeight(cursor) + 0), cursor);
    }

    public static void showPanel(boolean z, boolean z2, GameObject gameObject) {
        setStateFlags(z, z2, true, gameObject);
    }

    private static void hideHighlight() {
        if (((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]) != null && BlockCodec.getStatus((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]) != 6) {
            BoardLayout.postEvent(26, 0, 0, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
        }
    }

    /**
     * Stores the larger of the current value and i2 at index i.
     */
    private static void maxAt(int i, int i2, int[] iArr) {
        int i3 = iArr[i];
        if (i2 <= i3) {
            i2 = iArr[i];
        }
        iArr[i] = i2;
    }

    public static void arrangeChildren(int i, GameObject gameObject) {
        GameObject child = getChild(i, (GameObject) gameObject.refs[14]);
        // The child is set to height 32 and moved up 16, while its own children are moved down 16.
        BlockCodec.setSize(BlockCodec.getWidth(child), (short) 32, child);
        Assembler.setPosition(getK(child), (short) (BlockCodec.getTop(child) - 16), child);
        for (int i2 = 0; i2 < Assembler.childCount(child); i2++) {
            GameObject item = BoardLayout.childAt(i2, child);
            Assembler.setPosition(getK(item), (short) (BlockCodec.getTop(item) + 16), item);
        }
    }

    public static void updateScore(GameObject gameObject) {
        short s;
        Object obj = null;
        boolean checked = BlockCodec.isChecked(Assembler.getSettings());
        GameObject gameObject2 = (GameObject) nextItem(6, (GameObject) gameObject.refs[6]);
        if (checked) {
            s = -56;
        } else {
            s = -55;
        }
        setStatus(s, gameObject2);
        BoardLayout.repaint(gameObject);
    }

    public static void relocate(int i, int i2, GameObject gameObject) {
        addUnique(i2, BlockCodec.find(i, gameObject));
    }

    public static void checkTarget(GameObject gameObject) {
        Text e = BlockCodec.getLabel(100 + ((GameObject) gameObject.refs[6]).ints[2]);
        GameObject gameObject2 = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
        if (!isEnabled(((GameObject) gameObject.refs[6]).ints[2], gameObject2)) {
            e = loadSettings(11, gameObject);
        }
        BlockCodec.setText(e, (GameObject) gameObject.refs[3]);
    }

    public static short getSpan(GameObject gameObject) {
        // Example: count 3 and level 2 give a span of 4.
        return (short) ((gameObject.count + gameObject.level) - 1);
    }

    /**
     * Overwrites i2 characters of text2 starting at offset i with the start of text. If text is
     * shorter than i2, the rest of that span is filled instead. If text is longer, its remaining
     * characters are inserted after the span, shifting text2 right.
     */
    public static void copyRange(int i, Text text, int i2, Text text2) {
        short s;
        int maxIndex = getMaxIndex(text.data);
        if (maxIndex < i2) {
            for (int i3 = 0; i3 < maxIndex; i3++) {
                text2.data[i + i3] = text.data[i3];
            }
            BoardLayout.fill(i + maxIndex, i2 - maxIndex, text2);
            return;
        }
        for (int i4 = 0; i4 < i2; i4++) {
            text2.data[i + i4] = text.data[i4];
        }
        // Example: i=2, i2=3 and a 5-character source. Source 0..2 overwrite positions 2..4, then
        // source 3 and 4 are inserted at 5 and 6. A character is inserted only when its target is
        // no further than the current used length of text2.
        for (int i5 = i2; i5 < maxIndex; i5++) {
            int i6 = i + i5;
            s = text.data[i5];
            int maxIndex2 = getMaxIndex(text2.data);
            if (i6 <= maxIndex2) {
                // Capacity must grow before the shift, because the loop writes one slot past the
                // current end.
                ensureCapacity(maxIndex2 + 1, text2);
                for (int i7 = maxIndex2 + 1; i7 > i6; i7--) {
                    text2.data[i7] = text2.data[i7 - 1];
                }
                text2.data[i6] = s;
            }
        }
    }

    private static void clearSlots(GameObject gameObject) {
        if (((GameObject[]) gameObject.refs[14]) != null) {
            // A count of zero is treated as one slot. refs[14] and refs[22] are cleared in step,
            // so they must have at least that many entries.
            int i = gameObject.ints[5] == 0 ? 1 : gameObject.ints[5];
            for (int i2 = 0; i2 < i; i2++) {
                BoardLayout.attach((GameObject) null, ((GameObject[]) gameObject.refs[14])[i2]);
                disposeNode(((GameObject[]) gameObject.refs[14])[i2]);
                ((GameObject[]) gameObject.refs[14])[i2] = (GameObject) null;
                BoardLayout.attach((GameObject) null, ((GameObject[]) gameObject.refs[22])[i2]);
                ((GameObject[]) gameObject.refs[22])[i2] = (GameObject) null;
            }
            gameObject.refs[14] = (Object) null;
            gameObject.refs[22] = (Object) null;
        }
    }

    public static void linkNeighbors(GameObject gameObject) {
        if (((GameObject) gameObject.refs[9]) != null) {
            ((GameObject) gameObject.refs[8]).refs[0] = (GameObject) nextItem(1, (GameObject) gameObject.refs[6]);
            ((GameObject) gameObject.refs[7]).refs[0] = (GameObject) nextItem(2, (GameObject) gameObject.refs[6]);
            BoardLayout.attach(gameObject, (GameObject) gameObject.refs[9]);
        }
    }

    public static boolean isSet(int i, GameObject gameObject) {
        return ((boolean[]) gameObject.refs[0])[i];
    }

    /**
     * Status 52 follows its selected child (ints[2], where -1 means none) recursively. Status 140
     * redirects to refs[4] only when shorts[1] is nonzero and refs[4] exists. All other objects
     * resolve to themselves.
     */
    public static GameObject resolveTarget(GameObject gameObject) {
        short s = gameObject.status;
        if (s != 52) {
            if (s != 140) {
                return gameObject;
            }
            if (!(gameObject.shorts[1] == 0 || ((GameObject) gameObject.refs[4]) == null)) {
                gameObject = (GameObject) gameObject.refs[4];
            }
            return gameObject;
        }
        if (gameObject.ints[2] != -1) {
            gameObject = resolveTarget(((GameObject[]) gameObject.refs[4])[gameObject.ints[2]]);
        }
        return gameObject;
    }

    public static byte getCell(int i, int i2, GameObject gameObject) {
        return ((byte[][]) gameObject.refs[0])[i][i2];
    }

    // Maps a raw key code to an internal action code.
    public static int mapKeyToAction(int i, Scene scene) {
        if (i == 1) {
            return 1;
        }
        if (i == 6) {
            return 2;
        }
        if (i == 2) {
            return 3;
        }
        if (i == 5) {
            return 4;
        }
        if (i == 99999) {
            return 22;
        }
        if (i == 99999) {
            return 23;
        }
        // 42 and 35 are the Canvas star and pound key codes.
        if (i == 42) {
            return 17;
        }
        if (i == 35) {
            return 18;
        }
        if (i == -5) {
            return 20;
        }
        if (i == -6) {
            return 26;
        }
        if (i == -7) {
            return 27;
        }
        if (i == 42) {
            return 17;
        }
        if (i == 35) {
            return 18;
        }
        // Key codes 48..57 are the Canvas digit keys 0..9 and map to actions 7..16, so '5' (53)
        // gives 12.
        if (i == 48) {
            return 7;
        }
        if (i == 49) {
            return 8;
        }
        if (i == 50) {
            return 9;
        }
        if (i == 51) {
            return 10;
        }
        if (i == 52) {
            return 11;
        }
        if (i == 53) {
            return 12;
        }
        if (i == 54) {
            return 13;
        }
        if (i == 55) {
            return 14;
        }
        if (i == 56) {
            return 15;
        }
        if (i == 57) {
            return 16;
        }
        if (i == -10) {
            return 0;
        }
        if (i == 99999) {
            return 0;
        }
        if (i == 99999) {
            return 0;
        }
        if (i == 99999) {
            return 0;
        }
        if (i == 99999) {
            return 0;
        }
        if (i == 99999) {
            return 0;
        }
        if (i == 0) {
            return 0;
        }
        try {
            // This needs scene to be a Canvas. UP, DOWN, LEFT and RIGHT map to 1, 2, 3 and 4, and
            // FIRE falls through to 20, the same as code -5.
            switch (((Canvas) scene).getGameAction(i)) {
                case 1:
                    return 1;
                case 2:
                    return 3;
                case 5:
                    return 4;
                case 6:
                    return 2;
                case 8:
                    break;
                default:
                    return 0;
            }
            return 20;
        } catch (Exception e) {
            return 0;
        }
    }

    public static GameObject pickOpponent(GameObject gameObject, GameObject gameObject2, GameObject gameObject3) {
        GameObject[] children = getChildren(gameObject2);
        return getIndex(gameObject) == getIndex(children[0]) ? children[1] : children[0];
    }

    /**
     * Like tryApplyMove, but the replacement string comes from the child whose ints[0] equals i.
     * Index 7 maps to text 28, and any other index n maps to text 22+n, so index 3 uses text 25.
     */
    public static void applyMove(Text text, Text text2, int i, GameObject gameObject) {
        int a = BlockCodec.indexOf(text2, text);
        if (a != -1) {
            int i2;
            GameObject gameObject2 = (GameObject) gameObject.refs[0];
            GameObject found = null;
            for (int i3 = 0; i3 < gameObject2.ints[0]; i3++) {
                if (i == ((GameObject[]) gameObject2.refs[0])[i3].ints[0]) {
                    found = ((GameObject[]) gameObject2.refs[0])[i3];
                    break;
                }
            }
            int index = getIndex(found);
            if (index == 7) {
                i2 = 28;
            } else {
                i2 = 22 + index;
            }
            copyRange(a, Assembler.getText(i2), getMaxIndex(text2.data), text);
            return;
        }
    }

    /**
     * Queues an input or control event. Type 6 is let through even when the queue is blocked or
     * locked, and once type 6 has set done, every later call returns without queueing anything.
     */
    public static void dispatchEvent(int type, int data, clue msgQueue) {
        // Both conditions are checked before any state changes, so a refused event leaves
        // lastType, pending and the queue untouched.
        if ((!msgQueue.blocked && !msgQueue.locked) || type == 6) {
            if (!msgQueue.done) {
                switch (type) {
                    case 1:
                    case 2:
                        // When pending is set, the first type 1 or 2 event clears it. A type 2
                        // arriving then is dropped unless the last accepted type was 1, but
                        // lastType is still updated to 2.
                        if (msgQueue.pending) {
                            msgQueue.pending = false;
                            if (type == 2 && msgQueue.lastType != 1) {
                                msgQueue.lastType = type;
                                return;
                            }
                        }
                        break;
                    case 5:
                        // Type 5 blocks further events (other than type 6) and empties the queue,
                        // then is itself queued as the first entry.
                        msgQueue.blocked = true;
                        synchronized (msgQueue.queue) {
                            msgQueue.queueSize = 0;
                        }
                        break;
                    case 6:
                        BoardLayout.shutdown();
                        msgQueue.done = true;
                        break;
                    default:
                        break;
                }
                boolean accept = true;
                synchronized (msgQueue.queue) {
                    // Each type has its own fill limit: type 1 is accepted below 5 entries,
                    // ordinary types below 6, and types 5 and 6 below 8. This leaves room for
                    // clear and shutdown events after ordinary input has reached its limit.
                    switch (type) {
                        case 1:
                            accept = msgQueue.queueSize < 5;
                            break;
                        case 5:
                        case 6:
                            accept = msgQueue.queueSize < 8;
                            break;
                        default:
                            accept = msgQueue.queueSize < 6;
                            break;
                    }
                    if (accept) {
                        msgQueue.lastType = type;
                        long[] queue = msgQueue.queue;
                        int size = msgQueue.queueSize;
                        msgQueue.queueSize = size + 1;
                        // High 32 bits hold the event type, low 32 bits its data.
                        queue[size] = (((long) type) << 32) | (((long) data) & 0xffffffffL);
                    }
                }
                return;
            }
            return;
        }
    }

    public static void setStatus(short s, GameObject gameObject) {
        gameObject.shorts[5] = s;
    }

    /**
     * Style 3 is used when the slot is flagged. Otherwise style 1 is used when i2 is 4, style 2
     * when i equals i2, and style 3 otherwise. Slot 1 styles three children and other slots style
     * two.
     */
    public static void refreshSlot(int i, int i2, GameObject gameObject) {
        int i3 = 3;
        if (!((boolean[]) gameObject.refs[3])[i]) {
            if (i2 == 4) {
                i3 = 1;
            } else if (i == i2) {
                i3 = 2;
            }
        }
        GameObject gameObject2 = (GameObject) nextItem(i3, (GameObject) ((GameObject) gameObject.refs[1]).refs[0]);
        GameObject slot = BoardLayout.slotAt(i, gameObject);
        int i4;
        if (i == 1) {
            i4 = 3;
        } else {
            i4 = 2;
        }
        for (int i5 = 0; i5 < i4; i5++) {
            BlockCodec.applyStyle(gameObject2, BoardLayout.childAt(i5, slot));
        }
    }

    public static GameObject[] getChildren(GameObject gameObject) {
        return (GameObject[]) gameObject.refs[0];
    }

    /**
     * Fields are read in stream order: four shorts, then one byte whose low bit is the flag.
     * Reordering these reads would misalign the stream.
     */
    public static void copyStats(GameObject gameObject, GameObject gameObject2) {
        gameObject2.count = Assembler.readShort(gameObject);
        gameObject2.maxValue = Assembler.readShort(gameObject);
        gameObject2.level = Assembler.readShort(gameObject);
        gameObject2.index = Assembler.readShort(gameObject);
        gameObject2.flag = (short) ((Assembler.readByte(gameObject) & 1) != 0 ? 1 : 0);
    }

    public static short[] getCoords(GameObject gameObject) {
        return (short[]) gameObject.refs[6];
    }

    /**
     * Adds obj to a ring buffer. ints[0] is the count and ints[2] is the index of the last written
     * slot. Returns false, changing nothing, when the count equals the array length.
     */
    public static boolean tryAppend(GameObject obj, GameObject obj2) {
        boolean ok;
        if (obj2.ints[0] == ((GameObject[]) obj2.refs[0]).length) {
            ok = false;
        } else {
            ok = true;
        }
        if (ok) {
            obj2.ints[0] = obj2.ints[0] + 1;
            // The tail moves forward before the write, so a tail of 3 in a length-4 array puts the
            // new entry in slot 0.
            obj2.ints[2] = (obj2.ints[2] + 1) % ((GameObject[]) obj2.refs[0]).length;
            ((GameObject[]) obj2.refs[0])[obj2.ints[2]] = obj;
        }
        return ok;
    }

    public static boolean hasFlag(GameObject gameObject) {
        // Only the low bit of the low byte of shorts[3] counts.
        return (((byte) gameObject.shorts[3]) & 1) != 0;
    }

    /**
     * The field that holds the index depends on status, and status 85 defers to refs[1].
     */
    public static int getIndex(GameObject gameObject) {
        short status = gameObject.status;
        if (status != 167) {
            if (status != 203) {
                if (status != 85) {
                    if (status != 115) {
                        if (status != 155) {
                            return gameObject.ints[0];
                        }
                        return gameObject.ints[1];
                    }
                    return ((int[]) gameObject.refs[0])[0];
                }
                return getIndex((GameObject) gameObject.refs[1]);
            }
            return gameObject.ints[1];
        }
        return gameObject.ints[8];
    }

    /**
     * After the stats and a block, one byte carries four flags: bit 0 is mode, bit 1 is shorts[0],
     * bit 2 is phase and bit 3 is token.
     */
    public static void copyFlags(GameObject gameObject, GameObject gameObject2) {
        copyStats(gameObject, gameObject2);
        gameObject2.refs[2] = (GameObject) BlockCodec.read((byte) -20, true, false, gameObject);
        int i = Assembler.readByte(gameObject);
        gameObject2.mode = (short) ((i & 1) != 0 ? 1 : 0);
        gameObject2.shorts[0] = (short) ((i & 2) != 0 ? 1 : 0);
        gameObject2.phase = (short) ((i & 4) != 0 ? 1 : 0);
        gameObject2.token = (short) ((i & 8) != 0 ? 1 : 0);
    }

    public static void refreshPanels(GameObject gameObject) {
        Assembler.focus(gameObject, Assembler.getRoot());
        Assembler.focus(getChild(gameObject.ints[5], (GameObject) gameObject.refs[15]), Assembler.getRoot());
        BoardLayout.select(gameObject.ints[5], true, (GameObject) gameObject.refs[15]);
        BoardLayout.setEnabled(true, (GameObject) gameObject.refs[15]);
        BoardLayout.setEnabled(true, (GameObject) gameObject.refs[16]);
    }

    public static void setPanelState(GameObject gameObject) {
        short s;
        boolean z = ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[17]).flag != 0;
        GameObject gameObject2 = (GameObject) nextItem(7, (GameObject) gameObject.refs[6]);
        if (z) {
            s = -58;
        } else {
            s = -57;
        }
        setStatus(s, gameObject2);
        BoardLayout.repaint(gameObject);
    }
}
