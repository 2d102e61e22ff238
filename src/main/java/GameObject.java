import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

/**
 * One class serves many object kinds. Every constructor calls Registry.allocate before it touches
 * slots, shorts or ints. In the shown constructors, each index used afterwards stays below the
 * second, third and fourth arguments of that call, so raising an index here means raising the
 * matching argument too. The type code passed to allocate is not always the selector, because
 * several selectors share one allocation.
 */
public final class GameObject
{
    public Object[]    slots;
    public int[]       ints;
    public short[]     shorts;
    public short       pending;
    public short       index;
    public short       mode;
    public short       depth;
    public short       limit;
    public short       valueC;
    public short       valueG;
    public short       valueE;
    public short       valueI;
    
    public GameObject(GameObject owner, int i) {
        switch(i) {
        default:
            Registry.allocate((short)38, 3, 0, 0, this);
            slots[0] = owner;
            return;

        case 22: // '\026'
            Registry.allocate((short)22, 22, 6, 4, this);
            slots[0] = owner;
            ints[3] = 0;
            ints[0] = 0;
            ints[2] = 0;
            return;

        case 44: // ','
            Registry.allocate((short)44, 4, 0, 2, this);
            slots[0] = owner;
            return;

        case 46: // '.'
            Registry.allocate((short)46, 8, 0, 4, this);
            slots[0] = owner;
            ints[1] = -1;
            ints[2] = -1;
            ints[0] = 0;
            return;

        case 45: // '-'
            Registry.allocate((short)45, 4, 0, 3, this);
            slots[0] = owner;
            slots[3] = null;
            ints[1] = 2;
            mode = 1;
            ints[2] = 4;
            slots[3] = new boolean[3];
            for(int j = 0; j < ((boolean[])slots[3]).length; j++)
                ((boolean[])slots[3])[j] = false;

            return;

        case 168: 
            Registry.allocate((short)168, 5, 0, 0, this);
            slots[0] = owner;
            slots[4] = null;
            slots[3] = null;
            return;

        case 56: // '8'
            Registry.allocate((short)56, 5, 0, 0, this);
            slots[0] = owner;
            slots[4] = null;
            slots[3] = null;
            return;

        case 99: // 'c'
            Registry.allocate((short)99, 9, 0, 1, this);
            slots[0] = owner;
            ints[0] = 10;
            return;

        case 138: 
            Registry.allocate((short)138, 5, 0, 1, this);
            slots[0] = owner;
            slots[3] = null;
            ints[0] = 0;
            return;

        case 72: // 'H'
            Registry.allocate((short)72, 5, 0, 2, this);
            slots[0] = owner;
            ints[1] = 0;
            return;

        case 159: 
            Registry.allocate((short)159, 5, 0, 2, this);
            slots[0] = owner;
            ints[1] = 0;
            return;

        case 149: 
            Registry.allocate((short)149, 8, 0, 1, this);
            slots[0] = owner;
            slots[7] = null;
            slots[6] = null;
            ints[0] = 0;
            return;

        case 189: 
            Registry.allocate((short)189, 3, 0, 0, this);
            // This kind keeps its owner in slots[2], not in slots[0].
            slots[2] = owner;
            return;

        case 74: // 'J'
            Registry.allocate((short)74, 23, 3, 7, this);
            // Board.initActor runs before the owner is stored in slots[22]. ints[4] is OR-ed
            // afterwards, so any bits already in it are kept.
            Board.initActor(29, 2850903, false, this);
            slots[22] = owner;
            ints[4] |= 2;
            return;

        case 102: // 'f'
            Registry.allocate((short)102, 6, 0, 0, this);
            slots[0] = owner;
            slots[4] = null;
            slots[5] = null;
            mode = 1;
            return;

        case 202: // 'Ê'
            Registry.allocate((short)202, 9, 0, 1, this);
            slots[0] = owner;
            slots[7] = null;
            ints[0] = 0;
            index = 1;
            mode = 1;
            depth = 1;
            return;
        }
    }

    public GameObject(GameObject first, GameObject second, int i) {
        switch(i) {
        // The default selector builds type 184.
        default:
            Registry.allocate((short)184, 13, 2, 5, this);
            Grid.initPair(first, second, this);
            return;

        case 76: // 'L'
            Registry.allocate((short)76, 35, 2, 7, this);
            Grid.initPair(first, second, this);
            slots[19] = null;
            slots[23] = null;
            slots[33] = null;
            slots[27] = null;
            slots[24] = null;
            ints[6] = -1;
            return;

        case 62: // '>'
            Registry.allocate((short)62, 28, 4, 7, this);
            Table.combine(first, second, this);
            return;

        case 174: 
            Registry.allocate((short)174, 2, 0, 0, this);
            slots[0] = first;
            slots[1] = second;
            return;

        case 227: 
            Registry.allocate((short)227, 2, 0, 0, this);
            slots[0] = first;
            slots[1] = second;
            return;

        case 186: 
            Registry.allocate((short)186, 5, 0, 1, this);
            slots[4] = null;
            slots[1] = first;
            slots[0] = second;
            // Both children are type 172 with a count of 0. Grid.refresh runs last, after both
            // inputs and both children are in place. Note that first goes to slots[1] and second
            // to slots[0].
            slots[2] = new GameObject(0, 172);
            slots[3] = new GameObject(0, 172);
            slots[4] = new int[8];
            Grid.refresh(this);
            return;

        case 47: // '/'
            Registry.allocate((short)47, 28, 5, 7, this);
            Table.combine(first, second, this);
            // Set after Table.combine, so these values override whatever combine left in shorts[3]
            // and shorts[4].
            shorts[4] = 1;
            shorts[3] = 0;
            return;
        }
    }

    public GameObject(GameObject first, GameObject second, GameObject third, GameObject fourth, GameObject fifth, int i) {
        switch(i) {
        default:
            Registry.allocate((short)69, 5, 0, 2, this);
            Board.bind(first, second, third, fourth, fifth, this);
            return;

        case 73: // 'I'
            Registry.allocate((short)73, 5, 0, 2, this);
            Board.bind(first, second, third, fourth, fifth, this);
            // Registry.root().slots[10] and its slots[13] must already hold GameObjects. The same
            // chain is read again on the next line.
            first = (GameObject)((GameObject)Registry.root().slots[10]).slots[13];
            Grid.post(29, Grid.score(Registry.target((GameObject)((GameObject)Registry.root().slots[10]).slots[13])), 0, first);
            // slots[2] is not assigned in this constructor, so setState gets whatever allocate and
            // Board.bind left there. Keep this call after bind.
            Registry.setState(5, (GameObject)slots[2]);
            return;

        case 13: // '\r'
            Registry.allocate((short)13, 8, 0, 2, this);
            Board.bind(first, second, third, fourth, fifth, this);
            Grid.post(15, 0, 0, (GameObject)((GameObject)Registry.root().slots[10]).slots[13]);
            Registry.setState(5, (GameObject)slots[2]);
            // 3113055 is also the id that selector 207 passes to Board.initItem. The found
            // object's slots[0] must be a GameObject before the two Board.get calls.
            first = Registry.find(3113055);
            slots[5] = first;
            first = (GameObject)Board.get(24, (GameObject)((GameObject)slots[5]).slots[0]);
            slots[6] = first;
            first = (GameObject)Board.get(23, (GameObject)((GameObject)slots[5]).slots[0]);
            slots[7] = first;
            return;

        case 148: 
            Registry.allocate((short)148, 5, 0, 2, this);
            Board.bind(first, second, third, fourth, fifth, this);
            Registry.setState(3, (GameObject)slots[2]);
            first = (GameObject)((GameObject)Registry.root().slots[10]).slots[13];
            Grid.post(23, Grid.level(Registry.source((GameObject)((GameObject)Registry.root().slots[10]).slots[13])), 0, first);
            return;
        }
    }

    public GameObject(GameObject first, GameObject second, GameObject third, GameObject fourth, GameObject fifth, GameObject sixth, GameObject seventh, int i) {
        switch(i) {
        default:
            Registry.allocate((short)35, 8, 0, 2, this);
            // Here sixth goes to Board.bind, while fifth and seventh go to slots[6] and slots[5].
            // Selector 162 below binds seventh instead.
            Board.bind(first, second, third, fourth, sixth, this);
            slots[7] = null;
            slots[6] = fifth;
            slots[5] = seventh;
            seventh = (GameObject)((GameObject)Registry.root().slots[10]).slots[13];
            Grid.post(7, Grid.score(Registry.target((GameObject)((GameObject)Registry.root().slots[10]).slots[13])), 0, seventh);
            // Takes components 0 to 2 of the same target used for the score above.
            slots[7] = new int[3];
            for(int j = 0; j < 3; j++)
                ((int[])slots[7])[j] = Grid.component(j, Registry.target((GameObject)((GameObject)Registry.root().slots[10]).slots[13]));

            Registry.setState(8, (GameObject)slots[2]);
            return;

        case 162: 
            Registry.allocate((short)162, 7, 0, 2, this);
            // Unlike the default case, seventh is bound here and sixth is kept in slots[5].
            Board.bind(first, second, third, fourth, seventh, this);
            slots[6] = fifth;
            slots[5] = sixth;
            Grid.post(30, 0, 0, (GameObject)((GameObject)Registry.root().slots[10]).slots[13]);
            Registry.setState(9, (GameObject)slots[2]);
            return;
        }
    }

    public GameObject(GameObject first, GameObject second, GameObject third, GameObject fourth, GameObject fifth, GameObject sixth, GameObject seventh, GameObject eighth, int i) {
        switch(i) {
        default:
            Registry.allocate((short)224, 8, 0, 2, this);
            // Both cases of this constructor bind seventh and keep fifth and sixth in slots[6] and
            // slots[5].
            Board.bind(first, second, third, fourth, seventh, this);
            slots[6] = fifth;
            slots[5] = sixth;
            slots[7] = eighth;
            Grid.post(12, 0, 0, (GameObject)((GameObject)Registry.root().slots[10]).slots[13]);
            Grid.update((GameObject)slots[6]);
            // The state is 4 when eighth is ready and 1 otherwise.
            if(Registry.isReady((GameObject)slots[7]))
                Registry.setState(4, (GameObject)slots[2]);
            else
                Registry.setState(1, (GameObject)slots[2]);
            return;

        case 17: // '\021'
            Registry.allocate((short)17, 7, 0, 2, this);
            Board.bind(first, second, third, fourth, seventh, this);
            slots[6] = fifth;
            slots[5] = sixth;
            Grid.post(3, 0, 0, (GameObject)((GameObject)Registry.root().slots[10]).slots[13]);
            Registry.setState(4, (GameObject)slots[2]);
            return;
        }
    }

    public GameObject(int i, int j, boolean flag, int k) {
        // Any k other than 3 builds a type 223 actor. Only k of 3 builds type 3, which stores i, j
        // and the flag as 1 or 0.
        if(k != 3) {
            Registry.allocate((short)223, 21, 3, 7, this);
            Board.initActor(i, j, flag, this);
        } else {
            Registry.allocate((short)3, 8, 2, 2, this);
            Grid.place(this);
            pending = -1;
            ints[0] = i;
            shorts[1] = (short)(flag ? 1 : 0);
            ints[1] = j;
        }
    }

    /**
     * label is copied into a new Text; items is stored by reference.
     */
    private GameObject(Text label, GameObject items[], int i, int j) {
        Registry.allocate((short)164, 2, 0, 2, this);
        slots[0] = null;
        label = new Text(label);
        slots[1] = label;
        ints[0] = i;
        slots[0] = items;
    }

    /**
     * codes needs at least three entries. They are copied, so later changes to the caller's array
     * are not seen. slots[2] holds detail and slots[3] holds label, which is not parameter order.
     */
    public GameObject(Text title, Text subtitle, Text label, Text caption, short codes[], Text detail, GameObject owner, int i) {
        Registry.allocate((short)213, 5, 0, 0, this);
        title = new Text(title);
        slots[1] = title;
        subtitle = new Text(subtitle);
        slots[2] = new Text(detail);
        caption = new Text(caption);
        slots[3] = new Text(label);
        short copy[] = new short[3];
        copy[0] = codes[0];
        copy[1] = codes[1];
        copy[2] = codes[2];
        slots[4] = copy;
        slots[0] = owner;
    }

    public GameObject(Text label, byte code, int i) {
        Registry.allocate((short)91, 3, 0, 4, this);
        Board.initLabel(label, code, i, true, this);
    }

    public GameObject(Text name, int i) {
        if(i != 61) {
            Registry.allocate((short)103, 3, 0, 1, this);
            slots[2] = null;
            Text copy = new Text(name);
            slots[1] = copy;
            Registry.load(this);
            return;
        }
        // Selector 61 builds a name from message 46, the given name and message 47, then opens it.
        // Any other selector copies the name and calls Registry.load instead.
        Registry.allocate((short)61, 3, 0, 5, this);
        slots[0] = new byte[4];
        slots[1] = new Text();
        Text target = (Text)slots[1];
        Text prefix = Table.message((short)47);
        Text joined = Grid.join(name.value, prefix);
        Table.copy(Grid.join(Table.message((short)46).value, joined), target);
        Registry.open(0, this);
        // Registry.open may leave slots[2] without a stream. In that case no header is read and
        // ints[1] to ints[4] keep what allocate left.
        if((InputStream)slots[2] != null) {
            // The value 4096 holds only while the two readInt calls run; both fields are
            // overwritten just below.
            ints[1] = 4096;
            ints[4] = ints[1];
            int count = Grid.readInt(this);
            int total = Grid.readInt(this);
            ints[2] += 8;
            // use the smaller value unless the first one is zero
            if(count == 0 || total < count)
                count = total;
            // Examples: count 0 and total 100 give 100; count 50 and total 30 give 30; count 50
            // and total 80 keep 50. ints[3] and ints[4] get the chosen count, and ints[1] gets the
            // total.
            ints[4] = count;
            ints[1] = total;
            ints[3] = count;
            Table.readHeader(0, this);
        }
    }

    /**
     * Type 34 passes p, q, r, s to Table.initRect before t and u. Every other type passes t and u
     * first. Reordering the parameters changes which values each kind receives.
     */
    public GameObject(int x, int y, int p, int q, int r, int s, int t, int u, int type) {
        if(type != 34) {
            Registry.allocate((short)64, 15, 2, 11, this);
            Table.initRect(x, y, t, u, p, q, r, s, this);
            return;
        }
        Registry.allocate((short)34, 15, 2, 11, this);
        Table.initRect(x, y, p, q, r, s, t, u, this);
    }

    /**
     * Selector 78 and every value except 185 both load a map, as type 78 with 8 slots or type 81
     * with 7. Selector 185 keeps data by reference and needs at least one entry, since ints[1]
     * reads data[0].
     */
    public GameObject(int data[], int i) {
        if(i != 78) {
            if(i != 185) {
                Registry.allocate((short)81, 7, 0, 3, this);
                Board.loadMap(data, this);
            } else {
                Registry.allocate((short)185, 1, 0, 2, this);
                slots[0] = data;
                ints[0] = 0;
                ints[1] = ((int[])slots[0])[0];
            }
        } else {
            Registry.allocate((short)78, 8, 0, 3, this);
            Board.loadMap(data, this);
        }
    }

    /**
     * values and flags are stored by reference. slots[0] is a fresh 12-entry array filled with -1.
     */
    public GameObject(int values[], int flags[]) {
        Registry.allocate((short)40, 3, 0, 2, this);
        slots[0] = null;
        slots[1] = values;
        slots[2] = flags;
        ints[0] = -1;
        ints[1] = -1;
        slots[0] = new int[12];
        for(int i = 0; i < ((int[])slots[0]).length; i++)
            ((int[])slots[0])[i] = -1;

    }

    /**
     * Builds links from map, which holds stride ints per cell for width by height cells. All five
     * working tables start at -1: slots[5] is an int 12x12 and slots[0] to slots[3] are byte
     * 12x12.
     */
    public GameObject(int map[], int stride, int width, int height) {
        Registry.allocate((short)196, 6, 0, 4, this);
        slots[4] = null;
        slots[5] = (int[][])null;
        slots[0] = (byte[][])null;
        slots[1] = (byte[][])null;
        slots[2] = (byte[][])null;
        slots[3] = (byte[][])null;
        slots[4] = map;
        ints[2] = stride;
        ints[0] = height;
        ints[3] = width;
        ints[1] = -1;
        slots[5] = new int[12][12];
        for(int row = 0; row < ((int[][])slots[5]).length; row++) {
            for(int col = 0; col < ((int[][])slots[5])[row].length; col++)
                ((int[][])slots[5])[row][col] = -1;

        }

        slots[0] = new byte[12][12];
        for(int row = 0; row < ((byte[][])slots[0]).length; row++) {
            for(int col = 0; col < ((byte[][])slots[0])[row].length; col++)
                ((byte[][])slots[0])[row][col] = -1;

        }

        slots[1] = new byte[12][12];
        for(int row = 0; row < ((byte[][])slots[1]).length; row++) {
            for(int col = 0; col < ((byte[][])slots[1])[row].length; col++)
                ((byte[][])slots[1])[row][col] = -1;

        }

        slots[2] = new byte[12][12];
        for(int row = 0; row < ((byte[][])slots[2]).length; row++) {
            for(int col = 0; col < ((byte[][])slots[2])[row].length; col++)
                ((byte[][])slots[2])[row][col] = -1;

        }

        slots[3] = new byte[12][12];
        for(int row = 0; row < ((byte[][])slots[3]).length; row++) {
            for(int col = 0; col < ((byte[][])slots[3])[row].length; col++)
                ((byte[][])slots[3])[row][col] = -1;

        }

        // The scan covers x from 0 to width-2 and y from 0 to height-2. Each visited cell links to
        // its right and lower neighbour, so the last column and row are reached only as the x+1 or
        // y+1 side. With a width or height of 1, no cell is visited.
        for(int x = 0; x < ints[3] - 1; x++) {
            for(int y = 0; y < ints[0] - 1; y++) {
                if(Board.isOpen(x, y, this)) {
                    // Pairs already linked are skipped, so the walkable pass below does not link
                    // the same pair a second time. A pair is never linked when either Grid.cell
                    // result is -1 or less.
                    if(Board.isOpen(x + 1, y, this) && !Table.isLinked(x, y, x + 1, y, this) && Grid.cell(x + 1, y, this) > -1 && Grid.cell(x, y, this) > -1)
                        Board.connect(x, y, x + 1, y, this);
                    if(Board.isOpen(x, y + 1, this) && !Table.isLinked(x, y, x, y + 1, this) && Grid.cell(x, y + 1, this) > -1 && Grid.cell(x, y, this) > -1)
                        Board.connect(x, y + 1, x, y, this);
                }
                // The start marker is the second int of the cell's record. Example: stride 3,
                // width 5, x 2, y 1 reads map[3 * (1*5 + 2) + 1], which is map[22]. If several
                // cells carry 2, the last one scanned wins.
                boolean flag = false;
                // a map entry of 2 marks the starting cell
                if(y >= 0 && y < ints[0] && x >= 0 && x < ints[3] && ((int[])slots[4])[ints[2] * (y * ints[3] + x) + 1] == 2)
                    flag = true;
                if(flag) {
                    int start = Grid.cell(x, y, this);
                    ints[1] = start;
                }
                if(Grid.isWalkable(x, y, this) && Grid.isWalkable(x + 1, y, this) && !Table.isLinked(x, y, x + 1, y, this) && Grid.cell(x + 1, y, this) > -1 && Grid.cell(x, y, this) > -1)
                    Board.connect(x, y, x + 1, y, this);
                if(Grid.isWalkable(x, y, this) && Grid.isWalkable(x, y + 1, this) && !Table.isLinked(x, y, x, y + 1, this) && Grid.cell(x, y + 1, this) > -1 && Grid.cell(x, y, this) > -1)
                    Board.connect(x, y, x, y + 1, this);
            }

        }

        // This runs only after all links exist, and sets each diagonal entry of slots[5] to 0.
        // Where slots[2] or slots[3] holds a value other than -1, it is averaged into slots[0] or
        // slots[1]. Java integer division truncates toward zero, so 7 and 3 give 5, and 4 and -1
        // give 1. The average of two bytes always fits a byte.
        for(int row = 0; row < 12; row++) {
            ((int[][])slots[5])[row][row] = 0;
            for(int col = 0; col < 12; col++) {
                if(((byte[][])slots[2])[row][col] != -1)
                    ((byte[][])slots[0])[row][col] = (byte)((((byte[][])slots[2])[row][col] + ((byte[][])slots[0])[row][col]) / 2);
                if(((byte[][])slots[3])[row][col] != -1)
                    ((byte[][])slots[1])[row][col] = (byte)((((byte[][])slots[3])[row][col] + ((byte[][])slots[1])[row][col]) / 2);
            }

        }

    }

    public GameObject(int kind, int id, int p, int q, int r, int s) {
        Registry.allocate((short)8, 22, 3, 10, this);
        Board.initActor(kind, id, false, this);
        ints[9] = p;
        ints[7] = q;
        ints[8] = r;
        shorts[1] = 0;
    }

    public GameObject(int kind, int id, int value, int type) {
        if(type != 144) {
            if(type != 48) {
                if(type != 80) {
                    Registry.allocate((short)39, 11, 1, 7, this);
                    Board.initItem(kind, id, this);
                    ints[5] = value;
                    ints[4] = 1;
                    // For types 39, 80 and 48, ints[4] ends as 1. Type 144 below sets it to 2 and
                    // sets shorts[1] to 1.
                    ints[4] |= 1;
                    return;
                }
                Registry.allocate((short)80, 10, 1, 7, this);
                Board.initItem(kind, id, this);
                ints[5] = value;
                ints[4] = 1;
                return;
            }
            Registry.allocate((short)48, 11, 1, 7, this);
            Board.initItem(kind, id, this);
            ints[5] = value;
            ints[4] = 1;
            return;
        }
        Registry.allocate((short)144, 20, 2, 6, this);
        Board.initItem(kind, id, this);
        shorts[1] = 1;
        ints[4] = 2;
        ints[5] = value;
    }

    public GameObject(int days, int hours, int minutes, int seconds, int extra) {
        Registry.allocate((short)172, 0, 0, 1, this);
        // Example: 1 day, 2 hours, 3 minutes and 4 seconds give 86400 + 7200 + 180 + 4 = 93784.
        int total = hours * 3600 + days * 86400 + minutes * 60 + seconds;
        // clamp to 99 days 23:59:59
        if(total >= 8639999)
            total = 8639999;
        // Only the upper bound is clamped, with 8639999 being 99*86400 + 86399. Negative sums are
        // stored as they are, and int arithmetic wraps for very large day counts.
        ints[0] = total;
    }

    /**
     * Every selector in the first group becomes type 43, and the long group from 13 to 224 becomes
     * an empty type 123. Unlisted selectors fall to the default, type 231.
     */
    public GameObject(int type) {
        switch(type) {
        case 0: // '\0'
        case 1: // '\001'
        case 3: // '\003'
        case 4: // '\004'
        case 8: // '\b'
        case 15: // '\017'
        case 26: // '\032'
        case 34: // '"'
        case 39: // '\''
        case 43: // '+'
        case 48: // '0'
        case 53: // '5'
        case 64: // '@'
        case 66: // 'B'
        case 74: // 'J'
        case 77: // 'M'
        case 80: // 'P'
        case 84: // 'T'
        case 93: // ']'
        case 114: // 'r'
        case 124: // '|'
        case 139: // '\213'
        case 144: // '\220'
        case 167: // '§'
        case 179: // '³'
        case 216: // 'Ø'
        case 223: // 'ß'
        case 226: // 'â'
            Registry.allocate((short)43, 4, 1, 0, this);
            Grid.place(this);
            pending = -1;
            return;

        case 2: // '\002'
            Registry.allocate((short)2, 0, 0, 0, this);
            return;

        case 5: // '\005'
            Registry.allocate((short)5, 1, 0, 0, this);
            return;

        case 6: // '\006'
            Registry.allocate((short)6, 0, 0, 0, this);
            return;

        case 7: // '\007'
            Registry.allocate((short)7, 1, 0, 0, this);
            return;

        case 9: // '\t'
            Registry.allocate((short)9, 1, 0, 3, this);
            slots[0] = null;
            ints[1] = 19;
            return;

        case 10:
            Registry.allocate((short)10, 3, 0, 0, this);
            Grid.setup(this);
            return;

        case 11:
            Registry.allocate((short)11, 1, 0, 1, this);
            slots[0] = null;
            ints[0] = -1;
            slots[0] = new int[7];
            Board.reset(this);
            return;

        case 12: // '\f'
            Registry.allocate((short)12, 0, 0, 0, this);
            return;

        case 13:
        case 17:
        case 22:
        case 35:
        case 38:
        case 44:
        case 45:
        case 46:
        case 47:
        case 56:
        case 62:
        case 69:
        case 72:
        case 73:
        case 76:
        case 99:
        case 102:
        case 123:
        case 138:
        case 140:
        case 148:
        case 149:
        case 159:
        case 162:
        case 168:
        case 184:
        case 202:
        case 209:
        case 224:
            Registry.allocate((short)123, 0, 0, 0, this);
            return;

        case 14: {
            Registry.allocate((short)14, 3, 0, 0, this);
            String s = new String();
            slots[1] = s;
            slots[0] = null;
            return;
        }

        case 16:
            Registry.allocate((short)16, 1, 0, 1, this);
            slots[0] = null;
            ints[0] = 6;
            slots[0] = new int[7];
            for(int j = 0; j < ((int[])slots[0]).length; j++)
                ((int[])slots[0])[j] = -1;

            Registry.initSlots(this);
            return;

        case 18:
            Registry.allocate((short)18, 5, 1, 0, this);
            Grid.place(this);
            pending = -1;
            return;

        case 19: // '\023'
            Registry.allocate((short)19, 1, 0, 3, this);
            slots[0] = null;
            ints[1] = 19;
            return; 

        case 20:
            Registry.allocate((short)20, 0, 0, 0, this);
            return;

        case 23: // '\027'
            Registry.allocate((short)23, 6, 0, 1, this);
            // A type 30 object is allocated with 5 slots, so its slots[4] exists and holds a
            // back-link to this object.
            slots[4] = new GameObject(30);
            slots[5] = new GameObject(165);
            ints[0] = 0;
            ((GameObject)slots[4]).slots[4] = this;
            return;

        case 24: // '\030'
            Registry.allocate((short)24, 0, 0, 0, this);
            return;

        case 25: // '\031'
            Registry.allocate((short)25, 0, 0, 0, this);
            return;

        case 27: // '\033'
            Registry.allocate((short)27, 0, 0, 0, this);
            return;

        case 28: // '\034'
            Registry.allocate((short)28, 8, 3, 2, this);
            Grid.place(this);
            pending = -1;
            shorts[1] = 1;
            return;

        case 29: // '\035'
            Registry.allocate((short)29, 2, 0, 0, this);
            Grid.setup(this);
            return;

        case 30: // '\036'
            Registry.allocate((short)30, 5, 1, 0, this);
            Grid.place(this);
            pending = -1;
            return;

        case 32:
            Registry.allocate((short)32, 0, 0, 0, this);
            return;

        case 33:
            Registry.allocate((short)33, 0, 0, 0, this);
            return;

        case 37: // '%'
            Registry.allocate((short)37, 0, 0, 0, this);
            return;

        case 41:
            Registry.allocate((short)41, 0, 0, 0, this);
            return;

        case 42:
            Registry.allocate((short)42, 3, 0, 1, this);
            Table.initList(this);
            return;

        case 49:
            Registry.allocate((short)49, 0, 0, 4, this);
            ints[3] = 10;
            return;

        case 50:
            Registry.allocate((short)50, 0, 0, 0, this);
            Board.setFlag(20, 5, Registry.root());
            Board.setFlag(26, 5, Registry.root());
            Board.setFlag(22, 6, Registry.root());
            Board.setFlag(23, 6, Registry.root());
            Board.setFlag(27, 6, Registry.root());
            Board.setFlag(121, 5, Registry.root());
            return;

        case 51: // '3'
            Registry.allocate((short)51, 10, 4, 1, this);
            Grid.place(this);
            slots[9] = null;
            slots[2] = null;
            slots[4] = null;
            shorts[0] = 0;
            slots[6] = new Text();
            shorts[2] = 1;
            return;

        case 52: {
            Registry.allocate((short)52, 2, 0, 0, this);
            GameObject holder = new GameObject(7);
            slots[1] = holder;
            // Board.instance().slots[1] must be a GameObject array with at least one entry.
            GameObject first = ((GameObject[])Board.instance().slots[1])[0];
            slots[0] = first;
            mode = 1;
            Table.show(true, Registry.display());
            return;
        }

        case 55:
            Registry.allocate((short)55, 2, 0, 0, this);
            return;

        case 57:
            Registry.allocate((short)57, 2, 0, 1, this);
            Table.initList(this);
            return;

        case 58:
            Registry.allocate((short)58, 1, 0, 0, this);
            slots[0] = new GameObject(170);
            return;

        case 59:
            Registry.allocate((short)59, 0, 0, 0, this);
            return;

        case 60:
        case 185:
            Registry.allocate((short)60, 0, 0, 0, this);
            return;

        case 61:
        case 91:
        case 143:
            Registry.allocate((short)143, 0, 0, 0, this);
            return;

        case 63: // '?'
            Registry.allocate((short)63, 0, 0, 0, this);
            return;

        case 65: // 'A'
            Registry.allocate((short)65, 8, 4, 4, this);
            Grid.place(this);
            pending = -1;
            shorts[1] = 1;
            ints[2] = -1;
            ints[3] = -1;
            shorts[3] = 1;
            shorts[1] = 0;
            return;

        case 68:
        case 127:
            Registry.allocate((short)68, 0, 0, 0, this);
            return;

        case 70: // 'F'
            Registry.allocate((short)70, 2, 0, 1, this);
            slots[0] = new GameObject[4];
            slots[1] = new int[4];
            return;

        case 71:
            Registry.allocate((short)71, 0, 0, 0, this);
            return;

        case 75: {
            Registry.allocate((short)75, 1, 0, 0, this);
            slots[0] = new int[6];
            // Calendar months start at 0, so 1 is added. slots[0] ends up holding year, month,
            // day, hour, minute and second in that order.
            Calendar instance = Calendar.getInstance();
            ((int[])slots[0])[1] = instance.get(Calendar.MONTH) + 1;
            ((int[])slots[0])[2] = instance.get(Calendar.DAY_OF_MONTH);
            ((int[])slots[0])[0] = instance.get(Calendar.YEAR);
            ((int[])slots[0])[3] = instance.get(Calendar.HOUR_OF_DAY);
            ((int[])slots[0])[4] = instance.get(Calendar.MINUTE);
            ((int[])slots[0])[5] = instance.get(Calendar.SECOND);
            return;
        }

        case 79:
            Registry.allocate((short)79, 0, 0, 0, this);
            return;

        case 82:
            Registry.allocate((short)82, 0, 0, 0, this);
            return;

        case 83:
            Registry.allocate((short)83, 3, 0, 0, this);
            slots[0] = null;
            slots[1] = null;
            return;

        case 85:
            Registry.allocate((short)85, 0, 0, 0, this);
            return;

        case 87: // 'W'
            Registry.allocate((short)87, 1, 0, 3, this);
            slots[0] = null;
            ints[1] = 19;
            return;

        case 88: { // 'X'
            Registry.allocate((short)88, 2, 0, 0, this);
            slots[1] = null;
            // limit copies depth, so both start at 255.
            depth = 255;
            slots[0] = new GameObject(70);
            limit = depth;
            // This object is registered in Table.state.slots[4] before its children are built.
            Table.state.slots[4] = this;
            GameObject children[] = new GameObject[1];
            for(int j = 0; j < 1; j++)
                children[j] = new GameObject(58);

            slots[1] = children;
            return;
        }

        case 89: {
            Registry.allocate((short)89, 3, 0, 3, this);
            ints[0] = -1;
            ints[1] = 6;
            ints[2] = 9;
            Vector vector = new Vector(10);
            slots[2] = vector;
            return;
        }

        case 90:
            Registry.allocate((short)90, 1, 0, 0, this);
            slots[0] = null;
            slots[0] = new int[4];
            Board.reset(this);
            return;

        case 92:
            Registry.allocate((short)92, 0, 0, 0, this);
            return;

        case 94:
            Registry.allocate((short)94, 4, 0, 6, this);
            slots[2] = null;
            slots[3] = null;
            ints[4] = 0;
            slots[1] = new Text();
            return;

        case 95:
            Registry.allocate((short)95, 0, 0, 0, this);
            return;

        case 96:
            Registry.allocate((short)96, 0, 0, 0, this);
            return;

        case 97:
            Registry.allocate((short)97, 20, 0, 0, this);
            return;

        case 101:
            Registry.allocate((short)101, 1, 0, 0, this);
            return;

        case 104:
            Registry.allocate((short)104, 13, 1, 6, this);
            Board.initItem(33, 3047517, this);
            ints[5] = 0;
            ints[4] |= 4;
            return;

        case 105: {
            Registry.allocate((short)105, 5, 0, 2, this);
            slots[2] = null;
            slots[3] = null;
            ints[1] = -1;
            mode = 1;
            slots[0] = new GameObject(16);
            int zeros[] = new int[12];
            for(int j = 0; j < 12; j++)
                zeros[j] = 0;

            slots[4] = zeros;
            int ones[] = new int[12];
            for(int j = 0; j < 12; j++)
                ones[j] = 1;

            Table.fill(0, 0, ones);
            slots[1] = ones;
            slots[2] = new int[3];
            for(int j = 0; j < ((int[])slots[2]).length; j++)
                ((int[])slots[2])[j] = -1;

            slots[3] = new int[3];
            for(int j = 0; j < ((int[])slots[3]).length; j++)
                ((int[])slots[3])[j] = -1;

            // pick three distinct values
            if(((int[])slots[2])[0] == -1) {
                ((int[])slots[2])[0] = Grid.random(false) % 6;
                // Entry 0 is kept; entries 1 and 2 are redrawn until all three differ. The values
                // come from Grid.random(false) % 6.
                do {
                    ((int[])slots[2])[1] = Grid.random(false) % 6;
                    ((int[])slots[2])[2] = Grid.random(false) % 6;
                } while(((int[])slots[2])[0] == ((int[])slots[2])[1] || ((int[])slots[2])[0] == ((int[])slots[2])[2]
                        || ((int[])slots[2])[1] == ((int[])slots[2])[2]);
            }
            if(((int[])slots[3])[0] == -1) {
                ((int[])slots[3])[0] = Grid.random(false) % 9;
                // This uses the same rule as above, with values from Grid.random(false) % 9.
                do {
                    ((int[])slots[3])[1] = Grid.random(false) % 9;
                    ((int[])slots[3])[2] = Grid.random(false) % 9;
                } while(((int[])slots[3])[0] == ((int[])slots[3])[1] || ((int[])slots[3])[0] == ((int[])slots[3])[2]
                        || ((int[])slots[3])[1] == ((int[])slots[3])[2]);
            }
            int pick = Grid.random(false) % 8;
            ints[1] = pick;
            return;
        }

        case 106:
            Registry.allocate((short)106, 5, 0, 0, this);
            slots[0] = null;
            slots[2] = null;
            slots[3] = null;
            slots[4] = null;
            slots[1] = null;
            slots[0] = new boolean[13];
            slots[2] = new boolean[12];
            slots[3] = new boolean[12];
            slots[4] = new boolean[12];
            for(int j = 0; j < ((boolean[])slots[4]).length; j++)
                ((boolean[])slots[4])[j] = false;

            slots[1] = new boolean[12];
            for(int j = 0; j < ((boolean[])slots[1]).length; j++)
                ((boolean[])slots[1])[j] = false;

            for(int j = 0; j < ((boolean[])slots[0]).length; j++)
                ((boolean[])slots[0])[j] = false;

            for(int j = 0; j < ((boolean[])slots[2]).length; j++)
                ((boolean[])slots[2])[j] = false;

            for(int j = 0; j < ((boolean[])slots[3]).length; j++)
                ((boolean[])slots[3])[j] = false;

            return;

        case 108:
            Registry.allocate((short)108, 2, 0, 0, this);
            return;

        case 110:
            Registry.allocate((short)110, 0, 0, 2, this);
            ints[1] = -1;
            ints[0] = -1;
            return;

        case 112:
            Registry.allocate((short)112, 2, 0, 1, this);
            return;

        case 113:
            Registry.allocate((short)113, 0, 0, 2, this);
            ints[0] = -1;
            ints[1] = -1;
            return;

        case 116: {
            Registry.allocate((short)116, 2, 0, 0, this);
            Text empty = new Text();
            Text base = new Text(Grid.join(Board.text("a").value, empty));
            // Builds two type 164 children labelled from Text(1) and Text(2) joined with base.
            // Each child gets Registry.children(this) and the value 5.
            GameObject first = new GameObject(Grid.join(new Text(1).value, base), Registry.children(this), 5, 164);
            slots[0] = first;
            GameObject second = new GameObject(Grid.join(new Text(2).value, base), Registry.children(this), 5, 164);
            slots[1] = second;
            return;
        }

        case 117: {
            Registry.allocate((short)117, 2, 0, 0, this);
            GameObject list = new GameObject(3, 86);
            slots[0] = list;
            Text label = Board.text("");
            slots[1] = label;
            return;
        }

        case 121:
            Registry.allocate((short)121, 0, 0, 0, this);
            return;

        case 122: {
            Registry.allocate((short)122, 11, 8, 2, this);
            Grid.initScreen(this);
            // Casting milliseconds to int keeps only the low 32 bits, so the stored value can be
            // negative.
            int now = (int)System.currentTimeMillis();
            Table.state.ints[0] = now;
            // slots[10] is filled before Board.start and the flag calls run.
            slots[10] = new GameObject(97);
            Board.start((GameObject)slots[10]);
            GameObject root = Registry.root();
            Board.setFlag(121, 0, root);
            Board.setFlag(23, 0, root);
            Board.setFlag(40, 0, root);
            Table.register(this);
            return;
        }

        case 128:
            Registry.allocate((short)128, 0, 0, 0, this);
            return;

        case 129:
            Registry.allocate((short)129, 5, 6, 0, this);
            Grid.place(this);
            pending = -1;
            shorts[4] = -1;
            return;

        case 130: 
            Registry.allocate((short)130, 1, 0, 3, this);
            slots[0] = null;
            ints[1] = 19;
            return;

        case 131:
            Registry.allocate((short)131, 10, 1, 5, this);
            Board.initItem(36, 3145824, this);
            ints[4] |= 1;
            return;

        case 132:
            Registry.allocate((short)132, 12, 0, 4, this);
            slots[7] = null;
            ints[1] = 6;
            ints[3] = -1;
            ints[0] = -1;
            ints[2] = -1;
            mode = -1;
            depth = -1;
            index = -1;
            Table.clear(this);
            return;

        case 133: {
            Registry.allocate((short)133, 1, 0, 0, this);
            Vector vector = new Vector(10);
            slots[0] = vector;
            return;
        }

        case 134:
            Registry.allocate((short)134, 24, 1, 8, this);
            Board.initItem(31, 2981979, this);
            slots[14] = null;
            slots[22] = null;
            slots[20] = null;
            slots[16] = null;
            slots[21] = null;
            ints[6] = -1;
            ints[7] = 6;
            ints[4] |= 4;
            Grid.post(11, 0, 0, (GameObject)((GameObject)Registry.root().slots[10]).slots[13]);
            return;

        case 135:
            Registry.allocate((short)135, 15, 1, 11, this);
            Board.initItem(37, 3178593, this);
            ints[4] |= 4;
            Grid.post(27, 0, 0, (GameObject)((GameObject)Registry.root().slots[10]).slots[13]);
            return;

        case 136:
            Registry.allocate((short)136, 1, 0, 2, this);
            ints[0] = 183;
            index = 31;
            return;

        case 137:
            Registry.allocate((short)137, 3, 0, 0, this);
            Grid.place(this);
            slots[2] = new short[3];
            return;

        case 141:
            Registry.allocate((short)141, 3, 0, 3, this);
            slots[1] = null;
            slots[2] = null;
            // Same back-link as selector 23: the type 30 child's slots[4] points to this object.
            slots[0] = new GameObject(30);
            ((GameObject)slots[0]).slots[4] = this;
            slots[2] = new int[13];
            return;

        case 142:
            Registry.allocate((short)142, 1, 0, 2, this);
            slots[0] = null;
            ints[0] = 32;
            return;

        case 146:
            Registry.allocate((short)146, 3, 1, 0, this);
            Grid.place(this);
            return;

        case 147:
            Registry.allocate((short)147, 0, 0, 0, this);
            return;

        case 150:
            Registry.allocate((short)150, 5, 0, 6, this);
            mode = 0;
            return;

        case 151:
            Registry.allocate((short)151, 1, 0, 0, this);
            Grid.setup(this);
            return;

        case 153:
            Registry.allocate((short)153, 16, 1, 8, this);
            Board.initItem(38, 3211362, this);
            slots[13] = null;
            slots[11] = null;
            slots[12] = null;
            slots[15] = null;
            ints[6] = 0;
            ints[4] |= 4;
            return;

        case 154: {
            Registry.allocate((short)154, 1, 0, 3, this);
            // Vector(0, 32) starts with no capacity and grows by 32 each time it fills.
            ints[1] = 65536;
            ints[0] = 0;
            Vector vector = new Vector(0, 32);
            slots[0] = vector;
            return;
        }

        case 156: 
            Registry.allocate((short)156, 1, 0, 3, this);
            slots[0] = null;
            ints[1] = 19;
            return;

        case 158: {
            Registry.allocate((short)158, 3, 0, 9, this);
            slots[0] = null;
            slots[1] = null;
            slots[2] = null;
            ints[8] = -1;
            ints[7] = 0;
            ints[5] = 0;
            ints[4] = -1;
            ints[1] = -1;
            ints[2] = -1;
            ints[6] = -1;
            ints[0] = -1;
            ints[3] = -1;
            slots[0] = new int[3];
            slots[1] = new int[3];
            for(int j = 0; j < 3; j++)
                ((int[])slots[0])[j] = 4;

            ints[6] = -1;
            for(int j = 0; j < 3; j++)
                ((int[])slots[1])[j] = j;

            // shuffle the order
            int order[] = (int[])slots[1];
            // Each position swaps with a randomly chosen one, so the array stays a permutation of
            // 0, 1 and 2.
            for(int j = 0; j < 3; j++) {
                int swap = order[j];
                int other = Grid.random(false) % 3;
                order[j] = order[other];
                order[other] = swap;
            }

            slots[2] = new int[4];
            for(int j = 0; j < ((int[])slots[2]).length; j++)
                ((int[])slots[2])[j] = -1;

            return;
        }

        case 160: 
            Registry.allocate((short)160, 1, 0, 0, this);
            slots[0] = new GameObject(14);
            return;

        case 163:
            Registry.allocate((short)163, 0, 0, 0, this);
            return;

        case 165: 
            Registry.allocate((short)165, 3, 0, 1, this);
            slots[1] = null;
            slots[2] = null;
            slots[1] = new GameObject[9];
            slots[2] = new GameObject[4];
            return;

        case 170:
            Registry.allocate((short)170, 2, 0, 0, this);
            limit = 255;
            return;

        case 171: 
            Registry.allocate((short)171, 1, 0, 3, this);
            slots[0] = null;
            ints[1] = 19;
            return;

        case 173:
            Registry.allocate((short)173, 5, 1, 1, this);
            Grid.place(this);
            slots[4] = new int[1];
            return;

        case 176:
            Registry.allocate((short)176, 0, 0, 0, this);
            return;

        case 177:
            Registry.allocate((short)177, 0, 0, 0, this);
            return;

        case 180:
            Registry.allocate((short)180, 1, 0, 0, this);
            slots[0] = null;
            slots[0] = new int[3];
            for(int j = 0; j < ((int[])slots[0]).length; j++)
                ((int[])slots[0])[j] = -1;

            return;

        case 181:
            Registry.allocate((short)181, 0, 0, 0, this);
            return;

        case 182: 
            Registry.allocate((short)182, 1, 0, 3, this);
            slots[0] = null;
            ints[1] = 19;
            return;

        case 183:
            Registry.allocate((short)183, 0, 0, 0, this);
            return;

        case 187: {
            Registry.allocate((short)187, 1, 0, 0, this);
            slots[0] = null;
            mode = 31;
            index = 2;
            short values[] = new short[4];
            values[0] = 7;
            values[1] = 28;
            values[2] = 31;
            values[3] = 38;
            slots[0] = new short[4];
            for(int j = 0; j < 4; j++)
                ((short[])slots[0])[j] = values[j];

            return;
        }

        case 188:
            Registry.allocate((short)188, 1, 0, 1, this);
            slots[0] = null;
            ints[0] = -1;
            slots[0] = new int[9];
            Table.addEntry(8, this);
            Table.addEntry(7, this);
            Table.addEntry(6, this);
            Table.addEntry(5, this);
            Table.addEntry(4, this);
            Table.addEntry(2, this);
            return;

        case 191:
            Registry.allocate((short)191, 0, 0, 0, this);
            return;

        case 192:
            Registry.allocate((short)192, 1, 0, 1, this);
            slots[0] = null;
            ints[0] = -1;
            slots[0] = new GameObject[3];
            for(int j = 0; j < ((GameObject[])slots[0]).length; j++)
                ((GameObject[])slots[0])[j] = null;

            return;

        case 193:
            Registry.allocate((short)193, 0, 0, 0, this);
            return;

        case 194: {
            Registry.allocate((short)194, 2, 0, 1, this);
            ints[0] = 0;
            // Shares the int arrays at slots[1] and slots[4] of root.slots[10].slots[17] by
            // reference. Both must be int arrays.
            GameObject table = new GameObject((int[])((GameObject)((GameObject)Registry.root().slots[10]).slots[17]).slots[1], (int[])((GameObject)((GameObject)Registry.root().slots[10]).slots[17]).slots[4]);
            slots[1] = table;
            return;
        }

        case 197:
            Registry.allocate((short)197, 0, 0, 0, this);
            return;

        case 198:
            Registry.allocate((short)198, 5, 0, 0, this);
            return;

        case 200:
            Registry.allocate((short)200, 0, 0, 0, this);
            return;

        case 201:
            Registry.allocate((short)201, 15, 1, 5, this);
            Board.initItem(30, 2949210, this);
            ints[4] |= 4;
            Grid.post(8, 0, 0, (GameObject)((GameObject)Registry.root().slots[10]).slots[13]);
            return;

        case 204:
            Registry.allocate((short)204, 9, 8, 2, this);
            Grid.initScreen(this);
            return;

        case 205:
            Registry.allocate((short)205, 0, 0, 2, this);
            return;

        case 207:
            Registry.allocate((short)207, 23, 3, 5, this);
            Board.initItem(35, 3113055, this);
            ints[4] = 4;
            return;

        case 208:
            Registry.allocate((short)208, 0, 0, 0, this);
            return;

        case 210: 
            Registry.allocate((short)210, 1, 0, 3, this);
            slots[0] = null;
            ints[1] = 19;
            return;

        case 211:
            Registry.allocate((short)211, 0, 0, 4, this);
            ints[3] = 8;
            return;

        case 214:
            Registry.allocate((short)214, 0, 0, 0, this);
            return;

        case 217:
            Registry.allocate((short)217, 2, 0, 0, this);
            Grid.place(this);
            return;

        case 218: {
            Registry.allocate((short)218, 8, 0, 1, this);
            Vector vector = new Vector(0, 32);
            slots[7] = vector;
            return;
        }

        case 219:
            Registry.allocate((short)219, 0, 0, 0, this);
            return;

        case 220:
            Registry.allocate((short)220, 0, 0, 0, this);
            return;

        case 221:
            Registry.allocate((short)221, 17, 1, 6, this);
            Board.initItem(34, 3080286, this);
            ints[5] = 2;
            ints[4] |= 4;
            Grid.post(19, 0, 0, (GameObject)((GameObject)Registry.root().slots[10]).slots[13]);
            return;

        case 222:
            Registry.allocate((short)222, 0, 0, 0, this);
            return;

        case 225: {
            Registry.allocate((short)225, 4, 0, 0, this);
            Text first = new Text(Board.text("static"));
            slots[1] = first;
            Text second = new Text(Board.text("wap"));
            slots[3] = second;
            Text third = new Text(Board.text("wapstatic"));
            slots[2] = third;
            new Text(Board.text(""));
            Text none = new Text(Board.text("NULL"));
            slots[0] = none;
            return;
        }

        case 228: {
            Registry.allocate((short)228, 5, 0, 3, this);
            ints[1] = 8;
            ints[2] = -1;
            ints[0] = -1;
            Vector vector = new Vector(10);
            slots[3] = vector;
            Vector vector1 = new Vector(10);
            slots[4] = vector1;
            Vector vector2 = new Vector(2);
            slots[2] = vector2;
            return;
        }

        case 229:
            Registry.allocate((short)229, 2, 0, 0, this);
            return;

        case 230: { 
            Registry.allocate((short)230, 2, 0, 0, this);
            slots[1] = null;
            Text empty = new Text();
            slots[0] = new GameObject(Grid.join(Board.text("gamelib").value, empty), 103);
            slots[1] = new GameObject[183];
            short variant = Board.variant();
            GameObject root = Registry.root();
            GameObject extra;
            // Only variants 28 and 31 get a type 214 object. Every other variant sets
            // root.slots[9] to null.
            if(28 == variant)
                extra = new GameObject(214);
            else
            if(31 == variant)
                extra = new GameObject(214);
            else
                extra = null;
            root.slots[9] = null;
            root.slots[9] = extra;
            return;
        }

        default:
            Registry.allocate((short)231, 12, 1, 5, this);
            Board.initItem(32, 3014748, this);
            ints[4] |= 2;
            return;
        }
        
    }

    public GameObject(int value, int type) {
        switch(type) {
        case 86: { // 'V'
            Registry.allocate((short)86, 1, 0, 3, this);
            slots[0] = null;
            ints[2] = -1;
            // ints[2] is the last valid index, so 5 gives 4, and 0 gives -1 with an empty array. A
            // negative value throws NegativeArraySizeException.
            ints[2] = value - 1;
            GameObject children[] = new GameObject[value];
            for(int k = 0; k < value; k++)
                children[k] = new GameObject(90);

            slots[0] = children;
            for(int l = 0; l < ((GameObject[])slots[0]).length; l++)
                ((GameObject[])slots[0])[l] = null;

            return;
        }

        case 209:
            Registry.allocate((short)209, 3, 0, 1, this);
            ints[0] = value;
            return;

        case 119:
            Registry.allocate((short)119, 3, 0, 1, this);
            slots[1] = null;
            slots[2] = null;
            slots[0] = null;
            ints[0] = value;
            // The array length comes from value, so a negative value throws.
            slots[0] = new GameObject[ints[0]];
            for(int k = 0; k < ((GameObject[])slots[0]).length; k++)
                ((GameObject[])slots[0])[k] = null;

            slots[1] = new int[2][];
            for(int k = 0; k < ((int[][])slots[1]).length; k++)
                ((int[][])slots[1])[k] = null;

            slots[2] = new int[7][];
            for(int k = 0; k < ((int[][])slots[2]).length; k++)
                ((int[][])slots[2])[k] = null;

            return;

        case 172:
            Registry.allocate((short)172, 0, 0, 1, this);
            ints[0] = value;
            return;

        case 212:
            Registry.allocate((short)212, 1, 0, 2, this);
            slots[0] = null;
            ints[0] = value;
            // The byte array has exactly value entries, and ints[0] records that length.
            slots[0] = new byte[value];
            return;

        default:
            Registry.allocate((short)203, 1, 0, 2, this);
            slots[0] = null;
            ints[1] = value;
            slots[0] = new int[20];
            for(int k = 0; k < ((int[])slots[0]).length; k++)
                ((int[])slots[0])[k] = -1;

            return;
        }
    }

    /**
     * kind and id go to Board.initActor or Board.initItem. Several selectors share one type (4,
     * 223, 15, 53 and 93), and unlisted selectors become type 226.
     */
    public GameObject(int kind, int id, int type) {
        switch(type) {
        case 0:
            Registry.allocate((short)0, 21, 3, 7, this);
            Board.initActor(kind, id, true, this);
            return;

        case 1:
            Registry.allocate((short)1, 17, 2, 5, this);
            Board.initItem(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            return;

        case 4:
        case 134:
        case 135:
        case 201:
            Registry.allocate((short)4, 14, 1, 5, this);
            Board.initItem(kind, id, this);
            return;

        // Selectors 8 and 74 build type 223 here, not their own type.
        case 8:
        case 74:
        case 223:
            Registry.allocate((short)223, 21, 3, 7, this);
            Board.initActor(kind, id, false, this);
            return;

        case 15:
        case 34:
        case 64:
            Registry.allocate((short)15, 15, 2, 5, this);
            Board.initItem(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            return;

        case 26:
            Registry.allocate((short)26, 21, 3, 7, this);
            Board.initActor(kind, id, true, this);
            return;

        case 53:
        case 207:
        case 221:
            Registry.allocate((short)53, 14, 1, 5, this);
            Board.initItem(kind, id, this);
            return;

        case 66:
            Registry.allocate((short)66, 17, 2, 5, this);
            Board.initItem(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            return;

        case 77:
            Registry.allocate((short)77, 23, 3, 8, this);
            Board.initActor(kind, id, false, this);
            slots[21] = null;
            shorts[1] = 0;
            return;

        case 84:
            Registry.allocate((short)84, 21, 3, 7, this);
            Board.initActor(kind, id, false, this);
            return;

        case 93:
        case 144:
            Registry.allocate((short)93, 17, 2, 5, this);
            Board.initItem(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            return;

        case 114:
            Registry.allocate((short)114, 21, 3, 7, this);
            Board.initActor(kind, id, true, this);
            return;

        case 124:
            Registry.allocate((short)124, 21, 3, 7, this);
            Board.initActor(kind, id, true, this);
            return;

        case 127:
            Registry.allocate((short)127, 1, 0, 2, this);
            ints[0] = kind;
            ints[1] = id;
            return;

        case 139:
            Registry.allocate((short)139, 21, 3, 7, this);
            Board.initActor(kind, id, false, this);
            return;

        case 142:
            Registry.allocate((short)142, 1, 0, 2, this);
            slots[0] = null;
            ints[0] = id;
            // A kind of 0 leaves slots[0] null rather than an empty array. A negative kind throws.
            if(kind != 0)
                slots[0] = new int[kind];
            return;

        case 167:
            Registry.allocate((short)167, 21, 3, 7, this);
            Board.initActor(kind, id, true, this);
            return;

        case 179: {
            Registry.allocate((short)179, 18, 2, 5, this);
            Board.initItem(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            // This reads root.slots[10].slots[18] once, so a later replacement of that field is
            // not seen here.
            GameObject linked = (GameObject)((GameObject)Registry.root().slots[10]).slots[18];
            slots[17] = linked;
            return;
        }

        case 216:
            Registry.allocate((short)216, 14, 2, 5, this);
            Board.initItem(kind, id, this);
            shorts[1] = 1;
            ints[4] = 2;
            return;

        default:
            Registry.allocate((short)226, 10, 1, 5, this);
            Board.initItem(kind, id, this);
            return;
        }
    }

    public GameObject(Text first, Text second) {
        Registry.allocate((short)178, 2, 0, 1, this);
        Table.initPair(first, second, false, this);
    }

    public GameObject(int table[][], int size) {
        Registry.allocate((short)169, 3, 0, 2, this);
        slots[2] = (int[][])null;
        slots[0] = null;
        slots[1] = null;
        slots[2] = table;
        ints[1] = size;
        ints[0] = -1;
        // Both arrays take their length from size. table is kept by reference.
        slots[0] = new int[ints[1]];
        slots[1] = new int[ints[1]];
        Board.reset(this);
    }

    public GameObject(GameObject owner, int i, int j) {
        Registry.allocate((short)140, 18, 4, 10, this);
        slots[0] = owner;
        slots[17] = null;
        ints[1] = i;
        ints[6] = j;
        ints[4] = 0;
        // The owner is kept in both slots[0] and slots[3].
        slots[3] = owner;
        ints[0] = -1;
        ints[3] = 0;
    }
	
}
