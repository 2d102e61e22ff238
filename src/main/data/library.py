#!/usr/bin/env python3
"""Writes the program's data library d0 in the layout BoardLayout.openLibrary and loadNow read.

Header: int segment size, int total, int resource count, an int offset for each resource. A
resource: byte flag 0, int count of shorts to skip (0), int element count, int table size, then
the elements as tagged values (BlockCodec.readTaggedValue). Every resource number the program can
ask for is present; a resource that nothing reads elements from is empty. The texts are
placeholders that name their table, language and index; the real texts are not in the repository.

Usage: library.py OUTPUT_FILE
"""
import os
import struct
import sys
import zlib

# Resource numbers 0..382: the highest language-dependent base (379) plus the last language (3).
COUNT = 383
# The sounds of the bank: the highest index applyOption maps an option to is 20.
SOUNDS = 21


def packed(v):
    """A short as BlockCodec.readVarInt reads it: 1 to 3 bytes, low bit set where one follows."""
    if -64 <= v <= 63:
        return bytes([(v << 1) & 0xFE])
    if -8192 <= v <= 8191:
        return bytes([((v & 0x7F) << 1) | 1, ((v >> 7) << 1) & 0xFE])
    return bytes([((v & 0x7F) << 1) | 1, (((v >> 7) & 0x7F) << 1) | 1, ((v >> 14) << 1) & 0xFE])


def i32(v):
    return struct.pack('>i', v)


# A tagged value is a packed reference (0 a new value, 1 null), then for a new value its type
# byte and its payload. Each new value takes a slot of its resource's table.
NULL = packed(1)
slots = 0


def new(type_byte, payload, typed=True):
    """A new value; a reader that knows the type reads no type byte (typed=False)."""
    global slots
    slots += 1
    return packed(0) + (bytes([type_byte]) if typed else b'') + payload


def i16(v):
    return struct.pack('>h', v)


def text(s, typed=True):
    """A Text (type 35): its length counts the terminating 0."""
    return new(35, packed(len(s) + 1) + b''.join(packed(ord(c)) for c in s) + packed(0), typed)


def base(x, y, w, h, visible=True):
    """The place and size every display node starts with (ActionProcessor.copyStats)."""
    return i16(x) + i16(y) + i16(w) + i16(h) + bytes([1 if visible else 0])


def group(x, y, w, h):
    """A group node (type 53, kind 197): base, no style, no flags."""
    return new(53, base(x, y, w, h) + NULL + b'\0')


# The characters of the placeholder texts, which the screens' font has a glyph for: a label
# can be given another text (BoardLayout.setRange), in any language.
PLACEHOLDER = '-./0123456789cloprstu'


def button(x, y, w, h, key, code, caption=None, enabled=True):
    """A button (type 97, kind 140): base, its label (a text in the screens' font), enabled, its
    shortcut key and its command."""
    shown = label(2, 2, w - 4, h - 4, caption, font(PLACEHOLDER, 6, 10, (0, 0, 0), False)) if caption else NULL
    return new(97, base(x, y, w, h) + shown + bytes([1 if enabled else 0, key]) + i16(code))


def menu(x, y, w, h, items, selected=-1):
    """A menu list (type 96, kind 52): base, no scroll buttons, the box its items show in, laid
    out down (shorts[1]) and not centred (shorts[2]), its items, the one selected (-1 none)."""
    return new(96, base(x, y, w, h) + NULL * 2 + new(68, base(0, 0, w, h)) + b'\1\0' + i32(len(items)) + i32(len(items))
               + b''.join(items) + i32(selected) + b'\0')


def animation(rate=65536):
    """A tick group (type 85, kind 157) with no members: its clock runs at the rate."""
    return new(85, i32(0) + b'\0' + i32(rate) + i32(0))


def png(width, height, rgb):
    """A complete PNG file of one plain colour: 8-bit RGB, every row filter 0."""
    def chunk(name, data):
        return i32(len(data)) + name + data + struct.pack('>I', zlib.crc32(name + data))
    lines = (b'\0' + bytes(rgb) * width) * height
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(lines)) + chunk(b'IEND', b''))


def image(width, height, rgb):
    """An image (type 91, kind 176) of one plain colour: the PNG's length, no palette and no
    alpha (two fixed shorts 0), not kept, the whole PNG, then no palette."""
    data = png(width, height, rgb)
    return new(91, i32(len(data)) + i16(0) + i16(0) + b'\0' + data + NULL)


def rows(table):
    """A table of eight-short rows (type 52, read without its type byte): the row count, then
    the shorts packed."""
    return new(52, packed(len(table)) + b''.join(packed(v) for row in table for v in row), False)


def sheet(table, width, height, rgb):
    """A sheet (type 37, kind 194): its frame rows [srcX, srcY, w, h, offX, offY, and two more:
    the frame's size for a sprite, the advance and the character code for a glyph], then its
    image."""
    return new(37, rows(table) + image(width, height, rgb))


def font(chars, width, height, rgb, typed=True):
    """A font (type 36, kind 198) whose glyphs are boxes of one plain colour: a row per character,
    sorted by code, each box width - 1 wide and advancing width, so that a text shows as boxes as
    wide as its metrics say. The metrics (type 51, kind 114) hold the same rows, a dropped int and
    a 17-byte header: version 1 (no kerning), the box height in byte 15. A label reads its font
    without the type byte (typed=False)."""
    codes = sorted(set(ord(c) for c in chars))
    table = [[i * width, 0, width - 1, height, 0, 0, width, c] for i, c in enumerate(codes)]
    metrics = new(51, rows(table) + i32(0) + bytes([1] + [0] * 14 + [height, 0]))
    return new(36, metrics + sheet(table, len(codes) * width, height, rgb), typed)


def label(x, y, width, height, s, font_value, align=0):
    """A label (type 71, kind 55): its place and size, shown, its text (without the type byte),
    its font (font(..., typed=False)), the alignment (0 left, 1 centre, 2 right), a fixed short
    and no wrap."""
    return new(71, base(x, y, width, height) + text(s, False) + font_value + bytes([align]) + i16(0) + b'\0')


def wav(samples=400, rate=8000):
    """A short silent WAV file: PCM, mono, 8 bits, every sample at the midpoint."""
    data = bytes([128]) * samples
    fmt = struct.pack('<HHIIHH', 1, 1, rate, rate, 1, 8)
    body = b'WAVE' + b'fmt ' + struct.pack('<I', len(fmt)) + fmt + b'data' + struct.pack('<I', len(data)) + data
    return b'RIFF' + struct.pack('<I', len(body)) + body


def sound(data, mime=0):
    """A sound (type 83, kind 163): its content type by number (0 audio/x-wav, 1 audio/midi, ...)
    and its bytes (Assembler.executeInstruction)."""
    return new(83, i32(mime) + i32(len(data)) + data)


def integer(v):
    """An Integer (type 5)."""
    return new(5, i32(v))


def ints(values):
    """A table of ints (type 93, kind 128)."""
    return new(93, i32(len(values)) + b''.join(i32(v) for v in values))


def level(columns, width, height, cells):
    """A level as the game flow's state 2 reads it (BlockCodec.stepState): the deck's two values,
    the layout width, the column count and the deck option; each column's slot, second value,
    count and cards (a value, a flag and a position each); layout A's rows, columns and its
    cells' two values each; no slot rows."""
    values = [len(columns), 1, width, len(columns), 0]
    for slot, second, count, cards in columns:
        values += [slot, second, count, len(cards)] + [v for card in cards for v in card]
    elements = [integer(v) for v in values] + [integer(height), integer(width), ints(cells), integer(0)]
    return resource(elements)


def resource(elements):
    global slots
    body = b''.join(elements)
    table, slots = slots, 0
    return b'\0' + i32(0) + i32(len(elements)) + i32(table) + body


def empty():
    return resource([])


def soft_keys(number, back=-75):
    """A screen's soft keys (elements 1 and 2): the left one with no command, the right one back
    (-75, none on the main menu, which has nothing under it)."""
    return [button(0, 200, 60, 20, 0, 0, '%d/-/1' % number), button(116, 200, 60, 20, 0, back, '%d/-/2' % number)]


def screen(number, items, back=-75):
    """A default screen (BoardLayout.getEntry's resource, Assembler.bindResources reads it): the
    layout root, the soft keys, the title, the list, the part focused with it (an idle button)
    and the opening animation."""
    return resource([group(0, 0, 176, 220)] + soft_keys(number, back) + [text('%d/-/3' % number),
                     menu(8, 40, 160, 20 * len(items), items), button(0, 0, 0, 0, 0, 0, None, False),
                     animation()])


def items(number, codes):
    """A list's items: a button for each command code, its caption naming the resource and the
    item."""
    return [button(0, 20 * i, 160, 20, 0, code, '%d/-/4.%d' % (number, i)) for i, code in enumerate(codes)]


def list_screen(number, codes):
    """A list screen (kind 137, Assembler.bindResources): the layout root, the soft keys, the
    title and the list, its first item selected (if it has one)."""
    return resource([group(0, 0, 176, 220)] + soft_keys(number) + [text('%d/-/3' % number),
                     menu(8, 40, 160, 20 * len(codes), items(number, codes), 0 if codes else -1)])


def panel(number):
    """A timed screen (kinds 84 and 171): its layout root, the soft keys and the animation whose
    clock 171 reads."""
    return resource([group(0, 0, 176, 220)] + soft_keys(number) + [animation()])


def main():
    bodies = [empty() for _ in range(COUNT)]
    # The shared parts (entry 65538): element 19 is the screens' opening animation.
    bodies[2] = resource([NULL] * 19 + [animation()])
    # The language list (entry 1998909): the codes that BoardLayout.getMaxArgs maps to cs, pl, ru
    # and tr.
    # The text tables, by the accessor that reads them and the highest index it asks for:
    # BlockCodec.makeRecord (311), loadBuffer (319), ActionProcessor.loadRecord (379), one a
    # language from the base on: cs, pl, ru and tr, the settings' language keys in order
    # (BlockCodec.indexOfKey).
    for table, count in ((311, 187), (319, 194), (379, 4)):
        for offset, language in enumerate(('cs', 'pl', 'ru', 'tr')):
            bodies[table + offset] = resource([text('%d/%s/%d' % (table, language, i)) for i in range(count)])
    # ActionProcessor.loadSettings (94) is the same in every language.
    bodies[94] = resource([text('94/-/%d' % i) for i in range(14)])
    bodies[61] = screen(61, items(61, (-92, -111, -115, -125)))
    # The sound bank (entry 98307): ActionProcessor.applyOption plays element 0 to 20 of it;
    # each is a blank placeholder, a short silent WAV.
    bodies[3] = resource([sound(wav()) for _ in range(SOUNDS)])
    # The screens -74 opens after it: the sound question (-9: on -48, off -49), the two timed
    # screens (-4, -10) and the main menu (-11), whose items open the menu screens; -75 goes back.
    bodies[68] = list_screen(68, (-48, -49))
    # The question -34 (entry 2719827): its soft keys only, from its constructor (back, -60).
    bodies[83] = list_screen(83, ())
    # The questions -38 and -39 (entry 2785365): whether to open the product's link.
    bodies[85] = list_screen(85, ())
    bodies[60] = panel(60)
    bodies[59] = panel(59)
    bodies[66] = screen(66, items(66, (-81, -28, -27, -29, -26, -15)), 0)
    # The list screens (-29, -28, -27): the options' switches (ActionProcessor.process's codes
    # -48/-49, -55/-56, -57/-58), the language list (-7), the question that clears the progress
    # (-43) and back; the default screens (-26, -15, -14) hold back only.
    bodies[62] = list_screen(62, (-75,))
    bodies[64] = list_screen(64, (-48, -55, -57, -7, -43, -75))
    bodies[63] = list_screen(63, (-75,))
    for number in (65, 67, 69):
        bodies[number] = screen(number, items(number, (-75,)))
    # The game: the question whether to continue the game in progress (-32, on the dialogs'
    # resource: its soft keys only, from its constructor), the ready screen (110, resource 92: its
    # right soft key leaves the game, 6; its left one has no command yet, as the game screen that
    # starting the play (4) opens, 77, is not built) and the first level (entry 2326599): two
    # columns of two cards each on a 2x2 layout whose first cell is the start (its second value 2),
    # which the first column's slot names.
    bodies[70] = list_screen(70, ())
    # The ready screen's message pane (83, entry 196614): element 12 is the part whose content
    # the pane lets go when it is released.
    bodies[6] = resource([NULL] * 12 + [group(0, 0, 176, 20)])
    bodies[92] = resource([group(0, 0, 176, 220), button(0, 200, 60, 20, 0, 0, '92/-/1'),
                           button(116, 200, 60, 20, 0, 6, '92/-/2'), animation()])
    bodies[71] = level([(0, 9, 0, [(0, 1, 0), (1, 0, 1)]), (1, 9, 0, [(2, 0, 0), (3, 0, 1)])], 2, 2,
                       [1, 2, 2, 0, 3, 0, 4, 0])
    start = 12 + 4 * COUNT
    offsets = []
    for body in bodies:
        offsets.append(start)
        start += len(body)
    data = i32(start) + i32(start) + i32(COUNT) + b''.join(i32(o) for o in offsets) + b''.join(bodies)
    os.makedirs(os.path.dirname(sys.argv[1]), exist_ok=True)
    with open(sys.argv[1], 'wb') as out:
        out.write(data)


main()
