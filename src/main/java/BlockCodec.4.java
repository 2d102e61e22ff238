/*
 * Drives a multi-state flow kept in node.ints[0], and in its parse step builds a deck tree from a
 * flat list of integer items read by position from node.refs[0].refs[0].refs[0]. stepState is
 * called repeatedly with an event; each call acts only on the current state and usually sets the
 * next one. State 2 always leaves ints[0] at 3, 4, 5 or 7, so the parse runs once each time the
 * flow reaches it. writeNode serializes object trees by recursing on each object's status into a
 * byte output, and moveToWaste supplies one flag of the status-150 record. Shared objects are
 * reached through Engine.getRoot().refs[10], whose refs[13] is the board that receives commands.
 */
import java.util.Vector;

public final class BlockCodec {

	public static void stepState(int event, int param, GameObject node) {
		switch (node.ints[0]) {
		case 0:
			// Event 0 prepares the entry in node.refs[1]; if its count array sums to zero the
			// entry is reset and control goes straight to changeState(2), otherwise the flow waits
			// in state 1. Any other event also hands off to changeState(2).
			if (event == 0) {
				Engine.prepareEntry((GameObject) node.refs[1]);
				NodeOps.refresh();
				if (NodeIo.sumCounts((int[]) ((GameObject) node.refs[1]).refs[2]) == 0) {
					NodeIo.resetEntry(0, (GameObject) node.refs[1]);
					Engine.changeState(2, node);
					return;
				}
				node.ints[0] = 1;
				return;
			}
			Engine.changeState(2, node);
			return;
		case 1:
			// State 1 passes the raw event to changeState as its target.
			Engine.changeState(event, node);
			return;
		case 2: {
			// readCode picks the deck object: 0 gives GameObject(2), 1 gives GameObject(82), and
			// any other code leaves deck null when it reaches initNode.
			int code = NodeIo.readCode(node);
			GameObject deck = null;
			if (code == 0) {
				deck = new GameObject(2);
			} else if (code == 1) {
				deck = new GameObject(82);
			}
			GameObject board = (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13];

			GameObject data = (GameObject) node.refs[0];
			GameObject deckResult = new GameObject(148);

			// === parse core deck params ===
			int[] origin = new int[2];
			for (int i = 0; i < origin.length; i++) {
				origin[i] = -1;
			}
			// Items are read by absolute position: 0 and 1 fill the origin pair, 2 and 4 go to
			// deckResult.ints[0] and ints[2], 3 is the column count, and column data starts at
			// item 5.
			int baseDeckSize = (Integer) NodeOps.nextItem(0, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			int cardsPerColumn = (Integer) NodeOps.nextItem(1, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			origin[0] = baseDeckSize;
			origin[1] = cardsPerColumn;
			deckResult.refs[1] = origin;
			int deckLayoutWidth = (Integer) NodeOps.nextItem(2, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			deckResult.ints[0] = deckLayoutWidth;

			int columnCount = (Integer) NodeOps.nextItem(3, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			GameObject itemList = (GameObject) ((GameObject) data.refs[0]).refs[0];
			int idx = 5;
			int deckOption = (Integer) NodeOps.nextItem(4, itemList);
			deckResult.ints[2] = deckOption;

			// === parse columns ===
			for (int col = 0; col < columnCount; col++) {
				// Each column takes four items (primary, secondary, count, card count) followed by
				// three items per card, so a column with n cards spans 4 + 3n items; a first
				// column with two cards uses items 5 to 14 and the next column starts at 15.
				GameObject column = new GameObject(203);
				for (int field = 0; field < 4; field++) {
					int value = (Integer) NodeOps.nextItem(idx, (GameObject) ((GameObject) data.refs[0]).refs[0]);
					idx++;
					switch (field) {
					case 0:
						Engine.assignPrimary(value, column);
						break;
					case 1:
						Engine.assignSecondary(value, column);
						break;
					case 2:
						NodeOps.setCount(value, column);
						break;
					case 3:
						// === parse cards in column ===
						if (value != 0) {
							for (int i = 0; i < value; i++) {
								// cardStart equals idx because idx only advances after the card's
								// three items are read: a value, a flag stored as 1 only when the
								// item is exactly 1 (any other value gives 0), and a position.
								int cardStart = idx;
								GameObject card = new GameObject(90);
								NodeIo.setValue(((Integer) NodeOps.nextItem(idx, (GameObject) ((GameObject) data.refs[0]).refs[0])).intValue(), card);
								int flag;
								if (((Integer) NodeOps.nextItem(idx + 1, (GameObject) ((GameObject) data.refs[0]).refs[0])).intValue() == 1) {
									flag = 1;
								} else {
									flag = 0;
								}
								card.state = (short) flag;
								int cardPos = (Integer) NodeOps.nextItem(cardStart + 2, (GameObject) ((GameObject) data.refs[0]).refs[0]);
								card.ints[1] = cardPos;
								((Vector) column.refs[2]).addElement(card);
								idx += 3;
							}
						}
						break;
					default:
						break;
					}
				}
				((Vector) deckResult.refs[3]).addElement(column);
			}

			// pos marks where layout A starts, so the slot section can be located from it
			// afterwards.
			int pos = idx;

			// === parse layout A ===
			int numRows = (Integer) NodeOps.nextItem(idx, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			int afterRows = idx + 1;
			int numCols = (Integer) NodeOps.nextItem(afterRows, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			GameObject layoutAFlags = (GameObject) NodeOps.nextItem(afterRows + 1, (GameObject) ((GameObject) data.refs[0]).refs[0]);

			// The flag array holds two entries per cell; 3 rows by 4 columns copies 24 ints. The
			// -1 prefill is fully overwritten, and a source array shorter than this makes the copy
			// throw ArrayIndexOutOfBoundsException.
			int layoutAArraySize = numRows * numCols * 2;
			int[] layoutAExtractedFlags = new int[layoutAArraySize];
			for (int i = 0; i < layoutAExtractedFlags.length; i++)
				layoutAExtractedFlags[i] = -1;
			for (int i = 0; i < layoutAArraySize; i++)
				layoutAExtractedFlags[i] = ((int[]) layoutAFlags.refs[0])[i];
			GameObject layoutA = new GameObject(layoutAExtractedFlags, 2, numCols, numRows);

			deckResult.refs[0] = layoutA;

			// === parse slot states ===
			int slotCountPos = pos + 3;
			int slotPos = slotCountPos + 1;
			int slotRowCount = (Integer) NodeOps.nextItem(slotCountPos, (GameObject) ((GameObject) data.refs[0]).refs[0]);
			for (int row = 0; row < slotRowCount; row++) {
				GameObject slot = new GameObject(((Integer) NodeOps.nextItem(slotPos, (GameObject) ((GameObject) data.refs[0]).refs[0])).intValue(), 212);
				((Vector) deckResult.refs[2]).addElement(slot);
				int cursor = slotPos + 1;
				int layoutBCount;
				// A slot whose base count is 2 stores two boards of 5 items; any other base count
				// stores one board of 6 items. Both are spread into 7-entry arrays whose skipped
				// positions stay -1.
				if (getBaseCount(slot) == 2) {
					layoutBCount = 2;
				} else {
					layoutBCount = 1;
				}
				for (int layoutBIndex = 0; layoutBIndex < layoutBCount; layoutBIndex++) {
					int columnsPerBoardCount;
					if (getBaseCount(slot) == 2) {
						columnsPerBoardCount = 5;
					} else {
						columnsPerBoardCount = 6;
					}

					int base = cursor;
					boolean isLayoutA = (layoutBCount == 1) ? true : false;

					int[] slotCards = new int[7];
					for (int k = 0; k < slotCards.length; k++) {
						slotCards[k] = -1;
					}
					int readIndex = -1;
					int writeIndex = -1;
					// single-board slots skip position 1, double-board slots skip positions 4 and 5
					while (++readIndex < columnsPerBoardCount && ++writeIndex < 7) {
						int card = (Integer) NodeOps.nextItem(base + readIndex, (GameObject) ((GameObject) data.refs[0]).refs[0]);
						if (isLayoutA) {
							if (writeIndex == 1) {
								writeIndex = 2;
							}
						} else if (writeIndex == 4) {
							writeIndex = 6;
						}
						slotCards[writeIndex] = card;
					}
					((int[][]) slot.refs[2])[layoutBIndex] = slotCards;
					cursor += columnsPerBoardCount;
				}

				// Each of the slot's base-count columns then takes five items, a count and four
				// details; every column state is also wrapped with its slot in a link appended to
				// deckResult.refs[4].
				int colCount = cursor;
				for (int colIndex = 0; colIndex < getBaseCount(slot); colIndex++) {
					GameObject columnState = new GameObject(167);
					int detailStart = colCount + 1;
					NodeOps.setCount(((Integer) NodeOps.nextItem(colCount, (GameObject) ((GameObject) data.refs[0]).refs[0])).intValue(), columnState);
					for (int j = 0; j < 4; j++) {
						int detail = (Integer) NodeOps.nextItem(detailStart + j, (GameObject) ((GameObject) data.refs[0]).refs[0]);
						((int[]) columnState.refs[2])[j] = detail;
					}
					((GameObject[]) slot.refs[0])[colIndex] = columnState;
					GameObject link = new GameObject(slot, columnState, 85);
					((Vector) deckResult.refs[4]).addElement(link);
					colCount += 5;
				}

				// Two blocks of eight items always follow, so a slot with base count 2 spans 1 +
				// 10 + 10 + 16 = 37 items, and slotPos moves past them to the next slot.
				int layoutBStart = colCount;
				for (int layoutBIndex = 0; layoutBIndex < 2; layoutBIndex++) {
					int startOfSlot = layoutBStart;
					int[] globalModifier = new int[8];
					for (int k = 0; k < globalModifier.length; k++) {
						globalModifier[k] = -1;
					}
					for (int globalModIndex = 0; globalModIndex < 8; globalModIndex++) {
						globalModifier[globalModIndex] = (Integer) NodeOps.nextItem(startOfSlot + globalModIndex, (GameObject) ((GameObject) data.refs[0]).refs[0]);
					}
					((int[][]) slot.refs[1])[layoutBIndex] = globalModifier;
					layoutBStart += 8;
				}
				slotPos = layoutBStart;
			}

			// === apply state modifiers ===
			for (int i = 0; i < ((Vector) deckResult.refs[3]).size(); i++) {
				// Every column gets refs[0] from the fixed modifyState(6, 9, data) call; the
				// second pass derives refs[1] from the column's own index and length.
				GameObject column = (GameObject) ((Vector) deckResult.refs[3]).elementAt(i);
				GameObject columnState = NodeOps.modifyState(6, 9, data);
				column.refs[0] = columnState;
			}
			for (int i = 0; i < ((Vector) deckResult.refs[3]).size(); i++) {
				GameObject column = (GameObject) ((Vector) deckResult.refs[3]).elementAt(i);
				GameObject columnState = NodeOps.modifyState(NodeOps.getIndex(column), Engine.getLength(column), data);
				column.refs[1] = columnState;
			}

			// data.ints[0] selects the count adjustment: mode 0 sets columns with slot index 1 or
			// 3 to that same count, mode 1 marks every card with index 1 and gives slot index 1 a
			// count of 3 and slot index 2 a count of 1, and any other mode scrambles the values.
			if (data.ints[0] == 0) {
				Vector columns = (Vector) deckResult.refs[3];
				int size = columns.size();
				for (int i = 0; i < size; i++) {
					GameObject column = (GameObject) columns.elementAt(i);
					if (getSlotIndex(column) == 1) {
						NodeOps.setCount(1, column);
					} else if (getSlotIndex(column) == 3) {
						NodeOps.setCount(3, column);
					}
				}
			} else if (data.ints[0] == 1) {
				Vector columns = (Vector) deckResult.refs[3];
				int size = columns.size();
				for (int i = 0; i < size; i++) {
					GameObject column = (GameObject) columns.elementAt(i);
					Vector cards = (Vector) column.refs[2];
					int cardCount = cards.size();
					for (int j = 0; j < cardCount; j++) {
						((GameObject) cards.elementAt(j)).index = 1;
					}
					if (getSlotIndex(column) == 1) {
						NodeOps.setCount(3, column);
					} else if (getSlotIndex(column) == 2) {
						NodeOps.setCount(1, column);
					}
				}
			} else {
				Vector columns = (Vector) deckResult.refs[3];
				for (int i = 0; i < columns.size(); i++) {
					int index = NodeOps.getIndex((GameObject) columns.elementAt(i));
					// Column i takes the getIndex value of a randomly chosen column, and that
					// column takes the value column i had before.
					int other = NodeOps.nextRandom(false) % columns.size();
					GameObject column = (GameObject) columns.elementAt(i);
					NodeOps.setCount(NodeOps.getIndex((GameObject) columns.elementAt(other)), column);
					NodeOps.setCount(index, (GameObject) columns.elementAt(other));
				}
			}
			// Modes 2, 3 and 4 choose the active slot at random instead of copying it from layout
			// A's ints[1].
			if (data.ints[0] != 2 && data.ints[0] != 3 && data.ints[0] != 4) {
				deckResult.ints[1] = ((GameObject) deckResult.refs[0]).ints[1];
				activeEntry(deckResult);
			} else {
				int slotIndex = -1;
				int size = ((Vector) deckResult.refs[3]).size();
				// The cursor advances before the first check, so a random start of 3 with four
				// columns examines column 0 first. The loop ends only once a column whose getIndex
				// is not 6 yields a slot index other than -1, and an empty column list makes the
				// modulo throw ArithmeticException.
				int cursor = NodeOps.nextRandom(false) % size;
				while (slotIndex == -1) {
					cursor = (cursor + 1) % size;
					if (NodeOps.getIndex((GameObject) ((Vector) deckResult.refs[3]).elementAt(cursor)) != 6) {
						slotIndex = getSlotIndex((GameObject) ((Vector) deckResult.refs[3]).elementAt(cursor));
					}
				}
				deckResult.ints[1] = slotIndex;
				activeEntry(deckResult);
			}
			// activeEntry is read again after ints[1] is set, and the returned entry is flagged
			// with state 1.
			activeEntry(deckResult).state = 1;

			// For slots with base count 2, the entries found by each child's index get ints[0] and
			// ints[3] set to that child's position, 0 or 1.
			for (int i = 0; i < ((Vector) deckResult.refs[2]).size(); i++) {
				GameObject slot = (GameObject) ((Vector) deckResult.refs[2]).elementAt(i);
				if (getBaseCount(slot) == 2) {
					GameObject[] children = NodeOps.getChildren(slot);
					for (int j = 0; j < 2; j++) {
						NodeOps.findByKey(NodeOps.getIndex(children[j]), slot).ints[0] = j;
						NodeOps.findByKey(NodeOps.getIndex(children[j]), slot).ints[3] = j;
					}
				}
			}

			// initNode receives the finished tree; then a pending cell is decoded into the board
			// before command 24 is sent, and otherwise command 17 is sent.
			Engine.initNode(deckResult, deck, board);
			GameObject cell = NodeIo.getCell(4, (GameObject) ((GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[6]).refs[0]);

			if (NodeIo.hasPending(cell)) {
				decodeNode(cell, (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
				NodeIo.sendCommand(24, 0, 0, (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
			} else {
				NodeIo.sendCommand(17, 0, 0, (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
			}

			// The board count picks the next state: 6 leads to state 3, 0 to 5, 7 to 7, and any
			// other count to 4.
			if (getCount(board) == 6) {
				node.ints[0] = 3;
				return;
			}
			if (getCount(board) == 0) {
				node.ints[0] = 5;
				return;
			}
			if (getCount(board) == 7) {
				node.ints[0] = 7;
				return;
			}
			node.ints[0] = 4;
			return;
		}
		case 3:
			// State 3 moves on to state 4 and sends command 16 in a single step.
			node.ints[0] = 4;
			NodeIo.sendCommand(16, 0, 0, (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
			return;
		case 4:
			// Event 7 clears the player pair but does not return, so it also reaches returnToIdle
			// below. Event 9 is the only event that leaves state 4 with no action.
			if (event == 7) {
				GameObject player = (GameObject) node.refs[1];
				player.ints[0] = -1;
				player.ints[1] = -1;
			}
			if (event == 8) {
				node.ints[0] = 6;
				return;
			}
			if (event == 10) {
				node.ints[0] = 5;
				NodeIo.sendCommand(1, 0, 0, (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
				return;
			}
			if (event == 11) {
				node.ints[0] = 7;
				NodeIo.sendCommand(20, 0, 0, (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
				return;
			}
			if ((event != 9) && (event != 10)) {
				NodeOps.returnToIdle(node);
			}
			return;
		case 5:
			// State 5 reacts only to event 11.
			if (event == 11) {
				node.ints[0] = 7;
				NodeIo.sendCommand(20, 0, 0, (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
			}
			return;
		case 6:
			// If the counts under refs[10].refs[14].refs[1] sum to zero or less, the flow returns
			// to idle and the player pair is cleared without ints[0] being set here; otherwise it
			// moves to state 1, sends command 0 and releases the node's buffer.
			if (NodeIo.sumCounts((int[]) ((GameObject) ((GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[14])
					.refs[1]).refs[2]) <= 0) {
				NodeOps.refresh();
				NodeOps.returnToIdle(node);
				GameObject player = (GameObject) node.refs[1];
				player.ints[0] = -1;
				player.ints[1] = -1;
				return;
			}
			node.ints[0] = 1;
			NodeIo.sendCommand(0, 0, 0, (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
			NodeOps.updateView((GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
			NodeOps.refresh();
			releaseBuffer(node);
			return;
		case 7:
			// Event 7 closes out state 7 and restarts the flow at state 0; any other event is
			// ignored.
			if (event == 7) {
				NodeIo.sendCommand(2, 0, 0, (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
				NodeOps.updateView((GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[13]);
				NodeOps.refresh();
				releaseBuffer(node);
				GameObject player = (GameObject) node.refs[1];
				player.ints[0] = -1;
				player.ints[1] = -1;
				node.ints[0] = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * applyState always runs on node.refs[17]; only when active is true is the same object then
	 * passed to updateRoot and then releaseRecursive.
	 */
	public static void applyNodeState(boolean active, GameObject node) {
		NodeIo.applyState(active, (GameObject) node.refs[17]);
		if (active) {
			NodeIo.updateRoot((GameObject) node.refs[17]);
			Engine.releaseRecursive((GameObject) node.refs[17]);
		}
	}

	// Serializes a node to the output according to its type.
	public static void writeNode(GameObject out, GameObject node) {
		// Every (byte) cast keeps only the low eight bits, so a value of 200 goes out as -56 and
		// 300 as 44.
		switch (node.status) {
		case 2:
			writeInt(node.ints[0], out);
			NodeIo.writeByte((byte) node.ints[2], out);
			NodeIo.writeByte((byte) node.ints[3], out);
			return;
		case 5:
			for (int i = 0; i < 4; i++)
				NodeIo.writeByte((byte) ((int[]) node.refs[0])[i], out);
			return;
		case 6: {
			// The count byte comes first; children are then taken one at a time with nextChild,
			// and each is handed back with putBack right after it is written, before the next is
			// fetched.
			int count = getBaseCount((GameObject) node.refs[0]);
			NodeIo.writeByte((byte) count, out);
			for (int i = 0; i < count; i++) {
				GameObject child = nextChild((GameObject) node.refs[0]);
				writeNode(out, child);
				NodeOps.putBack(child, (GameObject) node.refs[0]);
			}
			return;
		}
		case 82:
			writeInt(node.ints[0], out);
			NodeIo.writeByte((byte) node.ints[2], out);
			NodeIo.writeByte((byte) node.ints[3], out);
			return;
		case 85:
			writeNode(out, (GameObject) node.refs[1]);
			return;
		case 90:
			NodeIo.writeByte((byte) node.ints[0], out);
			writeBoolean(node.index != 0, out);
			return;
		case 95:
			// Status 95 writes ints[1] before ints[0].
			NodeIo.writeByte((byte) node.ints[1], out);
			NodeIo.writeByte((byte) node.ints[0], out);
			return;
		case 115:
			for (int i = 0; i < 3; i++)
				NodeIo.writeByte((byte) ((int[]) node.refs[0])[i], out);
			return;
		case 116:
			writeInt(node.ints[0], out);
			return;
		case 148:
			// Only ints[1] and the elements of the two lists are written; no list length precedes
			// either list.
			NodeIo.writeByte((byte) node.ints[1], out);
			for (int i = 0; i < ((Vector) node.refs[3]).size(); i++)
				writeNode(out, (GameObject) ((Vector) node.refs[3]).elementAt(i));
			for (int i = 0; i < ((Vector) node.refs[4]).size(); i++)
				writeNode(out, (GameObject) ((Vector) node.refs[4]).elementAt(i));
			return;
		case 150: {
			GameObject settings = (GameObject) ((GameObject) Engine.getRoot().refs[10]).refs[11];
			short settingsFlag = settings.state;
			short settingsId = NodeIo.getShortId((GameObject) settings.refs[0]);
			short globalValue = Engine.getGlobalValue();
			short nodeCode = NodeOps.getShortCode(node);
			// moveToWaste is evaluated on the current object before any byte is written; the
			// header mixes real values with fixed zero and false fields in a set order, followed
			// by refs[0] and two 12-byte arrays, refs[4] before refs[1].
			boolean waste = moveToWaste(Engine.getCurrent());
			writeBoolean(settingsFlag != 0, out);
			Engine.writeShort(settingsId, out);
			NodeIo.writeByte((byte) 0, out);
			writeBoolean(false, out);
			Engine.writeShort((short) 0, out);
			Engine.writeShort((short) 0, out);
			writeBoolean(waste, out);
			writeInt(globalValue, out);
			writeInt(nodeCode, out);
			writeBoolean(node.state != 0, out);
			writeNode(out, (GameObject) node.refs[0]);
			int[] firstValues = (int[]) node.refs[4];
			for (int i = 0; i < 12; i++)
				NodeIo.writeByte((byte) firstValues[i], out);
			int[] secondValues = (int[]) node.refs[1];
			for (int i = 0; i < 12; i++)
				NodeIo.writeByte((byte) secondValues[i], out);
			NodeOps.setDirty(true, out);
			return;
		}
		case 155:
			// ints[0] serves both as the count byte and as the number of ints written after it.
			writeInt(node.ints[1], out);
			NodeIo.writeByte((byte) node.ints[0], out);
			for (int i = 0; i < node.ints[0]; i++)
				writeInt(((int[]) node.refs[0])[i], out);
			return;
		case 158:
			writeInt(node.ints[1], out);
			NodeIo.writeByte((byte) node.ints[0], out);
			writeBoolean(node.state != 0, out);
			return;
		case 167:
			// The eight ints go out in the order 7, 5, 4, 1, 2, 6, 0, 3, then three bytes from
			// refs[0].
			NodeIo.writeByte((byte) node.ints[7], out);
			NodeIo.writeByte((byte) node.ints[5], out);
			NodeIo.writeByte((byte) node.ints[4], out);
			NodeIo.writeByte((byte) node.ints[1], out);
			NodeIo.writeByte((byte) node.ints[2], out);
			NodeIo.writeByte((byte) node.ints[6], out);
			NodeIo.writeByte((byte) node.ints[0], out);
			NodeIo.writeByte((byte) node.ints[3], out);
			for (int i = 0; i < 3; i++)
				NodeIo.writeByte((byte) ((int[]) node.refs[0])[i], out);
			return;
		case 177:
			NodeIo.writeByte((byte) node.ints[0], out);
			for (int i = 0; i < 12; i++)
				NodeIo.writeByte((byte) ((int[]) node.refs[0])[i], out);
			return;
		case 182:
			NodeIo.writeByte((byte) node.ints[0], out);
			return;
		case 187: {
			// seek runs before the pending check and the write; the pending flag goes out as a
			// full int, 1 or 0, and state is cleared once the bytes are written.
			Engine.seek(0, node);
			int pending;
			if (NodeIo.hasPending(node)) {
				pending = 1;
			} else {
				pending = 0;
			}
			writeInt(pending, out);
			NodeIo.writeBytes((byte[]) node.refs[0], Engine.countOf(node), out);
			node.state = 0;
			return;
		}
		case 188:
			// Each boolean becomes one byte, 1 or 0: 13 come from refs[0], then 12 each from
			// refs[2], refs[3], refs[4] and refs[1].
			for (int i = 0; i < 13; i++)
				NodeIo.writeByte((byte) (((boolean[]) node.refs[0])[i] ? 1 : 0), out);
			for (int i = 0; i < 12; i++)
				NodeIo.writeByte((byte) (((boolean[]) node.refs[2])[i] ? 1 : 0), out);
			for (int i = 0; i < 12; i++)
				NodeIo.writeByte((byte) (((boolean[]) node.refs[3])[i] ? 1 : 0), out);
			for (int i = 0; i < 12; i++)
				NodeIo.writeByte((byte) (((boolean[]) node.refs[4])[i] ? 1 : 0), out);
			for (int i = 0; i < 12; i++)
				NodeIo.writeByte((byte) (((boolean[]) node.refs[1])[i] ? 1 : 0), out);
			NodeOps.setDirty(true, out);
			return;
		case 193:
			for (int i = 0; i < ((Vector) node.refs[0]).size(); i++)
				writeNode(out, (GameObject) ((Vector) node.refs[0]).elementAt(i));
			return;
		case 203:
			// Status 203 writes refs[0], then every element of refs[2] with no count before them,
			// then ints[1] and a state flag.
			writeNode(out, (GameObject) node.refs[0]);
			for (int i = 0; i < ((Vector) node.refs[2]).size(); i++)
				writeNode(out, (GameObject) ((Vector) node.refs[2]).elementAt(i));
			NodeIo.writeByte((byte) node.ints[1], out);
			writeBoolean(node.state != 0, out);
			return;
		case 231:
			// adjustOffset runs before any field is read.
			NodeIo.adjustOffset(node);
			NodeIo.writeByte((byte) node.state, out);
			writeInt(((GameObject) node.refs[2]).ints[0], out);
			for (int i = 0; i < 8; i++)
				writeInt(((int[]) node.refs[4])[i], out);
			NodeOps.setDirty(true, out);
			return;
		case 233:
			for (int i = 0; i < 7; i++)
				NodeIo.writeByte((byte) ((int[]) node.refs[0])[i], out);
			NodeIo.writeByte((byte) node.ints[0], out);
			return;
		default: {
			// The default layout recurses into refs[10] and refs[3], writes 27 booleans from
			// refs[1], refs[2] and refs[0], then refs 4, 5, 9 and 8; only refs[11] is checked for
			// null, so a null in any other child slot fails when its status is read.
			writeNode(out, (GameObject) node.refs[10]);
			NodeIo.writeByte((byte) node.ints[1], out);
			NodeIo.writeByte((byte) node.state, out);
			NodeIo.writeByte((byte) node.count, out);
			NodeIo.writeByte((byte) node.index, out);
			writeNode(out, (GameObject) node.refs[3]);
			boolean[] firstFlags = (boolean[]) node.refs[1];
			for (int i = 0; i < 6; i++)
				writeBoolean(firstFlags[i], out);
			boolean[] secondFlags = (boolean[]) node.refs[2];
			for (int i = 0; i < 9; i++)
				writeBoolean(secondFlags[i], out);
			boolean[] thirdFlags = (boolean[]) node.refs[0];
			for (int i = 0; i < 12; i++)
				writeBoolean(thirdFlags[i], out);
			writeNode(out, (GameObject) node.refs[4]);
			writeNode(out, (GameObject) node.refs[5]);
			writeNode(out, (GameObject) node.refs[9]);
			writeNode(out, (GameObject) node.refs[8]);
			if (node.refs[11] != null)
				writeNode(out, (GameObject) node.refs[11]);
			return;
		}
		}
	}

	public static boolean moveToWaste(GameObject node) {
		// Objects whose status is not 178 report whether their state is non-zero; status 178
		// reports whether ints[4] is non-zero instead.
		if (node.status != 178) {
			return node.state != 0;
		}
		if (node.ints[4] != 0) {
			return true;
		}
		return false;
	}

}
