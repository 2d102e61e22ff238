/**
 * Drives per-frame state and layout for GameObject nodes, and decodes tagged values from a stream
 * into them. stepState and resetNode branch on a node's status code. They show or hide child
 * objects, replay a script of key/value and label opcodes, or update option flags. resetNode calls
 * stepState for status 79 and recurses into child nodes for some statuses. advanceTime turns
 * elapsed ticks into whole steps that move a scroll position toward a target, then places content
 * and a marker. readTaggedValue either decodes a new value by type into the next slot of m's table
 * or returns an earlier value, and several helpers climb the refs[1] parent chain to the
 * status-167 ancestor to read its shared fields.
 */
public final class BlockCodec {

    /**
     * Branches on status: 79 updates option flags, 226 replays a script, 158 recomputes state, and
     * every other status runs the selection-tracking branch that comes first.
     */
    public static void stepState(GameObject m) {
        short status = m.status;
        if (status != 79) {
            if (status != 226) {
                if (status != 158) {
                    // ints[2] keeps the previous selection and ints[1] the new one read from the
                    // shared panel at root refs[10].refs[13], so a step back is found by comparing
                    // the two.
                    m.ints[2] = m.ints[1];
                    int selected = ActionProcessor.getSelectedIndex((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]);
                    m.ints[1] = selected;
                    // Taken only when a previous selection exists (not -1) and the new index is
                    // lower. For example, previous 4 and new 2 store 3 in ints[2], show refs[7],
                    // hide refs[3], set ints[0] to 1 and ints[3] to 0, and re-register the
                    // handler. Otherwise refs[4] is hidden and refs[5] is placed at the new index.
                    if (m.ints[2] != -1 && m.ints[2] > m.ints[1]) {
                        m.ints[2] = m.ints[2] - 1;
                        BoardLayout.applyState(true, (GameObject) m.refs[7]);
                        BoardLayout.applyState(false, (GameObject) m.refs[3]);
                        m.ints[0] = 1;
                        BoardLayout.resetAll((GameObject) m.refs[6]);
                        m.ints[3] = 0;
                        registerEventHandler(m);
                        return;
                    }
                    BoardLayout.applyState(false, (GameObject) m.refs[4]);
                    Assembler.placeAt((GameObject) m.refs[5], m.ints[1], 0, m);
                    return;
                }
                int idle;
                // state becomes 1 only when ints[0] is 0 or 1 and ints[1] is not positive. For
                // example, ints[0]=1 and ints[1]=0 give 1, while ints[1]=3 gives 0.
                if (m.ints[0] != 0 && m.ints[0] != 1 || m.ints[1] > 0) {
                    idle = 0;
                } else {
                    idle = 1;
                }
                m.state = (short) idle;
                return;
            }
            // Replays the queued script until its end marker (-124)
            BoardLayout.resetState((GameObject) m.refs[0]);
            // The script is the shared panel's refs[11], and its ints[1] is the read cursor. Each
            // step moves the cursor before reading, so it always points at the last element
            // consumed, and the loop test checks that element.
            GameObject script = (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]).refs[11];
            BoardLayout.processState(script);
            while (BoardLayout.getMetric(script.ints[1], script) != -124) {
                script.ints[1] = script.ints[1] + 1;
                int opcode = BoardLayout.getMetric(script.ints[1], script);
                // -125 carries two operands, a key and a value, which are applied to refs[0]. When
                // that target has status 77, key 0 also sets the frame of its refs[14] and key 13
                // that of its refs[19].
                if (opcode == -125) {
                    script.ints[1] = script.ints[1] + 1;
                    int key = BoardLayout.getMetric(script.ints[1], script);
                    script.ints[1] = script.ints[1] + 1;
                    int value = BoardLayout.getMetric(script.ints[1], script);
                    GameObject target = (GameObject) m.refs[0];
                    if (target.status != 77) {
                        ActionProcessor.applyValue(key, value, target);
                        continue;
                    }
                    ActionProcessor.applyValue(key, value, target);
                    if (key == 0) {
                        Assembler.setFrame(value, (GameObject) target.refs[14]);
                        continue;
                    }
                    if (key == 13) {
                        Assembler.setFrame(value, (GameObject) target.refs[19]);
                    }
                    continue;
                }
                // -126 clears and disables the label owner refs[1], then reads one operand and
                // sets the owner's label to textFor of it. Opcodes other than -125 and -126
                // consume no operands and are skipped.
                if (opcode == -126) {
                    GameObject labelOwner = (GameObject) m.refs[1];
                    Assembler.clearContent(labelOwner);
                    Assembler.setEnabled(false, labelOwner);
                    GameObject currentOwner = (GameObject) m.refs[1];
                    script.ints[1] = script.ints[1] + 1;
                    Assembler.setLabel(textFor(BoardLayout.getMetric(script.ints[1], script)), currentOwner);
                }
            }
            return;
        }
        // For status 79, the four option objects and the badge are looked up by keys 10 to 13 and
        // 4 in refs[1].refs[0]. refs[3] holds a boolean array whose entries 0 to 3 turn options
        // off.
        GameObject firstOption = (GameObject) ActionProcessor.readShorts(10, (GameObject) ((GameObject) m.refs[1]).refs[0]);
        GameObject secondOption = (GameObject) ActionProcessor.readShorts(11, (GameObject) ((GameObject) m.refs[1]).refs[0]);
        GameObject thirdOption = (GameObject) ActionProcessor.readShorts(12, (GameObject) ((GameObject) m.refs[1]).refs[0]);
        GameObject fourthOption = (GameObject) ActionProcessor.readShorts(13, (GameObject) ((GameObject) m.refs[1]).refs[0]);
        GameObject badge = (GameObject) ActionProcessor.readShorts(4, (GameObject) ((GameObject) m.refs[1]).refs[0]);
        GameObject panel = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
        boolean linkedIsTwo;
        // The linked object of the panel's refs[10] decides the first option. If its status-167
        // ancestor has ints[7] equal to 2, showTwo applies; any other value gives showOther; no
        // link gives neither. Entry 1 of refs[3] clears both.
        if (ActionProcessor.getLinked((GameObject) panel.refs[10]) == null) {
            linkedIsTwo = false;
        } else if (findRootIndex7(ActionProcessor.getLinked((GameObject) panel.refs[10])) == 2) {
            linkedIsTwo = true;
        } else {
            linkedIsTwo = false;
        }
        boolean showTwo = linkedIsTwo && !((boolean[]) m.refs[3])[1];
        // The same shared panel is read again, so showTwo and showOther can never both be true.
        GameObject otherPanel = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
        boolean linkedIsOther;
        if (ActionProcessor.getLinked((GameObject) otherPanel.refs[10]) == null) {
            linkedIsOther = false;
        } else if (findRootIndex7(ActionProcessor.getLinked((GameObject) otherPanel.refs[10])) != 2) {
            linkedIsOther = true;
        } else {
            linkedIsOther = false;
        }
        boolean showOther = linkedIsOther && !((boolean[]) m.refs[3])[1];
        boolean secondEnabled = !((boolean[]) m.refs[3])[2];
        boolean thirdEnabled = !((boolean[]) m.refs[3])[3];
        boolean fourthEnabled = !((boolean[]) m.refs[3])[0];
        // The first option is enabled when either case holds. The badge gets status 12 for the
        // value-2 case and 9 for the other, and is left unchanged when neither holds.
        boolean firstEnabled = showTwo || showOther;
        BoardLayout.applyState(firstEnabled, firstOption);
        BoardLayout.applyState(secondEnabled, secondOption);
        BoardLayout.applyState(thirdEnabled, thirdOption);
        BoardLayout.applyState(fourthEnabled, fourthOption);
        if (showTwo) {
            ActionProcessor.setStatus((short) 12, badge);
        } else if (showOther) {
            ActionProcessor.setStatus((short) 9, badge);
        }
        boolean pairEnabled = showOther || showTwo;
        // Each option's flag is also applied to a pair of indices on m itself: 4/5 for the first
        // option, 8/9 for the third, 6/7 for the second and 2/3 for the fourth.
        Assembler.applyToPair(4, 5, pairEnabled, m);
        Assembler.applyToPair(8, 9, thirdEnabled, m);
        Assembler.applyToPair(6, 7, secondEnabled, m);
        Assembler.applyToPair(2, 3, fourthEnabled, m);
    }

    /**
     * Climbs refs[1] parents until it reaches an object with status 167 and returns that object's
     * ints[7]. The chain must reach such an object, since nothing here stops at null.
     */
    public static int findRootIndex7(GameObject m) {
        if (m.status != 167) {
            return findRootIndex7((GameObject) m.refs[1]);
        }
        return m.ints[7];
    }

    /**
     * Turns elapsed ticks into whole steps of 6 ticks and carries the rest in ints[9]. For
     * example, a carry of 4 plus 5 ticks gives 1 step and a new carry of 3. Zero or negative ticks
     * count as 1.
     */
    public static void advanceTime(int ticks, GameObject m) {
        if (ticks <= 0) {
            ticks = 1;
        }
        m.ints[9] = m.ints[9] + ticks;
        int steps = m.ints[9] / 6;
        int remainder = m.ints[9] % 6;
        m.ints[9] = remainder;
        // In mode 1 (ints[4]), the target token itself advances by steps times ints[3], clamped to
        // 0 through getOffsetDelta.
        if (m.ints[4] == 1) {
            m.token = (short) BoardLayout.clamp(m.token + steps * m.ints[3], 0, getOffsetDelta(m));
        }
        // state moves toward token by at most steps per call and snaps to token if it would pass
        // it. For example, state 10, token 12 and 5 steps give 12 rather than 15.
        if (m.state != m.token) {
            int sign;
            if (m.token < m.state) {
                sign = -1;
            } else {
                sign = 1;
            }
            short direction = (short) sign;
            m.state += direction * steps;
            if (direction > 0 && m.state > m.token || direction < 0 && m.state < m.token) {
                m.state = m.token;
            }
        }
        // The final clamp keeps state within 0 through getOffsetDelta even when token does not
        // move. Content refs[11] is then shifted left by state and keeps its vertical offset.
        m.state = (short) BoardLayout.clamp(m.state, 0, getOffsetDelta(m));
        GameObject content = (GameObject) m.refs[11];
        Assembler.setPosition((short) -m.state, getOffset((GameObject) m.refs[11]), content);
        // Modes 6 and 7 count as sliding and make refs[9] visible; every other mode hides it.
        boolean sliding = m.ints[4] == 6 || m.ints[4] == 7;
        BoardLayout.applyState(sliding, (GameObject) m.refs[9]);
        if ((GameObject) m.refs[12] != null) {
            // The marker refs[12] is bottom-aligned to refs[2] in every mode, and only its x
            // differs. Modes 6 and 7 place it from getCounter, with mode 7 mirrored against 128.
            if (m.ints[4] != 1 && m.ints[4] != 2) {
                if (m.ints[4] == 6) {
                    GameObject marker = (GameObject) m.refs[12];
                    Assembler.setPosition((short) (Assembler.getCounter(m) - getLength((GameObject) m.refs[12]) + getOffsetDelta2(m)),
                            (short) (ActionProcessor.getHeight((GameObject) m.refs[2]) - ActionProcessor.getHeight((GameObject) m.refs[12])),
                            marker);
                } else if (m.ints[4] == 7) {
                    GameObject marker = (GameObject) m.refs[12];
                    Assembler.setPosition((short) (128 - Assembler.getCounter(m) - getOffsetDelta2(m)),
                            (short) (ActionProcessor.getHeight((GameObject) m.refs[2]) - ActionProcessor.getHeight((GameObject) m.refs[12])),
                            marker);
                }
            } else {
                GameObject marker = (GameObject) m.refs[12];
                int range = getOffsetDelta(m);
                short x;
                // Modes 1 and 2 move x from shorts[3] at state 0 toward m.index at full range,
                // minus the scroll and half the marker length. For example, index 10, shorts[3]
                // 50, range 40 and state 10 give 10 + 40*30/40 - 10 = 30 before the half length. A
                // zero range uses the midpoint, which avoids dividing by zero.
                if (range == 0) {
                    x = (short) ((m.index + m.shorts[3]) / 2 - m.state - getLength((GameObject) m.refs[12]) / 2);
                } else {
                    x = (short) (m.index + (m.shorts[3] - m.index) * (range - m.state) / range - m.state
                            - getLength((GameObject) m.refs[12]) / 2);
                }
                Assembler.setPosition(x,
                        (short) (ActionProcessor.getHeight((GameObject) m.refs[2]) - ActionProcessor.getHeight((GameObject) m.refs[12])),
                        marker);
            }
            // The marker is shown only in modes 1, 2, 6 and 7. In other modes it keeps its last
            // position and is hidden.
            GameObject marker = (GameObject) m.refs[12];
            boolean showMarker = m.ints[4] == 1 || sliding || m.ints[4] == 2;
            BoardLayout.applyState(showMarker, marker);
            // While sliding, refs[9] takes the short array stored under key 6 in refs[1].refs[0]
            // as its palette.
            if (sliding) {
                ActionProcessor.applyPalette((short[]) ActionProcessor.readShorts(6, (GameObject) ((GameObject) m.refs[1]).refs[0]),
                        (GameObject) m.refs[9]);
            }
        }
        // Modes 4, 5, 8 and 9 also update the root.
        if (m.ints[4] == 9 || m.ints[4] == 5 || m.ints[4] == 4 || m.ints[4] == 8) {
            BoardLayout.updateRoot(m);
        }
        // Once isLoaded holds, items are laid out. Popup refs[4] then has its refs[2] shown and
        // released in mode 5, and its phase reset in any other mode.
        if (isLoaded(m)) {
            ActionProcessor.layoutItems(m);
            if (m.ints[4] == 5) {
                GameObject popup = (GameObject) m.refs[4];
                BoardLayout.applyState(true, (GameObject) popup.refs[2]);
                Assembler.releaseRecursive((GameObject) popup.refs[2]);
            } else {
                Assembler.resetPhase((GameObject) m.refs[4]);
            }
        }
        // The bounds of refs[2] are always updated last, after every position above has been set.
        ActionProcessor.updateBounds((GameObject) m.refs[2]);
    }

    /**
     * Uses the same climb as findRootIndex7 and returns the status-167 ancestor's ints[4], the
     * mode that cloneWrapped uses.
     */
    public static int findRootMode(GameObject m) {
        if (m.status != 167) {
            return findRootMode((GameObject) m.refs[1]);
        }
        return m.ints[4];
    }

    // Reference 0 reads a new value and stores it in the next table slot, 1 is null,
    // higher references index values read earlier.
    public static Object readTaggedValue(byte type, boolean readTag, boolean unusedFlag, GameObject m) {
        // The reference is read first, so every value, whether new or earlier, costs at least this
        // one read from m.
        short reference = Assembler.getLevel(m);
        Object result;
        // The slot number is taken from ints[2] and bumped before decoding. Nested values read
        // during decoding (case 51 and executeInstruction children) therefore get later slots, and
        // the outer value keeps this one. The table entry is written only after decoding ends.
        if (reference == 0) {
            // With readTag false, the caller's type is used and no type byte is read, as case 51
            // does for its nested header and entries.
            if (readTag) {
                type = Assembler.readByte(m);
            }
            int slot = m.ints[2];
            m.ints[2] = slot + 1;
            Object[] table = (Object[]) m.refs[4];
            switch (type) {
                case -4:
                    result = new Short(Assembler.getLevel(m));
                    break;
                case -3:
                    result = new Byte(Assembler.readByte(m));
                    break;
                case -2:
                    result = new Boolean(Assembler.readBoolean(m));
                    break;
                case 5:
                    result = new Integer(readInt(m));
                    break;
                case 20:
                    BoardLayout.readInto(m, (short[]) (result = new short[3]));
                    break;
                case 33:
                    // The byte payload length is three times the level plus 4. For example, level
                    // 2 reads 10 bytes.
                    result = Assembler.readBytes(Assembler.getLevel(m) * 3 + 4, m);
                    break;
                case 35:
                    {
                        Text text = new Text();
                        result = text;
                        short count = Assembler.getLevel(m);
                        text.value = null;
                        text.value = readShorts(count, m);
                        break;
                    }
                case 36:
                    {
                        // Object-valued types create a GameObject of a fixed kind and let
                        // executeInstruction fill it from the same stream.
                        GameObject child = new GameObject(198);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 37:
                    {
                        GameObject child = new GameObject(194);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 43:
                    {
                        GameObject child = new GameObject(132);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 51:
                    {
                        // A record reads, in order: a short header as type 52, an int that is
                        // discarded, and a 17-byte body. When the first body byte exceeds 3, it
                        // then reads a count followed by that many int-array entries, each read as
                        // type -89 with no tag.
                        GameObject record = new GameObject(114);
                        result = record;
                        short[] header = (short[]) readTaggedValue((byte) 52, false, false, m);
                        record.refs[2] = header;
                        readInt(m);
                        byte[] body = Assembler.readBytes(17, m);
                        record.refs[0] = body;
                        if (((byte[]) record.refs[0])[0] > 3) {
                            record.state = Assembler.getLevel(m);
                            // A count of zero or less allocates no array and reads no entries.
                            if (record.state > 0) {
                                record.refs[1] = new int[record.state][];
                            }
                            for (int k = 0; k < record.state; k++) {
                                ((int[][]) record.refs[1])[k] = (int[]) readTaggedValue((byte) -89, false, false, m);
                            }
                        }
                        break;
                    }
                case 52:
                    // Reads eight shorts per level. For example, level 3 reads 24 shorts.
                    result = readShorts(Assembler.getLevel(m) << 3, m);
                    break;
                case 53:
                    {
                        GameObject child = new GameObject(197);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 68:
                    {
                        GameObject child = new GameObject(44);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 71:
                    {
                        GameObject child = new GameObject(55);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 76:
                    {
                        GameObject child = new GameObject(10);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 83:
                    {
                        GameObject child = new GameObject(163);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 85:
                    {
                        GameObject child = new GameObject(157);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 88:
                    {
                        GameObject child = new GameObject(11);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 89:
                    result = readShorts(Assembler.getLevel(m), m);
                    break;
                case 90:
                    {
                        GameObject child = new GameObject(104);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 91:
                    {
                        GameObject child = new GameObject(176);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 93:
                    {
                        GameObject child = new GameObject(128);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 96:
                    {
                        GameObject child = new GameObject(52);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 97:
                    {
                        GameObject child = new GameObject(140);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                case 98:
                    {
                        GameObject child = new GameObject(69);
                        result = child;
                        Assembler.executeInstruction(m, child);
                        break;
                    }
                // Unknown types decode to null, but the slot is still used up and filled with
                // null.
                default:
                    result = null;
                    break;
            }
            table[slot] = result;
        } else if (reference == 1) {
            result = null;
        } else {
            // Back-references start at 2. The index walks the chunks in refs[2] (ints[5] of them),
            // subtracting each chunk's size ints[3], then falls through to m's own table bounded
            // by ints[4]. For example, chunk sizes 5 and 3 with reference 10 give index 8, then 3,
            // then 0, so table slot 0 is returned.
            short index = (short) (reference - 2);
            int chunkCount = m.ints[5];
            for (int k = 0; k < chunkCount; k++) {
                GameObject chunk = ((GameObject[]) m.refs[2])[k];
                // Null chunks are skipped and take up no indices.
                if (chunk != null) {
                    if (index < chunk.ints[3]) {
                        return ((Object[]) chunk.refs[3])[index];
                    }
                    index -= chunk.ints[3];
                }
            }
            if (index < m.ints[4]) {
                result = ((Object[]) m.refs[4])[index];
            } else {
                // An index past ints[4] yields null instead of reading the table.
                result = null;
            }
        }
        return result;
    }

    /**
     * Puts a node back to its starting presentation according to its status. Several groups of
     * statuses share one treatment, and the default also resets refs[18] when shorts[2] is
     * nonzero.
     */
    public static void resetNode(GameObject m) {
        switch (m.status) {
            case 0:
            case 16:
            case 49:
            case 50:
            case 99:
            case 137:
            case 142:
            case 147:
            case 206:
                // Only nodes with a nonzero shorts[1] have refs[12] reset.
                if (m.shorts[1] != 0) {
                    BoardLayout.resetAll((GameObject) m.refs[12]);
                }
                return;
            case 4:
            case 31:
            case 48:
            case 117:
                BoardLayout.setRange(4, 0, 4, 0, m);
                return;
            case 14:
            case 18:
            case 76:
            case 151:
            case 165:
            case 215:
            case 223:
                // These statuses get the range (4, 0, 8, -14), re-register their handler and set
                // ints[1] to 1.
                BoardLayout.setRange(4, 0, 8, -14, m);
                registerEventHandler(m);
                m.ints[1] = 1;
                return;
            case 34:
            case 84:
            case 89:
            case 101:
            case 110:
            case 171:
            case 207:
            case 208:
                // These statuses need no reset.
                return;
            case 65:
            case 141:
                BoardLayout.applyState(true, (GameObject) m.refs[23]);
                BoardLayout.applyState(true, (GameObject) m.refs[22]);
                m.ints[6] = 0;
                m.ints[5] = 0;
                return;
            case 68:
                BoardLayout.setRange(4, 0, 4, 0, m);
                // Recurses into refs[14], so that child is reset according to its own status.
                resetNode((GameObject) m.refs[14]);
                return;
            case 72:
                BoardLayout.applyState(false, (GameObject) m.refs[11]);
                BoardLayout.applyState(true, (GameObject) m.refs[32]);
                BoardLayout.applyState(false, (GameObject) m.refs[25]);
                BoardLayout.resetAll((GameObject) m.refs[28]);
                return;
            case 77:
                {
                    // The root is evaluated once per mode compared. Layout 0, 1 or 2 follows
                    // whichever of modes 30, 31 or 37 matches, and nothing changes in any other
                    // mode.
                    boolean isMode30 = evaluate(Assembler.getRoot()) == 30;
                    boolean isMode31 = evaluate(Assembler.getRoot()) == 31;
                    boolean isMode37 = evaluate(Assembler.getRoot()) == 37;
                    if (isMode30 || isMode31 || isMode37) {
                        BoardLayout.setRange(4, 0, 4, 0, m);
                        m.ints[2] = 2;
                        int layout = 3;
                        if (isMode30) {
                            layout = 0;
                        } else if (isMode31) {
                            layout = 1;
                        } else if (isMode37) {
                            layout = 2;
                        }
                        Assembler.setLayout(layout, (GameObject) m.refs[11]);
                        // Status 77 differs from 134 only by this recursive release of refs[11]
                        // after its layout is set.
                        Assembler.releaseRecursive((GameObject) m.refs[11]);
                        GameObject panel = (GameObject) m.refs[11];
                        panel.ints[1] = 1;
                        panel.ints[0] = 0;
                        // The panel's handler is registered after its ints[1] is set to 1 and its
                        // ints[0] to 0.
                        registerEventHandler(panel);
                    }
                    return;
                }
            case 79:
                // Runs only while ints[0] is 0 and then sets it to 1, so repeated resets do
                // nothing until ints[0] returns to 0. stepState takes its status-79 branch here
                // and updates the option flags.
                if (m.ints[0] == 0) {
                    ActionProcessor.setFlag(15, false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]);
                    stepState(m);
                    registerEventHandler(m);
                    BoardLayout.resetAll((GameObject) m.refs[4]);
                    m.ints[0] = 1;
                    Assembler.refreshScreen(m);
                }
                return;
            case 134:
                {
                    boolean isMode30 = evaluate(Assembler.getRoot()) == 30;
                    boolean isMode31 = evaluate(Assembler.getRoot()) == 31;
                    boolean isMode37 = evaluate(Assembler.getRoot()) == 37;
                    if (isMode30 || isMode31 || isMode37) {
                        BoardLayout.setRange(4, 0, 4, 0, m);
                        m.ints[2] = 2;
                        int layout = 3;
                        if (isMode30) {
                            layout = 0;
                        } else if (isMode31) {
                            layout = 1;
                        } else if (isMode37) {
                            layout = 2;
                        }
                        Assembler.setLayout(layout, (GameObject) m.refs[11]);
                        GameObject panel = (GameObject) m.refs[11];
                        panel.ints[1] = 1;
                        panel.ints[0] = 0;
                        registerEventHandler(panel);
                    }
                    return;
                }
            case 211:
                BoardLayout.applyState(true, (GameObject) m.refs[6]);
                BoardLayout.setRange(4, 0, 8, -14, m);
                registerEventHandler(m);
                m.ints[1] = 1;
                // refs[6] is made visible before it is reset according to its own status.
                resetNode((GameObject) m.refs[6]);
                Assembler.resetPhase((GameObject) m.refs[5]);
                return;
            case 222:
                registerEventHandler(m);
                BoardLayout.resetAll((GameObject) m.refs[3]);
                m.ints[0] = 0;
                // ints[1] restarts at 250 and ints[0] at 0.
                m.ints[1] = 250;
                BoardLayout.applyState(true, (GameObject) m.refs[2]);
                return;
            default:
                if (m.shorts[1] != 0) {
                    BoardLayout.resetAll((GameObject) m.refs[12]);
                }
                if (m.shorts[2] != 0) {
                    BoardLayout.resetAll((GameObject) m.refs[18]);
                }
                return;
        }
    }

    /**
     * Measures refs[7] by height when shorts[1] is nonzero and by length otherwise.
     */
    public static short getTargetPos(GameObject m) {
        if (m.shorts[1] != 0) {
            return ActionProcessor.getHeight((GameObject) m.refs[7]);
        }
        return getLength((GameObject) m.refs[7]);
    }

    /**
     * Uses the same climb and returns the status-167 ancestor's ints[6].
     */
    public static int findRootCount(GameObject m) {
        if (m.status != 167) {
            return findRootCount((GameObject) m.refs[1]);
        }
        return m.ints[6];
    }

    /**
     * Fits a row to the cell text text1 and places text2 to text4 in slots 0 to 2. The row is
     * child 0 and the footer child 1 of refs[2], and the cell is child 4 of the row.
     */
    public static void layoutThreeChildren(Text text1, Text text2, Text text3, Text text4, GameObject m) {
        BoardLayout.setActive(true, m);
        GameObject row = BoardLayout.getChildAt(0, (GameObject) m.refs[2]);
        GameObject cell = BoardLayout.getChildAt(4, row);
        // The cell's index and parent are saved so it can be detached while its text is set and
        // then put back in the same place.
        int cellIndex = Assembler.indexInParent(cell);
        GameObject cellParent = selectChild(cell);
        BoardLayout.setSibling((GameObject) null, cell);
        BoardLayout.setText(new Text(text1), cell);
        short rowHeight = makePair(getLength(row), ActionProcessor.getHeight(row))[1];
        // Row height is four times the cell size plus 2; for example, size 10 gives 42. renderCell
        // receives it together with the row's previous height.
        int height = 4 * BoardLayout.getSize(cell) + 1 + 1;
        BoardLayout.renderCell(height, rowHeight, m);
        setSize(makePair(getLength(row), ActionProcessor.getHeight(row))[0], (short) height, row);
        GameObject first = BoardLayout.getChildAt(0, row);
        GameObject second = BoardLayout.getChildAt(1, row);
        GameObject third = BoardLayout.getChildAt(2, row);
        GameObject fourth = BoardLayout.getChildAt(3, row);
        // Children 2 and 3 are stretched to fill the row below children 0 and 1. Child 2 is also
        // moved down by child 0's height and keeps its x.
        setSize(makePair(getLength(third), ActionProcessor.getHeight(third))[0],
                (short) (height - makePair(getLength(first), ActionProcessor.getHeight(first))[1]), third);
        Assembler.setPosition(makePair(ActionProcessor.getX(third), getOffset(third))[0],
                makePair(getLength(first), ActionProcessor.getHeight(first))[1], third);
        setSize(makePair(getLength(fourth), ActionProcessor.getHeight(fourth))[0],
                (short) (height - makePair(getLength(second), ActionProcessor.getHeight(second))[1]), fourth);
        BoardLayout.setSibling(cellParent, cell);
        // Reattaching may leave the cell at the end, so relink moves it before the child now at
        // its old index. This is skipped when that index was -1 or is the last position.
        if (cellIndex != -1 && cellIndex != Assembler.getChildCount(cellParent) - 1) {
            Assembler.relink(cell, BoardLayout.getChildAt(cellIndex, cellParent), cellParent);
        }
        // The cell is centered vertically. For example, row height 42 and cell height 20 give y
        // 11.
        Assembler.setPosition(makePair(ActionProcessor.getX(cell), getOffset(cell))[0],
                (short) ((height - makePair(getLength(cell), ActionProcessor.getHeight(cell))[1]) / 2), cell);
        GameObject footer = BoardLayout.getChildAt(1, (GameObject) m.refs[2]);
        // The footer starts right under the row, at a y equal to the row's new height.
        Assembler.setPosition(makePair(ActionProcessor.getX(footer), getOffset(footer))[0], (short) height, footer);
        Assembler.placeSubtree(0, text2, m);
        Assembler.placeSubtree(1, text3, m);
        Assembler.placeSubtree(2, text4, m);
        // With a nonzero index, new Text objects built from text2 to text4 are stored in refs[3]
        // to refs[5].
        if (m.index != 0) {
            m.refs[3] = null;
            m.refs[4] = null;
            m.refs[5] = null;
            Text copy2 = new Text(text2);
            m.refs[3] = copy2;
            Text copy3 = new Text(text3);
            m.refs[4] = copy3;
            Text copy4 = new Text(text4);
            m.refs[5] = copy4;
        }
        refreshLayout(m);
    }

    /**
     * Finds the prefix built from record 179 inside text. It passes copyRange that position, the
     * text for 67 plus level (level 2 gives 69) and the prefix length up to its zero terminator,
     * and copyRange works on text.
     */
    public static void emitBranch(Text text, int level) {
        Text prefix = new Text(makeRecord((short) 179));
        ActionProcessor.copyRange(indexOfBytes(prefix, text), textFor(67 + level), ActionProcessor.zeroTerminatedLength(prefix.value), text);
    }

    /**
     * Looks up a cell by the mode of the status-167 ancestor above m's parent refs[1], wraps that
     * cell's text in a new Text and pairs it with m.
     */
    public static Text cloneWrapped(GameObject m) {
        return BoardLayout.createPair(new Text(textAt(BoardLayout.lookupCell(findRootMode((GameObject) m.refs[1]), m))), m);
    }
}
