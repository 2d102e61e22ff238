import javax.microedition.media.Player;

/**
 * Static helpers that build and refresh views held in GameObject refs and ints slots.
 */
public final class ActionProcessor {

    /**
     * Rebuilds the row table of a view. Every call replaces the row arrays in refs[14] and
     * refs[22] and resizes the child list in refs[18]. It always builds at least one row.
     */
    public static void initTable(int player, GameObject view) {
        clearSlots(view);
        GameObject level = getChild(player, (GameObject) view.refs[19]);
        // A level whose byte token is 7 forces code 7. That code then selects text item 36 instead
        // of 35 and skips createPair.
        if ((byte) level.token == 7) {
            player = 7;
        }
        int slotIndex;
        // Taken after the override on line 10, so a level with token 7 also reads frame 7.
        slotIndex = player;
        if (BoardLayout.hasChild(player, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]) || player == 7) {
            GameObject player2 = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
            GameObject model = BoardLayout.getFrame(slotIndex, (GameObject) player2.refs[4]);
            int count2 = BlockCodec.getBaseCount(model);
            view.ints[5] = count2;
        }
        boolean flag = false;

        short y = 0;

        GameObject sibling = (GameObject) (BoardLayout.getChildAt(0, (GameObject) view.refs[18]));
        GameObject message = (GameObject) nextItem(5, (GameObject) ((GameObject) view.refs[5]).refs[0]);

        // With no base count, one row is still built, using the fallback text from item 35 or 36.
        int count = view.ints[5] == 0 ? 1 : view.ints[5];

        int n = count;
        GameObject arrayData = (GameObject) view.refs[18];

        arrayData.ints[0] = n;

        // Resizes the child array to n entries. It copies only the first min(n, old capacity)
        // entries, so an old capacity of 3 and n = 5 leaves entries 3 and 4 null.
        GameObject[] tmp = new GameObject[arrayData.ints[0]];
        int minCap = arrayData.ints[0] < arrayData.ints[1] ? arrayData.ints[0] : arrayData.ints[1];
        for (int i = 0; i < minCap; i++) {
            tmp[i] = ((GameObject[]) arrayData.refs[4])[i];
        }
        arrayData.refs[4] = tmp;

        ((GameObject) view.refs[18]).ints[1] = n;

        view.refs[14] = new GameObject[count];
        for (int i = 0; i < ((GameObject[])view.refs[14]).length; i++) {
            ((GameObject[])view.refs[14])[i] = null;
        }

        view.refs[22] = new GameObject[count];
        for (int i = 0; i < ((GameObject[])view.refs[22]).length; i++) {
            ((GameObject[])view.refs[22])[i] = null;
        }

        for (int i = 0; i < count; i++) {
            int code;
            code = player;

            Text name;
            if (view.ints[5] == 0) {
                int code2;
                if (player == 7) {
                    code2 = 36;
                } else {
                    code2 = 35;
                }
                Text text = new Text(((Text) nextItem(code2, (GameObject) ((GameObject) view.refs[5]).refs[0])));
                name = text;
                // The empty body makes scanMatches run again until it returns false.
                while (scanMatches(text, code)) {
                }
            } else {
                // Reads entries in reverse. With ints[5] = 3, row 0 takes entry 2 and row 2 takes
                // entry 0.
                Text source = BlockCodec.loadConstant(((int[]) BoardLayout.getFrame(player, (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]).refs[4]).refs[0])[view.ints[5] - i - 1]);
                Text text = new Text(source);
                BlockCodec.tryMatchPrefix(text, player);

                if (player != 7) {
                    GameObject player3 = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
                    BoardLayout.createPair(text, findByKey(code, player3));
                }

                name = text;
            }

            GameObject slot = new GameObject(55);
            GameObject[] buf = new GameObject[2];

            buf[0] = (GameObject) nextItem(32, (GameObject) ((GameObject) view.refs[5]).refs[0]);
            buf[1] = (GameObject) nextItem(33, (GameObject) ((GameObject) view.refs[5]).refs[0]);

            GameObject[] tmp2;
            GameObject[] prevArr = (GameObject[]) slot.refs[4];

            // Clears any previous refs[4] before the two-item array is set. The line 95 slot gets
            // the first item directly as well.
            if (prevArr != null) {
                tmp2 = null;
                slot.refs[4] = tmp2;
            }
            slot.refs[3] = buf[0];

            GameObject[] newArr = new GameObject[2];
            for (int j = 0; j < 2; j++) {
                newArr[j] = buf[j];
            }
            slot.refs[4] = newArr;
            BoardLayout.wrapLines(slot);
            updateBounds(slot);

            // Both makePair calls take the same arguments. Element 0 is used as x and element 1 as
            // y.
            BlockCodec.setPosition(BlockCodec.makePair(BlockCodec.getLength(message), getF(message))[0], BlockCodec.makePair(BlockCodec.getLength(message), getF(message))[1], slot);

            // Forces token to 1. The wrap is then redone, because the bounds from line 103 were
            // computed before the change.
            if (1 != slot.token) {
                slot.token = 1;
                if (slot.token != 0) {
                    BoardLayout.wrapLines(slot);
                }
                updateBounds(slot);
            }

            BoardLayout.setText(name, slot);

            BlockCodec.storeChild(i, slot, (GameObject) view.refs[18]);

            ((GameObject[])view.refs[22])[i] = slot;

            // Each row is stacked at the running y, and the flag alternates false, true, false per
            // row.
            GameObject os = new GameObject(slot.shorts[2], y, flag, 3);
            ((GameObject[])view.refs[14])[i] = os;

            Assembler.prepare(os);
            Assembler.dispatch(os);

            // The row object sits at x 0, and the slot starts where the width of the row object's
            // refs[4] ends.
            Assembler.setPosition((short)0, y, os);
            BoardLayout.setSibling(sibling, os);

            BoardLayout.setSibling(sibling, slot);
            Assembler.setPosition(BlockCodec.getLength((GameObject) os.refs[4]), y, slot);

            if (!flag) { flag = true; } else { flag = false; }
            // The compound assignment narrows to short, so a total row height above 32767 wraps
            // negative.
            y += getF(os);
        }

        // Visibility, spans and row layout run once, after all rows exist.
        GameObject array = (GameObject) view.refs[18];
        BoardLayout.refreshVisibility(array);
        BlockCodec.updateSpans(array);

        BlockCodec.layoutRows((GameObject) view.refs[17]);
    }

    public static short kindCode(GameObject recRef) {
        // Returns 13 only for status 65. Every other status gives 0.
        return recRef.status != 65 ? (short) 0 : (short) 13;
    }

    public static void enterView(GameObject caller) {
        switch (caller.status) {
            case 165:
                Assembler.refreshState(caller);
                break;
            case 18:
                break;
            // Sets six entries to 1 and a seventh to -1. ints[0] is then set to 6, the count of
            // entries set to 1.
            case 233:
                ((int[]) caller.refs[0])[0] = 1;
                ((int[]) caller.refs[0])[1] = 1;
                ((int[]) caller.refs[0])[2] = 1;
                ((int[]) caller.refs[0])[3] = 1;
                ((int[]) caller.refs[0])[4] = 1;
                ((int[]) caller.refs[0])[5] = 1;
                ((int[]) caller.refs[0])[6] = -1;
                caller.ints[0] = 6;
                break;
            case 76:
                // state must be 0 before runLoop. ints[1] is set to 3 only after the loop returns.
                caller.state = 0;
                runLoop(caller);
                caller.ints[1] = 3;
                BlockCodec.processOp(caller);
                break;
            case 211: {
                // The frame is enabled only while its index is set and checkTarget runs, then
                // disabled again.
                BoardLayout.applyState(true, (GameObject) caller.refs[6]);
                GameObject frame = (GameObject) ((GameObject) caller.refs[6]);
                int n = (BlockCodec.getSlotIndex(Assembler.currentCell((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])));
                BoardLayout.setIndex(n, frame);
                checkTarget(caller);
                BoardLayout.applyState(false, (GameObject) caller.refs[6]);
                break;
            }
            case 14: {
                Text message = new Text(loadSettings(13, caller));
                int n = getIndex(nextCell((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
                while (scanMatches(message, n)) {
                    ;
                }
                BlockCodec.dispatchLink(message, (GameObject) caller.refs[3]);
                handleOpcodeSetup(caller);
                if (getLeafValue(nextCell((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) == 2) {
                    applyOption(17, false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]);
                }
                Assembler.resetPhase((GameObject) caller.refs[5]);
                break;
            }
            case 98: {
                GameObject root = new GameObject(153);
                root.refs[1] = (GameObject) caller.refs[0];
                // The first value is read and dropped. The second becomes ints[0].
                BlockCodec.readInt(root);
                caller.ints[0] = 0;
                int n = BlockCodec.readInt(root);
                caller.ints[0] = n;
                short hops = Assembler.getLevel(root);
                // Allocates hops + 1 entries but fills only the first hops, so the last entry
                // stays 0.
                caller.refs[2] = new int[hops + 1];
                int idx2 = 0;
                while (idx2 < hops) {
                    n = BlockCodec.readInt(root);
                    ((int[]) caller.refs[2])[idx2] = n;
                    ++idx2;
                }
                break;
            }
            case 215: {
                Text message = new Text(loadSettings(13, caller));
                int n = getIndex(Assembler.currentCell((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
                while (scanMatches(message, n)) {
                    ;
                }
                BlockCodec.dispatchLink(message, (GameObject) caller.refs[3]);
                break;
            }
            case 223: {
                GameObject view2 = (GameObject) caller.refs[7];
                int idx = 0;
                // Enables children 1 to 6 of view2.refs[2], in the order 2,1 then 4,3 then 6,5.
                while (idx < 3) {
                    BoardLayout.applyState(true, BoardLayout.getChildAt(2 * idx + 2, (GameObject) view2.refs[2]));
                    BoardLayout.applyState(true, BoardLayout.getChildAt(2 * idx + 1, (GameObject) view2.refs[2]));
                    ++idx;
                }
                GameObject view3 = (GameObject) caller.refs[7];
                view3.index = 0;
                view3.count = 0;
                ((int[]) ((GameObject) caller.refs[7]).refs[7])[0] = 1;
                BlockCodec.setAt(0, 2, (GameObject) ((GameObject) caller.refs[7]));
                ((int[]) ((GameObject) caller.refs[7]).refs[7])[1] = 1;
                BlockCodec.setAt(1, 91, (GameObject) ((GameObject) caller.refs[7]));
                ((int[]) ((GameObject) caller.refs[7]).refs[7])[2] = 1;
                BlockCodec.setAt(2, 92, (GameObject) ((GameObject) caller.refs[7]));
                GameObject message = (GameObject) caller.refs[3];
                BlockCodec.dispatchLink(BlockCodec.loadBuffer(98), message);
                Assembler.resetPhase((GameObject) caller.refs[5]);
                break;
            }
            default: {
                Text message = new Text(loadSettings(12, caller));
                int n = BlockCodec.getSlotIndex(Assembler.currentCell((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]));
                while (Assembler.advanceMatch(message, n)) {
                    ;
                }
                BlockCodec.dispatchLink(message, (GameObject) caller.refs[3]);
                BoardLayout.setActive(true, (GameObject) caller.refs[1]);
                break;
            }
        }
    }

    public static void releasePlayer(GameObject product) {
        // The lock is taken outside the try, and release runs after the catch. Because every
        // Throwable is caught, release always runs, and any failure in syncState or deallocate is
        // silently ignored.
        Assembler.acquire();
        try {
            GameObject input = (GameObject) BoardLayout.getRootNode().refs[0];
            syncState(product, input);
            Player player = (Player) product.refs[2];
            player.deallocate();
        } catch (Throwable t) {
        }
        Assembler.release();
    }

    public static void applyCommand(GameObject dialog2) {
        // The parameter is already a GameObject, so this test only rejects null.
        if (!(dialog2 instanceof GameObject)) return;
        if (!BoardLayout.isReachable(((GameObject) (GameObject) dialog2).status, (short)140)) {
            return;
        }
        // Commands are negative byte codes. -1 and any unlisted code do nothing.
        byte cmd = (byte) dialog2.token;
        if (cmd == -1) {
            return;
        }
        if (cmd == -5) {
            BoardLayout.setHighlight(dialog2, true);
            return;
        }
        if (cmd == -4) {
            BoardLayout.setHighlight(dialog2, false);
            return;
        }
        if (cmd == -6) {
            // shorts[1] gates all drawing. shorts[3] picks the on or off graphic.
            if (dialog2.shorts[1] != 0) {
                short on = dialog2.shorts[3];

                if (on != 0) Assembler.drawPanel(dialog2, 115, 1, false, true);

                else Assembler.drawPanel(dialog2, 84, 1, false, true);

                GameObject panel2 = BoardLayout.getChildAt(3, dialog2);
                drawOverlay(panel2, on != 0, false, false, false);
                BlockCodec.buildMenu(dialog2);
            }
            return;
        }
        if (cmd == -10) {
            if (dialog2.shorts[1] != 0) {
                short on = dialog2.shorts[3];
                boolean right = Assembler.isPassable(dialog2);
                int img = on != 0 ? 0x78 : 0x45;
                // x is fixed at 0x78 and the current y is kept.
                BlockCodec.setPosition((short)0x78, BlockCodec.makePair(BlockCodec.getLength(dialog2), getF(dialog2))[1], dialog2);
                Assembler.drawPanel(dialog2, img, 0, right, false);
                GameObject panel = BoardLayout.getChildAt(1, dialog2);
                drawOverlay(panel, on != 0, right, false, false);
            }
            return;
        }
        if (cmd == -7) {
            boolean visible = (dialog2.shorts[1] != 0);
            BoardLayout.applyState(visible, dialog2);
            return;
        }
        if (cmd == -8 || cmd == -9) {
            GameObject panel = BoardLayout.getChildAt(0, dialog2);
            byte kind = (byte)dialog2.token;
            // Slot index: -8 uses 0, -9 uses 2, and a nonzero shorts[2] adds 1.
            if (dialog2.shorts[1] != 0) {
                if (dialog2.shorts[2] != 0) {
                    if (kind == -8) {
                        Assembler.updateSlot(1, panel);
                    } else {
                        Assembler.updateSlot(3, panel);
                    }
                } else {
                    if (kind == -8) {
                        Assembler.updateSlot(0, panel);
                    } else {
                        Assembler.updateSlot(2, panel);
                    }
                }
            }
            // Visibility is applied even when shorts[1] is 0, so the dialog is hidden then.
            boolean visible = (dialog2.shorts[1] != 0);
            BoardLayout.applyState(visible, dialog2);
            return;
        }
        if (cmd == -11 && dialog2.shorts[1] != 0) {
            short on = dialog2.shorts[3];
            int gfx = on != 0 ? 0x80 : 0x5A;
            GameObject panel1 = BoardLayout.getChildAt(1, dialog2);
            int small = 0;
            int used = 0;
            // A bottom of 55 switches both the panel and the overlay to their alternate form.
            if (Assembler.getBottom(dialog2) == 55) {
                small = 1;
                used = 1;
            }
            Assembler.drawPanel(dialog2, gfx, 0, small != 0, false);
            drawOverlay(panel1, on != 0, false, used != 0, false);
            GameObject panel3 = BoardLayout.getChildAt(2, dialog2);
            // Places panel3 directly to the right of panel1 and keeps panel3's current y.
            Assembler.setPosition((short)(getK(panel1) + BlockCodec.getLength(panel1)), BlockCodec.getOffset(panel3), panel3);
            // Every child of panel3 gets slot 1 when on and slot 0 when off.
            int base = on != 0 ? 1 : 0;
            for (int ci = 0; ci < Assembler.countChildren(panel3); ++ci) {
                GameObject child = BoardLayout.getChildAt(ci, panel3);
                Assembler.updateSlot(base, child);
            }
            BlockCodec.buildMenu(dialog2);
        }
    }

    /**
     * Follows refs[1] until it reaches a record with status 167. Every chain must end in one, or
     * the walk reaches a null ref.
     */
    public static int getLeafValue(GameObject record) {
        return record.status != 167
            ? getLeafValue((GameObject) record.refs[1])
            : record.ints[1];
    }

    /**
     * Tries three stages in order. First comes the key codes -61 and -62, then the node codes,
     * then the list and cursor codes. It returns false only when no stage claims the code.
     */
    private static boolean handleOpcode(int code, GameObject ctx) {
        boolean handled = false;
        GameObject actor = (GameObject) ctx.refs[0];
        if (code == -61) {
            GameObject actorChild = Assembler.getChild(actor);
            if (actorChild != null) {
                handleKey(actorChild);
            }
            handled = true;
        } else if (code == -62) {
            GameObject actorChild = Assembler.getChild(actor);
            if (actorChild != null) {
                BlockCodec.handleKey(actorChild);
            }
            handled = true;
        }

        if (!handled) {
            actor = (GameObject) ctx.refs[0];
            switch (code) {
                case -75:
                    releaseNode(ctx);
                    handled = true;
                    break;
                case -74: {
                    int[] pair = new int[6];
                    pair[0] = -11;
                    pair[1] = -10;
                    pair[2] = -4;
                    pair[3] = -9;
                    pair[4] = -6;
                    pair[5] = 0;
                    // The list ends at the 0 entry, so its order sets the order of attachment.
                    for (int i = 0; pair[i] != 0; i++) {
                        if (pair[i] == -6) {
                            GameObject settings = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[10];
                            short mode;
                            mode = settings.index;
                            // An index of 2 defers to the current mode. Code -6 is attached only
                            // when that mode and the root value are both 2.
                            if (mode == 2) {
                                mode = BoardLayout.currentMode();
                            }
                            if (mode != 2 || getRootValue(settings) != 2) continue;
                        }
                        BoardLayout.attachNode(Assembler.makeNode(pair[i], ctx), (GameObject) ctx.refs[0]);
                    }
                    BlockCodec.linkNode(Assembler.getChild((GameObject) ctx.refs[0]), (GameObject) ctx.refs[1]);
                    handled = true;
                    break;
                }
                case -73:
                    BlockCodec.skipUntil(0, actor);
                    handled = true;
                    copyState(Assembler.makeNode(-11, ctx), ctx);
                    break;
                case -72: {
                    GameObject c = Assembler.getChild((GameObject) ctx.refs[0]);
                    if (c != null && Assembler.getSize(c) != 36) {
                        BlockCodec.linkNode(c, (GameObject) ctx.refs[1]);
                    }
                    handled = true;
                    break;
                }
                case -60:
                    releaseNode(ctx);
                    handled = true;
                    break;
                case -47:
                    BlockCodec.skipUntil(0, actor);
                    handled = true;
                    break;
                // Any code not listed above is offered to makeNode first. The codes in the next
                // switch are reached only when makeNode returns null for them.
                default: {
                    GameObject nodeResult = Assembler.makeNode(code, ctx);
                    if (nodeResult != null) {
                        handled = true;
                        copyState(nodeResult, ctx);
                    } else {
                        handled = false;
                    }
                }
            }

            if (!handled) {
                GameObject root = Assembler.getRoot();
                GameObject list = (GameObject) ((GameObject) root.refs[10]).refs[17];
                switch (code) {
                    case -81: {
                        GameObject cursor = (GameObject) ((GameObject) root.refs[10]).refs[14];
                        int pos;
                        pos = BoardLayout.findSelected(cursor);
                        if (pos != -1) {
                            // A selected entry gives -32. With none, the cursor is reset to 0 and
                            // 4 follows.
                            checkFlag(-32, ctx);
                            handled = true;
                            break;
                        } else {
                            BoardLayout.setIndexed(0, (GameObject) ((GameObject) root.refs[10]).refs[14]);
                            checkFlag(4, ctx);
                            handled = true;
                            break;
                        }
                    }
                    case -66:
                        initState(root);
                        checkFlag(-73, ctx);
                        handled = true;
                        break;
                    case -65:
                        BoardLayout.setIndexed(1, (GameObject) ((GameObject) root.refs[10]).refs[14]);
                        checkFlag(4, ctx);
                        handled = true;
                        break;
                    case -64: {
                        GameObject child = Assembler.getChild((GameObject) ctx.refs[0]);
                        if (child != null) {
                            Assembler.refreshPanels(child);
                        }
                        handled = true;
                        break;
                    }
                    case -63:
                        BoardLayout.setIndexed(0, (GameObject) ((GameObject) root.refs[10]).refs[14]);
                        checkFlag(4, ctx);
                        handled = true;
                        break;
                    case -59:
                        BlockCodec.initialize(root);
                        handled = true;
                        break;
                    case -58:
                        list.state = 0;
                        handled = true;
                        break;
                    case -57:
                        list.state = 1;
                        handled = true;
                        break;
                    case -56:
                        BlockCodec.setFlagGlobal(false);
                        handled = true;
                        break;
                    case -55:
                        BlockCodec.setFlagGlobal(true);
                        handled = true;
                        break;
                    case -49:
                        BoardLayout.setVisibleFlag(false, list);
                        handled = true;
                        break;
                    case -48:
                        BoardLayout.setVisibleFlag(true, list);
                        handled = true;
                        break;
                    case 6:
                        resetGame((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[14]);
                        checkFlag(-47, ctx);
                        checkFlag(-11, ctx);
                        handled = true;
                        break;
                    case 54:
                        BoardLayout.setIndexed(3, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[14]);
                        checkFlag(-73, ctx);
                        handled = true;
                        break;
                    case 93:
                        BoardLayout.setIndexed(8, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[14]);
                        checkFlag(4, ctx);
                        handled = true;
                        break;
                }
            }
        }
        return handled;
    }

    /**
     * Follows refs[5] down to the first status 202 and clears its children. Every chain must reach
     * one.
     */
    private static void descendToEnd(GameObject viewRef) {
        switch (viewRef.status) {
            default:
                descendToEnd((GameObject) viewRef.refs[5]);
                return;
            case 202:
                BoardLayout.clearChildren((GameObject) viewRef.refs[8]);
                return;
        }
    }

    public static void fitLabelText(GameObject handle) {
        // Only label ids 0 to 11 are handled. Any other id leaves the label unchanged.
        if (handle.ints[2] <= -1 || handle.ints[2] >= 12) return;

        Text text = new Text(BlockCodec.loadBuffer(Assembler.loadResource(handle.ints[2], false)));
        short minWidth = BlockCodec.getLength(BlockCodec.labelBox((GameObject) handle.refs[26]));

        GameObject availableSpace = (GameObject) ((GameObject) handle.refs[26]).refs[3];
        // Too wide: cut the text and end it with "..." until it fits
        if (Assembler.matchLength(text, availableSpace) > minWidth) {
            trimTrailingSpaces(text);

            // After trimming, text that is still nonempty gets an ellipsis. Empty text gets a
            // single space instead.
            if (text.state[0] != 0) {
                Text ellipsis = makeText("...");
                BlockCodec.appendBytes(ellipsis.state, text);

                int textWidth = Assembler.matchLength(text, availableSpace);
                // Starts on width >= minWidth and stops only once the width drops below it.
                // position - 4 is the character just before the three-dot ellipsis, so for
                // "Hello..." (length 8) it is index 4.
                while (textWidth >= (int)minWidth) {
                    int position = zeroTerminatedLength(text.state);
                    BoardLayout.setAt(position - 4, 1, text);
                    textWidth = Assembler.matchLength(text, availableSpace);
                }

                // Repeats while the character at length - 2 is a space.
                while (true) {
                    int endIndex = zeroTerminatedLength(text.state) - 2;
                    if (text.state[endIndex] != ' ') break;
                    BoardLayout.setAt(zeroTerminatedLength(text.state) - 2, 1, text);
                }

            } else {
                Text space = makeText(" ");
                BlockCodec.appendBytes(space.state, text);
            }
        }

        BoardLayout.setText(text, (GameObject) handle.refs[26]);
        BoardLayout.applyState(true, (GameObject) handle.refs[25]);

        GameObject access = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
        GameObject buffer = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
        GameObject info = (GameObject) buffer.refs[10];
        int paramId = handle.ints[2];
        
        // When the id is disabled, the icon, the palette and the handle are all hidden.
        if (isEnabled(paramId, access)) {
            int index = getIndex(BlockCodec.entryAt(paramId, info));
            // An index of -1 or 6 has no icon, so the palette and icon stay hidden.
            if (index == -1 || index == 6) {
                BoardLayout.applyState(false, (GameObject) handle.refs[21]);
                BoardLayout.applyState(false, (GameObject) handle.refs[18]);
                applyState(false, handle);
                return;
            }

            // Palette items start at 20, so index 2 reads item 22.
            Object pix = nextItem(20 + index, (GameObject) ((GameObject) handle.refs[1]).refs[0]);
            short[] vals = (short[]) pix;

            BoardLayout.applyState(true, (GameObject) handle.refs[18]);
            setPalette(vals, (GameObject) handle.refs[18]);

            GameObject imgContainer = (GameObject) handle.refs[21];
            GameObject img = loadImage(index, 0, (GameObject) handle.refs[4]);

            attachTo(img, imgContainer);

            BoardLayout.applyState(true, (GameObject) handle.refs[21]);

            GameObject imgContainerFinal = (GameObject) handle.refs[21];
            // Centers refs[21] horizontally in refs[30], measured from refs[31]. With w1 40 and w2
            // 16, cx is 12. y is the offset of refs[30] minus the offset of refs[31].
            short x = (short) (getK((GameObject) handle.refs[30]) - getK((GameObject) handle.refs[31]));
            short w1 = BlockCodec.getLength((GameObject) handle.refs[30]);
            short w2 = BlockCodec.getLength((GameObject) handle.refs[21]);
            short cx = (short) ((w1 - w2) / 2);
            short cx2 = (short) BlockCodec.getOffset((GameObject) handle.refs[30]);
            short cy = (short) BlockCodec.getOffset((GameObject) handle.refs[31]);
            Assembler.setPosition((short) (x + cx), (short) (cx2 - cy), imgContainerFinal);

            GameObject dataRoot = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
            boolean supported = BlockCodec.isSupported(paramId, dataRoot);

            applyState(supported, handle);
        } else {
            // refs[25] is hidden only while the handle is not full.
            if (!isFull(handle)) {
                BoardLayout.applyState(false, (GameObject) handle.refs[25]);
            }
            BoardLayout.applyState(false, (GameObject) handle.refs[21]);
            BoardLayout.applyState(false, (GameObject) handle.refs[18]);
            applyState(false, handle);
        }
    }

    /**
     * refs[0] of retSeg is cleared once the bytes are applied.
     */
    public static void storeBytes(GameObject byteArr, byte[] intsArr, GameObject retSeg) {
        byte[] bytes = (byte[]) byteArr.refs[0];
        Assembler.applyBytes(bytes, intsArr, retSeg);
        retSeg.refs[0] = null;
    }

    /**
     * target indexes refs[7] and must be within its length. ints[0] is the selected channel.
     */
    public static void configureChannel(int target, GameObject root) {
        GameObject strip = BoardLayout.getChildAt(BoardLayout.mapOffset(target), (GameObject) root.refs[2]);
        // Uses the 0x80 mode only for the selected channel when it is enabled (entry 1).
        boolean active = (root.ints[0] == target && ((int[]) root.refs[7])[target] == 1);
        int mode = active ? 0x80 : 0x78;
        int frameCode = 3;
        int itemCode = 5;

        // Enabled channels use frame 1 and item 5 when selected, or frame 2 and item 6 when not. A
        // disabled channel keeps frame 3 and item 5, and its strip is hidden.
        if (((int[]) root.refs[7])[target] == 1) {
            frameCode = root.ints[0] == target ? 1 : 2;
            itemCode = root.ints[0] == target ? 5 : 6;
            BoardLayout.applyState(root.ints[0] == target, strip);
        } else {
            BoardLayout.applyState(false, strip);
        }

        GameObject frame = (GameObject) nextItem(frameCode, (GameObject) ((GameObject) root.refs[1]).refs[0]);
        GameObject item = (GameObject) nextItem(itemCode, (GameObject) ((GameObject) root.refs[1]).refs[0]);
        GameObject menu = BoardLayout.getChildAt(6, strip);

        BoardLayout.setOwner(item, menu);

        if (root.ints[0] == target) {
            int menuGap = BoardLayout.getSize(menu);
            // Labels 3 and 7 move to the strip offset plus twice the menu size plus 2. For offset
            // 10 and size 4, that is 20.
            short offsetFromTop = (short) (BlockCodec.getOffset(strip) + (2 * menuGap + 1 + 1));

            GameObject lbl1 = BoardLayout.getChildAt(3, (GameObject) root.refs[2]);
            short lbl1X = getK(lbl1);
            Assembler.setPosition(lbl1X, (short) (offsetFromTop), lbl1);
            BoardLayout.applyState(false, BoardLayout.getChildAt(5, (GameObject) root.refs[2]));

            GameObject lbl2 = BoardLayout.getChildAt(7, (GameObject) root.refs[2]);
            short lbl2X = getK(lbl2);
            Assembler.setPosition(lbl2X, (short) (offsetFromTop), lbl2);
        }

        BlockCodec.layoutCells(strip, mode, 0, frame);
    }
}
