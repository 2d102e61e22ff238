/*
 * Restores game objects from a byte stream and tears them down again, choosing the work by each
 * object's status code. decodeNode reads through a cursor object whose refs[0] holds the bytes and
 * ints[1] the read position. It fills the target's fields and arrays and recurses into child
 * objects and Vector members in a fixed order. release walks similar child links, clearing arrays,
 * emptying Vectors and unlinking objects from their list. arrangeBlocks reorders three slot flags
 * and their Text values, then lays out a panel and an optional marker around the selected slot.
 */
import java.util.Vector;

public final class BlockCodec {

	// Reads the saved state of a node from the stream held by the first argument, by node type.
	private static void decodeNode(GameObject node, GameObject target) {
		// Every case reads by position, so the count, width and order of reads for each status
		// must match the stream exactly. One missing or extra read shifts every later value,
		// including those a parent reads after a recursive call returns.
		switch (target.status) {
			case 2: {
				target.ints[0] = readInt( node);
				// ints[1] takes the same stored value as ints[0], so both start equal after
				// loading; statuses 82 and 116 do the same.
				target.ints[1] = target.ints[0];
				target.ints[2] = Assembler.readByte(node);
				target.ints[3] = Assembler.readByte(node);
				return;
			}
			case 5: {
				// Fills the first four entries of the int array already held in refs[0], which
				// must have at least four slots.
				for (int i = 0; i < 4; i++) {
					((int[]) target.refs[0])[i] = Assembler.readByte(node);
				}
				return;
			}
			case 6: {
				// The item count is one byte; each item is built as a status-5 object, filled by
				// the status-5 case, then passed to tryAppend with the object in refs[0].
				int count = Assembler.readByte(node);
				for (int i = 0; i < count; i++) {
					GameObject item = new GameObject(5);
					decodeNode( node, item);
					ActionProcessor.tryAppend( item, (GameObject) target.refs[0]);
				}
				return;
			}
			case 82: {
				target.ints[0] = readInt( node);
				target.ints[1] = target.ints[0];
				target.ints[2] = Assembler.readByte(node);
				target.ints[3] = Assembler.readByte(node);
				return;
			}
			case 95: {
				// The two bytes come in reverse field order: the first goes to ints[1], the second
				// to ints[0].
				target.ints[1] = Assembler.readByte(node);
				target.ints[0] = Assembler.readByte(node);
				return;
			}
			case 115: {
				for (int i = 0; i < 3; i++) {
					((int[]) target.refs[0])[i] = Assembler.readByte(node);
				}
				return;
			}
			case 158: {
				target.ints[1] = readInt( node);
				target.ints[0] = Assembler.readByte(node);
				// Any byte other than 1 yields 0, so the stored flag becomes 0 or 1.
				target.state = (short) (Assembler.readByte(node) == 1 ? 1 : 0);
				return;
			}
			case 116: {
				target.ints[0] = readInt( node);
				target.ints[1] = target.ints[0];
				return;
			}
			case 203: {
				// Decodes refs[0] first, then each member of the Vector in refs[2] in index order,
				// before the two trailing bytes; the Vector must already hold as many members as
				// the stream has records.
				decodeNode( node, (GameObject) target.refs[0]);
				for (int i = 0; i < ((Vector) target.refs[2]).size(); i++) {
					decodeNode(node, (GameObject) ((Vector) target.refs[2]).elementAt(i));
				}
				target.ints[1] = Assembler.readByte(node);
				target.state = (short) (Assembler.readByte(node) == 1 ? 1 : 0);
				return;
			}
			case 188: {
				// When hasPending is false nothing is read, so the stream position stays put and
				// the arrays keep their current values; statuses 150 and 231 follow the same rule.
				if (!BoardLayout.hasPending(node)) {
					return;
				}
				// Reads 61 bytes: 13 into refs[0], then 12 each into refs[2], refs[3], refs[4] and
				// refs[1]; only a byte equal to 1 becomes true.
				for (int i = 0; i < 13; i++) {
					((boolean[]) target.refs[0])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 12; i++) {
					((boolean[]) target.refs[2])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 12; i++) {
					((boolean[]) target.refs[3])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 12; i++) {
					((boolean[]) target.refs[4])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 12; i++) {
					((boolean[]) target.refs[1])[i] = Assembler.readByte(node) == 1;
				}
				return;
			}
			case 85: {
				GameObject child = (GameObject) target.refs[1];
				decodeNode(node, child);
				return;
			}
			case 150: {
				if (!BoardLayout.hasPending(node)) {
					return;
				}
				// The marker is read first but applied to the session object only after the rest
				// of the record is decoded.
				short marker = (short) (Assembler.readByte(node) == 1 ? 1 : 0);
				// values stored in the stream but not used here
				Assembler.readShort( node);
				Assembler.readByte(node);
				Assembler.readByte(node);
				Assembler.readShort( node);
				Assembler.readShort( node);
				boolean drawListVisible = Assembler.readByte(node) == 1;
				// currentScreen and levelIndex are read as ints but later narrowed to short, so
				// values outside the short range wrap.
				int currentScreen = readInt( node);
				int levelIndex = readInt( node);
				target.state = (short) (Assembler.readByte(node) == 1 ? 1 : 0);
				decodeNode( node, (GameObject) target.refs[0]);
				for (int i = 0; i < 12; i++) {
					((int[]) target.refs[4])[i] = Assembler.readByte(node);
				}
				for (int i = 0; i < 12; i++) {
					((int[]) target.refs[1])[i] = Assembler.readByte(node);
				}
				// The session object is reached from the root through refs[10] then refs[11]; a
				// null link at either step throws NullPointerException.
				GameObject session = (GameObject) ((GameObject) Assembler.getRoot().refs[10]).refs[11];
				session.state = marker;
				// Only a marker of 0 triggers updateState on the session's refs[0] object.
				if (marker == 0) {
					BoardLayout.updateState( (GameObject) session.refs[0]);
				}
				ActionProcessor.setListVisible(drawListVisible, Assembler.getSingleton( ));
				writeShort((short) currentScreen);
				BoardLayout.setFlag((short) levelIndex, target);
				return;
			}
			case 167: {
				target.ints[7] = Assembler.readByte(node);
				target.ints[5] = Assembler.readByte(node);
				target.ints[4] = Assembler.readByte(node);
				target.ints[1] = Assembler.readByte(node);
				target.ints[2] = Assembler.readByte(node);
				target.ints[6] = Assembler.readByte(node);
				target.ints[0] = Assembler.readByte(node);
				target.ints[3] = Assembler.readByte(node);
				for (int i = 0; i < 3; i++) {
					((int[]) target.refs[0])[i] = Assembler.readByte(node);
				}
				return;
			}
			case 148: {
				target.ints[1] = Assembler.readByte(node);
				for (int i = 0; i < ((Vector) target.refs[3]).size(); i++) {
					decodeNode(node, (GameObject) ((Vector) target.refs[3]).elementAt(i));
				}
				for (int i = 0; i < ((Vector) target.refs[4]).size(); i++) {
					decodeNode(node, (GameObject) ((Vector) target.refs[4]).elementAt(i));
				}
				return;
			}
			case 187: {
				// The target is reset with seek(0) and its dirty flag set from the stored int
				// before countOf is taken. That many raw bytes are then copied straight from the
				// stream buffer at the current position.
				Assembler.seek(0, target);
				ActionProcessor.setDirty(readInt( node) == 1, target);
				byte[] output = (byte[]) target.refs[0];
				int length = Assembler.countOf( target);
				// arraycopy throws IndexOutOfBoundsException if fewer than length bytes remain or
				// the output array is shorter than length. The cursor in node.ints[1] is advanced
				// here by hand because no read helper is used.
				System.arraycopy((byte[]) node.refs[0], node.ints[1], output, 0, length);
				node.ints[1] += length;
				target.state = 0;
				return;
			}
			case 177: {
				target.ints[0] = Assembler.readByte(node);
				for (int i = 0; i < 12; i++) {
					((int[]) target.refs[0])[i] = Assembler.readByte(node);
				}
				// ints[0] is an index into the 12-entry array, with -1 meaning none, and ints[1]
				// caches the chosen entry. For example, 3 gives ints[1] = array[3] and -1 gives
				// -1; any other value outside 0..11 throws ArrayIndexOutOfBoundsException.
				if (target.ints[0] != -1) {
					target.ints[1] = ((int[]) target.refs[0])[target.ints[0]];
				} else {
					target.ints[1] = -1;
				}
				return;
			}
			case 231: {
				if (!BoardLayout.hasPending(node)) {
					return;
				}
				// Unlike the other cases, state keeps the raw byte instead of being reduced to 0
				// or 1.
				target.state = (short) (Assembler.readByte(node));
				((GameObject) target.refs[2]).ints[0] = readInt( node);
				for (int i = 0; i < 8; i++) {
					((int[]) target.refs[4])[i] = readInt( node);
				}
				return;
			}
			case 182: {
				target.ints[0] = Assembler.readByte(node);
				return;
			}
			case 155: {
				target.ints[1] = readInt( node);
				// The count is one byte, followed by that many ints, each passed to addUnique in
				// stream order.
				int count = Assembler.readByte(node);
				for (int i = 0; i < count; i++) {
					ActionProcessor.addUnique(readInt(node), target);
				}
				return;
			}
			case 193: {
				// Has no fields of its own; the Vector's member count must match the number of
				// records in the stream.
				for (int i = 0; i < ((Vector) target.refs[0]).size(); i++) {
					decodeNode(node, (GameObject) ((Vector) target.refs[0]).elementAt(i));
				}
				return;
			}
			case 233: {
				for (int i = 0; i < 7; i++) {
					((int[]) target.refs[0])[i] = Assembler.readByte(node);
				}
				target.ints[0] = Assembler.readByte(node);
				return;
			}
			case 90: {
				target.ints[0] = Assembler.readByte(node);
				// This flag goes into index, not into state as in the other cases.
				target.index = (short) (Assembler.readByte(node) == 1 ? 1 : 0);
				return;
			}
			default: {
				// Any other status is read as a composite in this fixed order: child refs[10],
				// four bytes, the refs[3] child, 6, 9 and 12 flags, then children refs[4],
				// refs[5], refs[9] and refs[8]. refs[9] is read before refs[8].
				decodeNode( node, (GameObject) target.refs[10]);
				target.ints[1] = Assembler.readByte(node);
				target.state = (short) Assembler.readByte(node);
				target.count = (short) Assembler.readByte(node);
				target.index = (short) Assembler.readByte(node);
				decodeNode( node, (GameObject) target.refs[3]);
				for (int i = 0; i < 6; i++) {
					((boolean[]) target.refs[1])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 9; i++) {
					((boolean[]) target.refs[2])[i] = Assembler.readByte(node) == 1;
				}
				for (int i = 0; i < 12; i++) {
					((boolean[]) target.refs[0])[i] = Assembler.readByte(node) == 1;
				}
				decodeNode( node, (GameObject) target.refs[4]);
				decodeNode( node, (GameObject) target.refs[5]);
				decodeNode( node, (GameObject) target.refs[9]);
				decodeNode( node, (GameObject) target.refs[8]);
				// refs[11] is optional: when it is null nothing is read for it, so the stream
				// holds its data only when the object exists.
				if ((GameObject) target.refs[11] != null) {
					decodeNode( node, (GameObject) target.refs[11]);
				}
				return;
			}
		}
	}

	/**
	 * Reads count values with readVarInt in stream order; a count of 0 gives an empty array and a
	 * negative count throws NegativeArraySizeException.
	 */
	private static short[] readShorts( int count, GameObject node) {
		short[] values = new short[count];
		for (int i = 0; i < count; i++) {
			values[i] = readVarInt(node);
		}
		return values;
	}

	// Drops the references held by a node, by node type.
	public static void release( GameObject node) {
		switch (node.status) {
			case 5: {
				node.refs[0] = null;
				return;
			}
			case 6: {
				// Drains the queue in refs[0] while its ints[0] count is nonzero, releasing each
				// dequeued item before releasing the queue object itself.
				while (((GameObject) node.refs[0]).ints[0] != 0) {
					GameObject item = dequeue( (GameObject) node.refs[0]);
					release(item);
				}
				release((GameObject) node.refs[0]);
				node.refs[0] = null;
				node.refs[1] = null;
				return;
			}
			case 18:
			case 151: {
				Assembler.removeFromList(node);
				return;
			}
			case 14: {
				node.refs[7] = null;
				Assembler.removeFromList(node);
				return;
			}
			case 193: {
				for (int i = 0; i < ((Vector) node.refs[0]).size(); i++) {
					release((GameObject) ((Vector) node.refs[0]).elementAt(i));
				}
				((Vector) node.refs[0]).removeAllElements();
				return;
			}
			case 96: {
				node.refs[0] = null;
				return;
			}
			case 66: {
				if ((int[]) node.refs[0] != null) {
					node.refs[0] = null;
				}
				if ((int[]) node.refs[1] != null) {
					node.refs[1] = null;
				}
				return;
			}
			case 212: {
				for (int i = 0; i < 2; i++) {
					if (((int[][]) node.refs[1])[i] != null) {
						((int[][]) node.refs[1])[i] = null;
					}
				}
				node.refs[1] = null;
				for (int i = 0; i < 7; i++) {
					if (((int[][]) node.refs[2])[i] != null) {
						((int[][]) node.refs[2])[i] = null;
					}
				}
				node.refs[2] = null;
				// node.ints[0] sets how many entries of the refs[0] array are released and must
				// not exceed its length.
				for (int i = 0; i < node.ints[0]; i++) {
					release( ((GameObject[]) node.refs[0])[i]);
					((GameObject[]) node.refs[0])[i] = null;
				}
				node.refs[0] = null;
				return;
			}
			case 167: {
				node.refs[0] = null;
				node.refs[1] = null;
				node.refs[2] = null;
				return;
			}
			case 148: {
				node.refs[1] = null;
				// Members of refs[3] and refs[2] are released before their Vectors are emptied,
				// and refs[0] is released last.
				for (int i = 0; i < ((Vector) node.refs[3]).size(); i++) {
					release((GameObject) ((Vector) node.refs[3]).elementAt(i));
				}
				((Vector) node.refs[3]).removeAllElements();
				for (int i = 0; i < ((Vector) node.refs[4]).size(); i++) {
					((Vector) node.refs[4]).elementAt(i);
				}
				((Vector) node.refs[4]).removeAllElements();
				for (int i = 0; i < ((Vector) node.refs[2]).size(); i++) {
					release( (GameObject) ((Vector) node.refs[2]).elementAt(i));
				}
				((Vector) node.refs[2]).removeAllElements();
				node.refs[2] = null;
				release((GameObject) node.refs[0]);
				node.refs[0] = null;
				return;
			}
			case 203: {
				node.refs[0] = null;
				node.refs[1] = null;
				for (int i = 0; i < ((Vector) node.refs[2]).size(); i++) {
					((Vector) node.refs[2]).elementAt(i);
				}
				((Vector) node.refs[2]).removeAllElements();
				return;
			}
			case 200: {
				// Children refs[10], refs[4], refs[5] and refs[9] are released recursively, while
				// refs[3], refs[6], refs[8] and refs[11] are only unlinked. Each flag array is
				// reset to false before it is dropped.
				if ((GameObject) node.refs[10] != null) {
					release( (GameObject) node.refs[10]);
					node.refs[10] = null;
				}
				if ((GameObject) node.refs[3] != null) {
					node.refs[3] = null;
				}
				if ((boolean[]) node.refs[1] != null) {
					boolean[] flags = (boolean[]) node.refs[1];
					for (int i = 0; i < 6; i++) {
						flags[i] = false;
					}
					node.refs[1] = null;
				}
				if ((boolean[]) node.refs[2] != null) {
					boolean[] flags = (boolean[]) node.refs[2];
					for (int i = 0; i < 9; i++) {
						flags[i] = false;
					}
					node.refs[2] = null;
				}
				if ((boolean[]) node.refs[0] != null) {
					boolean[] flags = (boolean[]) node.refs[0];
					for (int i = 0; i < 12; i++) {
						flags[i] = false;
					}
					node.refs[0] = null;
				}
				if ((GameObject) node.refs[4] != null) {
					release( (GameObject) node.refs[4]);
					node.refs[4] = null;
				}
				if ((GameObject) node.refs[5] != null) {
					release( (GameObject) node.refs[5]);
					node.refs[5] = null;
				}
				if ((GameObject) node.refs[9] != null) {
					release( (GameObject) node.refs[9]);
					node.refs[9] = null;
				}
				if ((GameObject) node.refs[6] != null) {
					node.refs[6] = null;
				}
				node.refs[7] = null;
				if ((GameObject) node.refs[8] != null) {
					node.refs[8] = null;
				}
				if ((GameObject) node.refs[11] != null) {
					node.refs[11] = null;
				}
				return;
			}
			case 76: {
				// The refs[6] child gets updateState and leaves its list before the link is
				// dropped; refs[5] goes to Assembler.release, not to this method.
				GameObject child = (GameObject) node.refs[6];
				if (child != null) {
					BoardLayout.updateState(child);
					Assembler.removeFromList(child);
				}
				node.refs[6] = null;
				node.refs[6] = null;
				node.refs[7] = null;
				Assembler.release((GameObject) node.refs[5]);
				node.refs[5] = null;
				Assembler.removeFromList(node);
				return;
			}
			case 38: {
				node.refs[4] = null;
				// Only refs[5] is tested, so when it is set the arrays in refs[0] to refs[3] must
				// also exist with at least 12 rows.
				if ((int[][]) node.refs[5] != null) {
					for (int i = 0; i < 12; i++) {
						((int[][]) node.refs[5])[i] = null;
						((byte[][]) node.refs[0])[i] = null;
						((byte[][]) node.refs[1])[i] = null;
						((byte[][]) node.refs[2])[i] = null;
						((byte[][]) node.refs[3])[i] = null;
					}
					node.refs[5] = (int[][]) null;
					node.refs[0] = (byte[][]) null;
					node.refs[1] = (byte[][]) null;
					node.refs[2] = (byte[][]) null;
					node.refs[3] = (byte[][]) null;
				}
				return;
			}
			case 177: {
				node.refs[0] = null;
				return;
			}
			case 155: {
				node.refs[0] = null;
				return;
			}
			case 112: {
				if ((GameObject) node.refs[0] != null) {
					node.refs[0] = null;
				}
				// refs[1] is released without a null check, so it must be set here.
				release((GameObject) node.refs[1]);
				node.refs[1] = null;
				return;
			}
			case 182: {
				node.refs[0] = null;
				return;
			}
			default: {
				Assembler.removeFromList(node);
			}
		}
	}

	public static int getLevel( GameObject node) {
		// Follows refs[10] then refs[16] and returns ints[0] of that object; a null link throws
		// NullPointerException.
		return ((GameObject) ((GameObject) node.refs[10]).refs[16]).ints[0];
	}

	public static void arrangeBlocks( GameObject node) {
		// countEmpty is checked again on every pass because the flags in refs[7] change inside the
		// loop. Slots 0, 1 and 2 pair with the Text values in refs[3], refs[4] and refs[5].
		for (int i = 0; i < 3; i++) {
			if (countEmpty( node) == 1 && ((int[]) node.refs[7])[i] == 0) {
				// With a count of 1 and slot i unset, i below 2: for i=1, slot 2 is cleared and
				// slot 1 set. refs[4] is placed at position 2 and refs[5] at 1, then the two
				// fields are swapped so they follow their positions.
				if (i != 2) {
					((int[]) node.refs[7])[2] = 0;
					((int[]) node.refs[7])[i] = 1;
					setAt(2, 0, node);
					setAt(i, 29, node);
					Text value = i == 0 ? (Text) node.refs[3] : (Text) node.refs[4];
					Assembler.placeSubtree(2, value, node);
					Assembler.placeSubtree(i, (Text) node.refs[5], node);
					Text temp;
					if (i == 0) {
						temp = (Text) node.refs[3];
						node.refs[3] = (Text) node.refs[5];
						node.refs[5] = temp;
					} else {
						temp = (Text) node.refs[4];
						node.refs[4] = (Text) node.refs[5];
						node.refs[5] = temp;
					}
				}
			} else if (countEmpty( node) == 2 && ((int[]) node.refs[7])[i] == 1) {
				// With a count of 2 and slot i set, i above 0, the flags become 1,0,0 and slot i's
				// Text is placed at position 0. That is refs[4] for i=1 and refs[5] for i=2; the
				// fields are not swapped here.
				if (i != 0) {
					((int[]) node.refs[7])[0] = 1;
					((int[]) node.refs[7])[1] = 0;
					((int[]) node.refs[7])[2] = 0;
					setAt(0, 29, node);
					setAt(1, 0, node);
					setAt(2, 0, node);
					Text value = i == 0 ? (Text) node.refs[3] : (Text) node.refs[4];
					if (i == 2) {
						value = (Text) node.refs[5];
					}
					Assembler.placeSubtree(0, value, node);
				}
			}
		}
		ActionProcessor.setPanelState(0, node);
		ActionProcessor.setPanelState(1, node);
		ActionProcessor.setPanelState(2, node);
		// Keeps entry 0 of the refs[2] position pair and centres entry 1 in a 121-unit span: a
		// size entry of 81 gives (121-81)/2 = 20, and integer division drops any half.
		Assembler.setPosition(makePair(ActionProcessor.getLeft( (GameObject) node.refs[2]), getOffset( (GameObject) node.refs[2]))[0], (short) ((121 - makePair(getLength( (GameObject) node.refs[2]), ActionProcessor.getHeight( (GameObject) node.refs[2]))[1]) / 2), (GameObject) node.refs[2]);
		// node.ints[0] must be 0..2; the marker is laid out only when that slot's flag is nonzero.
		if (((int[]) node.refs[7])[node.ints[0]] != 0) {
			GameObject selected = BoardLayout.getChildAt( BoardLayout.mapOffset(node.ints[0]), (GameObject) node.refs[2]);
			int anchor = makePair(getLength( selected), ActionProcessor.getHeight( selected))[1];
			GameObject marker = BoardLayout.getChildAt( 8, (GameObject) node.refs[2]);
			// The marker's second size entry is the selected child's plus 8, and its position sits
			// 4 before the child. A child at 30 with size 20 gives a marker at 26 with size 28,
			// overlapping it by 4 on each side.
			setSize(makePair(getLength( marker), ActionProcessor.getHeight( marker))[0], (short) (anchor + 8), marker);
			Assembler.setPosition(makePair(ActionProcessor.getLeft( marker), getOffset( marker))[0], (short) (makePair(ActionProcessor.getLeft( selected), getOffset( selected))[1] - 4), marker);
			GameObject label = BoardLayout.getChildAt( 1, marker);
			// The label's second position entry is the marker's size entry minus its own, for
			// example 28 - 10 = 18, placing it against the marker's far edge.
			Assembler.setPosition(makePair(ActionProcessor.getLeft( label), getOffset( label))[0], (short) (makePair(getLength( marker), ActionProcessor.getHeight( marker))[1] - makePair(getLength( label), ActionProcessor.getHeight( label))[1]), label);
		}
		// updateChildren runs last, after every slot, panel and marker change.
		Assembler.updateChildren(node);
	}

	public static GameObject selectChild( GameObject node) {
		// Status 209 keeps the wanted child in refs[2]; every other status uses refs[1].
		if (node.status != 209) {
			return (GameObject) node.refs[1];
		}
		return (GameObject) node.refs[2];
	}
}
