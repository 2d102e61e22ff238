/*
 * Static helpers that act on generic Block nodes, whose meaning lives in the slot arrays refs,
 * ints and shorts and in fields such as type, value, left and height. Most entry points switch on
 * Block.type to pick per-kind behaviour. advanceState is the per-tick driver: it moves animations,
 * scrollers, marquees, dialogs and a phase-based screen transition forward. destroy, isReady,
 * enterNode and open give the matching teardown, readiness, entry and opening steps for the same
 * kinds. Text is wrapped by layoutText using glyph metrics found by binary search (glyphAdvance,
 * findKeyIndex). Saved data is loaded and checked with a CRC-32 in openStore, appended by write,
 * and decoded with back references by readObject.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class NodeUtil {
    /**
     * Binary search over the short table in refs[2], which holds eight shorts per entry with the
     * key in the eighth (index 7). The entries must be sorted ascending by that key read as
     * unsigned, which is why both sides are masked with 0xffff. The table length shifted right by
     * 3 gives the entry count, so a 24-short table has entries 0 to 2. The result is the entry
     * index, or 65535 when the key is absent; glyphAdvance tests for that sentinel.
     */
    public static int findKeyIndex(short paramShort, Block paramWidget) {
        int low = 0;
        int high = (((short[]) paramWidget.refs[2]).length >> 3) - 1;
        int key = paramShort & 0xffff;
        while (low <= high) {
            // Addition binds tighter than the shift, so this is (low + high) / 2 rounded down, for
            // example 0 and 2 give 1.
            int mid = low + high >> 1;
            int entry = ((short[]) paramWidget.refs[2])[(mid << 3) + 7] & 0xffff;
            if (key == entry) {
                return mid;
            }
            if (key < entry) {
                high = mid - 1;
                continue;
            }
            low = mid + 1;
        }
        // No entry matched. 65535 cannot be a real index here unless the table had 65536 entries.
        return 65535;
    }

    /**
     * Looks up one character's advance in the font Block: refs[0] holds the metric table and
     * refs[1] the key table. The third flag is passed to glyphAdvance as true, so when
     * paramBoolean2 is set the trailing-edge metric at entry offset 2 is used instead of the plain
     * advance at offset 6. layoutText uses both forms to decide whether a character still fits.
     */
    private static int measureCharWidth(short paramShort, boolean paramBoolean1, boolean paramBoolean2, Block paramWidget) {
        return glyphAdvance((Block) paramWidget.refs[0], paramShort, paramBoolean1, paramBoolean2, true, (Block) paramWidget.refs[1]);
    }

    /**
     * Computes the reflected CRC-32 with polynomial 0xEDB88320 over paramInt2 bytes starting at
     * paramInt1. The 256-entry lookup table is rebuilt on every call. The result sits in the low
     * 32 bits of the returned long, and openStore casts it to int to compare it with the stored
     * value.
     */
    public static long crc32(byte[] paramArrayOfbyte, int paramInt1, int paramInt2) {
        long[] arrayOfLong = new long[256];
        for (int b2 = 0; b2 < 256; b2++) {
            long l = b2;
            for (int b = 0; b < 8; b++) {
                if ((l & 1L) != 0L) {
                    l = 0xedb88320L ^ l >> 1;
                } else {
                    l >>= 1;
                }
            }
            arrayOfLong[b2] = l;
        }
        // The register starts as all ones, and the final xor below inverts it again. These are the
        // usual CRC-32 start and end steps.
        long l1 = 4294967295L;
        for (int i = paramInt1; i < paramInt2 + paramInt1; i++) {
            // A negative byte is sign-extended before the xor, but only the low eight bits of the
            // xor pick the table entry, so the result is the same as for the unsigned byte.
            l1 = arrayOfLong[(int) (l1 ^ paramArrayOfbyte[i]) & 0xff] ^ l1 >> 8;
        }
        return l1 ^ 0xffffffffL;
    }

    /**
     * Default teardown for many kinds in destroy. When refs[13] is present, its ints[2] is kept in
     * this node's ints[5] before the reference is dropped. releaseResources then detaches the node
     * and frees its other resources.
     */
    private static void clearSlot(Block paramWidget) {
        if (paramWidget.refs[13] != null) {
            paramWidget.ints[5] = ((Block) paramWidget.refs[13]).ints[2];
            paramWidget.refs[13] = null;
        }
        releaseResources(paramWidget);
    }

    /**
     * Scans the first ints[1] children in refs[4] and returns the first one that Core.isShown
     * accepts and whose parent chain reaches the view in refs[7] (isAncestor also counts the view
     * itself). When none qualify, including when ints[1] is 0, element 0 of the array is returned,
     * so callers such as scrollToSelection and updateArrows get a node whenever that slot is
     * filled.
     */
    public static Block findSelectedChild(Block paramWidget) {
        Block[] arrayOfWidget = (Block[]) paramWidget.refs[4];
        for (int b = 0; b < paramWidget.ints[1]; b++) {
            if (Core.isShown(arrayOfWidget[b])) {
                Block widget = (Block) paramWidget.refs[7];
                if (isAncestor(Engine.getParent(arrayOfWidget[b]), widget))
                    return arrayOfWidget[b];
            }
        }
        return arrayOfWidget[0];
    }

    /**
     * Recursively adds the left field of the node and of each ancestor linked through refs[1],
     * subtracting each ancestor's offset. For example, a node with left 10 under a root with left
     * 20 and offset 5 gives 10 + 20 - 5 = 25.
     */
    private static short absoluteY(Block paramWidget) {
        Block widget = (Block) paramWidget.refs[1];
        return (widget != null) ? (short) (paramWidget.left + absoluteY(widget) - widget.offset) : paramWidget.left;
    }

    /**
     * Copies the samples of one key of a track into paramArrayOfint starting at paramInt1, one per
     * channel. Track layout: [0] key count, [1] channels, [2] sample size, key times at 7 onward,
     * and sample data after the key times at 7 + count. The key index is first wrapped or clamped
     * by clampIndex.
     */
    private static void readSamples(int paramInt, int[] paramArrayOfint, int paramInt1, short[] paramArrayOfshort) {
        short s1 = paramArrayOfshort[0];
        short sampleSize = paramArrayOfshort[2];
        short channels = paramArrayOfshort[1];
        int dataStart = 7 + s1;
        int k = clampIndex(paramInt, paramArrayOfshort) * sampleSize * channels;
        // For two-byte samples, k becomes a short index into the data: key times channels plus
        // dataStart. For one-byte samples, k stays a byte offset inside the data and dataStart is
        // added when indexing below.
        if (sampleSize > 1)
            k = (k >> 1) + dataStart;
        for (int i = 0; i < channels; i++) {
            short sample;
            if (sampleSize == 2) {
                sample = paramArrayOfshort[k];
            } else {
                // two byte samples are packed into each short
                sample = (byte) (paramArrayOfshort[dataStart + (k >> 1)] >> ((~k & 1) << 3));
            }
            k++;
            paramArrayOfint[i + paramInt1] = sample;
        }
    }

    /**
     * Shared release step used by clearSlot and by several destroy cases. Core.detach runs first,
     * then the optional node in refs[12] is unparented and the optional resource in refs[10] is
     * released. Both optional slots are null-checked.
     */
    private static void releaseResources(Block paramWidget) {
        Core.detach(paramWidget);
        if (paramWidget.refs[12] != null)
            Core.setParent(null, (Block) paramWidget.refs[12]);
        if (paramWidget.refs[10] != null)
            Core.release((Block) paramWidget.refs[10]);
    }

    /**
     * Width of the text buffer in refs[3] measured by Widgets.measure with the font in refs[2],
     * narrowed to short. setSlide uses it to tell when a sliding caption has fully left the view.
     */
    public static short measureText(Block paramWidget) {
        return (short) Widgets.measure((CharBuffer) paramWidget.refs[3], (Block) paramWidget.refs[2]);
    }

    /**
     * Returns element paramInt of the container reached through refs[1].refs[0]. updateSlots uses
     * it for the first slot of a tab item.
     */
    public static Block getChildAt(int paramInt, Block paramWidget) {
        return (Block) Core.getElement(0 + paramInt, (Block) ((Block) paramWidget.refs[1]).refs[0]);
    }

    /**
     * Re-wraps a multi-line text node (type 100, span non-zero) when its current width differs
     * from shorts[2], the width layoutText last wrapped to. setOffset calls this after every
     * resize. layoutText stores the new width in shorts[2] before its own setOffset call, which is
     * what lets this check skip a second layout for an unchanged width.
     */
    public static void updateScroll(Block paramWidget) {
        if (paramWidget.type != 100)
            return;
        if (paramWidget.span != 0 && paramWidget.shorts[2] != Core.getWidth(paramWidget))
            layoutText(paramWidget);
    }

    /**
     * Type 70 nodes defer to the node in refs[2], recursively. Other nodes take the key of their
     * current child (getCurrentChild) and look it up with Widgets.lookup. Key 6 yields null
     * instead of a lookup.
     */
    public static Block findOwner(Block paramWidget) {
        if (paramWidget.type != 70) {
            int i = Widgets.getKey(getCurrentChild(paramWidget));
            return (i == 6) ? null : Widgets.lookup(i, paramWidget);
        }
        return findOwner((Block) paramWidget.refs[2]);
    }

    public static boolean hasItem(int paramInt, Block paramWidget) {
        // Both branches return Widgets.contains(paramInt, node), so the type test does not change
        // the result. advanceState and resetScores call this with negative codes and ignore what
        // it returns.
        if (paramWidget.type != 81)
            return Widgets.contains(paramInt, paramWidget);
        return Widgets.contains(paramInt, paramWidget);
    }

    /**
     * Finds the text with id 177 inside paramCharBuffer and replaces it with label 19 + paramInt,
     * or label 25 when paramInt is 7; for example paramInt 3 gives label 22. It returns whether a
     * match was found, so callers repeat it in a while loop until every occurrence is replaced. It
     * edits the buffer in place through spliceChars.
     */
    public static boolean tryAppendLabel(CharBuffer paramCharBuffer, int paramInt) {
        CharBuffer charBuffer = new CharBuffer(Widgets.getText((short) 177));
        int index = Core.indexOf(charBuffer, paramCharBuffer);
        if (index != -1) {
            int labelId;
            if (paramInt == 7) {
                labelId = 25;
            } else {
                labelId = 19 + paramInt;
            }
            spliceChars(index, Engine.getLabel(labelId), Engine.length(charBuffer.chars), paramCharBuffer);
        }
        return (index != -1);
    }

    public static int indexOfMatch(int paramInt, Block paramWidget) {
        // Compares paramInt with the code of each of the first four children of refs[13]. A miss
        // also returns 0, so callers cannot tell a miss from a match at position 0.
        for (int b = 0; b < 4; b++) {
            if (paramInt == Engine.toCode(Engine.getValue(Core.getChild(b, (Block) paramWidget.refs[13]))))
                return b;
        }
        return 0;
    }

    /**
     * Turns the buffer into a String key and reads it through getAppProperty on the object held in
     * Core.root.refs[5]. The result is returned as a new buffer from Core.fromString.
     */
    public static CharBuffer readAppProperty(CharBuffer paramCharBuffer) {
        String key = Core.toText(paramCharBuffer, 0, Engine.length(paramCharBuffer.chars));
        String str = "NULL";
        try {
            str = ((clue) Core.root.refs[5]).getAppProperty(key);
        } catch (NullPointerException nullPointerException) {}
        if (str == null)
            str = "NULL";
        return Core.fromString(str);
    }

    /**
     * Wraps the name in a new CharBuffer stored in refs[1] and the url in a new CharBuffer stored
     * in refs[0]. The flag is kept in value as 1 or 0.
     */
    public static void setNameAndUrl(CharBuffer paramCharBuffer1, CharBuffer paramCharBuffer2, boolean paramBoolean, Block paramWidget) {
        CharBuffer name = new CharBuffer(paramCharBuffer1);
        paramWidget.refs[1] = name;
        CharBuffer url = new CharBuffer(paramCharBuffer2);
        paramWidget.refs[0] = url;
        paramWidget.value = (short) (paramBoolean ? 1 : 0);
    }

    public static boolean isEnabled(int paramInt) {
        // Asks hasItem on the node at current().refs[10].refs[5], the same node that advanceState
        // and resetScores send negative codes to.
        return hasItem(paramInt, (Block) ((Block) Engine.current().refs[10]).refs[5]);
    }

    /**
     * Follows refs[0] down until a type 45 node is reached, then reads its top field between
     * Engine.lock and Engine.unlock. The chain must end in a type 45 node.
     */
    public static short getCurrentValue(Block paramWidget) {
        if (paramWidget.type != 45) {
            return getCurrentValue((Block) paramWidget.refs[0]);
        }
        Engine.lock();
        short s = paramWidget.top;
        Engine.unlock();
        return s;
    }

    private static void setIntAt(Block paramWidget, int paramInt1, int paramInt2) {
        ((int[]) paramWidget.refs[0])[paramInt1 * 3 + 0] = paramInt2;
    }

    public static short getScore() {
        // Reads getHeight of current().refs[10].refs[8], so it returns that node's value when it
        // is type 3 and its height otherwise. advanceState compares this against stored and chosen
        // settings.
        return getHeight((Block) ((Block) Engine.current().refs[10]).refs[8]);
    }

    private static void notifyUpdate(Block paramWidget) {
        // Only type 103 nodes react: their refs[15] is attached to the current node through
        // Core.attach. Every other type returns at once.
        if (paramWidget.type != 103)
            return;
        Core.attach((Block) paramWidget.refs[15], Engine.current());
    }

    public static void setCode(int paramInt, Block paramWidget) {
        // Type 26 nodes keep their code in slot 1 of the int array in refs[0]; every other type
        // keeps it in ints[0].
        if (paramWidget.type != 26) {
            paramWidget.ints[0] = paramInt;
            return;
        }
        ((int[]) paramWidget.refs[0])[1] = paramInt;
    }

    public static boolean hasFlag(int paramInt, Block paramWidget) {
        // True when the entry at paramInt in the table in refs[2] has a non-zero value.
        // updateCaption uses it to decide whether to append a suffix name.
        return Core.getEntry(paramInt, (Block) paramWidget.refs[2]).value != 0;
    }

    public static int getIndex(Block paramWidget) {
        // Follows refs[1] upward until a type 106 node is found and returns its ints[0]. A chain
        // without such a node ends in a NullPointerException.
        if (paramWidget.type != 106)
            return getIndex((Block) paramWidget.refs[1]);
        return paramWidget.ints[0];
    }

    public static void refreshPosition(Block paramWidget) {
        // Rebuilds the dialog in refs[4] with code ints[0], except for code 8, which leaves it
        // untouched.
        if (paramWidget.ints[0] != 8)
            showDialog(paramWidget.ints[0], (Block) paramWidget.refs[4]);
    }

    public static void copyShorts(short[] paramArrayOfshort, int paramInt, int count, CharBuffer paramCharBuffer) {
        // When the buffer already uses this very array, nothing happens; otherwise the buffer's
        // chars would be replaced while they are still being read. The new array holds count
        // shorts plus one trailing 0 terminator, filled by Core.copyRange using paramInt as the
        // source start and count as the amount.
        if (paramCharBuffer.chars == paramArrayOfshort)
            return;
        paramCharBuffer.chars = null;
        paramCharBuffer.chars = new short[count + 1];
        Core.copyRange(paramCharBuffer.chars, paramArrayOfshort, 0, paramInt, count);
        paramCharBuffer.chars[paramCharBuffer.chars.length - 1] = 0;
    }

    /**
     * Brings a key index into range for a track with track[0] keys. When track[5] (the loop
     * length) is non-zero, it wraps one step past either end; otherwise it clamps to the first or
     * last key. With 4 keys, -1 gives 3 when looping and 0 when not, and 4 gives 0 when looping
     * and 3 when not. It only handles a single step: 9 also becomes 0.
     */
    private static int clampIndex(int paramInt, short[] paramArrayOfshort) {
        short s = paramArrayOfshort[0];
        if (paramInt < 0) {
            paramInt = (paramArrayOfshort[5] != 0) ? (s - 1) : 0;
        } else if (paramInt >= s) {
            paramInt = (paramArrayOfshort[5] != 0) ? 0 : (s - 1);
        }
        return paramInt;
    }

    public static int classifyPattern(int[] paramArrayOfint) {
        // The result stays 2 when all eight entries are zero.
        int result = 2;
        int b = 0;
        while (b < 8) {
            if (paramArrayOfint[b] == 0) {
                b++;
                continue;
            }
            // The class comes from the position b of the first non-zero entry: b 0 gives -1
            // through the default branch, b 1 to 3 give 0, b 4 to 6 give 1, and b 7 gives 2. For
            // example, {0,0,5,...} stops at b 2, which is case 1 and yields 0.
            switch (b - 1) {
                case 0:
                case 1:
                case 2:
                    result = 0;
                    break;
                case 3:
                case 4:
                case 5:
                    result = 1;
                    break;
                case 6:
                case 7:
                    result = 2;
                    break;
                default:
                    result = -1;
                    break;
            }
            break;
        }
        return result;
    }

    public static boolean isSelectedState(Block paramWidget) {
        // True only for selection states 2 and 3 in ints[4]; every other state, including 0,
        // counts as not selected.
        if (paramWidget.ints[4] != 2 && paramWidget.ints[4] != 3)
            return false;
        return true;
    }

    public static void setShortAt(int paramInt1, int paramInt2, Block paramWidget) {
        // Clears ints[1] before storing the value into the short array in refs[7]. initRoot
        // creates refs[7] with 29 entries, so paramInt1 must stay below that for a root.
        paramWidget.ints[1] = 0;
        ((short[]) paramWidget.refs[7])[paramInt1] = (short) paramInt2;
    }

    public static boolean isRootNode(Block paramWidget) {
        // A node counts as root when the node in refs[0] has ints[0] equal to 2. refs[0] must be
        // set, or this throws.
        if (((Block) paramWidget.refs[0]).ints[0] == 2)
            return true;
        return false;
    }

    public static short getHeight(Block paramWidget) {
        // Type 3 nodes report their value field as height; all others report height. getScore
        // relies on this.
        if (paramWidget.type != 3)
            return paramWidget.height;
        return paramWidget.value;
    }

    public static void setOffset(short paramShort1, short paramShort2, Block paramWidget) {
        // Stores the new size in the width and height fields. Core.invalidate runs both before and
        // after the change, so it sees the old and the new size. updateScroll then re-wraps type
        // 100 text whose width changed.
        Core.invalidate(paramWidget);
        paramWidget.width = paramShort1;
        paramWidget.height = paramShort2;
        updateScroll(paramWidget);
        Core.invalidate(paramWidget);
    }

    /**
     * Writes each char as two bytes, high byte first, starting at paramInt, and returns the offset
     * after the last byte. For example, "A" at offset 0 writes 0x00 and 0x41 and returns 2. The
     * array must have room for twice the string length past paramInt.
     */
    public static int writeString(String paramString, byte[] paramArrayOfbyte, int paramInt) {
        int i = paramString.length();
        for (int b = 0; b < i; b++) {
            char c = paramString.charAt(b);
            paramArrayOfbyte[paramInt] = (byte) (c >>> 8);
            paramInt++;
            paramArrayOfbyte[paramInt] = (byte) (c & 0xFF);
            paramInt++;
        }
        return paramInt;
    }

    public static boolean tryDispatch(int paramInt, Block paramWidget) {
        // Types 154 and 77 take the same Core.dispatch call as every other type, with true as the
        // second argument.
        short kind = paramWidget.type;
        if (kind != 154 && kind != 77) {
            return Core.dispatch(paramInt, true, paramWidget);
        }
        return Core.dispatch(paramInt, true, paramWidget);
    }

    public static void updateFlag(Block paramWidget) {
        // Shows the node in refs[2] exactly when ints[0] is non-zero. open sets ints[0] to 2 for
        // type 89 just before calling this, so the node is shown there.
        Block widget = (Block) paramWidget.refs[2];
        boolean bool = (paramWidget.ints[0] != 0) ? true : false;
        Widgets.setVisible(bool, widget);
    }

    public static void setRect(short paramShort1, short paramShort2, short paramShort3, short paramShort4, Block paramWidget) {
        // Fills slots 4 to 7 of the int array in refs[1] as x, y, width and height. syncTrack
        // captures a target's rectangle through this, and its other modes reuse slots 4 and 5 as a
        // base value.
        int[] arrayOfInt = (int[]) paramWidget.refs[1];
        arrayOfInt[4] = paramShort1;
        arrayOfInt[5] = paramShort2;
        arrayOfInt[6] = paramShort3;
        arrayOfInt[7] = paramShort4;
    }

    public static Block getFirstChild(Block paramWidget) {
        // refs[1] is the head of the list that pop removes from; moveToIndex reads it after each
        // pop.
        return (Block) paramWidget.refs[1];
    }

    private static void initDefaults(Block paramWidget) {
        // Standard entry for several kinds in enterNode: attach to the current node, close through
        // Widgets.close, then Engine.enter.
        Core.attach(paramWidget, Engine.current());
        Widgets.close(paramWidget);
        Engine.enter(paramWidget);
    }

    public static Block getItemAt(int paramInt, Block paramWidget) {
        // The index first passes through Core.bound together with 32767 and 0 before it is used on
        // the Block array in refs[1].
        return ((Block[]) paramWidget.refs[1])[Core.bound(paramInt, 32767, 0)];
    }

    public static void setEnabled(boolean paramBoolean, Block paramWidget) {
        // Maps the flag to mode 1 when enabled and mode 0 otherwise through Core.setMode.
        if (paramBoolean) {
            Core.setMode((byte) 1, paramWidget);
            return;
        }
        Core.setMode((byte) 0, paramWidget);
    }

    public static void moveToIndex(int paramInt, Block paramWidget) {
        // Pops at least once, then keeps popping while a head remains whose id differs from
        // paramInt. A head that matches stays in place. With heads 5, 3, 7 and target 7, it pops 5
        // and 3 and stops with 7 on top; without a match the list ends empty.
        do {
            pop(paramWidget);
        } while (getFirstChild(paramWidget) != null && Core.getId(getFirstChild(paramWidget)) != paramInt);
    }

    public static Block getCurrentChild(Block paramWidget) {
        // The current child is the entry at index ints[1]; handleCommand command 16 changes that
        // index.
        return Core.getEntry(paramWidget.ints[1], paramWidget);
    }

    public static int mapCode(int paramInt) {
        int b = 0;
        // Maps codes 0 and 1 to themselves, codes 2 to 4 to 2, and code 5 to 3. Any other code,
        // including a negative one, gives 0.
        switch (paramInt) {
            case 0:
                b = 0;
                break;
            case 1:
                b = 1;
                break;
            case 2:
            case 3:
            case 4:
                b = 2;
                break;
            case 5:
                b = 3;
                break;
            default:
                break;
        }
        return b;
    }

    public static boolean hasBitOne(Block paramWidget) {
        // Tests bit 0 of the low byte of shorts[3]. initRoot sets shorts[3] to 1, so a fresh root
        // has this bit set.
        if (((byte) paramWidget.shorts[3] & 1) != 0)
            return true;
        return false;
    }

    public static boolean hasBitTwo(Block paramWidget) {
        // Tests bit 1 of the low byte of shorts[3]. updateArrows uses it for pagers: when it is
        // set, both arrows are enabled.
        if (((byte) paramWidget.shorts[3] & 2) != 0)
            return true;
        return false;
    }

    public static int sumEight(int[] paramArrayOfint) {
        // Adds the first eight entries; the array must have at least eight, and the int sum wraps
        // on overflow.
        int i = 0;
        for (int b1 = 0; b1 < 8; b1++) {
            i += paramArrayOfint[b1];
        }
        return i;
    }

    public static void advanceState(int paramInt1, int paramInt2, Block paramWidget) {
        // Per-tick update. paramInt1 is a time position (used as the frame by type 155 tracks) and
        // paramInt2 is the elapsed step added to counters. Type 68 containers call this for each
        // child with their own clock and scaled step, so a whole tree advances from one call.
        switch (paramWidget.type) {
            case 16: {
                // Type 16 adds the step to ints[8]. While ints[8] is below the limit in ints[7],
                // refs[10] is visible and refs[11] hidden; once the limit is reached the two swap.
                // Core.tick then gets the same step.
                paramWidget.ints[8] = paramWidget.ints[8] + paramInt2;
                boolean running = paramWidget.ints[8] < paramWidget.ints[7];
                Widgets.setVisible(running, (Block) paramWidget.refs[10]);
                Block widget = (Block) paramWidget.refs[11];
                Widgets.setVisible(!running, widget);
                Core.tick(paramInt2, paramWidget);
                return;
            }
            case 21: {
                // Type 21 drives the node held in refs[4], whose own type selects one of three
                // behaviours.
                Block widget = (Block) paramWidget.refs[4];
                short kind = widget.type;
                if (kind != 126) {
                    if (kind != 112) {
                        // Kinds other than 126 and 112 count elapsed time in ints[0]. From 3000
                        // on, they clear value and ints[1] and unregister their refs[0] on every
                        // later tick; ints[0] itself is not reset here.
                        widget.ints[0] = widget.ints[0] + paramInt2;
                        if (widget.ints[0] >= 3000) {
                            if (widget.value != 0)
                                widget.value = 0;
                            widget.ints[1] = 0;
                            unregister((Block) widget.refs[0]);
                        }
                    }
                } else {
                    // Kind 126 runs a screen transition between nodes in its refs: refs[3] is the
                    // outgoing node, refs[1] the incoming one, refs[2] a queued next node, and
                    // refs[0] the active one. Phases live in each node through
                    // Widgets.getPhase/setPhase. Each test re-reads the phase, so several steps
                    // can happen in one tick; for example an outgoing node in phase 5 that is
                    // already done moves to 6 and then 7 at once.
                    Block game = Engine.current();
                    if (widget.refs[3] != null) {
                        Block pending = (Block) widget.refs[3];
                        Block active = pending;
                        if (Widgets.getPhase(pending) == 5) {
                            Widgets.stop(pending);
                            Widgets.setPhase(6, pending);
                        }
                        if (Widgets.getPhase(pending) == 6 && Core.isDone(pending)) {
                            Widgets.setVisible(true, (Block) ((Block) Engine.current().refs[10]).refs[7]);
                            Widgets.setPhase(7, pending);
                            int id = Core.getId(pending);
                            widget.ints[0] = id;
                        } else if (Widgets.getPhase(pending) == 7) {
                            Widgets.setPhase(2, pending);
                        }
                        // Outgoing phases run 5, 6, 7, 2, 8. Phase 8 removes the node: it is
                        // unparented, destroyed unless its phase is already 0, reset to 0, and
                        // dropped from refs[3].
                        if (Widgets.getPhase(pending) == 2 && Widgets.isPhaseDone(1, pending))
                            Widgets.setPhase(8, pending);
                        if (Widgets.getPhase(pending) == 8) {
                            Block leaving = (Block) widget.refs[3];
                            Core.setParent(null, leaving);
                            if (Widgets.getPhase(leaving) != 0)
                                destroy(leaving);
                            Widgets.setPhase(0, leaving);
                            widget.refs[3] = null;
                            active = null;
                        }
                        // Only after the outgoing node is gone does a queued node in refs[2]
                        // become the incoming one in refs[1], so two transitions never overlap.
                        if (active == null && widget.refs[2] != null) {
                            widget.refs[1] = widget.refs[2];
                            widget.refs[2] = null;
                        }
                    }
                    if (Widgets.isActive(widget)) {
                        boolean busy = widget.refs[3] != null;
                        // Incoming phases advance while no outgoing node remains. Phase 0 prepares
                        // and starts showing the node; 1 waits for isReady; 2 waits for
                        // Widgets.isPhaseDone(0); 3 lays the node over the game area and opens it;
                        // 4 waits for Widgets.isOpen and then makes it the active node.
                        if (!busy) {
                            Block next = (Block) widget.refs[1];
                            if (Widgets.getPhase(next) == 0) {
                                Block toggled = (Block) ((Block) game.refs[10]).refs[6];
                                // The toggled node is forced enabled while the new screen is
                                // prepared, and its earlier state is restored by the second
                                // swapEnabled call after setPhase(1).
                                boolean wasEnabled = Core.swapEnabled(true, toggled);
                                int changed = 0;
                                short score = getScore();
                                // The score cached in refs[5].ints[0] is refreshed whenever
                                // getScore returns something else. The holder's arrays in refs[2]
                                // and refs[1] are then released so they are refilled for the new
                                // value.
                                if (((Block) widget.refs[5]).ints[0] != score) {
                                    changed = 1;
                                    ((Block) widget.refs[5]).ints[0] = score;
                                }
                                if (changed > 0) {
                                    Block holder = (Block) widget.refs[5];
                                    releaseArray((Block[]) holder.refs[2], 4, holder);
                                    Block holder2 = (Block) widget.refs[5];
                                    Engine.push(103, (Block) ((Block) Engine.current().refs[10]).refs[9]);
                                    releaseArray((Block[]) holder2.refs[1], 9, holder2);
                                }
                                Block[] arrayOfWidget = (Block[]) ((Block) widget.refs[5]).refs[1];
                                // An empty first slot means the item array has not been filled
                                // yet. All nine entries are created together, and Engine.push is
                                // notified once.
                                if (arrayOfWidget[0] == null) {
                                    arrayOfWidget[0] = Core.createItem(0);
                                    arrayOfWidget[1] = Core.createItem(-2143027103);
                                    arrayOfWidget[2] = Core.createItem(-2142764957);
                                    arrayOfWidget[3] = Core.createItem(3309669);
                                    arrayOfWidget[4] = Core.createItem(2359368);
                                    arrayOfWidget[5] = Core.createItem(425997);
                                    arrayOfWidget[6] = Core.createItem(655380);
                                    arrayOfWidget[7] = Core.createItem(1245222);
                                    arrayOfWidget[8] = Core.createItem(229383);
                                    Engine.push(98307, (Block) ((Block) Engine.current().refs[10]).refs[9]);
                                }
                                // Bit 2 of the incoming node's ints[4] decides whether the two
                                // extra items in refs[5].refs[2] are released or created, the
                                // latter only if they are missing.
                                if ((next.ints[4] & 4) != 0) {
                                    Block holder = (Block) widget.refs[5];
                                    releaseArray((Block[]) holder.refs[2], 4, holder);
                                } else {
                                    Block[] extras = (Block[]) ((Block) widget.refs[5]).refs[2];
                                    if (extras[0] == null) {
                                        extras[0] = Core.createItem(65538);
                                        extras[1] = Core.createItem(-2142896030);
                                    }
                                }
                                Core.startShow(next);
                                Widgets.setPhase(1, next);
                                Core.swapEnabled(wasEnabled, toggled);
                            }
                            if (Widgets.getPhase(next) == 1 && isReady(next))
                                Widgets.setPhase(2, next);
                            if (Widgets.getPhase(next) == 2 && Widgets.isPhaseDone(0, next)) {
                                Widgets.setPhase(3, next);
                            } else if (Widgets.getPhase(next) == 3) {
                                Widgets.setBounds(Engine.getX(game), Core.getY(game), Core.getWidth(game), Widgets.getBoxHeight(game), next);
                                Engine.prepare(next);
                                if (next.type != 93)
                                    Core.setParent(Engine.current(), next);
                                Widgets.start(next);
                                Widgets.setVisible(false, (Block) ((Block) Engine.current().refs[10]).refs[7]);
                                Widgets.setPhase(4, next);
                                open(next);
                            } else if (Widgets.getPhase(next) == 4 && Widgets.isOpen(next)) {
                                // The incoming node now becomes the active one in refs[0]. A node
                                // queued meanwhile in refs[2] starts the next transition through
                                // switchTo, with this node as the outgoing one; otherwise
                                // enterNode runs for it.
                                game.ints[1] = 0;
                                widget.refs[0] = next;
                                widget.refs[1] = null;
                                Widgets.setPhase(5, next);
                                if (widget.refs[2] != null) {
                                    switchTo((Block) widget.refs[2], next, widget);
                                    widget.refs[2] = null;
                                } else {
                                    enterNode(next);
                                }
                            }
                        }
                    }
                    // When Core.isAlive reports the controller is no longer alive, its driven node
                    // in refs[4] is unregistered.
                    if (!Core.isAlive(widget)) {
                        unregister((Block) widget.refs[4]);
                        return;
                    }
                }
                return;
            }
            case 49:
            case 75:
            case 97:
            case 136:
            case 141:
                // Dialog kinds keep a state in ints[1]: open sets 1, enterNode sets 2, and
                // finishDialog sets 3. State 1 closes once the dialog is open; state 3 unregisters
                // and leaves once Core.isDone reports completion.
                switch (paramWidget.ints[1]) {
                    case 1:
                        if (Widgets.isOpen(paramWidget)) {
                            Widgets.close(paramWidget);
                            return;
                        }
                        break;
                    case 3:
                        if (Core.isDone(paramWidget)) {
                            unregister(paramWidget);
                            Engine.leave(paramWidget);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 55: {
                // In mode 3, left becomes the scroll target that centres the selected item from
                // refs[12][ints[4]] in a 176-wide window. It is clamped between 0 and the content
                // width minus the view width. An item at x 300 with width 76 gives 300 - (176 -
                // 76) / 2 = 250.
                if (paramWidget.ints[3] == 3) {
                    paramWidget.left = (short) Engine.clamp(Engine.getX(((Block[]) paramWidget.refs[12])[paramWidget.ints[4]])
                            - (176 - Core.getWidth(((Block[]) paramWidget.refs[12])[paramWidget.ints[4]])) / 2, 0,
                            Core.getWidth((Block) paramWidget.refs[8]) - Core.getWidth((Block) paramWidget.refs[2]));
                    // The marker node in refs[4] is hidden once the counter in its refs[8].ints[2]
                    // reaches 500.
                    if (((Block) ((Block) paramWidget.refs[4]).refs[8]).ints[2] >= 500) {
                        Widgets.hide((Block) paramWidget.refs[4]);
                    }
                }
                // Mode 0 skips the scroll step; mode 1 alone marks the node active.
                if (paramWidget.ints[3] != 0) {
                    scrollStep(paramInt2, paramWidget);
                }
                Core.setActive(paramWidget.ints[3] == 1, paramWidget);
                return;
            }
            case 68: {
                // Type 68 is a container of children in the Vector refs[0]. ints[1] holds a speed
                // as a 16.16 factor (65536 is normal speed), ints[0] carries the unused fraction,
                // and ints[2] is the container clock.
                int step = paramInt2;
                if (!isPaused(paramWidget)) {
                    boolean normalSpeed = paramWidget.ints[1] == 65536;
                    if (!normalSpeed) {
                        // speed is a 16.16 fixed point factor, the fraction is carried over
                        int[] counters = paramWidget.ints;
                        // Example at half speed (32768) with step 3 and no carry: (3 << 16) *
                        // 32768 >> 16 = 98304, so the scaled step is 1 and 32768 is kept. The next
                        // step of 3 gives 98304 + 32768 = 131072, a step of 2 with no carry, so 6
                        // ticks of input yield 3.
                        int scaled = (int) ((long) (paramInt2 << 16) * paramWidget.ints[1] >> 16) + paramWidget.ints[0];
                        counters[0] = scaled - ((step = scaled >> 16) << 16);
                    }
                    paramWidget.ints[2] = paramWidget.ints[2] + step;
                    int time = paramWidget.ints[2];
                    // The size is taken before the loop, while the loop reads size() each time.
                    // Children appended during this pass are still visited, but with step 0, so
                    // they do not advance on the tick they were added.
                    int size = ((Vector) paramWidget.refs[0]).size();
                    for (int i5 = 0; i5 < ((Vector) paramWidget.refs[0]).size(); i5++) {
                        Block child = (Block) ((Vector) paramWidget.refs[0]).elementAt(i5);
                        if (child != null) {
                            if (i5 >= size) {
                                step = 0;
                            }
                            advanceState(time, step, child);
                        }
                    }
                }
                // A non-zero value marks that entries were cleared to null. Each null hole is
                // filled with the last element and the last slot is removed. This keeps removal
                // cheap but changes the order of the children. The loop ends because the Vector
                // shrinks by one each round.
                if (paramWidget.value != 0) {
                    Vector vector = (Vector) paramWidget.refs[0];
                    while (true) {
                        int indexOf = vector.indexOf(null);
                        if (indexOf == -1) {
                            break;
                        }
                        vector.setElementAt(vector.elementAt(vector.size() - 1), indexOf);
                        vector.removeElementAt(vector.size() - 1);
                    }
                    paramWidget.value = 0;
                    return;
                }
                return;
            }
            case 77:
            case 102:
            case 154:
            case 174: {
                // The node moves linearly from its start (value, height) to its target (shorts[0],
                // shorts[1]) over 400 time units, with the elapsed time in ints[1]. From 0 to 100
                // after 100 units, x = 0 + 100 * 100 / 400 = 25. The start fields only change when
                // the move ends, and centerOn folds partial progress into them.
                short x = paramWidget.value;
                short y = paramWidget.height;
                if (paramWidget.value != paramWidget.shorts[0] || paramWidget.height != paramWidget.shorts[1]) {
                    if (paramWidget.ints[1] + paramInt2 < 400) {
                        paramWidget.ints[1] = paramWidget.ints[1] + paramInt2;
                        x = (short) (paramWidget.value + paramWidget.ints[1] * (paramWidget.shorts[0] - paramWidget.value) / 400);
                        y = (short) (paramWidget.height + paramWidget.ints[1] * (paramWidget.shorts[1] - paramWidget.height) / 400);
                    } else {
                        // Reaching 400 snaps to the target, makes it the new start, and resets the
                        // elapsed time, so no further movement happens until the target changes.
                        x = paramWidget.shorts[0];
                        y = paramWidget.shorts[1];
                        paramWidget.value = paramWidget.shorts[0];
                        paramWidget.height = paramWidget.shorts[1];
                        paramWidget.ints[1] = 0;
                    }
                }
                // The position is applied to refs[10] every tick, even when nothing is moving.
                Engine.setPosition(x, y, (Block) paramWidget.refs[10]);
                return;
            }
            case 150:
            case 173:
                Core.tick(paramInt2, paramWidget);
                return;
            case 155: {
                // Type 155 plays a keyframe track: refs[2] is the short track, refs[1] an int
                // array with current values in 0 to 3 and the last applied values in 8 to 11, and
                // refs[0] the target. Nothing happens without a target.
                if (paramWidget.refs[0] == null) {
                    return;
                }
                short[] track = (short[]) paramWidget.refs[2];
                int[] values = (int[]) paramWidget.refs[1];
                int frame = paramInt1;
                short channels = track[1];
                short loop = track[5];
                int[] buffer = Core.sampleBuffer;
                // track[5] is the loop length, and clampIndex also treats it as the loop flag. The
                // time is wrapped into 0 to loop - 1; Java's % keeps the sign, so -3 with loop 10
                // gives -3 and then 7.
                if (loop != 0) {
                    int wrapped = paramInt1 % loop;
                    if (wrapped < 0) {
                        wrapped += loop;
                    }
                    frame = wrapped;
                }
                int key = Widgets.frameIndex(frame, track);
                readSamples(key, buffer, 0, track);
                // Mode 1 interpolates linearly: samples of the next key go to buffer slots 4 to 7,
                // and key times come from track[7 + key]. At the last key of a non-looping track
                // both keys clamp to the same index, the length is 0, and the key's own samples
                // stay.
                if (track[4] == 1) {
                    // interpolate between this key and the next one
                    readSamples(key + 1, buffer, 4, track);
                    int startKey = clampIndex(key, track);
                    int endKey = clampIndex(key + 1, track);
                    short start = track[7 + startKey];
                    int end = track[7 + endKey];
                    // When the next key wrapped back to the start, its time is moved one loop
                    // length later, and so is a frame that lies before it. With loop 100, keys at
                    // 90 and 10, and frame 5, the interval becomes 90 to 110 with the frame at
                    // 105.
                    if (startKey > endKey) {
                        if (frame < end) {
                            frame += loop;
                        }
                        end += loop;
                    }
                    int length = end - start;
                    if (length != 0) {
                        int half = length >> 1;
                        int absHalf = half;
                        if (half < 0) {
                            absHalf = -half;
                        }
                        int rounding = absHalf;
                        // Each channel becomes ((end - frame) * a + (frame - start) * b) / length,
                        // rounded. With start 0, end 10, frame 4, a 100 and b 200: mixed is 6 *
                        // 100 + 4 * 200 = 1400, and (1400 + 5) / 10 = 140.
                        for (int i8 = 0; i8 < channels; i8++) {
                            int mixed = (end - frame) * buffer[i8] + (frame - start) * buffer[4 + i8];
                            int bias;
                            // Integer division truncates toward zero, so negative sums get a bias
                            // of 1 - half instead of half. Both signs then round to nearest with
                            // halves going up: with length 10, 25 gives 3 and -25 gives -2.
                            if (mixed < 0) {
                                bias = -rounding + 1;
                            } else {
                                bias = rounding;
                            }
                            buffer[i8] = (mixed + bias) / length;
                        }
                    }
                }
                for (int i3 = 0; i3 < channels; i3++) {
                    values[i3] = buffer[i3];
                }
                if (paramWidget.refs[0] == null) {
                    return;
                }
                // The low byte of left records that the target has had its first applyTrack call
                // with false. It is set only once, so that call happens a single time per track
                // node.
                if ((byte) paramWidget.left == 0) {
                    Widgets.applyTrack(paramWidget.ints[0], false, paramWidget, (Block) paramWidget.refs[0]);
                    paramWidget.left = 1;
                }
                int changed;
                // After the first apply (height flag set), applyTrack(true) only runs when one of
                // the four current values differs from the copy in slots 8 to 11. All four slots
                // are compared whatever the channel count. The copy is refreshed right after
                // applying.
                if ((byte) paramWidget.height != 0) {
                    int i4 = 0;
                    while (true) {
                        if (i4 >= 4) {
                            changed = 0;
                            break;
                        }
                        if (((int[]) paramWidget.refs[1])[8 + i4] != ((int[]) paramWidget.refs[1])[i4]) {
                            changed = 1;
                            break;
                        }
                        i4++;
                    }
                } else {
                    changed = 1;
                }
                if (changed != 0) {
                    Widgets.applyTrack(paramWidget.ints[0], true, paramWidget, (Block) paramWidget.refs[0]);
                    for (int i4 = 0; i4 < 4; i4++) {
                        ((int[]) paramWidget.refs[1])[8 + i4] = ((int[]) paramWidget.refs[1])[0 + i4];
                    }
                    paramWidget.height = 1;
                }
                return;
            }
            case 163:
                // Type 163 is a sliding caption that runs while ints[1] is 2. For the first 2000
                // units it holds at x 2. After that it moves left one view width (refs[4]) per
                // 3520 units, starting from the right edge when value is set. With width 176,
                // value 0 and 3760 elapsed: 2 - 1760 * 176 / 3520 = -86.
                if (paramWidget.ints[1] == 2) {
                    short slide = 2;
                    paramWidget.ints[0] = paramWidget.ints[0] + paramInt2;
                    if (paramWidget.ints[0] >= 2000) {
                        short from = 2;
                        if (paramWidget.value != 0) {
                            from = Core.getWidth((Block) paramWidget.refs[4]);
                        }
                        slide = (short) (from - (paramWidget.ints[0] - 2000) * Core.getWidth((Block) paramWidget.refs[4]) / 3520);
                    }
                    // setSlide resets the clock to 2000 and sets value once the text has fully
                    // left the view, so the next pass starts at the right edge without the hold.
                    setSlide(slide, paramWidget);
                    Core.invalidate((Block) paramWidget.refs[4]);
                }
                return;
            case 171: {
                // Type 171 runs a scripted sequence whose step comes from Widgets.getStep on
                // refs[10].refs[0]. Most steps call Engine.nextStep and fall through into the next
                // if in the same tick, so steps 4 to 8 can finish in one call. sequence.value
                // records that a panel's startShow has already run.
                Block sequence = (Block) ((Block) paramWidget.refs[10]).refs[0];
                Block game = Engine.current();
                int step = Widgets.getStep(sequence);
                if (step == 2) {
                    Block panel = (Block) ((Block) game.refs[10]).refs[7];
                    if (sequence.value == 0) {
                        Core.startShow(panel);
                        sequence.value = 1;
                    }
                    if (isReady(panel)) {
                        Widgets.setVisible(true, panel);
                        Engine.nextStep(sequence);
                    }
                } else if (step == 4) {
                    // Step 4 refreshes both score entries and keeps the one with the larger
                    // ints[1] in refs[0], copying text between their refs[1] buffers with
                    // Widgets.copyText. refs[1] is then cleared.
                    Block scores = (Block) ((Block) game.refs[10]).refs[4];
                    Engine.refresh(0, (Block) scores.refs[0]);
                    Engine.refresh(0, (Block) scores.refs[1]);
                    if (((Block) scores.refs[1]).ints[1] > ((Block) scores.refs[0]).ints[1]) {
                        Widgets.copyText((CharBuffer) ((Block) scores.refs[0]).refs[1], (CharBuffer) ((Block) scores.refs[1]).refs[1]);
                        scores.refs[0] = null;
                        scores.refs[0] = scores.refs[1];
                        scores.refs[1] = null;
                    } else {
                        Widgets.copyText((CharBuffer) ((Block) scores.refs[1]).refs[1], (CharBuffer) ((Block) scores.refs[0]).refs[1]);
                        scores.refs[1] = null;
                    }
                    // Pass 0 assigns part 0 of the kept entry to the node at refs[10].refs[15].
                    // Pass 1 assigns part 1, if Core.isValid accepts it, to refs[1] of the node at
                    // refs[10].refs[12].
                    for (int b = 0; b < 2; b++) {
                        Block best = (Block) scores.refs[0];
                        Block current = Engine.current();
                        switch (b) {
                            case 0: {
                                Block target = (Block) ((Block) current.refs[10]).refs[15];
                                Core.assign(Core.getPart(0, best), target);
                                break;
                            }
                            case 1: {
                                Block target = (Block) ((Block) current.refs[10]).refs[12];
                                Block part = Core.getPart(1, (Block) ((Block) ((Block) Engine.current().refs[10]).refs[4]).refs[0]);
                                if (Core.isValid(part)) {
                                    Core.assign(part, (Block) target.refs[1]);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    step = Engine.nextStep(sequence);
                }
                if (step == 5) {
                    short setting;
                    // Step 5 reads the chosen setting from the height of refs[10].refs[8]; 2 there
                    // means the value from Engine.getDefaultSetting is used. The setting is
                    // applied only when it is neither 1 nor 2 and differs from getScore.
                    if ((setting = ((Block) ((Block) game.refs[10]).refs[8]).height) == 2) {
                        setting = Engine.getDefaultSetting();
                    }
                    if (setting != 2 && setting != 1 && setting != getScore()) {
                        Engine.applySetting(setting);
                    }
                    step = Engine.nextStep(sequence);
                }
                if (step == 6) {
                    Block panel = (Block) ((Block) game.refs[10]).refs[10];
                    if (sequence.value == 0) {
                        Core.startShow(panel);
                        sequence.value = 1;
                    }
                    if (isReady(panel)) {
                        Widgets.start(panel);
                        step = Engine.nextStep(sequence);
                    }
                }
                if (step == 7) {
                    hasItem(-74, (Block) ((Block) game.refs[10]).refs[5]);
                    step = Engine.nextStep(sequence);
                }
                if (step == 8) {
                    // Step 8 ends the script: the node is unregistered and the sequence reference
                    // is dropped, so later ticks would fail if this node stayed registered.
                    unregister(paramWidget);
                    ((Block) paramWidget.refs[10]).refs[0] = null;
                }
                return;
            }
            default:
                return;
        }
    }

    public static void destroy(Block paramWidget) {
        // Per-kind teardown. Child nodes are unparented with Core.setParent(null, ...), owned
        // resources go through Core.release, and nested nodes are destroyed recursively, with
        // slots nulled as they are freed. The argument must be non-null because its type is read
        // first, so slots passed here without a null check, such as refs[4] for type 55, must be
        // set.
        switch (paramWidget.type) {
            case 0:
                // Active type 0 nodes are also removed from the Vector in Core.root.refs[6];
                // inactive ones only drop refs[3]. Both clear value.
                if (Widgets.isActive(paramWidget)) {
                    ((Vector) Core.root.refs[6]).removeElement(paramWidget);
                    paramWidget.value = 0;
                    return;
                }
                paramWidget.refs[3] = null;
                paramWidget.value = 0;
                return;
            case 7:
                unregister(paramWidget);
                if (paramWidget.refs[2] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[2]);
                    paramWidget.refs[2] = null;
                }
                Core.release((Block) paramWidget.refs[1]);
                return;
            case 16:
            case 34:
            case 173:
                Core.detach(paramWidget);
                return;
            case 20:
                Core.release((Block) paramWidget.refs[0]);
                paramWidget.refs[0] = null;
                return;
            // The nested node in refs[15] is destroyed before clearSlot, so it must exist for type
            // 28; type 43 checks for it first.
            case 28:
                destroy((Block) paramWidget.refs[15]);
                paramWidget.refs[15] = null;
                clearSlot(paramWidget);
                return;
            case 29:
                Core.setParent(null, (Block) paramWidget.refs[5]);
                paramWidget.refs[5] = null;
                Core.release((Block) paramWidget.refs[4]);
                paramWidget.refs[4] = null;
                return;
            case 33:
                destroy((Block) paramWidget.refs[11]);
                paramWidget.refs[11] = null;
                destroy((Block) paramWidget.refs[10]);
                paramWidget.refs[10] = null;
                Core.detach(paramWidget);
                Engine.clear((Block) ((Block) Engine.current().refs[10]).refs[9]);
                return;
            case 43:
                if (paramWidget.refs[15] != null) {
                    destroy((Block) paramWidget.refs[15]);
                    paramWidget.refs[15] = null;
                }
                clearSlot(paramWidget);
                return;
            case 48:
            case 85:
            case 95:
                if (paramWidget.refs[2] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[2]);
                    paramWidget.refs[2] = null;
                }
                Core.release((Block) paramWidget.refs[1]);
                return;
            case 52:
            case 60:
            case 113:
            case 143:
            case 176:
                paramWidget.refs[13] = null;
                releaseResources(paramWidget);
                return;
            case 55:
                if (paramWidget.refs[7] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[7]);
                    paramWidget.refs[7] = null;
                }
                if (paramWidget.refs[10] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[10]);
                    paramWidget.refs[10] = null;
                }
                if (paramWidget.refs[11] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[11]);
                    paramWidget.refs[11] = null;
                }
                unregister(paramWidget);
                destroy((Block) paramWidget.refs[4]);
                paramWidget.refs[4] = null;
                if (paramWidget.refs[9] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[9]);
                    paramWidget.refs[9] = null;
                }
                if (paramWidget.refs[6] != null)
                    Core.release((Block) paramWidget.refs[6]);
                paramWidget.refs[12] = null;
                if (paramWidget.refs[2] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[2]);
                    paramWidget.refs[2] = null;
                }
                Core.release((Block) paramWidget.refs[5]);
                Core.release((Block) paramWidget.refs[1]);
                return;
            case 61: {
                paramWidget.refs[5] = null;
                paramWidget.refs[4] = null;
                paramWidget.refs[3] = null;
                paramWidget.refs[6] = null;
                paramWidget.refs[7] = null;
                Block widget = (Block) paramWidget.refs[8];
                if (widget != null) {
                    Core.stop(widget);
                    unregister(widget);
                }
                paramWidget.refs[8] = null;
                if (paramWidget.refs[2] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[2]);
                    paramWidget.refs[2] = null;
                }
                Core.release((Block) paramWidget.refs[1]);
                return;
            }
            case 64:
                if (paramWidget.refs[16] != null) {
                    Core.dispose((Block) paramWidget.refs[16]);
                    paramWidget.refs[16] = null;
                }
                destroy((Block) paramWidget.refs[13]);
                paramWidget.refs[13] = null;
                destroy((Block) paramWidget.refs[14]);
                paramWidget.refs[14] = null;
                // The value of refs[15] is kept in shorts[2] before that node is destroyed.
                paramWidget.shorts[2] = ((Block) paramWidget.refs[15]).value;
                destroy((Block) paramWidget.refs[15]);
                paramWidget.refs[15] = null;
                Engine.clear((Block) ((Block) Engine.current().refs[10]).refs[9]);
                Engine.removeNode(paramWidget);
                Core.post(9, (Block) ((Block) Engine.current().refs[10]).refs[12]);
                return;
            case 77:
            case 154:
                // The four nodes in refs[17] are unparented without null checks, and the array is
                // dropped afterwards. The twelve entries of refs[11] are destroyed only where
                // present.
                for (int b1 = 0; b1 < 4; b1++)
                    Core.setParent(null, ((Block[]) paramWidget.refs[17])[b1]);
                paramWidget.refs[17] = null;
                Core.release((Block) paramWidget.refs[14]);
                Core.setParent(null, (Block) paramWidget.refs[15]);
                paramWidget.refs[15] = null;
                if (paramWidget.refs[16] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[16]);
                    paramWidget.refs[16] = null;
                }
                for (int b2 = 0; b2 < 12; b2++) {
                    if (((Block[]) paramWidget.refs[11])[b2] != null) {
                        destroy(((Block[]) paramWidget.refs[11])[b2]);
                        ((Block[]) paramWidget.refs[11])[b2] = null;
                    }
                }
                paramWidget.refs[11] = null;
                if (paramWidget.refs[12] != null) {
                    destroy((Block) paramWidget.refs[12]);
                    paramWidget.refs[12] = null;
                }
                if (paramWidget.refs[9] != null)
                    Core.setParent(null, (Block) paramWidget.refs[9]);
                Core.release((Block) paramWidget.refs[13]);
                releasePanel(paramWidget);
                return;
            case 80:
                if (paramWidget.refs[15] != null) {
                    for (int b1 = 0; b1 < paramWidget.ints[6]; b1++)
                        ((Block[]) paramWidget.refs[15])[b1] = null;
                }
                paramWidget.refs[15] = null;
                paramWidget.ints[6] = 0;
                paramWidget.refs[16] = null;
                clearSlot(paramWidget);
                return;
            case 89:
                paramWidget.refs[3] = null;
                if (paramWidget.refs[2] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[2]);
                    paramWidget.refs[2] = null;
                }
                Core.release((Block) paramWidget.refs[1]);
                return;
            case 93: {
                Core.detach(paramWidget);
                // Type 93 tears down the shared node at current().refs[10].refs[12].refs[0] and
                // clears that slot. isReady for type 93 checks the same node.
                Block widget = (Block) ((Block) Engine.current().refs[10]).refs[12];
                destroy((Block) widget.refs[0]);
                if (widget.refs[0] != null) {
                    widget.refs[0] = null;
                }
                return;
            }
            case 96:
                releaseResources(paramWidget);
                return;
            case 98:
                if (paramWidget.refs[13] != null) {
                    destroy((Block) paramWidget.refs[13]);
                    paramWidget.refs[13] = null;
                }
                refreshState(paramWidget);
                return;
            case 102:
                if (paramWidget.refs[16] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[16]);
                    paramWidget.refs[16] = null;
                }
                if (paramWidget.refs[21] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[21]);
                    paramWidget.refs[21] = null;
                }
                for (int b = 0; b < 12; b++) {
                    if (paramWidget.refs[19] != null && ((Block[]) paramWidget.refs[19])[b] != null) {
                        Core.setParent(null, ((Block[]) paramWidget.refs[19])[b]);
                        ((Block[]) paramWidget.refs[19])[b] = null;
                    }
                    if (paramWidget.refs[22] != null && ((Block[]) paramWidget.refs[22])[b] != null) {
                        Core.setParent(null, ((Block[]) paramWidget.refs[22])[b]);
                        ((Block[]) paramWidget.refs[22])[b] = null;
                    }
                }
                paramWidget.refs[19] = null;
                paramWidget.refs[22] = null;
                if (paramWidget.refs[9] != null)
                    Core.setParent(null, (Block) paramWidget.refs[9]);
                Core.release((Block) paramWidget.refs[13]);
                releasePanel(paramWidget);
                return;
            case 103:
                Widgets.cleanup(paramWidget);
                refreshState(paramWidget);
                return;
            case 109:
                destroy((Block) paramWidget.refs[10]);
                paramWidget.refs[10] = null;
                Core.detach(paramWidget);
                Engine.clear((Block) ((Block) Engine.current().refs[10]).refs[9]);
                return;
            case 111:
                destroy((Block) paramWidget.refs[13]);
                paramWidget.refs[13] = null;
                Engine.removeNode(paramWidget);
                return;
            case 125:
                if (paramWidget.refs[2] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[2]);
                    paramWidget.refs[2] = null;
                }
                return;
            case 135:
                if (paramWidget.refs[19] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[19]);
                    paramWidget.refs[19] = null;
                }
                if (paramWidget.refs[13] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[13]);
                    Core.bindImage(null, (Block) paramWidget.refs[13]);
                    paramWidget.refs[13] = null;
                }
                if (paramWidget.refs[14] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[14]);
                    Core.bindImage(null, (Block) paramWidget.refs[14]);
                    paramWidget.refs[14] = null;
                }
                if (paramWidget.refs[16] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[16]);
                    paramWidget.refs[16] = null;
                }
                if (paramWidget.refs[2] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[2]);
                    paramWidget.refs[2] = null;
                }
                Core.release((Block) paramWidget.refs[1]);
                Core.release((Block) paramWidget.refs[4]);
                Core.release((Block) paramWidget.refs[5]);
                return;
            case 150:
                Engine.clear((Block) ((Block) Engine.current().refs[10]).refs[9]);
                Core.detach(paramWidget);
                return;
            case 157:
                Engine.removeNode(paramWidget);
                return;
            case 163:
                unregister(paramWidget);
                paramWidget.ints[1] = 0;
                paramWidget.refs[3] = null;
                if (paramWidget.refs[2] != null) {
                    Core.setParent(null, (Block) paramWidget.refs[2]);
                    paramWidget.refs[2] = null;
                }
                Core.release((Block) paramWidget.refs[1]);
                return;
            case 166:
                refreshState(paramWidget);
                return;
            case 174:
                releasePanel(paramWidget);
                return;
            case 175:
                clearSlot(paramWidget);
                return;
            default:
                clearSlot(paramWidget);
                return;
        }
    }

    /**
     * Smooths scrolling. Elapsed time gathers in ints[6], every 6 units give one step, and the
     * remainder is carried; a non-positive input counts as 1. With 3 carried and 14 elapsed: 17
     * gives 2 steps and 5 carried. In mode 1 (ints[3]) the target left moves by steps times the
     * direction in ints[2], within 0 and Engine.getMaxScroll.
     */
    public static void scrollStep(int paramInt, Block paramWidget) {
        if (paramInt <= 0)
            paramInt = 1;
        paramWidget.ints[6] = paramWidget.ints[6] + paramInt;
        int steps = paramWidget.ints[6] / 6;
        int rest = paramWidget.ints[6] % 6;
        paramWidget.ints[6] = rest;
        if (paramWidget.ints[3] == 1) {
            paramWidget.left = (short) Engine.clamp(paramWidget.left + steps * paramWidget.ints[2], 0, Engine.getMaxScroll(paramWidget));
        }
        // The shown position value moves toward the target left by up to one pixel per step and
        // never passes it, because an overshoot is snapped back to left.
        if (paramWidget.value != paramWidget.left) {
            int direction;
            if (paramWidget.left < paramWidget.value) {
                direction = -1;
            } else {
                direction = 1;
            }
            short s = (short) direction;
            paramWidget.value += s * steps;
            if (s > 0 && paramWidget.value > paramWidget.left || s < 0 && paramWidget.value < paramWidget.left) {
                paramWidget.value = paramWidget.left;
            }
        }
        // The clamped position is applied as a negative x offset to the content node in refs[8].
        paramWidget.value = (short) Engine.clamp(paramWidget.value, 0, Engine.getMaxScroll(paramWidget));
        Block content = (Block) paramWidget.refs[8];
        Engine.setPosition((short) -paramWidget.value, Core.getY((Block) paramWidget.refs[8]), content);
        if (paramWidget.refs[9] != null) {
            if (paramWidget.ints[3] == 1 || paramWidget.ints[3] == 2) {
                Block bar = (Block) paramWidget.refs[9];
                int max = Engine.getMaxScroll(paramWidget);
                short s;
                // Places the bar refs[9] in modes 1 and 2. With nothing to scroll it is centred
                // between height and offset; otherwise it moves linearly from offset at position 0
                // toward height at the maximum, minus the position and half the bar width. With
                // height 10, offset 150, max 100, position 50 and bar 20: 10 + 140 * 50 / 100 - 50
                // - 10 = 20.
                if (max == 0) {
                    s = (short) ((paramWidget.height + paramWidget.offset) / 2 - paramWidget.value - Core.getWidth((Block) paramWidget.refs[9]) / 2);
                } else {
                    s = (short) (paramWidget.height + (paramWidget.offset - paramWidget.height) * (max - paramWidget.value) / max
                            - paramWidget.value - Core.getWidth((Block) paramWidget.refs[9]) / 2);
                }
                // The bar is bottom-aligned inside the view refs[2]: its y is the view's box
                // height minus the bar's own.
                Engine.setPosition(s, (short) (Widgets.getBoxHeight((Block) paramWidget.refs[2]) - Widgets.getBoxHeight((Block) paramWidget.refs[9])), bar);
            }
            Block bar = (Block) paramWidget.refs[9];
            boolean bool = (paramWidget.ints[3] == 1 || paramWidget.ints[3] == 2) ? true : false;
            Widgets.setVisible(bool, bar);
        }
        // Mode 3 keeps a selection frame around item refs[12][ints[4]]. Its geometry is copied
        // into width, top, span and mark, which then serve as the frame rectangle.
        if (paramWidget.ints[3] == 3) {
            paramWidget.width = Core.getWidth(((Block[]) paramWidget.refs[12])[paramWidget.ints[4]]);
            paramWidget.top = Widgets.getBoxHeight(((Block[]) paramWidget.refs[12])[paramWidget.ints[4]]);
            paramWidget.span = Engine.getX(((Block[]) paramWidget.refs[12])[paramWidget.ints[4]]);
            paramWidget.mark = Core.getY(((Block[]) paramWidget.refs[12])[paramWidget.ints[4]]);
            int arrows = 0;
            // Arrow mode 0 shows both arrows. 2 hides the left arrow when canMove(1) fails, and 1
            // hides the right arrow when canMove(0) fails; the later test wins when both fail.
            if (!canMove(1, paramWidget))
                arrows = 2;
            if (!canMove(0, paramWidget))
                arrows = 1;
            Block model = Engine.getModel((Block) ((Block) Engine.current().refs[10]).refs[11]);
            boolean owned = Engine.isOwned(Core.getItem(Widgets.getSelection(paramWidget), model));
            Block marker = (Block) paramWidget.refs[4];
            // marker is the frame node refs[4]; its value becomes 1 when the selected item is not
            // owned.
            marker.value = (short) (!owned ? 1 : 0);
            Block marker2 = (Block) paramWidget.refs[4];
            int settled;
            if (Engine.getX(((Block[]) paramWidget.refs[12])[paramWidget.ints[4]]) == paramWidget.span
                    && Core.getY(((Block[]) paramWidget.refs[12])[paramWidget.ints[4]]) == paramWidget.mark
                    && Core.getWidth(((Block[]) paramWidget.refs[12])[paramWidget.ints[4]]) == paramWidget.width
                    && Widgets.getBoxHeight(((Block[]) paramWidget.refs[12])[paramWidget.ints[4]]) == paramWidget.top) {
                settled = 1;
            } else {
                settled = 0;
            }
            marker2.height = (short) settled;
            Block frame = (Block) paramWidget.refs[4];
            // Screen-space frame rectangle: x is the cached item x minus the scroll position, and
            // y is the item y plus the content's y.
            short s = (short) (paramWidget.span - paramWidget.value - 0);
            short s1 = (short) (paramWidget.mark + Core.getY((Block) paramWidget.refs[8]) - 0);
            short s2 = (short) (paramWidget.width + 0);
            short s3 = (short) (paramWidget.top + 0);
            if (frame.ints[0] == 1) {
                short arrowY = s1;
                Block parent = Engine.getParent((Block) frame.refs[2]);
                // When the frame's parent is scrolled so that the frame top would be above 0, the
                // arrows are pinned to the visible top instead.
                if (Core.getY(parent) + s1 < 0) {
                    arrowY = (short) (-Core.getY(parent) + Core.getY((Block) frame.refs[2]));
                }
                Block leftArrow = (Block) frame.refs[3];
                Engine.setPosition((short) (s - Core.getWidth((Block) frame.refs[3]) + 3), arrowY, leftArrow);
                Engine.setPosition((short) (s + s2 + 0), arrowY, (Block) frame.refs[4]);
                switch (arrows) {
                    case 0:
                        Widgets.setVisible(true, (Block) frame.refs[3]);
                        Widgets.setVisible(true, (Block) frame.refs[4]);
                        break;
                    case 1:
                        Widgets.setVisible(true, (Block) frame.refs[3]);
                        Widgets.setVisible(false, (Block) frame.refs[4]);
                        break;
                    case 2:
                        Widgets.setVisible(false, (Block) frame.refs[3]);
                        Widgets.setVisible(true, (Block) frame.refs[4]);
                        break;
                    default:
                        break;
                }
                for (int b3 = 0; b3 < 8; b3++)
                    Widgets.update(((Block[]) frame.refs[7])[b3]);
                // the eight border pieces: three on top, one on each side, three at the bottom
                Engine.setPosition(s, s1, ((Block[]) frame.refs[7])[0]);
                Block piece1 = ((Block[]) frame.refs[7])[1];
                Engine.setPosition((short) (s + Core.getWidth(((Block[]) frame.refs[7])[0])), s1, piece1);
                Block piece1Size = ((Block[]) frame.refs[7])[1];
                // The top middle piece stretches between the two top corners. A frame 100 wide
                // with corners 8 wide gets a middle 84 wide. The side pieces below stretch the
                // same way vertically between the corner rows.
                setOffset((short) (s2 - Core.getWidth(((Block[]) frame.refs[7])[0]) - Core.getWidth(((Block[]) frame.refs[7])[2])),
                        Widgets.getBoxHeight(((Block[]) frame.refs[7])[1]), piece1Size);
                Block piece2 = ((Block[]) frame.refs[7])[2];
                Engine.setPosition((short) (s + Core.getWidth(((Block[]) frame.refs[7])[0]) + Core.getWidth(((Block[]) frame.refs[7])[1])), s1, piece2);
                Block piece3 = ((Block[]) frame.refs[7])[3];
                Engine.setPosition(s, (short) (s1 + Widgets.getBoxHeight(((Block[]) frame.refs[7])[0])), piece3);
                Block piece3Size = ((Block[]) frame.refs[7])[3];
                setOffset(Core.getWidth(((Block[]) frame.refs[7])[3]),
                        (short) (s3 - Widgets.getBoxHeight(((Block[]) frame.refs[7])[0]) - Widgets.getBoxHeight(((Block[]) frame.refs[7])[7])), piece3Size);
                Block piece4 = ((Block[]) frame.refs[7])[4];
                Engine.setPosition((short) (s + s2 - Core.getWidth(((Block[]) frame.refs[7])[4])),
                        (short) (s1 + Widgets.getBoxHeight(((Block[]) frame.refs[7])[2])), piece4);
                Block piece4Size = ((Block[]) frame.refs[7])[4];
                setOffset(Core.getWidth(((Block[]) frame.refs[7])[4]),
                        (short) (s3 - Widgets.getBoxHeight(((Block[]) frame.refs[7])[2]) - Widgets.getBoxHeight(((Block[]) frame.refs[7])[7])), piece4Size);
                Block piece5 = ((Block[]) frame.refs[7])[5];
                Engine.setPosition(s, (short) (s1 + Widgets.getBoxHeight(((Block[]) frame.refs[7])[0]) + Widgets.getBoxHeight(((Block[]) frame.refs[7])[3])), piece5);
                Block piece6 = ((Block[]) frame.refs[7])[6];
                Engine.setPosition((short) (s + Core.getWidth(((Block[]) frame.refs[7])[5])),
                        (short) (s1 + Widgets.getBoxHeight(((Block[]) frame.refs[7])[0]) + Widgets.getBoxHeight(((Block[]) frame.refs[7])[3])), piece6);
                Block piece6Size = ((Block[]) frame.refs[7])[6];
                setOffset((short) (s2 - Core.getWidth(((Block[]) frame.refs[7])[5]) - Core.getWidth(((Block[]) frame.refs[7])[7])),
                        Widgets.getBoxHeight(((Block[]) frame.refs[7])[6]), piece6Size);
                Block piece7 = ((Block[]) frame.refs[7])[7];
                Engine.setPosition((short) (s + Core.getWidth(((Block[]) frame.refs[7])[5]) + Core.getWidth(((Block[]) frame.refs[7])[6])),
                        (short) (s1 + Widgets.getBoxHeight(((Block[]) frame.refs[7])[0]) + Widgets.getBoxHeight(((Block[]) frame.refs[7])[3])), piece7);
                Widgets.update((Block) frame.refs[5]);
                int badge;
                // frame is the same node as marker, whose value was set to !owned above, so the
                // badge ends up visible exactly when the item is not owned.
                if (!owned && frame.value != 0) {
                    badge = 1;
                } else {
                    badge = 0;
                }
                frame.value = (short) badge;
                Widgets.setVisible(frame.value != 0, (Block) frame.refs[5]);
                // The badge sits 13 pixels plus the arrow height above the frame bottom, but not
                // above the arrow's lower edge, and 11 pixels left of the frame, not past x 0.
                short badgeY = (short) (s1 + s3 - (Widgets.getBoxHeight((Block) frame.refs[3]) + 13));
                if (badgeY < (short) (s1 + Widgets.getBoxHeight((Block) frame.refs[3]))) {
                    badgeY = (short) (s1 + Widgets.getBoxHeight((Block) frame.refs[3]));
                }
                short badgeX = (short) (s - 11);
                if (badgeX < 0) {
                    badgeX = 0;
                }
                Engine.setPosition(badgeX, badgeY, (Block) frame.refs[5]);
                Block lock = (Block) frame.refs[6];
                // The lock icon shares the badge's parent, so both use the same coordinates.
                Core.setParent(Engine.getParent((Block) frame.refs[5]), lock);
                Widgets.update((Block) frame.refs[6]);
                Block lock2 = (Block) frame.refs[6];
                // The lock shows only for an owned item whose frame has settled (frame.height was
                // set from the settled test) and whose refs[8] counter is 0. It is centred in the
                // frame.
                boolean showLock = frame.height != 0 && owned && ((Block) frame.refs[8]).ints[2] == 0;
                Widgets.setVisible(showLock, lock2);
                Block lock3 = (Block) frame.refs[6];
                Engine.setPosition((short) (s + (s2 - Core.getWidth((Block) frame.refs[6])) / 2),
                        (short) (s1 + (s3 - Widgets.getBoxHeight((Block) frame.refs[6])) / 2), lock3);
            }
            Widgets.update((Block) frame.refs[2]);
        }
        Core.invalidate((Block) paramWidget.refs[2]);
    }

    public static CharBuffer readAppPropertyKey(CharBuffer paramCharBuffer, Block paramWidget) {
        // Builds a property key by appending the given chars to a buffer holding the fixed prefix,
        // returning what Widgets.append gives back.
        CharBuffer charBuffer = Core.fromString("MG_BUYURI_");
        return Widgets.append(paramCharBuffer.chars, charBuffer);
    }

    /**
     * Rebuilds a caption from text templates. Type 75 shows message 13 or 12, depending on whether
     * the selected model item is owned, followed by the selection number. Type 103 fills templates
     * 8 or 9. Other types pick templates 15 to 19 from the state of the owner in refs[13].
     */
    public static void updateCaption(Block paramWidget) {
        short kind = paramWidget.type;
        if (kind != 75) {
            if (kind != 103) {
                Block caption = (Block) paramWidget.refs[12];
                unregister(caption);
                Widgets.setWrap(false, caption);
                if (((Block) paramWidget.refs[13]).shorts[2] == 0) {
                    CharBuffer charBuffer = new CharBuffer((CharBuffer) Core.getElement(17, (Block) paramWidget.refs[6]));
                    int index = ((Block) paramWidget.refs[13]).ints[0];
                    // Widgets.replaceNext handles one placeholder per call, so the empty loop
                    // repeats it until none is left. The other while loops here work the same way.
                    while (Widgets.replaceNext(charBuffer, index)) {}
                    Block model = (Block) ((Block) Engine.current().refs[10]).refs[11];
                    // When the model flags this index, a space and name 76 + index are appended;
                    // index 2 therefore appends name 78.
                    if (hasFlag(((Block) paramWidget.refs[13]).ints[0], model)) {
                        Widgets.append(Core.fromString(" ").chars, charBuffer);
                        Widgets.append(Widgets.getName(76 + ((Block) paramWidget.refs[13]).ints[0]).chars, charBuffer);
                    }
                    Engine.showText(charBuffer, (Block) paramWidget.refs[12]);
                    return;
                }
                Block owner = (Block) paramWidget.refs[13];
                // For an owner in expanded mode (shorts[2] set), the state in ints[2] of its
                // current entry in refs[11] picks the text. State 1 uses template 15 with labels
                // for the primary index, or template 18 when Core.findPrimary returns -1. State 2
                // uses template 16 with tags or template 19 the same way.
                if (owner.shorts[2] != 0 && ((Block[]) owner.refs[11])[owner.ints[0]].ints[2] == 1) {
                    int primary = Core.findPrimary((Block) paramWidget.refs[13]);
                    if (primary != -1) {
                        CharBuffer charBuffer = new CharBuffer((CharBuffer) Core.getElement(15, (Block) paramWidget.refs[6]));
                        while (tryAppendLabel(charBuffer, primary)) {}
                        Engine.showText(charBuffer, (Block) paramWidget.refs[12]);
                        return;
                    }
                    CharBuffer charBuffer = new CharBuffer((CharBuffer) Core.getElement(18, (Block) paramWidget.refs[6]));
                    int index = ((Block) paramWidget.refs[13]).ints[0];
                    while (Widgets.replaceNext(charBuffer, index)) {}
                    Engine.showText(charBuffer, (Block) paramWidget.refs[12]);
                    return;
                }
                Block owner2 = (Block) paramWidget.refs[13];
                if (owner2.shorts[2] != 0 && ((Block[]) owner2.refs[11])[owner2.ints[0]].ints[2] == 2) {
                    int secondary = Engine.findSecondary((Block) paramWidget.refs[13]);
                    if (secondary != -1) {
                        CharBuffer charBuffer = new CharBuffer((CharBuffer) Core.getElement(16, (Block) paramWidget.refs[6]));
                        while (replaceTag(charBuffer, secondary)) {}
                        Engine.showText(charBuffer, (Block) paramWidget.refs[12]);
                        return;
                    }
                    CharBuffer charBuffer = new CharBuffer((CharBuffer) Core.getElement(19, (Block) paramWidget.refs[6]));
                    int index = ((Block) paramWidget.refs[13]).ints[0];
                    while (Widgets.replaceNext(charBuffer, index)) {}
                    Engine.showText(charBuffer, (Block) paramWidget.refs[12]);
                }
                return;
            }
            int index = ((Block) paramWidget.refs[15]).ints[2];
            Block caption = (Block) paramWidget.refs[12];
            unregister(caption);
            Widgets.setWrap(false, caption);
            // Type 103 captions only change while refs[10].value is 0. A child whose mark byte is
            // 7 gets the fixed template 9; others get template 8 with labels.
            if (((Block) paramWidget.refs[10]).value == 0) {
                if ((byte) Core.getChild(index, (Block) paramWidget.refs[15]).mark != 7) {
                    CharBuffer charBuffer = new CharBuffer((CharBuffer) Core.getElement(8, (Block) paramWidget.refs[6]));
                    while (tryAppendLabel(charBuffer, index)) {}
                    Engine.showText(charBuffer, (Block) paramWidget.refs[12]);
                    return;
                }
                Engine.showText(new CharBuffer((CharBuffer) Core.getElement(9, (Block) paramWidget.refs[6])), (Block) paramWidget.refs[12]);
            }
            return;
        }
        int selection = Widgets.getSelection((Block) paramWidget.refs[2]);
        if (Engine.isOwned(Core.getItem(selection, Engine.getModel((Block) ((Block) Engine.current().refs[10]).refs[11])))) {
            CharBuffer charBuffer = new CharBuffer(Widgets.getMessage(13, paramWidget));
            Core.appendNumber(charBuffer, selection);
            Engine.showText(charBuffer, (Block) paramWidget.refs[3]);
            return;
        }
        CharBuffer charBuffer = new CharBuffer(Widgets.getMessage(12, paramWidget));
        Core.appendNumber(charBuffer, selection);
        Engine.showText(charBuffer, (Block) paramWidget.refs[3]);
    }

    public static short[] makePair(short paramShort1, short paramShort2) {
        // Two-element array {paramShort1, paramShort2}.
        short[] arrayOfShort = new short[2];
        arrayOfShort[0] = paramShort1;
        arrayOfShort[1] = paramShort2;
        return arrayOfShort;
    }

    // Splits the text into lines that fit the widget width, or measures it as a single line.
    public static void layoutText(Block paramWidget) {
        // Single-line mode (span 0) reports one line. When mark is 0, trailing spaces (32) and
        // code 29 are cut from the length in ints[0]. The measured width is stored as a
        // one-element array in refs[5]. A null text resets the length to 0 and skips measuring; a
        // missing font leaves refs[5] as it was.
        if (paramWidget.span == 0) {
            paramWidget.shorts[1] = 1;
            CharBuffer charBuffer = (CharBuffer) paramWidget.refs[3];
            int i = paramWidget.ints[0];
            if (charBuffer != null && paramWidget.refs[2] != null) {
                if (paramWidget.mark == 0) {
                    for (; i > 0 && (charBuffer.chars[i - 1] == 32 || charBuffer.chars[i - 1] == 29); i--) {}
                    paramWidget.ints[0] = i;
                }
                short[] arrayOfShort = new short[1];
                arrayOfShort[0] = (short) Engine.measureRange(charBuffer, 0, i, true, (Block) paramWidget.refs[2]);
                paramWidget.refs[5] = arrayOfShort;
            } else if (charBuffer == null) {
                paramWidget.ints[0] = 0;
                return;
            }
            return;
        }
        short width = Core.getWidth(paramWidget);
        Block font = (Block) paramWidget.refs[2];
        // Wrapping needs a non-zero width and a font; without them the previous layout stays.
        if (width != 0 && font != null) {
            // Line table with three ints per line, built through setIntAt, Widgets.setLineEnd and
            // direct writes of the width into slot 2, then copied into the node's arrays at the
            // end.
            Block lines = new Block(192, 192, 51);
            CharBuffer text = (CharBuffer) paramWidget.refs[3];
            short lineCount = 1;
            // The break candidate's strength is kept in breakLevel, where lower is stronger: 4
            // none, 3 a class 0x20 character, 2 a class 4 character before a class 2 one, 1 a
            // class 8 (space-like) character, and 0 a forced newline (class 0x10). A new candidate
            // only replaces one of equal or weaker level, so the last break of the strongest kind
            // on the line wins.
            int breakLevel = 4;
            short breakPos = -1;
            int lineWidth = 0;
            int breakWidth = 0;
            int crlf = 0;
            short skip = 0;
            Engine.ensureCapacity(lines, 2);
            setIntAt(lines, 0, 0);
            short pos = 0;
            short first = text.chars[0];
            short next = first;
            int nextClass = Widgets.charClass(first);
            if (first == 0) {
                Widgets.setLineEnd(lines, 0, 0);
                setIntAt(lines, 1, 1);
                lineCount = 2;
            }
            while (next != 0) {
                short current = next;
                int currentClass = nextClass;
                short following = text.chars[pos + 1];
                next = following;
                nextClass = Widgets.charClass(following);
                int fits = 1;
                // Overflow is tested with the trailing-edge width of the character. A character
                // that lands exactly on the width only fits when the next one is space-like (class
                // 8), because that space can be dropped at the break.
                int widthWithChar = lineWidth + measureCharWidth(current, lineWidth == 0, true, font);
                if (widthWithChar > width) {
                    fits = 0;
                } else if (widthWithChar == width) {
                    fits = (nextClass & 8) != 0 ? 1 : 0;
                }
                lineWidth += measureCharWidth(current, lineWidth == 0, false, font);
                int isBreak = 0;
                // For CR followed by LF, only a flag is set at the CR. The LF then makes a forced
                // break that skips both characters.
                if (current == 13 && following == 10) {
                    crlf = 1;
                } else {
                    if ((currentClass & 0x10) != 0) {
                        short newlineLength = (short) (1 + (crlf != 0 ? 1 : 0));
                        // A newline right after a space break extends the same skip. For example
                        // "a \n" removes the space and the newline together instead of leaving an
                        // empty line.
                        if (breakLevel == 1 && breakPos == pos - newlineLength) {
                            skip += newlineLength;
                        } else {
                            skip = newlineLength;
                        }
                        breakLevel = 0;
                        isBreak = 1;
                    } else if (breakLevel >= 1 && (currentClass & 8) != 0) {
                        // a soft hyphen only breaks where the line is full
                        if (current != 173 || fits != 0) {
                            int skipped = 1;
                            // A soft hyphen (173) stays at the end of the line, so it skips 0
                            // characters; a space skips 1. A space right after a previous space
                            // break adds to that skip.
                            if (current == 173) {
                                skipped = 0;
                            }
                            if (breakLevel == 1 && breakPos == pos - 1) {
                                skip += skipped;
                            } else {
                                skip = (short) skipped;
                            }
                            breakLevel = 1;
                            isBreak = 1;
                        }
                    } else if (breakLevel >= 3 && (currentClass & 0x20) != 0) {
                        breakLevel = 3;
                        skip = 1;
                        isBreak = 1;
                    }
                    if (fits != 0) {
                        // Only while the line still fits can a class 4 character before a class 2
                        // one be a break with no skipped characters. The end of the text closes
                        // the last line with a break at its final character.
                        if (breakLevel >= 2 && (currentClass & 4) != 0 && (nextClass & 2) != 0) {
                            breakLevel = 2;
                            skip = 0;
                            isBreak = 1;
                        }
                        if (breakLevel != 0 && following == 0) {
                            breakLevel = 0;
                            if (isBreak == 0) {
                                skip = 0;
                            }
                            isBreak = 1;
                        }
                    } else if (breakLevel == 4) {
                        breakPos = (short) (pos - 1);
                        breakWidth = lineWidth - measureCharWidth(current, lineWidth == 0, false, font);
                    }
                    if (isBreak != 0) {
                        breakPos = pos;
                        breakWidth = lineWidth;
                    }
                    // Commits a line at a forced break or on overflow. Scanning rewinds to the
                    // break, and breakPos steps back over the skipped characters, removing their
                    // widths. For "ab cd" broken at the space (position 2, skip 1), the line ends
                    // at index 1 and the next starts at 3.
                    if (breakLevel == 0 || fits == 0) {
                        pos = breakPos;
                        short breakChar = text.chars[breakPos];
                        while (pos - skip < breakPos) {
                            breakWidth = breakWidth - measureCharWidth(breakChar, breakWidth == 0, false, font);
                            breakPos--;
                            if (breakPos >= 0) {
                                breakChar = text.chars[breakPos];
                            }
                        }
                        // For a line with more than one character, the last character's width is
                        // redone with the trailing-edge metric, so the stored width matches the
                        // visible end.
                        if (breakPos > Engine.getLineStart(lines, lineCount - 1)) {
                            int trimmed = breakWidth - measureCharWidth(breakChar, breakWidth == 0, false, font);
                            breakWidth = trimmed + measureCharWidth(breakChar, trimmed == 0, true, font);
                        }
                        Engine.ensureCapacity(lines, lineCount + 1);
                        ((int[]) lines.refs[0])[(lineCount - 1) * 3 + 2] = breakWidth;
                        Widgets.setLineEnd(lines, lineCount - 1, breakPos);
                        setIntAt(lines, lineCount, pos + 1);
                        lineCount++;
                        // The look-ahead is reloaded from the rewound position, because pos++
                        // below continues scanning right after the break.
                        nextClass = Widgets.charClass(next = text.chars[pos + 1]);
                        breakPos = -1;
                        lineWidth = 0;
                        crlf = 0;
                        breakLevel = 4;
                        skip = 0;
                    }
                }
                pos++;
            }
            // A closing record starts at the end of the text with line end -1; its width slot
            // stays unused.
            Engine.ensureCapacity(lines, lineCount + 1);
            setIntAt(lines, lineCount, pos);
            Widgets.setLineEnd(lines, lineCount, -1);
            int last = lineCount - 1;
            int[] arrayOfInt = new int[last + 1];
            for (int i5 = 0; i5 <= last; i5++) {
                // Each int packs the line start into the low 16 bits and slot 1 of the line record
                // into the high 16 bits. The second statement masks the sign-extended short, so a
                // start above 32767 still keeps only its 16 bits.
                arrayOfInt[i5] = arrayOfInt[i5] & ~0xffff | (short) Engine.getLineStart(lines, i5);
                int packed = arrayOfInt[i5] & 0xffff | ((int[]) lines.refs[0])[i5 * 3 + 1] << 16;
                arrayOfInt[i5] = packed;
            }
            short[] arrayOfShort = new short[last];
            for (int i5 = 0; i5 < last; i5++) {
                arrayOfShort[i5] = (short) ((int[]) lines.refs[0])[i5 * 3 + 2];
            }
            paramWidget.refs[4] = arrayOfInt;
            paramWidget.refs[5] = arrayOfShort;
            paramWidget.shorts[2] = width;
            // The height is lines times line height, minus one line spacing, plus the font
            // padding. Three lines at height 14 with spacing 2 and padding 1 give 42 - 2 + 1 = 41.
            paramWidget.shorts[1] = (short) last;
            setOffset(width, (short) (last * Core.getLineHeight(paramWidget) - Core.getLineSpacing(paramWidget) + Core.getFontPadding((Block) paramWidget.refs[2])), paramWidget);
        }
    }

    public static Object readObject(byte paramByte, boolean paramBoolean1, boolean paramBoolean2, Block paramWidget) {
        // Each object starts with a short reference: 0 means a new object follows, 1 is null, and
        // n of 2 or more points back to object n - 2. With paramBoolean1 the type byte of a new
        // object is read from the stream; otherwise the given byte is used.
        short ref = Engine.readShort(paramWidget);
        Object result;
        if (ref == 0) {
            if (paramBoolean1)
                paramByte = Core.readByte(paramWidget);
            // The slot is reserved before the contents are read, so nested objects (such as the
            // table inside type 51) take later slots. Slots are numbered in the order objects
            // start. The slot is filled only after the object is complete.
            int i = paramWidget.ints[2];
            paramWidget.ints[2] = i + 1;
            Object[] objects = (Object[]) paramWidget.refs[4];
            switch (paramByte) {
                case -4:
                    result = new Short(Engine.readShort(paramWidget));
                    break;
                case -3:
                    result = new Byte(Core.readByte(paramWidget));
                    break;
                case -2:
                    result = new Boolean(Widgets.readBoolean(paramWidget));
                    break;
                case 5:
                    result = new Integer(Engine.readInt(paramWidget));
                    break;
                case 20: {
                    short[] triple = new short[3];
                    Widgets.readInto(paramWidget, triple);
                    result = triple;
                    break;
                }
                case 33:
                    // Type 33 reads a count n and then n * 3 + 4 bytes.
                    result = Widgets.readBytes(Engine.readShort(paramWidget) * 3 + 4, paramWidget);
                    break;
                case 35: {
                    CharBuffer charBuffer = new CharBuffer();
                    short length = Engine.readShort(paramWidget);
                    charBuffer.chars = null;
                    charBuffer.chars = Widgets.readShorts(length, paramWidget);
                    result = charBuffer;
                    break;
                }
                case 36: {
                    Block block = new Block(170);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 37: {
                    Block block = new Block(94);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 43: {
                    Block block = new Block(120);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                // Type 51 holds a glyph key table read as type 52 without its own type byte, one
                // int that is read and dropped, and a 17-byte header. When the first header byte
                // is above 3, it also holds a count in value and that many int-array objects in
                // refs[1].
                case 51: {
                    Block block = new Block(15);
                    short[] shortArray = (short[]) readObject((byte) 52, false, false, paramWidget);
                    block.refs[2] = shortArray;
                    Engine.readInt(paramWidget);
                    byte[] arrayOfByte = Widgets.readBytes(17, paramWidget);
                    block.refs[0] = arrayOfByte;
                    if (((byte[]) block.refs[0])[0] > 3) {
                        block.value = Engine.readShort(paramWidget);
                        if (block.value > 0) {
                            block.refs[1] = new int[block.value][];
                        }
                        for (int i2 = 0; i2 < block.value; i2++) {
                            ((int[][]) block.refs[1])[i2] = (int[]) readObject((byte) -89, false, false, paramWidget);
                        }
                    }
                    result = block;
                    break;
                }
                case 52:
                    // Type 52 reads n entries of eight shorts each, the stride findKeyIndex and
                    // glyphAdvance expect.
                    result = Widgets.readShorts(Engine.readShort(paramWidget) << 3, paramWidget);
                    break;
                case 53: {
                    Block block = new Block(122);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 68: {
                    Block block = new Block(74);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 71: {
                    Block block = new Block(100);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 76: {
                    Block block = new Block(117);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 83: {
                    Block block = new Block(25);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 85: {
                    Block block = new Block(68);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 88: {
                    Block block = new Block(155);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 89:
                    result = Widgets.readShorts(Engine.readShort(paramWidget), paramWidget);
                    break;
                case 90: {
                    Block block = new Block(2);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 91: {
                    Block block = new Block(169);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 93: {
                    Block block = new Block(51);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 96: {
                    Block block = new Block(27);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 97: {
                    Block block = new Block(24);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                case 98: {
                    Block block = new Block(167);
                    Engine.readInto(paramWidget, block);
                    result = block;
                    break;
                }
                default:
                    // Unknown types yield null but still use up the reserved slot, so later
                    // indexes stay aligned.
                    result = null;
                    break;
            }
            objects[i] = result;
        } else if (ref == 1) {
            result = null;
        } else {
            // back reference into the tables already read
            short index = (short) (ref - 2);
            int count = paramWidget.ints[5];
            for (int b = 0; b < count; b++) {
                Block table = ((Block[]) paramWidget.refs[2])[b];
                if (table != null) {
                    if (index < table.ints[3]) {
                        return ((Object[]) table.refs[3])[index];
                    }
                    index -= table.ints[3];
                }
            }
            if (index < paramWidget.ints[4]) {
                result = ((Object[]) paramWidget.refs[4])[index];
            } else {
                result = null;
            }
        }
        return result;
    }

    public static void format(CharBuffer paramCharBuffer, int paramInt, Block paramWidget) {
        // Formats paramInt into the buffer through Core.formatInto with 6 as the third argument.
        Core.formatInto(paramCharBuffer, paramInt, 6, paramWidget);
    }

    public static boolean isReady(Block paramWidget) {
        // Recursive readiness check. Leaves (type 0) are ready when the low byte of value is 6;
        // other kinds are ready when their required parts are. Slots used without a null check
        // must be set, or the recursion throws. The default requires a non-null, ready refs[5].
        switch (paramWidget.type) {
            case 0:
                if ((byte) paramWidget.value == 6)
                    return true;
                return false;
            case 4:
                if (paramWidget.refs[0] != null && isReady((Block) paramWidget.refs[0]))
                    return true;
                return false;
            case 7:
            case 48:
            case 61:
            case 85:
            case 89:
            case 95:
            case 163:
                return isReady((Block) paramWidget.refs[1]);
            case 16:
            case 34:
            case 150:
            case 173: {
                Block widget = (Block) paramWidget.refs[5];
                if (widget != null && isReady(widget))
                    return true;
                return false;
            }
            case 20:
                return isReady((Block) paramWidget.refs[0]);
            case 28:
                if (isReady((Block) paramWidget.refs[15])) {
                    Block widget = (Block) paramWidget.refs[5];
                    if (widget != null && isReady(widget))
                        return true;
                }
                return false;
            case 33: {
                Block widget = (Block) paramWidget.refs[5];
                if (widget != null && isReady(widget) && isReady((Block) paramWidget.refs[11]) && isReady((Block) paramWidget.refs[10]))
                    return true;
                return false;
            }
            case 39: {
                Block widget = (Block) paramWidget.refs[0];
                if (widget != null && isReady(widget))
                    return true;
                return false;
            }
            case 43:
                if (isReady((Block) paramWidget.refs[15])) {
                    Block widget = (Block) paramWidget.refs[5];
                    if (widget != null && isReady(widget))
                        return true;
                }
                return false;
            case 55:
                if (isReady((Block) paramWidget.refs[1]) && isReady((Block) paramWidget.refs[4]))
                    return true;
                return false;
            case 64:
                // Type 64 needs its three standard children, its refs[5] and the nodes in
                // refs[13], refs[14] and refs[15] to be ready.
                if (childrenReady(paramWidget) && isReady((Block) paramWidget.refs[13]) && isReady((Block) paramWidget.refs[14])
                        && isReady((Block) paramWidget.refs[15]))
                    return true;
                return false;
            case 77:
            case 154:
                if (Widgets.isIdle(paramWidget) && isReady((Block) paramWidget.refs[12]) && isReady((Block) paramWidget.refs[13]))
                    return true;
                return false;
            case 93:
                if (isReady((Block) ((Block) ((Block) Engine.current().refs[10]).refs[12]).refs[0])) {
                    Block widget = (Block) paramWidget.refs[5];
                    if (widget != null && isReady(widget))
                        return true;
                }
                return false;
            case 98:
                if (isReady((Block) paramWidget.refs[13]) && childrenReady(paramWidget))
                    return true;
                return false;
            case 102:
            case 174:
                return Widgets.isIdle(paramWidget);
            case 103:
            case 157:
            case 166:
                return childrenReady(paramWidget);
            case 109:
                if (isReady((Block) paramWidget.refs[10])) {
                    Block widget = (Block) paramWidget.refs[5];
                    if (widget != null && isReady(widget))
                        return true;
                }
                return false;
            case 111:
                if (childrenReady(paramWidget) && isReady((Block) paramWidget.refs[13]))
                    return true;
                return false;
            case 145: {
                Block widget = (Block) paramWidget.refs[0];
                if (widget != null && isReady(widget))
                    return true;
                return false;
            }
            default: {
                Block widget = (Block) paramWidget.refs[5];
                if (widget != null && isReady(widget))
                    return true;
                return false;
            }
        }
    }

    public static boolean hasSelection(Block paramWidget) {
        if (paramWidget.ints[4] != 0)
            return true;
        return false;
    }

    public static void open(Block paramWidget) {
        // Per-kind opening. Dialog kinds set their buttons, show themselves and enter state 1,
        // which advanceState then watches. Some kinds only open on screens 27 and 28 or only once.
        switch (paramWidget.type) {
            case 49:
                Widgets.setVisible(true, (Block) paramWidget.refs[5]);
                setButtons(4, 0, 8, -14, paramWidget);
                Core.show(paramWidget);
                paramWidget.ints[1] = 1;
                open((Block) paramWidget.refs[5]);
                return;
            case 64: {
                // Type 64 only acts on screens 27 and 28; the screen picks index 0 or 1 for the
                // selector in refs[11].
                int onFirst = (Engine.getScreen(Engine.current()) == 27) ? 1 : 0;
                int onSecond = (Engine.getScreen(Engine.current()) == 28) ? 1 : 0;
                int second = onSecond;
                if (onFirst != 0 || onSecond != 0) {
                    setButtons(4, 0, 4, 0, paramWidget);
                    paramWidget.ints[2] = 2;
                    int index = 2;
                    if (onFirst != 0) {
                        index = 0;
                    } else if (second != 0) {
                        index = 1;
                    }
                    Widgets.setIndex(index, (Block) paramWidget.refs[11]);
                    Widgets.update((Block) paramWidget.refs[11]);
                }
                return;
            }
            case 75:
            case 97:
            case 136:
            case 141:
                setButtons(4, 0, 8, -14, paramWidget);
                Core.show(paramWidget);
                paramWidget.ints[1] = 1;
                return;
            case 89:
                // Type 89 fills itself once: ints[0] goes from 0 to 2, so a second call does
                // nothing. The boolean array in refs[3] hides the matching pair of rows, and the
                // first pair also needs an owner.
                if (paramWidget.ints[0] == 0) {
                    Block first = (Block) Core.getElement(3, (Block) ((Block) paramWidget.refs[1]).refs[0]);
                    Block model = (Block) ((Block) Engine.current().refs[10]).refs[11];
                    int hasOwner;
                    // An owner counts only when findOwner finds one whose int array in refs[0]
                    // holds something other than 2 in slot 1.
                    if (findOwner((Block) model.refs[2]) == null) {
                        hasOwner = 0;
                    } else if (((int[]) findOwner((Block) model.refs[2]).refs[0])[1] != 2) {
                        hasOwner = 1;
                    } else {
                        hasOwner = 0;
                    }
                    boolean showFirst = hasOwner != 0 && !((boolean[]) paramWidget.refs[3])[1];
                    boolean showSecond = !((boolean[]) paramWidget.refs[3])[2];
                    boolean showThird = !((boolean[]) paramWidget.refs[3])[3];
                    boolean showFourth = !((boolean[]) paramWidget.refs[3])[0];
                    if (showFirst) {
                        Core.setStyle((short) 9, first);
                    }
                    showPair(3, 4, showFirst, paramWidget);
                    showPair(7, 8, showThird, paramWidget);
                    showPair(5, 6, showSecond, paramWidget);
                    showPair(1, 2, showFourth, paramWidget);
                    paramWidget.ints[0] = 2;
                    updateFlag(paramWidget);
                }
                return;
            case 98:
                setButtons(4, 0, 4, 0, paramWidget);
                return;
            case 102:
                Widgets.setVisible(false, (Block) paramWidget.refs[9]);
                Widgets.setVisible(true, (Block) paramWidget.refs[21]);
                Widgets.setVisible(false, (Block) paramWidget.refs[17]);
                Widgets.close(paramWidget);
                return;
            case 103:
            case 157:
            case 166:
                setButtons(4, 0, 4, 0, paramWidget);
                return;
            case 111: {
                int onFirst = (Engine.getScreen(Engine.current()) == 27) ? 1 : 0;
                int first = onFirst;
                int onSecond = (Engine.getScreen(Engine.current()) == 28) ? 1 : 0;
                int second = onSecond;
                if (first != 0 || onSecond != 0) {
                    setButtons(4, 0, 4, 0, paramWidget);
                    paramWidget.ints[2] = 2;
                    int index = 2;
                    if (first != 0) {
                        index = 0;
                    } else if (second != 0) {
                        index = 1;
                    }
                    Widgets.setIndex(index, (Block) paramWidget.refs[11]);
                }
                return;
            }
            default:
                return;
        }
    }

    public static CharBuffer concat(short[] paramArrayOfshort, CharBuffer paramCharBuffer) {
        // Returns a new buffer built from the given buffer's chars with paramArrayOfshort
        // appended; the given buffer is not modified.
        CharBuffer charBuffer = new CharBuffer(paramCharBuffer.chars);
        Widgets.append(paramArrayOfshort, charBuffer);
        return charBuffer;
    }

    public static void centerOn(int paramInt, Block paramWidget) {
        // Only grids larger than their view in some direction scroll. The target position in
        // shorts[0] and shorts[1] is chosen so that all cells holding paramInt are centred.
        if (Core.getTotalWidth(paramWidget) > Engine.getViewWidth(paramWidget) - Core.getMargin(paramWidget)
                || Widgets.getTotalHeight(paramWidget) > Core.getViewHeight(paramWidget)) {
            // Any partial move is first folded into the start (value, height) using advanceState's
            // 400-unit interpolation. Its clock is reset so the next move starts from where the
            // view is now. initGrid's 9999 in the targets means no target has been set yet.
            if (paramWidget.ints[1] > 0 || paramWidget.shorts[0] != 9999 && paramWidget.shorts[1] != 9999) {
                paramWidget.value += paramWidget.ints[1] * (paramWidget.shorts[0] - paramWidget.value) / 400;
                paramWidget.height += paramWidget.ints[1] * (paramWidget.shorts[1] - paramWidget.height) / 400;
                paramWidget.ints[1] = 0;
            }
            // The bounding box of matching cells starts inverted (minimum at the counts, maximum
            // at 0) and shrinks as cells are found. Rows come from refs[5].ints[0] and columns
            // from refs[5].ints[3].
            short minColumn = (short) ((Block) paramWidget.refs[5]).ints[3];
            short maxColumn = 0;
            short minRow = (short) ((Block) paramWidget.refs[5]).ints[0];
            short maxRow = 0;
            for (short row = 0; row < ((Block) paramWidget.refs[5]).ints[0]; row++) {
                for (short column = 0; column < ((Block) paramWidget.refs[5]).ints[3]; column++) {
                    if (Engine.cellAt((int) column, (int) row, (Block) paramWidget.refs[5]) == paramInt) {
                        if (column < minColumn)
                            minColumn = column;
                        if (row < minRow)
                            minRow = row;
                        if (column > maxColumn)
                            maxColumn = column;
                        if (row > maxRow)
                            maxRow = row;
                    }
                }
            }
            // Rows of the box plus a header of 21 for kinds 77 and 154. overflow is the negative
            // amount by which this exceeds the box height of refs[9], and it shifts the vertical
            // target.
            int contentHeight = Core.getRowHeight(paramWidget) * (maxRow - minRow + 1);
            short kind = paramWidget.type;
            int header;
            if (kind != 154 && kind != 77) {
                header = 0;
            } else {
                header = 21;
            }
            int total = contentHeight + header;
            int overflow = 0;
            if (total > Widgets.getBoxHeight((Block) paramWidget.refs[9]))
                overflow = Widgets.getBoxHeight((Block) paramWidget.refs[9]) - total;
            if (Core.getTotalWidth(paramWidget) > Engine.getViewWidth(paramWidget) - Core.getMargin(paramWidget)) {
                // Half of the total width plus the spare view width, minus the box span in column
                // widths adjusted by mark. With total 400, spare 0, column width 20, columns 3 to
                // 4 and mark 0: (400 - 20 * 8) / 2 = 120.
                short s4 = (short) ((Core.getTotalWidth(paramWidget) + (Engine.getViewWidth(paramWidget) - Core.getWidth((Block) paramWidget.refs[10]))
                        - Engine.getColumnWidth(paramWidget) * (maxColumn + minColumn + 1 - 2 * paramWidget.mark)) / 2);
                paramWidget.shorts[0] = s4;
            } else {
                short x = Engine.getX((Block) paramWidget.refs[10]);
                paramWidget.shorts[0] = x;
            }
            if (Widgets.getTotalHeight(paramWidget) > Core.getViewHeight(paramWidget)) {
                short s4 = (short) ((Widgets.getTotalHeight(paramWidget) + overflow + (Core.getViewHeight(paramWidget) - Widgets.getBoxHeight((Block) paramWidget.refs[10]))
                        - Core.getRowHeight(paramWidget) * (maxRow + minRow + 1 - 2 * paramWidget.offset)) / 2);
                paramWidget.shorts[1] = s4;
                return;
            }
            short y = Core.getY((Block) paramWidget.refs[10]);
            paramWidget.shorts[1] = y;
        }
    }

    /**
     * Builds the panel layout: a type 117 node in refs[15] and the node refs[9] are placed under
     * refs[2], all three are sized to the content, and refs[2] is placed at y 23 (y 0 for type
     * 77). refs[16] goes to the right edge at y 10. refs[2] must be sized before refs[16] is
     * placed, because that position uses its width.
     */
    public static void buildPanel(Block paramWidget) {
        Block widget = new Block(117);
        paramWidget.refs[15] = widget;
        Core.setParent((Block) paramWidget.refs[2], (Block) paramWidget.refs[15]);
        Widgets.applyData((short[]) Core.getElement(2, (Block) ((Block) paramWidget.refs[13]).refs[0]), (Block) paramWidget.refs[15]);
        Core.setParent((Block) paramWidget.refs[2], (Block) paramWidget.refs[9]);
        Block widget1 = (Block) paramWidget.refs[2];
        int top;
        if (paramWidget.type != 77) {
            top = 23;
        } else {
            top = 0;
        }
        Engine.setPosition((short) 0, (short) top, widget1);
        Block widget2 = (Block) paramWidget.refs[2];
        setOffset(Widgets.getContentWidth(paramWidget), Core.getContentHeight(paramWidget), widget2);
        Engine.setPosition((short) 0, (short) 0, (Block) paramWidget.refs[9]);
        Block widget3 = (Block) paramWidget.refs[9];
        setOffset(Widgets.getContentWidth(paramWidget), Core.getContentHeight(paramWidget), widget3);
        Block widget4 = (Block) paramWidget.refs[15];
        setOffset(Widgets.getContentWidth(paramWidget), Core.getContentHeight(paramWidget), widget4);
        Engine.link((Block) paramWidget.refs[9], (Block) paramWidget.refs[2]);
        Core.setParent((Block) paramWidget.refs[2], (Block) paramWidget.refs[16]);
        Block widget5 = (Block) paramWidget.refs[16];
        Engine.setPosition((short) (Core.getWidth((Block) paramWidget.refs[2]) - Core.getWidth((Block) paramWidget.refs[16]) - 0), (short) 10, widget5);
    }

    public static void openStore(CharBuffer paramCharBuffer, byte mode, int paramInt, boolean paramBoolean, Block paramWidget) {
        // Opens a save buffer. Mode 0 reads and checks the stored data; modes 1 and 2 prepare an
        // empty buffer for writing. Afterwards ints[0] and ints[2] hold the data length, ints[1]
        // the cursor, ints[3] the size, and value tells whether the buffer is usable.
        paramWidget.refs[1] = new byte[4];
        paramWidget.height = mode;
        paramWidget.ints[3] = -1;
        CharBuffer charBuffer = new CharBuffer(paramCharBuffer);
        paramWidget.refs[2] = charBuffer;
        switch ((byte) paramWidget.height) {
            case 0:
                if (paramWidget.ints[3] < 0) {
                    CharBuffer name = (CharBuffer) paramWidget.refs[2];
                    int recordSize = 0;
                    RecordStore recordStore = null;
                    try {
                        // Opening with true creates the store if it is missing. The size is taken
                        // from the record whose id is getNextRecordID() - 1. An empty store throws
                        // there, the exception is caught, and the size stays 0.
                        recordStore = RecordStore.openRecordStore(Core.toText(name, 0, Engine.length(name.chars)), true);
                        recordSize = recordStore.getRecordSize(recordStore.getNextRecordID() - 1);
                    } catch (Exception exception) {}
                    try {
                        if (recordStore != null)
                            recordStore.closeRecordStore();
                    } catch (Exception exception) {}
                    if (recordSize > 0)
                        paramWidget.ints[3] = recordSize;
                }
                paramWidget.ints[0] = paramWidget.ints[3];
                if (paramWidget.ints[0] > 0) {
                    // This array only marks that data exists. Engine.loadRecord then supplies the
                    // real buffer, or null when loading fails.
                    paramWidget.refs[0] = new byte[paramWidget.ints[0]];
                }
                if (paramWidget.refs[0] != null) {
                    byte[] data = Engine.loadRecord((CharBuffer) paramWidget.refs[2], null, 0, false);
                    paramWidget.refs[0] = data;
                    int loaded;
                    if (paramWidget.refs[0] == null) {
                        loaded = -1;
                    } else {
                        paramWidget.ints[0] = ((byte[]) paramWidget.refs[0]).length;
                        paramWidget.ints[3] = paramWidget.ints[0];
                        int[] counters = paramWidget.ints;
                        int length = paramWidget.ints[0];
                        counters[2] = length;
                        int header = Engine.headerSize();
                        paramWidget.ints[1] = header;
                        loaded = length;
                    }
                    if (loaded != -1) {
                        int valid;
                        if (paramWidget.ints[3] > Engine.headerSize()) {
                            // the header holds a checksum of the data after it
                            int checksum = (int) crc32((byte[]) paramWidget.refs[0], Engine.headerSize(), paramWidget.ints[2] - Engine.headerSize());
                            paramWidget.ints[1] = 0;
                            int stored = Engine.readInt(paramWidget);
                            int header = Engine.headerSize();
                            paramWidget.ints[1] = header;
                            if (checksum == stored) {
                                valid = 1;
                            } else {
                                valid = 0;
                            }
                        } else {
                            valid = 0;
                        }
                        paramWidget.value = (short) valid;
                        return;
                    }
                }
                paramWidget.value = 0;
                return;
            case 1:
            case 2: {
                // Write modes reserve the header in front of paramInt payload bytes and start the
                // cursor and length at the header, so write appends right after it.
                int header = Engine.headerSize();
                paramWidget.ints[0] = paramInt + header;
                paramWidget.refs[0] = new byte[paramWidget.ints[0]];
                paramWidget.ints[3] = header;
                paramWidget.ints[1] = header;
                paramWidget.ints[2] = header;
                paramWidget.value = 1;
                break;
            }
            default:
                break;
        }
    }

    public static boolean isAncestor(Block paramWidget1, Block paramWidget2) {
        // True when paramWidget2 is paramWidget1 itself or one of its parents reached through
        // Engine.getParent. A null paramWidget2 gives false.
        while (paramWidget1 != null) {
            if (paramWidget1 == paramWidget2)
                return true;
            paramWidget1 = Engine.getParent(paramWidget1);
        }
        return false;
    }

    public static void syncTrack(int paramInt, boolean paramBoolean, Block paramWidget1, Block paramWidget2) {
        // With paramBoolean the track's values in refs[1] are applied to paramWidget2. When the
        // low byte of value is set, slots 4 and 5 are added to slots 0 and 1 as a base. Without
        // paramBoolean the target's current state is captured into those base slots instead.
        if (paramBoolean) {
            short s = 0;
            short s1 = 0;
            if (paramInt == 1 || paramInt == 2 || paramInt == 3) {
                int[] arrayOfInt = (int[]) paramWidget1.refs[1];
                short first;
                if ((byte) paramWidget1.value != 0) {
                    first = (short) (arrayOfInt[0] + arrayOfInt[4]);
                } else {
                    first = (short) arrayOfInt[0];
                }
                s = first;
                int[] arrayOfInt1 = (int[]) paramWidget1.refs[1];
                if ((byte) paramWidget1.value != 0) {
                    s1 = (short) (arrayOfInt1[1] + arrayOfInt1[5]);
                } else {
                    s1 = (short) arrayOfInt1[1];
                }
            }
            switch (paramInt) {
                case 1:
                    Engine.setPosition(s, s1, paramWidget2);
                    return;
                case 2:
                    setOffset(s, s1, paramWidget2);
                    return;
                case 3:
                    // Mode 3 resizes around the centre: with x 100, width 40 and a new width of
                    // 20, x becomes 100 + 20 - 10 = 110.
                    Widgets.setBounds((short) (Engine.getX(paramWidget2) + (Core.getWidth(paramWidget2) >> 1) - (s >> 1)),
                            (short) (Core.getY(paramWidget2) + (Widgets.getBoxHeight(paramWidget2) >> 1) - (s1 >> 1)), s, s1, paramWidget2);
                    return;
                case 4: {
                    short[] rect = Widgets.getRect(paramWidget1);
                    Widgets.setBounds(rect[0], rect[1], rect[2], rect[3], paramWidget2);
                    return;
                }
                case 5: {
                    int[] arrayOfInt = (int[]) paramWidget1.refs[1];
                    int i1;
                    if ((byte) paramWidget1.value != 0) {
                        i1 = arrayOfInt[0] + arrayOfInt[4];
                    } else {
                        i1 = arrayOfInt[0];
                    }
                    // Mode 5 shows the target when the lowest bit of the value is set; capture
                    // stores 1 or 0 for shown.
                    Widgets.setVisible((i1 & 1) != 0, paramWidget2);
                    return;
                }
                default:
                    return;
            }
        }
        switch (paramInt) {
            case 1:
                ((int[]) paramWidget1.refs[1])[4] = paramWidget2.left;
                ((int[]) paramWidget1.refs[1])[5] = paramWidget2.top;
                return;
            case 2:
            case 3:
                ((int[]) paramWidget1.refs[1])[4] = paramWidget2.width;
                ((int[]) paramWidget1.refs[1])[5] = paramWidget2.height;
                return;
            case 4:
                setRect(paramWidget2.left, paramWidget2.top, paramWidget2.width, paramWidget2.height, paramWidget1);
                return;
            case 5: {
                boolean shown = Core.isShown(paramWidget2);
                int[] arrayOfInt = (int[]) paramWidget1.refs[1];
                arrayOfInt[4] = shown ? 1 : 0;
                return;
            }
            default:
                return;
        }
    }

    public static void handleCommand(int paramInt1, int paramInt2, int paramInt3, Block paramWidget) {
        // Maps command codes to the state in ints[0]: 0 and 1 give 2, 9 gives 3, 5 and 6 give 1,
        // 11 gives 5, 14 gives 6, 15 gives 7. Command 3 sets value 1 on the current child of
        // refs[2], 10 sets height 1 on model item paramInt2, and 16 moves refs[2]'s current index
        // to paramInt3. Command 7 resets the node and re-enters with 12. Other codes change
        // nothing.
        if (paramInt1 == 7) {
            Core.reset(paramWidget);
            handleCommand(12, 0, 0, paramWidget);
            return;
        }
        if (paramInt1 == 0) {
            paramWidget.ints[0] = 2;
            return;
        }
        if (paramInt1 == 1) {
            paramWidget.ints[0] = 2;
            return;
        }
        if (paramInt1 == 9) {
            paramWidget.ints[0] = 3;
            return;
        }
        if (paramInt1 == 3) {
            getCurrentChild((Block) paramWidget.refs[2]).value = 1;
            return;
        }
        if (paramInt1 == 5) {
            paramWidget.ints[0] = 1;
            return;
        }
        if (paramInt1 == 10) {
            Core.getItem(paramInt2, Engine.getModel(paramWidget)).height = 1;
            return;
        }
        if (paramInt1 == 11) {
            paramWidget.ints[0] = 5;
            return;
        }
        if (paramInt1 == 14) {
            paramWidget.ints[0] = 6;
            return;
        }
        if (paramInt1 == 15) {
            paramWidget.ints[0] = 7;
            return;
        }
        if (paramInt1 == 16) {
            Block block = (Block) paramWidget.refs[2];
            block.ints[1] = paramInt3;
            getCurrentChild(block);
            return;
        }
        if (paramInt1 == 6) {
            paramWidget.ints[0] = 1;
        }
    }

    public static void updateArrows(Block paramWidget) {
        if (paramWidget.type != 27) {
            // Non-pager lists enable the back arrow when the first selected child sticks out above
            // the view and the forward arrow when the last one sticks out below it. Both use
            // computeOverflow's vertical value.
            if (paramWidget.refs[5] != null && paramWidget.ints[1] > 0) {
                short[] overflow = new short[2];
                Block view = (Block) paramWidget.refs[7];
                computeOverflow(overflow, findSelectedChild(paramWidget), false, view);
                Block back = (Block) paramWidget.refs[6];
                Engine.setEnabled(overflow[1] < 0, back);
                Block view2 = (Block) paramWidget.refs[7];
                computeOverflow(overflow, findLastSelectedChild(paramWidget), true, view2);
                Block forward = (Block) paramWidget.refs[5];
                Engine.setEnabled(overflow[1] > 0, forward);
            }
            return;
        }
        if (paramWidget.refs[5] != null) {
            if (!hasBitTwo(paramWidget)) {
                int current = paramWidget.ints[2];
                int lastIndex = paramWidget.ints[1] - 1;
                int lastEnabled = -1;
                int firstEnabled = -1;
                // Scans from both ends for the first and last child whose shorts[1] is non-zero.
                // An OR of two ints is -1 whenever either is -1, so the loop stops only once both
                // are found.
                for (int m = 0; m < paramWidget.ints[1]; m++) {
                    if (firstEnabled == -1 && ((Block[]) paramWidget.refs[4])[m].shorts[1] != 0) {
                        firstEnabled = m;
                    }
                    if (lastEnabled == -1 && ((Block[]) paramWidget.refs[4])[lastIndex - m].shorts[1] != 0) {
                        lastEnabled = lastIndex - m;
                    }
                    if ((firstEnabled | lastEnabled) != -1) {
                        break;
                    }
                }
                Block forward = (Block) paramWidget.refs[5];
                Engine.setEnabled(current < lastEnabled, forward);
                Block back = (Block) paramWidget.refs[6];
                Engine.setEnabled(current > firstEnabled, back);
                return;
            }
            // With bit two of shorts[3] set, the pager keeps both arrows enabled whatever the
            // position.
            Engine.setEnabled(true, (Block) paramWidget.refs[5]);
            Engine.setEnabled(true, (Block) paramWidget.refs[6]);
        }
    }

    public static void scrollToSelection(Block paramWidget) {
        if (paramWidget.ints[1] > 0) {
            Block first = findSelectedChild(paramWidget);
            Block last = findLastSelectedChild(paramWidget);
            Block view = (Block) paramWidget.refs[7];
            int tooLarge;
            // shorts[1] non-zero means a vertical list. tooLarge tells whether the span from the
            // first to the last selected child exceeds the view in that direction.
            if (paramWidget.shorts[1] != 0) {
                Block lastChild = findLastSelectedChild(paramWidget);
                short start = absoluteX(lastChild);
                if ((short) (Widgets.getBoxHeight(lastChild) + start - absoluteX(findSelectedChild(paramWidget))) > Widgets.getBoxHeight(view)) {
                    tooLarge = 1;
                } else {
                    tooLarge = 0;
                }
            } else {
                Block lastChild = findLastSelectedChild(paramWidget);
                short start = absoluteY(lastChild);
                if ((short) (Core.getWidth(lastChild) + start - absoluteY(findSelectedChild(paramWidget))) > Core.getWidth(view)) {
                    tooLarge = 1;
                } else {
                    tooLarge = 0;
                }
            }
            short scrollX = view.offset;
            short scrollY = view.shorts[0];
            // With centring on (shorts[2]) and a span that fits, the view offset centres the span;
            // otherwise it aligns the first child. A view 176 wide, first at x 40 and last ending
            // at 159 gives -(176 + 40 - 159) / 2 = -28.
            if (paramWidget.shorts[2] != 0 && tooLarge == 0) {
                if (paramWidget.shorts[1] != 0) {
                    scrollY = (short) (-(Widgets.getBoxHeight(view) + Core.getY(first) - (short) (last.top + last.height - 1)) / 2);
                } else {
                    scrollX = (short) (-(Core.getWidth(view) + Engine.getX(first) - (short) (last.left + last.width - 1)) / 2);
                }
            } else if (paramWidget.shorts[1] != 0) {
                scrollY = Core.getY(first);
            } else {
                scrollX = Engine.getX(first);
            }
            view.offset = scrollX;
            view.shorts[0] = scrollY;
            Core.invalidate(view);
        }
        // Children and arrows are refreshed even when the list is empty.
        Core.updateChildren(paramWidget);
        updateArrows(paramWidget);
    }

    public static void showDialog(int paramInt, Block paramWidget) {
        // The dialog in refs[16] is rebuilt each time: the old one goes through Core.dispose
        // first. Codes 1, 5, 6 and 7 create dialog kinds 97, 75, 136 and 49 from this node's
        // parts. Only rebuilds, not the first creation, also run enterNode.
        boolean firstTime;
        Block widget;
        if (paramWidget.refs[16] == null) {
            firstTime = true;
        } else {
            firstTime = false;
        }
        if (paramWidget.refs[16] != null) {
            Core.dispose((Block) paramWidget.refs[16]);
            paramWidget.refs[16] = null;
        }
        switch (paramInt) {
            case 1:
                widget = new Block(paramWidget, (Block) paramWidget.refs[10], (Block) paramWidget.refs[15], (Block) paramWidget.refs[12], (Block) paramWidget.refs[13], (Block) paramWidget.refs[11], 97);
                paramWidget.refs[16] = widget;
                break;
            case 5:
                widget = new Block(paramWidget, (Block) paramWidget.refs[10], (Block) paramWidget.refs[15], (Block) paramWidget.refs[12], (Block) paramWidget.refs[11], 75);
                paramWidget.refs[16] = widget;
                break;
            case 6:
                widget = new Block(paramWidget, (Block) paramWidget.refs[10], (Block) paramWidget.refs[15], (Block) paramWidget.refs[12], (Block) paramWidget.refs[11], 136);
                paramWidget.refs[16] = widget;
                break;
            case 7:
                widget = new Block(paramWidget, (Block) paramWidget.refs[10], (Block) paramWidget.refs[15], (Block) paramWidget.refs[12], (Block) paramWidget.refs[14], (Block) paramWidget.refs[11], 49);
                paramWidget.refs[16] = widget;
                break;
            default:
                break;
        }
        Widgets.init((Block) paramWidget.refs[16]);
        if (!firstTime)
            enterNode((Block) paramWidget.refs[16]);
    }

    private static void enterNode(Block paramWidget) {
        // Per-kind entry into the running screen. Most kinds attach themselves, and some also
        // attach a part; dialog kinds open. Others run initDefaults or enterTab, and type 64 also
        // enters its dialog in refs[16].
        switch (paramWidget.type) {
            case 16:
            case 33:
            case 34:
            case 96:
            case 109:
            case 150:
            case 173:
                Core.attach(paramWidget, Engine.current());
                return;
            case 49:
            case 75:
            case 97:
            case 136:
            case 141: {
                int opening;
                // A type 136 dialog whose scroller in refs[2] already sits at its target (left
                // equals value) is not opened; it goes straight to state 2, finishes and enters.
                if (paramWidget.type != 136) {
                    opening = 1;
                } else {
                    Block scroller = (Block) paramWidget.refs[2];
                    int atTarget;
                    if (scroller.left == scroller.value) {
                        atTarget = 1;
                    } else {
                        atTarget = 0;
                    }
                    if (atTarget == 0) {
                        opening = 1;
                    } else {
                        opening = 0;
                    }
                }
                if (opening != 0) {
                    open(paramWidget);
                    return;
                }
                paramWidget.ints[1] = 2;
                Widgets.finish(paramWidget);
                Engine.enter(paramWidget);
                return;
            }
            case 52:
            case 60:
            case 113:
            case 143:
            case 176:
                Core.attach(paramWidget, Engine.current());
                Core.attach((Block) paramWidget.refs[13], Engine.current());
                return;
            case 58:
                enterTab(paramWidget);
                Widgets.launch(paramWidget);
                return;
            case 64:
                initDefaults(paramWidget);
                enterNode((Block) paramWidget.refs[16]);
                return;
            case 80:
                enterTab(paramWidget);
                Core.attach((Block) paramWidget.refs[16], Engine.current());
                return;
            case 93:
                Core.activate(4, paramWidget);
                return;
            case 98:
            case 166:
                initDefaults(paramWidget);
                notifyUpdate(paramWidget);
                return;
            case 103:
                initDefaults(paramWidget);
                notifyUpdate(paramWidget);
                if (((Block) paramWidget.refs[10]).value == 0) {
                    notifyUpdate(paramWidget);
                }
                return;
            case 111:
            case 157:
                initDefaults(paramWidget);
                return;
            default:
                enterTab(paramWidget);
                return;
        }
    }

    public static void updateSlots(int paramInt, Block paramWidget) {
        // The item's ints[0] and ints[1] are 1-based slot references, with 0 meaning none. The
        // first must be 1 to 6 and the second 1 to 9, or the slot is cleared. For example ints[0]
        // 3 uses child 2 of refs[4].
        int first = ((Block[]) paramWidget.refs[11])[paramInt].ints[0] - 1;
        if (first != -1 && first < 6) {
            Block widget = ((Block[]) paramWidget.refs[11])[paramInt];
            Widgets.setSlot(1, getChildAt(first, (Block) paramWidget.refs[4]), widget);
        } else {
            Widgets.setSlot(1, null, ((Block[]) paramWidget.refs[11])[paramInt]);
        }
        int second = ((Block[]) paramWidget.refs[11])[paramInt].ints[1] - 1;
        if (second != -1 && second < 9) {
            Block widget = ((Block[]) paramWidget.refs[11])[paramInt];
            Block block2 = (Block) paramWidget.refs[12];
            Block block1;
            if (second != -1 && second < 9) {
                block1 = (Block) Core.getElement(0 + second, (Block) ((Block) block2.refs[1]).refs[0]);
            } else {
                block1 = null;
            }
            Widgets.setSlot(2, block1, widget);
            return;
        }
        Widgets.setSlot(2, null, ((Block[]) paramWidget.refs[11])[paramInt]);
    }

    public static int matchLevel(Block paramWidget) {
        // Compares refs[1] with the selection in refs[2]: the category of the selected node
        // itself, and the key and group of the selected node's refs[1]. All three equal gives 5;
        // key and group give 4; category and key 3; category and group 2; any single one 1; none
        // 0.
        int category = Widgets.getCategory((Block) paramWidget.refs[1]);
        int sameCategory = (Widgets.getCategory(Core.getSelected((Block) paramWidget.refs[2])) == category) ? 1 : 0;
        int key = Widgets.getKey((Block) paramWidget.refs[1]);
        int sameKey = (Widgets.getKey((Block) Core.getSelected((Block) paramWidget.refs[2]).refs[1]) == key) ? 1 : 0;
        int group = Widgets.getGroup((Block) paramWidget.refs[1]);
        int sameGroup = (Widgets.getGroup((Block) Core.getSelected((Block) paramWidget.refs[2]).refs[1]) == group) ? 1 : 0;
        int level = 0;
        if (sameCategory != 0 && sameKey != 0 && sameGroup != 0) {
            level = 5;
        } else if (sameCategory != 0 && sameKey != 0) {
            level = 3;
        } else if (sameCategory != 0 && sameGroup != 0) {
            level = 2;
        } else if (sameKey != 0 && sameGroup != 0) {
            level = 4;
        } else if (sameCategory != 0 || sameKey != 0 || sameGroup != 0) {
            level = 1;
        }
        return level;
    }

    private static void releasePanel(Block paramWidget) {
        // Shared teardown for list panels. The twelve entries of refs[7] (optional) and refs[6]
        // (required) are unparented and both arrays dropped. The twelve entries of refs[8] are
        // unparented but that array stays, then refs[2] and refs[1] follow.
        unregister(paramWidget);
        destroy((Block) paramWidget.refs[4]);
        paramWidget.refs[4] = null;
        for (int b1 = 0; b1 < 12; b1++) {
            if (paramWidget.refs[7] != null && ((Block[]) paramWidget.refs[7])[b1] != null) {
                Core.setParent(null, ((Block[]) paramWidget.refs[7])[b1]);
                ((Block[]) paramWidget.refs[7])[b1] = null;
            }
            if (((Block[]) paramWidget.refs[6])[b1] != null) {
                Core.setParent(null, ((Block[]) paramWidget.refs[6])[b1]);
                ((Block[]) paramWidget.refs[6])[b1] = null;
            }
        }
        paramWidget.refs[6] = null;
        paramWidget.refs[7] = null;
        for (int b2 = 0; b2 < 12; b2++) {
            if (((Block[]) paramWidget.refs[8])[b2] != null) {
                Core.setParent(null, ((Block[]) paramWidget.refs[8])[b2]);
                ((Block[]) paramWidget.refs[8])[b2] = null;
            }
        }
        if (paramWidget.refs[2] != null) {
            Core.setParent(null, (Block) paramWidget.refs[2]);
            paramWidget.refs[2] = null;
        }
        Core.release((Block) paramWidget.refs[1]);
    }

    public static void drawClipped(Block paramWidget1, short paramShort1, short paramShort2, short paramShort3, short paramShort4, short paramShort5, short paramShort6, Block paramWidget2) {
        // Draws part of the image in paramWidget1.refs[1]: source corner (paramShort3,
        // paramShort4), size (paramShort5, paramShort6), at the destination moved by the target's
        // mark and offset. When the target's value is 0, the area is cut to the clip rectangle
        // held in top, width, span and left.
        short s1 = (short) (paramShort1 + paramWidget2.mark);
        short s2 = (short) (paramShort2 + paramWidget2.offset);
        short s3 = s1;
        short s4 = s2;
        short s5 = paramShort5;
        short s6 = paramShort6;
        if (paramWidget2.value == 0) {
            short clipX = paramWidget2.top;
            short clipY = paramWidget2.width;
            int clipRight = clipX + paramWidget2.span;
            int right = s1 + paramShort5;
            int clipBottom = clipY + paramWidget2.left;
            int bottom = s2 + paramShort6;
            if (clipX > s1)
                s3 = clipX;
            if (clipY > s2)
                s4 = clipY;
            if (clipRight < right)
                right = clipRight;
            if (clipBottom < bottom)
                bottom = clipBottom;
            s5 = (short) (right - s3);
            s6 = (short) (bottom - s4);
        }
        // Nothing is drawn when the clipped area is empty. Otherwise the image is placed at the
        // unclipped position minus the source corner, so clipping only hides pixels without
        // shifting them. With destination 10, clip 15 and source 5, it is drawn at 15 - (5 + 5) =
        // 5. Anchor 20 is TOP | LEFT.
        if (s5 > 0) {
            if (s6 <= 0)
                return;
            Image image = (Image) paramWidget1.refs[1];
            Widgets.setClip((int) s3, (int) s4, (int) s5, (int) s6, paramWidget2);
            ((Graphics) paramWidget2.refs[7]).drawImage(image, s3 - (paramShort3 + (s3 - s1)), s4 - (paramShort4 + (s4 - s2)), 20);
        }
    }

    public static void updatePager(Block paramWidget1, Block paramWidget2) {
        // Walks up from paramWidget1 to the nearest node of a kind matching 27 (Widgets.isKindOf).
        Block node = paramWidget1;
        Block pager;
        while (true) {
            if (node == null) {
                pager = null;
                break;
            }
            if (node instanceof Block && Widgets.isKindOf(node.type, (short) 27)) {
                pager = node;
                break;
            }
            node = Engine.getParent(node);
        }
        if (pager != null) {
            int lastEnabled = -1;
            int firstEnabled = -1;
            int lastIndex = pager.ints[1] - 1;
            for (int i3 = 0; i3 <= lastIndex; i3++) {
                if (firstEnabled == -1 && Core.getChild(i3, pager).shorts[1] != 0) {
                    firstEnabled = i3;
                }
                if (lastEnabled == -1 && Core.getChild(lastIndex - i3, pager).shorts[1] != 0) {
                    lastEnabled = lastIndex - i3;
                }
                if ((firstEnabled | lastEnabled) != -1) {
                    break;
                }
            }
            // The previous arrow (child 0 of paramWidget2) shows unless the pager is at its first
            // enabled child, and the next arrow (child 1) unless it is at its last. Both hide when
            // the first and last enabled children are the same.
            boolean bool = pager.ints[2] != firstEnabled && firstEnabled != lastEnabled;
            Widgets.setVisible(bool, getNthChild(0, paramWidget2));
            boolean bool2 = pager.ints[2] != lastEnabled && firstEnabled != lastEnabled;
            Widgets.setVisible(bool2, getNthChild(1, paramWidget2));
            return;
        }
    }

    public static void computeOverflow(short[] paramArrayOfshort, Block paramWidget1, boolean paramBoolean, Block paramWidget2) {
        int i = 0;
        int j = 0;
        int offsetX = 0;
        int offsetY = 0;
        Block node;
        // Adds each parent's position minus its scroll offset up to the view. When the view is not
        // an ancestor, the walk ends at null and both results are 0.
        for (node = Engine.getParent(paramWidget1); node != null && node != paramWidget2; node = Engine.getParent(node)) {
            offsetX += Engine.getX(node) - node.offset;
            offsetY += Core.getY(node) - node.shorts[0];
        }
        if (node == null) {
            paramArrayOfshort[0] = 0;
            paramArrayOfshort[1] = 0;
            return;
        }
        // left and top are the node's edges relative to the scrolled view. right and bottom are
        // how far its far edges pass the view size, so a negative left or positive right means it
        // sticks out.
        int left = offsetX + Engine.getX(paramWidget1) - paramWidget2.offset;
        int top = offsetY + Core.getY(paramWidget1) - paramWidget2.shorts[0];
        int right = left + Core.getWidth(paramWidget1) - paramWidget2.width;
        int bottom = top + Widgets.getBoxHeight(paramWidget1) - paramWidget2.height;
        boolean wider = Core.getWidth(paramWidget1) > paramWidget2.width;
        boolean taller = Widgets.getBoxHeight(paramWidget1) > paramWidget2.height;
        // A node larger than the view reports its trailing or leading edge, depending on
        // paramBoolean. Otherwise it reports whichever edge sticks out, with right winning if both
        // do. With view width 100, a node at x -10 with width 30 gives right -80, so the result is
        // -10.
        if (wider) {
            i = paramBoolean ? right : left;
        } else {
            if (left < 0)
                i = left;
            if (right > 0)
                i = right;
        }
        if (taller) {
            j = paramBoolean ? bottom : top;
        } else {
            if (top < 0)
                j = top;
            if (bottom > 0)
                j = bottom;
        }
        paramArrayOfshort[0] = (short) i;
        paramArrayOfshort[1] = (short) j;
    }

    public static void initRoot(Block paramWidget) {
        // Sets up the display root: registers it in Core.root.refs[0], makes refs[4] point to
        // itself, and sizes it to the bounds of Core.display. The root holder's refs[2] is created
        // only once.
        Core.initNode(paramWidget);
        paramWidget.mark = -1;
        paramWidget.refs[7] = new short[29];
        paramWidget.ints[1] = 0;
        paramWidget.shorts[3] = 1;
        paramWidget.shorts[4] = 0;
        paramWidget.refs[8] = new short[2];
        Block widget = new Block(68);
        paramWidget.refs[6] = widget;
        Core.root.refs[0] = paramWidget;
        paramWidget.refs[4] = paramWidget;
        short[] arrayOfShort = Engine.getBounds(Core.display);
        Widgets.setBounds(arrayOfShort[0], arrayOfShort[1], arrayOfShort[2], arrayOfShort[3], paramWidget);
        Block screen = Core.root;
        if (screen.refs[2] == null) {
            Block block = new Block(44);
            screen.refs[2] = block;
        }
    }

    public static CharBuffer[] readTokens(Block paramWidget, int paramInt, Block paramWidget1) {
        // Splits the text in refs[1] at the separator in refs[0], starting at ints[0], into at
        // most paramInt trimmed tokens. Each pass skips separators: with value 0 any run of them,
        // otherwise only one, so a second one in a row counts as an empty field. The array is
        // returned when no further field is found; paramInt 0 or less gives null.
        CharBuffer[] arrayOfCharBuffer = null;
        if (paramInt > 0) {
            arrayOfCharBuffer = new CharBuffer[paramInt];
            int count = 0;
            while (true) {
                int found = 0;
                CharBuffer text = (CharBuffer) paramWidget.refs[1];
                int pos = paramWidget.ints[0];
                int end = Engine.length(text.chars);
                int step = Engine.length(((CharBuffer) paramWidget.refs[0]).chars);
                int first = 1;
                for (; pos < end && found == 0; pos += step) {
                    if (Core.matchAt(text.chars, pos, step, paramWidget)) {
                        if (first != 0) {
                            if (paramWidget.value == 0) {
                                first = 1;
                            } else {
                                first = 0;
                            }
                        } else {
                            found = 1;
                        }
                    } else {
                        found = 1;
                    }
                }
                if (found == 0) {
                    return arrayOfCharBuffer;
                }
                CharBuffer token = new CharBuffer(Engine.currentToken(paramWidget));
                // Leading spaces are removed one at a time and trailing ones by Core.trimEnd,
                // before the token is stored as a new buffer.
                while (Engine.length(token.chars) > 0 && token.chars[0] == 32) {
                    Engine.deleteChars(0, 1, token);
                }
                Core.trimEnd(token);
                arrayOfCharBuffer[count++] = new CharBuffer(token);
            }
        }
        return arrayOfCharBuffer;
    }

    public static void selectTab(int paramInt, Block paramWidget) {
        // Kind 174 only chooses. Kind 102 chooses, then keeps ints[2] as -1 when the model's
        // category equals ints[0], or as ints[0] otherwise, before refreshing. Other kinds store a
        // changed index as a byte in the model's height before choosing, so the comparison sees
        // the old index.
        short kind = paramWidget.type;
        if (kind != 174) {
            if (kind != 102) {
                if (paramWidget.ints[0] != paramInt) {
                    ((Block) ((Block) Engine.current().refs[10]).refs[11]).height = (byte) paramInt;
                }
                Core.choose(paramInt, paramWidget);
                return;
            }
            Core.choose(paramInt, paramWidget);
            if (Widgets.getCategory(Engine.getModel((Block) ((Block) Engine.current().refs[10]).refs[11])) == paramWidget.ints[0]) {
                paramWidget.ints[2] = -1;
            } else {
                paramWidget.ints[2] = paramWidget.ints[0];
            }
            Engine.refreshSelection(paramWidget);
            return;
        }
        Core.choose(paramInt, paramWidget);
    }

    public static void setText(CharBuffer paramCharBuffer, Block paramWidget) {
        // Type 19 forwards to the first child of refs[0]. Others store the text, take its length,
        // wrap it, and keep the current line in shorts[0] within range. With 5 lines a current
        // line of 7 becomes 4; with no lines it becomes 0.
        if (paramWidget.type != 19) {
            paramWidget.refs[3] = paramCharBuffer;
            int i = Engine.length(((CharBuffer) paramWidget.refs[3]).chars);
            paramWidget.ints[0] = i;
            layoutText(paramWidget);
            short line;
            if (paramWidget.shorts[0] >= paramWidget.shorts[1] && paramWidget.shorts[1] > 0) {
                line = (short) (paramWidget.shorts[1] - 1);
            } else {
                line = 0;
            }
            paramWidget.shorts[0] = line;
            Core.invalidate(paramWidget);
            return;
        }
        setText(paramCharBuffer, getNthChild(0, (Block) paramWidget.refs[0]));
    }

    public static void setExpanded(boolean paramBoolean, Block paramWidget) {
        // Widgets.save runs before anything changes. Expanding closes the node, selects and
        // highlights the tab, and puts its item into state 1. Collapsing selects it and refreshes
        // its slots through updateSlots, with state 0.
        Widgets.save(paramWidget);
        paramWidget.shorts[2] = (short) (paramBoolean ? 1 : 0);
        if (paramWidget.shorts[2] != 0) {
            Widgets.setOpen(false, paramWidget);
            selectTab(paramWidget.ints[0], paramWidget);
            Core.highlight(paramWidget.ints[0], paramWidget);
            Engine.setState(1, ((Block[]) paramWidget.refs[11])[paramWidget.ints[0]]);
            return;
        }
        selectTab(paramWidget.ints[0], paramWidget);
        Engine.select(paramWidget.ints[0], paramWidget);
        updateSlots(paramWidget.ints[0], paramWidget);
        Engine.setState(0, ((Block[]) paramWidget.refs[11])[paramWidget.ints[0]]);
    }

    public static void selectItem(int paramInt, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, Block paramWidget) {
        // The previous selection is cleared only when it is valid (below ints[1]) and differs from
        // the new one. ints[2] is updated before updateArrows, so the arrows follow the new index;
        // ints[3] then mirrors it.
        int previous = paramWidget.ints[2];
        paramWidget.ints[2] = paramInt;
        if (previous >= 0 && previous != paramInt && previous < paramWidget.ints[1])
            Widgets.setSelected(false, false, ((Block[]) paramWidget.refs[4])[previous]);
        Block widget = ((Block[]) paramWidget.refs[4])[paramInt];
        Core.reveal(widget, false, (Block) paramWidget.refs[7]);
        Engine.setFocused(true, paramBoolean2, paramBoolean3, widget);
        updateArrows(paramWidget);
        if (paramBoolean1)
            Core.attach(widget, Engine.current());
        paramWidget.ints[3] = paramWidget.ints[2];
    }

    public static void resetScores(Block paramWidget) {
        // Only type 171 reacts: a command goes to refs[10].refs[5], both score slots of
        // refs[10].refs[4] are reset, and the first entry is refreshed.
        if (paramWidget.type != 171)
            return;
        hasItem(-64, (Block) ((Block) paramWidget.refs[10]).refs[5]);
        Block widget = (Block) ((Block) paramWidget.refs[10]).refs[4];
        for (int b1 = 0; b1 < 2; b1++)
            Engine.resetSlot(b1, widget);
        Engine.refresh(1, (Block) ((Block) ((Block) Engine.current().refs[10]).refs[4]).refs[0]);
    }

    public static void spliceChars(int paramInt1, CharBuffer paramCharBuffer1, int paramInt2, CharBuffer paramCharBuffer2) {
        // Replaces paramInt2 chars at paramInt1 in paramCharBuffer2 with the whole of
        // paramCharBuffer1. A shorter source overwrites and deletes the rest; an empty source
        // deletes all paramInt2 chars, as removeTag does. A longer source overwrites paramInt2
        // chars and inserts the remainder one at a time.
        int i = Engine.length(paramCharBuffer1.chars);
        if (i < paramInt2) {
            for (int b = 0; b < i; b++)
                paramCharBuffer2.chars[paramInt1 + b] = paramCharBuffer1.chars[b];
            Engine.deleteChars(paramInt1 + i, paramInt2 - i, paramCharBuffer2);
            return;
        }
        for (int b1 = 0; b1 < paramInt2; b1++)
            paramCharBuffer2.chars[paramInt1 + b1] = paramCharBuffer1.chars[b1];
        for (int b3 = paramInt2; b3 < i; b3++) {
            int target = paramInt1 + b3;
            short s1 = paramCharBuffer1.chars[b3];
            int length = Engine.length(paramCharBuffer2.chars);
            // Each insert first grows the buffer through Widgets.ensureLength(length + 1), then
            // shifts the tail one place right, down from index length + 1, before writing the
            // char. Inserts beyond the current length are dropped.
            if (target <= length) {
                Widgets.ensureLength(length + 1, paramCharBuffer2);
                for (int b4 = length + 1; b4 > target; b4--)
                    paramCharBuffer2.chars[b4] = paramCharBuffer2.chars[b4 - 1];
                paramCharBuffer2.chars[target] = s1;
            }
        }
    }

    public static void setButtons(int paramInt1, int paramInt2, int paramInt3, int paramInt4, Block paramWidget) {
        // Dialog kinds forward to their content node in refs[4]. Other nodes show string paramInt1
        // with alignment paramInt2 in refs[8] and string paramInt3 with alignment paramInt4 in
        // refs[7].
        short kind = paramWidget.type;
        if (kind != 141 && kind != 49 && kind != 75 && kind != 97 && kind != 136) {
            CharBuffer charBuffer2 = Core.getString(paramInt1);
            CharBuffer charBuffer1 = Core.getString(paramInt3);
            setText(charBuffer2, (Block) paramWidget.refs[8]);
            Widgets.setAlign(paramInt2, (Block) paramWidget.refs[8]);
            setText(charBuffer1, (Block) paramWidget.refs[7]);
            Widgets.setAlign(paramInt4, (Block) paramWidget.refs[7]);
            return;
        }
        setButtons(paramInt1, paramInt2, paramInt3, paramInt4, (Block) paramWidget.refs[4]);
    }

    public static void drawFrame(int paramInt, Block paramWidget1, short paramShort1, short paramShort2, short paramShort3, short paramShort4, boolean paramBoolean1, boolean paramBoolean2, Block paramWidget2) {
        // Frame table in refs[1] with eight shorts per frame: 0 to 3 are the source rectangle, 4
        // and 5 the draw offset, and 6 and 7 extra values passed to Core.drawRegion. Frame 2
        // starts at short 16. Without either flag, the simpler clipped draw is used.
        int i = paramInt << 3;
        short[] arrayOfShort = (short[]) paramWidget2.refs[1];
        short s1 = (short) (paramShort1 + arrayOfShort[i + 4]);
        short s2 = (short) (paramShort2 + arrayOfShort[i + 5]);
        if (!paramBoolean1 && !paramBoolean2) {
            drawClipped((Block) paramWidget2.refs[0], s1, s2, arrayOfShort[i + 0], arrayOfShort[i + 1], arrayOfShort[i + 2], arrayOfShort[i + 3], paramWidget1);
            return;
        }
        Core.drawRegion((Block) paramWidget2.refs[0], arrayOfShort[i + 6], arrayOfShort[i + 7], (short) (s1 - paramShort1), (short) (s2 - paramShort2),
                arrayOfShort[i + 0], arrayOfShort[i + 1], arrayOfShort[i + 2], arrayOfShort[i + 3], paramShort1, paramShort2, paramShort3, paramShort4, paramWidget1);
    }

    public static CharBuffer takeText(Block paramWidget) {
        // Type 91 reads its int array in refs[0]: slot 1 picks id slot 2 (mode 0) or 3, and mode 1
        // also stores slot 0 under that id before fetching. Other types fetch id ints[1] and, when
        // value is set, store -1 under it after fetching.
        if (paramWidget.type != 91) {
            CharBuffer charBuffer = Engine.fetchText(paramWidget.ints[1]);
            if (paramWidget.value != 0)
                Engine.storeValue(-1, paramWidget.ints[1]);
            return charBuffer;
        }
        int i;
        if (((int[]) paramWidget.refs[0])[1] == 0) {
            i = ((int[]) paramWidget.refs[0])[2];
        } else {
            i = ((int[]) paramWidget.refs[0])[3];
        }
        int j = i;
        if (((int[]) paramWidget.refs[0])[1] == 1) {
            Engine.storeValue(((int[]) paramWidget.refs[0])[0], i);
        }
        return Engine.fetchText(j);
    }

    public static void initGrid(Block paramWidget1, Block paramWidget2, Block paramWidget3) {
        // Sets up a grid: refs[0] and refs[3] get the first node, refs[5] the cell model, and
        // refs[8] twelve empty slots. Start and target positions are 9999, which centerOn treats
        // as not set.
        paramWidget3.refs[0] = paramWidget1;
        paramWidget3.refs[7] = null;
        paramWidget3.refs[8] = new Block[12];
        paramWidget3.refs[6] = null;
        paramWidget3.refs[3] = paramWidget1;
        paramWidget3.refs[5] = paramWidget2;
        paramWidget3.ints[0] = 12;
        paramWidget3.value = 9999;
        paramWidget3.height = 9999;
        paramWidget3.shorts[0] = 9999;
        paramWidget3.shorts[1] = 9999;
        for (int b1 = 0; b1 < 12; b1++)
            ((Block[]) paramWidget3.refs[8])[b1] = null;
    }

    public static void confirmSelection(Block paramWidget) {
        // Marks the chosen model item through handleCommand 10 and unchecks the button in refs[0],
        // setting its state to 4. Type 75 then calls Engine.confirm and other types Engine.submit.
        Block model = (Block) ((Block) Engine.current().refs[10]).refs[11];
        handleCommand(10, Widgets.getSelection((Block) paramWidget.refs[2]), 0, model);
        Block widget = (Block) paramWidget.refs[0];
        Widgets.setChecked(false, widget);
        widget.ints[0] = 4;
        if (paramWidget.type != 75) {
            Engine.submit(paramWidget);
            return;
        }
        Engine.confirm(paramWidget);
    }

    public static void readLink(Block paramWidget1, Block paramWidget2) {
        // Reads a linked node, an int and a boolean flag. value holds the inverse of the flag: 1
        // when false, 0 when true. left is reset to 0 only when that value actually changes.
        Block widget = (Block) readObject((byte) -1, true, false, paramWidget1);
        paramWidget2.refs[0] = widget;
        int i = Engine.readInt(paramWidget1);
        paramWidget2.ints[0] = i;
        boolean flag = Widgets.readBoolean(paramWidget1);
        boolean cleared;
        if ((byte) paramWidget2.value == 0) {
            cleared = true;
        } else {
            cleared = false;
        }
        if (flag != cleared) {
            int b2;
            if (flag) {
                b2 = 0;
            } else {
                b2 = 1;
            }
            paramWidget2.value = (short) b2;
            paramWidget2.left = 0;
        }
    }

    public static void resetFlags(Block paramWidget) {
        // Walks the children Vector recursively: kind 124 nodes get height 0, and kind 68
        // containers are walked in turn. Null entries, which advanceState compacts later, are
        // skipped.
        for (int b1 = 0; b1 < ((Vector) paramWidget.refs[0]).size(); b1++) {
            Block widget1 = (Block) ((Vector) paramWidget.refs[0]).elementAt(b1);
            if (widget1 != null) {
                if (widget1 instanceof Block && Widgets.isKindOf(widget1.type, (short) 124)) {
                    widget1.height = 0;
                } else if (widget1 instanceof Block && Widgets.isKindOf(widget1.type, (short) 68)) {
                    resetFlags(widget1);
                }
            }
        }
    }

    private static void enterTab(Block paramWidget) {
        // Attaches the node and its current tab (ints[5] of refs[13]), shows that tab, and makes
        // refs[13] and refs[14] visible.
        Core.attach(paramWidget, Engine.current());
        Core.attach(Core.getChild(paramWidget.ints[5], (Block) paramWidget.refs[13]), Engine.current());
        Widgets.showTab(paramWidget.ints[5], true, (Block) paramWidget.refs[13]);
        Widgets.setVisible(true, (Block) paramWidget.refs[13]);
        Widgets.setVisible(true, (Block) paramWidget.refs[14]);
    }

    public static void setScrollMode(int paramInt, Block paramWidget) {
        // Only content wider than the view (refs[8] against refs[2]) reacts. Modes 0 to 2 set the
        // auto-scroll direction that scrollStep multiplies by. Mode 4 jumps the target to the
        // start and mode 5 to the last position.
        if (Core.getWidth((Block) paramWidget.refs[8]) > Core.getWidth((Block) paramWidget.refs[2])) {
            switch (paramInt) {
                case 0:
                    paramWidget.ints[2] = 0;
                    return;
                case 1:
                    paramWidget.ints[2] = -1;
                    return;
                case 2:
                    paramWidget.ints[2] = 1;
                    return;
                case 4:
                    paramWidget.left = 0;
                    return;
                case 5:
                    paramWidget.left = (short) (Core.getWidth((Block) paramWidget.refs[8]) - Core.getWidth((Block) paramWidget.refs[2]));
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean replaceTag(CharBuffer paramCharBuffer, int paramInt) {
        // Replaces the placeholder with text id 180 by name 108 + paramInt. When that is absent,
        // it searches for text id 186 and uses name 117 + paramInt. Returns whether a replacement
        // was made, so callers loop until false.
        CharBuffer tag = new CharBuffer(Widgets.getText((short) 180));
        int index = Core.indexOf(tag, paramCharBuffer);
        if (index != -1) {
            spliceChars(index, Widgets.getName(108 + paramInt), Engine.length(tag.chars), paramCharBuffer);
        } else {
            Widgets.copyText(Widgets.getText((short) 186), tag);
            index = Core.indexOf(tag, paramCharBuffer);
            if (index != -1) {
                spliceChars(index, Widgets.getName(117 + paramInt), Engine.length(tag.chars), paramCharBuffer);
            }
        }
        return index != -1;
    }

    public static int write(byte[] paramArrayOfbyte, int paramInt, Block paramWidget) {
        // Copies paramInt bytes at the cursor in ints[1] and moves it forward. Reaching past the
        // previous end updates both the length ints[2] and size ints[3]. The buffer does not grow:
        // openStore sizes it as header plus payload. With an 8-byte header, writing 5 bytes first
        // gives cursor and length 13.
        System.arraycopy(paramArrayOfbyte, 0, (byte[]) paramWidget.refs[0], paramWidget.ints[1], paramInt);
        paramWidget.ints[1] = paramWidget.ints[1] + paramInt;
        if (paramWidget.ints[1] > paramWidget.ints[2]) {
            paramWidget.ints[2] = paramWidget.ints[1];
            paramWidget.ints[3] = paramWidget.ints[1];
        }
        return paramInt;
    }

    public static void finishDialog(Block paramWidget) {
        // Sets the default buttons, then keeps type 49 dialogs shown, and type 97 dialogs whose
        // refs[5].ints[0] is non-zero, in state 3. advanceState closes them once they are done.
        // Every other dialog leaves at once.
        setButtons(4, 0, 8, -14, paramWidget);
        short kind = paramWidget.type;
        int keepOpen;
        if (kind != 49) {
            if (kind != 97) {
                keepOpen = 0;
            } else {
                int empty;
                if (((Block) paramWidget.refs[5]).ints[0] == 0) {
                    empty = 1;
                } else {
                    empty = 0;
                }
                if (empty == 0) {
                    keepOpen = 1;
                } else {
                    keepOpen = 0;
                }
            }
        } else {
            keepOpen = 1;
        }
        if (keepOpen != 0) {
            Core.show(paramWidget);
            paramWidget.ints[1] = 3;
            return;
        }
        Engine.leave(paramWidget);
    }

    public static void closeWith(int paramInt, Block paramWidget) {
        // Stores the result code in ints[0] before finishing. Type 97 first stops its content in
        // refs[5].
        short kind = paramWidget.type;
        if (kind != 49 && kind != 136) {
            if (kind != 97) {
                paramWidget.ints[0] = paramInt;
                finishDialog(paramWidget);
                return;
            }
            Widgets.stop((Block) paramWidget.refs[5]);
            paramWidget.ints[0] = paramInt;
            finishDialog(paramWidget);
            return;
        }
        paramWidget.ints[0] = paramInt;
        finishDialog(paramWidget);
    }

    public static void setSlide(short paramShort, Block paramWidget) {
        // Moves the caption refs[3] to x. Once it is left of minus its text width, it has fully
        // left the view, so the clock jumps to 2000 to skip the hold and value is set so the next
        // pass starts at the right edge.
        paramWidget.height = paramShort;
        Block widget = (Block) paramWidget.refs[3];
        Engine.setPosition(paramWidget.height, Core.getY((Block) paramWidget.refs[3]), widget);
        if (paramWidget.height < -measureText((Block) paramWidget.refs[3])) {
            paramWidget.ints[0] = 2000;
            paramWidget.value = 1;
        }
    }

    public static void pop(Block paramWidget) {
        // List linked through each element's refs[4]: refs[1] is the head, refs[0] the last
        // element, and ints[0] the count. Popping the last element clears both ends. Otherwise the
        // head moves to the next element and the popped one loses its link. An empty list is left
        // unchanged.
        Block widget = (Block) paramWidget.refs[1];
        if (widget != null) {
            if (widget == paramWidget.refs[0]) {
                paramWidget.refs[1] = null;
                paramWidget.refs[0] = null;
            } else {
                paramWidget.refs[1] = widget.refs[4];
                widget.refs[4] = null;
            }
            paramWidget.ints[0] = paramWidget.ints[0] - 1;
        }
    }

    public static boolean isPaused(Block paramWidget) {
        // Type 68 containers run only when height is 0 and the speed in ints[1] is non-zero. Other
        // types are paused when left is non-zero, read between Engine.lock and Engine.unlock.
        if (paramWidget.type != 68) {
            Engine.lock();
            short s1 = paramWidget.left;
            Engine.unlock();
            return s1 != 0;
        }
        if (paramWidget.height == 0 && paramWidget.ints[1] != 0)
            return false;
        return true;
    }

    public static int glyphAdvance(Block paramWidget, short paramShort1, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, Block paramWidget1) {
        // Finds the glyph for the mapped character in paramWidget1's key table and reads its
        // metrics from paramWidget.refs[1], which uses the same eight-short stride. Unknown glyphs
        // measure 0. With both flags the advance is slot 2, otherwise slot 6. When the character
        // does not start a line, slot 4 is added as extra spacing.
        short[] arrayOfShort = (short[]) paramWidget.refs[1];
        int index = findKeyIndex(Engine.mapGlyph(paramShort1, paramBoolean2, paramWidget1), paramWidget1);
        int advance;
        if (index == 65535) {
            advance = 0;
        } else {
            int base = index << 3;
            if (paramBoolean2 && paramBoolean3) {
                advance = arrayOfShort[base + 2];
            } else {
                advance = arrayOfShort[base + 6];
            }
            if (!paramBoolean1) {
                advance += arrayOfShort[base + 4];
            }
        }
        return advance;
    }

    public static Block findByKey(int paramInt, Block paramWidget) {
        // Returns the first child in the Vector refs[0] whose key equals paramInt, or null.
        Block widget = null;
        for (int b1 = 0; b1 < ((Vector) paramWidget.refs[0]).size(); b1++) {
            if (Widgets.getKey((Block) ((Vector) paramWidget.refs[0]).elementAt(b1)) == paramInt) {
                widget = (Block) ((Vector) paramWidget.refs[0]).elementAt(b1);
                break;
            }
        }
        return widget;
    }

    private static boolean childrenReady(Block paramWidget) {
        // True when refs[10], refs[11] and refs[12] are ready and refs[5] is present and ready;
        // the first three must be set.
        if (isReady((Block) paramWidget.refs[10]) && isReady((Block) paramWidget.refs[11]) && isReady((Block) paramWidget.refs[12])) {
            Block widget = (Block) paramWidget.refs[5];
            if (widget != null && isReady(widget))
                return true;
        }
        return false;
    }

    public static boolean handlesKey(int paramInt, Block paramWidget) {
        // True only for an open, finished node whose refs[10] or refs[11] accepts the key.
        int handled = 0;
        if (Widgets.isOpen(paramWidget) && Core.isDone(paramWidget)) {
            if (!Engine.acceptsKey(paramInt, (Block) paramWidget.refs[10]) && !Engine.acceptsKey(paramInt, (Block) paramWidget.refs[11])) {
                handled = 0;
            } else {
                handled = 1;
            }
        }
        if (handled == 0)
            return false;
        return true;
    }

    public static int getEntryGroup(int paramInt1, int paramInt2, Block paramWidget) {
        // Group of entry paramInt1 in refs[2]: its refs[1] part when paramInt2 is 1, its refs[0]
        // part otherwise.
        Block entry = Core.getEntry(paramInt1, (Block) paramWidget.refs[2]);
        if (paramInt2 == 1) {
            return Widgets.getGroup((Block) entry.refs[1]);
        }
        return Widgets.getGroup((Block) entry.refs[0]);
    }

    public static void switchTo(Block paramWidget1, Block paramWidget2, Block paramWidget3) {
        // Starts a transition for advanceState's kind 126 controller: paramWidget1 becomes the
        // incoming node, paramWidget2 the outgoing one, and no node is active meanwhile.
        Core.attach(Engine.current(), Engine.current());
        paramWidget3.refs[1] = paramWidget1;
        paramWidget3.refs[3] = paramWidget2;
        paramWidget3.refs[0] = null;
        Core.show((Block) paramWidget3.refs[4]);
        if (paramWidget2 != null)
            Engine.begin(paramWidget2);
    }

    public static boolean removeTag(CharBuffer paramCharBuffer, int paramInt) {
        // Removes the first occurrence of the label (25 for paramInt 7, otherwise 19 + paramInt)
        // followed by ": " by splicing in an empty buffer. Returns whether it was found, so
        // callers can loop.
        int labelId;
        if (paramInt == 7) {
            labelId = 25;
        } else {
            labelId = 19 + paramInt;
        }
        CharBuffer charBuffer = new CharBuffer(Engine.getLabel(labelId));
        Widgets.append(Core.fromString(": ").chars, charBuffer);
        int index = Core.indexOf(charBuffer, paramCharBuffer);
        if (index != -1) {
            spliceChars(index, new CharBuffer(Core.fromString("")), Engine.length(charBuffer.chars), paramCharBuffer);
        }
        return index != -1;
    }

    public static void setHeightValue(short paramShort, Block paramWidget) {
        // Non-type-3 nodes redirect to current().refs[10].refs[8], the node whose height getScore
        // and advanceState's step 5 read.
        if (paramWidget.type != 3) {
            setHeightValue(paramShort, (Block) ((Block) Engine.current().refs[10]).refs[8]);
            return;
        }
        paramWidget.height = paramShort;
    }
}
