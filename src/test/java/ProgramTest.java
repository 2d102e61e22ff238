/*
 * Builds a bare clue MIDlet and root before each test and checks the program's low-level rules
 * directly, without the emulator. It covers how dispatchEvent limits, blocks and drops queued
 * events, and how keys map to action numbers. It also covers how tick groups scale and prune, how
 * placeRect merges dirty rectangles, and big-endian reads. Finally it checks the screen list's
 * order and how back references resolve through a resource's dependencies. Every test makes its
 * own objects, so no order among them is needed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

/**
 * The program's own rules that the start rests on: the event queue, the key map, the tick
 * groups, the dirty rectangles and the big-endian readers.
 */
public class ProgramTest {

    private clue midlet;

    @Before
    public void setUp() {
        // The Assembler statics are replaced for each test, so no queue entry, flag or clock state
        // carries over from a previous one.
        midlet = new clue();
        Assembler.secondaryClue = midlet;
        Assembler.root = new GameObject(292);
        Assembler.root.refs[6] = midlet;
    }

    private long entry(int i) {
        // Each entry packs the event type in the high 32 bits and its argument in the low 32, as
        // (2L << 32) | 12 shows.
        return midlet.queue[i];
    }

    @Test
    public void eachEventTypeIsQueuedWithinItsOwnLimit() {
        // Seven type-1 events leave five queued, so type 1 is capped at five.
        for (int i = 0; i < 7; i++) {
            ActionProcessor.dispatchEvent(1, 12, midlet);
        }
        assertEquals(5, midlet.queueSize);
        // Of two identical type-2 events only one is queued, taking the count from 5 to 6.
        ActionProcessor.dispatchEvent(2, 12, midlet);
        ActionProcessor.dispatchEvent(2, 12, midlet);
        assertEquals(6, midlet.queueSize);
        assertEquals((2L << 32) | 12, entry(5));
    }

    @Test
    public void pauseEmptiesAndBlocksTheQueueAndOnlyExitGetsThrough() {
        ActionProcessor.dispatchEvent(1, 3, midlet);
        // Type 5 clears the pending type-1 event, sets blocked and queues itself alone.
        ActionProcessor.dispatchEvent(5, 0, midlet);
        assertTrue(midlet.blocked);
        assertEquals(1, midlet.queueSize);
        assertEquals(5L << 32, entry(0));
        // While blocked a type-1 event is refused, so the size stays 1.
        ActionProcessor.dispatchEvent(1, 3, midlet);
        assertEquals(1, midlet.queueSize);
        // Type 6 gets through, sets done and lands at index 1; a second type 6 adds nothing.
        ActionProcessor.dispatchEvent(6, 0, midlet);
        assertTrue(midlet.done);
        assertEquals(6L << 32, entry(1));
        ActionProcessor.dispatchEvent(6, 0, midlet);
        assertEquals(2, midlet.queueSize);
    }

    @Test
    public void aResumeDropsAReleaseWhosePressWasNotSeen() {
        // pending with lastType 2 stands for a resume while a key was held: the first type-2 event
        // is dropped and clears pending, and the next one is queued.
        midlet.pending = true;
        midlet.lastType = 2;
        ActionProcessor.dispatchEvent(2, 12, midlet);
        assertEquals(0, midlet.queueSize);
        assertFalse(midlet.pending);
        ActionProcessor.dispatchEvent(2, 12, midlet);
        assertEquals(1, midlet.queueSize);
    }

    @Test
    public void pausingQueuesOnceUntilTheMidletIsBlocked() {
        // scheduleWrite moves startTime off -1 and queues a type-5 event; calling it again queues
        // nothing more.
        BlockCodec.scheduleWrite(midlet);
        assertTrue(midlet.startTime != -1);
        assertEquals(5L << 32, entry(0));
        BlockCodec.scheduleWrite(midlet);
        assertEquals(1, midlet.queueSize);
    }

    @Test
    public void keysMapToTheProgramsActions() {
        // 1 and 5 map to 1 and 4, '0' and '9' to 7 and 16, '*' to 17, -5 and -7 to 20 and 27, and
        // 0 to 0.
        assertEquals(1, ActionProcessor.mapKeyToAction(1, null));
        assertEquals(4, ActionProcessor.mapKeyToAction(5, null));
        assertEquals(7, ActionProcessor.mapKeyToAction('0', null));
        assertEquals(16, ActionProcessor.mapKeyToAction('9', null));
        assertEquals(17, ActionProcessor.mapKeyToAction('*', null));
        assertEquals(20, ActionProcessor.mapKeyToAction(-5, null));
        assertEquals(27, ActionProcessor.mapKeyToAction(-7, null));
        assertEquals(0, ActionProcessor.mapKeyToAction(0, null));
    }

    @Test
    public void aTickGroupRunsItsMembersOnItsOwnScaledClock() {
        GameObject group = new GameObject(157);
        GameObject member = new GameObject(157);
        ((Vector) group.refs[0]).addElement(member);
        // At the default scale both clocks advance by the full 33.
        BlockCodec.update(0, 33, group);
        assertEquals(33, group.ints[2]);
        assertEquals(33, member.ints[2]);
        // 32768 halves the member's step: 33 * 32768 / 65536 = 16.5 per update.
        member.ints[1] = 32768;
        BlockCodec.update(0, 33, group);
        BlockCodec.update(0, 33, group);
        // Half speed carries the fraction: 16.5 and 16.5 make 16 then 17.
        assertEquals(66, member.ints[2]);
        // The group keeps full speed: 33 * 3 = 99.
        assertEquals(99, group.ints[2]);
    }

    @Test
    public void aTickGroupDropsTheMembersThatLeftIt() {
        GameObject group = new GameObject(157);
        Vector members = (Vector) group.refs[0];
        members.addElement(new GameObject(157));
        members.addElement(null);
        // A null entry stands for a member that left; after the update with state 1 it is gone and
        // state is 0 again.
        group.state = 1;
        BlockCodec.update(0, 10, group);
        assertEquals(1, members.size());
        assertEquals(0, group.state);
    }

    @Test
    public void dirtyRectanglesJoinWhenTheUnionWastesLittle() {
        GameObject frame = new GameObject(299);
        Assembler.placeRect((short) 0, (short) 0, (short) 10, (short) 10, frame);
        // Two touching 10x10 rectangles merge into one, since their union wastes nothing, and its
        // first stored value becomes 20.
        Assembler.placeRect((short) 10, (short) 0, (short) 10, (short) 10, frame);
        assertEquals(1, frame.ints[2]);
        assertEquals(20, ((short[]) frame.refs[5])[0]);
        // A distant 5x5 rectangle stays separate; the zero-width one after it adds no rectangle.
        Assembler.placeRect((short) 100, (short) 100, (short) 5, (short) 5, frame);
        assertEquals(2, frame.ints[2]);
        Assembler.placeRect((short) 0, (short) 0, (short) 0, (short) 5, frame);
        assertEquals(2, frame.ints[2]);
    }

    @Test
    public void buffersReadBigEndian() {
        // A 6-byte buffer: readShort returns 0x8102, negative as a short, and readInt then reads
        // the next four bytes, so the two reads share one advancing position.
        GameObject buffer = new GameObject(6, 187);
        byte[] bytes = (byte[]) buffer.refs[0];
        bytes[0] = (byte) 0x81;
        bytes[1] = 0x02;
        bytes[2] = 0x12;
        bytes[3] = 0x34;
        bytes[4] = 0x56;
        bytes[5] = 0x78;
        assertEquals((short) 0x8102, Assembler.readShort(buffer));
        assertEquals(0x12345678, BlockCodec.readInt(buffer));
    }

    @Test
    public void theScreenListShowsTheLastPushedScreenFirst() {
        // The list is refs[0] of a kind-92 object. attachNode pushes to the front and unlinkNode
        // removes the head, leaving ints[0] at 0 once empty.
        GameObject list = (GameObject) new GameObject(92).refs[0];
        GameObject menu = new GameObject(292);
        GameObject splash = new GameObject(292);
        BoardLayout.attachNode(menu, list);
        BoardLayout.attachNode(splash, list);
        assertEquals(splash, Assembler.getChild(list));
        ActionProcessor.unlinkNode(list);
        assertEquals(menu, Assembler.getChild(list));
        ActionProcessor.unlinkNode(list);
        assertEquals(null, Assembler.getChild(list));
        assertEquals(0, list.ints[0]);
    }

    @Test
    public void aBackReferenceCountsThroughTheResourcesItDependsOnFirst() {
        GameObject dependency = new GameObject(153);
        dependency.ints[3] = 2;
        dependency.refs[3] = new Object[] {new Text(), new Text()};
        GameObject resource = new GameObject(153);
        resource.ints[5] = 1;
        resource.refs[2] = new GameObject[] {dependency};
        resource.ints[4] = 1;
        resource.refs[4] = new Object[] {new Text()};
        GameObject bytes = new GameObject(2, 187);
        // References 3 and 4 (packed 6 and 8): the dependency's element 1, then past its two
        // elements the resource's own table slot 0.
        ((byte[]) bytes.refs[0])[0] = 6;
        ((byte[]) bytes.refs[0])[1] = 8;
        // refs[1] is the byte source, as ClueTest's read sets it; each call consumes one byte, so
        // the second call reads 8.
        resource.refs[1] = bytes;
        // assertSame shows the stored object itself comes back from each table, not a copy.
        assertSame(((Object[]) dependency.refs[3])[1], BlockCodec.readTaggedValue((byte) 0, true, true, resource));
        assertSame(((Object[]) resource.refs[4])[0], BlockCodec.readTaggedValue((byte) 0, true, true, resource));
    }
}
