/*
 * Builds one general-purpose record whose many constructor overloads act as a factory keyed by an
 * integer code. Each overload switches on its key, calls BoardLayout.allocate with a layout code
 * and three counts, and then seeds fixed positions of the values, flags and slots tables. Several
 * keys share one branch and are recorded under a different code, so the key passed in is not
 * always the code stored. Branches often build nested GameState children through other overloads,
 * point children back at their parent, or hand the new object to BoardLayout, ActionUtil, Context
 * or ByteIO helpers for further setup. Many branches also reach Context.getRoot(), which must have
 * a non-null GameState in slots[10]; they read that child's slots[13], [17] or [18] and cast each
 * to GameState.
 */
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

public final class GameState 
{
	public short status;
	/**
	 * Integer table whose positions mean different things per branch. Every index this file writes
	 * stays below the third count passed to allocate in the same branch. Several branches treat
	 * values[4] as a bit set and add bits with |= instead of assigning.
	 */
	public int[] values;
	public short count;
	/**
	 * Written only by the 14 and 92 branches of the single-int constructor, both times to 255.
	 */
	public short level;
	public short offset;
	public short mode;
	public short phase;
	/**
	 * Short table holding small markers such as 0, 1 or -1. Indices written here stay below the
	 * second count passed to allocate.
	 */
	public short[] flags;
	public short position;
	/**
	 * Object table whose element types vary by branch: primitive arrays, GameState children or
	 * arrays of them, Vector, Bounds and String values, and in the stream path an InputStream read
	 * back from slots[2]. Each reader casts to the type its own branch stored, so reusing a
	 * position for another type breaks those casts. Indices written here stay below the first
	 * count passed to allocate.
	 */
	public Object[] slots;
	/**
	 * Set to -1, 255 or 1 by the 53, 92 and 170 branches of the single-int constructor
	 * respectively.
	 */
	public short option;
	/**
	 * Set to -1 by several branches immediately after ActionUtil.resetState.
	 */
	public short index;

	/**
	 * Two-int overload keyed by type. Most branches pass primary and secondary either to
	 * Context.initContext with a boolean or to BoardLayout.initDimensions. The 145 and 197
	 * branches store the two values directly.
	 */
	public GameState(int primary, int secondary, int type)
	{
		switch (type)
		{
			case 0:
				BoardLayout.allocate((short)0, 21, 3, 7, this);
				Context.initContext(primary, secondary, true, this);
				break;

			// Types 1 and 141 share this branch but are recorded as code 1. The same aliasing
			// applies to 25/103/133 (code 103), 47/87/91 (code 91), 72/146/169/179 (code 72) and
			// 73/108/220 (code 73).
			case 1:
			case 141:
				BoardLayout.allocate((short)1, 17, 2, 5, this);
				BoardLayout.initDimensions(primary, secondary, this);
				// flags[1] = 1 and values[4] = 2 are written after initDimensions, so they replace
				// whatever that call may have left there. The same pair follows initDimensions in
				// the 8, 91, 67, 115 and 163 branches.
				flags[1] = 1;
				values[4] = 2;
				break;

			case 8:
				{
					BoardLayout.allocate((short)8, 18, 2, 5, this);
					BoardLayout.initDimensions(primary, secondary, this);
					flags[1] = 1;
					values[4] = 2;
					// Copies slots[18] of the root's slots[10] child into slots[17]. A null there
					// is simply stored as null, but a null root slots[10] throws
					// NullPointerException.
					GameState linked = (GameState)((GameState)
						Context.getRoot().slots[10]).slots[18];
					slots[17] = linked;
				}
				break;

			case 25:
			case 103:
			case 133:
				BoardLayout.allocate((short)103, 21, 3, 7, this);
				Context.initContext(primary, secondary, false, this);
				break;

			case 33:
				BoardLayout.allocate((short)33, 23, 3, 8, this);
				Context.initContext(primary, secondary, false, this);
				// slots[21] and flags[1] are cleared after initContext, so whatever it may have
				// put there is replaced.
				slots[21] = null;
				flags[1] = 0;
				break;

			case 38:
				BoardLayout.allocate((short)38, 21, 3, 7, this);
				Context.initContext(primary, secondary, true, this);
				break;

			case 47:
			case 87:
			case 91:
				BoardLayout.allocate((short)91, 15, 2, 5, this);
				BoardLayout.initDimensions(primary, secondary, this);
				flags[1] = 1;
				values[4] = 2;
				break;

			case 65:
				BoardLayout.allocate((short)65, 21, 3, 7, this);
				Context.initContext(primary, secondary, true, this);
				break;

			case 67:
				BoardLayout.allocate((short)67, 17, 2, 5, this);
				BoardLayout.initDimensions(primary, secondary, this);
				flags[1] = 1;
				values[4] = 2;
				break;

			case 72:
			case 146:
			case 169:
			case 179:
				BoardLayout.allocate((short)72, 14, 1, 5, this);
				BoardLayout.initDimensions(primary, secondary, this);
				break;

			case 73:
			case 108:
			case 220:
				BoardLayout.allocate((short)73, 14, 1, 5, this);
				BoardLayout.initDimensions(primary, secondary, this);
				break;

			case 78:
				BoardLayout.allocate((short)78, 21, 3, 7, this);
				Context.initContext(primary, secondary, true, this);
				break;

			case 97:
				BoardLayout.allocate((short)97, 21, 3, 7, this);
				Context.initContext(primary, secondary, false, this);
				break;

			case 115:
				BoardLayout.allocate((short)115, 17, 2, 5, this);
				BoardLayout.initDimensions(primary, secondary, this);
				flags[1] = 1;
				values[4] = 2;
				break;

			case 117:
				BoardLayout.allocate((short)117, 21, 3, 7, this);
				Context.initContext(primary, secondary, false, this);
				break;

			case 145:
				BoardLayout.allocate((short)145, 1, 0, 2, this);
				// slots[0] gets an int array of length primary only when primary is nonzero;
				// otherwise it stays null. A negative primary makes the array creation throw
				// NegativeArraySizeException. secondary goes to values[0].
				slots[0] = null;
				values[0] = secondary;
				if (primary != 0)
				{
					slots[0] = new int[primary];
				}
				break;

			case 163:
				BoardLayout.allocate((short)163, 14, 2, 5, this);
				BoardLayout.initDimensions(primary, secondary, this);
				flags[1] = 1;
				values[4] = 2;
				break;

			case 197:
				BoardLayout.allocate((short)197, 1, 0, 2, this);
				values[0] = primary;
				values[1] = secondary;
				break;

			case 231:
				BoardLayout.allocate((short)231, 21, 3, 7, this);
				Context.initContext(primary, secondary, true, this);
				break;

			default:
				// Any type not listed above lands here and is recorded as code 36, including types
				// that other overloads handle.
				BoardLayout.allocate((short)36, 10, 1, 5, this);
				BoardLayout.initDimensions(primary, secondary, this);
				break;
		}
	}
	
	/**
	 * Single-int overload and the widest factory. Many keys only allocate a small or empty layout.
	 * Others build children, register this object with the root, or draw random values through
	 * Context.nextRandom. Keys not listed end in the default branch with code 232.
	 */
	public GameState(int type)
	{
		switch (type)
		{
			// All of these keys share code 42 with the same counts. The key itself is never passed
			// on, so the recorded code cannot tell them apart.
			case 0: case 1: case 4: case 8: case 25:
			case 33: case 36: case 38: case 42: case 47:
			case 65: case 67: case 72: case 73: case 78:
			case 82: case 87: case 91: case 97: case 103:
			case 115: case 117: case 133: case 136: case 141:
			case 163: case 201: case 231:
				BoardLayout.allocate((short)42, 4, 1, 0, this);
				ActionUtil.resetState(this);
				index = -1;
				break;

			// A second alias group: every key listed here is recorded as code 125 with zero
			// counts.
			case 3: case 13: case 17: case 22: case 34:
			case 37: case 43: case 44: case 45: case 46:
			case 51: case 62: case 69: case 70: case 74:
			case 77: case 81: case 125: case 140: case 142:
			case 150: case 151: case 161: case 170: case 183:
			case 193: case 202: case 223: case 226:
				BoardLayout.allocate((short)125, 0, 0, 0, this);
				break;

			case 5:
				BoardLayout.allocate((short)5, 0, 0, 0, this);
				break;

			case 6:
				BoardLayout.allocate((short)6, 1, 0, 0, this);
				slots[0] = null;
				slots[0] = new int[3];
				// Each of the three entries is set to -1, replacing Java's default of 0.
				for (int i = 0; i < ((int[])slots[0]).length; i++)
				{
					((int[])slots[0])[i] = -1;
				}
				break;

			case 7:
				BoardLayout.allocate((short)7, 0, 0, 0, this);
				break;

			case 9:
				{
					BoardLayout.allocate((short)9, 3, 0, 9, this);
					slots[0] = null;
					slots[1] = null;
					slots[2] = null;
					// The values are seeded before the arrays are built: -1 in seven positions and
					// 0 in values[5] and values[7].
					values[8] = -1;
					values[7] = 0;
					values[5] = 0;
					values[4] = -1;
					values[1] = -1;
					values[2] = -1;
					values[6] = -1;
					values[0] = -1;
					values[3] = -1;
					slots[0] = new int[3];
					slots[1] = new int[3];
					// slots[0] becomes [4, 4, 4]. slots[1] starts as the identity order [0, 1, 2]
					// before it is shuffled.
					for (int i = 0; i < 3; i++)
					{
						((int[])slots[0])[i] = 4;
					}
					values[6] = -1;
					for (int i = 0; i < 3; i++)
					{
						((int[])slots[1])[i] = i;
					}
					// shuffle the order held in slots[1]
					int[] sOut = ((int[])slots[1]);
					// Each step swaps position i with a random position, so the result is always a
					// permutation of 0, 1 and 2. Example: with targets 2, 0, 0 the array goes
					// [0,1,2] → [2,1,0] → [1,2,0] → [0,2,1].
					for (int i = 0; i < 3; i++)
					{
						int swap = sOut[i];
						int target = Context.nextRandom(false) % 3;
						sOut[i] = sOut[target];
						sOut[target] = swap;
					}
					// slots[2] is a separate four-entry table filled with -1.
					slots[2] = new int[4];
					for (int i = 0; i < ((int[])slots[2]).length; i++)
					{
						((int[])slots[2])[i] = -1;
					}
				}
				break;

			case 10:
				BoardLayout.allocate((short)10, 8, 3, 2, this);
				ActionUtil.resetState(this);
				index = -1;
				flags[1] = 1;
				break;

			case 11:
				{
					BoardLayout.allocate((short)11, 1, 0, 0, this);
					slots[0] = null;
					status = 31;
					mode = 2;
					short[] modes = new short[] {7, 28, 31, 38};
					slots[0] = new short[modes.length];
					for (int i = 0; i < modes.length; i++)
					{
						((short[])slots[0])[i] = modes[i];
					}
				}
				break;

			case 12:
				BoardLayout.allocate((short)12, 0, 0, 0, this);
				break;

			case 14:
				BoardLayout.allocate((short)14, 2, 0, 0, this);
				level = 255;
				break;

			case 18:
				BoardLayout.allocate((short)18, 5, 1, 0, this);
				ActionUtil.resetState(this);
				index = -1;
				break;

			case 19:
				BoardLayout.allocate((short)19, 1, 0, 3, this);
				slots[0] = null;
				values[1] = 19;
				break;

			case 20:
				BoardLayout.allocate((short)20, 0, 0, 0, this);
				break;

			case 21:
				{
					BoardLayout.allocate((short)21, 1, 0, 0, this);
					// The child is built through the 85 branch below, so slots[0] holds a
					// GameState whose slots[1] is an empty String and whose slots[0] is null.
					GameState captionOrb = new GameState(85);
					slots[0] = captionOrb;
				}
				break;

			case 23:
				{
					BoardLayout.allocate((short)23, 1, 0, 0, this);
					// Calendar.MONTH is zero-based, hence the +1. All six values come from one
					// Calendar snapshot in the default time zone, so they agree with each other.
					slots[0] = new int[6];
					// year, month, day, hour, minute, second
					Calendar now = Calendar.getInstance();
					((int[])slots[0])[1] = now.get(Calendar.MONTH) + 1;
					((int[])slots[0])[2] = now.get(Calendar.DAY_OF_MONTH);
					((int[])slots[0])[0] = now.get(Calendar.YEAR);
					((int[])slots[0])[3] = now.get(Calendar.HOUR_OF_DAY);
					((int[])slots[0])[4] = now.get(Calendar.MINUTE);
					((int[])slots[0])[5] = now.get(Calendar.SECOND);
				}
				break;

			case 24:
				BoardLayout.allocate((short)24, 2, 0, 0, this);
				break;

			case 26:
				BoardLayout.allocate((short)26, 1, 0, 1, this);
				slots[0] = null;
				// values[0] starts at -1. The six addSlot calls then run on this object in the
				// order 8, 7, 6, 5, 4, 2; 3, 1 and 0 are never passed.
				values[0] = -1;
				slots[0] = new int[9];
				ActionUtil.addSlot(8, this);
				ActionUtil.addSlot(7, this);
				ActionUtil.addSlot(6, this);
				ActionUtil.addSlot(5, this);
				ActionUtil.addSlot(4, this);
				ActionUtil.addSlot(2, this);
				break;

			case 27:
				BoardLayout.allocate((short)27, 5, 6, 0, this);
				ActionUtil.resetState(this);
				index = -1;
				flags[4] = -1;
				break;

			case 29:
				BoardLayout.allocate((short)29, 0, 0, 0, this);
				break;

			case 30:
			case 96:
			case 178:
				BoardLayout.allocate((short)178, 0, 0, 0, this);
				break;

			case 31:
				BoardLayout.allocate((short)31, 0, 0, 0, this);
				break;

			case 32:
				BoardLayout.allocate((short)32, 0, 0, 0, this);
				break;

			case 39:
				BoardLayout.allocate((short)39, 0, 0, 0, this);
				break;

			case 48:
				BoardLayout.allocate((short)48, 0, 0, 0, this);
				break;

			case 49:
				BoardLayout.allocate((short)49, 0, 0, 0, this);
				// The five entries are written on the root object, not on this one, which keeps
				// only an empty layout.
				BoardLayout.setEntry(20, 5, Context.getRoot());
				BoardLayout.setEntry(26, 5, Context.getRoot());
				BoardLayout.setEntry(22, 6, Context.getRoot());
				BoardLayout.setEntry(23, 6, Context.getRoot());
				BoardLayout.setEntry(27, 6, Context.getRoot());
				break;

			case 53:
				// These -1 seeds, together with values[1] = 6, are in place before
				// ActionUtil.prepare sees the object.
				BoardLayout.allocate((short)53, 12, 0, 4, this);
				slots[7] = null;
				values[1] = 6;
				values[3] = -1;
				values[0] = -1;
				values[2] = -1;
				status = -1;
				option = -1;
				mode = -1;
				ActionUtil.prepare(this);
				break;

			case 55:
				BoardLayout.allocate((short)55, 2, 0, 1, this);
				BoardLayout.allocIndexTable(this);
				break;

			case 56:
				{
					BoardLayout.allocate((short)56, 1, 0, 0, this);
					GameState child = new GameState(14);
					slots[0] = child;
				}
				break;

			case 58:
				BoardLayout.allocate((short)58, 0, 0, 0, this);
				break;

			case 59:
				BoardLayout.allocate((short)59, 20, 0, 0, this);
				break;

			case 61:
				BoardLayout.allocate((short)61, 0, 0, 0, this);
				break;

			case 63:
				BoardLayout.allocate((short)63, 0, 0, 0, this);
				break;

			case 66:
				{
					BoardLayout.allocate((short)66, 3, 0, 0, this);
					ActionUtil.resetState(this);
					slots[2] = new short[3];
				}
				break;

			case 71:
				BoardLayout.allocate((short)71, 2, 0, 1, this);
				slots[0] = new GameState[4];
				slots[1] = new int[4];
				break;

			case 75:
				BoardLayout.allocate((short)75, 0, 0, 0, this);
				break;

			case 76:
				BoardLayout.allocate((short)76, 0, 0, 0, this);
				break;

			case 80:
				BoardLayout.allocate((short)80, 1, 0, 3, this);
				slots[0] = null;
				values[1] = 19;
				break;

			case 83:
				BoardLayout.allocate((short)83, 5, 1, 0, this);
				ActionUtil.resetState(this);
				index = -1;
				break;

			case 85:
				{
					BoardLayout.allocate((short)85, 3, 0, 0, this);
					String restoreTask = new String();
					slots[1] = restoreTask;
					slots[0] = null;
				}
				break;

			case 89:
				BoardLayout.allocate((short)89, 0, 0, 0, this);
				break;

			case 90:
				BoardLayout.allocate((short)90, 1, 0, 3, this);
				slots[0] = null;
				values[1] = 19;
				break;

			case 92:
				{
					BoardLayout.allocate((short)92, 2, 0, 0, this);
					slots[1] = null;
					option = 255;
					// The 71 child is built before this object is stored in
					// ActionUtil.rootState.slots[4], and that store throws NullPointerException if
					// rootState is not yet set. The one-element summary array is filled
					// afterwards. Each 56 child in turn holds a GameState(14), so the nesting is
					// three levels deep.
					GameState dialogA_ptron = new GameState(71);
					slots[0] = dialogA_ptron;
					// level copies option, so both end at 255.
					level = option;
					ActionUtil.rootState.slots[4] = this;
					GameState summary_ptron[] = new GameState[1];
					for (int i = 0; i < 1; i++)
					{
						summary_ptron[i] = new GameState(56);
					}
					slots[1] = summary_ptron;
				}
				break;

			case 93:
				BoardLayout.allocate((short)93, 0, 0, 0, this);
				break;

			case 98:
				BoardLayout.allocate((short)98, 0, 0, 0, this);
				break;

			case 99:
			case 197:
				BoardLayout.allocate((short)99, 0, 0, 0, this);
				break;

			case 100:
				BoardLayout.allocate((short)100, 0, 0, 0, this);
				break;

			case 101:
				BoardLayout.allocate((short)101, 0, 0, 0, this);
				break;

			case 102:
				BoardLayout.allocate((short)102, 3, 0, 0, this);
				BoardLayout.clearBuffer(this);
				break;

			case 104:
			case 227:
				BoardLayout.allocate((short)104, 0, 0, 0, this);
				break;

			case 105:
				{
					BoardLayout.allocate((short)105, 2, 0, 0, this);
					slots[1] = null;
					Bounds base = new Bounds();
					// The library child goes through the Bounds overload with key 68. That branch
					// copies the combined name into its slots[1] and calls ActionUtil.loadEntry.
					GameState library = new GameState(Context.combineBounds(
						BoardLayout.wrapString("gamelib").handle, base), 68);
					slots[0] = library;
					slots[1] = new GameState[184];
					short code = BoardLayout.currentCode();
					GameState root = Context.getRoot();
					GameState extra;
					// Codes 28 and 31 each produce a fresh GameState(101); any other code yields
					// null. The root's slots[9] is overwritten either way, so any earlier value
					// there is dropped. Example: currentCode() returning 30 leaves root.slots[9]
					// null.
					if (28 == code)
					{
						extra = new GameState(101);
					}
					else if (31 == code)
					{
						extra = new GameState(101);
					}
					else
					{
						extra = null;
					}
					root.slots[9] = null;
					root.slots[9] = extra;
				}
				break;

			case 107:
				BoardLayout.allocate((short)107, 0, 0, 0, this);
				break;

			case 108:
				BoardLayout.allocate((short)108, 17, 1, 6, this);
				// initDimensions gets fixed arguments here instead of caller input. values[5] = 2
				// and the 4 OR'd into values[4], which keeps its other bits, then adjust the
				// result. The event goes to the root's slots[10].slots[13]. Branches 126, 129,
				// 146, 169, 179, 191, 207 and 220 follow the same fixed-argument pattern.
				BoardLayout.initDimensions(34, 3113055, this);
				values[5] = 2;
				values[4] |= 4;
				ByteIO.pushEvent(19, 0, 0, 
					(GameState)((GameState)
					Context.getRoot().slots[10]).slots[13]);
				break;

			case 109:
				{
					BoardLayout.allocate((short)109, 2, 0, 0, this);
					GameState child = new GameState(148);
					slots[1] = child;
					// slots[0] takes the first entry of the current object's slots[1]. That entry
					// must be a non-empty GameState array, or the index throws. The 148 child goes
					// into slots[1].
					GameState first = ((GameState[])ActionUtil.getCurrent().slots[1])[0];
					slots[0] = first;
					status = 1;
					Context.setActive(true, ByteIO.getActive());
				}
				break;

			case 110:
				BoardLayout.allocate((short)110, 1, 0, 1, this);
				slots[0] = null;
				values[0] = -1;
				slots[0] = new int[7];
				ByteIO.finalizeState(this);
				break;

			case 114:
				BoardLayout.allocate((short)114, 0, 0, 2, this);
				values[0] = -1;
				values[1] = -1;
				break;

			case 116:
				{
					BoardLayout.allocate((short)116, 3, 0, 3, this);
					values[0] = -1;
					values[1] = 6;
					values[2] = 9;
					// Vector(10) starts with room for ten elements and doubles its capacity when
					// full.
					Vector vector = new Vector(10);
					slots[2] = vector;
				}
				break;

			case 118:
				BoardLayout.allocate((short)118, 2, 0, 0, this);
				break;

			case 119:
				BoardLayout.allocate((short)119, 1, 0, 1, this);
				slots[0] = null;
				values[0] = -1;
				slots[0] = new GameState[3];
				for (int i = 0; i < ((GameState[])slots[0]).length; i++)
				{
					((GameState[])slots[0])[i] = null;
				}
				break;

			case 120:
				{
					BoardLayout.allocate((short)120, 1, 0, 0, this);
					Vector vector = new Vector(10);
					slots[0] = vector;
				}
				break;

			case 123:
				BoardLayout.allocate((short)123, 0, 0, 0, this);
				break;

			case 124:
				{
					BoardLayout.allocate((short)124, 11, 5, 2, this);
					ActionUtil.setRoot(this);
					// The int cast keeps only the low 32 bits of the millisecond clock, so the
					// stored value can be negative.
					int time = (int)System.currentTimeMillis();
					ActionUtil.rootState.values[0] = time;
					GameState child = new GameState(59);
					// The GameState(59) child allocates 20 slots, so slot indices up to 19 exist
					// in it. Context.attach and ActionUtil.activate run only after the child is
					// stored.
					slots[10] = child;
					Context.attach((GameState)slots[10]);
					ActionUtil.activate(this);
				}
				break;

			case 126:
				BoardLayout.allocate((short)126, 13, 1, 6, this);
				BoardLayout.initDimensions(33, 3080286, this);
				values[5] = 0;
				values[4] |= 4;
				break;

			case 127:
				BoardLayout.allocate((short)127, 5, 1, 1, this);
				ActionUtil.resetState(this);
				slots[4] = new int[1];
				break;

			case 129:
				BoardLayout.allocate((short)129, 12, 1, 5, this);
				BoardLayout.initDimensions(32, 3047517, this);
				values[4] |= 2;
				break;

			case 131:
				// flags[1] is set to 1 here and later to 0, so it ends at 0. flags[3] ends at 1,
				// and values[2] and values[3] at -1.
				BoardLayout.allocate((short)131, 8, 4, 4, this);
				ActionUtil.resetState(this);
				index = -1;
				flags[1] = 1;
				values[2] = -1;
				values[3] = -1;
				flags[3] = 1;
				flags[1] = 0;
				break;

			case 132:
				BoardLayout.allocate((short)132, 1, 0, 3, this);
				slots[0] = null;
				values[1] = 19;
				break;

			case 134:
				BoardLayout.allocate((short)134, 0, 0, 0, this);
				break;

			case 135:
				{
					BoardLayout.allocate((short)135, 2, 0, 0, this);
					// Built through the two-int overload with value 3 and key 162. That branch
					// constructs three GameState(177) objects, each running ByteIO.finalizeState,
					// and then clears the array. The child ends with three nulls in its slots[0]
					// and 2 in values[2].
					GameState changeS9 = new GameState(3, 162);
					slots[0] = changeS9;
					Bounds noteColorBounds = BoardLayout.wrapString("");
					slots[1] = noteColorBounds;
				}
				break;

			case 138:
				BoardLayout.allocate((short)138, 3, 1, 0, this);
				ActionUtil.resetState(this);
				break;

			case 139:
				{
					BoardLayout.allocate((short)139, 10, 4, 1, this);
					ActionUtil.resetState(this);
					slots[9] = null;
					slots[2] = null;
					slots[4] = null;
					flags[0] = 0;
					Bounds gameLabel_ext = new Bounds();
					slots[6] = gameLabel_ext;
					flags[2] = 1;
				}
				break;

			case 143:
				{
					BoardLayout.allocate((short)143, 4, 0, 6, this);
					slots[2] = null;
					slots[3] = null;
					values[4] = 0;
					Bounds gameLabel_ext = new Bounds();
					slots[1] = gameLabel_ext;
				}
				break;

			case 144:
				BoardLayout.allocate((short)144, 2, 0, 0, this);
				BoardLayout.clearBuffer(this);
				break;

			case 145:
				BoardLayout.allocate((short)145, 1, 0, 2, this);
				slots[0] = null;
				values[0] = 32;
				break;

			case 146:
				BoardLayout.allocate((short)146, 15, 1, 5, this);
				BoardLayout.initDimensions(30, 2981979, this);
				values[4] |= 4;
				ByteIO.pushEvent(8, 0, 0, 
					(GameState)((GameState)
					Context.getRoot().slots[10]).slots[13]);
				break;

			case 148:
				BoardLayout.allocate((short)148, 1, 0, 0, this);
				break;

			case 149:
				BoardLayout.allocate((short)149, 1, 0, 0, this);
				break;

			case 152:
				BoardLayout.allocate((short)152, 5, 0, 6, this);
				status = 0;
				break;

			case 153:
				BoardLayout.allocate((short)153, 1, 0, 0, this);
				BoardLayout.clearBuffer(this);
				break;

			case 155:
				BoardLayout.allocate((short)155, 0, 0, 0, this);
				break;

			case 156:
				{
					BoardLayout.allocate((short)156, 1, 0, 3, this);
					// values[1] starts at 65536 and values[0] at 0. Vector(0, 32) starts empty and
					// grows by 32 elements at a time.
					values[1] = 65536;
					values[0] = 0;
					Vector vector = new Vector(0, 32);
					slots[0] = vector;
				}
				break;

			case 158:
				BoardLayout.allocate((short)158, 1, 0, 3, this);
				slots[0] = null;
				values[1] = 19;
				break;

			case 164:
				BoardLayout.allocate((short)164, 0, 0, 0, this);
				break;

			case 166:
				BoardLayout.allocate((short)166, 0, 0, 0, this);
				break;

			case 167:
				{
					BoardLayout.allocate((short)167, 3, 0, 3, this);
					slots[1] = null;
					slots[2] = null;
					GameState gameLibrary_pad = new GameState(83);
					slots[0] = gameLibrary_pad;
					((GameState)slots[0]).slots[4] = this;
					slots[2] = new int[13];
				}
				break;

			case 169:
				BoardLayout.allocate((short)169, 24, 1, 8, this);
				BoardLayout.initDimensions(31, 3014748, this);
				slots[14] = null;
				slots[22] = null;
				slots[20] = null;
				slots[16] = null;
				slots[21] = null;
				values[6] = -1;
				values[7] = 6;
				values[4] |= 4;
				ByteIO.pushEvent(11, 0, 0, 
					(GameState)((GameState)
					Context.getRoot().slots[10]).slots[13]);
				break;

			case 171:
				BoardLayout.allocate((short)171, 1, 0, 0, this);
				break;

			case 172:
				BoardLayout.allocate((short)172, 1, 0, 3, this);
				slots[0] = null;
				values[1] = 19;
				break;

			case 173:
				{
					BoardLayout.allocate((short)173, 5, 0, 2, this);
					slots[2] = null;
					slots[3] = null;
					values[1] = -1;
					status = 1;
					// slots[0] holds a GameState(229). slots[4] gets twelve zeros, and slots[1]
					// gets twelve ones that pass through ActionUtil.fillRange(0, 0, ...) before
					// being stored.
					GameState child = new GameState(229);
					slots[0] = child;
					int[] zeros = new int[12];
					for (int i = 0; i < 12; i++)
					{
						zeros[i] = 0;
					}
					slots[4] = zeros;
					int[] ones = new int[12];
					for (int i = 0; i < 12; i++)
					{
						ones[i] = 1;
					}
					ActionUtil.fillRange(0, 0, ones);
					slots[1] = ones;
					slots[2] = new int[3];
					for (int i = 0; i < ((int[])slots[2]).length; i++)
					{
						((int[])slots[2])[i] = -1;
					}
					slots[3] = new int[3];
					for (int i = 0; i < ((int[])slots[3]).length; i++)
					{
						((int[])slots[3])[i] = -1;
					}
					// pick three distinct random values for each list
					if (((int[])slots[2])[0] == -1)
					{
						((int[])slots[2])[0] = Context.nextRandom(false) % 6;
						// Only positions 1 and 2 are redrawn; position 0 is fixed. The loop
						// repeats until all three differ, so the list holds three distinct values
						// taken modulo 6. Example: with [0] = 3, drawing 3 and 1 is rejected, and
						// drawing 1 and 4 gives [3, 1, 4].
						do
						{
							((int[])slots[2])[1] = Context.nextRandom(false) % 6;
							((int[])slots[2])[2] = Context.nextRandom(false) % 6;
						}
						while (((int[])slots[2])[0] == ((int[])slots[2])[1]
							|| ((int[])slots[2])[0] == ((int[])slots[2])[2]
							|| ((int[])slots[2])[1] == ((int[])slots[2])[2]);
					}
					if (((int[])slots[3])[0] == -1)
					{
						((int[])slots[3])[0] = Context.nextRandom(false) % 9;
						// Same scheme with modulo 9, filling slots[3].
						do
						{
							((int[])slots[3])[1] = Context.nextRandom(false) % 9;
							((int[])slots[3])[2] = Context.nextRandom(false) % 9;
						}
						while (((int[])slots[3])[0] == ((int[])slots[3])[1]
							|| ((int[])slots[3])[0] == ((int[])slots[3])[2]
							|| ((int[])slots[3])[1] == ((int[])slots[3])[2]);
					}
					// values[1], seeded with -1 above, is overwritten by a further random draw
					// taken modulo 8.
					int pick = Context.nextRandom(false) % 8;
					values[1] = pick;
				}
				break;

			case 174:
				BoardLayout.allocate((short)174, 3, 0, 1, this);
				BoardLayout.allocIndexTable(this);
				break;

			case 177:
				BoardLayout.allocate((short)177, 1, 0, 0, this);
				slots[0] = null;
				slots[0] = new int[4];
				ByteIO.finalizeState(this);
				break;

			case 179:
				BoardLayout.allocate((short)179, 15, 1, 11, this);
				BoardLayout.initDimensions(37, 3211362, this);
				values[4] |= 4;
				ByteIO.pushEvent(27, 0, 0, 
					(GameState)((GameState)
					Context.getRoot().slots[10]).slots[13]);
				break;

			case 180:
				BoardLayout.allocate((short)180, 0, 0, 2, this);
				break;

			case 181:
				BoardLayout.allocate((short)181, 0, 0, 0, this);
				break;

			case 182:
				BoardLayout.allocate((short)182, 1, 0, 3, this);
				slots[0] = null;
				values[1] = 19;
				break;

			case 185:
				{
					BoardLayout.allocate((short)185, 2, 0, 1, this);
					values[0] = 0;
					// The child uses the int-array pair overload, taking slots[1] and slots[4] of
					// the root's slots[10].slots[17] as its tilemap and pool. Both arrays are
					// shared, not copied. slots[17] must be a non-null GameState.
					GameState child = new GameState(
						(int[])((GameState)((GameState)Context.getRoot().slots[10]).slots[17]).slots[1],
						(int[])((GameState)((GameState)Context.getRoot().slots[10]).slots[17]).slots[4]);
					slots[1] = child;
				}
				break;

			case 186:
				BoardLayout.allocate((short)186, 2, 0, 1, this);
				break;

			case 188:
				{
					BoardLayout.allocate((short)188, 2, 0, 0, this);
					Bounds toneBounds_ptr = new Bounds();
					// toneVolume combines the wrapped "a" string with an empty Bounds. Each child
					// combines a numbered Bounds (1 or 2) with it and goes through the private
					// overload. That overload stores a copy of the Bounds, the array from
					// ActionUtil.computeHash(this), and 5 in values[0].
					Bounds toneVolume = new Bounds(Context.combineBounds(
						BoardLayout.wrapString("a").handle, toneBounds_ptr));
					GameState menuResult = new GameState(Context.combineBounds(
						new Bounds(1).handle, toneVolume), 
						ActionUtil.computeHash(this), 5, 121);
					slots[0] = menuResult;
					GameState dialogResult = new GameState(Context.combineBounds(
						new Bounds(2).handle, toneVolume), 
						ActionUtil.computeHash(this), 5, 121);
					slots[1] = dialogResult;
				}
				break;

			case 189:
				BoardLayout.allocate((short)189, 0, 0, 0, this);
				break;

			case 190:
				BoardLayout.allocate((short)190, 2, 0, 0, this);
				break;

			case 191:
				BoardLayout.allocate((short)191, 16, 1, 8, this);
				BoardLayout.initDimensions(38, 3244131, this);
				slots[13] = null;
				slots[11] = null;
				slots[12] = null;
				slots[15] = null;
				values[6] = 0;
				values[4] |= 4;
				break;

			case 192:
				BoardLayout.allocate((short)192, 0, 0, 0, this);
				break;

			case 194:
				BoardLayout.allocate((short)194, 3, 0, 0, this);
				slots[0] = null;
				slots[1] = null;
				break;

			case 195:
				BoardLayout.allocate((short)195, 3, 0, 1, this);
				slots[1] = null;
				slots[2] = null;
				// Both arrays start with every entry null.
				slots[1] = new GameState[9];
				slots[2] = new GameState[4];
				break;

			case 196:
				BoardLayout.allocate((short)196, 0, 0, 0, this);
				break;

			case 198:
				BoardLayout.allocate((short)198, 5, 0, 0, this);
				break;

			case 200:
				{
					BoardLayout.allocate((short)200, 6, 0, 1, this);
					GameState sortCall = new GameState(83);
					slots[4] = sortCall;
					GameState lcTask = new GameState(195);
					slots[5] = lcTask;
					// The GameState(83) child in slots[4] is pointed back at this object only
					// after the 195 child is built and values[0] is set to 0.
					values[0] = 0;
					((GameState)slots[4]).slots[4] = this;
				}
				break;

			case 204:
				BoardLayout.allocate((short)204, 9, 5, 2, this);
				ActionUtil.setRoot(this);
				break;

			case 205:
				BoardLayout.allocate((short)205, 0, 0, 2, this);
				values[1] = -1;
				values[0] = -1;
				break;

			case 207:
				BoardLayout.allocate((short)207, 10, 1, 5, this);
				BoardLayout.initDimensions(36, 3178593, this);
				values[4] |= 1;
				break;

			case 209:
				BoardLayout.allocate((short)209, 1, 0, 3, this);
				slots[0] = null;
				values[1] = 19;
				break;

			case 210:
				BoardLayout.allocate((short)210, 0, 0, 4, this);
				values[3] = 10;
				break;

			case 211:
				{
					BoardLayout.allocate((short)211, 5, 0, 3, this);
					values[1] = 8;
					values[2] = -1;
					values[0] = -1;
					Vector first = new Vector(10);
					slots[3] = first;
					Vector second = new Vector(10);
					slots[4] = second;
					Vector third = new Vector(2);
					slots[2] = third;
				}
				break;

			case 212:
				BoardLayout.allocate((short)212, 0, 0, 0, this);
				break;

			case 213:
				BoardLayout.allocate((short)213, 0, 0, 0, this);
				break;

			case 215:
				BoardLayout.allocate((short)215, 0, 0, 4, this);
				values[3] = 8;
				break;

			case 216:
				BoardLayout.allocate((short)216, 2, 0, 0, this);
				ActionUtil.resetState(this);
				break;

			case 217:
				{
					BoardLayout.allocate((short)217, 8, 0, 1, this);
					Vector vector = new Vector(0, 32);
					slots[7] = vector;
				}
				break;

			case 218:
				BoardLayout.allocate((short)218, 0, 0, 0, this);
				break;

			case 219:
				BoardLayout.allocate((short)219, 0, 0, 0, this);
				break;

			case 220:
				BoardLayout.allocate((short)220, 23, 3, 5, this);
				BoardLayout.initDimensions(35, 3145824, this);
				// Unlike the other fixed-argument branches, values[4] is assigned 4 rather than
				// OR'd, so anything initDimensions left there is replaced.
				values[4] = 4;
				break;

			case 221:
				BoardLayout.allocate((short)221, 0, 0, 0, this);
				break;

			case 222:
				BoardLayout.allocate((short)222, 0, 0, 0, this);
				break;

			case 224:
				{
					BoardLayout.allocate((short)224, 4, 0, 0, this);
					Bounds gameLabel_ext = new Bounds(BoardLayout.wrapString("static"));
					slots[1] = gameLabel_ext;
					Bounds blank_screen = new Bounds(BoardLayout.wrapString("wap"));
					slots[3] = blank_screen;
					Bounds info_scrn = new Bounds(BoardLayout.wrapString("wapstatic"));
					slots[2] = info_scrn;
					new Bounds(BoardLayout.wrapString(""));
					Bounds notice_scrn = new Bounds(BoardLayout.wrapString("NULL"));
					slots[0] = notice_scrn;
				}
				break;

			case 225:
				BoardLayout.allocate((short)225, 0, 0, 0, this);
				break;

			case 228:
				BoardLayout.allocate((short)228, 0, 0, 0, this);
				break;

			case 229:
				BoardLayout.allocate((short)229, 1, 0, 1, this);
				slots[0] = null;
				values[0] = 6;
				// values[0] is 6 while slots[0] has seven entries, all -1, when ByteIO.resetTable
				// sees the object.
				slots[0] = new int[7];
				
				for (int i = 0; i < ((int[])slots[0]).length; i++)
				{
					((int[])slots[0])[i] = -1;
				}
				ByteIO.resetTable(this);
				break;

			case 230:
				BoardLayout.allocate((short)230, 5, 0, 0, this);
				slots[0] = null;
				slots[2] = null;
				slots[3] = null;
				slots[4] = null;
				slots[1] = null;
				// slots[0] has 13 entries and slots[1] to slots[4] have 12 each; every entry is
				// false.
				slots[0] = new boolean[13];
				slots[2] = new boolean[12];
				slots[3] = new boolean[12];
				slots[4] = new boolean[12];
				for (int i = 0; i < ((boolean[])slots[4]).length; i++)
				{
					((boolean[])slots[4])[i] = false;
				}
				slots[1] = new boolean[12];
				for (int i = 0; i < ((boolean[])slots[1]).length; i++)
				{
					((boolean[])slots[1])[i] = false;
				}
				for (int i = 0; i < ((boolean[])slots[0]).length; i++)
				{
					((boolean[])slots[0])[i] = false;
				}
				for (int i = 0; i < ((boolean[])slots[2]).length; i++)
				{
					((boolean[])slots[2])[i] = false;
				}
				for (int i = 0; i < ((boolean[])slots[3]).length; i++)
				{
					((boolean[])slots[3])[i] = false;
				}
				break;

			default:
				// Keys not listed above land here, including keys that other overloads handle.
				BoardLayout.allocate((short)232, 1, 0, 2, this);
				values[0] = 184;
				mode = 31;
				break;
		}
	}

	/**
	 * Overload taking one size or value plus a key. The default branch treats value as a
	 * byte-array length, so a negative value throws NegativeArraySizeException.
	 */
	public GameState(int value, int constructorKey)
	{
		switch (constructorKey)
		{
			case 162:
				BoardLayout.allocate((short)162, 1, 0, 3, this);
				slots[0] = null;
				values[2] = -1;
				// values[2] ends at value - 1, the last valid index of the array built below; for
				// value 3 that is 2.
				values[2] = value - 1;
				GameState entries[] = new GameState[value];
				// Each GameState(177) is fully constructed, which runs ByteIO.finalizeState. The
				// loop below then replaces every entry with null, so slots[0] ends up holding only
				// nulls.
				for (int i = 0; i < value; i++)
				{
					entries[i] = new GameState(177);
				}
				slots[0] = entries;
				for (int i = 0; i < ((GameState[])slots[0]).length; i++)
				{
					((GameState[])slots[0])[i] = null;
				}
				break;

			case 202:
				BoardLayout.allocate((short)202, 6, 0, 4, this);
				values[3] = value;
				break;
			
			case 160:
				BoardLayout.allocate((short)160, 3, 0, 1, this);
				slots[1] = null;
				slots[2] = null;
				slots[0] = null;
				values[0] = value;
				// slots[0] is a GameState array of length value with every entry null. slots[1]
				// and slots[2] are jagged int tables with 2 and 7 null rows.
				slots[0] = new GameState[values[0]];
				for (int i = 0; i < ((GameState[])slots[0]).length; i++)
				{
					((GameState[])slots[0])[i] = null;
				}
				slots[1] = new int[2][];
				for (int i = 0; i < ((int[][])slots[1]).length; i++)
				{
					((int[][])slots[1])[i] = null;
				}
				slots[2] = new int[7][];
				for (int i = 0; i < ((int[][])slots[2]).length; i++)
				{
					((int[][])slots[2])[i] = null;
				}
				break;

			case 40:
				BoardLayout.allocate((short)40, 0, 0, 1, this);
				values[0] = value;
				break;

			case 88:
				BoardLayout.allocate((short)88, 1, 0, 2, this);
				slots[0] = null;
				values[1] = value;
				// In this branch value lands in values[1], not values[0]. slots[0] holds twenty
				// entries, each -1.
				slots[0] = new int[20];
				
				for (int i = 0; i < ((int[])slots[0]).length; i++)
				{
					((int[])slots[0])[i] = -1;
				}
				break;

			default:
				BoardLayout.allocate((short)165, 1, 0, 2, this);
				slots[0] = null;
				values[0] = value;
				// slots[0] is a zeroed byte array of length value, and values[0] records that
				// length.
				slots[0] = new byte[value];
				break;
		}
	}

	/**
	 * Four-int overload: every branch runs initDimensions on the first two arguments and stores
	 * otherX in values[5]. Key 141 also sets flags[1] = 1 and values[4] = 2; the other branches
	 * set values[4] to 1.
	 */
	public GameState(int itemId, int contentState, int otherX, int constructorKey)
	{
		switch (constructorKey)
		{
			case 141:
				BoardLayout.allocate((short)141, 20, 2, 6, this);
				BoardLayout.initDimensions(itemId, contentState, this);
				flags[1] = 1;
				values[4] = 2;
				values[5] = otherX;
				break;

			case 201:
				BoardLayout.allocate((short)201, 11, 1, 7, this);
				BoardLayout.initDimensions(itemId, contentState, this);
				values[5] = otherX;
				values[4] = 1;
				break;

			case 4:
				BoardLayout.allocate((short)4, 10, 1, 7, this);
				BoardLayout.initDimensions(itemId, contentState, this);
				values[5] = otherX;
				values[4] = 1;
				break;

			default:
				BoardLayout.allocate((short)136, 11, 1, 7, this);
				BoardLayout.initDimensions(itemId, contentState, this);
				values[5] = otherX;
				values[4] = 1;
				// OR-ing 1 into a value already equal to 1 leaves values[4] at 1.
				values[4] |= 1;
				break;
		}
	}
	
	/**
	 * Overload taking an int array and a key. Key 79 and the default 84 branch hand the array to
	 * ByteIO.loadBytes. Key 227 keeps the array by reference.
	 */
	public GameState(int[] headerNibble, int constructorCount)
	{
		switch (constructorCount)
		{
			case 79:
				BoardLayout.allocate((short)79, 8, 0, 3, this);
				ByteIO.loadBytes(headerNibble, this);
				break;
			
			case 227:
				BoardLayout.allocate((short)227, 1, 0, 2, this);
				slots[0] = headerNibble;
				values[0] = 0;
				// values[1] copies the array's first element, so an empty array throws
				// ArrayIndexOutOfBoundsException. values[0] starts at 0.
				values[1] = ((int[])slots[0])[0];
				break;

			default:
				BoardLayout.allocate((short)84, 7, 0, 3, this);
				ByteIO.loadBytes(headerNibble, this);
				break;
		}
	}

	/**
	 * Duration overload: allocates code 40 and stores a total number of seconds in values[0],
	 * whatever the key.
	 */
	public GameState(int days, int hours, int minutes, int seconds, int constructorKey)
	{
		BoardLayout.allocate((short)40, 0, 0, 1, this);
		// total in seconds, capped just below 100 days
		int total = hours * 3600 + days * 86400 + minutes * 60 + seconds;
		// Example: 1 day, 2 hours, 3 minutes and 4 seconds give 86400 + 7200 + 180 + 4 = 93784,
		// well under the cap. A total of 100 days or more is clamped to 8639999. A negative total,
		// including one wrapped by int overflow, is not clamped.
		if (total >= 8639999)
		{
			total = 8639999;
		}
		values[0] = total;
	}
	
	/**
	 * Six-int overload: runs initContext with false, then copies arg, value and index into
	 * values[9], values[7] and values[8].
	 */
	public GameState(int opcode, int poppedObject, int arg, int value, int index, int other)
	{
		BoardLayout.allocate((short)25, 22, 3, 10, this);
		Context.initContext(opcode, poppedObject, false, this);
		values[9] = arg;
		values[7] = value;
		// index here is the constructor parameter, which shadows the field, so the index field is
		// not written.
		values[8] = index;
		flags[1] = 0;
	}
	
	/**
	 * Nine-int overload: both branches pass the same eight values to ActionUtil.placeBlock, but in
	 * different orders.
	 */
	public GameState(int itemId, int contentState, int otherX, int otherY, int itemHeight, int reqLevel, int itemOffX, int itemOffY, int constructorCount)
	{
		switch (constructorCount)
		{
			case 87:
				BoardLayout.allocate((short)87, 15, 2, 11, this);
				ActionUtil.placeBlock(itemId, contentState, otherX, otherY, 
					itemHeight, reqLevel, itemOffX, itemOffY, this);
				break;

			default:
				BoardLayout.allocate((short)47, 15, 2, 11, this);
				// Compared with the 87 branch, this one moves itemOffX and itemOffY to the third
				// and fourth positions. otherX, otherY, itemHeight and reqLevel each move two
				// places later.
				ActionUtil.placeBlock(itemId, contentState, itemOffX, itemOffY, 
					otherX, otherY, itemHeight, reqLevel, this);
				break;
		}
	}
	
	/**
	 * Key 82 stores opcode, tag and is_swf directly, with is_swf as 1 or 0 in flags[1]. Any other
	 * key defers to Context.initContext under code 103, the code the two-int overload records for
	 * 25, 103 and 133.
	 */
	public GameState(int opcode, int tag, boolean is_swf, int constructorKey)
	{
		switch (constructorKey)
		{
			case 82:
				BoardLayout.allocate((short)82, 8, 2, 2, this);
				ActionUtil.resetState(this);
				index = -1;
				values[0] = opcode;
				flags[1] = (short)(is_swf ? 1 : 0);
				values[1] = tag;
				break;

			default:
				BoardLayout.allocate((short)103, 21, 3, 7, this);
				Context.initContext(opcode, tag, is_swf, this);	
				break;
		}
	}

	/**
	 * Bounds overload: key 96 builds a path from name and opens a stream on it. Any other key
	 * copies name into slots[1] and calls ActionUtil.loadEntry under code 68.
	 */
	public GameState(Bounds name, int constructorKey)
	{
		switch (constructorKey)
		{
			case 96:
				{
					BoardLayout.allocate((short)96, 3, 0, 5, this);
					slots[0] = new byte[4];
					Bounds path = new Bounds();
					slots[1] = path;
					Bounds target = (Bounds)slots[1];
					// The text appended to slots[1] combines BoardLayout.getString(46) with the
					// combination of name and getString(47).
					Bounds separator = BoardLayout.getString((short)47);
					Bounds joined = Context.combineBounds(name.handle, separator);
					ActionUtil.appendBounds(Context.combineBounds(
						BoardLayout.getString((short)46).handle, joined), target);
					ActionUtil.openStream(0, this);
					// The stream is read back from slots[2] after openStream. When it is null,
					// nothing below runs, and values[1] to values[4] are not set here.
					if ((InputStream)slots[2] != null)
					{
						// values[1] and values[4] are both 4096 while the two header ints are
						// read. values[2] is advanced by 8 afterwards.
						values[1] = 4096;
						values[4] = values[1];
						int first = Context.readInt(this);
						int second = Context.readInt(this);
						values[2] = values[2] + 8;
						// A first value that is zero or greater than second is replaced by second,
						// so afterwards values[3] = values[4] ≤ values[1]. Examples: (100, 400)
						// keeps 100 and 400; (300, 200) gives 200 and 200; (0, 500) gives 500 and
						// 500.
						if (first == 0 || second < first)
						{
							first = second;
						}
						values[4] = first;
						values[1] = second;
						values[3] = first;
						// resetStream(0, this) runs only after the header values are stored.
						BoardLayout.resetStream(0, this);
					}
				}
				break;

			default:
				{
					BoardLayout.allocate((short)68, 3, 0, 1, this);
					slots[2] = null;
					Bounds copy = new Bounds(name);
					slots[1] = copy;
					ActionUtil.loadEntry(this);
				}
				break;
		}
	}

	public GameState(int[] tilemap, int[] pool)
	{
		BoardLayout.allocate((short)154, 3, 0, 2, this);
		slots[0] = null;
		slots[1] = tilemap;
		slots[2] = pool;
		values[0] = -1;
		values[1] = -1;
		slots[0] = new int[12];
		for (int i = 0; i < ((int[])slots[0]).length; i++)
		{
			((int[])slots[0])[i] = -1;
		}
	}
	
	/**
	 * Grid overload: keeps tilemap by reference in slots[4], records its dimensions, and builds
	 * five 12 by 12 tables filled with -1. It then links neighbouring cells through
	 * ActionUtil.connectCells and finally folds the secondary byte tables into the primary ones.
	 */
	public GameState(int[] tilemap, int maskHeight, int maskWidth, int maskRows)
	{
		BoardLayout.allocate((short)175, 6, 0, 4, this);
		slots[4] = null;
		slots[5] = (int[][])null;
		slots[0] = (byte[][])null;
		slots[1] = (byte[][])null;
		slots[2] = (byte[][])null;
		slots[3] = (byte[][])null;
		slots[4] = tilemap;
		// values[2] is the multiplier per cell in the tilemap index formula below, values[3] the
		// width and values[0] the row count. values[1] starts at -1.
		values[2] = maskHeight;
		values[0] = maskRows;
		values[3] = maskWidth;
		values[1] = -1;
		// The tables are always 12 by 12, whatever maskWidth and maskRows are.
		slots[5] = new int[12][12];
		for (int r = 0; r < ((int[][])slots[5]).length; r++)
		{
			for (int c = 0; c < ((int[][])slots[5])[r].length; c++)
			{
				((int[][])slots[5])[r][c] = -1;
			}
		}
		slots[0] = new byte[12][12];
		for (int r = 0; r < ((byte[][])slots[0]).length; r++)
		{
			for (int c = 0; c < ((byte[][])slots[0])[r].length; c++)
			{
				((byte[][])slots[0])[r][c] = -1;
			}
		}
		slots[1] = new byte[12][12];
		for (int r = 0; r < ((byte[][])slots[1]).length; r++)
		{
			for (int c = 0; c < ((byte[][])slots[1])[r].length; c++)
			{
				((byte[][])slots[1])[r][c] = -1;
			}
		}
		slots[2] = new byte[12][12];
		for (int r = 0; r < ((byte[][])slots[2]).length; r++)
		{
			for (int c = 0; c < ((byte[][])slots[2])[r].length; c++)
			{
				((byte[][])slots[2])[r][c] = -1;
			}
		}
		slots[3] = new byte[12][12];
		for (int r = 0; r < ((byte[][])slots[3]).length; r++)
		{
			for (int c = 0; c < ((byte[][])slots[3])[r].length; c++)
			{
				((byte[][])slots[3])[r][c] = -1;
			}
		}
		// Both loops stop one short of the last column and row, so the c + 1 and r + 1 neighbours
		// stay inside the width and row count. The last column and row are reached only as
		// neighbours, and a width or row count of 1 or less skips the loops entirely.
		for (int c = 0; c < values[3] - 1; c++)
		{
			for (int r = 0; r < values[0] - 1; r++)
			{
				if (BoardLayout.hasGridValue(c, r, this))
				{
					// This first pass tests both cells with BoardLayout.hasGridValue. A link also
					// needs ByteIO.isBlocked to be false and a cost above -1 at both cells.
					if (BoardLayout.hasGridValue(c + 1, r, this)
						&& !ByteIO.isBlocked(c, r, c + 1, r, this)
						&& ByteIO.getCost(c + 1, r, this) > -1
						&& ByteIO.getCost(c, r, this) > -1)
					{
						ActionUtil.connectCells(c, r, c + 1, r, this);
					}
					if (BoardLayout.hasGridValue(c, r + 1, this)
						&& !ByteIO.isBlocked(c, r, c, r + 1, this)
						&& ByteIO.getCost(c, r + 1, this) > -1
						&& ByteIO.getCost(c, r, this) > -1)
					{
						// This vertical link passes the cell at row r + 1 first and (c, r) second,
						// the reverse of the isOpen-based vertical link below.
						ActionUtil.connectCells(c, r + 1, c, r, this);
					}
				}
				// The range checks always hold inside these loops. The test reads the second entry
				// of the cell's record in tilemap. Example: stride 3, width 10, c = 4 and r = 2
				// give index 3 * (2 * 10 + 4) + 1 = 73.
				boolean blend
					 = (r >= 0) && (r < values[0]) 
					&& (c >= 0) && (c < values[3])
					&& (((int[])slots[4])[values[2] * (r * values[3] + c) + 1] == 2);
				if (blend)
				{
					int cost = ByteIO.getCost(c, r, this);
					// Each matching cell overwrites values[1]. It ends with the cost of the last
					// match in column-by-column scan order, or -1 if no cell matched.
					values[1] = cost;
				}
				// This second pass repeats the linking with ByteIO.isOpen in place of
				// hasGridValue. A horizontal pair that passes both tests is passed to connectCells
				// twice.
				if (ByteIO.isOpen(c, r, this) && ByteIO.isOpen(c + 1, r, this)
					&& !ByteIO.isBlocked(c, r, c + 1, r, this)
					&& ByteIO.getCost(c + 1, r, this) > -1
					&& ByteIO.getCost(c, r, this) > -1)
				{
					ActionUtil.connectCells(c, r, c + 1, r, this);
				}
				if (ByteIO.isOpen(c, r, this) && ByteIO.isOpen(c, r + 1, this)
					&& !ByteIO.isBlocked(c, r, c, r + 1, this)
					&& ByteIO.getCost(c, r + 1, this) > -1
					&& ByteIO.getCost(c, r, this) > -1)
				{
					ActionUtil.connectCells(c, r, c, r + 1, this);
				}
			}
		}
		// average the alternative values into the main tables
		for (int i = 0; i < 12; i++)
		{
			((int[][])slots[5])[i][i] = 0;
			// The diagonal entry of slots[5] for row i has just been set to 0, before the byte
			// tables for that row are merged.
			for (int j = 0; j < 12; j++)
			{
				// Entries of slots[2] still at -1 are skipped, leaving slots[0] as it was.
				// Otherwise the two values are averaged with integer division, which truncates
				// toward zero. Example: 5 and 8 give 6; 5 with an untouched -1 gives (5 - 1) / 2 =
				// 2.
				if (((byte[][])slots[2])[i][j] != -1)
				{
					((byte[][])slots[0])[i][j]
						 = (byte)((((byte[][])slots[2])[i][j]
							 + ((byte[][])slots[0])[i][j]) / 2);
				}
				// The same rule folds slots[3] into slots[1].
				if (((byte[][])slots[3])[i][j] != -1)
				{
					((byte[][])slots[1])[i][j]
						 = (byte)((((byte[][])slots[3])[i][j]
							 + ((byte[][])slots[1])[i][j]) / 2);
				}
			}
		}
	}
	
	public GameState(Bounds gameTitle, Bounds useForScore)
	{
		BoardLayout.allocate((short)208, 2, 0, 1, this);
		BoardLayout.initNames(gameTitle, useForScore, false, this);
	}

	public GameState(int[][] table, int size)
	{
		BoardLayout.allocate((short)94, 3, 0, 2, this);
		slots[2] = (int[][])null;
		slots[0] = null;
		slots[1] = null;
		slots[2] = table;
		values[1] = size;
		values[0] = -1;
		// Both work arrays take their length from size, so a negative size throws
		// NegativeArraySizeException. table is kept by reference in slots[2] before
		// ByteIO.finalizeState runs.
		slots[0] = new int[values[1]];
		slots[1] = new int[values[1]];
		ByteIO.finalizeState(this);
	}
	
	public GameState(Bounds gameTitle, byte mlet, int curXIndex)
	{
		BoardLayout.allocate((short)30, 3, 0, 4, this);
		BoardLayout.loadRecord(gameTitle, mlet, curXIndex, true, this);
	}
	
	/**
	 * slots[1], slots[2] and slots[3] receive copies of trackColor, keysLayoutModel and
	 * notesTextColor. slots[4] receives the first three button layouts, and slots[0] holds
	 * patt_style by reference.
	 */
	public GameState(Bounds trackColor, Bounds bkg, Bounds notesTextColor, Bounds textColor, short[] buttonLayouts, Bounds keysLayoutModel, GameState patt_style, int css)
	{
		BoardLayout.allocate((short)54, 5, 0, 0, this);
		Bounds maskHeight = new Bounds(trackColor);
		slots[1] = maskHeight;
		new Bounds(bkg);
		Bounds notesLayoutModel = new Bounds(keysLayoutModel);
		slots[2] = notesLayoutModel;
		new Bounds(textColor);
		Bounds keysTextColor = new Bounds(notesTextColor);
		slots[3] = keysTextColor;
		// Only the first three entries of buttonLayouts are copied, so the array needs at least
		// three; a shorter one throws ArrayIndexOutOfBoundsException.
		short[] layouts = new short[3];
		layouts[0] = buttonLayouts[0];
		layouts[1] = buttonLayouts[1];
		layouts[2] = buttonLayouts[2];
		slots[4] = layouts;
		slots[0] = patt_style;
	}
	
	/**
	 * Two-GameState overload keyed by leftColor: 106 and 130 store the pair as given, and 50
	 * stores it in swapped positions along with two timers. The remaining branches hand the pair
	 * to BoardLayout.pushItem or ByteIO.assignPair.
	 */
	public GameState(GameState keysColor, GameState notesColor, int leftColor)
	{
		switch (leftColor)
		{
			case 106:
				BoardLayout.allocate((short)106, 2, 0, 0, this);
				slots[0] = keysColor;
				slots[1] = notesColor;
				break;

			case 151:
				BoardLayout.allocate((short)151, 35, 2, 7, this);
				BoardLayout.pushItem(keysColor, notesColor, this);
				// These clears run after pushItem, so they replace anything it placed in slots 19,
				// 23, 24, 27, 33 or in values[6].
				slots[19] = null;
				slots[23] = null;
				slots[33] = null;
				slots[27] = null;
				slots[24] = null;
				values[6] = -1;
				break;
				
			case 130:
				BoardLayout.allocate((short)130, 2, 0, 0, this);
				slots[0] = keysColor;
				slots[1] = notesColor;
				break;

			case 45:
				BoardLayout.allocate((short)45, 28, 5, 7, this);
				ByteIO.assignPair(keysColor, notesColor, this);
				flags[4] = 1;
				flags[3] = 0;
				break;

			case 50:
				{
					BoardLayout.allocate((short)50, 5, 0, 1, this);
					slots[4] = null;
					slots[1] = keysColor;
					slots[0] = notesColor;
					// Each timer comes from the two-int overload with key 40 and value 0, so its
					// values[0] starts at 0.
					GameState firstTimer = new GameState(0, 40);
					slots[2] = firstTimer;
					GameState secondTimer = new GameState(0, 40);
					slots[3] = secondTimer;
					slots[4] = new int[8];
					// buildRoutes runs last, after slots[0] to slots[4] are all filled.
					ActionUtil.buildRoutes(this);
				}
				break;

			case 183:
				BoardLayout.allocate((short)183, 28, 4, 7, this);
				ByteIO.assignPair(keysColor, notesColor, this);
				break;

			default:
				BoardLayout.allocate((short)46, 13, 2, 5, this);
				BoardLayout.pushItem(keysColor, notesColor, this);
				break;
		}
	}
	
	public GameState(GameState patlColor, int partsLayout, int partsGap)
	{
		BoardLayout.allocate((short)77, 21, 4, 11, this);
		slots[0] = patlColor;
		slots[20] = null;
		values[1] = partsLayout;
		values[7] = partsGap;
		values[5] = 0;
		slots[3] = patlColor;
		values[0] = -1;
		values[3] = 0;
	}
	
	/**
	 * Nine-argument overload: both branches link five of the nodes through ActionUtil.linkNodes,
	 * store keysCurrentX and keysOffsetX, and push an event to the root's slots[10].slots[13].
	 * They then call BoardLayout.setState on slots[2], which this constructor never writes itself.
	 */
	public GameState(GameState keysColor, GameState notesColor, GameState keysLayoutModel, GameState keysTextColor, GameState keysCurrentX, GameState keysOffsetX, GameState keysMarginX, GameState keysData, int leftColor)
	{
		switch (leftColor)
		{
			case 37:
				BoardLayout.allocate((short)37, 7, 0, 2, this);
				ActionUtil.linkNodes(keysColor, notesColor, keysLayoutModel, keysTextColor, 
					keysMarginX, this);
				slots[6] = keysCurrentX;
				slots[5] = keysOffsetX;
				ByteIO.pushEvent(3, 0, 0, 
					(GameState)((GameState)
					Context.getRoot().slots[10]).slots[13]);
				BoardLayout.setState(4, (GameState)slots[2]);
				break;

			default:
				BoardLayout.allocate((short)34, 8, 0, 2, this);
				ActionUtil.linkNodes(keysColor, notesColor, keysLayoutModel, keysTextColor, 
					keysMarginX, this);
				slots[6] = keysCurrentX;
				slots[5] = keysOffsetX;
				slots[7] = keysData;
				ByteIO.pushEvent(12, 0, 0, 
					(GameState)((GameState)
					Context.getRoot().slots[10]).slots[13]);
				ActionUtil.validateNode((GameState)slots[6]);
				// validateNode runs on keysCurrentX first. The state given to setState is 4 when
				// ByteIO.isReady reports keysData ready, and 1 otherwise.
				if (ByteIO.isReady((GameState)slots[7]))
					BoardLayout.setState(4, (GameState)slots[2]);
				else
					BoardLayout.setState(1, (GameState)slots[2]);
				break;
		}
	}

	/**
	 * Parent overload: most branches keep parent in slots[0]. Branch 15 keeps it in slots[2] and
	 * branch 133 in slots[22].
	 */
	public GameState(GameState parent, int type)
	{
		switch (type)
		{
			case 3:
				BoardLayout.allocate((short)3, 5, 0, 0, this);
				slots[0] = parent;
				slots[4] = null;
				slots[3] = null;
				break;

			case 15:
				BoardLayout.allocate((short)15, 3, 0, 0, this);
				slots[2] = parent;
				break;

			case 22:
				BoardLayout.allocate((short)22, 5, 0, 0, this);
				slots[0] = parent;
				slots[4] = null;
				slots[3] = null;
				break;

			case 43:
				BoardLayout.allocate((short)43, 9, 0, 1, this);
				slots[0] = parent;
				values[0] = 10;
				break;

			case 44:
				BoardLayout.allocate((short)44, 5, 0, 1, this);
				slots[0] = parent;
				slots[3] = null;
				values[0] = 0;
				break;

			case 51:
				BoardLayout.allocate((short)51, 8, 0, 4, this);
				slots[0] = parent;
				values[1] = -1;
				values[2] = -1;
				values[0] = 0;
				break;

			case 62:
				BoardLayout.allocate((short)62, 4, 0, 3, this);
				slots[0] = parent;
				slots[3] = null;
				values[1] = 2;
				status = 1;
				values[2] = 4;
				slots[3] = new boolean[3];
				for (int i = 0; i < ((boolean[])slots[3]).length; i++)
				{
					((boolean[])slots[3])[i] = false;
				}
				break;

			case 69:
				BoardLayout.allocate((short)69, 4, 0, 2, this);
				slots[0] = parent;
				break;

			case 81:
				BoardLayout.allocate((short)81, 5, 0, 2, this);
				slots[0] = parent;
				values[1] = 0;
				break;

			case 133:
				BoardLayout.allocate((short)133, 23, 3, 7, this);
				// Branch 133 runs initContext with fixed arguments before storing parent, then ORs
				// 2 into values[4].
				Context.initContext(29, 2883672, false, this);
				slots[22] = parent;
				values[4] |= 2;
				break;

			case 140:
				BoardLayout.allocate((short)140, 8, 0, 1, this);
				slots[0] = parent;
				slots[7] = null;
				slots[6] = null;
				values[0] = 0;
				break;

			case 161:
				BoardLayout.allocate((short)161, 24, 6, 4, this);
				slots[0] = parent;
				values[3] = 0;
				values[0] = 0;
				values[2] = 0;
				break;

			case 170:
				BoardLayout.allocate((short)170, 9, 0, 1, this);
				slots[0] = parent;
				slots[7] = null;
				values[0] = 0;
				mode = 1;
				status = 1;
				option = 1;
				break;

			case 193:
				BoardLayout.allocate((short)193, 6, 0, 0, this);
				slots[0] = parent;
				slots[4] = null;
				slots[5] = null;
				status = 1;
				break;

			case 226:
				BoardLayout.allocate((short)226, 5, 0, 2, this);
				slots[0] = parent;
				values[1] = 0;
				break;

			default:
				BoardLayout.allocate((short)70, 3, 0, 0, this);
				slots[0] = parent;
				break;
		}
	}
	
	/**
	 * Reached only from the 188 branch. Keeps a copy of trackColor in slots[1], the notesState
	 * array by reference in slots[0], and notesLayoutModel in values[0].
	 */
	private GameState(Bounds trackColor, GameState[] notesState, int notesLayoutModel, int css)
	{
		BoardLayout.allocate((short)121, 2, 0, 2, this);
		slots[0] = null;
		Bounds bigFont = new Bounds(trackColor);
		slots[1] = bigFont;
		values[0] = notesLayoutModel;
		slots[0] = notesState;
	}

	/**
	 * Eight-argument overload: key 74 follows the pattern of the 37 branch above but ends with
	 * setState 9. The default passes keysOffsetX to linkNodes and stores keysMarginX in slots[5],
	 * the reverse of key 74.
	 */
	public GameState(GameState keysColor, GameState notesColor, GameState keysLayoutModel, GameState keysTextColor, GameState keysCurrentX, GameState keysOffsetX, GameState keysMarginX, int constructorKey)
	{
		switch (constructorKey)
		{
			case 74:
				BoardLayout.allocate((short)74, 7, 0, 2, this);
				ActionUtil.linkNodes(keysColor, notesColor, keysLayoutModel, keysTextColor, 
					keysMarginX, this);
				slots[6] = keysCurrentX;
				slots[5] = keysOffsetX;
				ByteIO.pushEvent(30, 0, 0, 
					(GameState)((GameState)
					Context.getRoot().slots[10]).slots[13]);
				BoardLayout.setState(9, (GameState)slots[2]);
				break;

			default:
				{
					BoardLayout.allocate((short)17, 8, 0, 2, this);
					ActionUtil.linkNodes(keysColor, notesColor, keysLayoutModel, keysTextColor, 
						keysOffsetX, this);
					slots[7] = null;
					slots[6] = keysCurrentX;
					slots[5] = keysMarginX;
					GameState target 
						= (GameState)((GameState)Context.getRoot().slots[10]).slots[13];
					ByteIO.pushEvent(7, 
						Context.getSlotRole(Context.getSlotValue((GameState)((GameState)
							Context.getRoot().slots[10]).slots[13])), 0, target);
					// slots[7] takes three ints from BoardLayout.getIntAt for positions 0 to 2 of
					// the root target's slot value, read after the event has been pushed.
					slots[7] = new int[3];
					for (int i = 0; i < 3; i++)
					{
						((int[])slots[7])[i] = BoardLayout.getIntAt(i, 
							Context.getSlotValue((GameState)((GameState)
							Context.getRoot().slots[10]).slots[13]));
					}
					BoardLayout.setState(8, (GameState)slots[2]);
				}
				break;
		}
	}
	
	/**
	 * Six-argument overload: every branch links the five nodes first. Branches 13, 223 and 150
	 * then push an event to the root's slots[10].slots[13] and set a state on slots[2]; the
	 * default stops after linking.
	 */
	public GameState(GameState keysColor, GameState notesColor, GameState keysLayoutModel, GameState keysTextColor, GameState keysOffsetX, int constructorKey)
	{
		switch (constructorKey)
		{
			case 13:
				{
					BoardLayout.allocate((short)13, 5, 0, 2, this);
					ActionUtil.linkNodes(keysColor, notesColor, keysLayoutModel, keysTextColor,
						keysOffsetX, this);
					BoardLayout.setState(3, (GameState)slots[2]);
					GameState target 
						= (GameState)((GameState)Context.getRoot().slots[10]).slots[13];
					// Unlike 223 and 150, branch 13 sets its state before pushing. It sends a
					// weight scaled by ByteIO.scaleWeight as the event's second argument.
					ByteIO.pushEvent(23, 
						ByteIO.scaleWeight(ActionUtil.getWeight((GameState)((GameState)
						Context.getRoot().slots[10]).slots[13])), 0, target);
				}
				break;

			case 223:
				{
					BoardLayout.allocate((short)223, 8, 0, 2, this);
					ActionUtil.linkNodes(keysColor, notesColor, keysLayoutModel, keysTextColor, 
						keysOffsetX, this);
					ByteIO.pushEvent(15, 0, 0, 
						(GameState)((GameState)
						Context.getRoot().slots[10]).slots[13]);
					BoardLayout.setState(5, (GameState)slots[2]);
					// Creates a slot for 3145824, the same number the 220 branch passes to
					// initDimensions. The two children are then found under its slots[0] by keys
					// 24 and 23, so slots[5] must hold a GameState whose slots[0] is a GameState.
					GameState created = Context.createSlot(3145824);
					slots[5] = created;
					GameState firstChild = (GameState)Context.findChild(24, 
						(GameState)((GameState)slots[5]).slots[0]);
					slots[6] = firstChild;
					GameState secondChild = (GameState)Context.findChild(23, 
						(GameState)((GameState)slots[5]).slots[0]);
					slots[7] = secondChild;
				}
				break;
			
			case 150:
				{
					BoardLayout.allocate((short)150, 5, 0, 2, this);
					ActionUtil.linkNodes(keysColor, notesColor, keysLayoutModel, keysTextColor, 
						keysOffsetX, this);
					GameState target 
						= (GameState)((GameState)Context.getRoot().slots[10]).slots[13];
					ByteIO.pushEvent(29, 
						Context.getSlotRole(Context.getSlotValue((GameState)((GameState)
						Context.getRoot().slots[10]).slots[13])), 0, target);
					BoardLayout.setState(5, (GameState)slots[2]);
				}
				break;
				
			default:
				BoardLayout.allocate((short)142, 5, 0, 2, this);
				ActionUtil.linkNodes(keysColor, notesColor, keysLayoutModel, keysTextColor, 
					keysOffsetX, this);
				break;
		}
	}
}
