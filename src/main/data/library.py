#!/usr/bin/env python3
"""Writes the program's data library d0 in the layout BoardLayout.openLibrary and loadNow read.

Header: int segment size, int total, int resource count, an int offset for each resource. A
resource: byte flag 0, int count of shorts to skip (0), int element count, int table size, then
the elements as tagged values (BlockCodec.readTaggedValue). Every resource number the program can
ask for is present; a resource that nothing reads elements from is empty. The texts are
placeholders that name their table, language and index; the real texts are not in the repository.

Usage: library.py OUTPUT_FILE
"""
import struct
import sys
import zlib

# Resource numbers 0..382: the highest language-dependent base (379) plus the last language (3).
COUNT = 383


def packed(v):
    """A short as BlockCodec.readVarInt reads it: 1 to 3 bytes, low bit set where one follows."""
    if -64 <= v <= 63:
        return bytes([(v << 1) & 0xFE])
    if -8192 <= v <= 8191:
        return bytes([((v & 0x7F) << 1) | 1, ((v >> 7) << 1) & 0xFE])
    return bytes([((v & 0x7F) << 1) | 1, (((v >> 7) & 0x7F) << 1) | 1, ((v >> 14) << 1) & 0xFE])


def i32(v):
    return struct.pack('>i', v)


def text(s):
    """A new tagged Text (type 35): its length counts the terminating 0."""
    return packed(0) + bytes([35]) + packed(len(s) + 1) + b''.join(packed(ord(c)) for c in s) + packed(0)


def tagged(kind, payload, typed=True):
    """A new value (reference 0): its type byte where the reader asks for one, then its payload."""
    return packed(0) + (bytes([kind]) if typed else b'') + payload


def short16(v):
    """A fixed short (Assembler.readShort): 2 bytes, big-endian."""
    return struct.pack('>h', v)


def png(width, height, rgb):
    """A complete PNG file of one plain colour: 8-bit RGB, every row filter 0."""
    def chunk(name, data):
        return i32(len(data)) + name + data + struct.pack('>I', zlib.crc32(name + data))
    rows = (b'\0' + bytes(rgb) * width) * height
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def image(width, height, rgb):
    """An image (type 91, kind 176) of one plain colour: the PNG's length, no palette and no
    alpha (two fixed shorts 0), not kept, the whole PNG, then a null palette. One slot."""
    data = png(width, height, rgb)
    return tagged(91, i32(len(data)) + short16(0) + short16(0) + b'\0' + data + packed(1))


def rows(table):
    """A table of eight-short rows (type 52, given without its type byte): the row count, then the
    shorts packed."""
    return packed(len(table)) + b''.join(packed(v) for row in table for v in row)


def sheet(table, width, height, rgb):
    """A sheet (type 37, kind 194): its frame rows [srcX, srcY, w, h, offX, offY, and two more:
    the frame's size for a sprite, the advance and the character code for a glyph], then its
    image. Three slots."""
    return tagged(37, tagged(52, rows(table), False) + image(width, height, rgb))


def font(chars, width, height, rgb, typed=True):
    """A font (type 36, kind 198) whose glyphs are boxes of one plain colour: a row per character,
    sorted by code, each box width - 1 wide and advancing width, so that a text shows as boxes as
    wide as its metrics say. The metrics (type 51, kind 114) hold the same rows, a dropped int and
    a 17-byte header: version 1 (no kerning), the box height in byte 15. Six slots. A label reads
    its font without the type byte (typed=False)."""
    codes = sorted(set(ord(c) for c in chars))
    table = [[i * width, 0, width - 1, height, 0, 0, width, c] for i, c in enumerate(codes)]
    metrics = tagged(51, tagged(52, rows(table), False) + i32(0) + bytes([1] + [0] * 14 + [height, 0]))
    return tagged(36, metrics + sheet(table, len(codes) * width, height, rgb), typed)


def label(x, y, width, height, s, font_value, align=0):
    """A label (type 71, kind 55): its place and size, shown, its text (without the type byte), its
    font (font(..., typed=False)), the alignment (0 left, 1 centre, 2 right), a fixed short and no
    wrap. Two slots and the font's six."""
    base = b''.join(short16(v) for v in (x, y, width, height)) + b'\1'
    return tagged(71, base + tagged(35, text(s)[2:], False) + font_value + bytes([align]) + short16(0) + b'\0')


def resource(elements, table):
    return b'\0' + i32(0) + i32(len(elements)) + i32(table) + b''.join(elements)


def main():
    bodies = [resource([], 0) for _ in range(COUNT)]
    start = 12 + 4 * COUNT
    offsets = []
    for body in bodies:
        offsets.append(start)
        start += len(body)
    data = i32(start) + i32(start) + i32(COUNT) + b''.join(i32(o) for o in offsets) + b''.join(bodies)
    with open(sys.argv[1], 'wb') as out:
        out.write(data)


main()
