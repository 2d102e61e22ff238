/*
 * Advances one game object by one tick. A single static method switches on the object's status and
 * runs that kind's timer, interpolation or state-machine step, reading and writing the object's
 * refs, ints and shorts slots. Most kinds add dt to an elapsed-time slot, clamp it at a fixed
 * duration, derive positions or sizes from elapsed/duration, and then unlist themselves with
 * Assembler.removeFromList. Status 157 is a group: it calls update recursively on every member of
 * its Vector using its own scaled clock, so nested objects run through the same entry point.
 * Status-11 objects share the static scratch array Assembler.offsets, and all layout and action
 * work goes to BoardLayout, Assembler and ActionProcessor.
 */
import java.util.Vector;

/**
 * Holds no fields. All per-object data lives in the GameObject passed in, apart from the shared
 * Assembler.offsets buffer.
 */
public final class BlockCodec {

    /** Advances one object by {@code dt} according to its kind ({@code status}). */
    public static void update(int time, int dt, GameObject callID) {
        // Each arm handles one status and arms never fall through. A break inside an arm leaves
        // the whole switch, which ends the call for that object.
        switch (callID.status) {
            // Samples keyed data from the descriptor in refs[2] into the int array in refs[1].
            // Nothing is sampled while refs[0] is null.
            case 11 -> {
                if ((GameObject) callID.refs[0] == null) break;
                short[] edge = (short[]) callID.refs[2];
                int[] blend = (int[]) callID.refs[1];
                int gateIdx = time;
                short id = edge[1];
                short mod = edge[5];
                // pool is the shared Assembler.offsets array. Slots 0..3 take one key and slots
                // 4..7 the next, so it needs at least 8 ints, and edge[1] above 4 would make the
                // two keys overlap. Its contents are only meaningful until the next status-11
                // object runs.
                int[] pool = Assembler.offsets;
                // With a nonzero period, time wraps into 0..mod-1. Java's % keeps the sign of the
                // dividend, so a negative remainder is shifted up: time -3 with mod 10 gives -3,
                // then 7. A zero period leaves the raw time and never divides by zero.
                if (mod != 0) {
                    int v = time % mod; if (v < 0) v += mod;
                    gateIdx = v;
                }
                // searchSlot picks the key index for gateIdx, and decodeTable unpacks that key's
                // values into pool from slot 0. Without interpolation these values are used
                // unchanged.
                int top = searchSlot(gateIdx, edge);
                decodeTable(top, pool, 0, edge);
                // edge[4] equal to 1 selects linear interpolation toward the following key, whose
                // values are decoded into pool from slot 4.
                if (edge[4] == 1) {
                    decodeTable(top + 1, pool, 4, edge);
                    int lowGated = ActionProcessor.clampIndex(top, edge);
                    int highGated = ActionProcessor.clampIndex(top + 1, edge);
                    // The two keys' times are read from edge at offset 7 plus each clamped index.
                    short lowV = edge[7 + lowGated], highV = edge[7 + highGated];
                    int t = gateIdx, t2 = highV;
                    // When the low index is past the high one, the segment wraps past the end of
                    // the period, so the next key's time is moved up by mod, and a sample taken
                    // after the wrap is moved up too. Example with mod 100 and keys at 90 and 10:
                    // t 95 stays 95, t 5 becomes 105, t2 becomes 110, so delta is 20.
                    if (lowGated > highGated) { if (t < t2) t += mod; t2 += mod; }
                    int delta = t2 - lowV;
                    // A zero-length segment skips the blend, and pool keeps the low key's values.
                    if (delta != 0) {
                        // bias is half the segment length. It is added before the integer division
                        // so the result is rounded instead of truncated.
                        int bias = delta >> 1;
                        if (bias < 0) { bias = -bias; }
                        int su = bias;
                        for (int d = 0; d < id; d++) {
                            // The low key is weighted by t2 - t and the high key by t - lowV.
                            // Example: lowV 10, t2 20, t 15, key values 100 and 200 give inter =
                            // 5*100 + 5*200 = 1500, round 5, and (1500 + 5) / 10 = 150.
                            int inter = (t2 - t) * pool[d] + (t - lowV) * pool[4 + d];
                            // rounds half away from zero
                            int round;
                            if (inter < 0) { round = -su + 1; } else { round = su; }
                            // The result overwrites the low key's slot, so in both paths
                            // pool[0..id-1] ends up holding the sampled values.
                            pool[d] = (inter + round) / delta;
                        }
                    }
                }
                // Only the first id values are copied; later slots of the array in refs[1] keep
                // what they held.
                for (int d = 0; d < id; d++) blend[d] = pool[d];
                if ((GameObject) callID.refs[0] == null) break;
                // The low byte of count records that the one-time applyAction call with false has
                // been made. Setting it to 1 right after makes later ticks skip that call.
                if ((byte) callID.count == 0) {
                    ActionProcessor.applyAction(callID.ints[0], false, callID, (GameObject) callID.refs[0]);
                    callID.count = 1;
                }
                // The call with true runs on the first tick (low byte of index still 0) or when
                // any of slots 0..3 differs from the copy kept in slots 8..11. The array in
                // refs[1] therefore needs at least 12 slots, and repeated identical samples make
                // no call.
                boolean mm = (byte) callID.index == 0;
                if (!mm) for (int d = 0; d < 4; d++) {
                    if (((int[]) callID.refs[1])[8 + d] != ((int[]) callID.refs[1])[d]) { mm = true; break; }
                }
                if (mm) {
                    ActionProcessor.applyAction(callID.ints[0], true, callID, (GameObject) callID.refs[0]);
                    // Caches the values just applied so the next tick can detect a change.
                    for (int d = 0; d < 4; d++) ((int[]) callID.refs[1])[8 + d] = ((int[]) callID.refs[1])[0 + d];
                    callID.index = 1;
                }
            }
            case 39 -> {
                // Only mode 3 of ints[4] runs this layout; ints[5] indexes the target in the array
                // at refs[15].
                if (callID.ints[4] == 3) {
                    // token is the target's K minus half of the room left in a 128-wide span,
                    // clamped to 0..(length of refs[11] - length of refs[2]). Example: target K
                    // 200 and length 40 give 200 - 88/2 = 156 before clamping.
                    callID.token = (short) BoardLayout.clamp(ActionProcessor.getK(((GameObject[]) callID.refs[15])[callID.ints[5]]) - (128 - getLength(((GameObject[]) callID.refs[15])[callID.ints[5]])) / 2, 0, getLength((GameObject) callID.refs[11]) - getLength((GameObject) callID.refs[2]));
                    // The animated rectangle (length in shorts[0], F in mode, K in shorts[1],
                    // offset in shorts[2]) is touched only while it differs from the target or the
                    // target index has changed.
                    if (callID.shorts[0] != getLength(((GameObject[]) callID.refs[15])[callID.ints[5]]) || callID.mode != ActionProcessor.getF(((GameObject[]) callID.refs[15])[callID.ints[5]]) || callID.shorts[1] != ActionProcessor.getK(((GameObject[]) callID.refs[15])[callID.ints[5]]) || callID.shorts[2] != getOffset(((GameObject[]) callID.refs[15])[callID.ints[5]]) || callID.ints[0] != callID.ints[5]) {
                        // A new target restarts the 500 ms transition. ints[0] remembers the
                        // target index, ints[8] is cleared, and refs[5] is disabled.
                        if (callID.ints[0] != callID.ints[5]) {
                            callID.ints[0] = callID.ints[5];
                            callID.ints[8] = 0;
                            ActionProcessor.setEnabled(false, (GameObject) callID.refs[5]);
                            // If no rectangle has been shown yet (zero length and zero mode), the
                            // start is a zero-sized rectangle at the target's centre, so it grows
                            // outward. Otherwise the start is the rectangle currently shown,
                            // copied into maxValue, count, level and phase.
                            if (callID.shorts[0] == 0 && callID.mode == 0) {
                                callID.maxValue = 0;
                                callID.count = 0;
                                callID.level = (short) (ActionProcessor.getK(((GameObject[]) callID.refs[15])[callID.ints[5]]) + (getLength(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.maxValue) / 2);
                                callID.phase = (short) (getOffset(((GameObject[]) callID.refs[15])[callID.ints[5]]) + (ActionProcessor.getF(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.count) / 2);
                            } else {
                                callID.level = callID.shorts[1];
                                callID.phase = callID.shorts[2];
                                callID.maxValue = callID.shorts[0];
                                callID.count = callID.mode;
                            }
                        } else {
                            // ints[8] is capped at 500, and refs[5] is enabled only from the tick
                            // that reaches the cap.
                            if (callID.ints[8] + dt < 500) {
                                callID.ints[8] += dt;
                                ActionProcessor.setEnabled(false, (GameObject) callID.refs[5]);
                            } else {
                                callID.ints[8] = 500;
                                ActionProcessor.setEnabled(true, (GameObject) callID.refs[5]);
                            }
                            // Each value moves as start + (target - start) * ints[8] / 500.
                            // Example: start 10, target 110 and ints[8] 250 give 60. At 500 the
                            // value equals the target exactly.
                            callID.shorts[0] = (short) ((getLength(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.maxValue) * callID.ints[8] / 500 + callID.maxValue);
                            callID.mode = (short) ((ActionProcessor.getF(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.count) * callID.ints[8] / 500 + callID.count);
                            callID.shorts[1] = (short) ((ActionProcessor.getK(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.level) * callID.ints[8] / 500 + callID.level);
                            callID.shorts[2] = (short) ((getOffset(((GameObject[]) callID.refs[15])[callID.ints[5]]) - callID.phase) * callID.ints[8] / 500 + callID.phase);
                        }
                    }
                    // blend decides which of refs[3] and refs[4] are shown: 0 for both, 2 when
                    // canMove(1) fails, 1 when canMove(0) fails. The later test wins when both
                    // fail.
                    int blend = 0;
                    if (!Assembler.canMove(1, callID)) blend = 2;
                    if (!Assembler.canMove(0, callID)) blend = 1;
                    GameObject root = Assembler.getRoot();
                    GameObject flow = (GameObject) ((GameObject) root.refs[10]).refs[13];
                    GameObject device = Assembler.getChild2(flow);
                    // residue is the isConfirmed result for this object's last index within the
                    // device object found under the root's refs[10].refs[13].
                    boolean residue = isConfirmed(ActionProcessor.getH(ActionProcessor.getLastIndex(callID), device));
                    // ints[7] cycles through 0..999 ms, and a confirmed state holds it at 0.
                    callID.ints[7] = (callID.ints[7] + dt) % 1000;
                    if (residue) {
                        callID.ints[7] = 0;
                    }
                    int samp = callID.ints[7];
                    // impact runs from 3 down to -3 over the cycle, and ageSpeed is its absolute
                    // value, giving a pulse 3,2,1,0,1,2,3. Example: ints[7] 500 gives 3 -
                    // 3500/1000 = 0, and 999 gives 3 - 6 = -3, hence 3. While residue holds it
                    // stays at 3.
                    int impact = 3 - samp * 7 / 1000;
                    int worstCase = impact;
                    if (worstCase < 0) worstCase = -worstCase;
                    int ageSpeed = worstCase;
                    GameObject marker = (GameObject) callID.refs[5];
                    // Set to 1 only when the animated rectangle equals the target on all four
                    // values.
                    marker.count = (short) ((ActionProcessor.getK(((GameObject[]) callID.refs[15])[callID.ints[5]]) == callID.shorts[1] && getOffset(((GameObject[]) callID.refs[15])[callID.ints[5]]) == callID.shorts[2]
                            && getLength(((GameObject[]) callID.refs[15])[callID.ints[5]]) == callID.shorts[0] && ActionProcessor.getF(((GameObject[]) callID.refs[15])[callID.ints[5]]) == callID.mode) ? 1 : 0);
                    // The frame is the animated rectangle shifted left by state and down by the
                    // offset of refs[11], then grown by 7 + ageSpeed on every side.
                    BoardLayout.setFrame((short) (callID.shorts[1] - callID.state - ageSpeed - 7), (short) (callID.shorts[2] + getOffset((GameObject) callID.refs[11]) - ageSpeed - 7), (short) (callID.shorts[0] + 2 * (7 + ageSpeed)), (short) (callID.mode + 2 * (7 + ageSpeed)), callID);
                    GameObject fobj = (GameObject) callID.refs[5];
                    // These four values are the pulsing rectangle without the 7 margin; every
                    // piece placed below is positioned relative to them.
                    short handler_classReference = (short) (callID.shorts[1] - callID.state - ageSpeed);
                    short incomingYPos = (short) (callID.shorts[2] + getOffset((GameObject) callID.refs[11]) - ageSpeed);
                    short finarg = (short) (callID.shorts[0] + 2 * ageSpeed);
                    short finarg2 = (short) (callID.mode + 2 * ageSpeed);
                    // Pieces are placed only when fobj.ints[0] is 1.
                    if (fobj.ints[0] == 1) {
                        short y = incomingYPos;
                        GameObject child = selectChild((GameObject) fobj.refs[2]);
                        // If the child of refs[2] would land above 0 at this y, y is moved so that
                        // the child starts at the offset of refs[2].
                        if (getOffset(child) + incomingYPos < 0) {
                            y = (short) (-getOffset(child) + getOffset((GameObject) fobj.refs[2]));
                        }
                        // refs[3] ends one unit inside the left edge and refs[4] starts at the
                        // right edge, both at the same y.
                        Assembler.setPosition((short) (handler_classReference - getLength((GameObject) fobj.refs[3]) + 1), y, (GameObject) fobj.refs[3]);
                        Assembler.setPosition((short) (handler_classReference + finarg + 0), y, (GameObject) fobj.refs[4]);
                        // Visibility follows blend only when fobj.state is nonzero; otherwise both
                        // keep their previous state.
                        if (fobj.state != 0) {
                            switch (blend) {
                                case 0 -> {
                                    BoardLayout.applyState(true, (GameObject) fobj.refs[3]);
                                    BoardLayout.applyState(true, (GameObject) fobj.refs[4]);
                                }
                                case 1 -> {
                                    BoardLayout.applyState(true, (GameObject) fobj.refs[3]);
                                    BoardLayout.applyState(false, (GameObject) fobj.refs[4]);
                                }
                                case 2 -> {
                                    BoardLayout.applyState(false, (GameObject) fobj.refs[3]);
                                    BoardLayout.applyState(true, (GameObject) fobj.refs[4]);
                                }
                                default -> {
                                }
                            }
                        }
                        // The eight pieces in refs[7] are released, then laid out as a border.
                        // Pieces 0, 1, 2 form the top row, with 1 stretched between 0 and 2.
                        // Pieces 3 and 4 form the left and right sides, stretched to the height
                        // left after 0 (or 2) and 7. Pieces 5, 6, 7 form the bottom row, with 6
                        // stretched between 5 and 7.
                        for (int i = 0; i < 8; i++) {
                            Assembler.releaseRecursive(((GameObject[]) fobj.refs[7])[i]);
                        }
                        Assembler.setPosition(handler_classReference, incomingYPos, ((GameObject[]) fobj.refs[7])[0]);
                        Assembler.setPosition((short) (handler_classReference + getLength(((GameObject[]) fobj.refs[7])[0])), incomingYPos, ((GameObject[]) fobj.refs[7])[1]);
                        // Example: finarg 100 with pieces 0 and 2 each 8 wide sets piece 1 to 84
                        // wide.
                        setSize((short) (finarg - getLength(((GameObject[]) fobj.refs[7])[0]) - getLength(((GameObject[]) fobj.refs[7])[2])), ActionProcessor.getF(((GameObject[]) fobj.refs[7])[1]), ((GameObject[]) fobj.refs[7])[1]);
                        Assembler.setPosition((short) (handler_classReference + getLength(((GameObject[]) fobj.refs[7])[0]) + getLength(((GameObject[]) fobj.refs[7])[1])), incomingYPos, ((GameObject[]) fobj.refs[7])[2]);
                        Assembler.setPosition(handler_classReference, (short) (incomingYPos + ActionProcessor.getF(((GameObject[]) fobj.refs[7])[0])), ((GameObject[]) fobj.refs[7])[3]);
                        setSize(getLength(((GameObject[]) fobj.refs[7])[3]), (short) (finarg2 - ActionProcessor.getF(((GameObject[]) fobj.refs[7])[0]) - ActionProcessor.getF(((GameObject[]) fobj.refs[7])[7])), ((GameObject[]) fobj.refs[7])[3]);
                        Assembler.setPosition((short) (handler_classReference + finarg - getLength(((GameObject[]) fobj.refs[7])[4])), (short) (incomingYPos + ActionProcessor.getF(((GameObject[]) fobj.refs[7])[2])), ((GameObject[]) fobj.refs[7])[4]);
                        setSize(getLength(((GameObject[]) fobj.refs[7])[4]), (short) (finarg2 - ActionProcessor.getF(((GameObject[]) fobj.refs[7])[2]) - ActionProcessor.getF(((GameObject[]) fobj.refs[7])[7])), ((GameObject[]) fobj.refs[7])[4]);
                        Assembler.setPosition(handler_classReference, (short) (incomingYPos + ActionProcessor.getF(((GameObject[]) fobj.refs[7])[0]) + ActionProcessor.getF(((GameObject[]) fobj.refs[7])[3])), ((GameObject[]) fobj.refs[7])[5]);
                        Assembler.setPosition((short) (handler_classReference + getLength(((GameObject[]) fobj.refs[7])[5])), (short) (incomingYPos + ActionProcessor.getF(((GameObject[]) fobj.refs[7])[0]) + ActionProcessor.getF(((GameObject[]) fobj.refs[7])[3])), ((GameObject[]) fobj.refs[7])[6]);
                        setSize((short) (finarg - getLength(((GameObject[]) fobj.refs[7])[5]) - getLength(((GameObject[]) fobj.refs[7])[7])), ActionProcessor.getF(((GameObject[]) fobj.refs[7])[6]), ((GameObject[]) fobj.refs[7])[6]);
                        Assembler.setPosition((short) (handler_classReference + getLength(((GameObject[]) fobj.refs[7])[5]) + getLength(((GameObject[]) fobj.refs[7])[6])), (short) (incomingYPos + ActionProcessor.getF(((GameObject[]) fobj.refs[7])[0]) + ActionProcessor.getF(((GameObject[]) fobj.refs[7])[3])), ((GameObject[]) fobj.refs[7])[7]);
                        Assembler.releaseRecursive((GameObject) fobj.refs[5]);
                        // index stays 1 only while it was already nonzero and residue is false.
                        // This code never sets it back to 1, and refs[5] is shown to match it.
                        fobj.index = (short) ((!residue && fobj.index != 0) ? 1 : 0);
                        BoardLayout.applyState(fobj.index != 0, (GameObject) fobj.refs[5]);
                        // refs[5] is placed 7 above the bottom minus the height of refs[3], but
                        // never above the bottom of refs[3]. Its x is 7 left of the rectangle,
                        // clamped at 0.
                        short py = (short) (incomingYPos + finarg2 - (ActionProcessor.getF((GameObject) fobj.refs[3]) + 7));
                        if (py < (short) (incomingYPos + ActionProcessor.getF((GameObject) fobj.refs[3]))) py = (short) (incomingYPos + ActionProcessor.getF((GameObject) fobj.refs[3]));
                        short px = (short) (handler_classReference - 7);
                        if (px < 0) {
                            px = 0;
                        }
                        Assembler.setPosition(px, py, (GameObject) fobj.refs[5]);
                        GameObject rowObj = (GameObject) fobj.refs[6];
                        // refs[6] is linked to the child of refs[5]. It is shown only when
                        // fobj.count is set, residue holds and refs[8].ints[2] is 0, and it is
                        // centred in the rectangle.
                        BoardLayout.setSibling(selectChild((GameObject) fobj.refs[5]), rowObj);
                        Assembler.releaseRecursive((GameObject) fobj.refs[6]);
                        BoardLayout.applyState(fobj.count != 0 && residue && ((GameObject) fobj.refs[8]).ints[2] == 0, (GameObject) fobj.refs[6]);
                        Assembler.setPosition((short) (handler_classReference + (finarg - getLength((GameObject) fobj.refs[6])) / 2), (short) (incomingYPos + (finarg2 - ActionProcessor.getF((GameObject) fobj.refs[6])) / 2), (GameObject) fobj.refs[6]);
                    }
                    // refs[2] is released even when fobj.ints[0] is not 1.
                    Assembler.releaseRecursive((GameObject) fobj.refs[2]);
                    // Once refs[8].ints[2] of refs[5] reaches 500, findEnclosing runs on every
                    // tick.
                    if (((GameObject) ((GameObject) callID.refs[5]).refs[8]).ints[2] >= 500) {
                        findEnclosing((GameObject) callID.refs[5]);
                    }
                }
                // Runs for every nonzero ints[4] mode, after the layout above when the mode is 3.
                if (callID.ints[4] != 0) {
                    advanceTime(dt, callID);
                }
                // refreshFlags runs on every tick, receiving true only in mode 1.
                refreshFlags(callID.ints[4] == 1, callID);
            }
            case 46 -> BoardLayout.update(time, dt, callID);
            case 47, 162 -> {
                // Only state 2 of ints[1] animates. ints[0] accumulates elapsed ms, the rate stays
                // 2 for the first 2000 ms, then falls from its start value by the length of
                // refs[4] every 2560 ms.
                if (callID.ints[1] == 2) {
                    short w;
                    callID.ints[0] += dt;
                    if (callID.ints[0] >= 2000) {
                        // The start value is 2 when state is 0, otherwise the length of refs[4].
                        // Example: length 128, nonzero state, ints[0] 3280 gives 128 -
                        // 1280*128/2560 = 64.
                        w = (callID.state == 0) ? 2 : getLength((GameObject) callID.refs[4]);
                        w -= (callID.ints[0] - 2000) * getLength((GameObject) callID.refs[4]) / 2560;
                    } else {
                        w = 2;
                    }
                    Assembler.setRate(w, callID);
                    ActionProcessor.updateBounds((GameObject) callID.refs[4]);
                }
            }
            case 65, 141 -> {
                // After the general update, ints[5] 0 or 1 drives a 500 ms animation of refs[23]
                // and refs[22] timed by ints[6]. ints[5] becomes 2 at the end, which stops it.
                BoardLayout.update(time, dt, callID);
                if (callID.ints[5] == 0 || callID.ints[5] == 1) {
                    // The elapsed time is capped at 500, so the last tick lands exactly on the end
                    // values.
                    if (callID.ints[6] + dt < 500) {
                        callID.ints[6] += dt;
                    } else {
                        callID.ints[6] = 500;
                        // Only the phase-0 direction hides both pieces at the end.
                        if (callID.ints[5] == 0) {
                            BoardLayout.applyState(false, (GameObject) callID.refs[23]);
                            BoardLayout.applyState(false, (GameObject) callID.refs[22]);
                        }
                    }
                    // In phase 0, refs[23] shrinks from half of getConstant to 0, while refs[22]
                    // moves from halfway to the full extent below getMaxIndex and shrinks to the
                    // odd remainder. With getConstant 101 and ints[6] 250, the step is
                    // 250*101/2/500 = 25, so refs[23] is 25 high and refs[22] is 26 high.
                    if (callID.ints[5] == 0) {
                        setSize(BoardLayout.getLimit(), (short) (Assembler.getConstant() / 2 - callID.ints[6] * Assembler.getConstant() / 2 / 500), (GameObject) callID.refs[23]);
                        Assembler.setPosition(getBaseX(), (short) (BoardLayout.getMaxIndex() + Assembler.getConstant() / 2 + callID.ints[6] * Assembler.getConstant() / 2 / 500), (GameObject) callID.refs[22]);
                        setSize(BoardLayout.getLimit(), (short) (Assembler.getConstant() % 2 + Assembler.getConstant() / 2 - callID.ints[6] * Assembler.getConstant() / 2 / 500), (GameObject) callID.refs[22]);
                    } else if (callID.ints[5] == 1) {
                        setSize(BoardLayout.getLimit(), (short) (callID.ints[6] * Assembler.getConstant() / 2 / 500 + Assembler.getConstant() % 2), (GameObject) callID.refs[23]);
                        Assembler.setPosition(getBaseX(), (short) (BoardLayout.getMaxIndex() + Assembler.getConstant() - callID.ints[6] * Assembler.getConstant() / 2 / 500), (GameObject) callID.refs[22]);
                        setSize(BoardLayout.getLimit(), (short) (Assembler.getConstant() % 2 + callID.ints[6] * Assembler.getConstant() / 2 / 500), (GameObject) callID.refs[22]);
                    }
                    if (callID.ints[6] == 500) {
                        callID.ints[5] = 2;
                    }
                }
            }
            case 72 -> {
                // While refs[28] is not satisfied, refs[21] is centred horizontally over refs[30]
                // at the same offset, in coordinates relative to refs[31]. Once it is satisfied,
                // the general update takes over.
                if (!Assembler.isSatisfied((GameObject) callID.refs[28])) {
                    Assembler.setPosition((short) (ActionProcessor.getK((GameObject) callID.refs[30]) - ActionProcessor.getK((GameObject) callID.refs[31]) + (getLength((GameObject) callID.refs[30]) - getLength((GameObject) callID.refs[21])) / 2), (short) (getOffset((GameObject) callID.refs[30]) - getOffset((GameObject) callID.refs[31])), (GameObject) callID.refs[21]);
                } else {
                    BoardLayout.update(time, dt, callID);
                }
            }
            case 76 -> {
                // Every branch depends on findRootMode for the cell after the root's
                // refs[10].refs[13].
                GameObject root = Assembler.getRoot();
                GameObject flowObj = ActionProcessor.nextCell((GameObject) ((GameObject) root.refs[10]).refs[13]);
                if (findRootMode(flowObj) == 2) {
                    // On each tick in which refs[6] is not registered, refs[7] is shown and
                    // released. Each child of its child 1 gets the palette from item 26 of
                    // refs[5].refs[0], flag 14 of the root's refs[10].refs[11] is cleared, and
                    // refs[6] is reset.
                    if (!Assembler.isRegistered((GameObject) callID.refs[6])) {
                        BoardLayout.applyState(true, (GameObject) callID.refs[7]);
                        Assembler.releaseRecursive((GameObject) callID.refs[7]);
                        short[] targets = (short[]) ActionProcessor.nextItem(26, (GameObject) ((GameObject) callID.refs[5]).refs[0]);
                        GameObject firstChild = BoardLayout.getChildAt(1, (GameObject) callID.refs[7]);
                        for (int i = 0; i < Assembler.countChildren(firstChild); i++) {
                            ActionProcessor.setPalette(targets, BoardLayout.getChildAt(i, firstChild));
                        }
                        ActionProcessor.setFlag(14, false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11]);
                        BoardLayout.resetAll((GameObject) callID.refs[6]);
                    } else if (((GameObject) callID.refs[6]).ints[2] >= 750) {
                        GameObject oldObg = (GameObject) callID.refs[6];
                        if (oldObg != null) {
                            BoardLayout.updateState(oldObg);
                            Assembler.removeFromList(oldObg);
                        }
                        dispatch(flowObj);
                        BoardLayout.processAction(callID);
                    }
                } else if (callID.state != 0) {
                    if (hasContent(callID)) {
                        updateState(callID);
                    }
                } else {
                    BoardLayout.updateFlow(callID);
                }
            }
            case 79 -> {
                // ints[0] is a state. In 1 it waits for refs[4].ints[2] to pass 708, and in 3 for
                // it to drop to 0 or below. Each ending unlists refs[4] and then this object,
                // moving to state 2 or 0 respectively.
                if (callID.ints[0] == 1) {
                    if (((GameObject) callID.refs[4]).ints[2] > 708) {
                        GameObject oldOb = (GameObject) callID.refs[4];
                        if (oldOb != null) {
                            BoardLayout.updateState(oldOb);
                            Assembler.removeFromList(oldOb);
                        }
                        callID.ints[0] = 2;
                        Assembler.removeFromList(callID);
                    }
                } else if (callID.ints[0] == 3 && ((GameObject) callID.refs[4]).ints[2] <= 0) {
                    GameObject oldOb = (GameObject) callID.refs[4];
                    if (oldOb != null) {
                        BoardLayout.updateState(oldOb);
                        Assembler.removeFromList(oldOb);
                    }
                    callID.ints[0] = 0;
                    // Only the return to state 0 calls updateHighlight.
                    Assembler.updateHighlight(callID);
                    Assembler.removeFromList(callID);
                }
            }
            case 84 -> {
                // Elapsed time in ints[6] fires once it is strictly greater than ints[5], so a
                // delay of 1000 reached exactly at 1000 waits one more tick. The object is
                // unlisted before process(-75) runs.
                callID.ints[6] += dt;
                if (callID.ints[6] > callID.ints[5]) {
                    Assembler.removeFromList(callID);
                    ActionProcessor.process(-75, callID);
                }
            }
            case 89 -> {
                // Detaches once refs[10].ints[2] exceeds 24562. Until then, refs 4, 10 and 14 are
                // applied on every tick.
                if (((GameObject) callID.refs[10]).ints[2] > 24562) {
                    Assembler.detach(callID);
                } else {
                    Assembler.applyRef(4, 0, callID);
                    Assembler.applyRef(10, 2, callID);
                    Assembler.applyRef(14, 1, callID);
                }
            }
            case 125 -> {
                // parent, the object in refs[10].refs[2], owns the sequence. getCount reads its
                // current stage, and stepBack moves it on and returns the new stage.
                GameObject parent = (GameObject) ((GameObject) callID.refs[10]).refs[2];
                GameObject baseObject = Assembler.getRoot();
                int stage = getCount(parent);
                // a stage that completes hands over to the following ones in the same tick
                if (stage == 2) {
                    // Stage 2 initializes dlg once, using parent.state as the done flag, and moves
                    // on only once dlg is valid. stepBack's result is not kept here, so the later
                    // stages start on a following tick.
                    GameObject dlg = (GameObject) ((GameObject) baseObject.refs[10]).refs[9];
                    if (parent.state == 0) {
                        Assembler.initialize(dlg);
                        parent.state = 1;
                    }
                    if (Assembler.isValid(dlg)) { BoardLayout.applyState(true, dlg); BoardLayout.stepBack(parent); }
                } else if (stage == 4) {
                    // Stage 4 syncs both records of dlg and keeps the one with the larger ints[1]
                    // in refs[0], clearing refs[1]; a tie keeps refs[0]. In both branches,
                    // copyArray receives the discarded record's Text first and the kept record's
                    // Text second.
                    GameObject dlg = (GameObject) ((GameObject) baseObject.refs[10]).refs[6];
                    syncRecords(0, (GameObject) dlg.refs[0]);
                    syncRecords(0, (GameObject) dlg.refs[1]);
                    if (((GameObject) dlg.refs[1]).ints[1] > ((GameObject) dlg.refs[0]).ints[1]) {
                        BoardLayout.copyArray((Text) ((GameObject) dlg.refs[0]).refs[1], (Text) ((GameObject) dlg.refs[1]).refs[1]);
                        dlg.refs[0] = null;
                        dlg.refs[0] = (GameObject) dlg.refs[1]; dlg.refs[1] = null;
                    } else { BoardLayout.copyArray((Text) ((GameObject) dlg.refs[1]).refs[1], (Text) ((GameObject) dlg.refs[0]).refs[1]); dlg.refs[1] = null; }
                    // The kept record's cells 0, 1 and 3 are decoded into nodes 17, 18 and 0 of
                    // the root's refs[10]. host is cell 2 of that same record, and it is decoded
                    // into refs[1] of node 14 only when it has pending data.
                    for (int i = 0; i < 4; i++) {
                        GameObject record = (GameObject) dlg.refs[0];
                        GameObject lid = Assembler.getRoot();
                        switch (i) {
                            case 0 -> { GameObject hash = (GameObject) ((GameObject) lid.refs[10]).refs[17]; decodeNode(BoardLayout.getCell(0, record), hash); }
                            case 1 -> { GameObject hash = (GameObject) ((GameObject) lid.refs[10]).refs[18]; decodeNode(BoardLayout.getCell(1, record), hash); }
                            case 2 -> { GameObject hash = (GameObject) ((GameObject) lid.refs[10]).refs[14];
                                GameObject host = BoardLayout.getCell(2, (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[6]).refs[0]);
                                if (BoardLayout.hasPending(host)) decodeNode(host, (GameObject) hash.refs[1]);
                            }
                            case 3 -> { GameObject hash = (GameObject) ((GameObject) lid.refs[10]).refs[0]; decodeNode(BoardLayout.getCell(3, record), hash); }
                        }
                    }
                    stage = BoardLayout.stepBack(parent);
                }
                if (stage == 5) {
                    // Stage 5 reads index from the root's refs[10].refs[10], and 2 is replaced by
                    // getLocaleCode. writeShort runs only for a value other than 1 or 2 that
                    // differs from getCurrentIndex.
                    short status = ((GameObject) ((GameObject) baseObject.refs[10]).refs[10]).index;
                    if (status == 2) status = BoardLayout.getLocaleCode();
                    if (status != 2 && status != 1 && status != Assembler.getCurrentIndex()) writeShort(status);
                    stage = BoardLayout.stepBack(parent);
                }
                if (stage == 6) {
                    // Stage 6 initializes its dlg only while parent.state is 0, then dispatches it
                    // and moves on once it is valid.
                    GameObject dlg = (GameObject) ((GameObject) baseObject.refs[10]).refs[12];
                    if (parent.state == 0) {
                        Assembler.initialize(dlg);
                        parent.state = 1;
                    }
                    if (Assembler.isValid(dlg)) {
                        Assembler.dispatch(dlg); stage = BoardLayout.stepBack(parent);
                    }
                }
                if (stage == 7) {
                    // Stage 7 checks flag -74 on the root's refs[10].refs[7] and moves on in the
                    // same tick.
                    ActionProcessor.checkFlag(-74, (GameObject) ((GameObject) baseObject.refs[10]).refs[7]);
                    stage = BoardLayout.stepBack(parent);
                }
                // Stage 8 ends the sequence: this object is unlisted and its link to parent in
                // refs[10].refs[2] is cleared.
                if (stage == 8) { Assembler.removeFromList(callID); ((GameObject) callID.refs[10]).refs[2] = null; }
            }
            case 152 -> {
                // ints[1] 0 grows refs[2] and 1 shrinks it over 300 ms of ints[0]. Past 300 the
                // end value is forced, the object is unlisted and ints[1] becomes 2, so later
                // ticks do nothing.
                if (callID.ints[1] == 0 || callID.ints[1] == 1) {
                    callID.ints[0] += dt;
                    int w = callID.ints[0];
                    if (callID.ints[1] == 1) w = 300 - w;
                    if (callID.ints[0] > 300) {
                        w = callID.ints[1] == 1 ? 0 : 300;
                        Assembler.removeFromList(callID);
                        callID.ints[1] = 2;
                    }
                    // hmm runs from 13 to 134 as w goes from 0 to 300, and y is 121 - (hmm - 13),
                    // so the bottom edge stays at 134 while the top moves. Example: w 150 gives
                    // hmm = 13 + 18150/300 = 73 and y = 61, and 61 + 73 = 134.
                    int hmm = 13 + w * 121 / 300;
                    Assembler.setPosition(ActionProcessor.getK((GameObject) callID.refs[2]), (short) (121 - (hmm - 13)), (GameObject) callID.refs[2]);
                    setSize(getLength((GameObject) callID.refs[2]), (short) hmm, (GameObject) callID.refs[2]);
                    // The first child of refs[2] gets bounds at 0,0 matching the new size.
                    ActionProcessor.setBounds((short) 0, (short) 0, getLength((GameObject) callID.refs[2]), (short) hmm, BoardLayout.getChildAt(0, (GameObject) callID.refs[2]));
                }
            }
            case 157 -> {
                // delta is how far this group's clock moves; it equals dt unless ints[1] holds a
                // rate other than 65536.
                int delta = dt;
                // A satisfied group advances nothing, but its null entries are still compacted
                // below.
                if (!Assembler.isSatisfied(callID)) {
                    boolean smallRate = callID.ints[1] == 65536;
                    if (!smallRate) {
                        // 16.16 fixed-point rate; the fraction is carried over in ints[0]
                        int advance = (int) ((long) (dt << 16) * callID.ints[1] >> 16);
                        // Example: rate 32768 and dt 33 give an advance of 16.5 in 16.16 form, so
                        // delta is 16 and the half is kept in ints[0]. The next such tick then
                        // yields 17.
                        callID.ints[0] += advance; delta = callID.ints[0] >> 16; callID.ints[0] -= delta << 16;
                    }
                    // ints[2] is the group's own clock, passed to every member as its time.
                    callID.ints[2] += delta;
                    int newTime = callID.ints[2];
                    // lim is the size before the loop, so members added while it runs are still
                    // visited but get dt 0 on this tick.
                    int lim = ((Vector) callID.refs[0]).size();
                    for (int i = 0; i < ((Vector) callID.refs[0]).size(); i++) {
                        Object obj = ((Vector) callID.refs[0]).elementAt(i);
                        if (obj != null) {
                            int dt0 = i >= lim ? 0 : delta;
                            // Members are updated recursively with the group's clock. An
                            // IllegalArgumentException from one member is dropped so the rest
                            // still run.
                            try { update(newTime, dt0, (GameObject) obj); } catch (IllegalArgumentException e) { }
                        }
                    }
                }
                // A nonzero state marks that entries were nulled. Each null is replaced by the
                // current last element and the last slot removed, so member order is not kept; the
                // flag is then cleared.
                if (callID.state != 0) {
                    Vector animations = (Vector) callID.refs[0];
                    for (int i; (i = animations.indexOf(null)) != -1;) {
                        animations.setElementAt((GameObject) animations.elementAt(animations.size() - 1), i);
                        animations.removeElementAt(animations.size() - 1);
                    }
                    callID.state = 0;
                }
            }
            // Detaches once refs[10].ints[2] exceeds 6000.
            case 171 ->
                { if (((GameObject) callID.refs[10]).ints[2] > 6000) { Assembler.detach(callID); } }
            case 186 -> {
                // ints[0] is a three-state sequence. obj is what writeLabel receives and stays
                // null outside states 1..3, while gradientLevel scales from 59 down to 0.
                GameObject obj = null;
                int gradientLevel = 0;
                // State 1 hides refs[4] and waits for refs[6].ints[2] to reach 208, then unlists
                // refs[6] and moves to state 2.
                if (callID.ints[0] == 1) {
                    obj = (GameObject) callID.refs[5];
                    BoardLayout.applyState(false, (GameObject) callID.refs[4]);
                    if (((GameObject) callID.refs[6]).ints[2] >= 208) {
                        GameObject oldOb = (GameObject) callID.refs[6];
                        if (oldOb != null) {
                            BoardLayout.updateState(oldOb);
                            Assembler.removeFromList(oldOb);
                        }
                        callID.ints[0] = 2;
                    }
                    gradientLevel = 59;
                } else if (callID.ints[0] == 2) {
                    obj = (GameObject) callID.refs[4];
                    BoardLayout.applyState(false, (GameObject) callID.refs[5]); BoardLayout.applyState(true, (GameObject) callID.refs[4]);
                    // ints[3] accumulates time within 400 ms steps. jump counts the full steps in
                    // it, the remainder is kept, and the counter ints[2] drops by jump. At or
                    // below the floor ints[1], it is clamped, state 3 begins and refs[6] is
                    // restarted with initBlock and 208.
                    callID.ints[3] += dt;
                    if (callID.ints[3] + dt > 400) {
                        int jump = callID.ints[3] / 400;
                        callID.ints[3] %= 400;
                        callID.ints[2] -= jump;
                        if (callID.ints[2] <= callID.ints[1]) {
                            callID.ints[2] = callID.ints[1];
                            callID.ints[0] = 3;
                            ActionProcessor.initBlock((GameObject) callID.refs[6], 208);
                        }
                    }
                    // Example: ints[3] 100 gives 300 * 59 / 400 = 44.
                    gradientLevel = (400 - callID.ints[3]) * 59 / 400;
                } else if (callID.ints[0] == 3) {
                    // State 3 shows refs[5] and waits for refs[6].ints[2] to drop below 0. It then
                    // unlists refs[6] and this object, returns to state 0, hides refs[7] and shows
                    // refs[3].
                    obj = (GameObject) callID.refs[5];
                    BoardLayout.applyState(true, (GameObject) callID.refs[5]); BoardLayout.applyState(false, (GameObject) callID.refs[4]);
                    if (((GameObject) callID.refs[6]).ints[2] < 0) {
                        GameObject oldOb = (GameObject) callID.refs[6];
                        if (oldOb != null) {
                            BoardLayout.updateState(oldOb);
                            Assembler.removeFromList(oldOb);
                        }
                        callID.ints[0] = 0;
                        Assembler.removeFromList(callID);
                        BoardLayout.applyState(false, (GameObject) callID.refs[7]);
                        BoardLayout.applyState(true, (GameObject) callID.refs[3]);
                    }
                }
                // Called on every tick, including state 0 with a null obj and level 0.
                Assembler.writeLabel(obj, callID.ints[2], gradientLevel, callID);
            }
            case 208 -> {
                // ints[7] is elapsed time and ints[6] the step. Each step fires once when its
                // deadline (4600, 11700, 18600, 24000, 27000) is reached. Because the inner switch
                // runs one step per tick, a dt that passes two deadlines fires them on consecutive
                // ticks.
                callID.ints[7] += dt;
                switch (callID.ints[6]) {
                    case 0 -> {
                        if (callID.ints[7] >= 4600) {
                            // Each step calls flushPending when its check on the root's
                            // refs[10].refs[13] holds, and nextStep otherwise; steps 0 and 2 also
                            // assign a slot from refs[11] first.
                            if (checkVisible((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) { flushPending(callID); }
                            else { ActionProcessor.assignSlot((GameObject[]) callID.refs[11], 0, 17, callID); BoardLayout.nextStep(); }
                            callID.ints[6] = 1;
                        }
                    }
                    case 1 -> {
                        if (callID.ints[7] >= 11700) {
                            if (BoardLayout.isMatch((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13])) { flushPending(callID); }
                            else { BoardLayout.nextStep(); }
                            callID.ints[6] = 2;
                        }
                    }
                    case 2 -> {
                        if (callID.ints[7] >= 18600) {
                            GameObject flow = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13];
                            if (Assembler.checkDone(flow)) { flushPending(callID); }
                            else { ActionProcessor.assignSlot((GameObject[]) callID.refs[11], 2, 18, callID); BoardLayout.nextStep(); }
                            // Kind 6 links records 3 and 4 to items 19 and 20 of refs[6]. Any kind
                            // other than 5 links records 0 and 1. Kind 5 links none.
                            int actionType = computeKind(flow);
                            if (actionType == 6) {
                                for (int i = 0; i < 2; i++) {
                                    GameObject item = (GameObject) ActionProcessor.nextItem(19 + i, (GameObject) callID.refs[6]);
                                    BoardLayout.setSibling(ActionProcessor.loadRecord(3 + i), item);
                                }
                            } else if (computeKind(flow) != 5) {
                                for (int i = 0; i < 2; i++) {
                                    GameObject item = (GameObject) ActionProcessor.nextItem(19 + i, (GameObject) callID.refs[6]);
                                    BoardLayout.setSibling(ActionProcessor.loadRecord(0 + i), item);
                                }
                            }
                            callID.ints[6] = 3;
                        }
                    }
                    case 3 -> {
                        if (callID.ints[7] >= 24000) {
                            boolean pick = computeKind((GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[13]) == 6;
                            if (pick) { flushPending(callID); } else { BoardLayout.nextStep(); }
                            callID.ints[6] = 4;
                        }
                    }
                    case 4 -> {
                        if (callID.ints[7] >= 27000) {
                            // The last step updates the view and unlists the object without
                            // changing ints[6].
                            ActionProcessor.updateView(callID);
                            Assembler.removeFromList(callID);
                        }
                    }
                }
            }
            // These kinds only run the flow update.
            case 14, 18, 151, 165, 211, 215, 223
                    -> BoardLayout.updateFlow(callID);
            case 22 -> {
                    // ints[1] counts up to 200 ms. The tick that reaches it also applies the end
                    // state, clears index and unlists the object, and the interpolation below
                    // still runs on that tick with the full ratio.
                    if (callID.ints[1] + dt < 200) { callID.ints[1] += dt; }
                    else {
                        callID.ints[1] = 200;
                        // ints[3] 0 unlinks refs[21], shows and releases refs[18] and refs[11],
                        // and clears branch flags. Any other value shows refs[21]. Both branches
                        // hide refs[8] and refs[16].
                        boolean darkened = callID.ints[3] == 0;
                        if (darkened) {
                            BoardLayout.setSibling((GameObject) null, (GameObject) callID.refs[21]);
                            BoardLayout.applyState(true, (GameObject) callID.refs[18]);
                            BoardLayout.applyState(true, (GameObject) callID.refs[11]);
                            setBranchFlags(false, callID);
                            Assembler.releaseRecursive((GameObject) callID.refs[11]);
                            Assembler.releaseRecursive((GameObject) callID.refs[18]);
                            BoardLayout.applyState(false, (GameObject) callID.refs[8]);
                            BoardLayout.applyState(false, (GameObject) callID.refs[16]);
                        } else {
                            BoardLayout.applyState(true, (GameObject) callID.refs[21]);
                            BoardLayout.applyState(false, (GameObject) callID.refs[8]);
                            BoardLayout.applyState(false, (GameObject) callID.refs[16]);
                        }
                        callID.index = 0;
                        Assembler.removeFromList(callID);
                    }
                    GameObject tmp = (GameObject) callID.refs[14];
                    // Each value moves as start - (start - end) * ints[1] / 200. The starts are
                    // token, mode, maxValue, level, phase and count; the ends are shorts[4], [5],
                    // [1], [2], [3] and [0]. Example: start 40, end 100, ints[1] 50 gives 40 +
                    // 60*50/200 = 55.
                    Assembler.setPosition((short) (callID.token - (callID.token - callID.shorts[4]) * callID.ints[1] / 200), (short) Math.max(-36 + ActionProcessor.getF((GameObject) callID.refs[2]), -13 + ActionProcessor.getF((GameObject) callID.refs[2]) - ActionProcessor.getF((GameObject) callID.refs[14])), tmp);
                    tmp = (GameObject) callID.refs[15];
                    // As for refs[14], the y is the larger of two values: the F of refs[2] less
                    // 36, or the F of refs[2] less 13 and less this piece's own F.
                    Assembler.setPosition((short) (callID.mode - (callID.mode - callID.shorts[5]) * callID.ints[1] / 200), (short) Math.max(-36 + ActionProcessor.getF((GameObject) callID.refs[2]), -13 + ActionProcessor.getF((GameObject) callID.refs[2]) - ActionProcessor.getF((GameObject) callID.refs[15])), tmp);
                    tmp = (GameObject) callID.refs[8];
                    Assembler.setPosition((short) (callID.maxValue - (callID.maxValue - callID.shorts[1]) * callID.ints[1] / 200), (short) (callID.level - (callID.level - callID.shorts[2]) * callID.ints[1] / 200), tmp);
                    tmp = (GameObject) callID.refs[8];
                    setSize((short) (callID.phase - (callID.phase - callID.shorts[3]) * callID.ints[1] / 200), (short) (callID.count - (callID.count - callID.shorts[0]) * callID.ints[1] / 200), tmp);
                    tmp = (GameObject) callID.refs[16];
                    // refs[16] keeps its x, and its y plus its F equals the interpolated level
                    // plus the F of refs[8].
                    Assembler.setPosition(ActionProcessor.getK((GameObject) callID.refs[16]), (short) (callID.level - (callID.level - callID.shorts[2]) * callID.ints[1] / 200 + ActionProcessor.getF((GameObject) callID.refs[8]) - ActionProcessor.getF((GameObject) callID.refs[16])), tmp);
            }
            case 225 -> {
                // The work depends on the status of the object at refs[4], not on this object's
                // own slots.
                GameObject obj = (GameObject) callID.refs[4];
                switch (obj.status) {
                    case 189 -> {
                        // Status 189 counts to 3000 ms in ints[0], then clears state and ints[1]
                        // and unlists its refs[0].
                        obj.ints[0] += dt;
                        if (obj.ints[0] >= 3000) {
                            if (obj.state != 0) obj.state = 0;
                            obj.ints[1] = 0;
                            Assembler.removeFromList((GameObject) obj.refs[0]);
                        }
                    }
                    case 135 -> {
                        GameObject juman = Assembler.getRoot();
                        // Status 135 runs two staged actions. refs[3] is the outgoing action,
                        // refs[1] the incoming one, refs[2] a queued action and refs[0] the
                        // current one. Each action's step is read with getWidth and written to its
                        // ints[3].
                        GameObject activeAction = (GameObject) obj.refs[3];
                        if (activeAction != null) {
                            GameObject action = activeAction;
                            GameObject actionAsNext = action;
                            // Outgoing steps: 5 handles its event and becomes 6. Step 6, once
                            // enabled, shows the root's refs[10].refs[9], becomes 7 and stores its
                            // size in obj.ints[0]. Step 7 becomes 2, and 2 becomes 8 once
                            // shouldRepaint(1) holds. The checks run in sequence, so several steps
                            // can pass in one tick.
                            if (ActionProcessor.getWidth(action) == 5) {
                                BoardLayout.handleEvent(action);
                                action.ints[3] = 6;
                            }
                            if (ActionProcessor.getWidth(action) == 6 && ActionProcessor.isEnabled(action)) {
                                BoardLayout.applyState(true, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[9]);
                                action.ints[3] = 7;
                                int size = Assembler.getSize(action);
                                obj.ints[0] = size;
                            } else if (ActionProcessor.getWidth(action) == 7) {
                                action.ints[3] = 2;
                            }
                            if (ActionProcessor.getWidth(action) == 2 && ActionProcessor.shouldRepaint(1, action)) {
                                action.ints[3] = 8;
                            }
                            // Step 8 unlinks and releases the outgoing action, resets its step to
                            // 0 and clears refs[3].
                            if (ActionProcessor.getWidth(action) == 8) {
                                action = (GameObject) obj.refs[3];
                                BoardLayout.setSibling((GameObject) null, action);
                                if (ActionProcessor.getWidth(action) != 0) {
                                    ActionProcessor.release(action);
                                }
                                action.ints[3] = 0;
                                obj.refs[3] = null;
                                actionAsNext = null;
                            }
                            // Only on the tick the outgoing action finishes does a queued refs[2]
                            // move to the incoming slot refs[1].
                            if (actionAsNext == null && (GameObject) obj.refs[2] != null) {
                                obj.refs[1] = (GameObject) obj.refs[2];
                                obj.refs[2] = null;
                            }
                        }
                        // Incoming work runs only when isReady holds and no outgoing action
                        // remains.
                        if (isReady(obj)) {
                            boolean actionAvailable = ((GameObject) obj.refs[3]) != null;
                            if (!actionAvailable) {
                                activeAction = (GameObject) obj.refs[1];
                                // Step 0 prepares the incoming action while the flag set by
                                // swapFlag(true, ...) is held, restores the previous flag
                                // afterwards, and sets step 1.
                                if (ActionProcessor.getWidth(activeAction) == 0) {
                                    GameObject audioVibe = (GameObject) ((GameObject) juman.refs[10]).refs[8];
                                    boolean interlude = Assembler.swapFlag(true, audioVibe);
                                    boolean turning = false;
                                    short forSound = Assembler.getCurrentIndex();
                                    // When getCurrentIndex differs from the value stored in
                                    // refs[5].ints[0], the new value is stored and both entry
                                    // arrays are released.
                                    if (((GameObject) obj.refs[5]).ints[0] != forSound) {
                                        turning = true;
                                        ((GameObject) obj.refs[5]).ints[0] = forSound;
                                    }
                                    if (turning) {
                                        GameObject prop = (GameObject) obj.refs[5];
                                        BoardLayout.releaseArray((GameObject[]) prop.refs[2], 4, prop);
                                        GameObject prop2 = (GameObject) obj.refs[5];
                                        GameObject pause = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11];
                                        BoardLayout.resetChild(182, pause);
                                        BoardLayout.releaseArray((GameObject[]) prop2.refs[1], 9, prop2);
                                    }
                                    GameObject[] methodsList = (GameObject[]) ((GameObject) obj.refs[5]).refs[1];
                                    // Entry arrays are filled only while their first slot is null,
                                    // so a filled array is left as it is.
                                    if (methodsList[0] == null) {
                                        methodsList[0] = BoardLayout.getEntry(0);
                                        methodsList[1] = BoardLayout.getEntry(-2137292637);
                                        methodsList[2] = BoardLayout.getEntry(-2137030491);
                                        methodsList[3] = BoardLayout.getEntry(5472423);
                                        methodsList[4] = BoardLayout.getEntry(2850903);
                                        methodsList[5] = BoardLayout.getEntry(753687);
                                        methodsList[6] = BoardLayout.getEntry(983070);
                                        methodsList[7] = BoardLayout.getEntry(1605681);
                                        methodsList[8] = BoardLayout.getEntry(294921);
                                        GameObject pause = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11];
                                        BoardLayout.resetChild(98307, pause);
                                    }
                                    int type = activeAction.ints[4];
                                    // Bit 4 of the action's ints[4] releases the second array
                                    // instead of filling it.
                                    if ((type & 4) != 0) {
                                        GameObject prop = (GameObject) obj.refs[5];
                                        BoardLayout.releaseArray((GameObject[]) prop.refs[2], 4, prop);
                                    } else {
                                        GameObject[] lastMethodsList = (GameObject[]) ((GameObject) obj.refs[5]).refs[2];
                                        if (lastMethodsList[0] == null) {
                                            lastMethodsList[0] = BoardLayout.getEntry(65538);
                                            lastMethodsList[1] = BoardLayout.getEntry(-2137161564);
                                        }
                                    }
                                    Assembler.initialize(activeAction);
                                    activeAction.ints[3] = 1;
                                    Assembler.swapFlag(interlude, audioVibe);
                                }
                                // Incoming steps: 1 becomes 2 once valid. After that, only one of
                                // step 2 (to 3 once shouldRepaint(0) holds), step 3 and step 4
                                // runs per tick.
                                if (ActionProcessor.getWidth(activeAction) == 1 && Assembler.isValid(activeAction)) {
                                    activeAction.ints[3] = 2;
                                }
                                if (ActionProcessor.getWidth(activeAction) == 2 && ActionProcessor.shouldRepaint(0, activeAction)) {
                                    activeAction.ints[3] = 3;
                                } else if (ActionProcessor.getWidth(activeAction) == 3) {
                                    // Step 3 sets the action's bounds to the root's, processes it,
                                    // attaches it to the root unless its status is 34, dispatches
                                    // it, hides the root's refs[10].refs[9] and moves to step 4.
                                    ActionProcessor.setBounds(ActionProcessor.getK(juman), getOffset(juman), getLength(juman), ActionProcessor.getF(juman), activeAction);
                                    BoardLayout.process(activeAction);
                                    if (activeAction.status != 34) {
                                        BoardLayout.setSibling(Assembler.getRoot(), activeAction);
                                    }
                                    Assembler.dispatch(activeAction);
                                    BoardLayout.applyState(false, (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[9]);
                                    activeAction.ints[3] = 4;
                                    resetNode(activeAction);
                                } else if (ActionProcessor.getWidth(activeAction) == 4 && ActionProcessor.canAdvance(activeAction)) {
                                    juman.ints[1] = 0;
                                    obj.refs[0] = activeAction;
                                    obj.refs[1] = null;
                                    activeAction.ints[3] = 5;
                                    if ((GameObject) obj.refs[2] != null) {
                                        ActionProcessor.linkChild((GameObject) obj.refs[2], activeAction, obj);
                                        obj.refs[2] = null;
                                    } else {
                                        updateByType(activeAction);
                                    }
                                }
                            }
                        }
                        // Unless obj is detached, its refs[4] is unlisted at the end of every
                        // status-135 tick.
                        if (!isDetached(obj)) {
                            Assembler.removeFromList((GameObject) obj.refs[4]);
                        }
                    }
                }
            }
        }
    }
}
