/*
 * Writes a temporary descriptor, records every message MicroEmulator logs, and starts the MIDlet
 * with both through Midlet.start. The tests then check, in name order, two things: that the forced
 * locale kept the language list from being shown, and that following a product link opens its URL
 * and quits. Both tests share the one running program and log. NAME_ASCENDING runs a_ first
 * because b_ leaves the MIDlet quitting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The MIDlet started with a descriptor (--propertiesjad, as the README's start passes clue.jad):
 * Force-Locale chooses the language at first start, so the language list is skipped; a product
 * link whose property is set, with Browser-Launch-Enabled = 1, ends the program in
 * platformRequest, which MicroEmulator logs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DescriptorTest {

    /**
     * The link given to GAME1 in the descriptor; b_ expects this same string in the MIDlet's url
     * field and in MicroEmulator's log.
     */
    static final String URL = "http://localhost/clue/game1";
    /**
     * MicroEmulator's logger appends from its own threads while the test iterates, so a
     * copy-on-write list lets both happen without a concurrent-modification failure.
     */
    static final List<String> log = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        File jad = File.createTempFile("clue", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            // MG_PRODUCTS names two products, but only GAME1 is given a link property.
            out.write("MIDlet-Name: clue\nMIDlet-Vendor: clue\nMIDlet-Version: 1.0\nMIDlet-1: clue, , clue\n"
                    + "Force-Locale: pl\nBrowser-Launch-Enabled: 1\nMG_PRODUCTS: GAME1,GAME2\nGAME1: " + URL + "\n");
        }
        // Added before the start so that messages logged during start-up and during b_ are all
        // captured.
        org.microemu.log.Logger.addAppender(event -> log.add(event.getMessage()));
        Midlet.start("--propertiesjad", jad.getPath());
    }

    @Test
    public void a_forceLocaleSkipsTheLanguageList() throws Exception {
        // 28 is the same index MenuTest finds after Polish is picked from the list, so the forced
        // pl reached the same state with no key pressed.
        assertEquals((short) 28, Midlet.call("Assembler", "getCurrentIndex"));
        Object head = Midlet.head();
        // 80 and 1998909 are the kind and id of the language list in MenuTest; the head must be
        // neither.
        assertNotEquals((short) 80, Midlet.get(head, "status"));
        assertNotEquals(1998909, Midlet.ints(head)[1]);
    }

    @Test
    public void b_aProductLinkEndsInPlatformRequest() throws Exception {
        // Session slot 12's refs[1] is set to the text GAME1, the descriptor property that holds
        // the link.
        Object product = Midlet.ref(Midlet.session(), 12);
        Midlet.setRef(product, 1, Midlet.text("GAME1"));
        Object midlet = Midlet.midlet();
        // makeNode with -40 returns null and leaves openUrl, url and quitting set on the MIDlet,
        // as the next asserts check.
        assertNull(Midlet.call("Assembler", "makeNode", -40, Midlet.ref(Midlet.session(), 7)));
        assertTrue((Boolean) Midlet.get(midlet, "openUrl"));
        assertEquals(URL, Midlet.get(midlet, "url"));
        // The platform request only shows up in the log, possibly later, so it is polled for up to
        // ten seconds.
        assertTrue("MicroEmulator did not log the platform request", Midlet.waitFor(() -> {
            for (String message : log) {
                if (message != null && message.contains("handle the following URL: " + URL)) {
                    return true;
                }
            }
            return false;
        }, 10000));
        assertTrue((Boolean) Midlet.get(midlet, "quitting"));
    }
}
