import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// This excerpt is one section of the ActionProcessor class. It holds menu, board and
// sprite layout code and the state handling around it. Members used here but declared
// in other sections:
//   public static Node getChild(int index, Node obj)
//   public static void attachTo(Node node, Node target)
//   public static void loadChannel(Node obj)
//   public static Object nextItem(int index, Node obj)
//   public static boolean process(int code, Node obj)
//   public static boolean containsInChain(Node obj, Node other)
//   public static short getK(Node obj)
//   public static short getF(Node obj)
//   private static boolean isSingleRow(Node obj)
//   private static boolean isActiveBelow(Node obj)
//   private static boolean isActiveAbove(Node obj)
public final class ActionProcessor {

    public static int getFlagByte(Node obj) {
        // The byte is sign-extended, so values of 128 and above come back negative.
        return ((byte[])((Node)obj.refs[4]).refs[0])[1];
    }

    public static void createPanels(Node obj) {
        loadChannel(obj);
        Node panel = new Node(obj, 152);
        obj.refs[11] = panel;
        Engine.arrangeNode((Node)obj.refs[11]);

        // The third panel in refs[13] is created only when the root's refs[10].refs[13] and its
        // refs[11] both exist. Otherwise refs[13] is left as it was.
        if((Node)((Node)Engine.getRoot().refs[10]).refs[13] == null || (Node)((Node)((Node)Engine.getRoot().refs[10]).refs[13]).refs[11] == null) {
            Node panel2 = new Node(obj, 47);
            obj.refs[12] = panel2;
        } else {
            Node panel2 = new Node(obj, 162);
            obj.refs[12] = panel2;
            Node panel3 = new Node(obj, (Node)obj.refs[12], 226);
            obj.refs[13] = panel3;
        }

        Engine.arrangeNode((Node)obj.refs[12]);
        Node panel4 = new Node(obj, 83);
        obj.refs[10] = panel4;
        Engine.arrangeNode((Node)obj.refs[10]);

        // The cell is reset only when that node exists and its count is not 6.
        if((Node)((Node)Engine.getRoot().refs[10]).refs[13] != null && Actions.getCount((Node)((Node)Engine.getRoot().refs[10]).refs[13]) != 6) {
            Controls.setCell(25, 0, 0, (Node)((Node)Engine.getRoot().refs[10]).refs[13]);
        }
    }


    public static void quitMidlet(clue clue) {
        clue.quitting = true;
        Engine.refreshLevels(Engine.current);
        Controls.updateAll(Controls.getRootNode());
        System.gc();

        // The URL request is made before notifyDestroyed. Its exceptions, such as
        // ConnectionNotFoundException, are ignored so the MIDlet still exits.
        if(clue.openUrl) {
            try {
                ((MIDlet)clue).platformRequest(clue.url);
            } catch (Exception ex) {}
        }
        ((MIDlet)clue).notifyDestroyed();
    }

    public static short getScrollPos(Node obj) {
        // Only status 169 reports state. All other nodes report index.
        if(obj.status != 169) {
            return obj.index;
        } else {
            return obj.state;
        }
    }

    public static void setState(int newState, Node obj) {
        if(obj.status != 202) {
            if(obj.ints[4] != newState) {
                // The outgoing state in ints[4] is torn down only when it differs from newState.
                // Setup below runs even when the state is unchanged.
                switch(obj.ints[4]) {
                    case 0:
                        Controls.applyState(true, (Node)obj.refs[2]);
                        Node node = (Node)obj.refs[10];
                        Node sibling = (Node)node.refs[1];

                        // Unless refs[2] and refs[3] of the sibling already coincide, node is
                        // unlinked and relinked after the sibling's refs[3], and refs[3] then
                        // points to node.
                        if((Node)sibling.refs[2] != (Node)sibling.refs[3]) {
                            Actions.unlinkNode(node, sibling);
                            node.refs[0] = (Node)sibling.refs[3];
                            sibling.refs[3] = node;
                        }

                        updateBounds(node);
                        break;
                    case 1:
                        // Falls through to break, so state 1 only clears its flags.
                        Actions.refreshFlags(false, obj);
                    case 2:
                    case 6:
                    case 7:
                    default:
                        break;
                    case 3:
                    case 4:
                    case 8:
                    case 9:
                        Controls.applyState(false, (Node)obj.refs[6]);
                        break;
                    case 5:
                        Engine.resetPhase((Node)obj.refs[4]);
                        Controls.applyState(false, (Node)obj.refs[6]);
                }
            }

            switch(newState) {
                case 0:
                    Controls.applyState(false, (Node)obj.refs[2]);
                    Engine.releaseRecursive((Node)obj.refs[10]);
                    break;
                case 1:
                    // Falls through, so state 1 also runs state 2's setState(0) on refs[5].
                    Actions.refreshFlags(true, obj);
                case 2:
                    setState(0, (Node)obj.refs[5]);
                    break;
                case 3:
                    // Falls through, so state 3 also applies refs[6] like states 4, 5, 8 and 9.
                    setState(1, (Node)obj.refs[5]);
                case 4:
                case 5:
                case 8:
                case 9:
                    Controls.applyState(true, (Node)obj.refs[6]);
            }

            obj.ints[4] = newState;
        } else {
            // Status 202 nodes keep their state in ints[0] and only toggle refs[2]: on for any
            // nonzero state, off for 0.
            obj.ints[0] = newState;

            if(obj.ints[0] == 0) {
                Controls.applyState(false, (Node)obj.refs[2]);
            } else {
                Controls.applyState(true, (Node)obj.refs[2]);
            }
        }
    }

    // Strips <0>..<9> and </> style tags from the text, recording each style change and
    // the plain-text offset where it starts.
    public static void parseTags(Node obj) {
        // Results from an earlier call are dropped first, so untagged text ends up with both refs
        // null.
        if((byte[])obj.refs[2] != null) {
            obj.refs[2] = null;
        }

        if((short[])obj.refs[9] != null) {
            obj.refs[9] = null;
        }

        int tagCount = obj.ints[0];
        // Only text longer than three characters is scanned, since every tag is exactly three
        // characters. Each array gets (ints[0] >> 2) + 2 slots, e.g. 20 characters give 7 slots.
        if(tagCount > 3) {
            int size = (tagCount >> 2) + 2;
            byte[] tags = new byte[size];
            short[] offsets = new short[size];
            TextBuffer text = new TextBuffer((TextBuffer)obj.refs[6]);
            int depth = 0;
            int len = zeroTerminatedLength(text.chars);
            byte[] stack = new byte[size];
            short[] plain = new short[len];

            offsets[0] = 0;
            int tagIdx = 1;
            tags[0] = 0;
            stack[0] = 0;
            short plainCount = 0;

            for(short k = 0; k < (short)len; ++k) {
                boolean plainStartTag = false;
                // A tag is exactly '<', one character and '>' (codes 60 and 62). Anything else,
                // including '<' within two characters of the end, is copied as plain text.
                if(k + 3 <= (short)len && text.chars[k] == 60 && text.chars[k + 2] == 62) {
                    if(text.chars[k + 1] == 47) {
                        // Depth is lowered before the stack is read, so a closing tag brings back
                        // the style of the enclosing tag. stack[0] holds the base style 0.
                        --depth;
                        // A new entry is added only if plain text has been emitted since the last
                        // entry and the style differs. Otherwise the last entry is overwritten, so
                        // tags with no text between them leave a single entry.
                        if(offsets[tagIdx - 1] != plainCount && tags[tagIdx - 1] != stack[depth]) {
                            offsets[tagIdx] = plainCount;
                            tags[tagIdx++] = stack[depth];
                        } else {
                            tags[tagIdx - 1] = stack[depth];
                        }
                        // Together with the loop's ++k, this skips all three characters of the
                        // tag.
                        k += 2;
                    } else if(text.chars[k + 1] >= 48 && text.chars[k + 1] <= 57) {
                        byte tag = (byte)(text.chars[k + 1] - 48);
                        if(offsets[tagIdx - 1] != plainCount && tags[tagIdx - 1] != tag) {
                            offsets[tagIdx] = plainCount;
                            tags[tagIdx++] = tag;
                        } else {
                            tags[tagIdx - 1] = tag;
                        }
                        ++depth;
                        stack[depth] = tag;
                        k += 2;
                    } else {
                        plainStartTag = true;
                    }
                } else {
                    plainStartTag = true;
                }

                if(plainStartTag) {
                    plain[plainCount++] = text.chars[k];
                }
            }

            // A closing entry with style 0 is placed one past the last plain character.
            offsets[tagIdx] = (short)(plainCount + 1);
            tags[tagIdx++] = 0;
            // Entries 0 and the closing one always exist. Only when a real style change was
            // recorded is the text replaced by its stripped form.
            if(tagIdx > 2) {
                Engine.setBuffer(plain, 0, plainCount, text);
            }

            int kept = (short)tagIdx;
            obj.refs[6] = text;
            int len2 = zeroTerminatedLength(((TextBuffer)obj.refs[6]).chars);
            // ints[0] now holds the length after tags are stripped, not the original length.
            obj.ints[0] = len2;

            // The style and offset arrays are cut to the used entries and stored only when there
            // is at least one style change.
            if(kept > 2) {
                byte[] tags2 = new byte[kept];
                short[] offsets2 = new short[kept];
                while(--kept >= 0) {
                    tags2[kept] = tags[kept];
                    offsets2[kept] = offsets[kept];
                }
                obj.refs[2] = tags2;
                obj.refs[9] = offsets2;
            }
        }
    }

    public static boolean isChildOfRoot(Node obj) {
        return containsInChain((Node)Engine.getRoot().refs[4], obj);
    }

    public static boolean isEnabled(Node obj) {
        switch(obj.status) {
            case 0:
            case 16:
            case 49:
            case 50:
            case 99:
            case 137:
            case 142:
            case 147:
            case 206:
                return isActiveBelow(obj);
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
            case 33:
            case 34:
            case 36:
            case 37:
            case 38:
            case 39:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 66:
            case 67:
            case 69:
            case 70:
            case 71:
            case 73:
            case 74:
            case 78:
            case 79:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
            case 100:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 135:
            case 136:
            case 143:
            case 144:
            case 145:
            case 146:
            case 148:
            case 149:
            case 150:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 166:
            case 167:
            case 168:
            case 170:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
            case 180:
            case 182:
            case 183:
            case 184:
            case 185:
            case 186:
            case 187:
            case 188:
            case 189:
            case 190:
            case 191:
            case 193:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 200:
            case 202:
            case 203:
            case 204:
            case 205:
            case 207:
            case 208:
            case 209:
            case 210:
            case 212:
            case 213:
            case 214:
            case 216:
            case 217:
            case 218:
            case 219:
            case 221:
            case 222:
            default:
                return true;
            case 4:
            case 31:
            case 48:
            case 117:
            case 134:
                return isSingleRow(obj);
            case 8:
            case 26:
            case 35:
            case 40:
            case 75:
            case 80:
            case 138:
            case 181:
            case 192:
            case 201:
            case 220:
                // && binds tighter than ||: the node is disabled when shorts[2] is set and
                // refs[18].ints[2] is positive, or when it is not active below.
                if(obj.shorts[2] != 0 && ((Node)obj.refs[18]).ints[2] > 0 || !isActiveBelow(obj)) {
                    return false;
                }

                return true;
            case 65:
            case 141:
                if(obj.ints[5] == 2) {
                    return true;
                }

                return false;
            case 68:
                // Status 68 and 211 defer to another node through refs, so enabling follows that
                // node recursively.
                return isEnabled((Node)obj.refs[14]);
            case 72:
                if(((Node)obj.refs[28]).ints[2] <= 0) {
                    return true;
                }

                return false;
            case 76:
                if(Actions.hasContent(obj)) {
                    return true;
                }

                return false;
            case 77:
                boolean flag = true;
                // The threshold on refs[21] applies only when ints[2] is 3. In every case refs[20]
                // must be enabled and the node must be a single row.
                if(obj.ints[2] == 3) {
                    if(((Node)obj.refs[21]).ints[2] > 958) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }

                if(!flag) {
                    return false;
                } else if(isEnabled((Node)obj.refs[20]) && isSingleRow(obj)) {
                    return true;
                }

                return false;
            case 151:
                return Actions.isPendingBranch((Node)obj.refs[5]);
            case 211:
                if(isEnabled((Node)obj.refs[6]) && Actions.isPendingBranch((Node)obj.refs[5])) {
                    return true;
                }

                return false;
        }
    }

    public static TextBuffer makeText(String s) {
        char[] chars = s.toCharArray();
		short[] buf = new short[chars.length+1];
		for(int i=0; i< chars.length; i++) 
		  buf[i] = (short)chars[i];
				
		buf[buf.length-1] = 0; // add zero terminator for end of string
		
        return new TextBuffer(buf);
    }


    public static void refreshCells(boolean flag, Node obj) {
        // The width is read once and used for row-major indexing: cell = col + width * row.
        obj.shorts[3] = (short)(flag ? 1 : 0);
        int width = ((Node)obj.refs[5]).ints[3];

        for(int row = 0; row < ((Node)obj.refs[5]).ints[0]; ++row) {
            for(int col = 0; col < ((Node)obj.refs[5]).ints[3]; ++col) {
                int idx = Engine.lookupIndex(col, row, (Node)obj.refs[5]);
                if(idx > -1 && !Controls.isTypeInRange(col, row, (Node)obj.refs[5])) {
                    Node cell = ((Node[])obj.refs[26])[col + width * row];
                    attachTo(Controls.pickChild(idx, obj), cell);
                }
            }
        }

        // Only slots 0 to 11 whose id is held by the root's refs[10].refs[13] are rebuilt.
        for(int slot = 0; slot < 12; ++slot) {
            if(Engine.containsId(slot, (Node)((Node)Engine.getRoot().refs[10]).refs[13])) {
                Actions.updateBounds(slot, obj);
                Controls.refreshSlot(slot, obj);
                Engine.releaseRecursive(((Node[])obj.refs[16])[slot]);
            }
        }
    }

    public static int getCurrentValue(Node obj) {
        return ((int[])obj.refs[2])[obj.ints[0]];
    }

    public static int formatInt(short[] buf, int value) {
        int neg = 0;
        if(value < 0) {
            neg = 1;
            value = -value;
        }

        // Digits are written right to left, ending at the fixed terminator in buf[15], so buf
        // needs at least 16 entries. Example: -42 gives '-' at 12, '4' at 13, '2' at 14, 0 at 15,
        // and the method returns 12.
        int pos = 15;
        buf[15] = 0;

        // do/while makes a value of 0 still write one digit, "0".
        do {
            --pos;
			buf[pos] = (short)(48 + value % 10);
            value /= 10;
        } while(value != 0);

        if(neg != 0) {
            --pos;
            buf[pos] = 45;
        }

        return pos;
    }

    public static void drawClippedImage(Node obj, short left, short top, short srcX, short srcY, short width, short height, boolean flipX, boolean flipY, Node target) {
        short originX = (short)(left + target.token);
        short originY = (short)(top + target.mode);
        short drawX = originX;
        short drawY = originY;
        short w = width;
        short h = height;

        // With target.state 0, the drawn box is cut to the target's clip box: x from maxValue over
        // width phase, y from level over height count. Example: origin x 10, width 30, clip x 20,
        // width 100 gives drawX 20 and w 20.
        if(target.state == 0) {
            short maxX = target.maxValue;
            short maxY = target.level;
            int endA = maxX + target.phase;
            int endB = originX + width;
            int endC = maxY + target.count;
            int endD = originY + height;

            if(maxX > originX) {
                drawX = maxX;
            }

            if(maxY > originY) {
                drawY = maxY;
            }

            if(endA < endB) {
                endB = endA;
            }

            if(endC < endD) {
                endD = endC;
            }

            w = (short)(endB - drawX);
            h = (short)(endD - drawY);
        }

        if(w > 0 && h > 0) {
            short px = drawX;
            short py = drawY;
            short pw = w;
            int flags = 0;
            int sx;
            // When mirrored, the source offset counts from the far edge. In the example above, the
            // unflipped sx is srcX+10 and the mirrored sx is srcX+0.
            if(flipX) {
                // These are Sprite transform constants: 2 is TRANS_MIRROR and 1 is
                // TRANS_MIRROR_ROT180 (vertical flip). Both together make 3, TRANS_ROT180.
                flags = 2;
                sx = srcX + (originX + width - (drawX + w));
            } else {
                sx = srcX + (drawX - originX);
            }

            int sy;
            if(flipY) {
                flags |= 1;
                sy = srcY + (originY + height - (py + h));
            } else {
                sy = srcY + (py - originY);
            }

            Image image = (Image)obj.refs[1];
            // The clip must be set before drawing. The unflipped path draws the whole image
            // shifted so that source (sx, sy) lands at (px, py), and relies on this clip to hide
            // the rest. Anchor 20 is Graphics.TOP | Graphics.LEFT.
            Actions.setClipRect((int)px, (int)py, (int)pw, (int)h, target);
            if(flags != 0) {
                ((Graphics)target.refs[7]).drawRegion(image, sx, sy, pw, h, flags, px, py, 20);
            } else {
                ((Graphics)target.refs[7]).drawImage(image, px - sx, py - sy, 20);
            }
        }
    }

    public static void updateView(Node obj) {
        // Status 200 nodes are released instead of processed.
        if(obj.status != 200) {
            process(Engine.getBottom((Node)obj.refs[8]), obj);
        } else {
            Actions.release(obj);
        }
    }

    public static void initLayout(Node obj, Node other) {
        Controls.copyState(obj, other);
        // Each read takes the next value from obj, so the calls must keep this order. The two
        // identical reads fill different fields.
        Node item1 = (Node)Actions.readTaggedValue((byte)97, true, false, obj);
        other.refs[5] = item1;
        Node item2 = (Node)Actions.readTaggedValue((byte)97, true, false, obj);
        other.refs[6] = item2;
        Node item3 = (Node)Actions.readTaggedValue((byte)68, true, false, obj);
        other.refs[7] = item3;
        short flag1 = (short)(Engine.hasValue2(obj)?1:0);
        other.shorts[1] = flag1;
        short flag2 = (short)(Engine.hasValue2(obj)?1:0);
        other.shorts[2] = flag2;
        int count1 = Actions.readInt(obj);
        other.ints[1] = count1;
        int count2 = Actions.readInt(obj);
        other.ints[0] = count2;
        // The array has ints[0] slots. Only the first ints[1] are filled here.
        other.refs[4] = new Node[other.ints[0]];

        for(int i = 0; i < other.ints[1]; ++i) {
            Node entry = (Node)Actions.readTaggedValue((byte)-58, true, false, obj);
            ((Node[])other.refs[4])[i] = entry;
        }

        Actions.adjustScroll(other);
    }

    public static void releaseItems(Node obj) {
        for(int i = 0; i < obj.ints[0]; ++i) {
            Engine.releaseRecursive(((Node[])obj.refs[6])[i]);
        }

    }

    private static void applyToCurrent(int index, Node obj) {
        Engine.placeNode(index, ((Node[])obj.refs[16])[obj.ints[2]]);
    }

    public static void applyOption(int option, boolean flag, Node obj) {
        // Nothing happens while state is 0.
        if(obj.state != 0) {
            Node first = (Node)obj.refs[0];
            Node second = (Node)obj.refs[1];
            int mapped = -1;

            // The mapping is not the identity. Option 5 and unknown options leave mapped at -1.
            switch(option) {
                case 0:
                    mapped = 0;
                    break;
                case 1:
                    mapped = 1;
                    break;
                case 2:
                    mapped = 2;
                    break;
                case 3:
                    mapped = 3;
                    break;
                case 4:
                    mapped = 4;
                    break;
                case 5:
                default:
                    break;
                case 6:
                    mapped = 8;
                    break;
                case 7:
                    mapped = 9;
                    break;
                case 8:
                    mapped = 10;
                    break;
                case 9:
                    mapped = 11;
                    break;
                case 10:
                    mapped = 7;
                    break;
                case 11:
                    mapped = 12;
                    break;
                case 12:
                    mapped = 13;
                    break;
                case 13:
                    mapped = 14;
                    break;
                case 14:
                    mapped = 17;
                    break;
                case 15:
                    mapped = 5;
                    break;
                case 16:
                    mapped = 6;
                    break;
                case 17:
                    mapped = 18;
                    break;
                case 18:
                    mapped = 19;
                    break;
                case 19:
                    mapped = 20;
                    break;
                case 20:
                    mapped = 15;
                    break;
                case 21:
                    mapped = 16;
            }

            Actions.reparent((Node)nextItem(mapped, (Node)((Node)second.refs[0]).refs[0]), first);
            Engine.setLoop(flag, (Node)obj.refs[0]);
            Actions.startPlayer((Node)obj.refs[0]);
        }
    }

    public static Node findMatchingNode(Node obj) {
        Node candidate = Actions.selectChild(obj);
        do {
            // The search starts at obj's first link, not at obj. Only the low 8 bits of token are
            // compared.
            if((byte)candidate.token == -12) {
                return candidate;
            }
            candidate = Actions.selectChild(candidate);
        } while(candidate != null);

        return null;
    }

    public static boolean canAdvance(Node obj) {
        switch(obj.status) {
            case 0:
            case 16:
            case 49:
            case 50:
            case 99:
            case 137:
            case 142:
            case 147:
            case 206:
                return isActiveAbove(obj);
            case 4:
            case 31:
            case 48:
            case 117:
            case 134:
                return Actions.isSingleStep(obj);
            case 14:
            case 18:
            case 76:
            case 151:
            case 165:
            case 215:
            case 223:
                Node child = (Node)obj.refs[2];
                if(child.token == child.state) {
                    return true;
                }

                return false;
            case 34:
            case 84:
            case 89:
            case 101:
            case 110:
            case 171:
            case 207:
            case 208:
                return true;
            case 65:
            case 141:
                if(obj.ints[5] == 2) {
                    return true;
                }

                return false;
            case 68:
                return canAdvance((Node)obj.refs[14]);
            case 72:
                // Blocked only while refs[28] is registered and its ints[2] is below 916.
                if(Engine.isRegistered((Node)obj.refs[28]) && ((Node)obj.refs[28]).ints[2] < 916) {
                    return false;
                }

                return true;
            case 77:
                return Actions.isSingleStep(obj);
            case 211:
                return canAdvance((Node)obj.refs[6]);
            default:
                // Same shape as in isEnabled: blocked when shorts[2] is set and refs[18].ints[2]
                // is under 541, or when not active above.
                if(obj.shorts[2] != 0 && ((Node)obj.refs[18]).ints[2] < 541 || !isActiveAbove(obj)) {
                    return false;
                }

                return true;
        }
    }

    public static TextBuffer buildOpcodes(Node obj) {
        TextBuffer text = makeText("");
        int kind = Actions.getSize(obj);
        int code = -1;
        // Kinds 0 to 6 map to codes 91 to 97. Any other kind leaves code at -1.
        switch(kind) {
            case 0:
                code = 91;
                break;
            case 1:
                code = 92;
                break;
            case 2:
                code = 93;
                break;
            case 3:
                code = 94;
                break;
            case 4:
                code = 95;
                break;
            case 5:
                code = 96;
                break;
            case 6:
                code = 97;
		}
        Actions.appendBytes(Actions.loadBuffer(code).state, text);
		// Kinds 5 and 6 get only the header. Kind 4 adds two operands, read from refs[0] entries 1
		// and 2.
		switch(Actions.getSize(obj)) {
			case 0:
			case 1:
			case 3: {
				TextBuffer operand = new TextBuffer(Actions.makeRecord((short)182));
				int count = ((int[])obj.refs[0])[1];
				int code2;
				// A count of 7 maps to 28, other counts to 22 + count, e.g. 3 gives 25.
				if(count == 7) {
					code2 = 28;
				} else {
					code2 = 22 + count;
				}
				tryApplyMove(text, operand, Engine.loadResource(code2));
				break;
			}

			case 2: {
				Actions.appendText(text, Engine.getValue(obj));
				break;
			}
			case 4: {
				TextBuffer operand = new TextBuffer(Actions.makeRecord((short)182));
				int count = ((int[])obj.refs[0])[1];
				int code2;
				if(count == 7) {
					code2 = 28;
				} else {
					code2 = 22 + count;
				}
				tryApplyMove(text, operand, Engine.loadResource(code2));
				TextBuffer operand2 = new TextBuffer(Actions.makeRecord((short)183));
				int count2 = ((int[])obj.refs[0])[2];
				int code3;
				if(count2 == 7) {
					code3 = 28;
				} else {
					code3 = 22 + count2;
				}
				tryApplyMove(text, operand2, Engine.loadResource(code3));
			}
		}

        return text;
    }

    public static boolean isCurrentSelected(Node obj) {
        return Controls.isIdle(((Node[])obj.refs[16])[obj.ints[2]]);
    }

    public static void closeStream(Node obj) {
        try {
            ((InputStream)obj.refs[2]).close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // refs[2] is cleared even if close fails. A second call hits a null stream, and the
        // resulting NullPointerException is caught and printed.
        obj.refs[2] = null;
    }

    public static boolean shouldRepaint(int side, Node obj) {
        boolean result;
        switch(obj.status) {
            case 8:
            case 192:
                // Status 8 and 192 sync records only for side 1. Status 220 syncs only for side 0.
                // Every other case repaints.
                if(side == 1) {
                    result = Actions.syncRecords(1, (Node)((Node)((Node)Engine.getRoot().refs[10]).refs[6]).refs[0]);
                } else {
                    result = true;
                }

                return result;
            case 220:
                if(side == 0) {
                    result = Actions.syncRecords(1, (Node)((Node)((Node)Engine.getRoot().refs[10]).refs[6]).refs[0]);
                } else {
                    result = true;
                }

                return result;
            default:
                return true;
        }
    }

    public static void updateBounds(Node obj) {
        Node frame = Engine.currentFrame;
        short u = getK(obj);
        short x = Actions.getOffset(obj);
        short y = Actions.getLength(obj);
        short v = getF(obj);
        Node next = Actions.selectChild(obj);
        if(next != null) {
            Node last;
            short totalW = 0;
            short totalH = 0;
            // The loop walks the selectChild chain, adding each link's offsets. Any inactive link,
            // or a chain that does not end at the root, leaves the frame untouched.
            for(last = obj; next != null; next = Actions.selectChild(next)) {
                if(!Engine.isActive(next)) {
                    return;
                }

                totalW += getK(next) - next.mode;
                totalH += Actions.getOffset(next) - next.shorts[0];
                last = next;
            }

            if(Engine.getRoot() != last) {
                return;
            }

            // The node's box in root coordinates is intersected with the box of its first chain
            // link. The result is passed as x, y, width and height.
            short bx = (short)(u + totalW);
            short by = (short)(x + totalH);
            short bw = (short)(totalW + Actions.selectChild(obj).mode);
            short bh = (short)(totalH + Actions.selectChild(obj).shorts[0]);
            int endW = bw + Actions.getLength(Actions.selectChild(obj));
            int endX = bx + y;
            int endH = bh + getF(Actions.selectChild(obj));
            int endY = by + v;

            if(bw > bx) {
                bx = bw;
            }

            if(bh > by) {
                by = bh;
            }

            if(endW < endX) {
                endX = endW;
            }

            if(endH < endY) {
                endY = endH;
            }

            Engine.placeRect(bx, by, (short)(endX - bx), (short)(endY - by), frame);
        } else {
            // A node with no chain is placed only if it is the root itself, using its own box.
            if(obj == Engine.getRoot()) {
                Engine.placeRect(u, x, y, v, frame);
            }

        }
    }

    public static void placeNode(Node obj) {
        int idx = ((Node)obj.refs[14]).ints[2];
        Node node = getChild(idx, (Node)obj.refs[14]);
        int offset = -2;
        Node target = (Node)nextItem(4, (Node)((Node)obj.refs[5]).refs[0]);
        // A match gives y = totalOffset - 12. Any other index gives totalOffset - 28.
        if(idx == obj.ints[6] || idx == obj.ints[7] || idx == obj.ints[5]) {
            offset = 14;
        }

        Engine.setPosition(getK(target), (short)(Engine.totalOffset(node) + offset - 26), target);
        Actions.updateScrollArrows(node, target);
    }

}
