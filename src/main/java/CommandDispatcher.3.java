/**
 * Fills in a node's slots according to the integer in its tick field. Most branches take a source
 * node (usually the first slot of the node held in slots[1]), read numbered entries from it
 * through Resources.getEntry, and store them in fixed slots of the node. Many branches then call
 * loadNode on child nodes already held in slots, so one call resolves a whole subtree depth first.
 * Several branches write into arrays that must already sit in the node's slots with enough room,
 * while case 165 creates its own array. Some types instead hand off to initSprites, initTables,
 * Layout or Display helpers, and any tick without a case falls back to Resources.initDefault.
 */
public final class CommandDispatcher {

    // Resolves the child nodes a node refers to, according to the node's type.
    public static void loadNode(GameObject obj) {
        // The node's tick value picks the branch, and every branch ends with return, so no case
        // falls through into another case's body. Values with no case here go to the default
        // branch at the bottom.
        switch (obj.tick) {
            case 6: {
                // Only entry 0 of the source is read, and it goes into slot 3; no other slot is
                // touched.
                obj.slots[3] = (GameObject) Resources.getEntry(0, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                return;
            }
            case 9:
            case 177:
            case 188:
            case 198:
                // These four tick values need only sprite setup, so they share one branch and do
                // no entry lookups here.
                initSprites(obj);
                return;

            case 13: {
                // The local source and the longer expression repeated below name the same node, so
                // every lookup in this branch reads from one source. Entries 0, 2, 3 and 4 go to
                // slots 2, 5, 3 and 4, an order that differs from the slot order.
                GameObject source = (GameObject) ((GameObject) obj.slots[1]).slots[0];
                obj.slots[2] = (GameObject) Resources.getEntry(0, source);
                obj.slots[5] = (GameObject) Resources.getEntry(2, source);
                obj.slots[3] = (GameObject) Resources.getEntry(3, source);
                obj.slots[4] = (GameObject) Resources.getEntry(4, source);
                // Entries 5 to 12 fill the eight cells of the array in slots[7], so entry 5 + i
                // goes to cell i (for example entry 9 lands in cell 4). That array must already
                // exist with at least eight cells.
                for (int i = 0; i < 8; i++)
                    ((GameObject[]) obj.slots[7])[i] = (GameObject) Resources.getEntry(5 + i,
                            (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                // Entry 13 comes right after the eight-entry run, and entry 1 goes to slot 8.
                obj.slots[6] = (GameObject) Resources.getEntry(13, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[8] = (GameObject) Resources.getEntry(1, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                return;
            }
            case 14: {
                // Here the source is the node in slots[6] itself, not a node found through
                // slots[1]. Entry 0 is read before values[1] of that container is set to 3, and
                // entry 3 is read afterwards, so that order is kept as written.
                GameObject container = (GameObject) obj.slots[6];
                obj.slots[9] = (GameObject) Resources.getEntry(0, container);
                container.values[1] = 3;
                obj.slots[10] = (GameObject) Resources.getEntry(3, (GameObject) obj.slots[6]);
                return;
            }
            case 26: {
                GameObject container = (GameObject) obj.slots[6];
                obj.slots[9] = (GameObject) Resources.getEntry(0, container);
                container.values[1] = 3;
                // Children are resolved in the order 11, 12, 10, after slot 9 and the container's
                // values[1] have been set.
                loadNode((GameObject) obj.slots[11]);
                loadNode((GameObject) obj.slots[12]);
                loadNode((GameObject) obj.slots[10]);
                return;
            }
            case 30:
            case 219: {
                obj.slots[2] = (GameObject) Resources.getEntry(0, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                // Slots 2 and 4 end up holding the same object, and getNode reads from slot 4.
                // Slot 4 must be set before that call, or getNode would see whatever slot 4 held
                // before.
                obj.slots[4] = (GameObject) obj.slots[2];
                obj.slots[3] = getNode(1, (GameObject) obj.slots[4]);
                return;
            }
            case 33:
            case 60:
                // These two types need nothing resolved. They return before reaching the default
                // branch, so Resources.initDefault is not applied to them.
                return;
            case 34: {
                initTables(obj);
                // The panel is entry 21 of the node in slots[6]. It is read after initTables runs
                // and receives the six labels built below.
                GameObject panel = (GameObject) Resources.getEntry(21, (GameObject) obj.slots[6]);
                // Slot 15 is resolved before the loop because the loop asks Layout.getCell for
                // cell (i, 0) of that node.
                loadNode((GameObject) obj.slots[15]);
                for (int i = 0; i < 6; i++) {
                    // Each pass works on column i of six. Label i comes from entry 0 of the source
                    // inside slots[16][i], takes its bytes from entry 2, is added to the panel,
                    // centred and hidden.
                    GameObject source = (GameObject) ((GameObject[]) obj.slots[16])[i].slots[0];
                    ((GameObject[]) obj.slots[20])[i] = (GameObject) Resources.getEntry(0, source);
                    Resources.setBytes((byte[]) Resources.getEntry(2, source),
                            (GameObject) ((GameObject[]) obj.slots[20])[i].slots[2]);
                    Layout.addChild(panel, ((GameObject[]) obj.slots[20])[i]);
                    GameObject label = ((GameObject[]) obj.slots[20])[i];
                    // The label is centred across the panel's width using integer division, with y
                    // at 0. For example, a panel 100 wide and a label 40 wide give x = (100 - 40)
                    // / 2 = 30. A label wider than the panel gives a negative x.
                    setPosition((short) ((Layout.getWidth(panel) - Layout.getWidth(((GameObject[]) obj.slots[20])[i])) / 2),
                            (short) 0, label);
                    Display.setVisible(false, ((GameObject[]) obj.slots[20])[i]);
                    // The icon's parent is entry 14 + i of slots[6], so columns 0 to 5 use entries
                    // 14 to 19. Each icon is a new GameObject(41), bound to cell (i, 0) of
                    // slots[15], attached to that parent and put into mode 7.
                    GameObject slot = (GameObject) Resources.getEntry(14 + i, (GameObject) obj.slots[6]);
                    ((GameObject[]) obj.slots[21])[i] = new GameObject(41);
                    GameObject icon = ((GameObject[]) obj.slots[21])[i];
                    Resources.assign(Layout.getCell(i, 0, (GameObject) obj.slots[15]), icon);
                    Layout.addChild(slot, ((GameObject[]) obj.slots[21])[i]);
                    Resources.setMode(((GameObject[]) obj.slots[21])[i], 7);
                }
                obj.slots[19] = (GameObject) Resources.getEntry(3, (GameObject) obj.slots[6]);
                obj.slots[18] = (GameObject) Resources.getEntry(4, (GameObject) obj.slots[6]);
                obj.slots[23] = (GameObject) Resources.getEntry(6, (GameObject) obj.slots[6]);
                // The new node wraps the result of getNode(2, ...) on slots[18], so slot 18 has to
                // be filled on the line above first. If the node's tick is 199, the recursive call
                // sends it to case 199, which reads its slots[2].
                obj.slots[17] = new GameObject(getNode(2, (GameObject) obj.slots[18]), 199);
                loadNode((GameObject) obj.slots[17]);
                return;
            }
            case 38:
            case 70: {
                obj.slots[2] = (GameObject) Resources.getEntry(0, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                return;
            }
            case 45: {
                obj.slots[2] = (GameObject) Resources.getEntry(0, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[5] = (GameObject) Resources.getEntry(2, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[4] = (GameObject) Resources.getEntry(3, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[8] = (GameObject) Resources.getEntry(4, (GameObject) ((GameObject) obj.slots[1]).slots[0]);

                // Slot 3 is not filled in this branch, so its node must already be present before
                // it is resolved here.
                loadNode((GameObject) obj.slots[3]);
                return;
            }
            case 49:
                initTables(obj);
                // Tables are built first, then children 14, 15 and 16 are resolved in that order.
                loadNode((GameObject) obj.slots[14]);
                loadNode((GameObject) obj.slots[15]);
                loadNode((GameObject) obj.slots[16]);
                return;
            case 53:
            case 126:
                initTables(obj);
                return;
            case 58:
                Display.prepare(obj);
                return;
            case 61: {
                initTables(obj);
                // In this branch the source is the node inside slots[5], not slots[1]. Entries 3
                // and 4 go to slots 22 and 21, and then six children are resolved in the order 17,
                // 18, 14, 15, 16, 19.
                obj.slots[22] = (GameObject) Resources.getEntry(3, (GameObject) ((GameObject) obj.slots[5]).slots[0]);
                obj.slots[21] = (GameObject) Resources.getEntry(4, (GameObject) ((GameObject) obj.slots[5]).slots[0]);
                loadNode((GameObject) obj.slots[17]);
                loadNode((GameObject) obj.slots[18]);
                loadNode((GameObject) obj.slots[14]);
                loadNode((GameObject) obj.slots[15]);
                loadNode((GameObject) obj.slots[16]);
                loadNode((GameObject) obj.slots[19]);
                return;
            }
            case 64: {
                obj.slots[2] = (GameObject) Resources.getEntry(0, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[3] = (GameObject) Resources.getEntry(1, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                return;
            }
            case 81: {
                // Layout.initLayout runs before any lookup. Every lookup in this branch except the
                // last two reads from the slots[1] source, and the entry numbers do not follow
                // slot order.
                Layout.initLayout(obj);
                for (int i = 0; i < 4; i++)
                    ((GameObject[]) obj.slots[23])[i] = (GameObject) Resources.getEntry(6 + i,
                            (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[22] = (GameObject) Resources.getEntry(24, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[13] = (GameObject) Resources.getEntry(10, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[14] = (GameObject) Resources.getEntry(11, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                // Slot 34 receives a short[] rather than a GameObject, so that entry of the source
                // must hold a short array or the cast fails.
                obj.slots[34] = (short[]) Resources.getEntry(4, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[28] = (GameObject) Resources.getEntry(44, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[29] = (GameObject) Resources.getEntry(45, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[32] = (GameObject) Resources.getEntry(17, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[25] = (GameObject) Resources.getEntry(18, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[26] = (GameObject) Resources.getEntry(19, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[18] = (GameObject) Resources.getEntry(20, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[31] = (GameObject) Resources.getEntry(21, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[30] = (GameObject) Resources.getEntry(22, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[20] = (GameObject) Resources.getEntry(23, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                // The last two lookups switch to the source inside slots[17] and map its entries
                // 22 and 21 to slots 16 and 15.
                obj.slots[16] = (GameObject) Resources.getEntry(22, (GameObject) ((GameObject) obj.slots[17]).slots[0]);
                obj.slots[15] = (GameObject) Resources.getEntry(21, (GameObject) ((GameObject) obj.slots[17]).slots[0]);
                return;
            }
            case 90: {
                obj.slots[2] = (GameObject) Resources.getEntry(0, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[3] = (GameObject) Resources.getEntry(1, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                // Entries 0 to 5 go to slots 2, 3, 5, 4, 6 and 7. Entries 2 and 3 are stored
                // crosswise to the slot numbers.
                obj.slots[5] = (GameObject) Resources.getEntry(2, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[4] = (GameObject) Resources.getEntry(3, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[6] = (GameObject) Resources.getEntry(4, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[7] = (GameObject) Resources.getEntry(5, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                return;
            }
            case 91:
            case 127: {
                GameObject container = (GameObject) obj.slots[6];
                obj.slots[9] = (GameObject) Resources.getEntry(0, container);
                // This is the same sequence as the shorter container branches: slot 9 gets entry 0
                // of slots[6], and that container's values[1] then becomes 3.
                container.values[1] = 3;
                return;
            }
            case 100:
            case 112:
            case 163:
                // These three types only ask Layout.purgeCells to act on the node and read no
                // entries.
                Layout.purgeCells(obj);
                return;
            case 104: {
                initTables(obj);
                // After the tables are built, entries 0 and 3 of the source inside slots[5] go to
                // slots 9 and 14.
                obj.slots[9] = (GameObject) Resources.getEntry(0, (GameObject) ((GameObject) obj.slots[5]).slots[0]);
                obj.slots[14] = (GameObject) Resources.getEntry(3, (GameObject) ((GameObject) obj.slots[5]).slots[0]);
                return;
            }
            case 105: {
                initSprites(obj);
                // Sprites are set up before slot 19 is read from entry 9 of slots[6]. The bubble,
                // entry 0 of the source inside slots[17], is then added as a child of slot 19.
                obj.slots[19] = (GameObject) Resources.getEntry(9, (GameObject) obj.slots[6]);
                GameObject source = (GameObject) ((GameObject) obj.slots[17]).slots[0];
                obj.slots[18] = (GameObject) Resources.getEntry(0, source);
                Layout.addChild((GameObject) obj.slots[19], (GameObject) obj.slots[18]);
                // The two state flags are compared. The bubble gets mode 2 only when the parent's
                // flag is strictly lower than the bubble's, and equal flags choose mode 8.
                if (getStateFlag((GameObject) obj.slots[19]) < getStateFlag((GameObject) obj.slots[18]))
                    Resources.setMode((GameObject) obj.slots[18], 2);
                else
                    Resources.setMode((GameObject) obj.slots[18], 8);
                GameObject bubble = (GameObject) obj.slots[18];
                // The x position stays as it was and y moves to the bubble's state value plus 14.
                // For example, a value of 20 puts it at y = 34. The result is cast to short.
                setPosition(Display.getX((GameObject) obj.slots[18]),
                        (short) (getStateD((GameObject) obj.slots[18]) + 14), bubble);
                Display.setVisible(true, (GameObject) obj.slots[18]);
                // The bubble is made visible before its text bytes are set from entry 2 of the
                // same source that supplied it.
                Resources.setBytes((byte[]) Resources.getEntry(2, source),
                        (GameObject) ((GameObject) obj.slots[18]).slots[2]);
                return;
            }
            case 106:
                // The source is read in groups of four: entry 4i goes to slots[4][i], and entries
                // 4i + 2 and 4i + 3 go to cells 2i and 2i + 1 of the byte arrays in slots[3]. For
                // example, i = 2 maps entry 8 to slots[4][2] and entries 10 and 11 to cells 4 and
                // 5. Entry 4i + 1 is not read.
                for (int i = 0; i < 9; i++) {
                    ((GameObject[]) obj.slots[4])[i] = (GameObject) Resources.getEntry(0 + i * 4,
                            (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                    for (int i1 = 0; i1 < 2; i1++)
                        ((byte[][]) obj.slots[3])[i * 2 + i1] = (byte[]) Resources.getEntry(2 + i * 4 + i1,
                                (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                }
                return;
            case 121: {
                obj.slots[2] = (GameObject) Resources.getEntry(0, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[4] = (GameObject) Resources.getEntry(1, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                return;
            }
            case 140:
                Layout.initLayout(obj);
                return;
            case 164:
                Resources.initDefault(obj);
                loadNode((GameObject) obj.slots[21]);
                return;
            case 165: {
                // Entries 1, 2 and 3 go to slots 2, 11 and 9. Slot 11 has to be set here because
                // the next two lines use its width.
                obj.slots[2] = (GameObject) Resources.getEntry(1, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[11] = (GameObject) Resources.getEntry(2, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[9] = (GameObject) Resources.getEntry(3, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                // The entry is a percentage of slot 11's width, multiplied before dividing so
                // integer division loses less. For example, 25 with a width of 320 gives 25 * 320
                // / 100 = 80. The result is cast to short and stored in flags[3]. Spacing is
                // worked out the same way from entry 5.
                obj.flags[3] = (short) (((Integer) Resources.getEntry(4, (GameObject) ((GameObject) obj.slots[1]).slots[0]))
                        .intValue() * Layout.getWidth((GameObject) obj.slots[11]) / 100);
                obj.spacing = (short) (((Integer) Resources.getEntry(5, (GameObject) ((GameObject) obj.slots[1]).slots[0]))
                        .intValue() * Layout.getWidth((GameObject) obj.slots[11]) / 100);
                loadNode((GameObject) obj.slots[6]);
                // Entry 7 is a count that sizes a new array in slots[15], filled from entries 8 to
                // 8 + count - 1. A count of 3 reads entries 8, 9 and 10, and a count of 0 leaves
                // the array empty.
                obj.values[2] = (Integer) Resources.getEntry(7, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[15] = new GameObject[obj.values[2]];
                for (int i = 0; i < obj.values[2]; i++)
                    ((GameObject[]) obj.slots[15])[i] = (GameObject) Resources.getEntry(8 + i,
                            (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                // Slot 4 is resolved only when values[6] is below 6 and not -1, so 0 to 5 qualify
                // and so do negatives other than -1.
                if (obj.values[6] < 6 && obj.values[6] != -1)
                    loadNode((GameObject) obj.slots[4]);
                // Attachments and the two lookups on slots[7] happen only when those slots are
                // non-null. Slot 5 is resolved last, after everything else in this branch.
                if (obj.slots[8] != null)
                    Resources.loadAttachments(obj);
                if (obj.slots[7] != null) {
                    obj.slots[13] = (GameObject) Resources.getEntry(2, (GameObject) ((GameObject) obj.slots[7]).slots[0]);
                    obj.slots[14] = (GameObject) Resources.getEntry(3, (GameObject) ((GameObject) obj.slots[7]).slots[0]);
                }
                loadNode((GameObject) obj.slots[5]);
                return;
            }
            case 175: {
                GameObject container = (GameObject) obj.slots[6];
                obj.slots[9] = (GameObject) Resources.getEntry(0, container);
                container.values[1] = 3;
                loadNode((GameObject) obj.slots[11]);
                loadNode((GameObject) obj.slots[10]);
                return;
            }
            case 186:
            case 203: {
                Layout.initLayout(obj);
                // Layout is set up first. Entries 3, 4, 5 and 6 of the source inside slots[19]
                // then go to slots 13, 14, 15 and 24.
                obj.slots[13] = (GameObject) Resources.getEntry(3, (GameObject) ((GameObject) obj.slots[19]).slots[0]);
                obj.slots[14] = (GameObject) Resources.getEntry(4, (GameObject) ((GameObject) obj.slots[19]).slots[0]);
                obj.slots[15] = (GameObject) Resources.getEntry(5, (GameObject) ((GameObject) obj.slots[19]).slots[0]);
                obj.slots[24] = (GameObject) Resources.getEntry(6, (GameObject) ((GameObject) obj.slots[19]).slots[0]);
                GameObject title = (GameObject) obj.slots[21];
                // The title in slots[21] receives bytes that Display.getLabelBytes derives from
                // this node, and it is then hidden.
                Resources.setBytes(Display.getLabelBytes(obj), title);
                Display.setVisible(false, (GameObject) obj.slots[21]);
                obj.slots[25] = (GameObject) Resources.getEntry(1, (GameObject) ((GameObject) obj.slots[19]).slots[0]);
                // The twelve children in slots[16] are resolved before children 18 and 17, and all
                // of them must already exist.
                for (int i = 0; i < 12; i++)
                    loadNode(((GameObject[]) obj.slots[16])[i]);
                loadNode((GameObject) obj.slots[18]);
                loadNode((GameObject) obj.slots[17]);
                // Entries 0 to 3 of the source inside slots[20] fill the four cells of the array
                // in slots[27], one to one.
                for (int i = 0; i < 4; i++)
                    ((GameObject[]) obj.slots[27])[i] = (GameObject) Resources.getEntry(i,
                            (GameObject) ((GameObject) obj.slots[20]).slots[0]);
                return;
            }
            case 189:
                // The source is read in groups of three: entry 3i goes to slots[4][i], and entries
                // 3i + 1 and 3i + 2 go to cells 2i and 2i + 1 of slots[3]. For example, i = 5 maps
                // entry 15 to slots[4][5] and entries 16 and 17 to cells 10 and 11, so entries 0
                // to 17 are all used.
                for (int i = 0; i < 6; i++) {
                    ((GameObject[]) obj.slots[4])[i] = (GameObject) Resources.getEntry(0 + i * 3,
                            (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                    for (int i1 = 0; i1 < 2; i1++)
                        ((byte[][]) obj.slots[3])[i * 2 + i1] = (byte[]) Resources.getEntry(0 + i * 3 + i1 + 1,
                                (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                }
                return;
            case 194: {
                // This branch reads from three sources: entry 2 of the slots[1] source, entries 3
                // to 10 of the source inside slots[4], and entries 2 and 3 of the source inside
                // slots[5].
                obj.slots[3] = (GameObject) Resources.getEntry(2, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                obj.slots[21] = (GameObject) Resources.getEntry(3, (GameObject) ((GameObject) obj.slots[4]).slots[0]);
                obj.slots[9] = (GameObject) Resources.getEntry(4, (GameObject) ((GameObject) obj.slots[4]).slots[0]);
                obj.slots[10] = (GameObject) Resources.getEntry(5, (GameObject) ((GameObject) obj.slots[4]).slots[0]);
                obj.slots[19] = (GameObject) Resources.getEntry(6, (GameObject) ((GameObject) obj.slots[4]).slots[0]);
                obj.slots[20] = (GameObject) Resources.getEntry(7, (GameObject) ((GameObject) obj.slots[4]).slots[0]);
                obj.slots[6] = (GameObject) Resources.getEntry(8, (GameObject) ((GameObject) obj.slots[4]).slots[0]);
                obj.slots[7] = (GameObject) Resources.getEntry(9, (GameObject) ((GameObject) obj.slots[4]).slots[0]);
                obj.slots[17] = (GameObject) Resources.getEntry(10, (GameObject) ((GameObject) obj.slots[4]).slots[0]);
                obj.slots[12] = (GameObject) Resources.getEntry(2, (GameObject) ((GameObject) obj.slots[5]).slots[0]);
                obj.slots[13] = (GameObject) Resources.getEntry(3, (GameObject) ((GameObject) obj.slots[5]).slots[0]);
                return;
            }
            case 199: {
                // Slot 0 is filled from getNode on slot 2, so slot 2 must be set before this node
                // is resolved. Case 34 creates nodes of this kind.
                obj.slots[0] = getNode(0, (GameObject) obj.slots[2]);
                return;
            }
            case 204: {
                // The lookup reads through slots[0] and overwrites slots[1], the slot that most
                // other branches use as their source holder.
                obj.slots[1] = (GameObject) Resources.getEntry(0, (GameObject) ((GameObject) obj.slots[0]).slots[0]);
                return;
            }
            case 218: {
                GameObject container = (GameObject) obj.slots[6];
                obj.slots[9] = (GameObject) Resources.getEntry(0, container);
                container.values[1] = 3;
                obj.slots[10] = (GameObject) Resources.getEntry(3, (GameObject) obj.slots[6]);
                return;
            }
            case 220:
                // Tables are built before the single child in slot 14 is resolved.
                initTables(obj);
                loadNode((GameObject) obj.slots[14]);
                return;
            case 231:
                // This runs the same default setup as the fallback branch and then also resolves
                // the child in slot 21, as case 164 does.
                Resources.initDefault(obj);
                loadNode((GameObject) obj.slots[21]);
                return;
            case 232: {
                GameObject container = (GameObject) obj.slots[6];
                obj.slots[9] = (GameObject) Resources.getEntry(0, container);
                container.values[1] = 3;
                // Child 10 is resolved after the container setup and before the three entries
                // below are built.
                loadNode((GameObject) obj.slots[10]);

                // For i from 0 to 2, slots[11][i] takes entry 4 + i and slots[13][i] takes entry 7
                // + i. Only the first entry gets bytes from entry 3 written into its slots[2]
                // before Resources.applyContent runs on it, using that slot's content and format.
                for (int i = 0; i < 3; i++) {
                    ((GameObject[]) obj.slots[11])[i] = (GameObject) Resources.getEntry(4 + i, (GameObject) obj.slots[6]);
                    if (i == 0)
                        Resources.setBytes((byte[]) Resources.getEntry(3, (GameObject) obj.slots[6]),
                                (GameObject) ((GameObject[]) obj.slots[11])[i].slots[2]);
                    GameObject entry = ((GameObject[]) obj.slots[11])[i];
                    Resources.applyContent(Resources.getContent((GameObject) ((GameObject[]) obj.slots[11])[i].slots[2]),
                            ((GameObject) ((GameObject[]) obj.slots[11])[i].slots[2]).format, entry);
                    ((GameObject[]) obj.slots[13])[i] = (GameObject) Resources.getEntry(7 + i, (GameObject) obj.slots[6]);
                }
                // Entries 11 to 14 fill slots[12], entry 10 goes to slot 14, and entries 24 to 27
                // fill slots[15]. Entries 15 to 23 are not read in this branch.
                for (int i = 0; i < 4; i++)
                    ((GameObject[]) obj.slots[12])[i] = (GameObject) Resources.getEntry(11 + i, (GameObject) obj.slots[6]);
                obj.slots[14] = (GameObject) Resources.getEntry(10, (GameObject) obj.slots[6]);
                for (int i = 0; i < 4; i++)
                    ((GameObject[]) obj.slots[15])[i] = (GameObject) Resources.getEntry(24 + i, (GameObject) obj.slots[6]);
                return;
            }
            default:
                // Any tick value without its own case, including ones added to the data later
                // without a branch here, gets only Resources.initDefault and no child resolution.
                Resources.initDefault(obj);
                return;
        }
    }

}
