/*
 * Static routines that act on GameObject nodes. Each method reads or writes numbered entries of a
 * node's slots, ints and flags, usually after switching on its extra kind code, and hands the rest
 * to GameCore, GameUtil and Utils. The main paths are: reading values and shared object graphs
 * from a stream (readInt, readObject, readHeaderInto); the per-tick dispatcher handleEventKind
 * with its key-frame, slide, scroll and screen-swap steps; text wrapping in layoutText;
 * dirty-rectangle merging in setSize; media prefetch in pollPlayer; and per-kind teardown in
 * releaseNode. Shared static state includes gameState, activeMenu, rootMenu, the cached locale,
 * the stateTable parent links and the tileCounts buffer. Guarded sections open with
 * Utils.enterCritical and close with GameUtil.decrementBusy.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Engine {

	public static boolean soundOn = true;
	public static Dialog dialog;
	public static clue camera;
	public static clue pending;
	/**
	 * Shared eight-entry buffer used by the kind-117 key-frame step in handleEventKind. Entries 0
	 * to 3 receive the frame at the current key and entries 4 to 7 the frame at the following key,
	 * so its contents only matter during one such call.
	 */
	public static int[] tileCounts = new int[8];
	public static int[] scratch = new int[2];

	public static short[] tierSteps = { 7, 28, 31, 38, 1 };

	/**
	 * Supplies the bounds that every menu built by initMenu takes.
	 */
	public static GameObject rootMenu;
	/**
	 * Menu that setCurrentIndex routes selections to through handleSelect.
	 */
	public static GameObject activeMenu;
	public static Object lock = new Object();
	/**
	 * Shared holder. initMenu puts the newest menu in slots[0] and lazily fills slots[2]. getRoot
	 * lazily creates the media pool in slots[4], whose level handleSelect also adjusts.
	 * releaseNode removes kind-101 nodes from the Vector in slots[7].
	 */
	public static GameObject gameState;
	/**
	 * Parent link for each state index, filled once by the static block below; isDescendant
	 * follows it upward.
	 */
	public static short[] stateTable;

	/**
	 * Cached result of getLocale; 0 means not yet resolved, and any other value is returned
	 * without recomputing.
	 */
	public static short locale = 0;
	public static boolean running = true;
	public static int stage = 1;

	static {
		// parent index of each state, -1 for a root
		short[] table = new short[179];
		// Every chain of links in this table ends at -1 without repeating an index, so
		// isDescendant always stops for indices 0 to 178. For example, 9 leads to 148, then 36,
		// 14, 96, 72 and -1.
		table[0] = -1;
		table[1] = -1;
		table[2] = -1;
		table[3] = -1;
		table[4] = -1;
		table[5] = -1;
		table[6] = -1;
		table[7] = 131;
		table[8] = -1;
		table[9] = 148;
		table[10] = -1;
		table[11] = -1;
		table[12] = -1;
		table[13] = 14;
		table[14] = 96;
		table[15] = 136;
		table[16] = 176;
		table[17] = -1;
		table[18] = 36;
		table[19] = -1;
		table[20] = 175;
		table[21] = 78;
		table[22] = 140;
		table[23] = -1;
		table[24] = 78;
		table[25] = -1;
		table[26] = 96;
		table[27] = -1;
		table[28] = 70;
		table[29] = -1;
		table[30] = 96;
		table[31] = 14;
		table[32] = -1;
		table[33] = -1;
		table[34] = 97;
		table[35] = -1;
		table[36] = 14;
		table[37] = -1;
		table[38] = -1;
		table[39] = -1;
		table[40] = -1;
		table[41] = 70;
		table[42] = -1;
		table[43] = -1;
		table[44] = 72;
		table[45] = 175;
		table[46] = -1;
		table[47] = -1;
		table[48] = -1;
		table[49] = -1;
		table[50] = 24;
		table[51] = -1;
		table[52] = -1;
		table[53] = 175;
		table[54] = 136;
		table[55] = -1;
		table[56] = -1;
		table[57] = -1;
		table[58] = -1;
		table[59] = 140;
		table[60] = -1;
		table[61] = -1;
		table[62] = 31;
		table[63] = -1;
		table[64] = 175;
		table[65] = 136;
		table[66] = -1;
		table[67] = 14;
		table[68] = -1;
		table[69] = 36;
		table[70] = -1;
		table[71] = -1;
		table[72] = -1;
		table[73] = 64;
		table[74] = 70;
		table[75] = -1;
		table[76] = -1;
		table[77] = 78;
		table[78] = 36;
		table[79] = -1;
		table[80] = -1;
		table[81] = -1;
		table[82] = -1;
		table[83] = -1;
		table[84] = -1;
		table[85] = 9;
		table[86] = -1;
		table[87] = -1;
		table[88] = -1;
		table[89] = -1;
		table[90] = 73;
		table[91] = 14;
		table[92] = 96;
		table[93] = 51;
		table[94] = -1;
		table[95] = -1;
		table[96] = 72;
		table[97] = -1;
		table[98] = 70;
		table[99] = -1;
		table[100] = 36;
		table[101] = -1;
		table[102] = -1;
		table[103] = 172;
		table[104] = -1;
		table[105] = 24;
		table[106] = 175;
		table[107] = 175;
		table[108] = 152;
		table[109] = 176;
		table[110] = 175;
		table[111] = -1;
		table[112] = 136;
		table[113] = 26;
		table[114] = -1;
		table[115] = -1;
		table[116] = -1;
		table[117] = 160;
		table[118] = -1;
		table[119] = 176;
		table[120] = -1;
		table[121] = 14;
		table[122] = 169;
		table[123] = 67;
		table[124] = 145;
		table[125] = -1;
		table[126] = -1;
		table[127] = 85;
		table[128] = -1;
		table[129] = -1;
		table[130] = 64;
		table[131] = -1;
		table[132] = -1;
		table[133] = 175;
		table[134] = 11;
		table[135] = -1;
		table[136] = 148;
		table[137] = -1;
		table[138] = 136;
		table[139] = 14;
		table[140] = 36;
		table[141] = 136;
		table[142] = 136;
		table[143] = -1;
		table[144] = -1;
		table[145] = 9;
		table[146] = -1;
		table[147] = -1;
		table[148] = 36;
		table[149] = -1;
		table[150] = -1;
		table[151] = -1;
		table[152] = -1;
		table[153] = 176;
		table[154] = -1;
		table[155] = -1;
		table[156] = -1;
		table[157] = -1;
		table[158] = 131;
		table[159] = -1;
		table[160] = 72;
		table[161] = 136;
		table[162] = -1;
		table[163] = 51;
		table[164] = 175;
		table[165] = -1;
		table[166] = -1;
		table[167] = 175;
		table[168] = -1;
		table[169] = -1;
		table[170] = -1;
		table[171] = -1;
		table[172] = 166;
		table[173] = 70;
		table[174] = -1;
		table[175] = 72;
		table[176] = 72;
		table[177] = -1;
		table[178] = -1;
		stateTable = table;
	}

	/**
	 * Creates two kind-92 boxes for one grid slot, both children of slots[10]. The slots[6] box
	 * starts at the cell corner and spans columns left to right and rows top to bottom, plus one
	 * extra w (GameCore.getWidthValue). The slots[7] box is shifted by w and shrunk by w. With
	 * cell width 20, w 2 and columns 1 to 2, the slots[6] box has x = 20 + index and width 42,
	 * while the slots[7] box has x = 22 + index and width 38. So the inner box sits w inside the
	 * outer one on every side.
	 */
	private static void buildTile(int slot, int left, int top, int right,
			int bottom, GameObject e) {
		((GameObject[]) e.slots[6])[slot] = new GameObject(92);
		Utils.setParent((GameObject) e.slots[10],
				((GameObject[]) e.slots[6])[slot]);
		GameUtil.setBounds(
				(short) (left * Utils.getCellWidth(e) + e.index),
				(short) (top * GameUtil.getHeightLevel(e) + e.level),
				((GameObject[]) e.slots[6])[slot]);
		GameCore.setSize(
				(short) (Utils.getCellWidth(e) * (right - left + 1) + GameCore
						.getWidthValue(e)),
				(short) (GameUtil.getHeightLevel(e) * (bottom - top + 1) + GameCore
						.getWidthValue(e)),
				((GameObject[]) e.slots[6])[slot]);

		((GameObject[]) e.slots[7])[slot] = new GameObject(92);
		Utils.setParent((GameObject) e.slots[10],
				((GameObject[]) e.slots[7])[slot]);
		GameUtil.setBounds(
				(short) (left * Utils.getCellWidth(e) + e.index + GameCore
						.getWidthValue(e)),
				(short) (top * GameUtil.getHeightLevel(e) + e.level + GameCore
						.getWidthValue(e)),
				((GameObject[]) e.slots[7])[slot]);
		GameCore.setSize(
				(short) (Utils.getCellWidth(e) * (right - left + 1) - GameCore
						.getWidthValue(e)),
				(short) (GameUtil.getHeightLevel(e) * (bottom - top + 1) - GameCore
						.getWidthValue(e)),
				((GameObject[]) e.slots[7])[slot]);
	}

	/**
	 * For kind 106 only ints[0] changes, and slots[2] is shown exactly when the value is non-zero.
	 * Other kinds keep their current mode in ints[3]: the old mode is undone first, then the new
	 * one is applied, and ints[3] is written last.
	 */
	public static void setMode(int value, GameObject e) {
		switch (e.extra) {
		case 106:
			e.ints[0] = value;

			if (e.ints[0] == 0)
				Utils.setEnabled(false, ((GameObject) e.slots[2]));
			else
				Utils.setEnabled(true, ((GameObject) e.slots[2]));
			return;
		default:
			break;
		}

		// Undoing mode 0 shows slots[2] again. It also moves the slots[7] node back to the head of
		// its parent's child list (head in slots[3], tail in slots[2], next link in slots[0]) when
		// that list holds more than one entry. Undoing mode 1 clears the flag.
		if (e.ints[3] != value) {
			switch (e.ints[3]) {
			case 0: {
				Utils.setEnabled(true, ((GameObject) e.slots[2]));
				GameObject scroll = (GameObject) e.slots[7];
				GameObject scrollInner = (GameObject) scroll.slots[1];
				if ((GameObject) scrollInner.slots[2] != (GameObject) scrollInner.slots[3]) {
					unlinkNode(scroll, scrollInner);
					scroll.slots[0] = (GameObject) scrollInner.slots[3];
					scrollInner.slots[3] = scroll;
				}
				GameCore.updateLayout(scroll);
				break;
			}
			case 1:
				GameUtil.setFlag(false, e);
				break;
			}
		}

		switch (value) {
		case 0:
			Utils.setEnabled(false, ((GameObject) e.slots[2]));
			GameUtil.resetSlot((GameObject) e.slots[7]);
			break;
		// Case 1 has no break, so it sets the flag and then also puts the slots[4] child into mode
		// 0, as case 2 does. Case 3 puts that child into mode 1 instead.
		case 1:
			GameUtil.setFlag(true, e);
		case 2:
			setMode(0, ((GameObject) e.slots[4]));
			break;
		case 3:
			setMode(1, ((GameObject) e.slots[4]));
			break;
		}

		e.ints[3] = value;
	}

	/**
	 * Tears down what initPanel and buildTile built. The slots[4] holder goes through releaseNode,
	 * every box in the twelve-entry slots[6] and slots[7] arrays is detached and cleared, then the
	 * slots[8] entries, slots[2] and finally slots[1]. Only slots[7] is checked for null, so
	 * slots[6] and slots[8] must hold arrays of at least twelve entries when this runs.
	 */
	private static void releaseAll(GameObject e) {

		Utils.clearNode(e);
		releaseNode(((GameObject) e.slots[4]));
		e.slots[4] = null;
		for (int i = 0; i < 12; i++) {
			if (((GameObject[]) e.slots[7]) != null
					&& ((GameObject[]) e.slots[7])[i] != null) {
				Utils.setParent(((GameObject) null),
						((GameObject[]) e.slots[7])[i]);
				((GameObject[]) e.slots[7])[i] = null;
			}
			if (((GameObject[]) e.slots[6])[i] != null) {
				Utils.setParent(((GameObject) null),
						((GameObject[]) e.slots[6])[i]);
				((GameObject[]) e.slots[6])[i] = null;
			}
		}
		e.slots[6] = null;
		e.slots[7] = null;
		for (int i = 0; i < 12; i++) {
			if (((GameObject[]) e.slots[8])[i] != null) {
				Utils.setParent(((GameObject) null),
						((GameObject[]) e.slots[8])[i]);
				((GameObject[]) e.slots[8])[i] = null;
			}
		}
		if ((GameObject) e.slots[2] != null) {
			Utils.setParent(((GameObject) null),
					((GameObject) e.slots[2]));
			e.slots[2] = null;
		}
		GameUtil.releaseNode(((GameObject) e.slots[1]));
	}

	/**
	 * Tracks one held value per menu in ints[1], where 0 means none. It turns calls into -120,
	 * -119 and -121 messages to the slots[4] target, which handleMessage interprets: a call with
	 * left false presses, a call with left true releases. Codes 24 and 25 skip all of this; on a
	 * press only, they raise or lower the level of gameState.slots[4] by 51. A value of 0 is
	 * rejected with false.
	 */
	public static boolean handleSelect(int value, boolean left, GameObject e) {
		if (value == 0)
			return false;
		if (value == 24 || value == 25) {
			if (!left) {
				GameObject target = (GameObject) gameState.slots[4];
				GameUtil.setLevel(
						(short) (target.mode + ((value == 24) ? 51 : -51)),
						target);
			}
			return true;
		}
		int code = Utils.mapCodeOf(value, e);
		int oldK = e.ints[1];
		GameObject menu = (GameObject) e.slots[4];

		// With left true, the held value is cleared and -121 is sent only when it matches value. A
		// different value instead releases the held one, but only when flags[3] is set.
		if (left) {
			if (oldK == value) {
				e.ints[1] = 0;
				Utils.sendMessage(menu, -121, code, menu);
			} else if (e.flags[3] != 0) {
				handleSelect(oldK, true, e);
			}
		} else {
			// A press while another value is held releases that one first; the new value is then
			// pressed only when flags[3] is 0. For example, with 5 held and flags[3] at 0,
			// pressing 7 sends -121 for 5, then -120 and -119 for 7, leaving ints[1] at 7.
			if (oldK != 0) {
				handleSelect(oldK, true, e);
				if (e.flags[3] == 0)
					handleSelect(value, false, e);
			} else {
				e.ints[1] = value;
				e.ints[0] = 2147483647;
				Utils.sendMessage(menu, -120, code, menu);
				// The -120 handler can replace slots[4], so -119 goes out only if the target is
				// still the same menu.
				if ((GameObject) e.slots[4] == menu)
					Utils.sendMessage(menu, -119, code, menu);
			}
		}
		return true;
	}

	/**
	 * Draws the Image in container.slots[1] so that its point (x, y) lands on (xo, yo), after
	 * adding placeHolder's translation from limit and clip2. When placeHolder.state is 0, the
	 * width-by-height area is first cut to the rectangle mask, index, level, count (x, y, width,
	 * height). Nothing is drawn if that leaves no area.
	 */
	public static void drawImageAt(GameObject container, short xo, short yo, short x,
			short y, short width, short height, GameObject placeHolder) {
		xo += placeHolder.limit;
		yo += placeHolder.clip2;

		short sx = xo;
		short sy = yo;
		short sw = width;
		short sh = height;

		if (placeHolder.state == 0) {
			short x1 = placeHolder.mask;
			short y1 = placeHolder.index;
			int x2 = x1 + placeHolder.level;
			int right = xo + width;
			int y2 = y1 + placeHolder.count;
			int bottom = yo + height;

			if (x1 > xo)
				sx = x1;
			if (y1 > yo)
				sy = y1;
			if (x2 < right)
				right = x2;
			if (y2 < bottom)
				bottom = y2;
			sw = (short) (right - sx);
			sh = (short) (bottom - sy);
		}

		if (sw <= 0 || sh <= 0)
			return;

		Image image = ((Image) container.slots[1]);

		// The draw position sx - (x + (sx - xo)) reduces to xo - x, so clipping moves only the
		// clip rectangle, never the image. With xo 10, x 4 and a clip starting at 12, the image is
		// drawn at 6 and only pixels from 12 onward appear.
		GameCore.setClip2(sx, sy, sw, sh, placeHolder);
		((Graphics) placeHolder.slots[7]).drawImage(image, sx - (x + (sx - xo)),
				sy - (y + (sy - yo)), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Chooses one fixed argument set for setRange per kind. Kinds 153, 109 and 77 pick between two
	 * sets from current state. Kind 21 leaves the range unchanged. Any other kind changes it only
	 * while slots[0].state is 0.
	 */
	public static void refreshKind(GameObject e) {
		switch (e.extra) {
		case 153:
			if (GameCore.isAnimating(e))
				setRange(6, 37, 1, 11, e);
			else
				setRange(4, 0, 8, -14, e);
			return;
		case 119:
			setRange(7, 16, 1, 11, e);
			return;
		case 21:
			return;
		case 50:
			setRange(4, 0, 1, -60, e);
			return;
		case 109:
			if (((int[]) GameUtil.getWidgetOwner((GameObject) ((GameObject) GameCore
					.getCurrent().slots[10]).slots[11]).slots[0])[1] == 0)
				setRange(7, 27, 8, -14, e);
			else
				setRange(7, 11, 8, -14, e);
			return;
		case 77:
			if (((GameObject) e.slots[10]).state != 0)
				setRange(7, 85, 1, -13, e);
			else
				setRange(10, 86, 1, -13, e);
			return;
		case 105:
			setRange(10, 80, 1, -60, e);
			return;
		default:
			if (((GameObject) e.slots[0]).state == 0)
				setRange(0, 14, 8, -14, e);
			return;
		}
	}

	/**
	 * Makes e the current menu. gameState.slots[0] points to it, slots[4] points back to e (the
	 * target handleSelect messages), and no value is held in ints[1]. flags[3] starts at 1, which
	 * makes handleSelect release a held value without pressing the new one. rootMenu and gameState
	 * must already be set.
	 */
	public static void initMenu(GameObject e) {
		Utils.resetNode(e);
		e.limit = -1;
		e.slots[7] = new short[29];
		e.ints[1] = 0;
		e.flags[3] = 1;
		e.flags[4] = 0;
		e.slots[8] = new short[2];
		e.slots[6] = new GameObject(44);
		gameState.slots[0] = e;
		e.slots[4] = e;

		short[] bounds = GameUtil.getMenuBounds(rootMenu);
		Utils.setBounds(bounds[0], bounds[1], bounds[2], bounds[3], e);
		if ((GameObject) gameState.slots[2] == null)
			gameState.slots[2] = new GameObject(82);
	}

	/**
	 * Per-kind completion step, reached from handleEventKind when ints[1] is 3; for every kind,
	 * GameCore.repaintIfNeeded runs at the end. Kind 153 switches its slots[2] node to mode 0 only
	 * when slots[5]'s ints[2] equals its ints[0] and e.ints[0] is not 1. Its slots[5] is hidden
	 * either way.
	 */
	public static void onEvent(GameObject e) {

		switch (e.extra) {
		case 153: {
			GameObject k = ((GameObject) e.slots[5]);
			if (k.ints[2] == k.ints[0] && e.ints[0] != 1) {
				setMode(0, (GameObject) e.slots[2]);
				GameCore.setIntAt(-13, (GameObject) e.slots[4]);
			}
			Utils.setEnabled(false, ((GameObject) e.slots[5]));
			break;
		}

		case 109: {
			GameObject l = (GameObject) e.slots[0];
			setFlagBool(false, l);
			l.ints[0] = 4;
			break;
		}

		case 16: {
			GameCore.updateAll(((GameObject) e.slots[5]));
			GameObject p = (GameObject) e.slots[3];
			Utils.clearNode(p);
			GameCore.setFlag(false, p);
			break;
		}
		}

		GameCore.repaintIfNeeded(e);
	}

	/**
	 * Stores index through GameUtil.setIntValue for every kind. Kind 130 then puts into ints[2]
	 * either ints[0], or -1 when ints[0] equals the value of the left child of the current
	 * screen's slots[10].slots[11], and rebuilds through GameCore.initPanel. Kinds other than 64
	 * and 130 write the index into that node's mode first, comparing against ints[0] while it
	 * still holds the previous choice.
	 */
	public static void applyChoice(int index, GameObject e) {

		switch (e.extra) {
		case 64: {
			GameUtil.setIntValue(index, e);
			break;
		}

		case 130:
			GameUtil.setIntValue(index, e);
			if (GameUtil.getValue(GameUtil.getLeftChild((GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[11])) == e.ints[0])
				e.ints[2] = -1;
			else
				e.ints[2] = e.ints[0];
			GameCore.initPanel(e);
			break;
		default:
			if (e.ints[0] != index)
				((GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[11]).mode = (byte) index;
			GameUtil.setIntValue(index, e);
			break;
		}
	}

	/**
	 * Reads a big-endian 32-bit int, the same byte order writeShortBytes writes. Kind 158 reads
	 * from the byte array in slots[0] at cursor ints[1] and moves the cursor by 4. Kind 101 reads
	 * from the stream in slots[1]. Kind 143 joins two shorts. Other kinds fill the four-byte
	 * buffer in slots[0] through GameUtil.readFully.
	 */
	public static int readInt(GameObject source) {
		switch (source.extra) {
		case 158: {
			byte[] arr = (byte[]) source.slots[0];
			int off0 = source.ints[1];
			// Each byte is masked with 0xff so a negative byte does not spread ones into the high
			// bits. The bytes 0x00, 0x01, 0x02, 0xFF give 66303, where the unmasked sum would be
			// -1.
			int arr_off0 = (arr[off0] & 0xff);
			int arr_off1 = (arr[off0 + 1] & 0xff);
			int arr_off2 = (arr[off0 + 2] & 0xff);
			int arr_off3 = (arr[off0 + 3] & 0xff);
			int r = (arr_off0 << 24) | (arr_off1 << 16) | (arr_off2 << 8)
					| arr_off3;
			source.ints[1] += 4;
			return r;
		}
		case 101:
			return readInt(((GameObject) source.slots[1]));
		case 143:
			// The low short is masked with 0xffff for the same reason: high 1 and low -1 give
			// 131071 instead of -1.
			return (((GameUtil.readShort((GameObject) source) << 16)) | (GameUtil
					.readShort((GameObject) source) & 0xffff));
		default:
			byte[] a = (byte[]) source.slots[0];
			GameUtil.readFully(a, 0, 4, source);
			return ((((int) a[0] & 0xFF) << 24) | (((int) a[1] & 0xFF) << 16)
					| (((int) a[2] & 0xFF) << 8) | (((int) a[3] & 0xFF) << 0));
		}
	}

	/**
	 * Changes flags[1] only when it differs from value. Turning off first drops focus (flags[2])
	 * with a -125 message carrying 3, then clears the flags through setFlagsTwo. The new value is
	 * then stored and announced with -126. After turning off, the current screen gets
	 * GameUtil.handleEvent if Utils.isBusyLoop is true for that screen's slots[4] and e.
	 */
	public static void setPlaying(boolean value, GameObject e) {

		if ((value ? 1 : 0) != e.flags[1]) {

			if (!value) {

				if (e.flags[2] != 0) {
					setHasFocus(false, e);
					Utils.sendMessage(e, -125, 3, e);
				}

				setFlagsTwo(false, false, e);
			}

			e.flags[1] = value ? (short) 1 : (short) 0;

			Utils.sendMessage(e, -126, value ? 1 : 0, e);

			if (e.flags[1] == 0
					&& Utils.isBusyLoop(
							(GameObject) GameCore.getCurrent().slots[4],
							e))
				GameUtil.handleEvent(e, GameCore.getCurrent());
		}
	}

	/**
	 * Kinds 96, 26, 30, 92 and 113 get no child walk; they only pass a deactivation to the current
	 * screen when it points at them in slots[4]. Other nodes do the same, then recurse into every
	 * child (head slots[3], next link slots[0]) before sending -122 to themselves. So children
	 * receive the message before their parent.
	 */
	public static void propagateActive(boolean value, GameObject node) {

		if (node.extra == 96 || node.extra == 26 || node.extra == 30
				|| node.extra == 92 || node.extra == 113) {
			if (!value) {
				GameObject current = GameCore.getCurrent();
				if ((GameObject) current.slots[4] == node)
					GameUtil.handleEvent(current, GameCore.getCurrent());
			}

			return;
		}
		if (!value) {
			GameObject current = GameCore.getCurrent();
			if ((GameObject) current.slots[4] == node)
				GameUtil.handleEvent(current, GameCore.getCurrent());
		}

		for (GameObject c = ((GameObject) node.slots[3]); c != null; c = ((GameObject) c.slots[0]))
			propagateActive(value, c);

		Utils.sendMessage(node, -122, value ? 1 : 0, node);
	}

	/**
	 * Returns the index of the last key whose time table[7 + i] is at most index. table[0] counts
	 * the keys, table[5] is the loop length, and table[6] caches the last answer (-1 when none).
	 */
	private static int findStep(int index, short[] table) {

		short last, next;
		// The cached key and the one after it are tried first, so time that advances by less than
		// a segment skips the search. next wraps to 0 after the final key, and a next of 0 counts
		// as having no upper bound.
		if (table[6] != -1) {
			last = table[6];
			next = (short) (last < table[0] - 1 ? last + 1 : 0);

			if (table[7 + last] <= index) {
				if (next == 0 || table[7 + next] > index)
					return last;
			}

			last = next;
			next = (short) (last < table[0] - 1 ? last + 1 : 0);

			if (table[7 + last] <= index) {
				if (next == 0 || table[7 + next] > index) {
					table[6] = last;
					return last;
				}
			}
		}

		// Binary search with first as the lower bound and prev as the upper bound. With keys 0,
		// 10, 20, 30 and index 25: curr 2 holds 20 < 25, so first becomes 2 and curr 3. Then 30 >
		// 25, so prev becomes 2 and curr 2. prev now equals first, so 2 is returned. An exact key
		// returns at once.
		int first, prev, curr = table[0] >> 1;
		prev = table[0] - 1;

		for (first = 0; prev != first;) {
			next = table[7 + curr];

			if (next < index) {
				first = curr;
				curr = ((prev - curr) >> 1);

				if (curr <= 0)
					curr = 1;
				curr += first;
			} else {
				if (next <= index) {
					table[6] = (short) curr;
					return curr;
				}

				prev = curr - 1;
				curr = prev - ((prev - first) >> 1);
			}
		}

		// A time before the first key gives -1 when there is no loop length, or when index already
		// equals it. With a loop, the search is retried with the loop length, which selects the
		// final key, so interpolation runs from the last key towards key 0.
		if (first == 0 && table[7] > index) {
			table[6] = -1;

			if (table[5] == 0 || table[5] == index)
				return -1;

			return findStep(table[5], table);
		}

		table[6] = (short) first;
		return first;

	}

	/**
	 * Prepares the containers that buildTile fills. slots[1] gets a widget, slots[4] a kind-164
	 * holder built from slots[3] and initialised, and slots[6] and slots[7] twelve-entry arrays
	 * with one entry per tile slot.
	 */
	public static void initPanel(GameObject e) {

		GameObject k = GameUtil.getWidget(229383);
		e.slots[1] = k;
		e.slots[4] = new GameObject((GameObject) e.slots[3], 164);

		GameUtil.initHolder((GameObject) e.slots[4]);
		e.slots[7] = new GameObject[12];

		for (int i = 0; i < ((GameObject[]) e.slots[7]).length; i++)
			((GameObject[]) e.slots[7])[i] = null;

		e.slots[6] = new GameObject[12];

		for (int i = 0; i < ((GameObject[]) e.slots[6]).length; i++)
			((GameObject[]) e.slots[6])[i] = null;
	}

	/**
	 * Reads a node header in fixed order: the five fields of readNodeFrom, then clip2, then
	 * flags[0], then a flag stored in level as 0 or 1, then a byte into limit. Last come a count
	 * and that many child objects, each read by readObject with its type byte from the stream and
	 * attached to e. The order must match the stream layout; a count of 0 attaches nothing.
	 */
	public static void readHeaderInto(GameObject stream, GameObject e) {
		readNodeFrom(stream, e);
		e.clip2 = readShortValue(stream);
		e.flags[0] = readShortValue(stream);
		e.level = readFlag(stream) ? (short) 1 : (short) 0;
		e.limit = readByte(stream);

		for (int i = 0, n = readShortValue(stream); i < n; i++)
			Utils.setParent(e,
					(GameObject) readObject((byte) -58, true,
							false, stream));
	}

	/**
	 * slots[0] and slots[3] both point at buf, slots[5] at cfg, and slots[8] becomes an empty
	 * twelve-entry array. state, mode, flags[0] and flags[1] all start at 9999, so the position
	 * pair and the target pair compare equal. The slide step for kinds 64, 73, 90 and 130 in
	 * handleEventKind reads that as no pending move.
	 */
	public static void setupParts(GameObject buf, GameObject cfg, GameObject e) {

		e.slots[0] = buf;
		e.slots[7] = null;
		e.slots[8] = new GameObject[12];
		e.slots[6] = null;
		e.ints[0] = 12;
		e.state = 9999;
		e.mode = e.flags[0] = 9999;
		e.flags[1] = 9999;
		for (int i = 0; i < 12; i++)
			((GameObject[]) e.slots[8])[i] = null;

		e.slots[3] = buf;
		e.slots[5] = cfg;
	}

	/**
	 * Arguments pass straight through to buildTile, so tx is the slot and ty, w, h, fill are the
	 * left, top, right and bottom cells. For kind 130 the inner box is then coloured. Slots 8 to
	 * 11 copy the three colour entries in slots[8][tx].slots[2], which must exist for those slots.
	 * Every other slot gets white from makeColor(255, 255, 255).
	 */
	public static void buildTileOrFill(int tx, int ty, int w, int h, int fill,
			GameObject e) {
		switch (e.extra) {
		case 130: {
			buildTile(tx, ty, w, h, fill, e);
			boolean nulled = false;

			if (tx == 8 || tx == 9 || tx == 10 || tx == 11)
				nulled = true;

			if (!nulled) {
				setPalette(Utils.makeColor(255, 255, 255),
						((GameObject[]) e.slots[7])[tx]);
			} else {
				setPalette(
						((short[]) ((GameObject[]) e.slots[8])[tx].slots[2]),
						((GameObject[]) e.slots[7])[tx]);
			}
			return;
		}
		}

		buildTile(tx, ty, w, h, fill, e);
	}

	/**
	 * Reads four shorts into count, mask, index and mode, then one byte of which only the low bit
	 * is kept, as state 0 or 1.
	 */
	public static void readNodeFrom(GameObject buf, GameObject cfg) {
		cfg.count = readShortValue(buf);
		cfg.mask = readShortValue(buf);
		cfg.index = readShortValue(buf);
		cfg.mode = readShortValue(buf);
		cfg.state = (short) ((readByte(buf) & 1) != 0 ? 1 : 0);
	}

	/**
	 * Reads an object reference, an int and a flag. state holds the flag inverted, with true
	 * stored as 0, and count is reset to 0 only when that stored value changes. With state 1 and a
	 * true flag, state becomes 0 and count 0; a repeated true leaves count alone.
	 */
	public static void setTarget(GameObject src, GameObject cfg) {

		cfg.slots[0] = ((GameObject) readObject((byte) -1, true,
				false, src));

		cfg.ints[0] = readInt(src);

		boolean value = readFlag(src);

		if (value != ((byte) cfg.state == 0 ? true : false)) {
			cfg.state = (short) (value ? 0 : 1);
			cfg.count = 0;
		}
	}

	/**
	 * Stores p as the parent in slots[2]. When p is present and both level and limit are 0, e
	 * takes p's mode and state as its size. Passing null, as releaseNode does, only clears the
	 * link.
	 */
	public static void linkParent(GameObject p, GameObject e) {

		e.slots[2] = p;

		if (((GameObject) e.slots[2]) == null || e.level != 0 || e.limit != 0)
			return;

		GameCore.setSize(
				((GameObject) e.slots[2]).mode,
				((GameObject) e.slots[2]).state, e);
	}

	/**
	 * Direction 0 passes child 0 of slots[0] and the current screen's slots[10].slots[15] to
	 * Utils.setAt. Direction 1 refreshes slots[10].slots[12]. Other directions do nothing.
	 */
	public static void handleTab(int direction, GameObject e) {
		GameObject currentName;

		currentName = (GameObject) e.slots[0];

		GameObject menuObj = GameCore.getCurrent();
		GameObject currentContent;

		switch (direction) {
		case 0: {
			currentContent = (GameObject) ((GameObject) menuObj.slots[10]).slots[15];
			Utils.setAt(GameUtil.getChildOf(0, currentName),
					currentContent);
			return;
		}
		case 1: {
			Utils.refresh((GameObject) ((GameObject) menuObj.slots[10]).slots[12]);
			break;
		}
		}
	}

	/**
	 * Removes target from node's child list (head slots[3], tail slots[2], next link slots[0]);
	 * target must be in the list. The walk stops at target, leaving p as its predecessor, or null
	 * when target is the head. If target was the tail, p becomes the tail. The gap is closed by
	 * linking p, or the head, to target's old next.
	 */
	public static void unlinkNode(GameObject target, GameObject node) {

		GameObject t = (GameObject) target.slots[0];
		GameObject p, c;

		for (c = ((GameObject) node.slots[3]), p = null; c != null; p = c, c = ((GameObject) c.slots[0]))
			if (target == c)
				break;

		if (t == null)
			node.slots[2] = p;

		if (p != null)
			p.slots[0] = t;
		else
			node.slots[3] = t;

		target.slots[0] = null;
		GameCore.updateLayout(target);
	}

	/**
	 * Searches textSrc for the first pattern (string 180). If found, it hands the match position,
	 * the replacement loadString(108 + index) and the pattern length to Utils.setValue. Otherwise
	 * temp is reloaded with pattern 186 and replacement 117 + index is tried. Returns whether
	 * either pattern matched.
	 */
	public static boolean matchAndAppend(CharText textSrc, int index) {
		CharText temp = new CharText(Utils.getString((short) 180));
		int i = GameCore.indexOfSubstring(temp, textSrc);

		if (i != -1)
			Utils.setValue(i, loadString(108 + index),
					GameUtil.getLength(temp.chars), textSrc);
		else {
			GameUtil.setText(Utils.getString((short) 186), temp);
			i = GameCore.indexOfSubstring(temp, textSrc);
			if (i != -1)
				Utils.setValue(i, loadString(117 + index),
						GameUtil.getLength(temp.chars), textSrc);
		}
		return i != -1 ? true : false;
	}

	/**
	 * Kind 75 has no focus field of its own: it forwards to slots[0] through GameCore.setActive,
	 * and only when slots[0] exists with flags[1] set. Other kinds store the value in flags[2],
	 * which setPlaying checks.
	 */
	public static void setHasFocus(boolean value, GameObject e) {
		if (e.extra != 75)
			e.flags[2] = value ? (short) 1 : (short) 0;
		else {
			if (((GameObject) e.slots[0]) == null
					|| ((GameObject) e.slots[0]).flags[1] == 0)
				return;
			GameCore.setActive(value, ((GameObject) e.slots[0]));
		}
		return;
	}

	/**
	 * Copies the first three entries of a into slots[2] and relayouts only when they differ, so
	 * setting the same colour again costs nothing. a must hold at least three entries.
	 */
	public static void setPalette(short[] a, GameObject e) {

		short[] t = ((short[]) e.slots[2]);
		boolean same = false;

		if (t[0] == a[0] && t[1] == a[1] && t[2] == a[2])
			same = true;

		if (!same) {
			((short[]) e.slots[2])[0] = a[0];
			((short[]) e.slots[2])[1] = a[1];
			((short[]) e.slots[2])[2] = a[2];
			GameCore.updateLayout(e);
		}
	}

	public static void initCursor(GameObject e) {
		GameCore.layoutChildren(e);

		e.slots[13] = (GameObject) GameUtil.getElement(-1,
				((GameObject) e.slots[6]));

		e.slots[14] = (GameObject) GameUtil
				.getElement(
						2,
						((GameObject) ((GameObject) e.slots[10]).slots[0]));
	}

	/**
	 * Climbs two nodes through their slots[1] parent links until they meet; delta is how many
	 * levels deeper p sits than cur. A positive delta moves only p up, a negative one only cur,
	 * and 0 moves both. So from depths 2 and 4 with delta 2, p climbs twice before both climb
	 * together. Nodes cur passes lose the looping flag. Nodes p passes get it after the recursion
	 * returns, and cur reaching p also marks p. The two nodes must share an ancestor.
	 */
	public static void moveNode(GameObject cur, GameObject p, int delta) {

		if (p == cur) {
			return;
		}

		int i = delta;
		GameObject n = null;

		if (delta <= 0) {
			GameCore.setLoopingFlag(false, cur);
			cur = (GameObject) cur.slots[1];
			i = delta + 1;
			if (cur == p)
				GameCore.setLoopingFlag(true, p);
		}

		if (delta >= 0) {
			n = p;
			p = (GameObject) p.slots[1];
			i--;
		}

		moveNode(cur, p, i);
		if (n != null)
			GameCore.setLoopingFlag(true, n);
	}

	/**
	 * Kind 178 clears itself and forwards to slots[1]. Otherwise any widget in slots[0] is
	 * released, and a fixed widget is loaded back unless itemIndex is 103. Every other value,
	 * 98307 included, gives the same reload, so 103 is the call that leaves the item empty.
	 */
	private static void setNodeItem(int itemIndex, GameObject e) {

		switch (e.extra) {
		case 178:
			Utils.clearTarget(e);
			setNodeItem(itemIndex, ((GameObject) e.slots[1]));
			return;
		}

		if ((GameObject) e.slots[0] != null) {
			GameUtil.releaseNode(((GameObject) e.slots[0]));
			e.slots[0] = null;
		}

		if (itemIndex != 103)
			e.slots[0] = GameUtil.getWidget(98307);
	}

	/**
	 * For each of the twelve slots that the current screen's slots[10].slots[11] enables:
	 * recomputes the grid position with updateItemBounds, passes the slot to Utils.setSlotValue,
	 * and resets the item in slots[11].
	 */
	public static void refreshSlots(GameObject e) {
		for (int i = 0; i < 12; i++)
			if (GameCore.isEnabledIndex(i,
					(GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[11])) {
				updateItemBounds(i, e);
				Utils.setSlotValue(i, e);
				GameUtil
						.resetSlot(((GameObject[]) e.slots[11])[i]);
			}
	}

	/**
	 * Returns the first entry of the Vector in slots[0] whose GameUtil.getKind matches type.
	 * Returns null when none matches or the Vector is empty.
	 */
	public static GameObject findChildByType(int type, GameObject parent) {

		GameObject child = null;

		for (int i = 0; i < ((Vector) parent.slots[0]).size(); i++) {
			if (GameUtil.getKind(((GameObject) ((Vector) parent.slots[0])
					.elementAt(i))) == type) {
				child = ((GameObject) ((Vector) parent.slots[0]).elementAt(i));
				break;
			}
		}
		return child;
	}

	/**
	 * Resolves the locale code once and caches it in locale. The Force-Locale string is read
	 * first, and a code of 2 is returned as is. A code of 1 falls back to the standard
	 * microedition.locale system property; "NULL" is used when the property is missing or reading
	 * it throws.
	 */
	public static short getLocale() {

		if (locale != 0)
			return locale;

		CharText result = (new CharText(
				GameUtil.getString(GameCore.loadString("Force-Locale"))));
		locale = Utils.getLocaleCode(result);
		if (locale == 2)
			return locale;

		if (locale == 1) {
			String ent = "NULL";
			try {
				ent = (System.getProperty("microedition.locale"));
			} catch (Exception e) {
			}
			if (ent == null)
				ent = "NULL";
			locale = Utils.getLocaleCode(GameCore
					.loadString(ent));
		}

		// After the fallback mapping, a forced string starting with "auto-" gets another try with
		// the text after those five characters. A result still equal to 1 becomes 2, so 1 is never
		// returned.
		locale = Utils.getLocaleFallback(locale);

		if (locale == 1) {
			CharText temp = GameCore.substringOf(0, 5, result);
			if (GameUtil.matchesAt(
					GameCore.loadString("auto-"),
					temp)) {
				locale = Utils.getLocaleFallback(Utils
						.getLocaleCode(GameCore
								.substringOf(5, -1, result)));
			}
		}

		if (locale == 1)
			locale = 2;

		return locale;
	}

	/**
	 * Stores value in state as 0 or 1. Kind 107 then runs setPlaying on its children 0 and 1;
	 * other kinds show or hide slots[2].
	 */
	public static void setFlagBool(boolean value, GameObject data) {

		switch (data.extra) {
		case 107:
			data.state = value ? (short) 1 : (short) 0;
			for (int i = 0; i < 2; i++) {
				GameObject k = GameCore.getChildOf(i, data);
				setPlaying(value, k);
			}
			return;
		}

		data.state = value ? (short) 1 : (short) 0;
		Utils.setEnabled(value, ((GameObject) data.slots[2]));
	}

	/**
	 * Acts on the current screen's slots[10].slots[9] rather than on e. That node's state takes
	 * the value, and turning it off also stops the node in its slots[0].
	 */
	public static void setSoftState(boolean value, GameObject e) {
		GameObject p = (GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[9];
		p.state = value ? (short) 1 : (short) 0;
		if (!value)
			GameCore.stop(((GameObject) p.slots[0]));
	}

	/**
	 * True only while e is animating, canUse accepts it, and GameCore.hasValue finds index in
	 * slots[10] or slots[11].
	 */
	public static boolean hasChildAt(int index, GameObject e) {

		boolean result = false;
		if (GameCore.isAnimating(e) && Engine.canUse(e)) {
			if (GameCore.hasValue(index,
					((GameObject) e.slots[10]))
					|| GameCore.hasValue(index,
							((GameObject) e.slots[11])))
				result = true;
		}

		return result;
	}

	/**
	 * The current screen first gets GameUtil.handleEvent. e then records current in slots[1] and
	 * parent in slots[3], drops slots[0], resets the references of slots[4], and detaches parent
	 * when present. handleEventKind calls this when a queued node is waiting as a new screen
	 * opens.
	 */
	public static void setupTransition(GameObject current, GameObject parent,
			GameObject e) {
		GameUtil.handleEvent(GameCore.getCurrent(),
				GameCore.getCurrent());
		e.slots[1] = current;

		e.slots[3] = parent;

		e.slots[0] = null;
		Utils.resetRefs((GameObject) e.slots[4]);

		if (parent != null)
			GameUtil.detach(parent);

	}

	/**
	 * When GameUtil.getStateOf(e) is not -1, releases and clears slots[0] of the root node that
	 * getRootNode finds from the current screen.
	 */
	public static void clearSlots(GameObject e) {

		if (GameUtil.getStateOf(e) != -1) {
			GameObject ref = getRootNode(GameCore.getCurrent());
			if ((GameObject) ref.slots[0] != null) {
				GameUtil.releaseNode(((GameObject) ref.slots[0]));
				ref.slots[0] = null;
			}
		}
	}

	/**
	 * Kind 90 measures slots[2], other kinds slots[9]. getZero returns 0 for every kind, so the
	 * subtraction leaves the height unchanged.
	 */
	public static short getOffset(GameObject e) {
		return e.extra != 90 ? GameUtil.getHeight(((GameObject) e.slots[9]))
				: (short) (GameUtil
						.getHeight(((GameObject) e.slots[2]))
						- 0 - getZero(e));
	}

	/**
	 * Copies the first length entries of array into a fresh array in slots[0], with length in
	 * ints[0], index in ints[1] and step in ints[2]. array must hold at least length entries; a
	 * length of 0 stores an empty array.
	 */
	public static void setIntArray(int index, int[] array, int length,
			int step, GameObject e) {
		e.ints[1] = index;
		e.slots[0] = new int[length];
		e.ints[0] = length;
		e.ints[2] = step;
		for (int i = 0; i < length; i++)
			((int[]) e.slots[0])[i] = array[i];
	}

	public static short getHeightField(GameObject e) {
		return e.extra != 90 ? Utils.getWidth(((GameObject) e.slots[9]))
				: (short) (Utils.getWidth(((GameObject) e.slots[2])) - 0);
	}

	/**
	 * slots[1] holds eight shorts per part, so part id starts at id << 3 (part 2 at entry 16).
	 * Entry 6 is the width used, entry 4 the margin, and entry 7 is passed as the height. Returns
	 * the x just past the part. With x 100, width 30 and margin 5, a margin call lays out at 95
	 * and returns 130; otherwise it lays out at 100 and returns 135.
	 */
	public static short layoutPart(GameObject e, GameObject p, int id, short x,
			short y, boolean margin, GameObject panel) {
		short[] buf = ((short[]) e.slots[1]);
		int offset = id << 3;

		short bgWidth = buf[offset + 6];
		short marginWidth = buf[offset + 4];

		x = margin ? (short) (x - marginWidth) : x;
		GameUtil.layoutItem(id, p, x, y, bgWidth, buf[offset + 7], false, false, e);
		return (short) (x + bgWidth + marginWidth);
	}

	/**
	 * Clears ints[0], disposes the current screen's slots[10].slots[11], then releases the root
	 * slot through clearSlots.
	 */
	public static void resetMenuState(GameObject e) {
		e.ints[0] = 0;
		GameUtil.dispose(
				((GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[11]));
		clearSlots(e);
	}

	/**
	 * Before dropping slots[13], keeps its ints[2] in ints[5] so that value outlives the release;
	 * detachNode then finishes the teardown.
	 */
	private static void releaseSlot(GameObject e) {

		if (((GameObject) e.slots[13]) != null) {
			e.ints[5] = ((GameObject) e.slots[13]).ints[2];
			e.slots[13] = null;
		}

		detachNode(e);
	}

	/**
	 * Fixed heights: 89 for kind 90 and 75 for every other kind.
	 */
	public static short getBarHeight(GameObject e) {
		if (e.extra != 90)
			return 75;
		return 89;
	}

	/**
	 * Loads the widget named by ints[1] into slots[5] and caches that widget's slots[0] in
	 * slots[6].
	 */
	public static void readSlotsFrom(GameObject e) {
		e.slots[5] = GameUtil.getWidget(e.ints[1]);
		e.slots[6] = (GameObject) ((GameObject) e.slots[5]).slots[0];

	}

	/**
	 * slots[17] must hold at least four nodes; releaseNode detaches the same four for kinds 73 and
	 * 90.
	 */
	public static void setFlagsArray(boolean value, GameObject dest) {
		Utils.setEnabled(value, ((GameObject[]) dest.slots[17])[0]);
		Utils.setEnabled(value, ((GameObject[]) dest.slots[17])[1]);
		Utils.setEnabled(value, ((GameObject[]) dest.slots[17])[2]);
		Utils.setEnabled(value, ((GameObject[]) dest.slots[17])[3]);
	}

	/**
	 * Adds count up the slots[1] parent chain, taking off each parent's clip2. An item with count
	 * 10 under a parent with count 20, clip2 5 and no further parent gives 10 + 20 - 5 = 25.
	 * updateScroll uses the result as an item's horizontal position.
	 */
	private static short getHeightOf(GameObject e) {
		GameObject parent = ((GameObject) e.slots[1]);
		return (parent != null ? (short) (e.count + getHeightOf(parent) - parent.clip2)
				: e.count);

	}

	public static void initSlotRefs(GameObject scroller) {
		GameObject slot = ((GameObject) scroller.slots[6]);
		scroller.slots[9] = (GameObject) GameUtil.getElement(0, slot);
		slot.ints[1] = 3;
	}

	/**
	 * Kind 1 always starts at 2. Other kinds turn a -1 in ints[0] into 0 and keep any other value.
	 */
	public static void prepareState(GameObject e) {
		if (e.extra != 1)
			e.ints[0] = ((e.ints[0]) == -1 ? 0 : e.ints[0]);
		else
			e.ints[0] = 2;
	}

	public static GameObject getChildNamed(int index, GameObject dataRef) {

		return (GameObject) GameUtil
				.getElement(0 + index,
						(GameObject) (((GameObject) dataRef.slots[1]).slots[0]));
	}

	public static void resetMenu(GameObject e) {
		GameCore.refreshMenu(e);
		GameUtil.selectIndex(2, false, (GameObject) ((GameObject) GameCore
				.getCurrent().slots[10]).slots[9]);
	}

	/**
	 * Follows slots[10].slots[14] from node to node until a kind-93 node and returns that node's
	 * slots[5]. The chain must reach such a node.
	 */
	public static GameObject getRootNode(GameObject e) {
		return e.extra != 93 ? getRootNode((GameObject) ((GameObject) e.slots[10]).slots[14])
				: ((GameObject) e.slots[5]);
	}

	/**
	 * Creates the kind-29 pool on first use and keeps it in gameState.slots[4], so pollPlayer and
	 * later calls share one instance.
	 */
	public static GameObject getRoot() {
		if (((GameObject) gameState.slots[4]) == null)
			gameState.slots[4] = new GameObject(29);
		return ((GameObject) gameState.slots[4]);
	}

	/**
	 * Lowers only the ASCII letters A to Z, in place, up to the length GameUtil.getLength reports;
	 * all other characters stay as they are.
	 */
	public static void toLowerCase(CharText result) {

		for (int i = 0, j = GameUtil.getLength(result.chars); i < j; i++) {
			short k = result.chars[i];
			if (k >= 'A' && k <= 'Z')
				result.chars[i] = (short) (k - 'A' + 'a');
		}
	}

	/**
	 * Shifts x by GameCore.getRectOffset and y by clip2 before setDims. setDims stores x in mask,
	 * y in index, width in level and the last value in count: the same rectangle layout
	 * drawImageAt clips against.
	 */
	public static void setRectAt(short xb, short yb, short widthb, short k,
			GameObject e) {
		setDims((short) (xb + GameCore
				.getRectOffset(e)), (short) (yb + e.clip2), widthb,
				k, e);
	}

	/**
	 * Returns the first of four positions in slots[13] whose mapped offset equals code. 0 is
	 * returned both for a match at position 0 and for no match at all.
	 */
	public static int getColorIndex(int code, GameObject e) {

		for (int i = 0; i < 4; i++)
			if (code == mapCode(getOffsetOf(Utils.getIndexAt(i,
					((GameObject) e.slots[13])))))
				return i;
		return 0;
	}

	/**
	 * Fetches the list widget, takes entry index from its slots[0], and releases the list before
	 * returning that entry.
	 */
	public static CharText loadText(int index, GameObject ab) {
		GameObject list = GameUtil.getWidget(2555982);
		CharText result = (CharText) GameUtil.getElement(index,
				((GameObject) list.slots[0]));
		GameUtil.releaseNode(list);
		return result;
	}

	/**
	 * Same pattern as loadText, on a different list widget.
	 */
	public static CharText loadString(int index) {

		GameObject list = GameUtil.getWidget(-2142764957);
		CharText b = ((CharText) GameUtil.getElement(index,
				((GameObject) list.slots[0])));
		GameUtil.releaseNode(list);
		return b;
	}

	/**
	 * The (byte) cast applies to limit alone, before the subtraction, so a limit of 0 gives -1.
	 */
	public static int getColorOfState(GameObject e) {
		return (byte) ((GameObject[]) e.slots[12])[e.ints[4]].limit - 1;
	}

	/**
	 * Walks slots[0] links until a kind-170 node and reads its mask between Utils.enterCritical
	 * and GameUtil.decrementBusy. Only that innermost call enters the guarded section.
	 */
	public static short getLevelValue(GameObject e) {

		switch (e.extra) {
		case 170:
			Utils.enterCritical();
			break;

		default:
			return getLevelValue((GameObject) e.slots[0]);
		}

		short result = e.mask;

		GameUtil.decrementBusy();

		return result;
	}

	/**
	 * Kind 158 reports whether its state is non-zero; other kinds report whether slots[0] holds a
	 * node.
	 */
	public static boolean hasContent(GameObject stream) {
		if (stream.extra != 158)
			return (((GameObject) stream.slots[0]) != null) ? true : false;
		return stream.state != 0 ? true : false;
	}

	/**
	 * Inside the guarded section, clears the first of the four entries in slots[0] that is child.
	 * Entries are compared by identity, and any later duplicate stays.
	 */
	public static void releaseChild(GameObject child, GameObject e) {

		Utils.enterCritical();

		for (int i = 0; i < 4; i++) {
			if (((GameObject[]) e.slots[0])[i] == child) {
				((GameObject[]) e.slots[0])[i] = null;
				break;
			}
		}

		GameUtil.decrementBusy();

	}

	/**
	 * Clamps x to the scroll range width(slots[8]) - width(slots[2]); with widths 300 and 240,
	 * state stays within 0 to 60.
	 */
	public static void setAlignment(short x, GameObject e) {
		e.state = (short) GameCore.clamp(x, 0, (short) (Utils
				.getWidth((GameObject) e.slots[8]) - Utils.getWidth((GameObject) e.slots[2])));
	}

	/**
	 * Kind 20 counts as active when ints[0] is 2; every other kind when state is non-zero.
	 */
	public static boolean isActive(GameObject e) {
		if (e.extra != 20)
			return (e.state != 0) ? true : false;

		return (e.ints[0] == 2 ? true : false);
	}

	public static short getSelectionValue() {
		return GameUtil.getHeightValue((GameObject) ((GameObject) GameCore
				.getCurrent().slots[10]).slots[8]);
	}

	/**
	 * Kind 75 nodes forward through slots[0] until a node of another kind, whose flags[5] (the
	 * value setMinHeight writes) is returned.
	 */
	public static short getOffsetOf(GameObject e) {
		if (e.extra != 75)
			return e.flags[5];
		return getOffsetOf(((GameObject) e.slots[0]));
	}

	public static void initAll(GameObject e) {
		initSlotRefs(e);
		GameUtil.updateOptions(((GameObject) e.slots[11]));
		GameUtil.updateOptions(((GameObject) e.slots[12]));
		GameUtil.updateOptions(((GameObject) e.slots[10]));
	}

	public static short getZero(GameObject e) {
		if (e.extra != 90)
			return 0;
		return 0;
	}

	public static void initFromChild(GameObject e) {

		GameCore.layoutChildren(e);

		GameObject slot = ((GameObject) e.slots[6]);
		e.slots[13] = (GameObject) GameUtil.getElement(-1, slot);
	}

	/**
	 * Wraps an out-of-range key index when the table loops (table[5] non-zero) and clamps it
	 * otherwise. With four keys, -1 becomes 3 when looping or 0 when not, and 4 becomes 0 or 3.
	 */
	public static int clampIndex(int index, short[] table) {

		short w = table[0];

		if (index < 0)
			index = (table[5] != 0 ? w - 1 : 0);
		else if (index >= w)
			index = (table[5] != 0 ? 0 : w - 1);

		return index;
	}

	/**
	 * Only the first non-zero flag among the first eight counts. Position 0 gives -1, positions 1
	 * to 3 give 0, 4 to 6 give 1, and 7 gives 2. All eight zero gives 2. For example, if flags[5]
	 * is the first set entry, the result is 1.
	 */
	public static int mapSlot(int[] flags) {
		int n = 8;
		for (int i = 0; i < n; i++) {

			if (flags[i] == 0)
				continue;

			switch (i - 1) {

			case 6:
			case 7:
				return 2;

			case 3:
			case 4:
			case 5:
				return 1;
			case 0:
			case 1:
			case 2:
				return 0;
			}
			return -1;
		}
		return 2;

	}

	public static void setDims(short width, short rw, short height, short rh,
			GameObject e) {
		e.mask = width;
		e.index = rw;
		e.level = height;
		e.count = rh;
	}

	/**
	 * Returns 0 for 10 and 13 (LF and CR) and for codes 29, 31 and 255. Turns 30 and 160 into an
	 * ASCII space (32). Turns 173 into a hyphen-minus (45) when first is true and drops it
	 * otherwise. Every other value passes through.
	 */
	public static short filterChar(short n, boolean first, GameObject handler) {
		int t = n & 0xFFFF;

		if (t == 10 || t == 13 || t == 31 || t == 29 || t == 255)
			n = 0;
		else if (t == 30 || t == 160)
			n = 32;
		else if (t == 173)
			n = (first) ? (short) 45 : 0;

		return n;
	}

	/**
	 * True when the entry of the int array in slots[0] at position ints[0] equals 1; ints[0] must
	 * lie inside that array.
	 */
	public static boolean isFirstSlot(GameObject e) {
		return ((int[]) e.slots[0])[e.ints[0]] == 1 ? true : false;
	}

	/**
	 * Order matters: the slots[2] node first gets this class's mode 1, then GameCore's mode 5,
	 * before the flag range of e is set.
	 */
	public static void initStep(GameObject e) {
		setMode(1, (GameObject) e.slots[2]);
		GameCore.setMode(5, (GameObject) e.slots[2]);
		Utils.setFlagRange(1, e);
	}

	/**
	 * Maps 0 to 7 onto eight constants and any other base onto the constant for 0. The same eight
	 * constants form the first case group in chooseIndex.
	 */
	public static int getColor(int base) {

		int colour = -2144075695;

		switch (base) {
		case 0:
			colour = -2144075695;
			break;
		case 1:
			colour = -2143944621;
			break;
		case 2:
			colour = -2143813547;
			break;
		case 3:
			colour = -2143682473;
			break;
		case 4:
			colour = -2143551399;
			break;
		case 5:
			colour = -2143420325;
			break;
		case 6:
			colour = -2143289251;
			break;
		case 7:
			colour = -2143158177;
			break;
		}

		return colour;
	}

	/**
	 * Follows slots[13] through kind-105 nodes; the first node of any other kind ends the walk
	 * with true.
	 */
	public static boolean canUse(GameObject dataObj) {
		if (dataObj.extra != 105)
			return true;
		return canUse((GameObject) dataObj.slots[13]);

	}

	/**
	 * Returns the javax.microedition.media Player state of slots[2], read inside the guarded
	 * section, or 0 when there is no Player. pollPlayer compares the result with 200 (REALIZED)
	 * and 300 (PREFETCHED).
	 */
	public static int getPlayerState(GameObject e) {
		Utils.enterCritical();
		int result = 0;
		if (((Player) e.slots[2]) != null)
			result = ((Player) e.slots[2]).getState();

		GameUtil.decrementBusy();

		return result;
	}

	/**
	 * Copies up to amount shorts and stops right after copying a 0, so a terminated string is
	 * copied with its terminator and nothing beyond it.
	 */
	public static void copyShorts(short[] to, short[] from, int tOffset,
			int fOffset, int amount) {
		for (int i = 0; i < amount; i++) {
			to[tOffset + i] = from[fOffset + i];
			if (from[fOffset + i] == 0)
				return;
		}
	}

	private static int computeWidth(GameObject e) {
		return (short) (Utils.getWidth((GameObject) e.slots[8]) - Utils
				.getWidth((GameObject) e.slots[2]));
	}

	/**
	 * Closes the InputStream in slots[2], printing any exception, and clears the slot whether or
	 * not the close succeeded.
	 */
	public static void closeStream(GameObject stream) {
		try {
			((InputStream) stream.slots[2]).close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stream.slots[2] = null;
	}

	/**
	 * Presses newElement on activeMenu through handleSelect only when it is not already the held
	 * value, so repeating the same index does not release and re-press it.
	 */
	public static void setCurrentIndex(int newElement) {
		if (Engine.activeMenu.ints[1] != newElement)
			handleSelect(newElement, false, Engine.activeMenu);
	}

	public static boolean hasElement(int i, GameObject e) {
		return Utils.getElementOf(i,
				((GameObject) e.slots[2])) == null ? false : true;
	}

	/**
	 * Writes entries 4 to 7 of the int array in slots[1]; that array must hold at least eight
	 * entries.
	 */
	public static void setBoundsRaw(short x, short y, short w, short t,
			GameObject e) {
		int[] bb = ((int[]) e.slots[1]);
		bb[4] = x;
		bb[5] = y;
		bb[6] = w;
		bb[7] = t;

	}

	/**
	 * Writes the high byte first, the big-endian order readInt expects.
	 */
	public static void writeShortBytes(short s, GameObject out) {

		GameUtil.writeByte((byte) (s >> 8), out);
		GameUtil.writeByte((byte) (s & 0x00ff), out);

	}

	/**
	 * Shifts the text left by amount from index onward, up to and including the 0 terminator,
	 * which deletes amount characters at index. "abcdef" with index 1 and amount 2 becomes "adef".
	 * The terminator must lie within the array.
	 */
	public static void copyChars(int index, int amount, CharText destination) {
		do {
			destination.chars[index] = destination.chars[index + amount];

		} while (destination.chars[index++] != 0);
	}

	/**
	 * Searches replProc for textSrc. On a match it hands the position, cb and the length of
	 * textSrc to Utils.setValue; the result says whether a match was found.
	 */
	public static boolean matchInto(CharText replProc, CharText textSrc,
			CharText cb) {

		int i = GameCore.indexOfSubstring(textSrc, replProc);
		if (i != -1)
			Utils.setValue(i, cb,
					GameUtil.getLength(textSrc.chars), replProc);

		return i != -1 ? true : false;
	}

	public static void setFlagsTwo(boolean prev, boolean next, GameObject e) {
		GameCore.setFlags(prev, next, true, e);
	}

	public static void setHasKey(boolean value, GameObject e) {
		e.flags[3] = value ? (short) 1 : (short) 0;
	}

	/**
	 * Advances at least once, then keeps going until the cursor is null or its index equals id; a
	 * missing id therefore runs to the end.
	 */
	public static void advanceToItem(int id, GameObject e) {
		do
			Utils.advanceOne(e);
		while (GameCore.getCursor(e) != null
				&& Utils.getIndex(GameCore.getCursor(e)) != id);
	}

	public static GameObject getChildByIndex(GameObject e) {

		return GameUtil.getChildAtIndex(
				e.ints[1], e);
	}

	/**
	 * 0 and 1 map to themselves, 2 to 4 share 2, 5 gives 3, and any other value gives 0.
	 */
	public static int indexFor(int x) {

		int result = 0;

		switch (x) {
		case 0:
			result = 0;
			break;

		case 1:
			result = 1;
			break;

		case 2:
		case 3:
		case 4:
			result = 2;
			break;

		case 5:
			result = 3;
			break;

		}

		return result;
	}

	public static int getSlotCount() {
		return 4;
	}

	/**
	 * Stores into flags[5], the value getOffsetOf returns.
	 */
	public static void setMinHeight(short amount, GameObject e) {
		e.flags[5] = amount;
	}

	/**
	 * Per-tick dispatcher: af is an absolute time (read by kind 117), and objects is the elapsed
	 * amount the other kinds add. Kind 44 containers forward both to each child, so one call
	 * advances a whole tree.
	 */
	public static void handleEventKind(int af, int objects, GameObject e) {

		switch (e.extra) {
		case 16:
		case 109:
		case 119:
		case 153:
		case 176:
			// ints[1] picks the step. A value of 1 clears the widget while it is still animating.
			// A value of 3 clears the node and runs onEvent when canUse allows. Other values do
			// nothing.
			switch (e.ints[1]) {
			case 1:
				if (GameCore.isAnimating(e)) {
					GameUtil.clearWidget(e);
					return;
				}
				break;
			case 3:
				if (canUse(e)) {
					Utils.clearNode(e);
					onEvent(e);
				}
				break;
			}
			return;

		case 22:
		case 140:
			Utils.advanceBy(objects, e);
			return;

		case 44: {
			// step starts as the raw elapsed amount; a speed in ints[1] other than 65536 scales
			// it. At speed 32768 with 3 units per tick, the first tick yields step 1 and keeps
			// 32768 in ints[0], and the second yields 2, so 6 units become 3.
			int step = objects;
			if (!GameUtil.isPaused(e)) {
				if (e.ints[1] != 65536) {
					// fixed-point 16.16 time scaling, the remainder is kept in ints[0]
					int scaled = (int) ((long) (objects << 16) * e.ints[1] >> 16)
							+ e.ints[0];
					step = scaled >> 16;
					e.ints[0] = scaled - (step << 16);
				}
				// ints[2] is the container's own clock, which children receive as their af. size
				// is read before the loop, so children appended during it get a step of 0 this
				// tick; null entries are skipped.
				e.ints[2] += step;
				int time = e.ints[2];
				int size = ((Vector) e.slots[0]).size();
				for (int i = 0; i < ((Vector) e.slots[0]).size(); i++) {
					GameObject child = (GameObject) ((Vector) e.slots[0]).elementAt(i);
					if (child != null) {
						if (i >= size)
							step = 0;
						handleEventKind(time, step, child);
					}
				}
			}
			// When state is set, each null entry is replaced by the last element and the Vector
			// shortened, so child order is not kept; state is then cleared.
			if (e.state != 0) {
				Vector vector = (Vector) e.slots[0];
				while (true) {
					int indexOf = vector.indexOf(null);
					if (indexOf == -1)
						break;
					vector.setElementAt((GameObject) vector.elementAt(vector.size() - 1), indexOf);
					vector.removeElementAt(vector.size() - 1);
				}
				e.state = 0;
				return;
			}
			return;
		}

		case 53:
			// In phase 2, ints[0] accumulates time. Up to 2000 the node stays at y 2; after that
			// it slides from start by the width of slots[4] every 2560 units. With width 40, state
			// 0 and ints[0] 3280, y is 2 - 1280 * 40 / 2560 = -18.
			if (e.ints[1] == 2) {
				short m = 2;
				e.ints[0] += objects;

				if (e.ints[0] >= 2000) {
					short start = 2;
					if (e.state != 0)
						start = Utils.getWidth(((GameObject) e.slots[4]));
					m = (short) (start
							- (e.ints[0] - 2000)
							* Utils.getWidth(((GameObject) e.slots[4]))
							/ 2560);
				}

				Utils.setY(m, e);

				GameCore.updateLayout(((GameObject) e.slots[4]));
			}
			return;

		case 59: {
			// ints[8] counts up against the limit in ints[7]. slots[10] stays shown until the
			// limit is reached, then slots[11] is shown in its place.
			e.ints[8] += objects;
			boolean visible = e.ints[8] < e.ints[7];
			Utils.setEnabled(visible, (GameObject) e.slots[10]);
			GameObject other = (GameObject) e.slots[11];
			Utils.setEnabled(!visible, other);
			Utils.advanceBy(objects, e);
			return;
		}

		case 64:
		case 73:
		case 90:
		case 130: {
			// Slides the slots[10] node from (state, mode) to the target (flags[0], flags[1]) over
			// 400 units, with ints[1] as progress. state and mode stay at the start point until
			// the end, when they take the target and progress resets. From 0 towards 100 with 100
			// units elapsed, x is 0 + 100 * 100 / 400 = 25.
			short x1 = e.state;
			short y1 = e.mode;
			if (e.state != e.flags[0] || e.mode != e.flags[1]) {
				if (e.ints[1] + objects < 400) {
					e.ints[1] += objects;
					x1 = (short) (e.state + e.ints[1]
							* (e.flags[0] - e.state)
							/ 400);
					y1 = (short) (e.mode + e.ints[1]
							* (e.flags[1] - e.mode)
							/ 400);
				} else {
					x1 = e.flags[0];
					y1 = e.flags[1];
					e.state = e.flags[0];
					e.mode = e.flags[1];
					e.ints[1] = 0;
				}
			}
			GameUtil.setBounds(x1, y1,
					((GameObject) e.slots[10]));
			return;
		}

		case 110: {
			// Mode 3 (ints[3]) centres the selected item of slots[12] in a 128-wide window,
			// clamped to the scroll range; an item at x 200 with width 40 gives 200 - 44 = 156.
			// Any mode other than 0 then runs advanceTimer, and the flag is on only in mode 1.
			if (e.ints[3] == 3) {
				GameObject item = ((GameObject[]) e.slots[12])[e.ints[4]];
				e.count = (short) GameCore.clamp(
						GameUtil.getX(item) - (128 - Utils.getWidth(item)) / 2, 0,
						Utils.getWidth((GameObject) e.slots[8])
								- Utils.getWidth((GameObject) e.slots[2]));
				if (((GameObject) ((GameObject) e.slots[4]).slots[8]).ints[2] >= 500)
					GameCore.expire((GameObject) e.slots[4]);
			}
			if (e.ints[3] != 0)
				advanceTimer(objects, e);
			GameUtil.setFlag(e.ints[3] == 1, e);
			return;
		}

		case 117: {
			// Kind 117 plays key frames. slots[2] is the key table read by findStep and
			// clampIndex: keys[1] is the channel count, keys[4] is 1 for interpolation, and
			// keys[5] is the loop length. slots[1] receives the int outputs, with entries 8 to 11
			// holding the last values applied. Without a node in slots[0] nothing happens.
			if ((GameObject) e.slots[0] == null)
				return;
			short[] keys = (short[]) e.slots[2];
			int[] values = (int[]) e.slots[1];
			int time = af;
			short channels = keys[1];
			short loop = keys[5];
			int[] frame = tileCounts;
			// Time is wrapped into 0 to loop - 1, correcting Java's negative remainder: af -3 with
			// loop 100 gives 97.
			if (loop != 0) {
				int wrapped = af % loop;
				if (wrapped < 0)
					wrapped += loop;
				time = wrapped;
			}
			int step = findStep(time, keys);
			GameCore.readFrame(step, frame, 0, keys);
			if (keys[4] == 1) {
				// linear interpolation towards the following key frame
				GameCore.readFrame(step + 1, frame, 4, keys);
				int from = clampIndex(step, keys);
				int to = clampIndex(step + 1, keys);
				short start = keys[7 + from];
				int end = keys[7 + to];
				// When the segment wraps from the last key to key 0, the end time moves up by one
				// loop, and so does time if it lies before key 0. Keys 0, 40, 80 with loop 100 at
				// time 90 give start 80, end 100 and span 20: an even blend of the two frames.
				if (from > to) {
					if (time < end)
						time += loop;
					end += loop;
				}
				int span = end - start;
				if (span != 0) {
					// Adding half the span before dividing rounds to nearest. For negative sums
					// the bias is 1 - half, so with span 10 a sum of 25 gives 3 and -25 gives -2.
					int half = span >> 1;
					int round = half;
					if (half < 0)
						round = -half;
					for (int i = 0; i < channels; i++) {
						int sum = (end - time) * frame[i] + (time - start)
								* frame[4 + i];
						int bias;
						if (sum < 0)
							bias = -round + 1;
						else
							bias = round;
						frame[i] = (sum + bias) / span;
					}
				}
			}
			for (int i = 0; i < channels; i++)
				values[i] = frame[i];
			if ((GameObject) e.slots[0] == null)
				return;
			// The first pass calls applyFrame with false once and sets count. After that,
			// applyFrame with true runs until mode records an applied frame, and from then on only
			// when the first four outputs differ from those last applied.
			if ((byte) e.count == 0) {
				GameCore.applyFrame(e.ints[0], false, e, (GameObject) e.slots[0]);
				e.count = 1;
			}
			boolean changed;
			if ((byte) e.mode != 0) {
				changed = false;
				for (int i = 0; i < 4; i++) {
					if (((int[]) e.slots[1])[8 + i] != ((int[]) e.slots[1])[i]) {
						changed = true;
						break;
					}
				}
			} else {
				changed = true;
			}
			if (changed) {
				GameCore.applyFrame(e.ints[0], true, e, (GameObject) e.slots[0]);
				for (int i = 0; i < 4; i++)
					((int[]) e.slots[1])[8 + i] = ((int[]) e.slots[1])[0 + i];
				e.mode = 1;
			}
			return;
		}

		// A menu of a kind other than 93 or 51 counts ints[0] up; at 3000 its state and ints[1]
		// reset and its slots[0] node is cleared. Kind 93 menus run a screen swap instead.
		// slots[3] holds the outgoing node, slots[1] the incoming one, slots[2] one queued after
		// it, and slots[0] the node shown. Each node advances through step values in ints[3] via
		// Utils.setStepState.
		case 121: {
			GameObject menu = (GameObject) e.slots[4];
			short kind = menu.extra;
			if (kind != 93) {
				if (kind != 51) {
					menu.ints[0] += objects;

					if (menu.ints[0] >= 3000) {
						if (menu.state != 0)
							menu.state = 0;
						menu.ints[1] = 0;
						Utils.clearNode(((GameObject) menu.slots[0]));
					}
				}
			} else {
				GameObject mn = GameCore.getCurrent();
				if ((GameObject) menu.slots[3] != null) {
					GameObject current = (GameObject) menu.slots[3];
					GameObject prev = current;

					// The outgoing node moves through steps 5, 6, 7, 2 and 8. Each test reads the
					// step just set, so several steps can pass in one tick. Step 6 shows the
					// current screen's slots[10].slots[7] and records the node's index in the
					// menu's ints[0].
					if (getKind(current) == 5) {
						GameCore.prepare(current);
						Utils.setStepState(6, current);
					}

					if (getKind(current) == 6 && canUse(current)) {
						Utils.setEnabled(true,
								((GameObject) ((GameObject) GameCore
										.getCurrent().slots[10]).slots[7]));
						Utils.setStepState(7, current);
						int t = Utils.getIndex(current);
						menu.ints[0] = t;
					} else if (getKind(current) == 7) {
						Utils.setStepState(2, current);
					}

					if (getKind(current) == 2
							&& Utils.checkState(1, current))
						Utils.setStepState(8, current);

					// Step 8 ends the outgoing node: it is detached, released, set back to step 0
					// and dropped from slots[3]. prev then becomes null, so a queued node in
					// slots[2] moves up into slots[1].
					if (getKind(current) == 8) {
						GameObject finished = (GameObject) menu.slots[3];
						Utils.setParent((GameObject) null, finished);
						if (getKind(finished) != 0)
							releaseNode(finished);
						Utils.setStepState(0, finished);
						menu.slots[3] = null;
						prev = null;
					}

					if (prev == null && (GameObject) menu.slots[2] != null) {
						menu.slots[1] = (GameObject) menu.slots[2];
						menu.slots[2] = null;
					}

				}

				// A new incoming node starts only when the menu is ready and nothing is leaving.
				if (GameUtil.isReady(menu)) {
					if ((GameObject) menu.slots[3] == null) {
						GameObject cv = (GameObject) menu.slots[1];

						// Step 0 loads what the node needs while tf is switched on through
						// setEnabledOn; the value that first call returned is handed back to it
						// when loading ends.
						if (getKind(cv) == 0) {
							GameObject tf = (GameObject) ((GameObject) mn.slots[10]).slots[6];
							boolean decFlags = Utils.setEnabledOn(true, tf);
							int h = 0;
							short cT = getSelectionValue();
							// The menu's slots[5] caches the last selection value in ints[0]. Only
							// when that value changes are its slots[2] (4 entries) and slots[1] (9
							// entries) refilled, and the slots[10].slots[9] item emptied with
							// setNodeItem(103).
							if (((GameObject) menu.slots[5]).ints[0] != cT) {
								h = 1;
								((GameObject) menu.slots[5]).ints[0] = cT;
							}
							if (h > 0) {
								GameObject res = (GameObject) menu.slots[5];
								Utils.fillSlots((GameObject[]) res.slots[2], 4, res);
								GameObject res2 = (GameObject) menu.slots[5];
								setNodeItem(103,
										((GameObject) (((GameObject) GameCore
												.getCurrent().slots[10]).slots[9])));
								Utils.fillSlots((GameObject[]) res2.slots[1], 9, res2);
							}

							GameObject[] ab = ((GameObject[]) ((GameObject) menu.slots[5]).slots[1]);
							// The nine widgets of slots[1] are fetched again whenever its first
							// entry is null, and the slots[10].slots[9] item is then reloaded.
							if (ab[0] == null) {
								ab[0] = GameUtil.getWidget(0);
								ab[1] = GameUtil.getWidget(-2143027103);
								ab[2] = GameUtil.getWidget(-2142764957);
								ab[3] = GameUtil.getWidget(3309669);
								ab[4] = GameUtil.getWidget(2359368);
								ab[5] = GameUtil.getWidget(425997);
								ab[6] = GameUtil.getWidget(655380);
								ab[7] = GameUtil.getWidget(1245222);
								ab[8] = GameUtil.getWidget(229383);
								setNodeItem(98307,
										((GameObject) (((GameObject) GameCore
												.getCurrent().slots[10]).slots[9])));
							}

							// When bit value 4 is set in the incoming node's ints[4], slots[2] is
							// refilled. Otherwise its first two widgets are fetched only when
							// missing.
							if ((cv.ints[4] & 4) != 0) {
								GameObject res = (GameObject) menu.slots[5];
								Utils.fillSlots((GameObject[]) res.slots[2], 4, res);
							} else {
								GameObject[] widgets = ((GameObject[]) ((GameObject) menu.slots[5]).slots[2]);
								if (widgets[0] == null) {
									widgets[0] = GameUtil.getWidget(65538);
									widgets[1] = GameUtil.getWidget(-2142896030);
								}
							}

							GameUtil.initHolder(cv);
							Utils.setStepState(1, cv);
							Utils.setEnabledOn(decFlags, tf);
						}

						// Steps 1 to 4 of the incoming node. Step 1 waits for isDone, step 2 for
						// Utils.checkState(0). Step 3 places the node over the current screen,
						// attaches it unless it is kind 18, selects it and hides
						// slots[10].slots[7]. Step 4 waits for the node to animate.
						if (getKind(cv) == 1 && isDone(cv))
							Utils.setStepState(2, cv);

						if (getKind(cv) == 2
								&& Utils.checkState(0, cv))
							Utils.setStepState(3, cv);
						else if (getKind(cv) == 3) {
							Utils.setBounds(GameUtil.getX(mn),
									GameUtil.getY(mn),
									Utils.getWidth(mn),
									GameUtil.getHeight(mn), cv);
							GameUtil.updateOptions(cv);
							if (cv.extra != 18)
								Utils.setParent(GameCore.getCurrent(), cv);
							Utils.setSelected(cv);
							Utils.setEnabled(false,
									((GameObject) ((GameObject) GameCore
											.getCurrent().slots[10]).slots[7]));
							Utils.setStepState(4, cv);
							Utils.setFlags(cv);
						} else if (getKind(cv) == 4
								&& GameCore.isAnimating(cv)) {
							// mn.ints[1] is reset and the node becomes the shown one. If a node is
							// queued in slots[2], setupTransition at once makes the new node the
							// outgoing one in slots[3] and the queued node the incoming one;
							// otherwise the new node is opened.
							mn.ints[1] = 0;
							menu.slots[0] = cv;
							menu.slots[1] = null;
							Utils.setStepState(5, cv);
							if ((GameObject) menu.slots[2] != null) {
								setupTransition(
										(GameObject) menu.slots[2], cv,
										menu);
								menu.slots[2] = null;
							} else
								GameCore.open(cv);
						}
					}
				}
				// Once GameUtil.isRunning turns false, the menu's slots[4] node is cleared.
				if (!GameUtil.isRunning(menu)) {
					Utils.clearNode((GameObject) menu.slots[4]);
					return;
				}
			}
			return;
		}

		// Kind 123 runs a phased start-up held by g (slots[10].slots[0]). Each block tests the
		// phase Utils.nextPhase returned, so phases 4 to 8 can all run in one tick. Phase 2 leaves
		// phase unchanged, and phase 6 can wait, so both can hold the sequence across ticks.
		// g.state marks that initHolder has already run.
		case 123: {
			GameObject g = (GameObject) ((GameObject) e.slots[10]).slots[0];
			GameObject h = GameCore.getCurrent();
			int phase = GameUtil.getPhase(g);

			if (phase == 2) {
				GameObject k = (GameObject) ((GameObject) h.slots[10]).slots[7];
				if (g.state == 0) {
					GameUtil.initHolder(k);
					g.state = 1;
				}
				if (isDone(k)) {
					Utils.setEnabled(true, k);
					Utils.nextPhase(g);
				}
			} else if (phase == 4) {
				GameObject k = (GameObject) ((GameObject) h.slots[10]).slots[4];

				Utils.reload(0, (GameObject) k.slots[0]);
				Utils.reload(0, (GameObject) k.slots[1]);

				// Of the two reloaded entries, the one with the larger ints[1] stays in slots[0]
				// (slots[0] wins a tie), and GameUtil.setText copies the other entry's text into
				// it.
				if (((GameObject) k.slots[1]).ints[1] > ((GameObject) k.slots[0]).ints[1]) {
					GameUtil.setText((CharText) ((GameObject) k.slots[0]).slots[1],
							(CharText) ((GameObject) k.slots[1]).slots[1]);
					k.slots[0] = null;
					k.slots[0] = (GameObject) k.slots[1];
					k.slots[1] = null;
				} else {
					GameUtil.setText((CharText) ((GameObject) k.slots[1]).slots[1],
							(CharText) ((GameObject) k.slots[0]).slots[1]);
					k.slots[1] = null;
				}

				for (int index = 0; index < 2; index++) {
					GameObject an = (GameObject) k.slots[0];
					GameObject scr = GameCore.getCurrent();

					switch (index) {
					case 0: {
						GameObject target = (GameObject) ((GameObject) scr.slots[10]).slots[15];
						GameUtil.setElement(GameUtil.getChildOf(0, an), target);
						break;
					}

					case 1: {
						GameObject target = (GameObject) ((GameObject) scr.slots[10]).slots[12];
						GameObject child = GameUtil.getChildOf(
								1,
								((GameObject) ((GameObject) ((GameObject) GameCore
										.getCurrent().slots[10]).slots[4]).slots[0]));
						if (GameUtil.isLinked(child))
							GameUtil.setElement(child,
									((GameObject) target.slots[1]));
						break;
					}
					}
				}
				phase = Utils.nextPhase(g);
			}

			if (phase == 5) {
				// Phase 5 reads the chosen locale from slots[10].slots[8].mode. A value of 2 is
				// replaced by getLocale(), and the result is applied only when it is neither 1 nor
				// 2 and differs from getSelectionValue().
				short t = ((GameObject) ((GameObject) h.slots[10]).slots[8]).mode;
				if (t == 2)
					t = getLocale();

				if (t != 2 && t != 1 && t != getSelectionValue())
					Utils.setLocale(t);

				phase = Utils.nextPhase(g);
			}

			if (phase == 6) {
				GameObject k = (GameObject) ((GameObject) h.slots[10]).slots[10];
				if (g.state == 0) {
					GameUtil.initHolder(k);
					g.state = 1;
				}

				if (isDone(k)) {
					Utils.setSelected(k);
					phase = Utils.nextPhase(g);
				}
			}

			if (phase == 7) {
				GameUtil.setFocusedFlag(-74,
						((GameObject) ((GameObject) h.slots[10]).slots[5]));
				phase = Utils.nextPhase(g);
			}

			// Phase 8 ends the sequence by clearing this node and dropping g from
			// slots[10].slots[0].
			if (phase == 8) {
				Utils.clearNode(e);
				((GameObject) e.slots[10]).slots[0] = null;
			}
			return;
		}

		default:
			return;
		}
	}

	/**
	 * Tears down a node according to its kind, mostly by detaching parts with
	 * Utils.setParent(null, ...) and then nulling the slot. Nested nodes go back through
	 * releaseNode, while GameUtil.releaseNode handles slots[1] and similar holders. Kinds without
	 * a case fall back to releaseSlot.
	 */
	public static void releaseNode(GameObject e) {

		switch (e.extra) {

		case 9:
		case 85:
		case 124:
		case 127:
		case 145:
			// These kinds drop slots[13] without saving anything, unlike releaseSlot, which first
			// keeps its ints[2] in ints[5].
			e.slots[13] = null;
			detachNode(e);
			return;

		case 15:
			releaseSlot(e);
			return;

		case 18: {
			// Kind 18 also releases the node in the current screen's slots[10].slots[12].slots[0]
			// and clears that reference.
			Utils.clearLayout(e);
			GameObject sT = ((GameObject) ((GameObject) GameCore
					.getCurrent().slots[10]).slots[12]);
			releaseNode(((GameObject) sT.slots[0]));
			if (((GameObject) sT.slots[0]) != null)
				sT.slots[0] = null;
			return;
		}

		case 20:
			e.slots[3] = null;
			if ((GameObject) e.slots[2] != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[2]));
				e.slots[2] = null;
			}
			GameUtil.releaseNode(((GameObject) e.slots[1]));
			return;

		case 21:
			if (((GameObject) e.slots[16]) != null) {
				GameUtil.dispose(((GameObject) e.slots[16]));
				e.slots[16] = null;
			}
			releaseNode(((GameObject) e.slots[13]));
			e.slots[13] = null;
			releaseNode(((GameObject) e.slots[14]));
			e.slots[14] = null;
			// Kind 21 keeps slots[15]'s state in flags[2] before releasing that node. It then
			// refreshes the current screen's slots[10].slots[9], releases its own children, and
			// passes 9 to resetFrom for slots[10].slots[12].
			e.flags[2] = (((GameObject) e.slots[15]).state);
			releaseNode(((GameObject) e.slots[15]));
			e.slots[15] = null;
			GameUtil.refreshAll((GameObject) ((GameObject) GameCore
					.getCurrent().slots[10]).slots[9]);
			GameUtil.releaseChildren(e);
			resetFrom(9,
					(GameObject) ((GameObject) GameCore
							.getCurrent().slots[10]).slots[12]);
			return;

		case 22:
			GameUtil.refreshAll((GameObject) ((GameObject) GameCore
					.getCurrent().slots[10]).slots[9]);
			Utils.clearLayout(e);
			return;

		case 24:
			GameUtil.clearObj(e);
			return;

		case 36:
		case 59:
		case 140:
			Utils.clearLayout(e);
			return;

		case 45:
			if (((GameObject) e.slots[19]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[19]));
				e.slots[19] = null;
			}
			if (((GameObject) e.slots[13]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[13]));
				// linkParent(null, ...) also clears the slots[2] parent link inside slots[13] and
				// slots[14], besides detaching them.
				linkParent(null, ((GameObject) e.slots[13]));
				e.slots[13] = null;
			}
			if (((GameObject) e.slots[14]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[14]));
				linkParent(null, ((GameObject) e.slots[14]));
				e.slots[14] = null;
			}
			if (((GameObject) e.slots[16]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[16]));
				e.slots[16] = null;
			}
			if (((GameObject) e.slots[2]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[2]));
				e.slots[2] = null;
			}
			GameUtil.releaseNode(((GameObject) e.slots[1]));
			GameUtil.releaseNode(((GameObject) e.slots[4]));
			GameUtil.releaseNode(((GameObject) e.slots[5]));
			return;

		case 50:
			GameCore.unlinkMenu(e);
			GameUtil.clearObj(e);
			return;

		case 53:
			Utils.clearNode(e);
			e.ints[1] = 0;

			e.slots[3] = null;
			if (((GameObject) e.slots[2]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[2]));
				e.slots[2] = null;
			}
			GameUtil.releaseNode(((GameObject) e.slots[1]));
			return;

		case 64:
			releaseAll(e);
			return;

		case 65:
			// Clears the first ints[6] entries of slots[15], then zeroes that count before the
			// shared releaseSlot.
			if (((GameObject[]) e.slots[15]) != null) {
				for (int i = 0; i < e.ints[6]; i++) {
					((GameObject[]) e.slots[15])[i] = null;
				}
			}
			e.slots[15] = null;
			e.ints[6] = 0;
			e.slots[16] = null;
			releaseSlot(e);
			return;

		case 69:
			releaseNode(((GameObject) e.slots[11]));
			e.slots[11] = null;
			releaseNode(((GameObject) e.slots[10]));
			e.slots[10] = null;
			Utils.clearLayout(e);
			GameUtil.refreshAll((GameObject) ((GameObject) GameCore
					.getCurrent().slots[10]).slots[9]);
			return;

		case 73:
		case 90:
			// Kinds 73 and 90 need four nodes in slots[17] and twelve entries in slots[11]. The
			// slots[11] entries are released one by one, and releaseAll then clears the containers
			// that initPanel and buildTile built.
			for (int i = 0; i < 4; i++)
				Utils.setParent(((GameObject) null),
						((GameObject[]) e.slots[17])[i]);
			e.slots[17] = null;

			GameUtil.releaseNode(((GameObject) e.slots[14]));

			Utils.setParent(((GameObject) null),
					((GameObject) e.slots[15]));
			e.slots[15] = null;

			if (((GameObject) e.slots[16]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[16]));
				e.slots[16] = null;
			}

			for (int i = 0; i < 12; i++) {
				if (((GameObject[]) e.slots[11])[i] != null) {
					releaseNode(((GameObject[]) e.slots[11])[i]);
					((GameObject[]) e.slots[11])[i] = null;
				}
			}
			e.slots[11] = null;

			if (((GameObject) e.slots[12]) != null) {
				releaseNode(((GameObject) e.slots[12]));
				e.slots[12] = null;
			}

			if (((GameObject) e.slots[9]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[9]));
			}
			GameUtil.releaseNode(((GameObject) e.slots[13]));

			releaseAll(e);

			return;

		case 77:
			releaseNode(((GameObject) e.slots[13]));
			e.slots[13] = null;
			GameUtil.releaseChildren(e);
			return;

		case 78:
			GameUtil.releaseChildren(e);
			return;

		case 91:
			Utils.setParent(((GameObject) null),
					((GameObject) e.slots[5]));
			e.slots[5] = null;
			GameUtil.releaseNode(((GameObject) e.slots[4]));
			e.slots[4] = null;
			return;

		case 100:
			releaseNode(((GameObject) e.slots[10]));
			e.slots[10] = null;

			Utils.clearLayout(e);

			GameUtil.refreshAll((GameObject) ((GameObject) GameCore
					.getCurrent().slots[10]).slots[9]);
			return;

		case 101:
			// Kind 101 leaves the shared Vector in gameState.slots[7] when GameUtil.isReady is
			// true; otherwise it only drops slots[3]. Either way, state returns to 0.
			if (GameUtil.isReady(e)) {
				((Vector) Engine.gameState.slots[7]).removeElement(e);
				e.state = 0;
				return;
			}
			e.slots[3] = null;
			e.state = 0;
			return;

		case 105:
			if (((GameObject) e.slots[13]) != null) {

				releaseNode(((GameObject) e.slots[13]));

				e.slots[13] = null;
			}
			GameUtil.clearObj(e);
			return;

		case 106: {
			e.slots[5] = null;
			e.slots[4] = null;
			e.slots[3] = null;
			e.slots[6] = null;
			e.slots[7] = null;
			// The player node in slots[8] is stopped and cleared before the reference is dropped.
			GameObject plr = (GameObject) e.slots[8];
			if (plr != null) {
				GameCore.stop(plr);
				Utils.clearNode(plr);
			}
			e.slots[8] = null;
			if ((GameObject) e.slots[2] != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[2]));
				e.slots[2] = null;
			}
			GameUtil.releaseNode(((GameObject) e.slots[1]));
			return;
		}

		case 107:
			Utils.clearNode(e);
			if ((GameObject) e.slots[2] != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[2]));
				e.slots[2] = null;
			}
			GameUtil.releaseNode(((GameObject) e.slots[1]));
			return;

		case 110:
			if (((GameObject) e.slots[7]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[7]));
				e.slots[7] = null;
			}
			if (((GameObject) e.slots[10]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[10]));
				e.slots[10] = null;
			}
			if (((GameObject) e.slots[11]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[11]));
				e.slots[11] = null;
			}
			Utils.clearNode(e);
			releaseNode(((GameObject) e.slots[4]));
			e.slots[4] = null;
			if (((GameObject) e.slots[9]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[9]));
				e.slots[9] = null;
			}
			if (((GameObject) e.slots[6]) != null) {
				GameUtil.releaseNode(((GameObject) e.slots[6]));
			}
			e.slots[12] = null;
			if (((GameObject) e.slots[2]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[2]));
				e.slots[2] = null;
			}
			GameUtil.releaseNode(((GameObject) e.slots[5]));

			GameUtil.releaseNode(((GameObject) e.slots[1]));
			return;

		case 112:
			if (((GameObject) e.slots[15]) != null) {
				releaseNode(((GameObject) e.slots[15]));
				e.slots[15] = null;
			}
			releaseSlot(e);
			return;

		case 122:
			GameUtil.releaseNode(((GameObject) e.slots[0]));
			e.slots[0] = null;
			return;

		case 130:
			// Kind 130 keeps its twelve-entry arrays in slots[19] and slots[22], each checked for
			// null, before the shared releaseAll.
			if (((GameObject) e.slots[16]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[16]));
				e.slots[16] = null;
			}
			if (((GameObject) e.slots[21]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[21]));
				e.slots[21] = null;
			}

			for (int i = 0; i < 12; i++) {
				if (((GameObject[]) e.slots[19]) != null
						&& ((GameObject[]) e.slots[19])[i] != null) {
					Utils.setParent(((GameObject) null),
							((GameObject[]) e.slots[19])[i]);
					((GameObject[]) e.slots[19])[i] = null;
				}
				if (((GameObject[]) e.slots[22]) != null
						&& ((GameObject[]) e.slots[22])[i] != null) {
					Utils.setParent(((GameObject) null),
							((GameObject[]) e.slots[22])[i]);
					((GameObject[]) e.slots[22])[i] = null;
				}
			}
			e.slots[19] = null;
			e.slots[22] = null;

			if (((GameObject) e.slots[9]) != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[9]));
			}
			GameUtil.releaseNode(((GameObject) e.slots[13]));

			releaseAll(e);
			return;

		case 133:
		case 164:
		case 167:
			if ((GameObject) e.slots[2] != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[2]));
				e.slots[2] = null;
			}
			GameUtil.releaseNode(((GameObject) e.slots[1]));
			return;

		case 142:
			releaseNode(((GameObject) e.slots[15]));
			e.slots[15] = null;
			releaseSlot(e);
			return;

		case 148:
			detachNode(e);
			return;

		case 175:
			// Kind 175 only detaches slots[2] and keeps everything else.
			if ((GameObject) e.slots[2] != null) {
				Utils.setParent(((GameObject) null),
						((GameObject) e.slots[2]));
				e.slots[2] = null;
			}
			return;

		default:
			releaseSlot(e);
			return;
		}
	}

	public static void resetFrom(int index, GameObject e) {
		GameUtil.setFlagMask(index, -1, e);
	}

	/**
	 * Moves a scroll strip. Elapsed time e, raised to at least 1, is added to ints[6]; each full 6
	 * units give one step in dC, and the rest stays in ints[6]. For example, 4 stored plus 9
	 * elapsed gives 2 steps and keeps 1.
	 */
	public static void advanceTimer(int e, GameObject con) {
		if (e <= 0)
			e = 1;
		con.ints[6] += e;
		int dC = (con.ints[6] / 6);
		int rem = con.ints[6] % 6;
		con.ints[6] = rem;

		// In mode 1 the target count moves by dC times the speed in ints[2]. state then moves
		// toward count by dC without passing it, and both are clamped to 0..computeWidth.
		if (con.ints[3] == 1)
			con.count = (short) GameCore.clamp(
					con.count + dC * con.ints[2], 0, computeWidth(con));

		if (con.state != con.count) {
			short signum = (short) (con.count < con.state ? -1 : 1);
			con.state += signum * dC;
			if ((signum > 0 && con.state > con.count)
					|| (signum < 0 && con.state < con.count))
				con.state = con.count;
		}

		con.state = (short) GameCore.clamp(con.state, 0,
				computeWidth(con));
		GameObject strip = (GameObject) con.slots[8];
		// The strip in slots[8] is placed at -state, so state is how far the content has scrolled.
		GameUtil.setBounds((short) -con.state,
				GameUtil.getY(((GameObject) con.slots[8])),
				strip);
		if (((GameObject) con.slots[9]) != null) {
			// The thumb in slots[9] is shown only in modes 1 and 2. Its x runs from clip2 at state
			// 0 to mode at full range, minus state and half its width. Mode 10, clip2 110, range
			// 100 and state 25 give 10 + 100 * 75 / 100 - 25 = 60 before the half width. With no
			// range it sits halfway between mode and clip2.
			if (con.ints[3] == 1 || con.ints[3] == 2) {
				GameObject thumb = (GameObject) con.slots[9];
				int cW = computeWidth(con);
				short tX;
				if (cW == 0)
					tX = (short) ((con.mode + con.clip2) / 2 - con.state
							- Utils.getWidth((GameObject) con.slots[9]) / 2);
				else
					tX = (short) (con.mode + (con.clip2 - con.mode)
							* (cW - con.state) / cW - con.state
							- Utils.getWidth((GameObject) con.slots[9]) / 2);

				GameUtil.setBounds(
						tX,
						(short) (GameUtil
								.getHeight((GameObject) con.slots[2]) - GameUtil
								.getHeight((GameObject) con.slots[9])),
						thumb);
			}

			Utils.setEnabled(
					(con.ints[3] == 1 || con.ints[3] == 2), ((GameObject) con.slots[9]));
		}

		// Mode 3 frames the selected item of slots[12]. Its width, height, x and y go into index,
		// mask, level and limit. id picks the arrows: 0 for both, 2 when slot 1 is empty, 1 when
		// slot 0 is empty, and the last test takes precedence.
		if (con.ints[3] == 3) {
			GameObject item = ((GameObject[]) con.slots[12])[con.ints[4]];

			con.index = Utils.getWidth(item);
			con.mask = GameUtil.getHeight(item);
			con.level = GameUtil.getX(item);
			con.limit = GameUtil.getY(item);

			int id = 0;

			if (!Utils.isSlotFilled(1, con))
				id = 2;

			if (!Utils.isSlotFilled(0, con))
				id = 1;

			GameObject owner = GameUtil.getLeftChild((GameObject) ((GameObject) GameCore
					.getCurrent().slots[10]).slots[11]);
			boolean set = isModeSet(GameCore.getChildAt(getColorOfState(con), owner));

			GameObject ab = (GameObject) con.slots[4];
			ab.state = (short) (!set ? 1 : 0);

			ab.mode = (short) ((GameUtil.getX(item) == con.level
					&& GameUtil.getY(item) == con.limit
					&& Utils.getWidth(item) == con.index
					&& GameUtil.getHeight(item) == con.mask) ? 1 : 0);

			// l and s turn the item position into view coordinates by subtracting the scroll state
			// and adding the strip's y.
			short l = (short) (con.level - con.state - 0);
			short s = (short) (con.limit + GameUtil.getY((GameObject) con.slots[8]) - 0);
			short w = (short) (con.index + 0);
			short h = (short) (con.mask + 0);

			// Arrows, frame, hint and icon are placed only when ab.ints[0] is 1; ab.slots[2] is
			// reset either way. If the anchor's y plus s is negative, the arrows move to -anchor.y
			// plus the y of ab.slots[2].
			if (ab.ints[0] == 1) {
				short top = s;
				GameObject anchor = (GameObject) ((GameObject) ab.slots[2]).slots[1];
				if (GameUtil.getY(anchor) + s < 0)
					top = (short) (-GameUtil.getY(anchor) + GameUtil
							.getY((GameObject) ab.slots[2]));

				GameObject leftArrow = (GameObject) ab.slots[3];
				GameUtil.setBounds(
						(short) (l - Utils.getWidth((GameObject) ab.slots[3]) + 1),
						top, leftArrow);
				GameUtil.setBounds((short) (l + w + 0), top,
						((GameObject) ab.slots[4]));

				switch (id) {

				case 0:
					Utils.setEnabled(true, ((GameObject) ab.slots[3]));
					Utils.setEnabled(true, ((GameObject) ab.slots[4]));
					break;
				case 1:
					Utils.setEnabled(true, ((GameObject) ab.slots[3]));
					Utils.setEnabled(false, ((GameObject) ab.slots[4]));
					break;
				case 2:
					Utils.setEnabled(false, ((GameObject) ab.slots[3]));
					Utils.setEnabled(true, ((GameObject) ab.slots[4]));
					break;
				}

				GameObject[] frame = (GameObject[]) ab.slots[7];

				for (int i = 0; i < 8; i++)
					GameUtil.resetSlot(frame[i]);

				// nine-part frame around the selected item
				GameUtil.setBounds(l, s, frame[0]);
				// Corner pieces keep their own size, and pieces 1, 3, 4 and 6 are stretched to
				// fill the gaps. With w 50 and corners 4 wide, top piece 1 gets width 42.
				GameUtil.setBounds((short) (l + Utils.getWidth(frame[0])), s, frame[1]);
				GameCore.setSize(
						(short) (w - Utils.getWidth(frame[0]) - Utils.getWidth(frame[2])),
						GameUtil.getHeight(frame[1]), frame[1]);
				GameUtil.setBounds(
						(short) (l + Utils.getWidth(frame[0]) + Utils.getWidth(frame[1])),
						s, frame[2]);
				GameUtil.setBounds(l, (short) (s + GameUtil.getHeight(frame[0])), frame[3]);
				GameCore.setSize(Utils.getWidth(frame[3]),
						(short) (h - GameUtil.getHeight(frame[0]) - GameUtil.getHeight(frame[7])),
						frame[3]);
				GameUtil.setBounds((short) (l + w - Utils.getWidth(frame[4])),
						(short) (s + GameUtil.getHeight(frame[2])), frame[4]);
				GameCore.setSize(Utils.getWidth(frame[4]),
						(short) (h - GameUtil.getHeight(frame[2]) - GameUtil.getHeight(frame[7])),
						frame[4]);
				GameUtil.setBounds(l,
						(short) (s + GameUtil.getHeight(frame[0]) + GameUtil.getHeight(frame[3])),
						frame[5]);
				GameUtil.setBounds((short) (l + Utils.getWidth(frame[5])),
						(short) (s + GameUtil.getHeight(frame[0]) + GameUtil.getHeight(frame[3])),
						frame[6]);
				GameCore.setSize(
						(short) (w - Utils.getWidth(frame[5]) - Utils.getWidth(frame[7])),
						GameUtil.getHeight(frame[6]), frame[6]);
				GameUtil.setBounds(
						(short) (l + Utils.getWidth(frame[5]) + Utils.getWidth(frame[6])),
						(short) (s + GameUtil.getHeight(frame[0]) + GameUtil.getHeight(frame[3])),
						frame[7]);

				GameUtil.resetSlot(((GameObject) ab.slots[5]));
				ab.state = (short) ((!set && ab.state != 0 ? 1 : 0));

				Utils.setEnabled(ab.state != 0, ((GameObject) ab.slots[5]));

				// The hint in slots[5] goes 7 units left of the item and 7 above its bottom edge
				// less the arrow height. It is kept at least one arrow height below s and never
				// left of 0.
				short hintY = (short) (s + h - (GameUtil
						.getHeight((GameObject) ab.slots[3]) + 7));
				if (hintY < (short) (s + GameUtil.getHeight((GameObject) ab.slots[3])))
					hintY = (short) (s + GameUtil.getHeight((GameObject) ab.slots[3]));
				short hintX = (short) (l - 7);
				if (hintX < 0)
					hintX = 0;
				GameUtil.setBounds(hintX, hintY, ((GameObject) ab.slots[5]));
				Utils.setParent(
						((GameObject) ((GameObject) ab.slots[5]).slots[1]),
						((GameObject) ab.slots[6]));
				GameUtil.resetSlot(((GameObject) ab.slots[6]));
				GameObject icon = (GameObject) ab.slots[6];
				// The icon in slots[6] is centred on the item and shown only when ab.mode and set
				// are both true and ints[2] of ab.slots[8] is 0.
				Utils.setEnabled(ab.mode != 0 && set
						&& ((GameObject) ab.slots[8]).ints[2] == 0, icon);
				GameObject centered = (GameObject) ab.slots[6];
				GameUtil.setBounds(
						(short) (l + (w - Utils.getWidth((GameObject) ab.slots[6])) / 2),
						(short) (s + (h - GameUtil.getHeight((GameObject) ab.slots[6])) / 2),
						centered);
			}
			GameUtil.resetSlot(((GameObject) ab.slots[2]));
		}

		GameCore.updateLayout((GameObject) con.slots[2]);
	}

	/**
	 * Walks parent links in stateTable from node: true when ancestor is met (node itself
	 * included), false at -1. isDescendant(9, 36) passes 148 and reaches 36, while isDescendant(9,
	 * 70) ends at -1 after 72. node must lie within 0 to 178.
	 */
	public static boolean isDescendant(short node, short ancestor) {
		short ind = node;
		short[] sT = stateTable;

		for (; ind != ancestor; ind = sT[ind])
			if (ind == -1)
				return false;

		return true;
	}

	/**
	 * Fills a text box whose layout depends on type: 0 and 2 centre the panel in slots[2] on a
	 * 120-wide area, while 1 and 3 put it at x 2. The label gets a 102 by 13 box and the text. Its
	 * line count, which layoutText leaves in flags[1], then sizes the body.
	 */
	public static void setTextValue(CharText labelText, int type, int index,
			GameObject con) {
		con.ints[0] = type;

		setFlagBool(true, con);
		int x = 0;
		switch (type) {

		case 0:
		case 2:
			x = (Utils.getWidth((GameObject) ((GameObject) con.slots[2]).slots[1]) - 120) / 2;
			break;

		case 1:
		case 3:
			x = 2;
			break;

		}

		GameObject panel = (GameObject) con.slots[2];
		GameUtil.setBounds((short) x,
				GameUtil.getY((GameObject) con.slots[2]), panel);

		con.slots[4] = (GameObject) GameUtil.getElement(1,
				(GameObject) ((GameObject) con.slots[1]).slots[0]);

		GameCore.setSize((short) 102, (short) 13,
				((GameObject) con.slots[4]));

		GameObject label = (GameObject) con.slots[4];
		Utils.setTextOf(new CharText(labelText), label);

		GameObject r = Utils.getChildAt(4, (GameObject) con.slots[2]);
		GameObject s = Utils.getChildAt(0, r);

		short lI = ((GameObject) con.slots[4]).flags[1];

		// A 40-high area fits three lines of 13, so up to three lines are centred in it from y 17.
		// Two lines are 26 high and start at (40 - 26) / 2 + 17 = 24. Four or more lines are cut
		// to 39 at y 17.
		if (lI * 13 < 40) {
			int sFM = (40 - lI * 13) / 2 + 17;
			GameCore.setSize(Utils.getWidth(r), (short) (lI * 13), r);
			GameUtil.setBounds(GameUtil.getX(r), (short) sFM, r);
			GameCore.setSize(Utils.getWidth(s), (short) (lI * 13), s);
		} else {
			GameUtil.setBounds(GameUtil.getX(r), (short) 17, r);
			GameCore.setSize(Utils.getWidth(r), (short) 39, r);
			GameCore.setSize(Utils.getWidth(s), (short) 39, s);
		}

		Utils.setChild((GameObject) GameUtil.getElement(4,
				(GameObject) ((GameObject) con.slots[1]).slots[0]),
				(GameObject) con.slots[4]);

		updateScroll((GameObject) con.slots[3]);

		GameObject option = (GameObject) ((GameObject) con.slots[3]).slots[6];
		// The two setPlaying calls flip flags[1] of slots[3].slots[6] and then flip it back. The
		// option ends as it began, while the -126 messages and other effects of setPlaying run
		// twice.
		setPlaying(((GameObject) ((GameObject) con.slots[3]).slots[6]).flags[1] == 0,
				option);
		GameObject option2 = (GameObject) ((GameObject) con.slots[3]).slots[6];
		setPlaying(((GameObject) ((GameObject) con.slots[3]).slots[6]).flags[1] == 0,
				option2);

		GameObject ab = Utils.getChildAt(0, (GameObject) con.slots[5]);
		GameObject up = Utils.getChildAt(1, (GameObject) con.slots[5]);

		Utils.setEnabled(true, ((GameObject) con.slots[5]));

		// The button row in slots[5]: type 0 hides both children and type 2 hides the whole row.
		// Type 1 labels the second child with label 25 for index 7, and 19 + index otherwise. Type
		// 3 labels it with string 92.
		switch (type) {

		case 0:
			Utils.setEnabled(false, up);
			Utils.setEnabled(false, ab);
			break;

		case 1: {
			int mc;
			if (index == 7)
				mc = 25;
			else
				mc = 19 + index;
			Utils.setTextOf(GameCore.getLabel(mc), up);
			break;
		}

		case 2:
			Utils.setEnabled(false, ((GameObject) con.slots[5]));
			break;

		case 3:
			Utils.setTextOf(loadString(92), up);
			break;
		}

		// The second child takes its width from slots[5][0], the measured width layoutText stores.
		// The first child and the row are sized to that width plus 4, and the child's height plus
		// 2.
		GameCore.setSize(((short[]) up.slots[5])[0], GameUtil.getHeight(up), up);
		GameUtil.setBounds((short) 2, GameUtil.getY(up), up);
		GameCore.setSize((short) (((short[]) up.slots[5])[0] + 4),
				(short) (GameUtil.getHeight(up) + 2), ab);
		GameObject box = (GameObject) con.slots[5];
		GameCore.setSize(Utils.getWidth(ab), GameUtil.getHeight(ab), box);
		GameObject box2 = (GameObject) con.slots[5];
		GameUtil.setBounds((short) 6, GameUtil.getY((GameObject) con.slots[5]), box2);
	}

	/**
	 * Lays out the text in slots[3], measuring with the node in slots[2]. When level is 0 the text
	 * is one line: flags[1] becomes 1, trailing spaces and code 29 are trimmed from the length in
	 * ints[0] unless limit is set, and the measured width goes into slots[5][0]. Otherwise the
	 * text is wrapped to the node's width.
	 */
	public static void layoutText(GameObject e) {

		if (e.level == 0) {
			e.flags[1] = 1;

			CharText s = (CharText) e.slots[3];
			int c = e.ints[0];

			if (s != null && ((GameObject) e.slots[2]) != null) {
				if (e.limit == 0) {
					for (; (c > 0)
							&& (s.chars[c - 1] == ' ' || s.chars[c - 1] == 29); c--)
						;
					e.ints[0] = c;
				}

				short[] i = new short[1];
				i[0] = (short) Utils.measureText(s, 0, c, true,
						(GameObject) e.slots[2]);
				e.slots[5] = i;

			} else if (s == null) {
				e.ints[0] = 0;
				return;
			}
			return;
		}

		short m = Utils.getWidth(e);
		GameObject n = (GameObject) e.slots[2];

		if (m != 0 && n != null) {
			// line collects one record per line through GameCore and Utils: a start index, entry
			// j*3+1, and the break width in entry j*3+2.
			GameObject line = new GameObject(192, 192, 120);
			CharText c = ((CharText) e.slots[3]);
			short lineC = 1;
			// 4 = no break found yet, lower values are stronger break kinds
			int breakClass = 4;
			short index2 = -1;
			int lineW = 0;
			int breakW = 0;
			int spLast = 0;
			short start = 0;

			GameCore.setLineCount(line, 2);
			GameCore.setLineStart(line, 0, 0);
			short index = 0;
			short toS = c.chars[0];
			short toS2 = toS;
			int flagsFilter = GameUtil.getCharFlags(toS);

			// An empty text still produces one empty line record.
			if (toS == 0) {
				Utils.setLineEnd(line, 0, 0);
				GameCore.setLineStart(line, 1, 1);
				lineC = 2;
			}

			while (toS2 != 0) {
				toS = toS2;
				int flagsFilterLast = flagsFilter;
				short following = c.chars[index + 1];
				toS2 = following;
				flagsFilter = GameUtil.getCharFlags(following);
				int canBreak = 1;

				// canBreak is 0 when this character would overflow the width m; a character that
				// fills m exactly may stay only when the next one carries flag 8.
				int widthWithChar = lineW
						+ GameUtil.getCharWidth(toS, lineW == 0, true, n);
				if (widthWithChar > m)
					canBreak = 0;
				else if (widthWithChar == m)
					canBreak = (flagsFilter & 8) != 0 ? 1 : 0;

				lineW += GameUtil.getCharWidth(toS, lineW == 0, false, n);
				int doWrap = 0;
				// A 13 followed by 10 only sets spLast. A forced break on the following character
				// then drops two characters (wtS 2).
				if (toS == 13 && following == 10) {
					spLast = 1;
				} else {
					// Break classes, lower is stronger. Class 0 comes after a character with flag
					// 0x10 and forces a break. Class 1 comes after a flag-8 character; 173 counts
					// only where it fits and is then kept, while others are dropped. Class 3 comes
					// after a flag-0x20 character. Class 2 falls between a flag-4 and a flag-2
					// character. start counts characters dropped at the break, and consecutive
					// class-1 breaks add to it.
					if ((flagsFilterLast & 0x10) != 0) {
						short wtS = (short) (1 + (spLast != 0 ? 1 : 0));
						if (breakClass == 1 && index2 == index - wtS)
							start += wtS;
						else
							start = wtS;
						breakClass = 0;
						doWrap = 1;
					} else if (breakClass >= 1 && (flagsFilterLast & 8) != 0) {
						if (toS != 173 || canBreak != 0) {
							int wtS = 1;
							if (toS == 173)
								wtS = 0;

							if (breakClass == 1 && index2 == index - 1)
								start += wtS;
							else
								start = (short) wtS;

							breakClass = 1;
							doWrap = 1;
						}
					} else if (breakClass >= 3 && (flagsFilterLast & 0x20) != 0) {
						breakClass = 3;
						start = 1;
						doWrap = 1;
					}

					if (canBreak != 0) {
						if (breakClass >= 2 && (flagsFilterLast & 4) != 0
								&& (flagsFilter & 2) != 0) {
							breakClass = 2;
							start = 0;
							doWrap = 1;
						}
						if (breakClass != 0 && following == 0) {
							breakClass = 0;
							if (doWrap == 0)
								start = 0;
							doWrap = 1;
						}
					} else if (breakClass == 4) {
						// The first overflowing character with no break seen yet records a
						// fallback break just before it.
						index2 = (short) (index - 1);
						breakW = lineW
								- GameUtil.getCharWidth(toS, lineW == 0, false, n);
					}

					if (doWrap != 0) {
						index2 = index;
						breakW = lineW;
					}

					// On a forced break or an overflow, index returns to the best break and
					// dropped trailing characters are taken off its width. The last kept
					// character's width is recomputed with the true variant of getCharWidth, and
					// the next line starts after index.
					if (breakClass == 0 || canBreak == 0) {
						index = index2;

						short toS3 = c.chars[index2];

						while (index - start < index2) {
							breakW -= GameUtil.getCharWidth(toS3, breakW == 0, false, n);
							index2--;
							if (index2 >= 0)
								toS3 = c.chars[index2];
						}

						if (index2 > GameCore.getLineStart(line, lineC - 1)) {
							int trimmed = breakW
									- GameUtil.getCharWidth(toS3, breakW == 0, false, n);
							breakW = trimmed
									+ GameUtil.getCharWidth(toS3, trimmed == 0, true, n);
						}

						GameCore.setLineCount(line, lineC + 1);
						((int[]) line.slots[0])[(lineC - 1) * 3 + 2] = breakW;
						Utils.setLineEnd(line, lineC - 1, index2);
						GameCore.setLineStart(line, lineC, index + 1);

						lineC++;
						flagsFilter = GameUtil.getCharFlags(toS2 = c.chars[index + 1]);

						index2 = -1;
						lineW = 0;
						spLast = 0;
						breakClass = 4;
						start = 0;
					}
				}

				index++;
			}

			// A closing record with end -1 follows the last line, and the count held in last
			// leaves it out.
			GameCore.setLineCount(line, lineC + 1);
			GameCore.setLineStart(line, lineC, index);
			Utils.setLineEnd(line, lineC, -1);
			int last = lineC - 1;
			int[] ab = new int[last + 1];

			// low half holds the line start, high half the line width
			for (int j = 0; j <= last; j++) {
				ab[j] = ab[j] & ~0xffff | (short) GameCore.getLineStart(line, j);
				ab[j] = ab[j] & 0xffff | ((int[]) line.slots[0])[j * 3 + 1] << 16;
			}

			short[] i = new short[last];
			for (int j = 0; j < last; j++)
				i[j] = (short) ((int[]) line.slots[0])[j * 3 + 2];

			// slots[4] packs each line's start in the low 16 bits and entry j*3+1 in the high 16
			// bits; slots[5] holds the widths. flags[2] gets the wrap width and flags[1] the line
			// count. The node's height becomes lines times GameUtil.getSpan, minus the rect
			// offset, plus the leading.
			e.slots[4] = ab;
			e.slots[5] = i;
			e.flags[2] = m;
			e.flags[1] = (short) last;

			GameCore.setSize(m, (short) (last * GameUtil.getSpan(e)
					- GameCore.getRectOffset2(e) + Utils
					.getLeading((GameObject) e.slots[2])), e);
		}
	}

	public static boolean isModeSet(GameObject slotObj) {
		return (slotObj.mode != 0);
	}

	/**
	 * Reads one value that may be shared: id 0 introduces a new object, id 1 means null, and a
	 * larger id refers back to an object already read.
	 */
	public static Object readObject(byte type, boolean readType,
			boolean hasList, GameObject stream) {
		GameObject gO;

		short id = readShortValue(stream);

		if (id == 0) {
			if (readType)
				type = readByte(stream);
			// The table slot is reserved before the body is read, so an object gets a lower slot
			// than any object nested inside it. Unlisted types still take a slot and store null.
			int oA_offset = stream.ints[2]++;
			Object[] oA = ((Object[]) stream.slots[4]);
			Object retVal;

			switch (type) {
			case -4:
				retVal = new Short(readShortValue(stream));
				break;
			case -3:
				retVal = new Byte(readByte(stream));
				break;
			case -2:
				retVal = new Boolean(readFlag(stream));
				break;
			case 5:
				retVal = new Integer(readInt(stream));
				break;
			case 20:
				retVal = new short[3];
				Utils.readShorts(stream, (short[]) retVal);
				break;
			case 33:
				retVal = GameCore.readBytes(readShortValue(stream) * 3 + 4,
						stream);
				break;
			case 35: {
				CharText charText = new CharText();
				retVal = charText;
				short nCharsToRead = readShortValue(stream);
				charText.chars = null;
				charText.chars = Utils.readShortArray(nCharsToRead,
						stream);
				break;
			}
			case 36:
				gO = new GameObject(47);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 37:
				gO = new GameObject(76);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 43:
				gO = new GameObject(103);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 51: {
				gO = new GameObject(108);
				retVal = gO;
				gO.slots[2] = ((short[]) readObject((byte) 52, false,
						false, stream));

				readInt(stream);

				gO.slots[0] = GameCore.readBytes(17, stream);
				// Kind 108 data: a short table, a skipped int, and 17 bytes. Only when the first
				// of those bytes exceeds 3 do a count and that many int arrays follow, each read
				// with type -89.
				if (((byte[]) gO.slots[0])[0] > 3) {

					gO.state = (readShortValue(stream));
					if (gO.state > 0) {
						gO.slots[1] = new int[gO.state][];
					}

					for (int i = 0; i < gO.state; i++) {

						((int[][]) gO.slots[1])[i] = ((int[]) readObject((byte) -89,
								false, false, stream));
					}
				}
				break;
			}
			case 52:
				retVal = Utils.readShortArray(readShortValue(stream) << 3,
						stream);
				break;
			case 53:
				gO = new GameObject(26);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 68:
				gO = new GameObject(14);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 71:
				gO = new GameObject(30);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 76:
				gO = new GameObject(92);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 83:
				gO = new GameObject(4);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 85:
				gO = new GameObject(44);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 88:
				gO = new GameObject(117);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 89:
				retVal = Utils.readShortArray(readShortValue(stream),
						stream);
				break;
			case 90:
				gO = new GameObject(113);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 91:
				gO = new GameObject(172);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 93:
				gO = new GameObject(120);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 96:
				gO = new GameObject(62);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 97:
				gO = new GameObject(13);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			case 98:
				gO = new GameObject(31);
				retVal = gO;
				GameUtil.readNode(stream, gO);
				break;
			default:
				retVal = null;
				break;
			}
			oA[oA_offset] = retVal;
			return retVal;

		}

		if (id == 1)
			return null;

		// Back references first step through the tables of the loaded streams in slots[2] (ints[5]
		// of them, each with ints[3] entries), then the local table of ints[4] entries. With
		// tables of 5 and 3 entries, id 9 becomes 7, passes the first table and returns entry 2 of
		// the second. Null table positions are skipped, and an id past every table gives null.
		id -= 2;

		final int loops = stream.ints[5];

		for (int j = 0; j < loops; j++) {
			gO = ((GameObject[]) stream.slots[2])[j];
			if (gO != null) {
				if (id < gO.ints[3]) {
					return ((Object[]) gO.slots[3])[id];
				}
				id -= gO.ints[3];
			}
		}

		if (id < stream.ints[4])
			return ((Object[]) stream.slots[4])[id];

		return null;
	}

	private static int getKind(GameObject node) {
		return node.ints[3];
	}

	/**
	 * Reports whether a node and the nodes it depends on are ready, recursing through
	 * kind-specific slots. Many kinds, the default among them, also require slots[5] to be present
	 * and done, so for them a null slots[5] means not done. Kind 101 is done at state 6.
	 */
	public static boolean isDone(GameObject node) {

		GameObject c;
		switch (node.extra) {
		case 18:
			if (isDone((GameObject) ((GameObject) ((GameObject) GameCore
					.getCurrent().slots[10]).slots[12]).slots[0])) {
				c = (GameObject) node.slots[5];
				if (c != null && isDone(c))
					return true;
			}
			return false;

		case 19:
			c = (GameObject) node.slots[0];
			if (c != null && isDone(c))
				return true;
			return false;

		case 20:
		case 53:
		case 106:
		case 107:
		case 133:
		case 164:
		case 167:
			return isDone((GameObject) node.slots[1]);

		case 21:
			if (GameCore.isPlayerReady(node)
					&& isDone((GameObject) node.slots[13])
					&& isDone((GameObject) node.slots[14])
					&& isDone((GameObject) node.slots[15]))
				return true;
			return false;

		case 22:
		case 36:
		case 59:
		case 140:
			c = (GameObject) node.slots[5];
			if (c != null && isDone(c))
				return true;
			return false;

		case 24:
		case 50:
		case 78:
			return GameCore.isPlayerReady(node);

		case 64:
		case 130:
			return GameCore.hasBoth(node);

		case 69:
			c = (GameObject) node.slots[5];
			if (c != null && isDone(c) && isDone(((GameObject) node.slots[11]))
					&& isDone((GameObject) node.slots[10]))
				return true;
			return false;

		case 73:
		case 90:
			if (GameCore.hasBoth(node) && isDone((GameObject) node.slots[12])
					&& isDone((GameObject) node.slots[13]))
				return true;
			return false;

		case 77:
			if (GameCore.isPlayerReady(node) && isDone((GameObject) node.slots[13]))
				return true;
			return false;

		case 79:
			if ((GameObject) node.slots[0] != null
					&& isDone((GameObject) node.slots[0]))
				return true;
			return false;

		case 100:
			if (isDone((GameObject) node.slots[10])) {
				c = (GameObject) node.slots[5];
				if (c != null && isDone(c))
					return true;
			}
			return false;

		case 101:
			return ((byte) node.state == 6 ? true : false);

		case 105:
			if (isDone((GameObject) node.slots[13]) && GameCore.isPlayerReady(node))
				return true;
			return false;

		case 110:
			if (isDone(((GameObject) node.slots[1])) && isDone((GameObject) node.slots[4]))
				return true;
			return false;

		case 112:
			if (isDone((GameObject) node.slots[15])) {
				c = (GameObject) node.slots[5];
				if (c != null && isDone(c))
					return true;
			}
			return false;

		case 115:
			c = (GameObject) node.slots[0];
			if (c != null && isDone(c))
				return true;
			return false;

		case 122:
			return isDone((GameObject) node.slots[0]);

		case 142:
			if (isDone((GameObject) node.slots[15])) {
				c = (GameObject) node.slots[5];
				if (c != null && isDone(c))
					return true;
			}
			return false;

		default:
			c = (GameObject) node.slots[5];
			if (c != null && isDone(c))
				return true;
			return false;
		}
	}

	/**
	 * Steps a counter by one with wrapping. The counter lives in slots[6] when ints[2] is 1 (range
	 * 0 to 6) or in slots[7] when ints[2] is 2 (range 0 to 9). By default it steps down, so 0 goes
	 * to 6 or 9; when mc is true it steps up, so the top goes to 0. The new value lands in ints[0]
	 * or ints[1].
	 */
	public static void setLoopingBody(boolean mc, GameObject jt) {
		if (jt.ints[2] != 0) {
			int n1 = 0, n2 = -1;
			int next = (jt.ints[2] == 2) ? 9 : 6;

			if (mc) {
				n1 = (jt.ints[2] == 2) ? 9 : 6;
				n2 = 1;
				next = 0;
			}

			if (jt.ints[2] == 1) {
				if (((GameObject) jt.slots[6]).ints[2] != n1)
					GameUtil.setValueAt(
							((GameObject) jt.slots[6]).ints[2] + n2,
							false, ((GameObject) jt.slots[6]));
				else
					GameUtil.setValueAt(next, false,
							((GameObject) jt.slots[6]));

				jt.ints[0] = ((GameObject) jt.slots[6]).ints[2];
				GameObject nM = (GameObject) ((GameObject) GameCore
						.getCurrent().slots[10]).slots[11];

				// Values with no matching element are skipped by stepping again. 0 always stops
				// the recursion, so it ends within one full cycle.
				if (!hasElement(jt.ints[0] - 1, nM) && jt.ints[0] - 1 != -1) {
					setLoopingBody(mc, jt);
					return;
				}

			} else if (jt.ints[2] == 2) {
				if (((GameObject) jt.slots[7]).ints[2] != n1)
					GameUtil.setValueAt(
							((GameObject) jt.slots[7]).ints[2] + n2,
							false, ((GameObject) jt.slots[7]));
				else
					GameUtil.setValueAt(next, false,
							((GameObject) jt.slots[7]));

				jt.ints[1] = ((GameObject) jt.slots[7]).ints[2];

				GameObject nM = (GameObject) ((GameObject) GameCore
						.getCurrent().slots[10]).slots[11];

				boolean result = false;
				int i = jt.ints[1] - 1;
				Vector list = (Vector) ((GameObject) nM.slots[2]).slots[1];

				for (int h = 0; h < list.size(); h++) {
					if (Utils.getId((GameObject) list.elementAt(h)) == i) {
						result = true;
						break;
					}
				}

				if (!result && jt.ints[1] - 1 != -1)
					setLoopingBody(mc, jt);
				return;
			}
		}
	}

	/**
	 * Rectangles live in parallel arrays: slots[3] (x), slots[4] (y), slots[5] (width) and
	 * slots[2] (height), with areas in slots[0], the count in ints[2] and the allowed waste in
	 * ints[1]. Zero or negative sizes are ignored.
	 */
	public static void setSize(short x, short y, short width,
			short height, GameObject e) {

		if (width <= 0 || height <= 0)
			return;

		// keeps at most three dirty rectangles, merging the cheapest pair
		boolean carIn = false;
		short carX = 0, carY = 0, carW = 0, carH = 0;
		int currentDiff = 2000000;
		int minAlpha = 0;
		int alphaB = 1;
		int area = width * height;
		int[] dArr = (int[]) e.slots[0];
		int count = e.ints[2];

		for (int i = 0; i < count; i++) {
			short rx = ((short[]) e.slots[3])[i];
			short ry = ((short[]) e.slots[4])[i];
			short rw = ((short[]) e.slots[5])[i];
			short rh = ((short[]) e.slots[2])[i];
			short x2 = x;
			if (rx < x)
				x2 = rx;
			short y2 = y;
			if (ry < y)
				y2 = ry;
			short right = (short) (rx + rw);
			short uRight = (short) (x + width);
			if (right > uRight)
				uRight = right;
			short w2 = (short) (uRight - x2);
			short bottom = (short) (ry + rh);
			short uBottom = (short) (y + height);
			if (bottom > uBottom)
				uBottom = bottom;
			short h2 = (short) (uBottom - y2);
			int diff = w2 * h2;

			// The new rectangle joins the first stored one whose union wastes no more than
			// ints[1]. For example, 10 by 10 at 0,0 and 10 by 10 at 10,0 unite to 20 by 10, area
			// 200, waste 0, so they merge. Otherwise the smallest union seen so far is remembered.
			if (diff - (((int[]) e.slots[0])[i] + area) <= e.ints[1]) {
				((short[]) e.slots[3])[i] = x2;
				((short[]) e.slots[4])[i] = y2;
				((short[]) e.slots[5])[i] = w2;
				((short[]) e.slots[2])[i] = h2;
				dArr[i] = diff;
				return;
			}

			if (diff < currentDiff) {
				currentDiff = diff;
				carX = x2;
				carY = y2;
				carW = w2;
				carH = h2;
				minAlpha = i;
			}
		}

		// With fewer than three stored, the new rectangle is simply appended.
		if (count < 3) {
			((short[]) e.slots[3])[count] = x;
			((short[]) e.slots[4])[count] = y;
			((short[]) e.slots[5])[count] = width;
			((short[]) e.slots[2])[count] = height;
			dArr[count] = width * height;
			e.ints[2]++;
			return;
		}

		// When full, unions of stored pairs compete with the best union involving the new
		// rectangle, and the smallest wins. A winning stored pair is merged into its first slot
		// and the new rectangle takes the second; otherwise the new one is merged into the stored
		// rectangle it joined best.
		for (int b = 0; b < 2; b++) {
			for (int b2 = b + 1; b2 < 3; b2++) {
				short ax = ((short[]) e.slots[3])[b];
				short ay = ((short[]) e.slots[4])[b];
				short aw = ((short[]) e.slots[5])[b];
				short ah = ((short[]) e.slots[2])[b];
				short bx = ((short[]) e.slots[3])[b2];
				short by = ((short[]) e.slots[4])[b2];
				short bw = ((short[]) e.slots[5])[b2];
				short bh = ((short[]) e.slots[2])[b2];
				short x2 = bx;
				if (ax < bx)
					x2 = ax;
				short y2 = by;
				if (ay < by)
					y2 = ay;
				short aRight = (short) (ax + aw);
				short uRight = (short) (bx + bw);
				if (aRight > uRight)
					uRight = aRight;
				short w2 = (short) (uRight - x2);
				short aBottom = (short) (ay + ah);
				short uBottom = (short) (by + bh);
				if (aBottom > uBottom)
					uBottom = aBottom;
				short h2 = (short) (uBottom - y2);
				int diff = w2 * h2;

				if (diff < currentDiff) {
					carIn = true;
					currentDiff = diff;
					carX = x2;
					carY = y2;
					carW = w2;
					carH = h2;
					minAlpha = b;
					alphaB = b2;
				}
			}
		}

		((short[]) e.slots[3])[minAlpha] = carX;
		((short[]) e.slots[4])[minAlpha] = carY;
		((short[]) e.slots[5])[minAlpha] = carW;
		((short[]) e.slots[2])[minAlpha] = carH;
		dArr[minAlpha] = currentDiff;

		if (carIn) {
			((short[]) e.slots[3])[alphaB] = x;
			((short[]) e.slots[4])[alphaB] = y;
			((short[]) e.slots[5])[alphaB] = width;
			((short[]) e.slots[2])[alphaB] = height;
			dArr[alphaB] = width * height;
		}
	}

	public static short readShortValue(GameObject stream) {
		return GameCore.readShortCompressed(stream);
	}

	/**
	 * Scans the grid of slots[5] (ints[0] by ints[3]) line by line for the other colour closest to
	 * jt's own colour, ints[0]. Modes 0 and 2 run j downward to 0, modes 1 and 3 upward to the
	 * last position, and modes 2 and 3 swap the roles of row and column.
	 */
	public static boolean setVisible(int mod, boolean h, GameObject jt) {
		int init = 0, max = 0, n = 1;

		int min = ((GameObject) jt.slots[5]).ints[0];

		switch (mod) {
		case 0:
			n = -1;
			init = ((GameObject) jt.slots[5]).ints[0] - 1;
			break;
		case 1:
			max = ((GameObject) jt.slots[5]).ints[0] - 1;
			break;
		case 2:
			n = -1;
			init = ((GameObject) jt.slots[5]).ints[3] - 1;
			min = ((GameObject) jt.slots[5]).ints[3];
			break;
		case 3:
			max = ((GameObject) jt.slots[5]).ints[3] - 1;
			min = ((GameObject) jt.slots[5]).ints[3];
			break;
		}

		int minColor = -1;

		int k = ((mod != 1 && mod != 0) ? ((GameObject) jt.slots[5]).ints[0]
				: ((GameObject) jt.slots[5]).ints[3]);

		for (int i = 0; i < k; i++) {
			boolean nR = false;
			int lastColor = -1;
			int localMin = ((mod != 1 && mod != 0) ? ((GameObject) jt.slots[5]).ints[3]
					: ((GameObject) jt.slots[5]).ints[0]);
			int curColor = -1;
			int j = init;

			do {
				int col = (mod != 1 && mod != 0) ? Utils.getRowValue(j, i,
						(((GameObject) jt.slots[5])))
						: Utils.getRowValue(i, j, (((GameObject) jt.slots[5])));

				// Within a line, once the own colour has been seen, each further own cell becomes
				// the reference position lastColor. Any other colour except -1 and 8 to 11 that
				// lies closer to it than the best so far becomes the candidate.
				if (!nR) {
					nR = col == jt.ints[0];
				} else if (col == jt.ints[0]) {
					lastColor = j;
					localMin = ((mod != 1 && mod != 0) ? ((GameObject) jt.slots[5]).ints[3]
							: ((GameObject) jt.slots[5]).ints[0]);
					curColor = -1;
				} else if (col != jt.ints[0] && col != -1 && col != 8
						&& col != 9 && col != 10 && col != 11) {
					int diffColor = j - lastColor;
					int diffColor2 = diffColor < 0 ? -diffColor : diffColor;
					if (diffColor2 < localMin) {
						curColor = col;
						localMin = diffColor2;
					}
				}
				j += n;
			} while (mod != 0 && mod != 2 ? j <= max : j >= max);

			// A line's candidate wins only when its distance is below the best so far, which
			// starts at ints[0] or ints[3]. When a colour is found and h is true, it is applied
			// through applyChoice; the result says whether one was found.
			if (localMin < min) {
				min = localMin;
				minColor = curColor;
			}
		}

		boolean colorFound = minColor != -1;
		if (colorFound && h)
			applyChoice(minColor, jt);
		return colorFound;
	}

	public static GameObject createItem(int r, int i2, GameObject scr) {
		GameObject menuItem = new GameObject(12);
		GameCore.setMode2(r, menuItem);
		Utils.setValueAt(i2, menuItem);
		return menuItem;
	}

	/**
	 * -114 re-runs updateScroll. -128 passes the flag to both arrows in slots[5] and slots[6] and
	 * is not consumed. -125 with param 0 or 3 from either arrow sends -111.
	 */
	public static boolean handleMessage(GameObject kt, int msg, int param,
			GameObject ptr) {
		if (msg == -114) {
			updateScroll(ptr);
			return true;
		}

		if (msg == -128) {
			if (((GameObject) ptr.slots[5]) != null) {
				setFlagsTwo(param != 0, false, ((GameObject) ptr.slots[5]));
				setFlagsTwo(param != 0, false, ((GameObject) ptr.slots[6]));
			}
			return false;
		}

		if (msg == -125) {
			boolean firstField = (GameObject) ptr.slots[5] != null
					&& Utils.isBusyLoop(kt, ((GameObject) ptr.slots[5]));
			boolean secondField = (GameObject) ptr.slots[6] != null
					&& Utils.isBusyLoop(kt, ((GameObject) ptr.slots[6]));

			if ((param == 0 || 3 == param) && (firstField || secondField))
				Utils.sendMessage(ptr, -111, 1, ptr);
		} else if (msg == -121 || msg == -120 || msg == -119) {
			// The press messages from handleSelect (-120, -119) and the release -121 become a
			// direction. Params 1 and 2 count when flags[1] is set, 3 and 4 otherwise, mapping to
			// -1 and +1. With no items (ints[1] at most 0) the message is consumed without effect.
			int direction = 0;

			if (ptr.flags[1] != 0) {
				if (param == 1)
					direction = -1;
				else if (param == 2)
					direction = 1;
			} else if (param == 3)
				direction = -1;
			else if (param == 4)
				direction = 1;

			if (direction != 0) {
				if (ptr.ints[1] <= 0)
					return true;

				// Direction +1 drives slots[5] and -1 drives slots[6], made active on a press and
				// inactive on a release. -119 also moves the selection through
				// GameCore.setActiveDir.
				if (((GameObject) ptr.slots[5]) != null) {
					GameObject target;
					if (direction == 1)
						target = (GameObject) ptr.slots[5];
					else
						target = (GameObject) ptr.slots[6];
					GameCore.setActive(-121 != msg, target);
				} else if (-121 == msg)
					Utils.sendMessage(ptr, -111, 1, ptr);

				if (msg == -119) {
					if (ptr.extra != 62)
						GameCore.setActiveDir(direction, true, ptr);
					else
						GameCore.setActiveDir(direction, true, ptr);
				}

				return true;
			}

			// Kind 62 treats any other param as a shortcut. The first option whose flags[4] equals
			// param is selected and set active on a press; options with flags[1] at 0 are passed
			// over when GameUtil.skipsHidden is true.
			if (ptr.extra == 62) {
				boolean skipHidden = GameUtil.skipsHidden(ptr);
				for (int i = 0; i < ptr.ints[1]; i++) {
					GameObject option = ((GameObject[]) ptr.slots[4])[i];
					if (option.flags[1] == 0 && skipHidden
							|| param != (byte) option.flags[4])
						continue;
					selectOption(i, true, true, true, ptr);
					GameCore.setActive(msg != -121, option);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the entry for a row code with fixed constructor arguments; several codes first set
	 * focused flag -47 on kt. Codes 22 and 23 advance kt.slots[0] once, then build the entries for
	 * 18 and 19. Unlisted codes, and case 4 when no phase matches, fall back to
	 * GameCore.createMenuItem.
	 */
	public static GameObject findMenuItem(int row, GameObject kt) {

		GameObject entry = null;
		GameObject anR = (GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[12];

		switch (row) {

		case -43:
			entry = new GameObject(25, 2293830, -66, -60, 10);
			break;
		case -32:
			entry = new GameObject(24, 2293830, -65, -63, 9);
			break;
		case -31:
			entry = new GameObject(23, 2293830, 6, -60, 8);
			break;
		case -30:
			entry = new GameObject(22, 2293830, -59, -60, 7);
			break;
		case -29:
			entry = new GameObject(9, 2031678, 127);
			break;
		case -28:
			entry = new GameObject(10, 2097216, 85);
			break;
		case -27:
			entry = new GameObject(11, 2064447, 85);
			break;
		case -26:
			entry = new GameObject(14, 2129985, 161);
			break;
		case -15:
			entry = new GameObject(15, 2195523, 54);
			break;
		case -14: {
			GameUtil.setFocusedFlag(-47, kt);
			entry = new GameObject(17, 2261061, 138);
			break;
		}
		case -13: {
			GameUtil.setFocusedFlag(-47, kt);
			entry = new GameObject(21);
			break;
		}
		case -12: {
			GameObject hT = (GameObject) kt.slots[0];
			GameCore.addMenuChild(new GameObject(8, 2162754, 15), hT);
			resetFrom(0, anR);
			entry = new GameObject((GameObject) anR.slots[1], 142);
			break;
		}
		case -11:
			entry = new GameObject(8, 2162754, 15);
			break;
		case -10:
			entry = new GameObject(3, 1933371, 3000, 22);
			break;
		case -9:
			entry = new GameObject(5, 2228292, -48, 11, -49, 12, 3, 14, 124);
			break;
		case -7:
			entry = new GameObject(16, 1998909, 141);
			break;
		case -6:
			entry = new GameObject(6, 1998909, 141);
			break;
		case -4:
			entry = new GameObject(2, 1966140, 6000, 59);
			break;
		case 1:
			entry = new GameObject(18);
			break;
		case 2: {
			GameUtil.setFocusedFlag(-47, kt);
			entry = new GameObject(77);
			break;
		}
		case 4: {
			GameUtil.setFocusedFlag(-47, kt);
			GameObject state = (GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[12];
			entry = null;

			// Case 4 depends on the phase of the current screen's slots[10].slots[12]. Phases 1
			// and 5 reuse its slots[1] for a kind-142 entry, 2 gives kind 18, 3 kind 100, 4 kind
			// 21 and 6 kind 69.
			if (GameUtil.getPhase(state) != 1 && GameUtil.getPhase(state) != 5) {
				if (GameUtil.getPhase(state) == 2)
					entry = new GameObject(18);
				else if (GameUtil.getPhase(state) == 3)
					entry = new GameObject(100);
				else if (GameUtil.getPhase(state) == 4)
					entry = new GameObject(21);
				else if (GameUtil.getPhase(state) == 6)
					entry = new GameObject(69);
			} else
				entry = new GameObject((GameObject) state.slots[1], 142);

			break;
		}
		case 18:
			entry = new GameObject(105);
			break;
		case 19:
			entry = new GameObject(50);
			break;
		case 22:
			Utils.advanceOne((GameObject) kt.slots[0]);
			entry = findMenuItem(18, kt);
			break;
		case 23:
			Utils.advanceOne((GameObject) kt.slots[0]);
			entry = findMenuItem(19, kt);
			break;
		}

		if (entry == null)
			entry = GameCore.createMenuItem(row, kt);

		return entry;
	}

	/**
	 * Follows slots[0] to a kind-170 node whose slots[0] holds the media. A Player in state 200
	 * (REALIZED) is prefetched into one of four slots in the pool table at getRoot().slots[0].
	 * That table keeps players in slots[0], age stamps in slots[1] and the next stamp in ints[0].
	 */
	public static void pollPlayer(GameObject media) {
		GameObject mediaType;
		switch (media.extra) {
		case 170:
			mediaType = (GameObject) media.slots[0];
			break;
		default:
			pollPlayer((GameObject) media.slots[0]);
			return;
		}

		if (getPlayerState(mediaType) == 200
				&& (((Player) mediaType.slots[2]) != null || GameCore
						.isPlayerMissing(mediaType))) {
			GameObject pool = getRoot();
			int setAllocateFlag = 1;
			boolean done = false;
			while (!done) {
				Utils.enterCritical();

				allocate: try {
					if (((Player) mediaType.slots[2]).getState() != 300) {
						GameObject table = ((GameObject) pool.slots[0]);
						String mT = (String) mediaType.slots[1];
						int allowAllocate = setAllocateFlag;
						int points = 2147483647;
						int allocSlot = -1;
						GameObject[] players = (GameObject[]) table.slots[0];
						Utils.enterCritical();
						int i = 0;

						// pick a free slot, or evict the oldest player (other media weigh more)
						while (true) {
							int freeSlot;
							search: {
								// A free slot is taken at once while allowAllocate is set. Full
								// slots score their stamp, plus 1879048192 unless they hold the
								// same media string object, and the lowest score is evicted;
								// players of the same media therefore go before any other.
								if (i < 4) {
									if (players[i] != null) {
										int tC = ((int[]) table.slots[1])[i];
										int mD;
										if ((String) players[i].slots[1] == mT)
											mD = 0;
										else
											mD = 1879048192;
										if (tC + mD < points) {
											points = tC + mD;
											allocSlot = i;
										}
										i++;
										continue;
									}
									if (allowAllocate == 0) {
										i++;
										continue;
									}
									GameUtil.decrementBusy();
									freeSlot = i;
								} else if (allocSlot != -1) {
									// The victim is closed through GameUtil.closePlayer when it is
									// the node held under getRoot().slots[1][0]. Otherwise kind
									// 158 media give up their arrays, and others are closed with
									// GameCore.closePlayerNode.
									GameObject victim = players[allocSlot];
									for (int j = 0; j < 1; j++) {
										if ((GameObject) GameUtil.getChildOrNull(
												((GameObject[]) getRoot().slots[1])[j]).slots[0] == victim) {
											GameUtil.closePlayer(victim);
											GameUtil.decrementBusy();
											freeSlot = allocSlot;
											break search;
										}
									}
									if (victim.extra != 158)
										GameCore.closePlayerNode(victim);
									else
										Utils.releaseArrays(victim);
									GameUtil.decrementBusy();
									freeSlot = allocSlot;
								} else {
									GameUtil.decrementBusy();
									freeSlot = allocSlot;
								}
							}

							// With no free slot and nothing to evict, the attempt ends.
							if (freeSlot == -1)
								break;

							((Player) mediaType.slots[2]).prefetch();
							GameObject target = (GameObject) pool.slots[0];
							Utils.enterCritical();
							((GameObject[]) target.slots[0])[freeSlot] = mediaType;
							((int[]) target.slots[1])[freeSlot] = target.ints[0]++;
							GameUtil.decrementBusy();
							break allocate;
						}
					}
					done = true;
				} catch (Throwable e) {
					// If prefetching or eviction throws, the loop retries with allowAllocate off,
					// so the next pass evicts instead of taking a free slot.
					setAllocateFlag = 0;
				}

				GameUtil.decrementBusy();
			}
		}

		Utils.enterCritical();

		try {
			// Once prefetched (state 300), the player starts only when media.mode is 0 and the
			// pool is not muted. Volume is applied and count reset first, and exceptions from
			// starting are ignored.
			if (getPlayerState(mediaType) == 300 && media.mode == 0
					&& !Utils.isMuted(getRoot())) {
				applyVolume(media);
				if (media.count != 0)
					media.count = 0;

				((Player) mediaType.slots[2]).start();
			}
		} catch (Throwable e) {
		}

		GameUtil.decrementBusy();

	}

	/**
	 * Writes the ids that id depends on into resultBuffer and returns how many were written.
	 * Unknown ids write nothing and return 0. The buffer needs room for nine entries.
	 */
	public static int chooseIndex(int id, int[] resultBuffer, short index,
			GameObject owner) {
		int i = 0;
		switch (id) {
		case -2144075695:
		case -2143944621:
		case -2143813547:
		case -2143682473:
		case -2143551399:
		case -2143420325:
		case -2143289251:
		case -2143158177:
			i = 1;
			resultBuffer[0] = -2142502810;
			break;
		case -2143027103:
			i = 1;
			resultBuffer[0] = -2142633884;
			break;
		case -2142896030:
		case -2142764957:
			i = 1;
			resultBuffer[0] = -2143027103;
			break;
		case 65538:
			resultBuffer[0] = -2143027103;
			resultBuffer[1] = 3309669;
			i = 3;
			resultBuffer[2] = 393228;
			break;
		case 163845:
			resultBuffer[0] = 3309669;
			resultBuffer[1] = -2142764957;
			i = 3;
			resultBuffer[2] = 393228;
			break;
		case 196614:
			resultBuffer[0] = 3309669;
			i = 2;
			resultBuffer[1] = -2142764957;
			break;
		case 229383:
			resultBuffer[0] = 131076;
			resultBuffer[1] = 3309669;
			resultBuffer[2] = -2142764957;
			i = 4;
			resultBuffer[3] = 65538;
			break;
		case 262152:
			i = 1;
			resultBuffer[0] = 229383;
			break;
		case 294921:
			resultBuffer[0] = 3309669;
			i = 2;
			resultBuffer[1] = -2142764957;
			break;
		case 360459:
			resultBuffer[0] = -2143027103;
			i = 2;
			resultBuffer[1] = 3309669;
			break;
		case 425997:
			resultBuffer[0] = 458766;
			resultBuffer[1] = 491535;
			resultBuffer[2] = 524304;
			resultBuffer[3] = 557073;
			resultBuffer[4] = 589842;
			i = 6;
			resultBuffer[5] = 622611;
			break;
		case 458766:
		case 491535:
		case 524304:
		case 557073:
		case 589842:
		case 622611:
			i = 1;
			resultBuffer[0] = 131076;
			break;
		case 688149:
			resultBuffer[0] = 131076;
			resultBuffer[1] = 720918;
			i = 3;
			resultBuffer[2] = 1671219;
			break;
		case 753687:
			resultBuffer[0] = 131076;
			resultBuffer[1] = 786456;
			i = 3;
			resultBuffer[2] = 1703988;
			break;
		case 819225:
			resultBuffer[0] = 131076;
			resultBuffer[1] = 851994;
			i = 3;
			resultBuffer[2] = 1736757;
			break;
		case 884763:
			resultBuffer[0] = 131076;
			resultBuffer[1] = 917532;
			i = 3;
			resultBuffer[2] = 1769526;
			break;
		case 950301:
			resultBuffer[0] = 131076;
			resultBuffer[1] = 983070;
			i = 3;
			resultBuffer[2] = 1802295;
			break;
		case 1015839:
			resultBuffer[0] = 131076;
			resultBuffer[1] = 1048608;
			i = 3;
			resultBuffer[2] = 1835064;
			break;
		case 1081377:
			resultBuffer[0] = 131076;
			resultBuffer[1] = 1114146;
			i = 3;
			resultBuffer[2] = 1867833;
			break;
		case 1146915:
			resultBuffer[0] = 131076;
			resultBuffer[1] = 1179684;
			i = 3;
			resultBuffer[2] = 1900602;
			break;
		case 1212453:
			resultBuffer[0] = 393228;
			i = 2;
			resultBuffer[1] = 327690;
			break;
		case 1245222:
			resultBuffer[0] = 1277991;
			resultBuffer[1] = 1310760;
			resultBuffer[2] = 1343529;
			resultBuffer[3] = 1376298;
			resultBuffer[4] = 1409067;
			resultBuffer[5] = 1441836;
			resultBuffer[6] = 1474605;
			resultBuffer[7] = 1507374;
			i = 9;
			resultBuffer[8] = 1540143;
			break;
		case 1933371:
			resultBuffer[0] = 393228;
			resultBuffer[1] = 3309669;
			resultBuffer[2] = -2143027103;
			resultBuffer[3] = -2142896030;
			resultBuffer[4] = 65538;
			i = 6;
			resultBuffer[5] = 2359368;
			break;
		case 1966140:
		case 1998909:
		case 2031678:
		case 2064447:
		case 2097216:
		case 2129985:
		case 2162754:
		case 2195523:
		case 2228292:
		case 2261061:
		case 2293830:
		case 2326599:
		case 3145824:
			resultBuffer[0] = 393228;
			resultBuffer[1] = 3309669;
			resultBuffer[2] = -2143027103;
			resultBuffer[3] = -2142896030;
			resultBuffer[4] = 65538;
			i = 6;
			resultBuffer[5] = 2359368;
			break;
		case 2359368:
			resultBuffer[0] = 3309669;
			i = 2;
			resultBuffer[1] = -2142633884;
			break;
		case 2392137:
			// 2392137 has no break: it writes one id, then the four ids shared by the following
			// group, for five in all.
			i = 1;
			resultBuffer[0] = 393228;
		case 2457675:
		case 2490444:
		case 2523213:
		case 2555982:
		case 2588751:
			resultBuffer[i++] = 3309669;
			resultBuffer[i++] = -2143027103;
			resultBuffer[i++] = -2142764957;
			resultBuffer[i++] = 2359368;
			break;
		case 2424906:
			resultBuffer[0] = 131076;
			resultBuffer[1] = 3309669;
			resultBuffer[2] = -2143027103;
			resultBuffer[3] = -2142764957;
			resultBuffer[4] = 2359368;
			i = 6;
			resultBuffer[5] = 393228;
			break;
		case 2621520:
			i = 1;
			resultBuffer[0] = -2144075695;
			break;
		case 2687058:
			i = 1;
			resultBuffer[0] = -2143944621;
			break;
		case 2752596:
			i = 1;
			resultBuffer[0] = -2143813547;
			break;
		case 2818134:
			i = 1;
			resultBuffer[0] = -2143682473;
			break;
		case 2883672:
			i = 1;
			resultBuffer[0] = -2143551399;
			break;
		case 2949210:
			i = 1;
			resultBuffer[0] = -2143420325;
			break;
		case 3014748:
			i = 1;
			resultBuffer[0] = -2143289251;
			break;
		case 3080286:
			i = 1;
			resultBuffer[0] = -2143158177;
			break;
		case 3309669: {
			i = 1;
			int j = 1572912;
			// 3309669 returns one of two ids, depending on whether index is 31.
			if (index == 31)
				j = 1605681;
			resultBuffer[0] = j;
			break;
		}
		default:
			break;
		}
		return i;
	}

	/**
	 * Stores the slot's grid column and row, each plus one, in ints[0] and ints[1] of its item in
	 * slots[11]. Columns from 6 and rows from 9 become 0, meaning off the grid; column 2 is stored
	 * as 3. Kind 90 with flags[3] at 0 reuses the stored values minus one, so they stay unchanged
	 * unless out of range.
	 */
	public static void updateItemBounds(int slot, GameObject e) {
		GameObject item = ((GameObject[]) e.slots[11])[slot];
		int column;
		if (e.extra != 90)
			column = Utils.getColumnOf(slot, 0,
					(GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[11]);
		else if (e.flags[3] != 0)
			column = Utils.getColumnOf(slot, 0,
					(GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[11]);
		else
			column = ((GameObject[]) e.slots[11])[slot].ints[0] - 1;

		int row;
		if (e.extra != 90)
			row = GameUtil.getRowOf(slot, 0,
					(GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[11]);
		else if (e.flags[3] != 0)
			row = GameUtil.getRowOf(slot, 0,
					(GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[11]);
		else
			row = ((GameObject[]) e.slots[11])[slot].ints[1] - 1;

		int col = column;
		if (column >= 6)
			col = -1;
		if (row >= 9)
			row = -1;
		item.ints[0] = col + 1;
		item.ints[1] = row + 1;
	}

	/**
	 * When e has items (ints[1] above 0), decides whether the selected item reaches past the view
	 * in slots[7]. The test is vertical when flags[1] is set and horizontal otherwise, using
	 * getHeightOf for horizontal positions.
	 */
	public static void updateScroll(GameObject e) {
		if (e.ints[1] > 0) {
			GameObject first = GameUtil.getFirstItem(e);
			GameObject selected = GameCore.getSelectedItem(e);
			GameObject view = (GameObject) e.slots[7];
			boolean overflow;
			if (e.flags[1] != 0) {
				GameObject item = GameCore.getSelectedItem(e);
				short top = GameCore.getOffsetY(item);
				overflow = (short) (GameUtil.getHeight(item) + top
						- GameCore.getOffsetY(GameUtil.getFirstItem(e))) > GameUtil.getHeight(view);
			} else {
				GameObject item = GameCore.getSelectedItem(e);
				short left = getHeightOf(item);
				overflow = (short) (Utils.getWidth(item) + left
						- getHeightOf(GameUtil.getFirstItem(e))) > Utils.getWidth(view);
			}
			short x = view.clip2;
			short y = view.flags[0];
			// With flags[2] set and everything fitting, the content is centred by half the
			// leftover space; otherwise the view aligns to the first item. x goes into clip2 and y
			// into flags[0] before the view is laid out again.
			if (e.flags[2] != 0 && !overflow) {
				// centre the content when it fits
				if (e.flags[1] != 0)
					y = (short) (-(GameUtil.getHeight(view) + GameUtil.getY(first)
							- (short) (selected.mask + selected.mode - 1)) / 2);
				else
					x = (short) (-(Utils.getWidth(view) + GameUtil.getX(first)
							- (short) (selected.count + selected.index - 1)) / 2);
			} else if (e.flags[1] != 0)
				y = GameUtil.getY(first);
			else
				x = GameUtil.getX(first);
			view.clip2 = x;
			view.flags[0] = y;
			GameCore.updateLayout(view);
		}
		GameUtil.layout(e);
		GameUtil.updateChildren(e);
	}

	/**
	 * Kind 123 nodes forward through slots[10] until a node of another kind. That node's items are
	 * cleared, slots[11] and slots[12] are disposed and replaced by fresh kind 1 and 86 nodes, and
	 * slots[15] is replaced by a kind 46 node. The new slots[12] then gets a node built from the
	 * two int arrays in the current screen's slots[10].slots[15].
	 */
	public static void rebuildState(GameObject e) {
		if (e.extra != 123) {
			GameCore.clearItems((GameObject) ((GameObject) e.slots[4]).slots[0]);
			if ((GameObject) e.slots[11] != null) {
				GameUtil.dispose((GameObject) e.slots[11]);
				e.slots[11] = null;
			}
			e.slots[11] = new GameObject(1);
			if ((GameObject) e.slots[12] != null) {
				GameUtil.dispose((GameObject) e.slots[12]);
				e.slots[12] = null;
			}
			e.slots[12] = new GameObject(86);
			e.slots[15] = null;
			e.slots[15] = new GameObject(46);
			GameObject holder = (GameObject) e.slots[12];
			holder.slots[1] = null;
			GameObject source = (GameObject) ((GameObject) GameCore.getCurrent().slots[10]).slots[15];
			holder.slots[1] = new GameObject((int[]) source.slots[0], (int[]) source.slots[1]);
			return;
		}
		rebuildState((GameObject) e.slots[10]);
	}
}
