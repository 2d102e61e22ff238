import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas. Key presses and releases go into the MIDlet's event queue; paint
 * draws the scene tree inside each of the frame's dirty rectangles and then clears them.
 */
public final class Scene extends Canvas {

    private final clue midlet;

    public Scene(clue midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    protected void keyPressed(int keyCode) {
        ActionProcessor.dispatchEvent(1, ActionProcessor.mapKeyToAction(keyCode, this), midlet);
    }

    protected void keyReleased(int keyCode) {
        ActionProcessor.dispatchEvent(2, ActionProcessor.mapKeyToAction(keyCode, this), midlet);
    }

    protected void hideNotify() {
        BlockCodec.scheduleWrite(midlet);
    }

    // Shown again after hideNotify paused the MIDlet: it resumes as on startApp.
    protected void showNotify() {
        if (midlet.blocked) {
            midlet.startApp();
        }
    }

    // The frame keeps up to three dirty rectangles (Assembler.placeRect): each is drawn with the
    // origin at the screen's corner and the clip set to it, and the list is then emptied.
    protected void paint(Graphics g) {
        GameObject frame = Assembler.currentFrame;
        Assembler.acquireLock();
        try {
            frame.refs[7] = g;
            for (int i = 0; i < frame.ints[2]; i++) {
                frame.maxValue = ((short[]) frame.refs[3])[i];
                frame.level = ((short[]) frame.refs[4])[i];
                frame.phase = ((short[]) frame.refs[5])[i];
                frame.count = ((short[]) frame.refs[2])[i];
                frame.state = 0;
                BlockCodec.setClip(frame.maxValue, frame.level, frame.phase, frame.count, frame);
                g.setColor(0xffffff);
                g.fillRect(frame.maxValue, frame.level, frame.phase, frame.count);
                draw(Assembler.getRoot(), (short) 0, (short) 0, frame);
            }
            frame.ints[2] = 0;
        } finally {
            Assembler.release();
        }
    }

    // True while the frame holds a rectangle that still has to be drawn.
    public boolean isDirty() {
        return Assembler.currentFrame.ints[2] != 0;
    }

    /**
     * Draws a shown node at its place inside its parent (x, y) and then its children, first to
     * last (refs[3] the first, each refs[0] the next, each with refs[1] back to the node), shifted
     * by the node's scroll (mode, shorts[0]) as ActionProcessor.updateBounds counts it. A label
     * (BoardLayout.setText: refs[5] the text, refs[3] the font, refs[8][0] the text's width) draws
     * its text, and so does a data label (55: refs[3] the text, ints[0] long, refs[2] the font,
     * token the alignment); a sprite (104) draws frame ints[0] of its sheet (refs[3]). A button
     * (140) whose highlight (shorts[3], ActionProcessor.setStateFlags) is on is framed.
     */
    private static void draw(GameObject node, short x, short y, GameObject frame) {
        if (!Assembler.isActive(node)) {
            return;
        }
        x += ActionProcessor.getLeft(node);
        y += BlockCodec.getOffset(node);
        frame.token = x;
        frame.mode = y;
        Object[] refs = node.refs;
        switch (node.status) {
            case 55:
                if (refs[2] != null) {
                    Text text = (Text) refs[3];
                    BlockCodec.drawClipped(text, (short) 0, (short) 0, BlockCodec.getLength(node), ActionProcessor.getHeight(node), (GameObject) refs[2],
                            (byte) node.token, 0, node.ints[0], (short) Assembler.matchLength(text, (GameObject) refs[2]), frame);
                }
                return;
            case 104:
                if (refs[3] != null) {
                    BoardLayout.layoutSegment(node.ints[0], frame, (short) 0, (short) 0, BlockCodec.getLength(node), ActionProcessor.getHeight(node),
                            false, false, false, false, (GameObject) refs[3]);
                }
                return;
            case 140:
                if (node.shorts[3] != 0) {
                    Graphics g = (Graphics) frame.refs[7];
                    BlockCodec.setClip(frame.maxValue, frame.level, frame.phase, frame.count, frame);
                    g.setColor(0);
                    g.drawRect(x, y, BlockCodec.getLength(node) - 1, ActionProcessor.getHeight(node) - 1);
                }
                break;
        }
        if (refs.length > 8 && refs[5] instanceof Text && refs[3] instanceof GameObject) {
            Text text = (Text) refs[5];
            BlockCodec.drawClipped(text, (short) 0, (short) 0, BlockCodec.getLength(node), ActionProcessor.getHeight(node),
                    (GameObject) refs[3], (byte) 0, 0, ActionProcessor.zeroTerminatedLength(text.chars), ((short[]) refs[8])[0], frame);
            return;
        }
        if (refs.length > 3 && refs[3] instanceof GameObject && ((GameObject) refs[3]).refs[1] == node) {
            short childX = (short) (x - node.mode);
            short childY = (short) (y - node.shorts[0]);
            for (GameObject child = (GameObject) refs[3]; child != null; child = (GameObject) child.refs[0]) {
                draw(child, childX, childY, frame);
            }
        }
    }
}
