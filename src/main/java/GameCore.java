import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Declares no fields and only static methods; all state is read from and written to the objects
 * passed in and to shared Engine fields such as gameState, dirtyRegion and midlet.
 */
public final class GameCore {
    /**
     * Runs the closing step for an object, chosen by its type code; types not listed fall back to
     * GameUtil.handleDefaultEvent. Several types only show a pane by replacing the current
     * screen's children with it, and types 21 and 50 continue into their linked panes.
     */
    public static void processEvent(GameObject obj) {
        switch (obj.extra) {
            case 9:
            case 85:
            case 124:
            case 127:
            case 145:
                // Types 9, 85, 124, 127 and 145 first show the object itself and then, in that
                // order, the pane held in its slots[13].
                GameUtil.replaceChildren(obj, getCurrent());
                GameUtil.replaceChildren((GameObject) obj.slots[13], getCurrent());
                return;
            case 16:
            case 109:
            case 119:
            case 153:
            case 176: {
                // Among these animation types only 109 checks its animation in slots[2]: it is
                // busy while savedMode and state differ. Every other type here counts as busy and
                // is hidden at once.
                boolean busy;
                if (obj.extra != 109) {
                    busy = true;
                } else {
                    GameObject animation = (GameObject) obj.slots[2];
                    busy = animation.savedMode != animation.state;
                }
                if (busy) {
                    Utils.hide(obj);
                    return;
                }
                // A finished type-109 animation sets ints[1] to 2 before closing and refreshing
                // its list, the same sequence restartAndLayout runs after a reset.
                obj.ints[1] = 2;
                handleDeleteOrRefresh(obj);
                Engine.close(obj);
                return;
            }
            case 18:
                // Type 18 reuses command 4 of handleCommand; type 18 has no case there, so the
                // command goes straight to the current screen's handler.
                handleCommand(4, obj);
                return;
            case 21:
                // Type 21 finishes itself and then runs this method on its inner panel in
                // slots[16], so that panel's own type decides the next step.
                GameUtil.finishScreen(obj);
                processEvent((GameObject) obj.slots[16]);
                return;
            case 22:
            case 36:
            case 59:
            case 69:
            case 100:
            case 140:
            case 148:
                GameUtil.replaceChildren(obj, getCurrent());
                return;
            case 24:
            case 105:
                GameUtil.finishScreen(obj);
                showLinkedPane(obj);
                return;
            case 50:
                GameUtil.finishScreen(obj);
                showLinkedPane(obj);
                // Type 50 shows its linked pane from slots[15], and shows it once more when the
                // object in slots[10] has state 0.
                if (((GameObject) obj.slots[10]).state == 0) {
                    showLinkedPane(obj);
                }
                return;
            case 54:
                // Type 54 runs the default handling first and only then refreshes the screen.
                GameUtil.handleDefaultEvent(obj);
                GameUtil.refreshScreen(obj);
                return;
            case 65:
                GameUtil.handleDefaultEvent(obj);
                // Type 65 shows the pane in slots[16] after the default handling and enables the
                // object in slots[17].
                GameUtil.replaceChildren((GameObject) obj.slots[16], getCurrent());
                Utils.setEnabled(true, (GameObject) obj.slots[17]);
                return;
            case 77:
            case 78:
                GameUtil.finishScreen(obj);
                return;
            default:
                GameUtil.handleDefaultEvent(obj);
                return;
        }
    }

    /**
     * Links the clip of source to a sound channel. The sound argument is followed through slots[0]
     * until an object of type 170 is reached; that channel keeps its clip in slots[0] and the
     * linked source in slots[1]. Both the early exit and the normal end call
     * GameUtil.decrementBusy after the Utils.acquireLock at the start, so each call leaves the
     * busy count balanced.
     */
    public static void linkPlayer(GameObject source, GameObject sound) {
        if (sound.extra != 170) {
            linkPlayer(source, (GameObject) sound.slots[0]);
            return;
        }
        Utils.acquireLock();
        // With a clip already linked, playback is stopped when it has started, or when it is
        // queued while flags[1] of the current screen is 0.
        if (sound.slots[0] != null) {
            if (Utils.isStarted(sound)
                    || GameUtil.isQueued(sound) && ((GameObject) Engine.gameState.slots[0]).flags[1] == 0) {
                stop(sound);
            }
            // Relinking the same source while its player still exists keeps that player and
            // returns early, so repeated calls do not rebuild it.
            if (sound.slots[1] == source && ((GameObject) sound.slots[0]).slots[2] != null) {
                GameUtil.decrementBusy();
                return;
            }
            // Otherwise an existing player is released unless Engine reports state 300 for the
            // clip: a type-158 clip stops its stream, any other clip closes its player.
            if (Engine.getPlayerState((GameObject) sound.slots[0]) != 300
                    && ((GameObject) sound.slots[0]).slots[2] != null) {
                GameObject clip = (GameObject) sound.slots[0];
                if (clip.extra != 158) {
                    closePlayer(clip);
                } else {
                    Utils.stopStream(clip);
                }
            }
        }
        // A null source clears the clip reference. A non-null source provides the clip from its
        // slots[0]; the player is built only when the clip has none yet, and looping follows
        // whether the channel's state is nonzero.
        sound.slots[1] = source;
        if (sound.slots[1] != null) {
            GameObject clip = (GameObject) source.slots[0];
            sound.slots[0] = clip;
            if (clip.slots[2] == null) {
                createPlayer(clip);
            }
            setLoopingFlag(sound.state != 0, sound);
        } else {
            sound.slots[0] = null;
        }
        GameUtil.decrementBusy();
    }

    /**
     * Scores how closely the entry in slots[1] matches the current selection of slots[2] on three
     * keys: id, category and group. All three give 5, category and group 4, id and category 3, id
     * and group 2, any single key 1 and none 0. Example: same category and group but a different
     * id gives 4.
     */
    public static int computeAlignment(GameObject obj) {
        int id = GameUtil.getId((GameObject) obj.slots[1]);
        boolean sameId = GameUtil.getId(GameUtil.getSelection((GameObject) obj.slots[2])) == id;
        int category = GameUtil.getCategory((GameObject) obj.slots[1]);
        boolean sameCategory = GameUtil.getCategory(
                (GameObject) GameUtil.getSelection((GameObject) obj.slots[2]).slots[1]) == category;
        int group = Utils.getGroup((GameObject) obj.slots[1]);
        boolean sameGroup = Utils.getGroup(
                (GameObject) GameUtil.getSelection((GameObject) obj.slots[2]).slots[1]) == group;
        int value = 0;
        if (sameId && sameCategory && sameGroup) {
            value = 5;
        } else if (sameId && sameCategory) {
            value = 3;
        } else if (sameId && sameGroup) {
            value = 2;
        } else if (sameCategory && sameGroup) {
            value = 4;
        } else if (sameId || sameCategory || sameGroup) {
            value = 1;
        }
        return value;
    }

    /**
     * Acts only while flags[1] is nonzero. The pressed state in flags[3] is read before the
     * resize, which sets width 119 and the height taken from element 1 of Utils.makeSize, and the
     * mode is then set to 0.
     */
    public static void setActive(GameObject obj, boolean notify) {
        if (obj.flags[1] != 0) {
            short pressed = obj.flags[3];
            setBoundsAndRepaint((short) 119, Utils.makeSize(Utils.getWidth(obj), GameUtil.getHeight(obj))[1], obj);
            Utils.setMode(obj, 0);
            // With notify, the label at child index 1 gets element 0 of resource 3309669 when the
            // object was pressed and element 3 otherwise; the resource is closed again before the
            // item is refreshed.
            if (notify) {
                GameObject label = Utils.getChild(1, obj);
                GameObject resource = GameUtil.openResource(3309669);
                GameObject elements = (GameObject) resource.slots[0];
                GameObject pressedStyle = (GameObject) GameUtil.getElement(0, elements);
                GameObject normalStyle = (GameObject) GameUtil.getElement(3, elements);
                if (pressed != 0) {
                    Utils.applyStyle(pressedStyle, label);
                } else {
                    Utils.applyStyle(normalStyle, label);
                }
                GameUtil.closeResource(resource);
            }
            GameUtil.refreshItem(obj);
        }
    }

    /**
     * Styles the two button rows of a two-way choice and gives each row its command. selected is
     * the chosen column, 0 or 1, or 3 for no choice yet. With 3 both rows get style 1 and commands
     * 18 and 19; otherwise the chosen row gets style 2 and command -60, and the other row style 3
     * and command 22 or 23. Example: selected 0 gives row 0 style 2 with -60 and row 1 style 3
     * with 23.
     */
    public static void setupButtons(int selected, GameObject obj) {
        for (int column = 0; column < 2; column++) {
            int styleIndex = 3;
            if (selected == 3) {
                styleIndex = 1;
            } else if (column == selected) {
                styleIndex = 2;
            }
            // The styles are elements of the list under slots[1].slots[0] of the group.
            GameObject style = (GameObject) GameUtil.getElement(styleIndex, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
            GameObject row = getChildOf(column, obj);
            // Each row holds two buttons; the style is stored in slots[3] and setValue is applied
            // again with the button's current value from ints[0].
            for (int k = 0; k < 2; k++) {
                GameObject button = Utils.getChild(k, row);
                button.slots[3] = style;
                GameUtil.setValue(button.ints[0], button);
            }
            int command = 0;
            if (column != selected) {
                if (selected == 3) {
                    if (column == 0) {
                        command = 18;
                    } else if (column == 1) {
                        command = 19;
                    }
                } else if (column == 0) {
                    command = 22;
                } else if (column == 1) {
                    command = 23;
                }
            } else {
                command = -60;
            }
            // The command is stored on the row returned by getChildOf, the same lookup
            // handleKeyReleased uses for keys 8 and 9.
            Engine.setCommandId((short) command, getChildOf(column, obj));
        }
    }

    /**
     * Stores the selected flag as 1 or 0 in flags[1] and does nothing when it is unchanged.
     * Selecting applies the style from ints[1] and saves the current size; for type 123 the
     * handler at slots[10].slots[5] also gets command -61 on select and -62 on deselect.
     */
    public static void setSelected(boolean selected, GameObject obj) {
        if (obj.flags[1] != (selected ? 1 : 0)) {
            obj.flags[1] = (short) (selected ? 1 : 0);
            if (selected) {
                Engine.setStyle(obj.ints[1], true, obj);
                // The size is written into the existing two-element array in slots[8] rather than
                // into a new array.
                short[] savedSize = (short[]) obj.slots[8];
                short[] size = Utils.makeSize(Utils.getWidth(obj), GameUtil.getHeight(obj));
                savedSize[0] = size[0];
                savedSize[1] = size[1];
                if (obj.extra != 123) {
                    return;
                }
                GameUtil.dispatchCommand(-61, (GameObject) ((GameObject) obj.slots[10]).slots[5]);
                return;
            }
            if (obj.extra != 123) {
                return;
            }
            GameUtil.dispatchCommand(-62, (GameObject) ((GameObject) obj.slots[10]).slots[5]);
        }
    }

    /**
     * Splits the splitter's text in slots[1] at its separator in slots[0], from the cursor in
     * ints[0], into at most count lines; each line loses its leading spaces and is trimmed at the
     * end by GameUtil.trimEnd. A count of 0 or less returns null. When only separators remain, the
     * loop ends and the rest of the array stays null.
     */
    public static CharText[] splitLines(GameObject splitter, int count, GameObject owner) {
        CharText[] lines = null;
        if (count > 0) {
            lines = new CharText[count];
            int lineIndex = 0;
            while (true) {
                boolean found = false;
                CharText source = (CharText) splitter.slots[1];
                int pos = splitter.ints[0];
                int length = GameUtil.textLength(source.text);
                int separatorLength = GameUtil.textLength(((CharText) splitter.slots[0]).text);
                boolean first = true;
                // Look-ahead only: pos is local, so the cursor in ints[0] is moved by nextLine
                // alone. The scan steps by the separator length; with state 0 any run of
                // separators is passed over, with a nonzero state a second separator in a row
                // counts as content and gives an empty line, and any non-separator position counts
                // as content.
                for (; pos < length && !found; pos += separatorLength) {
                    if (matchesPrefix(source.text, pos, separatorLength, splitter)) {
                        if (first) {
                            first = splitter.state == 0;
                        } else {
                            found = true;
                        }
                    } else {
                        found = true;
                    }
                }
                if (!found) {
                    return lines;
                }
                CharText line = new CharText(nextLine(splitter));
                // Leading spaces, code 32, are deleted one at a time from the front of the line.
                while (GameUtil.textLength(line.text) > 0 && line.text[0] == 32) {
                    Engine.deleteChars(0, 1, line);
                }
                GameUtil.trimEnd(line);
                lines[lineIndex++] = new CharText(line);
            }
        }
        return lines;
    }

    /**
     * Returns the text from the cursor ints[0] up to the next separator and leaves the cursor on
     * that separator, so the following call skips it as a leading separator. Separators at the
     * cursor are skipped first: all of them when state is 0, only one when state is nonzero.
     */
    private static CharText nextLine(GameObject splitter) {
        short[] source = ((CharText) splitter.slots[1]).text;
        int separatorLength = GameUtil.textLength(((CharText) splitter.slots[0]).text);
        int length = GameUtil.textLength(((CharText) splitter.slots[1]).text);
        // pos starts one before the cursor because the loop increments it before testing.
        int pos = splitter.ints[0] - 1;
        boolean skipping = true;
        while (pos < length) {
            pos++;
            if (!matchesPrefix(source, pos, separatorLength, splitter)) {
                continue;
            }
            // A separator away from the cursor, or one found after skipping was switched off, ends
            // the line.
            if (splitter.ints[0] != pos || !skipping) {
                break;
            }
            skipping = splitter.state == 0;
            // Skipping moves the cursor past the separator; pos advances by one less because the
            // loop adds one on the next pass.
            splitter.ints[0] = splitter.ints[0] + separatorLength;
            pos += separatorLength - 1;
        }
        // Example: text a,,b with separator comma, cursor 0 and state 0 returns a with the cursor
        // at 1; the next call skips both commas, moves the cursor to 3 and returns b. With a
        // nonzero state the second call skips one comma and returns an empty line, leaving the
        // cursor on the second comma.
        CharText line = new CharText((CharText) splitter.slots[1], splitter.ints[0], pos - splitter.ints[0]);
        splitter.ints[0] = pos;
        return line;
    }

    /**
     * Finishes a pending action by type: animation types end their animation, type 20 may clear
     * its value and refresh its timer view, and pane types 24, 50, 78 and 105 restore softkey set
     * 4, 0, 4, 0.
     */
    public static void completeAction(GameObject obj) {
        switch (obj.extra) {
            case 16:
            case 109:
            case 119:
            case 176:
                Utils.finishAnimation(obj);
                return;
            case 20:
                // Type 20 acts only when ints[0] is 2; setting it to 0 and calling updateTimer
                // disables the view in slots[2].
                if (obj.ints[0] == 2) {
                    obj.ints[0] = 0;
                    updateTimer(obj);
                }
                return;
            case 21:
                // For type 21, ints[2] is the state handleCommand recorded: 1 after command 18 or
                // 19 and 3 after command -14. State 1 restores the softkeys; state 3 resets the
                // label in slots[12] and turns its scrolling off.
                if (obj.ints[2] == 1) {
                    Engine.setSoftkeys(4, 0, 4, 0, obj);
                    return;
                }
                if (obj.ints[2] == 3) {
                    GameObject label = (GameObject) obj.slots[12];
                    Utils.reset(label);
                    setAlignment(false, label);
                }
                return;
            case 24:
            case 50:
            case 78:
                Engine.setSoftkeys(4, 0, 4, 0, obj);
                return;
            case 77:
                // Type 77 restores the softkeys only when ints[2] is 1, which handleCommand sets
                // after command 18 or 19.
                if (obj.ints[2] == 1) {
                    Engine.setSoftkeys(4, 0, 4, 0, obj);
                }
                return;
            case 105:
                Engine.setSoftkeys(4, 0, 4, 0, obj);
                return;
            case 153:
                Utils.finishAnimation(obj);
                return;
            default:
                return;
        }
    }

    /**
     * Moves a chunked resource stream to an absolute byte offset. The data is split into resources
     * of ints[3] bytes; ints[0] is the open chunk, ints[2] the read position inside it and
     * slots[2] its InputStream. Type 143 only stores the requested offset in ints[1].
     */
    public static void seekStream(int offset, GameObject audioPlayer) {
        if (audioPlayer.extra != 143) {
            int bufferSize = GameUtil.getTotalLength(audioPlayer);
            int chunkSize = audioPlayer.ints[3];

            int chunkIndex, chunkOffset;
            // An offset at or past the end is clamped to the end of the last chunk: total 1000 and
            // chunk size 300 give chunk 999 / 300 = 3 and offset 1000 - 900 = 100.
            if (offset >= bufferSize) {
                chunkIndex = (bufferSize - 1) / chunkSize;
                chunkOffset = bufferSize - chunkIndex * chunkSize;
            } else {
                chunkIndex = offset / chunkSize;
                chunkOffset = offset % chunkSize;
            }
            // InputStream.skip moves forward only, so a different chunk or a position behind the
            // current one reopens the chunk and skips from its start; a later position in the open
            // chunk skips only the remaining distance.
            if (chunkIndex != audioPlayer.ints[0] ||
                    chunkOffset < audioPlayer.ints[2]) {
                audioPlayer.ints[0] = chunkIndex;
                Engine.closeStream(audioPlayer);
                openChunk(audioPlayer.ints[0], audioPlayer);
            } else {
                chunkOffset -= audioPlayer.ints[2];
            }
            int position = 0;
            int skipped = -1;
            try {
                // skip may move fewer bytes than asked, so it repeats until the target is reached
                // or a call skips nothing. A missing stream or an I/O error is caught and printed,
                // and only the bytes already skipped are counted.
                while (position < chunkOffset && skipped != 0) {
                    skipped = (int) ((InputStream) audioPlayer.slots[2]).skip(chunkOffset - position);
                    position += skipped;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The position inside the chunk advances by the bytes actually skipped, not by the
            // bytes requested.
            audioPlayer.ints[2] = audioPlayer.ints[2] + position;
        } else {
            audioPlayer.ints[1] = offset;
        }
    }

    /**
     * Detaches and releases each object of the array in slots[13], detaches the matching entries
     * of the array in slots[16], then drops both arrays. ints[5] gives the number of entries in
     * use, with 0 treated as one, and both arrays need at least that many entries.
     */
    public static void releaseArrays(GameObject obj) {
        if (obj.slots[13] != null) {
            int count;
            if (obj.ints[5] == 0) {
                count = 1;
            } else {
                count = obj.ints[5];
            }
            for (int i = 0; i < count; i++) {
                Utils.setParent(null, ((GameObject[]) obj.slots[13])[i]);
                Engine.release(((GameObject[]) obj.slots[13])[i]);
                ((GameObject[]) obj.slots[13])[i] = null;
                Utils.setParent(null, ((GameObject[]) obj.slots[16])[i]);
                ((GameObject[]) obj.slots[16])[i] = null;
            }
            obj.slots[13] = null;
            obj.slots[16] = null;
        }
    }

    /**
     * Counts the lines after the cursor ints[0]: each separator ends a line, and reaching the
     * terminating zero outside a separator counts the last one. With state 0 a run of separators
     * counts once; with a nonzero state each separator counts.
     */
    public static int countLines(GameObject splitter) {
        int count = 0;
        int length = GameUtil.textLength(((CharText) splitter.slots[1]).text);
        int separatorLength = GameUtil.textLength(((CharText) splitter.slots[0]).text);
        CharText text = (CharText) splitter.slots[1];
        boolean inSeparator = false;
        // Scanning starts one past the cursor. Example: text a,b with separator comma, cursor 0
        // and state 0: position 1 is a separator (count 1), position 2 is b, and position 3 is the
        // terminating zero outside a separator (count 2), so 2 is returned.
        for (int i = 1; i < length + 1; i++) {
            if (text.text[splitter.ints[0] + i] == 0 && !inSeparator) {
                count++;
                break;
            }
            if (matchesPrefix(text.text, splitter.ints[0] + i, separatorLength, splitter)) {
                if (!inSeparator || splitter.state != 0) {
                    count++;
                }
                inSeparator = true;
                i += separatorLength - 1;
            } else {
                inSeparator = false;
            }
        }
        return count;
    }

    /**
     * Only type 123 reacts: command -64 goes to the handler at slots[10].slots[5], the first two
     * items of the menu pane at slots[10].slots[4] are reset, and index 1 is selected in the
     * current screen's menu list.
     */
    public static void updateSoundMenu(GameObject obj) {
        if (obj.extra != 123) {
            return;
        }
        GameUtil.dispatchCommand(-64, (GameObject) ((GameObject) obj.slots[10]).slots[5]);
        GameObject menuPane = (GameObject) ((GameObject) obj.slots[10]).slots[4];
        for (int i = 0; i < 2; i++) {
            Engine.resetItem(i, menuPane);
        }
        Utils.setSelectedIndex(1, (GameObject) ((GameObject) ((GameObject) getCurrent().slots[10]).slots[4]).slots[0]);
    }

    /**
     * Acts only when slots[9] is set: elements 1 and 2 of the list in slots[6] go into the holders
     * in slots[8] and slots[7], and slots[9] is then attached under this object.
     */
    public static void updateSelectionIcons(GameObject obj) {
        if (obj.slots[9] != null) {
            GameObject icon = (GameObject) GameUtil.getElement(1, (GameObject) obj.slots[6]);
            ((GameObject) obj.slots[8]).slots[0] = icon;
            GameObject selectedIcon = (GameObject) GameUtil.getElement(2, (GameObject) obj.slots[6]);
            ((GameObject) obj.slots[7]).slots[0] = selectedIcon;
            Utils.setParent(obj, (GameObject) obj.slots[9]);
        }
    }

    /**
     * Opens one chunk of a stream as its own resource and resets the read position ints[2] to 0.
     * With a positive chunk size ints[3], ints[4] gets this chunk's length from the total in
     * ints[1]: total 1000 and size 300 give lastChunk 3, so chunks 0 to 2 hold 300 bytes and chunk
     * 3 holds 100.
     */
    public static void openChunk(int chunk, GameObject stream) {
        int chunkSize = stream.ints[3];
        if (chunkSize > 0) {
            int lastChunk = stream.ints[1] / chunkSize;
            int size;
            if (chunk < lastChunk) {
                size = chunkSize;
            } else {
                size = stream.ints[1] - lastChunk * chunkSize;
            }
            stream.ints[4] = size;
        }
        stream.ints[2] = 0;
        CharText prefix = (CharText) stream.slots[1];
        // The resource name is built from the prefix in slots[1] and the chunk number, converted
        // to a String and looked up with Class.getResourceAsStream; a name that is not found
        // leaves slots[2] null.
        CharText path = Utils.concat(new CharText(chunk).text, prefix);
        String file = bytesToString(path, 0, GameUtil.textLength(path.text));

        InputStream in = System.out.getClass().getResourceAsStream(file);
        if (in == null) {
            stream.slots[2] = null;
            return;
        }
        stream.slots[2] = in;
    }

    /**
     * Follows an object to its effective target: a type-62 list forwards to the item at its
     * selected index ints[2], unless that is -1, and resolves that item in turn; a type-13 object
     * forwards to slots[4] when flags[1] is set and slots[4] is present. Other objects return
     * themselves.
     */
    public static GameObject resolveTarget(GameObject obj) {
        switch (obj.extra) {
            case 62:
                if (obj.ints[2] != -1) {
                    obj = resolveTarget(((GameObject[]) obj.slots[4])[obj.ints[2]]);
                }
                break;
            case 13:
                if (obj.flags[1] != 0 && obj.slots[4] != null) {
                    obj = (GameObject) obj.slots[4];
                }
                break;
        }
        return obj;
    }

    /**
     * Sets the text of the first child of item index to an icon from the theme list under
     * slots[4].slots[0]: element 22 + variant normally, 20 + variant when focused. setDirection
     * calls it with variant 0 or 1.
     */
    private static void setIconFromTheme(GameObject list, int index, boolean focused, int variant, GameObject theme) {
        GameObject label = Utils.getChild(0, Utils.getItem(index, list));
        CharText icon = (CharText) GameUtil.getElement(22 + variant, (GameObject) ((GameObject) theme.slots[4]).slots[0]);
        if (focused) {
            icon = (CharText) GameUtil.getElement(20 + variant, (GameObject) ((GameObject) theme.slots[4]).slots[0]);
        }
        Utils.setText(icon, label);
    }

    /**
     * Records event 10 with the selected id of the list in slots[2] in the current stats, stops
     * the message box in slots[0] and sets its ints[0] to 4, then runs handleDelete for type 119
     * or resets the list for any other type.
     */
    private static void handleRefresh(GameObject obj) {
        GameObject stats = (GameObject) ((GameObject) getCurrent().slots[10]).slots[11];
        GameUtil.recordEvent(10, Engine.getSelectedId((GameObject) obj.slots[2]), 0, stats);
        GameObject animation = (GameObject) obj.slots[0];
        Engine.setRunning(false, animation);
        animation.ints[0] = 4;
        if (obj.extra != 119) {
            GameUtil.resetList(obj);
            return;
        }
        handleDelete(obj);
    }

    /**
     * Initialises a slot after GameUtil.initBase: ints[4] becomes 2 and the six values go into
     * ints[5] to ints[10] as their names say. flags[1] ends up 0 for types 4 and 18 and 1 for all
     * other types.
     */
    public static void initSlot(int type, int id, int value10, int value7, int value9, int value8, int value6,
            int value5, GameObject slot) {
        GameUtil.initBase(type, id, slot);
        slot.flags[1] = 1;
        slot.ints[4] = 2;
        slot.ints[10] = value10;
        slot.ints[7] = value7;
        slot.ints[9] = value9;
        slot.ints[6] = value6;
        slot.ints[8] = value8;
        slot.ints[5] = value5;
        slot.flags[1] = (short) (type != 4 && type != 18 ? 1 : 0);
    }

    /**
     * After Engine.initBase, stores the title (element -1 of the list in slots[6]) in slots[11]
     * and opens resource 65538 into slots[10]. The resource stays open, held by slots[10]; when
     * flags[1] is set, its element 5 is kept in slots[12].
     */
    public static void initResources(GameObject obj) {
        Engine.initBase(obj);
        CharText title = (CharText) GameUtil.getElement(-1, (GameObject) obj.slots[6]);
        obj.slots[11] = title;
        GameObject resource = GameUtil.openResource(65538);
        obj.slots[10] = resource;
        if (obj.flags[1] != 0) {
            GameObject icon = (GameObject) GameUtil.getElement(5, (GameObject) ((GameObject) obj.slots[10]).slots[0]);
            obj.slots[12] = icon;
        }
    }

    /**
     * Makes room for count entries of three ints each in the int array in slots[0]; ints[0] is the
     * growth step and ints[1] the size in ints. The array never shrinks.
     */
    public static void ensureCapacity(GameObject list, int count) {
        int capacity = Utils.getCapacity(list);
        int needed = count * 3;
        if (capacity <= needed) {
            capacity = needed;
        }
        int newSize = capacity;
        int arraySize = capacity;
        int previousLength = Utils.getCapacity(list);
        // A small increase is rounded up to the growth step. Example: a capacity of 6, count 4 and
        // step 10 need 12 ints; the increase of 6 is below 10, so a 16-int array is made. The
        // first ints[1] values are copied before ints[1] is set to 12, the needed size rather than
        // the array length.
        if (previousLength < capacity) {
            if (capacity - previousLength < list.ints[0]) {
                arraySize = previousLength + list.ints[0];
            }
            int[] newArray = new int[arraySize];
            for (int i = 0; i < list.ints[1]; i++) {
                newArray[i] = ((int[]) list.slots[0])[i];
            }
            list.slots[0] = newArray;
        }
        list.ints[1] = newSize;
    }

    /**
     * Builds and realizes a MIDP Player from the clip's bytes in slots[0] with the content type in
     * slots[1], storing it in slots[2], and returns whether a player is present afterwards. The
     * lock and decrementBusy bracket both the success and the failure path.
     */
    public static boolean createPlayer(GameObject clip) {
        Utils.acquireLock();
        try {
            Player soundPlayer = Manager.createPlayer(new ByteArrayInputStream((byte[]) clip.slots[0]), (String) clip.slots[1]);
            clip.slots[2] = soundPlayer;
            ((Player) clip.slots[2]).realize();
        } catch (Throwable playerCreationFailed) {
            if (clip.slots[2] != null) {
                ((Player) clip.slots[2]).close();
            }
            clip.slots[2] = null;
        }
        GameUtil.decrementBusy();
        return clip.slots[2] != null;
    }

    /**
     * Linear search of the Vector at slots[2].slots[1] for an element whose id equals value.
     */
    public static boolean hasValue(int value, GameObject obj) {
        for (int i = 0; i < ((Vector) ((GameObject) obj.slots[2]).slots[1]).size(); i++) {
            if (GameUtil.getId((GameObject) ((Vector) ((GameObject) obj.slots[2]).slots[1]).elementAt(i)) == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first element of the Vector in slots[2] whose ints[0] equals value, or null when
     * none does.
     */
    public static GameObject findByValue(int value, GameObject obj) {
        GameObject gameObject = null;
        for (int i = 0; i < ((Vector) obj.slots[2]).size(); i++) {
            if (((GameObject) ((Vector) obj.slots[2]).elementAt(i)).ints[0] == value) {
                gameObject = (GameObject) ((Vector) obj.slots[2]).elementAt(i);
                break;
            }
        }
        return gameObject;
    }

    /**
     * Acts only while flags[1] is nonzero. A change of the pressed state is stored in flags[3] and
     * posted as event -127 with 1 or 0; a pressed fire posts -124 with value as 1 or 0 even when
     * the pressed state did not change.
     */
    public static void setFlags(boolean pressed, boolean fire, boolean value, GameObject obj) {
        if (obj.flags[1] != 0) {
            if ((pressed ? 1 : 0) != obj.flags[3]) {
                obj.flags[3] = (short) (pressed ? 1 : 0);
                Utils.postEvent(obj, -127, pressed ? 1 : 0, obj);
            }
            if (pressed && fire) {
                Utils.postEvent(obj, -124, value ? 1 : 0, obj);
            }
        }
    }

    /**
     * Reads a variable-length value; the lowest bit of each byte says whether another byte follows.
     */
    public static short readShortCompressed(GameObject stream) {
        byte first = Engine.readByte(stream);
        // The first byte carries its value above the continuation bit; a second byte adds its bits
        // from bit 7 up and a third byte from bit 14 up. Example: bytes 0x03 then 0x04 give 1 from
        // the first byte, then 4 << 6 = 256 with the low 7 bits cleared, so 257 is returned. A
        // single byte 0xFE gives -1, because the shift keeps the sign.
        int value = first >> 1;
        if ((first & 1) != 0) {
            byte second = Engine.readByte(stream);
            value = second << 6 & ~0x7f | value & 0x7f;
            if ((second & 1) != 0) {
                value = Engine.readByte(stream) << 13 & ~0x3fff | value & 0x3fff;
            }
        }
        return (short) value;
    }

    /**
     * Stacks the children held in slots[13].slots[4], ints[1] of them, top to bottom and keeps
     * each x: heights 10, 20 and 5 give y 0, 10 and 30.
     */
    public static void layoutColumns(GameObject obj) {
        short extent = 0;
        for (int i = 0; i < ((GameObject) obj.slots[13]).ints[1]; i++) {
            GameObject child = ((GameObject[]) ((GameObject) obj.slots[13]).slots[4])[i];
            GameUtil.setPosition(GameUtil.getX(child), extent, child);
            extent += GameUtil.getHeight(child);
        }
    }

    /**
     * Sets the scroll mode ints[1] of a label pane: 0 when off, otherwise 2 when the label in
     * slots[3] is wider than the box in slots[4] and 1 when it fits. The label is enabled only for
     * a nonzero mode.
     */
    public static void setAlignment(boolean enabled, GameObject pane) {
        if (enabled) {
            int mode;
            if (Utils.getContentWidth((GameObject) pane.slots[3]) > Utils.getWidth((GameObject) pane.slots[4])) {
                mode = 2;
            } else {
                mode = 1;
            }
            pane.ints[1] = mode;
        } else {
            pane.ints[1] = 0;
        }
        GameObject label = (GameObject) pane.slots[3];
        Utils.setEnabled(pane.ints[1] != 0, label);
    }

    /**
     * Handles only children with state 0. A child that is not deferred is attached at once
     * together with its slots[0] content; a deferred child only records parent in slots[2].
     */
    public static void attachChild(GameObject parent, GameObject child) {
        if (child.state == 0) {
            if (!GameUtil.isDeferred(child)) {
                Engine.attachNow(parent, (GameObject) child.slots[0], child);
                return;
            }
            if (child.slots[2] != null) {
                child.slots[2] = parent;
                return;
            }
            child.slots[2] = parent;
        }
    }

    /**
     * For animation types this is true once the animation in slots[2] is at its saved mode; type
     * 105 asks its board in slots[13], and all other types report true. processEvent applies the
     * same comparison for type 109.
     */
    public static boolean isAnimating(GameObject obj) {
        switch (obj.extra) {
            case 16:
            case 109:
            case 119:
            case 153:
            case 176: {
                GameObject animation = (GameObject) obj.slots[2];
                return animation.savedMode == animation.state;
            }
            case 105:
                return isAnimating((GameObject) obj.slots[13]);
        }
        return true;
    }

    /**
     * Removes the highlight from child 2 of the current screen's menu list.
     */
    public static void refreshMenu() {
        GameObject menuPane = (GameObject) ((GameObject) getCurrent().slots[10]).slots[4];
        Utils.setHighlighted(false, GameUtil.findChild(2, (GameObject) menuPane.slots[0]));
    }

    /**
     * Adds an item to a backward-linked list: slots[0] keeps the first item, slots[1] the newest,
     * and each later item's slots[4] points to the item added before it. ints[0] counts the items.
     */
    public static void appendChild(GameObject item, GameObject list) {
        if (list.slots[0] == null) {
            list.slots[0] = item;
            list.slots[1] = item;
        } else {
            item.slots[4] = list.slots[1];
            list.slots[1] = item;
        }
        list.ints[0] = list.ints[0] + 1;
    }

    /**
     * Returns the index of the first occurrence of needle in haystack, both zero-terminated, or
     * -1; an empty needle gives 0. Example: needle ab in xab: at start 1 both a and b match, the
     * needle's terminating zero is reached and 1 is returned.
     */
    public static int indexOfSubstring(CharText needle, CharText haystack) {
        short[] haystackText = haystack.text;
        short[] needleText = needle.text;
        int matched = 0;
        if (needleText[0] == 0) {
            return 0;
        }
        for (int start = 0; haystackText[start] != 0; start++) {
            if (haystackText[start] == needleText[0]) {
                int pos = start;
                do {
                    if (needleText[matched] == 0) {
                        return start;
                    }
                } while (haystackText[pos++] == needleText[matched++]);
                // The match counter is reset after a failed attempt so the next start compares
                // from the beginning of the needle.
                matched = 0;
            }
        }
        return -1;
    }

    /**
     * Reads in stream order: the base fields, then a child object into slots[2], then one flags
     * byte whose bit 0 sets level and bit 1 sets target to 1 or 0. The reads consume the stream in
     * sequence, so their order has to match the data.
     */
    public static void readHeader(GameObject stream, GameObject obj) {
        Engine.readBase(stream, obj);
        GameObject child = (GameObject) Engine.readObject((byte) -20, true, false, stream);
        obj.slots[2] = child;
        byte flags = Engine.readByte(stream);
        obj.level = (short) ((flags & 1) != 0 ? 1 : 0);
        obj.target = (short) ((flags & 2) != 0 ? 1 : 0);
    }

    /**
     * True only when the objects in slots[10], slots[11] and slots[12] are loaded and slots[5] is
     * present and loaded; a null slots[5] gives false.
     */
    public static boolean isReady(GameObject obj) {
        if (Engine.isLoaded((GameObject) obj.slots[10]) && Engine.isLoaded((GameObject) obj.slots[11])
                && Engine.isLoaded((GameObject) obj.slots[12])) {
            GameObject extra = (GameObject) obj.slots[5];
            if (extra != null && Engine.isLoaded(extra)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts screen under the current root and lets a type-123 screen reset its sound menu. The
     * first time round, while flags[2] of the current screen is still 0, event -115 is posted to
     * the object in slots[5] and flags[2] is set so this happens once; the display is updated
     * last.
     */
    public static void showScreen(GameObject screen) {
        GameUtil.replaceChildren(screen, getCurrent());
        updateSoundMenu(screen);
        GameObject current = getCurrent();
        if (current.flags[2] == 0) {
            GameObject focused = (GameObject) current.slots[5];
            if (focused != null) {
                Utils.postEvent(focused, -115, -1, focused);
            }
            current.flags[2] = 1;
        }
        GameUtil.updateDisplay(Engine.midlet);
    }

    /**
     * Linear congruential generator seeded from the game state.
     *
     * @param fifteenBits {@code true} for a 15 bit result, {@code false} for a 31 bit result.
     */
    public static int nextRandom(boolean fifteenBits) {
        // The seed lives in gameState.ints[0]; both modes use multiplier 214013 and increment
        // 2531011. The 31-bit mode computes in long and returns bits 32 to 62 of the result, while
        // the 15-bit mode wraps in int and returns bits 16 to 30. From seed 0 the 15-bit mode
        // returns 2531011 >> 16 = 38 and stores 2531011 as the new seed.
        int seed = Engine.gameState.ints[0];
        int result;
        if (!fifteenBits) {
            int[] state = Engine.gameState.ints;
            long next = seed * 214013L + 2531011L;
            result = (int) (next >> 32) & 0x7fffffff;
            state[0] = (int) next;
        } else {
            int next = seed * 214013 + 2531011;
            result = next >> 16 & 0x7fff;
            Engine.gameState.ints[0] = next;
        }
        return result;
    }

    /**
     * Any type other than 126 defers to the type-126 object at slots[10].slots[8] of the current
     * screen, whose mode is returned.
     */
    public static short getTextWidth(GameObject obj) {
        if (obj.extra != 126) {
            return getTextWidth((GameObject) ((GameObject) getCurrent().slots[10]).slots[8]);
        }
        return obj.mode;
    }

    /**
     * Binary search over a glyph table of eight shorts per glyph, sorted by the unsigned character
     * code in the last short of each record. Returns the record index, or 65535 when the code is
     * absent. Example: a table of 24 shorts holds 3 records with codes at positions 7, 15 and 23.
     */
    public static int binarySearchGlyph(short code, GameObject font) {
        int low = 0;
        int high = (((short[]) font.slots[2]).length >> 3) - 1;
        int key = code & 0xffff;
        while (low <= high) {
            // The shift halves the sum of the bounds; both bounds are record indices no larger
            // than the table length divided by 8.
            int mid = low + high >> 1;
            int value = ((short[]) font.slots[2])[(mid << 3) + 7] & 0xffff;
            if (key == value) {
                return mid;
            }
            if (key < value) {
                high = mid - 1;
                continue;
            }
            low = mid + 1;
        }
        return 65535;
    }

    /**
     * Follows slots[2] for type 30 and slots[1] for other types until a type-108 object is
     * reached, then returns the byte at index 2 of its data in slots[0].
     */
    public static byte getFirstByte(GameObject obj) {
        switch (obj.extra) {
            case 108:
                return ((byte[]) obj.slots[0])[2];
            case 30:
                return getFirstByte((GameObject) obj.slots[2]);
            default:
                return getFirstByte((GameObject) obj.slots[1]);
        }
    }

    /**
     * Resets the label in slots[3] and turns its scrolling off, sets the list in slots[2] to mode
     * 1 and scrolls it with mode 5, then runs action 1 on the object.
     */
    private static void handleDelete(GameObject obj) {
        GameObject label = (GameObject) obj.slots[3];
        Utils.reset(label);
        setAlignment(false, label);
        Engine.setMode(1, (GameObject) obj.slots[2]);
        scrollTo(5, (GameObject) obj.slots[2]);
        Utils.runAction(1, obj);
    }

    public static short getConstTwo(GameObject obj) {
        if (obj.extra != 130) {
            return 2;
        }
        return 2;
    }

    /**
     * Adds up the mask coordinate along the parent chain minus each parent's scroll offset in
     * flags[0]: an object at 5 inside a parentless parent at 10 scrolled by 3 gives 5 + 10 - 3 =
     * 12.
     */
    public static short getAbsoluteX(GameObject obj) {
        GameObject parent = (GameObject) obj.slots[1];
        if (parent != null) {
            return (short) (obj.mask + getAbsoluteX(parent) - parent.flags[0]);
        }
        return obj.mask;
    }

    /**
     * Type 94 keeps the value in element 0 of its int array in slots[0], type 12 in ints[0] and
     * other types in ints[1]; setY uses element 1 of the same array for type 94.
     */
    public static void setTargetIndex(int value, GameObject obj) {
        switch (obj.extra) {
            case 94:
                ((int[]) obj.slots[0])[0] = value;
                break;
            case 12:
                obj.ints[0] = value;
                break;
            default:
                obj.ints[1] = value;
                break;
        }
    }

    /**
     * Writes one row of values into out from offset. The header holds the palette size at index 0,
     * the row length at 1 and the depth at 2, and the data starts after 7 header shorts plus the
     * palette.
     */
    public static void decodeRow(int row, int[] out, int offset, short[] image) {
        short paletteSize = image[0];
        short depth = image[2];
        short rowLength = image[1];
        int dataStart = 7 + paletteSize;
        // The row start comes from Engine.getFrameIndex. With depth 2 each value is a whole short
        // and pos becomes frame index times row length plus the data start; with depth 1 pos
        // counts bytes and the data start is added while indexing.
        int pos = Engine.getFrameIndex(row, image) * depth * rowLength;
        if (depth > 1) {
            pos = (pos >> 1) + dataStart;
        }
        for (int col = 0; col < rowLength; col++) {
            short value;
            // Example for the byte path: pos 20 reads the high byte of the short at dataStart + 10
            // and pos 21 its low byte; the cast to byte makes values above 127 negative.
            if (depth == 2) {
                value = image[pos];
            } else {
                // two 8-bit values are packed into each short, high byte first
                value = (byte) (image[dataStart + (pos >> 1)] >> ((~pos & 1) << 3));
            }
            pos++;
            out[col + offset] = value;
        }
    }

    /**
     * Appends the item to the end of the list.
     */
    public static void insertAfter(GameObject item, GameObject list) {
        // slots[3] is the head and slots[2] the tail of a forward list linked through each item's
        // slots[0]; an empty list takes the item as its head. The item is repainted once linked.
        GameObject last = (GameObject) list.slots[2];
        item.slots[0] = null;
        if (last != null) {
            last.slots[0] = item;
        } else {
            list.slots[3] = item;
        }
        list.slots[2] = item;
        repaint(item);
    }

    /**
     * Creates the child from the text in slots[1] only while slots[0] is empty, then runs
     * updateLayout on the object.
     */
    public static void ensureChild(GameObject obj) {
        if (obj.slots[0] == null) {
            obj.slots[0] = new GameObject((CharText) obj.slots[1], 7);
            updateLayout(obj);
        }
    }

    /**
     * Types other than 126 store the value in mode. Type 126 stores it in state only when
     * Utils.findIndex finds it and uses 31 otherwise; loadEntry passes a language here.
     */
    public static void setAlpha(short value, GameObject obj) {
        if (obj.extra != 126) {
            obj.mode = value;
            return;
        }
        if (Utils.findIndex(value, obj) != -1) {
            obj.state = value;
            return;
        }
        obj.state = 31;
    }

    /**
     * Indices outside 0 to 11 are ignored; otherwise the object at that index in the array in
     * slots[6] gets the color made from 0, 0, 0.
     */
    public static void updateSlot(GameObject slot) {
        int offset = slot.ints[0];
        if (offset >= 0 && offset < 12) {
            GameObject weapon = ((GameObject[]) slot.slots[6])[slot.ints[0]];
            Engine.setColor(Utils.makeColor(0, 0, 0), weapon);
        }
    }

    /**
     * Type 29 forwards to slots[0]; any other object sets the audio object's state to 1 or 0 and,
     * when enabling, runs runCommands on it, which stops its first channel.
     */
    public static void setEnabledState(boolean enabled, GameObject obj) {
        if (obj.extra != 29) {
            Engine.getAudio().state = (short) (enabled ? 1 : 0);
            if (enabled) {
                runCommands(Engine.getAudio());
            }
            return;
        }
        setEnabledState(enabled, (GameObject) obj.slots[0]);
    }

    /**
     * Picks child index of the second child of slots[2]; indices 0 to 2 pass through unchanged and
     * any other index becomes -1.
     */
    public static GameObject getChildOf(int index, GameObject group) {
        GameObject rows = Utils.getChild(1, (GameObject) group.slots[2]);
        int i = -1;
        switch (index) {
            case 0:
                i = 0;
                break;
            case 1:
                i = 1;
                break;
            case 2:
                i = 2;
                break;
            default:
                break;
        }
        return Utils.getChild(i, rows);
    }

    /**
     * Follows slots[4] to the type-106 object, then stops and resets the object in its slots[8]
     * when one is present.
     */
    public static void propagateToRoot(GameObject obj) {
        if (obj.extra != 106) {
            propagateToRoot((GameObject) obj.slots[4]);
            return;
        }
        GameObject child = (GameObject) obj.slots[8];
        if (child != null) {
            stop(child);
            Utils.reset(child);
        }
    }

    /**
     * Opens the string table resource, reads entry id and closes the resource before returning the
     * entry.
     */
    public static CharText loadString(int id) {
        GameObject resource = GameUtil.openResource(-2142633884);
        CharText stringAtIndex = (CharText) GameUtil.getElement(0 + id, (GameObject) resource.slots[0]);
        GameUtil.closeResource(resource);
        return stringAtIndex;
    }

    /**
     * Checks whether the separator stored in the splitter occurs in {@code value} at {@code index}.
     */
    private static boolean matchesPrefix(short[] value, int index, int length, GameObject splitter) {
        short[] separator = ((CharText) splitter.slots[0]).text;
        for (int i = 0; i < length; i++) {
            if (value[i + index] != separator[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same open, read and close pattern as loadString, with its own table resource.
     */
    public static CharText loadStringById(int id) {
        GameObject resource = GameUtil.openResource(-2143027103);
        CharText label = (CharText) GameUtil.getElement(id, (GameObject) resource.slots[0]);
        GameUtil.closeResource(resource);
        return label;
    }

    /**
     * Returns the first of the first count items whose name in slots[1] equals name; null entries
     * are skipped and no match gives null.
     */
    public static GameObject findByName(GameObject[] items, int count, CharText name, GameObject owner) {
        for (int i = 0; i < count; i++) {
            GameObject item = items[i];
            if (item != null && GameUtil.textEquals(name, (CharText) item.slots[1])) {
                return item;
            }
        }
        return null;
    }

    // Passes the command on to the current screen's command handler.
    private static boolean checkCommand(int command) {
        return GameUtil.dispatchCommand(command, (GameObject) ((GameObject) getCurrent().slots[10]).slots[5]);
    }

    /**
     * Reads ints[1] of the entry chosen by ints[0] in the array in slots[11] and subtracts 1, so a
     * stored 0 becomes -1, which the type-77 board command treats as nothing chosen.
     */
    public static int getHeight(GameObject obj) {
        return ((GameObject[]) obj.slots[11])[obj.ints[0]].ints[1] - 1;
    }

    /**
     * Each entry takes three ints; this writes the first of them, matching getIntAt and the count
     * * 3 sizing in ensureCapacity.
     */
    public static void setIntAt(GameObject obj, int index, int value) {
        ((int[]) obj.slots[0])[index * 3 + 0] = value;
    }

    private static void showLinkedPane(GameObject obj) {
        if (obj.extra != 50) {
            return;
        }
        GameUtil.replaceChildren((GameObject) obj.slots[15], getCurrent());
    }

    /**
     * Type 1 objects forward through slots[2]; the first object of another type returns its
     * slots[0].
     */
    public static GameObject getRoot(GameObject obj) {
        if (obj.extra != 1) {
            return (GameObject) obj.slots[0];
        }
        return getRoot((GameObject) obj.slots[2]);
    }

    /**
     * Type 94 stores the value in element 1 of its int array, next to the index that
     * setTargetIndex keeps in element 0; other types use ints[0].
     */
    public static void setY(int value, GameObject obj) {
        if (obj.extra != 94) {
            obj.ints[0] = value;
            return;
        }
        ((int[]) obj.slots[0])[1] = value;
    }

    /**
     * Reads the first of the three ints of entry index.
     */
    public static int getIntAt(GameObject obj, int index) {
        return ((int[]) obj.slots[0])[index * 3 + 0];
    }

    /**
     * Resets the object, then runs the same closing sequence processEvent uses for a finished
     * animation: ints[1] set to 2, handleDeleteOrRefresh, Engine.close.
     */
    public static void restartAndLayout(GameObject obj) {
        Utils.reset(obj);
        obj.ints[1] = 2;
        handleDeleteOrRefresh(obj);
        Engine.close(obj);
    }

    /**
     * Returns 86 for every type except 130, which gets 0.
     */
    public static short getMaxHeight(GameObject obj) {
        if (obj.extra != 130) {
            return 86;
        }
        return 0;
    }

    /**
     * Replaces the first occurrence of text 179 from Utils.getString in text with text 51 + index
     * from Engine.getText.
     */
    public static void appendCharIndex(CharText text, int index) {
        CharText token = new CharText(Utils.getString((short) 179));
        Utils.replaceAt(indexOfSubstring(token, text), Engine.getText(51 + index), GameUtil.textLength(token.text), text);
    }

    /**
     * An ints[0] of 8 skips the call; any other value is shown as a frame of the object in
     * slots[4].
     */
    public static void repaintIfNeeded(GameObject obj) {
        if (obj.ints[0] != 8) {
            GameUtil.showFrame(obj.ints[0], (GameObject) obj.slots[4]);
        }
    }

    /**
     * Removes the highlight from the first ints[0] objects of the array in slots[0].
     */
    public static void updateAll(GameObject obj) {
        for (int i = 0; i < obj.ints[0]; i++) {
            Utils.setHighlighted(false, ((GameObject[]) obj.slots[0])[i]);
        }
    }

    /**
     * Converts UCS-2 characters to a string.
     */
    public static String bytesToString(CharText source, int start, int length) {
        // Each short is narrowed to one char; the length is given by the caller, so no terminating
        // zero is looked for.
        char[] buf = new char[length];
        for (int j = 0; j < length; j++) {
            int index = start;
            start++;
            buf[j] = (char) source.text[index];
        }
        return new String(buf);
    }

    /**
     * Returns byte 1 of the data held at slots[1].slots[0]; layoutGrid uses it as the height of
     * name labels.
     */
    public static int getByteSecond(GameObject obj) {
        return ((byte[]) ((GameObject) obj.slots[1]).slots[0])[1];
    }

    /**
     * Measures the width of the whole text in the given font.
     */
    public static int findIn(CharText text, GameObject font) {
        return Utils.measureText(text, 0, GameUtil.textLength(text.text), true, font);
    }

    /**
     * Walks the forward list from slots[3] through each child's slots[0], the links insertAfter
     * maintains, and attaches only the visible children.
     */
    public static void attachAll(GameObject parent, GameObject childTree) {
        for (GameObject child = (GameObject) childTree.slots[3]; child != null; child = (GameObject) child.slots[0]) {
            if (Engine.isVisible(child)) {
                Utils.attach(parent, child);
            }
        }
    }

    /**
     * Copies each char into a short array one longer than the string and ends it with a zero, the
     * terminated form that indexOfSubstring and the other text helpers here scan for.
     */
    public static CharText toShortArray(String value) {
        char[] chars = value.toCharArray();
        short[] shortArray = new short[chars.length + 1];
        for (int i = 0; i < chars.length; i++) {
            shortArray[i] = (short) chars[i];
        }
        shortArray[shortArray.length - 1] = 0;
        return new CharText(shortArray);
    }

    /**
     * True only when both slots[1] and slots[4] are loaded.
     */
    public static boolean hasBoth(GameObject obj) {
        if (Engine.isLoaded((GameObject) obj.slots[1]) && Engine.isLoaded((GameObject) obj.slots[4])) {
            return true;
        }
        return false;
    }

    /**
     * Repaints before and after the change so both the old and the new area are marked dirty;
     * index holds the width and mode the height.
     */
    public static void setBoundsAndRepaint(short width, short height, GameObject obj) {
        repaint(obj);
        obj.index = width;
        obj.mode = height;
        GameUtil.updateBounds(obj);
        repaint(obj);
    }

    /**
     * The view in slots[2] is enabled exactly when ints[0] is nonzero.
     */
    public static void updateTimer(GameObject obj) {
        Utils.setEnabled(obj.ints[0] != 0, (GameObject) obj.slots[2]);
    }

    /**
     * Appends a zero-terminated array to data and returns data; when both share one array, data is
     * returned unchanged. GameUtil.ensureCapacity makes room first, and the count added + 1
     * includes the terminating zero of chars.
     */
    public static CharText appendChars(short[] chars, CharText data) {
        if (data.text == chars) {
            return data;
        }
        int length = GameUtil.textLength(data.text);
        int added = GameUtil.textLength(chars);
        GameUtil.ensureCapacity(length + added, data);
        Engine.copyChars(data.text, chars, length, 0, added + 1);
        return data;
    }

    /**
     * Closes the object; type 109 also refreshes its list afterwards.
     */
    private static void handleDeleteOrRefresh(GameObject obj) {
        if (obj.extra != 109) {
            Engine.close(obj);
            return;
        }
        Engine.close(obj);
        GameUtil.refreshList(obj);
    }

    /**
     * Stops the first channel of the array in slots[1] while holding the audio lock; the loop
     * makes exactly one pass.
     */
    public static void runCommands(GameObject obj) {
        Utils.acquireLock();
        for (int i = 0; i < 1; i++) {
            stop(((GameObject[]) obj.slots[1])[i]);
        }
        GameUtil.decrementBusy();
    }

    public static short[] makeShortArray4(short s0, short s1, short s2, short s3) {
        short[] s = new short[4];
        s[0] = s0;
        s[1] = s1;
        s[2] = s2;
        s[3] = s3;
        return s;
    }

    public static GameObject getSecond(GameObject obj) {
        return (GameObject) obj.slots[1];
    }

    /**
     * Copies the base fields with Engine.copyBase and then clears slots[11] and slots[17] of the
     * target.
     */
    public static void copyLinks(GameObject source, GameObject parent, GameObject target) {
        Engine.copyBase(source, parent, target);
        target.slots[11] = null;
        target.slots[17] = null;
    }

    /**
     * Posts event -128 to the object with 1 or 0.
     */
    public static void setFlag(boolean value, GameObject obj) {
        Utils.postEvent(obj, -128, value ? 1 : 0, obj);
    }

    /**
     * Keeps the larger of value and arr[index]: arr[index] 5 with value 3 stays 5, with value 7
     * becomes 7.
     */
    private static void clampMin(int index, int value, int[] arr) {
        if (value <= arr[index]) {
            value = arr[index];
        }
        arr[index] = value;
    }

    /**
     * Writes one byte, 1 for true and 0 for false.
     */
    public static void writeFlag(boolean val, GameObject stream) {
        if (val) {
            GameUtil.writeByte((byte) 1, stream);
            return;
        }
        GameUtil.writeByte((byte) 0, stream);
    }

    /**
     * Sets the clip rectangle on the Graphics held in slots[7] of the canvas.
     */
    public static void setClip2(int x, int y, int width, int height, GameObject canvas) {
        ((Graphics) canvas.slots[7]).setClip(x, y, width, height);
    }

    public static GameObject[] createButtons(GameObject obj) {
        GameObject[] buttons = new GameObject[3];
        buttons[0] = new GameObject(34, 143);
        buttons[2] = new GameObject(400, 143);
        buttons[1] = new GameObject(1, 143);
        return buttons;
    }

    /**
     * Handles a command by the object's type and returns whether it was consumed. Most types act
     * on their own commands and pass the rest to the current screen's handler through
     * checkCommand, some after offering it to an inner pane. Types 16, 109, 119 and 153 return
     * only their own result, and 176 always returns false.
     */
    public static boolean handleCommand(int command, GameObject obj) {
        switch (obj.extra) {
            case 16: {
                boolean handled = true;
                switch (command) {
                    // Commands 8, 9 and 10 run actions 7, 6 and 5.
                    case 8:
                        Utils.runAction(7, obj);
                        break;
                    case 9:
                        Utils.runAction(6, obj);
                        break;
                    case 10:
                        Utils.runAction(5, obj);
                        break;
                    // Command 14 toggles the panel in slots[5]. While it is visible, the list in
                    // slots[2] goes back to mode 1, the panel's action is completed and the
                    // softkeys start with 0; while it is hidden, the list goes to mode 2, the
                    // panel is hidden and the softkeys start with 3.
                    case 14:
                        if (Engine.isVisible((GameObject) obj.slots[5])) {
                            Engine.setMode(1, (GameObject) obj.slots[2]);
                            completeAction((GameObject) obj.slots[5]);
                            Engine.setSoftkeys(0, 14, 8, -14, obj);
                            break;
                        }
                        Engine.setMode(2, (GameObject) obj.slots[2]);
                        Utils.hide((GameObject) obj.slots[5]);
                        Engine.setSoftkeys(3, 14, 8, -14, obj);
                        break;
                    // Commands 33 and 34 scroll the list in slots[2] with modes 1 and 2.
                    case 33:
                        scrollTo(1, (GameObject) obj.slots[2]);
                        break;
                    case 34:
                        scrollTo(2, (GameObject) obj.slots[2]);
                        break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
            case 21: {
                // For type 21, commands 18 and 19 choose column 0 or 1 and record ints[2] = 1, and
                // -14 records ints[2] = 3; completeAction reads ints[2] later.
                if (command != 18 && command != 19) {
                    if (command == -14) {
                        obj.ints[2] = 3;
                    }
                } else {
                    int selected = 3;
                    if (command == 18) {
                        selected = 0;
                    } else if (command == 19) {
                        selected = 1;
                    }
                    obj.ints[2] = 1;
                    Engine.setMode(1, (GameObject) obj.slots[15]);
                    GameObject controlsPanel = (GameObject) obj.slots[16];
                    // A modified type-119 panel is refreshed before the buttons are restyled.
                    if (controlsPanel.extra == 119 && Utils.isModified(controlsPanel)) {
                        handleRefresh(controlsPanel);
                    }
                    setupButtons(selected, (GameObject) obj.slots[11]);
                }
                // Every command, 18 and 19 included, is then offered to the inner panel in
                // slots[16] and, when the panel declines, to the screen handler.
                if (!handleCommand(command, (GameObject) obj.slots[16]) && !checkCommand(command)) {
                    return false;
                }
                return true;
            }
            case 22: {
                boolean handled = false;
                // Command 97 resets the object and re-enters with -75, which type 22 passes to the
                // screen handler.
                if (command == 97) {
                    handled = true;
                    Utils.reset(obj);
                    handleCommand(-75, obj);
                }
                if (!handled && !checkCommand(command)) {
                    return false;
                }
                return true;
            }
            case 54: {
                // The back test is taken before dispatch. The screen handler's result is returned
                // after the pane is refreshed and, for -48, after the handler at
                // slots[10].slots[9] is turned to page 1.
                boolean back = command == -48;
                boolean result = checkCommand(command);
                Utils.refreshPane(obj);
                GameObject handler = (GameObject) ((GameObject) getCurrent().slots[10]).slots[9];
                if (back) {
                    GameUtil.selectPage(1, false, handler);
                }
                return result;
            }
            case 65: {
                boolean result = false;
                GameObject firstButton = (GameObject) GameUtil.getElement(6, (GameObject) obj.slots[6]);
                GameObject secondButton = (GameObject) GameUtil.getElement(7, (GameObject) obj.slots[6]);
                // Command 0 is excluded first so that a button whose command id is 0 cannot match.
                // For -45 or either button's command, the text of the chosen entry (slots[15] at
                // index slots[13].ints[2]) is copied into the options text, and when the list in
                // slots[16] has items, the command of its selected item is sent in place of the
                // original one.
                if (command != 0 && (command == -45 || command == Engine.getCommandId(firstButton)
                        || command == Engine.getCommandId(secondButton))) {
                    CharText target = (CharText) ((GameObject) ((GameObject) getCurrent().slots[10]).slots[10]).slots[1];
                    GameUtil.copyText((CharText) ((GameObject[]) obj.slots[15])[((GameObject) obj.slots[13]).ints[2]].slots[1], target);
                    if (((GameObject) obj.slots[16]).ints[1] > 0) {
                        result = checkCommand(Engine.getCommandId(
                                Utils.getItem(((GameObject) obj.slots[16]).ints[2], (GameObject) obj.slots[16])));
                    }
                } else {
                    result = checkCommand(command);
                }
                return result;
            }
            case 69: {
                int next = command;
                boolean handled = false;
                // Command 96 scores only from the third try on: while ints[5] is below 2, the
                // message from Utils.getMessage is shown, ints[5] goes up by one and the command
                // is consumed.
                if (command == 96) {
                    if (obj.ints[5] >= 2) {
                        // The alignment score is turned into points by Engine.mapScore and stored
                        // in the points array through clampMin, so a lower score never replaces a
                        // higher one.
                        int score = computeAlignment((GameObject) ((GameObject) getCurrent().slots[10]).slots[11]);
                        GameObject stats = (GameObject) ((GameObject) ((GameObject) getCurrent().slots[10]).slots[12]).slots[1];
                        int points = Engine.mapScore(score);
                        clampMin(stats.ints[0], points, (int[]) stats.slots[1]);
                        int rank;
                        // Level 0 maps to rank 1 with threshold 6 and level 1 to rank 2 with
                        // threshold 14; the rank is stored once the point total reaches the
                        // threshold. Example: level 0 with a total of 7 stores rank 1.
                        switch (Engine.getLevel((int[]) stats.slots[0])) {
                            case 0:
                                rank = 1;
                                break;
                            case 1:
                                rank = 2;
                                break;
                            default:
                                rank = -1;
                                break;
                        }
                        int totalPoints = Utils.total((int[]) stats.slots[1]);
                        int threshold;
                        switch (rank) {
                            case 0:
                                threshold = 0;
                                break;
                            case 1:
                                threshold = 6;
                                break;
                            case 2:
                                threshold = 14;
                                break;
                            default:
                                threshold = -1;
                                break;
                        }
                        if (totalPoints >= threshold) {
                            Engine.setAt(rank, 0, (int[]) stats.slots[0]);
                        }
                        Engine.addEvent(7, (GameObject) ((GameObject) getCurrent().slots[10]).slots[12]);
                        // Then event 7 is recorded and the command becomes -12, or -35 when the
                        // counter at slots[10].slots[15] reaches 5 and the options object reports
                        // completion.
                        next = -12;
                        GameObject counter = (GameObject) ((GameObject) getCurrent().slots[10]).slots[15];
                        int rounds = counter.ints[0] + 1;
                        counter.ints[0] = rounds;
                        if (rounds == 5 && Utils.isComplete((GameObject) ((GameObject) getCurrent().slots[10]).slots[10])) {
                            next = -35;
                        }
                    } else {
                        showText(Utils.getMessage(obj), 3, (GameObject) obj.slots[10]);
                        obj.ints[5] = obj.ints[5] + 1;
                        handled = true;
                    }
                } else if (command == 100) {
                    // Command 100 re-runs this method with the command of the object in slots[8].
                    handled = handleCommand(Engine.getCommandId((GameObject) obj.slots[8]), obj);
                }
                if (!handled && !checkCommand(next)) {
                    return false;
                }
                return true;
            }
            case 77: {
                int next = command;
                boolean handled = false;
                // Command 83 records event 10 and passes command 4 on in place of 83.
                if (command == 83) {
                    Engine.addEvent(10, (GameObject) ((GameObject) getCurrent().slots[10]).slots[12]);
                    next = 4;
                } else if (command == 88) {
                    // Command 88 sets ints[5] to 1, stops the message box (ints[0] = 4), commits
                    // the board and reselects its index before showing softkeys 7, 81, 3, 87.
                    obj.ints[5] = 1;
                    GameObject messageBox = (GameObject) obj.slots[10];
                    Engine.setRunning(false, messageBox);
                    messageBox.ints[0] = 4;
                    GameObject board = (GameObject) obj.slots[13];
                    Engine.commit(board);
                    GameUtil.selectIndex(board.ints[0], board);
                    Engine.setSoftkeys(7, 81, 3, 87, obj);
                    handled = true;
                } else if (command != 86 && command != 81) {
                    // Command 85 does the same stop and commit; while the board is still editing
                    // (flags[2]) the editing softkeys come back, otherwise ints[5] is set to 1 and
                    // the object closes.
                    if (command == 85) {
                        GameObject messageBox = (GameObject) obj.slots[10];
                        Engine.setRunning(false, messageBox);
                        messageBox.ints[0] = 4;
                        if (((GameObject) obj.slots[13]).flags[2] != 0) {
                            Engine.setSoftkeys(7, 81, 3, 87, obj);
                        } else {
                            obj.ints[5] = 1;
                            Engine.close(obj);
                        }
                        GameObject board = (GameObject) obj.slots[13];
                        Engine.commit(board);
                        GameUtil.selectIndex(board.ints[0], board);
                        handled = true;
                    } else if (command == 87) {
                        GameObject messageBox = (GameObject) obj.slots[10];
                        Engine.setRunning(false, messageBox);
                        messageBox.ints[0] = 4;
                        Engine.setLocked(true, (GameObject) obj.slots[13]);
                        Utils.setEditing(false, (GameObject) obj.slots[13]);
                        Engine.setLocked(false, (GameObject) obj.slots[13]);
                        Engine.close(obj);
                        layoutLines(Engine.getText(75), (GameObject) obj.slots[12]);
                    } else if (command == 18 || command == 19) {
                        obj.ints[2] = 1;
                        int selected = 3;
                        if (command == 18) {
                            selected = 0;
                        } else if (command == 19) {
                            selected = 1;
                        }
                        setupButtons(selected, (GameObject) obj.slots[11]);
                    }
                } else {
                    // Commands 86 and 81 while editing: a valid row and height go into the stats
                    // target (index by setY, height by setSubIndex, row by setTargetIndex) and
                    // text 44 is shown with softkeys 11, 83, 12, 88. A missing row sets status 1,
                    // a missing height status 2, and text 45 is shown.
                    if (((GameObject) obj.slots[13]).flags[2] != 0) {
                        int row = Utils.getSelectedRow((GameObject) obj.slots[13]);
                        int height = getHeight((GameObject) obj.slots[13]);
                        int index = ((GameObject) obj.slots[13]).ints[0];
                        if (row != -1 && height != -1) {
                            obj.ints[5] = 0;
                            GameObject stats = (GameObject) ((GameObject) getCurrent().slots[10]).slots[11];
                            setY(index, (GameObject) stats.slots[1]);
                            Utils.setSubIndex(height, (GameObject) stats.slots[1]);
                            setTargetIndex(row, (GameObject) stats.slots[1]);
                            CharText text = new CharText(Engine.getText(44));
                            // Each loop calls its replacer until it returns false.
                            while (Utils.replaceIndexToken(text, index)) {
                            }
                            while (Engine.replaceCountToken(text, height)) {
                            }
                            while (Utils.replaceKindToken(text, row)) {
                            }
                            showText(text, 3, (GameObject) obj.slots[10]);
                            Engine.setSoftkeys(11, 83, 12, 88, obj);
                        } else {
                            GameObject board = (GameObject) obj.slots[13];
                            int status;
                            if (row == -1) {
                                status = 1;
                            } else {
                                status = 2;
                            }
                            GameUtil.setStatus(status, board);
                            showText(Engine.getText(45), 3, (GameObject) obj.slots[10]);
                            Engine.setSoftkeys(7, 85, 1, 85, obj);
                        }
                    } else {
                        // Not editing yet: editing starts with ints[5] = 1, the board status is 1
                        // without a selected row and 2 with one, and softkeys 7, 81, 3, 87 are
                        // shown.
                        int row = Utils.getSelectedRow((GameObject) obj.slots[13]);
                        obj.ints[5] = 1;
                        Utils.setEditing(true, (GameObject) obj.slots[13]);
                        GameObject board = (GameObject) obj.slots[13];
                        int status;
                        if (row == -1) {
                            status = 1;
                        } else {
                            status = 2;
                        }
                        GameUtil.setStatus(status, board);
                        Engine.setSoftkeys(7, 81, 3, 87, obj);
                    }
                    // Both branches relay out text 75 in slots[12] and consume the command.
                    layoutLines(Engine.getText(75), (GameObject) obj.slots[12]);
                    handled = true;
                }
                if (!handled && !checkCommand(next)) {
                    return false;
                }
                return true;
            }
            case 100: {
                boolean handled = false;
                // Command 4 sets state 5 with -1 on the object at slots[10].slots[12] but still
                // goes to the screen handler, because handled stays false.
                if (command == 4) {
                    GameUtil.setState(5, -1, (GameObject) ((GameObject) getCurrent().slots[10]).slots[12]);
                } else if (command == 100) {
                    handled = handleCommand(Engine.getCommandId((GameObject) obj.slots[8]), obj);
                }
                if (!handled && !checkCommand(command)) {
                    return false;
                }
                return true;
            }
            case 105: {
                boolean handled = false;
                // Command 80 starts board editing; 81 saves and 82 discards, both closing first
                // and then ending editing.
                if (command == 80) {
                    Utils.setEditing(true, (GameObject) obj.slots[13]);
                    Engine.setSoftkeys(7, 81, 3, 82, obj);
                    handled = true;
                    GameUtil.requestRepaint(obj);
                } else if (command == 81 || command == 82) {
                    Engine.close(obj);
                    if (command == 81) {
                        GameObject board = (GameObject) obj.slots[13];
                        // Saving walks all 12 slots and, for each one the stats contain, copies
                        // the board's two values for it, each reduced by 1, into that slot's
                        // control layout.
                        for (int slot = 0; slot < 12; slot++) {
                            if (hasValue(slot, (GameObject) ((GameObject) getCurrent().slots[10]).slots[11])) {
                                int target = ((GameObject[]) board.slots[11])[slot].ints[0] - 1;
                                int subIndex = ((GameObject[]) board.slots[11])[slot].ints[1] - 1;
                                GameObject controlState = GameUtil.getEntry(slot,
                                        (GameObject) ((GameObject) ((GameObject) getCurrent().slots[10]).slots[11]).slots[2]);
                                GameObject controlLayout = (GameObject) controlState.slots[0];
                                setTargetIndex(target, controlLayout);
                                Utils.setSubIndex(subIndex, controlLayout);
                                controlState.slots[0] = controlLayout;
                            }
                        }
                    }
                    Utils.setEditing(false, (GameObject) obj.slots[13]);
                    handled = true;
                    GameUtil.requestRepaint(obj);
                }
                if (!handled && !checkCommand(command)) {
                    return false;
                }
                return true;
            }
            case 109: {
                boolean handled = true;
                GameObject stats = (GameObject) ((GameObject) getCurrent().slots[10]).slots[11];
                // Command 11 records event 13 with the category of the active entry, clears that
                // entry and resets the list; command 27 only clears the entry and refreshes the
                // list. Other commands are declined here and never reach the screen handler.
                if (command == 11) {
                    GameUtil.recordEvent(13, GameUtil.getCategory(GameUtil.getActiveEntry(stats)), 0, stats);
                    GameUtil.clearEntry(GameUtil.getActiveEntry(stats));
                    if (obj.extra != 119) {
                        GameUtil.resetList(obj);
                    } else {
                        handleDelete(obj);
                    }
                } else if (command == 27) {
                    GameUtil.clearEntry(GameUtil.getActiveEntry(stats));
                    GameUtil.refreshList(obj);
                } else {
                    handled = false;
                }
                return handled;
            }
            case 119: {
                boolean handled = true;
                switch (command) {
                    // Command 6 refreshes only a modified list; command 17 refreshes without that
                    // check.
                    case 6:
                        if (Utils.isModified(obj)) {
                            handleRefresh(obj);
                        }
                        break;
                    case 11:
                        if (obj.extra != 119) {
                            GameUtil.resetList(obj);
                            break;
                        }
                        handleDelete(obj);
                        break;
                    // Command 16 looks up the stats entry for the selected id: an unlocked entry
                    // shows its label in the message box with softkeys 7, 17, 8, -14, while a
                    // locked entry confirms the list at once.
                    case 16: {
                        GameObject entry = findByValue(Engine.getSelectedId((GameObject) obj.slots[2]),
                                GameUtil.getCurrentEntry((GameObject) ((GameObject) getCurrent().slots[10]).slots[11]));
                        if (!Engine.isLocked(entry)) {
                            Engine.setSoftkeys(7, 17, 8, -14, obj);
                            GameObject messageBox = (GameObject) obj.slots[0];
                            showText(GameUtil.getLabel(entry), 2, messageBox);
                            break;
                        }
                        Utils.confirm((GameObject) obj.slots[2]);
                        break;
                    }
                    case 17:
                        handleRefresh(obj);
                        break;
                    // Commands 35 and 36 act as releases of keys 3 and 4.
                    case 35:
                        handleKeyReleased(3, obj);
                        break;
                    case 36:
                        handleKeyReleased(4, obj);
                        break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
            case 124: {
                boolean result = checkCommand(command);
                // After -48 or -49 command -75 is dispatched too, and its result replaces the
                // first one.
                if (command == -48 || command == -49) {
                    result = checkCommand(-75);
                }
                return result;
            }
            case 141: {
                boolean result = checkCommand(command);
                // Commands from -127 to -85 that the screen declines are settings: the current
                // screen is shown again, the command is mapped to a setting that is applied and
                // stored in slots[10].slots[15], and -75 is dispatched.
                if (!result && command <= -85 && command >= -127) {
                    GameObject currentScreen = getCurrent();
                    GameObject settings = (GameObject) ((GameObject) currentScreen.slots[10]).slots[15];
                    GameUtil.replaceChildren(currentScreen, getCurrent());
                    short setting = (short) Engine.mapCommand(command);
                    Utils.applySetting(setting);
                    Utils.storeSetting(setting, settings);
                    result = checkCommand(-75);
                }
                return result;
            }
            case 142: {
                int next = command;
                boolean handled = false;
                // Command 55 describes a level: the chosen entry (slots[13].ints[2], kept only if
                // 0 to 7) is stored in slots[16], its tier (0 for 0 to 2, 1 for 3 to 5, 2 for 6
                // and 7) picks a bonus of 0, 6 or 14, and each [NB] in text element 5 becomes that
                // number. Example: entry 4 gives tier 1 and bonus 6.
                if (command == 55) {
                    GameUtil.replaceChildren(obj, getCurrent());
                    Engine.setSoftkeys(7, 39, 1, 39, obj);
                    CharText text = new CharText((CharText) GameUtil.getElement(5, (GameObject) obj.slots[6]));
                    GameObject level = (GameObject) obj.slots[16];
                    int selected = ((GameObject) obj.slots[13]).ints[2];
                    if (selected >= 0 && selected < 8) {
                        level.ints[0] = selected;
                    }
                    int tier;
                    switch (((GameObject) obj.slots[16]).ints[0]) {
                        case 0:
                        case 1:
                        case 2:
                            tier = 0;
                            break;
                        case 3:
                        case 4:
                        case 5:
                            tier = 1;
                            break;
                        case 6:
                        case 7:
                            tier = 2;
                            break;
                        default:
                            tier = -1;
                            break;
                    }
                    int bonus;
                    switch (tier) {
                        case 0:
                            bonus = 0;
                            break;
                        case 1:
                            bonus = 6;
                            break;
                        case 2:
                            bonus = 14;
                            break;
                        default:
                            bonus = -1;
                            break;
                    }
                    // The token is searched again after each replacement; only when none is left
                    // is the text shown and the box laid out.
                    while (true) {
                        CharText token = new CharText(toShortArray("[NB]"));
                        int at = indexOfSubstring(token, text);
                        if (at != -1) {
                            Utils.replaceAt(at, new CharText(bonus), GameUtil.textLength(token.text), text);
                        }
                        if (at == -1) {
                            showText(text, 0, (GameObject) obj.slots[15]);
                            GameUtil.layout((GameObject) obj.slots[15]);
                            handled = true;
                            break;
                        }
                    }
                } else if (command == 39) {
                    // Command 39 stops the message box, sets softkeys 7, -1, 1, 54 and shows the
                    // item of the selected entry.
                    GameObject messageBox = (GameObject) obj.slots[15];
                    Engine.setRunning(false, messageBox);
                    messageBox.ints[0] = 4;
                    Engine.setSoftkeys(7, -1, 1, 54, obj);
                    GameUtil.replaceChildren(Utils.getItem(((GameObject) obj.slots[13]).ints[2], (GameObject) obj.slots[13]), getCurrent());
                    handled = true;
                } else {
                    int selected = -1;
                    // Commands 43 to 50 choose levels 0 to 7; an invalid choice records event 2
                    // and turns the command passed on into 4.
                    switch (command) {
                        case 43:
                            selected = 0;
                            break;
                        case 44:
                            selected = 1;
                            break;
                        case 45:
                            selected = 2;
                            break;
                        case 46:
                            selected = 3;
                            break;
                        case 47:
                            selected = 4;
                            break;
                        case 48:
                            selected = 5;
                            break;
                        case 49:
                            selected = 6;
                            break;
                        case 50:
                            selected = 7;
                            break;
                        default:
                            break;
                    }
                    if (selected != -1) {
                        GameObject level = (GameObject) obj.slots[16];
                        if (selected >= 0 && selected < 8) {
                            level.ints[0] = selected;
                        }
                        if (!Engine.isValid((GameObject) obj.slots[16])) {
                            Engine.addEvent(2, (GameObject) ((GameObject) getCurrent().slots[10]).slots[12]);
                            next = 4;
                        }
                        handled = true;
                    }
                }
                // This case offers the command to the screen handler before looking at handled, so
                // the handler sees it even when it was handled here.
                if (!checkCommand(next) && !handled) {
                    return false;
                }
                return true;
            }
            case 153: {
                boolean handled = true;
                switch (command) {
                    // Command 11 restarts the round. Command 37 finishes when ints[2] equals
                    // ints[0] of the controller in slots[5], recording events 16, 3 and 5 and
                    // completing the action; otherwise it restarts when the current entry's id
                    // equals the controller's ints[0].
                    case 11:
                        Engine.restartRound(obj);
                        break;
                    case 37: {
                        GameObject controller = (GameObject) obj.slots[5];
                        if (controller.ints[2] == controller.ints[0]) {
                            GameObject stats = (GameObject) ((GameObject) getCurrent().slots[10]).slots[11];
                            GameUtil.recordEvent(16, GameUtil.getId((GameObject) obj.slots[2]), ((GameObject) obj.slots[5]).ints[0], stats);
                            GameObject sameStats = (GameObject) ((GameObject) getCurrent().slots[10]).slots[11];
                            GameUtil.recordEvent(3, ((GameObject) obj.slots[5]).ints[0], 0, sameStats);
                            GameUtil.recordEvent(5, 0, 0, (GameObject) ((GameObject) getCurrent().slots[10]).slots[11]);
                            completeAction(obj);
                            break;
                        }
                        if (GameUtil.getId(GameUtil.getCurrentEntry((GameObject) ((GameObject) getCurrent().slots[10]).slots[11]))
                                == ((GameObject) obj.slots[5]).ints[0]) {
                            Engine.restartRound(obj);
                        }
                        break;
                    }
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
            case 176:
                return false;
            default:
                return checkCommand(command);
        }
    }

    public static void clearFirstSlot(GameObject obj) {
        obj.slots[0] = null;
    }

    /**
     * Builds a board for a grid view. It scans the cell map in slots[5] (ints[0] rows by ints[3]
     * columns; each cell is a slot number 0 to 11, or negative when empty), finds the bounding box
     * of all used cells and of each slot, centers the used area inside slots[10], and places one
     * view per used slot. Type 130 makes plain cell views in slots[22] with labels in slots[19];
     * other types place the views from slots[11] with a name strip.
     */
    private static void layoutGrid(GameObject parent, GameObject grid) {
        Utils.setParent(parent, (GameObject) grid.slots[2]);
        Utils.setEnabled(false, grid);
        Utils.activate(grid);
        short type = grid.extra;
        // Types 73 and 90 build the grid cells here; type 90 first re-applies the current size of
        // slots[10], which repaints it, and disables slots[16] afterwards.
        if (type != 90) {
            if (type == 73) {
                Utils.buildGrid(grid);
            }
        } else {
            GameObject area = (GameObject) grid.slots[10];
            setBoundsAndRepaint((short) (Utils.getWidth((GameObject) grid.slots[10]) + 0),
                    (short) (GameUtil.getHeight((GameObject) grid.slots[10]) + 0), area);
            Utils.buildGrid(grid);
            Utils.setEnabled(false, (GameObject) grid.slots[16]);
        }
        GameObject area = (GameObject) grid.slots[10];
        // The area in slots[10] is centered inside slots[9].
        GameUtil.setPosition((short) ((Utils.getWidth((GameObject) grid.slots[9]) - Utils.getWidth((GameObject) grid.slots[10])) / 2),
                (short) ((GameUtil.getHeight((GameObject) grid.slots[9]) - GameUtil.getHeight((GameObject) grid.slots[10])) / 2), area);
        // The overall minimums start at the row and column counts and the maximums at 0, so the
        // first used cell sets all four bounds.
        short minColumn = (short) ((GameObject) grid.slots[5]).ints[3];
        short maxColumn = 0;
        short minRow = (short) ((GameObject) grid.slots[5]).ints[0];
        short maxRow = 0;
        int[] slotMinColumn = new int[12];
        int[] slotMaxColumn = new int[12];
        int[] slotMinRow = new int[12];
        int[] slotMaxRow = new int[12];
        boolean[] slotFound = new boolean[12];
        // Per-slot boxes start the same way; every used cell lies below the starting minimum, so
        // the first cell of a slot always marks it found.
        for (int slot = 0; slot < 12; slot++) {
            slotMinColumn[slot] = ((GameObject) grid.slots[5]).ints[3];
            slotMinRow[slot] = ((GameObject) grid.slots[5]).ints[0];
            slotMaxColumn[slot] = 0;
            slotMaxRow[slot] = 0;
            slotFound[slot] = false;
        }
        for (short row = 0; row < ((GameObject) grid.slots[5]).ints[0]; row++) {
            for (short column = 0; column < ((GameObject) grid.slots[5]).ints[3]; column++) {
                int cell = Utils.getCell(column, row, (GameObject) grid.slots[5]);
                if (cell > -1) {
                    if (column < minColumn) {
                        minColumn = column;
                    }
                    if (row < minRow) {
                        minRow = row;
                    }
                    if (column > maxColumn) {
                        maxColumn = column;
                    }
                    if (row > maxRow) {
                        maxRow = row;
                    }
                    GameObject cells = (GameObject) grid.slots[5];
                    // Cells holding slots 8 to 11 get no view here; other slots are attached only
                    // while GameUtil.isSlotUsed reports them unused.
                    boolean special = Utils.getCell(column, row, cells) == 8 || Utils.getCell(column, row, cells) == 9
                            || Utils.getCell(column, row, cells) == 10 || Utils.getCell(column, row, cells) == 11;
                    if (!special && !GameUtil.isSlotUsed(cell, grid)) {
                        if (grid.extra != 130) {
                            attachView((GameObject) grid.slots[10], ((GameObject[]) grid.slots[11])[cell]);
                        } else {
                            ((GameObject[]) grid.slots[22])[cell] = new GameObject(14);
                            Utils.setParent((GameObject) grid.slots[10], ((GameObject[]) grid.slots[22])[cell]);
                        }
                    }
                    if (column < slotMinColumn[cell]) {
                        slotMinColumn[cell] = column;
                        slotFound[cell] = true;
                    }
                    if (row < slotMinRow[cell]) {
                        slotMinRow[cell] = row;
                        slotFound[cell] = true;
                    }
                    if (column > slotMaxColumn[cell]) {
                        slotMaxColumn[cell] = column;
                        slotFound[cell] = true;
                    }
                    if (row > slotMaxRow[cell]) {
                        slotMaxRow[cell] = row;
                        slotFound[cell] = true;
                    }
                }
            }
        }
        // mask and savedMode hold the used width and height; index and level are the left and top
        // offsets that center the used columns and rows in slots[10]. Example: area 120 wide, cell
        // width 10, columns 1 to 4: index = (120 - 10 * 6) / 2 = 30, so column 1 starts at 40 and
        // column 4 ends at 80, leaving 40 on each side.
        grid.mask = (short) ((maxColumn - minColumn + 1) * Utils.getCellWidth(grid));
        grid.savedMode = (short) ((maxRow - minRow + 1) * GameUtil.getCellHeight(grid));
        grid.index = (short) ((Utils.getWidth((GameObject) grid.slots[10]) - Utils.getCellWidth(grid) * (maxColumn + minColumn + 1)) / 2);
        // The vertical offset also subtracts the gap between the content height and the used
        // height and adds Engine.getTopMargin.
        grid.level = (short) ((GameUtil.getHeight((GameObject) grid.slots[10]) - (GameUtil.getContentHeight(grid) - grid.savedMode)
                - GameUtil.getCellHeight(grid) * (maxRow + minRow + 1)) / 2 + Engine.getTopMargin(grid));
        grid.target = minColumn;
        grid.count = minRow;
        // state and mode repeat the centering of slots[10] inside slots[9], and flags[0] and
        // flags[1] get the same two values.
        grid.state = (short) ((Utils.getWidth((GameObject) grid.slots[9]) - Utils.getWidth((GameObject) grid.slots[10])) / 2);
        grid.mode = (short) ((GameUtil.getHeight((GameObject) grid.slots[9]) - GameUtil.getHeight((GameObject) grid.slots[10])) / 2);
        grid.flags[0] = grid.state;
        grid.flags[1] = grid.mode;
        for (int slot = 0; slot < 12; slot++) {
            if (slotFound[slot]) {
                int left = slotMinColumn[slot];
                int top = slotMinRow[slot];
                int right = slotMaxColumn[slot];
                int bottom = slotMaxRow[slot];
                if (grid.extra != 130) {
                    Engine.setSlotBounds(slot, left, top, right, bottom, grid);
                    // Slots 8 to 11 take color style 4 and the others style 3.
                    boolean special = slot == 8 || slot == 9 || slot == 10 || slot == 11;
                    int styleIndex;
                    if (!special) {
                        styleIndex = 3;
                    } else {
                        styleIndex = 4;
                    }
                    Engine.setColor((short[]) GameUtil.getElement(styleIndex, (GameObject) ((GameObject) grid.slots[13]).slots[0]),
                            ((GameObject[]) grid.slots[7])[slot]);
                    if (GameUtil.isSlotUsed(slot, grid)) {
                        GameObject view = ((GameObject[]) grid.slots[11])[slot];
                        // A used slot's frame reaches 43 beyond each side of its cells and 3 above
                        // them; its width grows by 86 and its height by 3.
                        short x = (short) (left * Utils.getCellWidth(grid) + grid.index - 43);
                        short y = (short) (top * GameUtil.getCellHeight(grid) + grid.level - 3);
                        short width = (short) ((right - left + 1) * Utils.getCellWidth(grid) + 86);
                        short height = (short) ((bottom - top + 1) * GameUtil.getCellHeight(grid) + 3);
                        GameUtil.setPosition(x, y, (GameObject) view.slots[2]);
                        setBoundsAndRepaint(width, height, (GameObject) view.slots[2]);
                        Engine.prepareSlot(slot, grid);
                        Utils.refreshSlot(slot, grid);
                        GameObject slotView = ((GameObject[]) grid.slots[11])[slot];
                        CharText name = Engine.getText(26 + slot);
                        // The name strip is built once per view, while slots[16] is empty: a
                        // background of kind 92 and a label of kind 30, both as high as the value
                        // from getByteSecond and placed that height plus 2 above the frame's
                        // bottom. Both use the inner width, frame width minus 86, starting at 44,
                        // and the label is centered in it.
                        if (slotView.slots[16] == null) {
                            int nameWidth = findIn(name, (GameObject) slotView.slots[3]);
                            GameObject background = new GameObject(92);
                            slotView.slots[10] = background;
                            Utils.setParent((GameObject) slotView.slots[2], (GameObject) slotView.slots[10]);
                            GameObject coloredBackground = (GameObject) slotView.slots[10];
                            Engine.setColor(Utils.makeColor(0, 0, 0), coloredBackground);
                            GameObject placedBackground = (GameObject) slotView.slots[10];
                            GameUtil.setPosition((short) 44, (short) (GameUtil.getHeight((GameObject) slotView.slots[2])
                                    - (getByteSecond((GameObject) slotView.slots[3]) + 2)), placedBackground);
                            GameObject sizedBackground = (GameObject) slotView.slots[10];
                            setBoundsAndRepaint((short) (Utils.getWidth((GameObject) slotView.slots[2]) - 86),
                                    (short) getByteSecond((GameObject) slotView.slots[3]), sizedBackground);
                            GameObject nameLabel = new GameObject(30);
                            slotView.slots[16] = nameLabel;
                            Utils.applyStyle((GameObject) slotView.slots[3], (GameObject) slotView.slots[16]);
                            Utils.setText(name, (GameObject) slotView.slots[16]);
                            Utils.setParent((GameObject) slotView.slots[2], (GameObject) slotView.slots[16]);
                            GameObject placedLabel = (GameObject) slotView.slots[16];
                            GameUtil.setPosition((short) (44 + (Utils.getWidth((GameObject) slotView.slots[2]) - 86 - nameWidth) / 2),
                                    (short) (GameUtil.getHeight((GameObject) slotView.slots[2])
                                            - (getByteSecond((GameObject) slotView.slots[3]) + 2)), placedLabel);
                            GameObject sizedLabel = (GameObject) slotView.slots[16];
                            setBoundsAndRepaint(Utils.getWidth((GameObject) slotView.slots[2]),
                                    (short) getByteSecond((GameObject) slotView.slots[3]), sizedLabel);
                        }
                    }
                } else {
                    Engine.setSlotBounds(slot, left, top, right, bottom, grid);
                    if (GameUtil.isSlotUsed(slot, grid)) {
                        GameObject cellView = ((GameObject[]) grid.slots[22])[slot];
                        GameUtil.setPosition((short) (left * Utils.getCellWidth(grid) + grid.index),
                                (short) (top * GameUtil.getCellHeight(grid) + grid.level), cellView);
                        GameObject sizedCell = ((GameObject[]) grid.slots[22])[slot];
                        setBoundsAndRepaint((short) ((right - left + 1) * Utils.getCellWidth(grid)),
                                (short) ((bottom - top + 1) * GameUtil.getCellHeight(grid)), sizedCell);
                        // Type 130 labels only slots without a stats entry and the current entry's
                        // slot: the current slot shows text 106 in the style from slots[11], the
                        // others a question mark in the style from slots[12], centered in the
                        // cell.
                        if (!GameUtil.hasEntry(slot, (GameObject) ((GameObject) getCurrent().slots[10]).slots[11])
                                || slot == GameUtil.getId(GameUtil.getCurrentEntry((GameObject) ((GameObject) getCurrent().slots[10]).slots[11]))) {
                            ((GameObject[]) grid.slots[19])[slot] = new GameObject(30);
                            Utils.setParent(((GameObject[]) grid.slots[22])[slot], ((GameObject[]) grid.slots[19])[slot]);
                            CharText label;
                            if (slot == GameUtil.getId(GameUtil.getCurrentEntry((GameObject) ((GameObject) getCurrent().slots[10]).slots[11]))) {
                                Utils.applyStyle((GameObject) grid.slots[11], ((GameObject[]) grid.slots[19])[slot]);
                                label = Engine.getText(106);
                            } else {
                                Utils.applyStyle((GameObject) grid.slots[12], ((GameObject[]) grid.slots[19])[slot]);
                                label = toShortArray("?");
                            }
                            int labelWidth = findIn(label, (GameObject) grid.slots[12]);
                            Utils.setText(label, ((GameObject[]) grid.slots[19])[slot]);
                            GameObject placedLabel = ((GameObject[]) grid.slots[19])[slot];
                            GameUtil.setPosition((short) ((Utils.getWidth(((GameObject[]) grid.slots[22])[slot]) - labelWidth) / 2),
                                    (short) ((GameUtil.getHeight(((GameObject[]) grid.slots[22])[slot])
                                            - getByteSecond((GameObject) grid.slots[12])) / 2), placedLabel);
                            GameObject sizedLabel = ((GameObject[]) grid.slots[19])[slot];
                            setBoundsAndRepaint((short) labelWidth, (short) getByteSecond((GameObject) grid.slots[12]), sizedLabel);
                        }
                    }
                }
            }
        }
        // Only type 130 lays out its cell views afterwards.
        if (grid.extra != 130) {
            return;
        }
        for (int slot = 0; slot < 12; slot++) {
            if (GameUtil.isSlotUsed(slot, grid)) {
                GameUtil.layout(((GameObject[]) grid.slots[22])[slot]);
            }
        }
    }

    /**
     * Attaches a view's parts under parent by the view's type and sets their starting visibility;
     * types 64, 73, 90 and 130 go through layoutGrid, and type 110 also attaches its nested view
     * from slots[4] under its frame.
     */
    public static void attachView(GameObject parent, GameObject view) {
        switch (view.extra) {
            case 20:
                Utils.setParent(parent, (GameObject) view.slots[2]);
                updateTimer(view);
                return;
            case 45:
                // Type 45 marks its frame level 1, shows slots[19] under parent only when ints[2]
                // is nonzero, reselects ints[0] and ints[1] in its two lists, attaches slots[11]
                // and slots[12] under slots[19] and starts collapsed with slots[18] and slots[9]
                // disabled.
                Utils.setParent(parent, (GameObject) view.slots[2]);
                ((GameObject) view.slots[2]).level = 1;
                if (view.ints[2] != 0) {
                    Utils.setParent(parent, (GameObject) view.slots[19]);
                }
                view.state = 1;
                GameUtil.setSelected(view.ints[0], false, (GameObject) view.slots[6]);
                GameUtil.setSelected(view.ints[1], false, (GameObject) view.slots[7]);
                Utils.setParent((GameObject) view.slots[19], (GameObject) view.slots[11]);
                Utils.setParent((GameObject) view.slots[19], (GameObject) view.slots[12]);
                Utils.setExpanded(false, view);
                Utils.setEnabled(false, (GameObject) view.slots[18]);
                Utils.setEnabled(false, (GameObject) view.slots[9]);
                return;
            case 53: {
                // Type 53 resets ints[0] and places its bar from slots[4] so the bar's bottom sits
                // 13 above y 128.
                Utils.setParent(parent, (GameObject) view.slots[2]);
                Utils.setParent(parent, (GameObject) view.slots[2]);
                view.ints[0] = 0;
                GameObject bar = (GameObject) view.slots[4];
                GameUtil.setPosition((short) 0, (short) (128 - GameUtil.getHeight((GameObject) view.slots[4]) - 13), bar);
                return;
            }
            case 64:
                layoutGrid(parent, view);
                return;
            case 73:
            case 90:
                layoutGrid(parent, view);
                // Types 73 and 90 then attach four parts from slots[17] under slots[10], each
                // disabled, and disable the view.
                for (int i = 0; i < 4; i++) {
                    Utils.setParent((GameObject) view.slots[10], ((GameObject[]) view.slots[17])[i]);
                    Utils.setEnabled(false, ((GameObject[]) view.slots[17])[i]);
                }
                Utils.setEnabled(false, view);
                return;
            case 106:
                Utils.setParent(parent, (GameObject) view.slots[2]);
                Utils.setEnabled(false, (GameObject) view.slots[2]);
                Utils.setEnabled(false, (GameObject) view.slots[6]);
                Utils.setEnabled(false, (GameObject) view.slots[5]);
                return;
            case 107:
            case 175:
                Utils.setParent(parent, (GameObject) view.slots[2]);
                return;
            case 110: {
                Utils.setParent(parent, (GameObject) view.slots[2]);
                // Type 110 adds a background of kind 92, 128 wide, at the frame's y and height;
                // savedMode gets how much wider slots[8] is than the frame.
                GameObject background = new GameObject(92);
                view.slots[7] = background;
                GameObject placedBackground = (GameObject) view.slots[7];
                GameUtil.setPosition((short) 0, GameUtil.getY((GameObject) view.slots[2]), placedBackground);
                GameObject sizedBackground = (GameObject) view.slots[7];
                setBoundsAndRepaint((short) 128, GameUtil.getHeight((GameObject) view.slots[2]), sizedBackground);
                Utils.setParent(parent, (GameObject) view.slots[7]);
                Utils.setEnabled(true, (GameObject) view.slots[7]);
                view.savedMode = (short) (Utils.getWidth((GameObject) view.slots[8]) - Utils.getWidth((GameObject) view.slots[2]));
                view.state = 0;
                if (view.slots[9] != null) {
                    // The marker x is count plus half the marker width, or the midpoint of count
                    // and mode plus half the marker width when slots[8] is no wider than the
                    // frame; its y puts it at the frame's bottom.
                    short x = (short) (view.count + Utils.getWidth((GameObject) view.slots[9]) / 2);
                    if (Utils.getWidth((GameObject) view.slots[8]) <= Utils.getWidth((GameObject) view.slots[2])) {
                        x = (short) ((view.count + view.mode) / 2 + Utils.getWidth((GameObject) view.slots[9]) / 2);
                    }
                    GameObject marker = (GameObject) view.slots[9];
                    GameUtil.setPosition(x, (short) (GameUtil.getHeight((GameObject) view.slots[2])
                            - GameUtil.getHeight((GameObject) view.slots[9])), marker);
                }
                Utils.activate(view);
                Utils.setParent((GameObject) view.slots[2], (GameObject) view.slots[10]);
                GameObject leftArrow = (GameObject) view.slots[10];
                // The arrows from slots[10] and slots[11] sit 2 in from the left and right edges
                // at the height of slots[8] minus the arrow height plus 7.
                GameUtil.setPosition((short) 2, (short) (GameUtil.getHeight((GameObject) view.slots[8])
                        - (GameUtil.getHeight((GameObject) view.slots[10]) - 8 + 1)), leftArrow);
                Utils.setParent((GameObject) view.slots[2], (GameObject) view.slots[11]);
                GameObject rightArrow = (GameObject) view.slots[11];
                GameUtil.setPosition((short) (Utils.getWidth((GameObject) view.slots[2]) - Utils.getWidth((GameObject) view.slots[11]) - 2),
                        (short) (GameUtil.getHeight((GameObject) view.slots[8])
                                - (GameUtil.getHeight((GameObject) view.slots[11]) - 8 + 1)), rightArrow);
                attachView((GameObject) view.slots[2], (GameObject) view.slots[4]);
                return;
            }
            case 130: {
                // Type 130 fixes its frame at -2, -13 with size 132 by 115, sizes slots[9] to the
                // frame under element 5, builds the grid, then adds a disabled slots[21], a new
                // overlay of kind 26 under slots[20] and the 0, 0, 0 color on slots[14], and
                // disables slots[15].
                GameUtil.setPosition((short) -2, (short) -13, (GameObject) view.slots[2]);
                setBoundsAndRepaint((short) 132, (short) 115, (GameObject) view.slots[2]);
                GameObject frame = (GameObject) ((GameObject) GameUtil.getElement(5, (GameObject) ((GameObject) view.slots[1]).slots[0])).slots[1];
                Utils.setParent(frame, (GameObject) view.slots[9]);
                GameObject frameView = (GameObject) view.slots[9];
                setBoundsAndRepaint(Utils.getWidth(frame), GameUtil.getHeight(frame), frameView);
                layoutGrid(parent, view);
                Utils.setParent((GameObject) view.slots[2], (GameObject) view.slots[21]);
                Utils.setEnabled(false, (GameObject) view.slots[21]);
                GameObject overlay = new GameObject(26);
                view.slots[16] = overlay;
                Utils.setParent((GameObject) view.slots[20], (GameObject) view.slots[16]);
                GameObject shade = (GameObject) view.slots[14];
                Engine.setColor(Utils.makeColor(0, 0, 0), shade);
                Utils.setEnabled(false, (GameObject) view.slots[15]);
                return;
            }
            case 167:
                Utils.setParent(parent, (GameObject) view.slots[2]);
                Utils.setEnabled(false, (GameObject) view.slots[2]);
                // Type 167 starts disabled and also keeps its frame in slots[3]; handleKeyRepeated
                // and handleKeyReleased use slots[3] as the dispatch target.
                view.slots[3] = view.slots[2];
                return;
            default:
                return;
        }
    }

    /**
     * Entry point for events posted to an object; returns whether the event was consumed. Event
     * -125 with key 0 runs the command of the source. Key events -121 (release), -120 (press) and
     * -119 (repeat) pass presses through the typed-code tracker first and then go to the per-type
     * key handlers.
     */
    public static boolean handleEvent(GameObject source, int event, int key, GameObject obj) {
        boolean handled = false;
        // Events -127, -126, -128 and -125 are always preprocessed; -122 only with a nonzero key.
        if ((event == -127 || event == -126 || event == -128 || event == -125 || event == -122) && (event != -122 || key != 0)) {
            preprocessEvent(source, event, key, obj);
        }
        switch (event) {
            case -125:
                handled = false;
                if (key == 0) {
                    handled = handleCommand(Engine.getCommandId(source), obj);
                }
                break;
            case -121:
            case -120:
            case -119: {
                boolean released = event == -121;
                boolean consumed = false;
                if (event != -119) {
                    // The tracker lives at slots[10].slots[1] of the current screen: slots[1]
                    // holds an unlock key sequence of ints[2] keys, ints[1] counts keys typed,
                    // slots[2] stores typed keys, state is nonzero in entry mode and slots[0] is
                    // an indicator that is activated or reset.
                    GameObject cheat = (GameObject) ((GameObject) getCurrent().slots[10]).slots[1];
                    consumed = false;
                    if (!released) {
                        if (cheat.state != 0) {
                            // cheat entry mode: collect digit keys and compare them with the known codes
                            cheat.ints[0] = 0;
                            boolean reset = true;
                            matching: {
                                // Only keys 7 to 16 are recorded; their digit value is the key
                                // minus 7, and any other key leaves entry mode.
                                if (key >= 7 && key <= 16) {
                                    int[] typed = (int[]) cheat.slots[2];
                                    int length = cheat.ints[1];
                                    cheat.ints[1] = length + 1;
                                    typed[length] = key;
                                    GameObject[] codes = (GameObject[]) ((GameObject) getCurrent().slots[10]).slots[2];
                                    // Each of the up to 19 codes keeps its key sequence in
                                    // slots[0], its length in ints[0] and its number of argument
                                    // digits in ints[2]. The comparison covers the typed keys up
                                    // to the sequence length: 2 means the sequence matches and
                                    // exactly its argument digits follow, 1 a match with a
                                    // different count, 0 a mismatch.
                                    for (int codeIndex = 0; codeIndex < 19; codeIndex++) {
                                        GameObject code = codes[codeIndex];
                                        if (code != null) {
                                            int[] input = (int[]) cheat.slots[2];
                                            int inputLength = cheat.ints[1];
                                            int[] sequence = (int[]) code.slots[0];
                                            int sequenceLength = code.ints[0];
                                            int argumentLength = code.ints[2];
                                            int compareLength = sequenceLength;
                                            if (inputLength < sequenceLength) {
                                                compareLength = inputLength;
                                            }
                                            int k = 0;
                                            int match;
                                            while (true) {
                                                if (k >= compareLength) {
                                                    if (inputLength == sequenceLength + argumentLength) {
                                                        match = 2;
                                                    } else {
                                                        match = 1;
                                                    }
                                                    break;
                                                }
                                                if (input[k] != sequence[k]) {
                                                    match = 0;
                                                    break;
                                                }
                                                k++;
                                            }
                                            if (match == 2) {
                                                // A completed code that is already active is
                                                // switched off, except types 98 and 74, which stay
                                                // on and can be entered again.
                                                if (code.state != 0) {
                                                    short codeType = code.extra;
                                                    if (codeType != 98 && codeType != 74) {
                                                        code.state = 0;
                                                    }
                                                } else {
                                                    int[] digits = (int[]) cheat.slots[2];
                                                    int end = cheat.ints[1];
                                                    int digitCount = code.ints[2];
                                                    int argument = 0;
                                                    // The argument is read from the last digitCount
                                                    // typed keys, oldest first: with two digits and
                                                    // final keys 8 and 10 it is 1, then 1 * 10 + 3 = 13.
                                                    for (int digitIndex = digitCount - 1; digitIndex >= 0; digitIndex--) {
                                                        int shifted = argument * 10;
                                                        int digitKey = digits[end - 1 - digitIndex];
                                                        int digit;
                                                        if (digitKey >= 7 && digitKey <= 16) {
                                                            digit = digitKey - 7;
                                                        } else {
                                                            digit = -1;
                                                        }
                                                        argument = shifted + digit;
                                                    }
                                                    short codeType = code.extra;
                                                    // Type 70 switches the code on, type 41 unlocks
                                                    // stages, type 98 changes an option, type 74 picks a
                                                    // setting with an argument below 4 and sends -72,
                                                    // and any other type applies its action id to the
                                                    // stats.
                                                    if (codeType != 70) {
                                                        if (codeType != 41) {
                                                            if (codeType != 98) {
                                                                if (codeType != 74) {
                                                                    GameObject stats = (GameObject) ((GameObject) getCurrent().slots[10]).slots[11];
                                                                    GameUtil.applyCheat(Utils.getActionId(code), stats);
                                                                } else {
                                                                    GameObject current = getCurrent();
                                                                    if (argument < 4) {
                                                                        Utils.applySetting(((short[]) ((GameObject) ((GameObject) current.slots[10]).slots[8]).slots[0])[argument]);
                                                                        GameUtil.dispatchCommand(-72, (GameObject) ((GameObject) current.slots[10]).slots[5]);
                                                                    }
                                                                }
                                                            } else {
                                                                int action = Utils.getActionId(code);
                                                                GameObject current = getCurrent();
                                                                GameObject options = (GameObject) ((GameObject) current.slots[10]).slots[10];
                                                                if (action == 9) {
                                                                    int value = argument;
                                                                    // Action 9 sets option 0 to 3 when it differs from
                                                                    // ints[4]; actions 10 and 11 store 0 to 2 in ints[0]
                                                                    // and ints[1]; action 12 clamps the argument to
                                                                    // 0..ints[5] before applying; action 13 moves the
                                                                    // first of the ints[2] entries in slots[2] to the
                                                                    // end by swapping it forward, so A, B, C becomes B,
                                                                    // C, A.
                                                                    if ((argument == 0 || argument == 1 || argument == 2
                                                                            || argument == 3) && options.ints[4] != value) {
                                                                        Utils.setOption(value, options);
                                                                    }
                                                                } else if (action == 10) {
                                                                    int value = argument;
                                                                    if (argument == 0 || argument == 1 || argument == 2) {
                                                                        options.ints[0] = value;
                                                                    }
                                                                } else if (action == 11) {
                                                                    int value = argument;
                                                                    if (argument == 0 || argument == 1 || argument == 2) {
                                                                        options.ints[1] = value;
                                                                    }
                                                                } else if (action == 12) {
                                                                    if (argument < 0) {
                                                                        options.ints[2] = 0;
                                                                    } else if (argument > options.ints[5]) {
                                                                        options.ints[2] = options.ints[5];
                                                                    } else {
                                                                        options.ints[2] = argument;
                                                                    }
                                                                    Utils.applyChanges(options);
                                                                } else if (action == 13) {
                                                                    int last = options.ints[2] - 1;
                                                                    for (int n = 0; n < last; n++) {
                                                                        CharText swap = ((CharText[]) options.slots[2])[n];
                                                                        ((CharText[]) options.slots[2])[n] = ((CharText[]) options.slots[2])[n + 1];
                                                                        ((CharText[]) options.slots[2])[n + 1] = swap;
                                                                    }
                                                                }
                                                                // Each option action ends with command -73 to the
                                                                // screen handler.
                                                                GameUtil.dispatchCommand(-73, (GameObject) ((GameObject) current.slots[10]).slots[5]);
                                                            }
                                                        } else if (argument > 0 && argument < 8) {
                                                            GameObject stats = (GameObject) ((GameObject) ((GameObject) getCurrent().slots[10]).slots[12]).slots[1];
                                                            int count = argument;
                                                            // Type 41 with an argument of 1 to 7 raises that
                                                            // many stage scores to at least 3, then sets tiers 0
                                                            // up to the tier for that count (0 for up to 2, 1
                                                            // for 3 to 5, 2 for 6 and 7): argument 4 sets tiers
                                                            // 0 and 1.
                                                            for (int n = 0; n < count; n++) {
                                                                clampMin(n, 3, (int[]) stats.slots[1]);
                                                            }
                                                            int tier = 0;
                                                            int maxTier;
                                                            switch (count) {
                                                                case 0:
                                                                case 1:
                                                                case 2:
                                                                    maxTier = 0;
                                                                    break;
                                                                case 3:
                                                                case 4:
                                                                case 5:
                                                                    maxTier = 1;
                                                                    break;
                                                                case 6:
                                                                case 7:
                                                                    maxTier = 2;
                                                                    break;
                                                                default:
                                                                    maxTier = -1;
                                                                    break;
                                                            }
                                                            while (tier <= maxTier && tier != -1) {
                                                                Engine.setAt(tier, 0, (int[]) stats.slots[0]);
                                                                switch (tier) {
                                                                    case 0:
                                                                        tier = 1;
                                                                        continue;
                                                                    case 1:
                                                                        tier = 2;
                                                                        continue;
                                                                    default:
                                                                        tier = -1;
                                                                        continue;
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        code.state = 1;
                                                    }
                                                }
                                                // A completed code leaves entry mode, clears the
                                                // typed keys and resets the indicator, then leaves
                                                // the labelled block so the reset below is skipped.
                                                if (cheat.state != 0) {
                                                    cheat.state = 0;
                                                }
                                                cheat.ints[1] = 0;
                                                Utils.reset((GameObject) cheat.slots[0]);
                                                break matching;
                                            }
                                            // A partial match on any code keeps the typed keys;
                                            // when no code matches, the block below leaves entry
                                            // mode.
                                            if (match == 1) {
                                                reset = false;
                                            }
                                        }
                                    }
                                }
                                if (reset) {
                                    if (cheat.state != 0) {
                                        cheat.state = 0;
                                    }
                                    cheat.ints[1] = 0;
                                    Utils.reset((GameObject) cheat.slots[0]);
                                }
                            }
                            // Presses in entry mode are consumed here, so no other handler sees
                            // them.
                            consumed = true;
                        } else if (cheat.slots[1] != null) {
                            // key sequence that switches cheat entry mode on
                            int[] unlock = (int[]) cheat.slots[1];
                            // Outside entry mode each press is compared with the next unlock key:
                            // a match activates the indicator and the last key turns entry mode
                            // on, a mismatch starts over. These presses are not consumed and still
                            // reach the normal handlers.
                            int position = cheat.ints[1];
                            cheat.ints[1] = position + 1;
                            if (key == unlock[position]) {
                                cheat.ints[0] = 0;
                                Utils.activate((GameObject) cheat.slots[0]);
                                if (cheat.ints[1] == cheat.ints[2]) {
                                    cheat.state = 1;
                                    cheat.ints[1] = 0;
                                    cheat.ints[0] = 0;
                                    cheat.ints[1] = 0;
                                }
                            } else {
                                cheat.ints[1] = 0;
                                Utils.reset((GameObject) cheat.slots[0]);
                            }
                        } else {
                            // With no unlock sequence the counter and indicator are only reset.
                            cheat.ints[1] = 0;
                            Utils.reset((GameObject) cheat.slots[0]);
                        }
                    }
                }
                // Releases go to handleKeyReleased, repeats to handleKeyRepeated and presses to
                // GameUtil.keyPressed.
                if (!consumed) {
                    if (released) {
                        consumed = handleKeyReleased(key, obj);
                    } else if (event == -119) {
                        consumed = handleKeyRepeated(key, obj);
                    } else {
                        consumed = GameUtil.keyPressed(key, obj);
                    }
                }
                if (!consumed) {
                    // Unconsumed keys 6 and 5 focus the softkeys in slots[7] and slots[8] on press
                    // and repeat and unfocus them on release.
                    if (key == 6) {
                        GameObject leftSoftkey = (GameObject) obj.slots[7];
                        Engine.setFocused(!released, leftSoftkey);
                        handled = true;
                        break;
                    }
                    if (key == 5) {
                        GameObject rightSoftkey = (GameObject) obj.slots[8];
                        Engine.setFocused(!released, rightSoftkey);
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
     * The current screen root is kept in slots[0] of the shared game state.
     */
    public static GameObject getCurrent() {
        return (GameObject) Engine.gameState.slots[0];
    }

    /**
     * Handles a held key by type. Keys 1 to 4 move cursors or step values, and types with a
     * message box or inner pane let those try the key first; returns whether the key was consumed.
     */
    public static boolean handleKeyRepeated(int key, GameObject obj) {
        switch (obj.extra) {
            case 21: {
                boolean handled = false;
                // Type 21 passes the key on only while its panel's ints[1] is 2: to an open
                // message box in slots[10], then the panel, then the button rows, before the
                // default handling.
                if (((GameObject) obj.slots[16]).ints[1] == 2) {
                    boolean byDialog = ((GameObject) obj.slots[10]).state != 0 && handleKeyRepeated(key, (GameObject) obj.slots[10]);
                    handled = byDialog;
                    if (!byDialog) {
                        handled = handleKeyRepeated(key, (GameObject) obj.slots[16]);
                    }
                    if (!handled) {
                        handled = handleKeyRepeated(key, (GameObject) obj.slots[11]);
                    }
                }
                if (!handled && !GameUtil.defaultKeyRepeated(key, obj)) {
                    return false;
                }
                return true;
            }
            case 24:
            case 50:
            case 78:
                return GameUtil.defaultKeyRepeated(key, obj);
            case 69:
                return ((GameObject) obj.slots[10]).state != 0 && handleKeyRepeated(key, (GameObject) obj.slots[10]);
            case 73:
            case 90:
                // Grid types respond only while flags[2] is set: keys 1 and 2 step the view of the
                // selected slot ints[0] back or forward, keys 3 and 4 set its direction to 1 or 2,
                // and the slot is refreshed each time.
                if (obj.flags[2] != 0) {
                    switch (key) {
                        case 1:
                            Engine.step(false, ((GameObject[]) obj.slots[11])[obj.ints[0]]);
                            Utils.refreshSlot(obj.ints[0], obj);
                            return true;
                        case 2:
                            Engine.step(true, ((GameObject[]) obj.slots[11])[obj.ints[0]]);
                            Utils.refreshSlot(obj.ints[0], obj);
                            return true;
                        case 3:
                            setDirection(1, ((GameObject[]) obj.slots[11])[obj.ints[0]]);
                            Utils.refreshSlot(obj.ints[0], obj);
                            return true;
                        case 4:
                            setDirection(2, ((GameObject[]) obj.slots[11])[obj.ints[0]]);
                            Utils.refreshSlot(obj.ints[0], obj);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            case 77: {
                boolean handled = false;
                // The board cursor moves only while the board is not editing and no message box is
                // open; keys 1 to 4 map to cursor moves 0 to 3.
                if (((GameObject) obj.slots[13]).flags[2] == 0 && ((GameObject) obj.slots[10]).state == 0) {
                    switch (key) {
                        case 1:
                            GameUtil.moveCursor(0, (GameObject) obj.slots[13]);
                            handled = true;
                            break;
                        case 2:
                            GameUtil.moveCursor(1, (GameObject) obj.slots[13]);
                            handled = true;
                            break;
                        case 3:
                            GameUtil.moveCursor(2, (GameObject) obj.slots[13]);
                            handled = true;
                            break;
                        case 4:
                            GameUtil.moveCursor(3, (GameObject) obj.slots[13]);
                            handled = true;
                            break;
                        default:
                            break;
                    }
                }
                // While ints[5] is 1 and no message box is open, other keys go to the board
                // itself.
                if (!handled && obj.ints[5] == 1 && ((GameObject) obj.slots[10]).state == 0) {
                    handled = handleKeyRepeated(key, (GameObject) obj.slots[13]);
                }
                if (!handled && !GameUtil.defaultKeyRepeated(key, obj)) {
                    return false;
                }
                return true;
            }
            case 100:
                return ((GameObject) obj.slots[10]).state != 0 && handleKeyRepeated(key, (GameObject) obj.slots[10]);
            case 105: {
                boolean handled = false;
                if (((GameObject) obj.slots[13]).flags[2] == 0 && ((GameObject) obj.slots[10]).state == 0) {
                    switch (key) {
                        case 1:
                            GameUtil.moveCursor(0, (GameObject) obj.slots[13]);
                            handled = true;
                            break;
                        case 2:
                            GameUtil.moveCursor(1, (GameObject) obj.slots[13]);
                            handled = true;
                            break;
                        case 3:
                            GameUtil.moveCursor(2, (GameObject) obj.slots[13]);
                            handled = true;
                            break;
                        case 4:
                            GameUtil.moveCursor(3, (GameObject) obj.slots[13]);
                            handled = true;
                            break;
                        default:
                            break;
                    }
                }
                // Type 105 then tries the message box and the board, and requests a repaint when
                // any of them took the key.
                if (!handled) {
                    handled = handleKeyRepeated(key, (GameObject) obj.slots[10]);
                }
                if (!handled) {
                    handled = handleKeyRepeated(key, (GameObject) obj.slots[13]);
                }
                if (handled) {
                    GameUtil.requestRepaint(obj);
                }
                if (!handled && !GameUtil.defaultKeyRepeated(key, obj)) {
                    return false;
                }
                return true;
            }
            case 112:
                return handleKeyRepeated(key, (GameObject) obj.slots[15]);
            case 142:
                return handleKeyRepeated(key, (GameObject) obj.slots[15]);
            case 153:
                // Type 153 moves the cursor of slots[5] only while slots[0] has state 0, then
                // refreshes the selection.
                if (((GameObject) obj.slots[0]).state == 0) {
                    switch (key) {
                        case 1:
                            GameUtil.moveCursor(0, (GameObject) obj.slots[5]);
                            GameUtil.refreshSelection(obj);
                            return true;
                        case 2:
                            GameUtil.moveCursor(1, (GameObject) obj.slots[5]);
                            GameUtil.refreshSelection(obj);
                            return true;
                        case 3:
                            GameUtil.moveCursor(2, (GameObject) obj.slots[5]);
                            GameUtil.refreshSelection(obj);
                            return true;
                        case 4:
                            GameUtil.moveCursor(3, (GameObject) obj.slots[5]);
                            GameUtil.refreshSelection(obj);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            case 167: {
                boolean handled = false;
                // While active, type 167 consumes every key except 1, 2, 5 and 6, which it
                // dispatches as repeat events from its frame to the target in slots[3].
                if (obj.state != 0) {
                    if (key != 1 && key != 2 && key != 5 && key != 6) {
                        handled = true;
                    } else {
                        handled = dispatchEvent((GameObject) obj.slots[2], -119, key, (GameObject) obj.slots[3]);
                    }
                }
                return handled;
            }
            default:
                return false;
        }
    }

    public static void allocateValues(GameObject obj) {
        obj.slots[1] = new int[12];
    }

    /**
     * Handles key releases by type; like handleKeyRepeated it returns whether the key was
     * consumed.
     */
    public static boolean handleKeyReleased(int key, GameObject obj) {
        switch (obj.extra) {
            case 16:
                // Type 16 scrolls its list back with mode 0 on release of keys 3 or 4 while
                // slots[5] has ints[0] 0, and in every case lets slots[5] handle the key.
                if (((GameObject) obj.slots[5]).ints[0] == 0) {
                    switch (key) {
                        case 3:
                        case 4:
                            scrollTo(0, (GameObject) obj.slots[2]);
                            break;
                        default:
                            break;
                    }
                }
                return handleKeyReleased(key, (GameObject) obj.slots[5]);
            case 20:
                if (Engine.isVisible(obj)) {
                    // Type 20 maps keys 1, 2, 3 and 4 to elements 1, 5, 7 and 3 of its element
                    // list and, when that element is enabled, runs its command on slots[0].
                    int index = -1;
                    switch (key) {
                        case 1:
                            index = 1;
                            break;
                        case 2:
                            index = 5;
                            break;
                        case 3:
                            index = 7;
                            break;
                        case 4:
                            index = 3;
                            break;
                        default:
                            break;
                    }
                    if (index != -1) {
                        GameObject button = (GameObject) GameUtil.getElement(index, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                        if (button.flags[1] != 0) {
                            GameObject target = (GameObject) obj.slots[0];
                            return handleCommand(Engine.getCommandId(button), target);
                        }
                    }
                }
                return false;
            case 21: {
                boolean handled = false;
                if (((GameObject) obj.slots[16]).ints[1] == 2) {
                    boolean byDialog = ((GameObject) obj.slots[10]).state != 0 && handleKeyReleased(key, (GameObject) obj.slots[10]);
                    handled = byDialog;
                    if (!byDialog) {
                        handled = handleKeyReleased(key, (GameObject) obj.slots[16]);
                    }
                    if (!handled) {
                        handled = handleKeyReleased(key, (GameObject) obj.slots[11]);
                    }
                }
                if (!handled && !Engine.defaultKeyReleased(key, obj)) {
                    return false;
                }
                return true;
            }
            case 22:
            case 59:
            case 140:
                return false;
            case 24:
            case 50:
            case 77:
            case 78:
            case 105:
                return Engine.defaultKeyReleased(key, obj);
            case 69:
                return ((GameObject) obj.slots[10]).state != 0 && handleKeyReleased(key, (GameObject) obj.slots[10]);
            case 100:
                return ((GameObject) obj.slots[10]).state != 0 && handleKeyReleased(key, (GameObject) obj.slots[10]);
            case 107:
                // Type 107 maps keys 8 and 9 to rows 0 and 1 and sends the row's command to
                // slots[0].
                if (obj.state != 0) {
                    switch (key) {
                        case 8:
                        case 9: {
                            GameObject target = (GameObject) obj.slots[0];
                            handleCommand(Engine.getCommandId(getChildOf(key - 8, obj)), target);
                            return true;
                        }
                        default:
                            break;
                    }
                }
                return false;
            case 112:
                return handleKeyReleased(key, (GameObject) obj.slots[15]);
            case 119:
                // Type 119 moves its list index ints[4] only when unmodified and no message box is
                // open; any sound at the list's root is stopped first. Key 4 moves forward and key
                // 3 back, clamped to 0..ints[1] - 1: five items at index 4 stay at 4 after key 4.
                if (!Utils.isModified(obj) && ((GameObject) obj.slots[0]).state == 0) {
                    switch (key) {
                        case 3:
                        case 4: {
                            propagateToRoot((GameObject) obj.slots[2]);
                            GameObject list = (GameObject) obj.slots[2];
                            int direction;
                            if (key == 4) {
                                direction = 0;
                            } else {
                                direction = 1;
                            }
                            switch (direction) {
                                case 0:
                                    list.ints[4] = list.ints[4] + 1;
                                    if (list.ints[4] >= list.ints[1]) {
                                        list.ints[4] = list.ints[1] - 1;
                                    }
                                    break;
                                case 1:
                                    list.ints[4] = list.ints[4] - 1;
                                    if (list.ints[4] < 0) {
                                        list.ints[4] = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            GameUtil.requestRepaint(obj);
                            return true;
                        }
                        default:
                            break;
                    }
                }
                return false;
            case 142:
                return handleKeyReleased(key, (GameObject) obj.slots[15]);
            case 167: {
                boolean handled = false;
                if (obj.state != 0 && (key == 1 || key == 2 || key == 5 || key == 6)) {
                    handled = dispatchEvent((GameObject) obj.slots[2], -121, key, (GameObject) obj.slots[3]);
                }
                return handled;
            }
            default:
                return false;
        }
    }

    /**
     * Fills the info panel for slot ints[0], 0 to 11: the slot name shortened to fit and, when the
     * stats hold an entry for the slot with a usable category, its color, icon and label;
     * otherwise those three parts are hidden.
     */
    public static void updateSlotInfo(GameObject obj) {
        if (obj.ints[0] > -1 && obj.ints[0] < 12) {
            CharText name = new CharText(Engine.getText(26 + obj.ints[0]));
            short maxWidth = Utils.getWidth((GameObject) ((GameObject) obj.slots[18]).slots[1]);
            GameObject font = (GameObject) ((GameObject) obj.slots[18]).slots[2];
            truncate: {
                // shorten the name with an ellipsis until it fits
                if (findIn(name, font) > maxWidth) {
                    GameUtil.trimEnd(name);
                    if (name.text[0] != 0) {
                        appendChars(toShortArray("...").text, name);
                        for (int width = findIn(name, font); width >= maxWidth; width = findIn(name, font)) {
                            Engine.deleteChars(GameUtil.textLength(name.text) - 4, 1, name);
                        }
                        while (true) {
                            int last = GameUtil.textLength(name.text) - 4;
                            if (last < 0 || name.text[last] != 32) {
                                break truncate;
                            }
                            Engine.deleteChars(GameUtil.textLength(name.text) - 4, 1, name);
                        }
                    }
                    // A name that is empty after trimming gets a single space instead.
                    appendChars(toShortArray(" ").text, name);
                }
            }
            Utils.setText(name, (GameObject) obj.slots[18]);
            Utils.setEnabled(true, (GameObject) obj.slots[17]);
            GameObject stats = (GameObject) ((GameObject) getCurrent().slots[10]).slots[11];
            if (GameUtil.hasEntry(obj.ints[0], stats)) {
                GameObject entries = (GameObject) ((GameObject) ((GameObject) getCurrent().slots[10]).slots[11]).slots[2];
                int category = GameUtil.getCategory(GameUtil.getEntry(obj.ints[0], entries));
                // Categories -1 and 6 hide the color, icon and label as for a missing entry;
                // others take color element 15 + category and the category's icon, centered in the
                // width of slots[20].
                if (category != -1 && category != 6) {
                    short[] color = (short[]) GameUtil.getElement(15 + category, (GameObject) ((GameObject) obj.slots[1]).slots[0]);
                    Utils.setEnabled(true, (GameObject) obj.slots[14]);
                    Engine.setColor(color, (GameObject) obj.slots[14]);
                    GameObject icon = (GameObject) obj.slots[16];
                    Engine.setImage(Engine.getIcon(category, (GameObject) obj.slots[4]), icon);
                    Utils.setEnabled(true, (GameObject) obj.slots[16]);
                    GameObject iconView = (GameObject) obj.slots[16];
                    GameUtil.setPosition((short) ((Utils.getWidth((GameObject) obj.slots[20]) - Utils.getWidth((GameObject) obj.slots[16])) / 2),
                            (short) 0, iconView);
                    GameObject currentStats = (GameObject) ((GameObject) getCurrent().slots[10]).slots[11];
                    Utils.setText(Utils.getSlotLabel(obj.ints[0], currentStats), (GameObject) obj.slots[15]);
                    return;
                }
                Utils.setEnabled(false, (GameObject) obj.slots[16]);
                Utils.setEnabled(false, (GameObject) obj.slots[14]);
                Utils.setEnabled(false, (GameObject) obj.slots[15]);
                return;
            }
            Utils.setEnabled(false, (GameObject) obj.slots[16]);
            Utils.setEnabled(false, (GameObject) obj.slots[14]);
            Utils.setEnabled(false, (GameObject) obj.slots[15]);
        }
    }

    /**
     * Dispatches an event by the target's type: type 139 objects form a chain through slots[4]
     * managed by events -118 to -115, type 62 lists select the item hit by event -124, type 31
     * uses the default dispatch, type 13 follows key 5, and other types decline.
     */
    public static boolean dispatchEvent(GameObject source, int event, int key, GameObject target) {
        short type = target.extra;
        if (type != 139) {
            if (type != 62) {
                if (type != 31) {
                    if (type != 13) {
                        return false;
                    }
                    boolean handled;
                    // Type 13 takes key 5 in key events -121 to -119: press and repeat make it
                    // focusable, release clears that.
                    if (event >= -121 && event <= -119 && key == 5) {
                        setFocusable(event != -121, target);
                        handled = true;
                    } else {
                        handled = false;
                    }
                    return handled;
                }
                return Engine.dispatchDefault(source, event, key, target);
            }
            if (-124 == event) {
                for (int i = 0; i < target.ints[1]; i++) {
                    if (Utils.isWithin(source, Utils.getItem(i, target))) {
                        // Bit 2 of flags[3] is passed on as wrap; setting i to the item count ends
                        // the loop after the first hit.
                        boolean wrap = ((byte) target.flags[3] & 4) != 0;
                        GameUtil.setSelected(i, wrap, target);
                        Utils.postEvent(target, -111, key, target);
                        i = target.ints[1];
                    }
                }
            }
            return Engine.dispatchDefault(source, event, key, target);
        }
        boolean handled;
        switch (event) {
            case -118:
                // Event -118 detaches the source.
                Utils.setParent(null, source);
                handled = true;
                break;
            case -117: {
                GameObject current = getCurrent();
                // Event -117 shows the target. With mode 1 in flags[4] of the current screen, the
                // previous top in slots[5] gets -116 and the target takes its place; with mode 2
                // the target's slots[4] link is detached. A target without a parent takes the
                // previous one's parent, and the mode is cleared afterwards.
                byte mode = (byte) current.flags[4];
                GameObject previous;
                if (mode == 1) {
                    previous = (GameObject) current.slots[5];
                } else {
                    previous = (GameObject) target.slots[4];
                }
                GameObject parent = null;
                if (previous != null) {
                    if (target.slots[1] == null) {
                        parent = (GameObject) previous.slots[1];
                    }
                    if (mode == 1) {
                        Utils.postEvent(previous, -116, -1, target);
                        current.slots[5] = target;
                    } else if (mode == 2) {
                        Utils.setParent(null, previous);
                    }
                    if (parent != null) {
                        Utils.setParent(parent, target);
                    }
                }
                current.ints[1] = 0;
                GameUtil.replaceChildren(target, getCurrent());
                current.flags[4] = 0;
                handled = true;
                break;
            }
            case -116: {
                GameObject next;
                // Event -116 walks from source along slots[4] up to target, unlinking each object
                // and posting -118 so it detaches.
                for (GameObject item = source; item != target; item = next) {
                    next = (GameObject) item.slots[4];
                    item.slots[4] = null;
                    Utils.postEvent(item, -118, -1, next);
                }
                handled = true;
                break;
            }
            case -115:
                // Event -115 closes: a target linked onward in slots[4] detaches and forwards the
                // event; otherwise it becomes the top, and when something lies below, mode 1 is
                // set and -117 reveals it, else the screen drops its top reference and detaches
                // it.
                if (target.slots[4] != null) {
                    Utils.setParent(null, target);
                    Utils.postEvent(source, event, key, (GameObject) target.slots[4]);
                } else {
                    GameObject current = getCurrent();
                    Utils.postEvent((GameObject) current.slots[5], -116, -1, target);
                    current.slots[5] = target;
                    current.flags[4] = 0;
                    GameObject screen = getCurrent();
                    GameObject top = (GameObject) screen.slots[5];
                    GameObject below = (GameObject) top.slots[4];
                    if (below != null) {
                        GameObject root = getCurrent();
                        root.flags[4] = 1;
                        GameUtil.replaceChildren(root, getCurrent());
                        Utils.postEvent((GameObject) root.slots[5], -117, -3, below);
                    } else {
                        GameUtil.replaceChildren(screen, getCurrent());
                        screen.slots[5] = null;
                        Utils.setParent(null, top);
                    }
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Shows text through Engine.showMessage with the fixed argument 6.
     */
    public static void showText(CharText text, int mode, GameObject obj) {
        Engine.showMessage(text, mode, 6, obj);
    }

    public static short getMask(GameObject obj) {
        return obj.mask;
    }

    /**
     * Loads entry id with its dependencies and returns its cache record, whose reference count
     * ints[1] goes up by one. A ready cached entry is reused; otherwise a new resource of kind 101
     * is made. Dependencies load recursively before the resource itself is queued or loaded, and
     * the dependency array has room for 15 ids.
     */
    public static GameObject loadEntry(int id, short language, int depth, GameObject cache) {
        int[] dependencies = new int[15];
        int dependencyCount = Engine.collectDependencies(id, dependencies, language, cache);
        GameObject cached = GameUtil.findCached(id, cache);
        GameObject entry = cached;
        boolean reuse = cached != null && Engine.isReady(cached);
        GameObject resource;
        if (!reuse) {
            GameObject loader = (GameObject) cache.slots[0];
            int base = GameUtil.extractBits(id, 1073709056, 15);
            int offset = 0;
            // With the top bit of id set, the resource index is offset by the language's position
            // in the current screen's language list, and the record later gets state 1.
            if ((id & 0x80000000) != 0) {
                offset = Utils.findIndex(language, (GameObject) ((GameObject) getCurrent().slots[10]).slots[8]);
            }
            GameObject created = new GameObject(101);
            created.slots[0] = loader;
            created.mode = (short) (base + offset);
            resource = created;
            created.ints[5] = dependencyCount;
            // The dependency array is sized from the count returned by collectDependencies.
            created.slots[2] = new GameObject[created.ints[5]];
        } else {
            resource = (GameObject) cached.slots[0];
        }
        int loadedDependencies = 0;
        for (int i = 0; i < dependencyCount; i++) {
            GameObject dependency = loadEntry(dependencies[i], language, depth, cache);
            // Only a new resource records its dependencies' resources; a reused one keeps the list
            // it has.
            if (!reuse) {
                ((GameObject[]) resource.slots[2])[i] = (GameObject) dependency.slots[0];
            }
            if (dependency.state != 0) {
                loadedDependencies++;
            }
        }
        if (!Engine.isLoaded(resource) && !GameUtil.isLoading(resource)) {
            // A cache with state 0 queues the resource in gameState.slots[7]; any other state
            // loads it at once. Either way state 1 is set first, and resources already loaded or
            // loading are skipped.
            boolean deferred = cache.state == 0;
            // With Engine.forceGc set, garbage collection is requested before a new load.
            if (Engine.forceGc) {
                Runtime.getRuntime().gc();
            }
            if (deferred) {
                Vector queue = (Vector) Engine.gameState.slots[7];
                resource.state = 1;
                queue.addElement(resource);
            } else {
                resource.state = 1;
                GameUtil.loadNow(resource);
            }
        }
        if (!reuse) {
            int slot = GameUtil.extractBits(id, 32767, 0);
            GameObject record = ((GameObject[]) cache.slots[1])[slot];
            // Records live in cache.slots[1] at the slot taken from the id and are created on
            // first use.
            if (record == null) {
                GameObject created = new GameObject(79);
                record = created;
                ((GameObject[]) cache.slots[1])[slot] = created;
            }
            record.slots[0] = resource;
            record.ints[0] = id;
            setAlpha(language, record);
            if ((id & 0x80000000) != 0) {
                record.state = 1;
            }
            entry = record;
        }
        entry.ints[1] = entry.ints[1] + 1;
        if (loadedDependencies > 0) {
            entry.state = 1;
        }
        return entry;
    }

    /**
     * Copies property between model and view, toward the view when toView is true. The listed view
     * types ignore it, types 26, 30 and 96 go straight to Utils.applyProperty, and types 92, 113
     * and the remaining types handle color, value and rectangle properties themselves.
     */
    public static void syncProperty(int property, boolean toView, GameObject model, GameObject view) {
        switch (view.extra) {
            case 16:
            case 20:
            case 44:
            case 45:
            case 53:
            case 64:
            case 72:
            case 73:
            case 90:
            case 106:
            case 107:
            case 109:
            case 110:
            case 117:
            case 119:
            case 130:
            case 133:
            case 153:
            case 160:
            case 164:
            case 167:
            case 175:
            case 176:
                return;
            case 26:
            case 30:
            case 96:
                Utils.applyProperty(property, toView, model, view);
                return;
            case 92:
                switch (property) {
                    case 8: {
                        if (toView) {
                            int[] values = (int[]) model.slots[1];
                            short[] color = new short[3];
                            // Property 8 of type 92 is a color: each channel is the base value
                            // plus, when the model's state is nonzero, the offset in values 4 to
                            // 6, wrapped to 0 to 255, so 250 + 10 gives 4. Reading back stores the
                            // view's color as those offsets.
                            if ((byte) model.state != 0) {
                                color[0] = (short) ((byte) (values[0] + values[4]) & 0xff);
                                color[1] = (short) ((byte) (values[1] + values[5]) & 0xff);
                                color[2] = (short) ((byte) (values[2] + values[6]) & 0xff);
                            } else {
                                color[0] = (short) ((byte) values[0] & 0xff);
                                color[1] = (short) ((byte) values[1] & 0xff);
                                color[2] = (short) ((byte) values[2] & 0xff);
                            }
                            Engine.setColor(color, view);
                            return;
                        }
                        short[] color = (short[]) view.slots[2];
                        int[] values = (int[]) model.slots[1];
                        values[4] = color[0];
                        values[5] = color[1];
                        values[6] = color[2];
                        return;
                    }
                    default:
                        Utils.applyProperty(property, toView, model, view);
                        return;
                }
            case 113:
                if (property == 7) {
                    // Property 7 of type 113 does the same for one value: values[0] plus values[4]
                    // when active, set through GameUtil.setValue; reading back stores the view's
                    // ints[0] as the offset.
                    if (toView) {
                        int[] values = (int[]) view.slots[4];
                        for (int i = 0; i < 1; i++) {
                            values[i] = ((int[]) model.slots[1])[i];
                            if ((byte) model.state != 0) {
                                values[i] += ((int[]) model.slots[1])[4 + i];
                            }
                        }
                        GameUtil.setValue(values[0], view);
                        return;
                    }
                    int[] values = new int[1];
                    values[0] = view.ints[0];
                    for (int i = 0; i < 1; i++) {
                        ((int[]) model.slots[1])[4 + i] = values[i];
                    }
                } else {
                    Utils.applyProperty(property, toView, model, view);
                }
                return;
            default:
                if (toView) {
                    switch (property) {
                        // Property 13 is the rectangle: the view gets the model's rectangle and is
                        // then scrolled by the distance from its old x in savedMode and old y in
                        // mask.
                        case 13: {
                            short[] rect = getRect(model);
                            short x = rect[0];
                            short y = rect[1];
                            short width = rect[2];
                            short height = rect[3];
                            short oldX = view.savedMode;
                            short oldY = view.mask;
                            Utils.setRect(x, y, width, height, view);
                            GameUtil.scrollBy((short) (x - oldX), (short) (y - oldY), view);
                            return;
                        }
                        default:
                            break;
                    }
                } else {
                    switch (property) {
                        case 13:
                            Engine.storeRect(view.savedMode, view.mask, view.index, view.mode, model);
                            return;
                        default:
                            break;
                    }
                }
                Utils.applyProperty(property, toView, model, view);
                return;
        }
    }

    public static short getTarget(GameObject obj) {
        return obj.target;
    }

    /**
     * Moves focus one step; direction 1 is forward and other values backward. Lists other than
     * type 62 scroll their viewport in slots[7] toward the first visible item in that direction
     * whose clip offset is past the edge; type 62 lists move their selected index instead.
     */
    public static void moveFocus(int direction, boolean select, GameObject list) {
        if (list.extra != 62) {
            int found = -1;
            short[] offset = new short[2];
            GameObject[] items = (GameObject[]) list.slots[4];
            if (direction == 1) {
                for (int i = 0; i < list.ints[1]; i++) {
                    computeClipOffset(offset, items[i], true, (GameObject) list.slots[7]);
                    // flags[1] chooses the vertical offset; otherwise the horizontal offset is
                    // tested.
                    if ((list.flags[1] != 0 && offset[1] > 0 || list.flags[1] == 0 && offset[0] > 0) && Engine.isVisible(items[i])) {
                        found = i;
                        break;
                    }
                }
            } else {
                for (int i = list.ints[1] - 1; i >= 0; i--) {
                    computeClipOffset(offset, items[i], false, (GameObject) list.slots[7]);
                    if ((list.flags[1] != 0 && offset[1] < 0 || list.flags[1] == 0 && offset[0] < 0) && Engine.isVisible(items[i])) {
                        found = i;
                        break;
                    }
                }
            }
            if (found >= 0) {
                GameObject item = items[found];
                // Type-30 items scroll by their scroll step; other items are scrolled to with
                // GameUtil.scrollToItem.
                if (item instanceof GameObject && Engine.isType(item.extra, (short) 30)) {
                    GameUtil.scrollBy((short) 0, (short) (direction * GameUtil.getScrollStep(items[found])), (GameObject) list.slots[7]);
                } else {
                    GameObject viewport = (GameObject) list.slots[7];
                    GameUtil.scrollToItem(items[found], direction == 1, viewport);
                }
                GameUtil.updateScrollbar(list);
                Utils.postEvent(list, -111, 0, list);
            }
            return;
        }
        int start = list.ints[2];
        int index = start;
        int count = list.ints[1];
        boolean wrap = hasFlag2(list);
        boolean skipDisabled = GameUtil.skipsDisabled(list);
        // The index keeps stepping while skipDisabled is on and the item is disabled. With wrap it
        // goes round and stops on reaching the start again; without wrap it stops at the ends: 3
        // items, index 2 and direction 1 step to 3, wrap to 0, and fall back to 2, and a disabled
        // end item keeps ints[2].
        do {
            index += direction;
            int unwrapped = index;
            if (index < 0) {
                index = count - 1;
            }
            if (index >= count) {
                index = 0;
            }
            if (wrap) {
                if (index == start) {
                    break;
                }
            } else if (index != unwrapped) {
                index = unwrapped - direction;
                if (skipDisabled && ((GameObject[]) list.slots[4])[index].flags[1] == 0) {
                    index = list.ints[2];
                }
                break;
            }
        } while (skipDisabled && ((GameObject[]) list.slots[4])[index].flags[1] == 0);
        // With select, ints[2] is first set to ints[3] and Engine.selectItem then moves to the new
        // index; without select only ints[2] changes.
        if (select) {
            if (list.ints[3] != list.ints[2]) {
                list.ints[2] = list.ints[3];
            }
            Engine.selectItem(index, true, true, false, list);
            return;
        }
        list.ints[2] = index;
    }

    /**
     * Refreshes a view from the current stats by type; types 149 and 153 also set up internal
     * data.
     */
    public static void updateLayout(GameObject obj) {
        switch (obj.extra) {
            case 153: {
                Utils.setEnabled(true, (GameObject) obj.slots[5]);
                // Type 153 enables its board only for the update: the board selects the slot of
                // the current entry, the selection is refreshed and the board is disabled again.
                GameObject board = (GameObject) obj.slots[5];
                Engine.selectSlot(GameUtil.getId(GameUtil.getCurrentEntry((GameObject) ((GameObject) getCurrent().slots[10]).slots[11])), board);
                GameUtil.refreshSelection(obj);
                Utils.setEnabled(false, (GameObject) obj.slots[5]);
                return;
            }
            case 149: {
                // Type 149 parses its data in slots[0] through a reader of kind 101: the first int
                // is skipped, the second goes to ints[0], then a short count and that many ints
                // fill an array one element longer than the count.
                GameObject reader = new GameObject(101);
                reader.slots[1] = obj.slots[0];
                Engine.readInt(reader);
                obj.ints[0] = 0;
                int first = Engine.readInt(reader);
                obj.ints[0] = first;
                short count = Engine.readShort(reader);
                obj.slots[2] = new int[count + 1];
                for (int i = 0; i < count; i++) {
                    int value = Engine.readInt(reader);
                    ((int[]) obj.slots[2])[i] = value;
                }
                return;
            }
            case 176:
                return;
            case 119:
                GameUtil.requestRepaint(obj);
                return;
            case 109: {
                // Type 109 fills template 11 with the current entry's category; the default fills
                // template 10 with the current slot index and starts the animation in slots[1].
                CharText text = new CharText(Engine.getTemplate(11, obj));
                int category = GameUtil.getCategory(GameUtil.getCurrentEntry((GameObject) ((GameObject) getCurrent().slots[10]).slots[11]));
                while (Utils.replaceKindToken(text, category)) {
                }
                layoutLines(text, (GameObject) obj.slots[3]);
                return;
            }
            default: {
                CharText text = new CharText(Engine.getTemplate(10, obj));
                int slot = GameUtil.getId(GameUtil.getCurrentEntry((GameObject) ((GameObject) getCurrent().slots[10]).slots[11]));
                while (Utils.replaceIndexToken(text, slot)) {
                }
                layoutLines(text, (GameObject) obj.slots[3]);
                Engine.setRunning(true, (GameObject) obj.slots[1]);
                return;
            }
        }
    }

    /**
     * Sets ints[2] to 0 for no direction, or to 1 or 2. With a direction, the marker in slots[19]
     * is centered on the frame in slots[2], 3 above the offset of slots[10], both lists are
     * reselected, and item 0 of each list gets the icon variant of its side: direction 1 gives 1
     * for slots[6] and 0 for slots[7], direction 2 the reverse. Coming from 0 resets the
     * selection; arrows and buttons update in every case.
     */
    public static void setDirection(int direction, GameObject obj) {
        int previous = obj.ints[2];
        obj.ints[2] = direction;
        if (obj.ints[2] == 0) {
            Utils.resetSelection(obj);
        } else {
            Utils.setParent((GameObject) ((GameObject) obj.slots[2]).slots[1], (GameObject) obj.slots[19]);
            GameObject marker = (GameObject) obj.slots[19];
            GameUtil.setPosition((short) (GameUtil.getX((GameObject) obj.slots[2])
                            + (Utils.getWidth((GameObject) obj.slots[2]) - Utils.getWidth((GameObject) obj.slots[19])) / 2),
                    (short) (GameUtil.getY((GameObject) obj.slots[2]) + GameUtil.getY((GameObject) obj.slots[10]) - 3), marker);
            GameUtil.setSelected(obj.ints[0], false, (GameObject) obj.slots[6]);
            if (obj.ints[0] == 0) {
                GameObject list = (GameObject) obj.slots[6];
                int variant;
                if (obj.ints[2] == 1) {
                    variant = 1;
                } else {
                    variant = 0;
                }
                setIconFromTheme(list, obj.ints[0], true, variant, obj);
            }
            GameUtil.setSelected(obj.ints[1], false, (GameObject) obj.slots[7]);
            if (obj.ints[1] == 0) {
                GameObject list = (GameObject) obj.slots[7];
                int variant;
                if (obj.ints[2] == 1) {
                    variant = 0;
                } else {
                    variant = 1;
                }
                setIconFromTheme(list, obj.ints[1], false, variant, obj);
            }
            if (previous == 0) {
                Utils.resetSelection(obj);
            }
        }
        Utils.updateArrow(2, (GameObject) obj.slots[14], obj);
        Utils.updateArrow(1, (GameObject) obj.slots[13], obj);
        GameUtil.updateButtons(obj);
    }

    public static void preprocessEvent(GameObject source, int event, int key, GameObject obj) {
        short type = obj.extra;
        if (type != 142) {
            if (type != 65) {
                if (type != 112) {
                    GameUtil.markChanged(source);
                    return;
                }
                // Type 112 reacts only to type-13 sources: the label of the first item moves to
                // the x of item 1 when the list's selection is above 0, else of item 0, and the
                // source is enabled according to its flags[1].
                if (source instanceof GameObject && Engine.isType(source.extra, (short) 13)) {
                    GameObject label = Utils.getChild(0, Utils.getChild(0, (GameObject) obj.slots[13]));
                    GameObject list = (GameObject) obj.slots[13];
                    int index;
                    if (((GameObject) obj.slots[13]).ints[2] > 0) {
                        index = 1;
                    } else {
                        index = 0;
                    }
                    GameUtil.setPosition(GameUtil.getX(Utils.getItem(index, list)), GameUtil.getY(label), label);
                    Utils.setEnabled(source.flags[1] != 0, source);
                }
                return;
            }
            GameUtil.markChanged(source);
            // Type 65 shows indicator element 8 of resource 65538 only when the list in slots[16]
            // has more than one item.
            if (obj.slots[16] != null) {
                GameObject resource = GameUtil.openResource(65538);
                GameObject indicator = (GameObject) GameUtil.getElement(8, (GameObject) resource.slots[0]);
                if (((GameObject) obj.slots[16]).ints[1] <= 1) {
                    Utils.setEnabled(false, indicator);
                } else {
                    Utils.setEnabled(true, indicator);
                }
                GameUtil.closeResource(resource);
            }
            return;
        }
        GameUtil.markChanged(source);
        // Type 142 places the indicator at the first item's getAbsoluteX value plus 14 and aligns
        // it with that item, but only while the selection ints[2] is 0.
        if (((GameObject) obj.slots[13]).ints[2] == 0) {
            GameObject first = Utils.getItem(0, (GameObject) obj.slots[13]);
            GameObject resource = GameUtil.openResource(65538);
            GameObject indicator = (GameObject) GameUtil.getElement(8, (GameObject) resource.slots[0]);
            GameUtil.setPosition(GameUtil.getX(indicator), (short) (getAbsoluteX(first) + 14), indicator);
            GameUtil.closeResource(resource);
            Utils.alignTo(first, indicator);
        }
    }

    /**
     * Builds the object for a menu command, or acts directly for the link commands -40 and -41:
     * these return null when the link was requested and a dialog for -73 otherwise. Command -33
     * builds the same object as -35.
     */
    public static GameObject createAction(int command, GameObject obj) {
        GameObject action = null;
        GameObject options = (GameObject) ((GameObject) getCurrent().slots[10]).slots[10];
        if (command == -34) {
            action = new GameObject(18, 2228292, 11, 12, 0, 4, -60, 1, 145);
        } else if (command != -38 && command != -39) {
            if (command == -35) {
                action = new GameObject(19, 3145824, 65);
            } else if (command == -33) {
                action = createAction(-35, obj);
            } else if (command == -40 || command == -41) {
                // The link text is copied between two toggleBusy calls; -40 uses the primary text
                // of the options and -41 the secondary one.
                Utils.toggleBusy();
                CharText url = new CharText();
                if (command == -40) {
                    GameUtil.copyText(GameUtil.getPrimaryText((CharText) options.slots[1], options), url);
                } else {
                    GameUtil.copyText(Utils.getSecondaryText((CharText) options.slots[1], options), url);
                }
                Utils.toggleBusy();
                CharText resolved = GameUtil.resolveText(url);
                boolean launched;
                // The text NULL or an empty text means there is no link to open.
                if (GameUtil.textEquals(toShortArray("NULL"), resolved)) {
                    launched = false;
                } else if (resolved.text[0] == 0) {
                    launched = false;
                } else {
                    clue midlet = Engine.midlet;
                    String address = bytesToString(resolved, 0, GameUtil.textLength(resolved.text));
                    boolean requested = false;
                    CharText property = GameUtil.resolveText(toShortArray("Browser-Launch-Enabled"));
                    String enabled = bytesToString(property, 0, GameUtil.textLength(property.text));
                    // the browser is only opened when the application descriptor allows it
                    if (enabled != null && enabled.equals("1")) {
                        try {
                            // MIDlet.platformRequest returns true when the MIDlet must exit before
                            // the request is served, and the display is updated in that case. A
                            // thrown exception counts as not launched, while a false return still
                            // counts as launched.
                            if (((MIDlet) midlet).platformRequest(address)) {
                                GameUtil.updateDisplay(midlet);
                            }
                            requested = true;
                        } catch (Throwable e) {
                        }
                    }
                    launched = requested;
                }
                if (launched) {
                    Utils.dismiss((GameObject) ((GameObject) getCurrent().slots[10]).slots[9]);
                } else {
                    action = Engine.createDialog(-73, obj);
                }
            }
        } else {
            int next = -40;
            if (command == -39) {
                next = -41;
            }
            action = new GameObject(20, 2293830, next, -60, 14);
        }
        return action;
    }

    /**
     * Draws the image tiled over the given area, clipped to the canvas.
     */
    public static void drawTiled(GameObject image, short tileWidth, short tileHeight, short insetX, short insetY,
            short sourceX, short sourceY, short sourceWidth, short sourceHeight, short x, short y, short width,
            short height, GameObject canvas) {
        // The canvas clip rectangle has its origin in mask and index and its size in level and
        // savedMode; target and count are scroll offsets added to the destination.
        short scrollX = canvas.target;
        short scrollY = canvas.count;
        short left = (short) (x + scrollX);
        short top = (short) (y + scrollY);
        int clipRight = canvas.mask + canvas.level;
        int right = left + width;
        int clipBottom = canvas.index + canvas.savedMode;
        int bottom = top + height;
        if (canvas.mask > left) {
            left = canvas.mask;
        }
        if (canvas.index > top) {
            top = canvas.index;
        }
        if (clipRight < right) {
            right = clipRight;
        }
        if (clipBottom < bottom) {
            bottom = clipBottom;
        }
        short visibleWidth = (short) (right - left);
        short visibleHeight = (short) (bottom - top);
        // Nothing is drawn when the visible width or height is 0 or less.
        if (visibleWidth > 0) {
            if (visibleHeight <= 0) {
                return;
            }
            int startX = left - scrollX;
            int endX = startX + visibleWidth;
            int rowY = top - scrollY;
            int endY = rowY + visibleHeight;
            int rowStep;
            for (; rowY < endY; rowY += rowStep) {
                // phase is the position inside the tile, measured from y or x, and each step runs
                // to the next tile boundary. Example: tile width 16, x 0 and column 20 give phase
                // 4 and step 12, so the next column starts at 32.
                int phaseY = (rowY - y) % tileHeight;
                int spanY = endY - rowY + phaseY;
                if (tileHeight < spanY) {
                    spanY = tileHeight;
                }
                rowStep = spanY - phaseY;
                // The inset places the image inside its tile: the destination moves by the part of
                // the inset not yet passed, the source starts after the part already passed, and
                // the drawn size is limited by the source size.
                int destOffsetY = insetY - phaseY;
                if (destOffsetY < 0) {
                    destOffsetY = 0;
                }
                int srcOffsetY = phaseY - insetY;
                if (srcOffsetY < 0) {
                    srcOffsetY = 0;
                }
                int srcEndY = spanY - insetY;
                if (sourceHeight < srcEndY) {
                    srcEndY = sourceHeight;
                }
                int drawHeight = srcEndY - srcOffsetY;
                if (drawHeight < 0) {
                    drawHeight = 0;
                }
                int columnStep;
                for (int columnX = startX; columnX < endX; columnX += columnStep) {
                    int phaseX = (columnX - x) % tileWidth;
                    int spanX = endX - columnX + phaseX;
                    if (tileWidth < spanX) {
                        spanX = tileWidth;
                    }
                    columnStep = spanX - phaseX;
                    int destOffsetX = insetX - phaseX;
                    if (destOffsetX < 0) {
                        destOffsetX = 0;
                    }
                    int srcOffsetX = phaseX - insetX;
                    if (srcOffsetX < 0) {
                        srcOffsetX = 0;
                    }
                    int srcEndX = spanX - insetX;
                    if (sourceWidth < srcEndX) {
                        srcEndX = sourceWidth;
                    }
                    int drawWidth = srcEndX - srcOffsetX;
                    if (drawWidth < 0) {
                        drawWidth = 0;
                    }
                    // state is 1 while tiles are drawn and is set back to 0 after the last row.
                    canvas.state = 1;
                    Engine.drawClipped(image, (short) (columnX + destOffsetX), (short) (rowY + destOffsetY),
                            (short) (sourceX + srcOffsetX), (short) (sourceY + srcOffsetY), (short) drawWidth,
                            (short) drawHeight, canvas);
                }
            }
            canvas.state = 0;
        }
    }

    /**
     * Adds the visible part of the object to the dirty region of the current screen.
     */
    public static void repaint(GameObject obj) {
        GameObject region = Engine.dirtyRegion;
        short x = GameUtil.getX(obj);
        short y = GameUtil.getY(obj);
        short width = Utils.getWidth(obj);
        short height = GameUtil.getHeight(obj);
        GameObject parent;
        // For a child, each ancestor's position minus its scroll offsets (count and flags[0]) is
        // added up; an invisible ancestor or a root other than the current screen means nothing is
        // marked.
        if ((parent = (GameObject) obj.slots[1]) != null) {
            GameObject root = obj;
            short offsetX = 0;
            short offsetY = 0;
            for (; parent != null; parent = (GameObject) parent.slots[1]) {
                if (!Engine.isVisible(parent)) {
                    return;
                }
                offsetX = (short) (offsetX + GameUtil.getX(parent) - parent.count);
                offsetY = (short) (offsetY + GameUtil.getY(parent) - parent.flags[0]);
                root = parent;
            }
            if (getCurrent() != root) {
                return;
            }
            short left = (short) (x + offsetX);
            short top = (short) (y + offsetY);
            // The area is clipped to the direct parent's visible rectangle in screen coordinates
            // before it is added.
            short clipLeft = (short) (offsetX + ((GameObject) obj.slots[1]).count);
            short clipTop = (short) (offsetY + ((GameObject) obj.slots[1]).flags[0]);
            int clipRight = clipLeft + Utils.getWidth((GameObject) obj.slots[1]);
            int right = left + width;
            int clipBottom = clipTop + GameUtil.getHeight((GameObject) obj.slots[1]);
            int bottom = top + height;
            if (clipLeft > left) {
                left = clipLeft;
            }
            if (clipTop > top) {
                top = clipTop;
            }
            if (clipRight < right) {
                right = clipRight;
            }
            if (clipBottom < bottom) {
                bottom = clipBottom;
            }
            Engine.addDirtyRect(left, top, (short) (right - left), (short) (bottom - top), region);
            return;
        }
        // A parentless object is marked only when it is the current screen.
        if (obj == getCurrent()) {
            Engine.addDirtyRect(x, y, width, height, region);
        }
    }
}
