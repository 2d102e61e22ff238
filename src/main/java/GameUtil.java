/*
 * Provides the static helpers for a MIDP game's UI and game logic. They all work on GameObject
 * nodes whose slots, ints and flags arrays mean different things for each target kind, so most
 * methods switch on that kind. A screen is set up in two passes: createResources builds child
 * nodes and loads resource tables through getChildOfMenu, then bindResources copies table entries
 * into slots through getElement. Layout, drawing and key handling walk the same trees, and
 * handleGameState runs the game flow as a state machine kept in stream.ints[0]. Lower-level
 * helpers handle zero-terminated short text, big-endian stream reads, segmented resource reads and
 * the MIDP record store.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Holds only static members and keeps no fields of its own; shared state is reached through
 * GameCore.getCurrent(), whose slots[10] node carries the registries used below (slots[6]
 * resources, slots[11] progress, slots[12] level root, slots[4] menu).
 */
public final class GameUtil
{

  /**
   * Does nothing when node.slots[2] is null, and nothing for any i other than 14 or 16. With 14 it
   * refreshes widget state for every entry in the vector at slots[2].slots[1]; with 16 it sets
   * mode 1 on each of those entries.
   */
  public static void updateChildren(int i, GameObject node)
  {
    if((GameObject)node.slots[2] == null)
      return;
    if(i == 14)
    {
      Vector vector = (Vector)((GameObject)node.slots[2]).slots[1];
      for(int i1 = 0; i1 < vector.size(); i1++)
      {
        GameObject widget = (GameObject)vector.elementAt(i1);
        // Entries of kind 6 get no widget lookup or state update, but their own child entries are
        // still visited by the inner loop below.
        int kind = getKind(widget);
        if(kind != 6)
        {
          GameObject child = LayoutEngine.findWidget(kind, (GameObject)node.slots[2]);
          // Passes the found widget's kind and the fourth value of its int[] in slots[0] to the
          // state update.
          LayoutEngine.updateWidgetState(getKind(child), ((int[])child.slots[0])[3]);
        }
        // getText is called here only for its side effect: for nodes with a nonzero mode it calls
        // LayoutEngine.updateWidgetState. The returned text is discarded.
        Vector vector1 = (Vector)widget.slots[2];
        for(int i2 = 0; i2 < vector1.size(); i2++)
          if(((GameObject)vector1.elementAt(i2)).mode != 0)
            getText((GameObject)vector1.elementAt(i2));

      }

      return;
    }
    if(i == 16)
    {
      Vector vector = (Vector)((GameObject)node.slots[2]).slots[1];
      for(int j = 0; j < vector.size(); j++)
        ((GameObject)vector.elementAt(j)).mode = 1;

    }
  }

  /**
   * Draws len glyphs of ch from index pos, starting at (startX, startY). style.slots[1] holds the
   * font state and style.slots[0] the drawing engine. len 0 draws nothing, and a negative len
   * means "up to the zero terminator". Characters are turned into glyph codes by Engine.loadGlyph,
   * which is told whether each one is the last. Codes of 0 and region ids of 0xffff are skipped.
   * drawGlyph returns the x for the next glyph, and its "first" argument stays true until
   * something is actually drawn.
   */
  public static void layoutText(GameObject parent, CharText ch, short startX, short startY,
      int pos, int len, GameObject style)
  {
    GameObject state = (GameObject)style.slots[1];
    GameObject engine = (GameObject)style.slots[0];
    short x = startX;
    int j1 = len;
    if(len == 0)
      return;
    if(len < 0)
      j1 = lengthOf(ch.chars) - pos;
    int next = pos;
    boolean first = true;
    // A first state byte above 3 selects the kerning path, which keeps a one-glyph lookahead so
    // each drawn glyph can be kerned against the next one.
    if(((byte[])state.slots[0])[0] > 3)
    {
      int pos2 = pos + 1;
      short chars = ch.chars[pos];
      short char2 = Engine.loadGlyph(chars, j1 == 1, state);
      // Trace for j1 = 3: char2 already holds glyph pos. The first pass loads pos+1 and draws pos.
      // The second pass loads pos+2 with the last flag set and draws pos+1. The glyph left in
      // char2 is drawn after the loop.
      for(; j1 > 1; j1--)
      {
        short char1 = char2;
        int index = pos2;
        pos2++;
        chars = ch.chars[index];
        short glyph = Engine.loadGlyph(chars, j1 == 2, state);
        char2 = glyph;
        if(char1 != 0)
        {
          int l2 = GameCore.getRegionId(char1, state);
          if(l2 != 0xffff)
          {
            x = Engine.drawGlyph(engine, parent, l2, x, startY, first, state);
            first = false;
            // kerning adjustment for the character pair
            int i3 = binarySearch(char1, glyph, state);
            if(i3 != -1)
              x += ((int[][])state.slots[1])[i3][1];
          }
        }
      }

      // Draws the final lookahead glyph, which the loop never reaches because it stops once j1
      // falls to 1.
      if(char2 != 0)
      {
        int i2 = GameCore.getRegionId(char2, state);
        if(i2 != 0xffff)
        {
          Engine.drawGlyph(engine, parent, i2, x, startY, first, state);
          return;
        }
      }
    } else
    {
      // Plain path: one glyph per pass, with the last flag set only when j1 is 1. The do-while
      // needs j1 to be at least 1 on entry.
      do
      {
        int pos1 = next;
        next++;
        short chars = ch.chars[pos1];
        short char0 = Engine.loadGlyph(chars, j1 == 1, state);
        if(char0 != 0)
        {
          int j2 = GameCore.getRegionId(char0, state);
          if(j2 != 0xffff)
          {
            x = Engine.drawGlyph(engine, parent, j2, x, startY, first, state);
            first = false;
          }
        }
      } while(--j1 != 0);
    }
  }

  /**
   * Fills the fixed slots of a grid-like node from its element table (target.slots[1].slots[0]).
   * Entry 0 goes to slots[2], entry 1 to slots[9] (made visible), entry 2 to slots[10], and
   * entries 22 to 33 go to the twelve cells of the existing slots[8] array. Then slots[4] is
   * bound.
   */
  private static void initLayout(GameObject target)
  {
    target.slots[2] = (GameObject)getElement(0, (GameObject)((GameObject)target.slots[1]).slots[0]);
    target.slots[9] = (GameObject)getElement(1, (GameObject)((GameObject)target.slots[1]).slots[0]);
    LayoutEngine.setFlagOn(true, (GameObject)target.slots[9]);
    target.slots[10] = (GameObject)getElement(2, (GameObject)((GameObject)target.slots[1]).slots[0]);
    for(int i = 0; i < 12; i++)
      ((GameObject[])target.slots[8])[i] = (GameObject)getElement(22 + i, (GameObject)((GameObject)target.slots[1]).slots[0]);

    bindResources((GameObject)target.slots[4]);
  }

  /**
   * Reads a widget template in a fixed serialized order. The order must match the writer exactly,
   * since each read consumes the stream.
   */
  private static void loadWidget(GameObject stream, GameObject template)
  {
    Engine.readBase(stream, template);
    template.slots[5] = (GameObject)Engine.readObject((byte)97, true, false, stream);
    template.slots[6] = (GameObject)Engine.readObject((byte)97, true, false, stream);
    template.slots[7] = (GameObject)Engine.readObject((byte)68, true, false, stream);
    template.flags[1] = (short)(Engine.readBoolean(stream) ? 1 : 0);
    template.flags[2] = (short)(Engine.readBoolean(stream) ? 1 : 0);
    // ints[1] is the number of widgets actually stored and ints[0] the array capacity. The array
    // is sized by ints[0] and filled for ints[1] entries, so ints[1] must not exceed ints[0].
    template.ints[1] = Engine.readInt(stream);
    template.ints[0] = Engine.readInt(stream);
    template.slots[4] = new GameObject[template.ints[0]];
    for(int i = 0; i < template.ints[1]; i++)
    {
      GameObject widget = (GameObject)Engine.readObject((byte)-58, true, false, stream);
      ((GameObject[])template.slots[4])[i] = widget;
    }

    Engine.finishLayout(template);
  }

  /**
   * Attaches element 8 of a loaded resource table next to widget. It is placed 9 pixels left of
   * the widget's right edge and 2 above its absolute y, then shown only if the widget lies inside
   * the current screen's slots[4]. Finally the table is handed back to cloneWithDeps, which
   * decrements its counter.
   */
  public static void refreshLayout(GameObject widget)
  {
    GameObject resources = getChildOfMenu(65538);
    GameObject globals = (GameObject)resources.slots[0];
    GameObject container = (GameObject)widget.slots[1];
    GameObject root;
    // Climbs the slots[1] parent chain until a node whose pos byte is -12. root ends up null if
    // the chain runs out first.
    do
    {
      if((byte)container.pos == -12)
      {
        root = container;
        break;
      }
      container = (GameObject)container.slots[1];
      if(container == null)
      {
        root = null;
        break;
      }
    } while(true);
    GameObject root1 = (GameObject)getElement(8, globals);
    // Example: a widget at x 40 with width 30 puts the item at x 61, 9 pixels in from its right
    // edge.
    updateOffset((short)(getX(widget) + LayoutEngine.getWidth(widget) - 9), (short)(GameCore.getAbsoluteY(widget) - 2), root1);
    LayoutEngine.setFlagOn(LayoutEngine.contains((GameObject)GameCore.getCurrent().slots[4], widget), root1);
    LayoutEngine.addChild(root, root1);
    LayoutEngine.setAnchor(widget, root1);
    cloneWithDeps(resources);
  }

  /**
   * Dispatches on the kind of the node passed in. Kinds 78, 24, 77, 50 and 105 reset the level
   * root and refresh the save buffer, and 54 and 142 reset the menu selection to 0. Kind 21 first
   * sends command 6 to its slots[16] when one is set, then does the same reset. Other kinds are
   * ignored.
   */
  public static void handleKey(GameObject stream)
  {
    short kind = stream.target;
    if(kind == 78 || kind == 24 || kind == 77 || kind == 50 || kind == 105)
    {
      GameObject gameRoot = (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[12];
      LayoutEngine.reset(gameRoot);
      updateMenuTitle(gameRoot);
      return;
    }
    if(kind == 54 || kind == 142)
    {
      Engine.setFirst(0, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[4]);
      return;
    }
    if(kind == 21)
    {
      if((GameObject)stream.slots[16] != null)
        GameCore.sendCommand(6, (GameObject)stream.slots[16]);
      GameObject gameRoot1 = (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[12];
      LayoutEngine.reset(gameRoot1);
      updateMenuTitle(gameRoot1);
    }
  }

  /**
   * Removes entry i from the list in slots[4]: it hides it, shifts every later entry down one
   * place and restacks them. The removed entry's height is used as the row height for all rows.
   */
  public static void removeItem(GameObject target, int i)
  {
    LayoutEngine.setFlagOn(false, ((GameObject[])target.slots[4])[i]);
    int count = target.ints[1];
    short height = getHeight(((GameObject[])target.slots[4])[i]);
    // Example: with 4 entries and i = 1, entries 2 and 3 move into places 1 and 2 at y = height
    // and y = 2 * height, and the count drops to 3.
    for(; i < count - 1; i++)
    {
      LayoutEngine.setItemAt(i, ((GameObject[])target.slots[4])[i + 1], target);
      updateOffset((short)0, (short)(i * height), ((GameObject[])target.slots[4])[i]);
    }

    target.ints[1] = count - 1;
    // Scroll state and scroll buttons must be recomputed after the count changes, because
    // updateScrollBars scans up to ints[1].
    updateScrollState(target);
    updateScrollBars(target);
  }

  /**
   * Decrements the counter in template.ints[1]. At zero it releases the data buffer in slots[0]
   * (only when owned or editable), clears it and resets height to 31 and mode to 0. Either way it
   * then recurses into every dependent listed by Engine.collectDependents for the template's
   * dependency mask. getString and refreshLayout call it right after taking what they need from a
   * table loaded by getChildOfMenu.
   */
  public static void cloneWithDeps(GameObject template)
  {
    GameObject globals = (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[6];
    // Read before the counter and mode are changed, so dependents are collected with the
    // template's original height, or its mode for kind 126.
    short navMode = getHeightOrMode(template);
    template.ints[1] = template.ints[1] - 1;
    int remaining = template.ints[1];
    int deps = LayoutEngine.getDependencyMask(template);
    if(remaining == 0)
    {
      GameObject buffer = (GameObject)template.slots[0];
      if(buffer != null)
      {
        if(Engine.isOwned(buffer) || isEditable(buffer))
          Engine.release(buffer);
        template.slots[0] = null;
      }
      template.ints[1] = 0;
      template.height = 31;
      template.mode = 0;
    }
    // Room for at most 15 dependents; collectDependents returns how many it wrote, and each id is
    // resolved through lookupById in the same registry getChildOfMenu loads from.
    int ai[] = new int[15];
    int key = Engine.collectDependents(deps, ai, navMode, globals);
    for(int k = 0; k < key; k++)
      cloneWithDeps(lookupById(ai[k], globals));

  }

  /**
   * Does nothing while gameRoot.mode is 0. Otherwise it points the widget in slots[0] at one of
   * the first three elements of the parent's table, sets its selected flag and releases its focus.
   */
  public static void setFocus(int i, boolean flag, GameObject gameRoot)
  {
    if(gameRoot.mode == 0)
      return;
    GameObject widget = (GameObject)gameRoot.slots[0];
    GameObject parent = (GameObject)gameRoot.slots[1];
    int index;
    switch(i)
    {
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
      // getElement treats -1 as "next in sequence", so any i outside 0 to 2 takes the table's
      // cursor element and advances the cursor.
      index = -1;
      break;
    }
    GameCore.setTargetNode((GameObject)getElement(index, (GameObject)((GameObject)parent.slots[0]).slots[0]), widget);
    GameCore.setSelected(flag, (GameObject)gameRoot.slots[0]);
    Engine.releaseFocus((GameObject)gameRoot.slots[0]);
  }

  /**
   * Kinds 16, 109, 119, 153 and 176 are restarted and laid out, and kind 153 first dispatches its
   * nested node in slots[5]. Kind 130 refreshes its text and shows its fixed parts. Any other kind
   * gets button setup when ints[2] is 2, then the engine's default event.
   */
  public static void dispatchEvent(GameObject template)
  {
    switch(template.target)
    {
    case 16:
    case 109:
    case 119:
    case 153:
    case 176:
      if(template.target == 153)
        GameUtil.dispatchEvent((GameObject)template.slots[5]);
      GameCore.restartAndLayout(template);
      break;

    case 130:
      GameCore.updateText(template);
      LayoutEngine.setFlagOn(true, (GameObject)template.slots[9]);
      LayoutEngine.setFlagOn(true, (GameObject)template.slots[17]);
      GameObject progress = (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11];
      // slots[15] is shown only when the progress node reports item ints[0] as unlocked.
      LayoutEngine.setFlagOn(LayoutEngine.isUnlocked(template.ints[0], progress), (GameObject)template.slots[15]);
      break;

    default:
      if(template.ints[2] == 2)
        GameCore.setupButtons(3, (GameObject)template.slots[11]);
      Engine.defaultEvent(template);
      break;
    }
  }

  /**
   * Inserts item at position i: it makes item visible, raises the count, shifts entries i to
   * count-1 up one place from the top down, and restacks them using item's height as the row
   * height. slots[4] must have room for count + 1 entries.
   */
  public static void insertItem(GameObject obj, GameObject item, int i)
  {
    LayoutEngine.setFlagOn(true, item);
    int count = obj.ints[1];
    obj.ints[1] = count + 1;
    short height = getHeight(item);
    // Walking downward from count means each move reads a cell before it is overwritten. Example:
    // count 2 and i 0 moves entry 1 to place 2 (y = 2h), then entry 0 to place 1 (y = h); item
    // goes to place 0 at y 0.
    for(int j = count; j > i; j--)
    {
      LayoutEngine.setItemAt(j, ((GameObject[])obj.slots[4])[j - 1], obj);
      updateOffset((short)0, (short)(j * height), ((GameObject[])obj.slots[4])[j]);
    }

    LayoutEngine.setItemAt(i, item, obj);
    updateOffset((short)0, (short)(i * height), item);
    updateScrollState(obj);
    updateScrollBars(obj);
  }

  /**
   * Picks frame i from the parts table of the level node in slots[3] and resizes gameroot to it;
   * nothing happens when slots[3] is null. The table is a short array with 8 values per frame, so
   * the frame count is length >> 3, and i wraps by modulo. i must not be negative, because Java's
   * % keeps the sign.
   */
  public static void selectIndex(int i, GameObject gameroot)
  {
    GameObject level = (GameObject)gameroot.slots[3];
    if(level != null)
    {
      int index = i % (((short[])level.slots[1]).length >> 3);
      gameroot.ints[0] = index;
      // Values 6 and 7 of a frame are its width and height. Example: a 32-value table holds 4
      // frames, so i = 5 gives frame 1 with width at index 14 and height at 15.
      short w = ((short[])level.slots[1])[(index << 3) + 6];
      short h = ((short[])level.slots[1])[(index << 3) + 7];
      // A nonzero level or pos keeps the node's own current width or height instead of the
      // frame's.
      if(gameroot.level != 0)
        w = LayoutEngine.getWidth(gameroot);
      if(gameroot.pos != 0)
        h = getHeight(gameroot);
      GameCore.setBoundsAndRepaint(w, h, gameroot);
    }
  }

  /**
   * Shows the text for the item number in slots[5].ints[0] (text id 76 plus that number). If the
   * progress node has no such item, the node's own text 9 is used instead.
   */
  public static void updateImage(GameObject obj)
  {
    CharText ch = Engine.loadText(76 + ((GameObject)obj.slots[5]).ints[0]);
    GameObject globals = (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11];
    if(!hasItem(((GameObject)obj.slots[5]).ints[0], globals))
      ch = Engine.loadTextFor(9, obj);
    GameCore.layoutLines(ch, (GameObject)obj.slots[3]);
  }

  /**
   * Reads exactly length bytes into buf from a resource split into segments. file.ints[0] is the
   * segment number, ints[4] the segment length, ints[2] the position within the segment, and
   * slots[2] the open InputStream. It returns length on success; a short read ends in an
   * IOException rethrown as a RuntimeException.
   */
  public static int readFully(byte buf[], int offset, int length, GameObject file)
  {
    int remaining = length;
    int end = offset + length;
    do
    {
      int available = file.ints[4] - file.ints[2];
      if(available <= 0)
      {
        // current segment exhausted: continue with the next one
        Engine.closeSegment(file);
        file.ints[0] = file.ints[0] + 1;
        GameCore.openResource(file.ints[0], file);
        // After opening the next segment, the whole new segment length counts as available.
        available = file.ints[4];
      }
      int bytesToRead = available;
      if(remaining < available)
        bytesToRead = remaining;
      try
      {
        int bytesRead = 0;
        // InputStream.read may return fewer bytes than asked, so it loops. The write offset end -
        // remaining + bytesRead equals offset plus the bytes already copied. Example: offset 10,
        // length 100 and remaining 60 writes this chunk starting at 50.
        do
          bytesRead += ((InputStream)file.slots[2]).read(buf, end - remaining + bytesRead, bytesToRead - bytesRead);
        while(bytesRead != bytesToRead && bytesRead >= 0);
        if(bytesRead != bytesToRead)
          throw new IOException();
      } catch(Exception e) {
        throw new RuntimeException(e.toString());
      }
      // The segment position advances by the chunk size, which is what makes the next pass see
      // less available data and eventually switch segments.
      file.ints[2] = file.ints[2] + bytesToRead;
      remaining -= bytesToRead;
    } while(remaining > 0);
    return length;
  }

  /**
   * Stacks the template's list entries vertically inside its first component. Each entry is placed
   * at a multiple of item height plus gap, using entry 0's height for every row. The container is
   * sized to the template width, and its height is cut down to whole rows when the rows would
   * overflow. Then it scrolls so selectedIndex is shown. The list must hold at least one entry,
   * because entry 0 is read for the row height.
   */
  public static void layoutGrid(GameObject template, int gap, int selectedIndex)
  {
    GameObject globals = LayoutEngine.getComponent(0, template);
    short width = LayoutEngine.getWidth(template);
    short height = getHeight(template);
    int contentHeight = height;
    template.slots[7] = globals;
    int count = template.ints[1];
    short itemHeight = getHeight(LayoutEngine.getItem(0, template));
    // Example: height 110, item height 20, gap 5 and 5 entries need 120. That overflows, so
    // rowHeight is 25 and contentHeight is 110 / 25 * 25 = 100, which shows four full rows.
    if(count * itemHeight + (count - 1) * gap > height)
    {
      int rowHeight = itemHeight + gap;
      contentHeight = (height / rowHeight) * rowHeight;
    }
    GameCore.setBoundsAndRepaint(width, (short)contentHeight, globals);
    int offset = 0;
    for(int i = 0; i < count; i++)
    {
      GameObject entry = LayoutEngine.getItem(i, template);
      updateOffset((short)0, (short)offset, entry);
      LayoutEngine.addChild(globals, entry);
      offset += itemHeight + gap;
    }

    Engine.finishLayout(template);
    setVisibleRange(selectedIndex, false, template);
  }

  /**
   * Takes the third entry of the menu node's list, the same buffer handleGameState later tests
   * with isActive and reads through loadState. It binds that buffer to the progress node, marks it
   * packed and stores its measured size in ints[1].
   */
  private static void updateMenuTitle(GameObject gameroot)
  {
    GameObject buffer = getChildAt(2, (GameObject)((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[4]).slots[0]);
    LayoutEngine.bindTo(buffer, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
    LayoutEngine.setPacked(true, buffer);
    int size = LayoutEngine.measureSize(buffer);
    buffer.ints[1] = size;
  }

  /**
   * Draws frame i of the parts table in obj.slots[1] (8 shorts per frame) from the image in
   * obj.slots[0]. Values 0 to 3 are the source rectangle, 4 and 5 an offset added to (x, y), and 6
   * and 7 the frame size. When either flag is set, GameCore.drawArea is used instead and also
   * receives the bounds x, y, width and height.
   */
  public static void drawPart(int i, GameObject gameroot, short x, short y, short width, short height, boolean flag,
      boolean flag1, GameObject obj)
  {
    int j = i << 3;
    short parts[] = (short[])obj.slots[1];
    short k = (short)(x + parts[j + 4]);
    short l = (short)(y + parts[j + 5]);
    if(!flag && !flag1)
    {
      Engine.drawArea((GameObject)obj.slots[0], k, l, parts[j + 0], parts[j + 1], parts[j + 2], parts[j + 3], gameroot);
      return;
    }
    GameCore.drawArea((GameObject)obj.slots[0], parts[j + 6], parts[j + 7], (short)(k - x), (short)(l - y), parts[j + 0], parts[j + 1],
        parts[j + 2], parts[j + 3], x, y, width, height, gameroot);
  }

  /**
   * Maps a raw MIDP key code to a small game key number, returning 0 for anything unrecognized.
   * The direction numbers 1 to 4 and fire 20 come from getGameAction for codes not matched
   * explicitly.
   */
  public static int toKeyCode(int j, scratch canvas)
  {
    // Codes equal to the Canvas game-action constants UP (1), DOWN (6), LEFT (2) and RIGHT (5) map
    // straight to 1 to 4, matching the getGameAction results below.
    if(j == 1)
      return 1;
    if(j == 6)
      return 2;
    if(j == 2)
      return 3;
    if(j == 5)
      return 4;
    if(j == -11)
      return 22;
    if(j == -8)
      return 23;
    // Canvas.KEY_STAR (42) and KEY_POUND (35) become 17 and 18.
    if(j == 42)
      return 17;
    if(j == 35)
      return 18;
    if(j == -5)
      return 20;
    if(j == -6)
      return 26;
    if(j == -7)
      return 27;
    if(j == 42)
      return 17;
    if(j == 35)
      return 18;
    // Canvas.KEY_NUM0 to KEY_NUM9 (48 to 57) map in order to 7 to 16.
    if(j == 48)
      return 7;
    if(j == 49)
      return 8;
    if(j == 50)
      return 9;
    if(j == 51)
      return 10;
    if(j == 52)
      return 11;
    if(j == 53)
      return 12;
    if(j == 54)
      return 13;
    if(j == 55)
      return 14;
    if(j == 56)
      return 15;
    if(j == 57)
      return 16;
    if(j == 0x1869f)
      return 0;
    if(j == 0x1869f)
      return 0;
    if(j == 0x1869f)
      return 0;
    if(j == 0x1869f)
      return 0;
    if(j == 0x1869f)
      return 0;
    if(j == 0x1869f)
      return 0;
    // Code 0 returns 0 before getGameAction is asked.
    if(j == 0)
      return 0;
    try
    {
      // getGameAction throws for codes the device does not define; the catch turns that into 0.
      // FIRE (8) becomes 20.
      switch(((Canvas)canvas).getGameAction(j))
      {
      case 1:
        return 1;

      case 6:
        return 2;

      case 2:
        return 3;

      case 5:
        return 4;

      case 8:
        return 20;
      }
      return 0;
    }
    catch(Exception _ex)
    {
      return 0;
    }
  }

  /**
   * Returns the display text for a node. Kinds other than 25 look up string ints[1], and also
   * update widget state when their mode is set. Kind 25 markers keep an int array in slots[0]:
   * value 1 picks which id is used, value 2 when it is 0 and value 3 otherwise. Example: {k, 0, a,
   * b} returns string a; {k, 1, a, b} returns string b and updates state k with b.
   */
  public static CharText getText(GameObject template)
  {
    if(template.target != 25)
    {
      CharText chars = getString(template.ints[1]);
      if(template.mode != 0)
        LayoutEngine.updateWidgetState(-1, template.ints[1]);
      return chars;
    }
    int id;
    if(((int[])template.slots[0])[1] == 0)
      id = ((int[])template.slots[0])[2];
    else
      id = ((int[])template.slots[0])[3];
    if(((int[])template.slots[0])[1] == 1)
      LayoutEngine.updateWidgetState(((int[])template.slots[0])[0], id);
    return getString(id);
  }

  /**
   * Element i of the node's table is enabled or disabled, while element j is both shown or hidden
   * and enabled or disabled by the same flag.
   */
  public static void setSoftKey(int i, int j, boolean flag, GameObject target)
  {
    Engine.setEnabled(flag, (GameObject)getElement(i, (GameObject)((GameObject)target.slots[1]).slots[0]));
    GameObject key = (GameObject)getElement(j, (GameObject)((GameObject)target.slots[1]).slots[0]);
    LayoutEngine.setFlagOn(flag, key);
    Engine.setEnabled(flag, key);
  }

  /**
   * Shows the two end markers of a scrollable strip. slots[10] is shown unless mode is 0, and
   * slots[11] unless mode equals the width of slots[8] minus the width of slots[2]. Example:
   * widths 200 and 120 hide slots[11] when mode is 80. Both markers are relaid out before their
   * visibility changes.
   */
  public static void updateEnabled(boolean flag, GameObject gameRoot)
  {
    boolean byte0 = flag && gameRoot.mode != 0;
    relayout((GameObject)gameRoot.slots[10]);
    LayoutEngine.setFlagOn(byte0, (GameObject)gameRoot.slots[10]);
    byte0 = flag && gameRoot.mode != (short)(LayoutEngine.getWidth((GameObject)gameRoot.slots[8]) - LayoutEngine.getWidth((GameObject)gameRoot.slots[2]));
    relayout((GameObject)gameRoot.slots[11]);
    LayoutEngine.setFlagOn(byte0, (GameObject)gameRoot.slots[11]);
  }

  /**
   * Picks one of four frames for the third component of menu entry 5. The base frame is 1, or 0
   * when that entry's soft key is -48. Two is added when the entry lies inside the current
   * screen's slots[4], giving frames 0 to 3.
   */
  public static void updateCursor(GameObject target)
  {
    GameObject container = (GameObject)getElement(5, (GameObject)target.slots[6]);
    GameObject widget = LayoutEngine.getComponent(2, container);
    boolean pressed = Engine.getSoftKey(container) == -48;
    int flags = 1;
    if(pressed)
      flags = 0;
    if(LayoutEngine.contains((GameObject)GameCore.getCurrent().slots[4], container))
      flags += 2;
    selectIndex(flags, widget);
  }

  /**
   * Rebuilds the children of the node and of the option chosen by ints[5] in the list slots[13],
   * scrolls that list so the option is visible, then shows the list and slots[14].
   */
  public static void updateOptions(GameObject target)
  {
    replaceChildren(target, GameCore.getCurrent());
    replaceChildren(LayoutEngine.getItem(target.ints[5], (GameObject)target.slots[13]), GameCore.getCurrent());
    setVisibleRange(target.ints[5], true, (GameObject)target.slots[13]);
    LayoutEngine.setFlagOn(true, (GameObject)target.slots[13]);
    LayoutEngine.setFlagOn(true, (GameObject)target.slots[14]);
  }

  /**
   * Moves a node by (dx, dy). Kinds 11 and 134 keep their position in pos and offset. Other kinds
   * keep it in offset and flags[0], and need GameCore.updateLayout afterward.
   */
  public static void moveBy(short dx, short dy, GameObject target)
  {
    switch(target.target)
    {
    case 11:
    case 134:
      target.pos += dx;
      target.offset += dy;
      break;

    default:
      target.offset += dx;
      target.flags[0] = (short)(target.flags[0] + dy);
      GameCore.updateLayout(target);
      break;
    }
  }

  /**
   * Recursively refreshes a node's layout. Containers of kinds 107 and 167 forward to their
   * content in slots[2], kind 45 refreshes three parts and then its buttons, and every other node
   * is moved with its parent and updated.
   */
  public static void relayout(GameObject target)
  {
    switch(target.target)
    {
    default:
      LayoutEngine.relocateAll(target, (GameObject)target.slots[1]);
      GameCore.updateLayout(target);
      break;

    case 107:
    case 167:
      relayout((GameObject)target.slots[2]);
      break;

    case 45:
      relayout((GameObject)target.slots[2]);
      relayout((GameObject)target.slots[10]);
      relayout((GameObject)target.slots[16]);
      layoutButtons(target);
      break;
    }
  }

  /**
   * Loads resource table i for the current language from the registry at
   * current.slots[10].slots[6]. The same registry is where cloneWithDeps resolves dependents.
   */
  public static GameObject getChildOfMenu(int i)
  {
    return GameCore.loadResource(i, Engine.getLanguage(), 0, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[6]);
  }

  /**
   * Chooses the string table from the current level value, takes entry i, then passes the table to
   * cloneWithDeps, which decrements its counter.
   */
  public static CharText getString(int i)
  {
    GameObject parent = getChildOfMenu(Engine.resourceIdFor(getLevelValue((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[12])));
    CharText str = (CharText)getElement(i, (GameObject)parent.slots[0]);
    cloneWithDeps(parent);
    return str;
  }

  /**
   * Kinds keep their kind value in different places: ints[0] for 12, the first int of slots[0] for
   * 94 and 25, and ints[1] for everything else.
   */
  public static int getKind(GameObject marker)
  {
    switch(marker.target)
    {
    default:
      return marker.ints[1];

    case 12:
      return marker.ints[0];

    case 94:
      return ((int[])marker.slots[0])[0];

    case 40:
      return marker.ints[1];

    case 25:
      return ((int[])marker.slots[0])[0];
    }
  }

  /**
   * Kinds 73 and 90 report x plus 17; every other kind reports x unchanged.
   */
  public static short getLevelOf(GameObject target)
  {
    switch(target.target)
    {
    default:
      return target.x;

    case 73:
      return (short)(target.x + 17);

    case 90:
      return (short)(target.x + 17);
    }
  }

  /**
   * Builds a copy of the text of the widget for the current entry's kind. When that widget's
   * marker flag is 1, the kind number is appended. The text is passed with the kind to the
   * target's first slot, then the default event runs.
   */
  public static void openCommand(GameObject target)
  {
    GameObject parent = getParentItem((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
    CharText text = new CharText(getText(parent));
    if(((int[])parent.slots[0])[1] == 1)
      LayoutEngine.appendNumber(text, getKind(parent));
    GameObject element = (GameObject)target.slots[0];
    Engine.updateLayoutFull(text, 1, getKind(parent), element);
    Engine.defaultEvent(target);
  }

  /**
   * Resets a node for reuse: ints[0] = i and ints[1] = j, the other counters are zeroed, pos is
   * -1, and slots[7] and slots[8] get fresh kind-75 nodes.
   */
  public static void initState(int i, int j, GameObject target)
  {
    LayoutEngine.clearState(target);
    target.pos = -1;
    target.ints[1] = j;
    target.ints[4] = 0;
    target.ints[2] = 0;
    target.ints[0] = i;
    target.ints[3] = 0;
    target.slots[8] = new GameObject(75);
    target.slots[7] = new GameObject(75);
  }

  /**
   * For kinds other than 44, visibility is a nonzero x, read between acquireLock and releaseLock.
   * Kind 44 is hidden only when its height is 0 while ints[1] is nonzero.
   */
  public static boolean isVisible(GameObject gameRoot)
  {
    if(gameRoot.target != 44)
    {
      LayoutEngine.acquireLock();
      short x = gameRoot.x;
      releaseLock();
      return x != 0;
    }
    if(gameRoot.height == 0 && gameRoot.ints[1] != 0)
      return false;
    return true;
  }

  /**
   * Adds i to the int set in slots[0], whose size is ints[0], only when it is not already present.
   * Example: {3, 5} with i = 5 is unchanged, while i = 7 gives {3, 5, 7} and a size of 3.
   */
  public static void addIndex(int i, GameObject gameroot)
  {
    boolean exists = false;
    for(int i1 = 0; i1 < gameroot.ints[0]; i1++)
      if(((int[])gameroot.slots[0])[i1] == i)
      {
        exists = true;
        break;
      }

    if(!exists)
      ((int[])gameroot.slots[0])[gameroot.ints[0]++] = i;
  }

  /**
   * Returns the first attached entry whose parent lies inside slots[7]. If none does, it falls
   * back to entry 0, so it never returns null for a non-empty array.
   */
  public static GameObject findMatch(GameObject gameRoot)
  {
    GameObject items[] = (GameObject[])gameRoot.slots[4];
    for(int i = 0; i < gameRoot.ints[1]; i++)
      if(Engine.isAttached(items[i]) && LayoutEngine.contains((GameObject)items[i].slots[1], (GameObject)gameRoot.slots[7]))
        return items[i];

    return items[0];
  }

  /**
   * Scans the whole vector with no early exit, so among duplicate ids the last match wins; it
   * returns null when none matches.
   */
  public static GameObject findChildById(int i, GameObject gameroot)
  {
    GameObject target = null;
    for(int j = 0; j < ((Vector)gameroot.slots[1]).size(); j++)
      if(getIndex((GameObject)((Vector)gameroot.slots[1]).elementAt(j)) == i)
        target = (GameObject)((Vector)gameroot.slots[1]).elementAt(j);

    return target;
  }

  /**
   * Creates the base parts, then three children in slots[11], slots[12] and slots[10] (kinds 107,
   * 53 and 167), each with its resources loaded right away.
   */
  private static void initContainer(GameObject target)
  {
    Engine.createBase(target);
    target.slots[11] = new GameObject(target, 107);
    createResources((GameObject)target.slots[11]);
    target.slots[12] = new GameObject(target, 53);
    createResources((GameObject)target.slots[12]);
    target.slots[10] = new GameObject(target, 167);
    createResources((GameObject)target.slots[10]);
  }

  /**
   * Only reports a handled event while the node is animating and has its flag set; slots[10] is
   * asked first, and slots[11] only if slots[10] declines.
   */
  public static boolean handleEvent(int i, GameObject gameRoot)
  {
    boolean event = false;
    if(GameCore.isAnimating(gameRoot) && Engine.hasFlag(gameRoot))
      event = GameCore.hasFlagOn(i, (GameObject)gameRoot.slots[10]) || GameCore.hasFlagOn(i, (GameObject)gameRoot.slots[11]);
    return event;
  }

  /**
   * Kind 130 counts cell i as selected when its entry in slots[22] exists, and a negative i is
   * never selected. Other kinds check the mode of cell i in slots[11].
   */
  public static boolean isSelected(int i, GameObject gameroot)
  {
    boolean result = false;
    switch(gameroot.target)
    {
    default:
      result = ((GameObject[])gameroot.slots[11])[i].mode != 0;
      break;

    case 130:
      if(i < 0)
        result = false;
      else
      if(((GameObject[])gameroot.slots[22])[i] == null)
        result = false;
      else
        result = true;
      break;
    }
    return result;
  }

  /**
   * Finds child i of slots[2] and asks for the next index of its slots[1] part when j is 1,
   * otherwise of its slots[0] part.
   */
  public static int indexOf(int i, int j, GameObject gameRoot)
  {
    GameObject obj = findChildById(i, (GameObject)gameRoot.slots[2]);
    if(j == 1)
      return LayoutEngine.nextIndex((GameObject)obj.slots[1]);
    else
      return LayoutEngine.nextIndex((GameObject)obj.slots[0]);
  }

  /**
   * Kind 143 measures 4 plus its data size. Kind 102 measures 8 plus the recursive height of each
   * of its ints[0] children. Other kinds report ints[1]. Example: a kind-102 node with two
   * kind-143 children of size 10 and 20 measures 8 + 14 + 24 = 46.
   */
  public static int measureHeight(GameObject gameroot)
  {
    switch(gameroot.target)
    {
    default:
      return gameroot.ints[1];

    case 143:
      return 4 + LayoutEngine.measureSize(gameroot);

    case 102:
      int j = 8;
      for(int i2 = 0; i2 < gameroot.ints[0]; i2++)
        j += measureHeight(((GameObject[])gameroot.slots[0])[i2]);

      return j;
    }
  }

  /**
   * Part 2 uses the holder's slots[14] and any other i uses slots[13]. A non-null header fills
   * that part, adds it under slots[2], shows it and records its index; a null header just hides
   * it.
   */
  public static void setPart(int i, GameObject gameroot, GameObject gameObject)
  {
    GameObject obj = (GameObject)gameObject.slots[13];
    if(i == 2)
      obj = (GameObject)gameObject.slots[14];
    if(gameroot != null)
    {
      Engine.initHeader(gameroot, obj);
      LayoutEngine.addChild((GameObject)gameObject.slots[2], obj);
      LayoutEngine.setFlagOn(true, obj);
      LayoutEngine.setIndexOf(i, obj, gameObject);
    } else
    {
      LayoutEngine.setFlagOn(false, obj);
    }
  }

  public static int getCount(GameObject gameRoot)
  {
    switch(gameRoot.target)
    {
    default:
      return gameRoot.ints[0];

    case 1:
      return gameRoot.ints[0];

    case 38:
      // Kind 38 keeps its count inside the int array at position ints[0], not in ints[0] itself.
      return ((int[])gameRoot.slots[0])[gameRoot.ints[0]];
    }
  }

  public static int findIndex(short short0, boolean index, boolean sign, GameObject gameroot)
  {
    return LayoutEngine.findIndex((GameObject)gameroot.slots[0], short0, index, sign, true, (GameObject)gameroot.slots[1]);
  }

  /**
   * Writes or reads one record in the RMS store whose name comes from recordName. A write deletes
   * the old store first (ignoring failure, such as a missing store), creates it and adds data;
   * size -1 means the whole array. A read opens without creating and returns the record with the
   * highest id, getNextRecordID() - 1. A failed write returns null and a failed read returns data
   * unchanged. Closing is attempted in every case.
   */
  public static byte[] storeRecord(CharText recordName, byte data[], int size, boolean update)
  {
    String filename = GameCore.bytesToString(recordName, 0, lengthOf(recordName.chars));
    RecordStore rms = null;
    if(update)
    {
      try
      {
        RecordStore.deleteRecordStore(filename);
      }
      catch(Exception _ex) { }
    }
    try
    {
      rms = RecordStore.openRecordStore(filename, update);
      if(update)
      {
        if(size == -1)
          size = data.length;
        rms.addRecord(data, 0, size);
      } else
      {
        data = rms.getRecord(rms.getNextRecordID() - 1);
      }
    }
    catch(Exception _ex)
    {
      if(update)
        data = null;
    }
    try
    {
      if(rms != null)
        rms.closeRecordStore();
    }
    catch(Exception _ex) { }
    return data;
  }

  public static short getPadding(GameObject item)
  {
    switch(item.target)
    {
    default:
      return 12;

    case 130:
      return 6;
    }
  }

  public static short getMinSize(GameObject item)
  {
    if(item.target != 90)
      return 128;
    return 128;
  }

  /**
   * Binary search over the kerning rows in state.slots[1], which must be sorted ascending by
   * column 0; mode holds the row count. The key puts the first glyph in the high 16 bits and the
   * second in the low 16. Example: 0x0041 and 0x0056 give key 0x00410056. The comparison is on
   * signed ints, so keys with the high bit set sort first. It returns the row index or -1.
   */
  public static int binarySearch(short size, short mask, GameObject gameRoot)
  {
    int aKey = (int)size << 16 & 0xffff0000 | mask & 0xffff;
    int lo = 0;
    int hi = gameRoot.mode - 1;
    do
    {
      if(lo > hi)
        break;
      // + binds tighter than >>, so this is (lo + hi) / 2.
      int mid = lo + hi >> 1;
      int midVal = ((int[][])gameRoot.slots[1])[mid][0];
      if(aKey == midVal)
        return mid;
      if(aKey < midVal)
        hi = mid - 1;
      else
        lo = mid + 1;
    } while(true);
    return -1;
  }

  /**
   * Kind 93 is editable when it has something in slots[1]. Other kinds are editable unless their
   * mode byte is 0 or 6.
   */
  public static boolean isEditable(GameObject gameRoot)
  {
    switch(gameRoot.target)
    {
    default:
      return (byte)gameRoot.mode != 6 && (byte)gameRoot.mode != 0;

    case 93:
      return (GameObject)gameRoot.slots[1] != null;
    }
  }

  /**
   * Writes value at the cursor ints[1] of the byte buffer and always advances the cursor. mode is
   * set to 1 only when the stored byte actually changed, so it acts as a dirty flag. Example:
   * writing 5 over 5 leaves mode alone and moves the cursor from 3 to 4.
   */
  public static void appendWord(byte value, GameObject gameroot)
  {
    int j = gameroot.ints[1];
    if(((byte[])gameroot.slots[0])[j] != value)
    {
      ((byte[])gameroot.slots[0])[j] = value;
      gameroot.mode = 1;
    }
    gameroot.ints[1] = j + 1;
  }

  public static void copyLinks(GameObject buffer, GameObject config)
  {
    GameCore.setMark(buffer, (GameObject)config.slots[0]);
    GameCore.setupLayout(buffer, (GameObject)config.slots[1]);
  }

  /**
   * Kind 1 nodes defer to their slots[2] child. Other nodes look up the widget matching their
   * parent's kind, and a kind of 6 gives null.
   */
  public static GameObject getParentItem(GameObject parent)
  {
    switch(parent.target)
    {
    default:
    {
      int kind = getKind(Engine.getParent(parent));
      GameObject marker;
      if(kind == 6)
        marker = null;
      else
        marker = LayoutEngine.findWidget(kind, parent);
      return marker;
    }

    case 1:
      return getParentItem((GameObject)parent.slots[2]);
    }
  }

  /**
   * Only kind 30 is affected, and only when level is set and the width recorded in flags[2] no
   * longer matches the current width.
   */
  public static void refreshIfChanged(GameObject entry)
  {
    if(entry.target != 30)
      return;
    if(entry.level != 0 && entry.flags[2] != LayoutEngine.getWidth(entry))
      Engine.updateTarget(entry);
  }

  /**
   * Fills buf from the segmented resource in target.slots[1] and returns the offset just past the
   * data, so calls can be chained.
   */
  private static int writeSegment(GameObject target, int length, byte buf[], int dstOffset)
  {
    readFully(buf, dstOffset, length, (GameObject)target.slots[1]);
    return dstOffset + length;
  }

  public static boolean canSelect(int i, GameObject gameRoot)
  {
    boolean actionMap = false;
    switch(gameRoot.target)
    {
    default:
      actionMap = LayoutEngine.hasNodeInternal(i, gameRoot);
      break;

    case 97:
      actionMap = LayoutEngine.hasNodeInternal(i, gameRoot);
      break;
    }
    return actionMap;
  }

  /**
   * Raises the current entry's counter (capped at 2 by incrementCount) and sets status 1 on the
   * node.
   */
  public static void resetSelection(GameObject gameroot)
  {
    incrementCount(getParentItem((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]));
    LayoutEngine.setStatus(1, gameroot);
  }

  /**
   * Empty means nothing is in slots[0], while the node is either editable or has something in
   * slots[3].
   */
  public static boolean isEmptySlot(GameObject gameroot)
  {
    return (GameObject)gameroot.slots[0] == null && (isEditable(gameroot) || (GameObject)gameroot.slots[3] != null);
  }

  /**
   * Makes sure index i fits in chars. It grows the array to the next multiple of 16 above i, then
   * copies the old text up to and including its zero terminator. Example: i = 20 gives ((21 >> 4)
   * + 1) << 4 = 32 cells. Nothing is written at index i itself.
   */
  public static void setAt(int i, CharText chars)
  {
    if(i + 1 > chars.chars.length)
    {
      short oldArray[] = chars.chars;
      chars.chars = new short[(i + 1 >> 4) + 1 << 4];
      short newArray[] = chars.chars;
      int cell = 0;
      // copy up to and including the terminating zero
      do
      {
        short element = oldArray[cell];
        newArray[cell] = element;
        if(element == 0)
          return;
        cell++;
      } while(true);
    }
  }

  /**
   * Looks up a MIDlet application property named by buf through the MIDlet held in
   * Engine.appNode.slots[6]. A missing app node (NullPointerException) or a missing property both
   * yield the text "NULL".
   */
  public static CharText getAppProperty2(CharText buf)
  {
    String str = GameCore.bytesToString(buf, 0, lengthOf(buf.chars));
    String result = "NULL";
    try
    {
      result = ((clue)Engine.appNode.slots[6]).getAppProperty(str);
    }
    catch(NullPointerException _ex) { }
    if(result == null)
      result = "NULL";
    return GameCore.toShortArray(result);
  }

  /**
   * Computes the clip offset of gameroot against gameRoot into a two-value array, then moves
   * gameRoot by it.
   */
  public static void erase(GameObject gameroot, boolean flag, GameObject gameRoot)
  {
    short ai[] = new short[2];
    GameCore.computeClipOffset(ai, gameroot, flag, gameRoot);
    moveBy(ai[0], ai[1], gameRoot);
  }

  public static void refreshAll(GameObject gameRoot)
  {
    rebuild((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[9]);
    releaseChildren(gameRoot);
  }

  /**
   * Texts are compared up to their zero terminators; anything stored after a terminator is
   * ignored.
   */
  public static boolean equalsText(CharText str1, CharText str2)
  {
    int len2 = lengthOf(str2.chars);
    if(lengthOf(str1.chars) != len2)
      return false;
    boolean match = true;
    short ai1[] = str1.chars;
    for(int i = 0; i < len2; i++)
      if(str2.chars[i] != ai1[i])
      {
        match = false;
        break;
      }

    return match;
  }

  public static void trimTrailingSpaces(CharText str)
  {
    int i = lengthOf(str.chars);
    new CharText(str);
    // Deletes one space (32) at a time from the end, until the text is empty or ends in another
    // character.
    for(; i > 0 && str.chars[i - 1] == 32; i--)
      Engine.deleteChars(i - 1, 1, str);

  }

  public static int getSlotCount(GameObject gameRoot)
  {
    return ((GameObject)((GameObject)gameRoot.slots[10]).slots[14]).ints[0];
  }

  /**
   * Climbs the slots[0] chain to the first node of kind 170 and returns its slots[1]. Every chain
   * used this way must reach such a node.
   */
  public static GameObject findOwner(GameObject node)
  {
    if(node.target != 170)
      return findOwner((GameObject)node.slots[0]);
    else
      return (GameObject)node.slots[1];
  }

  /**
   * Item i counts as held when the child with that id in item.slots[2] has a nonzero mode.
   */
  public static boolean hasItem(int i, GameObject item)
  {
    return findChildById(i, (GameObject)item.slots[2]).mode != 0;
  }

  /**
   * Frees the node and deallocates its Player while holding the engine lock. Any Throwable is
   * swallowed, so the lock is always released afterward.
   */
  public static void closePlayer(GameObject target)
  {
    LayoutEngine.acquireLock();
    try
    {
      Engine.freeNode(target, (GameObject)Engine.getRoot().slots[0]);
      ((Player)target.slots[2]).deallocate();
    }
    catch(Throwable _ex) { }
    releaseLock();
  }

  /**
   * Climbs the slots[1] chain to the first node of kind 80 and returns its ints[0].
   */
  public static int getLevelValue(GameObject target)
  {
    switch(target.target)
    {
    default:
      return getLevelValue((GameObject)target.slots[1]);

    case 80:
      return target.ints[0];
    }
  }

  /**
   * Raises value 1 of the node's int array by one, capped at 2. Example: 0 becomes 1, 1 becomes 2,
   * and 2 stays 2.
   */
  public static void incrementCount(GameObject gameRoot)
  {
    ((int[])gameRoot.slots[0])[1] = ((int[])gameRoot.slots[0])[1] + 1 >= 2 ? 2 : ((int[])gameRoot.slots[0])[1] + 1;
  }

  /**
   * Returns entry idx of the Object array in node.slots[3]. The sequence cursor is node.ints[1],
   * so successive -1 calls walk the table from wherever it stands.
   */
  public static Object getElement(int idx, GameObject node)
  {
    // -1 takes the next element in sequence
    if(idx == -1)
      idx = node.ints[1]++;
    return ((Object[])node.slots[3])[idx];
  }

  /**
   * A zero count leaves that array as it was instead of allocating an empty one.
   */
  public static void initFields(short kind, int slotCount, int flagCount, int intCount, GameObject node)
  {
    node.target = kind;
    if(slotCount != 0)
      node.slots = new Object[slotCount];
    if(flagCount != 0)
      node.flags = new short[flagCount];
    if(intCount != 0)
      node.ints = new int[intCount];
  }

  /**
   * Releases the node held in slots[0] and then clears its target.
   */
  public static void rebuild(GameObject gameRoot)
  {
    GameCore.releaseNode((GameObject)gameRoot.slots[0]);
    GameCore.setTargetNode((GameObject)null, (GameObject)gameRoot.slots[0]);
  }

  /**
   * Resets the cursor ints[1] and stores chunk as short entry i of slots[7]; a value over 32767
   * wraps when cast.
   */
  public static void setSlotPos(int i, int chunk, GameObject gameroot)
  {
    gameroot.ints[1] = 0;
    ((short[])gameroot.slots[7])[i] = (short)chunk;
  }

  /**
   * Shutdown runs in order: mark the MIDlet as exiting, shut down the session, dispose the node
   * tree and run the garbage collector. Then it optionally makes a platformRequest with
   * scratchInts, ignoring any failure, and finally calls notifyDestroyed, so the request is issued
   * before the MIDlet ends.
   */
  public static void exitApp(clue midlet)
  {
    midlet.exiting = true;
    GameCore.shutdown(Engine.session);
    GameCore.disposeAll(Engine.getRoot());
    System.gc();
    if(midlet.lifeSpacing)
      try
      {
        ((MIDlet)midlet).platformRequest(midlet.scratchInts);
      }
      catch(Exception _ex) { }
    ((MIDlet)midlet).notifyDestroyed();
  }

  /**
   * Kind 126 keeps this value in mode; every other kind uses height.
   */
  public static short getHeightOrMode(GameObject gameRoot)
  {
    switch(gameRoot.target)
    {
    default:
      return gameRoot.height;

    case 126:
      return gameRoot.mode;
    }
  }

  public static void updateSlot(int flags, GameObject gameRoot)
  {
    GameCore.notifyItem(flags, ((GameObject[])gameRoot.slots[11])[gameRoot.ints[0]]);
  }

  /**
   * Changes x and y between two GameCore.updateLayout calls, one before and one after the move.
   * refreshIfChanged runs between them for kind-30 nodes.
   */
  public static void updateOffset(short x, short y, GameObject target)
  {
    GameCore.updateLayout(target);
    target.x = x;
    target.y = y;
    refreshIfChanged(target);
    GameCore.updateLayout(target);
  }

  /**
   * Writes each char as two bytes, high byte first, with no length prefix, and returns the next
   * free position. Example: "Hi" writes 0x00 0x48 0x00 0x69 and returns position + 4. buf must
   * have room for 2 bytes per char.
   */
  public static int writeUtf16(String strVal, byte buf[], int position)
  {
    for(int i = 0; i < strVal.length(); i++)
    {
      int value = strVal.charAt(i);
      buf[position++] = (byte)(value >>> 8);
      buf[position++] = (byte)(value & 0xff);
    }

    return position;
  }

  public static boolean matchesKind(int kind, GameObject gameRoot)
  {
    switch(gameRoot.target)
    {
    default:
      return LayoutEngine.canMove(kind, true, gameRoot);

    case 73:
      return LayoutEngine.canMove(kind, true, gameRoot);

    case 90:
      return LayoutEngine.canMove(kind, true, gameRoot);
    }
  }

  public static void updateFocusCommands(GameObject target)
  {
    replaceChildren(target, GameCore.getCurrent());
    dispatchEvent(target);
    Engine.defaultEvent(target);
  }

  /**
   * Undoes one LayoutEngine.acquireLock. Counters are kept per thread: index 1 for the main task's
   * thread and 0 for any other.
   */
  public static void releaseLock()
  {
    int counts[] = Engine.lockCounts;
    int index;
    if(Thread.currentThread() == Engine.mainTask.thread)
      index = 1;
    else
      index = 0;
    counts[index]--;
  }

  public static GameObject lookupById(int i, GameObject gameroot)
  {
    // the low 15 bits select the entry
    return ((GameObject[])gameroot.slots[1])[extractBits(i, 32767, 0)];
  }

  public static short getContentLines(GameObject gameRoot)
  {
    return (short)GameCore.countLines((GameObject)gameRoot.slots[2]);
  }

  public static GameObject getSelectedChild(GameObject gameRoot)
  {
    return findChildById(gameRoot.ints[2], gameRoot);
  }

  /**
   * The current entry is the parent of the node's slots[2] child.
   */
  public static GameObject getCurrentEntry(GameObject gameRoot)
  {
    return Engine.getParent((GameObject)gameRoot.slots[2]);
  }

  /**
   * Align 0 gives no offset, 1 centers by halving the difference, and any other value right-aligns
   * by the full difference. Example: size 100 and available 60 give 20 for align 1 and 40 for
   * align 2.
   */
  public static short alignOffset(byte align, short size, short available)
  {
    int offset = 0;
    if(align != 0)
    {
      offset = (short)(size - available);
      if(align == 1)
        offset >>= 1;
    }
    return (short)offset;
  }

  public static short[] getPalette(GameObject gameRoot)
  {
    return (short[])gameRoot.slots[6];
  }

  public static boolean hasStyleBit(GameObject gameRoot)
  {
    // Tests only the lowest bit of flags[3].
    return ((byte)gameRoot.flags[3] & 1) != 0;
  }

  /**
   * Second setup pass after createResources. For each kind it either delegates to an Engine
   * builder or copies entries out of the resource tables loaded earlier into fixed slots, and it
   * recurses into child nodes created during the first pass. Kinds 18, 133, 164 and 175 need no
   * binding. The slot numbers written here are the ones read by layout, select and event code, so
   * they must stay in step with those.
   */
  public static void bindResources(GameObject target)
  {
    switch(target.target)
    {
    case 9:
    case 124:
    case 145:
      Engine.buildList(target);
      return;

    case 18:
    case 133:
    case 164:
    case 175:
      return;

    case 20:
    case 107:
      target.slots[2] = (GameObject)getElement(0, (GameObject)((GameObject)target.slots[1]).slots[0]);
      return;

    // Binds the screen first, then its three children in the order 14, 15, 13.
    case 21:
      Engine.buildScreen(target);
      bindResources((GameObject)target.slots[14]);
      bindResources((GameObject)target.slots[15]);
      bindResources((GameObject)target.slots[13]);
      return;

    case 22:
    case 36:
    case 140:
      Engine.buildPanel(target);
      return;

    case 24:
    case 78:
      Engine.buildScreen(target);
      return;

    // Kind 45 draws from three tables: slots[1] for its frame, slots[4] for its buttons and
    // labels, and slots[5] for slots[11] and slots[12], the pair that layoutButtons centers.
    case 45:
      target.slots[3] = (GameObject)getElement(2, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[19] = (GameObject)getElement(3, (GameObject)((GameObject)target.slots[4]).slots[0]);
      target.slots[8] = (GameObject)getElement(4, (GameObject)((GameObject)target.slots[4]).slots[0]);
      target.slots[9] = (GameObject)getElement(5, (GameObject)((GameObject)target.slots[4]).slots[0]);
      target.slots[17] = (GameObject)getElement(6, (GameObject)((GameObject)target.slots[4]).slots[0]);
      target.slots[18] = (GameObject)getElement(7, (GameObject)((GameObject)target.slots[4]).slots[0]);
      target.slots[6] = (GameObject)getElement(8, (GameObject)((GameObject)target.slots[4]).slots[0]);
      target.slots[7] = (GameObject)getElement(9, (GameObject)((GameObject)target.slots[4]).slots[0]);
      target.slots[15] = (GameObject)getElement(10, (GameObject)((GameObject)target.slots[4]).slots[0]);
      target.slots[11] = (GameObject)getElement(2, (GameObject)((GameObject)target.slots[5]).slots[0]);
      target.slots[12] = (GameObject)getElement(3, (GameObject)((GameObject)target.slots[5]).slots[0]);
      return;

    case 50:
      Engine.buildScreen(target);
      target.slots[15] = (GameObject)getElement(3, (GameObject)target.slots[6]);
      target.slots[14] = (GameObject)getElement(4, (GameObject)target.slots[6]);
      return;

    case 53:
      target.slots[2] = (GameObject)getElement(0, (GameObject)((GameObject)target.slots[1]).slots[0]);
      // slots[4] is the same node as slots[2], and slots[3] is that node's second component.
      target.slots[4] = (GameObject)target.slots[2];
      target.slots[3] = LayoutEngine.getComponent(1, (GameObject)target.slots[4]);
      return;

    case 59:
      Engine.buildPanel(target);
      target.slots[10] = (GameObject)getElement(3, (GameObject)target.slots[6]);
      target.slots[11] = (GameObject)getElement(4, (GameObject)target.slots[6]);
      return;

    case 64:
      initLayout(target);
      return;

    case 65:
      Engine.buildDefault(target);
      target.slots[17] = (GameObject)getElement(12, (GameObject)target.slots[6]);
      return;

    case 69:
      Engine.buildPanel(target);
      bindResources((GameObject)target.slots[11]);
      bindResources((GameObject)target.slots[10]);
      return;

    // After the grid parts are bound, the 12 cell nodes from slots[11] and the node in slots[12]
    // are bound, and four arrow widgets are taken from table slots[14] into slots[17].
    case 73:
    case 90:
      initLayout(target);
      target.slots[16] = (GameObject)getElement(1, (GameObject)((GameObject)target.slots[13]).slots[0]);
      for(int i = 0; i < 12; i++)
        bindResources(((GameObject[])target.slots[11])[i]);

      bindResources((GameObject)target.slots[12]);
      for(int i = 0; i < 4; i++)
        ((GameObject[])target.slots[17])[i] = (GameObject)getElement(i, (GameObject)((GameObject)target.slots[14]).slots[0]);

      return;

    case 77:
      Engine.buildScreen(target);
      bindResources((GameObject)target.slots[13]);
      return;

    case 85:
    case 127:
      Engine.buildList(target);
      // Uses getElement's sequence cursor, so it takes whatever entry that table's cursor points
      // at next.
      target.slots[14] = (GameObject)getElement(-1, (GameObject)target.slots[6]);
      return;

    case 100:
      Engine.buildPanel(target);
      bindResources((GameObject)target.slots[10]);
      return;

    case 105:
      Engine.buildScreen(target);
      bindResources((GameObject)target.slots[13]);
      return;

    case 106:
      target.slots[2] = (GameObject)getElement(0, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[5] = (GameObject)getElement(2, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[3] = (GameObject)getElement(3, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[4] = (GameObject)getElement(4, (GameObject)((GameObject)target.slots[1]).slots[0]);
      for(int i = 0; i < 8; i++)
        ((GameObject[])target.slots[7])[i] = (GameObject)getElement(5 + i, (GameObject)((GameObject)target.slots[1]).slots[0]);

      target.slots[6] = (GameObject)getElement(13, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[8] = (GameObject)getElement(1, (GameObject)((GameObject)target.slots[1]).slots[0]);
      return;

    case 110:
    {
      target.slots[2] = (GameObject)getElement(1, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[8] = (GameObject)getElement(2, (GameObject)((GameObject)target.slots[1]).slots[0]);
      // percentages of the frame width
      target.offset = (short)(((Integer)getElement(3, (GameObject)((GameObject)target.slots[1]).slots[0])).intValue() * LayoutEngine.getWidth((GameObject)target.slots[8]) / 100);
      target.height = (short)(((Integer)getElement(4, (GameObject)((GameObject)target.slots[1]).slots[0])).intValue() * LayoutEngine.getWidth((GameObject)target.slots[8]) / 100);
      // Entry 6 gives the item count, and the items follow in entries 7 up to 6 + count.
      int count = ((Integer)getElement(6, (GameObject)((GameObject)target.slots[1]).slots[0])).intValue();
      target.ints[1] = count;
      target.slots[12] = new GameObject[target.ints[1]];
      for(int i = 0; i < target.ints[1]; i++)
        ((GameObject[])target.slots[12])[i] = (GameObject)getElement(7 + i, (GameObject)((GameObject)target.slots[1]).slots[0]);

      // The icon table in slots[6] is optional. When present, its first entry is added to slots[2]
      // and page 0 is selected.
      if((GameObject)target.slots[6] != null)
      {
        target.slots[9] = (GameObject)getElement(0, (GameObject)((GameObject)target.slots[6]).slots[0]);
        LayoutEngine.addChild((GameObject)target.slots[2], (GameObject)target.slots[9]);
        Engine.selectPage(0, target);
      }
      if((GameObject)target.slots[5] != null)
      {
        target.slots[10] = (GameObject)getElement(2, (GameObject)((GameObject)target.slots[5]).slots[0]);
        target.slots[11] = (GameObject)getElement(3, (GameObject)((GameObject)target.slots[5]).slots[0]);
      }
      bindResources((GameObject)target.slots[4]);
      return;
    }

    case 112:
      Engine.buildDefault(target);
      bindResources((GameObject)target.slots[15]);
      return;

    case 130:
      initLayout(target);
      // The three palettes stored here, in slots[23], [24] and [25], are the ones select applies
      // to kind-130 cells.
      target.slots[23] = (short[])getElement(6, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[24] = (short[])getElement(7, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[25] = (short[])getElement(4, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[21] = (GameObject)getElement(8, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[17] = (GameObject)getElement(9, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[18] = (GameObject)getElement(10, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[14] = (GameObject)getElement(11, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[20] = (GameObject)getElement(12, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[15] = (GameObject)getElement(14, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[12] = (GameObject)getElement(12, (GameObject)((GameObject)target.slots[13]).slots[0]);
      target.slots[11] = (GameObject)getElement(11, (GameObject)((GameObject)target.slots[13]).slots[0]);
      return;

    case 142:
      Engine.buildDefault(target);
      bindResources((GameObject)target.slots[15]);
      return;

    case 148:
      GameCore.bindDefaults(target);
      return;

    case 167:
      target.slots[2] = (GameObject)getElement(0, (GameObject)((GameObject)target.slots[1]).slots[0]);
      target.slots[5] = (GameObject)getElement(2, (GameObject)((GameObject)target.slots[1]).slots[0]);
      return;

    default:
      Engine.buildDefault(target);
      return;
    }
  }

  /**
   * Game flow state machine, with its state in stream.ints[0] and i as the input event. State 0
   * waits for input 0 to reset and go to 1, and 1 forwards input. State 2 builds a new board, then
   * moves to 3, 4 or 6. States 3 and 5 move to 4 and 1, while 4 and 6 react to specific inputs.
   */
  public static void handleGameState(int i, int i1, GameObject stream)
  {
    switch(stream.ints[0])
    {
    case 0:
      if(i == 0)
      {
        Engine.resetGame((GameObject)stream.slots[1]);
        GameCore.repaint();
        stream.ints[0] = 1;
        return;
      }
      // While waiting in state 0, any input except 0 is handled as input 2.
      LayoutEngine.handleInput(2, stream);
      return;

    case 1:
      LayoutEngine.handleInput(i, stream);
      return;

    case 2:
    {
      GameObject progress = (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11];
      GameObject config = (GameObject)stream.slots[0];
      GameObject board = new GameObject(88);
      // The config table starts with values at entries 1, 2 and 3, and each player record begins
      // at entry 4. Each player reads 4 values, and the fourth is a card count followed by 3
      // values per card. Example: a player with one card uses entries 4 to 7 and 8 to 10, so the
      // next player starts at 11.
      board.ints[0] = ((Integer)getElement(1, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
      int playerCount = ((Integer)getElement(2, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
      GameObject data = (GameObject)((GameObject)config.slots[0]).slots[0];
      int index = 4;
      board.ints[2] = ((Integer)getElement(3, data)).intValue();
      for(int i3 = 0; i3 < playerCount; i3++)
      {
        GameObject player = new GameObject(89);
        for(int i4 = 0; i4 < 4; i4++)
        {
          int value = ((Integer)getElement(index, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
          index++;
          switch(i4)
          {
          case 0:
            GameCore.setFirstValue(value, player);
            break;

          case 1:
            LayoutEngine.setSecondValue(value, player);
            break;

          case 2:
            GameCore.setKind(value, player);
            break;

          case 3:
            if(value != 0)
            {
              for(int i5 = 0; i5 < value; i5++)
              {
                int start = index;
                GameObject card = new GameObject(33);
                card.ints[0] = ((Integer)getElement(index, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
                int flag;
                // Only a stored 1 counts as set; any other value gives mode 0.
                if(((Integer)getElement(index + 1, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue() == 1)
                  flag = 1;
                else
                  flag = 0;
                card.mode = (short)flag;
                card.ints[1] = ((Integer)getElement(start + 2, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
                ((Vector)player.slots[2]).addElement(card);
                index += 3;
              }
            }
            break;

          default:
            break;
          }
        }
        ((Vector)board.slots[1]).addElement(player);
      }

      // After the players come columns, rows, the cell table, and a marker count followed by 3
      // values per marker, in that order. That is why the count sits at gridStart + 3.
      int gridStart = index;
      int columns = ((Integer)getElement(index, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
      int rowIndex = index + 1;
      int rows = ((Integer)getElement(rowIndex, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
      GameObject cells = (GameObject)getElement(rowIndex + 1, (GameObject)((GameObject)config.slots[0]).slots[0]);
      // Two ints per cell. Example: 4 columns and 3 rows copy 24 values from the cell table.
      int size = columns * rows * 2;
      int grid[] = new int[size];
      for(int i6 = 0; i6 < grid.length; i6++)
        grid[i6] = -1;

      for(int i6 = 0; i6 < size; i6++)
        grid[i6] = ((int[])cells.slots[0])[i6];

      board.slots[0] = new GameObject(grid, 2, rows, columns);
      int countIndex = gridStart + 3;
      int next = countIndex + 1;
      int markerCount = ((Integer)getElement(countIndex, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
      for(int i8 = 0; i8 < markerCount; i8++)
      {
        GameObject marker = new GameObject(25);
        ((int[])marker.slots[0])[0] = ((Integer)getElement(next, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
        int i9 = next + 1;
        ((int[])marker.slots[0])[2] = ((Integer)getElement(i9, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
        ((int[])marker.slots[0])[3] = ((Integer)getElement(i9 + 1, (GameObject)((GameObject)config.slots[0]).slots[0])).intValue();
        ((Vector)board.slots[2]).addElement(marker);
        next += 3;
      }

      for(int i8 = 0; i8 < ((Vector)board.slots[1]).size(); i8++)
      {
        GameObject player = (GameObject)((Vector)board.slots[1]).elementAt(i8);
        player.slots[0] = Engine.createMarker(6, 9, config);
      }

      for(int i8 = 0; i8 < ((Vector)board.slots[1]).size(); i8++)
      {
        GameObject player = (GameObject)((Vector)board.slots[1]).elementAt(i8);
        player.slots[1] = Engine.createMarker(getKind(player), LayoutEngine.nextIndex(player), config);
      }

      // shuffle the players' kinds
      Vector players = (Vector)board.slots[1];
      // Each player swaps kinds with a randomly chosen player, which may be itself; the kind is
      // captured first so the swap does not lose it.
      for(int i8 = 0; i8 < players.size(); i8++)
      {
        int kind = getKind((GameObject)players.elementAt(i8));
        int other = GameCore.nextRandom(false) % players.size();
        GameObject player = (GameObject)players.elementAt(i8);
        GameCore.setKind(getKind((GameObject)players.elementAt(other)), player);
        GameCore.setKind(kind, (GameObject)players.elementAt(other));
      }

      // Config modes 0, 1 and 2 pick a random starting player, while other modes take the start
      // from the grid's ints[1].
      if(config.ints[0] != 0 && config.ints[0] != 1 && config.ints[0] != 2)
      {
        board.ints[1] = ((GameObject)board.slots[0]).ints[1];
        Engine.getParent(board);
      } else
      {
        int first = -1;
        int count = ((Vector)board.slots[1]).size();
        // The search steps forward before checking, so it begins one past the random pick and
        // takes the first player whose kind is not 6.
        int i9 = GameCore.nextRandom(false) % count;
        while(first == -1)
        {
          i9 = (i9 + 1) % count;
          if(getKind((GameObject)((Vector)board.slots[1]).elementAt(i9)) != 6)
            first = getIndex((GameObject)((Vector)board.slots[1]).elementAt(i9));
        }
        board.ints[1] = first;
        Engine.getParent(board);
      }
      Engine.getParent(board).mode = 1;
      progress.slots[2] = board;
      progress.slots[0] = new GameObject(32);
      ((Vector)((GameObject)progress.slots[0]).slots[0]).addElement(new GameObject(7, 40));
      Vector list = (Vector)((GameObject)progress.slots[2]).slots[1];
      for(int i8 = 0; i8 < list.size(); i8++)
        if(getKind((GameObject)list.elementAt(i8)) != 6)
          ((Vector)((GameObject)progress.slots[0]).slots[0]).addElement(new GameObject(getKind((GameObject)list.elementAt(i8)), 40));

      progress.slots[1] = new GameObject(94);
      progress.mode = -1;
      progress.x = -1;
      progress.height = -1;
      GameObject save = getChildAt(2, (GameObject)((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[4]).slots[0]);
      // When the save buffer holds data, it is read into progress and the game goes to state 12;
      // otherwise it goes to state 7, which resets progress.
      if(isActive(save))
      {
        loadState(save, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
        setGameState(12, 0, 0, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
      } else
      {
        setGameState(7, 0, 0, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
      }
      // A progress count of 2 moves to state 3, a count of 3 to state 6, and anything else to
      // state 4.
      if(getCount(progress) == 2)
      {
        stream.ints[0] = 3;
        return;
      }
      if(getCount(progress) == 3)
      {
        stream.ints[0] = 6;
        return;
      }
      stream.ints[0] = 4;
      return;
    }

    case 3:
      stream.ints[0] = 4;
      setGameState(6, 0, 0, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
      return;

    case 4:
      // Input 7 clears the current value in slots[1] and is still passed on to
      // Engine.handleDefault below, since only 8, 9 and 10 stop early.
      if(i == 7)
        ((GameObject)stream.slots[1]).ints[0] = -1;
      if(i == 8)
      {
        stream.ints[0] = 5;
        return;
      }
      if(i == 10)
      {
        stream.ints[0] = 6;
        setGameState(9, 0, 0, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
        return;
      }
      if(i != 9)
        Engine.handleDefault(stream);
      return;

    case 5:
      stream.ints[0] = 1;
      setGameState(0, 0, 0, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
      dispose((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
      GameCore.repaint();
      Engine.finishRound(stream);
      return;

    case 6:
      // Only input 7 ends the round here. It resets progress, disposes it, repaints, finishes the
      // round and returns to state 0.
      if(i == 7)
      {
        setGameState(1, 0, 0, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
        dispose((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
        GameCore.repaint();
        Engine.finishRound(stream);
        ((GameObject)stream.slots[1]).ints[0] = -1;
        stream.ints[0] = 0;
      }
      break;

    default:
      break;
    }
  }

  public static int extractBits(int value, int mask, int shift)
  {
    // Example: value 0x1234 with mask 0x0ff0 and shift 4 gives 0x23.
    return (value & mask) >>> shift;
  }

  /**
   * First setup pass: creates a node's child nodes and loads its resource tables through
   * getChildOfMenu before bindResources reads entries from them. Children are created and filled
   * recursively right away, so a whole screen tree exists once the call returns. Each kind writes
   * a fixed set of slots that bindResources expects.
   */
  public static void createResources(GameObject target)
  {
    switch(target.target)
    {
    case 18:
      Engine.createBase(target);
      createResources((GameObject)((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[12]).slots[0]);
      return;

    case 19:
      target.slots[0] = getChildOfMenu(0);
      return;

    case 20:
      target.slots[1] = getChildOfMenu(163845);
      // Kind 20 gets four cleared flags in slots[3].
      target.slots[3] = new boolean[4];
      for(int i = 0; i < ((boolean[])target.slots[3]).length; i++)
        ((boolean[])target.slots[3])[i] = false;

      return;

    case 21:
    {
      initContainer(target);
      target.slots[13] = new GameObject(target, 20);
      createResources((GameObject)target.slots[13]);
      // The grid child takes the level index from the progress node, and the child in slots[15] is
      // built from the current entry's index and kind.
      target.slots[14] = new GameObject(target, GameCore.getLevelIndex((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]), 130);
      createResources((GameObject)target.slots[14]);
      GameObject entry = getCurrentEntry((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]);
      int index = getIndex(entry);
      int kind = getKind(entry);
      target.slots[15] = new GameObject(target, index, kind);
      createResources((GameObject)target.slots[15]);
      return;
    }

    case 22:
    case 36:
    case 59:
    case 140:
      Engine.createBase(target);
      return;

    case 24:
    case 50:
    case 78:
      initContainer(target);
      return;

    case 45:
      target.slots[1] = getChildOfMenu(3309669);
      target.slots[4] = getChildOfMenu(2392137);
      target.slots[5] = getChildOfMenu(393228);
      target.slots[2] = new GameObject(14);
      target.slots[13] = new GameObject(26);
      target.slots[14] = new GameObject(26);
      return;

    case 53:
      target.slots[1] = getChildOfMenu(360459);
      return;

    case 64:
      Engine.buildGrid(target);
      return;

    case 69:
      Engine.createBase(target);
      target.slots[11] = new GameObject(target, 53);
      createResources((GameObject)target.slots[11]);
      target.slots[10] = new GameObject(target, 167);
      createResources((GameObject)target.slots[10]);
      return;

    case 73:
    case 90:
      Engine.buildGrid(target);
      target.slots[13] = getChildOfMenu(262152);
      // Twelve cell nodes of kind 45 are created under slots[3], then a kind-133 node and the
      // table for four arrow slots.
      target.slots[11] = new GameObject[12];
      for(int i = 0; i < ((GameObject[])target.slots[11]).length; i++)
        ((GameObject[])target.slots[11])[i] = null;

      for(int i = 0; i < 12; i++)
      {
        ((GameObject[])target.slots[11])[i] = new GameObject((GameObject)target.slots[3], 45);
        createResources(((GameObject[])target.slots[11])[i]);
      }

      target.slots[12] = new GameObject((GameObject)target.slots[3], 133);
      createResources((GameObject)target.slots[12]);
      target.slots[14] = getChildOfMenu(393228);
      target.slots[17] = new GameObject[4];
      for(int i = 0; i < ((GameObject[])target.slots[17]).length; i++)
        ((GameObject[])target.slots[17])[i] = null;

      return;

    case 77:
      initContainer(target);
      target.slots[13] = new GameObject(target, GameCore.getLevelIndex((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]), 90);
      createResources((GameObject)target.slots[13]);
      return;

    case 91:
      target.slots[5] = new GameObject(92);
      return;

    case 100:
      Engine.createBase(target);
      target.slots[10] = new GameObject(target, 167);
      createResources((GameObject)target.slots[10]);
      return;

    case 105:
      initContainer(target);
      target.slots[13] = new GameObject(target, GameCore.getLevelIndex((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]), 73);
      createResources((GameObject)target.slots[13]);
      return;

    case 106:
      target.slots[1] = getChildOfMenu(1212453);
      target.slots[7] = new GameObject[8];
      for(int i = 0; i < ((GameObject[])target.slots[7]).length; i++)
        ((GameObject[])target.slots[7])[i] = null;

      return;

    case 107:
      target.slots[1] = getChildOfMenu(294921);
      return;

    case 110:
    {
      // Styles 0 to 7 each select a frame table; any other style keeps the fallback id 103.
      int style = target.ints[0];
      int id = 103;
      switch(style)
      {
      case 0:
        id = 688149;
        break;

      case 1:
        id = 753687;
        break;

      case 2:
        id = 819225;
        break;

      case 3:
        id = 884763;
        break;

      case 4:
        id = 950301;
        break;

      case 5:
        id = 1015839;
        break;

      case 6:
        id = 1081377;
        break;

      case 7:
        id = 1146915;
        break;

      default:
        break;
      }
      target.slots[1] = getChildOfMenu(id);
      // An icon table is loaded only for ints[5] below 6 other than -1. A value that passes but is
      // not 0 to 5 falls to the fallback id 103.
      if(target.ints[5] < 6 && target.ints[5] != -1)
      {
        int icon = target.ints[5];
        int iconId = 103;
        switch(icon)
        {
        case 0:
          iconId = 524304;
          break;

        case 1:
          iconId = 589842;
          break;

        case 2:
          iconId = 622611;
          break;

        case 3:
          iconId = 458766;
          break;

        case 4:
          iconId = 491535;
          break;

        case 5:
          iconId = 557073;
          break;

        default:
          break;
        }
        target.slots[6] = getChildOfMenu(iconId);
      }
      target.slots[5] = getChildOfMenu(393228);
      // The content node of kind 106 is created under slots[3], not under this node.
      target.slots[4] = new GameObject((GameObject)target.slots[3], 106);
      createResources((GameObject)target.slots[4]);
      return;
    }

    case 112:
      Engine.createBase(target);
      target.slots[15] = new GameObject(target, 167);
      createResources((GameObject)target.slots[15]);
      return;

    case 115:
      target.slots[0] = getChildOfMenu(32769);
      return;

    case 122:
    {
      int style = target.ints[0];
      int id = 2621520;
      switch(style)
      {
      case 0:
        id = 2621520;
        break;

      case 1:
        id = 2687058;
        break;

      case 2:
        id = 2752596;
        break;

      case 3:
        id = 2818134;
        break;

      case 4:
        id = 2883672;
        break;

      case 5:
        id = 2949210;
        break;

      case 6:
        id = 3014748;
        break;

      case 7:
        id = 3080286;
        break;

      default:
        break;
      }
      target.slots[0] = getChildOfMenu(id);
      return;
    }

    case 130:
      Engine.buildGrid(target);
      target.slots[13] = getChildOfMenu(3309669);
      target.slots[22] = new GameObject[12];
      for(int i = 0; i < ((GameObject[])target.slots[22]).length; i++)
        ((GameObject[])target.slots[22])[i] = null;

      target.slots[19] = new GameObject[12];
      for(int i = 0; i < ((GameObject[])target.slots[19]).length; i++)
        ((GameObject[])target.slots[19])[i] = null;

      return;

    case 133:
      target.slots[1] = getChildOfMenu(1245222);
      return;

    case 142:
      Engine.createBase(target);
      target.slots[15] = new GameObject(target, 167);
      createResources((GameObject)target.slots[15]);
      return;

    case 164:
      target.slots[1] = getChildOfMenu(655380);
      return;

    case 167:
      target.slots[1] = getChildOfMenu(196614);
      return;

    case 175:
      return;

    default:
      Engine.createBase(target);
      return;
    }
  }

  /**
   * Rebuilds a status label from a text template. Kind 119 chooses between two messages depending
   * on whether the selected id is marked. Kind 50 shows a message only while its slots[10] mode is
   * 0. Other kinds choose by the board state in slots[13]. Placeholder replacement calls are
   * repeated until they return false.
   */
  public static void updateStatusText(GameObject target)
  {
    short kind = target.target;
    if(kind == 119)
    {
      int id = Engine.getSelectedId((GameObject)target.slots[2]);
      if(Engine.isMarked(GameCore.findByKey(id, getCurrentEntry((GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]))))
      {
        CharText text = new CharText(Engine.loadTextFor(13, target));
        GameCore.insertNumber(text, id);
        GameCore.layoutLines(text, (GameObject)target.slots[3]);
        return;
      }
      CharText text = new CharText(Engine.loadTextFor(12, target));
      GameCore.insertNumber(text, id);
      GameCore.layoutLines(text, (GameObject)target.slots[3]);
      return;
    }
    if(kind == 50)
    {
      int index = ((GameObject)target.slots[15]).ints[2];
      GameObject label = (GameObject)target.slots[12];
      LayoutEngine.clear(label);
      GameCore.setCursorVisible(false, label);
      if(((GameObject)target.slots[10]).mode == 0)
      {
        // A chosen item whose pos byte is 7 gets the fixed message 9 instead of the numbered
        // message 8.
        if((byte)LayoutEngine.getItem(index, (GameObject)target.slots[15]).pos != 7)
        {
          CharText text = new CharText((CharText)getElement(8, (GameObject)target.slots[6]));
          while(LayoutEngine.replaceNextNumber(text, index)) { }
          GameCore.layoutLines(text, (GameObject)target.slots[12]);
          return;
        }
        GameCore.layoutLines(new CharText((CharText)getElement(9, (GameObject)target.slots[6])), (GameObject)target.slots[12]);
      }
      return;
    }
    GameObject label = (GameObject)target.slots[12];
    LayoutEngine.clear(label);
    GameCore.setCursorVisible(false, label);
    // When board flag flags[2] is 0, message 17 is shown for the current slot. If progress holds
    // that slot's item, a space and the item's name are appended.
    if(((GameObject)target.slots[13]).flags[2] == 0)
    {
      CharText text = new CharText((CharText)getElement(17, (GameObject)target.slots[6]));
      int slot = ((GameObject)target.slots[13]).ints[0];
      while(LayoutEngine.replaceNext(text, slot)) { }
      GameObject progress = (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11];
      if(hasItem(((GameObject)target.slots[13]).ints[0], progress))
      {
        GameCore.appendChars(GameCore.toShortArray(" ").chars, text);
        GameCore.appendChars(Engine.loadText(76 + ((GameObject)target.slots[13]).ints[0]).chars, text);
      }
      GameCore.layoutLines(text, (GameObject)target.slots[12]);
      return;
    }
    GameObject board = (GameObject)target.slots[13];
    // When the current cell's ints[2] is 1 and an item is pending, message 15 shows the pending
    // item number; with nothing pending, message 18 is used.
    if(board.flags[2] != 0 && ((GameObject[])board.slots[11])[board.ints[0]].ints[2] == 1)
    {
      int pending = LayoutEngine.getPendingItem((GameObject)target.slots[13]);
      if(pending != -1)
      {
        CharText text = new CharText((CharText)getElement(15, (GameObject)target.slots[6]));
        while(LayoutEngine.replaceNextNumber(text, pending)) { }
        GameCore.layoutLines(text, (GameObject)target.slots[12]);
        return;
      }
      CharText text = new CharText((CharText)getElement(18, (GameObject)target.slots[6]));
      int slot = ((GameObject)target.slots[13]).ints[0];
      while(LayoutEngine.replaceNext(text, slot)) { }
      GameCore.layoutLines(text, (GameObject)target.slots[12]);
      return;
    }
    GameObject board2 = (GameObject)target.slots[13];
    // When ints[2] is 2, message 16 shows names for the pending index, or message 19 is used when
    // nothing is pending.
    if(board2.flags[2] != 0 && ((GameObject[])board2.slots[11])[board2.ints[0]].ints[2] == 2)
    {
      int pendingIndex = GameCore.getPendingIndex((GameObject)target.slots[13]);
      if(pendingIndex != -1)
      {
        CharText text = new CharText((CharText)getElement(16, (GameObject)target.slots[6]));
        while(Engine.replaceNextName(text, pendingIndex)) { }
        GameCore.layoutLines(text, (GameObject)target.slots[12]);
        return;
      }
      CharText text = new CharText((CharText)getElement(19, (GameObject)target.slots[6]));
      int slot = ((GameObject)target.slots[13]).ints[0];
      while(LayoutEngine.replaceNext(text, slot)) { }
      GameCore.layoutLines(text, (GameObject)target.slots[12]);
    }
  }

  /**
   * Refreshes the cells of a 12-cell grid. Kind 64 is skipped, and kind 130 refreshes only cell i
   * when it is 0 to 11. Other kinds refresh every visible cell, every cell with a nonzero mode and
   * the selected cell ints[0]. Kind 90 with flags[2] at 0 then places movement arrows around cell
   * i.
   */
  public static void relayoutSlot(int i, GameObject target)
  {
    short kind = target.target;
    if(kind == 64)
      return;
    if(kind == 130)
    {
      if(i >= 0 && i < 12)
      {
        relayout(((GameObject[])target.slots[6])[i]);
        relayout(((GameObject[])target.slots[7])[i]);
        relayout(((GameObject[])target.slots[22])[i]);
      }
      return;
    }
    for(int i2 = 0; i2 < 12; i2++)
      if(GameCore.isSlotVisible(i2, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]))
      {
        relayout(((GameObject[])target.slots[6])[i2]);
        relayout(((GameObject[])target.slots[7])[i2]);
      }

    for(int i2 = 0; i2 < 12; i2++)
      if(((GameObject[])target.slots[11])[i2].mode != 0)
        relayout(((GameObject[])target.slots[11])[i2]);

    int selected = target.ints[0];
    if(selected >= 0 && selected < 12)
    {
      relayout(((GameObject[])target.slots[6])[target.ints[0]]);
      relayout(((GameObject[])target.slots[7])[target.ints[0]]);
    }
    if(((GameObject[])target.slots[11])[target.ints[0]].mode != 0)
      relayout(((GameObject[])target.slots[11])[target.ints[0]]);
    // The bounds of cell i are computed for every kind that gets this far, but only kind 90 uses
    // them.
    short left = getX(((GameObject[])target.slots[6])[i]);
    short top = getY(((GameObject[])target.slots[6])[i]);
    int right = getX(((GameObject[])target.slots[6])[i]) + LayoutEngine.getWidth(((GameObject[])target.slots[6])[i]);
    int bottom = getY(((GameObject[])target.slots[6])[i]) + getHeight(((GameObject[])target.slots[6])[i]);
    if(target.target != 90)
      return;
    if(target.flags[2] == 0)
    {
      Engine.setArrowsVisible(false, target);
      // place the direction arrows around the selected cell
      for(int i5 = 0; i5 < 4; i5++)
      {
        if(LayoutEngine.canMove(i5, false, target))
        {
          LayoutEngine.addChild((GameObject)target.slots[10], ((GameObject[])target.slots[17])[i5]);
          GameObject arrow = ((GameObject[])target.slots[17])[i5];
          switch(i5)
          {
          case 0:
            // Arrow 0 sits centered above the cell with a 2-pixel gap. Example: left 40, right 80
            // and arrow width 10 give x 55.
            updateOffset((short)((right + left - LayoutEngine.getWidth(((GameObject[])target.slots[17])[i5])) / 2),
                (short)(top - getHeight(((GameObject[])target.slots[17])[i5]) - 2), arrow);
            break;

          case 1:
            updateOffset((short)((right + left - LayoutEngine.getWidth(((GameObject[])target.slots[17])[i5])) / 2), (short)(bottom + 0 + 2), arrow);
            break;

          case 2:
            // Arrows 2 and 3 are centered vertically and sit 2 pixels outside the cell's left and
            // right edges.
            updateOffset((short)(left - LayoutEngine.getWidth(((GameObject[])target.slots[17])[i5]) - 2),
                (short)((bottom + top - getHeight(((GameObject[])target.slots[17])[i5])) / 2), arrow);
            break;

          case 3:
            updateOffset((short)(right + 2), (short)((bottom + top - getHeight(((GameObject[])target.slots[17])[i5])) / 2), arrow);
            break;

          default:
            break;
          }
          LayoutEngine.setFlagOn(true, ((GameObject[])target.slots[17])[i5]);
          relayout(((GameObject[])target.slots[17])[i5]);
        }
      }

      // All four arrows are relaid out, including those canMove rejected above.
      relayout(((GameObject[])target.slots[17])[0]);
      relayout(((GameObject[])target.slots[17])[1]);
      relayout(((GameObject[])target.slots[17])[2]);
      relayout(((GameObject[])target.slots[17])[3]);
    }
  }

  public static boolean isActive(GameObject gameRoot)
  {
    return gameRoot.height != 0;
  }

  /**
   * Restores a saved node tree from the stream, recursing by node kind. The read order must match
   * the order the state was written in, since every call consumes bytes. Values are mostly single
   * bytes, and kind 40 uses ints.
   */
  public static void loadState(GameObject stream, GameObject node)
  {
    switch(node.target)
    {
    case 12:
      node.ints[1] = Engine.readByte(stream);
      node.ints[0] = Engine.readByte(stream);
      return;

    case 25:
      for(int i = 0; i < 4; i++)
        ((int[])node.slots[0])[i] = Engine.readByte(stream);

      return;

    case 32:
      for(int i = 0; i < ((Vector)node.slots[0]).size(); i++)
        loadState(stream, (GameObject)((Vector)node.slots[0]).elementAt(i));

      return;

    case 33:
    {
      node.ints[0] = Engine.readByte(stream);
      int flag;
      if(Engine.readByte(stream) == 1)
        flag = 1;
      else
        flag = 0;
      node.height = (short)flag;
      return;
    }

    // Kind 40 reads its value, then a byte count of ids, and adds each through addIndex, so
    // duplicate ids are stored once.
    case 40:
    {
      node.ints[1] = Engine.readInt(stream);
      byte count = Engine.readByte(stream);
      for(int i = 0; i < count; i++)
        addIndex(Engine.readInt(stream), node);

      return;
    }

    // Kind 46 is read only when the stream node's height is nonzero. Several fields are read and
    // discarded only to keep the stream position in step.
    case 46:
      if(isActive(stream))
      {
        int enabled;
        if(Engine.readByte(stream) == 1)
          enabled = 1;
        else
          enabled = 0;
        readShortValue(stream);
        Engine.readByte(stream);
        Engine.readByte(stream);
        readShortValue(stream);
        readShortValue(stream);
        Engine.readByte(stream);
        int master = Engine.readInt(stream);
        int volume = Engine.readInt(stream);
        int first[] = (int[])node.slots[1];
        for(int i2 = 0; i2 < 8; i2++)
          first[i2] = Engine.readByte(stream);

        int second[] = (int[])node.slots[0];
        for(int i2 = 0; i2 < 8; i2++)
          second[i2] = Engine.readByte(stream);

        GameObject sound = (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[9];
        sound.mode = (short)enabled;
        // With sound turned off, the current sound node in slots[9] is released at once.
        if(enabled == 0)
          GameCore.releaseNode((GameObject)sound.slots[0]);
        LayoutEngine.setMasterVolume((short)master);
        LayoutEngine.setVolumeLevel((short)volume, node);
      }
      return;

    case 80:
      node.ints[0] = Engine.readByte(stream);
      return;

    case 88:
      node.ints[1] = Engine.readByte(stream);
      for(int i = 0; i < ((Vector)node.slots[1]).size(); i++)
        loadState(stream, (GameObject)((Vector)node.slots[1]).elementAt(i));

      for(int i = 0; i < ((Vector)node.slots[2]).size(); i++)
        loadState(stream, (GameObject)((Vector)node.slots[2]).elementAt(i));

      return;

    case 89:
    {
      loadState(stream, (GameObject)node.slots[0]);
      for(int i = 0; i < ((Vector)node.slots[2]).size(); i++)
        loadState(stream, (GameObject)((Vector)node.slots[2]).elementAt(i));

      node.ints[1] = Engine.readByte(stream);
      int flag;
      if(Engine.readByte(stream) == 1)
        flag = 1;
      else
        flag = 0;
      node.mode = (short)flag;
      return;
    }

    case 94:
      for(int i = 0; i < 3; i++)
        ((int[])node.slots[0])[i] = Engine.readByte(stream);

      return;

    // Kind 143 copies raw bytes from the stream's byte array at its cursor ints[1]. The byte count
    // is measureSize after the packed flag is set, and the cursor then moves past them.
    case 143:
    {
      GameCore.seekTo(0, node);
      boolean packed = Engine.readInt(stream) == 1;
      LayoutEngine.setPacked(packed, node);
      byte data[] = (byte[])node.slots[0];
      int size = LayoutEngine.measureSize(node);
      System.arraycopy((byte[])stream.slots[0], stream.ints[1], data, 0, size);
      stream.ints[1] = stream.ints[1] + size;
      node.mode = 0;
      return;
    }

    // Other kinds read their slots[2] child, then four byte fields, then the children in slots[0]
    // and slots[1], in that order.
    default:
      loadState(stream, (GameObject)node.slots[2]);
      node.ints[0] = Engine.readByte(stream);
      node.mode = Engine.readByte(stream);
      node.x = Engine.readByte(stream);
      node.height = Engine.readByte(stream);
      loadState(stream, (GameObject)node.slots[0]);
      loadState(stream, (GameObject)node.slots[1]);
      return;
    }
  }

  public static CharText getBuyKey(CharText key, GameObject gameRoot)
  {
    // The key's text is appended after the prefix, and the combined text is returned.
    CharText prefix = GameCore.toShortArray("MG_BUYURI_");
    return GameCore.appendChars(key.chars, prefix);
  }

  /**
   * Runs the action coded in the pos byte of a kind-13 node. -1 does nothing, -4 and -5 scroll, -6
   * scrolls to 1 and relays out, and -7 and -13 show or hide by flags[1]. -8 and -9 choose a
   * frame, and -11 lays out a list. Most actions depend on flags[1] being set.
   */
  public static void performAction(GameObject node)
  {
    if(node instanceof GameObject && Engine.isKindOf(((GameObject)node).target, (short)13))
    {
      byte action = (byte)node.pos;
      if(action == -1)
        return;
      if(action == -5)
      {
        GameCore.scroll(node, true);
        return;
      }
      if(action == -4)
      {
        GameCore.scroll(node, false);
        return;
      }
      if(action == -6)
      {
        if(node.flags[1] != 0)
        {
          LayoutEngine.scrollTo(node, 1);
          refreshLayout(node);
        }
        return;
      }
      if(action == -13)
      {
        GameObject first = LayoutEngine.getComponent(0, node);
        LayoutEngine.setFlagOn(node.flags[1] != 0, first);
        return;
      }
      if(action == -7)
      {
        LayoutEngine.setFlagOn(node.flags[1] != 0, node);
        return;
      }
      // Frame choice: -8 uses frame 1 when flags[2] is set and 0 otherwise, while -9 uses frame 3
      // or 2. No frame is changed unless flags[1] is set.
      if(action == -8 || action == -9)
      {
        GameObject icon = LayoutEngine.getComponent(0, node);
        byte current = (byte)node.pos;
        if(node.flags[1] != 0)
        {
          if(node.flags[2] != 0)
          {
            if(current == -8)
              selectIndex(1, icon);
            else
              selectIndex(3, icon);
          } else
          if(current == -8)
            selectIndex(0, icon);
          else
            selectIndex(2, icon);
        }
        LayoutEngine.setFlagOn(node.flags[1] != 0, node);
        return;
      }
      if(action == -11 && node.flags[1] != 0)
      {
        short style = node.flags[3];
        GameObject label = LayoutEngine.getComponent(1, node);
        LayoutEngine.scrollTo(node, 0);
        GameObject list = LayoutEngine.getComponent(2, node);
        short left = getX(label);
        // The list is moved to sit directly right of the label, keeping its own y.
        updateOffset((short)(LayoutEngine.getWidth(label) + left), getY(list), list);
        int state;
        if(style != 0)
          state = 1;
        else
          state = 0;
        int i2 = 0;
        while(true)
        {
          short count = 0;
          // The list's children form a linked chain through slots[3] and then each item's
          // slots[0]. The length is counted again on every pass, and each child gets frame 1 when
          // flags[3] is set and 0 otherwise.
          for(GameObject item = (GameObject)list.slots[3]; item != null; item = (GameObject)item.slots[0])
            count++;

          if(i2 >= count)
          {
            refreshLayout(node);
            return;
          }
          selectIndex(state, LayoutEngine.getComponent(i2, list));
          i2++;
        }
      }
    }
  }

  public static short getY(GameObject gameRoot)
  {
    return gameRoot.y;
  }

  /**
   * Moves the highlight of a 12-cell grid to cell i. It clears the old highlight, which for kinds
   * 73 and 90 also restores the old label's palette. It updates ints[0] and shows details when i
   * changed, then recolors labels by kind. Last, it paints cell i white and refreshes it through
   * relayoutSlot.
   */
  public static void select(int i, GameObject target)
  {
    short kind = target.target;
    if(kind != 73 && kind != 90)
    {
      GameCore.clearHighlight(target);
    } else
    {
      if(target.ints[0] >= 0 && target.ints[0] < 12)
      {
        GameObject label = ((GameObject[])target.slots[7])[target.ints[0]];
        Engine.applyPalette((short[])getElement(3, (GameObject)((GameObject)target.slots[13]).slots[0]), label);
      }
      GameCore.clearHighlight(target);
    }
    if(target.ints[0] != i)
    {
      target.ints[0] = i;
      short kind2 = target.target;
      if(kind2 != 73 && kind2 != 90)
        LayoutEngine.showDetail(i, target);
      else
        LayoutEngine.showDetail(i, target);
    }
    short kind3 = target.target;
    if(kind3 != 64)
    {
      if(kind3 != 130)
      {
        // Kinds other than 64 and 130 color only the new label with palette 0, and only while
        // flags[2] is 0 and i is 0 to 11.
        if(target.flags[2] == 0 && i >= 0 && i < 12)
        {
          GameObject label = ((GameObject[])target.slots[7])[i];
          Engine.applyPalette((short[])getElement(0, (GameObject)((GameObject)target.slots[13]).slots[0]), label);
        }
      } else
      {
        // Kind 130 colors every selected cell from three palettes. The chosen cell gets slots[25]
        // if its item is held and slots[23] if not. Other cells get slots[23] if held and
        // slots[24] if not.
        for(int i3 = 0; i3 < 12; i3++)
        {
          if(isSelected(i3, target))
          {
            if(i3 == i)
            {
              if(!hasItem(i3, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]))
              {
                Engine.applyPalette((short[])target.slots[23], ((GameObject[])target.slots[7])[i3]);
                LayoutEngine.setFlagOn(true, ((GameObject[])target.slots[7])[i3]);
              } else
              {
                Engine.applyPalette((short[])target.slots[25], ((GameObject[])target.slots[7])[i3]);
                LayoutEngine.setFlagOn(true, ((GameObject[])target.slots[7])[i3]);
              }
            } else
            if(!hasItem(i3, (GameObject)((GameObject)GameCore.getCurrent().slots[10]).slots[11]))
            {
              Engine.applyPalette((short[])target.slots[24], ((GameObject[])target.slots[7])[i3]);
              LayoutEngine.setFlagOn(true, ((GameObject[])target.slots[7])[i3]);
            } else
            {
              Engine.applyPalette((short[])target.slots[23], ((GameObject[])target.slots[7])[i3]);
              LayoutEngine.setFlagOn(true, ((GameObject[])target.slots[7])[i3]);
            }
          }
        }
      }
    }
    GameObject cell = ((GameObject[])target.slots[6])[i];
    Engine.setColor(LayoutEngine.rgb(255, 255, 255), cell);
    relayoutSlot(i, target);
  }

  public static short getX(GameObject gameRoot)
  {
    return gameRoot.x;
  }

  /**
   * Does nothing when ints[2] is 0. Mode 1 shows parts 17 and 8 and mode 2 shows parts 18 and 9.
   * Then it copies the label text and adds both buttons to slots[19] if neither is attached yet,
   * and centers them when both belong to slots[19].
   */
  public static void layoutButtons(GameObject target)
  {
    if(target.ints[2] != 0)
    {
      relayout((GameObject)target.slots[19]);
      boolean second = target.ints[2] == 2;
      LayoutEngine.setFlagOn(second, (GameObject)target.slots[18]);
      LayoutEngine.setFlagOn(second, (GameObject)target.slots[9]);
      boolean first = target.ints[2] == 1;
      LayoutEngine.setFlagOn(first, (GameObject)target.slots[17]);
      LayoutEngine.setFlagOn(first, (GameObject)target.slots[8]);
      LayoutEngine.setText(new CharText((CharText)((GameObject)target.slots[16]).slots[3]), (GameObject)target.slots[15]);
      LayoutEngine.setFlagOn(false, (GameObject)target.slots[16]);
      LayoutEngine.setFlagOn(false, (GameObject)target.slots[10]);
      if(!Engine.isAttached((GameObject)target.slots[11]) && !Engine.isAttached((GameObject)target.slots[12]))
      {
        LayoutEngine.addChild((GameObject)target.slots[19], (GameObject)target.slots[11]);
        LayoutEngine.addChild((GameObject)target.slots[19], (GameObject)target.slots[12]);
      }
      if((GameObject)((GameObject)target.slots[11]).slots[1] == (GameObject)target.slots[19] && (GameObject)((GameObject)target.slots[12]).slots[1] == (GameObject)target.slots[19])
      {
        LayoutEngine.setLayoutDone(true, target);
        GameObject button = (GameObject)target.slots[11];
        // Example: a container width of 100 and a button width of 40 give x 30. Vertically, each
        // button is centered on the row of slots[17].
        updateOffset((short)((LayoutEngine.getWidth((GameObject)target.slots[19]) - LayoutEngine.getWidth((GameObject)target.slots[11])) / 2),
            (short)(getY((GameObject)target.slots[17]) + (getHeight((GameObject)target.slots[17]) - getHeight((GameObject)target.slots[11])) / 2), button);
        GameObject button2 = (GameObject)target.slots[12];
        updateOffset((short)((LayoutEngine.getWidth((GameObject)target.slots[19]) - LayoutEngine.getWidth((GameObject)target.slots[12])) / 2),
            (short)(getY((GameObject)target.slots[17]) + (getHeight((GameObject)target.slots[17]) - getHeight((GameObject)target.slots[12])) / 2), button2);
      }
    }
  }

  /**
   * Tears down a node tree by kind. Containers dispose their children recursively and then empty
   * their vectors or clear their slots; kinds 16, 176 and unknown kinds are cleared through
   * LayoutEngine.
   */
  public static void dispose(GameObject node)
  {
    switch(node.target)
    {
    case 1:
      if((GameObject)node.slots[2] != null)
      {
        dispose((GameObject)node.slots[2]);
        node.slots[2] = null;
      }
      if((GameObject)node.slots[0] != null)
      {
        dispose((GameObject)node.slots[0]);
        node.slots[0] = null;
      }
      if((GameObject)node.slots[1] != null)
        node.slots[1] = null;
      return;

    case 25:
      node.slots[0] = null;
      return;

    case 16:
    case 176:
      LayoutEngine.clear(node);
      return;

    // Board nodes dispose their players and markers, empty both vectors, then dispose and drop the
    // grid in slots[0].
    case 88:
      for(int i1 = 0; i1 < ((Vector)node.slots[1]).size(); i1++)
        dispose((GameObject)((Vector)node.slots[1]).elementAt(i1));

      ((Vector)node.slots[1]).removeAllElements();
      for(int i1 = 0; i1 < ((Vector)node.slots[2]).size(); i1++)
        dispose((GameObject)((Vector)node.slots[2]).elementAt(i1));

      ((Vector)node.slots[2]).removeAllElements();
      dispose((GameObject)node.slots[0]);
      node.slots[0] = null;
      return;

    case 40:
      node.slots[0] = null;
      return;

    case 37:
      node.slots[0] = null;
      return;

    case 32:
      for(int i1 = 0; i1 < ((Vector)node.slots[0]).size(); i1++)
        dispose((GameObject)((Vector)node.slots[0]).elementAt(i1));

      ((Vector)node.slots[0]).removeAllElements();
      return;

    case 86:
      if((GameObject)node.slots[0] != null)
        node.slots[0] = null;
      node.slots[1] = null;
      return;

    case 89:
      node.slots[0] = null;
      node.slots[1] = null;
      for(int i1 = 0; i1 < ((Vector)node.slots[2]).size(); i1++)
        ((Vector)node.slots[2]).elementAt(i1);

      ((Vector)node.slots[2]).removeAllElements();
      return;

    default:
      LayoutEngine.clear(node);
      return;
    }
  }

  public static short getHeight(GameObject gameRoot)
  {
    return gameRoot.height;
  }

  /**
   * Returns true when the key was consumed. Containers pass the key to their active child, and
   * kind 16 sends commands 33 and 34 for keys 3 and 4 when its slots[5] value is 0.
   */
  public static boolean handleKeyPress(int i, GameObject target)
  {
    switch(target.target)
    {
    case 16:
      if(((GameObject)target.slots[5]).ints[0] == 0)
      {
        switch(i)
        {
        case 3:
          GameCore.sendCommand(33, target);
          return true;

        case 4:
          GameCore.sendCommand(34, target);
          return true;

        default:
          break;
        }
      }
      return false;

    case 21:
    {
      boolean handled = false;
      // When slots[16].ints[1] is 2, the key is offered in turn to the child in slots[10] (only if
      // its mode is set), then to slots[16], then to slots[11]. If none takes it, LayoutEngine
      // handles it.
      if(((GameObject)target.slots[16]).ints[1] == 2)
      {
        handled = ((GameObject)target.slots[10]).mode != 0 && handleKeyPress(i, (GameObject)target.slots[10]);
        if(!handled)
          handled = handleKeyPress(i, (GameObject)target.slots[16]);
        if(!handled)
          handled = handleKeyPress(i, (GameObject)target.slots[11]);
      }
      return handled || LayoutEngine.handleKey(i, target);
    }

    case 24:
    case 50:
    case 77:
    case 78:
    case 105:
      return LayoutEngine.handleKey(i, target);

    case 69:
      return ((GameObject)target.slots[10]).mode != 0 && handleKeyPress(i, (GameObject)target.slots[10]);

    case 100:
      return ((GameObject)target.slots[10]).mode != 0 && handleKeyPress(i, (GameObject)target.slots[10]);

    case 112:
      return handleKeyPress(i, (GameObject)target.slots[15]);

    case 142:
      return handleKeyPress(i, (GameObject)target.slots[15]);

    case 167:
    {
      boolean handled = false;
      if(target.mode != 0)
      {
        // While active, kind 167 consumes every key other than 1, 2, 5 and 6, and passes those
        // four to navigation.
        if(i != 1 && i != 2 && i != 5 && i != 6)
          handled = true;
        else
          handled = GameCore.handleNavigation((GameObject)target.slots[2], -120, i, (GameObject)target.slots[3]);
      }
      return handled;
    }

    default:
      return false;
    }
  }

  /**
   * Maps game events to progress changes, mostly by setting progress.ints[0]. Event 7 resets and
   * then applies 12. Event 10 marks entry i1 by setting its height to 1. Event 16 sets the board's
   * ints[1] to i2.
   */
  public static void setGameState(int i, int i1, int i2, GameObject progress)
  {
    if(i == 7)
    {
      Engine.resetGame(progress);
      setGameState(12, 0, 0, progress);
      return;
    }
    if(i == 0)
    {
      progress.ints[0] = 2;
      return;
    }
    if(i == 1)
    {
      progress.ints[0] = 2;
      return;
    }
    if(i == 9)
    {
      progress.ints[0] = 3;
      return;
    }
    if(i == 3)
    {
      Engine.getParent((GameObject)progress.slots[2]).mode = 1;
      return;
    }
    if(i == 5)
    {
      progress.ints[0] = 1;
      return;
    }
    if(i == 10)
    {
      GameCore.findByKey(i1, getCurrentEntry(progress)).height = 1;
      return;
    }
    if(i == 11)
    {
      progress.ints[0] = 5;
      return;
    }
    if(i == 14)
    {
      progress.ints[0] = 6;
      return;
    }
    if(i == 15)
    {
      progress.ints[0] = 7;
      return;
    }
    if(i == 16)
    {
      GameObject board = (GameObject)progress.slots[2];
      board.ints[1] = i2;
      Engine.getParent(board);
      return;
    }
    if(i == 6)
      progress.ints[0] = 1;
  }

  public static short readShortValue(GameObject stream)
  {
    // Java evaluates operands left to right, so the first byte read becomes the high byte. The low
    // byte is masked so its sign does not spread. Example: 0x01 and 0xFF give 511.
    return (short)(Engine.readByte(stream) << 8 | Engine.readByte(stream) & 0xff);
  }

  /**
   * Enables or disables the two scroll buttons in slots[5] and slots[6]. Kind 62 decides from the
   * first and last enabled entries around ints[2]. Other kinds decide from clip offsets, and only
   * when slots[5] exists and the list is not empty.
   */
  public static void updateScrollBars(GameObject gameRoot)
  {
    if(gameRoot.target != 62)
    {
      if((GameObject)gameRoot.slots[5] != null && gameRoot.ints[1] > 0)
      {
        short ai[] = new short[2];
        GameObject obj = (GameObject)gameRoot.slots[7];
        GameCore.computeClipOffset(ai, findMatch(gameRoot), false, obj);
        // slots[6] is enabled when the matched entry's offset is negative and slots[5] when the
        // focused entry's offset is positive.
        Engine.setEnabled(ai[1] < 0, (GameObject)gameRoot.slots[6]);
        obj = (GameObject)gameRoot.slots[7];
        GameCore.computeClipOffset(ai, GameCore.findFocusedItem(gameRoot), true, obj);
        Engine.setEnabled(ai[1] > 0, (GameObject)gameRoot.slots[5]);
      }
      return;
    }
    if((GameObject)gameRoot.slots[5] == null)
      return;
    if(!GameCore.hasFlag2(gameRoot))
    {
      int i = gameRoot.ints[2];
      int j = gameRoot.ints[1] - 1;
      int k = -1;
      int l = -1;
      // first and last enabled entries
      for(int j1 = 0; j1 < gameRoot.ints[1]; j1++)
      {
        if(l == -1 && ((GameObject[])gameRoot.slots[4])[j1].flags[1] != 0)
          l = j1;
        if(k == -1 && ((GameObject[])gameRoot.slots[4])[j - j1].flags[1] != 0)
          k = j - j1;
        // -1 has every bit set, so l | k stays -1 while either one is still unset. The scan stops
        // only once both are found. Example: five entries with 1 and 3 enabled and current 3
        // enable slots[6] only.
        if((l | k) != -1)
          break;
      }

      Engine.setEnabled(i < k, (GameObject)gameRoot.slots[5]);
      Engine.setEnabled(i > l, (GameObject)gameRoot.slots[6]);
    } else
    {
      Engine.setEnabled(true, (GameObject)gameRoot.slots[5]);
      Engine.setEnabled(true, (GameObject)gameRoot.slots[6]);
    }
  }

  /**
   * Classifies a character by Unicode value. The null, space and line-break checks come first,
   * then ascending upper bounds are tried in order, and the first bound at or above the value
   * decides. Example: 'A' (65) passes the 64 bound and stops at 90, giving 644. Anything above
   * 65518 gets 2180.
   */
  public static int charWidth(short c)
  {
    int k = c & 0xffff;
    int width = 0;
    if(c == 0)
      width = 14;
    else
    if(c == ' ' || c == '\035' || c == '\255' || c == '\t')
      width = 14;
    else
    if(c == '\r' || c == '\n' || c == '\r')
      width = 30;
    else
    if(c == '\037')
      width = 32;
    else
    if(c == '\r')
      width = 30;
    else
    if(k <= 47)
      width = 2180;
    else
    if(k <= 57)
      width = 1156;
    else
    if(k <= 64)
      width = 2180;
    else
    if(k <= 90)
      width = 644;
    else
    if(k <= 96)
      width = 2180;
    else
    if(k <= 122)
      width = 644;
    else
    if(k <= 191)
      width = 2180;
    else
    if(k <= 255)
      width = 644;
    else
    if(k <= 974)
      width = 644;
    else
    if(k <= 1273)
      width = 644;
    else
    if(k <= 3630)
      width = 6;
    else
    if(k <= 3652)
      width = 6;
    else
    if(k <= 3632)
      width = 6;
    else
    if(k <= 3635)
      width = 6;
    else
    if(k <= 3653)
      width = 6;
    else
    if(k <= 3641)
      width = 4;
    else
    if(k <= 3633)
      width = 4;
    else
    if(k <= 3639)
      width = 4;
    else
    if(k <= 3659)
      width = 4;
    else
    if(k <= 3655)
      width = 4;
    else
    if(k <= 3662)
      width = 4;
    else
    if(k <= 3642)
      width = 4;
    else
    if(k <= 3673)
      width = 1030;
    else
    if(k <= 3631)
      width = 6;
    else
    if(k <= 3647)
      width = 6;
    else
    if(k <= 3654)
      width = 6;
    else
    if(k <= 3663)
      width = 6;
    else
    if(k <= 3675)
      width = 6;
    else
    if(k <= 3644)
      width = 14;
    else
    if(k <= 7923)
      width = 644;
    else
    if(k <= 8191)
      width = 644;
    else
    if(k <= 8213)
      width = 2180;
    else
    if(k <= 10174)
      width = 2180;
    else
    if(k <= 12288)
      width = 260;
    else
    if(k <= 12290)
      width = 324;
    else
    if(k <= 12352)
      width = 260;
    else
    if(k <= 12436)
      width = 326;
    else
    if(k <= 12444)
      width = 324;
    else
    if(k <= 12540)
      width = 326;
    else
    if(k <= 64045)
      width = 326;
    else
    if(k <= 65281)
      width = 2182;
    else
    if(k <= 65282)
      width = 2180;
    else
    if(k <= 65286)
      width = 2182;
    else
    if(k <= 65287)
      width = 2180;
    else
    if(k <= 65288)
      width = 2182;
    else
    if(k <= 65289)
      width = 2180;
    else
    if(k <= 65291)
      width = 2182;
    else
    if(k <= 65292)
      width = 2180;
    else
    if(k <= 65293)
      width = 2182;
    else
    if(k <= 65294)
      width = 2180;
    else
    if(k <= 65295)
      width = 2182;
    else
    if(k <= 65305)
      width = 1158;
    else
    if(k <= 65312)
      width = 2180;
    else
    if(k <= 65338)
      width = 646;
    else
    if(k <= 65340)
      width = 2182;
    else
    if(k <= 65341)
      width = 2180;
    else
    if(k <= 65344)
      width = 2182;
    else
    if(k <= 65370)
      width = 646;
    else
    if(k <= 65374)
      width = 2182;
    else
    if(k <= 65386)
      width = 324;
    else
    if(k <= 65437)
      width = 260;
    else
    if(k <= 65439)
      width = 324;
    else
    if(k <= 65509)
      width = 2182;
    else
    if(k <= 65518)
      width = 2180;
    else
      width = 2180;
    return width;
  }

  /**
   * Counts shorts up to the first zero. The array must contain a zero, or indexing runs past its
   * end.
   */
  public static int lengthOf(short buf[])
  {
    int len;
    for(len = 0; buf[len] != 0;)
      len++;

    return len;
  }

  /**
   * Replaces the menu node in slots[16] with a new one of kind 16, 119, 109 or 153 for i = 1, 5, 6
   * or 7, wired from different slots. Any old node is disposed first. The new node is always
   * attached, but activated only when it replaces an existing one, so the first menu is left
   * inactive.
   */
  public static void setMenuNode(int i, GameObject gameroot)
  {
    boolean flag1 = (GameObject)gameroot.slots[16] == null;
    if((GameObject)gameroot.slots[16] != null)
    {
      dispose((GameObject)gameroot.slots[16]);
      gameroot.slots[16] = null;
    }
    switch(i)
    {
    case 1:
      gameroot.slots[16] = new GameObject(gameroot, (GameObject)gameroot.slots[10], (GameObject)gameroot.slots[15], (GameObject)gameroot.slots[12], (GameObject)gameroot.slots[13], (GameObject)gameroot.slots[11], 16);
      break;

    case 5:
      gameroot.slots[16] = new GameObject(gameroot, (GameObject)gameroot.slots[10], (GameObject)gameroot.slots[15], (GameObject)gameroot.slots[12], (GameObject)gameroot.slots[11], 119);
      break;

    case 6:
      gameroot.slots[16] = new GameObject(gameroot, (GameObject)gameroot.slots[10], (GameObject)gameroot.slots[15], (GameObject)gameroot.slots[12], (GameObject)gameroot.slots[11], 109);
      break;

    case 7:
      gameroot.slots[16] = new GameObject(gameroot, (GameObject)gameroot.slots[10], (GameObject)gameroot.slots[15], (GameObject)gameroot.slots[12], (GameObject)gameroot.slots[14], (GameObject)gameroot.slots[11], 153);
      break;

    default:
      break;
    }
    GameCore.attachChild((GameObject)gameroot.slots[16]);
    if(!flag1)
      GameCore.activate((GameObject)gameroot.slots[16]);
  }

}
