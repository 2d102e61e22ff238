import java.util.Vector;

public final class ActionProcessor {

    public static boolean tileMatches(int col,int row, int tileVal, GameObject g){
        // ints[3] is the column bound and ints[0] the row bound.
        if(col>=0 && col < ((GameObject)g.refs[5]).ints[3]
        &&row>=0&&row<((GameObject)g.refs[5]).ints[0]){
            int actual=Assembler.lookupIndex(col,row,(GameObject)g.refs[5]);
            return actual==tileVal;
        }
        // out of bounds only the wildcard (-1) matches
        return tileVal==-1;
    }

    public static void updateEntities(GameObject g) {
        int count = ((GameObject) g.refs[14]).ints[1];
        for (int i = 0; i < count; i++) {
            GameObject child = childAt(i, (GameObject) g.refs[14]);
            boolean passable = Assembler.isPassable(child);
            BoardLayout.applyItemState(child,
                BoardLayout.getChildAt(2, child), !passable);
        }
    }

    public static int getWidth(GameObject g)       {
        return g.ints[3];
    }

    public static boolean hasItemOfType(int type, GameObject g) {
        for (int i = 0; i < ((Vector) ((GameObject) g.refs[10]).refs[3]).size(); i++) {
            if (Assembler.getLength((GameObject) ((Vector) ((GameObject) g.refs[10]).refs[3])
                    .elementAt(i)) == type) return true;
        }
        return false;
    }

    public static void attachTo(GameObject parent, GameObject child) {
        child.refs[2] = parent;
        // Only a non-null parent registers the child, and only children with mode 0 and shorts[0]
        // 0.
        if (child.refs[2] != null) {
            if (child.mode == 0 && child.shorts[0] == 0) {
                BlockCodec.setAt(BlockCodec.getFlags((GameObject) child.refs[2]),
                        ((GameObject) child.refs[2]).state, child);
            }
        }
    }

    public static void setStateFlags(boolean enabled, boolean visible, boolean flag1, GameObject g) {
        // Nothing is posted while shorts[1] is 0.
        if (g.shorts[1] != 0) {
            // Event -127 is posted only when shorts[3] actually changes.
            if((enabled ? 1 : 0) != g.shorts[3]) {
                g.shorts[3] =(short) (enabled ? 1 : 0) ;
                BoardLayout.postEvent(g,-127, enabled?1:0,g);
            }

            // Event -124 is posted on every such call, even when nothing changed.
            if (enabled && visible) {
                BoardLayout.postEvent(g,-124, flag1?1:0,g);
            }
        }
    }

    public static short getLeft(GameObject g) {
        return g.left ;
    }

    public static void setPalette(short[] v, GameObject g) {
        // v needs at least 3 entries. updateBounds runs only when a component differs.
        if (!(((short[])g.refs[2])[0] == v[0]
                && ((short[])g.refs[2])[1] == v[1]
                && ((short[])g.refs[2])[2] == v[2])) {
            ((short[])g.refs[2])[0] = v[0];
            ((short[])g.refs[2])[1] = v[1];
            ((short[])g.refs[2])[2] = v[2];
            updateBounds(g);
        }
    }

    public static short getHeight(GameObject g) {
        return g.height;
    }

    /**
     * Pops the head of a singly linked list: head in refs[1], tail in refs[0], next link in
     * refs[4], count in ints[0]. An empty list is left untouched and its count is not decremented.
     */
    public static void unlinkNode(GameObject g) {
        GameObject first = (GameObject) g.refs[1];
        if (first != null) {
            // The only node is being removed, so both ends must be cleared together.
            if (first == g.refs[0]) {
                g.refs[1] = null;
                g.refs[0] = null;
            } else {
                g.refs[1] = (GameObject) first.refs[4];
                first.refs[4] = null;
            }
            g.ints[0]--;
        }
    }

    public static GameObject createSprite(int length, int template, GameObject g) {
        GameObject result = new GameObject(95);
        setCount(length, result);
        Assembler.setLength(template, result);
        return result;
    }

    private static void updateBoard(GameObject g) {
        GameObject player = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).
                refs[13];
        BoardLayout.dispatch(22, getLastIndex((GameObject) g.refs[2]), 0, player);
        Assembler.resetPhase((GameObject) g.refs[0]);
        runPhase(g);
    }

    /**
     * Only indices 0..4 have an offset. Anything else gives -1.
     */
    public static int indexToOffset(int index) {
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 8;
            case 2:
                return 16;
            case 3:
                return 26;
            case 4:
                return 38;
            default:
                return -1;
        }
    }

    public static void runLoop(GameObject g) {
        Text array = new Text(loadSettings(13, g));
        int index = getIndex
                (Assembler.getChild2
                (((GameObject) Assembler.getRoot().refs[10]).
                refs[13]));
        // Repeats until scanMatches finds no record 177. This ends only if replaceAt removes the
        // occurrence it was given.
        while (scanMatches(array, index)) {
        }
        BlockCodec.dispatchLink(array, (GameObject) g.refs[3]);
    }

    /**
     * Duplicates are ignored. ints[0] is the count of used entries in refs[0].
     */
    public static void addUnique(int val, GameObject q) {
        boolean contains = false;
        for (int i = 0; i < q.ints[0]; i++) {
            if (((int[])q.refs[0])[i] == val) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            ((int[])q.refs[0])[q.ints[0] ++] = val;
        }
    }

    /**
     * Returns the first match, or null.
     */
    public static GameObject findByKey2(int key, GameObject g) {
        GameObject g1 = null;
        for (int i = 0; i < ((Vector) g.refs[2]).size(); i++) {
            if (Assembler.getValue(((GameObject) ((Vector) g.refs[2]).elementAt(i))) == key) {
                g1 = (GameObject) ((Vector) g.refs[2]).elementAt(i);
                break;
            }
        }
        return g1;
    }

    public static void refresh() {
        setDirty(false, BoardLayout.getCell(4, (GameObject) ((GameObject) ((GameObject) Assembler.getRoot().refs[10]).
                refs[6]).
                refs[0]));
    }

    /**
     * Follows refs[4] until a type-114 node; type 55 stops at 0 when refs[2] is set, otherwise it
     * follows refs[3].
     */
    public static byte getByteAt(GameObject g) {
        byte result = 0;
        switch (g.type) {
            case 55: {
                if (g.refs[2] != null) {
                    result = 0;
                } else {
                    result = getByteAt((GameObject) g.refs[3]);
                }
                break;
            }
            case 114: {
                result = ((byte[])g.refs[0])[2];
                break;
            }
            default : {
                result = getByteAt((GameObject) g.refs[4]);
                break;
            }
        }
        return result;
    }

    /**
     * Compares by identity. A null head gives false.
     */
    public static boolean containsInChain(GameObject head, GameObject target) {
        for (GameObject current=head; 
                null != current; 
                current= BlockCodec.selectChild(current)) {
            if (target == current) {
                return true;
            }
        }
        return false;
    }

    public static GameObject allocateSlot(GameObject g) {
        GameObject list;
        // A full array (count equals length) goes through BlockCodec.allocateSlot and is cleared.
        // Otherwise a fresh type-5 object is made.
        if (((GameObject)g.refs[0]).ints[0] ==
                ((GameObject[])
                ((GameObject) g.refs[0]).refs[0]).length){
            list = BlockCodec.allocateSlot(
                    (GameObject) g.refs[0]);
            Assembler.clearBuffers(list);
        } else{
            list=new GameObject(5);
        }
        return list;
    }

    /**
     * Where the count is stored depends on the type.
     */
    public static void  setCount(int length, GameObject g) {
        switch (g.type) {
            case 203: {
                g.ints[1]=(length);
                break;
            }
            case 115: {
                ((int[])g.refs[0])[0]=length;
                break;
            }
            case 167: {
                g.ints[8]=(length);
                break;
            }
            default: {
                g.ints[0]=(length);
                break;
            }
        }
    }

    /**
     * Needs a 0 somewhere in arr. Without one the scan runs past the end and throws.
     */
    public static int zeroTerminatedLength(short[] arr) {
        int i = 0;
        while (0 != arr[i]) ++i;
        return i;
    }

    private static boolean isSingleRow(GameObject g){
        // False only when ints[2] is 1 and refs[11].ints[1] is not 2.
        return g.ints[2] != 1 || ((GameObject)g.refs[11]).ints[1] == 2;
    }

    public static void setVisible2(boolean visible, GameObject g) {
        if (g.type != 51) {
            BlockCodec.setPaused(visible, (GameObject) g.refs[0]);
            BoardLayout.applyState(visible, (GameObject) g.refs[0]);
        } else {
            // For type 51 the flag lives in state, and updateState runs only on a change to
            // hidden.
            if (g.state != (visible ? 1 : 0)) {
                g.state = (short) (visible ? 1 : 0);
                if (!visible) {
                    BoardLayout.updateState(g);
                }
            }
        }
    }

    public static void initBlock(GameObject g, int v) {
        BlockCodec.releaseNode(g);
        g.ints[2]=(v);
        BoardLayout.setColor(0xffff0000, g);
        g.height =0;
        BlockCodec.update(0, 0, g);
        BoardLayout.processChildren(g);
    }

    /**
     * Without the byte map in refs[2], the default frame in refs[3] is returned. With it, the
     * prefix-match index picks the frame through that map.
     */
    public static GameObject getChild(short b, GameObject g) {
        GameObject frame = (GameObject) g.refs[3];
        if (g.refs[2] != null) {
            GameObject[] frames_array = (GameObject[]) g.refs[4];
            int muagic_number = BlockCodec.tryMatchPrefix(b, g);
            frame = frames_array[((byte[])g.refs[2])[muagic_number]];
        }
        return frame;
    }

    public static void linkChild(GameObject value, GameObject g, GameObject g2) {
        GameObject guiAdapterObject = (GameObject) Assembler.getRoot();
        GameObject dbObject = (GameObject) Assembler.getRoot();
        Assembler.swapChildren(guiAdapterObject, dbObject);
        g2.refs[1] =  value;
        g2.refs[3] = g;
        g2.refs[0] = null;
        BlockCodec.releaseNode((GameObject) (g2.refs[4]));
        // Panels are refreshed only for a non-null g.
        if (g != null) {
            Assembler.refreshPanels(g);
        }
    }

    /**
     * Linear congruential step with multiplier 214013 and increment 2531011. With seed 0 the new
     * state is 2531011 in both branches.
     */
    public static int nextRandom(boolean long_rand) {
        int random = Assembler.app.ints[0];
        if(long_rand) {
            random = (int) (214013 * random + 2531011);
            Assembler.app.ints[0] = random;
            // Bits 16..30 of the wrapped 32-bit state give a result from 0 to 32767. Seed 0 gives
            // 2531011 >> 16 = 38.
            random >>= 16;
            random &= 0x7FFF;

        } else {
            // 2^32 version
            long val = 214013L * random + 2531011;
            // The high half of the 64-bit product is the result, masked to non-negative, and only
            // the low 32 bits are kept as the next state. Seed 0 returns 0.
            random = (int) (val >> 32) & 0x7FFFFFFF;
            Assembler.app.ints[0]=(int)val;

        }
        return random;
    }

    public static short getDamage(GameObject g) {
        short result = 0;
        switch (g.type) {
            case 65: {
                result =
                        (short) (getHeight((GameObject) g.refs[2]) - 18 - getKindCode(g));
                break;
            }
            default: {
                result = getHeight((GameObject) g.refs[11]);
                break;
            }
        }
        return result;
    }

    /**
     * Returns 0..3, the number of the three ids in refs[7] not marked present.
     */
    private static int countMissing(GameObject g){
        int missing=3;
        for(int i=0;i<3;i++){
            GameObject root=(GameObject)Assembler.getRoot();
            GameObject db=(GameObject)((GameObject)root.refs[10]).refs[13];
            GameObject cell=nextCell(db);
            if(containsValue(((int[])g.refs[7])[i],cell)){
                missing--;
            }
        }
        return missing;
    }

    private static int colorForKind(int kind,GameObject g){
        switch(kind){
            case 0:case 2:case 3:case 7:
            case 8:case 9:return 124;
            case 1:case 6:return 99;
            case 4:case 5:return 99;
        }
        return 0;
    }

    /**
     * Follows refs[4] until type 114 or type 24. Type 24 contributes 0.
     */
    public static int getOffsetSum(GameObject g) {
        int result = 0;
        switch (g.type) {
            case 114: {
                result =
                        ((byte[])g.refs[0])[15] + ((byte[])g.refs[0])[16];
                break;
            }
            case 24: {
                result = 0;
                break;
            }
            default:{
                result = getOffsetSum((GameObject) g.refs[4]);
                break;
            }
        }
        return result;
    }

    /**
     * Any non-169 type recurses into the same root object, so this ends only if that object is
     * type 169.
     */
    public static short getRootValue(GameObject frontend) {
        short result = 0;
        switch (frontend.type) {
            case 169: {
                result = frontend.height;
                break;
            }
            default: {
                result = getRootValue
                        ((GameObject)
                                ((GameObject) Assembler.getRoot().refs[10])
                                        .refs[10]);
                break;
            }
        }
        return result;
    }

    public static short placeSprite(GameObject list, GameObject g, int index, short x, short y, boolean mirror, GameObject g2) {
        // Each index owns 8 shorts in refs[1]. Index 2 reads entries 22 (width), 20 (height) and
        // 23.
        int poff = index << 3;
        int width = ((short[])list.refs[1])[poff + 6];
        int height = ((short[])list.refs[1])[poff + 4];
        // Mirroring shifts the draw position left by height. The returned x always advances past
        // both width and height.
        short drawX = (short) (mirror ? x - height : x);
        BoardLayout.layoutSegment(index, g, drawX, y, (short)
                width, ((short[])list.refs[1])[poff + 7], false, false, false, false, list);
        return (short)(drawX + width + height);
    }

    /**
     * Builds the standard reflected CRC-32 table (polynomial 0xEDB88320) on every call, then
     * hashes data[off] to data[off+len-1]. The register starts at 0xFFFFFFFF and is inverted at
     * the end, so the ASCII bytes "123456789" give 0xCBF43926. len 0 returns 0.
     */
    public static long crc32(byte[] data, int off, int len) {
        long[] tab = new long[256];
        for (int i = 0; i < 256; i++) {
            long c = i;
            for (int bi = 0; bi < 8; bi++) {
                if ((c & 0x1L) != 0L) {
                    c = 0xedb88320L ^ (c >> 1);
                } else {
                    c >>= 1;
                }
            }
            tab[i] = c;
        }
        long crc = 0xFFFFFFFFL;
        for (int i = off; i < len + off; i++) {
            // data[i] is sign-extended when widened, but only the low 8 bits of the xor pick the
            // table entry, so negative bytes index correctly.
            crc = tab[((int) (crc ^ data[i])) & 0xFF] ^ (crc >> 8);
        }
        return crc ^ 0xFFFFFFFFL;
    }

    /**
     * Always true while shorts[1] is 0. Otherwise true only when ints[2] is at most 0.
     */
    private static boolean isActiveBelow(GameObject g){
        return !(g.shorts[1]!=0&&((GameObject) g.refs[12]).ints[2] >0);
    }

    /**
     * Always true while shorts[1] is 0. Otherwise true only when ints[2] is at least 833.
     */
    private static boolean isActiveAbove(GameObject g){
        return !(g.shorts[1]!=0&&((GameObject) g.refs[12]).ints[2] <833);
    }

    /**
     * Types 4, 31, 48, 68, 77, 117 and 134 go back, 125 checks flag -61, and all others are
     * ignored.
     */
    public static void handleKey(GameObject key) {
        switch (key.type) {
            case 4: {
                goBack();
                break;
            }
            case 31: {
                goBack();
                break;
            }
            case 48: {
                goBack();
                break;
            }
            case 68: {
                goBack();
                break;
            }
            case 77: {
                goBack();
                break;
            }
            case 117: {
                goBack();
                break;
            }
            case 125: {
                checkFlag(-61, (GameObject)
                        ((GameObject) key.refs[10]).refs[7]);
                break;
            }
            case 134: {
                goBack();
                break;
            }
        }
    }

    public static short getFixedSize(GameObject g) {
        short result = 0;
        switch (g.type) {
            case 72: {
                result =
                        4;
                break;
            }
            default: {
                result = 4;
                break;
            }
        }
        return result;
    }

    public static int findIndex(short a, short b, GameObject g) {
        // Packs a into the high 16 bits and b into the low 16 bits, so a=1, b=2 gives 0x00010002.
        // Rows 0..state-1 of refs[1] must be sorted ascending by column 0 as signed ints, or the
        // search misses entries.
        int key = b & 0xFFFF | (a << 16 & 0xFFFF0000);
        int lo = 0;
        int hi = g.state - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >> 1;
            int val = ((int[][])g.refs[1])[mid][0];
            if (key == val) {
                return mid;
            }
            if (key < val) {
                hi = mid - 1;
            } else {
                lo = mid + 1;
            }
        }
        // Not found, or state is 0.
        return -1;
    }

    public static void loadChannel(GameObject g) {
        g.refs[5] = BoardLayout.getEntry(g.ints[1]);
        g.refs[6] = ((GameObject) (g.refs[5])).refs[0];
    }

    /**
     * state and height both mirror the flag.
     */
    public static void setEnabled(boolean flag, GameObject window) {
        window.state = (short) (flag ? 1 : 0);
        window.height = (short) (flag ? 1 : 0);
        BoardLayout.applyState(flag, (GameObject) window.refs[3]);
        BoardLayout.applyState(flag, (GameObject) window.refs[4]);
    }

    public static void playSound(int targetIdx, GameObject g) {
        Assembler.releaseRecursive((GameObject) ((GameObject) g.refs[16]).refs[17]);
        BoardLayout.applyState(true, (GameObject) g.refs[15]);
        BoardLayout.getValueForSlot(BlockCodec.loadBuffer(targetIdx), 6, (GameObject) g.refs[10]);
    }

    /**
     * Appends g at the tail: tail in refs[2], head in refs[3], link in refs[0]. g's link is
     * cleared first so it ends the list.
     */
    public static void insertBefore(GameObject g, GameObject g2) {
        GameObject tail = (GameObject) g2.refs[2];
        g.refs[0] = null;
        if (tail != null) {
            tail.refs[0] = g;
        } else {
            g2.refs[3] = g;
        }
        g2.refs[2] = g;
        updateBounds(g);
    }

    public static boolean isSlotUsed(int index, GameObject g) {
        if (g.type != 72) {
            return Assembler.hasValue(((GameObject[])g.refs[16])[index]);
        } else {
            if (index >= 0 && ((GameObject[])g.refs[33])[index] != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    private static void copyState(GameObject g2, GameObject g) {
        BoardLayout.assign(g2, (GameObject) g.refs[0]);
        BlockCodec.linkNode(g2, (GameObject) g.refs[1]);
    }

    public static void resetGame(GameObject g) {
        g.ints[0] =0;
        updateView((GameObject) ((GameObject) Assembler.getRoot().refs[10]).
                refs[13]);
        BlockCodec.releaseBuffer(g);
    }

    /**
     * Walks refs[1] until a type-167 node. A value counts as present when its entry equals 5.
     */
    private static boolean containsValue(int value, GameObject g) {
        if(g.type != 167){
            return containsValue(value,(GameObject)g.refs[1]);
        }else{
            return ((int[])g.refs[0])[value]==5;
        }
    }

    /**
     * Negative priorities are clamped to 0. Type 200 delegates through refs[3].
     */
    public static int getPriority(GameObject g) {
        int result = 0;
        switch (g.type) {
            case 200: {
                result = getPriority((GameObject) g.refs[3]);
                break;
            }
            default: {
                result = g.ints[1] < 0 ? 0 : g.ints[1];
                break;
            }
        }
        return result;
    }

    private static void releaseNode(GameObject g) {
        GameObject head = (GameObject) g.refs[0];
        unlinkNode(head);
        GameObject childAsGO = Assembler.getChild(head);
        if (childAsGO != null) {
            BlockCodec.linkNode(childAsGO, (GameObject) g.refs[1]);
        }
    }

    /**
     * Recursion ends only at a type-135 node.
     */
    public static GameObject findOwner(GameObject g) {
        GameObject result = null;
        switch (g.type) {
            case 135: {
                result = (GameObject) g.refs[5];
                break;
            }
            default: {
                result = findOwner
                        ((GameObject) ((GameObject) g.refs[10]).refs[16]);
                break;
            }
        }
        return result;
    }

    public static boolean checkFlag(int idx, GameObject obj) {
        switch (obj.type) {
            case 92: {
                return handleOpcode(idx, obj);
            }
            default: {
                return handleOpcode(idx, obj);
            }
        }
    }

    public static void setBounds(short x1, short y1, short x2, short y2, GameObject g) {
        // updateBounds runs once on the old rectangle and once on the new one. Dropping either
        // call leaves it seeing only one of them.
        updateBounds(g);
        g.left =x1;
        g.top=y1;
        g.width=x2;
        g.height=y2;
        // update the frame
        Assembler.update(g);
        updateBounds(g);
    }

    public static boolean scanMatches(Text mixedDataArray, int poolIdx) {
        Text val = new Text(BlockCodec.makeRecord(
                (short) 177));
        int ival = BlockCodec.indexOfBytes(val, mixedDataArray);
        if(ival != -1) {
            // poolIdx 0..5 maps to keys 22..27, and both 6 and 7 map to 28.
            int vkey = ((poolIdx==7)?28:(22+poolIdx));
            GameObject target = Assembler.loadResource(vkey);
            int timeout = zeroTerminatedLength(val.chars);
            Text watchedBytes = mixedDataArray;
            replaceAt(ival, target, timeout, watchedBytes);

        }
        return ival != -1;
    }

    public static GameObject nextCell(GameObject g) {
        GameObject result = null;
        switch (g.type) {
            case 200: {
                result = nextCell((GameObject) g.refs[10]);
                break;
            }
            default: {
                GameObject cell = BlockCodec.getCurrentEntry(g);
                int cellIndex = getIndex(cell);
                // Cell index 6 means no next cell.
                switch (cellIndex) {
                    case 6: {
                        result = null;
                        break;
                    }
                    default: {
                        if (cellIndex == 6) {
                            result = null;
                        } else {
                            result = findByKey(cellIndex, g);
                        }
                        break;
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * state latches to 1 once set and returns to 0 only when it was already 0 and height equals
     * the new dirty value.
     */
    public static void setDirty(boolean dirty, GameObject table) {
        if (table.height != 
        (dirty ? 1 : 0)||table.state!=0) {
            table.state=(short) (1);

        } else {
            table.state=(short) (0);

        }
        table.height=(short) (dirty ? 1 : 0);
    }

    public static void ensureCapacity(int length, Text array) {
        if (!((length+1) <= array.chars.length)) {
            short[] old_array = array.chars;
            // Rounds up to the next multiple of 16 strictly above length+1. length 20 gives 32,
            // and length 15 gives 32 as well.
            short[] new_array = new short[(((length+1) >> 4) + 1) << 4];
            array.chars=(new_array);

            int i = 0;
            // Copies up to and including the zero terminator, so the old array must hold a 0
            // within its bounds.
            do{
                new_array[i] = old_array[i];
            }
            while (0 != old_array[i++]);
        }
    }

    public static Text readProperty(Text array) {
        String key = readString(array, 0, zeroTerminatedLength(array.chars));

        // "NULL" is returned when the property is missing or when refs[6] is null.
        String property = "NULL";
        try {
            property = ((clue) Assembler.app.refs[6]).getAppProperty(key);
        } catch(NullPointerException ignored) { }
            if (property == null) property = "NULL";
        return makeText(property);
    }

    public static void setActive(boolean val, GameObject g) {
        g.state=(short) (val ? 1 : 0);
        // Deactivating also turns off the four entries of refs[5]. Activating leaves them as they
        // are.
        if (g.state == 0) {
            for(int i = 0; i < 4; i++) {
                BoardLayout.applyState(false, (GameObject) ((GameObject[])g.refs[5])[i]);
            }
        }
    }

    /**
     * src is released after its item has been taken out.
     */
    public static Text loadSettings(int index, GameObject dest) {
        GameObject src = BoardLayout.getEntry(3080286);
        Text target = (Text) nextItem(
                index, (GameObject) src.refs[0]);
        Assembler.release(src);
        return target;
    }

    public static Text loadRecord(int value) {
        GameObject src = BoardLayout.getEntry(-2135064395);
        Text v = (Text) nextItem(
                value, (GameObject) src.refs[0]);
        Assembler.release(src);
        return v;
    }

    public static void clearState(GameObject g) {
        BoardLayout.updateState(Assembler.getSingleton());
        BoardLayout.updateState((GameObject) g.refs[0]);
        BlockCodec.reparent(null, (GameObject) g.refs[0]);
    }

    public static boolean hasParent(GameObject g) {
        boolean result = false;
        switch (g.type) {
            case 199: {
                result = g.state != 0;
                break;
            }
            default: {
                result = g.refs[0] != null;
                break;
            }
        }
        return result;
    }

    public static void assignSlot(GameObject[] val,int index, int id, GameObject g) {
        GameObject n = (GameObject) nextItem(id, (GameObject) g.refs[6]);
        attachTo(n, val[index]);
    }

    public static int getLastIndex(GameObject g) {
        // count is narrowed to a byte before the subtraction, so count 0 gives -1 and count 300
        // gives 43.
        return (byte) ((GameObject[]) g.refs[15])[g.ints[5]].count - 1;
    }

    public static void trimTrailingSpaces(Text slot) {
        int end = zeroTerminatedLength(slot.chars);
        Text copy = new Text(slot);

        // 32 is the space character. Characters are removed one at a time from the end.
        while (end > 0 && slot.chars[end - 1] == 32) {
            BoardLayout.deleteChars(end - 1, 1, slot);
            --end;
        }
    }
}
