/*
 * Builds game and interface nodes that keep their data in three numbered slot arrays (ints,
 * shorts, refs) plus a few short fields. Each constructor picks a layout code from the kind or
 * argument shape, calls UiLayout.initArrays first, and then fills slots directly or through
 * UiLayout, NodeUtil and GameLogic helpers. Some kinds build child Blocks in turn, for example 23
 * builds 42 and 71, and 71 builds 45. Some kinds also write into shared nodes:
 * UiLayout.screenRoot, the game state from GameEngine.getGameState(), or the event target at the
 * game state's refs[10].refs[11]. Those kinds need that shared state built beforehand.
 */
import java.io.InputStream;
import java.util.Vector;

public final class Block {
	/**
	 * The arrays are null until UiLayout.initArrays runs, so every constructor path calls it
	 * before touching a slot. In each branch the slots written afterwards stay below the second,
	 * third and fourth counts passed: kind 80 passes 17, 2, 7 and then writes refs[15], shorts[1]
	 * and ints[4].
	 */
	public int[] ints;
	public short[] shorts;
	public Object[] refs;
	/**
	 * Scalar slots outside the arrays, used only by some kinds. Kinds 12, 21, 24, 27 and 167, the
	 * layout-74 group and the boolean constructor start index at -1.
	 */
	public short state;
	public short level;
	public short index;
	public short mask;
	public short counter;
	public short slot;
	public short base;
	public short limit;
	public short mode;
	
	// Builds a node of the given kind; unknown kinds fall back to layout 34.
	public Block(int id, int value, int kind) {
		
		// Several kinds share one layout code: 28, 43 and 123 build 123, 52/113/143 build 52,
		// 64/111/157 build 157 and 98/103/166 build 166. Layouts with two short slots set
		// shorts[1] to 1 and ints[4] to 2 after initNode. The one-short layouts 157, 166 and 34
		// skip those writes.
		switch (kind) {
			case 20:
				// Kind 20 keeps only id, in ints[0]; value is not stored.
				UiLayout.initArrays((short) 20, 1, 0, 1, this);
				this.ints[0] = id;
			break;
			case 28:
			case 43:
			case 123:
				UiLayout.initArrays((short) 123, 15, 2, 6, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
			break;
			case 46:
				UiLayout.initArrays((short) 46, 15, 2, 6, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
			break;
			case 51:
				UiLayout.initArrays((short) 51, 1, 0, 2, this);
				this.refs[0] = null;
				this.ints[0] = value;
				// For kind 51, id is a length: id 5 gives refs[0] a new int[5], id 0 leaves
				// refs[0] null, and a negative id throws NegativeArraySizeException.
				if (id != 0) {
					this.refs[0] = new int[id];
				}
			break;
			case 52:
			case 113:
			case 143:
				UiLayout.initArrays((short) 52, 14, 2, 5, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
			break;
			case 58:
				UiLayout.initArrays((short) 58, 15, 2, 6, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
			break;
			case 60:
				UiLayout.initArrays((short) 60, 15, 2, 5, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
			break;
			case 64:
			case 111:
			case 157:
				UiLayout.initArrays((short) 157, 13, 1, 5, this);
				UiLayout.initNode(id, value, this);
			break;
			case 80:
				UiLayout.initArrays((short) 80, 17, 2, 7, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
				this.refs[15] = null;
				// Kind 80 ends with shorts[1] at 0, so the 1 from the shared pattern does not
				// last; refs[15] starts null.
				this.shorts[1] = 0;
			break;
			case 96:
				UiLayout.initArrays((short) 96, 13, 2, 5, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
			break;
			case 98:
			case 103:
			case 166:
				UiLayout.initArrays((short) 166, 13, 1, 5, this);
				UiLayout.initNode(id, value, this);
			break;
			case 127:
				UiLayout.initArrays((short) 127, 15, 2, 6, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
			break;
			case 144:
				UiLayout.initArrays((short) 144, 15, 2, 6, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
			break;
			case 175:
				UiLayout.initArrays((short) 175, 15, 2, 6, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
			break;
			case 176:
				UiLayout.initArrays((short) 176, 15, 2, 5, this);
				UiLayout.initNode(id, value, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
			break;
			default:
				UiLayout.initArrays((short) 34, 10, 1, 5, this);
				UiLayout.initNode(id, value, this);
			break;
		}
	}
	
	/**
	 * Builds a node from a kind code alone; kinds with no case get layout 177 with two refs and
	 * one int.
	 */
	public Block(int type) {
		
		switch (type) {
			case 0:
				UiLayout.initArrays((short) 0, 5, 0, 6, this);
				this.state = 0;
			break;
			case 2:
				UiLayout.initArrays((short) 2, 5, 0, 1, this);
				UiLayout.markDirty(this);
				this.refs[4] = new int[1];
			break;
			case 3: {
				UiLayout.initArrays((short) 3, 1, 0, 0, this);
				this.refs[0] = null;
				// Kind 3 sets state 31 and limit 2 and copies the four listed values into its own
				// short[4] in refs[0].
				this.state = 31;
				this.limit = 2;
				short[] listdata = new short[] {7, 28, 31, 38};
				this.refs[0] = new short[4];
				for (int i = 0; i < 4; i++) ((short[]) this.refs[0])[i] = listdata[i];
			}
			break;
			case 4:
				UiLayout.initArrays((short) 4, 1, 0, 2, this);
				this.ints[0] = 103;
				this.limit = 31;
			break;
			case 5: {
				UiLayout.initArrays((short) 5, 2, 0, 0, this);
				// Kind 5 holds a fresh kind-114 child in refs[1]. It borrows element 0 of the
				// shared instance's refs[1], which must be a non-empty Block[].
				Block child = new Block(114);
				this.refs[1] = child;
				Block shared = ((Block[]) NodeUtil.getSharedInstance().refs[1])[0];
				this.refs[0] = shared;
				this.state = 1;
			}
			break;
			case 6: {
				UiLayout.initArrays((short) 6, 2, 0, 1, this);
				int[] zeros = new int[8];
				for (int i = 0; i < 8; i++) {
					zeros[i] = 0;
				}
				this.refs[1] = zeros;
				int[] ones = new int[8];
				for (int i = 0; i < 8; i++) {
					ones[i] = 1;
				}
				// The eight ones pass through UiLayout.updateArray before being stored in refs[0];
				// refs[1] gets eight zeros.
				UiLayout.updateArray(0, 0, ones);
				this.refs[0] = ones;
			}
			break;
			case 7:
			case 48:
			case 49:
			case 55:
			case 61:
			case 66:
			case 75:
			case 77:
			case 85:
			case 89:
			case 95:
			case 97:
			case 102:
			case 125:
			case 135:
			case 136:
			case 141:
			case 154:
			case 163:
			case 174:
				// These twenty kinds all collapse to layout 66 with empty arrays.
				UiLayout.initArrays((short) 66, 0, 0, 0, this);
			break;
			case 8:
				UiLayout.initArrays((short) 8, 1, 0, 0, this);
				// UiLayout.clearFirst runs on the single ref slot of kind 8, as it does for kinds
				// 120 and 169.
				UiLayout.clearFirst(this);
			break;
			case 10:
				// Kinds 30, 31, 82, 90 and 138 repeat this exact setup under their own layout
				// codes: refs[0] null and ints[1] 19.
				UiLayout.initArrays((short) 10, 1, 0, 3, this);
				this.refs[0] = null;
				this.ints[1] = 19;
			break;
			case 11:
				UiLayout.initArrays((short) 11, 0, 0, 0, this);
			break;
			case 12:
				UiLayout.initArrays((short) 12, 5, 1, 0, this);
				UiLayout.markDirty(this);
				this.index = -1;
			break;
			case 14:
			case 62:
			case 142:
				// Kinds 14, 62 and 142 share empty layout 142.
				UiLayout.initArrays((short) 142, 0, 0, 0, this);
			break;
			case 15:
				UiLayout.initArrays((short) 15, 3, 0, 0, this);
				this.refs[0] = null;
				this.refs[1] = null;
			break;
			case 16:
			case 28:
			case 29:
			case 34:
			case 43:
			case 46:
			case 52:
			case 58:
			case 60:
			case 74:
			case 80:
			case 96:
			case 113:
			case 123:
			case 127:
			case 143:
			case 144:
			case 150:
			case 157:
			case 166:
			case 173:
			case 175:
			case 176:
				// Most kinds that the three-argument constructor builds as full nodes get only
				// this small layout-74 node here, with four refs and one short marked dirty.
				UiLayout.initArrays((short) 74, 4, 1, 0, this);
				UiLayout.markDirty(this);
				this.index = -1;
			break;
			case 19:
				UiLayout.initArrays((short) 19, 1, 0, 0, this);
			break;
			case 20:
			case 137:
				// Kinds 20 and 137 share empty layout 137.
				UiLayout.initArrays((short) 137, 0, 0, 0, this);
			break;
			case 21:
				UiLayout.initArrays((short) 21, 5, 1, 0, this);
				UiLayout.markDirty(this);
				this.index = -1;
			break;
			case 22: {
				UiLayout.initArrays((short) 22, 2, 0, 0, this);
				CharBuffer empty = new CharBuffer();
				// Both kind-35 children share this prefix and the array from
				// GameLogic.getFirstValue(this), with count 3. They differ only in the buffer
				// built from 1 or 2.
				CharBuffer prefix = new CharBuffer(NodeUtil.makePair(UiLayout.toCharBuffer("a").value, empty));
				Block first = new Block(NodeUtil.makePair(new CharBuffer(1).value, prefix), GameLogic.getFirstValue(this), 3, 35);
				this.refs[0] = first;
				Block second = new Block(NodeUtil.makePair(new CharBuffer(2).value, prefix), GameLogic.getFirstValue(this), 3, 35);
				this.refs[1] = second;
			}
			break;
			case 23: {
				UiLayout.initArrays((short) 23, 2, 0, 0, this);
				this.refs[1] = null;
				// Kind 23 copies limit 255 into base. It then registers itself in
				// UiLayout.screenRoot.refs[4] before building its kind-71 children, so screenRoot
				// must exist.
				this.limit = 255;
				Block child = new Block(42);
				this.refs[0] = child;
				this.base = this.limit;
				UiLayout.screenRoot.refs[4] = this;
				Block[] children = new Block[1];
				// The array holds exactly one kind-71 child, which in turn holds a kind-45 child.
				for (int i = 0; i < 1; i++) {
					children[i] = new Block(71);
				}
				this.refs[1] = children;
			}
			break;
			case 24:
				UiLayout.initArrays((short) 24, 5, 6, 0, this);
				UiLayout.markDirty(this);
				this.index = -1;
				// Kind 24 has six short slots; shorts[4] starts at -1 like index.
				this.shorts[4] = -1;
			break;
			case 25: {
				UiLayout.initArrays((short) 25, 1, 0, 0, this);
				Block child = new Block(32);
				this.refs[0] = child;
			}
			break;
			case 26:
				UiLayout.initArrays((short) 26, 1, 0, 0, this);
				this.refs[0] = null;
				this.refs[0] = new int[3];
				// Kind 26 starts with three -1 entries in refs[0].
				for (int i = 0; i < ((int[]) this.refs[0]).length; i++) ((int[]) this.refs[0])[i] = -1;
			break;
			case 27:
				UiLayout.initArrays((short) 27, 8, 4, 4, this);
				UiLayout.markDirty(this);
				this.index = -1;
				this.shorts[1] = 1;
				this.ints[2] = -1;
				this.ints[3] = -1;
				this.shorts[3] = 1;
				// shorts[1] ends at 0 and shorts[3] at 1; ints[2] and ints[3] start at -1.
				this.shorts[1] = 0;
			break;
			case 30:
				UiLayout.initArrays((short) 30, 1, 0, 3, this);
				this.refs[0] = null;
				this.ints[1] = 19;
			break;
			case 31:
				UiLayout.initArrays((short) 31, 1, 0, 3, this);
				this.refs[0] = null;
				this.ints[1] = 19;
			break;
			case 32: {
				UiLayout.initArrays((short) 32, 3, 0, 0, this);
				// Kind 32 keeps an empty String in refs[1] and null in refs[0].
				String text = new String();
				this.refs[1] = text;
				this.refs[0] = null;
			}
			break;
			case 33:
				UiLayout.initArrays((short) 33, 12, 1, 6, this);
				// Kinds 33, 64, 93, 98, 103, 109 and 111 each pair a fixed id with a fixed value
				// in initNode. Most then OR a flag into ints[4], keeping whatever bits initNode
				// left there.
				UiLayout.initNode(30, 2490444, this);
				this.ints[5] = 0;
				this.ints[4] |= 4;
			break;
			case 36: {
				UiLayout.initArrays((short) 36, 3, 0, 3, this);
				this.ints[0] = -1;
				this.ints[1] = 6;
				this.ints[2] = 9;
				// Vector(10) starts with capacity 10 and doubles when full.
				Vector items = new Vector(10);
				this.refs[2] = items;
			}
			break;
			case 37:
				UiLayout.initArrays((short) 37, 16, 0, 0, this);
			break;
			case 39: {
				UiLayout.initArrays((short) 39, 4, 0, 6, this);
				this.refs[2] = null;
				this.refs[3] = null;
				this.ints[4] = 0;
				CharBuffer buffer = new CharBuffer();
				this.refs[1] = buffer;
			}
			break;
			case 42:
				UiLayout.initArrays((short) 42, 2, 0, 1, this);
				this.refs[0] = new Block[4];
				this.refs[1] = new int[4];
			break;
			case 44:
				UiLayout.initArrays((short) 44, 0, 0, 0, this);
				// Kind 44 only toggles five pairs on the current game state, which must already
				// exist.
				NodeUtil.setPairVisible(20, 5, GameEngine.getGameState());
				NodeUtil.setPairVisible(26, 5, GameEngine.getGameState());
				NodeUtil.setPairVisible(22, 6, GameEngine.getGameState());
				NodeUtil.setPairVisible(23, 6, GameEngine.getGameState());
				NodeUtil.setPairVisible(27, 6, GameEngine.getGameState());
			break;
			case 45:
				UiLayout.initArrays((short) 45, 2, 0, 0, this);
				// Kind 45 starts its mask at 255.
				this.mask = 255;
			break;
			case 47:
				UiLayout.initArrays((short) 47, 0, 0, 0, this);
			break;
			case 50:
				UiLayout.initArrays((short) 50, 0, 0, 0, this);
			break;
			case 51:
				UiLayout.initArrays((short) 51, 1, 0, 2, this);
				this.refs[0] = null;
				this.ints[0] = 32;
			break;
			case 53:
				UiLayout.initArrays((short) 53, 0, 0, 0, this);
			break;
			case 56:
				UiLayout.initArrays((short) 56, 0, 0, 2, this);
				this.ints[0] = -1;
				this.ints[1] = -1;
			break;
			case 57: {
				UiLayout.initArrays((short) 57, 3, 0, 3, this);
				this.ints[1] = 8;
				this.ints[2] = -1;
				this.ints[0] = -1;
				Vector first = new Vector(10);
				this.refs[1] = first;
				Vector second = new Vector(10);
				this.refs[2] = second;
			}
			break;
			case 64:
				UiLayout.initArrays((short) 64, 17, 3, 5, this);
				UiLayout.initNode(32, 2555982, this);
				this.ints[4] = 4;
			break;
			case 65:
				UiLayout.initArrays((short) 65, 9, 5, 2, this);
				// Kinds 65 and 171 both start from NodeUtil.initSession.
				NodeUtil.initSession(this);
			break;
			case 68: {
				UiLayout.initArrays((short) 68, 1, 0, 3, this);
				this.ints[1] = 65536;
				this.ints[0] = 0;
				// Vector(0, 32) starts with capacity 0 and grows 32 slots at a time.
				Vector items = new Vector(0, 32);
				this.refs[0] = items;
			}
			break;
			case 70:
				UiLayout.initArrays((short) 70, 3, 0, 1, this);
				this.ints[0] = 2;
				this.state = -1;
				this.base = -1;
				this.limit = -1;
				// resetSelection runs after state, base and limit are all -1, so it sees those
				// values.
				UiLayout.resetSelection(this);
			break;
			case 71: {
				UiLayout.initArrays((short) 71, 1, 0, 0, this);
				Block child = new Block(45);
				this.refs[0] = child;
			}
			break;
			case 78:
				UiLayout.initArrays((short) 78, 0, 0, 0, this);
			break;
			case 81:
				UiLayout.initArrays((short) 81, 2, 0, 0, this);
			break;
			case 82:
				UiLayout.initArrays((short) 82, 1, 0, 3, this);
				this.refs[0] = null;
				this.ints[1] = 19;
			break;
			case 83:
				UiLayout.initArrays((short) 83, 0, 0, 0, this);
			break;
			case 84: {
				UiLayout.initArrays((short) 84, 1, 0, 0, this);
				Vector items = new Vector(10);
				this.refs[0] = items;
			}
			break;
			case 86:
				UiLayout.initArrays((short) 86, 0, 0, 0, this);
			break;
			case 87:
				UiLayout.initArrays((short) 87, 0, 0, 0, this);
			break;
			case 88:
				UiLayout.initArrays((short) 88, 2, 0, 0, this);
				UiLayout.markDirty(this);
			break;
			case 90:
				UiLayout.initArrays((short) 90, 1, 0, 3, this);
				this.refs[0] = null;
				this.ints[1] = 19;
			break;
			case 91:
				UiLayout.initArrays((short) 91, 1, 0, 0, this);
				this.refs[0] = null;
				this.refs[0] = new int[4];
				for (int i = 0; i < ((int[]) this.refs[0]).length; i++) ((int[]) this.refs[0])[i] = -1;
				((int[]) this.refs[0])[1] = 0;
			break;
			case 92:
				UiLayout.initArrays((short) 92, 0, 0, 0, this);
			break;
			case 93:
				UiLayout.initArrays((short) 93, 10, 1, 5, this);
				UiLayout.initNode(33, 2588751, this);
				this.ints[4] |= 1;
			break;
			case 94:
				UiLayout.initArrays((short) 94, 2, 0, 0, this);
			break;
			case 98:
				UiLayout.initArrays((short) 98, 14, 1, 5, this);
				UiLayout.initNode(27, 2392137, this);
				this.ints[4] |= 4;
				// The event goes to the Block at the game state's refs[10].refs[11]. Both casts
				// need Blocks there, and a null refs[10] throws NullPointerException. Kinds 103
				// and 111 and the five- and six-Block constructors share this precondition.
				NodeUtil.sendEvent(2, 0, 0, (Block) ((Block) GameEngine.getGameState().refs[10]).refs[11]);
			break;
			case 99:
				UiLayout.initArrays((short) 99, 1, 0, 1, this);
				this.refs[0] = null;
				this.ints[0] = -1;
				this.refs[0] = new int[7];
				// Kind 99 gets int[7] in refs[0] and ints[0] -1 before UiLayout.clearArray runs on
				// it.
				UiLayout.clearArray(this);
			break;
			case 100: {
				UiLayout.initArrays((short) 100, 6, 3, 1, this);
				UiLayout.markDirty(this);
				this.counter = 0;
				CharBuffer buffer = new CharBuffer();
				this.refs[3] = buffer;
				// Kind 100 has three short slots; counter starts at 0 and an empty CharBuffer sits
				// in refs[3].
				this.shorts[1] = 1;
			}
			break;
			case 101:
				UiLayout.initArrays((short) 101, 0, 0, 0, this);
			break;
			case 103:
				UiLayout.initArrays((short) 103, 17, 1, 7, this);
				UiLayout.initNode(28, 2424906, this);
				// Kind 103 also clears refs[13] and refs[16] and sets ints[6] to 6 before sending
				// event 4.
				this.refs[13] = null;
				this.refs[16] = null;
				this.ints[6] = 6;
				this.ints[4] |= 4;
				NodeUtil.sendEvent(4, 0, 0, (Block) ((Block) GameEngine.getGameState().refs[10]).refs[11]);
			break;
			case 104:
				UiLayout.initArrays((short) 104, 0, 0, 0, this);
			break;
			case 107: {
				UiLayout.initArrays((short) 107, 2, 0, 0, this);
				this.refs[1] = null;
				CharBuffer empty = new CharBuffer();
				// The kind-140 node loads itself from the "gamelib" name via GameEngine.load
				// during construction. refs[1] starts as 103 empty Block slots.
				Block library = new Block(NodeUtil.makePair(UiLayout.toCharBuffer("gamelib").value, empty), 140);
				this.refs[0] = library;
				this.refs[1] = new Block[103];
				short score = NodeUtil.getScore();
				Block gameState = GameEngine.getGameState();
				Block extra;
				// A score of 28 or 31 gives the game state a new kind-116 node in refs[9]. Any
				// other score, for example 30, leaves refs[9] null and replaces any earlier node.
				if (28 == score) {
					extra = new Block(116);
				} else if (31 == score) {
					extra = new Block(116);
				} else {
					extra = null;
				}
				gameState.refs[9] = null;
				gameState.refs[9] = extra;
			}
			break;
			case 108:
				UiLayout.initArrays((short) 108, 2, 0, 0, this);
			break;
			case 109:
				UiLayout.initArrays((short) 109, 11, 1, 5, this);
				UiLayout.initNode(29, 2457675, this);
				this.ints[4] |= 2;
			break;
			case 110:
				UiLayout.initArrays((short) 110, 0, 0, 0, this);
			break;
			case 111:
				UiLayout.initArrays((short) 111, 14, 1, 6, this);
				UiLayout.initNode(31, 2523213, this);
				this.ints[5] = 2;
				this.ints[4] |= 4;
				NodeUtil.sendEvent(8, 0, 0, (Block) ((Block) GameEngine.getGameState().refs[10]).refs[11]);
			break;
			case 112:
				UiLayout.initArrays((short) 112, 0, 0, 0, this);
			break;
			case 114:
				UiLayout.initArrays((short) 114, 1, 0, 0, this);
			break;
			case 115:
				UiLayout.initArrays((short) 115, 0, 0, 0, this);
			break;
			case 116:
				UiLayout.initArrays((short) 116, 0, 0, 0, this);
			break;
			case 117:
				UiLayout.initArrays((short) 117, 3, 0, 0, this);
				UiLayout.markDirty(this);
				// Kind 117 gets a zeroed short[3] in refs[2].
				this.refs[2] = new short[3];
			break;
			case 118:
				UiLayout.initArrays((short) 118, 3, 0, 1, this);
				this.refs[1] = null;
				this.refs[2] = null;
				// Kind 118 gets empty Block[9] and Block[4] slot arrays.
				this.refs[1] = new Block[9];
				this.refs[2] = new Block[4];
			break;
			case 119:
				UiLayout.initArrays((short) 119, 0, 0, 0, this);
			break;
			case 120:
				UiLayout.initArrays((short) 120, 2, 0, 0, this);
				UiLayout.clearFirst(this);
			break;
			case 122:
				UiLayout.initArrays((short) 122, 3, 0, 0, this);
				UiLayout.markDirty(this);
			break;
			case 124:
				UiLayout.initArrays((short) 124, 2, 0, 1, this);
				// Kinds 124 and 155 both start from UiLayout.resetCounts.
				UiLayout.resetCounts(this);
			break;
			case 126: {
				UiLayout.initArrays((short) 126, 6, 0, 1, this);
				Block first = new Block(21);
				this.refs[4] = first;
				Block second = new Block(118);
				this.refs[5] = second;
				this.ints[0] = 0;
				((Block) this.refs[4]).refs[4] = this;
			}
			break;
			case 128: {
				UiLayout.initArrays((short) 128, 4, 0, 0, this);
				// Slot order is refs[0] "NULL", refs[1] "static", refs[2] "wapstatic" and refs[3]
				// "wap".
				CharBuffer staticName = new CharBuffer(UiLayout.toCharBuffer("static"));
				this.refs[1] = staticName;
				CharBuffer wapName = new CharBuffer(UiLayout.toCharBuffer("wap"));
				this.refs[3] = wapName;
				CharBuffer wapStaticName = new CharBuffer(UiLayout.toCharBuffer("wapstatic"));
				this.refs[2] = wapStaticName;
				new CharBuffer(UiLayout.toCharBuffer(""));
				CharBuffer nullName = new CharBuffer(UiLayout.toCharBuffer("NULL"));
				this.refs[0] = nullName;
			}
			break;
			case 129:
				UiLayout.initArrays((short) 129, 0, 0, 0, this);
			break;
			case 130:
				UiLayout.initArrays((short) 130, 0, 0, 0, this);
			break;
			case 138:
				UiLayout.initArrays((short) 138, 1, 0, 3, this);
				this.refs[0] = null;
				this.ints[1] = 19;
			break;
			case 139:
				UiLayout.initArrays((short) 139, 0, 0, 2, this);
				this.ints[1] = -1;
				this.ints[0] = -1;
			break;
			case 145:
				UiLayout.initArrays((short) 145, 1, 0, 0, this);
			break;
			case 146:
				UiLayout.initArrays((short) 146, 0, 0, 0, this);
			break;
			case 148:
				UiLayout.initArrays((short) 148, 0, 0, 0, this);
			break;
			case 149: {
				UiLayout.initArrays((short) 149, 2, 0, 1, this);
				this.ints[0] = 0;
				// Kind 149 builds a kind-106 model from refs[0] and refs[1] of the game state's
				// refs[10].refs[15]. Both must be int arrays, and they are shared, not copied.
				Block source = (Block) ((Block) GameEngine.getGameState().refs[10]).refs[15];
				Block sourceAgain = (Block) ((Block) GameEngine.getGameState().refs[10]).refs[15];
				Block model = new Block((int[]) source.refs[0], (int[]) sourceAgain.refs[1]);
				this.refs[1] = model;
			}
			break;
			case 153:
				UiLayout.initArrays((short) 153, 0, 0, 0, this);
			break;
			case 155:
				UiLayout.initArrays((short) 155, 3, 0, 1, this);
				UiLayout.resetCounts(this);
			break;
			case 156:
				UiLayout.initArrays((short) 156, 0, 0, 0, this);
			break;
			case 158:
				UiLayout.initArrays((short) 158, 0, 0, 0, this);
			break;
			case 160:
				UiLayout.initArrays((short) 160, 0, 0, 0, this);
			break;
			case 161: {
				UiLayout.initArrays((short) 161, 7, 0, 1, this);
				Vector items = new Vector(0, 32);
				this.refs[6] = items;
			}
			break;
			case 162:
				UiLayout.initArrays((short) 162, 1, 0, 1, this);
				this.refs[0] = null;
				this.ints[0] = -1;
				this.refs[0] = new int[9];
				// ints[0] is -1 before GameLogic.pushValue is called with 8, 7, 6, 5, 4 and 2 in
				// that order.
				GameLogic.pushValue(8, this);
				GameLogic.pushValue(7, this);
				GameLogic.pushValue(6, this);
				GameLogic.pushValue(5, this);
				GameLogic.pushValue(4, this);
				GameLogic.pushValue(2, this);
			break;
			case 165:
				UiLayout.initArrays((short) 165, 0, 0, 0, this);
			break;
			case 167:
				UiLayout.initArrays((short) 167, 8, 3, 2, this);
				UiLayout.markDirty(this);
				// Kind 167 marks itself dirty, sets index -1 and sets shorts[1] to 1.
				this.index = -1;
				this.shorts[1] = 1;
			break;
			case 168: {
				UiLayout.initArrays((short) 168, 3, 0, 3, this);
				this.refs[1] = null;
				this.refs[2] = null;
				Block child = new Block(21);
				this.refs[0] = child;
				((Block) this.refs[0]).refs[4] = this;
				// Kind 168 keeps an int[13] in refs[2] next to its linked kind-21 child.
				this.refs[2] = new int[13];
			}
			break;
			case 169:
				UiLayout.initArrays((short) 169, 2, 0, 0, this);
				UiLayout.clearFirst(this);
			break;
			case 170:
				UiLayout.initArrays((short) 170, 2, 0, 0, this);
			break;
			case 171: {
				UiLayout.initArrays((short) 171, 11, 5, 2, this);
				NodeUtil.initSession(this);
				// Casting the millisecond clock to int keeps its low 32 bits, so the value stored
				// in screenRoot.ints[0] may be negative.
				int now = (int) System.currentTimeMillis();
				UiLayout.screenRoot.ints[0] = now;
				Block session = new Block(37);
				// The kind-37 session is stored in refs[10] before GameLogic.setState receives it,
				// and UiLayout.registerView runs last.
				this.refs[10] = session;
				GameLogic.setState((Block) this.refs[10]);
				UiLayout.registerView(this);
			}
			break;
			case 172:
				UiLayout.initArrays((short) 172, 0, 0, 0, this);
			break;
			default:
				UiLayout.initArrays((short) 177, 2, 0, 1, this);
			break;
		}
	}
	
	// Kind 147 holds an int table of 20 entries; any other kind a byte buffer.
	public Block(int size, int kind) {
		if (kind != 147) {
			// Any kind but 147 gives layout 105 with a byte[size] in refs[0] and size in ints[0]:
			// size 64 gives byte[64]. A negative size throws NegativeArraySizeException.
			UiLayout.initArrays((short) 105, 1, 0, 2, this);
			this.refs[0] = null;
			this.ints[0] = size;
			this.refs[0] = new byte[size];
			return;
		}
		UiLayout.initArrays((short) 147, 1, 0, 2, this);
		this.refs[0] = null;
		this.ints[1] = size;
		// Kind 147 keeps size in ints[1], but its table is always 20 entries of -1.
		this.refs[0] = new int[20];
		for (int i = 0; i < ((int[]) this.refs[0]).length; i++) ((int[]) this.refs[0])[i] = -1;
	}
	
	/**
	 * Kind 173 and the fallback layout 150 both store amount in ints[5] and 1 in ints[4]. ORing 1
	 * into ints[4] leaves 150 at 1.
	 */
	public Block(int id, int value, int amount, int kind) {
		if (kind != 173) {
			if (kind != 16) {
				UiLayout.initArrays((short) 150, 10, 1, 7, this);
				UiLayout.initNode(id, value, this);
				this.ints[5] = amount;
				this.ints[4] = 1;
				this.ints[4] |= 1;
				return;
			}
			UiLayout.initArrays((short) 16, 12, 1, 9, this);
			UiLayout.initNode(id, value, this);
			this.ints[5] = amount;
			this.ints[4] = 1;
			// Integer division truncates toward zero: amount 7 gives 3 and -7 gives -3.
			this.ints[7] = amount / 2;
			return;
		}
		UiLayout.initArrays((short) 173, 10, 1, 7, this);
		UiLayout.initNode(id, value, this);
		this.ints[5] = amount;
		this.ints[4] = 1;
	}
	
	/**
	 * Layout 43 keeps v2, v3 and v4 in ints[8], ints[6] and ints[7]; shorts[1] ends at 0.
	 */
	public Block(int id, int value, int v2, int v3, int v4) {
		UiLayout.initArrays((short) 43, 16, 2, 9, this);
		UiLayout.initNode(id, value, this);
		this.shorts[1] = 1;
		this.ints[4] = 2;
		this.ints[8] = v2;
		this.ints[6] = v3;
		this.ints[7] = v4;
		this.shorts[1] = 0;
	}
	
	public Block(int id, int value, int v2, int v3, int v4, int v5, int v6, int v7, int kind) {
		// Argument order into setBounds differs. Kind 143 passes v2 to v7 in order, but any other
		// kind passes v6 and v7 first: kind 113 sends (id, value, v6, v7, v2, v3, v4, v5).
		if (kind != 143) {
			UiLayout.initArrays((short) 113, 14, 2, 11, this);
			UiLayout.setBounds(id, value, v6, v7, v2, v3, v4, v5, this);
			return;
		}
		UiLayout.initArrays((short) 143, 14, 2, 11, this);
		UiLayout.setBounds(id, value, v2, v3, v4, v5, v6, v7, this);
	}
	
	public Block(CharBuffer source, int kind) {
		// Kind 140 copies the name into refs[1], clears refs[2] and loads at once. Other kinds
		// build a path from text 46, then the source, then text 47, and try to open it.
		if (kind != 140) {
			UiLayout.initArrays((short) 14, 3, 0, 5, this);
			this.refs[0] = new byte[4];
			CharBuffer path = new CharBuffer();
			this.refs[1] = path;
			CharBuffer target = (CharBuffer) this.refs[1];
			CharBuffer suffix = GameLogic.getText((short) 47);
			CharBuffer joined = NodeUtil.makePair(source.value, suffix);
			GameLogic.copyInto(NodeUtil.makePair(GameLogic.getText((short) 46).value, joined), target);
			GameEngine.openStream(0, this);
			// When openStream leaves no InputStream in refs[2], the node keeps only its path and
			// four-byte buffer.
			if ((InputStream) this.refs[2] != null) {
				// read the two size values of the header
				this.ints[1] = 4096;
				// The 4096 values are in place only while the header is read and are replaced
				// below.
				this.ints[4] = this.ints[1];
				int first = GameEngine.readInt(this);
				int second = GameEngine.readInt(this);
				// ints[2] grows by 8 after the two reads.
				this.ints[2] = this.ints[2] + 8;
				// first becomes second when first is 0 or larger. For example, 0 and 500 give 500,
				// 800 and 500 give 500, and 300 and 500 keep 300.
				if (first == 0 || second < first) {
					first = second;
				}
				this.ints[4] = first;
				this.ints[1] = second;
				this.ints[3] = first;
				NodeUtil.startRead(0, this);
			}
			return;
		}
		UiLayout.initArrays((short) 140, 3, 0, 1, this);
		this.refs[2] = null;
		CharBuffer name = new CharBuffer(source);
		this.refs[1] = name;
		GameEngine.load(this);
	}
	
	/**
	 * Both arrays are kept by reference, so later changes to the caller's arrays show here;
	 * ints[0] starts at -1.
	 */
	public Block(int[] cells, int[] weights) {
		UiLayout.initArrays((short) 106, 2, 0, 1, this);
		this.refs[0] = cells;
		this.refs[1] = weights;
		this.ints[0] = -1;
	}
	
	public Block(int[] grid, int stride, int rows, int columns) {
		UiLayout.initArrays((short) 69, 1, 0, 4, this);
		this.refs[0] = null;
		this.refs[0] = grid;
		this.ints[2] = stride;
		this.ints[0] = columns;
		this.ints[3] = rows;
		this.ints[1] = -1;
		// remember the index of the last cell marked 2
		for (int row = 0; row < this.ints[3] - 1; row++) {
			for (int column = 0; column < this.ints[0] - 1; column++) {
				boolean marked = false;
				if (column >= 0 && column < this.ints[0]) {
					if (row >= 0 && row < this.ints[3]) {
						marked = true;
					}
				}
				if (marked) {
					marked = false;
					// Cells are read column-major: stride 3, rows 4, row 1 and column 2 give index
					// 1 + 3*(4*2+1) = 28.
					if (((int[]) this.refs[0])[1 + this.ints[2] * (this.ints[3] * column + row)] == 2)
						marked = true;
				}
				if (marked) {
					// Each later match overwrites ints[1], so the result is the last match in
					// row-then-column order.
					int cellIndex = GameEngine.getCellIndex(row, column, this);
					this.ints[1] = cellIndex;
				}
			}
		}
	}
	
	public Block(int[] data, int kind) {
		// Kind 132 gets eight ref slots and any other kind layout 9 with seven; both fill from
		// data through UiLayout.initFromArray.
		if (kind != 132) {
			UiLayout.initArrays((short) 9, 7, 0, 3, this);
			UiLayout.initFromArray(data, this);
			return;
		}
		UiLayout.initArrays((short) 132, 8, 0, 3, this);
		UiLayout.initFromArray(data, this);
	}
	
	public Block(CharBuffer first, CharBuffer second) {
		UiLayout.initArrays((short) 152, 2, 0, 1, this);
		// Layout 152 links the two buffers through NodeUtil.initLink with false.
		NodeUtil.initLink(first, second, false, this);
	}
	
	public Block(int value, boolean enabled) {
		UiLayout.initArrays((short) 29, 6, 2, 1, this);
		UiLayout.markDirty(this);
		this.index = -1;
		this.ints[0] = value;
		// The flag is stored as 1 or 0 in shorts[1]; value goes to ints[0].
		this.shorts[1] = (short) (enabled ? 1 : 0);
	}
	
	public Block(CharBuffer name, byte flag, int value) {
		UiLayout.initArrays((short) 62, 3, 0, 4, this);
		// Layout 62 delegates to NodeUtil.initEntry with true.
		NodeUtil.initEntry(name, flag, value, true, this);
	}
	
	public Block(CharBuffer first, CharBuffer second, CharBuffer third, CharBuffer fourth, short[] ids, CharBuffer fifth, Block owner, int kind) {
		UiLayout.initArrays((short) 40, 5, 0, 0, this);
		// refs[1], refs[2] and refs[3] get copies of first, fifth and third.
		CharBuffer firstCopy = new CharBuffer(first);
		this.refs[1] = firstCopy;
		new CharBuffer(second);
		CharBuffer fifthCopy = new CharBuffer(fifth);
		this.refs[2] = fifthCopy;
		new CharBuffer(fourth);
		CharBuffer thirdCopy = new CharBuffer(third);
		this.refs[3] = thirdCopy;
		// Only the first three ids are copied, so ids needs at least three entries; owner is
		// stored as given in refs[0].
		short[] idsCopy = new short[3];
		idsCopy[0] = ids[0];
		idsCopy[1] = ids[1];
		idsCopy[2] = ids[2];
		this.refs[4] = idsCopy;
		this.refs[0] = owner;
	}
	
	public Block(Block first, Block second, int kind) {
		// Kinds 77 and 154 copy state through GameLogic.copyState, and 77 also sets its fourth
		// short to 1. Kind 174 and the fallback layout 102 use NodeUtil.initNode instead.
		switch (kind) {
			case 77:
				UiLayout.initArrays((short) 77, 18, 4, 2, this);
				GameLogic.copyState(first, second, this);
				this.shorts[3] = 1;
			break;
			case 154:
				UiLayout.initArrays((short) 154, 18, 3, 2, this);
				GameLogic.copyState(first, second, this);
			break;
			case 174:
				UiLayout.initArrays((short) 174, 11, 2, 2, this);
				NodeUtil.initNode(first, second, this);
			break;
			default:
				UiLayout.initArrays((short) 102, 26, 2, 3, this);
				NodeUtil.initNode(first, second, this);
				this.refs[22] = null;
				this.refs[19] = null;
				// Layout 102 clears refs[19] and refs[22] and starts ints[2] at -1.
				this.ints[2] = -1;
			break;
		}
	}
	
	public Block(Block parent, int value, int amount) {
		// Layout 55 keeps parent in both refs[0] and refs[3], with value in ints[0] and amount in
		// ints[5].
		UiLayout.initArrays((short) 55, 13, 0, 7, this);
		this.refs[0] = parent;
		this.refs[12] = null;
		this.ints[0] = value;
		this.ints[5] = amount;
		this.ints[3] = 0;
		this.refs[3] = parent;
		this.ints[2] = 0;
	}
	
	public Block(Block parent, int kind) {
		// Every case stores parent in refs[0] except 28, which keeps it in refs[16] after initNode
		// with fixed id 26.
		switch (kind) {
			case 61:
				UiLayout.initArrays((short) 61, 9, 0, 1, this);
				this.refs[0] = parent;
				this.refs[7] = null;
				this.ints[0] = 0;
				this.state = 1;
				this.limit = 1;
			break;
			case 89:
				UiLayout.initArrays((short) 89, 4, 0, 1, this);
				this.refs[0] = parent;
				this.refs[3] = null;
				this.ints[0] = 0;
			break;
			case 7:
				UiLayout.initArrays((short) 7, 3, 0, 0, this);
				this.refs[0] = parent;
				this.state = 1;
			break;
			case 135:
				UiLayout.initArrays((short) 135, 20, 0, 3, this);
				this.refs[0] = parent;
				this.ints[2] = 0;
				this.ints[0] = 0;
				this.ints[1] = 0;
			break;
			case 85:
				UiLayout.initArrays((short) 85, 3, 0, 0, this);
				this.refs[0] = parent;
			break;
			case 163:
				UiLayout.initArrays((short) 163, 5, 0, 2, this);
				this.refs[0] = parent;
				this.ints[1] = 0;
			break;
			case 48:
				UiLayout.initArrays((short) 48, 3, 0, 0, this);
				this.refs[0] = parent;
			break;
			case 28:
				UiLayout.initArrays((short) 28, 17, 2, 6, this);
				UiLayout.initNode(26, 2326599, this);
				this.shorts[1] = 1;
				this.ints[4] = 2;
				this.refs[16] = parent;
				// ints[4] is already 2, so ORing 2 leaves it at 2.
				this.ints[4] |= 2;
			break;
			case 95:
				UiLayout.initArrays((short) 95, 6, 0, 1, this);
				this.refs[0] = parent;
				this.ints[0] = 4;
			break;
			default:
				UiLayout.initArrays((short) 125, 3, 0, 0, this);
				this.refs[0] = parent;
			break;
		}
	}
	
	private Block(CharBuffer name, Block[] children, int count, int kind) {
		// Layout 35 keeps the children array as given in refs[0], its count in ints[0] and a copy
		// of name in refs[1].
		UiLayout.initArrays((short) 35, 2, 0, 2, this);
		this.refs[0] = null;
		CharBuffer nameCopy = new CharBuffer(name);
		this.refs[1] = nameCopy;
		this.ints[0] = count;
		this.refs[0] = children;
	}
	
	public Block(Block first, Block second, Block third, Block fourth, Block fifth, Block sixth, int kind) {
		// The two layouts differ only in event and stage: 97 sends event 5 and sets stage 1, while
		// 49 sends 15 and sets stage 6. fifth goes to refs[5] and sixth into GameLogic.initNode.
		// setStage acts on whatever initNode left in refs[2].
		if (kind != 49) {
			UiLayout.initArrays((short) 97, 6, 0, 2, this);
			GameLogic.initNode(first, second, third, fourth, sixth, this);
			this.refs[5] = fifth;
			NodeUtil.sendEvent(5, 0, 0, (Block) ((Block) GameEngine.getGameState().refs[10]).refs[11]);
			GameLogic.setStage(1, (Block) this.refs[2]);
			return;
		}
		UiLayout.initArrays((short) 49, 6, 0, 2, this);
		GameLogic.initNode(first, second, third, fourth, sixth, this);
		this.refs[5] = fifth;
		NodeUtil.sendEvent(15, 0, 0, (Block) ((Block) GameEngine.getGameState().refs[10]).refs[11]);
		GameLogic.setStage(6, (Block) this.refs[2]);
	}
	
	public Block(Block first, Block second, Block third, Block fourth, Block fifth, int kind) {
		// Layout 141 only initialises. Kind 136 sends event 14, with an id from the target's
		// owner, and then sets stage 5. Kind 75 sets stage 3 before sending event 11, with an
		// index from the target's key.
		if (kind != 75) {
			if (kind != 136) {
				UiLayout.initArrays((short) 141, 5, 0, 2, this);
				GameLogic.initNode(first, second, third, fourth, fifth, this);
				return;
			}
			UiLayout.initArrays((short) 136, 5, 0, 2, this);
			GameLogic.initNode(first, second, third, fourth, fifth, this);
			Block target = (Block) ((Block) GameEngine.getGameState().refs[10]).refs[11];
			NodeUtil.sendEvent(14, GameLogic.getIdValue(NodeUtil.findOwner((Block) ((Block) GameEngine.getGameState().refs[10]).refs[11])), 0, target);
			GameLogic.setStage(5, (Block) this.refs[2]);
			return;
		}
		UiLayout.initArrays((short) 75, 5, 0, 2, this);
		GameLogic.initNode(first, second, third, fourth, fifth, this);
		GameLogic.setStage(3, (Block) this.refs[2]);
		Block target = (Block) ((Block) GameEngine.getGameState().refs[10]).refs[11];
		NodeUtil.sendEvent(11, GameLogic.toIndex(GameEngine.getKey((Block) ((Block) GameEngine.getGameState().refs[10]).refs[11])), 0, target);
	}
}
