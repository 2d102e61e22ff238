/**
 * Routes input events to game objects and their widgets. handleEvent forwards some event codes and
 * activates on -125. For the key events -121, -120 and -119, it first lets a shared key buffer at
 * root.refs[10].refs[3] act on -120: an expected key sequence activates the buffer, and after that
 * digit keys are matched against up to 19 stored codes, and completing a code runs an action. Keys
 * the buffer did not consume go to keyPressed, keyRepeated or Game.keyReleased, and keys 5 and 6
 * fall back to pressing buttons on the target. keyRepeated dispatches on widget type, often
 * recursing into child widgets before a default handler. setSelection changes a map's selection
 * and, for type 81 maps, redraws a route with an end arrow and a marker.
 */
public final class CommandDispatcher {

    /**
     * Returns true only when the event was used. For -125 with key 0 it returns Ui.activate's
     * result. For -121, -120 and -119 it returns whether the buffer, a key handler or the key 5/6
     * fallback took the key. Every other event code returns false, even when it was forwarded.
     */
    public static boolean handleEvent(GameObject source, int event, int key, GameObject target) {
        boolean handled = false;
        // Forwarding runs before and apart from the switch, so its outcome never changes the
        // result. -122 is forwarded only with a nonzero key, and -125 is both forwarded and
        // handled below.
        if ((event == -127 || event == -126 || event == -128 || event == -125 || event == -122) && (event != -122 || key != 0)) {
            forwardEvent(source, event, key, target);
        }
        switch (event) {
            case -125:
                handled = false;
                if (key == 0) {
                    // The activation goes to the object Ui.targetOf gives for source, and only for
                    // key 0; any other key with -125 reports false.
                    handled = Ui.activate(Ui.targetOf(source), target);
                }
                break;
            case -121:
            case -120:
            case -119:
                {
                    int pressedValue;
                    // Only -121 counts as a press. -120 and -119 both leave pressed at 0, so -119
                    // is told apart later by its event code.
                    if (event == -121) {
                        pressedValue = 1;
                    } else {
                        pressedValue = 0;
                    }
                    int pressed = pressedValue;
                    boolean consumed = false;
                    // The key buffer sees only -120. -121 has pressedValue 1 and -119 is excluded
                    // here, so both go straight to the key handlers.
                    if (event != -119) {
                        // Shared buffer state: refs[0] is the object Ui.advance and Ui.reset act
                        // on, refs[1] the expected key sequence, and refs[2] the typed keys.
                        // vars[1] indexes whichever sequence is in use, vars[2] is the expected
                        // sequence's length, and active says whether codes are being matched.
                        GameObject keyBuffer = (GameObject) ((GameObject) Game.root().refs[10]).refs[3];
                        consumed = false;
                        if (pressedValue == 0) {
                            // While the buffer is active, every -120 key is consumed (consumed is
                            // set after this block), so no other handler sees it, whether or not
                            // it matched a code.
                            if (keyBuffer.active != 0) {
                                keyBuffer.vars[0] = 0;
                                // Stays 1 unless some code is still a matching prefix. When it
                                // stays 1, the buffer is deactivated and emptied after the scan,
                                // which also happens for any key outside 7..16.
                                int resetBuffer = 1;
                                scan: {
                                    // keys 7..16 stand for the digits 0..9
                                    if (key >= 7 && key <= 16) {
                                        // The key is appended at vars[1], and the count keeps
                                        // growing while a prefix matches, so refs[2] must have
                                        // room for the longest code plus its argument digits.
                                        int[] typedKeys = (int[]) keyBuffer.refs[2];
                                        int typedIndex = keyBuffer.vars[1];
                                        keyBuffer.vars[1] = typedIndex + 1;
                                        typedKeys[typedIndex] = key;
                                        GameObject[] codes = (GameObject[]) ((GameObject) Game.root().refs[10]).refs[4];
                                        // Scans the 19 code slots in order and skips null ones.
                                        // The first complete match ends the whole scan through
                                        // break scan, so later codes are not tested.
                                        for (int codeIndex = 0; codeIndex < 19; codeIndex++) {
                                            GameObject code = codes[codeIndex];
                                            if (code != null) {
                                                int[] typed = (int[]) keyBuffer.refs[2];
                                                int typedCount = keyBuffer.vars[1];
                                                // A code holds its key sequence in refs[0], the
                                                // sequence length in vars[0] and the number of
                                                // trailing argument digits in vars[2].
                                                int[] sequence = (int[]) code.refs[0];
                                                int sequenceLength = code.vars[0];
                                                int argumentDigits = code.vars[2];
                                                // Only the shorter of the typed keys and the
                                                // sequence is compared, so a partial entry can match
                                                // as a prefix. Example: with sequence length 3 and 2
                                                // argument digits, after 2 typed keys compareLength
                                                // is 2 and equal keys give match 1; after 5 keys
                                                // compareLength is 3 and equal keys give match 2.
                                                int shorter = sequenceLength;
                                                if (typedCount < sequenceLength) {
                                                    shorter = typedCount;
                                                }
                                                int compareLength = shorter;
                                                int position = 0;
                                                // 0: no match, 1: matching prefix, 2: complete code with its argument
                                                int match;
                                                while (true) {
                                                    if (position >= compareLength) {
                                                        // A code is complete only when the typed count
                                                        // equals the sequence length plus the argument
                                                        // digits exactly. Any other count with an equal
                                                        // prefix reports 1, which keeps the buffer open.
                                                        if (typedCount == sequenceLength + argumentDigits) {
                                                            match = 2;
                                                        } else {
                                                            match = 1;
                                                        }
                                                        break;
                                                    }
                                                    if (typed[position] != sequence[position]) {
                                                        match = 0;
                                                        break;
                                                    }
                                                    position++;
                                                }
                                                if (match == 2) {
                                                    // Completing a code that is already active switches
                                                    // it off, except for types 67 and 65, which stay
                                                    // active. No argument is evaluated in this case.
                                                    if (code.active != 0) {
                                                        short codeType = code.type;
                                                        if (codeType != 67 && codeType != 65) {
                                                            code.active = 0;
                                                        }
                                                    } else {
                                                        int[] enteredKeys = (int[]) keyBuffer.refs[2];
                                                        int enteredCount = keyBuffer.vars[1];
                                                        int digits = code.vars[2];
                                                        int argument = 0;
                                                        // Builds the argument from the last digits typed,
                                                        // most significant first, mapping each key by
                                                        // keyCode - 7. Example: with 2 digits and entered
                                                        // keys ending 9, 12, enteredKeys[count-2]=9 gives 2,
                                                        // then enteredKeys[count-1]=12 gives 2*10+5 = 25.
                                                        for (int digit = digits - 1; digit >= 0; digit--) {
                                                            int shifted = argument * 10;
                                                            int keyCode = enteredKeys[enteredCount - 1 - digit];
                                                            int digitValue;
                                                            if (keyCode >= 7 && keyCode <= 16) {
                                                                digitValue = keyCode - 7;
                                                            } else {
                                                                digitValue = -1;
                                                            }
                                                            argument = shifted + digitValue;
                                                        }
                                                        short codeType = code.type;
                                                        // The code's type picks the action: 2 only marks the
                                                        // code active, 170 fills a grid, 67 changes
                                                        // settings, and 65 selects an option. Any other type
                                                        // selects by command index through the selector.
                                                        if (codeType != 2) {
                                                            if (codeType != 170) {
                                                                if (codeType != 67) {
                                                                    if (codeType != 65) {
                                                                        // A selector of type 178 takes a list index and
                                                                        // other selectors take a plain index. This path uses
                                                                        // only commandOf(code), not the typed argument.
                                                                        GameObject selector = (GameObject) ((GameObject) Game.root().refs[10]).refs[13];
                                                                        int command = commandOf(code);
                                                                        if (selector.type != 178) {
                                                                            Ui.selectIndex(command, selector);
                                                                        } else {
                                                                            Ui.selectListIndex(command, selector);
                                                                        }
                                                                    } else {
                                                                        GameObject root = Game.root();
                                                                        // Only arguments below 4 index the option table at
                                                                        // root.refs[10].refs[10].refs[0], and the -72 event
                                                                        // is sent only after a selection.
                                                                        if (argument < 4) {
                                                                            Game.selectOption(((short[]) ((GameObject) ((GameObject) root.refs[10]).refs[10]).refs[0])[argument]);
                                                                            sendEvent(-72, (GameObject) ((GameObject) root.refs[10]).refs[7]);
                                                                        }
                                                                    }
                                                                } else {
                                                                    // Commands 9 to 13 act on the settings object at
                                                                    // root.refs[10].refs[12]. An argument outside a
                                                                    // command's accepted range changes nothing, yet the
                                                                    // -73 event below is sent for every completed type
                                                                    // 67 code.
                                                                    int command = commandOf(code);
                                                                    GameObject root = Game.root();
                                                                    GameObject settings = (GameObject) ((GameObject) root.refs[10]).refs[12];
                                                                    if (command == 9) {
                                                                        int value = argument;
                                                                        // Command 9 accepts 0..3 and calls Ui.setMode only
                                                                        // when the value differs from the stored
                                                                        // settings.vars[4].
                                                                        if ((argument == 0 || argument == 1 || argument == 2
                                                                                || argument == 3) && settings.vars[4] != value) {
                                                                            Ui.setMode(value, settings);
                                                                        }
                                                                    } else if (command == 10) {
                                                                        int value = argument;
                                                                        if (argument == 0 || argument == 1 || argument == 2) {
                                                                            settings.vars[0] = value;
                                                                        }
                                                                    } else if (command == 11) {
                                                                        int value = argument;
                                                                        if (argument == 0 || argument == 1 || argument == 2) {
                                                                            settings.vars[1] = value;
                                                                        }
                                                                    } else if (command == 12) {
                                                                        // Clamps the argument into 0..settings.vars[5]
                                                                        // before the list is refreshed. Example: with
                                                                        // vars[5]=8, argument 12 stores 8 and argument 5
                                                                        // stores 5.
                                                                        if (argument < 0) {
                                                                            settings.vars[2] = 0;
                                                                        } else if (argument > settings.vars[5]) {
                                                                            settings.vars[2] = settings.vars[5];
                                                                        } else {
                                                                            settings.vars[2] = argument;
                                                                        }
                                                                        Screen.updateList(settings);
                                                                    } else if (command == 13) {
                                                                        // Adjacent swaps carry the first slot to position
                                                                        // vars[2]-1 and shift the slots between down by one.
                                                                        // Example: vars[2]=4 gives last 3 and swaps (0,1),
                                                                        // (1,2), (2,3), so slots A,B,C,D become B,C,D,A.
                                                                        // With vars[2] of 0 or 1 nothing moves.
                                                                        int last = settings.vars[2] - 1;
                                                                        for (int index = 0; index < last; index++) {
                                                                            Slot slot = ((Slot[]) settings.refs[2])[index];
                                                                            ((Slot[]) settings.refs[2])[index] = ((Slot[]) settings.refs[2])[index + 1];
                                                                            ((Slot[]) settings.refs[2])[index + 1] = slot;
                                                                        }
                                                                    }
                                                                    sendEvent(-73, (GameObject) ((GameObject) root.refs[10]).refs[7]);
                                                                }
                                                            } else if (argument > 0 && argument < 12) {
                                                                GameObject grid = (GameObject) ((GameObject) ((GameObject) Game.root().refs[10]).refs[14]).refs[1];
                                                                int count = argument;
                                                                for (int index = 0; index < count; index++) {
                                                                    Game.storeValue(index, 4, (int[]) grid.refs[2]);
                                                                }
                                                                // Walks step 0, 1, 2 and on, calling Ui.setCell for
                                                                // each step up to the smaller of
                                                                // Game.limitFor(count) and 4; after step 4 the
                                                                // default case sets -1 to stop. Example: limit 2
                                                                // sets cells 0, 1, 2 and exits when step reaches 3;
                                                                // a negative limit sets none.
                                                                int step = 0;
                                                                int limit = Game.limitFor(count);
                                                                while (step <= limit && step != -1) {
                                                                    Ui.setCell(step, 0, (int[]) grid.refs[1]);
                                                                    switch (step) {
                                                                        case 0:
                                                                            step = 1;
                                                                            continue;
                                                                        case 1:
                                                                            step = 2;
                                                                            continue;
                                                                        case 2:
                                                                            step = 3;
                                                                            continue;
                                                                        case 3:
                                                                            step = 4;
                                                                            continue;
                                                                        default:
                                                                            step = -1;
                                                                            continue;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // A type 2 code is only switched on here. Completing
                                                            // it again later switches it off through the active
                                                            // branch above.
                                                            code.active = 1;
                                                        }
                                                    }
                                                    // After any complete code the buffer is deactivated
                                                    // and emptied, so the expected sequence must be
                                                    // entered again before more codes are matched. break
                                                    // scan skips the reset below, since it is already
                                                    // done here.
                                                    if (keyBuffer.active != 0) {
                                                        keyBuffer.active = 0;
                                                    }
                                                    keyBuffer.vars[1] = 0;
                                                    Ui.reset((GameObject) keyBuffer.refs[0]);
                                                    break scan;
                                                }
                                                // One code that still matches as a prefix is enough
                                                // to keep the typed keys.
                                                if (match == 1) {
                                                    resetBuffer = 0;
                                                }
                                            }
                                        }
                                    }
                                    if (resetBuffer != 0) {
                                        if (keyBuffer.active != 0) {
                                            keyBuffer.active = 0;
                                        }
                                        keyBuffer.vars[1] = 0;
                                        Ui.reset((GameObject) keyBuffer.refs[0]);
                                    }
                                }
                                consumed = true;
                            } else if ((int[]) keyBuffer.refs[1] != null) {
                                int[] expected = (int[]) keyBuffer.refs[1];
                                int expectedIndex = keyBuffer.vars[1];
                                keyBuffer.vars[1] = expectedIndex + 1;
                                // Each correct key advances refs[0], and reaching vars[2] correct
                                // keys activates the buffer and restarts the index at 0 for code
                                // entry. A wrong key restarts the sequence from its first key.
                                if (key == expected[expectedIndex]) {
                                    keyBuffer.vars[0] = 0;
                                    Ui.advance((GameObject) keyBuffer.refs[0]);
                                    if (keyBuffer.vars[1] == keyBuffer.vars[2]) {
                                        keyBuffer.active = 1;
                                        keyBuffer.vars[1] = 0;
                                        keyBuffer.vars[0] = 0;
                                        keyBuffer.vars[1] = 0;
                                    }
                                } else {
                                    keyBuffer.vars[1] = 0;
                                    Ui.reset((GameObject) keyBuffer.refs[0]);
                                }
                            } else {
                                // Without an expected sequence, the inactive buffer is just
                                // emptied again on every -120 key.
                                keyBuffer.vars[1] = 0;
                                Ui.reset((GameObject) keyBuffer.refs[0]);
                            }
                        }
                    }
                    // Keys the buffer did not consume go to the handler for their event:
                    // keyPressed for -121, keyRepeated for -119 and Game.keyReleased for -120.
                    if (!consumed) {
                        if (pressed != 0) {
                            consumed = keyPressed(key, target);
                        } else if (event == -119) {
                            consumed = keyRepeated(key, target);
                        } else {
                            consumed = Game.keyReleased(key, target);
                        }
                    }
                    if (!consumed) {
                        // Fallback for keys 6 and 5: the target's refs[7] or refs[8] button is set
                        // released for -120 and -119 and pressed for -121, and the event counts as
                        // handled.
                        if (key == 6) {
                            GameObject button = (GameObject) target.refs[7];
                            boolean released;
                            if (pressed == 0) {
                                released = true;
                            } else {
                                released = false;
                            }
                            Game.setPressed(released, button);
                            handled = true;
                            break;
                        }
                        if (key == 5) {
                            GameObject button = (GameObject) target.refs[8];
                            boolean released;
                            if (pressed == 0) {
                                released = true;
                            } else {
                                released = false;
                            }
                            Game.setPressed(released, button);
                            handled = true;
                            break;
                        }
                    }
                    handled = consumed;
                    break;
                }
            default:
                break;
        }
        return handled;
    }

    /**
     * Type 160 items report activity through vars[4]; all other items use their active flag.
     */
    public static boolean isActive(GameObject item) {
        if (item.type != 160) {
            return item.active != 0;
        }
        if (item.vars[4] != 0) {
            return true;
        }
        return false;
    }

    /**
     * Offers a repeated key to a widget by its type and returns true when some handler took it.
     * Composite types pass the key to child widgets held in refs, and unknown types return false.
     */
    public static boolean keyRepeated(int key, GameObject widget) {
        switch (widget.type) {
            // Types 26 and 175 pass the key only to a refs[10] child that is active. An inactive
            // child makes the result false without any call.
            case 26:
                {
                    int result;
                    if (((GameObject) widget.refs[10]).active != 0 && keyRepeated(key, (GameObject) widget.refs[10])) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                    boolean handled;
                    if (result == 0) {
                        handled = false;
                    } else {
                        handled = true;
                    }
                    return handled;
                }
            // These types have no keys of their own and rely wholly on Game.handleKeyDefault.
            case 34:
            case 53:
            case 104:
            case 126:
                return Game.handleKeyDefault(key, widget);
            // An active type 45 widget swallows every key except 1, 2, 5 and 6, which it
            // dispatches again as event -119 from refs[2] to refs[6]. When inactive it takes
            // nothing.
            case 45:
                {
                    boolean handled = false;
                    if (widget.active != 0) {
                        if (key != 1 && key != 2 && key != 5 && key != 6) {
                            handled = true;
                        } else {
                            handled = dispatchEvent((GameObject) widget.refs[2], -119, key, (GameObject) widget.refs[6]);
                        }
                    }
                    return handled;
                }
            case 49:
                {
                    boolean handled = false;
                    // Keys 1..4 press options 0..3 on refs[16], but only while its flags[2] is 0,
                    // refs[10] is inactive and Ui.isReady accepts refs[16].
                    if (((GameObject) widget.refs[16]).flags[2] == 0 && ((GameObject) widget.refs[10]).active == 0 && Ui.isReady((GameObject) widget.refs[16])) {
                        switch (key) {
                            case 1:
                                {
                                    Ui.press(0, (GameObject) widget.refs[16]);
                                    handled = true;
                                    break;
                                }
                            case 2:
                                {
                                    Ui.press(1, (GameObject) widget.refs[16]);
                                    handled = true;
                                    break;
                                }
                            case 3:
                                {
                                    Ui.press(2, (GameObject) widget.refs[16]);
                                    handled = true;
                                    break;
                                }
                            case 4:
                                {
                                    Ui.press(3, (GameObject) widget.refs[16]);
                                    handled = true;
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    // If no option was pressed, refs[16] gets the key as a child when vars[5] is 1
                    // and refs[10] is still inactive, and Game.handleKeyDefault is the last
                    // resort.
                    if (!handled && widget.vars[5] == 1 && ((GameObject) widget.refs[10]).active == 0) {
                        handled = keyRepeated(key, (GameObject) widget.refs[16]);
                    }
                    if (!handled && !Game.handleKeyDefault(key, widget)) {
                        return false;
                    }
                    return true;
                }
            case 61:
                {
                    boolean handled = false;
                    // Type 61 consults its children only when refs[20].vars[1] is 3, in the order
                    // active refs[10], then refs[20], then refs[11]. Otherwise only the default
                    // handler runs.
                    if (((GameObject) widget.refs[20]).vars[1] == 3) {
                        boolean childHandled;
                        if (((GameObject) widget.refs[10]).active != 0 && keyRepeated(key, (GameObject) widget.refs[10])) {
                            childHandled = true;
                        } else {
                            childHandled = false;
                        }
                        handled = childHandled;
                        if (!childHandled) {
                            handled = keyRepeated(key, (GameObject) widget.refs[20]);
                        }
                        if (!handled) {
                            handled = keyRepeated(key, (GameObject) widget.refs[11]);
                        }
                    }
                    if (!handled && !Game.handleKeyDefault(key, widget)) {
                        return false;
                    }
                    return true;
                }
            case 70:
                {
                    boolean handled = false;
                    // While the widget is enabled, keys 1 and 2 move vars[0] within 0..2: key 1
                    // lowers it and stops at 0, key 2 raises it and stops at 2, mode 1 caps a
                    // raise at 1, and mode 2 forces 0 for either key. Example: vars[0]=1 with key
                    // 1 gives (1-1)%3 = 0; vars[0]=1 with key 2 outside modes 1 and 2 gives 2.
                    switch (key) {
                        case 1:
                        case 2:
                            if (Ui.isEnabled(widget)) {
                                int forwardValue;
                                if (key == 2) {
                                    forwardValue = 1;
                                } else {
                                    forwardValue = 0;
                                }
                                int forward = forwardValue;
                                // Because a value of 0 with key 1 is caught here, the modulo below
                                // never gets a negative sum for values in 0..2.
                                if (forwardValue == 0 && widget.vars[0] == 0 || Game.mode(widget) == 2) {
                                    widget.vars[0] = 0;
                                } else if (forward != 0 && widget.vars[0] == 2 || Game.mode(widget) == 2) {
                                    widget.vars[0] = 2;
                                } else {
                                    int direction;
                                    if (forward != 0) {
                                        direction = 1;
                                    } else {
                                        direction = -1;
                                    }
                                    if (forward != 0 && Game.mode(widget) == 1 && widget.vars[0] == 1) {
                                        widget.vars[0] = 1;
                                    } else {
                                        widget.vars[0] = (widget.vars[0] + direction) % 3;
                                    }
                                }
                                // Game.applyMode runs after every accepted key 1 or 2, even when
                                // vars[0] did not change.
                                Game.applyMode(widget);
                                handled = true;
                            }
                            break;
                        default:
                            break;
                    }
                    return handled;
                }
            case 128:
                // Keys 1..4 press options 0..3 on refs[6] and then update the widget, but only
                // while refs[0] is inactive; other keys return false.
                if (((GameObject) widget.refs[0]).active == 0) {
                    switch (key) {
                        case 1:
                            {
                                Ui.press(0, (GameObject) widget.refs[6]);
                                update(widget);
                                return true;
                            }
                        case 2:
                            {
                                Ui.press(1, (GameObject) widget.refs[6]);
                                update(widget);
                                return true;
                            }
                        case 3:
                            {
                                Ui.press(2, (GameObject) widget.refs[6]);
                                update(widget);
                                return true;
                            }
                        case 4:
                            {
                                Ui.press(3, (GameObject) widget.refs[6]);
                                update(widget);
                                return true;
                            }
                        default:
                            break;
                    }
                }
                return false;
            // Types 157 and 197 delegate to refs[6], and types 164 and 231 delegate to refs[21],
            // with no checks of their own.
            case 157:
                {
                    boolean handled;
                    if (!keyRepeated(key, (GameObject) widget.refs[6])) {
                        handled = false;
                    } else {
                        handled = true;
                    }
                    return handled;
                }
            case 164:
                {
                    boolean handled;
                    if (!keyRepeated(key, (GameObject) widget.refs[21])) {
                        handled = false;
                    } else {
                        handled = true;
                    }
                    return handled;
                }
            case 175:
                {
                    int result;
                    if (((GameObject) widget.refs[10]).active != 0 && keyRepeated(key, (GameObject) widget.refs[10])) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                    boolean handled;
                    if (result == 0) {
                        handled = false;
                    } else {
                        handled = true;
                    }
                    return handled;
                }
            case 186:
            case 203:
                // The edited entry is refs[16][vars[2]]. Keys 1 and 2 step it down or up, keys 3
                // and 4 adjust it with 1 or 2, and the entry's row is then refreshed. This happens
                // only when flags[2] is set and the entry is editable.
                if (widget.flags[2] != 0 && Game.isEditable(((GameObject[]) widget.refs[16])[widget.vars[2]])) {
                    switch (key) {
                        case 1:
                            step(false, ((GameObject[]) widget.refs[16])[widget.vars[2]]);
                            Screen.refreshItem(widget.vars[2], widget);
                            return true;
                        case 2:
                            step(true, ((GameObject[]) widget.refs[16])[widget.vars[2]]);
                            Screen.refreshItem(widget.vars[2], widget);
                            return true;
                        case 3:
                            Screen.adjust(1, ((GameObject[]) widget.refs[16])[widget.vars[2]]);
                            Screen.refreshItem(widget.vars[2], widget);
                            return true;
                        case 4:
                            Screen.adjust(2, ((GameObject[]) widget.refs[16])[widget.vars[2]]);
                            Screen.refreshItem(widget.vars[2], widget);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            case 197:
                {
                    boolean handled;
                    if (!keyRepeated(key, (GameObject) widget.refs[6])) {
                        handled = false;
                    } else {
                        handled = true;
                    }
                    return handled;
                }
            case 220:
                {
                    boolean handled = false;
                    // Type 220 tries option presses on refs[14] first, then refs[10] and refs[14]
                    // as children, and invalidates itself only when one of them took the key.
                    // Unlike types 26 and 175, it asks refs[10] even when that child is inactive.
                    if (((GameObject) widget.refs[14]).flags[2] == 0 && ((GameObject) widget.refs[10]).active == 0 && Ui.isReady((GameObject) widget.refs[14])) {
                        switch (key) {
                            case 1:
                                {
                                    Ui.press(0, (GameObject) widget.refs[14]);
                                    handled = true;
                                    break;
                                }
                            case 2:
                                {
                                    Ui.press(1, (GameObject) widget.refs[14]);
                                    handled = true;
                                    break;
                                }
                            case 3:
                                {
                                    Ui.press(2, (GameObject) widget.refs[14]);
                                    handled = true;
                                    break;
                                }
                            case 4:
                                {
                                    Ui.press(3, (GameObject) widget.refs[14]);
                                    handled = true;
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                    if (!handled) {
                        handled = keyRepeated(key, (GameObject) widget.refs[10]);
                    }
                    if (!handled) {
                        handled = keyRepeated(key, (GameObject) widget.refs[14]);
                    }
                    if (handled) {
                        Screen.invalidate(widget);
                    }
                    if (!handled && !Game.handleKeyDefault(key, widget)) {
                        return false;
                    }
                    return true;
                }
            case 231:
                {
                    boolean handled;
                    if (!keyRepeated(key, (GameObject) widget.refs[21])) {
                        handled = false;
                    } else {
                        handled = true;
                    }
                    return handled;
                }
            default:
                return false;
        }
    }

    /**
     * Reads count shorts from source in sequence through Ui.readShort. A count of 0 gives an empty
     * array, and a negative count throws NegativeArraySizeException.
     */
    public static short[] readShorts(int count, GameObject source) {
        short[] values = new short[count];
        for (int index = 0; index < count; index++) {
            values[index] = Ui.readShort(source);
        }
        return values;
    }

    /**
     * For types other than 81 and 140, a requested index is recorded on the shared selector when
     * index differs from vars[2]; the byte cast keeps only the low 8 bits, so indices above 127
     * wrap. Type 81 maps clear their overlay images and, when index differs from the selected
     * cell, draw the route to index.
     */
    public static void setSelection(int index, GameObject map) {
        short mapType = map.type;
        if (mapType != 81) {
            if (mapType != 140) {
                if (map.vars[2] != index) {
                    ((GameObject) ((GameObject) Game.root().refs[10]).refs[13]).requestedIndex = (byte) index;
                }
                Ui.setSelected(index, map);
                return;
            }
            Ui.setSelected(index, map);
            return;
        }
        Ui.setSelected(index, map);
        // Clears each tile image across layout.vars[3] * layout.vars[0] slots of refs[19] and
        // resets vars[5]. The four arrow images and the marker in refs[22] are blanked next, so
        // nothing from an earlier route stays drawn.
        if ((GameObject[]) map.refs[19] != null) {
            for (int slot = 0; slot < ((GameObject) map.refs[5]).vars[3] * ((GameObject) map.refs[5]).vars[0]; slot++) {
                if (((GameObject[]) map.refs[19])[slot] != null) {
                    Ui.setImage(null, ((GameObject[]) map.refs[19])[slot]);
                    ((GameObject[]) map.refs[19])[slot] = null;
                }
                map.vars[5] = 0;
            }
        }
        if ((GameObject[]) map.refs[23] != null) {
            for (int arrow = 0; arrow < 4; arrow++) {
                if (((GameObject[]) map.refs[23])[arrow] != null) {
                    Ui.setImage(null, ((GameObject[]) map.refs[23])[arrow]);
                }
            }
        }
        int pathLength = 0;
        if ((GameObject) map.refs[22] != null) {
            Ui.setImage(null, (GameObject) map.refs[22]);
        }
        // A route is drawn only when the selector's current cell differs from index. Selecting the
        // current cell leaves the overlays cleared.
        if (cellIndex(Game.selectedCell((GameObject) ((GameObject) Game.root().refs[10]).refs[13])) != index) {
            GameObject layout = (GameObject) map.refs[5];
            int origin = cellIndex(Game.selectedCell((GameObject) ((GameObject) Game.root().refs[10]).refs[13]));
            // The route object is built from layout.refs[5] and recomputed only when its stored
            // origin vars[0] differs from the current cell. It is released once findPath has
            // filled path.
            GameObject route = new GameObject((int[][]) layout.refs[5], 12);
            int sameOrigin;
            if (route.vars[0] == origin) {
                sameOrigin = 1;
            } else {
                sameOrigin = 0;
            }
            if (sameOrigin == 0) {
                route.vars[0] = origin;
                Game.recompute(route);
            }
            // 1000 marks an unused path entry
            int[] path = new int[route.vars[1]];
            // Every entry starts unused, so pathLength, counted next, is the number of entries
            // findPath wrote before the first 1000. findPath must write at least one entry, since
            // path[pathLength - 1] is read below.
            for (int entry = 0; entry < route.vars[1]; entry++) {
                path[entry] = 1000;
            }
            findPath(path, index, 0, route);
            Game.release(route);
            for (; path[pathLength] != 1000; pathLength++) {}
            byte fromColumn = -1;
            byte fromRow = -1;
            byte toColumn = -1;
            byte toRow = -1;
            int step = pathLength;
            GameObject selector = (GameObject) ((GameObject) Game.root().refs[10]).refs[13];
            // The walk runs from path[pathLength - 1] down to path[0] and ends at index, which is
            // the next cell of the final step. map.vars[6] starts at the walk's first cell.
            map.vars[6] = path[pathLength - 1];
            do {
                int nextValue;
                if (--step == 0) {
                    nextValue = index;
                } else {
                    nextValue = path[step - 1];
                }
                int nextCell = nextValue;
                int cell = path[step];
                // While the walk's current cell is in vars[6] and is unreachable or blocked,
                // vars[6] keeps that cell when the next one is reachable, unblocked and not
                // vars[2]. Otherwise vars[6] moves on to the next cell.
                if (map.vars[6] == cell && (!Ui.isReachable(cell, map) || Screen.isBlocked(cell, selector))) {
                    if (Ui.isReachable(nextCell, map) && nextCell != map.vars[2] && !Screen.isBlocked(nextCell, selector)) {
                        map.vars[6] = cell;
                    } else {
                        map.vars[6] = nextCell;
                    }
                }
                byte previousFromColumn = fromColumn;
                byte previousFromRow = fromRow;
                // Each segment starts at the point of cell toward nextCell and ends at the point
                // of nextCell toward cell, both taken from the layout in refs[5]; -1 marks a
                // missing coordinate.
                byte startColumn = Ui.columnOf(cell, nextCell, (GameObject) map.refs[5]);
                fromColumn = startColumn;
                byte startRow = Game.rowOf(cell, nextCell, (GameObject) map.refs[5]);
                fromRow = startRow;
                // Joins the previous segment's end to this start when both points are known and
                // differ: an aligned gap gets one line and a diagonal gap gets an L shape. If the
                // previous segment stayed in one column while changing row, the elbow is at
                // (toColumn, startRow), extending that vertical run; otherwise it is at
                // (startColumn, toRow).
                if ((startColumn != toColumn || startRow != toRow) && startColumn != -1 && startRow != -1 && toColumn != -1 && toRow != -1) {
                    if (startColumn != toColumn && startRow != toRow) {
                        if (previousFromColumn == toColumn && previousFromRow > toRow || previousFromColumn == toColumn && previousFromRow < toRow) {
                            Ui.drawLine((int) startColumn, (int) startRow, (int) toColumn, (int) startRow, map);
                            Ui.drawLine((int) toColumn, (int) toRow, (int) toColumn, (int) startRow, map);
                        } else {
                            Ui.drawLine((int) startColumn, (int) startRow, (int) startColumn, (int) toRow, map);
                            Ui.drawLine((int) toColumn, (int) toRow, (int) startColumn, (int) toRow, map);
                        }
                    } else if (startColumn != toColumn || startRow != toRow) {
                        Ui.drawLine((int) startColumn, (int) startRow, (int) toColumn, (int) toRow, map);
                    }
                }
                byte endColumn = Ui.columnOf(nextCell, cell, (GameObject) map.refs[5]);
                toColumn = endColumn;
                byte endRow = Game.rowOf(nextCell, cell, (GameObject) map.refs[5]);
                toRow = endRow;
                // The segment itself is drawn on every step, after its join, and its end becomes
                // the join point for the next step.
                Ui.drawLine((int) startColumn, (int) startRow, (int) endColumn, (int) endRow, map);
                if (step == 0) {
                    // pick the arrow pointing in the direction of the last segment
                    int arrow = 1;
                    int offsetX = 0;
                    int offsetY = 0;
                    if (endColumn == startColumn) {
                        if (endRow < startRow) {
                            arrow = 1;
                            offsetY = -cellHeight(map);
                        } else {
                            arrow = 3;
                            offsetY = cellHeight(map);
                        }
                    } else if (endRow == startRow) {
                        if (endColumn < startColumn) {
                            arrow = 0;
                            offsetX = -cellWidth(map);
                        } else {
                            arrow = 2;
                            offsetX = cellWidth(map);
                        }
                    }
                    Ui.setImage((GameObject) map.refs[12], ((GameObject[]) map.refs[23])[arrow]);
                    GameObject arrowImage = ((GameObject[]) map.refs[23])[arrow];
                    // Centers the arrow in the end cell, shifted by half the offset. Example: with
                    // cell width 16, arrow width 7 and an arrow pointing right (offsetX 16), (16 -
                    // 7 + 16) / 2 = 12, minus 7 % 2 = 1, gives 11 pixels past endColumn * 16 +
                    // map.left.
                    setPosition((short) (endColumn * cellWidth(map) + map.left + (cellWidth(map) - Ui.widthOf(((GameObject[]) map.refs[23])[arrow]) + offsetX) / 2
                            - Ui.widthOf(((GameObject[]) map.refs[23])[arrow]) % 2),
                            (short) (endRow * cellHeight(map) + map.top + (cellHeight(map) - heightOf(((GameObject[]) map.refs[23])[arrow]) + offsetY) / 2
                            - heightOf(((GameObject[]) map.refs[23])[arrow]) % 2), arrowImage);
                }
            } while (step > 0);
            // At the target the marker is cleared. Otherwise it takes the image refs[33][vars[2]],
            // is made visible, and is placed at half the size difference between that image and
            // the marker.
            if (Screen.isAtTarget(map)) {
                Ui.setImage(null, (GameObject) map.refs[22]);
            } else {
                Ui.setImage(((GameObject[]) map.refs[33])[map.vars[2]], (GameObject) map.refs[22]);
                Game.setVisible(true, (GameObject) map.refs[22]);
                GameObject marker = (GameObject) map.refs[22];
                setPosition((short) ((Ui.widthOf(((GameObject[]) map.refs[33])[map.vars[2]]) - Ui.widthOf((GameObject) map.refs[22])) / 2),
                        (short) ((heightOf(((GameObject[]) map.refs[33])[map.vars[2]]) - heightOf((GameObject) map.refs[22])) / 2), marker);
            }
        }
        // Every type 81 call ends with a repaint, whether or not a route was drawn.
        Screen.repaint(map);
    }
}
