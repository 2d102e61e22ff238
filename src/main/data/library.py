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
