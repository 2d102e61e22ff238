/*
 * Creates and sets up slot-based records. Each constructor turns its selector and arguments into a
 * type code, has Assembler.allocate size the refs, shorts and ints arrays, then fills fixed slots
 * directly or through setup helpers in BlockCodec, BoardLayout, ActionProcessor and Assembler.
 * Constructors are grouped by argument shape, and one type code can come from more than one of
 * them with different slot counts, as with types 137 and 189. Some kinds build their children
 * through other constructors, such as the screen controller, transition and ticker, and some link
 * a child back or register themselves in the root object. Many kinds read shared state through
 * Assembler.getRoot().refs[10], which must already hold its objects when they are built, and
 * playerUpdate keeps the age stamps of a pool of players under Assembler's lock.
 */
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * One class serves many object kinds. Every constructor calls Assembler.allocate before it touches
 * refs, shorts or ints. In the shown constructors, each index used afterwards stays below the
 * second, third and fourth arguments of that call, so raising an index here means raising the
 * matching argument too. The type code passed to allocate is not always the selector, because
 * several selectors share one allocation.
 */
public final class GameObject implements PlayerListener
{
    /**
     * Object slots whose meaning depends on the type code: owners, child GameObjects, arrays,
     * Text, Vector or stream values. Readers use casts, so a slot must hold the class its reader
     * casts to, or a ClassCastException follows.
     */
    public Object[]    refs;
    /**
     * Integer slots addressed by fixed index per type. Several kinds set entries to -1 here, and
     * kinds set up by Assembler.initCounters OR flag bits into ints[4] or assign it outright.
     */
    public int[]       ints;
    /**
     * Short slots. Several kinds set shorts[1] to 1 or 0 after their setup call, so that later
     * value wins over whatever the setup left.
     */
    public short[]     shorts;
    /**
     * Per-object short fields kept outside the slot arrays. The shown constructors assign state,
     * index, count, token and maxValue; status, level, phase and mode keep Java's default of 0
     * here.
     */
    public short       status;
    public short       state;
    public short       index;
    public short       level;
    public short       count;
    public short       token;
    public short       phase;
    public short       mode;
    public short       maxValue;
    
    /**
     * Builds kinds that take one owner. For every selector but 36 the owner lands in refs[0]; an
     * unlisted selector becomes type 209, with three refs and no ints.
     */
    public GameObject(GameObject owner, int i) {
        switch(i) {
        default:
            Assembler.allocate((short)209, 3, 0, 0, this);
            refs[0] = owner;
            return;

        case 22:
            // Allocates 22 refs, 6 shorts and 4 ints. ints[0], ints[2] and ints[3] are zeroed, and
            // ints[1] keeps what allocate left.
            Assembler.allocate((short)22, 22, 6, 4, this);
            refs[0] = owner;
            ints[3] = 0;
            ints[0] = 0;
            ints[2] = 0;
            return;

        case 222:
            Assembler.allocate((short)222, 4, 0, 2, this);
            refs[0] = owner;
            return;

        case 186:
            Assembler.allocate((short)186, 8, 0, 4, this);
            refs[0] = owner;
            // ints[1] and ints[2] start at -1, while ints[0] starts at 0.
            ints[1] = -1;
            ints[2] = -1;
            ints[0] = 0;
            return;

        case 152:
            Assembler.allocate((short)152, 4, 0, 3, this);
            refs[0] = owner;
            // refs[3] is cleared, ints[1] and ints[2] get 2 and 4, state becomes 1, and then
            // refs[3] gets a three-entry boolean array. A new Java boolean array already holds
            // false, so the loop leaves every entry false.
            refs[3] = null;
            ints[1] = 2;
            state = 1;
            ints[2] = 4;
            refs[3] = new boolean[3];
            for(int j = 0; j < ((boolean[])refs[3]).length; j++)
                ((boolean[])refs[3])[j] = false;

            return;

        case 267: 
            // Selectors 267 and 58 set up the same layout: five refs, owner in refs[0], refs[3]
            // and refs[4] empty. Only the type code passed to allocate differs.
            Assembler.allocate((short)267, 5, 0, 0, this);
            refs[0] = owner;
            refs[4] = null;
            refs[3] = null;
            return;

        case 58:
            Assembler.allocate((short)58, 5, 0, 0, this);
            refs[0] = owner;
            refs[4] = null;
            refs[3] = null;
            return;

        case 83:
            Assembler.allocate((short)83, 9, 0, 1, this);
            refs[0] = owner;
            // ints[0] starts at 10. The eight refs beyond the owner are not set here.
            ints[0] = 10;
            return;

        case 79: 
            Assembler.allocate((short)79, 5, 0, 1, this);
            refs[0] = owner;
            refs[3] = null;
            ints[0] = 0;
            return;

        case 47:
            // Selectors 47 and 162 match: five refs, two ints, owner in refs[0] and ints[1] at 0,
            // with only the type code differing.
            Assembler.allocate((short)47, 5, 0, 2, this);
            refs[0] = owner;
            ints[1] = 0;
            return;

        case 162: 
            Assembler.allocate((short)162, 5, 0, 2, this);
            refs[0] = owner;
            ints[1] = 0;
            return;

        case 143: 
            // This kind needs eight refs because refs[7] is written. refs[6] and refs[7] start
            // empty and ints[0] at 0.
            Assembler.allocate((short)143, 8, 0, 1, this);
            refs[0] = owner;
            refs[7] = null;
            refs[6] = null;
            ints[0] = 0;
            return;

        case 36: 
            Assembler.allocate((short)36, 3, 0, 0, this);
            // This kind keeps its owner in refs[2], not in refs[0].
            refs[2] = owner;
            return;

        case 201:
            Assembler.allocate((short)201, 23, 3, 7, this);
            // BlockCodec.setupState runs before the owner is stored in refs[22]. ints[4] is OR-ed
            // afterwards, so any bits already in it are kept.
            BlockCodec.setupState(29, 2850903, false, this);
            refs[22] = owner;
            ints[4] |= 2;
            return;

        case 108:
            Assembler.allocate((short)108, 6, 0, 0, this);
            refs[0] = owner;
            // refs[4] and refs[5] start empty, and state starts at 1.
            refs[4] = null;
            refs[5] = null;
            state = 1;
            return;

        case 202:
            Assembler.allocate((short)202, 9, 0, 1, this);
            refs[0] = owner;
            refs[7] = null;
            ints[0] = 0;
            // count, state and index all start at 1, next to an empty refs[7] and ints[0] at 0.
            count = 1;
            state = 1;
            index = 1;
            return;
        }
    }

    /**
     * Builds kinds that join two objects. Selectors 277, 72, 141 and 65 hand both inputs to
     * ActionProcessor.initState or initSlot, which fill the slots. The holder kinds 85 and 226
     * store first in refs[0] and second in refs[1].
     */
    public GameObject(GameObject first, GameObject second, int i) {
        switch(i) {
        // The default selector builds type 277.
        default:
            Assembler.allocate((short)277, 13, 2, 5, this);
            ActionProcessor.initState(first, second, this);
            return;

        case 72:
            Assembler.allocate((short)72, 35, 2, 7, this);
            ActionProcessor.initState(first, second, this);
            // These refs and ints[6] are written after ActionProcessor.initState returns, so they
            // start empty and at -1 whatever initState put there.
            refs[19] = null;
            refs[23] = null;
            refs[33] = null;
            refs[27] = null;
            refs[24] = null;
            ints[6] = -1;
            return;

        case 141:
            Assembler.allocate((short)141, 28, 4, 7, this);
            // Selectors 141 and 65 both allocate 28 refs and 7 ints and call initSlot. Selector 65
            // has one more short, which it uses at shorts[4].
            ActionProcessor.initSlot(first, second, this);
            return;

        case 85: 
            Assembler.allocate((short)85, 2, 0, 0, this);
            // Selectors 85 and 226 build identical pairs and differ only in type code.
            refs[0] = first;
            refs[1] = second;
            return;

        case 226: 
            Assembler.allocate((short)226, 2, 0, 0, this);
            refs[0] = first;
            refs[1] = second;
            return;

        case 231: 
            Assembler.allocate((short)231, 5, 0, 1, this);
            refs[4] = null;
            refs[1] = first;
            refs[0] = second;
            // Both children are type 270 with a count of 0. BoardLayout.resetRecord runs last,
            // after both inputs and both children are in place. Note that first goes to refs[1]
            // and second to refs[0].
            refs[2] = new GameObject(0, 270);
            refs[3] = new GameObject(0, 270);
            // refs[4] is cleared first and then given a fresh eight-int array, before
            // BoardLayout.resetRecord sees the object.
            refs[4] = new int[8];
            BoardLayout.resetRecord(this);
            return;

        case 65:
            Assembler.allocate((short)65, 28, 5, 7, this);
            ActionProcessor.initSlot(first, second, this);
            // Set after ActionProcessor.initSlot, so these values override whatever it left in
            // shorts[3] and shorts[4].
            shorts[4] = 1;
            shorts[3] = 0;
            return;
        }
    }

    /**
     * Builds board nodes from five objects, and each selector first passes all five to
     * BoardLayout.initNode. Selectors 215, 76 and 172 then post an event to root.refs[10].refs[13]
     * and set a state on refs[2] through ActionProcessor.setState.
     */
    public GameObject(GameObject first, GameObject second, GameObject third, GameObject fourth, GameObject fifth, int i) {
        switch(i) {
        default:
            // The default selector builds type 165 and stops after BoardLayout.initNode.
            Assembler.allocate((short)165, 5, 0, 2, this);
            BoardLayout.initNode(first, second, third, fourth, fifth, this);
            return;

        case 215:
            Assembler.allocate((short)215, 5, 0, 2, this);
            BoardLayout.initNode(first, second, third, fourth, fifth, this);
            // Assembler.getRoot().refs[10] and its refs[13] must already hold GameObjects. The same
            // chain is read again on the next line.
            first = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
            BoardLayout.postEvent(29, ActionProcessor.getIndex(Assembler.getSelected((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])), 0, first);
            // refs[2] is not assigned in this constructor, so setState gets whatever allocate and
            // BoardLayout.initNode left there. Keep this call after bind.
            ActionProcessor.setState(5, (GameObject)refs[2]);
            return;

        case 76:
            // Allocates eight refs, three more than the other selectors here, because refs[5] to
            // refs[7] receive the looked-up entry and its two items.
            Assembler.allocate((short)76, 8, 0, 2, this);
            BoardLayout.initNode(first, second, third, fourth, fifth, this);
            BoardLayout.postEvent(15, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
            ActionProcessor.setState(5, (GameObject)refs[2]);
            // 3113055 is also the id that selector 77 passes to Assembler.initCounters. The found
            // object's refs[0] must be a GameObject before the two ActionProcessor.nextItem calls.
            first = BoardLayout.getEntry(3113055);
            refs[5] = first;
            first = (GameObject)ActionProcessor.nextItem(24, (GameObject)((GameObject)refs[5]).refs[0]);
            refs[6] = first;
            first = (GameObject)ActionProcessor.nextItem(23, (GameObject)((GameObject)refs[5]).refs[0]);
            refs[7] = first;
            return;

        case 172: 
            Assembler.allocate((short)172, 5, 0, 2, this);
            BoardLayout.initNode(first, second, third, fourth, fifth, this);
            // Here ActionProcessor.setState runs before the event is posted, the reverse of
            // selector 215. The event value comes from BlockCodec.computeKind rather than
            // ActionProcessor.getIndex.
            ActionProcessor.setState(3, (GameObject)refs[2]);
            first = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
            BoardLayout.postEvent(23, BlockCodec.computeKind(Assembler.getSelected((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])), 0, first);
            return;
        }
    }

    /**
     * Builds board nodes from seven objects. Two of the inputs bypass BoardLayout.initNode and are
     * stored directly in refs[5] and refs[6].
     */
    public GameObject(GameObject first, GameObject second, GameObject third, GameObject fourth, GameObject fifth, GameObject sixth, GameObject seventh, int i) {
        switch(i) {
        default:
            Assembler.allocate((short)14, 8, 0, 2, this);
            // Here sixth goes to BoardLayout.initNode, while fifth and seventh go to refs[6] and
            // refs[5]. Selector 211 below binds seventh instead.
            BoardLayout.initNode(first, second, third, fourth, sixth, this);
            // refs[7] is cleared first and receives its three-int array only after the event has
            // been posted.
            refs[7] = null;
            refs[6] = fifth;
            refs[5] = seventh;
            seventh = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13];
            BoardLayout.postEvent(7, ActionProcessor.getIndex(Assembler.getSelected((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13])), 0, seventh);
            // Each of the three entries comes from ActionProcessor.componentAt for positions 0, 1
            // and 2 of the selected object, which is fetched again through the root chain for
            // every position.
            refs[7] = new int[3];
            for(int j = 0; j < 3; j++)
                ((int[])refs[7])[j] = ActionProcessor.componentAt(j, Assembler.getSelected((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]));

            // setState on refs[2] is the last step, after refs[7] is filled.
            ActionProcessor.setState(8, (GameObject)refs[2]);
            return;

        case 211: 
            // Selector 211 allocates seven refs, since it stores nothing in refs[7], and posts its
            // event before setting state 9.
            Assembler.allocate((short)211, 7, 0, 2, this);
            // Unlike the default case, seventh is bound here and sixth is kept in refs[5].
            BoardLayout.initNode(first, second, third, fourth, seventh, this);
            refs[6] = fifth;
            refs[5] = sixth;
            BoardLayout.postEvent(30, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
            ActionProcessor.setState(9, (GameObject)refs[2]);
            return;
        }
    }

    /**
     * Builds board nodes from eight objects. Only the default selector keeps eighth, in refs[7],
     * so it allocates eight refs where selector 18 allocates seven.
     */
    public GameObject(GameObject first, GameObject second, GameObject third, GameObject fourth, GameObject fifth, GameObject sixth, GameObject seventh, GameObject eighth, int i) {
        switch(i) {
        default:
            Assembler.allocate((short)151, 8, 0, 2, this);
            // Both cases of this constructor bind seventh and keep fifth and sixth in refs[6] and
            // refs[5].
            BoardLayout.initNode(first, second, third, fourth, seventh, this);
            refs[6] = fifth;
            refs[5] = sixth;
            refs[7] = eighth;
            BoardLayout.postEvent(12, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
            // Assembler.relayout acts on fifth, now in refs[6], after the event is posted.
            Assembler.relayout((GameObject)refs[6]);
            // The state depends on eighth: 4 when BlockCodec.isReady reports it ready, otherwise
            // 1. Selector 18, which has no eighth, always sets 4.
            if(BlockCodec.isReady((GameObject)refs[7]))
                ActionProcessor.setState(4, (GameObject)refs[2]);
            else
                ActionProcessor.setState(1, (GameObject)refs[2]);
            return;

        case 18:
            Assembler.allocate((short)18, 7, 0, 2, this);
            BoardLayout.initNode(first, second, third, fourth, seventh, this);
            refs[6] = fifth;
            refs[5] = sixth;
            BoardLayout.postEvent(3, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
            ActionProcessor.setState(4, (GameObject)refs[2]);
            return;
        }
    }

    public GameObject(int i, int j, boolean flag, int k) {
        // Any k other than 3 builds a type 220 actor. Only k of 3 builds type 3, which stores i, j
        // and the flag as 1 or 0.
        if(k != 3) {
            // Type 220 allocates 21 refs, 3 shorts and 7 ints and hands i, j and the flag to
            // BlockCodec.setupState. Selectors 192, 201 and 220 of the (kind, id, type)
            // constructor build the same layout, with the flag fixed to false.
            Assembler.allocate((short)220, 21, 3, 7, this);
            BlockCodec.setupState(i, j, flag, this);
        } else {
            Assembler.allocate((short)3, 8, 2, 2, this);
            // token is set to -1 only after BlockCodec.markDone, so markDone sees the value
            // allocate left.
            BlockCodec.markDone(this);
            token = -1;
            ints[0] = i;
            shorts[1] = (short)(flag ? 1 : 0);
            ints[1] = j;
        }
    }

    /**
     * Builds type 265: a labelled entry whose item array is kept by reference in refs[0] and whose
     * label is copied into refs[1]. Selector 253 creates its two children through this
     * constructor.
     */
    private GameObject(Text label, GameObject items[], int i, int j) {
        Assembler.allocate((short)265, 2, 0, 2, this);
        refs[0] = null;
        // The parameter is replaced by a copy, so the caller's Text is never stored and later
        // edits to it are not seen here.
        label = new Text(label);
        refs[1] = label;
        ints[0] = i;
        refs[0] = items;
    }

    /**
     * codes needs at least three entries. They are copied, so later changes to the caller's array
     * are not seen. refs[2] holds detail and refs[3] holds label, which is not parameter order.
     */
    public GameObject(Text title, Text subtitle, Text label, Text caption, short codes[], Text detail, GameObject owner, int i) {
        Assembler.allocate((short)289, 5, 0, 0, this);
        // Only the copies of title, label and detail are stored in the slot array, in refs[1],
        // refs[3] and refs[2].
        title = new Text(title);
        refs[1] = title;
        subtitle = new Text(subtitle);
        refs[2] = new Text(detail);
        caption = new Text(caption);
        refs[3] = new Text(label);
        // Entries of codes past index 2 are ignored. An array with fewer than three entries throws
        // ArrayIndexOutOfBoundsException here.
        short copy[] = new short[3];
        copy[0] = codes[0];
        copy[1] = codes[1];
        copy[2] = codes[2];
        refs[4] = copy;
        refs[0] = owner;
    }

    public GameObject(Text label, byte code, int i) {
        // Type 199 gets three refs and four ints. BlockCodec.openStore receives the label, code
        // and i, with its flag fixed to true.
        Assembler.allocate((short)199, 3, 0, 4, this);
        BlockCodec.openStore(label, code, i, true, this);
    }

    public GameObject(Text name, int i) {
        if(i != 109) {
            // Type 250, the library kind. refs[2] is cleared before BlockCodec.openLibrary runs,
            // and refs[1] holds a copy of the name. Selector 298 builds its library child this way
            // from the text gamelib.
            Assembler.allocate((short)250, 3, 0, 1, this);
            refs[2] = null;
            Text copy = new Text(name);
            refs[1] = copy;
            BlockCodec.openLibrary(this);
            return;
        }
        // Selector 109 builds a name from message 46, the given name and message 47, then opens it.
        // Any other selector copies the name and calls BlockCodec.openLibrary instead.
        Assembler.allocate((short)109, 3, 0, 5, this);
        // refs[0] is a four-byte buffer and refs[1] an empty Text that receives the built name.
        // Assembler.openSegment runs only after refs[1] is filled.
        refs[0] = new byte[4];
        refs[1] = new Text();
        Text target = (Text)refs[1];
        Text prefix = BlockCodec.makeRecord((short)47);
        Text joined = BlockCodec.join(name.chars, prefix);
        BoardLayout.copyArray(BlockCodec.join(BlockCodec.makeRecord((short)46).chars, joined), target);
        Assembler.openSegment(0, this);
        // Assembler.openSegment may leave refs[2] without a stream. In that case no header is
        // read and ints[1] to ints[4] keep what allocate left.
        if((InputStream)refs[2] != null) {
            // 4096 is placed in ints[1] and ints[4] before the two BlockCodec.readInt calls, so
            // those reads run with these values in place. Both are replaced once the header is
            // read.
            ints[1] = 4096;
            ints[4] = ints[1];
            int count = BlockCodec.readInt(this);
            int total = BlockCodec.readInt(this);
            ints[2] += 8;
            // use the smaller value unless the first one is zero
            if(count == 0 || total < count)
                count = total;
            // With a header of 100 then 80, count becomes 80. With 0 then 500, it becomes 500.
            // With 50 then 200, it stays 50. ints[3] and ints[4] get count, and ints[1] gets
            // total.
            ints[4] = count;
            ints[1] = total;
            ints[3] = count;
            Assembler.seek(0, this);
        }
    }

    /**
     * Type 16 passes p, q, r, s to BoardLayout.initRect before t and u. Every other type passes
     * t and u first. Reordering the parameters changes which values each kind receives.
     */
    public GameObject(int x, int y, int p, int q, int r, int s, int t, int u, int type) {
        if(type != 16) {
            // Both types allocate 15 refs, 2 shorts and 11 ints. Only the argument order to
            // BoardLayout.initRect and the type code differ.
            Assembler.allocate((short)137, 15, 2, 11, this);
            BoardLayout.initRect(x, y, t, u, p, q, r, s, this);
            return;
        }
        Assembler.allocate((short)16, 15, 2, 11, this);
        BoardLayout.initRect(x, y, p, q, r, s, t, u, this);
    }

    /**
     * Selector 223 and every value except 158 both load a map, as type 223 with 8 refs or type 241
     * with 7. Selector 158 keeps data by reference and needs at least one entry, since ints[1]
     * reads data[0].
     */
    public GameObject(int data[], int i) {
        if(i != 223) {
            if(i != 158) {
                Assembler.allocate((short)241, 7, 0, 3, this);
                BoardLayout.loadMap(data, this);
            } else {
                Assembler.allocate((short)158, 1, 0, 2, this);
                refs[0] = data;
                ints[0] = 0;
                // Because refs[0] is the caller's array, later changes to data are seen through
                // it. ints[1] keeps the value data[0] had at this point, and ints[0] starts at 0.
                ints[1] = ((int[])refs[0])[0];
            }
        } else {
            Assembler.allocate((short)223, 8, 0, 3, this);
            BoardLayout.loadMap(data, this);
        }
    }

    /**
     * values and flags are stored by reference. refs[0] is a fresh 12-entry array filled with -1.
     */
    public GameObject(int values[], int flags[]) {
        Assembler.allocate((short)177, 3, 0, 2, this);
        refs[0] = null;
        refs[1] = values;
        refs[2] = flags;
        // ints[0] and ints[1] start at -1. Selector 112 builds this kind from two arrays of
        // root.refs[10].refs[17], so writes through refs[1] or refs[2] reach that object's arrays.
        ints[0] = -1;
        ints[1] = -1;
        refs[0] = new int[12];
        for(int i = 0; i < ((int[])refs[0]).length; i++)
            ((int[])refs[0])[i] = -1;

    }

    /**
     * Builds links from map, which holds stride ints per cell for width by height cells. All five
     * working tables start at -1: refs[5] is an int 12x12 and refs[0] to refs[3] are byte
     * 12x12.
     */
    public GameObject(int map[], int stride, int width, int height) {
        // Type 38 gets six refs and four ints. ints[1] is the start cell, which stays -1 until a
        // cell marked 2 is found.
        Assembler.allocate((short)38, 6, 0, 4, this);
        refs[4] = null;
        refs[5] = (int[][])null;
        refs[0] = (byte[][])null;
        refs[1] = (byte[][])null;
        refs[2] = (byte[][])null;
        refs[3] = (byte[][])null;
        refs[4] = map;
        ints[2] = stride;
        ints[0] = height;
        ints[3] = width;
        ints[1] = -1;
        // The five tables are fixed at 12 by 12 whatever width and height say, so any row or
        // column index used with them must stay below 12.
        refs[5] = new int[12][12];
        for(int row = 0; row < ((int[][])refs[5]).length; row++) {
            for(int col = 0; col < ((int[][])refs[5])[row].length; col++)
                ((int[][])refs[5])[row][col] = -1;

        }

        refs[0] = new byte[12][12];
        for(int row = 0; row < ((byte[][])refs[0]).length; row++) {
            for(int col = 0; col < ((byte[][])refs[0])[row].length; col++)
                ((byte[][])refs[0])[row][col] = -1;

        }

        refs[1] = new byte[12][12];
        for(int row = 0; row < ((byte[][])refs[1]).length; row++) {
            for(int col = 0; col < ((byte[][])refs[1])[row].length; col++)
                ((byte[][])refs[1])[row][col] = -1;

        }

        refs[2] = new byte[12][12];
        for(int row = 0; row < ((byte[][])refs[2]).length; row++) {
            for(int col = 0; col < ((byte[][])refs[2])[row].length; col++)
                ((byte[][])refs[2])[row][col] = -1;

        }

        refs[3] = new byte[12][12];
        for(int row = 0; row < ((byte[][])refs[3]).length; row++) {
            for(int col = 0; col < ((byte[][])refs[3])[row].length; col++)
                ((byte[][])refs[3])[row][col] = -1;

        }

        // x runs to width minus 2 and y to height minus 2, so the last column and row are reached
        // only as the right or lower neighbour. A width or height of 1 or less skips the loop,
        // leaving ints[1] at -1 and making no links. The start check below does not visit the last
        // column or row.
        for(int x = 0; x < ints[3] - 1; x++) {
            for(int y = 0; y < ints[0] - 1; y++) {
                if(BlockCodec.isSetAt(x, y, this)) {
                    // Pairs already linked are skipped, so the walkable pass below does not link
                    // the same pair a second time. A pair is never linked when either
                    // Assembler.lookupIndex result is -1 or less.
                    if(BlockCodec.isSetAt(x + 1, y, this) && !BoardLayout.isLinked(x, y, x + 1, y, this) && Assembler.getCell(x + 1, y, this) > -1 && Assembler.getCell(x, y, this) > -1)
                        BlockCodec.linkNodes(x, y, x + 1, y, this);
                    // This vertical link passes the lower cell (x, y + 1) first, while the
                    // walkable pass below passes (x, y) first. BlockCodec.linkNodes receives them
                    // in that order.
                    if(BlockCodec.isSetAt(x, y + 1, this) && !BoardLayout.isLinked(x, y, x, y + 1, this) && Assembler.getCell(x, y + 1, this) > -1 && Assembler.getCell(x, y, this) > -1)
                        BlockCodec.linkNodes(x, y + 1, x, y, this);
                }
                boolean flag = false;
                // a map entry of 2 marks the starting cell
                if(y >= 0 && y < ints[0] && x >= 0 && x < ints[3] && ((int[])refs[4])[ints[2] * (y * ints[3] + x) + 1] == 2)
                    flag = true;
                // The marker is read at map index stride * (y * width + x) + 1. With stride 3 and
                // width 10, cell (2, 1) reads entry 3 * 12 + 1 = 37. When several cells hold 2,
                // the last one visited wins; x is the outer loop, so the cell with the largest x,
                // then the largest y, is kept.
                if(flag) {
                    int start = Assembler.getCell(x, y, this);
                    ints[1] = start;
                }
                // The walkable pass applies the same link checks with BoardLayout.isWalkable and
                // runs for every visited cell, whether or not BlockCodec.isSetAt holds for it.
                if(BoardLayout.isWalkable(x, y, this) && BoardLayout.isWalkable(x + 1, y, this) && !BoardLayout.isLinked(x, y, x + 1, y, this) && Assembler.getCell(x + 1, y, this) > -1 && Assembler.getCell(x, y, this) > -1)
                    BlockCodec.linkNodes(x, y, x + 1, y, this);
                if(BoardLayout.isWalkable(x, y, this) && BoardLayout.isWalkable(x, y + 1, this) && !BoardLayout.isLinked(x, y, x, y + 1, this) && Assembler.getCell(x, y + 1, this) > -1 && Assembler.getCell(x, y, this) > -1)
                    BlockCodec.linkNodes(x, y, x, y + 1, this);
            }

        }

        // This runs only after all links exist, and sets each diagonal entry of refs[5] to 0.
        // Where refs[2] or refs[3] holds a value other than -1, it is averaged into refs[0] or
        // refs[1]. Java integer division truncates toward zero, so 7 and 3 give 5, and 4 and -1
        // give 1. The average of two bytes always fits a byte.
        for(int row = 0; row < 12; row++) {
            ((int[][])refs[5])[row][row] = 0;
            for(int col = 0; col < 12; col++) {
                if(((byte[][])refs[2])[row][col] != -1)
                    ((byte[][])refs[0])[row][col] = (byte)((((byte[][])refs[2])[row][col] + ((byte[][])refs[0])[row][col]) / 2);
                if(((byte[][])refs[3])[row][col] != -1)
                    ((byte[][])refs[1])[row][col] = (byte)((((byte[][])refs[3])[row][col] + ((byte[][])refs[1])[row][col]) / 2);
            }

        }

    }

    public GameObject(int kind, int id, int p, int q, int r, int s) {
        // Type 192 shares setupState with the actor kinds, with its flag false, then stores p, q
        // and r in ints[9], ints[7] and ints[8], so it needs ten ints. shorts[1] is set to 0 after
        // setupState, so that value wins.
        Assembler.allocate((short)192, 22, 3, 10, this);
        BlockCodec.setupState(kind, id, false, this);
        ints[9] = p;
        ints[7] = q;
        ints[8] = r;
        shorts[1] = 0;
    }

    public GameObject(int kind, int id, int value, int type) {
        if(type != 49) {
            if(type != 171) {
                if(type != 84) {
                    // Any type other than 49, 171 and 84 becomes type 48. Type 84 allocates ten
                    // refs, one fewer than 48 and 171.
                    Assembler.allocate((short)48, 11, 1, 7, this);
                    Assembler.initCounters(kind, id, this);
                    ints[5] = value;
                    ints[4] = 1;
                    // For types 48, 84 and 171, ints[4] ends as 1. Type 49 below sets it to 2 and
                    // sets shorts[1] to 1.
                    ints[4] |= 1;
                    return;
                }
                Assembler.allocate((short)84, 10, 1, 7, this);
                Assembler.initCounters(kind, id, this);
                ints[5] = value;
                ints[4] = 1;
                return;
            }
            Assembler.allocate((short)171, 11, 1, 7, this);
            Assembler.initCounters(kind, id, this);
            ints[5] = value;
            ints[4] = 1;
            return;
        }
        // Type 49 allocates 20 refs, 2 shorts and 6 ints and, like the other three, stores value
        // in ints[5].
        Assembler.allocate((short)49, 20, 2, 6, this);
        Assembler.initCounters(kind, id, this);
        shorts[1] = 1;
        ints[4] = 2;
        ints[5] = value;
    }

    public GameObject(int days, int hours, int minutes, int seconds, int extra) {
        // Type 270 keeps one int and no refs; the (value, 270) constructor builds the same type.
        Assembler.allocate((short)270, 0, 0, 1, this);
        // With 1 day, 2 hours, 3 minutes and 4 seconds the total is 86400 + 7200 + 180 + 4 =
        // 93784. The products are computed in int, so more than 24855 days wrap before the clamp
        // runs, and a negative total is kept as it is.
        int total = hours * 3600 + days * 86400 + minutes * 60 + seconds;
        // clamp to 99 days 23:59:59
        if(total >= 8639999)
            total = 8639999;
        ints[0] = total;
    }

    /**
     * Every selector in the first group becomes the display base, type 44, and the long group from
     * 76 to 151 becomes an empty type 256. Unlisted selectors fall to the default, type 110.
     */
    public GameObject(int type) {
        switch(type) {
        case 44:
        case 8:
        case 99:
        case 3:
        case 89:
        case 192:
        case 137:
        case 35:
        case 16:
        case 48:
        case 171:
        case 4:
        case 0:
        case 142:
        case 201:
        case 26:
        case 84:
        case 40:
        case 206:
        case 75:
        case 80:
        case 138:
        case 49:
        case 181:
        case 147:
        case 50:
        case 220:
        case 101:
            // Allocates 4 refs and 1 short. markDone runs before token is set to -1.
            Assembler.allocate((short)44, 4, 1, 0, this);
            BlockCodec.markDone(this);
            token = -1;
            return;

        case 17:
            // Many kinds in this switch only allocate. The call fixes their slot counts, often
            // zero, and nothing else is set.
            Assembler.allocate((short)17, 0, 0, 0, this);
            return;

        case 153:
            // A resource: its number, read cursor, table slot, element count, table size and
            // dependency count in ints, its elements in refs[3], its table in refs[4] and the
            // resources it depends on in refs[2].
            Assembler.allocate((short)153, 5, 0, 6, this);
            return;

        case 87:
            Assembler.allocate((short)87, 1, 0, 0, this);
            return;

        case 139:
            // Selectors 139, 245, 258, 263, 269, 275 and 288 share this layout: one empty ref and
            // three ints with ints[1] at 19. Only the type code differs.
            Assembler.allocate((short)139, 1, 0, 3, this);
            refs[0] = null;
            ints[1] = 19;
            return;

        case 114:
            Assembler.allocate((short)114, 3, 0, 0, this);
            // Selectors 114, 133 and 184 call BoardLayout.clearSlots on three, two and one refs.
            BoardLayout.clearSlots(this);
            return;

        case 96:
            Assembler.allocate((short)96, 1, 0, 1, this);
            refs[0] = null;
            ints[0] = -1;
            // refs[0] is a seven-int array and ints[0] is -1 before Assembler.clearBuffers runs.
            // Selector 5 does the same with four ints and no ints slot.
            refs[0] = new int[7];
            Assembler.clearBuffers(this);
            return;

        case 128:
            Assembler.allocate((short)128, 1, 0, 2, this);
            refs[0] = null;
            // Selectors 128 and 259 both start with an empty refs[0] and ints[0] at 32.
            ints[0] = 32;
            return;

        case 76:
        case 18:
        case 22:
        case 14:
        case 209:
        case 222:
        case 152:
        case 186:
        case 65:
        case 58:
        case 141:
        case 165:
        case 47:
        case 215:
        case 72:
        case 83:
        case 108:
        case 256:
        case 79:
        case 39:
        case 172:
        case 143:
        case 162:
        case 211:
        case 267:
        case 277:
        case 202:
        case 287:
        case 151:
            // Several selectors in this group, such as 72 or 215, build full kinds in other
            // constructors; through this one they get no slots at all.
            Assembler.allocate((short)256, 0, 0, 0, this);
            return;

        case 132: {
            Assembler.allocate((short)132, 3, 0, 0, this);
            String s = new String();
            // refs[1] holds an empty String and refs[0] is cleared. Selectors 163 and 127 each put
            // one of these in their refs[0].
            refs[1] = s;
            refs[0] = null;
            return;
        }

        case 233:
            Assembler.allocate((short)233, 1, 0, 1, this);
            refs[0] = null;
            ints[0] = 6;
            // ints[0] is 6 while refs[0] holds seven -1 entries, and BoardLayout.initSlots runs
            // after both are set. Selector 150 builds one of these as its refs[0].
            refs[0] = new int[7];
            for(int j = 0; j < ((int[])refs[0]).length; j++)
                ((int[])refs[0])[j] = -1;

            BoardLayout.initSlots(this);
            return;

        case 19:
            // Types 19 and 197 match: five refs, one short, markDone, then token at -1.
            Assembler.allocate((short)19, 5, 1, 0, this);
            BlockCodec.markDone(this);
            token = -1;
            return;

        case 176:
            Assembler.allocate((short)176, 2, 0, 0, this);
            refs[0] = null;
            return; 

        case 194:
            Assembler.allocate((short)194, 2, 0, 0, this);
            return;

        case 92:
            // The screen controller: refs[0] the list of screens to show (252: refs[1] its head,
            // the screen on show, refs[0] its tail, ints[0] the count, each screen's refs[4] the
            // next), refs[1] the transition (135) that puts the head on screen.
            Assembler.allocate((short)92, 2, 0, 0, this);
            refs[0] = new GameObject(252);
            refs[1] = new GameObject(135);
            return;

        case 135:
            Assembler.allocate((short)135, 6, 0, 1, this);
            // Its ticker (225) runs it from the tick group and holds a back-link in refs[4].
            refs[4] = new GameObject(225);
            // refs[5] gets a type 266 child with a nine-entry and a four-entry GameObject array,
            // and ints[0] starts at 0.
            refs[5] = new GameObject(266);
            ints[0] = 0;
            ((GameObject)refs[4]).refs[4] = this;
            return;

        case 198:
            Assembler.allocate((short)198, 2, 0, 0, this);
            return;

        case 229:
            Assembler.allocate((short)229, 0, 0, 0, this);
            return;

        case 163:
            Assembler.allocate((short)163, 1, 0, 0, this);
            refs[0] = new GameObject(132);
            return;

        case 69:
            Assembler.allocate((short)69, 8, 3, 2, this);
            BlockCodec.markDone(this);
            token = -1;
            // shorts[1] becomes 1 after markDone runs.
            shorts[1] = 1;
            return;

        case 133:
            Assembler.allocate((short)133, 2, 0, 0, this);
            BoardLayout.clearSlots(this);
            return;

        case 197:
            Assembler.allocate((short)197, 5, 1, 0, this);
            BlockCodec.markDone(this);
            token = -1;
            return;

        case 102:
            Assembler.allocate((short)102, 0, 0, 0, this);
            return;

        case 105:
            Assembler.allocate((short)105, 0, 0, 0, this);
            return;

        case 106:
            Assembler.allocate((short)106, 0, 0, 0, this);
            return;

        case 107:
            Assembler.allocate((short)107, 0, 0, 0, this);
            return;

        case 11:
            Assembler.allocate((short)11, 3, 0, 1, this);
            BoardLayout.initList(this);
            return;

        case 82:
            Assembler.allocate((short)82, 0, 0, 4, this);
            ints[3] = 10;
            return;

        case 123:
            Assembler.allocate((short)123, 0, 0, 0, this);
            // Allocates no slots and only writes six flags on the root object, with values 5 or 6,
            // in this order.
            BoardLayout.putFlag(20, 5, Assembler.getRoot());
            BoardLayout.putFlag(26, 5, Assembler.getRoot());
            BoardLayout.putFlag(22, 6, Assembler.getRoot());
            BoardLayout.putFlag(23, 6, Assembler.getRoot());
            BoardLayout.putFlag(27, 6, Assembler.getRoot());
            BoardLayout.putFlag(121, 5, Assembler.getRoot());
            return;

        case 216:
            Assembler.allocate((short)216, 10, 4, 1, this);
            // markDone runs before the slots are set. refs[2], refs[4] and refs[9] start empty,
            // refs[6] holds an empty Text, shorts[0] is 0 and shorts[2] is 1.
            BlockCodec.markDone(this);
            refs[9] = null;
            refs[2] = null;
            refs[4] = null;
            shorts[0] = 0;
            refs[6] = new Text();
            shorts[2] = 1;
            return;

        case 224: {
            Assembler.allocate((short)224, 2, 0, 0, this);
            // refs[1] holds a type 87 child with one ref. refs[0] then takes the first node from
            // BoardLayout.getRootNode, state becomes 1, and the list is shown through
            // ActionProcessor.setListVisible on Assembler's singleton.
            GameObject holder = new GameObject(87);
            refs[1] = holder;
            // BoardLayout.getRootNode().refs[1] must be a GameObject array with at least one entry.
            GameObject first = ((GameObject[])BoardLayout.getRootNode().refs[1])[0];
            refs[0] = first;
            state = 1;
            ActionProcessor.setListVisible(true, Assembler.getSingleton());
            return;
        }

        case 227:
            Assembler.allocate((short)227, 2, 0, 0, this);
            return;

        case 230:
            Assembler.allocate((short)230, 2, 0, 1, this);
            BoardLayout.initList(this);
            return;

        case 33:
            Assembler.allocate((short)33, 1, 0, 0, this);
            refs[0] = new GameObject(268);
            return;

        case 232:
            Assembler.allocate((short)232, 0, 0, 0, this);
            return;

        case 234:
        case 158:
            // Selector 158 reaches type 234 here, while the (data, i) constructor builds type 158
            // itself. Likewise 109 and 199 become type 260 below.
            Assembler.allocate((short)234, 0, 0, 0, this);
            return;

        case 109:
        case 199:
        case 260:
            Assembler.allocate((short)260, 0, 0, 0, this);
            return;

        case 235:
            Assembler.allocate((short)235, 0, 0, 0, this);
            return;

        case 52:
            // shorts[1] is set to 1 and then to 0, so it ends at 0. ints[2] and ints[3] start at
            // -1 and shorts[3] at 1.
            Assembler.allocate((short)52, 8, 4, 4, this);
            BlockCodec.markDone(this);
            token = -1;
            shorts[1] = 1;
            ints[2] = -1;
            ints[3] = -1;
            shorts[3] = 1;
            shorts[1] = 0;
            return;

        case 236:
            Assembler.allocate((short)236, 0, 0, 0, this);
            return;

        case 237:
            Assembler.allocate((short)237, 2, 0, 1, this);
            // Four GameObject slots in refs[0] and four ints in refs[1]. Selector 6 builds one of
            // these as its refs[0].
            refs[0] = new GameObject[4];
            refs[1] = new int[4];
            return;

        case 238:
            Assembler.allocate((short)238, 0, 0, 0, this);
            return;

        case 239: {
            Assembler.allocate((short)239, 1, 0, 0, this);
            refs[0] = new int[6];
            // Calendar months start at 0, so 1 is added. refs[0] ends up holding year, month,
            // day, hour, minute and second in that order.
            Calendar instance = Calendar.getInstance();
            ((int[])refs[0])[1] = instance.get(Calendar.MONTH) + 1;
            ((int[])refs[0])[2] = instance.get(Calendar.DAY_OF_MONTH);
            ((int[])refs[0])[0] = instance.get(Calendar.YEAR);
            ((int[])refs[0])[3] = instance.get(Calendar.HOUR_OF_DAY);
            ((int[])refs[0])[4] = instance.get(Calendar.MINUTE);
            ((int[])refs[0])[5] = instance.get(Calendar.SECOND);
            return;
        }

        case 240:
            Assembler.allocate((short)240, 0, 0, 0, this);
            return;

        case 242:
            Assembler.allocate((short)242, 0, 0, 0, this);
            return;

        case 191:
            Assembler.allocate((short)191, 3, 0, 0, this);
            refs[0] = null;
            refs[1] = null;
            return;

        case 243:
            Assembler.allocate((short)243, 0, 0, 0, this);
            return;

        case 245:
            Assembler.allocate((short)245, 1, 0, 3, this);
            refs[0] = null;
            ints[1] = 19;
            return;

        case 6: {
            Assembler.allocate((short)6, 2, 0, 0, this);
            refs[1] = null;
            // maxValue copies index, so both start at 255.
            index = 255;
            refs[0] = new GameObject(237);
            maxValue = index;
            // This object is registered in Assembler.root.refs[4] before its children are built.
            Assembler.root.refs[4] = this;
            // One type 33 child is built, and each type 33 builds a type 268 child whose maxValue
            // is 255.
            GameObject children[] = new GameObject[1];
            for(int j = 0; j < 1; j++)
                children[j] = new GameObject(33);

            refs[1] = children;
            return;
        }

        case 203: {
            Assembler.allocate((short)203, 3, 0, 3, this);
            ints[0] = -1;
            ints[1] = 6;
            ints[2] = 9;
            // A Vector with an initial capacity of 10; ints[0] starts at -1, ints[1] at 6 and
            // ints[2] at 9.
            Vector vector = new Vector(10);
            refs[2] = vector;
            return;
        }

        case 5:
            Assembler.allocate((short)5, 1, 0, 0, this);
            refs[0] = null;
            refs[0] = new int[4];
            Assembler.clearBuffers(this);
            return;

        case 246:
            Assembler.allocate((short)246, 0, 0, 0, this);
            return;

        case 178:
            Assembler.allocate((short)178, 4, 0, 6, this);
            refs[2] = null;
            refs[3] = null;
            ints[4] = 0;
            // ints[4] starts at 0, refs[2] and refs[3] empty, and refs[1] holds an empty Text.
            refs[1] = new Text();
            return;

        case 247:
            Assembler.allocate((short)247, 0, 0, 0, this);
            return;

        case 248:
            Assembler.allocate((short)248, 0, 0, 0, this);
            return;

        case 103:
            // Type 103 allocates twenty refs and sets none. Selector 125 builds one as its
            // refs[10] and passes it to Assembler.initialize.
            Assembler.allocate((short)103, 20, 0, 0, this);
            return;

        case 249:
            Assembler.allocate((short)249, 1, 0, 0, this);
            return;

        case 207:
            Assembler.allocate((short)207, 13, 1, 6, this);
            // ints[5] is set to 0 and bit 4 is OR-ed into ints[4] after Assembler.initCounters,
            // keeping any bits it set.
            Assembler.initCounters(33, 3047517, this);
            ints[5] = 0;
            ints[4] |= 4;
            return;

        case 150: {
            Assembler.allocate((short)150, 5, 0, 2, this);
            refs[2] = null;
            refs[3] = null;
            ints[1] = -1;
            state = 1;
            // refs[0] is a type 233 child, refs[4] twelve zeros, and refs[1] twelve ones that are
            // handed to Assembler.fillRange before being stored.
            refs[0] = new GameObject(233);
            int zeros[] = new int[12];
            for(int j = 0; j < 12; j++)
                zeros[j] = 0;

            refs[4] = zeros;
            int ones[] = new int[12];
            for(int j = 0; j < 12; j++)
                ones[j] = 1;

            Assembler.fillRange(0, 0, ones);
            refs[1] = ones;
            refs[2] = new int[3];
            for(int j = 0; j < ((int[])refs[2]).length; j++)
                ((int[])refs[2])[j] = -1;

            // refs[2] and refs[3] are filled with -1 just above, so both draw blocks below always
            // run. refs[2] ends with three distinct draws modulo 6, for example 4, 0 and 2, and
            // refs[3] with three distinct draws modulo 9.
            refs[3] = new int[3];
            for(int j = 0; j < ((int[])refs[3]).length; j++)
                ((int[])refs[3])[j] = -1;

            // pick three distinct values
            if(((int[])refs[2])[0] == -1) {
                ((int[])refs[2])[0] = ActionProcessor.nextRandom(false) % 6;
                // Entry 0 is kept; entries 1 and 2 are redrawn until all three differ. The values
                // come from ActionProcessor.nextRandom(false) % 6.
                do {
                    ((int[])refs[2])[1] = ActionProcessor.nextRandom(false) % 6;
                    ((int[])refs[2])[2] = ActionProcessor.nextRandom(false) % 6;
                } while(((int[])refs[2])[0] == ((int[])refs[2])[1] || ((int[])refs[2])[0] == ((int[])refs[2])[2]
                        || ((int[])refs[2])[1] == ((int[])refs[2])[2]);
            }
            if(((int[])refs[3])[0] == -1) {
                ((int[])refs[3])[0] = ActionProcessor.nextRandom(false) % 9;
                // This uses the same rule as above, with values from
                // ActionProcessor.nextRandom(false) % 9.
                do {
                    ((int[])refs[3])[1] = ActionProcessor.nextRandom(false) % 9;
                    ((int[])refs[3])[2] = ActionProcessor.nextRandom(false) % 9;
                } while(((int[])refs[3])[0] == ((int[])refs[3])[1] || ((int[])refs[3])[0] == ((int[])refs[3])[2]
                        || ((int[])refs[3])[1] == ((int[])refs[3])[2]);
            }
            // ints[1] ends as a draw modulo 8, replacing the -1 set earlier, and state is 1.
            int pick = ActionProcessor.nextRandom(false) % 8;
            ints[1] = pick;
            return;
        }

        case 188:
            Assembler.allocate((short)188, 5, 0, 0, this);
            refs[0] = null;
            refs[2] = null;
            refs[3] = null;
            refs[4] = null;
            refs[1] = null;
            // refs[0] has thirteen entries and refs[1] to refs[4] twelve each. Java fills new
            // boolean arrays with false, so each loop leaves them false.
            refs[0] = new boolean[13];
            refs[2] = new boolean[12];
            refs[3] = new boolean[12];
            refs[4] = new boolean[12];
            for(int j = 0; j < ((boolean[])refs[4]).length; j++)
                ((boolean[])refs[4])[j] = false;

            refs[1] = new boolean[12];
            for(int j = 0; j < ((boolean[])refs[1]).length; j++)
                ((boolean[])refs[1])[j] = false;

            for(int j = 0; j < ((boolean[])refs[0]).length; j++)
                ((boolean[])refs[0])[j] = false;

            for(int j = 0; j < ((boolean[])refs[2]).length; j++)
                ((boolean[])refs[2])[j] = false;

            for(int j = 0; j < ((boolean[])refs[3]).length; j++)
                ((boolean[])refs[3])[j] = false;

            return;

        case 251:
            Assembler.allocate((short)251, 2, 0, 0, this);
            return;

        case 90:
            Assembler.allocate((short)90, 0, 0, 2, this);
            // Types 90 and 95 both hold two ints set to -1 and no refs.
            ints[1] = -1;
            ints[0] = -1;
            return;

        case 252:
            Assembler.allocate((short)252, 2, 0, 1, this);
            return;

        case 95:
            Assembler.allocate((short)95, 0, 0, 2, this);
            ints[0] = -1;
            ints[1] = -1;
            return;

        case 253: {
            Assembler.allocate((short)253, 2, 0, 0, this);
            Text empty = new Text();
            // base joins the text a with an empty Text, and both children's labels are built from
            // it.
            Text base = new Text(BlockCodec.join(ActionProcessor.makeText("a").chars, empty));
            // Builds two type 265 children labelled from Text(1) and Text(2) joined with base.
            // Each child gets Assembler.makeCells(this) and the value 5.
            GameObject first = new GameObject(BlockCodec.join(new Text(1).chars, base), Assembler.makeCells(this), 5, 265);
            refs[0] = first;
            GameObject second = new GameObject(BlockCodec.join(new Text(2).chars, base), Assembler.makeCells(this), 5, 265);
            refs[1] = second;
            return;
        }

        case 254: {
            Assembler.allocate((short)254, 2, 0, 0, this);
            // The (3, 244) constructor leaves this list's refs[0] as a three-entry array of nulls
            // and its ints[2] at 2. refs[1] holds the text made from an empty string.
            GameObject list = new GameObject(3, 244);
            refs[0] = list;
            Text label = ActionProcessor.makeText("");
            refs[1] = label;
            return;
        }

        case 255:
            Assembler.allocate((short)255, 0, 0, 0, this);
            return;

        case 125: {
            Assembler.allocate((short)125, 11, 8, 2, this);
            BlockCodec.init(this);
            // The cast keeps only the low 32 bits of System.currentTimeMillis, so root.ints[0] can
            // be negative. It is written before refs[10] is built.
            int now = (int)System.currentTimeMillis();
            Assembler.root.ints[0] = now;
            // refs[10] is filled before Assembler.initialize and the flag calls run.
            refs[10] = new GameObject(103);
            // Assembler.initialize receives the type 103 object. The root is fetched after it
            // returns, and three flags are set to 0 before BlockCodec.registerPending runs last.
            Assembler.initialize((GameObject)refs[10]);
            GameObject root = Assembler.getRoot();
            BoardLayout.putFlag(121, 0, root);
            BoardLayout.putFlag(23, 0, root);
            BoardLayout.putFlag(40, 0, root);
            BlockCodec.registerPending(this);
            return;
        }

        case 257:
            Assembler.allocate((short)257, 0, 0, 0, this);
            return;

        case 140:
            Assembler.allocate((short)140, 5, 6, 0, this);
            BlockCodec.markDone(this);
            token = -1;
            // shorts[4] is -1, which needs the six shorts allocated; token is -1 after markDone.
            shorts[4] = -1;
            return;

        case 55:
            Assembler.allocate((short)55, 6, 3, 1, this);
            BlockCodec.markDone(this);
            // refs[3] holds an empty Text and shorts[1] is 1. token keeps its allocate value here.
            refs[3] = new Text();
            shorts[1] = 1;
            return;

        case 258: 
            Assembler.allocate((short)258, 1, 0, 3, this);
            refs[0] = null;
            ints[1] = 19;
            return;

        case 34:
            Assembler.allocate((short)34, 10, 1, 5, this);
            Assembler.initCounters(36, 3145824, this);
            // After Assembler.initCounters, bit 1 is OR-ed into ints[4], so bits it set are kept.
            ints[4] |= 1;
            return;

        case 200:
            Assembler.allocate((short)200, 12, 0, 4, this);
            // Every listed int and the state, index and count fields start at -1, with ints[1] at
            // 6, before BoardLayout.clearBoard runs.
            refs[7] = null;
            ints[1] = 6;
            ints[3] = -1;
            ints[0] = -1;
            ints[2] = -1;
            state = -1;
            index = -1;
            count = -1;
            BoardLayout.clearBoard(this);
            return;

        case 193: {
            Assembler.allocate((short)193, 1, 0, 0, this);
            // A Vector with an initial capacity of 10 is the only slot.
            Vector vector = new Vector(10);
            refs[0] = vector;
            return;
        }

        case 117:
            Assembler.allocate((short)117, 24, 1, 8, this);
            Assembler.initCounters(31, 2981979, this);
            // The nulls and ints[6] and ints[7] are written after initCounters, so they override
            // it. The event is posted last and reads root.refs[10].refs[13], which must then be a
            // GameObject.
            refs[14] = null;
            refs[22] = null;
            refs[20] = null;
            refs[16] = null;
            refs[21] = null;
            ints[6] = -1;
            ints[7] = 6;
            ints[4] |= 4;
            BoardLayout.postEvent(11, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
            return;

        case 31:
            Assembler.allocate((short)31, 15, 1, 11, this);
            Assembler.initCounters(37, 3178593, this);
            // Selectors 31, 68 and 134 all OR bit 4 into ints[4] and then post an event to
            // root.refs[10].refs[13]; 134 also sets ints[5] to 2.
            ints[4] |= 4;
            BoardLayout.postEvent(27, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
            return;

        case 116:
            Assembler.allocate((short)116, 1, 0, 2, this);
            ints[0] = 183;
            count = 31;
            return;

        case 10:
            Assembler.allocate((short)10, 3, 0, 0, this);
            BlockCodec.markDone(this);
            // refs[2] holds three shorts, set after BlockCodec.markDone.
            refs[2] = new short[3];
            return;

        case 189:
            Assembler.allocate((short)189, 3, 0, 3, this);
            refs[1] = null;
            refs[2] = null;
            // Same back-link as selector 135: the ticker (225) child's refs[4] points to this object.
            refs[0] = new GameObject(225);
            ((GameObject)refs[0]).refs[4] = this;
            // refs[2] is a thirteen-int array, and refs[1] stays empty.
            refs[2] = new int[13];
            return;

        case 259:
            Assembler.allocate((short)259, 1, 0, 2, this);
            refs[0] = null;
            ints[0] = 32;
            return;

        case 261:
            Assembler.allocate((short)261, 3, 1, 0, this);
            BlockCodec.markDone(this);
            return;

        case 262:
            Assembler.allocate((short)262, 0, 0, 0, this);
            return;

        case 225:
            Assembler.allocate((short)225, 5, 0, 6, this);
            // Type 225 allocates five refs, so refs[4], where owners store their back-link, is its
            // last slot. state starts at 0.
            state = 0;
            return;

        case 184:
            Assembler.allocate((short)184, 1, 0, 0, this);
            BoardLayout.clearSlots(this);
            return;

        case 208:
            Assembler.allocate((short)208, 16, 1, 8, this);
            // refs[11], refs[12], refs[13] and refs[15] are cleared after initCounters; ints[6] is
            // 0 and bit 4 is OR-ed into ints[4].
            Assembler.initCounters(38, 3211362, this);
            refs[13] = null;
            refs[11] = null;
            refs[12] = null;
            refs[15] = null;
            ints[6] = 0;
            ints[4] |= 4;
            return;

        case 157: {
            Assembler.allocate((short)157, 1, 0, 3, this);
            ints[1] = 65536;
            ints[0] = 0;
            // A Vector that starts with no capacity and grows by 32 elements; ints[1] is 65536 and
            // ints[0] is 0.
            Vector vector = new Vector(0, 32);
            refs[0] = vector;
            return;
        }

        case 263: 
            Assembler.allocate((short)263, 1, 0, 3, this);
            refs[0] = null;
            ints[1] = 19;
            return;

        case 167: {
            Assembler.allocate((short)167, 3, 0, 9, this);
            refs[0] = null;
            refs[1] = null;
            refs[2] = null;
            ints[8] = -1;
            ints[7] = 0;
            ints[5] = 0;
            ints[4] = -1;
            ints[1] = -1;
            ints[2] = -1;
            ints[6] = -1;
            ints[0] = -1;
            ints[3] = -1;
            // refs[0] holds three 4s and refs[1] the numbers 0, 1 and 2 before they are shuffled.
            // All nine ints start at -1 except ints[5] and ints[7], which start at 0.
            refs[0] = new int[3];
            refs[1] = new int[3];
            for(int j = 0; j < 3; j++)
                ((int[])refs[0])[j] = 4;

            ints[6] = -1;
            for(int j = 0; j < 3; j++)
                ((int[])refs[1])[j] = j;

            // shuffle the order
            int order[] = (int[])refs[1];
            // Each position j swaps with a position drawn by ActionProcessor.nextRandom(false) %
            // 3, so refs[1] stays an ordering of 0, 1 and 2. With draws 2, 2 and 0, [0, 1, 2]
            // becomes [2, 1, 0], then [2, 0, 1], then [1, 0, 2].
            for(int j = 0; j < 3; j++) {
                int swap = order[j];
                int other = ActionProcessor.nextRandom(false) % 3;
                order[j] = order[other];
                order[other] = swap;
            }

            // refs[2] holds four -1 entries.
            refs[2] = new int[4];
            for(int j = 0; j < ((int[])refs[2]).length; j++)
                ((int[])refs[2])[j] = -1;

            return;
        }

        case 127: 
            Assembler.allocate((short)127, 1, 0, 0, this);
            refs[0] = new GameObject(132);
            return;

        case 264:
            Assembler.allocate((short)264, 0, 0, 0, this);
            return;

        case 266: 
            // refs[1] is a nine-entry GameObject array and refs[2] a four-entry one, both all
            // null. Selector 135 builds one of these as its refs[5].
            Assembler.allocate((short)266, 3, 0, 1, this);
            refs[1] = null;
            refs[2] = null;
            refs[1] = new GameObject[9];
            refs[2] = new GameObject[4];
            return;

        case 268:
            Assembler.allocate((short)268, 2, 0, 0, this);
            // maxValue is 255. Selector 33 builds one of these as its refs[0].
            maxValue = 255;
            return;

        case 269: 
            Assembler.allocate((short)269, 1, 0, 3, this);
            refs[0] = null;
            ints[1] = 19;
            return;

        case 104:
            Assembler.allocate((short)104, 5, 1, 1, this);
            BlockCodec.markDone(this);
            // refs[4] holds a one-int array, set after BlockCodec.markDone.
            refs[4] = new int[1];
            return;

        case 271:
            Assembler.allocate((short)271, 0, 0, 0, this);
            return;

        case 272:
            Assembler.allocate((short)272, 0, 0, 0, this);
            return;

        case 115:
            Assembler.allocate((short)115, 1, 0, 0, this);
            refs[0] = null;
            // refs[0] holds three -1 entries.
            refs[0] = new int[3];
            for(int j = 0; j < ((int[])refs[0]).length; j++)
                ((int[])refs[0])[j] = -1;

            return;

        case 274:
            Assembler.allocate((short)274, 0, 0, 0, this);
            return;

        case 275: 
            Assembler.allocate((short)275, 1, 0, 3, this);
            refs[0] = null;
            ints[1] = 19;
            return;

        case 276:
            Assembler.allocate((short)276, 0, 0, 0, this);
            return;

        case 169: {
            Assembler.allocate((short)169, 1, 0, 0, this);
            refs[0] = null;
            state = 31;
            index = 2;
            // state is 31, index is 2, and refs[0] becomes a fresh four-short copy of 7, 28, 31
            // and 38, so the local array is not shared.
            short values[] = new short[4];
            values[0] = 7;
            values[1] = 28;
            values[2] = 31;
            values[3] = 38;
            refs[0] = new short[4];
            for(int j = 0; j < 4; j++)
                ((short[])refs[0])[j] = values[j];

            return;
        }

        case 190:
            Assembler.allocate((short)190, 1, 0, 1, this);
            refs[0] = null;
            ints[0] = -1;
            refs[0] = new int[9];
            // refs[0] holds nine ints and ints[0] starts at -1 before BoardLayout.appendIndex runs
            // six times, in the order 8, 7, 6, 5, 4, 2.
            BoardLayout.appendIndex(8, this);
            BoardLayout.appendIndex(7, this);
            BoardLayout.appendIndex(6, this);
            BoardLayout.appendIndex(5, this);
            BoardLayout.appendIndex(4, this);
            BoardLayout.appendIndex(2, this);
            return;

        case 279:
            Assembler.allocate((short)279, 0, 0, 0, this);
            return;

        case 182:
            Assembler.allocate((short)182, 1, 0, 1, this);
            refs[0] = null;
            ints[0] = -1;
            // refs[0] holds three GameObject slots, all null, and ints[0] is -1.
            refs[0] = new GameObject[3];
            for(int j = 0; j < ((GameObject[])refs[0]).length; j++)
                ((GameObject[])refs[0])[j] = null;

            return;

        case 280:
            Assembler.allocate((short)280, 0, 0, 0, this);
            return;

        case 112: {
            Assembler.allocate((short)112, 2, 0, 1, this);
            ints[0] = 0;
            // Shares the int arrays at refs[1] and refs[4] of root.refs[10].refs[17] by
            // reference. Both must be int arrays.
            GameObject table = new GameObject((int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[1], (int[])((GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[17]).refs[4]);
            refs[1] = table;
            return;
        }

        case 281:
            Assembler.allocate((short)281, 0, 0, 0, this);
            return;

        case 282:
            Assembler.allocate((short)282, 5, 0, 0, this);
            return;

        case 283:
            Assembler.allocate((short)283, 0, 0, 0, this);
            return;

        case 68:
            Assembler.allocate((short)68, 15, 1, 5, this);
            Assembler.initCounters(30, 2949210, this);
            ints[4] |= 4;
            BoardLayout.postEvent(8, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
            return;

        case 284:
            Assembler.allocate((short)284, 9, 8, 2, this);
            // Type 284 runs BlockCodec.init like selector 125, but with nine refs and none of the
            // root setup.
            BlockCodec.init(this);
            return;

        case 285:
            Assembler.allocate((short)285, 0, 0, 2, this);
            return;

        case 77:
            Assembler.allocate((short)77, 23, 3, 5, this);
            Assembler.initCounters(35, 3113055, this);
            // ints[4] is assigned 4 outright, replacing whatever Assembler.initCounters left,
            // unlike the kinds that OR bits into it.
            ints[4] = 4;
            return;

        case 286:
            Assembler.allocate((short)286, 0, 0, 0, this);
            return;

        case 288: 
            Assembler.allocate((short)288, 1, 0, 3, this);
            refs[0] = null;
            ints[1] = 19;
            return;

        case 2:
            Assembler.allocate((short)2, 0, 0, 4, this);
            // ints[3] starts at 8; selector 82 uses the same slot with 10.
            ints[3] = 8;
            return;

        case 290:
            Assembler.allocate((short)290, 0, 0, 0, this);
            return;

        case 291:
            Assembler.allocate((short)291, 2, 0, 0, this);
            BlockCodec.markDone(this);
            return;

        case 299:
            // The frame: up to three dirty rectangles (ints[2] of them), their x, y, width and
            // height in refs[3], refs[4], refs[5] and refs[2] and their areas in refs[0]; ints[1]
            // the area a join may waste. refs[6] is the screen and refs[7] the Graphics.
            Assembler.allocate((short)299, 8, 0, 3, this);
            refs[0] = new int[3];
            refs[2] = new short[3];
            refs[3] = new short[3];
            refs[4] = new short[3];
            refs[5] = new short[3];
            return;

        case 292: {
            Assembler.allocate((short)292, 8, 0, 1, this);
            Vector vector = new Vector(0, 32);
            // A Vector that starts with no capacity and grows by 32 goes to refs[7]; the other
            // seven refs are not set here.
            refs[7] = vector;
            return;
        }

        case 293:
            Assembler.allocate((short)293, 0, 0, 0, this);
            return;

        case 294:
            Assembler.allocate((short)294, 0, 0, 0, this);
            return;

        case 134:
            Assembler.allocate((short)134, 17, 1, 6, this);
            Assembler.initCounters(34, 3080286, this);
            ints[5] = 2;
            ints[4] |= 4;
            BoardLayout.postEvent(19, 0, 0, (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[13]);
            return;

        case 295:
            Assembler.allocate((short)295, 0, 0, 0, this);
            return;

        case 296: {
            Assembler.allocate((short)296, 4, 0, 0, this);
            // refs[1], refs[3] and refs[2] hold copies of the texts static, wap and wapstatic, and
            // refs[0] a copy of NULL.
            Text first = new Text(ActionProcessor.makeText("static"));
            refs[1] = first;
            Text second = new Text(ActionProcessor.makeText("wap"));
            refs[3] = second;
            Text third = new Text(ActionProcessor.makeText("wapstatic"));
            refs[2] = third;
            new Text(ActionProcessor.makeText(""));
            Text none = new Text(ActionProcessor.makeText("NULL"));
            refs[0] = none;
            return;
        }

        case 148: {
            Assembler.allocate((short)148, 5, 0, 3, this);
            // ints[1] is 8 and ints[0] and ints[2] are -1. refs[3] and refs[4] get Vectors of
            // capacity 10, and refs[2] one of capacity 2.
            ints[1] = 8;
            ints[2] = -1;
            ints[0] = -1;
            Vector vector = new Vector(10);
            refs[3] = vector;
            Vector vector1 = new Vector(10);
            refs[4] = vector1;
            Vector vector2 = new Vector(2);
            refs[2] = vector2;
            return;
        }

        case 297:
            Assembler.allocate((short)297, 2, 0, 0, this);
            return;

        case 298: { 
            Assembler.allocate((short)298, 2, 0, 0, this);
            refs[1] = null;
            Text empty = new Text();
            // refs[0] is a type 250 library child opened from the text gamelib, and refs[1] an
            // array of 183 empty GameObject slots.
            refs[0] = new GameObject(BlockCodec.join(ActionProcessor.makeText("gamelib").chars, empty), 250);
            refs[1] = new GameObject[183];
            // Assembler.getCurrentIndex is read once and decides whether root.refs[9] gets a fresh
            // type 290 object.
            short variant = Assembler.getCurrentIndex();
            GameObject root = Assembler.getRoot();
            GameObject extra;
            // Only variants 28 and 31 get a type 290 object. Every other variant sets
            // root.refs[9] to null.
            if(28 == variant)
                extra = new GameObject(290);
            else
            if(31 == variant)
                extra = new GameObject(290);
            else
                extra = null;
            root.refs[9] = null;
            root.refs[9] = extra;
            return;
        }

        default:
            // Unlisted selectors become type 110: twelve refs, one short and five ints,
            // Assembler.initCounters with fixed arguments, then bit 2 OR-ed into ints[4].
            Assembler.allocate((short)110, 12, 1, 5, this);
            Assembler.initCounters(32, 3014748, this);
            ints[4] |= 2;
            return;
        }
        
    }

    /**
     * Builds kinds sized by one value. A negative value throws NegativeArraySizeException for the
     * kinds that allocate an array of that length: 244, 212 and 187.
     */
    public GameObject(int value, int type) {
        switch(type) {
        case 244: {
            Assembler.allocate((short)244, 1, 0, 3, this);
            refs[0] = null;
            ints[2] = -1;
            // ints[2] ends at value minus 1. With value 3 it is 2, and three type 5 children are
            // built; the loop below then nulls every entry, so refs[0] ends as an array of three
            // nulls. A value of 0 gives ints[2] = -1 and an empty array.
            ints[2] = value - 1;
            GameObject children[] = new GameObject[value];
            for(int k = 0; k < value; k++)
                children[k] = new GameObject(5);

            refs[0] = children;
            for(int l = 0; l < ((GameObject[])refs[0]).length; l++)
                ((GameObject[])refs[0])[l] = null;

            return;
        }

        case 287:
            Assembler.allocate((short)287, 3, 0, 1, this);
            ints[0] = value;
            return;

        case 212:
            Assembler.allocate((short)212, 3, 0, 1, this);
            refs[1] = null;
            refs[2] = null;
            refs[0] = null;
            ints[0] = value;
            // refs[0] has value empty GameObject slots, refs[1] two null int rows and refs[2]
            // seven. The loops leave the entries null, as Java's defaults already are.
            refs[0] = new GameObject[ints[0]];
            for(int k = 0; k < ((GameObject[])refs[0]).length; k++)
                ((GameObject[])refs[0])[k] = null;

            refs[1] = new int[2][];
            for(int k = 0; k < ((int[][])refs[1]).length; k++)
                ((int[][])refs[1])[k] = null;

            refs[2] = new int[7][];
            for(int k = 0; k < ((int[][])refs[2]).length; k++)
                ((int[][])refs[2])[k] = null;

            return;

        case 270:
            Assembler.allocate((short)270, 0, 0, 1, this);
            // Type 270 keeps value in ints[0] alone. Selector 231 builds two of these with 0, and
            // the duration constructor builds the same type.
            ints[0] = value;
            return;

        case 187:
            Assembler.allocate((short)187, 1, 0, 2, this);
            refs[0] = null;
            ints[0] = value;
            // refs[0] is a buffer of value bytes, and ints[0] records the same length.
            refs[0] = new byte[value];
            return;

        default:
            Assembler.allocate((short)155, 1, 0, 2, this);
            refs[0] = null;
            // The default becomes type 155: value goes to ints[1], and refs[0] holds twenty -1
            // entries.
            ints[1] = value;
            refs[0] = new int[20];
            for(int k = 0; k < ((int[])refs[0]).length; k++)
                ((int[])refs[0])[k] = -1;

            return;
        }
    }

    /**
     * kind and id go to BlockCodec.setupState or Assembler.initCounters. Several selectors share
     * one type (89, 220, 137, 4 and 206), and unlisted selectors become type 101.
     */
    public GameObject(int kind, int id, int type) {
        switch(type) {
        case 8:
            // Selectors 8, 35, 75, 80 and 181 build identical layouts: 21 refs, 3 shorts, 7 ints
            // and BlockCodec.setupState with true. Only the type code differs. Selectors 40 and
            // 138 do the same with false.
            Assembler.allocate((short)8, 21, 3, 7, this);
            BlockCodec.setupState(kind, id, true, this);
            return;

        case 99:
            // Selectors 99, 142 and 206 allocate 17 refs and 2 shorts, run Assembler.initCounters,
            // then set shorts[1] to 1 and ints[4] to 2, overriding what initCounters left.
            Assembler.allocate((short)99, 17, 2, 5, this);
            Assembler.initCounters(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            return;

        case 89:
        case 117:
        case 31:
        case 68:
            // Selectors 117, 31 and 68 reach type 89 here with caller-given kind and id, while the
            // (type) constructor builds them as their own kinds with fixed arguments.
            Assembler.allocate((short)89, 14, 1, 5, this);
            Assembler.initCounters(kind, id, this);
            return;

        // Selectors 192 and 201 build type 220 here, not their own type.
        case 192:
        case 201:
        case 220:
            Assembler.allocate((short)220, 21, 3, 7, this);
            BlockCodec.setupState(kind, id, false, this);
            return;

        case 137:
        case 16:
        case 0:
            // Type 137 here has five ints, while the rectangle constructor gives type 137 eleven.
            // Code reading ints[5] or above must know which constructor built the object.
            Assembler.allocate((short)137, 15, 2, 5, this);
            Assembler.initCounters(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            return;

        case 35:
            Assembler.allocate((short)35, 21, 3, 7, this);
            BlockCodec.setupState(kind, id, true, this);
            return;

        case 4:
        case 77:
        case 134:
            // Selectors 77 and 134 become type 4 here, with fourteen refs and no setup beyond
            // initCounters.
            Assembler.allocate((short)4, 14, 1, 5, this);
            Assembler.initCounters(kind, id, this);
            return;

        case 142:
            Assembler.allocate((short)142, 17, 2, 5, this);
            Assembler.initCounters(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            return;

        case 26:
            // Type 26 has 23 refs and 8 ints. refs[21] and shorts[1] are written after setupState,
            // so they end empty and 0.
            Assembler.allocate((short)26, 23, 3, 8, this);
            BlockCodec.setupState(kind, id, false, this);
            refs[21] = null;
            shorts[1] = 0;
            return;

        case 40:
            Assembler.allocate((short)40, 21, 3, 7, this);
            BlockCodec.setupState(kind, id, false, this);
            return;

        case 206:
        case 49:
            Assembler.allocate((short)206, 17, 2, 5, this);
            Assembler.initCounters(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            return;

        case 75:
            Assembler.allocate((short)75, 21, 3, 7, this);
            BlockCodec.setupState(kind, id, true, this);
            return;

        case 80:
            Assembler.allocate((short)80, 21, 3, 7, this);
            BlockCodec.setupState(kind, id, true, this);
            return;

        case 189:
            // This type 189 holds one ref and two ints, while selector 189 of the (type)
            // constructor gives three refs and three ints. Here kind and id go straight into
            // ints[0] and ints[1].
            Assembler.allocate((short)189, 1, 0, 2, this);
            ints[0] = kind;
            ints[1] = id;
            return;

        case 138:
            Assembler.allocate((short)138, 21, 3, 7, this);
            BlockCodec.setupState(kind, id, false, this);
            return;

        case 259:
            Assembler.allocate((short)259, 1, 0, 2, this);
            refs[0] = null;
            ints[0] = id;
            // A kind of 0 leaves refs[0] null rather than an empty array. A negative kind throws.
            if(kind != 0)
                refs[0] = new int[kind];
            return;

        case 181:
            Assembler.allocate((short)181, 21, 3, 7, this);
            BlockCodec.setupState(kind, id, true, this);
            return;

        case 147: {
            Assembler.allocate((short)147, 18, 2, 5, this);
            Assembler.initCounters(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            // This reads root.refs[10].refs[18] once, so a later replacement of that field is
            // not seen here.
            GameObject linked = (GameObject)((GameObject)Assembler.getRoot().refs[10]).refs[18];
            refs[17] = linked;
            return;
        }

        case 50:
            // Type 50 allocates 14 refs and 2 shorts and sets shorts[1] and ints[4] as types 99
            // and 142 do.
            Assembler.allocate((short)50, 14, 2, 5, this);
            Assembler.initCounters(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            return;

        default:
            // Unlisted selectors become type 101, with ten refs, one short and five ints, set only
            // by Assembler.initCounters.
            Assembler.allocate((short)101, 10, 1, 5, this);
            Assembler.initCounters(kind, id, this);
            return;
        }
    }

    public GameObject(Text first, Text second) {
        // Type 273 passes both Texts to BoardLayout.initTokens, with its flag false.
        Assembler.allocate((short)273, 2, 0, 1, this);
        BoardLayout.initTokens(first, second, false, this);
    }

    public GameObject(int table[][], int size) {
        Assembler.allocate((short)66, 3, 0, 2, this);
        refs[2] = (int[][])null;
        refs[0] = null;
        refs[1] = null;
        // table is kept by reference in refs[2]. refs[0] and refs[1] are fresh arrays of size
        // ints, built after ints[1] is set, and Assembler.clearBuffers runs last. A negative size
        // throws NegativeArraySizeException.
        refs[2] = table;
        ints[1] = size;
        ints[0] = -1;
        refs[0] = new int[ints[1]];
        refs[1] = new int[ints[1]];
        Assembler.clearBuffers(this);
    }

    public GameObject(GameObject owner, int i, int j) {
        // Type 39 has 18 refs, 4 shorts and 10 ints. i goes to ints[1] and j to ints[6]; ints[0]
        // starts at -1, ints[3] and ints[4] at 0, and refs[17] empty.
        Assembler.allocate((short)39, 18, 4, 10, this);
        refs[0] = owner;
        refs[17] = null;
        ints[1] = i;
        ints[6] = j;
        ints[4] = 0;
        // The owner is kept in both refs[0] and refs[3].
        refs[3] = owner;
        ints[0] = -1;
        ints[3] = 0;
    }

    /**
     * The player pool listens to its players: refs[0] holds the four pooled sounds, refs[1]
     * their age stamps and ints[0] the next stamp. A player that starts becomes the newest, so
     * it is evicted last; one that is closed leaves its slot free for the next prefetch.
     */
    public void playerUpdate(Player player, String event, Object data) {
        // The lock is taken before the pool is read and released after the loop, so stamps and
        // slots change only while it is held.
        Assembler.acquireLock();
        GameObject[] pooled = (GameObject[])refs[0];
        for(int i = 0; i < pooled.length; i++) {
            // Slots are matched by identity against the Player in each pooled entry's refs[2];
            // empty slots and other players are skipped. The loop does not stop at a match.
            if(pooled[i] == null || (Player)pooled[i].refs[2] != player)
                continue;
            if(PlayerListener.STARTED.equals(event)) {
                ((int[])refs[1])[i] = ints[0];
                ints[0]++;
            } else if(PlayerListener.CLOSED.equals(event)) {
                // CLOSED empties the slot. Any other event, or a null event, changes nothing,
                // because equals is called on the constant.
                pooled[i] = null;
            }
        }
        Assembler.release();
    }

}
