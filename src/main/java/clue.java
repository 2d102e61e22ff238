import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first start builds the global object, the frame and the scene root, shows the
 * canvas and starts the game thread; later starts resume. The game thread drains the event queue
 * that the canvas fills, advances the scene by the elapsed time, loads one waiting resource and
 * repaints what changed.
 */
public final class clue extends MIDlet implements Runnable {

    // Queued events: the type in the high 32 bits, its data in the low 32 bits. Also the lock.
    public long[] queue;
    public int queueSize;
    public int lastType;
    public int startTime;
    public boolean blocked;
    public boolean locked;
    public boolean done;
    public boolean pending;
    public boolean running;
    public boolean quitting;
    public boolean openUrl;
    public String url;
    // The game thread; the lock tells it apart from the system's thread.
    public Thread thread;
    public Scene scene;

    public clue() {
        queue = new long[8];
        startTime = -1;
    }

    protected void startApp() {
        if (scene == null) {
            scene = new Scene(this);
            // The global object (292) and the frame (299) that the scene is drawn through.
            GameObject global = new GameObject(292);
            global.refs[6] = this;
            Assembler.root = global;
            Assembler.secondaryClue = this;
            GameObject frame = new GameObject(299);
            frame.refs[6] = new short[] {0, 0, (short) scene.getWidth(), (short) scene.getHeight()};
            Assembler.currentFrame = frame;
            GameObject root = new GameObject(125);
            Assembler.current = root;
            BlockCodec.initialize(root);
            thread = new Thread(this);
            thread.start();
        } else {
            // A resume drops a stale key release, lets events in again and tells the current
            // screen (-62).
            pending = true;
            blocked = false;
            Assembler.acquireLock();
            try {
                BlockCodec.initialize(Assembler.current);
                BlockCodec.onStatusUpdate(Assembler.current);
                // The channel the pause stopped while it played (count) plays again.
                if (Assembler.isSatisfied(channel())) {
                    BoardLayout.start(channel());
                }
            } finally {
                Assembler.release();
            }
        }
    }

    protected void pauseApp() {
        BlockCodec.scheduleWrite(this);
    }

    // The game thread saves and quits; the MIDlet is destroyed only once it is done.
    protected void destroyApp(boolean unconditional) {
        ActionProcessor.dispatchEvent(6, 0, this);
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
    }

    // Makes the canvas current and repaints it. MicroEmulator hides and shows a canvas set
    // current again, and hiding it pauses, so a resume leaves the current canvas where it is.
    public void updateDisplay() {
        if (Display.getDisplay(this).getCurrent() != scene) {
            Display.getDisplay(this).setCurrent(scene);
        }
        scene.repaint();
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (!quitting) {
            long now = System.currentTimeMillis();
            int dt = (int) (now - last);
            last = now;
            Assembler.acquireLock();
            try {
                drainQueue();
                // A pause (blocked) stops the clock until the MIDlet resumes.
                if (!quitting && !blocked) {
                    GameObject group = (GameObject) Assembler.getRoot().refs[6];
                    BlockCodec.update(group.ints[2], dt, group);
                    // One waiting resource is loaded per frame.
                    Vector waiting = (Vector) Assembler.root.refs[7];
                    if (!waiting.isEmpty()) {
                        GameObject resource = (GameObject) waiting.elementAt(0);
                        waiting.removeElementAt(0);
                        BoardLayout.loadNow(resource);
                    }
                }
            } finally {
                Assembler.release();
            }
            // Once the MIDlet has quit its display is gone, and a repaint would wait for ever.
            if (!quitting && scene.isDirty()) {
                scene.repaint();
                scene.serviceRepaints();
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
            }
        }
    }

    // The sound manager's channel (its one 33 holds the 268 that plays).
    private static GameObject channel() {
        return (GameObject) ((GameObject[]) BoardLayout.getRootNode().refs[1])[0].refs[0];
    }

    // Hands each queued event on: keys to the scene root, 5 pauses, 6 shuts down and quits.
    private void drainQueue() {
        while (true) {
            long entry;
            synchronized (queue) {
                if (queueSize == 0) {
                    return;
                }
                entry = queue[0];
                queueSize--;
                System.arraycopy(queue, 1, queue, 0, queueSize);
            }
            int type = (int) (entry >> 32);
            int data = (int) entry;
            switch (type) {
                case 1:
                    BlockCodec.selectItem(data, false, Assembler.current);
                    break;
                case 2:
                    BlockCodec.selectItem(data, true, Assembler.current);
                    break;
                case 5:
                    // The sound stops, the channel marked (count) if it was playing, and the
                    // current screen pauses (-61); events stay blocked until the MIDlet resumes.
                    channel().count = (short) (Assembler.isPlaying(channel()) ? 1 : 0);
                    BoardLayout.updateAll(BoardLayout.getRootNode());
                    ActionProcessor.handleKey(Assembler.current);
                    break;
                case 6:
                    BoardLayout.shutdown();
                    ActionProcessor.quitMidlet(this);
                    return;
                default:
                    break;
            }
        }
    }
}
