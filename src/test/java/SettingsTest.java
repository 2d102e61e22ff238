import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The language list, the sound and vibration switches and a product link without its property,
 * on the MIDlet started without a descriptor (no Force-Locale): the commands go through the
 * program's own entry points, as a chosen item's command would. They run in the order of their
 * names on one MIDlet: the language list is the first screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

    @BeforeClass
    public static void start() throws Exception {
        Midlet.start();
    }

    // The loaded resource an entry holds, or null while it loads.
    static Object loaded(Object entry) throws Exception {
        Object resource = Midlet.ref(entry, 0);
        if (resource == null || (byte) (short) (Short) Midlet.get(resource, "state") != 6) {
            return null;
        }
        return resource;
    }

    // Releases an entry until it holds no resource, as every holder's release would (the
    // transition's on a language change), so that the next getEntry loads it anew.
    static void drop(int id) throws Exception {
        Object entry = Midlet.call("BoardLayout", "getEntry", id);
        while (Midlet.ref(entry, 0) != null) {
            Midlet.call("Assembler", "release", entry);
        }
    }

    @Test
    public void a_theLanguageListSetsTheLanguageOfTheTextsThatFollow() throws Exception {
        Object head = Midlet.head();

        assertEquals((short) 80, Midlet.get(head, "status"));
        Object settings = Midlet.ref(Midlet.session(), 10);
        Object stats = Midlet.ref(Midlet.session(), 17);
        assertEquals("no language is in use before the choice", (short) 2, Midlet.get(settings, "index"));
        // The list's item for cs sends -92.
        assertTrue((Boolean) Midlet.call("ActionProcessor", "process", -92, head));
        assertEquals((short) 7, Midlet.call("Assembler", "getCurrentIndex"));
        assertEquals("the setting kept in the stats", 7, Midlet.ints(stats)[1]);
        assertTrue("the language list is still the head", Midlet.head() != head);
        // The language's text table: the entry the transition reloads on a language change
        // (its step 0 runs once the leaving list has left, which the screens do not yet do).
        drop(-2137292637);
        final Object texts = Midlet.call("BoardLayout", "getEntry", -2137292637);
        assertTrue("the text table did not load", Midlet.waitFor(() -> loaded(texts) != null, 10000));
        assertEquals(311 + 0, Midlet.ints(Midlet.ref(texts, 0))[0]);
        assertEquals("311/cs/0", Midlet.string(((Object[]) Midlet.ref(loaded(texts), 3))[0]));
        assertEquals("311/cs/3", Midlet.string(Midlet.call("BlockCodec", "makeRecord", (short) 3)));
        // Another language (tr, as the list's -125 writes it) gives the table in that language
        // once the entry held in the old one is released.
        Midlet.call("BlockCodec", "writeShort", (short) 38);
        drop(-2137292637);
        final Object again = Midlet.call("BoardLayout", "getEntry", -2137292637);
        assertTrue(Midlet.waitFor(() -> loaded(again) != null, 10000));
        assertEquals("311/tr/5", Midlet.string(Midlet.call("BlockCodec", "makeRecord", (short) 5)));
        Midlet.call("Assembler", "release", again);
    }

    @Test
    public void b_theSoundSwitchTurnsTheSoundOptionsOnAndOff() throws Exception {
        final Object options = Midlet.ref(Midlet.session(), 11);
        // The bank is in the options' holder (refs[1]), beside the channel (refs[0]).
        final Object bank = Midlet.ref(Midlet.ref(options, 1), 0);
        assertTrue("the sound bank did not load", Midlet.waitFor(() -> loaded(bank) != null, 10000));
        Object channel = Midlet.ref(Midlet.ref(options, 0), 0);
        assertEquals((short) 268, Midlet.get(channel, "status"));
        // Off (-49): nothing plays.
        Midlet.call("BlockCodec", "hasEntry", -49);
        assertEquals((short) 0, Midlet.get(options, "state"));
        Midlet.call("ActionProcessor", "applyOption", 1, false, options);
        assertNull(Midlet.ref(channel, 1));
        // On (-48): option 1 plays the bank's element 1, a WAV, through the channel.
        Midlet.call("BlockCodec", "hasEntry", -48);
        assertEquals((short) 1, Midlet.get(options, "state"));
        Midlet.call("ActionProcessor", "applyOption", 1, false, options);
        Object sound = ((Object[]) Midlet.ref(loaded(bank), 3))[1];
        assertSame(sound, Midlet.ref(channel, 1));
        Object media = Midlet.ref(channel, 0);
        assertEquals("audio/x-wav", Midlet.ref(media, 1));
        assertTrue(((byte[]) Midlet.ref(media, 0)).length > 44);
        System.out.println("the sound's player: " + Midlet.ref(media, 2));
        // Off again stops it; the save keeps the switch.
        Midlet.call("BlockCodec", "hasEntry", -49);
        assertEquals((short) 0, Midlet.get(options, "state"));
        assertFalse((Boolean) Midlet.call("Assembler", "isPlaying", channel));
        Midlet.call("BlockCodec", "hasEntry", -48);
    }

    @Test
    public void b_aLoopChangeThePlayerRefusesLeavesTheGameRunning() throws Exception {
        Object channel = Midlet.type("GameObject").getConstructor(int.class).newInstance(268);
        Object media = Midlet.type("GameObject").getConstructor(int.class).newInstance(132);
        Midlet.setRef(channel, 0, media);
        // A started player refuses a new loop count.
        Class<?> player = Midlet.type("javax.microedition.media.Player");
        Midlet.setRef(media, 2, Proxy.newProxyInstance(Midlet.loader, new Class<?>[] {player},
                (proxy, method, args) -> {
                    throw new IllegalStateException(method.getName());
                }));
        try {
            Midlet.call("Assembler", "setLoop", true, channel);
            fail("the player took the loop count");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
        // The game thread takes the lock again: its clock goes on.
        final Object group = Midlet.ref(Midlet.call("Assembler", "getRoot"), 6);
        final int before = Midlet.ints(group)[2];
        assertTrue("the game thread waits for the lock", Midlet.waitFor(() -> Midlet.ints(group)[2] > before + 100, 5000));
    }

    @Test
    public void c_theVibrationSwitchVibrates() throws Exception {
        final List<Integer> vibrations = new ArrayList<>();
        final org.microemu.device.Device device = org.microemu.device.DeviceFactory.getDevice();
        org.microemu.device.DeviceFactory.setDevice((org.microemu.device.Device) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {org.microemu.device.Device.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("vibrate")) {
                        vibrations.add((Integer) args[0]);
                    }
                    return method.invoke(device, args);
                }));
        try {
            Object singleton = Midlet.call("Assembler", "getSingleton");
            // A screen of kind 8 answers -55 (on) with a vibration, after the switch is set.
            Object screen = Midlet.type("GameObject").getConstructor(int.class, int.class, int.class)
                    .newInstance(0, 2162754, 8);
            assertEquals((short) 8, Midlet.get(screen, "status"));
            // Its sound channel, which the switch stops.
            Midlet.setRef(screen, 0, Midlet.ref(Midlet.ref(Midlet.session(), 11), 0));
            Midlet.call("BlockCodec", "hasEntry", -56);
            assertEquals((short) 0, Midlet.get(singleton, "state"));
            Midlet.call("ActionProcessor", "process", -55, screen);
            assertEquals((short) 1, Midlet.get(singleton, "state"));
            assertTrue("vibrate was not called", vibrations.contains(700));
        } finally {
            org.microemu.device.DeviceFactory.setDevice(device);
        }
    }

    @Test
    public void d_aProductLinkWithoutItsPropertyShowsTheDialog() throws Exception {
        Object product = Midlet.ref(Midlet.session(), 12);
        Midlet.setRef(product, 1, Midlet.text("GAME1"));
        Object controller = Midlet.ref(Midlet.session(), 7);
        assertNull(Midlet.call("Assembler", "makeNode", -40, controller));
        Object midlet = Midlet.midlet();
        assertFalse((Boolean) Midlet.get(midlet, "openUrl"));
        assertNull(Midlet.get(midlet, "url"));
        // The -73 command ran instead (handleOpcode: back to the main menu); nothing quits.
        assertFalse((Boolean) Midlet.get(midlet, "quitting"));
    }
}
