/*
 * Static helpers for a MIDlet game built on generic Block records, where each node's type code
 * decides how its objects, ints and shorts slots are read. Key events enter at handleEvent: it
 * first feeds key-sequence matching, then passes the key to dispatchKey, isHandled or
 * UiLayout.isSelected, which recurse through child nodes by type. layoutNode binds child
 * references out of resource tables once a node tree exists, and loadNode fills node fields from a
 * stream Block using readInt and readPackedShort. processEvent runs a small state machine kept in
 * node.ints[0] that builds a new game from a setup table. Shared state hangs off
 * UiLayout.screenRoot: getGameState returns its objects[0], whose objects[10] holds the per-screen
 * Blocks most methods reach into.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameEngine {
   /**
    * Destroys the child nodes held in slots 11, 12 and 10 and nulls each slot right after, so no
    * later call reaches a destroyed node through this parent. The menu reset runs last, once all
    * three children are gone.
    */
   public static void releaseState(Block node) {
      NodeUtil.destroyNode((Block)node.objects[11]);
      node.objects[11] = null;
      NodeUtil.destroyNode((Block)node.objects[12]);
      node.objects[12] = null;
      NodeUtil.destroyNode((Block)node.objects[10]);
      node.objects[10] = null;
      UiLayout.resetMenu(node);
   }

   /**
    * Copies the first count entries of values into a new array in objects[0]; ints[0] holds the
    * count, ints[1] the mode and ints[2] the stride. values must hold at least count entries, or
    * the copy throws ArrayIndexOutOfBoundsException. getValueAt reads this array in records of
    * three ints.
    */
   public static void initBuffer(int mode, int[] values, int count, int stride, Block node) {
      node.ints[1] = mode;
      node.objects[0] = new int[count];
      node.ints[0] = count;
      node.ints[2] = stride;

      for(int i = 0; i < count; ++i) {
         ((int[])node.objects[0])[i] = values[i];
      }

   }

   /**
    * Removes the text node in objects[3] from its list and clears its count. It then runs the same
    * steps as writeSeparator on objects[2]: state 1, cursor adjusted by 5, and state code 1 on
    * this node.
    */
   public static void flushState(Block node) {
      Block text = (Block)node.objects[3];
      NodeUtil.removeFromList(text);
      GameLogic.setCount(false, text);
      GameLogic.setState(1, (Block)node.objects[2]);
      NodeUtil.adjustCursor(5, (Block)node.objects[2]);
      NodeUtil.setStateCode(1, node);
   }

   /**
    * Type 102 nodes use spacing 2; every other type uses 3.
    */
   public static short getLineSpacing(Block node) {
      if(node.type != 102) {
         return 3;
      }

      return 2;
   }

   /**
    * Type 102 nodes use row height 8; every other type uses 20.
    */
   public static short getRowHeight(Block node) {
      if(node.type != 102) {
         return 20;
      }

      return 8;
   }

   /**
    * Sets the exiting flag and refreshes the dialog menu before touching audio. Players are
    * stopped between acquireLock and releaseLock, and only then is System.gc requested. An
    * exception from platformRequest is swallowed, so notifyDestroyed is still reached whether or
    * not the URL request succeeds.
    */
   public static void exitApp(clue app) {
      app.exiting = true;
      NodeUtil.refreshMenu(UiLayout.dialogRoot);
      Block shared = NodeUtil.getSharedInstance();
      acquireLock();

      // The bound of 1 means only slot 0 of the shared player array is stopped.
      for(int i = 0; i < 1; ++i) {
         UiLayout.stopPlayer(((Block[])shared.objects[1])[i]);
      }

      releaseLock();
      System.gc();
      if(app.platformRequested) {
         try {
            ((MIDlet)app).platformRequest(app.platformUrl);
         } catch (Exception e) {
         }
      }

      ((MIDlet)app).notifyDestroyed();
   }

   /**
    * Where the value is stored depends on the type. Type 26 writes element 2 of its int array,
    * type 139 writes ints[1], and every other type writes ints[2]. processEvent calls this on
    * type-36 player Blocks, so their value lands in ints[2].
    */
   public static void setValueAt(int value, Block node) {
      short type = node.type;
      if(type != 26) {
         if(type != 139) {
            node.ints[2] = value;
            return;
         }

         node.ints[1] = value;
         return;
      }

      ((int[])node.objects[0])[2] = value;
   }

   /**
    * Creates the type-14 child from the CharBuffer in objects[1] only while objects[0] is empty.
    * GameLogic.initItem runs only on that first creation, and later calls keep the existing child.
    */
   public static void ensureChild(Block node) {
      if((Block)node.objects[0] == null) {
         Block child = new Block((CharBuffer)node.objects[1], 14);
         node.objects[0] = child;
         GameLogic.initItem(node);
      }
   }

   /**
    * Binds element 0 of the list in objects[6] as objects[9] and sets the list's ints[1] to 3.
    * layoutNode calls this for several types, and so does initTextBox.
    */
   public static void initMenuItem(Block node) {
      Block list = (Block)node.objects[6];
      Block first = (Block)UiLayout.takeElement(0, list);
      node.objects[9] = first;
      list.ints[1] = 3;
   }

   /**
    * Only indexes 0 through 11 reach the twelve-entry option array. Any other value, such as -1,
    * leaves every option unchanged.
    */
   public static void updateSelection(Block node) {
      int index = node.ints[0];
      if(index >= 0 && index < 12) {
         Block option = ((Block[])node.objects[6])[node.ints[0]];
         GameLogic.setColor(UiLayout.makeTriple(0, 0, 0), option);
      }

   }

   /**
    * Non-type-3 nodes keep the value in limit. A type-3 node accepts it as state only when
    * indexOfKey finds it among its keys; otherwise state falls back to 31. handleKey routes input
    * keys through here.
    */
   public static void setAttribute(short value, Block node) {
      if(node.type != 3) {
         node.limit = value;
      } else if(UiLayout.indexOfKey(value, node) != -1) {
         node.state = value;
      } else {
         node.state = 31;
      }

   }

   /**
    * Walks objects[10].objects[14] recursively until it meets a type-126 node, then returns that
    * node's objects[5]. The chain from the starting node must reach a type-126 node.
    */
   public static Block findRoot(Block node) {
      if(node.type != 126) {
         return findRoot((Block)((Block)node.objects[10]).objects[14]);
      }

      return (Block)node.objects[5];
   }

   /**
    * Reads count bytes from the inner stream in objects[1] into buffer starting at offset. It
    * returns offset + count, so calls can be nested to lay down consecutive runs, as loadNode does
    * for type 169.
    */
   private static int writeBytes(Block stream, int count, byte[] buffer, int offset) {
      UiLayout.readBytes(buffer, offset, count, (Block)stream.objects[1]);
      return offset + count;
   }

   public static void refreshMenu(Block node) {
      // The owner is found through the board Block at objects[10].objects[11] of the game state,
      // and its counter is incremented before the state code is set.
      GameLogic.incrementCounter(NodeUtil.findOwner((Block)((Block)getGameState().objects[10]).objects[11]));
      NodeUtil.setStateCode(1, node);
   }

   /**
    * Shifts left by the node's flags and top by its offset before storing. For example, left 10
    * with flags 2 and top 5 with offset 3 gives setRect(12, 8, ...). setRect stores its first two
    * arguments into top and bottom.
    */
   public static void setBounds(short left, short top, short width, short height, Block node) {
      left = (short)(left + getFlags(node));
      top = (short)(top + node.offset);
      setRect(left, top, width, height, node);
   }

   /**
    * Clears state to 0 only when limit already equals the new flag and state was already 0. Any
    * change, or a state already pending, leaves state at 1. For example, limit 0 and state 0 with
    * flag true gives state 1 and limit 1. A second call with true still leaves state 1, because
    * state was not 0.
    */
   public static void setFlag(boolean flag, Block node) {
      int changed;
      if(node.limit == (flag?1:0) && node.state == 0) {
         changed = 0;
      } else {
         changed = 1;
      }

      node.state = (short)changed;
      node.limit = (short)(flag?1:0);
   }

   /**
    * Loads the resource table for a fixed id, takes the text at index, then releases the table's
    * children. The text is taken before the release.
    */
   public static CharBuffer loadRecord(int index) {
      Block table = UiLayout.getDefaultNode(-2143027103);
      CharBuffer text = (CharBuffer)UiLayout.takeElement(index, (Block)table.objects[0]);
      UiLayout.releaseChildren(table);
      return text;
   }

   public static int getCurrentIndex(Block node) {
      // Turns the 1-based value in the current entry's ints[1] into a 0-based index, so a stored 0
      // yields -1. updateSlotCounts stores column + 1 into the same kind of slot field.
      return ((Block[])node.objects[11])[node.ints[0]].ints[1] - 1;
   }

   /**
    * Scans the first count entries in order, skips null slots, and returns the first candidate
    * whose objects[1] text matches name. It returns null when nothing matches or when count is 0.
    * The fourth parameter is not read.
    */
   public static Block findMatching(Block[] nodes, int count, CharBuffer name, Block unused) {
      for(int i = 0; i < count; ++i) {
         Block candidate = nodes[i];
         if(candidate != null && GameLogic.sameChars(name, (CharBuffer)candidate.objects[1])) {
            return candidate;
         }
      }

      return null;
   }

   public static void handleKey(short key) {
      // The key is applied through setAttribute to the Block at objects[10].objects[8] of the game
      // state.
      setAttribute(key, (Block)((Block)getGameState().objects[10]).objects[8]);
   }

   public static int getSelectedIndex(Block node) {
      return ((Block)((Block)node.objects[10]).objects[14]).ints[0];
   }

   public static void setOffset(short value, Block node) {
      // Clamps the requested offset to the range from 0 to the width difference between objects[8]
      // and objects[2]. For example, widths 100 and 60 allow 0 to 40, so a value of 55 becomes 40
      // and -3 becomes 0.
      node.state = (short)clampValue(value, 0, (short)(UiLayout.getLeft((Block)node.objects[8]) - UiLayout.getLeft((Block)node.objects[2])));
   }

   /**
    * Clears only the first of the four child slots that holds child, and does this under the lock.
    * If child is not in the array, nothing changes.
    */
   public static void removeChild(Block child, Block parent) {
      acquireLock();

      for(int i = 0; i < 4; ++i) {
         if(((Block[])parent.objects[0])[i] == child) {
            ((Block[])parent.objects[0])[i] = null;
            break;
         }
      }

      releaseLock();
   }

   /**
    * Creates the type-50 shared Block in screenRoot.objects[1] on first use; later calls return
    * the same instance.
    */
   public static Block getSharedState() {
      Block root = UiLayout.screenRoot;
      if((Block)root.objects[1] == null) {
         Block shared = new Block(50);
         root.objects[1] = shared;
      }

      return (Block)root.objects[1];
   }

   public static int getValueAt(Block node, int index) {
      // Records are three ints wide and this returns the first int of a record. For example, index
      // 2 reads element 6.
      return ((int[])node.objects[0])[index * 3 + 0];
   }

   /**
    * objects[3] is the list head and objects[2] its tail, as unlinkNode treats them. When the two
    * are equal, the list is left as it is. Otherwise the node is unlinked and then reinserted
    * through insertAfter.
    */
   public static void relinkNode(Block node, Block list) {
      if((Block)list.objects[2] != (Block)list.objects[3]) {
         unlinkNode(node, list);
         UiLayout.insertAfter(node, list);
      }

   }

   /**
    * Does nothing when the node already points at target. A null target detaches the node without
    * any layout; any other target is followed by text and child layout.
    */
   public static void attachTo(Block target, Block node) {
      if((Block)node.objects[2] != target) {
         node.objects[2] = target;
         if(target == null) {
            return;
         }

         NodeUtil.layoutText(node);
         UiLayout.layoutChildren(node);
      }

   }

   public static void setRect(short top, short bottom, short width, short height, Block node) {
      node.top = top;
      node.bottom = bottom;
      node.width = width;
      node.height = height;
   }

   public static void closeItem(Block node) {
      // Stops the child's player before detaching it with a null target.
      UiLayout.stopPlayer((Block)node.objects[0]);
      GameLogic.propagateTo((Block)null, (Block)node.objects[0]);
   }

   public static boolean isOn(Block node) {
      // True only when the entry at ints[0] equals exactly 1; any other value, including 2, counts
      // as off.
      if(((int[])node.objects[0])[node.ints[0]] == 1) {
         return true;
      }

      return false;
   }

   /**
    * Masking with 0xffff treats the short as an unsigned char. Line feed (10) and carriage return
    * (13) become 0, along with 29, 31 and 255, while 30 and the no-break space (160) become a
    * plain space (32). A soft hyphen (173) becomes '-' (45) only when keepHyphen is set, otherwise
    * 0. All other values pass through unchanged, and the font argument is not read.
    */
   public static short mapKeyCode(short value, boolean keepHyphen, Block font) {
      switch(value & '\uffff') {
      case 10:
      case 13:
      case 29:
      case 31:
      case 255:
         value = 0;
         break;
      case 30:
      case 160:
         value = 32;
         break;
      case 173:
         if(keepHyphen) {
            value = 45;
         } else {
            value = 0;
         }
      }

      return value;
   }

   public static void writeSeparator(Block node) {
      // The same three steps run at the end of flushState, which first also removes the text node.
      GameLogic.setState(1, (Block)node.objects[2]);
      NodeUtil.adjustCursor(5, (Block)node.objects[2]);
      NodeUtil.setStateCode(1, node);
   }

   public static void setEnabled(boolean enabled, Block node) {
      // setActive runs on the child before GameLogic.setEnabled, so the activation commands are
      // dispatched before the enabled flag changes.
      setActive(enabled, (Block)node.objects[0]);
      GameLogic.setEnabled(enabled, (Block)node.objects[0]);
   }

   public static void setScrollState(short height, short top, Block node) {
      // The first argument is stored into height and the second into top. Children are laid out
      // once before the change, then updateScroll runs, then the children are laid out again with
      // the new values.
      UiLayout.layoutChildren(node);
      node.height = height;
      node.top = top;
      NodeUtil.updateScroll(node);
      UiLayout.layoutChildren(node);
   }

   public static int getWidthDelta(Block node) {
      // Gives the same difference that setOffset uses as its upper bound, cut to a short.
      return (short)(UiLayout.getLeft((Block)node.objects[8]) - UiLayout.getLeft((Block)node.objects[2]));
   }

   public static boolean hasItem(int id, Block node) {
      // True when GameLogic.findById finds an entry with this id under objects[2].
      if(GameLogic.findById(id, (Block)node.objects[2]) == null) {
         return false;
      }

      return true;
   }

   public static short[] makeShortArray(short first, short second, short third, short fourth) {
      short[] values = new short[4];
      values[0] = first;
      values[1] = second;
      values[2] = third;
      values[3] = fourth;
      return values;
   }

   public static void setVisibleFlag(boolean visible, Block node) {
      int value;
      if(visible) {
         value = 1;
      } else {
         value = 0;
      }

      // Sends command -128 with 1 for visible and 0 for hidden. handleMessage reacts to -128 by
      // showing or hiding its two arrow nodes.
      GameLogic.dispatchCommand(node, -128, value, node);
   }

   public static void setHidden(boolean hidden, Block node) {
      // shorts[3] is the same slot that setFocus compares and updates.
      node.shorts[3] = (short)(hidden?1:0);
   }

   public static Block getChildAt(int id, Block node) {
      return NodeUtil.findChildById(id, node);
   }

   public static Block getParentNode(Block node) {
      return NodeUtil.getCurrentChild((Block)node.objects[2]);
   }

   public static int getHeaderSize() {
      return 4;
   }

   public static short[] getShortData(Block node) {
      return (short[])node.objects[6];
   }

   public static Block getNext(Block node) {
      // objects[1] serves as the parent link; placeScrollIcon climbs this chain.
      return (Block)node.objects[1];
   }

   /**
    * Binds each node's cached child references after creation. The usual pattern takeElement(k,
    * objects[1].objects[0]) picks element k of the node's resource table. Composite types recurse
    * into their child nodes so the whole tree gets bound. Types 48, 85, 93 and 125 need no
    * binding, and any type not listed runs initSubviews.
    */
   public static void layoutNode(Block node) {
      switch(node.type) {
      case 7:
      case 89:
         node.objects[2] = (Block)UiLayout.takeElement(0, (Block)((Block)node.objects[1]).objects[0]);
         return;
      case 16:
         initMenuItem(node);
         node.objects[10] = (Block)UiLayout.takeElement(3, (Block)node.objects[6]);
         node.objects[11] = (Block)UiLayout.takeElement(4, (Block)node.objects[6]);
         return;
      case 28:
         UiLayout.initSubviews(node);
         layoutNode((Block)node.objects[15]);
         return;
      case 33:
         initMenuItem(node);
         layoutNode((Block)node.objects[11]);
         layoutNode((Block)node.objects[10]);
         return;
      case 34:
      case 150:
      case 173:
         initMenuItem(node);
         return;
      case 43:
         UiLayout.initSubviews(node);
         layoutNode((Block)node.objects[15]);
         return;
      case 48:
      case 85:
      case 93:
      case 125:
         return;
      case 52:
      case 113:
      case 143:
         UiLayout.refreshItems(node);
         return;
      // Element 3 and element 4 are percentages of the width of objects[8]. For example, 25 with a
      // width of 200 gives offset 50. Element 6 gives the count n of entries taken from elements 7
      // through 7 + n - 1. The objects[6] and objects[5] tables are used only when present, and
      // objects[4] is laid out last.
      case 55: {
         node.objects[2] = (Block)UiLayout.takeElement(0, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[8] = (Block)UiLayout.takeElement(2, (Block)((Block)node.objects[1]).objects[0]);
         node.offset = (short)(((Integer)UiLayout.takeElement(3, (Block)((Block)node.objects[1]).objects[0])).intValue() * UiLayout.getLeft((Block)node.objects[8]) / 100);
         node.limit = (short)(((Integer)UiLayout.takeElement(4, (Block)((Block)node.objects[1]).objects[0])).intValue() * UiLayout.getLeft((Block)node.objects[8]) / 100);
         node.ints[1] = ((Integer)UiLayout.takeElement(6, (Block)((Block)node.objects[1]).objects[0])).intValue();
         node.objects[12] = new Block[node.ints[1]];

         for(int i = 0; i < node.ints[1]; ++i) {
            ((Block[])node.objects[12])[i] = (Block)UiLayout.takeElement(7 + i, (Block)((Block)node.objects[1]).objects[0]);
         }

         if((Block)node.objects[6] != null) {
            node.objects[9] = (Block)UiLayout.takeElement(0, (Block)((Block)node.objects[6]).objects[0]);
            UiLayout.replaceChild((Block)node.objects[2], (Block)node.objects[9]);
            NodeUtil.scrollTo(0, node);
         }

         if((Block)node.objects[5] != null) {
            node.objects[10] = (Block)UiLayout.takeElement(2, (Block)((Block)node.objects[5]).objects[0]);
            node.objects[11] = (Block)UiLayout.takeElement(3, (Block)((Block)node.objects[5]).objects[0]);
         }

         layoutNode((Block)node.objects[4]);
         return;
      }
      case 60:
      case 176:
         UiLayout.refreshItems(node);
         node.objects[14] = (Block)UiLayout.takeElement(-1, (Block)node.objects[6]);
         return;
      case 61: {
         node.objects[2] = (Block)UiLayout.takeElement(0, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[5] = (Block)UiLayout.takeElement(2, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[3] = (Block)UiLayout.takeElement(3, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[4] = (Block)UiLayout.takeElement(4, (Block)((Block)node.objects[1]).objects[0]);

         // objects[7] must already hold an array of at least eight slots, which are filled from
         // elements 5 through 12.
         for(int i = 0; i < 8; ++i) {
            ((Block[])node.objects[7])[i] = (Block)UiLayout.takeElement(5 + i, (Block)((Block)node.objects[1]).objects[0]);
         }

         node.objects[6] = (Block)UiLayout.takeElement(13, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[8] = (Block)UiLayout.takeElement(1, (Block)((Block)node.objects[1]).objects[0]);
         return;
      }
      case 64:
         GameLogic.layoutChildren(node);
         layoutNode((Block)node.objects[14]);
         layoutNode((Block)node.objects[15]);
         layoutNode((Block)node.objects[13]);
         return;
      case 77:
      case 154: {
         UiLayout.bindFields(node);
         node.objects[16] = (Block)UiLayout.takeElement(1, (Block)((Block)node.objects[13]).objects[0]);

         // objects[11] must hold twelve child nodes and objects[17] an array of at least four
         // slots.
         for(int i = 0; i < 12; ++i) {
            layoutNode(((Block[])node.objects[11])[i]);
         }

         layoutNode((Block)node.objects[12]);

         for(int i = 0; i < 4; ++i) {
            ((Block[])node.objects[17])[i] = (Block)UiLayout.takeElement(i, (Block)((Block)node.objects[14]).objects[0]);
         }
         return;
      }
      case 95:
         node.objects[2] = (Block)UiLayout.takeElement(0, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[5] = (Block)UiLayout.takeElement(2, (Block)((Block)node.objects[1]).objects[0]);
         return;
      case 96:
         initTextBox(node);
         return;
      case 98:
         GameLogic.layoutChildren(node);
         layoutNode((Block)node.objects[13]);
         return;
      case 102:
         UiLayout.bindFields(node);
         // Takes three short arrays from elements 6, 7 and 4, then blocks from elements 8 through
         // 14, leaving out 13. The last two come from the second table in objects[13].
         node.objects[23] = (short[])UiLayout.takeElement(6, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[24] = (short[])UiLayout.takeElement(7, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[25] = (short[])UiLayout.takeElement(4, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[21] = (Block)UiLayout.takeElement(8, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[17] = (Block)UiLayout.takeElement(9, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[18] = (Block)UiLayout.takeElement(10, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[14] = (Block)UiLayout.takeElement(11, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[20] = (Block)UiLayout.takeElement(12, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[15] = (Block)UiLayout.takeElement(14, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[12] = (Block)UiLayout.takeElement(12, (Block)((Block)node.objects[13]).objects[0]);
         node.objects[11] = (Block)UiLayout.takeElement(11, (Block)((Block)node.objects[13]).objects[0]);
         return;
      case 103:
         GameLogic.layoutChildren(node);
         node.objects[15] = (Block)UiLayout.takeElement(3, (Block)node.objects[6]);
         node.objects[14] = (Block)UiLayout.takeElement(4, (Block)node.objects[6]);
         return;
      case 109:
         initMenuItem(node);
         layoutNode((Block)node.objects[10]);
         return;
      case 111:
         GameLogic.layoutChildren(node);
         layoutNode((Block)node.objects[13]);
         return;
      case 135:
         node.objects[3] = (Block)UiLayout.takeElement(2, (Block)((Block)node.objects[1]).objects[0]);
         node.objects[19] = (Block)UiLayout.takeElement(3, (Block)((Block)node.objects[4]).objects[0]);
         node.objects[8] = (Block)UiLayout.takeElement(4, (Block)((Block)node.objects[4]).objects[0]);
         node.objects[9] = (Block)UiLayout.takeElement(5, (Block)((Block)node.objects[4]).objects[0]);
         node.objects[17] = (Block)UiLayout.takeElement(6, (Block)((Block)node.objects[4]).objects[0]);
         node.objects[18] = (Block)UiLayout.takeElement(7, (Block)((Block)node.objects[4]).objects[0]);
         node.objects[6] = (Block)UiLayout.takeElement(8, (Block)((Block)node.objects[4]).objects[0]);
         node.objects[7] = (Block)UiLayout.takeElement(9, (Block)((Block)node.objects[4]).objects[0]);
         node.objects[15] = (Block)UiLayout.takeElement(10, (Block)((Block)node.objects[4]).objects[0]);
         node.objects[11] = (Block)UiLayout.takeElement(2, (Block)((Block)node.objects[5]).objects[0]);
         node.objects[12] = (Block)UiLayout.takeElement(3, (Block)((Block)node.objects[5]).objects[0]);
         return;
      case 157:
      case 166:
         GameLogic.layoutChildren(node);
         return;
      case 163:
         node.objects[2] = (Block)UiLayout.takeElement(0, (Block)((Block)node.objects[1]).objects[0]);
         // objects[4] is the same node as objects[2], and objects[3] is its child at position 1.
         node.objects[4] = (Block)node.objects[2];
         node.objects[3] = NodeUtil.getNthChild(1, (Block)node.objects[4]);
         return;
      case 174:
         UiLayout.bindFields(node);
         return;
      default:
         UiLayout.initSubviews(node);
         return;
      }
   }

   /**
    * Runs a state machine kept in node.ints[0]. In state 0, command 0 resets the index and moves
    * to state 1, while any other command calls setMode(2). State 1 passes commands to setMode, and
    * state 2 builds a game. State 3 moves to state 4 and sends command 6. State 5 returns to state
    * 1 and releases resources. State 6 waits for command 7 to go back to state 0.
    */
   public static void processEvent(int command, int arg, Block node) {
      switch(node.ints[0]) {
      case 0:
         if(command == 0) {
            UiLayout.resetIndex((Block)node.objects[1]);
            GameLogic.clearActive();
            node.ints[0] = 1;
            return;
         }

         UiLayout.setMode(2, node);
         return;
      case 1:
         UiLayout.setMode(command, node);
         return;
      case 2: {
         Block board = (Block)((Block)getGameState().objects[10]).objects[11];
         Block setup = (Block)node.objects[0];
         Block game = new Block(57);
         // The setup table gives element 1 to game.ints[0], the player count at element 2 and
         // element 3 to game.ints[2]. Player records start at element 4, each with four fields:
         // card type, value, slot and an entry count followed by three elements per entry. For
         // example, a player with two entries uses 4 + 6 = 10 elements.
         int firstValue = ((Integer)UiLayout.takeElement(1, (Block)((Block)setup.objects[0]).objects[0])).intValue();
         game.ints[0] = firstValue;
         int playerCount = ((Integer)UiLayout.takeElement(2, (Block)((Block)setup.objects[0]).objects[0])).intValue();
         Block data = (Block)((Block)setup.objects[0]).objects[0];
         int cursor = 4;
         int thirdValue = ((Integer)UiLayout.takeElement(3, data)).intValue();
         game.ints[2] = thirdValue;

         for(int p = 0; p < playerCount; ++p) {
            Block player = new Block(36);

            for(int field = 0; field < 4; ++field) {
               int value = ((Integer)UiLayout.takeElement(cursor, (Block)((Block)setup.objects[0]).objects[0])).intValue();
               ++cursor;
               switch(field) {
               case 0:
                  NodeUtil.setCardType(value, player);
                  break;
               case 1:
                  setValueAt(value, player);
                  break;
               case 2:
                  UiLayout.assignSlot(value, player);
                  break;
               case 3:
                  if(value != 0) {
                     for(int k = 0; k < value; ++k) {
                        // The id is read at cursor, the flag at cursor + 1 and the third value at
                        // start + 2. Only a stored 1 sets the flag, and the cursor moves by three
                        // per entry.
                        int start = cursor;
                        Block entry = new Block(56);
                        entry.ints[0] = ((Integer)UiLayout.takeElement(cursor, (Block)((Block)setup.objects[0]).objects[0])).intValue();
                        int flag;
                        if(((Integer)UiLayout.takeElement(cursor + 1, (Block)((Block)setup.objects[0]).objects[0])).intValue() == 1) {
                           flag = 1;
                        } else {
                           flag = 0;
                        }

                        entry.state = (short)flag;
                        entry.ints[1] = ((Integer)UiLayout.takeElement(start + 2, (Block)((Block)setup.objects[0]).objects[0])).intValue();
                        ((Vector)player.objects[2]).addElement(entry);
                        cursor += 3;
                     }
                  }
                  break;
               default:
                  break;
               }
            }

            ((Vector)game.objects[1]).addElement(player);
         }

         // After the players come the row count, the column count, a cell Block and, at gridStart
         // + 3, the item count. Each item takes three elements, stored into indexes 0, 2 and 3 of
         // its int array.
         int gridStart = cursor;
         int rows = ((Integer)UiLayout.takeElement(cursor, (Block)((Block)setup.objects[0]).objects[0])).intValue();
         int columnIndex = cursor + 1;
         int columns = ((Integer)UiLayout.takeElement(columnIndex, (Block)((Block)setup.objects[0]).objects[0])).intValue();
         Block cells = (Block)UiLayout.takeElement(columnIndex + 1, (Block)((Block)setup.objects[0]).objects[0]);
         // The grid holds two ints per cell, so 6 rows by 9 columns gives 108 ints.
         // cells.objects[0] must hold at least that many.
         int cellCount = rows * columns * 2;
         int[] grid = new int[cellCount];

         for(int i = 0; i < grid.length; ++i) {
            grid[i] = -1;
         }

         for(int i = 0; i < cellCount; ++i) {
            grid[i] = ((int[])cells.objects[0])[i];
         }

         Block map = new Block(grid, 2, columns, rows);
         game.objects[0] = map;
         int countIndex = gridStart + 3;
         int itemCursor = countIndex + 1;
         int itemCount = ((Integer)UiLayout.takeElement(countIndex, (Block)((Block)setup.objects[0]).objects[0])).intValue();

         for(int k = 0; k < itemCount; ++k) {
            Block item = new Block(91);
            ((int[])item.objects[0])[0] = ((Integer)UiLayout.takeElement(itemCursor, (Block)((Block)setup.objects[0]).objects[0])).intValue();
            int second = itemCursor + 1;
            ((int[])item.objects[0])[2] = ((Integer)UiLayout.takeElement(second, (Block)((Block)setup.objects[0]).objects[0])).intValue();
            ((int[])item.objects[0])[3] = ((Integer)UiLayout.takeElement(second + 1, (Block)((Block)setup.objects[0]).objects[0])).intValue();
            ((Vector)game.objects[2]).addElement(item);
            itemCursor += 3;
         }

         for(int k = 0; k < ((Vector)game.objects[1]).size(); ++k) {
            Block member = (Block)((Vector)game.objects[1]).elementAt(k);
            member.objects[0] = GameLogic.getCell(6, 9, setup);
         }

         for(int k = 0; k < ((Vector)game.objects[1]).size(); ++k) {
            Block member = (Block)((Vector)game.objects[1]).elementAt(k);
            member.objects[1] = GameLogic.getCell(GameLogic.getIdValue(member), GameLogic.getCategory(member), setup);
         }

         // Shuffle the identities of the players.
         Vector players = (Vector)game.objects[1];
         // Each pass swaps ids between position k and a randomly chosen position. It saves k's id,
         // gives k the other player's id, then gives the saved id to the other player, so a pick
         // equal to k leaves both unchanged.
         for(int k = 0; k < players.size(); ++k) {
            int id = GameLogic.getIdValue((Block)players.elementAt(k));
            int other = GameLogic.nextRandom(false) % players.size();
            Block current = (Block)players.elementAt(k);
            UiLayout.assignSlot(GameLogic.getIdValue((Block)players.elementAt(other)), current);
            UiLayout.assignSlot(id, (Block)players.elementAt(other));
         }

         // Setup modes 0, 1 and 2 start with a random player; any other mode takes the start index
         // from the map's ints[1].
         if(setup.ints[0] != 0 && setup.ints[0] != 1 && setup.ints[0] != 2) {
            game.ints[1] = ((Block)game.objects[0]).ints[1];
            NodeUtil.getCurrentChild(game);
         } else {
            int startIndex = -1;
            int size = ((Vector)game.objects[1]).size();
            // The player list must not be empty, since the pick is taken modulo its size. The pick
            // advances before it is tested, so the player after the random pick is checked first,
            // and players whose id is 6 are passed over. At least one player needs an id other
            // than 6 for the loop to end.
            int pick = GameLogic.nextRandom(false) % size;
            while(startIndex == -1) {
               pick = (pick + 1) % size;
               if(GameLogic.getIdValue((Block)((Vector)game.objects[1]).elementAt(pick)) != 6) {
                  startIndex = GameLogic.getSavedIndex((Block)((Vector)game.objects[1]).elementAt(pick));
               }
            }

            game.ints[1] = startIndex;
            NodeUtil.getCurrentChild(game);
         }

         NodeUtil.getCurrentChild(game).state = 1;
         board.objects[2] = game;
         // The new list gets an entry for id 7 first, then one entry for each player whose id is
         // not 6, in player order.
         Block list = new Block(84);
         board.objects[0] = list;
         Block noneEntry = new Block(7, 147);
         ((Vector)((Block)board.objects[0]).objects[0]).addElement(noneEntry);
         Vector members = (Vector)((Block)board.objects[2]).objects[1];

         for(int k = 0; k < members.size(); ++k) {
            if(GameLogic.getIdValue((Block)members.elementAt(k)) != 6) {
               Block entry = new Block(GameLogic.getIdValue((Block)members.elementAt(k)), 147);
               ((Vector)((Block)board.objects[0]).objects[0]).addElement(entry);
            }
         }

         Block counter = new Block(26);
         board.objects[1] = counter;
         board.state = -1;
         board.height = -1;
         board.limit = -1;
         // When option 2 has its flag set, it is linked into the board and command 12 is sent;
         // otherwise command 7 is sent.
         Block option = UiLayout.getChild(2, (Block)((Block)((Block)getGameState().objects[10]).objects[4]).objects[0]);
         if(UiLayout.hasFlag(option)) {
            UiLayout.linkSubview(option, (Block)((Block)getGameState().objects[10]).objects[11]);
            NodeUtil.handleCommand(12, 0, 0, (Block)((Block)getGameState().objects[10]).objects[11]);
         } else {
            NodeUtil.handleCommand(7, 0, 0, (Block)((Block)getGameState().objects[10]).objects[11]);
         }

         // The board's indexed value chooses the next state: 2 goes to state 3, 3 goes to state 6,
         // and anything else to state 4.
         if(GameLogic.getIndexedValue(board) == 2) {
            node.ints[0] = 3;
            return;
         }

         if(GameLogic.getIndexedValue(board) == 3) {
            node.ints[0] = 6;
            return;
         }

         node.ints[0] = 4;
         return;
      }
      case 3:
         node.ints[0] = 4;
         NodeUtil.handleCommand(6, 0, 0, (Block)((Block)getGameState().objects[10]).objects[11]);
         return;
      case 4:
         // Command 7 resets objects[1].ints[0] to -1 and then still reaches resetState below.
         // Command 8 moves to state 5 and command 10 to state 6. Command 9 is ignored, and every
         // other command resets the node.
         if(command == 7) {
            ((Block)node.objects[1]).ints[0] = -1;
         }

         if(command == 8) {
            node.ints[0] = 5;
            return;
         }

         if(command == 10) {
            node.ints[0] = 6;
            NodeUtil.handleCommand(9, 0, 0, (Block)((Block)getGameState().objects[10]).objects[11]);
            return;
         }

         if(command != 9) {
            GameLogic.resetState(node);
         }
         return;
      case 5:
         node.ints[0] = 1;
         NodeUtil.handleCommand(0, 0, 0, (Block)((Block)getGameState().objects[10]).objects[11]);
         UiLayout.clearFirst((Block)((Block)getGameState().objects[10]).objects[11]);
         GameLogic.clearActive();
         releaseResources(node);
         return;
      case 6:
         // Any command other than 7 leaves state 6 unchanged.
         if(command == 7) {
            NodeUtil.handleCommand(1, 0, 0, (Block)((Block)getGameState().objects[10]).objects[11]);
            UiLayout.clearFirst((Block)((Block)getGameState().objects[10]).objects[11]);
            GameLogic.clearActive();
            releaseResources(node);
            ((Block)node.objects[1]).ints[0] = -1;
            node.ints[0] = 0;
         }
         break;
      default:
         break;
      }
   }

   public static Block getGameState() {
      return (Block)UiLayout.screenRoot.objects[0];
   }

   /**
    * Reads a node's fields from stream according to its type. Each case must read exactly the
    * fields written for that type, because the next node is read from wherever this one leaves the
    * stream.
    */
   public static void loadNode(Block stream, Block node) {
      switch(node.type) {
      case 2:
         // The private readHeader called next refills objects[2] with the style block it reads.
         node.objects[2] = null;
         readHeader(stream, node);
         node.objects[3] = (Block)NodeUtil.readObject((byte)37, true, false, stream);
         node.ints[0] = readInt(stream);
         NodeUtil.setOffsetIndex(node.ints[0], node);
         return;
      case 24:
         UiLayout.copyNodeState(stream, node);
         node.objects[4] = (Block)NodeUtil.readObject((byte)-58, true, false, stream);
         node.shorts[1] = (short)(GameLogic.readBoolean(stream)?1:0);
         node.shorts[4] = UiLayout.readByte(stream);
         node.shorts[5] = readShort(stream);
         return;
      case 25: {
         String mime;
         // The stored int selects the content type given to Manager.createPlayer. Unknown and
         // reserved indexes map to "Undefined", and index 3 maps to an empty string.
         switch(readInt(stream)) {
         case 0:
            mime = "audio/x-wav";
            break;
         case 1:
            mime = "audio/midi";
            break;
         case 2:
            mime = "Undefined";
            break;
         case 3:
            mime = "";
            break;
         case 4:
            mime = "audio/aac";
            break;
         case 5:
            mime = "audio/x-tone-seq";
            break;
         case 6:
            mime = "application/x-smaf";
            break;
         case 7:
            mime = "text/x-imelody";
            break;
         case 8:
            mime = "audio/mpeg";
            break;
         case 9:
            mime = "Undefined";
            break;
         case 10:
            mime = "audio/amr";
            break;
         case 11:
            mime = "Undefined";
            break;
         case 12:
            mime = "Undefined";
            break;
         default:
            mime = "Undefined";
            break;
         }

         // The type-32 child is then read from the same stream, and its objects[0] receives the
         // byte data. createPlayer later reads those bytes together with the type string kept in
         // the child's objects[1].
         Block sound = new Block(32);
         node.objects[0] = sound;
         ((Block)node.objects[0]).objects[1] = mime;
         loadNode(stream, (Block)node.objects[0]);
         return;
      }
      case 27: {
         GameLogic.copyFrom(stream, node);
         int index = readInt(stream);
         node.shorts[3] = UiLayout.readByte(stream);
         // A negative index leaves the flags as they were.
         if(index >= 0) {
            GameLogic.setFlags(index, false, node);
         }
         return;
      }
      case 32:
         node.objects[0] = GameLogic.readBytes(readInt(stream), stream);
         return;
      case 51: {
         node.ints[1] = readInt(stream);
         int count = node.ints[1];
         // Reads count big-endian ints as one block of count * 4 bytes. For example, bytes 00 00
         // 01 2C give 300. The sign of the top byte ends up as the int's sign.
         byte[] raw = new byte[count * 4];
         UiLayout.readBytes(raw, 0, count * 4, (Block)stream.objects[1]);
         int[] values = new int[count];
         int out = 0;
         int pos = 0;
         int end = count << 2;
         while(pos < end) {
            values[out] = raw[pos] << 24 | (raw[pos + 1] & 255) << 16 | (raw[pos + 2] & 255) << 8 | raw[pos + 3] & 255;
            pos += 4;
            ++out;
         }

         node.objects[0] = values;
         return;
      }
      case 68: {
         node.ints[2] = readInt(stream);
         node.limit = (short)(GameLogic.readBoolean(stream)?1:0);
         node.ints[1] = readInt(stream);
         // Existing items are cleared before itemCount objects are read. The capacity is reserved
         // first, and state is reset to 0 afterwards.
         Vector items = (Vector)node.objects[0];
         int itemCount = readInt(stream);
         items.removeAllElements();
         items.ensureCapacity(itemCount);

         for(int i = 0; i < itemCount; ++i) {
            items.addElement((Block)NodeUtil.readObject((byte)-1, true, false, stream));
         }

         node.state = 0;
         return;
      }
      case 88:
         GameLogic.readHeader(stream, node);
         return;
      case 94:
         node.objects[1] = (short[])NodeUtil.readObject((byte)52, false, false, stream);
         node.objects[0] = (Block)NodeUtil.readObject((byte)-20, true, false, stream);
         return;
      case 100:
         GameLogic.readHeader(stream, node);
         node.objects[3] = null;
         node.objects[3] = (CharBuffer)NodeUtil.readObject((byte)35, false, false, stream);
         // ints[0] caches the text length up to its zero terminator.
         node.ints[0] = lengthOfZeroTerminated(((CharBuffer)node.objects[3]).chars);
         node.objects[2] = (Block)NodeUtil.readObject((byte)36, false, false, stream);
         node.offset = UiLayout.readByte(stream);
         // This short is read only to keep the stream in step; its value is discarded.
         readShort(stream);
         node.width = (short)(GameLogic.readBoolean(stream)?1:0);
         NodeUtil.layoutText(node);
         return;
      case 117:
         GameLogic.readHeader(stream, node);
         GameLogic.readColor(stream, (short[])node.objects[2]);
         return;
      case 120: {
         // The header object supplies limit and state along with its own byte array. The body
         // bytes follow, both go to loadImageData, and objects[0] is cleared afterwards.
         Block header = (Block)NodeUtil.readObject((byte)-20, true, false, stream);
         node.limit = header.limit;
         node.state = header.state;
         byte[] body = (byte[])NodeUtil.readObject((byte)33, false, false, stream);
         GameLogic.loadImageData((byte[])header.objects[0], body, node);
         node.objects[0] = null;
         return;
      }
      case 122:
         readHeader(stream, node);
         return;
      case 124:
         NodeUtil.copyState(stream, node);
         return;
      case 155:
         NodeUtil.copyState(stream, node);
         node.objects[2] = (short[])NodeUtil.readObject((byte)89, false, false, stream);
         return;
      case 167:
         GameLogic.copyFrom(stream, node);
         return;
      case 169: {
         // Rebuilds an image file from its stored chunks before decoding it.
         int size = readInt(stream);
         // headerSize starts at 33. A palette adds 3 bytes per entry plus 12, and alpha data adds
         // alphaSize + 12 while taking alphaSize + 4 from the body. For example, size 100 with two
         // palette entries and no alpha gives paletteSize 18 and headerSize 51.
         int bodySize = size;
         short paletteCount = readShort(stream);
         short alphaSize = readShort(stream);
         boolean keep = GameLogic.readBoolean(stream);
         int headerSize = 33;
         int paletteSize = paletteCount * 3;
         if(paletteCount > 0) {
            paletteSize += 12;
            headerSize = 33 + paletteSize;
         }

         if(alphaSize > 0) {
            headerSize += alphaSize + 12;
            bodySize = size - (alphaSize + 4);
         }

         // The buffer length works out to headerSize + bodySize - 3.
         byte[] image = new byte[headerSize + (4 + bodySize - 21 + 10 + 4)];
         // Copies 17 stream bytes after the output of the first writeString call, then skips
         // paletteSize bytes in the buffer.
         int pos = writeBytes(stream, 17, image, NodeUtil.writeString("", image, 0)) + paletteSize;
         if(alphaSize > 0) {
            // Writes two zero bytes and then alphaSize as a big-endian 16-bit value ahead of the
            // alpha bytes.
            image[pos++] = 0;
            image[pos++] = 0;
            image[pos++] = (byte)(alphaSize >>> 8);
            image[pos++] = (byte)(alphaSize & 255);
            pos = writeBytes(stream, alphaSize + 4, image, NodeUtil.writeString("", image, pos));
         }

         // Each writeBytes and writeString call returns the next offset, so the nested calls lay
         // down, in order: four stream bytes, a writeString run, bodySize - 21 stream bytes and a
         // final writeString run.
         NodeUtil.writeString("", image, writeBytes(stream, bodySize - 21, image, NodeUtil.writeString("", image, writeBytes(stream, 4, image, pos))));
         GameLogic.loadImageData(image, (byte[])NodeUtil.readObject((byte)33, false, false, stream), node);
         // The rebuilt buffer stays in objects[0] only when the keep flag was read as true;
         // otherwise objects[0] is null.
         if(!keep) {
            image = null;
         }

         node.objects[0] = image;
         return;
      }
      case 170: {
         node.objects[1] = (Block)NodeUtil.readObject((byte)-90, true, false, stream);
         node.objects[0] = (Block)NodeUtil.readObject((byte)37, true, false, stream);
         Block source = (Block)node.objects[1];
         // When the first object's type is reachable from 15, the second object shares its short
         // array, objects[2], rather than keeping its own.
         if(source instanceof Block && GameLogic.isReachable(((Block)source).type, (short)15)) {
            ((Block)node.objects[0]).objects[1] = (short[])((Block)node.objects[1]).objects[2];
         }
         return;
      }
      default:
         UiLayout.copyNodeState(stream, node);
         return;
      }
   }

   public static boolean handleEvent(Block source, int event, int key, Block screen) {
      boolean handled = false;
      // The focus, activation, visibility, flag and -122 events first go to handleCommand for a
      // type-specific refresh. Event -122 is forwarded only with a nonzero key.
      if((event == -127 || event == -126 || event == -128 || event == -125 || event == -122) && (event != -122 || key != 0)) {
         handleCommand(source, event, key, screen);
      }

      switch(event) {
      case -125:
         handled = false;
         if(key == 0) {
            // Event -125 with key 0 turns on the screen flag for the source's mode.
            handled = UiLayout.setFlagOn(getMode(source), screen);
         }
         break;
      case -121:
      case -120:
      case -119: {
         int pressed;
         // Only -121 counts as a press. Event -120 is the only one that reaches the key-sequence
         // logic, because -119 skips it.
         if(event == -121) {
            pressed = 1;
         } else {
            pressed = 0;
         }

         int isPress = pressed;
         boolean consumed = false;
         if(event != -119) {
            // Key sequence entry for secret codes.
            Block cheat = (Block)((Block)getGameState().objects[10]).objects[1];
            consumed = false;
            if(pressed == 0) {
               // A nonzero cheat.state means the unlock sequence is complete, so typed keys now
               // build a code. In this mode every key is consumed, whether or not it matches.
               if(cheat.state != 0) {
                  cheat.ints[0] = 0;
                  int reset = 1;
                  matched: {
                     // Only keys 7 through 16 are recorded; mapKey produces these for the digits 0
                     // through 9. Any other key ends up resetting the typed buffer.
                     if(key >= 7 && key <= 16) {
                        int[] typed = (int[])cheat.objects[2];
                        int typedLength = cheat.ints[1];
                        cheat.ints[1] = typedLength + 1;
                        typed[typedLength] = key;
                        Block[] codes = (Block[])((Block)getGameState().objects[10]).objects[2];

                        for(int c = 0; c < 19; ++c) {
                           Block code = codes[c];
                           if(code != null) {
                              int[] entered = (int[])cheat.objects[2];
                              int enteredLength = cheat.ints[1];
                              int[] sequence = (int[])code.objects[0];
                              int sequenceLength = code.ints[0];
                              int digitCount = code.ints[2];
                              // Compares the typed keys with the first min(typed, sequence) keys
                              // of each code. The result is 2 when that prefix matches and the
                              // typed length equals the sequence length plus the code's digit
                              // count, 1 when it matches but is still short, and 0 on any
                              // mismatch.
                              int compareLength = sequenceLength;
                              if(enteredLength < sequenceLength) {
                                 compareLength = enteredLength;
                              }

                              int compareEnd = compareLength;
                              int pos = 0;
                              int match;
                              while(true) {
                                 if(pos >= compareEnd) {
                                    if(enteredLength == sequenceLength + digitCount) {
                                       match = 2;
                                    } else {
                                       match = 1;
                                    }
                                    break;
                                 }

                                 if(entered[pos] != sequence[pos]) {
                                    match = 0;
                                    break;
                                 }

                                 ++pos;
                              }

                              // A code that is already on and is neither type 31 nor type 10 is
                              // switched off. Otherwise its trailing digits become a number
                              // argument.
                              if(match == 2) {
                                 if(code.state != 0) {
                                    short codeType = code.type;
                                    if(codeType != 31 && codeType != 10) {
                                       code.state = 0;
                                    }
                                 } else {
                                    int[] digits = (int[])cheat.objects[2];
                                    int digitEnd = cheat.ints[1];
                                    int digitTotal = code.ints[2];
                                    int number = 0;

                                    // Builds the number from the last digitTotal typed keys,
                                    // taking 7 from each key. For example, keys 8 and 10 with two
                                    // digits give 13.
                                    for(int digitIndex = digitTotal - 1; digitIndex >= 0; --digitIndex) {
                                       int shifted = number * 10;
                                       int digitKey = digits[digitEnd - 1 - digitIndex];
                                       int digit;
                                       if(digitKey >= 7 && digitKey <= 16) {
                                          digit = digitKey - 7;
                                       } else {
                                          digit = -1;
                                       }

                                       number = shifted + digit;
                                    }

                                    short codeType = code.type;
                                    if(codeType != 90) {
                                       if(codeType != 138) {
                                          if(codeType != 31) {
                                             if(codeType != 10) {
                                                Block board = (Block)((Block)getGameState().objects[10]).objects[11];
                                                GameLogic.applyCommand(UiLayout.getCommandId(code), board);
                                             } else {
                                                Block state = getGameState();
                                                if(number < 4) {
                                                   handleKey(((short[])((Block)((Block)state.objects[10]).objects[8]).objects[0])[number]);
                                                   NodeUtil.setText(-72, (Block)((Block)state.objects[10]).objects[5]);
                                                }
                                             }
                                          } else {
                                             int commandId = UiLayout.getCommandId(code);
                                             Block state = getGameState();
                                             Block settings = (Block)((Block)state.objects[10]).objects[10];
                                             if(commandId == 9) {
                                                int value = number;
                                                // Command 9 loads products only for 0 through 3 and
                                                // only when the value differs from settings.ints[4].
                                                // Commands 10 and 11 accept 0 through 2.
                                                if((number == 0 || number == 1 || number == 2 || number == 3) && settings.ints[4] != value) {
                                                   GameLogic.loadProducts(value, settings);
                                                }
                                             } else if(commandId == 10) {
                                                int value = number;
                                                if(number == 0 || number == 1 || number == 2) {
                                                   settings.ints[0] = value;
                                                }
                                             } else if(commandId == 11) {
                                                int value = number;
                                                if(number == 0 || number == 1 || number == 2) {
                                                   settings.ints[1] = value;
                                                }
                                             } else if(commandId == 12) {
                                                // Command 12 clamps the number into 0 through
                                                // settings.ints[5] before dispatching. For example,
                                                // 40 with a maximum of 25 stores 25.
                                                if(number < 0) {
                                                   settings.ints[2] = 0;
                                                } else if(number > settings.ints[5]) {
                                                   settings.ints[2] = settings.ints[5];
                                                } else {
                                                   settings.ints[2] = number;
                                                }

                                                GameLogic.dispatchEvent(settings);
                                             } else if(commandId == 13) {
                                                // Command 13 bubbles the first name to position
                                                // ints[2] - 1, shifting the others down by one. For
                                                // example, [A, B, C] with ints[2] = 3 becomes [B, C,
                                                // A].
                                                int last = settings.ints[2] - 1;

                                                for(int i = 0; i < last; ++i) {
                                                   CharBuffer swap = ((CharBuffer[])settings.objects[2])[i];
                                                   ((CharBuffer[])settings.objects[2])[i] = ((CharBuffer[])settings.objects[2])[i + 1];
                                                   ((CharBuffer[])settings.objects[2])[i + 1] = swap;
                                                }
                                             }

                                             NodeUtil.setText(-73, (Block)((Block)state.objects[10]).objects[5]);
                                          }
                                       } else if(number > 0 && number < 8) {
                                          Block marks = (Block)((Block)((Block)getGameState().objects[10]).objects[12]).objects[1];
                                          int amount = number;

                                          for(int i = 0; i < amount; ++i) {
                                             UiLayout.clampMax(i, 3, (int[])marks.objects[1]);
                                          }

                                          int group = 0;
                                          int lastGroup;
                                          switch(amount) {
                                          case 0:
                                          case 1:
                                          case 2:
                                             lastGroup = 0;
                                             break;
                                          case 3:
                                          case 4:
                                          case 5:
                                             lastGroup = 1;
                                             break;
                                          case 6:
                                          case 7:
                                             lastGroup = 2;
                                             break;
                                          default:
                                             lastGroup = -1;
                                             break;
                                          }

                                          while(group <= lastGroup && group != -1) {
                                             UiLayout.fillRange(group, 0, (int[])marks.objects[0]);
                                             switch(group) {
                                             case 0:
                                                group = 1;
                                                continue;
                                             case 1:
                                                group = 2;
                                                continue;
                                             default:
                                                group = -1;
                                                continue;
                                             }
                                          }
                                       }
                                    } else {
                                       code.state = 1;
                                    }
                                 }

                                 // After any complete code runs, cheat mode is switched off and
                                 // the typed buffer emptied, so the unlock sequence must be
                                 // entered again.
                                 if(cheat.state != 0) {
                                    cheat.state = 0;
                                 }

                                 cheat.ints[1] = 0;
                                 NodeUtil.removeFromList((Block)cheat.objects[0]);
                                 break matched;
                              }

                              // A single code still matching its prefix keeps the typed buffer;
                              // reset stays set only if no code matched at all.
                              if(match == 1) {
                                 reset = 0;
                              }
                           }
                        }
                     }

                     if(reset != 0) {
                        if(cheat.state != 0) {
                           cheat.state = 0;
                        }

                        cheat.ints[1] = 0;
                        NodeUtil.removeFromList((Block)cheat.objects[0]);
                     }
                  }

                  consumed = true;
               } else if((int[])cheat.objects[1] != null) {
                  int[] unlock = (int[])cheat.objects[1];
                  int pos = cheat.ints[1];
                  cheat.ints[1] = pos + 1;
                  if(key == unlock[pos]) {
                     cheat.ints[0] = 0;
                     UiLayout.registerView((Block)cheat.objects[0]);
                     if(cheat.ints[1] == cheat.ints[2]) {
                        cheat.state = 1;
                        cheat.ints[1] = 0;
                        cheat.ints[0] = 0;
                        cheat.ints[1] = 0;
                     }
                  } else {
                     cheat.ints[1] = 0;
                     NodeUtil.removeFromList((Block)cheat.objects[0]);
                  }
               } else {
                  cheat.ints[1] = 0;
                  NodeUtil.removeFromList((Block)cheat.objects[0]);
               }
            }
         }

         if(!consumed) {
            // Presses go to dispatchKey, -119 events to isHandled and releases to
            // UiLayout.isSelected.
            if(isPress != 0) {
               consumed = dispatchKey(key, screen);
            } else if(event == -119) {
               consumed = isHandled(key, screen);
            } else {
               consumed = UiLayout.isSelected(key, screen);
            }
         }

         if(!consumed) {
            // Keys 6 and 5 fall back to the pressed look of the screen's objects[7] and
            // objects[8]. The released flag is true on non-press events. The break skips the
            // assignment below, so these keys report handled.
            if(key == 6) {
               Block target = (Block)screen.objects[7];
               boolean released;
               if(isPress == 0) {
                  released = true;
               } else {
                  released = false;
               }

               UiLayout.setVisibleFlag(released, target);
               handled = true;
               break;
            }

            if(key == 5) {
               Block target = (Block)screen.objects[8];
               boolean released;
               if(isPress == 0) {
                  released = true;
               } else {
                  released = false;
               }

               UiLayout.setVisibleFlag(released, target);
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

   public static boolean isVisible(Block node) {
      return node.limit != 0;
   }

   /**
    * Handles -119 key events by node type. Container types pass the key to their child. Types 49,
    * 98 and 111 turn keys 1 through 4 into selections 0 through 3. Type 64 tries children 10, 16
    * and 11 in order, and only while child 16's ints[1] is 2. Several types fall back to
    * NodeUtil.checkMatch.
    */
   public static boolean isHandled(int key, Block node) {
      switch(node.type) {
      case 28: {
         boolean result;
         if(!isHandled(key, (Block)node.objects[15])) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
      case 33: {
         int consumed;
         // Child 10 gets the key only while its state is nonzero.
         if(((Block)node.objects[10]).state != 0 && isHandled(key, (Block)node.objects[10])) {
            consumed = 1;
         } else {
            consumed = 0;
         }

         boolean result;
         if(consumed == 0) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
      case 43: {
         boolean result;
         if(!isHandled(key, (Block)node.objects[15])) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
      case 49:
         // Selection keys work only while child 0's state is 0; finishNode runs after each
         // selection.
         if(((Block)node.objects[0]).state == 0) {
            switch(key) {
            case 1:
               NodeUtil.setSelected(0, (Block)node.objects[5]);
               GameLogic.finishNode(node);
               return true;
            case 2:
               NodeUtil.setSelected(1, (Block)node.objects[5]);
               GameLogic.finishNode(node);
               return true;
            case 3:
               NodeUtil.setSelected(2, (Block)node.objects[5]);
               GameLogic.finishNode(node);
               return true;
            case 4:
               NodeUtil.setSelected(3, (Block)node.objects[5]);
               GameLogic.finishNode(node);
               return true;
            default:
               break;
            }
         }

         return false;
      case 64: {
         boolean result = false;
         if(((Block)node.objects[16]).ints[1] == 2) {
            boolean inner;
            if(((Block)node.objects[10]).state != 0 && isHandled(key, (Block)node.objects[10])) {
               inner = true;
            } else {
               inner = false;
            }

            result = inner;
            if(!inner) {
               result = isHandled(key, (Block)node.objects[16]);
            }

            if(!result) {
               result = isHandled(key, (Block)node.objects[11]);
            }
         }

         if(!result && !NodeUtil.checkMatch(key, node)) {
            return false;
         }

         return true;
      }
      case 77:
      case 154:
         // Keys 1 and 2 move the current slot's cursor back or forward, and keys 3 and 4 set its
         // mode to 1 or 2. Each of these then refreshes item ints[0]. They work only while
         // shorts[2] is nonzero.
         if(node.shorts[2] != 0) {
            switch(key) {
            case 1:
               updateCursor(false, ((Block[])node.objects[11])[node.ints[0]]);
               NodeUtil.updateItem(node.ints[0], node);
               return true;
            case 2:
               updateCursor(true, ((Block[])node.objects[11])[node.ints[0]]);
               NodeUtil.updateItem(node.ints[0], node);
               return true;
            case 3:
               setState(1, ((Block[])node.objects[11])[node.ints[0]]);
               NodeUtil.updateItem(node.ints[0], node);
               return true;
            case 4:
               setState(2, ((Block[])node.objects[11])[node.ints[0]]);
               NodeUtil.updateItem(node.ints[0], node);
               return true;
            default:
               break;
            }
         }

         return false;
      case 95: {
         boolean result = false;
         if(node.state != 0) {
            // While active, keys other than 1, 2, 5 and 6 are swallowed. Those four are passed on
            // to objects[2] as -119 events.
            if(key != 1 && key != 2 && key != 5 && key != 6) {
               result = true;
            } else {
               result = UiLayout.forwardEvent((Block)node.objects[2], -119, key, (Block)node.objects[3]);
            }
         }

         return result;
      }
      case 98: {
         boolean result = false;
         // Direct selection works only when objects[13].shorts[2] and objects[10].state are both
         // 0. If no selection is made, the key goes to child 10 and then child 13, and any success
         // refreshes the menu.
         if(((Block)node.objects[13]).shorts[2] == 0 && ((Block)node.objects[10]).state == 0) {
            switch(key) {
            case 1:
               NodeUtil.setSelected(0, (Block)node.objects[13]);
               result = true;
               break;
            case 2:
               NodeUtil.setSelected(1, (Block)node.objects[13]);
               result = true;
               break;
            case 3:
               NodeUtil.setSelected(2, (Block)node.objects[13]);
               result = true;
               break;
            case 4:
               NodeUtil.setSelected(3, (Block)node.objects[13]);
               result = true;
               break;
            default:
               break;
            }
         }

         if(!result) {
            result = isHandled(key, (Block)node.objects[10]);
         }

         if(!result) {
            result = isHandled(key, (Block)node.objects[13]);
         }

         if(result) {
            NodeUtil.updateMenu(node);
         }

         if(!result && !NodeUtil.checkMatch(key, node)) {
            return false;
         }

         return true;
      }
      case 103:
      case 157:
      case 166:
         return NodeUtil.checkMatch(key, node);
      case 109: {
         int consumed;
         if(((Block)node.objects[10]).state != 0 && isHandled(key, (Block)node.objects[10])) {
            consumed = 1;
         } else {
            consumed = 0;
         }

         boolean result;
         if(consumed == 0) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
      case 111: {
         boolean result = false;
         if(((Block)node.objects[13]).shorts[2] == 0 && ((Block)node.objects[10]).state == 0) {
            switch(key) {
            case 1:
               NodeUtil.setSelected(0, (Block)node.objects[13]);
               result = true;
               break;
            case 2:
               NodeUtil.setSelected(1, (Block)node.objects[13]);
               result = true;
               break;
            case 3:
               NodeUtil.setSelected(2, (Block)node.objects[13]);
               result = true;
               break;
            case 4:
               NodeUtil.setSelected(3, (Block)node.objects[13]);
               result = true;
               break;
            default:
               break;
            }
         }

         // When no direct selection is made, child 13 gets the key only when ints[5] is 1 and
         // child 10 is inactive.
         if(!result && node.ints[5] == 1 && ((Block)node.objects[10]).state == 0) {
            result = isHandled(key, (Block)node.objects[13]);
         }

         if(!result && !NodeUtil.checkMatch(key, node)) {
            return false;
         }

         return true;
      }
      default:
         return false;
      }
   }

   public static short getFlags(Block node) {
      return node.flags;
   }

   /**
    * Handles press events by node type and returns true when the key was used. Type 7 uses keys 8
    * and 9 to pick option 0 or 1. Type 89 maps keys 1, 2, 3 and 4 to table elements 1, 5, 7 and 3,
    * and acts only when the option's shorts[1] is nonzero. Containers recurse as isHandled does.
    */
   public static boolean dispatchKey(int key, Block node) {
      switch(node.type) {
      case 7:
         if(node.state != 0) {
            switch(key) {
            case 8:
            case 9: {
               Block target = (Block)node.objects[0];
               UiLayout.setFlagOn(getMode(GameLogic.getOption(key - 8, node)), target);
               return true;
            }
            default:
               break;
            }
         }

         return false;
      case 16:
      case 150:
      case 173:
         return false;
      case 28: {
         boolean result;
         if(!dispatchKey(key, (Block)node.objects[15])) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
      case 33: {
         int consumed;
         if(((Block)node.objects[10]).state != 0 && dispatchKey(key, (Block)node.objects[10])) {
            consumed = 1;
         } else {
            consumed = 0;
         }

         boolean result;
         if(consumed == 0) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
      case 43: {
         boolean result;
         if(!dispatchKey(key, (Block)node.objects[15])) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
      case 64: {
         boolean result = false;
         if(((Block)node.objects[16]).ints[1] == 2) {
            boolean inner;
            if(((Block)node.objects[10]).state != 0 && dispatchKey(key, (Block)node.objects[10])) {
               inner = true;
            } else {
               inner = false;
            }

            result = inner;
            if(!inner) {
               result = dispatchKey(key, (Block)node.objects[16]);
            }

            if(!result) {
               result = dispatchKey(key, (Block)node.objects[11]);
            }
         }

         if(!result && !UiLayout.hasFocusedChild(key, node)) {
            return false;
         }

         return true;
      }
      case 75:
         if(!NodeUtil.isRootNode(node) && ((Block)node.objects[0]).state == 0) {
            switch(key) {
            case 3:
            case 4: {
               GameLogic.resetNode((Block)node.objects[2]);
               Block list = (Block)node.objects[2];
               int direction;
               // Key 4 moves ints[4] forward and key 3 moves it back, held within 0 through
               // ints[1] - 1. For example, a list of five at index 4 stays at 4 on key 4.
               if(key == 4) {
                  direction = 0;
               } else {
                  direction = 1;
               }

               switch(direction) {
               case 0:
                  list.ints[4] = list.ints[4] + 1;
                  if(list.ints[4] >= list.ints[1]) {
                     list.ints[4] = list.ints[1] - 1;
                  }
                  break;
               case 1:
                  list.ints[4] = list.ints[4] - 1;
                  if(list.ints[4] < 0) {
                     list.ints[4] = 0;
                  }
                  break;
               default:
                  break;
               }

               NodeUtil.updateMenu(node);
               return true;
            }
            default:
               break;
            }
         }

         return false;
      case 89:
         if(UiLayout.isDirty(node)) {
            int index = -1;
            switch(key) {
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

            if(index != -1) {
               Block option = (Block)UiLayout.takeElement(index, (Block)((Block)node.objects[1]).objects[0]);
               if(option.shorts[1] != 0) {
                  Block target = (Block)node.objects[0];
                  return UiLayout.setFlagOn(getMode(option), target);
               }
            }
         }

         return false;
      case 95: {
         boolean result = false;
         // Only directional keys 1, 2, 5 and 6 are passed on, as -121 events, and only while the
         // node is active.
         if(node.state != 0 && (key == 1 || key == 2 || key == 5 || key == 6)) {
            result = UiLayout.forwardEvent((Block)node.objects[2], -121, key, (Block)node.objects[3]);
         }

         return result;
      }
      case 97: {
         // While child 5 is idle, keys 3 and 4 first move the cursor of objects[2] by 0. Every key
         // then goes to child 5.
         if(((Block)node.objects[5]).ints[0] == 0) {
            switch(key) {
            case 3:
            case 4:
               NodeUtil.adjustCursor(0, (Block)node.objects[2]);
               break;
            default:
               break;
            }
         }

         boolean result;
         if(!dispatchKey(key, (Block)node.objects[5])) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
      case 98:
      case 103:
      case 111:
      case 157:
      case 166:
         return UiLayout.hasFocusedChild(key, node);
      case 109: {
         int consumed;
         if(((Block)node.objects[10]).state != 0 && dispatchKey(key, (Block)node.objects[10])) {
            consumed = 1;
         } else {
            consumed = 0;
         }

         boolean result;
         if(consumed == 0) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
      default:
         return false;
      }
   }

   public static short getHeight(Block node) {
      return node.height;
   }

   public static void drawLabel(Block node) {
      // Draws only label indexes 0 through 11, using string 26 + index.
      if(node.ints[0] > -1 && node.ints[0] < 12) {
         CharBuffer label = new CharBuffer(GameLogic.getString(26 + node.ints[0]));
         short maxWidth = UiLayout.getLeft(getNext((Block)node.objects[18]));
         Block font = (Block)((Block)node.objects[18]).objects[2];
         truncate: {
            // When the label is too wide, it is trimmed and "..." appended. Characters just before
            // the ellipsis are removed one at a time until the width drops below maxWidth, then
            // spaces left before the ellipsis are removed. A label that trims to empty gets a
            // single space instead.
            if(GameLogic.measure(label, font) > maxWidth) {
               UiLayout.trimBuffer(label);
               if(label.chars[0] != 0) {
                  GameLogic.append(UiLayout.toBuffer("...").chars, label);

                  for(int width = GameLogic.measure(label, font); width >= maxWidth; width = GameLogic.measure(label, font)) {
                     shiftLeft(lengthOfZeroTerminated(label.chars) - 4, 1, label);
                  }

                  while(true) {
                     int pos = lengthOfZeroTerminated(label.chars) - 4;
                     if(pos < 0 || label.chars[pos] != 32) {
                        break truncate;
                     }

                     shiftLeft(lengthOfZeroTerminated(label.chars) - 4, 1, label);
                  }
               }

               GameLogic.append(UiLayout.toBuffer(" ").chars, label);
            }
         }

         NodeUtil.setLabelText(label, (Block)node.objects[18]);
         GameLogic.setEnabled(true, (Block)node.objects[17]);
         Block board = (Block)((Block)getGameState().objects[10]).objects[11];
         // The color, icon and marker show only when the card is known and its owner id is neither
         // -1 nor 6. Otherwise all three are disabled. The color is table element 15 + id, and the
         // icon is offset by half the width difference from objects[20].
         if(NodeUtil.isCardKnown(node.ints[0], board)) {
            Block game = (Block)((Block)((Block)getGameState().objects[10]).objects[11]).objects[2];
            int id = GameLogic.getIdValue(UiLayout.findCard(node.ints[0], game));
            if(id != -1 && id != 6) {
               short[] color = (short[])UiLayout.takeElement(15 + id, (Block)((Block)node.objects[1]).objects[0]);
               GameLogic.setEnabled(true, (Block)node.objects[14]);
               GameLogic.setColor(color, (Block)node.objects[14]);
               Block icon = (Block)node.objects[16];
               UiLayout.setImage(NodeUtil.getIcon(id, (Block)node.objects[4]), icon);
               GameLogic.setEnabled(true, (Block)node.objects[16]);
               Block iconNode = (Block)node.objects[16];
               setScrollState((short)((UiLayout.getLeft((Block)node.objects[20]) - UiLayout.getLeft((Block)node.objects[16])) / 2), (short)0, iconNode);
               Block owner = (Block)((Block)getGameState().objects[10]).objects[11];
               GameLogic.setEnabled(UiLayout.isRevealed(node.ints[0], owner), (Block)node.objects[15]);
               return;
            }

            GameLogic.setEnabled(false, (Block)node.objects[16]);
            GameLogic.setEnabled(false, (Block)node.objects[14]);
            GameLogic.setEnabled(false, (Block)node.objects[15]);
            return;
         }

         GameLogic.setEnabled(false, (Block)node.objects[16]);
         GameLogic.setEnabled(false, (Block)node.objects[14]);
         GameLogic.setEnabled(false, (Block)node.objects[15]);
      }

   }

   /**
    * Steps the cursor that ints[2] selects: mode 1 cycles objects[6] over 0 through 6, and mode 2
    * cycles objects[7] over 0 through 9. Forward wraps from the last value to 0, and backward
    * wraps from 0 to the last value. Values with nothing behind them are skipped by recursion.
    * Value 0 is always accepted, so at most one full cycle is walked.
    */
   private static void updateCursor(boolean forward, Block node) {
      if(node.ints[2] != 0) {
         int wrapAt = 0;
         int step = -1;
         int wrapTo;
         if(node.ints[2] == 2) {
            wrapTo = 9;
         } else {
            wrapTo = 6;
         }

         if(forward) {
            int last;
            if(node.ints[2] == 2) {
               last = 9;
            } else {
               last = 6;
            }

            wrapAt = last;
            step = 1;
            wrapTo = 0;
         }

         if(node.ints[2] == 1) {
            if(((Block)node.objects[6]).ints[2] != wrapAt) {
               GameLogic.setFlags(((Block)node.objects[6]).ints[2] + step, false, (Block)node.objects[6]);
            } else {
               GameLogic.setFlags(wrapTo, false, (Block)node.objects[6]);
            }

            node.ints[0] = ((Block)node.objects[6]).ints[2];
            Block board = (Block)((Block)getGameState().objects[10]).objects[11];
            // In mode 1, value v stays only when hasItem finds id v - 1.
            if(!hasItem(node.ints[0] - 1, board) && node.ints[0] - 1 != -1) {
               updateCursor(forward, node);
               return;
            }
         } else if(node.ints[2] == 2) {
            if(((Block)node.objects[7]).ints[2] != wrapAt) {
               GameLogic.setFlags(((Block)node.objects[7]).ints[2] + step, false, (Block)node.objects[7]);
            } else {
               GameLogic.setFlags(wrapTo, false, (Block)node.objects[7]);
            }

            node.ints[1] = ((Block)node.objects[7]).ints[2];
            Block board = (Block)((Block)getGameState().objects[10]).objects[11];
            int target = node.ints[1] - 1;
            int i = 0;
            int found;
            while(true) {
               // In mode 2, value v stays only when some player's category equals v - 1.
               if(i >= ((Vector)((Block)board.objects[2]).objects[1]).size()) {
                  found = 0;
                  break;
               }

               if(GameLogic.getCategory((Block)((Vector)((Block)board.objects[2]).objects[1]).elementAt(i)) == target) {
                  found = 1;
                  break;
               }

               ++i;
            }

            if(found == 0 && node.ints[1] - 1 != -1) {
               updateCursor(forward, node);
            }
            return;
         }
      }
   }

   public static short readShort(Block stream) {
      return readPackedShort(stream);
   }

   public static int clampValue(int value, int min, int max) {
      // The lower bound is checked first. For example, (15, 0, 10) gives 10 and (-2, 0, 10) gives
      // 0.
      if(value < min) {
         return min;
      }

      if(value > max) {
         return max;
      }

      return value;
   }

   /**
    * Looks in the grid of objects[5] for the nearest other cell, line by line, in one of four
    * directions. Directions 0 and 1 scan positions within each line, and 2 and 3 swap the two
    * coordinates. Directions 0 and 2 scan backward from the last index down to 0, while 1 and 3
    * scan forward from 0 up to the last index. With apply false it only reports whether a target
    * exists.
    */
   public static boolean moveFocus(int direction, boolean apply, Block node) {
      int step = 1;
      int start = 0;
      int end = 0;
      int bestDistance = ((Block)node.objects[5]).ints[0];
      switch(direction) {
      case 0:
         step = -1;
         start = ((Block)node.objects[5]).ints[0] - 1;
         break;
      case 1:
         end = ((Block)node.objects[5]).ints[0] - 1;
         break;
      case 2:
         step = -1;
         start = ((Block)node.objects[5]).ints[3] - 1;
         bestDistance = ((Block)node.objects[5]).ints[3];
         break;
      case 3:
         end = ((Block)node.objects[5]).ints[3] - 1;
         bestDistance = ((Block)node.objects[5]).ints[3];
         break;
      default:
         break;
      }

      int target = -1;
      int lines;
      if(direction != 1 && direction != 0) {
         lines = ((Block)node.objects[5]).ints[0];
      } else {
         lines = ((Block)node.objects[5]).ints[3];
      }

      int lineCount = lines;

      for(int line = 0; line < lineCount; ++line) {
         int seen = 0;
         int ownPos = -1;
         int span;
         if(direction != 1 && direction != 0) {
            span = ((Block)node.objects[5]).ints[3];
         } else {
            span = ((Block)node.objects[5]).ints[0];
         }

         int nearest = span;
         int candidate = -1;
         int pos = start;

         do {
            int cell;
            if(direction != 1 && direction != 0) {
               cell = getCellIndex(pos, line, (Block)node.objects[5]);
            } else {
               cell = getCellIndex(line, pos, (Block)node.objects[5]);
            }

            int found = cell;
            // Cells before the first sighting of the node's own cell are ignored. Each later own
            // cell records its position in ownPos and drops any candidate found so far, so only
            // cells past the own region count.
            if(seen == 0) {
               int isOwn;
               if(cell == node.ints[0]) {
                  isOwn = 1;
               } else {
                  isOwn = 0;
               }

               seen = isOwn;
            } else if(cell == node.ints[0]) {
               ownPos = pos;
               int reset;
               if(direction != 1 && direction != 0) {
                  reset = ((Block)node.objects[5]).ints[3];
               } else {
                  reset = ((Block)node.objects[5]).ints[0];
               }

               nearest = reset;
               candidate = -1;
            } else if(cell != node.ints[0] && cell != -1 && cell != 8 && cell != 9 && cell != 10 && cell != 11) {
               int diff = pos - ownPos;
               int distance = diff;
               if(diff < 0) {
                  distance = -diff;
               }

               if(distance < nearest) {
                  candidate = found;
                  int newDiff = pos - ownPos;
                  int newDistance = newDiff;
                  if(newDiff < 0) {
                     newDistance = -newDiff;
                  }

                  nearest = newDistance;
               }
            }

            pos += step;
         } while(direction != 0 && direction != 2 ? pos <= end : pos >= end);

         // Across lines, a line wins only with a strictly smaller distance than the best so far,
         // which starts at the grid dimension.
         if(nearest < bestDistance) {
            bestDistance = nearest;
            target = candidate;
         }
      }

      boolean found;
      if(target != -1) {
         found = true;
      } else {
         found = false;
      }

      boolean result = found;
      if(found && apply) {
         NodeUtil.selectCell(target, node);
      }

      return result;
   }

   /**
    * Handles list events. -114 refreshes the position. -128 shows or hides the two arrow nodes,
    * when present, and returns false so other handlers still see it. -125 with key 0 or 3 from
    * inside an arrow dispatches -111. Key events move the selection or jump to a matching item.
    */
   public static boolean handleMessage(Block source, int event, int key, Block list) {
      if(event == -114) {
         NodeUtil.refreshPosition(list);
         return true;
      }

      if(event == -128) {
         if((Block)list.objects[5] != null) {
            boolean visible;
            if(key != 0) {
               visible = true;
            } else {
               visible = false;
            }

            GameLogic.setBoth(visible, false, (Block)list.objects[5]);
            GameLogic.setBoth(visible, false, (Block)list.objects[6]);
         }

         return false;
      }

      if(event == -125) {
         int inFirst;
         if((Block)list.objects[5] != null && NodeUtil.isAncestor(source, (Block)list.objects[5])) {
            inFirst = 1;
         } else {
            inFirst = 0;
         }

         int inSecond;
         if((Block)list.objects[6] != null && NodeUtil.isAncestor(source, (Block)list.objects[6])) {
            inSecond = 1;
         } else {
            inSecond = 0;
         }

         if((key == 0 || 3 == key) && (inFirst != 0 || inSecond != 0)) {
            GameLogic.dispatchCommand(list, -111, 1, list);
         }
      } else if(event == -121 || event == -120 || event == -119) {
         int move = 0;
         // Lists with shorts[1] set move with keys 1 and 2; others use keys 3 and 4, giving -1 and
         // +1.
         if(list.shorts[1] != 0) {
            if(key == 1) {
               move = -1;
            } else if(key == 2) {
               move = 1;
            }
         } else if(key == 3) {
            move = -1;
         } else if(key == 4) {
            move = 1;
         }

         if(move != 0) {
            // An empty list still reports the key as handled, without moving.
            if(list.ints[1] <= 0) {
               return true;
            }

            // A move of +1 gives visual feedback on objects[5] and -1 on objects[6]; the pressed
            // look follows the event. Without arrows, a press dispatches -111 instead. Only -119
            // events move the selection.
            if((Block)list.objects[5] != null) {
               Block arrow;
               if(move == 1) {
                  arrow = (Block)list.objects[5];
               } else {
                  arrow = (Block)list.objects[6];
               }

               boolean released;
               if(-121 != event) {
                  released = true;
               } else {
                  released = false;
               }

               UiLayout.setFlag(released, arrow);
            } else if(-121 == event) {
               GameLogic.dispatchCommand(list, -111, 1, list);
            }

            if(event == -119) {
               if(list.type != 27) {
                  GameLogic.moveSelection(move, true, list);
               } else {
                  GameLogic.moveSelection(move, true, list);
               }
            }

            return true;
         }

         int selected;
         search: {
            if(list.type == 27) {
               boolean restricted = NodeUtil.hasBitOne(list);
               int i = 0;
               while(i < list.ints[1]) {
                  Block item = ((Block[])list.objects[4])[i];
                  // In type-27 lists any other key is compared with the low byte of each item's
                  // shorts[4]. Items with shorts[1] of 0 are skipped when hasBitOne is set, and
                  // the first match is switched to.
                  if(item.shorts[1] == 0 && restricted || key != (byte)item.shorts[4]) {
                     ++i;
                     continue;
                  }

                  NodeUtil.switchTo(i, true, true, true, list);
                  boolean released;
                  if(event != -121) {
                     released = true;
                  } else {
                     released = false;
                  }

                  UiLayout.setFlag(released, item);
                  selected = 1;
                  break search;
               }

               selected = 0;
            } else {
               selected = 0;
            }
         }

         if(selected != 0) {
            return true;
         }
      }

      return false;
   }

   /**
    * Builds the node for a screen id. Ids 22 and 23 refresh the screen stack, then build ids 18
    * and 19. Id 4 picks a type from the menu's indexed value: 1 or 5 wraps the menu's objects[1]
    * as type 28, and 2, 3, 4 and 6 give types 93, 109, 64 and 33. Any id left without a node falls
    * back to UiLayout.createNode.
    */
   public static Block getItemAt2(int id, Block screen) {
      Block created = null;
      Block menu = (Block)((Block)getGameState().objects[10]).objects[12];
      switch(id) {
      case -43:
         created = new Block(25, 2293830, -66, -60, 10);
         break;
      case -32:
         created = new Block(24, 2293830, -65, -63, 9);
         break;
      case -31:
         created = new Block(23, 2293830, 6, -60, 8);
         break;
      case -30:
         created = new Block(22, 2293830, -59, -60, 7);
         break;
      case -29:
         created = new Block(9, 2031678, 176);
         break;
      case -28:
         created = new Block(10, 2097216, 60);
         break;
      case -27:
         created = new Block(11, 2064447, 60);
         break;
      case -26:
         created = new Block(14, 2129985, 127);
         break;
      case -15:
         created = new Block(15, 2195523, 58);
         break;
      case -14:
         NodeUtil.setText(-47, screen);
         created = new Block(17, 2261061, 46);
         break;
      case -13:
         NodeUtil.setText(-47, screen);
         created = new Block(64);
         break;
      case -12: {
         // Besides building its result, id -12 appends a node to the screen stack and resets menu
         // item 0.
         Block stack = (Block)screen.objects[0];
         appendNode(new Block(8, 2162754, 175), stack);
         UiLayout.resetItem(0, menu);
         created = new Block((Block)menu.objects[1], 28);
         break;
      }
      case -11:
         created = new Block(8, 2162754, 175);
         break;
      case -10:
         created = new Block(3, 1933371, 4500, 150);
         break;
      case -9:
         created = new Block(5, 2228292, -48, 11, -49, 12, 3, 14, 113);
         break;
      case -7:
         created = new Block(16, 1998909, 144);
         break;
      case -6:
         created = new Block(6, 1998909, 144);
         break;
      case -4:
         created = new Block(2, 1966140, 6000, 16);
         break;
      case 1:
         created = new Block(93);
         break;
      case 2:
         NodeUtil.setText(-47, screen);
         created = new Block(111);
         break;
      case 4: {
         NodeUtil.setText(-47, screen);
         Block current = (Block)((Block)getGameState().objects[10]).objects[12];
         created = null;
         if(GameLogic.getIndexedValue(current) != 1 && GameLogic.getIndexedValue(current) != 5) {
            if(GameLogic.getIndexedValue(current) == 2) {
               created = new Block(93);
               break;
            }

            if(GameLogic.getIndexedValue(current) == 3) {
               created = new Block(109);
               break;
            }

            if(GameLogic.getIndexedValue(current) == 4) {
               created = new Block(64);
               break;
            }

            if(GameLogic.getIndexedValue(current) == 6) {
               created = new Block(33);
            }
            break;
         }

         created = new Block((Block)current.objects[1], 28);
         break;
      }
      case 18:
         created = new Block(98);
         break;
      case 19:
         created = new Block(103);
         break;
      case 22:
         NodeUtil.refreshFromState((Block)screen.objects[0]);
         created = getItemAt2(18, screen);
         break;
      case 23:
         NodeUtil.refreshFromState((Block)screen.objects[0]);
         created = getItemAt2(19, screen);
         break;
      default:
         break;
      }

      if(created == null) {
         created = UiLayout.createNode(id, screen);
      }

      return created;
   }

   public static int getBuffer(int event) {
      // Maps four event codes to fixed values; every other event gives 1.
      switch(event) {
      case -125:
         return 38;
      case -115:
         return 31;
      case -111:
         return 28;
      case -92:
         return 7;
      default:
         return 1;
      }
   }

   /**
    * Sets the slot's mode in ints[2]. Mode 0 only resets fields. Other modes place marker
    * objects[19] under objects[2] and set the flags of objects[6] and objects[7] from ints[0] and
    * ints[1]. Both refresh steps at the end run in every mode.
    */
   public static void setState(int mode, Block node) {
      int previous = node.ints[2];
      node.ints[2] = mode;
      if(node.ints[2] == 0) {
         GameLogic.resetFields(node);
      } else {
         Block marker = (Block)node.objects[19];
         UiLayout.replaceChild(getNext((Block)node.objects[2]), marker);
         Block markerNode = (Block)node.objects[19];
         setScrollState((short)(getHeight((Block)node.objects[2]) + (UiLayout.getLeft((Block)node.objects[2]) - UiLayout.getLeft((Block)node.objects[19])) / 2),
               (short)(UiLayout.getHeight((Block)node.objects[2]) + UiLayout.getHeight((Block)node.objects[10]) - 6), markerNode);
         GameLogic.setFlags(node.ints[0], false, (Block)node.objects[6]);
         // When a value is 0, its icon is set too. Mode 1 marks the first selector as primary and
         // any other mode the second.
         if(node.ints[0] == 0) {
            Block first = (Block)node.objects[6];
            int value = node.ints[0];
            int primary;
            if(node.ints[2] == 1) {
               primary = 1;
            } else {
               primary = 0;
            }

            UiLayout.setIconFor(first, value, true, primary, node);
         }

         GameLogic.setFlags(node.ints[1], false, (Block)node.objects[7]);
         if(node.ints[1] == 0) {
            Block second = (Block)node.objects[7];
            int value = node.ints[1];
            int primary;
            if(node.ints[2] == 1) {
               primary = 0;
            } else {
               primary = 1;
            }

            UiLayout.setIconFor(second, value, false, primary, node);
         }

         // Fields are reset again only on a change from mode 0, so switching between modes 1 and 2
         // keeps them.
         if(previous == 0) {
            GameLogic.resetFields(node);
         }
      }

      UiLayout.setChildAndRefresh(2, (Block)node.objects[14], node);
      UiLayout.setChildAndRefresh(1, (Block)node.objects[13], node);
      UiLayout.layoutPair(node);
   }

   /**
    * Refreshes the source and then adjusts the screen by type. Type 28 places the arrow icon 14
    * below the first item's top when its list's ints[2] is 0. Type 80 enables that arrow only when
    * objects[16].ints[1] exceeds 1. Type 43 reacts only to sources of a type reachable from 24 and
    * does not refresh them.
    */
   public static void handleCommand(Block source, int event, int key, Block screen) {
      short screenType = screen.type;
      if(screenType != 28) {
         if(screenType != 80) {
            if(screenType != 43) {
               GameLogic.refreshNode(source);
               return;
            }

            if(source instanceof Block && GameLogic.isReachable(((Block)source).type, (short)24)) {
               Block row = NodeUtil.getNthChild(0, NodeUtil.getNthChild(0, (Block)screen.objects[13]));
               Block list = (Block)screen.objects[13];
               int index;
               if(((Block)screen.objects[13]).ints[2] > 0) {
                  index = 1;
               } else {
                  index = 0;
               }

               setScrollState(getHeight(UiLayout.getItem(index, list)), UiLayout.getHeight(row), row);
               GameLogic.setEnabled(source.shorts[1] != 0, source);
            }
            return;
         }

         GameLogic.refreshNode(source);
         if((Block)screen.objects[16] != null) {
            Block icons = UiLayout.getDefaultNode(65538);
            Block arrow = (Block)UiLayout.takeElement(8, (Block)icons.objects[0]);
            if(((Block)screen.objects[16]).ints[1] <= 1) {
               GameLogic.setEnabled(false, arrow);
            } else {
               GameLogic.setEnabled(true, arrow);
            }

            UiLayout.releaseChildren(icons);
         }
         return;
      }

      GameLogic.refreshNode(source);
      if(((Block)screen.objects[13]).ints[2] == 0) {
         Block first = UiLayout.getItem(0, (Block)screen.objects[13]);
         Block icons = UiLayout.getDefaultNode(65538);
         Block arrow = (Block)UiLayout.takeElement(8, (Block)icons.objects[0]);
         setScrollState(getHeight(arrow), (short)(NodeUtil.getTop(first) + 14), arrow);
         // The icon table's children are released before alignTo runs, and the arrow reference is
         // still used after the release.
         UiLayout.releaseChildren(icons);
         NodeUtil.alignTo(first, arrow);
      }
   }

   public static void updateSlotCounts(int index, Block node) {
      Block slot = ((Block[])node.objects[11])[index];
      int row;
      // Non-77 nodes, and type 77 with shorts[3] set, read row and column from the board.
      // Otherwise the stored 1-based values minus 1 are used.
      if(node.type != 77) {
         row = UiLayout.getSlotRow(index, 0, (Block)((Block)getGameState().objects[10]).objects[11]);
      } else if(node.shorts[3] != 0) {
         row = UiLayout.getSlotRow(index, 0, (Block)((Block)getGameState().objects[10]).objects[11]);
      } else {
         row = ((Block[])node.objects[11])[index].ints[0] - 1;
      }

      int column;
      if(node.type != 77) {
         column = NodeUtil.getSlotColumn(index, 0, (Block)((Block)getGameState().objects[10]).objects[11]);
      } else if(node.shorts[3] != 0) {
         column = NodeUtil.getSlotColumn(index, 0, (Block)((Block)getGameState().objects[10]).objects[11]);
      } else {
         column = ((Block[])node.objects[11])[index].ints[1] - 1;
      }

      int rowValue = row;
      // Rows of 6 or more and columns of 9 or more become -1. The values are stored plus one, so 0
      // means none: row 2 stores 3 and row 6 stores 0.
      if(row >= 6) {
         rowValue = -1;
      }

      if(column >= 9) {
         column = -1;
      }

      slot.ints[0] = rowValue + 1;
      slot.ints[1] = column + 1;
   }

   /**
    * Counts characters up to the first 0. The array must contain a 0, or the scan runs past its
    * end.
    */
   public static int lengthOfZeroTerminated(short[] chars) {
      int length;
      for(length = 0; chars[length] != 0; ++length) {
      }

      return length;
   }

   public static boolean syncRecords(int mode, Block node) {
      // A nonzero mode saves, and only when some record's state is nonzero. It writes a fixed
      // header constant, the incremented version from ints[1] and then each record. Both modes
      // return true.
      if(mode != 0) {
         int i = 0;
         int dirty;
         while(true) {
            if(i >= node.ints[0]) {
               dirty = 0;
               break;
            }

            if(((Block[])node.objects[0])[i].state != 0) {
               dirty = 1;
               break;
            }

            ++i;
         }

         if(dirty != 0) {
            Block output = new Block((CharBuffer)node.objects[1], (byte)1, getDataSize(node));
            writeInt(808222720, output);
            int[] counters = node.ints;
            int version = node.ints[1] + 1;
            counters[1] = version;
            writeInt(version, output);

            for(int k = 0; k < node.ints[0]; ++k) {
               GameLogic.transfer(output, ((Block[])node.objects[0])[k]);
            }

            GameLogic.closeStream(output);
         }

         return true;
      }

      // Mode 0 first probes with create set to false. Any exception from opening or closing counts
      // as no store, so nothing is loaded.
      CharBuffer name = (CharBuffer)node.objects[1];
      RecordStore store = null;
      int exists = 1;
      try {
         store = RecordStore.openRecordStore(UiLayout.bufferToString(name, 0, lengthOfZeroTerminated(name.chars)), false);
      } catch (Exception e) {
         exists = 0;
      }

      try {
         if(store != null) {
            store.closeRecordStore();
         }
      } catch (Exception e) {
         exists = 0;
      }

      if(exists != 0) {
         Block input = new Block((CharBuffer)node.objects[1], (byte)0, getDataSize(node));
         // Records are reset before reading, so a stream that fails isValid or lacks the header
         // constant leaves them at their reset values.
         GameLogic.resetAll(node);
         if(GameLogic.isValid(input) && readInt(input) == 808222720) {
            node.ints[1] = readInt(input);

            for(int k = 0; k < node.ints[0]; ++k) {
               UiLayout.linkSubview(input, ((Block[])node.objects[0])[k]);
            }
         }

         GameLogic.closeStream(input);
      }

      return true;
   }

   /**
    * Tallies which of six record strings, ids 26 through 31, appear in the message; with no match,
    * or kind 7, slot 6 is counted instead. Each nonzero slot from tally.ints[0] onward then leads
    * to one mark for its target, with slot 6 mapped to target 7. tally.ints[0] moves past each
    * slot as it is handled, so the loop ends once none remain.
    */
   public static void announceMatches(int kind, int messageId) {
      Block state = getGameState();
      Block tally = (Block)((Block)state.objects[10]).objects[3];
      CharBuffer message = loadLocalized(messageId);
      UiLayout.resetCounts(tally);
      int none = 1;
      if(kind != 7) {
         for(int i = 0; i < 6; ++i) {
            int recordId;
            if(i == 7) {
               recordId = 25;
            } else {
               recordId = 26 + i;
            }

            if(UiLayout.indexOf(loadRecord(recordId), message) != -1) {
               ((int[])tally.objects[0])[i]++;
               none = 0;
            }
         }
      }

      if(none != 0) {
         ((int[])tally.objects[0])[6]++;
      }

      while(true) {
         int pending = 0;

         for(int i = tally.ints[0]; i < 7; ++i) {
            if(((int[])tally.objects[0])[i] != 0) {
               pending = 1;
               break;
            }
         }

         if(pending == 0) {
            break;
         }

         Block players = (Block)((Block)((Block)state.objects[10]).objects[11]).objects[0];
         int target = -1;
         int slot = tally.ints[0];
         while(slot < 7) {
            if(((int[])tally.objects[0])[slot] == 0) {
               ++slot;
               continue;
            }

            if(slot == 6) {
               target = 7;
            } else {
               target = slot;
            }

            tally.ints[0] = slot + 1;
            break;
         }

         UiLayout.addMark(messageId, NodeUtil.findChildById(target, players));
      }
   }

   public static void placeBar(Block content, int orientation, Block bar) {
      UiLayout.replaceChild(content, (Block)bar.objects[2]);
      GameLogic.setOrientation(orientation, bar);
      // Orientation 3 places the inner node at 169 and sizes it to height 13; any other
      // orientation places it at 0 with height 182.
      if(orientation != 3) {
         Block inner = (Block)bar.objects[2];
         setScrollState(getHeight((Block)bar.objects[2]), (short)0, inner);
         Block sized = (Block)bar.objects[2];
         NodeUtil.setSize(UiLayout.getLeft((Block)bar.objects[2]), (short)182, sized);
         return;
      }

      Block inner = (Block)bar.objects[2];
      setScrollState(getHeight((Block)bar.objects[2]), (short)169, inner);
      Block sized = (Block)bar.objects[2];
      NodeUtil.setSize(UiLayout.getLeft((Block)bar.objects[2]), (short)13, sized);
   }

   public static void setMarqueeText(CharBuffer text, Block node) {
      node.state = 0;
      Block label = (Block)node.objects[3];
      NodeUtil.setLabelText(new CharBuffer(text), label);
      Block sized = (Block)node.objects[3];
      // The label is sized to its text width and the line height of its font before the width is
      // compared with the box in objects[4].
      NodeUtil.setSize(NodeUtil.getTextWidth((Block)node.objects[3]), (short)UiLayout.getLineHeight((Block)((Block)node.objects[3]).objects[2]), sized);
      int mode;
      if(NodeUtil.getTextWidth((Block)node.objects[3]) > UiLayout.getLeft((Block)node.objects[4])) {
         mode = 2;
      } else {
         mode = 1;
      }

      node.ints[1] = mode;
      // Text wider than the box scrolls (mode 2) from position 0. Otherwise it is centered (mode
      // 1): a box of 100 with text of 60 gives scrollX 20.
      if(node.ints[1] == 2) {
         node.ints[0] = 0;
         UiLayout.registerView(node);
      } else {
         NodeUtil.setScrollX((short)((UiLayout.getLeft((Block)node.objects[4]) - NodeUtil.getTextWidth((Block)node.objects[3])) / 2), node);
      }

      GameLogic.setCount(true, node);
   }

   public static void onClose(Block node) {
      short type = node.type;
      // Types 157, 166, 111, 98 and 103 commit the menu selection. Types 58 and 28 apply option 0,
      // and type 64 sends command 6 to objects[16], when present, before committing. Other types
      // do nothing.
      if(type != 157 && type != 166 && type != 111 && type != 98 && type != 103) {
         if(type != 58 && type != 28) {
            if(type != 64) {
               return;
            }

            if((Block)node.objects[16] != null) {
               UiLayout.sendCommand(6, (Block)node.objects[16]);
            }

            Block menu = (Block)((Block)getGameState().objects[10]).objects[12];
            applySelection(menu);
            GameLogic.commitSelection(menu);
            return;
         }

         applyOption(0, (Block)((Block)getGameState().objects[10]).objects[4]);
         return;
      }

      Block menu = (Block)((Block)getGameState().objects[10]).objects[12];
      applySelection(menu);
      GameLogic.commitSelection(menu);
   }

   /**
    * Chooses the soft key set by node type; the four numbers go to NodeUtil.setSoftKeys as given.
    * Type 64 leaves the keys unchanged. Type 136 depends on flag [1] of the current owner.
    * Unlisted types change the keys only while child 0 is idle.
    */
   public static void updateSoftKeys(Block node) {
      short type = node.type;
      if(type != 49) {
         if(type != 75) {
            if(type != 64) {
               if(type != 103) {
                  if(type != 136) {
                     if(type != 111) {
                        if(type != 98) {
                           if(((Block)node.objects[0]).state == 0) {
                              NodeUtil.setSoftKeys(0, 14, 8, -14, node);
                           }
                           return;
                        }

                        NodeUtil.setSoftKeys(10, 80, 1, -60, node);
                        return;
                     }

                     if(((Block)node.objects[10]).state != 0) {
                        NodeUtil.setSoftKeys(7, 85, 1, -13, node);
                        return;
                     }

                     NodeUtil.setSoftKeys(10, 86, 1, -13, node);
                     return;
                  }

                  if(((int[])NodeUtil.findOwner((Block)((Block)getGameState().objects[10]).objects[11]).objects[0])[1] == 0) {
                     NodeUtil.setSoftKeys(7, 27, 8, -14, node);
                     return;
                  }

                  NodeUtil.setSoftKeys(7, 11, 8, -14, node);
                  return;
               }

               NodeUtil.setSoftKeys(4, 0, 1, -60, node);
               return;
            }
            return;
         }

         NodeUtil.setSoftKeys(7, 16, 1, 11, node);
         return;
      }

      if(GameLogic.isEnabled(node)) {
         NodeUtil.setSoftKeys(6, 37, 1, 11, node);
         return;
      }

      NodeUtil.setSoftKeys(4, 0, 8, -14, node);
   }

   public static void onHide(Block node) {
      short type = node.type;
      if(type != 49) {
         if(type != 136) {
            if(type != 97) {
               NodeUtil.closeScreen(node);
               return;
            }

            NodeUtil.hideList((Block)node.objects[5]);
            Block text = (Block)node.objects[3];
            NodeUtil.removeFromList(text);
            GameLogic.setCount(false, text);
            NodeUtil.closeScreen(node);
            return;
         }

         Block child = (Block)node.objects[0];
         GameLogic.setChecked(false, child);
         child.ints[0] = 4;
         NodeUtil.closeScreen(node);
         return;
      }

      Block list = (Block)node.objects[5];
      // Type 49 resets objects[2] and sends -13 only when the list's ints[2] equals its ints[0]
      // and node.ints[0] is not 1.
      if(list.ints[2] == list.ints[0] && node.ints[0] != 1) {
         GameLogic.setState(0, (Block)node.objects[2]);
         UiLayout.sendCommand(-13, (Block)node.objects[4]);
      }

      GameLogic.setEnabled(false, (Block)node.objects[5]);
      NodeUtil.closeScreen(node);
   }

   public static void placeScrollIcon(Block node) {
      Block icons = UiLayout.getDefaultNode(65538);
      Block iconList = (Block)icons.objects[0];
      Block parent = getNext(node);
      Block container;
      while(true) {
         // Climbs the parent chain to the first node whose flags' low byte is -12. With none
         // found, a null container is passed to replaceChild.
         if((byte)parent.flags == -12) {
            container = parent;
            break;
         }

         parent = getNext(parent);
         if(parent == null) {
            container = null;
            break;
         }
      }

      Block arrow = (Block)UiLayout.takeElement(8, iconList);
      // The arrow goes 14 inside the node's right edge and 3 above its top. It is enabled only
      // while the node lies under the focus root in objects[4].
      setScrollState((short)(getHeight(node) + UiLayout.getLeft(node) - 14), (short)(NodeUtil.getTop(node) - 3), arrow);
      GameLogic.setEnabled(NodeUtil.isAncestor((Block)getGameState().objects[4], node), arrow);
      UiLayout.replaceChild(container, arrow);
      NodeUtil.alignTo(node, arrow);
      UiLayout.releaseChildren(icons);
   }

   /**
    * Tokenizes the text in objects[1] on the separator in objects[0], with ints[0] as the cursor.
    * Separators at the cursor are skipped first: all of them when state is 0, only one otherwise.
    * For example, on "a,,b" with ',' where matchesAt reports separators at 1 and 2, state 0 gives
    * "a" then "b", while a nonzero state gives "a", "" and then "b".
    */
   public static CharBuffer nextToken(Block node) {
      short[] source = ((CharBuffer)node.objects[1]).chars;
      int separatorLength = lengthOfZeroTerminated(((CharBuffer)node.objects[0]).chars);
      int sourceLength = lengthOfZeroTerminated(((CharBuffer)node.objects[1]).chars);
      int pos = node.ints[0] - 1;
      int skipping = 1;
      while(pos < sourceLength) {
         ++pos;
         if(!UiLayout.matchesAt(source, pos, separatorLength, node)) {
            continue;
         }

         if(node.ints[0] != pos || skipping == 0) {
            break;
         }

         if(node.state == 0) {
            skipping = 1;
         } else {
            skipping = 0;
         }

         node.ints[0] = node.ints[0] + separatorLength;
         pos += separatorLength - 1;
      }

      CharBuffer token = new CharBuffer((CharBuffer)node.objects[1], node.ints[0], pos - node.ints[0]);
      // The cursor is left on the separator, so the next call skips it.
      node.ints[0] = pos;
      return token;
   }

   public static void selectTab(int tab, boolean flag, Block node) {
      if(node.state != 0) {
         Block target = (Block)node.objects[0];
         Block source = (Block)node.objects[1];
         int index;
         // Tabs 0 through 2 map to the same table element; any other tab passes index -1. Nothing
         // happens while state is 0.
         switch(tab) {
         case 0:
            index = 0;
            break;
         case 1:
            index = 1;
            break;
         case 2:
            index = 2;
            break;
         default:
            index = -1;
            break;
         }

         GameLogic.propagateTo((Block)UiLayout.takeElement(index, (Block)((Block)source.objects[0]).objects[0]), target);
         GameLogic.setSelected(flag, (Block)node.objects[0]);
         UiLayout.refreshView((Block)node.objects[0]);
      }
   }

   /**
    * Reads a big-endian int whichever way the stream stores it. Type 0 reads from the wrapped
    * stream in objects[1]. Type 105 joins two 16-bit words, masking the low one. Type 62 reads
    * straight from the byte array at cursor ints[1] and moves it on by 4. Other types read four
    * bytes into the scratch buffer in objects[0].
    */
   public static int readInt(Block stream) {
      short type = stream.type;
      if(type != 0) {
         if(type != 105) {
            if(type != 62) {
               byte[] buffer = (byte[])stream.objects[0];
               UiLayout.readBytes(buffer, 0, 4, stream);
               return (buffer[0] & 255) << 24 | (buffer[1] & 255) << 16 | (buffer[2] & 255) << 8 | buffer[3] & 255;
            }

            byte[] data = (byte[])stream.objects[0];
            int pos = stream.ints[1];
            int value = (data[pos] & 255) << 24 | (data[pos + 1] & 255) << 16 | (data[pos + 2] & 255) << 8 | data[pos + 3] & 255;
            stream.ints[1] = stream.ints[1] + 4;
            return value;
         }

         return GameLogic.readWord(stream) << 16 | GameLogic.readWord(stream) & 65535;
      }

      return readInt((Block)stream.objects[1]);
   }

   public static void setActive(boolean active, Block node) {
      // Does nothing unless the active flag changes. Deactivating a shown node first clears its
      // visible flag, dispatching -125 with key 3. The new flag is stored before -126 is
      // dispatched. Focus is moved away last, only when the node is inactive and under the focus
      // root.
      if((active?1:0) != node.shorts[1]) {
         if(!active) {
            if(node.shorts[2] != 0) {
               UiLayout.setVisibleFlag(false, node);
               GameLogic.dispatchCommand(node, -125, 3, node);
            }

            GameLogic.setBoth(false, false, node);
         }

         node.shorts[1] = (short)(active?1:0);
         int value;
         if(active) {
            value = 1;
         } else {
            value = 0;
         }

         GameLogic.dispatchCommand(node, -126, value, node);
         if(node.shorts[1] == 0 && NodeUtil.isAncestor((Block)getGameState().objects[4], node)) {
            UiLayout.moveFocusFrom(node, getGameState());
         }
      }
   }

   public static void updateToggleIcon(Block node) {
      short paused = ((Block)((Block)getGameState().objects[10]).objects[9]).state;
      Block icon = (Block)UiLayout.takeElement(5, (Block)node.objects[6]);
      int iconId = -48;
      // A nonzero state in the Block that setPaused writes selects icon -49; otherwise -48 is
      // used.
      if(paused != 0) {
         iconId = -49;
      }

      UiLayout.setIconId((short)iconId, icon);
      GameLogic.refreshIcons(node);
   }

   public static void bindScrollArrows(Block node) {
      // Runs only when objects[9] exists. It binds table elements 1 and 2 into the two arrow
      // holders, then inserts objects[9] into the node.
      if((Block)node.objects[9] != null) {
         Block down = (Block)UiLayout.takeElement(1, (Block)node.objects[6]);
         ((Block)node.objects[8]).objects[0] = down;
         Block up = (Block)UiLayout.takeElement(2, (Block)node.objects[6]);
         ((Block)node.objects[7]).objects[0] = up;
         UiLayout.replaceChild(node, (Block)node.objects[9]);
      }
   }

   public static void layoutList(Block list, int spacing, int selected) {
      Block viewport = NodeUtil.getNthChild(0, list);
      short width = UiLayout.getLeft(list);
      short rowSize = GameLogic.getRowSize(list);
      int visible = rowSize;
      list.objects[7] = viewport;
      int count = list.ints[1];
      short itemSize = GameLogic.getRowSize(UiLayout.getItem(0, list));
      // When the items overflow the row size, the visible height is rounded down to whole rows.
      // For example, five items of 20 with spacing 4 need 116, which is more than 100, so the
      // pitch is 24 and the visible height is 100 / 24 * 24 = 96. Items are stacked at offsets 0,
      // 24, 48 and so on.
      if(count * itemSize + (count - 1) * spacing > rowSize) {
         int pitch = itemSize + spacing;
         visible = rowSize / pitch * pitch;
      }

      NodeUtil.setSize(width, (short)visible, viewport);
      int offset = 0;

      for(int i = 0; i < count; ++i) {
         Block item = UiLayout.getItem(i, list);
         setScrollState((short)0, (short)offset, item);
         UiLayout.replaceChild(viewport, item);
         offset += itemSize + spacing;
      }

      NodeUtil.refreshPosition(list);
      GameLogic.setFlags(selected, false, list);
   }

   public static void openResource(int index, Block node) {
      int perPage = node.ints[3];
      // Counts the entries on this page when ints[3] gives a page size. For example, a total of 25
      // with 10 per page gives 10 for pages 0 and 1 and 5 for page 2.
      if(perPage > 0) {
         int pages = node.ints[1] / perPage;
         int size;
         if(index < pages) {
            size = perPage;
         } else {
            size = node.ints[1] - pages * perPage;
         }

         node.ints[4] = size;
      }

      node.ints[2] = 0;
      CharBuffer prefix = (CharBuffer)node.objects[1];
      CharBuffer path = NodeUtil.concat(new CharBuffer(index).chars, prefix);
      String name = UiLayout.bufferToString(path, 0, lengthOfZeroTerminated(path.chars));
      // The resource name is built from the index and the prefix in objects[1]. When no such
      // resource exists, objects[2] is set to null rather than keeping an old stream.
      InputStream stream = System.out.getClass().getResourceAsStream(name);
      if(stream == null) {
         node.objects[2] = null;
         return;
      }

      node.objects[2] = stream;
   }

   public static void initSlots(Block node) {
      Block icons = UiLayout.getDefaultNode(229383);
      node.objects[1] = icons;
      Block list = new Block((Block)node.objects[3], 48);
      node.objects[4] = list;
      UiLayout.initList((Block)node.objects[4]);
      // Both holders start as twelve null slots.
      node.objects[7] = new Block[12];

      for(int i = 0; i < ((Block[])node.objects[7]).length; ++i) {
         ((Block[])node.objects[7])[i] = null;
      }

      node.objects[6] = new Block[12];

      for(int i = 0; i < ((Block[])node.objects[6]).length; ++i) {
         ((Block[])node.objects[6])[i] = null;
      }
   }

   /**
    * Maps raw key codes to the internal key numbers used throughout. '0' through '9' (48 to 57)
    * become 7 through 16, '*' becomes 17 and '#' becomes 18. Other codes fall through to
    * Canvas.getGameAction: UP becomes 1, DOWN 2, LEFT 3, RIGHT 4 and FIRE 20. Unmapped actions,
    * and any exception, give 0.
    */
   public static int mapKey(int keyCode, GameCanvas canvas) {
      if(keyCode == 1) {
         return 1;
      }

      if(keyCode == 6) {
         return 2;
      }

      if(keyCode == 2) {
         return 3;
      }

      if(keyCode == 5) {
         return 4;
      }

      if(keyCode == 99999) {
         return 22;
      }

      if(keyCode == -8) {
         return 23;
      }

      if(keyCode == 42) {
         return 17;
      }

      if(keyCode == 35) {
         return 18;
      }

      if(keyCode == -5) {
         return 20;
      }

      if(keyCode == -6) {
         return 26;
      }

      if(keyCode == -7) {
         return 27;
      }

      if(keyCode == 42) {
         return 17;
      }

      if(keyCode == 35) {
         return 18;
      }

      if(keyCode == 48) {
         return 7;
      }

      if(keyCode == 49) {
         return 8;
      }

      if(keyCode == 50) {
         return 9;
      }

      if(keyCode == 51) {
         return 10;
      }

      if(keyCode == 52) {
         return 11;
      }

      if(keyCode == 53) {
         return 12;
      }

      if(keyCode == 54) {
         return 13;
      }

      if(keyCode == 55) {
         return 14;
      }

      if(keyCode == 56) {
         return 15;
      }

      if(keyCode == 57) {
         return 16;
      }

      if(keyCode == -10) {
         return 0;
      }

      if(keyCode == 99999) {
         return 0;
      }

      if(keyCode == 99999) {
         return 0;
      }

      if(keyCode == 99999) {
         return 0;
      }

      if(keyCode == 99999) {
         return 0;
      }

      if(keyCode == 99999) {
         return 0;
      }

      if(keyCode == 0) {
         return 0;
      }

      try {
         switch(((Canvas)canvas).getGameAction(keyCode)) {
         case 1:
            return 1;
         case 2:
            return 3;
         case 5:
            return 4;
         case 6:
            return 2;
         case 8:
            break;
         default:
            return 0;
         }

         return 20;
      } catch (Exception e) {
         return 0;
      }
   }

   private static void applySelection(Block menu) {
      // When the menu's ints[0] is 1, the selection in objects[1] is cleared to -1 before it is
      // transferred into option 1. The option is then flagged through setFlag.
      if(menu.ints[0] == 1) {
         ((Block)menu.objects[1]).ints[0] = -1;
      }

      Block option = UiLayout.getChild(1, (Block)((Block)((Block)getGameState().objects[10]).objects[4]).objects[0]);
      GameLogic.transfer(option, (Block)menu.objects[1]);
      setFlag(true, option);
   }

   public static boolean isGroupComplete(int group, Block node) {
      // Slots 0 to 2 form group 0, slots 3 to 5 group 1 and slots 6 to 7 group 2. A group is
      // incomplete if any of its slots other than the current one, ints[0], has a zero mark. It is
      // also incomplete if the current slot is in it and countFor reports 0 for the active slot.
      for(int i = 0; i < 8; ++i) {
         int groupOf;
         switch(i) {
         case 0:
         case 1:
         case 2:
            groupOf = 0;
            break;
         case 3:
         case 4:
         case 5:
            groupOf = 1;
            break;
         case 6:
         case 7:
            groupOf = 2;
            break;
         default:
            groupOf = -1;
            break;
         }

         if(group == groupOf) {
            int active = NodeUtil.getActiveSlot((Block)((Block)getGameState().objects[10]).objects[11]);
            if(((int[])node.objects[1])[i] == 0 && i != node.ints[0] || i == node.ints[0] && NodeUtil.countFor(active) == 0) {
               return false;
            }
         }
      }

      return true;
   }

   private static short detectLocale(CharBuffer name) {
      // Names shorter than two characters give 1.
      if(lengthOfZeroTerminated(name.chars) < 2) {
         return 1;
      }

      UiLayout.toLowerCase(name);
      byte[] separators = new byte[3];
      separators[0] = 32;
      separators[1] = 95;
      separators[2] = 45;

      // Lowercases the name and removes only the first occurrence of each of space, underscore and
      // hyphen.
      for(int i = 0; i < 3; ++i) {
         short separator = (short)separators[i];
         int length = lengthOfZeroTerminated(name.chars);
         int pos = 0;
         int found;
         while(true) {
            if(pos >= length) {
               found = -1;
               break;
            }

            if(name.chars[pos] == separator) {
               found = pos;
               break;
            }

            ++pos;
         }

         if(found != -1) {
            shiftLeft(found, 1, name);
         }
      }

      if(GameLogic.sameChars(UiLayout.toBuffer("menu"), name)) {
         return 2;
      }

      // After the "menu" check, the name is cut to its first two characters and compared with a
      // series of constant strings. When none match, the result is 1.
      GameLogic.copyInto(GameLogic.substring(0, 2, name), name);
      if(GameLogic.sameChars(UiLayout.toBuffer(""), name)) {
         return 7;
      }

      if(GameLogic.sameChars(UiLayout.toBuffer(""), name)) {
         return 28;
      }

      if(GameLogic.sameChars(UiLayout.toBuffer(""), name)) {
         return 31;
      }

      if(GameLogic.sameChars(UiLayout.toBuffer(""), name)) {
         return 38;
      }

      return 1;
   }

   public static void initTextBox(Block node) {
      initMenuItem(node);
      CharBuffer text = (CharBuffer)UiLayout.takeElement(-1, (Block)node.objects[6]);
      node.objects[11] = text;
      Block icons = UiLayout.getDefaultNode(65538);
      node.objects[10] = icons;
      // The extra icon, element 5 of the icon table, is bound only when shorts[1] is set.
      if(node.shorts[1] != 0) {
         node.objects[12] = (Block)UiLayout.takeElement(5, (Block)((Block)node.objects[10]).objects[0]);
      }
   }

   /**
    * Makes room for count records of three ints. When growing, it adds at least list.ints[0]
    * entries: current 30, needed 33 and step 16 give an array of 46. The first ints[1] old entries
    * are copied, and ints[1] is then set to the requested size, 33 here.
    */
   public static void ensureCapacity(Block list, int count) {
      int capacity = GameLogic.getCapacity(list);
      int needed = count * 3;
      if(capacity <= needed) {
         capacity = needed;
      }

      int newSize = capacity;
      int allocated = capacity;
      int current = GameLogic.getCapacity(list);
      if(current < capacity) {
         if(capacity - current < list.ints[0]) {
            allocated = current + list.ints[0];
         }

         int[] values = new int[allocated];

         for(int i = 0; i < list.ints[1]; ++i) {
            values[i] = ((int[])list.objects[0])[i];
         }

         list.objects[0] = values;
      }

      list.ints[1] = newSize;
   }

   /**
    * Builds and realizes a player from the byte data in objects[0] and the type string in
    * objects[1], holding the lock throughout. Any Throwable closes a partly built player and
    * clears the slot. The result reports whether a player is left.
    */
   public static boolean createPlayer(Block sound) {
      acquireLock();

      try {
         Player player = Manager.createPlayer(new ByteArrayInputStream((byte[])sound.objects[0]), (String)sound.objects[1]);
         sound.objects[2] = player;
         ((Player)sound.objects[2]).realize();
      } catch (Throwable e) {
         if((Player)sound.objects[2] != null) {
            ((Player)sound.objects[2]).close();
         }

         sound.objects[2] = null;
      }

      releaseLock();
      if((Player)sound.objects[2] != null) {
         return true;
      }

      return false;
   }

   public static void applyOption(int option, Block node) {
      Block options = (Block)node.objects[0];
      Block state = getGameState();
      // Option 0 copies child 0 of the options into the game state's objects[15]. Option 1
      // reapplies the menu selection, and other options do nothing.
      switch(option) {
      case 0: {
         Block target = (Block)((Block)state.objects[10]).objects[15];
         GameLogic.transfer(UiLayout.getChild(0, options), target);
         return;
      }
      case 1:
         applySelection((Block)((Block)state.objects[10]).objects[12]);
         break;
      default:
         break;
      }
   }

   /**
    * The list is singly linked: objects[3] is the head, objects[2] the tail and each node's
    * objects[0] its next link. The search finds the predecessor. Removing the tail makes that
    * predecessor the new tail, and removing the head moves the head to the next node.
    */
   public static void unlinkNode(Block node, Block list) {
      Block next = (Block)node.objects[0];
      Block previous = null;

      for(Block cursor = (Block)list.objects[3]; cursor != null && node != cursor; cursor = (Block)cursor.objects[0]) {
         previous = cursor;
      }

      Block before = previous;
      if(next == null) {
         list.objects[2] = previous;
      }

      if(before != null) {
         before.objects[0] = next;
      } else {
         list.objects[3] = next;
      }

      node.objects[0] = null;
      UiLayout.layoutChildren(node);
   }

   public static boolean hasCard(int id, Block board) {
      // Compares each player's saved index with id; there is no match in an empty player list.
      for(int i = 0; i < ((Vector)((Block)board.objects[2]).objects[1]).size(); ++i) {
         if(GameLogic.getSavedIndex((Block)((Vector)((Block)board.objects[2]).objects[1]).elementAt(i)) == id) {
            return true;
         }
      }

      return false;
   }

   public static CharBuffer loadLocalized(int index) {
      // The string table is chosen by the menu Block's resource index, so results follow the
      // active language table.
      Block table = UiLayout.getDefaultNode(UiLayout.getResourceId(NodeUtil.getResourceIndex((Block)((Block)getGameState().objects[10]).objects[12])));
      CharBuffer text = (CharBuffer)UiLayout.takeElement(index, (Block)table.objects[0]);
      UiLayout.releaseChildren(table);
      return text;
   }

   public static void setFocus(boolean focused, boolean notify, boolean forward, Block node) {
      // Works only on active nodes, where shorts[1] is nonzero. -127 is dispatched only when the
      // focus flag changes. -124 is sent on every focused call with notify set, even when already
      // focused.
      if(node.shorts[1] != 0) {
         if((focused?1:0) != node.shorts[3]) {
            node.shorts[3] = (short)(focused?1:0);
            int value;
            if(focused) {
               value = 1;
            } else {
               value = 0;
            }

            GameLogic.dispatchCommand(node, -127, value, node);
         }

         if(focused && notify) {
            int value;
            if(forward) {
               value = 1;
            } else {
               value = 0;
            }

            GameLogic.dispatchCommand(node, -124, value, node);
         }
      }
   }

   // Reads a value stored in up to three bytes, the low bit of each byte flagging a continuation.
   public static short readPackedShort(Block stream) {
      byte first = UiLayout.readByte(stream);
      // For example, bytes 0x05 and 0x08 give 2, then 514, and the clear low bit of the second
      // byte ends the read. A single byte keeps its sign, so 0xFE gives -1.
      int value = first >> 1;
      if((first & 1) != 0) {
         byte second = UiLayout.readByte(stream);
         value = second << 6 & ~0x7f | value & 0x7f;
         if((second & 1) != 0) {
            value = UiLayout.readByte(stream) << 13 & ~0x3fff | value & 0x3fff;
         }
      }

      return (short)value;
   }

   public static void refreshLabel(Block node) {
      Block owner = NodeUtil.findOwner((Block)((Block)getGameState().objects[10]).objects[11]);
      CharBuffer text = new CharBuffer(NodeUtil.getName(owner));
      // The owner's id is appended to its name only when flag [1] of the owner's int array is 1.
      if(((int[])owner.objects[0])[1] == 1) {
         NodeUtil.appendNumber(text, GameLogic.getIdValue(owner));
      }

      Block label = (Block)node.objects[0];
      UiLayout.setItemText(text, 1, GameLogic.getIdValue(owner), label);
      updateSoftKeys(node);
   }

   public static void queueChild(Block child, Block parent) {
      // Acts only while the parent's state is 0. An idle parent inserts the child before
      // objects[0]. A busy parent keeps it in objects[2], replacing any child already waiting
      // there.
      if(parent.state == 0) {
         if(!UiLayout.isBusy(parent)) {
            NodeUtil.insertBefore(child, (Block)parent.objects[0], parent);
            return;
         }

         if((Block)parent.objects[2] != null) {
            parent.objects[2] = child;
            return;
         }

         parent.objects[2] = child;
      }
   }

   /**
    * Mirrors readInt. Type 105 writes two 16-bit halves, high first. Other streams write four
    * big-endian bytes through the scratch buffer in objects[1].
    */
   public static void writeInt(int value, Block stream) {
      if(stream.type != 105) {
         byte[] buffer = (byte[])stream.objects[1];
         buffer[0] = (byte)(255 & value >> 24);
         buffer[1] = (byte)(255 & value >> 16);
         buffer[2] = (byte)(255 & value >> 8);
         buffer[3] = (byte)(255 & value);
         NodeUtil.writeBytes(buffer, 4, stream);
         return;
      }

      writeShort((short)(value >> 16), stream);
      writeShort((short)(value & 65535), stream);
   }

   public static void reloadResources(int id, Block node) {
      // A type-5 node stops all playback and then applies the same call to objects[1]. Other nodes
      // release their old resources, and id 103 leaves them without new ones.
      if(node.type != 5) {
         if((Block)node.objects[0] != null) {
            UiLayout.releaseChildren((Block)node.objects[0]);
            node.objects[0] = null;
         }

         if(id != 103) {
            Block resources = UiLayout.getDefaultNode(98307);
            node.objects[0] = resources;
         }
         return;
      }

      GameLogic.stopAll(node);
      reloadResources(id, (Block)node.objects[1]);
   }

   public static void appendNode(Block node, Block list) {
      // objects[0] holds the first node and objects[1] the last. Each appended node's objects[4]
      // points back to the previous last node, and ints[0] counts the nodes.
      if((Block)list.objects[0] == null) {
         list.objects[0] = node;
         list.objects[1] = node;
      } else {
         node.objects[4] = (Block)list.objects[1];
         list.objects[1] = node;
      }

      list.ints[0] = list.ints[0] + 1;
   }

   private static void readHeader(Block stream, Block node) {
      GameLogic.readHeader(stream, node);
      Block style = (Block)NodeUtil.readObject((byte)-20, true, false, stream);
      node.objects[2] = style;
      // Bit 0 of the flag byte goes to width and bit 1 to flags. For example, 3 sets both to 1.
      byte bits = UiLayout.readByte(stream);
      int first;
      if((bits & 1) != 0) {
         first = 1;
      } else {
         first = 0;
      }

      node.width = (short)first;
      int second;
      if((bits & 2) != 0) {
         second = 1;
      } else {
         second = 0;
      }

      node.flags = (short)second;
   }

   public static void setPaused(boolean paused, Block node) {
      Block pause = (Block)((Block)getGameState().objects[10]).objects[9];
      pause.state = (short)(paused?1:0);
      // Unpausing also stops the player held in the pause Block's objects[0].
      if(!paused) {
         UiLayout.stopPlayer((Block)pause.objects[0]);
      }
   }

   public static boolean routeKey(int key, Block node) {
      int handled = 0;
      // Only an enabled, open node passes the key on, first to child 10 and then to child 11.
      if(GameLogic.isEnabled(node) && UiLayout.isOpen(node)) {
         if(!UiLayout.isSelected(key, (Block)node.objects[10]) && !UiLayout.isSelected(key, (Block)node.objects[11])) {
            handled = 0;
         } else {
            handled = 1;
         }
      }

      if(handled == 0) {
         return false;
      }

      return true;
   }

   public static void releaseResources(Block node) {
      // Acts only when the node has a resource index. It then releases the resources held in
      // objects[0] of the root that findRoot reaches from the game state.
      if(NodeUtil.getResourceIndex(node) != -1) {
         Block root = findRoot(getGameState());
         if((Block)root.objects[0] != null) {
            UiLayout.releaseChildren((Block)root.objects[0]);
            root.objects[0] = null;
         }
      }
   }

   public static short getContentWidth(Block node) {
      // Type 77 measures objects[2]; every other type measures objects[9].
      if(node.type != 77) {
         return UiLayout.getLeft((Block)node.objects[9]);
      }

      return (short)(UiLayout.getLeft((Block)node.objects[2]) - 0);
   }
}
