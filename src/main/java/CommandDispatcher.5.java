/*
 * Routes game events to nodes by their tick value and loads node state from an input stream.
 * applyCommand reads node.tick to pick a branch, and the event number picks the action inside it.
 * Some kinds pass events down: kind 1 forwards to three children, and kind 178 forwards to two
 * children after acting itself. Kinds 181 and 50 share one pattern: when the current state in
 * values[3] and the event match, values[2] is copied into values[3] and
 * BlockCodec.advanceUntilStop runs. readState is driven the same way by target.tick and reads
 * fields from source in a fixed order, falling back to CellPurger.applyDefault for ticks it does
 * not list; setDelta bounds a node's stage by the gap between two measured spans.
 */
import java.util.Vector;

/**
 * Holds only static methods and no fields, so all state lives in the GameObject arguments and in
 * the root returned by BlockCodec.getRoot.
 */
public final class CommandDispatcher
{

    /**
     * event chooses the action and value and extra are its arguments, though many events use
     * neither. The effects land on node, on its children, or on panels reached from the root, and
     * nothing is returned. Each nested kind test below removes one more kind, and kind 178 is
     * handled last at the bottom of the method.
     */
    public static void applyCommand(int event, int value, int extra, GameObject node)
    {
        short kind = node.tick;
        if (kind != 178)
        {
            if (kind != 1)
            {
                if (kind != 206)
                {
                    if (kind != 97)
                    {
                        if (kind != 50)
                        {
                            if (kind != 88)
                            {
                                if (kind != 181)
                                {
                                    // Every kind not tested above lands here. Only a node whose
                                    // tick is 73 reacts, and only to events 3, 9, 11, 23, 29 and
                                    // 30, each of which passes its own argument to setMode2.
                                    // Events 8, 22, 24, 27 and 28 return early, and any other
                                    // event also ends without effect.
                                    if (event == 24)
                                    {
                                        return;
                                    }
                                    if (event == 8)
                                    {
                                        return;
                                    }
                                    if (event == 9)
                                    {
                                        // Example: event 9 on a tick-73 node reaches setMode2(4,
                                        // node), and on any other tick it returns with nothing
                                        // changed.
                                        if (node.tick != 73)
                                        {
                                            return;
                                        }
                                        BlockCodec.setMode2(4, node);
                                        return;
                                    }
                                    if (event == 11)
                                    {
                                        if (node.tick != 73)
                                        {
                                            return;
                                        }
                                        BlockCodec.setMode2(5, node);
                                        return;
                                    }
                                    if (event == 23)
                                    {
                                        if (node.tick != 73)
                                        {
                                            return;
                                        }
                                        BlockCodec.setMode2(2, node);
                                        return;
                                    }
                                    if (event == 22)
                                    {
                                        return;
                                    }
                                    if (event == 27)
                                    {
                                        return;
                                    }
                                    if (event == 29)
                                    {
                                        if (node.tick != 73)
                                        {
                                            return;
                                        }
                                        BlockCodec.setMode2(1, node);
                                        return;
                                    }
                                    if (event == 28)
                                    {
                                        return;
                                    }
                                    if (event == 30)
                                    {
                                        if (node.tick != 73)
                                        {
                                            return;
                                        }
                                        BlockCodec.setMode2(3, node);
                                        return;
                                    }
                                    if (event == 3)
                                    {
                                        if (node.tick != 73)
                                        {
                                            return;
                                        }
                                        BlockCodec.setMode2(0, node);
                                    }
                                    return;
                                }
                                // Kind 181: flag records whether a transition fires. It needs
                                // values[3] to equal 8, and then event 9 needs value 1, event 3
                                // needs pending state 6 in values[2], event 28 always fires, and
                                // event 22 needs value 9.
                                int flag;
                                if(node.values[3] == 8)
                                {
                                    if(event == 9)
                                    {
                                        if(value == 1)
                                        {
                                            flag = 1;
                                        } else
                                        {
                                            flag = 0;
                                        }
                                    } else
                                    if(event == 3)
                                    {
                                        if(node.values[2] == 6)
                                        {
                                            flag = 1;
                                        } else
                                        {
                                            flag = 0;
                                        }
                                    } else
                                    if(event == 28)
                                    {
                                        flag = 1;
                                    } else
                                    if(event == 22)
                                    {
                                        if(value == 9)
                                        {
                                            flag = 1;
                                        } else
                                        {
                                            flag = 0;
                                        }
                                    } else
                                    if(event == 24 && BlockCodec.getCostAt(node.values[0], node) == -128)
                                    {
                                        flag = 1;
                                    } else
                                    {
                                        flag = 0;
                                    }
                                } else
                                {
                                    flag = 0;
                                }
                                // On a transition the pending state is copied into values[3]
                                // first, so advanceUntilStop is called with the current state
                                // already updated.
                                if (flag != 0)
                                {
                                    node.values[3] = node.values[2];
                                    BlockCodec.advanceUntilStop(node);
                                }
                                return;
                            }
                            // Kind 88: event 24 may set stage to 1, and events 5, 10, 13, 14, 21,
                            // 22 and 28 each build one instruction node; any other event does
                            // nothing.
                            if (event == 24)
                            {
                                int i;
                                // The child in slots[0] has values[0] of 0 when i stays 0 and
                                // nothing changes. Otherwise its values[1] indexes the child's own
                                // GameObject[] in slots[0], and stage is set only when that
                                // entry's count value is not 7.
                                if(((GameObject)node.slots[0]).values[0] == 0)
                                {
                                    i = 0;
                                } else
                                {
                                    int view = ((GameObject)node.slots[0]).values[1];
                                    if(BlockCodec.getCountValue((GameObject)(((GameObject[])((GameObject)node.slots[0]).slots[0])[view])) != 7)
                                    {
                                        i = 1;
                                    } else
                                    {
                                        i = 0;
                                    }
                                }
                                // When i is 0 control falls to the shared return after the builder
                                // chain, so event 24 never reaches a builder.
                                if (i != 0)
                                {
                                    node.stage = 1;
                                    return;
                                }
                            } else
                            {
                                if (event == 5)
                                {
                                    // Each builder keeps the same order. It allocates a node from
                                    // this one, writes a code into element 0 of that node's int[]
                                    // in slots[0] and any arguments after it, enqueues it on this
                                    // node's slots[0], and only then calls buildInstruction. The
                                    // codes are: event 5 gives 1, 10 gives 6, 13 gives 4, 14 gives
                                    // 3, 21 gives 5, 22 gives 2, and 28 gives 0.
                                    GameObject part = CellPurger.allocNode(node);
                                    ((int[])part.slots[0])[0] = 1;
                                    ((int[])part.slots[0])[1] = value;
                                    BytecodeEmitter.enqueue(part, (GameObject)node.slots[0]);
                                    CellPurger.buildInstruction(part);
                                    return;
                                }
                                if (event == 10)
                                {
                                    GameObject part = CellPurger.allocNode(node);
                                    ((int[])part.slots[0])[0] = 6;
                                    BytecodeEmitter.enqueue(part, (GameObject)node.slots[0]);
                                    CellPurger.buildInstruction(part);
                                    return;
                                }
                                if (event == 13)
                                {
                                    // Event 13 is the only builder that stores both value and
                                    // extra, in elements 1 and 2.
                                    GameObject part = CellPurger.allocNode(node);
                                    ((int[])part.slots[0])[0] = 4;
                                    ((int[])part.slots[0])[1] = value;
                                    ((int[])part.slots[0])[2] = extra;
                                    BytecodeEmitter.enqueue(part, (GameObject)node.slots[0]);
                                    CellPurger.buildInstruction(part);
                                    return;
                                }
                                if (event == 14)
                                {
                                    GameObject part = CellPurger.allocNode(node);
                                    ((int[])part.slots[0])[0] = 3;
                                    ((int[])part.slots[0])[1] = value;
                                    BytecodeEmitter.enqueue(part, (GameObject)node.slots[0]);
                                    CellPurger.buildInstruction(part);
                                    return;
                                }
                                if (event == 21)
                                {
                                    GameObject part = CellPurger.allocNode(node);
                                    ((int[])part.slots[0])[0] = 5;
                                    BytecodeEmitter.enqueue(part, (GameObject)node.slots[0]);
                                    CellPurger.buildInstruction(part);
                                    return;
                                }
                                if (event == 22)
                                {
                                    GameObject part = CellPurger.allocNode(node);
                                    ((int[])part.slots[0])[0] = 2;
                                    // Event 22 hands value to setSlot instead of writing it into
                                    // element 1 directly.
                                    CellPurger.setSlot(value, part);
                                    BytecodeEmitter.enqueue(part, (GameObject)node.slots[0]);
                                    CellPurger.buildInstruction(part);
                                    return;
                                }
                                if (event == 28)
                                {
                                    GameObject part = CellPurger.allocNode(node);
                                    ((int[])part.slots[0])[0] = 0;
                                    ((int[])part.slots[0])[1] = value;
                                    BytecodeEmitter.enqueue(part, (GameObject)node.slots[0]);
                                    CellPurger.buildInstruction(part);
                                }
                            }
                            return;
                        }
                        // Kind 50 uses the kind-181 transition pattern but needs values[3] to be
                        // 10. Event 8 needs pending state 1, event 3 needs 8, event 11 needs 7,
                        // and event 27 needs 3; events 32, 24 and 34 run the extra checks below.
                        int flag;
                        if(node.values[3] == 10)
                        {
                            if(event == 8)
                            {
                                if(node.values[2] == 1)
                                {
                                    flag = 1;
                                } else
                                {
                                    flag = 0;
                                }
                            } else
                            if(event == 3)
                            {
                                if(node.values[2] == 8)
                                {
                                    flag = 1;
                                } else
                                {
                                    flag = 0;
                                }
                            } else
                            if(event == 11)
                            {
                                if(node.values[2] == 7)
                                {
                                    flag = 1;
                                } else
                                {
                                    flag = 0;
                                }
                            } else
                            if(event == 32)
                            {
                                // For event 32 the pending state picks the test. State 2 checks a
                                // group key on the panel at root slots[10] then slots[13], states
                                // 5 and 6 rely on CellPurger state checks, and any other pending
                                // state gives no transition.
                                if(node.values[2] == 2)
                                {
                                    GameObject panel = (GameObject)((GameObject)BlockCodec.getRoot().slots[10]).slots[13];
                                    if(BlockCodec.getGroupKey(2, 0, panel) == 3)
                                    {
                                        flag = 1;
                                    } else
                                    {
                                        flag = 0;
                                    }
                                } else
                                if(node.values[2] == 5)
                                {
                                    // With pending state 5 the transition needs checkSixState. The
                                    // panel update with the header value runs only when
                                    // checkOneState also holds, and it runs before the state copy
                                    // below.
                                    if(CellPurger.checkSixState())
                                    {
                                        flag = 1;
                                        if(CellPurger.checkOneState())
                                        {
                                            GameObject panel = (GameObject)((GameObject)BlockCodec.getRoot().slots[10]).slots[13];
                                            BlockCodec.updateChildData(1, 6, CellPurger.getHeaderValue(1, 0, panel), panel);
                                        }
                                    } else
                                    {
                                        flag = 0;
                                    }
                                } else
                                if(node.values[2] == 6)
                                {
                                    if(CellPurger.checkOneState())
                                    {
                                        flag = 1;
                                    } else
                                    {
                                        flag = 0;
                                    }
                                } else
                                {
                                    flag = 0;
                                }
                            } else
                            if(event == 24)
                            {
                                // Event 24 flushes the panel's pending ops only when the cost at
                                // values[0] is -128, and in that case it also takes the
                                // transition.
                                if(BlockCodec.getCostAt(node.values[0], node) == -128)
                                {
                                    BytecodeEmitter.flushPendingOps((GameObject)((GameObject)BlockCodec.getRoot().slots[10]).slots[13]);
                                    flag = 1;
                                } else
                                {
                                    flag = 0;
                                }
                            } else
                            if(event == 27)
                            {
                                if(node.values[2] == 3)
                                {
                                    flag = 1;
                                } else
                                {
                                    flag = 0;
                                }
                            } else
                            if(event == 34)
                            {
                                // Event 34 needs pending state 4, value 6 and extra 0 all at once.
                                // For example, value 6 with extra 1 gives flag 0 and no panel
                                // update.
                                if(node.values[2] == 4)
                                {
                                    if(value == 6)
                                    {
                                        if(extra == 0)
                                        {
                                            flag = 1;
                                            // This panel update happens only inside a firing
                                            // transition, and only when checkSixState holds.
                                            if(CellPurger.checkSixState())
                                            {
                                                GameObject panel = (GameObject)((GameObject)BlockCodec.getRoot().slots[10]).slots[13];
                                                BlockCodec.updateChildData(1, BlockCodec.getGroupKey(1, 0, panel), 9, panel);
                                            }
                                        } else
                                        {
                                            flag = 0;
                                        }
                                    } else
                                    {
                                        flag = 0;
                                    }
                                } else
                                {
                                    flag = 0;
                                }
                            } else
                            {
                                flag = 0;
                            }
                        } else
                        {
                            flag = 0;
                        }
                        // The same ordering as kind 181 applies: values[3] is updated before
                        // advanceUntilStop.
                        if (flag != 0)
                        {
                            node.values[3] = node.values[2];
                            BlockCodec.advanceUntilStop(node);
                        }
                        return;
                    }
                    // Kind 97 acts only on the object at root slots[10] then slots[18], never on
                    // node itself. Event 24 sends handleEvent(4) to that object.
                    if (event == 24)
                    {
                        BytecodeEmitter.handleEvent(4, (GameObject)((GameObject) BlockCodec.getRoot().slots[10]).slots[18]);
                        return;
                    }
                    // Events 28 and 5 skip this block and share the bumpCounter(6) then
                    // handleEvent(4) sequence after it. Events not listed inside the block return
                    // with no effect.
                    if (event != 28 && event != 5)
                    {
                        if (event == 4)
                        {
                            bumpCounter(7, (GameObject)((GameObject) BlockCodec.getRoot().slots[10]).slots[18]);
                            return;
                        }
                        // Event 22 calls bumpCounter with 5 before handleEvent(4), while event 4
                        // only calls bumpCounter with 7 and never reaches handleEvent.
                        if (event == 22)
                        {
                            bumpCounter(5, (GameObject)((GameObject) BlockCodec.getRoot().slots[10]).slots[18]);
                            BytecodeEmitter.handleEvent(4, (GameObject)((GameObject) BlockCodec.getRoot().slots[10]).slots[18]);
                            return;
                        }
                        if (event == 31)
                        {
                            BytecodeEmitter.handleEvent(4, (GameObject)((GameObject) BlockCodec.getRoot().slots[10]).slots[18]);
                            return;
                        }
                        if (event == 2)
                        {
                            BytecodeEmitter.handleEvent(1, (GameObject)((GameObject) BlockCodec.getRoot().slots[10]).slots[18]);
                            return;
                        }
                        if (event == 25)
                        {
                            // Event 25 copies values[0] of the score slot found from the root into
                            // values[0] of the child in slots[3].
                            GameObject part = (GameObject)((GameObject) ((GameObject) BlockCodec.getRoot().slots[10]).slots[18]).slots[3];
                            GameObject score = BlockCodec.getScoreSlot(BlockCodec.getRoot());
                            int i = score.values[0];
                            part.values[0] = i;
                            return;
                        }
                        if (event == 26)
                        {
                            BlockCodec.trimPadding((GameObject)((GameObject) BlockCodec.getRoot().slots[10]).slots[18]);
                        }
                        return;
                    }
                    bumpCounter(6, (GameObject)((GameObject) BlockCodec.getRoot().slots[10]).slots[18]);
                    BytecodeEmitter.handleEvent(4, (GameObject)((GameObject) BlockCodec.getRoot().slots[10]).slots[18]);
                    return;
                }
                // Kind 206: events 6 and 28 both call decreaseCounter with 2, event 22 uses 4,
                // event 12 calls execute, and event 31 derives its amount from a table.
                if (event == 6)
                {
                    BytecodeEmitter.decreaseCounter(2, node);
                    return;
                }
                if (event == 12)
                {
                    execute(node);
                    return;
                }
                if (event == 22)
                {
                    BytecodeEmitter.decreaseCounter(4, node);
                    return;
                }
                if (event == 28)
                {
                    BytecodeEmitter.decreaseCounter(2, node);
                    return;
                }
                if (event == 31)
                {
                    // The table wraps the int[][] in slots[5] of the source found under the root
                    // panel. When the table's values[0] differs from value, it is set to value and
                    // computeShortestPaths runs; when they match, that call is skipped.
                    GameObject sourceNode = BlockCodec.findSource((GameObject)((GameObject) BlockCodec.getRoot().slots[10]).slots[13]);
                    GameObject table = new GameObject((int[][]) sourceNode.slots[5], 12);
                    int flag;
                    if(table.values[0] == value)
                    {
                        flag = 1;
                    } else
                    {
                        flag = 0;
                    }
                    if(flag == 0)
                    {
                        table.values[0] = value;
                        BlockCodec.computeShortestPaths(table);
                    }
                    // extra indexes the int[] in slots[0]. Entries of 100 or more are reduced by
                    // 99, so 104 gives 5 while 37 stays 37, and the result is passed to
                    // decreaseCounter after refreshCounts.
                    int slot = ((int[])table.slots[0])[extra];
                    int code = slot;
                    if(slot >= 100)
                    {
                        code = slot - 99;
                    }
                    BlockCodec.refreshCounts(table);
                    int delta = code * 1;
                    BytecodeEmitter.decreaseCounter(delta, node);
                }
                return;
            }
            // Kind 1: event 18 advances this node's own state and is not passed on. Every other
            // event is forwarded unchanged to the first three children in the GameObject[] in
            // slots[0], each of which dispatches by its own tick, so that array needs at least
            // three entries.
            if (event == 18)
            {
                CellPurger.advanceState(node);
                return;
            }
            for (int i = 0; i < 3; i++)
            {
                GameObject frame = ((GameObject[]) node.slots[0])[i];
                applyCommand(event, value, extra, frame);
            }

            return;
        }
        // Kind 178: event 17 resets the index and then re-dispatches event 24 on this same node.
        // That nested call also forwards 24 to the two children before the loop below forwards 17.
        if (event == 17)
        {
            BytecodeEmitter.resetIndex(node);
            applyCommand(24, 0, 0, node);
        }
        else if (event == 0)
        {
            // Most events here only set values[1]: 0 and 2 both give 6, 3 gives 1, 1 gives 0, 20
            // gives 7, 7 gives 2, 12 and 16 both give 4, 15 gives 5, 23 gives 9, 29 gives 10, and
            // 30 gives 11.
            node.values[1] = 6;
        }
        else if (event == 3)
        {
            node.values[1] = 1;
        }
        else if (event == 1)
        {
            node.values[1] = 0;
        }
        else if (event == 2)
        {
            node.values[1] = 6;
        }
        else if (event == 20)
        {
            node.values[1] = 7;
        }
        else if (event == 7)
        {
            node.values[1] = 2;
        }
        else if (event == 9)
        {
            // resolveChild is given slots[10], and the node it returns gets stage 1.
            GameObject part = resolveChild((GameObject) node.slots[10]);
            part.stage = 1;
        }
        else if (event == 12)
        {
            node.values[1] = 4;
        }
        else if (event == 15)
        {
            node.values[1] = 5;
        }
        else if (event == 22)
        {
            // value selects the child by x inside the parent panel, and that child's count becomes
            // 1.
            GameObject owner = BlockCodec.getParentPanel(node);
            GameObject child = BlockCodec.findChildByX(value, owner);
            child.count = 1;
        }
        else if (event == 23)
        {
            node.values[1] = 9;
        }
        else if (event == 29)
        {
            node.values[1] = 10;
        }
        else if (event == 30)
        {
            node.values[1] = 11;
        }
        else if (event == 31)
        {
            // extra is written into values[1] of slots[10] before resolveChild runs, so the call
            // sees the new value; its result is not used here.
            GameObject part = (GameObject) node.slots[10];
            part.values[1] = extra;
            resolveChild(part);
        }
        else if (event == 16)
        {
            node.values[1] = 4;
        }
        // Every event, whether matched above or not, reaches this loop, which needs a GameObject[]
        // of at least two entries in slots[7].
        for (int i = 0; i < 2; i++)
        {
            GameObject frame = ((GameObject[]) node.slots[7])[i];
            applyCommand(event, value, extra, frame);
        }

    }

    /**
     * target.tick selects which fields are read from source and into which slots. Reads are
     * sequential, so each case consumes values in exactly its stream order, and reading one field
     * too many or too few shifts every later read. Cases return directly, and ticks without a case
     * fall through to applyDefault.
     */
    public static void readState(GameObject source, GameObject target)
    {
        switch (target.tick)
        {
            case 8:
                {
                    // Reads a size into values[2], a flag stored as 1 or 0 in count, and another
                    // int into values[1]. Then comes a count n followed by n objects.
                    int size = BytecodeEmitter.readInt(source);
                    target.values[2] = size;

                    boolean flag = CellPurger.readFlag(source);
                    target.count = (short) (flag ? 1 : 0);

                    int other = BytecodeEmitter.readInt(source);
                    target.values[1] = other;

                    Vector vector = (Vector) target.slots[0];
                    int n = BytecodeEmitter.readInt(source);

                    // The Vector in slots[0] is cleared before refilling, so earlier elements are
                    // dropped, and an n of 0 leaves it empty.
                    vector.removeAllElements();
                    vector.ensureCapacity(n);

                    for (int i = 0; i < n; i++)
                    {
                        GameObject node = (GameObject) CellPurger.readObject(
                                (byte) -1,
                                true,
                                false,
                                source
                        );

                        vector.addElement(node);
                    }
                    // stage is reset to 0 only after the list is rebuilt.
                    target.stage = 0;
                    return;
                }

            case 29:
                // Kind 29 resets from the stream and then reads RGB values into the short[]
                // already held in slots[2].
                CellPurger.resetFrom(source, target);
                BytecodeEmitter.readRgb(source, (short[]) target.slots[2]);
                return;

            case 37:
                {
                    // values[1] holds the int count, and the raw bytes are read from
                    // source.slots[1] rather than from source itself.
                    int count = BytecodeEmitter.readInt(source);
                    target.values[1] = count;

                    // Four bytes are read per int, so a count of 3 reads 12 bytes and yields a
                    // 3-element int[]. A negative count makes the array allocation throw
                    // NegativeArraySizeException.
                    int len = target.values[1] * 4;
                    byte[] bytes = new byte[len];

                    CellPurger.readBytes(bytes, 0, len, (GameObject) source.slots[1]);

                    int n = target.values[1];
                    int[] ints = new int[n];
                    int pos = 0;
                    int out = 0;
                    int end = n << 2;

                    // Each group of four bytes is one big-endian int.
                    while (pos < end)
                    {
                        int p1 = pos + 1;
                        int p2 = p1 + 1;

                        // b0 is left unmasked because its sign-extended upper bits are shifted out
                        // by << 24, so byte 0x80 still becomes 0x80000000.
                        int b0 = bytes[pos];
                        int b1 = bytes[p1] & 0xFF;
                        int b2 = bytes[p2] & 0xFF;

                        int p3 = p2 + 1;
                        int b3 = bytes[p3] & 0xFF;

                        // For example, bytes 00 00 01 02 give 258.
                        ints[out] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;

                        pos = p3 + 1;
                        out++;
                    }

                    // The decoded array replaces whatever slots[0] held.
                    target.slots[0] = ints;
                    return;
                }

            case 41:
                readHeaderInto(source, target);
                return;

            case 42:
                {
                    // Kind 42 reads a short[] into slots[1] first and then an object into
                    // slots[0]; the stream order is the reverse of the slot order.
                    short[] ids = (short[]) CellPurger.readObject(
                            (byte) 52,
                            false,
                            false,
                            source
                    );
                    target.slots[1] = ids;

                    GameObject part = (GameObject) CellPurger.readObject(
                            (byte) -20,
                            true,
                            false,
                            source
                    );
                    target.slots[0] = part;
                    return;
                }

            case 44:
                {
                    // slots[2] is cleared before readHeaderInto runs. Next an object goes into
                    // slots[3], and the int read after it goes into values[0] and is passed to
                    // updateScroll.
                    target.slots[2] = null;
                    readHeaderInto(source, target);

                    GameObject part = (GameObject) CellPurger.readObject(
                            (byte) 37,
                            true,
                            false,
                            source
                    );
                    target.slots[3] = part;

                    int size = BytecodeEmitter.readInt(source);
                    target.values[0] = size;

                    BlockCodec.updateScroll(target.values[0], target);
                    return;
                }

            case 57:
                {
                    // A length prefix gives the byte count for readBytes, and the result is stored
                    // in slots[0].
                    int len = BytecodeEmitter.readInt(source);

                    byte[] bytes = readBytes(len, source);
                    target.slots[0] = bytes;
                    return;
                }

            case 59:
                // Kind 59 copies the shared state first and then reads a short[] into slots[2].
                BlockCodec.copyState(source, target);

                short[] ids = (short[]) CellPurger.readObject(
                        (byte) 89,
                        false,
                        false,
                        source
                );
                target.slots[2] = ids;
                return;

            case 74:
                {
                    CellPurger.resetFrom(source, target);
                    // slots[6] is nulled after resetFrom and before the read; it then holds the
                    // Buffer, whose stage is mapped into values[0].
                    target.slots[6] = null;

                    Buffer obj = (Buffer) CellPurger.readObject(
                            (byte) 35,
                            false,
                            false,
                            source
                    );
                    target.slots[6] = obj;

                    int mappedIndex = BytecodeEmitter.mapIndex(((Buffer) target.slots[6]).stage);
                    target.values[0] = mappedIndex;

                    GameObject part = (GameObject) CellPurger.readObject(
                            (byte) 36,
                            false,
                            false,
                            source
                    );
                    target.slots[3] = part;

                    byte f = readByteValue(source);
                    target.flags[0] = f;

                    // w counts tagged children. A w of 0 or 1 leaves slots[4] untouched and skips
                    // parseTagTree. For w above 1, entry 0 reuses the object already in slots[3]
                    // and w - 1 more are read, so w = 3 reads two.
                    short w = BytecodeEmitter.readShort(source);
                    if (w > 1)
                    {
                        target.slots[4] = new GameObject[w];

                        ((GameObject[]) target.slots[4])[0] = (GameObject) target.slots[3];

                        for (int i = 1; i < w; i++)
                        {
                            GameObject child = (GameObject) CellPurger.readObject(
                                    (byte) 36,
                                    false,
                                    false,
                                    source
                            );
                            ((GameObject[]) target.slots[4])[i] = child;
                        }

                        CellPurger.parseTagTree(target);
                    }

                    // speed stores the flag as 1 or 0, and a set flag triggers cloneChildList.
                    boolean u = CellPurger.readFlag(source);
                    target.speed = (short) (u ? 1 : 0);

                    if (target.speed != 0)
                    {
                        BlockCodec.cloneChildList(target);
                    }

                    // This short is read only to move past it in the stream; its value is not
                    // kept.
                    BytecodeEmitter.readShort(source);

                    boolean v = CellPurger.readFlag(source);
                    target.index = (short) (v ? 1 : 0);

                    // breakLines runs last, after index has been set from the final flag.
                    BlockCodec.breakLines(target);
                    return;
                }

            case 77:
                // Kind 77 is filled entirely by initialize; kind 176 below calls the same method
                // and then reads more.
                initialize(source, target);
                return;

            case 79:
                {
                    // Kind 79 reads objects into slots 4, 0, 1, 3 and 2, in that stream order.
                    GameObject part = (GameObject) CellPurger.readObject(
                            (byte) -90,
                            true,
                            false,
                            source
                    );
                    target.slots[4] = part;

                    part = (GameObject) CellPurger.readObject(
                            (byte) 37,
                            true,
                            false,
                            source
                    );
                    target.slots[0] = part;

                    Object obj = target.slots[4];
                    // When slots[4] is a GameObject whose tick passes isConnected with 233, its
                    // short[] in slots[2] is placed into slots[1] of the object in slots[0]. This
                    // is a reference assignment, so both objects share the same array.
                    if (obj instanceof GameObject && BytecodeEmitter.isConnected(
                            ((GameObject) obj).tick,
                            (short) 233
                    ))
                    {
                        GameObject frame = (GameObject) target.slots[0];

                        short[] clip = (short[]) (
                                ((GameObject) target.slots[4]).slots[2]
                        );

                        frame.slots[1] = clip;
                    }

                    part = (GameObject) CellPurger.readObject(
                            (byte) -58,
                            true,
                            false,
                            source
                    );
                    target.slots[1] = part;

                    part = (GameObject) CellPurger.readObject(
                            (byte) -58,
                            true,
                            false,
                            source
                    );
                    target.slots[3] = part;

                    // The mode and limit bytes are in the stream only when slots[3] was read as
                    // non-null, so a null there means the next read is the following object.
                    if ((GameObject) target.slots[3] != null)
                    {
                        byte m = readByteValue(source);
                        target.mode = m;

                        byte l = readByteValue(source);
                        target.limit = l;
                    }

                    part = (GameObject) CellPurger.readObject(
                            (byte) -58,
                            true,
                            false,
                            source
                    );
                    target.slots[2] = part;

                    // In the same way, the stage and count bytes follow only a non-null slots[2].
                    if ((GameObject) target.slots[2] != null)
                    {
                        byte s = readByteValue(source);
                        target.stage = s;

                        byte c = readByteValue(source);
                        target.count = c;
                    }

                    return;
                }

            case 149:
                // Kind 149 needs only the shared state copy and has no fields of its own.
                BlockCodec.copyState(source, target);
                return;

            case 161:
                {
                    // After the default fields, kind 161 reads an object into slots[4], then a
                    // flag into flags[1] as 1 or 0, a byte into flags[4] and a short into
                    // flags[5].
                    CellPurger.applyDefault(source, target);

                    GameObject part = (GameObject) CellPurger.readObject(
                            (byte) -58,
                            true,
                            false,
                            source
                    );
                    target.slots[4] = part;

                    boolean flag = CellPurger.readFlag(source);
                    target.flags[1] = (short) (flag ? 1 : 0);

                    byte f = readByteValue(source);
                    target.flags[4] = f;

                    short w = BytecodeEmitter.readShort(source);
                    target.flags[5] = w;

                    return;
                }

            case 167:
                CellPurger.resetFrom(source, target);
                return;

            case 176:
                {
                    // The size is always read, but a negative size skips updateSide; flags[3] is
                    // set either way.
                    initialize(source, target);

                    int size = BytecodeEmitter.readInt(source);
                    byte f = readByteValue(source);

                    target.flags[3] = f;

                    if (size >= 0)
                    {
                        BytecodeEmitter.updateSide(size, false, target);
                    }

                    return;
                }

            case 221:
                {
                    // Sizes a byte buffer from the values read here. headerLen starts at 33; a
                    // positive w adds w * 3 + 12, and a positive h adds h + 12 and shrinks size by
                    // h + 4. dataLen works out to size - 3. For example, len 100, w 2, h 0 gives
                    // rgbLen 18, headerLen 51, dataLen 97 and a 148-byte buffer.
                    int len = BytecodeEmitter.readInt(source);
                    int size = len;

                    short w = BytecodeEmitter.readShort(source);
                    short h = BytecodeEmitter.readShort(source);

                    boolean m = CellPurger.readFlag(source);

                    int headerLen = 33;
                    int rgbLen = w * 3;

                    if (w > 0)
                    {
                        rgbLen += 12;
                        headerLen += rgbLen;
                    }

                    if (h > 0)
                    {
                        size -= (h + 4);
                        headerLen += (h + 12);
                    }

                    int dataLen = 4 + size - 21 + 10 + 4;
                    byte[] bytes = new byte[headerLen + dataLen];

                    // Seventeen bytes are copied from source after whatever writeChars placed at
                    // offset 0, and then pos jumps ahead by rgbLen; those skipped bytes are not
                    // written here.
                    int pos = BlockCodec.writeChildBytes(
                            source,
                            17,
                            bytes,
                            writeChars("", bytes, 0)
                    ) + rgbLen;

                    if (h > 0)
                    {
                        // p ends four bytes past pos. writeChars then writes at p, and h + 4 bytes
                        // from source follow it.
                        int p = pos;

                        // Two zero bytes, then the length as a big-endian short.
                        bytes[p++] = 0;
                        bytes[p++] = 0;
                        bytes[p++] = (byte) (h >>> 8);
                        bytes[p++] = (byte) (h & 255);

                        pos = BlockCodec.writeChildBytes(source, (h + 4), bytes, writeChars("", bytes, p));
                    }

                    // The remaining pieces are appended in a fixed order: 4 copied bytes,
                    // writeChars, size - 21 copied bytes, and writeChars. Each call returns the
                    // next free position.
                    pos = BlockCodec.writeChildBytes(source, 4, bytes, pos);
                    pos = writeChars("", bytes, pos);
                    pos = BlockCodec.writeChildBytes(source, (size - 21), bytes, pos);
                    writeChars("", bytes, pos);

                    byte[] img = (byte[]) CellPurger.readObject(
                            (byte) 33,
                            false,
                            false,
                            source
                    );

                    // loadImageData receives the assembled buffer and the image read after it. The
                    // buffer stays in slots[0] only when flag m was set; otherwise slots[0]
                    // becomes null.
                    BlockCodec.loadImageData(bytes, img, target);

                    if (!m)
                    {
                        bytes = null;
                    }

                    target.slots[0] = bytes;
                    return;
                }

            case 223:
                {
                    // count and stage are copied from the part read here, and the part is stored
                    // in slots[2] only after loadBytes uses it with the image.
                    GameObject part = (GameObject) CellPurger.readObject(
                            (byte) -20,
                            true,
                            false,
                            source
                    );
                    target.count = part.count;
                    target.stage = part.stage;

                    byte[] img = (byte[]) CellPurger.readObject(
                            (byte) 33,
                            false,
                            false,
                            source
                    );

                    CellPurger.loadBytes(part, img, target);
                    target.slots[2] = part;
                    return;
                }

            case 227:
                {
                    // The int type selects a MIME type string. Codes 2, 9, 11 and 12, and any
                    // value outside 0 to 12, give Undefined.
                    int type = BytecodeEmitter.readInt(source);

                    String mime;
                    switch (type)
                    {
                        case 0:
                            mime = "audio/x-wav";
                            break;
                        case 1:
                            mime = "audio/midi";
                            break;
                        case 2:
                            mime = "Undefined";
                            break;
                        case 3:
                            mime = "";
                            break;
                        case 4:
                            mime = "audio/aac";
                            break;
                        case 5:
                            mime = "audio/x-tone-seq";
                            break;
                        case 6:
                            mime = "application/x-smaf";
                            break;
                        case 7:
                            mime = "text/x-imelody";
                            break;
                        case 8:
                            mime = "audio/mpeg";
                            break;
                        case 9:
                            mime = "Undefined";
                            break;
                        case 10:
                            mime = "audio/amr";
                            break;
                        case 11:
                            mime = "Undefined";
                            break;
                        case 12:
                            mime = "Undefined";
                            break;
                        default:
                            mime = "Undefined";
                            break;
                    }

                    // A fresh child is made, stored in slots[0] and given the MIME string in its
                    // slots[1]. It is then filled by a recursive readState call that reads by the
                    // child's own tick.
                    GameObject part = new GameObject(57);
                    target.slots[0] = part;

                    ((GameObject) target.slots[0]).slots[1] = mime;

                    readState(source, (GameObject) target.slots[0]);
                    return;
                }
        }

        // Only ticks without a case reach this line, because every listed case returns first.
        CellPurger.applyDefault(source, target);
    }

    /**
     * The stage is set from delta, bounded below by 0 and above by the span of slots[11] minus the
     * span of slots[2], with both bounds passed to clamp.
     */
    public static void setDelta(short delta, GameObject target)
    {
        int outerSpan = CellPurger.measureSpan(
                (GameObject) target.slots[11]
        );

        int innerSpan = CellPurger.measureSpan(
                (GameObject) target.slots[2]
        );

        // Example: spans of 100 and 40 give an upper bound of 60, so delta 75 is passed to clamp
        // with bounds 0 and 60. The difference is cast to short, so a gap outside the short range
        // would wrap before clamp sees it.
        target.stage =
                (short) BytecodeEmitter.clamp(delta, 0, (short) (outerSpan - innerSpan));
    }

}
