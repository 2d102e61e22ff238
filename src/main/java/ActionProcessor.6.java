public final class ActionProcessor {

    /**
     * Routes one input event. Ops -128 to -125 and -122 first get a style pass; then -125 and -121
     * to -119 are acted on and every other op returns false. The result tells the caller whether
     * the event was consumed.
     */
    public static boolean dispatchCommand(GameObject panel, int op, int payload, GameObject target) {
        boolean handled = false;

        // -122 with payload 0 is left out of the style pass; the other four ops always get it,
        // whatever their payload.
        if ((op == -127 || op == -126 || op == -128 || op == -125 || op == -122) && (op != -122 || payload != 0)) {
            BlockCodec.applyStyle(panel, op, payload, target);
        }

        switch (op) {
            case -125:
                handled = false;
                // Only payload 0 runs the bottom element of the panel; any other payload leaves
                // handled false.
                if (payload == 0) {
                    handled = process(Assembler.getBottom(panel), target);
                }
                break;
            case -121:
            case -120:
            case -119: {
                // -121 is the reverse form of -120. It never touches the scan state and goes
                // straight to the fallback check below, as does -119.
                boolean reverse = op == -121;
                boolean scanMatched = false;
                if (op != -119) {
                    GameObject scan = (GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[3];
                    scanMatched = false;
                    if (!reverse) {
                        // A non-zero scan state means a key sequence is being collected. Every key
                        // is then consumed here (scanMatched ends up true) and the fallbacks below
                        // are skipped, even for keys that reset the scan.
                        if (scan.state != 0) {
                            scan.slots[0] = 0;
                            boolean incomplete = true;
                            matching: {
                                // key codes 7..16 stand for the digits 0..9
                                if (payload >= 7 && payload <= 16) {
                                    int[] entered = (int[]) scan.scratch[2];
                                    int pos = scan.slots[1];
                                    scan.slots[1] = pos + 1;
                                    entered[pos] = payload;
                                    GameObject[] candidates = (GameObject[]) ((GameObject) Assembler.getRoot().scratch[10]).scratch[4];
                                    // Up to 19 candidates are tested against the keys typed so
                                    // far; empty slots are skipped.
                                    for (int i = 0; i < 19; i++) {
                                        GameObject match = candidates[i];
                                        if (match != null) {
                                            int[] seq = (int[]) scan.scratch[2];
                                            int slot1 = scan.slots[1];
                                            int[] matchSeq = (int[]) match.scratch[0];
                                            int matchLen = match.slots[0];
                                            int adjust = match.slots[2];
                                            // Only the overlap of the typed keys and the
                                            // candidate's sequence is compared. Typing past the
                                            // sequence is allowed because the candidate may expect
                                            // extra trailing digits.
                                            int cmp = slot1 < matchLen ? slot1 : matchLen;

                                            int result; // 0 = no match, 1 = prefix match, 2 = full match
                                            int j = 0;
                                            while (true) {
                                                if (j >= cmp) {
                                                    // A full match needs exactly the sequence plus
                                                    // slots[2] extra keys. For example, a 3-key sequence
                                                    // with adjust 2 matches fully on the 5th key. Any
                                                    // other length with an agreeing prefix counts as
                                                    // partial.
                                                    if (slot1 == matchLen + adjust) {
                                                        result = 2;
                                                    } else {
                                                        result = 1;
                                                    }
                                                    break;
                                                }
                                                if (seq[j] != matchSeq[j]) {
                                                    result = 0;
                                                    break;
                                                }
                                                j++;
                                            }
                                            // The first full match acts, resets the scan and
                                            // leaves the whole block, so later candidates are not
                                            // tested.
                                            if (result == 2) {
                                                // A candidate already in a non-zero state only has
                                                // its state cleared, except for modes 184 and 133,
                                                // which keep it. No action runs in this case.
                                                if (match.state != 0) {
                                                    short val = match.mode;
                                                    if (val != 184 && val != 133) {
                                                        match.state = 0;
                                                    }
                                                } else {
                                                    int[] digits = (int[]) scan.scratch[2];
                                                    int slot1b = scan.slots[1];
                                                    int limit = match.slots[2];
                                                    int value = 0;
                                                    // the trailing digits typed after the sequence form a number
                                                    for (int k = limit - 1; k >= 0; k--) {
                                                        // Digits are read oldest first, so the first
                                                        // trailing key becomes the most significant digit.
                                                        // For example, with limit 2 and last keys 8 then 12,
                                                        // value is 1*10 + 5 = 15. A non-digit key adds -1 at
                                                        // its place, and limit 0 gives 0.
                                                        int key = digits[slot1b - 1 - k];
                                                        int digit;
                                                        if (key >= 7 && key <= 16) {
                                                            digit = key - 7;
                                                        } else {
                                                            digit = -1;
                                                        }
                                                        value = value * 10 + digit;
                                                    }
                                                    short val2 = match.mode;
                                                    // The match mode picks the action: 228 sets the
                                                    // candidate's state, 122 marks table slots, 184
                                                    // edits the entry fields, 133 applies a preset, and
                                                    // any other mode forwards the candidate's code.
                                                    if (val2 != 228) {
                                                        if (val2 != 122) {
                                                            if (val2 != 184) {
                                                                if (val2 != 133) {
                                                                    GameObject routeTarget = (GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[13];
                                                                    int code = Assembler.getSize(match);
                                                                    // A target in mode 200 receives the code through
                                                                    // applyCode; every other target goes through the
                                                                    // menu-event path.
                                                                    if (routeTarget.mode != 200) {
                                                                        BlockCodec.handleMenuEvent(code, routeTarget);
                                                                    } else {
                                                                        BlockCodec.applyCode(code, routeTarget);
                                                                    }
                                                                } else {
                                                                    GameObject root = Assembler.getRoot();
                                                                    // Only values 0 to 3 select a preset and send signal
                                                                    // -72. Larger values do nothing.
                                                                    if (value < 4) {
                                                                        BlockCodec.applyPreset(((short[]) ((GameObject) ((GameObject) root.scratch[10]).scratch[10]).scratch[0])[value]);
                                                                        signal(-72, (GameObject) ((GameObject) root.scratch[10]).scratch[7]);
                                                                    }
                                                                }
                                                            } else {
                                                                int code = Assembler.getSize(match);
                                                                GameObject root = Assembler.getRoot();
                                                                GameObject entry = (GameObject) ((GameObject) root.scratch[10]).scratch[12];
                                                                if (code == 9) {
                                                                    // Code 9 only acts on values 0 to 3 that differ from
                                                                    // the current slots[4]. Re-entering the current
                                                                    // value changes nothing.
                                                                    if ((value == 0 || value == 1 || value == 2 || value == 3)
                                                                            && entry.slots[4] != value) {
                                                                        updateProductMatch(value, entry);
                                                                    }
                                                                } else if (code == 10) {
                                                                    if (value == 0 || value == 1 || value == 2) {
                                                                        entry.slots[0] = value;
                                                                    }
                                                                } else if (code == 11) {
                                                                    if (value == 0 || value == 1 || value == 2) {
                                                                        entry.slots[1] = value;
                                                                    }
                                                                } else if (code == 12) {
                                                                    // Code 12 clamps the value into 0..slots[5] before
                                                                    // storing it, then dispatches the entry even when
                                                                    // the stored value did not change.
                                                                    if (value < 0) {
                                                                        entry.slots[2] = 0;
                                                                    } else if (value > entry.slots[5]) {
                                                                        entry.slots[2] = entry.slots[5];
                                                                    } else {
                                                                        entry.slots[2] = value;
                                                                    }
                                                                    Assembler.dispatch(entry);
                                                                } else if (code == 13) {
                                                                    // Code 13 moves the first text to position
                                                                    // slots[2]-1 by swapping neighbours. For example,
                                                                    // slots[2] = 3 turns a,b,c into b,c,a. With slots[2]
                                                                    // at 0 or 1, nothing moves.
                                                                    int guard = entry.slots[2] - 1;
                                                                    for (int k = 0; k < guard; k++) {
                                                                        Text swap = ((Text[]) entry.scratch[2])[k];
                                                                        ((Text[]) entry.scratch[2])[k] = ((Text[]) entry.scratch[2])[k + 1];
                                                                        ((Text[]) entry.scratch[2])[k + 1] = swap;
                                                                    }
                                                                }
                                                                // Signal -73 is sent for every mode-184 match,
                                                                // including codes that changed nothing.
                                                                signal(-73, (GameObject) ((GameObject) root.scratch[10]).scratch[7]);
                                                            }
                                                        } else if (value > 0 && value < 12) {
                                                            GameObject table = (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[14]).scratch[1];
                                                            int count = value;
                                                            for (int k = 0; k < count; k++) {
                                                                markSlot(k, 4, (int[]) table.scratch[2]);
                                                            }
                                                            int step = 0;
                                                            int stepLimit = BlockCodec.stepLimit(count);
                                                            // Marks steps 0 up to the lower of stepLimit and 4,
                                                            // so at most 5 steps. A negative stepLimit marks
                                                            // none.
                                                            while (step <= stepLimit && step != -1) {
                                                                Assembler.markSlot(step, 0, (int[]) table.scratch[1]);
                                                                // steps run from 0 to 4 at most
                                                                step = step < 4 ? step + 1 : -1;
                                                            }
                                                        }
                                                    } else {
                                                        match.state = 1;
                                                    }
                                                }
                                                // After a full match the scan returns to pattern
                                                // mode: state cleared, typed length zeroed and its
                                                // element removed from the list.
                                                if (scan.state != 0) {
                                                    scan.state = 0;
                                                }
                                                scan.slots[1] = 0;
                                                Assembler.removeFromList((GameObject) scan.scratch[0]);
                                                break matching;
                                            }
                                            // A prefix match keeps the scan alive for the next
                                            // key. The loop goes on in case a later candidate
                                            // matches fully.
                                            if (result == 1) {
                                                incomplete = false;
                                            }
                                        }
                                    }
                                }
                                // Reached when the key is not a digit or no candidate shares the
                                // typed prefix. Either way the collected keys are discarded.
                                if (incomplete) {
                                    if (scan.state != 0) {
                                        scan.state = 0;
                                    }
                                    scan.slots[1] = 0;
                                    Assembler.removeFromList((GameObject) scan.scratch[0]);
                                }
                            }
                            scanMatched = true;
                        } else if ((int[]) scan.scratch[1] != null) {
                            int[] pattern = (int[]) scan.scratch[1];
                            int idx = scan.slots[1];
                            scan.slots[1] = idx + 1;
                            if (payload == pattern[idx]) {
                                scan.slots[0] = 0;
                                BlockCodec.registerPending((GameObject) scan.scratch[0]);
                                // The whole pattern has been typed, so the scan switches to
                                // collecting digits (state 1), starting from position 0.
                                if (scan.slots[1] == scan.slots[2]) {
                                    scan.state = 1;
                                    scan.slots[1] = 0;
                                    scan.slots[0] = 0;
                                    scan.slots[1] = 0;
                                }
                            } else {
                                // A wrong key drops all progress; the pattern must be started
                                // again from its first key.
                                scan.slots[1] = 0;
                                Assembler.removeFromList((GameObject) scan.scratch[0]);
                            }
                        } else {
                            scan.slots[1] = 0;
                            Assembler.removeFromList((GameObject) scan.scratch[0]);
                        }
                    }
                }
                // Events the scan did not consume go to a per-op check: -121 uses isApplicable,
                // -119 uses canApply and -120 uses canHandle.
                if (!scanMatched) {
                    if (reverse) {
                        scanMatched = Assembler.isApplicable(payload, target);
                    } else if (op == -119) {
                        scanMatched = Assembler.canApply(payload, target);
                    } else {
                        scanMatched = BlockCodec.canHandle(payload, target);
                    }
                }
                if (!scanMatched) {
                    // Payloads 6 and 5 are consumed even when the check fails. They set the flag
                    // on target.scratch[7] or [8] to true for -120 and -119 and to false for -121.
                    if (payload == 6) {
                        Assembler.setFlag2(!reverse, (GameObject) target.scratch[7]);
                        handled = true;
                        break;
                    }
                    if (payload == 5) {
                        Assembler.setFlag2(!reverse, (GameObject) target.scratch[8]);
                        handled = true;
                        break;
                    }
                }
                handled = scanMatched;
                break;
            }
            default:
                break;
        }

        return handled;
    }

    /**
     * Reports whether entry index of target.scratch[10] has a non-zero state.
     */
    public static boolean isEnabled(int index, GameObject target) {
        return BlockCodec.getEntry(index, (GameObject) target.scratch[10]).state != 0;
    }

    /**
     * Fills 'out' with the operand codes that belong to the given code.
     *
     *  @param op      the code to expand
     *  @param out     pre-allocated int[] that receives the operand codes
     *  @param size    selects the operand of code 5472423
     *  @return the number of codes written to 'out'
     */
    public static int writeOperands(int op, int[] out, short size, GameObject target) {
        // Codes not listed return 0 and leave out untouched. In every case count equals the number
        // of entries written. The largest expansion is 14, so out needs room for at least 14
        // entries.
        int count = 0;
        switch (op) {
            case -2141487005:
                // Every code in this group expands to the same first operand plus one code that
                // depends on the group.
                out[0] = -2136768344;
                count = 2;
                out[1] = -2136637271;
                break;
            case -2141355931:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2136506198;
                break;
            case -2141224857:
            case -2141093783:
            case -2140962709:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2136375125;
                break;
            case -2140831635:
            case -2140700561:
            case -2140569487:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2136244052;
                break;
            case -2140438413:
            case -2140307339:
            case -2140176265:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2136112979;
                break;
            case -2140045191:
            case -2139914117:
            case -2139783043:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135981906;
                break;
            case -2139651969:
            case -2139520895:
            case -2139389821:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135850833;
                break;
            case -2139258747:
            case -2139127673:
            case -2138996599:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135719760;
                break;
            case -2138865525:
            case -2138734451:
            case -2138603377:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135588687;
                break;
            case -2138472303:
            case -2138341229:
            case -2138210155:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135457614;
                break;
            case -2138079081:
            case -2137948007:
            case -2137816933:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135326541;
                break;
            case -2137685859:
            case -2137554785:
            case -2137423711:
                out[0] = -2136768344;
                count = 2;
                out[1] = -2135195468;
                break;
            case -2137292637:
                count = 1;
                out[0] = -2136899418;
                break;
            case -2137161564:
            case -2137030491:
                count = 1;
                out[0] = -2137292637;
                break;
            // Several of the codes written here are themselves keys of this switch. Expanding them
            // again yields more codes; for example 327690 gives 294921, which gives five codes.
            case 65538:
            case 425997:
                out[0] = -2137292637;
                out[1] = 5472423;
                out[2] = 524304;
                count = 4;
                out[3] = 458766;
                break;
            case 163845:
                out[0] = 5472423;
                out[1] = -2137030491;
                count = 3;
                out[2] = 524304;
                break;
            case 196614:
                count = 1;
                out[0] = 5472423;
                break;
            case 229383:
                out[0] = 5472423;
                count = 2;
                out[1] = -2137030491;
                break;
            case 294921:
                out[0] = 131076;
                out[1] = 5472423;
                out[2] = 393228;
                out[3] = -2137030491;
                count = 5;
                out[4] = 65538;
                break;
            case 327690:
                count = 1;
                out[0] = 294921;
                break;
            case 360459:
                out[0] = 5472423;
                count = 2;
                out[1] = -2137030491;
                break;
            case 491535:
                out[0] = -2137292637;
                count = 2;
                out[1] = 5472423;
                break;
            case 753687:
                out[0] = 786456;
                out[1] = 819225;
                out[2] = 851994;
                out[3] = 884763;
                out[4] = 917532;
                count = 6;
                out[5] = 950301;
                break;
            case 786456:
            case 819225:
            case 851994:
            case 884763:
            case 917532:
            case 950301:
                count = 1;
                out[0] = 131076;
                break;
            case 1048608:
                out[0] = 131076;
                out[1] = 1081377;
                count = 3;
                out[2] = 2031678;
                break;
            case 1114146:
                out[0] = 131076;
                out[1] = 1146915;
                count = 3;
                out[2] = 2064447;
                break;
            case 1179684:
                out[0] = 131076;
                out[1] = 1212453;
                count = 3;
                out[2] = 2097216;
                break;
            case 1245222:
                out[0] = 131076;
                out[1] = 1277991;
                count = 3;
                out[2] = 2129985;
                break;
            case 1310760:
                out[0] = 131076;
                out[1] = 1343529;
                count = 3;
                out[2] = 2162754;
                break;
            case 1376298:
                out[0] = 131076;
                out[1] = 1409067;
                count = 3;
                out[2] = 2195523;
                break;
            case 1441836:
                out[0] = 131076;
                out[1] = 1474605;
                count = 3;
                out[2] = 2228292;
                break;
            case 1507374:
                out[0] = 131076;
                out[1] = 1540143;
                count = 3;
                out[2] = 2261061;
                break;
            case 1572912:
                out[0] = 524304;
                count = 2;
                out[1] = 393228;
                break;
            case 1605681:
                out[0] = 1638450;
                out[1] = 1671219;
                out[2] = 1703988;
                out[3] = 1736757;
                out[4] = 1769526;
                out[5] = 1802295;
                out[6] = 1835064;
                out[7] = 1867833;
                count = 9;
                out[8] = 1900602;
                break;
            case 2293830:
                out[0] = 524304;
                out[1] = 5472423;
                out[2] = -2137292637;
                out[3] = -2137161564;
                out[4] = 65538;
                out[5] = 2850903;
                out[6] = 458766;
                // The last seven operands are not fixed. They are computed from the current state
                // of root.scratch[10].scratch[17], so the same op can expand differently between
                // calls.
                out[7] = BlockCodec.codeFor(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[17]).scratch[3])[0]);
                out[8] = BlockCodec.codeFor(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[17]).scratch[3])[1]);
                out[9] = BlockCodec.codeFor(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[17]).scratch[3])[2]);
                out[10] = CodeMapper.map(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[17]).scratch[2])[0], 0);
                out[11] = CodeMapper.map(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[17]).scratch[2])[1], 0);
                out[12] = CodeMapper.map(((int[]) ((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[17]).scratch[2])[2], 0);
                count = 14;
                out[13] = Assembler.encode(((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[17]).slots[1]);
                break;
            case 2326599:
            case 2359368:
            case 2392137:
            case 2424906:
            case 2457675:
            case 2490444:
            case 2523213:
            case 2555982:
            case 2588751:
            case 2621520:
            case 2654289:
            case 2687058:
            case 2719827:
            case 2752596:
            case 2785365:
            case 2818134:
            case 2883672:
            case 5308578:
                // All of these codes share one seven-operand expansion.
                out[0] = 524304;
                out[1] = 5472423;
                out[2] = -2137292637;
                out[3] = -2137161564;
                out[4] = 65538;
                out[5] = 2850903;
                count = 7;
                out[6] = 458766;
                break;
            case 2850903:
                out[0] = 5472423;
                count = 2;
                out[1] = -2136899418;
                break;
            case 2916441:
                count = 1;
                // No break here: this case writes one leading operand and then runs on into the
                // shared case below. It returns 5 codes where the codes below return 4.
                out[0] = 524304;
                // falls through: the following operands are appended
            case 2981979:
            case 3014748:
            case 3047517:
            case 3080286:
            case 3113055: {
                // count starts at 0 for the codes listed directly and at 1 when entered from
                // above.
                out[count++] = 5472423;
                out[count++] = -2137292637;
                out[count++] = -2137030491;
                out[count++] = 2850903;
                break;
            }
            case 2949210:
                out[0] = 131076;
                out[1] = 5472423;
                out[2] = -2137292637;
                out[3] = -2137030491;
                out[4] = 2850903;
                out[5] = 524304;
                count = 7;
                out[6] = 65538;
                break;
            case 3145824:
                out[0] = 524304;
                out[1] = 5472423;
                out[2] = -2137292637;
                out[3] = -2137030491;
                out[4] = 2850903;
                out[5] = 458766;
                count = 7;
                out[6] = 65538;
                break;
            case 3178593:
                out[0] = 5472423;
                out[1] = -2137292637;
                out[2] = -2137030491;
                out[3] = 2850903;
                out[4] = -2135064395;
                out[5] = 1998909;
                // The last three operands come from the current contents of
                // root.scratch[10].scratch[13].scratch[8].
                out[6] = CodeMapper.map(getPrimaryValue((GameObject) ((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[13]).scratch[8]), 1);
                out[7] = BlockCodec.codeFor(Assembler.getLength((GameObject) ((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[13]).scratch[8]));
                count = 9;
                out[8] = Assembler.encode(BlockCodec.getWidth((GameObject) ((GameObject) ((GameObject) Assembler.getRoot().scratch[10]).scratch[13]).scratch[8]));
                break;
            case 3211362:
                // Each key from here down to 5243040 yields one code that is itself a key of the
                // two-operand groups above. Expanding it again gives two more codes.
                count = 1;
                out[0] = -2141487005;
                break;
            case 3276900:
                count = 1;
                out[0] = -2141355931;
                break;
            case 3342438:
                count = 1;
                out[0] = -2141224857;
                break;
            case 3407976:
                count = 1;
                out[0] = -2141093783;
                break;
            case 3473514:
                count = 1;
                out[0] = -2140962709;
                break;
            case 3539052:
                count = 1;
                out[0] = -2140831635;
                break;
            case 3604590:
                count = 1;
                out[0] = -2140700561;
                break;
            case 3670128:
                count = 1;
                out[0] = -2140569487;
                break;
            case 3735666:
                count = 1;
                out[0] = -2140438413;
                break;
            case 3801204:
                count = 1;
                out[0] = -2140307339;
                break;
            case 3866742:
                count = 1;
                out[0] = -2140176265;
                break;
            case 3932280:
                count = 1;
                out[0] = -2140045191;
                break;
            case 3997818:
                count = 1;
                out[0] = -2139914117;
                break;
            case 4063356:
                count = 1;
                out[0] = -2139783043;
                break;
            case 4128894:
                count = 1;
                out[0] = -2139651969;
                break;
            case 4194432:
                count = 1;
                out[0] = -2139520895;
                break;
            case 4259970:
                count = 1;
                out[0] = -2139389821;
                break;
            case 4325508:
                count = 1;
                out[0] = -2139258747;
                break;
            case 4391046:
                count = 1;
                out[0] = -2139127673;
                break;
            case 4456584:
                count = 1;
                out[0] = -2138996599;
                break;
            case 4522122:
                count = 1;
                out[0] = -2138865525;
                break;
            case 4587660:
                count = 1;
                out[0] = -2138734451;
                break;
            case 4653198:
                count = 1;
                out[0] = -2138603377;
                break;
            case 4718736:
                count = 1;
                out[0] = -2138472303;
                break;
            case 4784274:
                count = 1;
                out[0] = -2138341229;
                break;
            case 4849812:
                count = 1;
                out[0] = -2138210155;
                break;
            case 4915350:
                count = 1;
                out[0] = -2138079081;
                break;
            case 4980888:
                count = 1;
                out[0] = -2137948007;
                break;
            case 5046426:
                count = 1;
                out[0] = -2137816933;
                break;
            case 5111964:
                count = 1;
                out[0] = -2137685859;
                break;
            case 5177502:
                count = 1;
                out[0] = -2137554785;
                break;
            case 5243040:
                count = 1;
                out[0] = -2137423711;
                break;
            case 5472423: {
                count = 1;
                int valCommand = 1933371;
                // size 31 selects the other operand; every other size gives the default.
                if (size == 31) {
                    valCommand = 1966140;
                }
                out[0] = valCommand;
                break;
            }
            default:
                break;
        }
        return count;
    }

    /**
     * Clears the first of the four child slots that holds this exact object. Nothing changes if
     * the child is not there, and a second copy of it would stay.
     */
    public static void removeChild(GameObject child, GameObject container) {
        // The slot search and clearing happen between acquire and release.
        Assembler.acquire();
        for (int i = 0; i < 4; i++) {
            if (((GameObject[]) container.scratch[0])[i] == child) {
                ((GameObject[]) container.scratch[0])[i] = null;
                break;
            }
        }
        Assembler.release();
    }

}
